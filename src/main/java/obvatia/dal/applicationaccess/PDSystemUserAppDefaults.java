/*
 * Looks up one active system user by user name, ignoring case, and returns its ids and names with
 * those of its linked employee, or null when no active user matches.
 */
package obvatia.dal.applicationaccess;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.dto.pa.PASystemUserDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * The system users as the mobile applications read them at login: SYSTEMUSER (user name, active) and the EMPLOYEE
 * that it is linked to.
 */
@Repository
public class PDSystemUserAppDefaults implements IPDSystemUserAppDefaults {

	@Override
	public PASystemUserDTO getSystemUserPackingAssistantInfo(String userName) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		PASystemUserDTO systemUser = null;
		try {
			// The left outer join keeps users with no employee; their EMPLOYEE_ID and NAME come
			// back null, which getLong turns into 0 and getString leaves as null. If several
			// active users differ only in case, only the first row returned is used.
			stmt = Transaction.getConnection().prepareStatement("select SU.SYSTEMUSER_ID, SU.USERNAME, E.EMPLOYEE_ID, E.NAME from SYSTEMUSER SU "
					+ "left outer join EMPLOYEE E on E.EMPLOYEE_ID = SU.EMPLOYEE_ID where upper(SU.USERNAME) = upper(?) and SU.ACTIVE = 'Y'");
			stmt.setString(1, userName);
			rs = stmt.executeQuery();
			if (rs.next()) {
				systemUser = new PASystemUserDTO();
				systemUser.setSystemUserID(rs.getLong(1));
				systemUser.setUserName(rs.getString(2));
				systemUser.setEmployeeID(rs.getLong(3));
				systemUser.setEmployeeName(rs.getString(4));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return systemUser;
	}
}
