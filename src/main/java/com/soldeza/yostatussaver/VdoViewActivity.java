package com.soldeza.yostatussaver;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.soldeza.yostatussaver.anim.DrgLayout;
import com.soldeza.yostatussaver.util.MediaSaver;

import java.io.IOException;

/**
 * Plays KEY_VIDEO_PATH (or KEY_IMAGE_URI under scoped storage) in the draggable front card. The
 * detail gesture plays or pauses it; the back view holds save, share and delete.
 */
public class VdoViewActivity extends FragmentActivity implements DrgLayout.GotoDetailListener, View.OnClickListener {
    private VideoView videoView;
    private String path;
    private String uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vdo_view);
        path = getIntent().getStringExtra("KEY_VIDEO_PATH");
        uri = getIntent().getStringExtra("KEY_IMAGE_URI");
        boolean saved = getIntent().getBooleanExtra("KEY_IS_SAVED", false);

        ((DrgLayout) findViewById(R.id.dragLayout)).setGotoDetailListener(this);
        videoView = findViewById(R.id.vvVideo);
        if (MediaSaver.isScopedStorage() && !TextUtils.isEmpty(uri)) {
            videoView.setVideoURI(Uri.parse(uri));
        } else {
            videoView.setVideoPath(path);
        }

        findViewById(R.id.btnSave).setVisibility(saved ? View.GONE : View.VISIBLE);
        findViewById(R.id.btnDelete).setVisibility(saved ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnDelete).setOnClickListener(this);
    }

    @Override
    public void onGotoDetail() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSave) {
            if (MediaSaver.isScopedStorage() && !TextUtils.isEmpty(uri)) {
                try {
                    MediaSaver.saveVideoFromUri(this, Uri.parse(uri));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                MediaSaver.saveVideo(this, path);
            }
        } else if (view.getId() == R.id.btnShare) {
            MediaSaver.shareVideo(this, path);
        } else {
            MediaSaver.deleteMedia(this, path);
            finish();
        }
    }
}
