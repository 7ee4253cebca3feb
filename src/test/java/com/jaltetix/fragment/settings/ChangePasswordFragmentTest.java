/*
 * Robolectric tests of the change-password screen that check both what the screen reports and what
 * the server then accepts. setUp calls TestSupport.server(), creates a fresh account whose
 * password is "old", and stores its token and login state. It then opens the activity and
 * navigates to the change-password page. Each test fills the three fields and submits, reads the
 * message of the prompt found under TAG, and then logs in with the old or new password to see
 * whether the change was stored.
 */
package com.jaltetix.fragment.settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jaltetix.R;
import com.jaltetix.TestSupport;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.data.common.navmenu.NavigationMenuModel.MenuKey;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordFragmentTest {
    /**
     * Prompts are looked up by this tag, so the tests only see dialogs shown under the fragment's
     * canonical class name.
     */
    private static final String TAG = ChangePasswordFragment.class.getCanonicalName();

    private FragmentChangeActivity mActivity;
    private ChangePasswordFragment mFragment;
    private String mEmail;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // A random address gives each test a new account even where the server keeps accounts
        // between runs.
        mEmail = UUID.randomUUID() + "@example.com";
        // Every test relies on "old" being the current password; a failed call leaves body() null
        // and setUp fails.
        String token = new RemoteApiManager().createAccount("Ann", mEmail, "old").execute().body().getToken();
        // Both preferences are written before setupActivity, so they are in place when the
        // activity starts.
        SharedPreferenceUtils.storeStringInPreference(SharedPreferenceUtils.USER_TOKEN, token);
        SharedPreferenceUtils.storeBooleanInPreference(SharedPreferenceUtils.LOGIN_STATE, true);
        mActivity = Robolectric.setupActivity(FragmentChangeActivity.class);
        TestSupport.clickSetting(mActivity, MenuKey.CHANGE_PASSWORD);
        // The cast fails if the page opened by the settings click is not a ChangePasswordFragment.
        mFragment = (ChangePasswordFragment) TestSupport.dialogPage(mActivity);
    }

    private View view(int id) {
        return mFragment.getView().findViewById(id);
    }

    /**
     * Fills the form, submits it and answers the message of the prompt that follows.
     */
    private String submit(String current, String newPassword, String retyped) {
        ((EditText) view(R.id.et_current_password)).setText(current);
        ((EditText) view(R.id.et_new_password)).setText(newPassword);
        ((EditText) view(R.id.et_retype_new_password)).setText(retyped);
        view(R.id.btn_submit).performClick();
        // The test waits for the prompt instead of reading it at once, since it may only appear
        // after the server replies.
        TestSupport.await(() -> TestSupport.prompt(mFragment.getFragmentManager(), TAG) != null);
        AlertDialog prompt = TestSupport.prompt(mFragment.getFragmentManager(), TAG);
        String message = TestSupport.message(prompt);
        // Answering and then idling lets whatever follows the prompt run, such as the screen
        // closing, before the caller asserts.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        return message;
    }

    private boolean login(String password) throws Exception {
        // True only if the server accepts this password for the account right now.
        return new RemoteApiManager().login(mEmail, password).execute().body().isSuccess();
    }

    @Test
    public void aValidChangeIsStoredAndItsSuccessClosesTheScreen() throws Exception {
        assertEquals("Your password has been changed.", submit("old", "new", "new"));
        // The page only closes once the success prompt has been answered.
        assertNull(TestSupport.dialogPage(mActivity));
        assertTrue(login("new"));
        assertFalse(login("old"));
    }

    @Test
    public void theFormIsCheckedInOrderAndSendsNothingWhenWrong() throws Exception {
        // Each line leaves an earlier field wrong along with later ones, so the expected message
        // proves the earlier check wins; for example, an empty current password beats the
        // mismatch.
        assertEquals("Please enter your current password.", submit("", "", "x"));
        assertEquals("Please enter a new password.", submit("old", "", "x"));
        assertEquals("The new passwords do not match.", submit("old", "new", "other"));
        // The old password still working shows that none of the rejected forms changed it.
        assertTrue(login("old"));
    }

    @Test
    public void aRefusedChangeShowsTheServersMessage() throws Exception {
        // The text comes from the server's refusal, not from a local check.
        assertEquals("The current password is wrong.", submit("wrong", "new", "new"));
        assertTrue(login("old"));
    }

    @Test
    public void offlineShowsTheNoInternetDialog() {
        // A null active network makes the device look offline to the app.
        shadowOf((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The input is valid, so only the lost connection can cause this dialog.
        assertEquals("Please check your internet connection and try again.", submit("old", "new", "new"));
    }

    @Test
    public void doneOnTheLastFieldSubmits() {
        ((EditText) view(R.id.et_current_password)).setText("old");
        ((EditText) view(R.id.et_new_password)).setText("new");
        ((EditText) view(R.id.et_retype_new_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestSupport.await(() -> TestSupport.prompt(mFragment.getFragmentManager(), TAG) != null);
        assertEquals("The new passwords do not match.", TestSupport.message(TestSupport.prompt(mFragment.getFragmentManager(), TAG)));
    }
}
