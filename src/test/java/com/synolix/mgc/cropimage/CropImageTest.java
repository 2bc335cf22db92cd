/*
 * Checks the crop screen from start to end: it writes a two-colour PNG to the cache folder, opens
 * CropImage on that file with a square aspect, taps save, and decodes the file whose path comes
 * back in the result. The size and pixel colours of that file show which part of the source was
 * kept.
 */
package com.synolix.mgc.cropimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.synolix.mgc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The plain Application keeps the app's own application class from starting, and native graphics
 * mode makes the drawn pixels real so that they can be read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {

    @Test
    public void savesSquareCropOfTheMiddleAndReturnsItsPath() throws Exception {
        // 300 x 200 source: left half red, right half blue
        Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(source);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // The colour border runs at x = 150, the source's middle.
        canvas.drawRect(0, 0, 150, 200, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(150, 0, 300, 200, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.png");
        FileOutputStream out = new FileOutputStream(file);
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImage.class);
        intent.putExtra("image-path", file.getAbsolutePath());
        intent.putExtra("scale", true);
        // Equal aspect values ask for a square frame.
        intent.putExtra("aspectX", 7);
        intent.putExtra("aspectY", 7);
        CropImage activity = Robolectric.buildActivity(CropImage.class, intent).setup().get();
        // Tapping save must finish the screen at once, because the result is read right after the
        // click.
        activity.findViewById(R.id.crop_save).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("image-path");
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        Bitmap cropped = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // the default frame is the centred square of 4/5 of the shorter side: x 70-230, y 20-180
        assertEquals(160, cropped.getWidth());
        assertEquals(160, cropped.getHeight());
        // In source coordinates these points are x = 70 + 40 = 110 (red side, left of 150) and x =
        // 70 + 120 = 190 (blue side). The loose limits allow for colours blended by compression or
        // scaling.
        int left = cropped.getPixel(40, 80);
        int right = cropped.getPixel(120, 80);
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 60);
        assertTrue(Color.blue(right) > 200 && Color.red(right) < 60);
    }
}
