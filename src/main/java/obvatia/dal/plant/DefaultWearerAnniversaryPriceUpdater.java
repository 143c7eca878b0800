/*
 * Supplies the wearer-function part of the default price run: create in
 * DefaultPriceAnniversaryPriceUpdaterBasic binds the statement made here, reads its rows and, for
 * each price that rounding changes, fills the price object set in init and has createPrice store
 * it. init has to run before create, because create sets the new price and start date on that
 * object for every changed row.
 */
package obvatia.dal.plant;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.garment.DefaultWearerPrice;
import obvatia.bl.garment.WearerFunction;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Updater for the default prices of the customer's wearer functions (column 1 the function): the total price of a
 * wearer of the function that has no price of its own.
 */
@Service
@Scope("prototype")
public class DefaultWearerAnniversaryPriceUpdater extends DefaultPriceAnniversaryPriceUpdaterBasic<DefaultWearerPrice> {

	@Override
	@PostConstruct
	public void init() {
		super.init();
		// One DefaultWearerPrice object serves the whole run, and create overwrites its price and
		// start date for each row.
		setPrice(new DefaultWearerPrice());
	}

	@Override
	public PreparedStatement getSqlStmtForPriceUpdate(Connection conn) throws SQLException {
		// The statement's parameter order must match what create binds: language, the date twice,
		// then the customer.
		return Main.getBean(AnniversaryPriceUpdatePDHelper.class).preparePriceUpdateAtAnniversaryDateDefaultWearer(conn);
	}

	@Override
	public String getMessage() {
		return resPrice.getString("msgUpdPriceAnniversaryDate_DefaultWearer");
	}

	@Override
	public long getIdByCode(DefaultWearerPrice price) throws ServerArchipelException {
		// A stored price counts as the same when it has this wearer function and this start date.
		return HelperService.getIDByCode("DEFAULTWEARERPRICE", "DEFAULTWEARERPRICE_ID", "WEARERFUNCTION_ID", price.getWearerFunction().getID(),
				"STARTDATE", price.getStartDate());
	}

	@Override
	public void setFieldsFromResultSet(ResultSet rs, DefaultWearerPrice price, long customerID, long firstID, long secondID) throws SQLException {
		// Only column 1, the wearer function, goes into the price; rs, customerID and secondID are
		// not used for this price type.
		price.setWearerFunction(new WearerFunction(firstID));
	}
}
