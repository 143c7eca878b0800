/*
 * Carries one recorded route transaction as plain state: references to its route control, stop,
 * customer link, type, product list line and mobile device, generic number, decimal and text
 * slots, approval and processing status with their timestamps and user ids, and the signature
 * bytes. Every accessor only reads or writes its field. Nothing here checks that the stop belongs
 * to the route control or that the slots fit the type, so the code that fills it must keep those
 * consistent.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.MobileDevice;

import java.time.LocalDateTime;

/**
 * A transaction recorded on a route (a delivery, a pick-up, a payment, a one-off order) at a stop
 * of a route control: its values, whose meaning the transaction type gives, the product list line
 * that it concerns, the signature taken, the device that recorded it, and its approval and
 * processing states.
 */
public class RouteTransaction extends PersistentObject {
	/**
	 * Fixed so that serialized instances stay readable while the field layout stays compatible,
	 * instead of relying on a computed id.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * These references start null and their setters accept null; each is set on its own, so the
	 * loading code decides which ones are filled.
	 */
	private RouteControl routeControl;
	private Stop stop;
	private CustomerLink customerLink;
	private RouteTransactionType routeTransactionType;
	private ProductListPerCustomer plpc;
	/**
	 * Generic value slots whose meaning the transaction type gives; as primitives they read 0 when
	 * never set, so a stored 0 cannot be told apart from no value.
	 */
	private long numberValue1;
	private long numberValue3;
	private long numberValue4;
	private long numberValue5;
	private long numberValue6;
	private long numberValue12;
	/**
	 * Reads 0.0 when never set, like the long slots.
	 */
	private double doubleValue1;
	private String stringValue2;
	/**
	 * Status codes are plain ints with no check on their values; a fresh transaction holds 0 in
	 * both approvalStatus and processStatus.
	 */
	private int approvalStatus;
	/**
	 * LocalDateTime holds no zone or offset, so this and the other timestamps are wall-clock
	 * values in whatever zone the writer used.
	 */
	private LocalDateTime approvalTimestamp;
	/**
	 * A system user id kept as a number rather than as a reference; 0 when never set.
	 */
	private long approvedBySystemUserID;
	private LocalDateTime importedTimestamp;
	private int processStatus;
	private long numberValue2;
	private String stringValue1;
	private String stringValue3;
	/**
	 * The setter stores the given array and the getter returns that same array, so a caller that
	 * changes its bytes changes this transaction's signature too.
	 */
	private byte[] signatureImage;
	private LocalDateTime pdaCreationTimestamp;
	private long creationSystemUserID;
	/**
	 * An id number kept beside the mobileDevice reference; the two are set separately and nothing
	 * here ties one to the other.
	 */
	private long deviceTransaction_ID;
	private MobileDevice mobileDevice;
	private boolean uniqueItemServiceInstalled;

	/**
	 * The no-argument form runs through the id constructor with -1, so parent setup happens in one
	 * place.
	 */
	public RouteTransaction() {
		this(-1L);
	}

	public RouteTransaction(long id) {
		super(id);
	}

	public RouteControl getRouteControl() {
		return routeControl;
	}

	public void setRouteControl(RouteControl routeControl) {
		this.routeControl = routeControl;
	}

	public Stop getStop() {
		return stop;
	}

	public void setStop(Stop stop) {
		this.stop = stop;
	}

	public CustomerLink getCustomerLink() {
		return customerLink;
	}

	public void setCustomerLink(CustomerLink customerLink) {
		this.customerLink = customerLink;
	}

	public RouteTransactionType getRouteTransactionType() {
		return routeTransactionType;
	}

	public void setRouteTransactionType(RouteTransactionType routeTransactionType) {
		this.routeTransactionType = routeTransactionType;
	}

	public ProductListPerCustomer getPlpc() {
		return plpc;
	}

	public void setPlpc(ProductListPerCustomer plpc) {
		this.plpc = plpc;
	}

	public long getNumberValue1() {
		return numberValue1;
	}

	public void setNumberValue1(long numberValue1) {
		this.numberValue1 = numberValue1;
	}

	public long getNumberValue3() {
		return numberValue3;
	}

	public void setNumberValue3(long numberValue3) {
		this.numberValue3 = numberValue3;
	}

	public long getNumberValue4() {
		return numberValue4;
	}

	public void setNumberValue4(long numberValue4) {
		this.numberValue4 = numberValue4;
	}

	public long getNumberValue5() {
		return numberValue5;
	}

	public void setNumberValue5(long numberValue5) {
		this.numberValue5 = numberValue5;
	}

	public long getNumberValue6() {
		return numberValue6;
	}

	public void setNumberValue6(long numberValue6) {
		this.numberValue6 = numberValue6;
	}

	public long getNumberValue12() {
		return numberValue12;
	}

	public void setNumberValue12(long numberValue12) {
		this.numberValue12 = numberValue12;
	}

	public double getDoubleValue1() {
		return doubleValue1;
	}

	public void setDoubleValue1(double doubleValue1) {
		this.doubleValue1 = doubleValue1;
	}

	public String getStringValue2() {
		return stringValue2;
	}

	public void setStringValue2(String stringValue2) {
		this.stringValue2 = stringValue2;
	}

	public int getApprovalStatus() {
		return approvalStatus;
	}

	public void setApprovalStatus(int approvalStatus) {
		this.approvalStatus = approvalStatus;
	}

	public LocalDateTime getApprovalTimestamp() {
		return approvalTimestamp;
	}

	public void setApprovalTimestamp(LocalDateTime approvalTimestamp) {
		this.approvalTimestamp = approvalTimestamp;
	}

	public long getApprovedBySystemUserID() {
		return approvedBySystemUserID;
	}

	public void setApprovedBySystemUserID(long approvedBySystemUserID) {
		this.approvedBySystemUserID = approvedBySystemUserID;
	}

	public LocalDateTime getImportedTimestamp() {
		return importedTimestamp;
	}

	public void setImportedTimestamp(LocalDateTime importedTimestamp) {
		this.importedTimestamp = importedTimestamp;
	}

	public int getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(int processStatus) {
		this.processStatus = processStatus;
	}

	public boolean isUniqueItemServiceInstalled() {
		return uniqueItemServiceInstalled;
	}

	public void setUniqueItemServiceInstalled(boolean uniqueItemServiceInstalled) {
		this.uniqueItemServiceInstalled = uniqueItemServiceInstalled;
	}

	public long getNumberValue2() {
		return numberValue2;
	}

	public void setNumberValue2(long numberValue2) {
		this.numberValue2 = numberValue2;
	}

	public String getStringValue1() {
		return stringValue1;
	}

	public void setStringValue1(String stringValue1) {
		this.stringValue1 = stringValue1;
	}

	public String getStringValue3() {
		return stringValue3;
	}

	public void setStringValue3(String stringValue3) {
		this.stringValue3 = stringValue3;
	}

	public byte[] getSignatureImage() {
		return signatureImage;
	}

	public void setSignatureImage(byte[] signatureImage) {
		this.signatureImage = signatureImage;
	}

	public LocalDateTime getPdaCreationTimestamp() {
		return pdaCreationTimestamp;
	}

	public void setPdaCreationTimestamp(LocalDateTime pdaCreationTimestamp) {
		this.pdaCreationTimestamp = pdaCreationTimestamp;
	}

	public long getCreationSystemUserID() {
		return creationSystemUserID;
	}

	public void setCreationSystemUserID(long creationSystemUserID) {
		this.creationSystemUserID = creationSystemUserID;
	}

	public long getDeviceTransaction_ID() {
		return deviceTransaction_ID;
	}

	public void setDeviceTransaction_ID(long deviceTransaction_ID) {
		this.deviceTransaction_ID = deviceTransaction_ID;
	}

	public MobileDevice getMobileDevice() {
		return mobileDevice;
	}

	public void setMobileDevice(MobileDevice mobileDevice) {
		this.mobileDevice = mobileDevice;
	}
}
