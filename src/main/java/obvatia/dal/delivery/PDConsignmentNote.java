/*
 * Reads and writes consignment notes in the CONSIGNMENTNOTE table over the current Transaction's
 * connection, and fills ConsignmentNote objects and DTOs from JDBC result sets. The constructor
 * sets the insert, update, load and lock statements. createOrStore binds their placeholders and
 * loadInfo reads their columns by position, so all three must change together. Create and store
 * share one binding routine, and afterwards a duplicate check on the note number may swap in a
 * fresh number from a per-business-unit sequence. The list queries join packing notes, customers,
 * departments and delivery points, narrow by business unit according to the CONSNOTEPERBU setting,
 * and hand exceptions to ExceptionHandlerServer before returning null, -1 or what was collected so
 * far.
 */
package obvatia.dal.delivery;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SendReportsByEmail;
import obvatia.bl.customer.CommunicationMethod;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.delivery.ConsignmentNote;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.product.DTOProductForConsNote;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDConsignmentNote extends PersistenceDelegate<ConsignmentNote> implements IPDConsignmentNote {

	/**
	 * Supplies the integer settings CONSNOTEPERBU and SENDEMAILCONSIGNMENTNOTE. Each lookup is
	 * wrapped so that a failure is logged and the setting is treated as 0.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;	

	public PDConsignmentNote(){
		// Twenty placeholders in the order createOrStore binds them on create: the new id first,
		// then note number through remark.
		CREATE = 
			"insert into CONSIGNMENTNOTE " +
			"(consignmentnote_id, consignmentnotenumber, businessunit_id, customer_link_id, deliverydate, year " +
			"\t, week, daynumber, route_id, stopnumber, department_link_id, deliverypoint_link_id, externalordernumber, systemuser_id, timestamp " +
			"\t, status_id, emailstatus, edistatus, employee_id, remark " +
			") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? " +
			")";
		// Nineteen SET placeholders followed by the id in the WHERE clause. On store,
		// createOrStore binds the id last as the twentieth value.
		STORE =
			"update CONSIGNMENTNOTE set consignmentnotenumber = ?, businessunit_id = ?, customer_link_id = ?, deliverydate = ?, " +
			" \tyear = ?, week = ?, daynumber = ?, route_id = ?, stopnumber = ?, department_link_id = ?, deliverypoint_link_id = ?, " +
			" externalordernumber = ?, systemuser_id = ?, " +
      " timestamp = ?, status_id = ?, emailstatus = ?, edistatus = ?, employee_id = ?, remark = ? " +
			"  where consignmentnote_id = ?";
		// loadInfo reads this column order by position: id is 1, note number 2, year, week and
		// daynumber 6 to 8, route_id 9, and remark 20.
		LOAD =
			"select consignmentnote_id, consignmentnotenumber, businessunit_id, customer_link_id, deliverydate, year " +
			"\t, week, daynumber, route_id, stopnumber, department_link_id, deliverypoint_link_id, externalordernumber, systemuser_id, timestamp " +
			" , status_id, emailstatus, edistatus, employee_id, remark " +
			" from CONSIGNMENTNOTE where consignmentnote_id = ? ";
		REMOVE = "delete from CONSIGNMENTNOTE where consignmentnote_id = ?";
		// FOR UPDATE locks the note row while systemuser_id and timestamp are read, and the lock
		// is held until the surrounding transaction ends.
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

  /**
   * Returns each note matching the criteria, with customer, department, delivery point, status and
   * route filled only as far as the joined columns allow. The status description comes in the
   * session's current language.
   */
  @Override
  public ArrayList<ConsignmentNote> getCollection(SelectionCriteria sc) throws ServerArchipelException {
  	Connection con = Transaction.getConnection();
  	PreparedStatement stmt = null;
  	ResultSet rs = null;
  	ArrayList<ConsignmentNote> al = null;
  	try {
        // Customer and status are joined through WHERE conditions, so a note without a matching
        // customer or status row is dropped. Department, delivery point and route are outer joins
        // and may come back NULL. The alias S is what getDBColumnByProperty maps STATUSCODE to.
        String sqlStatement = "select  CN.CONSIGNMENTNOTE_ID,\n"
                + "       CN.CONSIGNMENTNOTENUMBER,\n"
                + "       CN.BUSINESSUNIT_ID,\n"
                + "       CN.CUSTOMER_LINK_ID,\n"
                + "       C.CUSTOMERNUMBER,\n"
                + "       C.NAME,\n"
                + "       C.CONSIGNMENTNOTELEVEL,\n"
                + "       CN.DEPARTMENT_LINK_ID,\n"
                + "       DEP.DEPARTMENTNUMBER,\n"
                + "       DEP.DESCRIPTION,\n"
                + "       CN.DELIVERYPOINT_LINK_ID,\n"
                + "       DP.CODE,\n"
                + "       DP.DESCRIPTION,\n"
                + "       CN.DELIVERYDATE,\n"
                + "       CN.STATUS_ID,\n"
                + "       S.CODE," + getCFsDescriptionSubSelect("CN.STATUS_ID", "STATUS", String.valueOf(getSession().getCurrentLanguage().getID()))
                + ",       CN.EXTERNALORDERNUMBER,\n"
                + "       CN.ROUTE_ID,\n"
                + "       R.ROUTENUMBER,\n"
                + "       R.DESCRIPTION,\n"
                + "       CN.STOPNUMBER,\n"
                + "       CN.SYSTEMUSER_ID,\n"
                + "       CN.TIMESTAMP \n"
                + "  from CONSIGNMENTNOTE CN\n"
                + "  left outer join DEPARTMENT_LINK DEP\n"
                + "    on CN.DEPARTMENT_LINK_ID = DEP.DEPARTMENT_LINK_ID\n"
                + "  left outer join DELIVERYPOINT_LINK DP\n"
                + "    on CN.DELIVERYPOINT_LINK_ID = DP.DELIVERYPOINT_LINK_ID\n"
                + "  left outer join ROUTE R\n"
                + "    on R.ROUTE_ID = CN.ROUTE_ID, CUSTOMER C, \n"
                + "\tSTATUS S \n"
                + " where CN.CUSTOMER_LINK_ID = C.CUSTOMER_ID\n"
                + "\tand CN.STATUS_ID = S.STATUS_ID";
      // When getSQLWhere returns null, the base query runs unchanged and doBindVariables is never
      // called.
      String sqlWhere = getSQLWhere(sc);
  		if(sqlWhere != null) {
	       	sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
  		}
      stmt = con.prepareStatement(sqlStatement);
  		if(sqlWhere != null)
  			doBindVariables(stmt, sc);
	    rs = stmt.executeQuery();

  		// The fetch size only gives the initial capacity, and the list still grows to hold every
  		// row.
  		al = new ArrayList<ConsignmentNote>(rs.getFetchSize());
	    int index;
	    // Positions run from id at 1 to timestamp at 24. Each nullable link id is read before its
	    // detail columns so that wasNull can decide whether to build the related object.
	    while (rs.next()) {
	    	index = 1;
    		long id = rs.getLong(index++);
  			ConsignmentNote consignmentnote = new ConsignmentNote(id);
  			consignmentnote.setNoteNumber(rs.getLong(index++));
  			consignmentnote.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));
  			Customer customer = new Customer(rs.getLong(index++));
  			customer.setNumber(rs.getLong(index++));
  			customer.setName(rs.getString(index++));
  			customer.setConsignmentNoteLevel(rs.getInt(index++));
  			consignmentnote.setCustomer(customer);

        long idTemp = rs.getLong(index++);
        if(rs.wasNull()){
          consignmentnote.setDepartment(null);
          // A NULL department link skips its number and description (columns 9 and 10) by adding
          // 2, which keeps the delivery point at column 11.
          index = index + 2;
        }
        else{
          Department department = new Department(idTemp);
          department.setNumber(rs.getLong(index++));
          department.setDescription(rs.getString(index++));
          consignmentnote.setDepartment(department);
        }

        idTemp = rs.getLong(index++);
        if(rs.wasNull()){
          consignmentnote.setDeliveryPoint(null);
          // Same skip for the delivery point code and description, so the delivery date stays at
          // column 14.
          index = index + 2;
        }
        else{
          DeliveryPoint deliveryPoint = new DeliveryPoint(idTemp);
          deliveryPoint.setCode(rs.getString(index++));
          deliveryPoint.setDescription(rs.getString(index++));
          consignmentnote.setDeliveryPoint(deliveryPoint);
        }

  			consignmentnote.setDeliveryDate(rs.getDate(index++));
        Status status = new Status(rs.getLong(index++));
        status.setCode(rs.getString(index++));
        // Column 17 is the description sub-select, stored under the session's current language.
        // Status id and code are columns 15 and 16.
        status.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));

        consignmentnote.setStatus(status);
        consignmentnote.setExternalOrder(rs.getString(index++));

        idTemp = rs.getLong(index++);
        if(rs.wasNull()){
          consignmentnote.setRoute(null);
          // A NULL route skips route number and description, so stopnumber is still read from
          // column 22.
          index = index + 2;
        }
        else{
          Route route = new Route(idTemp);
          route.setRouteNumber(rs.getInt(index++));
          route.setDescription(rs.getString(index++));
          consignmentnote.setRoute(route);
        }
        // getInt returns 0 for a NULL stop number.
        consignmentnote.setStopNumber(rs.getInt(index++));

        consignmentnote.setSystemUserID(rs.getLong(index++));
  			consignmentnote.setTimestamp(rs.getTimestamp(index++));
  			al.add(consignmentnote);
  		}
  	}
  	catch (Exception e) {
  		// If the handler returns instead of throwing, the method returns the rows collected so
  		// far, or null when the failure came before the list was created.
  		ExceptionHandlerServer.handle(e);
  	}
  	finally {
      // Only the result set and statement are closed. The connection obtained from Transaction is
      // left open.
      DbUtils.close(rs, stmt);
    }
  	return al;
  }

  /**
   * Fills an existing note from the LOAD row for its id. Related objects get only their ids, and
   * loadDetails fetches the rest. If the row is missing, an SQLException carrying NO_DATA_FOUND is
   * thrown.
   */
  @Override
  public void loadInfo(PreparedStatement stmt, ConsignmentNote po) throws Exception {
  	int index = 1;
  	ResultSet rs = null;
		try {
			ConsignmentNote consignmentnote = po;
			stmt.setLong(index++, consignmentnote.getID());
			rs = stmt.executeQuery();
			if (rs.next()) {
				// Reading starts at column 2 because column 1 is the id just bound as the key.
				index = 2;
        consignmentnote.setNoteNumber(rs.getLong(index++));
        consignmentnote.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));
        consignmentnote.setCustomer(new Customer(rs.getLong(index++)));
        consignmentnote.setDeliveryDate(rs.getDate(index++));
        // Skips year, week and daynumber (columns 6 to 8), so index becomes 9, which is route_id.
        index = index + 3;
        long linkId = rs.getLong(index++);
        if(rs.wasNull()){
          consignmentnote.setRoute(null);
        }
        else{
          consignmentnote.setRoute(new Route(linkId));
        }
        consignmentnote.setStopNumber(rs.getInt(index++));
        linkId = rs.getLong(index++);
        if(rs.wasNull()){
          consignmentnote.setDepartment(null);
        }
        else{
          consignmentnote.setDepartment(new Department(linkId));
        }
        linkId = rs.getLong(index++);
        if(rs.wasNull()){
          consignmentnote.setDeliveryPoint(null);
        }
        else{
          consignmentnote.setDeliveryPoint(new DeliveryPoint(linkId));
        }
        consignmentnote.setExternalOrder(rs.getString(index++));
        consignmentnote.setSystemUserID(rs.getLong(index++));
        consignmentnote.setTimestamp(rs.getTimestamp(index++));
        consignmentnote.setStatus(new Status(rs.getLong(index++)));

        consignmentnote.setEmailStatus(rs.getInt(index++));
        consignmentnote.setEdiStatus(rs.getInt(index++));
        // The employee is set only when present. A NULL employee_id keeps whatever employee the
        // object already held, unlike route, department and delivery point, which are reset to
        // null.
        long emplID = rs.getLong(index++);
        if (!rs.wasNull()){
        	consignmentnote.setEmployee(new Employee(emplID));
        }
        consignmentnote.setRemark(rs.getString(index++));
			}
			else {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		}
		finally {
			if (rs != null) 
				rs.close();
		}
  }

  /**
   * Loads the objects whose ids loadInfo set. Customer and status are always loaded; department,
   * delivery point, employee and route only when not null.
   */
  @Override
  public void loadDetails(ConsignmentNote po) throws ServerArchipelException {
  	ConsignmentNote consignmentnote = po;
  	genericLoad(consignmentnote.getCustomer());
  	if(consignmentnote.getDepartment() != null){
  		genericLoad(consignmentnote.getDepartment());
    }
    if(consignmentnote.getDeliveryPoint() != null){
  		genericLoad(consignmentnote.getDeliveryPoint());
    }
  	if (consignmentnote.getEmployee() != null)
  		genericLoadInfo(consignmentnote.getEmployee());
  	if (consignmentnote.getRoute() != null)
  		genericLoadInfo(consignmentnote.getRoute());
  	genericLoadInfo(consignmentnote.getStatus());
  }

  /**
   * Binds every column for either the insert or the update and executes it. Returns the new id on
   * create and 0 on store.
   */
  public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {
  	long id = 0;
  	int index = 1;
  	ConsignmentNote consignmentnote = (ConsignmentNote)po;
		if(createOperation) {
			// The new id from getTableNextID is written back to po before any other binding, so
			// the caller and later hooks see it.
			id = getTableNextID(Transaction.getConnection(), "CONSIGNMENTNOTE");
			stmt.setLong(index++, id);
			po.setID(id);
		}

    // consignmentnotenumber
    if(createOperation && !getSession().isConversion()){
      // On create, outside conversion mode, the note number comes from the sequence named after
      // the business unit code: code 01 gives SEQ_CONSIGNMENT_01. A business unit must therefore
      // be set before a create. On store or during conversion, the number already on the object is
      // written unchanged.
      long noteNumber = getSequenceNextVal(Transaction.getConnection(),"SEQ_CONSIGNMENT_" + consignmentnote.getBusinessUnit().getCode());
      consignmentnote.setNoteNumber(noteNumber);
    }
    stmt.setLong(index++, consignmentnote.getNoteNumber());

		// businessunit_id
		if(consignmentnote.getBusinessUnit() == null)
			stmt.setNull(index, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index, consignmentnote.getBusinessUnit().getID());
		// Each nullable reference binds SQL NULL typed NUMERIC. The index is advanced once after
		// the if/else so both branches fill the same position.
		index++;
		// customer_link_id
		if(consignmentnote.getCustomer() == null)
			stmt.setNull(index, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index, consignmentnote.getCustomer().getID());
		index++;
		// deliverydate
		stmt.setDate(index++, consignmentnote.getDeliveryDate());
    // year
    stmt.setInt(index++, consignmentnote.getYear());
    // week
    stmt.setInt(index++, consignmentnote.getWeek());
    // dayNumber
    stmt.setInt(index++, consignmentnote.getDayNumber());
		// route_id
    if(consignmentnote.getRoute() == null)
			stmt.setNull(index, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index, consignmentnote.getRoute().getID());
		index++;
    // stop
    stmt.setInt(index++, consignmentnote.getStopNumber());

    // department_link_id
    if(consignmentnote.getDepartment() == null)
      stmt.setNull(index, java.sql.Types.NUMERIC);
    else
      stmt.setLong(index, consignmentnote.getDepartment().getID());
    index++;

    // deliverypoint_link_id,
		if(consignmentnote.getDeliveryPoint() == null)
			stmt.setNull(index, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index, consignmentnote.getDeliveryPoint().getID());
		index++;
		// externalordernumber
		if(consignmentnote.getExternalOrder() == null)
      stmt.setNull(index, java.sql.Types.CHAR);
		else
      stmt.setString(index, consignmentnote.getExternalOrder());
		index++;
		// systemuser_id,
		stmt.setLong(index++, sysUserID);

		// timestamp
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		// status_id
		if(consignmentnote.getStatus() == null)
			stmt.setLong(index++, appServerCache.getStatusID("CN","30", getSession().getLocale()));
		else
			stmt.setLong(index++, consignmentnote.getStatus().getID());
    stmt.setInt(index++, consignmentnote.getEmailStatus());
    stmt.setInt(index++, consignmentnote.getEdiStatus());
    
    if (consignmentnote.getEmployee() != null)
    	stmt.setLong(index++, consignmentnote.getEmployee().getID());
    else
      stmt.setNull(index++, java.sql.Types.NUMERIC);
    stmt.setString(index++, consignmentnote.getRemark());

		// On update, the id fills the twentieth placeholder, the one in the WHERE clause.
		if(!createOperation)
			stmt.setLong(index++, po.getID());
		// execute
		int rows = stmt.executeUpdate();
		// An update that matched no row raises NO_DATA_FOUND so the caller can tell that the note
		// no longer exists.
		if(!createOperation && rows == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		return id;
  }

  @Override
  public long create(PreparedStatement stmt, ConsignmentNote po, long sysUserID) throws Exception {
  	// Insert path. The returned id is also already set on po.
  	return createOrStore(stmt, po, sysUserID, true);
  }

  @Override
  public void store(PreparedStatement stmt, ConsignmentNote po, long sysUserID) throws Exception {
  	// Update path. createOrStore returns 0 here, which is discarded.
  	createOrStore(stmt, po, sysUserID, false);
  }

	/**
	 * Counts the notes that share this note number. The condition has only the number, with no
	 * business unit restriction.
	 */
	@Override
	protected void actionsAfterStorePO(ConsignmentNote consignmentnote) throws ServerArchipelException {
		try {
			long countCN = 0;
	    String sqlString = " SELECT count(cn.consignmentnotenumber) FROM ConsignmentNote cn "
	    		+ "WHERE 1=1 ";
      	SelectionCriteria sc = new SelectionCriteria();
      	sc.addCondition("cn.consignmentnotenumber", 1, consignmentnote.getNoteNumber(), 9);
	    countCN = ABSNumberUtils.toInt(selectOneColumnGeneric(Transaction.getConnection(), sqlString, sc), 0);
			// If more than one note has the number, for example a count of 2, a new number is
			// drawn and logged with a stack trace. It comes from the sequence of the session's
			// current business unit, not the note's own. Only the in-memory object gets it, since
			// no update is issued here. An SQLException from the count or the sequence is
			// swallowed and leaves the number unchanged.
			if(countCN > 1) {
	      	long newNoteNumber = getSequenceNextVal(Transaction.getConnection(),"SEQ_CONSIGNMENT_" + getSession().getCurrentBusinessUnit().getCode());
		      	ExceptionHandlerServer.addToLogOnly("PDConsignmentNote.actionsAfterStorePO, duplicate cn.consignmentnotenumber"
		      			+ consignmentnote.getNoteNumber() + ",\n" + "newNoteNumber=" +  newNoteNumber + ",  stack:"  + ABSStringUtils.getPrintStackTrace(0, -1));
		      consignmentnote.setNoteNumber(newNoteNumber);
			}
		} catch (SQLException e) {}
	}

	@Override
	protected void actionsAfterCreatePO(ConsignmentNote consignmentnote) throws ServerArchipelException {
		// Create runs the same duplicate-number check as store.
		actionsAfterStorePO(consignmentnote);
	}
	
	@Override
	public List<ConsignmentNote> getConsignmentNotesForCustomerAndDate(Date date, long customerID) throws ServerArchipelException {
		// With null bounds, mode 2 adds no business unit filter, modes 0 and 1 restrict to the
		// current business unit, and a null reference adds no reference filter.
		return getConsignmentNotesForCustomerAndDate(date, customerID, null, null, null); //we do not actually have to add the filter on BU to the sql if the minBU & maxBU are null
	}

	/**
	 * Returns one customer's notes that have at least one packing note, where the note or one of
	 * its packing notes has the given delivery date. Results are ordered by note number and mapped
	 * by getConsignmentNotesFromRS.
	 */
	@Override
	public List<ConsignmentNote> getConsignmentNotesForCustomerAndDate(Date date, long customerID, String minBU, String maxBU, String cnReference) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
    int consNotePerBU;
    try {
    	// CONSNOTEPERBU selects the business unit filter below. An unreadable setting counts as 0.
    	consNotePerBU = systemSettingsAndModulesMgr.getIntSettingValue("CONSNOTEPERBU");
    } catch(Exception ex){
    	ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
    	consNotePerBU = 0;
    } 
		
		try {
			String sqlStatement = "SELECT DISTINCT CN.CONSIGNMENTNOTE_ID, CN.CONSIGNMENTNOTENUMBER, C.CUSTOMER_ID, C.CUSTOMERNUMBER, " +
					" C.CONSIGNMENTNOTETOEMAIL, c.communicationmethod_id, (select cm.code from communicationmethod cm where cm.communicationmethod_id = c.communicationmethod_id), " +
					" DEP.DEPARTMENT_ID, DEP.CONSIGNMENTNOTETOEMAIL, DP.DELIVERYPOINT_ID, DP.CONSIGNMENTNOTETOEMAIL" +
          " FROM CONSIGNMENTNOTE CN LEFT OUTER JOIN (DEPARTMENT_LINK DEPL LEFT OUTER JOIN DEPARTMENT DEP ON DEPL.DEPARTMENT_ID = DEP.DEPARTMENT_ID ) " +
          " ON CN.DEPARTMENT_LINK_ID = DEPL.DEPARTMENT_LINK_ID LEFT OUTER JOIN (DELIVERYPOINT_LINK DPL LEFT OUTER JOIN DELIVERYPOINT DP ON DPL.DELIVERYPOINT_ID = DP.DELIVERYPOINT_ID ) " +
          " ON CN.DELIVERYPOINT_LINK_ID = DPL.DELIVERYPOINT_LINK_ID , PACKINGNOTE PN, CUSTOMER C ";
			
			// Mode 2 with a real range joins BUSINESSUNIT and filters by code. A null bound, a
			// minimum of a single space, or a maximum of ZZZZZZZZZZZZ adds no BU filter. This test
			// is repeated three times in the method and must stay identical, or the bound values
			// shift against the placeholders.
			if (consNotePerBU == 2 && minBU != null && maxBU != null && !" ".equals(minBU) && !"ZZZZZZZZZZZZ".equals(maxBU))
        sqlStatement += " , BUSINESSUNIT BU ";
			
			// PACKINGNOTE is an inner join, so notes without a packing note are not returned.
			// DISTINCT collapses the duplicate rows caused by several packing notes.
			sqlStatement += "WHERE C.CUSTOMER_ID = ? and CN.CUSTOMER_LINK_ID = C.CUSTOMER_ID AND (PN.DELIVERYDATE = ? OR CN.DELIVERYDATE = ?) and CN.CONSIGNMENTNOTE_ID = PN.CONSIGNMENTNOTE_ID ";
			
			if (consNotePerBU == 2 && minBU != null && maxBU != null && !" ".equals(minBU) && !"ZZZZZZZZZZZZ".equals(maxBU))
				sqlStatement += " and CN.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID and BU.CODE between ? and ? ";
			else if (consNotePerBU == 0 || consNotePerBU == 1)
	      sqlStatement += " and CN.BUSINESSUNIT_ID = ? ";
			
			if (cnReference != null) {
				// A non-null reference must match exactly. The empty string additionally accepts
				// notes whose external order number is NULL.
				sqlStatement += " and (CN.EXTERNALORDERNUMBER = ? " + ("".equals(cnReference) ? " or CN.EXTERNALORDERNUMBER is NULL)" : ")");
			}
			
			sqlStatement += "ORDER BY CN.CONSIGNMENTNOTENUMBER";
		
			
			stmt = con.prepareStatement(sqlStatement);
			// Binding follows the order of the appended SQL: customer, the date twice, then the BU
			// range or id, then the reference.
			int idx =1;
			stmt.setLong(idx++, customerID);
			stmt.setDate(idx++, date);
			stmt.setDate(idx++, date);
			
			if (consNotePerBU == 2 && minBU != null && maxBU != null && !" ".equals(minBU) && !"ZZZZZZZZZZZZ".equals(maxBU)){
				try{
					stmt.setString(idx++, minBU);
					stmt.setString(idx++, maxBU);
				} catch(Exception e){
  				stmt.setString(idx++, getSession().getCurrentBusinessUnit().getCode());
  				stmt.setString(idx++, getSession().getCurrentBusinessUnit().getCode());
				}
      } else if (consNotePerBU == 0 || consNotePerBU == 1)
				stmt.setLong(idx++, getSession().getCurrentBusinessUnit().getID());
			
			if (cnReference != null) {
				stmt.setString(idx++, cnReference);
			}
			
			rs = stmt.executeQuery();
			return getConsignmentNotesFromRS(rs);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			// Returns null if ExceptionHandlerServer.handle does not throw.
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public List<ConsignmentNote> getConsignmentNotesForRouteAndDate(Date date, long routeID) throws ServerArchipelException {
			// Passes null bounds. Under mode 2 these still enable the BU filter and narrow it to
			// the current business unit code.
			return getConsignmentNotesForRouteAndDate(date, routeID, null, null);
	}

	/**
	 * Returns the notes in status CN 30 whose own route or any packing note's route is routeID,
	 * with the delivery date on either the note or a packing note.
	 */
	@Override
	public List<ConsignmentNote> getConsignmentNotesForRouteAndDate(Date date, long routeID, String minBU, String maxBU) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
    int consNotePerBU;
    try {
    	consNotePerBU = systemSettingsAndModulesMgr.getIntSettingValue("CONSNOTEPERBU");
    } catch(Exception ex){
    	ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
    	consNotePerBU = 0;
    } 
		
		try {
			String sqlStatement = "SELECT DISTINCT CN.CONSIGNMENTNOTE_ID, CN.CONSIGNMENTNOTENUMBER, C.CUSTOMER_ID, C.CUSTOMERNUMBER, " +
					" C.CONSIGNMENTNOTETOEMAIL, c.communicationmethod_id, (select cm.code from communicationmethod cm where cm.communicationmethod_id = c.communicationmethod_id), " +
					" DEP.DEPARTMENT_ID, DEP.CONSIGNMENTNOTETOEMAIL, DP.DELIVERYPOINT_ID, DP.CONSIGNMENTNOTETOEMAIL" +
          " FROM CONSIGNMENTNOTE CN LEFT OUTER JOIN (DEPARTMENT_LINK DEPL LEFT OUTER JOIN DEPARTMENT DEP ON DEPL.DEPARTMENT_ID = DEP.DEPARTMENT_ID ) " +
          " ON CN.DEPARTMENT_LINK_ID = DEPL.DEPARTMENT_LINK_ID LEFT OUTER JOIN (DELIVERYPOINT_LINK DPL LEFT OUTER JOIN DELIVERYPOINT DP ON DPL.DELIVERYPOINT_ID = DP.DELIVERYPOINT_ID ) " +
          " ON CN.DELIVERYPOINT_LINK_ID = DPL.DELIVERYPOINT_LINK_ID , PACKINGNOTE PN, CUSTOMER C ";
			
			// Unlike the customer variant, null bounds do not disable the mode-2 filter. With
			// minBU and maxBU null, BU.CODE is compared between the current code and itself.
			if (consNotePerBU == 2 && !" ".equals(minBU) && !"ZZZZZZZZZZZZ".equals(maxBU))
        sqlStatement += " , BUSINESSUNIT BU ";
			
			// Placeholders in order: the route id twice, the status, and the date twice, before
			// any BU value.
			sqlStatement += "WHERE (CN.ROUTE_ID = ? OR PN.ROUTE_ID = ?) and CN.STATUS_ID = ? and (PN.DELIVERYDATE = ? OR CN.DELIVERYDATE = ?) and CN.CUSTOMER_LINK_ID = C.CUSTOMER_ID AND PN.CONSIGNMENTNOTE_ID = CN.CONSIGNMENTNOTE_ID ";
			
			if (consNotePerBU == 2 && !" ".equals(minBU) && !"ZZZZZZZZZZZZ".equals(maxBU))
				sqlStatement += " and CN.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID and BU.CODE between ? and ? ";
			else if (consNotePerBU == 0 || consNotePerBU == 1)
	      sqlStatement += " and CN.BUSINESSUNIT_ID = ? ";
				
			sqlStatement += "ORDER BY CN.CONSIGNMENTNOTENUMBER";
		
			
			stmt = con.prepareStatement(sqlStatement);
			int idx =1;
			stmt.setLong(idx++, routeID);
			stmt.setLong(idx++, routeID);
			stmt.setLong(idx++, appServerCache.getStatusID("CN","30", getSession().getLocale()));
			stmt.setDate(idx++, date);
			stmt.setDate(idx++, date);
			
			if (consNotePerBU == 2 && !" ".equals(minBU) && !"ZZZZZZZZZZZZ".equals(maxBU)){
				// Both bounds take the current business unit code whenever either one is null.
				if(minBU == null || maxBU == null){
	  				stmt.setString(idx++, getSession().getCurrentBusinessUnit().getCode());
	  				stmt.setString(idx++, getSession().getCurrentBusinessUnit().getCode());
				}else{
					try{
						stmt.setString(idx++, minBU);
						stmt.setString(idx++, maxBU);
					} catch(Exception e){
	  				stmt.setString(idx++, getSession().getCurrentBusinessUnit().getCode());
	  				stmt.setString(idx++, getSession().getCurrentBusinessUnit().getCode());
					}
				}
      } else if (consNotePerBU == 0 || consNotePerBU == 1)
				stmt.setLong(idx++, getSession().getCurrentBusinessUnit().getID());
			
			rs = stmt.executeQuery();
			return getConsignmentNotesFromRS(rs);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Route-range variant. It joins ROUTE and keeps notes whose route number, on the note or on a
	 * packing note, lies between fromRoute and toRoute. BETWEEN is inclusive, so 10 to 12 covers
	 * 10, 11 and 12, and fromRoute above toRoute matches nothing.
	 */
	@Override
	public List<ConsignmentNote> getConsignmentNotesForRouteAndDate(Date date, int fromRoute, int toRoute, String minBU, String maxBU) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
    int consNotePerBU;
    try {
    	consNotePerBU = systemSettingsAndModulesMgr.getIntSettingValue("CONSNOTEPERBU");
    } catch(Exception ex){
    	ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
    	consNotePerBU = 0;
    } 
		
		try {
			String sqlStatement = "SELECT DISTINCT CN.CONSIGNMENTNOTE_ID, CN.CONSIGNMENTNOTENUMBER, C.CUSTOMER_ID, C.CUSTOMERNUMBER, " +
					" C.CONSIGNMENTNOTETOEMAIL, c.communicationmethod_id, (select cm.code from communicationmethod cm where cm.communicationmethod_id = c.communicationmethod_id), " +
					" DEP.DEPARTMENT_ID, DEP.CONSIGNMENTNOTETOEMAIL, DP.DELIVERYPOINT_ID, DP.CONSIGNMENTNOTETOEMAIL" +
          " FROM CONSIGNMENTNOTE CN LEFT OUTER JOIN (DEPARTMENT_LINK DEPL LEFT OUTER JOIN DEPARTMENT DEP ON DEPL.DEPARTMENT_ID = DEP.DEPARTMENT_ID ) " +
          " ON CN.DEPARTMENT_LINK_ID = DEPL.DEPARTMENT_LINK_ID LEFT OUTER JOIN (DELIVERYPOINT_LINK DPL LEFT OUTER JOIN DELIVERYPOINT DP ON DPL.DELIVERYPOINT_ID = DP.DELIVERYPOINT_ID ) " +
          " ON CN.DELIVERYPOINT_LINK_ID = DPL.DELIVERYPOINT_LINK_ID , PACKINGNOTE PN, CUSTOMER C, ROUTE R ";
			
			if (consNotePerBU == 2 && !" ".equals(minBU) && !"ZZZZZZZZZZZZ".equals(maxBU))
        sqlStatement += " , BUSINESSUNIT BU ";
			
			// R is compared against both the note route and the packing note route, so a note can
			// match through either one.
			sqlStatement += "WHERE (CN.ROUTE_ID = R.ROUTE_ID OR PN.ROUTE_ID = R.ROUTE_ID) AND (R.ROUTENUMBER BETWEEN ? AND ?) and CN.STATUS_ID = ? and (PN.DELIVERYDATE = ? OR CN.DELIVERYDATE = ?) and CN.CUSTOMER_LINK_ID = C.CUSTOMER_ID AND PN.CONSIGNMENTNOTE_ID = CN.CONSIGNMENTNOTE_ID ";
			
			if (consNotePerBU == 2 && !" ".equals(minBU) && !"ZZZZZZZZZZZZ".equals(maxBU))
				sqlStatement += " and CN.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID and BU.CODE between ? and ? ";
			else if (consNotePerBU == 0 || consNotePerBU == 1)
	      sqlStatement += " and CN.BUSINESSUNIT_ID = ? ";
				
			sqlStatement += "ORDER BY CN.CONSIGNMENTNOTENUMBER";
		
			
			stmt = con.prepareStatement(sqlStatement);
			int idx =1;
			// The route numbers are bound as given, before the status and the date pair.
			stmt.setInt(idx++, fromRoute);
			stmt.setInt(idx++, toRoute);
			stmt.setLong(idx++, appServerCache.getStatusID("CN","30", getSession().getLocale()));
			stmt.setDate(idx++, date);
			stmt.setDate(idx++, date);
			
			if (consNotePerBU == 2 && !" ".equals(minBU) && !"ZZZZZZZZZZZZ".equals(maxBU)){
				if(minBU == null || maxBU == null){
						stmt.setString(idx++, getSession().getCurrentBusinessUnit().getCode());
						stmt.setString(idx++, getSession().getCurrentBusinessUnit().getCode());
				}else{
					try{
						stmt.setString(idx++, minBU);
						stmt.setString(idx++, maxBU);
					} catch(Exception e){
	  				stmt.setString(idx++, getSession().getCurrentBusinessUnit().getCode());
	  				stmt.setString(idx++, getSession().getCurrentBusinessUnit().getCode());
					}
				}
      } else if (consNotePerBU == 0 || consNotePerBU == 1)
				stmt.setLong(idx++, getSession().getCurrentBusinessUnit().getID());
			
			rs = stmt.executeQuery();
			return getConsignmentNotesFromRS(rs);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
	
  /**
   * Lists one customer's notes in status CN 30 for web display, highest note number first. Each
   * note carries descriptions and packing-note totals in reused fields.
   */
  @Override
  public ArrayList<ConsignmentNote> getConsignmentNotesForWeb(SelectionCriteria sc, long customerID) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      // VIEW_PACKINGNOTE totals per note the colli, the container count and the net weight (gross
      // minus tare) of packing notes with CORRECTCONSIGNMENTNOTE 0 that no packing note with flag
      // 1 corrects. The inner join with V drops notes that have no such packing notes. Department
      // and delivery point descriptions are looked up by matching their ids against the link ids.
      String sqlStatement = "with VIEW_PACKINGNOTE as\r\n" + 
          " (select sum(PN.NUMBEROFCOLLI) NUMBEROFCOLLI,\r\n" + 
          "         count(PNC.PACKINGNOTECONTAINER_ID) COUNT_PNC,\r\n" + 
          "         sum(PNC.GROSSWEIGHT - PNC.TAREWEIGHT) SUM_PNC,\r\n" + 
          "         PN.CONSIGNMENTNOTE_ID\r\n" + 
          "    from PACKINGNOTE PN\r\n" + 
          "    left outer join PACKINGNOTECONTAINER PNC\r\n" + 
          "      on PN.PACKINGNOTE_ID = PNC.PACKINGNOTE_ID\r\n" + 
          "   where PN.CORRECTCONSIGNMENTNOTE = ?\r\n" + 
          "     and not exists (select 1\r\n" + 
          "            from PACKINGNOTE CT\r\n" + 
          "           where CT.CORRECTIONFORNOTE_ID = PN.PACKINGNOTE_ID\r\n" + 
          "             and CT.CORRECTCONSIGNMENTNOTE = ?)\r\n" + 
          "   group by PN.CONSIGNMENTNOTE_ID)\r\n" + 
          "select CN.CONSIGNMENTNOTE_ID,\r\n" + 
          "       CN.CONSIGNMENTNOTENUMBER,\r\n" + 
          "       CN.DELIVERYDATE,\r\n" + 
          "       (select D.DESCRIPTION\r\n" + 
          "          from DEPARTMENT D\r\n" + 
          "         where D.DEPARTMENT_ID = CN.DEPARTMENT_LINK_ID) DEP_DESCRIPTION,\r\n" + 
          "       (select DP.DESCRIPTION\r\n" + 
          "          from DELIVERYPOINT DP\r\n" + 
          "         where DP.DELIVERYPOINT_ID = CN.DELIVERYPOINT_LINK_ID) DP_DESCRIPTION,\r\n" + 
          "       V.COUNT_PNC,\r\n" + 
          "       V.NUMBEROFCOLLI,\r\n" + 
          "       V.SUM_PNC\r\n" + 
          "  from CONSIGNMENTNOTE CN, VIEW_PACKINGNOTE V\r\n" + 
          " where CN.CONSIGNMENTNOTE_ID = V.CONSIGNMENTNOTE_ID\r\n" + 
          "   and CN.CUSTOMER_LINK_ID = ?\r\n" + 
          "    and CN.STATUS_ID = ?\n";

      String sqlWhere = getSQLWhere(sc);
      if (sqlWhere != null) {
        sqlStatement = sqlStatement.concat(" and " + sqlWhere);
      }
      
      sqlStatement = sqlStatement + " order by CN.CONSIGNMENTNOTENUMBER desc"; 
      
      // Placeholders in order: the correction flags 0 and 1 in the CTE, the customer, the status.
      // Criteria variables therefore start at position 5.
      int idx = 1;
      
      stmt = con.prepareStatement(sqlStatement);
      stmt.setInt(idx++, 0);
      stmt.setInt(idx++, 1);
      stmt.setLong(idx++, customerID);
      stmt.setLong(idx++, appServerCache.getStatusID("CN", "30", getSession().getLocale()));

      if (sqlWhere != null) {
        // idx is passed as 5. The post-increment has no later effect.
        doBindVariables(idx++, stmt, sc);
      }
      
      ArrayList<ConsignmentNote> al = new ArrayList<ConsignmentNote>();
      rs = stmt.executeQuery();

      while (rs.next()) {
        idx = 1;
        ConsignmentNote cn = new ConsignmentNote(rs.getLong(idx++));
        cn.setNoteNumber(rs.getLong(idx++));
        cn.setDeliveryDate(rs.getDate(idx++));
                
        // Department and delivery point are built without ids only to carry their descriptions.
        // Both objects are set even when the description is NULL.
        cn.setDepartment(new Department());
        cn.getDepartment().setDescription(rs.getString(idx++));
        cn.setDeliveryPoint(new DeliveryPoint());
        cn.getDeliveryPoint().setDescription(rs.getString(idx++));

        // The stop number carries a quantity here: the container count when it is above 0,
        // otherwise the colli total. For example, 3 containers and 8 colli give 3, while 0
        // containers and 8 colli give 8.
        int noOfPNCs = rs.getInt(idx++);
        int noOfColli = rs.getInt(idx++);
        if (noOfPNCs > 0)
          cn.setStopNumber(noOfPNCs);
        else
          cn.setStopNumber(noOfColli);
        
        // The eighth column, SUM_PNC, is read with getLong into the system user id field, so the
        // weight total arrives as a whole number.
        cn.setSystemUserID(rs.getLong(idx++));
        
        al.add(cn);
      }
      return al;
    } catch (SQLException e) {
      ExceptionHandlerServer.handle(e);
      return null;
    } finally {
      DbUtils.close(rs, stmt);
    }
  }
  
  /**
   * Looks up the note by number within the current business unit. Returns -1 when there is no row
   * or after a handled error, -2 when its status is CN 40, -3 when any packing note line already
   * has an invoice header, and otherwise the note id. The status test runs first, so an invoiced
   * note in status 40 gives -2.
   */
  @Override
  public long getConsignmentStateFroNoteNumber(long noteNumber) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
    	String sqlStatement = "  select cn.consignmentnote_id, "
        + "				 					 cn.status_ID,"
    			+ "         (select count(1)"
    			+ "             from packingnote pn, packingnoteline pnl"
    			+ "            where pn.consignmentnote_id = cn.consignmentnote_id"
    			+ "              and pnl.packingnote_id = pn.packingnote_id"
    			+ "              and pnl.invoiceheader_id is not null"
    			+ "          )"
    			+ "     from consignmentnote cn"
    			+ "    where cn.consignmentnotenumber = ? "
				  + "     and cn.businessunit_id = ? ";
      stmt = con.prepareStatement(sqlStatement);

      stmt.setLong(1, noteNumber);
      stmt.setLong(2, getSession().getCurrentBusinessUnit().getID());

      rs = stmt.executeQuery();
      
      if(!rs.next())
      	return -1;
      if (rs.getLong(2)  == appServerCache.getStatusID("CN","40", getSession().getLocale()))
      	return -2;
      if(rs.getLong(3) > 0)
      	return -3;
      
      return rs.getLong(1);
    } catch (Exception e) {
      ExceptionHandlerServer.handle(e);
      return -1;
    } finally {
      DbUtils.close(rs, stmt);
    }
  }

  /**
   * Detaches every packing note from the note by nulling its consignment note id. The
   * CONSIGNMENTNOTE row and its status are not changed here.
   */
  @Override
  public void cancelConsignmentNote(long consignmentNoteID) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    try {
    	String sqlStatement = "    update packingnote pn " 
    			+ "     set pn.consignmentnote_id = null"
    			+ "    where pn.consignmentnote_id = ? ";
      stmt = con.prepareStatement(sqlStatement);
      stmt.setLong(1, consignmentNoteID);
      stmt.executeUpdate();
    } catch (Exception e) {
      ExceptionHandlerServer.handle(e);
    }
    finally {
      try {
        DbUtils.close(stmt);
      }
      catch (Exception e) {
        ExceptionHandlerServer.handle(e);
      }
    }
  }
  
  /**
   * Returns the cleanroom batch id from one packing note of this note flagged CLEANROOMBATCH 'Y',
   * or -1 when there is none or after a handled error. ROWNUM = 1 keeps a single row, so when
   * several batches exist, which one comes back is not defined by the query.
   */
  @Override
  public long hasCleanrommBatchPN(long consignmentNoteID) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    long cleanroomBatchId = -1;
    try {
    	String sqlStatement = "select CBPN.CLEANROOMBATCH_ID " +
    			" from PACKINGNOTE PN, CLEANROOMBATCHPACKINGNOTE CBPN " +
    			" where CBPN.PACKINGNOTE_ID = PN.PACKINGNOTE_ID " +
    			" and PN.CONSIGNMENTNOTE_ID = ? " +
    			" and PN.CLEANROOMBATCH = 'Y' " +
    			"   and ROWNUM = 1 ";
      stmt = con.prepareStatement(sqlStatement);
      stmt.setLong(1, consignmentNoteID);
      rs = stmt.executeQuery();
      if(rs.next()) {
      	cleanroomBatchId = rs.getLong(1);
      }
    } catch (Exception e) {
      ExceptionHandlerServer.handle(e);
    }
    finally {
      try {
        DbUtils.close(rs, stmt);
      }
      catch (Exception e) {
        ExceptionHandlerServer.handle(e);
      }
    }
    return cleanroomBatchId;
  }
	
	/**
	 * Maps rows of the three SELECT DISTINCT queries, which list the same eleven columns in the
	 * same order. A change to any one of those column lists must be mirrored here.
	 */
	private List<ConsignmentNote> getConsignmentNotesFromRS(ResultSet rs) throws SQLException {
		List<ConsignmentNote> al = new ArrayList<ConsignmentNote>();
 	 	Department dep;
 	 	DeliveryPoint dlp;
		int index;
		while (rs.next()) {
			index = 1;
			ConsignmentNote consignmentnote = new ConsignmentNote(rs.getLong(index++));
		 	consignmentnote.setNoteNumber(rs.getLong(index++));
		 	consignmentnote.setCustomer(new Customer(rs.getLong(index++)));
		 	consignmentnote.getCustomer().setNumber(rs.getLong(index++));
		 	// 'Y' in any case means true; NULL or any other value means false.
		 	consignmentnote.getCustomer().setConsignmentnoteToEmail("Y".equalsIgnoreCase(rs.getString(index++)));
		 	// getLong returns 0 for a NULL communication method id, so a CommunicationMethod with
		 	// id 0 and a null code is still attached.
		 	consignmentnote.getCustomer().setCommunicationMethod(new CommunicationMethod(rs.getLong(index++)));
		 	consignmentnote.getCustomer().getCommunicationMethod().setCode(rs.getString(index++));

		 	// A NULL department id skips its email-flag column, which keeps the delivery point at
		 	// columns 10 and 11. The outer joins make this id NULL both when there is no link and
		 	// when no department matches.
		 	long idDep = rs.getLong(index++);
			if (!rs.wasNull()) {
				dep = new Department(idDep);
				consignmentnote.setDepartment(dep);
				consignmentnote.getDepartment().setConsignmentnoteToEmail("Y".equalsIgnoreCase(rs.getString(index++)));
			}
			else
				index++;
			
			long idDp = rs.getLong(index++);
			if (!rs.wasNull()) {
				dlp = new DeliveryPoint(idDp);
				consignmentnote.setDeliveryPoint(dlp);
				consignmentnote.getDeliveryPoint().setConsignmentnoteToEmail("Y".equalsIgnoreCase(rs.getString(index++)));
			}
			else
				index++;

			al.add(consignmentnote);
		}
		return al;
	}
	
  /**
   * Lock statement used for LOCK_AND_GET_UPD_INFO. It takes the note id as its single parameter.
   */
  private static String getLockAndGetUpdateInfo(){
  	return "select systemuser_id, timestamp from CONSIGNMENTNOTE where consignmentnote_id = ? for update ";
  }

  /**
   * Maps criteria property names to column expressions of the list queries. STATUSCODE uses alias
   * S, which exists only in getCollection's query. Any other name, including a different case such
   * as statusCode, throws IllegalArgumentException.
   */
  @Override
  public String getDBColumnByProperty(String property) {
    if (property.equals("noteNumber")) {
      return "cn.consignmentnotenumber";
    }
    else if (property.equals("deliveryDate")) {
      return "cn.deliverydate";
    }
    else if (property.equals("businessUnit")) {
      return "CN.BUSINESSUNIT_ID";
    }
    else if (property.equals("customer")) {
      return "CN.CUSTOMER_LINK_ID";
    }
    else if (property.equals("STATUSCODE")) {
      return "S.CODE";
    }
    else {
      throw new IllegalArgumentException("Wrong property : " + property);
    }
  }

	/**
	 * Lists notes from V_CONSIGNMENTNOTES2SEND for all business units of the plant, ordered by
	 * t.code and id. The contact person, email address and permission are resolved for each note.
	 */
	@Override
	public ArrayList<SendReportsByEmail.POEmailEntity> getConsignmentNotesToBeSendByEmail(long plantID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<SendReportsByEmail.POEmailEntity> data = null;
		
		int sendEmailCN;
    try{
    	// A value of 1 restricts the list to delivery dates up to today. Any other value,
    	// including the 0 used after a failed read, adds no date limit.
    	sendEmailCN = systemSettingsAndModulesMgr.getIntSettingValue("SENDEMAILCONSIGNMENTNOTE");
    } catch(Exception ex){
    	ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
    	sendEmailCN = 0;
    }

		try {
			// Each nested COALESCE takes the first non-null value from the department, then the
			// delivery point, then the customer. The customer contact comes from
			// consignmentcontactperson_id. Department and delivery point are joined directly on
			// the note's link ids.
			String sqlStatement = "SELECT t.consignmentnote_id, t.notenumber, c.customernumber, c.name, \n" +
					"       COALESCE(cpd.contactpersonnumber, COALESCE(cpdp.contactpersonnumber, cpc.contactpersonnumber)), \n" +
					"       COALESCE(cpd.name, COALESCE(cpdp.name, cpc.name)),\n" +
					"       COALESCE(cpd.email, COALESCE(cpdp.email, cpc.email)),\n" +
					"       COALESCE(d.consignmentnotetoemail, COALESCE(dp.consignmentnotetoemail, c.consignmentnotetoemail)) \n" +
					"FROM V_CONSIGNMENTNOTES2SEND t \n" +
					"     LEFT OUTER JOIN department d \n" +
					"          LEFT OUTER JOIN contactperson cpd ON cpd.contactperson_id = d.contactperson_id \n" +
					"     ON d.department_id = t.department_link_id \n" +
					"     LEFT OUTER JOIN deliverypoint dp \n" +
					"          LEFT OUTER JOIN contactperson cpdp ON cpdp.contactperson_id = dp.contactperson_id \n" +
					"     ON t.deliverypoint_link_id = dp.deliverypoint_id \n" +
					"     LEFT OUTER JOIN customer c \n" +
					"          LEFT OUTER JOIN contactperson cpc ON cpc.contactperson_id = c.consignmentcontactperson_id \n" +
					"     ON t.customer_link_id = c.customer_id \n" +
					"WHERE t.businessunit_id IN (SELECT bu.businessunit_id FROM businessunit bu WHERE bu.plant_id = ?) \n";

			if(sendEmailCN == 1)
	      sqlStatement += " AND t.deliverydate <= ? ";
			
			sqlStatement += " ORDER BY t.code, t.consignmentnote_id ";
			
			stmt = con.prepareStatement(sqlStatement);
			int idx =1;
			stmt.setLong(idx++, plantID);
			if(sendEmailCN == 1)
				stmt.setDate(idx++, new java.sql.Date(System.currentTimeMillis()));
			
			data = new ArrayList<SendReportsByEmail.POEmailEntity>();
			SendReportsByEmail.POEmailEntity pn = null;
			rs = stmt.executeQuery();
			while(rs.next()) {
				idx = 1;
				long id = rs.getLong(idx++);
				long noteNumber = rs.getLong(idx++);
				long custNr = rs.getLong(idx++);
				String custName = rs.getString(idx++);
				// A missing contact person number reads as 0 through getLong.
				long cpNumber = rs.getLong(idx++);
				String cpName = rs.getString(idx++);
				String email = rs.getString(idx++);
				// Email is allowed only for 'Y' in any case. NULL from all three levels gives
				// false.
				boolean allowEmail = "Y".equalsIgnoreCase(rs.getString(idx++));
				
				pn = new 	SendReportsByEmail.POEmailEntity(id, noteNumber,
					custNr, custName, cpNumber, cpName, email, allowEmail, -1);
				data.add(pn);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			// After a handled error, returns the rows collected so far, or null if the failure
			// came before the list was created.
			return data;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return data;
	}

	/**
	 * Sums delivered amount and cog quantity per product, size and finishing method over this
	 * note's packing notes that are not in PN status 40. Rows are ordered by product, size and
	 * finishing codes.
	 */
	@Override
	public List<DTOProductForConsNote> getAllProductsOnConsignmentNote(long consNoteId) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<DTOProductForConsNote> list = new ArrayList<DTOProductForConsNote>();
		try {
			String sqlStatement = "select PNL.PRODUCT_ID,\n" +
					"       P.CODE,\n" + getCFsDescriptionSubSelect("PNL.PRODUCT_ID", "PRODUCT") +
					",        PNL.SIZEDEFINITION_ID,\n" +
					"       SZ.CODE,\n" + getCFsDescriptionSubSelect("PNL.SIZEDEFINITION_ID", "SIZEDEFINITION") +
					",        PNL.FINISHINGMETHOD_ID,\n" +
					"       FM.CODE,\n" + getCFsDescriptionSubSelect("PNL.FINISHINGMETHOD_ID", "FINISHINGMETHOD") +
					",        sum(PNL.DELIVEREDAMOUNT),\n" +
					"       sum(PNL.DELIVEREDCOGQTY)\n" +
					"  from PACKINGNOTELINE PNL,\n" +
					"       PACKINGNOTE     PN,\n" +
					"       PRODUCT         P,\n" +
					"       SIZEDEFINITION  SZ,\n" +
					"       FINISHINGMETHOD FM\n" +
					" where PNL.PACKINGNOTE_ID = PN.PACKINGNOTE_ID\n" +
					"   and PNL.PRODUCT_ID = P.PRODUCT_ID\n" +
					"   and PNL.SIZEDEFINITION_ID = SZ.SIZEDEFINITION_ID\n" +
					"   and PNL.FINISHINGMETHOD_ID = FM.FINISHINGMETHOD_ID\n" +
					"   and PN.CONSIGNMENTNOTE_ID = ?\n" +
					"   and PN.STATUS_ID <> ?\n" +
					" group by PNL.PRODUCT_ID,\n" +
					"          P.CODE,\n" +
					"          PNL.SIZEDEFINITION_ID,\n" +
					"          SZ.CODE,\n" +
					"          PNL.FINISHINGMETHOD_ID,\n" +
					"          FM.CODE\n" +
					" order by P.CODE, SZ.CODE, FM.CODE\n";

	    stmt = con.prepareStatement(sqlStatement);
	    int idx = 1;
    	// The three language ids are bound ahead of the note id, matching the order in which the
    	// three description sub-selects appear in the SQL before the WHERE clause.
    	stmt.setLong(idx++, getSession().getCurrentLanguage().getID());
    	stmt.setLong(idx++, getSession().getCurrentLanguage().getID());
    	stmt.setLong(idx++, getSession().getCurrentLanguage().getID());
			stmt.setLong(idx++, consNoteId);
			// Packing notes in PN status 40 are excluded from the sums through the last
			// placeholder.
			long statusCancelled = appServerCache.getStatusID("PN", "40", getSession().getLocale());
			stmt.setLong(idx, statusCancelled);
			rs = stmt.executeQuery();
	    while(rs.next()) {
	    	idx = 1;
	    	DTOProductForConsNote product = new DTOProductForConsNote(rs.getLong(idx++));
	    	product.setCode(rs.getString(idx++));
	    	product.setDescription(rs.getString(idx++));
	    	SizeDefinition sizeDefinition = new SizeDefinition(rs.getLong(idx++));
	    	sizeDefinition.setCode(rs.getString(idx++));
	    	sizeDefinition.setDescription(rs.getString(idx++));
	    	product.setSizeDefinition(sizeDefinition);
	    	FinishingMethod finishingMethod = new FinishingMethod(rs.getLong(idx++));
	    	finishingMethod.setCode(rs.getString(idx++));
	    	finishingMethod.setDescription(rs.getString(idx++));
	    	product.setFinishingMethod(finishingMethod);
	    	// getInt truncates the summed quantities to whole numbers.
	    	product.setDeliveredQty(rs.getInt(idx++));
	    	product.setDeliveredCogQty(rs.getInt(idx));
	    	list.add(product);
	    }
		}
    catch (SQLException e) {
      ExceptionHandlerServer.handle(e);
    }
 	  finally {
 	    DbUtils.close(rs, stmt);
 	  }
		// The list is created before the query, so after a handled SQLException it is returned
		// empty or partly filled, never null.
		return list;
	}

	/**
	 * Returns the plant's notes in CN status 30 whose PDFARCHIVED flag is N, with the business
	 * unit code, customer number, department number, delivery point code, reference and delivery
	 * date needed for the archive export.
	 */
	@Override
	public List<ConsignmentNote> getNotesForExportToSaperionPDFArchiving(long plantID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<ConsignmentNote> consignmentNotes = new ArrayList<ConsignmentNote>();
		String sqlStatement = "select CN.CONSIGNMENTNOTE_ID,\r\n" + 
				"       CN.CONSIGNMENTNOTENUMBER,\r\n" + 
				"       BU.CODE,\r\n" + 
				"       CUST.CUSTOMER_ID,\r\n" + 
				"       CUST.CUSTOMERNUMBER,\r\n" + 
				"       DEP.DEPARTMENT_ID,\r\n" + 
				"       DEP.DEPARTMENTNUMBER,\r\n" + 
				"       DLP.DELIVERYPOINT_ID,\r\n" + 
				"       DLP.CODE,\r\n" + 
				"       CN.EXTERNALORDERNUMBER,\r\n" + 
				"       CN.DELIVERYDATE\r\n" + 
				"  from CONSIGNMENTNOTE CN\r\n" + 
				"  join BUSINESSUNIT BU\r\n" + 
				"    on CN.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID\r\n" + 
				"  join CUSTOMER CUST\r\n" + 
				"    on CUST.CUSTOMER_ID = CN.CUSTOMER_LINK_ID\r\n" + 
				"  left join DEPARTMENT DEP\r\n" + 
				"    on DEP.DEPARTMENT_ID = CN.DEPARTMENT_LINK_ID\r\n" + 
				"  left join DELIVERYPOINT DLP\r\n" + 
				"    on DLP.DELIVERYPOINT_ID = CN.DELIVERYPOINT_LINK_ID\r\n" + 
				" where BU.PLANT_ID = ?\r\n" + 
				"   and CN.STATUS_ID = (select STATUS_ID\r\n" + 
			    "                         from STATUS S\r\n" + 
				"                        where S.STATUSTYPE = ?\r\n" + 
			    "                          and S.CODE = ? )\r\n" +
			    "		and CN.PDFARCHIVED = ?\r\n";
		try {
			// Unlike the other queries, the status here is resolved inside the SQL by STATUSTYPE
			// and CODE rather than through the server cache.
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, plantID);
			stmt.setString(index++, "CN");
			stmt.setString(index++, "30");
			stmt.setString(index++, "N");
			rs = stmt.executeQuery();
			ConsignmentNote consNote = null;
			while(rs.next()) {
				index = 1;
				consNote = new ConsignmentNote(rs.getLong(index++));
				consNote.setNoteNumber(rs.getLong(index++));
				
				// The business unit is built without an id, and only its code is filled.
				BusinessUnit businessUnit = new BusinessUnit();
				businessUnit.setCode(rs.getString(index++));
				consNote.setBusinessUnit(businessUnit);
				
				Customer customer = new Customer(rs.getLong(index++));
				customer.setNumber(rs.getLong(index++));				
				consNote.setCustomer(customer);
				
				// A NULL department id skips the department number column, which keeps the
				// delivery point id at column 8.
				long depID = rs.getLong(index++);
				if (!rs.wasNull()) {
					Department department = new Department(depID);
					department.setNumber(rs.getLong(index++));
					consNote.setDepartment(department);
				}
				else
					index++;
				
				// A NULL delivery point id skips its code, so the reference and delivery date stay
				// at columns 10 and 11.
				long delPointID = rs.getLong(index++);
				if (!rs.wasNull()) {
					DeliveryPoint delPoint  = new DeliveryPoint(delPointID);
					delPoint.setCode(rs.getString(index++));
					consNote.setDeliveryPoint(delPoint);
				}
				else
					index++;
				
				consNote.setExternalOrder(rs.getString(index++));
				consNote.setDeliveryDate(rs.getDate(index++));
				
				consignmentNotes.add(consNote);
			}
		} 
		catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			// After a handled exception, returns the notes collected so far.
			return consignmentNotes;
		} 
		finally {
			DbUtils.close(rs, stmt);
		}
		return consignmentNotes;
	}

}
