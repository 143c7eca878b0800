/*
 * Turns a customer's rental product entry and its delivery notes into rent invoice lines, an
 * optional excess line, and replacement and auto-replacement lines. createRENTInvoiceLinesFromDN
 * picks the billing dates from the entry's minimum frequency. For each date it calls
 * createCostLinesFromDN to book the deliveries since the previous date into per-price cost-center
 * maps, then tops those up to the minimum quantity. It then turns each price bucket into an
 * invoice line. The two instance fields carry per-interval results from createCostLinesFromDN back
 * to the caller, so calls must follow that order. getPriceAndMinQuantityOnPlpcChargedOverAllSizes
 * pools the minimum and the highest price across sizes for excess charged over all sizes.
 */
package obvatia.bl.invgen.line.rent;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DTORentAmountPLPCCustomerInput;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.bl.invgen.line.InvoiceLineAutoReplace;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;

import java.sql.Date;
import java.time.DayOfWeek;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup its own instance, so the two mutable fields below are not
 * shared between callers that fetch separate beans.
 */
@Service
@Scope(value = "prototype")
public class InvoiceLineRentDn extends AbstractInvoiceLineGenerator 
{
	/**
	 * Quantity returned by the cost-center report insert for the last chargeable delivery line
	 * booked by createCostLinesFromDN; used as the already-invoiced part when the week's Saturday
	 * is a non-business day.
	 */
	double qtyInvoicedOnRent;
	/**
	 * Set by createCostLinesFromDN when the Saturday on or after a matched delivery is a
	 * non-business day in arrear, and reset to false before each interval; the last matched line
	 * of the interval decides its value.
	 */
	boolean pnInWeekNonBusinessDay;

	/**
	 * Defaults to invoice line type 1 with sub type 0.
	 */
	InvoiceLineRentDn() {
		this(1, 0);
	}

	InvoiceLineRentDn(int invoiceLineType, int invoiceLineSubType) {
		super(invoiceLineType, invoiceLineSubType);
	}
	
	/**
	 * Sums delivered quantities per billing date, applies minimum quantities and already-billed
	 * amounts, and adds the resulting invoice lines through createProductInvoiceLine. The price
	 * maps are keyed by date, and -999.0 serves throughout as the marker for no price found. When
	 * the header has a next period start date, only the excess line is produced.
	 */
	public void createRENTInvoiceLinesFromDN(InvoiceHeader invoiceHeader,
			ProductListPerCustomer plpc, ArrayList<PackingNote> deliveryNotes,
			ArrayList visitDates, HashSet deliveryDates,
			HashMap<Date, Double> allActiveRENTPricesPerDate,
			HashMap<Date, Double> allActiveREPLACEMENTPricesPerDate, ArrayList<Date> helperDates,
			ArrayList<ProductListPerCustomer> plpcLines, List<PriceListPerCustomer> priceLists, 
			ArrayList nonBusinessDaysInArrear) throws ServerArchipelException 
	{
		// Stays null when the frequency is not 1, 2, 4 or 5, or when the chosen source is null;
		// that selects the single-pass branch below.
		ArrayList datesToCalculate = null;
		this.qtyInvoicedOnRent=0.0;
		this.pnInWeekNonBusinessDay=false;

		CostCenterInvoiceLineProcess ccil = Main.getBean(CostCenterInvoiceLineProcess.class);
		CostCenterReportProcess ccrp = Main.getBean(CostCenterReportProcess.class);

		// With the BM2EXCESS module, minimum handling moves to excess charging and the
		// already-billed lookup is skipped.
		boolean hasBM2Excess = settingsAndModules.hasModule(ABSModules.BM2EXCESS);
		boolean chargeExcess = (hasBM2Excess && (plpc.getChargeExcess() != 0));
		// Minimums are split per cost center only without BM2EXCESS, for customers invoiced per
		// cost center, and when the entry has no fixed minimum quantity.
		boolean chargeMinSplitOnCC = !hasBM2Excess 
				&& invoiceHeader.getCustomer().getSplitInvoices() == Customer.SPLIT_COSTCENTER
				&& plpc.getMinimumQuantity()==0;

		// Frequency 5 needs a delivery scheme to decide which weeks count, so without one the
		// entry falls back to per-delivery billing (4) after logging a warning; the change is
		// written into plpc itself.
		if (plpc.getMinFrequency() == 5 
				&& plpc.getDeeDeliveryScheme() == null) {
			custInvGen.writeWarningLOG("Customer "+ invoiceHeader.getCustomer().getNumber()+": No delivery scheme is set in product list per customer for product"
					+ plpc.getProduct().getCode() +", size " + plpc.getSizeDefinition().getCode() + ", finishing method " + plpc.getFinishingMethod().getCode()+ ".");
			plpc.setMinFrequency(4);
		}

		switch (plpc.getMinFrequency()) {
		case 1: // per week;
			// The week list is cloned so that the sort below does not reorder the caller's list;
			// for frequencies 2 and 5 the caller's list is sorted in place.
			datesToCalculate = (ArrayList) helperDates.clone();
			break;
		case 2:  // per visit
			datesToCalculate = visitDates;
			break;
		case 4:   // per delivery
			// The set is copied into a list because a HashSet has no order and cannot be sorted.
			datesToCalculate = (deliveryDates == null) ? null : new ArrayList<Date>(deliveryDates);
			break;
		case 5:  // per delivery scheme
			datesToCalculate = helperDates;
			break;
		}

		// -999.0 marks a price not yet found; the excess price keeps the value from the last
		// processed date.
		double rentPrice = -999.0;
		double rentPriceForExcess = -999.0;

		// Excess charging always walks the helper dates from the invoice entities, whatever the
		// frequency.
		if (chargeExcess) {
			datesToCalculate = invoiceEntities.getHelperDates();
		}

		// Dates must be ascending because each date closes the interval that started at the
		// previous one, and the already-billed map is reloaded only when the year changes.
		if (datesToCalculate != null) {
			Collections.sort(datesToCalculate);
		}

		int delAmount = 0;
		// Each map groups cost-center lines by unit price, so a price change within the period
		// yields a separate invoice line per price.
		HashMap<Double, ArrayList<?>> costCenterReportLinesPerPrice = new HashMap<Double, ArrayList<?>>();
		HashMap<Double, ArrayList<?>> costCenterInvoiceLinesPerPrice = new HashMap<Double, ArrayList<?>>();
		HashMap<Double, ArrayList<?>> costCenterReportLinesReplacePerPrice = new HashMap<Double, ArrayList<?>>();
		HashMap<Double, ArrayList<?>> costCenterInvoiceLinesReplacePerPrice = new HashMap<Double, ArrayList<?>>();
		HashMap<Double, ArrayList<?>> costCenterReportLinesAutoPerPrice = new HashMap<Double, ArrayList<?>>();
		HashMap<Double, ArrayList<?>> costCenterInvoiceLinesAutoPerPrice = new HashMap<Double, ArrayList<?>>();
		ArrayList costCenterReportLinesExcess = new ArrayList();
		ArrayList costCenterInvoiceLinesExcess = new ArrayList();

		// Raw maps filled by InvoiceLineAutoReplace during createCostLinesFromDN and consumed
		// again by createReplaceAndAutoReplaceInvoiceLines at the end.
		HashMap invoiceLineActivitiesReplacePerPrice = new HashMap();
		HashMap invoiceLineActivitiesAutoPerPrice = new HashMap();

		Date startDate=null;
		// Discount read with argument 2; it is passed to every invoice line built below.
		double discount=plpc.getCurrentDiscountValue(2);
		int minQuantityForInvoice = plpc.getMinimumQuantity();

		// Stays null unless per-cost-center minimums apply; when non-null it replaces the single
		// default-cost-center minimum in the loop.
		ArrayList minQuantityPerCC = null;
		HashMap<String, Integer> minQuantityPerCCPerYearWeek = new HashMap();
		if (chargeMinSplitOnCC && datesToCalculate != null) {
			minQuantityPerCC = pdRentalQuantityAdjustment.getRQAtoInvoicePerCostCenter(
					invoiceHeader.getCustomer().getID(), 
					plpc.getProduct().getID(), 
					plpc.getSizeDefinition().getID(), 
					plpc.getFinishingMethod().getID(), 
					datesToCalculate, -1L,
					minQuantityPerCCPerYearWeek);
		}

		// A next period start date means this run bills only the excess line; rent, minimum and
		// replacement lines are suppressed.
		boolean onlyExcessLine = (invoiceHeader.getNextPeriodStartDate() != null);

		// Without billing dates, every delivery up to the invoice end date is booked in one call,
		// with no excess and no minimum.
		if (datesToCalculate == null) {
			delAmount = createCostLinesFromDN(plpc, deliveryNotes,
					costCenterReportLinesPerPrice,
					costCenterInvoiceLinesPerPrice, startDate,
					invoiceHeader.getEndDate(),
					costCenterReportLinesReplacePerPrice,
					costCenterInvoiceLinesReplacePerPrice,
					costCenterReportLinesAutoPerPrice,
					costCenterInvoiceLinesAutoPerPrice,
					allActiveRENTPricesPerDate,
					allActiveREPLACEMENTPricesPerDate, false, 0, 0.0,
					false,invoiceLineActivitiesReplacePerPrice,
					invoiceLineActivitiesAutoPerPrice,
					invoiceLineRentUtilityBean,
					nonBusinessDaysInArrear);
			// No minimum is reported on the invoice line in the single-pass case.
			minQuantityForInvoice = 0;
		} else {
			int refYear = 0;
			// Rent amounts already billed, keyed by week number for the year in refYear.
			HashMap<Integer, Integer> alreadyBilledAmountMap = new HashMap<Integer, Integer>();
			for (Iterator it = datesToCalculate.iterator(); it.hasNext();) {
				Date date = (Date) it.next();

				// Non-business days in arrear are neither billing dates nor interval ends, so
				// their deliveries fall into the next counted date's interval.
				if (nonBusinessDaysInArrear != null && nonBusinessDaysInArrear.contains(date)) {
					continue;
				}

				// Week-based year and week number are used together so that dates around New Year
				// map to the right week.
				int year = ABSDateUtils.getYearNumberOfWeek(date);
				int week = ABSDateUtils.getWeekNumber(date);

				// Dates on which the entry is inactive are skipped; for scheme billing, weeks
				// outside the scheme's frequency and offset are skipped as well.
				boolean isWeekDeliveryWeek = plpc.isActive(date);
				if (isWeekDeliveryWeek && plpc.getMinFrequency() == 5) {
					isWeekDeliveryWeek = DeliverySchemeProcedures.isWeekDeliveryWeek(
							year, week, plpc.getDeeDeliveryScheme().getFrequency(), 
							plpc.getDeeDeliveryScheme().getOffsetWeek());

					if (!isWeekDeliveryWeek) {
						custInvGen.writeDebugMessage(4, "Week "+ week +"/" + year + " is not a delivery week for delivery scheme "+plpc.getDeeDeliveryScheme().getCode());
					}
				}

				if (!isWeekDeliveryWeek) {
					continue;
				}

				boolean forCompanyLLG = settingsAndModules.isForCompanyLLG();
				// Both prices come from the date-keyed maps via getPriceAtWeekend for this billing
				// date.
				double replacementPrice = invoiceLineRentUtilityBean.getPriceAtWeekend(date, allActiveREPLACEMENTPricesPerDate,forCompanyLLG);
				rentPrice = invoiceLineRentUtilityBean.getPriceAtWeekend(date, allActiveRENTPricesPerDate, forCompanyLLG);

				// Because the dates are sorted, the database is queried once per distinct year
				// instead of once per date.
				if (!hasBM2Excess && refYear != year) {
					refYear = year;
					alreadyBilledAmountMap = pdInvoiceLine.getBilledAmountRentGenerated
							(invoiceHeader.getCustomer().getID(), plpc.getProduct().getID(), 
									plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID(), refYear);
				}

				int alreadyBilledAmount = 0;
				// Already-billed amounts count only for per-week and per-scheme billing, whose
				// dates map one-to-one to weeks.
				if ((plpc.getMinFrequency() == 1 || plpc.getMinFrequency() == 5)
						&& !alreadyBilledAmountMap.isEmpty() && alreadyBilledAmountMap.get(week)!=null) {
					alreadyBilledAmount=alreadyBilledAmountMap.get(week);
				}

				if(alreadyBilledAmount!=0){
					custInvGen.writeDebugMessage(4, "Amount "+alreadyBilledAmount+" for product ID "+plpc.getProduct().getID()+" size definition ID "
							+plpc.getSizeDefinition().getID()+" finishing method ID "+plpc.getFinishingMethod().getID()+" customer ID "+invoiceHeader.getCustomer().getID()+" week "+week+" year "+year);		
				}

				int minQuantity = 0;
				int minQuantityForExcess = 0;
				ArrayList priceAndMinQuantity=null;
				// Excess minimum: the fixed minimum if set, otherwise the turnover percentage of
				// the rental quantity adjustment amount for this date. For example, 80 percent of
				// 23 gives 18.4, which rounds to 18.
				if (chargeExcess) {
					// For over-all-sizes charging, the first entry that is not yet marked as
					// invoiced pools the minimum and the highest price of every active sibling
					// size.
					if (plpc.getChargeExcess()== 2 && !plpc.isAlreadyInvoiced()) { //over all sizes.								
						priceAndMinQuantity = getPriceAndMinQuantityOnPlpcChargedOverAllSizes(plpc, plpcLines, date, priceLists);
					} 

					minQuantity = plpc.getMinimumQuantity();
					if (minQuantity == 0) {
						DTORentAmountPLPCCustomerInput dtoRentAmountPLPCCustomerInput=
								new DTORentAmountPLPCCustomerInput();
						dtoRentAmountPLPCCustomerInput.setCustomerID(invoiceHeader.getCustomer().getID());
						dtoRentAmountPLPCCustomerInput.setProductID(plpc.getProduct().getID());
						dtoRentAmountPLPCCustomerInput.setSizeDefinitionID(plpc.getSizeDefinition().getID());
						dtoRentAmountPLPCCustomerInput.setFinishingMethodID(plpc.getFinishingMethod().getID());
						dtoRentAmountPLPCCustomerInput.setDate(date);
						dtoRentAmountPLPCCustomerInput.setDistributionPointID(-1L);
						dtoRentAmountPLPCCustomerInput.setOrigin(-1);
						dtoRentAmountPLPCCustomerInput.setNoLoan(true);
						dtoRentAmountPLPCCustomerInput.setCheckSampleItem(true);
						dtoRentAmountPLPCCustomerInput.setCalculateMaterialMaintenance(false);

						int rqaQuantity = pdRentalQuantityAdjustment.getRentAmountPerPLPCustomer(dtoRentAmountPLPCCustomerInput);

						minQuantity = (int)Math.round(plpc.getMinimumTurnAround() * rqaQuantity / 100.0);
						custInvGen.writeDebugMessage(3, "ChargeExcess= yes, RQAQuantity = "+rqaQuantity+", minQuantity="+minQuantity+" ,date= "+date);
					}
				}


				// The pooled values win over this entry's own; an entry already marked as invoiced
				// by a sibling gets neither, so it produces no excess quantity.
				if (priceAndMinQuantity != null && !priceAndMinQuantity.isEmpty()) {
					rentPriceForExcess = (Double) priceAndMinQuantity.get(0);
					minQuantityForExcess = (Integer) priceAndMinQuantity.get(1);
				} else if (chargeExcess && !plpc.isAlreadyInvoiced()) {
					minQuantityForExcess = minQuantity;
					rentPriceForExcess = rentPrice;
				}

				// Top-ups and excess go to the entry's first cost center, or to the customer's
				// default cost center when none is found.
				CostCenter cc = pdCostCenter
						.getFirstCostCenterForPLPC(plpc);
				CostCenter defaultCostCenter = (cc != null) ? cc : custInvGen
						.getInvoiceEntities().getDefaultCostCenter(
								invoiceHeader.getCustomer().getID());

				int deliveredAmount = 0;
				// Reset so that only deliveries in this date's interval can set the flag.
				this.pnInWeekNonBusinessDay = false;
				// additional check: must be invoiced per period or excess quantity
				if (plpc.getChargeExcess() != 0 || !hasBM2Excess) { 
					// Books deliveries dated after the previous billing date up to this date. With
					// BM2EXCESS and no excess charging nothing is booked, and deliveredAmount
					// stays 0.
					deliveredAmount = createCostLinesFromDN(plpc,
							deliveryNotes, costCenterReportLinesPerPrice,
							costCenterInvoiceLinesPerPrice, startDate, date,
							costCenterReportLinesReplacePerPrice,
							costCenterInvoiceLinesReplacePerPrice,
							costCenterReportLinesAutoPerPrice,
							costCenterInvoiceLinesAutoPerPrice,
							allActiveRENTPricesPerDate,
							allActiveREPLACEMENTPricesPerDate,
							chargeExcess, minQuantity, rentPrice,
							onlyExcessLine, invoiceLineActivitiesReplacePerPrice, 
							invoiceLineActivitiesAutoPerPrice,
							invoiceLineRentUtilityBean, nonBusinessDaysInArrear);
				}

				// Only the part above the minimum is excess; for example, 25 delivered against a
				// minimum of 18 books 7 on the default cost center.
				if (chargeExcess && !plpc.isAlreadyInvoiced() && deliveredAmount > minQuantityForExcess) {
					ccrp.insertOrUpdateCostCenterReport(
							costCenterReportLinesExcess, defaultCostCenter,
							date, deliveredAmount -minQuantityForExcess);
					ccil.insertOrUpdateCostCenterInvoice(
							costCenterInvoiceLinesExcess, defaultCostCenter,
							deliveredAmount -minQuantityForExcess);
				}
				
				// Auto-replacement quantity at this date's replacement price, used to decide
				// whether per-delivery billing should apply a minimum.
				ArrayList costCenterReportLinesAuto = costCenterReportLinesAutoPerPrice.get(replacementPrice);
				if (costCenterReportLinesAuto == null) 	{
					costCenterReportLinesAuto = new ArrayList();
				} 

				// Processed with price 0 only to obtain the quantity; the lines are not priced
				// here.
				int autoReplaceAmount=(int) ccrp.processCostCenterReport(costCenterReportLinesAuto,0.0, 0.0,0,1);
				// Per-delivery billing applies a minimum only when the deliveries exceed the
				// auto-replaced quantity; every other frequency always checks it.
				boolean checkMin= (plpc.getMinFrequency() != 4 || 
						(plpc.getMinFrequency() == 4 && deliveredAmount > autoReplaceAmount)) ? true : false;

				// Regular minimum, computed only when neither excess charging nor per-cost-center
				// minimums are in use; minimumQuantity of 0 means derive it from the turnover
				// percentage.
				if (checkMin && !chargeExcess && minQuantityPerCC == null) {
					minQuantity = plpc.getMinimumQuantity();
					if (minQuantity == 0) {
						DTORentAmountPLPCCustomerInput dtoRentAmountPLPCCustomerInput=
								new DTORentAmountPLPCCustomerInput();
						dtoRentAmountPLPCCustomerInput.setCustomerID(invoiceHeader.getCustomer().getID());
						dtoRentAmountPLPCCustomerInput.setProductID(plpc.getProduct().getID());
						dtoRentAmountPLPCCustomerInput.setSizeDefinitionID(plpc.getSizeDefinition().getID());
						dtoRentAmountPLPCCustomerInput.setFinishingMethodID(plpc.getFinishingMethod().getID());
						dtoRentAmountPLPCCustomerInput.setDate(date);
						dtoRentAmountPLPCCustomerInput.setDistributionPointID(-1L);
						dtoRentAmountPLPCCustomerInput.setOrigin(-1);
						dtoRentAmountPLPCCustomerInput.setNoLoan(true);
						dtoRentAmountPLPCCustomerInput.setCheckSampleItem(true);
						dtoRentAmountPLPCCustomerInput.setCalculateMaterialMaintenance(false);

						int rqaQuantity = pdRentalQuantityAdjustment.getRentAmountPerPLPCustomer(dtoRentAmountPLPCCustomerInput);
						// With BM2EXCESS the value is rounded to the nearest integer; without it,
						// ABSNumberUtils.roundUp is used instead.
						if (hasBM2Excess) {
							minQuantity = (int)Math.round(plpc.getMinimumTurnAround() * rqaQuantity / 100.0);
						} else {
							minQuantity = (int)ABSNumberUtils.roundUp(plpc.getMinimumTurnAround() * rqaQuantity / 100.0);
						}
						// Only derived minimums add to the reported total; a fixed minimum is
						// already its starting value.
						minQuantityForInvoice += minQuantity;
					}
				}

				// Per-cost-center minimum: each adjustment record for this week, and for
				// date-based frequencies this exact date, sets a minimum for its own cost center.
				if(minQuantityPerCC != null) {
					for (Iterator itMin = minQuantityPerCC.iterator(); itMin.hasNext();) {
						CostCenterReport minCostCenterReport = (CostCenterReport) itMin.next();

						if(minCostCenterReport.getYear() == year 
								&& minCostCenterReport.getWeek() == week
								&& (plpc.getMinFrequency() == 1 
								|| ABSDateUtils.compareSQLDates(date, minCostCenterReport.getDummyDate()) == 0))
						{
							// The minimum is the turnover percentage of the cost center's adjusted
							// quantity, e.g. 50 percent of 15 gives 7.5, which rounds to 8.
							int minQty = (int)Math.round(plpc.getMinimumTurnAround() 
									* (int) minCostCenterReport.getQuantity()/ 100.0);
							
							// Per visit, the week total from the map, keyed as cost center
							// ID*year*week, replaces the record's own quantity.
							if(plpc.getMinFrequency() == 2
									&& minQuantityPerCCPerYearWeek != null 
									&& minQuantityPerCCPerYearWeek.get(minCostCenterReport.getCostCenter().getID()+"*"+year+"*"+week) != null) {
								minQty = (int)Math.round(plpc.getMinimumTurnAround() 
									* minQuantityPerCCPerYearWeek.get(minCostCenterReport.getCostCenter().getID()+"*"+year+"*"+week) / 100.0);
							}

							// The rent report lines for this date's price; a new list is only
							// stored in the map when a minimum row is added below.
							ArrayList costCenterReportLines = costCenterReportLinesPerPrice
									.get((rentPrice));

							if (costCenterReportLines == null) { 
								costCenterReportLines = new ArrayList();
							}

							Iterator itCC = costCenterReportLines.iterator();
							boolean foundCC = false;
							while (itCC.hasNext()) {
								CostCenterReport costReportInfo = (CostCenterReport) itCC.next();

								if(costReportInfo.getCostCenter().getID()==minCostCenterReport.getCostCenter().getID() 
										&& costReportInfo.getYear() == year
										&& costReportInfo.getWeek() == week )
								{
									// Below the minimum, only the shortfall is added to the
									// invoice, and the report row is raised to the minimum. For
									// example, 5 booked against a minimum of 8 adds 3.
									if(costReportInfo.getQuantity() < minQty) {
										ccil.insertOrUpdateCostCenterInvoiceHT(
												costCenterInvoiceLinesPerPrice,
												minCostCenterReport.getCostCenter(),
												minQty-costReportInfo.getQuantity(), 
												rentPrice, 0.0,
												true);

										costReportInfo.setQuantity(minQty);
									}
									else {
										// Per visit with the minimum already met, this date's
										// deliveries are subtracted from both report and invoice.
										if (plpc.getMinFrequency() == 2) {
											ccrp.insertOrUpdateCostCenterReportHT(
													costCenterReportLinesPerPrice,
													minCostCenterReport.getCostCenter(), date,
													-deliveredAmount , rentPrice, false,
													0.0); 
											ccil.insertOrUpdateCostCenterInvoiceHT(
													costCenterInvoiceLinesPerPrice,
													minCostCenterReport.getCostCenter(),
													-deliveredAmount, rentPrice, 0.0, true);
										}
									}
									foundCC=true;
								}
							}

							// Cost centers without any booked row get a row holding the full
							// minimum.
							if (!foundCC && minQty > 0) {
								minCostCenterReport.setQuantity(minQty);
								costCenterReportLines.add(minCostCenterReport);
								costCenterReportLinesPerPrice.putIfAbsent((rentPrice), costCenterReportLines);
								ccil.insertOrUpdateCostCenterInvoiceHT(
										costCenterInvoiceLinesPerPrice,
										minCostCenterReport.getCostCenter(), 
										minQty, rentPrice, 0.0,
										true);
							}
						}
					}
				}
				else {
					// Bills whichever is larger, the minimum still open after earlier billing or
					// the deliveries.
					double billedQuantity = Math.max(minQuantity - alreadyBilledAmount,
							deliveredAmount);

					// Except per visit, what the report already holds for the week is subtracted,
					// leaving the top-up. For example, max(20-0, 12) = 20, less 12 booked, gives
					// 8.
					if(costCenterReportLinesPerPrice.get(rentPrice)!=null
							&& plpc.getMinFrequency() != 2) {
						billedQuantity -= ccrp.processCostCenterReportPerWeek(
								costCenterReportLinesPerPrice.get(rentPrice), week, year);
					}
					
					// When the week's Saturday is a non-business day, the top-up is the minimum
					// less the quantity last booked on rent.
					if (pnInWeekNonBusinessDay) {
						billedQuantity= minQuantity - this.qtyInvoicedOnRent;
					}
					
					// A top-up row is written only when deliveries fall short of the open minimum,
					// or in the non-business Saturday case. Per visit, it holds the minimum less
					// billed and delivered, e.g. 20 - (5 + 8) = 7.
					if(!onlyExcessLine && ((minQuantity - alreadyBilledAmount > deliveredAmount) || pnInWeekNonBusinessDay) && deliveredAmount >= 0){
						custInvGen.writeDebugMessage(3, "billedQuantity= "+ billedQuantity+ " ,minQuantity= "+ minQuantity +" ,alreadyBilledAmount = "+ alreadyBilledAmount+" ,deliveredAmount = "+deliveredAmount);
						ccrp.insertOrUpdateCostCenterReportHT(
								costCenterReportLinesPerPrice, defaultCostCenter,
								date, 
								(plpc.getMinFrequency() != 2)? billedQuantity : (minQuantity - (alreadyBilledAmount + deliveredAmount)), 
								rentPrice,false,0.0)  ;
						ccil.insertOrUpdateCostCenterInvoiceHT(
								costCenterInvoiceLinesPerPrice,
								defaultCostCenter, 
								(plpc.getMinFrequency() != 2)? billedQuantity :(minQuantity - (alreadyBilledAmount + deliveredAmount)), 
										rentPrice,0.0,true);

						if(!hasBM2Excess){
							if(plpc.getMinFrequency()==1 || plpc.getMinFrequency()==5){
								custInvGen.writeDebugMessage(4, "Already billed "+ alreadyBilledAmount+ " in "+ year+ "/"+ week);
							}
							custInvGen.writeDebugMessage(4, "Date: "+date+", Billed "+  billedQuantity+ ", Min "+minQuantity+ ", Delivered "+  deliveredAmount+ ", rentPrice="+rentPrice);
						}
					}
				}

				// This date becomes the exclusive lower bound of the next interval.
				startDate=date;
				delAmount += deliveredAmount;
			}
		}

		// One product invoice line per rent price that has both report and invoice lines.
		if (!onlyExcessLine && costCenterReportLinesPerPrice != null &&  !costCenterReportLinesPerPrice.isEmpty()) {
			for(Map.Entry<Double, ArrayList<?>>  itCostCenterReportLinesPerPrice : costCenterReportLinesPerPrice.entrySet()) {

				Double dPrice = itCostCenterReportLinesPerPrice.getKey();
				ArrayList costCenterReportLines = costCenterReportLinesPerPrice
						.get(dPrice);
				ArrayList costCenterInvoiceLines = costCenterInvoiceLinesPerPrice
						.get(dPrice);

				if (costCenterReportLines == null || costCenterInvoiceLines == null) {
					continue;
				}

				boolean isNETPRICEONINVOICE = settingsAndModules.isNETPRICEONINVOICE();
				double price = dPrice;
				// With net prices on the invoice, the discount is folded into the price and then
				// zeroed, so it is not applied again.
				if (isNETPRICEONINVOICE && price != -999.0) {
					price = getNETPrice(price, discount, 
							invoiceHeader.getCustomer().getCurrency().getDecimals());
					discount = 0.0;
				}
				// The quantity to bill comes from the report lines, priced with two more decimals
				// than the invoice amount and the finishing method's price factor.
				double billQuantity = ccrp.processCostCenterReport(costCenterReportLines,
						price, discount, invoiceHeader.getCurrency()
						.getInvoiceAmountDecimals() + 2, plpc.getFinishingMethod().getPriceFactor());

				// A price bucket that nets to zero quantity produces no invoice line.
				if (billQuantity != 0.0) {	
					double notRoundedAmount = 0.0;
					if (price != -999.0) {
						notRoundedAmount = ccrp.getTotalAmountCostCenterReport(costCenterReportLines);
					}

					int priceFactor = plpc.getFinishingMethod().getPriceFactor();
					int invoiceAmountDecimals = invoiceHeader
							.getCurrency().getInvoiceAmountDecimals() + 2;
					// A contract coefficient of 0 is treated as 1, leaving amounts unscaled.
					double contractCoefficient = (invoiceHeader.getCustomer()
							.getContractCoefficient() == 0) ? 1 : invoiceHeader
									.getCustomer().getContractCoefficient();

					ccil.processCostCenterInvoice(costCenterInvoiceLines, price,
							discount, invoiceAmountDecimals,
							priceFactor, contractCoefficient);

					InvoiceLineProduct invLine = createProductInvoiceLine(
							invoiceHeader, plpc.getProduct(),
							plpc.getSizeDefinition(), plpc.getFinishingMethod(),
							plpc.getCustomCode(), plpc.getCustomDescription(),
							plpc.getBillingMethod(), plpc.getSoilCountMethod(),
							price, discount, billQuantity, delAmount,
							0, notRoundedAmount,plpc.getProcessBU_ID(),0, null, plpc, 0, 0D);
					invLine.setAllCostCenterReportLines(costCenterReportLines);    
					invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines);
					// Reports the fixed minimum plus the derived minimums summed over all billing
					// dates.
					invLine.setMinQuantity(minQuantityForInvoice);
				}
			}
		}

		// The excess line is built only if some date delivered more than its minimum.
		if (!costCenterReportLinesExcess.isEmpty() &&  !costCenterInvoiceLinesExcess.isEmpty()) {
			double billQuantity = ccrp.processCostCenterReport(
					costCenterReportLinesExcess, rentPriceForExcess, discount,
					invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2,
					plpc.getFinishingMethod().getPriceFactor());
			double notRoundedAmount = 0.0;
			// With no excess price found, the unrounded amount stays 0; the invoice lines are
			// processed with a coefficient of 1.
			if (rentPriceForExcess != -999.0) {
				notRoundedAmount = ccil.processCostCenterInvoice(
						costCenterInvoiceLinesExcess, rentPriceForExcess,
						discount,
						invoiceHeader.getCurrency().getInvoiceAmountDecimals()+ 2,
						plpc.getFinishingMethod().getPriceFactor(), 1);
			}

			InvoiceLineProduct invLine = createProductInvoiceLine( invoiceHeader, plpc.
					getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(),
					plpc.getCustomCode(), plpc.getCustomDescription(), plpc.getBillingMethod(),
					plpc.getSoilCountMethod(), rentPriceForExcess, discount, billQuantity,
					delAmount, 0, notRoundedAmount, plpc.getProcessBU_ID(),0, null, plpc, 0, 0D);
			// Sub type 43 distinguishes the excess line from the regular rent line.
			invLine.setInvoiceLineSubType(43L);
			invLine.setAllCostCenterReportLines(costCenterReportLinesExcess);
			invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLinesExcess);
		}

		// Replacement and auto-replacement lines collected during booking become their own invoice
		// lines, except in excess-only runs.
		if (!onlyExcessLine) {
			InvoiceLineAutoReplace ilar = Main.getBean(InvoiceLineAutoReplace.class);
			ilar.createReplaceAndAutoReplaceInvoiceLines(plpc,
					invoiceHeader, costCenterReportLinesReplacePerPrice,
					costCenterInvoiceLinesReplacePerPrice,
					costCenterReportLinesAutoPerPrice,
					costCenterInvoiceLinesAutoPerPrice,
					invoiceLineActivitiesReplacePerPrice,
					invoiceLineActivitiesAutoPerPrice);
		}

		// The maps are local; they are cleared once all invoice lines have been built from them.
		costCenterReportLinesPerPrice.clear();
		costCenterInvoiceLinesPerPrice.clear();
		costCenterReportLinesReplacePerPrice.clear();
		costCenterInvoiceLinesReplacePerPrice.clear();
		costCenterReportLinesAutoPerPrice.clear();
		costCenterInvoiceLinesAutoPerPrice.clear();

		costCenterReportLinesPerPrice = null;
		costCenterInvoiceLinesPerPrice = null;
		costCenterReportLinesReplacePerPrice = null;
		costCenterInvoiceLinesReplacePerPrice = null;
		costCenterReportLinesAutoPerPrice = null;
		costCenterInvoiceLinesAutoPerPrice = null;

	}

	/**
	 * Books every chargeable delivery in the interval (startDate, endDate] into the rent maps and
	 * the replacement and auto-replacement maps. It returns the summed chargeable quantity, or 0
	 * when there are no notes. Lines it books are flagged 'D', so a later interval or call skips
	 * them; free-of-charge notes lose their lines for good.
	 */
	private int createCostLinesFromDN(ProductListPerCustomer plpc,
			ArrayList deliveryNotes, HashMap costCenterReportLinesPerPrice,
			HashMap costCenterInvoiceLinesPerPrice, Date startDate, Date endDate,
			HashMap costCenterReportLinesReplacePerPrice,
			HashMap costCenterInvoiceLinesReplacePerPrice,
			HashMap costCenterReportLinesAutoPerPrice,
			HashMap costCenterInvoiceLinesAutoPerPrice,
			HashMap<Date, Double> allActiveRENTPricesPerDate,
			HashMap<Date, Double> allActiveREPLACEMENTPricesPerDate,
			boolean chargeExcess, int minQuantity, double rentPrice,
			boolean onlyExcessLine,HashMap invoiceLineActivitiesReplacePerPrice,
			HashMap invoiceLineActivitiesAutoPerPrice, 
			InvoiceLineRentUtilityBean ilR_UtilityBean, ArrayList<Date> nonBusinessDaysInArrear) {

		int delAmount = 0;
		CostCenterInvoiceLineProcess ccil = Main.getBean(CostCenterInvoiceLineProcess.class);
		CostCenterReportProcess ccrp = Main.getBean(CostCenterReportProcess.class);
		if (deliveryNotes == null || deliveryNotes.isEmpty()) {
			return 0;
		}

		for (Iterator it = deliveryNotes.iterator(); it.hasNext();) {
			PackingNote packingNote = (PackingNote) it.next();

			// Dropping the lines also excludes this note from every later call, because notes with
			// null lines are skipped.
			if (packingNote.getFreeOfChargeReason() != null) {
				packingNote.setAllPackingNoteLines(null);
				continue;
			}
			
			// Deliveries on dates when the entry is inactive are ignored.
			if(!plpc.isActive(packingNote.getDeliveryDate())) {
				continue;
			}

			// CORRECTION created automatically on customer start-up must be skipped.
			boolean correctionShouldBeSkipped = startDate==null && plpc.getChargeExcess() != 0
					&& packingNote.getOrigin() ==3
					&& ABSDateUtils.compareSQLDates(invoiceEntities.getStartDate(), packingNote.getDeliveryDate()) >= 0;

			// A note is processed only when it lies after startDate (or startDate is null), is not
			// a start-up correction (origin 3 on or before the start date in the first interval of
			// excess charging), is on or before endDate, has lines, and is not on a non-business
			// day in arrear.
			if(!(startDate != null 
					&& ABSDateUtils.compareSQLDates(startDate, packingNote.getDeliveryDate()) >= 0) 
					&& !correctionShouldBeSkipped
					&& ABSDateUtils.compareSQLDates(packingNote.getDeliveryDate(), endDate) <= 0
					&& packingNote.getAllPackingNoteLines() != null 
					&& (nonBusinessDaysInArrear == null || !nonBusinessDaysInArrear.contains(packingNote.getDeliveryDate()))) {

				for (Iterator itLines = packingNote.getAllPackingNoteLines().iterator(); itLines
						.hasNext();) {
					PackingNoteLine pnLine = (PackingNoteLine) itLines.next();

					// Lines flagged 'D' were already counted in an earlier interval.
					if (pnLine.getDbFlag() == 'D') {
						continue;
					}

					// A line matches on product. Size must also match unless the entry's size code
					// is "*" or excess is charged over all sizes, and finishing method must match
					// unless excess is charged.
					if (plpc.getProduct().getID() == pnLine.getProduct().getID()
							&& (!(plpc.getSizeDefinition().getID() != pnLine.getSizeDefinition().getID()
							&& !plpc.getSizeDefinition().getCode().equals("*"))
									|| (plpc.getChargeExcess() == 2))
									&& (chargeExcess || plpc.getFinishingMethod().getID() == pnLine.getFinishingMethod().getID())) {

						// Chargeable quantity is the delivered amount less every no-charge part,
						// excess-exclusive quantity and clean load; it can be negative.
						int deliveredAmt = pnLine.getDeliveredAmount()
								- pnLine.getNoChargeFirstIssue()
								- pnLine.getNoChargeActiveSeason()
								- pnLine.getNoChargeFirstIssueCog()
								- pnLine.getDeliveredExclExcessQty()
								- pnLine.getNoChargePrevRejected()
								- pnLine.getNoChargePrevShortage()
								- pnLine.getNoChargeGDDeliveryForPool()
								- pnLine.getCleanLoadQty();

						delAmount += deliveredAmt;
						custInvGen.writeDebugMessage(3, "NOTE="+packingNote.getNoteNumber()+", QTY="+ deliveredAmt + " ,date= "+packingNote.getDeliveryDate());
						
						boolean forCompanyLLG = settingsAndModules.isForCompanyLLG();
						double replacementPrice = ilR_UtilityBean
								.getPriceAtWeekend(packingNote.getDeliveryDate(),
										allActiveREPLACEMENTPricesPerDate, forCompanyLLG);

						// Without excess charging, each note is priced at its own delivery date;
						// with it, the caller's price for the billing date is kept.
						if (!chargeExcess){
							rentPrice = ilR_UtilityBean.getPriceAtWeekend(
									packingNote.getDeliveryDate(),
									allActiveRENTPricesPerDate, forCompanyLLG);
						}

						// Finds the Saturday on or after the delivery, e.g. a Wednesday delivery
						// maps to that week's Saturday, and checks it against the non-business
						// days.
						this.pnInWeekNonBusinessDay= nonBusinessDaysInArrear != null && nonBusinessDaysInArrear.contains(
										Date.valueOf(packingNote.getDeliveryDate().toLocalDate()
												.with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY))));

						if (!onlyExcessLine) {
							// For non-business Saturdays, zero-quantity rows keep the cost center
							// present, and the caller later books the minimum less
							// qtyInvoicedOnRent.
							if (this.pnInWeekNonBusinessDay) {
								ccrp.insertOrUpdateCostCenterReportHT(
										costCenterReportLinesPerPrice,
										packingNote.getDistributionPoint()
										.getCostCenter(), packingNote
										.getDeliveryDate(), 0, rentPrice,
										chargeExcess, 0.0);
								ccil.insertOrUpdateCostCenterInvoiceHT(
										costCenterInvoiceLinesPerPrice,
										packingNote.getDistributionPoint()
										.getCostCenter(), 0.0, rentPrice, 
										0.0, true, chargeExcess,0.0);
								
							} else {
								// The minimum is passed so that the report insert can take it into
								// account; its return value is kept for the non-business Saturday
								// case.
								this.qtyInvoicedOnRent=ccrp.insertOrUpdateCostCenterReportHT(
										costCenterReportLinesPerPrice,
										packingNote.getDistributionPoint()
										.getCostCenter(), packingNote
										.getDeliveryDate(), deliveredAmt, rentPrice,
										chargeExcess, minQuantity);
								
								ccil.insertOrUpdateCostCenterInvoiceHT(
										costCenterInvoiceLinesPerPrice,
										packingNote.getDistributionPoint()
										.getCostCenter(), deliveredAmt, rentPrice, 
										deliveredAmt, true, chargeExcess,minQuantity);
							}

							InvoiceLineAutoReplace ilar = Main.getBean(InvoiceLineAutoReplace.class);
							ilar.updateReplaceAndAuto(plpc,
									packingNote, pnLine,
									costCenterReportLinesReplacePerPrice,
									costCenterInvoiceLinesReplacePerPrice,
									costCenterReportLinesAutoPerPrice,
									costCenterInvoiceLinesAutoPerPrice, replacementPrice,
									invoiceLineActivitiesReplacePerPrice,
									invoiceLineActivitiesAutoPerPrice);
						}

						// Marks the line as counted so that the next interval does not book it
						// again.
						pnLine.setDbFlag('D');
					}
				}
			}
		}
		return delAmount;
	}

	/**
	 * For over-all-sizes excess charging, returns a two-element list: the highest rent price found
	 * among active same-product entries charged over all sizes (a Double, -999.0 if none), and the
	 * sum of their minimums (an Integer).
	 */
	protected ArrayList getPriceAndMinQuantityOnPlpcChargedOverAllSizes(
			ProductListPerCustomer plpc, ArrayList plpcLines, Date date, 
			List<PriceListPerCustomer> priceLists) throws ServerArchipelException {
	    ArrayList priceAndMinQuantity = new ArrayList();
		int minQuantity = 0;
		Iterator it = plpcLines.iterator();

		double rentPrice = -999.0;

		while (it.hasNext()) {
			int minQuantityPLPC = 0;
			int rqaQuantity = 0;
			ProductListPerCustomer plpcIt = (ProductListPerCustomer) it.next();

			// Entries inactive on the date contribute neither price nor minimum.
			if (!plpcIt.isActive(date)) {
				continue;
			}

			// Only same-product entries with charge mode 2 are pooled; others add 0 to the total.
			if (plpcIt.getProduct().getID() == plpc.getProduct().getID()
					&& plpcIt.getChargeExcess() == 2) {
				minQuantityPLPC = plpcIt.getMinimumQuantity();
				// The derived minimum uses the sibling's own size but plpc's customer and
				// finishing method, e.g. 60 percent of 10 gives 6.
				if (minQuantityPLPC == 0) {
					DTORentAmountPLPCCustomerInput dtoRentAmountPLPCCustomerInput=
							new DTORentAmountPLPCCustomerInput();
					dtoRentAmountPLPCCustomerInput.setCustomerID(plpc.getCustomer().getID());
					dtoRentAmountPLPCCustomerInput.setProductID(plpc.getProduct().getID());
					dtoRentAmountPLPCCustomerInput.setSizeDefinitionID(plpcIt.getSizeDefinition().getID());
					dtoRentAmountPLPCCustomerInput.setFinishingMethodID(plpc.getFinishingMethod().getID());
					dtoRentAmountPLPCCustomerInput.setDate(date);
					dtoRentAmountPLPCCustomerInput.setDistributionPointID(-1L);
					dtoRentAmountPLPCCustomerInput.setOrigin(-1);
					dtoRentAmountPLPCCustomerInput.setNoLoan(true);
					dtoRentAmountPLPCCustomerInput.setCheckSampleItem(true);
					dtoRentAmountPLPCCustomerInput.setCalculateMaterialMaintenance(false);

					rqaQuantity = pdRentalQuantityAdjustment.getRentAmountPerPLPCustomer(dtoRentAmountPLPCCustomerInput);
					
					minQuantityPLPC = (int)Math.round(plpcIt.getMinimumTurnAround() * rqaQuantity / 100.0);
				}

				custInvGen.writeDebugMessage(4,
						"MinimumTurnAround="+ plpcIt.getMinimumTurnAround() + ", rqaQuantity=" + rqaQuantity
						+ ", Min quantity= " + minQuantityPLPC);
				
				// Siblings are marked as invoiced so that their own runs add no separate excess
				// for the pooled quantity.
				if (plpcIt.getID() != plpc.getID()) {
					plpcIt.setAlreadyInvoiced(true);
				}

				// The highest price wins: for example, prices 4.0 and 5.5 give 5.5; siblings
				// without a price found leave it unchanged.
				GenericPrice gp = pdPrices.findPriceForPriceLists(2, priceLists, plpcIt, date, false);
				if(gp != null && (rentPrice == -999.0 || rentPrice < gp.getPrice())) {
					rentPrice=gp.getPrice();
				}							
			}
			
			minQuantity += minQuantityPLPC;					
		}
		custInvGen.writeDebugMessage(5, "MinQuantity calculated base on all plpc charged OverAllSizes with the same product = "
				+minQuantity);
		custInvGen.writeDebugMessage(5, "MaxPrice calculated base on all plpc charged OverAllSizes with the same product = "
				+rentPrice);

		// The order matters: the caller reads index 0 as the price and index 1 as the minimum.
		priceAndMinQuantity.add(rentPrice);
		priceAndMinQuantity.add(minQuantity);

		return priceAndMinQuantity;
	}

}
