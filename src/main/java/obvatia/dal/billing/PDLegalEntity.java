/*
 * Maps rows of the LEGALENTITY table to LegalEntity objects and back over JDBC, using the
 * connection from Transaction.getConnection(), so all work joins the caller's transaction. The
 * constructor stores five SQL texts in inherited fields. create, store and loadInfo receive an
 * already prepared statement, so their positional binds and reads must match those texts. Every
 * reader walks the same 27-column order and builds referenced Address, Country, BankInstitution
 * and Image objects that hold only an ID; loadDetails and the grid query then fill some of them
 * through genericLoad. Address rows are written in the before-hooks ahead of the legal entity row,
 * and flex fields are written in the after-hooks.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.BankInstitution;
import obvatia.bl.billing.LegalEntity;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Country;
import obvatia.bl.garment.Image;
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
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for LegalEntity rows, built on the generic PersistenceDelegate lifecycle of
 * before-hooks, create/store, and after-hooks.
 */
@Repository
public final class PDLegalEntity extends PersistenceDelegate<LegalEntity> implements IPDLegalEntity {

    /**
     * Reads and writes flex fields under the key "LegalEntity"; loadDetails and both after-hooks
     * call it, so it has to be set before any of them run.
     */
    private IPDDialogFlexFieldHelper<LegalEntity> dialogFlexFieldPDHelper;

    /**
     * Fills the inherited SQL fields once per instance. The column order in these strings fixes
     * the positional indexes used by every reader and by createOrStore.
     */
    public PDLegalEntity() {
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

    /**
     * Returns every row matching the optional criteria, with referenced objects holding only IDs.
     * Exceptions go to ExceptionHandlerServer.handle; if that returns normally, the method returns
     * al, which is still null when the failure came before the list was made.
     */
    @Override
    public ArrayList<LegalEntity> getCollection( SelectionCriteria sc) throws ServerArchipelException{
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<LegalEntity> al = null;
        try {
            String sqlStatement = getSQLSelectAll();
            // A null result means there are no criteria, and then no variables are bound either.
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                // The base query ends in "where 0=0", so any criteria can simply be appended with
                // AND; for a where text "ACTIVE = ?" the query ends "where 0=0 AND ACTIVE = ?".
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }
            stmt = con.prepareStatement(sqlStatement);
            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }

            rs = stmt.executeQuery();

            // The fetch size is only a capacity hint for the list, and 0 is accepted; the list
            // grows as rows arrive.
            al = new ArrayList<LegalEntity>(rs.getFetchSize());
            while (rs.next()) {
                // The ID is column 1; index starts at 1 and is bumped once so that the reads below
                // start at column 2 (CODE).
                long id = rs.getLong(1);
                int index = 1;
                LegalEntity legalentity = new LegalEntity(id);
                index++;
                legalentity.setCode(rs.getString(index++));
                legalentity.setName(rs.getString(index++));
                // Address, Country and BankInstitution below are built straight from getLong with
                // no wasNull check, so a SQL NULL there becomes an object with ID 0 rather than
                // null, unlike the optional references further down.
                legalentity.setLegalName(rs.getString(index++));
                //Address
                legalentity.setAddress(new Address(rs.getLong(index++)));
                //Country
                legalentity.setCountry(new Country(rs.getLong(index++)));
                legalentity.setPhone(rs.getString(index++));
                legalentity.setFax(rs.getString(index++));
                legalentity.setEmail(rs.getString(index++));
                legalentity.setWebSite(rs.getString(index++));
                legalentity.setVatNumber(rs.getString(index++));
                legalentity.setCocNumber(rs.getString(index++));
                //BankInstitution
                legalentity.setBankInstitution(new BankInstitution(rs.getLong(index++)));
                // ACTIVE is kept as "Y"/"N"; any other value, including NULL, reads as false.
                legalentity.setActive("Y".equals(rs.getString(index++)));
                legalentity.setExtraName1(rs.getString(index++));
                legalentity.setExtraName2(rs.getString(index++));
                // The column after SENDINVOICETONAME is the optional invoice address, followed by
                // the optional invoice country.
                legalentity.setSendInvoiceToName(rs.getString(index++));
                //SendInvoiceToAddress
                long id1 = rs.getLong(index++);
                // wasNull reports on the column read last, so it must follow the matching getLong
                // directly. NULL becomes a null reference instead of an Address with ID 0.
                if (rs.wasNull()) {
                    legalentity.setSendInvoiceToAddress(null);
                } else {
                    legalentity.setSendInvoiceToAddress(new Address(id1));
                }

                //SendInvoiceToCountry
                long id2 = rs.getLong(index++);
                if (rs.wasNull()) {
                    legalentity.setSendInvoiceToCountry(null);
                } else {
                    legalentity.setSendInvoiceToCountry(new Country(id2));
                }
                legalentity.setSendInvoiceToExtraName1(rs.getString(index++));
                legalentity.setSendInvoiceToExtraName2(rs.getString(index++));
                // SYSTEMUSER_ID and TIMESTAMP record who wrote the row last and when;
                // createOrStore overwrites both on every write.
                legalentity.setSystemUserID(rs.getLong(index++));
                legalentity.setTimestamp(rs.getTimestamp(index++));
                //BankInstitution2
                long id3 = rs.getLong(index++);
                if (rs.wasNull()) {
                    legalentity.setBankInstitution2(null);
                } else {
                    legalentity.setBankInstitution2(new BankInstitution(id3));
                }
                //CSInvoiceImage
                long idCSINVOICEIMAGE = rs.getLong(index++);
                // Same NULL rule as above, written as a conditional expression; each of the three
                // image columns (25 to 27) may be NULL.
                legalentity.setCsInvoiceImage(rs.wasNull() ? null : new Image(idCSINVOICEIMAGE));
                //CSDirectInvoiceImage
                long idCSDIRECTINVOICEIMAGE = rs.getLong(index++);
                legalentity.setCsDirectInvoiceImage(rs.wasNull() ? null : new Image(idCSDIRECTINVOICEIMAGE));
                //CSDeliveryNoteImage
                long idCSDELIVERYNOTEIMAGE = rs.getLong(index++);
                legalentity.setCsDeliveryNoteImage(rs.wasNull() ? null : new Image(idCSDELIVERYNOTEIMAGE));
                al.add(legalentity);
            }
        } catch (Exception e) {
            // Any SQL or mapping failure, including a column type mismatch, is passed to the
            // server exception handler.
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                // Only the result set and statement are closed; the connection belongs to the
                // transaction and stays open.
                DbUtils.close(rs, stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
        return al;
    }

    /**
     * Fills the given object in place from the prepared single-row select, using the object's own
     * ID as its only parameter. If no row exists, it throws a SQLException whose vendor code is
     * NO_DATA_FOUND.
     */
    @Override
    public void loadInfo(PreparedStatement stmt,
                         LegalEntity legalentity) throws Exception {
        int index = 1;
        ResultSet rs = null;
        try {
            stmt.setLong(1, legalentity.getID());
            rs = stmt.executeQuery();
            if (rs.next()) {
                // Column 1 is the ID already held by the object, so reading starts at column 2.
                index = 2;

                legalentity.setCode(rs.getString(index++));
                legalentity.setName(rs.getString(index++));
                legalentity.setLegalName(rs.getString(index++));
                //Address
                legalentity.setAddress(new Address(rs.getLong(index++)));
                //Country
                legalentity.setCountry(new Country(rs.getLong(index++)));
                legalentity.setPhone(rs.getString(index++));
                legalentity.setFax(rs.getString(index++));
                legalentity.setEmail(rs.getString(index++));
                legalentity.setWebSite(rs.getString(index++));
                legalentity.setVatNumber(rs.getString(index++));
                legalentity.setCocNumber(rs.getString(index++));
                //BankInstitution
                legalentity.setBankInstitution(new BankInstitution(rs.getLong(index++)));
                legalentity.setActive("Y".equals(rs.getString(index++)));
                legalentity.setExtraName1(rs.getString(index++));
                legalentity.setExtraName2(rs.getString(index++));
                legalentity.setSendInvoiceToName(rs.getString(index++));
                //SendInvoiceToAddress
                long id1 = rs.getLong(index++);
                if (rs.wasNull()) {
                    legalentity.setSendInvoiceToAddress(null);
                } else {
                    legalentity.setSendInvoiceToAddress(new Address(id1));
                }

                //SendInvoiceToCountry
                long id2 = rs.getLong(index++);
                if (rs.wasNull()) {
                    legalentity.setSendInvoiceToCountry(null);
                } else {
                    legalentity.setSendInvoiceToCountry(new Country(id2));
                }
                legalentity.setSendInvoiceToExtraName1(rs.getString(index++));
                legalentity.setSendInvoiceToExtraName2(rs.getString(index++));
                legalentity.setSystemUserID(rs.getLong(index++));
                legalentity.setTimestamp(rs.getTimestamp(index++));
                //BankInstitution2
                long id3 = rs.getLong(index++);
                if (rs.wasNull()) {
                    legalentity.setBankInstitution2(null);
                } else {
                    legalentity.setBankInstitution2(new BankInstitution(id3));
                }
                //CSInvoiceImage
                long idCSINVOICEIMAGE = rs.getLong(index++);
                legalentity.setCsInvoiceImage(rs.wasNull() ? null : new Image(idCSINVOICEIMAGE));
                //CSDirectInvoiceImage
                long idCSDIRECTINVOICEIMAGE = rs.getLong(index++);
                legalentity.setCsDirectInvoiceImage(rs.wasNull() ? null : new Image(idCSDIRECTINVOICEIMAGE));
                //CSDeliveryNoteImage
                long idCSDELIVERYNOTEIMAGE = rs.getLong(index++);
                legalentity.setCsDeliveryNoteImage(rs.wasNull() ? null : new Image(idCSDELIVERYNOTEIMAGE));
            } else {
                // Empty reason and SQLState; callers tell the missing row apart only by the vendor
                // code NO_DATA_FOUND.
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }

        } finally {
            // Only the result set is closed here; the statement was handed in by the caller, who
            // keeps ownership of it.
            DbUtils.close(rs);
        }
    }

    /**
     * Loads many rows in one query keyed by the map's IDs, and replaces each found entry's value
     * with a freshly built object. Keys with no matching row keep their original value.
     */
    @Override
    public void loadInfoMultiple(Map<Long, LegalEntity> hmLegalEntity) throws ServerArchipelException {
        // An empty map returns before any SQL is built, since an IN condition with no values
        // cannot be formed.
        if (hmLegalEntity.isEmpty()) {
            return;
        }
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            int index;

            // Same column list and order as getSQLSelectAll, so the positional reads below match
            // the other readers.
            String sqlStatement = " select LEGALENTITY_ID, CODE, NAME, LEGALNAME, ADDRESS_ID, COUNTRY_ID"
                    + ", PHONE, FAX, EMAIL, WEBSITE, VATNUMBER, COCNUMBER, BANKINSTITUTION_ID, ACTIVE, EXTRANAME1, EXTRANAME2"
                    + ",  SENDINVOICETONAME, SENDINVOICETOADDRESS_ID, SENDINVOICETOCOUNTRY_ID, SENDINVOICETOEXTRANAME1"
                    + ", SENDINVOICETOEXTRANAME2, SYSTEMUSER_ID, TIMESTAMP, BANKINSTITUTION2_ID, "
                    + " CSINVOICEIMAGE_ID, CSDIRECTINVOICEIMAGE_ID, CSDELIVERYNOTEIMAGE_ID from LEGALENTITY where "
                    + prepareConditionsForSqlInSplitted("LEGALENTITY_ID", hmLegalEntity.size());

            stmt = con.prepareStatement(sqlStatement);
            index = 1;
            // One parameter is bound per key in the map's iteration order, so the condition text
            // has to contain exactly hmLegalEntity.size() placeholders.
            for (Map.Entry<Long, LegalEntity> bu : hmLegalEntity.entrySet()) {
                stmt.setLong(index++, bu.getKey());
            }

            rs = stmt.executeQuery();
            while (rs.next()) {
                index = 1;
                // Here index starts at 1 and the ID is read through index++, so CODE is column 2
                // as in the other readers.
                LegalEntity legalEntity = new LegalEntity(rs.getLong(index++));
                legalEntity.setCode(rs.getString(index++));
                legalEntity.setName(rs.getString(index++));
                legalEntity.setLegalName(rs.getString(index++));
                //Address
                legalEntity.setAddress(new Address(rs.getLong(index++)));
                //Country
                legalEntity.setCountry(new Country(rs.getLong(index++)));
                legalEntity.setPhone(rs.getString(index++));
                legalEntity.setFax(rs.getString(index++));
                legalEntity.setEmail(rs.getString(index++));
                legalEntity.setWebSite(rs.getString(index++));
                legalEntity.setVatNumber(rs.getString(index++));
                legalEntity.setCocNumber(rs.getString(index++));
                //BankInstitution
                legalEntity.setBankInstitution(new BankInstitution(rs.getLong(index++)));
                legalEntity.setActive("Y".equals(rs.getString(index++)));
                legalEntity.setExtraName1(rs.getString(index++));
                legalEntity.setExtraName2(rs.getString(index++));
                legalEntity.setSendInvoiceToName(rs.getString(index++));
                //SendInvoiceToAddress
                long sendInvoiceToAddressId = rs.getLong(index++);
                if (rs.wasNull()) {
                    legalEntity.setSendInvoiceToAddress(null);
                } else {
                    legalEntity.setSendInvoiceToAddress(new Address(sendInvoiceToAddressId));
                }

                //SendInvoiceToCountry
                long sendInvoiceToCountryId = rs.getLong(index++);
                if (rs.wasNull()) {
                    legalEntity.setSendInvoiceToCountry(null);
                } else {
                    legalEntity.setSendInvoiceToCountry(new Country(sendInvoiceToCountryId));
                }
                legalEntity.setSendInvoiceToExtraName1(rs.getString(index++));
                legalEntity.setSendInvoiceToExtraName2(rs.getString(index++));
                legalEntity.setSystemUserID(rs.getLong(index++));
                legalEntity.setTimestamp(rs.getTimestamp(index++));
                //BankInstitution2
                long bankInstitutionId = rs.getLong(index++);
                if (rs.wasNull()) {
                    legalEntity.setBankInstitution2(null);
                } else {
                    legalEntity.setBankInstitution2(new BankInstitution(bankInstitutionId));
                }
                //CSInvoiceImage
                long idCSInvoiceImage = rs.getLong(index++);
                legalEntity.setCsInvoiceImage(rs.wasNull() ? null : new Image(idCSInvoiceImage));
                //CSDirectInvoiceImage
                long idCSDirectInvoiceImage = rs.getLong(index++);
                legalEntity.setCsDirectInvoiceImage(rs.wasNull() ? null : new Image(idCSDirectInvoiceImage));
                //CSDeliveryNoteImage
                long idCSDeliveryNoteImage = rs.getLong(index++);
                legalEntity.setCsDeliveryNoteImage(rs.wasNull() ? null : new Image(idCSDeliveryNoteImage));
                // The key already exists, so put swaps in the new object. Objects the caller held
                // from the map before the call are not updated.
                hmLegalEntity.put(legalEntity.getID(), legalEntity);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Replaces the ID-only references with loaded objects. The address, country and first bank are
     * always loaded, so they must be non-null; the invoice address, invoice country and second
     * bank are loaded only when present. Image references are left as IDs.
     */
    @Override
    public void loadDetails(LegalEntity legalentity) throws ServerArchipelException {
        genericLoad(legalentity.getAddress());
        genericLoad(legalentity.getCountry());
        genericLoad(legalentity.getBankInstitution());
        if (legalentity.getSendInvoiceToAddress() != null) {
            genericLoad(legalentity.getSendInvoiceToAddress());
        }
        if (legalentity.getSendInvoiceToCountry() != null) {
            genericLoad(legalentity.getSendInvoiceToCountry());
        }
        if (legalentity.getBankInstitution2() != null) {
            genericLoad(legalentity.getBankInstitution2());
        }
        //Load flex fields
        dialogFlexFieldPDHelper.loadFlexFields(legalentity, "LegalEntity");
    }

    /**
     * Inserts the address rows first so that their new IDs are set when createOrStore binds
     * ADDRESS_ID and SENDINVOICETOADDRESS_ID. Country and bank rows are only referenced, never
     * created here.
     */
    @Override
    protected void actionsBeforeCreatePO(LegalEntity legalentity) throws ServerArchipelException {
        legalentity.getAddress().setID(genericCreate(legalentity.getAddress()));
        if (legalentity.getSendInvoiceToAddress() != null) {
            legalentity.getSendInvoiceToAddress().setID(genericCreate(legalentity.getSendInvoiceToAddress()));
        }
    }

    /**
     * The main address is always updated in place. For the invoice address: none means nothing
     * more to do, a positive ID means update, and otherwise a new row is inserted. For example, an
     * entity that gains an invoice address with ID 0 gets that row inserted, and the new ID is
     * bound by the following update.
     */
    @Override
    protected void actionsBeforeStorePO(LegalEntity legalentity) throws ServerArchipelException {
        genericStore(legalentity.getAddress());
        if (legalentity.getSendInvoiceToAddress() == null) {
            return;
        } else if (legalentity.getSendInvoiceToAddress().getID() > 0) {
            genericStore(legalentity.getSendInvoiceToAddress());
        } else {
            legalentity.getSendInvoiceToAddress().setID(genericCreate(legalentity.getSendInvoiceToAddress()));
        }
    }

    /**
     * Binds all columns and runs the insert or update, returning the new ID on create and 0 on
     * store. For an insert, the ID is parameter 1 and the rest follow, 27 in total. For an update,
     * the 26 SET values come first and the ID is parameter 27 for the WHERE clause.
     */
    public long createOrStore(PreparedStatement stmt,
                              LegalEntity legalentity,
                              long sysUserID,
                              boolean createOperation) throws Exception {
        long id = 0;
        int index = 1;

        if (createOperation) {
            try {
                // Any failure to get the next ID is rethrown as a SQLException carrying only the
                // msgFail_to_get_nextID bundle message.
                id = getTableNextID(Transaction.getConnection(), "LEGALENTITY");
            } catch (Exception ex) {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            // The new ID is set on the object before the insert runs.
            legalentity.setID(id);
            stmt.setLong(index, legalentity.getID());
            index++;
        }
        stmt.setString(index++, legalentity.getCode());
        stmt.setString(index++, legalentity.getName());
        stmt.setString(index++, legalentity.getLegalName());
        // The address, country and first bank are dereferenced with no null check, so all three
        // must be set before a create or store.
        stmt.setLong(index++, legalentity.getAddress().getID());
        stmt.setLong(index++, legalentity.getCountry().getID());
        stmt.setString(index++, legalentity.getPhone());
        stmt.setString(index++, legalentity.getFax());
        stmt.setString(index++, legalentity.getEmail());
        stmt.setString(index++, legalentity.getWebSite());
        stmt.setString(index++, legalentity.getVatNumber());
        stmt.setString(index++, legalentity.getCocNumber());
        stmt.setLong(index++, legalentity.getBankInstitution().getID());
        stmt.setString(index++, legalentity.isActive() ? "Y" : "N");
        stmt.setString(index++, legalentity.getExtraName1());
        stmt.setString(index++, legalentity.getExtraName2());
        stmt.setString(index++, legalentity.getSendInvoiceToName());
        // Optional references are written as a typed NUMERIC NULL, which the readers turn back
        // into a null reference through wasNull.
        if (legalentity.getSendInvoiceToAddress() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, legalentity.getSendInvoiceToAddress().getID());
        }
        if (legalentity.getSendInvoiceToCountry() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, legalentity.getSendInvoiceToCountry().getID());
        }
        stmt.setString(index++, legalentity.getSendInvoiceToExtraName1());
        stmt.setString(index++, legalentity.getSendInvoiceToExtraName2());
        // The writer and time come from the sysUserID argument and the current server clock, not
        // from the values held on the object.
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        //BankInstitution2
        if (legalentity.getBankInstitution2() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, legalentity.getBankInstitution2().getID());
        }
        if (legalentity.getCsInvoiceImage() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, legalentity.getCsInvoiceImage().getID());
        }
        if (legalentity.getCsDirectInvoiceImage() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, legalentity.getCsDirectInvoiceImage().getID());
        }
        if (legalentity.getCsDeliveryNoteImage() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, legalentity.getCsDeliveryNoteImage().getID());
        }
        // Only the update has the trailing WHERE parameter, keeping the update at 27 binds as
        // well.
        if (!createOperation) {
            stmt.setLong(index++, legalentity.getID());
        }
        int rows = stmt.executeUpdate();
        // Zero updated rows means no row has this ID, reported with the same NO_DATA_FOUND code as
        // loadInfo. An insert's row count is not checked.
        if (!createOperation && rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        return id;
    }

    /**
     * Runs after the row is inserted, so the object already carries the ID assigned in
     * createOrStore when its flex fields are written.
     */
    @Override
    public void actionsAfterCreatePO(LegalEntity obj) throws ServerArchipelException {
        dialogFlexFieldPDHelper.storeFlexFields(obj, "LegalEntity");
    }

    @Override
    public void actionsAfterStorePO(LegalEntity obj) throws ServerArchipelException {
        dialogFlexFieldPDHelper.storeFlexFields(obj, "LegalEntity");
    }

    /**
     * Insert path: the statement is the prepared CREATE text, and the returned value is the newly
     * assigned ID.
     */
    @Override
    public long create(PreparedStatement stmt,
                       LegalEntity legalentity,
                       long sysUserID) throws Exception {
        return createOrStore(stmt, legalentity, sysUserID, true);
    }

    /**
     * Update path: the statement is the prepared STORE text, and the return value of createOrStore
     * (0) is discarded.
     */
    @Override
    public void store(PreparedStatement stmt,
                      LegalEntity legalentity,
                      long sysUserID) throws Exception {
        createOrStore(stmt, legalentity, sysUserID, false);
    }

    /**
     * The "where 0=0" tail lets callers append optional criteria with " AND " without checking
     * whether a WHERE already exists.
     */
    private static String getSQLSelectAll() {
        return " select LEGALENTITY_ID, CODE, NAME, LEGALNAME, ADDRESS_ID, COUNTRY_ID"
                + ", PHONE, FAX, EMAIL, WEBSITE, VATNUMBER, COCNUMBER, BANKINSTITUTION_ID, ACTIVE, EXTRANAME1, EXTRANAME2"
                + ",  SENDINVOICETONAME, SENDINVOICETOADDRESS_ID, SENDINVOICETOCOUNTRY_ID, SENDINVOICETOEXTRANAME1"
                + ", SENDINVOICETOEXTRANAME2, SYSTEMUSER_ID, TIMESTAMP, BANKINSTITUTION2_ID, "
                + " CSINVOICEIMAGE_ID, CSDIRECTINVOICEIMAGE_ID, CSDELIVERYNOTEIMAGE_ID "
                + " from LEGALENTITY "
                + " where 0=0";
    }

    private static String getSQLSelectOneRecord() {
        return " select LEGALENTITY_ID, CODE, NAME, LEGALNAME, ADDRESS_ID, COUNTRY_ID"
                + ", PHONE, FAX, EMAIL, WEBSITE, VATNUMBER, COCNUMBER, BANKINSTITUTION_ID, ACTIVE, EXTRANAME1, EXTRANAME2"
                + ",  SENDINVOICETONAME, SENDINVOICETOADDRESS_ID, SENDINVOICETOCOUNTRY_ID, SENDINVOICETOEXTRANAME1"
                + ", SENDINVOICETOEXTRANAME2, SYSTEMUSER_ID, TIMESTAMP, BANKINSTITUTION2_ID, "
                + " CSINVOICEIMAGE_ID, CSDIRECTINVOICEIMAGE_ID, CSDELIVERYNOTEIMAGE_ID "
                + " from LEGALENTITY "
                + " where LEGALENTITY_ID = ? ";
    }

    /**
     * Lists 27 columns, so getParams(27) must yield exactly one placeholder per column, in the
     * same order createOrStore binds them.
     */
    private static String getSQLInsert() {
        return " insert into LEGALENTITY "
                + " (LEGALENTITY_ID, CODE, NAME, LEGALNAME, ADDRESS_ID, COUNTRY_ID"
                + ", PHONE, FAX, EMAIL, WEBSITE, VATNUMBER, COCNUMBER, BANKINSTITUTION_ID, ACTIVE, EXTRANAME1, EXTRANAME2"
                + ", SENDINVOICETONAME, SENDINVOICETOADDRESS_ID, SENDINVOICETOCOUNTRY_ID, SENDINVOICETOEXTRANAME1"
                + ", SENDINVOICETOEXTRANAME2, SYSTEMUSER_ID, TIMESTAMP, BANKINSTITUTION2_ID, CSINVOICEIMAGE_ID, "
                + "CSDIRECTINVOICEIMAGE_ID, CSDELIVERYNOTEIMAGE_ID ) "
                + " values ( " + getParams(27) + " )";
    }

    /**
     * Has 26 SET placeholders plus the ID in the WHERE clause, matching createOrStore when
     * createOperation is false.
     */
    private static String getSQLUpdate() {
        return " update LEGALENTITY "
                + " set  CODE = ?, NAME = ?, LEGALNAME = ?, ADDRESS_ID = ?, COUNTRY_ID = ?"
                + ", PHONE = ?, FAX = ?, EMAIL = ?, WEBSITE = ?, VATNUMBER = ?, COCNUMBER = ?, BANKINSTITUTION_ID = ?"
                + ", ACTIVE = ?, EXTRANAME1 = ?, EXTRANAME2 = ?, SENDINVOICETONAME = ?"
                + ", SENDINVOICETOADDRESS_ID = ?, SENDINVOICETOCOUNTRY_ID = ?, SENDINVOICETOEXTRANAME1 = ?, SENDINVOICETOEXTRANAME2 = ?"
                + ", SYSTEMUSER_ID = ?, TIMESTAMP = ?, BANKINSTITUTION2_ID = ?, "
                + " CSINVOICEIMAGE_ID = ?, CSDIRECTINVOICEIMAGE_ID = ?, CSDELIVERYNOTEIMAGE_ID = ? "
                + " where LEGALENTITY_ID = ? ";
    }

    private static String getSQLDelete() {
        return " delete from LEGALENTITY where LEGALENTITY_ID = ? ";
    }

    /**
     * Returns the last writer and timestamp while locking the row with FOR UPDATE for the rest of
     * the transaction.
     */
    private static String getLockAndGetUpdateInfo() {
        return " select SYSTEMUSER_ID, TIMESTAMP from LEGALENTITY where LEGALENTITY_ID = ? for update ";
    }

    /**
     * Maps a property name to its column; only "active" is known. Any other name throws
     * IllegalArgumentException, and a null name fails on equals.
     */
    @Override
    public String getDBColumnByProperty(String property) {
        if (property.equals("active")) {
            return "ACTIVE";
        }
        throw new IllegalArgumentException("Wrong name : " + property);
    }

    /**
     * True as soon as the table yields any row; only the first row of the result is read.
     */
    @Override
    public boolean existsLegalEntity() throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        boolean existLE = false;

        try {
            String sqlStatement = "select LEGALENTITY_ID from LEGALENTITY";

            stmt = con.prepareStatement(sqlStatement);
            rs = stmt.executeQuery();
            if (rs.next()) {
                existLE = true;
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(rs, stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
        return existLE;
    }

    /**
     * Same query and column walk as getCollection, but it also loads the address, country, first
     * bank and, when present, second bank for each row through genericLoad, at the cost of extra
     * lookups per row. Invoice address, invoice country and images stay ID-only.
     */
    @Override
    public List getCollectionForGrid(SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<LegalEntity> al = null;
        try {
            String sqlStatement = getSQLSelectAll();
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }
            stmt = con.prepareStatement(sqlStatement);
            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }

            rs = stmt.executeQuery();

            al = new ArrayList<LegalEntity>(rs.getFetchSize());
            while (rs.next()) {
                long id = rs.getLong(1);
                int index = 1;
                LegalEntity legalentity = new LegalEntity(id);
                index++;
                legalentity.setCode(rs.getString(index++));
                legalentity.setName(rs.getString(index++));
                legalentity.setLegalName(rs.getString(index++));
                //Address
                Address address = new Address(rs.getLong(index++));
                // The address comes from a getLong with no NULL check, so genericLoad receives ID
                // 0 when the column is NULL.
                this.genericLoad(address);
                legalentity.setAddress(address);
                //Country
                Country country = new Country(rs.getLong(index++));
                this.genericLoad(country);
                legalentity.setCountry(country);
                legalentity.setPhone(rs.getString(index++));
                legalentity.setFax(rs.getString(index++));
                legalentity.setEmail(rs.getString(index++));
                legalentity.setWebSite(rs.getString(index++));
                legalentity.setVatNumber(rs.getString(index++));
                legalentity.setCocNumber(rs.getString(index++));
                //BankInstitution
                BankInstitution bankInstitution = new BankInstitution(rs.getLong(index++));
                this.genericLoad(bankInstitution);
                legalentity.setBankInstitution(bankInstitution);
                legalentity.setActive("Y".equals(rs.getString(index++)));
                legalentity.setExtraName1(rs.getString(index++));
                legalentity.setExtraName2(rs.getString(index++));
                legalentity.setSendInvoiceToName(rs.getString(index++));
                //SendInvoiceToAddress
                long id1 = rs.getLong(index++);
                if (rs.wasNull()) {
                    legalentity.setSendInvoiceToAddress(null);
                } else {
                    legalentity.setSendInvoiceToAddress(new Address(id1));
                }

                //SendInvoiceToCountry
                long id2 = rs.getLong(index++);
                if (rs.wasNull()) {
                    legalentity.setSendInvoiceToCountry(null);
                } else {
                    legalentity.setSendInvoiceToCountry(new Country(id2));
                }
                legalentity.setSendInvoiceToExtraName1(rs.getString(index++));
                legalentity.setSendInvoiceToExtraName2(rs.getString(index++));
                legalentity.setSystemUserID(rs.getLong(index++));
                legalentity.setTimestamp(rs.getTimestamp(index++));
                //BankInstitution2
                long idbank2 = rs.getLong(index++);
                // Unlike the other readers, a NULL second bank leaves the field as the new
                // LegalEntity set it, instead of setting it to null explicitly.
                if (!rs.wasNull()) {
                    BankInstitution bankInstitution2 = new BankInstitution(idbank2);
                    this.genericLoad(bankInstitution2);
                    legalentity.setBankInstitution2(bankInstitution2);
                }
                //CSInvoiceImage
                long idCSINVOICEIMAGE = rs.getLong(index++);
                legalentity.setCsInvoiceImage(rs.wasNull() ? null : new Image(idCSINVOICEIMAGE));
                //CSDirectInvoiceImage
                long idCSDIRECTINVOICEIMAGE = rs.getLong(index++);
                legalentity.setCsDirectInvoiceImage(rs.wasNull() ? null : new Image(idCSDIRECTINVOICEIMAGE));
                //CSDeliveryNoteImage
                long idCSDELIVERYNOTEIMAGE = rs.getLong(index++);
                legalentity.setCsDeliveryNoteImage(rs.wasNull() ? null : new Image(idCSDELIVERYNOTEIMAGE));
                al.add(legalentity);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(rs, stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
        return al;
    }

    /**
     * Return the legal entity Code for a specific Business Unit
     */
    @Override
    public String getLegalEntityCodeForBusinessUnit(long businessUnitID) throws ServerArchipelException {
        // Returns "" when the business unit has no matching row, and null when the matched CODE is
        // NULL; only the first row is used.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String result = "";

        try {
            String sqlStatement = "select L.CODE "
                    + "  from LEGALENTITY L "
                    + "  join BUSINESSUNIT BU "
                    + "    on L.LEGALENTITY_ID = BU.LEGALENTITY_ID "
                    + " where BU.BUSINESSUNIT_ID = ? ";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, businessUnitID);
            rs = stmt.executeQuery();

            if (rs.next()) {
                result = rs.getString(1);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return result;
    }

}
