package obvatia.bl.invgen.line.rent.rentbm1cpwmax;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.rentbm1cpwmax.SQWearerInventoryForInvoiceDTO;

import java.util.List;

/**
 * What the rent lines of the status quo of the wearers' inventories are made from: the invoice, the
 * product list line and its price lists, the status quo lines, and the subtype of the lines.
 */
public class SQWearerInventoryRentInvoiceLinesParamDTO {

	/**
	 * A mutable holder: every field is null or 0 until its setter is called, and nothing checks
	 * that they were set. The lists are stored as given, not copied.
	 */
	private InvoiceHeader invoiceHeader;
	private ProductListPerCustomer plpc;
	private List<PriceListPerCustomer> priceListPerCustomerList;
	private List<SQWearerInventoryForInvoiceDTO> sqWearerInventoryList;
	private long invoiceLineSubType;

	public InvoiceHeader getInvoiceHeader() {
		return invoiceHeader;
	}

	public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
		this.invoiceHeader = invoiceHeader;
	}

	public ProductListPerCustomer getPlpc() {
		return plpc;
	}

	public void setPlpc(ProductListPerCustomer plpc) {
		this.plpc = plpc;
	}

	public List<PriceListPerCustomer> getPriceListPerCustomerList() {
		return priceListPerCustomerList;
	}

	public void setPriceListPerCustomerList(List<PriceListPerCustomer> priceListPerCustomerList) {
		this.priceListPerCustomerList = priceListPerCustomerList;
	}

	public List<SQWearerInventoryForInvoiceDTO> getSqWearerInventoryList() {
		return sqWearerInventoryList;
	}

	public void setSqWearerInventoryList(List<SQWearerInventoryForInvoiceDTO> sqWearerInventoryList) {
		this.sqWearerInventoryList = sqWearerInventoryList;
	}

	public long getInvoiceLineSubType() {
		return invoiceLineSubType;
	}

	public void setInvoiceLineSubType(long invoiceLineSubType) {
		this.invoiceLineSubType = invoiceLineSubType;
	}
}
