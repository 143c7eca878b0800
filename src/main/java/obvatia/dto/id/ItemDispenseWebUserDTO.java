package obvatia.dto.id;

import java.io.Serializable;
import java.util.List;

/**
 * A web user of the item dispensers, whose wearers, items and distribution points are gathered: the web user and the
 * IDs of the active distribution points of its customers.
 */
public class ItemDispenseWebUserDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long webUserID;
	/**
	 * Null until set. The setter stores the list it is given, not a copy, so later changes to that
	 * list show here.
	 */
	private List<Long> distributionPointIDs;

	public long getWebUserID() {
		return webUserID;
	}

	public void setWebUserID(long webUserID) {
		this.webUserID = webUserID;
	}

	public List<Long> getDistributionPointIDs() {
		return distributionPointIDs;
	}

	public void setDistributionPointIDs(List<Long> distributionPointIDs) {
		this.distributionPointIDs = distributionPointIDs;
	}
}
