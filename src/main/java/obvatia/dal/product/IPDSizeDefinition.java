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
 * Returns the sizes held in one stock room and room, as a raw list.
 */
public ArrayList getAllStockRoomSize(long stockroomID, long roomID) throws ServerArchipelException;
/**
 * Form without a product, for one size only.
 */
public long getUnfinishedSizeID(long sizeID) throws ServerArchipelException;

  /**
   * Fills the size definition in place for a product and size.
   */
  public void loadProductSizeDefined(SizeDefinition poSizeDefinition, long productID, long sizeID) throws ServerArchipelException;
  /**
   * Returns the sizes a product can be converted to, in the given language.
   */
  public ArrayList getAllSizesForConversion(long productID, String sadsabas, long languageID)throws ServerArchipelException;
  /**
   * productConvertDate sets the date at which inventories are taken for the conversion.
   */
  public ArrayList<ProductConvWrInventory> getAllProductConvWrInventories(long productID, String sadsabas, long languageID, Date productConvertDate)throws ServerArchipelException;

  
  /**
   * 
   * @param languageID List<Long>
   * @param sizeIDs List<Long>
   * @throws ServerArchipelException
   * @return List<SizeDTO>
   */
  public List<SizeDTO> getAllSizesForRA(List<Long> languageID, List<Long> sizeIDs)throws ServerArchipelException;
  
  /**
   * Gets {@link SizeDefinition} object for specified {@link Long} params
   * @param supplierID {@link Long}
   * @param sizeDefinitionID {@link Long}
   * @throws ServerArchipelException
   * @return SizeDefinition
   */
  public SizeDefinition getMatchingSizeDefinitionForSupplierProductSize(long supplierID, long sizeDefinitionID) throws ServerArchipelException;
  
    /**
   * Gets all the sizes that belong to the same aggregate group of the supplier's and the specified size
   * @param supplierID
   * @param sizeID
   * @throws ServerArchipelException
   * @return List<SizeDefinition>
   */
  public List<SizeDefinition> getAllSizesForProdSizeAggSupplProdSize(long supplierID, long sizeID) throws ServerArchipelException;
  
  /**
   * Gets all the sizes that belong to the same aggregate group of the product's supplier
   * @param supplierID
   * @param productID
   * @throws ServerArchipelException
   * @return List<SizeDefinition>
   */
  public List<SizeDefinition> getAllSizesForProdSizeAggSupplProduct(long supplierID, long productID) throws ServerArchipelException;
  
  /**
   * Gets all the sizes that belong to the same aggregate group of the product model + configuration's supplier
   * @param supplierID
   * @param modelID
   * @throws ServerArchipelException
   * @return List<SizeDefinition>
   */
  public List<SizeDefinition> getAllSizesForProdSizeAggSupplModel(long supplierID, long modelID) throws ServerArchipelException;
  
    
  /**
   * processRowId is a long here, while product lookups take a process id.
   */
  List<DTOCode> findAllSizeDefinitionsForProcessBuffer(long plantID, long processRowId) throws ServerArchipelException;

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
   * Gets the {@link SizeDefinition} {@code id} given the provided {@code description}
   * </pre>
   * @param description code of {@link SizeDefinition}.
   * @throws ServerArchipelException
   * @return {@link SizeDefinition id}
   */
  long getSizeDefinitionByCode(String description) throws ServerArchipelException;
  
    /**
     * Gets the {@code Collection} of the SizeDefinition ID and the SizeDefinition description
     * @param languageID
     * @return {@code Collection} of SizeDefinition ID and Size Description
     * @throws ServerArchipelException
     */
    Collection getAllDescriptions(final long languageID) throws ServerArchipelException;
    
     /**
      * Gets the SizeDefinition Code string by the specific sizeDefinitionID
      * @param sizeDefinitionID
      * @return
      * @throws ServerArchipelException
      */
     public String getSizeDefinitionCode(long sizeDefinitionID)throws ServerArchipelException;
     
      /**
     * getting all Size Definitions of a specific product 
     * @param sizeID ArrayList
     * @param productID long
     * @param plantID long
     * @throws ServerArchipelException
     */
    public void loadProductAllSizeDefined(ArrayList sizeID, long productID, long plantID) throws ServerArchipelException;
    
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
