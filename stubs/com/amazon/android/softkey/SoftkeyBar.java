/* Plain stand-in for the device's softkey bar: the softkeys that it shows. */
package com.amazon.android.softkey;

import java.util.ArrayList;
import java.util.List;

public class SoftkeyBar {
    private final List<Integer> mSoftkeys = new ArrayList<>();

    public void removeAll() {
        mSoftkeys.clear();
    }

    public void addSoftkey(int softkey) {
        mSoftkeys.add(softkey);
    }
}
