package obvatia.dal.garment;

import obvatia.bl.garment.StockTransferHeader;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * What the business layer calls on the delegate of the stock transfer headers (PDStockTransferHeader): the transfers of stock from
 * one stock room to another, for a stock delivery work order or an internal purchase order.
 */
public interface IPDStockTransferHeader extends IPersistenceDelegate<StockTransferHeader> {

	/** Marks the transfer accepted once each of its lines is accepted or rejected in full. */
	void updateQuantityReceivedForSDOPush(long stockTransferHeaderID) throws ServerArchipelException;

	/** The ID of the transfer whose line is that of the purchase order line, -1 if none. */
	long getStockTransferHeaderLineIDForPOLine(long purchaseOrderLineID) throws ServerArchipelException;

	/** The number of the transfer's stock delivery work order, -1 if none. */
	long getWONumberFromStockTransferHeader(long stockTransferHeaderID) throws ServerArchipelException;

	/** The origin of the transfer's stock delivery work order, -1 if none. */
	long getWOOriginFromStockTransferHeader(long stockTransferHeaderID) throws ServerArchipelException;

	/** The line of the transfer's stock delivery work order for the product, size and requested grade, -1 if none. */
	long getStockDeliveryWorkOrderLine(long stockTransferHeaderID, long productID, long sizeDefinitionID, long qualityGradeID)
			throws ServerArchipelException;

	/** The ID of the transfer of the internal purchase order, -1 if none. */
	long getStockTransferHeaderIDForInternalPO(long purchaseOrderHeaderID) throws ServerArchipelException;

	/** The transfer of the stock delivery work order, null if none. */
	StockTransferHeader getStockTransferHeaderForWorkOrder(long workOrderID) throws ServerArchipelException;
	/**
	 * The transfer into the stock room whose reference number (the number of its stock delivery work order, or of its internal
	 * purchase order) is the one given, null if none.
	 */
	StockTransferHeader verifyReferenceNrStockTransfer(long referenceNr, long stockRoomId) throws ServerArchipelException;
}
