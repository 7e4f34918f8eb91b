/*
 * Decides when to ask the user to rate the app and shows that request as a custom dialog, keeping
 * all of its state in the activity's shared preferences (mPrefs). The constructor can add one to a
 * start counter. show() calls isNeededToShow(), which tests three triggers in order: more than two
 * days since the stored timestamp, more than four counted starts, and more than three finished
 * processes. Whichever trigger fires is reset. Tapping "already" or "sure" stores a flag that
 * stops every later prompt, while "later" only resets the start counter.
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

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class RateDialog {

    /**
     * Preference keys shared with other code. Together they hold the rated flag, the start
     * counter, the millisecond timestamp of the last time check, and a finished-process counter
     * that this class reads and resets but never increments.
     */
    public static final String PREF_ALREADY_RATE = "PREF_ALREADY_RATE";
    public static final String PREF_COUNT_START_RATE = "PREF_COUNT_START_RATE";
    public static final String PREF_LAST_TIME_RATE = "PREF_LAST_TIME_RATE";
    public static final String PREF_COUNT_PROCESSES_FINISHED_RATE = "PREF_COUNT_PROCESSES_FINISHED_RATE";

    /**
     * These fields are filled by show() from the inflated layout and stay null until then, so
     * styleButtons() and the click handlers depend on show() having run.
     */
    public MainActivity activity;
    public Button laterButton;
    public Button alreadyButton;
    public Button sureButton;
    public Dialog dialog;

    /**
     * With countStart true, reads the stored start count (0 if absent), adds one and writes it
     * back with apply(). For example, a stored 4 becomes 5, which is enough for the start trigger
     * (more than 4).
     */
    public RateDialog(MainActivity activity, boolean countStart) {
        this.activity = activity;
        if(countStart) {
            int startCount = activity.mPrefs.getInt(PREF_COUNT_START_RATE, 0);
            startCount++;
            activity.mPrefs.edit().putInt(PREF_COUNT_START_RATE, startCount).apply();
        }
    }

    /**
     * Gives all three buttons the same selector background. Call it only after show() has assigned
     * the buttons, or it throws a NullPointerException.
     */
    public final void styleButtons() {
        laterButton.setBackgroundDrawable(
                activity.getResources().getDrawable(R.drawable.selector));
        alreadyButton.setBackgroundDrawable(
                activity.getResources().getDrawable(R.drawable.selector));
        sureButton.setBackgroundDrawable(
                activity.getResources().getDrawable(R.drawable.selector));
    }

    public Boolean isAlreadyRated(){
        return activity.mPrefs.getBoolean(PREF_ALREADY_RATE, false);
    }

    /**
     * Not a pure query: a trigger that fires is reset in preferences, so a second call right after
     * a true result normally returns false. The first trigger that fires ends the checks.
     */
    public boolean isNeededToShow(){
        Boolean showingDialog = false;

        if (isAlreadyRated()) {
            showingDialog = false;
        } else {
            Long currentTime = new Date().getTime();
            Long lastTime = activity.mPrefs.getLong(PREF_LAST_TIME_RATE, 0);
            // On the first call the current time is only recorded, so the time trigger can fire no
            // sooner than two days after that.
            if (lastTime == 0) {
                activity.mPrefs.edit().putLong(PREF_LAST_TIME_RATE, currentTime).apply();
                showingDialog = false;
            } else {
                long timeDifference = currentTime - lastTime;
                // Example: a last check 49 hours ago exceeds the 48 hours, so the timestamp moves
                // to now and the dialog is due. At 47 hours nothing is written and the start
                // counter is tested next.
                if (timeDifference > TimeUnit.DAYS.toMillis(2)) {
                    activity.mPrefs.edit().putLong(PREF_LAST_TIME_RATE, currentTime).apply();
                    showingDialog = true;
                } else {
                    showingDialog = false;
                }
            }
        }

        if(showingDialog){
            return true;
        }

        if (isAlreadyRated()) {
            showingDialog = false;
        } else {
            int startCount = activity.mPrefs.getInt(PREF_COUNT_START_RATE, 0);
            // A count of 5 or more fires. The counter then drops to 0, so five more counted starts
            // are needed before this trigger can fire again.
            if (startCount > 4) {
                activity.mPrefs.edit().putInt(PREF_COUNT_START_RATE, 0).apply();
                showingDialog = true;
            } else {
                showingDialog = false;
            }
        }

        if(showingDialog){
            return true;
        }

        if (isAlreadyRated()) {
            showingDialog = false;
        } else {
            int countFinishedProcesses = activity.mPrefs.getInt(PREF_COUNT_PROCESSES_FINISHED_RATE, 0);
            // Fires at 4 or more finished processes and resets that count to 0.
            if (countFinishedProcesses > 3) {
                activity.mPrefs.edit().putInt(PREF_COUNT_PROCESSES_FINISHED_RATE, 0).apply();
                showingDialog = true;
            } else {
                showingDialog = false;
            }
        }

        if(showingDialog){
            return true;
        }

        return false;
    }

    public void show() {

        try {

            // Because the check resets the trigger it used, the trigger is used up even if
            // building the dialog fails below.
            if (!isNeededToShow()) {
                return;
            }

            LayoutInflater inflater = LayoutInflater.from(activity);
            View dialogView = inflater.inflate(R.layout.rate_dialog, null);

            final TextView messageTextView = dialogView.findViewById(R.id.textViewMessage);
            laterButton = dialogView.findViewById(R.id.buttonLater);
            alreadyButton = dialogView.findViewById(R.id.buttonAlready);
            sureButton = dialogView.findViewById(R.id.buttonSure);

            laterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the start counter is reset, so the time and process triggers can still
                    // bring the dialog back.
                    activity.mPrefs.edit().putInt(PREF_COUNT_START_RATE, 0).apply();
                    dialog.dismiss();
                }
            });

            alreadyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the flag that makes isNeededToShow() return false from now on.
                    activity.mPrefs.edit().putBoolean(PREF_ALREADY_RATE, true).apply();
                    dialog.dismiss();
                }
            });

            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tries the market: scheme first. If no app handles it,
                    // ActivityNotFoundException leads to the same listing over http instead.
                    Uri uri = Uri.parse("market://details?id=com.ralvatro.recover");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        activity.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=com.ralvatro.recover")));
                    }
                    // Marked as rated once a listing was opened, whether or not the user actually
                    // leaves a rating.
                    activity.mPrefs.edit().putBoolean(PREF_ALREADY_RATE, true).apply();
                    dialog.dismiss();
                }
            });


            dialog = new Dialog(activity);

            // Cancelling writes nothing, so the counters and the timestamp keep their current
            // values.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {}
            });

            // Window features must be requested before setContentView(), otherwise the framework
            // throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    ((Dialog)dialogInterface).getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT)
                    );
                }
            });
            dialog.show();
            // Runs after the lookups above have assigned the button fields.
            styleButtons();
        } catch (Exception cne) {
            Log.d("", "Exception in createCustomBarProgress:" + cne.getMessage());
        }
    }
}
