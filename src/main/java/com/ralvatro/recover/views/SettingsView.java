/*
 * Shows the settings screen as a dialog, built on the presenter's main activity, with a
 * privacy-policy button that forwards the tap to SettingsPresenter.showPolicy().
 */
package com.ralvatro.recover.views;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ralvatro.recover.R;
import com.ralvatro.recover.presenter.SettingsPresenter;

public class SettingsView extends Dialog {

    public SettingsPresenter presenter;

    public SettingsView(SettingsPresenter presenter) {
        super(presenter.mainActivity);
        this.presenter = presenter;
    }

    public Button buttonPolicy;

    public void setObjectsUI() {
        buttonPolicy = findViewById(R.id.buttonPrivacyPolicy);
    }

    public void setActions() {
         buttonPolicy.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 presenter.showPolicy();
             }
         });
    }

    public void setStyles() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setValues() {
    }

    @Override
    public void show() {
        // The no-title request has to come before setContentView(). The layout must be set before
        // setObjectsUI() looks up the button that setActions() uses, so the order of these calls
        // matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settings);
        try {
            setObjectsUI();
            setValues();
            setActions();
            setStyles();
            super.show();
        } catch (Exception ex) {
        }
    }
}
