/*
 * Checks how the lyric parser turns raw LRC text into rows sorted by time.
 */
package com.taldatec.speaker.view.lrc;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The LRC rules the player's lyric page rests on. */
public class DefaultLrcParserTest {

    @Test
    public void oneRowPerTagInTimeOrder() {
        String lrc = "[ti:夜空]\r\n[ar:陈星]\n"
                + "[00:21.60][00:07.00]副歌\n"
                + "没有时间标签的行\n"
                + "  [00:14.3]第二行\r\n"
                + "[01:02:05]冒号分隔\n"
                + "[00:00.00]\n"
                + "[00:03.125]毫秒 [00:04.00]行内标签";
        List<String> rows = new ArrayList<>();
        for (LrcRow r : DefaultLrcParser.getIstance().getLrcRows(lrc)) rows.add(r.getTime() + " " + r.getContent());
        // Metadata and untagged lines drop out, and each leading tag makes its own row (副歌 at 7000
        // and 21600). [00:14.3] reads as 14300 ms and [01:02:05] as 62050. The inline tag stays as
        // text.
        assertEquals("[0 , 3125 毫秒 [00:04.00]行内标签, 7000 副歌, 14300 第二行, 21600 副歌, 62050 冒号分隔]", rows.toString());
    }
}
