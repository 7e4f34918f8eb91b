/*
 * Copies the busybox, parted, photorec and terminfo image assets into the app's files folder. It
 * then waits on the intro activity's static open-ad flags and reports to the Handler when to show
 * the ad or when to carry on.
 */
package com.ralvatro.recover.bussines;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralvatro.recover.activities.IntroActivity;
import com.ralvatro.recover.utils.Constants;
import com.ralvatro.recover.utils.Utils;

public class ThreadInstallAssets extends Thread {
    public IntroActivity introActivity;

    public Handler handler;

    public ThreadInstallAssets(IntroActivity introActivity, Handler handler) {
        this.introActivity = introActivity;
        this.handler=handler;
    }

    /**
     * Sends only the type, under the key "context_process"; send errors are ignored.
     */
    public final void sendInstallProgress(int type) {
        try {
            Message msg = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("context_process", type);
            msg.setData(bundle);
            handler.sendMessage(msg);
        } catch (Exception ex) {
        }
    }

    @Override
    public void run() {
        try {
            // All four copies share one try, so an exception in one skips those after it.
            Utils.copyAsset(introActivity.getAssets(), "busybox", introActivity.getFilesDir() + "/" + "busybox");
            Utils.copyAsset(introActivity.getAssets(), "parted", introActivity.getFilesDir() + "/" + "parted");
            Utils.copyAsset(introActivity.getAssets(), "photorec", introActivity.getFilesDir() + "/" + "photorec");
            Utils.copyAsset(introActivity.getAssets(), "terminfo.ext2.iso", introActivity.getFilesDir() + "/" + "terminfo.ext2.iso");
        } catch (Exception e) {
            e.printStackTrace();
        }


        int timeOut = 0;
        int TIME_OUT = 1000;
        // 1000 rounds of 10 ms each give at least 10 s. On timeout or a load failure,
        // HANDLE_FINALIZED is sent and the thread ends.
        while (!IntroActivity.OPEN_AD_LOADED) {
            try {
                Thread.sleep(10);
                timeOut++;
                if (timeOut >= (TIME_OUT)) {
                    sendInstallProgress(Constants.HANDLE_FINALIZED);
                    return;
                }
                if (IntroActivity.OPEN_AD_FAILED_TO_LOAD) {
                    sendInstallProgress(Constants.HANDLE_FINALIZED);
                    return;
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        sendInstallProgress(Constants.HANDLE_START_OPEN_ADD);
        timeOut = 0;
        TIME_OUT = 1000;
        // If the ad is shown within about 10 s, the thread ends without sending anything more.
        // Otherwise HANDLE_FINALIZED is sent.
        while (!IntroActivity.OPEN_AD_SHOWED) {
            try {
                Thread.sleep(10);
                timeOut++;
                if (timeOut >= (TIME_OUT)) {
                    sendInstallProgress(Constants.HANDLE_FINALIZED);
                    break;
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
