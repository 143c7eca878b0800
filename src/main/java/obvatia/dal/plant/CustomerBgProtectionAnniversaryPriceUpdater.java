package obvatia.dal.plant;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBgProtectionPrice;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Adapts the basic updater to customer bg protection prices, with the query taken from
 * AnniversaryPriceUpdatePDHelper. Each row's product, size definition and price component fill the
 * shared price before it is stored. The duplicate lookup matches all five key columns, including
 * the new start date.
 */
@Service
@Scope("prototype")
public class CustomerBgProtectionAnniversaryPriceUpdater extends AnniversaryPriceUpdaterBasic<CustomerBgProtectionPrice>
{
	@Override
	@PostConstruct
	public void init()
	{
		super.init();
		// One price object serves every row; the values set for each row overwrite those of the
		// previous row.
		setPrice(new CustomerBgProtectionPrice());
	}

	@Override
	public PreparedStatement getSqlStmtForPriceUpdate(Connection conn) throws SQLException
	{
		return Main.getBean(AnniversaryPriceUpdatePDHelper.class).preparePriceUpdateAtAnniversaryDateCustomerBgProtection(conn);
	}

	@Override
	public String getMessage()
	{
		return resPrice.getString("msgUpdPriceAnniversaryDate_55");
	}

	@Override
	public void setFieldsFromResultSet(ResultSet rs, CustomerBgProtectionPrice price, long customerID, long firstID, long secondID) throws SQLException
	{
		price.setCustomer(new Customer(customerID));
		// Columns 7 to 9 hold product ID, size definition ID and price component; the base loop
		// reads no fin meth code for this type, so column 7 is free to hold the product ID.
		int i = 7;
		price.setProduct(new Product(rs.getLong(i++)));
		price.setSizeDefinition(new SizeDefinition(rs.getLong(i++)));
		price.setPriceComponent(rs.getInt(i++));
	}

	@Override
	public long getIdByCode(CustomerBgProtectionPrice price) throws ServerArchipelException
	{
		String[] fields = { "CUSTOMER_ID", "PRODUCT_ID", "SIZEDEFINITION_ID", "PRICECOMPONENT", "STARTDATE" }; 
		Object[] values = { price.getCustomer().getID(), price.getProduct().getID(), price.getSizeDefinition().getID(), price.getPriceComponent(), price.getStartDate()};
		return HelperService.getIDByCode("CUSTOMERBGPROTECTIONPRICE", "CUSTOMERBGPROTECTIONPRICE_ID", fields.length, fields, values);
	}
}
