package obvatia.bl.applicationaccess;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A printer installed locally at a workstation (PRINTERPERWORKSTATION), by the name that the
 * workstation knows it under; a line of the workstation.
 */
public class PrinterPerWorkstation extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private Workstation workstation;
	/**
	 * The name the workstation knows the printer by, which may differ from the print server's
	 * name.
	 */
	private String printerName;
	/**
	 * A new line starts with flag 'X'. The IPOChild setter accepts any character.
	 */
	private char dbFlag = 'X';

	public PrinterPerWorkstation() {
		this(-1L);
	}

	public PrinterPerWorkstation(long printerPerWorkstationID) {
		super(printerPerWorkstationID);
	}

	public Workstation getWorkstation() {
		return workstation;
	}

	public void setWorkstation(Workstation workstation) {
		this.workstation = workstation;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
