/*
 * Holds one record of where a pool item stands in a plant's production process, as a plain data
 * bean. Each instance field has a getter and a setter that store and return the value as given,
 * with no checks or derived values. Nothing here keeps the fields consistent with one another, so
 * whatever loads or saves the record fills them.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Timestamp;

/**
 * Where a pool item is in the production process of a plant (a row of UNIQUEITEMBUFFERINFO): the
 * buffer that it is in and the one before, its last scans and its batch.
 */
public class UniqueItemBufferInfo extends PersistentObject {
	/**
	 * Explicit serialVersionUID: changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the whole UniqueItemPool object rather than a link to it, and is null until set.
	 */
	private UniqueItemPool uniqueItem;
	private Plant plant;
	private BusinessUnit businessUnit;
	/**
	 * The last scan date and the last scan time are two separate Timestamp fields. Setting one
	 * does not update the other, so a caller that records a new scan sets both, and the station,
	 * itself.
	 */
	private Timestamp lastScanDate;
	private Timestamp lastScanTimestamp;
	private Timestamp inscanTimestamp;
	private String idCode;
	private Customer relatedCustomer;
	private Product product;
	private SizeDefinition sizeDefinition;
	/**
	 * The current and previous buffers are independent. setProductionProcessBuffer does not move
	 * the old value into prevProductionProcessBuffer, so moving the item on takes both setters,
	 * with the previous one read from the current one first.
	 */
	private ProductionProcessBuffer productionProcessBuffer;
	private ProductionProcessBuffer prevProductionProcessBuffer;
	private String batchNumber;
	private String lastScanStation;

	/**
	 * Leaves every field null and the ID at whatever PersistentObject's no-argument constructor
	 * gives.
	 */
	public UniqueItemBufferInfo() {
		super();
	}

	/**
	 * Builds the record for an existing row by passing its ID to PersistentObject; the other
	 * fields stay null until set.
	 */
	public UniqueItemBufferInfo(long id) {
		super(id);
	}

	public UniqueItemPool getUniqueItem() {
		return uniqueItem;
	}

	public void setUniqueItem(UniqueItemPool uniqueItem) {
		this.uniqueItem = uniqueItem;
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Timestamp getLastScanDate() {
		return lastScanDate;
	}

	public void setLastScanDate(Timestamp lastScanDate) {
		this.lastScanDate = lastScanDate;
	}

	public Timestamp getLastScanTimestamp() {
		return lastScanTimestamp;
	}

	public void setLastScanTimestamp(Timestamp lastScanTimestamp) {
		this.lastScanTimestamp = lastScanTimestamp;
	}

	public Timestamp getInscanTimestamp() {
		return inscanTimestamp;
	}

	public void setInscanTimestamp(Timestamp inscanTimestamp) {
		this.inscanTimestamp = inscanTimestamp;
	}

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public Customer getRelatedCustomer() {
		return relatedCustomer;
	}

	public void setRelatedCustomer(Customer relatedCustomer) {
		this.relatedCustomer = relatedCustomer;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public ProductionProcessBuffer getProductionProcessBuffer() {
		return productionProcessBuffer;
	}

	public void setProductionProcessBuffer(ProductionProcessBuffer productionProcessBuffer) {
		this.productionProcessBuffer = productionProcessBuffer;
	}

	public ProductionProcessBuffer getPrevProductionProcessBuffer() {
		return prevProductionProcessBuffer;
	}

	public void setPrevProductionProcessBuffer(ProductionProcessBuffer prevProductionProcessBuffer) {
		this.prevProductionProcessBuffer = prevProductionProcessBuffer;
	}

	public String getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
	}

	public String getLastScanStation() {
		return lastScanStation;
	}

	public void setLastScanStation(String lastScanStation) {
		this.lastScanStation = lastScanStation;
	}

}
