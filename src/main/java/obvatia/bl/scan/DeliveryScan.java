/*
 * Holds one out scan as a mutable bean whose reference fields are filled by setters that check
 * nothing, so the class keeps no rule tying customer, wearer, distribution point, delivery point
 * and locker together. Item, customer, wearer, distribution point, delivery point, product and
 * size are held through their Link types, while locker, previous stay, reason code, finishing
 * method and the plant side use the plain types. The scan moment is a Timestamp, unlike the
 * long-coded times of DeliveryLoadDetailScan.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DeliveryPointLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.WearerEmploymentLink;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;

import java.sql.Timestamp;

/**
 * The out scan of an item for delivery (a row of DELIVERYSCAN): which item, for which customer,
 * wearer, distribution point, delivery point and locker, whether from stock and whether the
 * washing is charged, where and when it was scanned, and the packing note and route control that
 * deliver it.
 */
public class DeliveryScan extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private UniqueItemLink uniqueItemLink;
	private CustomerLink customerLink;
	private WearerEmploymentLink wearerEmploymentLink;
	private DistributionPointLink distributionPointLink;
	private DeliveryPointLink deliveryPointLink;
	private Locker locker;
	private ProductLink productLink;
	private SizeDefinitionLink sizeDefinitionLink;
	private FinishingMethod finishingMethod;
	/**
	 * Both booleans read false until set, which the class does not tell apart from an explicit
	 * false.
	 */
	private boolean fromStock;
	private Stay previousStay;
	private ReasonCode reasonCode;
	private boolean chargeWashing;
	/**
	 * These three are bare ints with no constants in this class; each reads 0 until set, and a
	 * stored 0 looks the same.
	 */
	private int outScanNoDelivery;
	private int delNotAdjustment;
	private int origin;
	/**
	 * No check ties this total to the number of scans or items held elsewhere; any int, even
	 * negative, is accepted.
	 */
	private int totalNumberOfPieces;
	/**
	 * A String here, while BatchJob keeps its batch number as a long, so matching the two needs a
	 * conversion first.
	 */
	private String batchNumber;
	private BusinessUnit businessUnit;
	private PlantDepartment plantDepartment;
	/**
	 * A String, not a Workstation object as BatchJob and CustomerProcessList use for the place of
	 * work.
	 */
	private String scanStation;
	/**
	 * The accessors spell this "TimeStamp" with a capital S, unlike the Timestamp accessors of
	 * DeliveryLoad and ContainerRepair.
	 */
	private Timestamp scanTimeStamp;
	/**
	 * Packing note and route control are plain references that stay null until set; nothing here
	 * requires them.
	 */
	private PackingNote packingNote;
	private RouteControl routeControl;

	/**
	 * Leaves the id to whatever PersistentObject sets by default; the other constructor passes a
	 * known id on.
	 */
	public DeliveryScan() {
		super();
	}

	public DeliveryScan(long id) {
		super(id);
	}

	public UniqueItemLink getUniqueItemLink() {
		return uniqueItemLink;
	}

	public void setUniqueItemLink(UniqueItemLink uniqueItemLink) {
		this.uniqueItemLink = uniqueItemLink;
	}

	public CustomerLink getCustomerLink() {
		return customerLink;
	}

	public void setCustomerLink(CustomerLink customerLink) {
		this.customerLink = customerLink;
	}

	public WearerEmploymentLink getWearerEmploymentLink() {
		return wearerEmploymentLink;
	}

	public void setWearerEmploymentLink(WearerEmploymentLink wearerEmploymentLink) {
		this.wearerEmploymentLink = wearerEmploymentLink;
	}

	public DistributionPointLink getDistributionPointLink() {
		return distributionPointLink;
	}

	public void setDistributionPointLink(DistributionPointLink distributionPointLink) {
		this.distributionPointLink = distributionPointLink;
	}

	public DeliveryPointLink getDeliveryPointLink() {
		return deliveryPointLink;
	}

	public void setDeliveryPointLink(DeliveryPointLink deliveryPointLink) {
		this.deliveryPointLink = deliveryPointLink;
	}

	public Locker getLocker() {
		return locker;
	}

	public void setLocker(Locker locker) {
		this.locker = locker;
	}

	public ProductLink getProductLink() {
		return productLink;
	}

	public void setProductLink(ProductLink productLink) {
		this.productLink = productLink;
	}

	public SizeDefinitionLink getSizeDefinitionLink() {
		return sizeDefinitionLink;
	}

	public void setSizeDefinitionLink(SizeDefinitionLink sizeDefinitionLink) {
		this.sizeDefinitionLink = sizeDefinitionLink;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public boolean isFromStock() {
		return fromStock;
	}

	public void setFromStock(boolean fromStock) {
		this.fromStock = fromStock;
	}

	public Stay getPreviousStay() {
		return previousStay;
	}

	public void setPreviousStay(Stay previousStay) {
		this.previousStay = previousStay;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	public boolean isChargeWashing() {
		return chargeWashing;
	}

	public void setChargeWashing(boolean chargeWashing) {
		this.chargeWashing = chargeWashing;
	}

	public int getOutScanNoDelivery() {
		return outScanNoDelivery;
	}

	public void setOutScanNoDelivery(int outScanNoDelivery) {
		this.outScanNoDelivery = outScanNoDelivery;
	}

	public int getDelNotAdjustment() {
		return delNotAdjustment;
	}

	public void setDelNotAdjustment(int delNotAdjustment) {
		this.delNotAdjustment = delNotAdjustment;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public int getTotalNumberOfPieces() {
		return totalNumberOfPieces;
	}

	public void setTotalNumberOfPieces(int totalNumberOfPieces) {
		this.totalNumberOfPieces = totalNumberOfPieces;
	}

	public String getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public PlantDepartment getPlantDepartment() {
		return plantDepartment;
	}

	public void setPlantDepartment(PlantDepartment plantDepartment) {
		this.plantDepartment = plantDepartment;
	}

	public String getScanStation() {
		return scanStation;
	}

	public void setScanStation(String scanStation) {
		this.scanStation = scanStation;
	}

	public Timestamp getScanTimeStamp() {
		return scanTimeStamp;
	}

	public void setScanTimeStamp(Timestamp scanTimeStamp) {
		this.scanTimeStamp = scanTimeStamp;
	}

	public PackingNote getPackingNote() {
		return packingNote;
	}

	public void setPackingNote(PackingNote packingNote) {
		this.packingNote = packingNote;
	}

	public RouteControl getRouteControl() {
		return routeControl;
	}

	public void setRouteControl(RouteControl routeControl) {
		this.routeControl = routeControl;
	}

}
