package obvatia.dto.tla;

import java.io.Serializable;

/**
 * A line of the load order of a route control: for a customer at a stop, the containers of one
 * description (and stay) or the transport articles of one kind, how many there are in all and how
 * many are loaded.
 */
public class TLARouteStopOrderLineDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long customerID;
	private String name;
	private long stopNumber;
	/**
	 * A line is described either by the container fields (description and stayID) or by
	 * transportArticleID. The unused ones stay null or 0.
	 */
	private String containerDescription;
	private long stayID;
	private long transportArticleID;
	/**
	 * What is left to load is total minus done. For example, 8 in all with 5 loaded leaves 3.
	 */
	private int total;
	private int done;

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getStopNumber() {
		return stopNumber;
	}

	public void setStopNumber(long stopNumber) {
		this.stopNumber = stopNumber;
	}

	public String getContainerDescription() {
		return containerDescription;
	}

	public void setContainerDescription(String containerDescription) {
		this.containerDescription = containerDescription;
	}

	public long getStayID() {
		return stayID;
	}

	public void setStayID(long stayID) {
		this.stayID = stayID;
	}

	public long getTransportArticleID() {
		return transportArticleID;
	}

	public void setTransportArticleID(long transportArticleID) {
		this.transportArticleID = transportArticleID;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getDone() {
		return done;
	}

	public void setDone(int done) {
		this.done = done;
	}
}
