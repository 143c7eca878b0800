package obvatia.bl.plant;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A report type of a plant's PDF archive (PLANTPDFEXPORT, a line of the plant): whether documents
 * of the report number are exported, and the format of their keyword files.
 */
public class PlantPDFExport extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the plant only as a plain ID, not as a Plant object as ServiceTeam does, so reading
	 * this line never loads the plant.
	 */
	private long plantID;
	private boolean exportPDF;
	/**
	 * An int code for the format, with no range check here.
	 */
	private int keywordFileFormat;
	private long reportNumber;
	private char dbFlag = 'X';

	public PlantPDFExport() {
		super();
	}

	public long getPlantID() {
		return plantID;
	}

	public void setPlantID(long plantID) {
		this.plantID = plantID;
	}

	public boolean isExportPDF() {
		return exportPDF;
	}

	public void setExportPDF(boolean exportPDF) {
		this.exportPDF = exportPDF;
	}

	public int getKeywordFileFormat() {
		return keywordFileFormat;
	}

	public void setKeywordFileFormat(int keywordFileFormat) {
		this.keywordFileFormat = keywordFileFormat;
	}

	public long getReportNumber() {
		return reportNumber;
	}

	public void setReportNumber(long reportNumber) {
		this.reportNumber = reportNumber;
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
