// Stand-in for ShareSDK's Facebook platform (cn.sharesdk.facebook.Facebook), written from this
// project's calls: its name.
package cn.sharesdk.facebook;

import cn.sharesdk.framework.Platform;

public class Facebook extends Platform {
    public static final String NAME = "Facebook";

    public Facebook() {
        super(NAME);
    }
}
