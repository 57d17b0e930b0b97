package com.soldeza.yostatussaver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.soldeza.yostatussaver.adapter.MediaAdapter;
import com.soldeza.yostatussaver.model.MediaItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubs.ExternalStorageDocumentsProvider;
import stubs.MediaStoreProvider;

/** Joins the app to Robolectric as a phone would: the system providers, a primary volume, the sample statuses. */
public final class Host {
    public static final Uri MEDIA_TREE = DocumentsContract.buildTreeDocumentUri(ExternalStorageDocumentsProvider.AUTHORITY, "primary:Android/media");

    public static void install() throws ReflectiveOperationException {
        // FileProvider keeps the roots that it read first, and each test has its own storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Robolectric.setupContentProvider(ExternalStorageDocumentsProvider.class, ExternalStorageDocumentsProvider.AUTHORITY);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("emulated;0",
                Environment.getExternalStorageDirectory(), "Internal shared storage", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
    }

    public static File statusFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
    }

    /** Copies stubs/statuses (three .jpg, one .mp4, .nomedia) into the folder. */
    public static void copySamples(File folder) throws IOException {
        folder.mkdirs();
        for (File sample : new File("stubs/statuses").listFiles()) {
            Files.copy(sample.toPath(), new File(folder, sample.getName()).toPath());
        }
    }

    /** Plays the user and the folder picker: Grant in each folder dialog, the Android/media tree as the pick. */
    public static void grantFolder(Activity activity) {
        for (Object dialog : ShadowDialog.getShownDialogs()) {
            if (((AlertDialog) dialog).isShowing()) {
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (Intent.ACTION_OPEN_DOCUMENT_TREE.equals(started.intent.getAction())) {
                shadowOf(activity).callOnActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().setData(MEDIA_TREE));
            }
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    public static Fragment page(MainActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    /** What a grid lists, read from its MediaAdapter. */
    @SuppressWarnings("unchecked")
    public static List<MediaItem> items(RecyclerView grid) throws ReflectiveOperationException {
        Field items = MediaAdapter.class.getDeclaredField("items");
        items.setAccessible(true);
        return (List<MediaItem>) items.get(grid.getAdapter());
    }

    /** The grid of a page: its RecyclerView when shown, else null (the empty text is shown). */
    public static RecyclerView grid(Fragment page, int id) {
        ShadowLooper.idleMainLooper();
        RecyclerView grid = page.getView().findViewById(id);
        return grid.getVisibility() == View.VISIBLE ? grid : null;
    }
}
