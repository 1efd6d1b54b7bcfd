// Stand-in for the speaker SDK's PlaybackCommand (not served by any registry): direct player commands.
package com.baidu.duer.smartmate.proxy.bean;

public enum PlaybackCommand {
    STOP
}
