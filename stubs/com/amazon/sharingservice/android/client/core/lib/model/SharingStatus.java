/* Stand-in for the sharing service's model: whether a content type is shared. */
package com.amazon.sharingservice.android.client.core.lib.model;

public enum SharingStatus {
    SHARE, NOT_SHARE
}
