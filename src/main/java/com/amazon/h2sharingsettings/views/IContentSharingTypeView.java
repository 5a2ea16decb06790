package com.amazon.h2sharingsettings.views;

import com.amazon.sharingservice.android.client.core.lib.model.ContentType;
import com.amazon.sharingservice.android.client.core.lib.model.SharingMap;

import java.util.List;
import java.util.Map;

/**
 * Interface to communicate between the content sharing type view and activity
 *
 */
public interface IContentSharingTypeView extends IBaseView {
    /**
     * Sets the content sharing information to be shown on the screen.
     *
     */
  void showData(final List<SharingMap> sharingMaps, final Map<ContentType, Integer> contentTypeCounts);
  
  /**
   * Called once the data operation finishes, separately from showData.
   */
  void onSetDataComplete();
}
