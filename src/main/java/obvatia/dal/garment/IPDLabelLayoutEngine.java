package obvatia.dal.garment;

import java.util.List;
import java.util.Map;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the interface codes of the label layouts per print engine (and business
 * unit), and for the OR pack label layout that the customer's product list names.
 */
public interface IPDLabelLayoutEngine extends IPersistenceDelegateBasic {

	/** The interface code of the label layout for the business unit and print engine; null when none is set. */
	String getInterfaceCode(long labelLayoutID, long businessUnitID, long labelPrintEngineID) throws ServerArchipelException;

	/** The interface code of each label layout for the print engine, by label layout ID. */
	Map<Long, String> getInterfaceCodeForLabelLayouts(List<Long> labelLayoutIDs, long labelPrintEngineID) throws ServerArchipelException;

	/** The customer that the OR pack of the unique item is delivered to. */
	long getORSCustomer(UniqueItemPool uniqueItem) throws ServerArchipelException;

	/** The label layout of the OR pack from the customer's product list; -1 when none is set. */
	long getORSLabelLayoutID(UniqueItemPool uniqueItem, ProductListPerCustomer plpc) throws ServerArchipelException;
}
