/*
 * Writes a fixed-width upload text file for garment dispensers in which each record starts with a
 * three-digit type code and ends with CR LF. The codes are 000 header, 100 product, 120
 * department, 130 distribution point, 200 wearer function, 300 size, 400 wearer, 500 garment, 600
 * wearer inventory, 700 dispenser and 999 footer. The three export entry points read data through
 * accessors and the upload criteria object inherited from the superclass. They report progress
 * through proxyPL and the scheduled-process log, and hand each entity to a write method that
 * appends one line to the shared file writer. The type value set in init narrows the wearer and
 * garment queries and the pool-wearer test.
 */
package obvatia.bl.garment;

import obvatia.bl.applicationaccess.IScheduledProcessLogFile;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.garment.IPDStandardInventory;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;

import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class GDUploaderInterfaceKannegiesser extends GDUploader {

	/**
	 * Supplies the standard inventory rows that writeWearerFunction turns into one 200 line each.
	 */
	private IPDStandardInventory pdStandardInventory;
	/**
	 * Used only by exportGarments to read the EXPORTSECONDARYIDCODE setting for the current plant.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	
	/**
	 * Runs after Spring builds this prototype-scoped bean, so each injected instance gets its own
	 * state.
	 */
	@PostConstruct
	@Override
	void init() {
		// The superclass init runs first, so the type assignment below overrides any value it
		// sets.
		super.init();
		// The value 2 is passed to the employment and garment queries and compared with a
		// garment's sequence number in writeGarmentInfo.
		type = 2;
	}

	@Override
	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void exportFixedInfo(Customer customer, IScheduledProcessLogFile log, PlantProcess plantProcess) throws ServerArchipelException, IOException {

		// The same text goes to the progress display and the log, a pattern every export step
		// below repeats.
		proxyPL.setMessage(res.getString("proxyPL_Message700"));
		log.addMessageLinePlusNewLine(res.getString("proxyPL_Message700"));
		// fixed info upload
		// Garment dispensers
		proxyPL.setMessage("\t" + res.getString("proxyPL_Message703"));
		// The customer ID and the minimum and maximum dispenser codes of the upload criteria bound
		// this query, as they do the wearer and garment queries.
		List<GarmentDispenser> garmentDispensers = pdGarmentDispenser.getGarmentDispensersForInitialUpload(dtoGarmentDispenserInitialUpload.getCustomerID(), dtoGarmentDispenserInitialUpload.getMinGDCode(), dtoGarmentDispenserInitialUpload.getMaxGDCode());
		
		// When no dispenser matches, the method ends here, and no product, size, wearer function,
		// department or distribution point lines are written.
		if (garmentDispensers == null || garmentDispensers.isEmpty()){
			proxyPL.setMessage("\t" + res.getString("proxyPL_Message701"));
			log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message701"));
		} else {
			// The progress bar is reset to the size of each new list before that list is walked,
			// so it counts one group at a time.
			proxyPL.setNoOfUnitsBar(garmentDispensers.size());
			for (GarmentDispenser gd : garmentDispensers){
				proxyPL.setMessage("\t\t" + res.getString("proxyPL_Message702") + " " + gd.getDispenserNumber());
				log.addMessageLinePlusNewLine("\t\t" + res.getString("proxyPL_Message702") + " " + gd.getDispenserNumber());
				// Writes a 700 line per dispenser, so the dispenser records come first in the
				// fixed-info section.
				writeGarmentDispenserLine(gd, customer, log);
				proxyPL.incrementBar();
			}
			//PLPCs
			proxyPL.setMessage("\t" + res.getString("proxyPL_Message704"));
			// The plant language of the current business unit is passed to this lookup, while
			// writeProductLine later reads descriptions in the session language.
			List<Product> products = pdProductListPerCustomer.getPLPCForInitialUpload(dtoGarmentDispenserInitialUpload.getCustomerID(), 
					session.getCurrentBusinessUnit().getPlant().getLanguage().getID());
			// With no products the method stops, so wearer functions, departments and distribution
			// points are skipped as well.
			if (products == null || products.isEmpty()){
				proxyPL.setMessage("\t\t" + res.getString("proxyPL_Message705"));
				log.addMessageLinePlusNewLine("\t\t" + res.getString("proxyPL_Message705"));
			} else {
				proxyPL.setNoOfUnitsBar(products.size());
				for (Product p : products) {
					// All 100 product lines are written before any 300 size line, because the
					// sizes are written in a second pass over the same list.
					writeProductLine(p, log);
					
					proxyPL.incrementBar();
				}
				// This test always holds here, since the surrounding branch already excludes an
				// empty list.
				if(! products.isEmpty() ) {
					proxyPL.setMessage("\t" + res.getString("proxyPL_Message706"));
					proxyPL.setNoOfUnitsBar(products.size());
					for (Product p : products){
						proxyPL.setMessage("\t\t" + res.getString("Product")+ " " + p.getCode());
						log.addMessageLinePlusNewLine("\t\t" + res.getString("Product")+ " " + p.getCode());
						// The ID selects the product's sizes: every size for a special-size
						// product, otherwise only the sizes recorded for this customer.
						long productID = p.getID();
						//get the PLPC sizes of the current product
						List<?> sizes = null;
						if (p.isSpecialSize()) {
							//special size product - export all sizes
							sizes = scanService.genericLoadAll(productID, ProductSize.class);
						} else {
							//load the sizes of the product in productlistpercustomer
							sizes = pdProductListPerCustomer.getPLPCSizesForInitialUpload(dtoGarmentDispenserInitialUpload.getCustomerID(), productID);
						}
						// A product with no sizes is only reported, and no 300 line is written for
						// it.
						if (sizes == null || sizes.isEmpty()) {
							proxyPL.setMessage("\t\t\t" + res.getString("proxyPL_Message707"));
							log.addMessageLinePlusNewLine("\t\t\t" + res.getString("proxyPL_Message707"));
						} else {
							// Each element is cast to SizeDefinition, so both loaders must return
							// objects of that type, or the cast throws ClassCastException.
							Iterator<?> iSize = sizes.iterator();
							// Counts written sizes. A product whose only size is "*" gets
							// sizeExported 0 and is reported like a product with no sizes.
							int sizeExported = 0;
							while (iSize.hasNext()) {
								SizeDefinition s = (SizeDefinition) iSize.next();
								// the "*" size is not exported
								if (!"*".equals(s.getCode())) {
									proxyPL.setMessage("\t\t\t" + res.getString("proxyPL_Message722") + " " + s.getCode());
									log.addMessageLinePlusNewLine("\t\t\t" + res.getString("proxyPL_Message722") + " " + s.getCode());
									writeSizeLine(s, p);
									sizeExported++;
								}
							}
							// The bar advances only for products with at least one exported size,
							// so it can stop short of the product count.
							if (sizeExported == 0) {
								proxyPL.setMessage("\t\t\t" + res.getString("proxyPL_Message707"));
								log.addMessageLinePlusNewLine("\t\t\t" + res.getString("proxyPL_Message707"));
							} else {
								proxyPL.incrementBar();
							}
						}
					} // iterating the products
				}

				//wearerfunctions
				proxyPL.setMessage("\t" + res.getString("proxyPL_Message708"));
				// Filters wearer functions by the upload's customer_id. The other two arguments
				// are passed through as they stand.
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("customer_id", 1, Long.valueOf(dtoGarmentDispenserInitialUpload.getCustomerID()), 
						9);
				// These lines are written only when at least one dispenser and one product were
				// found, because of the nesting above.
				List<WearerFunction> wearerFunctions = pdWearerFunction.getCollection(sc);
				if (wearerFunctions == null || wearerFunctions.isEmpty()){
					proxyPL.setMessage("\t\t" + res.getString("proxyPL_Message709"));
					log.addMessageLinePlusNewLine("\t\t" + res.getString("proxyPL_Message709"));
				} else {
					proxyPL.setNoOfUnitsBar(wearerFunctions.size());
					for (WearerFunction wf : wearerFunctions){
						proxyPL.setMessage("\t\t" + res.getString("proxyPL_Message710") + " " + wf.getCode() + " " + wf.getDescription());
						log.addMessageLinePlusNewLine("\t\t" + res.getString("proxyPL_Message710") + " " + wf.getCode() + " " + wf.getDescription());
						// One wearer function can produce several 200 lines, one per standard
						// inventory entry.
						writeWearerFunction(wf);
						proxyPL.incrementBar();
					} 
				}
				
				// Department (120) and distribution point (130) lines are written only for an
				// enhanced dispenser setup. The counts these calls return are discarded here.
				if (cgd != null && cgd.isEnhanced()) {
					exportDepartmentData(customer, log);
					exportDistributionPointData(customer, log);
				}
			}
		}
	}
	
	/**
	 * Writes one 120 line per department the accessor reports as not exported for the customer,
	 * and returns how many it wrote. It returns 0 when the list is null or empty. It does not mark
	 * departments as exported.
	 */
	public int exportDepartmentData(Customer customer, IScheduledProcessLogFile log) throws ServerArchipelException, IOException {
		//Export Departments
		ArrayList<Department> departmentsNotExported = pdCustomerGarmentDispenser.getDepartmentsNotExported(customer.getID());
		if (departmentsNotExported != null && !departmentsNotExported.isEmpty()) {
			int nrTransExported = 0;
			Iterator<Department> departmentsNotExportedItr = departmentsNotExported.iterator();
			while(departmentsNotExportedItr.hasNext()) {
				Department dep = departmentsNotExportedItr.next();
				writeDepartment(dep, log);
				nrTransExported++;
				
			}
			// Equals the list size, since every department is written and counted.
			return nrTransExported;
		} else
			return 0;
	}
	
	/**
	 * Writes one 130 line per distribution point the accessor reports as not exported for the
	 * customer, and returns the count. It returns 0 when the list is null or empty.
	 */
	public int exportDistributionPointData(Customer customer, IScheduledProcessLogFile log) throws ServerArchipelException, IOException {
		//Export Distribution Points
		ArrayList<DistributionPoint> distributionPointsNotExported = pdCustomerGarmentDispenser.getDistributionPointsNotExported(customer.getID());
		if (distributionPointsNotExported != null && !distributionPointsNotExported.isEmpty()) {
			int nrTransExported = 0;
			Iterator<DistributionPoint> distributionPointsNotExportedItr = distributionPointsNotExported.iterator();
			while(distributionPointsNotExportedItr.hasNext()) {
				DistributionPoint dp = distributionPointsNotExportedItr.next();
				writeDistributionPoint(dp, log);
				nrTransExported++;
			}
			return nrTransExported;
		} else
			return 0;
	}
		

	/**
	 * Writes a 400 line for each employment of a wearer on a matching dispenser, each followed at
	 * once by that wearer's 600 inventory lines, so inventory always follows its wearer in the
	 * file.
	 */
	@Override
	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void exportWearers(Customer customer, IScheduledProcessLogFile log, PlantProcess plantProcess) throws ServerArchipelException, IOException {

		proxyPL.setMessage(res.getString(" proxyPL_Message97"));
		log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message97"));
		// The class-wide type value is passed as the last argument, which narrows the employments
		// returned.
		List<WearerEmployment> employments = pdWearerEmployment.getEmploymentsWithGarmentDispenser(dtoGarmentDispenserInitialUpload.getCustomerID(),
				dtoGarmentDispenserInitialUpload.getMinGDCode(), dtoGarmentDispenserInitialUpload.getMaxGDCode(), type);
		if( employments == null || employments.isEmpty()){
			proxyPL.setMessage("\t" + res.getString(" proxyPL_Message98"));
			log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message98"));
		} else {
			proxyPL.setNoOfUnitsBar(employments.size());
			Iterator<WearerEmployment> it = employments.iterator();
			while(it.hasNext()){
				WearerEmployment we = it.next();
				//print the wearer number
				proxyPL.setMessage("\t" + res.getString(" proxyPL_Message71") + " " + we.getWearer().getWearerNumber());
				log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message71") + " " + we.getWearer().getWearerNumber());
				//wearer
				writeWearerInfo(we, cgd, customer, log);
				//wearer inventory 
				List<WearerInventory> winv = pdWearerInventory.getWInvForInitialUpload(we.getID());
				if (winv == null || winv.isEmpty()){
					proxyPL.setMessage("\t\t" + res.getString("proxyPL_Message714"));
					log.addMessageLinePlusNewLine("\t\t" + res.getString("proxyPL_Message714"));
				} else {
					Iterator<WearerInventory> it1 = winv.iterator();
					while(it1.hasNext()){
						WearerInventory wi = it1.next();
						writeWearerInventory(wi, we, cgd, log);
					}// iterating on the wearer inventory
				} //else of wearer inventory null or empty
				// The bar advances once per employment, however many inventory lines were written
				// for it.
				proxyPL.incrementBar();
			} // iterating on the employments list
		} // else of employments null or empty
		
		
	}

	/**
	 * Writes a 500 line for each garment in circulation for the upload's customer, dispenser range
	 * and issue-date window. When the secondary-ID setting is on, garments without a secondary ID
	 * are skipped.
	 */
	@Override
	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void exportGarments(Customer customer, IScheduledProcessLogFile log, PlantProcess plantProcess) throws ServerArchipelException, IOException {
		proxyPL.setMessage(res.getString(" proxyPL_Message88"));
		log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message88"));
		// check if the EXPORTSECONDARYIDCODE setting exists. If not, go no further and warn user
		boolean exportSecondary=false;
		// Any exception from the settings lookup ends the export before the garment query, so no
		// 500 line is written and the caller gets no exception.
		try {
			exportSecondary=systemSettingsAndModulesMgr.getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(), "EXPORTSECONDARYIDCODE");
		} catch (Exception e) {
			proxyPL.setMessage(res.getString(" proxyPL_Message6") + " EXPORTSECONDARYIDCODE "
					+ res.getString("msgnot_defined_"));
			log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message6") + " EXPORTSECONDARYIDCODE "
					+ res.getString("msgnot_defined_"));
			ExceptionHandlerServer.handle(e);
			return;
		}
		//get garments in circulation
        Date fromIssueDate = ABSDateUtils.fromLongToDate(dtoGarmentDispenserInitialUpload.getLfromIssueDate());
        // Both dates come from long values in the upload criteria and bound the issue date of the
        // garments selected.
        Date toIssueDate = ABSDateUtils.fromLongToDate(dtoGarmentDispenserInitialUpload.getLtoIssueDate());
		// The last two arguments choose whether assigned garments are included and pass the
		// class-wide type.
		List<UniqueItemNonPool> garments = pdWearerEmployment.getGarmentsInCirculation(dtoGarmentDispenserInitialUpload.getCustomerID(),
				dtoGarmentDispenserInitialUpload.getMinGDCode(), dtoGarmentDispenserInitialUpload.getMaxGDCode(), fromIssueDate, toIssueDate,
				dtoGarmentDispenserInitialUpload.isIncludeAssignedGarments(), type);
		if (garments == null || garments.isEmpty()){
			proxyPL.setMessage("\t" + res.getString(" proxyPL_Message89"));
			log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message89"));
		} else {
			proxyPL.setNoOfUnitsBar(garments.size());
			// Starts at -1 so the first garment always announces its wearer, unless a wearer
			// number is itself -1.
			long prevWearer = -1;
			Iterator<UniqueItemNonPool> it = garments.iterator();
			while(it.hasNext()){
				UniqueItemNonPool ui = it.next();
				// The wearer is announced only when the number changes from the previous garment.
				// For wearer numbers 5, 5, 7, 5 the log shows 5, 7, 5, so grouping depends on the
				// query's order.
				if (prevWearer != ui.getWearerEmployment().getWearer().getWearerNumber()){
					proxyPL.setMessage("\t" + res.getString(" proxyPL_Message71") + " " + ui.getWearerEmployment().getWearer().getWearerNumber());
					log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message71") + " " + ui.getWearerEmployment().getWearer().getWearerNumber());
					prevWearer = ui.getWearerEmployment().getWearer().getWearerNumber();
				}
				// if secondary ID does not exist, do not send to PL, provide a warning
				if (exportSecondary && (ui.getSecondaryID() == null || "".equals(ui.getSecondaryID()))) {
					proxyPL.setMessage("\t" + res.getString(" proxyPL_Message92") + " " 
							+ ui.getPrimaryID() + "." + res.getString("Line_not_exported"));
					log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message92") + " " 
							+ ui.getPrimaryID() + "." + res.getString("Line_not_exported"));
					// Skipped garments still advance the bar, so it reaches garments.size() by the
					// end.
					proxyPL.incrementBar();
				} else {
					writeGarmentInfo(cgd, ui, exportSecondary, customer, log);
					proxyPL.incrementBar();
				}
			}//iterating through garments
		} // else of garments not null
		
	}

	@Override
	void writeFileHeader() throws ServerArchipelException{
		try {
			file.write("000");
			file.write("  ");
			String hlpStr = "I_UPLOAD.TXT";
			hlpStr = ABSStringUtils.rightPad(hlpStr, 40, ' ');
			file.write(hlpStr);
			file.write("  ");
			Calendar cal = ABSCalendar.getInstance();
			// Month adds 1 because Calendar months run from 0. January gives 0 and is written from
			// "1". Each part goes through fill2chars before concatenation.
			file.write(ABSStringUtils.fill2chars(String.valueOf(cal.get(Calendar.YEAR))) + 
					ABSStringUtils.fill2chars(String.valueOf(1 + cal.get(Calendar.MONTH))) +
					ABSStringUtils.fill2chars(String.valueOf(cal.get(Calendar.DAY_OF_MONTH))) +
					ABSStringUtils.fill2chars(String.valueOf(cal.get(Calendar.HOUR_OF_DAY))) +
					ABSStringUtils.fill2chars(String.valueOf(cal.get(Calendar.MINUTE))) +
					ABSStringUtils.fill2chars(String.valueOf(cal.get(Calendar.SECOND))));
			file.write("\r\n");
		} catch (IOException e) {
			// Only the message of the IOException is kept, and its stack trace is not chained.
			throw new ServerArchipelException (e.getMessage());			
		}
		
	}
	
	/**
	 * Writes a 100 line: the product code in a 12-character field, then a description of at most
	 * 30 characters. The code is padded but not cut, so a code longer than 12 characters widens
	 * the line.
	 */
	void writeProductLine(Product p, IScheduledProcessLogFile log) throws IOException, ServerArchipelException{
		String prodDesc = "";
		// The long description in the session language is preferred whenever it is present and
		// non-empty. Otherwise the short description is used.
		if (p.getLongDescription(session.getCurrentLanguage()) != null && p.getLongDescription(session.getCurrentLanguage()).getDescription() != null && !"".equals(p.getLongDescription(session.getCurrentLanguage()).getDescription())) {
			prodDesc = p.getLongDescription(session.getCurrentLanguage()).getDescription();
		} else {
			prodDesc = p.getDescription(session.getCurrentLanguage()).getDescription();
		}
		if (prodDesc == null) prodDesc = "";
		// A 45-character description keeps its first 30 characters. Shorter ones are padded to 30
		// below.
		if(prodDesc.length() > 30) prodDesc = prodDesc.substring(0, 30);
		proxyPL.setMessage("\t\t" + res.getString("Product")+" " + p.getCode() + " " + prodDesc);
		log.addMessageLinePlusNewLine("\t\t" + res.getString("Product")+" " + p.getCode() + " " + prodDesc);
		file.write("100");
		String hlpStr = p.getCode();
		file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));
		file.write(ABSStringUtils.rightPad(prodDesc, 30, ' '));
		file.write("\r\n");
	}
	
	/**
	 * Writes a 120 line: the department number in 6 characters, the description in 40, then the
	 * active flag. Overlong values are cut and a warning goes to the log only, not to the progress
	 * display.
	 */
	void writeDepartment(Department dep, IScheduledProcessLogFile log) throws ServerArchipelException, IOException {
		file.write("120");
		String hlpStr = String.valueOf(dep.getNumber()).trim();
		// A number such as 1234567 becomes "123456" after trimming and cutting.
		if (hlpStr.length() > 6) {
			hlpStr = hlpStr.substring(0, 6);
			log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message121") + " " + res.getString("proxyPL_Message83"));
		}
		file.write(ABSStringUtils.rightPad(hlpStr, 6, ' '));
		hlpStr = dep.getDescription();
		if (hlpStr.length() > 40) {
			hlpStr = hlpStr.substring(0, 40);
			log.addMessageLinePlusNewLine("\t" + res.getString("msgSPDepartment") + " " + res.getString(" proxyPL_Message148") + " " + res.getString("msgLongerThan40"));
		}
		file.write(ABSStringUtils.rightPad(hlpStr, 40, ' '));
		// An active department is written as "0" and an inactive one as "1".
		hlpStr = dep.isActive() ? "0" : "1";
	    file.write(hlpStr);
	    file.write("\r\n");
	}
	
	/**
	 * Writes a 130 line: department number (6), distribution point number (2), description (40),
	 * cost center code (12) and description (30), delivery point code (2) and description (30),
	 * and the active flag. Each field is cut to its width with a logged warning.
	 */
	void writeDistributionPoint(DistributionPoint dp, IScheduledProcessLogFile log) throws ServerArchipelException, IOException {
		file.write("130");
		String hlpStr = String.valueOf(dp.getDepartment().getNumber()).trim();
		if (hlpStr.length() > 6) {
			hlpStr = hlpStr.substring(0, 6);
			log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message121") + " " + res.getString("proxyPL_Message83"));
		}
		file.write(ABSStringUtils.rightPad(hlpStr, 6, ' '));
		hlpStr = String.valueOf(dp.getDistributionPointNumber()).trim();
		// A distribution point number of 123 becomes "12", so two points can share a written
		// value.
		if (hlpStr.length() > 2) {
			hlpStr = hlpStr.substring(0, 2);
			log.addMessageLinePlusNewLine("\t" + res.getString("distribution_point") + " " +  res.getString("Number") + " " + res.getString(" proxyPL_Message86"));
		}
		file.write(ABSStringUtils.rightPad(hlpStr, 2, ' '));
		hlpStr = dp.getDescription();
		if (hlpStr.length() > 40) {
			hlpStr = hlpStr.substring(0, 40);
			log.addMessageLinePlusNewLine("\t" + res.getString("distribution_point") + " " +  res.getString(" proxyPL_Message148") + " " + res.getString("msgLongerThan40"));
		}
		file.write(ABSStringUtils.rightPad(hlpStr, 40, ' '));
		hlpStr = dp.getCostCenter().getCode();
		if (hlpStr.length() > 12) {
			hlpStr = hlpStr.substring(0, 12);
			log.addMessageLinePlusNewLine("\t" + res.getString("CostCenter") + " " + res.getString("code") + " " + res.getString("proxyPL_Message712"));
		}
		file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));
		hlpStr = dp.getCostCenter().getDescription();
		if (hlpStr.length() > 30) {
			hlpStr = hlpStr.substring(0, 30);
			log.addMessageLinePlusNewLine("\t" + res.getString("CostCenter") + " " + res.getString(" proxyPL_Message148") + " " + res.getString("msgLongerThan30"));
		}
		file.write(ABSStringUtils.rightPad(hlpStr, 30, ' '));
		hlpStr = dp.getDeliveryPoint().getCode();
		if (hlpStr.length() > 2) {
			hlpStr = hlpStr.substring(0, 2);
			log.addMessageLinePlusNewLine("\t" + res.getString("DeliveryPoint") + " " + res.getString("code") + " " + res.getString(" proxyPL_Message86"));
		}
		file.write(ABSStringUtils.rightPad(hlpStr, 2, ' '));
		hlpStr = dp.getDeliveryPoint().getDescription();
		if (hlpStr.length() > 30) {
			hlpStr = hlpStr.substring(0, 30);
			log.addMessageLinePlusNewLine("\t" + res.getString("DeliveryPoint") + " " + res.getString(" proxyPL_Message148") + " " + res.getString("msgLongerThan30"));
		}
		file.write(ABSStringUtils.rightPad(hlpStr, 30, ' '));
		// As in the department line, "0" means active and "1" inactive.
		hlpStr = dp.isActive() ? "0" : "1";
	    file.write(hlpStr);
	    file.write("\r\n");
	}
	
	/**
	 * The export code replaces the function code whenever it is non-empty. Descriptions are padded
	 * to 30 but not cut.
	 */
	void writeWearerFunction(WearerFunction wf) throws ServerArchipelException, IOException{
		// one line per standard inventory entry, or a single line without product if there is none
		List<StandardInventory> stdInv = pdStandardInventory.getStdInventoriesForInitialUpload(wf.getID());
		// With no standard inventory, a single line with a blank 12-character product field and a
		// credit of "00" keeps the function in the file.
		if (stdInv == null || stdInv.isEmpty()) {
			file.write("200");
			String hlpStr = "";
			if (wf.getExportGDCode() != null && !"".equals(wf.getExportGDCode())) {
				hlpStr = wf.getExportGDCode();
			} else {
				hlpStr = wf.getCode();
			}
			file.write(ABSStringUtils.rightPad(hlpStr, 6, ' '));
			hlpStr = wf.getDescription();
			file.write(ABSStringUtils.rightPad(hlpStr, 30, ' '));
			hlpStr = "0";
			file.write(hlpStr);
			hlpStr="";
			file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));
			hlpStr = "0";
			// LeftPad with a '0' fill turns "0" into "00", the two-digit credit field.
			file.write(ABSStringUtils.LeftPad(hlpStr, 2, '0'));
			file.write("\r\n");
		} else {
			Iterator<StandardInventory> it4 = stdInv.iterator();
			while (it4.hasNext()) {
				StandardInventory sy = it4.next();
				file.write("200");
				String hlpStr = "";
				if (wf.getExportGDCode() != null && !"".equals(wf.getExportGDCode())) {
					hlpStr = wf.getExportGDCode();
				} else {
					hlpStr = wf.getCode();
				}
				file.write(ABSStringUtils.rightPad(hlpStr, 6, ' '));
				hlpStr = wf.getDescription();
				file.write(ABSStringUtils.rightPad(hlpStr, 30, ' '));
				hlpStr = "0";
				file.write(hlpStr);
				// A legacy product code is used whenever it is non-null, even when it is empty.
				// writeGarmentInfo and writeWearerInventory instead also require it to be
				// non-empty.
				hlpStr = sy.getProduct().getLegacyProductCode() == null ? sy.getProduct().getCode() : sy.getProduct().getLegacyProductCode();
				file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));
				hlpStr = String.valueOf(sy.getDispenseCredit());
				// A credit of 3 is written as "03". Values of three or more digits are not cut
				// here.
				file.write(ABSStringUtils.LeftPad(hlpStr, 2, '0'));
				file.write("\r\n");
			}
		}
	}
	
	/**
	 * Writes a 300 line pairing the product code with a size code, each in 12 characters. Unlike
	 * the garment and inventory lines, it uses the plain codes and not the legacy ones.
	 */
	void writeSizeLine(SizeDefinition s, Product p) throws IOException{
		file.write("300");
		String hlpStr = p.getCode();
		file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));
		hlpStr = s.getCode();
		file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));
		file.write("\r\n");
	}
	
	/**
	 * Writes a 400 line for one employment: wearer ID, card number, search name, first name,
	 * customer and department numbers, distribution field, active and inactive dates, dispenser
	 * number, dispense credit and wearer function code.
	 */
	void writeWearerInfo(WearerEmployment we, CustomerGarmentDispenser cgd, Customer customer, IScheduledProcessLogFile log) throws ServerArchipelException, IOException{
		file.write("400");
		// The customer employee number replaces the wearer number only when cgd exists and its
		// wearer ID field setting is exactly 1. The 500 and 600 lines apply the same rule.
		boolean useAdminNumber = cgd != null && cgd.getUseWearerIDField() == 1;
		String hlpStr = useAdminNumber ? we.getWearer().getCustomerEmployeeNumber() : String.valueOf(we.getWearer().getWearerNumber());
		file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));
		// A null card number is replaced on the employment object itself, not only in a local
		// value, before it is padded to 24 characters.
		if (we.getCardNumber() == null) we.setCardNumber("");
		file.write(ABSStringUtils.rightPad(we.getCardNumber(), 24, ' '));
		file.write(ABSStringUtils.rightPad(we.getWearer().getSearchName(), 40, ' '));
		if (we.getWearer().getFirstName() == null) we.getWearer().setFirstName("");
		// A first name longer than 20 characters keeps its first 20 characters and raises a
		// warning. Shorter names are padded to 20.
		if(we.getWearer().getFirstName().length() > 20){
			file.write(we.getWearer().getFirstName().substring(0, 20));
			proxyPL.setMessage("\t\t" + res.getString("proxyPL_Message711"));
			log.addMessageLinePlusNewLine("\t\t" + res.getString("proxyPL_Message711"));
		} else {
			file.write(ABSStringUtils.rightPad(we.getWearer().getFirstName(), 20, ' '));
		}
		hlpStr = String.valueOf(customer.getNumber()).trim(); 
		if(hlpStr.length() > 12){
			file.write(ABSStringUtils.rightPad(hlpStr.substring(0, 12), 12, ' '));
			proxyPL.setMessage("\t\t" + res.getString(" proxyPL_Message120") + " " + res.getString("proxyPL_Message712"));
			log.addMessageLinePlusNewLine("\t\t" + res.getString(" proxyPL_Message120") + " " + res.getString("proxyPL_Message712"));

		} else{
			file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));
		}
		hlpStr =  String.valueOf(we.getDistributionPoint().getDepartment().getNumber()).trim(); 
		if(hlpStr.length() > 12){
			file.write(ABSStringUtils.rightPad(hlpStr.substring(0, 12), 12, ' '));
			proxyPL.setMessage("\t\t" + res.getString(" proxyPL_Message99") + " " + res.getString("proxyPL_Message712"));
			log.addMessageLinePlusNewLine("\t\t" + res.getString(" proxyPL_Message99") + " " + res.getString("proxyPL_Message712"));
		} else{
			file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));
		}
		// An enhanced setup writes the distribution point number in this field, and any other
		// setup writes the cost center code.
		if (cgd != null && cgd.isEnhanced()) {
			hlpStr =  String.valueOf(we.getDistributionPoint().getDistributionPointNumber()); 
		} else {
			hlpStr =  we.getDistributionPoint().getCostCenter().getCode(); 
		}
		file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));
		Calendar cal2 = ABSCalendar.getInstance();
		// The active date is written as year, month and day with no separators. The year is not
		// passed through fill2chars, and the month adds 1 for Calendar's 0-based months.
		cal2.setTime(we.getWearer().getDateActive());
		file.write(String.valueOf(cal2.get(Calendar.YEAR)) + 
				ABSStringUtils.fill2chars(String.valueOf(1 + cal2.get(Calendar.MONTH))) +
				ABSStringUtils.fill2chars(String.valueOf(cal2.get(Calendar.DAY_OF_MONTH))));
		cal2.setTime(we.getWearer().getDateInactive());
		file.write(String.valueOf(cal2.get(Calendar.YEAR)) + 
				ABSStringUtils.fill2chars(String.valueOf(1 + cal2.get(Calendar.MONTH))) +
				ABSStringUtils.fill2chars(String.valueOf(cal2.get(Calendar.DAY_OF_MONTH))));
		// the dispenser number field holds at most 2 characters
		hlpStr =  String.valueOf(we.getGarmentDispenser().getDispenserNumber()).trim();
		// A dispenser number of 123 is written as "12", with a warning on the display and in the
		// log.
		if (hlpStr.length() > 2) {
			hlpStr = hlpStr.substring(0, 2);
			proxyPL.setMessage("\t" + res.getString("proxyPL_Message702") + " " + res.getString(" proxyPL_Message86"));
			log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message702") + " " + res.getString(" proxyPL_Message86"));
		}
		file.write(ABSStringUtils.rightPad(hlpStr, 2, ' '));
		hlpStr = String.valueOf(we.getDispenseCredit()).trim();
		if (hlpStr.length() > 2) {
			hlpStr = hlpStr.substring(0, 2);
			proxyPL.setMessage("\t" + res.getString("proxyPL_Message713") + " " + res.getString(" proxyPL_Message86"));
			log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message713") + " " + res.getString(" proxyPL_Message86"));
		}
		file.write(ABSStringUtils.rightPad(hlpStr, 2, ' '));
		// An employment without a wearer function gets a blank 6-character field.
		if(we.getWearerFunction() == null)
			file.write(ABSStringUtils.rightPad(" ", 6, ' '));
		else
			file.write(ABSStringUtils.rightPad(we.getWearerFunction().getCode(), 6, ' '));
		file.write("\r\n");
	}
	
	/**
	 * Writes a 500 line: two 24-character ID fields, product and size codes, wearer ID, customer
	 * number and dispenser number. The customer number is padded to 12 but not cut, unlike in the
	 * 400 and 700 lines.
	 */
	void writeGarmentInfo(CustomerGarmentDispenser cgd, UniqueItemNonPool ui, boolean exportSecondary, Customer customer, IScheduledProcessLogFile log) throws IOException, ServerArchipelException{
		String prdCode; 
		if (ui.getProduct().getLegacyProductCode() != null && !"".equals(ui.getProduct().getLegacyProductCode())) {
			prdCode = ui.getProduct().getLegacyProductCode();
		} else {
			prdCode = ui.getProduct().getCode();
		}
		// The legacy size code is used whenever it is non-null, even if empty.
		String sizeCode = ui.getSizeDefinition().getLegacySizeCode() == null ? ui.getSizeDefinition().getCode() : ui.getSizeDefinition().getLegacySizeCode();		
		file.write("500");
		String hlpStr = "";
		// With the setting on, the secondary ID goes first and the primary ID second. With it off,
		// the primary ID goes first and the second field is 24 blanks.
		if (exportSecondary) {
			hlpStr = ui.getSecondaryID();
			file.write(ABSStringUtils.rightPad(hlpStr, 24, ' '));
			hlpStr = ui.getPrimaryID();
			file.write(ABSStringUtils.rightPad(hlpStr, 24, ' '));
		} else {
			hlpStr = ui.getPrimaryID();
			file.write(ABSStringUtils.rightPad(hlpStr, 24, ' '));
			hlpStr = "";
			file.write(ABSStringUtils.rightPad(hlpStr, 24, ' '));
		}
		file.write(ABSStringUtils.rightPad(prdCode, 12, ' '));
		file.write(ABSStringUtils.rightPad(sizeCode, 12, ' '));
		// garments of a pool dummy wearer are exported without a wearer number
		if (ui.getWearerEmployment().getWearer().isDummyForPool() && ui.getGarmentSequenceNumber() == type) {
			hlpStr = "";
		} else {
			boolean useAdminNumber = cgd != null && cgd.getUseWearerIDField() == 1;
			hlpStr = useAdminNumber ? ui.getWearerEmployment().getWearer().getCustomerEmployeeNumber() : String.valueOf(ui.getWearerEmployment().getWearer().getWearerNumber());
		}
		file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));
		hlpStr = String.valueOf(customer.getNumber());
		file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));
		hlpStr =  String.valueOf(ui.getWearerEmployment().getGarmentDispenser().getDispenserNumber()).trim(); 
		// The dispenser number is cut to 2 characters, as in the wearer line, so 123 becomes "12".
		if(hlpStr.length() > 2){
			hlpStr = hlpStr.substring(0, 2);
			proxyPL.setMessage("\t" + res.getString("proxyPL_Message702") + " " + res.getString(" proxyPL_Message86"));
			log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message702") + " " + res.getString(" proxyPL_Message86"));
		}
		file.write(ABSStringUtils.rightPad(hlpStr, 2, ' '));
		file.write("\r\n");
	}
	
	/**
	 * Writes a 600 line: wearer ID, product and size codes (legacy codes preferred), dispense
	 * credit, changes per week and a personalized flag.
	 */
	void writeWearerInventory(WearerInventory wi, WearerEmployment we, CustomerGarmentDispenser cgd, IScheduledProcessLogFile log) throws ServerArchipelException, IOException {
		String prdCode;
		if (wi.getProduct().getLegacyProductCode() != null && !"".equals(wi.getProduct().getLegacyProductCode())) {
			prdCode = wi.getProduct().getLegacyProductCode();
		} else {
			prdCode = wi.getProduct().getCode();
		}
		String sizeCode = wi.getSizeDefinition().getLegacySizeCode() == null ? wi.getSizeDefinition().getCode() : wi.getSizeDefinition().getLegacySizeCode();		
		proxyPL.setMessage("\t\t" + res.getString("proxyPL_Message715") + " " + prdCode + " " + sizeCode);
		log.addMessageLinePlusNewLine("\t\t" + res.getString("proxyPL_Message715") + " " + prdCode + " " + sizeCode);
		file.write("600");
		boolean useAdminNumber =  cgd != null && cgd.getUseWearerIDField() == 1;
		String hlpStr = useAdminNumber ? we.getWearer().getCustomerEmployeeNumber() : String.valueOf(we.getWearer().getWearerNumber());
		file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));
		file.write(ABSStringUtils.rightPad(prdCode, 12, ' '));
		file.write(ABSStringUtils.rightPad(sizeCode, 12, ' '));
		hlpStr = String.valueOf(wi.getDispenseCredit()).trim();
		// A credit of 123 is cut to "12", while a single digit is padded on the right with a
		// space.
		if (hlpStr.length() > 2) {
			hlpStr = hlpStr.substring(0, 2);
			proxyPL.setMessage("\t\t" + res.getString("proxyPL_Message713") + " " + res.getString(" proxyPL_Message86"));
			log.addMessageLinePlusNewLine("\t\t\t\t" + res.getString("proxyPL_Message713") + " " + res.getString(" proxyPL_Message86"));
		}
		file.write(ABSStringUtils.rightPad(hlpStr, 2, ' '));
		hlpStr = String.valueOf(wi.getChangesPerWeek()).trim();
		if (hlpStr.length() > 2) {
			hlpStr = hlpStr.substring(0, 2);
			proxyPL.setMessage("\t\t\t\t" + res.getString("proxyPL_Message716") + " " + res.getString(" proxyPL_Message86"));
			log.addMessageLinePlusNewLine("\t\t\t\t" + res.getString("proxyPL_Message716") + " " + res.getString(" proxyPL_Message86"));
		}
		// Changes per week are padded on the left with zeros, so 5 becomes "05", unlike the
		// space-padded credit just before.
		file.write(ABSStringUtils.LeftPad(hlpStr,2, '0'));
		hlpStr = "0";
		// A personalized garment is flagged "1", anything else "0".
		if(wi.isPersonalizedGarment()){
			hlpStr = "1";
		}
		file.write(hlpStr);
		file.write("\r\n");
	}
	
	/**
	 * Writes a 700 line: the dispenser number in 2 characters, not cut, and the customer number
	 * cut to 12 with a warning.
	 */
	void writeGarmentDispenserLine(GarmentDispenser gd, Customer customer, IScheduledProcessLogFile log) throws IOException, ServerArchipelException{
		file.write("700");
		String hlpStr = String.valueOf(gd.getDispenserNumber());
		file.write(ABSStringUtils.rightPad(hlpStr, 2, ' '));
		hlpStr = String.valueOf(customer.getNumber());
		if (hlpStr.length() > 12) {
			proxyPL.setMessage("\t\t" + res.getString(" proxyPL_Message120") + " " + res.getString("proxyPL_Message712"));
			log.addMessageLinePlusNewLine("\t\t" + res.getString(" proxyPL_Message120") + " " + res.getString("proxyPL_Message712"));
			hlpStr = hlpStr.substring(0, 12);
		}
		file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));
		file.write("\r\n");
	}
	
	@Override
	void writeFileFooter(IScheduledProcessLogFile processingLog) throws ServerArchipelException{
		try {
			file.write("999");
			file.write("\r\n");
		} catch (IOException e) {
			throw new ServerArchipelException (e.getMessage());
		}
	}

	
}
