package com.cyvotia.app807195.orm;

/**
 * Representation of all the methods our backed DB entities will implement.
 * Though this class is intentionally made with no external dependencies either
 * implement this class directly or wrap the class you're planning to get stored
 * in another class implementing this interface.
 * 
 *  Many of the columns listed here (status, edited, ect) will be inherited by many of our classes,
 *  might be good to consolidate them in a simple abstract class(?)
 * 
 * @param&lt;I&gt; identifier type. Typically Long, but if you want to handle large
 *              lists store your entries as a Map&lt;I Identifier,Entity&gt; and use
 *              a primitive instead to reduce memory usage :) (ie Map&lt;Long,Entity&gt;
 *              should become Map&lt;Integer,Entity&gt;
 */
public interface IEntity<I> {

	/**
	 * Get the entities DB identifier
	 */
	public I getIdentifier();

	/**
	 * Get the status (new, delete, etc)
	 */
	public int getStatus();

	/**
	 * The entity is new in the DB
	 */
	public static final int STATUS_NEW = 0;

	/**
	 * The entity should be deleted
	 */
	public static final int STATUS_DELETED = 1;
}
