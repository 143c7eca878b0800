/*
 * Holds one product line of a contract: the product with its size definition and finishing method,
 * the owning Contract, and a start and an end date. Each field is a plain property with a getter
 * and a setter and no checks, so nulls and any order of the two dates are stored as given.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;

/**
 * A contract product.
 */
public class ContractProduct extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * setContract only stores the reference and does not add this line to the contract, so the
	 * caller keeps both sides in step.
	 */
	private Contract contract;
	/**
	 * Nothing keeps startDate before endDate. A getter returns the stored java.sql.Date instance
	 * itself, so changing that instance changes this line.
	 */
	private Date endDate;
	private FinishingMethod finishingMethod;
	private Product product;
	private SizeDefinition sizeDefinition;
	private Date startDate;

	public ContractProduct() {
		super();
	}

	public ContractProduct(long id) {
		super(id);
	}

	public Contract getContract() {
		return contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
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

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
}
