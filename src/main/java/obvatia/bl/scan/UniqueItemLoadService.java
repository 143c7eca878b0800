package obvatia.bl.scan;

import obvatia.bl.GenericService;
import obvatia.dal.delivery.IPDStatus;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * Loads unique items for the scan dialogs (return to stock, web portal).
 */
@Service
public class UniqueItemLoadService extends GenericService {

	private IPDUniqueItem pdUniqueItem;
	private IPDStatus pdStatus;

	/**
	 * The item with the ID, as the pool or non-pool item that it is, with its wearer and fixed info, its status (with
	 * its code) and, for a pool item, the customer that it belongs to (its related customer); null when there is
	 * none. The two flags change nothing here.
	 */
	public UniqueItem getUniqueItem(long uniqueItemID, boolean flag1, boolean flag2) throws ServerArchipelException {
		// Null when there is no such item; then nothing further is loaded.
		UniqueItem item = pdUniqueItem.getUniqueItemForPickingAssistant(uniqueItemID);
		if (item != null) {
			if (item.getStatus() != null) {
				// The status is filled in place with its code, and only when the item has one.
				pdStatus.loadInfo(item.getStatus());
			}
			// Only a pool item without a customer takes its related customer. An existing customer
			// is kept, and a missing related customer leaves it null.
			if (item.getCustomer() == null && item instanceof UniqueItemPool) {
				item.setCustomer(item.getRelatedCustomer());
			}
		}
		return item;
	}

	/** Puts the repair pointers of the item for its product into the item. */
	public void loadRepairPointerInfoIntoUniqueItem(UniqueItemNonPool uniqueItem) throws ServerArchipelException {
		// The item's product must be set, else this throws a NullPointerException.
		uniqueItem.setAllRepairPointers(pdUniqueItem.getRepairPointers(uniqueItem.getID(), uniqueItem.getProduct().getID()));
	}
}
