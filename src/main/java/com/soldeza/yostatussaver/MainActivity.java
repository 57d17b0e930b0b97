package com.soldeza.yostatussaver;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.soldeza.yostatussaver.adapter.CustmViewPager;
import com.soldeza.yostatussaver.adapter.FragmentTabAdapter;
import com.soldeza.yostatussaver.fragment.HowItWorkFragment;
import com.soldeza.yostatussaver.fragment.ImageListFragment;
import com.soldeza.yostatussaver.fragment.SavedFragment;
import com.soldeza.yostatussaver.fragment.VideoListFragment;
import com.soldeza.yostatussaver.util.AppConstants;

/**
 * The four pages in a pager with their titles. Asks for the storage permissions (request 1234)
 * when any is missing.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.addFragment(new ImageListFragment(), getString(R.string.images));
        adapter.addFragment(new VideoListFragment(), getString(R.string.videos));
        adapter.addFragment(new SavedFragment(), getString(R.string.saved));
        adapter.addFragment(new HowItWorkFragment(), getString(R.string.how_it_works));
        ((CustmViewPager) findViewById(R.id.viewPager)).setAdapter(adapter);

        for (String permission : AppConstants.PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, AppConstants.PERMISSIONS, 1234);
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // FragmentActivity hands on only the fragments' own requests: give the activity's to every page
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
