/*
 * Drives FragmentChangeActivity's navigation menu against the server that TestSupport starts and
 * the test billing client. Top rows swap the fragment tagged "content" and move the highlight. The
 * settings list beneath them changes with the login flags kept through SharedPreferenceUtils.
 * Settings items open pages that TestSupport.dialogPage reads, and the logout, notification and
 * restore flows are checked through their dialogs, toasts, and what the server stored under
 * "restored." plus a user or guest token. Owned purchases and the LibraryManager singleton outlive
 * a single test, so tearDown clears both.
 */
package com.jaltetix.fragment;

import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.jaltetix.R;
import com.jaltetix.TestSupport;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.data.common.navmenu.NavigationMenuModel.MenuKey;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.fragment.library.mylibrary.MyLibraryFragment;
import com.jaltetix.fragment.library.thisdevice.OnThisDeviceFragment;
import com.jaltetix.fragment.settings.AboutFragment;
import com.jaltetix.fragment.settings.ChangePasswordFragment;
import com.jaltetix.fragment.settings.CreateAccountFragment;
import com.jaltetix.fragment.settings.LoginFragment;
import com.jaltetix.fragment.settings.NotificationSettingsFragment;
import com.jaltetix.manager.LibraryManager;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen and its navigation menu, as a user drives them from the start.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationMenuFragmentTest {
    /**
     * Settings keys expected, in menu order, when nobody is logged in; a guest user sees the same
     * list.
     */
    private static final List<MenuKey> LOGGED_OUT = Arrays.asList(MenuKey.LOGIN, MenuKey.CREATE_ACCOUNT,
            MenuKey.NOTIFICATION_SETTINGS, MenuKey.RESTORE_PURCHASES, MenuKey.ABOUT);
    /**
     * Settings keys for an email login: change password replaces login and create account, and
     * logout comes last.
     */
    private static final List<MenuKey> LOGGED_IN = Arrays.asList(MenuKey.CHANGE_PASSWORD,
            MenuKey.NOTIFICATION_SETTINGS, MenuKey.RESTORE_PURCHASES, MenuKey.ABOUT, MenuKey.LOGOUT);

    private FragmentChangeActivity mActivity;

    @Before
    public void setUp() {
        TestSupport.server();
        mActivity = Robolectric.setupActivity(FragmentChangeActivity.class);
        // Runs pending main-looper work so the menu and first content are in place before each
        // test.
        TestSupport.idle();
    }

    @After
    public void tearDown() throws InterruptedException {
        // A list still reloading (as after a login) gets its answer here, not in the next test.
        Thread.sleep(200);
        TestSupport.idle();
        // Owned purchases are static test state on the billing client, so a later restore would
        // find them unless cleared here.
        BillingClient.clearOwnedPurchasesForTest();
        LibraryManager.getInstance().clearAllData();
    }

    private RecyclerView list(int id) {
        return mActivity.findViewById(id);
    }

    private boolean highlighted(int row) {
        // A row counts as highlighted when its ColorDrawable background has any non-zero color.
        return ((ColorDrawable) list(R.id.rv_main).getChildAt(row).getBackground()).getColor() != 0;
    }

    private Fragment content() {
        return mActivity.getSupportFragmentManager().findFragmentByTag("content");
    }

    private AlertDialog prompt() {
        // The confirmation dialog is a MessageDialogFragment added under NavigationMenuFragment's
        // canonical class name.
        return (AlertDialog) ((MessageDialogFragment) mActivity.getSupportFragmentManager()
                .findFragmentByTag(NavigationMenuFragment.class.getCanonicalName())).getDialog();
    }

    private void logIn(String provider) {
        // Writes the login preferences directly instead of logging in through the server; the
        // provider value decides whether change password is offered.
        SharedPreferenceUtils.storeBooleanInPreference("LOGIN_STATE", true);
        SharedPreferenceUtils.storeStringInPreference("LOGIN_PROVIDE", provider);
    }

    @Test
    public void topItemsSwitchTheContentAndMoveTheHighlight() {
        assertTrue(content() instanceof IssuesFragment);
        // Rows 2, 3 and 1 are visited in turn, ending on the issues list the activity starts with.
        // The modulo check confirms the row visited next is not highlighted: at i=0 row 3 is
        // checked, and at i=2 it wraps to row 2.
        int[] rows = {2, 3, 1};
        Class<?>[] screens = {MyLibraryFragment.class, OnThisDeviceFragment.class, IssuesFragment.class};
        for (int i = 0; i < rows.length; i++) {
            TestSupport.openMenu(mActivity);
            list(R.id.rv_main).getChildAt(rows[i]).performClick();
            TestSupport.idle();
            assertEquals(screens[i], content().getClass());
            assertTrue(highlighted(rows[i]));
            assertFalse(highlighted(rows[(i + 1) % rows.length]));
        }
    }

    @Test
    public void settingsListFollowsTheLoginState() {
        TestSupport.openMenu(mActivity);
        assertEquals(LOGGED_OUT, TestSupport.settingKeys(mActivity));
        // A guest flag alone keeps the logged-out settings but changes the header row to Guest.
        SharedPreferenceUtils.putExistsGuestUser(true);
        TestSupport.openMenu(mActivity);
        assertEquals(LOGGED_OUT, TestSupport.settingKeys(mActivity));
        assertEquals("Guest", ((TextView) list(R.id.rv_main).getChildAt(0)).getText().toString());
        logIn("Email");
        TestSupport.openMenu(mActivity);
        assertEquals(LOGGED_IN, TestSupport.settingKeys(mActivity));
        // With the Facebook provider, the change-password item must be absent even though the user
        // is logged in.
        logIn("Facebook");
        TestSupport.openMenu(mActivity);
        assertFalse(TestSupport.settingKeys(mActivity).contains(MenuKey.CHANGE_PASSWORD));
    }

    @Test
    public void settingsItemsOpenTheirScreens() {
        MenuKey[] keys = {MenuKey.LOGIN, MenuKey.CREATE_ACCOUNT, MenuKey.NOTIFICATION_SETTINGS, MenuKey.ABOUT};
        Class<?>[] screens = {LoginFragment.class, CreateAccountFragment.class, NotificationSettingsFragment.class, AboutFragment.class};
        for (int i = 0; i < keys.length; i++) {
            // Each page is opened from the menu, then removed through the activity so the next key
            // starts with no dialog page.
            TestSupport.clickSetting(mActivity, keys[i]);
            assertEquals(screens[i], TestSupport.dialogPage(mActivity).getClass());
            mActivity.removeDialogFragment();
            TestSupport.idle();
            assertNull(TestSupport.dialogPage(mActivity));
        }
        // Change password appears only for an email login, so it is checked after the logged-out
        // keys.
        logIn("Email");
        TestSupport.clickSetting(mActivity, MenuKey.CHANGE_PASSWORD);
        assertTrue(TestSupport.dialogPage(mActivity) instanceof ChangePasswordFragment);
    }

    @Test
    public void notificationsOffPromptAndApprovalOpensTheSystemSettings() {
        // With notifications disabled at system level, the setting shows a prompt instead of
        // opening its page.
        shadowOf((NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        TestSupport.clickSetting(mActivity, MenuKey.NOTIFICATION_SETTINGS);
        assertNull(TestSupport.dialogPage(mActivity));
        prompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // Approving the prompt must start the system's per-app notification settings screen.
        assertEquals("com.android.settings.Settings$AppNotificationSettingsActivity",
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggingInThroughTheLoginScreenShowsTheLoggedInMenu() throws Exception {
        // Creates the account on the test server synchronously, so the login form below has a
        // matching email and password.
        new RemoteApiManager().createAccount("Ann", "ann@example.com", "secret").execute();
        TestSupport.clickSetting(mActivity, MenuKey.LOGIN);
        ((EditText) TestSupport.dialogPage(mActivity).getView().findViewById(R.id.et_email)).setText("ann@example.com");
        ((EditText) TestSupport.dialogPage(mActivity).getView().findViewById(R.id.et_password)).setText("secret");
        TestSupport.dialogPage(mActivity).getView().findViewById(R.id.btn_submit).performClick();
        // The login completes asynchronously, so the test waits for the stored login flag and then
        // idles to let the dialog close.
        TestSupport.await(SharedPreferenceUtils::isUserLoggedIn);
        TestSupport.idle();
        assertNull(TestSupport.dialogPage(mActivity));
        TestSupport.openMenu(mActivity);
        assertEquals(LOGGED_IN, TestSupport.settingKeys(mActivity));
        // The header row then greets the account by the name it was created with.
        assertEquals("Logged in as Ann", ((TextView) list(R.id.rv_main).getChildAt(0)).getText().toString());
    }

    @Test
    public void logoutAsksFirstAndYesLogsOut() {
        logIn("Email");
        LibraryManager.getInstance().addMagazineIds(Collections.singletonList("m1"));
        TestSupport.clickSetting(mActivity, MenuKey.LOGOUT);
        // The negative button must leave the login and library untouched; only the positive one
        // logs out and drops the unlocked m1.
        prompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertTrue(SharedPreferenceUtils.isUserLoggedIn());
        TestSupport.clickSetting(mActivity, MenuKey.LOGOUT);
        prompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertFalse(SharedPreferenceUtils.isUserLoggedIn());
        assertFalse(LibraryManager.getInstance().contains("m1"));
        TestSupport.openMenu(mActivity);
        assertEquals(LOGGED_OUT, TestSupport.settingKeys(mActivity));
    }

    private String restoreOwning(String sku) {
        // Registers an owned purchase for the given SKU before starting the restore, then waits
        // for the first toast and returns its text.
        BillingClient.addOwnedPurchaseForTest(new Purchase(sku, "token"));
        TestSupport.clickSetting(mActivity, MenuKey.RESTORE_PURCHASES);
        TestSupport.await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private String token(String email) throws Exception {
        // Creates an account on the test server and returns the token from its response body.
        return new RemoteApiManager().createAccount("Ann", email, "secret").execute().body().getToken();
    }

    @Test
    public void restoreWithNothingOwnedFails() {
        TestSupport.clickSetting(mActivity, MenuKey.RESTORE_PURCHASES);
        // The sliding menu is expected to be closed after the click, even when nothing is owned.
        assertFalse(mActivity.getSlidingMenu().isMenuShowing());
        assertEquals("No purchases to restore.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreOfAnExistingUserUnlocksTheIssue() throws Exception {
        String token = token("restore@example.com");
        SharedPreferenceUtils.storeStringInPreference(SharedPreferenceUtils.USER_TOKEN, token);
        assertEquals("Your purchases have been restored.", restoreOwning("com.jaltetix.jaltetix.single.m1"));
        assertTrue(LibraryManager.getInstance().contains("m1"));
        // The server keeps the restored SKU under "restored." plus the token sent with the
        // request, so this proves the stored user token was used.
        assertEquals("com.jaltetix.jaltetix.single.m1", TestSupport.server().get("restored." + token));
    }

    @Test
    public void restoreWithoutGuestDataCreatesTheGuestFirst() {
        // With no user token or guest id stored, restore must first create a guest and send its
        // id; the subscription is expected at least to unlock m2.
        assertEquals("Your purchases have been restored.", restoreOwning("com.jaltetix.jaltetix.subscription.all"));
        String guest = SharedPreferenceUtils.loadStringFromPreference(SharedPreferenceUtils.GUEST_ID);
        assertEquals("com.jaltetix.jaltetix.subscription.all", TestSupport.server().get("restored." + guest));
        assertTrue(LibraryManager.getInstance().contains("m2"));
    }

    @Test
    public void restoreWithGuestDataSetsTheGuestFlag() throws Exception {
        // A guest created beforehand has its token stored as the guest id, so restore must reuse
        // it and set the guest flag.
        String guest = new RemoteApiManager().createGuest().execute().body().getToken();
        SharedPreferenceUtils.storeStringInPreference(SharedPreferenceUtils.GUEST_ID, guest);
        assertEquals("Your purchases have been restored.", restoreOwning("com.jaltetix.jaltetix.single.m2"));
        assertTrue(SharedPreferenceUtils.isExistsGuestUser());
        assertEquals("com.jaltetix.jaltetix.single.m2", TestSupport.server().get("restored." + guest));
    }

    @Test
    public void failedGuestCreationRestoresNothing() throws Exception {
        // With the server stopped, guest creation fails. The half-second sleep and idle give the
        // failed call time to report back before the server is started again.
        TestSupport.stopServer();
        BillingClient.addOwnedPurchaseForTest(new Purchase("com.jaltetix.jaltetix.single.m1", "token"));
        TestSupport.clickSetting(mActivity, MenuKey.RESTORE_PURCHASES);
        Thread.sleep(500);
        TestSupport.idle();
        TestSupport.server();
        // A failed guest creation must show no toast and store no guest data.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(SharedPreferenceUtils.isExistsGuestUserData());
    }

    @Test
    public void offlineRestoreOffersRetry() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivityManager.getActiveNetworkInfo();
        // A null active network makes restore show the no-connection dialog. The network is put
        // back before retry is tapped, so the retry can reach the server.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        TestSupport.clickSetting(mActivity, MenuKey.RESTORE_PURCHASES);
        NoConnectionDialog dialog = (NoConnectionDialog) mActivity.getSupportFragmentManager().findFragmentByTag(NoConnectionDialog.TAG);
        shadowOf(connectivityManager).setActiveNetworkInfo(online);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // The retried restore finds nothing owned and shows the same toast as an online restore.
        assertEquals("No purchases to restore.", ShadowToast.getTextOfLatestToast());
    }
}
