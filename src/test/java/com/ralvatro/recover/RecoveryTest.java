/*
 * Runs whole recoveries from the main screen and checks what lands under /sdcard/Arecover. It
 * checks that files are sorted into category folders, that duplicates are dropped, that the report
 * dialog lists the results, that the partition and type filters apply, and that cancelling asks
 * for confirmation first. Recover.LOCK and Recover.CANCEL_PROGRESS are static flags shared by
 * every test. The recovery finishes outside the tapping call, so each test polls AppHost.runUntil
 * with a timeout until the status text appears or the lock drops. Before each test, clean waits
 * for the lock to drop and deletes the output folders, so no test sees another test's files.
 */
package com.ralvatro.recover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvatro.recover.activities.MainActivity;
import com.ralvatro.recover.bussines.Recover;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/**
 * The recovery, as a user runs it from the main screen on the stand-in SD card that stubs/device.sh
 * laid (red.png twice, blue.png and blue.jpg).
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {
    /**
     * The default recovery folder shown in the dialog, and the root of every check on the
     * recovered files.
     */
    public static final File OUT = new File("/sdcard/Arecover");

    @Before
    public void clean() throws Exception {
        // A run still ending from an earlier test holds the lock until its cleanup is done.
        AppHost.runUntil(() -> !Recover.LOCK, 60000);
        // Runs under sh -c because ProcessBuilder does not expand the Arecover.* glob. waitFor
        // makes sure the deletion has finished before the test starts.
        new ProcessBuilder("sh", "-c", "rm -rf /sdcard/Arecover /sdcard/Arecover.*").start().waitFor();
    }

    /** Opens the recover dialog for the given partition choice (0: entire disc). */
    public static AlertDialog openRecoverDialog(MainActivity main, int choice) {
        ((RadioButton) main.partitionsGroup.getChildAt(choice)).performClick();
        main.recoverButton.performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void tapRecover(AlertDialog recoverDialog) {
        // A second tap within a second of the last is ignored; the clock starts near 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        recoverDialog.findViewById(R.id.buttonRecover).performClick();
    }

    /** The extensions of the files under Images, sorted. */
    public static String images() {
        // list() gives null when the Images folder does not exist, so the loop then fails with a
        // NullPointerException.
        String[] names = new File(OUT, "Images").list();
        // Keeps the text after the last dot, so "x.png" becomes "png". A name with no dot is kept
        // whole, because lastIndexOf gives -1 and the substring starts at 0.
        for (int i = 0; i < names.length; i++) names[i] = names[i].substring(names[i].lastIndexOf('.') + 1);
        return String.join(",", sorted(names));
    }

    @Test
    public void wholeDiskIsRecoveredSortedDeduplicatedAndReported() {
        MainActivity main = AppHost.launch();
        AlertDialog recoverDialog = openRecoverDialog(main, 0);
        assertEquals("/sdcard/Arecover", ((TextView) recoverDialog.findViewById(R.id.textViewFolderRecovery)).getText().toString());
        tapRecover(recoverDialog);
        assertFalse(recoverDialog.isShowing());
        assertTrue(main.progressBarCustom.dialog.isShowing());
        assertEquals("Recovering data", shadowOf(main.progressBarCustom.dialog).getTitle().toString());
        assertEquals("Please wait…", main.progressBarCustom.progressView.getText().toString());
        // A second tap with no clock advance falls within the one-second window. The later check
        // that /sdcard/Arecover.1 does not exist rules out a second run.
        recoverDialog.findViewById(R.id.buttonRecover).performClick();
        // Waits up to two minutes for the status line that the finished run writes.
        assertTrue(AppHost.runUntil(() -> main.statusView.getText().length() > 0, 120000));

        assertEquals("Recovery finished. Files recovered: 5\nFolder Recovery: /sdcard/Arecover\n", main.statusView.getText().toString());
        assertEquals("/sdcard/Arecover", main.progressBarCustom.folderView.getText().toString());
        // Two identical PNGs end as one file; the empty category folders are gone.
        assertEquals("jpg,png,png", images());
        assertEquals(Arrays.asList("Images", "Text"), Arrays.asList(sorted(OUT.list())));
        assertFalse(new File("/sdcard/Arecover.1").exists());

        LinearLayout report = ShadowDialog.getLatestDialog().findViewById(R.id.linearLayoutReport);
        // The report dialog holds one row for each entry in Recover.recoveredFiles.
        assertEquals(Recover.recoveredFiles.size(), report.getChildCount());
        assertEquals(4, report.getChildCount());
        assertTrue(((TextView) report.getChildAt(0)).getText().toString().startsWith("/sdcard/Arecover/"));
    }

    @Test
    public void onlyTheTickedTypeIsRecoveredFromTheChosenPartition() {
        MainActivity main = AppHost.launch();
        AlertDialog recoverDialog = openRecoverDialog(main, 1);
        // Choice 1 selects partition 1, and the dialog shows that number.
        assertEquals(1, main.selectedPartition);
        assertEquals("1", ((TextView) recoverDialog.findViewById(R.id.textViewPartitionNumber)).getText().toString());
        ((CheckBox) recoverDialog.findViewById(R.id.checkBoxAll)).setChecked(false);
        ((CheckBox) recoverDialog.findViewById(R.id.checkBoxPng)).setChecked(true);
        // With All unticked and only PNG ticked, only PNG files are carved.
        tapRecover(recoverDialog);
        assertTrue(AppHost.runUntil(() -> main.statusView.getText().length() > 0, 120000));

        assertEquals("png,png", images());
    }

    @Test
    public void cancelAsksFirstAndYesStopsTheRecovery() {
        MainActivity main = AppHost.launch();
        tapRecover(openRecoverDialog(main, 0));
        AlertDialog progress = main.progressBarCustom.dialog;
        // Waits until the run holds the lock, so the cancel below reaches a recovery that is in
        // progress.
        assertTrue(AppHost.runUntil(() -> Recover.LOCK, 10000));

        // The negative button hides the progress dialog and shows a confirmation instead of
        // stopping the run at once.
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Answering No on the confirmation brings the progress dialog back and lets the run
        // continue.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(progress.isShowing());

        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Recover.CANCEL_PROGRESS);
        // The run ends (the lock is released) without a finish and without carving anything.
        AppHost.runUntil(() -> false, 25000);
        assertTrue(AppHost.runUntil(() -> !Recover.LOCK, 60000));
        assertEquals("", main.statusView.getText().toString());
        assertFalse(OUT.exists());
    }

    /**
     * Sorts in place and returns the same array, so the call can be used inside an expression.
     */
    public static String[] sorted(String[] names) {
        Arrays.sort(names);
        return names;
    }
}
