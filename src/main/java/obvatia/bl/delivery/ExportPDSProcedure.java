/*
 * Builds tab-separated text files for route controls, one file per route control, in the directory
 * named by the EXPDIRPDA setting. export makes two passes over the list. The first pass uses
 * addPickProducts to make sure each packing note, its line and its delivery-scheme link exist in
 * the database. The second pass writes each file as one TRIP line followed by the stop data, then
 * sets PocketPCStatus to 1. The static exportStopDeliveryNote and exportDeliveryNoteLine write
 * RCHDR and RCPOS lines through the formatField/formatString helpers, and every field in those
 * lines ends in a tab except the last. initialize must run before export, because export reads
 * res, allDays and the directory setting.
 */
package obvatia.bl.delivery;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.customer.IPDDay;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.delivery.IPDPackingNoteLinePerDelScheme;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Date;
import java.sql.Time;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class ExportPDSProcedure implements MethodObject {

	/**
	 * These tags start each output line and identify its record type.
	 */
	private static final String TRIP_RECORD = "TRIP";
	private static final String RCHDR_RECORD = "RCHDR";
	private static final String RCPOS_RECORD = "RCPOS";
	private static final String TAB_CHAR = "\t";
	private static final String LF_CHAR = "\n";
	private static final String SPACE = " ";
	private static final char ZERO = '\0'; // padding value meaning "no padding"

	/**
	 * This is assigned only in export; addPickProducts and exportRouteControl also use it, so
	 * calling them before export throws a NullPointerException.
	 */
	private ProxyCallbackProgressListener proxyPL;
	private ABSResourceBundle res;
	/**
	 * The bean has prototype scope, so each instance captures whatever session is current when it
	 * is constructed.
	 */
	private Session session = ServerSessionMgr.getCurrentSession();
	private IPDPackingNote pdPackingNote;
	private IPDPackingNoteLine pdPackingNoteLine;
	private IPDPackingNoteLinePerDelScheme pdPackingNoteLinePerDelScheme;
	private IPDStop pdStop;
	private IPDDay pdDay;
	private IPDPlant pdPlant;
	private IPDRouteControl pdRouteControl;

	private String systemSettingExpDirPDA;

	/**
	 * Index i holds day number i + 1, filled in initialize; the TRIP record reads index
	 * getABSDayOfWeek - 1, so that value must fall in 1..7.
	 */
	private Day allDays[] = new Day[7];
	private Charset utf8Charset;
	private Logger logger = Logger.getLogger(getClass());

	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	public void initialize() throws ServerArchipelException {
		for (int i = 0; i < 7; i++) {
			allDays[i] = new Day(i + 1);
			pdDay.load(allDays[i]);
		}
		// The setting is read for the plant of the session's current business unit and becomes the
		// parent directory in prepareFile.
		systemSettingExpDirPDA = systemSettingsAndModulesMgr.getStringSettingValue(session.getCurrentBusinessUnit().getPlant(), "EXPDIRPDA");
		res = ABSResourceBundle.getBundle("ServerMessages_Res");
		utf8Charset = Charset.forName(ABSStringUtils.getCharsetForSystemSetting(7));
		// This forces INFO on this class's logger so the isInfoEnabled-guarded messages below are
		// written.
		logger.setLevel(Level.INFO);
	}

	// method which adds all missing additional items to
	// packingnote, just before info is sent to pocket PC
	public void addPickProducts(RouteControl rc) throws Exception {
		if (logger.isInfoEnabled())
			logger.info("addPickProducts for routecontrol id=" + rc.getID());
		// A note whose ID is -1 has no database row yet; it is stored with today's date and
		// consignment -999, and create returns the new ID.
		ArrayList allPNs = pdPackingNote.getPackingNotesForExportPDS(rc.getID());
		Iterator it = allPNs.iterator();
		Date now = new java.sql.Date(System.currentTimeMillis());
		while (it.hasNext()) {
			PackingNote pn = (PackingNote) it.next();
			if (pn.getID() == -1) {
				pn.setProductionDate(now);
				pn.setConsignmentNoteID(-999);
				pn.setID(pdPackingNote.create(pn));
				proxyPL.setMessage(res.getString("msgCreatedpackingnote") + " " + pn.getNoteNumber());
			}
			// This looks up the line matching the note's dummy product, size and finishing method;
			// a result of zero or less means none exists, so a zero-price line is created and its
			// new ID is used.
			long pnlID = pdPackingNoteLine.getPackingNoteLine(pn.getID(), pn.getDummyExportInfo().getProductID(), pn.getDummyExportInfo().getSizeID(), pn.getDummyExportInfo().getFinMethodID());
			if (pnlID <= 0) {
				PackingNoteLine pnl = new PackingNoteLine();
				ExportInfoVO info = pn.getDummyExportInfo();
				pnl.setProduct(new Product(info.getProductID()));
				pnl.setPackingSequence(info.getPackingSequence());
				pnl.setFinishingMethod(new FinishingMethod(info.getFinMethodID()));
				pnl.setSizeDefinition(new SizeDefinition(info.getSizeID()));
				pnl.setPrice(0);
				pnl.setPackingNote(pn);
				pnl.setCustomDesc(null);
				pnl.setCustomCode(null);
				pnl.setID(pdPackingNoteLine.create(pnl));
				pnlID = pnl.getID();
			}
			// The link to the delivery scheme starts at the note's original date; the exists check
			// stops repeated exports from adding duplicate links.
			PackingNoteLinePerDelScheme pnlds = new PackingNoteLinePerDelScheme();
			pnlds.setPackingNoteLine(new PackingNoteLine(pnlID));
			pnlds.setDeliveryScheme(new DeliveryScheme(pn.getDummyExportInfo().getDeliverySchemeID()));
			pnlds.setStartDate(pn.getOriginalDate());
			if (!pdPackingNoteLinePerDelScheme.existsPackingNoteLinePerDelivScheme(pnlds.getPackingNoteLine().getID(), pnlds.getDeliveryScheme().getID())) {
				pdPackingNoteLinePerDelScheme.create(pnlds);
			}
		}
	}

	public void export(CallbackObject pl, ArrayList routeControlList) throws ServerArchipelException {
		String errorMessage = "";
		proxyPL = new ProxyCallbackProgressListener(pl);
		try {
			proxyPL.startProcess();
			// The bar gets one unit per route control per pass, and it is incremented even for
			// skipped controls; for 3 controls the bar has 6 units.
			proxyPL.setNoOfUnitsBar(2 * routeControlList.size());
			Iterator it = routeControlList.iterator();
			proxyPL.setMessage(res.getString("msgStep1"));
			if (logger.isInfoEnabled())
				logger.info("step1");
			while (it.hasNext()) {
				RouteControl rc = (RouteControl) it.next();
				// Both passes use the same filter: packing status at least PUT_UP and
				// PocketPCStatus not 2. Status 1, which is set after writing, still passes this
				// filter.
				if (rc.getPackingstatus() >= RouteControl.PACKINGSTATUS_PUT_UP && rc.getPocketPCStatus() != 2)
					addPickProducts(rc);
				proxyPL.incrementBar();
			}
			proxyPL.setMessage(res.getString("msgStep2"));
			if (logger.isInfoEnabled())
				logger.info("step2");
			// The first pass used up the earlier iterator, so the second pass needs a fresh one.
			it = routeControlList.iterator();
			while (it.hasNext()) {
				RouteControl rc = (RouteControl) it.next();
				if (rc.getPackingstatus() >= RouteControl.PACKINGSTATUS_PUT_UP && rc.getPocketPCStatus() != 2) {
					// load the plant settings of the route control before exporting
					pdPlant.loadInfo(rc.getPlant());
					exportRouteControl(rc);
					pdRouteControl.updateColumn("routecontrol", "PocketPCStatus", rc.getID(), Integer.valueOf(1));
				}
				proxyPL.incrementBar();
			}
			proxyPL.setMessage(res.getString("msgFinished"));
		} catch (Exception e) {
			// Any failure rolls back through Transaction and reports the message, which begins
			// with a space because errorMessage stays empty. Files already written stay on disk.
			Transaction.rollback();
			proxyPL.setErrorMessage(errorMessage + " " + e.getMessage());
			ExceptionHandlerServer.handle(e);
		} finally {
			// endProcess runs on both success and failure.
			proxyPL.endProcess(session);
		}
	}

	public File prepareFile(RouteControl rc) throws IOException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		// The name is the last 4 characters of the plant code, left-padded with '0', then the
		// route number in 6 digits, then the date as yyMMdd. For example, plant "7" and route 42
		// give "0007000042" followed by the six date digits.
		String printFileName = formatString(rc.getPlant().getCode(), 0, 4, '0', true, true) + formatString("" + rc.getRoute().getRouteNumber(), 0, 6, '0', true, true) + sdf.format(rc.getOriginalDrivingDate());

		File file = new File(systemSettingExpDirPDA, printFileName);
		boolean operationDone = true;
		// If the delete or the create fails, the failure is only logged and the File is still
		// returned, so the FileOutputStream below still tries to open it.
		if (file.exists()) {
			operationDone = file.delete();
		}
		if (operationDone) {
			operationDone = file.createNewFile();
		}
		if (!operationDone) {
			ExceptionHandlerServer.handleWithLogOnly(new ServerArchipelException(""), "file " + file.getName() + "was not created; " + LocalDate.now());
		}
		return file;
	}

	public void exportRouteControl(RouteControl rc) throws Exception {
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		BufferedWriter bw = null;
		if (logger.isInfoEnabled())
			logger.info("exporting route control id =" + rc.getID());
		proxyPL.setMessage(res.getString("msgExportingRoute") + " " + rc.getDrivingDate().toString());

		try {
			// Append is false, so a file left from an earlier run is truncated.
			fos = new FileOutputStream(prepareFile(rc).getAbsolutePath(), false);
			osw = new OutputStreamWriter(fos, utf8Charset);
			bw = new BufferedWriter(osw);

			String sbuf = "";
			// ***** TRIP record (only one per file) *****
			sbuf = TRIP_RECORD + TAB_CHAR + formatField(rc.getID(), 10) + formatField(rc.getDriver().getEmployeeNumber(), 8) + formatField(rc.getTruckcode(), 18) + formatField(rc.getDrivingDate()) + formatField(rc.getOriginalDrivingDate()) + formatField(rc.getRoute().getRouteNumber(), 6) + formatField(ABSDateUtils.getWeekNumber(rc.getOriginalDrivingDate()), 2) + formatField(allDays[ABSDateUtils.getABSDayOfWeek(rc.getOriginalDrivingDate()) - 1].getCode(session.getCurrentLanguage()).toString(), 2) + formatField(ABSDateUtils.getWeekNumber(rc.getOriginalDrivingDate()), 2) + formatField(rc.getPlant().getCode(), 4) + formatField((rc.getRoute().getDepot() == null ? " " + TAB_CHAR : rc.getRoute().getDepot().getCode()), 4, false) + LF_CHAR;

			bw.write(sbuf);

			exportDeliveryNotesAndLines(rc, bw);
		} finally {
			// The buffered writer is closed first so that its buffered text is flushed through osw
			// and fos before they close.
			if (bw != null) {
				bw.close();
			}
			if (osw != null) {
				osw.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
	}

	public void exportDeliveryNotesAndLines(RouteControl rc, BufferedWriter bw) throws Exception {
		Iterator<Stop> notesIt;
		proxyPL.setMessage(TAB_CHAR + res.getString("msgPreparingPN"));
		ArrayList<Stop> allStopDeliveryNotes = pdStop.getStopDeliveryNotesForExportPDS(rc);
		notesIt = allStopDeliveryNotes.iterator();
		proxyPL.setMessage(TAB_CHAR + res.getString("msgPreparingPNL"));
		// When there are no stops, the file contains only the TRIP line.
		if (!allStopDeliveryNotes.isEmpty()) {
			pdPackingNoteLine.processStopDeliveryNotesForExportPDS(bw, notesIt, rc.getID());
		}
	}

	/**
	 * Reads the EXPORTDELIVERYSIGNATURE setting on every call; if it is off or cannot be read, the
	 * e-mail field holds a single space. Write failures are only logged, so the caller gets the
	 * stop ID even if nothing reached the file.
	 */
	public static long exportStopDeliveryNote(BufferedWriter bw, Iterator<Stop> notesIt) {
		boolean systemSettingExpDeliverySignature = false;
		try {
			systemSettingExpDeliverySignature = Main.getBean(SystemSettingsAndModulesMgr.class).getBooleanSettingValue("EXPORTDELIVERYSIGNATURE");
		} catch (ServerArchipelException e1) {
			ExceptionHandlerServer.handleWithLogOnly(e1, e1.getMessage());
			systemSettingExpDeliverySignature = false;
		}
		String sbuf = "";
		long delivNoteID = -1;

		Stop stop;
		// Each call consumes at most one stop. On an empty iterator an empty string is written and
		// -1 is returned.
		if (notesIt.hasNext()) {
			stop = notesIt.next();
			DeliveryPoint dp = stop.getRouteStop().getDeliveryPoint();
			// Each formatField(null, n) yields a space and a tab as a placeholder. The route list
			// instructions are split at 0-52, 52-82, 82-112 and 112-142. The part from 142 onward,
			// cut to 30 characters, is joined to the sold-to customer and then split into two
			// 30-character fields. For 150 characters of instructions, the last 8 are followed by
			// the sold-to value. Stop type 2 writes "J", and the signature flag closes the line
			// without a tab.
			sbuf = RCHDR_RECORD + TAB_CHAR + formatField(stop.getID(), 10) + formatField(stop.getSystemUserID(), 10) + formatField(stop.getStopNumber(), 4) + formatField(stop.getCustomer().getNumber(), 10) + formatField(dp.getCode(), 12) + formatField(null, 5) + formatField(stop.getCustomer().getName(), 35) + formatField(stop.getCustomer().getExtraname1(), 35) + formatField(stop.getCustomer().getExtraname2(), 35) + formatField(stop.getCustomer().getVisitAddress().getStreet(), 35) + formatField(stop.getCustomer().getVisitAddress().getZipCode(), 35) + formatField(stop.getCustomer().getVisitAddress().getCity(), 35) + formatField(stop.getCustomer().getPhoneNo(), 30) + (systemSettingExpDeliverySignature ? formatField(stop.getCustomer().getEMail(), 30) : SPACE + TAB_CHAR) + formatField(stop.getCustomer().getBillToCustomer(), 10) + formatField(null, 7) + formatField(stop.getArrivalTime()) + formatField(stop.getDepartureTime()) + formatField(dp.getBreakStartTime()) + formatField(dp.getBreakEndTime()) + formatField(null, 7) + formatField(null, 5) + formatField(null, 5) + formatField(null, 5) + formatField(null, 5) + formatString(stop.getRouteListInstructions(), 0, 52, ' ', false, false) + TAB_CHAR + formatString(stop.getRouteListInstructions(), 52, 30, ' ', false, false) + TAB_CHAR + formatString(stop.getRouteListInstructions(), 82, 30, ' ', false, false) + TAB_CHAR + formatString(stop.getRouteListInstructions(), 112, 30, ' ', false, false) + TAB_CHAR + formatString(formatString(stop.getRouteListInstructions(), 142, 30, ZERO, false, false) + stop.getCustomer().getSoldToCustomer(), 0, 30, ' ', false, false) + TAB_CHAR + formatString(formatString(stop.getRouteListInstructions(), 142, 30, ZERO, false, false) + stop.getCustomer().getSoldToCustomer(), 30, 30, ' ', false, false) + TAB_CHAR + formatField(stop.getContainerNumber(), 4) + formatField(null, 3) + formatField(null, 3) + formatField(null, 2) + formatField(null, 4) + formatField(null, 8) + formatField(null, 8) + formatField("N", 1) + formatField(null, 3) + formatField(stop.getRouteStop().getStopType() == 2, "J", SPACE) + formatField(null, 3) + formatField(null, 15) + formatField(null, 8) + formatField(null, 1) + formatField(stop.getCustomer().isSignatureRequired(), "Y", "N", false) + LF_CHAR;

			delivNoteID = stop.getID();
		}
		try {
			bw.write(sbuf);
		} catch (IOException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}
		return delivNoteID;
	}

	public static void exportDeliveryNoteLine(BufferedWriter bw, PackingNoteLine pnl) {
		// A scanned-bundles value of -1 writes an empty field, meaning just a tab. Quantities are
		// cast to float before being formatted with three decimals.
		String sbuf = RCPOS_RECORD + TAB_CHAR + formatField(pnl.getSystemUserID(), 10) + formatField(pnl.getID(), 10) + (pnl.getScannedBundles() == -1 ? TAB_CHAR : formatField(pnl.getScannedBundles(), 8)) + formatField(pnl.getProduct().getCode(), 18) + formatField(pnl.getProduct().getLegacyProductCode(), 18) + formatField(null, 1) + formatField((pnl.getCustomCode()), 3) + formatField(pnl.getProduct().getStrDescription(null, true), 40) + formatField((float) pnl.getToBeDeliveredAmount(), 13) + formatField((float) pnl.getStandardAmount(), 13) + formatField(null, 13) + formatField(pnl.getProduct().getABCCode(), 3) + formatField((float) pnl.getDeliveredAmount(), 13) + formatField((float) pnl.getVariationAmount(), 13) + formatField((float) pnl.getReplacementQty(), 13) + formatField(pnl.getAmount(), 13) + formatField(null, 8) + formatField(null, 8) + formatField(null, 4) + formatField(null, 1) + formatField(null, 3) + formatField(pnl.getLocation(), 6, false) + LF_CHAR;
		try {
			bw.write(sbuf);
		} catch (IOException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}
	}

	private static synchronized String formatField(Time time) {
		// Times are written as HH:mm. A null time gives the same space-and-tab placeholder as a
		// null field.
		if (time == null)
			return " " + TAB_CHAR;
		return DateTimeFormatter.ofPattern("HH:mm").format(time.toLocalTime()) + TAB_CHAR;
	}

	private static synchronized String formatField(Date date) {
		if (date == null)
			return " " + TAB_CHAR;
		// Dates are written as yyyyMMdd.
		return DateTimeFormatter.ofPattern("yyyyMMdd").format(date.toLocalDate()) + TAB_CHAR;
	}

	/**
	 * Digits are left-padded with zeros and cut from the right, so with resLen 10 the value
	 * 12345678901 becomes "1234567890".
	 */
	private static String formatField(long no, int resLen) {
		return formatString("" + no, 0, resLen, '0') + TAB_CHAR;
	}

	private static String formatField(int no, int resLen) {
		return formatField((long) no, resLen);
	}

	/**
	 * The US locale fixes the decimal point and adds grouping commas. With resLen 13, the value
	 * 12.5 becomes "000000012.500", and 1234.5 becomes "1,234.500" before padding.
	 */
	private static String formatField(double no, int resLen) {
		NumberFormat nf = NumberFormat.getInstance(new Locale("EN", "US"));
		nf.setMinimumFractionDigits(3);
		nf.setMaximumFractionDigits(3);
		return formatString(nf.format(no), 0, resLen, '0') + TAB_CHAR;
	}

	/**
	 * The text is trimmed first. A null string gives a single space before the tab.
	 */
	private static String formatField(String str, int resLen) {
		return formatField((str != null ? str.trim() : null), resLen, true);
	}

	private static String formatField(String str, int resLen, boolean putTab) {
		// ZERO padding cuts long text from the right but never pads, so "ABC" with resLen 18 stays
		// "ABC".
		return formatString(str, 0, resLen, ZERO) + (putTab ? TAB_CHAR : "");
	}

	private static String formatField(boolean bool, String trueChar, String falseChar) {
		return formatField(bool, trueChar, falseChar, true);
	}

	/**
	 * With putTab set to false, the field can end a line.
	 */
	private static String formatField(boolean bool, String trueChar, String falseChar, boolean putTab) {
		return (bool ? trueChar : falseChar) + (putTab ? TAB_CHAR : "");
	}

	/**
	 * These are the defaults for numbers: pad on the left, and cut from the right.
	 */
	private static String formatString(String str, int idxStart, int resLen, char padding) {
		return formatString(str, idxStart, resLen, padding, true, false);
	}

	// takes the text from idxStart, cuts it to resLen and pads it unless padding is ZERO
	private static String formatString(String str, int idxStart, int resLen, char padding, boolean leftPad, boolean leftTrunc) {
		String hlp = str;
		if (hlp == null)
			return SPACE;
		// A start index past the end yields empty text, which padding then fills completely with
		// the padding character.
		if (idxStart > hlp.length())
			hlp = "";
		else
			hlp = hlp.substring(idxStart);
		if (hlp.length() > resLen) {
			// Cutting from the left keeps the last resLen characters, so "ABCDEF" with resLen 4
			// becomes "CDEF".
			if (leftTrunc) {
				hlp = hlp.substring(hlp.length() - resLen, hlp.length());
			} else {
				hlp = hlp.substring(0, resLen);
			}
		}
		// The text is trimmed before padding, so leading and trailing spaces of a cut piece are
		// replaced by padding characters.
		if (padding != 0) {
			if (leftPad) {
				hlp = ABSStringUtils.LeftPad(hlp.trim(), resLen, padding);
			} else {
				hlp = ABSStringUtils.rightPad(hlp.trim(), resLen, padding);
			}
		}
		return hlp;
	}
}
