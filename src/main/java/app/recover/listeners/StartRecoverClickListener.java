/*
 * Click handler that starts recovery from the recovery dialog. It ignores repeated clicks,
 * dismisses the dialog, and then either opens a reward confirmation when the activity reports
 * availability or starts recovery directly.
 */
package app.recover.listeners;

import android.os.SystemClock;
import android.view.View;

import com.ralvatro.recover.views.DialogRecover;
import com.ralvatro.recover.views.DialogReward;

public class StartRecoverClickListener implements View.OnClickListener {

    public final DialogRecover dialog;

    public StartRecoverClickListener(DialogRecover dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // elapsedRealtime is monotonic, so wall clock changes cannot affect the check. Example:
        // last action at 5000 ms and a click at 5600 ms gives 600, so the click is ignored.
        long currentClickTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentClickTime - dialog.lastActionTime;
        // Ignore repeated clicks within one second
        if (elapsedTime < 1000){
            return ;
        }else {
            dialog.lastActionTime = SystemClock.elapsedRealtime();
        }
        dialog.dialog.dismiss();
        if (dialog.activity.advShow.areAdvAvailables()){
            new DialogReward(dialog.activity).confirmRecoverReward(dialog);
        }else {
            dialog.actionStartRecover();
        }
    }
}
