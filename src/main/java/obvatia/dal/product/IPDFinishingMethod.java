package obvatia.dal.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.ra.FinishingMethodDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** 
 *  This interface defines the DAL Finishing Method Delegate
 */
public interface IPDFinishingMethod extends IPersistenceDelegate<FinishingMethod> {
  /**
   *
   * @param finID long
   * @param language long
   * @throws ServerArchipelException
   * @return String
   */
  public String getDescription(long finID, long language) throws
      ServerArchipelException;
  
  /**
   * Returns the id of the finishing method that stands for "*", the catch-all entry that
   * loadProductSizeFMDefined falls back to when no exact definition exists.
   */
  public long getFinishingMethodStarID() throws ServerArchipelException;
  
  /**
   * Fills the sort address of the given object; the object is changed in place and nothing is
   * returned.
   */
  public void loadSortAddress(PersistentObject obj)throws ServerArchipelException;
  
  /*
   * name     : loadProductSizeFMDefined
   * Arguments: poFinishingMethod = FinishingMethod Object to fill
   * 			 productID = product id as current product
   * 			 sizeID = size id as current size
   * 			 fmID = finishing method id as current finishing method
   * Remark   : fill FinishingMethod Object poFinishingMethod with attributes of finishing 
   * 			 method defind on product, size, fmID.
   * 			 If such finishing method is not defined then use the * product with same size and same
   * 			 units to pack. 
   * 			 If still not defined, use the less specific * product with * pack size and finishing method
   * 			 If still undefined, it will result an error.
   */
  public void loadProductSizeFMDefined(FinishingMethod poFinishingMethod, long productID,
      long sizeID, long fmID) throws ServerArchipelException;
  
  
  /**
   * Returns the finishing methods offered on the web for one product and size, with descriptions
   * in the language of the given web language.
   */
  public ArrayList<FinishingMethod> getAllFinishingMethodsForPwbWeb(long productID, long sizeID, WebLanguagesDTO languageDTO)throws ServerArchipelException;

  /**
   * Returns the lowest finishing method id as a single value rather than a list.
   */
  public long getFinishingMethodMinID() throws ServerArchipelException;
  
  /**
   * Returns the finishing methods of a product at one plant, with descriptions in the given web
   * language.
   */
  public List<FinishingMethod> getFinishingMethodsPerProduct(long productId, long plantId, WebLanguagesDTO languageDTO) throws ServerArchipelException;

  /**
   * Gets all the finishing methods and they are translated (the descriptions) for the specific customer, specific product and specific size 
   * @param customerID
   * @param productID
   * @param sizeID
   * @param finishingMethodID
   * @param date
   * @param language
   * @return
   * @throws ServerArchipelException
   */
  public ArrayList<FinishingMethod> getFinishingMethodsFromCPL(long customerID, long productID, long sizeID, long finishingMethodID, Date date, long language) throws ServerArchipelException;

  /**
   * 
   * @throws ServerArchipelException
   * @return ArrayList
   */
  public ArrayList<FinishingMethodDTO> getAllFinishingMethodsForRA() throws ServerArchipelException;


  
  /**<pre>
   * Loads the codeId, code and description of the finishing method.
   * </pre>
   * @param finishingMethod
   * @throws ServerArchipelException
   */
  public void loadFinishingMethodCodeAndDesc(PersistentObject finishingMethod)throws ServerArchipelException;
  
  /**
   * Returns a raw list, so callers must cast each element; customerField names the CUSTOMER column
   * that customerID is compared with.
   */
  public ArrayList getAllFinishingMethodsForConversion(long customerID, String customerField,long languageID)throws ServerArchipelException;

  /**
   * Takes both a numeric language id and a web language object, so a caller has to supply the two
   * for the same product query.
   */
  public ArrayList<FinishingMethod> getAllFMsForProduct(long productId, long customerId, long languageId, WebLanguagesDTO language, java.sql.Date date) throws ServerArchipelException;
  
  /**
   * Returns the color stored for one finishing method as a string.
   */
  public String getFMColor(long finishingMethodID) throws ServerArchipelException;
  
  /**
   * Returns the finishing method id used for stock replenishment as a single value.
   */
  public long getFinishingMethodIDForStockReplenishment() throws ServerArchipelException;
  
  /**
   * Returns the single finishing method id linked to a POL product.
   */
  public long getFinishingMethodIDForPOLProduct(long productId)throws ServerArchipelException;
  
  /**
   * Returns the finishing methods of one plpc record, with descriptions in the given web language.
   */
  public List<FinishingMethod> getFinishingMethodsForPLPC(long plpcId, WebLanguagesDTO languageDTO) throws ServerArchipelException;
  
  /**
   * Gets all available finishing methods of the contract for the specific product.
   * @param idContract
   * @param idProduct
   * @return
   * @throws ServerArchipelException
   */
  public ArrayList<FinishingMethod> getAvailableFinishingMethodsForContractProduct(long idContract, long idProduct)throws ServerArchipelException;
  
  /**
   * It returns all the finishing methods with no rent and with
   * the billing method of  No 1 to charge per worn.
   *  
   * @param customerId : The specific customer.
   * @param productId : The specific product.
   * @param sizeId : The specific size.
   * @return The finishing methods with the previous criteria.
   * @throws ServerArchipelException
   */
  public List<FinishingMethod> getFinishingMethodsWithNoRentBM1CPWMax(final long customerId, final long productId, final long sizeId) throws ServerArchipelException;

  /**
   * Gets all the common finishing methods which are belonged to this aggregate group that contains all these products
   * @param productIds
   * @Param excludedFmIds, finishing methods which are in the list they shouldn't be retrieved
   * @return
   * @throws ServerArchipelException
   */
  public List<FinishingMethod> getCommonFinishingMethodsForMultipleProductsExcludingAlreadyFMs(Set<Long> productIds, Set<Long> excludedFmIds) throws ServerArchipelException;
}
