/* Plain stand-in for the sign-in service: it gives the directed id of the signed-in account. */
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class MAPAccountManager {
    private static String sAccount;

    public MAPAccountManager(Context context) {
    }

    /** Puts the signed-in account in. */
    public static void setAccount(String directedId) {
        sAccount = directedId;
    }

    public String getAccount() {
        return sAccount;
    }
}
