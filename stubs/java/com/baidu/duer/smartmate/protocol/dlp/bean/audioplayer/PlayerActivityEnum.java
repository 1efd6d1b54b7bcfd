// Stand-in for the speaker SDK's PlayerActivityEnum (not served by any registry): the speaker player's state.
package com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer;

public enum PlayerActivityEnum {
    PLAYING, PAUSED, STOPPED
}
