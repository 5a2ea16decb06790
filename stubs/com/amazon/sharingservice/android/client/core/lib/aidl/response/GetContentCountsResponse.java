/* Stand-in for the sharing service's answer, holding ContentCounts. */
package com.amazon.sharingservice.android.client.core.lib.aidl.response;

import com.amazon.sharingservice.android.client.core.lib.model.ErrorCode;
import com.amazon.sharingservice.android.client.core.lib.model.ContentType;

import java.util.Map;

public class GetContentCountsResponse extends Response {
    private final Map<ContentType, Integer> mContentCounts;

    public GetContentCountsResponse(ErrorCode errorCode, Map<ContentType, Integer> contentCounts) {
        super(errorCode);
        mContentCounts = contentCounts;
    }

    public Map<ContentType, Integer> getContentCounts() {
        return mContentCounts;
    }
}
