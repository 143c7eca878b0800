package obvatia.newprintingengine;

import obvatia.bl.applicationaccess.ReportServerCluster;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.MessageQueueThread;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Stand-in for the report engine library's printing manager. The report servers are a renderer
 * that is not rebuilt here: this plain stand-in builds the URL under which a report server of the
 * workstation's cluster renders a report, and puts ASCII print files in the print spool folder of
 * the workstation. The address of the report servers is the system property reportserver.url,
 * which points at this machine unless it is set.
 */
public class PrintingEngineManager {

	private static final Logger log = Logger.getLogger(PrintingEngineManager.class);

	public static final String REPORT_SERVER_URL_PROPERTY = "reportserver.url";
	public static final String DEFAULT_REPORT_SERVER_URL = "http://localhost:8090/reportserver";

	private static PrintingEngineManager instance;

	private IReportServerClusterProvider reportServerClusterProvider;
	private Map<Long, ReportServerCluster> allReportServerClusters;
	private String reportServerURL;
	private String workstationCode;
	private ReportServerCluster workstationCluster;
	private DbLoggingInfo dbLoggingInfo;

	/**
	 * Who asked for a report, for the print log of the report server.
	 */
	public static class DbLoggingInfo {
		private final String sysUser;
		private final String wsCode;
		private final String buCode;

		public DbLoggingInfo(String sysUser, String wsCode, String buCode) {
			this.sysUser = sysUser;
			this.wsCode = wsCode;
			this.buCode = buCode;
		}

		@Override
		public String toString() {
			return "user " + sysUser + ", workstation " + wsCode + ", business unit " + buCode;
		}
	}

	public static synchronized PrintingEngineManager getInstance() {
		if (instance == null) {
			instance = new PrintingEngineManager();
		}
		return instance;
	}

	public void setReportServerClusterProvider(IReportServerClusterProvider reportServerClusterProvider) {
		this.reportServerClusterProvider = reportServerClusterProvider;
	}

	public Map<Long, ReportServerCluster> getAllReportServerClusters() {
		return allReportServerClusters;
	}

	public void setAllReportServerClusters(Map<Long, ReportServerCluster> allReportServerClusters) {
		this.allReportServerClusters = allReportServerClusters;
	}

	public void readSystemSettings() {
		String url = System.getProperty(REPORT_SERVER_URL_PROPERTY, DEFAULT_REPORT_SERVER_URL);
		reportServerURL = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	public void setWorkstationCode(Workstation workstation) {
		this.workstationCode = workstation.getCode();
	}

	public void setWorkstationCluster(ReportServerCluster workstationCluster) {
		this.workstationCluster = workstationCluster;
	}

	public void setDbLoggingInfo(DbLoggingInfo dbLoggingInfo) {
		this.dbLoggingInfo = dbLoggingInfo;
	}

	/**
	 * Sets on the report, and returns, the URL under which the report server of the workstation's
	 * cluster renders it: operation, workstation, the prompts by name, printer and copies.
	 * 
	 * @throws ServerArchipelException when the workstation has no cluster or the cluster is unknown
	 */
	public synchronized String setReportURL(int operation, ReportEngineNew ren) throws ServerArchipelException {
		if (workstationCluster == null) {
			throw new ServerArchipelException("Workstation " + workstationCode + " has no report server cluster.");
		}
		if (allReportServerClusters == null && reportServerClusterProvider != null) {
			allReportServerClusters = reportServerClusterProvider.buildListOfReportServers();
		}
		if (allReportServerClusters != null && !allReportServerClusters.containsKey(workstationCluster.getID())) {
			throw new ServerArchipelException("Report server cluster " + workstationCluster.getID() + " is unknown.");
		}
		if (reportServerURL == null) {
			readSystemSettings();
		}
		StringBuilder url = new StringBuilder(reportServerURL).append('/').append(workstationCluster.getID())
				.append('/').append(encode(ren.getReportName())).append("?operation=").append(operation)
				.append("&workstation=").append(encode(workstationCode));
		for (Map.Entry<String, String> parameter : ren.getParameters().entrySet()) {
			String name = parameter.getKey().replace("{?", "").replace("}", "");
			url.append('&').append(encode(name)).append('=').append(encode(parameter.getValue()));
		}
		if (ren.getPrinterName() != null) {
			url.append("&printer=").append(encode(ren.getPrinterName()));
		}
		url.append("&copies=").append(ren.getNoOfCopies());
		if (dbLoggingInfo != null) {
			log.info("Report " + ren.getReportName() + " asked by " + dbLoggingInfo);
		}
		ren.setReportURL(url.toString());
		return ren.getReportURL();
	}

	/**
	 * Puts the ASCII file of the plant's print jobs folder in the spool folder of the workstation,
	 * named after the form: printjobs/PLANT/spool/WORKSTATION/FORM_FILE.
	 */
	public static void printAsciiFile(MessageQueueThread errorLog, String wsCode, String formCode, String fileName,
			String plantCode) {
		String printJobsFolder = ABSFolders.getInstance().getPrintJobsFolder(plantCode);
		File spool = new File(printJobsFolder + "spool" + File.separator + wsCode);
		try {
			Files.createDirectories(spool.toPath());
			Files.copy(new File(printJobsFolder, fileName).toPath(), new File(spool, formCode + "_" + fileName).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			log.error("Print file " + fileName + " of form " + formCode + " cannot be spooled for workstation " + wsCode, e);
		}
	}

	private static String encode(String value) {
		return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
	}
}
