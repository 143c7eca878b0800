package obvatia.dal.delivery;

import obvatia.bl.DescriptionObject;
import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.AbsLogProcessJobPart;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.delivery.AllocationTransaction;
import obvatia.bl.delivery.DeliveryHistory;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.PackContents;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.product.IPDPackContents;
import obvatia.dal.product.IPDProduct;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.delivery.DTODeliveredAmountPerStatusCode;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Repository bean for the DELIVERYHISTORY table. The SQL strings set in the constructor and the
 * binding methods here handle single rows, while the generic helpers it calls come from
 * PersistenceDelegate: genericLoadInfo, genericGetAll, genericLoadAll, getTableNextID, remove, and
 * the one-argument create, store and loadInfo. The class is final, so its behaviour can only be
 * changed by editing it.
 */
@Repository
public final class PDDeliveryHistory extends PersistenceDelegate<DeliveryHistory> implements IPDDeliveryHistory {

    /**
     * Source of a product's aggregate pack contents. After every in-place amount update, the
     * record is reloaded and these contents go to storePackContents, which rewrites the component
     * rows.
     */
    private IPDPackContents pdPackContents;
    /**
     * Read only by updateDeliveryHistoryForRouteStop, to give a record created on the new date its
     * parent product ID.
     */
    private IPDProduct pdProduct;
    /**
     * Both row readers of getDeliveriesToAllocateNew call this for every row, to get the
     * customer's own code and description for a product, size and finishing method.
     */
    private IPDProductListPerCustomer pdProductListPerCustomer;
    /**
     * Read only by getAverageAmount, for the number of latest deliveries to average.
     */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    //c-tor
    public PDDeliveryHistory() {

        // create() binds the 27 columns and markers of CREATE with fixed indexes 1 to 27 in this
        // order, ID first. Adding a column means changing the column list, the values list and
        // every later index in create().
        CREATE = "insert into DELIVERYHISTORY (deliveryhistory_id, deliverydate, customer_link_id, department_link_id, week, distributionpoint_link_id \t"
                + ", product_link_id, sizedefinition_link_id, year, finishingmethod_id, amountdelivered, currency_id \t"
                + ", amountshortage, price, amountordered, daynumber, internalprice, discount \t"
                + ", processbusinessunit_id, invoicebusinessunit_id, systemuser_id, timestamp, parentpackproduct_link_id, packindication \t"
                + ", parentproduct_link_id, amountstandard, pieceweight ) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // STORE sets the same 26 data columns as CREATE, in the same order, and puts the ID last
        // in the where clause. That is why store() binds with a running index and ends with the
        // ID.
        STORE = "update DELIVERYHISTORY set deliverydate = ?, customer_link_id = ?, department_link_id = ?, week = ?,  \tdistributionpoint_link_id = ?, product_link_id = ?, sizedefinition_link_id = ?, year = ?, finishingmethod_id = ?, amountdelivered = ?,  \tcurrency_id = ?, amountshortage = ?, price = ?, amountordered = ?, daynumber = ?, internalprice = ?,  \tdiscount = ?, processbusinessunit_id = ?, invoicebusinessunit_id = ?, systemuser_id = ?, timestamp = ?, parentpackproduct_link_id = ?,  \tpackindication = ?, parentproduct_link_id = ?, amountstandard = ?, pieceweight = ?   where deliveryhistory_id = ? ";

        // LOAD lists the columns in CREATE order, so loadInfo reads data from column 2 on.
        // getUnique uses its own column order, which differs from this one.
        LOAD = "select deliveryhistory_id, deliverydate, customer_link_id, department_link_id, week, distributionpoint_link_id \t"
                + ", product_link_id, sizedefinition_link_id, year, finishingmethod_id, amountdelivered, currency_id \t"
                + ", amountshortage, price, amountordered, daynumber, internalprice, discount \t"
                + ", processbusinessunit_id, invoicebusinessunit_id, systemuser_id, timestamp, parentpackproduct_link_id, packindication \t"
                + ", parentproduct_link_id, amountstandard, pieceweight from DELIVERYHISTORY where deliveryhistory_id = ? ";

        // REMOVE deletes the one row by ID. Component rows written for a pack are separate rows,
        // and this statement does not touch them.
        REMOVE = "delete from DELIVERYHISTORY where deliveryhistory_id = ?";
    }

    /**
     * Binds the STORE statement for an existing row and runs it. Because of the running index, the
     * bind order here must stay the same as the set list of STORE. The user written is the
     * sysUserID argument, not the object's own system user ID, and a zero row count is turned into
     * NO_DATA_FOUND.
     */
    @Override
    public void store(PreparedStatement stmt, DeliveryHistory obj, long sysUserID) throws Exception {
        DeliveryHistory dh = obj;
        int index = 1;
        stmt.setDate(index++, dh.getDeliveryDate());
        // Every link and business unit must be set on the object; a null one fails here with a
        // NullPointerException before the statement runs.
        stmt.setLong(index++, dh.getCustomerLink().getID());
        stmt.setLong(index++, dh.getDepartmentLink().getID());
        stmt.setLong(index++, dh.getWeek());
        stmt.setLong(index++, dh.getDistributionPointLink().getID());
        stmt.setLong(index++, dh.getProductLink().getID());
        stmt.setLong(index++, dh.getSizeDefinitionLink().getID());
        stmt.setLong(index++, dh.getYear());
        stmt.setLong(index++, dh.getFinishingMethod().getID());
        stmt.setLong(index++, dh.getAmountDelivered());
        stmt.setLong(index++, dh.getCurrency().getID());
        stmt.setLong(index++, dh.getAmountShortage());
        // Price, internal price, discount and piece weight are the only double columns. All
        // amounts are whole numbers bound as long.
        stmt.setDouble(index++, dh.getPrice());
        stmt.setLong(index++, dh.getAmountOrdered());
        stmt.setLong(index++, dh.getDayNumber());
        stmt.setDouble(index++, dh.getInternalPrice());
        stmt.setDouble(index++, dh.getDiscount());
        stmt.setLong(index++, dh.getProcessBusinessUnit().getID());
        stmt.setLong(index++, dh.getInvoiceBusinessUnit().getID());
        stmt.setLong(index++, sysUserID);
        // The timestamp is always set to now, not taken from the object.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        // Parent pack product and pack indication are part of the key getUnique searches on, so
        // changing them moves the row to another key.
        stmt.setLong(index++, dh.getParentPackProductID());
        // Pack indication 3 marks a pack record and 2 a component row, as set by the pack hooks. 1
        // is used for a single product when a route stop is moved.
        stmt.setShort(index++, dh.getPackIndication());
        stmt.setLong(index++, dh.getParentProductID());
        stmt.setLong(index++, dh.getAmountStandard());
        stmt.setDouble(index++, dh.getPieceWeight());
        // The ID fills the 27th marker, which is the where clause of STORE.
        stmt.setLong(index++, obj.getID());

        int rows = stmt.executeUpdate();
        // No row updated means the record no longer exists.
        if (rows == 0) {
            // NO_DATA_FOUND travels as the vendor error code of the SQLException, with an empty
            // reason and SQL state.
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    @Override
    public ArrayList getCollection(SelectionCriteria obj) throws ServerArchipelException {
        throw new UnsupportedOperationException("Method getCollection() not yet implemented.");
    }

    /**
     * Runs LOAD for the object's ID and copies every column into the object. Link fields are
     * replaced by new objects holding only the ID, so codes and descriptions already loaded into
     * the old links are dropped. A caller that needs them must load them again, as loadDetails
     * does for three of them.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, DeliveryHistory obj) throws Exception {
        DeliveryHistory dh = obj;
        stmt.setLong(1, (dh).getID());
        ResultSet rs = stmt.executeQuery();
        if (rs.next()) {
            dh.setDeliveryDate(rs.getDate(2));
            dh.setCustomerLink(new CustomerLink(rs.getLong(3)));
            dh.setDepartmentLink(new DepartmentLink(rs.getLong(4)));
            dh.setWeek(rs.getInt(5));
            dh.setDistributionPointLink(new DistributionPointLink(rs.getLong(6)));
            dh.setProductLink(new ProductLink(rs.getLong(7)));
            dh.setSizeDefinitionLink(new SizeDefinitionLink(rs.getLong(8)));
            dh.setYear(rs.getInt(9));
            dh.setFinishingMethod(new FinishingMethod(rs.getLong(10)));
            dh.setAmountDelivered(rs.getLong(11));
            dh.setCurrency(new Currency(rs.getLong(12)));
            dh.setAmountShortage(rs.getLong(13));
            dh.setPrice(rs.getDouble(14));
            dh.setAmountOrdered(rs.getLong(15));
            dh.setDayNumber(rs.getInt(16));
            dh.setInternalPrice(rs.getDouble(17));
            dh.setDiscount(rs.getDouble(18));

            // Columns 19 to 22 hold the two business units, the user of the last write and the
            // time of that write; store or create sets both of the last two.
            dh.setProcessBusinessUnit(new BusinessUnit(rs.getLong(19)));
            dh.setInvoiceBusinessUnit(new BusinessUnit(rs.getLong(20)));
            dh.setSystemUserID(rs.getLong(21));
            dh.setTimestamp(rs.getTimestamp(22));

            // Columns 23 to 27 follow in the same order as in CREATE: parent pack product, pack
            // indication, parent product, standard amount and piece weight.
            dh.setParentPackProductID(rs.getLong(23));
            dh.setPackIndication(rs.getShort(24));
            dh.setParentProductID(rs.getLong(25));
            dh.setAmountStandard(rs.getLong(26));
            dh.setPieceWeight(rs.getDouble(27));
        } else {
            // The same NO_DATA_FOUND SQLException as in store signals that the ID has no row.
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    /**
     * Fills only the invoice and process business units and the finishing method through the
     * generic loader. The customer, department, point, product, size and currency links keep just
     * their IDs.
     */
    @Override
    public void loadDetails(DeliveryHistory obj) throws ServerArchipelException {
        DeliveryHistory dh = obj;
        this.genericLoadInfo(dh.getInvoiceBusinessUnit());
        this.genericLoadInfo(dh.getProcessBusinessUnit());
        this.genericLoadInfo(dh.getFinishingMethod());

    }

    /**
     * Takes a new ID, binds CREATE, runs it and returns the ID. The indexes are fixed numbers
     * rather than a counter, so they must be kept in step with the column list of CREATE by hand.
     * As in store, the timestamp is the current time and the user is the sysUserID argument.
     */
    @Override
    public long create(PreparedStatement stmt, DeliveryHistory obj, long sysUserID) throws Exception {
        DeliveryHistory dh = obj;
        long id = 0;

        // The ID is taken before binding and also set on the object, so callers see it even if the
        // insert fails.
        id = getTableNextID(Transaction.getConnection(), "DELIVERYHISTORY");
        stmt.setLong(1, id);
        obj.setID(id);
        stmt.setDate(2, dh.getDeliveryDate());
        stmt.setLong(3, dh.getCustomerLink().getID());
        stmt.setLong(4, dh.getDepartmentLink().getID());
        stmt.setLong(5, dh.getWeek());
        stmt.setLong(6, dh.getDistributionPointLink().getID());
        stmt.setLong(7, dh.getProductLink().getID());
        stmt.setLong(8, dh.getSizeDefinitionLink().getID());
        stmt.setLong(9, dh.getYear());
        stmt.setLong(10, dh.getFinishingMethod().getID());
        stmt.setLong(11, dh.getAmountDelivered());
        stmt.setLong(12, dh.getCurrency().getID());
        stmt.setLong(13, dh.getAmountShortage());
        stmt.setDouble(14, dh.getPrice());
        stmt.setLong(15, dh.getAmountOrdered());
        stmt.setLong(16, dh.getDayNumber());
        stmt.setDouble(17, dh.getInternalPrice());
        stmt.setDouble(18, dh.getDiscount());
        stmt.setLong(19, dh.getProcessBusinessUnit().getID());
        stmt.setLong(20, dh.getInvoiceBusinessUnit().getID());
        stmt.setLong(21, sysUserID);
        stmt.setTimestamp(22, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(23, dh.getParentPackProductID());
        stmt.setShort(24, dh.getPackIndication());
        stmt.setLong(25, dh.getParentProductID());
        stmt.setLong(26, dh.getAmountStandard());
        stmt.setDouble(27, dh.getPieceWeight());

        // execute is used rather than executeUpdate, so no row count is checked; a failed insert
        // shows up only as an exception.
        stmt.execute();

        return id;
    }

    /**
     * Unlocked lookup by the ten-value key; it forwards to the locking variant with lockRecord
     * false.
     */
    @Override
    public PersistentObject getUnique(long customerID, long departmentID, long distributionPointID, long productID, long sizeDefinitionID,
            long finishingMethodID, Date deliveryDate, long processBusinessUnitID, long parentPackProductID, short packIndication)
            throws ServerArchipelException {
        return this.getUnique(false, customerID, departmentID, distributionPointID, productID, sizeDefinitionID, finishingMethodID, deliveryDate,
                processBusinessUnitID, parentPackProductID, packIndication);
    }

    /**
     * Runs the key query and builds a new DeliveryHistory from the first matching row. The select
     * list puts the links first and the dates and amounts after them, an order that differs from
     * LOAD, so the column numbers read below belong to this query only.
     */
    @Override
    public PersistentObject getUnique(boolean lockRecord, long customerID, long departmentID, long distributionPointID, long productID, long sizeDefinitionID,
            long finishingMethodID, Date deliveryDate, long processBusinessUnitID, long parentPackProductID, short packIndication)
            throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // po stays null unless a row is read, and null is the "not found" result callers test for.
        DeliveryHistory po = null;
        try {
            // The ten values together are the record's unique key; with lockRecord the row is
            // locked until the transaction ends. Returns null when nothing matches.
            String sqlStatement = "SELECT /*+ index (deliveryhistory XAK1DELIVERYHISTORY) */ DELIVERYHISTORY_ID, CUSTOMER_LINK_ID, DEPARTMENT_LINK_ID, "
                    + "DISTRIBUTIONPOINT_LINK_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, FINISHINGMETHOD_ID, CURRENCY_ID, DELIVERYDATE, "
                    + "DAYNUMBER, WEEK, YEAR, AMOUNTORDERED, AMOUNTDELIVERED, AMOUNTSHORTAGE, PRICE, DISCOUNT, INTERNALPRICE ,PROCESSBUSINESSUNIT_ID "
                    + ",INVOICEBUSINESSUNIT_ID ,SYSTEMUSER_ID ,TIMESTAMP, PARENTPACKPRODUCT_LINK_ID, PACKINDICATION, PARENTPRODUCT_LINK_ID, "
                    + "AMOUNTSTANDARD,PIECEWEIGHT FROM DELIVERYHISTORY WHERE CUSTOMER_LINK_ID = ? AND DEPARTMENT_LINK_ID = ? AND DISTRIBUTIONPOINT_LINK_ID = ? "
                    + "AND PRODUCT_LINK_ID = ? AND SIZEDEFINITION_LINK_ID = ? AND FINISHINGMETHOD_ID = ? AND DELIVERYDATE = ? "
                    + "AND PROCESSBUSINESSUNIT_ID = ? AND PARENTPACKPRODUCT_LINK_ID = ? AND packindication = ? ";


            // The lock clause is appended after the where clause. The lock is held on the
            // Transaction connection, so it lasts until that transaction commits or rolls back.
            if (lockRecord) {
                sqlStatement += " for update ";
            }

            // Markers in order: customer, department, point, product, size, finishing method,
            // date, process business unit, parent pack product, pack indication.
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, customerID);
            stmt.setLong(2, departmentID);
            stmt.setLong(3, distributionPointID);
            stmt.setLong(4, productID);
            stmt.setLong(5, sizeDefinitionID);
            stmt.setLong(6, finishingMethodID);
            stmt.setDate(7, deliveryDate);
            stmt.setLong(8, processBusinessUnitID);
            stmt.setLong(9, parentPackProductID);
            stmt.setShort(10, packIndication);

            rs = stmt.executeQuery();
            // Only the first matching row is read; any further matches are ignored.
            if (rs.next()) {
                // The ID comes from column 1, and the other fields follow the select list of this
                // query.
                po = new DeliveryHistory(rs.getLong(1));
                po.setCustomerLink(new CustomerLink(rs.getLong(2)));
                po.setDepartmentLink(new DepartmentLink(rs.getLong(3)));
                po.setDistributionPointLink(new DistributionPointLink(rs.getLong(4)));
                po.setProductLink(new ProductLink(rs.getLong(5)));
                po.setSizeDefinitionLink(new SizeDefinitionLink(rs.getLong(6)));
                po.setFinishingMethod(new FinishingMethod(rs.getLong(7)));
                po.setCurrency(new Currency(rs.getLong(8)));
                po.setDeliveryDate(rs.getDate(9));
                po.setDayNumber(rs.getInt(10));
                po.setWeek(rs.getInt(11));
                po.setYear(rs.getInt(12));
                po.setAmountOrdered(rs.getLong(13));
                po.setAmountDelivered(rs.getLong(14));
                po.setAmountShortage(rs.getLong(15));
                po.setPrice(rs.getDouble(16));
                po.setDiscount(rs.getDouble(17));
                po.setInternalPrice(rs.getDouble(18));
                po.setProcessBusinessUnit(new BusinessUnit(rs.getLong(19)));
                po.setInvoiceBusinessUnit(new BusinessUnit(rs.getLong(20)));
                po.setSystemUserID(rs.getLong(21));
                po.setTimestamp(rs.getTimestamp(22));
                po.setParentPackProductID(rs.getLong(23));
                po.setPackIndication(rs.getShort(24));
                po.setParentProductID(rs.getLong(25));
                po.setAmountStandard(rs.getLong(26));
                po.setPieceWeight(rs.getDouble(27));

            }

        } catch (Exception e) {
            // Errors go to ExceptionHandlerServer.handle. If that returns instead of throwing, the
            // po built so far is returned, which is null when no row was read.
            ExceptionHandlerServer.handle(e);
        } finally {
            // The result set and statement are closed on every path, including after a handled
            // error.
            DbUtils.close(rs, stmt);
        }
        return po;
    }

    /**
     * When the packing note line holds pack contents, the record is marked as a pack (3), and each
     * component gets its own row (indication 2) with the amounts multiplied by the component
     * quantity; e.g. 4 packs of 3 give 12. An existing component row has its amounts overwritten,
     * not added to.
     */
    @Override
    protected void actionsBeforeCreatePO(DeliveryHistory obj) throws ServerArchipelException {
        DeliveryHistory dh = obj;
        // The contents come from the packing note line ID held by the record. getPackContents
        // gives null when the line has no contents, and the record is then left as it is.
        ArrayList contents = getPackContents(dh.getPackingNoteLineID());

        if (contents != null && !contents.isEmpty()) {
            // Only the record passed in is marked as a pack here; this method does not write the
            // record itself.
            dh.setPackIndication((short) 3);

            // The whole component loop runs in one try, so the first failure stops the remaining
            // components.
            try {
                Iterator it = contents.iterator();
                while (it.hasNext()) {
                    PackContents packContents = (PackContents) it.next();
                    DeliveryHistory dhp = null;
                    // The parent pack key is the pack's own product ID, so components of different
                    // packs stay on separate rows.
                    dhp = (DeliveryHistory) getUnique(dh.getCustomerLink().getID(), dh.getDepartmentLink().getID(), dh.getDistributionPointLink().getID(),
                            packContents.getProduct().getID(), packContents.getSizeDefinition().getID(), packContents.getFinishingMethod().getID(),
                            dh.getDeliveryDate(), dh.getProcessBusinessUnit().getID(), dh.getProductLink().getID(), (short) 2);
                    // When no component row exists yet for this key, a new one is built from the
                    // pack record; otherwise only the amounts of the existing row are replaced.
                    if (dhp == null) {
                        // The -1 ID is replaced when create takes a new ID from the table
                        // sequence.
                        dhp = new DeliveryHistory(-1);

                        // All four amounts use the same multiplier. Price, discount and internal
                        // price are copied from the pack without scaling, so a component row
                        // carries the pack's price, not a share of it.
                        dhp.setAmountDelivered(dh.getAmountDelivered() * packContents.getAmount());
                        dhp.setAmountOrdered(dh.getAmountOrdered() * packContents.getAmount());
                        dhp.setAmountShortage(dh.getAmountShortage() * packContents.getAmount());
                        dhp.setAmountStandard(dh.getAmountStandard() * packContents.getAmount());
                        dhp.setCurrency(dh.getCurrency());
                        dhp.setCustomerLink(dh.getCustomerLink());
                        dhp.setDayNumber(dh.getDayNumber());
                        dhp.setDeliveryDate(dh.getDeliveryDate());
                        dhp.setDepartmentLink(dh.getDepartmentLink());
                        dhp.setDiscount(dh.getDiscount());
                        dhp.setDistributionPointLink(dh.getDistributionPointLink());
                        // Only product, size and finishing method come from the component.
                        // Customer, department, point, dates, currency and business units come
                        // from the pack record, so the component shares the pack's key apart from
                        // those three values and the pack indication.
                        dhp.setFinishingMethod(packContents.getFinishingMethod());
                        dhp.setInternalPrice(dh.getInternalPrice());
                        dhp.setInvoiceBusinessUnit(dh.getInvoiceBusinessUnit());
                        dhp.setPackIndication((short) 2);
                        // The parent pack is the pack's product ID, the same value the lookup
                        // above searched on. A second create of the same pack therefore finds this
                        // row and overwrites its amounts instead of adding a duplicate.
                        dhp.setParentPackProductID(dh.getProductLink().getID());
                        // getPackContents loads the parent product into each component, which this
                        // call needs.
                        dhp.setParentProductID(packContents.getProduct().getParentProduct().getID());
                        dhp.setPrice(dh.getPrice());
                        dhp.setProcessBusinessUnit(dh.getProcessBusinessUnit());
                        // The component product and size go in as new links holding only the IDs.
                        dhp.setProductLink(new ProductLink(packContents.getProduct().getID()));
                        dhp.setSizeDefinitionLink(new SizeDefinitionLink(packContents.getSizeDefinition().getID()));
                        dhp.setWeek(dh.getWeek());
                        dhp.setYear(dh.getYear());
                        // User and timestamp are copied from the pack, but create and store bind
                        // the user passed to them and the current time.
                        dhp.setSystemUserID(dh.getSystemUserID());
                        dhp.setTimestamp(dh.getTimestamp());

                        // Components are inserted one by one inside the loop; the pack record
                        // itself is not inserted here.
                        create(dhp);
                    } else {
                        // An existing component keeps all its other fields; only the four amounts
                        // are replaced before it is stored again.
                        dhp.setAmountDelivered(dh.getAmountDelivered() * packContents.getAmount());
                        dhp.setAmountOrdered(dh.getAmountOrdered() * packContents.getAmount());
                        dhp.setAmountShortage(dh.getAmountShortage() * packContents.getAmount());
                        dhp.setAmountStandard(dh.getAmountStandard() * packContents.getAmount());

                        store(dhp);
                    }

                }
            } catch (Exception e) {
                // One failing component ends the loop, and components written before it are not
                // undone here.
                ExceptionHandlerServer.handle(e);
            }

        }
    }

    /**
     * After a record is stored, the contents of its packing note line are loaded again and passed
     * to storePackContents, so the component rows follow the new pack amounts. Unlike
     * actionsBeforeCreatePO, this hook leaves the record's pack indication unchanged.
     */
    @Override
    protected void actionsAfterStorePO(DeliveryHistory obj) throws ServerArchipelException {
        DeliveryHistory dh = obj;
        ArrayList contents = getPackContents(dh.getPackingNoteLineID());
        storePackContents(dh, contents);
    }

    /**
     * Writes component rows for a pack record. The lookup uses the record's parent pack product
     * ID, while a new row stores the product ID as parent pack; the two agree only when the record
     * is its own parent pack. Amounts replace, not add to, those of an existing component row.
     */
    protected void storePackContents(DeliveryHistory dh, ArrayList contents) throws ServerArchipelException {
        // A null or empty contents list writes nothing.
        if (contents != null && !contents.isEmpty()) {
            try {
                Iterator it = contents.iterator();
                while (it.hasNext()) {
                    PackContents packContents = (PackContents) it.next();
                    // Pack indication 2 in the key limits this lookup to component rows.
                    DeliveryHistory dhp = (DeliveryHistory) getUnique(dh.getCustomerLink().getID(), dh.getDepartmentLink().getID(), dh.getDistributionPointLink().getID(),
                            packContents.getProduct().getID(), packContents.getSizeDefinition().getID(), packContents.getFinishingMethod().getID(),
                            dh.getDeliveryDate(), dh.getProcessBusinessUnit().getID(), dh.getParentPackProductID(), (short) 2);
                    if (dhp == null) {
                        // As in actionsBeforeCreatePO, the new component gets its real ID from
                        // create.
                        dhp = new DeliveryHistory(-1);

                        // E.g. a pack with ordered 5, delivered 4 and shortage 1 and a component
                        // quantity of 2 gives the component 10, 8 and 2.
                        dhp.setAmountDelivered(dh.getAmountDelivered() * packContents.getAmount());
                        dhp.setAmountOrdered(dh.getAmountOrdered() * packContents.getAmount());
                        dhp.setAmountShortage(dh.getAmountShortage() * packContents.getAmount());
                        dhp.setAmountStandard(dh.getAmountStandard() * packContents.getAmount());
                        dhp.setCurrency(dh.getCurrency());
                        dhp.setCustomerLink(dh.getCustomerLink());
                        dhp.setDayNumber(dh.getDayNumber());
                        dhp.setDeliveryDate(dh.getDeliveryDate());
                        dhp.setDepartmentLink(dh.getDepartmentLink());
                        dhp.setDiscount(dh.getDiscount());
                        dhp.setDistributionPointLink(dh.getDistributionPointLink());
                        dhp.setFinishingMethod(packContents.getFinishingMethod());
                        dhp.setInternalPrice(dh.getInternalPrice());
                        dhp.setInvoiceBusinessUnit(dh.getInvoiceBusinessUnit());
                        dhp.setPackIndication((short) 2);
                        dhp.setParentPackProductID(dh.getProductLink().getID());
                        dhp.setParentProductID(packContents.getProduct().getParentProduct().getID());
                        dhp.setPrice(dh.getPrice());
                        dhp.setProcessBusinessUnit(dh.getProcessBusinessUnit());
                        dhp.setProductLink(new ProductLink(packContents.getProduct().getID()));
                        dhp.setSizeDefinitionLink(new SizeDefinitionLink(packContents.getSizeDefinition().getID()));
                        dhp.setWeek(dh.getWeek());
                        dhp.setYear(dh.getYear());
                        dhp.setSystemUserID(dh.getSystemUserID());
                        dhp.setTimestamp(dh.getTimestamp());

                        create(dhp);
                    } else {
                        // Replacing rather than adding keeps the component equal to pack times
                        // quantity after each pack change. E.g. with quantity 2, a pack going from
                        // 4 to 6 moves the component from 8 to 12, not to 20.
                        dhp.setAmountDelivered(dh.getAmountDelivered() * packContents.getAmount());
                        dhp.setAmountOrdered(dh.getAmountOrdered() * packContents.getAmount());
                        dhp.setAmountShortage(dh.getAmountShortage() * packContents.getAmount());
                        dhp.setAmountStandard(dh.getAmountStandard() * packContents.getAmount());

                        store(dhp);
                    }

                }
            } catch (Exception e) {
                // A failing component ends the loop and goes to ExceptionHandlerServer.handle;
                // components written before it remain as written.
                ExceptionHandlerServer.handle(e);
            }
        }
    }
    
    /**
     * Forwards the before-create hook to actionsBeforeCreatePO with no further work.
     */
    protected void actionsBeforeCreate(DeliveryHistory obj) throws ServerArchipelException {
        actionsBeforeCreatePO(obj);
    }

    /**
     * Forwards the after-store hook to actionsAfterStorePO with no further work.
     */
    protected void actionsAfterStore(DeliveryHistory obj) throws ServerArchipelException {
        actionsAfterStorePO(obj);
    }

    /**
     * Returns null, not an empty list, when the packing note line has no contents; callers check
     * both.
     */
    private ArrayList getPackContents(long packingNoteLineID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;

        try {
            // The join with PRODUCT adds each component's parent product ID. The component
            // builders store that ID as the new row's parent product.
            String sqlStatement = "select p.product_id, p.sizedefinition_id, p.finishingmethod_id, p.quantity, r.parentproduct_id from PACKINGNOTELINECONTENT P, product r"
                    + " where p.packingnoteline_id = ? and p.product_id = r.product_id ";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, packingNoteLineID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                PackContents packContents = new PackContents();
                // The product, size and finishing method objects hold only IDs; nothing else about
                // them is loaded.
                packContents.setProduct(new Product(rs.getLong(1)));
                packContents.setSizeDefinition(new SizeDefinition(rs.getLong(2)));
                packContents.setFinishingMethod(new FinishingMethod(rs.getLong(3)));
                // The quantity is the multiplier for the pack amounts, e.g. 3 components per pack.
                packContents.setAmount(rs.getInt(4));

                packContents.getProduct().setParentProduct(new Product(rs.getLong(5)));
                // The list is created on the first row, which is how a line without contents gives
                // null.
                if (al == null) {
                    al = new ArrayList();
                }
                al.add(packContents);
            }
        } catch (Exception e) {
            // After a handled error, the components read so far are returned, or null if none were
            // read.
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return al;
    }

    /**
     * Lines of one product on one date for a customer, ordered by point and department. The day
     * number is set to -1 for a bulk deliveries department and 0 otherwise; callers use it as that
     * flag.
     */
    @Override
    public ArrayList getDeliveriesToAllocate(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, Date date) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = new ArrayList();

        try {
            // The point and department numbers and descriptions are read because MyDHComparator
            // sorts on those numbers when the six-argument variant adds lines.
            String sqlStatement = "select DH.DELIVERYHISTORY_ID, DH.DISTRIBUTIONPOINT_LINK_ID, DIP.DISTRIBUTIONPOINTNUMBER, DIP.DESCRIPTION, DH.DEPARTMENT_LINK_ID, DEP.DEPARTMENTNUMBER, DEP.DESCRIPTION, DH.AMOUNTORDERED, DH.AMOUNTDELIVERED, DEP.BULKDELIVERIESDEPT"
                    + " from DELIVERYHISTORY DH, DEPARTMENT DEP, DISTRIBUTIONPOINT DIP"
                    + " where DH.CUSTOMER_LINK_ID = ? and DH.DELIVERYDATE = ? and DH.PRODUCT_LINK_ID = ? and DH.SIZEDEFINITION_LINK_ID = ? and DH.FINISHINGMETHOD_ID = ? and"
                    + " DH.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID and DH.DEPARTMENT_LINK_ID = DEP.DEPARTMENT_ID order by DH.DISTRIBUTIONPOINT_LINK_ID,"
                    + " DIP.DISTRIBUTIONPOINTNUMBER, DIP.DESCRIPTION, DH.DEPARTMENT_LINK_ID, DEP.DEPARTMENTNUMBER, DEP.DESCRIPTION ";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, customerID);
            stmt.setDate(2, date);
            stmt.setLong(3, productID);
            stmt.setLong(4, sizeDefinitionID);
            stmt.setLong(5, finishingMethodID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Only the ID, point, department, ordered and delivered amounts and the bulk flag
                // are filled; every other field stays unset.
                DeliveryHistory dh = new DeliveryHistory(rs.getLong(1));
                dh.setDistributionPointLink(new DistributionPointLink(rs.getLong(2)));
                dh.getDistributionPointLink().setDistributionPointNumber(rs.getLong(3));
                dh.getDistributionPointLink().setDescription(rs.getString(4));
                // The department is kept on the point link; the record's own department link is
                // not set here.
                dh.getDistributionPointLink().setDepartmentLink(new DepartmentLink(rs.getLong(5)));
                dh.getDistributionPointLink().getDepartmentLink().setDepartmentNumber(rs.getLong(6));
                dh.getDistributionPointLink().getDepartmentLink().setDescription(rs.getString(7));
                dh.setAmountOrdered(rs.getLong(8));
                dh.setAmountDelivered(rs.getLong(9));
                // Bulk deliveries departments are flagged by a day number of -1.
                if ("Y".equals(rs.getString(10))) {
                    dh.setDayNumber(-1);
                } else {
                    dh.setDayNumber(0);
                }

                al.add(dh);

            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // The list is created up front, so the result is an empty list rather than null when
        // nothing matches.
        return al;

    }


    /**
     * returns the deliveries to allocate; when one of them belongs to a bulk deliveries department, an empty copy of it is added for each
     * active department of the web user that has no delivery of this product on this date
     *
     * @param webUserID
     * @param customerID
     * @param productID
     * @param sizeDefinitionID
     * @param finishingMethodID
     * @param date
     * @return
     * @throws ServerArchipelException
     *
     */
    @Override
    public ArrayList getDeliveriesToAllocate(long webUserID, long customerID, long productID, long sizeDefinitionID, long finishingMethodID, Date date)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        // The stored lines come first. Empty copies for points without a delivery are appended
        // below, and the whole list is then sorted.
        ArrayList al = getDeliveriesToAllocate(customerID, productID, sizeDefinitionID, finishingMethodID, date);

        try {
            // With no stored line there is no bulk line to copy, so the list is returned before
            // the user's departments are looked up.
            boolean hasRecords = (al != null && !al.isEmpty());
            if (!hasRecords) {
                return al;
            }

            // check for bulk deliveries
            DeliveryHistory bulkdh = null;
            Iterator it = al.iterator();
            boolean found = false;
            // The search stops at the first bulk line, which then serves as the model for all
            // copies.
            while (it.hasNext() && !found) {
                DeliveryHistory dh = (DeliveryHistory) it.next();
                if (dh.getDayNumber() == -1) {
                    found = true;
                    // A copy is used so loading full data into it does not change the line in the
                    // list.
                    bulkdh = (DeliveryHistory) dh.makeCopy();

                }
            }

            if (!found) {
                // Without a bulk line, no copies are made and the stored lines come back in query
                // order.
                return al;
            } else {
                // Full data is loaded so the copies keep currency, prices and business units of
                // the bulk record.
                loadInfo(bulkdh);
            }

            // first: get the departments for this user; this is security checking
            String sqlStatement = "select wd.department_id from webusercustomer wc, webuserdepartment wd where wc.webuser_id = ? and wc.customer_id = ? and "
                    + "      wd.webusercustomer_id = wc.webusercustomer_id ";
            // The user's departments for this customer come from the web user tables; they fill
            // the IN list below.
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, webUserID);
            stmt.setLong(2, customerID);
            ArrayList depts = new ArrayList();

            rs = stmt.executeQuery();
            while (rs.next()) {
                // The IDs are kept as boxed Long values and unboxed when written into the SQL
                // text.
                depts.add(rs.getLong(1));
            }

            // Closed here because stmt and rs are reused for the second query; the finally block
            // closes the second pair.
            DbUtils.close(rs, stmt);

            sqlStatement = "select DIP1.DISTRIBUTIONPOINT_ID, DIP1.DISTRIBUTIONPOINTNUMBER, DIP1.DESCRIPTION, "
                    + "       DEP1.DEPARTMENT_ID, DEP1.DEPARTMENTNUMBER, DEP1.DESCRIPTION, DEP1.BULKDELIVERIESDEPT "
                    + " from DEPARTMENT DEP1, DISTRIBUTIONPOINT DIP1 "
                    + " where DIP1.DEPARTMENT_ID = DEP1.DEPARTMENT_ID " + "       AND DEP1.CUSTOMER_ID = ? and DEP1.ACTIVE = 'Y' ";

            // With no departments for the user, the department filter is left out and all active
            // departments of the customer are taken. The IDs are added to the SQL text as numbers.
            if (depts != null && !depts.isEmpty()) {
                // E.g. departments 4 and 9 give "DEP1.DEPARTMENT_ID in ( 4 ,9 )": every ID but the
                // last is followed by " ,".
                sqlStatement += "      AND DEP1.DEPARTMENT_ID in ( ";
                for (int k = 0; k < depts.size(); k++) {
                    if (k == depts.size() - 1) {
                        sqlStatement += ((Long) depts.get(k)).longValue();
                    } else {
                        sqlStatement += ((Long) depts.get(k)).longValue() + " ,";
                    }
                }
                sqlStatement += " ) ";
            }

            // Points that already have a delivery of this product on this date are left out, so no
            // point appears twice.
            sqlStatement += "      AND NOT EXISTS "
                    + "          ( select * from DELIVERYHISTORY DH, DEPARTMENT DEP, DISTRIBUTIONPOINT DIP "
                    + "             where DH.CUSTOMER_LINK_ID = DEP1.CUSTOMER_ID and "
                    + "                   DH.DELIVERYDATE = ? and "
                    + "                   DH.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID and "
                    + "                   DIP.DISTRIBUTIONPOINT_ID = DIP1.DISTRIBUTIONPOINT_ID and "
                    + "                   dh.product_link_id = ? and dh.sizedefinition_link_id = ? and dh.finishingmethod_id = ? and "
                    + "                  DH.DEPARTMENT_LINK_ID = DEP.DEPARTMENT_ID " + "          ) "
                    + "order by DIP1.DISTRIBUTIONPOINT_ID, DIP1.DISTRIBUTIONPOINTNUMBER, DIP1.DESCRIPTION, "
                    + "      DEP1.DEPARTMENT_ID, DEP1.DEPARTMENTNUMBER, DEP1.DESCRIPTION ";

            // Markers in order: the customer, then the date, product, size and finishing method of
            // the NOT EXISTS sub-query. The department IDs are in the SQL text and need no
            // markers.
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, customerID);
            stmt.setDate(2, date);
            stmt.setLong(3, productID);
            stmt.setLong(4, sizeDefinitionID);
            stmt.setLong(5, finishingMethodID);

            rs = stmt.executeQuery();
            while (rs.next()) {
                // Each copy starts from the loaded bulk record, so currency, prices, discount,
                // business units, week and year come from that record.
                DeliveryHistory dh = (DeliveryHistory) bulkdh.makeCopy();

                // -1 marks the copy as not yet stored.
                dh.setID(-1);

                // Point and department come from this row. The department is set both on the point
                // link, which the comparator reads, and as the record's own department link, which
                // a store would write.
                dh.setDistributionPointLink(new DistributionPointLink(rs.getLong(1)));
                dh.getDistributionPointLink().setDistributionPointNumber(rs.getLong(2));
                dh.getDistributionPointLink().setDescription(rs.getString(3));
                dh.getDistributionPointLink().setDepartmentLink(new DepartmentLink(rs.getLong(4)));
                dh.getDistributionPointLink().getDepartmentLink().setDepartmentNumber(rs.getLong(5));
                dh.getDistributionPointLink().getDepartmentLink().setDescription(rs.getString(6));
                dh.setDepartmentLink(new DepartmentLink(rs.getLong(4)));

                dh.setCustomerLink(new CustomerLink(customerID));
                dh.setProductLink(new ProductLink(productID));
                dh.setSizeDefinitionLink(new SizeDefinitionLink(sizeDefinitionID));
                dh.setFinishingMethod(new FinishingMethod(finishingMethodID));
                dh.setDeliveryDate(date);
                // All amounts start at 0, so a copy only offers a place to allocate into and adds
                // nothing to any total.
                dh.setAmountOrdered(0);
                dh.setAmountStandard(0);
                dh.setAmountDelivered(0);
                dh.setAmountShortage(0);

                // The copy's bulk flag follows its own department, not the bulk record it was
                // copied from.
                if ("Y".equals(rs.getString(7))) {
                    dh.setDayNumber(-1);
                } else {
                    dh.setDayNumber(0);
                }

                // Copies are appended after the stored lines and are mixed in only by the sort
                // below.
                al.add(dh);

            }

            // Stored lines and copies end up in one order: department number first, then point
            // number.
            Collections.sort(al, new MyDHComparator());

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;

    }


    //comparator for delivery histories
    private static class MyDHComparator implements Comparator {

        MyDHComparator() {
        }

        /**
         * Orders by the department number held on the point link, then by point number; e.g.
         * department 2 point 9 sorts before department 3 point 1. Both objects need a point link
         * with a department link, or compare throws a NullPointerException.
         */
        @Override
        public int compare(Object o1, Object o2) {

            DeliveryHistory dh1 = (DeliveryHistory) o1;
            DeliveryHistory dh2 = (DeliveryHistory) o2;

            long type1 = -1;
            long type2 = -1;

            type1 = dh1.getDistributionPointLink().getDepartmentLink().getDepartmentNumber();
            type2 = dh2.getDistributionPointLink().getDepartmentLink().getDepartmentNumber();

            int compValue = compareNumbers(type1, type2);

            if (compValue != 0) {
                return compValue;
            }

            type1 = dh1.getDistributionPointLink().getDistributionPointNumber();
            type2 = dh2.getDistributionPointLink().getDistributionPointNumber();

            compValue = compareNumbers(type1, type2);
            return compValue;
        }

        /**
         * Compares without subtracting, so numbers far apart cannot overflow an int; e.g. 5 and 9
         * give -1.
         */
        private int compareNumbers(long n1, long n2) {
            if (n1 == n2) {
                return 0;
            }
            return ((n1 < n2) ? -1 : 1);
        }
    }

    /**
     * Moves the record's whole current shortage into delivered and recalculates the shortage.
     */
    @Override
    public void updateRellocatedDelivery(DeliveryHistory dh) throws ServerArchipelException {
        updateRellocatedDelivery(dh, true);
    }

    /**
     * The quantity moved is the record's current shortage. E.g. ordered 10, delivered 7, shortage
     * 3 gives delivered 10 and, with updateShortages, shortage 0.
     */
    @Override
    public void updateRellocatedDelivery(DeliveryHistory dh, boolean updateShortages) throws ServerArchipelException {
        updateRellocatedDelivery(dh, updateShortages, dh.getAmountShortage());
    }

    /**
     * Web variant: adds toReallocateQty to delivered and leaves the shortage column untouched.
     */
    @Override
    public void updateRellocatedDeliveryForWeb(DeliveryHistory dh, long toReallocateQty) throws ServerArchipelException {
        updateRellocatedDelivery(dh, false, toReallocateQty);
    }

    /**
     * Adds toReallocateQty to the delivered amount. With updateShortages, the shortage becomes
     * ordered minus the new delivered amount when that is still short, otherwise 0; e.g. ordered
     * 10, delivered 4, move 3 gives shortage 3. The record is then reloaded and its pack component
     * rows rewritten.
     */
    private void updateRellocatedDelivery(DeliveryHistory dh, boolean updateShortages, long toReallocateQty) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;

        try {

            //update the delivered amount
            String sqlStatement = "update DELIVERYHISTORY set AMOUNTDELIVERED = AMOUNTDELIVERED + ?, ";
            // The shortage test uses the amounts held by dh, not those in the row, so dh must hold
            // the current delivered and ordered amounts.
            if (updateShortages) {
                // An ordered amount of 0 or less always gives shortage 0.
                if (dh.getAmountOrdered() > 0 && (dh.getAmountDelivered() + toReallocateQty) < dh.getAmountOrdered()) {
                    sqlStatement += "AMOUNTSHORTAGE = ?, ";
                } else {
                    sqlStatement += "AMOUNTSHORTAGE = 0, ";
                }
            }

            // Without updateShortages, the shortage column is not in the SQL at all.
            sqlStatement += "SYSTEMUSER_ID = ?, TIMESTAMP = ? where DELIVERYHISTORY_ID = ? ";

            int idx = 1;

            stmt = con.prepareStatement(sqlStatement);

            // The quantity is added as given, with no sign or range check.
            stmt.setLong(idx++, toReallocateQty);
            // The same test as when building the SQL must decide here, or the markers and values
            // would be out of step.
            if (updateShortages) {
                if (dh.getAmountOrdered() > 0 && (dh.getAmountDelivered() + toReallocateQty) < dh.getAmountOrdered()) {
                    stmt.setLong(idx++, dh.getAmountOrdered() - (dh.getAmountDelivered() + toReallocateQty));
                }
            }
            // The user written is this delegate's getSysUserID, not a user taken from dh.
            stmt.setLong(idx++, this.getSysUserID());
            stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis())); //modification timestamp
            stmt.setLong(idx++, dh.getID());

            // The row count is not checked; an ID without a row updates nothing.
            stmt.executeUpdate();

            // Reloaded so dh holds the amounts now in the row, which storePackContents multiplies
            // for the components.
            loadInfo(dh);

            // The contents come from the product's aggregate pack contents, not from a packing
            // note line. Null or empty contents leave the component rows as they are.
            ArrayList contents = pdPackContents.getAggregateContent(dh.getProductLink().getID());
            storePackContents(dh, contents);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);

        }

    }

    /**
     * Adds the standard amount to the delivered amount. The shortage is set only when still short;
     * otherwise it is left as it is. With updateBulkDeliveries the same amount is taken off the
     * bulk deliveries records.
     */
    @Override
    public void updateRellocatedDeliveryDepartment(DeliveryHistory dh, boolean updateBulkDeliveries) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;

        try {

            String sqlStatement = "update DELIVERYHISTORY set AMOUNTDELIVERED = AMOUNTDELIVERED + ?, ";
            // E.g. ordered 10, delivered 4, standard 3: 7 is below 10, so the shortage becomes 3.
            if (dh.getAmountOrdered() > 0 && (dh.getAmountDelivered() + dh.getAmountStandard()) < dh.getAmountOrdered()) {
                sqlStatement += "AMOUNTSHORTAGE = ?, ";
            }

            sqlStatement += "SYSTEMUSER_ID = ?, TIMESTAMP = ? where DELIVERYHISTORY_ID = ? ";

            stmt = con.prepareStatement(sqlStatement);

            // The standard amount is the quantity moved into this department's record.
            stmt.setLong(1, dh.getAmountStandard());
            // The parameter positions depend on whether the shortage marker was added; both
            // branches must match the condition above.
            if (dh.getAmountOrdered() > 0 && (dh.getAmountDelivered() + dh.getAmountStandard()) < dh.getAmountOrdered()) {
                stmt.setLong(2, dh.getAmountOrdered() - (dh.getAmountDelivered() + dh.getAmountStandard()));
                stmt.setLong(3, this.getSysUserID());
                stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis())); //modification timestamp
                stmt.setLong(5, dh.getID());

            } else {
                // Without the shortage marker, the user, timestamp and ID each move up one place.
                stmt.setLong(2, this.getSysUserID());
                stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis())); //modification timestamp
                stmt.setLong(4, dh.getID());

            }

            stmt.executeUpdate();

            // The bulk records lose the same amount: a negative quantity that updateBulkDeliveries
            // takes off record by record.
            if (updateBulkDeliveries) {
                updateBulkDeliveries(dh.getCustomerLink().getID(), dh.getDeliveryDate(), dh.getProductLink().getID(), dh.getSizeDefinitionLink().getID(), dh.getFinishingMethod().getID(), (-1) * dh.getAmountStandard());
            }
            // Reloaded after both updates, so the component rows use the amounts now stored.
            loadInfo(dh);

            ArrayList contents = pdPackContents.getAggregateContent(dh.getProductLink().getID());
            storePackContents(dh, contents);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);

        }

    }

    /**
     * Returns the ID of the first bulk deliveries record found, or -1 if none; pack components
     * (indication 2) are left out. A positive quantity is added to the first record only. A
     * negative quantity is taken off record by record, not below 0 each, and any rest goes onto
     * the last record touched, which can make it negative.
     */
    @Override
    public long updateBulkDeliveries(long custID, Date date, long prodID, long sizeID, long finMethID, long quantity) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = new ArrayList();
        long bulkDhID = -1;

        try {
            // Bulk records are those whose department belongs to the customer and is flagged as a
            // bulk deliveries department. The record's own customer link is not tested.
            String sqlStatement = "select DH.DELIVERYHISTORY_ID, DH.AMOUNTORDERED, DH.AMOUNTDELIVERED, DH.AMOUNTSHORTAGE, DH.AMOUNTSTANDARD "
                    + "from DELIVERYHISTORY DH, DEPARTMENT DEP "
                    + "where DH.DELIVERYDATE = ? and DEP.CUSTOMER_ID = ? and "
                    + "      DH.DEPARTMENT_LINK_ID = DEP.DEPARTMENT_ID and "
                    + "       DEP.BULKDELIVERIESDEPT = 'Y' and "
                    + "       DH.PRODUCT_LINK_ID = ? and DH.SIZEDEFINITION_LINK_ID = ? and DH.FINISHINGMETHOD_ID = ? and "
                    + "      DH.PACKINDICATION <> 2 ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setDate(1, date);
            stmt.setLong(2, custID);
            stmt.setLong(3, prodID);
            stmt.setLong(4, sizeID);
            stmt.setLong(5, finMethID);

            // The query has no ORDER BY, so the "first" record is whichever row the database
            // returns first.
            rs = stmt.executeQuery();
            while (rs.next()) {
                DeliveryHistory dh = new DeliveryHistory(rs.getLong(1));
                if (bulkDhID < 0) {
                    bulkDhID = dh.getID();
                }
                dh.setAmountDelivered(rs.getLong(3));
                dh.setAmountOrdered(rs.getLong(2));
                dh.setAmountShortage(rs.getLong(4));
                dh.setAmountStandard(rs.getLong(5));
                al.add(dh);
            }

            // A zero quantity only finds the ID; nothing is written.
            if (quantity == 0) {
                return bulkDhID;
            }

            // With no bulk record, -1 is returned and the quantity is booked nowhere.
            if (al == null || al.isEmpty()) {
                return bulkDhID;
            }

            //positive
            if (quantity > 0) {
                // A positive quantity goes wholly onto the first record; e.g. +5 on delivered 2
                // gives 7.
                DeliveryHistory dh = (DeliveryHistory) al.get(0);

                // The select's statement and result set are closed before stmt is reused for the
                // update.
                DbUtils.close(stmt);
                DbUtils.close(rs);

                sqlStatement = "update deliveryhistory set amountdelivered = amountdelivered + ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where deliveryhistory_id = ? ";
                stmt = con.prepareStatement(sqlStatement);
                stmt.setLong(1, quantity);
                stmt.setLong(2, this.getSysUserID());
                stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis())); //modification timestamp
                stmt.setLong(4, dh.getID());
                stmt.executeUpdate();

                // loadInfo fills the product link, which the component lookup needs and which the
                // select above did not read.
                loadInfo(dh);
                ArrayList contents = pdPackContents.getAggregateContent(dh.getProductLink().getID());
                storePackContents(dh, contents);

            } //negative 
            else {
                // lastDhID tracks the last record written, which receives any rest after the loop.
                long lastDhID = -1;
                sqlStatement = "update deliveryhistory set amountdelivered = amountdelivered + ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where deliveryhistory_id = ? ";

                // qty stays negative and moves toward 0 as each record takes its share.
                long qty = quantity;
                long toUpdate;

                //decrease each record down to 0
                for (Iterator it = al.iterator(); (it.hasNext() && qty != 0);) {
                    DeliveryHistory dh = (DeliveryHistory) it.next();

                    toUpdate = 0;

                    // E.g. delivered 5 and qty -8: this record takes -5 and -3 is carried on.
                    if (dh.getAmountDelivered() + qty < 0) {
                        // A record with delivered 0 gets 0 here and passes the whole rest on.
                        toUpdate = (-1) * dh.getAmountDelivered();
                    } else {
                        toUpdate = qty;
                    }

                    DbUtils.close(stmt);
                    DbUtils.close(rs);

                    // A new statement is prepared for each record, after the previous one is
                    // closed.
                    stmt = con.prepareStatement(sqlStatement);
                    stmt.setLong(1, toUpdate);
                    stmt.setLong(2, this.getSysUserID());
                    stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis())); //modification timestamp
                    stmt.setLong(4, dh.getID());
                    stmt.executeUpdate();

                    lastDhID = dh.getID();
                    // Subtracting a negative share; e.g. -8 - (-5) leaves -3.
                    qty -= toUpdate;

                    loadInfo(dh);
                    ArrayList contents = pdPackContents.getAggregateContent(dh.getProductLink().getID());
                    storePackContents(dh, contents);

                }

                // The rest left after all records reached 0 is put on the last one, so the full
                // quantity is always booked.
                if (lastDhID != -1 && qty != 0) {
                    DbUtils.close(stmt);
                    DbUtils.close(rs);
                    stmt = con.prepareStatement(sqlStatement);
                    stmt.setLong(1, qty);
                    stmt.setLong(2, this.getSysUserID());
                    stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
                    stmt.setLong(4, lastDhID);
                    stmt.executeUpdate();

                    // A fresh object is loaded because the loop's object for this record holds the
                    // amounts from before this extra update.
                    DeliveryHistory h = new DeliveryHistory(lastDhID);
                    loadInfo(h);
                    ArrayList contents = pdPackContents.getAggregateContent(h.getProductLink().getID());
                    storePackContents(h, contents);

                }

            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            // The ID found so far is returned even after a handled error.
            return bulkDhID;
        } finally {
            DbUtils.close(rs, stmt);

        }

        return bulkDhID;
    }

    /**
     * Forwards all arguments unchanged to getDeliveriesToAllocateNew.
     */
    @Override
    public ArrayList getDeliveriesToAllocate(long custID, WebLanguagesDTO languages, Date date, long fromDipID, long toDipID, long replenishmentScheduleID, boolean isFromNewWeb)
            throws ServerArchipelException {

        return getDeliveriesToAllocateNew(custID, languages, date, fromDipID, toDipID, replenishmentScheduleID, isFromNewWeb);

    }

    /**
     * Builds the list of lines to allocate for one target distribution point and date. With
     * isFromNewWeb it returns AllocationTransaction objects from the product list, existing
     * allocation transactions and delivery history; otherwise DeliveryHistory objects from
     * delivery history per point, per department and the product list. Only SQLException is
     * caught; other exceptions pass through.
     */
    public ArrayList getDeliveriesToAllocateNew(long custID, WebLanguagesDTO languages, Date date, long fromDipID, long toDipID, long replenishmentScheduleID, boolean isFromNewWeb)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = new ArrayList();

        try {

            // Loaded before the queries; it gives each product, size and finishing method its
            // count sequence for the final sort.
            ArrayList allCountSeqNr = this.getAllCountSeqNumbersNew(toDipID);
            String sqlStatement = "";

            // New web: sql1 takes the target point's product list lines active on the date, with
            // the par level summed for that day, and leaves out keys that already have an
            // allocation transaction of the bound type. sql2 sums allocation transactions from the
            // source to the target point, and sql3 sums delivered amounts at the target point
            // without pack components. Each keeps only rows for which a customer product list line
            // is found, falling back to the line whose size code is '*'.
            String sql1;
            // Old web: sql1 sums ordered and delivered history at the target point. sql2 sums the
            // delivered history of the department bound from fromDipID and puts that sum in the
            // shortage column. sql3 takes the active product list lines of any point of the
            // customer that have no delivery on the date in that department or at the target
            // point. History rows count only when their list line is active on the date, or when
            // they have no standard delivery line at all.
            String sql2;
            // Within a mode, all three queries share one column layout, so one reader per mode
            // handles them; the readers' comments give the layouts.
            String sql3;

            if (isFromNewWeb) {
                // 1) from PLPD
                sql1 = "select x.*, plpc.customcode, plpc.customdescription\r\n"
                        + "  from (select distinct -1 atid,\r\n"
                        + "                        null dhid,\r\n"
                        + "                        plpdp.product_id,\r\n"
                        + "\t\t\t\t\t\t\t\t\t\t\t\t (select p.code from product p where plpdp.product_id = p.product_id) productcode,"
                        + getCFsDescriptionSubSelect("plpdp.product_id", "PRODUCT")
                        + " d1,\r\n"
                        + "                        plpdp.sizedefinition_id,\r\n"
                        + "\t\t\t\t\t\t\t\t\t\t\t\t (select s.code\r\n"
                        + "                            from sizedefinition s\r\n"
                        + "                         where plpdp.sizedefinition_id = s.sizedefinition_id) sizecode,"
                        + getCFsDescriptionSubSelectForWeb("plpdp.sizedefinition_id", "sizedefinition")
                        + " d2,\r\n"
                        + "                        plpdp.finishingmethod_id,\r\n"
                        + "                        (select f.code\r\n"
                        + "                             from finishingmethod f\r\n"
                        + "                           where plpdp.finishingmethod_id = f.finishingmethod_id) finishingmethodcode,\r\n"
                        + getCFsDescriptionSubSelectForWeb("plpdp.finishingmethod_id", "finishingmethod")
                        + " d3,\r\n"
                        + "                        null qtyusage,\r\n"
                        + "                        (select sum(sda.amount)\r\n"
                        + "                           from standarddeliveryamount sda\r\n"
                        + "                          where sda.standarddeliveryline_id =\r\n"
                        + "                                sdl.standarddeliveryline_id\r\n"
                        + "                            and sda.day_id =\r\n"
                        + "                                getabsdaynumber( ? )) qtyparlevel,\r\n"
                        + "                        null qtyonhand,\r\n"
                        + "                        null qtyrequired,\r\n"
                        + "                        null qtystocked,\r\n"
                        + "                        null qtyemergency,\r\n"
                        + "                        null qtytreturned,\r\n"
                        + "                        sysdate timestamp,\r\n"
                        + "                        3 recordsource,\r\n"
                        + "                        plpdp.countsequence,\r\n"
                        + "                        (select coalesce((select x1.productlistpercustomer_id\r\n"
                        + "                                           from productlistpercustomer x1 \r\n"
                        + "                                          where x1.customer_id = ? \r\n"
                        + "                                            and x1.product_id = plpdp.product_id\r\n"
                        + "                                            and x1.sizedefinition_id = plpdp.sizedefinition_id\r\n"
                        + "                                            and x1.finishingmethod_id = plpdp.finishingmethod_id\r\n"
                        + "                                            and x1.dateactive <= ? \r\n"
                        + "                                            and x1.dateinactive = \r\n"
                        + "                                                (select max(x2.dateinactive) \r\n"
                        + "                                                   from productlistpercustomer x2\r\n"
                        + "                                                  where x2.customer_id = ? \r\n"
                        + "                                                    and x2.product_id = plpdp.product_id\r\n"
                        + "                                                    and x2.sizedefinition_id = plpdp.sizedefinition_id\r\n"
                        + "                                                    and x2.finishingmethod_id = plpdp.finishingmethod_id\r\n"
                        + "                                                    and x2.dateactive <= ? )),\r\n"
                        + "                                         (select x3.productlistpercustomer_id\r\n"
                        + "                                            from productlistpercustomer x3,\r\n"
                        + "                                                 sizedefinition         sz\r\n"
                        + "                                           where x3.customer_id = ? \r\n"
                        + "                                             and x3.product_id = plpdp.product_id\r\n"
                        + "                                             and sz.sizedefinition_id = x3.sizedefinition_id\r\n"
                        + "                                             and sz.code = '*'\r\n"
                        + "                                             and x3.finishingmethod_id =\r\n"
                        + "                                                 plpdp.finishingmethod_id\r\n"
                        + "                                             and x3.dateactive <= ? \r\n"
                        + "                                             and x3.dateinactive = \r\n"
                        + "                                                 (select max(x4.dateinactive)\r\n"
                        + "                                                    from productlistpercustomer x4,\r\n"
                        + "                                                         sizedefinition         s2\r\n"
                        + "                                                   where x4.customer_id = ? \r\n"
                        + "                                                     and x4.product_id = plpdp.product_id\r\n"
                        + "                                                     and s2.sizedefinition_id = x3.sizedefinition_id\r\n"
                        + "                                                     and s2.code = '*'\r\n"
                        + "                                                     and x4.finishingmethod_id = plpdp.finishingmethod_id\r\n"
                        + "                                                     and x4.dateactive <= ? )))\r\n"
                        + "                           from dual) productlistpercustomer_id \r\n"
                        + "          from productlistperdistribpoint plpdp, standarddeliveryline sdl \r\n"
                        + "         where sdl.productlistperdistribpoint_id = plpdp.productlistperdistribpoint_id\r\n"
                        + "           and plpdp.distributionpoint_id = ? \r\n"
                        + "           and sdl.dateactive <= ? \r\n"
                        + "           and sdl.dateinactive >= ? ) x,\r\n"
                        + "       productlistpercustomer plpc \r\n"
                        + " where plpc.productlistpercustomer_id = x.productlistpercustomer_id\r\n"
                        + "  and not exists\r\n"
                        + " (select 1\r\n"
                        + "          from allocationtransaction alt\r\n"
                        + "         where alt.allocationdate = ? \r\n"
                        + (replenishmentScheduleID > 0 ? "\tand alt.stockcountschedule_link_id = ? \r\n" : "  and alt.stockcountschedule_link_id IS NULL ")
                        + "           and alt.todistributionpoint_link_id = ? \r\n"
                        + "           and alt.product_link_id = plpc.product_id\r\n"
                        + "           and alt.sizedefinition_link_id = plpc.sizedefinition_id\r\n"
                        + "           and alt.finishingmethod_id = plpc.finishingmethod_id"
                        + "           and alt.transactiontype = ?)";

                // 2) from AllocationTransaction
                sql2 = "select x.*, plpc.customcode, plpc.customdescription \r\n"
                        + "       \t\tfrom (select min(alt.allocationtransaction_id) atid, \r\n"
                        + "         \t\t\tnull dhid, "
                        + "               alt.product_link_id,\t\t\t\t\t\t\t\t(select p.code from product p where alt.product_link_id = p.product_id) productcode,"
                        + getCFsDescriptionSubSelect("alt.product_link_id", "PRODUCT")
                        + " d1,\r\n"
                        + "              alt.sizedefinition_link_id,\r\n"
                        + "\t\t\t\t\t\t\t (select s.code\r\n"
                        + "                  from sizedefinition s\r\n"
                        + "                 where alt.sizedefinition_link_id = s.sizedefinition_id) sizecode,"
                        + getCFsDescriptionSubSelectForWeb("alt.sizedefinition_link_id", "sizedefinition")
                        + " d2,\r\n"
                        + "               alt.finishingmethod_id,\r\n"
                        + "               (select f.code\r\n"
                        + "                \t\tfrom finishingmethod f\r\n"
                        + "                 where alt.finishingmethod_id = f.finishingmethod_id) finishingmethodcode,\r\n"
                        + getCFsDescriptionSubSelectForWeb("alt.finishingmethod_id", "finishingmethod")
                        + " d3,\r\n"
                        + "\t\t\t\t\t\t\t\tnull qtyusage,\r\n"
                        + "               sum(alt.parlevel) qtyparlevel,\r\n"
                        + "               sum(alt.onhand) qtyonhand,\r\n"
                        + "               (sum(alt.parlevel) - sum(onhand)) qtyrequired,\r\n"
                        + "               sum(alt.stocked) qtystocked,\r\n"
                        + "               sum(alt.emergency) qtyemergency,\r\n"
                        + "               sum(alt.returned) qtyreturned,\r\n"
                        + "               max(alt.timestamp) timestamp,\r\n"
                        + "               2 recordsource,\r\n"
                        + "               9999 countsequence,\r\n"
                        + "               (select coalesce((select x1.productlistpercustomer_id\r\n"
                        + "                                  from productlistpercustomer x1\r\n"
                        + "                                 where x1.customer_id = ? \r\n"
                        + "                                   and x1.product_id = alt.product_link_id\r\n"
                        + "                                   and x1.sizedefinition_id = alt.sizedefinition_link_id\r\n"
                        + "                                   and x1.finishingmethod_id = alt.finishingmethod_id\r\n"
                        + "                                   and x1.dateactive <= ? \r\n"
                        + "                                   and x1.dateinactive = \r\n"
                        + "                                       (select max(x2.dateinactive)\r\n"
                        + "                                          from productlistpercustomer x2\r\n"
                        + "                                         where x2.customer_id = ? \r\n"
                        + "                                           and x2.product_id = alt.product_link_id\r\n"
                        + "                                           and x2.sizedefinition_id = alt.sizedefinition_link_id\r\n"
                        + "                                           and x2.finishingmethod_id = alt.finishingmethod_id\r\n"
                        + "                                           and x2.dateactive <= ? )),\r\n"
                        + "                                (select x3.productlistpercustomer_id\r\n"
                        + "                                   from productlistpercustomer x3,\r\n"
                        + "                                        sizedefinition         sz\r\n"
                        + "                                  where x3.customer_id = ? \r\n"
                        + "                                    and x3.product_id = alt.product_link_id\r\n"
                        + "                                    and sz.sizedefinition_id = x3.sizedefinition_id\r\n"
                        + "                                    and sz.code = '*'\r\n"
                        + "                                    and x3.finishingmethod_id = alt.finishingmethod_id\r\n"
                        + "                                    and x3.dateactive <= ? \r\n"
                        + "                                    and x3.dateinactive = \r\n"
                        + "                                        (select max(x4.dateinactive)\r\n"
                        + "                                           from productlistpercustomer x4,\r\n"
                        + "                                                sizedefinition         s2\r\n"
                        + "                                          where x4.customer_id = ? \r\n"
                        + "                                            and x4.product_id = alt.product_link_id\r\n"
                        + "                                            and s2.sizedefinition_id = x3.sizedefinition_id\r\n"
                        + "                                            and s2.code = '*'\r\n"
                        + "                                            and x4.finishingmethod_id = alt.finishingmethod_id\r\n"
                        + "                                            and x4.dateactive <= ? )))\r\n"
                        + "                  from dual) productlistpercustomer_id\r\n"
                        + "          from allocationtransaction alt\r\n"
                        + "         where alt.allocationdate = ? \r\n"
                        + "           and alt.todistributionpoint_link_id = ? \r\n"
                        + "           and alt.fromdistributionpoint_link_id = ? \r\n"
                        + (replenishmentScheduleID > 0 ? "\tand alt.stockcountschedule_link_id = ? \r\n" : "  and alt.stockcountschedule_link_id IS NULL ")
                        + "         group by alt.product_link_id,\r\n"
                        + "                  alt.sizedefinition_link_id,\r\n"
                        + "                  alt.finishingmethod_id) x,\r\n"
                        + "       productlistpercustomer plpc\r\n"
                        + " where plpc.productlistpercustomer_id = x.productlistpercustomer_id";

                // 3) from DeliveryHistory
                sql3 = "select x.*, plpc.customcode, plpc.customdescription \r\n"
                        + "  from (select null atid, \r\n"
                        + "               min(dh.deliveryhistory_id) dhid,\r\n"
                        + "               dh.product_link_id, "
                        + "\t\t\t\t\t\t\t(select p.code\r\n"
                        + "                  from product p\r\n"
                        + "                 where dh.product_link_id = p.product_id) productcode, "
                        + getCFsDescriptionSubSelect("dh.product_link_id", "PRODUCT")
                        + " d1,\r\n"
                        + "\t\t\t\t\t\t\t\tdh.sizedefinition_link_id,\r\n"
                        + "               (select s.code\r\n"
                        + "                  from sizedefinition s\r\n"
                        + "                 where dh.sizedefinition_link_id = s.sizedefinition_id) sizecode,"
                        + getCFsDescriptionSubSelectForWeb("dh.sizedefinition_link_id", "sizedefinition")
                        + " d2,\r\n"
                        + "\t\t\t\t\t\t\t\tdh.finishingmethod_id,\r\n"
                        + "               (select f.code\r\n"
                        + "                  from finishingmethod f\r\n"
                        + "                 where dh.finishingmethod_id = f.finishingmethod_id) finishingmethodcode,"
                        + getCFsDescriptionSubSelectForWeb("dh.finishingmethod_id", "finishingmethod")
                        + " d3,\r\n"
                        + "\t\t\t\t\t\t\t\tsum(dh.amountdelivered) qtyusage,\r\n"
                        + "               null qtyparlevel,\r\n"
                        + "               null qtyonhand,\r\n"
                        + "               null qtyrequired,\r\n"
                        + "               null qtystocked,\r\n"
                        + "               null qtyemergency,\r\n"
                        + "               null qtyreturned,\r\n"
                        + "               min(dh.timestamp) timestamp,\r\n"
                        + "               1 recordsource,\r\n"
                        + "               9999 countsequence,\r\n"
                        + "               (select coalesce((select x1.productlistpercustomer_id\r\n"
                        + "                                  from productlistpercustomer x1\r\n"
                        + "                                 where x1.customer_id = ? \r\n"
                        + "                                   and x1.product_id = dh.product_link_id\r\n"
                        + "                                   and x1.sizedefinition_id = dh.sizedefinition_link_id\r\n"
                        + "                                   and x1.finishingmethod_id = dh.finishingmethod_id\r\n"
                        + "                                   and x1.dateactive <= ? \r\n"
                        + "                                   and x1.dateinactive =\r\n"
                        + "                                       (select max(x2.dateinactive)\r\n"
                        + "                                          from productlistpercustomer x2\r\n"
                        + "                                         where x2.customer_id = ? \r\n"
                        + "                                           and x2.product_id = dh.product_link_id\r\n"
                        + "                                           and x2.sizedefinition_id = dh.sizedefinition_link_id\r\n"
                        + "                                           and x2.finishingmethod_id = dh.finishingmethod_id\r\n"
                        + "                                           and x2.dateactive <= ? )),\r\n"
                        + "                                (select x3.productlistpercustomer_id\r\n"
                        + "                                   from productlistpercustomer x3,\r\n"
                        + "                                        sizedefinition         sz\r\n"
                        + "                                  where x3.customer_id = ? \r\n"
                        + "                                    and x3.product_id = dh.product_link_id\r\n"
                        + "                                    and sz.sizedefinition_id = x3.sizedefinition_id\r\n"
                        + "                                    and sz.code = '*'\r\n"
                        + "                                    and x3.finishingmethod_id = dh.finishingmethod_id\r\n"
                        + "                                    and x3.dateactive <= ? \r\n"
                        + "                                    and x3.dateinactive =\r\n"
                        + "                                        (select max(x4.dateinactive)\r\n"
                        + "                                           from productlistpercustomer x4,\r\n"
                        + "                                                sizedefinition         s2\r\n"
                        + "                                          where x4.customer_id = ? \r\n"
                        + "                                            and x4.product_id = dh.product_link_id\r\n"
                        + "                                            and s2.sizedefinition_id = x3.sizedefinition_id\r\n"
                        + "                                            and s2.code = '*'\r\n"
                        + "                                            and x4.finishingmethod_id = dh.finishingmethod_id\r\n"
                        + "                                            and x4.dateactive <=? )))\r\n"
                        + "                  from dual) productlistpercustomer_id \r\n"
                        + "          from deliveryhistory dh \r\n"
                        + "         where dh.distributionpoint_link_id = ? \r\n"
                        + "           and dh.deliverydate = ? \r\n"
                        + "           and dh.packindication <> 2 -- pack content product\r\n"
                        + "         group by dh.product_link_id,\r\n"
                        + "                  dh.sizedefinition_link_id,\r\n"
                        + "                  dh.finishingmethod_id) x,\r\n"
                        + "       productlistpercustomer plpc\r\n"
                        + " where plpc.productlistpercustomer_id = x.productlistpercustomer_id";

            } else {
                // From DeliveryHistory per distribution point (1)
                sql1 = "select 1, min(h.deliveryhistory_id),"
                        + "        P.CODE, "
                        + getCFsDescriptionSubSelect("H.PRODUCT_LINK_ID", "PRODUCT")
                        + " d1,"
                        + "        h.product_link_id,"
                        + "        S.CODE, "
                        + getCFsDescriptionSubSelectForWeb("H.SIZEDEFINITION_LINK_ID", "SIZEDEFINITION")
                        + " d2,"
                        + "        h.sizedefinition_link_id,"
                        + "        F.CODE, "
                        + getCFsDescriptionSubSelectForWeb("H.FINISHINGMETHOD_ID", "FINISHINGMETHOD")
                        + " d3,"
                        + "        h.finishingmethod_id,"
                        + "        sum(h.amountordered), sum(h.amountdelivered), 0        , -1 seqNr        , "
                        + " (SELECT MAX(PD.PRODUCTLISTPERDISTRIBPOINT_ID) FROM STANDARDDELIVERYLINE SDL, PRODUCTLISTPERDISTRIBPOINT PD "
                        + " WHERE PD.DISTRIBUTIONPOINT_ID = ? "
                        + " AND SDL.PRODUCTLISTPERDISTRIBPOINT_ID = PD.PRODUCTLISTPERDISTRIBPOINT_ID "
                        + " AND SDL.DATEACTIVE <= ? AND SDL.DATEINACTIVE >= ? "
                        + " AND PD.PRODUCT_ID = H.PRODUCT_LINK_ID "
                        + " AND PD.SIZEDEFINITION_ID = H.SIZEDEFINITION_LINK_ID "
                        + " AND PD.FINISHINGMETHOD_ID = H.FINISHINGMETHOD_ID) plpdID"
                        + " from deliveryhistory h, "
                        + "      PRODUCT P, SIZEDEFINITION S, FINISHINGMETHOD F"
                        + " where h.distributionpoint_link_id = ? "
                        + "      and h.product_link_id = p.product_id "
                        + "      and h.sizedefinition_link_id = s.sizedefinition_id "
                        + "      and h.finishingmethod_id = f.finishingmethod_id "
                        + "      and h.deliverydate = ? "
                        + "      and h.PACKINDICATION <> 2 "
                        + " and ( exists (\n"
                        + "           select 1 from STANDARDDELIVERYLINE sd, productlistperdistribpoint plpd\n"
                        + "           where plpd.distributionpoint_id = h.distributionpoint_link_id\n"
                        + "           and sd.dateactive <= ?\n"
                        + "           and sd.dateinactive >= ?\n"
                        + "           and sd.productlistperdistribpoint_id=plpd.productlistperdistribpoint_id\n"
                        + "           and plpd.product_id = h.product_link_id\n"
                        + "           and plpd.sizedefinition_id = h.sizedefinition_link_id\n"
                        + "           and plpd.finishingmethod_id = h.finishingmethod_id )\n"
                        + "         or not exists (\n"
                        + "           select 1 from STANDARDDELIVERYLINE sd, productlistperdistribpoint plpd\n"
                        + "           where plpd.distributionpoint_id = h.distributionpoint_link_id\n"
                        + "           and sd.productlistperdistribpoint_id=plpd.productlistperdistribpoint_id\n"
                        + "           and plpd.product_id = h.product_link_id\n"
                        + "           and plpd.sizedefinition_id = h.sizedefinition_link_id\n"
                        + "           and plpd.finishingmethod_id = h.finishingmethod_id \n"
                        + "           )\n"
                        + "       )\n"
                        + "group by h.distributionpoint_link_id, P.CODE, h.product_link_id,"
                        + "          S.CODE, h.sizedefinition_link_id, F.CODE, h.finishingmethod_id";

                // From DeliveryHistory per department (2)
                sql2 = "select 2, min(h.deliveryhistory_id),"
                        + "        P.CODE, "
                        + getCFsDescriptionSubSelect("H.PRODUCT_LINK_ID", "PRODUCT")
                        + " d1,"
                        + "        h.product_link_id,"
                        + "        S.CODE, "
                        + getCFsDescriptionSubSelectForWeb("H.SIZEDEFINITION_LINK_ID", "SIZEDEFINITION")
                        + " d2,"
                        + "        h.sizedefinition_link_id,"
                        + "        F.CODE, "
                        + getCFsDescriptionSubSelectForWeb("H.FINISHINGMETHOD_ID", "FINISHINGMETHOD")
                        + " d3,"
                        + "        h.finishingmethod_id,"
                        + "        0, 0, sum(h.amountdelivered)        , -1 seqNr        , "
                        + " (SELECT MAX(PD.PRODUCTLISTPERDISTRIBPOINT_ID) FROM STANDARDDELIVERYLINE SDL, PRODUCTLISTPERDISTRIBPOINT PD "
                        + " WHERE PD.DISTRIBUTIONPOINT_ID = ? "
                        + " AND SDL.PRODUCTLISTPERDISTRIBPOINT_ID = PD.PRODUCTLISTPERDISTRIBPOINT_ID "
                        + " AND SDL.DATEACTIVE <= ? AND SDL.DATEINACTIVE >= ? "
                        + " AND PD.PRODUCT_ID = H.PRODUCT_LINK_ID "
                        + " AND PD.SIZEDEFINITION_ID = H.SIZEDEFINITION_LINK_ID "
                        + " AND PD.FINISHINGMETHOD_ID = H.FINISHINGMETHOD_ID) plpdID"
                        + " from deliveryhistory h, "
                        + "      PRODUCT P, SIZEDEFINITION S, FINISHINGMETHOD F"
                        + " where h.department_link_id = ? "
                        + "      and h.product_link_id = p.product_id "
                        + "      and h.sizedefinition_link_id = s.sizedefinition_id "
                        + "      and h.finishingmethod_id = f.finishingmethod_id "
                        + "      and h.deliverydate = ? "
                        + "      and h.PACKINDICATION <> 2 "
                        + "   and ( exists (\n"
                        + "           select 1 from STANDARDDELIVERYLINE sd, productlistperdistribpoint plpd\n"
                        + "           where plpd.distributionpoint_id = h.distributionpoint_link_id\n"
                        + "           and sd.dateactive <= ?\n"
                        + "           and sd.dateinactive >= ?\n"
                        + "           and sd.productlistperdistribpoint_id=plpd.productlistperdistribpoint_id\n"
                        + "           and plpd.product_id = h.product_link_id\n"
                        + "           and plpd.sizedefinition_id = h.sizedefinition_link_id\n"
                        + "           and plpd.finishingmethod_id = h.finishingmethod_id )\n"
                        + "         or not exists (\n"
                        + "           select 1 from STANDARDDELIVERYLINE sd, productlistperdistribpoint plpd\n"
                        + "           where plpd.distributionpoint_id = h.distributionpoint_link_id\n"
                        + "           and sd.productlistperdistribpoint_id=plpd.productlistperdistribpoint_id\n"
                        + "           and plpd.product_id = h.product_link_id\n"
                        + "           and plpd.sizedefinition_id = h.sizedefinition_link_id\n"
                        + "           and plpd.finishingmethod_id = h.finishingmethod_id \n"
                        + "           )\n"
                        + "       )\n"
                        + "group by h.department_link_id, P.CODE, h.product_link_id,"
                        + "          S.CODE, h.sizedefinition_link_id, F.CODE, h.finishingmethod_id";

                // From PLPD (3)
                sql3 = "SELECT /*+index(l XIF799STANDARDDELIVERYLINE)*/ distinct 3, -1,"
                        + "        (select p.code from product p where plpd.product_id = p.product_id) productcode, "
                        + getCFsDescriptionSubSelect("PLPD.product_id", "PRODUCT")
                        + " d1,"
                        + "        PLPD.product_id,"
                        + "        (select s.code from sizedefinition s where plpd.sizedefinition_id = s.sizedefinition_id) sizecode, "
                        + getCFsDescriptionSubSelectForWeb("PLPD.sizedefinition_id", "SIZEDEFINITION")
                        + " d2,"
                        + "        PLPD.sizedefinition_id,"
                        + "        (select f.code from finishingmethod f where plpd.finishingmethod_id = f.finishingmethod_id) finishingmethodcode, "
                        + getCFsDescriptionSubSelectForWeb("PLPD.finishingmethod_id", "FINISHINGMETHOD")
                        + " d3,"
                        + "        PLPD.finishingmethod_id,"
                        + "        0, 0, 0        , plpd.countsequence seqNr        , "
                        + "        (case when dp.distributionpoint_id = ? then plpd.productlistperdistribpoint_id else null end) plpdID"
                        + " FROM STANDARDDELIVERYLINE L, "
                        + " PRODUCTLISTPERDISTRIBPOINT PLPD, distributionpoint dp, department d "
                        + " WHERE L.PRODUCTLISTPERDISTRIBPOINT_ID = PLPD.PRODUCTLISTPERDISTRIBPOINT_ID "
                        + "      and plpd.distributionpoint_id = dp.distributionpoint_id "
                        + "      and dp.department_id = d.department_id "
                        + "      AND D.CUSTOMER_ID = ? "
                        + "      AND l.dateactive <= ? "
                        + "      AND l.dateinactive >= ? "
                        + "      and (select count(1) from deliveryhistory h "
                        + "                       where h.deliverydate = ? "
                        + "                         AND H.PRODUCT_LINK_ID = PLPD.PRODUCT_ID "
                        + "                         AND H.SIZEDEFINITION_LINK_ID = PLPD.SIZEDEFINITION_ID "
                        + "                         AND H.FINISHINGMETHOD_ID = PLPD.FINISHINGMETHOD_ID "
                        + "                         and H.PACKINDICATION <> 2 "
                        + "                         and h.department_link_id = ?"
                        + "                        and (exists"
                        + "                               (select 1"
                        + "                                   from STANDARDDELIVERYLINE sd, "
                        + "                                      productlistperdistribpoint plpd"
                        + "                                   where plpd.distributionpoint_id = h.distributionpoint_link_id"
                        + "                                      and sd.dateactive <= ?"
                        + "                                      and sd.dateinactive >= ?"
                        + "                                      and sd.productlistperdistribpoint_id = plpd.productlistperdistribpoint_id"
                        + "                                      and plpd.product_id = h.product_link_id"
                        + "                                      and plpd.sizedefinition_id = h.sizedefinition_link_id"
                        + "                                      and plpd.finishingmethod_id = h.finishingmethod_id) or"
                        + "                              not exists"
                        + "                                (select 1"
                        + "                                  from STANDARDDELIVERYLINE       sd, "
                        + "                                       productlistperdistribpoint plpd"
                        + "                                  where plpd.distributionpoint_id = h.distributionpoint_link_id"
                        + "                                      and sd.productlistperdistribpoint_id = plpd.productlistperdistribpoint_id"
                        + "                                      and plpd.product_id = h.product_link_id"
                        + "                                      and plpd.sizedefinition_id = h.sizedefinition_link_id"
                        + "                                      and plpd.finishingmethod_id = h.finishingmethod_id))) = 0"
                        + "      and (select count(1) from deliveryhistory h "
                        + "                       where h.deliverydate = ? "
                        + "                         AND H.PRODUCT_LINK_ID = PLPD.PRODUCT_ID "
                        + "                         AND H.SIZEDEFINITION_LINK_ID = PLPD.SIZEDEFINITION_ID "
                        + "                         AND H.FINISHINGMETHOD_ID = PLPD.FINISHINGMETHOD_ID "
                        + "                         and H.PACKINDICATION <> 2 "
                        + "                         and h.distributionpoint_link_id = ? "
                        + "                         and (exists\n"
                        + "                              (select 1\n"
                        + "                                  from STANDARDDELIVERYLINE sd, "
                        + "                                        productlistperdistribpoint plpd"
                        + "                                   where plpd.distributionpoint_id = h.distributionpoint_link_id"
                        + "                                       and sd.dateactive <= ?"
                        + "                                       and sd.dateinactive >= ?"
                        + "                                       and sd.productlistperdistribpoint_id = plpd.productlistperdistribpoint_id"
                        + "                                       and plpd.product_id = h.product_link_id"
                        + "                                       and plpd.sizedefinition_id = h.sizedefinition_link_id"
                        + "                                       and plpd.finishingmethod_id = h.finishingmethod_id) or"
                        + "                              not exists"
                        + "                                 (select 1"
                        + "                                     from STANDARDDELIVERYLINE       sd, "
                        + "                                          productlistperdistribpoint plpd"
                        + "                                     where plpd.distributionpoint_id = h.distributionpoint_link_id"
                        + "                                           and sd.productlistperdistribpoint_id = plpd.productlistperdistribpoint_id"
                        + "                                           and plpd.product_id = h.product_link_id"
                        + "                                           and plpd.sizedefinition_id = h.sizedefinition_link_id"
                        + "                                           and plpd.finishingmethod_id = h.finishingmethod_id))) = 0 ";
            }

            // at starts as an empty object of the right type so the casts in the loops match the
            // chosen mode.
            sqlStatement = "";
            // plpd only holds a key for getSeqNr and is rebuilt for each merged line.
            ProductListPerDistributionPoint plpd = null;
            PersistentObject at;
            if (isFromNewWeb) {
                at = new AllocationTransaction();
            } else {
                at = new DeliveryHistory();
            }
            // idx counts markers and is reset to 1 before each query.
            int idx = 1;
            // These caches are made once per call and passed to every row reader; nothing is kept
            // between calls.
            ArrayList productDescriptions = new ArrayList();
            ArrayList sizeDescriptions = new ArrayList();
            ArrayList finMethodDescriptions = new ArrayList();

            // first query
            sqlStatement = sql1;

            stmt = con.prepareStatement(sqlStatement);

            // The first five parameters belong to the description sub-selects placed into the
            // SELECT list, in the order product, size, finishing method; they must stay first and
            // in this order.
            stmt.setLong(idx++, languages.getWebUserPlantLanguageID());
            stmt.setLong(idx++, languages.getWebUserLanguageID());
            stmt.setLong(idx++, languages.getWebUserPlantLanguageID());
            stmt.setLong(idx++, languages.getWebUserLanguageID());
            stmt.setLong(idx++, languages.getWebUserPlantLanguageID());

            // The order below must follow the "?" marks of sql1 exactly: par level day, four
            // customer/date pairs of the list lookup, the distribution point and two dates of the
            // standard line, then the allocation date, an optional schedule, the target point and
            // the transaction type.
            if (isFromNewWeb) {
                stmt.setDate(idx++, date);

                stmt.setLong(idx++, custID);
                stmt.setDate(idx++, date);
                stmt.setLong(idx++, custID);
                stmt.setDate(idx++, date);
                stmt.setLong(idx++, custID);
                stmt.setDate(idx++, date);
                stmt.setLong(idx++, custID);
                stmt.setDate(idx++, date);

                stmt.setLong(idx++, toDipID);
                stmt.setDate(idx++, date);
                stmt.setDate(idx++, date);

                stmt.setDate(idx++, date);
                // Bound only when the query holds the "= ?" branch; with no schedule it tests IS
                // NULL and has no marker.
                if (replenishmentScheduleID > 0) {
                    stmt.setLong(idx++, replenishmentScheduleID);
                }
                // The target point of the NOT EXISTS test on allocation transactions.
                stmt.setLong(idx++, toDipID);
                // Transaction type 1 is the type whose existing allocation rows remove a product
                // from the list-based part.
                stmt.setInt(idx++, 1);

            } else {
                // Old web sql1: plpdID sub-select (point, two dates), then the point and date of
                // the main filter, then the two dates of the standard line test.
                stmt.setLong(idx++, toDipID);
                stmt.setDate(idx++, date);
                stmt.setDate(idx++, date);
                stmt.setLong(idx++, toDipID);
                stmt.setDate(idx++, date);
                stmt.setDate(idx++, date);
                stmt.setDate(idx++, date);

            }
            // Each row goes through the mode's reader, which also looks up custom codes and any
            // missing descriptions.
            rs = stmt.executeQuery();
            while (rs.next()) {
                if (isFromNewWeb) {
                    at = getDHFromRSNewWeb(1, rs, date, languages.getWebUserLanguageID(), productDescriptions, sizeDescriptions, finMethodDescriptions, custID);
                } else {
                    at = getDHFromRS(1, rs, date, languages.getWebUserLanguageID(), productDescriptions, sizeDescriptions, finMethodDescriptions, custID);

                }
                // Outside the new web, a row is kept only if it maps to a product list line for
                // the target distribution point (plpdID column is set).
                if (isFromNewWeb
                        || (((DeliveryHistory) at).isFromPlpd())) {                   //il y a deja plpd
                    al.add(at);
                }
            }

            // second query
            sqlStatement = sql2;

            // Closed before the variables are reused; the last pair is closed in the finally
            // block.
            DbUtils.close(stmt);
            DbUtils.close(rs);

            stmt = con.prepareStatement(sqlStatement);

            idx = 1;

            stmt.setLong(idx++, languages.getWebUserPlantLanguageID());
            stmt.setLong(idx++, languages.getWebUserLanguageID());
            stmt.setLong(idx++, languages.getWebUserPlantLanguageID());
            stmt.setLong(idx++, languages.getWebUserLanguageID());
            stmt.setLong(idx++, languages.getWebUserPlantLanguageID());

            // sql2 has four list-lookup pairs and no par level day, then date, target point,
            // source point and the optional schedule, in that order.
            if (isFromNewWeb) {
                stmt.setLong(idx++, custID);
                stmt.setDate(idx++, date);
                stmt.setLong(idx++, custID);
                stmt.setDate(idx++, date);
                stmt.setLong(idx++, custID);
                stmt.setDate(idx++, date);
                stmt.setLong(idx++, custID);
                stmt.setDate(idx++, date);

                stmt.setDate(idx++, date);
                stmt.setLong(idx++, toDipID);
                stmt.setLong(idx++, fromDipID);
                if (replenishmentScheduleID > 0) {
                    stmt.setLong(idx++, replenishmentScheduleID);
                }

            } else {
                // Old web sql2 filters on department; fromDipID is bound to the department marker
                // here.
                stmt.setLong(idx++, toDipID);
                stmt.setDate(idx++, date);
                stmt.setDate(idx++, date);
                stmt.setLong(idx++, fromDipID);
                stmt.setDate(idx++, date);
                stmt.setDate(idx++, date);
                stmt.setDate(idx++, date);

            }

            rs = stmt.executeQuery();
            while (rs.next()) {
                if (isFromNewWeb) {
                    // Origin 1 is passed for all three new-web queries; the recordsource column
                    // tells them apart.
                    at = getDHFromRSNewWeb(1, rs, date, languages.getWebUserLanguageID(), productDescriptions, sizeDescriptions, finMethodDescriptions, custID);
                } else {
                    // The query number is stored as the day number by getDHFromRS.
                    at = getDHFromRS(2, rs, date, languages.getWebUserLanguageID(), productDescriptions, sizeDescriptions, finMethodDescriptions, custID);

                }
                if (isFromNewWeb
                        || (((DeliveryHistory) at).isFromPlpd())) {                   //il y a deja plpd
                    al.add(at);
                }
            }

            // third query
            sqlStatement = sql3;

            DbUtils.close(stmt);
            DbUtils.close(rs);

            stmt = con.prepareStatement(sqlStatement);

            idx = 1;

            stmt.setLong(idx++, languages.getWebUserPlantLanguageID());
            stmt.setLong(idx++, languages.getWebUserLanguageID());
            stmt.setLong(idx++, languages.getWebUserPlantLanguageID());
            stmt.setLong(idx++, languages.getWebUserLanguageID());
            stmt.setLong(idx++, languages.getWebUserPlantLanguageID());

            // New web sql3: four list-lookup pairs, then the target point and the delivery date of
            // the history rows; it has no schedule or source point.
            if (isFromNewWeb) {
                stmt.setLong(idx++, custID);
                stmt.setDate(idx++, date);
                stmt.setLong(idx++, custID);
                stmt.setDate(idx++, date);
                stmt.setLong(idx++, custID);
                stmt.setDate(idx++, date);
                stmt.setLong(idx++, custID);
                stmt.setDate(idx++, date);

                stmt.setLong(idx++, toDipID);
                stmt.setDate(idx++, date);

            } else {
                // Old web sql3 order: plpdID case point, customer, two standard line dates, then
                // the department count (date, department, two dates), then the point count (date,
                // point, two dates).
                stmt.setLong(idx++, toDipID);

                stmt.setLong(idx++, custID);
                stmt.setDate(idx++, date);
                stmt.setDate(idx++, date);
                stmt.setDate(idx++, date);

                // fromDipID fills the department marker of the first count sub-query.
                stmt.setLong(idx++, fromDipID);

                stmt.setDate(idx++, date);
                stmt.setDate(idx++, date);
                stmt.setDate(idx++, date);

                stmt.setLong(idx++, toDipID);
                stmt.setDate(idx++, date);
                stmt.setDate(idx++, date);
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                if (isFromNewWeb) {
                    at = getDHFromRSNewWeb(1, rs, date, languages.getWebUserLanguageID(), productDescriptions, sizeDescriptions, finMethodDescriptions, custID);
                } else {
                    // Type 3 rows arrive with ID -1 and zero amounts, because their select list
                    // gives -1 and three zeros.
                    at = getDHFromRS(3, rs, date, languages.getWebUserLanguageID(), productDescriptions, sizeDescriptions, finMethodDescriptions, custID);

                }
                if (isFromNewWeb
                        || (((DeliveryHistory) at).isFromPlpd())) {                   //il y a deja plpd
                    al.add(at);
                }
            }

            // The three result sets overlap on product, size and finishing method, so they are
            // merged into one line per key before the count sequence is assigned; this returns
            // null for an empty list, which is why the null check follows.
            al = compressAndSortDeliveries(al, isFromNewWeb);

            if ((al != null) && !al.isEmpty()) {
                // -999 is only a start value; each line gets its value from getSeqNr.
                int seqNr = -999;
                Iterator itd = al.iterator();
                while (itd.hasNext()) {
                    if (isFromNewWeb) {
                        at = (AllocationTransaction) itd.next();

                        plpd = new ProductListPerDistributionPoint();
                        // The key holder carries only IDs, which is all getSeqNr compares.
                        plpd.setProduct(new Product(((AllocationTransaction) at).getProduct().getID()));
                        plpd.setSizeDefinition(new SizeDefinition(((AllocationTransaction) at).getSizeDefinitionLink().getID()));
                        plpd.setFinishingMethod(new FinishingMethod(((AllocationTransaction) at).getFinishingMethod().getID()));

                        seqNr = getSeqNr(plpd, allCountSeqNr);
                        // The system user ID field carries the count sequence only for sorting;
                        // both comparators order on it first, so lines without a sequence (99999)
                        // sort last.
                        at.setSystemUserID(seqNr);
                    } else {
                        at = (DeliveryHistory) itd.next();

                        plpd = new ProductListPerDistributionPoint();
                        plpd.setProduct(new Product(((DeliveryHistory) at).getProductLink().getID()));
                        plpd.setSizeDefinition(new SizeDefinition(((DeliveryHistory) at).getSizeDefinitionLink().getID()));
                        plpd.setFinishingMethod(new FinishingMethod(((DeliveryHistory) at).getFinishingMethod().getID()));

                        seqNr = getSeqNr(plpd, allCountSeqNr);
                        at.setSystemUserID(seqNr);
                    }
                }
            }

            // Sorted again because compressAndSortDeliveries returns the HashMap values, whose
            // order is not defined.
            if (al != null && !al.isEmpty()) {
                if (isFromNewWeb) {
                    Collections.sort(al, new MyDummyComparator());
                } else {
                    Collections.sort(al, new MyDummyComparatorForDeliveryHistory());
                }
            }

        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // The result is null when none of the three queries gave a row, because
        // compressAndSortDeliveries returns null for an empty list.
        return al;
    }

    /**
     * Merges lines that share product, size and finishing method into the first line met for that
     * key and returns the merged lines as a new list. The input list is sorted in place first, and
     * a null or empty input gives null, not an empty list.
     */
    private ArrayList compressAndSortDeliveries(ArrayList lines, boolean isFromNewWeb) {
        if ((lines == null) || lines.isEmpty()) {
            return null;
        }

        if (isFromNewWeb) {
            // Sorting first makes the merge order fixed, so the ID and day number that win on a
            // merge come from the last line in comparator order.
            Collections.sort(lines, new MyDummyComparator());
        } else {
            Collections.sort(lines, new MyDummyComparatorForDeliveryHistory());
        }

        // Lines are keyed as "productID_sizeID_finishingMethodID", e.g. 12_3_7; the first line met
        // for a key keeps its object and later lines are added into it.
        ArrayList res = new ArrayList();
        HashMap map = new HashMap();

        String key = null;
        if (isFromNewWeb) {
            AllocationTransaction at = null;
            AllocationTransaction oldDh = null;
            for (Iterator it = lines.iterator(); it.hasNext();) {
                at = (AllocationTransaction) it.next();
                key = at.getProduct().getID() + "_" + at.getSizeDefinitionLink().getID() + "_" + at.getFinishingMethod().getID();
                if (map.get(key) != null) {                     // exists, add quantities
                    oldDh = (AllocationTransaction) map.get(key);
                    // A line from a real record replaces the -1 ID of a line that only came from a
                    // list, so the merged line points at an existing row when one exists.
                    if (at.getID() != -1) {
                        oldDh.setID(at.getID());
                    }

                    // Par level and usage are added without a null test.
                    oldDh.setParLevel(oldDh.getParLevel() + at.getParLevel());
                    // A quantity is summed only if at least one side has it; if both are null it
                    // stays null, so "not counted" is not turned into zero.
                    if ((oldDh.getOnHand() != null) || (at.getOnHand() != null)) {
                        // E.g. on hand 4 and 5 gives 9, and on hand null and 5 gives 5.
                        oldDh.setOnHand(((oldDh.getOnHand() != null) ? oldDh.getOnHand().intValue() : 0) + ((at.getOnHand() != null) ? at.getOnHand().intValue() : 0));
                    }
                    if ((oldDh.getStocked() != null) || (at.getStocked() != null)) {
                        oldDh.setStocked(((oldDh.getStocked() != null) ? oldDh.getStocked().intValue() : 0) + ((at.getStocked() != null) ? at.getStocked().intValue() : 0));
                    }
                    if ((oldDh.getEmergency() != null) || (at.getEmergency() != null)) {
                        oldDh.setEmergency(((oldDh.getEmergency() != null) ? oldDh.getEmergency().intValue() : 0) + ((at.getEmergency() != null) ? at.getEmergency().intValue() : 0));
                    }
                    if ((oldDh.getReturned() != null) || (at.getReturned() != null)) {
                        oldDh.setReturned(((oldDh.getReturned() != null) ? oldDh.getReturned().intValue() : 0) + ((at.getReturned() != null) ? at.getReturned().intValue() : 0));
                    }
                    oldDh.setQtyUsage(oldDh.getQtyUsage() + at.getQtyUsage());
                } else {                                                // record does not exist yet
                    // The first line for a key is the object kept and returned; later lines are
                    // only read and then dropped.
                    map.put(key, at);
                }
            }

        } else {
            DeliveryHistory dh = null;
            DeliveryHistory oldDh = null;
            for (Iterator it = lines.iterator(); it.hasNext();) {
                dh = (DeliveryHistory) it.next();
                key = dh.getProductLink().getID() + "_" + dh.getSizeDefinitionLink().getID() + "_" + dh.getFinishingMethod().getID();
                if (map.get(key) != null) {                     // exists, add quantities
                    oldDh = (DeliveryHistory) map.get(key);
                    // The day number holds the query type (1, 2 or 3), and it is taken over only
                    // together with a real ID.
                    if (dh.getID() != -1) {
                        oldDh.setID(dh.getID());
                        oldDh.setDayNumber(dh.getDayNumber());
                    }

                    // A merged line counts as listed if any of its parts was listed.
                    oldDh.setFromPlpd(oldDh.isFromPlpd() || dh.isFromPlpd());
                    // E.g. a type 1 line with ordered 10 and delivered 8, and a type 2 line with
                    // shortage 5, merge into ordered 10, delivered 8, shortage 5.
                    oldDh.setAmountDelivered(oldDh.getAmountDelivered() + dh.getAmountDelivered());
                    oldDh.setAmountOrdered(oldDh.getAmountOrdered() + dh.getAmountOrdered());
                    oldDh.setAmountShortage(oldDh.getAmountShortage() + dh.getAmountShortage());
                } else {                                                // record does not exist yet
                    map.put(key, dh);
                }
            }

        }

        res.addAll(map.values());
        return res;
    }

    /**
     * Reads one row of the new-web queries. Column layout: 1 atid, 2 dhid, 3 product, 4 code, 5
     * description, 6 size, 7 code, 8 description, 9 finishing method, 10 code, 11 description, 12
     * usage, 13 par level, 14 on hand, 15 required, 16 stocked, 17 emergency, 18 returned.
     */
    private AllocationTransaction getDHFromRSNewWeb(int origin, ResultSet rs, Date date, long languageID, ArrayList productDescriptions,
            ArrayList sizeDescriptions, ArrayList finMethodDescriptions, long custID) throws SQLException, ServerArchipelException {
        AllocationTransaction at = new AllocationTransaction();
        String description = null;
        // The language every description below is added under.
        Language currentLanguage = new Language(languageID);

        long id = rs.getLong(1);
        // A null atid (rows from delivery history) becomes -1, the value compressAndSortDeliveries
        // treats as "no record".
        if (rs.wasNull()) {
            id = -1;
        }
        at.setID(id);

        long prodID = rs.getLong(3);
        long sizeID = rs.getLong(6);
        long finMethID = rs.getLong(9);

        // The product link starts with only its ID; its code and description are filled below.
        at.setProduct(new ProductLink(prodID));

        //custom descriptions
        ArrayList descriptions = pdProductListPerCustomer.getCustomDescriptions(date, custID, prodID, sizeID, finMethID);
        // A custom code and description for the customer take priority; the code from the query is
        // used only if the custom code is null or blank.
        if (!descriptions.isEmpty()) {
            at.getProduct().setCode((String) descriptions.get(0));

            if (descriptions.get(1) != null) {
                at.getProduct().addDescription(new DescriptionObject('X', currentLanguage, (String) descriptions.get(1)));
            }
        }

        if ((at.getProduct().getCode() == null) || at.getProduct().getCode().trim().isEmpty()) {
            at.getProduct().setCode(rs.getString(4));
        }
        // The query's product description is used only when no custom description was added for
        // this language.
        if (at.getProduct().getDescription(currentLanguage) == null) {
            description = rs.getString(5);

            // Descriptions missing from the query are looked up first in the lists shared by all
            // rows of this call, and only then in the database; a found description is added to
            // the list so each ID is fetched once.
            if (description == null) {
                description = getDescriptionFromList(prodID, productDescriptions, languageID);
                if (description == null) {
                    description = DescriptionObjectPDHelper.getDescription("PRODUCT", at.getProduct().getID(), languageID);
                    if (description != null) {
                        ProductLink pDesc = new ProductLink(prodID);
                        pDesc.addDescription(new DescriptionObject('X', currentLanguage, description));
                        productDescriptions.add(pDesc);
                    }
                }

                at.getProduct().addDescription(new DescriptionObject('X', currentLanguage, description));
            } else { // descr from DB
                // A description taken from the query is used as is and is not put in the cache
                // list.
                at.getProduct().addDescription(new DescriptionObject('X', currentLanguage, description));
            }
        }

        // Size and finishing method have no custom code; their codes always come from the query.
        at.setSizeDefinitionLink(new SizeDefinitionLink(sizeID));
        at.getSizeDefinitionLink().setCode(rs.getString(7));

        description = rs.getString(8);
        if (description == null) {
            // The same cache-then-database lookup as for the product description.
            description = getDescriptionFromList(sizeID, sizeDescriptions, languageID);
            if (description == null) {
                description = DescriptionObjectPDHelper.getDescription("SIZEDEFINITION", at.getSizeDefinitionLink().getID(), languageID);
                if (description != null) {
                    SizeDefinitionLink sDesc = new SizeDefinitionLink(sizeID);
                    sDesc.addDescription(new DescriptionObject('X', currentLanguage, description));
                    sizeDescriptions.add(sDesc);
                }
            }
            at.getSizeDefinitionLink().addDescription(new DescriptionObject('X', currentLanguage, description));
        } else {
            at.getSizeDefinitionLink().addDescription(new DescriptionObject('X', currentLanguage, description));
        }

        at.setFinishingMethod(new FinishingMethod(finMethID));
        at.getFinishingMethod().setCode(rs.getString(10));
        description = rs.getString(11);
        if (description == null) {
            description = getDescriptionFromList(finMethID, finMethodDescriptions, languageID);
            if (description == null) {
                description = DescriptionObjectPDHelper.getDescription("FINISHINGMETHOD", at.getFinishingMethod().getID(), languageID);
                if (description != null) {
                    FinishingMethod fDesc = new FinishingMethod(finMethID);
                    fDesc.addDescription(new DescriptionObject('X', currentLanguage, description));
                    finMethodDescriptions.add(fDesc);
                }
            }

            at.getFinishingMethod().addDescription(new DescriptionObject('X', currentLanguage, description));
        } else {
            at.getFinishingMethod().addDescription(new DescriptionObject('X', currentLanguage, description));
        }

        // getInt returns 0 for null, so usage and par level are 0 when the query gives none.
        at.setQtyUsage(rs.getInt(12));
        // Every line gets the requested date as its allocation date, whatever its source.
        at.setAllocationDate(date);
        at.setOrigin(origin);
        // Par level is 0 when column 13 is null; e.g. rows from delivery history have no par level
        // and get 0.
        at.setParLevel(rs.getInt(13));
        // On hand, stocked, emergency and returned stay null when the query has no value, so the
        // merge can tell missing from zero.
        if (rs.getObject(14) != null) {
            at.setOnHand(rs.getInt(14));
        }
        if (rs.getObject(16) != null) {
            at.setStocked(rs.getInt(16));
        }
        if (rs.getObject(17) != null) {
            at.setEmergency(rs.getInt(17));
        }
        if (rs.getObject(18) != null) {
            at.setReturned(rs.getInt(18));
        }
        // Reset so the count sequence can be stored here later without a leftover value.
        at.setSystemUserID(0);

        return at;

    }

    /**
     * Reads one row of the old web queries. Columns: 1 type, 2 dhid, 3 product code, 4
     * description, 5 product, 6 size code, 7 description, 8 size, 9 finishing code, 10
     * description, 11 finishing method, 12 ordered, 13 delivered, 14 shortage, 15 seqNr, 16
     * plpdID.
     */
    private DeliveryHistory getDHFromRS(int sqlType, ResultSet rs, Date date, long languageID, ArrayList productDescriptions,
            ArrayList sizeDescriptions, ArrayList finMethodDescriptions, long custID) throws SQLException, ServerArchipelException {
        DeliveryHistory dh = new DeliveryHistory();
        String description = null;
        Language currentLanguage = new Language(languageID);

        // dhid is column 2. A null becomes -1, and type 3 rows already give -1.
        long id = rs.getLong(2);
        if (rs.wasNull()) {
            id = -1;
        }
        dh.setID(id);

        long prodID = rs.getLong(5);
        long sizeID = rs.getLong(8);
        long finMethID = rs.getLong(11);
        rs.getInt(15);
        long qty = 0;

        dh.setProductLink(new ProductLink(prodID));
        //custom descriptions
        ArrayList descriptions = pdProductListPerCustomer.getCustomDescriptions(date, custID, prodID, sizeID, finMethID);
        if (!descriptions.isEmpty()) {
            dh.getProductLink().setCode((String) descriptions.get(0));

            if (descriptions.get(1) != null) {
                dh.getProductLink().addDescription(new DescriptionObject('X', currentLanguage, (String) descriptions.get(1)));
            }
        }

        // Unlike the new web reader, only a null custom code is replaced, not a blank one.
        if (dh.getProductLink().getCode() == null) {
            dh.getProductLink().setCode(rs.getString(3));
        }
        if (dh.getProductLink().getDescription(currentLanguage) == null) {
            description = rs.getString(4);

            if (description == null) {
                description = getDescriptionFromList(prodID, productDescriptions, languageID);
                if (description == null) {
                    description = DescriptionObjectPDHelper.getDescription("PRODUCT", dh.getProductLink().getID(), languageID);
                    if (description != null) {
                        ProductLink pDesc = new ProductLink(prodID);
                        pDesc.addDescription(new DescriptionObject('X', currentLanguage, description));
                        productDescriptions.add(pDesc);
                    }
                }

                dh.getProductLink().addDescription(new DescriptionObject('X', currentLanguage, description));
            } else { // descr from DB
                dh.getProductLink().addDescription(new DescriptionObject('X', currentLanguage, description));
            }
        }


        // Size and finishing method codes come from the query, as in the new web reader.
        dh.setSizeDefinitionLink(new SizeDefinitionLink(sizeID));
        dh.getSizeDefinitionLink().setCode(rs.getString(6));
        description = rs.getString(7);
        if (description == null) {
            description = getDescriptionFromList(sizeID, sizeDescriptions, languageID);
            if (description == null) {
                description = DescriptionObjectPDHelper.getDescription("SIZEDEFINITION", dh.getSizeDefinitionLink().getID(), languageID);
                if (description != null) {
                    SizeDefinitionLink sDesc = new SizeDefinitionLink(sizeID);
                    sDesc.addDescription(new DescriptionObject('X', currentLanguage, description));
                    sizeDescriptions.add(sDesc);
                }
            }
            dh.getSizeDefinitionLink().addDescription(new DescriptionObject('X', currentLanguage, description));
        } else {
            dh.getSizeDefinitionLink().addDescription(new DescriptionObject('X', currentLanguage, description));
        }

        dh.setFinishingMethod(new FinishingMethod(finMethID));
        dh.getFinishingMethod().setCode(rs.getString(9));
        description = rs.getString(10);
        if (description == null) {
            description = getDescriptionFromList(finMethID, finMethodDescriptions, languageID);
            if (description == null) {
                description = DescriptionObjectPDHelper.getDescription("FINISHINGMETHOD", dh.getFinishingMethod().getID(), languageID);
                if (description != null) {
                    FinishingMethod fDesc = new FinishingMethod(finMethID);
                    fDesc.addDescription(new DescriptionObject('X', currentLanguage, description));
                    finMethodDescriptions.add(fDesc);
                }
            }

            dh.getFinishingMethod().addDescription(new DescriptionObject('X', currentLanguage, description));
        } else {
            dh.getFinishingMethod().addDescription(new DescriptionObject('X', currentLanguage, description));
        }

        // Every line gets the requested date as its delivery date.
        dh.setDeliveryDate(date);
        // The query type (1 per point, 2 per department, 3 from list) is kept in the day number;
        // the merge and the comparator both read it.
        dh.setDayNumber(sqlType);
        dh.setAmountOrdered(0);
        dh.setAmountDelivered(0);
        dh.setAmountShortage(0);

        long plpdid = rs.getLong(16);
        // A null plpdID becomes -1 so only a real list line marks the row as listed.
        if (rs.wasNull()) {
            plpdid = -1;
        }
        // plpdID is positive only when the key has an active list line at the target point,
        // according to the plpdID column of each query.
        if (plpdid > 0) {                   //il y a deja plpd
            dh.setFromPlpd(true);

        }


        // Null sums count as 0; e.g. ordered null, delivered 5 gives ordered 0, delivered 5.
        qty = rs.getLong(12);
        // Ordered is column 12, delivered 13 and shortage 14; for type 2 rows, the department's
        // delivered sum arrives in the shortage column.
        if (rs.wasNull()) {
            qty = 0;
        }
        dh.setAmountOrdered(dh.getAmountOrdered() + qty);

        qty = rs.getLong(13);
        if (rs.wasNull()) {
            qty = 0;
        }
        dh.setAmountDelivered(dh.getAmountDelivered() + qty);

        qty = rs.getLong(14);
        if (rs.wasNull()) {
            qty = 0;
        }
        dh.setAmountShortage(dh.getAmountShortage() + qty);

        dh.setAmountStandardWrapped(dh.getAmountStandard()); // for transfer considered amountStandard
        dh.setSystemUserID(0); //TODO check this assignation
        return dh;

    }

    /**
     * Returns the count sequence of the matching list line, or 99999 when there is none or the
     * list is empty, so unlisted lines sort after listed ones.
     */
    private int getSeqNr(ProductListPerDistributionPoint plpd, ArrayList allPlpd) {
        int maxSeqNr = 99999;
        if ((allPlpd == null) || allPlpd.isEmpty()) {
            return maxSeqNr;
        }

        ProductListPerDistributionPoint itp = null;
        // Linear search where the first match wins; e.g. product 12, size 3, finishing method 7
        // listed with sequence 40 gives 40.
        for (Iterator it = allPlpd.iterator(); it.hasNext();) {
            itp = (ProductListPerDistributionPoint) it.next();

            if ((itp.getProduct().getID() == plpd.getProduct().getID())
                    && (itp.getSizeDefinition().getID() == plpd.getSizeDefinition().getID())
                    && (itp.getFinishingMethod().getID() == plpd.getFinishingMethod().getID())) {
                return itp.getCountSequence();
            }

        }

        return maxSeqNr;
    }

    /**
     * Returns the description in the given language of the first object with this ID, or null if
     * there is no such object or it has no description in that language.
     */
    private String getDescriptionFromList(long id, ArrayList allDescObjects, long languageID) {
        if ((allDescObjects == null) || allDescObjects.isEmpty()) {
            return null;
        }

        Iterator it = allDescObjects.iterator();
        PersistentObjectDesc obj = null;
        while (it.hasNext()) {
            obj = (PersistentObjectDesc) it.next();
            // Null entries are skipped, and the first entry with the ID ends the search.
            if ((obj != null) && (obj.getID() == id)) {
                return (obj.getDescription(new Language(languageID)) != null) ? obj.getDescription(new Language(languageID)).getDescription() : null;
            }
        }

        return null;
    }

    /**
     * Count sequences of the department's distribution point with the lowest number; returns null
     * when the point is unknown or nothing matches. Only lines with ordering method 2, or ordering
     * method 1 with norm stock, are taken.
     */
    private ArrayList getAllCountSeqNumbers(long toDipID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList ht = null;

        try {
            String sqlStatement = "select d.department_id from distributionpoint d where d.distributionpoint_id = ?";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, toDipID);

            rs = stmt.executeQuery();
            long departmentID = -1;
            if (rs.next()) {
                departmentID = rs.getLong(1);
            }

            if (departmentID == -1) {
                return null;
            }

            DbUtils.close(stmt);
            DbUtils.close(rs);

            sqlStatement = "select distinct plpd.product_id, plpd.sizedefinition_id, plpd.finishingmethod_id, plpd.countsequence "
                    + "from standarddeliveryline sdl, PRODUCTLISTPERDISTRIBPOINT PLPD, distributionpoint dp "
                    + "where plpd.distributionpoint_id = dp.distributionpoint_id "
                    + "      and dp.distributionpointnumber = (select MIN(dp1.distributionpointnumber) from distributionpoint dp1"
                    + "                                where dp1.department_id = ?) "
                    + "      and dp.department_id = ? "
                    + "      and sdl.productlistperdistribpoint_id = plpd.productlistperdistribpoint_id "
                    + "      and ( ((plpd.orderingmethod = 1) "
                    + "             and exists (select * from normstockamount n where "
                    + "                   n.productlistperdistribpoint_id = plpd.productlistperdistribpoint_id))"
                    + "          or "
                    + "          (plpd.orderingmethod = 2 ))";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, departmentID);
            stmt.setLong(2, departmentID);

            ProductListPerDistributionPoint plpd = null;
            short cnt = 9999;
            int idx = 1;

            rs = stmt.executeQuery();
            while (rs.next()) {
                plpd = new ProductListPerDistributionPoint();
                idx = 1;

                plpd.setProduct(new Product(rs.getLong(idx++)));
                plpd.setSizeDefinition(new SizeDefinition(rs.getLong(idx++)));
                plpd.setFinishingMethod(new FinishingMethod(rs.getLong(idx++)));
                cnt = rs.getShort(idx++);
                plpd.setCountSequence(cnt);

                if (ht == null) {
                    ht = new ArrayList();
                }

                ht.add(plpd);

            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return ht;
    }

    /**
     * Same as getAllCountSeqNumbers but for the given distribution point itself; returns null when
     * no rows match, which getSeqNr treats as "no sequence".
     */
    private ArrayList getAllCountSeqNumbersNew(long toDipID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList ht = null;

        try {
            // A list line qualifies when it has any standard delivery line, whatever that line's
            // dates; DISTINCT folds the rows of several standard lines into one.
            String sqlStatement = "select distinct plpd.product_id, plpd.sizedefinition_id, plpd.finishingmethod_id, plpd.countsequence "
                    + "from standarddeliveryline sdl, PRODUCTLISTPERDISTRIBPOINT PLPD, distributionpoint dp "
                    + "where plpd.distributionpoint_id = dp.distributionpoint_id "
                    + "      and dp.distributionpoint_id = ? "
                    + "      and sdl.productlistperdistribpoint_id = plpd.productlistperdistribpoint_id "
                    + "      and ( ((plpd.orderingmethod = 1) "
                    + "             and exists (select * from normstockamount n where "
                    + "                   n.productlistperdistribpoint_id = plpd.productlistperdistribpoint_id))"
                    + "          or "
                    + "          (plpd.orderingmethod = 2 ))";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, toDipID);

            ProductListPerDistributionPoint plpd = null;
            short cnt = 9999;
            int idx = 1;

            rs = stmt.executeQuery();
            while (rs.next()) {
                plpd = new ProductListPerDistributionPoint();
                idx = 1;

                plpd.setProduct(new Product(rs.getLong(idx++)));
                plpd.setSizeDefinition(new SizeDefinition(rs.getLong(idx++)));
                plpd.setFinishingMethod(new FinishingMethod(rs.getLong(idx++)));
                // The count sequence is read as a short.
                cnt = rs.getShort(idx++);
                plpd.setCountSequence(cnt);

                // The list is created on the first row, so no rows gives null.
                if (ht == null) {
                    ht = new ArrayList();
                }

                ht.add(plpd);

            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return ht;
    }

    //comparator for allocation transactions
    private static class MyDummyComparator implements Comparator {

        /**
         * Orders allocation lines by the sequence, then by product, size and finishing method
         * code; e.g. sequence 5 sorts before 99999 whatever the codes.
         */
        @Override
        public int compare(Object o1, Object o2) {

            AllocationTransaction h1 = (AllocationTransaction) o1;
            AllocationTransaction h2 = (AllocationTransaction) o2;

            // The count sequence stored in the system user ID field is the main sort key.
            if (h1.getSystemUserID() > h2.getSystemUserID()) {
                return 1;
            }
            if (h1.getSystemUserID() < h2.getSystemUserID()) {
                return -1;
            }

            // String.compareTo compares character codes, so upper-case codes sort before
            // lower-case ones.
            int i = compareStrings(h1.getProduct().getCode(), h2.getProduct().getCode());
            if (i != 0) {
                return i;
            }

            i = compareStrings(h1.getSizeDefinitionLink().getCode(), h2.getSizeDefinitionLink().getCode());
            if (i != 0) {
                return i;
            }

            i = compareStrings(h1.getFinishingMethod().getCode(), h2.getFinishingMethod().getCode());
            if (i != 0) {
                return i;
            }

            return 0;

        }

        /**
         * Null codes sort before any code.
         */
        private int compareStrings(String s1, String s2) {
            if (s1 == null && s2 == null) {
                return 0;
            }
            if (s1 == null) {
                return -1;
            }
            if (s2 == null) {
                return 1;
            }
            return s1.compareTo(s2);
        }
    }

    private static class MyDummyComparatorForDeliveryHistory implements Comparator {

        /**
         * The same order as MyDummyComparator, for delivery history lines, with the query type as
         * the last key; e.g. with equal sequence and codes, type 1 sorts before types 2 and 3.
         */
        @Override
        public int compare(Object o1, Object o2) {

            DeliveryHistory h1 = (DeliveryHistory) o1;
            DeliveryHistory h2 = (DeliveryHistory) o2;

            if (h1.getSystemUserID() > h2.getSystemUserID()) {
                return 1;
            }
            if (h1.getSystemUserID() < h2.getSystemUserID()) {
                return -1;
            }

            int i = compareStrings(h1.getProductLink().getCode(), h2.getProductLink().getCode());
            if (i != 0) {
                return i;
            }

            i = compareStrings(h1.getSizeDefinitionLink().getCode(), h2.getSizeDefinitionLink().getCode());
            if (i != 0) {
                return i;
            }

            i = compareStrings(h1.getFinishingMethod().getCode(), h2.getFinishingMethod().getCode());
            if (i != 0) {
                return i;
            }

            // Lines with equal codes are ordered by query type stored in the day number.
            if (h1.getDayNumber() > h2.getDayNumber()) {
                return 1;
            }
            if (h1.getDayNumber() < h2.getDayNumber()) {
                return -1;
            }
            return 0;

        }

        /**
         * The same null-first rule as in the allocation comparator.
         */
        private int compareStrings(String s1, String s2) {
            if (s1 == null && s2 == null) {
                return 0;
            }
            if (s1 == null) {
                return -1;
            }
            if (s2 == null) {
                return 1;
            }
            return s1.compareTo(s2);
        }
    }

    /**
     * Lowest count sequence for the product at the target point (type 1) or at any point of the
     * department (other types); returns 99999999 when nothing is found or an error is handled.
     */
    private int getSeqNr(int sqlType, long toDipID, long fromDepID, long prodID, long sizeID, long finMethID) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            String sqlStatement = "select MIN(plpd.countsequence)"
                    + " from productlistperdistribpoint plpd"
                    + " where plpd.product_id = ? "
                    + "and plpd.sizedefinition_id = ? "
                    + "and plpd.finishingmethod_id = ? "
                    + "      and plpd.distributionpoint_id ";

            if (sqlType == 1) {
                sqlStatement += " = ? ";
            } else {
                sqlStatement += " in"
                        + " (select dp.distributionpoint_id"
                        + " from distributionpoint dp"
                        + " where dp.department_id = ?) ";
            }
            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;

            stmt.setLong(idx++, prodID);
            stmt.setLong(idx++, sizeID);
            stmt.setLong(idx++, finMethID);

            if (sqlType == 1) {
                stmt.setLong(idx++, toDipID);
            } else {
                stmt.setLong(idx++, fromDepID);
            }

            rs = stmt.executeQuery();
            if (!rs.next()) {
                return 99999999;
            }
            int i = rs.getInt(1);
            if (rs.wasNull()) {
                return 99999999;
            }
            return i;

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return 99999999;
    }

    /**
     * finds a delivery history
     *
     * if departmentID = -1 => search in all departments, if dipID = -1 => search in all distribution points
     *
     * @param customerID
     * @param departmentID
     * @param dipID
     * @param productID
     * @param sizeDefinitionID
     * @param finishingMethodID
     * @param date
     * @return
     * @throws ServerArchipelException
     */
    @Override
    public DeliveryHistory findDH(long customerID, long departmentID, long dipID, long productID, long sizeDefinitionID, long finishingMethodID, Date date) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            // Only the pack or single record itself is found: the process business unit must be
            // the customer's default one, the parent pack product is the product itself, and
            // component rows are left out. With -1 for department or point that filter is dropped;
            // if several rows match, the first one is used.
            String sqlStatement = "select /*+index(h XAK1DELIVERYHISTORY) */ h.deliveryhistory_id"
                    + " from deliveryhistory h"
                    + " where h.CUSTOMER_LINK_ID = ? "
                    + "       and h.PRODUCT_LINK_ID = ? "
                    + "      and h.SIZEDEFINITION_LINK_ID = ? "
                    + "       and h.FINISHINGMETHOD_ID = ? "
                    + "      and h.DELIVERYDATE = ? "
                    + "      and h.PROCESSBUSINESSUNIT_ID = (select c.defaultbusinessunit_id from customer c where c.customer_id = h.customer_link_id) "
                    + "      and h.PARENTPACKPRODUCT_LINK_ID = h.product_link_id "
                    + "      and h.PACKINDICATION <> 2 ";

            // Markers are bound in the same order the filters are appended: point before
            // department.
            if (dipID != -1) {
                sqlStatement += "      and h.DISTRIBUTIONPOINT_LINK_ID = ? ";
            }

            if (departmentID != -1) {
                sqlStatement += "      and h.DEPARTMENT_LINK_ID = ? ";
            }


            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            stmt.setLong(idx++, customerID);
            stmt.setLong(idx++, productID);
            stmt.setLong(idx++, sizeDefinitionID);
            stmt.setLong(idx++, finishingMethodID);
            stmt.setDate(idx++, date);
            if (dipID != -1) {
                stmt.setLong(idx++, dipID);
            }

            if (departmentID != -1) {
                stmt.setLong(idx++, departmentID);
            }

            DeliveryHistory dh = null;
            rs = stmt.executeQuery();
            if (rs.next()) {
                // Only the ID is read here; loadInfo then fills all the columns.
                dh = new DeliveryHistory(rs.getLong(1));
                this.loadInfo(dh);
            }
            return dh;

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // Reached only after a handled error, giving null.
        return null;
    }

    /**
     * For each packing note of the stop with invoice status 0 or 2 and lines, the line quantities
     * are moved from the note's delivery date to destDate, but only for status "30" notes whose
     * invoice header, if any, is not in status "2". Returns the IDs of the notes looked at,
     * including those not moved.
     */
    @Override
    public ArrayList<Long> updateDeliveryHistoryForRouteStop(long stopID, Date destDate) throws ServerArchipelException {

        ArrayList<Long> ret = new ArrayList<Long>();
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("stop_id", 1, Long.valueOf(stopID), 9);
        // All packing notes of the stop; each note is handled on its own.
        ArrayList allPN = genericGetAll(sc, PackingNote.class);

        for (Iterator it1 = allPN.iterator(); it1.hasNext();) {
            PackingNote pn = (PackingNote) it1.next();
            List pnlLines = null;
            pnlLines = (List) genericLoadAll(pn.getID(), PackingNoteLine.class);

            // moves the quantities of the packing note lines from the original delivery date to destDate
            if ((pn.getInvoiceStatus() == 2 || pn.getInvoiceStatus() == 0) && pnlLines != null && !pnlLines.isEmpty()) {
                ret.add(pn.getID());

                //first check if packing note has an invoiceheader
                PackingNoteLine pnLine = (PackingNoteLine) pnlLines.get(0);
                // Only the first line's invoice header is checked, and it is taken as the header
                // of the whole note.
                if (pnLine.getInvoiceHeader() != null) {
                    InvoiceHeader invoiceHeader = new InvoiceHeader(pnLine.getInvoiceHeader().getID());
                    pn.setInvoiceHeaderShortCut(invoiceHeader);
                }

                if (pn.getInvoiceHeaderShortCut() != null) {
                    // Loaded so that its status code can be read below.
                    genericLoad(pn.getInvoiceHeaderShortCut());
                }

                //only for packing notes in status 30 whose invoice header, if any, is not in status 2
                if (pn.getStatus().getCode().equals("30") && (pn.getInvoiceHeaderShortCut() == null || (pn.getInvoiceHeaderShortCut() != null && !pn.getInvoiceHeaderShortCut().getStatus().getCode().equals("2")))) {

                    // Each line is moved on its own; two lines with the same key update the same
                    // rows one after the other.
                    for (Iterator it2 = pnlLines.iterator(); it2.hasNext();) {
                        PackingNoteLine pnl = (PackingNoteLine) it2.next();

                        // Customer, department and point come from the note; product, size and
                        // finishing method come from the line.
                        long idCust = pn.getCustomer().getID();
                        long idDept = pn.getDepartment().getID();
                        long idDP = pn.getDistributionPoint().getID();
                        long idProd = pnl.getProduct().getID();
                        long idSize = pnl.getSizeDefinition().getID();

                        // The key uses the line product as parent pack and 3 for packs, 1
                        // otherwise, which is how records of a pack or single product are keyed.
                        DeliveryHistory dhOrigDate = (DeliveryHistory) getUnique(idCust, idDept, idDP, idProd, idSize, pnl.getFinishingMethod().getID(), pn.getDeliveryDate(), pn.getProcessBU().getID(), idProd, pnl.getProduct().isPack() ? (short) 3 : (short) 1);
                        // A line with no record on the old date is skipped entirely, so nothing is
                        // added on the new date for it.
                        if (dhOrigDate != null) {

                            // Undoing the old date lowers the ordered amount as well as delivered
                            // and shortage; e.g. ordered 10, delivered 8 of 10 to deliver,
                            // shortage 2: delivered drops by 8 and shortage by 2.
                            dhOrigDate.setAmountOrdered(dhOrigDate.getAmountOrdered() - pnl.getStandardAmount() - pnl.getVariationAmount());
                            dhOrigDate.setAmountDelivered(dhOrigDate.getAmountDelivered() - pnl.getDeliveredAmount());

                            // The shortage is lowered only when the line was short.
                            if (pnl.getDeliveredAmount() < pnl.getToBeDeliveredAmount()) {
                                dhOrigDate.setAmountShortage(dhOrigDate.getAmountShortage() - pnl.getToBeDeliveredAmount() + pnl.getDeliveredAmount());
                            }
                            dhOrigDate.setAmountStandard(dhOrigDate.getAmountStandard() - pnl.getStandardAmount());
                            // Set so store and create find the pack contents of this line and
                            // update component rows.
                            dhOrigDate.setPackingNoteLineID(pnl.getID());

                            // A record with nothing delivered left is removed instead of stored.
                            if (dhOrigDate.getAmountDelivered() == 0) {
                                remove(dhOrigDate.getID());
                            } else {
                                store(dhOrigDate);
                            }

                            // When destDate is the note's own date, this finds the row just
                            // stored, or nothing if that row was removed.
                            DeliveryHistory dhDestDate = (DeliveryHistory) getUnique(idCust, idDept, idDP, idProd, idSize, pnl.getFinishingMethod().getID(), destDate, pn.getProcessBU().getID(), idProd, pnl.getProduct().isPack() ? (short) 3 : (short) 1);
                            if (dhDestDate == null) {
                                // The parent product comes from the product delegate, since a new
                                // row has no other source for it.
                                long parentID = this.pdProduct.getParentProductId(pnl.getProduct().getID());

                                // Built without an ID; create takes one from the table sequence.
                                dhDestDate = new DeliveryHistory();
                                dhDestDate.setCustomerLink(new CustomerLink(idCust));
                                dhDestDate.setDepartmentLink(new DepartmentLink(idDept));
                                dhDestDate.setDistributionPointLink(new DistributionPointLink(idDP));
                                dhDestDate.setProductLink(new ProductLink(idProd));
                                dhDestDate.setParentPackProductID(idProd);
                                dhDestDate.setParentProductID(parentID);
                                dhDestDate.setSizeDefinitionLink(new SizeDefinitionLink(idSize));
                                dhDestDate.setFinishingMethod(new FinishingMethod(pnl.getFinishingMethod().getID()));
                                dhDestDate.setCurrency(new Currency(pn.getCustomer().getCurrency().getID()));
                                dhDestDate.setDeliveryDate(destDate);

                                // Day number, week and year are computed from destDate, not copied
                                // from the old row.
                                dhDestDate.setDayNumber(ABSDateUtils.getABSDayOfWeek(destDate));
                                dhDestDate.setWeek(ABSDateUtils.getWeekNumber(destDate));
                                dhDestDate.setYear(ABSDateUtils.getYearNumberOfWeek(destDate));

                                // E.g. standard 8 and variation 2 give ordered 10.
                                dhDestDate.setAmountOrdered(pnl.getStandardAmount() + pnl.getVariationAmount());
                                dhDestDate.setAmountDelivered(pnl.getDeliveredAmount());

                                if (pnl.getProduct().isPack()) {
                                    dhDestDate.setPackIndication((short) 3);
                                } else {
                                    dhDestDate.setPackIndication((short) 1);
                                }

                                // Notes of origin 3 never give a shortage on the new date.
                                if (pn.getOrigin() == 3) {
                                    dhDestDate.setAmountShortage(0);
                                } else {
                                    // A negative delivered amount gives no shortage.
                                    if (pnl.getDeliveredAmount() >= 0 && pnl.getDeliveredAmount() < pnl.getToBeDeliveredAmount()) {
                                        dhDestDate.setAmountShortage(pnl.getToBeDeliveredAmount() - pnl.getDeliveredAmount());
                                    } else {
                                        dhDestDate.setAmountShortage(0);
                                    }
                                }

                                // A new record on the destination date has no price, discount or
                                // internal price.
                                dhDestDate.setPrice(0);
                                dhDestDate.setDiscount(0);
                                dhDestDate.setInternalPrice(0);

                                // The business units come from the note, so the new row is keyed
                                // on the same process business unit the lookup above used.
                                dhDestDate.setProcessBusinessUnit(new BusinessUnit(pn.getProcessBU().getID()));
                                dhDestDate.setInvoiceBusinessUnit(new BusinessUnit(pn.getInvoiceBU().getID()));
                                dhDestDate.setPackingNoteLineID(pnl.getID());
                                dhDestDate.setAmountStandard(pnl.getStandardAmount());

                                create(dhDestDate);
                            } else {
                                // An existing row on the new date is added to, mirroring the
                                // subtraction on the old date; e.g. delivered 4 plus a line
                                // delivered 8 gives 12.
                                dhDestDate.setAmountOrdered(dhDestDate.getAmountOrdered() + pnl.getStandardAmount() + pnl.getVariationAmount());
                                dhDestDate.setAmountDelivered(dhDestDate.getAmountDelivered() + pnl.getDeliveredAmount());

                                // The shortage grows only when the line was short; e.g. 10 to
                                // deliver and 7 delivered adds 3.
                                if (pnl.getDeliveredAmount() < pnl.getToBeDeliveredAmount()) {
                                    dhDestDate.setAmountShortage(dhDestDate.getAmountShortage() + pnl.getToBeDeliveredAmount() - pnl.getDeliveredAmount());

                                }
                                dhDestDate.setAmountStandard(dhDestDate.getAmountStandard() + pnl.getStandardAmount());
                                dhDestDate.setPackingNoteLineID(pnl.getID());

                                store(dhDestDate);
                            }

                        }
                    }

                }
            }
        }

        return ret;
    }

    /**
     * finds qty delivered for a period; if departmentID = -1 => search in all departments, if dipID = -1 => search in all distribution points
     */
    @Override
    public int findQtyDelivered(long customerID, long departmentID, long dipID, long productID, long sizeDefinitionID, long finishingMethodID, Date dateStart, Date dateFin) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int qty = 0;

        try {
            // SUM is null when nothing matches; getInt then gives 0. Both dates are inclusive; -1
            // drops the department or point filter.
            String sqlStatement = "select  SUM(h.AMOUNTDELIVERED)"
                    + " from deliveryhistory h"
                    + " where h.CUSTOMER_LINK_ID = ? "
                    + "       and h.PRODUCT_LINK_ID = ? "
                    + "      and h.SIZEDEFINITION_LINK_ID = ? "
                    + "       and h.FINISHINGMETHOD_ID = ? "
                    + "      and h.DELIVERYDATE >= ? "
                    + "      and h.DELIVERYDATE <= ? ";

            if (dipID != -1) {
                sqlStatement += "      and h.DISTRIBUTIONPOINT_LINK_ID = ? ";
            }
            if (departmentID != -1) {
                sqlStatement += "      and h.DEPARTMENT_LINK_ID = ? ";
            }

            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            stmt.setLong(idx++, customerID);
            stmt.setLong(idx++, productID);
            stmt.setLong(idx++, sizeDefinitionID);
            stmt.setLong(idx++, finishingMethodID);
            stmt.setDate(idx++, dateStart);
            stmt.setDate(idx++, dateFin);
            if (dipID != -1) {
                stmt.setLong(idx++, dipID);
            }
            if (departmentID != -1) {
                stmt.setLong(idx++, departmentID);
            }
            rs = stmt.executeQuery();
            // SUM without GROUP BY always returns one row, so the result of next is not tested.
            rs.next();
            // getInt narrows the sum to an int.
            qty = rs.getInt(1);

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return qty;

    }

    /**
     * finds the last delivery
     */
    @Override
    public DeliveryHistory findLastDelivery(long customerID, long departmentID, long dipID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        DeliveryHistory dh = null;

        try {
            // Newest delivery first; only the first row is read. Department and point are always
            // filtered, even when -1.
            String sqlStatement = "SELECT DH.DELIVERYHISTORY_ID, DH.DELIVERYDATE, DH.AMOUNTDELIVERED "
                    + "FROM DELIVERYHISTORY DH "
                    + "WHERE DH.CUSTOMER_LINK_ID = ? "
                    + "  AND DH.PRODUCT_LINK_ID = ? "
                    + " AND DH.SIZEDEFINITION_LINK_ID = ? "
                    + "  AND DH.FINISHINGMETHOD_ID = ? "
                    + " AND DH.DISTRIBUTIONPOINT_LINK_ID = ? "
                    + " AND DH.DEPARTMENT_LINK_ID = ? "
                    + " ORDER BY DH.DELIVERYDATE DESC ";

            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            stmt.setLong(idx++, customerID);
            stmt.setLong(idx++, productID);
            stmt.setLong(idx++, sizeDefinitionID);
            stmt.setLong(idx++, finishingMethodID);
            stmt.setLong(idx++, dipID);
            stmt.setLong(idx++, departmentID);
            rs = stmt.executeQuery();
            // Only the ID, date and delivered amount are set; the rest of the record is not
            // loaded.
            if (rs.next()) {
                dh = new DeliveryHistory(rs.getLong(1));
                dh.setDeliveryDate(rs.getDate(2));
                dh.setAmountDelivered(rs.getLong(3));
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return dh;

    }

    /**
     * average delivered amount of the most recent deliveries of a product at a distribution point
     */
    @Override
    public int getAverageAmount(long distributionPointID, long productID, long sizeID, long finMethodID) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // The number of latest deliveries to average comes from a system setting.
        int numberOfDeliveries = this.systemSettingsAndModulesMgr.getIntSettingValue("DELIVERIESFORAVGDELVAR");

        try {
            // The average is rounded up; e.g. 3, 4, 4 gives 4. With no rows the average is null
            // and getInt gives 0.
            String sqlStatement = "(select ceil(avg(dha.amountdelivered)) amount\n"
                    + "          from (select dh.amountdelivered\n"
                    + "                  from deliveryhistory dh\n"
                    + "                 where dh.distributionpoint_link_id = ?\n"
                    + "                   and dh.product_link_id = ?\n"
                    + "                   and dh.sizedefinition_link_id = ?\n"
                    + "                   and dh.finishingmethod_id = ?\n"
                    + "                 order by dh.timestamp desc) dha\n"
                    + "         where rownum <= ?)";

            // ROWNUM is applied in the outer query after the inner ORDER BY, so it keeps the
            // newest rows by timestamp rather than any rows.
            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            stmt.setLong(idx++, distributionPointID);
            stmt.setLong(idx++, productID);
            stmt.setLong(idx++, sizeID);
            stmt.setLong(idx++, finMethodID);
            // The setting value is the ROWNUM limit; 0 or less keeps no rows and gives 0.
            stmt.setInt(idx++, numberOfDeliveries);
            rs = stmt.executeQuery();
            if (!rs.next()) {
                return 0;
            }

            return rs.getInt(1);

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return 0;
    }

    /**
     * Takes a client delivery note's scanned and counted-out quantities off the delivery history
     * on the old date, for the resident's department and point. Both are found through
     * CLIENTRESIDENT and DEPARTMENTROOM.
     */
    @Override
    public void updateForClientDeliveryNotesClientResident(long clientID, long clientDeliveryNoteID, long customerID, Date oldDeliveryDate, Date newDeliveryDate) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            // Rows fully covered by the note line (delivered not above scanned plus counted out)
            // are deleted first; the update below then lowers the rest. Only the old date is used;
            // newDeliveryDate is not read.
            String sqlStatement = "delete from deliveryhistory dh2 where dh2.deliveryhistory_id in (\n"
                    + "  select dh.deliveryhistory_id\n"
                    + "  from deliveryhistory dh, clientdeliverynoteline cdnl\n"
                    + "  where dh.customer_link_id = ?\n"
                    + "  and cdnl.clientdeliverinote_id = ?\n"
                    + "  and dh.department_link_id = (select dr.department_id from departmentroom dr where\n"
                    + "        dr.departmentroom_id = ( select cr.departmentroom_id from clientresident cr\n"
                    + "        where cr.client_id = ?))\n"
                    + "  and dh.distributionpoint_link_id = (select dr.distributionpoint_id from departmentroom dr where\n"
                    + "        dr.departmentroom_id = ( select cr.departmentroom_id from clientresident cr\n"
                    + "        where cr.client_id = ?))\n"
                    + "  and dh.product_link_id = cdnl.product_link_id\n"
                    + "  and cdnl.finishingmethod_id = dh.finishingmethod_id\n"
                    + "  and cdnl.sizedefinition_link_id = dh.sizedefinition_link_id\n"
                    + "  and dh.deliverydate = ?\n"
                    + "  and dh.amountdelivered <=( cdnl.qtyscannedout + cdnl.qtycountedout ))";

            // Delete markers in order: customer, note, client for the department, client for the
            // point, old date.
            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            stmt.setLong(idx++, customerID);
            stmt.setLong(idx++, clientDeliveryNoteID);
            stmt.setLong(idx++, clientID);
            stmt.setLong(idx++, clientID);

            stmt.setDate(idx++, oldDeliveryDate);



            stmt.executeUpdate();
            // Closed here because stmt is reused for the update; the finally block closes the
            // second statement.
            stmt.close();

            // Only rows with more delivered than the note line covers are lowered, so no row goes
            // below 1 here.
            sqlStatement = "update deliveryhistory dh2 set dh2.amountdelivered = dh2.amountdelivered - \n"
                    + "        (select cdl.qtyscannedout + cdl.qtycountedout\n"
                    + "         from clientdeliverynoteline cdl \n"
                    + "         where cdl.clientdeliverinote_id = ?\n"
                    + "         and cdl.finishingmethod_id=dh2.finishingmethod_id\n"
                    + "         and cdl.sizedefinition_link_id = dh2.sizedefinition_link_id\n"
                    + "         and cdl.product_link_id = dh2.product_link_id \n"
                    + "        )\n"
                    + "where dh2.deliveryhistory_id in \n"
                    + "(\n"
                    + "  select dh.deliveryhistory_id\n"
                    + "  from deliveryhistory dh, clientdeliverynoteline cdnl\n"
                    + "  where dh.customer_link_id = ?\n"
                    + "  and cdnl.clientdeliverinote_id = ?\n"
                    + "  and dh.department_link_id = (select dr.department_id from departmentroom dr where\n"
                    + "        dr.departmentroom_id = ( select cr.departmentroom_id from clientresident cr\n"
                    + "        where cr.client_id = ?))\n"
                    + "  and dh.distributionpoint_link_id = (select dr.distributionpoint_id from departmentroom dr where\n"
                    + "        dr.departmentroom_id = ( select cr.departmentroom_id from clientresident cr\n"
                    + "        where cr.client_id = ?))\n"
                    + "  and dh.product_link_id = cdnl.product_link_id\n"
                    + "  and cdnl.finishingmethod_id = dh.finishingmethod_id\n"
                    + "  and cdnl.sizedefinition_link_id = dh.sizedefinition_link_id\n"
                    + "  and dh.deliverydate = ?\n"
                    + "  and dh.amountdelivered > ( cdnl.qtyscannedout + cdnl.qtycountedout )\n"
                    + ")";
            // Update markers: the note for the amount subtracted, then customer, note, client
            // twice and old date. E.g. delivered 10 with scanned 4 and counted 3 becomes 3.
            stmt = con.prepareStatement(sqlStatement);
            idx = 1;

            stmt.setLong(idx++, clientDeliveryNoteID);
            stmt.setLong(idx++, customerID);
            stmt.setLong(idx++, clientDeliveryNoteID);
            stmt.setLong(idx++, clientID);
            stmt.setLong(idx++, clientID);

            stmt.setDate(idx++, oldDeliveryDate);


            stmt.executeUpdate();

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);

        }
    }

    @Override
    public void updateForClientDeliveryNotesClientPrivatePerson(long clientID, long clientDeliveryNoteID, long customerID, Date oldDeliveryDate, Date newDeliveryDate) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            // Same two steps as for a resident client, but the department and point come from the
            // private person's distribution point.
            String sqlStatement = "delete from deliveryhistory dh2 where dh2.deliveryhistory_id in (\n"
                    + "  select dh.deliveryhistory_id\n"
                    + "  from deliveryhistory dh, clientdeliverynoteline cdnl\n"
                    + "  where dh.customer_link_id = ?\n"
                    + "  and cdnl.clientdeliverinote_id = ?\n"
                    + " and dh.department_link_id = (select dp.department_id from distributionpoint dp \n"
                    + "            where dp.distributionpoint_id = (\n"
                    + "            select cp.distributionpoint_id from clientprivateperson cp\n"
                    + "            where cp.client_id = ?))\n"
                    + "  and dh.distributionpoint_link_id = (select cp.distributionpoint_id from clientprivateperson cp\n"
                    + "            where cp.client_id = ?)\n"
                    + "  and dh.product_link_id = cdnl.product_link_id\n"
                    + "  and cdnl.finishingmethod_id = dh.finishingmethod_id\n"
                    + "  and cdnl.sizedefinition_link_id = dh.sizedefinition_link_id\n"
                    + "  and dh.deliverydate = ?\n"
                    + "  and dh.amountdelivered <=( cdnl.qtyscannedout + cdnl.qtycountedout ))";

            // Delete markers: customer, note, client for the department, client for the point, old
            // date; the same order as for a resident.
            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            stmt.setLong(idx++, customerID);
            stmt.setLong(idx++, clientDeliveryNoteID);
            stmt.setLong(idx++, clientID);
            stmt.setLong(idx++, clientID);

            stmt.setDate(idx++, oldDeliveryDate);



            stmt.executeUpdate();
            stmt.close();

            sqlStatement = "update deliveryhistory dh2 set dh2.amountdelivered = dh2.amountdelivered - \n"
                    + "        (select cdl.qtyscannedout + cdl.qtycountedout\n"
                    + "         from clientdeliverynoteline cdl \n"
                    + "         where cdl.clientdeliverinote_id = ?\n"
                    + "         and cdl.finishingmethod_id=dh2.finishingmethod_id\n"
                    + "         and cdl.sizedefinition_link_id = dh2.sizedefinition_link_id\n"
                    + "         and cdl.product_link_id = dh2.product_link_id \n"
                    + "        )\n"
                    + "where dh2.deliveryhistory_id in \n"
                    + "(\n"
                    + "  select dh.deliveryhistory_id\n"
                    + "  from deliveryhistory dh, clientdeliverynoteline cdnl\n"
                    + "  where dh.customer_link_id = ?\n"
                    + "  and cdnl.clientdeliverinote_id = ?\n"
                    + "  and dh.department_link_id = (select dp.department_id from distributionpoint dp \n"
                    + "            where dp.distributionpoint_id = (\n"
                    + "            select cp.distributionpoint_id from clientprivateperson cp\n"
                    + "            where cp.client_id = ?))\n"
                    + "  and dh.distributionpoint_link_id = (select cp.distributionpoint_id from clientprivateperson cp\n"
                    + "            where cp.client_id = ?)\n"
                    + "  and dh.product_link_id = cdnl.product_link_id\n"
                    + "  and cdnl.finishingmethod_id = dh.finishingmethod_id\n"
                    + "  and cdnl.sizedefinition_link_id = dh.sizedefinition_link_id\n"
                    + "  and dh.deliverydate = ?\n"
                    + "  and dh.amountdelivered > ( cdnl.qtyscannedout + cdnl.qtycountedout )\n"
                    + ")";
            // Update markers: note, customer, note, client twice, old date; e.g. delivered 6 with
            // scanned 2 and counted 1 becomes 3.
            stmt = con.prepareStatement(sqlStatement);
            idx = 1;
            stmt.setLong(idx++, clientDeliveryNoteID);
            stmt.setLong(idx++, customerID);
            stmt.setLong(idx++, clientDeliveryNoteID);
            stmt.setLong(idx++, clientID);
            stmt.setLong(idx++, clientID);

            stmt.setDate(idx++, oldDeliveryDate);


            stmt.executeUpdate();

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);

        }
    }

    /**
     * method checks if there are deliveryhistories linked to this finishing method
     *
     * @param finMethodID
     * @return true or false
     * @throws ServerArchipelException
     */
    @Override
    public boolean existsDHForFinMethod(long finMethodID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            // Any one row is enough; the first fetched row decides.
            String sqlStatement = "select 1 from deliveryhistory dh where dh.finishingmethod_id = ?";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, finMethodID);
            rs = stmt.executeQuery();

            if (rs.next()) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);

        } finally {
            DbUtils.close(rs, stmt);
        }

        // Reached only after a handled error, giving false.
        return false;
    }

    /**
     * Exceptions from the procedure pass to the caller; only a failure while closing is logged.
     */
    @Override
    public void processDeliveredQuantitiesPlannedData(long plantId, long plantProcessId, long systemUserId) throws SQLException {
        Connection conn = Transaction.getConnection();
        CallableStatement stmt = null;
        try {
            // JDBC call escape for the stored procedure; the parameters are plant, plant process
            // and user, in that order.
            stmt = conn.prepareCall("{call processDelQtysPlannedData(?, ?, ?)}");
            int idx = 1;
            stmt.setLong(idx++, plantId);
            stmt.setLong(idx++, plantProcessId);
            stmt.setLong(idx++, systemUserId);
            stmt.execute();
        } finally {
            try {
                DbUtils.close(stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handleWithLogOnly(e, "");
            }
        }
    }

    /**
     * Creates a log job part named after the process first, because its ID is the second argument
     * of the norm stock procedure. The procedure is then called with the plant, that ID and the
     * process's user.
     */
    @Override
    public void processRecalculateNormStockLevels(PlantProcess plantprocess) throws SQLException, ServerArchipelException {
        Connection conn = Transaction.getConnection();
        CallableStatement stmt = null;

        try {
            AbsLogProcessJobPart absLogProcessJobPart = new AbsLogProcessJobPart();

            // The part is attached to the plant process's job by ID only.
            absLogProcessJobPart.setAbsLogProcessJob(new AbsLogProcessJob(plantprocess.getAbsLogProcessJob().getID()));
            absLogProcessJobPart.setProcessName(plantprocess.getProcess().getDescription());

            // The returned part holds the ID given on creation, and that ID is passed to the
            // procedure.
            absLogProcessJobPart = Main.getBean(LogProcessJob.class).createAbsLogProcessJobPart(absLogProcessJobPart);

            stmt = conn.prepareCall("{call recalculatenormstockqty(?, ?, ?, ?)}");
            int idx = 1;

            stmt.setLong(idx++, plantprocess.getPlant().getID());
            stmt.setLong(idx++, absLogProcessJobPart.getID());
            // The user is the plant process's own system user.
            stmt.setLong(idx++, plantprocess.getSystemUserID());
            // The fourth parameter is an error count set by the procedure.
            stmt.registerOutParameter(idx++, java.sql.Types.NUMERIC);
            stmt.execute();

            int err = stmt.getInt(4);
            // Any error marks the plant process with status 6; otherwise the status is left alone.
            if (err > 0) {
                plantprocess.setStatus(6);
            }

        } finally {
            try {
                DbUtils.close(stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handleWithLogOnly(e, "");
            }
        }
    }

    /**
     * The same steps as processRecalculateNormStockLevels, but calling the standard delivery
     * recalculation procedure.
     */
    @Override
    public void processRecalculateStandardDeliveries(PlantProcess plantprocess) throws SQLException, ServerArchipelException {
        Connection conn = Transaction.getConnection();
        CallableStatement stmt = null;

        try {
            AbsLogProcessJobPart absLogProcessJobPart = new AbsLogProcessJobPart();

            absLogProcessJobPart.setAbsLogProcessJob(new AbsLogProcessJob(plantprocess.getAbsLogProcessJob().getID()));
            absLogProcessJobPart.setProcessName(plantprocess.getProcess().getDescription());

            absLogProcessJobPart = Main.getBean(LogProcessJob.class).createAbsLogProcessJobPart(absLogProcessJobPart);

            stmt = conn.prepareCall("{call recalculatestddeliveryqty(?, ?, ?, ?)}");
            int idx = 1;

            stmt.setLong(idx++, plantprocess.getPlant().getID());
            stmt.setLong(idx++, absLogProcessJobPart.getID());
            stmt.setLong(idx++, plantprocess.getSystemUserID());
            stmt.registerOutParameter(idx++, java.sql.Types.NUMERIC);
            stmt.execute();

            // A positive error count from out parameter 4 sets status 6, as for norm stock;
            // otherwise the status is left alone.
            int err = stmt.getInt(4);
            if (err > 0) {
                plantprocess.setStatus(6);
            }


        } finally {
            try {
                DbUtils.close(stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handleWithLogOnly(e, "");
            }
        }
    }

    @Override
    public DTODeliveredAmountPerStatusCode getSumDeliveryHistoryForProcessingNote(long deliveryhistoryID, long packingNoteLineID) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        DTODeliveredAmountPerStatusCode result = null;

        try {


            // Delivered amounts of packing notes matching the record's point, product, size,
            // finishing method, date and business unit, grouped by note status code; only the
            // first group is returned, or null when none.
            String sqlStatement = " select st.code, sum(pnl.deliveredamount)   from deliveryhistory dh, packingnote pn,  packingnoteline pnl, status st\n"
                    + " where pn.packingnote_id = pnl.packingnote_id\n"
                    + "   and pn.distributionpoint_id = dh.distributionpoint_link_id\n"
                    + "   and pnl.product_id = dh.product_link_id\n"
                    + "   and pnl.sizedefinition_id = dh.sizedefinition_link_id\n"
                    + "   and pnl.finishingmethod_id = dh.finishingmethod_id\n"
                    + "   and pn.deliverydate = dh.deliverydate\n"
                    + "   and pn.processbusinessunit_id = dh.processbusinessunit_id\n"
                    + "   and pn.status_id = st.status_id\n"
                    + " \tand dh.deliveryhistory_id = ?\n"
                    + " \tand pnl.packingnoteline_id=?\n"
                    + "group by st.code ";


            stmt = con.prepareStatement(sqlStatement);


            stmt.setLong(1, deliveryhistoryID);
            stmt.setLong(2, packingNoteLineID);
            rs = stmt.executeQuery();
            // With the line fixed, its note and therefore its status are fixed too, so the query
            // yields at most one group.
            if (rs.next()) {
                result = new DTODeliveredAmountPerStatusCode(rs.getString(1), rs.getLong(2));

            }

        } catch (Exception e) {
            // Errors are only logged, so the caller gets null.
            ExceptionHandlerServer.handleWithLogOnly(e, "Error on getSumDeliveryHistoryForProcessingNote" + e.getMessage());
        } finally {

            try {
                DbUtils.close(rs, stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handleWithLogOnly(e, "");
            }

        }
        // Null when nothing matched or after a logged error.
        return result;
    }
}
