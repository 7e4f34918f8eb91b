package com.ralvatro.recover.bussines;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.StringTokenizer;

/**
 * Reads disk and partition details by running the bundled parted binary as root and parsing its
 * printed table.
 */
public class Disk {
	
	public String diskPath = "";
	public String partedCommand = "";
	public Activity activity;
	
	public Disk(Activity activity, String diskPath){
		this.activity = activity;
		this.diskPath = diskPath;
		// The -s flag keeps parted from prompting, and "p" only prints the table, so this command
		// never changes the disk.
		partedCommand = activity.getFilesDir()+"/parted -s "+diskPath+" p";
	}
	
	/**
	 * Obtiene el tamaño del disco
	 * @param cadena
	 * @return
	 */
	public final String getDiskSize(String cadena){
		try{
			// Takes the third whitespace token, e.g. "Disk /dev/block/mmcblk0: 29.4GiB" gives
			// "29.4GiB"; any missing token returns "".
			StringTokenizer tokenizer = new StringTokenizer(cadena);			
			tokenizer.nextToken();
			tokenizer.nextToken();
			return tokenizer.nextToken();
		}catch(Exception e){
    		Log.d("ARecocer","Exception getDiskSize:"+e.getMessage()+" Cause:"+e.getCause());
    	}
		return "";
	}
	
	/**
	 * Obtiene que sistema de archivos tiene la particion
	 * @param filesystemName
	 * @param partition_number
	 * @return
	 */
	public final String detectFilesystem(String filesystemName, int partition_number){
		if(filesystemName!=null && !filesystemName.equals("")){
			return filesystemName;
		}else{
			String detected = "";
			// Partition devices are named by appending "p" and the number, e.g. /dev/block/mmcblk0
			// and 2 give /dev/block/mmcblk0p2, and 20 blocks of 100 bytes copy the first 2000
			// bytes.
			String command = activity.getFilesDir()+"/busybox dd if="+diskPath+"p"+partition_number+" count=20 bs=100  of="+activity.getFilesDir()+"/header.txt";
			
			try{
				ShellOld.sudo(command);
				String result = ShellOld.sudo(activity.getFilesDir()+"/busybox hexdump "+activity.getFilesDir()+"/header.txt");

				// The hexdump text is lowercased so the byte pattern matches whatever case the
				// dump prints.
				if (result.toLowerCase().contains("2010 f2f5")) {
					detected = "f2fs";
				}
			}catch(Exception e){
				detected = "";
			}
			// The EXFAT check only runs when the f2fs probe found nothing or failed, and a failure
			// of both ends as "unknown", never "".
			if(detected.equals("")){
				command = activity.getFilesDir()+"/busybox head -1 "+diskPath+"p"+partition_number;
				try{
					String result = ShellOld.sudo(command);
					if (result.contains("EXFAT")) {
						detected = "exfat";
					}
				}catch(Exception e){
					detected = "";
				}
				if(detected.equals("")){
					detected = "unknown";
				}
			}
			
			return detected;
		}
	}
	

	/**
	 * Obtiene el modelo del disco.	
	 * @param cadena
	 * @return
	 */
	public final String getModel(String cadena){
		try{
			// All that follows "Model:", e.g. "Model: EvoTab (sd/mmc)" gives "EvoTab (sd/mmc)".
			StringTokenizer tokenizer = new StringTokenizer(cadena);			
			tokenizer.nextToken();
			return tokenizer.nextToken("").trim();
		}catch(Exception e){
    		Log.d("ARecocer","Exception getModel:"+e.getMessage()+" Cause:"+e.getCause());
    	}
		return "";
	}
	
	/**
	 * Obtiene el tipo de tabla de particiones.
	 * @param cadena
	 * @return
	 */
	public final String getPartitionTable(String cadena){
		try{
			// For "Partition Table: gpt" the third token is the table type, "gpt".
			StringTokenizer tokenizer = new StringTokenizer(cadena);			
			tokenizer.nextToken();
			tokenizer.nextToken();
			return tokenizer.nextToken();
		}catch(Exception e){
    		Log.d("ARecocer","Exception getPartitionTable:"+e.getMessage()+" Cause:"+e.getCause());
    	}
		return "";
	}
	
	public DiskVO getDiskInfo(){
		
		DiskVO diskVO = new DiskVO();
		List<PartitionVO> listPartitionVO = new ArrayList<PartitionVO>();
		try{

			StringTokenizer tokenizer;
			String result = ShellOld.sudo(partedCommand);
			// Partition rows are parsed only after the header line containing "Number" has been
			// seen.
			Boolean startRead = Boolean.FALSE;
			Scanner s = new Scanner(result);
			// Each partition takes its number from the Number column, so a gap in the numbering
			// (e.g. logical partitions from 5) keeps the device names right.
			int partition_number = 1;
			// Rows line up under the header, so an empty File system column is blank at its offset.
			int filesystemColumn = 0;
			while (s.hasNext()) {
				String line = s.nextLine(); 
				if(line.contains("Model")){
					diskVO.setModel(getModel(line));
				}
				// Only the "Disk /dev/..." line holds the capacity; "Disk Flags:" does not.
				if(line.startsWith("Disk /")){
					diskVO.setCapacity(getDiskSize(line));
				}
				if(line.contains("Partition Table")){
					diskVO.setTable(getPartitionTable(line));
				}
				if(line.contains("Number")){
					startRead = Boolean.TRUE;
					filesystemColumn = line.indexOf("File system");
				}else{
					if(startRead){
						
						/*
						//parted -s disk p
						Model: EvoTab (sd/mmc)
						Disk /dev/block/mmcblk0: 29.4GiB
						Sector size (logical/physical): 512B/512B
						Partition Table: gpt
						
						Number  Start   End     Size    File system  Name     Flags
						1      17.4kB  524MB   524MB   fat16        EFI boot
						2      524MB   21.5GB  20.9GB  ext4         Arch home
						3      21.5GB   23.7GB  2146MB  linux-swap
						4      23.7GB  31.6GB   7921MB  ext2         Arch temp
						 */
						PartitionVO partitionVO = new PartitionVO();
						tokenizer = new StringTokenizer(line);			
						// Reads Number and skips Start and End, so the fourth token is Size.
						partition_number = Integer.valueOf(tokenizer.nextToken());
						
						tokenizer.nextToken();
						tokenizer.nextToken();
						partitionVO.setSize(tokenizer.nextToken());

						// msdos tables print an extra Type column before File system, so it has to
						// be skipped; getTable() must already be set by the earlier "Partition
						// Table" line or this throws and stops parsing.
						if(diskVO.getTable().equals("msdos")){
							tokenizer.nextToken();	
						}
						
						try{
							// When the File system column is empty, the filesystem is probed from
							// the device instead, and the Name column is not taken for it.
							partitionVO.setFilesystemName(detectFilesystem(line.length() > filesystemColumn && line.charAt(filesystemColumn) != ' ' ? tokenizer.nextToken() : "", partition_number));
						}catch (Exception e) {
							partitionVO.setFilesystemName(detectFilesystem("", partition_number));
						}
						try{
							// Only the first word of a multi-word name is kept, e.g. "Arch home"
							// gives "Arch".
							partitionVO.setName(tokenizer.nextToken());
						}catch (Exception e) {
							partitionVO.setName("");
						}
						partitionVO.setNumPartition(partition_number);
						diskVO.getListPartitionVO().add(partitionVO);
					}
				}
			}
			
			Log.d("ARecocer","List partitions:"+result);	

		}catch(Exception e){
    		Log.d("ARecocer","Exception getDiskInfo:"+e.getMessage()+" Cause:"+e.getCause());
    	}
		
		// Any failure still returns the partly filled object with the partitions parsed so far.
		return diskVO;
	}
}
