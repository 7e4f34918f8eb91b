/*
 * Holds what Disk.getDiskInfo reads from the parted listing: the disk model, its capacity text,
 * the partition table type and the partitions in the order their rows appear.
 */
package com.ralvatro.recover.bussines;

import java.util.ArrayList;
import java.util.List;

public class DiskVO {

	public String capacity;
	public String model;
	/**
	 * Disk compares this with "msdos" to skip the extra column in each partition row.
	 */
	public String table; //-- gpt or dos or msdos
	/**
	 * Disk adds partitions through the getter in place, so this list must stay non-null.
	 */
	public List<PartitionVO> listPartitionVO = new ArrayList<PartitionVO>();
	
	public String getCapacity() {
		return capacity;
	}
	
	public List<PartitionVO> getListPartitionVO() {
		return listPartitionVO;
	}
	public String getModel() {
		return model;
	}
	public String getTable() {
		return table;
	}
	
	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}
	
	public void setListPartitionVO(List<PartitionVO> listPartitionVO) {
		this.listPartitionVO = listPartitionVO;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public void setTable(String table) {
		this.table = table;
	}
	
}
