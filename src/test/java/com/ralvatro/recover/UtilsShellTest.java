/*
 * Calls Utils and ShellOld helpers directly on the main activity from AdsTest.main, with the
 * host's su acting as the root shell. ShellOld keeps static state that these tests change:
 * SU_COMMANDS, the chosen shell, the output stream and shellCommand. restoreShell runs after each
 * test and resets all of it, so the next test starts with default commands, STDOUT output and a
 * shell that is detected again.
 */
package com.ralvatro.recover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import com.ralvatro.recover.activities.MainActivity;
import com.ralvatro.recover.bussines.ShellOld;
import com.ralvatro.recover.utils.Constants;
import com.ralvatro.recover.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** Utils and ShellOld, called as the app calls them, with the su stand-in as the root shell. */
@RunWith(RobolectricTestRunner.class)
public class UtilsShellTest {
    /**
     * Cloned once when the class loads, before any test edits the entries.
     */
    private static final String[] SU_COMMANDS = ShellOld.SU_COMMANDS.clone();

    @After
    public void restoreShell() {
        // Copies the entries back into ShellOld's own array rather than replacing the array.
        System.arraycopy(SU_COMMANDS, 0, ShellOld.SU_COMMANDS, 0, SU_COMMANDS.length);
        ShellOld.setOutputStream(ShellOld.OUTPUT.STDOUT);
        ShellOld.setShell(null);
    }

    @Test
    public void copyAssetCopiesOnceAndMarksExecutable() throws Exception {
        MainActivity main = AdsTest.main();
        File target = new File(main.getFilesDir(), "parted");
        target.delete();
        // Returns 0 after a copy and marks the file executable. The second call leaves the
        // existing file unchanged ("kept"), and a missing asset gives -1.
        assertEquals(0, Utils.copyAsset(main.getAssets(), "parted", target.getPath()));
        assertTrue(target.canExecute());
        assertTrue(new String(Files.readAllBytes(target.toPath())).contains("parted"));
        Files.write(target.toPath(), "kept".getBytes());
        assertEquals(0, Utils.copyAsset(main.getAssets(), "parted", target.getPath()));
        assertEquals("kept", new String(Files.readAllBytes(target.toPath())));
        assertEquals(-1, Utils.copyAsset(main.getAssets(), "missing", new File(main.getFilesDir(), "missing").getPath()));
    }

    @Test
    public void webManualLandsUnderDocuments() {
        Utils.copyWebManual(AdsTest.main());
        File manual = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "ApartedManual");
        // The manual folder holds 19 entries, including the HTML and PDF copies.
        assertEquals(19, manual.list().length);
        assertTrue(new File(manual, "aparted.html").length() > 0 && new File(manual, "apartedmanual.pdf").length() > 0);
    }

    @Test
    public void textAndFileHelpers() throws Exception {
        assertEquals(25, new Utils().getPorcentaje(200, 50, 100));
        // A zero first argument gives Integer.MAX_VALUE instead of throwing.
        assertEquals(Integer.MAX_VALUE, new Utils().getPorcentaje(0, 50, 100));
        // Adds the shebang line and a newline after the command.
        assertEquals("#!/system/bin/sh\nls\n", Utils.writeShellScript("ls"));
        // The final newline is dropped from the result.
        assertEquals("a\nb", Utils.convertStreamToString(new ByteArrayInputStream("a\nb\n".getBytes(StandardCharsets.UTF_8))));

        File script = File.createTempFile("script", ".sh");
        Utils.createFile(Utils.writeShellScript("echo made"), script.getPath());
        assertTrue(script.canExecute());
        // The text reads back without the newline that writeShellScript added at the end.
        assertEquals("#!/system/bin/sh\necho made", Utils.getStringFromFile(script.getPath()));
        // Returns the command's output one line per entry.
        assertEquals(Arrays.asList("made"), new Utils().execProcess(script.getPath()));
        char[] big = new char[401];
        Arrays.fill(big, 'x');
        Utils.createFile(new String(big), script.getPath());
        // A file of 401 characters reads back as an empty string.
        assertEquals("", Utils.getStringFromFile(script.getPath()));
        // A command that cannot run gives an empty list rather than an exception.
        assertEquals(Arrays.asList(), new Utils().execProcess("/no/such/command"));
    }

    @Test
    public void rootChecksAndUnmountThroughTheSuStandIn() {
        assertTrue(Utils.checkRoot());
        assertTrue(Utils.checkRootMountMaster());
        MainActivity main = AdsTest.main();
        Utils.copyAsset(main.getAssets(), "busybox", main.getFilesDir() + "/busybox");
        new Utils().umountSystemEtc(main);
        // After unmounting, no scUmount.sh is left in the files folder, and ShellOld has settled
        // on plain su.
        assertFalse(new File(main.getFilesDir(), "scUmount.sh").exists());
        assertEquals("su", ShellOld.shellCommand);
    }

    @Test
    public void storagePermissionsGrantedOrDenied() {
        MainActivity main = AdsTest.main();
        assertFalse(Utils.checkStorageAccessPermissions(main));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Read access alone is not enough; write access must be granted as well.
        assertFalse(Utils.checkStorageAccessPermissions(main));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(Utils.checkStorageAccessPermissions(main));
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp-xxhdpi")
    public void screenWidthLessPaddingAndDensity() {
        MainActivity main = AdsTest.main();
        // At w320dp and xxhdpi, density is 3.0, so the width is 320 × 3 = 960 px, less 75 gives
        // 885.
        assertEquals(960 - 75, Utils.getWidhtResolution(main));
        assertEquals(3.0f, Constants.density, 0);
        assertTrue(Utils.isThisScreenWithHdpiDensity(main));
    }

    @Test
    public void screenBelowXxhdpiIsNot() {
        // Robolectric's default qualifiers give mdpi, which is below xxhdpi.
        assertFalse(Utils.isThisScreenWithHdpiDensity(AdsTest.main()));
    }

    @Test
    public void shellDetectsRootAndReturnsEachStream() throws Exception {
        // A su variant that the device lacks is passed over for the next one.
        ShellOld.SU_COMMANDS[0] = "/no/such/su";
        // The first entry fails and detection moves on to plain su.
        ShellOld.SU_COMMANDS[1] = "su";
        ShellOld.setShell(null);
        // Each output line is kept and the lines are joined with "\n", without a trailing newline.
        assertEquals("hi\nthere", ShellOld.sudo("echo hi; echo there"));
        assertEquals("su", ShellOld.shellCommand);
        // exec also runs through the detected root shell, so id reports uid 0.
        assertTrue(ShellOld.exec("id").startsWith("uid=0("));
        ShellOld.setOutputStream(ShellOld.OUTPUT.STDERR);
        // STDERR returns only what went to standard error; "out" is dropped.
        assertEquals("to err", ShellOld.sudo("echo out; echo to err >&2"));
        ShellOld.setOutputStream(ShellOld.OUTPUT.NONE);
        try {
            ShellOld.sudo("echo none");
            // With NONE there is no stream to read, so sudo throws ShellException.
            fail("no reader under NONE");
        } catch (ShellOld.ShellException expected) {
        }
    }

    @Test
    public void noRootShellOrAMissingOneFails() {
        // A shell that is not root answers no uid=0: detection ends with no root shell.
        ShellOld.SU_COMMANDS[0] = "setpriv --reuid=65534 --regid=65534 --clear-groups sh";
        ShellOld.setShell(null);
        try {
            // When no candidate answers as root, sudo returns null instead of throwing.
            assertNull(ShellOld.sudo("id"));
        } catch (ShellOld.ShellException e) {
            fail();
        }
        assertFalse(Utils.checkRoot());
        // An explicit shell path that does not exist fails when sudo runs, not when it is set.
        ShellOld.setShell("/no/such/sh");
        try {
            ShellOld.sudo("id");
            fail("a missing shell gives ShellException");
        } catch (ShellOld.ShellException expected) {
        }
        try {
            // exec throws for a missing command, unlike execProcess, which returns an empty list.
            ShellOld.exec("/no/such/command");
            fail("a missing command gives ShellException");
        } catch (ShellOld.ShellException expected) {
        }
    }
}
