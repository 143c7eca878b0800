package obvatia.bl.invgen;

import obvatia.bl.plant.BusinessUnit;
import obvatia.dto.invgen.InvoiceParametersForGlobalUseDTO;

/**
 * The parameters of a direct invoice run over delivery notes: the invoicing business unit, the
 * debtor that is billed, whether the notes are those of a sales order, and whether all notes go on
 * one invoice or each on its own.
 */
public class InvoiceParametersForDirectInvoiceEUDTO extends InvoiceParametersForGlobalUseDTO {
	private static final long serialVersionUID = 1L;

	private BusinessUnit invoiceBU;
	private boolean forSalesOrder;
	/**
	 * -1 means no debtor: the sales order generator loads a debtor only for an ID above 0.
	 */
	private long debtorID = -1;
	/**
	 * False unless set, so by default each note gets an invoice of its own.
	 */
	private boolean oneInvoiceForAll;

	public BusinessUnit getInvoiceBU() {
		return invoiceBU;
	}

	public void setInvoiceBU(BusinessUnit invoiceBU) {
		this.invoiceBU = invoiceBU;
	}

	public boolean isForSalesOrder() {
		return forSalesOrder;
	}

	public void setForSalesOrder(boolean forSalesOrder) {
		this.forSalesOrder = forSalesOrder;
	}

	public long getDebtorID() {
		return debtorID;
	}

	public void setDebtorID(long debtorID) {
		this.debtorID = debtorID;
	}

	public boolean isOneInvoiceForAll() {
		return oneInvoiceForAll;
	}

	public void setOneInvoiceForAll(boolean oneInvoiceForAll) {
		this.oneInvoiceForAll = oneInvoiceForAll;
	}
}
