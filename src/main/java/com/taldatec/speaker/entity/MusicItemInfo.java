/*
 * Song details filled in one field at a time through setters; the class has no getters.
 */
package com.taldatec.speaker.entity;

/**
 * 当前播放歌曲的信息（SaveObjectUtils键AUDIO_PLAYER_SONG_INFO）
 */
public class MusicItemInfo {
    private String songUrl;     // 封面地址
    private String singerName;
    private String songName;
    /**
     * As an int of milliseconds it holds at most 2147483647 ms, about 24.8 days.
     */
    private int musicDurtion;   // 毫秒
    private boolean collection; // 是否收藏

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setMusicDurtion(int musicDurtion) {
        this.musicDurtion = musicDurtion;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }
}
