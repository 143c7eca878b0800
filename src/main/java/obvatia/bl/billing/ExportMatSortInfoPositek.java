/*
 * Exports packing-note lines for a list of route controls into quoted, comma-separated text files
 * in a directory read from a system setting, one file per driving date, and mirrors progress into
 * a timestamped log file and a progress listener. exportMatSortInfoPositek walks the fetched lines
 * in order and compares each line with the previous one. A date change opens a new file through
 * createExportFile and writeHeader, and a route change logs a route header through
 * writeHeaderRoute. A stop change adds a type-1 stop record ahead of the type-2 product record,
 * and a route-control change stamps the export date in its own committed transaction. formatString
 * and formatNumber build every field.
 */
package obvatia.bl.billing;

import obvatia.bl.MethodObject;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.delivery.IPDRoute;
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
import java.sql.Date;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ExportMatSortInfoPositek implements MethodObject
{
	/**
	 * Ends both the export records and the log lines.
	 */
	private static final String CRLF = "\r\n";
	private static final String SPACE = " ";
	private static final String DASH = "-";
	private static final char DASH_CH = '-';
	private static final String SEPARATOR = ",";
	
	/**
	 * Upper clamp passed to formatNumber for route numbers and delivered amounts; MAX_RANGE_50 is
	 * the truncation length for most text fields.
	 */
	private static final int MAX_RANGE = 32768;
	private static final int MAX_RANGE_50 = 50;
	
	/**
	 * Used to stamp the export date; pdPackingNoteLine supplies the lines and per-stop delivered
	 * amounts, and pdRoute reloads a line's route before its stop record is built.
	 */
	private IPDRouteControl pdRouteControl;
	private IPDPackingNoteLine pdPackingNoteLine;
	private IPDRoute pdRoute;
	
	/**
	 * When routes is null, nothing is exported, but the log file is still created and endProcess
	 * is still called in the outer finally.
	 */
	public void exportMatSortInfoPositek(ProxyCallbackProgressListener proxyPL, List<RouteControl> routes) throws ServerArchipelException
	{
		// All log and progress texts come from this bundle, in the current user's language.
		ABSResourceBundle res = ABSResourceBundle.getBundle("ExportMatSortInfoPositek_Res", ABSStringUtils.getLocale(getCurrentLanguage().getCode()));	
		String expDirectoryMatSort = null;
		
		try
		{
			// If reading the setting fails, the directory stays null and the blank check below
			// ends the export with msgNoDirectory.
			expDirectoryMatSort = getStringSettingValue("EXPDIRMATSORT");
		}
		catch(Exception ex)
		{
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting EXPORTMATSORTINFO System setting");
		}

		int chset = 0;
		try
		{
			// Falls back to 0 on failure; the value is mapped to a charset name that applies only
			// to the export files, not to the log.
			chset = getIntSettingValue("EXPORTCHARSET");
		}
		catch(Exception ex)
		{
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " EXPORTCHARSET");
			chset = 0;
		}
		
		String charsetName = ABSStringUtils.getCharsetForSystemSetting(chset);
		Charset asciiCharset = Charset.forName(charsetName);

		// Formats whole numbers for the log columns without grouping, so 12345 prints as "12345"
		// rather than "12,345".
		NumberFormat nf0 = NumberFormat.getInstance();
		nf0.setMinimumFractionDigits(0);
		nf0.setMaximumFractionDigits(0);
		nf0.setParseIntegerOnly(true);
		nf0.setGroupingUsed(false);
		
		NumberFormat nf1 = NumberFormat.getInstance();
		nf1.setMinimumFractionDigits(2);
		nf1.setMaximumFractionDigits(2);
		nf1.setParseIntegerOnly(true);
		nf1.setGroupingUsed(false);
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		FileWriter logProcessing = null;
		
		try
		{
			File logF = createLogFile("titleExportMatSortInfoPositek");
			// Appends when a log file of that name already exists.
			logProcessing = new FileEncodingWriter(logF, logF.exists());
			
			// A missing or whitespace-only setting stops the export before any file is created.
			if(expDirectoryMatSort == null || "".equals(expDirectoryMatSort.trim()))
			{
				showMessage(logProcessing, res.getString("msgNoDirectory"), res);
				closeLog(logProcessing, res);
				return;
			}
			
			File dir = new File(expDirectoryMatSort);
			if(!dir.exists() || !dir.isDirectory())
			{
				proxyPL.setMessage(res.getString("logDirInvalid"));
				showMessage(logProcessing, res.getString("logDirInvalid"), res);
				closeLog(logProcessing, res);
				return;
			}
			
			FileOutputStream fos = null;
			OutputStreamWriter osw = null;
			File file = null;
			String line = null;
			String msg = null;
			
			if(routes != null)
			{
				proxyPL.setMessage(res.getString("logExportMatSortInfoPositek"));
				showMessage(logProcessing, res.getString("logExportMatSortInfoPositek"), res);
				
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
				
				String hlp = sdf.format(ABSCalendar.getInstance().getTime());
				showMessage(logProcessing, res.getString("logExpDate") + hlp, res);
				proxyPL.setMessage(res.getString("logExpDate") + hlp);
				showMessage(logProcessing, res.getString("logExpSystemUser") + getCurrentSystemUser().getName(), res);
				proxyPL.setMessage(res.getString("logExpSystemUser") + getCurrentSystemUser().getName());
				
				// The branches below only compare against the previous line, so lines of one date,
				// route or stop must arrive next to each other; otherwise a new file, route header
				// or stop record is produced again.
				List<PackingNoteLine> matSortInfoPositek = pdPackingNoteLine.getLinesForExportMatSortInfoPositek(routes);
				
				if(matSortInfoPositek != null && !matSortInfoPositek.isEmpty())
				{
					PackingNoteLine pcl = null;
					proxyPL.setNoOfUnitsBar(matSortInfoPositek.size());
					Iterator<PackingNoteLine> iterator = matSortInfoPositek.iterator();
					
					// The -1 and null start values make the first line count as a change of stop,
					// route and route control.
					long prevStopID = -1;
					long stopID = -1;
					long routeID = -1;
					long prevRouteID = -1;
					long routeControlID = -1;
					long prevRouteControlID = -1;
					Date deliveryDate = null;
					Date prevDeliveryDate = null;
					
					try
					{
						while(iterator.hasNext())
						{
							pcl = iterator.next();
							line = "";
							msg = "";
							
							stopID = pcl.getPackingNote().getStop().getID();
							routeID = pcl.getPackingNote().getRouteControl().getRoute().getID();
							deliveryDate = pcl.getPackingNote().getRouteControl().getDrivingDate();
							routeControlID = pcl.getPackingNote().getRouteControl().getID();
							
							// On a new driving date, the previous file's streams are closed before
							// the next numbered file is created and announced in the log.
							if(ABSDateUtils.compareSQLDates(deliveryDate, prevDeliveryDate) != 0)
							{
								if(fos != null)
									fos.close();
								
								if(osw != null)
									osw.close();
								
								file = createExportFile(logProcessing, dir, deliveryDate, expDirectoryMatSort, res);
								writeHeader(logProcessing, proxyPL, deliveryDate, file.getName(), res, dateFormat);
								
								// createExportFile has just deleted and recreated the file, so the
								// append flag only opens an empty file.
								fos = new FileOutputStream(file.getAbsolutePath(), file.exists());
								osw = new OutputStreamWriter(fos, asciiCharset);
							}
							
							if(routeID != prevRouteID)
								writeHeaderRoute(logProcessing, proxyPL, 
										pcl.getPackingNote().getRouteControl().getRoute().getRouteNumber(),
										pcl.getPackingNote().getRouteControl().getRoute().getDescription(),
										res);
							
							// A new stop gets a type-1 record ending in CRLF, so it is written
							// together with the product record by the single write below.
							if(prevStopID != stopID)
							{
								pdRoute.load(pcl.getPackingNote().getRouteControl().getRoute());
								// Replaces the line's delivered amount with the stop-level total
								// before it is written into field eleven.
								pcl.setDeliveredAmount(pdPackingNoteLine.getDeliveredAmountForExportMatSortInfoPositek(stopID));
								
								line += formatString("1", 1, false, ' ', true) + SEPARATOR;
								line += formatString("0", 1, false, ' ', true) + SEPARATOR;
								// formatNumber clamps the value, so a weekday of 9 would be
								// written as "7" and 0 as "1".
								line += formatNumber(ABSDateUtils.getABSDayOfWeek(pcl.getPackingNote().getRouteControl().getDrivingDate()), 1, 7) + SEPARATOR;	
								line += formatNumber(pcl.getPackingNote().getRouteControl().getRoute().getRouteNumber(), 1, MAX_RANGE) + SEPARATOR;

								line += formatString(String.valueOf(pcl.getPackingNote().getStop().getCustomer().getNumber()).toString(), MAX_RANGE_50, false, ' ', true) + SEPARATOR;
								line += formatString(String.valueOf(pcl.getPackingNote().getStop().getStopNumber()).toString(), MAX_RANGE_50, false, ' ', true) + SEPARATOR;
								line += formatString("0", 1, false, ' ', true) + SEPARATOR;
								line += formatString("0", 1, false, ' ', true) + SEPARATOR;
								line += formatString("0", 1, false, ' ', true) + SEPARATOR;
								line += formatString(String.valueOf(pcl.getPackingNote().getStop().getID()).toString(), MAX_RANGE_50, false, ' ', true) + SEPARATOR;
								line += formatNumber(pcl.getDeliveredAmount(), 1, MAX_RANGE) + SEPARATOR;
								
								SimpleDateFormat sdf1 = new SimpleDateFormat("MMddyy");
								line += formatString(sdf1.format(pcl.getPackingNote().getRouteControl().getDrivingDate()), 6, false, ' ', true) + SEPARATOR;
								// Lines without an invoice header write "0" as the invoice number.
								line += formatString((pcl.getInvoiceHeader() != null) ? String.valueOf(pcl.getInvoiceHeader().getInvoiceNumber()).toString() : "0", MAX_RANGE_50, false, ' ', true) + SEPARATOR;
								line += formatString(pcl.getPackingNote().getStop().getCustomer().getName(), MAX_RANGE_50, false, ' ', true) + SEPARATOR;
								line += formatString(" ", 1, false, ' ', true) + SEPARATOR;
								line += formatString(pcl.getPackingNote().getRouteControl().getRoute().getPlant().getCode(), 5, false, ' ', true) + SEPARATOR;
								// The minimum is 0 here, so a missing original driving date is
								// written as "0" rather than clamped to 1.
								line += formatNumber((pcl.getPackingNote().getRouteControl().getOriginalDrivingDate() != null) ? ABSDateUtils.getABSDayOfWeek(pcl.getPackingNote().getRouteControl().getOriginalDrivingDate()) : 0, 0, 7) + SEPARATOR;
								// getFrequency returns at most 99, which fits the two-character
								// field.
								line += formatString(String.valueOf(getFrequency(pcl.getPackingNote().getRouteControl().getRoute().getDeliveryScheme())).toString(), 2, false, ' ', true) + SEPARATOR;
								line += formatString("0", 1, false, ' ', true) + CRLF;
							}
							
							// Each line produces a type-2 product record, linked to its stop
							// record by the stop ID in the second field.
							line += formatString("2", 1, false, ' ', true) + SEPARATOR;
							line += formatString(String.valueOf(pcl.getPackingNote().getStop().getID()).toString(), MAX_RANGE_50, false, ' ', true) + SEPARATOR;
									
							// Falls back to "0" when the product has no description in the current
							// language.
							line += formatString((pcl.getProduct().getDescription(getCurrentLanguage()) != null) ? pcl.getProduct().getDescription(getCurrentLanguage()).getDescription() : "0", MAX_RANGE_50, false, ' ', true) + SEPARATOR;
												
							line += formatString(pcl.getProduct().getCode(), MAX_RANGE_50, false, ' ', true) + SEPARATOR;
							line += formatString(" ", 1, false, ' ', true) + SEPARATOR;
							line += formatString("0", 1, false, ' ', true) + SEPARATOR;
							// With a length of 1 and no padding, formatString truncates "0.0" to
							// "0", so this field is written as "0" in quotes.
							line += formatString("0.0", 1, false, ' ', true) + SEPARATOR;
							line += formatString("0.0", 1, false, ' ', true) + SEPARATOR;
							line += formatString("N", 1, false, ' ', true) + SEPARATOR;
							line += formatString((pcl.getFinishingMethod().getDescription(getCurrentLanguage()) !=  null) ? pcl.getFinishingMethod().getDescription(getCurrentLanguage()).getDescription() : "0", MAX_RANGE_50, false, ' ', true) + SEPARATOR;
							line += formatString("0", 1, false, ' ', true);
												
							// logging
							proxyPL.setMessage(formatString(nf0.format(pcl.getPackingNote().getStop().getStopNumber()), 4, true, ' ', false)
									+ formatString("", 3, true, ' ', false)
									+ formatString(nf0.format(pcl.getPackingNote().getStop().getCustomer().getNumber()), 6, true, ' ', false)
									+ formatString("", 11, true, ' ', false)
									+ formatString(pcl.getProduct().getCode(), 6, false, ' ', false)
									+ formatString("", 10, true, ' ', false)
									+ formatString(pcl.getProduct().getProductGroup().getActivity().getCode(), 6, false, ' ', false)
									+ formatString("", 5, true, ' ', false)
									+ formatString(nf0.format(pcl.getToBeDeliveredAmount()), 4, true, ' ', false)
								 );
							
							// Writes the same row shown on the progress listener into the log
							// file. The quantity logged is the line's to-be-delivered amount,
							// while the export file holds the stop's delivered amount.
							showMessage(logProcessing,	formatString(nf0.format(pcl.getPackingNote().getStop().getStopNumber()), 4, true, ' ', false)
									+ formatString("", 3, true, ' ', false)
									+ formatString(nf0.format(pcl.getPackingNote().getStop().getCustomer().getNumber()), 6, true, ' ', false)
									+ formatString("", 11, true, ' ', false)
									+ formatString(pcl.getProduct().getCode(), 6, false, ' ', false)
									+ formatString("", 10, true, ' ', false)
									+ formatString(pcl.getProduct().getProductGroup().getActivity().getCode(), 6, false, ' ', false)
									+ formatString("", 5, true, ' ', false)
									+ formatString(nf0.format(pcl.getToBeDeliveredAmount()), 4, false, ' ', false)
									, res);
							
							// Each iteration makes one write, flushed straight away, so records
							// already written reach the file even if a later line throws.
							osw.write(line + CRLF);
							osw.flush();
							
							// The export date is stamped once per run of lines with the same route
							// control. Going through runThroughProxy applies the REQUIRES_NEW
							// transaction, and a failure is logged while the export continues.
							if(routeControlID != prevRouteControlID)
							{
								try
								{
									runThroughProxy(this).updateExportDateWithCommit(routeControlID);
								}
								catch(Exception ex)
								{
									ExceptionHandlerServer.handle(ex);
									showMessage(logProcessing, ex.getMessage(), res);
								}
							}
							
							// The previous-line values are updated only after all comparisons for
							// this line are done.
							prevRouteControlID = routeControlID;
							prevStopID = stopID;
							prevDeliveryDate = deliveryDate;
							prevRouteID = routeID;
							proxyPL.incrementBar();
						}
					}
					finally
					{
						// Close errors are only logged, so they do not replace an exception thrown
						// inside the loop.
						if(fos != null)
						{	
							try
							{
								fos.close();
							}
							catch(IOException ioe)
							{
								ExceptionHandlerServer.handleWithLogOnly(ioe, ioe.getMessage());
							}
						}
						
						if(osw != null)
						{
							try
							{
								osw.close();
							}
							catch(IOException ioe)
							{
								ExceptionHandlerServer.handleWithLogOnly(ioe, ioe.getMessage());
							}
						}
					}
				}
			}
		}
		catch(IOException ex)
		{
			// IO failures, including a file that cannot be created, end the export here; records
			// already flushed remain on disk.
			ExceptionHandlerServer.handle(ex);
		}
		finally
		{
			try
			{
				// Runs on every path, including the early returns where closeLog already closed
				// the writer; closing a closed Writer has no effect.
				proxyPL.endProcess(ServerSessionMgr.getCurrentSession());
				
				if(logProcessing != null)
					logProcessing.close();
			}
			catch(Exception ex)
			{
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}
	}

	/**
	 * Commits each route control's export date on its own, so the stamps already made survive a
	 * later failure in the export loop.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void updateExportDateWithCommit(long routeControlID) throws ServerArchipelException
	{
		pdRouteControl.updateExportDate(routeControlID);
	}
	
	/**
	 * Writes a blank line, the file name, the delivery date, a dash rule and a blank line to both
	 * the log and the progress listener.
	 */
	private void writeHeader(FileWriter logProcessing, ProxyCallbackProgressListener proxyPL, Date drivingDate, String fileName, ABSResourceBundle res, SimpleDateFormat dateFormat)
	{
		proxyPL.setMessage(formatString("", 60, false, ' ', false));
		showMessage(logProcessing, formatString("", 60, false, ' ', false), res);
		showMessage(logProcessing, res.getString("logExpFileName") + SPACE + fileName, res);
		proxyPL.setMessage(res.getString("logExpFileName") + SPACE + fileName);		
		showMessage(logProcessing, res.getString("logDeliveryDate") + SPACE + formatString(dateFormat.format(drivingDate), 35, false, ' ', false), res);
		proxyPL.setMessage(res.getString("logDeliveryDate") + SPACE + formatString(dateFormat.format(drivingDate), 35, false, ' ', false));				
		// formatString pads the single dash with DASH_CH to a 60-character rule.
		proxyPL.setMessage(formatString(DASH, 60, false, DASH_CH, false));
		showMessage(logProcessing, formatString(DASH, 60, false, DASH_CH, false), res);		
		showMessage(logProcessing, "", res);
		proxyPL.setMessage("");
	}
	
	/**
	 * Logs the route number and description, then the column captions for the stop rows, followed
	 * by a dash rule.
	 */
	private void writeHeaderRoute(FileWriter logProcessing, ProxyCallbackProgressListener proxyPL, int routeNumber, String routeDesc, ABSResourceBundle res)
	{
		proxyPL.setMessage(formatString("", 60, false, ' ', false));
		showMessage(logProcessing, formatString("", 60, false, ' ', false), res);
		showMessage(logProcessing, res.getString("logRoute") + SPACE + res.getString("logRouteDescription") + SPACE + routeNumber + SPACE + routeDesc, res);					
		proxyPL.setMessage(res.getString("logRoute") + SPACE + res.getString("logRouteDescription") + SPACE + routeNumber + SPACE + routeDesc);
		proxyPL.setMessage(formatString(res.getString("logStop"), 4, false, ' ', false)
				+ formatString("", 3, true, ' ', false)
				+ formatString(res.getString("logCustomer"), 10, false, ' ', false)
				+ formatString("", 5, true, ' ', false)
				+ formatString(res.getString("logProductCode"), 12, false, ' ', false)
				+ formatString("", 5, true, ' ', false)
				+ formatString(res.getString("logActivity"), 8, false, ' ', false)
				+ formatString("", 5, true, ' ', false)
				+ formatString(res.getString("logQuantity"), 8, false, ' ', false)
			 );
		
		showMessage(logProcessing,formatString(res.getString("logStop"), 4, false, ' ', false)
				+ formatString("", 3, true, ' ', false)
				+ formatString(res.getString("logCustomer"), 10, false, ' ', false)
				+ formatString("", 5, true, ' ', false)
				+ formatString(res.getString("logProductCode"), 12, false, ' ', false)
				+ formatString("", 5, true, ' ', false)
				+ formatString(res.getString("logActivity"), 8, false, ' ', false)
				+ formatString("", 5, true, ' ', false)
				+ formatString(res.getString("logQuantity"), 8, false, ' ', false)
				, res);
		
		proxyPL.setMessage(formatString(DASH, 60, false, DASH_CH, false));
		showMessage(logProcessing, formatString(DASH, 60, false, DASH_CH, false), res);
	}

	/**
	 * Builds the name "CAM" plus the yyMMdd driving date, then adds a two-digit sequence number
	 * after counting the existing entries with that prefix. With no match the suffix is "01". With
	 * two matches the counter goes from 1 to 3 and the suffix is "03". From ten upward the number
	 * is appended without a leading zero.
	 */
	private File createExportFile(FileWriter logProcessing, File dir, Date drivingDate, String expDirectoryMatSort, ABSResourceBundle res) throws IOException
	{
		File file = null;
		String[] createdFileNames = dir.list();
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyMMdd");
		String hlp = sdf2.format(drivingDate);
		
		String fileName = "CAM" + hlp;
		boolean fileAlreadyExists = false;
		int orderOfMultiplicity = 1;
		
		if(createdFileNames != null)
		{
			for(int i = 0; i < createdFileNames.length; i++)
			{
				// The prefix "CAM" plus six date digits is nine characters long, which is why 9 is
				// passed here.
				String name = ABSStringUtils.getFirstNDigits(createdFileNames[i], 9);
				if(fileName.equals(name))
				{
					fileAlreadyExists = true;
					orderOfMultiplicity++;
				}
			}
		}
		
		if(fileAlreadyExists)
		{
			if(orderOfMultiplicity < 10)
			{
				fileName += "0" + orderOfMultiplicity;
			}
			else
			{
				fileName += orderOfMultiplicity;
			}
		}
		else
		{
			fileName += "01";
		}
		
		fileName = fileName + ".TXT";
		file = new File(expDirectoryMatSort, fileName);
		// Removes any file of that name and then creates it empty. If creation fails, the log is
		// closed and the exception is rethrown to the caller's IOException handler.
		file.delete();
		
		try
		{
			file.createNewFile();
		}
		catch(IOException ioe)
		{
			showMessage(logProcessing, res.getString("msgDirectoryInvalid"), res);
			closeLog(logProcessing, res);
			throw ioe;
		}
		
		return file;
	}
	
	/**
	 * Maps the scheme to a code. Frequency 1 gives 0; frequency 2 with week offset 0 or 1 gives 2
	 * or 1; frequency 4 with offsets 0 to 3 gives 6, 3, 4 or 5. Any other combination gives 99. ds
	 * must not be null.
	 */
	private int getFrequency(DeliveryScheme ds)
	{
		if(ds.getFrequency() == 1)
			return 0;
		
		if(ds.getFrequency() == 2)
		{
			if(ds.getOffsetWeek() == 0)
				return 2;
			
			if(ds.getOffsetWeek() == 1)
				return 1;
		}
		
		if(ds.getFrequency() == 4)
		{
			if(ds.getOffsetWeek() == 0)
				return 6;
			
			if(ds.getOffsetWeek() == 1)
				return 3;
			
			if(ds.getOffsetWeek() == 2)
				return 4;
			
			if(ds.getOffsetWeek() == 3)
				return 5;
		}
		
		return 99;
	}
	
	/**
	 * Produces a name such as titleExportMatSortInfoPositek_ followed by a yyyyMMddHHmmss stamp
	 * and .log, inside the processes subfolder of the log folder, which is created first.
	 */
	protected File createLogFile(String fileName)
	{
		Calendar cal = ABSCalendar.getInstance();		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String logMask = sdf.format(cal.getTime());
		
		fileName = fileName + "_" + logMask + ".log";
		
		String folder = ABSFolders.getInstance().getLogFolder() + File.separatorChar + "processes";
		HelperTools.makeFolder(folder);
		
		return new File(folder, fileName);
	}

	/**
	 * Null writers are ignored, and close failures are only logged, so the early-return paths
	 * cannot throw here.
	 */
	private void closeLog(FileWriter fw, ABSResourceBundle res)
	{
		try
		{
			if(fw != null)
				fw.close();
		}
		catch(Exception ex)
		{
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("expToPos"));
		}
	}
	
	/**
	 * A null text becomes empty and is cut to strLen. With fill true, the text is neither trimmed
	 * nor padded, only quoted, so ("abc", 1) gives "a" in quotes. With fill false, the text is
	 * trimmed and padded with filler to strLen: on the left through LeftPad when rightAlign is
	 * set, otherwise on the right through rightPad.
	 */
	private String formatString(String text, int strLen, boolean rightAlign, char filler, boolean fill)
	{
		String hlp = text;
		if(hlp == null)
			hlp = "";
		
		if(hlp.length() > strLen)
			hlp = hlp.substring(0, strLen);
		
		if(!fill)
		{
			if(rightAlign)
				hlp = ABSStringUtils.LeftPad(hlp.trim(), strLen, filler);
			else
				hlp = ABSStringUtils.rightPad(hlp.trim(), strLen, filler);
		}
		
		if(fill)
			return "\"" + hlp + "\"";
		else
			return hlp;
	}
	
	/**
	 * Clamps into [minRange, maxRange] and quotes the result, so (40000, 1, 32768) gives "32768"
	 * in quotes and (0, 1, 7) gives "1". The minimum check runs last, so it wins if the range is
	 * inverted.
	 */
	private String formatNumber(long number, int minRange, int maxRange)
	{
		String hlp = String.valueOf(number).toString();
		if(number > maxRange)
			hlp = String.valueOf(maxRange).toString();
		
		if(number < minRange)
			hlp = String.valueOf(minRange).toString();
		
		return "\"" + hlp + "\"";
	}
	
	/**
	 * A null writer is skipped, and write failures are only logged, so logging never interrupts
	 * the export.
	 */
	protected void showMessage(FileWriter fw, String message, ABSResourceBundle res)
	{
		if(fw != null)
		{
			try
			{
				addToLog(fw, message);
			}
			catch(IOException ex)
			{
				ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_write_to"));
			}
		}
	}
	
	/**
	 * Each message becomes one CRLF-terminated line.
	 */
	protected void addToLog(FileWriter fw, String message) throws IOException
	{
		fw.write(message + CRLF);
	}
}
