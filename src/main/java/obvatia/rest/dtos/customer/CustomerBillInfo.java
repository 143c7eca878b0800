/*
 * Mutable holder of a customer's billing settings, filled through setters and read through
 * getters, with no logic or validation between them. Each field is independent: no setter changes
 * another field and no getter derives its value. Until its setter runs, a field reads 0, false or
 * null, so a caller can't tell an unset int or float from a real zero. Amounts are floats, counts
 * and choices are ints, codes are strings, and the customer and employee numbers are longs.
 */
package obvatia.rest.dtos.customer;

import java.io.Serializable;

/**
 * The billing settings of a customer (invoice frequency and layout, minimum amounts, tax, payment,
 * credit and statements), as the REST gateway returns them.
 */
public class CustomerBillInfo implements Serializable {
	/**
	 * With this ID fixed at 1L, Java deserialization accepts streams written before a field was
	 * added or renamed. A field missing from the stream gets its default (0, false or null), and a
	 * field no longer declared is dropped, so renaming one of the many fields below silently loses
	 * its value.
	 */
	private static final long serialVersionUID = 1L;

	private int invoiceFrequencyNumber;
	private int rentPeriod;
	/**
	 * Codes such as this one, the layout codes, paymentTermsCode and the bank ID codes are held as
	 * strings exactly as set. Null means unset, and nothing here trims or checks them.
	 */
	private String taxExemptCode;
	/**
	 * A float keeps only about seven significant digits. For example, 123456.78 is stored as
	 * 123456.78125, since floats between 65536 and 131072 step in units of 1/128, and 123456.78 ×
	 * 128 = 15802467.84 rounds to 15802468.
	 */
	private float minimumInvoiceAmount;
	/**
	 * This flag and minInvAmountToBeReached sit beside minimumInvoiceAmount with no rule between
	 * them in this class.
	 */
	private boolean weeklyMinInvAmount;
	private int invoiceCopies;
	private float minInvAmountToBeReached;
	/**
	 * This flag and the int splitInvoices below are separate fields; setting one doesn't change
	 * the other.
	 */
	private boolean splitInvoicesPerActivity;
	private int splitInvoices;
	private String invoiceLayoutCode;
	/**
	 * The four directInv flags and directInvMinimumAmount are independent values; this class
	 * neither derives one from another nor checks that they agree.
	 */
	private boolean directInvDeliveries;
	private boolean directInvCleanWeights;
	private boolean directInvSoilWeights;
	private boolean directInvSalesNotes;
	private float directInvMinimumAmount;
	private boolean taxable;
	private String vatNumber;
	/**
	 * sendInvoiceTo, ediMethod, paymentType, printInvoice, payByCustomer and sendStatement are
	 * plain ints. No range is enforced, so any int, negatives included, is stored as given.
	 */
	private int sendInvoiceTo;
	private String extraName1;
	private String extraName2;
	private boolean useCoverPage;
	private String ilnNumber;
	private int ediMethod;
	private int paymentType;
	private String stateCode;
	private String countyTaxAuthorityName;
	private String cityTaxAuthorityName;
	private boolean consolidatedInvoice;
	private int printInvoice;
	private float creditSqueeze;
	/**
	 * This int and the long payByCustomerNumber further down are separate fields; changing one
	 * leaves the other as it was.
	 */
	private int payByCustomer;
	private String bankAccount;
	private String ibanNr;
	/**
	 * Unlike the float amounts, this is an int, so the credit limit holds whole numbers only, up
	 * to 2147483647; a caller converting from a fractional or larger amount has to round or cap it
	 * first.
	 */
	private int creditLimit;
	private int delinquentMarkAfter;
	private int financeChargePutOn;
	private int financeChargeDays;
	/**
	 * The statement settings (copies, attached invoice copies, sending, frequency and layout) are
	 * spread through the field list rather than grouped. Each has its own getter and setter, and
	 * none affects another.
	 */
	private int statementCopies;
	private boolean attachInvoiceCopies;
	private int sendStatement;
	private String consolidatedInvoiceLayoutCode;
	private String paymentTermsCode;
	/**
	 * A long, like customerNumber in the other customer DTOs, so numbers above Integer.MAX_VALUE
	 * fit here.
	 */
	private long payByCustomerNumber;
	private String bankInstitutionIDCode;
	private String laundryBankIDCode;
	private long collectionResponsibleEmployeeNumber;
	private int statementFrequencyNumber;
	private String statementLayoutCode;

	public int getInvoiceFrequencyNumber() {
		return invoiceFrequencyNumber;
	}

	public void setInvoiceFrequencyNumber(int invoiceFrequencyNumber) {
		this.invoiceFrequencyNumber = invoiceFrequencyNumber;
	}

	public int getRentPeriod() {
		return rentPeriod;
	}

	public void setRentPeriod(int rentPeriod) {
		this.rentPeriod = rentPeriod;
	}

	public String getTaxExemptCode() {
		return taxExemptCode;
	}

	public void setTaxExemptCode(String taxExemptCode) {
		this.taxExemptCode = taxExemptCode;
	}

	/**
	 * Returns the float as stored. Widening it to double shows its exact binary value, so 19.99f
	 * prints as 19.989999771118164, because 19.99 × 2^19 = 10480517.12 rounds to 10480517.
	 */
	public float getMinimumInvoiceAmount() {
		return minimumInvoiceAmount;
	}

	public void setMinimumInvoiceAmount(float minimumInvoiceAmount) {
		this.minimumInvoiceAmount = minimumInvoiceAmount;
	}

	/**
	 * The boolean getters here use the is prefix, which JavaBeans introspection maps to the same
	 * property name as the get prefix used in ContactPersonInfoDTO.
	 */
	public boolean isWeeklyMinInvAmount() {
		return weeklyMinInvAmount;
	}

	public void setWeeklyMinInvAmount(boolean weeklyMinInvAmount) {
		this.weeklyMinInvAmount = weeklyMinInvAmount;
	}

	public int getInvoiceCopies() {
		return invoiceCopies;
	}

	public void setInvoiceCopies(int invoiceCopies) {
		this.invoiceCopies = invoiceCopies;
	}

	public float getMinInvAmountToBeReached() {
		return minInvAmountToBeReached;
	}

	public void setMinInvAmountToBeReached(float minInvAmountToBeReached) {
		this.minInvAmountToBeReached = minInvAmountToBeReached;
	}

	public boolean isSplitInvoicesPerActivity() {
		return splitInvoicesPerActivity;
	}

	public void setSplitInvoicesPerActivity(boolean splitInvoicesPerActivity) {
		this.splitInvoicesPerActivity = splitInvoicesPerActivity;
	}

	public int getSplitInvoices() {
		return splitInvoices;
	}

	public void setSplitInvoices(int splitInvoices) {
		this.splitInvoices = splitInvoices;
	}

	public String getInvoiceLayoutCode() {
		return invoiceLayoutCode;
	}

	public void setInvoiceLayoutCode(String invoiceLayoutCode) {
		this.invoiceLayoutCode = invoiceLayoutCode;
	}

	public boolean isDirectInvDeliveries() {
		return directInvDeliveries;
	}

	public void setDirectInvDeliveries(boolean directInvDeliveries) {
		this.directInvDeliveries = directInvDeliveries;
	}

	public boolean isDirectInvCleanWeights() {
		return directInvCleanWeights;
	}

	public void setDirectInvCleanWeights(boolean directInvCleanWeights) {
		this.directInvCleanWeights = directInvCleanWeights;
	}

	public boolean isDirectInvSoilWeights() {
		return directInvSoilWeights;
	}

	public void setDirectInvSoilWeights(boolean directInvSoilWeights) {
		this.directInvSoilWeights = directInvSoilWeights;
	}

	public boolean isDirectInvSalesNotes() {
		return directInvSalesNotes;
	}

	public void setDirectInvSalesNotes(boolean directInvSalesNotes) {
		this.directInvSalesNotes = directInvSalesNotes;
	}

	public float getDirectInvMinimumAmount() {
		return directInvMinimumAmount;
	}

	public void setDirectInvMinimumAmount(float directInvMinimumAmount) {
		this.directInvMinimumAmount = directInvMinimumAmount;
	}

	public boolean isTaxable() {
		return taxable;
	}

	public void setTaxable(boolean taxable) {
		this.taxable = taxable;
	}

	public String getVatNumber() {
		return vatNumber;
	}

	public void setVatNumber(String vatNumber) {
		this.vatNumber = vatNumber;
	}

	public int getSendInvoiceTo() {
		return sendInvoiceTo;
	}

	public void setSendInvoiceTo(int sendInvoiceTo) {
		this.sendInvoiceTo = sendInvoiceTo;
	}

	public String getExtraName1() {
		return extraName1;
	}

	public void setExtraName1(String extraName1) {
		this.extraName1 = extraName1;
	}

	public String getExtraName2() {
		return extraName2;
	}

	public void setExtraName2(String extraName2) {
		this.extraName2 = extraName2;
	}

	public boolean isUseCoverPage() {
		return useCoverPage;
	}

	public void setUseCoverPage(boolean useCoverPage) {
		this.useCoverPage = useCoverPage;
	}

	public String getIlnNumber() {
		return ilnNumber;
	}

	public void setIlnNumber(String ilnNumber) {
		this.ilnNumber = ilnNumber;
	}

	public int getEdiMethod() {
		return ediMethod;
	}

	public void setEdiMethod(int ediMethod) {
		this.ediMethod = ediMethod;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public String getStateCode() {
		return stateCode;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	public String getCountyTaxAuthorityName() {
		return countyTaxAuthorityName;
	}

	public void setCountyTaxAuthorityName(String countyTaxAuthorityName) {
		this.countyTaxAuthorityName = countyTaxAuthorityName;
	}

	public String getCityTaxAuthorityName() {
		return cityTaxAuthorityName;
	}

	public void setCityTaxAuthorityName(String cityTaxAuthorityName) {
		this.cityTaxAuthorityName = cityTaxAuthorityName;
	}

	public boolean isConsolidatedInvoice() {
		return consolidatedInvoice;
	}

	public void setConsolidatedInvoice(boolean consolidatedInvoice) {
		this.consolidatedInvoice = consolidatedInvoice;
	}

	public int getPrintInvoice() {
		return printInvoice;
	}

	public void setPrintInvoice(int printInvoice) {
		this.printInvoice = printInvoice;
	}

	public float getCreditSqueeze() {
		return creditSqueeze;
	}

	public void setCreditSqueeze(float creditSqueeze) {
		this.creditSqueeze = creditSqueeze;
	}

	public int getPayByCustomer() {
		return payByCustomer;
	}

	public void setPayByCustomer(int payByCustomer) {
		this.payByCustomer = payByCustomer;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getIbanNr() {
		return ibanNr;
	}

	public void setIbanNr(String ibanNr) {
		this.ibanNr = ibanNr;
	}

	public int getCreditLimit() {
		return creditLimit;
	}

	public void setCreditLimit(int creditLimit) {
		this.creditLimit = creditLimit;
	}

	public int getDelinquentMarkAfter() {
		return delinquentMarkAfter;
	}

	public void setDelinquentMarkAfter(int delinquentMarkAfter) {
		this.delinquentMarkAfter = delinquentMarkAfter;
	}

	public int getFinanceChargePutOn() {
		return financeChargePutOn;
	}

	public void setFinanceChargePutOn(int financeChargePutOn) {
		this.financeChargePutOn = financeChargePutOn;
	}

	public int getFinanceChargeDays() {
		return financeChargeDays;
	}

	public void setFinanceChargeDays(int financeChargeDays) {
		this.financeChargeDays = financeChargeDays;
	}

	public int getStatementCopies() {
		return statementCopies;
	}

	public void setStatementCopies(int statementCopies) {
		this.statementCopies = statementCopies;
	}

	public boolean isAttachInvoiceCopies() {
		return attachInvoiceCopies;
	}

	public void setAttachInvoiceCopies(boolean attachInvoiceCopies) {
		this.attachInvoiceCopies = attachInvoiceCopies;
	}

	public int getSendStatement() {
		return sendStatement;
	}

	public void setSendStatement(int sendStatement) {
		this.sendStatement = sendStatement;
	}

	public String getConsolidatedInvoiceLayoutCode() {
		return consolidatedInvoiceLayoutCode;
	}

	public void setConsolidatedInvoiceLayoutCode(String consolidatedInvoiceLayoutCode) {
		this.consolidatedInvoiceLayoutCode = consolidatedInvoiceLayoutCode;
	}

	public String getPaymentTermsCode() {
		return paymentTermsCode;
	}

	public void setPaymentTermsCode(String paymentTermsCode) {
		this.paymentTermsCode = paymentTermsCode;
	}

	public long getPayByCustomerNumber() {
		return payByCustomerNumber;
	}

	public void setPayByCustomerNumber(long payByCustomerNumber) {
		this.payByCustomerNumber = payByCustomerNumber;
	}

	public String getBankInstitutionIDCode() {
		return bankInstitutionIDCode;
	}

	public void setBankInstitutionIDCode(String bankInstitutionIDCode) {
		this.bankInstitutionIDCode = bankInstitutionIDCode;
	}

	public String getLaundryBankIDCode() {
		return laundryBankIDCode;
	}

	public void setLaundryBankIDCode(String laundryBankIDCode) {
		this.laundryBankIDCode = laundryBankIDCode;
	}

	public long getCollectionResponsibleEmployeeNumber() {
		return collectionResponsibleEmployeeNumber;
	}

	public void setCollectionResponsibleEmployeeNumber(long collectionResponsibleEmployeeNumber) {
		this.collectionResponsibleEmployeeNumber = collectionResponsibleEmployeeNumber;
	}

	public int getStatementFrequencyNumber() {
		return statementFrequencyNumber;
	}

	public void setStatementFrequencyNumber(int statementFrequencyNumber) {
		this.statementFrequencyNumber = statementFrequencyNumber;
	}

	public String getStatementLayoutCode() {
		return statementLayoutCode;
	}

	public void setStatementLayoutCode(String statementLayoutCode) {
		this.statementLayoutCode = statementLayoutCode;
	}
}
