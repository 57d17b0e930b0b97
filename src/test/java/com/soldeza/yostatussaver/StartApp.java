package com.soldeza.yostatussaver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.soldeza.yostatussaver.model.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric (README: mvn -B test -Dtest=StartApp): the sample statuses on
 * the phone, MainActivity, the folder grant; prints the pages and what Images and Videos list,
 * and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Host.install();
        Host.copySamples(Host.statusFolder());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.grantFolder(activity);

        ViewPager pager = activity.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("page " + i + ": " + pager.getAdapter().getPageTitle(i));
        }
        for (int i = 0; i < 2; i++) {
            System.out.println(pager.getAdapter().getPageTitle(i) + " lists:");
            RecyclerView grid = Host.grid(Host.page(activity, i), R.id.rvStatusList);
            if (grid == null) {
                System.out.println("  (no status found)");
                continue;
            }
            for (MediaItem item : Host.items(grid)) {
                System.out.println("  " + item.getPath() + (item.isVideo() ? " (video)" : ""));
            }
        }

        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/start.png");
        Glide.tearDown();
    }
}
