/*
 * Checks that FileLogger writes nothing on log and writes on flush, to "eu.calvidor.m24wsapp.log"
 * inside the folder given to its constructor. Entries from two flush calls end up in call order,
 * one line each, shaped "tag: level - two-digit/two-digit/four-digit-year hh:mm - message". The
 * write is polled for rather than expected at once. An entry built without a level is written with
 * level 4, WARN with 5 and ERROR with 6.
 */
package fr.obrerex.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void flushedEntriesAreAppendedToThePackageLogFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileLogger logger = new FileLogger(RuntimeEnvironment.getApplication(), mFolder.getRoot().getPath());
        File logFile = new File(mFolder.getRoot(), "eu.calvidor.m24wsapp.log");

        logger.log(new LogEntry("Tag", "single"));
        // A single log call must not create the file, so only flush reaches the disk.
        assertFalse(logFile.exists());

        logger.flush(Arrays.asList(new LogEntry(LogObreRex.WARN, "Tag", "first"), new LogEntry("Tag", "second")));
        logger.flush(Arrays.asList(new LogEntry(LogObreRex.ERROR, "Tag", "third")));
        // Polls up to 100 rounds of 50 ms (about 5 s), idling the main looper each time so that
        // work posted to it runs. It stops as soon as the file holds three lines, and it fails
        // only at the assertions below if the lines never come.
        for (int i = 0; i < 100 && (!logFile.exists() || readLines(logFile).size() < 3); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> lines = readLines(logFile);
        assertEquals(3, lines.size());
        // Only the first line's timestamp is matched in full; the others are checked by prefix and
        // suffix. The line itself is the failure message.
        assertTrue(lines.get(0), lines.get(0).matches("Tag: 5 - \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d - first"));
        assertTrue(lines.get(1).startsWith("Tag: 4 - ") && lines.get(1).endsWith("second"));
        assertTrue(lines.get(2).startsWith("Tag: 6 - ") && lines.get(2).endsWith("third"));
    }

    private static List<String> readLines(File file) throws Exception {
        return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
    }
}
