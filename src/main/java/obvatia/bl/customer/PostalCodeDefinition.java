package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The form of the postal codes of a country: their length and their mask.
 */
public class PostalCodeDefinition extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * A byte, so lengths above 127 cannot be stored; nothing ties it to the mask's length.
	 */
	private byte pcLength;
	private String pcMask;

	public PostalCodeDefinition() {
		super();
	}

	public PostalCodeDefinition(long id) {
		super(id);
	}

	public byte getPcLength() {
		return pcLength;
	}

	public void setPcLength(byte pcLength) {
		this.pcLength = pcLength;
	}

	public String getPcMask() {
		return pcMask;
	}

	public void setPcMask(String pcMask) {
		this.pcMask = pcMask;
	}
}
