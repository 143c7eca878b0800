package obvatia.bl.contract;

import obvatia.bl.GenericService;
import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.LostBusiness;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * The service of the contract area that the managers and services hold; the generic create, load,
 * store and remove of GenericService run through it.
 */
@Service
public class ContractService extends GenericService {

	// price type of the replacement prices (1 wash, 2 rent, 3 replacement, 4 sales)
	private static final int REPLACEMENT_PRICE = 3;

	@Autowired
	@Lazy
	private IPricesPDHelper pricesPDHelper;

	/**
	 * The replacement price of the customer's product on the date, from the price lists of the
	 * customer, for the residual value that a return shows; null when there is none.
	 */
	public GenericPrice findReplacementPriceForResidualValueDisplay(ProductListPerCustomer plpc, Date date) throws ServerArchipelException {
		return pricesPDHelper.findPrice(REPLACEMENT_PRICE, plpc, date, false);
	}

	/**
	 * The customer's next delivery date by its delivery schemes (DeliverySchemeProcedures.getNextDeliveryDate with the
	 * first six arguments), read in the caller's running transaction. The last two
	 * arguments don't change the result.
	 */
	public Date getNextDeliveryDateWithinTrans(Date fromDate, long customerID, long departmentID, int typeOfMerchandise,
			boolean maxDateWhenNone, boolean afterFromDate, long argument7, long argument8) throws ServerArchipelException {
		return Main.getBean(DeliverySchemeProcedures.class).getNextDeliveryDate(fromDate, customerID, departmentID, typeOfMerchandise,
				maxDateWhenNone, afterFromDate);
	}

	/**
	 * The next delivery date for the wearer's work order from the date on: the customer's next
	 * visit day by its delivery schemes (of the department and type of merchandise, when given),
	 * the maximum date when it has none and maxDateWhenNone.
	 */
	public Date getNextDeliveryDate(DeliverySchemeProcedures deliverySchemeProcedures, long wearerID, Date fromDate, long customerID, long departmentID,
			int typeOfMerchandise, boolean maxDateWhenNone) throws ServerArchipelException {
		// afterFromDate is always false here, unlike getNextDeliveryDateWithinTrans, which passes
		// the caller's value on.
		return deliverySchemeProcedures.getNextDeliveryDate(fromDate, customerID, departmentID, typeOfMerchandise, maxDateWhenNone, false);
	}

	/**
	 * Records that the customer's business is lost from the line active date of the lost business
	 * on: the customer's contracts that run on beyond it end then, with the lost reason and the
	 * competitor; when the complete customer is lost, the customer and its product list lines end
	 * then too; with markAllWearersAsInactive its wearers end then, their items flagged from the
	 * flag start date. Reports its steps to the listener, when there is one.
	 */
	public void recordLostBusiness(ProxyCallbackProgressListener proxyPL, Customer customer, LostBusiness lostBusiness) throws ServerArchipelException {
		// One cut-off date serves every update below, so contracts, customer, product list lines
		// and wearers all end on the same day.
		Date lostDate = ABSDateUtils.fromLongToDate(lostBusiness.getLineActiveDate());
		// A lost business without a reason or competitor passes null instead of failing on
		// getID().
		Long lostReasonID = lostBusiness.getLostReason() == null ? null : lostBusiness.getLostReason().getID();
		Long competitorID = lostBusiness.getCompetitor() == null ? null : lostBusiness.getCompetitor().getID();
		// All rows this call changes carry the same timestamp and the same user.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		long sysUserID = getSession().getSysUserProfile().getID();
		report(proxyPL, "Recording lost business of customer " + customer.getNumber() + " from " + lostDate);
		// Only open rows or rows ending after the lost date are moved to it, and earlier ends
		// stay. For example, when lost from day 5, a contract ending day 10 then ends day 5, while
		// one ending day 3 keeps day 3. Repeating the call with the same date matches no row
		// again.
		update("update CONTRACTSPERCUSTOMER set DATEINACTIVE = ?, LOSTREASON_ID = ?, LOSTCOMPETITOR_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where CUSTOMER_ID = ? and (DATEINACTIVE is null or DATEINACTIVE > ?)", lostDate, lostReasonID, competitorID, sysUserID, now,
				customer.getID(), lostDate);
		if (lostBusiness.isLostCompleteCustomer()) {
			update("update CUSTOMER set DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMER_ID = ? and (DATEINACTIVE is null or DATEINACTIVE > ?)",
					lostDate, sysUserID, now, customer.getID(), lostDate);
			update("update PRODUCTLISTPERCUSTOMER set DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMER_ID = ? and (DATEINACTIVE is null or DATEINACTIVE > ?)",
					lostDate, sysUserID, now, customer.getID(), lostDate);
			// The caller's customer object gets the lost date too, while contracts, product list
			// lines and wearers are changed only in the database.
			customer.setDateInactive(lostDate);
		}
		// This is independent of isLostCompleteCustomer, so wearers can be ended while the
		// customer stays active.
		if (lostBusiness.isMarkAllWearersAsInactive()) {
			report(proxyPL, "Marking the wearers of customer " + customer.getNumber() + " inactive");
			update("update WEARER set DATEINACTIVE = ?, FLAGSTARTDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMER_ID = ? "
					+ "and (DATEINACTIVE is null or DATEINACTIVE > ?)", lostDate, ABSDateUtils.fromLongToDate(lostBusiness.getLflagStartDate()), sysUserID,
					now, customer.getID(), lostDate);
		}
	}

	private static void report(ProxyCallbackProgressListener proxyPL, String message) {
		if (proxyPL != null) {
			proxyPL.setMessage(message);
		}
	}

	private static void update(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			// JDBC parameters are 1-based, so the values must come in the order and number of the
			// placeholders.
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
			stmt.executeUpdate();
		} catch (SQLException e) {
			// The remaining updates of recordLostBusiness run only if the handler returns instead
			// of throwing.
			ExceptionHandlerServer.handle(e);
		} finally {
			// The statement is closed in finally whether the update succeeds or fails. The
			// connection is not closed here and stays open for the next update of the same call.
			DbUtils.close(stmt);
		}
	}
}
