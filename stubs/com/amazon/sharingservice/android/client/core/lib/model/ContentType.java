/* Stand-in for the sharing service's model: the kinds of library content that can be shared. */
package com.amazon.sharingservice.android.client.core.lib.model;

public enum ContentType {
    UNKNOWN, BOOK, AUDIOBOOK, VIDEO, MUSIC, APP
}
