/*
 * Builds the screen from the paths in R.array.disks that exist on the device; picking one reads it
 * on a worker thread and rebuilds the partition radio buttons, whose clicks set selectedPartition.
 * Worker threads report through handlerProgress, a main-looper Handler whose messages carry an int
 * under "progress" and a string under "progress_value". onProgress turns each message into a
 * progress bar update, the recovered file list, or, on completion, the status text, two run
 * counters, a report dialog and an interstitial. onCreate also starts ThreadValidate and builds
 * AdvShow, which sets up both ad waterfalls.
 */
package com.ralvatro.recover.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvatro.recover.Advertissing.AdvShow;
import com.ralvatro.recover.R;
import com.ralvatro.recover.bussines.Disk;
import com.ralvatro.recover.bussines.DiskVO;
import com.ralvatro.recover.bussines.PartitionVO;
import com.ralvatro.recover.bussines.Recover;
import com.ralvatro.recover.bussines.ThreadValidate;
import com.ralvatro.recover.presenter.SettingsPresenter;
import com.ralvatro.recover.utils.Constants;
import com.ralvatro.recover.views.AShareDialog;
import com.ralvatro.recover.views.DialogRecover;
import com.ralvatro.recover.views.DialogReport;
import com.ralvatro.recover.views.ProgressBarCustom;
import com.ralvatro.recover.views.RateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the disks found, the chosen disk's details and partitions, and the buttons
 * that open the recover dialog and the settings.
 */
public class MainActivity extends Activity {
    public SharedPreferences mPrefs;
    public AdvShow advShow;
    public ProgressBarCustom progressBarCustom;
    /**
     * 0 stands for the whole disk; any other value is a partition number taken from the chosen
     * disk's PartitionVO list.
     */
    public int selectedPartition = 0;
    public String device;
    /**
     * OpenAdsImpl reads and clears this on this activity's next start, to skip one app-open ad.
     */
    public boolean interstitialLaunched = false;
    public Handler handlerProgress;
    public DiskVO diskVO;

    public Spinner disksSpinner;
    public TextView diskInfoView, statusView;
    public RadioGroup partitionsGroup;
    public Button recoverButton, settingsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Private preferences holding the finished-run counters that onProgress increments.
        mPrefs = getSharedPreferences("arecover", MODE_PRIVATE);
        progressBarCustom = new ProgressBarCustom(this);
        handlerProgress = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onProgress(msg.getData().getInt("progress"), msg.getData().getString("progress_value"));
            }
        };
        disksSpinner = findViewById(R.id.spinnerDisks);
        diskInfoView = findViewById(R.id.textViewDiskInfo);
        statusView = findViewById(R.id.textViewStatus);
        partitionsGroup = findViewById(R.id.radioGroupPartitions);
        recoverButton = findViewById(R.id.buttonRecoverMain);
        settingsButton = findViewById(R.id.buttonSettings);

        final List<String> disks = new ArrayList<String>();
        // Paths that do not exist are dropped, so spinner positions index this filtered list, not
        // the resource array.
        for (String disk : getResources().getStringArray(R.array.disks)) {
            if (new File(disk).exists()) disks.add(disk);
        }
        disksSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, disks));
        disksSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                readDisk(disks.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        recoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogRecover(MainActivity.this).show();
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SettingsPresenter(MainActivity.this).showDialog();
            }
        });

        new ThreadValidate(this).start();
        advShow = new AdvShow(this);
        new RateDialog(this, true).show();
        new AShareDialog(this, true).show();
    }

    /** Reads the disk with parted off the UI thread, then lists it. */
    public void readDisk(final String path) {
        // Stored at once, before the read finishes, so device names the latest choice even while
        // an older read is still running.
        device = path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final DiskVO info = new Disk(MainActivity.this, path).getDiskInfo();
                // Views may only be touched on the UI thread, so the result is handed back there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDisk(info);
                    }
                });
            }
        }).start();
    }

    public void showDisk(DiskVO info) {
        diskVO = info;
        diskInfoView.setText(getString(R.string.model) + info.getModel() + "\n" + getString(R.string.capacity)
                + info.getCapacity() + "\n" + getString(R.string.table) + info.getTable());
        // Clearing the old buttons and resetting the choice to 0 keeps selectedPartition from
        // pointing at a partition of the previous disk.
        partitionsGroup.removeAllViews();
        selectedPartition = 0;
        addPartitionChoice(0, getString(R.string.entire_disc));
        for (PartitionVO partition : info.getListPartitionVO()) {
            // For a partition numbered 2 the label reads "2: " followed by its size, filesystem
            // name and name, separated by spaces.
            addPartitionChoice(partition.getNumPartition(), partition.getNumPartition() + ": " + partition.getSize()
                    + " " + partition.getFilesystemName() + " " + partition.getName());
        }
    }

    public void addPartitionChoice(final int number, String label) {
        RadioButton choice = new RadioButton(this);
        choice.setText(label);
        choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice follows clicks, not the group's checked id, so the programmatic check
                // below does not change it.
                selectedPartition = number;
            }
        });
        partitionsGroup.addView(choice);
        // Only the entire-disc button, number 0, starts checked, matching the reset in showDisk.
        choice.setChecked(number == 0);
    }

    /** Recover's and Organizer's messages; the codes are listed in Recover's class comment. */
    public void onProgress(int type, String value) {
        switch (type) {
            case Constants.HANDLE_ACTUAL_SECTOR:
                progressBarCustom.setProgress(value);
                break;
            case Constants.HANDLE_DATA:
            case Constants.HANDLE_ORGANIZE_FILES:
                progressBarCustom.setMessage(value);
                break;
            case Constants.HANDLE_MAX_SECTORS:
                progressBarCustom.setMaximum(value);
                break;
            case Constants.HANDLE_FILE_FOUND:
                progressBarCustom.setRecovered(value);
                break;
            case Constants.HANDLE_ERROR_SPACE:
                progressBarCustom.setMessage(getString(R.string.not_enough_space));
                break;
            case Constants.HANDLE_FILE_TREE:
                // The list is rebuilt from scratch on each tree message, so a repeated message
                // does not duplicate entries.
                Recover.recoveredFiles.clear();
                // Null when no root shell could list the folder.
                for (String line : value == null ? new String[0] : value.split("\n")) {
                    // Lines are trimmed, and blank lines and paths that are directories on this
                    // device are skipped, so only files are kept.
                    if (!line.trim().isEmpty() && !new File(line.trim()).isDirectory()) Recover.recoveredFiles.add(line.trim());
                }
                break;
            case Constants.HANDLE_FINISHED:
                progressBarCustom.dialog.dismiss();
                statusView.setText(getString(R.string.finished) + value);
                // Both counters read as 0 when absent and rise by one per finished run; a stored 2
                // becomes 3.
                mPrefs.edit()
                        .putInt(RateDialog.PREF_COUNT_PROCESSES_FINISHED_RATE, mPrefs.getInt(RateDialog.PREF_COUNT_PROCESSES_FINISHED_RATE, 0) + 1)
                        .putInt(Constants.PREF_COUNT_PROCESSES_FINISHED_RATE_ARECOVER, mPrefs.getInt(Constants.PREF_COUNT_PROCESSES_FINISHED_RATE_ARECOVER, 0) + 1)
                        .apply();
                new DialogReport(this).show();
                // The interstitial is asked for after the report dialog has been shown.
                advShow.showBestInterstitial();
                break;
        }
    }
}
