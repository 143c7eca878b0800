/*
 * Exports a customer's product list, wearers and garments for a garment-dispenser initial upload
 * in two ways: as semicolon-separated records in a CSV file, and as GDTransaction rows for
 * dispensers in the inherited dispensers list. Each of the three export methods queries IDs or
 * items through the data access objects, loads each entity and passes it to a write*Line method.
 * That method decides, from hasGarmentDispenserForCSVExchange,
 * hasGarmentDispenserWithMessageBroker and sometimes a dispenser match, whether to call its
 * *InFile writer, to build a transaction template with createGDTransaction and fan it out in
 * createDGTransactions, or to do both. State such as file, path, fileName, customer, session,
 * dispensers and the upload DTO comes from GDUploader. setDirPath has to run before
 * setExportFilePath, because fileName is built from path.
 */
package obvatia.bl.garment;

import obvatia.bl.applicationaccess.IScheduledProcessLogFile;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.Status;
import obvatia.bl.product.ProductSize;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.garment.IPDGarmentDispenserMessage;
import obvatia.dal.garment.IPDImage;
import obvatia.dal.product.IPDProductSize;
import obvatia.dal.product.IPDSizeType;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/* **************************************************************************
 * GDUploaderInterfaceABSStandard purpose:
 * - Create a file for CSV interface
 * - Create GD transactions for dispensers using the message broker
 ****************************************************************************/

@Service
@Scope("prototype")
public class GDUploaderInterfaceABSStandard extends GDUploader {
	
	/**
	 * pdSizeType supplies the size type code for product records; pdProductSize supplies the size
	 * rows and sequence numbers for size records.
	 */
	private IPDSizeType pdSizeType;
	protected IPDProductSize pdProductSize;
	protected IPDImage pdImage;
	protected IPDUniqueItemNonPool pdUniqueItemNonPool;
	protected IPDGarmentDispenserMessage pdGarmentDispenserMessage;
	
	/**
	 * The parent init runs first, then type is set to 5. createDGTransactions compares type with
	 * 6, so with 5 every dispenser in the list is considered there.
	 */
	@PostConstruct
	void init(){
		super.init();
		// ABS standard interface
		type = 5;
		
	}
	
	/**
	 * Appends to path rather than replacing it, so a second call nests the folders twice. Example
	 * with a Unix separator, path "/exp", customer number 123 and a specific dispenser coded A1
	 * gives "/exp/123/WNC_A1/DOWNLOAD". With no specific dispenser it gives "/exp/123/DOWNLOAD".
	 */
	protected void setDirPath(){
		path = path 
				+ File.separatorChar + customer.getNumber() 					
				+ ((dtoGarmentDispenserInitialUpload.getSpecificGD() != null) 	
						?  File.separatorChar + "WNC_" + dtoGarmentDispenserInitialUpload.getSpecificGD().getCode()
						: "")
				+ File.separatorChar + "DOWNLOAD";
	}

	protected void setExportFilePath(){
	    LocalDateTime currentDate = LocalDateTime.now();									
		// Year, month, day, hour and minute are each passed through fill2chars and joined in that
		// order with no separators. Two runs in the same minute for the same path and customer
		// therefore produce the same name.
		String nameDate = ABSStringUtils.fill2chars(String.valueOf(currentDate.getYear()))					
					+ ABSStringUtils.fill2chars(String.valueOf(currentDate.getMonthValue()))							
					+ ABSStringUtils.fill2chars(String.valueOf(currentDate.getDayOfMonth()))							
					+ ABSStringUtils.fill2chars(String.valueOf(currentDate.getHour()))								
					+ ABSStringUtils.fill2chars(String.valueOf(currentDate.getMinute()));							
		
		// With path "/exp/123/DOWNLOAD" and customer 123 this yields
		// "/exp/123/DOWNLOAD/INIT_<stamp>_123.csv". The name only lands in the DOWNLOAD folder if
		// setDirPath already ran.
		fileName = path + File.separatorChar+"INIT"+"_"+ nameDate +"_"+ customer.getNumber() +".csv";
	}
	
	@Override
	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void exportFixedInfo(Customer customer, IScheduledProcessLogFile log, PlantProcess plantProcess) 
			throws ServerArchipelException, IOException{
		
		// The same resource text goes both to the progress display and to the scheduled-process
		// log.
		proxyPL.setMessage(res.getString("proxyPL_Message700"));
		log.addMessageLinePlusNewLine(res.getString("proxyPL_Message700"));
		
		// Only IDs are returned, so each product-list entry is loaded separately before use.
		List<Long> plpclist = pdProductListPerCustomer.getPLPCForGDABSStandardInitialUpload(customer.getID());
		if(!plpclist.isEmpty()){
			Iterator<Long> it = plpclist.iterator();
			while(it.hasNext()){
				long plpcID = it.next();
				ProductListPerCustomer plpc = new ProductListPerCustomer(plpcID);
				pdProductListPerCustomer.load(plpc);
				
				String sizeType = null;
				// The size type code is looked up by product ID and carried on the product record,
				// or on the type 30 transaction.
				sizeType = pdSizeType.getSizeTypeCodeForProduct(plpc.getProduct().getID());
				// The product record is always written before its size records.
				writeNewProductLine(customer, plpc, sizeType);
			
				// if artificial size without product size add all product sizes related to the latter
				if(plpc.getSizeDefinition().getCode().equals("*")){
					// An artificial "*" size produces one size record per size of the product. An
					// empty or null list writes no size record.
					List<ProductSize> productSizes = pdProductSize.getAllProductSizes(plpc.getProduct().getID());
					if(productSizes != null && !productSizes.isEmpty()){
						Iterator<ProductSize> iterator = productSizes.iterator();
						while(iterator.hasNext()){
							ProductSize ps = iterator.next();
							// The sequence number is queried per size, by product code and size
							// code.
							int sequenceNumber = pdProductSize.getSequenceNumberForProductSizeWC(plpc.getProduct().getCode(), ps.getCode()); 
							writeProductSizeLine(customer, ps.getProduct().getCode(), ps.getCode(), sequenceNumber);
						}
					}
				} else {
					// get product size for size definition
					List productSizes = pdProductSize.getProductSizeForSizeDefinition(plpc.getProduct().getID(), plpc.getSizeDefinition().getID());
					// Here the raw list is read by position: element 0 is passed as the product
					// code and element 1 as the size code. An empty result writes no size record
					// for this entry.
					if(productSizes != null && !productSizes.isEmpty()){
						int sequenceNumber = pdProductSize.getSequenceNumberForProductSizeWC(plpc.getProduct().getCode(), plpc.getSizeDefinition().getCode()); 
						//write size definition as product size
						writeProductSizeLine(customer, (String)productSizes.get(0), (String)productSizes.get(1), sequenceNumber);
					}
				}
			}
		} else {
			// The leading tab indents the "nothing found" text under the heading written above.
			proxyPL.setMessage("\t" +res.getString("proxyPL_Message701"));
			log.addMessageLinePlusNewLine("\t" +res.getString("proxyPL_Message701"));
		}
		// The bar advances once per call, whether or not anything was found.
		proxyPL.incrementBar();
	}
	
	@Override
	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void exportWearers(Customer customer, IScheduledProcessLogFile log, PlantProcess plantProcess) 
			throws ServerArchipelException, IOException{
		
		proxyPL.setMessage(res.getString(" proxyPL_Message97"));
		log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message97"));
		
		// Employments are selected by customer, dispenser code range, interface and sequence
		// number from the upload DTO.
		List<Long> welist = pdWearerEmployment.getWEForABSStandardInitialUpload(customer.getID(), 
				dtoGarmentDispenserInitialUpload.getMinGDCode(),
				dtoGarmentDispenserInitialUpload.getMaxGDCode(), 
				dtoGarmentDispenserInitialUpload.getInterfaceI(),
				dtoGarmentDispenserInitialUpload.getSequenceNumber());
		
		if(!welist.isEmpty()){
			Iterator<Long> it = welist.iterator();
			while(it.hasNext()){
				long weID = it.next();
				WearerEmployment we = new WearerEmployment(weID);
				pdWearerEmployment.load(we);
				// The wearer is loaded by the ID held on the employment, so the writer gets both
				// the full wearer and its employment.
				Wearer w = new Wearer(we.getWearer().getID());
				pdWearer.load(w);
				// if dispenser selected
				if(dtoGarmentDispenserInitialUpload.getSpecificGD()!=null) {
					// With a specific dispenser chosen, only employments whose dispenser code
					// equals that dispenser's code are written. Employments without a dispenser
					// are skipped in that case.
					if(dtoGarmentDispenserInitialUpload.getSpecificGD() != null
					    && (we.getGarmentDispenser() != null
					        && dtoGarmentDispenserInitialUpload.getSpecificGD().getCode().equals(we.getGarmentDispenser().getCode()))){
						writeWearerLine(customer, w, we);
					}
				} else
					writeWearerLine(customer, w, we);
			}
		} else {
			proxyPL.setMessage("\t" + res.getString(" proxyPL_Message98"));
			log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message98"));
		}
	
	// One bar step per call, as in exportFixedInfo.
	proxyPL.incrementBar();		
		
	}
	
	@Override
	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void exportGarments(Customer customer,IScheduledProcessLogFile log, PlantProcess plantProcess) 
			throws ServerArchipelException, IOException{
		
		// This flag picks exactly one of the two sections below: non-pool garments when false,
		// pool items when true.
		boolean isCustomerRelated = pdCustomerGarmentDispenser.isRelatedPoolCustomerGarmentDispenser(customer.getID(), 
				dtoGarmentDispenserInitialUpload.getInterfaceI(), dtoGarmentDispenserInitialUpload.getSequenceNumber());
		// The issue-date bounds come from the DTO as long values and are converted to SQL dates
		// for both queries.
		Date fromIssueDate = ABSDateUtils.fromLongToDate(dtoGarmentDispenserInitialUpload.getLfromIssueDate());
		Date toIssueDate = ABSDateUtils.fromLongToDate(dtoGarmentDispenserInitialUpload.getLtoIssueDate());
		
		// Garments not on pool
		if(!isCustomerRelated){
			proxyPL.setMessage(res.getString(" proxyPL_Message88"));
			log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message88"));
			
			List<UniqueItemNonPool> garments = pdWearerEmployment.getGarmentsInCirculationForABSStandardInitExport(
					customer.getID(),
					dtoGarmentDispenserInitialUpload.getMinGDCode(),
					dtoGarmentDispenserInitialUpload.getMaxGDCode(), 
					fromIssueDate, 
					toIssueDate,
					dtoGarmentDispenserInitialUpload.isIncludeAssignedGarments(),
					dtoGarmentDispenserInitialUpload.getInterfaceI(),
					dtoGarmentDispenserInitialUpload.getSequenceNumber());
			
			if(garments!= null && !garments.isEmpty()){
				Iterator<UniqueItemNonPool> it = garments.iterator();
				while(it.hasNext()){
					UniqueItemNonPool uinp = it.next();
					WearerEmployment we = uinp.getWearerEmployment();
					// The secondary-ID preference comes from the employment's dispenser and stays
					// false when the employment has none.
					boolean bUseSecondayID = false;
					if(we.getGarmentDispenser() != null)
						bUseSecondayID = we.getGarmentDispenser().isUseSecondaryID();
					//If preference set to use secondary id but, this garment does not have one, then don't export.
					if(bUseSecondayID && uinp.getSecondaryID() == null)
						continue;
					
					writeGarmentLine(bUseSecondayID, uinp, customer);
				}
			} else {
				proxyPL.setMessage("\t" + res.getString(" proxyPL_Message89"));
				log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message89"));
			}			
		}
		// This step runs even when the non-pool section was skipped, so every call advances the
		// bar twice.
		proxyPL.incrementBar();
		
		if(isCustomerRelated){
			proxyPL.setMessage(res.getString(" proxyPL_Message88"));
			log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message88"));
			
			// For pool items, the secondary-ID preference comes from the customer's pool dispenser
			// rather than from each item. It stays false when no such dispenser is found.
			List<Long> uiIDs = pdWearerEmployment.getPoolItemForExportGarments(customer.getID(), dtoGarmentDispenserInitialUpload.getMinGDCode(), dtoGarmentDispenserInitialUpload.getMaxGDCode(), fromIssueDate, toIssueDate, 
					dtoGarmentDispenserInitialUpload.getInterfaceI(), dtoGarmentDispenserInitialUpload.getSequenceNumber());
			GarmentDispenser gd = pdGarmentDispenser.getGarmentDispenserForCustomerPool(customer.getID(), dtoGarmentDispenserInitialUpload.getInterfaceI(),
					dtoGarmentDispenserInitialUpload.getSequenceNumber());
			boolean bUseSecondayID = gd != null ? gd.isUseSecondaryID() : false;
			if(uiIDs!= null && !uiIDs.isEmpty()){
				Iterator<Long> it = uiIDs.iterator();
				while(it.hasNext()){
					long uniqueItemID = it.next();
					UniqueItemPool uniqueItemPool = new UniqueItemPool(uniqueItemID);
					pdUniqueItem.load(uniqueItemPool);
					// Secondary-ID information is loaded in its own call before the check below
					// reads getSecondaryID.
					pdUniqueItem.loadSecondaryIDInfo(uniqueItemPool);
					if(bUseSecondayID && uniqueItemPool.getSecondaryID() == null)
						continue;
					// As in the non-pool loop, an item is skipped when the preference is set but
					// it has no secondary ID.
					writePoolGarmentLine(bUseSecondayID,uniqueItemPool, customer, gd);
				}
			} else {
				proxyPL.setMessage("\t" + res.getString(" proxyPL_Message89"));
				log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message89"));
			}			
		}
		proxyPL.incrementBar();
	}

    /**
     * Builds a template that each writer fills further. Washings, changes per week and credit
     * start at 0, the personalized and customer-owned flags start false, and initial upload is
     * marked as 1. Callers set the transaction type and their own fields, then pass the template
     * to createDGTransactions.
     */
    public GDTransaction createGDTransaction(Customer customer){
    	GDTransaction gdt = new GDTransaction();
    	gdt.setCustomer(customer);
    	gdt.setCreationDate(new Timestamp(System.currentTimeMillis()));
    	gdt.setNumberOfWashings(0l);
    	gdt.setChangesPerWeek(0);
    	gdt.setPersonalizedItem(false);  
    	gdt.setCredit(0);
    	gdt.setCustomerOwned(false);
    	gdt.setInitialUpload(1);     	
    	gdt.setFieldIndex(0);
    	return gdt;
    }
    
    /**
     * Sets status (GD "10" for the session locale) and business unit on the template, then makes
     * one copy per dispenser that passes the filter. A copy without a dispenser code takes the
     * current dispenser's code. A copy is only created when its code equals the current
     * dispenser's. Example: with dispensers A and B, a template coded B creates one row for B,
     * while an uncoded template creates rows for A and B.
     */
    public void createDGTransactions(GDTransaction gdt) throws ServerArchipelException{
    	try{
        	gdt.setStatus(new Status(appServerCache.getStatusID("GD", "10", session.getLocale())));
        	gdt.setBusinessUnit(session.getCurrentBusinessUnit());
        	GDTransaction trans;
        	for(GarmentDispenser dispenser : dispensers) {
        		// type 6: only the selected dispenser
        		if(type == 6 && dtoGarmentDispenserInitialUpload.getSpecificGD().getCode().equals(dispenser.getCode()) || type != 6) {
	        		trans = (GDTransaction) gdt.makeCopy();
	        		if(trans.getGarmentDispenserCode() == null || trans.getGarmentDispenserCode().trim().equals(""))
	            		trans.setGarmentDispenserCode(dispenser.getCode());
	        		if(trans.getGarmentDispenserCode().equals(dispenser.getCode()))
		        		pdGDTransaction.create(trans);
        		}			
        	}
    	}catch(final ServerArchipelException e) {
    		// A ServerArchipelException from the status lookup or the create call is passed to the
    		// handler rather than declared through this catch.
    		ExceptionHandlerServer.handle(e);
    	}
    }

	void writeNewProductLine(Customer customer, ProductListPerCustomer plpc, String sizeType) 
			throws IOException, ServerArchipelException{
		// Product records have no per-dispenser check. They go to the file when any CSV dispenser
		// exists, and to the broker when any broker dispenser exists, possibly both.
		if(hasGarmentDispenserForCSVExchange)
			writeNewProductLineInFile(customer, plpc, sizeType);
		if(hasGarmentDispenserWithMessageBroker){
			GDTransaction gdt = createGDTransaction(customer);
			// Type 30 carries no dispenser code, so createDGTransactions makes one copy for every
			// dispenser in the list.
			gdt.setGdTransactionType(30);
			gdt.setProductCode(plpc.getProduct().getCode());
			if(plpc.getProduct().getDescription(session.getCurrentLanguage()) != null) 
				gdt.setProductDescription(plpc.getProduct().getDescription(session.getCurrentLanguage()).getDescription());
			gdt.setSizeCode(sizeType);
			createDGTransactions(gdt);
		}
	}
	
	void writeNewProductLineInFile(Customer customer, ProductListPerCustomer plpc, String sizeType) throws IOException{
		// Record 10 fields: record type, interface 0, customer number, product code, description,
		// size type code and image code. Each field ends with a semicolon, and the image field is
		// empty when there is no image.
		file.write("10;");
		//Send interfaceID.
		file.write("0;");
		file.write(customer.getNumber() + ";");
		file.write(plpc.getProduct().getCode() + ";");
		file.write(plpc.getProduct().getDescription(session.getCurrentLanguage()) + ";");
		//Size Type code.
		file.write(sizeType + ";");
		if(plpc.getProduct().getImage() != null)
			file.write(plpc.getProduct().getImage().getCode() + "");
		file.write(";");
		// Every record ends with CR LF.
		file.write("\r\n");
	}
	
	void writeProductSizeLine(Customer customer, String pCode, String sCode, int sequenceNumber) 
			throws IOException, ServerArchipelException
	{
		if(hasGarmentDispenserForCSVExchange)
			writeProductSizeLineInFile(customer, pCode, sCode, sequenceNumber);
		if(hasGarmentDispenserWithMessageBroker){
			GDTransaction gdt = createGDTransaction(customer);
			// Type 33 has no dispenser code either, so one copy is made per dispenser in the list.
			gdt.setGdTransactionType(33);
			gdt.setProductCode(pCode);
			gdt.setSizeCode(sCode);
			createDGTransactions(gdt);
		}
	}
	
	private void writeProductSizeLineInFile(Customer customer, String pCode, String sCode, int sequenceNumber) throws IOException{
		//Transaction ID (12)
		file.write("12;");
		//Send interfaceID.
		file.write("0;");	
		// Record 12 carries no customer number. Product code, size code and sequence number follow
		// the type and interface fields.
		file.write(pCode + ";");
		file.write(sCode + ";");
		file.write(sequenceNumber + ";");
		//Add any customer specific sizeTypecode for this product (per size).
		writeExtraProductSizeLine(customer);
		file.write("\r\n");
	}
	
	/*
	 * Hook for subclasses to append extra fields to the product size line.
	 */
	protected void writeExtraProductSizeLine(Customer customer) throws IOException{
	}
	
	void writeWearerFunctionLine(Customer customer, WearerFunction wf) throws IOException, ServerArchipelException{
		// Matches by code only, since the ID -1 never matches. A function whose export dispenser
		// code is in the dispensers list goes only to the broker; any other goes only to the file.
		boolean isDispForMsgBroker = isDispenserForMsgBroker(-1, wf.getExportGDCode());
		//If there are dispensers that take CSV file, writes for those.
		if(hasGarmentDispenserForCSVExchange && !isDispForMsgBroker)
			writeWearerFunctionLineInFile(customer, wf);
		if(hasGarmentDispenserWithMessageBroker && isDispForMsgBroker){
			GDTransaction gdt = createGDTransaction(customer);
			// Functions reuse type 33 but set the dispenser code, so createDGTransactions creates
			// the row only for the dispenser with that code.
			gdt.setGdTransactionType(33);
			gdt.setFunctionCode(wf.getCode());
			gdt.setGarmentDispenserCode(wf.getExportGDCode());
			gdt.setCredit(wf.getDefaultDispenseCredit());
			createDGTransactions(gdt);
		}
	}
	
	protected void writeWearerFunctionLineInFile(Customer customer, WearerFunction wf) throws IOException{
		// Record 20 fields: type, interface 0, customer number, function code, description, export
		// dispenser code and default dispense credit.
		file.write("20;");
		//Send interfaceID.
		file.write("0;");	
		file.write(customer.getNumber() + ";");
		file.write(wf.getCode() + ";");
		file.write(wf.getDescription() + ";");
		file.write(wf.getExportGDCode() + ";");
		file.write(wf.getDefaultDispenseCredit() + ";");
		file.write("\r\n");
	}	
	
	void writeWearerLine(Customer customer, Wearer w, WearerEmployment we) throws IOException, ServerArchipelException{
		// An employment without dispenser is never matched to a message-broker dispenser.
		boolean isDispForMsgBroker = isDispenserForMsgBroker(we.getGarmentDispenser() != null ? we.getGarmentDispenser().getID() : -1, null);
		//If there are dispensers that take CSV file, writes for those.
		if(hasGarmentDispenserForCSVExchange && !isDispForMsgBroker)
			writeWearerLineInFile(customer, w, we);
		if(hasGarmentDispenserWithMessageBroker && isDispForMsgBroker){
			GDTransaction gdt = createGDTransaction(customer);
			gdt.setGdTransactionType(10);
			gdt.setWearerNumber(w.getWearerNumber());
			gdt.setWearerName(w.getFullName());
			// A match requires an ID above 0 taken from a non-null dispenser, so this dereference
			// only runs for employments that have a dispenser.
			gdt.setGarmentDispenserCode(we.getGarmentDispenser().getCode());
			gdt.setDummyForPool(false);
			gdt.setSex(String.valueOf(we.getWearer().getSex()));
			gdt.setMyGender(we.getWearer().getMyGender());
			gdt.setPersonalizedItem(false);
			if(we.getCardNumber() != null)
				gdt.setCardNumber(we.getCardNumber());
			if(w.getFirstName() != null)
				gdt.setWearerFirstName(w.getFirstName());
			// The department and its cost center are set only when the distribution point has a
			// department.
			if(we.getDistributionPoint().getDepartment()!=null) {
				gdt.setDepartmentNumber(we.getDistributionPoint().getDepartment().getNumber());
				Department d = new Department(we.getDistributionPoint().getDepartment().getID());
				pdDepartment.load(d);
				if(d.getCostCenter().getCode() != null)
					gdt.setCostCenterCode(d.getCostCenter().getCode());
			}
			// A date equal to or after getABSMaxDate is left out, both here and in the file
			// record.
			if(w.getDateActive()!=null && ABSDateUtils.compareSQLDates(w.getDateActive(), ABSDateUtils.getABSMaxDate()) < 0)	
				gdt.setWearerDateActive(w.getDateActive());
			if(w.getDateInactive()!=null && ABSDateUtils.compareSQLDates(w.getDateInactive(), ABSDateUtils.getABSMaxDate()) < 0)	
				gdt.setWearerDateInactive(w.getDateInactive());
			// A credit of zero or less leaves the template's 0 in place.
			if(we.getDispenseCredit()>0)
				gdt.setCredit(we.getDispenseCredit());
			if(we.getWearerFunction() != null)
				gdt.setFunctionCode(we.getWearerFunction().getCode());
			createDGTransactions(gdt);
		}
	}
	
	protected void writeWearerLineInFile(Customer customer, Wearer w, WearerEmployment we) throws IOException, ServerArchipelException{
		// Record 30 fields: type, interface 0, customer number, wearer number, full name,
		// dispenser code, sex, a fixed 0, card number, first name, department number, cost center
		// code, date active, date inactive, credit and function code. Empty values still get their
		// semicolon, so column positions stay fixed.
		file.write("30;");
		//Send interfaceID.
		file.write("0;");
		file.write(customer.getNumber() + ";");
		file.write(w.getWearerNumber() + ";");
		file.write(w.getFullName() + ";");
		file.write((we.getGarmentDispenser() != null ? we.getGarmentDispenser().getCode() : "") + ";");
		// Only 'M' gives 0; any other value, including unset, gives 1.
		file.write((w.getSex() == 'M' ? "0;" : "1;"));
		file.write("0;");
		if(we.getCardNumber()!=null)
			file.write(we.getCardNumber());
		file.write(";");
		if(w.getFirstName()!=null)
			file.write(w.getFirstName() + "");
		file.write(";");
		if(we.getDistributionPoint().getDepartment()!=null)
			file.write(we.getDistributionPoint().getDepartment().getNumber() + "");
		file.write(";");
		if(we.getDistributionPoint().getDepartment()!=null) {
			// The department is loaded again by ID so that its cost center can be read.
			Department d = new Department(we.getDistributionPoint().getDepartment().getID());
			pdDepartment.load(d);
			if(d.getCostCenter().getCode() != null)
				file.write(d.getCostCenter().getCode() + "");
		}
		file.write(";");
		if(w.getDateActive()!=null && ABSDateUtils.compareSQLDates(w.getDateActive(), ABSDateUtils.getABSMaxDate()) < 0)	
			file.write(w.getDateActive().toString());
		file.write(";");
		if(w.getDateInactive()!=null && ABSDateUtils.compareSQLDates(w.getDateInactive(), ABSDateUtils.getABSMaxDate()) < 0)	
			file.write(w.getDateInactive().toString());
		file.write(";");
		if(we.getDispenseCredit()>0)
			file.write(we.getDispenseCredit() + "");
		file.write(";");
		if(we.getWearerFunction() !=  null)
			file.write(we.getWearerFunction().getCode() + "");
		file.write(";");
		file.write("\r\n");
	}
	
	void writeGarmentLine(boolean bUseSecondayID, UniqueItemNonPool uinp, Customer customer) throws IOException, ServerArchipelException{
		// Routed the same way as wearer records, by the ID of the employment's dispenser.
		boolean isDispForMsgBroker = isDispenserForMsgBroker(uinp.getWearerEmployment().getGarmentDispenser() != null ? uinp.getWearerEmployment().getGarmentDispenser().getID() : -1, null);
		//If there are dispensers that take CSV file, writes for those.
		if(hasGarmentDispenserForCSVExchange && !isDispForMsgBroker)
			writeGarmentLineInFile(bUseSecondayID, uinp, customer);
		if(hasGarmentDispenserWithMessageBroker && isDispForMsgBroker){
			GDTransaction gdt = createGDTransaction(customer);
			gdt.setGdTransactionType(20);
			gdt.setSecondaryID(uinp.getSecondaryID());
			gdt.setPrimaryID(uinp.getPrimaryID());						
			// A garment is flagged as a pool dummy when its pool-item value is 1 or its wearer is
			// a pool dummy.
			if(uinp.getPoolItem()==1 || uinp.getWearerEmployment().getWearer().isDummyForPool())
				gdt.setDummyForPool(true);
			else
				gdt.setDummyForPool(false);			
			gdt.setProductCode(uinp.getProduct().getCode());
			gdt.setSizeCode(uinp.getSizeDefinition().getCode());
			// The wearer number is sent only when it is positive and the wearer is not a pool
			// dummy.
			if(uinp.getWearerEmployment().getWearer().getWearerNumber() > 0 && !uinp.getWearerEmployment().getWearer().isDummyForPool())
				gdt.setWearerNumber(uinp.getWearerEmployment().getWearer().getWearerNumber());
			// This branch only runs after a match by ID, so the dispenser is not null here.
			gdt.setGarmentDispenserCode(uinp.getWearerEmployment().getGarmentDispenser().getCode());
			gdt.setCustomerOwned(uinp.isCustomerOwned());
			gdt.setLastIssueDate(uinp.getUniqueItemFixedInfo().getLastIssueDate());
			// Negative wash totals are not sent, which leaves the template's 0.
			if(uinp.getWashesTotal() >= 0)
				gdt.setNumberOfWashings(uinp.getWashesTotal());
			createDGTransactions(gdt);
		}
	}
	
	void writeGarmentLineInFile(boolean bUseSecondayID, UniqueItemNonPool uinp, Customer customer) throws IOException{
		// Record 50 fields: type, interface 0, main ID, extra ID, pool flag, product, size,
		// customer number, wearer number, dispenser code, ownership, last issue date and wash
		// total.
		file.write("50;");
		//Send interfaceID.
		file.write("0;");
		//Use Secondary Identification if that preference is set. If not use primary ID
		if(bUseSecondayID)
			file.write(uinp.getSecondaryID());
		else
			file.write(uinp.getPrimaryID());
		file.write(";");
		//When the primary ID is used, add the garment secondary id if it has one
		if(uinp.getSecondaryID() != null && !uinp.getSecondaryID().isEmpty() && !bUseSecondayID)
			file.write(uinp.getSecondaryID());
		file.write(";");
		if(uinp.getPoolItem()==1 || uinp.getWearerEmployment().getWearer().isDummyForPool())
			file.write("1");
		else
			file.write("0");
		file.write(";");
		file.write(uinp.getProduct().getCode() + ";");
		file.write(uinp.getSizeDefinition().getCode() + ";");
		file.write(customer.getNumber() + ";");
		if(uinp.getWearerEmployment().getWearer().getWearerNumber() > 0 && !uinp.getWearerEmployment().getWearer().isDummyForPool())
			file.write(Long.toString(uinp.getWearerEmployment().getWearer().getWearerNumber()));
		file.write(";");
		file.write((uinp.getWearerEmployment().getGarmentDispenser() != null ? uinp.getWearerEmployment().getGarmentDispenser().getCode() : "") + ";");
		//Customer owned is written as 0, otherwise 1
		if(uinp.isCustomerOwned())
			file.write("0;");
		else 
			file.write("1;");
		if(uinp.getUniqueItemFixedInfo().getLastIssueDate() != null){
					file.write(uinp.getUniqueItemFixedInfo().getLastIssueDate().toString());
		}
		file.write(";");
		// A negative wash total leaves the column empty.
		if(uinp.getWashesTotal() >= 0)
			file.write(uinp.getWashesTotal() + "");
		file.write(";");
		file.write("\r\n");
	}
	
	void writePoolGarmentLine(boolean bUseSecondayID, UniqueItemPool uniqueItemPool, Customer customer, GarmentDispenser gd) throws IOException, ServerArchipelException{
		// Pool records have no per-dispenser check; they follow only the two inherited flags.
		if(hasGarmentDispenserForCSVExchange)
			writePoolGarmentLineInFile(bUseSecondayID, uniqueItemPool, customer);
		if(hasGarmentDispenserWithMessageBroker){
			GDTransaction gdt = createGDTransaction(customer);
			gdt.setGdTransactionType(20);						
			// gd may be null when no pool dispenser is found for the customer; the code is then
			// left empty.
			if(gd != null)
				gdt.setGarmentDispenserCode(gd.getCode());
			gdt.setSecondaryID(uniqueItemPool.getSecondaryID());
			gdt.setPrimaryID(uniqueItemPool.getPrimaryID());						
			// Unlike non-pool garments, the dummy flag depends only on the pool-item value.
			if(uniqueItemPool.getPoolItem()==1)
				gdt.setDummyForPool(true);
			else 
				gdt.setDummyForPool(false);
			gdt.setProductCode(uniqueItemPool.getProduct().getCode());
			gdt.setSizeCode(uniqueItemPool.getSizeDefinition().getCode());				
			gdt.setCustomerOwned(uniqueItemPool.isCustomerOwned());
			if(uniqueItemPool.getUniqueItemFixedInfo().getLastIssueDate() != null)
					gdt.setLastIssueDate(uniqueItemPool.getUniqueItemFixedInfo().getLastIssueDate());
			if(uniqueItemPool.getWashesTotal() >= 0)
				gdt.setNumberOfWashings(uniqueItemPool.getWashesTotal());
			createDGTransactions(gdt);
		}
	}
	
	void writePoolGarmentLineInFile(boolean bUseSecondayID, UniqueItemPool uniqueItemPool, Customer customer) throws IOException{
		// Same record 50 layout as non-pool garments. Here the pool flag comes only from the
		// pool-item value.
		file.write("50;");
		//Send interfaceID.
		file.write("0;");
		//Use Secondary ID if that preference is set.
		if(bUseSecondayID)
			file.write(uniqueItemPool.getSecondaryID());
		else
			file.write(uniqueItemPool.getPrimaryID());
		file.write(";");
		//When the primary ID is used, add the garment secondary id if it has one
		if(uniqueItemPool.getSecondaryID() != null && !"".equals(uniqueItemPool.getSecondaryID()) && !bUseSecondayID)
			file.write(uniqueItemPool.getSecondaryID());
		file.write(";");
		if(uniqueItemPool.getPoolItem()==1)
			file.write("1");
		else
			file.write("0");
		file.write(";");
		file.write(uniqueItemPool.getProduct().getCode() + ";");
		file.write(uniqueItemPool.getSizeDefinition().getCode() + ";");
		file.write(customer.getNumber() + ";");
		// A positive distribution point number stands in the wearer column; the dispenser column
		// stays empty.
		if(uniqueItemPool.getDistributionPoint().getDistributionPointNumber() > 0)
			file.write(uniqueItemPool.getDistributionPoint().getDistributionPointNumber() + "");
		// Closes the wearer column and writes an empty dispenser column.
		file.write(";;");
		//Customer owned is written as 0, otherwise 1
		if(uniqueItemPool.isCustomerOwned())
			file.write("0;");
		else 
			file.write("1;");
		if(uniqueItemPool.getUniqueItemFixedInfo().getLastIssueDate() != null)
				file.write(uniqueItemPool.getUniqueItemFixedInfo().getLastIssueDate().toString());
		file.write(";");
		if(uniqueItemPool.getWashesTotal() >= 0)
			file.write(uniqueItemPool.getWashesTotal() + "");
		file.write(";");
		file.write("\r\n");
	}
	private boolean isDispenserForMsgBroker(long garmentDispenserId, String garmentDispenserCode) {
		// True when any dispenser in the list matches the code (when the code is not null) or the
		// ID (when the ID is above 0). Example: (-1, null) can never match, while (-1, "A1")
		// matches a dispenser coded A1.
		List<GarmentDispenser> disp = dispensers.stream().filter(dispenser -> (garmentDispenserCode != null && dispenser.getCode().equals(garmentDispenserCode)) || (garmentDispenserId > 0 && dispenser.getID() == garmentDispenserId)).collect(Collectors.toList());		
		return disp != null && !disp.isEmpty();	
	}
}
