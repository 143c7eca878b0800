/*
 * Reads, for one customer and country, the products of each inventory category that is marked for
 * invoicing. One joined query returns a category's ID, code and ceiling amount with each of its
 * products. Products that are not on the customer's product list are left out.
 */
package obvatia.dal.pwb;

import obvatia.bl.product.Product;
import obvatia.bl.pwb.InventoryCategoryProduct;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads the products of the inventory categories used for invoicing (INVENTORYCATEGORY: CODE,
 * COUNTRY_ID, USEFORINVOICING, CEILINGAMOUNT; INVENTORYCATEGORYPRODUCT: INVENTORYCATEGORY_ID,
 * PRODUCT_ID).
 */
@Repository
public final class PDInventoryCategoryProduct implements IPDInventoryCategoryProduct {

	@Override
	public ArrayList<InventoryCategoryProduct> getAllInventoryCategoryUseForInvoicingPerCustomer(long customerID, long countryID) throws ServerArchipelException {
		ArrayList<InventoryCategoryProduct> list = new ArrayList<InventoryCategoryProduct>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// distinct drops duplicate rows from the join. The exists test keeps only products
			// that appear in PRODUCTLISTPERCUSTOMER for the customer, and the order by groups each
			// category's products together.
			stmt = Transaction.getConnection().prepareStatement("select distinct IC.INVENTORYCATEGORY_ID, IC.CODE, IC.CEILINGAMOUNT, ICP.PRODUCT_ID "
					+ "from INVENTORYCATEGORY IC join INVENTORYCATEGORYPRODUCT ICP on ICP.INVENTORYCATEGORY_ID = IC.INVENTORYCATEGORY_ID "
					+ "where IC.COUNTRY_ID = ? and IC.USEFORINVOICING = 'Y' and exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC "
					+ "where PLPC.CUSTOMER_ID = ? and PLPC.PRODUCT_ID = ICP.PRODUCT_ID) order by IC.INVENTORYCATEGORY_ID, ICP.PRODUCT_ID");
			// The country binds first and the customer second, matching the placeholder order,
			// which is the reverse of the method's parameter order.
			stmt.setLong(1, countryID);
			stmt.setLong(2, customerID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				InventoryCategoryProduct icp = new InventoryCategoryProduct();
				icp.setInventoryCategoryID(rs.getLong(1));
				icp.setInventoryCategoryCode(rs.getString(2));
				// getDouble gives 0.0 for a NULL ceiling amount, so no ceiling and a ceiling of
				// zero read the same.
				icp.setCeilingAmount(rs.getDouble(3));
				icp.setProduct(new Product(rs.getLong(4)));
				list.add(icp);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}
}
