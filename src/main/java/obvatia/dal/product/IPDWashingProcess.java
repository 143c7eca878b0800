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
   * Returns a single washing process for outscan, for one customer, plant and process.
   */
  public WashingProcess getWashingProcesForOutscan(long customerID, long plantID, long processID)
    throws ServerArchipelException;
  /**
   * Takes the plant id first and then the customer id.
   */
  public ArrayList<WashingProcess> getAllWashingProcesForWeb(long plantID, long customerId)
    throws ServerArchipelException;
  /**
   * Descriptions here follow the web language.
   */
  public ArrayList<WashingProcess> getAllWashingProcesForWeb( WebLanguagesDTO languageDTO, long plantID)
    throws ServerArchipelException;
  /**
   * Returns the washing processes assigned to one machine.
   */
  public ArrayList<WashingProcess> getCollectionForMachine(long machineID) throws ServerArchipelException;
 
    /**
     * Gets the collection of washing processes that are assigned to active RowItems of active ProcessRow
     * @param selectedPlant
     * @return
     * @throws ServerArchipelException
     */
    public ArrayList<WashingProcess> getCollectionForActiveMachinesOfPlant(long selectedPlant) throws ServerArchipelException;
  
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
