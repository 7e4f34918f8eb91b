/*
 * Opens settings screens for a MainActivity: showDialog builds a SettingsView bound to this
 * presenter and logs any failure instead of throwing, while showPolicy hands the activity to
 * WebViewPolicy to open the policy page.
 */
package com.ralvatro.recover.presenter;

import android.util.Log;

import com.ralvatro.recover.activities.MainActivity;
import com.ralvatro.recover.views.SettingsView;
import com.ralvatro.recover.views.WebViewPolicy;

public class SettingsPresenter {

    public MainActivity mainActivity;

    public SettingsPresenter(MainActivity mainActivity){
        this.mainActivity = mainActivity;

    }

    public void showDialog() {
        try {
            SettingsView settingsView = new SettingsView(this);
            settingsView.show();
        } catch (Exception ex){
            Log.d("APartedGpt", "Exception unexpected SettingsPresenter.showDialog:" + ex.getMessage());
        }
    }

    public void showPolicy() {
       new WebViewPolicy(mainActivity).openPolicyHtml();
    }
}
