package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * A credit card payment to take (CREDITCARDTRANSACTION): for an invoice or statement and its payment AR transaction,
 * with the customer's card profile and the business unit's merchant, its origin (4: statement generation), its status
 * (0: to process) and when it was last exported.
 */
public class CreditCardTransaction extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Date creationDate;
	private BusinessUnit businessUnit;
	private int origin;
	private InvoiceHeader invoiceHeader;
	private ARTransaction artransaction;
	private String profileNumber;
	private String merchantID;
	private int status;
	private Timestamp lastExportTimestamp;

	public CreditCardTransaction() {
		this(-1L);
	}

	public CreditCardTransaction(long id) {
		super(id);
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public InvoiceHeader getInvoiceHeader() {
		return invoiceHeader;
	}

	public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
		this.invoiceHeader = invoiceHeader;
	}

	public ARTransaction getArtransaction() {
		return artransaction;
	}

	public void setArtransaction(ARTransaction artransaction) {
		this.artransaction = artransaction;
	}

	public String getProfileNumber() {
		return profileNumber;
	}

	public void setProfileNumber(String profileNumber) {
		this.profileNumber = profileNumber;
	}

	public String getMerchantID() {
		return merchantID;
	}

	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Timestamp getLastExportTimestamp() {
		return lastExportTimestamp;
	}

	public void setLastExportTimestamp(Timestamp lastExportTimestamp) {
		this.lastExportTimestamp = lastExportTimestamp;
	}
}
