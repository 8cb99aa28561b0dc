// Stand-in for TapTap's update service (com.taptap.services.update): the callback this project uses.
package com.taptap.services.update;

public interface TapUpdateCallback {
    void onCancel();
}
