package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.DistributionPoint;

/**
 * The container stickers counted for a distribution point at a stop (CONTAINERSPERSTOP); PackingNoteOperations links
 * them to the packing note (ContainersPerPNStop) and counts them as its colli.
 */
public class ContainersPerStop extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * stop and distributionPoint are null until set; nothing here requires both.
	 */
	private Stop stop;
	private DistributionPoint distributionPoint;
	/**
	 * This is counted as the packing note's colli. The setter takes any int, zero and negatives
	 * included, and nothing here bounds it.
	 */
	private int numberStickers;

	public ContainersPerStop() {
		super();
	}

	public ContainersPerStop(long id) {
		super(id);
	}

	public int getNumberStickers() {
		return numberStickers;
	}

	public void setNumberStickers(int numberStickers) {
		this.numberStickers = numberStickers;
	}

	public Stop getStop() {
		return stop;
	}

	public void setStop(Stop stop) {
		this.stop = stop;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}
}
