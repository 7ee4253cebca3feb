/*
 * Helpers for Robolectric tests: a lazily started stub server whose data folder outlives restarts,
 * loops that advance the main looper, and lookups into the view tree, the sliding menu, the
 * settings dialog, alert prompts and the reader's spreads. Server and folder are static and so
 * shared by all tests in the JVM; stopServer nulls the server, and the next server() call starts a
 * new one on the same folder.
 */
package com.jaltetix;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.adapter.navigation.NavigationBottomAdapter;
import com.jaltetix.data.common.navmenu.NavigationMenuModel.MenuKey;
import com.jaltetix.fragment.settings.DialogManagerFragment;
import com.jaltetix.stubs.StubApiServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the stub API server on the app's port, and waiting on the main looper.
 */
public final class TestSupport {
    /**
     * Null until server() first runs, and null again after stopServer.
     */
    private static StubApiServer sServer;
    /**
     * Created once per JVM and never reset, so each restarted server reuses it.
     */
    private static File sDataFolder;

    /**
     * The server, started when needed; a restarted one keeps the data of the one before.
     */
    public static synchronized StubApiServer server() {
        if (sServer == null) {
            try {
                if (sDataFolder == null) {
                    File folder = Files.createTempDirectory("stub-data").toFile();
                    // At JVM exit store.properties is removed first, because File.delete removes
                    // only an empty directory; the folder goes away only if that file was its sole
                    // content.
                    Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                        new File(folder, "store.properties").delete();
                        folder.delete();
                    }));
                    sDataFolder = folder;
                }
                // Starts on the fixed default port, so only one server per JVM can be listening at
                // a time.
                sServer = StubApiServer.start(StubApiServer.DEFAULT_PORT, sDataFolder);
            } catch (IOException e) {
                // The checked IOException is wrapped, so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
        return sServer;
    }

    public static synchronized void stopServer() {
        // Calls server() first, so stopping when none is running starts one and then stops it.
        server().stop();
        sServer = null;
    }

    /**
     * Runs the main looper, with its clock, until the condition holds or 10 s have passed.
     */
    public static void await(BooleanSupplier condition) {
        // Wall-clock deadline of 10 s from now.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round advances the paused looper's clock by 50 ms and runs the tasks that come
            // due; the 20 ms sleep gives background threads, such as network calls, real time to
            // finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Fails the test when the deadline passes with the condition still false; a condition that
        // holds from the start returns at once.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    public static void idle() {
        // Advances looper time by 500 ms, running posted tasks and delayed ones that come due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * The texts of the shown views under the root, in order.
     */
    public static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out; buttons and edit fields count too, being TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void openMenu(FragmentChangeActivity activity) {
        // Closing an open menu first makes the following toggle always leave the menu open.
        if (activity.getSlidingMenu().isMenuShowing()) {
            activity.toggle();
        }
        activity.toggle();
        idle();
    }

    public static List<MenuKey> settingKeys(FragmentChangeActivity activity) {
        // Keys in adapter order, which the click helper uses as row positions.
        NavigationBottomAdapter adapter = (NavigationBottomAdapter) ((RecyclerView) activity.findViewById(R.id.rv_settings)).getAdapter();
        List<MenuKey> keys = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            keys.add(adapter.getItem(i).getKey());
        }
        return keys;
    }

    public static void clickSetting(FragmentChangeActivity activity, MenuKey key) {
        // The key's adapter index is used as the child index, which holds only while the rows are
        // attached from position 0 on; an unknown key gives -1, and getChildAt returns null.
        openMenu(activity);
        ((RecyclerView) activity.findViewById(R.id.rv_settings)).getChildAt(settingKeys(activity).indexOf(key)).performClick();
        idle();
    }

    /**
     * The screen shown in the settings dialog, or null when none is.
     */
    public static Fragment dialogPage(FragmentChangeActivity activity) {
        // The settings dialog sits under the tag "dialog"; its current screen is the fragment in
        // its child manager's dialog_container.
        DialogManagerFragment dialog = (DialogManagerFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        return dialog == null ? null : dialog.getChildFragmentManager().findFragmentById(R.id.dialog_container);
    }

    /**
     * The prompt shown under the tag, e.g. a MessageDialogFragment's.
     */
    public static AlertDialog prompt(FragmentManager fragmentManager, String tag) {
        DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag(tag);
        // Null when no fragment has the tag; the cast requires the fragment's dialog to be an
        // AlertDialog.
        return dialogFragment == null ? null : (AlertDialog) dialogFragment.getDialog();
    }

    public static String message(AlertDialog dialog) {
        // Reads the standard android.R.id.message view that AlertDialog fills with its message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    public static void clickToolbarNavigation(View root) {
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        // Clicks every ImageButton that is a direct child of the toolbar, then idles so the click
        // takes effect.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /**
     * The views of the type in the tree under the root, in order.
     */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first with the parent before its children, so of two nested matches the outer one
        // comes first.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * The reader, started as the list starts it, on the server's magazine at the index.
     */
    public static ActivityController<MagazineViewerActivity> launchReader(int index) throws IOException {
        // Makes sure the server is up before the synchronous fetch below.
        server();
        // Fetches the magazine list synchronously and passes the chosen entry as the extra; an
        // index past the list's end throws.
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), MagazineViewerActivity.class)
                .putExtra(MagazineViewerActivity.KEY_MAGAZINE_MOBILE_FULL, new RemoteApiManager().getMagazines().execute().body().get(index));
        // setup takes the reader through create, start, post-create, resume and visible.
        ActivityController<MagazineViewerActivity> controller = Robolectric.buildActivity(MagazineViewerActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * The Transformer of the reader's spread, or null before it is built.
     */
    public static com.jaltetix.reader.Transformer transformer(MagazineViewerActivity reader, int spread) {
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<item id>, so this finds
        // the spread only once its page exists and only if item ids equal positions.
        Fragment page = reader.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + spread);
        List<com.jaltetix.reader.Transformer> found = find(page.getView(), com.jaltetix.reader.Transformer.class);
        // The first Transformer found in the page's view tree.
        return found.isEmpty() ? null : found.get(0);
    }
}
