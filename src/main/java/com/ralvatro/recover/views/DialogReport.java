/*
 * Shows a dialog that lists recovered file names, one TextView row per entry in the static
 * Recover.recoveredFiles list. show() inflates a new layout on every call, so rows from an earlier
 * showing never pile up. The created dialog is not kept in a field, so this class cannot close it.
 */
package com.ralvatro.recover.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvatro.recover.R;
import com.ralvatro.recover.bussines.Recover;

public class DialogReport {
    public View dialogView;
    public LinearLayout reportLayout;
    public Activity activity;

    public DialogReport(Activity activity){
        this.activity = activity;

    }


    /**
     * Needs reportLayout, which show() assigns before calling this. One row for each recovered
     * file.
     */
    public void addRecoveryFiles(){
        // An empty list adds no rows, and the report layout is shown as inflated.
        for (String file : Recover.recoveredFiles) {
            TextView row = new TextView(activity);
            row.setText(file);
            reportLayout.addView(row);
        }
    }

    public void show() {
        try {

            dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_report,null);
            reportLayout = dialogView.findViewById(R.id.linearLayoutReport);
            addRecoveryFiles();
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(dialogView);
            dialogBuilder.create().show();

        }catch (Exception expnt){
            // A failure prints a stack trace, and no dialog appears.
            expnt.printStackTrace();
        }
    }

}
