/* Stand-in for the sharing service's model: what a contributor shares with a receiver. */
package com.amazon.sharingservice.android.client.core.lib.model;

import java.util.Map;

public class SharingMap {
    private String mContributorId;
    private String mReceiverId;
    private Map<ContentType, SharingStatus> mContentSharingMap;

    public String getContributorId() {
        return mContributorId;
    }

    public void setContributorId(String contributorId) {
        mContributorId = contributorId;
    }

    public String getReceiverId() {
        return mReceiverId;
    }

    public void setReceiverId(String receiverId) {
        mReceiverId = receiverId;
    }

    public Map<ContentType, SharingStatus> getContentSharingMap() {
        return mContentSharingMap;
    }

    public void setContentSharingMap(Map<ContentType, SharingStatus> contentSharingMap) {
        mContentSharingMap = contentSharingMap;
    }
}
