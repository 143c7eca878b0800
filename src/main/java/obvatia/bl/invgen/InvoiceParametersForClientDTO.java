package obvatia.bl.invgen;

import obvatia.bl.customer.Cluster;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.pwb.Client;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * What the invoice of a client (PWB) of a customer is given by the run: the client, the invoice
 * type and date, the invoicing business unit and cluster, whether revenue invoices are made, and
 * what the run read once for all clients of the customer: the customer's price and discount lists
 * valid at the end of the period, its product list lines and weighing categories.
 */
public class InvoiceParametersForClientDTO implements Serializable {
	/**
	 * Kept at 1, so adding fields keeps earlier serialized forms readable; renaming or retyping a
	 * field can still break them.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field is null, 0 or false until it is set; nothing here checks the values.
	 */
	private Client client;
	private int invoiceType;
	private Date invoiceDate;
	private BusinessUnit invoiceBU;
	private Cluster cluster;
	private boolean generateRevenueInvoices;
	/**
	 * Typed with wildcards, so the element type depends on whoever fills the lists and readers
	 * have to cast.
	 */
	private List<?> wPriceLists;
	private List<?> wDiscountLists;
	/**
	 * These two are ArrayList in the getter and the setter alike; a plain List cannot be passed
	 * in.
	 */
	private ArrayList<?> plpcLines;
	private ArrayList<?> wcpcLines;

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public int getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(int invoiceType) {
		this.invoiceType = invoiceType;
	}

	public Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public BusinessUnit getInvoiceBU() {
		return invoiceBU;
	}

	public void setInvoiceBU(BusinessUnit invoiceBU) {
		this.invoiceBU = invoiceBU;
	}

	public Cluster getCluster() {
		return cluster;
	}

	public void setCluster(Cluster cluster) {
		this.cluster = cluster;
	}

	public boolean isGenerateRevenueInvoices() {
		return generateRevenueInvoices;
	}

	public void setGenerateRevenueInvoices(boolean generateRevenueInvoices) {
		this.generateRevenueInvoices = generateRevenueInvoices;
	}

	public List<?> getwPriceLists() {
		return wPriceLists;
	}

	public void setwPriceLists(List<?> wPriceLists) {
		this.wPriceLists = wPriceLists;
	}

	public List<?> getwDiscountLists() {
		return wDiscountLists;
	}

	public void setwDiscountLists(List<?> wDiscountLists) {
		this.wDiscountLists = wDiscountLists;
	}

	public ArrayList<?> getPlpcLines() {
		return plpcLines;
	}

	public void setPlpcLines(ArrayList<?> plpcLines) {
		this.plpcLines = plpcLines;
	}

	public ArrayList<?> getWcpcLines() {
		return wcpcLines;
	}

	public void setWcpcLines(ArrayList<?> wcpcLines) {
		this.wcpcLines = wcpcLines;
	}
}
