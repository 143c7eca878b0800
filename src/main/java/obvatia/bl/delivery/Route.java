/*
 * Carries a delivery route's settings as a PersistentObject: numbering and labels, scheduled
 * times, and links to a plant, depot, driving and packing days, truck, driver and route manager.
 * It also holds report and printing switches, colours, a handling mode, and its active stops,
 * inactive stops and dialog flex fields. Construction normally runs fillDefaultValues, which sets
 * most fields to zero, empty, false or null but makes the route active with
 * ROUTE_HANDLING_OMD_ONLY. The three Time fields are transient, so the custom writeObject and
 * readObject carry them as longs after the default serialized fields, in one fixed order that both
 * methods must keep.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.DialogFlexFields;
import obvatia.bl.applicationaccess.IFlexFieldsAwarePO;
import obvatia.bl.billing.RouteControlExtraInfo;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.plant.Depot;
import obvatia.bl.plant.DistrictPlant;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.util.ABSDateUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a route.
 */
public class Route extends PersistentObject implements IFlexFieldsAwarePO {

    public static final int OUTCONFIRMPLANNEDROUTE_ASK_USER = 1;
    public static final int OUTCONFIRMPLANNEDROUTE_DEFAULT_YES = 2;
    public static final int OUTCONFIRMPLANNEDROUTE_DEFAULT_NO = 3;

    // Sort orders for the route stops
    public static final int SORT_ORDER_NONE = 0;
    public static final int SORT_ORDER_NORMAL = 1;
    public static final int SORT_ORDER_REVERSED = 2;

	/**
	 * These fixed route numbers are longs while routeNumber is an int, so comparing the two widens
	 * the int first.
	 */
	public static final long ROUTE_NUMBER_BLUEMARTINI = 1000;
	public static final long ROUTE_NUMBER_SUBCONTRACTOR = 9000;
	
    /**
     * String keys for route properties. Most equal their constant name, but STARTTIME and ENDTIME
     * hold SCHEDULEDSTARTTIME and SCHEDULEDENDTIME, and DISTRICT_ID carries a route. prefix. Code
     * that looks these keys up must use the constant values, not the names.
     */
    public static final String ROUTENUMBER = "ROUTENUMBER";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String CODEONLABEL = "CODEONLABEL";
    public static final String STARTTIME = "SCHEDULEDSTARTTIME";
    public static final String ENDTIME = "SCHEDULEDENDTIME";
    public static final String PACKINGDEADLINE = "PACKINGDEADLINE";
    public static final String LOADINGDOCK = "LOADINGDOCK";
    public static final String PLANT = "PLANT";
    public static final String DEPOT = "DEPOT";
    public static final String DRIVINGDAY = "DRIVINGDAY";
    public static final String PACKINGDAY = "PACKINGDAY";
    public static final String TRUCK = "TRUCK";
    public static final String TRUCKCODE = "TRUCKCODE";
    public static final String DRIVER = "DRIVER";
    public static final String PUTUPREPORTPERCUSTOMER = "PUTUPREPORTPERCUSTOMER";
    public static final String PUTUPREPORTPERROUTE = "PUTUPREPORTPERROUTE";
    public static final String PUTUPREPORTPERDEPOT = "PUTUPREPORTPERDEPOT";
    public static final String PUTUPREPORTROUTESTOP = "PUTUPREPORTROUTESTOP";
    public static final String PRINTSOILTICKET = "PRINTSOILTICKET";
    public static final String PRINTORDERFORM = "PRINTORDERFORM";
    public static final String PRINTTRANSPORTLABELS = "PRINTTRANSPORTLABELS";
    public static final String BUNDLETAGSFLATW = "BUNDLETAGSFLATW";
    public static final String BUNDLETAGSGARM = "BUNDLETAGSGARM";
    public static final String ACTIVE = "ACTIVE";
    public static final String SORTBATCHDEFINITION = "SORTBATCHDEFINITION";
    public static final String COMMISSIONPAYABLEDRIVER = "COMMISSIONPAYABLEDRIVER";
    public static final String SPAREROUTE = "SPAREROUTE";
    public static final String SPLITPERPACKINGDEPT = "SPLITPERPACKINGDEPT";
    public static final String DELIVERYSCHEMECODE = "DELIVERYSCHEMECODE";
    public static final String DELIVERYSCHEMEDESCRIPTION = "DELIVERYSCHEMEDESCRIPTION";
    public static final String DISTRICTCODE = "DISTRICTCODE";
    public static final String DISTRICT_ID = "route.DISTRICT_ID";
    public static final String DISTRICTDESCRIPTION = "DISTRICTDESCRIPTION";
    public static final String DISTRICTPLANT_EMPLOYEENUMBER = "DISTRICTPLANT_EMPLOYEENUMBER";
    public static final String DISTRICTPLANT_EMPLOYEENAME = "DISTRICTPLANT_EMPLOYEENAME";
    public static final String ACCOUNTMANAGERNUMBER = "ACCOUNTMANAGERNUMBER";
    public static final String ACCOUNTMANAGERNAME = "ACCOUNTMANAGERNAME";
    /**
     * These three keys are lower or mixed case, unlike the upper-case keys around them.
     */
    public static final String SORTBATCHDEFINITION_NR = "sortBatchDefinitionNr";
    public static final String DAYNR = "daynr";
    public static final String SORTBATCHNR = "sortbatchnr";
    public static final String ROUTEMANAGER_NUMBER = "ROUTEMANAGER_NUMBER";
	public static final String ROUTEMANAGER_NAME = "ROUTEMANAGER_NAME";
	/**
	 * The value drops the underscore that the constant name has.
	 */
	public static final String EMPLOYEE_NUMBER = "EMPLOYEENUMBER";

    /**
     * AUTO_SETTLE maps to AUTOSETTLE without the underscore, while AUTOMATIC_FINALIZATION keeps
     * it.
     */
    public static final String AUTO_SETTLE = "AUTOSETTLE";
    public static final String AUTOMATIC_FINALIZATION = "AUTOMATIC_FINALIZATION";
    
    /**Put Up report per customer values */
    public static final int PUTUP_REPORT_PER_CUSTOMER_NONE = 0;
    /**
     * putUpReportPerCustomer is an int that fillDefaultValues sets to 0, the value of
     * PUTUP_REPORT_PER_CUSTOMER_NONE.
     */
    public static final int PUTUP_REPORT_PER_CUSTOMER_SORT_ON_STOP_NUMBER = 1;
    public static final int PUTUP_REPORT_PER_CUSTOMER_SORT_REVERSED_ON_STOP_NUMBER = 2;

    /** Values for color and text color */ 
    public static final String COLOR = "COLOR";
    public static final String TEXTCOLOR = "TEXTCOLOR";
    
    /**
     * fillDefaultValues sets textColor to 0, so a defaulted route uses TEXTCOLOR_BLACK.
     */
    public static final int TEXTCOLOR_BLACK = 0;
	public static final int TEXTCOLOR_WHITE = 1;
    
	
	/*
	 * Handling of Routes.
	 */
	// Both Route Assistants and OMD do the handling of the route.
	public static final int ROUTE_HANDLING_BOTH = 0;
	
	// Only Route Assistants do the handling of the route.
	public static final int ROUTE_HANDLING_ROUTE_ASSISTANT_ONLY = 1;
	
	// Only OMD do the handling of the route.
	public static final int ROUTE_HANDLING_OMD_ONLY = 2;
	
    // Error message
    public static final String CUSTOMER_HAS_NO_VISIT_DAYS_MESSAGE = "Customer has no visit days!";

	/////////////////
	// PROPERTIES ///
	/////////////////
	private int routeNumber;
	/**
	 * Kept apart from routeNumber. Defaults make it the empty string while routeNumber becomes 0.
	 */
	private String routeCode;
	private String description;
	private String codeOnLabel;
	/**
	 * These three are transient, so default serialization skips them; writeObject and readObject
	 * transfer them by hand as longs.
	 */
	private transient Time startTime;
	private transient Time endTime;
	private transient Time packingDeadLine;
	private String loadingDock;
	
	/**
	 * Links to other persistent objects, all null after fillDefaultValues. toString prints only
	 * their IDs.
	 */
	private Plant plant;
	private Depot depot;
	private Day drivingDay;
	private Day packingDay;
	private Truck truck;
	private Employee driver;

	/**
	 * Neither the constructors nor fillDefaultValues touch this list, so it is null until
	 * setAllRouteStops is called. The getter returns the stored list itself, so callers share it.
	 */
	private List<RouteStop> allRouteStops;
	
	private int putUpReportPerCustomer;
	private boolean putUpReportPerRoute;
	private boolean putUpReportPerDepot;
	private int putUpReportPerRouteStop;

	private boolean printSoilTicket;
	/**
	 * An int, unlike the boolean print switches next to it; defaults to 0.
	 */
	private int printOrderForm;
	
	/**
	 * Ints that default to 0; both appear in toString.
	 */
	private int bundleTagsFlatw;
	private int bundleTagsGarm;

	private boolean active;

	private SortBatchDefinition sortBatchDefinition;
	
	private boolean commisionPayableDriver;
	private boolean spareRoute;
	private boolean splitPerPackingDept;
	
	private DeliveryScheme deliveryScheme;
	
	private boolean printPickListRSC;
	private boolean printMoutingOrders;
	private boolean printDismountingOrders;
	private boolean printSalesNotes;
	
	private boolean printTransportLabels;

	private boolean autoSettle;
	
	private DistrictPlant district;
	
	private Employee routeManager;

	private String dummy;
	
	private String color;

	private int textColor;
	
	/**
	 * Holds one of the ROUTE_HANDLING values. fillDefaultValues sets 2 (OMD only), but a Route
	 * built with fillDefaults false keeps 0, which is ROUTE_HANDLING_BOTH.
	 */
	private int routeHandling;
	
	private int daysBeforeToGenerateGarmDelN;
	
	/** List of stops that are inactive on the route  */
	private ArrayList<Stop> allInactiveStops;
	
	/**
	 * Both extra-info links are reset to null by fillDefaultValues.
	 */
	private RouteExtraInfo routeExtraInfo;
	
	private boolean mainRoute;
	
	private RouteControlExtraInfo routeControlExtraInfo;
	
	/**
	 * Starts false from Java's default, and fillDefaultValues leaves it unchanged.
	 */
	private boolean isVisitedByCustomerOnDate;
	
	private List<DialogFlexFields> allDialogFlexFields;
	
	///////////////////
	// CONSTRUCTORS ///
	///////////////////
	public Route() {
		// Chains to Route(-1L) and then to Route(-1L, true), so a no-argument Route always gets
		// the fillDefaultValues settings.
		this(-1L);
	}

	public Route(long routeId) {
		this(routeId, true);
	}

	/**
	 * With fillDefaults false, fields keep Java defaults instead: active is false, routeHandling
	 * is 0 and strings are null rather than empty. This differs from what fillDefaultValues would
	 * set.
	 */
	public Route(long routeId, boolean fillDefaults) {
		super(routeId);

		if (fillDefaults) {
			this.fillDefaultValues();
		}
	}

    ////////////////////////////////////////////////////
    // SPECIFIC Getters and Setters of THIS class    ///
    ////////////////////////////////////////////////////
	public int getRouteNumber() {
		return this.routeNumber;
	}

	public void setRouteNumber(int number) {
		this.routeNumber = number;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCodeOnLabel() {
		return codeOnLabel;
	}

	public void setCodeOnLabel(String codeOnLabel) {
		this.codeOnLabel = codeOnLabel;
	}

	public Time getStartTime() {
		return startTime;
	}

	public void setStartTime(Time startTime) {
		this.startTime = startTime;
	}

	public Time getEndTime() {
		return endTime;
	}

	public void setEndTime(Time endTime) {
		this.endTime = endTime;
	}

	public Time getPackingDeadLine() {
		return packingDeadLine;
	}

	public void setPackingDeadLine(Time packingDeadLine) {
		this.packingDeadLine = packingDeadLine;
	}

	public String getLoadingDock() {
		return loadingDock;
	}

	public void setLoadingDock(String loadingDock) {
		this.loadingDock = loadingDock;
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public Depot getDepot() {
		return depot;
	}

	public void setDepot(Depot depot) {
		this.depot = depot;
	}

	public Day getDrivingDay() {
		return drivingDay;
	}

	public void setDrivingDay(Day day) {
		this.drivingDay = day;
	}

	public Day getPackingDay() {
		return packingDay;
	}

	public void setPackingDay(Day day) {
		this.packingDay = day;
	}

	public Truck getTruck() {
		return truck;
	}

	public void setTruck(Truck truck) {
		this.truck = truck;
	}

	public Employee getDriver() {
		return driver;
	}

	public void setDriver(Employee driver) {
		this.driver = driver;
	}

	public int getPutUpReportPerCustomer() {
		return putUpReportPerCustomer;
	}

	public void setPutUpReportPerCustomer(int putUpReportPerCustomer) {
		this.putUpReportPerCustomer = putUpReportPerCustomer;
	}

	public boolean isPutUpReportPerRoute() {
		return putUpReportPerRoute;
	}

	public void setPutUpReportPerRoute(boolean putUpReportPerRoute) {
		this.putUpReportPerRoute = putUpReportPerRoute;
	}

	public boolean isPutUpReportPerDepot() {
		return putUpReportPerDepot;
	}

	public void setPutUpReportPerDepot(boolean putUpReportPerDepot) {
		this.putUpReportPerDepot = putUpReportPerDepot;
	}

	public int getPutUpReportPerRouteStop() {
		return putUpReportPerRouteStop;
	}

	public void setPutUpReportPerRouteStop(int putUpReportPerRouteStop) {
		this.putUpReportPerRouteStop = putUpReportPerRouteStop;
	}

	public boolean isPrintSoilTicket() {
		return printSoilTicket;
	}

	public void setPrintSoilTicket(boolean printSoilTicket) {
		this.printSoilTicket = printSoilTicket;
	}

	public void setPrintOrderForm(int printOrderForm) {
		this.printOrderForm = printOrderForm;
	}

	public int getPrintOrderForm() {
		return printOrderForm;
	}

	public void setBundleTagsFlatw(int bundleTagsFlatw) {
		this.bundleTagsFlatw = bundleTagsFlatw;
	}

	public int getBundleTagsFlatw() {
		return bundleTagsFlatw;
	}

	public void setBundleTagsGarm(int bundleTagsGarm) {
		this.bundleTagsGarm = bundleTagsGarm;
	}

	public int getBundleTagsGarm() {
		return bundleTagsGarm;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public SortBatchDefinition getSortBatchDefinition() {
		return sortBatchDefinition;
	}

	public void setSortBatchDefinition(SortBatchDefinition sortBatchDefinition) {
		this.sortBatchDefinition = sortBatchDefinition;
	}

	public boolean isCommisionPayableDriver() {
		return this.commisionPayableDriver;
	}

	public void setCommisionPayableDriver(boolean comDriver) {
		this.commisionPayableDriver = comDriver;
	}

	public void setSpareRoute(boolean spareRoute){
		this.spareRoute = spareRoute;
	}
	
	public boolean isSpareRoute(){
		return spareRoute;
	}
	
	public void setSplitPerPackingDept(boolean splitPerPackingDept){
		this.splitPerPackingDept = splitPerPackingDept;
	}

	public boolean isSplitPerPackingDept() {
		return this.splitPerPackingDept;
	}

	/////////////////////////////////
	//   Overrides PO methods    ///
	/////////////////////////////////
	/**
	 * Fills all properties with default values.
	 */
	@Override
	public void fillDefaultValues() {
		// color, dummy, printTransportLabels, isVisitedByCustomerOnDate and the three lists are
		// not reset here. Calling this on a Route already in use leaves those values in place.
		this.routeNumber = 0;
		this.routeCode = "";
		this.description = "";
		this.codeOnLabel = "";
		this.startTime = null;
		this.endTime = null;
		this.packingDeadLine = null;
		this.loadingDock = "";

		this.plant = null;
		this.depot = null;
		this.drivingDay = null;
		this.packingDay = null;
		this.truck = null;
		this.driver = null;

		this.putUpReportPerCustomer = 0;
		this.putUpReportPerRoute = false;
		this.putUpReportPerDepot = false;
		this.putUpReportPerRouteStop = 0;

		this.printSoilTicket = false;
		this.printOrderForm = 0;

		this.bundleTagsFlatw = 0;
		this.bundleTagsGarm = 0;

		// This is the only boolean that defaults to true, so a fresh route counts as active.
		this.active = true;
		this.sortBatchDefinition = null;
		this.commisionPayableDriver = false;
		this.spareRoute = false;
		this.splitPerPackingDept = false;
		
		this.deliveryScheme = null;
		
		this.printPickListRSC = false;
		this.printMoutingOrders = false;
		this.printDismountingOrders = false;
		this.printSalesNotes = false;
		
		this.district = null;
		this.routeManager = null;
		this.textColor = 0;
		// The default is ROUTE_HANDLING_OMD_ONLY (2), not ROUTE_HANDLING_BOTH (0).
		this.routeHandling = ROUTE_HANDLING_OMD_ONLY;
		this.autoSettle = false;
		
		daysBeforeToGenerateGarmDelN = 0;
		
		routeExtraInfo = null;
		
		this.mainRoute = false;
		
		this.routeControlExtraInfo = null;
	}

    @Override
    public PersistentObject makeCopy() {
    	// Copying is left to PersistentObject and the result is narrowed to Route, while the
    	// declared return type stays PersistentObject as in the overridden method.
    	return (Route) super.makeCopy();
    }

    @Override
    public String toString() {
		// Related objects are shown by ID only, with the text null where a link is unset. For
		// example, a route without a truck prints truck=null. Times, codes, description and stops
		// are not included.
		return "Route: ID=" + this.getID() + ",routeNumber=" + this.routeNumber + ",plant=" + (this.plant == null? "null" : String.valueOf(this.plant.getID())) + ",depot=" + (this.depot == null? "null" : String.valueOf(this.depot.getID())) + ",drivingDay=" + (this.drivingDay == null? "null" : String.valueOf(this.drivingDay.getID())) + ",packingDay=" + (this.packingDay == null? "null" : String.valueOf(this.packingDay.getID())) + ",truck=" + (this.truck == null? "null" : String.valueOf(this.truck.getID())) + ",driver=" + (this.driver == null? "null" : String.valueOf(this.driver.getID())) + ",bundleTagsFlatw=" + this.bundleTagsFlatw + ",bundleTagsGarm=" + this.bundleTagsGarm + ",sortBatchDef=" + (this.sortBatchDefinition == null? "null" : String.valueOf(this.sortBatchDefinition.getID())) + ",deliveryScheme=" + (this.deliveryScheme == null? "null" : String.valueOf(this.deliveryScheme.getID())) + ",commisPayableDriver=" + this.commisionPayableDriver+ ",district=" + (this.district == null? "null" : String.valueOf(this.district.getID())) + ",routeManager=" + (this.routeManager == null? "null" : String.valueOf(this.routeManager.getID())) + ", routeHandling = " + this.routeHandling + ",autoSettle="+autoSettle;
	}

    public void setAllRouteStops(List<RouteStop> newAllRouteStops) {
    	// Stores the caller's list as is, so later changes to that list show through
    	// getAllRouteStops.
    	this.allRouteStops = newAllRouteStops;
    }
    
    /**
     * Despite the parameter name, this sets the inactive stop list, which is kept apart from
     * allRouteStops.
     */
    public void setAllInactiveStops(ArrayList<Stop> newAllRouteStops) {
    	this.allInactiveStops = newAllRouteStops;
    }
    
	public List<RouteStop> getAllRouteStops() {
		return allRouteStops;
	}
	
	public ArrayList<Stop> getAllInactiveStops() {
		return allInactiveStops;
	}
	
	/**
	 * The transient time fields are written as longs after the default fields.
	 */
	private synchronized void writeObject(ObjectOutputStream s)
	    	throws IOException {
		// defaultWriteObject must run first so the non-transient fields come before the three
		// longs. The order start time, end time, packing deadline must match readObject.
		s.defaultWriteObject();
		// Each Time is converted with ABSDateUtils.fromTimeToLong, because the transient Time
		// objects themselves are not written.
		s.writeLong(ABSDateUtils.fromTimeToLong( startTime ));
		s.writeLong(ABSDateUtils.fromTimeToLong( endTime ));
		s.writeLong(ABSDateUtils.fromTimeToLong( packingDeadLine ));
	}

	/**
	 * Restores the transient time fields from the longs written by writeObject.
	 */
	private void readObject(ObjectInputStream s)
		throws IOException, ClassNotFoundException {
		// Reads in exactly the order writeObject wrote: default fields, then start time, end time
		// and packing deadline. All three are longs, so swapping two reads would mix the times up
		// without any exception.
		s.defaultReadObject();
		// Each long is turned back into a Time with ABSDateUtils.fromLongToTime, the counterpart
		// of the conversion used when writing.
		startTime = ABSDateUtils.fromLongToTime(s.readLong());
		endTime = ABSDateUtils.fromLongToTime(s.readLong());
		packingDeadLine = ABSDateUtils.fromLongToTime(s.readLong());
	}

	public DeliveryScheme getDeliveryScheme() {
		return deliveryScheme;
	}

	public void setDeliveryScheme(DeliveryScheme deliveryScheme) {
		this.deliveryScheme = deliveryScheme;
	}

	public boolean isPrintMoutingOrders() {
		return printMoutingOrders;
	}

	public void setPrintMoutingOrders(boolean printMoutingOrders) {
		this.printMoutingOrders = printMoutingOrders;
	}

	public boolean isPrintDismountingOrders() {
		return printDismountingOrders;
	}

	public void setPrintDismountingOrders(boolean printDismountingOrders) {
		this.printDismountingOrders = printDismountingOrders;
	}

	public boolean isPrintSalesNotes() {
		return printSalesNotes;
	}

	public void setPrintSalesNotes(boolean printSalesNotes) {
		this.printSalesNotes = printSalesNotes;
	}

	public void setPrintPickListRSC(boolean printPickListRSC) {
		this.printPickListRSC = printPickListRSC;
	}

	public boolean isPrintPickListRSC() {
		return printPickListRSC;
	}

	/**
	 * The accessors are named DistrictPlant but the field is district; toString prints its ID as
	 * district.
	 */
	public void setDistrictPlant(DistrictPlant district) {
		this.district = district;
	}

	public DistrictPlant getDistrictPlant() {
		return district;
	}

	public void setRouteManager(Employee routeManager) {
		this.routeManager = routeManager;
	}

	public Employee getRouteManager() {
		return routeManager;
	}

	public void setPrintTransportLabels(boolean printTransportLabels) {
		this.printTransportLabels = printTransportLabels;
	}

	public boolean isPrintTransportLabels() {
		return printTransportLabels;
	}
	
	public void setDummy(String aDummy) {
		dummy = aDummy;
	}
	
	public String getDummy() {
		return dummy;
	}
	
	/** Methods for color and text color of the route */ 	
	
	public void setColor(String color) {
		this.color = color;
	}

	public String getColor() {
		return color;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public String getRouteCode() {
		return routeCode;
	}

	public void setRouteCode(String routeCode) {
		this.routeCode = routeCode;
	}

	public int getRouteHandling() {
		return routeHandling;
	}

	public void setRouteHandling(int routeHandling) {
		this.routeHandling = routeHandling;
	}

	public boolean isAutoSettle() {
		return autoSettle;
	}

	public void setAutoSettle(boolean autoSettle) {
		this.autoSettle = autoSettle;
	}

	public int getDaysBeforeToGenerateGarmDelN() {
		return daysBeforeToGenerateGarmDelN;
	}

	public void setDaysBeforeToGenerateGarmDelN(int daysBeforeToGenerateGarmDelN) {
		this.daysBeforeToGenerateGarmDelN = daysBeforeToGenerateGarmDelN;
	}

	public RouteExtraInfo getRouteExtraInfo() {
		return routeExtraInfo;
	}

	public void setRouteExtraInfo(RouteExtraInfo routeExtraInfo) {
		this.routeExtraInfo = routeExtraInfo;
	}

	public boolean isMainRoute() {
		return mainRoute;
	}

	public void setMainRoute(boolean mainRoute) {
		this.mainRoute = mainRoute;
	}

	public RouteControlExtraInfo getRouteControlExtraInfo() {
		return routeControlExtraInfo;
	}

	public void setRouteControlExtraInfo(RouteControlExtraInfo routeControlExtraInfo) {
		this.routeControlExtraInfo = routeControlExtraInfo;
	}

	public boolean isVisitedByCustomerOnDate() {
		return isVisitedByCustomerOnDate;
	}

	public void setVisitedByCustomerOnDate(boolean isVisitedByCustomerOnDate) {
		this.isVisitedByCustomerOnDate = isVisitedByCustomerOnDate;
	}

	@Override
	public ArrayList<DialogFlexFields> getAllDialogFlexFields() {
		// The field is declared as List, but the only assignment goes through
		// setAllDialogFlexFields, which takes an ArrayList. The cast therefore sees either that
		// ArrayList or null, and null before any set.
		return (ArrayList<DialogFlexFields>) allDialogFlexFields;
	}

	@Override
	public void setAllDialogFlexFields(ArrayList<DialogFlexFields> allDialogFlexFields) {
		this.allDialogFlexFields = allDialogFlexFields;
	}
}
