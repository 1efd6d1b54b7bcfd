/*
 * An immutable lyric line ordered only by its start time in milliseconds, so two rows with the
 * same time and different text compare as equal.
 */
package com.taldatec.speaker.view.lrc;

/**
 * 一行歌词：开始时间（毫秒）与内容
 */
public class LrcRow implements Comparable<LrcRow> {

    private final int time;
    private final String content;

    public LrcRow(int time, String content) {
        this.time = time;
        this.content = content;
    }

    public int getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int compareTo(LrcRow another) {
        // Explicit branches avoid the overflow that subtracting the two times could cause.
        return time < another.time ? -1 : (time == another.time ? 0 : 1);
    }

    @Override
    public String toString() {
        return "LrcRow{time=" + time + ", content='" + content + "'}";
    }
}
