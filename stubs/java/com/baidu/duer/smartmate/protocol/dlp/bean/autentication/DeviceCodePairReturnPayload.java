// Stand-in for the speaker SDK's DeviceCodePairReturnPayload (not served by any registry): the app
// reads nothing from it and this stand-in never starts a device-code pairing, so it carries nothing.
package com.baidu.duer.smartmate.protocol.dlp.bean.autentication;

public class DeviceCodePairReturnPayload {
}
