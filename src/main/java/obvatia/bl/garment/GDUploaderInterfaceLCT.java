/*
 * Writes two fixed-width text exports for a customer's garment dispensers: a wearer file of type-1
 * records and a garment file of type-2 records. Each file starts with the customer search name and
 * a line of day, month, hour, minute and a four-digit record count. Both exports take the customer
 * and GD code range from the inherited upload settings and write through the file opened by
 * initExportFile. Both report progress to proxyPL and the process log, and call close in a finally
 * block. Field widths depend on the company short name: LTS widens size-code fields to 10, and
 * LTS, BOH and VOS widen the ID field to 16.
 */
package obvatia.bl.garment;

import obvatia.bl.applicationaccess.IScheduledProcessLogFile;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;

import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/*
 * LTS, BOH, VOS interface for Wearers and Garments export
 */
@Service
@Scope("prototype")
public class GDUploaderInterfaceLCT extends GDUploader {
	/**
	 * File names handed to initExportFile; each export opens and writes its own file.
	 */
	private static final String GARMENT_TXT = "Garment.txt";
	private static final String WEARER_TXT = "Wearer.txt";
	
	private String companyShortName = getCompanyShortName();
	
	/**
	 * Supplies the EXPORTSECONDARYIDCODE plant setting, which decides in exportGarments whether
	 * primary or secondary IDs are written.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Runs once after construction, before any export: keeps the parent setup, then sets type 1,
	 * which exportWearers passes on to the employment query.
	 */
	@PostConstruct
	@Override
	void init() {
		super.init();
		setCreateExportFile(false);
		
		this.type = 1;
	}

	/**
	 * Writes one type-1 record per wearer employment, in its own committed transaction. It returns
	 * without writing when initExportFile fails. When no employments are found it reports that,
	 * ends both the progress process and the log, and returns; close still runs in the finally
	 * block.
	 */
	@Override
	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void exportWearers(Customer customer, IScheduledProcessLogFile log, PlantProcess plantProcess) throws ServerArchipelException, IOException {
		try {
			// Width of each of the three blank group, type and cost-centre fields: 10 for LTS, 3
			// otherwise. The blank block after the date also follows this choice, so an LTS wearer
			// record is 3 × 7 + 7 = 28 characters longer than others.
			int sizeCodeLength = 0;
			
			boolean isLTS = CustomerCode.LTS.getCode().equalsIgnoreCase(companyShortName);
			
			if(isLTS){
				sizeCodeLength = 10;
			} else{
				sizeCodeLength = 3;
			}
			
			if (!initExportFile(WEARER_TXT)) {
				return;
			}
			proxyPL.setMessage(res.getString(" proxyPL_Message97"));
			// Employments are limited to the customer and GD code range from the upload settings
			// and to this instance's type value.
			List<WearerEmployment> employments = this.pdWearerEmployment.getEmploymentsWithGarmentDispenser(dtoGarmentDispenserInitialUpload.getCustomerID(),
					dtoGarmentDispenserInitialUpload.getMinGDCode(), dtoGarmentDispenserInitialUpload.getMaxGDCode(), this.type);
			if (employments == null || employments.isEmpty()) {
				proxyPL.setMessage(res.getString(" proxyPL_Message98"));
				log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message98"));
				proxyPL.endProcess(session);
				log.end();
				return;
			}
			// Header: the customer search name on its own line, then day, month, hour and minute
			// followed by the employment count padded with zeros to four digits. Calendar.MONTH is
			// zero-based, so March gives 2 and 1 + 2 = 3 is written.
			file.write(customer.getSearchName() + "\r\n");
			Calendar cal = ABSCalendar.getInstance();
			file.write(ABSStringUtils.fill2chars(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)))
					+ ABSStringUtils.fill2chars(String.valueOf(1 + cal.get(Calendar.MONTH)))
					+ ABSStringUtils.fill2chars(String.valueOf(cal.get(Calendar.HOUR_OF_DAY)))
					+ ABSStringUtils.fill2chars(String.valueOf(cal.get(Calendar.MINUTE)))
					+ ABSStringUtils.LeftPad(String.valueOf(employments.size()), 4, '0') + "\r\n");
			proxyPL.setNoOfUnitsBar(employments.size());
			Iterator<WearerEmployment> it = employments.iterator();
			while (it.hasNext()) {
				WearerEmployment we = it.next();
				proxyPL.setMessage(res.getString(" proxyPL_Message71") + " " + we.getWearer().getWearerNumber());
				log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message71") + " " + we.getWearer().getWearerNumber());
				// A null card number becomes empty so the digit check and the later length checks
				// can call methods on it.
				if (we.getCardNumber()==null){
					we.setCardNumber("");
				}
				// A non-empty card number with any non-digit skips the wearer: no record is
				// written and the progress bar is not advanced. An empty card number passes this
				// check.
				if (!"".equals(we.getCardNumber()) && !ABSStringUtils.containsJustDigits(we.getCardNumber())) {
					proxyPL.setErrorMessage("\t" + res.getString(" proxyPL_ErrorMessage2") + " " + we.getCardNumber() + " "
							+ res.getString(" proxyPL_ErrorMessage3"));
					log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_ErrorMessage2") + " " + we.getCardNumber() + " "
							+ res.getString(" proxyPL_ErrorMessage3"));
					continue;
				}
				// Record type 1, then the wearer number left-padded with zeros to 15 characters.
				file.write("1");
				file.write(ABSStringUtils.LeftPad(String.valueOf(we.getWearer().getWearerNumber()), 15, '0')); // Wearer.Number
				// The search name field is exactly 16 characters: longer names are cut to the
				// first 16 with a warning, and shorter ones are right-padded with spaces.
				if (we.getWearer().getSearchName().length() > 16) {
					file.write(we.getWearer().getSearchName().substring(0, 16));
					proxyPL.setMessage("\t" + res.getString(" proxyPL_Message72") + " " + we.getWearer().getSearchName() + " "
							+ res.getString(" proxyPL_Message76"));
					log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message72") + " " + we.getWearer().getSearchName() + " "
							+ res.getString(" proxyPL_Message76"));
				} else
					file.write(ABSStringUtils.rightPad(we.getWearer().getSearchName(), 16, ' '));

				// The department number takes 6 characters, cut with a warning or right-padded
				// with spaces.
				if (String.valueOf(we.getDistributionPoint().getDepartment().getNumber()).length() > 6) {
					file.write(String.valueOf(we.getDistributionPoint().getDepartment().getNumber()).substring(0, 6));
					proxyPL.setMessage("\t" + res.getString(" proxyPL_Message99") + " " + res.getString(" proxyPL_Message83"));
					log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message99") + " " + res.getString(" proxyPL_Message83"));
				} else
					file.write(ABSStringUtils.rightPad(String.valueOf(we.getDistributionPoint().getDepartment().getNumber()), 6, ' '));

				// 15 blank characters, then today's date as day, month and four-digit year, taken
				// from the same calendar as the header.
				file.write(ABSStringUtils.rightPad("", 15, ' '));
				// current date
				file.write(ABSStringUtils.fill2chars(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)))
						+ ABSStringUtils.fill2chars(String.valueOf(1 + cal.get(Calendar.MONTH))) + String.valueOf(cal.get(Calendar.YEAR)));

				// Blank block whose width follows the LTS choice: 10 characters for LTS, 3
				// otherwise.
				if (isLTS) {
					file.write(ABSStringUtils.rightPad("", 10, ' '));
				} else {
					file.write("   ");
				}
				// Dispenser suffix: 90 when the personalized-garment check for this customer and
				// wearer returns true, otherwise 00. A failure in that check is handled and leaves
				// 00, so one wearer's lookup error does not stop the export.
				String hlpStr = "";
				hlpStr = "00";
				boolean is90 = false;
				try {
					is90 = this.pdWearerEmployment.isAllInvetoryLinesWithPersonalizedGarments(customer.getNumber(), we.getWearer().getWearerNumber());
				} catch (Exception e) {
					ExceptionHandlerServer.handle(e);
				}
				if (is90)
					hlpStr = "90";
				file.write(ABSStringUtils.LeftPad(String.valueOf(we.getGarmentDispenser().getDispenserNumber()), 1, '0') + hlpStr); // dispenser
				// The card number field is 10 characters: longer values keep the first 10 with a
				// warning, and shorter ones are left-padded with zeros.
				if (we.getCardNumber().length() > 10) {
					file.write(we.getCardNumber().substring(0, 10));
					proxyPL.setMessage("\t" + res.getString(" proxyPL_ErrorMessage2") + " " + we.getCardNumber() + " "
							+ res.getString(" proxyPL_Message84"));
					log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_ErrorMessage2") + " " + we.getCardNumber() + " "
							+ res.getString(" proxyPL_Message84"));
				} else
					file.write(ABSStringUtils.LeftPad(we.getCardNumber(), 10, '0'));
				file.write("00");
				// Any sex value other than M is written as F.
				file.write(we.getWearer().getSex() == 'M' ? 'M' : 'F');
				// Two-character function code: blank when the wearer has no function, ExportGDCode
				// when set, otherwise the plain function code. Each is cut to 2 characters with a
				// warning, or right-padded with spaces.
				if (we.getWearerFunction() == null) {
					file.write("  ");
				} else if (we.getWearerFunction().getExportGDCode() == null
						|| "".equals(we.getWearerFunction().getExportGDCode())) {
					proxyPL.setMessage("\t" + res.getString("ExportGDCode_not_found") + " " + res.getString("ExportCodeInstead"));
					log.addMessageLinePlusNewLine("\t" + res.getString("ExportGDCode_not_found") + " " + res.getString("ExportCodeInstead"));
					// A null code is replaced on the function object itself, so later reads of it
					// in this run see an empty string.
					if (we.getWearerFunction().getCode()==null)
						we.getWearerFunction().setCode("");
					if (we.getWearerFunction().getCode().length() > 2) {
						file.write(we.getWearerFunction().getCode().substring(0, 2));
						proxyPL.setMessage("\t" + res.getString("WearerFunctionCode") + " " + we.getWearerFunction().getCode() + " "
								+ res.getString(" proxyPL_Message86"));
						log.addMessageLinePlusNewLine("\t" + res.getString("WearerFunctionCode") + " " + we.getWearerFunction().getCode() + " "
								+ res.getString(" proxyPL_Message86"));
					} else
						file.write(ABSStringUtils.rightPad(we.getWearerFunction().getCode(),2,' '));
				} else {
					if (we.getWearerFunction().getExportGDCode().length() > 2) {
						file.write(we.getWearerFunction().getExportGDCode().substring(0, 2));
						proxyPL.setMessage("\t" + res.getString(" proxyPL_Message85") + " " + we.getWearerFunction().getExportGDCode() + " "
								+ res.getString(" proxyPL_Message86"));
						log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message85") + " " + we.getWearerFunction().getExportGDCode()
								+ " " + res.getString(" proxyPL_Message86"));
					} else {
						file.write(ABSStringUtils.rightPad(we.getWearerFunction().getExportGDCode(), 2, ' '));
					}
				}
				// wearerGroup
				file.write(ABSStringUtils.rightPad("", sizeCodeLength, ' '));
				// employeeTypeCode
				file.write(ABSStringUtils.rightPad("", sizeCodeLength, ' '));
				// cost centre
				file.write(ABSStringUtils.rightPad("", sizeCodeLength, ' '));
				file.write(" "); // filler
				file.write("0000"); // garment1Count
				// The inactive date is written as day, month and year only when it differs from
				// ABSDateUtils' maximum date; otherwise 8 spaces keep the same width. A separate
				// calendar is needed because cal is read again for the current date of the next
				// wearer.
				if (ABSDateUtils.compareSQLDates(we.getWearer().getDateInactive(), ABSDateUtils.getABSMaxDate()) != 0) {
					Calendar cal2 = ABSCalendar.getInstance();
					cal2.setTime(we.getWearer().getDateInactive());
					file.write(ABSStringUtils.fill2chars(String.valueOf(cal2.get(Calendar.DAY_OF_MONTH)))
							+ ABSStringUtils.fill2chars(String.valueOf(1 + cal2.get(Calendar.MONTH))) + String.valueOf(cal2.get(Calendar.YEAR)));
				} else
					file.write("        ");
				// Each record ends with CRLF, and the bar advances only for records that were
				// written.
				file.write("\r\n");
				proxyPL.incrementBar();
			}
			proxyPL.setMessage(res.getString("msgExport_files_for_customer") + " " + customer.getNumber() + " "
					+ res.getString("msgcreated_succesfully_in") + " " + fileName);
			log.addMessageLinePlusNewLine(res.getString("msgExport_files_for_customer") + " " + customer.getNumber() + " "
					+ res.getString("msgcreated_succesfully_in") + " " + fileName);

		} finally {
			// close runs on every exit path, including early returns and exceptions; any error it
			// raises is handled here rather than thrown.
			try {
				close(customer, log);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
	}

	/**
	 * Writes one type-2 record per garment in circulation for the customer, GD code range and
	 * issue-date range, in its own committed transaction. Records follow the order in which the
	 * query returns them.
	 */
	@Override
	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void exportGarments(Customer customer, IScheduledProcessLogFile log, PlantProcess plantProcess) throws ServerArchipelException, IOException {
		try {
			boolean isLTS = CustomerCode.LTS.getCode().equalsIgnoreCase(companyShortName);
			boolean isBOH = CustomerCode.BOH.getCode().equalsIgnoreCase(companyShortName);
			boolean isVOS = CustomerCode.VOS.getCode().equalsIgnoreCase(companyShortName);
			// Example: a company short name matching LTS gives an ID width of 16 and a size width
			// of 10. BOH or VOS gives 16 and 3, and any other company gives 15 and 3.
			int idCodeLength = (isLTS || isBOH || isVOS) ? 16 : 15;
			int sizeCodeLength = isLTS ? 10 : 3;

			log.addMessageLinePlusNewLine(res.getString("msgProcess_started_on") + " " + Date.valueOf(LocalDate.now()));
			
			if (!initExportFile(GARMENT_TXT))
				return;
			proxyPL.setMessage(res.getString(" proxyPL_Message88"));
			log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message88"));

			boolean exportSecondary = false;
			// If the EXPORTSECONDARYIDCODE setting cannot be read, the export reports it as not
			// defined, ends the process and returns; the finally block still closes the file.
			try {
				exportSecondary = systemSettingsAndModulesMgr.getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(),
						"EXPORTSECONDARYIDCODE");
			} catch (Exception e) {
				proxyPL
						.setMessage(res.getString(" proxyPL_Message6") + " " + "EXPORTSECONDARYIDCODE" + " " + res.getString("msgnot_defined_"));
				log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message6") + " " + "EXPORTSECONDARYIDCODE" + " "
						+ res.getString("msgnot_defined_"));
				proxyPL.endProcess(session);
				ExceptionHandlerServer.handle(e);
				return;
			}

			// Issue-date bounds are held as long values and converted to dates for the query.
			List<UniqueItemNonPool> garments = pdWearerEmployment.getGarmentsInCirculation(dtoGarmentDispenserInitialUpload.getCustomerID(),
					dtoGarmentDispenserInitialUpload.getMinGDCode(), dtoGarmentDispenserInitialUpload.getMaxGDCode(),
					ABSDateUtils.fromLongToDate(dtoGarmentDispenserInitialUpload.getLfromIssueDate()),
					ABSDateUtils.fromLongToDate(dtoGarmentDispenserInitialUpload.getLtoIssueDate()));
			// An empty result reports the message and returns; close still runs in the finally
			// block.
			if (garments == null || garments.isEmpty()) {
				proxyPL.setMessage(res.getString(" proxyPL_Message89"));
				log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message89"));
				return;
			}
			// Same header layout as the wearer file, with the garment count in place of the
			// employment count.
			file.write(customer.getSearchName() + "\r\n");
			Calendar cal = ABSCalendar.getInstance();
			file.write(ABSStringUtils.fill2chars(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)))
					+ ABSStringUtils.fill2chars(String.valueOf(1 + cal.get(Calendar.MONTH)))
					+ ABSStringUtils.fill2chars(String.valueOf(cal.get(Calendar.HOUR_OF_DAY)))
					+ ABSStringUtils.fill2chars(String.valueOf(cal.get(Calendar.MINUTE)))
					+ ABSStringUtils.LeftPad(String.valueOf(garments.size()), 4, '0') + "\r\n");
			proxyPL.setNoOfUnitsBar(garments.size());
			String prdCode = "";
			String sizeCode = "";
			Iterator<UniqueItemNonPool> it = garments.iterator();
			// Starts at -1, so the first garment triggers the wearer message for any wearer number
			// other than -1. After that the message appears only when the wearer number changes
			// from the previous garment.
			long prevWearer = -1;
			while (it.hasNext()) {
				UniqueItemNonPool ui = it.next();
				if (prevWearer != ui.getWearerEmployment().getWearer().getWearerNumber()) {
					proxyPL.setMessage(res.getString(" proxyPL_Message71") + " " + ui.getWearerEmployment().getWearer().getWearerNumber());
					log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message71") + " " + ui.getWearerEmployment().getWearer().getWearerNumber());
					prevWearer = ui.getWearerEmployment().getWearer().getWearerNumber();
				}
				// With secondary export on, a garment without a secondary ID gets no record, but
				// the bar still advances so it reaches the list size.
				if (exportSecondary && (ui.getSecondaryID() == null || "".equals(ui.getSecondaryID()))) {
					// no secondary id, skip
					proxyPL.setMessage("\t" + res.getString(" proxyPL_Message92") + " " + ui.getPrimaryID() + "."
							+ res.getString("Line_not_exported"));
					log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message92") + " " + ui.getPrimaryID() + "."
							+ res.getString("Line_not_exported"));
					proxyPL.incrementBar();
					continue;
				}
				if (exportSecondary) {
					proxyPL.setMessage("\t" + res.getString(" proxyPL_Message94") + " " + ui.getSecondaryID());
					log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message94") + " " + ui.getSecondaryID());
				} else {
					proxyPL.setMessage("\t" + res.getString(" proxyPL_Message90") + " " + ui.getPrimaryID());
					log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message90") + " " + ui.getPrimaryID());
				}
				// record type 2: unique item, then wearer number
				file.write("2");
				// Wearer number and search name use the same 15 and 16 widths as the wearer file,
				// but an over-long name is cut here without a warning.
				file.write(ABSStringUtils.LeftPad(String.valueOf(ui.getWearerEmployment().getWearer().getWearerNumber()), 15, '0'));
				// wearer search name
				String hlpStr = ui.getWearerEmployment().getWearer().getSearchName();
				if (hlpStr.length() > 16)
					hlpStr = hlpStr.substring(0, 16);
				file.write(ABSStringUtils.rightPad(hlpStr, 16, ' '));
				// legacy product code if set, otherwise product code
				if (ui.getProduct().getLegacyProductCode() == null || "".equals(ui.getProduct().getLegacyProductCode())) {
					prdCode = ui.getProduct().getCode();
				} else {
					prdCode = ui.getProduct().getLegacyProductCode();
				}
				// The product code field takes 6 characters: longer codes are cut with a warning,
				// and shorter ones are right-padded with spaces.
				if (prdCode.length() > 6) {
					file.write(prdCode.substring(0, 6));
					proxyPL.setMessage("\t" + res.getString(" proxyPL_Message91") + " " + prdCode + " " + res.getString(" proxyPL_Message83"));
					log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message91") + " " + prdCode + " "
							+ res.getString(" proxyPL_Message83"));
				} else {
					file.write(ABSStringUtils.rightPad(prdCode, 6, ' '));
				}
				// The ID field is idCodeLength characters wide, filled from whichever ID the
				// setting selects. Example with width 16: ID 12345 gets 11 leading zeros, while a
				// 20-character ID keeps its first 16 and logs a warning naming the width.
				if (!exportSecondary) {
					// export primary id (max idCodeLength chars) - leading zeroes if necessary
					if (ui.getPrimaryID().length() > idCodeLength) {
						file.write(ui.getPrimaryID().substring(0, idCodeLength));
						proxyPL.setMessage("\t" + res.getString(" proxyPL_Message90") + " " + ui.getPrimaryID() + " "
								+ res.getString(" proxyPL_Message93_2") + idCodeLength + res.getString(" proxyPL_Message93_3") + idCodeLength + " "
								+ res.getString(" proxyPL_Message93_4"));
						log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message90") + " " + ui.getPrimaryID() + " "
								+ res.getString(" proxyPL_Message93_2") + idCodeLength + res.getString(" proxyPL_Message93_3") + idCodeLength + " "
								+ res.getString(" proxyPL_Message93_4"));
					} else {
						file.write(ABSStringUtils.LeftPad(ui.getPrimaryID(), idCodeLength, '0'));
					}
				} else {
					// export secondary id (max idCodeLength chars)
					if (ui.getSecondaryID().length() > idCodeLength) {
						file.write(ui.getSecondaryID().substring(0, idCodeLength));
						proxyPL.setMessage("\t" + res.getString(" proxyPL_Message94") + " " + ui.getSecondaryID() + " "
								+ res.getString(" proxyPL_Message93_2") + idCodeLength + res.getString(" proxyPL_Message93_3") + idCodeLength + " "
								+ res.getString(" proxyPL_Message93_4"));
						log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message94") + " " + ui.getSecondaryID() + " "
								+ res.getString(" proxyPL_Message93_2") + idCodeLength + res.getString(" proxyPL_Message93_3") + idCodeLength + " "
								+ res.getString(" proxyPL_Message93_4"));
					} else {
						file.write(ABSStringUtils.LeftPad(ui.getSecondaryID(), idCodeLength, '0'));
					}
				}
				// last issue date, or now if there is none
				if (ui.getUniqueItemFixedInfo().getLastIssueDate() == null) {
					// cal is overwritten for each garment here; the header time has already been
					// written and nothing later reads it.
					cal.setTime(new Timestamp(System.currentTimeMillis()));
				} else {
					cal.setTime(ui.getUniqueItemFixedInfo().getLastIssueDate());
				}
				file.write(ABSStringUtils.fill2chars(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)))
						+ ABSStringUtils.fill2chars(String.valueOf(1 + cal.get(Calendar.MONTH))) + String.valueOf(cal.get(Calendar.YEAR)));
				// legacy size code if set, otherwise size code
				sizeCode = ui.getSizeDefinition().getLegacySizeCode() == null ? ui.getSizeDefinition().getCode() : ui.getSizeDefinition()
						.getLegacySizeCode();
				// The size field is sizeCodeLength characters. Only a null legacy size code falls
				// back to the size code; an empty legacy code is used as is. Example: XXL fits a
				// width of 3 exactly, while a 5-character code is cut to 3 with a warning.
				if (sizeCode.length() > sizeCodeLength) {
					file.write(sizeCode.substring(0, sizeCodeLength));
					proxyPL.setMessage("\t" + res.getString(" proxyPL_Message95") + " " + sizeCode + " " + res.getString(" proxyPL_Message96"));
					log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message95") + " " + sizeCode + " "
							+ res.getString(" proxyPL_Message96"));
				} else {
					file.write(ABSStringUtils.rightPad(sizeCode, sizeCodeLength, ' '));
				}
				// dispenser
				hlpStr = "00";
				// Same 00 or 90 dispenser suffix as in the wearer file, checked again for every
				// garment, so a wearer with several garments is looked up once per garment.
				boolean is90 = false;
				try {
					is90 = this.pdWearerEmployment.isAllInvetoryLinesWithPersonalizedGarments(customer.getNumber(),
							ui.getWearerEmployment().getWearer().getWearerNumber());
				} catch (Exception e) {
					ExceptionHandlerServer.handle(e);
				}
				if (is90)
					hlpStr = "90";
				file.write(ABSStringUtils.LeftPad(String.valueOf(ui.getWearerEmployment().getGarmentDispenser().getDispenserNumber()), 1, '0')
						+ hlpStr); // dispenser
				// Fixed filler: ten zeros, then two zeros, then the blank cycle field and two more
				// blanks.
				file.write("0000000000");
				file.write("00");
				file.write(" "); // cycle
				file.write("  ");
				// wearerGroup
				file.write(ABSStringUtils.rightPad("", sizeCodeLength, ' '));
				// employeeTypeCode
				file.write(ABSStringUtils.rightPad("", sizeCodeLength, ' '));
				// cost centre
				file.write(ABSStringUtils.rightPad("", sizeCodeLength, ' '));
				// UniqueItemFixedInfo.QualityGrade
				file.write(ui.getUniqueItemFixedInfo().getQualityGrade().isNewGarment() ? "N" : "G");
				// total number of washes
				file.write(ABSStringUtils.LeftPad(String.valueOf(ui.getWashesTotal()), 4, '0'));
				file.write("        "); // expired date
				file.write("\r\n");
				// The bar advances once per garment, whether written or skipped.
				proxyPL.incrementBar();
			}
			proxyPL.setMessage(res.getString("msgExport_files_for_customer") + " " + customer.getNumber() + " "
					+ res.getString("msgcreated_succesfully_in") + " " + fileName);
			log.addMessageLinePlusNewLine(res.getString("msgExport_files_for_customer") + " " + customer.getNumber() + " "
					+ res.getString("msgcreated_succesfully_in") + " " + fileName);

		} finally {

			// Same guarded close as in exportWearers: it runs on every exit, and its errors are
			// handled rather than thrown.
			try {
				close(customer, log);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
	}
}
