package obvatia.bl.applicationaccess;

import java.util.ArrayList;

/**
 * A business object that carries the flex fields (user-defined characteristics) that its dialog
 * shows for it; PDDialogFlexFieldHelper stores and loads them under the object's ID.
 */
public interface IFlexFieldsAwarePO {

	ArrayList<DialogFlexFields> getAllDialogFlexFields();

	void setAllDialogFlexFields(ArrayList<DialogFlexFields> allDialogFlexFields);

	/**
	 * The ID under which the object was handed over to an outside system; an object that is not
	 * handed over has none (-1, as a customer's defaults set it).
	 */
	default long getTransferId() {
		// Only objects that are handed over need to override this; every other implementation
		// shares -1.
		return -1L;
	}
}
