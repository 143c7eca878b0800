/*
 * Holds a label layout's code, description, integer label type and default flag on top of
 * PersistentObject, as plain fields each read and written by one getter and setter pair.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A LabelLayout as the persistence delegates read and store it.
 */
public class LabelLayout extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	private int labelType;
	/**
	 * False until setDefaultLayout(true) is called; nothing here keeps only one layout marked as
	 * default.
	 */
	private boolean defaultLayout;

	public LabelLayout() {
		super();
	}

	public LabelLayout(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getLabelType() {
		return labelType;
	}

	public void setLabelType(int labelType) {
		this.labelType = labelType;
	}

	public boolean isDefaultLayout() {
		return defaultLayout;
	}

	public void setDefaultLayout(boolean defaultLayout) {
		this.defaultLayout = defaultLayout;
	}
}
