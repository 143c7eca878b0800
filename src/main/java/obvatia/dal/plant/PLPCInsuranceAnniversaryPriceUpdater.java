/*
 * Updates insurance prices per customer product list on their anniversary date, as a
 * prototype-scoped specialisation of the generic anniversary updater. After the base setup, init
 * installs a fresh price object; the helper bean supplies the update statement. Existing prices
 * are found by product list ID plus start date. Each row sets only the product list, from
 * secondID.
 */
package obvatia.dal.plant;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.billing.PLPCInsurancePrice;
import obvatia.bl.customer.ProductListPerCustomer;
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
public class PLPCInsuranceAnniversaryPriceUpdater extends AnniversaryPriceUpdaterBasic<PLPCInsurancePrice> {

	@Override
	@PostConstruct
	public void init() {
		// Base setup runs before the price object is installed.
		super.init();
		setPrice(new PLPCInsurancePrice());
	}
	
	@Override
	public PreparedStatement getSqlStmtForPriceUpdate(Connection conn) throws SQLException {
		return Main.getBean(AnniversaryPriceUpdatePDHelper.class).preparePriceUpdateAtAnniversaryDatePLPCInsurance(conn);
	}
	
	@Override
	public String getMessage() {
		return resPrice.getString("msgUpdPriceAnniversaryDate_57");
	}
	
	@Override
	public long getIdByCode(PLPCInsurancePrice price) throws ServerArchipelException {
		// The lookup key is two columns, paired by position with the values array.
		String[] fields = {"PRODUCTLISTPERCUSTOMER_ID", "STARTDATE"};
		Object[] values = {price.getProductListPerCustomer().getID(), price.getStartDate()};
		return HelperService.getIDByCode("PLPCINSURANCEPRICE", "PLPCINSURANCEPRICE_ID", fields.length, fields, values);
	}
	
	@Override
	public void setFieldsFromResultSet(ResultSet rs, PLPCInsurancePrice price, long customerID, long firstID, long secondID) throws SQLException {
		// Only secondID is used here; the result set and the other IDs are not read.
		price.setProductListPerCustomer(new ProductListPerCustomer(secondID));
	}

}
