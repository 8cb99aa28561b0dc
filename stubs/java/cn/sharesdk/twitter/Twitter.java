// Stand-in for ShareSDK's Twitter platform (cn.sharesdk.twitter.Twitter), written from this
// project's calls: its name.
package cn.sharesdk.twitter;

import cn.sharesdk.framework.Platform;

public class Twitter extends Platform {
    public static final String NAME = "Twitter";

    public Twitter() {
        super(NAME);
    }
}
