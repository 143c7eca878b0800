/*
 * Holds one employment of a wearer: a garment dispenser, distribution and delivery points, a
 * locker, a function, a sequence number, a flag with its start date, a card number, a dispense
 * credit and the employment's wearer inventories. As an IPOChild it also carries a dbFlag char.
 * References and the inventory list start as null, and all fields are set through setters with no
 * checks.
 */
package obvatia.bl.garment;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;
import obvatia.dto.DTONumber;
import java.sql.Date;
import java.util.ArrayList;

/**
 * A WearerEmployment as the persistence delegates read and store it.
 */
public class WearerEmployment extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private GarmentDispenser garmentDispenser;
	/**
	 * Back reference to the wearer; setting it does not add this employment to that wearer's list.
	 */
	private Wearer wearer;
	private DistributionPoint distributionPoint;
	/**
	 * A short, so values above 32767 cannot be held, and an int cast into setSequenceNumber wraps,
	 * for example 32768 becomes -32768.
	 */
	private short sequenceNumber;
	private Flag flag;
	private DeliveryPoint deliveryPoint;
	private Locker locker;
	private WearerFunction wearerFunction;
	/**
	 * An int with no bounds checked here, zero until set.
	 */
	private int dispenseCredit;
	private Date flagStartDate;
	private String cardNumber;
	/**
	 * A DTONumber kept apart from the wearer field, so setting one leaves the other unchanged.
	 */
	private DTONumber dTOWearer;
	/**
	 * Holds the char value zero until set, and this class defines no allowed values.
	 */
	private char dbFlag;
	/**
	 * Null until set; the setter stores the caller's ArrayList itself rather than a copy.
	 */
	private ArrayList<WearerInventory> wearerInventories;

	public WearerEmployment() {
		super();
	}

	public WearerEmployment(long id) {
		super(id);
	}

	public GarmentDispenser getGarmentDispenser() {
		return garmentDispenser;
	}

	public void setGarmentDispenser(GarmentDispenser garmentDispenser) {
		this.garmentDispenser = garmentDispenser;
	}

	public Wearer getWearer() {
		return wearer;
	}

	public void setWearer(Wearer wearer) {
		this.wearer = wearer;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(short sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public Flag getFlag() {
		return flag;
	}

	public void setFlag(Flag flag) {
		this.flag = flag;
	}

	public DeliveryPoint getDeliveryPoint() {
		return deliveryPoint;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}

	public Locker getLocker() {
		return locker;
	}

	public void setLocker(Locker locker) {
		this.locker = locker;
	}

	public WearerFunction getWearerFunction() {
		return wearerFunction;
	}

	public void setWearerFunction(WearerFunction wearerFunction) {
		this.wearerFunction = wearerFunction;
	}

	public int getDispenseCredit() {
		return dispenseCredit;
	}

	public void setDispenseCredit(int dispenseCredit) {
		this.dispenseCredit = dispenseCredit;
	}

	public Date getFlagStartDate() {
		return flagStartDate;
	}

	public void setFlagStartDate(Date flagStartDate) {
		this.flagStartDate = flagStartDate;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public DTONumber getDTOWearer() {
		return dTOWearer;
	}

	public void setDTOWearer(DTONumber dTOWearer) {
		this.dTOWearer = dTOWearer;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public ArrayList<WearerInventory> getWearerInventories() {
		return wearerInventories;
	}

	public void setWearerInventories(ArrayList<WearerInventory> wearerInventories) {
		this.wearerInventories = wearerInventories;
	}
}
