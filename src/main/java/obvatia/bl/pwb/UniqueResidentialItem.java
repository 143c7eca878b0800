/*
 * Holds the state of one uniquely coded residential item as plain fields, each with a getter and a
 * setter, and does no checking or computing of its own. Callers fill it field by field after
 * either constructor; the ID constructor passes the ID on to PersistentObject. The two scan
 * booleans are stored flags: nothing here derives them from lastOutScanDate, so whoever changes
 * one must keep the others in step. UniqueResidentialItemProduct extends this class with the
 * product-level details.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Color;
import obvatia.bl.product.Product;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

/**
 * A residential item with its own ID code (a row of UNIQUERESIDENTIALITEM): the client that it
 * belongs to, its product and color, where it is (stay, last stay), its last scans and the client
 * delivery notes that took it in and out, its washes, rewashes and repairs, and its flags. While
 * it is scanned, the scanning notes whether it already went out (at all, or within the hours that
 * the settings give).
 */
public class UniqueResidentialItem extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The item's own ID code, kept as text; the setter stores any string, including null or empty,
	 * without checking it.
	 */
	private String primaryid;
	private Client client;
	private Product product;
	private Color specificColor;
	private BusinessUnit businessunit;
	/**
	 * stay and lastStay are separate references. Setting stay does not move the old value into
	 * lastStay or stamp lastStayDate, so moving an item means calling all three setters.
	 */
	private Stay stay;
	private Stay lastStay;
	private Timestamp lastStayDate;
	private Timestamp lastInScanDate;
	private Timestamp lastOutScanDate;
	/**
	 * The in-scan and out-scan delivery notes are kept apart from the scan timestamps above, and
	 * nothing here ties a note to its date.
	 */
	private ClientDeliveryNote lastInscanDelNote;
	private ClientDeliveryNote lastOutscanDelNote;
	/**
	 * The counters start at 0 on a new object, and the setters overwrite rather than add. Counting
	 * a wash means reading the count, adding one and setting it back, e.g. 4 becomes 5.
	 */
	private int numberOfWashes;
	private int numberOfRewashes;
	/**
	 * The rewash and repair dates are java.sql.Date, so they hold a day, while the stay and scan
	 * fields are Timestamps that also keep the time.
	 */
	private Date lastRewashDate;
	private int numberOfRepairs;
	private Date lastRepairDate;
	/**
	 * Both booleans are false on a new object until a setter changes them.
	 */
	private boolean alreadyScannedOut;
	private boolean alreadyScannedOutInHoursInterval;
	/**
	 * Null until set, because no constructor creates a list. The getter returns the list it holds,
	 * so a caller who changes that list changes this item's flags.
	 */
	private List<UniqueResidentialItemFlag> allUniqueResidentialItemFlags;

	public UniqueResidentialItem() {
		super();
	}

	public UniqueResidentialItem(long id) {
		super(id);
	}

	public String getPrimaryid() {
		return primaryid;
	}

	public void setPrimaryid(String primaryid) {
		this.primaryid = primaryid;
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public Color getSpecificColor() {
		return specificColor;
	}

	public void setSpecificColor(Color specificColor) {
		this.specificColor = specificColor;
	}

	public BusinessUnit getBusinessunit() {
		return businessunit;
	}

	public void setBusinessunit(BusinessUnit businessunit) {
		this.businessunit = businessunit;
	}

	public Stay getStay() {
		return stay;
	}

	public void setStay(Stay stay) {
		this.stay = stay;
	}

	public Stay getLastStay() {
		return lastStay;
	}

	public void setLastStay(Stay lastStay) {
		this.lastStay = lastStay;
	}

	public Timestamp getLastStayDate() {
		return lastStayDate;
	}

	public void setLastStayDate(Timestamp lastStayDate) {
		this.lastStayDate = lastStayDate;
	}

	public Timestamp getLastInScanDate() {
		return lastInScanDate;
	}

	public void setLastInScanDate(Timestamp lastInScanDate) {
		this.lastInScanDate = lastInScanDate;
	}

	public Timestamp getLastOutScanDate() {
		return lastOutScanDate;
	}

	public void setLastOutScanDate(Timestamp lastOutScanDate) {
		this.lastOutScanDate = lastOutScanDate;
	}

	public ClientDeliveryNote getLastInscanDelNote() {
		return lastInscanDelNote;
	}

	public void setLastInscanDelNote(ClientDeliveryNote lastInscanDelNote) {
		this.lastInscanDelNote = lastInscanDelNote;
	}

	public ClientDeliveryNote getLastOutscanDelNote() {
		return lastOutscanDelNote;
	}

	public void setLastOutscanDelNote(ClientDeliveryNote lastOutscanDelNote) {
		this.lastOutscanDelNote = lastOutscanDelNote;
	}

	public int getNumberOfWashes() {
		return numberOfWashes;
	}

	public void setNumberOfWashes(int numberOfWashes) {
		this.numberOfWashes = numberOfWashes;
	}

	public int getNumberOfRewashes() {
		return numberOfRewashes;
	}

	public void setNumberOfRewashes(int numberOfRewashes) {
		this.numberOfRewashes = numberOfRewashes;
	}

	public Date getLastRewashDate() {
		return lastRewashDate;
	}

	public void setLastRewashDate(Date lastRewashDate) {
		this.lastRewashDate = lastRewashDate;
	}

	public int getNumberOfRepairs() {
		return numberOfRepairs;
	}

	public void setNumberOfRepairs(int numberOfRepairs) {
		this.numberOfRepairs = numberOfRepairs;
	}

	public Date getLastRepairDate() {
		return lastRepairDate;
	}

	public void setLastRepairDate(Date lastRepairDate) {
		this.lastRepairDate = lastRepairDate;
	}

	public boolean isAlreadyScannedOut() {
		return alreadyScannedOut;
	}

	public void setAlreadyScannedOut(boolean alreadyScannedOut) {
		this.alreadyScannedOut = alreadyScannedOut;
	}

	public boolean isAlreadyScannedOutInHoursInterval() {
		return alreadyScannedOutInHoursInterval;
	}

	public void setAlreadyScannedOutInHoursInterval(boolean alreadyScannedOutInHoursInterval) {
		this.alreadyScannedOutInHoursInterval = alreadyScannedOutInHoursInterval;
	}

	public List<UniqueResidentialItemFlag> getAllUniqueResidentialItemFlags() {
		return allUniqueResidentialItemFlags;
	}

	public void setAllUniqueResidentialItemFlags(List<UniqueResidentialItemFlag> allUniqueResidentialItemFlags) {
		this.allUniqueResidentialItemFlags = allUniqueResidentialItemFlags;
	}

}
