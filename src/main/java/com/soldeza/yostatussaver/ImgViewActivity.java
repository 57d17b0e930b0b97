package com.soldeza.yostatussaver;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.soldeza.yostatussaver.adapter.CustmViewPager;
import com.soldeza.yostatussaver.model.MediaItem;
import com.soldeza.yostatussaver.util.MediaSaver;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Pages through KEY_IMAGE_LIST from KEY_POSITION. Save (statuses), share, and delete (saved items)
 * act on the image shown.
 */
public class ImgViewActivity extends FragmentActivity implements View.OnClickListener {
    private ArrayList<MediaItem> items;
    private CustmViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_view);
        items = getIntent().getParcelableArrayListExtra("KEY_IMAGE_LIST");
        boolean saved = getIntent().getBooleanExtra("KEY_IS_SAVED", false);

        viewPager = findViewById(R.id.vpImages);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setCurrentItem(getIntent().getIntExtra("KEY_POSITION", 0), false);

        findViewById(R.id.btnSave).setVisibility(saved ? View.GONE : View.VISIBLE);
        findViewById(R.id.btnDelete).setVisibility(saved ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnDelete).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        MediaItem item = items.get(viewPager.getCurrentItem());
        if (view.getId() == R.id.btnSave) {
            if (MediaSaver.isScopedStorage() && item.getUri() != null) {
                try {
                    MediaSaver.saveImageFromUri(this, item.getUri());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                MediaSaver.saveImage(this, item.getPath());
            }
        } else if (view.getId() == R.id.btnShare) {
            MediaSaver.shareImage(this, item.getPath());
        } else {
            MediaSaver.deleteMedia(this, item.getPath());
            finish();
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MediaItem item = items.get(position);
            ImageView imageView = new ImageView(ImgViewActivity.this);
            // Loaded as MediaAdapter loads the grid: the URI under scoped storage, else the path
            if (MediaSaver.isScopedStorage() && item.getUri() != null) {
                Glide.with(ImgViewActivity.this).load(item.getUri()).into(imageView);
            } else {
                Glide.with(ImgViewActivity.this).load(item.getPath()).into(imageView);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
