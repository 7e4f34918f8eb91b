/*
 * Once an alert dialog is shown and its window exists, sets that window's background to the
 * gradient drawable resource.
 */
package app.recover.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Window;

import com.ralvatro.recover.R;
import com.ralvatro.recover.views.ProgressBarCustom;

public class DialogBackgroundListener implements DialogInterface.OnShowListener {
     public DialogBackgroundListener(ProgressBarCustom progressBar) {
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The cast assumes the shown dialog is an android.app.AlertDialog; any other type throws
        // ClassCastException.
        AlertDialog d = (AlertDialog)dialog;
        Window window = d.getWindow();
        window.setBackgroundDrawableResource(R.drawable.gradient_emerald);
    }
}
