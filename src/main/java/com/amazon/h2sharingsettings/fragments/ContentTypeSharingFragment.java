/*
 * A preference screen that lists one checkbox per content type, showing its sharing status and
 * item count, and saves the choices through ContentTypeSharingPresenter. onCreate builds the
 * presenter from the ODAC argument and the flow type. onStart starts it and shows a loader. The
 * presenter then calls showData, which fills the list on the UI thread, and each checkbox change
 * is reported back with setItemChecked. The continue button calls saveData. When the presenter
 * calls onSetDataComplete, moveToNextScreen chooses the next step from the flow type and the owner
 * argument.
 */
package com.amazon.h2sharingsettings.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.h2sharingsettings.R;
import com.amazon.h2sharingsettings.presenters.ContentTypeSharingPresenter;
import com.amazon.h2sharingsettings.presenters.IBasePresenter;
import com.amazon.h2sharingsettings.utils.FlowControlUtils;
import com.amazon.h2sharingsettings.utils.Intents;
import com.amazon.h2sharingsettings.utils.UserUtils;
import com.amazon.h2sharingsettings.views.IContentSharingTypeView;
import com.amazon.sharingservice.android.client.core.lib.model.ContentType;
import com.amazon.sharingservice.android.client.core.lib.model.SharingMap;
import com.amazon.sharingservice.android.client.core.lib.model.SharingStatus;

import java.util.List;
import java.util.Map;

public class ContentTypeSharingFragment extends SharingFlowPreferenceFragment implements IContentSharingTypeView {

    private ContentTypeSharingPresenter mPresenter;
    /**
     * Counts above this are shown with the max_plus_items text. For example, 150 shows that
     * string, while 100 still shows "100".
     */
    private static final int MAX_ITEM_COUNT = 100;
    /**
     * Taken from KEY_IS_ODAC. It selects the odac title, hides counts in the item titles, and is
     * passed negated to the presenter.
     */
    private boolean mIsPreviouslySharingCredentials;
    /**
     * True only in the ADD_ADULT and EDIT_ADULT flows. In those flows every listed type starts
     * checked, whatever its stored status.
     */
    private boolean mSelectAll;
    private TextView mDescView;
    private TextView mContributorName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments the ODAC flag stays false.
        Bundle args = getArguments();
        if (args != null) {
            mIsPreviouslySharingCredentials = args.getBoolean(FlowControlUtils.KEY_IS_ODAC, false);
            Log.i(TAG, "is odac: " + mIsPreviouslySharingCredentials);
        }

        mSelectAll = getFlowType() == FlowControlUtils.FlowType.ADD_ADULT
                || getFlowType() == FlowControlUtils.FlowType.EDIT_ADULT;

        // The edit flag is false in the two select-all flows and true in every other flow.
        mPresenter = new ContentTypeSharingPresenter(this,
                getActivity().getApplicationContext(), mDirectedId, !mIsPreviouslySharingCredentials);
        mPresenter.setEditContentSharingFlag(!mSelectAll);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_type_sharing, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Installs an empty preference screen so that getPreferenceScreen() is not null when
        // updateUIWithSharingMaps clears it and adds items.
        addPreferencesFromResource(R.xml.empty_pref_screen);

        TextView collectionsLearnMore = (TextView) getView().findViewById(R.id.collections_learn_more);
        ListView contentTypeList = (ListView) getView().findViewById(android.R.id.list);

        // The button sits in a list footer, so it scrolls in below the last content type.
        // findViewById can reach it because the footer lives inside this fragment's view.
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.footer_button_layout, null);
        contentTypeList.addFooterView(footerView);

        Button button = (Button) getView().findViewById(R.id.btn_continue);
        button.setText(getString(R.string.btn_continue_text));
        // Set the text to R.string.done for DEFAULT flow
        if (getFlowType() == FlowControlUtils.FlowType.DEFAULT) {
            button.setText(R.string.done);
        }

        // onStart replaces this listener, so this one only applies until the fragment starts.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.saveData();
            }
        });

        collectionsLearnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCollectionsDialog();
            }
        });

        mDescView = (TextView)getView().findViewById(R.id.content_type_sharing_desc);

        mContributorName = (TextView)getView().findViewById(R.id.contributor);

    }

    @Override
    public void onStart() {
        super.onStart();

        getActivity().setTitle(mIsPreviouslySharingCredentials ?
                R.string.content_type_sharing_title_odac : R.string.content_type_sharing_title);
        // The loader stays up until showData reaches updateUIWithSharingMaps, which hides it.
        mPresenter.start();
        showOnScreenLoader(true);

        // Overrides the earlier listener so that saving also shows the saving dialog.
        // onSetDataComplete hides it again.
        Button button = (Button) getView().findViewById(R.id.btn_continue);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSavingDialog(true);
                mPresenter.saveData();
            }
        });
    }

    @Override
    public void showData(final List<SharingMap> sharingMaps, final Map<ContentType, Integer> contentCountMap) {

        // The presenter can call back after the fragment has been detached, when getActivity()
        // would be null.
        if (!isAdded() || isRemoving()) {
            Log.i(TAG,"Fragment is not added or is removing. Returning");
            return;
        }

        // The callback may arrive off the UI thread, so view updates are posted to it.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                // With no receiver, both placeholders in the description get an empty name.
                String receiverName = getReceiver() != null ? getReceiver().getName() : "";
                mDescView.setText(getActivity().getString(R.string.content_type_sharing_detail, receiverName, receiverName));
                mContributorName.setText(getActivity().getString(R.string.contributor_name, UserUtils.getUserName(getContributor())));
                updateUIWithSharingMaps(sharingMaps, contentCountMap);
            }
        });
    }

    private void showCollectionsDialog() {

        // The message is HTML with a link. Html.fromHtml turns the anchor into a URLSpan, which
        // CollectionsAlertDialogFragment then makes clickable.
        String title = getString(R.string.collections_dialog_title);
        String collectionUrl = getString(R.string.collections_url,
                getString(R.string.collections_url_link), getString(R.string.collections_url_name));
        String msg = getString(R.string.collections_dialog_msg, collectionUrl);
        String positiveBtnText = getString(android.R.string.ok);

        CollectionsAlertDialogFragment dialog = CollectionsAlertDialogFragment.newInstance(title,
                Html.fromHtml(msg), positiveBtnText, null);
        dialog.show(getFragmentManager(), "collections_dialog");
    }

    private void updateUIWithSharingMaps(List<SharingMap> sharingMaps, Map<ContentType, Integer> contentCountMap) {

        // The loader is hidden before the early returns, so an empty result does not leave the
        // spinner showing.
        showOnScreenLoader(false);

        // Clear previously added items
        getPreferenceScreen().removeAll();

        if (sharingMaps == null || sharingMaps.isEmpty()) {
            Log.e(TAG,"sharingMaps is null or empty. Returning");
            return;
        }

        // Only the first SharingMap is used, and any later entries are ignored.
        SharingMap sharingMap = sharingMaps.get(0);

        if (sharingMap == null) {
            Log.e(TAG,"sharingMap is null. Returning");
            return;
        }
        Map<ContentType, SharingStatus> sharingStatusMap = sharingMap.getContentSharingMap();

        // The preference key is the ContentType name set in addPreferenceToScreen, so valueOf maps
        // it back. Returning true lets the checkbox change.
        final Preference.OnPreferenceChangeListener onPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                mPresenter.setItemChecked(ContentType.valueOf(preference.getKey())
                        , (Boolean) newValue);
                return true;
            }
        };

        // Makes one checkbox per content type in the status map, in the map's iteration order.
        for (ContentType content : sharingStatusMap.keySet()) {

            // The count is 0 when the count map is null or has no entry for this type.
            int count = 0;
            if (contentCountMap != null && contentCountMap.containsKey(content)) {
                count = contentCountMap.get(content);
            }

            SharingStatus status = SharingStatus.NOT_SHARE;
            // setChecked on the new checkbox does not fire the change listener, so the presenter
            // is told directly that each preset item is checked.
            if (mSelectAll) {
                status = SharingStatus.SHARE;
                mPresenter.setItemChecked(content, true);
            } else {
                if (sharingStatusMap.containsKey(content)) {
                    status = sharingStatusMap.get(content);
                }
            }

            ContentTypeSharingPreferenceItem item =
                    new ContentTypeSharingPreferenceItem(status, content, count, getActivity());
            addPreferenceToScreen(item, onPreferenceChangeListener);
        }
    }

    private void addPreferenceToScreen(ContentTypeSharingPreferenceItem sharingItem,
            final Preference.OnPreferenceChangeListener onPreferenceChangeListener ) {
        Context context = getActivity();
        CheckBoxPreference preference = new CheckBoxPreference(context);

        // Example: a count of 1 gives "1" with the singular plural form. A count of 150 gives the
        // max_plus_items text with the form chosen for 150.
        int itemCount = sharingItem.getCount();
        String titleOnly = sharingItem.getContentTitle();
        String countToBeDisplayed = Integer.toString(itemCount);

        if (itemCount > MAX_ITEM_COUNT) {
            countToBeDisplayed = context.getString(R.string.max_plus_items);
        }

        String countString = context.getResources().
                getQuantityString(R.plurals.numberOfItems, itemCount, countToBeDisplayed);
        String titleWithCount = context.getString(R.string.content_type_title, titleOnly, countString);

        // The ODAC flow shows the bare title, without a count.
        preference.setTitle(mIsPreviouslySharingCredentials ? titleOnly : titleWithCount);
        preference.setKey(sharingItem.getContentType().name());
        // Not persistent, so checkbox state is never written to shared preferences and lives only
        // in the presenter.
        preference.setPersistent(false);
        preference.setChecked(sharingItem.isChecked());
        preference.setOnPreferenceChangeListener(onPreferenceChangeListener);
        Log.i(TAG,"Item name: " + sharingItem.getContentTitle());
        getPreferenceScreen().addPreference(preference);
    }

    @Override
    public void onSetDataComplete() {

        // A save that completes after the fragment has left has nothing to update, so the method
        // returns.
        if (!isAdded() || isRemoving()) {
           Log.e(TAG, "Fragment is in invalid state. Returning");
           return;
        }

        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // The saving dialog is closed before routing, so it does not stay above the next
                // screen.
                showSavingDialog(false);
                moveToNextScreen();
            }
        });
    }

    private void moveToNextScreen() {
        FlowControlUtils.FlowType flowType = getFlowType();
        Log.i(TAG, "FlowType is " + flowType.name());

        // The DEFAULT flow ends here with a success toast, and no handover step follows.
        if (flowType == FlowControlUtils.FlowType.DEFAULT) {
            Toast.makeText(getActivity(), R.string.save_change_success, Toast.LENGTH_LONG).show();
            closeFragment();
            return;
        }

        // With missing arguments the user is treated as not the owner.
        boolean isOwner = false;

        if (getArguments() != null) {
            isOwner = getArguments().getBoolean(FlowControlUtils.KEY_IS_OWNER, false);
        }

        Log.i(TAG, "IsOwner: " + isOwner);

        if (isOwner) {

            switch (flowType) {
                case ADD_ADULT:
                    // Owner adding an adult: returns to household settings and asks it to show the
                    // setup dialog. CLEAR_TOP clears the activities above an existing instance of
                    // it.
                    Intent settingsIntent = new Intent(Intents.HOUSEHOLD_SETTINGS_INTENT);
                    settingsIntent.putExtra(Intents.EXTRA_SHOW_SETUP_DIALOG, true);
                    settingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(settingsIntent);
                    break;
                case EDIT_ADULT:
                    // Owner editing an adult: prompts a handover from the contributor to the
                    // receiver before login.
                    HandoverPromptBeforeLoginDialogFragment dialogFragment = new HandoverPromptBeforeLoginDialogFragment();
                    Bundle extras = new Bundle();
                    extras.putString(HandoverPromptBeforeLoginDialogFragment.EXTRA_HAND_OVER_FROM_USER_NAME, UserUtils.getUserName(getContributor()));
                    extras.putString(HandoverPromptBeforeLoginDialogFragment.EXTRA_HAND_OVER_TO_USER_NAME, UserUtils.getUserName(getReceiver()));
                    dialogFragment.setArguments(extras);
                    this.showDialogFragment(dialogFragment, "handOverDialogBeforeLogin");
                    break;
                // DEFAULT has already returned above, so this branch only logs.
                case DEFAULT:
                    Log.e(TAG, "Unexpected scenario, code should not reach here!");
                    break;
            }
        } else {

            // Non-owner in any flow other than DEFAULT: shows the handover prompt for after login,
            // with the same two names.
            HandoverPromptAfterLoginDialogFragment dialogFragment = new HandoverPromptAfterLoginDialogFragment();
            Bundle extras = new Bundle();
            extras.putString(HandoverPromptAfterLoginDialogFragment.EXTRA_HAND_OVER_FROM_USER_NAME, UserUtils.getUserName(getContributor()));
            extras.putString(HandoverPromptAfterLoginDialogFragment.EXTRA_HAND_OVER_TO_USER_NAME, UserUtils.getUserName(getReceiver()));
            dialogFragment.setArguments(extras);
            this.showDialogFragment(dialogFragment, "handOverDialogAfterLogin");
        }
    }

    @Override
    protected IBasePresenter getPresenter() {
        return mPresenter;
    }
}
