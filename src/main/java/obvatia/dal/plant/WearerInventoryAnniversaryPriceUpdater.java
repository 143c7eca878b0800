/*
 * Supplies the wearer inventory variant of the anniversary price update, on top of
 * WearerInventoryAnniversaryPriceUpdaterBasic. Each prototype bean gets its own WearerInvPrice in
 * init. Its hooks return the helper's wearer inventory update statement, a message from the price
 * resources, an existing price looked up by wearer inventory and start date, and the wearer
 * inventory read from column 1 of each row.
 */
package obvatia.dal.plant;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.garment.WearerInvPrice;
import obvatia.bl.garment.WearerInventory;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Updater for the prices of the customer's wearer inventories: one price per wearer inventory (column 1).
 */
@Service
@Scope("prototype")
public class WearerInventoryAnniversaryPriceUpdater extends WearerInventoryAnniversaryPriceUpdaterBasic<WearerInvPrice> {

	@Override
	@PostConstruct
	public void init() {
		// The base setup runs first, then the price object is set.
		super.init();
		setPrice(new WearerInvPrice());
	}

	@Override
	public PreparedStatement getSqlStmtForPriceUpdate(Connection conn) throws SQLException {
		// The statement is built by the shared helper bean on the caller's connection.
		return Main.getBean(AnniversaryPriceUpdatePDHelper.class).preparePriceUpdateAtAnniversaryDateWearerInventory(conn);
	}

	@Override
	public String getMessage() {
		return resPrice.getString("msgUpdPriceAnniversaryDate_12");
	}

	@Override
	public long getIdByCode(WearerInvPrice price) throws ServerArchipelException {
		// An existing price is found by wearer inventory and start date only.
		return HelperService.getIDByCode("WEARERINVPRICE", "WEARERINVPRICE_ID", "WEARERINVENTORY_ID", price.getWearerInventory().getID(),
				"STARTDATE", price.getStartDate());
	}

	@Override
	public void setFieldsFromResultSet(ResultSet rs, WearerInvPrice price, long customerID, long firstID, long secondID) throws SQLException {
		// The wearer inventory ID comes from column 1 of the row; the passed customer and other
		// IDs are ignored.
		price.setWearerInventory(new WearerInventory(rs.getLong(1)));
	}
}
