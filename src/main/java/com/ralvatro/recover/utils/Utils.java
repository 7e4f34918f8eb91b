/*
 * Gathers helpers used across the app: copying bundled assets to disk, building and running shell
 * scripts under su, checking for root, storing display metrics in Constants, locking orientation,
 * and reading small files and CPU info. Shell work goes either through ShellOld or straight
 * through Runtime.exec. Most helpers catch their own exceptions and return a fallback such as -1,
 * false, an empty string or an empty list instead of throwing.
 */
package com.ralvatro.recover.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.ralvatro.recover.activities.MainActivity;
import com.ralvatro.recover.bussines.ShellOld;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Utils {
	
	/**
	 * Returns a builder for the activity that uses the device-default light theme.
	 */
	public static AlertDialog.Builder buildDialogWithStyle(MainActivity mainActivity) { 
		       AlertDialog.Builder builder;

		       builder = new AlertDialog.Builder(mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		       builder = new AlertDialog.Builder(mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

		    return builder;
		   }
	
	public  static Boolean isStyleHolo(){				
		return true;
	}	
	
	public  static Boolean isNonPie(){	
        return false;
	}
	
	/**
	 * Copies only when copyTo does not exist yet, so an existing file is kept as it is and never
	 * refreshed from the asset; returns 0 on success and -1 on any exception.
	 */
	public static int copyAsset(AssetManager manager,String copyFrom, String copyTo) {
        InputStream in = null;
        OutputStream out = null;
        File outFile = new File(copyTo);
        
        try {
        	if(!outFile.exists()){
	            in = manager.open(copyFrom);
	            out = new FileOutputStream(copyTo);
	            byte[] buffer = new byte[1024];
	            int read;
	            // Copies in 1024-byte chunks until read returns -1 at end of stream.
	            while ((read = in.read(buffer)) > 0) {
	                out.write(buffer, 0, read);
	            }
	            out.flush();
	            out.close();
	            in.close();
            }
            // Runs even when the file already existed, so an earlier copy gets its executable bit
            // set again on every call.
            outFile.setExecutable(true);
            return 0;
        } catch (Exception e) {
            // Any failure returns -1; the streams are closed and a partly written target removed,
            // so the next call copies it again.
            try {
                if (in != null) in.close();
                if (out != null) {
                    out.close();
                    outFile.delete();
                }
            } catch (Exception ex) {
            }
            return -1;
        }

    }

    
    /**
     * Copies the manual's images, HTML page and PDF into an ApartedManual folder under the public
     * Documents directory. Each file is copied on its own: a failing one is logged and skipped,
     * and files already present are left untouched.
     */
    public static  void copyWebManual(Activity activity){
		
		String destinationExterno = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/ApartedManual/";
		File folder = new File(destinationExterno);
		// The mkdirs result is ignored; if the folder cannot be made, each copy below fails inside
		// copyAsset and is only logged.
		if(!folder.exists())folder.mkdirs();			
		
		copyAsset("action-required.png", destinationExterno + "action-required.png", activity);
		copyAsset("actions-format.png", destinationExterno + "actions-format.png", activity);
		copyAsset("addpartition.png", destinationExterno + "addpartition.png", activity);
		copyAsset("advertissing-fun.png", destinationExterno + "advertissing-fun.png", activity);
		copyAsset("cat.png", destinationExterno + "cat.png", activity);
		copyAsset("choose-filesystem.png", destinationExterno + "choose-filesystem.png", activity);
		copyAsset("choose-size.png", destinationExterno + "choose-size.png", activity);
		copyAsset("create.png", destinationExterno + "create.png", activity);
		copyAsset("create-options.png", destinationExterno + "create-options.png", activity);
		copyAsset("example-1.png", destinationExterno + "example-1.png", activity);
		copyAsset("example-2.png", destinationExterno + "example-2.png", activity);
		copyAsset("mainscreen.png", destinationExterno + "mainscreen.png", activity);
		copyAsset("settings.png", destinationExterno + "settings.png", activity);
		copyAsset("tools.png", destinationExterno + "tools.png", activity);
		copyAsset("tools-actions.png", destinationExterno + "tools-actions.png", activity);
		copyAsset("unmount.png", destinationExterno + "unmount.png", activity);
		copyAsset("warning.png", destinationExterno + "warning.png", activity);
		copyAsset("aparted.html", destinationExterno + "aparted.html", activity);
		copyAsset("apartedmanual.pdf", destinationExterno + "apartedmanual.pdf", activity);
		
	}

	/**
	 * Uses the same copy-if-absent logic as the AssetManager overload, but returns nothing, logs
	 * failures and does not set the executable bit.
	 */
	public static void copyAsset(String copyFrom, String copyTo, Activity activity){
        InputStream in = null;
        OutputStream out = null;     
        final File outFile = new File(copyTo);
        try {
        	
        	if(!outFile.exists()){
	            in = activity.getAssets().open(copyFrom);
	            out = new FileOutputStream(copyTo);
	            byte[] buffer = new byte[1024];
	            int read;
	            while ((read = in.read(buffer)) > 0) {
	                out.write(buffer, 0, read);
	            }
	            out.flush();
	            out.close();
	            in.close();
	            return;
            }
        } catch (Exception e) {
            Log.e("copyManual error", "exception:"+ e.getLocalizedMessage());
            try{
            	if(in != null){
            		 in.close();
            	}            	
	            if(out != null) {
	            	out.close();
	            	// Deleting the partly written target matters because copies are skipped
	            	// whenever the target exists, so a later call can retry.
	            	outFile.delete();
	            }
            }catch(Exception ex){
            	
            }
        }
	}
	

	/**
	 * Computes valorActual / maximo * porcentajeMaximo, e.g. (200, 50, 100) gives 25. A maximo
	 * of 0 gives infinity in double arithmetic, which intValue clamps to Integer.MAX_VALUE.
	 */
	public  int getPorcentaje(int maximo, int valorActual, int porcentajeMaximo){
		try{
			Double val = new Double(valorActual);
			// The division is done in double and then truncated, e.g. maximo 3, valorActual 1 and
			// porcentajeMaximo 100 give 33.33, returned as 33.
			return val.valueOf(val/maximo*porcentajeMaximo).intValue();
		}catch (Exception ex) {
			return 1;
		}
	}
	
	/**
	 * Writes a one-line script that runs the app's busybox binary with umount /system/etc/, then
	 * runs it through ShellOld.sudo twice, first after setting the shell to "su -mm" and then to
	 * plain "su", and finally deletes the script.
	 */
	public void umountSystemEtc(Activity activity){
		Log.d("Arecover","Start->umountSystemEtc terminfo compatibility.");
		final String scriptSo =  activity.getFilesDir() + "/scUmount.sh";				
        try {        	   
     	    String file = activity.getFilesDir()+"/busybox";     	   
     	    String scriptUmount = writeShellScript(file + " umount "+" /system/etc/ ");
     	    Utils.createFile(scriptUmount, scriptSo);  
     	    ShellOld.setShell("su -mm");
     	    ShellOld.sudo(scriptSo);     	       
     	    // Setting the shell to plain su here also leaves ShellOld on plain su for any later
     	    // caller.
     	    ShellOld.setShell("su");
     	    ShellOld.sudo(scriptSo);    	    
     	    new File(scriptSo).delete();
     	    Log.d("Arecover","Removing terminfo compatibility.");
        }catch (Exception ex) {
       	 
        	try {
    			// Fallback when any step above throws: the script is started once more with su
    			// root, and on this path the script file is not deleted.
    			Runtime.getRuntime().exec("su root "+scriptSo);
    		} catch (IOException e) {          			
			   e.printStackTrace();
    		}
        }
        Log.d("Arecover","End->umountSystemEtc terminfo compatibility.");
	}
	
	/**
	 * Prepends the /system/bin/sh shebang line and appends a newline, e.g. "ls" becomes
	 * "#!/system/bin/sh\nls\n".
	 */
	public static  String writeShellScript(String content){
		String shellScriptSo = ("#!/system/bin/sh" + "\n");
		return shellScriptSo + content + "\n";		
	}

	/**
	 * Método para comprobar Root. Ejecuta un id con root, dependiendo de la
	 * cadena obtenida podemos decir que tiene permisos root o no.
	 *
	 * @return True en caso de que tenga permisos root, si no false.
	 */
	public static Boolean checkRoot() {
		String comand = "";
		Boolean permission = false;
		try {
			comand = ShellOld.sudo("id");
			// A plain substring test: any output of id containing "root", such as uid=0(root),
			// counts as root, and an exception from ShellOld counts as no root.
			if (comand.contains("root")) {
				permission = true;
			} else {
				permission = false;
			}
		} catch (Exception e) {
			permission = false;
		}

		return permission;
	}


	public  static Boolean checkRootMountMaster(){
		String com = "";
		Boolean permission = false;
		try {
			// Same test as checkRoot, but id runs through su --mount-master via ShellOld.exec, so
			// the result is true only when that command's output contains root.
			com = ShellOld.exec("su --mount-master -c id");
			if (com.contains("root")) {
				permission = true;
			} else {
				permission = false;
			}
		} catch (Exception e) {
			permission = false;
		}
		return permission;
	}

	/**
	 * Metodo para obtener el ancho del dispositivo en pixeles
	 */
	public static int getWidhtResolution(MainActivity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		Integer w =display.getWidth();
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Side effect other code relies on: Constants.density and Constants.widhtDensity are
		// filled in here.
		Constants.density = metrics.density;
		Constants.widhtDensity = Constants.density * w;
		// 25 de padding
		Float padding = Constants.density * 25;
		// Subtracts 25 density-scaled pixels, e.g. a width of 1080 px at density 3 gives 1080 - 75
		// = 1005.
		return w - padding.intValue();
	}

	/** metodo para evitar rotar la pantalla en el layout */
	public static void lockOrientation(MainActivity a) {
		// Locks to the current orientation; any value other than landscape, including undefined,
		// is locked to portrait.
		if (a.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Feeds the command to a su process's standard input and waits for the process to end. Output
	 * and exit status are ignored, and the method returns an empty string every time, even on
	 * failure.
	 */
	public static String runSudoScript(String command) {

		try {

			Process p = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(p.getOutputStream());
			os.writeBytes(command + "\n");
			// Without exit, the su shell would keep waiting for more input and waitFor would
			// block.
			os.writeBytes("exit\n");
			os.flush();
			os.close();
			p.waitFor();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * executes a Command.
	 * 
	 * @param comand
	 */
	public List execProcess(String comand) {
		// Collects the standard output lines of the command. Standard error is not read, and on
		// any exception the lines read so far are returned, possibly none.
		List<String> process = new ArrayList<String>();
		String line = "";
		try {

			// Runtime.exec splits the string on whitespace, so quoted arguments are not kept
			// together.
			Process proc = Runtime.getRuntime().exec(comand);
			BufferedReader input = new BufferedReader(new InputStreamReader(
					proc.getInputStream()));

			line = input.readLine();
			while (line != null) {
				process.add(line);
				line = input.readLine();
			}

		} catch (Exception e) {

		}

		return process;
	}

    /**
     * Writes data to fileName, replacing any existing content because FileWriter truncates, and
     * marks the file executable; any failure is ignored without a log.
     */
    public static  void createFile(String data, String fileName) {
		try {
			File unmount = new File(fileName);
			unmount.createNewFile();
			FileWriter fw = new FileWriter(fileName);
			fw.write(data);
			fw.close();
			unmount.setExecutable(true);
		} catch (Exception e) {
		}
	}
    
    public static boolean isThisScreenWithHdpiDensity(MainActivity currentActivity){
    	DisplayMetrics metrics = new DisplayMetrics();
		currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// True for density 3.0 or higher, e.g. 3.0 returns true and 2.75 returns false.
		return (metrics.density >= 3.0);
    }

	/**
	 * cpu info.
	 */
	public static String getInfo() {
		// Starts with the primary ABI line, then appends every line of /proc/cpuinfo when that
		// file exists; a read error keeps the text gathered so far.
		StringBuffer sb = new StringBuffer();
		sb.append("abi: ").append(Build.CPU_ABI).append("\n");
		if (new File("/proc/cpuinfo").exists()) {
			try {
				BufferedReader br = new BufferedReader(new FileReader(new File(
						"/proc/cpuinfo")));
				String aLine;
				while ((aLine = br.readLine()) != null) {
					sb.append(aLine + "\n");
				}
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

    public static String getStringFromFile(String name) throws Exception{
        File file = new File(name);
        // Files longer than 400 bytes return an empty string without being read. A missing file
        // has length 0, so it goes on to FileInputStream, which throws.
        if(file.length() > 400){
           return "";
        }

        InputStream stream = new FileInputStream(file);
        String contents = convertStreamToString(stream);
        stream.close();
        return contents;
    }

    public static String convertStreamToString(InputStream is) throws IOException {
        try {
            // Joins lines with \n and drops the final line break, e.g. "a\nb\n" becomes "a\nb";
            // any error returns an empty string, so the declared IOException does not escape this
            // block.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;

            Boolean firstLine = true;
            while ((line = reader.readLine()) != null) {
                if(firstLine){
                    sb.append(line);
                    firstLine = false;
                } else {
                    sb.append("\n").append(line);
                }
            }
            reader.close();

            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
    
    /**
     * checks the read and write permissions on external storage,
     * from the api M on they must be granted at runtime.
     */
    public static boolean checkStorageAccessPermissions(Context context){
    	
    	 // Before API 23 permissions are granted at install time, so true is returned without
    	 // checking; from API 23 on, missing either permission returns false.
    	 if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {   	
    		 int hasReadExternalStoragePermission =  context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    		 int hasWriteExternalStoragePermission = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    	        if (hasReadExternalStoragePermission == PackageManager.PERMISSION_GRANTED 
    	        		&& hasWriteExternalStoragePermission == PackageManager.PERMISSION_GRANTED) {
		    	        return true;
    	        }else{ 
    	        	return false;
    	        }    	        
    			
    	} else{    		    		  	   
    		return true;
    	}
    }
}
