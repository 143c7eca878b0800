/*
 * Supplies the special charge variant of the anniversary price update, while
 * AnniversaryPriceUpdaterBasic runs the shared process. The bean is prototype-scoped, so each one
 * gets its own CustomerSpecialChargePrice, set in init. Its hooks return the prepared update
 * statement, the progress message, the lookup of an existing price by customer, special charge and
 * start date, and the filling of a price's keys from a row.
 */
package obvatia.dal.plant;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerSpecialChargePrice;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Updater for the customer's special charge prices: one price per special charge (column 1).
 */
@Service
@Scope("prototype")
public class SpecialChargeAnniversaryPriceUpdater extends AnniversaryPriceUpdaterBasic<CustomerSpecialChargePrice> {

	@Override
	@PostConstruct
	public void init() {
		// The base setup runs first, then the price object that the hooks fill is set.
		super.init();
		setPrice(new CustomerSpecialChargePrice());
	}

	@Override
	public PreparedStatement getSqlStmtForPriceUpdate(Connection conn) throws SQLException {
		// The update statement comes from the shared helper bean, built on the given connection.
		return Main.getBean(AnniversaryPriceUpdatePDHelper.class).preparePriceUpdateAtAnniversaryDateSpecialCharge(conn);
	}

	@Override
	public String getMessage() {
		return resPrice.getString("msgUpdPriceAnniversaryDate_SpecCharge");
	}

	@Override
	public long getIdByCode(CustomerSpecialChargePrice price) throws ServerArchipelException {
		String[] fields = { "CUSTOMER_ID", "SPECIALCHARGE_ID", "STARTDATE" };
		Object[] values = { price.getCustomer().getID(), price.getSpecialCharge().getID(), price.getStartDate() };
		// An existing price is found by three columns, customer, special charge and start date, so
		// the same charge can have prices with different start dates.
		return HelperService.getIDByCode("CUSTOMERSPECIALCHARGEPRICE", "CUSTOMERSPECIALCHARGEPRICE_ID", fields.length, fields, values);
	}

	@Override
	public void setFieldsFromResultSet(ResultSet rs, CustomerSpecialChargePrice price, long customerID, long firstID, long secondID) throws SQLException {
		// Only the customer and first IDs are used; the row and second ID are not read here.
		price.setCustomer(new Customer(customerID));
		price.setSpecialCharge(new SpecialCharge(firstID));
	}
}
