package obvatia.dal.applicationaccess;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.stereotype.Repository;

/**
 * The adjustments of the licence per plant (LICENSEINFOADJUSTMENT), which name their plant by its
 * code, so that they can be stored before the plant exists; PDPlant links them to a new plant's ID.
 */
@Repository
public class PDLicenseInfoAdjustment implements IPDLicenseInfoAdjustment {

	/**
	 * Links every adjustment row with the plant code to the plant ID and refreshes its timestamp.
	 * No matching row is no error.
	 */
	@Override
	public void updatePlantIDForPlantCode(long plantID, String plantCode) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("update LICENSEINFOADJUSTMENT set PLANT_ID = ?, TIMESTAMP = ? where PLANTCODE = ?");
			stmt.setLong(1, plantID);
			stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			stmt.setString(3, plantCode);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
