/*
 * Shows a storage choice dialog with internal and external radio buttons plus OK and Cancel.
 * show() inflates a new layout, binds the views, then gives this object to both button listeners.
 * Through its public fields the listeners can reach the dialog, externalRB and the caller's
 * pathView. This class itself never writes pathView.
 */
package com.ralvatro.recover.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvatro.recover.R;

import app.recover.listeners.DismissStorageClickListener;
import app.recover.listeners.FolderPickClickListener;

public class DialogSelectStorage {


    public Activity activity;
    public View dialogView;
    public TextView pathView;
    public RadioButton externalRB;
    public Button cancelButton, okButton;
    public AlertDialog dialog;

    public DialogSelectStorage(Activity activity, TextView pathView){
        this.activity = activity;
        this.pathView = pathView;
    }

    /**
     * Must run after inflation, because it reads dialogView. The internal button is looked up but
     * not kept, so externalRB is the only radio button whose state is reachable through this
     * object.
     */
    public final void bindViews(){

        RadioButton internalRB = dialogView.findViewById(R.id.radioButtonInternal);
        externalRB = dialogView.findViewById(R.id.radioButtonExternal);
        okButton = dialogView.findViewById(R.id.buttonOk);
        cancelButton = dialogView.findViewById(R.id.buttonCancel);
    }

    public void show() {

        try {
            this.dialogView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_select_storage, null);
            bindViews();
            okButton.setOnClickListener(new FolderPickClickListener(this));
            cancelButton.setOnClickListener(new DismissStorageClickListener(this));
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(dialogView);
            // Stored in a field, where the listeners that hold this object can reach it.
            dialog = dialogBuilder.create();
            dialog.show();

        } catch (Exception expnt) {
            expnt.printStackTrace();
        }

    }
}
