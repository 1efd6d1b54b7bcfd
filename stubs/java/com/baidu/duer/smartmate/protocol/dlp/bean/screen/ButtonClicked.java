// Stand-in for the speaker SDK's ButtonClicked (not served by any registry): player buttons sent to the speaker.
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public enum ButtonClicked {
    PLAY_PAUSE, NEXT, PREVIOUS, FAVORITE, SHOW_PLAYLIST
}
