/*
 * Holds the options for one garment dispenser initial upload. Three flags choose what is exported,
 * and the other fields narrow the upload to a customer, one dispenser, a range of dispenser codes
 * or a range of issue dates. The class declares only getters and the default constructor, so a new
 * instance has false, 0 and null in its fields.
 */
package obvatia.dto.garment;

import java.io.Serializable;
import obvatia.bl.garment.GarmentDispenser;

/**
 * A DTOGarmentDispenserInitialUpload as the persistence delegates read and store it.
 */
public class DTOGarmentDispenserInitialUpload implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean exportFixedInfo;
	private boolean exportWearers;
	private boolean exportGarments;
	private long customerID;
	private int interfaceI;
	private int sequenceNumber;
	private GarmentDispenser specificGD;
	/**
	 * minGDCode and maxGDCode are Strings, so any ordering between them is by text, where "10"
	 * sorts before "9".
	 */
	private String minGDCode;
	private String maxGDCode;
	/**
	 * The issue dates are held as long values, not as Date objects.
	 */
	private long lfromIssueDate;
	private long ltoIssueDate;
	private boolean includeAssignedGarments;

	public boolean isExportFixedInfo() {
		return exportFixedInfo;
	}

	public boolean isExportWearers() {
		return exportWearers;
	}

	public boolean isExportGarments() {
		return exportGarments;
	}

	public long getCustomerID() {
		return customerID;
	}

	public int getInterfaceI() {
		return interfaceI;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public GarmentDispenser getSpecificGD() {
		return specificGD;
	}

	public String getMinGDCode() {
		return minGDCode;
	}

	public String getMaxGDCode() {
		return maxGDCode;
	}

	public long getLfromIssueDate() {
		return lfromIssueDate;
	}

	public long getLtoIssueDate() {
		return ltoIssueDate;
	}

	public boolean isIncludeAssignedGarments() {
		return includeAssignedGarments;
	}
}
