package obvatia.dal.customer;

import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.MobileDevice;
import obvatia.dal.IPDPOChild;
import obvatia.dto.id.ItemDispenseWebUserDTO;
import obvatia.dto.la.LAConsumptionPointDTO;
import obvatia.dto.multiread.VariableServiceShortcutDetails;
import obvatia.dto.ra.ConsumpPointProdDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A PDPersitor (Persistence Delegate Persistor) is used to perform the persistence
 * mechanism for a specific PO class. Contrary to the Template Method, the PD is excluisively
 * used for persisting the POs.<BR>
 * Each PD must first construct an extend of the persistor it uses. Next to this the Darwino or
 * the Oracle PDPersitor can be used. If necessary one can also define a "stub persistor" here.
 * A PDPersitor's default for traversing the PO structure is "one level down" useing the toOne
 * and the toMany relations.<BR>
 * A PDPersitor can be classified as an "anemic class", in the sense that it should have no other
 * relation with the PO then the toOne an the toMany relations.<BR>
 * The PD contains a list of abstract SQL statements. As the JDBCPersistor uses a mapping from
 * logical column name to both a batch index (for batch processing) and a batch index, a consistency
 * must be assured between the SQL statement and the mappings. This consistency is achieved by
 * the Statement constructor. The constructor must take the PD as argument, as a call will be made
 * to the PD.
 * A PD adheres to the Controller pattern: its methods will not be allowed to touch the PO attributes,
 * only to navigate thru the PO structure.<BR>
 * The method do not work on the POs, instead the do for the HelpVOs, to avoid side effects in the POs.
 * 
 */
public interface IPDDistributionPoint extends IPDPOChild<DistributionPoint> { 
	
	/**
	 * Loads every distribution point of the customer; when the flag is set the list comes back in
	 * plan sequence order, otherwise in the persistor's default order.
	 */
	public ArrayList<DistributionPoint> loadAll(long customerId, boolean inOrderOfPlanSequence)
	throws ServerArchipelException;
	
	/**
	 * Returns the id of the first distribution point of the department, not the object;
	 * includeInactive widens the search to inactive points as well.
	 */
	public long getFirstDistributionPointOfDepartment(long departmentId, boolean includeInactive)
	throws ServerArchipelException; 
	
	/**
	 * Builds the list used for planning on the given date; isDatePlanning, stockLocationId,
	 * deliveryPointId, countOfTheDayValue and masterAccountManagingId are all filters passed
	 * together in one call.
	 */
	public ArrayList<DistributionPoint> buildDistributionPointsList(long customerId, Date date, 
			boolean isDatePlanning, long stockLocationId, long deliveryPointId, long countOfTheDayValue, long masterAccountManagingId)
	throws ServerArchipelException;
	
	/** gives all the active distribution points for which there is a valid stockchain
	 */
	public ArrayList<DistributionPoint> getAllActiveDistrPointsInSCS (long stockLocationId, long customerId, boolean supportsChain ) 
	throws ServerArchipelException;
	
	/** gives all the active distribution points for which there is a valid stockchain
	 */
	public ArrayList<DistributionPoint> getAllActiveDistrPointsInSCS (long customerId, long stockLocationId ) 
	throws ServerArchipelException;
	
	/**
	 * Widest overload of the stockchain query, narrowed further by delivery point and department.
	 */
	public ArrayList<DistributionPoint> getAllActiveDistrPointsInSCS (long customerId, long stockLocationId, boolean supportsChain, 
			long deliveryPointId, long departmenttId) 
	throws ServerArchipelException;
	
	/** relations to customer, address and exchangeArea are loaded
	 */
	public ArrayList<DistributionPoint> getAllLinkDistributionPointsForDepartment(long departmenttId, long countingFrequencyId)
	throws ServerArchipelException; 
	
	/**
	 * Shortest form of the active points query for a customer and delivery point; the longer
	 * overloads add flags for related info, promotion info, ordering and collections.
	 */
	public ArrayList<DistributionPoint> getAllActiveDistrPointsForCust(long customerId, long deliveryPointId)
	throws ServerArchipelException; 
	
	/**
	 * loadAllRelatedInfo also loads the lazy relations of each point, as loadRelatedInfo does for
	 * a single point.
	 */
	public ArrayList<DistributionPoint> getAllActiveDistrPointsForCust (long customerId, long deliveryPointId, boolean loadAllRelatedInfo) 
	throws ServerArchipelException;
	
	/**
	 * loadPromotionInfo adds promotion data on top of the related info.
	 */
	public ArrayList<DistributionPoint> getAllActiveDistrPointsForCust( long customerId, long deliveryPointId, boolean loadAllRelatedInfo, boolean loadPromotionInfo ) 
	throws ServerArchipelException;
	
	/**
	 * orderByNumber sorts the result by distribution point number.
	 */
	public ArrayList<DistributionPoint> getAllActiveDistrPointsForCust( long customerId, long deliveryPointId, boolean loadAllRelatedInfo, boolean loadPromotionInfo, boolean orderByNumber ) 
	throws ServerArchipelException;
	
	/**
	 * The longitude and latitude are passed as long values for the article distance filter;
	 * loadCollections also fills the collections of each point.
	 */
	public ArrayList<DistributionPoint> getAllActiveDistrPointsForCust( long customerId, long deliveryPointId, boolean loadAllRelatedInfo, boolean loadPromotionInfo, 
			long articleDistanceFilterLongitude, long articleDistanceFilterLatitude, boolean loadCollections ) 
	throws ServerArchipelException;

	/**
	 * Takes customer first, then department; the four argument overload below takes department
	 * first, so check the argument order when changing calls.
	 */
	public ArrayList<DistributionPoint> getAllDistrPontsForCustomerAndDepartment ( long customerId, long departmentId )
	throws ServerArchipelException;
	
	/**
	 * Web variant of the customer and department query, also filtered on the given mili user and
	 * web user.
	 */
	public ArrayList<DistributionPoint> getAllDistrPontsForCustomerAndDepartmentForWeb ( long customerId, long departmentId, long miliUserId, long webUserId )
	throws ServerArchipelException;
	
	/** the address of the department is loaded
	 */
	public void loadDepartmentInfo( DistributionPoint distrPoint )
	throws ServerArchipelException;
	
	/** the related info (LAZY) are loaded
	 */
	public void loadRelatedInfo( DistributionPoint distrPoint )
	throws ServerArchipelException;

	/**
	 * Counterpart of loadRelatedInfo for a DistributionPointLink instead of a DistributionPoint.
	 */
	public void loadRelatedInfoLink( DistributionPointLink distrPointLink )
	throws ServerArchipelException;

	/**
	 * Counts the distribution points of a customer; the overload with activeOnly can restrict the
	 * count to active points.
	 */
	public int getNoDistrPointsPerCustomer(long customerId)
	throws ServerArchipelException;
	
	/**
	 * Overloads with more parameters add a date planning filter, a master account managing filter
	 * and a switch to skip the planning visit day filter.
	 */
	public DistributionPoint getFirstDistributionPointOfCustomer(long customerId)
    throws ServerArchipelException;
	
	public DistributionPoint getFirstDistributionPointOfCustomer(long customerId, boolean isDatePlanningFilter)
    throws ServerArchipelException;
	
	/**
	 * Returns only the customer id of the given distribution point, not the customer object.
	 */
	public long getCustomerOfDistributionPoint ( long distributionPointId )
    throws ServerArchipelException;
	
	/**
	 * Every parameter is a separate filter id on the active distribution points, given in the
	 * fixed order shown here.
	 */
	public ArrayList<DistributionPoint> getAllActiveDistrbutionPointsForSelection( long departmentFilter, long customerFilter, long articleGroupFilter, long secondaryArticleGroupFilter, 
			long routeFilter, long routeTypeFilter, long printTemplateFilter, long isgTemplateFilter, long articleFilter ) 
	throws ServerArchipelException;
	
	public DistributionPoint getFirstDistributionPointOfCustomer(long customerId, boolean isDatePlanningFilter, long masterAccountManagingId)
    throws ServerArchipelException;

	public DistributionPoint getFirstDistributionPointOfCustomer(long customerId, boolean isDatePlanningFilter, long masterAccountManagingId, boolean excludeFilterOnIsPlanningVisitDay)
    throws ServerArchipelException;
	
	/**
	 * Active distribution points of a customer and delivery point for route control.
	 */
	public ArrayList<DistributionPoint>  getAllActiveDistrPointsForRouteControl(long customerId, long deliveryPointId)
    throws ServerArchipelException;
	
	/**
	 * activeFilter restricts the load to active points; the next overload adds the date planning
	 * filter.
	 */
	public ArrayList<DistributionPoint>  loadAll(long customerId, boolean inOrderOfPlanSequence, boolean activeFilter)
    throws ServerArchipelException;
	
	public ArrayList<DistributionPoint>  loadAll(long customerId, boolean sortByPlanSequence, boolean activeFilter, boolean isDatePlanningFilter)
    throws ServerArchipelException;
	
	/**
	 * treatDepartmentsAlsoNullAndEmpty also lets points with no department into the result next to
	 * those in the given ids.
	 */
	public ArrayList<DistributionPoint> getDistributionPointsforMultipleDepartments(ArrayList<Long> departmentFilterIds, boolean treatDepartmentsAlsoNullAndEmpty,
			boolean activeFilter) throws ServerArchipelException;
	
	/**
	 * Looks up the point from a proof of visit barcode; onlyActive limits the search to active
	 * points.
	 */
	public DistributionPoint getDistributionPointForProofOfVisitBarcode(String barcode,boolean onlyActive) throws ServerArchipelException;
	
	/**
	 * Returns a List, not an ArrayList as most queries here do.
	 */
	public List<DistributionPoint> getDistributionPointForCustomerDelivPoint ( long customerId, long delivPntId, boolean
			orderByDescription,boolean onlyActive ) throws ServerArchipelException;
	
	/** Returns all distrpoint that are linked to the plpc with dependency not PT (promotion tool) */
	public ArrayList<DistributionPoint> getAllDistrPointsForPLPC(ProductListPerCustomer pLPC)
	throws ServerArchipelException; 
	
	/**
	 * Distribution points linked to one cost center, optionally active only.
	 */
	public ArrayList<DistributionPoint> getAllDistributionPointPerCostCenter(long costCenterId, boolean activeFilter) throws ServerArchipelException;
	
	public int getNoDistrPointsPerCustomer(long customerId, boolean activeOnly) throws ServerArchipelException;

	/**
	 * Department comes before customer here, unlike the two argument overload;
	 * deliveryPointFilterId adds a delivery point filter.
	 */
	public ArrayList<DistributionPoint> getAllDistrPontsForCustomerAndDepartment(long departmentId, long customerId,
			long deliveryPointFilterId, boolean activet) throws ServerArchipelException;
	
	/** Method to get the next available distribution point number for a customer
	 * 
	 * @param customerId
	 */
	public long getNextAvailableDistributionPointNumber(long customerId) throws ServerArchipelException ;
	
	/**
	 * Returns one DistributionPoint, the first active one of the customer, even though the name is
	 * plural.
	 */
	public DistributionPoint getFirstActiveDistrbutionPoints(long customerId) throws ServerArchipelException;

	/** A call to this method will be positioned even if no record is found in the
	 * Persistor. In this case ( -1 ) is returned.
	 */
	public long getDepartmentOfDistributionPoint ( long distributionPointId )
    throws ServerArchipelException;
	
	/**
	 * Points found for a delivery scan on the given date, filtered by master account managing and
	 * ratification purchase method.
	 */
	public ArrayList<DistributionPoint> getDistributionPointForDeliveryScan( long customerId, long distributionPointId, Date date, 
			long masterAccountManagingId, long ratificationPurchaseMethodFilterId )
	throws ServerArchipelException;
	
	/**
	 * All distribution points of one delivery point, with no active filter in the signature.
	 */
	public ArrayList<DistributionPoint> getAllDistributionPointsForDeliveryPoint ( long deliveryPointId )
	throws ServerArchipelException;
	
	/** Gives a list of all distribution points for a customer. If more than one the master distribution point is the first one in the list.
	 * 
	 * @param hierarchicalIdList
	 */
	public ArrayList<DistributionPoint> getAllDistributionPointsForCustomer(List<Long> hierarchicalIdList)
	throws ServerArchipelException;
	
	/**
	 * Consumption point DTOs for LA, keyed by master account managing id.
	 */
	public ArrayList<LAConsumptionPointDTO> getDepartmentsForLA ( long masterAccountManagindId )
	throws ServerArchipelException;
	
	/**
	 * Distribution point reached from a unique item id.
	 */
	public DistributionPoint getDistributionPointForUniqueItemCRBL( long uniqueItemId ) 
	throws ServerArchipelException;
	
	/**
	 * Loads the distribution points of a delivery point together with their customer.
	 */
	public ArrayList<DistributionPoint> getDistributionPointAndCustomerForDeliveryPoint (long delivPnt)
	throws ServerArchipelException;
	
	/**
	 * Stock count rows for the web; onDateInCaseOfHistory holds the date for history lookups.
	 */
	public ArrayList<DepartmentStockForWeb> getDistribPointsForWebStockCount(long masterAccountManagingId, long categoryId, long miliUserId, 
			Date onDateInCaseOfHistory) 
	throws ServerArchipelException;
	
	/**
	 * Active points of a delivery point with their allocation status on the given date.
	 */
	public ArrayList<DepartmentStockForWeb> getAllActiveDistrPointsForCustWithAllocationStatus(long deliveryPointId, long masterAccountManagingId, Date date) 
	throws ServerArchipelException;
	
	/**
	 * Same as the one argument version, with an extra query string; the next overload also adds an
	 * active only flag.
	 */
	public ArrayList<DistributionPoint> getAllDistributionPointsForCustomer(List<Long> hierarchicalIdList, String query)
	throws ServerArchipelException;
	
	public ArrayList<DistributionPoint> getAllDistributionPointsForCustomer(List<Long> hierarchicalIdList, String query, boolean activeOnly)
	throws ServerArchipelException;

	/**
	 * Besides returning the active point ids, this call also updates the given web user, so it is
	 * not read only.
	 */
	public List<Long> getAllActiveDistrPointIdsAndUpdateWebUser(ItemDispenseWebUserDTO webUserDTO)
	throws ServerArchipelException;
	
	/** Implements the IF-clause from SelectionCriteria **/
	public List<DistributionPoint> getCollectionForSearchField (SelectionCriteria criteria) 
	throws ServerArchipelException;
	
	public long getDeliveryPointForDistributionPoint(long distributionPointId) 
	throws ServerArchipelException;
	
	/**
	 * Looks up the point by a barcode that may hold either the primary or the secondary id.
	 */
	public DistributionPoint getDistributionPointForPrimaryOrSecondaryID(String barCode)
	throws ServerArchipelException;

	/**
	 * queryStringSupplement is added to the query; onlyPreviousCountedProductsFilerFromHereOn
	 * limits the result to products counted from that date on.
	 */
	public List<ConsumpPointProdDTO> getAllConsumptionPointProductsForRA(String queryStringSupplement, 
			Date onlyPreviousCountedProductsFilerFromHereOn, MobileDevice mobileDevice) 
	throws ServerArchipelException;
	
	/**
	 * Returns only the description of the distribution point.
	 */
	public String getDistributionPointDesc(long distributionPointId) throws ServerArchipelException;

	/**
	 * getInfo and getDistributionPointInfo both take a single id and return a DistributionPoint.
	 */
	public DistributionPoint getInfo(long id)
	throws ServerArchipelException;
	
	/**
	 * Maps a distribution point number within a department to its id.
	 */
	public long getDistributionPointIdByNumber(long departmentId, long distributionPointNr)
	throws ServerArchipelException;
	
	/**
	 * Second single id lookup next to getInfo.
	 */
	public DistributionPoint getDistributionPointInfo(long id) throws ServerArchipelException;
	
	/**
	 * disregardActiveFlag also lets inactive points match the truck loading position.
	 */
	public DistributionPoint getConsumptionPointTruckLoadingPosition (boolean disregardActiveFlag, String truckLoadingPosition) 
	throws ServerArchipelException;
	
	/**
	 * Two argument form of this lookup, with includeInactive given as a separate flag.
	 */
	public long getFirstDistributionPointOfDepartment(long departmentId)
	throws ServerArchipelException;
	
	/**
	 * The parameter is a master account managing id even though the method name says customer id.
	 */
	public long getNumberOfActiveDistributionPointsForCustomerID(long masterAccountManagingID) 
	throws ServerArchipelException;
	
	/**
	 * Also keyed on the master account managing id.
	 */
	public long getNumberOfTransportArticlesForCustomerID(long masterAccountManagingID) 
	throws ServerArchipelException;
	
	/**
	 * Takes the shortcut details and returns them with the button info added.
	 */
	public List<VariableServiceShortcutDetails> getVSButtonsInfo(List<VariableServiceShortcutDetails> details) 
	throws ServerArchipelException;
	
	/**
	 * Adds label options to the given shortcut details and returns them.
	 */
	public List<VariableServiceShortcutDetails> determineLabelInfoOptions(List<VariableServiceShortcutDetails> details) 
	throws ServerArchipelException;
	
	/**
	 * The long parameter holds either a delivery point filter or a reference to a delivery point,
	 * depending on forInternetOrder; the remark is stored with the given effective date.
	 */
	public void updateRemarkOnDistributionPoint(boolean forInternetOrder, long deliveryPointFilterOrReferenceToDeliveryPoint, 
			long customerId, String remark, Date effectiveDateOfModification) 
	throws ServerArchipelException;
	public int getTableFieldsCount();
	public int readDataIntoObject(ResultSet rs, DistributionPoint po, int index) throws SQLException;
}
