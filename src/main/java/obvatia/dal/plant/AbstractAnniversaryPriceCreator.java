package obvatia.dal.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.garment.GarmentService;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.applicationaccess.IPDSysUserProfile;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Base for anniversary price creators: one prototype instance per run holds a single price object
 * that is filled and stored once per result row.
 */
@Service
@Scope("prototype")
public abstract class AbstractAnniversaryPriceCreator<T extends PersistentObject> implements IAnniversaryPriceUpdater<T>
{
	protected GarmentService		garmentService;
	protected IPDSysUserProfile	pdSysUserProfile;
	
	protected ABSResourceBundle	resPrice;
	protected T					price;
	
	@PostConstruct
	public void init()
	{
		// Messages use the locale of the session current at construction, so the bean must be
		// created inside a server session.
		this.resPrice = ABSResourceBundle.getBundle("PriceUpdateMessages_Res", ServerSessionMgr.getCurrentSession().getLocale());
	}

	protected void setPrice(T price)
	{
		this.price = price;
	}
	
	/**
	 * Fills the shared price from the row and stores it. On any store failure the existing price
	 * with the same key is reloaded, its creator and timestamp are logged, and the error is
	 * rethrown.
	 */
	protected void createPrice(ScheduledProcessLogFile log, ResultSet rs, double priceOld, long customerID, long firstID, long secondID) throws ServerArchipelException, SQLException
	{
		// retrieve fields from the result set
		setFieldsFromResultSet(rs, price, customerID, firstID, secondID);

		// try store price
		try
		{
			garmentService.genericCreate(price);
		}
		catch (Exception ex)	// problem on store a duplicate value, so update scheduled process log with the msg
		{
			// it is necessary to identify the duplicate price and its values to display in the msg
			// retrieve the ID of the duplicate value and reload the duplicate price from DB for display
			T duplicate = (T) garmentService.genericLoadInfo(getIdByCode(price), price.getClass());
			// the reloaded object is kept apart from the shared price, which later rows keep filling.
			updateLog(log, priceOld, getMsgDuplicate(duplicate));
			// rethrow with the same message
			throw new ServerArchipelException(ex.getMessage());			
		}
	}

	private String getMsgDuplicate(T price) throws ServerArchipelException
	{
		return resPrice.getString("msgDuplicatePriceFound") + " " + pdSysUserProfile.getUserNameByID(price.getSystemUserID()) + " - " + price.getTimestamp();
	}

	protected void logNoPriceFound(ScheduledProcessLogFile log) throws ServerArchipelException
	{
		log.addMessageLinePlusNewLine(resPrice.getString("msgNoPricesFound"));
		log.addMessageLinePlusNewLine(" ");
	}
}
