/*
 * Stores pack contents in the PACKCONTENTS table and reads them back in many shapes: for pack
 * maintenance, assembly, label printing, delivery notes, customer product lists and packing note
 * lines. The constructor hands insert, update and delete SQL to the PDPOSequence base and sets the
 * single-row LOAD select. The overridden create, store and loadInfo methods bind or read those
 * statements in the same column order, and the before and after hooks fill in missing sequences
 * and save alternatives. Each query method takes the current transaction's connection, maps rows
 * into PackContents or related objects and closes its statement and result set in finally.
 * Exceptions go to ExceptionHandlerServer, so several methods return null, an empty list or a
 * partial list instead of throwing. Descriptions come either from per-language sub-selects bound
 * to the session or customer language, or from three description helpers that initialize() binds
 * to their tables.
 */
package obvatia.dal.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.ors.PackContentsAlternative;
import obvatia.bl.ors.UniqueORPackContents;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.PackContents;
import obvatia.bl.product.Product;
import obvatia.bl.product.RegistrationUnit;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PDPOSequence;
import obvatia.dal.Transaction;
import obvatia.dto.ra.UISContentDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * <p>Description: content of pack</p>
 */
@Repository
public final class PDPackContents extends PDPOSequence<PackContents> implements IPDPackContents {

    /**
     * Used only to get the size star id, which getPackContentsWithNoPLPC binds as the size that
     * matches every size in a customer's product list.
     */
    private IPDSizeDefinition pdSizeDefinition;
    /**
     * Used by createPNLContentForORPack to load a content product's pack type before deciding
     * whether to expand its inner contents.
     */
    private IPDProduct pdProduct;
    /**
     * Description helper bound to PRODUCT_DESC in initialize(); the assembly and label queries
     * call it once per row to load product descriptions in all languages.
     */
    private final DescriptionObjectPDHelper pdDescriptionObjectProduct;
    /**
     * Description helper bound to SIZEDEFINITION_DESC in initialize(); it loads all-language size
     * descriptions per row in the assembly and label queries.
     */
    private final DescriptionObjectPDHelper pdDescriptionObjectSize;
    /**
     * Description helper bound to FINISHINGMETHOD_DESC in initialize(); it loads all-language
     * finishing method descriptions per row in the assembly and label queries.
     */
    private final DescriptionObjectPDHelper pdDescriptionObjectFm;
    /**
     * Source of the integer settings PACKCONTENTSEQUENCE, which picks the sort order for pack type
     * 2, and ERPPRODUCTINTEGRATION, which picks how a pack's theoretical weight is computed.
     */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * constructor
     */
    @Autowired
    public PDPackContents(final DescriptionObjectPDHelper pdDescriptionObjectProduct,
            final DescriptionObjectPDHelper pdDescriptionObjectSize,
            final DescriptionObjectPDHelper pdDescriptionObjectFm) {
        // The insert has 17 placeholders with packcontents_id first. The update sets 16 columns
        // starting at pack_id and binds the id as its 17th parameter. create() and store() bind in
        // exactly these column orders, so any column added here must be added at the same position
        // in both methods.
        super("insert into PACKCONTENTS (packcontents_id, pack_id, packsequence, product_id, sizedefinition_id, amount " +
                "\t, remark, location, systemuser_id, timestamp, finishingmethod_id, uniquelycoded, dateactive, dateinactive, " +
                "allowPackContents, rownumber, positionnumber) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                "update PACKCONTENTS set pack_id = ?, packsequence = ?, product_id = ?, sizedefinition_id = ?,  " +
                "\tamount = ?, remark = ?, location = ?, systemuser_id = ?, timestamp = ?, finishingmethod_id = ?,  " +
                "uniquelycoded = ?, dateactive = ?, dateinactive = ?, allowPackContents = ?, rownumber = ?, positionnumber = ?   " +
                "where packcontents_id = ?",
                "delete from PACKCONTENTS where packcontents_id = ?");

        // Single-row select by id whose columns from pack_id onward are read by loadInfo in the
        // listed order: pack, sequence, product, size, amount and so on up to position number.
        String cst =
                "select packcontents_id, pack_id, packsequence, product_id, sizedefinition_id, amount " +
                "\t, remark, location, systemuser_id, timestamp, finishingmethod_id, uniquelycoded, " +
                        "dateactive, dateinactive, allowPackContents, rownumber, positionnumber " +
                "from PACKCONTENTS where packcontents_id = ? ";
        // The select is stored in the inherited LOAD field after super() has run, because the
        // field cannot be set before the superclass constructor.
        LOAD = cst;
        // The three helpers are only kept here; they are not usable for loading until initialize()
        // has given each one its description table.
        this.pdDescriptionObjectProduct = pdDescriptionObjectProduct;
        this.pdDescriptionObjectSize = pdDescriptionObjectSize;
        this.pdDescriptionObjectFm = pdDescriptionObjectFm;
    }

    /**
     * Runs once after injection. Each helper is bound to its own description table, which
     * loadDescriptions in the assembly and label queries depends on.
     */
    @PostConstruct
    public void initialize() {
        this.pdDescriptionObjectProduct.initialize("PRODUCT_DESC");
        this.pdDescriptionObjectSize.initialize("SIZEDEFINITION_DESC");
        this.pdDescriptionObjectFm.initialize("FINISHINGMETHOD_DESC");
    }

    /**
     * overrides the superclass method
     * @param pc PackContents
     * @throws ServerArchipelException
     */
    @Override
    protected void actionsBeforeStorePO(PackContents pc)
            throws ServerArchipelException {
        // intra daca am in pc valorea -1 al pack_Sequence, ce inseamna ca nici nu este retinut
        // DB, trbuie sa ies-si ID-ul PACKSEQUENCE al lui pc inainte de executia metodei de store()
        if (pc.getPackSequence() == -1) {
            // When the caller passes -1, a fresh object with only the id is loaded from the
            // database and only its sequence is copied. Otherwise store() would write -1 as NULL
            // and erase the stored PACKSEQUENCE. For example, a row stored with sequence 3 and
            // updated with -1 keeps 3.
            final PackContents pcNew = new PackContents(pc.getID());
            loadInfo(pcNew);
            pc.setPackSequence(pcNew.getPackSequence());
        }
    }
    /**
     * overrides the superclass method
     * @param stmt PreparedStatement
     * @param parentID long
     * @param pc PackContents
     * @param sysUserID long
     * @throws java.sql.SQLException
     */
    @Override
    protected void store(final PreparedStatement stmt, final long parentID, final PackContents pc, final long sysUserID)
    throws SQLException {
        // Parameter 1 is pack_id because the update SET list starts there; the row id comes last
        // as the WHERE value.
        int index = 1;
        stmt.setLong(index++, parentID);
        // A sequence of 0 or less is written as NULL. Row and position numbers below follow the
        // same rule.
        if (pc.getPackSequence() > 0)
            stmt.setShort(index++, pc.getPackSequence());
        else
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        // Product, size definition and finishing method must be set, because their ids are read
        // without a null check.
        stmt.setLong(index++, pc.getProduct().getID());
        stmt.setLong(index++, pc.getSizeDefinition().getID());
        // The amount is bound as a double, while every loader in this class reads AMOUNT back with
        // getInt.
        stmt.setDouble(index++, pc.getAmount());
        // Remark and location are bound as given, so null values become SQL NULL.
        stmt.setString(index++, pc.getRemark());
        stmt.setString(index++, pc.getLocation());
        stmt.setLong(index++, sysUserID);
        // The timestamp is the server time at binding, not a value carried by pc. Each store marks
        // the row as last changed now, by sysUserID.
        stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
        stmt.setLong(index++, pc.getFinishingMethod().getID());
        // The flag is stored as 'Y' or 'N'. Loaders test only for "Y", so any other stored value
        // reads back as false.
        stmt.setString(index++, pc.isUniquelyCoded() ? "Y" : "N");
        // The active date is written as given. A missing inactive date is replaced by
        // ABSDateUtils.getABSMaxDate(), so the row stays inside every later date window such as
        // "dateinactive > date" or "dateinactive >= date".
        stmt.setDate(index++, pc.getDateActive());
        //daca avem inactive asigna-i acestuia valoarea acestui camp
        stmt.setDate(index++, pc.getDateInactive() != null ? pc.getDateInactive() : ABSDateUtils.getABSMaxDate());
        // allowPackContents is written as a byte; loaders read it back with getByte.
        stmt.setByte(index++, pc.getAllowPackContents());
        // A row number of 0, the value getInt gives for NULL on load, is written back as NULL
        // again, so a loaded row with no row number is stored unchanged.
        if (pc.getRowNumber()>0)
            stmt.setInt(index++, pc.getRowNumber());
        else
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        if (pc.getPositionNumber()>0)
            stmt.setInt(index++, pc.getPositionNumber());
        else
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        // The last parameter is the WHERE packcontents_id. Any column added to the update must be
        // bound before this line.
        stmt.setLong(index++, pc.getID());
        // The update count decides between success and a missing row; a row deleted by another
        // user since loading gives 0.
        int rows = stmt.executeUpdate();
        // Zero updated rows means the row no longer exists, and this is reported as NO_DATA_FOUND.
        if (rows == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    /**
     * overrides the superclass method; loads all contents without reference date
     * @param parentID long
     * @return ArrayList
     * @throws ServerArchipelException
     */
    @Override
    public ArrayList<PackContents> loadAll(long parentID)
            throws ServerArchipelException {
        // Delegates with a null reference date and packType 0. Type 0 adds no ORDER BY, so row
        // order is up to the database, and the weight queries of pack contents receive a null
        // date.
        return loadAllPackContents(parentID, null, 0);
    }

    /**
     * metoda de loadAllPackContents care calculeaza greutatea teoretica si incarca alternativele PackContent
     * @param parentID long
     * @param mReferenceDate Date
     * @param packType int
     * @return ArrayList<PackContents>
     * @throws ServerArchipelException
     */
    @Override
    public ArrayList<PackContents> loadAllPackContents(final long parentID, Date mReferenceDate, int packType)
    throws ServerArchipelException{
        // The connection belongs to the current transaction and is not closed here; only the
        // statement and result set are.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            ArrayList<PackContents> objectList;
            // The setting is read once per call. It matters only for packType 2.
            int ssPackContentSequence = systemSettingsAndModulesMgr.getIntSettingValue("PACKCONTENTSEQUENCE");
            // Joins each content to its product, size definition and finishing method, so a
            // content whose referenced row is missing is not returned. The three description
            // sub-selects each take one language parameter ahead of PACK_ID.
            String sqlStatement =
                    "select PACKCONTENTS_ID, PACK_ID, PACKSEQUENCE, AMOUNT, PC.REMARK, " +
                    " LOCATION, PC.SYSTEMUSER_ID, PC.TIMESTAMP, PC.PRODUCT_ID, PRODUCT.CODE, " +
                    " " + PDPOSequence.getCFsDescriptionSubSelect("PC.PRODUCT_ID", "PRODUCT") +
                    ", " +
                    " PC.SIZEDEFINITION_ID, SIZEDEFINITION.CODE, " +
                    " " + PDPOSequence.getCFsDescriptionSubSelect("PC.SIZEDEFINITION_ID", "SIZEDEFINITION") +
                    ", " +
                    " PC.FINISHINGMETHOD_ID, FINISHINGMETHOD.CODE, " +
                    " " +
                    PDPOSequence.getCFsDescriptionSubSelect("PC.FINISHINGMETHOD_ID", "FINISHINGMETHOD") +
                    ", FINISHINGMETHOD.COLOR, " +
                    " PC.UNIQUELYCODED, DATEACTIVE, DATEINACTIVE, PRODUCT.ORPACKCONTENTSALLOWED, PC.ALLOWPACKCONTENTS, PC.ROWNUMBER, PC.POSITIONNUMBER, PRODUCT.TYPEOFMERCHANDISE, PRODUCT.UNIQUEPOOLITEM " +
                    " from PACKCONTENTS PC, PRODUCT, SIZEDEFINITION, FINISHINGMETHOD " +
                    " where PACK_ID = ? and PC.PRODUCT_ID = PRODUCT.PRODUCT_ID " +
                    " and SIZEDEFINITION.SIZEDEFINITION_ID = PC.SIZEDEFINITION_ID " +
                    " and FINISHINGMETHOD.FINISHINGMETHOD_ID = PC.FINISHINGMETHOD_ID ";
            // packType 1 always sorts by sequence. packType 2 sorts by row and position unless
            // setting PACKCONTENTSEQUENCE is 0. Any other type leaves the order unspecified.
            if(packType == 1)
                sqlStatement +=  "order by PACKSEQUENCE asc";
            else if(packType == 2){
                if (ssPackContentSequence == 0)
                    sqlStatement +=  "order by PACKSEQUENCE ";
                else
                    sqlStatement += "order by PC.ROWNUMBER, PC.POSITIONNUMBER asc";
            }
            // The SQL text is prepared only after the ORDER BY has been appended, because prepared
            // statements cannot change the sort later.
            stmt = con.prepareStatement(sqlStatement);
            // Parameters 1-3 are the language ids for the three description sub-selects, which
            // come before PACK_ID in the SQL text. Their order must follow the select list.
            stmt.setLong(1, getSession().getCurrentLanguage().getID());
            stmt.setLong(2, getSession().getCurrentLanguage().getID());
            stmt.setLong(3, getSession().getCurrentLanguage().getID());
            // The pack id is the fourth parameter because it follows the three description
            // sub-selects in the SQL text.
            stmt.setLong(4, parentID);
            rs = stmt.executeQuery();
            // getFetchSize() only sizes the initial list; the list still grows to the real row
            // count.
            objectList = new ArrayList<>(rs.getFetchSize());
            PackContents pc;
            while (rs.next()) {
                int index = 1;
                // index walks the select list in order, so reading a column out of turn shifts
                // every later value.
                pc = new PackContents(rs.getLong(index++));
                // The pack is represented by a Product holding only its id.
                pc.setPack(new Product(rs.getLong(index++)));
                pc.setPackSequence(rs.getShort(index++));
                // AMOUNT is read as an int, although store() writes it with setDouble.
                pc.setAmount(rs.getInt(index++));
                pc.setRemark(rs.getString(index++));
                pc.setLocation(rs.getString(index++));
                pc.setSystemUserID(rs.getLong(index++));
                pc.setTimestamp(rs.getTimestamp(index++));

                Product product = new Product(rs.getLong(index++));
                product.setCode(rs.getString(index++));
                // Only the current session language is filled, under flag 'X', from the
                // sub-select. The objects therefore carry one description, not the full set of
                // languages.
                product.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
                pc.setProduct(product);

                // The size definition gets its id, code and current-language description from the
                // joined row.
                SizeDefinition sd = new SizeDefinition(rs.getLong(index++));
                sd.setCode(rs.getString(index++));
                sd.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
                pc.setSizeDefinition(sd);

                // The finishing method also gets its colour, which the other loaders in this class
                // do not read.
                FinishingMethod fm = new FinishingMethod(rs.getLong(index++));
                fm.setCode(rs.getString(index++));
                fm.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
                fm.setColor(rs.getString(index++));
                pc.setFinishingMethod(fm);
                // UNIQUELYCODED is compared with "Y" exactly, so 'N', NULL or a lowercase value
                // all read as false.
                pc.setUniquelyCoded("Y".equals(rs.getString(index++)));
                pc.setDateActive(rs.getDate(index++));
                pc.setDateInactive(rs.getDate(index++));
                // Every loaded row gets db flag 'X', as in the other full loaders in this class.
                pc.setDbFlag('X');
                // The product's ORPACKCONTENTSALLOWED value is copied onto the embedded Product,
                // and allowPackContents of the content row is read next.
                pc.getProduct().setOrPackContentsAllowed(rs.getInt(index++));
                pc.setAllowPackContents(rs.getByte(index++));
                // Row and position numbers read as 0 when NULL. store() writes 0 back as NULL, so
                // a round trip keeps them empty.
                pc.setRowNumber(rs.getInt(index++));
                pc.setPositionNumber(rs.getInt(index++));
                // Merchandise type and unique pool flag come from the PRODUCT join; UNIQUEPOOLITEM
                // is read as a 'Y' test like the other flags.
                pc.getProduct().setTypeOfMerchandise(rs.getInt(index++));
                pc.getProduct().setUniquePoolItem("Y".equals(rs.getString(index++)));
                // Alternatives are loaded per row while the outer result set is still open.
                pc.setAllPackContentsAlternative(genericLoadAll(pc.getID(),PackContentsAlternative.class));
                objectList.add(pc);
            }
            // A second list is filled so that an empty first list still returns an empty, non-null
            // list.
            ArrayList<PackContents> objectList1 = new ArrayList<>();
            if(!objectList.isEmpty()){
                // close before running the weight queries
                DbUtils.close(rs, stmt);

                Iterator iter = objectList.iterator();
                while (iter.hasNext()) {
                    pc = (PackContents)iter.next() ;
                    // The weight depends on the content product and size. For example, a plain
                    // product with size weight 0.4 gives 0.4, whatever the amount. A product
                    // flagged as a pack instead gets the summed weight of its own contents on
                    // mReferenceDate.
                    pc.setMTheoreticalWeight(getMTheoreticalWeightForPack(pc.getID(), pc.getProduct().getID(), pc.getSizeDefinition().getID(), mReferenceDate));
                    objectList1.add(pc);
                }
            }
            // Both lists hold the same objects; only the theoretical weight was added in the
            // second pass.
            return objectList1;
        }
        catch (SQLException | ServerArchipelException e) {
            ExceptionHandlerServer.handle(e);
        }
        finally {
            DbUtils.close(rs, stmt);
        }
        // This is reached only after an exception was handled. Callers then receive null, not an
        // empty list.
        return null;
    }

    /**
     * overrides the superclass method
     * @param stmt PreparedStatement
     * @param pc PackContents
     * @throws Exception
     */
    @Override
    public void loadInfo(PreparedStatement stmt, PackContents pc)
            throws Exception {
        // The statement is prepared by the caller from LOAD, and only the result set is owned and
        // closed here.
        ResultSet rs = null;
        try {
            int index = 1;
            stmt.setLong(index++, pc.getID());
            // The id is the only parameter; a missing row ends in NO_DATA_FOUND below.
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

            // index continues from 2 because parameter 1 was the id. Column positions match the
            // LOAD select, which starts at pack_id.
            pc.setPack(new Product(rs.getLong(index++)));
            pc.setPackSequence(rs.getShort(index++));
            // Product, size and finishing method are filled with ids only, without codes or
            // descriptions, which is enough for actionsBeforeStorePO reading the sequence back.
            pc.setProduct(new Product(rs.getLong(index++)));
            pc.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
            // The amount is read as an int, matching the other loaders.
            pc.setAmount(rs.getInt(index++));
            pc.setRemark(rs.getString(index++));
            pc.setLocation(rs.getString(index++));
            pc.setSystemUserID(rs.getLong(index++));
            pc.setTimestamp(rs.getTimestamp(index++));
            pc.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
            // Same 'Y' test as the list loaders.
            pc.setUniquelyCoded("Y".equals(rs.getString(index++)));
            pc.setDateActive(rs.getDate(index++));
            pc.setDateInactive(rs.getDate(index++));
            // The last three columns, allowPackContents, row number and position number, end the
            // LOAD select list.
            pc.setAllowPackContents(rs.getByte(index++));
            pc.setRowNumber(rs.getInt(index++));
            pc.setPositionNumber(rs.getInt(index++));
        }
        finally {
            // The statement is left open for the caller that prepared it.
            DbUtils.close(rs);
        }
    }

    /**
     * Unlike actionsBeforeStorePO, which reads the stored value back, a new row gets the next free
     * value within its pack. The pack comes from getParentID, so pack must be set.
     */
    @Override
    protected void actionsBeforeCreatePO(PackContents pc)
            throws ServerArchipelException {
        // -1 means "assign the next free sequence within this pack". This must run before create()
        // binds the value.
        if (pc.getPackSequence() == -1)
            pc.setPackSequence((short)getNextSequenceColumnValue("PACKCONTENTS", "PACK_ID", "PACKSEQUENCE", getParentID(pc)));
    }

    @Override
    protected void actionsAfterStore(PackContents pc)
            throws ServerArchipelException {
        // Alternatives are written only when a list is attached. A null list means this store
        // leaves the alternative rows alone.
        if (pc.getAllPackContentsAlternative() != null)
            genericStoreAll(pc.getID(), pc.getAllPackContentsAlternative());
    }

    @Override
    protected void actionsAfterCreate(PackContents pc)
            throws ServerArchipelException {
        // Runs after create() has set the new id on pc, so the alternatives are stored under the
        // new content id.
        if (pc.getAllPackContentsAlternative() != null)
            genericStoreAll(pc.getID(), pc.getAllPackContentsAlternative());
    }

    /**
     * insereaza un nou obiect pe baza parametrilor primiti
     * @param stmt PreparedStatement
     * @param parentID long
     * @param pc PackContents
     * @param sysUserID long
     * @return long
     * @throws java.sql.SQLException
     */
    @Override
    protected long create(PreparedStatement stmt, final long parentID, PackContents pc, long sysUserID)
            throws SQLException {
        // The id starts at 0 and is replaced by the next table id before any binding.
        long id = 0;
        try{
            // The id is taken from a table sequence before binding. It is set on pc even if the
            // insert later fails.
            id = getTableNextID(Transaction.getConnection(), "PACKCONTENTS");
        }
        catch(Exception ex){
            // The original exception is replaced by a localized message, so its cause is not
            // carried into the SQLException.
            throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
        }
        int index = 1;
        // The id is bound first, matching packcontents_id as the first insert column, and is also
        // copied onto pc so the after-create hook can use it.
        stmt.setLong(index++, id);
        pc.setID(id);
        // The remaining parameters follow the update's order, because the insert lists the same
        // columns after packcontents_id.
        stmt.setLong(index++, parentID);
        if (pc.getPackSequence() > 0)
            stmt.setShort(index++, pc.getPackSequence());
        else
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        // As in store(), the product, size and finishing method must be present.
        stmt.setLong(index++, pc.getProduct().getID());
        stmt.setLong(index++, pc.getSizeDefinition().getID());
        stmt.setDouble(index++, pc.getAmount());
        stmt.setString(index++, pc.getRemark());
        stmt.setString(index++, pc.getLocation());
        stmt.setLong(index++, sysUserID);
        // A new row is stamped with the server time at binding, not a time from pc.
        stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
        stmt.setLong(index++, pc.getFinishingMethod().getID());
        stmt.setString(index++, pc.isUniquelyCoded() ? "Y" : "N");
        stmt.setDate(index++, pc.getDateActive());
        // A missing inactive date becomes the maximum date, so the new row is open-ended in every
        // date-filtered query.
        stmt.setDate(index++, pc.getDateInactive() != null ? pc.getDateInactive() : ABSDateUtils.getABSMaxDate());
        // allowPackContents, row and position follow the same binding rules as in store().
        stmt.setByte(index++, pc.getAllowPackContents());
        if (pc.getRowNumber()>0)
            stmt.setInt(index++, pc.getRowNumber());
        else
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        if (pc.getPositionNumber()>0)
            stmt.setInt(index++, pc.getPositionNumber());
        else
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        // No row count is checked here. A failing insert reaches the caller as an SQLException
        // from execute.
        stmt.execute();
        // The returned id is the same value already set on pc.
        return id;
    }

    /**
     * overrides the superclass method
     * @param po PersistentObject
     * @return String
     */
    @Override
    protected String getErrorMessage(PersistentObject po) {
        // Builds the message from three localized bundle texts with the product and pack codes
        // between them. For example, a content for product P1 with no pack gives the Content text,
        // "P1", the for_pack text, a blank and the cannot_be_saved_1 text.
        PackContents pc = (PackContents)po;
        return getResourceBundle().getString("Content")+ " " +(pc.getProduct() != null ? pc.getProduct().getCode() : " ") +
                " " + getResourceBundle().getString("for_pack") + " "+ (pc.getPack() != null ? pc.getPack().getCode() : " ") +
                " " + getResourceBundle().getString("cannot_be_saved_1");
    }

    /**
     * overrides the superclass method
     * @param po PersistentObject
     * @return long
     */
    @Override
    protected long getParentID(PersistentObject po) {
        // The parent is the pack product. actionsBeforeCreatePO uses it to scope sequence
        // numbering, so a content without a pack cannot be created with sequence -1.
        PackContents pc = (PackContents)po;
        return pc.getPack().getID();
    }

    /**
     * retrieves the maximum packsequence for a given pack
     * @param po PersistentObject
     * @return int
     * @throws ServerArchipelException
     */
    @Override
    public int getMaxSequenceNumber(PersistentObject po)
            throws ServerArchipelException {
        // The argument is the pack itself, a Product, not a PackContents.
        Product pc = (Product)po;
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int seqNo = 0;
        try {
            // The pack id is concatenated into the SQL text instead of bound, so every call
            // prepares a differently written statement.
            String sqlStatement =
                    "select max(PACKSEQUENCE) from PACKCONTENTS where PACK_ID = "+pc.getID();
            stmt = con.prepareStatement(sqlStatement);
            rs = stmt.executeQuery();
            // An aggregate always returns one row. max over an empty pack is NULL, which getInt
            // reads as 0.
            if (rs.next())
                seqNo = rs.getInt(1);
            else
                throw new ExhaustedResultSetException(getResourceBundle().getString("No_data_found"));
            // The objects are closed and set to null here, so the finally block finds nothing left
            // to close.
            rs.close();
            rs = null;
            stmt.close();
            stmt = null;
        }
        catch (Exception e) {
            // Any exception is dropped without a trace, leaving seqNo at its last value.
            ; // skip ex
        }
        finally {
            try {
                DbUtils.close(rs, stmt);
            }
            catch (Exception e) {
                ; // skip ex
            }
        }
        // Returns the next free sequence. Max 4 gives 5, and an empty pack, or a query that failed
        // before reading, gives 1.
        return (seqNo + 1);
    }

    /**
     * verifies if a product is a content of another
     * @param productID long
     * @return true if product is content of another, false if not
     * @throws ServerArchipelException
     */
    @Override
    public boolean isProductaPackContent(final long productID)
            throws ServerArchipelException {
        // Searches every pack and every date window. One referencing row is enough for true.
        final Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        boolean isProductInAPack = false;
        try {
            // The row content is never read; only the existence of a row matters.
            String sqlStatement =
                    "select * from PACKCONTENTS where PRODUCT_ID = ? ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, productID);
            rs = stmt.executeQuery();
            if (rs.next())
                isProductInAPack = true;
        }
        catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        }
        finally {
            try {
                DbUtils.close(rs, stmt);
            }
            catch (Exception ex) {
                ExceptionHandlerServer.handle(ex);
            }
        }
        // Stays false when the query fails and the handler does not rethrow.
        return isProductInAPack;
    }

    /**
     * overrides the superclass method. Not implemented !
     * @param sc SelectionCriteria
     * @return ArrayList
     * @throws ServerArchipelException
     */
    @Override
    public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
        // Throws an unchecked exception, so callers of the interface method get no list and no
        // checked error.
        throw new UnsupportedOperationException("Method getCollection() not yet implemented.");
    }

    /**
     * returns productID, sizedefinitionID, finishingmethod, amount, parent product and active dates for packID
     * @param packID long
     * @return ArrayList
     * @throws ServerArchipelException
     */
    @Override
    public ArrayList getAggregateContent(long packID)
            throws ServerArchipelException {
        // The list is assigned only inside the try. Every non-exceptional path sets it before the
        // return at the end.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList objectList;
        try {
            // Sums amounts per product, size, finishing method, parent product and date window.
            // Two rows of product A with amounts 2 and 3 and the same dates give one row with 5.
            // With different dates they stay two rows.
            String sqlStatement =
                    "select pc.PRODUCT_ID, pc.SIZEDEFINITION_ID, pc.FINISHINGMETHOD_ID, sum(pc.AMOUNT), p.parentproduct_id " +
                    "       ,pc.dateactive, pc.dateinactive " +
                    "  from PACKCONTENTS pc, product p " +
                    " where pc.PACK_ID = ? and p.product_id = pc.product_id " +
                    " group by pc.PRODUCT_ID, pc.SIZEDEFINITION_ID, pc.FINISHINGMETHOD_ID, p.parentproduct_id " +
                    " ,pc.dateactive, pc.dateinactive ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, packID);
            rs = stmt.executeQuery();
            // rs.getFetchSize() is only a capacity hint here. It does not give the row count.
            objectList = new ArrayList(rs.getFetchSize());
            while (rs.next()) {
                PackContents pc = new PackContents();
                // Columns are read by position in the select order.
                pc.setProduct(new Product(rs.getLong(1)));
                pc.setSizeDefinition(new SizeDefinition(rs.getLong(2)));
                pc.setFinishingMethod(new FinishingMethod(rs.getLong(3)));
                // The summed amount is read as an int.
                pc.setAmount(rs.getInt(4));
                // The parent product is wrapped even when parentproduct_id is NULL, in which case
                // getLong gives id 0.
                pc.getProduct().setParentProduct(new Product(rs.getLong(5)));
                // Both dates are returned so the caller can tell apart the date windows the
                // grouping kept separate.
                pc.setDateActive(rs.getDate(6));
                pc.setDateInactive(rs.getDate(7));
                objectList.add(pc);
            }
        }
        catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            // Errors return null, while the dated overload returns an empty list.
            return null;
        }
        finally {
            DbUtils.close(rs, stmt);
        }
        // Holds one object per group; the objects carry no content id.
        return objectList;
    }

    /**
     * Returns the aggregated contents of a pack
     * that are active on the delivery date
     * @param packID of pack
     * @param deliveryDate deliveryDate
     * @return collection contents for given pack
     * @throws exceptions.ServerArchipelException
     */
    @Override
    public ArrayList<PackContents> getAggregateContent(long packID,Date deliveryDate)
            throws ServerArchipelException {
        // The connection is shared with the transaction and stays open after the method.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // The list exists before the query, so on a handled error the caller gets an empty or
        // partly filled list instead of null.
        ArrayList<PackContents> objectList = new ArrayList<>();
        try {
            // A content counts if it is active on or before the delivery date and inactive
            // strictly after it. A content whose inactive date equals the delivery date is
            // excluded.
            String sqlStatement =
                    "select pc.PRODUCT_ID,\n" +
                    "       pc.SIZEDEFINITION_ID,\n" +
                    "       pc.FINISHINGMETHOD_ID,\n" +
                    "       sum(pc.AMOUNT),\n" +
                    "       p.parentproduct_id\n" +
                    "  from PACKCONTENTS pc, product p\n" +
                    " where pc.PACK_ID = ?\n" +
                    "   and p.product_id = pc.product_id\n" +
                    "   and pc.dateactive <= ?\n" +
                    "   and pc.dateinactive > ?\n" +
                    " group by pc.PRODUCT_ID,\n" +
                    "          pc.SIZEDEFINITION_ID,\n" +
                    "          pc.FINISHINGMETHOD_ID,\n" +
                    "          p.parentproduct_id";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, packID);
            // The same date is bound twice, once for each bound of the window.
            stmt.setDate(2, deliveryDate);
            stmt.setDate(3, deliveryDate);
            rs = stmt.executeQuery();
            while (rs.next()) {
                PackContents pc = new PackContents();
                pc.setProduct(new Product(rs.getLong(1)));
                pc.setSizeDefinition(new SizeDefinition(rs.getLong(2)));
                pc.setFinishingMethod(new FinishingMethod(rs.getLong(3)));
                pc.setAmount(rs.getInt(4));
                pc.getProduct().setParentProduct(new Product(rs.getLong(5)));
                // Unlike the undated overload, the objects carry no dates, because the window
                // already filtered them.
                objectList.add(pc);
            }
        }
        catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }
        finally {
            DbUtils.close(rs, stmt);
        }
        // Returns the list even after a handled error.
        return objectList;
    }

    /**
     * Writes packing note line contents for a scanned unique item that is a pack: one line per
     * top-level content, and for contents that are packs of type 1 or 2, one line per inner
     * content with the quantities multiplied. Expansion goes one level deep only.
     */
    @Override
    public void createPNLContentForORPack(PackingNoteLine pnl, UniqueItem uniqueItem)
        throws ServerArchipelException {
        // Statements are prepared on the transaction's connection; the last pair is closed in
        // finally.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Counts the unique items scanned into one content row of the unique-or-pack.
        String sqlStatement = "select count(upuc.uniqueitem_id) from uniqueorpackuniquecontents upuc " +
                "\nwhere upuc.uniqueorpackcontents_id = ?";
        try {
            // The unique item id is passed as getUniqueORPackContents's packID argument, whose
            // query filters on uniqueitem_id.
            ArrayList contents = getUniqueORPackContents(uniqueItem.getID());
            // A null result, returned by that method after a handled error, writes nothing.
            if (contents != null && !contents.isEmpty()) {
				Iterator it1 = contents.iterator();
				while (it1.hasNext()) {
					UniqueORPackContents upc = (UniqueORPackContents) it1.next();
					// A zero non-unique quantity means uniquely coded content. The quantity is
					// then taken from the count of linked unique items, and is left unchanged when
					// that count is 0.
					if (upc.getQtyNonUnique() == 0) {
						// A new statement is prepared for each uniquely coded content and closed
						// in the inner try before the next one.
						stmt = con.prepareStatement(sqlStatement);
						stmt.setLong(1, upc.getID());
						rs = stmt.executeQuery();
						// A count of 0 keeps the stored quantity of 0, and that 0 is then written
						// to the packing note line.
						if (rs.next() && rs.getInt(1) > 0) {
							upc.setQtyNonUnique(rs.getInt(1));
						}
						try {
							stmt.close();
							rs.close();
						} catch (Exception e) {
							ExceptionHandlerServer.handle(e);
						}
					}
					// Writes the content line. An existing line for the same product, size and
					// finishing method is kept with its old quantity.
					createPackingNoteLineContents(upc, pnl);
					// drill in the contents
					pdProduct.loadPackType(upc.getProduct()); // gets type only
					// Only pack types 1 and 2 are expanded; any other type is written as a single
					// line.
					if ((upc.getProduct().getPackType() == 1)||
						(upc.getProduct().getPackType() == 2)) { // inner product is a pack of type 1 or 2
						// The inner pack's contents are read in aggregated form, one row per
						// product, size, finishing method, parent and date window, without a date
						// filter.
						final ArrayList innerPacks = getAggregateContent(upc.getProduct().
																		  getID());
						// An empty inner pack ends the whole method, so later top-level contents
						// are not processed.
						if (innerPacks==null || innerPacks.isEmpty()) { // no more inner products
							return;
						}
						// Inner contents are written but never expanded further, even when they
						// are packs themselves.
						Iterator it2 = innerPacks.iterator();
						while (it2.hasNext()) {
							PackContents pc = (PackContents) it2.next();
							// The holder carries no id. Only product, size, finishing method and
							// quantity are used by createPackingNoteLineContents.
							UniqueORPackContents pcHolder = new UniqueORPackContents();
							pcHolder.setProduct(pc.getProduct());
							pcHolder.setSizeDefinition(pc.getSizeDefinition());
							pcHolder.setFinishingMethod(pc.getFinishingMethod());
							// qty for inner pack = qty of pack
							//*qty of given pack content per package of pack
							pcHolder.setQtyNonUnique(pc.getAmount() *
													 upc.getQtyNonUnique());
							// Quantities multiply. An inner pack with 2 of product X inside a
							// content of quantity 3 gives a line of 6 X. If another content
							// already wrote X for the same size and finishing method, the 6 is not
							// added.
							createPackingNoteLineContents(pcHolder, pnl);
						}
					} // if inner product is a pack
				}
			} // for the folowing unique or pack scanned unique pool items
		}
        catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }
        finally {
            // Closes whatever statement and result set were opened last, including after an early
            // return.
            DbUtils.close(rs, stmt);
        }
    }



    /**
    * creates contents of packing note line, if not already existing
    * @param upc UniqueORPackContents
    * @param pnl the packing note line of the contents to create
    */
   public void createPackingNoteLineContents(final UniqueORPackContents upc, final PackingNoteLine pnl) throws ServerArchipelException {
       // The update statement is declared and closed but never prepared, so only select and insert
       // run.
       PreparedStatement stmtSelect = null;
       PreparedStatement stmtUpdate = null;
       PreparedStatement stmtInsert = null;
       ResultSet rs = null;

       // One timestamp per call is used for the inserted row.
       java.sql.Timestamp timestamp = new java.sql.Timestamp(System.currentTimeMillis());
       // Existence is checked on the line, product, size and finishing method; the quantity is not
       // part of the key.
       final String sqlStmtSelect =
               "select pnlc.quantity\n" +
               "  from packingnotelinecontent pnlc\n" +
               " where pnlc.packingnoteline_id = ?\n" +
               "   and pnlc.product_id = ?\n" +
               "   and pnlc.sizedefinition_id = ?\n" +
               "   and pnlc.finishingmethod_id = ?";

       // The insert fills the same four key columns plus quantity and the user and timestamp audit
       // columns.
       final String sqlStmtInsert =
               "insert into packingnotelinecontent\n" +
               "  (packingnoteline_id,\n" +
               "   product_id,\n" +
               "   sizedefinition_id,\n" +
               "   finishingmethod_id,\n" +
               "   quantity,\n" +
               "   systemuser_id,\n" +
               "   timestamp)\n" +
               "   values (?,?,?,?,?,?,?)";

       Connection con = Transaction.getConnection();
       try {
           // check if exists quantity for given line, product, size and fin. method
           stmtSelect = con.prepareStatement(sqlStmtSelect);
           // The line must already have an id, and upc must carry product, size and finishing
           // method.
           stmtSelect.setLong(1, pnl.getID());
           stmtSelect.setLong(2, upc.getProduct().getID());
           stmtSelect.setLong(3, upc.getSizeDefinition().getID());
           stmtSelect.setLong(4, upc.getFinishingMethod().getID());
           rs = stmtSelect.executeQuery();


           // An existing line with the same product, size and finishing method is left as it is.
           // The quantity is neither added nor updated.
           if (!rs.next()) { // new record
               // insert a new row
               stmtInsert = con.prepareStatement(sqlStmtInsert);
               stmtInsert.setLong(1, pnl.getID());
               stmtInsert.setLong(2, upc.getProduct().getID());
               stmtInsert.setLong(3, upc.getSizeDefinition().getID());
               stmtInsert.setLong(4, upc.getFinishingMethod().getID());
               // The quantity comes from getQtyNonUnique, whatever it holds at this moment,
               // including 0.
               stmtInsert.setLong(5, upc.getQtyNonUnique());
               // The user id comes from the base class, not from the line.
               stmtInsert.setLong(6, getSysUserID());
               stmtInsert.setTimestamp(7, timestamp);
               stmtInsert.execute();
           }
       }
       catch (Exception e) {
           ExceptionHandlerServer.handle(e);
       }
       finally {
           // Each statement is closed on its own, and a failure while closing goes to the handler
           // instead of hiding the result.
           try {
               if (stmtSelect != null)
                   stmtSelect.close();
               if (stmtUpdate != null)
                   stmtUpdate.close();
               if (stmtInsert != null)
                 stmtInsert.close();
               DbUtils.close(rs);
           }
           catch (Exception e) {
               ExceptionHandlerServer.handle(e);
           }
       }
   }

   /**
    * removes from from db packingnotelinecontent for
    * packingnoteline_id
    * @param packingnoteline_id the ID of packingnoteline of which contents must be removed
    * @exception ServerArchipelException
    */
   @Override
   public void removeAllPNLContents(final long packingnoteline_id) throws ServerArchipelException {
       // Removes every content row of one packing note line. Because createPackingNoteLineContents
       // never updates an existing row, rows must be removed here before a rebuild can write new
       // quantities.
       PreparedStatement stmtUpdate = null;
       ResultSet rs = null;
       Connection con = Transaction.getConnection();
       // The statement has one parameter; no date or product filter applies.
       final String sqlStmtDelete =
               "delete from packingnotelinecontent pnlc\n" +
               "where pnlc.packingnoteline_id = ?\n";
       try {
           stmtUpdate = con.prepareStatement(sqlStmtDelete);
           stmtUpdate.setLong(1, packingnoteline_id);
           // The number of deleted rows is ignored, so a line without contents completes quietly.
           stmtUpdate.executeUpdate();

       }
       catch (Exception e) {
           ExceptionHandlerServer.handle(e);
       }
       finally {
           try {
               if (stmtUpdate != null)
                   stmtUpdate.close();
               DbUtils.close(rs);
           }
           catch (Exception e) {
               ExceptionHandlerServer.handle(e);
           }
       }
   }

    /**
     * loads the pack's first level of contents
     * @param packID pack ID
     * @return list of fist level package contents
     * @throws ServerArchipelException error
     */
    @Override
    public ArrayList getUniqueORPackContents(long packID) throws ServerArchipelException{

        // Reads the first level of a scanned unique-or-pack item: one row per stored content with
        // its non-unique quantity.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        UniqueORPackContents upc;
        ArrayList objectList;
        try {
            // Rows are selected by uniqueitem_id, so the packID argument must be a unique item id,
            // not a pack product id.
            String sqlStatement1 = "select upc.uniqueorpackcontents_id, upc.product_id,\n" +
                    "       upc.sizedefinition_id,\n" +
                    "       upc.finishingmethod_id,\n" +
                    "       upc.qtynonunique\n" +
                    "  from uniqueorpackcontents upc\n" +
                    " where upc.uniqueitem_id = ?";
            stmt = con.prepareStatement(sqlStatement1);
            stmt.setLong(1, packID);
            rs = stmt.executeQuery();
            // Initial capacity only; the list grows to the real row count.
            objectList = new ArrayList(rs.getFetchSize());
            while (rs.next()) {
                // The content row id is kept on each object, because createPNLContentForORPack
                // counts linked unique items by it.
                upc = new UniqueORPackContents(rs.getLong(1));
                upc.setProduct(new Product(rs.getLong(2)));
                upc.setSizeDefinition(new SizeDefinition(rs.getLong(3)));
                upc.setFinishingMethod(new FinishingMethod(rs.getLong(4)));
                // The quantity is read as an int. NULL gives 0, which callers treat as a uniquely
                // coded content.
                upc.setQtyNonUnique(rs.getInt(5));
                objectList.add(upc);
            }
        }
        catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            // null signals a handled error; an item without contents gives an empty list.
            return null;
        }
        finally {
            DbUtils.close(rs, stmt);
        }
        return objectList;
    }

    /**
     * metoda ce-mi aduce lista continut pack
     * pentru delivery note-ul ASCII
     * @param packID long
     * @param custLanguageID long
     * @return ArrayList
     * @throws ServerArchipelException
     */
    @Override
    public ArrayList getPackContentsForASCIIDeliveryNote(long packID, long custLanguageID)
    throws ServerArchipelException {
       // Uses the customer's language for descriptions, not the session language, because the text
       // goes onto a delivery note for that customer.
       PackContents pc;
       ArrayList<PackContents> objectList;
       Connection con = Transaction.getConnection();
       PreparedStatement stmt = null;
       ResultSet rs = null;
       try {
           // The two description sub-selects precede pack_id in the SQL text, so the bind order is
           // language, language, pack. Rows come sorted by pack sequence.
           String sqlStatement =
                   "select pc.pack_id, pc.packcontents_id, pc.packsequence, pc.product_id, p.code, pc.sizedefinition_id, pc.finishingmethod_id, " +
                   "       pc.remark, pc.location, pc.amount, " +
                   "       p.registrationunit_id, " +
                   " " + PDPOSequence.getCFsDescriptionSubSelect("PC.PRODUCT_ID", "PRODUCT") +
                   ", " +
                   " " + PDPOSequence.getCFsDescriptionSubSelect("P.REGISTRATIONUNIT_ID", "REGISTRATIONUNIT") +
                   " from packcontents pc, product p " +
                   "where pc.product_id = p.product_id  " +
                   "      and pc.pack_id = ? " +
                   "order by pc.packsequence";
           stmt = con.prepareStatement(sqlStatement);
           stmt.setLong(1, custLanguageID);
           stmt.setLong(2, custLanguageID);
           stmt.setLong(3, packID);
           rs = stmt.executeQuery();
           objectList = new ArrayList<>(rs.getFetchSize());
           while (rs.next()) {
               // Column 2 is the content id and column 1 the pack id, which is the reverse of the
               // select order of the other loaders.
               pc = new PackContents(rs.getLong(2));
               pc.setPack(new Product(rs.getLong(1)));
               pc.setPackSequence(rs.getShort(3));
               Product product = new Product(rs.getLong(4));
               product.setCode(rs.getString(5));
               // Size and finishing method carry only their ids here; the delivery note data needs
               // only product text and registration unit.
               SizeDefinition sd = new SizeDefinition(rs.getLong(6));
               pc.setSizeDefinition(sd);
               FinishingMethod fm = new FinishingMethod(rs.getLong(7));
               pc.setFinishingMethod(fm);
               pc.setRemark(rs.getString(8));
               pc.setLocation(rs.getString(9));
               pc.setAmount(rs.getInt(10));

               // The registration unit is taken from the product, and its description is loaded in
               // the same customer language.
               product.setRegistrationUnit(new RegistrationUnit(rs.getLong(11)));
               product.addDescription(new DescriptionObject('X', new Language(custLanguageID), rs.getString(12)));
               product.getRegistrationUnit().
                       addDescription(new DescriptionObject('X', new Language(custLanguageID), rs.getString(13)));
               pc.setProduct(product);
               // Rows are flagged 'X' like the other full loaders.
               pc.setDbFlag('X');
               objectList.add(pc);
           }
       }
       catch (Exception e) {
           ExceptionHandlerServer.handle(e);
           // null on error; a pack without contents returns an empty list.
           return null;
       }
       finally {
           DbUtils.close(rs, stmt);
       }
       return objectList;
   }

    /**
     * metoda ce-mi aduce continutul pack-ului care nu se regaseste
     * in lista de produse per client
     * @param packID long
     * @param customerID long
     * @return ArrayList
     * @throws exceptions.ServerArchipelException
     */
   @Override
   public ArrayList getPackContentsWithNoPLPC(long packID, long customerID)
       throws ServerArchipelException {
      // Lists the contents of a pack that a customer's product list does not cover, with codes and
      // a current-language product description.
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      // The list starts as null and is created on the first row, so a pack fully covered by the
      // list returns null.
      ArrayList objectList = null;
      try {
          // A content is excluded when the customer has an entry for the same product and
          // finishing method, with either the same size or the star size. For example, with an
          // entry of A, star size, F, the content A/M/F is excluded but A/M/G is returned.
          String sqlStatement =
                  "select pc.packcontents_id, pc.amount, pc.product_id, pc.sizedefinition_id, pc.finishingmethod_id, " +
                  "       p.code, " +
                  PDPOSequence.getCFsDescriptionSubSelect("pc.product_id", "product") +
                  ", s.code, f.code " +
                  "\tfrom packcontents pc, product p, sizedefinition s, finishingmethod f " +
                  "\twhere pc.pack_id = ? and " +
                  "\t\t\t\tpc.product_id = p.product_id and " +
                  "\t\t\t\tpc.sizedefinition_id = s.sizedefinition_id and " +
                  "\t\t\t\tpc.finishingmethod_id = f.finishingmethod_id and " +
                  "\t\t\t\tnot exists (select plpc.productlistpercustomer_id from productlistpercustomer plpc  " +
                  "\t\t\t\t\t\t\t\t\t\twhere plpc.customer_id = ? and " +
                  "\t\t\t\t\t\t\t\t\t\t\t\t\tplpc.product_id = pc.product_id and " +
                  "\t\t\t\t\t\t\t\t\t\t\t\t\t(plpc.sizedefinition_id = pc.sizedefinition_id or plpc.sizedefinition_id = ?) and " +
                  "\t\t\t\t\t\t\t\t\t\t\t\t\tplpc.finishingmethod_id = pc.finishingmethod_id) ";

          stmt = con.prepareStatement(sqlStatement);
          // The only description sub-select comes first in the text, so the language is parameter
          // 1.
          stmt.setLong(1, getSession().getCurrentLanguage().getID());
          stmt.setLong(2, packID);
          // The customer id and the star size id fill the two placeholders of the not-exists
          // sub-query.
          stmt.setLong(3, customerID);
          // Contents are excluded if the customer list has the exact size or the size star id,
          // which acts as an all-sizes match.
          stmt.setLong(4, pdSizeDefinition.getSizeStarID());
          rs = stmt.executeQuery();
          PackContents pc;
          while (rs.next()) {
              pc = new PackContents(rs.getLong(1));
              // The pack is set from the argument instead of being read from the row.
              pc.setPack(new Product(packID));
              pc.setAmount(rs.getInt(2));
              pc.setProduct(new Product(rs.getLong(3)));
              pc.setSizeDefinition(new SizeDefinition(rs.getLong(4)));
              pc.setFinishingMethod(new FinishingMethod(rs.getLong(5)));
              pc.getProduct().setCode(rs.getString(6));
              // A new Language is built from the session language id for the description.
              pc.getProduct().addDescription(new DescriptionObject('X', new Language(getSession().getCurrentLanguage().getID()), rs.getString(7)));
              pc.getSizeDefinition().setCode(rs.getString(8));
              pc.getFinishingMethod().setCode(rs.getString(9));
              // Size and finishing method get their codes only, not descriptions.
              pc.setDbFlag('X');
              // Returns null, not an empty list, when nothing matches or on error.
              if (objectList == null)
                  objectList = new ArrayList();
              objectList.add(pc);
          }
      }
      catch (Exception e) {
          ExceptionHandlerServer.handle(e);
      }
      finally {
          DbUtils.close(rs, stmt);
      }
      return objectList;
  }

    /**
     * metoda ce-mi aduce maximul packsequence-ului
     * corespunzator unui pack impreuna cu neg caract lui
     * @param packID long
     * @param prodID long
     * @param sizeID long
     * @param finID long
     * @return int
     * @throws ServerArchipelException
     */
    @Override
    public int getMaxSequenceNumber(long packID, long prodID, long sizeID, long finID)
    throws ServerArchipelException {
        // Returns the highest sequence used by one product, size and finishing method combination
        // within a pack.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int seqNo = 0;
        try {
            // The SQL lists finishing method before size definition, so the parameters are bound
            // in that order, not in the order of the method arguments.
            String sqlStatement =
                    "select max(PACKSEQUENCE) from PACKCONTENTS " +
                    "where pack_id = ? and product_id = ? and " +
                    "\tfinishingmethod_id = ? and sizedefinition_id = ? ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, packID);
            stmt.setLong(2, prodID);
            // finID goes to parameter 3 and sizeID to parameter 4, following the placeholders in
            // the text.
            stmt.setLong(3, finID);
            stmt.setLong(4, sizeID);
            rs = stmt.executeQuery();
            // max() over no rows yields NULL, which is read as 0. Errors are ignored and also give
            // 0.
            if (rs.next())
                seqNo = rs.getInt(1);
            else
                return seqNo;
            rs.close();
            rs = null;
            stmt.close();
            stmt = null;
        }
        catch (Exception e) {
            ; // skip ex
        }
        finally {
            try {
                DbUtils.close(rs, stmt);
            }
            catch (Exception e) {
            }
        }
        // Unlike the one-argument overload, this returns the current maximum and not the next
        // value. Sequences 2 and 5 for the combination give 5, and no match gives 0.
        return seqNo;
    }

    /**
     * loads the pack contents active on the reference date
     * @param parentID long
     * @param mReferenceDate Date
     * @param packType int
     * @return packcontent collection
     * @throws exceptions.ServerArchipelException
     */
    @Override
    public ArrayList<PackContents> loadAllActive(final long parentID, Date mReferenceDate, int packType)
            throws ServerArchipelException{
        // get the jdbc connection
        Connection con = Transaction.getConnection();
        // Same flow as loadAllPackContents, with two extra date parameters and fewer columns.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            PackContents pc;
            ArrayList<PackContents> objectList;
            // Read once per call, used only for packType 2.
            int ssPackContentSequence = systemSettingsAndModulesMgr.getIntSettingValue("PACKCONTENTSEQUENCE");
            // ROWNUMBER and POSITIONNUMBER come directly after PACKSEQUENCE here, so the read
            // order differs from loadAllPackContents. The date window includes both ends: a
            // content whose inactive date equals the reference date is still returned.
            String sqlStatement =
                    "select PACKCONTENTS_ID, PACK_ID, PACKSEQUENCE, ROWNUMBER, POSITIONNUMBER, AMOUNT, PC.REMARK, " +
                    " LOCATION, PC.SYSTEMUSER_ID, PC.TIMESTAMP, PC.PRODUCT_ID, PRODUCT.CODE, " +
                    " " + PDPOSequence.getCFsDescriptionSubSelect("PC.PRODUCT_ID", "PRODUCT") +
                    ", " +
                    " PC.SIZEDEFINITION_ID, SIZEDEFINITION.CODE, " +
                    " " + PDPOSequence.getCFsDescriptionSubSelect("PC.SIZEDEFINITION_ID", "SIZEDEFINITION") +
                    ", " +
                    " PC.FINISHINGMETHOD_ID, FINISHINGMETHOD.CODE, " +
                    " " + PDPOSequence.getCFsDescriptionSubSelect("PC.FINISHINGMETHOD_ID", "FINISHINGMETHOD") +
                    ", FINISHINGMETHOD.COLOR, " +
                    " UNIQUELYCODED, DATEACTIVE, DATEINACTIVE " +
                    " from PACKCONTENTS PC, PRODUCT, SIZEDEFINITION, FINISHINGMETHOD " +
                    " where PACK_ID = ? and PC.PRODUCT_ID = PRODUCT.PRODUCT_ID " +
                    " and SIZEDEFINITION.SIZEDEFINITION_ID = PC.SIZEDEFINITION_ID " +
                    " and FINISHINGMETHOD.FINISHINGMETHOD_ID = PC.FINISHINGMETHOD_ID " +
                    " and DATEACTIVE <= ? and DATEINACTIVE >= ? ";
            // Same ordering rules as loadAllPackContents: type 1 by sequence, type 2 by the
            // setting, other types unordered.
            if(packType == 1)
                sqlStatement +=  "order by PACKSEQUENCE asc";
            else if(packType == 2){
                if (ssPackContentSequence == 0)
                    sqlStatement +=  "order by PACKSEQUENCE ";
                else
                    sqlStatement += "order by PC.ROWNUMBER, PC.POSITIONNUMBER asc";
            }
            stmt = con.prepareStatement(sqlStatement);
            // Three language ids for the three sub-selects come first, then the pack id, then the
            // reference date twice.
            stmt.setLong(1, getSession().getCurrentLanguage().getID());
            stmt.setLong(2, getSession().getCurrentLanguage().getID());
            stmt.setLong(3, getSession().getCurrentLanguage().getID());
            stmt.setLong(4, parentID);
            // A null reference date makes both date tests unknown in SQL, so no contents match.
            stmt.setDate(5, mReferenceDate);
            stmt.setDate(6, mReferenceDate);
            rs = stmt.executeQuery();
            objectList = new ArrayList<PackContents>(rs.getFetchSize());
            while (rs.next()) {
                int index = 1;
                // Read in select order: id, pack, sequence, row, position, amount and so on.
                pc = new PackContents(rs.getLong(index++));
                pc.setPack(new Product(rs.getLong(index++)));
                pc.setPackSequence(rs.getShort(index++));
                // Row and position are read right after the sequence, following this query's
                // column order.
                pc.setRowNumber(rs.getInt(index++));
                pc.setPositionNumber(rs.getInt(index++));
                pc.setAmount(rs.getInt(index++));
                pc.setRemark(rs.getString(index++));
                pc.setLocation(rs.getString(index++));
                pc.setSystemUserID(rs.getLong(index++));
                pc.setTimestamp(rs.getTimestamp(index++));

                // Product, size and finishing method are built with code and current-language
                // description as in loadAllPackContents.
                Product product = new Product(rs.getLong(index++));
                product.setCode(rs.getString(index++));
                product.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
                pc.setProduct(product);

                SizeDefinition sd = new SizeDefinition(rs.getLong(index++));
                sd.setCode(rs.getString(index++));
                sd.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
                pc.setSizeDefinition(sd);

                FinishingMethod fm = new FinishingMethod(rs.getLong(index++));
                fm.setCode(rs.getString(index++));
                fm.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
                fm.setColor(rs.getString(index++));
                pc.setFinishingMethod(fm);

                // Allow flag, ORPACKCONTENTSALLOWED, merchandise type, unique pool flag and
                // alternatives are not loaded here.
                pc.setUniquelyCoded("Y".equals(rs.getString(index++)));
                pc.setDateActive(rs.getDate(index++));
                pc.setDateInactive(rs.getDate(index++));
                pc.setDbFlag('X');
                objectList.add(pc);
            }
            // A second list is used so that an empty first list still returns an empty list.
            ArrayList<PackContents> objectList1 = new ArrayList<PackContents>();
            if(!objectList.isEmpty()){
                // close before running the weight queries
                DbUtils.close(rs, stmt);

                Iterator<PackContents> iter = objectList.iterator();
                while (iter.hasNext()) {
                    pc =  iter.next();
                    // Weights are computed for the same reference date that filtered the contents.
                    pc.setMTheoreticalWeight(getMTheoreticalWeightForPack(pc.getID(), pc.getProduct().getID(), pc.getSizeDefinition().getID(), mReferenceDate));
                    objectList1.add(pc);
                }
            }
            // Every returned object has its theoretical weight set.
            return objectList1;
        }
        catch (SQLException | ServerArchipelException e) {
            ExceptionHandlerServer.handle(e);
        }
        finally {
            DbUtils.close(rs, stmt);
        }
        // Reached only after a handled exception; callers then get null.
        return null;
    }

    /**
     * loads the contents of a pack for assembling, unsorted
     * @param sc SelectionCriteria
     * @return ArrayList
     */
    @Override
    public ArrayList getCollectionForAssembleOrPack(SelectionCriteria sc) throws ServerArchipelException {
        // With sorting off, rows come ordered by sequence, row and position, and no rows are
        // merged.
        return getCollectionForAssembleOrPack(sc, false);
    }

    /**
     * loads the contents of a pack for assembling
     * @param sc SelectionCriteria
     * @param sortPackContent boolean
     * @return ArrayList
     */
    @Override
    public ArrayList getCollectionForAssembleOrPack(SelectionCriteria sc, boolean sortPackContent) throws ServerArchipelException {
        // The connection is shared with the transaction and not closed here.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Both ids default to -1, which matches no pack or unique item row.
        long productID = -1;
        long uniqueItemID = -1;
        // co is reused for both lookups; with a null sc it stays null and both ids keep -1.
        SelectionCriteria.ConditionObject co = null;
        // The productID condition is removed from sc once read, so the caller's criteria are
        // changed by this call.
        if (sc != null)
            co = sc.getConditionForField("productID");
        // The condition value must be a Long; any other type fails the cast.
        if (co != null) {
            productID = ((Long) co.value).longValue();
            sc.removeCondition(co);
        }
        if (sc != null)
            co = sc.getConditionForField("uniqueItemID");
        // The uniqueItemID condition is read and removed the same way. Other conditions in sc are
        // ignored.
        if (co != null) {
            uniqueItemID = ((Long) co.value).longValue();
            sc.removeCondition(co);
        }
        try {
            // Placeholders in text order: product language, size language, unique item twice in
            // QUANTITYASSEMBLED, finishing method language, pack id. Only contents active at
            // SYSDATE are returned: active on or before now and inactive strictly after now.
            String sqlStatement =
                    "SELECT PC.PACKCONTENTS_ID, " +
                    "\t\t\t\tPC.PACKSEQUENCE,  " +
                    "      PC.PRODUCT_ID, PC.PACK_ID, " +
                    "       PR.CODE, " +
                    " " + PDPOSequence.getCFsDescriptionSubSelect("PC.PRODUCT_ID", "PRODUCT") +
                    " PRDESC,  " +
                    "       PC.SIZEDEFINITION_ID,  " +
                    "      SD.CODE, " +
                    " " + PDPOSequence.getCFsDescriptionSubSelect("PC.SIZEDEFINITION_ID", "SIZEDEFINITION") +
                    " SIZEDESC,  " +
                    "      PC.AMOUNT,      PC.REMARK, " +
                    "      NVL( " +
                    "      CASE  " +
                    "            WHEN PC.UNIQUELYCODED = 'Y' THEN  " +
                    "        (SELECT COUNT(UPUC.UNIQUEITEM_ID) " +
                    "            FROM UNIQUEORPACKCONTENTS UPC, UNIQUEORPACKUNIQUECONTENTS UPUC " +
                    "            WHERE UPUC.UNIQUEORPACKCONTENTS_ID = UPC.UNIQUEORPACKCONTENTS_ID " +
                    "             AND UPC.UNIQUEITEM_ID = ? " + //unique item-ul pack-ului
                    "             AND UPC.PACKSEQUENCE = PC.PACKSEQUENCE " +
                    "             AND UPC.PRODUCT_ID = PC.PRODUCT_ID " +
                    "             AND UPC.SIZEDEFINITION_ID = PC.SIZEDEFINITION_ID " +
                    "             AND UPC.FINISHINGMETHOD_ID = PC.FINISHINGMETHOD_ID) " +
                    "        ELSE " +
                    "        (SELECT SUM(UPC.QTYNONUNIQUE) " +
                    "            FROM UNIQUEORPACKCONTENTS UPC " +
                    "            WHERE UPC.UNIQUEITEM_ID = ? " + //unique item-ul pack-ului
                    "             AND UPC.PACKSEQUENCE = PC.PACKSEQUENCE " +
                    "             AND UPC.PRODUCT_ID = PC.PRODUCT_ID " +
                    "             AND UPC.SIZEDEFINITION_ID = PC.SIZEDEFINITION_ID " +
                    "             AND UPC.FINISHINGMETHOD_ID = PC.FINISHINGMETHOD_ID) " +
                    "             END,  " +
                    "          0) QUANTITYASSEMBLED,\t\t\t\t\tPC.UNIQUELYCODED,  " +
                    "         PC.FINISHINGMETHOD_ID, \t\t\t\t\tPR.LOTNUMBERREQUIRED,\t\t\t\t\tPR.PACKTYPE, PR.ACTIVE, FM.CODE, " +
                    " " + PDPOSequence.getCFsDescriptionSubSelect("PC.FINISHINGMETHOD_ID", "FINISHINGMETHOD") +
                    " FMDESC \t\t\t\t\t, PC.ALLOWPACKCONTENTS, PC.ROWNUMBER, PC.POSITIONNUMBER  " +
                    "  FROM PACKCONTENTS PC, PRODUCT PR, SIZEDEFINITION SD, FINISHINGMETHOD FM " +
                    " WHERE PC.PRODUCT_ID = PR.PRODUCT_ID  " +
                    "   AND PC.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID " +
                    "  AND PC.PACK_ID = ? " +
                    "  AND PC.DATEACTIVE <= SYSDATE " +
                    "  AND PC.DATEINACTIVE > SYSDATE " +
                    "   AND FM.FINISHINGMETHOD_ID = PC.FINISHINGMETHOD_ID " +
                    (!sortPackContent ? " ORDER BY PC.PACKSEQUENCE, PC.ROWNUMBER, PC.POSITIONNUMBER" :
                            " ORDER BY PRDESC DESC, SIZEDESC DESC, FMDESC DESC");

            // The ORDER BY was chosen when the string was built, so sorting is fixed per call.
            stmt = con.prepareStatement(sqlStatement);
            // Parameters 1 and 2 serve the product and size description sub-selects, which come
            // before QUANTITYASSEMBLED in the text.
            stmt.setLong(1, getSession().getCurrentLanguage().getID());
            stmt.setLong(2, getSession().getCurrentLanguage().getID());
            // QUANTITYASSEMBLED uses a count of scanned unique items for uniquely coded contents
            // and a sum of QTYNONUNIQUE otherwise. NVL turns a missing match into 0.
            stmt.setLong(3, uniqueItemID);
            stmt.setLong(4, uniqueItemID);
            // The finishing method description sub-select follows QUANTITYASSEMBLED, so its
            // language is parameter 5.
            stmt.setLong(5, getSession().getCurrentLanguage().getID());
            // The productID taken from the selection criteria is the pack id. If no such condition
            // was given it stays -1 and no rows match.
            stmt.setLong(6, productID);
            // Rows are read in select order; the description columns are skipped by position.
            rs = stmt.executeQuery();
            ArrayList<PackContents> objectList = new ArrayList<>(rs.getFetchSize());
            PackContents pc;
            // idx is reset for every row.
            int idx = 1;
            // The previous codes start empty, so the first row never merges unless its codes are
            // empty too.
            String prevProduct = "";
            String prevSize = "";
            String prevFin = "";
            PackContents prevPC = null;
            // Counts kept rows only, starting at 1, and is stored as the sequence number of each
            // kept row.
            short rowNumber = 1;
            while (rs.next()) {
                idx = 1;
                // Content id and pack sequence come first.
                pc = new PackContents(rs.getLong(idx++));
                pc.setPackSequence(rs.getShort(idx++));

                // Column 3 is the content product and column 4 the pack.
                pc.setProduct(new Product(rs.getLong(idx++)));
                pc.setPack(new Product(rs.getLong(idx++)));
                pc.getProduct().setCode(rs.getString(idx++));
                // Skips PRDESC. The product gets all its descriptions from the helper instead,
                // which runs one extra query per row.
                idx++;
                // Needs the helper bound in initialize().
                pc.getProduct().setAllDescriptions(this.pdDescriptionObjectProduct.loadDescriptions(pc.getProduct().getID()));
                pc.setSizeDefinition(new SizeDefinition(rs.getLong(idx++)));
                pc.getSizeDefinition().setCode(rs.getString(idx++));
                // Skips SIZEDESC; size descriptions are loaded for all languages by the size
                // helper.
                idx++;
                pc.getSizeDefinition().setAllDescriptions(this.pdDescriptionObjectSize.loadDescriptions(pc.getSizeDefinition().getID()));
                pc.setAmount(rs.getInt(idx++));
                pc.setRemark(rs.getString(idx++));
                // The assembled quantity computed in SQL, 0 when nothing has been scanned for the
                // content yet.
                pc.setQtyAssembled(rs.getInt(idx++));
                pc.setUniquelyCoded("Y".equals(rs.getString(idx++)));
                pc.setFinishingMethod(new FinishingMethod(rs.getLong(idx++)));
                // Lot number requirement and pack type come from the product, for use by the
                // assembly steps.
                pc.getProduct().setLotNumberRequired("Y".equals(rs.getString(idx++)));
                pc.getProduct().setPackType(rs.getInt(idx++));
                // ACTIVE is compared ignoring case, unlike the other flags, which need an exact
                // "Y".
                pc.getProduct().setActive("Y".equalsIgnoreCase(rs.getString(idx++)));
                pc.getFinishingMethod().setCode(rs.getString(idx++));
                pc.getFinishingMethod().setAllDescriptions(this.pdDescriptionObjectFm.loadDescriptions(pc.getFinishingMethod().getID()));
                // Skips FMDESC; the finishing method descriptions come from its helper.
                idx++;
                // The last three columns match the end of the select list.
                pc.setAllowPackContents(rs.getByte(idx++));
                pc.setRowNumber(rs.getInt(idx++));
                pc.setPositionNumber(rs.getInt(idx++));
                // Merging only works because the sorted ORDER BY puts equal product, size and
                // finishing codes next to each other. Quantities are summed into the last kept
                // row, and sequence numbers count only the kept rows. For example, codes A,A,B
                // give two rows numbered 1 and 2, and the first row gets the sum of both A
                // amounts.
                if (sortPackContent) {
                    if (prevProduct.equals(pc.getProduct().getCode()) && prevSize.equals(pc.getSizeDefinition().getCode())
                            && prevFin.equals(pc.getFinishingMethod().getCode())) {
                        // Merging goes into the last kept row, which is the start of the run of
                        // equal codes.
                        prevPC = objectList.get(objectList.size() - 1);
                        // The merged row's amount and assembled quantity become the sums of the
                        // run; the merged row itself is dropped.
                        prevPC.setAmount(prevPC.getAmount() + pc.getAmount());
                        prevPC.setQtyAssembled(prevPC.getQtyAssembled() + pc.getQtyAssembled());
                    } else {
                        // Only kept rows get a sequence number, so numbers stay 1..n without gaps.
                        pc.setSequenceNumber(rowNumber);
                        rowNumber++;
                        objectList.add(pc);
                    }
                    // The codes are updated for merged and kept rows alike, so a run of three
                    // equal rows merges into one.
                    prevProduct = pc.getProduct().getCode();
                    prevSize = pc.getSizeDefinition().getCode();
                    prevFin = pc.getFinishingMethod().getCode();
                } else
                    objectList.add(pc);
            }
            // Without sorting, every row is returned as read, with no sequence numbers assigned.
            return objectList;
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
            // Only SQLException is handled here. Any other exception propagates to the caller
            // after finally closes.
            return null;
        } finally {
            // Both resources are closed on every path, including the returns inside try.
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * method for load contents of a pack grouped by contents saved in
     * database in aggregated form ; peculiar for some product/pack classes
     * ; each pack is at the end related to a given unique pool item
     * @param sc SelectionCriteria
     * @return ArrayList
     * @throws ServerArchipelException
     */
    @Override
    public ArrayList<PackContents> getCollectionForAssembleOrPackGroupByProduct(SelectionCriteria sc)
    throws ServerArchipelException {
        // Returns one row per product for the pack of a unique item, with a quantity taken from
        // scanned items where there are any.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // productID and uniqueItemID default to -1, which matches nothing, and are removed from sc
        // when found.
        long productID = -1;
        long uniqueItemID = -1;
        SelectionCriteria.ConditionObject co = null;
        if (sc != null)
            co = sc.getConditionForField("productID");
        if (co != null) {
            productID = ((Long) co.value).longValue();
            sc.removeCondition(co);
        }
        if (sc != null)
            co = sc.getConditionForField("uniqueItemID");
        if (co != null) {
            uniqueItemID = ((Long) co.value).longValue();
            sc.removeCondition(co);
        }
        try {
            // Rows are grouped by product only, so size and finishing method are merged together.
            // AMOUNT is the count of scanned unique items matched to the product, or the summed
            // PC.AMOUNT when that count is 0. For example, content A with amount 4 and nothing
            // scanned gives 4, while two scanned items of A give 2.
            String sqlStatement =
                    "select PR.PRODUCT_ID,\n" +
                    "       PC.PACK_ID,\n" +
                    "       PR.CODE,\n" +
                    "       (select DESCRIPTION\n" +
                    "          from PRODUCT_DESC\n" +
                    "         where PRODUCT_DESC.PRODUCT_ID = PR.PRODUCT_ID\n" +
                    "           and LANGUAGE_ID = ?) PRDESC,\n" +
                    "       NVL(NULLIF(NVL(count(UIP.PRODUCT_ID), sum(UOPC.QTYNONUNIQUE)), 0), sum(PC.AMOUNT)) AMOUNT,\n" +
                    "       PR.LOTNUMBERREQUIRED,\n" +
                    "       PR.PACKTYPE,\n" +
                    "       PR.ACTIVE\n" +
                    "  from PACKCONTENTS PC, PRODUCT PR, UNIQUEITEM UIPACK\n" +
                    "   left outer join UNIQUEORPACK UOP on UIPACK.UNIQUEITEM_ID = UOP.UNIQUEITEM_ID\n" +
                    "  left outer join UNIQUEORPACKCONTENTS UOPC on UOP.UNIQUEITEM_ID = UOPC.UNIQUEITEM_ID\n" +
                    "  left outer join UNIQUEORPACKUNIQUECONTENTS UOPUC on UOPC.UNIQUEORPACKCONTENTS_ID = UOPUC.UNIQUEORPACKCONTENTS_ID\n" +
                    "  left outer join UNIQUEITEM UIP on UOPUC.UNIQUEITEM_ID = UIP.UNIQUEITEM_ID\n" +
                    "  where PC.PACK_ID = UIPACK.PRODUCT_ID\n" +
                    "  and COALESCE(UIP.PRODUCT_ID, UOPC.PRODUCT_ID, PC.PRODUCT_ID) = PR.PRODUCT_ID\n" +
                    "  and COALESCE(UOPC.PACKSEQUENCE, PC.PACKSEQUENCE, 1) = NVL(PC.PACKSEQUENCE, 1)\n" +
                    "   and COALESCE(UOPC.ROWNUMBER, PC.ROWNUMBER, 1) = NVL(PC.ROWNUMBER, 1)\n" +
                    "   and COALESCE(UOPC.POSITIONNUMBER, PC.POSITIONNUMBER, 1) = NVL(PC.POSITIONNUMBER, 1)\n" +
                    "  and PC.PACK_ID = ?\n" +
                    "  and PC.DATEACTIVE <= sysdate\n" +
                    "  and PC.DATEINACTIVE > sysdate\n" +
                    "  and UIPACK.UNIQUEITEM_ID = ?\n" +
                    " group by PR.PRODUCT_ID,\n" +
                    "          PC.PACK_ID,\n" +
                    "          PR.CODE,\n" +
                    "          PR.LOTNUMBERREQUIRED,\n" +
                    "          PR.PACKTYPE,\n" +
                    "          PR.ACTIVE\n" +
                    " order by PRDESC desc \n";
            // Three parameters in text order: language, pack id, unique item id.
            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            stmt.setLong(index++, getSession().getCurrentLanguage().getID());
            // productID here is the pack id, matched with PC.PACK_ID.
            stmt.setLong(index++, productID);
            // The unique item must be of the pack product, since the query also joins
            // UIPACK.PRODUCT_ID to PC.PACK_ID.
            stmt.setLong(index++, uniqueItemID);

            rs = stmt.executeQuery();
            // Initial capacity only.
            ArrayList<PackContents> objectList = new ArrayList<>(rs.getFetchSize());
            PackContents pc;
            int idx = 1;
            // A short counter, numbering the result rows 1 upward.
            short nr = 1;
            while (rs.next()) {
                idx = 1;
                pc = new PackContents();

                // Pack sequences here are synthetic, numbered 1..n in result order, because the
                // grouping drops the real PACKSEQUENCE.
                pc.setPackSequence(nr);
                nr += 1;

                // The grouped rows carry no content id. Product and pack are built from their ids.
                pc.setProduct(new Product(rs.getLong(idx++)));
                // The pack id is read from PC.PACK_ID, which equals the bound productID.
                pc.setPack(new Product(rs.getLong(idx++)));
                pc.getProduct().setCode(rs.getString(idx++));
                // All-language product descriptions are loaded per row through the product helper.
                pc.getProduct().setAllDescriptions(this.pdDescriptionObjectProduct.loadDescriptions(pc.getProduct().getID()));
                // This skips the PRDESC column, because descriptions are loaded for all languages
                // instead.
                idx++;
                // The computed AMOUNT is read as an int.
                pc.setAmount(rs.getInt(idx++));
                pc.getProduct().setLotNumberRequired("Y".equals(rs.getString(idx++)));
                pc.getProduct().setPackType(rs.getInt(idx++));
                // ACTIVE is compared ignoring case, as in getCollectionForAssembleOrPack.
                pc.getProduct().setActive("Y".equalsIgnoreCase(rs.getString(idx++)));
                objectList.add(pc);
            }
            // Sorted by current-language description, descending.
            return objectList;
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
            // Only SQLException is handled; others propagate.
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * loads the non uniquely coded contents without lot number of the pack of the given unique item
     * @param firstUniqueItemID primary id of the unique item
     * @return ArrayList
     * @throws ServerArchipelException
     */
    @Override
    public ArrayList getCollectionForQuickLoad(String firstUniqueItemID) throws ServerArchipelException {
        // Selects by the unique item's PRIMARYID string and returns the contents of its pack that
        // need neither unique scanning nor a lot number.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // No date window applies, so inactive contents of the pack are returned too. No ORDER
            // BY is given.
            String sqlStatement =
                    "SELECT PC.PACKCONTENTS_ID, " +
                    "       PC.PACKSEQUENCE, " +
                    "      PC.PRODUCT_ID, " +
                    "      PC.SIZEDEFINITION_ID, " +
                    "      PC.FINISHINGMETHOD_ID, " +
                    "      PC.AMOUNT," +
                    "\t\t\t\tPC.ALLOWPACKCONTENTS" +
                    " FROM PACKCONTENTS PC, PRODUCT PR, UNIQUEITEM UI  " +
                    "  WHERE PR.PRODUCT_ID = PC.PRODUCT_ID  " +
                    "  AND PC.PACK_ID = UI.PRODUCT_ID  " +
                    "  AND PC.UNIQUELYCODED = 'N'  " +
                    "  AND PR.LOTNUMBERREQUIRED = 'N'  " +
                    "  AND UI.PRIMARYID = ?";
            stmt = con.prepareStatement(sqlStatement);
            // The primary id is bound as a string.
            stmt.setString(1, firstUniqueItemID);
            rs = stmt.executeQuery();
            // Capacity hint only.
            ArrayList objectList = new ArrayList(rs.getFetchSize());
            PackContents pc;
            int idx;
            while (rs.next()) {
                idx = 1;
                // Only ids, sequence, amount and the allow flag are filled; no codes or
                // descriptions.
                pc = new PackContents(rs.getLong(idx++));
                pc.setPackSequence(rs.getShort(idx++));
                pc.setProduct(new Product(rs.getLong(idx++)));
                pc.setSizeDefinition(new SizeDefinition(rs.getLong(idx++)));
                pc.setFinishingMethod(new FinishingMethod(rs.getLong(idx++)));
                pc.setAmount(rs.getInt(idx++));
                pc.setAllowPackContents(rs.getByte(idx++));
                objectList.add(pc);
            }
            return objectList;
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            // null on error; no match gives an empty list.
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Method that checks whether a certain product is a pack having other packs
     * in content
     * @param productID product ID
     * @param packID pack ID
     * @return true if product is a pack containing another pack
     * @throws ServerArchipelException error
     */
    @Override
    public boolean isParentPack(final long productID, final long packID)
    throws ServerArchipelException {
        // Returns true when some content of the given pack is a product that itself appears as a
        // pack in PACKCONTENTS.
        final Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        boolean result = false;
        try {
            // The sub-select scans every PACK_ID in the table, with no date filter on either
            // level.
            final String sqlStatement =
                    "SELECT P.PACK_ID FROM PACKCONTENTS P WHERE P.PRODUCT_ID IN (SELECT P1.PACK_ID FROM PACKCONTENTS P1 ) AND P.PACK_ID = ? ";
            stmt = con.prepareStatement(sqlStatement);
            // Only packID is bound.
            stmt.setLong(1, packID);
            rs = stmt.executeQuery();
            // One matching row is enough.
            if (rs.next())
                result = true;
        }
        catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        }
        finally {
            try {
                DbUtils.close(rs, stmt);
            }
            catch (Exception ex) {
                ExceptionHandlerServer.handle(ex);
            }
        }
        // Stays false after a handled error.
        return result;
    }

	/**
	 * Returns the uniquely coded contents of a pack that are active now and whose product, size
	 * and finishing method equal those of the scanned unique item, sorted by sequence. Several
	 * positions can match the same item.
	 */
	@Override
	public ArrayList getPackContentsForScanUniqueItemInGivenPack(long packID, long uniqueItemID)
	  throws ServerArchipelException {
	  Connection con = Transaction.getConnection();
	  PreparedStatement stmt = null;
	  ResultSet rs = null;
	  // Reused for each row; each new object is added to the list.
	  PackContents pc = null;
	  // Stays null when nothing matches or an error is handled before the first row.
	  ArrayList ar = null;
	  try {
		  // The SQL text contains "--" comments. Each must stay followed by "\n", or it would
		  // swallow the rest of the statement.
		  String sqlStatement =
		  "SELECT PC.PACKCONTENTS_ID, PC.PACKSEQUENCE, PC.AMOUNT, PC.Product_Id, PC.SIZEDEFINITION_ID, PC.Finishingmethod_Id, PC.Remark, PC.ALLOWPACKCONTENTS  \n" +
		  "  FROM PACKCONTENTS PC, UNIQUEITEM UI\n" +
		  " WHERE PC.PACK_ID = ?  -- pack.getProductID()\n" + // pack
		  "   AND PC.DATEACTIVE <= SYSDATE\n" +
		  "   AND PC.DATEINACTIVE > SYSDATE\n" +
		  "   AND PC.UNIQUELYCODED = 'Y'\n" +
		  "      \n" +
		  "      -- unique item-ul scanat\n" +
		  "   AND PC.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID\n" +
		  "   AND PC.Product_Id = UI.Product_Id\n" +
		  "   AND PC.Finishingmethod_Id = UI.Finishingmethod_Id\n" +
		  "   AND UI.UNIQUEITEM_ID = ? --uniqueItem-ul scanat\n" +
		  " order by pc.packsequence asc";

		  stmt = con.prepareStatement(sqlStatement);
		  // The pack id fills PC.PACK_ID, the first placeholder.
		  stmt.setLong(1, packID);
		  // The scanned unique item id fills the second placeholder.
		  stmt.setLong(2, uniqueItemID);
		  rs = stmt.executeQuery();
		  while (rs.next()) {
			// The list is created only on the first row, so no match returns null.
			if (ar == null)
			  ar = new ArrayList();
			// Columns are read by position in select order.
			pc = new PackContents(rs.getLong(1));
			pc.setPackSequence(rs.getShort(2));
			pc.setAmount(rs.getInt(3));
			pc.setProduct(new Product(rs.getLong(4)));
			pc.setSizeDefinition(new SizeDefinition(rs.getLong(5)));
			pc.setFinishingMethod(new FinishingMethod(rs.getLong(6)));
			pc.setRemark(rs.getString(7));
			// The allow flag is the last column.
			pc.setAllowPackContents(rs.getByte(8));
			ar.add(pc);
		  }
	  }
	  catch (Exception e) {
		// Rows read before an error stay in the returned list.
		ExceptionHandlerServer.handle(e);
	  }
	  finally {
		DbUtils.close(rs, stmt);
	  }
	  // null means no match or an error before the first row.
	  return ar;
	}


    /**
     * method that checks whether a pack has componets all of them - the first level only -
     * uniquely coded items
     * @param productPackID long
     * @return boolean
     * @throws ServerArchipelException
     */
    @Override
    public boolean packHasOnlyUniquelyCodedItems(final long productPackID)
    throws ServerArchipelException {
        // True when the pack has no first-level content whose flag is other than 'Y'. Inner packs
        // are not examined.
        final Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        boolean result = false;
        try {
            // No date filter applies. A NULL flag does not satisfy <> 'Y', so such rows are not
            // counted; store() and create() always write 'Y' or 'N'.
            final String sqlStatement =
            		"SELECT count(PC.PACKCONTENTS_ID)\n" +
            		"    FROM PACKCONTENTS PC\n" +
            		"     WHERE PC.PACK_ID = ? \n" +
            		"       and PC.Uniquelycoded <> 'Y' ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, productPackID);
            // A count always yields exactly one row.
            rs = stmt.executeQuery();
            // A count of 0 includes a pack with no contents at all.
            if (rs.next()) {
            	final int noOfNotUniquelyCoded = rs.getInt(1);
            	// An empty pack also counts as only uniquely coded.
            	if (noOfNotUniquelyCoded == 0) { result = true; }
            }
        }
        catch (Exception ex) {
            // A handled error leaves the result false.
            ExceptionHandlerServer.handle(ex);
        }
        finally {
            try {
                DbUtils.close(rs, stmt);
            }
            catch (Exception ex) {
                ExceptionHandlerServer.handle(ex);
            }
        }
        // false means either a non-uniquely coded content exists or the check failed.
        return result;
    }

    /**
     * method that removes pack contents for a given pack
     * assumes all constraints were verified before
     * @param parentID long
     * @throws ServerArchipelException
     */
    @Override
    public void removeAllContents(long parentID)
    throws ServerArchipelException {
        // Deletes every content row of the pack, whatever its date window, using the transaction's
        // connection.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            // The statement touches PACKCONTENTS only.
            String sqlStatement =
                    "DELETE FROM PACKCONTENTS PC " +
                    " WHERE PC.PACK_ID = ? ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, parentID);
            // The number of deleted rows is not checked, so an empty pack completes quietly.
            stmt.executeUpdate();
        }
        catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            // Returns after handling; finally still closes the statement.
            return;
        }
        finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * metoda ce-mi livreaza ce greutate teoretica are un produs sau pack
     * @param packID long
     * @param prodID long
     * @param sizeID long
     * @param mReferenceDate Date
     * @return double
     * @throws ServerArchipelException
     */
    @Override
    public double getMTheoreticalWeightForPack(long packID, long prodID,
    long sizeID, Date mReferenceDate)
    throws ServerArchipelException{
        // Returns 0 when nothing is found or a handled error occurs. Only prodID, sizeID and
        // mReferenceDate are read by the queries.
        String sqlStatement;
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Default result for a missing product, size row or pack contents.
        double mTheoreticalWeight = 0;
        try {
            // verifica daca produsul e pack sau normal
            sqlStatement = "select p.pack from product p where p.product_id = ?\n";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, prodID);
            rs = stmt.executeQuery();
            boolean isPack = false;
            // A product without a row stays not a pack.
            if (rs.next()) {
                isPack = "Y".equals(rs.getString(1));
            }
            // Each query's resources are closed before the next one reuses the same variables; the
            // last pair is closed again in finally.
            rs.close();
            stmt.close();

            // If the product is not found or not flagged 'Y', it is treated as a normal product
            // and weighed by its size.
            if (!isPack) { // e normal
                // A normal product weighs what its product size row says; a missing row gives 0.
                sqlStatement =
                        "select ps.theoreticalweight\n" +
                        "  from productsize ps\n" +
                        " where ps.product_id = ?\n" +
                        "   and ps.sizedefinition_id = ?";

                stmt = con.prepareStatement(sqlStatement);
                // The product and size ids bind the two placeholders.
                stmt.setLong(1, prodID);
                stmt.setLong(2, sizeID);
                rs = stmt.executeQuery();
                // getDouble reads a NULL weight as 0.
                if (rs.next()) {
                    mTheoreticalWeight = rs.getDouble(1);
                }
                rs.close();
                stmt.close();
            }
            else { // e pack
                // Setting 0 sums the contents' weights; any other value uses the stored total pack
                // weight.
                if (systemSettingsAndModulesMgr.getIntSettingValue("ERPPRODUCTINTEGRATION")==0) { // no ERP product integration
                    // Sums amount times size weight over the contents active on the reference
                    // date, with both ends included. For example, 2 × 0.5 plus 3 × 1.2 gives 4.6.
                    // Contents without a product size row give NULL products, which SUM skips.
                    sqlStatement =
                            "select sum(pc2.amount * (select ps.theoreticalweight\n" +
                            "                           from productsize ps\n" +
                            "                          where ps.product_id = pc2.product_id\n" +
                            "                            and ps.sizedefinition_id = pc2.sizedefinition_id))\n" +
                            "  from packcontents pc2\n" +
                            " where pc2.pack_id = ?\n" +
                            "   and pc2.dateactive <= ?\n" +
                            "   and pc2.dateinactive >= ?";

                    stmt = con.prepareStatement(sqlStatement);
                    // prodID fills pc2.pack_id, because here the product is itself the pack.
                    stmt.setLong(1, prodID);
                    // A null reference date matches no contents, so the sum is NULL and reads as
                    // 0.
                    stmt.setDate(2, mReferenceDate);
                    stmt.setDate(3, mReferenceDate);
                    rs = stmt.executeQuery();
                    if (rs.next()) {
                        // A pack without active contents gives a NULL sum, read as 0.
                        mTheoreticalWeight = rs.getDouble(1);
                    }
                    rs.close();
                    stmt.close();
                }
                else { // ERP product integration: total pack weight
                    // With ERP integration, the stored total pack weight is used. NULL becomes 0.
                    sqlStatement =
                            "select nvl(pr.totalpackweight, 0) from product pr where pr.product_id = ?\n";

                    // Reads the stored total; a missing product row leaves 0.
                    stmt = con.prepareStatement(sqlStatement);
                    stmt.setLong(1, prodID);
                    rs = stmt.executeQuery();
                    if (rs.next()) {
                        mTheoreticalWeight = rs.getDouble(1);
                    }
                    rs.close();
                    stmt.close();
                }
            }
        }
        catch (SQLException | ServerArchipelException ex) {
            // Handled errors leave the weight at whatever was read before the failure.
            ExceptionHandlerServer.handle(ex);
        }
        finally {
            try {
                // Errors while closing are ignored.
                DbUtils.close(rs, stmt);
            }
            catch (Exception ex1) {
            }
        }
        // The weight of one unit of the product; callers do not multiply it by the content amount
        // here.
        return mTheoreticalWeight;
    }
    
    /**
     * metoda ce-mi verificca daca continutul pack-ului definit are finishing method definit
     * impreuna cu unique item-ul din asamblare.
     * @param packContentsID long
     * @param uiID long
     * @return boolean
     * @throws ServerArchipelException
     */
  @Override
  public boolean isFMDefinedInPackContents(long packContentsID, long uiID) throws
      ServerArchipelException {
    // True when the unique item has the content's finishing method and its product and size each
    // match the content's or an alternative's values.
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    boolean result = false;
    try {
        // Product and size are tested separately against each joined row. An item with the
        // content's product and an alternative's size therefore matches too. Without alternatives,
        // pca values are NULL and only the content's own values can match.
        String sqlStatement =
            "SELECT 1\n" +
            "  FROM UNIQUEITEM UI, PACKCONTENTS PC\n" +
            "   left outer join PACKCONTENTSALTERNATIVE pca on pc.packcontents_id=pca.packcontents_id\n" +
            " WHERE \n" +
            "  UI.PRODUCT_ID in ( PC.PRODUCT_ID, pca.product_id )\n" +
            "  AND UI.SIZEDEFINITION_ID in ( PC.SIZEDEFINITION_ID , pca.sizedefinition_id )\n" +
            "    AND UI.FINISHINGMETHOD_ID = PC.FINISHINGMETHOD_ID\n" +
            "   AND PC.PACKCONTENTS_ID = ?\n" +
            "   AND UI.UNIQUEITEM_ID = ?";

        stmt = con.prepareStatement(sqlStatement);
        // The content id is parameter 1 and the unique item id parameter 2.
        stmt.setLong(1, packContentsID);
        stmt.setLong(2, uiID);
        rs = stmt.executeQuery();
        // Any matching row gives true.
        if (rs.next()) {
            result = true;
        }
    }
    catch (Exception ex) {
        ExceptionHandlerServer.handle(ex);
    }
    finally {
        DbUtils.close(rs, stmt);
    }
    // false also after a handled error.
    return result;
  }

  /**
     * metoda ce-mi aduce ca setul de PackContent ce-l si grupeaza
     * @param sc SelectionCriteria
     * @param sortPackContent boolean
     * @return ArrayList<PackContents>
     * @throws ServerArchipelException
     */
    @Override
    public ArrayList<PackContents> getPackContentForLabelPrinting(SelectionCriteria sc, boolean sortPackContent)
    throws ServerArchipelException {

        // Returns one row per content of the pack of a unique item for label printing, with
        // product, size and finishing method taken from scanned items when present, optionally
        // merged by codes.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        long productID = -1;
        long uniqueItemID = -1;
        SelectionCriteria.ConditionObject co = null;
        // productID and uniqueItemID are read from sc and removed from it, defaulting to -1 when
        // absent.
        if (sc != null)
            co = sc.getConditionForField("productID");
        if (co != null) {
            productID = ((Long) co.value).longValue();
            sc.removeCondition(co);
        }
        if (sc != null)
            co = sc.getConditionForField("uniqueItemID");
        if (co != null) {
            uniqueItemID = ((Long) co.value).longValue();
            sc.removeCondition(co);
        }

        try {
            // Product, size and finishing method come from the scanned unique item first, then the
            // unique-or-pack content, then the pack content. AMOUNT is the count of scanned items,
            // or PC.AMOUNT when that count is 0. Only contents active now are returned. The three
            // description sub-selects take the language parameters in the order product, size,
            // finishing method.
            String sqlStatement =
                    "select PC.PACKCONTENTS_ID,\t" +
                    "PC.PACKSEQUENCE," +
                    " PR.PRODUCT_ID,  " +
                    "PC.PACK_ID," +
                    " PR.CODE," +
                    " " + PDPOSequence.getCFsDescriptionSubSelect("PR.PRODUCT_ID", "PRODUCT") + " PRDESC,  " +
                    "SD.SIZEDEFINITION_ID," +
                    " SD.CODE," +
                    " " + PDPOSequence.getCFsDescriptionSubSelect("SD.SIZEDEFINITION_ID", "SIZEDEFINITION") +
                    " SIZEDESC,  " +
                    "NVL(NULLIF(NVL(count(UIP.PRODUCT_ID), UOPC.QTYNONUNIQUE), 0),PC.AMOUNT) AMOUNT," +
                    " PC.REMARK," +
                    " PC.UNIQUELYCODED," +
                    " FM.FINISHINGMETHOD_ID, \tFM.CODE," +
                    " " + PDPOSequence.getCFsDescriptionSubSelect("FM.FINISHINGMETHOD_ID", "FINISHINGMETHOD") +
                    " FMDESC, \tPR.LOTNUMBERREQUIRED, \tPC.ALLOWPACKCONTENTS,  PC.ROWNUMBER, PC.POSITIONNUMBER" +
                    "  from PACKCONTENTS PC, UNIQUEITEM UIPACK " +
                    " left outer join UNIQUEORPACK UOP on UIPACK.UNIQUEITEM_ID = UOP.UNIQUEITEM_ID " +
                    " left outer join UNIQUEORPACKCONTENTS UOPC on UOP.UNIQUEITEM_ID = UOPC.UNIQUEITEM_ID " +
                    " left outer join UNIQUEORPACKUNIQUECONTENTS UOPUC on UOPC.UNIQUEORPACKCONTENTS_ID = UOPUC.UNIQUEORPACKCONTENTS_ID " +
                    " left outer join UNIQUEITEM UIP on UOPUC.UNIQUEITEM_ID = UIP.UNIQUEITEM_ID, " +
                    " PRODUCT PR, SIZEDEFINITION SD, FINISHINGMETHOD FM" +
                    " where PC.PACK_ID = UIPACK.PRODUCT_ID " +
                    " and COALESCE(UIP.PRODUCT_ID, UOPC.PRODUCT_ID, PC.PRODUCT_ID) = PR.PRODUCT_ID " +
                    " and COALESCE(UIP.SIZEDEFINITION_ID,UOPC.SIZEDEFINITION_ID,PC.SIZEDEFINITION_ID) = SD.SIZEDEFINITION_ID " +
                    " and COALESCE(UIP.FINISHINGMETHOD_ID,UOPC.FINISHINGMETHOD_ID,PC.FINISHINGMETHOD_ID) = FM.FINISHINGMETHOD_ID " +
                    " and PC.PACK_ID   = ? " +
                    " and PC.DATEACTIVE <= sysdate and PC.DATEINACTIVE > sysdate " + " and UIPACK.UNIQUEITEM_ID = ? "+
                    " and COALESCE(UOPC.PACKSEQUENCE, PC.PACKSEQUENCE, 1) = NVL(PC.PACKSEQUENCE, 1) " +
                    " and COALESCE(UOPC.ROWNUMBER, PC.ROWNUMBER, 1) = NVL(PC.ROWNUMBER, 1) " +
                    " and COALESCE(UOPC.POSITIONNUMBER, PC.POSITIONNUMBER, 1) = NVL(PC.POSITIONNUMBER, 1)" +
                    "group by PC.PACKCONTENTS_ID,PC.PACKSEQUENCE,PR.PRODUCT_ID, " +
                    " PC.PACK_ID, PR.CODE, SD.SIZEDEFINITION_ID, SD.CODE," +
                    "PC.REMARK, PC.UNIQUELYCODED,  FM.FINISHINGMETHOD_ID, PR.ACTIVE, " +
                    "PC.AMOUNT, PR.LOTNUMBERREQUIRED, FM.CODE, PC.ALLOWPACKCONTENTS, PC.ROWNUMBER, PC.POSITIONNUMBER, UOPC.QTYNONUNIQUE " +
                    (!sortPackContent ? " ORDER BY PC.PACKSEQUENCE, PC.ROWNUMBER, PC.POSITIONNUMBER" :
                            " ORDER BY PRDESC DESC, SIZEDESC DESC, FMDESC DESC");

            // Parameters are bound by a running index: three languages, then pack, then unique
            // item.
            int index = 1;
            stmt = con.prepareStatement(sqlStatement);
            // The first three parameters are the language ids for the product, size and finishing
            // method sub-selects, which come before the WHERE clause.
            stmt.setLong(index++, getSession().getCurrentLanguage().getID());
            stmt.setLong(index++, getSession().getCurrentLanguage().getID());
            stmt.setLong(index++, getSession().getCurrentLanguage().getID());
            // productID binds to PC.PACK_ID, the pack being printed.
            stmt.setLong(index++, productID);
            // The unique item id matches UIPACK.UNIQUEITEM_ID, which must belong to the same pack
            // product.
            stmt.setLong(index++, uniqueItemID);
            rs = stmt.executeQuery();
            // Capacity hint only.
            ArrayList<PackContents> objectList = new ArrayList<PackContents>(rs.getFetchSize());
            int idx = 1;
            String prevProduct = "";
            String prevSize = "";
            String prevFin = "";
            PackContents prevPC = null;
            // Counts kept rows for their sequence numbers, starting at 1.
            short rowNumber = 1;
            while (rs.next()) {
                idx = 1;
                // Reading starts from column 1 in select order for every row.
                PackContents pc = new PackContents(rs.getLong(idx++));
                pc.setPackSequence(rs.getShort(idx++));
                // The product here is PR, the resolved product, which may come from a scanned item
                // instead of the content.
                pc.setProduct(new Product(rs.getLong(idx++)));
                pc.setPack(new Product(rs.getLong(idx++)));
                pc.getProduct().setCode(rs.getString(idx++));
                // Skips PRDESC; all-language product descriptions come from the helper.
                idx++;
                pc.getProduct().setAllDescriptions(pdDescriptionObjectProduct.loadDescriptions(pc.getProduct().getID()));
                pc.setSizeDefinition(new SizeDefinition(rs.getLong(idx++)));
                pc.getSizeDefinition().setCode(rs.getString(idx++));
                // Skips SIZEDESC; the size helper loads the descriptions.
                idx++;
                pc.getSizeDefinition().setAllDescriptions(pdDescriptionObjectSize.loadDescriptions(pc.getSizeDefinition().getID()));
                // The computed AMOUNT, not the stored content amount.
                pc.setAmount(rs.getInt(idx++));
                pc.setRemark(rs.getString(idx++));
                // The uniquely coded flag uses an exact "Y" test.
                pc.setUniquelyCoded("Y".equals(rs.getString(idx++)));
                pc.setFinishingMethod(new FinishingMethod(rs.getLong(idx++)));
                pc.getFinishingMethod().setCode(rs.getString(idx++));
                // Skips FMDESC; the finishing method helper loads descriptions instead.
                idx++;
                pc.getFinishingMethod().setAllDescriptions(pdDescriptionObjectFm.loadDescriptions(pc.getFinishingMethod().getID()));
                // Only the lot number flag is read from the product; ACTIVE, although grouped, is
                // not selected.
                pc.getProduct().setLotNumberRequired("Y".equals(rs.getString(idx++)));
                pc.setAllowPackContents(rs.getByte(idx++));
                pc.setRowNumber(rs.getInt(idx++));
                pc.setPositionNumber(rs.getInt(idx++));
                // This branch relies on the sorted ORDER BY keeping equal codes adjacent. Only the
                // amount is summed, because there is no assembled quantity in this query.
                if (sortPackContent) {
                    if (prevProduct.equals(pc.getProduct().getCode()) && prevSize.equals(pc.getSizeDefinition().getCode())
                            && prevFin.equals(pc.getFinishingMethod().getCode())) {
                        prevPC = objectList.get(objectList.size() - 1);
                        // Amounts of a run of equal codes are summed into its first kept row.
                        prevPC.setAmount(prevPC.getAmount() + pc.getAmount());
                    } else {
                        // Sequence numbers count kept rows only, giving 1..n without gaps.
                        pc.setSequenceNumber(rowNumber);
                        rowNumber++;
                        objectList.add(pc);
                    }
                    // The previous codes are updated for every row, so runs of any length merge
                    // into one.
                    prevProduct = pc.getProduct().getCode();
                    prevSize = pc.getSizeDefinition().getCode();
                    prevFin = pc.getFinishingMethod().getCode();
                } else
                    objectList.add(pc);
            }
            // Unsorted calls return one object per result row.
            return objectList;
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
            // Only SQLException is handled; others propagate after finally.
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Lists, for packs in productIdList that have a type 1 unique item service row, their contents
     * that have a type 2 row, with barcodes and packing sequence.
     */
    @Override
    public List<UISContentDTO> loadUniqueItemServiceContentsForRA(final List<Long> productIdList) throws ServerArchipelException{
        // An empty id list returns early, because the split IN condition would need at least one
        // id.
        if(productIdList.isEmpty()){
            return new ArrayList<UISContentDTO>();
        }
        // The connection is shared with the transaction.
        final Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Created before the query, so a handled error returns the rows read so far.
        final List<UISContentDTO> contentProductList = new ArrayList<UISContentDTO>();
        UISContentDTO contentProduct;
        // Parameter index, later reused as the column index.
        int index=1; // stmt params index

        try {
            // The id list is written into the SQL text by prepareConditionsForSqlInSplitted
            // instead of being bound, so the only placeholders are the language and the two types.
            final String sqlStatement =
                "select PC.PACK_ID,\r\n" +
                "       PC.PRODUCT_ID,\r\n" +
                getCFsDescriptionSubSelect("PC.PRODUCT_ID", "PRODUCT") +
                ",\r\n" +
                "       PC.AMOUNT,\r\n" +
                "       CONTENTCABINET.PRODUCTBARCODE,\r\n" +
                "       CONTENTCABINET.SECONDARYPRODUCTBARCODE,\r\n" +
                "       P.PACKINGSEQUENCE\r\n" +
                "  from PRODUCTUNIQUEITEMSERVICE PACKCABINET,\r\n" +
                "       PACKCONTENTS             PC,\r\n" +
                "       PRODUCTUNIQUEITEMSERVICE CONTENTCABINET,\r\n" +
                "\t\t\t\tPRODUCT                  P\r\n" +
                " where PACKCABINET.PRODUCT_ID = PC.PACK_ID\r\n" +
                "   and " + prepareConditionsForSqlInSplitted("PACKCABINET.PRODUCT_ID", productIdList, productIdList.size()) + "\r\n" +
                "   and CONTENTCABINET.PRODUCT_ID = PC.PRODUCT_ID\r\n" +
                "\t\tand P.PRODUCT_ID = CONTENTCABINET.PRODUCT_ID\r\n" +
                "   and PACKCABINET.TYPE = ?\r\n" +
                "   and CONTENTCABINET.TYPE = ?";

            // The statement text differs with the list, so it is prepared per call.
            stmt = con.prepareStatement(sqlStatement);
            // The description sub-select is the only placeholder before the WHERE clause.
            stmt.setLong(index++,getSession().getCurrentLanguage().getID());
            // The pack must have a unique item service row of type 1.
            stmt.setInt(index++, 1); // pack cabinet type
            // index stays at 3 here. The row loop resets it to 1.
            stmt.setInt(index, 2); // content cabinet type

            // Each result row pairs one pack with one of its contents.
            rs = stmt.executeQuery();
            while (rs.next()) {
                // The index restarts at 1 to read the columns.
                index=1;
                contentProduct = new UISContentDTO();
                // Pack id first, then content product id and its description.
                contentProduct.setProductId(rs.getLong(index++));
                contentProduct.setContentProductId(rs.getLong(index++));
                contentProduct.setDescription(rs.getString(index++));
                // The content amount becomes the inventory quantity, read as an int.
                contentProduct.setInventoryQuantity(rs.getInt(index++));
                final String productBarcode = rs.getString(index++);
                // Barcodes are set only when not SQL NULL, so the DTO keeps its defaults
                // otherwise.
                if (!rs.wasNull())
                    contentProduct.setProductBarcode(productBarcode);
                final String secondaryProductBarcode = rs.getString(index++);
                if (!rs.wasNull())
                    contentProduct.setSecondaryProductBarcode(secondaryProductBarcode);
                // The packing sequence comes from the content product, not from the pack content
                // row.
                contentProduct.setPackingSequence(rs.getInt(index++));
                contentProductList.add(contentProduct);
            }
        }
        catch (Exception e) {
            // After a handled error, the rows already read are still returned.
            ExceptionHandlerServer.handle(e);
        }
        finally {
            DbUtils.close(rs, stmt);
        }
        // Empty when the ids match nothing.
        return contentProductList;
    }

    /**
     * Gets the first PackContent with the given product from the pack of the unique item with the given primary id.
     * @param uniqueItemID unique item primary id
     * @param productID product id
     * @return PackContent
     * @throws ServerArchipelException
     */
    @Override
    public PackContents getFirstPackContentInfoForUIAndProduct(final String uniqueItemID, final long productID)
        throws ServerArchipelException {

        // Finds the pack of a unique item by its PRIMARYID and returns the first of its contents
        // with the given product.
        final Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Stays null when nothing matches.
        PackContents packContent = null;

        // No date window applies, so inactive contents can be returned.
        final String sqlStatement =
            "select PC.PACKCONTENTS_ID,\r\n" +
            "       PC.PRODUCT_ID,\r\n" +
            "       PC.SIZEDEFINITION_ID,\r\n" +
            "       PC.FINISHINGMETHOD_ID \r\n" +
            "  from PACKCONTENTS PC, UNIQUEITEM UI\r\n" +
            " where PC.PACK_ID = UI.PRODUCT_ID\r\n" +
            "   and UI.PRIMARYID = ?\r\n" +
            "   and PC.PRODUCT_ID = ?\r\n";

        try {
            // Prepared inside try so that a failure here is handled too.
            stmt = con.prepareStatement(sqlStatement);
            // The primary id is bound as a string, the product id as a long.
            stmt.setString(1, uniqueItemID);
            stmt.setLong(2, productID);
            rs = stmt.executeQuery();

            // Without an ORDER BY, "first" is whichever matching row the database returns first.
            if (rs.next()) {
                int idx=1;
                // Only id, product, size and finishing method are filled.
                packContent = new PackContents(rs.getLong(idx++));
                packContent.setProduct(new Product(rs.getLong(idx++)));
                packContent.setSizeDefinition(new SizeDefinition(rs.getLong(idx++)));
                packContent.setFinishingMethod(new FinishingMethod(rs.getLong(idx++)));
            }
        }
        catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            // null after a handled error, which is the same as no match.
            return null;
        }
        finally {
            DbUtils.close(rs, stmt);
        }
        // null when the pack of the item has no content with this product.
        return packContent;
    }
}
