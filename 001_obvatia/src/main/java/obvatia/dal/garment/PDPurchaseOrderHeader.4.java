package obvatia.dal.garment;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.LegalEntity;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.plant.Employee;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for purchase order headers.
 */
@Repository
public final class PDPurchaseOrderHeader extends PersistenceDelegate<PurchaseOrderHeader>
  implements IPDPurchaseOrderHeader {

    /**
     * Binds every column of the insert or update statement in the exact order of the column lists
     * in getSQLInsert and getSQLUpdate, so adding, removing or moving a column means changing the
     * SQL and this method together. On create the new ID comes first and the method returns it; on
     * store the ID is bound last for the WHERE clause and the method returns 0.
     */
    public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {

        long id = 0;
        int index = 1;
        PurchaseOrderHeader purchaseorderheader = (PurchaseOrderHeader) po;

        if (createOperation) {
            // The ID is taken from the sequence and written back onto the object before binding,
            // so the caller sees the new key even though only the return value is documented.
            id = getSequenceNextVal(Transaction.getConnection(), "SEQ_PURCHASEORDERHEADER");
            purchaseorderheader.setID(id);
            stmt.setLong(index++, purchaseorderheader.getID());
        }
        final int nullType = java.sql.Types.NUMERIC;

        stmt.setLong(index++, purchaseorderheader.getPurchaseOrderNumber());
        if (purchaseorderheader.getSupplier() == null) {stmt.setNull(index, nullType);}
        else {stmt.setLong(index, purchaseorderheader.getSupplier().getID());}
        index++;

        if (purchaseorderheader.getBusinessUnit() == null) {stmt.setNull(index, nullType);}
        else {stmt.setLong(index, purchaseorderheader.getBusinessUnit().getID());}
        index++;

        if (purchaseorderheader.getStockRoom() == null) {stmt.setNull(index, nullType);}
        else {stmt.setLong(index, purchaseorderheader.getStockRoom().getID());}
        index++;

        stmt.setDate(index++, purchaseorderheader.getOrderDate());
        stmt.setDate(index++, purchaseorderheader.getRequestedDate());

        if (purchaseorderheader.getStatus() == null) {stmt.setNull(index, nullType);}
        else {stmt.setLong(index, purchaseorderheader.getStatus().getID());}
        index++;

        stmt.setInt(index++, purchaseorderheader.getOrdertype());
        stmt.setDate(index++, purchaseorderheader.getExportDate());
        // A value of -999 marks "no value" for the integer and user ID fields and is stored as
        // NULL; any other number, including 0, is written as is.
        if (purchaseorderheader.getExportBatchnumber() == -999) {stmt.setNull(index++, java.sql.Types.NUMERIC);}
        else {stmt.setInt(index++, purchaseorderheader.getExportBatchnumber());}

        // A missing confirm date is never stored as NULL; it is replaced with the maximum date
        // from ABSDateUtils, so readers of CONFIRMEDDATE see that value rather than NULL for
        // unconfirmed orders.
        stmt.setDate(index++, (purchaseorderheader.getConfirmDate() != null ? purchaseorderheader.getConfirmDate(): ABSDateUtils.getABSMaxDate()));
        // A customer with an ID of 0 or less is treated the same as no customer and stored as
        // NULL.
        if ((purchaseorderheader.getCustomer() != null) && (purchaseorderheader.getCustomer().getID() > 0)) {stmt.setLong(index, purchaseorderheader.getCustomer().getID());}
        else {stmt.setNull(index, nullType);}
        index++;

        stmt.setDate(index++, purchaseorderheader.getApprovalDate());
        if (purchaseorderheader.getApprovalUser_id() == -999) {stmt.setNull(index++, java.sql.Types.NUMERIC);}
        else {stmt.setLong(index++, purchaseorderheader.getApprovalUser_id());}

        if (purchaseorderheader.getExportUser_id() == -999) {stmt.setNull(index++, java.sql.Types.NUMERIC);}
        else {stmt.setLong(index++, purchaseorderheader.getExportUser_id());}

        if (purchaseorderheader.getConfirmedUser_id() == -999) {stmt.setNull(index++, java.sql.Types.NUMERIC);}
        else {stmt.setLong(index++, purchaseorderheader.getConfirmedUser_id());}

        stmt.setDate(index++, purchaseorderheader.getFirstReceivingDate());
        stmt.setDate(index++, purchaseorderheader.getLastReceivingDate());

        if (purchaseorderheader.getCurrency() == null) {stmt.setNull(index, nullType);}
        else {stmt.setLong(index, purchaseorderheader.getCurrency().getID());}
        index++;

        stmt.setInt(index++, purchaseorderheader.getOrigin());
        stmt.setDate(index++, purchaseorderheader.getCancelDate());

        if (purchaseorderheader.getCancelUser_id() == -999) {stmt.setNull(index++, java.sql.Types.NUMERIC);}
        else {stmt.setLong(index++, purchaseorderheader.getCancelUser_id());}
        stmt.setDouble(index++, purchaseorderheader.getOrderAmount());
        if (purchaseorderheader.getOrderUser_id() == -999) {stmt.setNull(index++, java.sql.Types.NUMERIC);}
        else {stmt.setLong(index++, purchaseorderheader.getOrderUser_id());}

        if (purchaseorderheader.getRemark() != null){
             stmt.setString(index++, purchaseorderheader.getRemark());
        } else {
            // When no remark is set, the supplier's order form remark is stored instead, which
            // needs a non-null supplier here even though the supplier column above accepts null.
            stmt.setString(index++, purchaseorderheader.getSupplier().getOrderFormRemark());
        }
        // The system user and the current time are written on every create and store, matching the
        // SYSTEMUSER_ID and TIMESTAMP pair that getLockAndGetUpdateInfo reads back.
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

        if (purchaseorderheader.getPlantCompany() == null) {stmt.setNull(index++, java.sql.Types.NUMERIC);}
        else {stmt.setLong(index++, purchaseorderheader.getPlantCompany().getID());}
        stmt.setDate(index++, purchaseorderheader.getFinExpDate());
        stmt.setInt(index++, purchaseorderheader.getPurchaseorderType());

        StockRoom supplyingStockroom = purchaseorderheader.getSupplyingStockroom();
        if (supplyingStockroom == null) {stmt.setNull(index++, java.sql.Types.NUMERIC);}
        else {stmt.setLong(index++, supplyingStockroom.getID());}
        stmt.setString(index++, purchaseorderheader.isProcessedToWorkOrder()? "Y": "N");
        stmt.setInt(index++, purchaseorderheader.getPriority());

        if (purchaseorderheader.getShipmentType() != null){
            stmt.setLong(index++, purchaseorderheader.getShipmentType().getID());
        } else{
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        }
        stmt.setLong(index++, purchaseorderheader.getPoSplitAdditionalInfo());

        // An order priority or reason code with ID 0 counts as unset and is stored as NULL.
        if(purchaseorderheader.getOrderPriority() != null && purchaseorderheader.getOrderPriority().getID() != 0)
            stmt.setLong(index++, purchaseorderheader.getOrderPriority().getID());
        else
            stmt.setNull(index++, java.sql.Types.NUMERIC);

        if (purchaseorderheader.getReasonCode() != null && purchaseorderheader.getReasonCode().getID() != 0){
            stmt.setLong(index++, purchaseorderheader.getReasonCode().getID());
        } else {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        }
        // Phased delivery defaults to "N" when unset, so the column is never NULL from this path.
        if (purchaseorderheader.getAllowPhasedDelivery() == null) {
            stmt.setString(index++, "N");
        } else {
            stmt.setString(index++, purchaseorderheader.getAllowPhasedDelivery());
        }
        // An executedBy of 0 is stored as 1, so 0 never reaches the EXECUTEDBY column.
        if(purchaseorderheader.getExecutedBy() == 0){
            stmt.setInt(index++, 1);
        }else{
            stmt.setInt(index++, purchaseorderheader.getExecutedBy());
        }

        // Stores the creation business unit only when it is present and its ID is above 0;
        // otherwise NULL.
        if (purchaseorderheader.getCreationBusinessUnit() != null
            && (purchaseorderheader.getCreationBusinessUnit() == null || purchaseorderheader.getCreationBusinessUnit().getID() > 0)) {
            stmt.setLong(index++, purchaseorderheader.getCreationBusinessUnit().getID());
        } else {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        }

        // Boolean flags are stored as the strings "Y" and "N".
        if (purchaseorderheader.isErpExport()) {
            stmt.setString(index++, "Y");
        } else
            stmt.setString(index++, "N");

        stmt.setInt(index++, purchaseorderheader.getShipTo());
        StockRoom shipToStockroom = purchaseorderheader.getShipToStockroom();
        if (shipToStockroom == null) {stmt.setNull(index++, java.sql.Types.NUMERIC);}
        else {stmt.setLong(index++, shipToStockroom.getID());}

        stmt.setInt(index++, purchaseorderheader.getBillToCompany());

        LegalEntity legalEntity = purchaseorderheader.getLegalEntity();
        if (legalEntity == null) {stmt.setNull(index++, java.sql.Types.NUMERIC);}
        else {stmt.setLong(index++, legalEntity.getID());}

        Employee approvalEmployee = purchaseorderheader.getApprovalEmployee();
        if (approvalEmployee == null) {stmt.setNull(index++, java.sql.Types.NUMERIC);}
        else {stmt.setLong(index++, approvalEmployee.getID());}
        stmt.setString(index++, purchaseorderheader.isCustomerOwned()? "Y": "N");

        stmt.setString(index++, purchaseorderheader.getInternalRemark());

        DeliveryPoint deliveryPoint = purchaseorderheader.getDeliveryPointLinkId();
        if (deliveryPoint == null) {stmt.setNull(index++, java.sql.Types.NUMERIC);}
        else {stmt.setLong(index++, deliveryPoint.getID());}

        // On update the row ID is bound last, matching the WHERE clause at the end of
        // getSQLUpdate.
        if (!createOperation)
            stmt.setLong(index++, purchaseorderheader.getID());

        int rows = stmt.executeUpdate();
        // An update that touches no rows is reported as NO_DATA_FOUND, so storing a header whose
        // row is gone fails instead of passing silently. An insert is not checked this way.
        if (!createOperation && (rows == 0))
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        return id;
    }

    @Override
    public long create(PreparedStatement stmt, PurchaseOrderHeader po, long sysUserID) throws Exception {
        return createOrStore(stmt, po, sysUserID, true);
    }

    @Override
    public void store(PreparedStatement stmt, PurchaseOrderHeader po, long sysUserID) throws Exception {
        createOrStore(stmt, po, sysUserID, false);
    }

    /**
     * Reads one header by ID with its order priority and reason code. The two language parameters
     * come before the ID, in the order of the joins. Left outer joins keep the header when
     * priority, reason code or their descriptions are missing.
     */
    private static String getSQLSelectOneRecord()
    {
      return "select poh.PURCHASEORDERHEADER_ID, "
              + "poh.PURCHASEORDERNUMBER, "
              + "poh.SUPPLIER_ID, "
              + "poh.BUSINESSUNIT_ID, "
              + "poh.STOCKROOM_ID, "
              + "poh.ORDERDATE, "
              + "poh.REQUESTEDDATE, "
              + "poh.STATUS_ID, "
              + "poh.ORDERTYPE, "
              + "poh.EXPORTDATE, "
              + "poh.EXPORTBATCHNUMBER, "
              + "poh.CONFIRMEDDATE, "
              + "poh.CUSTOMER_LINK_ID, "
              + "poh.APPROVALDATE, "
              + "poh.APPROVALUSER_ID, "
              + "poh.EXPORTUSER_ID, "
              + "poh.CONFIRMEDUSER_ID, "
              + "poh.FIRSTRECEIVINGDATE, "
              + "poh.LASTRECEIVINGDATE, "
              + "poh.CURRENCY_ID, "
              + "poh.ORIGIN, "
              + "poh.CANCELDATE, "
              + "poh.CANCELUSER_ID, "
              + "poh.ORDERAMOUNT, "
              + "poh.ORDERUSER_ID, "
              + "poh.REMARK, "
              + "poh.SYSTEMUSER_ID, "
              + "poh.TIMESTAMP, "
              + " poh.PLANTCOMPANY_ID, "
              + "poh.FINEXPDATE, "
              + "poh.PURCHASEORDERTYPE, "
              + "poh.SUPLYINGSTOCKROOM_ID, "
              + "poh.PROCESSEDTOWORKORDER, "
              + "poh.PRIORITY, "
              + " SHIPMENTTYPE_ID, "
              + " (select PURCHASEORDERHEADER_ID from PURCHASEORDERADDRESSINFO A where poh.PURCHASEORDERHEADER_ID = A.PURCHASEORDERHEADER_ID), "
              + " poh.POSPLITADDITIONALINFO, "
              + "poh.ORDERPRIORITY_ID, "
              + "op.SEQUENCENUMBER, "
              + "op.PRIORITYCODE, op.PRIORITYCOLOR, op.PURCHASECATEGORY, "
              + " opd.DESCRIPTION, "
              + "poh.REQUESTEDDELIVERYDATE, "
              + "poh.CREATIONBUSINESSUNIT_ID, "
              + "poh.SPLITCUSTOMER_LINK_ID, "
              + "poh.EXECUTEDBY, "
              + " poh.REASONCODE_ID, rc.CODE, rcd.DESCRIPTION, "
              + "poh.ALLOWPHASEDDELIVERY, "
              + "poh.ERPEXPORT, "
              + " poh.SHIPTO, "
              + "poh.SHIPTOSTOCKROOM_ID, "
              + "poh.BILLTOCOMPANY, "
              + "poh.LEGALENTITY_ID, "
              + "poh.APPROVALEMPLOYEE_ID, "
              + "poh.CUSTOMEROWNED, "
              + "poh.INTERNALREMARK, "
              + "poh.DELIVERYPOINT_LINK_ID "
              + " from PURCHASEORDERHEADER poh "
              + " left outer join ORDERPRIORITY op "
              + " on op.orderpriority_id = poh.orderpriority_id "
              + " left outer join ORDERPRIORITY_DESC opd "
              + " on op.orderpriority_id = opd.orderpriority_id and opd.language_id = ? "
              + " left outer join reasoncode rc "
              + " on poh.reasoncode_id = rc.reasoncode_id "
              + " left outer join reasoncode_desc rcd "
              + " on rc.reasoncode_id = rcd.reasoncode_id and rcd.language_id = ? "
              + " where PURCHASEORDERHEADER_ID = ?";
    }

    /**
     * Lists 50 columns for 50 placeholders; the count passed to getParams must match this list and
     * the number of values bound in createOrStore.
     */
    private static String getSQLInsert()
    {
      return "insert into PURCHASEORDERHEADER "
              + "(PURCHASEORDERHEADER_ID, PURCHASEORDERNUMBER, SUPPLIER_ID, BUSINESSUNIT_ID, "
              + "STOCKROOM_ID, ORDERDATE, REQUESTEDDATE, STATUS_ID, ORDERTYPE, "
              + "EXPORTDATE, EXPORTBATCHNUMBER, CONFIRMEDDATE, CUSTOMER_LINK_ID, "
              + "APPROVALDATE, APPROVALUSER_ID, EXPORTUSER_ID, CONFIRMEDUSER_ID, "
              + "FIRSTRECEIVINGDATE, LASTRECEIVINGDATE, CURRENCY_ID, ORIGIN, "
              + "CANCELDATE, CANCELUSER_ID, ORDERAMOUNT, ORDERUSER_ID, "
              + "REMARK, SYSTEMUSER_ID, TIMESTAMP, PLANTCOMPANY_ID, FINEXPDATE, "
              + "PURCHASEORDERTYPE, SUPLYINGSTOCKROOM_ID, "
              + "PROCESSEDTOWORKORDER, PRIORITY, "
              + " SHIPMENTTYPE_ID, "
              + " POSPLITADDITIONALINFO, ORDERPRIORITY_ID, "
              + "REASONCODE_ID, "
              + "ALLOWPHASEDDELIVERY, "
              + "EXECUTEDBY, "
              + "CREATIONBUSINESSUNIT_ID, "
              + " ERPEXPORT, "
              + " SHIPTO, "
              + "SHIPTOSTOCKROOM_ID, "
              + "BILLTOCOMPANY, "
              + "LEGALENTITY_ID, "
              + "APPROVALEMPLOYEE_ID, "
              + "CUSTOMEROWNED, "
              + "INTERNALREMARK, "
              + "DELIVERYPOINT_LINK_ID "
              + ")"
              + "  values ( " + getParams(50) + " )";
    }

    /**
     * Binds the same 49 columns as the insert without the ID, then the ID for the WHERE clause, in
     * the order createOrStore sets them.
     */
    private static String getSQLUpdate()
    {
      return "update PURCHASEORDERHEADER set "
              + "PURCHASEORDERNUMBER = ?, "
              + "SUPPLIER_ID = ?, "
              + "BUSINESSUNIT_ID = ?, "
              + "STOCKROOM_ID = ?, ORDERDATE = ?, "
              + "REQUESTEDDATE = ?, STATUS_ID = ?, "
              + "ORDERTYPE = ?, EXPORTDATE = ?, "
              + "EXPORTBATCHNUMBER = ?, CONFIRMEDDATE = ?, "
              + "CUSTOMER_LINK_ID = ?, APPROVALDATE = ?, "
              + "APPROVALUSER_ID = ?, EXPORTUSER_ID = ?, "
              + "CONFIRMEDUSER_ID = ?, FIRSTRECEIVINGDATE = ?, "
              + "LASTRECEIVINGDATE = ?, CURRENCY_ID = ?, "
              + "ORIGIN = ?, CANCELDATE = ?, "
              + "CANCELUSER_ID = ?, ORDERAMOUNT = ?, "
              + "ORDERUSER_ID = ?, REMARK = ?, "
              + "SYSTEMUSER_ID = ?, "
              + "TIMESTAMP = ?, PLANTCOMPANY_ID = ?, FINEXPDATE = ?, "
              + " PURCHASEORDERTYPE = ?, SUPLYINGSTOCKROOM_ID = ?, PROCESSEDTOWORKORDER = ?, PRIORITY = ?, "
              + " SHIPMENTTYPE_ID = ?, "
              + " POSPLITADDITIONALINFO = ?, ORDERPRIORITY_ID = ?, "
              + "REASONCODE_ID = ?, "
              + "ALLOWPHASEDDELIVERY = ?, "
              + "EXECUTEDBY = ?, "
              + "CREATIONBUSINESSUNIT_ID = ?, "
              + " ERPEXPORT = ?, "
              + "  SHIPTO = ?, "
              + "SHIPTOSTOCKROOM_ID = ?, "
              + "BILLTOCOMPANY = ?, "
              + "LEGALENTITY_ID = ?, "
              + "APPROVALEMPLOYEE_ID = ?, "
              + "CUSTOMEROWNED = ?, "
              + "INTERNALREMARK = ?, "
              + "DELIVERYPOINT_LINK_ID = ? "
              + " where PURCHASEORDERHEADER_ID = ? ";
    }

    private static String getSQLDelete()
    {
      return "delete from PURCHASEORDERHEADER where PURCHASEORDERHEADER_ID = ? ";
    }

    /**
     * Locks the row with FOR UPDATE and returns who last changed it and when, so the row stays
     * locked until the current transaction ends.
     */
    private static String getLockAndGetUpdateInfo()
    {
      return "select SYSTEMUSER_ID, TIMESTAMP from PURCHASEORDERHEADER where PURCHASEORDERHEADER_ID = ? " + "for update ";
    }

    /**
     * Looks for an existing header with the same supplier, status, customer, stock room and
     * priority. A null customer or stock room matches rows where that column is NULL or 0. Returns
     * the first match's ID, or -1 when nothing matches or an error was handled. Supplier and
     * status must not be null.
     */
    @Override
    public long getUnique(PurchaseOrderHeader po) throws ServerArchipelException {
      PurchaseOrderHeader purchaseOrderHeader = po;
      final Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
        String sqlStatement = "select PURCHASEORDERHEADER_ID from PURCHASEORDERHEADER where SUPPLIER_ID = ? and STATUS_ID = ?  ";

        if (purchaseOrderHeader.getCustomer() == null) sqlStatement += "and nvl(CUSTOMER_LINK_ID, 0) = 0 ";
        else sqlStatement += "and CUSTOMER_LINK_ID = ? ";

        if (purchaseOrderHeader.getStockRoom() == null) sqlStatement += "and nvl(STOCKROOM_ID, 0) = 0 ";
        else sqlStatement += "and STOCKROOM_ID = ? ";

        sqlStatement += "and PRIORITY = ? ";

        // The placeholders depend on which optional filters were added above, so the bind order
        // below follows the same checks on customer and stock room.
        stmt = con.prepareStatement(sqlStatement);
        int i = 1;
        stmt.setLong(i++, purchaseOrderHeader.getSupplier().getID());
        stmt.setLong(i++, purchaseOrderHeader.getStatus().getID());
        if (purchaseOrderHeader.getCustomer() != null) stmt.setLong(i++, purchaseOrderHeader.getCustomer().getID());
        if (purchaseOrderHeader.getStockRoom() != null) stmt.setLong(i++, purchaseOrderHeader.getStockRoom().getID());
        stmt.setInt(i++, purchaseOrderHeader.getPriority());
        rs = stmt.executeQuery();
        // Only the first row is read; if several headers match, which one is returned is not fixed
        // since the query has no ORDER BY.
        if (!rs.next()) return -1;
        return rs.getLong(1);
      } catch (Exception ex)
      {
        ExceptionHandlerServer.handle(ex);
        return -1;
      } finally
      {
        DbUtils.close(rs,stmt);
      }
    }

    /**
     * Returns the ID of the header with this order number in this business unit, or -1 when none
     * is found or an error was handled. Only the first row is read.
     */
    @Override
    public long findUniqueByNumberAndBusinessUnit(long poNr, long businessUnitID) throws ServerArchipelException {
      final Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
        String sqlStatement = " select t.purchaseorderheader_id from purchaseorderheader t  where t.purchaseordernumber = ? and t.businessunit_id = ? ";
        stmt = con.prepareStatement(sqlStatement);
        int i = 1;
        stmt.setLong(i++, poNr);
        stmt.setLong(i++, businessUnitID);
        rs = stmt.executeQuery();
        if (!rs.next()) return -1;
        return rs.getLong(1);
      } catch (Exception ex)
      {
        ExceptionHandlerServer.handle(ex);
        return -1;
      } finally
      {
        DbUtils.close(rs,stmt);
      }
    }

    /**
     * Maps a property name used for sorting or filtering to a column expression. The table aliases
     * (A, B, S, D, E, op, bu, c) must be defined by whatever query uses the result. Any other name
     * throws IllegalArgumentException. Keys are case-sensitive and written as they stand, so
     * "customer" and "customernumber" are different entries.
     */
    @Override
    public String getDBColumnByProperty(final String property) {
        final String DBColumnName;
        switch (property) {
            case "purchaseOrderNumber":DBColumnName="A.PURCHASEORDERNUMBER";
                break;
            case "exportDate":DBColumnName="A.EXPORTDATE";
                break;
            case "businessUnit":DBColumnName="A.BUSINESSUNIT_ID";
                break;
            case "stockRoom":DBColumnName="A.STOCKROOM_ID";
                break;
            case "code":DBColumnName="S.CODE";
                break;
            case "supplierNumber":DBColumnName="B.SUPPLIERNUMBER";
                break;
            case "name":DBColumnName="B.NAME";
                break;
            case "orderDate":DBColumnName="A.ORDERDATE";
                break;
            case "customernumber":DBColumnName="E.CUSTOMERNUMBER";
                break;
            case "managedByBU":DBColumnName="D.MANAGEDBYBU_ID";
                break;
            case "finexpdate":DBColumnName="A.FINEXPDATE";
                break;
            case "purchaseordertype":DBColumnName="A.PURCHASEORDERTYPE";
                break;
            case "suplyingstockroom_id":DBColumnName="A.SUPLYINGSTOCKROOM_ID";
                break;
            case "exportBatchnumber":DBColumnName="A.EXPORTBATCHNUMBER";
                break;
            case "approvalDate":DBColumnName="A.APPROVALDATE";
                break;
            case "priority":DBColumnName="A.PRIORITY";
                break;
            case "origin":DBColumnName="A.ORIGIN";
                break;
            // Turns the supplier type into a flag: type 1 gives 'Y', every other value gives 'N'.
            case "purchaseordertype_1":DBColumnName = "decode(B.SUPPLIERTYPE, 1, 'Y', 'N' )";
                break;
            case "requestedDate" :DBColumnName = "A.REQUESTEDDATE";
                break;
            case "customer" :DBColumnName =  "A.CUSTOMER_LINK_ID";
                break;
            case "posplitadditionalinfo" : DBColumnName =  "A.POSPLITADDITIONALINFO";
                break;
            case "systemuser_id" :DBColumnName = "A.SYSTEMUSER_ID";
                break;
            case "PRIORITY_CODE" : DBColumnName = "op.PRIORITYCODE";
                break;
            case "businessUnit.code" : DBColumnName = "bu.CODE";
                break;
            case "executedby" : DBColumnName = "A.executedby";
                break;
            case "customer.name" : DBColumnName = "c.name";
                break;
            case "requesteddeliverydate" : DBColumnName = "A.requesteddeliverydate";
                break;
            case "allowphaseddelivery" : DBColumnName = "A.allowphaseddelivery";
                break;
            default:throw new IllegalArgumentException("Wrong property : " + property);
        }
        return DBColumnName;
    }

}
