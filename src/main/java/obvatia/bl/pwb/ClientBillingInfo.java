package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.BankInstitution;

/**
 * How a client is billed: the debtor number (-999 or 0 when the client has none of its own), the
 * invoice category, to whom the invoice is sent (0 the client), the payment type, and the banks
 * of the client and of the laundry.
 */
public class ClientBillingInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * -999 and 0 both mean the client has no debtor number of its own, so a check for either must
	 * test both values.
	 */
	private long debtorNr;
	private BankInstitution bankInstitution;
	private String bankAccount;
	/**
	 * bankAccount and ibanNumber are separate strings; neither is checked nor derived from the
	 * other here.
	 */
	private String ibanNumber;
	/**
	 * The laundry's bank, as against bankInstitution, which is the client's.
	 */
	private BankInstitution laundryBankInstitution;
	private ClientInvoiceCategory invoiceCategory;
	private int paymentType;
	/**
	 * 0 sends the invoice to the client; other codes are stored unchecked.
	 */
	private int sendInvoiceTo;

	public ClientBillingInfo() {
		super();
	}

	public ClientBillingInfo(long id) {
		super(id);
	}

	public long getDebtorNr() {
		return debtorNr;
	}

	public void setDebtorNr(long debtorNr) {
		this.debtorNr = debtorNr;
	}

	public BankInstitution getBankInstitution() {
		return bankInstitution;
	}

	public void setBankInstitution(BankInstitution bankInstitution) {
		this.bankInstitution = bankInstitution;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getIbanNumber() {
		return ibanNumber;
	}

	public void setIbanNumber(String ibanNumber) {
		this.ibanNumber = ibanNumber;
	}

	public BankInstitution getLaundryBankInstitution() {
		return laundryBankInstitution;
	}

	public void setLaundryBankInstitution(BankInstitution laundryBankInstitution) {
		this.laundryBankInstitution = laundryBankInstitution;
	}

	public ClientInvoiceCategory getInvoiceCategory() {
		return invoiceCategory;
	}

	public void setInvoiceCategory(ClientInvoiceCategory invoiceCategory) {
		this.invoiceCategory = invoiceCategory;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public int getSendInvoiceTo() {
		return sendInvoiceTo;
	}

	public void setSendInvoiceTo(int sendInvoiceTo) {
		this.sendInvoiceTo = sendInvoiceTo;
	}

}
