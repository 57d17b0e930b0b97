/*
 * Robolectric tests that drive the main activity's status and Saved grids and the image and video
 * viewers from end to end. Each test starts with setUp, which grants permissions, copies sample
 * files into the status folder and builds MainActivity into the shared controller. A test then
 * calls tap() to click a card and capture the intent that the main activity would start, and
 * open() to build a viewer from that intent. It clicks the viewer's buttons through click() and
 * checks the save folder, toasts, started intents and what the content resolver reads back. Glide
 * is reset after every test.
 */
package com.soldeza.yostatussaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.soldeza.yostatussaver.model.MediaItem;
import com.soldeza.yostatussaver.util.AppConstants;
import com.soldeza.yostatussaver.util.MediaSaver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Opening a status or a saved file, the image and video viewers, the Saved page, findMediaUri. */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest {
    /**
     * Controller for the main activity, rebuilt by every setUp; tap() reads its grids and started
     * intents, and the Saved-page test pauses and resumes it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // Permissions are granted before the activity is built, so the activity already holds them
        // when it first starts up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.PERMISSIONS);
        Host.install();
        // The sample files are copied before the activity is built, so they are already in the
        // folder when the activity first starts.
        Host.copySamples(Host.statusFolder());
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs after setup() because it needs the built activity instance.
        Host.grantFolder(main.get());
    }

    @After
    public void tearDown() {
        // Glide keeps a process-wide singleton; tearing it down lets the next test start from a
        // fresh instance instead of reusing state from this one.
        Glide.tearDown();
    }

    private static File saveFolder() {
        // Both viewers write their saved copies here; the tests count and read the files in this
        // folder.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YO Status Saver");
    }

    /** Taps the card of the first image (or video) that the page lists, and gives the intent that it sends. */
    private Intent tap(int page, boolean video) throws ReflectiveOperationException {
        // Page 2 is the Saved page with its own grid id, and pages 0 and 1 share rvStatusList; in
        // these tests page 0 gives images and page 1 gives videos.
        RecyclerView grid = Host.grid(Host.page(main.get(), page), page == 2 ? R.id.rvSaved : R.id.rvStatusList);
        List<MediaItem> items = Host.items(grid);
        // The item index is also used as the child index, so the matching card is taken to be the
        // grid's i-th laid-out child.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isVideo() == video) {
                // Clearing first means getNextStartedActivity returns the intent from this click,
                // not one left over from an earlier tap.
                shadowOf(main.get()).clearNextStartedActivities();
                grid.getChildAt(i).findViewById(R.id.ivPic).performClick();
                return shadowOf(main.get()).getNextStartedActivity();
            }
        }
        // When the page lists nothing of the requested kind the result is null, and a caller that
        // reads from it then fails with a NullPointerException.
        return null;
    }

    private static <T extends Activity> T open(Class<T> viewer, Intent intent) {
        // setup() takes the viewer through create, start and resume, so its views are ready to be
        // clicked.
        return Robolectric.buildActivity(viewer, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Under Robolectric the sleep moves the paused clock forward by 2 ms instead of blocking,
        // so consecutive clicks happen at distinct uptimes.
        SystemClock.sleep(2);
    }

    /** The share hands on a content URI (a file URI is refused from Android 7.0 on) that the receiver may read. */
    private static void assertSharesFile(Intent share, String path) throws Exception {
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Masking isolates the read grant, so other flags on the share do not affect the check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)) {
            // The URI must resolve to the very file at path: the bytes read through the resolver
            // must equal the bytes on disk.
            assertArrayEquals(Files.readAllBytes(new File(path).toPath()), in.readAllBytes());
        }
    }

    @Test
    public void tappingCardsOpensTheViewersWithTheirExtras() throws Exception {
        Intent image = tap(0, false);
        assertEquals(ImgViewActivity.class.getName(), image.getComponent().getClassName());
        List<MediaItem> list = image.getParcelableArrayListExtra("KEY_IMAGE_LIST");
        // The image list passed on holds the three sample images.
        assertEquals(3, list.size());
        // KEY_POSITION indexes into KEY_IMAGE_LIST; a missing extra gives -1, and get(-1) would
        // throw.
        assertEquals(list.get(image.getIntExtra("KEY_POSITION", -1)).getPath(), image.getStringExtra("KEY_IMAGE_PATH"));
        // The default here is true, so the assertion fails if the extra is absent instead of
        // passing by accident.
        assertFalse(image.getBooleanExtra("KEY_IS_SAVED", true));

        Intent video = tap(1, true);
        assertEquals(VdoViewActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("KEY_VIDEO_PATH").endsWith("/status4.mp4"));
        // The URI must be a tree URI of the external-storage documents authority, which is served
        // by the stub provider in these tests.
        assertTrue(video.getStringExtra("KEY_IMAGE_URI").startsWith("content://com.android.externalstorage.documents/tree/"));
    }

    @Test
    public void imageViewerShowsTheTappedImageSavesItTwiceAndSharesIt() throws Exception {
        Intent intent = tap(0, false);
        int position = intent.getIntExtra("KEY_POSITION", -1);
        ImgViewActivity viewer = open(ImgViewActivity.class, intent);
        assertEquals(position, ((ViewPager) viewer.findViewById(R.id.vpImages)).getCurrentItem());
        // A status image has no delete button; the Saved-page test checks the reverse case, where
        // save is hidden.
        assertEquals(View.GONE, viewer.findViewById(R.id.btnDelete).getVisibility());

        click(viewer, R.id.btnSave);
        click(viewer, R.id.btnSave);
        File[] saved = saveFolder().listFiles();
        // Two saves of the same image leave two files, not one overwritten file.
        assertEquals(2, saved.length);
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());
        byte[] status = Files.readAllBytes(new File(intent.getStringExtra("KEY_IMAGE_PATH")).toPath());
        // listFiles gives no fixed order, but both copies hold the same bytes, so checking
        // saved[0] is enough.
        assertArrayEquals(status, Files.readAllBytes(saved[0].toPath()));

        click(viewer, R.id.btnShare);
        // The image share is wrapped in a chooser, while the video share below is started
        // directly.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertSharesFile(share, intent.getStringExtra("KEY_IMAGE_PATH"));
    }

    @Test
    public void videoViewerSavesAndSharesTheVideo() throws Exception {
        Intent intent = tap(1, true);
        VdoViewActivity viewer = open(VdoViewActivity.class, intent);

        click(viewer, R.id.btnSave);
        File[] saved = saveFolder().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".mp4"));

        click(viewer, R.id.btnShare);
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertSharesFile(share, intent.getStringExtra("KEY_VIDEO_PATH"));
    }

    @Test
    public void videoViewerDetailGestureStartsAndPausesPlayback() throws Exception {
        VdoViewActivity viewer = open(VdoViewActivity.class, tap(1, true));
        VideoView video = viewer.findViewById(R.id.vvVideo);
        View layout = viewer.findViewById(R.id.dragLayout);

        // away from rest, a tap slides the video up to rest; at rest, a tap plays it
        video.performClick();
        // Steps at most 60 frames of 16 ms (about 960 ms), calling computeScroll to drive the
        // settle animation, and stops as soon as the top reaches 0.
        for (int i = 0; i < 60 && video.getTop() > 0; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            layout.computeScroll();
        }
        assertEquals(0, video.getTop());
        // a new size of the video is laid out, and the video stays at rest
        int height = video.getHeight() / 2;
        video.getLayoutParams().height = height;
        video.requestLayout();
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        assertEquals(height, video.getHeight());
        assertEquals(0, video.getTop());
        // Sliding up to rest does not start playback; only the next tap does.
        assertFalse(video.isPlaying());
        video.performClick();
        assertTrue(video.isPlaying());

        // a drag above rest pauses it, and the video snaps back to rest
        long now = SystemClock.uptimeMillis();
        float x = video.getWidth() / 2f;
        float y = video.getHeight() / 2f;
        // Example drag: it starts at the video's centre, 20 moves each go 20 px higher every 10
        // ms, and the up event lands 400 px above the start at 210 ms.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 210, MotionEvent.ACTION_UP, x, y - 400, 0));
        assertFalse(video.isPlaying());
        // Half a second of main-looper time lets the snap-back animation finish.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(0, video.getTop());
    }

    @Test
    public void savedPageListsWhatWasSavedAndReloadsOnResumeOrPermissionResult() throws Exception {
        click(open(ImgViewActivity.class, tap(0, false)), R.id.btnSave);
        // One image and one video are saved, so the Saved page should list two items.
        click(open(VdoViewActivity.class, tap(1, true)), R.id.btnSave);
        ((ViewPager) main.get().findViewById(R.id.viewPager)).setCurrentItem(2, false);
        // The page is selected without animation, and idling lets it load its grid before it is
        // read.
        ShadowLooper.idleMainLooper();

        RecyclerView grid = Host.grid(Host.page(main.get(), 2), R.id.rvSaved);
        assertEquals(2, grid.getAdapter().getItemCount());
        Intent image = tap(2, false);
        assertTrue(image.getBooleanExtra("KEY_IS_SAVED", false));
        Intent video = tap(2, true);
        for (int i = 0; i < 2; i++) {
            View card = grid.getChildAt(i);
            // The card icon is visible only for videos.
            assertEquals(Host.items(grid).get(i).isVideo() ? View.VISIBLE : View.GONE, card.findViewById(R.id.ivIcon).getVisibility());
        }

        ImgViewActivity imageViewer = open(ImgViewActivity.class, image);
        assertEquals(View.GONE, imageViewer.findViewById(R.id.btnSave).getVisibility());
        click(imageViewer, R.id.btnDelete);
        assertTrue(imageViewer.isFinishing());
        // A grant result of 0 is PERMISSION_GRANTED; the result reloads the Saved page, whose
        // count drops from 2 to 1 after the delete.
        main.get().onRequestPermissionsResult(123, AppConstants.PERMISSIONS, new int[]{0, 0});
        assertEquals(1, Host.grid(Host.page(main.get(), 2), R.id.rvSaved).getAdapter().getItemCount());

        VdoViewActivity videoViewer = open(VdoViewActivity.class, video);
        click(videoViewer, R.id.btnDelete);
        assertTrue(videoViewer.isFinishing());
        // Pausing and resuming reloads the page; with the folder now empty, the page has no
        // rvSaved grid at all.
        main.pause().resume();
        assertNull(Host.grid(Host.page(main.get(), 2), R.id.rvSaved));
        assertEquals(0, saveFolder().listFiles().length);

        // A grant result of -1 is PERMISSION_DENIED, which only shows a toast.
        main.get().onRequestPermissionsResult(123, AppConstants.PERMISSIONS, new int[]{-1, -1});
        assertEquals("Please Allow External Storage Permission", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findMediaUriGivesTheContentUriOfAStoredFileOrNull() throws Exception {
        ImgViewActivity viewer = open(ImgViewActivity.class, tap(0, false));
        click(viewer, R.id.btnSave);
        File saved = saveFolder().listFiles()[0];

        Uri image = MediaSaver.findMediaUri(viewer, saved.getPath());
        assertTrue(image.toString(), image.toString().matches("content://media/external/images/media/\\d+"));
        Uri video = MediaSaver.findMediaUri(viewer, new File(Host.statusFolder(), "status4.mp4").getPath());
        // The status video is found in the video table because the media store stub indexes .mp4
        // files under external storage.
        assertTrue(video.toString(), video.toString().matches("content://media/external/video/media/\\d+"));
        // A path with no file on disk gives null.
        assertNull(MediaSaver.findMediaUri(viewer, new File(saveFolder(), "unknown.jpg").getPath()));
    }
}
