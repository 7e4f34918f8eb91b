package com.ralvatro.recover.bussines;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvatro.recover.R;
import com.ralvatro.recover.utils.Constants;
import com.ralvatro.recover.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * Organizes all recovered files to folders
 *
 */
public class Organizer {
	
	public Activity activity;
	public Handler handler;
	public List<String> foundFiles = new ArrayList<String>();//path of the files
	public String recoveryPath = "";
	public String moveFilesScript;//Scripts that move all the files
	public String deleteTmpScript;//It removes all empty temp folders
	public String listFolderScript;//It list the files in all recover dirs
	public FileOutputStream outputStream;
	public OutputStreamWriter moveFilesWriter;
	public OutputStreamWriter deleteTmpWriter;
	public List<Long> checksums = new ArrayList<Long>();//contains the checksum long of all files.
	public StringBuffer logBuffer = new StringBuffer();
	public StringBuffer statusBuffer = new StringBuffer();
	public String pathFolderRecovery = "";//path recover.1, recover.2...recover.X
	public long checkedCount = 0;
	public long movedCount = 0;

	/**
	 * 
	 * @param recoveryPath
	 * @param activity
	 * @param handler
	 */
	public Organizer(String recoveryPath, Activity activity,  Handler handler){
		this.recoveryPath = recoveryPath;
		this.activity = activity;
		this.handler = handler;
	}
	
	/**
	 * Get checksum of some file
	 * @param checksum
	 * @param fileName
	 * @return
	 */
	public static long getChecksumValue(Checksum checksum, String fileName) {
        try {
            BufferedInputStream is = new BufferedInputStream(
                    new FileInputStream(fileName));
            final byte[] buffer = new byte[1024];
            int read = 0;
            // read returns -1 only at end of file; 0-length reads are harmless updates.
            while ((read = is.read(buffer)) >= 0) {
                checksum.update(buffer, 0, read);
            }
 
            is.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // A file that cannot be read has no checksum: it must not match another and be deleted.
            throw new RuntimeException(ioe);
        }
        return checksum.getValue();
    }
	
	
	/**
	 * Check duplicated checksums on all the files
	 * @param files
	 */
	public final void checkDuplicates(File[] files){

		for (File file : files) {
			try{
				// Stopping leaves the remaining files unchecked and kept, as is a file that cannot be read.
				if(Recover.STOP_PROGRESS){
					break;
				}
				sendProgress(Constants.HANDLE_ORGANIZE_FILES,activity.getResources().getString( R.string.checking_integrity)+"\n"+
						activity.getResources().getString( R.string.file)+checkedCount+"/"+foundFiles.size());
				
				Checksum checksum1 = new CRC32();
				Long f1Checksum = getChecksumValue(checksum1, file.getAbsolutePath());
				
				Boolean itRepeats = Boolean.FALSE;
				Iterator<Long> it = checksums.iterator();
				while (it.hasNext()) {
					Long long1 = it.next();
					if(long1.equals(f1Checksum)){
						itRepeats = Boolean.TRUE;
						break;
					}
				}
				
				if(!itRepeats){
					checksums.add(f1Checksum);
				}else{
					String command = activity.getFilesDir()+"/busybox rm "+shellQuote(file.getAbsolutePath());
					ShellOld.sudo(command);
				}
				checkedCount++;
			}catch(Exception e){}
		}
	}
	
	/**
	 * Quotes a value so the shell takes it as a single literal word
	 * @param value
	 * @return
	 */
	private static String shellQuote(String value){
		// Ends the quote, adds an escaped quote, and reopens it, e.g. a'b becomes 'a'\''b'.
		return "'" + value.replace("'", "'\\''") + "'";
	}
	
	/**
	 * Creates a new folder
	 * @param folderName
	 */
	public final void createFolder(String folderName){
		// The name is not quoted, so a path with spaces would be split into several folders.
		String command = "mkdir "+ folderName;
		try{
			ShellOld.sudo(command);
		}catch(ShellOld.ShellException e){
			Log.d("ARecover", "Exception in createFolder:"+e.getCause());
		}
	}
	
	/**
	 * Executes the script
	 * @param scriptPath
	 */
	public final void execScript(String scriptPath){
		try{
			ShellOld.sudo(scriptPath);
			
		}catch(Exception e){
			Log.d("ARecover", "Exception in execScript:"+e.getCause());
		}
	}
	
	
	/**
	 * Make a list of the file that are in some folder
	 * @param path
	 */
	public final void makeList(String path){
		try{

			Utils.createFile("#!/system/bin/sh\n"
					+ activity.getFilesDir()+"/busybox ls -lh "+path+"\n",listFolderScript);
			String command = listFolderScript;
			String result = ShellOld.sudo(command);

			Scanner s = new Scanner(result);
		
			while (s.hasNextLine()) { 
				String line = s.nextLine();
				
				// ls prints a "total" summary line first, which is not a file.
				if(line.startsWith("total")){
					continue;
				}
				Log.d("Arecover",line);
				
				Scanner sline = new Scanner(line);
				String fileName = "";
				while(sline.hasNext()){
					fileName = sline.next();//this is the last item
					Log.d("Arecover",fileName);
				}
				if(!fileName.equals("")){
					foundFiles.add(path+"/"+fileName);
				}
			}			
		}catch(Exception e){}
	}
	
	/**
	 * Move a file to the right place depending on the filetype
	 * @param path
	 */
	public final void moveFile(String path){
		try{
			String command = activity.getFilesDir()+"/busybox mv ";
			String newCommand = "";
			
			for (int i = 0; i < Constants.imageTypes.length; i++) {
				if(path.endsWith(Constants.imageTypes[i])){
					// The destination folders must exist already; organizeAll creates them first.
					newCommand = command+shellQuote(path)+" "+recoveryPath+"/Images/\n";
					moveFilesWriter.append(newCommand);
					return;
				}
			}
			
			for (int i = 0; i < Constants.musicTypes.length; i++) {
				if(path.endsWith(Constants.musicTypes[i])){
					newCommand = command+shellQuote(path)+" "+recoveryPath+"/Music/\n";
					moveFilesWriter.append(newCommand);
					return;
				}
			}
			
			for (int i = 0; i < Constants.videoTypes.length; i++) {
				if(path.endsWith(Constants.videoTypes[i])){
					newCommand = command+shellQuote(path)+" "+recoveryPath+"/Videos/\n";
					moveFilesWriter.append(newCommand);
					return;
				}
			}
			
			for (int i = 0; i < Constants.documentsTypes.length; i++) {
				if(path.endsWith(Constants.documentsTypes[i])){
					newCommand = command+shellQuote(path)+" "+recoveryPath+"/Documents/\n";
					moveFilesWriter.append(newCommand);
					return;
				}
			}
			
			for (int i = 0; i < Constants.compressTypes.length; i++) {
				if(path.endsWith(Constants.compressTypes[i])){
					newCommand = command+shellQuote(path)+" "+recoveryPath+"/Compress/\n";
					moveFilesWriter.append(newCommand);
					return;
				}
			}
			
			for (int i = 0; i < Constants.textTypes.length; i++) {
				if(path.endsWith(Constants.textTypes[i])){
					newCommand = command+shellQuote(path)+" "+recoveryPath+"/Text/\n";
					moveFilesWriter.append(newCommand);
					return;
				}
			}
			
			for (int i = 0; i < Constants.binariesTypes.length; i++) {
				if(path.endsWith(Constants.binariesTypes[i])){
					newCommand = command+shellQuote(path)+" "+recoveryPath+"/Binaries/\n";
					moveFilesWriter.append(newCommand);
					return;
				}
			}
			
			newCommand = command+shellQuote(path)+" "+recoveryPath+"/Others/\n";
			moveFilesWriter.append(newCommand);
		}catch(Exception e){
			Log.d("ARecover", "Exception in moveFile:"+e.getCause());
		}
	}

	/**
	 * Send progress info via *handler*
	 * @param type
	 * @param msg
	 */
	public final void sendProgress(int type, String msg){
		try{
			Message progressMsg = handler.obtainMessage();
    		Bundle bundle = new Bundle();
    		bundle.putInt("progress",type);
    		bundle.putString("progress_value",msg);
    		progressMsg.setData(bundle);
    		handler.sendMessage(progressMsg);
		}catch(Exception e){}
	}
	
	/**
	 * Method used to organize the recovered files
	 * @return int number of files organized 
	 */
	public int organizeAll(){
		
		try{
			logBuffer.append("");
			statusBuffer.append("");
			
			String scriptsPath = activity.getFilesDir()+"";
			moveFilesScript = scriptsPath+"/moveFiles.sh";
			deleteTmpScript = scriptsPath+"/deleteTmpFolders.sh";
			listFolderScript = scriptsPath+"/listFolder.sh";
			
		}catch(Exception e){}

		// Every stage reports the same code, so only the message text changes.
		sendProgress(Constants.HANDLE_ORGANIZE_FILES,activity.getResources().getString( R.string.preparing_folders));
		
		try{//Create and move all files to folders
			createFolder(recoveryPath);//create the recovery folder			
			createFolder(recoveryPath+"/Images");
			createFolder(recoveryPath+"/Music");
			createFolder(recoveryPath+"/Videos");
			createFolder(recoveryPath+"/Documents");
			createFolder(recoveryPath+"/Compress");
			createFolder(recoveryPath+"/Text");
			createFolder(recoveryPath+"/Binaries");
			createFolder(recoveryPath+"/Others");
		}catch(Exception e){
			Log.d("ARecover", "Exception in createAllFolders:"+e.getCause());
		}
		
		sendProgress(Constants.HANDLE_ORGANIZE_FILES,activity.getResources().getString( R.string.analyzing_files));
		
		try{//list the files in the recovery folders
			//If there are more than one (recover.1, recover.2 etc)
			//it will travel all those folders to make the list
			
			File filesFolder = new File(recoveryPath.substring(0, recoveryPath.lastIndexOf("/")));
			for (File file : filesFolder.listFiles()) {
				String folderPath = recoveryPath+".";
				if(file.getAbsolutePath().contains(folderPath)){
					if(file.isDirectory()){
						pathFolderRecovery = file.getAbsolutePath();

						makeList(file.getAbsolutePath());
					}
				}
			}
			
		}catch(Exception e){
			Log.d("ARecover", "Exception in makeList:"+e.getCause());
		}
		
		sendProgress(Constants.HANDLE_ORGANIZE_FILES,activity.getResources().getString( R.string.organizing_files));
		
		try{//WRITE the SCRIPT TO MOVE THE FILES
			Utils.createFile("#!/system/bin/sh\n", moveFilesScript);
			
			outputStream = new FileOutputStream(moveFilesScript, true);
			moveFilesWriter = new OutputStreamWriter(outputStream);
			Iterator<String> iterator = foundFiles.iterator();
			while(iterator.hasNext()){
		     	String path = iterator.next();
		     	// Paths already holding a category name are skipped so they are not moved again.
		     	if(!path.contains("Images") && !path.contains("Music") && !path.contains("Videos")
		     			&& !path.contains("Documents") && !path.contains("Compress")
		     			&& !path.contains("Text") && !path.contains("Binaries")
		     			&& !path.contains("Others")){
		     		if(Recover.STOP_PROGRESS){
		    			break;
		    		}
		    		sendProgress(Constants.HANDLE_ORGANIZE_FILES,activity.getResources().getString( R.string.organizing_files)+"\n"+
		    				activity.getResources().getString( R.string.file)+movedCount+"/"+foundFiles.size());
		    		moveFile(path);
		    		movedCount++;
		     	}		     		
			}
			// The writer has to be closed before running the script, or buffered mv lines would be
			// missing from it.
			moveFilesWriter.close();
			outputStream.close();
			
			sendProgress(Constants.HANDLE_ORGANIZE_FILES,activity.getResources().getString( R.string.moving_files_to_folders));
			execScript(moveFilesScript);
			
		}catch(Exception e){
			Log.d("ARecover", "Exception in moveFiles:"+e.getCause());
		}
		
		// A stop after moving skips the cleanup and duplicate steps and reports 0 files.
		if(Recover.STOP_PROGRESS){
			return 0;
		}
		
		sendProgress(Constants.HANDLE_ORGANIZE_FILES,activity.getResources().getString( R.string.deleting_tmp_files));

		try{//WRITE THE SCRIPT TO DELETE THE EMPTY FOLDERS
			
			Utils.createFile("#!/system/bin/sh\n", deleteTmpScript);
			
			outputStream = new FileOutputStream(deleteTmpScript, true);
			deleteTmpWriter = new OutputStreamWriter(outputStream);
			File filesFolder = new File(recoveryPath.substring(0, recoveryPath.lastIndexOf("/")));
			for (File file : filesFolder.listFiles()) {
				if(file.getAbsolutePath().contains(recoveryPath+".")){
					if(file.isDirectory()){
						// rmdir only removes folders left empty, so recover.N folders still
						// holding unmoved files remain.
						String newCommand = activity.getFilesDir()+"/busybox rmdir "+shellQuote(file.getAbsolutePath())+"\n";
						deleteTmpWriter.append(newCommand);
					}
				}
			}
			
			deleteTmpWriter.close();
			outputStream.close();
			
			execScript(deleteTmpScript);
			
		}catch(Exception e){
			Log.d("ARecover", "Exception in deleteRecoverTmpFolders:"+e.getCause());
		}
		
		try{
			File firstScript = new File(moveFilesScript);
			File secondscript = new File(deleteTmpScript);
			if(firstScript.exists()){
				firstScript.delete();
			}
			if(secondscript.exists()){
				secondscript.delete();
			}
		}catch(Exception e){
			Log.d("ARecover", "Exception in deleteTmpFiles:"+e.getCause());
		}
		
		sendProgress(Constants.HANDLE_ORGANIZE_FILES,activity.getResources().getString( R.string.checking_integrity));
		
		try{//Check the integrity of the files using their CRC32 checksum
			//If exists delete them.
			checkDuplicates(new File(recoveryPath+"/Images").listFiles());
			checkDuplicates(new File(recoveryPath+"/Music").listFiles());
			checkDuplicates(new File(recoveryPath+"/Videos").listFiles());
			checkDuplicates(new File(recoveryPath+"/Documents").listFiles());
			checkDuplicates(new File(recoveryPath+"/Compress").listFiles());
			checkDuplicates(new File(recoveryPath+"/Text").listFiles());
			checkDuplicates(new File(recoveryPath+"/Binaries").listFiles());
			checkDuplicates(new File(recoveryPath+"/Others").listFiles());			
		}catch(Exception e){
			Log.d("ARecover", "Exception in checkDuplicates:"+e.getCause());
		}
		
		if(Recover.STOP_PROGRESS){
			return 0;
		}
		
		sendProgress(Constants.HANDLE_ORGANIZE_FILES,activity.getResources().getString( R.string.deleting_empty_folders));
		
		try{//Delete the empty folders in Recover.1/Images,Music,Videos etc
			// Only empty category folders are removed; rmdir fails on the others, and the list
			// goes on.
			ShellOld.sudo(activity.getFilesDir()+"/busybox rmdir "+recoveryPath+"/Images");
			ShellOld.sudo(activity.getFilesDir()+"/busybox rmdir "+recoveryPath+"/Music");
			ShellOld.sudo(activity.getFilesDir()+"/busybox rmdir "+recoveryPath+"/Videos");
			ShellOld.sudo(activity.getFilesDir()+"/busybox rmdir "+recoveryPath+"/Documents");
			ShellOld.sudo(activity.getFilesDir()+"/busybox rmdir "+recoveryPath+"/Compress");
			ShellOld.sudo(activity.getFilesDir()+"/busybox rmdir "+recoveryPath+"/Text");
			ShellOld.sudo(activity.getFilesDir()+"/busybox rmdir "+recoveryPath+"/Binaries");
			ShellOld.sudo(activity.getFilesDir()+"/busybox rmdir "+recoveryPath+"/Others");
		}catch(Exception e){
			Log.d("ARecover", "Exception in deleteEmptyFoldersRecovery:"+e.getCause());
		}
		
		// Returns the count of listed files, including ones skipped, not moved, or later deleted
		// as duplicates.
		return foundFiles.size();
	}
}
