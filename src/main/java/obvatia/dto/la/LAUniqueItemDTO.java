package obvatia.dto.la;

import java.io.Serializable;

/**
 * The unique items of a product as the linen assistant mobile application reads them: the ID codes
 * are collected in uniqueItemsSB and handed on as the text uniqueItems.
 */
public class LAUniqueItemDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uniqueItems;

	/**
	 * Final and never reset here; its text reaches uniqueItems only when setUniqueItems is called
	 * with it.
	 */
	private final StringBuilder uniqueItemsSB = new StringBuilder();

	public StringBuilder getUniqueItemsSB() {
		return uniqueItemsSB;
	}

	public String getUniqueItems() {
		return uniqueItems;
	}

	public void setUniqueItems(String uniqueItems) {
		this.uniqueItems = uniqueItems;
	}

}
