/*
 * Stand-in for the household service: a small working replacement that keeps one household (its
 * id, its members with their roles, and the agreement status of each sharing type) in memory. It
 * answers on the calling thread, and with NETWORK_ERROR when the device has no active network.
 */
package com.amazon.alta.h2contracts.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazon.alta.h2shared.aidl.getusers.GetUsersResponse;
import com.amazon.alta.h2shared.models.AmazonUser;
import com.amazon.alta.h2shared.models.H2Response;
import com.amazon.alta.h2shared.models.HouseholdError;
import com.amazon.alta.h2shared.models.HouseholdRole;
import com.amazon.alta.h2shared.models.IH2Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class H2HouseholdManager {
    private static String sHouseholdId;
    private static final List<AmazonUser> sMembers = new ArrayList<>();
    private static final Map<String, Boolean> sAgreementStatus = new HashMap<>();

    private final Context mContext;

    public H2HouseholdManager(Context context) {
        mContext = context;
    }

    /** Puts the device's household in: its id and its members. */
    public static void setHousehold(String householdId, List<AmazonUser> members) {
        sHouseholdId = householdId;
        sMembers.clear();
        sMembers.addAll(members);
        sAgreementStatus.clear();
    }

    public String getHouseholdId() {
        return sHouseholdId;
    }

    /** A null household id asks for the device's own household. */
    public void getUsers(String householdId, HouseholdRole role, IH2Callback.IGetUsersCallback callback) {
        HouseholdError error = check(householdId == null || householdId.equals(sHouseholdId));
        List<AmazonUser> users = new ArrayList<>();
        for (AmazonUser member : sMembers) {
            if (member.getRole() == role) {
                users.add(member);
            }
        }
        callback.onResult(new GetUsersResponse(error, error == null ? users : null));
    }

    public void setAgreementStatus(Map<String, Boolean> status, IH2Callback.IH2StatusCallback callback) {
        HouseholdError error = check(true);
        if (error == null) {
            sAgreementStatus.putAll(status);
        }
        callback.onResult(new H2Response(error));
    }

    private HouseholdError check(boolean householdMatches) {
        ConnectivityManager connectivity =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return HouseholdError.NETWORK_ERROR;
        }
        return sHouseholdId != null && householdMatches ? null : HouseholdError.HOUSEHOLD_NOT_FOUND;
    }
}
