/*
 * Holds one partition as a plain value object with public fields and matching accessors.
 * Disk.getDiskInfo builds it with the no-argument constructor and sets only the number, size,
 * filesystem name and name, so the other fields keep their defaults. The second constructor sets
 * most fields through the setters, but name, selected and the upgrade fields still keep their
 * defaults.
 */
package com.ralvatro.recover.bussines;

public class PartitionVO {
	
	/**
	 * Taken from the parted Number column rather than counted, so a gap such as logical partitions
	 * starting at 5 is kept.
	 */
	public Integer numPartition = 0; //Nº
	public Integer type = 0;       //Tipo
	public Integer fs = 0;         //SF(FileSystem)
	public Integer upgrade_fs = 0;  //desc del fs al que se va a convertir
	public Integer percentSize=0;  //Tamaño en Porcentaje
	/**
	 * Kept as the parted text with its unit, for example "524MB", not as a number.
	 */
	public String  size="";         //Tamaño
	public Integer start = 0;      //Inicio
	public Integer end = 0;        //Final
	public int color = 0;          //Color
	/**
	 * Either the parted File system column or, when that is blank, what Disk probes on the device:
	 * "f2fs", "exfat" or "unknown".
	 */
	public String filesystemName = "";//Name of the Filesystem
	public String upgrade_descPartition = "";
	public Boolean selected = Boolean.FALSE;
	public Boolean format = Boolean.TRUE;
	/**
	 * Stays empty when the parted row has no Name column, as with the linux-swap row in the Disk
	 * example.
	 */
	public String name="";

	public PartitionVO(){
			
	}

	public int getColor() {
		return color;
	}
	public Integer getEnd() {
		return end;
	}

	
	public String getFilesystemName() {
		return filesystemName;
	}
	

	public Boolean getFormat() {
		return format;
	}
	
	public Integer getFs() {
		return fs;
	}
	public String getName() {
		return name;
	}
	public Integer getNumPartition() {
		return numPartition;
	}

	public Integer getPercentSize() {
		return percentSize;
	}

	public Boolean getSelected() {
		return selected;
	}
	public String getSize() {
		return size;
	}
	public Integer getStart() {
		return start;
	}
	public Integer getType() {
		return type;
	}
	
	public String getUpgrade_descPartition() {
		return upgrade_descPartition;
	}
	public Integer getUpgrade_fs() {
		return upgrade_fs;
	}
	/**
	 * The parameter order differs from the field order: start and end come before size, and color
	 * comes before fs.
	 */
	public PartitionVO(Integer numPartition, Integer type, Integer start,
			Integer end, String size, Integer percentSize, int color, int fs, String filesystemName, Boolean format){//Constructor
		try{

			setNumPartition(numPartition);
			setType(type);
			setStart(start);
			setEnd(end);
			setSize(size);
			setPercentSize(percentSize);
			setColor(color);
			setFs(fs);
			setFilesystemName(filesystemName);
			setFormat(format);
			
		}catch(Exception e){
			
		}
	}
	public void setColor(int color) {
		this.color = color;
	}
	public void setEnd(Integer end) {
		this.end = end;
	}
	
	public void setFilesystemName(String filesystemName) {
		this.filesystemName = filesystemName;
	}
	public void setFormat(Boolean format) {
		this.format = format;
	}
	public void setFs(Integer fs) {
		this.fs = fs;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNumPartition(Integer numPartition) {
		this.numPartition = numPartition;
	}
	public void setPercentSize(Integer percentSize) {
		this.percentSize = percentSize;
	}
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public void setStart(Integer start) {
		this.start = start;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	
	public void setUpgrade_descPartition(String upgrade_descPartition) {
		this.upgrade_descPartition = upgrade_descPartition;
	}
	public void setUpgrade_fs(Integer upgrade_fs) {
		this.upgrade_fs = upgrade_fs;
	}
}
