package obvatia.dal.garment;

import obvatia.bl.garment.EmblemTemplate;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ra.EmblemTemplateDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence delegate for emblem templates, with extra queries for history, product updates and
 * Replacement Advisor loading.
 */
public interface IPDEmblemTemplate extends IPersistenceDelegate<EmblemTemplate> {
	ArrayList<EmblemTemplate> getInfoCollection(SelectionCriteria where)
			throws ServerArchipelException;

	/**
	 * Works on all templates of one customer, while the line-level version in
	 * IPDEmblemTemplateLine takes a single line id.
	 */
	boolean clearEmblemHistory(long customerId) throws ServerArchipelException;

	/**
	 * Updates the emblem templates for a change in the product core data.
	 * 
	 * @param productId
	 */
	void updateEmblemTemplatesForProduct(long productId)
			throws ServerArchipelException;
	
	public long getUnique(EmblemTemplate emblemTemplate)
			throws ServerArchipelException;

	/**
	 * Get all EmblemTemplates linked with contracts, for Replacement Advisor processing. 
	 * @param customerIds The customerIds to load the data for. If a customer has
	 * a different invoiceCustomerId, the customerId will be used for loading.
	 * @return 
	 * @throws ServerArchipelException
	 */
	List<EmblemTemplateDTO> getAllEmblemTemplatesForRA(List<Long> customerIds) throws ServerArchipelException;
	
	/**
	 * Load pricing, average usage and has LCT information for a emblemTemplate
	 * 
	 * @param emblemTemplate an emblemTemplate to populate
	 * @throws ServerArchipelException if problems occur
	 */
	void loadContractInfo(EmblemTemplate emblemTemplate) throws ServerArchipelException;

	/**
	 * Get if the emblemTemplateLines linked with this emblemTemplate, are used by any work order.
	 * @param emblemId
	 * @return true or false
	 * @throws ServerArchipelException
	 */
	boolean hasAnyEmblemTempLinesUsedByWorkOrderLines(long emblemId) throws ServerArchipelException;
}
