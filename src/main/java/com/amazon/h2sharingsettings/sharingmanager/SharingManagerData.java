package com.amazon.h2sharingsettings.sharingmanager;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.h2sharingsettings.utils.LogUtils;
import com.amazon.sharingservice.android.client.core.lib.model.SharingMap;

import java.util.List;

/**
 * holds SharingMap data map of sharingMap
 * isAuthenticatedForBothAdult (Indicates if both the adults are authenticated)
 */
public class SharingManagerData {

    private List<SharingMap> mSharingMapList;
    private boolean isAuthenticatedForBothAdult;
    private static final String TAG = LogUtils.getTag(SharingManagerData.class.getSimpleName());



    public  List<SharingMap> getSharingMapList() {
        return mSharingMapList;
    }

    public  void setSharingMapList(List<SharingMap> sharingMapList) {
        this.mSharingMapList = sharingMapList;
    }

    public void removeSharingMap(){
        mSharingMapList = null;
    }

    public boolean isAuthenticatedForBothAdult() {
        return isAuthenticatedForBothAdult;
    }

    public void setAuthenticatedForBothAdult(boolean isAuthenticationDone) {
        this.isAuthenticatedForBothAdult = isAuthenticationDone;
    }

    public void addSharingMapToList(List<SharingMap> sharingMapList) {
        // This method gets invoked when we update VPI and
        // go for second update. Here we want to make sure already stored sharing map
        // gets updated with new value. Thus before adding to the list, we will check if intended
        // contributor sharingMap exists to list; if found then that item gets updated with new
        // sharingmap else it will get added to the list.
        if (sharingMapList == null) {
            Log.e(TAG, "Passed sharing map is null.");
            return;
        }
        // Before both adults are authenticated, the incoming list replaces the stored one
        // outright. The stored list then becomes the caller's list object.
        if (mSharingMapList == null || !isAuthenticatedForBothAdult)  { // first time
            mSharingMapList = sharingMapList;
            return;
        }
        // Only the first incoming map is merged and the rest are ignored. An empty incoming list
        // throws IndexOutOfBoundsException here.
        String contrId = sharingMapList.get(0).getContributorId();
        int itemIndex = 0;
        boolean isExists = false;
        for (SharingMap sharingMap : mSharingMapList) { // already exists before; we will update
            if (TextUtils.equals(sharingMap.getContributorId(), contrId)) {
                // Example: stored [A, B] with incoming [B'] gives [A, B']; incoming [C] gives [A,
                // B, C]. Both set and add change the stored list in place, so it must be mutable.
                mSharingMapList.set(itemIndex, sharingMapList.get(0));
                isExists = true;
                break;
            }
            itemIndex++;
        }
        if (!isExists) // then this is the scenario of Completing authentication
            mSharingMapList.add(sharingMapList.get(0));
    }
}
