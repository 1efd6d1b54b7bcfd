/*
 * Declares one permission name string under a nested permission class.
 */
package com.taldatec.speaker;

public final class Manifest {
    public static final class permission {
        public static final String speaker = "getui.permission.GetuiService.com.taldatec.speaker";
    }
}
