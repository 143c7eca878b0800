/*
 * Holds a size type's code, an integer usage type and the list of its size definitions.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;
import java.util.ArrayList;

/**
 * A SizeType as the persistence delegates read and store it.
 */
public class SizeType extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * A raw int that defaults to 0, with no range check.
	 */
	private int usageType;
	/**
	 * Stored and returned by reference. Nothing here sets each definition's sizeType back to this
	 * type, and SizeDefinition has no setter for it.
	 */
	private ArrayList<SizeDefinition> sizeDefinitions;

	public SizeType() {
		super();
	}

	public SizeType(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getUsageType() {
		return usageType;
	}

	public void setUsageType(int usageType) {
		this.usageType = usageType;
	}

	public ArrayList<SizeDefinition> getSizeDefinitions() {
		return sizeDefinitions;
	}

	public void setSizeDefinitions(ArrayList<SizeDefinition> sizeDefinitions) {
		this.sizeDefinitions = sizeDefinitions;
	}
}
