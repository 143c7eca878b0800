/*
 * Exports a plant's unexported packing note lines to a CSV file and then flags their packing notes
 * as exported, logging each step. validateSettings reads the export directory into exportDir, and
 * execute builds its folder paths from it, so validateSettings must run first. execute then calls
 * init(Plant) to set the charset and separator and fetches the lines. It writes one CSV row per
 * line into a DN_IN folder and flags each distinct packing note through updateExportedPn. Finally
 * it copies the file into a DN_OUT folder. The counters totalExported and totalErr live on the
 * instance, so successive runs on one instance add to the same totals.
 */
package obvatia.bl.delivery;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.IScheduledProcessProcessor;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dto.DTOPnl;
import obvatia.dto.delivery.DTOPackingNote;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSServerUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.HelperTools;
import obvatia.util.SelectionCriteria;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class ExportToGalaxie implements MethodObject, IScheduledProcessProcessor {
	
	
	/**
	 * Loaded by init() for the current session's language; every log text and the error column of
	 * the log come from it.
	 */
	private ABSResourceBundle res;
	
	private static final String CRLF = "\r\n";
	/**
	 * Written for null strings and dates, so a missing value appears as a pair of double quotes
	 * while present values are written unquoted.
	 */
	private static final String EMPTY = "\"\"";
	private static final String SPACE = " ";
	private static final String NOQUOTE = "";
	private static final String SUBDIR_IN = "DN_IN";
	private static final String SUBDIR_OUT = "DN_OUT";
	private static final String DN = "DN_";
	private static final String EXTENSION = ".csv";
	/**
	 * Left-justified padding to a fixed width, so the log rows line up in columns of 15 and 50
	 * characters.
	 */
	private static final String FORMATTER15 = "%1$-15s";
	private static final String FORMATTER50 = "%1$-50s";
	private static final int LENGTH10 = 10;
	
	/**
	 * Starts as a comma and is switched to a semicolon by init(Plant); it is never switched back
	 * on the same instance.
	 */
	private String separator = ",";
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	private final SimpleDateFormat sdft = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

	private Charset asciiCharset;
	protected String charsetName = NOQUOTE;
	
	/**
	 * Neither counter is reset inside execute, so they hold totals over the lifetime of this
	 * instance.
	 */
	private int totalExported;
	
	private int totalErr;
	
	private IPDPackingNote pdPackingNote;
	
	private IPDBusinessUnit pdBusinessUnit;


	/**
	 * Set only by validateSettings; execute appends the plant prefix directly without a path
	 * separator, so "/exp/" and plant "Lyon" give "/exp/Lyon_DN_IN".
	 */
	private String exportDir;
	
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	
	@PostConstruct
    public void init() {
		// Needs a current server session when the bean is created, because the language code is
		// read from it.
		res = ABSResourceBundle.getBundle("ExportToGalaxie_Res", ABSStringUtils.getLocale(ServerSessionMgr.getCurrentSession().getCurrentLanguage().getCode()));	
	}
	
	/**
	 * 
	 * @param pNList
	 * @param logProcessing
	 * @throws ServerArchipelException
	 */
	private void updateExportedPn(List<DTOPackingNote> pNList, ScheduledProcessLogFile logProcessing) throws ServerArchipelException {
		
		if ((pNList == null) || pNList.isEmpty()) {
			return;
		}
		
		for (DTOPackingNote dtoPackingNote : pNList) {
			
			// The note is reloaded by ID so that store writes the full loaded record with only the
			// exported flag changed.
			PackingNote pn = new PackingNote(dtoPackingNote.getID());
			String err = null;
			
			try {
				pdPackingNote.loadInfo(pn);
				pn.setExported(true);
				pdPackingNote.store(pn);
				totalExported++;
			} catch (ServerArchipelException e) {			
				totalErr++;
				err = e.getMessage();
			}
			
			showMessage(logProcessing, dtoPackingNote, err);
		}
	}
	
	/**
	 * 
	 * @param logProcessing
	 * @param dtoPackingNote
	 * @param err
	 * @throws ServerArchipelException
	 */
	private void showMessage(ScheduledProcessLogFile logProcessing, DTOPackingNote dtoPackingNote, String err) throws ServerArchipelException {
		
		if ((logProcessing == null) || (dtoPackingNote == null)) {
			return;
		}
		
		// One log row per note: number, customer, department and distribution point, plus an error
		// column only when err is set.
		showMessage(logProcessing, String.format(FORMATTER15, dtoPackingNote.getNoteNumber())
				+ String.format(FORMATTER50,  dtoPackingNote.getCustomerNumber() + SPACE + dtoPackingNote.getCustomerName())
				+ String.format(FORMATTER50,  dtoPackingNote.getDepartmentNumber() + SPACE + dtoPackingNote.getDepartmentDescription())
				+ String.format(FORMATTER50,  dtoPackingNote.getDistributionPointNumber() + SPACE + dtoPackingNote.getDistributionPointDescription()) 
				+ ((err!= null) ? String.format(FORMATTER50, res.getString("error") + SPACE + err) :  NOQUOTE ));
	}
	
	private List<DTOPackingNote> computePNList(List<DTOPnl> pnlList) {
		List<DTOPackingNote> pnList = new ArrayList<DTOPackingNote>();
		if ((pnlList != null) && (!pnlList.isEmpty())) {
			pnlList.forEach(pn -> {
				DTOPackingNote dto = fromPnlToPn(pn);
				// Several lines can belong to one packing note; contains relies on
				// DTOPackingNote.equals to keep each note once, in first-seen order.
				if (!pnList.contains(dto)) {
					pnList.add(dto);
				}
			});
		} else {
			return pnList;
		}
		return pnList;
	}

	/**
	 * @param pn
	 */
	private DTOPackingNote fromPnlToPn(DTOPnl pn) {
		DTOPackingNote dto = new DTOPackingNote(pn.getNoteID());
		dto.setNoteNumber(pn.getNoteNumber());
		dto.setCustomerNumber(pn.getCustomerNumber());
		dto.setDepartmentNumber(pn.getDepartmentNumber());
		dto.setDistributionPointNumber(pn.getDistributionPointNumber());
		dto.setCustomerName(pn.getCustomerName());
		dto.setDepartmentDescription(pn.getDepartmentDesc());
		dto.setDistributionPointDescription(pn.getDistributionPointDesc());
		return dto;
	}


	/**
	 * Reads the export charset and the CSV separator from the plant settings.
	 */
	private void init(Plant plant) {
		// A setting that cannot be read is logged and falls back to 0, which still gives a charset
		// through getCharsetForSystemSetting.
		int charsetSetting = 0;
		String errMsg = res.getString("msgErrSystemSetting");
		
		try {
			charsetSetting = systemSettingsAndModulesMgr.getIntSettingValue(plant, "EXPORTCHARSET");
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, errMsg + SPACE + "EXPORTCHARSET");
			charsetSetting = 0;
		}
		charsetName = ABSStringUtils.getCharsetForSystemSetting(charsetSetting);
		asciiCharset  = Charset.forName(charsetName);
		
		int separatorSetting;
		
		try {
			separatorSetting = systemSettingsAndModulesMgr.getIntSettingValue(plant, "CSVGRIDEXPORTSEPARATOR");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, errMsg + SPACE + "CSVGRIDEXPORTSEPARATOR");
			separatorSetting = 0;
		}
		// Only value 2 selects a semicolon; 0, a failed read or any other value keep the current
		// separator.
		if (separatorSetting == 2) {
			separator = ";";
		}
	}

	/**
	 * 
	 * @param plantID
	 * @return
	 */
	private SelectionCriteria getSelectionCriteria(long plantID) {

		SelectionCriteria sc = new SelectionCriteria();
		// The three conditions select this plant's lines whose exported flag is still false, so
		// notes flagged by updateExportedPn are not picked up on the next run.
		sc.addCondition("plant", 1, plantID, 9);
		sc.addCondition("statuscode", 1, "30", 9);
		sc.addCondition("exported", 1, false, 9);

		return sc;
	}	

	/**
	 * @param businessUnitCode
	 * @return
	 */
	private int getNumberOfDigitsToTruncate(String businessUnitCode) {
		try {
			// The business unit's prefix length tells how many leading digits to drop; on failure
			// it logs and returns 0, so the full number is kept.
			return pdBusinessUnit.getPackNoteNumberPrefixForBusinessUnit(businessUnitCode);
		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, res.getString("msgErrorPackNumber"));
			return 0;
		}
	}
	
	/**
	 * 
	 * @param pn
	 * @return
	 */
	private String exportPackingNote(DTOPnl pn) {
		
		StringBuilder sbuffHeader = new StringBuilder();

		int numberOfDigitsToTruncate = 0;

		if ((pn.getProcessBuCode() != null) && !pn.getProcessBuCode().isEmpty()) {
			// Example: note number 12345678 with a prefix length of 2 is written as "345678"; a
			// null or empty business unit code keeps all digits.
			numberOfDigitsToTruncate = getNumberOfDigitsToTruncate(pn.getProcessBuCode());
		}
		
		// note number without the business unit prefix digits
		sbuffHeader.append(getTextToPrint(Long.toString(pn.getNoteNumber()).substring(numberOfDigitsToTruncate)));
		sbuffHeader.append(separator);
		sbuffHeader.append(getTextToPrint(pn.getProcessBuCode()));
		sbuffHeader.append(separator);
		sbuffHeader.append(getTextToPrint(pn.getDeliveryDate()));
		sbuffHeader.append(separator);
		sbuffHeader.append(getTextToPrint(pn.getDepartmentNumber()));
		sbuffHeader.append(separator);
		sbuffHeader.append(getTextToPrint(pn.getDistributionPointNumber()));
		sbuffHeader.append(separator);
		sbuffHeader.append(getTextToPrint(pn.getProductCode()));
		sbuffHeader.append(separator);
		sbuffHeader.append(getTextToPrint(pn.getSizeDefinitionCode()));
		sbuffHeader.append(separator);
		sbuffHeader.append(getTextToPrint(pn.getDeliveredAmount()));
		sbuffHeader.append(separator);
		// The column after the delivered amount always holds 1.
		sbuffHeader.append(getTextToPrint(1));
		sbuffHeader.append(separator);
		// trailing empty columns
		sbuffHeader.append(separator);
		sbuffHeader.append(separator);
		// Each row ends with CRLF regardless of platform.
		sbuffHeader.append(CRLF);
		
		return sbuffHeader.toString();
	}

	/**
	 * @param date
	 * @return
	 */
	private String getTextToPrint(Date date) {
		if (date == null) {
			return EMPTY;
		}
		// Dates are written as yyyyMMdd and then pass through the string version for comma
		// replacement.
		return getTextToPrint(sdf.format(date));
	}

	/**
	 * @param text
	 * @return text with commas replaced by spaces
	 */
	private String getTextToPrint(String text) {
		if (text == null) {
			return EMPTY;
		}
		
		// Only commas become spaces, so "A,B" is written as "A B"; a null text gives EMPTY
		// instead.
		return "" + text.replace(',', ' ');
	}
	
	/**
	 * @param number
	 * @return
	 */
	private String getTextToPrint(long number) {
		return NOQUOTE + Long.toString(number); 
	}
	
	protected void showMessage(ScheduledProcessLogFile logProcessing, String message) throws ServerArchipelException {

		if (logProcessing != null) {
			// Each message becomes its own CRLF-terminated line; with no log, messages are dropped
			// silently.
			logProcessing.addMessageLine(message + CRLF);
		}
	}
	
	/**
	 * @param log 
	 * @param plantProcess 
	 * @see obvatia.bl.scan.IScheduledProcessProcessor#validateSettings
	 */
	@Override
	public boolean validateSettings(PlantProcess plantProcess, ScheduledProcessLogFile log) throws ServerArchipelException {

		if (plantProcess == null) {
			return false;
		}
		
		try {
			// A failed read is logged and treated like a missing setting.
			exportDir = systemSettingsAndModulesMgr.getStringSettingValue(plantProcess.getPlant(), "EXPDIRDELNOTEINFOGALAXIE");
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + SPACE  + "EXPDIRDELNOTEINFOGALAXIE");
			exportDir = null;
		}
		
		// A blank or whitespace-only directory also fails validation, and the reason is logged.
		if ((exportDir == null) || NOQUOTE.equals(exportDir.trim())) {
			showMessage(log, res.getString("msgNoDirectory"));
			return false;
		}
		
		return true;
	}

	/**
	 * @see obvatia.bl.scan.IScheduledProcessProcessor#execute
	 */
	@Override
	public void execute(PlantProcess plantProcess, ScheduledProcessLogFile logProcessing) throws ServerArchipelException {

		if (plantProcess == null) {
			return;
		}
		
		Plant plant = plantProcess.getPlant(); 
		// Charset and separator must be set before any row is built.
		init(plant);
		
		showMessage(logProcessing, res.getString("msgProcessStarted") + SPACE + sdft.format(new Date(System.currentTimeMillis())));
		showMessage(logProcessing, SPACE);
		
		List<DTOPnl> collection = getCollectionForProcess(plant);
		
		if (collection == null || collection.isEmpty()) {
			// When nothing matches, the method returns before any folder or file is created.
			logProcessing.addMessageLinePlusNewLine(res.getString("noDNFound"));
			return;
		}
		
		String prefix = getPrefix(plant);
		// The input and backup folders share the prefix and differ only in the DN_IN and DN_OUT
		// suffix.
		String galaxieExportDir = exportDir.concat(prefix).concat(SUBDIR_IN);		
		HelperTools.makeFolder(galaxieExportDir);
		String bkpDir = exportDir.concat(prefix).concat(SUBDIR_OUT);
		HelperTools.makeFolder(bkpDir);
		
		SimpleDateFormat fileStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Calendar cal = ABSCalendar.getInstance();

		String timeStamp = fileStampFormat.format(cal.getTime());
		// The name is DN_ plus a 14-digit timestamp to the second, so two runs within the same
		// second target the same name.
		String printFileName = DN + timeStamp + EXTENSION;
		File exportFile = null;
		File bkpFile = null;
		
		try {
			exportFile = new File(galaxieExportDir, printFileName);

			// createNewFile returns false when the file already exists; this is only logged, and
			// the stream below then overwrites it because append is false.
			if (!exportFile.createNewFile()) {
				showMessage(logProcessing, exportFile.getPath() + SPACE + res.getString("msgExportFile"));
			}
			bkpFile = new File(bkpDir, printFileName);
		} catch (IOException ex) {
			ExceptionHandlerServer.handle(ex);
		}

		// The writer encodes with the charset chosen in init(Plant).
		try (FileOutputStream fos = new FileOutputStream(exportFile.getAbsolutePath(), false);
				OutputStreamWriter osw = new OutputStreamWriter(fos, asciiCharset)) {

			showMessage(logProcessing, res.getString("msgFileName") + SPACE + exportFile.getPath());
			showMessage(logProcessing, SPACE);

			String sbuff = NOQUOTE;
			showMessage(logProcessing, String.format(FORMATTER15, res.getString("noteNumber"))
					+ String.format(FORMATTER50,  res.getString("cust"))
					+ String.format(FORMATTER50,  res.getString("dep"))
					+ String.format(FORMATTER50,  res.getString("consPoint"))); 
			
			showMessage(logProcessing, SPACE);
			
			// All rows are written before any packing note is flagged, so a note whose store fails
			// still has its rows in the file.
			for (DTOPnl pn : collection) {
				sbuff = exportPackingNote(pn);
				osw.write(sbuff);
			}
			
			/*
			 * update Exported on PackingNotes
			 */
			updateExportedPn(computePNList(collection), logProcessing);
			
			showMessage(logProcessing, SPACE);
			showMessage(logProcessing, res.getString("msgTotalExported") + SPACE + totalExported);
			showMessage(logProcessing, SPACE);
			showMessage(logProcessing, res.getString("msgTotalErr") + SPACE + totalErr);
			showMessage(logProcessing, SPACE);
		} catch (IOException ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			try {
				// Runs in finally, so the file is copied to DN_OUT even after a write error.
				ABSServerUtils.copyFile(exportFile, bkpFile, false);
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, NOQUOTE );
			}
		}
	}
	
	/**
	 * @param plant
	 * @return
	 */
	private String getPrefix(Plant plant) {
		if ((plant != null) && (plant.getName() != null)) {
			// Names of ten or more characters are cut to ten, e.g. "NorthWarehouse" becomes
			// "NorthWareh_"; a null plant or name gives "POU_".
			if (plant.getName().length() < LENGTH10) {
				return plant.getName().concat("_");
			} else {
				return plant.getName().substring(0, LENGTH10).concat("_");
			}
		}
		return "POU_";
	}

	/**
	 * @return packing note lines to export for the plant
	 * @throws ServerArchipelException
	 */
	public List<DTOPnl> getCollectionForProcess(Plant plant) throws ServerArchipelException {
		// The plant must not be null, since its ID feeds the selection criteria.
		return pdPackingNote.getCollectionForExportToGalaxie(getSelectionCriteria(plant.getID()));				
	}
}
