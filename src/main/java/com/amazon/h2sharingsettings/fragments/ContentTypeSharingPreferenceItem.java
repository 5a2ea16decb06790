package com.amazon.h2sharingsettings.fragments;

import android.content.Context;
import android.util.Log;

import com.amazon.h2sharingsettings.R;
import com.amazon.sharingservice.android.client.core.lib.model.ContentType;
import com.amazon.sharingservice.android.client.core.lib.model.SharingStatus;

import java.util.Arrays;
import java.util.List;

/**
 * Display data for one checkbox row, fixed at construction.
 */
class ContentTypeSharingPreferenceItem {

    private String mContentTitle;
    private ContentType mContentType;
    private boolean mChecked;
    private int mCount;
    private static final String TAG = ContentTypeSharingPreferenceItem.class.getSimpleName();

    public ContentTypeSharingPreferenceItem(SharingStatus status, ContentType contentType,
            int count, Context context) {
        mContentTitle = getContentTypeString(contentType, context);
        mContentType = contentType;
        // status must be non-null. Any value other than SHARE shows unchecked.
        mChecked = status.equals(SharingStatus.SHARE);
        mCount = count;
    }

    /**
     * This method returns the user visible string corresponding to the given content type
     * @param contentType the Content type for which we need the visible string for
     * @param context the Context object
     * @return the user visible string corresponding to the given Content Type
     */
    private static String getContentTypeString(ContentType contentType, Context context) {

        // The two arrays are parallel. If an enum name sits at index 2 of
        // content_type_client_strings, its label is entry 2 of content_type_strings, so both
        // arrays must keep the same order and length.
        List<String> clientStringsList = Arrays.asList(context.getResources()
                        .getStringArray(R.array.content_type_client_strings));

        int position = clientStringsList.indexOf(contentType.name());

        if (position == -1) {
            Log.e(TAG,"The given contenttype cannot be found in the given list");
            // Unknown types fall back to the raw enum name, so a row still appears.
            return contentType.name();
        } else {
            String[] contentTypeList = context.getResources().getStringArray(R.array.content_type_strings);
            return contentTypeList[position];
        }
    }

    public String getContentTitle() {
        return mContentTitle;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public int getCount() {
        return mCount;
    }

    public ContentType getContentType() {
        return mContentType;
    }
}
