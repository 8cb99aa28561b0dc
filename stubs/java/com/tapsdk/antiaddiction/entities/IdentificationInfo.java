// Stand-in for TapTap's anti-addiction kit client (com.tapsdk.antiaddiction), a plain replacement
// written from this project's calls: a user's identity as the kit holds it.
package com.tapsdk.antiaddiction.entities;

public class IdentificationInfo {
    /** 0: an identity was submitted; -1: none yet. */
    public int authState = -1;
    public String idCard = "";
    public String name = "";
    public String phoneNumber = "";

    @Override
    public String toString() {
        return "IdentificationInfo{authState=" + authState + ", name=" + name + "}";
    }
}
