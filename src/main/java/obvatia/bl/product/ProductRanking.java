package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A ProductRanking as the persistence delegates read and store it.
 */
public class ProductRanking extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int ranking;

	public ProductRanking() {
		super();
	}

	public ProductRanking(long id) {
		super(id);
	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}
}
