/*
 * Base for persisted caches. Each one registers itself with CacheManager when constructed and
 * expires when it is older than its duration or when validate fails. modify stamps the time and
 * saves every cache.
 */
package com.brarotra.fantasyland.data.cache;

import java.io.Serializable;

public abstract class CacheBase implements Serializable {

	private static final long serialVersionUID = 1L;

	private long lastModified;
	private long duration;

	public CacheBase() {
		lastModified = System.currentTimeMillis();
		duration = 24 * 3600000;
		// getKey runs here before subclass fields are set, so it must not read instance state;
		// subclasses call setDuration after this line, which overrides the 24-hour default.
		CacheManager.instance.put(getKey(), this);
	}

	public abstract String getKey();

	public boolean isExpired() {
		return System.currentTimeMillis() - lastModified > duration || !validate();
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getDuration() {
		return this.duration;
	}

	protected abstract boolean validate();

	/**
	 * An invalid cache keeps its old timestamp and is not saved.
	 */
	public boolean modify() {
		if (validate()) {
			lastModified = System.currentTimeMillis();
			CacheManager.instance.save();
			return true;
		}
		return false;
	}

	public long lastModified() {
		return lastModified;
	}

	public void loaded() {}
}
