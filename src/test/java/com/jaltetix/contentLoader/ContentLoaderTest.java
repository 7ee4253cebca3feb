/*
 * Tests ContentLoader against the TestSupport server: bitmap requests, path requests, failures,
 * and downloading a whole magazine with pause and resume. setUp calls TestSupport.server() and
 * reads the first magazine from the API. tearDown resumes the downloader and calls
 * TestSupport.server() again, so a paused loader or a stopped server does not reach the next test.
 * Every callback writes its answer, a result or an exception, into one AtomicReference that the
 * tests poll.
 */
package com.jaltetix.contentLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.jaltetix.TestSupport;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ContentLoaderTest {
    /**
     * The colour the tests expect at pixel (10, 10) of page 1's image.
     */
    private static final int BLUE = 0xFF1565C0;

    private MagazineMobileFull mMagazine;
    private final AtomicReference<Object> mAnswer = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // Blocks on the API call. The requests below address this magazine as "m1".
        mMagazine = new RemoteApiManager().getMagazines().execute().body().get(0);
    }

    @After
    public void tearDown() {
        ContentLoader.resumeDownloader();
        TestSupport.server();
    }

    private String pageUrl(int page) {
        return mMagazine.getPages().get(page).getImageUrl();
    }

    private ResourceCallback bitmapCallback() {
        return new ResourceCallback() {
            @Override
            public void onResult(Bitmap bitmap) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                mAnswer.set(bitmap);
            }

            @Override
            public void onFailure(Exception e) {
                mAnswer.set(e);
            }
        };
    }

    private Object requestBitmap(String url) {
        // Cleared first, so the poll waits for this request's answer and not for a previous one.
        mAnswer.set(null);
        // setSaveInCache(true) stores the loaded image in the cache that cachedCount and the first
        // test inspect.
        ContentLoader.getResource().setMagazineId("m1").setUrl(url).setSaveInCache(true).getBitmap(bitmapCallback());
        TestSupport.await(() -> mAnswer.get() != null);
        return mAnswer.get();
    }

    private int cachedCount() {
        // Counts the resources cached for "m1", read through the loader's cache manager field.
        return ContentLoader.getInstance().mCacheManager.getAvailableResourceCount("m1");
    }

    @Test
    public void aBitmapIsDownloadedOnceAndThenServedFromTheCache() {
        Bitmap bitmap = (Bitmap) requestBitmap(pageUrl(1));
        assertEquals(40, bitmap.getWidth());
        assertEquals(BLUE, bitmap.getPixel(10, 10));
        // Caching may finish after the callback has run, so the test waits for it before stopping
        // the server. The second request can then only succeed from the cache.
        TestSupport.await(() -> ContentLoader.getInstance().mCacheManager.checkExistsResource("m1", KeyGenerator.getHashForCacheManager(pageUrl(1))));
        TestSupport.stopServer();
        assertEquals(BLUE, ((Bitmap) requestBitmap(pageUrl(1))).getPixel(10, 10));
    }

    @Test
    public void aPathRequestAnswersAFileHoldingTheImageAndTheTransferObject() throws Exception {
        ContentLoader.getResource().setMagazineId("m1").setUrl(pageUrl(1)).setTransferObject("page 1").getPath(new PathCallBack() {
            @Override
            public void onResult(String path, Object transferObject) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                // Joins the transfer object and the path with ':'. The split below, with a limit
                // of 2, keeps any later ':' inside the path part.
                mAnswer.set(transferObject + ":" + path);
            }

            @Override
            public void onFailure(Exception e) {
                mAnswer.set(e);
            }
        });
        TestSupport.await(() -> mAnswer.get() != null);
        String[] answer = ((String) mAnswer.get()).split(":", 2);
        assertEquals("page 1", answer[0]);
        assertEquals(BLUE, BitmapFactory.decodeStream(new FileInputStream(answer[1])).getPixel(10, 10));
    }

    @Test
    public void aMissingImageEndsInFailure() {
        // The failure arrives as a plain Exception, not a subclass, and nothing is cached for the
        // magazine.
        assertEquals(Exception.class, requestBitmap(pageUrl(1).replace("images/m1/1.png", "missing.png")).getClass());
        assertEquals(0, cachedCount());
    }

    @Test
    public void readingAMagazineDownloadsEveryPageAndAPausedDownloadResumes() throws Exception {
        // With the loader paused first, starting the read downloads nothing; after 300 ms the
        // cache is still empty.
        ContentLoader.pauseAndSaveDownloaderState();
        ContentLoader.startMagazineRead(mMagazine);
        Thread.sleep(300);
        assertEquals(0, cachedCount());
        // Resuming downloads the pages until the cached count equals the magazine's page count.
        ContentLoader.checkingStateAndResume();
        TestSupport.await(() -> cachedCount() == mMagazine.getPages().size());
        assertNotNull(ContentLoader.getCachePath());
    }
}
