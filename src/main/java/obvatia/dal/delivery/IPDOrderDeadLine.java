/*
 * Extends the OrderDeadLine persistence contract with a boolean check over delivery date, order
 * date, plant and an int grace setting. It also adds a Timestamp lookup by plant and delivery
 * date.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.OrderDeadLine;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * Persistence contract for OrderDeadLine.
 */
public interface IPDOrderDeadLine extends IPersistenceDelegate<OrderDeadLine> {
	boolean checkDeadLine(Date deliveryDate, Date orderDate, long plantID, int orderAppGraceTimeSetting) throws ServerArchipelException;

	Timestamp getOrderDeadLine(long plantID, Date deliveryDate) throws ServerArchipelException;
}
