/*
 * Dialog button handler that cancels a running recovery. It raises the shared stop and cancel
 * flags and starts a thread that kills photorec through root shell commands and then unmounts. On
 * the calling thread it then unmounts again and dismisses the progress dialog.
 */
package app.recover.listeners;

import android.content.DialogInterface;
import android.util.Log;

import com.ralvatro.recover.bussines.Recover;
import com.ralvatro.recover.bussines.ShellOld;
import com.ralvatro.recover.utils.Utils;
import com.ralvatro.recover.views.ProgressBarCustom;

public class KillProcessClickListener implements DialogInterface.OnClickListener {

    public final ProgressBarCustom progressBar;

    public KillProcessClickListener(ProgressBarCustom progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            Recover.STOP_PROGRESS = true;
            Recover.CANCEL_PROGRESS = true;
            Log.d("Arecover","Start Kill photorec process.");
            // The kill commands run on a separate thread, so the log line and dismissal below do
            // not wait for them.
            new Thread(){
                @Override
                public void run() {
                try {
                    // First tries killall from the busybox in the app's files directory, then the
                    // plain killall. Each failure is ignored.
                    ShellOld.sudo(progressBar.activity.getFilesDir() +"/busybox killall -9 photorec");
                    new Utils().umountSystemEtc(progressBar.activity);
                } catch (Exception ex ) {}
                try {
                    ShellOld.sudo("killall -9 photorec");
                    new Utils().umountSystemEtc(progressBar.activity);
                } catch (Exception ex1) {}
                }
            }.start();

            Log.d("Arecover","Killed photorec process.");
            Recover.STOP_PROGRESS = true;
            Recover.CANCEL_PROGRESS = true;
            new Utils().umountSystemEtc(progressBar.activity);
            progressBar.dialog.dismiss();
        } catch (Exception ignore){}
    }
}
