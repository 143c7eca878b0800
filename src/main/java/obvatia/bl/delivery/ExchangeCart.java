package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.Stay;

/**
 * An exchange cart.
 */
public class ExchangeCart extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int replacementType;
	private DistributionPoint distributionPoint;
	private Stay stay;

	public ExchangeCart() {
		super();
	}

	public ExchangeCart(long id) {
		super(id);
	}

	public int getReplacementType() {
		return replacementType;
	}

	public void setReplacementType(int replacementType) {
		this.replacementType = replacementType;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public Stay getStay() {
		return stay;
	}

	public void setStay(Stay stay) {
		this.stay = stay;
	}
}
