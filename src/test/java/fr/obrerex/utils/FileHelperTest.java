/*
 * Walks FileHelper and FileUtils through one folder's life. getApplicationFolder creates
 * "mech1/42" under getApplicationFilesDir, and getApplicationFile joins name and extension inside
 * it without creating the file. A temp file is then moved into a subfolder the test never made,
 * and a second move fails once the source is gone. deleteRecursive finally removes the non-empty
 * tree.
 */
package fr.obrerex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import fr.obrerex.files.FileUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The picture folders of a deployment: created on demand, filled, moved into, deleted. */
@RunWith(RobolectricTestRunner.class)
public class FileHelperTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void foldersAreCreatedFilledAndDeleted() throws Exception {
        File folder = FileHelper.getApplicationFolder(mContext, "mech1/42");
        assertTrue(folder.isDirectory());
        assertEquals(new File(FileHelper.getApplicationFilesDir(mContext), "mech1/42"), folder);

        File picture = FileHelper.getApplicationFile(mContext, "mech1/42", "p1", ".jpg");
        assertEquals(new File(folder, "p1.jpg"), picture);
        assertFalse(picture.exists());

        FileUtils.saveText("a", picture.getPath());
        FileUtils.saveText("b", picture.getPath());
        File copy = new File(folder, "copy.jpg");
        FileUtils.fileCopy(picture, copy);
        // Writing "a" and then "b" before copying must give a 2-byte copy, so this assertion pins
        // the combined effect of saveText and fileCopy.
        assertEquals(2, copy.length());

        File temp = FileHelper.getTempFile(mContext);
        FileUtils.saveText("tmp", temp.getPath());
        // "sub" does not exist yet, so this succeeds only if moveFile creates the missing parent
        // folder.
        assertTrue(FileHelper.moveFile(mContext, temp.getPath(), new File(folder, "sub/moved").getPath()));
        assertFalse(temp.exists());
        // The temp file was moved away, so moving it again returns false even though the target
        // path exists.
        assertFalse(FileHelper.moveFile(mContext, temp.getPath(), copy.getPath()));

        // The folder still holds the picture, the copy and sub/moved, so deleteRecursive must
        // remove contents before folders.
        FileUtils.deleteRecursive(folder);
        assertFalse(folder.exists());
    }
}
