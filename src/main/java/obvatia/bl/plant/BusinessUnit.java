package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A BusinessUnit as the persistence delegates read and store it.
 */
public class BusinessUnit extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Plant plant;
	private String extInvoicesNumberPrefix;
	private String code;
	private String description;
	private Region region;
	private Division division;

	public BusinessUnit() {
		super();
	}

	public BusinessUnit(long id) {
		super(id);
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public String getExtInvoicesNumberPrefix() {
		return extInvoicesNumberPrefix;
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

	public void setRegion(Region region) {
		this.region = region;
	}

	public void setDivision(Division division) {
		this.division = division;
	}
}
