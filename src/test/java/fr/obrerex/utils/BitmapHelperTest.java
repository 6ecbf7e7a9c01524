/*
 * Checks BitmapHelper's saving and resizing by decoding the written files for real. GraphicsMode
 * NATIVE makes Robolectric use native graphics, so BitmapFactory returns true pixel sizes. A
 * resize keeps the aspect ratio and brings the longer side down to the maximum. It leaves smaller
 * pictures alone and returns false for a maximum of 0. Both resize overloads return false when the
 * source file is missing.
 */
package fr.obrerex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapHelperTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void picturesAreShrunkToTheMaximumDimension() throws Exception {
        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        String sourcePath = new File(mFolder.getRoot(), "src.jpg").getPath();
        assertTrue(BitmapHelper.saveBitmap(source, sourcePath));

        String resizedPath = new File(mFolder.getRoot(), "resized.jpg").getPath();
        assertTrue(BitmapHelper.resizeBitmap(sourcePath, resizedPath, 100));
        Bitmap resized = BitmapFactory.decodeFile(resizedPath);
        // 400x200 with a maximum of 100 gives a scale of 100/400 = 0.25, so the width is 400 ×
        // 0.25 = 100 and the height is 200 × 0.25 = 50.
        assertEquals(100, resized.getWidth());
        assertEquals(50, resized.getHeight());

        // small pictures keep their size, a zero maximum does nothing
        assertTrue(BitmapHelper.resizeBitmap(resizedPath, sourcePath, 1000));
        assertEquals(100, BitmapFactory.decodeFile(sourcePath).getWidth());
        assertFalse(BitmapHelper.resizeBitmap(sourcePath, resizedPath, 0));
    }

    @Test
    public void aMissingPictureIsNotResized() {
        String missingPath = new File(mFolder.getRoot(), "missing.jpg").getPath();
        String resizedPath = new File(mFolder.getRoot(), "resized.jpg").getPath();
        assertFalse(BitmapHelper.resizeBitmap(missingPath, resizedPath, 100));
        // The overload with two size arguments must also return false for a missing source.
        assertFalse(BitmapHelper.resizeBitmap(missingPath, resizedPath, 100, 100));
    }
}
