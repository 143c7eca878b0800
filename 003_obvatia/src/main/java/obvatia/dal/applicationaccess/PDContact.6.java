package obvatia.dal.applicationaccess;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.applicationaccess.ContactCause;
import obvatia.bl.applicationaccess.ContactFollowUpNote;
import obvatia.bl.applicationaccess.ContactResolution;
import obvatia.bl.applicationaccess.LinkContactExtraCustomers;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.contract.ContractService;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.DistrictPlant;
import obvatia.bl.plant.Employee;
import obvatia.bl.product.Activity;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDCustomer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Optional;

import org.springframework.stereotype.Repository;

@Repository
public final class PDContact extends PersistenceDelegate<Contact> implements IPDContact {

    private IPDCustomer pdCustomer;
    private IPDTeleservicesExport pdTeleservicesExport;
    private IPDContactRASync pdContactRASync;
    private IPDRouteAssistantSyncRequest pdRouteAssistantSyncRequest;
    private ContractService contractService;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * Reads the optional columns of one row in a fixed order, and each true flag in columns
     * consumes exactly one result-set position. Flags and SELECT list must agree index for index,
     * or every later value lands in the wrong field.
     */
    private void readVariableColumns(ResultSet rs, boolean[] columns, int idx, Contact contact) throws SQLException {
        if (columns[0]) {
            contact.setNewDate(rs.getTimestamp(idx++));
        }
        if (columns[1]) {
            contact.setCallNumber(rs.getLong(idx++));
        }
        if (columns[2]) {
            contact.setStatus(rs.getInt(idx++));
        }
        if (columns[3]) {
            contact.getCustomerLink().setCustomerNumber(rs.getLong(idx++));
        }
        if (columns[4]) {
            contact.getCustomerLink().setName(rs.getString(idx++));
        }
        if (columns[5]) {
            contact.setContactPersonName(rs.getString(idx++));
            if (contact.getContactPerson() != null) {
                contact.getContactPerson().setName(contact.getContactPersonName());
            } else if (systemSettingsAndModulesMgr.hasModule(ABSModules.TELESERVICES)) {
                contact.setContactPerson(new ContactPerson());
                contact.getContactPerson().setName(contact.getContactPersonName());
            }
        }
        if (columns[6]) {
            contact.setCreatedByUserName(rs.getString(idx++));
        }
        if (columns[7]) {
            contact.getContactCategory().setCode(rs.getString(idx++));
        }
        if (columns[8]) {
            DescriptionObject descObj = new DescriptionObject();
            descObj.setLanguage(getSession().getCurrentLanguage());
            descObj.setDescription(rs.getString(idx++));
            contact.getContactCategory().addDescription(descObj);
        }
        if (columns[9]) {
            contact.setFollowUpDate(rs.getTimestamp(idx++));
        }
        if (columns[10]) {
            contact.setInProgressDate(rs.getTimestamp(idx++));
        }
        if (columns[11]) {
            contact.setCloseDate(rs.getTimestamp(idx++));
        }
        if (columns[12]) {
            contact.setFollowUpByUserName(rs.getString(idx++));
        }
        if (columns[13]) {
            if (contact.getDepartmentLink() != null) {
                contact.getDepartmentLink().setDepartmentNumber(rs.getLong(idx++));
            } else {
                // The column is selected even when the contact has no department link, so its
                // position is skipped to keep the later reads aligned.
                idx++;
            }
        }
        if (columns[14]) {
            if (contact.getDepartmentLink() != null) {
                contact.getDepartmentLink().setDescription(rs.getString(idx++));
            } else {
                idx++;
            }
        }
        if (columns[15]) {
            contact.getBusinessUnit().setCode(rs.getString(idx++));
        }
        if (columns[16]) {
            contact.setSystemUserID(rs.getLong(idx++));
        }
        if (columns[17]) {
            contact.setTimestamp(rs.getTimestamp(idx++));
        }
        if (columns[18]) {
            contact.setShowOnRouteAssistant("Y".equalsIgnoreCase(rs.getString(idx++)));
        }
        if (columns[19]) {
            contact.setPriority(rs.getInt(idx++));
        }
        if (columns[20]) {
            // Relies on readVariableExtraColumns having already built the stop, route control and
            // route chain for this row; a stop without them would fail here.
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().getRoute().setRouteNumber(rs.getInt(idx++));
            } else {
                // With no stop the route columns are still present in the row; skipping keeps idx
                // in step with the SELECT list.
                idx++;
            }
        }
        if (columns[21]) {
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().getRoute().setDescription(rs.getString(idx++));
            } else {
                idx++;
            }
        }
        if (columns[22]) {
            if (contact.getStop() != null) {
                DescriptionObject descObj = new DescriptionObject();
                descObj.setLanguage(getSession().getCurrentLanguage());
                descObj.setDescription(rs.getString(idx++));
                contact.getStop().getRouteControl().getRoute().getDrivingDay().addDescription(descObj);
            } else {
                idx++;
            }
        }
        if (columns[23]) {
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().getRoute().getDistrictPlant().setCode(rs.getString(idx++));
            } else {
                idx++;
            }
        }
        if (columns[24]) {
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().getRoute().getDistrictPlant().setDescription(rs.getString(idx++));
            } else {
                idx++;
            }
        }
        if (columns[25]) {
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().getRoute().getDriver().setEmployeeNumber(rs.getLong(idx++));
            } else {
                idx++;
            }
        }
        if (columns[26]) {
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().getRoute().getDriver().setName(rs.getString(idx++));
            } else {
                idx++;
            }
        }
        if (columns[27]) {
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().getRoute().getRouteManager().setEmployeeNumber(rs.getLong(idx++));
            } else {
                idx++;
            }
        }
        if (columns[28]) {
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().getRoute().getRouteManager().setName(rs.getString(idx++));
            } else {
                idx++;
            }
        }
        // Cause and resolution are always replaced with fresh placeholders (ID -1) before their
        // optional columns are read, so values from an earlier row never carry over.
        contact.setContactCause(new ContactCause(-1L));
        contact.setContactResolution(new ContactResolution(-1L));
        if (columns[29]) {
            contact.getContactCause().setCode(rs.getString(idx++));
        }
        if (columns[30]) {
            DescriptionObject descObj = new DescriptionObject();
            descObj.setLanguage(getSession().getCurrentLanguage());
            descObj.setDescription(rs.getString(idx++));
            contact.getContactCause().addDescription(descObj);
        }
        if (columns[31]) {
            contact.getContactResolution().setCode(rs.getString(idx++));
        }
        if (columns[32]) {
            DescriptionObject descObj = new DescriptionObject();
            descObj.setLanguage(getSession().getCurrentLanguage());
            descObj.setDescription(rs.getString(idx++));
            contact.getContactResolution().addDescription(descObj);
        }
        if (columns[33]) {
            contact.getCreatedByUser().setFullName(rs.getString(idx++));
        }
        if (columns[34]) {
            // The value is read even when there is no follow-up user, because the read itself
            // advances idx.
            String name = rs.getString(idx++);
            if (contact.getFollowUpByUser() != null) {
                contact.getFollowUpByUser().setFullName(name);
            }
        }
        if (columns[35]) {
            contact.setReviewedByUserName(rs.getString(idx++));
        }
        if (columns[36]) {
            contact.setReviewedDate(rs.getTimestamp(idx++));
        }
        if (columns[37]) {
            String name = rs.getString(idx++);
            if (contact.getReviewedByUser() != null) {
                contact.getReviewedByUser().setFullName(name);
            }
        }
        if (columns[38]) {
            contact.setCompletedByUserName(rs.getString(idx++));
        }
        if (columns[39]) {
            contact.setCompletedDate(rs.getTimestamp(idx++));
        }
        if (columns[40]) {
            String name = rs.getString(idx++);
            if (contact.getCompletedByUser() != null) {
                contact.getCompletedByUser().setFullName(name);
            }
        }
        if (columns[41]) {
            contact.setInProgressByUserName(rs.getString(idx++));
        }
        if (columns[42]) {
            String name = rs.getString(idx++);
            if (contact.getInProgressByUser() != null) {
                contact.getInProgressByUser().setFullName(name);
            }
        }
        if (columns[43]) {
            contact.setClosedByUserName(rs.getString(idx++));
        }
        if (columns[44]) {
            String name = rs.getString(idx++);
            if (contact.getClosedByUser() != null) {
                contact.getClosedByUser().setFullName(name);
            }
        }
        if (columns[45]) {
            contact.setBlockDepartureOnStop(rs.getInt(idx++));
        }
        if (columns[46]) {
            contact.setCheckBeforeRouteStart(rs.getInt(idx++));
        }
        if (columns[47]) {
            contact.setFollowUpByRoute("Y".equals(rs.getString(idx++)));
        }
        if (columns[48]) {
            contact.setRouteStopCode(rs.getString(idx++));
        }
        if (columns[49]) {
            contact.setOrigin(rs.getInt(idx++));
        }
        if (columns[50]) {
            contact.setTitle(rs.getString(idx++));
        }
        if (columns[51]) {
            if (contact.getActivity() != null) {
                contact.getActivity()
                        .addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(),
                        rs.getString(idx++)));
            } else {
                // The activity description column is consumed even without an activity, which
                // keeps later columns aligned.
                idx++;
            }
        }
        if (columns[52]) {
            contact.setAnyAttachment("Y".equals(rs.getString(idx++)));
        }
        if (columns[53]) {
            // This is the last optional column, so idx is not advanced and the method returns
            // nothing.
            contact.getCustomerLink().setDefaultInvoiceBusinessUnit(rs.getString(idx));
        }
    }

    /**
     * Reads the ID columns that build the linked objects and returns the next free column index.
     * It has to run before readVariableColumns, because that method fills in the objects created
     * here.
     */
    private int readVariableExtraColumns(ResultSet rs, boolean[] extraColumns, int idx, Contact contact)
            throws SQLException {
        if (extraColumns[0]) {
            contact.setCustomerLink(new CustomerLink(rs.getLong(idx++)));
        }
        if (extraColumns[1]) {
            contact.setContactCategory(new ContactCategory(rs.getLong(idx++)));
        }
        if (extraColumns[2]) {
            long id = rs.getLong(idx++);
            // wasNull is checked because getLong returns 0 for SQL NULL; a NULL department gives a
            // null link rather than an ID of 0.
            if (!rs.wasNull()) {
                contact.setDepartmentLink(new DepartmentLink(id));
            } else {
                contact.setDepartmentLink(null);
            }
        }
        if (extraColumns[3]) {
            contact.setBusinessUnit(new BusinessUnit(rs.getLong(idx++)));
        }
        if (extraColumns[4]) {
            long id = rs.getLong(idx++);
            if (rs.wasNull()) {
                contact.setStop(null);
            } else {
                contact.setStop(new Stop(id));
            }
        }
        if (extraColumns[5]) {
            long id = rs.getLong(idx++);
            // Route IDs are read to advance idx whether or not a stop exists, and are attached
            // only when it does. extraColumns[5] and [6] must come before [7] through [10], which
            // dereference the route control and route.
            if (contact.getStop() != null) {
                contact.getStop().setRouteControl(new RouteControl(id));
            }
        }
        if (extraColumns[6]) {
            long id = rs.getLong(idx++);
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().setRoute(new Route(id));
            }
        }
        if (extraColumns[7]) {
            long id = rs.getLong(idx++);
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().getRoute().setDrivingDay(new Day(id));
            }
        }
        if (extraColumns[8]) {
            long id = rs.getLong(idx++);
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().getRoute().setDistrictPlant(new DistrictPlant(id));
            }
        }
        if (extraColumns[9]) {
            long id = rs.getLong(idx++);
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().getRoute().setDriver(new Employee(id));
            }
        }
        if (extraColumns[10]) {
            long id = rs.getLong(idx++);
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().getRoute().setRouteManager(new Employee(id));
            }
        }
        if (extraColumns[11]) {
            long id = rs.getLong(idx++);
            if (rs.wasNull()) {
                contact.setContactPerson(null);
            } else {
                contact.setContactPerson(new ContactPerson(id));
            }
        }
        if (extraColumns[12]) {
            String active = rs.getString(idx++);
            if (contact.getContactPerson() != null) {
                contact.getContactPerson().setActive("Y".equalsIgnoreCase(active));
            }
        }
        if (extraColumns[13]) {
            String contactPersonEmail = rs.getString(idx++);
            if (contact.getContactPerson() != null) {
                contact.getContactPerson().setEMail(contactPersonEmail);
            }
        }
        if (extraColumns[14]) {
            contact.setCreatedByUser(new SysUserProfile(rs.getLong(idx++)));
        }
        if (extraColumns[15]) {
            long iduser = rs.getLong(idx++);
            if (rs.wasNull()) {
                contact.setFollowUpByUser(null);
            } else {
                contact.setFollowUpByUser(new SysUserProfile(iduser));
            }
        }
        if (extraColumns[16]) {
            long idUser = rs.getLong(idx++);
            if (rs.wasNull()) {
                contact.setReviewedByUser(null);
            } else {
                contact.setReviewedByUser(new SysUserProfile(idUser));
            }
        }
        if (extraColumns[17]) {
            long idUser = rs.getLong(idx++);
            if (rs.wasNull()) {
                contact.setCompletedByUser(null);
            } else {
                contact.setCompletedByUser(new SysUserProfile(idUser));
            }
        }
        if (extraColumns[18]) {
            long idUser = rs.getLong(idx++);
            if (rs.wasNull()) {
                contact.setInProgressByUser(null);
            } else {
                contact.setInProgressByUser(new SysUserProfile(idUser));
            }
        }
        if (extraColumns[19]) {
            long idUser = rs.getLong(idx++);
            if (rs.wasNull()) {
                contact.setClosedByUser(null);
            } else {
                contact.setClosedByUser(new SysUserProfile(idUser));
            }
        }
        return idx;
    }

    /**
     * Reads the columns that are always present and returns the next index. The TELESERVICES
     * module decides whether two more columns (email and phone) follow, so the query and this
     * method must use the same module check.
     */
    private int readFixedColumns(ResultSet rs, int idx, Contact contact) throws SQLException {
        /*Created By*/
        contact.setCreatedByUser(new SysUserProfile(rs.getLong(idx++)));
        // The customer link starts as a placeholder (ID -1); extraColumns[0] replaces it when the
        // customer ID is selected.
        contact.setCustomerLink(new CustomerLink(-1L));
        String email = rs.getString(idx++);
        if (!rs.wasNull()) {
            // When only an email is present, a placeholder user and employee (ID -1) carry it. If
            // a user ID follows, that replaces the placeholder and the email is dropped.
            contact.setFollowUpByUser(new SysUserProfile(-1L));
            contact.getFollowUpByUser().setEmployee(new Employee(-1L));
            contact.getFollowUpByUser().getEmployee().setEmail(email);
        }
        long id = rs.getLong(idx++);
        if (!rs.wasNull()) {
            contact.setFollowUpByUser(new SysUserProfile(id));
        }
        id = rs.getLong(idx++);
        if (!rs.wasNull()) {
            contact.setActivity(new Activity(id));
        }
        if (systemSettingsAndModulesMgr.hasModule(ABSModules.TELESERVICES)) {
            contact.setContactEmail(rs.getString(idx++));
            contact.setContactPhone(rs.getString(idx++));
        }
        return idx;
    }

    @Override
    public void updateContactForCancelStop(long stopID) throws ServerArchipelException {
        ArrayList<Stop> stopList = new ArrayList<Stop>();
        stopList.add(new Stop(stopID));
        updateContactForCancelStop(stopList);
    }

    @Override
    public void updateContactForCancelStop(ArrayList stopList) throws ServerArchipelException {
        if (stopList == null || stopList.isEmpty()) {
            return;
        }
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement = null;
        try {
            // Stop assignments of the contacts are reset to null
            sqlStatement = "UPDATE CONTACT SET STOP_ID     = NULL, SYSTEMUSER_ID   = ?, TIMESTAMP       = ? WHERE STOP_ID  in ("
                    + getParams(stopList.size()) + ")";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, getSession().getSysUserProfile().getID());
            stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
            for (int i = 0; i < stopList.size(); i++) {
                // Stop IDs start at parameter 3, after the user ID and timestamp. With 2 stops,
                // parameters 3 and 4 fill the two placeholders.
                stmt.setLong(i + 3, ((Stop) stopList.get(i)).getID());
            }
            stmt.executeUpdate();
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }


    @Override
    protected void actionsAfterStorePO(Contact obj) throws ServerArchipelException {
        exportCustomerAxaptaDK(obj);
        genericStoreAll(obj.getID(), obj.getFollowUpNotesList());
        genericStoreAll(obj.getID(), obj.getContactAttachments());
        Optional<ContactFollowUpNote> cfn = Optional.empty();
        if (obj.isNewFollowUpNoteAdded()) {
            // Picks the note with the latest creation timestamp as the new one; this is done only
            // when a new note was flagged.
            cfn = obj.getFollowUpNotesList().stream()
                    .sorted((cfn1, cfn2) -> cfn2.getCreationTimestamp().compareTo(cfn1.getCreationTimestamp())).findFirst();
        }
        if (obj.isTeleservicesContact()) {
            pdTeleservicesExport.createTeleservicesExportRecord(obj, cfn.orElse(null));
        }
        if (systemSettingsAndModulesMgr.hasModule(ABSModules.ROUTEASSISTANTCONTACTSYNC)) {
            // The contact's existing route-assistant sync records are removed so they can be
            // rebuilt from the stored state.
            pdContactRASync.deleteContactRASync(obj.getID());
        }
        if (systemSettingsAndModulesMgr.hasModule(ABSModules.ROUTEASSISTANTFIREBASE)
                && (!cfn.isEmpty() || obj.isDefaultFollowUpDateChanged() || obj.isRequestedStatusClosed())) {
            pdRouteAssistantSyncRequest.createSyncRequestsForContactUpdate(obj);
        }
    }

    @Override
    protected void actionsAfterCreatePO(Contact contact) throws ServerArchipelException {
        exportCustomerAxaptaDK(contact);
        // Linked copies are created before the original's notes and attachments are stored. The
        // copies get empty note lists, so they never share notes.
        createLinkedContacts(contact);
        genericStoreAll(contact.getID(), contact.getFollowUpNotesList());
        genericStoreAll(contact.getID(), contact.getContactAttachments());
        if (systemSettingsAndModulesMgr.hasModule(ABSModules.ROUTEASSISTANTCONTACTSYNC)
                && systemSettingsAndModulesMgr.hasModule(ABSModules.ROUTEASSISTANTFIREBASE)) {
            pdRouteAssistantSyncRequest.createSyncRequestsForContactUpdate(contact);
        }
    }

    /**
     * Creates one copy of the contact per extra linked customer. Each copy gets its own ID, a call
     * number from that business unit's sequence, the linked customer and unit, and no contact
     * person or department.
     */
    private void createLinkedContacts(Contact obj) throws ServerArchipelException {
        for (LinkContactExtraCustomers customer : obj.getLinkContactCustomerList()) {
            Contact contact = (Contact) obj.makeCopy();
            contact.setID(-1L);
            contact.setFollowUpDate(getFollowUpDateForLinkedContact(obj, customer, contact));
            contact.setCallNumber(getSequenceNextVal("SEQ_CONTACTMGR_" + customer.getBusinessUnit().getCode()));
            // An empty link list keeps create() from linking the copies again when it calls
            // actionsAfterCreatePO for each copy.
            contact.setLinkContactCustomerList(new ArrayList<>());
            contact.setOriginalContact(obj);
            contact.setContactPerson(null);
            contact.setContactPersonName(null);
            contact.setCustomerLink(new CustomerLink(customer.getCustomerID()));
            contact.setDepartmentLink(null);
            contact.setBusinessUnit(new BusinessUnit(customer.getBusinessUnit().getID()));
            contact.setFollowUpNotesList(new ArrayList<>());
            create(contact);
        }
    }

    /**
     * Follow-up date for a linked copy. In order: an explicitly changed default date is kept as
     * is. A missing date becomes the maximum timestamp. A date with a follow-up user is kept.
     * Otherwise the time of day moves to the customer's next delivery date, or to today when there
     * is none.
     */
    private Timestamp getFollowUpDateForLinkedContact(Contact originalContact, LinkContactExtraCustomers customer, Contact linkedContact) {
        Timestamp followUpDate = null;
        if (originalContact.isDefaultFollowUpDateChanged()) {
            followUpDate = originalContact.getFollowUpDate();
        } else if (linkedContact.getFollowUpDate() == null) {
            followUpDate = ABSDateUtils.getABSMaxTimestamp();
        } else if (originalContact.getFollowUpByUser() != null) {
            followUpDate = originalContact.getFollowUpDate();
        } else {
            Date nextDeliveryDate;
            try {
                nextDeliveryDate = contractService.getNextDeliveryDateWithinTrans(new Date(System.currentTimeMillis()), customer.getCustomerID(), -1L, -1, true, false, 0L, -2L);
            } catch (Exception ex) {
                nextDeliveryDate = null;
            }
            // Keep the time of day, move the date to the next delivery (or today)
            Time time = Time.valueOf(linkedContact.getFollowUpDate().toLocalDateTime().toLocalTime());
            // The maximum date means no delivery was found and is treated like null, so the result
            // falls back to today. For example, a follow-up at 09:30 with the next delivery three
            // days away becomes that delivery date at 09:30.
            if (nextDeliveryDate != null && nextDeliveryDate != ABSDateUtils.getABSMaxDate()) {
                followUpDate = ABSDateUtils.getSQLTimestamp(nextDeliveryDate, time);
            } else
                followUpDate = ABSDateUtils.getSQLTimestamp(new Date(System.currentTimeMillis()), time);
        }
        return followUpDate;
    }

    /**
     * Loads the contact's customer in full and passes it together with the contact to the customer
     * export; this runs for both create and store.
     */
    private void exportCustomerAxaptaDK(PersistentObject obj) throws ServerArchipelException {
        Contact contact = (Contact) obj;
        Customer customer = new Customer(contact.getCustomerLink().getID());
        genericLoad(customer);
        pdCustomer.export_AxaptaDK(customer, contact);
    }

}
