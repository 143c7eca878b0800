/*
 * Declares persistence operations for ContractEmbTemp records on top of IPersistenceDelegate typed
 * to that class, and every method throws ServerArchipelException. The collectCompliancyEntity
 * methods share one shape: the first builds a list of maps from String to ContractPair for a
 * contract and customer, each later one takes and returns that same list type so results can be
 * passed from one call to the next, and updateCompliancyEntityEmblemTemplate takes the list and
 * returns a boolean.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractCompliancyHelper.ContractPair;
import obvatia.bl.contract.ContractEmbTemp;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IPDContractEmbTemp
    extends IPersistenceDelegate<ContractEmbTemp> {

  ArrayList<ContractEmbTemp> getAvailableContractEmblemTemplates(long contractID)throws ServerArchipelException;

  /**
   * The three boolean flags come in the order orderable, allLanguages, fillInDeleted; since all
   * are boolean, swapping them still compiles.
   */
  ArrayList<ContractEmbTemp> getCollection(SelectionCriteria sc, boolean orderable, boolean allLanguages,
                                       boolean fillInDeleted)throws ServerArchipelException;

	void createContractEmbTempCust(long obID, long oid)throws ServerArchipelException;
	

  /**
   * this method will load the non deleted lines of the Contract EmblemTemplate
   * The lines should be sorted in ascending order, using their linenumber
   * @param contractEmblemTemplate ContractEmbTemp
   * @throws ServerArchipelException
   */
  void loadLines(ContractEmbTemp contractEmblemTemplate) throws ServerArchipelException;

  /**
   * Returns void like loadLines, so whatever it loads is not handed back to the caller as a return
   * value.
   */
  void loadPrices(ContractEmbTemp contractEmblemTemplate)throws ServerArchipelException;
  
  List<Map<String, ContractPair>> collectCompliancyEntityEmblemTemplate(long contractID, long customerID)
          throws ServerArchipelException;

  List<Map<String, ContractPair>> collectCompliancyEntityEmblemTemplatePrice(
          List<Map<String, ContractPair>> compliancyEntities) throws ServerArchipelException;

  List<Map<String, ContractPair>> collectCompliancyEntityEmblemTemplateLine(
          List<Map<String, ContractPair>> compliancyEntities) throws ServerArchipelException;

  List<Map<String, ContractPair>> collectCompliancyEntityEmblemTemplateLinePrice(
          List<Map<String, ContractPair>> compliancyEntities) throws ServerArchipelException;

  List<Map<String, ContractPair>> collectCompliancyEntityEmbroideryColor(
          List<Map<String, ContractPair>> compliancyEntities) throws ServerArchipelException;
  boolean updateCompliancyEntityEmblemTemplate(
          List<Map<String, ContractPair>> compliancyEntities) throws ServerArchipelException;

  void loadMinimalDetails(ContractEmbTemp clonedEmblemTemplate) throws ServerArchipelException;

  /**
   * Both IDs are long, so the contract ID must come before the customer ID.
   */
  void removeContractCustomerEmblemTemplates(long contractID, long customerID)throws ServerArchipelException;
}
