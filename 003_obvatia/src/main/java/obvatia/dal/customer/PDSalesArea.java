/*
 * Maps SalesArea objects to the SALESAREA table and keeps their multilingual descriptions through
 * a DescriptionObjectPDHelper bound to SALESAREA_DESC. The constructor fills the inherited CREATE,
 * LOAD, STORE and REMOVE templates, and create, loadInfo and store bind parameters onto statements
 * in exactly those column orders. getCollection reads every sales area, switched by two flags
 * taken from the criteria. getSalesAreaCodeForCustomer resolves a customer's sales area through a
 * join on CUSTOMER.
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

/**
 * PersistencyDelegate for Sales Area
 */
@Repository
public final class PDSalesArea extends PersistenceDelegate<SalesArea> implements IPDSalesArea {
	
	/**
	 * Description persistence is handed to this helper; initialize must have bound it to
	 * SALESAREA_DESC before any load or store touches descriptions.
	 */
	private final DescriptionObjectPDHelper pdDescriptionObject;	

	@Autowired
	public PDSalesArea(DescriptionObjectPDHelper pdDescriptionObject) {   
		this.pdDescriptionObject = pdDescriptionObject;
		
		// The column order here fixes the indexes create binds: id 1, code 2, employee 3, system
		// user 4, timestamp 5.
		CREATE = "insert into SALESAREA (salesarea_id, code, responsibleemployee_id, systemuser_id, timestamp) values ("+getParams(5)+")";
		LOAD = "select salesarea_id, code, responsibleemployee_id, systemuser_id, timestamp from SALESAREA where salesarea_id = ? ";
		// The key comes last, so store binds the id as parameter 5 after the four data values.
		STORE = "update SALESAREA set code = ?, responsibleemployee_id = ?, systemuser_id = ?, timestamp = ? where salesarea_id = ?";
		REMOVE = "delete from SALESAREA where salesarea_id = ?";
	}	
	
	/**
	 * Runs after constructor injection, so the helper is already present when it is given its
	 * table name.
	 */
	@PostConstruct
	public void initialize() {
		pdDescriptionObject.initialize("SALESAREA_DESC");
	}

	/**
	 * Binds code, employee id, user and the current time, then the id for the WHERE clause;
	 * descriptions are written only after the row update reported a hit.
	 */
	public void store(PreparedStatement stmt, SalesArea obj, long sysUserID) throws Exception	{
		int i=1;

		SalesArea salesArea = obj;

		stmt.setString(i++, salesArea.getCode());
		// A responsible employee must be set; only its ID is written.
		stmt.setLong(i++, salesArea.getResponsibleEmployee().getID());

		stmt.setLong(i++, sysUserID);				
		// The stored timestamp is the server clock at write time, not the object's own timestamp.
		stmt.setTimestamp(i++, new Timestamp (System.currentTimeMillis()));

		stmt.setLong(i++, obj.getID());		
		int rows = stmt.executeUpdate();
		// An update touching zero rows means the id no longer exists and is reported as
		// NO_DATA_FOUND.
		if (rows == 0) throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);	
		
		pdDescriptionObject.storeDescriptions(salesArea.getID(),sysUserID,salesArea.getAllDescriptions());

	}

	/**
	 * Criteria only carry two Boolean flags here, which are read and then removed; the query
	 * itself has no WHERE clause and returns every sales area.
	 */
	public ArrayList getCollection(SelectionCriteria criteria) throws ServerArchipelException	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;

		try	{

			boolean loadOnlyCurrentDesc = false;
			// check if have to load ony the description in current language
			boolean loadEmployeeInfo = true;
			if (criteria != null)	{
				// have only to load current description
				SelectionCriteria.ConditionObject co = criteria.getConditionForField("loadOnlyCurrentDescription");
				// Only a Boolean true turns the flag on; a missing condition or a value of another
				// type keeps the default.
				if (co != null && co.value instanceof Boolean) {
					Boolean b = (Boolean)co.value;
					if (b.booleanValue()) loadOnlyCurrentDesc = true;
				}
				criteria.removeCondition(co);
				
				// check if load employee info
				co = criteria.getConditionForField("doNotLoadEmployeeInfo");
				if (co != null && co.value instanceof Boolean) {
					Boolean b = (Boolean)co.value;
					if (b.booleanValue()) loadEmployeeInfo = false;
					
				}
				criteria.removeCondition(co);

			}

			long languageID = getSession().getCurrentLanguage().getID();

			// With the flag set, a sixth column holding the current-language description is added
			// by a subselect correlated on SALESAREA_ID.
			String sqlStatement = "SELECT SALESAREA_ID, CODE, RESPONSIBLEEMPLOYEE_ID, SYSTEMUSER_ID, TIMESTAMP "
							+	(loadOnlyCurrentDesc ? ", " + getCFsDescriptionSubSelect("SALESAREA.SALESAREA_ID", "SALESAREA", "" + languageID): "")
							+ "FROM SALESAREA ";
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
				// When employee info is disabled the employee carries only its ID.
				if (loadEmployeeInfo)  {
					genericLoad(empl);
				}
				sa.setResponsibleEmployee(empl);
				sa.setSystemUserID(rs.getLong(4));
				sa.setTimestamp(rs.getTimestamp(5));
				
				
				// Current-description mode reads column 6; otherwise the helper loads all
				// descriptions, which costs one extra call per row.
				if (loadOnlyCurrentDesc) sa.addDescription(new DescriptionObject('X',getSession().getCurrentLanguage(), rs.getString(6)));
				else {
					// load also descriptions					
					sa.setAllDescriptions(pdDescriptionObject.loadDescriptions(sa.getID()));
				}

				al.add(sa);
			}

		} 
		catch(SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(rs,stmt);
		}
		return al;
	}

	/**
	 * Binds the id as the single LOAD parameter; columns start at 2 because column 1 is that id.
	 * The employee holds only its ID until loadDetails runs.
	 */
	public void loadInfo(PreparedStatement stmt, SalesArea obj)	throws Exception	{
		ResultSet rs = null;
		try {

			SalesArea salesArea = obj;
			stmt.setLong(1, salesArea.getID());

			rs = stmt.executeQuery();
			// A missing row is reported as NO_DATA_FOUND rather than leaving the object partly
			// filled.
			if (!rs.next()) throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

			salesArea.setCode(rs.getString(2));
			
			Employee empl = new Employee();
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
	 * Completes the responsible employee that loadInfo left with only an ID.
	 */
	public void loadDetails(SalesArea obj) throws ServerArchipelException {
		
		SalesArea sa = (SalesArea)obj;
		genericLoadInfo(sa.getResponsibleEmployee());
	}

	/**
	 * Takes the next id from getTableNextID, sets it on the object and binds it first, then stores
	 * descriptions under the same id.
	 */
	public long create(PreparedStatement stmt, SalesArea obj, long sysUserID) throws Exception	{
		
		SalesArea salesArea = obj;
		long id = 0;	

		id =  getTableNextID(Transaction.getConnection(),"SALESAREA");
			
		stmt.setLong(1, id);
		obj.setID(id);
		
		stmt.setString(2, salesArea.getCode());
		stmt.setLong(3, salesArea.getResponsibleEmployee().getID());

		stmt.setLong(4, sysUserID);				
		stmt.setTimestamp(5, new Timestamp (System.currentTimeMillis()));

		stmt.execute();
		
		pdDescriptionObject.storeDescriptions(id,sysUserID,salesArea.getAllDescriptions());
		
		return id;
	}
	
	
	/**
	 * Returns a sales area with only id and code filled, or null when the customer has no matching
	 * row.
	 */
	public SalesArea getSalesAreaCodeForCustomer(long customerID) throws ServerArchipelException	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		SalesArea sa = null;
		try	{
			String sqlStatement = "select s.salesarea_id, s.code\n"+
								  "from salesarea s, customer c\n"+
								  "where s.salesarea_id = c.salesarea_id\n"+
								  "and c.customer_id = ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, customerID);
			
			rs =stmt.executeQuery();
			int idx = 1;
			// Only the first row is read; the join on one customer id yields at most the
			// customer's single sales area reference.
			if (rs.next()) {
				sa = new SalesArea(rs.getLong(idx++));
				sa.setCode(rs.getString(idx++));
			}	
			
			rs.close();
			stmt.close();
		}
		catch (Exception e)	{
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(rs,stmt);
		}
		return sa;
	}
}
