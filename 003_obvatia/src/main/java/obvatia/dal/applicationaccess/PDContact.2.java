package obvatia.dal.applicationaccess;
import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.applicationaccess.ContactCause;
import obvatia.bl.applicationaccess.ContactResolution;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.DistrictPlant;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDContact extends PersistenceDelegate<Contact> implements IPDContact {
	
	@Override
	public ArrayList<Contact> getCollection(SelectionCriteria sc)
		throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		PreparedStatement stmtForRoute = null;
		ResultSet rs = null;
		ResultSet rsForRoute = null;
		ArrayList<Contact> contacts = null;
		try {
			String sqlStatement =
				"SELECT "+
				"CONTACT.CONTACT_ID,"+
				"CONTACT.CUSTOMER_LINK_ID,"+
				"CONTACT.DEPARTMENT_LINK_ID, "+
				"CONTACT.BUSINESSUNIT_ID,"+
				"CONTACT.CONTACTCATEGORY_ID,"+
				"CONTACT.CREATEDBYUSER_ID,"+
				"CONTACT.FOLLOWUPBYUSER_ID,"+
				"CONTACT.NEWDATE,"+
				"CONTACT.CALLNUMBER,"+
				"CONTACT.FOLLOWUPDATE,"+
				"CONTACT.INPROGRESSDATE,"+
				"CONTACT.CLOSEDATE,"+
				"CONTACT.STATUS,"+
				"CONTACT.CONTACTPERSONNAME,"+
				"CONTACT.CONTACTPERSON_ID,"+
				"CONTACT.FOLLOWUPBYUSERNAME,"+
				"CONTACT.CREATEDBYUSERNAME,"+
				"CONTACT.CONTACTNOTES,"+
				"CONTACT.FOLLOWUPNOTES,"+
				"CONTACT.ATTACHMENT,"+
				"CONTACT.SYSTEMUSER_ID,"+
				"CONTACT.TIMESTAMP, "+
				"CUSTOMER_LINK.CUSTOMERNUMBER,"+
				"CUSTOMER_LINK.NAME,"+
				"DEPARTMENT_LINK.DEPARTMENTNUMBER,"+
				"DEPARTMENT_LINK.DESCRIPTION,"+
				"CONTACTCATEGORY.CODE, " +
				getCFsDescriptionSubSelect("CONTACTCATEGORY.CONTACTCATEGORY_ID","CONTACTCATEGORY") + " DESCR," +
				"BUSINESSUNIT.CODE, " +
				"CONTACT.SHOWONROUTELIST, " +
				"CP.CONTACTPERSONNUMBER , " +
				"CONTACT.PRIORITY, " +
				"CONTACT.STOP_ID, " +
				"PLANT.PLANT_ID, " +
				"CP.ACTIVE, " +
				"CONTACT.CONTACTCAUSE_ID, " +
				"CONTACT.CONTACTRESOLUTION_ID, " +
				"CONTACT.ORIGINALCONTACT_ID, " +
				"CONTACT.FOLLOWUPBYROUTE " +
				" FROM CONTACT left outer join DEPARTMENT_LINK on CONTACT.DEPARTMENT_LINK_ID = DEPARTMENT_LINK.DEPARTMENT_LINK_ID " 
				+ " left outer join CONTACTPERSON CP on CONTACT.CONTACTPERSON_ID = CP.CONTACTPERSON_ID"
				+ ", CUSTOMER_LINK,"+
				"CONTACTCATEGORY,BUSINESSUNIT, PLANT "+
				" WHERE CONTACT.CUSTOMER_LINK_ID=CUSTOMER_LINK.CUSTOMER_LINK_ID "+
				"AND CONTACT.BUSINESSUNIT_ID = BUSINESSUNIT.BUSINESSUNIT_ID " +
				"AND CONTACT.CONTACTCATEGORY_ID = CONTACTCATEGORY.CONTACTCATEGORY_ID " +
				"AND BUSINESSUNIT.PLANT_ID = PLANT.PLANT_ID ";
			long userID = -1; 
			if (sc != null) {
				// USERID_OR_CONDITION and SHOW_EXTRACOL are flags rather than columns, so they
				// must be removed from sc before getSQLWhere runs, or they would be turned into
				// SQL conditions.
				SelectionCriteria.ConditionObject co = sc.getConditionForField("USERID_OR_CONDITION"); 
				if (co != null){
					userID = (Long) co.value;
					sc.removeCondition(co);
				}
				
			}
			boolean showExtraCol = false; 
			if (sc != null) {
				SelectionCriteria.ConditionObject co = sc.getConditionForField("SHOW_EXTRACOL"); 
				if (co != null){
					showExtraCol = (Boolean) co.value;
					sc.removeCondition(co);
				}
				
			}
			
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND "+sqlWhere);
				// The user filter is added only when some other condition exists, so a criteria
				// set holding only USERID_OR_CONDITION returns contacts for every user.
				if (userID != -1) {
					// userID is a long, so it is joined into the SQL as digits rather than bound.
					// A contact matches if the user followed it up, created it, closed it or moved
					// it to in progress.
					sqlStatement +=  " AND ( CONTACT.FOLLOWUPBYUSER_ID = " + userID + " OR CONTACT.CREATEDBYUSER_ID = " + userID +  " OR CONTACT.CLOSEDBYUSER_ID = " + userID + " OR CONTACT.INPROGRESSBYUSER_ID = " + userID + " ) ";
					
				}
			}
			stmt = con.prepareStatement(sqlStatement);
			// Placeholder 1 is the language ID used by the category description sub-select, which
			// comes before the WHERE clause, so the placeholders from getSQLWhere are bound
			// starting at 2.
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			if (sqlWhere != null) {
				doBindVariables(2, stmt,sc);
			}
			rs = stmt.executeQuery();
			contacts = new ArrayList<Contact>();
			if (showExtraCol)
			{
				String sql = "";
				sql = "select r.route_id, r.routenumber, r.description, DAY_DESC.Description, d.district_id, d.code, d.description, "
					+"\n      e.employee_id, e.employeenumber, e.name , rm.employee_id, rm.employeenumber, rm.name"
					+"\n  from stop s,"
					+"\n       route r left outer join employee e on r.driver_id = e.employee_id "
					+"\n       left outer join employee rm on rm.employee_id = r.routemanager_id,"
					+"\n       routecontrol rc, district d, DAY_DESC, DAY"
					+"\n   where s.routecontrol_id = rc.routecontrol_id and rc.route_id = r.route_id"
					+"\n      and s.stop_id = ? "
					+"\n        and r.district_id = d.district_id and r.drivingday_id = DAY.DAY_ID AND DAY.DAY_ID = DAY_DESC.DAY_ID"
					+"\n        and DAY_DESC.language_id = ? ";
				// The route query is prepared once and run again for each contact, with new bind
				// values each time.
				stmtForRoute  = con.prepareStatement(sql);
 
			}			
			while (rs.next()) {
				long id = rs.getLong(1);
				Contact contact = new Contact(id);
				contact.setCustomerLink (
					new CustomerLink(rs.getLong(2)));
				// getLong returns 0 for NULL, so wasNull decides whether the linked object is
				// created.
				long departmentLinkID = rs.getLong(3);
				if (rs.wasNull())
					contact.setDepartmentLink (null);
				else
					contact.setDepartmentLink (new DepartmentLink(departmentLinkID));
				long businessUnitID = rs.getLong(4);
				if (rs.wasNull())
					contact.setBusinessUnit (null);
				else
					contact.setBusinessUnit (new BusinessUnit(businessUnitID));
				long contactCategoryID = rs.getLong(5);
				if (rs.wasNull())
					contact.setContactCategory(null);
				else
					contact.setContactCategory(new ContactCategory(contactCategoryID));
				long createdByUserID = rs.getLong(6);
				if (rs.wasNull())
					contact.setCreatedByUser (null);
				else
					contact.setCreatedByUser(new SysUserProfile(createdByUserID));
				long followUpByUserID = rs.getLong(7);
				if (rs.wasNull())
					contact.setFollowUpByUser (null);
				else
					contact.setFollowUpByUser(new SysUserProfile(followUpByUserID));
				contact.setNewDate (rs.getTimestamp(8));
				contact.setCallNumber (rs.getLong(9));
				contact.setFollowUpDate (rs.getTimestamp(10));
				contact.setInProgressDate (rs.getTimestamp(11));
				contact.setCloseDate (rs.getTimestamp(12));
				contact.setStatus (rs.getInt(13));
				contact.setContactPersonName (rs.getString(14));
				long contactPersonID = rs.getLong(15);
				if (rs.wasNull())
					contact.setContactPerson(null);
				else
					contact.setContactPerson(new ContactPerson(contactPersonID));
				// The contact person's name is copied from the name stored on the contact itself,
				// not read from CONTACTPERSON.
				if (contact.getContactPerson() != null)
					contact.getContactPerson().setName(contact.getContactPersonName());
				contact.setFollowUpByUserName (rs.getString(16));
				contact.setCreatedByUserName (rs.getString(17));
				contact.setContactNotes (rs.getString(18));
				contact.setFollowUpNotes (rs.getString(19));
				contact.setAttachment (rs.getString(20));
				contact.setSystemUserID (rs.getLong(21));
				contact.setTimestamp (rs.getTimestamp(22));
				contact.getCustomerLink().setCustomerNumber(rs.getLong(23));
				contact.getCustomerLink().setName(rs.getString(24));
				if (contact.getDepartmentLink() != null) {
					contact.getDepartmentLink().setDepartmentNumber(rs.getLong(25));
					contact.getDepartmentLink().setDescription(rs.getString(26));
				}
				// CONTACTCATEGORY and BUSINESSUNIT are inner-joined, so both objects exist here
				// and need no null check.
				contact.getContactCategory().setCode(rs.getString(27));
				ArrayList<DescriptionObject> allDescriptions = new ArrayList<DescriptionObject> ();
				// Only the description in the current session language is loaded, so the category
				// holds just that one entry.
				allDescriptions.add (new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(28)));
				contact.getContactCategory().setAllDescriptions(allDescriptions);
				contact.getBusinessUnit().setCode(rs.getString(29));
				// Flag columns hold "Y" for true; any other value, NULL included, counts as false.
				contact.setShowOnRouteAssistant("Y".equals(rs.getString(30)));
				// The CONTACTPERSON columns are read only when a contact person is linked;
				// otherwise the left join gives NULLs.
				if (contact.getContactPerson() != null) {
					contact.getContactPerson().setContactPersonNumber(rs.getInt(31));
					}

				contact.setPriority(rs.getInt(32));
				// A Stop is always created, even when STOP_ID is NULL; getLong then gives 0. So
				// getStop() is never null, and with showExtraCol set the route lookup runs for
				// every row.
				contact.setStop(new Stop(rs.getLong(33)));
				// The plant ID comes from the inner-joined PLANT through BUSINESSUNIT.PLANT_ID.
				contact.getBusinessUnit().setPlant(new Plant(rs.getLong(34)));
				if (contact.getContactPerson() != null) {
					String active = rs.getString(35);
					// A NULL ACTIVE value leaves the contact person's active flag at its default
					// instead of setting it to false.
					if (!rs.wasNull())
					{
						contact.getContactPerson().setActive("Y".equals(active));
					}
				}				
				long contactCauseID = rs.getLong(36);
				if (rs.wasNull())
					contact.setContactCause(null);
				else
					contact.setContactCause (new ContactCause(contactCauseID));				
				long contactResolutionID = rs.getLong(37);
				if (rs.wasNull())
					contact.setContactResolution(null);
				else
					contact.setContactResolution (new ContactResolution (contactResolutionID));				
				long originalContactID = rs.getLong(38);
				if (!rs.wasNull())
					contact.setOriginalContact(new Contact(originalContactID));
				
				if (showExtraCol && contact.getStop() != null) 
				{
					stmtForRoute.setLong(1,contact.getStop().getID());	
					stmtForRoute.setLong(2, getSession().getCurrentLanguage().getID());
					rsForRoute = stmtForRoute.executeQuery();
					// If a stop matches more than one route row, each row replaces the
					// RouteControl, so the last row read wins.
					while ( rsForRoute.next())
					{
						
						contact.getStop().setRouteControl(new RouteControl());
						contact.getStop().getRouteControl().setRoute(new Route(rsForRoute.getLong(1)));
						contact.getStop().getRouteControl().getRoute().setRouteNumber(rsForRoute.getInt(2));
						contact.getStop().getRouteControl().getRoute().setDescription(rsForRoute.getString(3));
						contact.getStop().getRouteControl().getRoute().setDrivingDay(new Day());
						contact.getStop().getRouteControl().getRoute().getDrivingDay().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rsForRoute.getString(4)));
						contact.getStop().getRouteControl().getRoute().setDistrictPlant(new DistrictPlant(rsForRoute.getLong(5)));
						contact.getStop().getRouteControl().getRoute().getDistrictPlant().setCode(rsForRoute.getString(6));
						contact.getStop().getRouteControl().getRoute().getDistrictPlant().setDescription(rsForRoute.getString(7));
						
						// The driver is left-joined, so a route without a driver still gets an
						// Employee with ID 0 and a null name.
						contact.getStop().getRouteControl().getRoute().setDriver (new Employee (rsForRoute.getLong(8)));
						contact.getStop().getRouteControl().getRoute().getDriver().setEmployeeNumber (rsForRoute.getLong(9));
						contact.getStop().getRouteControl().getRoute().getDriver().setName (rsForRoute.getString(10));
						// The route manager is set only when the left join found one; otherwise
						// the route keeps no manager.
						long routemanager_id = rsForRoute.getLong(11);
						if (!rsForRoute.wasNull()) 
						{
							contact.getStop().getRouteControl().getRoute().setRouteManager(new Employee(routemanager_id));
							contact.getStop().getRouteControl().getRoute().getRouteManager().setEmployeeNumber (rsForRoute.getLong(12));
							contact.getStop().getRouteControl().getRoute().getRouteManager().setName (rsForRoute.getString(13));
					
						}
					}
					
				}
				contact.setFollowUpByRoute("Y".equals(rs.getString(39)));
				contacts.add (contact);
				}
			}
		catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			}
		finally {
			try {
				// Both statements and result sets are closed here, whether or not the query
				// succeeded.
				DbUtils.close(rs, stmt);
				if (rsForRoute != null)
					rsForRoute.close();
				if (stmtForRoute != null)
					stmtForRoute.close();
				}
			catch (Exception e) {
				ExceptionHandlerServer.handle(e);
				}
			}
	
		// If an exception is handled before the list is created, this returns null rather than an
		// empty list.
		return contacts;
	}
}
