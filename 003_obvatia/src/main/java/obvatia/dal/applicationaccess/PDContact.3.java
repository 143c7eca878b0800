package obvatia.dal.applicationaccess;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.applicationaccess.ContactCause;
import obvatia.bl.applicationaccess.ContactFollowUpNote;
import obvatia.bl.applicationaccess.ContactResolution;
import obvatia.bl.applicationaccess.ContactTeleservices;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.contact.ContactAttachment;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.DistrictPlant;
import obvatia.bl.plant.Employee;
import obvatia.bl.product.Activity;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.ABSSystemUtils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;

import org.springframework.stereotype.Repository;

@Repository
public final class PDContact extends PersistenceDelegate<Contact> implements IPDContact
{

	private IPDContactTeleservices pdContactTeleservices;
	
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	
	@Override
	public void loadInfo(PreparedStatement stmt, Contact po) throws Exception
	{
		Contact contact = po;
		int idx = 1;
		// The teleservices flag is set before the query runs and needs a separate lookup only when
		// the module is present. It is used later by createOrStore, where a status of 6 is stored
		// as 3.
		contact.setTeleservicesContact(systemSettingsAndModulesMgr.hasModule(ABSModules.TELESERVICES) && pdContactTeleservices.existsContactTeleservices(contact.getID()));
		// Parameter order is fixed by the select statement. The current time goes first and the
		// contact ID second.
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(idx++, contact.getID());
		ResultSet rs = null;
		try
		{
			// The contact is loaded from the first row only. If there is no row, NO_DATA_FOUND is
			// raised.
			rs = stmt.executeQuery();
			if (rs.next())
			{
				// Column 1 of the result set is not read here; reading starts at column 2, so a
				// change to the query's select list has to keep the one leading column.
				idx = 2;
				contact.setCustomerLink(new CustomerLink(rs.getLong(idx++)));
				long departmentLinkID = rs.getLong(idx++);
				if (!rs.wasNull())
				{
					contact.setDepartmentLink(new DepartmentLink(departmentLinkID));
					contact.getDepartmentLink().setDepartmentNumber(rs.getLong(idx++));
					contact.getDepartmentLink().setDescription(rs.getString(idx++));
				} else
				{
					// The department number and description are skipped when the department link
					// is null, because the two columns keep their places in the select list either
					// way.
					idx++; // departmentNumber
					idx++; // description
				}
				long businessUnitID = rs.getLong(idx++);
				if (rs.wasNull())
				{
					contact.setBusinessUnit(null);
					// The business unit code column is skipped when there is no business unit, so
					// the indexes that follow stay aligned.
					idx++;
				} else
				{
					contact.setBusinessUnit(new BusinessUnit(businessUnitID));
					contact.getBusinessUnit().setCode(rs.getString(idx++));
				}
				long contactCategoryID = rs.getLong(idx++);
				if (rs.wasNull())
					contact.setContactCategory(null);
				else
					contact.setContactCategory(new ContactCategory(contactCategoryID));
				long createdSystemUserID = rs.getLong(idx++);
				if (!rs.wasNull())
				{
					contact.setCreatedByUser(new SysUserProfile(createdSystemUserID));
					// The name set here comes from the field before it is read from the result set
					// below, so the user profile gets the name already held on the object and not
					// this row's name.
					contact.getCreatedByUser().setName(contact.getCreatedByUserName());
				}
				contact.setCreatedByUserName(rs.getString(idx++));
				contact.setNewDate(rs.getTimestamp(idx++));
				long inProgressSystemUserID = rs.getLong(idx++);
				if (!rs.wasNull())
				{
					contact.setInProgressByUser(new SysUserProfile(inProgressSystemUserID));
					contact.setInProgressByUserName(rs.getString(idx++));
					contact.getInProgressByUser().setName(contact.getInProgressByUserName());
					contact.setInProgressDate(rs.getTimestamp(idx++));
				} else
				{
					idx++; // name
					idx++; // date
				}
				long completeSystemUserID = rs.getLong(idx++);
				if (!rs.wasNull())
				{
					contact.setCompletedByUser(new SysUserProfile(completeSystemUserID));
					contact.setCompletedByUserName(rs.getString(idx++));
					contact.getCompletedByUser().setName(contact.getCompletedByUserName());
					contact.setCompletedDate(rs.getTimestamp(idx++));
				} else
				{
					idx++; // name
					idx++; // date
				}
				long reviewSystemUserID = rs.getLong(idx++);
				if (!rs.wasNull())
				{
					contact.setReviewedByUser(new SysUserProfile(reviewSystemUserID));
					contact.setReviewedByUserName(rs.getString(idx++));
					contact.getReviewedByUser().setName(contact.getReviewedByUserName());
					contact.setReviewedDate(rs.getTimestamp(idx++));
				} else
				{
					idx++; // name
					idx++; // date
				}
				long closeSystemUserID = rs.getLong(idx++);
				if (!rs.wasNull())
				{
					contact.setClosedByUser(new SysUserProfile(closeSystemUserID));
					// As with the created-by user, the closed-by name is read only after this
					// call, so the profile takes the name the contact held before this load.
					contact.getClosedByUser().setName(contact.getClosedByUserName());
				}
				String closedByUserName = rs.getString(idx++);
				// A null closed-by name leaves the name already on the contact unchanged rather
				// than clearing it.
				if (!rs.wasNull()) contact.setClosedByUserName(closedByUserName);
				contact.setCloseDate(rs.getTimestamp(idx++));
				long followUpSystemUserID = rs.getLong(idx++);
				if (!rs.wasNull())
				{
					contact.setFollowUpByUser(new SysUserProfile(followUpSystemUserID));
					contact.setFollowUpByUserName(rs.getString(idx++));
					contact.getFollowUpByUser().setName(contact.getFollowUpByUserName());
				} else
				{
					idx++; // name
				}
				// The follow-up date is read whether or not a follow-up user exists, unlike the
				// in-progress, completed and reviewed dates, which are skipped along with their
				// user.
				contact.setFollowUpDate(rs.getTimestamp(idx++));
				contact.setCallNumber(rs.getLong(idx++));
				contact.setStatus(rs.getInt(idx++));
				long contactPersonID = rs.getLong(idx++);
				if (!rs.wasNull())
				{
					contact.setContactPerson(new ContactPerson(contactPersonID));
					contact.setContactPersonName(rs.getString(idx++));
					contact.getContactPerson().setName(contact.getContactPersonName());
					contact.getContactPerson().setContactPersonNumber(rs.getInt(idx++));
					contact.getContactPerson().setEMail(rs.getString(idx++));
					contact.getContactPerson().setActive("Y".equals(rs.getString(idx++)));
				} else
				{
					// A contact with no contact person ID still keeps the name from the contact
					// person column. With the teleservices module, an empty ContactPerson is also
					// attached so that later code finds a non-null object.
					if(systemSettingsAndModulesMgr.hasModule(ABSModules.TELESERVICES))
					{
						contact.setContactPerson(new ContactPerson());
						contact.setContactPersonName(rs.getString(idx++));
					}
					else
						contact.setContactPersonName(rs.getString(idx++));
					// Number, e-mail and active are always skipped in this branch, whichever way
					// the name was kept, so the next column read is the contact notes.
					idx++; // contactPersonNumber
					idx++; // email
					idx++; // active
				}
				contact.setContactNotes(rs.getString(idx++));
				contact.setFollowUpNotes(rs.getString(idx++));
				contact.setAttachment(rs.getString(idx++));
				contact.setSystemUserID(rs.getLong(idx++));
				contact.setTimestamp(rs.getTimestamp(idx++));
				contact.setShowOnRouteAssistant("Y".equals(rs.getString(idx++)));
				contact.setBlockDepartureOnStop(rs.getInt(idx++));
				contact.setCheckBeforeRouteStart(rs.getInt(idx++));
				contact.setPriority(rs.getInt(idx++));
				long stopID = rs.getLong(idx++);
				if (rs.wasNull())
					contact.setStop(null);
				else
					contact.setStop(new Stop(stopID));
				long contactCauseID = rs.getLong(idx++);
				if (rs.wasNull())
					contact.setContactCause(null);
				else
					contact.setContactCause(new ContactCause(contactCauseID));
				long contactResolutionID = rs.getLong(idx++);
				if (rs.wasNull())
					contact.setContactResolution(null);
				else
					contact.setContactResolution(new ContactResolution(contactResolutionID));
				long originalContactID = rs.getLong(idx++);
				if (!rs.wasNull()) contact.setOriginalContact(new Contact(originalContactID));
				contact.setFollowUpByRoute("Y".equals(rs.getString(idx++)));
				contact.setRouteStopCode(rs.getString(idx++));
				contact.setTitle(rs.getString(idx++));
				contact.setContactPhone(rs.getString(idx++));
				contact.setContactEmail(rs.getString(idx++));
				contact.setOrigin(rs.getInt(idx++));
				long activityID = rs.getLong(idx++);
				if (!rs.wasNull()) contact.setActivity(new Activity(activityID));
				long createdByWebUserdId = rs.getLong(idx++);
				if (!rs.wasNull()) contact.setCreatedByWebUser(new WEBUser(createdByWebUserdId));
				// This is the last column, so the index is not incremented.
				long closedByWebUserId = rs.getLong(idx);
				if (!rs.wasNull()) contact.setClosedByWebUser(new WEBUser(closedByWebUserId));
			} else
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} finally
		{
			DbUtils.close(rs);
		}
	}

	@Override
	public void loadDetails(Contact po) throws ServerArchipelException
	{
		Contact contact = po;
		if(contact.getContactCause() != null)
			genericLoad(contact.getContactCause());
		if(contact.getContactResolution() != null)
			genericLoad(contact.getContactResolution());
		if (contact.getCustomerLink() != null && contact.getCustomerLink().getID() > 0)
		{
			Customer cust = new Customer(contact.getCustomerLink().getID());
			genericLoadInfo(cust);
			contact.getCustomerLink().setName(cust.getName());
			contact.getCustomerLink().setCustomerNumber(cust.getNumber());
		}
		loadRouteInfo(contact);
		// The category is loaded with no null check, unlike the other references, so a contact
		// with no category in its row reaches genericLoadInfo with null.
		genericLoadInfo(contact.getContactCategory());
		if (contact.getCreatedByUser() != null) genericLoadInfo(contact.getCreatedByUser());
		if (contact.getFollowUpByUser() != null) genericLoadInfo(contact.getFollowUpByUser());
		if (contact.getCompletedByUser() != null) genericLoadInfo(contact.getCompletedByUser());
		if (contact.getReviewedByUser() != null) genericLoadInfo(contact.getReviewedByUser());
		if (contact.getClosedByUser() != null) genericLoadInfo(contact.getClosedByUser());
		if (contact.getActivity() != null) genericLoadInfo(contact.getActivity());
		if (contact.getCreatedByWebUser() != null) genericLoadInfo(contact.getCreatedByWebUser());
		if (contact.getClosedByWebUser() != null) genericLoadInfo(contact.getClosedByWebUser());
		// The follow-up notes and attachments are loaded by the contact's ID. The anyAttachment
		// flag is true if either the legacy attachment string or the attachment list is non-empty.
		contact.setFollowUpNotesList(genericLoadAll(contact.getID(), ContactFollowUpNote.class));
		contact.setContactAttachments(genericLoadAll(contact.getID(),ContactAttachment.class));
		contact.setAnyAttachment(!ABSStringUtils.isEmpty(contact.getAttachment()) || !ABSSystemUtils.isEmpty(contact.getContactAttachments()));
		if(systemSettingsAndModulesMgr.hasModule(ABSModules.TELESERVICES))
		{
			contact.setContactTeleservices(new ContactTeleservices(contact.getID()));
			genericLoadInfo(contact.getContactTeleservices());
		}
		if (contact.getBusinessUnit() != null) genericLoadInfo(contact.getBusinessUnit());
	}
	
	/**
	 * This fills the stop's route, driving day, district, driver and route manager. It does
	 * nothing when there is no stop.
	 */
	private void loadRouteInfo(Contact contact) throws ServerArchipelException
	{
		if(contact == null || contact.getStop() == null)
			return;
		
		// Loads the stop's route, driving day, district, driver and route manager directly by SQL query
		PreparedStatement stmtForRoute = null;
		ResultSet rsForRoute = null;
		try
		{
			Connection con = Transaction.getConnection();
			String sql = 
					  "select r.route_id, r.routenumber, r.description, DAY_DESC.Description, d.district_id, d.code, d.description, \n"
					+ "      e.employee_id, e.employeenumber, e.name , rm.employee_id, rm.employeenumber, rm.name\n"
					+ "  from stop s,\n"
					+ "       route r left outer join employee e on r.driver_id = e.employee_id \n"
					+ "       left outer join employee rm on rm.employee_id = r.routemanager_id,\n"
					+ "       routecontrol rc, district d, DAY_DESC, DAY\n"
					+ "   where s.routecontrol_id = rc.routecontrol_id and rc.route_id = r.route_id\n"
					+ "      and s.stop_id = ? \n"
					+ "        and r.district_id = d.district_id and r.drivingday_id = DAY.DAY_ID AND DAY.DAY_ID = DAY_DESC.DAY_ID\n"
					+ "        and DAY_DESC.language_id = ? ";
			stmtForRoute = con.prepareStatement(sql);
			stmtForRoute.setLong(1, contact.getStop().getID());
			stmtForRoute.setLong(2, getSession().getCurrentLanguage().getID());
			rsForRoute = stmtForRoute.executeQuery();
			// Each row replaces the RouteControl, so if there are several rows, the last one wins.
			// If there are no rows, for example when no day description exists in the session
			// language, the stop has no route control.
			while(rsForRoute.next())
			{
				contact.getStop().setRouteControl(new RouteControl());
				contact.getStop().getRouteControl().setRoute(new Route(rsForRoute.getLong(1)));
				contact.getStop().getRouteControl().getRoute().setRouteNumber(rsForRoute.getInt(2));
				contact.getStop().getRouteControl().getRoute().setDescription(rsForRoute.getString(3));
				contact.getStop().getRouteControl().getRoute().setDrivingDay(new Day());
				// The driving day gets only a description in the session language, and the Day
				// object has no ID.
				contact.getStop().getRouteControl().getRoute().getDrivingDay().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rsForRoute.getString(4)));
				contact.getStop().getRouteControl().getRoute().setDistrictPlant(new DistrictPlant(rsForRoute.getLong(5)));
				contact.getStop().getRouteControl().getRoute().getDistrictPlant().setCode(rsForRoute.getString(6));
				contact.getStop().getRouteControl().getRoute().getDistrictPlant().setDescription(rsForRoute.getString(7));
				// The driver is always set, even when the outer join found no driver. In that case
				// getLong returns 0, so the Employee has ID 0 and a null name.
				contact.getStop().getRouteControl().getRoute().setDriver(new Employee(rsForRoute.getLong(8)));
				contact.getStop().getRouteControl().getRoute().getDriver().setEmployeeNumber(rsForRoute.getLong(9));
				contact.getStop().getRouteControl().getRoute().getDriver().setName(rsForRoute.getString(10));
				long routemanager_id = rsForRoute.getLong(11);
				// The route manager is set only when the outer join matched, so a route without a
				// manager leaves it null.
				if(!rsForRoute.wasNull())
				{
					contact.getStop().getRouteControl().getRoute().setRouteManager(new Employee(routemanager_id));
					contact.getStop().getRouteControl().getRoute().getRouteManager().setEmployeeNumber(rsForRoute.getLong(12));
					contact.getStop().getRouteControl().getRoute().getRouteManager().setName(rsForRoute.getString(13));
				}
			}
		} catch (Exception e)
		{
			// Failures are passed to the exception handler instead of being rethrown directly, so
			// route details are best effort from this method's point of view.
			ExceptionHandlerServer.handle(e);
		} finally
		{
			DbUtils.close(rsForRoute, stmtForRoute);
		}
	}

	/**
	 * This binds parameters in a fixed order that must match the insert or update statement. On
	 * create, the first parameter is a new ID from the CONTACT sequence and the method returns it.
	 * On store, the method returns 0 and the last parameter is the contact ID.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception
	{
		long id = 0;
		Contact contact = (Contact)po;
		int index = 1;
		if (createOperation)
		{
			id = getTableNextID(Transaction.getConnection(), "CONTACT");
			stmt.setLong(index++, id);
			po.setID(id);
		}
		// The customer link, business unit, category and created-by user are required. A null for
		// any of them throws NullPointerException before the statement runs.
		stmt.setLong(index++, contact.getCustomerLink().getID());
		if (contact.getDepartmentLink() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, contact.getDepartmentLink().getID());
		stmt.setLong(index++, contact.getBusinessUnit().getID());
		stmt.setLong(index++, contact.getContactCategory().getID());
		stmt.setLong(index++, contact.getCallNumber());
		// A teleservices contact with status 6 is saved as status 3, and the object records that
		// closing was requested. This changes the contact object itself and not only the stored
		// value.
		if(contact.isTeleservicesContact() && contact.getStatus()==6)
		{
			contact.setRequestedStatusClosed(true);
			contact.setStatus(3);
		}
		stmt.setInt(index++, contact.getStatus());
		stmt.setInt(index++, contact.getPriority());
		stmt.setLong(index++, contact.getCreatedByUser().getID());
		stmt.setString(index++, contact.getCreatedByUserName());
		// For origin 3, the creation time is the current time. Otherwise a missing date is stored
		// as the maximum timestamp, not as null, as are all the dates below.
		if (contact.getOrigin() == 3)
			stmt.setTimestamp(index++, Timestamp.valueOf(LocalDateTime.now()));
		else
			stmt.setTimestamp(index++, 
				(contact.getNewDate() != null ? contact.getNewDate() : ABSDateUtils.getABSMaxTimestamp()));
		if (contact.getInProgressByUser() != null)
		{
			stmt.setLong(index++, contact.getInProgressByUser().getID());
			stmt.setString(index++, contact.getInProgressByUser().getName());
		} else
		{
			stmt.setNull(index++, Types.NUMERIC);
			stmt.setNull(index++, Types.VARCHAR);
		}
		stmt.setTimestamp(index++, 
			(contact.getInProgressDate() != null ? contact.getInProgressDate() : ABSDateUtils.getABSMaxTimestamp()));
		if (contact.getCompletedByUser() != null)
		{
			stmt.setLong(index++, contact.getCompletedByUser().getID());
			stmt.setString(index++, contact.getCompletedByUser().getName());
		} else
		{
			stmt.setNull(index++, Types.NUMERIC);
			stmt.setNull(index++, Types.VARCHAR);
		}
		stmt.setTimestamp(index++, 
			(contact.getCompletedDate() != null ? contact.getCompletedDate() : ABSDateUtils.getABSMaxTimestamp()));
		if (contact.getReviewedByUser() != null)
		{
			stmt.setLong(index++, contact.getReviewedByUser().getID());
			stmt.setString(index++, contact.getReviewedByUser().getName());
		} else
		{
			stmt.setNull(index++, Types.NUMERIC);
			stmt.setNull(index++, Types.VARCHAR);
		}
		stmt.setTimestamp(index++, 
			(contact.getReviewedDate() != null ? contact.getReviewedDate() : ABSDateUtils.getABSMaxTimestamp()));
		if (contact.getClosedByUser() != null)
		{
			stmt.setLong(index++, contact.getClosedByUser().getID());
			stmt.setString(index++, contact.getClosedByUser().getName());
		} else
		{
			stmt.setNull(index++, Types.NUMERIC);
			stmt.setNull(index++, Types.VARCHAR);
		}
		stmt.setTimestamp(index++, 
			(contact.getCloseDate() != null ? contact.getCloseDate() : ABSDateUtils.getABSMaxTimestamp()));
		if (contact.getFollowUpByUser() != null)
		{
			stmt.setLong(index++, contact.getFollowUpByUser().getID());
			stmt.setString(index++, contact.getFollowUpByUser().getName());
		} else
		{
			stmt.setNull(index++, Types.NUMERIC);
			stmt.setNull(index++, Types.VARCHAR);
		}
		stmt.setTimestamp(index++,
			(contact.getFollowUpDate() != null ? contact.getFollowUpDate() : ABSDateUtils.getABSMaxTimestamp()));
		stmt.setString(index++,  contact.isFollowUpByRoute() ? "Y" : "N");
		stmt.setInt(index++, contact.getBlockDepartureOnStop());
		stmt.setInt(index++, contact.getCheckBeforeRouteStart());
		// A contact person ID of -1 or less counts as no person, so a placeholder ContactPerson is
		// stored with a null ID and only the free-text name.
		if (contact.getContactPerson() != null && contact.getContactPerson().getID()>-1)
		{
			stmt.setLong(index++, contact.getContactPerson().getID());
			stmt.setString(index++, contact.getContactPerson().getName());
		} else
		{
			stmt.setNull(index++,Types.NUMERIC);
			if (contact.getContactPersonName() != null)
				stmt.setString(index++,contact.getContactPersonName());
			else
				stmt.setNull(index++,Types.VARCHAR);
		}
		stmt.setString(index++, contact.getContactNotes());
		
		// The follow-up notes string is rebuilt from the notes list before saving, which changes
		// the contact object as a side effect.
		contact.setFollowUpNotes(contact.generateNewFollowUpNotesString());
		if (contact.getFollowUpNotes() != null)
			stmt.setString(index++, contact.getFollowUpNotes());
		else
			stmt.setNull(index++,Types.VARCHAR);
		if (contact.getAttachment() != null)
			stmt.setString(index++, contact.getAttachment());
		else
			stmt.setNull(index++,Types.VARCHAR);
		stmt.setString(index++, contact.isShowOnRouteAssistant() ? "Y" : "N");
		if (contact.getStop() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, contact.getStop().getID());
		if (contact.getContactCause() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, contact.getContactCause().getID());
		if (contact.getContactResolution() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, contact.getContactResolution().getID());
		if (contact.getOriginalContact() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, contact.getOriginalContact().getID());
		if (contact.getTitle() != null)
			stmt.setString(index++, contact.getTitle());
		else
			stmt.setNull(index++, Types.VARCHAR);
		if (contact.getContactPhone() != null) 
			stmt.setString(index++, contact.getContactPhone());
		else
			stmt.setNull(index++, Types.VARCHAR);
		if (contact.getContactEmail() != null) 
			stmt.setString(index++, contact.getContactEmail());
		else
			stmt.setNull(index++, Types.VARCHAR);
		stmt.setInt(index++, contact.getOrigin());
		if (contact.getActivity() != null)
			stmt.setLong(index++, contact.getActivity().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		if (contact.getCreatedByWebUser() != null)
			stmt.setLong(index++, contact.getCreatedByWebUser().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		if (contact.getClosedByWebUser() != null)
			stmt.setLong(index++, contact.getClosedByWebUser().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		stmt.setLong(index++, sysUserID);
		// The audit time is always taken from the server clock, whatever value the object holds.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if (!createOperation)
			stmt.setLong(index, contact.getID());
		int rows = stmt.executeUpdate();
		// An update that matches no row is reported as NO_DATA_FOUND. An insert is not checked.
		if (!createOperation && rows == 0)
		{
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		return id;
	}
}
