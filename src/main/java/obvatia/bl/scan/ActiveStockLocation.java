/*
 * Holds one active stock location with its settings and its child lines as plain fields and
 * accessors; it computes nothing. The child lines are four lists handed in by callers: days,
 * delivery schemes and adjacent locations as ArrayList, and the contents as List. Each list field
 * is null until its setter runs, and each getter returns the stored list itself, so changes a
 * caller makes to it are changes to this location. Occupation by a route and a reservation are
 * kept as separate references.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.BusinessUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * A location of the active stock of a business unit (a row of ACTIVESTOCKLOCATION): its section,
 * location and unique ID, position and size, priority, what it may hold, the route that occupies
 * or reserved it, and its lines (days, delivery schemes, adjacent locations, products and
 * customers stored).
 */
public class ActiveStockLocation extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private BusinessUnit businessUnit;
	private String section;
	private String location;
	/**
	 * uniqueID is text, kept apart from the numeric ID in PersistentObject; nothing here keeps the
	 * two in step.
	 */
	private String uniqueID;
	/**
	 * Priority is a plain int with no range check, and it is 0 on a new object.
	 */
	private int priority;
	/**
	 * This flag and the three flags for multiple storage, customers and product sizes read false
	 * on a new object until they are set.
	 */
	private boolean active;
	/**
	 * The maximum length and width are doubles with no unit or check here; both are 0.0 until set.
	 */
	private double maximumLength;
	private double maximumWidth;
	private boolean multipleStorageAllowed;
	private boolean multipleCustomersAllowed;
	private boolean multipleProductSizeAllowed;
	/**
	 * The coordinates are whole numbers, 0 until set, and are stored as given, negatives included.
	 */
	private int XCoordinate;
	private int YCoordinate;
	/**
	 * occupiedByRoute and activeStockLocationReserve are set separately. Setting one does not
	 * clear the other, so a location can hold both an occupying route and a reservation.
	 */
	private Route occupiedByRoute;
	private ActiveStockLocationReserve activeStockLocationReserve;
	/**
	 * Display text for the product code, stored as given; nothing here fills it in from the
	 * contents list.
	 */
	private String descriptionProductCodeToDisplay;
	/**
	 * inUse is a flag of its own and is not derived from occupiedByRoute or the contents.
	 */
	private boolean inUse;
	private ArrayList<ActiveStockLocationDay> allDays;
	private ArrayList<ActiveStockLocationDelScheme> allDelSchemes;
	private ArrayList<ActiveStockLocationAdjacnt> allLocationAdjacent;

	/**
	 * Declared as List, unlike the other three line lists, which are ArrayList, so any List
	 * implementation can be stored here.
	 */
	private List<ActiveStockLocationContent> allProductsAndCustomers;

	public ActiveStockLocation() {
		super();
	}

	public ActiveStockLocation(long id) {
		super(id);
	}

	/**
	 * Returns the stored list, or null before a list is set; no empty list is created here.
	 */
	public List<ActiveStockLocationContent> getAllProductsAndCustomers() {
		return allProductsAndCustomers;
	}

	// the delegate sets the lines under this name and its callers read them as getAllProductsAndCustomers
	public void setAllProductAndCustomers(List<ActiveStockLocationContent> allProductsAndCustomers) {
		this.allProductsAndCustomers = allProductsAndCustomers;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public void setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public double getMaximumLength() {
		return maximumLength;
	}

	public void setMaximumLength(double maximumLength) {
		this.maximumLength = maximumLength;
	}

	public double getMaximumWidth() {
		return maximumWidth;
	}

	public void setMaximumWidth(double maximumWidth) {
		this.maximumWidth = maximumWidth;
	}

	public boolean isMultipleStorageAllowed() {
		return multipleStorageAllowed;
	}

	public void setMultipleStorageAllowed(boolean multipleStorageAllowed) {
		this.multipleStorageAllowed = multipleStorageAllowed;
	}

	public boolean isMultipleCustomersAllowed() {
		return multipleCustomersAllowed;
	}

	public void setMultipleCustomersAllowed(boolean multipleCustomersAllowed) {
		this.multipleCustomersAllowed = multipleCustomersAllowed;
	}

	public boolean isMultipleProductSizeAllowed() {
		return multipleProductSizeAllowed;
	}

	public void setMultipleProductSizeAllowed(boolean multipleProductSizeAllowed) {
		this.multipleProductSizeAllowed = multipleProductSizeAllowed;
	}

	public int getXCoordinate() {
		return XCoordinate;
	}

	public void setXCoordinate(int XCoordinate) {
		this.XCoordinate = XCoordinate;
	}

	public int getYCoordinate() {
		return YCoordinate;
	}

	public void setYCoordinate(int YCoordinate) {
		this.YCoordinate = YCoordinate;
	}

	public Route getOccupiedByRoute() {
		return occupiedByRoute;
	}

	public void setOccupiedByRoute(Route occupiedByRoute) {
		this.occupiedByRoute = occupiedByRoute;
	}

	public ActiveStockLocationReserve getActiveStockLocationReserve() {
		return activeStockLocationReserve;
	}

	public void setActiveStockLocationReserve(ActiveStockLocationReserve activeStockLocationReserve) {
		this.activeStockLocationReserve = activeStockLocationReserve;
	}

	public String getDescriptionProductCodeToDisplay() {
		return descriptionProductCodeToDisplay;
	}

	public void setDescriptionProductCodeToDisplay(String descriptionProductCodeToDisplay) {
		this.descriptionProductCodeToDisplay = descriptionProductCodeToDisplay;
	}

	public boolean isInUse() {
		return inUse;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}

	/**
	 * Like the other line list getters, this returns the field itself or null, so a caller that
	 * iterates it must handle null.
	 */
	public ArrayList<ActiveStockLocationDay> getAllDays() {
		return allDays;
	}

	public void setAllDays(ArrayList<ActiveStockLocationDay> allDays) {
		this.allDays = allDays;
	}

	public ArrayList<ActiveStockLocationDelScheme> getAllDelSchemes() {
		return allDelSchemes;
	}

	public void setAllDelSchemes(ArrayList<ActiveStockLocationDelScheme> allDelSchemes) {
		this.allDelSchemes = allDelSchemes;
	}

	public ArrayList<ActiveStockLocationAdjacnt> getAllLocationAdjacent() {
		return allLocationAdjacent;
	}

	/**
	 * Replaces the whole adjacency list with the one passed, null included; nothing is merged into
	 * the previous list.
	 */
	public void setAllLocationAdjacent(ArrayList<ActiveStockLocationAdjacnt> allLocationAdjacent) {
		this.allLocationAdjacent = allLocationAdjacent;
	}

}
