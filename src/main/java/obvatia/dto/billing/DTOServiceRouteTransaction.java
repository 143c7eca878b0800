/*
 * Extends a route transaction with the values a list row needs, so one object carries both the
 * inherited transaction state and these extra fields. The constructor passes only the ID up to the
 * superclass. Every field declared here starts at 0 or null and is set one by one afterwards, with
 * no check that the ordered and delivered quantities, product values or descriptions agree.
 */
package obvatia.dto.billing;

import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.SizeDefinition;

import java.sql.Timestamp;

/**
 * A service transaction of a route as the check-in screen lists it: the transaction with the
 * service item (unique ID, location, temporary code), its product, the ordered and delivered
 * quantities, the delivery note, and whether and when it was serviced.
 */
public class DTOServiceRouteTransaction extends RouteTransaction {
	private static final long serialVersionUID = 1L;

	private String locationOfServiceItem;
	private String temporaryIdCode;
	private long productId;
	private String productCode;
	private String productDescription;
	/**
	 * Three product descriptions are held apart: one for the product ordered, one for the product
	 * delivered, and the general one. Nothing here keeps them equal or fills one from another.
	 */
	private String productOrderedDescription;
	private String productDeliveredDescription;
	/**
	 * The setters for sizeDef and finMeth store references to the objects passed in, not copies,
	 * so later changes to those objects show through this row.
	 */
	private SizeDefinition sizeDef;
	private FinishingMethod finMeth;
	private long qtyOrdered;
	private long qtyDelivered;
	private long deliveryNoteNumber;
	private String uniqueId;
	/**
	 * A String rather than a boolean, and this class never checks its content. serviceTime is set
	 * separately, so the two are not tied together here.
	 */
	private String serviced;
	private Timestamp serviceTime;

	/**
	 * Passes the ID to the RouteTransaction constructor and sets none of this class's own fields.
	 */
	public DTOServiceRouteTransaction(long id) {
		super(id);
	}

	public String getLocationOfServiceItem() {
		return locationOfServiceItem;
	}

	public void setLocationOfServiceItem(String locationOfServiceItem) {
		this.locationOfServiceItem = locationOfServiceItem;
	}

	public String getTemporaryIdCode() {
		return temporaryIdCode;
	}

	public void setTemporaryIdCode(String temporaryIdCode) {
		this.temporaryIdCode = temporaryIdCode;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getProductOrderedDescription() {
		return productOrderedDescription;
	}

	public void setProductOrderedDescription(String productOrderedDescription) {
		this.productOrderedDescription = productOrderedDescription;
	}

	public String getProductDeliveredDescription() {
		return productDeliveredDescription;
	}

	public void setProductDeliveredDescription(String productDeliveredDescription) {
		this.productDeliveredDescription = productDeliveredDescription;
	}

	public SizeDefinition getSizeDef() {
		return sizeDef;
	}

	public void setSizeDef(SizeDefinition sizeDef) {
		this.sizeDef = sizeDef;
	}

	public FinishingMethod getFinMeth() {
		return finMeth;
	}

	public void setFinMeth(FinishingMethod finMeth) {
		this.finMeth = finMeth;
	}

	public long getQtyOrdered() {
		return qtyOrdered;
	}

	public void setQtyOrdered(long qtyOrdered) {
		this.qtyOrdered = qtyOrdered;
	}

	public long getQtyDelivered() {
		return qtyDelivered;
	}

	public void setQtyDelivered(long qtyDelivered) {
		this.qtyDelivered = qtyDelivered;
	}

	public long getDeliveryNoteNumber() {
		return deliveryNoteNumber;
	}

	public void setDeliveryNoteNumber(long deliveryNoteNumber) {
		this.deliveryNoteNumber = deliveryNoteNumber;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getServiced() {
		return serviced;
	}

	public void setServiced(String serviced) {
		this.serviced = serviced;
	}

	public Timestamp getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(Timestamp serviceTime) {
		this.serviceTime = serviceTime;
	}
}
