package obvatia.dal.product;

import obvatia.bl.customer.ProductConvWrInventory;
import obvatia.bl.product.SizeBillingGroup;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTOCode;
import obvatia.dto.id.ItemDispenseSizeDefinitionDTO;
import obvatia.dto.ra.SizeDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 *  This interface defines the SizeDefinitionDelegate
 */
public interface IPDSizeDefinition extends IPersistenceDelegate<SizeDefinition> {
  /**
   * getting Size Description
   * @param sizeID long
   * @param language long
   * @throws ServerArchipelException
   * @return String
   */
  public String getDescription(long sizeID, long language) throws ServerArchipelException;

  /**
   * The product form returns the unfinished size only for a size of the product.
   */
  public long getUnfinishedSizeID(long productID, long sizeID) throws ServerArchipelException;

  /**
   * Unlike its neighbours, this one declares no checked exception.
   */
  public long getSpecialSizeID();

/**
 * Returns the id of the "*" size, the catch-all entry in size definitions.
 */
public long getSizeStarID() throws ServerArchipelException;
/**
 * Returns the sizes of the product held in one stock room location, as a raw list.
 */
public ArrayList getAllStockRoomSize(long locationID, long productID) throws ServerArchipelException;
/**
 * Form without a product, for one size only.
 */
public long getUnfinishedSizeID(long sizeID) throws ServerArchipelException;

  /**
   * Sets in place whether the customer's product list holds the size for the product.
   */
  public void loadProductSizeDefined(SizeDefinition size, long customerID, long prodID) throws ServerArchipelException;
  /**
   * Returns the sizes of the product that the customer's product list holds, directly or through
   * the "*" size; customerField names the CUSTOMER column that customerID is compared with.
   */
  public ArrayList getAllSizesForConversion(long customerID, String customerField, long productID)throws ServerArchipelException;
  /**
   * productConvertDate sets the date at which inventories are taken for the conversion.
   */
  public ArrayList<ProductConvWrInventory> getAllProductConvWrInventories(long customerID, String customerField, long productId, Date productConvertDate)throws ServerArchipelException;

  
  /**
   * 
   * @param customerIDList List<Long>
   * @param rsContractsProdIds List<Long>
   * @throws ServerArchipelException
   * @return List<SizeDTO>
   */
  public List<SizeDTO> getAllSizesForRA(List<Long> customerIDList, List<Long> rsContractsProdIds)throws ServerArchipelException;
  
  /**
   * Gets {@link SizeDefinition} object for specified {@link Long} params
   * @param productID {@link Long}
   * @param aggSupplierProductSizeID {@link Long}
   * @throws ServerArchipelException
   * @return SizeDefinition
   */
  public SizeDefinition getMatchingSizeDefinitionForSupplierProductSize(long productID, long aggSupplierProductSizeID) throws ServerArchipelException;
  
    /**
   * Gets all the sizes that belong to the same aggregate group of the supplier's and the specified size
   * @param productID
   * @param aggSupplierProductSizeID
   * @throws ServerArchipelException
   * @return List<SizeDefinition>
   */
  public List<SizeDefinition> getAllSizesForProdSizeAggSupplProdSize(long productID, long aggSupplierProductSizeID) throws ServerArchipelException;
  
  /**
   * Gets all the sizes that belong to the same aggregate group of the product's supplier
   * @param productID
   * @param aggSupplierProductID
   * @throws ServerArchipelException
   * @return List<SizeDefinition>
   */
  public List<SizeDefinition> getAllSizesForProdSizeAggSupplProduct(long productID, long aggSupplierProductID) throws ServerArchipelException;
  
  /**
   * Gets all the sizes that belong to the same aggregate group of the product model + configuration's supplier
   * @param productID
   * @param supplierModelID
   * @throws ServerArchipelException
   * @return List<SizeDefinition>
   */
  public List<SizeDefinition> getAllSizesForProdSizeAggSupplModel(long productID, long supplierModelID) throws ServerArchipelException;
  
    
  /**
   * Returns the sizes of the product in the plant's unique item buffer info, described in the
   * session language.
   */
  List<DTOCode> findAllSizeDefinitionsForProcessBuffer(long productID, long plantID) throws ServerArchipelException;

  /**
   * This method returns all the SizeDefinitions with the codeID,code and description.
   * @param sizeDefinitionIDs List<Long> sizeDefinitionIDs
   * @param languageID long languageID
   * @throws ServerArchipelException
   * @return List<ItemDispenseSizeDefinitionDTO>
   */
  List<ItemDispenseSizeDefinitionDTO> getAllSizeDefinition(List<Long> sizeDefinitionIDs, long languageID) throws ServerArchipelException;
  
  /**
   * Loads all the information that need to fill the SizeBillingGroup for the special size
   * @param sizeDefinitionID
   * @throws ServerArchipelException
   * @return SizeBillingGroup
   */
  public SizeBillingGroup loadSizeBillingGroupForSpecificSize(long sizeDefinitionID)throws ServerArchipelException;

        /**
   * <pre>
   * Gets the {@link SizeDefinition} {@code id} given the provided {@code sizeDefinitionCode}
   * </pre>
   * @param sizeDefinitionCode code of {@link SizeDefinition}.
   * @throws ServerArchipelException
   * @return {@link SizeDefinition id}
   */
  long getSizeDefinitionByCode(String sizeDefinitionCode) throws ServerArchipelException;
  
    /**
     * Gets the {@code Collection} of the SizeDefinition ID and the SizeDefinition description
     * @param sizeDefinitionID
     * @return {@code Collection} of SizeDefinition ID and Size Description
     * @throws ServerArchipelException
     */
    Collection getAllDescriptions(final long sizeDefinitionID) throws ServerArchipelException;
    
     /**
      * Gets the SizeDefinition Code string by the specific sizeDefinitionID
      * @param sizeDefinitionID
      * @return
      * @throws ServerArchipelException
      */
     public String getSizeDefinitionCode(long sizeDefinitionID)throws ServerArchipelException;
     
      /**
     * getting all Size Definitions of a specific product 
     * @param productContractSizeDefList ArrayList
     * @param customerID long
     * @param prodID long
     * @throws ServerArchipelException
     */
    public void loadProductAllSizeDefined(ArrayList productContractSizeDefList, long customerID, long prodID) throws ServerArchipelException;
    
    /**
     * Loads the codeId, code and description of the Size definition.
     * @param poSizeDefinition
     * @throws ServerArchipelException
     */
    public void loadSizeDefinitionCodeAndDescription(SizeDefinition poSizeDefinition)throws ServerArchipelException;

    /**
     * Gets all the sizes which are assigned to the given customer and product and their billing method is 1 and max charge per week is 0
     * @param customerId
     * @param productId
     * @return
     */
    public List<SizeDefinition> getSizeDefinitionsWithNoRentBM1CPWMax(final long customerId, final long productId)throws ServerArchipelException;

    /**
     * Used when the plpc has no "*" size, so sizes come from the plpc records valid at txDate.
     */
    public List getAllSizesFromPlpcWhenSizeStarNotExists(long customerId, long productId,Date txDate) throws ServerArchipelException;

    /**
     * Used when the plpc has a "*" size, so sizes come from the product sizes instead; there is no
     * date filter.
     */
    public List getAllSizesFromProductSizeWhenPlpcSizeStarExists(long customerId, long productId) throws ServerArchipelException;
}
