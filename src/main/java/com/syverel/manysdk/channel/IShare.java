/*
 * Package-private sharing ability of a channel: a support flag and a share call naming the target.
 */
package com.syverel.manysdk.channel;

import com.syverel.manysdk.listener.ShareListener;
import com.syverel.manysdk.model.ShareInfo;

interface IShare {

	boolean isSupportShare();

	void share(String shareChanel, ShareInfo shareInfo, ShareListener listener);
}
