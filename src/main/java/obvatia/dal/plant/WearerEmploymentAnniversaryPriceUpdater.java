/*
 * Supplies the wearer employment variant of the anniversary price update, on top of
 * WearerInventoryAnniversaryPriceUpdaterBasic. Each prototype bean sets up its own WearerEmpPrice
 * in init. It gets its update statement from the shared helper, reads its message from the price
 * resources, and finds an existing price by wearer employment and start date. Unlike the
 * customer-level updaters, it takes the wearer employment from column 1 of the row rather than
 * from the passed IDs.
 */
package obvatia.dal.plant;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.garment.WearerEmpPrice;
import obvatia.bl.garment.WearerEmployment;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Updater for the total prices of the customer's wearers: one price per wearer employment (column 1).
 */
@Service
@Scope("prototype")
public class WearerEmploymentAnniversaryPriceUpdater extends WearerInventoryAnniversaryPriceUpdaterBasic<WearerEmpPrice> {

	@Override
	@PostConstruct
	public void init() {
		// The base setup runs before the price object that the hooks fill is set.
		super.init();
		setPrice(new WearerEmpPrice());
	}

	@Override
	public PreparedStatement getSqlStmtForPriceUpdate(Connection conn) throws SQLException {
		return Main.getBean(AnniversaryPriceUpdatePDHelper.class).preparePriceUpdateAtAnniversaryDateWearerEmployment(conn);
	}

	@Override
	public String getMessage() {
		return resPrice.getString("msgUpdPriceAnniversaryDate_WearerEmployment");
	}

	@Override
	public long getIdByCode(WearerEmpPrice price) throws ServerArchipelException {
		// The lookup uses two columns only, wearer employment and start date, with no customer.
		return HelperService.getIDByCode("WEAREREMPPRICE", "WEAREREMPPRICE_ID", "WEAREREMPLOYMENT_ID", price.getWearerEmployment().getID(),
				"STARTDATE", price.getStartDate());
	}

	@Override
	public void setFieldsFromResultSet(ResultSet rs, WearerEmpPrice price, long customerID, long firstID, long secondID) throws SQLException {
		// The passed customer and other IDs are not used; the wearer employment ID is read from
		// column 1 of the row.
		price.setWearerEmployment(new WearerEmployment(rs.getLong(1)));
	}
}
