/*
 * Holds a fabric's code, name, company and display background, plus whether it is used for
 * emblems, on top of what PersistentObjectDesc holds.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A Fabric as the persistence delegates read and store it.
 */
public class Fabric extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private boolean usedForEmblem;
	private String code;
	private String name;
	private String company;
	/**
	 * A plain String whose format nothing here checks, so any text, null included, is kept as
	 * given.
	 */
	private String displayBackground;

	public Fabric() {
		super();
	}

	public Fabric(long id) {
		super(id);
	}

	public boolean isUsedForEmblem() {
		return usedForEmblem;
	}

	public void setUsedForEmblem(boolean usedForEmblem) {
		this.usedForEmblem = usedForEmblem;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDisplayBackground() {
		return displayBackground;
	}

	public void setDisplayBackground(String displayBackground) {
		this.displayBackground = displayBackground;
	}
}
