/*
 * Package-private ads ability of a channel: a support flag and a play call.
 */
package com.syverel.manysdk.channel;

import com.syverel.manysdk.listener.AdsListener;

interface IAds {

	boolean isSupportAds();

	void playAds(String adsPosition, String adsType, AdsListener adsListener);
}
