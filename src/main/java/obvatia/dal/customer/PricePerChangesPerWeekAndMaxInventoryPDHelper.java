/*
 * Finds the CUSTOMERRENTPRICE row of one product list line for an exact number of changes a week
 * and maximum inventory, newest start first. For invoice generation it also returns that price as
 * a pair of price and coefficient.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * Reads the CUSTOMERRENTPRICE rows of a product list line that hold a price for one number of
 * changes a week and one maximum inventory.
 */
@Repository
public class PricePerChangesPerWeekAndMaxInventoryPDHelper implements IPricePerChangesPerWeekAndMaxInventoryPDHelper {

	@Override
	public CustomerRentPrice findCustomerRentPricePerChangesPerWeekAndMaxInventory(ProductListPerCustomer plpc, Date date, int changesPerWeek,
			int maxInventory, boolean searchPriorTo) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		CustomerRentPrice price = null;
		try {
			// The start date filter is added only with searchPriorTo; without it, the row that
			// started last is taken whatever its date.
			stmt = Transaction.getConnection().prepareStatement("select " + PDCustomerRentPrice.COLUMNS + " from CUSTOMERRENTPRICE P "
					+ "where P.PRODUCTLISTPERCUSTOMER_ID = ? and P.CHANGESPERWEEK = ? and P.MAXINVENTORY = ?"
					+ (searchPriorTo ? " and P.STARTDATE <= ?" : "") + " order by P.STARTDATE desc");
			int i = 1;
			stmt.setLong(i++, plpc.getID());
			stmt.setInt(i++, changesPerWeek);
			stmt.setInt(i++, maxInventory);
			// The date is bound only when its placeholder was added, and then at position 4.
			if (searchPriorTo)
				stmt.setDate(i, date);
			rs = stmt.executeQuery();
			// Only the first row, the latest start, becomes the price; it carries the line that
			// was passed in.
			if (rs.next()) {
				price = PDCustomerRentPrice.read(rs, new CustomerRentPrice(), 1);
				price.setProductListPerCustomer(plpc);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return price;
	}

	@Override
	public obvatia.bl.invgen.line.rent.rentbm1cpwmax.PriceAndCoefficientDTO getActivePriceForChangesPerWeekAndMaxInventory(long plpcID,
			java.util.List<obvatia.bl.customer.PriceListPerCustomer> priceLists,
			obvatia.bl.invgen.line.rent.rentbm1cpwmax.PriceRetrivalForMaxInventoryAndChangesPerWeekDTO lookup) throws ServerArchipelException {
		// The search uses the lookup's size definition, set on the line object that makeCopy
		// returns, and searchPriorTo true, so it finds the price in force on the lookup's date;
		// the line's ID stays the key of the query.
		ProductListPerCustomer plpc = (ProductListPerCustomer) lookup.getPlpc().makeCopy();
		plpc.setSizeDefinition(new obvatia.bl.product.SizeDefinition(lookup.getSizeDefinitionID()));
		CustomerRentPrice price = findCustomerRentPricePerChangesPerWeekAndMaxInventory(plpc, lookup.getDate(), lookup.getChangesPerWeek(),
				lookup.getMaxInventory(), true);
		// Null when no price matches; otherwise only its price and coefficient are passed on.
		return price == null ? null : new obvatia.bl.invgen.line.rent.rentbm1cpwmax.PriceAndCoefficientDTO(price.getPrice(), price.getCoefficient());
	}
}
