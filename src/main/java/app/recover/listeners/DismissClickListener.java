/*
 * Click handler that dismisses the inner dialog of the given recovery dialog wrapper, whatever
 * view was clicked.
 */
package app.recover.listeners;

import android.view.View;

import com.ralvatro.recover.views.DialogRecover;

public class DismissClickListener implements View.OnClickListener {
    public final DialogRecover dialog;

    public DismissClickListener(DialogRecover dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dialog.dismiss();
    }
}
