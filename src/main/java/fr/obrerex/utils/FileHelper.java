package fr.obrerex.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.io.File;

/**
 * Files helpers
 */
public final class FileHelper {
    /** Temp files relative path */
    private static final String TEMP_FILES_PATH = "tmp";

    private FileHelper() {
        // Do nothing
    }

    /**
     * @param context
     *            Context : application context
     * @return Application files directory : "/Android/data/app_package_name/files/" on SDCard
     */
    public static File getApplicationFilesDir(Context context) {
        File applicationFilesDir = null;
        // Passing null as the type returns the root files directories, one per storage volume.
        File[] applicationFilesDirs = ContextCompat.getExternalFilesDirs(context, null);

        // Get the first File in the array, this tends to be the primary storage of the device
        if (applicationFilesDirs != null && applicationFilesDirs.length > 0) {
            // Null is returned when no external directory is reported. Every caller below checks
            // for it.
            applicationFilesDir = applicationFilesDirs[0];
        }

        return applicationFilesDir;
    }

    /**
     * Get an application file from its relative path parameter
     *
     * @param context
     *            Context : application context
     * @param relativePath
     *            String : relative path of the file
     * @param fileName
     *            String : file name
     * @param fileExtension
     *            String : file extension
     * @return File
     */
    public static File getApplicationFile(Context context, String relativePath, String fileName, String fileExtension) {
        String fileNameExt = fileName + fileExtension;
        return getApplicationFile(context, relativePath, fileNameExt);
    }

    /**
     * Get an application file from its relative path parameter
     *
     * @param context
     *            Context : application context
     * @param relativePath
     *            String : relative path of the file
     * @param fileName
     *            String : file name (with extension)
     * @return File
     */
    public static File getApplicationFile(Context context, String relativePath, String fileName) {
        File applicationFile = null;

        File dir = getApplicationFilesDir(context);

        if (dir != null) {
            File applicationFileDir = new File(dir, relativePath);
            if (!applicationFileDir.exists()) {
                // Missing directories are created as a side effect, but the returned file itself
                // is not created.
                applicationFileDir.mkdirs();
            }
            applicationFile = new File(applicationFileDir, fileName);
        }

        return applicationFile;
    }

    /**
     * @param context
     *            Context : application context
     * @param relativePath
     *            String : relative path of the file
     * @return Folder
     */
    public static File getApplicationFolder(Context context, String relativePath) {
        File applicationFolder = null;

        File dir = getApplicationFilesDir(context);
        if (dir != null) {
            applicationFolder = new File(dir, relativePath);
            if (!applicationFolder.exists()) {
                applicationFolder.mkdirs();
            }
        }

        return applicationFolder;
    }

    /**
     * @param context
     *            Context : application context
     * @return Application cache files directory : "/Android/data/app_package_name/cache/" on SDCard
     */
    public static File getApplicationCacheFilesDir(Context context) {
        File applicationFilesDir = null;
        File[] applicationFilesDirs = ContextCompat.getExternalCacheDirs(context);

        // Get the first File in the array, this tends to be the primary storage of the device
        if (applicationFilesDirs != null && applicationFilesDirs.length > 0) {
            applicationFilesDir = applicationFilesDirs[0];
        }

        return applicationFilesDir;
    }

    /**
     * Get the temporary file name used to store the temporary files
     *
     * @param context
     *            Context : application context
     * @return File : temporary file
     */
    public static File getTempFile(Context context) {
        File tempFile = null;

        File dir = getApplicationCacheFilesDir(context);

        if (dir != null) {
            File tempFileDir = new File(dir, TEMP_FILES_PATH);
            if (!tempFileDir.exists()) {
                tempFileDir.mkdirs();
            }
            // The name is the current time in milliseconds, so two calls within the same
            // millisecond return the same path. The file is not created.
            long tempFileName = System.currentTimeMillis();
            tempFile = new File(tempFileDir, String.valueOf(tempFileName));
        }

        return tempFile;
    }

    /**
     * Move the source file path to the destination file path
     *
     * @param context
     *            Context : application context
     * @param srcFilePath
     *            String : source file path
     * @param dstFilePath
     *            String : destination file path
     * @return boolean : true if the moving succeeded
     */
    public static boolean moveFile(Context context, String srcFilePath, String dstFilePath) {
        boolean moveResult = false;
        File srcFile = new File(srcFilePath);
        File dstFile = new File(dstFilePath);

        if (srcFile.exists()) {
            File dstPathFile = new File(dstFile.getParent());
            if (!dstPathFile.exists()) {
                // Parent directories of the destination are created before renaming.
                dstPathFile.mkdirs();
            }

            // renameTo returns false instead of throwing, for example when source and destination
            // are on different filesystems. A missing source also gives false.
            moveResult = srcFile.renameTo(dstFile);
        }

        return moveResult;
    }

    /**
     * Clean files in the external cache directory
     *
     * @param context
     *            Context : application context
     * @param cleanFolder
     *            boolean : delete the temporary folder
     */
    public static void cleanExternalCacheFilesDir(Context context, boolean cleanFolder) {
        File dir = getApplicationCacheFilesDir(context);

        if (dir != null) {
            File tempFileDir = new File(dir, TEMP_FILES_PATH);
            // listFiles returns null when the tmp folder does not exist, which skips the loop.
            File[] files = tempFileDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    // Only direct children are deleted. A non-empty subdirectory is left in place.
                    file.delete();
                }
            }
            if (cleanFolder) {
                // The folder is only removed when it is empty, so a leftover subdirectory keeps
                // it.
                tempFileDir.delete();
            }
        }
    }
}
