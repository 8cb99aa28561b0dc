/*
 * Enum of three popup view kinds: NONE, FORCE and COMMON.
 */
package com.syverel.librealnamesdk.utils;

public enum PopViewType {
    NONE, FORCE, COMMON
}
