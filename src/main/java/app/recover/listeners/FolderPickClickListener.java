/*
 * Opens a file picker for choosing one directory, rooted by the storage dialog's radio button
 * choice. It writes the chosen folder plus an Arecover suffix into the storage dialog's path
 * field, and dismisses the storage dialog right after the picker is shown.
 */
package app.recover.listeners;

import android.view.View;

import com.developer.filepicker.controller.DialogSelectionListener;
import com.developer.filepicker.model.DialogConfigs;
import com.developer.filepicker.model.DialogProperties;
import com.developer.filepicker.view.FilePickerDialog;
import com.ralvatro.recover.views.DialogSelectStorage;

import java.io.File;

public class FolderPickClickListener implements View.OnClickListener {

    public final DialogSelectStorage storageDialog;

    public FolderPickClickListener(DialogSelectStorage storageDialog) {
        this.storageDialog = storageDialog;
    }

    @Override
    public void onClick(View view) {
        DialogProperties properties = new DialogProperties();
        properties.selection_mode = DialogConfigs.SINGLE_MODE;
        properties.selection_type = DialogConfigs.DIR_SELECT;
        // When the external radio button is checked the picker starts at /storage/; otherwise it
        // starts at /sdcard/.
        if (storageDialog.externalRB.isChecked()){
            properties.root = new File("/storage/");
        } else {
            properties.root = new File("/sdcard/");
        }
        properties.error_dir = new File("/sdcard/");
        properties.offset = new File("/mnt");
        properties.explorer_mode = false;
        properties.extensions = null;
        FilePickerDialog dialog = new FilePickerDialog( storageDialog.activity , properties, "white");
        dialog.setTitle("Select Folder recovery files.");
        dialog.setPositiveBtnName("Select");
        dialog.setDialogSelectionListener(new DialogSelectionListener()
        {
            @Override
            public void onSelectedFilePaths(String[] files)
            {
                // Reading files[0] throws on an empty selection; the catch swallows that and
                // leaves the path text unchanged. Example: choosing /sdcard/DCIM sets the text to
                // /sdcard/DCIM/Arecover.
                try {
                    storageDialog.pathView.setText(files[0]+"/Arecover");
                } catch (Exception ignore) {
                }
            }
        });
        dialog.show();
        storageDialog.dialog.dismiss();
    }
}
