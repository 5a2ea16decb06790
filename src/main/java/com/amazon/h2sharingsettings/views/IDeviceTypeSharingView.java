package com.amazon.h2sharingsettings.views;

import com.amazon.sharingservice.android.client.core.lib.model.Device;

import java.util.List;

/**
 * Interface to communicate between what to show on the view and the associated fragments
 * 
 */
public interface IDeviceTypeSharingView extends IBaseView {
  /**
   * Set the data that is to be shown on the view
   * @param devices
   */
  void showData(final List<Device> devices);
  
  /**
   * Called once the data operation finishes, separately from showData.
   */
  void onSetDataComplete();
}
