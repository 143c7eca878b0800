package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.dto.ws.taxhu.DTOInvoiceLineRequest;
import obvatia.dto.ws.taxhu.DTOInvoiceVATSummary;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Invoice lines and the contract purchase order that each line is charged to.
 */
public interface IPDInvoiceLine extends IPersistenceDelegateBasic {

	double getAmountOfInvoiceLinesWithNoAttachedPO(long invoiceHeaderID) throws ServerArchipelException;

	String getInvoiceLinesAndDescriptionConnectedToCPO(long contractPOID, long invoiceHeaderID) throws ServerArchipelException;

	void updateInvoiceLinesWithNewContractPO(long newContractPOID, long invoiceHeaderID) throws ServerArchipelException;

	double getInvoiceAmountForPO(long contractPOID, long invoiceHeaderID) throws ServerArchipelException;

	void changeContractPO(long oldContractPOID, long newContractPOID, long invoiceHeaderID) throws ServerArchipelException;

	/** The VAT of each line of the invoice (and of the invoices consolidated in it) that has a tax group. */
	List<DTOInvoiceVATSummary> getAllTaxLinesforHUTaxExport(long invoiceHeaderID) throws ServerArchipelException;

	/** The lines of the invoice, described in the language. */
	List<DTOInvoiceLineRequest> getAllLinesForRegularInvoicesHUTaxExport(long invoiceHeaderID, long languageID) throws ServerArchipelException;

	/** The lines of the consolidated invoice and of the invoices consolidated in it, numbered in that order. */
	List<DTOInvoiceLineRequest> getAllLinesForConsolidatedHUTaxExport(long invoiceHeaderID, long languageID) throws ServerArchipelException;

	/** The lines of the credit invoice, numbered after the lines reported of the invoice that it credits. */
	List<DTOInvoiceLineRequest> getAllLinesForCreditedInvoicesHUTaxExport(long invoiceHeaderID, long creditedInvoiceHeaderID, long languageID)
			throws ServerArchipelException;

	/**
	 * Stores the lines of the invoice (generated), each with its VAT at its tax group's rate.
	 */
	void createInvoiceLines(InvoiceHeader invoiceHeader) throws ServerArchipelException;

	/**
	 * The rent quantity (generated rent lines, type 1) billed to the customer for the product, size
	 * and finishing method per week of the year (the invoice period's end week).
	 */
	java.util.HashMap<Integer, Integer> getBilledAmountRentGenerated(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, int year)
			throws ServerArchipelException;

	/**
	 * The rent quantities (generated rent lines, type 1) billed to the customer by invoices whose
	 * period ends in the period, each {product, size, finishing method, year, week, quantity}.
	 */
	java.util.ArrayList<long[]> getBilledRentQuantitiesPerWeek(long customerID, java.sql.Date startDate, java.sql.Date endDate) throws ServerArchipelException;

	/** The invoice's product lines that count soil (a soil count method), by line number. */
	java.util.List<obvatia.bl.billing.InvoiceLineProduct> getSoilCountInvLines(long invoiceHeaderID) throws ServerArchipelException;

	/**
	 * The quantity of the replacement lines (type 7) of the subtype, generated, extended or not as
	 * asked, that the customer's invoices dated in the period hold for the product, size and finishing
	 * method.
	 */
	double getBilledAmountReplacementGenerated(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, int invoiceLineSubType,
			java.sql.Date fromDate, java.sql.Date toDate, boolean extended) throws ServerArchipelException;

	/**
	 * The date of the customer's last invoice that billed (extended) a line of the product, size and
	 * finishing method; null when there is none.
	 */
	java.sql.Date getLastInvoicedBillingDateForPLPC(long customerID, long productID, long sizeDefinitionID, long finishingMethodID)
			throws ServerArchipelException;

	/** Whether an invoice of the customer billed (extended) a replacement line (type 7). */
	boolean existsReplacementInvoicedForCustomer(long customerID) throws ServerArchipelException;
}
