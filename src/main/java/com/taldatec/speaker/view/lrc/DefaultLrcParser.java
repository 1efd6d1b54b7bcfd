/*
 * Parses LRC text into LrcRow entries through a lazily created singleton. Each line's leading time
 * tags become millisecond start times. The text after the tags is shared by every tag on that
 * line, and the full list is sorted by time.
 */
package com.taldatec.speaker.view.lrc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LRC歌词解析：每个 [mm:ss.xx] 时间标签生成一行（一行有多个标签则生成多行），按时间排序；
 * 没有时间标签的行（如 [ti:xxx]）忽略
 */
public class DefaultLrcParser {

    /**
     * Minutes and seconds take any number of digits; an optional 1–3 digit fraction may follow a
     * dot or a colon.
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d{1,3}))?\\]");

    private static DefaultLrcParser instance = null;

    private DefaultLrcParser() {
    }

    public static synchronized DefaultLrcParser getIstance() {
        if (instance == null) {
            instance = new DefaultLrcParser();
        }
        return instance;
    }

    public List<LrcRow> getLrcRows(String lrc) {
        List<LrcRow> rows = new ArrayList<>();
        if (lrc == null) {
            return rows;
        }
        for (String line : lrc.split("\\r?\\n|\\r")) {
            Matcher m = TIME_TAG.matcher(line.trim());
            List<Integer> times = new ArrayList<>();
            int end = 0;
            // Requiring m.start() == end accepts only tags packed together at the line start, so a
            // tag later in the text stays in the content. A line like [ti:xxx] fails the digit
            // pattern and yields no rows.
            while (m.find() && m.start() == end) {
                int millis = 0;
                if (m.group(3) != null) {
                    // .x 为十分之一秒，.xx 为百分之一秒，.xxx 为毫秒
                    String fraction = (m.group(3) + "00").substring(0, 3);
                    // Padding to three digits: .5 becomes 500, .45 becomes 450 and .456 stays 456.
                    millis = Integer.parseInt(fraction);
                }
                // [01:02.50] gives (1*60+2)*1000+500 = 62500 ms.
                times.add((Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 1000 + millis);
                end = m.end();
            }
            String content = line.trim().substring(end).trim();
            for (int time : times) {
                rows.add(new LrcRow(time, content));
            }
        }
        // Collections.sort is stable, so rows with equal times keep their order from the file.
        Collections.sort(rows);
        return rows;
    }
}
