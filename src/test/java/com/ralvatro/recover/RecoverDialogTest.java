/*
 * Tests the recover dialog that the main screen's recover button opens. They check its default
 * partition, type and folder fields, and that its cancel button closes it. They also walk the
 * two-step folder choice, a storage dialog followed by a folder picker, and check that the chosen
 * path with "/Arecover" appended fills the recovery folder field. Both helpers find the dialog
 * they need through ShadowDialog.getLatestDialog, so each call must come right after the click
 * that shows that dialog.
 */
package com.ralvatro.recover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvatro.recover.activities.MainActivity;
import com.ralvatro.recover.views.DialogRecover;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.recover.listeners.StartRecoverClickListener;

/** The recover dialog and the folder choice, as the main screen's recover button opens them. */
@RunWith(RobolectricTestRunner.class)
public class RecoverDialogTest {
    /**
     * The latest dialog is the one the click just showed only if the recover button shows its
     * dialog at once; a dialog shown after the click would be returned instead.
     */
    public static AlertDialog openRecoverDialog() {
        MainActivity main = AdsTest.main();
        main.recoverButton.performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void recoverDialogShowsPartitionTypesAndFolderAndCancelCloses() {
        AlertDialog dialog = openRecoverDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Entire disc", ((TextView) dialog.findViewById(R.id.textViewPartion)).getText().toString());
        // The entire-disc choice leaves the partition number blank.
        assertEquals("", ((TextView) dialog.findViewById(R.id.textViewPartitionNumber)).getText().toString());
        assertTrue(((CheckBox) dialog.findViewById(R.id.checkBoxAll)).isChecked());
        assertFalse(((CheckBox) dialog.findViewById(R.id.checkBoxJpg)).isChecked());
        assertEquals("/sdcard/Arecover", ((TextView) dialog.findViewById(R.id.textViewFolderRecovery)).getText().toString());
        dialog.findViewById(R.id.buttonCancel).performClick();
        assertFalse(dialog.isShowing());
        // The same recover dialog opens again.
        DialogRecover recover = ((StartRecoverClickListener) shadowOf((View) dialog.findViewById(R.id.buttonRecover)).getOnClickListener()).dialog;
        recover.show();
        // show() builds a new AlertDialog instead of reopening the dismissed one, so the reference
        // changes while the new dialog is showing.
        assertTrue(recover.dialog != dialog && recover.dialog.isShowing());
    }

    /** Chooses storage in the storage dialog, then in the picker enters folder and selects it. */
    public static AlertDialog pickFolder(AlertDialog recoverDialog, boolean external, String folder) {
        recoverDialog.findViewById(R.id.buttonChooseFolder).performClick();
        AlertDialog storage = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) storage.findViewById(external ? R.id.radioButtonExternal : R.id.radioButtonInternal)).setChecked(true);
        storage.findViewById(R.id.buttonOk).performClick();
        // The storage dialog must be closed before the picker is read as the latest dialog.
        assertFalse(storage.isShowing());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = picker.getListView();
        // Every item whose label equals folder is clicked. If none matches, nothing is clicked and
        // the positive button below selects the picker's starting folder.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(folder)) shadowOf(picker).clickOnItem(i);
        }
        // Entering a folder shows a fresh picker dialog for it, and that dialog becomes the latest
        // one.
        AlertDialog entered = (AlertDialog) ShadowDialog.getLatestDialog();
        entered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the selection posted to the main looper, so the caller reads the updated
        // folder field.
        shadowOf(Looper.getMainLooper()).idle();
        return entered;
    }

    @Test
    public void pickedFolderPlusArecoverBecomesTheRecoveryFolder() {
        // The picker lists only folders that exist, so both targets are created first under the
        // internal and external roots.
        new File("/sdcard/PickedForTest").mkdirs();
        new File("/storage/CardForTest").mkdirs();
        AlertDialog recoverDialog = openRecoverDialog();
        TextView folderView = recoverDialog.findViewById(R.id.textViewFolderRecovery);

        AlertDialog picker = pickFolder(recoverDialog, false, "PickedForTest");
        assertTrue(shadowOf(picker).getTitle().toString().endsWith("/sdcard/PickedForTest"));
        // For example, picking /sdcard/PickedForTest gives /sdcard/PickedForTest/Arecover.
        assertEquals("/sdcard/PickedForTest/Arecover", folderView.getText().toString());
        assertTrue(recoverDialog.isShowing());

        // A second pick replaces the earlier folder instead of adding to it.
        pickFolder(recoverDialog, true, "CardForTest");
        assertEquals("/storage/CardForTest/Arecover", folderView.getText().toString());
    }

    @Test
    public void storageCancelClosesOnlyTheStorageDialog() {
        AlertDialog recoverDialog = openRecoverDialog();
        recoverDialog.findViewById(R.id.buttonChooseFolder).performClick();
        AlertDialog storage = (AlertDialog) ShadowDialog.getLatestDialog();
        storage.findViewById(R.id.buttonCancel).performClick();
        assertFalse(storage.isShowing());
        assertTrue(recoverDialog.isShowing());
        // Cancelling the storage choice leaves the default folder in place.
        assertEquals("/sdcard/Arecover", ((TextView) recoverDialog.findViewById(R.id.textViewFolderRecovery)).getText().toString());
    }
}
