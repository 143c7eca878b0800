package obvatia.bl.uhf;

import obvatia.bl.PersistentObject;

/**
 * A filter of UHF tags (a row of UHFTAGFILTER): tags whose code starts with the scan prefix get
 * that prefix replaced (replace prefix) with the replacement before they are used.
 */
public class UHFTagFilter extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Stored as read; nothing here ties the three strings to each other, and any of them may be
	 * null.
	 */
	private String scanPrefixFilter;
	private String replacePrefix;
	private String replaceWith;

	public UHFTagFilter() {
		super();
	}

	public UHFTagFilter(long id) {
		super(id);
	}

	public String getScanPrefixFilter() {
		return scanPrefixFilter;
	}

	public void setScanPrefixFilter(String scanPrefixFilter) {
		this.scanPrefixFilter = scanPrefixFilter;
	}

	public String getReplacePrefix() {
		return replacePrefix;
	}

	public void setReplacePrefix(String replacePrefix) {
		this.replacePrefix = replacePrefix;
	}

	public String getReplaceWith() {
		return replaceWith;
	}

	public void setReplaceWith(String replaceWith) {
		this.replaceWith = replaceWith;
	}

}
