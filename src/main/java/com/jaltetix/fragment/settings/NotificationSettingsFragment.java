/*
 * Settings page with a single switch for push notifications, stored as the text "true" or "false"
 * under KEY_PUSH_NOTIFICATIONS.
 */
package com.jaltetix.fragment.settings;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltetix.R;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.utils.DrawableUtils;

/**
 * The one notification setting: push notifications on or off.
 */
public class NotificationSettingsFragment extends DialogParentFragment {
    public static final String KEY_PUSH_NOTIFICATIONS = "PUSH_NOTIFICATIONS";

    public static NotificationSettingsFragment newFragment() {
        return new NotificationSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notification_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_close));
        toolbar.setNavigationOnClickListener(v -> closeDialog());
        SwitchCompat pushSwitch = view.findViewById(R.id.switch_push);
        // Any stored value other than the exact string "false" shows the switch as on.
        pushSwitch.setChecked(!"false".equals(SharedPreferenceUtils.loadStringFromPreference(KEY_PUSH_NOTIFICATIONS)));
        // The listener is attached after setChecked, so showing the stored value does not write it
        // back; each later toggle stores the new state at once.
        pushSwitch.setOnCheckedChangeListener((button, checked) ->
                SharedPreferenceUtils.storeStringInPreference(KEY_PUSH_NOTIFICATIONS, String.valueOf(checked)));
    }
}
