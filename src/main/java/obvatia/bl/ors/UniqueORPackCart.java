/*
 * Puts a unique item on a cart through one persistent row. Both references are plain get and set
 * pairs, and nothing here checks them for null.
 */
package obvatia.bl.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.scan.UniqueItem;

/**
 * A UniqueORPackCart as the persistence delegates read and store it.
 */
public class UniqueORPackCart extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Cart cart;
	private UniqueItem uniqueItem;

	public UniqueORPackCart() {
		super();
	}

	public Cart getCart() {
		return cart;
	}

	public void setCart(Cart cart) {
		this.cart = cart;
	}

	public UniqueItem getUniqueItem() {
		return uniqueItem;
	}

	public void setUniqueItem(UniqueItem uniqueItem) {
		this.uniqueItem = uniqueItem;
	}
}
