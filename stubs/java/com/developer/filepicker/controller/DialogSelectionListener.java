package com.developer.filepicker.controller;

/** Stand-in for the file picker library (not the real one): hands on the chosen paths. */
public interface DialogSelectionListener {
    void onSelectedFilePaths(String[] files);
}
