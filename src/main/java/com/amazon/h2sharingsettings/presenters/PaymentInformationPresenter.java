/*
 * Loads the household's payment instruments and the adult users, then hands both, with the current
 * user's id, to the view. It can also share a chosen instrument with the current user. start()
 * first writes a warm-seat agreement status, then fetches the active instruments for the
 * household, then loads adult users. Each asynchronous result is passed on as a Message to
 * mHandler, so every next step starts from handleMessage. A failed step reports to the view
 * through onFailure or onTimeOut and ends the chain there. A successful share reruns the chain
 * without the agreement write.
 */
package com.amazon.h2sharingsettings.presenters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amazon.alta.h2shared.models.H2Response;
import com.amazon.alta.h2shared.models.IH2Callback;
import com.amazon.h2sharingsettings.utils.LogUtils;
import com.amazon.h2sharingsettings.utils.SharingUtils;
import com.amazon.h2sharingsettings.utils.Utils;
import com.amazon.h2sharingsettings.views.IPaymentInformationView;
import com.amazon.sharingservice.android.client.callback.Callback;
import com.amazon.sharingservice.android.client.callback.GetActivePaymentInstrumentsCallback;
import com.amazon.sharingservice.android.client.core.lib.aidl.response.GetActivePaymentInstrumentsResponse;
import com.amazon.sharingservice.android.client.core.lib.aidl.response.Response;
import com.amazon.sharingservice.android.client.core.lib.model.PaymentInstrument;

import java.util.List;

/**
 * Presents the payment instruments of the current household.
 */
public class PaymentInformationPresenter extends AbstractBasePresenter implements IBasePresenter {

    private static final String TAG = LogUtils.getTag(PaymentInformationPresenter.class.getSimpleName());
    private IPaymentInformationView mView;
    /**
     * Assigned by PaymentInstrumentLoader on a successful response and read when
     * MSG_ON_USERS_INFO_RECEIVED arrives. It is null before the first successful load and keeps
     * its old value if a later load fails.
     */
    private List<PaymentInstrument> mPaymentInstrumentList;
    /**
     * Set only by the constructor and never changed, so it is null only when the caller passed
     * null.
     */
    private String mCurrentUserDirectedId;

    /**
     * The three codes are the steps of the load chain, in order: agreement written, instruments
     * received, users received.
     */
    private static final int MSG_ON_AUTH_WARM_SEAT = 1;
    private static final int MSG_ON_PAYMENT_INFO_RECEIVED = 2;
    private static final int MSG_ON_USERS_INFO_RECEIVED = 3;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the presenter, so
     * each step of the chain runs there, whatever thread delivered the callback. The instrument
     * list is assigned before its message is sent, so the handler sees the new list.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ON_AUTH_WARM_SEAT:
                    onSetWarmSeat();
                    break;
                case MSG_ON_PAYMENT_INFO_RECEIVED:
                    // Passes loadAdultUsers a message from this handler with
                    // MSG_ON_USERS_INFO_RECEIVED. The view update below happens only once that
                    // message is sent back.
                    loadAdultUsers(obtainMessage(MSG_ON_USERS_INFO_RECEIVED));
                    break;
                case MSG_ON_USERS_INFO_RECEIVED:
                    // mAdultUsers is not declared in this class; it is passed through unchanged
                    // together with the stored list and the user id.
                    mView.loadPaymentInfo(mPaymentInstrumentList, mCurrentUserDirectedId, mAdultUsers);
                    break;
            }
        }

    };


    /**
     * Constructor.
     *
     * @param view The view of the current user.
     */
    public PaymentInformationPresenter(IPaymentInformationView view, Context context, String currentUserDirectedId) {
        super(context, view);
        this.mView = view;
        this.mCurrentUserDirectedId = currentUserDirectedId;
    }


    @Override
    public void start() {
        // true makes the first load write the warm-seat agreement before fetching instruments.
        loadUI(true);
    }

    /**
     * Share the payment instrument with current user.
     *
     * @param asset the payment instrument to be shared.
     */
    public void sharePaymentInstrumentWithCurrentUser(PaymentInstrument asset) {
        // When the id is null the method only logs. No sharing call is made and the view gets no
        // callback of any kind.
        if (mCurrentUserDirectedId == null) {
            Log.e(TAG, "CurrentUserDirectedId is null. Is start() function called before this method?");
        } else {
            Log.i(TAG, "ownerDirId: " + asset.getOwnerDirectedId() + " receiverDirId: " + mCurrentUserDirectedId
                + " householdId: " + mHouseholdManager.getHouseholdId() + " paymentInstrument: " + asset.toString());
            mSharingManager.sharePaymentInstrument(asset.getOwnerDirectedId(), mCurrentUserDirectedId,
                    mHouseholdManager.getHouseholdId(), asset,
                    new Callback() {
                @Override
                public void onTimeOut() {
                    mView.onTimeOut();
                }

                @Override
                public void onResult(Response response) {
                    Log.i(TAG, "Share payment instrument response received");

                    // The view gets onPaymentInfoAdded for both outcomes. On failure it also gets
                    // onFailure below.
                    mView.onPaymentInfoAdded(response.isSucceeded());

                    if (response.isSucceeded()) {
                        // A successful share reloads instruments and adult users but skips the
                        // agreement write, since loadUI(false) calls onSetWarmSeat directly.
                        loadUI(false);
                    } else {
                        Log.e(TAG, "sharePaymentInstrument call failed. Msg: " + response.getErrorMessage()
                                + " Error code: " + response.getErrorCode());
                        mView.onFailure("sharePaymentInstrument", response.getErrorMessage(),
                                Utils.getErrorCodeName(response.getErrorCode()));
                    }
                }
            });
        }
    }

    /**
     * Load new itmes.
     */
    private void loadUI(boolean needInitAuth) {
        if (needInitAuth) {
            setWarmSeatAuth(true);
        } else {
            Log.i(TAG, " Skipping warm seat auth setting");
            onSetWarmSeat();
        }
    }

    /**
     * Sends the given message only when the status call succeeds. A Message may be sent only once,
     * so each agreement write gets a new callback built around a freshly obtained message.
     */
    private class AgreementStatusSetCallback implements IH2Callback.IH2StatusCallback {
        private Message mFinished;

        public AgreementStatusSetCallback(Message finished) {
            mFinished = finished;
        }

        @Override
        public void onResult(H2Response h2Response) {
            Log.i(TAG, "Message: " + h2Response.getMessage() + " ErrorCode: " + h2Response.getErrorCode());

            if (h2Response.succeeded()) {
                Log.i(TAG, " set agreement status done successfully");
                mFinished.sendToTarget();
            } else {
                Log.e(TAG, "setSharingMaps call failed. Message: " + h2Response.getMessage()
                        + " ErrorCode: " + h2Response.getErrorCode());
                // On failure the message is never sent, so the instrument fetch does not start.
                mView.onFailure("SetSharingMaps", h2Response.getMessage(),
                        Utils.getErrorCodeName(h2Response.getErrorCode()));
            }
        }
    }

    private void setWarmSeatAuth(boolean isSharingEnabled) {
        // isSharingEnabled is turned into an agreement payload by
        // SharingUtils.prepareWarmSeatEnabled. start() always passes true here.
        mHouseholdManager.setAgreementStatus(SharingUtils.prepareWarmSeatEnabled(isSharingEnabled),
            new AgreementStatusSetCallback(mHandler.obtainMessage(MSG_ON_AUTH_WARM_SEAT)));
    }

    /**
     * Retrieves payment instrument info for the current household.
     */
    private void onSetWarmSeat() {
        String currentHouseholdId = mHouseholdManager.getHouseholdId();
        Log.i(TAG, "Household id: " + currentHouseholdId);

        // With no household id the chain stops after logging, and the view receives neither data
        // nor a failure.
        if (currentHouseholdId == null) {
            Log.e(TAG, "Unexpected error occurred. Household id is null!");
        } else {
            GetActivePaymentInstrumentsCallback paymentInstrumentLoader = new PaymentInstrumentLoader(
                    mHandler.obtainMessage(MSG_ON_PAYMENT_INFO_RECEIVED));
            mSharingManager.getActivePaymentInstrumentsForHousehold(currentHouseholdId, paymentInstrumentLoader);
        }
    }



    /**
     * Stores the instrument list and moves the chain on. Failures and timeouts go to the view, and
     * the message is then never sent.
     */
    private class PaymentInstrumentLoader extends GetActivePaymentInstrumentsCallback {
        private Message mFinished;

        public PaymentInstrumentLoader(Message finished) {
            mFinished = finished;
        }

        @Override
        public void onResult(GetActivePaymentInstrumentsResponse response) {
            if (!response.isSucceeded()) {
                Log.e(TAG, "Response failed. Msg: " + response.getErrorMessage() + " ErrorCode: "
                        + response.getErrorCode());
                mView.onFailure("GetActivePaymentInstruments", response.getErrorMessage(),
                        Utils.getErrorCodeName(response.getErrorCode()));
            } else {
                Log.i(TAG, "PaymentInstrumentLoader response received");
                mPaymentInstrumentList = response.getPaymentInstruments();
                mFinished.sendToTarget();
            }
        }

        @Override
        public void onTimeOut() {
            mView.onTimeOut();
        }
    }
}
