package obvatia.dal.plant;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.garment.EmblemTemplateLine;
import obvatia.bl.garment.EmblemTemplateLinePrice;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * For emblem template line prices, the base loop binds two dates and the customer without a
 * language. It reads product code, description and size code, but no fin meth code. Each row's
 * column-2 ID becomes the template line of the shared price, and duplicates are matched on that
 * line and the start date.
 */
@Service
@Scope("prototype")
public class EmblemTemplateLineAnniversaryPriceUpdater extends AnniversaryPriceUpdaterBasic<EmblemTemplateLinePrice>
{
	@Override
	@PostConstruct
	public void init()
	{
		super.init();
		// The type of this object selects the base loop's parameter and column choices for
		// template lines.
		setPrice(new EmblemTemplateLinePrice());
	}

	@Override
	public PreparedStatement getSqlStmtForPriceUpdate(Connection conn) throws SQLException
	{
		return Main.getBean(AnniversaryPriceUpdatePDHelper.class).preparePriceUpdateAtAnniversaryDateEmblemTemplateLine(conn);
	}

	@Override
	public String getMessage()
	{
		return resPrice.getString("msgUpdPriceAnniversaryDate_58");
	}

	@Override
	public long getIdByCode(EmblemTemplateLinePrice price) throws ServerArchipelException
	{
		String[] fields = { "EMBLEMTEMPLATELINE_ID", "STARTDATE" }; 
		// The start date is the check date set in create before createPrice, so the lookup finds
		// an existing price for the same line starting on that date.
		Object[] values = { price.getEmblemTemplateLine().getID(), price.getStartDate() };
		return HelperService.getIDByCode("EMBLEMTEMPLATELINEPRICE", "EMBLEMTEMPLATELINEPRICE_ID", fields.length, fields, values);
	}

	@Override
	public void setFieldsFromResultSet(ResultSet rs, EmblemTemplateLinePrice price, long customerID, long firstID, long secondID) throws SQLException
	{
		price.setEmblemTemplateLine(new EmblemTemplateLine(secondID));	// first value is the main table, second value is the foreign table to retrieve the link 
	}
}
