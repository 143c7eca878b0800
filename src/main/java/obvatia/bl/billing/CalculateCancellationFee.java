/*
 * Computes a cancellation fee for each standard delivery line of one customer, split into a rent
 * part and a wash (delivery) part, and returns one ReportParam row per line. The method first
 * reads two settings and the invoice decimal count, then fetches the lines inside the given
 * department, distribution point, product, size and finishing-method ranges. For each line it
 * counts serviced days, extends the contract by prolongation periods, derives the remaining
 * cancellation period, and looks up prices, quantities and free-of-charge amounts through the
 * data-access fields. Any exception is passed to ExceptionHandlerServer, and the rows built so far
 * are still returned.
 */
package obvatia.bl.billing;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GenericRentPrice;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.dal.billing.IPDInvoiceFrequency;
import obvatia.dal.customer.IPDCountry;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDDeliveryScheme;
import obvatia.dal.customer.IPDFreeOfChargeAdjustment;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDRentalQuantityAdjustment;
import obvatia.dal.customer.IPDStandardDeliveryLine;
import obvatia.dal.customer.IPDTemporaryDeliveryStop;
import obvatia.dal.customer.IPDTemporaryRentStop;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.dal.customer.PricesPDHelper;
import obvatia.dal.delivery.IPDDeliveryHistory;
import obvatia.dal.delivery.IPDOnSiteInventoryAdjustment;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSSystemUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Spring service bean; it is a MethodObject whose only calculation is calculateCancellationFee,
 * which reads all its data through the pd fields below.
 */
@Service
public class CalculateCancellationFee implements MethodObject {

	private IPDStandardDeliveryLine pdStandardDeliveryLine;
	private IPDTemporaryRentStop pdTemporaryRentStop;
	private IPDTemporaryDeliveryStop pdTemporaryDeliveryStop;
	private IPDProductListPerCustomer pdProductListPerCustomer;
	private IPDInvoiceFrequency pdInvoiceFrequency;
	private IPDCustomer pdCustomer;
	private IPDDeliveryHistory pdDeliveryHistory;
	private IPDFreeOfChargeAdjustment pdFreeOfChargeAdjustment;
	private IPDCountry pdCountry;
	private IPDRentalQuantityAdjustment pdRentalQuantityAdjustment;
	private IPDOnSiteInventoryAdjustment pdOnSiteInventoryAdjustment;
	private IPDDeliveryScheme pdDeliveryScheme;
	
	public CalculateCancellationFee() {
		
	}
	
	/**
	 * dateCancellation is converted with ABSDateUtils.fromLongToDate; the min/max pairs bound
	 * which standard delivery lines are included, and each line in the result yields one row keyed
	 * by its ID.
	 */
	public List<ReportParam> calculateCancellationFee(long dateCancellation, long custID, long minDepartmentCode, long maxDepartmentCode,
			long minDistPoinCode, long maxDistPoinCode, String minProdCode, String maxProdCode,
			String minSizeCode, String maxSizeCode, String minFMCode, String maxFMCode) throws Exception {
	    
		// Chooses where the free-of-charge quantity comes from further down: the
		// per-distribution-point adjustment when true, otherwise the customer product list or the
		// line itself.
		boolean isFreeOfChargeInCplPerDate = getBooleanSettingValue("FREEOFCHARGEINCPLPERDATE");
		
		// Whole-number percentage applied to both the rent and the wash amount, as in ".../100" in
		// the fee formulas.
		int cancellationPercentage = getIntSettingValue("CANCELLATIONPERCENTAGE");
		
		IPricesPDHelper pdPrices = Main.getBean(PricesPDHelper.class);
		
		Date currentDate = new Date(System.currentTimeMillis());
		ArrayList<StandardDeliveryLine> sdlList = new ArrayList<StandardDeliveryLine>();
		int invDecimals;
		    
		List<ReportParam> parameters = new ArrayList<ReportParam>();
		
		try {
			Country country = getCurrentPlant().getCountry();
			pdCountry.load(country);
			// Every amount below is rounded to this many decimals.
			invDecimals = country.getDefaultCurrency().getInvoiceAmountDecimals();
		} catch (Exception e) {
			// If the plant, country or currency cannot be loaded, amounts fall back to two
			// decimals instead of aborting the report.
			invDecimals = 2;
		}
		
		try {
			ReportParam rp = null;
			Customer customer = new Customer(custID);
			pdCustomer.loadInfo(customer);
			Date cancellationDate = ABSDateUtils.fromLongToDate(dateCancellation);
			
			sdlList = pdStandardDeliveryLine.getStandardDeliveriesLinesForCancellation(custID, 
					minDepartmentCode, maxDepartmentCode, minDistPoinCode, maxDistPoinCode, 
					minProdCode, maxProdCode, minSizeCode, maxSizeCode, minFMCode, maxFMCode);
			
			StandardDeliveryLine sdl;
						
			Iterator itSdl = sdlList.iterator();
			
			ArrayList tempRentStop = new ArrayList();		
			
			long prevDepID = -1;
			long prevDipID = -1;
			
			// Running sums are rounded after each addition; totalDep and totalDip are cleared when
			// the loop moves to a line of another department or distribution point.
			double totalDep = 0.0D, totalDip = 0.0D, totalCust = 0.0D;
			
			while (itSdl.hasNext())
			{
				sdl = (StandardDeliveryLine)itSdl.next();
				
				// Init calculation
				// Controlleer of er nu voor dezelfde department en/of distributiepunt aan het 
				// bereken is. Zo ja, dan ga door, anders reset dip en/of dep 
				if (prevDepID != sdl.getProductListPerDistrPoint().getDistributionPoint().getDepartment().getID() ||
					prevDipID != sdl.getProductListPerDistrPoint().getDistributionPoint().getID())
				{
					if (prevDipID != sdl.getProductListPerDistrPoint().getID() && prevDipID != -1) {
						totalDip = 0.0D;
					}
					if (prevDepID != sdl.getProductListPerDistrPoint().getDistributionPoint().getDepartment().getID() 
							&& prevDepID != -1)
					{
						totalDep = 0.0D;
					}
					prevDepID = sdl.getProductListPerDistrPoint().getDistributionPoint().getDepartment().getID();
					prevDipID = sdl.getProductListPerDistrPoint().getDistributionPoint().getID();
				}
			    //========================================================================================================
			    //Initialiseren van alle variabes
			    //========================================================================================================
				// Normal dates
				int callendarDays = ABSDateUtils.getDaysBetween(sdl.getDateActive(), cancellationDate);
				// Wash days run to today rather than to the cancellation date, because the wash
				// history is averaged over what has actually been serviced so far.
				int callendarWashDays = ABSDateUtils.getDaysBetween(sdl.getDateActive(), currentDate);		
				
				// Temporary Stops
				ArrayList allDatesTemporaryDeliveryStops = pdTemporaryDeliveryStop.allDatesForTemporaryDeliveryStopForRent(custID, sdl.getProductListPerDistrPoint().getProduct().getID(), sdl.getProductListPerDistrPoint().getSizeDefinition().getID(),
																										   sdl.getProductListPerDistrPoint().getFinishingMethod().getID(), sdl.getProductListPerDistrPoint().getDistributionPoint().getID(), sdl.getDateActive(), cancellationDate);			
				ArrayList allDatesTemporaryDeliveryStopsToday = pdTemporaryDeliveryStop.allDatesForTemporaryDeliveryStopForRent(custID, sdl.getProductListPerDistrPoint().getProduct().getID(), sdl.getProductListPerDistrPoint().getSizeDefinition().getID(),
																										   sdl.getProductListPerDistrPoint().getFinishingMethod().getID(), sdl.getProductListPerDistrPoint().getDistributionPoint().getID(), sdl.getDateActive(), currentDate);			
				ArrayList allDatesTemporaryRentStops = pdTemporaryRentStop.allDatesFortemporaryRentStopForRent(custID, sdl.getProductListPerDistrPoint().getProduct().getID(), sdl.getProductListPerDistrPoint().getSizeDefinition().getID(),
																										   sdl.getProductListPerDistrPoint().getFinishingMethod().getID(), sdl.getProductListPerDistrPoint().getDistributionPoint().getID(), sdl.getDateActive(), cancellationDate);
								
				// Temporary Rent Stops 
				tempRentStop.clear();
				// Delivery stops and rent stops are merged so that a day stopped for either reason
				// is not counted as serviced.
				tempRentStop.addAll(allDatesTemporaryDeliveryStops);
				tempRentStop.addAll(allDatesTemporaryRentStops);
				Collections.sort(tempRentStop);			
				// Filter de dates uit die hetzelfde zijn
				if (!tempRentStop.isEmpty())
				{
					// After sorting, a date present in both lists is kept once; e.g. delivery
					// stops on days 3 and 4 plus rent stops on days 4 and 5 remove 3 days, not 4.
					tempRentStop = ABSSystemUtils.removeDuplicates(tempRentStop);
				}
			
				// Bekijk nu hoeveel dagen er naast alle temporarystops nog zijn
				int servicedDays = callendarDays-tempRentStop.size();
				
				// Servicedays Wash
				int servicedWashDays = callendarWashDays-allDatesTemporaryDeliveryStopsToday.size();
					
				// Contractperiod
				int contractDays = sdl.getProductListPerDistrPoint().getContractPeriod();
			    
				// Als er tijdens de uitvoertijd (servicedDays) de contractperiode wordt overschreden dan moet
				// er worden gecontroleerd hoeveel prolongaties er hebben plaatsgevonden
				if (servicedDays > sdl.getProductListPerDistrPoint().getContractPeriod())
				{
					int diffDays = servicedDays-sdl.getProductListPerDistrPoint().getContractPeriod();

					int prolongationPeriods = 0;
					if (sdl.getProductListPerDistrPoint().getProlongationPeriod() > 0)
					{
						// Rounds up to whole prolongation periods: with 100 serviced days, a
						// 90-day contract and 28-day prolongation, diffDays is 10, giving 0 + 1 =
						// 1 period and contractDays 118. A prolongation period of 0 adds nothing.
						prolongationPeriods = (diffDays/sdl.getProductListPerDistrPoint().getProlongationPeriod()) + (diffDays%sdl.getProductListPerDistrPoint().getProlongationPeriod() > 0 ? 1:0);
					}
					contractDays += (prolongationPeriods*sdl.getProductListPerDistrPoint().getProlongationPeriod());					
		    	}
							
				// Opzeggingsperiode
				int cancellationPeriod = contractDays-servicedDays;
		    	
				// If de cancellationperiod kleiner is dan de canceladvanceperiod, dan is er een extra periode (1 prolongationperiode)
				if (cancellationPeriod < sdl.getProductListPerDistrPoint().getCancelAdvancePeriod())
				{
					contractDays+=sdl.getProductListPerDistrPoint().getProlongationPeriod();
					cancellationPeriod+=sdl.getProductListPerDistrPoint().getProlongationPeriod();
				}
		    	
				//========================================================================================================
				//S.O. Rent
				//========================================================================================================
				ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(currentDate, custID, 
																								 sdl.getProductListPerDistrPoint().getProduct().getID(), 
																								 sdl.getProductListPerDistrPoint().getSizeDefinition().getID(), 
																								 sdl.getProductListPerDistrPoint().getFinishingMethod().getID(), 
																								 -1, true, true);
				
				// Passes -1 as frequency when the line has no delivery scheme.
				plpc = pdProductListPerCustomer.getAllPricesForPlpc(plpc, currentDate, sdl.getDeliveryScheme() == null ? -1 : sdl.getDeliveryScheme().getFrequency());
				
				// Haal de verhuurprijs op
				double priceRent = ABSNumberUtils.round(plpc.getCurrentPriceValue(2), invDecimals);			   				
				// Haal de rentfrequency op
				int  freq = pdInvoiceFrequency.getInvoiceFrequencyForProduct(custID, 
																			 sdl.getProductListPerDistrPoint().getProduct().getID(), 
																			 true);
				
				// When the rounded rent price equals -999.00 and the price depends on invoice
				// frequency, the first price returned by findInvFreqRelatedPrice over the active
				// rent price lists is used instead.
				if (priceRent == -999.00D && plpc.isInvoiceFreqRelatedRentPrice()) 
				{
					// 2 = rent module
					List<PriceListPerCustomer> priceLists = pdPrices.getAllActivePriceLists(plpc.getCustomer(), 2, currentDate, PriceListPerCustomer.class);
					List rentPrices = pdPrices.findInvFreqRelatedPrice(priceLists, plpc, currentDate, currentDate, freq,
							                                           true, true, false, true, null);
					if (rentPrices != null && rentPrices.isEmpty() == false)
					{
					    priceRent = ((GenericRentPrice)rentPrices.get(0)).getPrice();
					}
				}
				// A price still equal to -999.00 counts as zero, so the rent amount for that line
				// becomes 0.
				if (priceRent == -999.00D) priceRent = 0.0D;
				
				double discountRent = ABSNumberUtils.round(plpc.getCurrentDiscountValue(2), invDecimals);
				
				//========================================================================================================
				//S.O. Delivery (Wash)
				//========================================================================================================
				// Haal de Washprijs op
				double priceWash = ABSNumberUtils.round(plpc.getCurrentPriceValue(1), invDecimals);
				if (priceWash == -999.00D) priceWash = 0.0D;
				
				double discountWash = ABSNumberUtils.round(plpc.getCurrentDiscountValue(1), invDecimals);
			    
				// Bepaal de dagen adhv de rentfrequency
				double daysFreq = 7;
				// daysFreq stays 7 for any frequency code other than 10, 40 or 110, and for prices
				// not related to invoice frequency.
				double noPayments = 0.0D;				
				
				if (plpc.isInvoiceFreqRelatedRentPrice())
				{
					// RentPrice gerelateerd a.d. factuurfrequentie (bepalen # payments a.d. hand freq.)
					// 10 = weekly, 40 = four-weekly, 110 = monthly
					switch (freq)						
					{
					case 10 : daysFreq = 7.0D;
						break;
					case 40 : daysFreq = 28.0D;
						break;
					case 110 : daysFreq = 30.0D;
						break;
					}
					// Fractional payments are kept: a 46-day period with weekly frequency gives
					// 46/7 ≈ 6.57 payments.
					noPayments = cancellationPeriod/daysFreq;				
				}
				else
				{
					// RentPrice op weekbasis dus 1 payment per week
					noPayments = cancellationPeriod/daysFreq;
				}
				
			    //Rentable quantity
				int quantity = sdl.getFixedRentQuantity();
				
				// Bij prepaid (billing method 3) wordt het quantity niet vast gezet op de sdl, maar halen we uit de RAA
				if (plpc.getBillingMethod() == 3)
				{
					quantity = pdRentalQuantityAdjustment.getRentAmountForCancellationFee(sdl.getProductListPerDistrPoint().getID(), dateCancellation);
				}
				
				//Bereken de totale rentfee
				double amountCancellationRent = ABSNumberUtils.round(quantity * noPayments * priceRent * (1 - discountRent/100) * cancellationPercentage/100, invDecimals);
				
				//	Delivery 
				
				// Bepaal de werkelijke hoeveelheid Wash die er is geserviced
				double qtyWash = 0.0D;
				// Washed quantity comes either from delivery history or from soiled on-site
				// inventory, both counted from the line's active date to the cancellation date.
				if (!plpc.isInvWashBasedOnSoil()) {
					qtyWash = pdDeliveryHistory.findQtyDelivered(custID, sdl.getProductListPerDistrPoint().getDistributionPoint().getDepartment().getID(), sdl.getProductListPerDistrPoint().getDistributionPoint().getID(), 
					                                             sdl.getProductListPerDistrPoint().getProduct().getID(), sdl.getProductListPerDistrPoint().getSizeDefinition().getID(), 
					                                             sdl.getProductListPerDistrPoint().getFinishingMethod().getID(), sdl.getDateActive(), cancellationDate);
				}
				else { //invwash based on soil 
					qtyWash = pdOnSiteInventoryAdjustment.findWashQtySoiled(sdl.getProductListPerDistrPoint().getID(), sdl.getDateActive(), cancellationDate);
				}
			    
				// Bepaal de delivery freq.
				int freqWash = 7;
				// Without a delivery scheme the wash frequency stays 7, which makes the weekly
				// average below equal to washed quantity per serviced day × 7.
				if (sdl.getDeliveryScheme() != null)
				{
				   pdDeliveryScheme.loadInfo(sdl.getDeliveryScheme());
				   freqWash = sdl.getDeliveryScheme().getFrequency();
				}			    			    
			    
				// Bepaal de gemiddelde hoeveelheid Wash tijdens de opzeggingsperiode
				int qtyFree=0;
				
				if (isFreeOfChargeInCplPerDate) {
				    qtyFree = pdFreeOfChargeAdjustment.getFreeOfChargeAmountPerPLPDip(sdl.getProductListPerDistrPoint().getID());
				}
				else {
					// 0 = splitsen van facturen niet toegestaan
					if (customer.getSplitInvoices() == Customer.SPLIT_NONE) {
						qtyFree = plpc.getQtyFreeOfCharge();
					}
					else { //gebruik qty van de SDL, deze wordt namelijk bijgewerkt bij splitten
						qtyFree = sdl.getQtyFreeOfCharge();
					}
				}
				//gemiddelde gratis hoev. berekenen
				int avgQtyFree = 0;
				// Integer arithmetic truncates twice: with qtyFree 10, 6.57 payments and a 46-day
				// period the result is (10 × 6 × 7) / 46 = 9.
				avgQtyFree = (qtyFree*(int)noPayments*7)/cancellationPeriod;
			    
			    // Bereken qtywash weer om naar gemiddelde over een week
				double qtyWashAVG = ABSNumberUtils.round((qtyWash/servicedWashDays/freqWash)*7,invDecimals);
			    
				// The weekly soil above the free quantity is spread over the cancellation period
				// and passed through ABSNumberUtils.roundUp before pricing; e.g. (3 − 1) × 46 / 7
				// ≈ 13.14 whole units go into that rounding.
				double amountCancellationDelivery = ABSNumberUtils.round(ABSNumberUtils.roundUp((qtyWashAVG-avgQtyFree)*cancellationPeriod/7)*priceWash*(1-discountWash/100)*cancellationPercentage/100,invDecimals);
				
			    // Bijwerken totals per department/klant
				totalDep = ABSNumberUtils.round(totalDep + amountCancellationRent + amountCancellationDelivery,invDecimals);			    		
				totalDip = ABSNumberUtils.round(totalDip + amountCancellationRent + amountCancellationDelivery,invDecimals);			    		
				totalCust = ABSNumberUtils.round(totalCust + amountCancellationRent + amountCancellationDelivery,invDecimals);
				
				rp = new ReportParam();
				rp.setNumberValue(sdl.getID());
				
				//Bezorgd.
				rp.setStringValue1(String.valueOf(servicedDays/7 + "/" + servicedDays%7));
				
				//Opzegperiode
				rp.setStringValue2(String.valueOf(cancellationPeriod/7 + "/" + cancellationPeriod%7));				
				
				//Aantal
				rp.setNumber1Value(quantity);
				
				//Gratis/week
			    rp.setNumber3Value(avgQtyFree);
			    
			    //Soil aan het eind van de cancellationperiod gemiddeld/week
			    rp.setNumber4Value(ABSNumberUtils.roundUp((qtyWashAVG-avgQtyFree)*cancellationPeriod/7));
			    
			    //Prijs
			    rp.setNumber5Value(priceRent *(1-discountRent/100));
			    // Net unit prices after discount, not rounded to invDecimals unlike the fee
			    // amounts.
			    rp.setNumber6Value(priceWash *(1-discountWash/100));
			    
			    //Total Rent/Wash fee
			    rp.setNumber7Value(amountCancellationRent);
			    rp.setNumber8Value(amountCancellationDelivery);
			    
			    //SoilWeek
			    rp.setNumber9Value(qtyWashAVG);
			    			    
			    // Rows are appended in the order returned by
			    // getStandardDeliveriesLinesForCancellation.
			    parameters.add(rp);
				
			}
			
		}
		catch (Exception ex)
		{
			// A failure on any line stops the loop; later lines are skipped and earlier rows stay
			// in the result.
			ExceptionHandlerServer.handle(ex);
		}
		
		// Empty when no lines match or when the first line already fails.
		return parameters;
	}
}
