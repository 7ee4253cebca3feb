/*
 * Tests the elements laid over reader pages. It covers hotspot geometry built from JSON,
 * visibility and the highlight animation, hotspot links, the feedback form's checks and sending,
 * and the shout box's polling and comment flow, including the tablet frame over a blurred
 * snapshot. setUp launches the reader on magazine 0 and keeps its controller, so tests can pause
 * and resume it around results. showSpread moves the pager before elements are looked up inside
 * that spread's Transformer. The TestSupport server keeps feedback and shout-box data as keyed
 * strings that the tests read directly.
 */
package com.jaltetix.designElements;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.jaltetix.R;
import com.jaltetix.TestSupport;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.data.magazinedata.activedata.plugins.FeedbackPluginData;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.customview.customfont.CustomFontButton;
import com.jaltetix.designElements.plugins.feedback.FeedBackPlugin;
import com.jaltetix.designElements.plugins.shoutBox.LeaveCommentActivity;
import com.jaltetix.designElements.plugins.shoutBox.ShoutBoxPlugin;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.reader.tileView.widgets.ScalingLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The design elements on the pages of the reader: placement, visibility, hotspots, the feedback
 * form and the shout box.
 */
@RunWith(RobolectricTestRunner.class)
public class DesignElementsTest {
    /**
     * Kept besides the activity so tests can pause and resume the reader while results arrive.
     */
    private ActivityController<MagazineViewerActivity> mController;
    private MagazineViewerActivity mReader;

    @Before
    public void setUp() throws Exception {
        mController = TestSupport.launchReader(0);
        mReader = mController.get();
    }

    private void showSpread(int spread) {
        ((ViewPager) mReader.findViewById(R.id.view_pager)).setCurrentItem(spread);
        // The looper is drained twice after the switch, so that tasks posted during the first
        // drain are run as well.
        TestSupport.idle();
        TestSupport.idle();
    }

    private <T extends MediaElement> T element(int spread, Class<T> type) {
        // Takes the first element of the type in the spread. An empty result makes get(0) throw.
        return TestSupport.find(TestSupport.transformer(mReader, spread), type).get(0);
    }

    /**
     * Builds a HotspotElement outside the reader from JSON. The mask gives three corner points,
     * spanning x from 100 to 700 and y from 60 to 540. A page width of 800 zoomed to 1600 doubles
     * every size.
     */
    private static MediaElement hotspot(String matrix, int pageIndex) {
        ActiveDataParent data = new Gson().fromJson("{matrix: '" + matrix + "', mask: '100,540,100,60,700,60', pageIndex: "
                + pageIndex + ", link: 'page://4'}", ActiveDataParent.class);
        return new HotspotElement(RuntimeEnvironment.getApplication(), data,
                new MediaElement.SizeDetailBox().setPageWidth(800).setPageZoomWidth(1600));
    }

    @Test
    public void elementsArePlacedByMarginsOrBySkew() {
        MediaElement plain = hotspot("1.5,1,0,0,400,300", 2);
        ScalingLayout.LayoutParams params = (ScalingLayout.LayoutParams) plain.getLayoutParams();
        // Width 1800 is the mask width 600 × the first matrix value 1.5 × zoom 2. Height 960 is
        // 480 × 1 × 2.
        assertEquals(1800, plain.getRealWidth());
        assertEquals(960, plain.getRealHeight());
        assertEquals(1600, params.leftMargin);
        assertEquals(120, params.topMargin);

        MediaElement skewed = hotspot("1,1,0.5,0,400,300", 1);
        // With a non-zero third matrix value, the test checks the element's draw-area rect instead
        // of its margins.
        assertEquals(new Rect(200, -180, 1400, 1380), skewed.getCurrentElementDrawAreaRect());
    }

    @Test
    public void elementsShowWithTheirPageAndAHighlightPulses() throws Exception {
        showSpread(2);
        HotspotElement hotspot = element(2, HotspotElement.class);
        // The element counts as visible while its spread is current and hidden once another spread
        // is shown. Its state field is read directly.
        assertTrue(hotspot.mElementVisibilityState);
        showSpread(1);
        assertFalse(hotspot.mElementVisibilityState);

        MediaElement highlight = hotspot("1,1,0,0,400,300", 1);
        // The animator is private, so the test reads it through reflection.
        Field animatorSet = HighLightMediaElement.class.getDeclaredField("mAnimatorSet");
        animatorSet.setAccessible(true);
        assertFalse(((Animator) animatorSet.get(highlight)).isStarted());
        // An area that covers the element starts the pulse.
        highlight.findElementsForActivate(new Rect(0, 0, 2000, 2000));
        assertTrue(((Animator) animatorSet.get(highlight)).isStarted());
        // A bare highlight element without data must also get through findElementsForActivate; it
        // is only checked for not throwing.
        new HighLightMediaElement(mReader) {
            @Override
            protected void onHighLightMediaClick(int xCoordinate, int yCoordinate) {
            }
        }.findElementsForActivate(new Rect(0, 0, 2000, 2000));
    }

    @Test
    public void hotspotTapsFollowTheirLinks() {
        showSpread(1);
        HotspotElement jump = element(1, HotspotElement.class);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point make a tap. The link on spread 1's hotspot moves the
        // pager to spread 2.
        jump.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        jump.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        TestSupport.idle();
        assertEquals(2, ((ViewPager) mReader.findViewById(R.id.view_pager)).getCurrentItem());

        // A click on spread 2's first hotspot starts PopupVimeoImpl, with the link's id in the
        // "imageUrl" extra.
        TestSupport.find(TestSupport.transformer(mReader, 2), HotspotElement.class).get(0).clickEvent(0, 0);
        Intent video = shadowOf(mReader).getNextStartedActivity();
        assertEquals(PopupVimeoImpl.class.getName(), video.getComponent().getClassName());
        assertEquals("76979871", video.getStringExtra("imageUrl"));
    }

    private void fillAndSend(FeedBackPlugin plugin, String name, String email, String feedback) {
        // The form's three EditTexts are taken in order as name, e-mail and feedback.
        List<EditText> fields = TestSupport.find(plugin, EditText.class);
        fields.get(0).setText(name);
        fields.get(1).setText(email);
        fields.get(2).setText(feedback);
        plugin.findViewById(R.id.feedback_submit_btn).performClick();
        TestSupport.idle();
    }

    /**
     * The message of the prompt that the form's check showed, which is then closed.
     */
    private String submitFeedback(FeedBackPlugin plugin, String name, String email, String feedback) {
        fillAndSend(plugin, name, email, feedback);
        // The prompt is found by the dialog fragment's canonical class name, used as its tag.
        AlertDialog prompt = TestSupport.prompt(mReader.getSupportFragmentManager(), MessageDialogFragment.class.getCanonicalName());
        String message = TestSupport.message(prompt);
        // Dismissed, so that the next submit's prompt is the only one found.
        prompt.dismiss();
        TestSupport.idle();
        return message;
    }

    private boolean noConnectionShown() {
        List<String> texts = new ArrayList<>();
        // Collects every text under the decor view, so the message is found wherever in the window
        // it shows.
        TestSupport.collectTexts(mReader.getWindow().getDecorView(), texts);
        return texts.contains("Please check your internet connection and try again.");
    }

    @Test
    public void feedbackIsCheckedInOrderAndSentToTheServer() {
        showSpread(1);
        FeedBackPlugin plugin = element(1, FeedBackPlugin.class);
        // The checks run in order: name, e-mail, e-mail format, feedback. Each call fills in the
        // previous gap and meets the next message.
        assertEquals("Please enter your name.", submitFeedback(plugin, "", "", ""));
        assertEquals("Please enter your e-mail.", submitFeedback(plugin, "Ann", "", ""));
        assertEquals("Please enter a valid e-mail.", submitFeedback(plugin, "Ann", "ann", ""));
        assertEquals("Please enter your feedback.", submitFeedback(plugin, "Ann", "ann@example.com", ""));
        // No failed check reached the server, so no feedback counter exists yet.
        assertNull(TestSupport.server().get("feedback.fb1.count"));

        fillAndSend(plugin, "Ann", "ann@example.com", "Great issue");
        TestSupport.await(() -> TestSupport.prompt(mReader.getSupportFragmentManager(), MessageDialogFragment.class.getCanonicalName()) != null);
        // The server keeps each submission under "feedback.fb1." plus its count, as comma-joined
        // fields ending with name, e-mail and text.
        assertEquals("101,editor@example.com,1,Ann,ann@example.com,Great issue",
                TestSupport.server().get("feedback.fb1." + TestSupport.server().get("feedback.fb1.count")));
        assertEquals("Thank you for your feedback!", TestSupport.message(
                TestSupport.prompt(mReader.getSupportFragmentManager(), MessageDialogFragment.class.getCanonicalName())));
        // A successful send empties the form.
        assertEquals("", TestSupport.find(plugin, EditText.class).get(0).getText().toString());

        View button = plugin.findViewById(R.id.feedback_submit_btn);
        View form = (View) button.getParent();
        // The form is laid out 100 pixels lower while keeping its height, and the button must
        // still end inside that height.
        form.layout(0, 100, form.getWidth(), 100 + form.getHeight());
        assertTrue(button.getBottom() < form.getHeight());
    }

    @Test
    public void feedbackOfflinePromptsNoConnection() {
        showSpread(1);
        // With no active network, sending shows the no-connection message.
        shadowOf((ConnectivityManager) mReader.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fillAndSend(element(1, FeedBackPlugin.class), "Ann", "ann@example.com", "Great issue");
        assertTrue(noConnectionShown());
    }

    @Test
    public void feedbackTheServerDoesNotTakePromptsNoConnection() {
        showSpread(1);
        // With the server down, the failed request shows the same message. It comes later, so the
        // test waits for it.
        TestSupport.stopServer();
        fillAndSend(element(1, FeedBackPlugin.class), "Ann", "ann@example.com", "Great issue");
        TestSupport.await(this::noConnectionShown);
        // Starts the server again for later tests.
        TestSupport.server();
    }

    @Test
    public void typedFeedbackSurvivesTheElementBeingHiddenAndRebuilt() {
        showSpread(1);
        // Name and feedback are typed, then spread 0 is shown. A new plugin built from the same
        // page data still shows the typed text, so the text outlives the view that held it.
        List<EditText> fields = TestSupport.find(element(1, FeedBackPlugin.class), EditText.class);
        fields.get(0).setText("Ann");
        fields.get(2).setText("Half written");
        showSpread(0);
        MagazineMobileFull magazine = mReader.getIntent().getParcelableExtra(MagazineViewerActivity.KEY_MAGAZINE_MOBILE_FULL);
        FeedBackPlugin rebuilt = new FeedBackPlugin(mReader, (FeedbackPluginData) magazine.getPages().get(1).getActiveData().get(0),
                new MediaElement.SizeDetailBox().setPageWidth(800).setPageZoomWidth(800));
        fields = TestSupport.find(rebuilt, EditText.class);
        assertEquals("Ann", fields.get(0).getText().toString());
        assertEquals("Half written", fields.get(2).getText().toString());
    }

    private static String storedComments() {
        // The comment list for shout box 201, one comment per line; empty when there are none.
        String comments = TestSupport.server().get("shoutbox.201");
        return comments == null ? "" : comments;
    }

    private static void postComment(String name, String text) throws Exception {
        // Posts straight through the API, not through the plugin, so the plugin must fetch the
        // comment by polling.
        new RemoteApiManager().sendShoutboxComment("201", "shoutbox", "201," + name + "," + text + ",0").execute();
    }

    private static int shown(ShoutBoxPlugin plugin) {
        // The number of comments shown is the item count of the plugin's first RecyclerView.
        return TestSupport.find(plugin, RecyclerView.class).get(0).getAdapter().getItemCount();
    }

    /**
     * Taps "leave a comment" and writes the comment in the screen it opens; answers that screen's
     * request and result.
     */
    private Intent[] writeComment(ShoutBoxPlugin plugin, String nickname, String message) {
        // The first CustomFontButton in the plugin opens the comment screen.
        TestSupport.find(plugin, CustomFontButton.class).get(0).performClick();
        Intent request = shadowOf(mReader).getNextStartedActivity();
        // Runs the comment screen on the exact intent the reader started, so its extras reach the
        // screen.
        LeaveCommentActivity screen = Robolectric.buildActivity(LeaveCommentActivity.class, request).setup().get();
        List<EditText> fields = TestSupport.find(screen.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText(nickname);
        fields.get(1).setText(message);
        List<Button> buttons = TestSupport.find(screen.getWindow().getDecorView(), Button.class);
        // The last Button in the screen sends the comment.
        buttons.get(buttons.size() - 1).performClick();
        assertTrue(screen.isFinishing());
        // Both intents are returned so the test can feed the result back to the reader itself.
        return new Intent[]{request, shadowOf(screen).getResultIntent()};
    }

    @Test
    public void theShoutBoxPollsWhileVisibleOnly() throws Exception {
        postComment("Bob", "hello");
        showSpread(1);
        ShoutBoxPlugin plugin = element(1, ShoutBoxPlugin.class);
        // count is taken from the server list after Bob's post. Polling first catches up to it,
        // then to Cy's comment.
        int count = storedComments().split("\n").length;
        TestSupport.await(() -> shown(plugin) == count);
        postComment("Cy", "hi");
        TestSupport.await(() -> shown(plugin) == count + 1);
        // With spread 0 shown, six seconds of looper time pass and Dee's comment is never fetched.
        showSpread(0);
        postComment("Dee", "late");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals(count + 1, shown(plugin));

        // Taken off the window while a poll is on its way: polling stops too.
        showSpread(1);
        TestSupport.await(() -> shown(plugin) == count + 2);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        ((ViewGroup) plugin.getParent()).removeView(plugin);
        postComment("Fay", "gone");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        // A real sleep lets any request already sent come back before the count is checked.
        Thread.sleep(500);
        TestSupport.idle();
        assertEquals(count + 2, shown(plugin));
    }

    @Test
    public void aWrittenCommentReachesTheServerThroughTheReader() throws Exception {
        showSpread(1);
        ShoutBoxPlugin plugin = element(1, ShoutBoxPlugin.class);
        Intent[] comment = writeComment(plugin, "Ann", "nice, really");
        // The request names page 1 and position 1 in the list.
        assertEquals(1, comment[0].getIntExtra("page_num", -1));
        assertEquals(1, comment[0].getIntExtra("pos_list", -1));
        // The result is fed back to the reader, which sends the comment. The server stores it as
        // "name: text".
        shadowOf(mReader).receiveResult(comment[0], Activity.RESULT_OK, comment[1]);
        TestSupport.await(() -> storedComments().endsWith("Ann: nice, really"));
        TestSupport.await(() -> shown(plugin) == storedComments().split("\n").length);
        TestSupport.stopServer();
        assertTrue(storedComments().endsWith("Ann: nice, really"));
    }

    @Test
    public void aCommentWrittenWhileThePageWasAwayIsSentWhenItIsVisibleAgain() {
        showSpread(1);
        Intent[] comment = writeComment(element(1, ShoutBoxPlugin.class), "Ann", "from afar");
        // The reader is paused: the result arrives, but the comment is sent only once the reader
        // resumes.
        mController.pause();
        shadowOf(mReader).receiveResult(comment[0], Activity.RESULT_OK, comment[1]);
        TestSupport.idle();
        assertFalse(storedComments().endsWith("from afar"));
        mController.resume();
        TestSupport.await(() -> storedComments().endsWith("Ann: from afar"));
    }

    @Test
    public void cancellingTheCommentResumesPolling() throws Exception {
        showSpread(1);
        ShoutBoxPlugin plugin = element(1, ShoutBoxPlugin.class);
        TestSupport.find(plugin, CustomFontButton.class).get(0).performClick();
        Intent request = shadowOf(mReader).getNextStartedActivity();
        mController.pause();
        postComment("Eve", "meanwhile");
        // A cancel that carries the request's extras makes the reader poll again after resume, and
        // polling catches Eve's comment posted meanwhile.
        shadowOf(mReader).receiveResult(request, Activity.RESULT_CANCELED, new Intent().putExtras(request));
        mController.resume();
        TestSupport.await(() -> shown(plugin) == storedComments().split("\n").length);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletsWriteTheCommentInAFrame() {
        // sw600dp selects the tablet layout. The "NICKNAME" extra fills the first field.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveCommentActivity.class).putExtra("NICKNAME", "Ann");
        LeaveCommentActivity screen = Robolectric.buildActivity(LeaveCommentActivity.class, intent).setup().get();
        View content = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("TabletFrameView", content.getClass().getSimpleName());
        assertEquals("Ann", TestSupport.find(content, EditText.class).get(0).getText().toString());

        // Too short for the top padding: the holder rests on the frame's own bottom.
        View holder = ((ViewGroup) content).getChildAt(1);
        // The frame is one pixel taller than the holder, so the holder rests at top 1, flush with
        // the frame's bottom.
        content.layout(0, 100, content.getWidth(), 101 + holder.getHeight());
        assertEquals(1, holder.getTop());
    }

    /**
     * The frame stands over the reader as it was, a quarter of its size: the page keeps its colour
     * and its edge is softened.
     */
    @Test
    @Config(qualifiers = "w600dp-h960dp")
    public void tabletsWriteTheCommentInAFrameOverTheBlurredReader() {
        showSpread(1);
        View reader = mReader.getWindow().getDecorView();
        // A snapshot of the reader taken before the tap, to compare with the blurred background.
        Bitmap shown = Bitmap.createBitmap(reader.getWidth(), reader.getHeight(), Bitmap.Config.ARGB_8888);
        reader.draw(new Canvas(shown));
        TestSupport.find(element(1, ShoutBoxPlugin.class), CustomFontButton.class).get(0).performClick();
        // The comment screen starts asynchronously after the capture, so its start is awaited.
        TestSupport.await(() -> shadowOf(mReader).peekNextStartedActivity() != null);
        LeaveCommentActivity screen = Robolectric.buildActivity(LeaveCommentActivity.class,
                shadowOf(mReader).getNextStartedActivity()).setup().get();
        ViewGroup frame = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("TabletFrameView", frame.getClass().getSimpleName());
        Bitmap blurred = ((BitmapDrawable) ((ImageView) frame.getChildAt(0)).getDrawable()).getBitmap();
        // The background is a quarter of the snapshot's width.
        assertEquals(shown.getWidth() / 4, blurred.getWidth());

        // Sample point: three quarters across and halfway down the window.
        int x = shown.getWidth() * 3 / 4;
        int y = shown.getHeight() / 2;
        int page = shown.getPixel(x, y);
        int top = y;
        // Walks upward until the colour changes, which finds the top edge of the sampled area.
        while (shown.getPixel(x, top - 1) == page) {
            top--;
        }
        // Divided by 4 into the small bitmap, the middle of the area keeps its exact colour.
        assertEquals(page, blurred.getPixel(x / 4, y / 4));
        int edge = Color.green(blurred.getPixel(x / 4, top / 4));
        int outside = Color.green(shown.getPixel(x, top - 1));
        // At the edge, the green value must lie strictly between the values inside and outside,
        // which shows the blur.
        assertTrue("softened: " + edge, edge > Math.min(outside, Color.green(page)) && edge < Math.max(outside, Color.green(page)));
    }
}
