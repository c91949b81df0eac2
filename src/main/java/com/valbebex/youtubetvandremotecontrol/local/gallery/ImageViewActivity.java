/*
 * A full-screen viewer that pages through the image paths passed in the starting intent, opening
 * at the given position. The intent's currImage is also drawn into a separate ImageView through
 * ImageLoader. The pager's ImagePagerAdapter receives the path list, the remote/local flag and the
 * back and share buttons. When that flag is true, which is its default, the screen is locked to
 * landscape. A Handler hides the system bars five seconds after resume and again after the latest
 * touch. shareImage sends the page currently shown as a FileProvider URI.
 */
package com.valbebex.youtubetvandremotecontrol.local.gallery;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.imagelazy.TouchViewPager;

import java.io.File;
import java.util.ArrayList;

import unnamed.ImageLoader;
import unnamed.ImagePagerAdapter;

public class ImageViewActivity extends AppCompatActivity {

    ImageView imageView;
    private Handler handler;
    private ImageLoader imageLoader;
    private Runnable hideUiTask;
    private TouchViewPager pager;
    private String currentImage;
    private ImagePagerAdapter pagerAdapter;
    private ArrayList<String> filePaths;
    private Button shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_imageview);
        imageView = (ImageView) findViewById(R.id.imageView5);
        shareButton = (Button) findViewById(R.id.share_btn);
        // backButton is the field declared below onCreate. It must be found before the adapter is
        // built, because the adapter receives it.
        backButton = (Button) findViewById(R.id.back_btn);
        imageLoader = new ImageLoader(getApplicationContext());
        pager = (TouchViewPager) findViewById(R.id.pager);
        Intent intent = getIntent();
        currentImage = intent.getStringExtra("currImage");
        imageLoader.displayImage(currentImage, imageView);
        // Defaults to 0, the first image, when the extra is absent.
        int pageIndex = intent.getIntExtra("position", 0);
        // Defaults to true, which also forces landscape below.
        boolean remoteLocalType = intent.getBooleanExtra("remoteLocalType", true);
        Log.i("ImageViewActivity", "" + pageIndex);
        // Null when the extra is missing, and the adapter then receives null.
        filePaths = intent.getStringArrayListExtra("filePathList");
        pagerAdapter = new ImagePagerAdapter(this, filePaths, remoteLocalType, backButton, shareButton);
        pager.setAdapter(pagerAdapter);
        // ViewPager ignores setCurrentItem while it has no adapter or no pages, so this call must
        // come after setAdapter.
        pager.setCurrentItem(pageIndex);
        pagerAdapter.releaseBitmap();
        if (remoteLocalType) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        handler = new Handler();
        hideUiTask = new Runnable() {
            @Override
            public void run() {
                // The hide task adds the full-screen flag and hides the navigation bar.
                // onUserInteraction later clears only the full-screen flag.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        };
    }
    private Button backButton;
    @Override
    protected void onResume() {
        super.onResume();
        scheduleHide();
    }

    private void scheduleHide() {
        // Delay of 5000 ms, that is, five seconds.
        handler.postDelayed(hideUiTask, 5000);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Removing the pending task before posting it again keeps a single hide queued, so the
        // five seconds count from the latest interaction.
        cancelHide();
        scheduleHide();
    }

    private void cancelHide() {
        handler.removeCallbacks(hideUiTask);
    }

    public void shareImage(View v) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // The picture on screen is shared as a content URI that this app's FileProvider serves.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FileProvider.getUriForFile throws IllegalArgumentException if the file lies outside the
        // roots set up for this authority.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                getPackageName() + ".fileprovider", new File(pagerAdapter.getImagePath(pager.getCurrentItem()))));
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    public void goBack(View view) {
        finish();
    }
}
