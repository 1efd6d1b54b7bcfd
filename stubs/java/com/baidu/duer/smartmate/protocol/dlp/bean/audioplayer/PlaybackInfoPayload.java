// Stand-in for the speaker SDK's PlaybackInfoPayload (not served by any registry): which song (token) is at which offset.
package com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer;

public class PlaybackInfoPayload {
    private final String token;
    private final long offsetInMilliseconds;

    public PlaybackInfoPayload(String token, long offsetInMilliseconds) {
        this.token = token;
        this.offsetInMilliseconds = offsetInMilliseconds;
    }

    public String getToken() {
        return token;
    }

    public long getOffsetInMilliseconds() {
        return offsetInMilliseconds;
    }
}
