/*
 * Lets the user pick a region of an image file and returns that region as a new JPEG. onCreate
 * reads the path and ratio from the Intent, decodes a size-limited bitmap and hands it to
 * CropImageView. The save button asks that view for the crop rectangle in bitmap coordinates, cuts
 * the region from the same bitmap and writes it to the cache directory. Every path ends in finish
 * with a result set, and any read or write failure gives RESULT_CANCELED.
 */
package com.synolix.mgc.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.synolix.mgc.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪图片（头像）。
 *
 * 传入：image-path（图片文件路径），aspectX / aspectY（裁剪比例，如 7 / 7 为正方形，缺省不限比例），
 * scale（是否允许缩放输出，按原样接收）。
 * 返回：RESULT_OK，image-path 为裁剪后的新 JPEG 文件（在应用缓存目录中，原图不变）；
 * 放弃或图片无法读取时为 RESULT_CANCELED。
 */
public class CropImage extends Activity implements View.OnClickListener {

    private static final String IMAGE_PATH = "image-path";
    private static final String ASPECT_X = "aspectX";
    private static final String ASPECT_Y = "aspectY";

    /**
     * 读入图片时较长边的上限（px），超过则按 2 的幂缩小采样
     */
    private static final int MAX_SIDE = 2048;

    private CropImageView mImageView;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimage);
        mImageView = (CropImageView) findViewById(R.id.crop_image_view);
        findViewById(R.id.crop_discard).setOnClickListener(this);
        findViewById(R.id.crop_save).setOnClickListener(this);

        Intent intent = getIntent();
        String imagePath = intent.getStringExtra(IMAGE_PATH);
        // Both values default to 0, which CropImageView treats as no fixed ratio.
        int aspectX = intent.getIntExtra(ASPECT_X, 0);
        int aspectY = intent.getIntExtra(ASPECT_Y, 0);
        // A missing path skips decoding. Both failure cases end below with a toast and
        // RESULT_CANCELED, and the return keeps setImage from receiving a null bitmap.
        mBitmap = imagePath == null ? null : decode(imagePath);
        if (mBitmap == null) {
            Toast.makeText(this, R.string.picture_not_exist, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mImageView.setImage(mBitmap, aspectX, aspectY);
    }

    /**
     * Decodes in two passes: the first reads only the image size, and the second decodes the
     * pixels with a power-of-two sample size.
     */
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        // Non-positive sizes mean the file could not be read or is not a decodable image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Example: for a 5000x3000 image, 5000/1 and 5000/2 = 2500 are both over 2048, while
        // 5000/4 = 1250 is not. So sampleSize is 4 and the bitmap comes out at about 1250x750. The
        // division is integer division.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // A fresh Options object, so inJustDecodeBounds is false again and the pixels are actually
        // decoded.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return decodeFile(path, options);
    }

    /**
     * 通过缓冲流读取文件（不走文件描述符），读不到时返回 null
     */
    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(path));
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closed in finally so that the stream is released whether or not decoding succeeded.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.crop_save) {
            onSaveClicked();
        } else if (id == R.id.crop_discard) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void onSaveClicked() {
        // The rectangle is in the coordinates of the possibly downsampled mBitmap, so the saved
        // crop has that reduced resolution rather than the file's.
        Rect rect = mImageView.getCropRect();
        Bitmap cropped = Bitmap.createBitmap(mBitmap, rect.left, rect.top, rect.width(), rect.height());
        // The timestamp makes each save a new file, and the source image is never written to.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Encoded as JPEG at quality 90 whatever the source format was.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // If the output file cannot be opened, the screen ends as cancelled and returns no
            // path.
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Intent data = new Intent();
        // The caller reads the new file from the same image-path key it used to pass in the
        // source.
        data.putExtra(IMAGE_PATH, file.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }
}
