/*
 * Holds one loaded feed. Its metadata fields are columns of the ORMLite table "Feed", while its
 * entries live only in memory, in a list plus an index by url. addItem keeps the two in step by
 * appending to the list and indexing any item with a non-empty url, so findByUrl can reach it.
 * setEntries replaces the list without touching the index.
 */
package com.cyvotia.app807195.feed.components;

import com.cyvotia.app807195.orm.IEntity;
import com.cyvotia.app807195.util.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@DatabaseTable(tableName = "Feed")
public class Feed implements IEntity<String> {
	@DatabaseField
	private Date lastUpdated;
	/**
	 * Not a database column, so entries are not saved or loaded with the Feed row itself.
	 */
	private List<Entity> entries;
	@DatabaseField
	private String title;
	@DatabaseField
	private Date publicationDate;
	@DatabaseField
	private String url;
	/**
	 * The generated id is the row key, yet getIdentifier returns url instead.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private String feedId;
	@DatabaseField(canBeNull = false)
	private int status = STATUS_NEW;
	@DatabaseField
	private String baseUrl;

	
	/**
	 * Created on the first addItem whose item has a url. Until then it is null, which findByUrl
	 * treats as no match.
	 */
	private Map<String, Entity> idMap;
	
	
	public String getIdentifier() {
		return url;
	}

	public final List<Entity> getEntries() {
		return entries;
	}

	public final void setEntries(List<Entity> entries) {
		this.entries = entries;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final Date getPublicationDate() {
		return publicationDate;
	}

	public final void setPublicationDate(Date publicationDate) {
		this.publicationDate = publicationDate;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String uri) {
		this.url = uri;
	}
	
	public final Integer getId() {
		return id;
	}

	public final void setId(Integer id) {
		this.id = id;
	}
	
	public final String getFeedId() {
		return feedId;
	}

	public final void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final String getBaseUrl() {
		return baseUrl;
	}

	public final void setBaseUrl(String link) {
		this.baseUrl = link;
	}

	public final Date getLastUpdated() {
		return lastUpdated;
	}

	public final void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}
	
	/**
	 * A null list or a position at or past the end gives null rather than an exception; for
	 * example, position 3 in a three-item list returns null.
	 */
	public final Entity get(int position) {
		if (entries == null || entries.size() <= position) {
			return null;
		}else {
			return entries.get(position);
		}
	}
	
	public final Entity findByUrl(String identifier) {
		return idMap != null ? idMap.get(identifier) : null;
	}
	
	public synchronized void addItem(Entity item){
		if (entries == null){
			entries = new LinkedList<Entity>();
		}
		entries.add(item);
		if (!StringUtils.isEmpty(item.getUrl())) {
			// The index is a TreeMap keyed by url. A second item with the same url replaces the
			// first in the index, while both stay in the list.
			if (idMap == null) idMap = new TreeMap<String, Entity>();
			idMap.put(item.getUrl(), item);
		}
	}
}
