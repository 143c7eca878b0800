package obvatia.bl.webservice;

import obvatia.bl.PersistentObject;

/**
 * A record that a web service request of a type wrote: the table and record, and the scan it came
 * from.
 */
public class WebServiceTransaction extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String tableName;
	/**
	 * Stored as given; nothing here checks the type against a fixed set.
	 */
	private String webservicetype;
	/**
	 * recordID is the row in tableName and only means something together with it, so set both.
	 */
	private long recordID;
	private long scanId;

	public WebServiceTransaction(long id) {
		super(id);
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getWebservicetype() {
		return webservicetype;
	}

	public void setWebservicetype(String webservicetype) {
		this.webservicetype = webservicetype;
	}

	public long getRecordID() {
		return recordID;
	}

	public void setRecordID(long recordID) {
		this.recordID = recordID;
	}

	public long getScanId() {
		return scanId;
	}

	public void setScanId(long scanId) {
		this.scanId = scanId;
	}
}
