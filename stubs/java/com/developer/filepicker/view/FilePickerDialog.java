/*
 * This picker ignores the theme argument and every property except root and error_dir, whereas the
 * library's picker uses the mode, type, extensions and offset to decide what is listed and what
 * can be selected.
 */
package com.developer.filepicker.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.developer.filepicker.controller.DialogSelectionListener;
import com.developer.filepicker.model.DialogProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the file picker library (not the real one): a small folder chooser. It lists the
 * sub-folders of properties.root (error_dir when root is missing), a tap enters one, and the
 * positive button hands the current folder's path to the listener.
 */
public class FilePickerDialog {
    public final Context context;
    public File current;
    public String title = "";
    public String positiveName = "Select";
    public DialogSelectionListener listener;
    public AlertDialog dialog;

    public FilePickerDialog(Context context, DialogProperties properties, String theme) {
        this.context = context;
        current = properties.root != null && properties.root.isDirectory() ? properties.root : properties.error_dir;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPositiveBtnName(String name) {
        positiveName = name;
    }

    public void setDialogSelectionListener(DialogSelectionListener listener) {
        this.listener = listener;
    }

    public void show() {
        final List<File> folders = new ArrayList<>();
        File[] children = current.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) folders.add(child);
            }
        }
        Collections.sort(folders);
        String[] names = new String[folders.size()];
        for (int i = 0; i < names.length; i++) names[i] = folders.get(i).getName();
        dialog = new AlertDialog.Builder(context)
                .setTitle(title + "\n" + current.getAbsolutePath())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        current = folders.get(which);
                        show();
                    }
                })
                .setPositiveButton(positiveName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) listener.onSelectedFilePaths(new String[]{current.getAbsolutePath()});
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
    }
}
