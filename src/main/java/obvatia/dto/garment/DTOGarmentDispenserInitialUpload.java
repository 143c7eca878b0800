package obvatia.dto.garment;

import java.io.Serializable;

/**
 * A DTOGarmentDispenserInitialUpload as the persistence delegates read and store it.
 */
public class DTOGarmentDispenserInitialUpload implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean exportFixedInfo;
	private boolean exportWearers;
	private boolean exportGarments;

	public boolean isExportFixedInfo() {
		return exportFixedInfo;
	}

	public boolean isExportWearers() {
		return exportWearers;
	}

	public boolean isExportGarments() {
		return exportGarments;
	}
}
