/* Stand-in for the sharing service's model: a customer's device and whether it shows shared content. */
package com.amazon.sharingservice.android.client.core.lib.model;

public class Device {
    private final String mDeviceId;
    private final String mDeviceName;
    private boolean mDisplaySharedContent;

    public Device(String deviceId, String deviceName, boolean displaySharedContent) {
        mDeviceId = deviceId;
        mDeviceName = deviceName;
        mDisplaySharedContent = displaySharedContent;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public boolean displaysSharedContent() {
        return mDisplaySharedContent;
    }

    public void setDisplaySharedContent(boolean displaySharedContent) {
        mDisplaySharedContent = displaySharedContent;
    }
}
