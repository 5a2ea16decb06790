/*
 * Lists the payment instruments of every adult in the household, grouped by owner, and lets the
 * current user add another adult's card to their own wallet. The data is shown only after a
 * separate authentication activity succeeds. onActivityCreated either restarts the presenter from
 * saved state or launches that activity, and onActivityResult starts the presenter once it returns
 * RESULT_OK. Results come back through the IPaymentInformationView callbacks loadPaymentInfo,
 * onPaymentInfoAdded and onFailure; each returns early if the fragment is detached and otherwise
 * switches to the UI thread. Clicking another adult's card opens a confirm dialog whose Add button
 * sends that card to the presenter to be shared.
 */
package com.amazon.h2sharingsettings.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.alta.h2shared.models.AmazonUser;
import com.amazon.h2sharingsettings.BasePreferenceActivity;
import com.amazon.h2sharingsettings.R;
import com.amazon.h2sharingsettings.presenters.IBasePresenter;
import com.amazon.h2sharingsettings.presenters.PaymentInformationPresenter;
import com.amazon.h2sharingsettings.utils.FlowControlUtils;
import com.amazon.h2sharingsettings.utils.Intents;
import com.amazon.h2sharingsettings.utils.UserUtils;
import com.amazon.h2sharingsettings.views.IPaymentInformationView;
import com.amazon.sharingservice.android.client.core.lib.model.ErrorCode;
import com.amazon.sharingservice.android.client.core.lib.model.PaymentInstrument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the sharing payment information settings fragment of settings in Settings.
 */
public class PaymentInfoFragment extends SharingFlowPreferenceFragment
        implements IPaymentInformationView {

    /**
     * Set true when restored state carries the flag or the authentication activity returns
     * RESULT_OK. It is saved in onSaveInstanceState so a recreated fragment restarts the presenter
     * instead of asking for authentication again.
     */
    private boolean mAuthenticationDone = false;
    /**
     * Matched in onActivityResult so that only the authentication activity's result starts the
     * presenter or finishes the screen.
     */
    private static final int REQUEST_CODE_JOIN_HOUSEHOLD = 123;
    private static final String KEY_AUTHENTICATION_DONE = "KEY_AUTHENTICATION_DONE";
    private PaymentInformationPresenter mPresenter;
    private static final String EXTRA_AUTH_ONLY = "auth_only";
    private static final String EXTRA_POPULATE_CURRENT_USER_EMAIL = "populate_current_user_email";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty screen is loaded so getPreferenceScreen() already exists when populateUI clears
        // it and adds categories to it.
        addPreferencesFromResource(R.xml.empty_pref_screen);
        // The presenter is bound to the current user's id, taken from the arguments or else from
        // the active user, but it is not started until authentication is done.
        mPresenter = new PaymentInformationPresenter(this, getActivity().getApplicationContext(),
                getCurrentUserDirectedId());

    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain payment_info_desc, which populateUI uses without a null check;
        // the base loader views in it are optional.
        return inflater.inflate(R.layout.payment_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Back navigation returns to the household settings.
        Activity currentActivity = getActivity();
        if (currentActivity instanceof BasePreferenceActivity) {
            ((BasePreferenceActivity) currentActivity)
                    .setParentActivityIntent(new Intent(Intents.HOUSEHOLD_SETTINGS_INTENT));
        }

        // After recreation with authentication already done, the presenter is restarted directly
        // and mAuthenticationDone suppresses the prompt below.
        if(savedInstanceState != null && savedInstanceState.getBoolean(KEY_AUTHENTICATION_DONE)) {
            Log.i(TAG, "Authentication is already done.");
            mAuthenticationDone = true;
            mPresenter.start();
        }
        if(! mAuthenticationDone){
            Intent getAuthentication =
                    new Intent(Intents.JOIN_HOUSEHOLD_AUTHENTICATION_FRAGMENT);
            getAuthentication.putExtra(FlowControlUtils.KEY_CURRENT_USER_DIRECTED_ID, getCurrentUserDirectedId());
            getAuthentication.putExtra(EXTRA_AUTH_ONLY, true);
            getAuthentication.putExtra(EXTRA_POPULATE_CURRENT_USER_EMAIL, true);
            // The fragment's own startActivityForResult is used so the result comes to this
            // fragment's onActivityResult. The base class's startActivity override is not
            // involved, so only the three extras set above travel with the intent.
            this.startActivityForResult(getAuthentication, REQUEST_CODE_JOIN_HOUSEHOLD);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "requestCode: "  + requestCode  + " resultCode: " + resultCode);
        if (requestCode == REQUEST_CODE_JOIN_HOUSEHOLD) {
            if (resultCode == Activity.RESULT_OK) {
                mAuthenticationDone = true;
                mPresenter.start();
            } else {
                // Any result other than RESULT_OK, such as a cancel, closes the whole activity, so
                // no payment data is loaded without authentication.
                getActivity().finish();
            }
        }
    }

    /**
     * Rebuilds the whole screen from one presenter result and must run on the UI thread, which
     * loadPaymentInfo arranges. It also hides both the on-screen loader and the saving dialog.
     */
    private void populateUI(List<PaymentInstrument> paymentInstrumentList, String currentUserDirectedId, List<AmazonUser> adults) {
        Log.i(TAG, "Current user dir id: " + currentUserDirectedId);
        showOnScreenLoader(false);
        showSavingDialog(false);
        // Clearing first keeps a repeated load from adding a second copy of every category.
        getPreferenceScreen().removeAll();

        if (paymentInstrumentList != null && !paymentInstrumentList.isEmpty()) {

            // Groups instruments by owner and keeps their input order. For example, A(owner u1),
            // B(u2), C(u1) gives {u1: [A, C], u2: [B]}.
            Map<String, List<PaymentInstrument>> directedIdMap = new HashMap<String, List<PaymentInstrument>>();
            for (PaymentInstrument pi : paymentInstrumentList) {
                String directedId = pi.getOwnerDirectedId();
                List<PaymentInstrument> piList;
                if (directedIdMap.containsKey(directedId)) {
                    piList = directedIdMap.get(directedId);
                } else {
                    piList = new ArrayList<PaymentInstrument>();
                }
                piList.add(pi);
                directedIdMap.put(directedId, piList);
            }

            // The current user's category always comes first and is built read-only. Its title
            // uses the name found for that id in adults.
            populatePaymentInfoForUser(directedIdMap, currentUserDirectedId, true,
                    UserUtils.getUser(adults, currentUserDirectedId).getName());
            // Every other adult gets a category in adults order, even one with no instruments. An
            // instrument whose owner is not in adults is never shown.
            for (AmazonUser adultUser : adults) {
                String directedId = adultUser.getDirectedId();
                if (!currentUserDirectedId.equals(directedId)) {
                    AmazonUser user = UserUtils.getUser(adults, directedId);
                    populatePaymentInfoForUser(directedIdMap, directedId, false, user.getName());
                }
            }
        } else {
            // With a null or empty list no categories are built and only the description text
            // changes.
            TextView desc = (TextView) getView().findViewById(R.id.payment_info_desc);
            desc.setText(R.string.payment_info_desc_empty);
            Log.i(TAG, "PaymentInstrumentList is null. Nothing to display");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_AUTHENTICATION_DONE, mAuthenticationDone);
        super.onSaveInstanceState(outState);
    }

    /**
     * Adds one titled category for a single owner, filled with that owner's instruments or with a
     * single placeholder row.
     */
    private void populatePaymentInfoForUser(Map<String, List<PaymentInstrument> > directedIdMap, String directedId, boolean isCurrentUser, String userName) {
        if (directedIdMap == null) {
            Log.e(TAG, "populatePaymentInfoForUser - directedIdMap is null");
            return;
        }
        List<PaymentInstrument> piList = directedIdMap.get(directedId);
        Preference.OnPreferenceClickListener preferenceClickListener = getPaymentInstrumentPreferenceClickListener();
        // The category is added to the screen before its children so that it already has a
        // preference manager when they attach to it.
        PreferenceCategory category = new PreferenceCategory(getActivity());
        category.setTitle(getString (R.string.payment_category_title, userName));
        getPreferenceScreen().addPreference(category);
        if (piList != null && !piList.isEmpty()) {
            for (PaymentInstrument pi : piList) {
                boolean showAddIcon;
                // showAddIcon is the inverse of isCurrentUser. The user's own cards are
                // display-only, while other adults' cards show the add icon and get the click
                // listener.
                if (isCurrentUser) {
                    showAddIcon = false;
                } else {
                    showAddIcon = true;
                }
                PaymentInstrumentPreference pref = new PaymentInstrumentPreference(getActivity(), pi, showAddIcon);
                if (showAddIcon) {
                    pref.setOnPreferenceClickListener(preferenceClickListener);
                }
                category.addPreference(pref);
            }
        } else {
            Log.i(TAG, "User with directedId " + directedId + " has no payment info and notify the user that the  payment info list is empty");
            // The placeholder row has no click listener, so tapping it does nothing.
            Preference pref = new Preference(getActivity());
            pref.setTitle(getString(R.string.payment_info_desc_empty));
            category.addPreference(pref);
        }
    }

    /**
     * Custom preference class for showing payment instrument information.
     */
    private class PaymentInstrumentPreference extends Preference {

        private Context mContext;
        private PaymentInstrument mPaymentInstrument;
        private boolean mShowAddIcon;

        public PaymentInstrumentPreference(Context context, PaymentInstrument pi, boolean showAddIcon) {
            super(context);

            mContext = context;
            mPaymentInstrument = pi;
            mShowAddIcon = showAddIcon;
            initialize();
        }

        /**
         * Sets the row title from the instrument. With a null instrument the row keeps no title
         * and the default widget.
         */
        private void initialize() {
            if (mPaymentInstrument == null) {
                Log.e(TAG, "PaymentInstrument is null! Returning");
            } else {
                String cardType = mPaymentInstrument.getType();
                String lastDigits = mPaymentInstrument.getLastFourDigits();
                String expiryMon = mPaymentInstrument.getExpirationMonth();
                String expiryYear = mPaymentInstrument.getExpirationYear();

                // If either expiry part is empty, the shorter format is used. For example, month
                // "05" with an empty year shows only the card type and last four digits.
                if (TextUtils.isEmpty(expiryMon) || TextUtils.isEmpty(expiryYear)) {
                    setTitle(mContext.getString(R.string.payment_info_detail_null_expiry, cardType, lastDigits));
                } else {
                    setTitle(mContext.getString(R.string.payment_info_detail, cardType, lastDigits, expiryMon, expiryYear));
                }

                // This widget layout supplies the right_anchor view that onBindView shows or
                // hides.
                setWidgetLayoutResource(R.layout.payment_instrument_layout);
            }
        }

        @Override
        protected void onBindView(View view) {
            super.onBindView(view);

            View addIcon = view.findViewById(R.id.right_anchor);
            if (mShowAddIcon) {
                // The content description includes the row title so accessibility services
                // announce which card would be added.
                String desc = getString(R.string.payment_card_add_description, getTitle());
                view.setContentDescription(desc);
            }
            // GONE rather than INVISIBLE, so own cards leave no empty space where the icon would
            // be.
            addIcon.setVisibility(mShowAddIcon? View.VISIBLE : View.GONE);
        }

        /**
         * Read by the Add button listener to find out which instrument to share.
         */
        public PaymentInstrument getPaymentInstrument() {
            return mPaymentInstrument;
        }
    }


    private Preference.OnPreferenceClickListener getPaymentInstrumentPreferenceClickListener() {

        return new Preference.OnPreferenceClickListener () {
            @Override
            public boolean onPreferenceClick(final Preference preference) {

                ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance(R.string.confirm_payment_info_title,
                                               R.string.confirm_payment_info_msg, R.string.add, R.string.cancel);
                // The positive listener is bound to the tapped preference, so Add shares the card
                // that was clicked.
                fragment.setPositiveClickListener(getAddButtonClickListener(preference));
                fragment.show(getFragmentManager(), "ConfirmDialog");
                // Returning true marks the click as handled.
                return true;
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(R.string.payment_info_title);
    }

    @Override
    public void loadPaymentInfo(final List<PaymentInstrument> paymentList, final String currentDirectedId, final List<AmazonUser> adults) {
        if (! isAdded() || isRemoving()) {
            Log.i(TAG, "Fragment not added to activity. Returning");
            return;
        }
        // The callback may arrive off the UI thread, while populateUI touches views.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                populateUI(paymentList, currentDirectedId, adults);
            }
        });

    }

    @Override
    public void onPaymentInfoAdded(final boolean success) {
        if (!isAdded() || isRemoving()) {
            Log.e (TAG, "Fragment is in invalid state. Returning");
            return;
        }
        getActivity().runOnUiThread(new Runnable () {
            public void run() {

                // Only a success shows feedback here; a false result produces nothing in this
                // method.
                if (success) {
                    Toast.makeText(getActivity(), R.string.payment_method_add_success, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onFailure(String apiName, String errorMsg, String errorCode) {
        if (! isAdded() || isRemoving()) {
            Log.i(TAG, "Fragment not added to activity. Returning");
            return;
        }
        // When the card is already in the receiver's wallet, the saving dialog is hidden and an
        // informational dialog is shown, and the screen stays open. Every other error goes to the
        // base handling, which shows a no-wifi dialog or finishes the activity.
        if (ErrorCode.PAYMENT_INSTRUMENT_TOKEN_ALREADY_IN_RECEIVERS_WALLET.name().equals(errorCode)) {
            Log.e(TAG, "Failed! apiName: " + apiName + " errorMsg: " + errorMsg + "errorCode: " + errorCode);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSavingDialog(false);
                    showPaymentMethodAlreadyAddedDialog();
                }
            });
        } else {
            super.onFailure(apiName, errorMsg, errorCode);
        }
    }

    /**
     * Listener for when user clicks on add button on the confirmation dialog.
     */
    private DialogInterface.OnClickListener getAddButtonClickListener (final Preference preference) {

        return new DialogInterface.OnClickListener () {
            public void onClick(DialogInterface dialog, int which) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // The saving dialog is shown before the share request. It is hidden again
                        // by populateUI or by the already-added branch of onFailure.
                        showSavingDialog(true);
                    }
                });
                Log.i(TAG, " Sharing Payment Instrument");
                // The cast holds because this listener is only attached to
                // PaymentInstrumentPreference rows.
                mPresenter.sharePaymentInstrumentWithCurrentUser(
                        ((PaymentInstrumentPreference)preference).getPaymentInstrument());
            }

        };
    }

    private void showPaymentMethodAlreadyAddedDialog () {
        Resources res = getResources();
        String title = res.getString(R.string.payment_info_already_added_title);
        String msg = res.getString(R.string.payment_info_already_added_msg);
        String positiveButtonText = res.getString(android.R.string.ok);

        AlertDialogFragment dialog =
                AlertDialogFragment.newInstance(title, msg, positiveButtonText, null);
        dialog.show(getFragmentManager(), "dialog");
    }

    @Override
    protected IBasePresenter getPresenter() {
        // Returning the presenter lets the base onDestroy call its cleanUp.
        return mPresenter;
    }
}
