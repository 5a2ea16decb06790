/* Stand-in for the sharing service's answer, holding SharingMaps. */
package com.amazon.sharingservice.android.client.core.lib.aidl.response;

import com.amazon.sharingservice.android.client.core.lib.model.ErrorCode;
import com.amazon.sharingservice.android.client.core.lib.model.SharingMap;

import java.util.List;

public class GetSharingMapsResponse extends Response {
    private final List<SharingMap> mSharingMaps;

    public GetSharingMapsResponse(ErrorCode errorCode, List<SharingMap> sharingMaps) {
        super(errorCode);
        mSharingMaps = sharingMaps;
    }

    public List<SharingMap> getSharingMaps() {
        return mSharingMaps;
    }
}
