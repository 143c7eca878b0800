/*
 * Supplies the weight price variant of the anniversary price update, while
 * AnniversaryPriceUpdaterBasic runs the shared process. Each prototype bean holds its own
 * CustomerWeightPrice, set in init after the base setup. Its hooks return the helper's weight
 * price update statement, the message, and the ID of an existing price by customer, weighing
 * category and start date. When a row is processed, it sets the customer and the weighing category
 * from the IDs it is passed.
 */
package obvatia.dal.plant;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerWeightPrice;
import obvatia.bl.product.WeighingCategory;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Updater for the customer's weight prices: one price per weighing category (column 1).
 */
@Service
@Scope("prototype")
public class WeightAnniversaryPriceUpdater extends AnniversaryPriceUpdaterBasic<CustomerWeightPrice> {

	@Override
	@PostConstruct
	public void init() {
		// The base class is set up before the price object is set.
		super.init();
		setPrice(new CustomerWeightPrice());
	}

	@Override
	public PreparedStatement getSqlStmtForPriceUpdate(Connection conn) throws SQLException {
		// Delegates to the shared helper bean, which builds the weight price statement on this
		// connection.
		return Main.getBean(AnniversaryPriceUpdatePDHelper.class).preparePriceUpdateAtAnniversaryDateWeight(conn);
	}

	@Override
	public String getMessage() {
		return resPrice.getString("msgUpdPriceAnniversaryDate_8");
	}

	@Override
	public long getIdByCode(CustomerWeightPrice price) throws ServerArchipelException {
		String[] fields = { "CUSTOMER_ID", "WEIGHINGCATEGORY_ID", "STARTDATE" };
		Object[] values = { price.getCustomer().getID(), price.getWeighingCategory().getID(), price.getStartDate() };
		// Three columns identify a price, customer, weighing category and start date, so a
		// category can have several prices with different start dates.
		return HelperService.getIDByCode("CUSTOMERWEIGHTPRICE", "CUSTOMERWEIGHTPRICE_ID", fields.length, fields, values);
	}

	@Override
	public void setFieldsFromResultSet(ResultSet rs, CustomerWeightPrice price, long customerID, long firstID, long secondID) throws SQLException {
		// The keys come from the passed customer and first IDs; the row and second ID are not
		// read.
		price.setCustomer(new Customer(customerID));
		price.setWeighingCategory(new WeighingCategory(firstID));
	}
}
