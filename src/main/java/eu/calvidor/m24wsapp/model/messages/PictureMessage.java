/*
 * Represents a picture attached to a job. The path determines the serialized file name. The local
 * flag decides whether getUri points at the file on the device or at a download URL on the web
 * service. getBase64EncodedData reads the file and re-encodes it as PNG for upload.
 */
package eu.calvidor.m24wsapp.model.messages;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class PictureMessage extends AbstractDeploymentMessage {

    @SerializedName(Constants.VCODE_219_JOB_PICTURE_NAME)
    private String mName;

    private String mPath;
    private boolean mIsLocalPicture;

    public PictureMessage(long p_jobIdentifier, String path, boolean isLocalPicture) {
        super(Constants.REQUEST_CODE_V219, p_jobIdentifier);
        // updateImagePath always sets the local flag to true, so the next line is what leaves the
        // flag as the caller passed it.
        updateImagePath(path);
        mIsLocalPicture = isLocalPicture;
    }

    public String getPath() {
        return mPath;
    }

    public String getName() {
        return mName;
    }

    public boolean isLocalPicture() {
        return mIsLocalPicture;
    }

    public Uri getUri() {
        String uriAsString;
        if (mIsLocalPicture) {
            uriAsString = "file:///" + mPath;
        } else {
            // The base URL comes from the m24.wsapp.url system property, or the default if it is
            // unset. The path format receives the job identifier and the file name.
            uriAsString = System.getProperty("m24.wsapp.url", "https://ws.example/WSAppServer-wsapp")
                    + String.format(Constants.WS_PATH_DOWNLOAD_PICTURE, mJobIdentifier, mName);
        }
        return Uri.parse(uriAsString);
    }

    public String getBase64EncodedData() {

        // Convert absolute path to bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The file at mPath must decode as a bitmap: decodeFile returns null otherwise, and the
        // compress call below would then throw a NullPointerException.
        Bitmap bm = BitmapFactory.decodeFile(mPath, options);

        // Convert bitmap to byte array
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    public void updateImagePath(String path) {
        this.mPath = path;
        // Example: the path /data/pics/a.jpg gives the name a.jpg. A new path always marks the
        // picture as local.
        this.mName = new File(this.mPath).getName();
        mIsLocalPicture = true;
    }

    public File getFile() {
        File file = null;
        // Remote pictures have no file on the device, so this method returns null for them.
        if (mIsLocalPicture) {
            file = new File(mPath);
        }
        return file;
    }

    public static String buildImageFolderName(String userLogin, long deploymentIdentifier) {
        // Example: login user1 and deployment 42 give user1_42.
        return userLogin + "_" + deploymentIdentifier;
    }
}
