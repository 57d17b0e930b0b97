package com.soldeza.yostatussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.soldeza.yostatussaver.adapter.FragmentTabAdapter;
import com.soldeza.yostatussaver.anim.AspectRatioCrdView;
import com.soldeza.yostatussaver.fragment.HowItWorkFragment;
import com.soldeza.yostatussaver.fragment.ImageListFragment;
import com.soldeza.yostatussaver.fragment.SavedFragment;
import com.soldeza.yostatussaver.fragment.VideoListFragment;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/** The start, the Images and Videos pages, the folder grant and the storage permission result. */
@RunWith(RobolectricTestRunner.class)
public class StatusPagesTest {
    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static TreeSet<String> names(MainActivity activity, int page) throws ReflectiveOperationException {
        TreeSet<String> names = new TreeSet<>();
        for (MediaItem item : Host.items(Host.grid(Host.page(activity, page), R.id.rvStatusList))) {
            names.add(new File(item.getPath()).getName() + (item.isVideo() ? " video" : ""));
        }
        return names;
    }

    @Test
    public void startShowsTheFourPagesWithTheirTitles() {
        FragmentTabAdapter pages = (FragmentTabAdapter) ((ViewPager) start().findViewById(R.id.viewPager)).getAdapter();
        List<String> titles = new ArrayList<>();
        List<Class<?>> fragments = new ArrayList<>();
        for (int i = 0; i < pages.getCount(); i++) {
            titles.add(pages.getPageTitle(i).toString());
            fragments.add(pages.getItem(i).getClass());
        }
        assertEquals(List.of("Images", "Videos", "Saved", "How it works"), titles);
        assertEquals(List.of(ImageListFragment.class, VideoListFragment.class, SavedFragment.class, HowItWorkFragment.class), fragments);
    }

    @Test
    public void folderDialogCancelOnlyClosesItAndGrantOpensThePickerAtAndroidMedia() {
        MainActivity activity = start();
        List<AlertDialog> dialogs = new ArrayList<>();
        ShadowDialog.getShownDialogs().forEach(dialog -> dialogs.add((AlertDialog) dialog));
        assertEquals(2, dialogs.size());
        assertEquals("Folder permission needed!", shadowOf(dialogs.get(0)).getTitle());
        shadowOf(activity).clearNextStartedActivities();

        dialogs.get(1).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialogs.get(1).isShowing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        dialogs.get(0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialogs.get(0).isShowing());
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertEquals(500, picker.requestCode & 0xffff);
        Uri initial = picker.intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
        assertTrue(initial.toString(), initial.toString().endsWith("/document/primary%3AAndroid%2Fmedia"));
    }

    @Test
    public void pickedFolderListsImagesAndVideosAndIsKeptForTheNextStart() throws Exception {
        Host.copySamples(Host.statusFolder());
        MainActivity activity = start();
        Host.grantFolder(activity);

        TreeSet<String> images = new TreeSet<>(List.of("status1.jpg", "status2.jpg", "status3.jpg"));
        assertEquals(images, names(activity, 0));
        assertEquals(new TreeSet<>(List.of("status4.mp4 video")), names(activity, 1));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(MediaSaver.appSpecificPermissionKey, false));
        assertEquals(Host.MEDIA_TREE, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());

        int dialogs = ShadowDialog.getShownDialogs().size();
        MainActivity again = start();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(images, names(again, 0));
    }

    @Test
    public void belowApi30ThePagesListTheFolderDirectlyAndSavedListsWhatWasSaved() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        Host.copySamples(new File(Environment.getExternalStorageDirectory() + MediaSaver.statusFolderPath));
        MainActivity activity = start();

        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(new TreeSet<>(List.of("status1.jpg", "status2.jpg", "status3.jpg")), names(activity, 0));
        assertEquals(new TreeSet<>(List.of("status4.mp4 video")), names(activity, 1));

        // what the image viewer saves (under the storage root here) is listed on the Saved page
        shadowOf(activity).clearNextStartedActivities();
        Host.grid(Host.page(activity, 0), R.id.rvStatusList).getChildAt(0).findViewById(R.id.ivPic).performClick();
        Activity viewer = Robolectric.buildActivity(ImgViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        viewer.findViewById(R.id.btnSave).performClick();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        assertEquals(1, Host.grid(Host.page(activity, 2), R.id.rvSaved).getAdapter().getItemCount());
    }

    @Test
    public void gridIsTwoColumnsOfCardsWithThePlaySignOnVideosOnly() throws Exception {
        Host.copySamples(Host.statusFolder());
        MainActivity activity = start();
        Host.grantFolder(activity);

        RecyclerView images = Host.grid(Host.page(activity, 0), R.id.rvStatusList);
        assertEquals(2, ((GridLayoutManager) images.getLayoutManager()).getSpanCount());
        View card = images.getChildAt(0);
        assertTrue(card instanceof AspectRatioCrdView);
        assertEquals((int) (card.getWidth() * 1.2f), card.getHeight());
        assertEquals(card.getHeight(), card.findViewById(R.id.ivPic).getHeight());
        assertEquals(images.getChildAt(1).getTop(), card.getTop());
        assertEquals(View.GONE, card.findViewById(R.id.ivIcon).getVisibility());
        View videoCard = Host.grid(Host.page(activity, 1), R.id.rvStatusList).getChildAt(0);
        assertEquals(View.VISIBLE, videoCard.findViewById(R.id.ivIcon).getVisibility());
    }

    @Test
    public void emptyFolderShowsTheEmptyTextAndThePermissionResultReloadsOrClearsTheData() throws Exception {
        Host.statusFolder().mkdirs();
        MainActivity activity = start();
        Host.grantFolder(activity);
        assertNull(Host.grid(Host.page(activity, 0), R.id.rvStatusList));
        assertEquals(View.VISIBLE, Host.page(activity, 0).getView().findViewById(R.id.tvNoStatusFound).getVisibility());

        assertEquals(1234, shadowOf(activity).getLastRequestedPermission().requestCode);
        int denied = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(1234, AppConstants.PERMISSIONS, new int[]{denied, denied});
        assertTrue(shadowOf(activity.getSystemService(ActivityManager.class)).isApplicationUserDataCleared());
        assertEquals("Please Allow External Storage Permission", ShadowToast.getTextOfLatestToast());

        Host.copySamples(Host.statusFolder());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.PERMISSIONS);
        activity.onRequestPermissionsResult(1234, AppConstants.PERMISSIONS, new int[]{0, 0});
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(3, Host.grid(Host.page(activity, 0), R.id.rvStatusList).getAdapter().getItemCount());
    }
}
