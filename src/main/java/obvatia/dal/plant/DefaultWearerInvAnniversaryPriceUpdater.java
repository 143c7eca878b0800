/*
 * Supplies the standard-inventory part of the default price run: create in
 * DefaultPriceAnniversaryPriceUpdaterBasic binds the statement made here and, for each row whose
 * rounded price differs, fills the price object set in init, then has createPrice store it. init
 * has to run first, because create writes the new price and start date onto that single object row
 * after row.
 */
package obvatia.dal.plant;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.garment.DefaultWearerInvPrice;
import obvatia.bl.garment.StandardInventory;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Updater for the default prices of the standard inventory lines of the customer's wearer functions (column 1 the
 * line): the price of a wearer inventory of the line that has no price of its own.
 */
@Service
@Scope("prototype")
public class DefaultWearerInvAnniversaryPriceUpdater extends DefaultPriceAnniversaryPriceUpdaterBasic<DefaultWearerInvPrice> {

	@Override
	@PostConstruct
	public void init() {
		super.init();
		// This one DefaultWearerInvPrice object is reused for every row that create processes.
		setPrice(new DefaultWearerInvPrice());
	}

	@Override
	public PreparedStatement getSqlStmtForPriceUpdate(Connection conn) throws SQLException {
		// The helper's statement must take the session language, the date twice and the customer,
		// in that order, as create binds them.
		return Main.getBean(AnniversaryPriceUpdatePDHelper.class).preparePriceUpdateAtAnniversaryDateDefaultWearerInv(conn);
	}

	@Override
	public String getMessage() {
		return resPrice.getString("msgUpdPriceAnniversaryDate_DefaultWearerInv");
	}

	@Override
	public long getIdByCode(DefaultWearerInvPrice price) throws ServerArchipelException {
		// A stored price counts as the same when it has this standard inventory line and this
		// start date.
		return HelperService.getIDByCode("DEFAULTWEARERINVPRICE", "DEFAULTWEARERINVPRICE_ID", "STANDARDINVENTORY_ID",
				price.getStandardInventory().getID(), "STARTDATE", price.getStartDate());
	}

	@Override
	public void setFieldsFromResultSet(ResultSet rs, DefaultWearerInvPrice price, long customerID, long firstID, long secondID) throws SQLException {
		// The line is built with its ID only, from column 1; rs, customerID and secondID go unused
		// for this price type.
		StandardInventory standardInventory = new StandardInventory();
		standardInventory.setID(firstID);
		price.setStandardInventory(standardInventory);
	}
}
