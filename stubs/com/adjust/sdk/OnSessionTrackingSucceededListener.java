/* Stand-in for the Adjust SDK, which is not served with every member called here: keeps what it is handed. */
package com.adjust.sdk;

public interface OnSessionTrackingSucceededListener {
    void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccess);
}
