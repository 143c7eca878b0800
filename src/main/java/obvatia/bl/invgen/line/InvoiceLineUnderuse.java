/*
 * Bills rental underuse: when less has been billed for a rented product than a minimum worked out
 * from rented or in-circulation quantities and the product's minimum turnaround, the shortfall
 * becomes an extra product line with subtype 6. doGeneratePeriodicalLines first resets the per-run
 * period fields and stores the rent price and discount in slot 2 of the product. It then hands off
 * to at most one of three builders, chosen by the configured underuse method and the
 * direct-invoicing flag. Each builder scans the invoice lines from a given index up to the last
 * current line to find what is already billed, and for some methods also wash billed on earlier
 * invoices. It records the result per cost center and year-week through the cost center report and
 * invoice line processes. The period fields are instance state shared by these steps, so
 * determineDataUnderuse must run before any builder.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.Main;
import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.billing.CostReportExtraInfo;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DTORentAmountPLPCCustomerInput;
import obvatia.bl.customer.DiscountListPerCustomer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.garment.SQItemInCirculation;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;
import obvatia.bl.invgen.line.wash.InvoiceEntitiesWash;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.customer.IPDRentalQuantityAdjustment;
import obvatia.dal.garment.IPDSQItemInCirculation;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSServerUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes Spring hand out a new instance for each lookup, so the per-run fields
 * below (period dates, method, month-end flag) are not shared between generators obtained
 * separately.
 */
@Service
@Scope("prototype")
public class InvoiceLineUnderuse extends AbstractInvoiceLineGenerator_PLPCbased {
	/**
	 * Source of rental quantities, either as one amount for a product at a date or as a map from
	 * year-week to quantity over a period.
	 */
	private IPDRentalQuantityAdjustment pdRentalQuantityAdjustment;
	/**
	 * Source of quantities of SQ items in circulation; used instead of rental quantities when the
	 * product's inventory billing type is 1.
	 */
	private IPDSQItemInCirculation pdSQItemInCirculation;	
	/**
	 * Supplies wash quantities already billed on invoices inside the underuse period, as one total
	 * or keyed per year-week.
	 */
	private IPDInvoiceHeader pdInvoiceHeader;
	
	/**
	 * Underuse period bounds for the current run. determineDataUnderuse resets them, and the
	 * method-4 builders may move endUnderUse back. startUnderUse stays null unless the method is 1
	 * on a month-end invoice, or 4.
	 */
	private Date endUnderUse, startUnderUse;
	/**
	 * Number of lines on the header when determineDataUnderuse ran; zero when the header has no
	 * line list.
	 */
	private int cSize;
	/**
	 * True only when method 1 applies and shouldBillUnderUse judged this invoice to close the
	 * month; it gates the monthly builder.
	 */
	private boolean monthEnd;
	/**
	 * Copied from the settings at the start of each periodical run; the predicates and builders
	 * branch on its values 1 to 5.
	 */
	private int underUseMethod;
	/**
	 * Provides the rent price and discount lists for a header. determinePrice dereferences it, so
	 * it must be set before doGeneratePeriodicalLines runs.
	 */
	private InvoiceEntitiesWash invoiceEntityWash;

	public InvoiceEntitiesWash getInvoiceEntityWash() {
		return invoiceEntityWash;
	}

	public void setInvoiceEntityWash(InvoiceEntitiesWash invoiceEntityWash) {
		this.invoiceEntityWash = invoiceEntityWash;
	}

	InvoiceLineUnderuse() {
		super(1, 6);
	}
	
	/**
	 * Entry point for one product on one invoice. The period data is prepared on every call, but a
	 * line is attempted only when the underuse module is present, the product's billing method is
	 * 2 and the invoice type is not 4. lastLineIndex is the first line whose billed quantity
	 * counts as already delivered.
	 */
	public void doGeneratePeriodicalLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader, int lastLineIndex) throws ServerArchipelException {

		boolean hasUnderUse = settingsAndModules.hasUnderUseModule();
		underUseMethod = settingsAndModules.getUnderUseMethod();
		boolean directInvoiceAllServices = custInvGen.getInvoiceEntities().isDirectInvoiceAllServices();
		
		determineDataUnderuse(invoiceHeader, hasUnderUse, underUseMethod, directInvoiceAllServices);
		
		if (hasUnderUse && plpc.getBillingMethod() == 2 && invoiceHeader.getInvoiceType() != 4) {
			// Local line count: together with lastLineIndex it gives the inclusive range
			// fromIndex..cSize-1 that the builders scan. With no lines the upper bound is -1, so
			// the scan loops do nothing.
			int cSize = invoiceHeader.getInvoiceLines() == null ? 0 : invoiceHeader.getInvoiceLines().size();
			// Must come before any builder, because all three read slot 2 of the product's current
			// price and discount.
			determinePrice(plpc, invoiceHeader, invoiceEntityWash);
			// The three tests exclude each other on underUseMethod, so at most one builder runs.
			// Method 1 on a month end, method 3 and non-direct method 4 go to the monthly builder;
			// direct method 4 goes to the per-week builder for garments and linen; methods 2 and 5
			// go to the weekly builder. Method 1 without a month end builds nothing.
			if (isUnderuseMontlyOrGarmLinenNotDirect(directInvoiceAllServices))
				createUNDERUSELine(invoiceHeader, plpc, lastLineIndex, cSize - 1);
			if (isUnderuseGarmLinenDirectInvoice(directInvoiceAllServices))
				createUNDERUSELinePerWeekUnderuse4(invoiceHeader, plpc, lastLineIndex, cSize - 1);
			if (isUnderuseWeekly())
				createUNDERUSELinePerWeek(invoiceHeader, plpc, lastLineIndex, cSize - 1);
		}
	}
	
	/**
	 * Methods 2 and 5 bill the shortfall week by week through createUNDERUSELinePerWeek.
	 */
	public boolean isUnderuseWeekly() {
		return (underUseMethod == 2) || (underUseMethod == 5);
	}

	/**
	 * Method 4 combined with direct invoicing of all services routes to
	 * createUNDERUSELinePerWeekUnderuse4.
	 */
	public boolean isUnderuseGarmLinenDirectInvoice(boolean directInvoiceAllServices) {
		return underUseMethod == 4 && directInvoiceAllServices;
	}

	/**
	 * Method 1 qualifies only when monthEnd is set, so this must be called after
	 * determineDataUnderuse in the same run.
	 */
	public boolean isUnderuseMontlyOrGarmLinenNotDirect(boolean directInvoiceAllServices) {
		return ((underUseMethod == 1) && monthEnd)
				|| (underUseMethod == 3)
				|| (underUseMethod == 4 && !directInvoiceAllServices);
	}
	
	/**
	 * Fetches the rent price lists and discount lists valid for the header, then stores the price
	 * and discount found for the product at the header's end date in slot 2. The debug line
	 * reports -1 when no price list collection was returned.
	 */
	private void determinePrice(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader, InvoiceEntitiesWash invoiceEntityWash)	throws ServerArchipelException {
		List<PriceListPerCustomer> rPriceLists = invoiceEntityWash.getRentPriceList(invoiceHeader);
		List<DiscountListPerCustomer> rDiscountLists = invoiceEntityWash.getRentDiscountPriceList(invoiceHeader);

		custInvGen.writeDebugMessage(3, "Number of Rent Price Lists active at "	+ invoiceHeader.getEndDate() + "="	+ (rPriceLists == null ? -1 : rPriceLists.size()));

		plpc.setCurrentPrice(2, pdPrices.findPriceForPriceLists(2, rPriceLists, plpc, invoiceHeader.getEndDate(), false));
		plpc.setCurrentDiscount(2, pdPrices.findDiscount(2, rDiscountLists, plpc, invoiceHeader.getEndDate()));
	}

	/**
	 * Resets the period fields for this run and sets the underuse start for qualifying invoices.
	 * Qualifying means the module is on, the invoice type is not 4, and the invoice frequency ID
	 * is non-zero or everything is invoiced directly. Method 1 starts at the first day of the
	 * month of the invoice start, but only on a month-end invoice. Method 4 starts at the first
	 * day of that week. Method 2 only logs and leaves the start null.
	 */
	private void determineDataUnderuse(InvoiceHeader invoiceHeader, boolean hasUnderUse, int underUseMethod, boolean directInvoiceAllServices) {
		this.startUnderUse = null;
		// The end defaults to the invoice end date even when no underuse applies; the method-4
		// builders may move it later.
		this.endUnderUse = invoiceHeader.getEndDate();
		this.monthEnd = false;

		if (hasUnderUse && (invoiceHeader.getInvoiceFrequency().getID() != 0L || directInvoiceAllServices) && invoiceHeader.getInvoiceType() != 4) {
			if (underUseMethod == 1) {
				monthEnd = shouldBillUnderUse(invoiceHeader);
				if (monthEnd) {
					startUnderUse = ABSDateUtils.getDateFirstDayOfMonth(invoiceHeader.getStartDate());
					custInvGen.writeDebugMessage(3, "Start UnderUse(Monthly underuse calculation)=" + ABSDateUtils.getDefaultDateFormat().format(startUnderUse));
				}
			} else if (underUseMethod == 2) {
				if (invoiceHeader.getInvoiceFrequency().isWeekly()) {
					custInvGen.writeDebugMessage(3, "Start UnderUse(Weekly underuse calculation)=");
				}
			} else if (underUseMethod == 4) {
				startUnderUse = ABSDateUtils.getDateFirstDayOfWeek(invoiceHeader.getStartDate());
				custInvGen.writeDebugMessage(3, "Start UnderUse(Weekly underuse calculation for linen and garments)="+ ABSDateUtils.getDefaultDateFormat().format(startUnderUse));
			}
		}
		// Counted after the branch, so it reflects only the lines present before any underuse line
		// is added in this run.
		this.cSize = invoiceHeader.getInvoiceLines() == null ? 0 : invoiceHeader.getInvoiceLines().size();
	}

	/**
	 * Builds underuse lines for methods 1, 3 and non-direct 4 by comparing a minimum quantity per
	 * distribution point with what is already billed. Under method 4, for a customer not split by
	 * cost center, all points add into one line; otherwise each point with a shortfall gets its
	 * own line. The method ends without a line when the minimum turnaround is zero. Under method 4
	 * with a billing type other than 1, it also ends as soon as a point finds no active delivery
	 * lines.
	 */
	private void createUNDERUSELine(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, int fromIndex, int toIndex) throws ServerArchipelException {
		boolean isUnderuseMethodGarmentLinen = this.underUseMethod == 4? true : false;
		int invoiceInactiveCPLProducts = settingsAndModules.getInvoiceInactiveCPLProducts();
		
		custInvGen.writeDebugMessage(3, "Create UNDERUSE Line");

		// The builders compute an amount only when the price is not -999.0; otherwise the amount
		// stays 0.
		double price = plpc.getCurrentPriceValue(2);
		double discount = plpc.getCurrentDiscountValue(2);
		
		ArrayList distributionPoints = null;
		
			// A zero minimum turnaround ends the method with only a debug message.
			if (plpc.getMinimumTurnAround() == 0) {
				custInvGen.writeDebugMessage(3, "UNDERUSE Line not created; Plpc.Min Turn Around = 0!");
				return;
			} else {
				// Points are loaded only when invoices are split by cost center or under method 4.
				// Otherwise a single placeholder point carrying the header's cost center stands
				// for the whole customer.
				if ((invoiceHeader.getCustomer().getSplitInvoices() == Customer.SPLIT_COSTCENTER) || isUnderuseMethodGarmentLinen) {
					distributionPoints = pdDistributionPoint.getAllActiveDistrbutionPointsForSelection(invoiceHeader.getCustomer().getID(), -1, -1, -1, -1, -1, -1, -1, -1);
				}
				if ((distributionPoints == null || distributionPoints.size() < 1)) {
					distributionPoints = new ArrayList();
					DistributionPoint ds = new DistributionPoint();
					ds.setCostCenter(invoiceHeader.getCostCenter());
					distributionPoints.add(ds);
				}
				// Under method 4, unless the invoice already ends on a week's last day, the end is
				// moved back to the date getPrevDayBeforeDate gives for the last day of the week
				// before the invoice end.
				if (isUnderuseMethodGarmentLinen && (ABSDateUtils.compareSQLDates(this.endUnderUse, ABSDateUtils.getDateLastDayOfWeek(invoiceHeader.getEndDate())) != 0)) {
					this.endUnderUse = ABSDateUtils.getPrevDayBeforeDate(invoiceHeader.getEndDate(), ABSDateUtils.getLastDayOfWeek());
				} 
				
				custInvGen.writeDebugMessage(3, "End date for UNDERUSE : " + this.endUnderUse);
				// The year and week of the period end label every cost center report entry that
				// these lines produce.
				int year = ABSDateUtils.getYearNumberOfWeek(isUnderuseMethodGarmentLinen? this.endUnderUse : invoiceHeader.getEndDate());
				int week = ABSDateUtils.getWeekNumber(isUnderuseMethodGarmentLinen? this.endUnderUse : invoiceHeader.getEndDate());
				InvoiceLineProduct invLine = null;
				// Reassigned per line; for a merged method-4 line they point at that line's own
				// lists, so the updates below land on it.
				List costCenterReportLines = new ArrayList();
				List costCenterInvoiceLines = new ArrayList();
				
				for (Iterator distPointIt = distributionPoints.iterator(); distPointIt.hasNext();) {
					HashMap rentQtyPerYearWeek = null;
					DistributionPoint dp = (DistributionPoint) distPointIt.next();
					CostCenter firstCostCenter = dp.getCostCenter();
					// Method 4 measures the base quantity per point over the period, from SQ items
					// in circulation for billing type 1 or as the sum of weekly rental quantities
					// otherwise. The result is stored on the product as its inventory in
					// circulation.
					if (isUnderuseMethodGarmentLinen) {
						int qty = 0;
						if (plpc.getInventoryBillingType() == 1) {
							qty = pdSQItemInCirculation.getRealQtyInCirculationPerPLPC(plpc, invoiceHeader.getStartDate(), endUnderUse, dp.getID());
							// -999 is the no-SQ-items result; this point is skipped and the
							// remaining points still run.
							if (qty == -999) {
								custInvGen.writeDebugMessage(3, "UNDERUSE Line not created; no SQ item in circulation found in period: " + invoiceHeader.getStartDate() + "," + endUnderUse +
										(isUnderuseMethodGarmentLinen && invoiceHeader.getCustomer().getSplitInvoices() != Customer.SPLIT_COSTCENTER ? " for CostCenterID " + firstCostCenter.getID() : "")
								);
								continue;
							}
						} else {
							ArrayList standardDeliveryLines = pdStandardDeliveryLine.getSDLToInvoice(plpc.getID(), invoiceHeader.getStartDate(),
									invoiceHeader.getEndDate(), false, invoiceInactiveCPLProducts);
							if (standardDeliveryLines == null || standardDeliveryLines.isEmpty()) {
								custInvGen.writeDebugMessage(3,"UNDERUSE Line not created; No CPL lines active");
								// Returns instead of continuing, because the delivery line lookup
								// takes no point argument, so every other point would find none as
								// well.
								return;
							} else {
								rentQtyPerYearWeek = pdRentalQuantityAdjustment.getRentAmountPerPLPCustomerPerYearWeek(invoiceHeader.getCustomer().getID(), 
										plpc.getProduct().getID(), plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID(), 
										invoiceHeader.getStartDate(), endUnderUse, dp.getID(), true, false, false, standardDeliveryLines, false);
							}
							if (rentQtyPerYearWeek == null || rentQtyPerYearWeek.isEmpty()) {
								custInvGen.writeDebugMessage(3, "UNDERUSE Line not created; no rental quantities found in period: " + invoiceHeader.getStartDate() + "," + endUnderUse 
										+ (isUnderuseMethodGarmentLinen && invoiceHeader.getCustomer().getSplitInvoices() != Customer.SPLIT_COSTCENTER ? " for CostCenterID " + firstCostCenter.getID() :""));
								continue;
							} else {
								// Adds up every week in the map; for example, weekly rental
								// quantities 12, 10 and 8 give qty 30.
								for (Iterator itRQAPerYearWeek = rentQtyPerYearWeek.keySet().iterator(); itRQAPerYearWeek.hasNext();) {
									Long yearWeek = (Long) itRQAPerYearWeek.next();
									long rentalQty = ((Long) rentQtyPerYearWeek.get(yearWeek)).longValue();
									custInvGen.writeDebugMessage(3, "UNDERUSE yearweek/ qty:  " + yearWeek + "/" + rentalQty);
									qty += rentalQty;
								}
							}
						}
						plpc.setInventoryInCirc(qty);
					} else {
						// Other methods take one rental amount at the invoice end date. The
						// distribution point filter is -1 unless invoices are split by cost
						// center.
						DTORentAmountPLPCCustomerInput dtoRentAmountPLPCCustomerInput = new DTORentAmountPLPCCustomerInput();
						dtoRentAmountPLPCCustomerInput.setCustomerID(invoiceHeader.getCustomer().getID());
						dtoRentAmountPLPCCustomerInput.setProductID(plpc.getProduct().getID());
						dtoRentAmountPLPCCustomerInput.setSizeDefinitionID(plpc.getSizeDefinition().getID());
						dtoRentAmountPLPCCustomerInput.setFinishingMethodID(plpc.getFinishingMethod().getID());
						dtoRentAmountPLPCCustomerInput.setDate(invoiceHeader.getEndDate());
						dtoRentAmountPLPCCustomerInput.setDistributionPointID(invoiceHeader.getCustomer().getSplitInvoices() != Customer.SPLIT_COSTCENTER ? -1 : dp.getID());
						dtoRentAmountPLPCCustomerInput.setOrigin(-1);
						dtoRentAmountPLPCCustomerInput.setNoLoan(false);
						dtoRentAmountPLPCCustomerInput.setCheckSampleItem(true);
						dtoRentAmountPLPCCustomerInput.setCalculateMaterialMaintenance(false);
						plpc.setInventoryInCirc(pdRentalQuantityAdjustment.getRentAmountPerPLPCustomer(dtoRentAmountPLPCCustomerInput));
					}
					// The product derives the minimum from the method and the number of weeks in
					// the invoice period; the next debug line logs it against the inventory in
					// circulation just stored.
					long quantity = (long) plpc.getMinQuantityToInvoice(this.underUseMethod, ABSDateUtils.getNoWeeksInBetween(invoiceHeader.getStartDate(), invoiceHeader.getEndDate()));
					
					custInvGen.writeDebugMessage(4,	"Min Turn Around="	+ plpc.getMinimumTurnAround() + " applied on "	+ plpc.getInventoryInCirc() +	(isUnderuseMethodGarmentLinen && invoiceHeader.getCustomer().getSplitInvoices() != Customer.SPLIT_COSTCENTER ? " for CostCenterID " + firstCostCenter.getID() : ""));
					custInvGen.writeDebugMessage(4, "Min quantity=" + quantity);

					// Calculate quantity already billed
					long billQty = 0;
					// Sums what this invoice already bills for the product in lines
					// fromIndex..toIndex. Unsplit customers outside method 4 count whole lines and
					// take the cost center from each line's first report entry, so the last line
					// scanned wins. In all other cases only report entries for this point's cost
					// center count, and method 4 also drops weeks whose last date falls after
					// endUnderUse.
					for (int i = fromIndex; i <= toIndex; i++) {
						InvoiceLine invoiceLine = invoiceHeader.getInvoiceLines().get(i);
						if ((invoiceHeader.getCustomer().getSplitInvoices() != Customer.SPLIT_COSTCENTER) && !isUnderuseMethodGarmentLinen) {
							billQty += invoiceLine.getBilledQty();
							firstCostCenter = ((CostCenterReport) invoiceLine.getAllCostCenterReportLines().get(0)).getCostCenter();
						} else {
							List costCenterReports = invoiceLine.getAllCostCenterReportLines();
							if (costCenterReports == null || costCenterReports.isEmpty()) {
							} else {
								for (Iterator it = costCenterReports.iterator(); it.hasNext();) {
									CostCenterReport costLine = (CostCenterReport) it.next();
									if (costLine.getCostCenter().getID() == firstCostCenter.getID()) {
										if (isUnderuseMethodGarmentLinen) {
											Date dateCostCenterReport = ABSDateUtils.getLastWeekDate(costLine.getYear(), costLine.getWeek());
											if (ABSDateUtils.compareSQLDates(this.endUnderUse, dateCostCenterReport) >= 0) {
												billQty += costLine.getQuantity();
											}
										} else {
											billQty += costLine.getQuantity();
										}
									}
								}
							}
						}
					}
					// Falls back to the header's cost center, for a placeholder point without one
					// or a range with no lines.
					if (firstCostCenter == null) {
						firstCostCenter = invoiceHeader.getCostCenter();
					}
					custInvGen.writeDebugMessage(4, "Bill quantity for WASH on this invoice=" + billQty);
					
					// Method 4 adds wash already billed on earlier invoices in the underuse period
					// for this cost center, so the shortfall is measured over the whole period,
					// not just this invoice.
					if (isUnderuseMethodGarmentLinen) {
						// startUnderUse may be null here
						billQty += pdInvoiceHeader.getWashBilledQuantity(invoiceHeader.getCustomer().getID(),
								plpc.getProduct().getID(), plpc.getSizeDefinition().getID(),
								plpc.getFinishingMethod().getID(),
								(plpc.getSizeDefinition().getID() != pdProductListPerCustomer.getSpecialSizeID()),
								this.startUnderUse, this.endUnderUse, firstCostCenter.getID(), isUnderuseMethodGarmentLinen);

						custInvGen.writeDebugMessage(4, "Total bill quantity for WASH in underuse period=" + billQty);
					}
					
					// Clamped so a negative result from the lookups cannot raise the underuse
					// quantity.
					if (isUnderuseMethodGarmentLinen && billQty < 0) {
						billQty = 0;
					}
					// Example: a minimum of 40 with 34 already billed leaves 6 to bill; with 45
					// billed the result is -5.
					quantity -= billQty;
					custInvGen.writeDebugMessage(4, "Qty invoiced for underuse(Min quantity - Total bill quantity for WASH in underuse period) =" + quantity);
					boolean createZeroAmountLine = false;
					// Method 4 keeps a line even with no shortfall, at quantity 0, and turns a
					// -999.0 price into 0. The other methods bill only a positive shortfall.
					if (isUnderuseMethodGarmentLinen && quantity <= 0) {
						createZeroAmountLine = true;
						quantity = 0;
						custInvGen.writeDebugMessage(4, "Qty is put to 0 =" + quantity);
						if (price == -999.0) {
							price = 0;
						}
					}
					
					double notRoundAmount = 0;
					if (quantity > 0 || createZeroAmountLine) {
						// A second or later point under method 4, for an unsplit customer, adds
						// entries to the existing line's cost center lists instead of creating a
						// line; the line totals are recomputed after the loop.
						if (isUnderuseMethodGarmentLinen && invoiceHeader.getCustomer().getSplitInvoices() != Customer.SPLIT_COSTCENTER && invLine != null) {
							costCenterReportLines = invLine.getAllCostCenterReportLines();
							costCenterInvoiceLines = invLine.getAllCostCenterInvoiceLines();
							int priceFactor = 1;
							if (plpc.getFinishingMethod() != null && plpc.getFinishingMethod().getPriceFactor() > 0) {
								priceFactor = plpc.getFinishingMethod().getPriceFactor();
							}
							if (price != -999.0) {
								// Example: 10 pieces at price 2.50 with price factor 1 and
								// discount 20 give 10 * 2.50 * 80 / 100 = 20.00, then rounded to
								// the currency's invoice decimals.
								notRoundAmount = quantity * (price/priceFactor) * (100-discount) /100;
							}
							this.ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, firstCostCenter, year, week, quantity, ABSNumberUtils.round(notRoundAmount,invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
							this.ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, firstCostCenter, quantity,
									ABSNumberUtils.round(notRoundAmount,invoiceHeader.getCurrency().getInvoiceAmountDecimals()),
									 invLine.getDeliveredQty(), false);
						} else {
							// Otherwise a new line is created with fresh cost center lists; for
							// method 3 the inventory in circulation is passed where other methods
							// pass 0.
							invLine = createProductInvoiceLine(invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(),
									plpc.getFinishingMethod(), plpc.getCustomCode(), plpc.getCustomDescription(), plpc.getBillingMethod(),
									plpc.getSoilCountMethod(), price, 
									discount, quantity, 0, underUseMethod==3 ? plpc.getInventoryInCirc() : 0, notRoundAmount,
									plpc.getProcessBU_ID(), 0, "", plpc, 0, 0);
							costCenterReportLines = new ArrayList();
							costCenterInvoiceLines = new ArrayList();
							this.ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, firstCostCenter, year, week, quantity, invLine.getAmount());
							this.ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, firstCostCenter, quantity, invLine.getAmount(),
									invLine.getDeliveredQty(), false);
						}
						// Every line built in this class gets subtype 6. The min quantity adds the
						// billed quantity back, so it holds the full minimum, not the shortfall.
						invLine.setInvoiceLineSubType(6L);
						invLine.setMinQuantity(quantity + billQty);
						invLine.setAllCostCenterReportLines(costCenterReportLines);
						invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines);
						
						// Method 4 attaches per-week extra info for at most five weeks up to
						// endUnderUse, starting no earlier than the invoice start.
						if (isUnderuseMethodGarmentLinen) {
							// The window starts five weeks before endUnderUse, or at the invoice
							// start when that is later.
							Date startDateForILA = ABSDateUtils.compareSQLDates(invoiceHeader.getStartDate(),
									ABSDateUtils.getDatePlusWeeks(endUnderUse, -5)) < 0 ? 
									ABSDateUtils.getDatePlusWeeks(endUnderUse, -5) : invoiceHeader.getStartDate();
							ArrayList costReportExtraInfoLines = invLine.getAllCostReportExtraInfoLines();
							if (costReportExtraInfoLines == null) {
								costReportExtraInfoLines = new ArrayList();
							}
							if (plpc.getInventoryBillingType() == 1) {
								ArrayList sqItemForLast5Weeks = pdSQItemInCirculation.getAllRealQtyInCirculationPerPLPC(plpc, startDateForILA, endUnderUse, dp.getID());
								if (sqItemForLast5Weeks != null) {
									// Element 1 of the lookup result holds the SQ items used here.
									sqItemForLast5Weeks = (ArrayList) sqItemForLast5Weeks.get(1);
									int yearweek = 0;
									CostReportExtraInfo crei = null;
									for (Iterator it = sqItemForLast5Weeks.iterator(); it.hasNext();) {
										SQItemInCirculation sqItem = (SQItemInCirculation) it.next();
										// Items are grouped as they arrive: a change of year-week
										// closes the current entry and opens a new one, so only
										// adjacent items with the same year-week merge. Year and
										// week are the key divided by 100 and its remainder; the
										// standard quantity is beyond-lifetime plus
										// rented-per-piece quantity.
										if (yearweek == 0 || yearweek != sqItem.getYearWeek()) {
											if (crei != null) {
												costReportExtraInfoLines.add(crei);
											}
											crei = new CostReportExtraInfo(firstCostCenter.getID());
											crei.setInvoiceLine(invLine);
											crei.setYear(sqItem.getYearWeek() / 100);
											crei.setWeek(sqItem.getYearWeek() % 100);
											crei.setStandardQuantity(sqItem.getBeyondLifeTimeCirc() + sqItem.getQtyRentedPerPiece());
											yearweek = sqItem.getYearWeek();
										} else  {
											if (yearweek == sqItem.getYearWeek()) {
												crei.setStandardQuantity(crei.getStandardQuantity()	+ sqItem.getQtyRentedPerPiece() + sqItem.getBeyondLifeTimeCirc());
											}
										}
									}
									// The loop leaves its last group open, so that group is added
									// here.
									if (crei != null) {
										costReportExtraInfoLines.add(crei);
									}
									invLine.setAllCostReportExtraInfoLines(costReportExtraInfoLines);
								}
							} else {
								// i counts newly added entries. It starts at 1 and the loop stops
								// at 6, so at most five new weeks are added, newest first;
								// increases to existing entries do not count.
								int i = 1;
								ArrayList rentQtyPerYearWeekKeySet = new ArrayList(rentQtyPerYearWeek.keySet());
								Collections.sort(rentQtyPerYearWeekKeySet);
								Collections.reverse(rentQtyPerYearWeekKeySet);
								for (Iterator itRQAPerYearWeek = rentQtyPerYearWeekKeySet.iterator(); itRQAPerYearWeek.hasNext() && i < 6;) {
									Long yearWeek = (Long) itRQAPerYearWeek.next();
									// Only weeks between the window start and endUnderUse,
									// compared as YYWK numbers, qualify.
									if (Long.parseLong(ABSServerUtils.getYYWK(startDateForILA)) <= yearWeek
											&& yearWeek <= Long.parseLong(ABSServerUtils.getYYWK(endUnderUse))) {
										boolean alreadyExists = false;
										for (int idx = 0; idx < costReportExtraInfoLines.size(); idx++) {
											CostReportExtraInfo creiOld = (CostReportExtraInfo) costReportExtraInfoLines.get(idx);
											// An entry already on the line for the same cost
											// center ID and week, for example from an earlier
											// point, is increased instead of duplicated.
											if (creiOld.getID() == firstCostCenter.getID() && creiOld.getYear() == yearWeek / 100
													&& creiOld.getWeek() == yearWeek % 100) {
												creiOld.setStandardQuantity(creiOld.getStandardQuantity() + (Long) rentQtyPerYearWeek.get(yearWeek));
												alreadyExists = true;
											}
										}
										if (!alreadyExists) {
											CostReportExtraInfo crei = new CostReportExtraInfo(firstCostCenter.getID());
											crei.setInvoiceLine(invLine);
											crei.setYear((int) (yearWeek / 100));
											crei.setWeek((int) (yearWeek % 100));
											crei.setStandardQuantity((Long) rentQtyPerYearWeek.get(yearWeek));
											i++;
											costReportExtraInfoLines.add(crei);
										}
									}
								}
								invLine.setAllCostReportExtraInfoLines(costReportExtraInfoLines);
							}
						}
					}
				}
				// After all points, the merged method-4 line takes its amount from the cost center
				// invoice lines, processed with two extra decimals and then rounded to the
				// currency's decimals; its billed quantity is the report total.
				if (isUnderuseMethodGarmentLinen && invoiceHeader.getCustomer().getSplitInvoices() != Customer.SPLIT_COSTCENTER && invLine != null) {
					ccil.processCostCenterInvoice(costCenterInvoiceLines, price, 0,
							invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, plpc.getFinishingMethod()
									.getPriceFactor(), 1);													
					invLine.setAmount(ABSNumberUtils.round(ccil.getTotalAmountCostCenterInvoiceLine(costCenterInvoiceLines), invoiceHeader
									.getCurrency().getInvoiceAmountDecimals()));
					invLine.setBilledQty(ccrp.getTotalQuantityCostCenterReport(costCenterReportLines));
				}
			}
	}
	
	/**
	 * Builds one underuse line for method 4 with direct invoicing, working out the shortfall week
	 * by week per distribution point. For each point, weekly base quantities become weekly minima,
	 * and quantities billed on this invoice and on earlier wash invoices are subtracted per week.
	 * Each week is then written into the line's cost center report and invoice lists. The line is
	 * created on the first week processed and reused for every later week and point; its amount
	 * and billed quantity come from those lists at the end.
	 */
	protected void createUNDERUSELinePerWeekUnderuse4(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, int fromIndex,
			int toIndex) throws ServerArchipelException {
		int invoiceInactiveCPLProducts = settingsAndModules.getInvoiceInactiveCPLProducts();
		
		custInvGen.writeDebugMessage(3, "Create UNDERUSE Line");

		double price = plpc.getCurrentPriceValue(2);
		double discount = plpc.getCurrentDiscountValue(2);
		
		// Fetched from the application context; these locals shadow the ccrp and ccil that
		// createUNDERUSELine uses.
		CostCenterReportProcess ccrp = Main.getBean(CostCenterReportProcess.class);
		CostCenterInvoiceLineProcess ccil = Main.getBean(CostCenterInvoiceLineProcess.class);
		ArrayList distributionPoints = null;
		
			if (plpc.getMinimumTurnAround() == 0) {
				custInvGen.writeDebugMessage(3, "UNDERUSE Line not created; Plpc.Min Turn Around = 0!");
				return;
			}
			
			// Unlike the monthly builder, points are always loaded here, with the header's cost
			// center as a single placeholder when none are active.
			distributionPoints = pdDistributionPoint.getAllActiveDistrbutionPointsForSelection(invoiceHeader.getCustomer().getID(), -1, -1, -1, -1, -1, -1, -1, -1);
			if (distributionPoints == null || distributionPoints.size() < 1) {
				distributionPoints = new ArrayList();
				DistributionPoint ds = new DistributionPoint();
				ds.setCostCenter(invoiceHeader.getCostCenter());
				distributionPoints.add(ds);
			}
			
			// Same shift of endUnderUse as in createUNDERUSELine, so only weeks up to a week's
			// last day are billed.
			if (ABSDateUtils.compareSQLDates(this.endUnderUse, ABSDateUtils.getDateLastDayOfWeek(invoiceHeader.getEndDate())) != 0) {
				this.endUnderUse = ABSDateUtils.getPrevDayBeforeDate(invoiceHeader.getEndDate(), ABSDateUtils.getLastDayOfWeek());
			}
			
			custInvGen.writeDebugMessage(3, "End date for UNDERUSE : " + endUnderUse);
			InvoiceLineProduct invLine = null;			
			List costCenterReportLines = new ArrayList();
			List costCenterInvoiceLines = new ArrayList();
			HashMap rentQtyPerYearWeek = null;
			// Collects base quantities across points for the extra info; putAll replaces an
			// earlier point's value for the same year-week rather than adding to it.
			Hashtable rentQtyPerYearWeekForILA = new Hashtable();

			for (Iterator distPointIt = distributionPoints.iterator(); distPointIt.hasNext();) {
				// Created fresh for each point, so billed quantities of one cost center never
				// reduce another's minima.
				Hashtable delQtysPerYearWeek = new Hashtable();
				DistributionPoint dp = (DistributionPoint) distPointIt.next();
				CostCenter firstCostCenter = dp.getCostCenter();
				if (plpc.getInventoryBillingType() == 1) {
					// The SQ lookup here is filtered by the cost center's ID.
					ArrayList sqItems = pdSQItemInCirculation.getAllRealQtyInCirculationPerPLPC(plpc, invoiceHeader.getStartDate(), endUnderUse, firstCostCenter.getID());
					if (sqItems == null || (ArrayList) sqItems.get(1) == null) {
						custInvGen.writeDebugMessage(3, "UNDERUSE Line not created; no SQ item in circulation found in period: " + invoiceHeader.getStartDate() + "," + endUnderUse
								+ " for CostCenterID " + firstCostCenter.getID()
						);
						continue;
					} else {
						sqItems = (ArrayList) sqItems.get(1);
						rentQtyPerYearWeek = new HashMap();
						// Sums beyond-lifetime and rented-per-piece quantities per year-week,
						// whatever order the items come in.
						for (Iterator it = sqItems.iterator(); it.hasNext();) {
							SQItemInCirculation sqItem = (SQItemInCirculation) it.next();
							long yearWeek = sqItem.getYearWeek();
							if (rentQtyPerYearWeek.containsKey(yearWeek)) {
								rentQtyPerYearWeek.put(yearWeek, (Long)rentQtyPerYearWeek.get(yearWeek) + sqItem.getBeyondLifeTimeCirc() + sqItem.getQtyRentedPerPiece());
							} else {
								rentQtyPerYearWeek.put(yearWeek, sqItem.getBeyondLifeTimeCirc() + sqItem.getQtyRentedPerPiece());
							}
						}
					}
				} else {
					ArrayList<StandardDeliveryLine> standardDeliveryLines = pdStandardDeliveryLine.getSDLToInvoice(plpc.getID(), invoiceHeader.getStartDate(),
							invoiceHeader.getEndDate(), false, invoiceInactiveCPLProducts);
					if (standardDeliveryLines == null || standardDeliveryLines.isEmpty()) {
						custInvGen.writeDebugMessage(3,"UNDERUSE Line not created; No CPL lines active");
						// Ends the whole method; the delivery line lookup takes no point argument,
						// so later points would find none either.
						return;
					} else {
						rentQtyPerYearWeek = pdRentalQuantityAdjustment.getRentAmountPerPLPCustomerPerYearWeek(invoiceHeader.getCustomer().getID(), 
								plpc.getProduct().getID(), plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID(), 
								invoiceHeader.getStartDate(), endUnderUse, dp.getID(), true, false, false, standardDeliveryLines, false);
						if (rentQtyPerYearWeek == null || rentQtyPerYearWeek.isEmpty()) {
							custInvGen.writeDebugMessage(3, "UNDERUSE Line not created; no rental quantities found in period: " + invoiceHeader.getStartDate() + "," + this.endUnderUse 
									+ (underUseMethod == 4 && invoiceHeader.getCustomer().getSplitInvoices() != Customer.SPLIT_COSTCENTER ? " for CostCenterID " + firstCostCenter.getID() :""));
							continue;
						}
					}					
				}
				// Copied before the minima overwrite the map, so the extra info later shows base
				// quantities, not minima.
				rentQtyPerYearWeekForILA.putAll(rentQtyPerYearWeek);
				// Calculate minimum quantity per week
				for (Iterator it = rentQtyPerYearWeek.keySet().iterator(); it.hasNext();) {
					Long yearWeek = (Long)it.next();

					// The weekly minimum is the base quantity times the turnaround percentage,
					// passed through roundUp; for example, 37 pieces at 80 give 29.6 first. The
					// value replaces the base quantity in the map.
					double minQty = 1.0 * (Long)rentQtyPerYearWeek.get(yearWeek) * plpc.getMinimumTurnAround();
					minQty = minQty / 100;
					long minQtyPerWeek = ABSNumberUtils.roundUp(minQty);
					
					custInvGen.writeDebugMessage(4, "Min Turn Around=" + plpc.getMinimumTurnAround() + " applied on rentQty="+ rentQtyPerYearWeek.get(yearWeek) + 
							" per yearWeek=" + yearWeek + " for CostCenterID=" + firstCostCenter.getID() + "; Min quantity=" + minQty);
					rentQtyPerYearWeek.put(yearWeek, minQtyPerWeek);
				}
				
				// Calculate quantity already billed on this invoice per year/week
				for (int i = fromIndex; i <= toIndex; i++) {
					InvoiceLine invoiceLine = invoiceHeader.getInvoiceLines().get(i);

					List costCenterReports = invoiceLine.getAllCostCenterReportLines();
					if (costCenterReports != null && !costCenterReports.isEmpty()) {
						for (Iterator it = costCenterReports.iterator(); it.hasNext();) {
							CostCenterReport costLine = (CostCenterReport) it.next();
							if (costLine.getCostCenter().getID() == firstCostCenter.getID()) {
								Date dateCostCenterReport = ABSDateUtils.getLastWeekDate(costLine.getYear(), costLine.getWeek());
								// Only weeks up to the end of the underuse period
								if (ABSDateUtils.compareSQLDates(this.endUnderUse, dateCostCenterReport) >= 0) {
									Long thisYearWeek = Long.valueOf(costLine.getYear() * 100 + costLine.getWeek());
									if (delQtysPerYearWeek.containsKey(thisYearWeek)) {
										delQtysPerYearWeek.put(thisYearWeek, (Long)delQtysPerYearWeek.get(thisYearWeek) + ABSNumberUtils.roundUp(costLine.getQuantity()));
									} else {
										delQtysPerYearWeek.put(thisYearWeek, ABSNumberUtils.roundUp(costLine.getQuantity()));
									}
								}
							}
						}
					}
				}
				// Add wash quantities already billed in the underuse period
				delQtysPerYearWeek = pdInvoiceHeader.getWashBilledQuantityPerYearWeek(invoiceHeader.getCustomer().getID(),
						plpc.getProduct().getID(), plpc.getSizeDefinition().getID(),
						plpc.getFinishingMethod().getID(),
						(plpc.getSizeDefinition().getID() != pdProductListPerCustomer.getSpecialSizeID()),
						this.startUnderUse, this.endUnderUse, firstCostCenter.getID(), delQtysPerYearWeek);
				
				// Underuse PER week qty = rentqty - delqty per week
				for (Iterator it = rentQtyPerYearWeek.keySet().iterator(); it.hasNext();) {
					// Each week's minimum now becomes its underuse quantity.
					Long yearWeek = (Long)it.next();
					
					// Only a positive billed quantity is subtracted; a week with none keeps its
					// full minimum as underuse.
					if (delQtysPerYearWeek.containsKey(yearWeek) && (Long)delQtysPerYearWeek.get(yearWeek) > 0) {
						rentQtyPerYearWeek.put(yearWeek, (Long)rentQtyPerYearWeek.get(yearWeek) - (Long)delQtysPerYearWeek.get(yearWeek));
					}
					
					double quantity = (Long)rentQtyPerYearWeek.get(yearWeek);
					// An overbilled week drops to zero instead of giving a credit, and a -999.0
					// price becomes 0.
					if (quantity < 0) {
						quantity = 0;
						if (price == -999.0) {
							price = 0;
						}
					}
					
					// Weeks after the first, and every week of later points, go into the existing
					// line's lists, each with its own rounded amount from the same formula as the
					// monthly builder.
					if (invLine != null) {
						costCenterReportLines = invLine.getAllCostCenterReportLines();
						costCenterInvoiceLines = invLine.getAllCostCenterInvoiceLines();
						int priceFactor = 1;
						if (plpc.getFinishingMethod() != null
								&& plpc.getFinishingMethod().getPriceFactor() > 0) {
							priceFactor = plpc.getFinishingMethod().getPriceFactor();
						}
						double notRoundAmount = 0;
						if (price != -999.0) {
							notRoundAmount = quantity * (price/priceFactor) * (100-discount) /100;
						}
						ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, firstCostCenter, (int) (yearWeek/100), (int) (yearWeek%100), quantity, ABSNumberUtils.round(notRoundAmount,invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
						ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, firstCostCenter, quantity, ABSNumberUtils.round(notRoundAmount,invoiceHeader.getCurrency().getInvoiceAmountDecimals()), invLine.getDeliveredQty(), false);
					} else {
						// Create UNDERUSE invoice line, but with first invoicing week since some underuse can occur already in prev. weeks
						invLine = createProductInvoiceLine(invoiceHeader, plpc.getProduct(),
								plpc.getSizeDefinition(), plpc.getFinishingMethod(),
								plpc.getCustomCode(), plpc.getCustomDescription(), plpc.getBillingMethod(), plpc.getSoilCountMethod(), price, 
								discount, quantity, 0, 0, 0, 
								plpc.getProcessBU_ID(), 0, "", plpc, 0, 0);
						// The first week's entries take their amount from the new line.
						costCenterReportLines = new ArrayList();
						costCenterInvoiceLines = new ArrayList();
						ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, firstCostCenter, (int) (yearWeek/100), (int) (yearWeek%100), quantity, invLine.getAmount());
						ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, firstCostCenter, quantity, invLine.getAmount(), invLine.getDeliveredQty(), false);
						invLine.setInvoiceLineSubType(6L);
						invLine.setAllCostCenterReportLines(costCenterReportLines);
						invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines);
					}
					
					custInvGen.writeDebugMessage(4, "Underuse qty="+ rentQtyPerYearWeek.get(yearWeek) +" per yearWeek=" + yearWeek + " for CostCenterID=" + firstCostCenter.getID());
				}

				// Extra Info for UNDERUSE invoice line
				if (invLine != null) {
					// Rebuilt after each point while a line exists. If the line already has an
					// extra info list, only entries matching this cost center and week are
					// increased. Without one, up to five of the newest weeks in the window are
					// added.
					ArrayList costReportExtraInfoLines = invLine.getAllCostReportExtraInfoLines();
					boolean existsAlreadyCostCenterExtraInfo = false;
					if (costReportExtraInfoLines == null) {
						costReportExtraInfoLines = new ArrayList();
					} else {
						existsAlreadyCostCenterExtraInfo = true;
					}
					// Window start is five weeks before endUnderUse or the invoice start,
					// whichever is later.
					Date startDateForILA = ABSDateUtils.compareSQLDates(invoiceHeader.getStartDate(), ABSDateUtils.getDatePlusWeeks(endUnderUse, -5)) < 0 ? ABSDateUtils.getDatePlusWeeks(endUnderUse, -5) : invoiceHeader.getStartDate();
					int i = 1;
					ArrayList rentQtyPerYearWeekKeySet = new ArrayList(rentQtyPerYearWeekForILA.keySet());
					Collections.sort(rentQtyPerYearWeekKeySet);
					Collections.reverse(rentQtyPerYearWeekKeySet);
					// i grows only when an entry is added, so when updating, the loop walks every
					// year-week key in the window.
					for (Iterator itRentQtyYearWeek = rentQtyPerYearWeekKeySet.iterator(); itRentQtyYearWeek.hasNext() && i < 6;) {
						Long yearWeek = (Long) itRentQtyYearWeek.next();
						if (Long.parseLong(ABSServerUtils.getYYWK(startDateForILA)) <= yearWeek
								&& yearWeek <= Long.parseLong(ABSServerUtils.getYYWK(endUnderUse))) {
							if (!existsAlreadyCostCenterExtraInfo) {
								// First add new
								CostReportExtraInfo crei = new CostReportExtraInfo(firstCostCenter.getID());
								crei.setInvoiceLine(invLine);
								crei.setYear((int) (yearWeek / 100));
								crei.setWeek((int) (yearWeek % 100));
								// Standard quantities come from the accumulated base quantities,
								// not from the weekly minima.
								crei.setStandardQuantity((Long) rentQtyPerYearWeekForILA.get(yearWeek));
								i++;
								costReportExtraInfoLines.add(crei);
							} else {
								// Update qty for already existing cost center extra info
								for (int idx = 0; idx < costReportExtraInfoLines.size(); idx++) {
									CostReportExtraInfo creiOld = (CostReportExtraInfo) costReportExtraInfoLines
											.get(idx);
									if (creiOld.getID() == firstCostCenter.getID()
											&& creiOld.getYear() == yearWeek / 100 && creiOld.getWeek() == yearWeek % 100) {
										creiOld.setStandardQuantity(creiOld
												.getStandardQuantity() + (Long) rentQtyPerYearWeekForILA.get(yearWeek));
									}
								}
							}
						}
					}
					invLine.setAllCostReportExtraInfoLines(costReportExtraInfoLines);
				}
			}
			
			// Set once after all points from the lists of the single line; the amount is used as
			// totalled by the invoice process.
			if (invLine != null) {
				invLine.setAmount(ccil.getTotalAmountCostCenterInvoiceLine(costCenterInvoiceLines));
				invLine.setBilledQty(ccrp.getTotalQuantityCostCenterReport(costCenterReportLines));
			}
	}

	/**
	 * Builds one underuse line for methods 2 and 5 from weekly rental quantities of the whole
	 * customer. Weekly rentals become minima. Quantities billed on this invoice, plus wash billed
	 * on earlier invoices for method 5, are subtracted per week. InvoiceLineUnderuseWeeklyHelper
	 * then turns the weekly figures into cost center report and invoice entries, from which the
	 * line's quantity and amount are derived.
	 */
	protected void createUNDERUSELinePerWeek(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, int fromIndex, int toIndex) throws ServerArchipelException {
		
    	CostCenterReportProcess ccrp = Main.getBean(CostCenterReportProcess.class);	
    	CostCenterInvoiceLineProcess ccil = Main.getBean(CostCenterInvoiceLineProcess.class);
		custInvGen.writeDebugMessage(3, "Create UNDERUSE Line ");

			if (plpc.getMinimumTurnAround() == 0) {
				custInvGen.writeDebugMessage(3, "UNDERUSE Line not created; Plpc.Min Turn Around = 0!");
				return;
			}
			custInvGen.writeDebugMessage(4, "Min Turn Around=" + plpc.getMinimumTurnAround());

		double price = plpc.getCurrentPriceValue(2);
		double discount = plpc.getCurrentDiscountValue(2);
		   
	    CostCenter firstCostCenter = null;
	    Date startDateUnderUse;
	    Date endDateUnderUse;	
	    // Method 5 covers whole weeks, from the first day of the start week to the end date
	    // getPrevDayBeforeDate gives, and bills to the header's cost center. Method 2 runs from
	    // the invoice start to the last day of the end date's week and takes its cost center from
	    // the first scanned line.
	    if (underUseMethod == 5) {
	    	startDateUnderUse = ABSDateUtils.getDateFirstDayOfWeek(invoiceHeader.getStartDate());
	    	endDateUnderUse = ABSDateUtils.getPrevDayBeforeDate(invoiceHeader.getEndDate(), ABSDateUtils.getLastDayOfWeek());
	    	firstCostCenter = invoiceHeader.getCostCenter();
	    } else {
	    	startDateUnderUse = invoiceHeader.getStartDate();
	    	endDateUnderUse = ABSDateUtils.getDateLastDayOfWeek(invoiceHeader.getEndDate());
	    }
		
		// 1) Get rental qty
	    custInvGen.writeDebugMessage(4, "Determine rental quantities in period: " + startDateUnderUse + "," + endDateUnderUse);
		// -1 sits where the other rental call takes a distribution point ID, so no single point is
		// selected.
		Map<Long, Long> rentQtyPerYearWeek = pdRentalQuantityAdjustment.getRentAmountPerPLPCustomerPerYearWeek(
				invoiceHeader.getCustomer().getID(), plpc.getProduct().getID(), plpc.getSizeDefinition().getID(),
				plpc.getFinishingMethod().getID(), startDateUnderUse, endDateUnderUse, -1, false);
		
		// Without rental quantities only a debug message is written and no line is created.
		if (rentQtyPerYearWeek == null || rentQtyPerYearWeek.isEmpty()) {
			custInvGen.writeDebugMessage(3,	"UNDERUSE Line not created; no rental quantities found in period: "
					+ startDateUnderUse + "," + endDateUnderUse);
		} else {
			Map<Long, Long> minQtysPerYearWeek = new HashMap();
			Map<Long, Long> delQtysPerYearWeek = new HashMap();
			// sumAllMinQtys totals the weekly minima. lastYearWeek tracks the highest year-week
			// seen in rentals or billed entries and is passed to the helper.
			long sumAllMinQtys = 0;
			long lastYearWeek = 0;
			// 1a) Calculate minimum quantity per week 
			for (Iterator<Long> it = rentQtyPerYearWeek.keySet().iterator(); it.hasNext();) {
				Long yearWeek = it.next();
				// Example: 50 rented at turnaround 60 give 30.0 before roundUp; the minimum is
				// written to both the rental and the minima maps.
				double qty = 1.0 * rentQtyPerYearWeek.get(yearWeek) * plpc.getMinimumTurnAround();
				qty = qty / 100;
				long minQtyPerWeek = ABSNumberUtils.roundUp(qty);
				rentQtyPerYearWeek.put(yearWeek, minQtyPerWeek);
				minQtysPerYearWeek.put(yearWeek, minQtyPerWeek);
				sumAllMinQtys = sumAllMinQtys + minQtyPerWeek;
				if (lastYearWeek < yearWeek) {
					lastYearWeek = yearWeek;
				}
			}
			
			long qtyDelivered = 0;
			StringBuilder sbDelQtysPerWeek = new StringBuilder("DeliveredQtys/yearweek: "); 
			// 2) Get delivered qty and calculate underuse qty = rental qty - delivered qty
			for (int i = fromIndex; i <= toIndex; i++) {
				InvoiceLine invoiceLine = invoiceHeader.getInvoiceLines().get(i);
				// qtyDelivered sums each line's billed quantity, while the per-week subtraction
				// below uses report entry quantities passed through roundUp, so the two totals can
				// differ.
				qtyDelivered += invoiceLine.getBilledQty();
				if (firstCostCenter == null) {
					firstCostCenter = ((CostCenterReport)invoiceLine.getAllCostCenterReportLines().get(0)).getCostCenter();
				}
				for (Iterator<CostCenterReport> itCC = invoiceLine.getAllCostCenterReportLines().iterator(); itCC.hasNext();) {
					CostCenterReport costCenterReport = itCC.next();
					Long yearWeek = Long.valueOf(costCenterReport.getYear()*100+costCenterReport.getWeek());
					sbDelQtysPerWeek.append(costCenterReport.getQuantity() + "/"+ yearWeek + "; ");
					
					if (rentQtyPerYearWeek.containsKey(yearWeek)) {
						rentQtyPerYearWeek.put(yearWeek, rentQtyPerYearWeek.get(yearWeek) - ABSNumberUtils.roundUp(costCenterReport.getQuantity()));
					} else {
						// Week without rental quantity: keep the delivered quantity as a negative value
						rentQtyPerYearWeek.put(yearWeek, -1 * ABSNumberUtils.roundUp(costCenterReport.getQuantity()));
					}
					
					if (delQtysPerYearWeek.containsKey(yearWeek)) {
						delQtysPerYearWeek.put(yearWeek, delQtysPerYearWeek.get(yearWeek) + ABSNumberUtils.roundUp(costCenterReport.getQuantity()));
					} else {
						delQtysPerYearWeek.put(yearWeek, ABSNumberUtils.roundUp(costCenterReport.getQuantity()));
					}
					
					if (lastYearWeek < yearWeek) {
						lastYearWeek = yearWeek;
					}
				}
			}
			if (firstCostCenter == null) {
				firstCostCenter = invoiceHeader.getCostCenter();
			}
			// Also subtract wash quantities billed on previous invoices
			if (underUseMethod == 5) {
				// Method 5 only: wash billed on earlier invoices in the period reduces the weeks
				// already in the rental map, including weeks added as negatives, and is also added
				// to the delivered map. Weeks that are not keys of the rental map are ignored.
				boolean isExactSizeMatchPLPC = (plpc.getSizeDefinition().getID() != pdProductListPerCustomer.getSpecialSizeID());
				Hashtable<Long, Long> delQtysPerYearWeekPrevInvoice = pdInvoiceHeader.getWashBilledQuantityPerYearWeek(
						invoiceHeader.getCustomer().getID(), plpc.getProduct().getID(),
						plpc.getSizeDefinition().getID(),
						plpc.getFinishingMethod().getID(),
						isExactSizeMatchPLPC,
						startDateUnderUse, endDateUnderUse);
				
				for (Iterator<Long> itRentQty = rentQtyPerYearWeek.keySet().iterator(); itRentQty.hasNext();) {
					Long yearWeek = itRentQty.next(); 
					if (delQtysPerYearWeekPrevInvoice.containsKey(yearWeek) && delQtysPerYearWeekPrevInvoice.get(yearWeek) > 0) {
						rentQtyPerYearWeek.put(yearWeek, rentQtyPerYearWeek.get(yearWeek) - delQtysPerYearWeekPrevInvoice.get(yearWeek));

						if (delQtysPerYearWeek.containsKey(yearWeek)) {
							delQtysPerYearWeek.put(yearWeek, delQtysPerYearWeek.get(yearWeek) + delQtysPerYearWeekPrevInvoice.get(yearWeek));
						} else {
							delQtysPerYearWeek.put(yearWeek, delQtysPerYearWeekPrevInvoice.get(yearWeek));
						}
					}
				}
			}
			
			List<CostCenterReport> costCenterReportLines = new ArrayList<CostCenterReport>();
			List<CostCenterInvoiceLine> costCenterInvoiceLines = new ArrayList<CostCenterInvoiceLine>();
			custInvGen.writeDebugMessage(4, sbDelQtysPerWeek.toString());

			// Method 2 stops when the total minimum does not exceed what this invoice bills; for
			// example, minima summing to 30 with 34 billed give -4, so no line. Method 5 goes on
			// in that case.
			if (underUseMethod == 2) {
				custInvGen.writeDebugMessage(3,	"Sum of all min qtys per weeks=" + sumAllMinQtys + ";Bill qty on this invoice=" + qtyDelivered + "==> Underuse qty=" + (sumAllMinQtys - qtyDelivered));
				if ((sumAllMinQtys - qtyDelivered) <= 0) {
					custInvGen.writeDebugMessage(3,	"UNDERUSE Line not created; Underuse qty < 0 (" + (sumAllMinQtys - qtyDelivered) + ")!");
					return;
				}
			}
			// For method 5 this total leaves out earlier invoices' wash, which reaches the helper
			// only through the per-week maps.
			long underuseTotalAmt = sumAllMinQtys - qtyDelivered;
			InvoiceLineUnderuseWeeklyHelper invLineUnderuseHelper = Main.getBean(InvoiceLineUnderuseWeeklyHelper.class);
			invLineUnderuseHelper.calculateUnderuseWeekly(price, discount, rentQtyPerYearWeek, minQtysPerYearWeek, delQtysPerYearWeek, underuseTotalAmt, lastYearWeek, firstCostCenter, costCenterReportLines, costCenterInvoiceLines, underUseMethod);
			
			// The line quantity is the total of the helper's report entries. The amount is
			// computed from the invoice entries only for a real price; otherwise 0 is passed.
			double quantity = ccrp.processCostCenterReport(costCenterReportLines, price, 0, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, plpc.getFinishingMethod().getPriceFactor());
			double notRoundedAmount = 0;
			if (price != -999.0) {
				notRoundedAmount = ccil.processCostCenterInvoice(costCenterInvoiceLines, price, 0,
						invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, plpc.getFinishingMethod()
								.getPriceFactor(), 1);
			}
			InvoiceLineProduct invLine = createProductInvoiceLine(invoiceHeader, plpc.getProduct(),
					plpc.getSizeDefinition(), plpc.getFinishingMethod(),
					plpc.getCustomCode(), plpc.getCustomDescription(), plpc.getBillingMethod(), plpc.getSoilCountMethod(), price, 
					discount, quantity, 0, 0, notRoundedAmount, 
					plpc.getProcessBU_ID(), 0, "", plpc, 0, 0);
			invLine.setInvoiceLineSubType(6L);
			invLine.setMinQuantity(sumAllMinQtys); // sum of the minimum quantities of all weeks
			invLine.setAllCostCenterReportLines(costCenterReportLines);
			invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines);
			// The maps are emptied only after the line holds its own cost center lists.
			rentQtyPerYearWeek.clear();
			minQtysPerYearWeek.clear();
			delQtysPerYearWeek.clear();
		}
	}


	/**
	 * Decides whether a method-1 invoice closes its month, with a null header counting as a month
	 * end. From the first day of the end date's week it checks three consecutive weeks for a
	 * change of month. If there is one, the month's last day must fall in the invoice's end week
	 * with a day-of-week value of at least 3, or in the following week with a value below 3.
	 */
	protected boolean shouldBillUnderUse(InvoiceHeader invoiceHeader) {

		if (invoiceHeader == null) {
			return true;
		}
		// this forces that if the first week of another month is half invoiced
		// (3
		// or more invoiceable days) the underuse method will put the month-end
		Date endDate = ABSDateUtils.getDateFirstDayOfWeek(invoiceHeader.getEndDate());
		int month1 = ABSDateUtils.getMonthNumber(endDate);
		int month2 = ABSDateUtils.getMonthNumber(ABSDateUtils.getDatePlusDays(endDate, 7));
		int month3 = ABSDateUtils.getMonthNumber(ABSDateUtils.getDatePlusDays(endDate, 2 * 7));
		// Example: if the last day of the month lies in the end week with day value 4, the result
		// is true; in the next week with value 2 it is also true; in the next week with value 5 it
		// is false.
		if (month1 != month2 || month2 != month3) { // If one of the 3 weeks are different months => apply underuse
			Date lastDayOfMonth = ABSDateUtils.getDateLastDayOfMonth(endDate);
			int week1 = ABSDateUtils.getWeekNumber(lastDayOfMonth);
			int week2 = ABSDateUtils.getWeekNumber(invoiceHeader.getEndDate());
			if (week1 == week2) { // Same week overlaps 2 months => apply underuse if the month ends on day 3 or later
				if (ABSDateUtils.getABSDayOfWeek(lastDayOfMonth) >= 3) {
					return true;
				}
			} else if (week1 == week2 + 1) { // Month ends in the next week
				if (ABSDateUtils.getABSDayOfWeek(lastDayOfMonth) < 3) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	protected String getInvoiceLineGeneratorName() {
		return InvoiceLineGenerator.UNDERUSE.getName();
	}

	/**
	 * The body is empty: this generator adds nothing on the direct path, and its lines come from
	 * doGeneratePeriodicalLines.
	 */
	@Override
	protected void doGenerateDirectLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader)
			throws ServerArchipelException {
	}
}
