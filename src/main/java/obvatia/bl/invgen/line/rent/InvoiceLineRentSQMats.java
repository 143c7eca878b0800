/*
 * Builds rent invoice lines for one customer product, size and finishing method from status quo
 * mat circulation records. The public method fills separate cost center report and invoice line
 * lists for rent in advance, sample mats in advance, rent in arrear, and plus and minus
 * corrections. It then prices each non-empty list through ccrp and ccil and turns it into a
 * product invoice line of subtype 7, 40, 4 or 8. setStartEndYearWeekCorrections runs first and
 * narrows the correction week range kept in InvoiceLineRentInvoiceEntities, which later steps
 * read. Corrections are worked out per distribution point and per week by
 * createCCLinesFromSQMatInCirculationCorrections, using prepared statements opened before that
 * loop and closed in a finally block.
 */
package obvatia.bl.invgen.line.rent;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.SQMatInCirculation;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.dal.garment.SQProcessHelper;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSServerUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each Spring lookup its own instance, so the checkInvoicedBU value copied
 * in init is not shared between lookups.
 */
@Service
@Scope("prototype")
public class InvoiceLineRentSQMats extends AbstractInvoiceLineGenerator {

	/**
	 * Copied from the settings once in init; the methods below read
	 * settingsAndModules.isCheckInvoicedBU() directly instead.
	 */
	boolean checkInvoicedBU;
	
	/**
	 * Passes the invoice line type and subtype through to the base generator.
	 */
	InvoiceLineRentSQMats(int invoiceLineType, int invoiceLineSubType) {
		super(invoiceLineType, invoiceLineSubType);
	}
	
	/**
	 * Default used by the container: invoice line type 1, subtype 0.
	 */
	InvoiceLineRentSQMats() {
		this(1, 0);
	}
	
	/**
	 * Runs after dependency injection, so settingsAndModules is available here, unlike in the
	 * constructors.
	 */
	@PostConstruct
	public void init() {
		checkInvoicedBU = settingsAndModules.isCheckInvoicedBU();
	}
	
	/**
	 * Produces every rent line for plpc on invoiceHeader in a fixed order: collect CC lines
	 * (advance, arrear, corrections), settle prices and discounts, then emit correction, advance,
	 * sample, monthly price-change and arrear lines. corrHelperDates gives the arrear range from
	 * its first and last entries. priceLists is used only for the future-price and price-at-date
	 * lookups. deliveredAmtIncludingNoChargeCC feeds the delivered amounts of correction lines.
	 */
	public void createRENTInAdvanceInvoiceLinesFromSQMats(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, HashMap<?, ?> deliveredAmtIncludingNoChargeCC, List<PriceListPerCustomer> priceLists, ArrayList<java.sql.Date> corrHelperDates, InvoiceLineRentInvoiceEntities invoiceLineRentInvoiceEntities) throws ServerArchipelException {
		// SQMAT records feed the arrear block; SQMATINADVANCE records feed the advance block.
		ArrayList sqMatInCirculationLines = custInvGen.getInitialCollection(CustomerCollection.SQMAT);
		ArrayList sqMatInCirculationLinesForAdvance = custInvGen.getInitialCollection(CustomerCollection.SQMATINADVANCE);
		// The distribution points drive the corrections loop; a null list skips corrections
		// entirely.
		ArrayList allDIPs = invoiceLineRentUtilityBean.getAllDistributionPoints(plpc, sqMatInCirculationLines); 
		
		// PLUS lists gather positive quantity changes and MINUS lists negative ones; each report
		// list is paired with an invoice list and, for corrections, a list of invoice line
		// additions.
		ArrayList costCenterReportLines_PLUS = new ArrayList();
		ArrayList costCenterInvoiceLines_PLUS = new ArrayList();
		ArrayList invoiceLineAdditions_PLUS = new ArrayList();
		ArrayList costCenterReportLines_MINUS = new ArrayList();
		ArrayList costCenterInvoiceLines_MINUS = new ArrayList();
		ArrayList invoiceLineAdditions_MINUS = new ArrayList();
		ArrayList costCenterReportLinesAdvance = new ArrayList();
		ArrayList costCenterInvoiceLinesAdvance = new ArrayList();
		ArrayList costCenterReportLinesAdvanceForSampleProduct = new ArrayList();
		ArrayList costCenterInvoiceLinesAdvanceForSampleProduct = new ArrayList();
		ArrayList costCenterReportLinesArrear = new ArrayList();
		ArrayList costCenterInvoiceLinesArrear = new ArrayList();
		
		// Must run before any read of the correction start and end weeks below.
		setStartEndYearWeekCorrections(invoiceHeader, plpc, invoiceLineRentInvoiceEntities);
		
		// A contract coefficient of 0 is treated as 1 so that scaling by it leaves amounts
		// unchanged.
		double coef = invoiceHeader.getCustomer().getContractCoefficient() == 0 ? 1 : invoiceHeader.getCustomer().getContractCoefficient();
		// -999.0 is the value used throughout for "no price"; amounts are computed only when the
		// price differs from it.
		double price = plpc.getCurrentPriceValue(2);
		if(invoiceHeader.getInvoiceFrequency().getID() == 112L){
			GenericPrice rentPriceFromPLPC = plpc.getCurrentPrice(2);
			
			if(rentPriceFromPLPC instanceof CustomerRentPrice && ((CustomerRentPrice)(rentPriceFromPLPC)).getCoefficient() > 0)
				coef =((CustomerRentPrice)(rentPriceFromPLPC)).getCoefficient();
			
			// Only a real price is converted to a monthly price; the sentinel passes through
			// unchanged.
			if(price != -999.0)
				price = transformInMonthlyPrice(price, invoiceHeader, coef, false, settingsAndModules.getCoefficientCalculationSS());
		}
		// Setting 0 means month multipliers are folded into the price; any other value puts them
		// into coef and leaves the price as is.
		boolean coefficientAppliedOnPrice = settingsAndModules.getCoefficientCalculationSS() == 0;
		double discount = plpc.getCurrentDiscountValue(2);
		// The advance period runs from the week of the next period start to the week ending just
		// before the next period end date.
		int nextStartYear = ABSDateUtils.getYearNumberOfWeek(invoiceHeader.getNextPeriodStartDate()); 
		int nextStartWeek = ABSDateUtils.getWeekNumber(invoiceHeader.getNextPeriodStartDate()); 
		java.sql.Date previousEndOfWeek = ABSDateUtils.getPrevEndOfWeekBeforeDate(invoiceHeader.getNextPeriodEndDate());
		int nextEndYear = ABSDateUtils.getYearNumberOfWeek(previousEndOfWeek); 
		int nextEndWeek = ABSDateUtils.getWeekNumber(previousEndOfWeek); 
		
		// If the start lies in year Y+1 but the end week is week 51 or later of year Y, the range
		// would run backwards, so it collapses to the start week alone.
		if(nextStartYear>nextEndYear && nextEndWeek > 50){
			//rolover year
			nextEndYear = nextStartYear;
			nextEndWeek = nextStartWeek; 
		}
		
		// For monthly and 112 frequencies the advance covers only the single start week.
		if(isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID()) 
				|| invoiceHeader.getInvoiceFrequency().getID() == 112L){
			nextEndYear = nextStartYear;
			nextEndWeek = nextStartWeek;
		}
		
		// correctPriceChanges becomes true only on the monthly path; ihToCorrect starts as the
		// previous invoice header and may be replaced below.
		boolean correctPriceChanges = false;
		InvoiceHeader ihToCorrect = invoiceEntities.getPreviousIH();
		boolean invoiceLineToCorrect = false;
		
		//************************************RENT IN ADVANCE BASED ON STATUS QUO**********************************************
		//**************************************************************************************
		if (invoiceHeader.isShouldGetInAdvanceLines()) {
			// Both the last status quo year and week must be positive, otherwise no advance lines
			// are made.
			if((invoiceLineRentInvoiceEntities.getLastYearSQMats()> 0) && (invoiceLineRentInvoiceEntities.getLastWeekSQMats() > 0)){
				custInvGen.writeDebugMessage(3, "process SQMat: start date=" + invoiceHeader.getStartDate() + ", end date=" + invoiceHeader.getEndDate());
				
				// Only records of this latest status quo week are billed in advance.
				int maxSQYear = invoiceLineRentInvoiceEntities.getLastYearSQMats();
				int maxSQWeek = invoiceLineRentInvoiceEntities.getLastWeekSQMats();
				
				for (Iterator it = sqMatInCirculationLinesForAdvance.iterator(); it.hasNext();) {
					SQMatInCirculation sqMatInCirculation = (SQMatInCirculation) it.next();								
					// dateOk also needs the next period start to be on or before
					// previousEndOfWeek, so an empty advance range yields nothing.
					boolean dateOk = true;
					dateOk = (maxSQYear == sqMatInCirculation.getStatusQuoHeader().getYear())
							&& (maxSQWeek == sqMatInCirculation.getStatusQuoHeader().getWeek())
							&& (ABSDateUtils.compareSQLDates(invoiceHeader.getNextPeriodStartDate(), previousEndOfWeek) <= 0);
					
					// A size definition coded "*" matches any size of the record; product and
					// finishing method must match exactly.
					if ((plpc.getProduct().getID() == sqMatInCirculation.getProduct().getID()) 
							&& ((plpc.getSizeDefinition().getID() == sqMatInCirculation.getSizeDefinition().getID()) || "*".equals(plpc.getSizeDefinition().getCode()))
							&& (plpc.getFinishingMethod().getID() == sqMatInCirculation.getFinishingMethod().getID())){
						
						if(dateOk){
							custInvGen.writeDebugMessage(4, "RENTED MATS="+sqMatInCirculation.getQtyRented()+", RentStop MATS="+sqMatInCirculation.getQtyRentStop()+",SAMPLE MATS="+sqMatInCirculation.getQtySample()+", YEAR="+sqMatInCirculation.getStatusQuoHeader().getYear()+", WEEK="+sqMatInCirculation.getStatusQuoHeader().getWeek());
							// Rented and sample quantities each get their own CC lines; a record
							// with both at zero adds nothing.
							if(sqMatInCirculation.getQtyRented() != 0 || sqMatInCirculation.getQtySample() != 0){
								// Same year: one line per week per non-zero quantity, e.g. start
								// week 10 and end week 13 give four weekly lines of qtyRented.
								if(nextStartYear == nextEndYear){
									for(int week = nextStartWeek; week <= nextEndWeek; week++){
										if(sqMatInCirculation.getQtyRented() != 0)
											createCCLines(sqMatInCirculation.getDistributionPoint().getCostCenter(), costCenterReportLinesAdvance, costCenterInvoiceLinesAdvance, nextStartYear, week, sqMatInCirculation.getQtyRented(), discount, false);
										if(sqMatInCirculation.getQtySample() != 0)
											createCCLines(sqMatInCirculation.getDistributionPoint().getCostCenter(), costCenterReportLinesAdvanceForSampleProduct, costCenterInvoiceLinesAdvanceForSampleProduct, nextStartYear, week, sqMatInCirculation.getQtySample(), discount, false);
									}
								}else{
									// Across years: the rest of the start year up to its week
									// count, then every week of any full years between, then weeks
									// 1 to nextEndWeek of the end year.
									for(int week = nextStartWeek; week <= ABSDateUtils.getWeeksInYear(nextStartYear); week++){
										if(sqMatInCirculation.getQtyRented() != 0)
											createCCLines(sqMatInCirculation.getDistributionPoint().getCostCenter(), costCenterReportLinesAdvance, costCenterInvoiceLinesAdvance, nextStartYear, week, sqMatInCirculation.getQtyRented(), discount, false);
										if(sqMatInCirculation.getQtySample() != 0)
											createCCLines(sqMatInCirculation.getDistributionPoint().getCostCenter(), costCenterReportLinesAdvanceForSampleProduct, costCenterInvoiceLinesAdvanceForSampleProduct, nextStartYear, week, sqMatInCirculation.getQtySample(), discount, false);
									}
									for(int year = nextStartYear+1; year < nextEndYear; year++){
										for(int week = 1; week <= ABSDateUtils.getWeeksInYear(year); week++){
											if(sqMatInCirculation.getQtyRented() != 0)
												createCCLines(sqMatInCirculation.getDistributionPoint().getCostCenter(), costCenterReportLinesAdvance, costCenterInvoiceLinesAdvance, year, week, sqMatInCirculation.getQtyRented(), discount, false);
											if(sqMatInCirculation.getQtySample() != 0)
												createCCLines(sqMatInCirculation.getDistributionPoint().getCostCenter(), costCenterReportLinesAdvanceForSampleProduct, costCenterInvoiceLinesAdvanceForSampleProduct, year, week, sqMatInCirculation.getQtySample(), discount, false);
										}
									}
									for(int week = 1; week <= nextEndWeek; week++){
										if(sqMatInCirculation.getQtyRented() != 0)
											createCCLines(sqMatInCirculation.getDistributionPoint().getCostCenter(), costCenterReportLinesAdvance, costCenterInvoiceLinesAdvance, nextEndYear, week, sqMatInCirculation.getQtyRented(), discount, false);
										if(sqMatInCirculation.getQtySample() != 0)
											createCCLines(sqMatInCirculation.getDistributionPoint().getCostCenter(), costCenterReportLinesAdvanceForSampleProduct, costCenterInvoiceLinesAdvanceForSampleProduct, nextEndYear, week, sqMatInCirculation.getQtySample(), discount, false);
									}
								}
							}
						}
						// Every matching record is removed even when dateOk is false, so it will
						// not be processed again from this collection.
						it.remove();
					}
				}
				// Hands the reduced advance collection back to custInvGen.
				custInvGen.reduceDataToProcess(CustomerCollection.SQMATINADVANCE, sqMatInCirculationLinesForAdvance);
			}else
				custInvGen.writeDebugMessage(4, "No RENT in advance generated based SQMatsInCirculation, no Status Quo found in selected past period! ");
		}
		//**************************************************************************************
				
		//************************************RENT IN ARREAR BASED ON STATUS QUO**********************************************
		//corrHelperDates - contains corrections between previous end weekNo and corrections end weekNo; 
		//**************************************************************************************
		if(corrHelperDates != null && !corrHelperDates.isEmpty() && sqMatInCirculationLines != null && !sqMatInCirculationLines.isEmpty()
				&& !isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID())
				&& invoiceHeader.getInvoiceFrequency().getID() != 112L){
			// Arrear runs only when helper dates and SQMAT records exist and the frequency is
			// neither monthly nor 112.
			custInvGen.writeDebugMessage(3, "Calculate rent in arrear for weeks between end date correction period and start date in advance period");
			java.sql.Date cDate;
			try{
				// The start is the later of the first helper date and the product activation date;
				// any exception falls back to the helper date alone.
				cDate = ABSDateUtils.getMaxDate(corrHelperDates.get(0), plpc.getDateActive());//taking into account correction period of customer
				}catch(Exception e){
					cDate = corrHelperDates.get(0);
				}
			int startYearCorr = ABSDateUtils.getYearNumberOfWeek(cDate); 
			int startWeekCorr = ABSDateUtils.getWeekNumber(cDate); 
			cDate = corrHelperDates.get(corrHelperDates.size() -1); //took last one, could be only one available;
			try{
				// The end is the earlier of the last helper date and the end of the week before
				// product deactivation; any exception keeps the last helper date.
				cDate = ABSServerUtils.getMinDate(corrHelperDates.get(corrHelperDates.size() -1), ABSDateUtils.getPrevEndOfWeekBeforeDate(plpc.getDateInactive()));//taking into account correction period of customer
				}catch(Exception e){
					cDate = corrHelperDates.get(corrHelperDates.size() -1); //took last one, could be only one available;
				}
			int endYearCorr = ABSDateUtils.getYearNumberOfWeek(cDate); 
			int endWeekCorr = ABSDateUtils.getWeekNumber(cDate); 
			
			SQMatInCirculation sqm = null;
			for (Iterator it = sqMatInCirculationLines.iterator(); it.hasNext();) {
				sqm = (SQMatInCirculation) it.next();
				
				// Year and week are compared as a pair, bounds included, e.g. start Y/50 and end
				// Y+1/2 accept Y/51 and Y+1/1 but reject Y+1/3.
				if(((sqm.getStatusQuoHeader().getYear() > startYearCorr) || (sqm.getStatusQuoHeader().getYear() == startYearCorr && sqm.getStatusQuoHeader().getWeek() >= startWeekCorr))
						&& ((sqm.getStatusQuoHeader().getYear() < endYearCorr) || (sqm.getStatusQuoHeader().getYear() == endYearCorr && sqm.getStatusQuoHeader().getWeek() <= endWeekCorr))
						&& (plpc.getProduct().getID() == sqm.getProduct().getID())
						&& ((plpc.getSizeDefinition().getID() == sqm.getSizeDefinition().getID() || "*".equals(plpc.getSizeDefinition().getCode())) 
								&& (plpc.getFinishingMethod().getID() == sqm.getFinishingMethod().getID()))){
					custInvGen.writeDebugMessage(4, "RENTED MATS="+sqm.getQtyRented()+", RentStop MATS="+sqm.getQtyRentStop()+", YEAR="+sqm.getStatusQuoHeader().getYear()+", WEEK="+sqm.getStatusQuoHeader().getWeek());
					// One arrear CC line per matching record, carrying its status quo week, rented
					// quantity and the current discount.
					createCCLines(sqm.getDistributionPoint().getCostCenter(), costCenterReportLinesArrear, costCenterInvoiceLinesArrear, sqm.getStatusQuoHeader().getYear(), sqm.getStatusQuoHeader().getWeek(), sqm.getQtyRented(), discount, false);
				}
			}
		} //end of rent in arrear
		//**************************************************************************************
		
		//to calculate invoice corrections only after the last monthly period invocing
		if(isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID()) && invoiceHeader.getNextPeriodStartDate() != null){
			//for monthly period calculate corrections from previous IH invoiced in right advance
			ArrayList<InvoiceHeader> previousIHsInAdvanceToCorrect = invoiceLineRentInvoiceEntities.getPreviousIHsInAdvanceToCorrect(invoiceHeader.getCustomer(), invoiceHeader.getInvoiceBusinessUnit(), ihToCorrect);
			// Only the first header of the returned list is used as the invoice to correct.
			if(previousIHsInAdvanceToCorrect != null){ //only one IH
				Iterator itm = previousIHsInAdvanceToCorrect.iterator();
				if(itm.hasNext()){ 
					ihToCorrect = (InvoiceHeader)itm.next();
					pdInvoiceFrequency.loadInfo(ihToCorrect.getInvoiceFrequency());
				}
			}
			//for monthly period calculate corrections from last IH in right advance
			if(ihToCorrect == null || ihToCorrect.getNextPeriodStartDate() != null){
				invoiceLineRentInvoiceEntities.setStartYearCorrections(invoiceLineRentInvoiceEntities.getEndYearCorrections());
				invoiceLineRentInvoiceEntities.setStartWeekCorrections(invoiceLineRentInvoiceEntities.getEndWeekCorrections());
				correctPriceChanges = true;//to correct if price changes for monthly invoice
			}
		}
		
		if (allDIPs != null) {
			DistributionPoint dip = null;
			ArrayList sums = new ArrayList();
			custInvGen.writeDebugMessage(3, "Calculate corrections for period " + invoiceLineRentInvoiceEntities.getStartYearCorrections() + "/" + invoiceLineRentInvoiceEntities.getStartWeekCorrections() + ", " + invoiceLineRentInvoiceEntities.getEndYearCorrections() + "/" + invoiceLineRentInvoiceEntities.getEndWeekCorrections() + " based on SQMatInCirculation");
			
			Iterator itDIP = allDIPs.iterator();
			// Subtypes 0 and 2 form the regular set and 1 and 2 the reference set; three statement
			// variants are prepared with invoice line type 7.
			ArrayList<Integer> subTypesRegular = new ArrayList<>(Arrays.asList(0, 2));
			ArrayList<Integer> subTypesReference = new ArrayList<>(Arrays.asList(1, 2));
			
			// Statements stay open for the whole distribution point loop; the finally block closes
			// them even when a correction call throws.
			try{
				//open cursors
				boolean isCheckInvoicedBU = settingsAndModules.isCheckInvoicedBU();
				// The invoice business unit filters records only when the invoiced BU check is on;
				// -1 is passed otherwise.
				sqProcessHelper.prepareStatementsForInvInAdvance(isCheckInvoicedBU ? invoiceHeader.getInvoiceBusinessUnit().getID() : -1, 7, subTypesRegular, false, false);
				sqProcessHelper.prepareStatementsForInvInAdvance(isCheckInvoicedBU ? invoiceHeader.getInvoiceBusinessUnit().getID() : -1, 7, subTypesRegular, false, true);
				sqProcessHelper.prepareStatementsForInvInAdvance(isCheckInvoicedBU ? invoiceHeader.getInvoiceBusinessUnit().getID() : -1, 7, subTypesReference, true, true);
				
				while (itDIP.hasNext()) {
					dip = (DistributionPoint) itDIP.next();
					
					// Running sums start fresh for each distribution point: index 0 holds plus
					// quantities per sequence, index 1 minus quantities.
					sums = new ArrayList(2);
					sums.add(new HashMap());
					sums.add(new HashMap());
					
					sums.set(0, new HashMap());
					sums.set(1, new HashMap());
					
					// With BNL the sequences start at 0 and are raised before first use, so the
					// first correction gets sequence 1; otherwise every correction stays on
					// sequence 1.
					ArrayList seqCorrections = new ArrayList(2);
					boolean isCustomerBNL = settingsAndModules.isCustomerBNL();
					seqCorrections.add(0, isCustomerBNL ? 0 : 1);
					seqCorrections.add(1, isCustomerBNL ? 0 : 1);
					
					// The sizes invoiced for this product are passed to each record lookup.
					ArrayList sizesInvoicedPerCPFM = invoiceLineRentInvoiceEntities.retriveSizesInvoicedPerCPFM(plpc);
					// Same year: the first week of the range is flagged and correctPriceChanges is
					// passed on; the multi-year branch below passes false for price changes.
					if (invoiceLineRentInvoiceEntities.getStartYearCorrections() == invoiceLineRentInvoiceEntities.getEndYearCorrections()) {
						for (int week = invoiceLineRentInvoiceEntities.getStartWeekCorrections(); week <= invoiceLineRentInvoiceEntities.getEndWeekCorrections(); week++) {
							createCCLinesFromSQMatInCirculationCorrections(sqProcessHelper, invoiceLineRentInvoiceEntities.getStartYearCorrections(), week, invoiceHeader, dip, plpc, costCenterReportLines_PLUS,
									costCenterInvoiceLines_PLUS, invoiceLineAdditions_PLUS, costCenterReportLines_MINUS, costCenterInvoiceLines_MINUS, invoiceLineAdditions_MINUS, sums, seqCorrections, sizesInvoicedPerCPFM, week == invoiceLineRentInvoiceEntities.getStartWeekCorrections(), correctPriceChanges);
						}
					} else {
						for (int week = invoiceLineRentInvoiceEntities.getStartWeekCorrections(); week <= ABSDateUtils.getWeeksInYear(invoiceLineRentInvoiceEntities.getStartYearCorrections()); week++) {
							createCCLinesFromSQMatInCirculationCorrections(sqProcessHelper, invoiceLineRentInvoiceEntities.getStartYearCorrections(), week, invoiceHeader, dip, plpc, costCenterReportLines_PLUS,
									costCenterInvoiceLines_PLUS, invoiceLineAdditions_PLUS, costCenterReportLines_MINUS, costCenterInvoiceLines_MINUS, invoiceLineAdditions_MINUS, sums, seqCorrections, sizesInvoicedPerCPFM, week == invoiceLineRentInvoiceEntities.getStartWeekCorrections(), false);
						}
						for (int year = invoiceLineRentInvoiceEntities.getStartYearCorrections() + 1; year < invoiceLineRentInvoiceEntities.getEndYearCorrections(); year++) {
							for (int week = 1; week <= ABSDateUtils.getWeeksInYear(year); week++) {
								createCCLinesFromSQMatInCirculationCorrections(sqProcessHelper, year, week, invoiceHeader, dip, plpc, costCenterReportLines_PLUS,
										costCenterInvoiceLines_PLUS, invoiceLineAdditions_PLUS, costCenterReportLines_MINUS, costCenterInvoiceLines_MINUS, invoiceLineAdditions_MINUS, sums, seqCorrections, sizesInvoicedPerCPFM, false, false);
							}
						}
						for (int week = 1; week <= invoiceLineRentInvoiceEntities.getEndWeekCorrections(); week++) {
							createCCLinesFromSQMatInCirculationCorrections(sqProcessHelper, invoiceLineRentInvoiceEntities.getEndYearCorrections(), week, invoiceHeader, dip, plpc, costCenterReportLines_PLUS,
									costCenterInvoiceLines_PLUS, invoiceLineAdditions_PLUS, costCenterReportLines_MINUS, costCenterInvoiceLines_MINUS, invoiceLineAdditions_MINUS, sums, seqCorrections, sizesInvoicedPerCPFM, false, false);
						}
					}
		
				}
			}finally{
				sqProcessHelper.closeStatementsForInvInAdvance();
			}
		}
				
		//************************price and discount for corrections
		double priceForCorrections = price;
		// Stays 0 unless the monthly block further down sets it; the sample line reads it before
		// that block.
		int monthsToCorrect = 0;
		GenericPrice priceG = plpc.getCurrentPrice(2); //current price for start period current invoice 
		// A future price is tried first with the current price as fallback; when neither exists
		// price becomes -999.0.
		if(settingsAndModules.isInvoiceFuturePrice()){//Service Provider wants to invoice future prices in advance
			priceG = getRentPriceFuture(plpc, invoiceHeader, priceLists, 0);
			if(priceG == null)
				priceG = plpc.getCurrentPrice(2);
			price = priceG != null ? priceG.getPrice() : -999.0;
		}
		
		double discountForCorrections = discount;
		// The old price comes from the matching line of the invoice being corrected, divided by
		// its month count when that invoice was monthly, e.g. 90 over 3 months gives 30, rounded
		// to the currency decimals.
		if(invoiceHeader.getNextPeriodStartDate() != null){
			if(ihToCorrect != null && ihToCorrect.getNextPeriodStartDate() != null && correctPriceChanges){ //in order to process the price change corrections
				InvoiceLine previousInvoiceLine = ihToCorrect.getInvoiceLine(plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod());
				if(previousInvoiceLine != null){
					invoiceLineToCorrect = true;
					priceForCorrections = ABSNumberUtils.round(previousInvoiceLine.getPrice()/(isMonthlyPrice1(ihToCorrect.getInvoiceFrequency().getID()) ? ihToCorrect.getInvoiceFrequency().getNoOfWeekOrMonthInInvoicePeriod() : 1), invoiceHeader.getCustomer().getCurrency().getDecimals());
					discountForCorrections = previousInvoiceLine.getDiscountPercentage();
					// Price-change correction stays on only when the old price or discount differs
					// from the new one.
					correctPriceChanges = priceForCorrections != price || discountForCorrections != discount;
					if(correctPriceChanges)
						custInvGen.writeDebugMessage(3, "Calculate corrections for price: old " + priceForCorrections + "/ new " + price + ", discount old" + discountForCorrections + "/ new " + discount);
				}
			}
		}
		
		// With net prices the discount is folded into the price and the discount set to zero.
		if(settingsAndModules.isNETPRICEONINVOICE() && priceForCorrections != -999.0){//in case the service provider uses net prices
			priceForCorrections = getNETPrice(priceForCorrections, discountForCorrections, invoiceHeader.getCustomer().getCurrency().getDecimals());
			discountForCorrections = 0.0;
		}
			

		//creates corrections invoice lines
		if (!costCenterReportLines_PLUS.isEmpty() && !isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID()) && invoiceHeader.getInvoiceFrequency().getID() != 112L) {
			
			// Plus corrections become one subtype 8 line for non-monthly, non-112 frequencies;
			// amounts use two more decimals than the invoice amounts, and the amount stays 0 when
			// the price is -999.0.
			double quantity = ccrp.processCostCenterReport(costCenterReportLines_PLUS, priceForCorrections, discountForCorrections, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, true
					, plpc.getFinishingMethod().getPriceFactor(), invoiceLineRentUtilityBean.getCoefficientBasedOnSS(custInvGen, coef));	
			double notRoundedAmount = 0;
			if(price != -999.0)
				notRoundedAmount = ccil.processCostCenterInvoice(costCenterInvoiceLines_PLUS, priceForCorrections, discountForCorrections, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2
						, plpc.getFinishingMethod().getPriceFactor(), invoiceLineRentUtilityBean.getCoefficientBasedOnSS(custInvGen, coef));
			// Delivered amounts are taken from the no-charge map for the cost centers in the plus
			// invoice lines.
			int deliveredAmtIncludingNoCharge = invoiceLineRentUtilityBean.processCCDelAmounts(deliveredAmtIncludingNoChargeCC,costCenterInvoiceLines_PLUS);
			InvoiceLineProduct invLine = 
				createProductInvoiceLine(invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(), plpc.getCustomDescription(), 
						plpc.getBillingMethod(), plpc.getSoilCountMethod(), 
						priceForCorrections, discountForCorrections, quantity,deliveredAmtIncludingNoCharge , 0, notRoundedAmount, plpc.getProcessBU_ID(), 0, "", plpc, 0, 0);//SHIPPER_DOC_NO
			invLine.setInvoiceLineSubType(8L);
			// Customers with a weekly minimum invoice amount have correction lines left out of the
			// minimum.
			if (invLine.getInvoiceHeader().getCustomer().isWeeklyMinInvAmount()){
				invLine.setSubjectToMinimum(false);
			}

			invLine.setAllCostCenterReportLines(costCenterReportLines_PLUS);
			invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines_PLUS);
			invLine.setAllInvoiceLineAdditions(invoiceLineAdditions_PLUS);
		}
		
		// Minus corrections follow the same steps as the plus line.
		if (!costCenterReportLines_MINUS.isEmpty() && !isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID()) && invoiceHeader.getInvoiceFrequency().getID() != 112L) {
			
			double quantity = ccrp.processCostCenterReport(costCenterReportLines_MINUS, priceForCorrections, discountForCorrections, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, true
					, plpc.getFinishingMethod().getPriceFactor(), invoiceLineRentUtilityBean.getCoefficientBasedOnSS(custInvGen, coef));
			double notRoundedAmount = 0;
			if(price != -999.0)
				notRoundedAmount = ccil.processCostCenterInvoice(costCenterInvoiceLines_MINUS, priceForCorrections, discountForCorrections, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2
						, plpc.getFinishingMethod().getPriceFactor(), invoiceLineRentUtilityBean.getCoefficientBasedOnSS(custInvGen, coef));	
			int deliveredAmtIncludingNoCharge = invoiceLineRentUtilityBean.processCCDelAmounts(deliveredAmtIncludingNoChargeCC,costCenterInvoiceLines_MINUS);
			// Unlike the other lines, this one is given the rent business unit of plpc instead of
			// its process business unit.
			InvoiceLineProduct invLine = 
				createProductInvoiceLine(invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(), plpc.getCustomDescription(), 
						plpc.getBillingMethod(), plpc.getSoilCountMethod(), 
						priceForCorrections, discountForCorrections, quantity, deliveredAmtIncludingNoCharge, 0, notRoundedAmount, plpc.getRentBusinessUnit().getID(), 0, "", plpc, 0, 0);//SHIPPER_DOC_NO
			invLine.setInvoiceLineSubType(8L);	
			if (invLine.getInvoiceHeader().getCustomer().isWeeklyMinInvAmount())
				invLine.setSubjectToMinimum(false);
			invLine.setAllCostCenterReportLines(costCenterReportLines_MINUS);
			invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines_MINUS);		
			invLine.setAllInvoiceLineAdditions(invoiceLineAdditions_MINUS);
		}
		
		//creates advance price invoice lines
		double priceInAdv = price;
		// Setting 1 prices advance lines at a date-based price, keeping the current price when
		// none is found.
		if(settingsAndModules.getInAdvancePriceDate() == 1){
			priceInAdv = getRentPriceAtDate(plpc, invoiceHeader, priceLists, 0);
			if(priceInAdv == -999.0)
				priceInAdv = price;
		}
			
		if (!costCenterReportLinesAdvance.isEmpty()) {
			double discount1 = discount;
			// Monthly advance: for a 3-month period a price of 10 becomes 30 when the coefficient
			// is applied on price; otherwise coef becomes 3, and that coef value carries into
			// every later line.
			if(isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID()) && price != -999.0){
				if(coefficientAppliedOnPrice)
					priceInAdv = priceInAdv * invoiceHeader.getInvoiceFrequency().getNoOfWeekOrMonthInInvoicePeriod();
				else
					coef = invoiceHeader.getInvoiceFrequency().getNoOfWeekOrMonthInInvoicePeriod();
			}
			
			// Net prices fold the discount into the advance price, leaving discount1 at zero.
			if(settingsAndModules.isNETPRICEONINVOICE() && price != -999.0){
				priceInAdv = getNETPrice(priceInAdv, discount, invoiceHeader.getCustomer().getCurrency().getDecimals());
				discount1 = 0.0;
			}
			
			double quantity = ccrp.processCostCenterReport(costCenterReportLinesAdvance, priceInAdv, discount1, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, true
					, plpc.getFinishingMethod().getPriceFactor(), invoiceLineRentUtilityBean.getCoefficientBasedOnSS(custInvGen, coef));	
			
			double notRoundedAmount = 0;
			if(price != -999.0)
				notRoundedAmount = ccil.processCostCenterInvoice(costCenterInvoiceLinesAdvance, priceInAdv, discount1, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2
						, plpc.getFinishingMethod().getPriceFactor(), invoiceLineRentUtilityBean.getCoefficientBasedOnSS(custInvGen, coef));
			
			InvoiceLineProduct invLine = 
				createProductInvoiceLine(invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(), plpc.getCustomDescription(), 
						plpc.getBillingMethod(), plpc.getSoilCountMethod(), 
						priceInAdv, discount1, quantity, 0, 0, notRoundedAmount, plpc.getProcessBU_ID(), 0, "", plpc, 0, 0);//SHIPPER_DOC_NO

			// Subtype 7 marks the advance line; for frequency 112 the coefficient used is stored
			// on it.
			invLine.setInvoiceLineSubType(7L);
			if(invoiceHeader.getInvoiceFrequency().getID() == 112L)
				invLine.setContractCoefficient(coef);
			
			invLine.setAllCostCenterReportLines(costCenterReportLinesAdvance);
			invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLinesAdvance);
		}
		
		//creates advance price invoice lines for sample product
		if (!costCenterReportLinesAdvanceForSampleProduct.isEmpty()) {
			
			// Sample mats get quantity at the advance price with no discount, while the amount is
			// computed with a zero price and discount.
			double quantity = ccrp.processCostCenterReport(costCenterReportLinesAdvanceForSampleProduct, priceInAdv, 0.0, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, true
					, plpc.getFinishingMethod().getPriceFactor(), invoiceLineRentUtilityBean.getCoefficientBasedOnSS(custInvGen, coef));	
			
			double notRoundedAmount = 0;
			if(price != -999.0)
				notRoundedAmount = ccil.processCostCenterInvoice(costCenterInvoiceLinesAdvanceForSampleProduct, 0.0, 0.0, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2
						, plpc.getFinishingMethod().getPriceFactor(), invoiceLineRentUtilityBean.getCoefficientBasedOnSS(custInvGen, coef));
			
			// The quantity, cast to int, is also passed as the delivered amount; monthsToCorrect
			// is still 0 here.
			InvoiceLineProduct invLine = 
				createProductInvoiceLine(invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(), plpc.getCustomDescription(), 
						plpc.getBillingMethod(), plpc.getSoilCountMethod(), 
						priceInAdv, 0.0, quantity, (int)quantity, 0, notRoundedAmount, plpc.getProcessBU_ID(), 0, "", plpc, monthsToCorrect, notRoundedAmount);//SHIPPER_DOC_NO

			// After creation the line is set to subtype 40, excluded from extension and from the
			// minimum, and its price is forced to 0.
			invLine.setInvoiceLineSubType(40L);			
			invLine.setAllCostCenterReportLines(costCenterReportLinesAdvanceForSampleProduct);
			invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLinesAdvanceForSampleProduct);
			invLine.setExtend(false);
			invLine.setSubjectToMinimum(false);
			invLine.setPrice(0);
		}
		
		//monthly price: number of months to correct with the old price
		if(isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID()) && priceForCorrections != -999.0){
			
			// Months to correct: the months from activation to invoice end when activation is
			// after invoice start and within the period length, else the same test on the price
			// start date, else the full period; e.g. 2 months in a 3-month period gives 2.
			if(ABSDateUtils.compareSQLDates(plpc.getDateActive(), invoiceHeader.getStartDate()) > 0
					&& ABSDateUtils.getMonthInBetween(plpc.getDateActive(), invoiceHeader.getEndDate()) <= invoiceHeader.getInvoiceFrequency().getNoOfWeekOrMonthInInvoicePeriod()){
				monthsToCorrect = ABSDateUtils.getMonthInBetween(plpc.getDateActive(), invoiceHeader.getEndDate());
			}else if(priceG != null && ABSDateUtils.compareSQLDates(priceG.getStartDate(), invoiceHeader.getStartDate()) > 0
					&& ABSDateUtils.getMonthInBetween(priceG.getStartDate(), invoiceHeader.getEndDate()) <= invoiceHeader.getInvoiceFrequency().getNoOfWeekOrMonthInInvoicePeriod()){
				monthsToCorrect = ABSDateUtils.getMonthInBetween(priceG.getStartDate(), invoiceHeader.getEndDate());
			}else
				monthsToCorrect = invoiceHeader.getInvoiceFrequency().getNoOfWeekOrMonthInInvoicePeriod();
			
			// The old correction price is scaled by that month count, or coef takes the count
			// instead.
			if(coefficientAppliedOnPrice)
				priceForCorrections = priceForCorrections * monthsToCorrect;
			else
				coef = monthsToCorrect;
		}
		
		// Folds discountForCorrections into priceForCorrections under net pricing and sets the
		// discount to zero.
		if(settingsAndModules.isNETPRICEONINVOICE() && priceForCorrections != -999.0){//in case the service provider uses net prices
			priceForCorrections = getNETPrice(priceForCorrections, discountForCorrections, invoiceHeader.getCustomer().getCurrency().getDecimals());
			discountForCorrections = 0.0;
		}
		
		// The same month count is worked out again for the new price, which is scaled the same
		// way.
		if(isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID()) && price != -999.0){
			if(ABSDateUtils.compareSQLDates(plpc.getDateActive(), invoiceHeader.getStartDate()) > 0
					&& ABSDateUtils.getMonthInBetween(plpc.getDateActive(), invoiceHeader.getEndDate()) <= invoiceHeader.getInvoiceFrequency().getNoOfWeekOrMonthInInvoicePeriod()){
				monthsToCorrect = ABSDateUtils.getMonthInBetween(plpc.getDateActive(), invoiceHeader.getEndDate());
			}else if(priceG != null && ABSDateUtils.compareSQLDates(priceG.getStartDate(), invoiceHeader.getStartDate()) > 0
					&& ABSDateUtils.getMonthInBetween(priceG.getStartDate(), invoiceHeader.getEndDate()) <= invoiceHeader.getInvoiceFrequency().getNoOfWeekOrMonthInInvoicePeriod()){
				monthsToCorrect = ABSDateUtils.getMonthInBetween(priceG.getStartDate(), invoiceHeader.getEndDate());
			}else
				monthsToCorrect = invoiceHeader.getInvoiceFrequency().getNoOfWeekOrMonthInInvoicePeriod();
			
			if(coefficientAppliedOnPrice)
				price = price * monthsToCorrect;
			else
				coef = monthsToCorrect;
		}
		
		//for monthly invoicing corrections are needed only in case of price change during the periods 
		if(correctPriceChanges && !costCenterReportLines_PLUS.isEmpty() && ABSDateUtils.compareSQLDates(plpc.getDateInactive(), invoiceHeader.getEndDate()) >= 0){
			
			// Monthly price-change line at the new price over the plus CC lines, made only while
			// the product stays active through the invoice end; the month count is stored as its
			// number of weeks.
			double quantity = ccrp.processCostCenterReport(costCenterReportLines_PLUS, price, discount, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, true
					, plpc.getFinishingMethod().getPriceFactor(), invoiceLineRentUtilityBean.getCoefficientBasedOnSS(custInvGen, coef));
			double notRoundedAmount = 0;
			if(price != -999.0)
				notRoundedAmount = ccil.processCostCenterInvoice(costCenterInvoiceLines_PLUS, price, discount, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2
						, plpc.getFinishingMethod().getPriceFactor(), invoiceLineRentUtilityBean.getCoefficientBasedOnSS(custInvGen, coef));
			int deliveredAmtIncludingNoCharge = invoiceLineRentUtilityBean.processCCDelAmounts(deliveredAmtIncludingNoChargeCC,costCenterInvoiceLines_PLUS);
			InvoiceLineProduct invLine = 
				createProductInvoiceLine(invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(), plpc.getCustomDescription(), 
						plpc.getBillingMethod(), plpc.getSoilCountMethod(), 
						price, discount, quantity, deliveredAmtIncludingNoCharge , 0, notRoundedAmount, plpc.getProcessBU_ID(), 0, "", plpc, 0, 0);//SHIPPER_DOC_NO
			invLine.setInvoiceLineSubType(8L);
			invLine.setNumberOfWeeks(monthsToCorrect);
			if (invLine.getInvoiceHeader().getCustomer().isWeeklyMinInvAmount()){
				invLine.setSubjectToMinimum(false);
			}

			invLine.setAllCostCenterReportLines(costCenterReportLines_PLUS);
			invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines_PLUS);
			invLine.setAllInvoiceLineAdditions(invoiceLineAdditions_PLUS);
			
			// When a previous line was found, the minus CC lines are billed at the old price to
			// credit it, reusing the delivered amount from the plus line.
			if(ihToCorrect != null && ihToCorrect.getNextPeriodStartDate() != null && invoiceLineToCorrect){
				quantity = ccrp.processCostCenterReport(costCenterReportLines_MINUS, priceForCorrections, discountForCorrections, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, true
						, plpc.getFinishingMethod().getPriceFactor(), invoiceLineRentUtilityBean.getCoefficientBasedOnSS(custInvGen, coef));
				//in case the invoice is for next period we need to correct the old price line
				notRoundedAmount = 0;
				if(price != -999.0)
					notRoundedAmount = ccil.processCostCenterInvoice(costCenterInvoiceLines_MINUS, priceForCorrections, discountForCorrections, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2
							, plpc.getFinishingMethod().getPriceFactor(), invoiceLineRentUtilityBean.getCoefficientBasedOnSS(custInvGen, coef));
				InvoiceLineProduct invLineOldPrice = 
						createProductInvoiceLine(invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(), plpc.getCustomDescription(), 
								plpc.getBillingMethod(), plpc.getSoilCountMethod(), 
								priceForCorrections, discountForCorrections, quantity, deliveredAmtIncludingNoCharge , 0, notRoundedAmount, plpc.getProcessBU_ID(), 0, "", plpc, 0, 0);//SHIPPER_DOC_NO
				invLineOldPrice.setInvoiceLineSubType(8L);	
				invLineOldPrice.setNumberOfWeeks(monthsToCorrect);
				if (invLineOldPrice.getInvoiceHeader().getCustomer().isWeeklyMinInvAmount())
					invLineOldPrice.setSubjectToMinimum(false);
				invLineOldPrice.setAllCostCenterReportLines(costCenterReportLines_MINUS);
				invLineOldPrice.setAllCostCenterInvoiceLines(costCenterInvoiceLines_MINUS);		
				invLineOldPrice.setAllInvoiceLineAdditions(invoiceLineAdditions_MINUS);
			}
		}
		
		//****************************creates rent in arrear invoice lines
		if (!costCenterReportLinesArrear.isEmpty() && (!correctPriceChanges || ABSDateUtils.compareSQLDates(plpc.getDateInactive(), invoiceHeader.getEndDate()) >= 0)) {//for monthly invoicing in arrear is only in case the product is inactivated at the end of period - for the rest corrections are generated
			// Arrear lines are made when there is no price-change correction, or the product stays
			// active through the invoice end.
			double discount1 = discount;
			if(settingsAndModules.isNETPRICEONINVOICE() && price != -999.0){
				// This overwrites price with its net value, so any use of price after this point
				// sees the net figure.
				price = getNETPrice(price, discount, invoiceHeader.getCustomer().getCurrency().getDecimals());
				discount1 = 0.0;
			}
			
			//exclude the lines already taken into the corrections
			costCenterReportLinesArrear.removeAll(costCenterReportLines_PLUS);
			costCenterReportLinesArrear.removeAll(costCenterReportLines_MINUS);
			
			double quantity = ccrp.processCostCenterReport(costCenterReportLinesArrear, price, discount1, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, true
					, plpc.getFinishingMethod().getPriceFactor(), invoiceLineRentUtilityBean.getCoefficientBasedOnSS(custInvGen, coef));	
			
			double notRoundedAmount = 0;
			if(price != -999.0)
				notRoundedAmount = ccil.processCostCenterInvoice(costCenterInvoiceLinesArrear, price, discount1, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2
						, plpc.getFinishingMethod().getPriceFactor(), invoiceLineRentUtilityBean.getCoefficientBasedOnSS(custInvGen, coef));
			InvoiceLineProduct invLine = 
				createProductInvoiceLine(invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(), plpc.getCustomDescription(), 
						plpc.getBillingMethod(), plpc.getSoilCountMethod(), 
						price, discount1, quantity, 0, 0, notRoundedAmount, plpc.getProcessBU_ID(), 0, "", plpc, 0, 0);//SHIPPER_DOC_NO
			// Subtype 4 marks the arrear line; for frequency 112 the coefficient used is stored on
			// it.
			invLine.setInvoiceLineSubType(4L);
			if(invoiceHeader.getInvoiceFrequency().getID() == 112L)
				invLine.setContractCoefficient(coef);
			
			invLine.setAllCostCenterReportLines(costCenterReportLinesArrear);
			invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLinesArrear);
		}
		
		// Only the local references are cleared; lists already attached to invoice lines stay
		// reachable through them.
		costCenterReportLines_PLUS = null;
		costCenterInvoiceLines_PLUS = null;
		invoiceLineAdditions_PLUS = null;
		costCenterReportLines_MINUS = null;
		costCenterInvoiceLines_MINUS = null;
		invoiceLineAdditions_MINUS = null;
		costCenterReportLinesAdvance = null;
		costCenterInvoiceLinesAdvance = null;
		costCenterReportLinesArrear = null;
		costCenterInvoiceLinesArrear = null;
	}
	
	/**
	 * Narrows the correction range in invoiceLineRentInvoiceEntities. The end moves to the earlier
	 * of the end of the week before deactivation and the invoice end, but only when the product is
	 * inactive before both its correction limit date and the invoice end. The start moves to the
	 * activation week when activation is after the invoice start within the same week-year;
	 * otherwise the stored bounds stay as they were.
	 */
	private void setStartEndYearWeekCorrections(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, InvoiceLineRentInvoiceEntities invoiceLineRentInvoiceEntities){
		
		if(plpc.getDateUtilCorrection() != null){
			if(ABSDateUtils.compareSQLDates(plpc.getDateInactive(), plpc.getDateUtilCorrection()) < 0 && ABSDateUtils.compareSQLDates(plpc.getDateInactive(), invoiceHeader.getEndDate()) < 0){
				java.sql.Date correctionEndDate;
				try{
				correctionEndDate = ABSServerUtils.getMinDate(ABSDateUtils.getPrevEndOfWeekBeforeDate(plpc.getDateInactive()), invoiceHeader.getEndDate());//taking into account correction period of customer
				}catch(Exception e){
					// Any exception from the date helpers falls back to the invoice end date.
					correctionEndDate = invoiceHeader.getEndDate();
				}
				invoiceLineRentInvoiceEntities.setEndYearCorrections(ABSDateUtils.getYearNumberOfWeek(correctionEndDate));
				invoiceLineRentInvoiceEntities.setEndWeekCorrections(ABSDateUtils.getWeekNumber(correctionEndDate));
			}
		}
		
		if(ABSDateUtils.compareSQLDates(plpc.getDateActive(), invoiceHeader.getStartDate()) > 0 && ABSDateUtils.getYearNumberOfWeek(plpc.getDateActive()) == ABSDateUtils.getYearNumberOfWeek(invoiceHeader.getStartDate())){
			java.sql.Date correctionStartDate;
			try{
				// Activation is after the invoice start here, so the maximum is the activation
				// date unless the helper throws, in which case the invoice start is used.
				correctionStartDate = ABSDateUtils.getMaxDate(plpc.getDateActive(), invoiceHeader.getStartDate());//taking into account correction period of customer
			}catch(Exception e){
				correctionStartDate = invoiceHeader.getStartDate();
			}
			invoiceLineRentInvoiceEntities.setStartYearCorrections(ABSDateUtils.getYearNumberOfWeek(correctionStartDate));
			invoiceLineRentInvoiceEntities.setStartWeekCorrections(ABSDateUtils.getWeekNumber(correctionStartDate));		
		}
	}
	
	/**
	 * For one distribution point and week, compares the current status quo record with the
	 * previous one and books the difference into the running per-sequence sums held in sums. Lines
	 * for that week carry the running totals, not the week's change. With BNL, +2 in one week and
	 * +3 in the next give sequences 1 and 2 and a second-week plus line of 5; without BNL both
	 * land on sequence 1, also totalling 5. Once a map has entries, every later week that finds
	 * records emits lines again, even with zero change.
	 */
	protected void createCCLinesFromSQMatInCirculationCorrections(SQProcessHelper sqHelperSQMats, int year, int week, InvoiceHeader invoiceHeader, DistributionPoint dip, ProductListPerCustomer plpc
			, ArrayList costCenterReportLines_PLUS,ArrayList costCenterInvoiceLines_PLUS, ArrayList invoiceLineAdditions_PLUS
			, ArrayList costCenterReportLines_MINUS,ArrayList costCenterInvoiceLines_MINUS, ArrayList invoiceLineAdditions_MINUS, ArrayList sums, ArrayList seqCorrections, ArrayList sizesInvoicedPerCPFM
			, boolean firstWeekMonthlyInvoice, boolean correctPriceChanges) throws ServerArchipelException {
		boolean firstWeek = firstWeekMonthlyInvoice;
		// The first-week flag survives only for monthly frequencies when the product was active on
		// or before the first day of the invoice start month.
		firstWeekMonthlyInvoice = firstWeekMonthlyInvoice && invoiceHeader.getInvoiceFrequency().isMonthly() && ABSDateUtils.compareSQLDates(plpc.getDateActive(), ABSDateUtils.getDateFirstDayOfMonth(invoiceHeader.getStartDate())) <= 0;
		
		boolean isCheckInvoicedBU = settingsAndModules.isCheckInvoicedBU();
		// A "*" size searches all sizes with -1; no current record means nothing is booked for
		// this week.
		SQMatInCirculation sqMatInCirculation = pdSQMatInCirculation.getCurrentOrPreviousRecord(sqHelperSQMats, year, week, dip.getID(), plpc.getProduct().getID(), "*".equals(plpc.getSizeDefinition().getCode()) ? -1 : plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID(), true
				, isCheckInvoicedBU ? invoiceHeader.getInvoiceBusinessUnit().getID() : -1, sizesInvoicedPerCPFM, false, false, invoiceHeader.getStartDate(), invoiceHeader.getEndDate());//for current week only corrections
		if(sqMatInCirculation == null)//could have been invoiced
			return;
		
		SQMatInCirculation prevSQMatInCirculation = null;
		// For price-change corrections no previous record is read, because the whole current
		// quantity is booked; the first week compares against the week of the invoice start.
		if(!correctPriceChanges)//for correction for price changes in case of monthly invoice we need only to know the current quantities and zero the previous
			prevSQMatInCirculation = pdSQMatInCirculation.getCurrentOrPreviousRecord(sqHelperSQMats, year, firstWeek ? ABSDateUtils.getWeekNumber(invoiceHeader.getStartDate()) : week, dip.getID(), plpc.getProduct().getID(), "*".equals(plpc.getSizeDefinition().getCode()) ? -1 : plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID(), false
					, isCheckInvoicedBU ? invoiceHeader.getInvoiceBusinessUnit().getID() : -1, sizesInvoicedPerCPFM, firstWeekMonthlyInvoice, false, invoiceHeader.getStartDate(), invoiceHeader.getEndDate());//for previous weeks
		
		if(prevSQMatInCirculation == null && !correctPriceChanges)
			return;
		
		// Change in rented mats, e.g. 12 now against 9 before gives +3; with price-change
		// correction it is the full current quantity.
		long qtyRented = sqMatInCirculation.getQtyRented() - (correctPriceChanges ? 0 : prevSQMatInCirculation.getQtyRented());

		// Customers that correct additions only never get negative corrections; a drop is clamped
		// to 0.
		if (invoiceHeader.getCustomer().getRentPeriod() == Customer.RENTPERIOD_INADVANCE_CORECT_ADDITIONS_ONLY) {
			if (qtyRented < 0) {
				qtyRented = 0;
			}
		}
		
		Integer seqCorrection_PLUS = (Integer)seqCorrections.get(0);
		Integer seqCorrection_MINUS = (Integer)seqCorrections.get(1);
		boolean isCustomerBNL = settingsAndModules.isCustomerBNL();
		// With BNL each non-zero change starts a new sequence number on its side, so changes can
		// be told apart in the additions.
		if(qtyRented > 0 && isCustomerBNL){ 
			seqCorrection_PLUS += 1;
			seqCorrections.set(0, seqCorrection_PLUS);
		}
		if(qtyRented < 0 && isCustomerBNL){
			seqCorrection_MINUS += 1;
			seqCorrections.set(1, seqCorrection_MINUS);
		}
		
		HashMap qtyRentedPerSEQ_PLUS = (HashMap)sums.get(0);
		HashMap qtyRentedPerSEQ_MINUS = (HashMap)sums.get(1);
		
		Long sumPerSeq_PLUS = (Long)qtyRentedPerSEQ_PLUS.get(seqCorrection_PLUS);
		Long sumPerSeq_MINUS =  (Long)qtyRentedPerSEQ_MINUS.get(seqCorrection_MINUS);
		// A zero change adds nothing to either map.
		if(qtyRented > 0){
			if(sumPerSeq_PLUS == null) sumPerSeq_PLUS = 0l;
			sumPerSeq_PLUS += qtyRented;
			qtyRentedPerSEQ_PLUS.put(seqCorrection_PLUS, sumPerSeq_PLUS);
		}else
		if(qtyRented < 0){
			if(sumPerSeq_MINUS == null) sumPerSeq_MINUS = 0l;
			sumPerSeq_MINUS += qtyRented;
			qtyRentedPerSEQ_MINUS.put(seqCorrection_MINUS, sumPerSeq_MINUS);
		}
		
		// The same quantity is also booked negated on the minus side to credit the old price, e.g.
		// 4 mats give +4 plus and -4 minus; a negative change nets to zero on the minus side for
		// that week.
		if(correctPriceChanges){//only for minus because the correction is regarded as a minus of the old price 
			if(sumPerSeq_MINUS == null) sumPerSeq_MINUS = 0l;
			sumPerSeq_MINUS += (qtyRented * -1);
			qtyRentedPerSEQ_MINUS.put(seqCorrection_MINUS, sumPerSeq_MINUS);
		}
		
		// Totals over all sequences so far become the quantity of the week's CC lines.
		long qtyRentedSUM_PLUS = 0;
		long qtyRentedSUM_MINUS = 0;
		if (qtyRentedPerSEQ_PLUS.values() != null && qtyRentedPerSEQ_PLUS.values().size() > 0) {
			for (Iterator it = qtyRentedPerSEQ_PLUS.values().iterator(); it.hasNext();) {
				qtyRentedSUM_PLUS += (Long)it.next();
			}
		}
		
		if (qtyRentedPerSEQ_MINUS.values() != null && qtyRentedPerSEQ_MINUS.values().size() > 0) {
			for (Iterator it = qtyRentedPerSEQ_MINUS.values().iterator(); it.hasNext();) {
				qtyRentedSUM_MINUS += (Long)it.next();
			}
		}
			
		// Lines are emitted whenever either map has entries, even when this week's change is zero.
		if((qtyRentedPerSEQ_PLUS.values() != null && !qtyRentedPerSEQ_PLUS.values().isEmpty())
				 || (qtyRentedPerSEQ_MINUS.values() != null && !qtyRentedPerSEQ_MINUS.values().isEmpty())){
			
			String correctionsStr = qtyRented < 0 ? "-" : "";
			custInvGen.writeDebugMessage(4, "Corrections mat(" + (qtyRented > 0 ? "+" : correctionsStr) + "): dip=" + dip.getID() + ", VARQTYRENTED=" + qtyRented + 
					(isCustomerBNL ? ", sequence=" + (qtyRented > 0 ? seqCorrection_PLUS : seqCorrection_MINUS) : "")
					+ ", YEAR=" + year + ", WEEK=" + week);
			
			if (qtyRentedPerSEQ_PLUS.values() != null && qtyRentedPerSEQ_PLUS.values().size() > 0){
				createCCLines(dip.getCostCenter(), costCenterReportLines_PLUS, costCenterInvoiceLines_PLUS, year, week, qtyRentedSUM_PLUS, 0.0, false);
				// The per-sequence map is stored with the week so the sequence split of the
				// correction is kept next to the CC lines.
				insertOrUpdateInvoiceLineAddition(invoiceLineAdditions_PLUS, null, year, week, qtyRentedPerSEQ_PLUS);//for SEQ in case of corrections for CPFM for BNL
			}
			
			if (qtyRentedPerSEQ_MINUS.values() != null && qtyRentedPerSEQ_MINUS.values().size() > 0){
				createCCLines(dip.getCostCenter(), costCenterReportLines_MINUS, costCenterInvoiceLines_MINUS, year, week, qtyRentedSUM_MINUS, 0.0, false);
				insertOrUpdateInvoiceLineAddition(invoiceLineAdditions_MINUS, null, year, week, qtyRentedPerSEQ_MINUS);
			}
		}
	}
}
