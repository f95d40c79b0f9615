/*
 * Runs in native graphics mode so bitmaps are really drawn, encoded and decoded, with a plain
 * Application in place of the app's own. The first test lays out a ClipZoomImageView directly and
 * checks the size of clip(). The second writes a PNG, starts ClipImageActivity on it through the
 * path extra, presses confirm and reads the file named in the result.
 */
package cc.ralnedor.gcw.library.clipimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import cc.ralnedor.gcw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The crop is the square under the frame, and the activity returns it as a file in "crop_image". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipImageTest {

    @Test
    public void clipOfALaidOutViewIsTheSquareUnderTheFrame() {
        ClipZoomImageView view = new ClipZoomImageView(RuntimeEnvironment.getApplication());
        view.setShowClipBorder(true);
        // A 300x200 image is not square, so a square clip the size of its shorter side shows the
        // crop took effect.
        view.setImageBitmap(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        // An exact measure and layout give the view its 400x600 size, which clip() works against.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 600);

        Bitmap clip = view.clip();
        // The image is scaled to cover the 360 px frame, so the frame holds 200 of its pixels.
        assertEquals(200, clip.getWidth());
        assertEquals(200, clip.getHeight());
    }

    @Test
    public void confirmReturnsASquareCroppedFile() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.png");
        FileOutputStream out = new FileOutputStream(source);
        // A 320x180 landscape source, so equal width and height can only come from the crop.
        Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipImageActivity.class);
        intent.putExtra("path", source.getAbsolutePath());
        Activity activity = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_confirm).performClick();

        // Checked straight after the click, so confirm must set the result synchronously.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("crop_image");
        assertNotNull(path);
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertNotNull(cropped);
        assertEquals(cropped.getWidth(), cropped.getHeight());
    }
}
