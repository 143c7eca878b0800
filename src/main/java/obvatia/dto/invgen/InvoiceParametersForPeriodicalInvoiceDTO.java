/*
 * Extends the shared run parameters with the selection and switches of a periodical run, as a
 * mutable bean filled through setters before the run reads it through getters. No setter validates
 * or cross-checks anything, so keeping the customer choice, the date ranges and the switches
 * consistent is left to the code that fills and reads it. Serializing an instance also serializes
 * the inherited fields and the referenced business unit, cluster and invoice frequency, since none
 * of these fields is transient.
 */
package obvatia.dto.invgen;

import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.customer.Cluster;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;

/**
 * The parameters of a periodical invoice run: the invoicing business unit, the customers (a cluster,
 * or an invoice frequency with all customers or a range of customer numbers), the period (a cut-off
 * date for the services not yet invoiced, or a from and to date for additional invoices, and the
 * period invoiced in advance), what is made (PWB customers' and clients' invoices, only sales, only
 * corrections, credit invoices, revenue invoices, the turnover forecast) and how the run is started
 * (from the invoice job, as a simulation).
 */
public class InvoiceParametersForPeriodicalInvoiceDTO extends InvoiceParametersForGlobalUseDTO {
	/**
	 * Deserialization checks the version of each class in the hierarchy separately, so this value
	 * is independent of the superclass's serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

	private boolean tgForecastGen;
	/**
	 * The three references here start null. Nothing requires any of them to be set, and nothing
	 * stops a cluster and an invoice frequency from being set together.
	 */
	private BusinessUnit invoiceBU;
	private Cluster cluster;
	private InvoiceFrequency invoiceFrequency;
	/**
	 * Starts true, so a fresh instance selects every customer, while the customer-number range
	 * stays 0 to 0 until set.
	 */
	private boolean allCustomers = true;
	/**
	 * Nothing here keeps minCustomerNo at or below maxCustomerNo; for example, min 500 and max 100
	 * are stored as given.
	 */
	private long minCustomerNo;
	private long maxCustomerNo;
	/**
	 * The java.sql.Date fields start null, and no setter checks that a from date lies before its
	 * to date.
	 */
	private Date cutOffDate;
	private Date fromDate;
	private Date toDate;
	private Date fromDateInAdvance;
	private Date toDateInAdvance;
	/**
	 * Starts true while pwbClients starts false, so a fresh instance asks for PWB customers'
	 * invoices only.
	 */
	private boolean pwbCustomers = true;
	private boolean pwbClients;
	private boolean onlySales;
	private boolean onlyGenerateCorectionInv;
	private boolean generateCreditInvoice;
	private boolean generateRevenueInvoices;
	private boolean closeActivitiesForPeriod;
	private boolean directInvoiceAllServices;
	/**
	 * This flag and simulationJob start false, as do all the other boolean switches except
	 * allCustomers and pwbCustomers.
	 */
	private boolean runFromInvoiceJob;
	private boolean simulationJob;

	public boolean isTgForecastGen() {
		return tgForecastGen;
	}

	public void setTgForecastGen(boolean tgForecastGen) {
		this.tgForecastGen = tgForecastGen;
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

	public InvoiceFrequency getInvoiceFrequency() {
		return invoiceFrequency;
	}

	public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency) {
		this.invoiceFrequency = invoiceFrequency;
	}

	public boolean isAllCustomers() {
		return allCustomers;
	}

	/**
	 * Setting this to false neither resets nor checks minCustomerNo and maxCustomerNo; the range
	 * last set stays in place.
	 */
	public void setAllCustomers(boolean allCustomers) {
		this.allCustomers = allCustomers;
	}

	public long getMinCustomerNo() {
		return minCustomerNo;
	}

	public void setMinCustomerNo(long minCustomerNo) {
		this.minCustomerNo = minCustomerNo;
	}

	public long getMaxCustomerNo() {
		return maxCustomerNo;
	}

	public void setMaxCustomerNo(long maxCustomerNo) {
		this.maxCustomerNo = maxCustomerNo;
	}

	public Date getCutOffDate() {
		return cutOffDate;
	}

	/**
	 * Stores the given reference. java.sql.Date is mutable, so later changes the caller makes to
	 * that object show through the getter.
	 */
	public void setCutOffDate(Date cutOffDate) {
		this.cutOffDate = cutOffDate;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public Date getFromDateInAdvance() {
		return fromDateInAdvance;
	}

	public void setFromDateInAdvance(Date fromDateInAdvance) {
		this.fromDateInAdvance = fromDateInAdvance;
	}

	public Date getToDateInAdvance() {
		return toDateInAdvance;
	}

	public void setToDateInAdvance(Date toDateInAdvance) {
		this.toDateInAdvance = toDateInAdvance;
	}

	public boolean isPwbCustomers() {
		return pwbCustomers;
	}

	public void setPwbCustomers(boolean pwbCustomers) {
		this.pwbCustomers = pwbCustomers;
	}

	public boolean isPwbClients() {
		return pwbClients;
	}

	public void setPwbClients(boolean pwbClients) {
		this.pwbClients = pwbClients;
	}

	public boolean isOnlySales() {
		return onlySales;
	}

	public void setOnlySales(boolean onlySales) {
		this.onlySales = onlySales;
	}

	public boolean isOnlyGenerateCorectionInv() {
		return onlyGenerateCorectionInv;
	}

	public void setOnlyGenerateCorectionInv(boolean onlyGenerateCorectionInv) {
		this.onlyGenerateCorectionInv = onlyGenerateCorectionInv;
	}

	public boolean isGenerateCreditInvoice() {
		return generateCreditInvoice;
	}

	public void setGenerateCreditInvoice(boolean generateCreditInvoice) {
		this.generateCreditInvoice = generateCreditInvoice;
	}

	public boolean isGenerateRevenueInvoices() {
		return generateRevenueInvoices;
	}

	public void setGenerateRevenueInvoices(boolean generateRevenueInvoices) {
		this.generateRevenueInvoices = generateRevenueInvoices;
	}

	public boolean isCloseActivitiesForPeriod() {
		return closeActivitiesForPeriod;
	}

	public void setCloseActivitiesForPeriod(boolean closeActivitiesForPeriod) {
		this.closeActivitiesForPeriod = closeActivitiesForPeriod;
	}

	public boolean isDirectInvoiceAllServices() {
		return directInvoiceAllServices;
	}

	public void setDirectInvoiceAllServices(boolean directInvoiceAllServices) {
		this.directInvoiceAllServices = directInvoiceAllServices;
	}

	public boolean isRunFromInvoiceJob() {
		return runFromInvoiceJob;
	}

	public void setRunFromInvoiceJob(boolean runFromInvoiceJob) {
		this.runFromInvoiceJob = runFromInvoiceJob;
	}

	public boolean isSimulationJob() {
		return simulationJob;
	}

	public void setSimulationJob(boolean simulationJob) {
		this.simulationJob = simulationJob;
	}
}
