/*
 * Maps WEBSERVICEPROCESS rows to WebServiceProcess objects. The constructor sets the single-row
 * LOAD query, and loadInfo binds an entity's ID, reads that row and fills the same object.
 * getWebServiceProcessForComboBox lists the ID and description of rows whose ACTIVE is 'Y'.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.webservice.WebServiceProcess;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PDWebServiceProcess extends PersistenceDelegate<WebServiceProcess> implements IPDWebServiceProcess {

	public PDWebServiceProcess() {
		 // LOAD is inherited from PersistenceDelegate. Its column order must match the reads in
		 // loadInfo, which skip column 1 and then take description, active flag, user and
		 // timestamp in that order.
		 LOAD =
         "select WSP.WEBSERVICEPROCESS_ID,\r\n" +
         "       WSP.DESCRIPTION,\r\n" +
         "       WSP.ACTIVE,\r\n" +
         "       WSP.SYSTEMUSER_ID,\r\n" +
         "       WSP.TIMESTAMP\r\n" +
         "  from WEBSERVICEPROCESS WSP\r\n" +
         " where WSP.WEBSERVICEPROCESS_ID = ?\r\n";
	}
	
	 @Override
	 public ArrayList<WebServiceProcess> getCollection(SelectionCriteria sc) throws ServerArchipelException {
         return null;
     }

    @Override
	public void store(PreparedStatement ps, WebServiceProcess wsp, long sysUserId) throws Exception {
		
	}

    @Override
	public long create(PreparedStatement ps, WebServiceProcess wsp, long sysUserId) throws Exception {
		return 0;
	}

    @Override
	public void loadInfo(PreparedStatement pStmt, WebServiceProcess wsp) throws Exception {

		int i = 1;
		WebServiceProcess webserviceprocess = wsp;
		pStmt.setLong(i, webserviceprocess.getID());

		ResultSet rs = null;
		try {

			rs = pStmt.executeQuery();

			// An empty result raises SQLException with ExceptionHandlerServer.NO_DATA_FOUND as its
			// vendor code, so a missing ID surfaces as an error instead of leaving the object
			// unfilled.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}

			// column 1 is the ID, already known
			i = 2;

			webserviceprocess.setDescription(rs.getString(i++));
			// Only the exact string "Y" yields true; "N", lower-case "y" or a NULL column all give
			// false.
			webserviceprocess.setActive("Y".equals(rs.getString(i++)));
			webserviceprocess.setSystemUserID(rs.getLong(i++));
			webserviceprocess.setTimestamp(rs.getTimestamp(i++));
			

		} finally {
			// Closes only the result set; the statement was passed in and stays open for its
			// owner.
			DbUtils.close(rs);
		}
	}
	
	@Override
	public List<WebServiceProcess> getWebServiceProcessForComboBox() throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<WebServiceProcess> al = new ArrayList<WebServiceProcess>();

        try {
            String sqlStatement = "select WSP.WEBSERVICEPROCESS_ID, WSP.DESCRIPTION " +
                    "  from WEBSERVICEPROCESS WSP " +
                    " where WSP.ACTIVE = 'Y'";
            stmt = con.prepareStatement(sqlStatement);
            rs = stmt.executeQuery();

            while (rs.next()) {
            	WebServiceProcess wsp = new WebServiceProcess();
            	wsp.setID(rs.getLong(1));
            	wsp.setDescription(rs.getString(2));
                al.add(wsp);
            }

        } catch (Exception e) {
            // Errors go to ExceptionHandlerServer.handle. If that call returns, the list is still
            // returned with whatever rows were read before the failure.
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }
}
