/*
 * Click handler that dismisses the dialog held inside the storage selection wrapper; the clicked
 * view is ignored, so any button wired to it closes it.
 */
package app.recover.listeners;

import android.view.View;

import com.ralvatro.recover.views.DialogSelectStorage;

public class DismissStorageClickListener implements View.OnClickListener {
    public final DialogSelectStorage storageDialog;

    public DismissStorageClickListener(DialogSelectStorage storageDialog) {
        this.storageDialog = storageDialog;
    }

    @Override
    public void onClick(View view) {
        storageDialog.dialog.dismiss();
    }
}
