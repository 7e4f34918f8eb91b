/*
 * Holds values shared app-wide: integer message codes, display density figures, file-extension
 * groups, preference key names and mutable flags that other classes read and write.
 */
package com.ralvatro.recover.utils;

public class Constants {

	/**
	 * The thirteen codes are distinct: 1 to 11 plus 745 and 2122.
	 */
	public final static int HANDLE_ACTUAL_SECTOR = 1;
	public final static int HANDLE_DATA = 2;
	public final static int HANDLE_MAX_SECTORS = 3;
	public final static int HANDLE_FILE_FOUND = 4;
	public final static int HANDLE_SHOW_DISK = 5;
	public final static int HANDLE_FINISHED = 6;
	public final static int HANDLE_FINALIZED = 7;
	public final static int HANDLE_ABRE = 8;
	public final static int HANDLE_CIERRA = 9;
	public final static int HANDLE_START_OPEN_ADD = 745;
	public final static int HANDLE_FILE_TREE = 2122;
	public final static int HANDLE_ERROR_SPACE = 10;
	public final static int HANDLE_ORGANIZE_FILES = 11;
	/**
	 * Both stay 0 until Utils.getWidhtResolution stores the display density and the density times
	 * the pixel width.
	 */
	public static float density = 0;
	public static float widhtDensity = 0;
	public final static String name_script_recover = "recover.sh";

	
	/**
	 * Extensions are lower case without dots; the arrays are public and not final, so any class
	 * can alter them.
	 */
	public static String[] imageTypes = new String[]{"jpg","jpeg","gif","png","bmp"};
	public static String[] videoTypes = new String[]{"mp4","avi","vorbis","mkv","flv","mpg"};
	public static String[] musicTypes = new String[]{"mp3","wav","aiff","wma","fla","ogg"};
	public static String[] documentsTypes = new String[]{"doc","pdf"};
	public static String[] textTypes = new String[]{"txt","xml"};
	public static String[] compressTypes = new String[]{"zip","tar","gz","rar","7zip"};
	public static String[] binariesTypes = new String[]{"exe","elf"};

    public static boolean enableAdvLogs  = false;
    
    public static final String PREF_COUNT_START_RATE_ARECOVER = "PREF_COUNT_START_RATE_ARECOVER";
    public static final String PREF_COUNT_PROCESSES_FINISHED_RATE_ARECOVER = "PREF_COUNT_PROCESSES_FINISHED_RATE_ARECOVER";
    public static final String PREF_LAST_TIME_RATE_ARECOVER = "PREF_LAST_TIME_RATE_ARECOVER";
    public static final String PREF_ALREADY_RATE_ARECOVER  ="PREF_ALREADY_RATE_ARECOVER";

    /**
     * Reset to false when ThreadValidate starts, and set true only when its Validate object
     * reports getAdBlocksEnabled.
     */
    public static  boolean adblockEnabled = false;
}
