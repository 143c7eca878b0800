package obvatia.dal.plant;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.EmblemTemplatePrice;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Handles emblem template prices through the basic loop, which binds no language, only two dates
 * and the customer. For each row it reads product code and description, and the template ID from
 * column 2 is set on the shared price before storing. Duplicates are matched on template and start
 * date.
 */
@Service
@Scope("prototype")
public class EmblemTemplateAnniversaryPriceUpdater extends AnniversaryPriceUpdaterBasic<EmblemTemplatePrice>
{
	@Override
	@PostConstruct
	public void init()
	{
		super.init();
		// The base loop checks this object's type to choose the emblem template parameter and
		// column layout.
		setPrice(new EmblemTemplatePrice());
	}

	@Override
	public PreparedStatement getSqlStmtForPriceUpdate(Connection conn) throws SQLException
	{
		return Main.getBean(AnniversaryPriceUpdatePDHelper.class).preparePriceUpdateAtAnniversaryDateEmblemTemplate(conn);
	}

	@Override
	public String getMessage()
	{
		return resPrice.getString("msgUpdPriceAnniversaryDate_53");
	}

	@Override
	public long getIdByCode(EmblemTemplatePrice price) throws ServerArchipelException
	{
		// The key uses the template ID, which is set from the row in
		// setFieldsFromResultSet.
		String[] fields = { "EMBLEMTEMPLATE_ID", "STARTDATE" }; 
		Object[] values = { price.getEmblemTemplate().getID(), price.getStartDate()};
		return HelperService.getIDByCode("EMBLEMTEMPLATEPRICE", "EMBLEMTEMPLATEPRICE_ID", fields.length, fields, values);
	}

	@Override
	public void setFieldsFromResultSet(ResultSet rs, EmblemTemplatePrice price, long customerID, long firstID, long secondID) throws SQLException
	{
		// Set again for each row, so the stored price links to that row's template rather than the
		// previous one.
		price.setEmblemTemplate(new EmblemTemplate(secondID));	// first value is the main table, second value is the foreign table to retrieve the link 
	}
}
