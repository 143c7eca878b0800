/*
 * Raises one customer's current prices of one kind by a percentage. Each changed price is stored
 * as a new row that starts on the check date, and every row found gets a log line. Subclasses
 * supply the query, the header text and how row values map onto the shared price object. create
 * chooses parameters and columns by the concrete price type, so each subclass's query must match
 * these type checks.
 */
package obvatia.dal.plant;

import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.billing.PLPCInsurancePrice;
import obvatia.bl.customer.CustomerBgProtectionPrice;
import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.CustomerRepairPrice;
import obvatia.bl.customer.CustomerWashPrice;
import obvatia.bl.customer.CustomerWeightPrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.garment.EmblemTemplateLinePrice;
import obvatia.bl.garment.EmblemTemplatePrice;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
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
public abstract class AnniversaryPriceUpdaterBasic<T extends GenericPrice> extends AbstractAnniversaryPriceCreator<T>
{
	/**
	 * Captured at init; its current language fills the first parameter for every price type except
	 * the two emblem ones.
	 */
	private Session	session;
	
	/**
	 * Values of the row being processed, kept as fields so updateLog can name that row; a column a
	 * type never reads leaves its value empty.
	 */
	private String	productCode;
	private String	sizeCode;
	private String	finMethCode;
	private String	productDesc;
	
	@Override
	@PostConstruct
	public void init()
	{
		super.init();
		this.session = ServerSessionMgr.getCurrentSession();
		this.productCode = "";
		this.sizeCode = "";
		this.finMethCode = "";
		this.productDesc = "";
	}
	
	public void create(long customerID, double perc, int decimals, Date checkDate, ScheduledProcessLogFile log) throws ServerArchipelException
	{
		log.addMessageLine("");
		if (shouldDisplayMsg(perc))
			log.addMessageLinePlusNewLine(getMessage() + " " + resPrice.getString("msgUpdPriceAnniversaryDate_9") + ": " + perc + "%");
		
		ResultSet rs = null;
		Connection conn = Transaction.getConnection();
		PreparedStatement stmt = null;
		try
		{
			stmt = getSqlStmtForPriceUpdate(conn);

			// Parameters are bound by position and i tracks the next slot: EmblemTemplatePrice
			// binds two dates and the customer at slots 1 to 3, while CustomerWashPrice binds
			// language, five dates, the customer at slot 7 and the constant 2 at slot 8.
			int i = 1;
			if (!(price instanceof EmblemTemplatePrice || price instanceof EmblemTemplateLinePrice))
				stmt.setLong(i++, session.getCurrentLanguage().getID());
			
			stmt.setDate(i++, checkDate);
			stmt.setDate(i++, checkDate);
			
			if (!(price instanceof CustomerRepairPrice || price instanceof EmblemTemplatePrice || price instanceof EmblemTemplateLinePrice || price
					instanceof CustomerBgProtectionPrice || price instanceof PLPCInsurancePrice))
				stmt.setDate(i++, checkDate);
			if (price instanceof CustomerRentPrice || price instanceof CustomerWashPrice || price instanceof CustomerWeightPrice)
			{
				stmt.setDate(i++, checkDate);
				stmt.setDate(i++, checkDate);
			}
			stmt.setLong(i++, customerID);
			if (price instanceof CustomerWashPrice)
				stmt.setInt(i, 2);

			rs = stmt.executeQuery();
			int cnt = 0;
			while (rs.next())
			{
				long firstID = rs.getLong(1);
				long secondID = rs.getLong(2);
				double priceOld = rs.getDouble(3);
				this.productCode = rs.getString(4);	// may be null
				// wasNull refers to the column read just before, so it must directly follow each
				// getString.
				if (rs.wasNull())
					productCode = "";
				this.productDesc = rs.getString(5);		// may be null
				if (rs.wasNull())
					productDesc = "";

				// For CustomerBgProtectionPrice, column 7 is not a fin meth code; it starts the
				// keys read by that type's setFieldsFromResultSet.
				if (!(price instanceof CustomerRepairPrice || price instanceof EmblemTemplatePrice))
				{
					this.sizeCode = rs.getString(6);
					if (rs.wasNull())
						sizeCode = "";
				}

				if (!(price instanceof CustomerBgProtectionPrice || price instanceof EmblemTemplatePrice || price instanceof EmblemTemplateLinePrice || price instanceof CustomerRepairPrice))
				{
					finMethCode = rs.getString(7);
					if (rs.wasNull())
						finMethCode = "";
				}
				
				// Example: old 12.40, perc 3, decimals 2 gives 12.40 + 0.372 = 12.772, rounded to
				// 12.77; with perc 0 the prices match and the row is only logged as unchanged.
				double priceNew = ABSNumberUtils.round(priceOld + priceOld * perc / 100, decimals);
				if (priceOld != priceNew)
				{
					price.setPrice(priceNew);
					price.setStartDate(checkDate);
					// If storing fails, createPrice logs a duplicate line and throws, which ends
					// the loop and skips the success line below.
					super.createPrice(log, rs, priceOld, customerID, firstID, secondID);
					log.addLinePrice(productCode, productDesc, sizeCode, finMethCode, priceOld, priceNew);
				}
				else
				{
					log.addLinePrice(productCode, productDesc, sizeCode, finMethCode, priceOld, resPrice.getString("msgUpdPriceAnniversaryDate_10"));
				}
				cnt++;
			}

			// With a negative percentage, both this notice and the header are suppressed, but rows
			// are still processed.
			if (cnt == 0 && shouldDisplayMsg(perc))
				super.logNoPriceFound(log);
		}
		catch (SQLException ex)
		{				
			// SQL errors go to the handler instead of the caller; ServerArchipelException,
			// including the duplicate case, reaches the caller.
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
				// Only the result set and statement are closed here; a failure while closing is
				// handled, not thrown.
				DbUtils.close(rs, stmt);
			}
			catch (Exception ex)
			{
				ExceptionHandlerServer.handle(ex);
			}
		}
	}

	@Override
	public void updateLog(ScheduledProcessLogFile log, double priceOld, String msg) throws ServerArchipelException
	{
		// Called from createPrice when storing fails, so it uses the codes of the current row.
		log.addLinePrice(productCode, productDesc, sizeCode, finMethCode, priceOld, msg);
	}
	
//	Subclasses may override this method to change when the messages are displayed.
	protected boolean shouldDisplayMsg(double perc)
	{
		return perc >= 0;
	};
}
