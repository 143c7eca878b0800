/*
 * Builds a Unimat-style garment dispenser export as quoted, comma-separated text lines and buffers
 * them in the `recordsUnimat` list until the footer is written. `exportWearers` adds one "1"
 * record per wearer employment. `exportGarments` adds one "2" record per garment in circulation,
 * then calls `exportProductPerWearerFunctionUnimat`, which adds one "A" record per wearer function
 * and one "C" record per standard-inventory product. `writeFileFooter` writes a "0" line with
 * date, time and record count, then every buffered line, moving "C" records to the end. The small
 * field helpers truncate, log and quote single values; a failing helper logs the error and the
 * partial record is still kept.
 */
package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.applicationaccess.IScheduledProcessLogFile;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.garment.IPDStandardInventory;
import obvatia.dal.product.IPDProduct;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup of this bean its own instance, so the buffered record list
 * belongs to one export run.
 */
@Service
@Scope("prototype")
public class GDUploaderInterfaceUnimat extends GDUploader{

	/**
	 * Source of the per-function standard inventories written as "C" records.
	 */
	private IPDStandardInventory pdStandardInventory;

	/**
	 * Reads the plant setting that chooses secondary over primary garment IDs.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Resolves product link descriptions in the plant language for "2" records.
	 */
	private IPDProduct pdProduct;
	/**
	 * Created lazily by whichever export method runs first, appended to by all three export
	 * methods and read only in writeFileFooter. A null or empty list gives a count of 0 and no
	 * body lines.
	 */
	private List<String> recordsUnimat=null;

	@Override
	@PostConstruct
	void init() {
		super.init();
		// Interface type 3 is passed to the employment and garment queries and to getFunctionCode,
		// where only type 2 shortens function codes.
		type=3;
	}

	/**
	 * Each collected record is stored for the footer rather than written directly. A wearer whose
	 * dispenser code is not all digits is logged and skipped, but the progress bar still advances.
	 */
	@Override
	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void exportWearers(Customer customer, IScheduledProcessLogFile log, PlantProcess plantProcess) throws ServerArchipelException, IOException {
		proxyPL.setMessage(res.getString(" proxyPL_Message97"));
		log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message97"));
		// The customer and dispenser-code range come from the upload settings held by the base
		// class.
		List<WearerEmployment> employments = pdWearerEmployment.getEmploymentsWithGarmentDispenser(dtoGarmentDispenserInitialUpload.getCustomerID(),
				dtoGarmentDispenserInitialUpload.getMinGDCode(), dtoGarmentDispenserInitialUpload.getMaxGDCode(),type);
		// With nothing to export, the method returns before the record list is created.
		if (employments == null || employments.isEmpty()) {
			proxyPL.setMessage("\t"+res.getString(" proxyPL_Message98"));
			log.addMessageLinePlusNewLine("\t"+res.getString(" proxyPL_Message98"));
			return;
		}
		// One progress unit per employment, incremented at the end of each iteration whether or
		// not a record was added.
		proxyPL.setNoOfUnitsBar(employments.size());
		// make select from wearer, dispensgarmentwearer and productwearer to
		// get a collection of employments objects
		for (Iterator<WearerEmployment> it = employments.iterator(); it.hasNext();) {
			WearerEmployment we = it.next();
			proxyPL.setMessage("\t" + res.getString(" proxyPL_Message71") + " " + we.getWearer().getWearerNumber());
			log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message71") + " " + we.getWearer().getWearerNumber());
			String hlpStr = "";
			// get the maximum number of garments of a wearer and sum these
			// garments
			long maxGarmNr = 0;
			// If the credit sum fails, the error is logged and maxGarmNr stays 0, so the wearer is
			// still exported with a maximum of 0 garments.
			try {
				maxGarmNr = pdWearer.getSumDispensCredit(we.getWearer().getID());
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex);
				log.addMessageLinePlusNewLine("\t" + res.getString("msgErrorWhenDetMaxNrOfGarm") + " " + we.getWearer().getFullName());
			}

			// An employment without a dispenser yields an empty code, which then goes through the
			// digits-only check.
			String garmCode=(we.getGarmentDispenser()==null?"":we.getGarmentDispenser().getCode());
			if (!ABSStringUtils.containsJustDigits(garmCode)) {
				log.addMessageLinePlusNewLine("\t" + res.getString("GarmentDisp_NotNumeric1") + " "
						+ garmCode + " " + res.getString("GarmentDisp_NotNumeric2"));
			} else {
				long deptNumber=0;

				if (recordsUnimat == null) {
					recordsUnimat = new ArrayList<String>();
				}
				// Without a distribution point or its department, the department field is written
				// as "0".
				if (we.getDistributionPoint() != null && we.getDistributionPoint().getDepartment() != null) { // if distribution point is not defined then department is not known
					deptNumber = we.getDistributionPoint().getDepartment().getNumber();
				}

				// The function code prefers the function's export dispenser code over its plain
				// code, or is empty when there is no function. Any sex other than 'M' is written
				// as 'F'. gdID -1 makes getAddWearer derive the admin number from the wearer and
				// leave out ID prefixes in log lines.
				hlpStr = getAddWearer(we.getWearer().getWearerNumber(), we.getWearer().getFullName(),
						we.getWearer(), deptNumber, garmCode, customer,
						(we.getWearerFunction()==null?"":getCode(we)),
						String.valueOf(we.getWearer().getSex() == 'M' ? 'M' : 'F'), log, maxGarmNr, -1, "",type);
				recordsUnimat.add(hlpStr);
			}
			proxyPL.incrementBar();
		} //end of employments
	}
	/**
	 * Returns the export dispenser code when it is set and non-empty, otherwise the function's own
	 * code. The caller must ensure the employment has a wearer function.
	 */
	private String getCode(WearerEmployment we){
		if (we.getWearerFunction().getExportGDCode()==null||we.getWearerFunction().getExportGDCode().isEmpty()){
			return we.getWearerFunction().getCode();
		}else{
			return we.getWearerFunction().getExportGDCode();
		}
	}
	/**
	 * If the secondary-ID setting cannot be read, the method returns before any garment or
	 * function records are built. Otherwise, after the garment loop, the per-function "A" and "C"
	 * records are appended.
	 */
	@Override
	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void exportGarments(Customer customer, IScheduledProcessLogFile log, PlantProcess plantProcess) throws ServerArchipelException, IOException {
		List<String> prodCodeIssue=new ArrayList<String>();
		proxyPL.setMessage(res.getString(" proxyPL_Message88"));
		log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message88"));
		boolean exportSecondary=false;
		try{
			// The setting is read for the plant of the session's current business unit.
			exportSecondary= systemSettingsAndModulesMgr.getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(), "EXPORTSECONDARYIDCODE");
		}catch(Exception e){
			proxyPL.setMessage(res.getString(" proxyPL_Message6")+" EXPORTSECONDARYIDCODE "+res.getString("msgnot_defined_"));
			log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message6")+" EXPORTSECONDARYIDCODE "+res.getString("msgnot_defined_"));
			ExceptionHandlerServer.handle(e);
			return;
		}

		// The issue-date window is stored as long values and converted to SQL dates for the
		// garments query.
		Date fromIssueDate=ABSDateUtils.fromLongToDate(dtoGarmentDispenserInitialUpload.getLfromIssueDate());
		Date toIssueDate=ABSDateUtils.fromLongToDate(dtoGarmentDispenserInitialUpload.getLtoIssueDate());

		// make select from wearer, dispensgarmentwearer and productwearer to
		// get a collection of garments
		List<UniqueItemNonPool> garments = pdWearerEmployment.getGarmentsInCirculation(dtoGarmentDispenserInitialUpload.getCustomerID(),
				dtoGarmentDispenserInitialUpload.getMinGDCode(), dtoGarmentDispenserInitialUpload.getMaxGDCode(),
				fromIssueDate, toIssueDate,dtoGarmentDispenserInitialUpload.isIncludeAssignedGarments(), type);
		// Returning here also skips exportProductPerWearerFunctionUnimat, so no "A" or "C" records
		// are produced when no garments match.
		if (garments == null || garments.isEmpty()) {
			proxyPL.setMessage("\t"+res.getString(" proxyPL_Message89"));
			log.addMessageLinePlusNewLine("\t"+res.getString(" proxyPL_Message89"));
			return;
		}

		if (recordsUnimat == null) {
			recordsUnimat = new ArrayList<String>();
		}

		proxyPL.setNoOfUnitsBar(garments.size());
		// Starts at -1 so the first garment always logs its wearer. After that, the wearer message
		// is logged only when the wearer number differs from the previous garment's, so
		// consecutive garments of one wearer share one message.
		long prevWearer=-1;
		String prdCode="";
		String sizeCode="";
		for (Iterator<UniqueItemNonPool> it = garments.iterator(); it.hasNext();) {
			UniqueItemNonPool ui = it.next();
			if (prevWearer!=ui.getWearerEmployment().getWearer().getWearerNumber()){
				proxyPL.setMessage("\t" + res.getString(" proxyPL_Message71") + " " + ui.getWearerEmployment().getWearer().getWearerNumber());
				log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message71") + " " + ui.getWearerEmployment().getWearer().getWearerNumber());
				prevWearer=ui.getWearerEmployment().getWearer().getWearerNumber();
			}
			// In secondary mode, a garment without a secondary ID is logged as not exported and
			// skipped. The bar is incremented here because continue bypasses the increment at the
			// loop end.
			if (exportSecondary && (ui.getSecondaryID()==null || "".equals(ui.getSecondaryID()))){
					proxyPL.setMessage("\t"+res.getString(" proxyPL_Message92")+" "+ui.getPrimaryID()+"."+res.getString("Line_not_exported"));//Secondary code is empty. Line is not exported
					log.addMessageLinePlusNewLine("\t"+res.getString(" proxyPL_Message92")+" "+ui.getPrimaryID()+"."+res.getString("Line_not_exported"));
					proxyPL.incrementBar();
					continue; //export rest
			}else{
				if (exportSecondary){
					proxyPL.setMessage("\t"+res.getString(" proxyPL_Message94")+" "+ui.getSecondaryID());
					log.addMessageLinePlusNewLine("\t"+res.getString(" proxyPL_Message94")+" "+ui.getSecondaryID());
			}else{
					proxyPL.setMessage("\t\t" + res.getString(" proxyPL_Message90") + " " + ui.getPrimaryID());
					log.addMessageLinePlusNewLine("\t\t" + res.getString(" proxyPL_Message90") + " " + ui.getPrimaryID());
				}
			}
			// A non-empty legacy product code takes precedence over the product code. Example:
			// legacy "L100" and code "P7" export "L100".
			if (ui.getProduct().getLegacyProductCode()!=null && !"".equals(ui.getProduct().getLegacyProductCode())){
				prdCode=ui.getProduct().getLegacyProductCode();
			}else{
				prdCode=ui.getProduct().getCode();
			}
			// The legacy size code is used whenever it is non-null; otherwise the size definition
			// code is used.
			sizeCode=(ui.getSizeDefinition().getLegacySizeCode() == null ? ui.getSizeDefinition().getCode(): ui.getSizeDefinition().getLegacySizeCode());
			// The exported ID is the primary ID unless secondary mode is on, in which case the
			// check above guarantees a non-empty secondary ID.
			String expID=ui.getPrimaryID();
			if (exportSecondary){
				expID=ui.getSecondaryID();
			}
			// The original product code is passed separately, so the description lookup uses the
			// product code even when the legacy code was exported.
			if (ABSStringUtils.containsJustDigits(ui.getWearerEmployment().getGarmentDispenser().getCode())) {
				String hlpStr = getIssueGarmentsToWearer(ui.getWearerEmployment().getWearer().getWearerNumber(),
						ui.getWearerEmployment().getWearer(),
						expID,prdCode, sizeCode,
						ui.getWearerEmployment().getGarmentDispenser().getCode(), customer, -1,ui.getProduct().getCode(), log);
				recordsUnimat.add(hlpStr);
				if (!prodCodeIssue.contains(prdCode)){
					prodCodeIssue.add(prdCode);
				}
			}else{
				log.addMessageLinePlusNewLine("\t" + res.getString("GarmentDisp_NotNumeric1") + " "
						+ ui.getWearerEmployment().getGarmentDispenser().getCode() + " "
						+ res.getString("GarmentDisp_NotNumeric2"));
			}
			proxyPL.incrementBar();
		}
		// Runs once after all garments, using the same progress listener and log.
		exportProductPerWearerFunctionUnimat(proxyPL, log, customer);
	}
	/**
	 * General footer, followed by all collected records; the "C" records are written last.
	 * @throws ServerArchipelException
	 */
	@Override
	void writeFileFooter(IScheduledProcessLogFile log) throws ServerArchipelException {
		// The count covers every buffered line, "C" records included. Example: records 1, A, C, 2
		// give a count of 4 and are written in the order 1, A, 2, C.
		int nrExportedTrans=0;
		if (recordsUnimat!=null && !recordsUnimat.isEmpty()){
			nrExportedTrans=recordsUnimat.size();
		}
		try {
			// The header line has the form "0","date","time","count", using the inherited date and
			// time formats; each line ends with CRLF.
			file.write("\"0\",\""+fmt.format(ABSCalendar.getInstance().getTime())+"\",");
			file.write("\""+timeFormat.format(ABSCalendar.getInstance().getTime())+"\","
					+"\""+nrExportedTrans+"\"");
			file.write("\r\n");
			if (nrExportedTrans>0){
				String lineUnimat;
				// The first pass writes all non-"C" lines in the order they were collected.
				for (Iterator<String> it=recordsUnimat.iterator();it.hasNext();){
					lineUnimat = it.next();
					if (!lineUnimat.startsWith("\"C\"")){
						file.write(lineUnimat);
						file.write("\r\n");
					}
				}
				// The second pass writes only the lines that start with the quoted C marker, so
				// all product-per-function records follow the other records.
				for (Iterator<String> it=recordsUnimat.iterator();it.hasNext();){
					lineUnimat = it.next();
					if (lineUnimat.startsWith("\"C\"")){
						file.write(lineUnimat);
						file.write("\r\n");
					}
				}
			}
		} catch (IOException e) {
			// An IOException is rethrown as a ServerArchipelException carrying only its message.
			throw new ServerArchipelException(e.getMessage());
		}
	}

	/*
	* Unimat standard inventory
	*/
	private void exportProductPerWearerFunctionUnimat(ProxyCallbackProgressListener proxyPL, IScheduledProcessLogFile log, Customer customer) throws ServerArchipelException {
		// Can run without any earlier record having been added, so the list is created here if
		// needed.
		if (recordsUnimat == null) {
			recordsUnimat = new ArrayList<String>();
		}
		proxyPL.setMessage("\t"+res.getString("proxyPL_Message708")); // Determining the standard inventories per wearer function
		SelectionCriteria sc = new SelectionCriteria();
		// Selects all wearer functions of the customer.
		sc.addCondition("customer_id", 1, Long.valueOf(customer.getID()), 9);
		// for each wearerfunction
		List<WearerFunction> wearerFunctions = pdWearerFunction.getCollection(sc);
		if (wearerFunctions==null || wearerFunctions.isEmpty()){
			proxyPL.setMessage("\t\t"+res.getString("proxyPL_Message709")); // No functions found
			log.addMessageLinePlusNewLine("\t\t"+res.getString("proxyPL_Message709")); // No functions found
		}else{
			proxyPL.setNoOfUnitsBar(wearerFunctions.size());
			for (Iterator<WearerFunction> it3 = wearerFunctions.iterator(); it3.hasNext();) {
				WearerFunction wf = it3.next();
				proxyPL.setMessage("\t\t"+res.getString("proxyPL_Message710")+" "+wf.getCode()+" "+wf.getDescription()); //Function
				log.addMessageLinePlusNewLine("\t\t"+res.getString("proxyPL_Message710")+" "+wf.getCode()+" "+wf.getDescription()); //Function
				long wearerNr = 0;
				long wearerID = -1;
				// A function without a dummy pool wearer is logged as an error and gets neither an
				// "A" nor a "C" record.
				if (wf.getDummyForPoolWearer() != null) {
					wearerNr = wf.getDummyForPoolWearer().getWearerNumber();
					wearerID = wf.getDummyForPoolWearer().getID();
					// Get the first garmentdispencer for the wearer
					String garmCode=pdGarmentDispenser.getFirstGarmentDispenserCodeFromWearer(wearerID);
					if (garmCode==null || "".equals(garmCode)){
						garmCode=pdGarmentDispenser.getFirstGarmentDispenserCode(customer.getID(),-1,false);
					}
					// A non-numeric dispenser code skips both the "A" record and the function's
					// "C" records.
					if (!ABSStringUtils.containsJustDigits(garmCode)) {
						log.addMessageLinePlusNewLine("\t" + res.getString("GarmentDisp_NotNumeric1") + " " + garmCode + " " + res.getString("GarmentDisp_NotNumeric2"));
						proxyPL.incrementBar();
					} else {
						Wearer wearer = new Wearer();
						if (wf.getDummyForPoolWearer() != null) {
							wearer = wf.getDummyForPoolWearer();
							try {
								// If loading the wearer details fails, the error is only logged,
								// and the "A" record is still built from the wearer as it is.
								pdWearer.loadInfo(wearer);
							} catch (Exception ex) {
								log.addMessageLinePlusNewLine("\t" + res.getString("msgErrorWhenLoadWearerInfo") + " " + wf.getDummyForPoolWearer().getWearerNumber());
								ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
							}
						}
						// The function code sent to the dispenser is the export dispenser code
						// when non-empty, otherwise the function code, with null turned into
						// empty.
						String hlpStr = getAddWearerFunction(wearerNr, wearer, garmCode, (wf.getExportGDCode()!=null && !wf.getExportGDCode().isEmpty() ? wf.getExportGDCode() : getCode(wf)), customer, -1, log);
						recordsUnimat.add(hlpStr);
						// Readout the function standard inventory which must be exported to the dispensers
						List<StandardInventory> stdInv = pdStandardInventory.getStdInventoriesForInitialUpload(wf.getID());
						if (stdInv != null && !stdInv.isEmpty()) {
							// create a new line for each product of the function
							for (Iterator<StandardInventory> it4 = stdInv.iterator(); it4.hasNext();) {
								StandardInventory sy = it4.next();
								String prodcode="";
								// As with garments, a non-empty legacy product code wins over the
								// product code.
								if (sy.getProduct().getLegacyProductCode() != null && !"".equals(sy.getProduct().getLegacyProductCode())) {
									prodcode=sy.getProduct().getLegacyProductCode();
								}else{
									prodcode=sy.getProduct().getCode();
								}
								hlpStr = getAddProductWearerFunction((wf.getExportGDCode()!=null && !wf.getExportGDCode().isEmpty()? wf.getExportGDCode() : getCode(wf)),
										prodcode,
										garmCode, -1, log);
								recordsUnimat.add(hlpStr);
							}
						}
						proxyPL.incrementBar();
					}
				} else {
					log.addMessageLinePlusNewLine("\t" + res.getString("WearerFunctionCode") + " " + wf.getCode() + " " + res.getString("msgErrorDummyWearer"));
					proxyPL.incrementBar();
				}
			}
		}
	}

	/**
	 * Maps a null function code to an empty string.
	 */
	private String getCode(WearerFunction wf) {
		return (wf.getCode()!=null && !wf.getCode().isEmpty()? wf.getCode() : "");
	}

	/**
	 * Builds an "A" record with the fields: wearer number, admin number, dispenser, function code,
	 * function description, customer number and a final empty field. Any exception is logged, and
	 * the partly built string is returned.
	 */
	private String getAddWearerFunction(long wearerNumber, Wearer wer, String garmDispCode, String funcCode, Customer customer, long gdID, IScheduledProcessLogFile log) throws ServerArchipelException {
		String hlpStr = "\"A\",";
		try {
			// Each helper returns a quoted value followed by a comma, so fields are simply
			// concatenated.
			hlpStr += getWearerNumber(wearerNumber, gdID, log);
			hlpStr += getAdminNr(wer, gdID, log);
			hlpStr += getGarmDispenser(garmDispCode, gdID, log);
			hlpStr += getFunctionCode(funcCode, gdID, log);
			String desc  = "";
			// The description comes from the first wearer function matching this code and
			// customer. With no match or a null description, an empty quoted field is written.
			if (funcCode != null && !"".equals(funcCode)) {
				SelectionCriteria sc = new SelectionCriteria();
						sc.addCondition("code", 1, funcCode, 9);
						sc.addCondition("customer", 1, Long.valueOf(customer.getID()), 9);
						List<WearerFunction>wf = pdWearerFunction.getShortCollection(sc);
						if (wf !=null){
							Iterator<WearerFunction> itwf = wf.iterator();
							if (itwf.hasNext()){
								WearerFunction wearerfunction = itwf.next();
								if (wearerfunction.getDescription()!=null){
									desc = wearerfunction.getDescription();
								}
							}
						}
			}
			hlpStr += "\"" + desc + "\",";
			hlpStr += getCustNr(customer, gdID, log);
			// The last field has no trailing comma, which closes the record.
			hlpStr += "\"\"";
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSStringUtils.getPrintStackTrace(0, -1));
			log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
		}
		return hlpStr;
	}
	/**
	 * Builds a "C" record with product code, dispenser and function code. Because each helper ends
	 * with a comma, the final character is cut off. Example: "C","P1","12","5", becomes
	 * "C","P1","12","5".
	 */
	private String getAddProductWearerFunction(String funcCode, String prodCode, String garmDispCode, long gdID, IScheduledProcessLogFile log) throws ServerArchipelException {
		String hlpStr = "";
		try {
			hlpStr = "\"C\",";
			hlpStr += this.getProductCode(prodCode, gdID, log);
			hlpStr += this.getGarmDispenser(garmDispCode, gdID, log);
			hlpStr += this.getFunctionCode(funcCode, gdID, log);
			// Skipped if a helper throws, in which case the returned string keeps its trailing
			// comma.
			hlpStr=hlpStr.substring(0,hlpStr.length()-1);
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSStringUtils.getPrintStackTrace(0, -1));
			log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
		}
		return hlpStr;
	}

	/**
	 * Writes at most 10 characters and logs any cut. Example: "ABCDEFGHIJKL" becomes "ABCDEFGHIJ".
	 * A null or empty code gives an empty quoted field.
	 */
	private String getProductCode(String prodCode, long gdID, IScheduledProcessLogFile log) throws ServerArchipelException {
		String hlpStr="\"\",";
		String gdStr = "";
		if (gdID != -1) {
			gdStr = gdID + ": ";
		}
		try	{
			if (prodCode != null && !"".equals(prodCode)) {
				// gdStr prefixes log lines with the dispenser ID only when gdID is not -1; every
				// caller in this class passes -1.
				if (prodCode.length() > 10) {
					hlpStr = "\"" + prodCode.substring(0, 10) + "\",";
					log.addMessageLinePlusNewLine("\t" + gdStr + res.getString("ProductCode_BigStr1") + " " + prodCode + " " + res.getString("ProductCode_BigStr2"));
				} else {
					hlpStr = "\"" + prodCode + "\",";
				}
			}else{
				hlpStr = "\"\",";
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSStringUtils.getPrintStackTrace(0, -1));
			log.addMessageLinePlusNewLine(gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
		}
		return hlpStr;
	}

	/**
	 * Writes the wearer number as decimal text, cut to its first 15 characters with a log line
	 * when it is longer. Example: 1234567890123456 becomes 123456789012345.
	 */
	private String getWearerNumber(long wearerNr, long gdID, IScheduledProcessLogFile log) throws ServerArchipelException {
		String hlpStr="\"\",";
		String gdStr = "";
		if (gdID != -1) {
			gdStr = gdID + ": ";
		}
		try {
			String swearerNr = String.valueOf(wearerNr).trim();
			if (swearerNr.length() > 15) {
				hlpStr = "\"" + swearerNr.substring(0, 15) + "\",";
				log.addMessageLinePlusNewLine("\t" + gdStr + res.getString("WearerNr_BigStr") + " " + swearerNr + " " + res.getString("ProductCode_BigStr2"));
			} else {
				hlpStr = "\"" + swearerNr + "\",";
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSStringUtils.getPrintStackTrace(0, -1));
			log.addMessageLinePlusNewLine(gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
		}
		return hlpStr;
	}

	/**
	 * Prefers the customer's employee number and falls back to the wearer number. A null wearer
	 * gives an empty field and a warning in the log.
	 */
	private String getAdminNr(Wearer w, long gdID, IScheduledProcessLogFile log) throws ServerArchipelException {
		String hlpStr="\"\",";
		String gdStr = "";
		if (gdID != -1) {
			gdStr = gdID + ": ";
		}
		// The warning label is added to every log prefix from this helper, including the error
		// path.
		gdStr=gdStr+res.getString("msgWarning")+": ";
		try	{
			if (w != null) {
				if (w.getCustomerEmployeeNumber() != null && !"".equals(w.getCustomerEmployeeNumber())) {
					hlpStr = "\"" + w.getCustomerEmployeeNumber() + "\",";
				}else{
					hlpStr = "\"" + w.getWearerNumber() + "\",";
				}
			}else{
				log.addMessageLinePlusNewLine("\t" + gdStr + res.getString("msgSPWearer")+" "+res.getString("msgNoAdminNr"));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSStringUtils.getPrintStackTrace(0, -1));
			log.addMessageLinePlusNewLine(gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
		}
		return hlpStr;
	}

	/**
	 * A null customer gives an empty quoted field; otherwise the customer number is written as
	 * text.
	 */
	private String getCustNr(Customer cust, long gdID, IScheduledProcessLogFile log) throws ServerArchipelException {
		String hlpStr="\"\",";
		String gdStr = "";
		if (gdID != -1) {
			gdStr = gdID + ": ";
		}
		try	{
			if (cust != null) {
				String custNr = String.valueOf(cust.getNumber()).trim();
				hlpStr = "\"" + custNr + "\",";
			}else{
				hlpStr = "\"\",";
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSStringUtils.getPrintStackTrace(0, -1));
			log.addMessageLinePlusNewLine(gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
		}
		return hlpStr;
	}

	/**
	 * The quoted dispenser value comes from GarmentDispenserUtil with width 3. A code longer than
	 * three characters is also logged, but this helper does not change the text that export
	 * returns.
	 */
	private String getGarmDispenser(String garmDisp, long gdID, IScheduledProcessLogFile log) throws ServerArchipelException {
		String hlpStr= GarmentDispenserUtil.getExportStr(garmDisp,3)+",";
		String gdStr = "";
		if (gdID != -1) {
			gdStr = gdID + ": ";
		}
		try {
			if (garmDisp != null && !"".equals(garmDisp)) {
				if (garmDisp.length() > 3) {
					log.addMessageLinePlusNewLine("\t" + gdStr + res.getString("GarmentDisp_NotNumeric1") + " " + garmDisp + " " + res.getString("GarmentDisp_BigValue"));
				}
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSStringUtils.getPrintStackTrace(0, -1));
			log.addMessageLinePlusNewLine(gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
		}
		return hlpStr;
	}

	/**
	 * Uses interface -1, so codes are never shortened here.
	 */
	private String getFunctionCode(String funcCode, long gdID, IScheduledProcessLogFile log) throws ServerArchipelException {
		return getFunctionCode(funcCode, gdID, log, -1);
	}

	/**
	 * After trimming, a code that is digits-only or empty is written as it is; any other code, or
	 * null, becomes an empty quoted field. Example: " 12 " becomes "12", and "A1" becomes "".
	 */
	private String getFunctionCode(String funcCode, long gdID, IScheduledProcessLogFile log, int gdInterface) throws ServerArchipelException {
        String hlpStr = "";
		String gdStr = "";
		if (gdID != -1) {
			gdStr = gdID + ": ";
		}
		try {
			if (funcCode != null) {
				funcCode = funcCode.trim();
				if (ABSStringUtils.containsJustDigits(funcCode) || "".equals(funcCode)) {
					// Only interface 2 keeps just the first two characters; for example, "123"
					// becomes "12".
					if (gdInterface == 2 && funcCode.length() > 2) {
					hlpStr = "\"" + funcCode.substring(0, 2) + "\",";
					} else {
						hlpStr = "\"" + funcCode + "\",";
					}
					} else {
					hlpStr = "\"\",";
				}
			} else {
				hlpStr = "\"\",";
			}
		} catch (Exception e) {
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSStringUtils.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
		}
        return hlpStr;
	}

	/**
	 * create a garment export string
	 */
   private String getIssueGarmentsToWearer(long wearerNr, Wearer w, String primaryID, String prodCode, String sizeCode, String garmDispCode,
											Customer cust, long gdID, String orgProdCode, IScheduledProcessLogFile log) throws ServerArchipelException {
		// Builds a "2" record with the fields: wearer number, admin number, garment ID, product
		// code, product description, size, dispenser, customer number and four empty fields. Any
		// exception is logged, and the partial string is returned.
		String hlpStr = "";
		try {
			hlpStr = "\"2\",";
			hlpStr += getWearerNumber(wearerNr, gdID, log);
			hlpStr += getAdminNr(w, gdID, log);
			hlpStr += getPrimaryID(primaryID, gdID, log);
			hlpStr += getProductCode(prodCode, gdID, log);
			long prodID=-1;
			// The description is looked up through the product link table by the original,
			// non-legacy product code. If the lookup fails, prodID stays -1 and the description
			// field is left empty.
			if (orgProdCode!=null && !"".equals(orgProdCode)){
				try {
					prodID= HelperService.getIDByCode("PRODUCT_LINK","CODE","PRODUCT_LINK_ID",orgProdCode); //for product description
				} catch (Exception ex) {
					prodID=-1;
					if (gdID != -1) {
						log.addMessageLinePlusNewLine("\t" + gdID + ": " + res.getString("ProdDesc") + " " + orgProdCode);
						} else {
						log.addMessageLinePlusNewLine("\t" + res.getString("ProdDesc") + " " + orgProdCode);
					}
				}
			}
			// The description language comes from processPlant if it is set, otherwise from the
			// session's current plant. A plant without a loaded language is reloaded first; if
			// that fails, the language stays -1 and an empty description is written.
			if (prodID!=-1){
				long plantLanguageID=-1;
				if (processPlant==null){
					try {
						if (session.getCurrentBusinessUnit()!=null && session.getCurrentBusinessUnit().getPlant()!=null) {
							if (session.getCurrentBusinessUnit().getPlant().getLanguage()==null) {
								// The reloaded plant replaces the one on the session's business
								// unit, so later calls find its language already loaded.
								session.getCurrentBusinessUnit().setPlant(helperService.genericLoadInfo(session.getCurrentBusinessUnit().getPlant().getID(), Plant.class));
							}
							plantLanguageID = session.getCurrentBusinessUnit().getPlant().getLanguage().getID();
						}
					} catch (Exception e) {
						log.addMessageLinePlusNewLine("\t" + res.getString("msgErrProcessPlant") + " started manually ");
					}
				} else {
					try {
						if (processPlant.getLanguage() == null) {
							processPlant = helperService.genericLoadInfo(processPlant.getID(), Plant.class);
						}
						plantLanguageID = processPlant.getLanguage().getID();
					} catch (Exception e) {
						log.addMessageLinePlusNewLine("\t" + res.getString("msgErrProcessPlant"));
					}
				}
				if (plantLanguageID!=-1){
					hlpStr += "\"" + pdProduct.getLinkDescription(prodID, plantLanguageID) + "\"" + ",";
				}else {
					hlpStr += "\"\",";
				}
			} else {
				hlpStr += "\"\",";
			}
			// A null size gives an empty field; sizes longer than 4 characters are cut and logged.
			// Example: "XXXXL" becomes "XXXX".
			if (sizeCode == null) {
				hlpStr += "\"\",";
			} else {
				if (sizeCode.length() > 4) {
					hlpStr += "\"" + sizeCode.substring(0, 4) + "\"" + ",";
					if (gdID != -1) {
						log.addMessageLinePlusNewLine("\t" + gdID + ": " + res.getString("SizeCode_BigStr1") + " " + sizeCode + " " + res.getString("SizeCode_BigStr2"));
					} else {
						log.addMessageLinePlusNewLine("\t" + res.getString("SizeCode_BigStr1") + " " + sizeCode + " " + res.getString("SizeCode_BigStr2"));
					}
				} else {
					hlpStr += "\"" + sizeCode + "\",";
				}
			}

			hlpStr += getGarmDispenser(garmDispCode, gdID, log);
			hlpStr += getCustNr(cust, gdID, log);
			// The four trailing empty fields close the record without a final comma.
			hlpStr += "\"\",\"\",\"\",\"\"";
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSStringUtils.getPrintStackTrace(0, -1));
			log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
		}
		return hlpStr;
	}

	/**
	 * A null ID gives an empty field; IDs longer than 15 characters are cut to 15 and logged.
	 */
	private String getPrimaryID(String primaryID, long gdID, IScheduledProcessLogFile log) {
		String hlpStr = "\"\",";
		String gdStr = "";
		if (gdID != -1) {
			gdStr = gdID + ": ";
		}
		try	{
			if (primaryID == null) {
				hlpStr = "\"\",";
			} else {
				if (primaryID.length() > 15) {
					hlpStr = "\"" + primaryID.substring(0, 15) + "\",";
					log.addMessageLinePlusNewLine("\t" + gdStr + res.getString("PrimaryID_BigStr1") + " " + primaryID + " " + res.getString("PrimaryID_BigStr2"));
				} else {
					hlpStr = "\"" + primaryID + "\",";
				}
			}
		} catch (Exception e) {
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSStringUtils.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
		}
		return hlpStr;
	}

	/**
	 * Builds a "1" record with the fields: wearer number, admin number, name, dispenser, function
	 * code, sex, customer number, department and maximum garments. The last field has no trailing
	 * comma.
	 */
	private String getAddWearer(long wearerNr, String wName, Wearer w, long deptNr, String garmDispCode, Customer cust, String functionCode, String sex,
								IScheduledProcessLogFile log, long maxGarmNr, long gdID, String adminNr, int gdInterface) throws ServerArchipelException {
		String hlpStr = "";
		try {
			hlpStr = "\"1\",";
			hlpStr += getWearerNumber(wearerNr, gdID, log);
			// When a dispenser ID is given, the caller-supplied admin number is used as it is;
			// with -1 it is derived from the wearer.
			if (gdID != -1) {
				hlpStr += "\"" + adminNr + "\",";
			} else {
				hlpStr += getAdminNr(w, gdID, log);
			}
			// The name goes through the same GarmentDispenserUtil export as the dispenser code,
			// with width 40.
			hlpStr += GarmentDispenserUtil.getExportStr(wName,40) + ",";
			hlpStr += getGarmDispenser(garmDispCode, gdID, log);
			// gdInterface is passed on, so only interface 2 shortens function codes to two
			// characters.
			hlpStr += getFunctionCode(functionCode, gdID, log, gdInterface);
			hlpStr += "\"" + sex + "\",";
			hlpStr += getCustNr(cust, gdID, log);

			// Department numbers above 999 are logged and replaced by their first three digits.
			// Example: 1234 becomes "123".
			if (deptNr > 999) {
				log.addMessageLinePlusNewLine("\t" + res.getString("Dept_BigValue") + " " + deptNr + " " + res.getString("GarmentDisp_BigValue"));
				hlpStr += "\"" + String.valueOf(deptNr).trim().substring(0, 3) + "\",";
			} else {
				hlpStr += "\"" + String.valueOf(deptNr).trim() + "\",";
			}
			// Likewise, a maximum above 999 is logged and written as its first three digits; for
			// example, 1500 becomes "150".
			if (maxGarmNr > 999) {
				log.addMessageLinePlusNewLine("\t" + res.getString("MaxNrOfGarm") + " " + maxGarmNr);
				hlpStr += "\"" + String.valueOf(maxGarmNr).substring(0, 3) + "\"";
			} else {
				hlpStr += "\"" + maxGarmNr + "\"";
			}
		} catch (Exception e) {
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSStringUtils.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
			}catch(ServerArchipelException ex){
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
		}
		return hlpStr;
	}
}
