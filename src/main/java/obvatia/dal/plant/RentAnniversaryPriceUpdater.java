/*
 * Updates customer rent prices on their anniversary date, as a prototype-scoped specialisation of
 * the generic anniversary updater. After base setup, init installs a fresh CustomerRentPrice; the
 * update statement comes from the shared helper bean. An existing price is found by a five-column
 * key. Each result row fills the product list from firstID and the rent details from columns 8 to
 * 13.
 */
package obvatia.dal.plant;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.SizeBillingGroup;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class RentAnniversaryPriceUpdater extends AnniversaryPriceUpdaterBasic<CustomerRentPrice> {

	@Override
	@PostConstruct
	public void init() {
		super.init();
		setPrice(new CustomerRentPrice());
	}
	
	@Override
	public PreparedStatement getSqlStmtForPriceUpdate(Connection conn) throws SQLException {
		return Main.getBean(AnniversaryPriceUpdatePDHelper.class).preparePriceUpdateAtAnniversaryDateRent(conn);
	}
	
	@Override
	public String getMessage() {
		return resPrice.getString("msgUpdPriceAnniversaryDate_4");
	}
	
	@Override
	public long getIdByCode(CustomerRentPrice price) throws ServerArchipelException {				
		// Fields and values pair by position, so a match needs the same product list, start date,
		// changes per week, rent type and invoice frequency.
		String[] fields = {"Productlistpercustomer_Id", "Startdate", "Changesperweek", "Typeofrent", "Invoicefrequencynumber"};
		Object[] values = {price.getProductListPerCustomer().getID(), price.getStartDate(), price.getChangesPerWeek(), price.getTypeOfRent(), price.getInvoiceFrequencyNumber()};
		return HelperService.getIDByCode("CustomerRentPrice", "CustomerRentPrice_id", fields.length, fields, values);
	}
	
	@Override
	public void setFieldsFromResultSet(ResultSet rs, CustomerRentPrice price, long customerID, long firstID, long secondID) throws SQLException {
		price.setProductListPerCustomer(new ProductListPerCustomer(firstID));
		// Rent columns begin at 8: changes per week, rent type, invoice frequency, size billing
		// group ID, max inventory, and the coefficient in column 13.
		int idx = 8;
		price.setChangesPerWeek(rs.getInt(idx++));
		price.setTypeOfRent(rs.getInt(idx++));
		price.setInvoiceFrequencyNumber(rs.getInt(idx++));
		long sizeBillingId = rs.getLong(idx++);
		// A group ID of 0 or below, which is also what getLong returns for SQL NULL, leaves the
		// price with no size billing group.
		price.setSizeBillingGroup(sizeBillingId > 0 ? new SizeBillingGroup(sizeBillingId) : null);
		price.setMaxInventory(rs.getInt(idx++));
		price.setCoefficient(rs.getDouble(idx));
	}
	
}
