/*
 * Imports garment-dispenser text files for one customer from the directory held in the inherited
 * path field. The files are taken in a fixed order: a wearer transaction file, then a clean, an
 * issue and a soil file, and each is processed only if it exists. importInfo drives the run, logs
 * per-file and total counts, and renames each processed file; the clean, issue and soil files are
 * handed to the inherited importGDInformation. The wearer file is read here one line at a time,
 * and each line is cut from fixed-width columns into a single shared
 * DTOGarmentDispenserWearerTransaction, which also carries the line counter, the column cursor and
 * the per-operation counters from one call to the next. Codes 1, 5 and 7 add, change or delete a
 * wearer, code 2 issues a garment and codes 3 or 4 rag one; a rejected line is written through
 * writeImportError and ends the processing of that line only.
 */
package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.ReturnToStockUIPO;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.AppServerCache;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dto.garment.DTOGarmentDispenserWearerTransaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup its own instance, so the per-run values kept in inherited
 * fields (errorMsg, the line totals, the buffered reader) are not shared between concurrent runs.
 */
@Service
@Scope("prototype")
public class GDImporterInterfaceLCT extends GDImporter {
	//DAL --------------------------------------------------------------------
	private AppServerCache appServerCache;

	/**
	 * Runs once after injection: the inherited initialisation runs first, and then the inherited
	 * type field is set to 1 for this importer.
	 */
	@Override
	@PostConstruct
	void init() throws ServerArchipelException
	{
		super.init();
		type = 1;
	}

	//BL ---------------------------------------------------------------------
	@Override
	public void importInfo(ScheduledProcessLogFile log,Customer customer,String processPath, boolean isExportSecondary,CustomerGarmentDispenser customerGarmentDispenser,ScanProcedures scanProcedures,PlantProcess plantprocess) throws ServerArchipelException{
		// Fixed file name inside the import directory; the wearer file is always handled before
		// the clean, issue and soil files.
		File file = new File(path  + File.separatorChar  + "IMP_GD.txt");

		// Clears the inherited error text so that a message left by an earlier file or run does
		// not carry over.
		errorMsg = "";
		// The customer number is passed to renameFile for each of the four files.
		String strCustomerNumber = String.valueOf(customer.getNumber());

		// A missing file is only logged; the later files are still tried.
		if (!file.exists()) {                                                                          ////if file does not exist
			log.addMessageLinePlusNewLine(res.getString("msgFile") + " " + path + File.separatorChar + "IMP_GD.txt");
		}
		else {
			// A plant that was loaded without its language is reloaded in full from its ID before
			// any line is imported.
			if (plantprocess.getPlant().getLanguage() == null) {
				plantprocess.setPlant(helperService.genericLoadInfo(plantprocess.getPlant().getID(), Plant.class));
			}
			// Records that at least one import file was found in this run.
			findFile = true;
			log.addMessageLinePlusNewLine("");
			log.addMessageLinePlusNewLine(res.getString("msgImport") + " IMP_GD.txt");
			log.addMessageLinePlusNewLine("");

			// Looks for unique-ID configurations with package type 1, ID-code generation switched
			// on and the customer's default business unit; the chosen one is later used to reject
			// issued garment codes that fall inside its range.
			List<UniqueIdConfiguration> idConfigurations = null;
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("packageType", 1, 1, 9);
			sc.addCondition("generateIDCodes", 1, true, 9);
			sc.addCondition("businessUnit", 1, customer.getDefaultBU().getID(), 9);
			try {
				idConfigurations = helperService.genericGetAll(sc, UniqueIdConfiguration.class);
			} catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e,res.getString("msgFailToRetrieveIDConfig"));
				idConfigurations = null;
			}
			UniqueIdConfiguration idConfig = null;

			// Picks the first configuration in the result whose generate flag is set; if none has
			// it, idConfig stays null.
			if (idConfigurations != null && !idConfigurations.isEmpty()) {
				Iterator<UniqueIdConfiguration> it = idConfigurations.iterator();
				while (it.hasNext() && idConfig == null) {
					UniqueIdConfiguration config = it.next();
					if (config.isGenerateIDCodes()) {
						idConfig = config;
					}
				}
			}

			// Result layout: index 0 imported lines, 1 rejected lines, 2 lines read, 3 to 7 the
			// successful add, change, delete, issue and rag counts; an empty list means the file
			// could not be opened or read.
			pairImportedAndErrors = importGDWearerInformation(log, path + File.separatorChar + "IMP_GD.txt",customer,customerGarmentDispenser,isExportSecondary,idConfig,scanProcedures);
			noOfImportedLinesPerFile = 0;
			int noErrorsPerFile = 0;
			// Per-file numbers are logged and also added to the run totals noOfImportedLines and
			// noOfErrors.
			if (pairImportedAndErrors != null && !pairImportedAndErrors.isEmpty()) {
				noOfImportedLinesPerFile = pairImportedAndErrors.get(0);
				noOfImportedLines += noOfImportedLinesPerFile;
				noOfErrors += pairImportedAndErrors.get(1);
				noErrorsPerFile = pairImportedAndErrors.get(1);
				int noReaded = pairImportedAndErrors.get(2);

				log.addMessageLinePlusNewLine("");
				log.addMessageLinePlusNewLine(String.valueOf(noReaded) + " " + res.getString("lines_readed"));
				log.addMessageLinePlusNewLine(String.valueOf(noOfImportedLinesPerFile) + " " + res.getString("lines_imported"));
				log.addMessageLinePlusNewLine(String.valueOf(noErrorsPerFile) + " " + res.getString("lines_rejected"));
				log.addMessageLinePlusNewLine("");
				
				// The five operation counts exist only in the eight-element list built after
				// reading, so shorter lists skip this block.
				if (pairImportedAndErrors.size() > 3) {		
					int addOpOk = pairImportedAndErrors.get(3);
					int changeOpOk = pairImportedAndErrors.get(4);
					int deleteOpOk = pairImportedAndErrors.get(5);
					int issueOpOk = pairImportedAndErrors.get(6);
					int ragOpOk = pairImportedAndErrors.get(7);
					
					log.addMessageLineOnlyInASCIIfile("");
					log.addMessageLinePlusNewLine(String.valueOf(addOpOk) + " " + res.getString("msgAddedWearers"));
					log.addMessageLinePlusNewLine(String.valueOf(changeOpOk) + " " + res.getString("msgChangedWearers"));
					log.addMessageLinePlusNewLine(String.valueOf(deleteOpOk) + " " + res.getString("msgDeletedWearers"));
					log.addMessageLinePlusNewLine(String.valueOf(issueOpOk) + " " + res.getString("msgTotalIssue"));
					log.addMessageLinePlusNewLine(String.valueOf(ragOpOk) + " " + res.getString("msgTotalRagged"));
					log.addMessageLinePlusNewLine("");

				}
			}
			// The file is renamed whether or not lines were rejected; its error count, or 0 when
			// no counts came back, goes to renameFile.
			renameFile(log, strCustomerNumber, "IMP_GD.txt", file, ".txt", noErrorsPerFile);
		}
		
		// Same steps for the clean file, passing the IMPORT_CLEAN type and the plant to
		// importGDInformation.
		String gdPath = path + File.separatorChar + "GD_CLEAN.txt";
		file = new File(gdPath);
		if (!file.exists()) {                                                                          ////if file does not exist
			log.addMessageLinePlusNewLine(res.getString("msgFile") + " " + gdPath);
		}
		else {
			findFile = true;
			log.addMessageLinePlusNewLine(res.getString("msgImport") + " GD_CLEAN.txt");
			log.addMessageLinePlusNewLine("");
			pairImportedAndErrors = importGDInformation(log,gdPath,customer,GarmentDispenserImportTypes.IMPORT_CLEAN.getType(),isExportSecondary,plantprocess.getPlant(),scanProcedures,customerGarmentDispenser);
			noOfImportedLinesPerFile = 0;
			int noErrorsPerFile = 0;
			// Only null is checked here; indexes 0 to 2 of importGDInformation's result are read.
			if (pairImportedAndErrors != null) {
				noOfImportedLinesPerFile = pairImportedAndErrors.get(0);
				noOfImportedLines += noOfImportedLinesPerFile;
				noOfErrors += pairImportedAndErrors.get(1);
				noErrorsPerFile = pairImportedAndErrors.get(1);
				int noReaded = pairImportedAndErrors.get(2);

				log.addMessageLinePlusNewLine("");
				log.addMessageLinePlusNewLine(String.valueOf(noReaded) + " " + res.getString("lines_readed"));
				log.addMessageLinePlusNewLine(String.valueOf(noOfImportedLinesPerFile) + " " + res.getString("lines_imported"));
				log.addMessageLinePlusNewLine(String.valueOf(noErrorsPerFile) + " " + res.getString("lines_rejected"));
				log.addMessageLinePlusNewLine("");
			}
			renameFile(log, strCustomerNumber, "GD_CLEAN.txt", file, ".txt", noErrorsPerFile);
		}


		// Issue file, handled like the clean file with the IMPORT_ISSUE type.
		gdPath = path + File.separatorChar + "GD_ISSUE.txt";
		file = new File(gdPath);
		
		if (!file.exists()) {                                                                          ////if file does not exist
			log.addMessageLinePlusNewLine(res.getString("msgFile") + " " + gdPath);
		}
		else {
			findFile = true;
			log.addMessageLinePlusNewLine(res.getString("msgImport") + " GD_ISSUE.txt");
			log.addMessageLinePlusNewLine("");
			pairImportedAndErrors = importGDInformation(log,gdPath,customer,GarmentDispenserImportTypes.IMPORT_ISSUE.getType(),isExportSecondary,plantprocess.getPlant(),scanProcedures,customerGarmentDispenser);
			noOfImportedLinesPerFile = 0;
			int noErrorsPerFile = 0;
			if (pairImportedAndErrors != null) {
				noOfImportedLinesPerFile = pairImportedAndErrors.get(0);
				noOfImportedLines += noOfImportedLinesPerFile;
				noOfErrors += pairImportedAndErrors.get(1);
				noErrorsPerFile = pairImportedAndErrors.get(1);
				int noReaded = pairImportedAndErrors.get(2);

				// The blank separator lines around the counts go only to the ASCII log for this
				// file.
				log.addMessageLineOnlyInASCIIfile("");
				log.addMessageLinePlusNewLine(String.valueOf(noReaded) + " " + res.getString("lines_readed"));
				log.addMessageLinePlusNewLine(String.valueOf(noOfImportedLinesPerFile) + " " + res.getString("lines_imported"));
				log.addMessageLinePlusNewLine(String.valueOf(noErrorsPerFile) + " " + res.getString("lines_rejected"));
				log.addMessageLineOnlyInASCIIfile("");
			}
			renameFile(log, strCustomerNumber, "GD_ISSUE.txt", file, ".txt", noErrorsPerFile);
		}

		// Soil file, handled like the clean file with the IMPORT_SOIL type.
		gdPath = path + File.separatorChar + "GD_SOIL.txt";
		file = new File(gdPath);
		if (!file.exists()) {                                                                          ////if file does not exist
			log.addMessageLinePlusNewLine(res.getString("msgFile") + " " + gdPath);
		}
		else {
			findFile = true;
			log.addMessageLinePlusNewLine(res.getString("msgImport") + " GD_SOIL.txt");
			log.addMessageLinePlusNewLine("");

			// A second blank line is logged before the soil import starts.
			log.addMessageLinePlusNewLine("");
			pairImportedAndErrors = importGDInformation(log,gdPath,customer,GarmentDispenserImportTypes.IMPORT_SOIL.getType(),isExportSecondary,plantprocess.getPlant(),scanProcedures,customerGarmentDispenser);
			noOfImportedLinesPerFile = 0;
			int noErrorsPerFile = 0;
			if (pairImportedAndErrors != null) {
				noOfImportedLinesPerFile = pairImportedAndErrors.get(0);
				noOfImportedLines += noOfImportedLinesPerFile;
				noOfErrors += pairImportedAndErrors.get(1);
				noErrorsPerFile = pairImportedAndErrors.get(1);
				int noReaded = pairImportedAndErrors.get(2);

				log.addMessageLineOnlyInASCIIfile("");
				log.addMessageLinePlusNewLine(String.valueOf(noReaded) + " " + res.getString("lines_readed"));
				log.addMessageLinePlusNewLine(String.valueOf(noOfImportedLinesPerFile) + " " + res.getString("lines_imported"));
				log.addMessageLinePlusNewLine(String.valueOf(noErrorsPerFile) + " " + res.getString("lines_rejected"));
				log.addMessageLineOnlyInASCIIfile("");
			}
			renameFile(log, strCustomerNumber, "GD_SOIL.txt", file, ".txt", noErrorsPerFile);
		}
	}

	/**
	 * Reads the wearer file with one DTO for all of its lines and hands each line to
	 * wearerAndEmploymentTransactions; the counts are built from the DTO in the finally block once
	 * reading stops.
	 */
	private List<Integer> importGDWearerInformation(ScheduledProcessLogFile log,String path,Customer customer,CustomerGarmentDispenser customerGarmentDispenser,boolean isExportSecondary,UniqueIdConfiguration idConfig,ScanProcedures scanProcedures) throws ServerArchipelException 
	{
		// The DTO lives for the whole file: the per-line method advances its line counter and
		// column cursor and increments its operation counters, so it must not be recreated inside
		// the loop.
		DTOGarmentDispenserWearerTransaction dtogarmentdisp = new DTOGarmentDispenserWearerTransaction();
		dtogarmentdisp.setCustomerGarmentDispenser(customerGarmentDispenser);
		errorMsg = "";
		
		List<Integer> pairSuccessError = null;
		{
		try {
			File file = new File(path);
			FileInputStream readingfile = new FileInputStream(file);
			// The reader is kept in the inherited field so that the finally block can close it;
			// asciiCharset decides how the file's bytes are decoded.
			bufferedReader = new BufferedReader(new InputStreamReader(readingfile, asciiCharset));

			String importLine = null;
			try {
				// Every physical line, header lines included, goes to the per-line method, which
				// does its own header skipping.
				while ((importLine = bufferedReader.readLine()) != null) {
					// A runtime exception from a single line, such as NumberFormatException from a
					// non-numeric wearer or dispenser column, is logged as a format error for that
					// line, and reading goes on with the next line.
					try {
						// The call goes through runThroughProxy so that the transactional
						// annotation on the per-line method, set to a new committed transaction
						// for each call, is applied to each line.
						runThroughProxy(this).wearerAndEmploymentTransactions(log,customer, isExportSecondary, idConfig,
								scanProcedures, dtogarmentdisp, importLine);
					} catch (RuntimeException re) {
						// The line number and transaction text are taken from the DTO, which the
						// failing call has already filled as far as it got.
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgLineFormat"));
						ExceptionHandlerServer.handleWithLogOnly(re,re.getMessage());
					}
				}
			} catch (IOException|ServerArchipelException e) {
				// Reached on an I/O error or a checked server error from a line; the loop has
				// ended, so the rest of the file is not read.
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgLineFormat"));
				ExceptionHandlerServer.handleWithLogOnly(e,e.getMessage());
			}
		} catch (FileNotFoundException e) {
			// The file could not be opened: the message is logged at level 3 and an empty list is
			// returned, which importInfo treats as having no counts.
			errorMsg = res.getString("msgImportFile") + " " + path + " " + res.getString("msgnot_found_1");
			log.addMessageLinePlusNewLine(errorMsg, 3);
			return new ArrayList<Integer>();
		} catch (ServerArchipelException ex) {
			// A checked server error raised outside the reading loop is logged at level 3 and also
			// gives the empty result.
			errorMsg = res.getString("msgFailReadImportFile") + " " + path;
			log.addMessageLinePlusNewLine(errorMsg, 3);
			return new ArrayList<Integer>();
		} catch (Exception exx) {
			// Any other failure is only logged and gives the empty result.
			ExceptionHandlerServer.handleWithLogOnly(exx,"");
			return new ArrayList<Integer>();
		} finally {
			// close the reader
			try {
				// The finally block also runs after the early returns above; the counts built here
				// are returned only when no catch block has already returned.
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException ioe) {
				ExceptionHandlerServer.handle(ioe);
			}
			
			// Worked example: two header lines and 10 data lines with 7 imported give crtLine 12,
			// so read = 12 - 2 = 10 and rejected = 12 - 7 - 2 = 3.
			pairSuccessError = new ArrayList<Integer>();
			pairSuccessError.add(dtogarmentdisp.getNoOfImportedLines());
			pairSuccessError.add(dtogarmentdisp.getCrtLine() - dtogarmentdisp.getNoOfImportedLines() - 2);
			pairSuccessError.add(dtogarmentdisp.getCrtLine() - 2);			
			pairSuccessError.add(dtogarmentdisp.getAddOpOk());
			pairSuccessError.add(dtogarmentdisp.getChangeOpOk());
			pairSuccessError.add(dtogarmentdisp.getDeleteOpOk());
			pairSuccessError.add(dtogarmentdisp.getIssueOpOk());
			pairSuccessError.add(dtogarmentdisp.getRagOpOk());
		}
		return pairSuccessError;
		}
		
	}

	/**
	 * Handles one line of the wearer file: it checks the length for the plant's layout, reads the
	 * fixed-width columns into the DTO, then runs the add, change, delete, issue or rag steps for
	 * the line's code; it counts the line as imported only if it reaches the end.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void wearerAndEmploymentTransactions(ScheduledProcessLogFile log, Customer customer, boolean isExportSecondary,
			UniqueIdConfiguration idConfig, ScanProcedures scanProcedures, DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine)
			throws ServerArchipelException {
		// The counter is raised before any check, so header lines and rejected lines still count
		// toward the lines read.
		dtogarmentdisp.setCrtLine(dtogarmentdisp.getCrtLine() + 1);

		// The first two lines of the file are headers and are skipped without being counted as
		// imported or rejected.
		if (dtogarmentdisp.getCrtLine() == 1 || dtogarmentdisp.getCrtLine() == 2) {
			return;
		}

		// initialize here plant's company short name
		String companyShortName = getCompanyShortName();

		// Exactly one of the three flags can match the short name; when none matches, the default
		// layout is used.
		dtogarmentdisp.setLTS(CustomerCode.LTS.getCode().equalsIgnoreCase(companyShortName));
		dtogarmentdisp.setBOH(CustomerCode.BOH.getCode().equalsIgnoreCase(companyShortName));
		dtogarmentdisp.setVOS(CustomerCode.VOS.getCode().equalsIgnoreCase(companyShortName));

		// The ID-code column is 16 wide for LTS, BOH and VOS plants and 15 wide otherwise; the
		// size column is 10 wide only for LTS.
		dtogarmentdisp.setIDCodeLength(
				(dtogarmentdisp.isLTS() || dtogarmentdisp.isBOH() || dtogarmentdisp.isVOS()) ? 16 : 15);
		dtogarmentdisp.setSizeCodeLength(dtogarmentdisp.isLTS() ? 10 : 3);

		// Expected line length: 105 for BOH or VOS, 132 for LTS and 104 for any other plant.
		if (dtogarmentdisp.isLTS() || dtogarmentdisp.isBOH() || dtogarmentdisp.isVOS()) {
			if (dtogarmentdisp.isBOH() || dtogarmentdisp.isVOS()) {
				dtogarmentdisp.setTotalLength(105);
			} else if (dtogarmentdisp.isVOS()) {
				dtogarmentdisp.setTotalLength(133);
			} else {
				dtogarmentdisp.setTotalLength(132);
			}
		} else {
			dtogarmentdisp.setTotalLength(104);
		}

		// A line of any other length is rejected; its first character is used as the transaction
		// text, or an empty text when the line is empty.
		if (importLine.length() != dtogarmentdisp.getTotalLength()) {
			if (importLine.length() >= 1) {
				dtogarmentdisp.setTransaction(importLine.substring(0, 1));
			} else {
				dtogarmentdisp.setTransaction("");
			}
			writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
					res.getString("msgLineLengthNotOk"));
			return;
		}

		// Position is a cursor into the line; incrementAndReturnPositionBy moves it forward and
		// returns the new end, so each substring below takes the next column.
		dtogarmentdisp.setPosition(0);

		// The one-character code is kept both as the code and, until the switch replaces it, as
		// the transaction text.
		String code = importLine.substring(0, dtogarmentdisp.incrementAndReturnPositionBy(1));
		dtogarmentdisp.setCode(code);
		dtogarmentdisp.setTransaction(code);
		// Known codes swap in the translated transaction name used in later error lines; any other
		// code rejects the line, logged with the Unknown text.
		switch (code) {
		case "1":
			dtogarmentdisp.setTransaction(res.getString("addNewWearerGDTrans"));
			break;
		case "5":
			dtogarmentdisp.setTransaction(res.getString("changeWearerGDTrans"));
			break;
		case "7":
			dtogarmentdisp.setTransaction(res.getString("deleteWearerGDTrans"));
			break;
		case "2":
			dtogarmentdisp.setTransaction(res.getString("transIssueGarment"));
			break;
		case "3":
		case "4":
			dtogarmentdisp.setTransaction(res.getString("transDeleteGarment"));
			break;
		default:
			dtogarmentdisp.setTransaction("");
			writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, res.getString("Unknown"),
					res.getString("Transaction_not"));
			return;
		}
		
		
		// The error text is built from the raw wearer column before Long.valueOf parses it; a
		// non-numeric column throws NumberFormatException, which the reading loop reports.
		dtogarmentdisp.setErrorMsg(res.getString("msgWrongWearer") + " "
				+ importLine.substring(dtogarmentdisp.getPosition(), dtogarmentdisp.incrementAndReturnPositionBy(15)));
		// Steps back 15 characters to parse the same column that was just copied into the error
		// text.
		dtogarmentdisp.setWearerNumber(
				Long.valueOf(importLine.substring(dtogarmentdisp.getPosition() - 15, dtogarmentdisp.getPosition()).trim()));

		// Default 104-character layout: code 0-1, wearer 1-16, name 16-32, product or department
		// 32-38, ID code 38-53, date 53-61, size 61-64, dispenser 64-67, card 67-77, unused 77-79,
		// sex 79, function 80-82, unused 82-91, grade 91, washings 92-96, inactive date 96-104.
		dtogarmentdisp.setWearerName(importLine
				.substring(dtogarmentdisp.getPosition(), dtogarmentdisp.incrementAndReturnPositionBy(16)).trim());

		// The same six characters are treated as a department for codes 1 and 5 and as a product
		// code for code 2.
		dtogarmentdisp.setProdDep(
				importLine.substring(dtogarmentdisp.getPosition(), dtogarmentdisp.incrementAndReturnPositionBy(6)).trim());
		// Filled only by the number-based department lookups in codes 1 and 5.
		Long departmentNumber = null;

		dtogarmentdisp.setIdCode(importLine.substring(dtogarmentdisp.getPosition(),
				dtogarmentdisp.incrementAndReturnPositionBy(dtogarmentdisp.getIDCodeLength())).trim());

		dtogarmentdisp.setDateStr(
				importLine.substring(dtogarmentdisp.getPosition(), dtogarmentdisp.incrementAndReturnPositionBy(8)).trim());
		// The date text is converted with GarmentDispenserUtil, and the resulting date may be
		// null; later steps check for null before using it.
		dtogarmentdisp.setDate(GarmentDispenserUtil.getDateFromString(dtogarmentdisp.getDateStr()));
		dtogarmentdisp.setSize(importLine.substring(dtogarmentdisp.getPosition(),
				dtogarmentdisp.incrementAndReturnPositionBy(dtogarmentdisp.getSizeCodeLength())).trim());

		// The start of the dispenser column is stored so that codes 1 and 5 can read it again
		// later.
		dtogarmentdisp.setDispenserNrPosition(dtogarmentdisp.getPosition());
		dtogarmentdisp.setGdNumber(importLine.substring(dtogarmentdisp.getPosition(), dtogarmentdisp.incrementAndReturnPositionBy(3)).trim());// GDNumber
		dtogarmentdisp.setCardNumber(importLine.substring(dtogarmentdisp.getPosition(),dtogarmentdisp.incrementAndReturnPositionBy(10)).trim());
		// Two characters between the card number and the sex are skipped.
		dtogarmentdisp.incrementAndReturnPositionBy(2);
		dtogarmentdisp.setSex(importLine.substring(dtogarmentdisp.getPosition(), dtogarmentdisp.incrementAndReturnPositionBy(1)).trim());// M/F
		dtogarmentdisp.setFunctionCode(importLine.substring(dtogarmentdisp.getPosition(),dtogarmentdisp.incrementAndReturnPositionBy(2)).trim());
		// Skips three size-wide columns that are not read here: 9 characters, or 30 for LTS.
		dtogarmentdisp.incrementAndReturnPositionBy(3 * dtogarmentdisp.getSizeCodeLength());
		dtogarmentdisp.setGradeType(importLine.substring(dtogarmentdisp.getPosition(),dtogarmentdisp.incrementAndReturnPositionBy(1)).trim());

		// The start of the washings column is stored because code 2 reads it again from this
		// position.
		dtogarmentdisp.setNoWashings1Position(dtogarmentdisp.getPosition());
		// Washings are read only if more than four characters remain after the cursor; in the 104
		// layout, 104 > 92 + 4 holds.
		if (importLine.length() > dtogarmentdisp.getPosition() + 4) {
			dtogarmentdisp.setNoWashings(importLine.substring(dtogarmentdisp.getPosition(), dtogarmentdisp.incrementAndReturnPositionBy(4)).trim()); // NoWashings
		}

		// The inactive date is read only if eight more characters exist: default 96 + 8 = 104 fits
		// exactly, and BOH or VOS 97 + 8 = 105 fits; in the 132-character LTS layout the date
		// would run from 125 to 133, so it is not read.
		if (importLine.length() >= dtogarmentdisp.getPosition() + 8) {
			dtogarmentdisp.setDateInactive(importLine.substring(dtogarmentdisp.getPosition(),dtogarmentdisp.incrementAndReturnPositionBy(8)).trim());// InactiveDate
			dtogarmentdisp.setInactiveDate(GarmentDispenserUtil.getDateFromString(dtogarmentdisp.getDateInactive()));
		}

		{
			// Add wearer.
			if ("1".equals(dtogarmentdisp.getCode())) {
				// When the customer has dispenser settings that disallow wearer transactions, adds
				// are rejected; with no settings at all, adds are allowed.
				if (dtogarmentdisp.getCustomerGarmentDispenser() != null
						&& !dtogarmentdisp.getCustomerGarmentDispenser().isImportWearerTrans()) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgCreateWearerNotAllowed"));
					return;
				}
				// A lookup that finds nothing throws ExhaustedResultSetException, which is caught
				// here and means the wearer number is still free.
				long newWearerID = -1;
				try {
					newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID", "CUSTOMER_ID", customer.getID(),
							"WEARERNUMBER", dtogarmentdisp.getWearerNumber());
				} catch (ExhaustedResultSetException erse) {
					newWearerID = -1;
				}

				// A wearer number that already exists for this customer rejects the add.
				if (newWearerID != -1) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgWearerExists"));
					return;
				}

				long depID = -1;
				// Department text made only of digits is looked up by department number; any other
				// text, blank included, is looked up by description.
				boolean isNumeric = ABSStringUtils.containsJustDigits(dtogarmentdisp.getProdDep());
				boolean isActiveDep = false;
				// The fixed slice 32-38 is the same column as prodDep, read here again as a
				// department number.
				if (!"".equals(dtogarmentdisp.getProdDep().trim()) && isNumeric) {
					errorMsg = res.getString("msgWrongDepartment") + " " + importLine.substring(32, 38);
					departmentNumber = Long.valueOf(importLine.substring(32, 38).trim());
					try {
						depID = HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", "CUSTOMER_ID",
								customer.getID(), "DEPARTMENTNUMBER", departmentNumber);
					} catch (ExhaustedResultSetException erse) {
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgDepartmentDoesNotExists"));
						return;
					}
				} else {
					// When nothing matches the description, the customer's first department
					// (looked up with the flag true) is used instead; isActiveDep then skips the
					// active check below.
					try {
						depID = HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", "CUSTOMER_ID",
								customer.getID(), "DESCRIPTION", dtogarmentdisp.getProdDep());
					} catch (ExhaustedResultSetException erse) {
						depID = -1;
					}
					if (depID <= 0)
						try {
							depID = pdDepartment.getFirstDepartmentOfCustomer(customer.getID(), true);
							isActiveDep = true;
						} catch (ExhaustedResultSetException erse) {
							writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
									res.getString("msgNoDepartmentFoundForCustomer"));
							return;
						}
				}
				// A department found by number or description is loaded, and if it is inactive it
				// is replaced by the customer's first department; a warning with the replacement's
				// number is logged and the add goes on.
				if (!isActiveDep) {
					Department depart = garmentService.genericLoadInfo(depID, Department.class);
					if (!depart.isActive()) {
						try {
							depID = pdDepartment.getFirstDepartmentOfCustomer(customer.getID(), true);
						} catch (ExhaustedResultSetException erse) {
							writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
									res.getString("msgNoDepartmentFoundForCustomer"));
							return;
						}
						depart = garmentService.genericLoadInfo(depID, Department.class);
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),res.getString("msgDepartmentInactive") + depart.getNumber(), true);
					}
				}

				// The error text shows all three characters of the dispenser column before that
				// column is parsed.
				errorMsg = res.getString("msgWrongDispenserNumber") + " " + importLine.substring(dtogarmentdisp.getDispenserNrPosition(),
						dtogarmentdisp.getDispenserNrPosition() + 3);
				Integer dispNr = Integer
						.valueOf(importLine.substring(dtogarmentdisp.getDispenserNrPosition(), dtogarmentdisp.getDispenserNrPosition() + 1).trim()); // GD
																												// Number

				long gdID = -1;
				// The dispenser number must exist for this customer, otherwise the line is
				// rejected.
				try {
					gdID = HelperService.getIDByCode("GARMENTDISPENSER", "GARMENTDISPENSER_ID", "CUSTOMER_ID",
							customer.getID(), "DISPENSERNUMBER", dispNr);
				} catch (ExhaustedResultSetException e) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgWrongDispenserNumberForCust"));
					return;
				}
				// The wearer function is looked up by its export code first and then by its plain
				// code; an empty column or no match leaves -1.
				long wfID = -1;
				if (dtogarmentdisp.getFunctionCode() != null && !"".equals(dtogarmentdisp.getFunctionCode().trim())) {
					try {
						wfID = HelperService.getIDByCode("WEARERFUNCTION", "WEARERFUNCTION_ID", "CUSTOMER_ID",
								customer.getID(), "EXPORTGDCODE", dtogarmentdisp.getFunctionCode());
					} catch (ExhaustedResultSetException e) {
						wfID = -1;
						try {
							wfID = HelperService.getIDByCode("WEARERFUNCTION", "WEARERFUNCTION_ID", "CUSTOMER_ID",
									customer.getID(), "CODE", dtogarmentdisp.getFunctionCode());
						} catch (ExhaustedResultSetException ex) {
							wfID = -1;
						}
					}
				}
				// A missing function only adds a warning; the employment is then stored without a
				// function.
				if (wfID == -1) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgWrongWearerFunction"), true);
				}

				// A blank name rejects the add; this check comes after the lookups above, so their
				// warnings may already be logged for the line.
				if (dtogarmentdisp.getWearerName() == null || "".equals(dtogarmentdisp.getWearerName().trim())) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgWrongWearerName"));
					return;
				} else {
					// New wearer: the name is copied into the full, first and search names and the
					// card number into the employee number; a missing start date becomes today and
					// a missing inactive date becomes the maximum date.
					Wearer w = new Wearer();
					w.setCustomer(customer);
					w.setFullName(dtogarmentdisp.getWearerName());
					w.setWearerNumber(dtogarmentdisp.getWearerNumber());
					if (dtogarmentdisp.getDate() == null) {
						w.setDateActive(new Date(System.currentTimeMillis()));
					} else {
						w.setDateActive(dtogarmentdisp.getDate());
					}
					if (dtogarmentdisp.getInactiveDate() == null) {
						w.setDateInactive(ABSDateUtils.getABSMaxDate());
					} else {
						w.setDateInactive(dtogarmentdisp.getInactiveDate());
					}
					w.setDummyForPool(false);
					// An empty sex column goes through a space, which getGenderType maps to 'U'.
					w.setSex(getGenderType(dtogarmentdisp.getSex().isEmpty() ? ' ' : dtogarmentdisp.getSex().charAt(0)));
					w.setMyGender("");
					w.setCustomerEmployeeNumber(null);// EmployeeNumber
					w.setEmblemName(null);// Emblem
					w.setSearchName(dtogarmentdisp.getWearerName());
					w.setFlag(null);
					w.setFlagStartDate(null);
					w.setFirstName(dtogarmentdisp.getWearerName());
					w.setCustomerEmployeeNumber(dtogarmentdisp.getCardNumber());
					// A single employment with sequence number 1 is linked to the dispenser found
					// above.
					WearerEmployment we = new WearerEmployment();
					we.setWearer(w);
					we.setSequenceNumber((short) 1);
					we.setFlag(null);
					we.setDeliveryPoint(null);
					we.setGarmentDispenser(new GarmentDispenser(gdID));
					we.setLocker(null);

					long dipID = -1;
					DistributionPoint dip = null;

					// The chosen department must have a distribution point; if it has none the add
					// is rejected before anything is stored.
					try {
						dipID = helperService.getFirstID("DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", "DEPARTMENT_ID",
								depID);
						dip = garmentService.genericLoadInfo(dipID, DistributionPoint.class);
						dip.setDepartment(garmentService.genericLoadInfo(dip.getDepartment().getID(), Department.class));
					} catch (ExhaustedResultSetException ex) {
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgNoDIPFoundForDepartment"));
						return;
					}
					we.setDistributionPoint(dip);
					we.setWearerFunction(wfID == -1 ? null : new WearerFunction(wfID));
					we.setDispenseCredit(0);
					we.setFlagStartDate(null);
					we.setCardNumber(dtogarmentdisp.getCardNumber());

					// The wearer is created before the employment that refers to it.
					pdWearer.createInfo(w);
					pdWearerEmployment.createInfo(we);

				}

				// Counted as an add only after both records are created; the early returns above
				// leave the counter unchanged.
				dtogarmentdisp.setAddOpOk(dtogarmentdisp.getAddOpOk() + 1);
			}

			// Change wearer: allowed under the same dispenser-setting rule as an add.
			if ("5".equals(dtogarmentdisp.getCode())) { // Change wearer
				if (dtogarmentdisp.getCustomerGarmentDispenser() != null
						&& !dtogarmentdisp.getCustomerGarmentDispenser().isImportWearerTrans()) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgChangeWearerNotAllowed"));
					return;
				}
				long newWearerID = -1;

				try {
					newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID", "CUSTOMER_ID", customer.getID(),
							"WEARERNUMBER", dtogarmentdisp.getWearerNumber());
				} catch (ExhaustedResultSetException erse) {
					newWearerID = -1;
				}

				// The wearer number must already exist for this customer.
				if (newWearerID == -1) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgChangeWearer"));
					return;
				} else {
					// The old active and inactive dates are kept so that changes can be detected
					// and passed on to the inventory update.
					Wearer w = garmentService.genericLoadInfo(newWearerID, Wearer.class);
					Date dateActiveWearer = w.getDateActive();
					Date dateInactiveWearer = w.getDateInactive();

					long depID = -1;

					// The department changes only when the column is not blank; a lookup miss or
					// an inactive department falls back to the customer's first department, with a
					// warning.
					if (!"".equals(dtogarmentdisp.getProdDep().trim())) {
						boolean isNumeric = ABSStringUtils.containsJustDigits(dtogarmentdisp.getProdDep());
						if (isNumeric) {
							errorMsg = res.getString("msgWrongDepartment") + " " + importLine.substring(32, 38);
							departmentNumber = Long.valueOf(importLine.substring(32, 38).trim());
							try {
								depID = HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", "CUSTOMER_ID",
										customer.getID(), "DEPARTMENTNUMBER", departmentNumber);
							} catch (ExhaustedResultSetException erse) {
								depID = -1;
							}
						} else {
							try {
								depID = HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", "CUSTOMER_ID",
										customer.getID(), "DESCRIPTION", dtogarmentdisp.getProdDep());
							} catch (ExhaustedResultSetException erse) {
								depID = -1;
							}
						}

						Department depart = null;
						if (depID != -1) {
							depart = garmentService.genericLoadInfo(depID, Department.class);
						}
						if (depID == -1 || depart == null || !depart.isActive()) {
							try {
								depID = pdDepartment.getFirstDepartmentOfCustomer(customer.getID(), true);
							} catch (ExhaustedResultSetException erse) {
								writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
										res.getString("msgNoDepartmentFoundForCustomer"));
								return;
							}

							// Reached only if the first-department lookup returned -1 without
							// throwing.
							if (depID == -1) {
								writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
										res.getString("msgChangeWearer1"));
								return;
							}

							depart = garmentService.genericLoadInfo(depID, Department.class);
							writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
									res.getString("msgDepartmentInactive") + depart.getNumber(), true);
						}
					}

					// The dispenser column is read again from its stored position, as in the add
					// step.
					errorMsg = res.getString("msgWrongDispenserNumber") + " " + importLine.substring(
							dtogarmentdisp.getDispenserNrPosition(), dtogarmentdisp.getDispenserNrPosition() + 3);
					Integer dispNr = Integer
							.valueOf(importLine.substring(dtogarmentdisp.getDispenserNrPosition(), dtogarmentdisp.getDispenserNrPosition() + 1).trim()); // GD
																													// Number

					long gdID = -1;
					try {
						gdID = HelperService.getIDByCode("GARMENTDISPENSER", "GARMENTDISPENSER_ID", "CUSTOMER_ID",
								customer.getID(), "DISPENSERNUMBER", dispNr);
					} catch (ExhaustedResultSetException e) {
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgChangeWearer2"));
						return;
					}

					// The wearer must already have an employment with a dispenser; only that
					// employment is changed.
					long weID = -1;
					weID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);
					if (weID <= 0) {
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgSPWearer") + " " + res.getString("msgNotWithGD"));
						return;
					}

					// An inactive date earlier than the stored one only adds a warning; the new
					// date is still applied below.
					if (dtogarmentdisp.getInactiveDate() != null) {
						if (ABSDateUtils.compareSQLDates(dtogarmentdisp.getInactiveDate(), w.getDateInactive()) < 0) {
							writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
									res.getString("msgChangeWearer3"), true);
						}
					}

					// A start date of today or later: if the wearer has garments in circulation a
					// warning is logged, otherwise the date is set.
					boolean dateWarningGiven = false;
					if (dtogarmentdisp.getDate() != null) {
						if (ABSDateUtils.compareSQLDates(dtogarmentdisp.getDate(),
								new Date(System.currentTimeMillis())) >= 0) {
							if (pdWearer.hasWearerInvetoriesInCirc(newWearerID, -1)) {
								writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
										res.getString("msgChangeWearer4"), true);
								dateWarningGiven = true;
							} else {
								w.setDateActive(dtogarmentdisp.getDate());
							}
						}
					}

					// When no circulation warning was given, a start date that differs from the
					// stored one adds its own warning.
					if (!dateWarningGiven) {
						if (dtogarmentdisp.getDate() != null) {
							if (ABSDateUtils.compareSQLDates(dtogarmentdisp.getDate(), dateActiveWearer) != 0) {
								writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
										res.getString("msgChangeWearer5"), true);
							}
						}
					}
					// The file's start date is applied whenever it differs from the stored start
					// date.
					if (dtogarmentdisp.getDate() != null) {
						if (ABSDateUtils.compareSQLDates(dtogarmentdisp.getDate(), dateActiveWearer) != 0) {
							w.setDateActive(dtogarmentdisp.getDate());
						}
					}
					// The name from the file replaces the full and search names; the first name is
					// left unchanged.
					w.setFullName(dtogarmentdisp.getWearerName());
					// A missing inactive date resets the wearer's inactive date to the maximum
					// date.
					w.setDateInactive(
							dtogarmentdisp.getInactiveDate() == null ? ABSDateUtils.getABSMaxDate() : dtogarmentdisp.getInactiveDate());
					w.setSex(getGenderType(dtogarmentdisp.getSex().isEmpty() ? ' ' : dtogarmentdisp.getSex().charAt(0)));
					w.setMyGender("");
					w.setSearchName(dtogarmentdisp.getWearerName());
					// EmployeeNumber
					w.setCustomerEmployeeNumber(dtogarmentdisp.getCardNumber());

					// The dispenser is set on the employment found by getWearerEmploymentIDWithGD.
					WearerEmployment we = garmentService.genericLoadInfo(weID, WearerEmployment.class);
					we.setGarmentDispenser(new GarmentDispenser(gdID));

					// The distribution point is replaced only when a department was chosen above;
					// a blank department column leaves it as it is.
					if (depID != -1) {
						DistributionPoint dp = null;
						try {
							long dipID = helperService.getFirstID("DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID",
									"DEPARTMENT_ID", depID);
							dp = garmentService.genericLoadInfo(dipID, DistributionPoint.class);
							dp.setDepartment(garmentService.genericLoadInfo(dp.getDepartment().getID(), Department.class));
						} catch (ExhaustedResultSetException ex) {
							writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
									res.getString("msgNoDIPFoundForDepartment"));
							return;
						}

						we.setDistributionPoint(dp);
					}
					// Same two-step function lookup as for an add; no match clears the function
					// rather than keeping the old one.
					long wfID = -1;

					if (dtogarmentdisp.getFunctionCode() != null && !"".equals(dtogarmentdisp.getFunctionCode().trim())) {
						try {
							wfID = HelperService.getIDByCode("WEARERFUNCTION", "WEARERFUNCTION_ID", "CUSTOMER_ID",
									customer.getID(), "EXPORTGDCODE", dtogarmentdisp.getFunctionCode());
						} catch (ExhaustedResultSetException e) {
							wfID = -1;
							try {
								wfID = HelperService.getIDByCode("WEARERFUNCTION", "WEARERFUNCTION_ID", "CUSTOMER_ID",
										customer.getID(), "CODE", dtogarmentdisp.getFunctionCode());
							} catch (ExhaustedResultSetException ex) {
								wfID = -1;
							}
						}
					}

					// A blank name rejects the change, and nothing loaded above is stored.
					if (dtogarmentdisp.getWearerName() == null || "".equals(dtogarmentdisp.getWearerName().trim())) {
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgWrongWearerName"));
						return;
					} else {
						we.setWearerFunction(wfID == -1 ? null : new WearerFunction(wfID));
						we.setCardNumber(dtogarmentdisp.getCardNumber());

						we.setWearer(w);
						// The wearer is stored before the employment.
						garmentService.genericStoreInfo(w);
						garmentService.genericStoreInfo(we);

						// when the wearer's active or inactive date changed, update the wearer's inventories
						if (ABSDateUtils.compareSQLDates(dateActiveWearer, w.getDateActive()) != 0
								|| ABSDateUtils.compareSQLDates(dateInactiveWearer, w.getDateInactive()) != 0) {
							// Receives the new and the old dates so that the inventories can be
							// moved from one range to the other.
							pdWearerInventory.updateInventoriesForGDWearer(w.getID(), w.getDateActive(), w.getDateInactive(),
									dateActiveWearer, dateInactiveWearer);
						}
					}
				}

				// Counted as a change only when the wearer and employment were stored.
				dtogarmentdisp.setChangeOpOk(dtogarmentdisp.getChangeOpOk() + 1);
			}
			// Delete: deleteWearerForGD receives the log and the line data and does the work; a
			// false result ends the line without counting it. With no dispenser settings the
			// permission flag passed is false.
			if ("7".equals(dtogarmentdisp.getCode())) {
				if (!deleteWearerForGD(dtogarmentdisp.getTransaction(), dtogarmentdisp.getWearerNumber(), customer.getID(),
						dtogarmentdisp.getCustomerGarmentDispenser() != null
								? dtogarmentdisp.getCustomerGarmentDispenser().isImportWearerTrans()
								: false,
						log, dtogarmentdisp.getCrtLine(), importLine, 0))
					return;
				dtogarmentdisp.setDeleteOpOk(dtogarmentdisp.getDeleteOpOk() + 1);

			}
			// Issue garment: with dispenser settings, garment transactions must be allowed, a
			// reason code set and an ID-code length above zero; a date is always required.
			if ("2".equals(dtogarmentdisp.getCode())) {// Issue Garment
				if (dtogarmentdisp.getCustomerGarmentDispenser() != null
						&& !dtogarmentdisp.getCustomerGarmentDispenser().isImportGarmTrans()) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgIssueGarmentNotAllowed"));
					return;
				}
				if (dtogarmentdisp.getCustomerGarmentDispenser() != null
						&& dtogarmentdisp.getCustomerGarmentDispenser().getImportReasonCode() == null) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgIssueGarmentNotAllowedNoReason"));
					return;
				}
				if (dtogarmentdisp.getCustomerGarmentDispenser() != null && dtogarmentdisp.getCustomerGarmentDispenser().getImportIDCodeLength() <= 0) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgIssueGarmentIDCodeNotFilled"));
					return;
				}
				if (dtogarmentdisp.getDate() == null) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgIssueGarmentDate"));
					return;
				}
				// Washings are read again from the stored position; non-numeric text throws
				// NumberFormatException, which the reading loop reports.
				errorMsg = res.getString("msgWrongNoOfWashings") + " "
						+ importLine.substring(dtogarmentdisp.getNoWashings1Position(), dtogarmentdisp.getNoWashings1Position() + 4);
				int noOfWashings = Integer.parseInt(importLine
						.substring(dtogarmentdisp.getNoWashings1Position(), dtogarmentdisp.getNoWashings1Position() + 4).trim());
				long newWearerID = -1;

				try {
					newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID", "CUSTOMER_ID", customer.getID(),
							"WEARERNUMBER", dtogarmentdisp.getWearerNumber());
				} catch (ExhaustedResultSetException erse) {
					newWearerID = -1;
				}

				// Unlike a change, a missing wearer is tested with <= 0.
				if (newWearerID <= 0) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgIssueGarmentNoWearer"));
					return;
				} else {
					Wearer w = garmentService.genericLoadInfo(newWearerID, Wearer.class);
					Date dateActiveWearer = w.getDateActive();
					Date dateInactiveWearer = w.getDateInactive();

					// A wearer whose inactive date is before today is rejected.
					if (ABSDateUtils.compareSQLDates(dateInactiveWearer, new Date(System.currentTimeMillis())) < 0) {
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgIssueGarmentWearerInactive"));
						return;
					}

					// If the wearer starts in the future and the issue date is before that start,
					// only a warning is logged.
					if (ABSDateUtils.compareSQLDates(dateActiveWearer, new Date(System.currentTimeMillis())) > 0) {
						if (ABSDateUtils.compareSQLDates(dtogarmentdisp.getDate(), dateActiveWearer) < 0) {
							writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
									res.getString("msgIssueGarmentWearerInactive1"), true);
						}
					}

					// The garment is issued against the wearer's employment with a dispenser,
					// which must exist.
					long weID = -1;
					weID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);
					if (weID <= 0) {
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgIssueGarmentNoWEWithGD"));
						return;
					}

					// Keeps only the rightmost characters: with an import length of 10, the
					// 15-character code 000001234567890 becomes 1234567890.
					if (dtogarmentdisp.getCustomerGarmentDispenser() != null
							&& dtogarmentdisp.getIdCode().length() > dtogarmentdisp.getCustomerGarmentDispenser().getImportIDCodeLength()) {
						dtogarmentdisp.setIdCode(dtogarmentdisp.getIdCode().substring(
								dtogarmentdisp.getIdCode().length() - dtogarmentdisp.getCustomerGarmentDispenser().getImportIDCodeLength(),
								dtogarmentdisp.getIdCode().length()));
					}

					// inRange becomes true when the code lies inside the generated range of
					// idConfig, and such codes are rejected below; with no configuration or a
					// blank code the check is skipped.
					boolean inRange = false;
					if (idConfig != null) {
						if (dtogarmentdisp.getIdCode() != null && dtogarmentdisp.getIdCode().trim().length() > 0) {
							int format = idConfig.getFormat();
							switch (format) {
							// Format 1: same length as configured, digits only, and a lexical
							// comparison with the limits, which orders digit strings of equal
							// length numerically.
							case 1:
								inRange = idConfig.getLength() == dtogarmentdisp.getIdCode().length()
										&& (idConfig.getMinimumRange().compareTo(dtogarmentdisp.getIdCode()) <= 0)
										&& (idConfig.getMaximumRange().compareTo(dtogarmentdisp.getIdCode()) >= 0)
										&& ABSStringUtils.containsJustDigits(dtogarmentdisp.getIdCode());
								break;
							// Format 2: hexadecimal text of the configured length compared as
							// numbers; for example min 1000, max 1FFF and code 1A00 give 4096 <=
							// 6656 <= 8191, so the code is in range.
							case 2:
								inRange = true;
								if (inRange && !ABSStringUtils.isHexaNumeric(dtogarmentdisp.getIdCode()))
									inRange = false;
								if (inRange && (idConfig.getLength() != dtogarmentdisp.getIdCode().length()))
									inRange = false;
								// Parse errors, such as a value too large for a long, are logged
								// and treated as out of range.
								if (inRange) {
									try {
										long minRangeLong = Long.parseLong(idConfig.getMinimumRange(), 16);
										long maxRangeLong = Long.parseLong(idConfig.getMaximumRange(), 16);
										long idCodeLong = Long.parseLong(dtogarmentdisp.getIdCode(), 16);
										inRange = minRangeLong <= idCodeLong && idCodeLong <= maxRangeLong;
									} catch (Exception e) {
										ExceptionHandlerServer.handleWithLogOnly(e,"");
										inRange = false;
									}
								}
								break;
							// Format 3: length and a lexical comparison only, with no restriction
							// on characters; any other format leaves inRange false.
							case 3:
								inRange = idConfig.getLength() == dtogarmentdisp.getIdCode().length()
										&& (idConfig.getMinimumRange().compareTo(dtogarmentdisp.getIdCode()) <= 0)
										&& (idConfig.getMaximumRange().compareTo(dtogarmentdisp.getIdCode()) >= 0);
								break;
							}
						}
					}

					if (inRange) {
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgIssueGarmentNotInRange"));
						return;
					}

					// The ID code is looked up as a primary or secondary code depending on
					// isExportSecondary, matching the primary or secondary wording in the error
					// text below.
					long uniqueItemID = pdUniqueItem.getUniqueItemID(dtogarmentdisp.getIdCode(), false, false,
							!isExportSecondary, isExportSecondary);
					UniqueItem uniqueItem = null;
					// Any existing item with this code blocks the issue: the same wearer, another
					// wearer (the message gives customer, wearer, product and status) or an item
					// that is not non-pool.
					if (uniqueItemID > 0) {
						if (pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID)) {
							uniqueItem = garmentService.genericLoadInfo(uniqueItemID, UniqueItemNonPool.class);
							pdWearerEmployment
									.loadRelatedInfo(((UniqueItemNonPool) uniqueItem).getWearerEmployment());
							long wNr = ((UniqueItemNonPool) uniqueItem).getWearerEmployment().getWearer()
									.getWearerNumber();
							long cNr = ((UniqueItemNonPool) uniqueItem).getWearerEmployment().getWearer()
									.getCustomer().getNumber();
							if (wNr == (long) dtogarmentdisp.getWearerNumber() && cNr == customer.getNumber()) {
								writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
										res.getString("msgIssueGarmentSameWearer"));
								return;

							} else {
								// The item is reloaded as a plain UniqueItem with its status so
								// that the message can name its product and status description.
								uniqueItem = garmentService.genericLoadInfo(uniqueItem.getID(), UniqueItem.class);
								if (uniqueItem.getStatus() != null) {
									uniqueItem.setStatus(garmentService.genericLoadInfo(uniqueItem.getStatus().getID(), Status.class));
								}
								errorMsg = res.getString("msgIssueGarmentAnotherWearer") + " " + cNr + res.getString("msgIssueGarmentAnotherWearer1") + " " + wNr
										+ (uniqueItem.getProduct() == null ? ""
												: (res.getString("msgIssueGarmentAnotherWearer2") + " "
														+ uniqueItem.getProduct().getCode()))
										+ (uniqueItem.getStatus() == null ? ""
												: (res.getString("msgIssueGarmentAnotherWearer3") + " "
														+ (uniqueItem.getStatus().getDescription(processPlant.getLanguage()) != null
																? uniqueItem.getStatus()
																		.getDescription(processPlant.getLanguage())
																		.getDescription()
																: "")));
								writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
										errorMsg);
								return;
							}
						} else {
							errorMsg = res.getString("msgUniqueitem") + " "
									+ (isExportSecondary ? res.getString("msgSecondary") : res.getString("msgPrimary"))
									+ " " + dtogarmentdisp.getIdCode() + " " + res.getString("msgNonPoolItem");
							writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
									errorMsg);
							return;
						}
					}

					// The product is looked up by legacy code first and then by code, using the
					// same six-character column as the department; a blank column or no match
					// rejects the line.
					long prodID = -1;
					try {
						prodID = HelperService.getIDByCode("PRODUCT", "LEGACYPRODUCTCODE", "PRODUCT_ID",
								dtogarmentdisp.getProdDep());
					} catch (ExhaustedResultSetException erse) {
						prodID = -1;
					}
					if (prodID == -1) {
						try {
							prodID = HelperService.getIDByCode("PRODUCT", "CODE", "PRODUCT_ID", dtogarmentdisp.getProdDep());
						} catch (ExhaustedResultSetException erse) {
							prodID = -1;
						}
					}
					if (prodID == -1 || "".equals(dtogarmentdisp.getProdDep().trim())) {
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgIssueGarmentNoProduct"));
						return;
					}
					// The product must be active and its type of merchandise must be 2.
					Product product = garmentService.genericLoadInfo(prodID, Product.class);
					if (!product.isActive()) {
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgIssueGarmentProductNotActive"));
						return;
					}
					if (product.getTypeOfMerchandise() != 2) {
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgIssueGarmentProductNotGarment"));
						return;
					}

					// The size is looked up the same way, by legacy size code first and then by
					// code.
					long sizeID = -1;
					try {
						sizeID = HelperService.getIDByCode("SIZEDEFINITION", "LEGACYSIZECODE", "SIZEDEFINITION_ID",
								dtogarmentdisp.getSize());
					} catch (ExhaustedResultSetException erse) {
						sizeID = -1;
					}
					if (sizeID == -1) {
						try {
							sizeID = HelperService.getIDByCode("SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID",
									dtogarmentdisp.getSize());
						} catch (ExhaustedResultSetException erse) {
							sizeID = -1;
						}
					}
					if (sizeID == -1 || "".equals(dtogarmentdisp.getSize().trim())) {
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgIssueGarmentNoSize"));
						return;
					}
					// The product must offer this size; its sequence number is used only as a
					// check that the pair exists.
					long prodSizeSeq = -1;
					try {
						prodSizeSeq = HelperService.getIDByCode("PRODUCTSIZE", "SEQUENCENUMBER", "PRODUCT_ID", prodID,
								"SIZEDEFINITION_ID", sizeID);
					} catch (ExhaustedResultSetException erse) {
						prodSizeSeq = -1;
					}
					if (prodSizeSeq == -1) {
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgIssueGarmentNoProductSize"));
						return;
					}
					ProductListPerCustomer plpc = null;
					// The customer's product-list entry valid on the issue date supplies the
					// finishing method, the emblem template and the ID passed to the issue.
					plpc = pdProductListPerCustomer.getProductListPerCustomer(dtogarmentdisp.getDate(), customer.getID(), prodID, sizeID, -1);
					if (plpc == null) {
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgIssueGarmentNoPLPC"));
						return;
					}
					SizeDefinition sizeDefinition = garmentService.genericLoadInfo(sizeID, SizeDefinition.class);
					WearerEmployment we = garmentService.genericLoadInfo(weID, WearerEmployment.class);
					// An existing inventory for this product, size and employment is reused;
					// otherwise a new one is created with maximum 1, dispense credit 1,
					// personalised, active from the issue date to the wearer's inactive date.
					long wiID = -1;
					WearerInventory wi = new WearerInventory();
					try {
						wiID = HelperService.getIDByCode("WEARERINVENTORY", "WEARERINVENTORY_ID", "PRODUCT_ID", prodID,
								"SIZEDEFINITION_ID", sizeID, "WEAREREMPLOYMENT_ID", weID);
					} catch (ExhaustedResultSetException erse) {
						wi = new WearerInventory();
						wi.setProduct(product);
						wi.setSizeDefinition(new SizeDefinition(sizeID));
						wi.setFinishingMethod(plpc.getFinishingMethod());
						wi.setWearerEmployment(new WearerEmployment(weID));
						wi.setEmblemTemplate(plpc.getEmblemTemplate());
						wi.setSpecialGrade(null);
						wi.setMaxFreeOfCharge(0);
						wi.setChangesPerWeek(1);
						wi.setCircInventory(0);
						wi.setFreeOfChargeQty(0);
						wi.setMaxInventory(1);
						wi.setDateActive(dtogarmentdisp.getDate());
						wi.setDateInActive(dateInactiveWearer);
						wi.setSwingSuitStatus((short) 0);
						wi.setSeason(null);
						wi.setReturnedQty(0);
						wi.setQtyToBeReturnedReplacement(0);
						wi.setQtyToBeReturnedDecreaseMax(0);
						wi.setTemporaryRentStopStartDate(null);
						wi.setTemporaryRentStopEndDate(null);
						wi.setRemark(null);
						wi.setDispenseCredit(1);
						wi.setPersonalizedGarment(true);
						// A failed create names wearer, employment sequence, product and size in
						// the error text and ends the line.
						try {
							wiID = pdWearerInventory.createInfo(wi);
						} catch (Exception ex) {
							errorMsg = res.getString("msgIssueGarmentNoWearerInventory") + " " + dtogarmentdisp.getWearerNumber()
									+ "/" + we.getSequenceNumber() + "/" + product.getCode() + "/" + sizeDefinition.getCode();
							writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
									errorMsg);
							ExceptionHandler.handle(ex);
							return;
						}
					}
					long qgID = -1;
					// A grade column of N asks for the conversion grade with true, any other value
					// with false; if no grade is found the line is rejected.
					if (dtogarmentdisp.getGradeType() != null && "N".equals(dtogarmentdisp.getGradeType())) {
						qgID = pdQualityGrade.getQualityGradeForConversion(true);
					} else {
						qgID = pdQualityGrade.getQualityGradeForConversion(false);
					}

					if (qgID <= 0) {
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgIssueGarmentNoQualityGrade"));
						return;
					}

					// Issues the item directly with the washings, the inventory, the default
					// business unit, the reason code, the grade, the wearer's inactive date, the
					// ID code, the employment, the customer and the product-list entry.
					try {
						errorMsg = "Fail to issue";
						scanService.issueNonPoolItemDirect(noOfWashings, null, -1, wiID, customer.getDefaultBU().getID(),
								true,
								dtogarmentdisp.getCustomerGarmentDispenser() != null
										? dtogarmentdisp.getCustomerGarmentDispenser().getImportReasonCode().getID()
										: -1,
								qgID, qgID, 0, null, dateInactiveWearer, null, false, false, true, true,
								dtogarmentdisp.getIdCode(), 1, null, null, -1, -1, false, 0.0, false, null, null,
								null, null, null, null, we.getID(), customer.getID(), plpc.getID(), null, -1, null,
								true);
					} catch (ServerArchipelException ex) {
						// A failed issue writes the exception's message as the error for the line.
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								ex.getMessage());
						ExceptionHandler.handle(ex);
						return;
					} 
					// Counted as an issue only after issueNonPoolItemDirect returns normally.
					dtogarmentdisp.setIssueOpOk(dtogarmentdisp.getIssueOpOk() + 1);
				}
			}
			// Rag garment: the permission and ID-length checks and the right-hand truncation of
			// the code match the issue step, except that a reason code is not required.
			if ("3".equals(dtogarmentdisp.getCode()) || "4".equals(dtogarmentdisp.getCode())) {// Rag Garment
				if (dtogarmentdisp.getCustomerGarmentDispenser() != null
						&& !dtogarmentdisp.getCustomerGarmentDispenser().isImportGarmTrans()) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgDeleteGarmentNotAllowed"));
					return;
				}
				if (dtogarmentdisp.getCustomerGarmentDispenser() != null && dtogarmentdisp.getCustomerGarmentDispenser().getImportIDCodeLength() <= 0) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgIssueGarmentIDCodeNotFilled"));
					return;
				}
				if (dtogarmentdisp.getCustomerGarmentDispenser() != null
						&& dtogarmentdisp.getIdCode().length() > dtogarmentdisp.getCustomerGarmentDispenser().getImportIDCodeLength()) {
					dtogarmentdisp.setIdCode(dtogarmentdisp.getIdCode().substring(dtogarmentdisp.getIdCode().length()
							- dtogarmentdisp.getCustomerGarmentDispenser().getImportIDCodeLength(), dtogarmentdisp.getIdCode().length()));
				}

				long uniqueItemID = pdUniqueItem.getUniqueItemID(dtogarmentdisp.getIdCode(), false, false,
						!isExportSecondary, isExportSecondary);
				// The code must belong to an existing item, and the item must be non-pool.
				if (uniqueItemID <= 0) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgDeleteGarmentIDCodeDoesNotExists"));
					return;
				}

				UniqueItem uniqueItem = null;
				if (!pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID)) {
					errorMsg = res.getString("msgUniqueitem") + " " + (isExportSecondary ? res.getString("msgSecondary") : res.getString("msgPrimary")) + " "
							+ dtogarmentdisp.getIdCode() + " " + res.getString("msgNonPoolItem");
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							errorMsg);
					return;
				} else {
					uniqueItem = new UniqueItemNonPool(uniqueItemID);
					try {
						uniqueItem = garmentService.genericLoadInfo(uniqueItemID, UniqueItemNonPool.class);
						// The employment's related data is loaded so that the wearer and customer
						// numbers can be compared below.
						pdWearerEmployment.loadRelatedInfo(((UniqueItemNonPool) uniqueItem).getWearerEmployment());
					} catch (Exception ex) {
						ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								ex.getMessage());
						return;
					}
				}
				long wNr = ((UniqueItemNonPool) uniqueItem).getWearerEmployment().getWearer().getWearerNumber();
				long cNr = ((UniqueItemNonPool) uniqueItem).getWearerEmployment().getWearer().getCustomer().getNumber();
				// The customer is compared first and then the wearer, and each mismatch has its
				// own message.
				if (cNr != customer.getNumber()) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgDeleteGarmentAnotherWearer2"));
					return;
				}
				if (wNr != (long) dtogarmentdisp.getWearerNumber()) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgDeleteGarmentAnotherWearer"));
					return;
				} else {
					pdUniqueItem.loadInfo(uniqueItem);
					if (uniqueItem.getStatus() != null) {
						uniqueItem.setStatus(garmentService.genericLoadInfo(uniqueItem.getStatus().getID(), Status.class));
					}
					// Only status type UI with code 20 goes on; no status or any other status is
					// reported with the not-in-circulation message.
					if (uniqueItem.getStatus() == null || !uniqueItem.getStatus().getStatusType().equals("UI")
							|| !uniqueItem.getStatus().getCode().equals("20")) {
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgDeleteGarmentNotInCirc"));
						return;
					} else {
						uniqueItem.setUniqueItemFixedInfo(
								garmentService.genericLoadInfo(uniqueItem.getID(), UniqueItemFixedInfo.class));
						// When lease weeks are missing, the item's customer is loaded together
						// with its currency before ragging.
						if (uniqueItem.getLeaseWeeks() == null) {
							if (uniqueItem.getCustomer() != null) {
								pdCustomer.loadInfo(uniqueItem.getCustomer());
								uniqueItem.getCustomer()
										.setCurrency(garmentService.genericLoadInfo(
												uniqueItem.getCustomer().getCurrency().getID(), Currency.class));
							}
						}

						List<Flag> flagsFromCache = Arrays.asList(appServerCache.getAutoFlag(4),
								appServerCache.getAutoFlag(7), appServerCache.getAutoFlag(16));

						try {
							ReturnToStockUIPO dto = new ReturnToStockUIPO();
							dto.setUniqueItem(uniqueItem);
							dto.setSize(uniqueItem.getSizeDefinition());
							dto.setReasonCode(dtogarmentdisp.getCustomerGarmentDispenser() != null
									? dtogarmentdisp.getCustomerGarmentDispenser().getImportReasonCode()
									: null);

							// Rags with the reason code and rag reason from the dispenser
							// settings, or nulls when there are none; any failure is logged and
							// ends the line.
							scanProcedures.ragUniqueItem(false, false, dto,
									dtogarmentdisp.getCustomerGarmentDispenser() != null
											? dtogarmentdisp.getCustomerGarmentDispenser()
													.getImportRagReason()
											: null,
									-1, false, flagsFromCache);
						} catch (Exception ex) {
							ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
							writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
									ex.getMessage());
							ExceptionHandler.handle(ex);
							return;
						}
					}
				}

				// Counted as a rag only after ragUniqueItem returns normally.
				dtogarmentdisp.setRagOpOk(dtogarmentdisp.getRagOpOk() + 1);
			}
			// Reached only by lines whose code passed every check above; each early return leaves
			// the imported count unchanged.
			dtogarmentdisp.setNoOfImportedLines(dtogarmentdisp.getNoOfImportedLines() +1);
		}
		
	}

	/**
	 * Keeps F, I, M, T and X as given and maps any other character to U; for example the space
	 * used for an empty column gives 'U', and so does a lower-case 'm'.
	 */
	public char getGenderType(char gender){
		switch (gender) {
		case 'F':
		case 'I':
		case 'M':
		case 'T':
		case 'X':
			return gender;
		}
		return 'U';
	}
	
}
