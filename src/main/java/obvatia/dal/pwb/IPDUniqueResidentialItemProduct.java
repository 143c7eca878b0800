package obvatia.dal.pwb;

import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.pwb.RagInBatchResidentialSelectionDTO;
import obvatia.bl.pwb.UniqueResidentialItemProduct;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for unique residential item products; lists are read per client or for a
 * rag-in-batch selection.
 */
public interface IPDUniqueResidentialItemProduct extends IPersistenceDelegate<UniqueResidentialItemProduct> {
    /**
     * Product info is returned in the languages given by dtoLanguages.
     */
    public ArrayList<CustomerProdSizeFM> getProductsInfoPerClient(long clientID, WebLanguagesDTO dtoLanguages) throws ServerArchipelException;

    /**
     * This returns a raw list, so callers must cast its elements.
     */
    public ArrayList getDelayedProducts(long clientID) throws ServerArchipelException;
    /**
     * Selects by client and product together; a productID of -1 selects every product.
     */
    public List<UniqueResidentialItemProduct> getAllUniqueResidentialItemProducts(long clientID, long productID) throws ServerArchipelException;
    public ArrayList getAllUniqueResidentialItems(long clientID) throws ServerArchipelException;
    public List<UniqueResidentialItemProduct> getDistinctProductSizeFm(long clientID) throws ServerArchipelException;
    public List<UniqueResidentialItemProduct> getAllForRagInBatch(RagInBatchResidentialSelectionDTO selectionDTO) throws ServerArchipelException;

    /**
     * Loads the product by unique residential item ID for label printing.
     */
    public UniqueResidentialItemProduct getUniqueResidentialItemProductForPrintLabel(long uniqueResidentialItemID) throws ServerArchipelException;
}
