/*
 * Lists the group names used by system settings: each distinct non-null SETTINGGROUP of
 * SYSTEMSETTING, sorted, as plain strings.
 */
package obvatia.dal.applicationaccess;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * The groups that the system settings are shown in (SYSTEMSETTING.SETTINGGROUP).
 */
@Repository
public class PDSettingGroup implements IPDSettingGroup {

	@Override
	public ArrayList<String> getSettingCollection() throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<String> groups = new ArrayList<>();
		try {
			// distinct collapses the many settings that share a group into one name, and NULL
			// groups are left out.
			stmt = Transaction.getConnection().prepareStatement("select distinct SETTINGGROUP from SYSTEMSETTING where SETTINGGROUP is not null order by SETTINGGROUP");
			rs = stmt.executeQuery();
			while (rs.next()) {
				groups.add(rs.getString(1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return groups;
	}
}
