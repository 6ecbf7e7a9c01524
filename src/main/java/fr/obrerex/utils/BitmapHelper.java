package fr.obrerex.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import fr.obrerex.logs.LogObreRex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers
 */
public final class BitmapHelper {
    /** Default jpg extension */
    public static final String IMAGE_EXTENSION_JPG = ".jpg";

    /** Default JPG compression quality */
    private static final int JPG_QUALITY = 90;

    /** TakePicture request code */
    public static final int TAKE_PICTURE_REQUEST_CODE = 941;

    /** PickGallery request code */
    public static final int PICK_GALLERY_REQUEST_CODE = 942;

    /** The tag for log messages. */
    private static final String LOG_TAG = BitmapHelper.class.getName();

    private BitmapHelper() {
        // Do nothing
    }

    /**
     * Take a picture intent
     *
     * @param activity
     *            Activity source
     * @param imageFile
     *            File : image file
     */
    public static void takePicture(Activity activity, File imageFile) {
        if (imageFile != null) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));

            // The result comes back to the activity's onActivityResult with this request code. A
            // null file starts nothing, so no result arrives.
            activity.startActivityForResult(takePictureIntent, TAKE_PICTURE_REQUEST_CODE);
        }
    }

    /**
     * Pick a picture from the gallery
     *
     * @param activity
     *            Activity source
     * @param isLocalOnly
     *            boolean - not used, local images only are requested above API 11
     */
    @TargetApi(11)
    public static void pickFromGallery(Activity activity, boolean isLocalOnly) {
        Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Restrict to local images on versions above 11
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // The check is strictly greater than HONEYCOMB, so the extra is only added from API 12
            // on.
            pickImageIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }

        // Create and start the intent
        activity.startActivityForResult(pickImageIntent, PICK_GALLERY_REQUEST_CODE);
    }

    /**
     * Resize a bitmap image from a bitmap image path to another bitmap image
     * path
     *
     * @param srcBitmapPath
     *            String : Path of the source bitmap image
     * @param dstBitmapPath
     *            String : Path of the destination bitmap image
     * @param newHeight
     *            int : height in pixels
     * @param newWidth
     *            int : width in pixels
     * @return boolean : true if the resized bitmap is successfully saved
     */
    public static boolean resizeBitmap(String srcBitmapPath, String dstBitmapPath, int newHeight, int newWidth) {
        Bitmap scaledBitmap;

        // Guards the divisions below against a zero target size.
        if (newWidth == 0 || newHeight == 0) {
            return false;
        }

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // allocated.
        BitmapFactory.decodeFile(srcBitmapPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / newWidth, photoH / newHeight);

        // Decode the image file into a subsampled Bitmap
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        scaledBitmap = BitmapFactory.decodeFile(srcBitmapPath, bmOptions);

        boolean done = saveBitmap(scaledBitmap, dstBitmapPath);
        // Null when the source is missing or cannot be decoded; saveBitmap then returned false.
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
        }

        return done;
    }

    /**
     * Resize a bitmap image from a bitmap image path to another bitmap image
     * path
     *
     * @param srcBitmapPath
     *            String : Path of the source bitmap image
     * @param dstBitmapPath
     *            String : Path of the destination bitmap image
     * @param maxDimension
     *            : max of the width and height
     * @return boolean : true if the resized bitmap is successfully saved
     */
    public static boolean resizeBitmap(String srcBitmapPath, String dstBitmapPath, int maxDimension) {
        Bitmap scaledBitmap;

        if (maxDimension == 0) {
            return false;
        }

        // Get the source image's dimensions
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcBitmapPath, bmOptions);
        int srcWidth = bmOptions.outWidth;
        int srcHeight = bmOptions.outHeight;

        float scale = 1f;

        // Scale only shrinks. 4000x3000 with maxDimension 1000 gives 0.25 and a 1000x750 result,
        // while an 800x600 source keeps scale 1.
        if (srcWidth > maxDimension || srcHeight > maxDimension) {
            scale = (float) maxDimension / (float) Math.max(srcWidth, srcHeight);
        }

        // Create a matrix for the scaling and add the scaling data
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        bmOptions.inJustDecodeBounds = false;
        bmOptions.inPurgeable = true;

        // Decode the source image and create the scaled bitmap
        Bitmap srcBitmap = BitmapFactory.decodeFile(srcBitmapPath, bmOptions);
        // A missing or undecodable source gives no bitmap, so nothing is saved.
        if (srcBitmap == null) {
            return false;
        }
        scaledBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcWidth, srcHeight, matrix, false);

        boolean done = saveBitmap(scaledBitmap, dstBitmapPath);
        srcBitmap.recycle();
        // Both bitmaps are recycled here, so the caller receives only the saved file.
        scaledBitmap.recycle();

        return done;
    }

    /**
     * Resize a bitmap image to the given dimensions
     *
     * @param srcBitmap
     *            Bitmap : Source bitmap image
     * @param newHeight
     *            int : height in pixels
     * @param newWidth
     *            int : width in pixels
     * @return Bitmap : the resized bitmap, null if a dimension is 0
     */
    public static Bitmap resizeBitmap(Bitmap srcBitmap, int newHeight, int newWidth) {
        Bitmap dstBitmap = null;

        if (newWidth == 0 || newHeight == 0) {
            return dstBitmap;
        }

        // Get the dimensions of the bitmap
        int orgWidth = srcBitmap.getWidth();
        int orgHeight = srcBitmap.getHeight();

        // Create a matrix for the scaling and add the scaling data
        Matrix matrix = new Matrix();
        // Width and height are scaled independently, so the aspect ratio is kept only when the
        // target has the same ratio as the source.
        matrix.postScale((float) newWidth / orgWidth, (float) newHeight / orgHeight);

        // Create the scaled bitmap
        dstBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, orgWidth, orgHeight, matrix, false);

        // The source is not recycled and stays owned by the caller.
        return dstBitmap;
    }

    /**
     * Save the bitmap into bitmapPath
     *
     * @param bitmap
     *            Bitmap image
     * @param bitmapPath
     *            String : destination bitmap path
     * @return boolean true if the bitmap is successfully saved
     */
    public static boolean saveBitmap(Bitmap bitmap, String bitmapPath) {
        boolean done = false;

        FileOutputStream bitmapStream = null;

        try {
            // An existing file at bitmapPath is overwritten.
            bitmapStream = new FileOutputStream(bitmapPath);
            // Always written as JPEG at quality 90, whatever extension the path carries.
            done = bitmap.compress(Bitmap.CompressFormat.JPEG, JPG_QUALITY, bitmapStream);

        } catch (Exception e) {
            // Any exception, including one from a null bitmap, leaves done false.
            LogObreRex.w("An exeception occurred while saving the bitmap", LOG_TAG, e);

        } finally {
            if (bitmapStream != null) {
                try {
                    // A failure while closing is only logged and does not change the returned
                    // value.
                    bitmapStream.close();

                } catch (IOException e) {
                    LogObreRex.w("An exception occurred while closing an Outputstream", LOG_TAG, e);
                }
            }
        }

        return done;
    }
}
