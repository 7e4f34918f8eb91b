/*
 * Drives the recovery progress dialog from the string values Recover sends. setMaximum stores the
 * sector total, setProgress turns a sector count into a 0..100 bar position against that total,
 * and setMessage and setRecovered fill the text views. The view is inflated once in the
 * constructor and reused, and show() clears the total, the bar and the recovered text before each
 * display. Back presses and outside touches do not close the dialog; its cancel button opens a
 * yes/no confirmation whose listeners receive this object.
 */
package com.ralvatro.recover.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvatro.recover.R;
import com.ralvatro.recover.activities.MainActivity;

import app.recover.listeners.DialogBackgroundListener;
import app.recover.listeners.KillProcessClickListener;
import app.recover.listeners.ShowProgressClickListener;

/**
 * The progress dialog of a recovery: photorec's pass and sector, a bar over the sectors, the
 * recovered count and the destination folder. Its cancel button asks before stopping.
 */
public class ProgressBarCustom {
    public MainActivity activity;
    public AlertDialog dialog;
    /**
     * Copied into the folder view on every setMessage call, so a new value appears with the next
     * message; empty until a caller assigns it.
     */
    public String folderDestination = "";
    public View dialogView;
    public ProgressBar progressBar;
    public TextView progressView, recoveredView, folderView;
    /**
     * Sector total from setMaximum; while it is 0, setProgress keeps the bar at 0 instead of
     * dividing by it.
     */
    public long maximum = 0;

    public ProgressBarCustom(MainActivity activity) {
        this.activity = activity;
        dialogView = LayoutInflater.from(activity).inflate(R.layout.progress_bar_custom, null);
        progressBar = dialogView.findViewById(R.id.progressBar);
        progressView = dialogView.findViewById(R.id.textViewProgress);
        recoveredView = dialogView.findViewById(R.id.textViewRecovered);
        folderView = dialogView.findViewById(R.id.textViewFolder);
        // The bar always works in percent, because setProgress scales sector counts to 0..100, so
        // this max stays the same whatever the sector total is.
        progressBar.setMax(100);
        dialog = new AlertDialog.Builder(activity)
                .setTitle("")
                .setView(dialogView)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        confirmCancel();
                    }
                })
                .create();
        // An OnShowListener runs each time the dialog is shown, not only the first time.
        dialog.setOnShowListener(new DialogBackgroundListener(this));
    }

    public void show() {
        // Reset so a new recovery does not inherit the previous run's total; until setMaximum
        // arrives, the bar stays at 0. The title and pass text keep their last values until the
        // next setTitle or setMessage call.
        maximum = 0;
        progressBar.setProgress(0);
        recoveredView.setText("");
        dialog.show();
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void setMessage(String message) {
        progressView.setText(message);
        folderView.setText(folderDestination);
    }

    public void setMaximum(String value) {
        maximum = count(value);
    }

    public void setProgress(String value) {
        // For example, a maximum of 10000 and a value of "5000" give 5000*100/10000 = 50. Counts
        // above the total are capped at 100, and integer division floors, so 99 of 10000 sectors
        // shows 0.
        progressBar.setProgress(maximum > 0 ? (int) Math.min(100, count(value) * 100 / maximum) : 0);
    }

    /** A sector count as Recover sends it; blank, 0, until photorec has drawn its counter. */
    public static long count(String value) {
        try {
            // Surrounding spaces are trimmed, so " 1200" gives 1200; a grouped value such as
            // "10,000" does not parse and gives 0.
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            // Both NumberFormatException for non-digits and the NullPointerException from trim()
            // on null land here, so null also gives 0.
            return 0;
        }
    }

    public void setRecovered(String value) {
        recoveredView.setText(value);
    }

    /** The button closed the progress dialog: yes stops photorec, no brings the dialog back. */
    public void confirmCancel() {
        // This dialog is not cancelable either, so the user has to pick yes or no; each listener
        // is handed this progress dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.cancel_confirm)
                .setPositiveButton(R.string.yes, new KillProcessClickListener(this))
                .setNegativeButton(R.string.no, new ShowProgressClickListener(this))
                .setCancelable(false)
                .show();
    }
}
