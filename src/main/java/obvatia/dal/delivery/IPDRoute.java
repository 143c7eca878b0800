/*
 * Declares the persistence contract for Route records: route, route-stop and stop lookups keyed by
 * plant, depot, customer, route number and day. Days arrive in mixed forms: weekDay and routeDay
 * are String, deliveryDay and dayID are long, fromDay is a byte, and cartDay is a String, int or
 * boolean depending on the method. Route numbers are int in some methods and long in others. Many
 * queries return raw ArrayList, and the rest return typed Route, RouteStop, Stop or DTO objects.
 * Every member declares ServerArchipelException.
 */
package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.delivery.StockCountOrder;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTOCode;
import obvatia.dto.DTONumber;
import obvatia.dto.customer.DTORouteInfo;
import obvatia.dto.delivery.DTOTSRouteInfo;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Fixes the type argument of IPersistenceDelegate to Route.
 */
public interface IPDRoute extends IPersistenceDelegate<Route> {

  /**
   * The first of four getAllRoutesForDay overloads, taking 2, 3, 4 and 4 parameters.
   */
  ArrayList getAllRoutesForDay(long plantID, String weekDay)
      throws ServerArchipelException;

  ArrayList getAllRoutesForDay(long plantID, long depotID, String weekDay)
      throws ServerArchipelException;

  /**
   * The two four-argument overloads differ only in their last parameter, Date here and boolean in
   * the next one. Passing null as the fourth argument selects this form, because a primitive
   * boolean cannot be null.
   */
  ArrayList getAllRoutesForDay(long plantID, long depotID, String weekDay,
      Date date) throws ServerArchipelException;

  /**
   * The leading ids are named inPlantID and outPlantID here but depotID in the Date form. The last
   * argument's type, not the names, decides which overload runs.
   */
  ArrayList getAllRoutesForDay(long inPlantID, long outPlantID, String weekDay,
      boolean filterCustomerStopWithChanges) throws ServerArchipelException;

  ArrayList getAllRoutesForDayAndSystemUser(long depotID, long userID, String weekDay)
      throws ServerArchipelException;

  /**
   * Takes three long ids, then routeID, a flag and a Date. Adjacent longs compile in any order, so
   * argument position must follow the declaration.
   */
  ArrayList getAllRoutesForCustomerForDay(long customerID, long inPlantID, long outPlantID,
      long routeID, boolean filterCustomerStopWithChanges, Date date)
      throws ServerArchipelException;

  ArrayList getAllActiveRoutesForTS(long routeID, long plantID, long customerID, Date stopDate)
      throws ServerArchipelException;

  ArrayList getAllActiveCustomersForRoute(long routeID, long plantID, Date stopDate)
      throws ServerArchipelException;

  ArrayList getAllRoutesForCombo(long plantID, String weekDay) throws ServerArchipelException;

  ArrayList getAllUniqueRoutesForCombo(long plantID, String weekDay)
      throws ServerArchipelException;

  /**
   * fromDay is a byte, so an int day must be cast, and values above 127 wrap. For example, (byte)
   * 200 becomes -56.
   */
  PersistentObject getFirstRouteForCustomer(long customerID, long inPlantID, long outPlantID,
      byte fromDay) throws ServerArchipelException;

  /**
   * The two getCustomerRouteStopsToDeliver overloads take 7 and 9 parameters. This one takes
   * String day and storage codes and two int sequence values.
   */
  List<RouteStop> getCustomerRouteStopsToDeliver(Date stopDate, long customerID, long inPlantID,
      String routeDay, String storageCode, int scColdPackRouteSeq, int packRouteSeq)
      throws ServerArchipelException;

  /**
   * The nine-argument form replaces the strings with outPlantID, route and stop numbers, routeID,
   * depotID and userId, all long.
   */
  List<RouteStop> getCustomerRouteStopsToDeliver(Date stopDate, long customerID, long inPlantID,
      long outPlantID, long routeNumber, long stopNumber, long routeID, long depotID, long userId)
      throws ServerArchipelException;

  ArrayList getAllSoilCountRoutesFromRouteControls(Date driverDate, long plantID,
      String weekDay) throws ServerArchipelException;

  ArrayList getAllRoutesFromRouteControls(SelectionCriteria selectionCriteria)
      throws ServerArchipelException;

  ArrayList getAllRoutesForSchemes(SelectionCriteria selectionCriteria,
      ArrayList<DeliveryScheme> deliverySchemes) throws ServerArchipelException;

  RouteStop getRouteStopForCustomerAndDeliveryScheme(long customerID, long inPlantID,
      long outPlantID, long routeID, long deliverySchemeID, long deliveryPointID)
      throws ServerArchipelException;

  /**
   * Matches the six-argument form with a trailing Date.
   */
  RouteStop getRouteStopForCustomerAndDeliveryScheme(long customerID, long inPlantID,
      long outPlantID, long routeID, long deliverySchemeID, long deliveryPointID,
      Date date) throws ServerArchipelException;

  /**
   * deliverBumbTags is an int, not a boolean.
   */
  Route getLastInRouteOfCustomer(long customerID, Date changeDate, int deliverBumbTags)
      throws ServerArchipelException;

  /**
   * Four overloads of this name. Each later one appends a parameter (routeNumber, uniUpdateScans,
   * dayNumber), so the argument list selects the variant.
   */
  ArrayList getLastInRouteAndRouteStopAndDateOfCustomer(long customerID, Date date,
      int invoicePrintoutOption, long routeID) throws ServerArchipelException;

  ArrayList getLastInRouteAndRouteStopAndDateOfCustomer(long customerID, Date date,
      int invoicePrintoutOption, long routeID, boolean removeDateFilter, long routeNumber)
      throws ServerArchipelException;

  ArrayList getAllDistinctRouteNumbersForCombo(long plantID) throws ServerArchipelException;

  BusinessUnit getBusinessUnitForRoute(long routeID) throws ServerArchipelException;

  BusinessUnit getInvoiceBusinessUnitForRoute(long routeID) throws ServerArchipelException;

  /**
   * routeNumber is an int here, while deliveryDay and plantID are long.
   */
  Route getRouteByNumberDayAndPlant(int routeNumber, long deliveryDay, long plantID)
      throws ServerArchipelException;

  /**
   * Declares the public modifier explicitly, which every interface method carries anyway. It is
   * the only member that passes a value in without returning a lookup.
   */
  public void setPlantID(long plantID) throws ServerArchipelException;

  /**
   * isSelectOutRoutesSelected is a String rather than a boolean.
   */
  ArrayList<Route> getAllRoutesValidForDay(long plantID, long deliveryDay,
      String isSelectOutRoutesSelected, Date date) throws ServerArchipelException;

  ArrayList getRoutesForPendingDeliveries(Date date, long customerID, long deliveryPointID)
      throws ServerArchipelException;

  ArrayList getAllRoutesForCustomerAndDrivingDate(long customerID, Date drivingDate,
      boolean performWork) throws ServerArchipelException;

  ArrayList getAllScansByRoute(SelectionCriteria selectionCriteria) throws ServerArchipelException;

  ArrayList getAllDrivenDaysForRouteNoAndPlant(int routeNo, long plantID)
      throws ServerArchipelException;

  /**
   * Returns nothing, so what it loads reaches the caller only through the passed Route or
   * persisted state.
   */
  void loadInfoForCreateRouteControl(Route route) throws ServerArchipelException;

  /**
   * Takes three adjacent Strings (routeDay, cartDay, formCode) after a Date. The Strings compile
   * in any order, so their positions must match the declaration.
   */
  ArrayList getAllRoutesForDayDistrictRouteManager(long plantID, long routeNumber, String routeDay,
      Date date, String cartDay, String formCode, long districtID,
      long routeManagerID) throws ServerArchipelException;

  Route getRouteByCustomerAndDeliveryDate(long customerID, Date deliveryDate)
      throws ServerArchipelException;

  String getAllDrivingsDaysForCustAndPlant(long customerID, long deliveryPointID)
      throws ServerArchipelException;

  /**
   * routeNo is an int here, while getRouteIDForSimulateInscan below takes it as a long.
   */
  Route getRouteIDForOutscanSortBatch(int routeNo, long plantID, Date outScanDate)
      throws ServerArchipelException;

  ArrayList getLastInRouteAndRouteStopAndDateOfCustomer(long customerID, Date date,
      int invoicePrintoutOption, long routeID, boolean removeDateFilter, long routeNumber,
      boolean uniUpdateScans) throws ServerArchipelException;

  ArrayList getLastInRouteAndRouteStopAndDateOfCustomer(long customerID, Date date,
      int invoicePrintoutOption, long routeID, boolean removeDateFilter, long routeNumber,
      boolean uniUpdateScans, long dayNumber) throws ServerArchipelException;

  /**
   * Takes a second Route object besides routeID and returns typed RouteControl entries.
   */
  ArrayList<RouteControl> getRoutesInfoForBagTag(long routeID, Date date,
      Route otherRoute, long plantID) throws ServerArchipelException;

  /**
   * The four getNextDate* lookups differ by whether they take movedFromRouteNumber or deliveryPointID
   * and whether they take stopType. Keep those ids in the declared positions.
   */
  Stop getNextDateFromMovedOutStops(Date date, Date nextDelDate, long customerID,
      long movedFromRouteNumber) throws ServerArchipelException;

  Stop getNextDateFromMovedInStops(Date date, Date nextDelDate, long customerID,
      long deliveryPointID) throws ServerArchipelException;

  Stop getNextDateFromMovedInOrManualStops(Date date, Date nextDelDate, long customerID,
      long deliveryPointID, int stopType) throws ServerArchipelException;

  Stop getNextDateFromMovedStops(Date date, Date nextDelDate, long customerID, int stopType,
      long movedFromRouteNumber) throws ServerArchipelException;

  String getRouteNumberAndDescriptioForScanDisplay(long routeID, long currentPlantID)
      throws ServerArchipelException;

  boolean isRouteStopVisited(Date date, long routeID, long routeStopID)
      throws ServerArchipelException;

  Route getRouteByRouteStop(long routeStopID) throws ServerArchipelException;

  /**
   * routeNumber is an int, and the result is a long route id.
   */
  long getRouteIDByDateAndPlant(int routeNumber, Date date, long plantID)
      throws ServerArchipelException;

  /**
   * Three adjacent long ids. Swapping plantID and depotID still compiles.
   */
  void updatePlantIDAndDepotID(long routeID, long plantID, long depotID)
      throws ServerArchipelException;

  Date getPreviousDrivingDateOfCurrentRouteID(long routeControlID) throws ServerArchipelException;

  List<DTOCode> getRouteCodeMasterList() throws ServerArchipelException;

  DTONumber getRouteNumberAndDay(long routeID) throws ServerArchipelException;

  /**
   * cartDay is a boolean here, not a day value.
   */
  List<DTOTSRouteInfo> getRoutesForSelection(Date routeDate, boolean cartDay)
      throws ServerArchipelException;

  /**
   * sortSequence is passed as a String.
   */
  List<DTONumber> getRouteInfoForRouteNumberAndSortSequence(int routeNumber,
      String sortSequence) throws ServerArchipelException;

  ArrayList<Route> getRoutesForReportMatBulkPutUpList(long routeID, Date date)
      throws ServerArchipelException;

  /**
   * cartDay is an int in this method.
   */
  DTORouteInfo getScheduledRouteInfoForStockCount(StockCountOrder stockCountOrder, int cartDay,
      Date orderDate) throws ServerArchipelException;

  String getRouteCode(long currentRouteId) throws ServerArchipelException;

  long getOriginalRouteIDOfMovedInStop(long stopID) throws ServerArchipelException;

  ArrayList<Route> getAllActiveRoutesForPlant(long plantID) throws ServerArchipelException;

  long getRouteIDForSimulateInscan(long routeNo, long dayID, long plantID)
      throws ServerArchipelException;

  /**
   * Takes no parameters.
   */
  boolean hasHouseRouteOnCurrentPlant() throws ServerArchipelException;

  List<Route> getRoutesForLinkToPlant(long routeNo, long dayID, long plantID)
      throws ServerArchipelException;

  /**
   * stopNumber is a long, and a route date completes the key.
   */
  RouteStop getRouteStopInfo(long routeID, long stopNumber, Date routeDate)
      throws ServerArchipelException;

}
