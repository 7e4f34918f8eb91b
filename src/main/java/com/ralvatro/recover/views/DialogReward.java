/*
 * Asks the user to confirm watching a video before recovery continues. OK closes the prompt and
 * passes the given DialogRecover to the activity's advShow.showBestAdv(). Cancel only closes the
 * prompt. The prompt uses the light device-default theme, and its window background is replaced
 * with a drawable once it is shown.
 */
package com.ralvatro.recover.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.ralvatro.recover.R;
import com.ralvatro.recover.activities.MainActivity;

public class DialogReward {
    public MainActivity activity;

    public DialogReward(MainActivity activity){
        this.activity = activity;
    }

    public void confirmRecoverReward(DialogRecover dialog) {

        try {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

            alertDialogBuilder.setTitle("Confirm.");
            alertDialogBuilder.setMessage("Watch a video and continue?");
            final AlertDialog mAlertDialog = alertDialogBuilder.create();
            mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {

                    dialogInterface.dismiss();

                    // The prompt is dismissed first, then the DialogRecover captured from the
                    // method parameter is handed to showBestAdv().
                    activity.advShow.showBestAdv(dialog);
                }
            });

            mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Nothing else happens on Cancel, so recovery does not start from this path.
                    dialogInterface.dismiss();
                }

            });

            // The background is set in onShow(), when the dialog's window is in place.
            mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                public void onShow(DialogInterface dialogInterface) {
                    ((AlertDialog) dialogInterface).getWindow().setBackgroundDrawableResource(R.drawable.dialogstylelight1);
                }
            });
            mAlertDialog.show();

        } catch (Exception expnt) {
            // A failure only writes these two debug log lines, and the prompt does not appear.
            Log.d("AvideoConverter", "Exception in confirmation dialog:" + expnt.getMessage());
            Log.d("Ads", "!!!!!!!!!!!!!confirmPartitionReward->Exception  === " + "CALLING  activity.createPresenter.createPartitionsSdcard()");
        }
    }



}
