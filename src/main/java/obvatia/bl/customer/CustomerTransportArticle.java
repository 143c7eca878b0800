package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A customer transport article.
 */
public class CustomerTransportArticle extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public CustomerTransportArticle() {
		super();
	}

	public CustomerTransportArticle(long id) {
		super(id);
	}
}
