package com.developer.filepicker.model;

import java.io.File;

/** Stand-in for the file picker library (not the real one): what the picker is asked for. */
public class DialogProperties {
    public int selection_mode;
    public int selection_type;
    public File root;
    public File error_dir;
    public File offset;
    public String[] extensions;
    public boolean explorer_mode;
}
