/*
 * Holds one int image care setting for a contract product, stored and returned as given and 0
 * until set; identity and persistence come from PersistentObject.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * A contract product image care.
 */
public class ContractProductImageCare extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int imageCare;

	public ContractProductImageCare() {
		super();
	}

	public ContractProductImageCare(long id) {
		super(id);
	}

	public int getImageCare() {
		return imageCare;
	}

	public void setImageCare(int imageCare) {
		this.imageCare = imageCare;
	}
}
