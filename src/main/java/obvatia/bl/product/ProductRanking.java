package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A ProductRanking as the persistence delegates read and store it.
 */
public class ProductRanking extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * An Integer, so null means no ranking is set. Unboxing a null into an int throws
	 * NullPointerException.
	 */
	private Integer ranking;

	public ProductRanking() {
		super();
	}

	public ProductRanking(long id) {
		super(id);
	}

	public Integer getRanking() {
		return ranking;
	}

	public void setRanking(Integer ranking) {
		this.ranking = ranking;
	}
}
