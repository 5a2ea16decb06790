/*
 * Loads the customer's devices for mDirectedId, lets the view toggle each device's
 * display-shared-content flag, and sends the edited list back to the sharing service. start
 * requests the devices, and DeviceTypeSharingLoader stores them in mDeviceList and shows them.
 * setItemChecked flips flags on those same Device objects, and saveData sends the whole list, with
 * DeviceTypeSharingSetter relaying the outcome. Adult users are not loaded here.
 */
package com.amazon.h2sharingsettings.presenters;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.amazon.h2sharingsettings.utils.LogUtils;
import com.amazon.h2sharingsettings.utils.Utils;
import com.amazon.h2sharingsettings.views.IDeviceTypeSharingView;
import com.amazon.sharingservice.android.client.callback.Callback;
import com.amazon.sharingservice.android.client.callback.GetDevicesForCustomerCallback;
import com.amazon.sharingservice.android.client.core.lib.aidl.response.GetDevicesForCustomerResponse;
import com.amazon.sharingservice.android.client.core.lib.aidl.response.Response;
import com.amazon.sharingservice.android.client.core.lib.model.Device;

import java.util.List;

public class DeviceTypeSharingPresenter extends AbstractBasePresenter implements IBasePresenter {
    private static final String TAG = LogUtils.getTag(DeviceTypeSharingPresenter.class.getSimpleName());

    private IDeviceTypeSharingView mView;
    /**
     * Null until the devices call succeeds; after a failure or timeout it stays null, so
     * setItemChecked then only logs.
     */
    private List<Device> mDeviceList;

    private String mDirectedId;


    public DeviceTypeSharingPresenter(IDeviceTypeSharingView view, Context context, String directedId) {
        super(context, view);
        mView = view;
        mDirectedId = directedId;
    }

    @Override
    public void start() {
        mSharingManager.getDevicesForCustomer(mDirectedId, new DeviceTypeSharingLoader());
    }

    /**
     * Calls the sharing framework setDevicesToDisplaySharedContent API to set the TV list
     */
    public void saveData() {
        // Sends the full list, changed or not; if loading never succeeded, mDeviceList is still
        // null when sent.
        mSharingManager.setDevicesToDisplaySharedContent(mDirectedId, mDeviceList, new DeviceTypeSharingSetter());
    }

    /**
     * Updates the display shared content flag of the {@link com.amazon.sharingservice.android.client.core.lib.model.Device} with the given id
     *  @param deviceId id to set data for
     * @param isChecked whether it is checked or not.
     */
    public void setItemChecked(String deviceId, boolean isChecked) {
        // Only the first device with a matching id is changed; an unknown id changes nothing and
        // is not reported.
        if(mDeviceList != null) {
            for (Device device : mDeviceList) {
                if (device.getDeviceId().equals(deviceId)) {
                    device.setDisplaySharedContent(isChecked);
                    break;
                }
            }
        } else {
            Log.e(TAG, "mDeviceList is null!");
        }
    }

    /**
     * Callback to handle getDevicesForCustomer API
     */
    private class DeviceTypeSharingLoader extends GetDevicesForCustomerCallback {
        /**
         * A timeout leaves mDeviceList untouched and only informs the view.
         */
        @Override
        public void onTimeOut() {
            mView.onTimeOut();
        }

        @Override
        public void onResult(GetDevicesForCustomerResponse getDevicesForCustomerResponse) throws RemoteException {
            Log.i(TAG, "Success: " + getDevicesForCustomerResponse.isSucceeded() + " Message: " + getDevicesForCustomerResponse.getErrorMessage() + " ErrorCode: " + getDevicesForCustomerResponse.getErrorCode());
            if (!getDevicesForCustomerResponse.isSucceeded()) {
                Log.e(TAG, "GetDevicesForCustomer call failed. Message: " +
                        getDevicesForCustomerResponse.getErrorMessage() + " ErrorCode: " + getDevicesForCustomerResponse.getErrorCode());
                mView.onFailure("GetDevicesForCustomer", getDevicesForCustomerResponse.getErrorMessage(),
                        Utils.getErrorCodeName(getDevicesForCustomerResponse.getErrorCode()));
            } else {

                // The list given to the view is the same reference that setItemChecked edits and
                // saveData sends.
                mDeviceList = getDevicesForCustomerResponse.getDevices();

                mView.showData(mDeviceList);
            }
        }
    }

    /**
     * Callback to handle setDevicesToDisplaySharedContent API
     */
    private class DeviceTypeSharingSetter extends Callback {
        @Override
        public void onTimeOut() {
            mView.onTimeOut();
        }

        @Override
        public void onResult(Response setDevicesToDisplaySharedContentResponse) throws RemoteException {
            Log.i(TAG, "Message: " + setDevicesToDisplaySharedContentResponse.getErrorMessage() + " ErrorCode: " + setDevicesToDisplaySharedContentResponse.getErrorCode());
            // Only success calls onSetDataComplete; a failure goes to onFailure with the error
            // code passed through Utils.getErrorCodeName.
            if (setDevicesToDisplaySharedContentResponse.isSucceeded()) {
                mView.onSetDataComplete();
            } else {
                Log.e(TAG, "SetDevicesToDisplaySharedContent call failed. Message: " +
                        setDevicesToDisplaySharedContentResponse.getErrorMessage() + " ErrorCode: " + setDevicesToDisplaySharedContentResponse.getErrorCode());
                mView.onFailure("SetDevicesToDisplaySharedContent", setDevicesToDisplaySharedContentResponse.getErrorMessage(),
                        Utils.getErrorCodeName(setDevicesToDisplaySharedContentResponse.getErrorCode()));
            }
        }
    }

}
