/*
 * Keeps every truck attribute as an independent mutable field with plain getters and setters. No
 * setter validates or links values, so rules such as the driver belonging to the plant or the
 * location lying in the stock room are left to callers.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.billing.SafetyCheckPerTruck;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * A delivery truck of a plant (TRUCK table): its default driver, capacity, mileage and service
 * information, the stock room that its load is kept in, and its safety checks.
 */
public class Truck extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Plant plant;
	private String code;
	private String description;
	private Employee defaultDriver;
	/**
	 * Container and weight limits are ints and read 0 until set. Nothing here compares a load
	 * against them.
	 */
	private int maxContainers;
	private int maxWeight;
	/**
	 * Mileage and the next service mileage are doubles, so distances may be fractional. No check
	 * keeps the next service value above the current mileage.
	 */
	private double mileage;
	private StockRoom stockRoom;
	/**
	 * The location is stored apart from the stock room. The setters do not check that it lies in
	 * that room.
	 */
	private StockRoomLocation stockRoomLocation;
	/**
	 * Dates are java.sql.Date values, meant for the day without a time of day, while the last
	 * service moment is a Timestamp.
	 */
	private Date lastCheckDate;
	private Date nextServiceDueDate;
	private double nextServiceDueMilage;
	private String serviceRemark;
	/**
	 * The last service user and timestamp are set separately, and keeping them in step is up to
	 * the caller.
	 */
	private SysUserProfile lastServiceUser;
	private Timestamp lastServiceTimestamp;
	/**
	 * The bar code is a separate string from code. Neither is checked for uniqueness here.
	 */
	private String truckBarCode;
	private Customer internalCustomer;
	/**
	 * Defaults to false, and this class sets it nowhere else. A truck built through either
	 * constructor is inactive until setActive(true) is called.
	 */
	private boolean active;
	/**
	 * Null until set. The setter keeps the caller's list reference, so later changes to that list
	 * show through getAllSafetyChecks.
	 */
	private ArrayList<SafetyCheckPerTruck> allSafetyChecks;

	public Truck() {
		super();
	}

	public Truck(long id) {
		super(id);
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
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

	public Employee getDefaultDriver() {
		return defaultDriver;
	}

	public void setDefaultDriver(Employee defaultDriver) {
		this.defaultDriver = defaultDriver;
	}

	public int getMaxContainers() {
		return maxContainers;
	}

	public void setMaxContainers(int maxContainers) {
		this.maxContainers = maxContainers;
	}

	public int getMaxWeight() {
		return maxWeight;
	}

	public void setMaxWeight(int maxWeight) {
		this.maxWeight = maxWeight;
	}

	public double getMileage() {
		return mileage;
	}

	public void setMileage(double mileage) {
		this.mileage = mileage;
	}

	public StockRoom getStockRoom() {
		return stockRoom;
	}

	public void setStockRoom(StockRoom stockRoom) {
		this.stockRoom = stockRoom;
	}

	public StockRoomLocation getStockRoomLocation() {
		return stockRoomLocation;
	}

	public void setStockRoomLocation(StockRoomLocation stockRoomLocation) {
		this.stockRoomLocation = stockRoomLocation;
	}

	public Date getLastCheckDate() {
		return lastCheckDate;
	}

	public void setLastCheckDate(Date lastCheckDate) {
		this.lastCheckDate = lastCheckDate;
	}

	public Date getNextServiceDueDate() {
		return nextServiceDueDate;
	}

	public void setNextServiceDueDate(Date nextServiceDueDate) {
		this.nextServiceDueDate = nextServiceDueDate;
	}

	public double getNextServiceDueMilage() {
		return nextServiceDueMilage;
	}

	public void setNextServiceDueMilage(double nextServiceDueMilage) {
		this.nextServiceDueMilage = nextServiceDueMilage;
	}

	public String getServiceRemark() {
		return serviceRemark;
	}

	public void setServiceRemark(String serviceRemark) {
		this.serviceRemark = serviceRemark;
	}

	public SysUserProfile getLastServiceUser() {
		return lastServiceUser;
	}

	public void setLastServiceUser(SysUserProfile lastServiceUser) {
		this.lastServiceUser = lastServiceUser;
	}

	public Timestamp getLastServiceTimestamp() {
		return lastServiceTimestamp;
	}

	public void setLastServiceTimestamp(Timestamp lastServiceTimestamp) {
		this.lastServiceTimestamp = lastServiceTimestamp;
	}

	public String getTruckBarCode() {
		return truckBarCode;
	}

	public void setTruckBarCode(String truckBarCode) {
		this.truckBarCode = truckBarCode;
	}

	public Customer getInternalCustomer() {
		return internalCustomer;
	}

	public void setInternalCustomer(Customer internalCustomer) {
		this.internalCustomer = internalCustomer;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public ArrayList<SafetyCheckPerTruck> getAllSafetyChecks() {
		return allSafetyChecks;
	}

	public void setAllSafetyChecks(ArrayList<SafetyCheckPerTruck> allSafetyChecks) {
		this.allSafetyChecks = allSafetyChecks;
	}
}
