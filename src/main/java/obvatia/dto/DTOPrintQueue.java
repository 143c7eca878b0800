package obvatia.dto;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.LabelPrinter;

/**
 * A label of the print queue as the receipt of items into stock hands it to the client
 * (ReceiveItemsInStockProcessing.receiveItemIntoStockFromPO): the print job with its printer, station and text, and the unique
 * item the label is for (-1 and false when it is for none).
 */
public class DTOPrintQueue extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private LabelPrinter labelPrinter;
	private String stationNumber;
	/**
	 * The getter returns this same StringBuilder, so text appended by a receiver also changes this
	 * DTO.
	 */
	private StringBuilder stringBuilderToPrint;
	/**
	 * Starts at 0, not -1; the caller sets -1 itself for a label with no unique item.
	 */
	private long unqueItemId;
	private int productTypeOfMerchandise;
	/**
	 * Starts false, which is also the value for a label with no item.
	 */
	private boolean qualityGradeNewGarment;
	private long uniqueItemCustomerId;
	/**
	 * Null until set, including when the label has no item.
	 */
	private String primaryID;

	public DTOPrintQueue() {
		super();
	}

	public LabelPrinter getLabelPrinter() {
		return labelPrinter;
	}

	public void setLabelPrinter(LabelPrinter labelPrinter) {
		this.labelPrinter = labelPrinter;
	}

	public String getStationNumber() {
		return stationNumber;
	}

	public void setStationNumber(String stationNumber) {
		this.stationNumber = stationNumber;
	}

	public StringBuilder getStringBuilderToPrint() {
		return stringBuilderToPrint;
	}

	public void setStringBuilderToPrint(StringBuilder stringBuilderToPrint) {
		this.stringBuilderToPrint = stringBuilderToPrint;
	}

	public long getUnqueItemId() {
		return unqueItemId;
	}

	public void setUnqueItemId(long unqueItemId) {
		this.unqueItemId = unqueItemId;
	}

	public int getProductTypeOfMerchandise() {
		return productTypeOfMerchandise;
	}

	public void setProductTypeOfMerchandise(int productTypeOfMerchandise) {
		this.productTypeOfMerchandise = productTypeOfMerchandise;
	}

	public boolean isQualityGradeNewGarment() {
		return qualityGradeNewGarment;
	}

	public void setQualityGradeNewGarment(boolean qualityGradeNewGarment) {
		this.qualityGradeNewGarment = qualityGradeNewGarment;
	}

	public long getUniqueItemCustomerId() {
		return uniqueItemCustomerId;
	}

	public void setUniqueItemCustomerId(long uniqueItemCustomerId) {
		this.uniqueItemCustomerId = uniqueItemCustomerId;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}
}
