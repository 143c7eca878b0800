/*
 * Builds rent invoice lines for one customer product-list entry, from wearer inventory snapshot
 * rows and, for some invoice frequencies, from single wearer inventory movements. The public entry
 * method chooses which preloaded collection of the customer invoice generator to read. It filters
 * that collection to the entry's product, size and finishing method, groups the rows by size,
 * changes per week and max inventory, and prices each group into one line with cost-center
 * breakdowns. For frequencies 112 and 115, and those passing the monthly-price check, it then adds
 * a line for each qualifying movement. Last, it writes the customer's positive and negative rent
 * calculation methods back to the movements it used.
 */
package obvatia.bl.invgen.line.rent.rentbm1cpwmax;

import obvatia.bl.DescriptionObject;
import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.rentbm1cpwmax.InvoiceLineRent;
import obvatia.bl.customer.rentbm1cpwmax.RentBm1SizeChWeekMaxDTO;
import obvatia.bl.customer.rentbm1cpwmax.SQWearerInventoryForInvoiceDTO;
import obvatia.bl.customer.rentbm1cpwmax.WearerInventoryMovementInfo;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventoryMovement;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.garment.IPDWearerInventoryMovement;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes the Spring container create a new instance for each request for this bean.
 */
@Service
@Scope("prototype")
public class InvoiceLineRentSQWearerInventory extends AbstractInvoiceLineGenerator {

	/**
	 * Used only to store the bill type of the movements that fed movement lines.
	 */
	private IPDWearerInventoryMovement pdWearerInventoryMovement;

	protected InvoiceLineRentSQWearerInventory() {
		super(1, 0);
	}

	/**
	 * Needs a header with a non-null invoice frequency and customer, because the frequency and the
	 * customer's garment charges are read without null checks.
	 */
	public void createRENTInvoiceLinesFromSQWearerInventory(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, List<PriceListPerCustomer> priceListPerCustomerList) throws ServerArchipelException {
		// Stays empty on the snapshot-only path. The movement step below runs only for frequencies
		// that force the other branch, so it never sees this default.
		List<WearerInventoryMovementInfo> wearerInventoryMovementList = new ArrayList<>();
		SQWearerInventoryRentInvoiceLinesParamDTO parameterObject  = new SQWearerInventoryRentInvoiceLinesParamDTO();
		parameterObject.setInvoiceHeader(invoiceHeader);
		parameterObject.setPlpc(plpc);
		parameterObject.setPriceListPerCustomerList(priceListPerCustomerList);
		// Snapshot-only path: no next period start date and a frequency that is not movement
		// based. It reads every snapshot row. Otherwise only the last snapshot rows are read, and
		// the movements are filtered as well.
		if (invoiceHeader.getNextPeriodStartDate() == null
				&& invoiceHeader.getInvoiceFrequency().getID() != 112L
				&& invoiceHeader.getInvoiceFrequency().getID() != 115L
				&& !isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID())) {

			parameterObject.setSqWearerInventoryList(getSqWearerInvForPLPC(plpc, invoiceHeader.getEndDate(),
					(List<SQWearerInventoryForInvoiceDTO>) custInvGen.getInitialCollection(CustomerCollection.SQWEARERINVENTORY_ALL)));

		} else {

			// Movements are filtered here whenever a next period start date exists, but lines are
			// built from them only when the frequency test below passes.
			wearerInventoryMovementList = getWearerInventoryMovementsForPLPC(plpc, invoiceHeader.getEndDate(),
					(List<WearerInventoryMovementInfo>) custInvGen.getInitialCollection(CustomerCollection.WEARERINVENTORIES_WITH_MOVEMENTS));
			List<SQWearerInventoryForInvoiceDTO> sqList = getSqWearerInvForPLPC(plpc, invoiceHeader.getEndDate(),
					(List<SQWearerInventoryForInvoiceDTO>) custInvGen.getInitialCollection(CustomerCollection.SQWEARERINVENTORY_LAST));
			parameterObject.setSqWearerInventoryList(sqList);
		}
			
		// Snapshot lines are always built before any movement lines.
		createRENTInvoiceLines(parameterObject);
		if (invoiceHeader.getInvoiceFrequency().getID() == 112L
				|| invoiceHeader.getInvoiceFrequency().getID() == 115L
				|| isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID())) {
			createRENTLinesForMovements(invoiceHeader, priceListPerCustomerList, plpc, wearerInventoryMovementList);
			// update WearerInventoryMovement.BillType
			List<Long> wearerInventoryMovementIDList = wearerInventoryMovementList.stream().map(wim -> wim.getID())
					.collect(Collectors.toList());
			// Skips the database update when no movement matched this entry. Both calculation
			// methods are passed whatever the sign of each movement.
			if (!wearerInventoryMovementIDList.isEmpty()) {
				pdWearerInventoryMovement.updateWearerInventoryMovementBillType(wearerInventoryMovementIDList,
						invoiceHeader.getCustomer().getCustomerGarmentCharges().getRentCalcMethodPositiveMove(),
						invoiceHeader.getCustomer().getCustomerGarmentCharges().getRentCalcMethodNegativeMove());
			}
		}
	}

	/**
	 * Rows fall into the same group only when the key type treats equal size, changes per week and
	 * max inventory as equal. The map is hash based, so the order of the lines follows no fixed
	 * sort.
	 */
	private Map<RentBm1SizeChWeekMaxDTO, List<SQWearerInventoryForInvoiceDTO>> getSqWearerInvGroupedBySizeChWeekAndMaxInv(List<SQWearerInventoryForInvoiceDTO> sqWearerInventoryList) throws ServerArchipelException {
		return sqWearerInventoryList.stream().collect(Collectors.groupingBy(sqWi ->
				new RentBm1SizeChWeekMaxDTO(sqWi.getSizeDefinitionID(),sqWi.getChangesPerWeek(), sqWi.getMaxInventory())));
	}
	
	/**
	 * An empty input writes a level 3 debug message and returns an immutable empty list.
	 */
	private List<SQWearerInventoryForInvoiceDTO> getSqWearerInvForPLPC(ProductListPerCustomer plpc,Date date, List<SQWearerInventoryForInvoiceDTO> sqWearerInventoryList ) throws ServerArchipelException {
		if ( sqWearerInventoryList.isEmpty() ) {
			custInvGen.writeDebugMessage(3, res.getString("msgNoSqWearerInventories"));
			return Collections.emptyList();
		}
		List<SQWearerInventoryForInvoiceDTO> processedSqWearerInventoryList;
		// A size code of "*" is a catch-all entry. It matches any size of the product that is not
		// covered by another active rent entry for the same customer and product on the date.
		if ("*".equals(plpc.getSizeDefinition().getCode()) ) {
			List<Long> existingSizeInPLPC = pdProductListPerCustomer.getAllSizesFromActivePlpcBM1RentForCustomerProduct(plpc.getCustomerID(),plpc.getProduct().getID(), date);
			// Rows with a max inventory of zero or less are dropped. This keeps the divisor of the
			// per-group price scaling positive.
			processedSqWearerInventoryList = sqWearerInventoryList.stream().filter(sqWi -> sqWi.getProductID() == plpc.getProduct().getID()
					&& !existingSizeInPLPC.contains(sqWi.getSizeDefinitionID())  
					&& sqWi.getFinishingMethodID() == plpc.getFinishingMethod().getID()
					&& sqWi.getMaxInventory() > 0) .collect(Collectors.toList());
		}
		else {
			processedSqWearerInventoryList = sqWearerInventoryList.stream().filter(sqWi -> sqWi.getProductID() == plpc.getProduct().getID()
					&& sqWi.getSizeDefinitionID() == plpc.getSizeDefinition().getID() 
					&& sqWi.getFinishingMethodID() == plpc.getFinishingMethod().getID()
					&& sqWi.getMaxInventory() > 0).collect(Collectors.toList());
		}
		return processedSqWearerInventoryList;
	}
	
	/**
	 * Same matching as the snapshot filter, but it writes no debug message and does not require a
	 * positive max inventory, because removal movements can carry zero.
	 */
	private List<WearerInventoryMovementInfo> getWearerInventoryMovementsForPLPC(ProductListPerCustomer plpc,Date date,
			List<WearerInventoryMovementInfo> wearerInventoryMovementList ) throws ServerArchipelException {
		if ( wearerInventoryMovementList.isEmpty() ) {
			return Collections.emptyList();
		}
		
		List<WearerInventoryMovementInfo> processedWearerInventoryMovementList;
		if ("*".equals(plpc.getSizeDefinition().getCode()) ) {
			List<Long> existingSizeInPLPC = pdProductListPerCustomer.getAllSizesFromActivePlpcBM1RentForCustomerProduct(plpc.getCustomerID(),plpc.getProduct().getID(), date);
			processedWearerInventoryMovementList = wearerInventoryMovementList.stream().filter(wiM -> wiM.getProductID() == plpc.getProduct().getID()
					&& !existingSizeInPLPC.contains(wiM.getSizeDefinitionID()) 
					&& wiM.getFinishingMethodID() == plpc.getFinishingMethod().getID()) .collect(Collectors.toList());	
		}
		else {
			processedWearerInventoryMovementList = wearerInventoryMovementList.stream().filter(wiM -> wiM.getProductID() == plpc.getProduct().getID()
					&& wiM.getSizeDefinitionID() == plpc.getSizeDefinition().getID() 
					&& wiM.getFinishingMethodID() == plpc.getFinishingMethod().getID()).collect(Collectors.toList());
		}
		return processedWearerInventoryMovementList;
	}

	/**
	 * Each row adds its summed max inventory when the entry's mode is 2, and its summed
	 * circulating inventory otherwise, keyed by cost center, year and week.
	 */
	private List<CostCenterReport> buildCostReportInfo(ProductListPerCustomer plpc, List<SQWearerInventoryForInvoiceDTO> sqWearerInventoryList) {
		List<CostCenterReport> costCenterReportLines = new ArrayList<>();
		for (SQWearerInventoryForInvoiceDTO sqWi : sqWearerInventoryList ) {
			ccrp.insertOrUpdateCostCenterReport(costCenterReportLines,
								new CostCenter(sqWi.getCostCenterID()),sqWi.getYear(),sqWi.getWeek(), (plpc.getBM1RentCPWMax() == 2 ? sqWi.getSumMaxInventory() : sqWi.getSumCirculatingInventory()));	
		}
		return costCenterReportLines;
	}
	
	/**
	 * Same quantity choice as the report builder, keyed by cost center only.
	 */
	private List<CostCenterInvoiceLine> buildCostCenterInvoiceLines(ProductListPerCustomer plpc, List<SQWearerInventoryForInvoiceDTO> sqWearerInventoryList) {
		List<CostCenterInvoiceLine> costCenterInvoiceLines = new ArrayList<>();
		for (SQWearerInventoryForInvoiceDTO sqWi : sqWearerInventoryList ) {
			ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines,
								new CostCenter(sqWi.getCostCenterID()), (plpc.getBM1RentCPWMax() == 2 ? sqWi.getSumMaxInventory() : sqWi.getSumCirculatingInventory()));	
		}
		return costCenterInvoiceLines;
	}
	
	/**
	 * Rent: creates invoice lines from SQ wearer inventory grouped by size, changes per week and max inventory
	 * */
	public void createRENTInvoiceLines(SQWearerInventoryRentInvoiceLinesParamDTO parameterObject) throws ServerArchipelException {
		InvoiceHeader invoiceHeader 	= parameterObject.getInvoiceHeader();
		ProductListPerCustomer plpc 	= parameterObject.getPlpc();
		// With net prices on the invoice, the discount is built into the unit price below, so the
		// separate discount becomes zero to avoid applying it twice.
		double discount = settingsAndModules.isNETPRICEONINVOICE() ? 0 : plpc.getCurrentDiscountValue(2);
		Map<RentBm1SizeChWeekMaxDTO, List<SQWearerInventoryForInvoiceDTO>> sqWearerInventoryBySizeChWeekAndMaxInv = getSqWearerInvGroupedBySizeChWeekAndMaxInv(parameterObject.getSqWearerInventoryList());

		for ( Map.Entry<RentBm1SizeChWeekMaxDTO, List<SQWearerInventoryForInvoiceDTO>> sqWearerInventoryBySizeChWeekAndMaxInvEntry : sqWearerInventoryBySizeChWeekAndMaxInv.entrySet() ) {
			RentBm1SizeChWeekMaxDTO sizeChangePerWeekAndMax = sqWearerInventoryBySizeChWeekAndMaxInvEntry.getKey();
			List<SQWearerInventoryForInvoiceDTO> processedSqWearerInventoryBySizeChWeekAndMax = sqWearerInventoryBySizeChWeekAndMaxInvEntry.getValue();

			// Each group gets its price from the active customer price lists for its size, changes
			// per week and max inventory, as of the invoice end date.
			PriceAndCoefficientDTO priceAndCoefficient = pricePerChangesPerWeekAndMaxInventoryPDHelper.getActivePriceForChangesPerWeekAndMaxInventory(plpc.getID(), parameterObject.getPriceListPerCustomerList(),PriceRetrivalForMaxInventoryAndChangesPerWeekDTO.getPriceRetrievalDtoForInvoice(invoiceHeader.getEndDate(),plpc,sizeChangePerWeekAndMax));
			
			// -999.0 marks a missing price. It is checked before the net-price conversion and the
			// scaling.
			double price = priceAndCoefficient != null ? priceAndCoefficient.getPrice() : -999.0;
			if (price != -999.0 && settingsAndModules.isNETPRICEONINVOICE() )
				price = getNETPrice(price, plpc.getCurrentDiscountValue(2),invoiceHeader.getCustomer().getCurrency().getDecimals());


			double coef = getCoefficient( invoiceHeader,priceAndCoefficient);
			// The coefficient multiplies the unit price only when the calculation setting is 0.
			// With other settings it reaches the totals through getCoefficientBasedOnSS instead.
			double calculatedPriceByCoeff = price * (settingsAndModules.getCoefficientCalculationSS() == 0 ? coef : 1);
			// The quantity column shows max inventory in mode 2 and changes per week in other
			// modes.
			int inventoryQty	= plpc.getBM1RentCPWMax() == 2 ? sizeChangePerWeekAndMax.getMaxInventory() : sizeChangePerWeekAndMax.getChangesPerWeek();
			// Scales the price by changes per week over max inventory. For example, price 12 with
			// 3 changes and a max of 6 gives 12 × 3 / 6 = 6.
			double calculatedPriceByCoeffAndChWeekAndMaxInv = ((calculatedPriceByCoeff != -999.0) ? calculatedPriceByCoeff * sizeChangePerWeekAndMax.getChangesPerWeek()/sizeChangePerWeekAndMax.getMaxInventory(): calculatedPriceByCoeff);
				
			List<CostCenterReport> costCenterReportLines 		= buildCostReportInfo(plpc,processedSqWearerInventoryBySizeChWeekAndMax);
			List<CostCenterInvoiceLine> costCenterInvoiceLines 	= buildCostCenterInvoiceLines(plpc,processedSqWearerInventoryBySizeChWeekAndMax);
			
			int decimals = invoiceHeader.getCurrency().getInvoiceAmountDecimals();
			// The billed quantity comes from the report lines and the amount from the invoice
			// lines. Both use the same scaled price, discount, decimals, finishing price factor
			// and coefficient.
			double billedQuantity = ccrp.processCostCenterReport(costCenterReportLines,
						calculatedPriceByCoeffAndChWeekAndMaxInv, discount, decimals, true, 
						plpc.getFinishingMethod().getPriceFactor(), invoiceLineRentUtilityBean.getCoefficientBasedOnSS(custInvGen, coef));			

			double amount = ccil.processCostCenterInvoice(costCenterInvoiceLines,
					calculatedPriceByCoeffAndChWeekAndMaxInv,  discount, decimals, 
					plpc.getFinishingMethod().getPriceFactor(), invoiceLineRentUtilityBean.getCoefficientBasedOnSS(custInvGen, coef));
			
			// Size data is read from the first row. Every row in the group shares its size ID
			// through the grouping key.
			SizeDefinition sizeDefinition = buildSizeDefinitionForInvoiceLine(processedSqWearerInventoryBySizeChWeekAndMax.get(0).getSizeDefinitionID(),processedSqWearerInventoryBySizeChWeekAndMax.get(0).getSizeCode(),
					            processedSqWearerInventoryBySizeChWeekAndMax.get(0).getSizeDescription());
			// The unit price stored on the line is the coefficient-adjusted price before the
			// changes-per-week and max scaling.
			InvoiceLineProduct invLine = createProductInvoiceLine(invoiceHeader, plpc.getProduct(), sizeDefinition,plpc.getFinishingMethod(),
					plpc.getCustomCode(), plpc.getCustomDescription(),
					plpc.getBillingMethod(),plpc.getSoilCountMethod(),
					calculatedPriceByCoeff, discount, billedQuantity,0, inventoryQty, amount, plpc.getProcessBU_ID() , 0, "",plpc,0,0);
	
			
			// The cast drops any fraction, so 7.6 becomes 7.
			invLine.setInvoiceQtyColumn((long)billedQuantity);
			invLine.setInvoiceLineSubType(parameterObject.getInvoiceLineSubType());
			invLine.setInvoiceLineRent(InvoiceLineRent.getInvoiceLineRentBySqWearer(sizeChangePerWeekAndMax,
							processedSqWearerInventoryBySizeChWeekAndMax));
			invLine.setAllCostCenterReportLines(costCenterReportLines);
			invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines);
			

			// The contract coefficient is stored on the line only for frequency 112.
			if (invoiceHeader.getInvoiceFrequency().getID() == 112L)
				invLine.setContractCoefficient(coef);
		}	
	}
	
	/**
	 * Builds a standalone size object holding the ID, the code and one description under key 'X',
	 * for display on the line.
	 */
	private SizeDefinition buildSizeDefinitionForInvoiceLine(long sizeDefinitionID,String sizeDefinitionCode, String sizeDefinitionDesc) {
		 SizeDefinition sz = new SizeDefinition(sizeDefinitionID);
		 sz.setCode(sizeDefinitionCode);
		 sz.addDescription(new DescriptionObject('X',null,sizeDefinitionDesc));
		return sz;
	}


	/**
	 * Returns 1 when no price was found. Otherwise the checks run in order: the monthly-price
	 * check, then 112, then 115. If a frequency passes several checks, the first one wins.
	 */
	private double getCoefficient(InvoiceHeader invoiceHeader,	PriceAndCoefficientDTO customerRentPriceCoefficient) {
		if (customerRentPriceCoefficient == null)
			return 1;
		if (isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID()))
			return invoiceHeader.getInvoiceFrequency().getNoOfWeekOrMonthInInvoicePeriod();
		// The coefficient from the price row is used when it is positive. Otherwise the customer's
		// contract coefficient is used.
		if (invoiceHeader.getInvoiceFrequency().getID() == 112L)
			return customerRentPriceCoefficient.getCoefficient() > 0 ? customerRentPriceCoefficient.getCoefficient()
					: invoiceHeader.getCustomer().getContractCoefficient();
			
		if (invoiceHeader.getInvoiceFrequency().getID() == 115L)
			return 4.33;
		return 1;
	}
	

	
	/**
	 *Rent: Use SQWearer history to generate invoice lines for movements: create invoice movements, replacements, additions, removals
	 */
	public void createRENTLinesForMovements(InvoiceHeader invoiceHeader,List<PriceListPerCustomer> priceListPerCustomerList,
			ProductListPerCustomer plpc, List<WearerInventoryMovementInfo> wearerInventoryMovementList) throws ServerArchipelException {
				
		// Each wearer employment's history for each size is processed on its own.
		Map<SizeWearerEmploymentDTO, List<WearerInventoryMovementInfo>> mapWIWearerEmplymentGroup =
				wearerInventoryMovementList.stream().collect(
						Collectors.groupingBy(wiMovementInfo -> new SizeWearerEmploymentDTO(wiMovementInfo.getSizeDefinitionID(),
								wiMovementInfo.getWearerEmploymentID())));
		
		for ( Map.Entry<SizeWearerEmploymentDTO, List<WearerInventoryMovementInfo>> wearerEmploymentEntry : mapWIWearerEmplymentGroup.entrySet()) {
				
			List<WearerInventoryMovementInfo> movementsWearerInventorytList = wearerEmploymentEntry.getValue();
			// Sorts oldest first, in place. The reversed copy lets the replacement lookup find the
			// newest earlier movement with findFirst.
			movementsWearerInventorytList.sort(Comparator.comparing(WearerInventoryMovement::getMovementDate));
			List<WearerInventoryMovementInfo> movementsWearerInventorytListReversed = new ArrayList<>(movementsWearerInventorytList);
			Collections.reverse(movementsWearerInventorytListReversed);
			
			// A zero previous circulating inventory on the earliest movement means the inventory
			// was added within the period. That flag later suppresses negative lines when the
			// positive-move method is 3.
			boolean isWearerInventoryAddedDuringMonth = movementsWearerInventorytList.get(0).getPrevCircInventory() == 0;
			for (WearerInventoryMovementInfo wiMovementInfo : movementsWearerInventorytList) {
				WearerInventoryMovementInfo processedWearerInventoryMovement = getMovementInfoWhenWearerInventoryReplaced(wiMovementInfo, movementsWearerInventorytListReversed);
				createRentInvoiceLineForMovement(invoiceHeader, priceListPerCustomerList, plpc, processedWearerInventoryMovement, isWearerInventoryAddedDuringMonth);
			}
				
		}
		
		
	}

	/**
	 * For a replacement movement, it returns a copy. The copy takes its previous changes per week
	 * and max inventory from the latest strictly earlier movement with a positive previous max.
	 * The original is left unchanged, so later lookups in the shared list see the stored values.
	 * If no such movement exists, the copy is returned as it is.
	 */
	private WearerInventoryMovementInfo getMovementInfoWhenWearerInventoryReplaced(WearerInventoryMovementInfo wiMovementInfo,
			List<WearerInventoryMovementInfo> movementsWearerInventorytListReversed) {
		
		if ( isWearerInventoryReplaceMovement(wiMovementInfo)) {
			WearerInventoryMovementInfo wiMovementInfoCopy = (WearerInventoryMovementInfo) wiMovementInfo.makeCopy();
			Date date = wiMovementInfoCopy.getMovementDate();
			
			WearerInventoryMovementInfo wiMovementPrevious = movementsWearerInventorytListReversed.stream().filter(wim -> wim.getPrevMaxInventory() > 0 
					&& ABSDateUtils.compareSQLDates(wim.getMovementDate(), date) < 0).findFirst().orElse(null);
			if (wiMovementPrevious != null) {
				wiMovementInfoCopy.setPrevChangesPerWeek(wiMovementPrevious.getPrevChangesPerWeek());
				wiMovementInfoCopy.setPrevMaxInventory(wiMovementPrevious.getPrevMaxInventory());
			}
			return wiMovementInfoCopy;
		}
		else {
			return wiMovementInfo;
		}
	}

	/**
	 * A movement counts as a replacement when both its current and previous max inventory are
	 * zero.
	 */
	private boolean isWearerInventoryReplaceMovement(WearerInventoryMovementInfo wiMovementInfoCopy) {
		return wiMovementInfoCopy.getMaxInventory() == 0 && wiMovementInfoCopy.getPrevMaxInventory() == 0;
	}

	/**
	 * Produces at most one line. No line is made for a zero difference, for a positive difference
	 * under method 3, or for a negative difference under method 2. A negative difference also
	 * makes no line when the positive method is 3 and the inventory was added in the period.
	 */
	public void createRentInvoiceLineForMovement(InvoiceHeader invoiceHeader, List<PriceListPerCustomer> priceListPerCustomerList, ProductListPerCustomer plpc,
			WearerInventoryMovementInfo wiMovementInfo,boolean isWearerInventoryAddedDuringMonth) throws ServerArchipelException {
		

		int diffQtyToInvoice = getQtyToInvoiceForMovement(plpc, wiMovementInfo);
		// A zero difference picks the negative-move method, but the early return below makes that
		// choice unused.
		int rentCalcMovement = getRentCalculationMovement(invoiceHeader, diffQtyToInvoice);

			
		if (diffQtyToInvoice == 0)
			return;
		if (diffQtyToInvoice > 0 && rentCalcMovement == 3)
			return;
		if (diffQtyToInvoice < 0 && (rentCalcMovement == 2 
				|| (invoiceHeader.getCustomer().getCustomerGarmentCharges().getRentCalcMethodPositiveMove() == 3 && isWearerInventoryAddedDuringMonth)) )
			return;

		// pro rata
		Date lastDate = ABSDateUtils.getLastMonthDate(wiMovementInfo.getMovementDate());
		// Method 1 prorates by the days from the movement date to lastDate over the day-of-month
		// of lastDate. For example, if the day count is 20 and the day-of-month is 30, proRata is
		// about 0.667. Other methods bill in full with 1.
		double proRata = rentCalcMovement == 1 ? 
				 ABSDateUtils.getDaysBetween(lastDate, wiMovementInfo.getMovementDate()) /(double)ABSDateUtils.getDayOfMonth(lastDate) : 1;
				 
				 // A zero day count gives no line.
				 if (proRata == 0) return;

		// Removal movements carry zero current values, so the previous max and changes per week
		// are used instead.
		int maxInventory = wiMovementInfo.getMaxInventory() > 0 ? wiMovementInfo.getMaxInventory() : wiMovementInfo.getPrevMaxInventory() ;
		int changesPerWeek = wiMovementInfo.getChangesPerWeek() > 0 ? wiMovementInfo.getChangesPerWeek() : wiMovementInfo.getPrevChangesPerWeek();
		
		RentBm1SizeChWeekMaxDTO sizeChangePerWeekAndMax = new RentBm1SizeChWeekMaxDTO(wiMovementInfo.getSizeDefinitionID(),changesPerWeek ,maxInventory);
		
		PriceAndCoefficientDTO priceAndCoefficient = pricePerChangesPerWeekAndMaxInventoryPDHelper.getActivePriceForChangesPerWeekAndMaxInventory(plpc.getID(),
				priceListPerCustomerList,PriceRetrivalForMaxInventoryAndChangesPerWeekDTO.getPriceRetrievalDtoForInvoice(invoiceHeader.getEndDate(),plpc,sizeChangePerWeekAndMax));
		double discount = settingsAndModules.isNETPRICEONINVOICE() ? 0 : plpc.getCurrentDiscountValue(2);
		double price = priceAndCoefficient != null ? priceAndCoefficient.getPrice() : -999.0;
		if (price != -999.0 && settingsAndModules.isNETPRICEONINVOICE() )
			price = getNETPrice(price, plpc.getCurrentDiscountValue(2),invoiceHeader.getCustomer().getCurrency().getDecimals());
		
			
		// The pro rata factor is folded into the coefficient. It therefore reaches the unit price,
		// the coefficient used for the totals, and the stored contract coefficient.
		double coef = getCoefficient( invoiceHeader,priceAndCoefficient) *proRata;
		
		// Here the missing-price marker is kept as exactly -999.0 when no price was found.
		double calculatedPriceByCoeff = -999.0;
		if (price != -999.0)
			calculatedPriceByCoeff = price * (settingsAndModules.getCoefficientCalculationSS() == 0 ? coef : 1);

		int inventoryQty = plpc.getBM1RentCPWMax() == 2 ? 
				sizeChangePerWeekAndMax.getMaxInventory() : sizeChangePerWeekAndMax.getChangesPerWeek();	
		
		double calculatedPriceByCoeffAndChWeekAndMaxInv = (
				(calculatedPriceByCoeff != -999.0) ? 
						calculatedPriceByCoeff * sizeChangePerWeekAndMax.getChangesPerWeek()/sizeChangePerWeekAndMax.getMaxInventory(): calculatedPriceByCoeff);
				
		ArrayList<CostCenterReport> costCenterReportLines 		= new ArrayList<>();
		ArrayList<CostCenterInvoiceLine> costCenterInvoiceLines = new ArrayList<>();
		// Builds a single cost-center row holding the signed difference, dated at the invoice end
		// date. A removal therefore bills a negative quantity.
		ccrp.insertOrUpdateCostCenterReport(costCenterReportLines,new CostCenter(wiMovementInfo.getCostCenterID()),invoiceHeader.getEndDate(),diffQtyToInvoice);
		ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines,new CostCenter(wiMovementInfo.getCostCenterID()),diffQtyToInvoice);
		
		int decimals = invoiceHeader.getCurrency().getInvoiceAmountDecimals();
		double billedQuantity = ccrp.processCostCenterReport(costCenterReportLines,
					calculatedPriceByCoeffAndChWeekAndMaxInv, discount, decimals, true, 
					plpc.getFinishingMethod().getPriceFactor(), invoiceLineRentUtilityBean.getCoefficientBasedOnSS(custInvGen, coef));			

		double amount = ccil.processCostCenterInvoice(costCenterInvoiceLines,
				calculatedPriceByCoeffAndChWeekAndMaxInv,  discount, decimals, 
				plpc.getFinishingMethod().getPriceFactor(), invoiceLineRentUtilityBean.getCoefficientBasedOnSS(custInvGen, coef));


		SizeDefinition sizeDefinition = buildSizeDefinitionForInvoiceLine(wiMovementInfo.getSizeDefinitionID(), wiMovementInfo.getSizeCode(), wiMovementInfo.getSizeDescription());
		InvoiceLineProduct invLine = createProductInvoiceLine(invoiceHeader, plpc.getProduct(), sizeDefinition,plpc.getFinishingMethod(),
				plpc.getCustomCode(), plpc.getCustomDescription(),
				plpc.getBillingMethod(),plpc.getSoilCountMethod(),
				calculatedPriceByCoeff, discount, billedQuantity,0, inventoryQty, amount, plpc.getProcessBU_ID() , 0, "",plpc, 0, 0);
		invLine.setInvoiceQtyColumn((long)billedQuantity);
		// Fixed subtype 54 tags movement lines. Snapshot lines take their subtype from the
		// parameter object instead.
		invLine.setInvoiceLineSubType(54L);
		invLine.setInvoiceLineRent(InvoiceLineRent.getInvoiceLineRentForWearerInventoryMovement(sizeChangePerWeekAndMax));	
		invLine.setAllCostCenterReportLines(costCenterReportLines);
		invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines);
		invLine.setWearerEmployment(new WearerEmployment(wiMovementInfo.getWearerEmploymentID()));
		// Takes the next line number from the shared counter, so movement lines get increasing
		// numbers.
		invLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
		// A full-rate line starts on the first day of the movement's month. A prorated line starts
		// the day after the movement. Both end at lastDate.
		invLine.setStartdate(proRata == 1 ? ABSDateUtils.getDateFirstDayOfMonth(wiMovementInfo.getMovementDate()) : ABSDateUtils.getDatePlusDays(wiMovementInfo.getMovementDate(), 1));
		invLine.setEnddate(lastDate);
		// Stop value 1 adds the rent-stop-start remark, and any other non-zero value adds the
		// rent-stop-end remark.
		if (wiMovementInfo.getTemporaryRentStop() != 0)
			invLine.setRemark(wiMovementInfo.getTemporaryRentStop() == 1 
								? res.getString("txtRentStopStart") : res.getString("txtRentStopEnd"));
			
		
		if (invoiceHeader.getInvoiceFrequency().getID() == 112L)
			invLine.setContractCoefficient(coef);
	
	}


	/**
	 * A positive difference uses the customer's positive-move method. Zero or negative uses the
	 * negative-move method.
	 */
	private int getRentCalculationMovement(InvoiceHeader invoiceHeader, int diffQtyToInvoice) {
		return diffQtyToInvoice > 0 ? 
				invoiceHeader.getCustomer().getCustomerGarmentCharges().getRentCalcMethodPositiveMove()
				: invoiceHeader.getCustomer().getCustomerGarmentCharges().getRentCalcMethodNegativeMove();
	}

	/**
	 * Mode 1 bills the change in circulating inventory, for example 5 − 3 = 2. Other modes work on
	 * max inventory. A new inventory (previous circulating 0) bills the full max. An ongoing
	 * inventory bills max − previous max, for example 8 − 6 = 2. An emptied inventory bills minus
	 * the max, or minus the previous max when the max is 0, for example −6. Any other case gives
	 * 0.
	 */
	private int getQtyToInvoiceForMovement(ProductListPerCustomer plpc, WearerInventoryMovementInfo wiMovementInfo) {
		int diffQtyToInvoice  = 0;
		if ( plpc.getBM1RentCPWMax() ==  1 ) 
			diffQtyToInvoice  = wiMovementInfo.getCircInventory() - wiMovementInfo.getPrevCircInventory();
		else if (wiMovementInfo.getCircInventory() != 0)
			diffQtyToInvoice  = wiMovementInfo.getPrevCircInventory() == 0 ? wiMovementInfo.getMaxInventory() : wiMovementInfo.getMaxInventory() -wiMovementInfo.getPrevMaxInventory();
		else if ( wiMovementInfo.getPrevCircInventory()  > 0 )
			diffQtyToInvoice  = wiMovementInfo.getMaxInventory() > 0 ? -1 * wiMovementInfo.getMaxInventory() : -1 * wiMovementInfo.getPrevMaxInventory();
		return diffQtyToInvoice;
	}
}
