package obvatia.bl.garment;

import obvatia.bl.MethodObject;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * Books what the target stock room of a stock transfer receives or rejects of it on the transfer
 * line of the product, size, quality grade, customer and coding (unique or not).
 */
@Service
public class StockTransferHelper implements MethodObject {

	/**
	 * Adds the quantity to the accepted (or, with rejected, the rejected) quantity of the transfer line, and for a unique item with
	 * the given primary ID marks the item accepted on the transfer; false when the transfer has no such line.
	 */
	public boolean updateTransferStock(int quantity, long customerID, long productID, long sizeDefinitionID, long qualityGradeID, long stockTransferHeaderID,
			String primaryID, boolean forUnique, boolean rejected, boolean isGenerate, boolean uniquelyCoded) throws ServerArchipelException {
		// Gives -1 when no line matches, and the lowest line ID when several do. A customer ID of
		// zero or less matches lines with no customer. A null UNIQUELYCODED counts as not uniquely
		// coded.
		long lineID = StatementHelper.longValue(-1, "select STOCKTRANSFERLINE_ID from STOCKTRANSFERLINE where STOCKTRANSFERHEADER_ID = ? and PRODUCT_LINK_ID = ?"
				+ " and SIZEDEFINITION_LINK_ID = ? and QUALITYGRADE_ID = ? and nvl(CUSTOMER_LINK_ID, 0) = ? and nvl(UNIQUELYCODED, 0) = ? order by STOCKTRANSFERLINE_ID",
				stockTransferHeaderID, productID, sizeDefinitionID, qualityGradeID, Math.max(customerID, 0), uniquelyCoded ? 1 : 0);
		if (lineID < 0) {
			return false;
		}
		// With no current user, -1 is written as the user ID.
		long userID = getCurrentSystemUser() == null ? -1 : getCurrentSystemUser().getID();
		// nvl lets the first booking add to 0 rather than to null. The same user goes into the
		// accepting or rejecting user and into SYSTEMUSER_ID.
		StatementHelper.execute("update STOCKTRANSFERLINE set " + (rejected ? "QTYREJECTED = nvl(QTYREJECTED, 0) + ?, REJECTINGUSER_ID = ?"
				: "QTYACCEPTED = nvl(QTYACCEPTED, 0) + ?, ACCEPTINGUSER_ID = ?") + ", SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOCKTRANSFERLINE_ID = ?", quantity,
				userID, userID, StatementHelper.now(), lineID);
		// Only unique items outside generation with a primary ID are marked. ACCEPTED becomes
		// false on a rejection.
		if (forUnique && !isGenerate && primaryID != null) {
			// Every unique item on the line with that primary ID is marked.
			StatementHelper.execute("update STOCKTRANSFERUNIQUEITEM set ACCEPTED = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOCKTRANSFERLINE_ID = ?"
					+ " and UNIQUEITEM_ID in (select UNIQUEITEM_ID from UNIQUEITEM where PRIMARYID = ?)", !rejected, userID, StatementHelper.now(), lineID, primaryID);
		}
		return true;
	}
}
