package obvatia.dto.wof.response;

import java.io.Serializable;

/**
 * A label layout as the work order fulfillment offers it: its code and description, label type (1
 * code label, 2 name label) and whether it is the default layout.
 */
public class LabelLayoutDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	/**
	 * Defaults to 0, which is neither 1 (code label) nor 2 (name label).
	 */
	private int labelType;
	private boolean defaultLayout;

	/**
	 * Set only by the constructor and final, with no setter, so a layout's ID cannot change.
	 */
	private final long ID;

	public LabelLayoutDTO(long labelLayoutID) {
		this.ID = labelLayoutID;
	}

	public long getID() {
		return ID;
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
