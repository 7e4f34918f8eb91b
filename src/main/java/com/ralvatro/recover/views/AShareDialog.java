/*
 * Decides whether to show a rate-the-app prompt and, if so, builds and shows it. The decision uses
 * a stored timestamp and two stored counters in the activity's mPrefs. show() calls
 * isNeededToShow() first, then inflates the layout and binds the four view fields. It then wires
 * the two buttons and shows the Dialog. applyTextColors() runs last because it needs the views
 * that show() binds. Tapping the positive button stores a rated flag, and once that flag is set
 * isNeededToShow() always returns false.
 */
package com.ralvatro.recover.views;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralvatro.recover.R;
import com.ralvatro.recover.activities.MainActivity;
import com.ralvatro.recover.utils.Constants;

import java.util.Date;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("deprecation")
public class AShareDialog {

    /**
     * Created again on each show() that passes the check. Both button listeners dismiss through
     * this field, and it is set before the dialog becomes visible.
     */
    public Dialog dialog;

    /**
     * These four views stay null until show() binds them from the inflated layout.
     */
    public TextView titleView;
    public Button laterButton;
    public Button yeahButton;
    public TextView messageView;
    public MainActivity appCompatActivity;

    public AShareDialog(MainActivity appCompatActivity, boolean status) {
        this.appCompatActivity = appCompatActivity;
    }

    /**
     * Must run after show() has bound the views, or the first line throws a NullPointerException.
     * Both buttons get the same white selector background and grey text.
     */
    public final void applyTextColors() {
        titleView.setTextColor(Color.parseColor("#000000"));

        laterButton.setBackgroundDrawable(appCompatActivity.getResources().getDrawable(R.drawable.selector_white));
        laterButton.setTextColor(Color.parseColor("#646d77"));
        yeahButton.setBackgroundDrawable(appCompatActivity.getResources().getDrawable(R.drawable.selector_white));
        yeahButton.setTextColor(Color.parseColor("#646d77"));

        messageView.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Stays false until the positive button is tapped, because that listener is the only code
     * shown here that writes the flag.
     */
    public Boolean isAlreadyRated() {
        return appCompatActivity.mPrefs.getBoolean(Constants.PREF_ALREADY_RATE_ARECOVER, false);
    }

    // Shows the dialog every two days, every fifth start, or after more than three finished processes.
    public boolean isNeededToShow() {

        // On the first call no timestamp is stored yet, so the current time is saved and this step
        // shows nothing. After that, only a gap of more than two days (172,800,000 ms) returns
        // true and restarts the window. Each true return skips the counter steps below for that
        // call.
        if (!isAlreadyRated()) {
            Long currentTime = (new Date()).getTime();
            Long lastTime = appCompatActivity.mPrefs.getLong(Constants.PREF_LAST_TIME_RATE_ARECOVER, 0);
            if (lastTime == 0) {
                appCompatActivity.mPrefs.edit().putLong(Constants.PREF_LAST_TIME_RATE_ARECOVER, currentTime).apply();
            } else if (((currentTime - lastTime) > TimeUnit.DAYS.toMillis(2))) {
                appCompatActivity.mPrefs.edit().putLong(Constants.PREF_LAST_TIME_RATE_ARECOVER, currentTime).apply();
                return true;
            }
        }

        if (!isAlreadyRated()) {

            // The default of 5 makes the first call with no stored count show the dialog at once.
            // After the reset to 0, calls see 0 through 4 and raise the count, so the sixth call
            // after a showing sees 5 and shows again.
            int countStart = appCompatActivity.mPrefs.getInt(Constants.PREF_COUNT_START_RATE_ARECOVER, 5);

            if (countStart > 4) {
                appCompatActivity.mPrefs.edit().putInt(Constants.PREF_COUNT_START_RATE_ARECOVER, 0).apply();
                return true;
            } else {
                appCompatActivity.mPrefs.edit().putInt(Constants.PREF_COUNT_START_RATE_ARECOVER, countStart + 1).apply();
            }

        }

        if (!isAlreadyRated()) {
            // This method only reads and resets this count and never raises it. Any value of 4 or
            // more shows the dialog and clears the count to 0.
            int countFinishedProcesses = appCompatActivity.mPrefs.getInt(Constants.PREF_COUNT_PROCESSES_FINISHED_RATE_ARECOVER, 0);

            if (countFinishedProcesses > 3) {
                appCompatActivity.mPrefs.edit().putInt(Constants.PREF_COUNT_PROCESSES_FINISHED_RATE_ARECOVER, 0).apply();
                return true;
            }
        }

        return false;
    }

    /**
     * Each call counts as a start, because isNeededToShow() writes the timestamp and counters even
     * when it returns false.
     */
    public void show() {

        try {

            if (!isNeededToShow()) {
                return;
            }

            View dialogView = LayoutInflater.from(appCompatActivity).inflate(R.layout.ashare_dialog, null);
            titleView = dialogView.findViewById(R.id.textViewTitleArecover);
            messageView = dialogView.findViewById(R.id.textViewMessage);
            laterButton = dialogView.findViewById(R.id.buttonLater);
            yeahButton = dialogView.findViewById(R.id.buttonSure);

            yeahButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        // The store app's URI scheme is tried first. If no activity handles it,
                        // the web address for the same package id is opened instead.
                        appCompatActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.shareapp")));
                    } catch (ActivityNotFoundException e) {
                        appCompatActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.example.shareapp")));
                    }
                    // Setting the rated flag makes every later isNeededToShow() call return false,
                    // so the prompt stops appearing.
                    appCompatActivity.mPrefs.edit().putBoolean(Constants.PREF_ALREADY_RATE_ARECOVER, true).apply();
                    dialog.dismiss();
                }
            });

            laterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Later only closes the dialog and leaves every preference as it is, so the
                    // counters decide when the prompt returns.
                    dialog.dismiss();
                }
            });

            dialog = new Dialog(appCompatActivity);


            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialogInterface) {

                }
            });

            // Window features must be requested before content is set, so this call has to stay
            // ahead of setContentView().
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            // The background is made transparent once the window exists, so only the layout's own
            // drawables show.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                public void onShow(DialogInterface dialogInterface) {
                    ((Dialog) dialogInterface).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            });
            dialog.show();
            applyTextColors();
        } catch (Exception expnt) {
            // Any failure, including one in the preference reads, is only logged, and no dialog
            // appears.
            Log.d("", "Exception in createCustomBarProgress:" + expnt.getMessage());
        }
    }
}
