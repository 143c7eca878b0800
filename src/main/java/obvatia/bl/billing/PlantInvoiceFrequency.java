package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

/**
 * An invoice frequency that a plant offers its customers (PLANTINVOICEFREQUENCY); the plant's
 * default one is given to a new customer that names none.
 */
public class PlantInvoiceFrequency extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Plant plant;
	private InvoiceFrequency invoiceFrequency;
	/**
	 * This marks the plant's default frequency. Nothing in this class limits a plant to one
	 * default.
	 */
	private boolean defaultFrequency;

	/**
	 * This calls super() with no ID, unlike the classes here that pass -1L.
	 */
	public PlantInvoiceFrequency() {
		super();
	}

	public PlantInvoiceFrequency(long id) {
		super(id);
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public InvoiceFrequency getInvoiceFrequency() {
		return invoiceFrequency;
	}

	public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency) {
		this.invoiceFrequency = invoiceFrequency;
	}

	public boolean isDefaultFrequency() {
		return defaultFrequency;
	}

	public void setDefaultFrequency(boolean defaultFrequency) {
		this.defaultFrequency = defaultFrequency;
	}
}
