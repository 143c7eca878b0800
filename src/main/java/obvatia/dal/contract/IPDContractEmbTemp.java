package obvatia.dal.contract;

import obvatia.bl.contract.ContractCompliancyHelper;
import obvatia.bl.contract.ContractEmbTemp;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Persistence delegate for emblem templates attached to contracts, and for their compliancy data.
 */
public interface IPDContractEmbTemp extends IPersistenceDelegate<ContractEmbTemp> {
	/**
	 * For the contractcustomeremblemtemplate combo
	 */
	public ArrayList<ContractEmbTemp> getAvailableContractEmblemTemplates (final long pContractID) throws ServerArchipelException;
	
	/**
	 * @param attachedToEmbeddedContract -> Specifies if embedded contract must be taking into account, excluding itself
	 * @param clearBlobContent -> Specifies if the embTEmpPrintFile content must be cleared after fetch from database
	 */
	public ArrayList<ContractEmbTemp> getCollection(SelectionCriteria pSC, boolean pPreserveAttachments, boolean attachedToEmbeddedContract, boolean clearBlobContent) throws ServerArchipelException;
	
	/**
	 * @param pContractCustomerID : Unique contract customer identifier
	 * @throws ServerArchipelException if error
	 */
	public void createContractEmbTempCust(long pEmbTempID, long pContractCustomerID) throws ServerArchipelException;
	
	/**
	 * @param pContractEmbTemp : Set of CEMB records
	 * @throws ServerArchipelException in case of error
	 */
	public void loadLines(final ContractEmbTemp pContractEmbTemp) throws ServerArchipelException;
	
	/**
	 * @param pContractEmbTemp : contract emblem template whose prices are loaded
	 * @throws ServerArchipelException in case of error
	 */
	public void loadPrices(final ContractEmbTemp pContractEmbTemp) throws ServerArchipelException;
	
	/*########*/
	/* COMPLIANCY */
	/*########*/

	/**
	 * When updating an Emblemtemplate from contract(PK) all models of the provided type should be updated
	 * 
	 * @param pContractID
	 * @param pContractCustomerIDList
	 * @throws ServerArchipelException
	 */
	public Map<Long, List<Map<String, ContractCompliancyHelper.ContractPair>>> collectCompliancyEntityEmblemTemplate(final long pContractID, final List<Long> pContractCustomerIDList) throws ServerArchipelException;

	/* Step 3 : collect all emblem templates price data -*/
	public List<Map<String, ContractCompliancyHelper.ContractPair>> collectCompliancyEntityEmblemTemplatePrice(final List<Map<String, ContractCompliancyHelper.ContractPair>> compliancyData) throws ServerArchipelException;
	
	/* Step 3 : collect all emblem templates line data -*/
	public List<Map<String, ContractCompliancyHelper.ContractPair>> collectCompliancyEntityEmblemTemplateLine(final List<Map<String, ContractCompliancyHelper.ContractPair>> compliancyData) throws ServerArchipelException;
	
	/* Step 3 : collect all emblem templates line price data -*/
	public List<Map<String, ContractCompliancyHelper.ContractPair>> collectCompliancyEntityEmblemTemplateLinePrice(final List<Map<String, ContractCompliancyHelper.ContractPair>> compliancyData) throws ServerArchipelException;
	
	/* Step 3 : collect all embroidery color data -*/
	public List<Map<String, ContractCompliancyHelper.ContractPair>> collectCompliancyEntityEmbroideryColor(final List<Map<String, ContractCompliancyHelper.ContractPair>> compliancyData) throws ServerArchipelException;

	/**
	 * 
	 * @throws ServerArchipelException
	 */
	public boolean updateCompliancyEntityEmblemTemplate(List<Map<String, ContractCompliancyHelper.ContractPair>> emblemTemplateList) throws ServerArchipelException;

	/**
	 * @param pContractEmbTemp : Set of CEMB records
	 * @throws ServerArchipelException in case of error
	 */
	public void loadMinimalDetails(final ContractEmbTemp pContractEmbTemp) throws ServerArchipelException;

	/**
	 * Delete all the contract emblem templates for one customer from one contract
	 * @param pContractID
	 * @param pContractCustomerID
	 * @throws ServerArchipelException
	 */
	public void removeContractCustomerEmblemTemplates(final long pContractID, final long pContractCustomerID) throws ServerArchipelException;

	/**
	 * check if the contract emblem template can be deleted
	 * @param pContractEmblemTempID
	 * @return
	 * @throws ServerArchipelException
	 */
	public boolean existsEmblemTemplateUsingWorkOrder(long pContractEmblemTempID, boolean pIsContractcustomer) throws ServerArchipelException;
}
