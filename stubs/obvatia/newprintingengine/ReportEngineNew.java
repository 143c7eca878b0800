package obvatia.newprintingengine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the report engine library's report request: one report (.rpt) with its prompt
 * values, printer and number of copies, and the URL under which the report server renders it once
 * PrintingEngineManager.setReportURL has run. The report engine is a renderer that is not rebuilt
 * here (see PrintingEngineManager).
 */
public class ReportEngineNew {

	private final String reportName;
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();
	private String printerName;
	private int noOfCopies = 1;
	private String reportURL;

	public ReportEngineNew(String reportName) {
		this.reportName = reportName;
	}

	public String getReportName() {
		return reportName;
	}

	/**
	 * @param name the prompt of the report, such as {?PARAM_REPORT_RUN_ID}
	 */
	public void setParameter(String name, String value) {
		parameters.put(name, value);
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public int getNoOfCopies() {
		return noOfCopies;
	}

	public void setNoOfCopies(int noOfCopies) {
		this.noOfCopies = noOfCopies;
	}

	public String getReportURL() {
		return reportURL;
	}

	void setReportURL(String reportURL) {
		this.reportURL = reportURL;
	}
}
