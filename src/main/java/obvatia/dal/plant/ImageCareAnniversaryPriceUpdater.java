/*
 * Supplies the image care part of the anniversary price run for a customer's product lines. It
 * gives the statement that selects the prices, the header of this price type in the log, and how a
 * stored price with the same product line and start date is found. It also fills a new price from
 * a row. init has to run first, because it sets the CustomerImageCarePrice object that the rest of
 * the run works on.
 */
package obvatia.dal.plant;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.billing.CustomerImageCarePrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Updater for the image care prices of the customer's product lines: one price per line (column 1). The new price
 * is not ratified yet.
 */
@Service
@Scope("prototype")
public class ImageCareAnniversaryPriceUpdater extends AnniversaryPriceUpdaterBasic<CustomerImageCarePrice> {

	@Override
	@PostConstruct
	public void init() {
		super.init();
		setPrice(new CustomerImageCarePrice());
	}

	@Override
	public PreparedStatement getSqlStmtForPriceUpdate(Connection conn) throws SQLException {
		// The statement comes from the shared helper bean; its rows must give the product line ID
		// as the first ID that setFieldsFromResultSet receives.
		return Main.getBean(AnniversaryPriceUpdatePDHelper.class).preparePriceUpdateAtAnniversaryDateImageCare(conn);
	}

	@Override
	public String getMessage() {
		return resPrice.getString("msgUpdPriceAnniversaryDate_ImageCare");
	}

	@Override
	public long getIdByCode(CustomerImageCarePrice price) throws ServerArchipelException {
		// fields and values are parallel arrays: the product line ID matches
		// PRODUCTLISTPERCUSTOMER_ID, and the start date matches STARTDATE.
		String[] fields = { "PRODUCTLISTPERCUSTOMER_ID", "STARTDATE" };
		Object[] values = { price.getProductListPerCustomer().getID(), price.getStartDate() };
		// fields.length passes the key count, here 2, so the lookup reads both pairs.
		return HelperService.getIDByCode("CUSTOMERIMAGECAREPRICE", "CUSTOMERIMAGECAREPRICE_ID", fields.length, fields, values);
	}

	@Override
	public void setFieldsFromResultSet(ResultSet rs, CustomerImageCarePrice price, long customerID, long firstID, long secondID) throws SQLException {
		// Only column 1, the product line, is taken from the row; rs, customerID and secondID are
		// not used.
		price.setProductListPerCustomer(new ProductListPerCustomer(firstID));
		// Clears the ratification date, user and timestamp, so the new price carries none of
		// these, whatever the object held before.
		price.setRatificationStartDate(null);
		price.setRatificationUserID(0);
		price.setRatificationTimestamp(null);
	}
}
