package obvatia.dal.garment;
import obvatia.bl.DescriptionObject;
import obvatia.bl.billing.LegalEntity;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.delivery.ShipmentType;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.OrderPriority;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.product.Supplier;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSNumberUtils;
import obvatia.util.SelectionCriteria;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for purchase order headers: builds the dynamic list query for the purchase
 * order table, marks an order as exported and reads an order's ship-to stock room.
 */
@Repository
public final class PDPurchaseOrderHeader extends PersistenceDelegate<PurchaseOrderHeader> implements
    IPDPurchaseOrderHeader
{
  private IPDStockRoom pdStockRoom;

  @Override
  public List dynamicGetCollectionForPurchaseOrderTable(SelectionCriteria sc)
                                                 throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList al = null;

    long filterForOtherStockroomID= 0;
    long filterForCurrentStockroomID = 0;
    long filterForOtherStockroomsThanID  = 0;
    long filterByCustomerID = 0;
    int filterByShipTo = -1;
    boolean filterByCustomerALL = false;
    boolean closeParanthesis = false;

    long filterByLegalEntityID = 0;

    try {
      // With no conditions, no query runs at all, so an unfiltered call never loads the whole
      // table.
      if(sc == null || sc.getConditions() == null || sc.getConditions().isEmpty()) {
        return new ArrayList<PurchaseOrderHeader>();
      }

      // Holds one flag per selectable column, 60 in all. Each index below must match the same
      // position in the column list that prepareDynamicSql emits.
      boolean[] columns = getVisibleColumns(sc, 60);

      // Each optional join is added only when one of the columns that reads from it is visible. A
      // column that needs a join must be listed in that join's condition, or the alias will be
      // unknown.
      String sqlFromWhere =
              "  from PURCHASEORDERHEADER A\r\n" +
              "  left join SUPPLIER B\r\n" +
              "    on A.SUPPLIER_ID = B.SUPPLIER_ID\r\n" +
              "  left join STATUS S\r\n" +
              "    on A.STATUS_ID = S.STATUS_ID\r\n" +
              ((columns[36] || columns[37]) ? "  left outer join CUSTOMER C\r\n" +
              "    on A.SPLITCUSTOMER_LINK_ID = C.CUSTOMER_ID\r\n" : "") +
              ((columns[30] || columns[31] || columns[33] || columns[44]) ? "" +
              "  left outer join ORDERPRIORITY OP\r\n" +
              "    on A.ORDERPRIORITY_ID = OP.ORDERPRIORITY_ID\r\n" : "") +
              (columns[34] ? "  left outer join BUSINESSUNIT CBU\r\n" +
              "    on A.CREATIONBUSINESSUNIT_ID = CBU.BUSINESSUNIT_ID\r\n" : "") +
              (columns[39] ? "  left outer join REASONCODE RC\r\n" +
              "    on A.REASONCODE_ID = RC.REASONCODE_ID\r\n" : "") +
              (columns[42] ? "  left outer join SHIPMENTTYPE SPT\r\n" +
              "    on A.SHIPMENTTYPE_ID = SPT.SHIPMENTTYPE_ID\r\n" : "") +
              ((columns[46] || columns[47]) ? "  left outer join STOCKROOM SH\r\n" +
              "    on A.STOCKROOM_ID = SH.STOCKROOM_ID\r\n" +
              "\t\tleft outer join STOCKROOM SHSR\r\n" +
              "    on A.SHIPTOSTOCKROOM_ID = SHSR.STOCKROOM_ID" : "") +
              ((columns[50] || columns[51] || columns[48] || columns[49]) ? "  left join DELIVERYPOINT DP\r\n" +
              "    on A.DELIVERYPOINT_LINK_ID = DP.DELIVERYPOINT_ID\r\n" : "") +
              ((columns[48] || columns[49]) ? "  left join CUSTOMER CDP\r\n" +
              "    on DP.CUSTOMER_ID = CDP.CUSTOMER_ID\r\n" : "") +
              (columns[8] ? "  left join BUSINESSUNIT BU\r\n" +
              "    on A.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID\r\n" : "") +
              (columns[17] ? "  left join CURRENCY\r\n" +
              "    on A.CURRENCY_ID = CURRENCY.CURRENCY_ID\r\n" : "") +
              ((columns[53] || columns[54]) ? "  left join LEGALENTITY LE\r\n" +
              "    on LE.LEGALENTITY_ID = A.LEGALENTITY_ID\r\n" : "") +
              ((columns[55] || columns[56]) ? "  left join EMPLOYEE E\r\n" +
              "    on A.APPROVALEMPLOYEE_ID = E.EMPLOYEE_ID\r\n" : "") +
              "\twhere 0 = 0 ";

        // The ship-to filters are removed from sc so getSQLWhere does not turn them into generic
        // conditions. They are turned into SQL by hand below.
        SelectionCriteria.ConditionObject co = sc.getAndRemoveCondition("shipToOtherStockRoom");
        if(co != null)
          filterForOtherStockroomID =  (Long)co.value;

        co = sc.getAndRemoveCondition("shipToOtherStockRoomALL");
        if(co != null)
          filterForOtherStockroomsThanID = (Long)co.value;

        co = sc.getAndRemoveCondition("shipToCurrentStockRoom");
        if(co != null)
          filterForCurrentStockroomID = (Long)co.value;

        co = sc.getAndRemoveCondition("shipToCustomer");
        if (co != null)
          filterByCustomerID = (Long)co.value;

        co = sc.getAndRemoveCondition("shipToCustomerALL");
        if (co != null)
          filterByCustomerALL = (Boolean)co.value;

        co = sc.getAndRemoveCondition("shipTo");
        if (co != null)
          filterByShipTo = (Integer)co.value;

        // "Current" together with "all others" covers every stock room, so it collapses to "shipto
        // is 0 or 1". Both IDs are reset so that neither a stock room predicate nor a bind value
        // is added for them later.
        if (filterForCurrentStockroomID > 0 && filterForOtherStockroomsThanID > 0) {

          sqlFromWhere += " and (a.shipto in(0"; // use only stock room types
         sqlFromWhere += " ,1)"; // use only stock room types

          filterForOtherStockroomsThanID = 0;
          filterForCurrentStockroomID = 0;
          closeParanthesis = true;
        }

        // Every ship-to predicate below goes inside one "and ( ... )" group and is joined with
        // "or". closeParanthesis records that the group is open, so the first predicate opens it
        // and the others append " or ".
        if(filterForCurrentStockroomID > 0 && filterForOtherStockroomID > 0 ){

          if(closeParanthesis)
            sqlFromWhere += " or ";
          else
            sqlFromWhere += " and (";

          // The stock room that counts depends on shipto: stockroom_id when it is 0,
          // shiptostockroom_id when it is 1. Any other shipto value gives NULL, so such a row
          // never matches.
          sqlFromWhere += "(case when a.shipto = 0 then a.stockroom_id   \t\t "+
                          "when a.shipto = 1 then a.shiptostockroom_id \tend) in (?,?) ";

          closeParanthesis = true;
        } else if((filterForCurrentStockroomID <= 0 && filterForOtherStockroomID <= 0) ||
                  filterForOtherStockroomsThanID != 0){

          if(filterForOtherStockroomsThanID>0){

            if(closeParanthesis)
              sqlFromWhere += " or ";
            else
              sqlFromWhere += " and (";

            sqlFromWhere += "(case when a.shipto = 0 then a.stockroom_id   "+
                            "when a.shipto = 1 then a.shiptostockroom_id end) != ? ";
            closeParanthesis = true;
          }
        } else {
          // Exactly one of current or other is set here. Its value fills the single placeholder,
          // because the bind code below sets whichever of the two is still positive.
          if(closeParanthesis)
            sqlFromWhere += " or ";
          else
            sqlFromWhere += " and (";
         sqlFromWhere += "(case when a.shipto = 0 then a.stockroom_id  " +
                         "     when a.shipto = 1 then a.shiptostockroom_id \tend) = ? ";
         closeParanthesis = true;
        }


      // Matches orders whose delivery point belongs to the given customer.
      if(filterByCustomerID > 0) {
        if(closeParanthesis)
          sqlFromWhere += " or ";
        else {
          sqlFromWhere += " and ( ";
          closeParanthesis = true;
        }
        sqlFromWhere +=
                " exists (select 1 from customer c1, deliverypoint dp " +
                  "where dp.customer_id = c1.customer_id " +
                  "and dp.deliverypoint_id = a.deliverypoint_link_id " +
                  "and c1.customer_id = ?)";
      }

      // The value 2 is bound for this placeholder further down.
      if (filterByCustomerALL) {
        if(closeParanthesis)
          sqlFromWhere += " or ";
        else {
          sqlFromWhere += " and ( ";
          closeParanthesis = true;
        }
        sqlFromWhere +=
        		" a.shipto = ? ";
          }
          // Stays at -1 unless a shipTo condition was given, so any value of 0 or more adds a
          // filter.
          if (filterByShipTo >=0) {
            if(closeParanthesis)
              sqlFromWhere += " or ";
            else {
              sqlFromWhere += " and ( ";
              closeParanthesis = true;
            }
            sqlFromWhere +=
            		" a.shipto = ? ";
              }
      if(closeParanthesis)
          sqlFromWhere += ")";


      // The legal entity filter is ANDed outside the ship-to group, so it always narrows the
      // result.
      co = sc.getAndRemoveCondition("legalEntity");
      if (co != null) {
        filterByLegalEntityID = (Long)co.value;
         sqlFromWhere += " and a.legalentity_id = ? ";
      }

      String sqlWhere = getSQLWhere(sc);
      if (sqlWhere != null) {
        sqlFromWhere = sqlFromWhere.concat(" AND " + sqlWhere);
      }

      // Read back by position in the loop below; the order here must match the reads there. The
      // two '?' in SDOSTATUS are the first bind parameters of the statement.
      String fixedColumns =
                "\t\t\t\tA.PURCHASEORDERHEADER_ID,\r\n" +
                "       A.PURCHASEORDERNUMBER,\r\n" +
                "       A.PURCHASEORDERTYPE,\r\n" +
                "       A.BILLTOCOMPANY,\r\n" +
                "       A.SUPPLIER_ID,\r\n" +
                "       B.SUPPLIERNUMBER,\r\n" +
                "\t\t\t\tB.SENDPURCHASEORDER,\r\n" +
                "\t\t\t\tB.ELECTRONICDATATRANSFER,\r\n" +
                "       A.BUSINESSUNIT_ID,\r\n" +
                "       A.STOCKROOM_ID,\r\n" +
                "       A.STATUS_ID,\r\n" +
                "       S.CODE,\r\n" +
                "       A.CUSTOMER_LINK_ID,\r\n" +
                "       A.CURRENCY_ID,\r\n" +
                "       A.ORDERAMOUNT,\r\n" +
                "       A.EXPORTDATE,\r\n" +
                "       A.CREATIONBUSINESSUNIT_ID,\r\n" +
                "       A.SPLITCUSTOMER_LINK_ID,\r\n" +
                "       A.REASONCODE_ID,\r\n" +
                "       A.SHIPMENTTYPE_ID,\r\n" +
                "       A.DELIVERYPOINT_LINK_ID,\r\n" +
                "       A.LEGALENTITY_ID,\r\n" +
                "       A.APPROVALEMPLOYEE_ID,\r\n" +
                "       A.ORDERPRIORITY_ID,\r\n" +
                "\t\t\t\tA.SHIPTO,\r\n" +
                "       A.SHIPTOSTOCKROOM_ID,\r\n" +
                "       (SELECT MAX(wo.status_id ||'&SEP;'||wo.workordernumber ||'&SEP;' ||                    NVL((select SD.DESCRIPTION\r\n" +
                "                         from STATUS_DESC SD\r\n" +
                "                        where SD.STATUS_ID = WO.STATUS_ID\r\n" +
                "                          and SD.LANGUAGE_ID = ?),\r\n" +
                "                       '<NULL>'))\r\n" +
                "          from WORKORDER WO\r\n" +
                "         where WO.REFERENCENUMBER = TO_CHAR(A.PURCHASEORDERNUMBER)\r\n" +
                "           and WO.PROCESSINGSTOCKROOM_ID = A.SUPLYINGSTOCKROOM_ID\r\n" +
                "           and WO.ORIGIN = ?) SDOSTATUS ";

      String sqlToEx = persistenceDelegateHelper.
                       prepareDynamicSql(sc,
                                         sqlFromWhere,
                                         fixedColumns,
                                         "A.PURCHASEORDERHEADER_ID", this);
      stmt = con.prepareStatement(sqlToEx);

      // Placeholders are bound in the order they appear in the SQL: the select list first, then
      // the ship-to group, then the legal entity, then generic conditions.
      int index = 1;

      // The two select-list parameters are bound only when this is not a count select; a count
      // select binds neither of them here.
      if (!isCountSelect(sc)) {
        stmt.setLong(index++, getSession().getCurrentLanguage().getID());
        // Fills the WO.ORIGIN placeholder in SDOSTATUS.
        stmt.setInt(index++, 8);
      }

      // These checks must follow the same conditions that added each placeholder. The IDs reset in
      // the "current plus all others" case are skipped here as a result.
      if (filterForCurrentStockroomID > 0){
        stmt.setLong(index++,filterForCurrentStockroomID);
      }


      if(filterForOtherStockroomID > 0){
        stmt.setLong(index++, filterForOtherStockroomID);
          }

      if (filterForOtherStockroomsThanID > 0){
        stmt.setLong(index++,filterForOtherStockroomsThanID);
          }

      if (filterByCustomerID > 0)
        stmt.setLong(index++,filterByCustomerID);

      if (filterByCustomerALL)
        stmt.setInt(index++,2);

      if (filterByShipTo >=0)
          stmt.setInt(index++,filterByShipTo);

      if (filterByLegalEntityID > 0)
        stmt.setLong(index++,filterByLegalEntityID);

      doBindVariables(index, stmt, sc);
      // Row-load parameters are bound after all where-clause values.
      doBindRowLoadVariables(stmt,sc);
      rs = stmt.executeQuery();



      al = new ArrayList<PurchaseOrderHeader>();
      // if it is a count select, no more processing is needed
      if(isCountSelect(sc) && rs.next()) {
        al.add(Long.valueOf(rs.getLong(1)));
        return al;
      }

      while (rs.next()) {
        index = 1;
        // The fixed columns are read in exactly the order fixedColumns lists them.
        PurchaseOrderHeader purchaseOrderHeader = new PurchaseOrderHeader(rs.getLong(index++));
        purchaseOrderHeader.setPurchaseOrderNumber(rs.getLong(index++));
        purchaseOrderHeader.setPurchaseorderType(rs.getInt(index++));
        purchaseOrderHeader.setBillToCompany(rs.getInt(index++));
        purchaseOrderHeader.setSupplier(new Supplier(rs.getLong(index++)));
        purchaseOrderHeader.getSupplier().setSupplierNumber(rs.getInt(index++));
       	purchaseOrderHeader.getSupplier().setSendPurchaseOrder(rs.getInt(index++));
       	purchaseOrderHeader.getSupplier().setElectronicDataTransfer(rs.getInt(index++));
        purchaseOrderHeader.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));
        long  stockroomID = rs.getLong(index++);
        // wasNull lets a NULL id become a null reference instead of an object with ID 0.
        if(rs.wasNull())
          purchaseOrderHeader.setStockRoom(null);
        else
          purchaseOrderHeader.setStockRoom(new StockRoom(stockroomID));
        purchaseOrderHeader.setStatus(new Status(rs.getLong(index++)));
        purchaseOrderHeader.getStatus().setCode(rs.getString(index++));
        long  customerID = rs.getLong(index++);
        if(rs.wasNull())
          purchaseOrderHeader.setCustomer(null);
        else
          purchaseOrderHeader.setCustomer(new Customer(customerID));
        purchaseOrderHeader.setCurrency(new Currency(rs.getLong(index++)));
        purchaseOrderHeader.setOrderAmount(rs.getDouble(index++));
        purchaseOrderHeader.setExportDate(rs.getDate(index++));
        long  creationBusinessUnitID = rs.getLong(index++);
        if(rs.wasNull())
          purchaseOrderHeader.setCreationBusinessUnit(null);
        else
          purchaseOrderHeader.setCreationBusinessUnit(new BusinessUnit(creationBusinessUnitID));
        long  splitCustomerLinkID = rs.getLong(index++);
        if(rs.wasNull())
          purchaseOrderHeader.setSplitCustomerLink(null);
        else
          purchaseOrderHeader.setSplitCustomerLink(new Customer(splitCustomerLinkID));
        long  reasonCodeID = rs.getLong(index++);
        if(rs.wasNull())
          purchaseOrderHeader.setReasonCode(null);
        else
          purchaseOrderHeader.setReasonCode(new ReasonCode(reasonCodeID));
        long  shipmentTypeID = rs.getLong(index++);
        if(rs.wasNull())
          purchaseOrderHeader.setShipmentType(null);
        else
          purchaseOrderHeader.setShipmentType(new ShipmentType(shipmentTypeID));

        // These ids are read with getInt, so a value outside the int range would not come through
        // intact.
        long  deliveryPointID = rs.getInt(index++);
        if(rs.wasNull())
          purchaseOrderHeader.setDeliveryPointLinkId(null);
        else
          purchaseOrderHeader.setDeliveryPointLinkId(new DeliveryPoint(deliveryPointID));

        long legalEntityID  = rs.getInt(index++);
        if (rs.wasNull())
          purchaseOrderHeader.setLegalEntity(null);
        else
          purchaseOrderHeader.setLegalEntity(new LegalEntity(legalEntityID));

        long approvalEmployeeID  = rs.getInt(index++);
        if (rs.wasNull())
          purchaseOrderHeader.setApprovalEmployee(null);
        else
          purchaseOrderHeader.setApprovalEmployee(new Employee(approvalEmployeeID));

        purchaseOrderHeader.setOrderPriority(new OrderPriority(rs.getLong(index++)));

		    purchaseOrderHeader.setShipTo(rs.getInt(index++));

        long shipToStockRoomID = rs.getInt(index++);
        if (rs.wasNull())
            purchaseOrderHeader.setShipToStockroom(null);
        else
            purchaseOrderHeader.setShipToStockroom(new StockRoom(shipToStockRoomID));

        // Example: "12&SEP;345&SEP;Open" gives status id 12, SDO number 345 and description
        // "Open".
        String noAndDescr = rs.getString(index++);
        int sepID = noAndDescr != null ? noAndDescr.indexOf("&SEP;") : -1;
        // sepID > 0 also requires a non-empty status part before the first separator.
        if(noAndDescr != null && !noAndDescr.isEmpty() && sepID > 0) {
            // A status part that is not a number gives -1, and a bad number part gives 0.
            long sdoID = ABSNumberUtils.toLong(noAndDescr.substring(0, sepID), -1L);
            int sepNumber = noAndDescr.indexOf("&SEP;", sepID + 1);
            purchaseOrderHeader.setSDONumber(ABSNumberUtils.toLong(noAndDescr.substring(
                      sepID + "&SEP;".length(), sepNumber), 0L));
            DescriptionObject sdoStatus = new DescriptionObject('U', getSession().getCurrentLanguage(), noAndDescr.substring(
                    noAndDescr.lastIndexOf("&SEP;") + "&SEP;".length()));
            ArrayList<DescriptionObject> dobSDOStatus = new ArrayList<>();
            // The '<NULL>' marker from the query leaves the description list empty.
            if(!"<NULL>".equals(sdoStatus.getDescription()))
                dobSDOStatus.add(sdoStatus);
            purchaseOrderHeader.setSDOStatus(new Status(sdoID));
            purchaseOrderHeader.getSDOStatus().setAllDescriptions(dobSDOStatus);
        }

        // Optional columns follow the fixed ones, in ascending flag order. Every visible column
        // must advance index exactly once, even when its value is not stored; otherwise all later
        // reads shift.
        if (columns[2]) {
          if(purchaseOrderHeader.getSupplier() != null)
            purchaseOrderHeader.getSupplier().setName(rs.getString(index++));
          else
            index++;
        }

        if (columns[3])
          purchaseOrderHeader.setOrderDate(rs.getDate(index++));

        if (columns[4])
          purchaseOrderHeader.setRequestedDate(rs.getDate(index++));

        if (columns[5]) {
          if(purchaseOrderHeader.getStatus() != null) {
            DescriptionObject dob = new DescriptionObject('U', getSession().
                                     getCurrentLanguage(), rs.getString(index++));
            ArrayList<DescriptionObject> descr = new ArrayList<DescriptionObject>();
            descr.add(dob);
            purchaseOrderHeader.getStatus().setAllDescriptions(descr);
          }
          else
            index++;
        }

        if (columns[6])
          purchaseOrderHeader.setApprovalDate(rs.getDate(index++));

        if (columns[7])
          purchaseOrderHeader.setRemark(rs.getString(index++));


        if (columns[8])
          purchaseOrderHeader.getBusinessUnit().setDescription(rs.getString(index++));

        if (columns[9])
          purchaseOrderHeader.setOrdertype(rs.getInt(index++));

        // -999 stands for NULL in the batch number and the user id fields below.
        if (columns[11]) {
          int expBN = rs.getInt(index++);
          if (rs.wasNull())
            purchaseOrderHeader.setExportBatchnumber(-999);
          else
            purchaseOrderHeader.setExportBatchnumber(expBN);
        }

        if (columns[12])
          purchaseOrderHeader.setConfirmDate(rs.getDate(index++));

        if (columns[13]) {
          long approvalUserID = rs.getInt(index++);
          if(rs.wasNull())
            purchaseOrderHeader.setApprovalUser_id(-999L);
          else
            purchaseOrderHeader.setApprovalUser_id(approvalUserID);
        }

        if (columns[14]) {
          long exportUserID = rs.getInt(index++);
          if (rs.wasNull())
            purchaseOrderHeader.setExportUser_id(-999L);
          else
            purchaseOrderHeader.setExportUser_id(exportUserID);
        }

        if (columns[15]) {
          long confirmedUserID = rs.getInt(index++);
          if (rs.wasNull())
            purchaseOrderHeader.setConfirmedUser_id(-999L);
          else
            purchaseOrderHeader.setConfirmedUser_id(confirmedUserID);
        }

        if (columns[16])
          purchaseOrderHeader.setFirstReceivingDate(rs.getDate(index++));

        if (columns[17])
          purchaseOrderHeader.getCurrency().setCode(rs.getString(index++));

        if (columns[18])
          purchaseOrderHeader.setOrigin(rs.getInt(index++));

        if (columns[19])
          purchaseOrderHeader.setLastReceivingDate(rs.getDate(index++));

        if (columns[20])
          purchaseOrderHeader.setCancelDate(rs.getDate(index++));

        if (columns[21]) {
          long cancelUserID = rs.getInt(index++);
          if (rs.wasNull())
            purchaseOrderHeader.setCancelUser_id(-999L);
          else
            purchaseOrderHeader.setCancelUser_id(cancelUserID);
        }

        if (columns[22])
          purchaseOrderHeader.setTotalOrderAmount(rs.getDouble(index++));

        if (columns[23]) {
          long orderUserID = rs.getInt(index++);
          if (rs.wasNull())
            purchaseOrderHeader.setOrderUser_id(-999L);
          else
            purchaseOrderHeader.setOrderUser_id(orderUserID);
        }

        if (columns[24])
          purchaseOrderHeader.setSystemUserID(rs.getLong(index++));

        if (columns[25])
          purchaseOrderHeader.setTimestamp(rs.getTimestamp(index++));


        if (columns[30])
            purchaseOrderHeader.getOrderPriority().setSequenceNumber(rs.getShort(index++));

        if (columns[31])
            purchaseOrderHeader.getOrderPriority().setPriorityCode(rs.getString(index++));

        if (columns[32])
            purchaseOrderHeader.getOrderPriority().setFactoryDescription(rs.getString(index++));

        if (columns[33])
            purchaseOrderHeader.getOrderPriority().setPriorityColor(rs.getString(index++));

        if (columns[34]) {
          if(purchaseOrderHeader.getCreationBusinessUnit() != null)
            purchaseOrderHeader.getCreationBusinessUnit().setCode(rs.getString(index++));
          else
            index++;
        }

        if (columns[35])
            purchaseOrderHeader.setExecutedBy(rs.getInt(index++));

        if (columns[36]) {
          if (purchaseOrderHeader.getSplitCustomerLink() != null)
            purchaseOrderHeader.getSplitCustomerLink().setNumber(rs.getLong(index++));
          else
            index++;
        }

        if (columns[37]) {
          if (purchaseOrderHeader.getSplitCustomerLink() != null)
            purchaseOrderHeader.getSplitCustomerLink().setName(rs.getString(index++));
          else
            index++;
        }

        if (columns[38])
          purchaseOrderHeader.setRequestedDeliveryDate(rs.getDate(index++));

        if (columns[39]) {
          if(purchaseOrderHeader.getReasonCode() != null)
            purchaseOrderHeader.getReasonCode().setCode(rs.getString(index++));
          else
            index++;
        }

        if (columns[40]) {
          if (purchaseOrderHeader.getReasonCode() != null)
            purchaseOrderHeader.getReasonCode().setPriorityDescription(rs.getString(index++));
          else
            index++;
        }

        if (columns[41])
          purchaseOrderHeader.setAllowPhasedDelivery(rs.getString(index++));


        if (columns[42]) {
          if (purchaseOrderHeader.getShipmentType() != null)
            purchaseOrderHeader.getShipmentType().setCode(rs.getString(index++));
          else
            index++;
        }

        if (columns[43]) {
          if (purchaseOrderHeader.getShipmentType() != null) {
            DescriptionObject dob = new DescriptionObject('U',getSession().getCurrentLanguage(),rs.getString(index++));
	        List<DescriptionObject> descr = new ArrayList<DescriptionObject>();
            descr.add(dob);
            purchaseOrderHeader.getShipmentType().setAllDescriptions(descr);
          }
          else
            index++;
        }

        if (columns[44])
            purchaseOrderHeader.getOrderPriority().setPurchaseCategory(rs.getInt(index++));

		// The code and name come from the row's own stock room when shipto is 0, otherwise from
		// the ship-to stock room. The column is skipped when neither object is available.
		if (columns[46]) {
                if (purchaseOrderHeader.getStockRoom() != null && purchaseOrderHeader.getShipTo()==0)
                    purchaseOrderHeader.getStockRoom().setCode(rs.getString(index++));
                else if(purchaseOrderHeader.getShipToStockroom() != null )
                    purchaseOrderHeader.getShipToStockroom().setCode(rs.getString(index++));
                else {
                    index++;
                }
        }

		if (columns[47]) {
                if (purchaseOrderHeader.getStockRoom() != null && purchaseOrderHeader.getShipTo()==0)
                    purchaseOrderHeader.getStockRoom().setName(rs.getString(index++));
                else if(purchaseOrderHeader.getShipToStockroom() != null )
                    purchaseOrderHeader.getShipToStockroom().setName(rs.getString(index++));
                else {
                    index++;
                }
            }

        if (columns[48]) {
          // A customer object is created when missing, so the number and the name can both attach
          // to the same delivery point customer.
          if (purchaseOrderHeader.getDeliveryPointLinkId() != null) {
            if (purchaseOrderHeader.getDeliveryPointLinkId().getCustomer() == null)
              purchaseOrderHeader.getDeliveryPointLinkId().setCustomer(new Customer());
            purchaseOrderHeader.getDeliveryPointLinkId().getCustomer().setNumber(rs.getLong(index++));
          }
          else
            index++;
        }

        if (columns[49]) {
          if (purchaseOrderHeader.getDeliveryPointLinkId() != null) {
            if (purchaseOrderHeader.getDeliveryPointLinkId().getCustomer() == null)
              purchaseOrderHeader.getDeliveryPointLinkId().setCustomer(new Customer());
            purchaseOrderHeader.getDeliveryPointLinkId().getCustomer().setName(rs.getString(index++));
          }
          else
            index++;
        }

        if (columns[50]) {
          if (purchaseOrderHeader.getDeliveryPointLinkId() != null)
            purchaseOrderHeader.getDeliveryPointLinkId().setCode(rs.getString(index++));
          else
            index++;
        }

        if (columns[51]) {
          if (purchaseOrderHeader.getDeliveryPointLinkId() != null)
            purchaseOrderHeader.getDeliveryPointLinkId().setDescription(rs.getString(index++));
          else
            index++;
        }

        if (columns[53]) {
          if (purchaseOrderHeader.getLegalEntity() != null)
            purchaseOrderHeader.getLegalEntity().setCode(rs.getString(index++));
          else
            index++;
        }

        if (columns[54]) {
          if (purchaseOrderHeader.getLegalEntity() != null)
            purchaseOrderHeader.getLegalEntity().setName(rs.getString(index++));
          else
            index++;
        }

        if (columns[55]) {
          if (purchaseOrderHeader.getApprovalEmployee() != null)
            purchaseOrderHeader.getApprovalEmployee().setEmployeeNumber(rs.getLong(index++));
          else
            index++;
        }

        if (columns[56]) {
          if (purchaseOrderHeader.getApprovalEmployee() != null)
            purchaseOrderHeader.getApprovalEmployee().setName(rs.getString(index++));
          else
            index++;
        }

        if (columns[58])
          purchaseOrderHeader.setExportedToEDI(rs.getInt(index++));

        if (columns[59])
 				purchaseOrderHeader.setInternalRemark(rs.getString(index++));

        al.add(purchaseOrderHeader);
      }
    } catch (SQLException e) {
      ExceptionHandlerServer.handle(e);
    } finally {
      DbUtils.close(rs, stmt);

    }
    // Null only when an exception happened before the list was created.
    return al;
  }

  @Override
  public void updateStatusToExported(long purchaseOrderHeaderID)
                         throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    try {
      long statusExportedID = this.appServerCache.getStatusID("PO", "20", getSession().getLocale());
      Timestamp timestamp = new Timestamp(System.currentTimeMillis());
      long sysUserID = getSession().getSysUserProfile().getID();
      String sqlStatement =
              " update PURCHASEORDERHEADER POH \n" +
              "    set POH.STATUS_ID     = ?, \n" +
              "        POH.EXPORTDATE    = ?, \n" +
              "        POH.EXPORTUSER_ID = ?, \n" +
              "        POH.TIMESTAMP     = ?, \n" +
              "        POH.SYSTEMUSER_ID = ? \n" +
              "  where POH.PURCHASEORDERHEADER_ID = ? ";
      stmt = con.prepareStatement(sqlStatement);
      int index = 1;
      stmt.setLong(index++, statusExportedID);
      stmt.setTimestamp(index++, timestamp);
      stmt.setLong(index++, sysUserID);
      stmt.setTimestamp(index++, timestamp);
      stmt.setLong(index++, sysUserID);
      stmt.setLong(index, purchaseOrderHeaderID);
      stmt.executeUpdate();
    } catch (Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
      DbUtils.close(stmt);
    }
  }

  @Override
  public StockRoom getPOHShipToStockroom(long poID) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    StockRoom shipToStockRoom = new StockRoom();
    try {
        String sqlStatement =
                "select POH.SHIPTOSTOCKROOM_ID \n" +
                "  from PURCHASEORDERHEADER POH \n" +
                " where POH.PURCHASEORDERHEADER_ID = ? ";
        stmt = con.prepareStatement(sqlStatement);
        int index = 1;
        // index is 1 for both the bind and the single result column.
        stmt.setLong(index, poID);
        rs = stmt.executeQuery();
        if(rs.next()) {
            // A NULL SHIPTOSTOCKROOM_ID is read as 0 and still passed to load.
            shipToStockRoom.setID(rs.getLong(index));
            pdStockRoom.load(shipToStockRoom);
        } else
            shipToStockRoom.setID(-1L);
    } catch (Exception e) {
      ExceptionHandlerServer.handleWithLogOnly(e,"");
    } finally {
      DbUtils.close(rs, stmt);
    }
    return shipToStockRoom;
  }
}
