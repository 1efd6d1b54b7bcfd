/*
 * Declares three authorization kinds as enum constants, whose ordinals follow declaration order.
 */
package com.taldatec.speaker.manager.aplinkmanager;

import com.baidu.duer.smartmate.base.NotProguard;

@NotProguard
public enum OauthType {
    AUTHORIZATION_CODE,
    DEVICE_CODE,
    PRIVILEGE_OAUTH
}
