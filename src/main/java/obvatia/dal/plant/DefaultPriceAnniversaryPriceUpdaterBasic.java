package obvatia.dal.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.garment.IPOPrice;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSNumberUtils;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Base of the updaters of the default prices of a customer's wearers (per wearer function, per standard inventory
 * line). The statement's parameters are the session language, the date twice and the customer; its columns 1 and
 * 2 the IDs that setFieldsFromResultSet takes, 3 the price, 4 to 6 what the log shows of the price. The row's
 * display values are kept in fields, so updateLog, called back during createPrice, logs the row being processed.
 */
@Service
@Scope("prototype")
public abstract class DefaultPriceAnniversaryPriceUpdaterBasic<T extends PersistentObject & IPOPrice> extends AbstractAnniversaryPriceCreator<T> {

	/**
	 * These are set for each row before createPrice, so that the updateLog call back during
	 * createPrice logs the row being processed. The prototype scope keeps this state to one
	 * instance per use.
	 */
	private String code;
	private String description;
	private String detail;

	/**
	 * Raises each default price of the customer in force at the date by perc percent, rounded to decimals, as a new
	 * price from the date; a price that rounding leaves as it is, is only logged.
	 */
	public void create(long customerID, double perc, int decimals, Date checkDate, ScheduledProcessLogFile log) throws ServerArchipelException {
		log.addMessageLine("");
		log.addMessageLinePlusNewLine(getMessage() + " " + resPrice.getString("msgUpdPriceAnniversaryDate_9") + ": " + perc + "%");
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = getSqlStmtForPriceUpdate(Transaction.getConnection());
			// Bind order as in AnniversaryPriceUpdatePDHelper: the language, the date twice for
			// the current price, then the customer.
			stmt.setLong(1, ServerSessionMgr.getCurrentSession().getCurrentLanguage().getID());
			stmt.setDate(2, checkDate);
			stmt.setDate(3, checkDate);
			stmt.setLong(4, customerID);
			rs = stmt.executeQuery();
			int cnt = 0;
			while (rs.next()) {
				double priceOld = rs.getDouble(3);
				code = text(rs.getString(4));
				description = text(rs.getString(5));
				detail = text(rs.getString(6));
				// Example: 10.00 at perc 2.5 and decimals 2 gives 10.25 and a new price. With
				// rounding to nearest, 0.10 at perc 2 gives 0.102, rounded to 0.10, so it stays
				// the same and is only logged. A negative perc lowers the price.
				double priceNew = ABSNumberUtils.round(priceOld + priceOld * perc / 100, decimals);
				if (priceOld != priceNew) {
					// The same price object is reused. Price and start date are set again for each
					// row before createPrice.
					price.setPrice(priceNew);
					price.setStartDate(checkDate);
					createPrice(log, rs, priceOld, customerID, rs.getLong(1), rs.getLong(2));
					log.addLinePrice(code, description, detail, "", priceOld, priceNew);
				} else {
					updateLog(log, priceOld, resPrice.getString("msgUpdPriceAnniversaryDate_10"));
				}
				cnt++;
			}
			// Unchanged prices are counted too, so only an empty result is logged as no price
			// found.
			if (cnt == 0)
				logNoPriceFound(log);
		} catch (SQLException ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	private static String text(String value) {
		// A null column shows as an empty text in the log.
		return value == null ? "" : value;
	}

	@Override
	public void updateLog(ScheduledProcessLogFile log, double priceOld, String msg) throws ServerArchipelException {
		log.addLinePrice(code, description, detail, "", priceOld, msg);
	}
}
