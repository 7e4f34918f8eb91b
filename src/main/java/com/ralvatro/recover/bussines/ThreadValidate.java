/*
 * Runs checks through a Validate object on a background thread; the object is built with the app
 * label, package name, a fixed hex string and the given activity. The process exits with status -1
 * when getApkModified or getOdexPatched is true, and Constants.adblockEnabled mirrors
 * getAdBlocksEnabled.
 */
package com.ralvatro.recover.bussines;

import android.app.Activity;
import android.util.Log;

import com.ralvatro.recover.utils.Constants;

import nop.nop.antipatchlib.Validate;

public class ThreadValidate extends Thread {
    public Activity activity;

    public ThreadValidate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {

            // Cleared first, so if init or any getter throws, the flag stays false and the
            // exception is only logged.
            Constants.adblockEnabled = false;

            Validate val = new Validate(
                    "ARecover",
                    "com.ralvatro.recover",
                    "bd69673cea6c2dcb5363f9e2044968bf72d9c321",
                    activity);
            val.init();

            if(val.getApkModified()){
                System.exit(-1);
            }else{

                Log.d("AdsAnti","!!!!!!!!!!!!!Is valid apk!!1.");
            }


            if(val.getOdexPatched()){
                System.exit(-1);
            }else{
                Log.d("AdsAnti", "!!!!!!!!!!!!!Is valid odex!!1.");
            }

            if(val.getAdBlocksEnabled()){

                Constants.adblockEnabled = true;
            }else {

                Log.d("AdsAnti", "!!!!!!!!!!!!!Has not adblocks");
                Constants.adblockEnabled = false;
            }
        } catch (Exception e) {
            Log.d("AdsAnti", "!!!!!!!!!!!!!Exception:" + e.getCause() + "" + e.getMessage());
        }
    }
}
