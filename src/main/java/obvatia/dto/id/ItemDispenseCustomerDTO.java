package obvatia.dto.id;

import java.io.Serializable;

/**
 * A customer of a web user as the item dispenser lists it: ID and name.
 */
public class ItemDispenseCustomerDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The id reads 0 and the name null until they are set.
	 */
	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
