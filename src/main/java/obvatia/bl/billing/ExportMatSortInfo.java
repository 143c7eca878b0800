/*
 * Exports material sort information by writing one fixed-width text file per route control into
 * the directory named by the EXPDIRMATSORT setting, in the charset chosen by the EXPORTCHARSET
 * setting. Each file gets a single header line for the route, then one line per packing note line
 * that pdPackingNoteLine returns for that route. Every step is echoed both to a timestamped log
 * file and to the progress listener. After a route's lines are written, its export date is updated
 * through the proxied transactional method. The outer finally always ends the listener's process
 * and closes the log, including after the early returns.
 */
package obvatia.bl.billing;

import obvatia.bl.MethodObject;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.FileEncodingWriter;
import obvatia.util.HelperTools;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.springframework.stereotype.Service;

@Service
public class ExportMatSortInfo implements MethodObject {
	/**
	 * Every line written to the export files and the log ends with CR LF, whatever the platform.
	 */
	private static final String CRLF = "\r\n";
	private static final String SPACE = " ";
	private static final String DASH = "-";
	private static final char DASH_CH = '-';
	
	/**
	 * Formats the driving date only for the log and progress lines; the export file itself uses
	 * yy.MM.dd.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
	
	/**
	 * Used only to record the export date of a route once its lines have been written.
	 */
	private IPDRouteControl pdRouteControl;
    /**
     * Supplies, by route control ID, the packing note lines that become the detail lines of each
     * export file.
     */
    private IPDPackingNoteLine pdPackingNoteLine;
	
	
	/**
	 * A null route list still creates the log file and ends the progress process, but it writes no
	 * export file. Settings failures are only logged: a missing directory stops the run early, and
	 * a failed charset read falls back to setting 0.
	 */
	public  void exportMatSortInfo(ProxyCallbackProgressListener proxyPL, List<RouteControl> routes) throws ServerArchipelException {
		
		ABSResourceBundle res = ABSResourceBundle.getBundle("ExportMatSortInfo_Res", ABSStringUtils.getLocale(getCurrentLanguage().getCode()));
		
		String charsetName;
        String expDirectoryMatSort = null;
        try {
            expDirectoryMatSort = getStringSettingValue("EXPDIRMATSORT");
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting EXPDIRMATSORT System setting");
        }
        int chset = 0;
        try {
            chset = getIntSettingValue("EXPORTCHARSET");
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " EXPORTCHARSET");
            chset = 0; // default to the zero setting
        }
        charsetName = ABSStringUtils.getCharsetForSystemSetting(chset);
        final Charset asciiCharset = Charset.forName(charsetName);
        
        // Formats whole numbers without grouping, so 12345 stays "12345" rather than "12,345" and
        // fixed column widths hold.
        final NumberFormat nf0 = NumberFormat.getInstance();
        nf0.setMinimumFractionDigits(0);
        nf0.setMaximumFractionDigits(0);
        nf0.setParseIntegerOnly(true);
        nf0.setGroupingUsed(false);
        
        FileWriter logProcessing = null;
        
        try {
        	File logF = null;
            logF = createLogFile("titleExportMatSortInfo");
            // The log name carries a timestamp to the second, so append mode only matters if a
            // file with that name is already present.
            logProcessing = new FileEncodingWriter(logF, logF.exists());
            // A blank or missing directory setting is written to the log and ends the run before
            // any route is touched.
            if (expDirectoryMatSort == null || "".equals(expDirectoryMatSort.trim())) {
                showMessage(logProcessing, res.getString("msgNoDirectory"), res);
                closeLog(logProcessing, res);
                return;
            }
            
            File dir = new File(expDirectoryMatSort);
            if (!dir.exists() || !dir.isDirectory()) {
                proxyPL.setMessage(res.getString("logDirInvalid"));
                showMessage(logProcessing, res.getString("logDirInvalid"), res);
                closeLog(logProcessing, res);
                return;
            }
            
            FileOutputStream fos = null;
            OutputStreamWriter osw = null;
            
            File file = null;
            if (routes != null) {
            	proxyPL.setMessage(res.getString("logExportMatSortInfo"));
                showMessage(logProcessing, res.getString("logExportMatSortInfo"), res);
                
                DateTimeFormatter dtf = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
                LocalDateTime localDateTime = LocalDateTime.now();
                // localDateTime is read once, so every file in the run carries the same export
                // date in its header.
                String hlp = (dtf.format(localDateTime));
                showMessage(logProcessing, res.getString("logExpDate") + hlp, res);
                proxyPL.setMessage(res.getString("logExpDate") + hlp );
                showMessage(logProcessing, res.getString("logExpSystemUser") + getCurrentSystemUser().getName(), res);
                proxyPL.setMessage(res.getString("logExpSystemUser") + getCurrentSystemUser().getName());
                
                // The per-route try has no catch. Any exception ends the loop, so the routes after
                // it are not exported.
                for (Iterator it = routes.iterator(); it.hasNext();) {
                    
                    try {
                    	RouteControl rc = (RouteControl) it.next();
                    	                    	
                        // The listing is taken again for each route, so files created earlier in
                        // this same run count toward the sequence suffix.
                        String[] createdFileNames = dir.list();
                        // File name: route number (4 digits), year (2), week (2), '.', day of week
                        int year = ABSDateUtils.getYearNumber(rc.getDrivingDate());
                        String yearString = "" + year;
                        yearString = ABSStringUtils.getLastNDigits(yearString, 2);
                        int week = ABSDateUtils.getWeekNumber(rc.getDrivingDate());
                        int day = ABSDateUtils.getABSDayOfWeek(rc.getDrivingDate());
                          
                        
	                    String routeNr = String.valueOf(rc.getRoute().getRouteNumber()).trim();
	                    // Longer route numbers keep only their last four characters, for example
	                    // "12345" becomes "2345".
	                    if ((routeNr.length()) >= 4) {
	                        int length = routeNr.length();
	                        routeNr = routeNr.substring(length-4, length);
	                    }
	           
	                    // Route "123", week 5, day 3 gives "0123" + two year digits + "05" + "." +
	                    // "3", a ten-character base name.
	                    String fileName = formatString(routeNr, 4, true, '0') + yearString + formatString(nf0.format(week), 2, true, '0')+"." + formatString(nf0.format(day), 1, true, ' ');
	                    
	                    boolean fileAlreadyExists = false;
	                    int orderOfMultiplicity = 0;
	                    // The flag and counter are passed as false and 0. The helper changes only
	                    // its own copies and returns the possibly suffixed name.
	                    fileName = buildFileByOrderOfMultiplicity(createdFileNames, fileName, fileAlreadyExists, orderOfMultiplicity);
	                    file = new File(expDirectoryMatSort, fileName);
	                    // delete the file if it already exists
	                    file.delete();
	                    try {
	                        // When creation fails, the failure is logged, the log is closed and
	                        // the IOException is rethrown to the outer catch, which skips all
	                        // remaining routes.
	                        file.createNewFile();
	                    } catch (IOException ioe) {
	                        showMessage(logProcessing, res.getString("msgDirectoryInvalid"), res);
	                        closeLog(logProcessing, res);
	                        throw ioe;
	                    }
	                    
	                    // Padding an empty string with spaces yields a 60-character blank
	                    // separator.
	                    proxyPL.setMessage(formatString("", 60, false, SPACE.charAt(0)));
	                    showMessage(logProcessing, formatString("", 60, false, SPACE.charAt(0)), res);
	                            
	                    showMessage(logProcessing, res.getString("logRouteAndDrivingDate") + SPACE 
	                    		+ formatString(nf0.format(rc.getRoute().getRouteNumber()), 4, true, '0') 
	                    		+ " / " + formatString(dateFormat.format(rc.getDrivingDate()), 35, false, SPACE.charAt(0)), res);
	          
	                    proxyPL.setMessage(res.getString("logRouteAndDrivingDate") + SPACE 
	                    		+ formatString(nf0.format(rc.getRoute().getRouteNumber()), 4, true, '0') 
	                    		+ " / " + formatString(dateFormat.format(rc.getDrivingDate()), 35, false, SPACE.charAt(0))) ;
	                    	showMessage(logProcessing, res.getString("logExpFileName") + SPACE + fileName, res);
	                    proxyPL.setMessage(res.getString("logExpFileName") + SPACE + fileName);
	                    proxyPL.setMessage(formatString(DASH, 60, false, DASH_CH));
	                    
	                    showMessage(logProcessing, formatString(DASH, 60, false, DASH_CH), res);
	                    showMessage(logProcessing, "", res);
	                    proxyPL.setMessage("");
	                    // Append is true here because the file was just created. Writing therefore
	                    // starts at the beginning of the empty file.
	                    fos = new FileOutputStream(file.getAbsolutePath(), file.exists());
	                    osw = new OutputStreamWriter(fos, asciiCharset);
	                    String line = "";
	        
	                    // The header line is built as 4 spaces, the export date (8), the driver
	                    // name (20), the route (4), 6 spaces, a fixed text (20), the driving date
	                    // (8), "E", and two blank "  .  .  " date fields. That makes 87 characters
	                    // in total.
	                    line = line.concat(formatString("", 4, false, SPACE.charAt(0)));
	                    SimpleDateFormat sdf = new SimpleDateFormat("yy.MM.dd");
	                    dtf = DateTimeFormatter.ofPattern("yy.MM.dd");
	                    line = line.concat(formatString(dtf.format(localDateTime).toString(), 8, false, SPACE.charAt(0)));
	                    // A route without a driver gets 20 spaces, so the columns that follow keep
	                    // their positions.
	                    if (rc.getRoute().getDriver() == null) {
	                        line = line.concat(formatString("", 20, false, SPACE.charAt(0)));
	                    } else {
	                    	line = line.concat(formatString(rc.getRoute().getDriver().getName(), 20, false, SPACE.charAt(0)));
	                    } 
	                    line = line.concat(ABSStringUtils.LeftPad(routeNr, 4, '0'));
	                    line = line.concat(formatString("", 6, false, SPACE.charAt(0)));
	                    line = line.concat(formatString("NORMAALI KUOARMA", 20, false, SPACE.charAt(0)));
	                    line = line.concat(formatString(sdf.format(rc.getDrivingDate()), 8, false, SPACE.charAt(0)));
	                    line = line.concat("E");
	                    line = line.concat("  .  .  ");
	                    line = line.concat("  .  .  ");
	                    osw.write(line + CRLF);
	                    osw.flush();
	                    
	                    // The raw list is read below as PackingNoteLine elements.
	                    ArrayList matSortInfo = pdPackingNoteLine.getLinesForExportMatSortInfo(rc.getID());
	                    proxyPL.setMessage(formatString(res.getString("logStop"), 4, false, SPACE.charAt(0))
	                			+ formatString("", 3, true, SPACE.charAt(0)) 
	                			+ formatString(res.getString("logCustomer"), 10, false, SPACE.charAt(0))
	                			+ formatString("", 5, true, SPACE.charAt(0)) 
	                			+ formatString(res.getString("logProductCode"), 12, false, SPACE.charAt(0))
	                			+ formatString("", 5, true, SPACE.charAt(0)) 
	                			+ formatString(res.getString("logActivity"), 8, false, SPACE.charAt(0))
	                			+ formatString("", 5, true, SPACE.charAt(0)) 
	                			+ formatString(res.getString("logQuantity"), 8, false, SPACE.charAt(0)));
	                    showMessage(logProcessing, 
	                    		formatString(res.getString("logStop"), 4, false, SPACE.charAt(0))
	                        + formatString("", 3, true, SPACE.charAt(0)) 
	                        + formatString(res.getString("logCustomer"), 10, false, SPACE.charAt(0))
	                        + formatString("", 5, true, SPACE.charAt(0)) 
	                        + formatString(res.getString("logProductCode"), 12, false, SPACE.charAt(0))
	                        + formatString("", 5, true, SPACE.charAt(0)) 
	                        + formatString(res.getString("logActivity"), 8, false, SPACE.charAt(0))
	                        + formatString("", 5, true, SPACE.charAt(0)) 
	                        + formatString(res.getString("logQuantity"), 8, false, SPACE.charAt(0)), res);
	                    proxyPL.setMessage(formatString(DASH, 60, false, DASH_CH));
	                    showMessage(logProcessing, formatString(DASH, 60, false, DASH_CH), res);
	                    // A route with no lines still gets a file holding only the header, but its
	                    // export date is not updated.
	                    if ((matSortInfo != null) && (!matSortInfo.isEmpty())) {
	                        proxyPL.setNoOfUnitsBar(matSortInfo.size());
	                        Iterator<PackingNoteLine> iterator = matSortInfo.iterator();

	                        writeToFilePackingNoteLines(proxyPL, logProcessing, osw, iterator, nf0, res);
	                        try {
	                            // The call goes through runThroughProxy instead of directly on
	                            // this, so the transactional annotation on the target method is
	                            // applied. A failure is reported and logged but does not stop the
	                            // export of the next route.
	                            runThroughProxy(this).updateExportDateWithCommit(rc);
	                        } catch (Exception ex) {
	                            ExceptionHandlerServer.handle(ex);
	                            showMessage(logProcessing, ex.getMessage(), res);
	                        }
	                        proxyPL.incrementBar();
	                    }
	       
                    } finally {
                        // Each stream is closed on its own, and close failures are only logged, so
                        // cleanup never throws out of the loop.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException ioe) {
                                ExceptionHandlerServer.handleWithLogOnly(ioe, ioe.getMessage());
                            }
                        }
                        if (osw != null) {
                            try {
                                osw.close();
                            } catch (IOException ioe) {
                                ExceptionHandlerServer.handleWithLogOnly(ioe, ioe.getMessage());
                            }
                        }
                    }
                }
            }
            
        } catch (IOException ex) {
            // Only IOException is caught here. ServerArchipelException and runtime exceptions
            // leave the method once the finally block has run.
            ExceptionHandlerServer.handle(ex);
        } finally {
            try {
                // This runs on every exit, including the early returns, so the client's progress
                // process is always ended.
                proxyPL.endProcess(ServerSessionMgr.getCurrentSession());
                if (logProcessing != null) {
                	logProcessing.close();
                }
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
	}

	/**
	 * Counts the listed names whose first ten characters, as returned by the helper, equal the
	 * base name. For example, with the base name and its "01" variant already present, both match,
	 * the count is 2, and the result is base + "02".
	 */
	private String buildFileByOrderOfMultiplicity(String[] createdFileNames, String fileName, boolean fileAlreadyExists,
			int orderOfMultiplicity) {
		if (createdFileNames != null) {
		    for (int i = 0; i < createdFileNames.length; i++) {
		        String name = ABSStringUtils.getFirstNDigits(createdFileNames[i], 10);
		        if (fileName.equals(name)) {
		            fileAlreadyExists = true;
		            orderOfMultiplicity ++;
		        }
		    }
		}
		
		// Append a two-digit sequence number when files with the same base name already exist
		if(fileAlreadyExists) {
			// Counts below ten get a leading zero, so 3 gives "03". Counts of ten or more are
			// appended as they are, for example 12 gives "12".
			if(orderOfMultiplicity < 10) {
				fileName = fileName + "0" + orderOfMultiplicity;
			}else {
				fileName = fileName + orderOfMultiplicity;
			}
		}
		 
		return fileName;
	}

	/**
	 * Writes one 27-character line per packing note line and flushes after each, so the lines
	 * written before a failure stay on disk.
	 */
	private void writeToFilePackingNoteLines(ProxyCallbackProgressListener proxyPL, FileWriter logProcessing, OutputStreamWriter osw,
			Iterator<PackingNoteLine> iterator, NumberFormat nf0, ABSResourceBundle res ) throws IOException {
		while (iterator.hasNext()) {        
		    PackingNoteLine pcl = iterator.next();
		    StringBuilder line = new StringBuilder();
		    
		    // The layout is customer number (7, right-aligned with spaces), a constant "01",
		    // distribution point (2, zero-padded), product code (6), delivery scheme (6) and
		    // delivered amount (4).
		    line.append(formatString(nf0.format(pcl.getPackingNote().getStop().getCustomer().getNumber()), 7, true, SPACE.charAt(0)));
		    line.append("01");
		    // formatString truncates from the start, so a distribution point of 123 becomes "12".
		    line.append(formatString(nf0.format(pcl.getPackingNote().getDistributionPoint().getDistributionPointNumber()), 2, true, '0'));
		    line.append(formatString(pcl.getProduct().getCode(), 6, false, SPACE.charAt(0)));
		    
		    String deliverySchemeDesc = pcl.getDeliverySchemeDesc();
		    if (deliverySchemeDesc != null && !deliverySchemeDesc.isEmpty()) {
		    	// Only the text before the first slash is kept, for example "AB/CD" becomes "AB".
		    	StringTokenizer st = new StringTokenizer(deliverySchemeDesc, "/");		    	
		    	deliverySchemeDesc = st.nextToken();
		    	line.append(formatString(deliverySchemeDesc, 6, false, SPACE.charAt(0)));
		    } else {
		    	line.append(formatString("", 6, false, SPACE.charAt(0)));
		    }

		    // The amount is left-aligned in the file. The progress line below right-aligns it,
		    // while the log line left-aligns it.
		    line.append(formatString(nf0.format(pcl.getDeliveredAmount()), 4, false, SPACE.charAt(0)));
		    // The progress and log lines use wider, spaced columns than the file. A null delivery
		    // scheme shows as blanks because formatString maps null to an empty string.
		    proxyPL.setMessage(formatString(nf0.format(pcl.getPackingNote().getStop().getStopNumber()), 4, true, SPACE.charAt(0))    
		            + formatString("", 3, true, SPACE.charAt(0))
		            + formatString(nf0.format(pcl.getPackingNote().getStop().getCustomer().getNumber()), 6, true, SPACE.charAt(0))
		            + formatString("", 11, true, SPACE.charAt(0))
		            + formatString(pcl.getProduct().getCode(), 6, false, SPACE.charAt(0))
		            + formatString("", 10, true, SPACE.charAt(0))
		            + formatString(deliverySchemeDesc, 6, false, SPACE.charAt(0))
		            + formatString("", 5, true, SPACE.charAt(0))
		            + formatString(nf0.format(pcl.getDeliveredAmount()), 4, true, SPACE.charAt(0)));
		    
		    showMessage(logProcessing, formatString(nf0.format(pcl.getPackingNote().getStop().getStopNumber()), 4, true, SPACE.charAt(0))    
		            + formatString("", 3, true, SPACE.charAt(0))
		            + formatString(nf0.format(pcl.getPackingNote().getStop().getCustomer().getNumber()), 6, true, SPACE.charAt(0))
		            + formatString("", 11, true, SPACE.charAt(0))
		            + formatString(pcl.getProduct().getCode(), 6, false, SPACE.charAt(0))
		            + formatString("", 10, true, SPACE.charAt(0))
		            + formatString(deliverySchemeDesc, 6, false, SPACE.charAt(0))
		            + formatString("", 5, true, SPACE.charAt(0))
		            + formatString(nf0.format(pcl.getDeliveredAmount()), 4, false, SPACE.charAt(0)), res);
		    osw.write(line + CRLF);
		    osw.flush();
		    
		}
	}
	
	/**
	 * This is public so that runThroughProxy can call it. The annotation requests a new
	 * transaction with commit for each route's export date.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
    public void updateExportDateWithCommit(RouteControl rc) throws ServerArchipelException {
        pdRouteControl.updateExportDate(rc.getID());
    }
	
	/**
	 * Builds a name such as title_yyyyMMddHHmmss.log in a "processes" subfolder of the log folder,
	 * creating that folder first. The file itself is not created here.
	 */
	protected File createLogFile(String fileName) {
        Calendar cal = ABSCalendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String logMask = sdf.format(cal.getTime());
        fileName += "_" + logMask + ".log";
        String folder = ABSFolders.getInstance().getLogFolder() + File.separatorChar + "processes";
        HelperTools.makeFolder(folder);
        return new File(folder,fileName);
    }
	
	/**
	 * This is null-safe, and a failure to close is only logged.
	 */
	private void closeLog(FileWriter fw, ABSResourceBundle res) {
        try {
            if (fw != null) {
                fw.close();
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("expToPos"));
        }
    }
	
	/**
	 * The value is cut to strLen before it is trimmed, then padded back to exactly strLen. For
	 * example, " abc" with width 3 becomes " ab", then "ab", then "ab" plus one filler character.
	 * A null value yields strLen fillers.
	 */
	private String formatString(String str, int strLen, boolean rightAlign, char filler) {
        String hlp = str;
        if (hlp == null) {
            hlp = "";
        }
        if (hlp.length() > strLen) {
            hlp = hlp.substring(0, strLen);
        }
        if (rightAlign) {
            hlp = ABSStringUtils.LeftPad(hlp.trim(), strLen, filler);
        } else {
            hlp = ABSStringUtils.rightPad(hlp.trim(), strLen, filler);
        }
        return hlp;
    }
	
	
	/**
	 * Does nothing when there is no log writer, and a failed write is only logged, so logging
	 * problems never interrupt the export.
	 */
	protected void showMessage(FileWriter fw, String message, ABSResourceBundle res) {
        if (fw != null) {
            try {
                addToLog(fw, message);
            } catch (java.io.IOException ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_write_to"));
            }
        }
    }
	
	/**
	 * Appends CR LF to each message, giving one log line per call.
	 */
	protected void addToLog(FileWriter fw, String message) throws IOException {
        fw.write(message + CRLF);
    }

}
