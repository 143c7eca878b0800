package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A printer of the network (PRINTER), by its name as the print server knows it.
 */
public class Printer extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String name;
	private String description;

	public Printer() {
		this(-1L);
	}

	public Printer(long printerID) {
		super(printerID);
	}

	/**
	 * The name on the print server. PrinterPerWorkstation holds a workstation's local name for a
	 * printer instead.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
