/*
 * Extends Picasso's OkHttp downloader so each connection opened through openConnection carries an
 * HTTP Basic Authorization header. It also adds a method that fetches an image through the same
 * load path and streams the response body into a file. A boolean reports whether the whole body
 * was written. Every failure is logged at debug level and turned into a false result instead of
 * being thrown.
 */
package fr.obrerex.utils;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.OkHttpDownloader;

import fr.obrerex.logs.LogObreRex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Picasso downloader which set the authorization basic and save the image to file
 */
public class PicassoBasicAuthOkHttpLoader extends OkHttpDownloader {
    /** The basic authorization string */
    private final String mBasicAuthString;
    private static final int BUFFER_SIZE = 1024;

    public PicassoBasicAuthOkHttpLoader(Context context, String basicAuthString) {
        super(context);

        mBasicAuthString = basicAuthString;
    }

    @Override
    protected HttpURLConnection openConnection(Uri uri) throws IOException {
        HttpURLConnection connection = super.openConnection(uri);
        // mBasicAuthString is appended as given after "Basic ", so it must already be the encoded
        // credential pair.
        connection.setRequestProperty("Authorization", "Basic " + mBasicAuthString);

        return connection;
    }

    public boolean downloadImageToFile(Uri imageUri, File outFile) {
        Downloader.Response response = null;
        boolean success = false;

        try {
            // Passing false lets the load go beyond the local cache. On IOException, response
            // stays null and the method returns false.
            response = this.load(imageUri, false);
        } catch (IOException e) {
            LogObreRex.d("An exception occurred during the image download", e);
        }

        if (response != null && response.getInputStream() != null) {
            InputStream inputStream = response.getInputStream();
            OutputStream outputStream;

            try {
                outputStream = new FileOutputStream(outFile);
                try {
                    // Copies in 1024-byte chunks until read returns -1. success is set only after
                    // the whole stream is written and flushed, so a copy that fails partway still
                    // returns false, even though a partial file may remain.
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int count;
                    while ((count = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, count);
                    }
                    outputStream.flush();
                    success = true;

                } catch (Exception e) {
                    LogObreRex.d("An exception occurred while saving the input stream", e);
                } finally {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        LogObreRex.d("An exception occurred while closing the output stream", e);
                    }
                }
            } catch (FileNotFoundException e) {
                LogObreRex.d("An exception occurred while closing the input stream", e);
            } finally {
                // Runs whether or not the output file could be opened, so the response stream is
                // released on every path past the null check.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogObreRex.d("An exception occurred while closing the input stream", e);
                }
            }
        }

        return success;
    }
}
