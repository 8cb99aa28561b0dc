/*
 * Empty interface that declares no callbacks at all.
 */
package com.syverel.manysdk.listener;

public interface AnnouncementListener {
}
