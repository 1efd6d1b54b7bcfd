// Stand-in for the speaker SDK's AudioplayerStatusPayload (not served by any registry): the player's state.
package com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer;

public class AudioplayerStatusPayload {
    private final PlayerActivityEnum playerActivity;

    public AudioplayerStatusPayload(PlayerActivityEnum playerActivity) {
        this.playerActivity = playerActivity;
    }

    public PlayerActivityEnum getPlayerActivity() {
        return playerActivity;
    }
}
