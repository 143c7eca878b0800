package obvatia.bl.database;

import obvatia.bl.PersistentObject;

/**
 * A database script (DATABASESCRIPT) that runs for the invoices of the customers that it is set for;
 * its result is written to a file named from prefix and extension, in the plant's PDF export
 * folder per debtor, or (store location 1) in its own specific location.
 */
public class DatabaseScript extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	/**
	 * Each execution keeps its own script text, so editing this text does not change what past
	 * runs record.
	 */
	private String script;
	private String fileNamePrefix;
	private String fileNameExtension;
	/**
	 * Store location 1 writes to specificLocation. Other values write to the plant's PDF export
	 * folder per debtor, so specificLocation is only read for 1.
	 */
	private int storeLocation;
	private String specificLocation;

	public DatabaseScript() {
		// -1 is the ID of a script that is not stored yet. DatabaseScriptExecution does the same.
		this(-1L);
	}

	public DatabaseScript(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public String getFileNamePrefix() {
		return fileNamePrefix;
	}

	public void setFileNamePrefix(String fileNamePrefix) {
		this.fileNamePrefix = fileNamePrefix;
	}

	public String getFileNameExtension() {
		return fileNameExtension;
	}

	public void setFileNameExtension(String fileNameExtension) {
		this.fileNameExtension = fileNameExtension;
	}

	public int getStoreLocation() {
		return storeLocation;
	}

	public void setStoreLocation(int storeLocation) {
		this.storeLocation = storeLocation;
	}

	public String getSpecificLocation() {
		return specificLocation;
	}

	public void setSpecificLocation(String specificLocation) {
		this.specificLocation = specificLocation;
	}
}
