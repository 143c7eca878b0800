package obvatia.dto.printserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The form print configurations of a workstation or of a local print server's workstations, with
 * the plant of that local print server (PDFormPrintConfiguration, PrintingApiProcessing).
 */
public class DTOListFormPrintConfiguration implements Serializable {
	private static final long serialVersionUID = 1L;

	private String plant;
	/**
	 * Final and created here, so it is never null. Callers add to the returned list because they
	 * cannot replace it.
	 */
	private final List<DTOFormPrintConfiguration> listFormPrintConfiguration = new ArrayList<>();

	public String getPlant() {
		return plant;
	}

	public void setPlant(String plant) {
		this.plant = plant;
	}

	/**
	 * Returns the held list itself, so changes made through it change this object.
	 */
	public List<DTOFormPrintConfiguration> getListFormPrintConfiguration() {
		return listFormPrintConfiguration;
	}
}
