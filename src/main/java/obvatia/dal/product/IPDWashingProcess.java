package obvatia.dal.product;

import obvatia.bl.product.WashingProcess;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * This interface defines the DAL Washing Process Delegate
 */
public interface IPDWashingProcess extends IPersistenceDelegate<WashingProcess>{
  
  /**
   * Returns a single washing process for outscan, for one customer, product and size.
   */
  public WashingProcess getWashingProcesForOutscan(long customerID, long productID, long sizeID)
    throws ServerArchipelException;
  /**
   * Takes the language id first and then the product id.
   */
  public ArrayList<WashingProcess> getAllWashingProcesForWeb(long languageID, long productID)
    throws ServerArchipelException;
  /**
   * Descriptions here follow the web language.
   */
  public ArrayList<WashingProcess> getAllWashingProcesForWeb( WebLanguagesDTO webLanguages, long productID)
    throws ServerArchipelException;
  /**
   * Returns the washing processes assigned to one machine.
   */
  public ArrayList<WashingProcess> getCollectionForMachine(long machineID) throws ServerArchipelException;
 
    /**
     * Gets the collection of washing processes that are assigned to active RowItems of active ProcessRow
     * @param plantID
     * @return
     * @throws ServerArchipelException
     */
    public ArrayList<WashingProcess> getCollectionForActiveMachinesOfPlant(long plantID) throws ServerArchipelException;
  
    /**
     <pre>
      WashingProcess.abbreviation=WashingProcess.getCode()
      WashingProcess.getDescription()
     *</pre>
     * 
     * @return {@code List} of {@link WashingProcess WashingProcesses} 
     * @throws ServerArchipelException
     */
    public List<WashingProcess> getWashingProcessInfoForLabels() throws ServerArchipelException;
}
