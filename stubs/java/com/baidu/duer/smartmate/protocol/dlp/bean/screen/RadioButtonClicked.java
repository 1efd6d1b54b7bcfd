// Stand-in for the speaker SDK's RadioButtonClicked (not served by any registry): the player's radio
// control (REPEAT) and the values it takes (PlayMode names).
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public enum RadioButtonClicked {
    REPEAT;

    public enum PlayMode {
        REPEAT_ONE, REPEAT_ALL, SHUFFLE
    }
}
