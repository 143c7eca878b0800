/*
 * Adds the cart lookups and status changes used by scanning, sterilization runs and cleanroom
 * batches to the generic persistence delegate. PDCart implements it with SQL on CART and
 * UNIQUEORPACKCART, taking the plant and user from the session; a cart moves between available and
 * loaded and is tied to a run or a batch through its own columns.
 */
package obvatia.dal.ors;

import java.util.ArrayList;
import java.util.List;
import obvatia.bl.ors.Cart;
import obvatia.bl.ors.CartInfo;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * Persistence contract for Cart objects.
 */
public interface IPDCart extends IPersistenceDelegate<Cart> {

	/**
	 * Raw ArrayList: PDCart fills it with UniqueORPack elements ordered by primary ID, so callers
	 * must cast.
	 */
	ArrayList getCurrentContents(SelectionCriteria sc, long cartID) throws ServerArchipelException;

	int getNextValueForCartNumber(long plantID) throws ServerArchipelException;

	void updateCartForPackScan(Cart cart) throws ServerArchipelException;

	/**
	 * PDCart passes sterilizer -1, no first cart and no counter check, so only the found, packs
	 * and run checks can fail.
	 */
	CartInfo getCartByIDCodeOrNumberCheck(String idCode) throws ServerArchipelException;

	CartInfo getCartByIDCodeOrNumberCheck(String idCode, long sterilizerID, CartInfo firstScannedCart) throws ServerArchipelException;

	/**
	 * An unknown code still yields a CartInfo, with ID -1 and CHECK_NOT_FOUND, not null.
	 */
	CartInfo getCartByIDCodeOrNumberCheck(String idCode, long sterilizerID, CartInfo firstScannedCart, boolean checkForCounterSterilizationProcesses) throws ServerArchipelException;

	boolean isCartLoaded(long treatmentTypeID) throws ServerArchipelException;

	void updateCartToAvailable(long sterilizationRunID) throws ServerArchipelException;

	void disconnectCart(long cartID) throws ServerArchipelException;

	Cart getFirstCartForSterilizationRun(long sterilizationRunID) throws ServerArchipelException;

	void connectCartToSterilizationRun(long sterilizationRunID, ArrayList<Long> cartsIDs) throws ServerArchipelException;

	boolean isCartStillAvailable(long cartID) throws ServerArchipelException;

	List<Cart> getCollectionForComboBox(SelectionCriteria sc) throws ServerArchipelException;

	List<Cart> getCollectionForComboBoxModifyBatch(SelectionCriteria sc, long batchId) throws ServerArchipelException;

	boolean disconnectCartFromCleanroombatch(long cartID, long cleanroomBatchID) throws ServerArchipelException;

	void connectCartToCleanroombatch(long cleanroomBatchID, long cartID) throws ServerArchipelException;
}
