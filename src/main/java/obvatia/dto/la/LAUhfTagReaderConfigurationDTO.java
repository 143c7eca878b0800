/*
 * Holds one UHF tag filter as an immutable value: every field is final and set once in the
 * constructor, with no setters, so the filter cannot change after it is built.
 */
package obvatia.dto.la;

import java.io.Serializable;

/**
 * A UHF tag filter as the linen assistant mobile application reads it with its user's data.
 */
public class LAUhfTagReaderConfigurationDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long id;
	private final String scanPrefixFilter;
	private final String replacePrefix;
	private final String replaceWith;

	/**
	 * Stores the strings as given, null included, without checking them.
	 */
	public LAUhfTagReaderConfigurationDTO(long id, String scanPrefixFilter, String replacePrefix, String replaceWith) {
		this.id = id;
		this.scanPrefixFilter = scanPrefixFilter;
		this.replacePrefix = replacePrefix;
		this.replaceWith = replaceWith;
	}

	public long getId() {
		return id;
	}

	public String getScanPrefixFilter() {
		return scanPrefixFilter;
	}

	public String getReplacePrefix() {
		return replacePrefix;
	}

	public String getReplaceWith() {
		return replaceWith;
	}
}
