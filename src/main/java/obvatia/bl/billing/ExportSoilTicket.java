/*
 * Writes soil tickets of one or more route controls to fixed-width text export files and reports
 * progress through a callback listener. Each public entry point creates a SoilTicketExportDTO that
 * holds the export folder, the file suffix, the current file path, the last business unit and
 * locale, and the export count, and passes it down through exportSoilTickets, openFile and the
 * suffix helpers. Those methods change the DTO in place, so its state carries from one ticket and
 * one route control to the next within a run. Each ticket becomes one output line per ticket line
 * and is then stamped with an export date.
 */
package obvatia.bl.billing;

import obvatia.bl.DescriptionObject;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.callback.CallbackObject;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDSoilTicket;
import obvatia.dal.billing.IPDSoilTicketLine;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.delivery.IPDRoute;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSFolders;
import obvatia.util.ABSStringUtils;
import obvatia.util.FileEncodingWriter;
import obvatia.util.HelperTools;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;
import obvatia.util.SelectionCriteria;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.stereotype.Service;

/**
 * Per-run state is kept in the DTO passed between methods; apart from the injected data-access
 * fields, the only state shared between calls is the static lastLogMask.
 */
@Service
public class ExportSoilTicket implements MethodObject {

	/**
	 * Indexes into the field width array; index 3 has no named constant and is not read by
	 * exportSoilTickets or exportSoilTicketLines.
	 */
	private static final int BUSINESSUNIT = 0;
	private static final int ROUTENUMBER = 1;
	private static final int SOILDATE = 2;
	private static final int STOPNUMBER = 4;
	private static final int CUSTOMERNUMBER = 5;
	private static final int CUSTOMERNAME = 6;
	private static final int INVOICENUMBER = 7;
	private static final int SOILTICKETNUMBER = 8;
	private static final int INVOICELINENUMBER = 9;
	private static final int PRODUCTCODE = 10;
	private static final int PRODUCTDESCRIPTION = 11;
	private static final int PRODUCTWEIGHT = 12;

	/**
	 * Log name handed to the progress listener created in exportSoilTicketsFromRouteControlList.
	 */
	public static final String EXPORT_LOG_FILE_NAME = "ExportSoilTickets";
	/**
	 * Shared by createLogFile and createLogFileForInvoice under the class lock, so two log files
	 * started within the same minute get different minute stamps.
	 */
	protected static String lastLogMask = "";

	private static final String SP = " ";
	private static final String TAB = "\t";
	/**
	 * Numeric fields are left-padded with '0' and text fields are right-padded with spaces.
	 */
	private static final char BLANKNUMBER = '0';
	private static final char BLANKCHAR = ' ';

	// number of characters for each fields
	private final int[] field = { 6, 6, 10, 1, 6, 12, 36, 12, 12, 3, 20, 32, 9 };

	// variable for file sufix
	private static final int radix = 36;
	/**
	 * Once the suffix counter reaches 100, the suffix becomes the counter plus 260 written in base
	 * 36: 100 gives 360, which is "a0", and that is upper-cased to "A0".
	 */
	private static final int adjustment = 260;

	private static final String ROOT_FILE_NAME = "soilt";

	/**
	 * Data-access objects. After each loadInfo call, the code reads the loaded values back from
	 * the same object it passed in.
	 */
	private IPDSoilTicketLine pdSoilTicketLine;
	private IPDSoilTicket pdSoilTicket;
	private IPDRouteControl pdRouteControl;
	private IPDRoute pdRoute;
	private IPDBusinessUnit pdBusinessUnit;
	private IPDPlant pdPlant;
	private IPDLanguage pdLanguage;

	

	/**
	 * Used to set the output folder before any export starts. A missing setting throws before any
	 * file or listener is touched.
	 */
	private  String getFolderExport() throws ServerArchipelException {
		String folderExport = getStringSystemSetting("EXPDIRSOILTICKET");
		if (folderExport == null) {
			throw new ServerArchipelException(
					"EXPDIRSOILTICKET cannot be found in system settings", "");
		}
		// The trailing separator lets file names be appended directly, so "/exp" becomes "/exp/"
		// on a platform whose separator is "/".
		folderExport = folderExport.endsWith(File.separator) ? folderExport
				: folderExport + File.separator;
		return folderExport;
	}

	/**
	 * Builds a name such as ExportSoilTickets_<yyyyMMdd>_<HH>h<mm>.log in an INVOICE folder,
	 * placed under the configured log folder when one is set. The folder is created before the
	 * File is returned.
	 */
	protected static synchronized File createLogFile(String fileName) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'_'HH'h'mm");
		Calendar cal = ABSCalendar.getInstance();
		String logMask = sdf.format(cal.getTime());
		// A second call within the same minute moves the calendar forward one minute at a time
		// until the mask differs from the last one issued.
		while (logMask.equals(lastLogMask)) {
			cal.add(Calendar.MINUTE, 1);
			logMask = sdf.format(cal.getTime());
		}
		lastLogMask = logMask;

		fileName = fileName + "_" + logMask + ".log";
		String folder = null;
		if (ABSFolders.getInstance().getLogFolder().length() > 0)
			folder = ABSFolders.getInstance().getLogFolder()
					+ File.separatorChar + "INVOICE";
		else
			folder = "INVOICE";

		HelperTools.makeFolder(folder);
		return new File(folder, fileName);
	}

	/**
	 * Uses the same unique-minute naming as createLogFile but does not create the folder here.
	 * Returns null, after logging, when the log file object cannot be built.
	 */
	protected static synchronized ScheduledProcessLogFile createLogFileForInvoice(
			String fileName) {
		// Create file
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'_'HH'h'mm");
		Calendar cal = ABSCalendar.getInstance();
		String logMask = sdf.format(cal.getTime());
		while (logMask.equals(lastLogMask)) {
			cal.add(Calendar.MINUTE, 1);
			logMask = sdf.format(cal.getTime());
		}
		lastLogMask = logMask;

		fileName = fileName + "_" + logMask + ".log";
		String folder = null;
		if (ABSFolders.getInstance().getLogFolder().length() > 0)
			folder = ABSFolders.getInstance().getLogFolder()
					+ File.separatorChar + "INVOICE";
		else
			folder = "INVOICE";

		try {
			return new ScheduledProcessLogFile(fileName, null, -1, 1, folder);
		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			return null;
		}

	}

	/**
	 * Exports a single route control that the caller has already loaded, with no log file. Errors
	 * are reported to the listener and logged rather than thrown, except cancellation, which
	 * propagates.
	 */
	public void exportSoilTicketsFromRouteControl(
			ProxyCallbackProgressListener proxyPL,
			ScheduledProcessLogFile logProcessing, RouteControl routeControl)
			throws ServerArchipelException {

		SoilTicketExportDTO soilTicketExport = new SoilTicketExportDTO();
		soilTicketExport.setFolderExport(getFolderExport());

		try {
			showMessage(proxyPL, null, "\tExport Soil Tickets ");
			exportSoilTickets(proxyPL, null, routeControl,
					soilTicketExport);
		} catch (ProcessCancelledException pce) {
			throw pce;
		} catch (Exception ex) {
			showErrorMessage(proxyPL, null, "ERROR " + ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, "Export Soil Tickets");
		} finally {
			// Runs even after an error, so the count shows how many tickets were written before
			// the failure.
			try {
				if (logProcessing != null)
					logProcessing.addMessageLine("No Of Soil Tickets processed: "
							+ soilTicketExport.getNoExported().get() + "\r\n");
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex,
						"Export Soil Tickets");
			}
		}
	}
	/**
	 * Runs a full export session over many route control IDs with one shared DTO. A failure on one
	 * route is reported and the loop moves on to the next ID. A cancellation leaves the loop and
	 * is swallowed by the outer catch.
	 */
	public void exportSoilTicketsFromRouteControlList(
			CallbackObject progress, ArrayList<Long> routeControlIDs,
			String dialogCode) throws ServerArchipelException {

		ProxyCallbackProgressListenerWithLogger proxyPL = null;
		ScheduledProcessLogFile logProcessing = null;
		RouteControl routeControl;

		SoilTicketExportDTO soilTicketExport = new SoilTicketExportDTO();
		soilTicketExport.setFolderExport(getFolderExport());

		try {
			proxyPL = new ProxyCallbackProgressListenerWithLogger(progress,
					dialogCode, EXPORT_LOG_FILE_NAME,
					ServerSessionMgr.getCurrentSession(), true);
			proxyPL.startProcess();

			Locale locale = getCurrentLanguage().getLocale();

			// Sorts the caller's list in place, in ascending ID order.
			Collections.sort(routeControlIDs, new MyRouteControlComparator());

			for (int r = 0; r < routeControlIDs.size(); r++) {

				long routeControlID = (long) routeControlIDs.get(r);

				// The route control and its route are loaded by ID here, before the message is
				// built, because the message needs the route number and driving date.
				routeControl = new RouteControl(routeControlID);
				String msg = "Soil Tickets for Route Control " + routeControlID;
				try {
					pdRouteControl.loadInfo(routeControl);
					pdRoute.loadInfo(routeControl.getRoute());

					msg = "Soil Tickets for Route  "
							+ routeControl.getRoute().getRouteNumber()
							+ " on Driving Date "
							+ ABSStringUtils.getABSDateFormatted(locale,
									routeControl.getDrivingDate());
					showMessage(proxyPL, logProcessing, "Export " + msg);
					exportSoilTickets(proxyPL, logProcessing, routeControl,
							soilTicketExport);
				} catch (ProcessCancelledException pce) {
					throw pce;
				} catch (Exception ex) {
					showMessage(proxyPL, logProcessing, "Error exporting "
							+ msg);
					ExceptionHandlerServer.handle(ex);
				}
			}

		} catch (ProcessCancelledException pce) {
			// ignore
		} catch (Exception ex) {
			showErrorMessage(proxyPL, logProcessing, "ERROR " + ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, "Export Soil Tickets");
		} finally {
			// The listener is always ended, whether the loop finished, failed or was cancelled.
			proxyPL.endProcess(ServerSessionMgr.getCurrentSession());
			try {
				if (logProcessing != null) {
					logProcessing.addMessageLine("No Of Soil Tickets processed: "
							+ soilTicketExport.getNoExported().get() + "\r\n");

					logProcessing.end();
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex,
						"Export Soil Tickets");
			}
		}

	}

	/**
	 * The output file is opened lazily on the first ticket and kept for the whole route control,
	 * then closed after the last ticket, or in finally on failure. Any load or write failure aborts the remaining tickets
	 * of this route by throwing.
	 */
	private void exportSoilTickets(ProxyCallbackProgressListener proxyPL,
			ScheduledProcessLogFile logProcessing, RouteControl routeControl,
			SoilTicketExportDTO soilTicketExport) throws ServerArchipelException {

		// Opened by openFile on the first ticket that is written and reused for the rest of this
		// route control.
		BufferedWriter writer = null;

		NumberFormat numberFmt = null;
		NumberFormat numberDouble3Fmt = null;

		SoilTicket soilTicket;
		java.util.List<SoilTicket> soilTicketList;
		String msg;

		try {
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("routeControl", 1, routeControl
					.getID(), 9);
			soilTicketList = pdSoilTicket.getCollection(sc);

			for (Iterator<SoilTicket> itr = soilTicketList.iterator(); itr
					.hasNext();) {

				soilTicket = itr.next();
				// exportSoilTicketLines reads the route number through this route control, so the
				// ticket must point at the loaded one.
				soilTicket.setRouteControl(routeControl);

				try {
					// Formats and plant data are reloaded only when the business unit changes.
					// Because numberFmt starts null, the first ticket always builds
					// numberFmt and numberDouble3Fmt before they are used.
					if (numberFmt == null
							|| soilTicketExport.getLastBusinessUnit() == null
							|| soilTicketExport.getLastBusinessUnit().getID() != soilTicket
									.getProcessBusinessUnit().getID()) {

						pdBusinessUnit.loadInfo(soilTicket
								.getProcessBusinessUnit());
						pdPlant.loadInfo(soilTicket.getProcessBusinessUnit()
								.getPlant());
						pdLanguage.loadInfo(soilTicket.getProcessBusinessUnit()
								.getPlant().getLanguage());

						soilTicketExport.setLastBusinessUnit(soilTicket
								.getProcessBusinessUnit());
						
						soilTicketExport.setLastLocale(soilTicket
								.getProcessBusinessUnit().getPlant()
								.getLanguage().getLocale());
						
						numberFmt = NumberFormat
								.getIntegerInstance(soilTicketExport
										.getLastLocale());
						numberFmt.setGroupingUsed(false);
						
						numberDouble3Fmt = NumberFormat
								.getInstance(soilTicketExport.getLastLocale());
						numberDouble3Fmt.setMinimumFractionDigits(3);
						numberDouble3Fmt.setMaximumFractionDigits(3);
						numberDouble3Fmt.setGroupingUsed(false);
					}

					// Replaces the ticket's business unit with the cached loaded one, so plant and
					// language data are present even when the reload was skipped.
					soilTicket.setProcessBusinessUnit(soilTicketExport
							.getLastBusinessUnit());

					soilTicket
							.setAllSoilTicketsLines(pdSoilTicketLine
									.loadAll(soilTicket.getID()));
				} catch (ProcessCancelledException pce) {
					throw pce;
				} catch (Exception ex) {
					msg = "Error loading Soil Ticket "
							+ soilTicket.getSoilTicketNumber();
					showErrorMessage(proxyPL, logProcessing, "\t\t" + msg);
					throw new ServerArchipelException(msg, ex.getMessage());
				}

				try {
					if (writer == null) {
						writer = openFile(proxyPL, logProcessing, routeControl
								.getDrivingDate(), soilTicketExport.getLastLocale(),
								soilTicketExport.getFolderExport(),
								soilTicketExport.getLastFileSufix(),
								soilTicketExport.getLastFileSufixNumber(),
								soilTicketExport.getFullPathFileName(),
								soilTicketExport.getFileCreated());
					} else {
						// For every ticket after the first, the status message reports "Appended"
						// instead of "Created".
						soilTicketExport.getFileCreated().set(false);
					}

					// openFile returns null when it hits its suffix limit. The remaining tickets
					// are then skipped without an error and keep no export date.
					if (writer == null) {
						break;
					}

					// A ticket with no lines writes nothing, yet it is still stamped and counted
					// below.
					exportSoilTicketLines(writer, soilTicket, numberFmt,
							numberDouble3Fmt);

					// The export date is stamped only after the ticket's lines are handed to the
					// writer, so a failed write leaves the ticket unstamped.
					pdSoilTicket.updateColumn("SOILTICKET", "exportDate",
							soilTicket.getID(), new Date(System
									.currentTimeMillis()));

					msg = (soilTicketExport.getFileCreated().get() ? "Created" : "Appended")
							+ " export file " + soilTicketExport.getFullPathFileName()
							+ " for soil ticket "
							+ soilTicket.getSoilTicketNumber() + ".";

					showMessage(proxyPL, logProcessing, "\t\t" + msg);

					soilTicketExport.getNoExported().incrementAndGet();

				} catch (ProcessCancelledException pce) {
					throw pce;
				} catch (Exception e) {
					msg = "Error while exporting soil ticket "
							+ soilTicket.getSoilTicketNumber() + " on file "
							+ soilTicketExport.getFullPathFileName();
					showErrorMessage(proxyPL, logProcessing, "\t\t" + msg);
					throw new ServerArchipelException(msg, e.getMessage());
				}
			}

			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					msg = "Error while closing export file "
							+ soilTicketExport.getFullPathFileName();
					showErrorMessage(proxyPL, logProcessing, "\t\t" + msg);
					throw new ServerArchipelException(msg, e.getMessage());
				}
				// Cleared so the finally block does not flush or close the file a second time.
				writer = null;
			}

		} finally {
			// Cleanup for the failure path. Flush and close errors are ignored so they do not hide
			// the exception being thrown.
			try {
				if (writer != null) {
					writer.flush();
				}

				if (writer != null) {
					writer.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds the fixed-width prefix for the ticket once, then writes it again for each ticket
	 * line, followed by the line number, product code, description and weight.
	 */
	private void exportSoilTicketLines(BufferedWriter writer,
			SoilTicket soilTicket, NumberFormat numberFmt,
			NumberFormat numberDouble3Fmt)
			throws IOException {
		SoilTicketLine soilTicketLine;
		String rootLine;
		String line = "";
		String productCode;
		String sizeCode;
		String productDesc;
		String sizeDesc;
		DescriptionObject objDesc;
		String desc;
		String date;
		long val = 0;

		line = line
				+ fillRight(soilTicket.getProcessBusinessUnit().getCode(),
						field[BUSINESSUNIT], BLANKCHAR);

		val = soilTicket.getRouteControl().getRoute().getRouteNumber();

		line = line
				+ fillLeft(numberFmt.format(val), field[ROUTENUMBER],
						BLANKNUMBER);

		// The date pattern is fixed rather than locale-dependent, and its 10 characters exactly
		// fill the width given by field[SOILDATE].
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		date = dateFormat.format(soilTicket.getInvoiceDate());
		line = line + fillRight(date, field[SOILDATE], BLANKCHAR);
		// The day-of-week text is appended without padding or truncation, so its length shifts
		// every later column.
		line = line + ABSDateUtils.getABSDayOfWeek(soilTicket.getInvoiceDate());

		line = line
				+ fillLeft(
						numberFmt.format(soilTicket.getRouteStopNumber()),
						field[STOPNUMBER], BLANKNUMBER);

		line = line
				+ fillLeft(numberFmt.format(soilTicket.getCustomer().getNumber()),
						field[CUSTOMERNUMBER], BLANKNUMBER);

		line = line
				+ fillRight(soilTicket.getCustomer().getName(),
						field[CUSTOMERNAME], BLANKCHAR);
		

		line = line
				+ fillLeft(numberFmt.format(soilTicket.getInvoiceNumber()),
						field[INVOICENUMBER], BLANKNUMBER);
		

		line = line
				+ fillLeft(numberFmt.format(soilTicket.getSoilTicketNumber()),
						field[SOILTICKETNUMBER], BLANKNUMBER);

		rootLine = line;
		line = "";
		for (int i = 0; i < soilTicket.getAllSoilTicketsLines().size(); i++) {

			soilTicketLine = soilTicket.getAllSoilTicketsLines()
					.get(i);
			line = rootLine;
			
			line = line
					+ fillLeft(
							numberFmt.format(soilTicketLine.getInvoiceLineNumber()),
							field[INVOICELINENUMBER],
							BLANKNUMBER);

			// Product and size codes are joined with a dot, for example "ABC" and "L" give
			// "ABC.L", and the result is right-padded to 20 characters.
			productCode = soilTicketLine.getProduct().getCode();
			sizeCode = soilTicketLine.getSizeDefinition().getCode();
			line = line
					+ fillRight(productCode + "." + sizeCode,
							field[PRODUCTCODE], BLANKCHAR);

			productDesc = null;
			objDesc = null;
			objDesc = soilTicketLine.getProduct()
					.getDescription(
							soilTicket.getProcessBusinessUnit().getPlant()
									.getLanguage());
			if (objDesc != null) {
				productDesc = objDesc.getDescription();
			}
			if (productDesc == null) {
				productDesc = "";
			}

			productDesc = ABSStringUtils.rightTrim(productDesc);

			sizeDesc = null;
			objDesc = soilTicketLine
					.getSizeDefinition()
					.getDescription(
							soilTicket.getProcessBusinessUnit().getPlant()
									.getLanguage());
			if (objDesc != null) {
				sizeDesc = objDesc.getDescription();
			}
			if (sizeDesc == null) {
				sizeDesc = "";
			}

			desc = "";
			// A size description of "*" or "-" is left out, so only the product description is
			// written. An empty size description still adds a trailing space before padding.
			if (sizeDesc == null || "*".equals(sizeDesc)
					|| "-".equals(sizeDesc)) {
				desc = productDesc;
			} else {
				desc = productDesc + " " + sizeDesc;
			}

			line = line
					+ fillRight(desc, field[PRODUCTDESCRIPTION], BLANKCHAR);
			
			String weight = fillLeft(numberDouble3Fmt.format(soilTicketLine
							.getProduct().getTheoreticalWeight()),
							field[PRODUCTWEIGHT],
							BLANKNUMBER);
			
			// Locales whose decimal separator is a comma produce "12,500", which is padded to
			// "00012,500" and then written as "00012.500".
			weight=weight.replace(',', '.');
			
			line = line
					+ weight;
			
			writer.write(line);
			writer.newLine();
		}

	}

	/**
	 * A null value becomes all fill characters. A value longer than the width is cut to its first
	 * columns characters before ABSStringUtils pads it.
	 */
	private String fillLeft(String val, int columns, char charToFill) {
		if (val == null) {
			return ABSStringUtils.LeftPad("", columns, charToFill);
		} else {
			if (val.length() > columns) {
				val = val.substring(0, columns);
			}
		}
		return ABSStringUtils.LeftPad(val, columns, charToFill);
	}

	private String fillRight(String val, int columns, char charToFill) {
		if (val == null) {
			return ABSStringUtils.rightPad("", columns, charToFill);
		} else {
			if (val.length() > columns) {
				val = val.substring(0, columns);
			}
		}
		return ABSStringUtils.rightPad(val, columns, charToFill);
	}

	/**
	 * Calendar counts Sunday as 1 through Saturday as 7. When the locale's week does not start on
	 * Sunday, this becomes Monday 1 through Sunday 7, so a Monday gives 2 in a Sunday-first locale
	 * and 1 otherwise.
	 */
	private int getDayNumber(java.sql.Date date, Locale lastLocale) {
		int dayNo = 0;
		Calendar cal = Calendar.getInstance(lastLocale);
		cal.setTimeInMillis(date.getTime());
		dayNo = cal.get(Calendar.DAY_OF_WEEK);
		if (cal.getFirstDayOfWeek() != Calendar.SUNDAY) {
			if (dayNo == Calendar.SUNDAY) {
				dayNo = 7;
			} else {
				dayNo--;
			}
		}
		return dayNo;
	}

	/**
	 * An empty suffix is seeded as "01" with counter 1. The counter is then always incremented and
	 * the text rebuilt from it, so an empty suffix ends up as "02".
	 */
	private void setNextFileSufix(Locale lastLocale,
			StringBuilder lastFileSufix, AtomicInteger lastFileSufixNumber) {
		if (lastFileSufix.toString().isEmpty()) {
			lastFileSufix.replace(0, lastFileSufix.length(), "01");
			lastFileSufixNumber.set(1);
		}

		lastFileSufix.replace(0, lastFileSufix.length(), lastFileSufix
				.toString().toLowerCase(lastLocale));

		if (lastFileSufix.toString().endsWith("zz")) {
			lastFileSufix.replace(0, lastFileSufix.length(), lastFileSufix
					.substring(0, lastFileSufix.indexOf("zz"))
					+ "001");
		}

		lastFileSufixNumber.incrementAndGet();
		setLastFileSufixFromNumber(lastLocale, lastFileSufix,
				lastFileSufixNumber);
	}

	/**
	 * Counters below 100 are written in decimal and padded to two characters, so 5 becomes "05".
	 * Larger counters use the base-36 form shown at the adjustment constant.
	 */
	private void setLastFileSufixFromNumber(Locale lastLocale, StringBuilder lastFileSufix, AtomicInteger lastFileSufixNumber) {
		if (lastFileSufixNumber.get() < 100) {
			lastFileSufix.replace(0, lastFileSufix.length(),
					lastFileSufixNumber + "");
		} else {
			lastFileSufix.replace(0, lastFileSufix.length(), Long.toString(
					lastFileSufixNumber.get() + adjustment, radix));
		}

		if (lastFileSufix.length() == 0) {
			lastFileSufix.replace(0, lastFileSufix.length(), "01");
		}

		if (lastFileSufix.length() < 2) {
			lastFileSufix.replace(0, lastFileSufix.length(), "0" + lastFileSufix);
		}

		lastFileSufix.replace(0, lastFileSufix.length(),
				lastFileSufix.toString().toUpperCase(lastLocale));
	}

	/**
	 * The name is "soilt", then the day number, then the suffix, then ".txt". A Wednesday in a
	 * Sunday-first locale with suffix "05" gives "soilt405.txt".
	 */
	private String getSoilTicketNewFileName(java.sql.Date date,
			Locale lastLocale, String lastFileSufix) {

		String s;

		s = ROOT_FILE_NAME;
		s = s + getDayNumber(date, lastLocale);
		s = s + lastFileSufix;

		s = s + ".txt";

		return s;
	}
	
	/**
	 * Returns null when the lookup fails and ExceptionHandlerServer.handle returns rather than
	 * throws. getFolderExport turns that null into an exception.
	 */
	protected String getStringSystemSetting(String settingName)
		throws ServerArchipelException {
		try {
			return this.getStringSettingValue(settingName);
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Export Soil Ticket", "Error getting " + settingName + " system setting", true, true);
		}
		return null;
	}
	
	/**
	 * Returns 0 under the same failure condition.
	 */
	protected int getIntegerSystemSetting(String settingName)
		throws ServerArchipelException {
		try {
			return this.getIntSettingValue(settingName);
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Export Soil Ticket", "Error getting " + settingName + " system setting", true, true);
		}
		return 0;
	}
	
	/**
	 * Orders IDs in ascending numeric order. A null ID would fail on unboxing.
	 */
	private static class MyRouteControlComparator implements Comparator<Long> {
		public int compare(Long o1, Long o2) {
			long id1 = o1;
			long id2 = o2;
			
			if(id1 == id2) {
				return 0;
			}
			else if(id1 < id2) {
				return -1;
			}
			else {
				return 1;
			}
		}
	}

	/**
	 * Tries the file named by the current suffix first. While the file cannot be written or
	 * opened, it advances the suffix and tries the next name. fileCreated and fullPathFileName are
	 * written back so the caller can report which file was used.
	 */
	private BufferedWriter openFile(ProxyCallbackProgressListener proxyPL,
			ScheduledProcessLogFile logProcessing, java.sql.Date date, Locale lastLocale,
			String folderExport, StringBuilder lastFileSufix,
			AtomicInteger lastFileSufixNumber, StringBuilder fullPathFileName, AtomicBoolean fileCreated) throws Exception {

		BufferedWriter writer = null;

		File file = null;

		FileWriter fileWriter = null;
		
		fileCreated.set(false);

		boolean canAppend = false;

		// The suffix carries over in the DTO, so a later route control whose driving date falls on
		// the same weekday reuses this file name.
		String fileName = getSoilTicketNewFileName(date, lastLocale, lastFileSufix.toString());
		fullPathFileName.replace(0, fullPathFileName.length(), folderExport + fileName);
		file = new File(fullPathFileName.toString());
		if (!file.exists()) {
			fileCreated.set(file.createNewFile());
		}

		try {
			fileWriter = new FileEncodingWriter(file, true);
			canAppend = true;
		} catch (IOException ioException) {
			canAppend = false;
		}

		while (!file.canWrite() || canAppend == false) {
			setNextFileSufix(lastLocale, lastFileSufix, lastFileSufixNumber);
			fileName = getSoilTicketNewFileName(date, lastLocale, lastFileSufix.toString());

			// The limit is checked after the suffix advances but before the new file is created.
			// Reaching 99 stops the export of this route control.
			if(lastFileSufixNumber.get() >= 99) {
				showMessage(proxyPL, logProcessing, "Maximum number of export soil ticket reached.Please check soil count import." );
				return null;
			}

			fullPathFileName.replace(0, fullPathFileName.length(), folderExport + fileName);
			file = new File(fullPathFileName.toString());
			if (!file.exists()) {
				fileCreated.set(file.createNewFile());
			}
			
			try {
				fileWriter = new FileEncodingWriter(file, true);
				canAppend = true;
			} catch (IOException ioException) {
				canAppend = false;
			}
		}

		writer = new BufferedWriter(fileWriter);

		return writer;
	}
	
	/**
	 * The listener must not be null, because it is always called. The log file is optional and
	 * receives the message only when one is present.
	 */
	protected void showMessage(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile fw, String message) {
		proxyPL.setMessage(message);
		if(fw != null) {
			addToLog(fw, message, 1);
		}
	}
	
	protected void showErrorMessage(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile fw, String message) {
		proxyPL.setErrorMessage(message);
		if(fw != null) {
			addToLog(fw, message, 3);
		}
	}
	
	protected void addToLog(ScheduledProcessLogFile fw, String message) {
		addToLog(fw, message, -1);
	}
	
	/**
	 * Failures while writing the log are only logged, so logging never interrupts the export.
	 */
	protected void addToLog(ScheduledProcessLogFile fw, String message, int priority) {
		try {
			fw.addMessageLinePlusNewLine(message, priority);
		} catch (ServerArchipelException ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
		}
	}
}
