package obvatia.dal.applicationaccess;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.applicationaccess.ContactCause;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDContact extends PersistenceDelegate<Contact> implements IPDContact {

    private IPDContactCategory pdContactCategory;
    private IPDApplicationServer pdApplicationServer;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    @Override
    public void closeWebContact(long contactID, long webUserId) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStatement = "update CONTACT C\n"
                    + "   set C.CLOSEDATE          = ?,\n"
                    + "       C.STATUS             = ?,\n"
                    + "       C.CLOSEDBYWEBUSER_ID = ?,\n"
                    + "       C.CLOSEDBYUSER_ID = ?,\n"
                    + "       C.CLOSEDBYUSERNAME  = (select WU.LOGINNAME from WEBUSER WU where WU.WEBUSER_ID = ?),\n"
                    + "       C.TIMESTAMP = ?,\n"
                    + "       C.SYSTEMUSER_ID      = ?\n"
                    + " where C.CONTACT_ID = ?";
            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            // Each LocalDateTime.now() call takes its own reading, so the close date and the
            // timestamp can differ slightly.
            stmt.setTimestamp(index++, Timestamp.valueOf(LocalDateTime.now()));
            stmt.setLong(index++, 6);
            // webUserId is bound twice: once as the closing web user and once for the login name
            // subselect. The subselect gives null if that web user row is missing.
            stmt.setLong(index++, webUserId);
            stmt.setLong(index++, getSession().getSysUserProfile().getID());
            stmt.setLong(index++, webUserId);
            stmt.setTimestamp(index++, Timestamp.valueOf(LocalDateTime.now()));
            stmt.setLong(index++, getSession().getSysUserProfile().getID());
            stmt.setLong(index, contactID);

            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Returns the distinct customers with an active delivery scheme that are either children of
     * the master account (not the master itself) or customers on the master's contracts. UNION
     * removes IDs found by both branches.
     */
    @Override
    public List<Long> getActiveCustomerDeliverySchemeChildren(long masterCustomerID)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        String sqlStatement = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<Long> activeCustomerDeliverySchemeChildren = new ArrayList<>();

        try {
            DbUtils.close(rs, stmt);
            // The same date fills all six date parameters, and each range is half-open: start <=
            // today < end.
            Date currDate = Date.valueOf(LocalDate.now());
            sqlStatement = "select distinct cds.CUSTOMER_ID  "
                    + "\t          from CUSTOMERDELIVERYSCHEME cds "
                    + "            join CUSTOMER c on c.CUSTOMER_ID = cds.CUSTOMER_ID"
                    + "           where c.MASTERACCOUNT_ID = ? "
                    + "             and c.MASTERACCOUNT_ID <> c.CUSTOMER_ID "
                    + "             and c.DATEACTIVE <= ? and ? < c.DATEINACTIVE "
                    + "             and cds.ACTIVE = 'Y'"
                    + "           union "
                    + "          select distinct cds.CUSTOMER_ID "
                    + "           from CUSTOMERDELIVERYSCHEME cds"
                    + "           join CONTRACTCUSTOMER cc on cc.CUSTOMER_LINK_ID = cds.CUSTOMER_ID"
                    + "           join CONTRACT co on co.CONTRACT_ID = cc.CONTRACT_ID"
                    + "          where co.CUSTOMER_LINK_ID = ? "
                    + "            and cc.STARTDATE <= ? and ? < cc.ENDDATE"
                    + "            and co.STARTDATE <= ? and ? < co.ENDDATE "
                    + "            and cds.ACTIVE = 'Y'";
            stmt = con.prepareStatement(sqlStatement);
            // Parameters 1 and 4 are the master ID for each branch; their positions must follow
            // the placeholders in the query text.
            stmt.setLong(1, masterCustomerID);
            stmt.setDate(2, currDate);
            stmt.setDate(3, currDate);
            stmt.setLong(4, masterCustomerID);
            stmt.setDate(5, currDate);
            stmt.setDate(6, currDate);
            stmt.setDate(7, currDate);
            stmt.setDate(8, currDate);

            rs = stmt.executeQuery();
            while (rs.next()) {
                activeCustomerDeliverySchemeChildren.add(rs.getLong(1));
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // When the query fails, the exception goes to the handler and the list may be empty or
        // partly filled.
        return activeCustomerDeliverySchemeChildren;
    }
    
    @Override
    public void generateContactForReBillInvoiceGeneratedOrManual(InvoiceHeader invoice, ProxyCallbackProgressListenerWithLogger proxyPL)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        String sqlStatement = null;
        PreparedStatement stmtSelect = null;
        ResultSet rs = null;
        try {
            sqlStatement = "select rt.SYSTEMUSER_ID, rt.PDACREATIONTIMESTAMP, rt.APPROVALTIMESTAMP, rt.STOP_ID, il.INVOICELINETYPE_ID, rt.STRINGVALUE3, rt.STRINGVALUE2, il.AMOUNT - il.ADJUSTEDAMOUNT  "
                    + "\t          from ROUTETRANSACTION rt "
                    + "            join INVOICELINEREBILL ilrb on ilrb.ROUTETRANSACTION_ID = rt.ROUTETRANSACTION_ID "
                    + "            join INVOICELINE il on il.INVOICELINE_ID = ilrb.ADJUSTEDINVOICELINE_ID"
                    + "           where il.INVOICEHEADER_ID = ?";
            stmtSelect = con.prepareStatement(sqlStatement);
            stmtSelect.setLong(1, invoice.getID());
            rs = stmtSelect.executeQuery();
            Contact contact = loadContactForRebill(rs, invoice, false);
            if (contact != null) {
                // The contact has to be created first, because the rebill rows are linked to its
                // generated ID.
                long generatedContactId = create(contact);
                updateContactIdForReBillInvoice(con, generatedContactId, invoice.getID());
            } else {
                displayMsgNoRebillInfoGenerateContact(invoice, proxyPL);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmtSelect);
        }
    }
  
    /**
     * Only adds a warning to the progress listener; no contact is created.
     */
    private void displayMsgNoRebillInfoGenerateContact(InvoiceHeader invoice,
            ProxyCallbackProgressListenerWithLogger proxyPL) {
        ABSResourceBundle res = this.getResourceBundle("Settlement_Res");
        String formattedMessage = MessageFormat.format(res.getString("msgNoRebillInfoGenerateContact"),
                invoice.getInvoiceNumber());
        proxyPL.setWarningMessage("\t" + formattedMessage);
    }

    @Override
    public void generateContactForReBillInvoiceAdditional(InvoiceHeader invoice,
            ProxyCallbackProgressListenerWithLogger proxyPL)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        String sqlStatement = null;
        PreparedStatement stmtSelect = null;
        ResultSet rs = null;
        try {
            sqlStatement = "select RT.SYSTEMUSER_ID, RT.PDACREATIONTIMESTAMP, RT.APPROVALTIMESTAMP, RT.STOP_ID, RT.NUMBERVALUE13, RT.STRINGVALUE2, IL.ADJUSTMENTBILLEDQTY "
                    + "    from ROUTETRANSACTION RT "
                    + "    join INVOICELINE IL on IL.INVOICELINE_ID = RT.INVOICELINE_ID "
                    + "    where rt.INVOICEHEADER_ID = ? "
                    + "     and RT.ROUTETRANSACTIONTYPE_ID = 701  "
                    + "      and RT.STRINGVALUE10 = 'Y'  "
                    + "      and RT.APPROVALSTATUS = 1 "
                    + "     and IL.ADJUSTMENTBILLEDQTY < 0 ";
            stmtSelect = con.prepareStatement(sqlStatement);
            stmtSelect.setLong(1, invoice.getID());
            rs = stmtSelect.executeQuery();
            Contact contact = loadContactForRebill(rs, invoice, true);
            if (contact != null) {
                // Unlike the generated or manual variant, no rebill rows are linked to this
                // contact.
                create(contact);
            } else {
                displayMsgNoRebillInfoGenerateContact(invoice, proxyPL);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmtSelect);
        }
    }    
    
    /**
     * Builds one contact from all rows of a rebill query, or returns null when the query gives no
     * rows. Both queries must keep the same first four columns (user, creation time, approval
     * time, stop). The sales query then has the packing note number, line description and
     * quantity; the other has line type, wearer, line description and amount.
     */
    private Contact loadContactForRebill(ResultSet rs, InvoiceHeader invoice, boolean isSales)
            throws ServerArchipelException, SQLException {
        if (!rs.next()) {
            return null;
        }
        Contact contact = new Contact();
        int idx = 1;
        Timestamp approvalTimestamp = null;
        long customerId = invoice.getCustomer().getID();
        //customer
        contact.setCustomerLink(new CustomerLink(customerId));
        //defaultBusinessUnit
        long defaultBusinessUnitID = pdApplicationServer.
                getIdByCode("CUSTOMER", "DEFAULTBUSINESSUNIT_ID",
                        1, new String[]{"CUSTOMER_ID"}, new Object[]{customerId});
        contact.setBusinessUnit(new BusinessUnit(defaultBusinessUnitID));

        //contactCategory
        try {
            String rebillContactCategoryCode = systemSettingsAndModulesMgr.getStringSettingValue("REBILLCONTACTCATEGORY");
            // The cast to Long only works if the lookup returns a Long for this column. The cause
            // lookup below casts to BigDecimal instead, so the two types must not be swapped.
            long contactCategoryID = (Long) pdApplicationServer.getObjectByCode("CONTACTCATEGORY",
                    "CONTACTCATEGORY_ID", 1, new String[]{"CODE"}, new Object[]{rebillContactCategoryCode});
            contact.setContactCategory(new ContactCategory(contactCategoryID));
        } catch (ExhaustedResultSetException e) {
            contact.setContactCategory(pdContactCategory.getContactCategoryByDescriptionOrMinCategory(""));
        }
        
        contact.setCreatedByUser(new SysUserProfile(rs.getLong(idx++)));
        // The approval time column must stay right after this one, because resetNewDate reads it
        // at idxNewDate + 1.
        int idxNewDate = idx++;
        contact.setNewDate(rs.getTimestamp(idxNewDate));
        approvalTimestamp = rs.getTimestamp(idx++);
        // Call numbers come from a separate sequence for each business unit, named after the
        // current business unit code.
        contact.setCallNumber(getSequenceNextVal("SEQ_CONTACTMGR_" + getSession()
                .getCurrentBusinessUnit().getCode()));
        // The follow-up date is the invoice date plus 7 days, so an invoice dated on the 1st is
        // followed up on the 8th.
        contact.setFollowUpDate(new Timestamp(ABSDateUtils.getDatePlusDays(invoice.getInvoiceDate(), 7).getTime()));
        contact.setFollowUpByRoute(true);
        contact.setInProgressDate(ABSDateUtils.getABSMaxTimestamp());
        contact.setCloseDate(ABSDateUtils.getABSMaxTimestamp());
        contact.setStatus(1);
        contact.setTitle("Rebill");
        contact.setOrigin(0);
        contact.setCreatedByUserName(getSession().getSysUserProfile().getName());
        contact.setSystemUserID(getSession().getSysUserProfile().getID());
        contact.setTimestamp(Timestamp.valueOf(LocalDateTime.now()));
        contact.setShowOnRouteAssistant(true);
        contact.setPriority(1);
        // getLong returns 0 for a SQL null, so wasNull decides whether a stop is set.
        long stopId = rs.getLong(idx++);
        if (!rs.wasNull()) {
            contact.setStop(new Stop(stopId));
        }
        try {
            //defaultContactCauseID
            long defaultContactCauseID = ((BigDecimal) pdApplicationServer.getObjectByCode("CONTACTCAUSE",
                    "CONTACTCAUSE_ID",
                    1, new String[]{"DEFAULTCAUSE"}, new Object[]{"Y"})).longValue();
            contact.setContactCause(new ContactCause(defaultContactCauseID));
        } catch (ExhaustedResultSetException e) {
            ExceptionHandler.handleWithLogOnly(e, e.getMessage());
        }
        contact.setBlockDepartureOnStop(systemSettingsAndModulesMgr.getIntSettingValue("CONTACTBLOCKSTOPDEPART"));
        contact.setCheckBeforeRouteStart(0);
        StringBuilder contactNotes = new StringBuilder();
        // Lines are listed in the notes only when the invoice has an amount to pay. Otherwise the
        // header states that the whole invoice is affected and no lines follow.
        boolean appendLinesToContactNotes = invoice.getPayThisAmount() > 0;
        if (isSales) {
            // The packing note number is read from the first row only and used in the header.
            long pnNumber = rs.getLong(idx++);
            appendContactHeaderRebillInfoForSalesNotes(rs, invoice, pnNumber, contactNotes, appendLinesToContactNotes);
        } else {
            appendContactHeaderRebillInfo(rs, invoice, contactNotes, appendLinesToContactNotes);
        }
        // idx is passed by value, so each row's line columns are read from the same start column.
        appendRebillLines(appendLinesToContactNotes, rs, idx, contactNotes, isSales);

        // For each further row, the contact keeps the latest creation time and tracks the earliest
        // approval time.
        while (rs.next()) {
            approvalTimestamp = resetNewDate(rs, idxNewDate, contact, approvalTimestamp);
            appendRebillLines(appendLinesToContactNotes, rs, idx, contactNotes, isSales);
        }
        // If no row had a creation time, the earliest approval time is used instead.
        if (contact.getNewDate() == null) {
            contact.setNewDate(approvalTimestamp);
        }
        // contact notes are cut to at most 2000 characters
        contact.setContactNotes(contactNotes.substring(0, contactNotes.length() < 2000 ? contactNotes.length() : 2000));
        return contact;
    }

    private static void appendContactHeaderRebillInfoForSalesNotes(ResultSet rs, InvoiceHeader invoice, long pnNumber,
            StringBuilder contactNotes, boolean appendLinesToContactNotes) throws SQLException {
        // The header ends with ":" when lines follow and "." when it stands alone.
        String contactNotesHeaderStart = appendLinesToContactNotes
                ? "Invoice Lines for Sales Invoice"
                : "The whole Invoice with";
        String contactNotesHeaderEnd = appendLinesToContactNotes
                ? ":"
                : ".";

        String contactLineMsg = String.format("%s Number %d for %s will be redelivered on packing note %d%s", 
                contactNotesHeaderStart, invoice.getInvoiceNumber(), 
                ABSDateUtils.formatSimpleDate(invoice.getInvoiceDate()), 
                pnNumber, contactNotesHeaderEnd);
        contactNotes.append(contactLineMsg);
    }
    
    private static void appendContactHeaderRebillInfo(ResultSet rs, InvoiceHeader invoice,
            StringBuilder contactNotes, boolean appendLinesToContactNotes) throws SQLException {
        String contactNotesHeaderStart = appendLinesToContactNotes
                ? "Invoice Lines for Invoice"
                : "The whole Invoice with";
        String contactNotesHeaderEnd = appendLinesToContactNotes
                ? ":"
                : ".";

        String contactLineMsg = String.format("%s Number %d from %s will be rebilled %s", 
                contactNotesHeaderStart, invoice.getInvoiceNumber(), 
                ABSDateUtils.formatSimpleDate(invoice.getInvoiceDate()), contactNotesHeaderEnd);
        contactNotes.append(contactLineMsg);
    }

    private void appendRebillLines(boolean append, ResultSet rs, int idx, StringBuilder contactNotes, boolean isSales) 
            throws SQLException, ServerArchipelException {
        if (append) {
            contactNotes.append(isSales ? outputRebillLineForSalesNotes(rs, idx) : outputRebillLine(rs, idx));
        }
    }
    
    /**
     * Returns the earlier of the current and candidate approval times. The contact's new date is
     * only ever moved later.
     */
    private static Timestamp resetNewDate(ResultSet rs, int idxNewDate, Contact contact, Timestamp approvalTimestamp)
            throws SQLException {
        Timestamp newDateCandidate = rs.getTimestamp(idxNewDate);
        if (ABSDateUtils.compareTimestamps(newDateCandidate, contact.getNewDate(), false) > 0) {
            contact.setNewDate(newDateCandidate);
        }
        Timestamp approvalTimestampCandidate = rs.getTimestamp(idxNewDate + 1);
        if (ABSDateUtils.compareTimestamps(approvalTimestampCandidate, approvalTimestamp, false) < 0) {
            approvalTimestamp = approvalTimestampCandidate;
        }
        return approvalTimestamp;
    }
    
    private String outputRebillLine(ResultSet rs, int idx) throws SQLException, ServerArchipelException {
        List<Object> lineArgs = new ArrayList<>();
        long typeId = rs.getLong(idx++);
        String typeDesc = (String) pdApplicationServer.getObjectByCode("INVOICELINETYPE", "FACTORYDESCRIPTION",
                    1, new String[]{"INVOICELINETYPE_ID"}, new Object[]{typeId});
        StringBuilder lineMsg = new StringBuilder("\nType %s");
        lineArgs.add(typeDesc);
        String wearerName = rs.getString(idx++);
        if (!rs.wasNull()) {
            lineArgs.add(wearerName);
            lineMsg.append(" for wearer %s");
        }
        String invoiceLineDesc = rs.getString(idx++);
        if (!rs.wasNull()) {
            lineArgs.add(invoiceLineDesc);
            lineMsg.append(" for %s");
        }
        // This reads column 8, the invoice line amount minus its adjusted amount.
        double adjustmedAmount = rs.getDouble(idx);
        lineArgs.add(adjustmedAmount);
        lineMsg.append(" was adjusted and created a rebill on the next invoice of %.2f");
        
        // The arguments are added in the same order as their placeholders, so an optional part
        // adds its value and its text together or not at all.
        return String.format(lineMsg.toString(), lineArgs.toArray());
    }

    private static String outputRebillLineForSalesNotes(ResultSet rs, int idx) throws SQLException {
        List<Object> lineArgs = new ArrayList<>();
        StringBuilder lineMsg = new StringBuilder("\nSales");
        String invoiceLineDesc = rs.getString(idx++);
        if (!rs.wasNull()) {
            lineArgs.add(invoiceLineDesc);
            lineMsg.append(" of %s");
        }
        int adjustedQty = rs.getInt(idx);
        // The query only selects negative adjustment quantities, so negating gives a positive
        // count: -3 is shown as 3.
        lineArgs.add(-1 * adjustedQty);
        lineMsg.append(" was adjusted and created a redelivery on the next invoice of %d");

        return String.format(lineMsg.toString(), lineArgs.toArray());
    }

    /**
     * Points every rebill row whose adjusted line belongs to this invoice at the new contact. It
     * runs on the caller's connection, inside the same transaction as the create.
     */
    private void updateContactIdForReBillInvoice(Connection con, long generatedContactId,
            long invoiceId) throws SQLException {
        PreparedStatement stmt = null;
        try {
            String sqlStmt = "update INVOICELINEREBILL ilrb "
                    + "               set ilrb.CONTACT_ID = ?"
                    + "             where exists (select 1 "
                    + "                             from INVOICELINE il"
                    + "                            where il.INVOICELINE_ID = ilrb.ADJUSTEDINVOICELINE_ID "
                    + "                              and il.INVOICEHEADER_ID = ?)";
            stmt = con.prepareStatement(sqlStmt);
            stmt.setLong(1, generatedContactId);
            stmt.setLong(2, invoiceId);
            stmt.executeUpdate();
        } finally {
            DbUtils.close(stmt);
        }
    }
}
