/*
 * Holds one pack-contents record: a Product as pack and a Product as content, with size, finishing
 * method, amounts, dates, position data and a list of alternatives. All state lives in private
 * fields that start at Java defaults (null, 0, false, char 0). They change only through the
 * setters, which store values and references as given. No method checks one field against another.
 */
package obvatia.bl.product;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.ors.PackContentsAlternative;
import obvatia.bl.webservice.WebServiceTransaction;
import java.sql.Date;
import java.util.ArrayList;

/**
 * A PackContents as the persistence delegates read and store it.
 */
public class PackContents extends PersistentObject implements IPOChild {
	/**
	 * Kept at 1; Java serialization compares this value, and changing it makes PackContents
	 * serialized before the change unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private char dbFlag;
	/**
	 * Both links are Product objects; getPack and getProduct return them as stored, and setting
	 * one does not touch the other or the Product's own allPackContents list.
	 */
	private Product pack;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	/**
	 * A primitive short: 0 until set and at most 32767.
	 */
	private short sequenceNumber;
	private WebServiceTransaction webServiceTransaction;
	private int amount;
	/**
	 * A boxed Short, so it can be null as well as 0; unboxing a null packSequence into a short
	 * throws NullPointerException.
	 */
	private Short packSequence;
	private String remark;
	private String location;
	private boolean uniquelyCoded;
	/**
	 * The two dates are independent: no setter compares them, so a dateInactive before dateActive
	 * is stored as given.
	 */
	private Date dateActive;
	private Date dateInactive;
	/**
	 * A byte, so values range from -128 to 127; it is 0 until set.
	 */
	private byte allowPackContents;
	private int rowNumber;
	private int positionNumber;
	/**
	 * Held by reference and null until set; the getter returns the same list, so changes made
	 * through it change this record's alternatives.
	 */
	private ArrayList<PackContentsAlternative> allPackContentsAlternative;
	private double mTheoreticalWeight;
	private int qtyAssembled;

	public PackContents() {
		super();
	}

	public PackContents(long id) {
		super(id);
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public Product getPack() {
		return pack;
	}

	public void setPack(Product pack) {
		this.pack = pack;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(short sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public WebServiceTransaction getWebServiceTransaction() {
		return webServiceTransaction;
	}

	public void setWebServiceTransaction(WebServiceTransaction webServiceTransaction) {
		this.webServiceTransaction = webServiceTransaction;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public Short getPackSequence() {
		return packSequence;
	}

	public void setPackSequence(Short packSequence) {
		this.packSequence = packSequence;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public boolean isUniquelyCoded() {
		return uniquelyCoded;
	}

	public void setUniquelyCoded(boolean uniquelyCoded) {
		this.uniquelyCoded = uniquelyCoded;
	}

	public Date getDateActive() {
		return dateActive;
	}

	public void setDateActive(Date dateActive) {
		this.dateActive = dateActive;
	}

	public Date getDateInactive() {
		return dateInactive;
	}

	public void setDateInactive(Date dateInactive) {
		this.dateInactive = dateInactive;
	}

	public byte getAllowPackContents() {
		return allowPackContents;
	}

	public void setAllowPackContents(byte allowPackContents) {
		this.allowPackContents = allowPackContents;
	}

	public int getRowNumber() {
		return rowNumber;
	}

	public void setRowNumber(int rowNumber) {
		this.rowNumber = rowNumber;
	}

	public int getPositionNumber() {
		return positionNumber;
	}

	public void setPositionNumber(int positionNumber) {
		this.positionNumber = positionNumber;
	}

	public ArrayList<PackContentsAlternative> getAllPackContentsAlternative() {
		return allPackContentsAlternative;
	}

	public void setAllPackContentsAlternative(ArrayList<PackContentsAlternative> allPackContentsAlternative) {
		this.allPackContentsAlternative = allPackContentsAlternative;
	}

	public double getMTheoreticalWeight() {
		return mTheoreticalWeight;
	}

	public void setMTheoreticalWeight(double mTheoreticalWeight) {
		this.mTheoreticalWeight = mTheoreticalWeight;
	}

	public int getQtyAssembled() {
		return qtyAssembled;
	}

	public void setQtyAssembled(int qtyAssembled) {
		this.qtyAssembled = qtyAssembled;
	}

}
