/*
 * Records goods that are counted rather than scanned one by one: a product key of product, size
 * and finishing method, with a quantity. It reaches its batch only through cleanroomBatchCustomer,
 * because unlike the item-level content class it has no batch field. Values are only stored; no
 * total, merge or check is done here.
 */
package obvatia.bl.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.SoilCount;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;

/**
 * A counted quantity of a product (size, finishing method) in a cleanroom batch for a batch
 * customer (a row of CLEANROOMBATCHCOUNTCONTENT), with the customer's container, the soil count
 * that it is booked on, its sterilization run and the required sterilization date.
 */
public class CleanroomBatchCountContent extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The only link to the batch is getCleanroomBatch() on this customer; if this field is null,
	 * the row has no batch.
	 */
	private CleanroomBatchCustomer cleanroomBatchCustomer;
	/**
	 * Together with sizeDefinition and finishingMethod this forms the product key; two rows with
	 * the same key are not merged here.
	 */
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	/**
	 * Plain int with no check, so zero or negative counts are kept as given.
	 */
	private int quantity;
	private String customerContainer;
	private SoilCount soilCount;
	private SterilizationRun sterilizationRun;
	/**
	 * Date only, with no time of day; independent of the customer's own required date.
	 */
	private Date requiredSterilizationDate;

	public CleanroomBatchCountContent() {
		super();
	}

	public CleanroomBatchCountContent(long id) {
		super(id);
	}

	public CleanroomBatchCustomer getCleanroomBatchCustomer() {
		return cleanroomBatchCustomer;
	}

	public void setCleanroomBatchCustomer(CleanroomBatchCustomer cleanroomBatchCustomer) {
		this.cleanroomBatchCustomer = cleanroomBatchCustomer;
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

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getCustomerContainer() {
		return customerContainer;
	}

	public void setCustomerContainer(String customerContainer) {
		this.customerContainer = customerContainer;
	}

	public SoilCount getSoilCount() {
		return soilCount;
	}

	public void setSoilCount(SoilCount soilCount) {
		this.soilCount = soilCount;
	}

	public SterilizationRun getSterilizationRun() {
		return sterilizationRun;
	}

	public void setSterilizationRun(SterilizationRun sterilizationRun) {
		this.sterilizationRun = sterilizationRun;
	}

	public Date getRequiredSterilizationDate() {
		return requiredSterilizationDate;
	}

	public void setRequiredSterilizationDate(Date requiredSterilizationDate) {
		this.requiredSterilizationDate = requiredSterilizationDate;
	}
}
