package obvatia.bl.delivery;

import obvatia.bl.DescriptionObject;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.billing.DeliverySignature;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.SoilCount;
import obvatia.bl.billing.SoilCountLine;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDSoilCount;
import obvatia.dal.billing.IPDSoilCountLine;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDDeliveryPoint;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.delivery.IPDPackingNoteLinePerDelScheme;
import obvatia.dal.delivery.IPDRoute;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDEmployee;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDProductFinishingMethod;
import obvatia.dal.product.IPDProductSize;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSFileUtils;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.FileEncodingWriter;
import obvatia.util.HelperTools;
import obvatia.util.InternalImage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Time;
import java.text.Collator;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Importing PDS files from handhelds.
 */
@Service
@Scope("prototype")
public class PDSImportScheduledProcess implements MethodObject {
	private Session session = ServerSessionMgr.getCurrentSession();
	private Plant plant;
	private PlantProcess plantProcess;
	private static ABSResourceBundle res;

	private static final String CRLF = "\r\n";
	private static final String TAB = "\t";
	private static final String DOUBLETAB = TAB + TAB;
	private static final String SPACE = " ";
	private static final String LOG_FILENAME = "ImportPDS";
	private static final String LINES = "--------------------------------------------------------------------";

	/** Codes for file lines. */
	private static final String TRIP_RECORD = "TRIP";
	private static final String RCHDR_RECORD = "RCHDR";
	private static final String RCPOS_RECORD = "RCPOS";
	private static final String RCUNP_RECORD = "RCUNP";

	private Charset utf8Charset;

	/**
	 * These SimpleDateFormats are not changed in our code, so they can be final.
	 */
	private final SimpleDateFormat dtFormat = new SimpleDateFormat("yyMMddHHmmSS");
	private final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	private final SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
	private final SimpleDateFormat dfForField = new SimpleDateFormat("yyyyMMdd");
	private final SimpleDateFormat fieldTimeFormat = new SimpleDateFormat("HHmmss");

	/**
	 * Different Persistance Delegates.
	 */
	private IPDRouteControl pdRouteControl;
	private IPDEmployee pdEmployee;
	private IPDStop pdStop;
	private IPDPackingNote pdPackingNote;
	private IPDPackingNoteLine pdPackingNoteLine;
	private IPDPackingNoteLinePerDelScheme pdPackingNoteLinePerDelScheme;
	private IPDCustomer pdCustomer;
	private IPDProduct pdProduct;
	private IPDProductListPerCustomer pdProductListPerCustomer;

	private IPDSoilCount pdSoilCount;

	private IPDSoilCountLine pdSoilCountLine;

	private IPDProductSize pdProductSize;
	private IPDProductFinishingMethod pdProductFinishingMethod;
	private IPDDistributionPoint pdDistributionPoint;
	private IPDDeliveryPoint pdDeliveryPoint;
	private IPDBusinessUnit pdBusinessUnit;
	private IPDRoute pdRoute;
	private IPDPlant pdPlant;

	/**
	 * Routenumber en tijdstip van driving date, afgeleid uit de naam van het
	 * geïmporteerde bestand.
	 */
	private long routeNumberFromFileName;
	private Date dateTimeFromFileName;

	private File[] bmpToProcess;
	/**
	 * Parallel to bmpToProcess. It marks the signatures to move with the current file.
	 */
	private boolean[] haveToMove;

	/**
	 * State of the line being processed.
	 */
	private int crtLine;
	private String fieldIdentifier;

	private Collator myCollator;
	private ArrayList pnDontProcess;
	/**
	 * Keyed per packing note line, then per delivery scheme. Filled in processProductLine and
	 * emptied in updatesForRouteControl.
	 */
	private HashMap allReturnedQtys;

	/**
	 * RouteControl en velden hiervan
	 */
	private RouteControl routeControl;
	private long routeID = -1;
	private long routeControlID = -1;
	private long driverNumber = -1;
	private java.sql.Date drivingDate = null;
	private double startMilage = 0;
	private double endMilage = 0;

	/**
	 * PackingNote en velden hiervan
	 */
	private PackingNote deliveryNote;
	private long deliveryNoteNumber;

	/**
	 * Stop en velden hiervan
	 */
	private long stopRouteControlID;
	private int stopNumber;
	private String reasonNoService;
	private Time timeArrival;
	private Time timeDeparture;
	private String gpsTime;
	private String gpsWidth;
	private String gpsLength;
	private String nameOfCustomer;

	private boolean logEnabled;

	private long pnlID, delSchemeID;

	private String productCode;
	private int delQty, pickUpQty, sumDeliveredQty;
	private long prevPnlID;
	private boolean haveToUpdate;
	private int soilCount;

	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * initialize the runner :-)
	 */
	public void initialize(PlantProcess pl, boolean logEnabled) {
		// Must be called before importPDS. res is static, so it is shared by all instances.
		this.plant = pl.getPlant();
		this.plantProcess = pl;
		allReturnedQtys = new HashMap();
		this.logEnabled = logEnabled;

		res = ABSResourceBundle.getBundle("ImportPDS_Res");

		String charsetName = ABSStringUtils.getCharsetForSystemSetting(7);

		utf8Charset = Charset.forName(charsetName);

		myCollator = Collator.getInstance(new Locale("en", "US"));
	}

	// method to check if a folder exists, if not then create it
	private void checkFolder(String folderName, FileWriter logProcessing) throws ServerArchipelException {
		HelperTools.makeFolder(folderName);

		try {
			ABSFileUtils.checkFolderExists(folderName);
		} catch (FileNotFoundException fnfe) {
			showMessage(logProcessing, res.getString("msgErrCreatingDir") + " " + folderName);
			closeLog(logProcessing);
			throw new ServerArchipelException(res.getString("msgErrCreatingDir") + " " + folderName);
		}
	}

	private void printTimeMsg(FileWriter logProcessing, String mess) {
		String hlp = sdf.format(ABSCalendar.getInstance().getTime());
		showMessage(logProcessing, mess + " " + hlp);
	}

	private String getExtensionFromFileName(String fileName) {
		String ext = "";

		// Returns "" for names without a dot, names starting with a dot, or names ending with one.
		// For example, "a.bmp" gives "BMP".
		int i = fileName.lastIndexOf('.');

		if (i > 0 && i < fileName.length() - 1) {
			ext = fileName.substring(i + 1).toUpperCase();
		}

		return ext;
	}

	private void moveSignatures(File dir, FileWriter log) {
		for (int i = 0; i < bmpToProcess.length; i++) {
			if (haveToMove[i]) {

				File dest = new File(dir, bmpToProcess[i].getName());

				try {
					if (dest.exists()) {
						// An existing target is deleted first, because renameTo may fail when the
						// destination exists.
						Files.delete(dest.toPath());
					}
				} catch (IOException ex) {
					showMessage(log, ex.getMessage());
				}

				if (!bmpToProcess[i].renameTo(dest)) {
					showMessage(log, res.getString("msgFailRename"));
				}

				haveToMove[i] = false;
			}
		}
	}

	/**
	 * @param routeNumberFromFileName
	 * @return the processed route if it is a route of a plant processed by this
	 *         Server, else null
	 */
	private RouteControl isRouteControlFromThisPlant(long routeNumberFromFileName) {
		// Side effect: this sets the routeControl field. processRoute replaces it later.
		routeControl = new RouteControl(routeNumberFromFileName);

		try {
			pdRouteControl.loadInfo(routeControl);
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "");

			// If the route control cannot be loaded, the plant is unknown and the file is still
			// imported.
			return routeControl;

		}
		// Without a PlantProcess the plant cannot be checked, so the import
		// is allowed.
		if (routeControl.getPlant() != null && plantProcess != null)
			if (routeControl.getPlant().getID() != plantProcess.getPlant().getID())
				return null;

		return routeControl;

	}

	/**
	 * Import the PDS files.
	 * 
	 * @title Import internal pds
	 * @category PlantImportOutbound
	 */
	public void importPDS() throws ServerArchipelException {
		FileWriter log = null;

		String folderImportedOk = "Done";
		String folderImportedError = "Error";

		File dirOk = null;
		File dirErr = null;

		pnDontProcess = new ArrayList();

		StraightEvenReturnProcessing straightEvenReturnProcessing = Main.getBean(StraightEvenReturnProcessing.class);
		try {
			log = createFileEncodingLog(log);

			if (logEnabled)
				showMessage(log, "Extra logging enabled.");

			String dirPath = "";

			// Get the IMPORT folder.
			dirPath = createImportDirectoryPath();

			// A missing or blank setting stops the run before any file is touched.
			if (dirPath == null || "".equals(dirPath.trim()))
				throw new ServerArchipelException(res.getString("msgNoExpDirectory"));

			// Check if import-directory exists.
			checkFolder(dirPath, log);

			String dirPathOk = dirPath + File.separator + folderImportedOk;
			String dirPathError = dirPath + File.separator + folderImportedError;

			// Check if complete dirlocation exists.
			checkFolder(dirPathOk, log);
			checkFolder(dirPathError, log);

			dirOk = new File(dirPathOk);
			dirErr = new File(dirPathError);

			File folderWithImports = new File(dirPath);

			// Get all BMP files
			bmpToProcess = folderWithImports.listFiles(pathname -> {
				String fileName = pathname.getName().toLowerCase();

				String ext = getExtensionFromFileName(fileName);

				int pos = fileName.indexOf('-');

				boolean startWithNumber = (pos > 0);

				if (startWithNumber)
					try {
						Long.parseLong(fileName.substring(0, pos));
					} catch (NumberFormatException ex1) {
						startWithNumber = false;
					}

				// A signature name is a note number, a dash, and more characters, 27 in total,
				// with a BMP extension.
				return (pathname.isFile() && startWithNumber && (fileName.length() == 27) && "BMP".equals(ext));
			});
			// getImagePosForNoteNumber does a binary search on this order. Name order equals
			// numeric order only while the number prefixes have the same number of digits.
			Arrays.sort(bmpToProcess);
			haveToMove = new boolean[bmpToProcess.length];
			for (int i = 0; i < haveToMove.length; i++)
				haveToMove[i] = false;

			// Get req. data folder
			File[] filesToProcess = folderWithImports.listFiles(pathname -> {
				String fileName = pathname.getName().toLowerCase();

				// A data file name is the route control number, a dash, and a 12-character
				// date-time in dtFormat. A length of 23 leaves 10 characters for the number. Names
				// with a dot, such as processed ".ABS" files, are excluded.
				return (pathname.isFile() && (!fileName.contains(".")) && fileName.contains("-")
						&& (fileName.length() == 23));
			});
			// Files are processed in name order, that is, per number and then by time.
			Arrays.sort(filesToProcess);

			showMessage(log, res.getString("msgTitle"));
			printTimeMsg(log, res.getString("msgStartDateTime"));
			showMessage(log, "");

			if (filesToProcess == null || filesToProcess.length <= 0) {
				showMessage(log, res.getString("msgNoFilesToImport"));
			} else {
				for (int k = 0; k < filesToProcess.length; k++) {
					StringTokenizer tokenizer = new StringTokenizer(filesToProcess[k].getName(), "-", false);

					routeNumberFromFileName = Long.parseLong(tokenizer.nextToken());
					dateTimeFromFileName = dtFormat.parse(tokenizer.nextToken(), new ParsePosition(0));

					RouteControl rc = isRouteControlFromThisPlant(routeNumberFromFileName);

					// Null means the route control belongs to another plant. The file is left in
					// place untouched.
					if (rc != null) {
						if (filesToProcess[k].canWrite() || filesToProcess[k].canRead()) {
							boolean success;

							success = checkIfFileIsAccessible(filesToProcess, k);

							// Only call subrutine that USES TRANSACTION when no
							// issue with files are found
							if (success) {
								showMessage(log, res.getString("msgImportFile") + " " + filesToProcess[k].getName());

								// Each file is handled in its own transaction (REQUIRES_NEW with
								// commit), so a failing file does not undo files imported earlier
								// in this loop.
								runThroughProxy(this).updatePocketPCStatus(log, dirOk, dirErr,
										straightEvenReturnProcessing, filesToProcess, k, rc);

								showMessage(log, "");
							}
						}
					}
				}
			}
		} catch (ServerArchipelException ex) {

			// Any changes made before this ServerArchipelException are rolled back.
			Transaction.rollback();

			showMessage(log, ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
		} finally {
			try {
				showMessage(log, "");
				printTimeMsg(log, res.getString("msgEndDateTime"));
				closeLog(log);
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}
	}

	/**
	 * Checks whether the file can be renamed, i.e. is not in use.
	 * 
	 * @param filesToProcess
	 * @param k
	 * @return false if the file could not be accessed
	 */
	private boolean checkIfFileIsAccessible(File[] filesToProcess, int k) {
		// The rename to ".ABS" and back fails while another process holds the file. An old ".ABS"
		// file is removed first so the rename can succeed. If only the rename back fails, the file
		// stays under the ".ABS" name, which the no-dot filter no longer lists.
		File newF = new File(filesToProcess[k].getPath() + ".ABS");

		boolean success = false;

		try {
			if (newF.exists())
				Files.delete(newF.toPath());

			if (filesToProcess[k].renameTo(newF)) {
				success = newF.renameTo(filesToProcess[k]);
			}
		} catch (SecurityException | IOException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			success = false;
		}
		return success;
	}

	public String createImportDirectoryPath() {
		String dirPath;
		try {
			dirPath = systemSettingsAndModulesMgr.getStringSettingValue(plant, "IMPDIRPDS");
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " " + "IMPDIRPDS");
			dirPath = null;
		}
		return dirPath;
	}

	public FileWriter createFileEncodingLog(FileWriter log) {
		try {
			log = new FileEncodingWriter(createLogFile(LOG_FILENAME));
		} catch (Exception fe) {
			ExceptionHandlerServer.handleWithLogOnly(fe, "");
		}
		return log;
	}

	/**
	 * @param log
	 * @param dirOk
	 * @param dirErr
	 * @param straightEvenReturnProcessing
	 * @param filesToProcess
	 * @param k
	 * @param rc
	 * @throws ServerArchipelException
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void updatePocketPCStatus(FileWriter log, File dirOk, File dirErr,
			StraightEvenReturnProcessing straightEvenReturnProcessing, File[] filesToProcess, int k, RouteControl rc)
			throws ServerArchipelException {
		if (displayRouteInformation(log)
				&& processImportFile(log, filesToProcess[k], straightEvenReturnProcessing))
		{
			// Signatures are moved before the data file. moveSignatures clears the flags, so only
			// BMPs matched by this file move with it. Unmatched BMPs stay for a later run.
			moveSignatures(dirOk, log);
			moveFileToDirectory(log, filesToProcess[k], dirOk);

			// The pocket PC status is set only after a successful import.
			pdRouteControl.updateColumn("routecontrol", "pocketpcstatus", rc.getID(),
					Integer.valueOf(2));
		} else {
			moveSignatures(dirErr, log);
			moveFileToDirectory(log, filesToProcess[k], dirErr);
		}
	}

	private void moveFileToDirectory(FileWriter log, File fileToProcess, File directory) {
		// The ".ABS" suffix adds a dot, so the moved file no longer matches the data-file filter.
		File newF = new File(directory, fileToProcess.getName() + ".ABS");
		try {
			if (!fileToProcess.renameTo(newF)) {
				showMessage(log, res.getString("msgFailRename"));
			}
		} catch (SecurityException ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
		}
	}

	// Write route information to the log
	private boolean displayRouteInformation(FileWriter log) {
		Route route = null;

		try {
			// The number from the file name is used as a routecontrol_id, and the route id is
			// looked up through it.
			routeID = HelperService.getIDByCode("routecontrol", "routecontrol_id", "route_id",
					Long.valueOf(routeNumberFromFileName));
			route = new Route(routeID);
			pdRoute.loadInfo(route);
			pdPlant.loadInfo(route.getPlant());
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			showMessage(log, res.getString("msgRouteNumberNotFound"));
			return false;
		}

		DescriptionObject descObj = route.getPlant().getDescription(session.getCurrentLanguage());

		showMessage(log, res.getString("msgRoute") + " " + route.getRouteNumber() + " "
				+ res.getString("msgDrivingDate") + " " + df.format(dateTimeFromFileName));

		showMessage(log, res.getString("msgPlant") + route.getPlant().getCode() + " "
				+ (descObj != null ? descObj.getDescription() : ""));
		showMessage(log, "");

		showMessage(log,
				res.getString("msgRow") + TAB + res.getString("msgIdentifier") + TAB + res.getString("msgDeliveryNoteNo")
						+ TAB + res.getString("msgRemark") + TAB);
		showMessage(log, LINES);
		return true;
	}

	/**
	 * This routine processes the line with the 'TRIP' identifier in front.
	 */
	private String processRoute(String[] fields) throws Exception {
		if (!myCollator.equals(fields[0], TRIP_RECORD)) {
			return res.getString("msgNotTRIPRec");
		}

		// Only six fields + 1.
		if (fields.length - 1 != 6) {
			return res.getString("msgLineNotOk");
		}

		try {
			/** Format and content check. */
			routeControlID = longField(fields[1], 10);
			driverNumber = longField(fields[2], 8);
			drivingDate = dateField(fields[3]);
			startMilage = doubleField(fields[4], 6);
			endMilage = doubleField(fields[5], 6);
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
			return res.getString("msgFormatError") + SPACE + ex.getMessage();
		}

		/** Haal routecontrol op */
		routeControl = new RouteControl(routeControlID);

		try {
			pdRouteControl.loadInfo(routeControl);
			pdRoute.loadInfo(routeControl.getRoute());
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
			return res.getString("msgRouteNotFound");
		}

		// The driver number is only taken over if it is a known employee of
		// the plant.
		boolean existsDriver = pdEmployee.existsEmployeeForNumberAndPlant(driverNumber,
				routeControl.getPlant().getID());
		// An unknown driver number is ignored, and the existing driver is kept.
		if (existsDriver)
			routeControl.getDriver().setEmployeeNumber(driverNumber);

		// Stel waarden in OBJECT in en sla OP.
		routeControl.setDrivingDate(drivingDate);
		routeControl.setStartMileage(startMilage);
		routeControl.setEndMileage(endMilage);

		// Return on the same day when the return time is not before the start
		// time, otherwise on the next day.
		if ((routeControl.getReturnTime() != null) && (ABSDateUtils.compareTimes(routeControl.getStartTime(),
				routeControl.getReturnTime()) <= 0)) { // also when equal
			routeControl.setReturnDate(drivingDate);
		} else {
			routeControl.setReturnDate(ABSDateUtils.getDatePlusDays(routeControl.getDrivingDate(), 1));
		}

		try {
			pdRouteControl.store(routeControl);
		} catch (UniqueConstrainedException e) {
			return (e.getMessage() + " Route_number : " + routeControl.getRoute().getID() + "Date : "
					+ routeControl.getDrivingDate() + "SystemUser : " + session.getSysUserProfile().getID() + "\n"
					+ e.getOriginalMessage());
		} catch (Exception ex) {
			return ex.getMessage();
		}

		return null;
	}

	/**
	 * Rounds half up to whole minutes. For example, 10:15:30 becomes 10:16:00 and 10:15:29 becomes
	 * 10:15:00.
	 */
	private Time roundToMinutes(Time source) {
		if (source == null)
			return null;

		Calendar cal = ABSCalendar.getInstance();

		cal.setTime(source);

		int sec = cal.get(Calendar.SECOND);

		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		if (sec >= 30)
			cal.add(Calendar.MINUTE, 1);

		return new Time(cal.getTimeInMillis());
	}

	private InternalImage getImageFromFile(int currentBmpNo) throws Exception {

		File file = new File(bmpToProcess[currentBmpNo].getPath());
		FileInputStream fis = null;
		InternalImage image = null;

		try {
			fis = new FileInputStream(file);

			// Buffer with length equal to that of file.
			byte[] buff = new byte[(int) file.length()];

			fis.read(buff);

			image = new InternalImage();

			image.setInternalImageSize(buff.length);
			image.setInternalImageData(buff);
		}

		finally {
			fis.close();
		}

		return image;
	}

	/**
	 * 
	 * Binary search for the signature in the sorted file list.
	 *
	 * return index - where is signature or -1
	 * 
	 * @param noteNumber
	 */
	private int getImagePosForNoteNumber(long noteNumber) {
		int start = 0, end = bmpToProcess.length - 1, position = -1, mid;
		String fileName;
		long currentBmpNoteNumber = -1;

		while ((start <= end) && (position == -1)) {
			mid = (start + ((end - start) / 2));

			fileName = bmpToProcess[mid].getName();

			currentBmpNoteNumber = Long.parseLong(fileName.substring(0, fileName.indexOf('-')));

			if (noteNumber < currentBmpNoteNumber)
				end = mid - 1;
			else if (noteNumber > currentBmpNoteNumber)
				start = mid + 1;
			else
				position = mid;
		}

		return position;
	}

	/**
	 * This routine processes the line with the 'RCHDR' identifier in front.
	 */
	private String processStopLine(FileWriter log, String[] fields) throws Exception {
		// Only an upper bound is checked here. At least 12 fields are needed, because fields[11]
		// is read. A shorter line throws an index exception, and the per-line catch in
		// processImportFile counts it as an error.
		if (fields.length - 1 > 14) {
			return res.getString("msgLineNotOk");
		}

		// Reset before any check can fail, so that RCPOS and RCUNP lines after a rejected RCHDR
		// line are skipped instead of being booked on the previous note.
		deliveryNote = null;

		try {
			/** Format and content check. */
			deliveryNoteNumber = longField(fields[1], 16);
			stopRouteControlID = longField(fields[2], 10);
			stopNumber = intField(fields[3], 4);
			reasonNoService = stringField(fields[5], 1);
			timeArrival = timeField(fields[6]);
			timeDeparture = timeField(fields[7]);
			gpsTime = stringField(fields[8], 12);
			gpsWidth = stringField(fields[9], 12);
			gpsLength = stringField(fields[10], 12);
			nameOfCustomer = stringField(fields[11], 30);
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
			return res.getString("msgFormatError") + SPACE + ex.getMessage();
		}

		// The BMP is flagged before the note is looked up. It therefore moves together with the
		// data file to Done or Error even when this line is rejected.
		int idxBmpFile = getImagePosForNoteNumber(deliveryNoteNumber);
		if (idxBmpFile > -1)
			haveToMove[idxBmpFile] = true;

		long reasonCodeID = -1;
		Stop stop = null;

		/** Haal deliverynote op */

		long delivNoteID = -1;
		try {
			delivNoteID = HelperService.getIDByCode("packingnote", "notenumber", "packingnote_id",
					Long.valueOf(deliveryNoteNumber));
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			return res.getString("msgNoteNotFound");
		}

		/** Controleer routecontrolnummer. */
		if (stopRouteControlID != routeControlID) {
			return res.getString("msgRouteControlDif");
		}

		deliveryNote = new PackingNote(delivNoteID);
		pdPackingNote.loadInfo(deliveryNote);
		pdDistributionPoint.loadInfo(deliveryNote.getDistributionPoint());
		pdDeliveryPoint.loadInfo(deliveryNote.getDistributionPoint().getDeliveryPoint());

		// stopnumber changed?
		boolean stopNumberChanged = deliveryNote.getStopNumber() != stopNumber;

		if (stopNumberChanged)
			showMessage(log, res.getString("msgStopNumber") + SPACE + deliveryNote.getStopNumber() + SPACE
					+ res.getString("msgWasChangedInto") + SPACE + stopNumber + SPACE + res.getString("msgOriginalChanged"));

		/**
		 * Update the stop of the packing note, if it has one.
		 */
		if (deliveryNote.getStop() != null) {

			reasonCodeID = -1;
			if (reasonNoService != null && reasonNoService.length() > 0) {
				try {
					reasonCodeID = HelperService.getIDByCode("reasoncode", "code", "reasoncode_id", reasonNoService);
					showMessage(log, res.getString("msgReasonCode") + SPACE + reasonNoService);
				} catch (Exception e) {
					reasonCodeID = -1;
					showErrorInLog(log, res.getString("msgReasonNotFound"));
				}
			}

			/** Read all about this stop */
			stop = new Stop(deliveryNote.getStop().getID());
			pdStop.loadInfo(stop);

			stop.setArrivalTime(roundToMinutes(timeArrival));
			stop.setDepartureTime(roundToMinutes(timeDeparture));

			// A stop with a no-service reason code is remembered so that its
			// packing note is not processed.
			if (reasonCodeID > 0) {
				stop.setReasonCode(new ReasonCode(reasonCodeID));
				pnDontProcess.add(deliveryNote);
			}

			pdStop.store(stop);

			pdCustomer.loadInfo(stop.getCustomer());

			DeliverySignature delivSig = new DeliverySignature();

			delivSig.setStop(stop);

			// GPS-wegschrijven
			delivSig.setGpsTime(gpsTime);
			delivSig.setGpsWidth(gpsWidth);
			delivSig.setGpsLength(gpsLength);

			// Naam op "Te Betalen" Scherm
			delivSig.setPersonIdentification(nameOfCustomer);

			// Handtekening wegschrijven
			if (stop.getCustomer().isSignatureRequired()) {
				// Controle on empty signature name
				if (nameOfCustomer == null || myCollator.equals(nameOfCustomer.trim(), ""))
					showErrorInLog(log, res.getString("msgNoSignatureName"));

				if (idxBmpFile > -1) {
					delivSig.setSignature(getImageFromFile(idxBmpFile));
				} else
					showErrorInLog(log, res.getString("msgNoSignature"));
			}

			pdStop.createStopSignature(delivSig);
		}

		return null;
	}

	/**
	 * Delivered quantities of consecutive RCPOS lines for the same packing note line are summed.
	 * The sum is written to deliveredamount only when a different pnlID arrives, or when -1 is
	 * passed after the last line. For example, pnl 5 qty 3, then pnl 5 qty 2, then pnl 7 writes 5
	 * to pnl 5. This only works if the lines of one pnl are adjacent in the file. A later separate
	 * group for the same pnl starts again from 0 and overwrites the earlier total.
	 */
	private void checkPnlIdAndUpdate(long pnlID) throws Exception {
		try {
			if (pnlID != prevPnlID) {
				if (haveToUpdate && prevPnlID != -1)
					pdPackingNoteLine.updateColumn("packingnoteline", "deliveredamount", prevPnlID,
							Integer.valueOf(sumDeliveredQty));

				prevPnlID = pnlID;

				sumDeliveredQty = 0;
				haveToUpdate = false;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * This routine processes the line with the 'RCPOS' identifier in front.
	 */
	private String processProductLine(FileWriter log, String[] fields) throws Exception {
		if (fields.length - 1 != 9)
		{
			return res.getString("msgLineNotOk");
		}

		try {
			/** Format and content check. */
			deliveryNoteNumber = longField(fields[1], 16);

			// Packing note line id, optionally followed by the delivery scheme id.
			String pnlAndScheme = stringField(fields[2], 18);

			// A value longer than 10 characters must be exactly 18 characters: 10 for the pnl id
			// and 8 for the delivery scheme id. For example, "000000012300000045" gives pnl 123
			// and scheme 45. Lengths 11 to 17 make substring throw, and the catch reports this as
			// a format error. A value of 10 characters or fewer is only a pnl id, and the scheme
			// is -1.
			if (pnlAndScheme.length() > 10) {
				pnlID = longField(pnlAndScheme.substring(0, 10), 10);

				delSchemeID = longField(pnlAndScheme.substring(10, 18), 8);
			} else {
				pnlID = longField(pnlAndScheme.substring(0, pnlAndScheme.length()), 10);
				delSchemeID = -1;
			}

			productCode = stringField(fields[3], 18);
			delQty = intField(fields[4], 5);
			pickUpQty = intField(fields[5], 5);
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
			return res.getString("msgFormatError") + SPACE + ex.getMessage();
		}

		/** Controleer of er een lijn voor dit stoptijdstip bestaat. */
		if (deliveryNote == null) {
			return res.getString("msgSkipping");
		}

		/** Haal deliverynote op */
		try {
			// Only checks that the note exists. The id itself is not used.
			HelperService.getIDByCode("packingnote", "notenumber", "packingnote_id", Long.valueOf(deliveryNoteNumber));
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			return res.getString("msgNoteNotFound");
		}

		/** Controleer bestelbonnummer van expeditie met dat van de stop */
		if (deliveryNoteNumber != deliveryNote.getNoteNumber())
			return res.getString("msgNoteDiffers");

		// This must run before the line is loaded, so the previous pnl total is written even if
		// this line is rejected afterwards.
		checkPnlIdAndUpdate(pnlID);// check if we have a new pln and finish
									// the last one

		PackingNoteLine pnl = new PackingNoteLine(pnlID);
		try {
			pdPackingNoteLine.load(pnl);
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			return res.getString("msgPNLNotFound");
		}

		/**
		 * Controleer pakbonnummer van expeditie met dat van pakbon van lijn
		 */
		if (deliveryNote.getID() != pnl.getPackingNote().getID())
			return res.getString("msgPNLDiffers");

		PackingNoteLinePerDelScheme pnlds = null;

		// CustomDescription en SizeDefinition nakijken
		ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(
				deliveryNote.getDeliveryDate(), deliveryNote.getDistributionPoint().getDeliveryPoint().getCustomer()
						.getID(),
				pnl.getProduct().getID(), pnl.getSizeDefinition().getID(), pnl.getFinishingMethod().getID(), -1, true,
				true);

		// Als er een reden voor geen service was dan dient er hier niets
		// ondernomen te worden !
		if ((reasonNoService == null || reasonNoService.length() <= 0)) {

			// Alleen als er een product is met SER wordt de geleverde
			// hoeveelheid op de correcte pnl/pnlds bijgehouden
			if (plpc != null && plpc.isStraightEvenExchange()) {
				if (delSchemeID != -1) {
					pnlds = new PackingNoteLinePerDelScheme();
					pnlds.setPackingNoteLine(pnl);
					pnlds.setDeliveryScheme(new DeliveryScheme(delSchemeID));

					try {
						pdPackingNoteLinePerDelScheme.load(pnlds);
					} catch (Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, "");
						return res.getString("msgPNLDSNotFound");
					}

					pnlds.setDeliveredQty(delQty);
					pdPackingNoteLinePerDelScheme.store(pnlds);

				} else {
					pnl.setDeliveredAmountNoPickup(pnl.getDeliveredAmountNoPickup() + delQty);
					pdPackingNoteLine.updateColumn("packingnoteline", "deliveredamountnopickup", pnlID,
							Integer.valueOf(pnl.getDeliveredAmountNoPickup()));
				}

				sumDeliveredQty += delQty;
				haveToUpdate = true;
			} else
				// normale delivered qty wordt geupdate
				pdPackingNoteLine.updateColumn("packingnoteline", "deliveredamount", pnlID,
						Integer.valueOf(delQty));
		}

		if (logEnabled)
			showMessage(log, TAB + "PN=" + deliveryNoteNumber + " pnlID=" + pnlID + " dsID=" + delSchemeID + " dQty="
					+ delQty + " pQty=" + pickUpQty + " dt=" + deliveryNote.getDeliveryDate() + " cuID="
					+ deliveryNote.getDistributionPoint().getDeliveryPoint().getCustomer().getID() + " prID="
					+ pnl.getProduct().getID() + " szID=" + pnl.getSizeDefinition().getID() + " fmID="
					+ pnl.getFinishingMethod().getID() + " plpcID="
					+ (plpc != null ? Long.valueOf(plpc.getID()) : "-1") + " plpcSER="
					+ (plpc != null ? Boolean.valueOf(plpc.isStraightEvenExchange()) : "."));

		// Without a product-list entry, neither a soil count line nor a returned quantity is
		// recorded for this line.
		if (plpc != null) {
			// Indien het geen SER-product is updaten we automatisch de
			// structuur voor de SoilCount
			if (!plpc.isStraightEvenExchange()) {
				SoilCount sc = new SoilCount();

				sc.setProcessBusinessUnit(deliveryNote.getProcessBU());
				sc.setDistributionPoint(deliveryNote.getDistributionPoint());
				// The soil count date here is the driving date from the TRIP line. RCUNP lines use
				// the delivery date of the note instead.
				sc.setCountDate(routeControl.getDrivingDate());

				long scID = pdSoilCount.getUnique(sc);

				if (scID <= 0)
					pdSoilCount.create(sc);
				else {
					sc.setID(scID);
					pdSoilCount.load(sc);
				}

				SoilCountLine scl = new SoilCountLine();

				scl.setSoilCount(sc);
				scl.setProduct(pnl.getProduct());
				scl.setSizeDefinition(pnl.getSizeDefinition());
				scl.setFinishingMethod(pnl.getFinishingMethod());
				scl.setUnrelatedLoan(false);
				scl.setCountKeyPad(pickUpQty);
				scl.setDelayedEvenExchange(plpc.getDelayedEvenExchange());

				scID = pdSoilCountLine.getUnique(scl);

				if (scID <= 0) {
					pdSoilCountLine.create(scl);
					scl.setCounted(pickUpQty);
				} else {
					scl.setID(scID);
					pdSoilCountLine.loadInfo(scl);
					// A stored keypad count of -999 is treated as no count yet. For example, 4
					// stored plus a pick-up of 3 gives 7, while -999 stored plus 3 gives 3.
					scl.setCountKeyPad(
							(scl.getCountKeyPad() != -999 ? scl.getCountKeyPad() : 0) + pickUpQty);
					scl.setCounted(pickUpQty);
					scl.setDelayedEvenExchange(plpc.getDelayedEvenExchange());

					pdSoilCountLine.store(scl);
				}

				scl.setAbused(scl.getCountAbused());

				if (sc.getAllSoilLines() == null)
					sc.setAllSoilLines(new ArrayList());

				int idx = sc.getAllSoilLines().indexOf(scl);

				if (idx >= 0)
					sc.getAllSoilLines().remove(idx);

				sc.getAllSoilLines().add(scl);
			} else {
				// Voeg de gelezen waarden toe aan map !
				Long key1 = Long.valueOf(pnlID);
				Long key2 = Long.valueOf(delSchemeID);

				if (allReturnedQtys.get(key1) == null)
					allReturnedQtys.put(key1, new HashMap());

				((HashMap) allReturnedQtys.get(key1)).put(key2, Integer.valueOf(pickUpQty));
			}
		}

		return null;
	}

	/**
	 * This routine processes the line with the 'RCUNP' identifier in front.
	 */
	private String processSpecialLine(String[] fields) throws Exception {

		if (fields.length - 1 != 8)
		{
			return res.getString("msgLineNotOk");
		}

		try {
			// Here the note number is limited to 10 characters, while RCHDR and RCPOS allow 16.
			deliveryNoteNumber = longField(fields[1], 10);

			productCode = stringField(fields[3], 20);
			delQty = intField(fields[4], 3);

			soilCount = intField(fields[5], 3);
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
			return res.getString("msgFormatError") + SPACE + ex.getMessage();
		}

		/** if deliveryNote is null --> ignore */
		if (deliveryNote == null) {
			// An empty string is not null, so the caller counts this skipped line as an error,
			// with a blank message.
			return "";
		}

		if (deliveryNoteNumber != deliveryNote.getNoteNumber())
			return res.getString("msgNoteDiffers");

		long prodID = -1;
		Product prod = null;

		try {
			prodID = HelperService.getIDByCode("product", "code", "product_id", productCode);

			prod = new Product(prodID);
			pdProduct.loadInfo(prod);
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			return res.getString("msgProductNotFound");
		}

		if (!prod.isActive())
			return res.getString("msgProdInactive");

		// alleen een aantal soorten van producten mogen in de soil count
		// worden opgenomen
		if (soilCount > 0 && (prod.getTypeOfMerchandise() != 1 && prod.getTypeOfMerchandise() != 2))
			return res.getString("msgMerchandize");

		ProductListPerCustomer plpc = null;

		plpc = pdProductListPerCustomer.getProductListPerCustomer(deliveryNote.getDeliveryDate(),
				deliveryNote.getDistributionPoint().getDeliveryPoint().getCustomer().getID(), prod.getID(), -1L,
				-1L, -1, true, false);
		SizeDefinition size = null;
		FinishingMethod finMethod = null;

		// Without a product-list entry, the first size for the special size id and the first
		// finishing method of the product are used.
		if (plpc == null) {
			long sizeStarID = pdProductListPerCustomer.getSpecialSizeID();

			size = pdProductSize.getFirstSize(prodID, sizeStarID);
			finMethod = pdProductFinishingMethod.getFirstFinMethod(prodID);
		} else {
			size = plpc.getSizeDefinition();
			finMethod = plpc.getFinishingMethod();
		}

		/** Voeg een lijn toe aan pakbon */
		long packingNoteLineID = pdPackingNoteLine.getPackingNoteLine(deliveryNote.getID(), prod.getID(),
				size.getID(), finMethod.getID());

		// Unknown combination: a new line is created with price 0 and origin 1. Otherwise the
		// quantity is added to the delivered amount of the existing line.
		if (packingNoteLineID <= 0) {
			PackingNoteLine pnl = new PackingNoteLine();

			pnl.setProduct(prod);
			pnl.setPackingSequence(prod.getPackingSequence());
			pnl.setFinishingMethod(finMethod);
			pnl.setDeliveredAmount(delQty);
			pnl.setPrice(0.0);
			pnl.setPackingNote(deliveryNote);
			pnl.setSizeDefinition(size);
			pnl.setCustomDesc(plpc == null ? null : plpc.getCustomDescription());
			pnl.setCustomCode(plpc == null ? null : plpc.getCustomCode());
			pnl.setOrigin(1);

			pdPackingNoteLine.create(pnl);
		} else {
			PackingNoteLine pnl = new PackingNoteLine(packingNoteLineID);

			pdPackingNoteLine.loadInfo(pnl);

			pnl.setDeliveredAmount(pnl.getDeliveredAmount() + delQty);

			pdPackingNoteLine.store(pnl);
		}

		// Indien er een soil count werd ingelezen maken we hier ook direct
		// een juiste soilcountline (een bestaande of een nieuwe rij).
		if (soilCount > 0) {
			SoilCount sc = new SoilCount();

			sc.setProcessBusinessUnit(deliveryNote.getProcessBU());
			sc.setDistributionPoint(deliveryNote.getDistributionPoint());
			sc.setCountDate(deliveryNote.getDeliveryDate());

			long soilCountIdIfExists = pdSoilCount.getUnique(sc);
			if (soilCountIdIfExists <= 0)
				pdSoilCount.create(sc);
			else {
				sc.setID(soilCountIdIfExists);
				pdSoilCount.load(sc);
			}

			SoilCountLine scl = new SoilCountLine();

			scl.setSoilCount(sc);
			scl.setProduct(prod);
			scl.setSizeDefinition(size);
			scl.setFinishingMethod(finMethod);

			scl.setCountKeyPad(soilCount);
			scl.setDelayedEvenExchange(plpc == null ? 0 : plpc.getDelayedEvenExchange());
			scl.setUnrelatedLoan(false);

			long sclID = pdSoilCountLine.getUnique(scl);

			if (sclID <= 0) {
				pdSoilCountLine.create(scl);
				scl.setCounted(soilCount);
			} else {
				scl.setID(sclID);
				pdSoilCountLine.loadInfo(scl);

				scl.setCountKeyPad(
						(scl.getCountKeyPad() != -999 ? scl.getCountKeyPad() : 0) + soilCount);
				scl.setCounted(soilCount);
				scl.setDelayedEvenExchange(plpc == null ? 0 : plpc.getDelayedEvenExchange());

				pdSoilCountLine.store(scl);
			}

			scl.setAbused(scl.getCountAbused());

			if (sc.getAllSoilLines() == null)
				sc.setAllSoilLines(new ArrayList());

			int idx = sc.getAllSoilLines().indexOf(scl);

			if (idx >= 0)
				sc.getAllSoilLines().remove(idx);

			sc.getAllSoilLines().add(scl);
		}
		return null;
	}

	/**
	 * After all lines are processed, the returned SER quantities collected
	 * per packing note line and delivery scheme are assigned to the
	 * deliveries and pick-ups of the route control. A quantity read without a
	 * delivery scheme is used when none was read for the scheme itself.
	 * 
	 * @param log
	 * @param straightEvenReturnProcessing
	 */
	private void updatesForRouteControl(FileWriter log, StraightEvenReturnProcessing straightEvenReturnProcessing) {

		try {
			BusinessUnit bu = pdBusinessUnit.getBusinessUnitOfRouteControl(routeControl.getID());

			straightEvenReturnProcessing.setActualBusinessUnit(bu);
			ArrayList srList;
			srList = straightEvenReturnProcessing.getAllDeliveriesAndPickUps(routeControl, -1L, -1L, false);

			DeliveryOrPickUp dpu;

			Iterator srIterator = srList.iterator();
			while (srIterator.hasNext()) {
				dpu = (DeliveryOrPickUp) srIterator.next();

				if (logEnabled)
					showMessage(log, TAB + "dpuID=" + dpu.getID() + " plpcID="
							+ (dpu.getPlpc() != null ? Long.valueOf(dpu.getPlpc().getID()) : "-1") + " plpcSER="
							+ (dpu.getPlpc() != null ? Boolean.valueOf(dpu.getPlpc().isStraightEvenExchange()) : ".")
							+ " dsID=" + (dpu.getDeliveryScheme() != null ? Long.valueOf(dpu.getDeliveryScheme().getID()) : ".")
							+ " pnlID="
							+ (dpu.getPackingNoteLine() != null ? Long.valueOf(dpu.getPackingNoteLine().getID()) : "."));

				if (dpu.getPlpc() != null && dpu.getPlpc().isStraightEvenExchange()
						&& dpu.getDeliveryScheme() != null) {
					if (dpu.getPackingNoteLine() != null) {
						// Lookup order: first the dpu's own scheme id, then the -1 entry. A
						// matched entry is removed, so it is used once. For example, with {123:
						// {45: 2, -1: 4}}, the dpu with scheme 45 gets 2, the dpu with scheme 46
						// gets 4, and a dpu with scheme 47 gets nothing.
						HashMap hm = (HashMap) allReturnedQtys.get(Long.valueOf(dpu.getPackingNoteLine().getID()));

						if (hm != null) {
							Long key2 = Long.valueOf(dpu.getDeliveryScheme().getID());
							Integer value = (Integer) hm.get(key2);

							if (value == null) {
								key2 = Long.valueOf(-1L);
								value = (Integer) hm.get(key2);
							}

							if (value != null) {
								if (logEnabled)
									showMessage(log, TAB + TAB + TAB + "dpuQtyReturned=" + dpu.getQtyReturned()
											+ " value=" + value.intValue() + "deliverySchemeIS = " + key2);

								dpu.setQtyReturned(value.intValue());

								if (dpu.getDeliveryScheme() != null)
									dpu.setDbFlagPNLPDS('U');

								// A dpu without an id (-1) is inserted. Existing ones are updated.
								if (dpu.getID() == -1L)
									dpu.setDbFlag('I');
								else
									dpu.setDbFlag('U');

								hm.remove(key2);

								if (hm.isEmpty()) // de sleutel niet meer in de
													// HashMap houden !
									allReturnedQtys.remove(Long.valueOf(dpu.getPackingNoteLine().getID()));
							}
						}
					}
				}
			}

			straightEvenReturnProcessing.updateAllDeliveriesAndPickUps(routeControl, srList, false);
			// Reset on the shared bean. It is not reset if an exception occurs above.
			straightEvenReturnProcessing.setActualBusinessUnit(null);

			// nu visit en travelminutes berekenen !
			pdStop.updateVisitAndTranvelMinutesForRC(routeControl.getID());
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
			// Rethrown so that processImportFile's catch returns false and the file goes to Error.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Process one importfile.
	 * 
	 * @param log        File
	 * @param importFile File
	 * @return boolean
	 */
	private boolean processImportFile(FileWriter log, File importFile,
			StraightEvenReturnProcessing straightEvenReturnProcessing) {
		int linesOk = 0;
		int linesError = 0;

		// Adjust the FILELINE counter.
		crtLine = 1;
		fieldIdentifier = "";

		BufferedReader bufferedReader = null;

		String errMsg = null;
		String line = null;
		String[] fields = null;

		// The instance is reused for every file of the run, so the per-file aggregation state must
		// be reset here.
		haveToUpdate = false;
		prevPnlID = -1;
		sumDeliveredQty = 0;

		pnDontProcess.clear();

		try {
			bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(importFile), utf8Charset));

			/****************************************************************/
			/* FIRST LINE : ROUTE */
			/****************************************************************/
			// Read the route line.
			line = bufferedReader.readLine();

			// Strip a leading byte order mark.
			if (line.charAt(0) == 0xFEFF)
				line = line.substring(1);

			// Appending a tab and a space keeps trailing empty fields, which String.split would
			// otherwise drop, and always adds one padding field at the end. That is why every
			// record check uses fields.length - 1. For example, "TRIP\t1\t2\t3\t4\t5" splits into
			// 7 elements, which counts as 6 fields.
			line = line + TAB + SPACE;
			// Fields from the line.
			fields = line.split(TAB);

			// Process the route.
			errMsg = processRoute(fields);
			// A bad TRIP line rejects the whole file. None of the remaining lines are read.
			if (errMsg != null) {
				showMessage(log, crtLine + TAB + fields[0] + DOUBLETAB + DOUBLETAB + errMsg);
				return false;
			}

			/****************************************************************/
			/* READ ALL REMAINING LINES */
			/****************************************************************/
			// As long as there still are lines in the file.
			while ((line = bufferedReader.readLine()) != null) {
				try {
					// Adjust the FILELINE counter.
					crtLine++;

					errMsg = null;

					line = line + TAB + SPACE;
					// Fields from the line.
					fields = line.split(TAB);

					// Identifiers are trimmed and upper-cased, so " rcpos" matches too. The TRIP
					// line gets no such treatment.
					fieldIdentifier = fields[0].trim().toUpperCase();

					// Perform the DELIVERY NOTE updates.
					boolean ignoreLine = true;
					if (myCollator.equals(fieldIdentifier, RCHDR_RECORD)) {
						ignoreLine = false;
						errMsg = processStopLine(log, fields);
					} else if (myCollator.equals(fieldIdentifier, RCPOS_RECORD)) {
						ignoreLine = false;
						errMsg = processProductLine(log, fields);
					} else if (myCollator.equals(fieldIdentifier, RCUNP_RECORD)) {
						ignoreLine = false;
						errMsg = processSpecialLine(fields);
					} else {
						// Unknown record types are logged but counted neither as OK nor as an
						// error.
						showMessage(log, crtLine + TAB + fieldIdentifier + TAB + TAB + deliveryNoteNumber + DOUBLETAB
								+ res.getString("msgUnknownRecType"));
					}

					if (!ignoreLine) {
						if (errMsg != null) {
							showMessage(log, crtLine + TAB + fieldIdentifier + TAB + TAB + deliveryNoteNumber + TAB + TAB
									+ errMsg);
							linesError++;
						} else
							linesOk++;
					}
				}
				catch (Exception ex) {
					// An exception on one line does not stop the file. It only counts as an error.
					ExceptionHandlerServer.handleWithLogOnly(ex, "");

					// Severe issue, we have to show all the information we have
					// at our disposal
					showErrorInLog(log, ((ex.getMessage() != null) && (ex.getMessage().length() > 0)) ? ex.getMessage()
							: ex.getClass().getName());
					linesError++;
				}
			}
			// Passing -1 forces the total of the last packing note line to be written.
			checkPnlIdAndUpdate(-1);// finish the last pnl

			showMessage(log, "");
			showMessage(log, res.getString("msgImportedRows") + SPACE + linesOk);
			showMessage(log, res.getString("msgNotImportedRows") + SPACE + linesError);

			// The returned SER products (allReturnedQtys) are processed
			updatesForRouteControl(log, straightEvenReturnProcessing);
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
			return false;
		} finally {
			try {
				// Close the file.
				bufferedReader.close();
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}

		// The file counts as imported only if no line failed. Unknown record types and
		// showErrorInLog warnings do not count as failures.
		return linesError == 0;
	}

	/**
	 * Check for fields:
	 * 
	 * @param String,
	 *            value to check.
	 * @param int,    maximum length.
	 * @exception Exception:   if parsing error or format error.
	 */
	private String stringField(String value, int len) throws Exception {
		// Only the maximum length is checked, so an empty value passes.
		if (value.length() > len) {
			throw new Exception(res.getString("msgStringDiffers") + SPACE + len);
		}

		return value;
	}

	/**
	 * Check for fields:
	 * 
	 * @param String,
	 *            value to check.
	 * @param int,    maximum length.
	 * @exception Exception:   if parsing error or format error.
	 */
	private long longField(String value, int len) throws Exception {
		if (value.length() > len) {
			throw new Exception(res.getString("msgLongDiffers") + SPACE + len);
		}

		// An empty value makes parseLong throw, which the callers report as a format error.
		return Long.parseLong(value);
	}

	/**
	 * Check for fields:
	 * 
	 * @param String,
	 *            value to check.
	 * @param int,    maximum length.
	 * @exception Exception:   if parsing error or format error.
	 */
	private int intField(String value, int len) throws Exception {
		if (value.length() > len) {
			throw new Exception(res.getString("msgLongDiffers") + SPACE + len);
		}

		return Integer.parseInt(value);
	}

	/**
	 * Check for fields:
	 * 
	 * @param String,
	 *            value to check.
	 * @param int,    maximum length.
	 * @exception Exception:   if parsing error or format error.
	 */
	private double doubleField(String value, int len) throws Exception {
		if (value.length() > len) {
			throw new Exception(res.getString("msgDoubleDiffers") + SPACE + len);
		}

		return Double.parseDouble(value);
	}

	/**
	 * Check for fields:
	 * 
	 * @param String,
	 *            value to check.
	 * @exception Exception:   if parsing error or format error.
	 */
	private java.sql.Date dateField(String value) throws Exception {
		// The value must be exactly 8 characters. SimpleDateFormat is lenient by default, so an
		// out-of-range day rolls into the next month instead of failing.
		if (value.length() != 8) {
			throw new Exception(res.getString("msgDateDiffers"));
		}

		return new java.sql.Date(dfForField.parse(value).getTime());
	}

	/**
	 * Check for fields:
	 * 
	 * @param String,
	 *            value to check.
	 * @exception Exception:   if parsing error or format error.
	 */
	private Time timeField(String value) throws Exception {
		// The value must be exactly 6 characters in HHmmss form.
		if (value.length() != 6) {
			throw new Exception(res.getString("msgTimeDiffers"));
		}

		return new java.sql.Time(fieldTimeFormat.parse(value).getTime());
	}

	/**
	 * Create log file for the process.
	 * 
	 * @param fileName      String
	 * @return File
	 */
	protected File createLogFile(String fileName) {
		// Date-time to use as postfix for the log-filename of this session.
		Calendar cal = ABSCalendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'_'HH'h'mm");

		String logMask = simpleDateFormat.format(cal.getTime());

		// Postfix appended to logname.
		fileName += ("_" + logMask + ".txt");

		// The name is joined without a separator, so the log folder path must already end with
		// one.
		String folder = ABSFolders.getInstance().getLogFolder() + "processes";

		HelperTools.makeFolder(folder);

		return new File(folder, fileName);
	}

	/**
	 * 
	 * a little help for writing logging
	 *
	 * @param fw
	 * @param message
	 */
	private void showErrorInLog(FileWriter fw, String message) {

		showMessage(fw, crtLine + TAB + fieldIdentifier + TAB + TAB + deliveryNoteNumber + DOUBLETAB + message);
	}

	/**
	 * Write message in the log file, if there is one.
	 * 
	 * @param fw
	 * @param message
	 */
	protected void showMessage(FileWriter fw, String message) {
		// The log may be null when createFileEncodingLog failed. Messages are then dropped.
		if (fw != null) {
			try {
				addToLog(fw, message);
			} catch (IOException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_write_to"));
			}
		}
	}

	/**
	 * Write message in logfile.
	 * 
	 * @param fw      FileWriter
	 * @param message String
	 * @throws IOException if the message not could be written to the file
	 */
	protected void addToLog(FileWriter fw, String message) throws IOException {
		// CRLF is always used, whatever the platform.
		fw.write(message + CRLF);
	}

	/**
	 * Close the log file if it was still open
	 * 
	 * @param fw FileWriter
	 */
	private void closeLog(FileWriter fw) {
		try {
			if (fw != null) {
				fw.flush();
				fw.close();
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("importProcessName"));
		}
	}

}
