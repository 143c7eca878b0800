/*
 * Reads and writes rows of the CONTACTATTACHMENT table as ContactAttachment objects, each tied to
 * a Contact through CONTACT_ID and carrying the file content as a BLOB. Three readers map the same
 * column list by position: getCollection selects by SelectionCriteria, loadAll by contact and load
 * by attachment ID, and only loadAll fills the formatted size and loads the info of the
 * referencing users. create and store both route into createOrStore, which binds the insert or
 * update the caller prepared. The constructor gives PDPOChild the insert, update and delete SQL
 * and sets LOAD and LOCK_AND_GET_UPD_INFO.
 */
package obvatia.dal.contact;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.contact.ContactAttachment;
import obvatia.bl.customer.WEBUser;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDContactAttachment extends PDPOChild<ContactAttachment> implements IPDContactAttachment {

    public PDContactAttachment() {
        super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
        LOAD = getSQLSelectOneRecord();
        // The for update clause locks the attachment row until the transaction ends while
        // returning its last writer and timestamp.
        LOCK_AND_GET_UPD_INFO = " select SYSTEMUSER_ID, TIMESTAMP from CONTACTATTACHMENT where CONTACTATTACHMENT_ID = ? for update ";
    }

    /**
     * get All contactAttachments
     */
    @Override
    public ArrayList<ContactAttachment> getCollection(SelectionCriteria sc) throws ServerArchipelException {

        // get connection
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        ContactAttachment contactAttachment;
        ArrayList<ContactAttachment> al = new ArrayList<>();
        try {
            // The criteria alone select the attachments, so the contact condition of the select
            // all (bound by loadAll) gives way to 0 = 0.
            String sqlStatement = getSQLSelectAll().replace(" where CONTACT_ID = ? ", " where 0 = 0 ");
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                // The select ends in where 0 = 0, so the criteria are appended with AND.
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }

            stmt = con.prepareStatement(sqlStatement);
            // Criteria variables are bound only when getSQLWhere returned text, the same condition
            // under which their placeholders were appended.
            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }

            rs = stmt.executeQuery();

            int index;
            while (rs.next()) {
                index = 1;
                contactAttachment = new ContactAttachment(rs.getLong(index++));

                // get parent
                contactAttachment.setContact(new Contact(rs.getLong(index++)));
                contactAttachment.setAttachmentNumber(rs.getInt(index++));
                contactAttachment.setAttachmentName(rs.getString(index++));
                Blob attachment = rs.getBlob(index++);
                // Blob positions start at 1, and the length is cast to int, so the whole content
                // is read into one byte array.
                contactAttachment.setAttachment(attachment.getBytes(1, (int) attachment.length()));

                // object referenced
                long createdByWebUserID = rs.getLong(index++);
                if (rs.wasNull()) {
                    contactAttachment.setCreatedByWebUser(null);
                } else {
                    contactAttachment.setCreatedByWebUser(new WEBUser(createdByWebUserID));
                }

                // object referenced
                long createdByUserID = rs.getLong(index++);
                if (rs.wasNull()) {
                    contactAttachment.setCreatedByUser(null);
                } else {
                    contactAttachment.setCreatedByUser(new SysUserProfile(createdByUserID));
                }

                // helper data
                contactAttachment.setSystemUserID(rs.getLong(index++));
                contactAttachment.setTimestamp(rs.getTimestamp(index));
                al.add(contactAttachment);
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Returns all attachments of one contact, with the size text set and the info of the creating
     * web user or system user loaded through genericLoadInfo; a contact with no attachments gives
     * an empty list.
     */
    @Override
    public List<ContactAttachment> loadAll(long parentID) throws ServerArchipelException {

        // get connection
        Connection con = Transaction.getConnection();
        PreparedStatement stmtLoadAll = null;
        ResultSet rs = null;

        ContactAttachment contactAttachment;
        List<ContactAttachment> contactAttachments = new ArrayList<>();
        try {
            String loadAll = getSQLSelectAll();
            stmtLoadAll = con.prepareStatement(loadAll);

            // table columns start with 1
            stmtLoadAll.setLong(1, parentID);
            rs = stmtLoadAll.executeQuery();

            int index;
            while (rs.next()) {
                index = 1;
                contactAttachment = new ContactAttachment(rs.getLong(index++));

                // get parent
                contactAttachment.setContact(new Contact(rs.getLong(index++)));
                contactAttachment.setAttachmentNumber(rs.getInt(index++));
                contactAttachment.setAttachmentName(rs.getString(index++));
                Blob attachment = rs.getBlob(index++);
                contactAttachment.setAttachment(attachment.getBytes(1, (int) attachment.length()));
                // The size text is formatted from the Blob length in bytes by
                // ABSStringUtils.formatFileSize.
                contactAttachment.setSize(ABSStringUtils.formatFileSize(attachment.length()));

                // object referenced
                long webUserID = rs.getLong(index++);
                if (rs.wasNull()) {
                    contactAttachment.setCreatedByWebUser(null);
                } else {
                    contactAttachment.setCreatedByWebUser(new WEBUser(webUserID));
                    genericLoadInfo(contactAttachment.getCreatedByWebUser());
                }

                // object referenced
                long systemUserID = rs.getLong(index++);
                if (rs.wasNull()) {
                    contactAttachment.setCreatedByUser(null);
                } else {
                    contactAttachment.setCreatedByUser(new SysUserProfile(systemUserID));
                    genericLoadInfo(contactAttachment.getCreatedByUser());
                }

                // helper data
                contactAttachment.setSystemUserID(rs.getLong(index++));
                contactAttachment.setTimestamp(rs.getTimestamp(index));
                contactAttachments.add(contactAttachment);
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmtLoadAll);
        }
        return contactAttachments;
    }

    /**
     * Fills the given object from the row with its ID; an absent row raises SQLException carrying
     * NO_DATA_FOUND as vendor code, handled by ExceptionHandlerServer.handle. The referenced users
     * are set by ID only.
     */
    @Override
    public void load(ContactAttachment contactAttachment) throws ServerArchipelException {

        int index = 1;
        // get connection
        Connection con = Transaction.getConnection();

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            String sqlStatement = getSQLSelectOneRecord();
            stmt = con.prepareStatement(sqlStatement);

            // table columns start with 1
            stmt.setLong(index++, contactAttachment.getID());
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }

            // important to set the data in same order as above.
            // get parent
            contactAttachment.setContact(new Contact(rs.getLong(index++)));
            contactAttachment.setAttachmentNumber(rs.getInt(index++));
            contactAttachment.setAttachmentName(rs.getString(index++));
            Blob attachment = rs.getBlob(index++);
            contactAttachment.setAttachment(attachment.getBytes(1, (int) attachment.length()));

            // object referenced
            long createdByWebUserID = rs.getLong(index++);
            if (rs.wasNull()) {
                contactAttachment.setCreatedByWebUser(null);
            } else {
                contactAttachment.setCreatedByWebUser(new WEBUser(createdByWebUserID));
            }

            // object referenced
            long createdByUserID = rs.getLong(index++);
            if (rs.wasNull()) {
                contactAttachment.setCreatedByUser(null);
            } else {
                contactAttachment.setCreatedByUser(new SysUserProfile(createdByUserID));
            }

            // helper data
            contactAttachment.setSystemUserID(rs.getLong(index++));
            contactAttachment.setTimestamp(rs.getTimestamp(index));

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Binds one attachment to the caller's prepared insert or update and runs it. On create the
     * order is 1 ID, 2 contact, 3 number, 4 name, 5 content, 6 web user, 7 system user, 8 writer,
     * 9 timestamp, as in getSQLInsert; on store the same fields take 1 to 8 and the ID goes to 9
     * for the where clause of getSQLUpdate. Returns the new ID on create and 0 on store.
     */
    public long createOrStore(PreparedStatement stmt, long parentID, ContactAttachment contactAttachment,
            long sysUserID, boolean createOperation) throws SQLException {

        long id = 0;
        int index = 1;

        if (createOperation) {
            try {
                id = getTableNextID("CONTACTATTACHMENT");
            } catch (Exception ex) {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            contactAttachment.setID(id);
            stmt.setLong(index++, contactAttachment.getID());
        }

        // Parent
        stmt.setLong(index++, parentID);
        stmt.setInt(index++, contactAttachment.getAttachmentNumber());
        stmt.setString(index++, contactAttachment.getAttachmentName());
        // setBytes writes the whole byte array into the ATTACHMENT column.
        stmt.setBytes(index++, contactAttachment.getAttachment());

        // Either creator may be absent; each absent one is written as NULL, which the readers map
        // back to a null reference.
        if (contactAttachment.getCreatedByWebUser() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, contactAttachment.getCreatedByWebUser().getID());
        }

        if (contactAttachment.getCreatedByUser() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, contactAttachment.getCreatedByUser().getID());
        }

        // helper data
        stmt.setLong(index++, sysUserID);
        // The timestamp is the current local time at writing, not the value held in the object.
        stmt.setTimestamp(index++, Timestamp.valueOf(LocalDateTime.now()));

        // depending of the operation type, we will have the last field differently
        if (!createOperation) {
            stmt.setLong(index, contactAttachment.getID());
        }

        int rows = stmt.executeUpdate();

        // Only store checks the count: an update matching no ID raises NO_DATA_FOUND, while an
        // insert is not checked.
        if (!createOperation) {
            if (rows == 0) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        }

        return id;
    }

    /**
     * The select list fixes the positions all three readers use; the where text must stay as it
     * is, since getCollection replaces it by exact match.
     */
    private static String getSQLSelectAll() {
        String sqlStatement = " select CONTACTATTACHMENT_ID, CONTACT_ID, ATTACHMENTNUMBER, "
                + "ATTACHMENTNAME, ATTACHMENT, CREATEDBYWEBUSER_ID, "
                + "CREATEDBYUSER_ID, SYSTEMUSER_ID, TIMESTAMP "
                + " from CONTACTATTACHMENT "
                + " where CONTACT_ID = ? ";
        return sqlStatement;
    }

    private static String getSQLSelectOneRecord() {
        String sqlStatement = " select CONTACTATTACHMENT_ID, CONTACT_ID, ATTACHMENTNUMBER, "
                + "ATTACHMENTNAME, ATTACHMENT, CREATEDBYWEBUSER_ID, "
                + "CREATEDBYUSER_ID, SYSTEMUSER_ID, TIMESTAMP "
                + " from CONTACTATTACHMENT "
                + " where CONTACTATTACHMENT_ID = ? ";
        return sqlStatement;
    }

    /**
     * The count given to getParams matches the nine listed columns, ID first, as createOrStore
     * binds on create.
     */
    private static String getSQLInsert() {
        String sqlStatement = " insert into CONTACTATTACHMENT "
                + " (CONTACTATTACHMENT_ID, CONTACT_ID, ATTACHMENTNUMBER, "
                + "ATTACHMENTNAME, ATTACHMENT, CREATEDBYWEBUSER_ID, "
                + "CREATEDBYUSER_ID, SYSTEMUSER_ID, TIMESTAMP )"
                + " values ( " + getParams(9) + " )";
        return sqlStatement;
    }

    /**
     * The ID is the ninth and last parameter, after the eight set columns, matching the order
     * createOrStore uses on store.
     */
    private static String getSQLUpdate() {
        String sqlStatement = " update CONTACTATTACHMENT "
                + " set  CONTACT_ID = ?, ATTACHMENTNUMBER = ?, "
                + "ATTACHMENTNAME = ?, ATTACHMENT = ?, CREATEDBYWEBUSER_ID = ?, "
                + "CREATEDBYUSER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
                + " where CONTACTATTACHMENT_ID = ? ";
        return sqlStatement;
    }

    private static String getSQLDelete() {
        String sqlStatement = "delete from CONTACTATTACHMENT "
                + "  where CONTACTATTACHMENT_ID = ? ";
        return sqlStatement;
    }

    /**
     * create and store both delegate to createOrStore and differ only in the flag that picks the
     * parameter layout.
     */
    @Override
    protected long create(PreparedStatement stmt, long parentID, ContactAttachment po, long sysUserID) throws Exception {
        return createOrStore(stmt, parentID, po, sysUserID, true);
    }

    @Override
    protected void store(PreparedStatement stmt, long parentID, ContactAttachment po, long sysUserID) throws Exception {
        createOrStore(stmt, parentID, po, sysUserID, false);
    }

    /**
     * The parent is the ID of the Contact held by the attachment, which the readers set from
     * CONTACT_ID.
     */
    @Override
    protected long getParentID(PersistentObject po) {
        ContactAttachment contactAttachment = (ContactAttachment) po;
        return contactAttachment.getContact().getID();
    }

    @Override
    protected String getErrorMessage(PersistentObject po) {
        ContactAttachment contactAttachment = (ContactAttachment) po;
        return contactAttachment.toString();
    }
}
