// Stand-in for the speaker SDK's DCSRenderPlayerObserver (not served by any registry): the speaker player's
// state, its current song card and its playback offset.
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;

public interface DCSRenderPlayerObserver {
    void onDataChanaged(String name, AudioplayerStatusPayload payload);

    void onRenderPlayInfoDataChanged(String name, RenderPlayerMessage message);

    void onPlaybackInfoDataChanged(String name, PlaybackInfoPayload payload);
}
