package obvatia.bl.pwb;

import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;

/**
 * A client who is a private person: the distribution point that serves the client and the
 * delivery point (with the address) that the items go to.
 */
public class ClientPrivatePerson extends Client {
	private static final long serialVersionUID = 1L;

	/**
	 * The distribution point and the delivery point are kept apart; setting one never changes the
	 * other.
	 */
	private DistributionPoint distributionPoint;
	private DeliveryPoint deliveryPoint;

	public ClientPrivatePerson() {
		super();
	}

	public ClientPrivatePerson(long id) {
		super(id);
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public DeliveryPoint getDeliveryPoint() {
		return deliveryPoint;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}

}
