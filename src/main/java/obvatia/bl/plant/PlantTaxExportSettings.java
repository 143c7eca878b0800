package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A PlantTaxExportSettings as the persistence delegates read and store it.
 */
public class PlantTaxExportSettings extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String plantCode;

	public PlantTaxExportSettings() {
		super();
	}

	public PlantTaxExportSettings(long id) {
		super(id);
	}

	public String getPlantCode() {
		return plantCode;
	}

	public void setPlantCode(String plantCode) {
		this.plantCode = plantCode;
	}
}
