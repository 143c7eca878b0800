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
 * Persistence contract for Route. Lookups return raw ArrayList or typed lists, and all of them
 * signal failure with ServerArchipelException.
 */
public interface IPDRoute extends IPersistenceDelegate<Route> {

  /**
   * getAllRoutesForDay has four overloads, chosen by parameter types. The third and fourth differ
   * only in their last argument, a Date versus a boolean.
   */
  ArrayList getAllRoutesForDay(long plantID, String weekDay)
      throws ServerArchipelException;

  ArrayList getAllRoutesForDay(long plantID, long depotID, String weekDay)
      throws ServerArchipelException;

  /**
   * The fourth parameter is a java.sql.Date despite its name, so callers must pass a date.
   */
  ArrayList getAllRoutesForDay(long plantID, long suspensionReasonID, String plannerGroup,
      Date combinedSalesGroup) throws ServerArchipelException;

  ArrayList getAllRoutesForDay(long inPlantID, long outPlantID, String plannerGroup,
      boolean filterCustomerStopWithChanges) throws ServerArchipelException;

  ArrayList getAllRoutesForDayAndSystemUser(long depotID, long userID, String weekDay)
      throws ServerArchipelException;

  /**
   * The last parameter is a java.sql.Date, not an id.
   */
  ArrayList getAllRoutesForCustomerForDay(long customerID, long inPlantID, long outPlantID,
      long routeID, boolean filterCustomerStopWithChanges, Date salesOrganisationID)
      throws ServerArchipelException;

  ArrayList getAllActiveRoutesForTS(long routeID, long salesGroup, long customerID, Date stopDate)
      throws ServerArchipelException;

  ArrayList getAllActiveCustomersForRoute(long routeID, long inPlantID, Date stopDate)
      throws ServerArchipelException;

  ArrayList getAllRoutesForCombo(long plantID, String weekDay) throws ServerArchipelException;

  ArrayList getAllUniqueRoutesForCombo(long plantID, String weekDay)
      throws ServerArchipelException;

  /**
   * fromDay is a byte, so it holds values from -128 to 127.
   */
  PersistentObject getFirstRouteForCustomer(long customerID, long inPlantID, long outPlantID,
      byte fromDay) throws ServerArchipelException;

  /**
   * Two overloads that share the leading stopDate, customerID and inPlantID. This one continues
   * with String/int parameters, the other with long ids.
   */
  List<RouteStop> getCustomerRouteStopsToDeliver(Date stopDate, long customerID, long inPlantID,
      String routeDay, String storageCode, int scColdPackRouteSeq, int packRouteSeq)
      throws ServerArchipelException;

  List<RouteStop> getCustomerRouteStopsToDeliver(Date stopDate, long customerID, long inPlantID,
      long outPlantID, long cartInRoute, long cartInStop, long routeID, long depotID, long userId)
      throws ServerArchipelException;

  ArrayList getAllSoilCountRoutesFromRouteControls(Date driverDate, long pickUpLocationID,
      String weekDay) throws ServerArchipelException;

  ArrayList getAllRoutesFromRouteControls(SelectionCriteria selectionCriteria)
      throws ServerArchipelException;

  ArrayList getAllRoutesForSchemes(SelectionCriteria selectionCriteria,
      ArrayList<DeliveryScheme> deliverySchemes) throws ServerArchipelException;

  RouteStop getRouteStopForCustomerAndDeliveryScheme(long customerID, long inPlantID,
      long outPlantID, long routeID, long deliverySchemeID, long customerLocationNumber)
      throws ServerArchipelException;

  RouteStop getRouteStopForCustomerAndDeliveryScheme(long customerID, long inPlantID,
      long outPlantID, long routeID, long deliverySchemeID, long customerLocationNumber,
      Date startsPeriodSAPInvoice) throws ServerArchipelException;

  /**
   * deliverBumbTags is an int, not a boolean.
   */
  Route getLastInRouteOfCustomer(long customerID, Date changeDate, int deliverBumbTags)
      throws ServerArchipelException;

  /**
   * Four overloads of this name. Each later one appends a parameter (cartNumber, uniUpdateScans,
   * cartDay), so the argument list selects the variant.
   */
  ArrayList getLastInRouteAndRouteStopAndDateOfCustomer(long customerID, Date startsPeriodBCI,
      int invoicePrintoutOption, long routeID) throws ServerArchipelException;

  ArrayList getLastInRouteAndRouteStopAndDateOfCustomer(long customerID, Date startsPeriodBCI,
      int invoicePrintoutOption, long customizedValueID, boolean removeDateFilter, long cartNumber)
      throws ServerArchipelException;

  ArrayList getAllDistinctRouteNumbersForCombo(long plantID) throws ServerArchipelException;

  BusinessUnit getBusinessUnitForRoute(long routeID) throws ServerArchipelException;

  BusinessUnit getInvoiceBusinessUnitForRoute(long routeID) throws ServerArchipelException;

  Route getRouteByNumberDayAndPlant(int routeNumber, long deliveryDay, long plantID)
      throws ServerArchipelException;

  /**
   * Mutates the delegate's state instead of returning data. Call it before the queries that depend
   * on the plant.
   */
  public void setPlantID(long plantID) throws ServerArchipelException;

  /**
   * isSelectOutRoutesSelected is passed as a String, not a boolean.
   */
  ArrayList<Route> getAllRoutesValidForDay(long plantID, long deliveryDay,
      String isSelectOutRoutesSelected, Date startsPeriodBCI) throws ServerArchipelException;

  ArrayList getRoutesForPendingDeliveries(Date systemDate, long cartNumber, long routeNumber)
      throws ServerArchipelException;

  ArrayList getAllRoutesForCustomerAndDrivingDate(long customerID, Date drivingDate,
      boolean performWork) throws ServerArchipelException;

  ArrayList getAllScansByRoute(SelectionCriteria selectionCriteria) throws ServerArchipelException;

  ArrayList getAllDrivenDaysForRouteNoAndPlant(int routeNo, long plantID)
      throws ServerArchipelException;

  void loadInfoForCreateRouteControl(Route route) throws ServerArchipelException;

  /**
   * Eight positional parameters mixing long, String and Date. Keep the declared order at call
   * sites.
   */
  ArrayList getAllRoutesForDayDistrictRouteManager(long plantID, long cartNumber, String routeDay,
      Date startsPeriodBCI, String cartDay, String formCode, long districtCode,
      long managerNumber) throws ServerArchipelException;

  Route getRouteByCustomerAndDeliveryDate(long customerID, Date deliveryDate)
      throws ServerArchipelException;

  String getAllDrivingsDaysForCustAndPlant(long customerID, long customerLocationNumber)
      throws ServerArchipelException;

  Route getRouteIDForOutscanSortBatch(int routeNo, long plantID, Date outScanDate)
      throws ServerArchipelException;

  ArrayList getLastInRouteAndRouteStopAndDateOfCustomer(long customerID, Date startsPeriodBCI,
      int invoicePrintoutOption, long customizedValueID, boolean removeDateFilter, long cartNumber,
      boolean uniUpdateScans) throws ServerArchipelException;

  ArrayList getLastInRouteAndRouteStopAndDateOfCustomer(long customerID, Date startsPeriodBCI,
      int invoicePrintoutOption, long customizedValueID, boolean removeDateFilter, long cartNumber,
      boolean uniUpdateScans, long cartDay) throws ServerArchipelException;

  ArrayList<RouteControl> getRoutesInfoForBagTag(long routeID, Date systemDate,
      Route routeMovementOutDetails, long plantID) throws ServerArchipelException;

  /**
   * The four getNextDate* lookups differ by whether they take movedFromCartNo or movedToCartNo and
   * whether they take stopType. Keep those ids in the declared positions.
   */
  Stop getNextDateFromMovedOutStops(Date systemDate, Date nextDelDate, long customerID,
      long movedFromCartNo) throws ServerArchipelException;

  Stop getNextDateFromMovedInStops(Date systemDate, Date nextDelDate, long customerID,
      long movedToCartNo) throws ServerArchipelException;

  Stop getNextDateFromMovedInOrManualStops(Date systemDate, Date nextDelDate, long customerID,
      long movedToCartNo, int stopType) throws ServerArchipelException;

  Stop getNextDateFromMovedStops(Date systemDate, Date nextDelDate, long customerID, int stopType,
      long movedFromCartNo) throws ServerArchipelException;

  String getRouteNumberAndDescriptioForScanDisplay(long routeID, long currentPlantID)
      throws ServerArchipelException;

  /**
   * id is the third argument after routeID and the date, and has its own meaning. Don't pass
   * routeID twice.
   */
  boolean isRouteStopVisited(Date systemDate, long routeID, long id)
      throws ServerArchipelException;

  Route getRouteByRouteStop(long inPlantID) throws ServerArchipelException;

  long getRouteIDByDateAndPlant(int deliveryCartNumber, Date systemDate, long inPlantID)
      throws ServerArchipelException;

  /**
   * Write operation that returns void. Failures surface only as the thrown exception.
   */
  void updatePlantIDAndDepotID(long productCategoryID, long productionPlantID, long cartNumber)
      throws ServerArchipelException;

  Date getPreviousDrivingDateOfCurrentRouteID(long routeID) throws ServerArchipelException;

  List<DTOCode> getRouteCodeMasterList() throws ServerArchipelException;

  DTONumber getRouteNumberAndDay(long revisionID) throws ServerArchipelException;

  List<DTOTSRouteInfo> getRoutesForSelection(Date routeDate, boolean cartDay)
      throws ServerArchipelException;

  List<DTONumber> getRouteInfoForRouteNumberAndSortSequence(int deliveryCartNumber,
      String routeSequence) throws ServerArchipelException;

  /**
   * The second parameter is a java.sql.Date despite its name.
   */
  ArrayList<Route> getRoutesForReportMatBulkPutUpList(long routeID, Date cartNumber)
      throws ServerArchipelException;

  DTORouteInfo getScheduledRouteInfoForStockCount(StockCountOrder stockCountOrder, int cartDay,
      Date orderDate) throws ServerArchipelException;

  String getRouteCode(long currentRouteId) throws ServerArchipelException;

  long getOriginalRouteIDOfMovedInStop(long id) throws ServerArchipelException;

  ArrayList<Route> getAllActiveRoutesForPlant(long id) throws ServerArchipelException;

  long getRouteIDForSimulateInscan(long routeNo, long routeType, long plantID)
      throws ServerArchipelException;

  /**
   * Takes no arguments, so the plant comes from delegate state such as the value given to
   * setPlantID.
   */
  boolean hasHouseRouteOnCurrentPlant() throws ServerArchipelException;

  List<Route> getRoutesForLinkToPlant(long routeNo, long routeType, long plantID)
      throws ServerArchipelException;

  RouteStop getRouteStopInfo(long routeID, long cartNumber, Date routeDate)
      throws ServerArchipelException;

}
