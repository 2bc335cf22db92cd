/*
 * Shows a local image file, named by the "image-path" extra, in a zoomable PhotoView. Without that
 * extra it shows a toast and closes. buttonToSave returns the same path with RESULT_OK, while
 * buttonToDiscard closes without setting a result. Both take a View, the form Android requires for
 * handlers named in a layout's onClick attribute.
 */
package com.synolix.mgc.activity.Diary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.utils.AppManagerUtils;

import uk.co.senab.photoview.PhotoView;

public class PreviewPictureActivity extends BaseActivity {

    private PhotoView mPhotoView;
    private Context mContext;
    private String mImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_picture);

        // initView must run first because setPreview, called from initData, draws into mPhotoView.
        initView();
        initData();
    }

    private void initData() {
        AppManagerUtils.getInstance().addActivity(this);
        mContext = this;

        Intent intent = getIntent();
        if (intent.hasExtra("image-path")) {
            mImagePath = intent.getStringExtra("image-path");
        }

        setPreview();
    }

    private void setPreview() {
        // A missing extra leaves the path null: a toast is shown and the screen closes without
        // loading anything.
        if (mImagePath == null) {
            Toast.makeText(mContext, R.string.picture_not_exist, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            String contentUri = "file://" + mImagePath;
            MGCApplication.getImageLoader().displayImage(contentUri, mPhotoView);
        }
    }

    private void initView() {
        mPhotoView = (PhotoView) findViewById(R.id.photo_view_preview);
    }

    public void buttonToSave(View view) {
        Intent intent = new Intent();
        // The path is returned exactly as it was received.
        intent.putExtra("image-path", mImagePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void buttonToDiscard(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManagerUtils.getInstance().remove(PreviewPictureActivity.this);
    }
}
