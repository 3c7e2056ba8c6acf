/*
 * Shows a single image file full-screen in its own activity and closes on any tap or on Back.
 * onCreate binds the views with ButterKnife, reads the path from the launching intent, then has
 * Picasso load that file into the bound ImageView.
 */
package com.bramerel.image.picture.layout.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bramerel.image.picture.layout.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ImagePreviewDialogActivity extends Activity {

    @BindView(R.id.image) ImageView mImageView;


    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        // Makes the window fill the screen both ways and hides the status bar.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Binding must come before loadImage, because Picasso needs mImageView to exist.
        ButterKnife.bind(this);
        readImagePath(getIntent());
        loadImage();
    }

    private void readImagePath(Intent intent) {
        if (intent != null) {
            // The key is "image_path". If the extra is missing, imagePath stays null and loadImage
            // does nothing.
            imagePath = intent.getStringExtra("image_path");
        }
    }

    private void loadImage() {
        if (!TextUtils.isEmpty(imagePath)) {
            Picasso.with(this)
                    .load(new File(imagePath))
                    .config(Bitmap.Config.RGB_565)
                    .into(mImageView);
        }
    }

    @OnClick({R.id.image, R.id.outer_cover})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Tapping the image or the cover around it has the same effect: the preview closes.
            case R.id.image:
                finish();
                break;
            case R.id.outer_cover:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
