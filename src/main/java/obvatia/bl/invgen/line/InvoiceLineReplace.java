/*
 * Builds the replacement invoice line (type 7, subtype 0) for one customer product entry. It runs
 * only when line type 1 or 2 is defined, the type 3 price is nonzero, the merchandise is linen and
 * a wash or rent line exists. It then works out a billed quantity from replaceAmount plus, under
 * US delivery-day handling, replacements already generated since a billing date. The line is
 * appended to the header, and it may also be mirrored as a not-charged record.
 */
package obvatia.bl.invgen.line;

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
public class InvoiceLineReplace extends AbstractInvoiceLineGenerator_PLPCbased {

	/**
	 * Line type 7 and subtype 0 match the values used below for the line and its special charges.
	 */
	InvoiceLineReplace() {
		super(7, 0);
	}

	@Override
	public void doGenerateDirectLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// If neither line type 1 nor 2 is defined, the method returns before any lookup.
		if (!custInvGen.isInvoiceLineTypeDefined(1) && 
			!custInvGen.isInvoiceLineTypeDefined(2)) return;

		int priceType = 3, invoiceLineType = 7;
		boolean replaceExtend;
		double replaceAmountBilled;

		if (!plpc.isPriceZero(priceType)) {
			Date lastCustomerInvoicedBillingDate = invoiceLineUtilityBean.getLastCustomerBillingDate(invoiceHeader, settingsAndModules);

			// replaceExtend is false whenever US delivery days are off. For example, with handling
			// 2 and the entry billed on the invoice date, it is true.
			int directInvoiceHandlingCharges = settingsAndModules.getDirectInvoiceHandlingCharges();
			// Handling 0: always, 1: customer billed for linen on the invoice date, 2: line billed on the invoice date.
			replaceExtend = (settingsAndModules.isDeliveryDaysUS() && 
							 (directInvoiceHandlingCharges == 0 || 
							  (directInvoiceHandlingCharges == 1 &&
							   invoiceHeader.getCustomer().isBilledLinenOnDate(invoiceHeader.getInvoiceDate())) ||
							   (directInvoiceHandlingCharges == 2 &&
								plpc.isBilledOnDate(invoiceHeader.getInvoiceDate())) ));
			// This also needs line type 7 defined on this generator and the entry flagged for
			// invoicing with subtype 0.
			if (isInvoiceLineTypeDefined(invoiceLineType) && plpc.shouldInvoice(invoiceLineType, 0)) {
				// Type of merchandise 1 is linen.
				if (plpc.getProduct().getTypeOfMerchandise() != 1) {
					// replaceAmount is inherited state; this method reads it but never assigns it.
					custInvGen.writeWarningLOG("\t\t\tCustomer " + invoiceHeader.getCustomer().getNumber()
											    + ": Replacement ignored. This is not linen. Quantity = " + replaceAmount); 
				} else if (!invoiceLineUtilityBean.existsWashOrRentLine(plpc, invoiceHeader)) {
					custInvGen.writeWarningLOG("\t\t\tCustomer " + invoiceHeader.getCustomer().getNumber()
												+ ": Replacement ignored. Neither rent nor wash created.");
				} else {				
					// The line is priced by retrieveChargeReplacementBasedRVPrice, while the
					// not-charged record below uses the type 3 price.
					double price = retrieveChargeReplacementBasedRVPrice(plpc);
					double discount;

					discount = plpc.getCurrentDiscountValue(priceType);
					// Zero means nothing was accumulated: with handling 0 or replaceExtend false,
					// it stays zero and the line bills replaceAmount.
					replaceAmountBilled = 0.0;
					if (settingsAndModules.isDeliveryDaysUS() && replaceExtend && directInvoiceHandlingCharges != 0) {
						if (directInvoiceHandlingCharges == 1) {
								// Handling 1 adds quantities already generated for this product,
								// size and finishing method between the last customer billing date
								// (or seven days before the invoice date when there is none) and
								// the invoice date. For example, replaceAmount 3 plus 5 generated
								// gives 8. replaceExtend is true in this branch, so the last
								// argument is false.
								replaceAmountBilled = replaceAmount + pdInvoiceLine.getBilledAmountReplacementGenerated(customer.getID(), 
																						 				plpc.getProduct().getID(), 
																						 				plpc.getSizeDefinition().getID(), 
																						 				plpc.getFinishingMethod().getID(), 
																						 				0,
																						 				lastCustomerInvoicedBillingDate!=null? lastCustomerInvoicedBillingDate : ABSDateUtils.getDatePlusDays(invoiceHeader.getInvoiceDate(), -7),  
																						 				invoiceHeader.getInvoiceDate(), !replaceExtend);
						} else {  // directInvoiceHandlingCharges == 2
							// The start date is looked up only if the customer already has an
							// invoiced replacement; otherwise the seven-day fallback applies.
							Date lastInvoicedBillingDateForPLPC = null;
							if (pdInvoiceLine.existsReplacementInvoicedForCustomer(customer.getID()))
								lastInvoicedBillingDateForPLPC = pdInvoiceLine.getLastInvoicedBillingDateForPLPC(customer.getID(), 
																												 plpc.getProduct().getID(), 
														 						 								 plpc.getSizeDefinition().getID(), 
														 						 								 plpc.getFinishingMethod().getID());
							replaceAmountBilled = replaceAmount;
							if (lastInvoicedBillingDateForPLPC != null || replaceExtend) {
								replaceAmountBilled = replaceAmount + pdInvoiceLine.getBilledAmountReplacementGenerated(customer.getID(), 
																							 		 				plpc.getProduct().getID(), 
																							 		 				plpc.getSizeDefinition().getID(), 
																							 		 				plpc.getFinishingMethod().getID(), 
																							 		 				0,
																							 		 				lastInvoicedBillingDateForPLPC!=null? lastInvoicedBillingDateForPLPC : ABSDateUtils.getDatePlusDays(invoiceHeader.getInvoiceDate(), -7),  
																							 		 				invoiceHeader.getInvoiceDate(), !replaceExtend);
							}
						}
					}
					// No line is made unless the data check passes and at least one of the two
					// quantities is nonzero.
					if (invoiceLineUtilityBean.checkInvoiceLineData(custInvGen, plpc.getProduct(),plpc.getSizeDefinition(), plpc.getFinishingMethod(), price, replaceAmount, "Replace", invoiceHeader.getCustomer().getNumber()) &&
							(replaceAmountBilled != 0.0 || replaceAmount != 0.0)) {
						InvoiceLineProduct replaceInvoiceLine;
						Integer lineTypeWithZeroSublineType = Integer.valueOf(invoiceLineType);
				
						// The billed quantity falls back to replaceAmount when the accumulated
						// value is zero, while the ordered quantity stays replaceAmount.
						replaceInvoiceLine = createProductInvoiceLineUS(invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(),
										   plpc.getCustomCode(), plpc.getCustomDescription(),
										   plpc.getBillingMethod(), plpc.getSoilCountMethod(),
										   price, discount, replaceAmount,
										   ((replaceAmountBilled != 0.0)?replaceAmountBilled:replaceAmount),
										   0,true,
										   taxGroup,
										   PersistentObject.union(specialCharges, (List) invoiceEntities.getInvLineTypeCustSpecCharges(customer).get(lineTypeWithZeroSublineType)),
										   custSpecChargeAmounts, price, true, plpc.getProcessBU_ID(), plpc,
										   false);
						// Each created line takes the next value of the line counter held by
						// invoiceEntities.
						replaceInvoiceLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
						replaceInvoiceLine.setDelayedEvenExchange(plpc.getDelayedEvenExchange());
						setSpecialSizeGroupPrice(replaceInvoiceLine, plpc, invoiceHeader, priceType);
						invoiceHeader.getInvoiceLines().add(replaceInvoiceLine);
						replaceInvoiceLine.setExtend(replaceExtend);

						// Unless the customer is flagged for non-garment residual-value charging,
						// the same bill quantity is also recorded as not charged.
						if (!customer.getCustomerGeneral().isNonGarmentChargeResidualValue()) {
							DTONotChargedInvoiceLineInput dtoNotChargedInvoiceLineInput=new DTONotChargedInvoiceLineInput();
							// setAmount reads price and bill quantity back from the DTO. This
							// works only because the earlier setters in the chain run before that
							// argument is evaluated, so they must stay ahead of setAmount.
							dtoNotChargedInvoiceLineInput.setPlpc(plpc).
														  setWearerInventory(null).
														  setInvoiceLineType(invoiceEntities.getInvoiceLineTypes().get(invoiceLineType).getID()).
														  setInvoiceLineSubType(0L).
														  setNoChargeReason(getNoChargeReasonForCustomer(invoiceHeader)).
														  setBillQuantity((int) ((replaceAmountBilled != 0.0)?replaceAmountBilled:replaceAmount)).
														  setPrice(plpc.getCurrentPriceValue(priceType)).
														  setAmount(calculateRoundAmount(invoiceHeader, plpc.getFinishingMethod(), dtoNotChargedInvoiceLineInput.getPrice(), discount, dtoNotChargedInvoiceLineInput.getBillQuantity()));
							invoiceEntities.getProcessedInvoiceEntities().getNotChargedInvoiceLineCollection().add(createNotChargedInvoiceLine(dtoNotChargedInvoiceLineInput));
						}
					}
				}
			}
		}
	}

	@Override
	protected String getInvoiceLineGeneratorName() {
		return InvoiceLineGenerator.REPLACE.getName();
	}
}
