/*
 * Click handler that opens a new storage selection dialog for the recovery dialog's activity,
 * giving it the recovery dialog's folder view to update.
 */
package app.recover.listeners;

import android.view.View;

import com.ralvatro.recover.views.DialogRecover;
import com.ralvatro.recover.views.DialogSelectStorage;

public class SelectStorageClickListener implements View.OnClickListener {

    public final DialogRecover dialog;

    public SelectStorageClickListener(DialogRecover dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        new DialogSelectStorage(dialog.activity, dialog.folderView).show();
    }
}
