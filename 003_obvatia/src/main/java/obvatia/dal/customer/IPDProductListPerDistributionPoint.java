package obvatia.dal.customer;

import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.la.LACountTransactionDTO;
import obvatia.dto.la.LAProductSeqChangesTransactionDTO;
import obvatia.dto.la.LAProductsPerDistributionPointDTO;
import obvatia.dto.product.DTOProductForConsNote;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
public interface IPDProductListPerDistributionPoint extends IPersistenceDelegate<ProductListPerDistributionPoint> {
	
	/**
	 * inCountSequence sorts the rows by count sequence; the result is a raw ArrayList.
	 */
	public ArrayList getAllProductListPerDistributionPoint ( long distributionPointId, boolean inCountSequence )
	throws ServerArchipelException;

	/**
	 * Highest sequence in use for the distribution point; compare getMaxCountSequence, which
	 * returns a short.
	 */
	public int getMaxSequenceForDistributionPoint(long distributionPointID)
			throws ServerArchipelException;
	
	/**
	 * Total amount of the given PLPDP article for one day number.
	 */
	public int getTotalAmountForDay(PersistentObject plpdpArticle,  long dayNumber)
	throws ServerArchipelException;
	
	/**
	 * Returns the norm stock as a generic PersistentObject.
	 */
	public PersistentObject getNormStockForDipAndProduct(long distributionPointId, long articleId)
	throws ServerArchipelException;
	
	/**
	 * Last PLPDP for the given distribution point, article, exchange area and adaptation;
	 * getPLPDPID returns only its id.
	 */
	public ProductListPerDistributionPoint getLastPLPDP (long distributionPointId, long articleId,
			long exchangeAreaId, long plpAdaptationId) 
	throws ServerArchipelException; 
	
	public long getPLPDPID (long distributionPointId, long articleId,
			long exchangeAreaId, long plpAdaptationId) 
	throws ServerArchipelException;
	
	/**
	 * Swaps two rows and returns the update info for the change; the overload adds the dip id.
	 */
	public POUpdateInfo swapRows( long firstRowId, long secondRowId )
	throws ServerArchipelException;
	
	public POUpdateInfo swapRows( long firstRowId, long secondRowId, long dipId )
	throws ServerArchipelException;
	
	/**
	 * Filtered by distribution point, customer, norm stock deviation gap and article asset.
	 */
	public ArrayList<ProductListPerDistributionPoint> getAllPLPDP ( long distributionPointId, long customerId, long normStockDeviationGapId, long articleAsset )
	throws ServerArchipelException;
	
	/**
	 * dayNumbers sets the delivery days taken into account; the longer overloads add sequence
	 * ordering and more filters.
	 */
	public ArrayList<ProductListPerDistributionPoint> getAllPLPDPForInternetOrder ( long deliveryPointId, long customerId, Date deliveryDate, 
			boolean loadAllRelatedInfo, boolean onlyActive, int[] dayNumbers )
	throws ServerArchipelException;
	
	public ArrayList<ProductListPerDistributionPoint> getAllPLPDPForInternetOrder ( long deliveryPointId, long customerId, Date deliveryDate, 
			boolean loadAllRelatedInfo, boolean onlyActive, int[] dayNumbers, boolean orderBySequence )
	throws ServerArchipelException;
	
	public ArrayList<ProductListPerDistributionPoint> getAllPLPDPForInternetOrder ( long deliveryPointId, long customerId, Date deliveryDate, 
			boolean loadAllRelatedInfo, boolean onlyActive, int[] dayNumbers, boolean orderBySequence, long masterAccountManagingId, long distributionPointId )
	throws ServerArchipelException;
	
	/**
	 * numberOfDeliveryDays is passed in together with the day number.
	 */
	public int getNormStockAmount( long normStockDeviationGapId, long deliveryPointId, long dayNumber, long customerId, int numberOfDeliveryDays) 
	throws ServerArchipelException;
	
	/** Returns the number of sequenceDependent lines, that are in different sequence list, 
	 * referring to the same article and ex. Area combination. 
	 */
	public int getNoOfDependentSDL ( long cpPlpdpId )
	throws ServerArchipelException; 
	
	/**
	 * chainId is an int while the dip id is long.
	 */
	public ArrayList getAllProductsForExportToEasyMobiDik( long dipId, int chainId ) 
	throws ServerArchipelException;
	
	/**
	 * The quantity is passed as a String; returns a raw ArrayList.
	 */
	public ArrayList changeFinishingMethod( long customerId, long distrId, long excAreaId, long articleId, long dayId, String quantity, long finishingId, long purchAdaptId, long selArtId, long lineArtId ) 
	throws ServerArchipelException;
	
	/**
	 * Lines used to record a lost customer on the planning date.
	 */
	public ArrayList getLinesToRecordLostCustomer(long customerId, Date planningDate) 
	throws ServerArchipelException;
	
	/**
	 * Keyed on distribution point, product and product list per customer; the four argument
	 * overload keys on other fields.
	 */
	public  boolean existsProductListPerDistributionPoint ( long distributionPointID, long productID, long productListPerCustomerID ) 
	throws ServerArchipelException;
	
	/**
	 * Returns a short, so the sequence is limited to the short range.
	 */
	public short getMaxCountSequence(long distributionPointID) 
	throws ServerArchipelException;
	
	/**
	 * First finishing method found for the customer, product and adaptation.
	 */
	public long getFirstFinishingMethod( long customerID, long productID, long plpAdaptationID ) 
	throws ServerArchipelException;
	
	/**
	 * Looks up a PLPD for a TVNO order import by delivery date, delivery point, reference number
	 * and exchange area.
	 */
	public ProductListPerDistributionPoint getProductListPerDistributionPointForImportOrdersTVNO ( Date deliveryDate, long deliveryPointID, long referenceNumber, long exchangeArea ) 
	throws ServerArchipelException;
	
	/**
	 * Returns the sequence of the PLPD used for the PDA.
	 */
	public int getSeqPLPDP_PDA ( long distrId, long exchAreaId, long productId, long plpAdaptId ) 
	throws ServerArchipelException;
	
	/** The given change, changes sequence numbers of all product list per dip records affected by the change, acccording to the following rules.
	 * 
	 * 	1) Products with NO ExchangeArea:
	 * 		1.1 Products inserted in sequence:
	 * 			A) Change in sequence removes the intermediate sequence numbers (i.e. insert at 8, means no sequence at 7).
	 * 			B) If some products are inactive, they are excluded from counting.
	 * 		1.2 Products outside the sequence (inactive) are handled after regular sequence process is finished. Corresponding
	 * 		    ProductListPerDistributionPoint records in OutListProductListPerDistributionPoint table are deleted. 
	 * 			
	 * 	2) Products with the exchange area attached:
	 * 		2.1 During insert mode, given changes are applied locally.  
	 * 		2.2 After updateing sequence, outListProductListPerDistributionPoint records for actual product are
	 * 			removed and new records inserted if inactive.
	 * 
	 * Algorithm 1.2.: After the save regular product sequence, all OutListProductListPerDistributionPoint records are processed
	 * 		in one sql query. Following logic is followed: Remove Exchange Area (if one) from all ProductListPerDistributionPoint
	 * 		of product that is outside sequence. Then set sequence to zero of this product in ProductListPerDistributionPoint.
	 * 
	 * 
	 */
	public void changeCountSequenceForDistribPoint(long insertTime, int dummyPar1, int dummyPar2, int dummyPar3) 
	throws Exception; 
	
	/**
	 * Products for a soil count at the given stock location and date.
	 */
	public ArrayList getProdsForSoilCount ( long customerId, long distributionPointId, long stockLocationId, Date countDate ) 
	throws ServerArchipelException;
	
	/**
	 * Moves soil quantities between two distribution points and exchange areas; the split
	 * quantities, count, transaction and user are all passed in.
	 */
	public int transferSoil ( long fromDistributionPointId, long toDistributionPointId, long fromExchangeAreaId, long toExchangeAreaId, 
			long articleId, long purchaseAdaptationId, long stockLocationId, long customerId, int quantity, long userId, 
			int soilQuantity, int damagedQuantity, int repairQuantity, int rejectQuantity, long countId, long transactionId, String remark ) 
	throws ServerArchipelException;
	
	/**
	 * Moves one entry from its old sequence number to the new one within a distribution point.
	 */
	public void changeCountSequenceForDistribPoint ( long distributionPointId, int previousSequenceNumber, int newSequenceNumber ) 
	throws ServerArchipelException;
	
	/**
	 * Selects the count sequence rows with a lock, so sequence changes on this point cannot
	 * interleave.
	 */
	public void selectWithLockCountSequenceForDistribPoint ( long distributionPointId ) 
	throws ServerArchipelException;

	/**
	 * This method is to retrieve all products for a specific PLPD which are sequenced. This is used for Robot Counting (Web)
	 */
	public ArrayList<ProductListPerDistributionPoint> getAllProductSequencesForWeb(long plpdId, WebLanguagesDTO webLanguageDTO) 
	throws ServerArchipelException;
	
	/**
	 * Department reached from a PLPD id.
	 */
	public long getDepartmentFromPLPD(long plpdId)
	throws ServerArchipelException;
	
	/**
	 * Takes the same key fields as getLastPLPDP.
	 */
	public ProductListPerDistributionPoint getPLPD(long distributionPointID, long articleIDLinkObject, long exchangeAreaID, long plpAdaptationID)
	throws ServerArchipelException;

	/**
	 * LA view of the products of a dip.
	 */
	public ArrayList<LAProductsPerDistributionPointDTO> getProductsPerDistributionPointLA(long dipId)
	throws ServerArchipelException;
	
	/**
	 * Fills the on site quantity sum into the given DTO rather than returning it.
	 */
	public void loadSumOfOnSiteQty(LACountTransactionDTO countTransactionVO)
	throws ServerArchipelException;
	
	/**
	 * preserveSoilHistory is passed as a long, not a boolean.
	 */
	public ArrayList getPLPDCollectionForInventoryTab(SelectionCriteria selCrit, long preserveSoilHistory)
	throws ServerArchipelException;
	
	/**
	 * Single PLPD loaded for the inventory tab.
	 */
	public ProductListPerDistributionPoint getProductListPerDistributionPointForInventory(long plpDistrPointId)
	throws ServerArchipelException;

	/**
	 * Batch form for LA sequence changes; the dummy parameters only tell the overloads apart.
	 */
	public void changeCountSequenceForDistribPoint(ArrayList<LAProductSeqChangesTransactionDTO> prodSeqChanges, int dummyPar1, boolean dummyPar2) 
	throws ServerArchipelException;
	
	/**
	 * Norm stock quantity of one PLPD for one day.
	 */
	public int getNormStockQtyForPLPD ( long plpDistrPointId,  long dayNumber ) 
	throws ServerArchipelException;
	
	/**
	 * Call the logic to update 1) plpd -> purchaseMethodName
	 * Note that the update is set on 'fictitious' stuff like aa.PURCHASEMETHOD like name.
	 * @param customerId - the customer for which the plpd records need to be updated.
	 */
	public void updatePLPDForPlannedData(long customerId) 
    throws ServerArchipelException;
	
	/**
	 * Variant of updatePLPDForPlannedData named by customer.
	 */
	public void updatePLPDForPlannedDataByCustomer(long customerId)
	throws ServerArchipelException;
	
	/**
	 * All list parameters are optional filters on the planned data report within the date range.
	 */
	public ArrayList<ProductListPerDistributionPoint> getPLPDForReportWebPlannedData ( long customerId, ArrayList<Long> deliveryPointIdList, Date dateFrom, Date dateTo, 
			 ArrayList<Long> distributionPointList, ArrayList<Long> salesAreaList, ArrayList<Long> businessUnitList, ArrayList<Long> productList, 
			 ArrayList<Long> articleGroupList, ArrayList<Long> countTypeList) 
	throws ServerArchipelException;
	
	/**
	 * PLPDs affected by converting one product into the selected and line articles.
	 */
	public ArrayList<ProductListPerDistributionPoint> loadAllForProductConversion ( long customerId, long articleId, long purchaseAdaptation, 
			long selectedArticle, long lineArticle ) 
	throws ServerArchipelException;
	
	/**
	 * deliveryDate is a long here, not a Date.
	 */
	public ProductListPerDistributionPoint getUnique(long customerId, long articleId, long deliveryDate, long purchAdap)
	throws ServerArchipelException;
	
	/**
	 * Counts products of the order reference that are not yet allocated.
	 */
	public int getNoOfProductsNotAllocated ( Date deliveryDate, long deliveryPointId, long orderReferenceNumber )
	throws ServerArchipelException;
	
	/**
	 * This method is used to update the plpd records for billing and delivery percentages.
	 * A temporary table is used to get these data in one go and a script is used to update these plpd fields.
	 */
	public void updatePLPDForBillingAndDeliveryPercentage(long customerId, int periodIdentifier, int divisionId) throws ServerArchipelException; 
	
	/**
	 * This is the STUB method to load CountingFrequencyAndType for plpd.
	 * @param plpdId - plpdId for which the columns needs to be loaded.
	 */
	public ProductListPerDistributionPoint loadOrderingMethodForPLPD(long plpdId) throws ServerArchipelException;
	
	/**
	 * True when the delivery date falls in a free of charge period for the point, day and
	 * adaptation.
	 */
	public boolean isFreeOfChargePeriodFrequency ( long distributionPointId, long dayNumber, long purchaseAdaptationId, long freeOfChargePeriodId, 
			Date deliveryDate ) 
	throws ServerArchipelException; 
	
	/**
	 * The returned map is keyed by long ids for all sizes of the product on the dip.
	 */
	public Map<Long, Long> getProductAllSizesListPerDistributionPoint(long dipId, long productId)
	throws ServerArchipelException;
	
	/** Method to check whether plpd record exists for given linkobject defintion (distributionPointId, productId, productListPerCustomerId) 
	 * In this case, exchange area isn't taken into account */
	public boolean existsProductListPerDistributionPoint ( long distributionPointID, long productId, long distPointNormStockDeviationGapId, long articleDeliveryTime ) throws ServerArchipelException;
	
	/**
	 * Load 3 columns i.e. PRODUCTSIZE_ID, PRODUCTFINISHINGMETHOD_ID and  FINISHINGMETHODPLPDANDIP_ID for plpd.
	 * @param plpdId - plpdId for which the columns needs to be loaded.
	 */
	public ProductListPerDistributionPoint loadProductSizeFMForPLPD(long plpdId) 
	throws ServerArchipelException;
	
	/**
	 * Products of the customer for the consignment note.
	 */
	public List<DTOProductForConsNote> getProductsForConsignmentNote(long customerId) 
	throws ServerArchipelException;
	
	/**
	 * Returns the existing plpd for an inventory trigger. When the distributionPoint has the same product multiple times
	 * (with different exchange areas), the one that has stock is returned first.
	 */
	public ProductListPerDistributionPoint getExistingPLPDForInventoryTriggerWithoutAdjustment(long distributionPointId,
			long productId, long stockGroupExchangeAreaId, long itemsAvailableToConsumeId) throws ServerArchipelException;
	
}
