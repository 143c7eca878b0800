/*
 * Builds the loss replacement invoice line (type 7, subtype 1) for one customer product entry,
 * under the same line-type, price, linen and wash-or-rent gates as plain replacement. The loss
 * quantity comes from the amounts calculated per entry from deliveryNotes. The price may be scaled
 * by a loss percentage. Under US delivery-day handling, the billed quantity adds loss replacements
 * already generated and is truncated to an integer. The line is appended to the header and may be
 * mirrored as a not-charged record.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.ABSModules;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class InvoiceLineReplaceLoss extends AbstractInvoiceLineGenerator_PLPCbased {

	InvoiceLineReplaceLoss() {
		// The base generator gets subtype 0; subtype 1 is set on the created line afterwards.
		super(7, 0);
	}

	@Override
	public void doGenerateDirectLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader) throws ServerArchipelException {
		if (!custInvGen.isInvoiceLineTypeDefined(1) && 
			!custInvGen.isInvoiceLineTypeDefined(2)) return;
		
		int priceType = 3;
		double replaceAmountLoss = 0.0, price, discount;
		int invoiceLineType = 7, replaceAmountLossBilled = 0;
		boolean replaceExtend;
		Date lastCustomerInvoicedBillingDate;
		
		// Only shouldInvoice is checked here, not isInvoiceLineTypeDefined(7).
		if (!plpc.isPriceZero(priceType) && plpc.shouldInvoice(invoiceLineType, 0)) {
			lastCustomerInvoicedBillingDate = invoiceLineUtilityBean.getLastCustomerBillingDate(invoiceHeader, settingsAndModules);
			// Type of merchandise 1 is linen.
			if (plpc.getProduct().getTypeOfMerchandise() != 1) {
				custInvGen.writeWarningLOG("\t\t\tCustomer " + invoiceHeader.getCustomer().getNumber()
											+ ": Replacement ignored. This is not linen. Quantity = " + replaceAmountLoss); 
			} else if (!invoiceLineUtilityBean.existsWashOrRentLine(plpc, invoiceHeader)) {
				custInvGen.writeWarningLOG("\t\t\tCustomer " + invoiceHeader.getCustomer().getNumber()
											+ ": Replacement ignored. Neither rent nor wash created.");
			} else {				
				// Amount depends on PLPC.
				InvoiceLinePLPCAmounts deliveredAmounts = invoiceEntities.getCalculatedAmountsPerPLPC(custInvGen, deliveryNotes, plpc);
				replaceAmountLoss = (deliveredAmounts.getCalculatedAmountsPerPLPC().get(InvoiceLineAmountsEnum.REPLACEAMOUNTLOSS).doubleValue());
				price = retrieveChargeReplacementBasedRVPrice(plpc);
				// With LOSSCHARGEPERCENTAGE, only that percentage of the price is charged: 40
				// percent of 25.00 gives 10.00.
				if (settingsAndModules.hasModule(ABSModules.LOSSCHARGEPERCENTAGE)) {
					double percentageLoss = plpc.getLossChargePercentage();
					price = (percentageLoss * price)/100;
				}
				
				discount = plpc.getCurrentDiscountValue(priceType);
				// replaceExtend needs US delivery days. Handling 0 makes it true whenever they are
				// on, while handling 1 or 2 also needs the customer's linen or this entry to be
				// billed on the invoice date.
				int directInvoiceHandlingCharges = settingsAndModules.getDirectInvoiceHandlingCharges();
				// Handling 0: always, 1: customer billed for linen on the invoice date, 2: line billed on the invoice date.
				replaceExtend = (settingsAndModules.isDeliveryDaysUS() && 
								 (directInvoiceHandlingCharges == 0 || 
								  (directInvoiceHandlingCharges == 1 &&
								   invoiceHeader.getCustomer().isBilledLinenOnDate(invoiceHeader.getInvoiceDate())) ||
								   (directInvoiceHandlingCharges == 2 &&
									plpc.isBilledOnDate(invoiceHeader.getInvoiceDate())) ));
				// replaceAmountLossBilled is an int, so each sum is truncated: a loss of 2.5 plus
				// 3 generated gives 5.
				if (settingsAndModules.isDeliveryDaysUS() && replaceExtend && directInvoiceHandlingCharges != 0) {
					if (directInvoiceHandlingCharges == 1) {
						// Subtype 1 is passed where plain replacement passes 0. The start date is
						// the last customer billing date, or seven days before the invoice date.
						replaceAmountLossBilled = (int) (replaceAmountLoss + pdInvoiceLine.getBilledAmountReplacementGenerated(customer.getID(), 
																					   			plpc.getProduct().getID(), 
																 						 		plpc.getSizeDefinition().getID(), 
																 						 		plpc.getFinishingMethod().getID(), 
																 						 		1,
																 						 		lastCustomerInvoicedBillingDate!=null? lastCustomerInvoicedBillingDate : ABSDateUtils.getDatePlusDays(invoiceHeader.getInvoiceDate(), -7),  
																 						 		invoiceHeader.getInvoiceDate(), !replaceExtend));																
					} else {  // directInvoiceHandlingCharges == 2
						// For handling 2, this entry's last invoiced date is queried with no prior
						// existence check, and the generated amount is always added.
						Date lastInvoicedBillingDateForPLPC = pdInvoiceLine.getLastInvoicedBillingDateForPLPC(customer.getID(), 
																											  plpc.getProduct().getID(), 
													 						 								  plpc.getSizeDefinition().getID(), 
													 						 								  plpc.getFinishingMethod().getID());
						replaceAmountLossBilled = (int) (replaceAmountLoss + pdInvoiceLine.getBilledAmountReplacementGenerated(customer.getID(), 
																							 		 				 plpc.getProduct().getID(), 
																							 		 				 plpc.getSizeDefinition().getID(), 
																							 		 				 plpc.getFinishingMethod().getID(), 
																							 		 				 1,
																							 		 				 lastInvoicedBillingDateForPLPC!=null? lastInvoicedBillingDateForPLPC : ABSDateUtils.getDatePlusDays(invoiceHeader.getInvoiceDate(), -7),  
																							 		 				 invoiceHeader.getInvoiceDate(), !replaceExtend));
					}
				}
				// A line is created only when the data check passes and the loss or billed
				// quantity is nonzero.
				if (invoiceLineUtilityBean.checkInvoiceLineData(custInvGen, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), price, replaceAmountLoss, "Replace", invoiceHeader.getCustomer().getNumber()) && 
					(replaceAmountLossBilled != 0 || replaceAmountLoss != 0.0)) {
					InvoiceLineProduct replaceInvoiceLine;
				
					// When the billed sum is zero, the loss quantity is billed instead. Special
					// charges for type 7 are looked up by the autoboxed type.
					replaceInvoiceLine = createProductInvoiceLineUS(invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(),
								       plpc.getCustomCode(), plpc.getCustomDescription(),
								       plpc.getBillingMethod(), plpc.getSoilCountMethod(),
								       price, discount, replaceAmountLoss, ((replaceAmountLossBilled != 0)?replaceAmountLossBilled:replaceAmountLoss),
								       0,true, taxGroup,
								       PersistentObject.union(specialCharges, (List) invoiceEntities.getInvLineTypeCustSpecCharges(customer).get(invoiceLineType)),
								       custSpecChargeAmounts, price, true, plpc.getProcessBU_ID(), plpc,
								       false);
					// createProductInvoiceLineUS takes no subtype, so 1 is set here; the
					// not-charged record carries the same value.
					replaceInvoiceLine.setInvoiceLineSubType(1L);
					replaceInvoiceLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
					replaceInvoiceLine.setDelayedEvenExchange(plpc.getDelayedEvenExchange());
					setSpecialSizeGroupPrice(replaceInvoiceLine, plpc, invoiceHeader, priceType);
					invoiceHeader.getInvoiceLines().add(replaceInvoiceLine);
					replaceInvoiceLine.setExtend(replaceExtend);
					// Unless the customer charges non-garment residual value, the quantity is also
					// recorded as not charged. That record uses the type 3 price, not the possibly
					// scaled charge price.
					if (!customer.getCustomerGeneral().isNonGarmentChargeResidualValue()) {
						DTONotChargedInvoiceLineInput dtoNotChargedInvoiceLineInput=new DTONotChargedInvoiceLineInput();
						// setAmount reads price and bill quantity back from the DTO. This works
						// because those setters run earlier in the chain, so they must stay before
						// setAmount.
						dtoNotChargedInvoiceLineInput.setInvoiceLineType(invoiceEntities.getInvoiceLineTypes().get(invoiceLineType).getID()).
													  setInvoiceLineSubType(1L).
													  setPlpc(plpc).
													  setWearerInventory(null).
													  setNoChargeReason(getNoChargeReasonForCustomer(invoiceHeader)).
													  setBillQuantity((int) ((replaceAmountLossBilled != 0)?replaceAmountLossBilled:replaceAmountLoss)).
													  setPrice(plpc.getCurrentPriceValue(priceType)).
													  setAmount(calculateRoundAmount(invoiceHeader, plpc.getFinishingMethod(), dtoNotChargedInvoiceLineInput.getPrice(), discount, dtoNotChargedInvoiceLineInput.getBillQuantity()));
						invoiceEntities.getProcessedInvoiceEntities().getNotChargedInvoiceLineCollection().add(createNotChargedInvoiceLine(dtoNotChargedInvoiceLineInput));
					}
				}
		   }
		}
	}

	@Override
	protected String getInvoiceLineGeneratorName() {
		return InvoiceLineGenerator.LOSS_REPLACEMENT.getName();
	}
	
}
