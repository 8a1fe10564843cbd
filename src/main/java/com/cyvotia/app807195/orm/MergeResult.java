package com.cyvotia.app807195.orm;

/**
 * Simple struct class to represent the created/updated/deleted changes in the merged entities
 * 
 */
public final class MergeResult {	
	/**
	 * Number of entries deleted 
	 */
	public int deleted;
	/**
	 * Number of entries created
	 */
	public int created;
	/**
	 * Number of entries updated successfully
	 */
	public int updated;
	
	/**
	 * Number of entries processed
	 */
	public int processed;
}
