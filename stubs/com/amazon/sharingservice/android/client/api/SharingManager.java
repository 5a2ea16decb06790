/*
 * Stand-in for the sharing service: a small working replacement that keeps in memory the sharing
 * maps saved, each customer's devices and library items, and the cards in each household's
 * wallets. Like the service, it answers later (on the main thread), from what was put in or saved
 * before, and with NO_NETWORK when the device has no active network.
 */
package com.amazon.sharingservice.android.client.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.sharingservice.android.client.callback.Callback;
import com.amazon.sharingservice.android.client.callback.GetActivePaymentInstrumentsCallback;
import com.amazon.sharingservice.android.client.callback.GetContentCountsCallback;
import com.amazon.sharingservice.android.client.callback.GetDevicesForCustomerCallback;
import com.amazon.sharingservice.android.client.callback.GetSharingMapsCallback;
import com.amazon.sharingservice.android.client.core.lib.aidl.response.GetActivePaymentInstrumentsResponse;
import com.amazon.sharingservice.android.client.core.lib.aidl.response.GetContentCountsResponse;
import com.amazon.sharingservice.android.client.core.lib.aidl.response.GetDevicesForCustomerResponse;
import com.amazon.sharingservice.android.client.core.lib.aidl.response.GetSharingMapsResponse;
import com.amazon.sharingservice.android.client.core.lib.aidl.response.Response;
import com.amazon.sharingservice.android.client.core.lib.model.ContentType;
import com.amazon.sharingservice.android.client.core.lib.model.Device;
import com.amazon.sharingservice.android.client.core.lib.model.ErrorCode;
import com.amazon.sharingservice.android.client.core.lib.model.PaymentInstrument;
import com.amazon.sharingservice.android.client.core.lib.model.SharingMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharingManager {
    private static final String TAG = "SharingManager";

    private static final List<SharingMap> sSharingMaps = new ArrayList<>();
    private static final Map<String, List<Device>> sDevices = new HashMap<>();
    private static final Map<String, Map<ContentType, Integer>> sContentCounts = new HashMap<>();
    private static final Map<String, List<PaymentInstrument>> sWallets = new HashMap<>();

    private final Context mContext;

    public SharingManager(Context context) {
        mContext = context;
    }

    /** Puts a customer's device in. */
    public static void putDevice(String directedId, Device device) {
        sDevices.computeIfAbsent(directedId, id -> new ArrayList<>()).add(device);
    }

    /** Puts an item of a customer's library in. */
    public static void putLibraryItem(String directedId, ContentType contentType) {
        sContentCounts.computeIfAbsent(directedId, id -> new HashMap<>()).merge(contentType, 1, Integer::sum);
    }

    /** Puts a card in its owner's wallet, in the given household. */
    public static void putPaymentInstrument(String householdId, PaymentInstrument card) {
        sWallets.computeIfAbsent(householdId, id -> new ArrayList<>()).add(card);
    }

    /** Each saved map replaces the one of the same contributor and receiver. */
    public void setSharingMaps(String householdId, List<SharingMap> sharingMaps, Callback callback) {
        ErrorCode error = check(householdId != null && sharingMaps != null);
        if (error == null) {
            for (SharingMap map : sharingMaps) {
                sSharingMaps.removeIf(saved -> TextUtils.equals(saved.getContributorId(), map.getContributorId())
                        && TextUtils.equals(saved.getReceiverId(), map.getReceiverId()));
                sSharingMaps.add(copy(map));
            }
        }
        answer(() -> callback.onResult(new Response(error)));
    }

    public void getSharingMaps(String directedId, GetSharingMapsCallback callback) {
        ErrorCode error = check(directedId != null);
        List<SharingMap> maps = new ArrayList<>();
        for (SharingMap saved : sSharingMaps) {
            if (TextUtils.equals(saved.getContributorId(), directedId)) {
                maps.add(copy(saved));
            }
        }
        answer(() -> callback.onResult(new GetSharingMapsResponse(error, error == null ? maps : null)));
    }

    public void getContentCountsForCustomer(String directedId, GetContentCountsCallback callback) {
        ErrorCode error = check(sContentCounts.containsKey(directedId));
        Map<ContentType, Integer> counts = error == null ? new HashMap<>(sContentCounts.get(directedId)) : null;
        answer(() -> callback.onResult(new GetContentCountsResponse(error, counts)));
    }

    public void getDevicesForCustomer(String directedId, GetDevicesForCustomerCallback callback) {
        ErrorCode error = check(directedId != null);
        List<Device> devices = new ArrayList<>();
        if (error == null) {
            for (Device device : sDevices.getOrDefault(directedId, new ArrayList<>())) {
                devices.add(new Device(device.getDeviceId(), device.getDeviceName(), device.displaysSharedContent()));
            }
        }
        answer(() -> callback.onResult(new GetDevicesForCustomerResponse(error, error == null ? devices : null)));
    }

    /** Keeps the display-shared-content flag of each given device that the customer owns. */
    public void setDevicesToDisplaySharedContent(String directedId, List<Device> devices, Callback callback) {
        ErrorCode error = check(directedId != null && devices != null);
        if (error == null) {
            for (Device device : devices) {
                for (Device saved : sDevices.getOrDefault(directedId, new ArrayList<>())) {
                    if (saved.getDeviceId().equals(device.getDeviceId())) {
                        saved.setDisplaySharedContent(device.displaysSharedContent());
                    }
                }
            }
        }
        answer(() -> callback.onResult(new Response(error)));
    }

    public void getActivePaymentInstrumentsForHousehold(String householdId, GetActivePaymentInstrumentsCallback callback) {
        ErrorCode error = check(sWallets.containsKey(householdId));
        List<PaymentInstrument> cards = error == null ? new ArrayList<>(sWallets.get(householdId)) : null;
        answer(() -> callback.onResult(new GetActivePaymentInstrumentsResponse(error, cards)));
    }

    /** Puts a copy of the owner's card into the receiver's wallet, once. */
    public void sharePaymentInstrument(String ownerId, String receiverId, String householdId,
            PaymentInstrument card, Callback callback) {
        ErrorCode error = check(sWallets.containsKey(householdId) && findCard(householdId, ownerId, card) != null);
        if (error == null) {
            if (findCard(householdId, receiverId, card) != null) {
                error = ErrorCode.PAYMENT_INSTRUMENT_TOKEN_ALREADY_IN_RECEIVERS_WALLET;
            } else {
                sWallets.get(householdId).add(new PaymentInstrument(receiverId, card.getType(),
                        card.getLastFourDigits(), card.getExpirationMonth(), card.getExpirationYear()));
            }
        }
        ErrorCode result = error;
        answer(() -> callback.onResult(new Response(result)));
    }

    public void closeConnection() {
        Log.i(TAG, "Connection closed");
    }

    private static PaymentInstrument findCard(String householdId, String ownerId, PaymentInstrument card) {
        for (PaymentInstrument saved : sWallets.get(householdId)) {
            if (saved.getOwnerDirectedId().equals(ownerId) && saved.getType().equals(card.getType())
                    && saved.getLastFourDigits().equals(card.getLastFourDigits())
                    && TextUtils.equals(saved.getExpirationMonth(), card.getExpirationMonth())
                    && TextUtils.equals(saved.getExpirationYear(), card.getExpirationYear())) {
                return saved;
            }
        }
        return null;
    }

    private static SharingMap copy(SharingMap map) {
        SharingMap copy = new SharingMap();
        copy.setContributorId(map.getContributorId());
        copy.setReceiverId(map.getReceiverId());
        copy.setContentSharingMap(new HashMap<>(map.getContentSharingMap()));
        return copy;
    }

    /** Null when the call may go on; else why it fails. */
    private ErrorCode check(boolean known) {
        ConnectivityManager connectivity =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return ErrorCode.NO_NETWORK;
        }
        return known ? null : ErrorCode.NOT_FOUND;
    }

    private interface Answer {
        void run() throws RemoteException;
    }

    private static void answer(Answer answer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                answer.run();
            } catch (RemoteException e) {
                Log.e(TAG, "Callback failed", e);
            }
        });
    }
}
