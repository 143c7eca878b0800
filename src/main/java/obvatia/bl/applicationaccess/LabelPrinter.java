package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.dto.DTONumber;

/**
 * A label printer (LABELPRINTER): the workstation that it stands at, the label type that it
 * prints, the folder that its print files are written to, whether the client generates the print
 * file (1) or the server prints the label (0), and the print engine that the printer's label
 * layouts are coded for.
 */
public class LabelPrinter extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	private String printDirectory;
	private int generatePrintFile;
	private DTONumber labelPrintEngine;
	private Workstation workstation;
	private int labelType;

	public LabelPrinter() {
		this(-1L);
	}

	public LabelPrinter(long labelPrinterID) {
		super(labelPrinterID);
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

	public String getPrintDirectory() {
		return printDirectory;
	}

	public void setPrintDirectory(String printDirectory) {
		this.printDirectory = printDirectory;
	}

	public int getGeneratePrintFile() {
		return generatePrintFile;
	}

	public void setGeneratePrintFile(int generatePrintFile) {
		this.generatePrintFile = generatePrintFile;
	}

	public DTONumber getLabelPrintEngine() {
		return labelPrintEngine;
	}

	public void setLabelPrintEngine(DTONumber labelPrintEngine) {
		this.labelPrintEngine = labelPrintEngine;
	}

	public Workstation getWorkstation() {
		return workstation;
	}

	public void setWorkstation(Workstation workstation) {
		this.workstation = workstation;
	}

	public int getLabelType() {
		return labelType;
	}

	public void setLabelType(int labelType) {
		this.labelType = labelType;
	}
}
