/* Plain stand-in for the device's softkey bar service. */
package com.amazon.android.softkey;

public class SoftkeyBarManager {
    private final SoftkeyBar mSoftkeyBar = new SoftkeyBar();

    public SoftkeyBar getSoftkeyBar() {
        return mSoftkeyBar;
    }
}
