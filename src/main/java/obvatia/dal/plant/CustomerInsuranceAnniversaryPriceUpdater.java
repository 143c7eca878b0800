/*
 * Raises a customer's insurance prices by a percentage, storing each changed price as a new row
 * from the check date and logging every row. It runs the same loop as
 * AnniversaryPriceUpdaterBasic, but binds only two dates and the customer and reads just the IDs
 * and the old price. These rows carry no product data, so log lines leave product, description,
 * size and fin meth fields blank. Duplicates are looked up by customer and start date.
 */
package obvatia.dal.plant;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerInsurancePrice;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSNumberUtils;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class CustomerInsuranceAnniversaryPriceUpdater extends AbstractAnniversaryPriceCreator<CustomerInsurancePrice>
{
	@Override
	@PostConstruct
	public void init()
	{
		super.init();
		setPrice(new CustomerInsurancePrice());
	}

	public void create(long customerID, double perc, int decimals, Date checkDate, ScheduledProcessLogFile log) throws ServerArchipelException
	{
		log.addMessageLine("");	// empty line 
		if (shouldDisplayMsg(perc))
		{
			log.addMessageLinePlusNewLine(getMessage() + " " + resPrice.getString("msgUpdPriceAnniversaryDate_9") + ": " + perc + "%");
		}
		
		// create price
		ResultSet rs = null;
		Connection conn = Transaction.getConnection();
		PreparedStatement stmt = null;
		try
		{
			stmt = getSqlStmtForPriceUpdate(conn);

			// Query parameters: the check date at slots 1 and 2, the customer at slot 3.
			int index = 1;
			stmt.setDate(index++, checkDate);
			stmt.setDate(index++, checkDate);
			stmt.setLong(index, customerID);

			rs = stmt.executeQuery();
			int cnt = 0;
			while (rs.next())
			{
				// index is reset for each row: columns 1 and 2 are IDs, column 3 is the old price.
				index = 1;
				long firstID = rs.getLong(index++);
				long secondID = rs.getLong(index++);
				double priceOld = rs.getDouble(index);
				// Example: old 80.00, perc 1.5, decimals 2 gives 80.00 + 1.20 = 81.20; with perc 0
				// the price is unchanged and the row is logged with the unchanged message.
				double priceNew = ABSNumberUtils.round(priceOld + priceOld * perc / 100, decimals);
				if (priceOld != priceNew)
				{
					price.setPrice(priceNew);
					price.setStartDate(checkDate);
					// If storing fails, a duplicate line is logged through updateLog and the
					// exception reaches the caller through the rethrow below, so the run stops at
					// that row.
					super.createPrice(log, rs, priceOld, customerID, firstID, secondID);
					log.addLinePrice("", "", "", "", priceOld, priceNew);
				}
				else
					log.addLinePrice("", "", "", "", priceOld, resPrice.getString("msgUpdPriceAnniversaryDate_10"));
				cnt++;
			}

			// The header and this notice appear only for non-negative percentages.
			if (cnt == 0 && shouldDisplayMsg(perc))
				super.logNoPriceFound(log);
		}
		catch (SQLException ex)
		{
			ExceptionHandlerServer.handle(ex);
		}
		catch (ServerArchipelException sae)
		{
			throw sae;
		}
		finally
		{
			try
			{
				// Only the result set and statement are closed; a failure while closing is
				// handled, not thrown.
				DbUtils.close(rs, stmt);
			}
			catch (Exception ex)
			{
				ExceptionHandlerServer.handle(ex);
			}
		}
	}
	
	protected boolean shouldDisplayMsg(double perc)
	{
		return perc >= 0;
	};

	@Override
	public PreparedStatement getSqlStmtForPriceUpdate(Connection conn) throws SQLException
	{
		return Main.getBean(AnniversaryPriceUpdatePDHelper.class).preparePriceUpdateAtAnniversaryDateCustomerInsurance(conn);
	}

	@Override
	public String getMessage()
	{
		return resPrice.getString("msgUpdPriceAnniversaryDate_56");
	}
	
	@Override
	public long getIdByCode(CustomerInsurancePrice price) throws ServerArchipelException
	{
		String[] fields = { "CUSTOMER_ID", "STARTDATE" }; 
		Object[] values = { price.getCustomer().getID(), price.getStartDate() };
		return HelperService.getIDByCode("CUSTOMERINSURANCEPRICE", "CUSTOMERINSURANCEPRICE_ID", fields.length, fields, values);
	}

	@Override
	public void setFieldsFromResultSet(ResultSet rs, CustomerInsurancePrice price, long customerID, long firstID, long secondID) throws SQLException
	{
		// Only the customer is set; the row and both IDs are unused, because the key is customer
		// plus start date.
		price.setCustomer(new Customer(customerID));
	}

	@Override
	public void updateLog(ScheduledProcessLogFile log, double priceOld, String priceNew) throws ServerArchipelException
	{
		// Puts the duplicate message in the new-price position, with all descriptive fields blank.
		log.addLinePrice("", "", "", "", priceOld, priceNew);
	}
}
