/*
 * Runs the app's side navigation drawer: a top list switches the main content between the
 * newsstand, my library and on-this-device screens, and a bottom settings list opens login,
 * account, notification, about, restore-purchase and logout actions. Content screens are placed in
 * the activity's content frame under the tag "content" by switchFragment, and other methods find
 * the current screen by that tag. onViewCreated must build both adapters before the public
 * updateMenuList is called, because updateMenuList reads login and guest state from
 * SharedPreferenceUtils and refills the settings adapter. Both confirmation dialogs report to one
 * callback, so mDialogStartType is set before each is shown and read in onDialogApproved.
 */
package com.jaltetix.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.SlidingFragmentActivity;
import com.jaltetix.adapter.navigation.NavigationBottomAdapter;
import com.jaltetix.adapter.navigation.NavigationTopAdapter;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.constants.TwitterConstants;
import com.jaltetix.data.common.navmenu.NavigationMenuBuilder;
import com.jaltetix.data.common.navmenu.NavigationMenuModel;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.fragment.library.mylibrary.MyLibraryFragment;
import com.jaltetix.fragment.library.thisdevice.OnThisDeviceFragment;
import com.jaltetix.fragment.newsstand.NewsstandFragment;
import com.jaltetix.fragment.settings.AboutFragment;
import com.jaltetix.fragment.settings.ChangePasswordFragment;
import com.jaltetix.fragment.settings.CreateAccountFragment;
import com.jaltetix.fragment.settings.LoginFragment;
import com.jaltetix.fragment.settings.NotificationSettingsFragment;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnDialogDismissListener;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.manager.GuestManager;
import com.jaltetix.manager.JAppSettings;
import com.jaltetix.manager.LibraryManager;
import com.jaltetix.manager.PurchaseManager;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.TwitterUtils;
import com.jaltetix.utils.billing.Inventory;
import com.jaltetix.utils.billing.Purchase;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Extends the billing base class so restoring purchases can use its inherited startSetup and
 * onInventoryReceived. It also listens for forwarded dialog dismissals, retries from the
 * no-connection dialog, and approve or dismiss from prompt dialogs.
 */
public class NavigationMenuFragment extends BillingFragment.SimpleBillingFragment implements
        OnDialogDismissListener,
        OnReTryConnectionListener, MessageDialogFragment.OnPromptDialogListener {

    /**
     * Public direction codes that are passed as the second argument of addDialogFragment; the
     * settings dialogs opened here that have no code of their own pass 0.
     */
    public static final int LOGIN_DIRECTION = 1;
    public static final int CREATE_ACCOUNT_DIRECTION = 2;
    public static final int SUBSCRIPTION_DIRECTION = 3;
    /**
     * Possible values of mDialogStartType, which tell onDialogApproved which prompt dialog the
     * user confirmed.
     */
    private static final int KEY_DIALOG_NOTIFICATION = 1;
    private static final int KEY_LOGOUT = 2;

    private JAppSettings mJAppSettings;

    private NavigationTopAdapter mNavigationTopAdapter;
    private RecyclerView mRecyclerViewMain;

    private boolean mCustomApp;
    /**
     * Cached result of getPaidStatus; updateMenuList compares it with a fresh call to notice a
     * change.
     */
    private boolean mRestoreAvailable;
    // Menu ids: 2 = my library, 3 = on this device, 4 = newsstand
    private int selectedMenuItemId = 4;
    /**
     * -1 means no prompt has been started yet, which matches neither case in onDialogApproved, so
     * an approval then does nothing.
     */
    private int mDialogStartType = -1;

    private String[] settingsLogInMenuTitles;
    private String[] settingsLogInMenuKeys;
    private String[] settingsLogOutMenuTitles;
    private String[] settingsLogOutMenuKeys;
    private String[] settingsGuestMenuTitles;
    private String[] settingsGuestMenuKeys;
    private RecyclerView mSettingRecyclerView;
    private NavigationBottomAdapter mNavigationBottomAdapter;

    private Fragment fragment;
    private boolean isLoggedIn;
    private boolean isGuestUser;
    private String mLoginType;
    private boolean mSocialLogin;

    public static NavigationMenuFragment newFragment() {
        return new NavigationMenuFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps fields such as selectedMenuItemId, mDialogStartType and
        // mCallList across configuration changes, and onCreate runs only once for it.
        setRetainInstance(true);
        mCustomApp = getResources().getBoolean(R.bool.custom_app);
        // getPaidStatus reads both mCustomApp and mJAppSettings, so both are assigned before it is
        // called.
        mJAppSettings = JaltetixApplication.getAppComponent().getJAppSettings();
        mRestoreAvailable = getPaidStatus();

        settingsLogInMenuTitles = getResources().getStringArray(R.array.settings_login_menu);
        settingsLogInMenuKeys = getResources().getStringArray(R.array.settings_login_menu_keys);
        settingsLogOutMenuTitles = getResources().getStringArray(R.array.settings_logout_menu);
        settingsLogOutMenuKeys = getResources().getStringArray(R.array.settings_logout_menu_keys);

        settingsGuestMenuTitles = getResources().getStringArray(R.array.settings_guest_menu);
        settingsGuestMenuKeys = getResources().getStringArray(R.array.settings_guest_menu_keys);

        // Custom builds always start on the newsstand id, whatever the field initializer holds.
        if (mCustomApp) {
            selectedMenuItemId = 4;
        }
    }

    /**
     * Always false outside custom builds, which makes the restore-purchases click a no-op there;
     * mJAppSettings is only consulted when mCustomApp is true.
     */
    private boolean getPaidStatus() {
        return mCustomApp && mJAppSettings.isRestoreAvailable();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.navigation_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A saved id from a recreated view overrides the current selection, and it is applied
            // to the highlight below.
            selectedMenuItemId = savedInstanceState.getInt(JaltetixConsts.MENU_POSITION);
        }

        mRecyclerViewMain = view.findViewById(R.id.rv_main);
        mSettingRecyclerView = view.findViewById(R.id.rv_settings);
        mSettingRecyclerView.setHasFixedSize(true);
        setUpMainMenuList();
        // The settings list first shows the LOGGED_IN menu type; updateMenuList later swaps its
        // items to match the user's real state.
        setUpSettingsMenuList();
        mNavigationTopAdapter.selectMenuById(selectedMenuItemId);
        // On a first start the content frame is empty; the app opens on the newsstand.
        if (getFragmentManager().findFragmentByTag("content") == null) {
            navigateToNewsstand();
        }
        // Reattaches this fragment as listener to a prompt dialog that outlived the view, matched
        // by the canonical class name that both prompts use as their unique tag.
        MessageDialogFragment.refreshMessageDialogFragmentListener(getActivity(), this, getClass().getCanonicalName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onViewCreated can restore the highlighted top-menu entry.
        outState.putInt(JaltetixConsts.MENU_POSITION, selectedMenuItemId);
    }

    /**
     * Null until a restore reaches onInventoryReceived, which creates it with capacity 2;
     * onDestroy cancels every call it holds.
     */
    private List<Call> mCallList;

    @Override
    public void onDestroy() {
        if (mCallList != null) {
            for (Call call :
                    mCallList) {
                call.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDialogDismiss() {

        // Forwards the dismissal only to a MyLibraryFragment or IssuesFragment in the content
        // frame; any other screen, or none, is ignored.
        Fragment fragment = getFragmentManager().findFragmentByTag("content");

        if (fragment == null) {
            return;
        }

        if (fragment instanceof MyLibraryFragment) {
            MyLibraryFragment myLibraryFragment = (MyLibraryFragment) fragment;
            myLibraryFragment.onDialogDismiss();
        } else if (fragment instanceof IssuesFragment) {
            IssuesFragment issuesFragment = (IssuesFragment) fragment;
            issuesFragment.onDialogDismiss();
        }

    }

    /**
     * When the paid status has changed, this resets the first-launch flag and rebuilds the whole
     * settings adapter before the normal refresh. The state checks then choose one of three menus,
     * and a logged-in state wins over a guest one: with both flags true, the first branch runs.
     */
    public void updateMenuList() {
        if (mRestoreAvailable != getPaidStatus()) {
            mRestoreAvailable = getPaidStatus();
            SharedPreferenceUtils.putIsFirstTimeLaunched(false);
            setUpSettingsMenuList();
        }

        isLoggedIn = SharedPreferenceUtils.isUserLoggedIn();
        isGuestUser = SharedPreferenceUtils.isExistsGuestUser();
        mLoginType = SharedPreferenceUtils.loadStringFromPreference(SharedPreferenceUtils.LOGIN_PROVIDE);

        // isSocialLogin calls equals on mLoginType, so it must run after the value is loaded
        // above.
        mSocialLogin = isSocialLogin();

        if (isLoggedIn) {
            mNavigationTopAdapter.updateInfo();
            // While logged in, the builder gets the LOGGED_OUT type together with the logout title
            // and key arrays.
            List<NavigationMenuModel> navigationMenuModels = new NavigationMenuBuilder(NavigationMenuBuilder.MenuType.LOGGED_OUT)
                    .setCustomApp(mCustomApp)
                    .setSocialLogin(mSocialLogin)
                    .setRestoreAvailable(mRestoreAvailable)
                    .buildNavigationMenuItems(settingsLogOutMenuTitles, settingsLogOutMenuKeys);

            mNavigationBottomAdapter.changeItems(navigationMenuModels);
        } else if (isGuestUser) {
            mNavigationTopAdapter.updateInfo();
            List<NavigationMenuModel> navigationMenuModels = new NavigationMenuBuilder(NavigationMenuBuilder.MenuType.GUEST)
                    .setCustomApp(mCustomApp)
                    .setSocialLogin(mSocialLogin)
                    .setRestoreAvailable(mRestoreAvailable)
                    .buildNavigationMenuItems(settingsGuestMenuTitles, settingsGuestMenuKeys);

            mNavigationBottomAdapter.changeItems(navigationMenuModels);
        } else {
            mNavigationTopAdapter.updateInfo();
            // With neither a logged-in nor a guest user, the LOGGED_IN type is built from the
            // login title and key arrays.
            List<NavigationMenuModel> navigationMenuModels = new NavigationMenuBuilder(NavigationMenuBuilder.MenuType.LOGGED_IN)
                    .setCustomApp(mCustomApp)
                    .setSocialLogin(mSocialLogin)
                    .setRestoreAvailable(mRestoreAvailable)
                    .buildNavigationMenuItems(settingsLogInMenuTitles, settingsLogInMenuKeys);
            mNavigationBottomAdapter.changeItems(navigationMenuModels);
        }

    }

    /**
     * Builds the top list and its click handling; each click stores the id, moves the highlight
     * and then switches content.
     */
    private void setUpMainMenuList() {
        mRecyclerViewMain.setHasFixedSize(true);
        mNavigationTopAdapter = new NavigationTopAdapter(getContext());
        mRecyclerViewMain.setAdapter(mNavigationTopAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewMain.setLayoutManager(linearLayoutManager);
        mNavigationTopAdapter.selectMenuById(selectedMenuItemId);
        mNavigationTopAdapter.setItemClickListener(menuItem -> {
            selectedMenuItemId = menuItem.getId();
            mNavigationTopAdapter.selectMenuById(selectedMenuItemId);
            // Only ids 2, 3 and 4 change the content; any other id moves the highlight but leaves
            // the current screen.
            switch (selectedMenuItemId) {
                case 4:
                    navigateToNewsstand();
                    break;
                case 2:
                    fragment = MyLibraryFragment.newFragment();
                    switchFragment(fragment);
                    break;
                case 3:
                    fragment = OnThisDeviceFragment.newFragment();
                    switchFragment(fragment);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Picks the start screen: a non-custom build gets NewsstandFragment; a custom build gets
     * MultiSetFragment when is_multiset is set, otherwise IssuesTabFragment on tablets and
     * IssuesFragment on phones. For example, a custom single-set build on a phone shows
     * IssuesFragment.
     */
    private void navigateToNewsstand() {
        if (mCustomApp) {
            if (getResources().getBoolean(R.bool.is_multiset)) {
                fragment = MultiSetFragment.newFragment();
            } else {
                if (DeviceMetricsUtils.isTablet()) {
                    fragment = IssuesTabFragment.newFragment();
                } else {
                    fragment = IssuesFragment.newFragment();
                }
            }

        } else {
            fragment = new NewsstandFragment();
        }

        switchFragment(fragment);

    }

    /**
     * Creates a new bottom adapter each time, using whatever mSocialLogin currently holds, which
     * is false until updateMenuList first runs.
     */
    private void setUpSettingsMenuList() {
        List<NavigationMenuModel> navigationMenuModels = new NavigationMenuBuilder(NavigationMenuBuilder.MenuType.LOGGED_IN)
                .setCustomApp(mCustomApp)
                .setSocialLogin(mSocialLogin)
                .setRestoreAvailable(mRestoreAvailable)
                .buildNavigationMenuItems(settingsLogInMenuTitles, settingsLogInMenuKeys);
        // mOnItemClickListener is declared further down, but as a field initializer it is already
        // assigned before onCreate, so it is non-null here.
        mNavigationBottomAdapter = new NavigationBottomAdapter(navigationMenuModels, mOnItemClickListener);
        mSettingRecyclerView.setAdapter(mNavigationBottomAdapter);
    }

    @Override
    protected void onInventoryReceived(Inventory inventory) {
        // Without a network connection, restoring stops and the retry dialog is shown.
        if (!NetworkUtils.isConnected()) {
            showNoConnectionDialog();
            return;
        }
        List<Purchase> allBoughtSKUs = inventory.getAllPurchases();
        // A missing or empty purchase list ends the restore with a failure toast.
        if (allBoughtSKUs == null || allBoughtSKUs.isEmpty()) {
            Toast.makeText(getContext(), R.string.restore_failure, Toast.LENGTH_SHORT).show();
            LogUtils.i("#94651: User tried restoring purchases, but owns no SKU.");
            return;
        }
        mCallList = new ArrayList<>(2);
        // An existing user restores directly. With no guest data, a guest account is created first
        // and the restore runs only if that succeeds. With stored guest data, the guest flag is
        // set again and the restore runs.
        if (SharedPreferenceUtils.isExitsUser()) {
            PurchaseManager.getInstance().restorePurchase(allBoughtSKUs, getContext());
        } else if (!SharedPreferenceUtils.isExistsGuestUserData()) {
            createGuestAccount(allBoughtSKUs);
        } else {
            SharedPreferenceUtils.putExistsGuestUser(true);
            PurchaseManager.getInstance().restorePurchase(allBoughtSKUs, getContext());
        }
    }

    /**
     * Acts on the key of the clicked settings item; keys not listed are ignored.
     */
    private final NavigationBottomAdapter.OnItemClickListener mOnItemClickListener = i -> {
        switch (mNavigationBottomAdapter.getItem(i).getKey()) {
            case LOGIN:
                showLoginFragment();
                break;
            case CHANGE_PASSWORD:
                showChangePassword();
                break;
            case CREATE_ACCOUNT:
                showCreateAccount();
                break;
            case NOTIFICATION_SETTINGS:
                showNotificationSettingsDialog();
                break;
            case RESTORE_PURCHASES:
                // Restore only runs in paid custom builds; it starts the billing setup or shows
                // the no-connection dialog, then toggles the sliding menu when the host activity
                // has one.
                if (mRestoreAvailable) {
                    onReTry();
                    if (getActivity() instanceof SlidingFragmentActivity) {
                        ((SlidingFragmentActivity) getActivity()).toggle();
                    }
                }
                break;
            case ABOUT:
                showAboutDialog();
                break;
            case LOGOUT:
                showLogoutDialog();
                break;
            default:
                break;
        }

    };

    @Override
    public void onDialogApproved() {
        switch (mDialogStartType) {
            case KEY_DIALOG_NOTIFICATION: {
                // Opens the system app-notification settings screen by its explicit class name,
                // passing this app's package name and uid as extras.
                Intent intent = new Intent();
                intent.setClassName("com.android.settings", "com.android.settings.Settings$AppNotificationSettingsActivity");
                intent.putExtra("app_package", getContext().getPackageName());
                intent.putExtra("app_uid", getContext().getApplicationInfo().uid);
                startActivity(intent);
            }
            break;
            case KEY_LOGOUT:
                logout();
                break;
        }
    }

    /**
     * The purchases are captured so they can be restored in the callback; when guest creation
     * fails, nothing further happens.
     */
    private void createGuestAccount(final List<Purchase> purchases) {
        GuestManager.getInstance().createGuestAccount(success -> {
            if (success) {
                PurchaseManager.getInstance().restorePurchase(purchases, getContext());
            }
        });
    }

    private void showNoConnectionDialog() {
        // Passes this fragment as the retry listener, so the dialog can call onReTry.
        FragmentUtils.showDialog(getActivity(), NoConnectionDialog.newFragment(NavigationMenuFragment.this), NoConnectionDialog.TAG);
    }

    /**
     * Closes the drawer, then clears stored account data except global data, marks the account
     * status as changed and sets the login state to false, before the steps that read that state.
     */
    private void logout() {
        ((FragmentChangeActivity) getContext()).showContent();
        SharedPreferenceUtils.clearAllExceptGlobalData();

        SharedPreferenceUtils.setAccountStatusChange(true);
        SharedPreferenceUtils.storeBooleanInPreference(SharedPreferenceUtils.LOGIN_STATE, false);
        // Magazine ids and both social sessions are cleared, so the next user does not inherit
        // them.
        MagazineResInfo.getInstance().clearIds();

        logoutFacebook();
        logoutTwitter();

        onDialogDismiss();
        // Runs after the login state is cleared, so the isUserLoggedIn check inside it sees the
        // logged-out state.
        whenInThisDeviceFragmentNavigateNewsstand();

        Fragment fragment = getFragmentManager().findFragmentByTag("content");

        if (fragment != null && fragment instanceof MyLibraryFragment) {
            MyLibraryFragment myLibraryFragment = (MyLibraryFragment) fragment;
            myLibraryFragment.onDialogDismiss();
        }

        // Tells local receivers registered for "filter_update_id_set" to refresh; library data is
        // cleared last.
        Intent intent = new Intent("filter_update_id_set");
        LocalBroadcastManager.getInstance(JaltetixApplication.getContext()).sendBroadcast(intent);

        LibraryManager.getInstance().clearAllData();

    }

    private void whenInThisDeviceFragmentNavigateNewsstand() {
        // Leaves the on-this-device screen (id 3) for the newsstand only when no user is logged in
        // any more.
        if (selectedMenuItemId == 3 && !SharedPreferenceUtils.isUserLoggedIn()) {
            selectedMenuItemId = 4;
            mNavigationTopAdapter.selectMenuById(selectedMenuItemId);
            navigateToNewsstand();
        }
    }

    private void logoutFacebook() {
        // The Facebook login manager is only called when the SDK has been initialized.
        if (FacebookSdk.isInitialized())
            LoginManager.getInstance().logOut();
    }

    private void logoutTwitter() {
        // Blanks the stored Twitter token and secret and clears the logged-in flag in the default
        // shared preferences, then resets the Twitter helper.
        SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(JaltetixApplication.getContext()).edit();
        preferences.putString(TwitterConstants.PREFERENCE_TWITTER_OAUTH_TOKEN, "");
        preferences.putString(TwitterConstants.PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET, "");
        preferences.putBoolean(TwitterConstants.PREFERENCE_TWITTER_IS_LOGGED_IN, false);
        preferences.apply();
        TwitterUtils.getInstance().reset();

    }

    private void switchFragment(Fragment receiverFragment) {
        // Returns when the fragment is detached; otherwise the host must be a
        // FragmentChangeActivity, and the tag "content" is what every lookup here relies on.
        if (getContext() == null) return;
        ((FragmentChangeActivity) getContext()).switchContent(receiverFragment, R.id.content_frame, "content");
    }

    private void showLogoutDialog() {
        // Closes the sliding menu and records the logout type before the prompt is shown, so that
        // the approval reaches logout().
        FragmentChangeActivity activity = (FragmentChangeActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.getSlidingMenu().showContent(false);
        mDialogStartType = KEY_LOGOUT;
        new MessageDialogFragment()
                .setDialogType(JaltetixConsts.BLUE_DIALOG)
                .setTitle(getResources().getString(R.string.menu_logout))
                .setDescription(getResources().getString(R.string.logout_message_user))
                .setUniqueTag(getClass().getCanonicalName())
                .setOnPromptDialogListener(this)
                .setFirstButtonText(getString(R.string.no))
                .setSecondButtonText(getString(R.string.yes))
                .showDialog(activity.getSupportFragmentManager());
    }

    private void showLoginFragment() {
        LoginFragment loginFragment = LoginFragment.newFragment();
        // Login dismissals are reported back here, so onDialogDismiss can refresh the current
        // library or issues screen.
        loginFragment.setDialogDismissListener(this);
        ((FragmentChangeActivity) getActivity()).addDialogFragment(loginFragment, LOGIN_DIRECTION, true);
    }

    private void showCreateAccount() {
        CreateAccountFragment createAccountFragment = CreateAccountFragment.newFragment();
        ((FragmentChangeActivity) getActivity()).addDialogFragment(createAccountFragment, CREATE_ACCOUNT_DIRECTION, true);
    }

    private void showChangePassword() {
        ChangePasswordFragment changePasswordFragment = ChangePasswordFragment.getInstance();
        ((FragmentChangeActivity) getActivity()).addDialogFragment(changePasswordFragment, 0, true);
    }

    private void showNotificationSettingsDialog() {
        // When notifications are blocked for the app at system level, a prompt leading to system
        // settings is shown instead of the in-app settings screen.
        if (!NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
            showEnableNotificationMsg();
            return;
        }
        NotificationSettingsFragment notificationSettingsFragment = NotificationSettingsFragment.newFragment();
        ((FragmentChangeActivity) getActivity()).addDialogFragment(notificationSettingsFragment, 0, true);
    }

    private void showEnableNotificationMsg() {
        mDialogStartType = KEY_DIALOG_NOTIFICATION;
        // Puts the app name in place of the literal "%s" by plain string replacement, not by
        // format.
        String message = getString(R.string.message_enable_push_notifications).replace("%s", getString(R.string.app_name));

        new MessageDialogFragment()
                .setDialogType(JaltetixConsts.BLUE_DIALOG)
                .setTitle(getString(R.string.action_required))
                .setDescription(message)
                .setFirstButtonText(getString(R.string.cancel))
                .setSecondButtonText(getString(R.string.go_to_settings))
                .setUniqueTag(getClass().getCanonicalName())
                .setOnPromptDialogListener(this)
                .showDialog(getActivity().getSupportFragmentManager());
    }

    private void showAboutDialog() {
        AboutFragment aboutFragment = AboutFragment.getInstance();
        ((FragmentChangeActivity) getActivity()).addDialogFragment(aboutFragment, 0, true);
    }

    /**
     * Shared by the no-connection dialog's retry and by the restore-purchases click; startSetup is
     * only called while connected.
     */
    @Override
    public void onReTry() {
        if (NetworkUtils.isConnected()) {
            startSetup();
        } else {
            showNoConnectionDialog();
        }

    }

    private boolean isSocialLogin() {
        // Only the exact stored strings "Facebook" and "Twitter" count as a social login.
        return mLoginType.equals("Facebook") || mLoginType.equals("Twitter");
    }

    @Override
    public void onDismiss() {
        // Opens the library only when the host activity implements IShowLibrary.
        if (getActivity() instanceof IShowLibrary) {
            ((IShowLibrary) getActivity()).navigateToLibrary();
        }
    }

    public void selectedMenuPositionToOnThisDevice() {
        // Moves only the highlight to id 3; selectedMenuItemId and the content screen stay as they
        // are, so a saved state keeps the earlier id.
        mNavigationTopAdapter.selectMenuById(3);
        mNavigationTopAdapter.notifyDataSetChanged();
    }

}
