/*
 * Persists sales areas in SALESAREA, with their language descriptions in SALESAREA_DESC through
 * the description helper and their responsible employee referenced by ID. create, store and
 * loadInfo bind and read by position against the CREATE, STORE and LOAD strings built in the
 * constructor. loadInfo leaves the employee as a shell holding only its ID, which loadDetails
 * fills in later. getCollection reads option flags from the selection criteria to choose between
 * one session-language description or all descriptions, and between fully loaded or ID-only
 * employees. Two lookups return a customer's sales area or the sales area code of that customer's
 * debtor.
 */
package obvatia.dal.customer;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.SalesArea;
import obvatia.bl.plant.Employee;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public final class PDSalesArea extends PersistenceDelegate<SalesArea> implements IPDSalesArea {
	private final DescriptionObjectPDHelper pdDescriptionObject;
	
	@Autowired
	public PDSalesArea(DescriptionObjectPDHelper pdDescriptionObject) {
		this.pdDescriptionObject = pdDescriptionObject;
		// CREATE's five placeholders follow the column order that create binds at fixed positions
		// 1–5; STORE puts the ID last for its WHERE clause.
		CREATE = "insert into SALESAREA (salesarea_id, code, responsibleemployee_id, systemuser_id, timestamp) " +
				"values (" + getParams(5) + ")";
		LOAD = "select salesarea_id, code, responsibleemployee_id, systemuser_id, timestamp from SALESAREA where salesarea_id = ? ";
		STORE = "update SALESAREA set code = ?, responsibleemployee_id = ?, systemuser_id = ?, timestamp = ? where salesarea_id = ?";
		REMOVE = "delete from SALESAREA where salesarea_id = ?";
	}
	
	@PostConstruct
	public void initialize(){
		pdDescriptionObject.initialize("SALESAREA_DESC");
	}

	@Override
	public void store(PreparedStatement stmt, SalesArea obj, long sysUserID) throws Exception {
		SalesArea salesArea = obj;
		int index = 1;
		
		stmt.setString(index++, salesArea.getCode());
		// The object must carry a responsible employee; only that employee's ID is written.
		stmt.setLong(index++, salesArea.getResponsibleEmployee().getID());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(index++, obj.getID());

		int rows = stmt.executeUpdate();
		// Zero updated rows means the ID no longer exists, which is reported as NO_DATA_FOUND
		// before the descriptions are touched.
		if (rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		
		pdDescriptionObject.storeDescriptions(salesArea.getID(), sysUserID, salesArea.getAllDescriptions());
	}
	
	@Override
	public ArrayList getCollection(SelectionCriteria criteria) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
	 	try {
	 		// When criteria are null or lack the flags, every description is loaded and each
	 		// employee is fully loaded.
	 		boolean loadOnlyCurrentDesc = false;
	 		boolean loadEmployeeInfo = true;
			if (criteria != null) {
				SelectionCriteria.ConditionObject co = criteria.getConditionForField("loadOnlyCurrentDescription");
				if (co != null && (co.value instanceof Boolean) && ((Boolean) co.value).booleanValue() == true) {
					loadOnlyCurrentDesc = true;
				}
				// Each option condition is removed once it has been read, so it does not stay in
				// the caller's criteria.
				criteria.removeCondition(co);
				co = criteria.getConditionForField("doNotLoadEmployeeInfo");
				if (co != null && (co.value instanceof Boolean) && ((Boolean) co.value).booleanValue() == true) {
					loadEmployeeInfo = false;
				}		
				criteria.removeCondition(co);
			}

	 		long languageID = getSession().getCurrentLanguage().getID();
	 		// With the option set, the sub-select embeds the language ID as text, so the statement
	 		// has no placeholders and the description arrives in column 6.
	 		String sqlStatement =
	 			"SELECT SALESAREA_ID, CODE, RESPONSIBLEEMPLOYEE_ID, SYSTEMUSER_ID, TIMESTAMP " +
	 			(loadOnlyCurrentDesc ? (", " + getCFsDescriptionSubSelect("SALESAREA.SALESAREA_ID", "SALESAREA", "" + languageID)) : "") +
	 			"FROM SALESAREA ";
			stmt = con.prepareStatement(sqlStatement);
			rs = stmt.executeQuery();
			al = new ArrayList(rs.getFetchSize());
			while (rs.next()) {
				long id = rs.getLong(1);
				String code = rs.getString(2);
				SalesArea sa = new SalesArea(id);
				sa.setCode(code);
				Employee empl = new Employee();
				empl.setID(rs.getLong(3));
				// Unless the flag is set, each row triggers a further load of its employee; with
				// the flag, the employee holds only its ID.
				if (loadEmployeeInfo) {
					//be careful when calling backloop
					genericLoad(empl);
				}
				sa.setResponsibleEmployee(empl);
				
	
				sa.setSystemUserID(rs.getLong(4));
				sa.setTimestamp(rs.getTimestamp(5));
				if( loadOnlyCurrentDesc ){
					sa.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(6)));
				}else{
					// Otherwise every description of every area is loaded, with one extra helper
					// call per row.
					sa.setAllDescriptions(pdDescriptionObject.loadDescriptions(sa.getID()));
				}
				al.add(sa);
			}
	 	} catch (SQLException e) {
	 		ExceptionHandlerServer.handle(e);
	 	} finally {
	 		DbUtils.close(rs, stmt);
	 	}
	 	return al;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, SalesArea obj) throws Exception {
		ResultSet rs = null;
		try {
			SalesArea salesArea = obj;
			stmt.setLong(1, salesArea.getID());
			rs = stmt.executeQuery();
			// Once a row exists, columns 2–5 are read by fixed position, matching LOAD's column
			// list.
			if (!rs.next()) throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
				salesArea.setCode(rs.getString(2));
			
			// Keep this for use within the SalesArea to which my OID points.
			Employee empl = new Employee();
			// Only the employee ID is kept here; loadDetails fills in the rest.
			empl.setID(rs.getLong(3));
			salesArea.setResponsibleEmployee(empl);
			
			salesArea.setSystemUserID(rs.getLong(4));
			salesArea.setTimestamp(rs.getTimestamp(5));
			salesArea.setAllDescriptions(pdDescriptionObject.loadDescriptions(salesArea.getID()));
		}
		finally {
			DbUtils.close(rs);
		}
	}
	
	/**
	 * Load Responisbleemployee.
	 */
	@Override
	public void loadDetails(SalesArea obj) throws ServerArchipelException {
		// Relies on loadInfo having set the employee shell, because the ID stored there drives the
		// load.
		SalesArea sa = obj;
		
		//be careful when calling backloop
		genericLoadInfo(sa.getResponsibleEmployee());

	}

	@Override
	public long create(PreparedStatement stmt, SalesArea obj, long sysUserID) throws Exception {
		SalesArea salesArea = obj;
		long id = 0L;
		// A new ID is drawn and set on the object before binding, so the descriptions and callers
		// get it; unlike store, no row count is checked.
		id = getTableNextID(Transaction.getConnection(), "SALESAREA");
		stmt.setLong(1, id);
		// Also give object its new ID.
		obj.setID(id);;
		
		stmt.setString(2, salesArea.getCode());
		stmt.setLong(3, salesArea.getResponsibleEmployee().getID());
	
		stmt.setLong(4, sysUserID);
		stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
		
		stmt.execute();
		
		pdDescriptionObject.storeDescriptions(id, sysUserID, salesArea.getAllDescriptions());
		return id;
	}

	/**
	 * This method searches for the sales area (id and code) for a given customer id.
	 * 
	 * it returns null if nothing found
	 */
	@Override
	public SalesArea getSalesAreaCodeForCustomer(long customerID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		SalesArea sa = null;
		try {
			String sqlStatement = "select s.salesarea_id, s.code\n" +
					              "from salesarea s, customer c\n" +
					              "where s.salesarea_id = c.salesarea_id\n" +
					              "and c.customer_id = ?";
			
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();
			int idx = 1;
			if (rs.next()) {				
				// Only ID and code are filled; the other fields keep their defaults.
				sa = new SalesArea(rs.getLong(idx++));

				sa.setCode(rs.getString(idx++));
			}
			
			rs.close();
			stmt.close();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return sa;
	}

	@Override
	public String getSalesAreaCodeForBillToCustomer(long customerID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Looks up the given customer's DEBTOR_ID and returns the sales area code of that
			// debtor customer; for example, customer 10 with debtor 7 yields the code of customer
			// 7's sales area.
			String sqlStatement = "select S.CODE\r\n" + 
					"  from SALESAREA S, CUSTOMER C\r\n" + 
					" where S.SALESAREA_ID = C.SALESAREA_ID\r\n" + 
					"   and C.CUSTOMER_ID =\r\n" + 
					"       (select CU.DEBTOR_ID from CUSTOMER CU where CU.CUSTOMER_ID = ?)";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();
			// An unmatched customer or debtor gives an empty string rather than null.
			if (!rs.next())
				return "";
			return rs.getString(1);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return "";
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
