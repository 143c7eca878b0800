/*
 * Persistent object with one ranking string, null until setRanking stores it; the id constructor
 * hands its id to PersistentObject.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A customer ranking.
 */
public class CustomerRanking extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String ranking;

	public CustomerRanking() {
		super();
	}

	public CustomerRanking(long id) {
		super(id);
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}
}
