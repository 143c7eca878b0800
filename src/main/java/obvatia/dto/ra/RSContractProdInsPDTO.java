package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The insurance (image care or budget protection) of a contract product for the remote synchronisation of the route
 * assistant (IPDContractProduct.getRSContractProdInsuranceForImageCareOrBudgetProtection): the contract product, its contract
 * and product, its image care bits (CONTRACTPRODUCTIMAGECARE) and whether its budget protection covers loss and repair
 * (CONTRACTPRODUCTBGPROTECTION).
 */
public class RSContractProdInsPDTO implements Serializable {
	/**
	 * Fixed at 1: adding a field keeps older serialized forms readable, changing a type does not.
	 */
	private static final long serialVersionUID = 1L;

	private long contractProductID;
	private long contractID;
	private long productID;
	/**
	 * An int of bits, kept whole; test one bit with a mask, as in (imageCare & mask) != 0, rather
	 * than comparing the whole value.
	 */
	private int imageCare;
	/**
	 * Both default to false when unset.
	 */
	private boolean garmentLoss;
	private boolean garmentRepair;

	public long getContractProductID() {
		return contractProductID;
	}

	public void setContractProductID(long contractProductID) {
		this.contractProductID = contractProductID;
	}

	public long getContractID() {
		return contractID;
	}

	public void setContractID(long contractID) {
		this.contractID = contractID;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public int getImageCare() {
		return imageCare;
	}

	public void setImageCare(int imageCare) {
		this.imageCare = imageCare;
	}

	public boolean isGarmentLoss() {
		return garmentLoss;
	}

	public void setGarmentLoss(boolean garmentLoss) {
		this.garmentLoss = garmentLoss;
	}

	public boolean isGarmentRepair() {
		return garmentRepair;
	}

	public void setGarmentRepair(boolean garmentRepair) {
		this.garmentRepair = garmentRepair;
	}
}
