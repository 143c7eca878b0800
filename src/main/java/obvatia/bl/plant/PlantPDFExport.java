package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A PlantPDFExport as the persistence delegates read and store it.
 */
public class PlantPDFExport extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private boolean exportPDF;
	private int keywordFileFormat;
	private long reportNumber;

	public PlantPDFExport() {
		super();
	}

	public boolean isExportPDF() {
		return exportPDF;
	}

	public int getKeywordFileFormat() {
		return keywordFileFormat;
	}

	public long getReportNumber() {
		return reportNumber;
	}
}
