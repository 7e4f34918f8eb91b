/*
 * Dialog button handler that shows the progress dialog held by the given progress bar wrapper,
 * whichever dialog and button triggered it.
 */
package app.recover.listeners;

import android.content.DialogInterface;

import com.ralvatro.recover.views.ProgressBarCustom;

public class ShowProgressClickListener implements DialogInterface.OnClickListener {

    public final ProgressBarCustom progressBar;

    public ShowProgressClickListener(ProgressBarCustom progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        progressBar.dialog.show();
    }
}
