// Stand-in for the speaker SDK's NotProguard (not served by any registry): a marker the app puts on
// types that a shrinker must keep. The app writes it as an annotation (@NotProguard), so it is one.
package com.baidu.duer.smartmate.base;

public @interface NotProguard {
}
