package obvatia.dal.product;

import obvatia.bl.customer.DeliveryDay;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.ors.ProductORPack;
import obvatia.bl.ors.TreatmentCheckScheme;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.BundleProduct;
import obvatia.bl.product.Fabric;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductModificationGroup;
import obvatia.bl.product.Supplier;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTOCode;
import obvatia.dto.DTOCodeDesc;
import obvatia.dto.DTONumber;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.bpa.response.BPAReturnProductDTO;
import obvatia.dto.customer.DTOPlpcEmblemTemplateInfo;
import obvatia.dto.ga.GAProductDTO;
import obvatia.dto.id.ItemDispenseProductDTO;
import obvatia.dto.la.LAProductDTO;
import obvatia.dto.product.DTOProductSearchCriteria;
import obvatia.dto.ra.ProductDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ITableRowHelper;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.io.OutputStreamWriter;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This interface defines the DAL Product Delegate
 */
public interface IPDProduct extends IPersistenceDelegate<Product> {

        /**.
         *
         * @param productID long
         * @param language long
         * @throws ServerArchipelException
         * @return String
         */
        public String getDescription(long productID, long language) throws
                        ServerArchipelException;

        /**
         * Returns the arraylist that EXISTS per customer
         *
         * @param productDTO DTOProductSearchCriteria
         * @throws ServerArchipelException
         * @return ArrayList
         */
        public ArrayList getProductListPerCustomer(DTOProductSearchCriteria
                productDTO) throws ServerArchipelException;

        /**
         * Returns the arraylist that EXISTS per customer
         *
         * @param customerID long
         * @param productID long
         * @param forWaiting boolean
         * @param deliveredAllowed boolean
         * @param ONLY_DELIVERED_PRODUCTS_WALK_IN ArrayList
         * @throws ServerArchipelException
         * @return ArrayList
         */
        public ArrayList getProductListPerCustomer(long customerID, long productID,
                boolean forWaiting, boolean deliveredAllowed,
                ArrayList ONLY_DELIVERED_PRODUCTS_WALK_IN) throws
                ServerArchipelException;

        /**
         * getProductListPerCustomer
         *
         * @param customerId long
         * @param productID long
         * @param forWaiting boolean
         * @param ONLY_DELIVERED_PRODUCTS_WALK_IN ArrayList
         * @param MINIMUM_INFORMATION boolean
         * @throws ServerArchipelException
         * @return ArrayList
         */
        public ArrayList getProductListPerCustomer(long customerId, long productID,
                                                   Boolean forWaiting,
                                                   ArrayList
                                                   ONLY_DELIVERED_PRODUCTS_WALK_IN,
                                                   ArrayList
                                                   ONLY_ARCHIPEL_PRODUCTS,
                                                   boolean MINIMUM_INFORMATION) throws
                ServerArchipelException;

        /**
         * getProductListPerCustomer
         *
         * @param customerId long
         * @param productID long
         * @param forWaiting boolean
         * @param ONLY_DELIVERED_PRODUCTS_WALK_IN ArrayList
         * @param REWORK_WASHINGPROCESSID String
         * @throws ServerArchipelException
         * @return ArrayList
         */
        public ArrayList getProductListPerCustomer(long customerId, long productID,
                                                   Boolean forWaiting,
                                                   ArrayList
                                                   ONLY_DELIVERED_PRODUCTS_WALK_IN,
                                                   ArrayList
                                                   ONLY_ARCHIPEL_PRODUCTS,
                                                   String REWORK_WASHINGPROCESSID) throws
                ServerArchipelException;

        /**
         * getProductListPerCustomer
         *
         * @param customerId long
         * @param productID long
         * @param forWaiting boolean
         * @param ONLY_DELIVERED_PRODUCTS_WALK_IN ArrayList
         * @param FIRST_PROCESS_ROW boolean
         * @param ONLY_ACTIVE boolean
         * @param modGroupID long
         * @param departmentID long
         * @throws ServerArchipelException
         * @return ArrayList
         */
        public ArrayList getProductListPerCustomer(long customerId, long productID,
                                                   Boolean forWaiting,
                                                   ArrayList
                                                   ONLY_DELIVERED_PRODUCTS_WALK_IN,
                                                   boolean FIRST_PROCESS_ROW,
                                                   boolean ONLY_ACTIVE,
                                                   long modGroupID,
                                                   long departmentID) throws
                ServerArchipelException;

        /**
         * getProductListPerCustomer
         *
         * @param customerId long
         * @param productID long
         * @param modGroupID long
         * @param onlyActiveProducts boolean
         * @param onlyForGarments boolean
         * @param ARTICLE_DELIVERYDATE Date
         * @throws ServerArchipelException
         * @return ArrayList
         */
        public ArrayList getProductListPerCustomer(long customerId, long productID,
                                                   long modGroupID,
                                                   boolean onlyActiveProducts,
                                                   boolean onlyForGarments,
                                                   Date ARTICLE_DELIVERYDATE) throws
                ServerArchipelException;

    /**
     * Gets the intersection of all the {@link Product} returned by the
     * specified {@link obvatia.bl.customer.CustomerReturnsPreset object}
     * and all the {@link Customer}'s {@link ProcessRow}s that are defined for
     * the specified {@link Product}. Can be fine tuned by providing the
     * customer id to fetch and the product to start from.
     * @param customerID
     * @param productId
     * @param isOnlyActiveProducts
     * @return
     * @throws ServerArchipelException
     */
    List<BundleProduct> getBundleProductsCollectionForCustomer(long customerID, final String productId, final boolean isOnlyActiveProducts) throws ServerArchipelException;
    /**
     * This method will return the Accounting Business Units which my come from 3 different tables Product, ProductionProcess, and ProcessRows.
     * The business unit is related with the productId. It will attempt to retrieve the business unit from product first.
     * if nothing is found there it will search the business unit from the production process record and finally it will search from the specific proces rows which are defined for this product.
     * @param customerId
     * @param productId
     * @throws ServerArchipelException
     * @return
     */
    public BusinessUnit getInvoiceBusinessUnit(long customerId, long productId)throws ServerArchipelException;

    /**
     * The boolean flags select which of the sources listed for the two-argument form are tried.
     */
    public BusinessUnit getInvoiceBusinessUnit(long customerId, long productId, boolean firstOption)throws ServerArchipelException;

    /**
     * Adds a second flag to choose the sources searched, in the same order as the two-argument
     * form.
     */
    public BusinessUnit getInvoiceBusinessUnit(long customerId, long productId, boolean firstOption, boolean secondOption)throws ServerArchipelException;

    /**
     * Adds a third flag, so each of the three sources can be switched on or off separately.
     */
    public BusinessUnit getInvoiceBusinessUnit(long customerId, long productId, boolean firstOption, boolean secondOption, boolean thirdOption)throws ServerArchipelException;

    /**
     * Unlike the invoice business unit, this one also depends on the plant.
     */
    public BusinessUnit getInternalProcessingBusinessUnitForProduct(long customerId, long productId, long plantId)throws ServerArchipelException;

    /**
     * The row helper lets the caller shape each row that is read into the returned list.
     */
    public ArrayList getCollection(SelectionCriteria selection, long plantId, ITableRowHelper rowHelper) throws ServerArchipelException;

    /**
     * Same selection as the form with a row helper, but without one.
     */
    public ArrayList getCollection(SelectionCriteria selection, long plantId) throws ServerArchipelException;

    /**
     * Returns a raw list of turnover groups for the products that match the selection.
     */
    public ArrayList getAllProductsTurnoverGroups(SelectionCriteria selection) throws ServerArchipelException;

    /**
     * Checks if the specified process row has at least a single active line
     * @param rowId
     * @param plantId
     * @param processId
     * @param productId
     * @return
     * @throws ServerArchipelException
     */
    public boolean checkForActiveLines(final String rowId, final long plantId, final long processId, final long productId) throws ServerArchipelException;

        /**
         * Returns the arraylist that EXISTS per customer
         *
         * @param customerID long
         * @param isForLinenLift boolean
         * @throws ServerArchipelException
         * @return ArrayList
         */
        public ArrayList getMerchandiseGarmentsPerCustomer(long customerID,boolean isForLinenLift) throws ServerArchipelException;
        
        /**
         * The int selects the type of merchandise, in place of the linen lift flag of the other
         * form.
         */
        public ArrayList getMerchandiseGarmentsPerCustomer(long customerID, int typeOfMerch) throws ServerArchipelException;
        
        /**
         * Minimal info form, meant for when only basic product fields are needed.
         */
        public ArrayList getMerchandiseGarmentsPerCustomerMinimalInfo(long customerID) throws ServerArchipelException;
        
        /**
         * Same minimal info, narrowed by the linen flag.
         */
        public ArrayList getMerchandiseGarmentsPerCustomerMinimalInfo(long customerID,boolean isForLinen) throws ServerArchipelException;
        
        
        
        /**
         * Fills the product in place with what the print queue needs, in the given language.
         */
        public void loadInfoForPrintQueue(Product product,Language language)throws ServerArchipelException;
        
        /**
         * Overloads differ only in their filters; the result is a raw list of products.
         */
        public ArrayList getGarmentsAndNonGarmentsPerCustomer(long customerID, boolean forElimination,boolean includeNonGarments,boolean isForLinenLift,int typeOfMerchandise) throws ServerArchipelException;
        /**
         * Filters by plant and by paired PSE ids, which come in as a single long.
         */
        public ArrayList getGarmentsAndNonGarmentsPerCustomer(long customerID, boolean forElimination,boolean includeNonGarments,long plantId,long listOfPairedPSEIDS)throws ServerArchipelException;
        /**
         * Adds a shoe filter before the other flags; the argument order differs from the other
         * overloads.
         */
        public ArrayList getGarmentsAndNonGarmentsPerCustomer(long customerID,boolean filterShoes, boolean forElimination,boolean includeNonGarments,boolean isForLinenLift,int typeOfMerchandise) throws ServerArchipelException;
        
        /**
         * Filters by asset category, a matching selection and a transaction date.
         */
        public ArrayList getGarmentsAndNonGarmentsPerCustomer(long customerId, boolean forElimination, boolean includeNonGarments, long plantId, long assetCategoryId, long matchingSelection, java.sql.Date txDate) throws ServerArchipelException;
        
        /**
         * Returns the supplier of one product.
         */
        public Supplier getSupplierInfo(long productId) throws ServerArchipelException;
        /**
         * Returns the modification groups of a product; inactive ones follow the default of the
         * other form.
         */
        public ArrayList<ProductModificationGroup> loadAllModificationGroups(long productId)throws ServerArchipelException;
        /**
         * The flag decides whether modifications that are inactive are also returned.
         */
        public ArrayList<ProductModificationGroup> loadAllModificationGroups(long productId,boolean includeInactiveModifications)throws ServerArchipelException;

        /**
         * Returns the parent product id of the given product as a single value.
         */
        public long getParentProductId(long productId) throws ServerArchipelException;
        
        /**
         * Each of these checks answers a yes or no question for one product id.
         */
        public boolean hasModels(long productID) throws ServerArchipelException;
        /**
         * True when items of this product are held in stock.
         */
        public boolean existItemsInStock(long productID) throws ServerArchipelException;
        /**
         * True when standard locations exist for this product.
         */
        public boolean existStandardLocations(long productID) throws ServerArchipelException;
        /**
         * True when passive stock is recorded for this product.
         */
        public boolean isRecordPassiveStock(long productID) throws ServerArchipelException;
        /**
         * The isCompleted flag narrows the merchandise garments that are returned.
         */
        public ArrayList getMerchandiseGarmentsPerCustomer(long customerID, int typeOfMerch, boolean isCompleted) throws ServerArchipelException;
        
       /**
     * Returns true only if the eanId is unique for the product specified by productId. 
     * @param productId - Cannot be <=0!
     * @param eanId - Cannot be <=0!
     * @return true only if the eanId is unique for the product specified by productId.
     * @throws ServerArchipelException
     */
    public boolean isEANNumberUnique(final long productId, final long eanId) throws ServerArchipelException;
    
    /**
     * The plant flag limits the products to those active for that plant.
     */
    public ArrayList getAllProductsPerCustomerForStock(long customerId, long plantID, boolean onlyActiveForPlant) throws ServerArchipelException;
    
    /**
     * Gets all the assigned products of the specified customer's distribution point.
     * @param customerID
     * @param plantID
     * @param distributionPointID
     * @param includeAllModels
     * @param includeMerchGarments
     * @param includeLinenGarments
     * @throws ServerArchipelException
     */
    public List<Product> getAllProductsPerDistributionPoint(long customerID, long plantID, long distributionPointID, Date documentDate, boolean includeAllModels, boolean includeMerchGarments, boolean includeLinenGarments) throws ServerArchipelException;

    /**
     * Returns the fulfillment group of a product as an int.
     */
    public int getFulfillmentGroup(long productID) throws ServerArchipelException;

    /**
     * Stores a raw list of modification groups for one product.
     */
    public void storeAllModificationGroups(long productId, ArrayList modificationGroups)
            throws ServerArchipelException;

    /**
     * showParentProduct shows a model as its parent product.
     */
    public List getGarmentsForWEB(long customerId, long wearerFunctionID,WebLanguagesDTO webLanguage, boolean showParentProduct)throws ServerArchipelException;

    /**
     * Returns the inventory model type of a product as an int.
     */
    public int getTypeOfMerchandise(long productId) throws ServerArchipelException;
    
    /**
     * The process row id is a string, while most other ids here are long.
     */
    public ArrayList<BundleProduct> getAllBundleProducts(long customerID,long plantID,String processRowID,boolean onlyForArchipel)throws ServerArchipelException;
    /**
     * Returns substitute products for one product; the linen flag narrows the result.
     */
    public ArrayList getAllSubstituteProducts(long customerID,long productID,boolean isForLinen)throws ServerArchipelException;
    /**
     * Returns substitute sizes per customer and plant, not per product.
     */
    public ArrayList getAllSubstituteSizes(long customerID,long plantID,boolean isForLinen)throws ServerArchipelException;
    
    /**
     * Fills the given product in place; includeDetails decides how much is loaded.
     */
    public void loadProductDetails(Product product,boolean includeDetails) throws ServerArchipelException;
    
    /**
     * includePLPC also loads the plpc data of the product.
     */
    public void loadProductDetails(Product product,boolean includeDetails, boolean includePLPC) throws ServerArchipelException;

    /**
     * Returns a count as a long, not a boolean.
     */
    public long getNoOfCustGDefTaxChangedForProduct(long customerId, long productId)throws ServerArchipelException;
    
    /**
     * Returns the description of one product in one language.
     */
    public String getLinkDescription(long productID,long languageID)throws ServerArchipelException;

    /**
     * Returns garments and non garments for a work order desk, filtered by merchandise type.
     */
    public ArrayList getGarmentsAndNonGarmentsForWorkOrder(long customerID, long grigiaruotaDesk, int typeOfMerchandise) throws ServerArchipelException;
    /**
     * Same as the form above with an extra elimination flag.
     */
    public ArrayList getGarmentsAndNonGarmentsForWorkOrder(long customerID,long grigiaruotaDesk, boolean forElimination,int typeOfMerchandise) throws ServerArchipelException;
    
    
    /**
     * The process id comes before the customer id, the opposite of the other business unit
     * lookups.
     */
    public BusinessUnit getProcessBusinessUnit( long processId,long customerId) throws ServerArchipelException;
  
    /**
     * Returns a new product object; it does not fill one passed in.
     */
    public Product getInfoProduct(long productID)throws ServerArchipelException;
    
    /**
     * Returns the treatment check scheme of one product.
     */
    public TreatmentCheckScheme getTreatmentCheckScheme(long productID)throws ServerArchipelException;
    
    /**
     * Returns the highest legacy product code as a long.
     */
    public long getMaxLegacyProductCode()throws ServerArchipelException;

  /**
   * Returns a raw list of the products of one stock room.
   */
  public ArrayList getAllStockRoomProducts(long stockRoomID)throws ServerArchipelException;

  /**
   * Gets all the products that can be exported to LeanLift 
   * 
   * @param selection SelectionCriteria
   * @throws ServerArchipelException
   * @return ArrayList<Product>
   */
  ArrayList getCollectionToExportForLeanLift(SelectionCriteria selection) throws ServerArchipelException;
  
  /**
   * 
   * @param fw OutputStreamWriter
   * @param progressListener ProxyCallbackProgressListener
   * @param fromDate Date
   * @param endDate Date
   * @param progName String
   * @param path String
   * @param isFTP boolean
   * @param username String
   * @param password String
   * @param useproxie boolean
   * @param proxieport long
   * @param proxieusername String
   * @param proxiepassword String
   * @throws ServerArchipelException
   * @return long
   */
  long writeExportWeekly(OutputStreamWriter fw,
                            ProxyCallbackProgressListener progressListener,
                            Date fromDate,Date endDate,
                            String progName,
                            String path,
                            boolean isFTP,
                            String username,
                            String password,
                            boolean useproxie,
                            long proxieport,
                            String proxieusername,
                            String proxiepassword) throws ServerArchipelException;
  
  /**
   * Returns the products for the Proteus export; maxShortItemCodeLen caps the length of the short
   * item code.
   */
  ArrayList getProductsForProteusExport(String defaultGarmentSourceType,
                                           String defaultFabricSourceType,
                                           int maxShortItemCodeLen,
                                           boolean useSupplierItemCode) throws ServerArchipelException;
  /**
   * The two prepared statements are passed in by the caller, which keeps them open across calls
   * for each product.
   */
  ArrayList getPricesPerProduct(PreparedStatement psContract,PreparedStatement psPrices,long productID) throws ServerArchipelException;
  /**
   * Marks one product as exported by updating its export date.
   */
  void updateExportDate(long productID) throws ServerArchipelException;
  /**
   * Returns the products to export to Indaut for one work order.
   */
  public ArrayList getProductsForExportToIndaut(long workOrderID)throws ServerArchipelException;
  
  /**
   * Returns minimal product info for a selection as a raw list.
   */
  public ArrayList getAllProductsMinimalInfo(SelectionCriteria selection) throws ServerArchipelException;
  
  // For specific product group and plpc, it returns all the active products. This method is used from the table: GPurchaseOrderLine
  public ArrayList getAllProductsPerProductGroupAndActivePLPC(long productGroupID, long plpcId) throws ServerArchipelException;
  /**
   * True only when the finishing method and product size pair is defined.
   */
  boolean existsFinMethodSize(long finMethId, long productSizeId) throws ServerArchipelException;
   /**
    * Fills the product in place with its definition for one plant.
    */
   public void loadProductDefined(Product product, long plantId) throws ServerArchipelException;
  /**
   * Returns the products that use one treatment check scheme, narrowed by the criteria.
   */
  public ArrayList getAllProductsPerTreatmentCheckScheme(long treatmentCheckSchemeID,SelectionCriteria criteria)throws ServerArchipelException;

/**
 * The language id is an int here, while other methods take a long.
 */
public ArrayList refreshProductsForConversion(long customerId, int typeOfMerchandise, Date date, int languageId)throws ServerArchipelException;

/**
 * Returns the emblem templates of the customer's plpc records that can be used to convert a
 * product.
 */
public List<DTOPlpcEmblemTemplateInfo> getAllEmblemTemplatesFromPlpcForProductConversion(long customerID, long productID, int typeOfEmblemTemplate)throws ServerArchipelException;

 /**
     * Gets true if at least one {@link ProductPackingLink link product} is found with the minimum quantity equal to 1 for the specified {@link Product product}
     * @param productID 
     * @throws ServerArchipelException
     * @return true if at least one product packing link is found with minimum quantity equal to 1
     */
    boolean isUniquePoolItem(long productID) throws ServerArchipelException;

    /**
     * The lot numbers of the product received at the business unit; showOnlyAvailable keeps those not used up.
     */
    public ArrayList getCollectionForProductLotNumber(long productID, String lotNumber,boolean showOnlyAvailable, long businessUnitID)throws ServerArchipelException;
    
    /**
     * Returns the receipts (receivedOrUsed 1) or the uses of one lot number of the product and size at the business unit.
     */
    public ArrayList getCollectionForProductLotNumberDetails(long businessUnitID, long productID, String lotNumber, long sizeDefinitionID, int receivedOrUsed)throws ServerArchipelException;
    
    /**
     * Returns products that are either Merchandise (@see BetaConstants#INVENTORY_MODEL_MERCHANDISE) or all products if all is chosen (@see BetaConstants#ALL_FOR_PLANT)
     * @param customerID
     * @param typeOfMerchandise
     * @param languageDTO
     * @return 
     * @throws ServerArchipelException
     * @see BetaConstants#INVENTORY_MODEL_MERCHANDISE
     * @see BetaConstants#ALL_FOR_PLANT
     */
    public ArrayList<Product> getAllCustomerProductsForWeb(long customerID, int typeOfMerchandise, WebLanguagesDTO languageDTO) throws ServerArchipelException;

    /**
     * Gets all the {@link Product} that are used for residential items
     * @param customerID
     * @param languageDTO
     * @return arraylist of {@link Product}
     * @throws ServerArchipelException
     */

    public ArrayList<Product> getResidentialItemsForWeb(long customerID, WebLanguagesDTO languageDTO) throws ServerArchipelException;
    
    /**
     * Returns a product found by free text; extendedItemInfo loads more fields.
     */
    public Product loadProdForSearchField(String textToSearch, boolean extendedItemInfo)throws ServerArchipelException;

    /**
     * plantAvailable narrows the products to those available at a plant.
     */
    ArrayList getProductListPerCustomer(long customerId, long productID,
                                            Boolean forWaiting,
                                            ArrayList
                                            ONLY_DELIVERED_PRODUCTS_WALK_IN, boolean plantAvailable)throws ServerArchipelException;

    /**
     * Returns the packing sequence of one product.
     */
    public int getPackingSequence(long productID)throws ServerArchipelException;
    
    /**
     * Returns the products matched by the touch screen search criteria as a raw list.
     */
    public ArrayList getAllProductsForTouchScreenSearch(SelectionCriteria criteria)throws ServerArchipelException;

    /**
     * load product sizes and product FMs
     * @param product
     * @return
     * @throws ServerArchipelException
     */
    public Product loadProdSizesAndProdFM(Product product) throws ServerArchipelException;
    
    /**
     * Returns the processing business unit for the given product group based on the region of {@code plantId} and the direct zone {@code false}.
     * @param productGroupId id of product group
     * @param plantId id of the plant to find the region
     * @return
     * @throws ServerArchipelException
     */
    BusinessUnit getProcessingBUByProductGroup(long productGroupId, long plantId) throws ServerArchipelException;

    /**
     * Returns the processing business unit for the given product group based on the region of {@code plantId} and the direct zone {@code isForCustomer?}.
     * @param productGroupId id of product group
     * @param plantId id of the plant to find the region
     * @param customerId if {@code isForCustomer} is {@code true} then the customer id to find his direct zone else this is not used
     * @param isForCustomer {@code true} for the direct zone of {@code customerId}
     * @return
     * @throws ServerArchipelException
     */
    BusinessUnit getProcessingBUByProductGroup(long productGroupId, long plantId, long customerId, boolean isForCustomer) throws ServerArchipelException;
    
    /**
     * Returns {@link Product#productDTO() data} for the given {@code productId} and {@code partOfFabricId}
     * @param productId Product id
     * @param partOfFabricId {@link obvatia.bl.product.PartOfFabric part of fabric} id
     * @return
     * @throws ServerArchipelException
     */
    Product getProductFabricInfo(long productId, long partOfFabricId) throws ServerArchipelException;

    /**
     * Returns {@link Product#productDTO() data} for the given {@code productId} and {@code webLanguagesDTO}
     * @param productId Product id
     * @param webLanguagesDTO the web language
     * @return
     * @throws ServerArchipelException
     */
    Product getProductFabricInfoForWeb(long productId, WebLanguagesDTO webLanguagesDTO) throws ServerArchipelException;

    
    /**
     * gets the default grade for the product
     * @param productId
     * @return
     * @throws ServerArchipelException
     */
    QualityGrade getGetDefaultSalesGrade(long productId) throws ServerArchipelException;
     /**
     * Gets all products by product ids and returns the product information
     * @param productIds
     * @param webLanguagesDTO
     * @return
     * @throws ServerArchipelException
     */
    public ArrayList<Product> getAllProductsFromDeliveryHistory(ArrayList<Long> productIds, WebLanguagesDTO webLanguagesDTO)throws ServerArchipelException;
    
    /**
     * Writes the turnover groups held by the product object.
     */
    public void updateTurnOverGroupsForProduct(Product product) throws ServerArchipelException;
    
    /**
     * Returns product data for LA, per web user and customer.
     */
    public ArrayList<LAProductDTO> getProductDataForLA(long webUserID, long customerID)throws ServerArchipelException;
    
    /**
     * Returns product data for GA, per customer and plant.
     */
    public ArrayList<GAProductDTO> getProductDataForGA(long customerID, long plantID)throws ServerArchipelException;
    
    /**
     * Gets all the products from the customer and plant that are necessary for responses that may ask for this {@link Product} information<br/>
     * <b>Do NOT use this one with search like query</b>
     * @param productIds empty if want all the products
     * @param customerIds customers list, may be empty list
     * @param plantIds plants list, may be empty list
     * @return
     */
    public List<ProductDTO> getAllProductsForRA(List<Long> productIds, List<Long> customerIds, List<Long> plantIds) throws ServerArchipelException;

    /**
     * Returns the product description from the Product object of the given productId
     * @param productId
     * @return The product Description
     * @throws ServerArchipelException
     */

    public String getProductDescriptionForProduct(long productId) throws ServerArchipelException;

    /**Loading the collection of minimal information for the product where is needed to be loaded based on conditions.
     * @param productDTO the product id
     * @return returns the object with all necessary information
     * @throws ServerArchipelException
     */

    Product getProductMinimalInfo(long productDTO) throws ServerArchipelException;
    
    /**
     * Gets all the products from the customer and plant that are necessary for responses that may ask for this {@link Product} information<br/>
     * This is used for webSales Report as we need all the products that are affected on data (delivery, invoice, etc)
     * @param productIds 
     * @param webLanguagesDTO
     * @return
     */
    public ArrayList<Product> getAllProductsForWebReport(ArrayList<Long> productIds, WebLanguagesDTO webLanguagesDTO)throws ServerArchipelException;
    /**
     * Returns LA data for one product, with no customer given.
     */
    public LAProductDTO getProductForLACustomerProduct(long productId) throws ServerArchipelException;
    
     /**
     * Gets customer product plpc records from the given plpc, date and language and returns the product information
     * @param customerId
     * @param plantId
     * @param date
     * @param products
     * @return
     * @throws ServerArchipelException
     */
    public ArrayList<Product> getAllActiveProducts(long customerId, long plantId, Date date, ArrayList<Long> products)throws ServerArchipelException;
    
    /**
     * True when the product allows reserving an alternative size.
     */
    public boolean isAlternativeSizeReservation(long productId)throws ServerArchipelException;
    
    /**
     * Returns the products that belong to one supplier aggregate product.
     */
    public List<Product> getAllProductsForProdSizeAggSupplProduct(long prodSizeAggSupplProductId) throws ServerArchipelException;
   
    /**
     * Gets the packing sequence for a specific product that exists in GDeliveryVariations table, otherwise returns 0
     * @param productId
     * @return 
     * @throws ServerArchipelException
     */
    public int getPackingSequenceForDeliveryVariations(long productId)throws ServerArchipelException;

    /**
     * Converts to newProductId; the flags decide whether an invoice addition is generated and the
     * conversion info is saved.
     */
    public void convertProduct(long newProductId, long customerId, long plantId, long processId,
                          long finishingMethodId, boolean generateInvoiceAdd, boolean saveConvInfo,final long prodToCIConversionID, boolean isOnlyProdConversion, long plpcLocationID) throws ServerArchipelException;
    /**
     * <pre>
     * It returns the contents of a product where it is of PackType like: OR-Pack-201(5s)
     * it will return the contents NUMBER inside the brackets
     * example: Product.getDescription => OR-Pack-201(5);modification => 5
     * </pre>
     * @return <b>Integer</b> that is between brackets.
     */
    public int getORPackContentsAllowed(long productID)throws ServerArchipelException;
    
    /**
     * Lookup by aggregate model id, not by product id.
     */
    public List<Product> getAllProductsForProdSizeAggSupplModel(long prodSizeAggSupplModelId) throws ServerArchipelException;
    /**
     * Lookup by aggregate product size id.
     */
    public List<Product> getAllProductsForProdSizeAggSupplProductSize(long prodSizeAggSupplProdSizeId) throws ServerArchipelException;

    /**
     * Loads the pack type into the given product and returns it.
     */
    public Product loadPackType(Product product)throws ServerArchipelException;

  /**
   * Returns products as code entries for one process buffer.
   */
  List<DTOCode> findAllProductsForProcessBuffer(long plantID, long processID) throws ServerArchipelException;

    /**
     *
     * @param productIDs List<Long>
     * @param languageID long
     * @return List<ItemDispenseProductDTO>
     * @throws ServerArchipelException
     */
    List<ItemDispenseProductDTO> getAllProducts(List<Long> productIDs, long languageID) throws ServerArchipelException;

    /**
     * Returns the packing group of one product as an int.
     */
    int getProductPackingGroup(long productID) throws  ServerArchipelException;

    /**
     * includePredecessorProcesses also takes in the bundles of earlier processes.
     */
    List<BundleProduct> getBundleProductsCollection(long customerID, final String processRowID, final boolean includePredecessorProcesses)throws ServerArchipelException;

    /**
     * True when the product is a scan cleanroom pair.
     */
    boolean isProductScanCleanroomPair(final long productID) throws ServerArchipelException;

    /**
     * True when there are rows for the printing order form report for this literature, product and
     * language.
     */
    boolean hasRecordsToPrintingOrderFormReport(long literatureId, long productID, long webLanguageID) throws ServerArchipelException;

    /**
     * Gets the productId for the specific product
     * @param productCode
     * @return
     */
    public long getProductByCode(String productCode) throws ServerArchipelException;
    /**
     * Returns the products of one customer that are used for residential items, as a raw list.
     */
    public ArrayList getAllProductsPerCustomerForResidentialItems(long customerID)throws ServerArchipelException;

    /**
     * Loads the codeId, code and description of the ORPack.
     * We keep the dots to ensure the description
     * @param pack
     * @throws ServerArchipelException
     */
    public void loadProductORPackCode(ProductORPack pack)throws ServerArchipelException;
    
    /** 
     * Tries to retrieve all the part of fabrics that are related to the given productId. 
     * @param productId The product id to retrieve the parts of the fabric as an array.
     * @return The array which will contain all the part of fabrics. If nothing found then empty array is returned instead of {@code null}.
     * @throws ServerArchipelException
     */
    long[] getFabricIDsForProduct(final long productId) throws ServerArchipelException;

    /**
     * Returns code and description pairs of the fabrics, not only their ids.
     */
    DTOCodeDesc[] getFabricsForProduct(final long productId)throws ServerArchipelException;

    /**
     * Returns the {@link BetaConstants#INVENTORY_MODEL_PURCHASES inventory model} of the given {@code contractProductId} <br/>
     * @param contractProductId id of {@link obvatia.dal.customer.ContractProduct}
     * @return {@link BetaConstants#INVENTORY_MODEL_LINEN_GARMENTS Linen}/{@link BetaConstants#INVENTORY_MODEL_MERCHANDISE Merch}/{@link BetaConstants#INVENTORY_MODEL_PURCHASES Purchases}
     * @throws ServerArchipelException
     */
    int getTypeOfMerchandiseForContractProduct(long contractProductId)throws ServerArchipelException;

    /**
     * Returns the linen delivery days of one customer.
     */
    List<DeliveryDay> getLinenDeliveryDays(long customerId)throws ServerArchipelException;

    /**
     * Returns the {@link BetaConstants#INVENTORY_MODEL_PURCHASES inventory model} of the given {@code plpcId} <br/>
     * @param plpcId id of {@link obvatia.bl.customer.ProductLocationPrice product location price}
     * @return {@link BetaConstants#INVENTORY_MODEL_LINEN_GARMENTS Linen}/{@link BetaConstants#INVENTORY_MODEL_MERCHANDISE Merch}/{@link BetaConstants#INVENTORY_MODEL_PURCHASES Purchases}
     * @throws ServerArchipelException
     */
    int getTypeOfMerchandiseForPLPC(long plpcId) throws ServerArchipelException;

    /**
     * Returns the language id to use when translating LA descriptions for a web user's customer.
     */
    long determineLanguageTranslateDescriptionLA(long webUserID, long customerID)  throws ServerArchipelException;

    /**
     * code and asc set the sort column and its direction.
     */
    ArrayList dynamicGetBundleProductsCollection(SelectionCriteria productFilter, long customerId, String code, boolean asc) throws ServerArchipelException;

    /**
     * Customer form of the dynamic bundle query with the same sort arguments.
     */
    ArrayList dynamicGetBundleProductsCollectionForCustomer (SelectionCriteria productFilter, long customerId, String code, boolean asc) throws ServerArchipelException;
    
    /**
     * Returns the merchandise garments still available for a contract, filtered by inventory
     * model.
     */
    ArrayList<Product> getAvailableMerchandiseGarmentsForContract(final long contractId, final int inventoryModel) throws ServerArchipelException;

    /**
     * True when the product matches the search parameters at the plant.
     */
    boolean existsProductForSearchField(final long productId, final long plantId, final List searchParams) throws ServerArchipelException;

    /**
     * Returns the supplier id of one product as a long.
     */
    public long getSupplierID(long productID)throws ServerArchipelException;
    /**
     * Returns the merchandise garments of a customer that can be used for replacement.
     */
    ArrayList getMerchandiseGarmentsPerCustomerForReplacement(long customerId)throws ServerArchipelException;


    /**
     * Gets @param codeId
     * Gets the @param description from the @product from code language for a specific @language
     * @return a list of @products with sets the value of its code and value
     * @throws ServerArchipelException
     */
    public List<BPAReturnProductDTO> getProductsForReturn(String language, String searchByDescription)throws ServerArchipelException;

    /**
     * Loads the parent's code and description in the web language and returns a product.
     */
    Product loadParentWithCodeAndDescriptionForWeb(Product product, WebLanguagesDTO webLanguagesDTO) throws ServerArchipelException;

    /**
     * Returns products with an active plpc at the date, limited to the allowed product types.
     */
    List<Product> getActivePLPCProducts(final long customerId
            , final List<Integer> allowedProductTypes
            , final Date date
            , final SelectionCriteria productFilter) throws ServerArchipelException;

    /**
     * Gets {@code List<Product>} of product contents for the given product.
     * If the product itself is not associated to a Pack Type or a Set it returns the product itself, to be treated as an artificial content.
     * @param productId specify which product contents to fetch.
     * @return {@code List<Product>} of product contents or the chosen product itself
     * @throws ServerArchipelException
     */
    public List<Product> getAllProductContentForCabinetService(final long productId) throws ServerArchipelException;

    /**
     * Checks if the specified product is used only for a VertexTax usecase.
     * @param product
     * @return true for an existing relation among product and Vertex tax
     * @throws ServerArchipelException
     */
    boolean existsVertexTaxOnlyProductForProductID(final long product) throws ServerArchipelException;

    /**
     * Before loading the External serial number prefix of the uniqueItemService
     * of the product, the company assets should already been loaded, otherwise
     * null external serial number prefix will be assigned.
     * @param product
     */
    void loadUniqueItemServiceInfo(Product product);

    /**
     * Call this method to load the material budget protection settings of the product. This method must be called AFTER {@link Product#loadPricesFromFirstContractProcessRow} as the price is required 
     * @param product
     * @throws ServerArchipelException
     */
    void loadMaterialBudgetProtectionInfo(Product product) throws ServerArchipelException;
    
    /**
     * Gets the packing amount of the product
     * @param productID The product
     * @return The packing amount
     * @throws ServerArchipelException
     */
    public int getPackingAmount(long productID) throws ServerArchipelException;
 
    /**
     * Returns the active stock type used for bulk packing as an int.
     */
    int getBulkPackingActiveStockType(long productID) throws ServerArchipelException;

    /**
     * Loads the billing method 6 info for the product.
     * @param Product product
     */
    void loadBillingMethod6Info(Product product);
    
    /**
     * Gets the Auto Replacement Percentage from the ProductLocationPrice for a specific product
     * @param productId
     * @return 
     * @throws ServerArchipelException
     */
    public double getAutoReplacementPercentage(long productId)throws ServerArchipelException;
    
    /**
     * It returns all the products with no rent and with
     * the billing method of  No 1 to charge per worn.
     *
     * @param customerId : The specific customer.
     * @return The products with the pervious criteria.
     * @throws ServerArchipelException
     */
    public List<Product> getProductsWithNoRentBM1CPWMax(final long customerId) throws ServerArchipelException;
    
    /**
     * Loads data for the given fabric and product
     * @param product
     * @param fabric
     * @throws ServerArchipelException
     */
    Fabric getFabricInfoForProduct(long product, long fabric) throws ServerArchipelException;
    
    /**
     * loads information of the product column name (name as in product pdf)
     * @param product
     * @throws ServerArchipelException
     */
    void loadInformation(Product product)throws ServerArchipelException;

    /**
     * Gets the exchange tom and method for the specific contract-product
     * @param contractProductId
     * @return
     * @throws ServerArchipelException
     */
    DTONumber getProductExchangeMethodAndTomForContractProduct(long contractProductId)throws ServerArchipelException;
    
    /**
     * This method returns a translation into the specified language of the product description or short code.
     * If no translation is found, it returns the default string, else the translated string.
	 * @param isCode - Boolean used to specify if the method should return the product description or the short code.
	 * @param defaultValue - String contains the default value for the field.
	 * @param webLanguageCode - The language to be translated to.
     * @return a translated string into the specified language.
     * @throws ServerArchipelException e
     */
    public String getProductDescription(boolean isCode, String defaultValue, String webLanguageCode) throws ServerArchipelException;

    /**
     * Gets the records passive stock column by productIDs
     * @param productIDs
     * @throws ServerArchipelException
     */
    public boolean productsHaveRecordPassiveStockN(Set<Long> productIDs) throws ServerArchipelException;

    /**
     * Maps each product id to its packing sequence, read from the given packing note lines.
     */
    public Map<Long, Integer> getPackingSequencesFromPNLs(List<PackingNoteLine> pnls)  throws ServerArchipelException;
    
}
