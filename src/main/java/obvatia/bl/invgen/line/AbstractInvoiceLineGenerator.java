package obvatia.bl.invgen.line;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSNumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A generator of the invoice lines of one invoice line type (and subtype) for the customer that a
 * customer invoice generator invoices: it creates the lines on the invoice header, with the line
 * type, amounts and quantities, and splits them over cost centers (ccrp, ccil).
 */
public abstract class AbstractInvoiceLineGenerator {

	/** The type of the invoice lines that this generator makes (InvoiceLineType.getType()). */
	protected final int invoiceLineType;
	protected final int invoiceLineSubType;

	protected AbstractCustomerInvoiceGenerator<?> custInvGen;
	protected InvoiceEntities invoiceEntities;
	protected CostCenterReportProcess ccrp;
	protected CostCenterInvoiceLineProcess ccil;

	protected IPDTaxGroup pdTaxGroup;

	/** The session that generates; its business unit's plant gives the plant language. */
	protected Session session = ServerSessionMgr.getCurrentSession();

	protected AbstractInvoiceLineGenerator(int invoiceLineType, int invoiceLineSubType) {
		this.invoiceLineType = invoiceLineType;
		this.invoiceLineSubType = invoiceLineSubType;
	}

	/**
	 * Joins the generator to the customer invoice generator whose lines it makes: it shares its
	 * entities, and takes the cost center processes.
	 */
	public void initialize(AbstractCustomerInvoiceGenerator<?> custInvGen) {
		this.custInvGen = custInvGen;
		this.invoiceEntities = custInvGen.getInvoiceEntities();
		this.ccrp = Main.getBean(CostCenterReportProcess.class);
		this.ccil = Main.getBean(CostCenterInvoiceLineProcess.class);
	}

	/**
	 * The lines that the generator makes on the invoice itself (from what is delivered for it). This
	 * generator makes none, and says so in the run's log; the generators that make them override it.
	 */
	public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		custInvGen.writeDebugMessage(3, "No direct lines of type " + invoiceLineType + " (" + getClass().getSimpleName() + ")");
	}

	/**
	 * The lines that the generator makes for the invoice period. This generator makes none, and says
	 * so in the run's log; the generators that make them override it.
	 */
	public void doGeneratePeriodicalLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		custInvGen.writeDebugMessage(3, "No periodical lines of type " + invoiceLineType + " (" + getClass().getSimpleName() + ")");
	}

	/**
	 * The period's lines of the invoice of a client of the customer (-1: of the customer itself): the
	 * same as the customer's, unless the generator tells its clients apart.
	 */
	public void doGeneratePeriodicalLines(InvoiceHeader invoiceHeader, long clientID) throws ServerArchipelException {
		doGeneratePeriodicalLines(invoiceHeader);
	}

	/**
	 * Gives the line the tax group of its type and subtype in the customer's country (as
	 * InvoiceLineStockCharge looks it up, key "type*subtype"); none when the country has none for them.
	 */
	protected void attachTaxGroupToInvoiceLine(InvoiceHeader invoiceHeader, InvoiceLine invoiceLine) throws ServerArchipelException {
		Customer customer = invoiceHeader.getCustomer();
		if (customer.getCountry() == null || invoiceLine.getInvoiceLineType() == null) {
			return;
		}
		HashMap<String, TaxGroup> taxGroups = pdTaxGroup.getTaxGroupPerInvoiceLineSubType(customer.getCountry().getID());
		if (taxGroups != null) {
			invoiceLine.setTaxGroup(taxGroups.get(invoiceLine.getInvoiceLineType().getType() + "*" + invoiceLine.getInvoiceLineSubType()));
		}
	}

	/**
	 * Creates a product line of this generator's type and subtype on the invoice header (added to its
	 * lines) and returns it: the product, size and finishing method (null for lines that sum several
	 * products), code and description, billing and soil count method, price and discount percentage,
	 * billed, delivered and inventory quantity, the amount rounded to the invoice currency's decimals,
	 * the processing business unit, the product list line, and the repair minutes and price per
	 * minute. The text is the note reference (a caller's remark calls it the shipper document number);
	 * the number before it is 0 at every caller and nothing tells what it holds, so it is not stored.
	 * The line is subject to the minimum as its type says; its line number is left to the caller.
	 */
	protected InvoiceLineProduct createProductInvoiceLine(InvoiceHeader invoiceHeader, Product product, SizeDefinition sizeDefinition,
			FinishingMethod finishingMethod, String code, String description, int billingMethod, int soilCountMethod, double price, double discount,
			double billedQty, double deliveredQty, long inventoryQty, double amount, long processBU_ID, int notStored, String pnReference,
			ProductListPerCustomer plpc, int repairNumberOfMinutes, double repairPricePerMinute) {
		InvoiceLineProduct line = new InvoiceLineProduct();
		InvoiceLineType type = invoiceEntities.getInvoiceLineTypes().get(Integer.valueOf(invoiceLineType));
		line.setInvoiceHeader(invoiceHeader);
		line.setInvoiceLineType(type);
		line.setInvoiceLineSubType(invoiceLineSubType);
		if (type != null) {
			line.setTaxType(type.getTaxType());
			line.setSubjectToMinimum(type.isIncludeInMinimumCalc());
		}
		line.setProduct(product);
		line.setProductGroup(product != null ? product.getProductGroup() : null);
		line.setSizeDefinition(sizeDefinition);
		line.setFinishingMethod(finishingMethod);
		line.setCode(code);
		line.setDescription(description);
		line.setBillingMethod(billingMethod);
		line.setSoilCountMethod(soilCountMethod);
		line.setPrice(price);
		line.setDiscountPercentage(discount);
		line.setBilledQty(billedQty);
		line.setDeliveredQty(deliveredQty);
		line.setInventoryQty(inventoryQty);
		line.setAmount(ABSNumberUtils.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
		line.setProcessingBusinessUnit(new BusinessUnit(processBU_ID));
		line.setPnReference(pnReference);
		line.setProductListPerCustomer(plpc);
		line.setRepairNumberOfMinutes(repairNumberOfMinutes);
		line.setRepairPricePerMinute(repairPricePerMinute);
		line.setGenerated(true);
		if (invoiceHeader.getInvoiceLines() == null) {
			invoiceHeader.setInvoiceLines(new ArrayList<InvoiceLine>());
		}
		invoiceHeader.getInvoiceLines().add(line);
		return line;
	}
}
