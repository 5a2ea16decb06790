/* Stand-in for the sharing service's answer, holding Devices. */
package com.amazon.sharingservice.android.client.core.lib.aidl.response;

import com.amazon.sharingservice.android.client.core.lib.model.ErrorCode;
import com.amazon.sharingservice.android.client.core.lib.model.Device;

import java.util.List;

public class GetDevicesForCustomerResponse extends Response {
    private final List<Device> mDevices;

    public GetDevicesForCustomerResponse(ErrorCode errorCode, List<Device> devices) {
        super(errorCode);
        mDevices = devices;
    }

    public List<Device> getDevices() {
        return mDevices;
    }
}
