/*
 * Shows a user's devices as checkboxes and lets the user choose which of them display shared
 * content, while DeviceTypeSharingPresenter loads and saves the data. onStart starts the presenter
 * and shows a loader. The presenter then calls showData, which rebuilds the preference screen on
 * the UI thread and forwards each checkbox change to the presenter by device id. The continue
 * button shows a saving dialog and asks the presenter to save; onSetDataComplete hides the dialog,
 * shows a toast and closes the fragment.
 */
package com.amazon.h2sharingsettings.fragments;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.h2sharingsettings.R;
import com.amazon.h2sharingsettings.presenters.DeviceTypeSharingPresenter;
import com.amazon.h2sharingsettings.presenters.IBasePresenter;
import com.amazon.h2sharingsettings.utils.FlowControlUtils;
import com.amazon.h2sharingsettings.utils.Intents;
import com.amazon.h2sharingsettings.utils.URLSpanNoUnderline;
import com.amazon.h2sharingsettings.views.IDeviceTypeSharingView;
import com.amazon.sharingservice.android.client.core.lib.model.Device;

import java.util.List;

public class DeviceTypeSharingFragment extends SharingFlowPreferenceFragment implements IDeviceTypeSharingView {

    /**
     * True in the add-adult and edit-adult flows; then every device starts checked whatever its
     * stored setting.
     */
    private boolean mSelectAll;

    private DeviceTypeSharingPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState
    ) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before onStart calls start(); it gets the application
        // context rather than the activity.
        mPresenter = new DeviceTypeSharingPresenter(this, getActivity().getApplicationContext(), mDirectedId);
        mSelectAll = getFlowType() == FlowControlUtils.FlowType.ADD_ADULT || getFlowType() == FlowControlUtils.FlowType.EDIT_ADULT;
    }

    @Override
    public void onStart() {
        super.onStart();

        // set title
        getActivity().setTitle(R.string.device_type_sharing_title);

        mPresenter.start();

        // The loader is hidden only in showData.
        showOnScreenLoader(true);

        // setOnClickListener replaces any earlier listener, so running onStart again does not
        // stack handlers.
        final Button btnContinue = (Button) getView().findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until onSetDataComplete hides it.
                showSavingDialog(true);
                mPresenter.saveData();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_type_sharing, null);

        // The learn-more string is a format that takes the link and its text; Html.fromHtml turns
        // it into a link span, which LinkMovementMethod makes tappable.
        String linkHtml = getString(R.string.device_type_sharing_learn_more,
                getString(R.string.device_type_sharing_learn_more_link),
                getString(R.string.device_type_sharing_learn_more_text));
        TextView learnMore = (TextView) view.findViewById(R.id.learn_more);
        learnMore.setText(Html.fromHtml(linkHtml));
        learnMore.setMovementMethod(LinkMovementMethod.getInstance());
        URLSpanNoUnderline.stripUnderlines(learnMore);

        // Populate user name
        Bundle arguments = getArguments();
        // Without arguments the description keeps the layout's text; if the name key is absent,
        // userName is null and is formatted as "null".
        if (arguments != null) {
            TextView descriptionText = (TextView) view.findViewById(R.id.desc_text_view);
            String userName = arguments.getString(Intents.KEY_USER_NAME);
            descriptionText.setText(getActivity().getString(R.string.device_type_sharing_detail, userName));
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Gives getPreferenceScreen a screen for showData to fill, so this must run before any
        // device list arrives.
        addPreferencesFromResource(R.xml.empty_pref_screen);

        // Add footer layout to the preference list
        ListView lv = (ListView) getView().findViewById(android.R.id.list);
        View emptyFooterView = getActivity().getLayoutInflater().
                inflate(R.layout.footer_button_layout, null);
        lv.addFooterView(emptyFooterView);

        // Update Continue button to be display "Done"
        Button btnContinue = (Button) getView().findViewById(R.id.btn_continue);
        btnContinue.setText(getString(R.string.done));
    }

    @Override
    public void showData(final List<Device> deviceList) {
        Log.i(TAG, "In showData");
        // The presenter may answer after the fragment is detached, when getActivity could be null.
        if (!isAdded() || isRemoving()) {
            Log.e(TAG, "Fragment is in invalid state. Returning");
            return;
        }
        
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOnScreenLoader(false);
                // The loader is hidden first, so a null or empty list still stops it, and the
                // screen keeps whatever it showed before.
                if (deviceList == null || deviceList.isEmpty()) {
                    Log.e(TAG, "deviceList is null or empty. Returning");
                    return;
                }
                // Clearing first keeps repeated showData calls from duplicating rows; ordering as
                // added keeps the list order.
                getPreferenceScreen().removeAll();
                getPreferenceScreen().setOrderingAsAdded(true);

                for (Device device : deviceList) {
                    CheckBoxPreference cbp = new CheckBoxPreference(getActivity());
                    cbp.setTitle(device.getDeviceName());
                    // The device id is the key that the change listener below sends back to the
                    // presenter.
                    cbp.setKey(device.getDeviceId());
                    // Not persisted, so nothing is written to shared preferences; the presenter
                    // holds the chosen state.
                    cbp.setPersistent(false);

                    // For example, a device whose displaysSharedContent is false shows checked in
                    // the add-adult flow but unchecked in other flows.
                    cbp.setChecked(device.displaysSharedContent() || mSelectAll);
                    if (mSelectAll) {
                        // The presenter is told the device is checked, because the user may save
                        // without touching any box.
                        mPresenter.setItemChecked(device.getDeviceId(), true);
                    }

                    cbp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            mPresenter.setItemChecked(preference.getKey(), (Boolean) newValue);
                            // Returning true accepts the change, so the box toggles on screen.
                            return true;
                        }
                    });


                    Log.i(TAG, "Item name: " + cbp.getTitle());
                    getPreferenceScreen().addPreference(cbp);
                }
            }
        });
    }

    @Override
    public void onSetDataComplete() {
        // Same guard as showData, because the save result can arrive after the fragment is gone.
        if (!isAdded() || isRemoving()) {
            Log.e(TAG, "Fragment is in invalid state. Returning");
            return;
        }
        
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSavingDialog(false);
                Toast.makeText(getActivity(), R.string.save_change_success, Toast.LENGTH_SHORT).show();
                closeFragment();
            }
        });
    }

    @Override
    protected IBasePresenter getPresenter() {
        return mPresenter;
    }

}
