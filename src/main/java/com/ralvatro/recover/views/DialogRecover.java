/*
 * Shows the recovery options dialog and starts a recovery run from it. The layout is inflated once
 * in the constructor and reused by every show(). show() rebinds the views, attaches listeners that
 * receive this object, and shows a new AlertDialog. actionStartRecover() turns the checked file
 * types, the folder text and the activity's selected partition into a new Recover run, and it
 * shows the activity's progress bar first.
 */
package com.ralvatro.recover.views;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralvatro.recover.R;
import com.ralvatro.recover.activities.MainActivity;
import com.ralvatro.recover.bussines.Recover;

import app.recover.listeners.DismissClickListener;
import app.recover.listeners.SelectStorageClickListener;
import app.recover.listeners.StartRecoverClickListener;

import java.util.ArrayList;
import java.util.List;

public class DialogRecover {
    public MainActivity activity;
    /**
     * There is one box per file type. Each box is bound in bindViews() and read by
     * getSelectedExtensions().
     */
    public CheckBox allCheckBox,
            jpgCheckBox,
            pngCheckBox,
            gifCheckBox,
            mkvCheckBox,
            zipCheckBox,
            pdfCheckBox,
            docCheckBox,
            mp3CheckBox,
            exeCheckBox;

    public Button recoverButton, cancelButton,chooseFolderButton;
    public TextView folderView, partitionView,  partitionNumberView;
    public AlertDialog dialog;
    /**
     * Inflated only once, so checkbox states and texts carry over from one showing to the next.
     */
    public View dialogView;
    public long lastActionTime=0;

    public DialogRecover(MainActivity activity) {
        this.activity = activity;
        this.dialogView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_recover, null);
    }

    /**
     * Builds the list in a fixed order: "All" first, then the lowercase extension of each checked
     * type. "All" is added as a plain entry next to any others, and the list is empty if nothing
     * is checked. For example, All and png checked gives ["All", "png"].
     */
    public List getSelectedExtensions() {
        List<String> exsToReturn = new ArrayList<String>();
        if(allCheckBox.isChecked()){
            exsToReturn.add("All");
        }
        if(jpgCheckBox.isChecked()){
            exsToReturn.add("jpg");
        }
        if(pngCheckBox.isChecked()){
            exsToReturn.add("png");
        }

        if(gifCheckBox.isChecked()){
            exsToReturn.add("gif");
        }
        if(mkvCheckBox.isChecked()){
            exsToReturn.add("mkv");
        }
        if(zipCheckBox.isChecked()){
            exsToReturn.add("zip");
        }
        if(pdfCheckBox.isChecked()){
            exsToReturn.add("pdf");
        }
        if(docCheckBox.isChecked()){
            exsToReturn.add("doc");
        }
        if(mp3CheckBox.isChecked()){
            exsToReturn.add("mp3");
        }
        if(exeCheckBox.isChecked()){
            exsToReturn.add("exe");
        }
        return exsToReturn;
    }

    /**
     * Shows the progress bar with its title, message and destination folder, then starts Recover
     * with the same folder text, the selected partition and the activity's handlerProgress. Any
     * exception is swallowed without a log.
     */
    public void actionStartRecover() {
        try {
            Log.wtf("Debug", "LOCK RECOVER:" + Recover.LOCK);
                List selectedExs = this.getSelectedExtensions();
                this.activity.progressBarCustom.show();
                this.activity.progressBarCustom.setTitle(this.activity.getResources().getString(R.string.title_recovering_data));
                this.activity.progressBarCustom.setMessage(this.activity.getResources().getString(R.string.msg_please_wait));
                this.activity.progressBarCustom.folderDestination = folderView.getText().toString();

                new Recover(this.activity, selectedExs, this.activity.selectedPartition, this.activity.handlerProgress, folderView.getText().toString()).start();


        } catch (Exception expnt) {
        }
    }

    /**
     * Reassigns every view field from the reused dialogView. show() runs this before attaching
     * listeners, because the listeners and getSelectedExtensions() read these fields.
     */
    public void bindViews() {
        allCheckBox = dialogView.findViewById(R.id.checkBoxAll);
        jpgCheckBox = dialogView.findViewById(R.id.checkBoxJpg);
        pngCheckBox  = dialogView.findViewById(R.id.checkBoxPng);
        gifCheckBox  = dialogView.findViewById(R.id.checkBoxGif);
        mkvCheckBox  = dialogView.findViewById(R.id.checkBoxMkv);
        zipCheckBox  = dialogView.findViewById(R.id.checkBoxZip);
        pdfCheckBox  = dialogView.findViewById(R.id.checkBoxPdf);
        docCheckBox  = dialogView.findViewById(R.id.checkBoxDoc);
        mp3CheckBox  = dialogView.findViewById(R.id.checkBoxMp3);
        exeCheckBox  = dialogView.findViewById(R.id.checkBoxExe);
        recoverButton  = dialogView.findViewById(R.id.buttonRecover);
        cancelButton  = dialogView.findViewById(R.id.buttonCancel);
        chooseFolderButton  = dialogView.findViewById(R.id.buttonChooseFolder);
        partitionNumberView  = dialogView.findViewById(R.id.textViewPartitionNumber);
        partitionView = dialogView.findViewById(R.id.textViewPartion);
        folderView  = dialogView.findViewById(R.id.textViewFolderRecovery);
        // Partition 0 means the whole disc, so the label text is replaced and the number view is
        // cleared. Any other value, such as 2, is written as "2" into the number view.
        if (activity.selectedPartition == 0) {
            partitionView.setText(activity.getResources().getString(R.string.entire_disc_recovery));
            partitionNumberView.setText("");
        } else {
            partitionNumberView.setText(activity.selectedPartition+"");
        }
    }


    public void show() {
        try {
            bindViews();
            // Each listener is given this object, so it can reach the fields bound just above.
            recoverButton.setOnClickListener(new StartRecoverClickListener(this));
            cancelButton.setOnClickListener(new DismissClickListener(this));
            chooseFolderButton.setOnClickListener(new SelectStorageClickListener(this));

            // A dialog shown before still holds the view; it is taken out for the new one.
            if (dialogView.getParent() != null) {
                ((ViewGroup) dialogView.getParent()).removeView(dialogView);
            }
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(dialogView);
            // The dialog field is replaced on every show(), so it always refers to the most recent
            // dialog.
            dialog = dialogBuilder.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

        } catch (Exception expnt) {
            expnt.printStackTrace();
        }
    }
}
