/*
 * Imports garment-dispenser information for interface type 2 from the files in the importer's
 * directory. It lists every entry except one named TMP, sorts them oldest first, and accepts only
 * IMPORTKR names or names of the form r plus a 14-character timestamp plus .dat. For each accepted
 * file it runs importGDInformation when the dispenser's interface is 2, logs the read, imported
 * and rejected counts, and renames the file. Status, counters and pairImportedAndErrors are fields
 * shared with the base importer, so they build up across files and customers.
 */
package obvatia.bl.garment;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.scan.ScanProcedures;
import obvatia.exceptions.ServerArchipelException;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class GDImporterInterfaceKannegiesser extends GDImporter {
	
	
	@PostConstruct
	@Override
	void init() throws ServerArchipelException {
		super.init();

		// super.init runs first, so type 2 replaces whatever value the base set.
		type = 2;
	}
	
	
	@Override
	public void importInfo(ScheduledProcessLogFile log, Customer customer,
			String processPath, boolean isExportSecondary,
			CustomerGarmentDispenser customerGarmentDispenser,
			ScanProcedures scanProcedures, PlantProcess plantprocess)
			throws ServerArchipelException {

		// Only the exact name TMP, in any letter case, is excluded, and subdirectories with other
		// names are still listed.
		FilenameFilter fileNameFilter = (File dir, String name) -> !"TMP".equalsIgnoreCase(name);

		File importFiles[] = file.listFiles(fileNameFilter);
		String strCustomerNumber = String.valueOf(customer.getNumber());
		// Sorting by last-modified time makes older files import first.
		Arrays.sort(importFiles, (f1, f2) -> Long.compare(f1.lastModified(), f2.lastModified()));

		for (int idx = 0; idx < importFiles.length; idx++) {
			String importFileName = importFiles[idx].getName();

			boolean invalidImportFileName = true;
			
			// Because && binds tighter than ||, IMPORTKR.dat is accepted for any dispenser, while
			// IMPORTKR.txt is accepted only when the dispenser is not enhanced.
			if (!customerGarmentDispenser.isEnhanced() && "IMPORTKR.txt".equalsIgnoreCase(importFileName) 
				|| "IMPORTKR.dat".equalsIgnoreCase(importFileName)) {
				invalidImportFileName = false;
			} else if (importFileName.length() == 19 && importFileName.startsWith("r") && importFileName.endsWith(".dat")) {
				invalidImportFileName = false;

				String maskImportFileName = "yyyyMMddHHmmss";
				SimpleDateFormat sdfImportFileName = new SimpleDateFormat(maskImportFileName);
				try {
					// take date from file name yyyyMMddHHmmss
					String s = importFileName.substring(1, maskImportFileName.length() + 1);
					Date d = sdfImportFileName.parse(s);
					String s2 = sdfImportFileName.format(d);
					// Formatting the parsed date again and comparing it catches values that
					// lenient parsing rolls over, such as a month of 13, which would come back as
					// a different string.
					if (!s.equals(s2)) {
						invalidImportFileName = true;
					}
				} catch (ParseException pEx) {
					invalidImportFileName = true;
				}
			}

			// A rejected name sets status 3 and skips the file, which is then neither imported nor
			// renamed.
			if (invalidImportFileName) {
				log.addMessageLinePlusNewLine(res.getString("msgInvalidFileName") + " " + path + File.separatorChar + importFileName);
				plantprocess.setStatus(3);
				continue;
			}

			File importFile = new File(file.getPath(), importFileName);
			findFile = true;
			log.addMessageLinePlusNewLine(res.getString("msgImport") + " " + importFileName);

			// Only interface 2 reassigns pairImportedAndErrors here. For other values the counting
			// below uses whatever the field already holds.
			if (customerGarmentDispenser.getInterfaceI()==2) {
				String gdPath = path + File.separatorChar + importFileName;
				pairImportedAndErrors = importGDInformation(log, gdPath, customer, GarmentDispenserImportTypes.IMPORT_KR.getType(),
						isExportSecondary, plantprocess.getPlant(), scanProcedures, customerGarmentDispenser);
				if (pairImportedAndErrors != null && !pairImportedAndErrors.isEmpty()) {
					// integer has imported as first in pair !
					int importLineCounter = pairImportedAndErrors.get(0);
					// With errors present, status 3 marks a file from which nothing was imported,
					// and 6 marks a partial import.
					if (hasProcessedErrors) {
						if (importLineCounter == 0)
							plantprocess.setStatus(3);
						else
							plantprocess.setStatus(6);
					}
				}
			}

			// The pair list holds the imported count at index 0, the rejected count at 1 and the
			// read count at 2.
			int noErrorsPerFile = 0;
			if (pairImportedAndErrors != null && !pairImportedAndErrors.isEmpty()) {
				// integer has imported as first in pair
				noOfImportedLinesPerFile = pairImportedAndErrors.get(0);
				noOfImportedLines += noOfImportedLinesPerFile;

				noOfErrors += pairImportedAndErrors.get(1);
				noErrorsPerFile = pairImportedAndErrors.get(1);
				int noReaded = pairImportedAndErrors.get(2);

				// add an empty line to message log file only
				log.addMessageLineOnlyInASCIIfile("\r\n");
				
				log.addMessageLinePlusNewLine(String.valueOf(noReaded) +  " " + res.getString("lines_readed")); 
				log.addMessageLinePlusNewLine(String.valueOf(noOfImportedLinesPerFile) + " " + res.getString("lines_imported")); 
				log.addMessageLinePlusNewLine(String.valueOf(noErrorsPerFile) + " " + res.getString("lines_rejected")); 
				
				// add an empty line to message log file only
				log.addMessageLineOnlyInASCIIfile("\r\n");
			}

			// noErrorsPerFile is this file's own rejected line count.
			renameFile(log, strCustomerNumber, importFileName, importFile, ".dat", noErrorsPerFile);

		}

	}

	
}
