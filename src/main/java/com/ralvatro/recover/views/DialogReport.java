package com.ralvatro.recover.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvatro.recover.R;

public class DialogReport {
    public View dialogView;
    public LinearLayout reportLayout;
    public Activity activity;

    public DialogReport(Activity activity){
        this.activity = activity;

    }


    /**
     * Needs reportLayout, which show() assigns before calling this. Six views are created but only
     * t1 to t5 are added, so five rows appear.
     */
    public void addRecoveryFiles(){

        TextView t1 = new TextView(activity);
        t1.setText("ASdf");
        TextView t2 = new TextView(activity);
        t2.setText("ASdf");
        TextView t3 = new TextView(activity);
        t3.setText("ASdf");
        TextView t4 = new TextView(activity);
        t4.setText("ASdf");
        TextView t5 = new TextView(activity);
        t5.setText("ASdf");
        TextView t6 = new TextView(activity);
        t6.setText("ASdf");

        reportLayout.addView(t1);
        reportLayout.addView(t2);
        reportLayout.addView(t3);
        reportLayout.addView(t4);
        reportLayout.addView(t5);



    }

    public void show() {
        try {

            // The view is inflated again on each show(), so reportLayout always refers to a fresh
            // layout.
            dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_report,null);
            reportLayout = dialogView.findViewById(R.id.linearLayoutReport);
            addRecoveryFiles();
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(dialogView);
            dialogBuilder.create().show();

        }catch (Exception expnt){
            expnt.printStackTrace();
        }
    }

}
