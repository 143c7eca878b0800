package obvatia.bl.delivery;

import obvatia.bl.GenericService;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * The service of the delivery area that the managers and services hold; the generic create, load,
 * store and remove of GenericService run through it.
 */
@Service
public class StockCountingService extends GenericService {

	/**
	 * Values of INTERNETORDER.STATUS: only counted orders are picked up, and each is moved to sent
	 * once processed.
	 */
	private static final int STATUS_COUNTED = 2;
	private static final int STATUS_SENT = 3;
	/**
	 * Origin set on every delivery variation made from a counted line.
	 */
	private static final int ORIGIN_STOCK_COUNT = 4;

	/**
	 * Sends the counted internet orders (status 2) of the customer's points, behind a savepoint of
	 * the open transaction, so that a failure undoes the sending alone: each counted line becomes a delivery variation of the order's point and date (a
	 * fixed amount as counted, else what the count lacks of the norm stock), and the order is
	 * sent (status 3). The orders are those of the order dates from and to the given ones, of the
	 * web user when asked, of the point and of the order IDs when given; null is any. The
	 * variations carry the reference; without createDeliveryVariations the orders are only sent.
	 */
	@AbsTransactional(propagation = AbsPropagation.NESTED)
	public int processInternetOrdersWithTrans(ProxyCallbackProgressListener listener, long customerID, Date fromDate, long webUserID,
			boolean webUserOrdersOnly, Date toDate, Long distributionPointID, List<Long> internetOrderIDs, String reference,
			boolean createDeliveryVariations) throws ServerArchipelException {
		// The bind values go in the same order as the ? marks are appended below; a new filter
		// must add its value at the same point.
		List<Object> params = new ArrayList<Object>();
		params.add(STATUS_COUNTED);
		params.add(customerID);
		StringBuilder sql = new StringBuilder("select IO.INTERNETORDER_ID, DL.DISTRIBUTIONPOINT_ID, IO.ORDERDATE from INTERNETORDER IO "
				+ "join DISTRIBUTIONPOINT_LINK DL on DL.DISTRIBUTIONPOINT_LINK_ID = IO.DISTRIBUTIONPOINT_LINK_ID join DISTRIBUTIONPOINT DP on "
				+ "DP.DISTRIBUTIONPOINT_ID = DL.DISTRIBUTIONPOINT_ID join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID "
				+ "where IO.STATUS = ? and D.CUSTOMER_ID = ?");
		if (fromDate != null) {
			sql.append(" and IO.ORDERDATE >= ?");
			params.add(fromDate);
		}
		if (toDate != null) {
			sql.append(" and IO.ORDERDATE <= ?");
			params.add(toDate);
		}
		if (webUserOrdersOnly) {
			sql.append(" and IO.WEBUSER_ID = ?");
			params.add(webUserID);
		}
		if (distributionPointID != null) {
			sql.append(" and DL.DISTRIBUTIONPOINT_ID = ?");
			params.add(distributionPointID);
		}
		if (internetOrderIDs != null) {
			sql.append(" and IO.INTERNETORDER_ID in ").append(StatementHelper.in(internetOrderIDs, params));
		}
		// Ordered by date, then ID, so orders are processed and counted in a fixed order.
		ArrayList<Object[]> orders = StatementHelper.rows(sql.append(" order by IO.ORDERDATE, IO.INTERNETORDER_ID").toString(), params.toArray());
		if (listener != null) {
			listener.setNoOfUnitsBar(orders.size());
		}
		for (Object[] order : orders) {
			long orderID = StatementHelper.toLong(order[0]);
			if (createDeliveryVariations) {
				createDeliveryVariations(orderID, StatementHelper.toLong(order[1]), StatementHelper.toDate(order[2]), reference);
			}
			// Runs after the order's variations are made, so an order is never marked sent while a
			// variation for it failed.
			StatementHelper.execute("update INTERNETORDER set STATUS = ?, CONFIRMATIONTIMESTAMP = ? where INTERNETORDER_ID = ?", STATUS_SENT,
					StatementHelper.now(), orderID);
			if (listener != null) {
				listener.incrementBar();
			}
		}
		// The number of orders found and sent; 0 when none match.
		return orders.size();
	}

	/**
	 * Turns each counted line of the order that has no delivery variation yet into one, and links
	 * the line to it. Lines without a quantity are skipped.
	 */
	private void createDeliveryVariations(long orderID, long distributionPointID, Date orderDate, String reference) throws ServerArchipelException {
		for (Object[] line : StatementHelper.rows("select IOL.INTERNETORDERLINE_ID, IOL.PRODUCT_LINK_ID, IOL.SIZEDEFINITION_LINK_ID, "
				+ "IOL.FINISHINGMETHOD_ID, IOL.QUANTITY, IOL.FIXEDAMOUNT, IOL.NORMSTOCKAMOUNT from INTERNETORDERLINE IOL where IOL.INTERNETORDER_ID = ? "
				+ "and IOL.QUANTITY is not null and IOL.DELIVERYVARIATIONS_ID is null order by IOL.INTERNETORDERLINE_ID", orderID)) {
			boolean fixedAmount = StatementHelper.toBoolean(line[5]);
			int quantity = StatementHelper.toInt(line[4]);
			DeliveryVariations variation = new DeliveryVariations();
			variation.setDistributionPoint(new DistributionPoint(distributionPointID));
			variation.setProduct(new Product(StatementHelper.toLong(line[1])));
			variation.setSizeDefinition(new SizeDefinition(StatementHelper.toLong(line[2])));
			variation.setFinishingMethod(new FinishingMethod(StatementHelper.toLong(line[3])));
			variation.setDeliveryDate(orderDate);
			// Fixed: the counted quantity. Otherwise the shortfall against norm stock, never below
			// 0. Norm 10 and counted 7 gives 3; counted 12 gives 0.
			variation.setAmount(fixedAmount ? quantity : Math.max(StatementHelper.toInt(line[6]) - quantity, 0));
			variation.setFixedAmount(fixedAmount);
			variation.setOrigin(ORIGIN_STOCK_COUNT);
			variation.setReference(reference);
			variation.setWebOrderLine(new InternetOrderLine(StatementHelper.toLong(line[0])));
			long variationID = genericCreate(variation);
			// Linking the line keeps it out of the select above, so a rerun does not make a second
			// variation for it.
			StatementHelper.execute("update INTERNETORDERLINE set DELIVERYVARIATIONS_ID = ? where INTERNETORDERLINE_ID = ?", variationID,
					StatementHelper.toLong(line[0]));
		}
	}
}
