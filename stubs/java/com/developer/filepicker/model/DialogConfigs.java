package com.developer.filepicker.model;

/** Stand-in for the file picker library (not the real one). */
public class DialogConfigs {
    public static final int SINGLE_MODE = 0;
    public static final int DIR_SELECT = 1;
}
