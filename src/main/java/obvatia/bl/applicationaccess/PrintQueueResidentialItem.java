/*
 * Holds one queued residential-item label as a mutable bean with no logic of its own. A caller
 * fills it through the setters, and code that sees it only as an IPrintQueue reads the printer,
 * business unit and station through the three overridden getters.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.UniqueResidentialItem;

/**
 * A label waiting to be printed for a residential item of a client (PRINTQUEUERESIDENTIALITEM): the
 * label printer and layout, the business unit and station it is printed for, and how many labels.
 */
public class PrintQueueResidentialItem extends PersistentObject implements IPrintQueue {
	private static final long serialVersionUID = 1L;

	/**
	 * The printer, the layout and the references below start null and stay null until they are
	 * set; nothing here checks that they are filled.
	 */
	private LabelPrinter labelPrinter;
	private LabelLayout labelLayout;
	private BusinessUnit businessUnit;
	private String stationNumber;
	private Client client;
	private UniqueResidentialItem uniqueResidentialItem;
	/**
	 * Number of labels to print; the setter takes any int, including zero or a negative, without a
	 * check.
	 */
	private int quantity;

	public PrintQueueResidentialItem() {
		// Chains with ID -1, so both constructors go through PersistentObject's ID constructor.
		this(-1L);
	}

	public PrintQueueResidentialItem(long printQueueResidentialItemID) {
		super(printQueueResidentialItemID);
	}

	@Override
	public LabelPrinter getLabelPrinter() {
		return labelPrinter;
	}

	public void setLabelPrinter(LabelPrinter labelPrinter) {
		this.labelPrinter = labelPrinter;
	}

	public LabelLayout getLabelLayout() {
		return labelLayout;
	}

	public void setLabelLayout(LabelLayout labelLayout) {
		this.labelLayout = labelLayout;
	}

	@Override
	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	@Override
	public String getStationNumber() {
		return stationNumber;
	}

	public void setStationNumber(String stationNumber) {
		this.stationNumber = stationNumber;
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public UniqueResidentialItem getUniqueResidentialItem() {
		return uniqueResidentialItem;
	}

	public void setUniqueResidentialItem(UniqueResidentialItem uniqueResidentialItem) {
		this.uniqueResidentialItem = uniqueResidentialItem;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
