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
import obvatia.bl.plant.PlantCompany;
import obvatia.bl.product.Supplier;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDCustomer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.SelectionCriteria;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

 @Repository
    public final class PDPurchaseOrderHeader
    extends PersistenceDelegate<PurchaseOrderHeader>
    implements IPDPurchaseOrderHeader {

    /**
     * Contains a reference to an IPDCustomer item.
     */
    private IPDCustomer pdCustomer;
    @Override
    public ArrayList<PurchaseOrderHeader> getCollection(final SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<PurchaseOrderHeader> al = null;
        try {
            if (sc == null || sc.getConditions() == null || sc.getConditions().isEmpty()) {
                return new ArrayList<PurchaseOrderHeader>();
            }
            String sqlStatement = "select a.PURCHASEORDERHEADER_ID,a.PURCHASEORDERNUMBER,a.SUPPLIER_ID,a.BUSINESSUNIT_ID,a.STOCKROOM_ID,a.ORDERDATE,a.REQUESTEDDATE,a.STATUS_ID,a.EXPORTEDTOEDI,a.ORDERTYPE,a.EXPORTDATE,a.EXPORTBATCHNUMBER,a.CONFIRMEDDATE,a.CUSTOMER_LINK_ID,a.APPROVALDATE, "
                + "a.APPROVALUSER_ID, a.EXPORTUSER_ID, a.CONFIRMEDUSER_ID,a.FIRSTRECEIVINGDATE, a.LASTRECEIVINGDATE, a.CURRENCY_ID, a.ORIGIN, a.CANCELDATE,a.CANCELUSER_ID, a.ORDERAMOUNT, (select sum((POL.QUANTITYORDERED - POL.QUANTITYCANCELLED) * POL.PURCHASEPRICE) "
                + "  from PURCHASEORDERLINE POL "
                + " where POL.PURCHASEORDERHEADER_ID = A.PURCHASEORDERHEADER_ID) TOTALORDERAMOUNT, a.ORDERUSER_ID, a.REMARK, a.SYSTEMUSER_ID, a.TIMESTAMP, b.suppliernumber,b.name,c.description,d.name,"
                + PersistenceDelegate.getCFsDescriptionSubSelect("a.STATUS_ID", "STATUS")
                + ", currency.code,d.PASSWORDAPPROVEPO, currency.invoiceamountdecimals, s.code "
                + ",  b.filelayout,b.sendpurchaseorder ,a.finexpdate, a.purchaseordertype, a.suplyingstockroom_id, c.code, priority, b.suppliertype, a.PLANTCOMPANY_ID, a.shipmenttype_id, "
                + " spt.code, "
                + PersistenceDelegate.getCFsDescriptionSubSelect("a.SHIPMENTTYPE_ID", "SHIPMENTTYPE")
                + ",        (SELECT MAX(wo.status_id ||'&SEP;'||wo.workordernumber ||'&SEP;'|| NVL((SELECT sd.description\n"
                + "          FROM status_desc sd\n"
                + "         WHERE sd.status_id = wo.status_id\n"
                + "           AND sd.language_id = ?),\n"
                + "        '<NULL>'))"
                + "          FROM workorder wo"
                + "         WHERE wo.referencenumber = TO_CHAR(a.purchaseordernumber)"
                + "           AND wo.processingstockroom_id = a.suplyingstockroom_id"
                + "           AND wo.origin = ?) sdostatus"
                + ",  a.posplitadditionalinfo"
                + ",  b.electronicdatatransfer"
                + ",  a.ORDERPRIORITY_ID, op.SEQUENCENUMBER, op.PRIORITYCODE, opd.DESCRIPTION, op.PRIORITYCOLOR, op.PURCHASECATEGORY"
                + ", a.REQUESTEDDELIVERYDATE, a.CREATIONBUSINESSUNIT_ID,  bu.CODE"
                + ", a.SPLITCUSTOMER_LINK_ID, c.CUSTOMERNUMBER, c.NAME, a.EXECUTEDBY"
                + ", a.REASONCODE_ID, rc.CODE, rcd.DESCRIPTION, a.ALLOWPHASEDDELIVERY"
                + ",  a.ERPEXPORT"
                + ",  a.SHIPTO, a.SHIPTOSTOCKROOM_ID, a.BILLTOCOMPANY"
                + ", a.LEGALENTITY_ID,"
                + "\t(select le.code from legalentity le where le.legalentity_id = a.legalentity_id),"
                + " \t(select le.name from legalentity le where le.legalentity_id = a.legalentity_id)"
                + ", a.APPROVALEMPLOYEE_ID, a.CUSTOMEROWNED"
                + ", a.INTERNALREMARK"
                + ", a.DELIVERYPOINT_LINK_ID "

                + " from purchaseorderheader a "
                + " left outer join customer c on a.splitcustomer_link_id = c.customer_id "
                + " left outer join orderpriority op on a.orderpriority_id = op.orderpriority_id "
                + " left outer join orderpriority_desc opd on op.orderpriority_id = opd.orderpriority_id and opd.language_id =  "
                + this.getSession().getCurrentLanguage().getID()
                + " left outer join businessunit bu on a.creationbusinessunit_id = bu.businessunit_id "
                + " left outer join reasoncode rc on a.reasoncode_id = rc.reasoncode_id "
                + " left outer join reasoncode_desc rcd on rc.reasoncode_id = rcd.reasoncode_id and rcd.language_id =  "
                + this.getSession().getCurrentLanguage().getID()
                + " left outer join stockroom d on a.stockroom_id = d.stockroom_id "
                + " left outer join shipmenttype spt on a.shipmenttype_id = spt.shipmenttype_id"
                + "     ,supplier b,businessunit c, status s,currency"
                + " where a.supplier_id = b.supplier_id"
                + " and a.businessunit_id = c.businessunit_id"
                + " and a.status_id = s.status_id"
                + " and a.currency_id = currency.currency_id ";

            // Only the first condition is tested for the "notexported" field; if it is at any
            // other position, this branch is skipped and the condition stays in the criteria for
            // the generic where clause.
            boolean notExported = false;
            if ("notexported".equals(sc.getField(0))) {
                sqlStatement += " and a.exportdate = ? ";
                sc.removeCondition(sc.getConditionForField("notexported"));
                notExported = true;
            }
            SelectionCriteria.ConditionObject co;
            long filterForShipToStockroomID = 0;
            // Each special condition is removed from the criteria after it is read, so getSQLWhere
            // below never sees it and no placeholder is generated for it twice.
            co = sc.getAndRemoveCondition("shipToStockRoom");
            if (co != null) {
                sqlStatement += " and (case"
                    + " when a.shipto <> 1 then a.stockroom_id "
                    + "           when a.shipto = 1 then a.shiptostockroom_id end) = ? ";
                filterForShipToStockroomID = ((Long) co.value).longValue();
            }
            long filterForInternalPOSupplyingStockroomID = 0;
            co = sc.getAndRemoveCondition("supplyingstockroom_id");
            if (co != null) {
                sqlStatement += " and a.suplyingstockroom_id = ? "
                    + "\n and a.purchaseordertype = ? "
                    + "\n and a.processedtoworkorder = ? "
                    + "\n and exists (select 1 "
                    + "\n        from workorder wo "
                    + "\n       where wo.referencenumber = a.purchaseordernumber "
                    + "\n         and wo.origin = ? "
                    + "\n         and wo.status_id = ?) \n";
                filterForInternalPOSupplyingStockroomID = ((Long) co.value).longValue();
            }
            
            long filterForOrderingStockroomID = 0;
            co = sc.getAndRemoveCondition("stockroom_id");
            if (co != null) {
                sqlStatement += "   and a.stockroom_id = ? \n";
                filterForOrderingStockroomID = ((Long) co.value).longValue();
            }
            
            long filterForOtherStockroomID = 0;
            long filterForCurrentStockroomID = 0;
            long filterForOtherStockroomsThanID = 0;
            long filterByCustomerID = 0;
            int filterByShipTo = -1;
            boolean filterByCustomerALL = false;
            co = sc.getAndRemoveCondition("shipToOtherStockRoom");
            if (co != null) {
                filterForOtherStockroomID = ((Long) co.value).longValue();
            }
            co = sc.getAndRemoveCondition("shipToOtherStockRoomALL");
            if (co != null) {
                filterForOtherStockroomsThanID = ((Long) co.value).longValue();
            }
            co = sc.getAndRemoveCondition("shipToCurrentStockRoom");
            if (co != null) {
                filterForCurrentStockroomID = ((Long) co.value).longValue();
            }
            co = sc.getAndRemoveCondition("shipToCustomer");
            if (co != null) {
                filterByCustomerID = ((Long) co.value).longValue();
            }
            co = sc.getAndRemoveCondition("shipToCustomerALL");
            if (co != null) {
                filterByCustomerALL = ((Boolean) co.value).booleanValue();
            }
            co = sc.getAndRemoveCondition("shipTo");
            if (co != null) {
                filterByShipTo = (Integer) co.value;
            }
            // The ship-to filters are combined into one parenthesised OR group
            boolean closeParanthesis = false;
            // When both the current stockroom and the "all other stockrooms" filters are set, the
            // group reduces to shipto 0 or 1, and both ids are zeroed so that neither is bound
            // later.
            if (filterForCurrentStockroomID > 0 && filterForOtherStockroomsThanID > 0) {
                sqlStatement += " and (a.shipto in(0";
                sqlStatement += " ,1";
                sqlStatement += ")";
                filterForOtherStockroomsThanID = 0;
                filterForCurrentStockroomID = 0;
                closeParanthesis = true;
            }
            // This branch adds two placeholders, bound later as the current stockroom id then the
            // other stockroom id, in that order.
            if (filterForCurrentStockroomID > 0 && filterForOtherStockroomID > 0) {
                if (closeParanthesis) {
                    sqlStatement += " or ";
                } else {
                    sqlStatement += " and (";
                }
                sqlStatement
                    += "(case"
                    + " when a.shipto = 0 then a.stockroom_id "
                    + "  when a.shipto = 1 then a.shiptostockroom_id end)"
                    + " in (?,?) ";
                closeParanthesis = true;
            } else if (filterForCurrentStockroomID <= 0 && filterForOtherStockroomID <= 0
                    || filterForOtherStockroomsThanID != 0) {
                if (filterForOtherStockroomsThanID > 0) {
                    if (closeParanthesis) {
                        sqlStatement += " or ";
                    } else {
                        sqlStatement += " and (";
                    }
                    sqlStatement
                        += "(case"
                        + " when a.shipto = 0 then a.stockroom_id "
                        + "  when a.shipto = 1 then a.shiptostockroom_id end)"
                        + " != ? ";
                    closeParanthesis = true;
                }
            } else {
                if (closeParanthesis) {
                    sqlStatement += " or ";
                } else {
                    sqlStatement += " and (";
                }
                sqlStatement
                    += "(case"
                    + " when a.shipto = 0 then a.stockroom_id "
                    + "           when a.shipto = 1 then a.shiptostockroom_id end)"
                    + " = ? ";
                closeParanthesis = true;
            }
            // Every ship-to filter opens the group with "and (" if it is first and joins with "or"
            // otherwise, so any one matching criterion is enough within the group.
            if (filterByCustomerID > 0) {
                if (closeParanthesis) {
                    sqlStatement += " or ";
                } else {
                    sqlStatement += " and ( ";
                    closeParanthesis = true;
                }
                sqlStatement += " exists (select 1 from customer c1, deliverypoint dp where dp.customer_id = c1.customer_id and dp.deliverypoint_id = a.deliverypoint_link_id and c1.customer_id = ?)";
            }
            // The ALL flag binds the constant 2 to its shipto placeholder.
            if (filterByCustomerALL) {
                if (closeParanthesis) {
                    sqlStatement += " or ";
                } else {
                    sqlStatement += " and ( ";
                    closeParanthesis = true;
                }
                sqlStatement += " a.shipto = ? ";
            }
            // The default of -1 means no filter; a ship-to value of 0 is a valid filter.
            if (filterByShipTo >= 0) {
                if (closeParanthesis) {
                    sqlStatement += " or ";
                } else {
                    sqlStatement += " and ( ";
                    closeParanthesis = true;
                }
                sqlStatement += " a.shipto = ? ";
            }
            // Exactly one closing parenthesis balances the single "and (" opened by whichever
            // filter came first.
            if (closeParanthesis) {
                sqlStatement += ")";
            }
            long filterByLegalEntityID = 0;
            co = sc.getAndRemoveCondition("legalEntity");
            if (co != null) {
                filterByLegalEntityID = ((Long) co.value).longValue();
                sqlStatement += " and a.legalentity_id = ? ";
            }
            // The remaining generic conditions are appended last, so their bind variables start
            // after all the special parameters above.
            String sqlWhere = this.getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }

            stmt = con.prepareStatement(sqlStatement);
            int from = 1;
            // Bind order follows the SQL text, not the filter order: the first three parameters
            // belong to the two language placeholders of the select list, the status and shipment
            // type description subselects, and the language in the work order status subquery. The
            // origin parameter that follows is for the same subquery. Inserting a placeholder
            // anywhere in the select list shifts every later index.
            stmt.setLong(from++, getSession().getCurrentLanguage().getID());
            stmt.setLong(from++, getSession().getCurrentLanguage().getID());
            stmt.setLong(from++, getSession().getCurrentLanguage().getID());

            // work order origin in the SDO status subquery
            stmt.setInt(from++, 8);

            if (notExported) {
                stmt.setDate(from++, ABSDateUtils.getABSMaxDate());
            }
            if (filterForShipToStockroomID > 0) {
                stmt.setLong(from++, filterForShipToStockroomID);
            }
            // Adds five binds in this exact order: supplying stockroom, purchase order type 1,
            // processed flag "Y", work order origin 8 and the work order status looked up under
            // type "WO" and code "05".
            if (filterForInternalPOSupplyingStockroomID > 0) {
                long woStatusWaitingForApproval = appServerCache.getStatusID("WO", "05",
                    getSession().getLocale());
                stmt.setLong(from++, filterForInternalPOSupplyingStockroomID);
                stmt.setInt(from++, 1);
                stmt.setString(from++, "Y");
                stmt.setInt(from++, 8);
                stmt.setLong(from++, woStatusWaitingForApproval);
            }
            if (filterForOrderingStockroomID > 0) {
                stmt.setLong(from++, filterForOrderingStockroomID);
            }
            // These three checks must stay in the same order as the clauses built above; the
            // zeroing at the start of the ship-to group keeps a cleared id from being bound.
            if (filterForCurrentStockroomID > 0) {
                stmt.setLong(from++, filterForCurrentStockroomID);
            }
            if (filterForOtherStockroomID > 0) {
                stmt.setLong(from++, filterForOtherStockroomID);
            }
            if (filterForOtherStockroomsThanID > 0) {
                stmt.setLong(from++, filterForOtherStockroomsThanID);
            }
            if (filterByCustomerID > 0) {
                stmt.setLong(from++, filterByCustomerID);
            }
            if (filterByCustomerALL) {
                stmt.setInt(from++, 2);
            }
            if (filterByShipTo >= 0) {
                stmt.setInt(from++, filterByShipTo);
            }
            if (filterByLegalEntityID > 0) {
                stmt.setLong(from++, filterByLegalEntityID);
            }
            if (sqlWhere != null) {
                doBindVariables(from, stmt, sc);
            }

            // Stockrooms and delivery point customers are cached per call, so each distinct id is
            // loaded only once; rows that share an id share the same instance.
            rs = stmt.executeQuery();
            Map<Long, StockRoom> hmStockRooms = new HashMap<Long, StockRoom>();
            Map<Long, Customer> hmCustomers = new HashMap<Long, Customer>();
            al = new ArrayList<PurchaseOrderHeader>();
            while (rs.next()) {
                long id = rs.getLong(1);
                // Column 1 is already read as the id, so reading starts at column 2. From this
                // point every getter must consume exactly one column, even when the value is
                // skipped.
                int index = 1;
                index++;
                PurchaseOrderHeader purchaseorderheader = new PurchaseOrderHeader(id);
                purchaseorderheader.setPurchaseOrderNumber(rs.getLong(index++));
                long id99 = rs.getLong(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setSupplier(null);
                } else {
                    purchaseorderheader.setSupplier(new Supplier(id99));
                }
                id99 = rs.getLong(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setBusinessUnit(null);
                } else {
                    purchaseorderheader.setBusinessUnit(new BusinessUnit(id99));
                }
                id99 = rs.getLong(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setStockRoom(null);
                } else if (!hmStockRooms.containsKey(id99)) {
                    StockRoom st = new StockRoom(id99);
                    genericLoadInfo(st);
                    hmStockRooms.put(id99, st);
                    purchaseorderheader.setStockRoom(st);
                } else {
                    purchaseorderheader.setStockRoom(hmStockRooms.get(id99));
                }
                purchaseorderheader.setOrderDate(rs.getDate(index++));
                purchaseorderheader.setRequestedDate(rs.getDate(index++));
                id99 = rs.getLong(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setStatus(null);
                } else {
                    purchaseorderheader.setStatus(new Status(id99));
                }
                purchaseorderheader.setExportedToEDI(rs.getInt(index++));
                purchaseorderheader.setOrdertype(rs.getInt(index++));
                purchaseorderheader.setExportDate(rs.getDate(index++));
                // A null batch number or user id is stored as -999, because getInt returns 0 for
                // SQL null and 0 could not then be told apart from a real value.
                int expBN = rs.getInt(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setExportBatchnumber(-999);
                } else {
                    purchaseorderheader.setExportBatchnumber(expBN);
                }
                purchaseorderheader.setConfirmDate(rs.getDate(index++));
                id99 = rs.getLong(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setCustomer(null);
                } else {
                    purchaseorderheader.setCustomer(new Customer(id99));
                }
                purchaseorderheader.setApprovalDate(rs.getDate(index++));
                // User ids are read with getInt and widened to long, so values outside the int
                // range would not be read correctly.
                long userID = rs.getInt(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setApprovalUser_id(-999L);
                } else {
                    purchaseorderheader.setApprovalUser_id(userID);
                }
                userID = rs.getInt(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setExportUser_id(-999L);
                } else {
                    purchaseorderheader.setExportUser_id(userID);
                }
                userID = rs.getInt(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setConfirmedUser_id(-999L);
                } else {
                    purchaseorderheader.setConfirmedUser_id(userID);
                }
                purchaseorderheader.setFirstReceivingDate(rs.getDate(index++));
                purchaseorderheader.setLastReceivingDate(rs.getDate(index++));
                id99 = rs.getLong(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setCurrency(null);
                } else {
                    purchaseorderheader.setCurrency(new Currency(id99));
                }
                purchaseorderheader.setOrigin(rs.getInt(index++));
                purchaseorderheader.setCancelDate(rs.getDate(index++));
                userID = rs.getInt(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setCancelUser_id(-999L);
                } else {
                    purchaseorderheader.setCancelUser_id(userID);
                }
                purchaseorderheader.setOrderAmount(rs.getDouble(index++));
                purchaseorderheader.setTotalOrderAmount(rs.getDouble(index++));
                userID = rs.getInt(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setOrderUser_id(-999L);
                } else {
                    purchaseorderheader.setOrderUser_id(userID);
                }
                purchaseorderheader.setRemark(rs.getString(index++));
                purchaseorderheader.setSystemUserID(rs.getLong(index++));
                purchaseorderheader.setTimestamp(rs.getTimestamp(index++));
                // Supplier, business unit, status and currency come from inner joins, so these
                // objects are non-null here; a null foreign key would already have excluded the
                // row.
                purchaseorderheader.getSupplier().setSupplierNumber(rs.getInt(index++));
                purchaseorderheader.getSupplier().setName(rs.getString(index++));
                purchaseorderheader.getBusinessUnit().setDescription(rs.getString(index++));
                // The stockroom is left-joined; when it is absent the column is still consumed, so
                // the index stays aligned.
                if (purchaseorderheader.getStockRoom() != null) {
                    purchaseorderheader.getStockRoom().setName(rs.getString(index++));
                } else {
                    index++;
                }
                // The status description
                DescriptionObject dob = new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(index++));
                ArrayList descr = new ArrayList();
                descr.add(dob);
                purchaseorderheader.getStatus().setAllDescriptions(descr);
                purchaseorderheader.getCurrency().setCode(rs.getString(index++));

                //possibly null

                if (purchaseorderheader.getStockRoom() != null) {
                    purchaseorderheader.getStockRoom().setPasswordApprovePo(rs.getString(index++));
                } else {
                    index++;
                }
                purchaseorderheader.getCurrency().setInvoiceAmountDecimals(rs.getInt(index++));
                purchaseorderheader.getStatus().setCode(rs.getString(index++));
                purchaseorderheader.getSupplier().setFileLayout(rs.getInt(index++));
                purchaseorderheader.getSupplier().setSendPurchaseOrder(rs.getInt(index++));
                purchaseorderheader.setFinExpDate(rs.getDate(index++));
                purchaseorderheader.setPurchaseorderType(rs.getInt(index++));
                long idSupplyingStockroom = rs.getLong(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setSupplyingStockroom(null);
                } else {
                    purchaseorderheader.setSupplyingStockroom(new StockRoom(idSupplyingStockroom));
                }
                purchaseorderheader.getBusinessUnit().setCode(rs.getString(index++));
                purchaseorderheader.setPriority(rs.getInt(index++));
                purchaseorderheader.getSupplier().setSupplierType(rs.getInt(index++));

                // PlantCompany, possibly NULL
                int plantCompanyID = rs.getInt(index++);
                if (rs.wasNull()) {
                    purchaseorderheader.setPlantCompany(null);
                } else {
                    purchaseorderheader.setPlantCompany(new PlantCompany(plantCompanyID));
                }

                // ShipmentType code and description
                long shipmentTypeID = rs.getLong(index++);
                // With no shipment type, both the code and description columns are skipped to keep
                // the index aligned.
                if (rs.wasNull()) {
                    purchaseorderheader.setShipmentType(null);
                    index++;
                    index++;
                } else {
                    purchaseorderheader.setShipmentType(new ShipmentType(shipmentTypeID));
                    purchaseorderheader.getShipmentType().setCode(rs.getString(index++));
                    dob = new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(index++));
                    descr = new ArrayList();
                    descr.add(dob);
                    purchaseorderheader.getShipmentType().setAllDescriptions(descr);
                }

                // SDO status, number and status description, separated by &SEP;
                String noAndDescr = rs.getString(index++);
                // The concatenated value is parsed as "status&SEP;number&SEP;description", for
                // example "17&SEP;4052&SEP;Open" gives status 17 and number 4052. MAX picks one
                // work order when several match. The indexOf check requires a non-empty status
                // before the first separator.
                if (noAndDescr != null && !noAndDescr.isEmpty() && noAndDescr.indexOf("&SEP;") > 0) {
                    int sepID = noAndDescr.indexOf("&SEP;");
                    long sdoID = ABSNumberUtils.toLong(noAndDescr.substring(0, sepID), -1);
                    // Searching from sepID + 1 finds the second separator; the description is
                    // taken after the last one, so a description containing "&SEP;" would be cut.
                    int sepNumber = noAndDescr.indexOf("&SEP;", sepID + 1);
                    purchaseorderheader.setSDONumber(ABSNumberUtils.toLong(noAndDescr.substring(sepID + "&SEP;".length(), sepNumber), 0));
                    DescriptionObject sdoStatus = new DescriptionObject('U', getSession().getCurrentLanguage(), noAndDescr.substring(noAndDescr.lastIndexOf("&SEP;") + "&SEP;".length()));
                    ArrayList dobSDOStatus = new ArrayList();
                    // "<NULL>" is the query's marker for a missing translation; in that case the
                    // SDO status keeps an empty description list instead of a literal "<NULL>".
                    if (!"<NULL>".equals(sdoStatus.getDescription())) {
                        dobSDOStatus.add(sdoStatus);
                    }
                    purchaseorderheader.setSDOStatus(new Status(sdoID));
                    purchaseorderheader.getSDOStatus().setAllDescriptions(dobSDOStatus);
                }
                purchaseorderheader.setPoSplitAdditionalInfo(rs.getLong(index++));
                purchaseorderheader.getSupplier().setElectronicDataTransfer(rs.getInt(index++));

                // The order priority, split customer and reason code are left-joined but always
                // wrapped in objects; a null id reads as 0 and the text fields read as null.
                purchaseorderheader.setOrderPriority(new OrderPriority(rs.getLong(index++)));
                purchaseorderheader.getOrderPriority().setSequenceNumber(rs.getShort(index++));
                purchaseorderheader.getOrderPriority().setPriorityCode(rs.getString(index++));
                purchaseorderheader.getOrderPriority().setFactoryDescription(rs.getString(index++));
                purchaseorderheader.getOrderPriority().setPriorityColor(rs.getString(index++));
                purchaseorderheader.getOrderPriority().setPurchaseCategory(rs.getInt(index++));
                purchaseorderheader.setRequestedDeliveryDate(rs.getDate(index++));
                // This reuses the local variable id. The header was built before this point, so
                // its id is unaffected.
                id = rs.getLong(index++);
                if (!rs.wasNull()) {
                    purchaseorderheader.setCreationBusinessUnit(new BusinessUnit(id));
                    purchaseorderheader.getCreationBusinessUnit().setCode(rs.getString(index++));
                } else {
                    index++;
                }
                purchaseorderheader.setSplitCustomerLink(new Customer(rs.getLong(index++)));
                purchaseorderheader.getSplitCustomerLink().setNumber(rs.getLong(index++));
                purchaseorderheader.getSplitCustomerLink().setName(rs.getString(index++));
                purchaseorderheader.setExecutedBy(rs.getInt(index++));
                purchaseorderheader.setReasonCode(new ReasonCode(rs.getLong(index++)));
                purchaseorderheader.getReasonCode().setCode(rs.getString(index++));
                purchaseorderheader.getReasonCode().setPriorityDescription(rs.getString(index++));
                purchaseorderheader.setAllowPhasedDelivery(rs.getString(index++));
                // Only an exact "Y" counts as true; null or any other value is false.
                purchaseorderheader.setErpExport("Y".equals(rs.getString(index++)));

                purchaseorderheader.setShipTo(rs.getInt(index++));
                // Unlike the main stockroom, the ship-to stockroom stays unset, not null, when the
                // column is null, and it draws from the same stockroom cache.
                long shipToStockroomID = rs.getInt(index++);
                if (!rs.wasNull()) {
                    if (!hmStockRooms.containsKey(shipToStockroomID)) {
                        StockRoom st = new StockRoom(shipToStockroomID);
                        genericLoadInfo(st);
                        hmStockRooms.put(shipToStockroomID, st);
                        purchaseorderheader.setShipToStockroom(st);
                    } else {
                        purchaseorderheader.setShipToStockroom(hmStockRooms.get(shipToStockroomID));
                    }
                }
                purchaseorderheader.setBillToCompany(rs.getInt(index++));
                // The legal entity code and name come from scalar subselects and are consumed only
                // when the id is present; otherwise both columns are skipped.
                long legalEntityID = rs.getInt(index++);
                if (!rs.wasNull()) {
                    purchaseorderheader.setLegalEntity(new LegalEntity(legalEntityID));
                    purchaseorderheader.getLegalEntity().setCode(rs.getString(index++));
                    purchaseorderheader.getLegalEntity().setName(rs.getString(index++));
                } else {
                    index += 2;
                }

                long approvalEmployeeID = rs.getInt(index++);
                if (!rs.wasNull()) {
                    purchaseorderheader.setApprovalEmployee(new Employee(approvalEmployeeID));
                }
                purchaseorderheader.setCustomerOwned("Y".equals(rs.getString(index++)));
                purchaseorderheader.setInternalRemark(rs.getString(index++));
                // The customer cache is keyed by delivery point id, so one lookup serves every
                // header that shares that delivery point.
                long deliveryPointID = rs.getInt(index++);
                if (!rs.wasNull()) {
                    purchaseorderheader.setDeliveryPointLinkId(new DeliveryPoint(deliveryPointID));
                    if (!hmCustomers.containsKey(deliveryPointID)) {
                        Customer customer = pdCustomer.getCustomerForDeliveryPoint(deliveryPointID);
                        hmCustomers.put(deliveryPointID, customer);
                        purchaseorderheader.getDeliveryPointLinkId().setCustomer(customer);
                    } else {
                        purchaseorderheader.getDeliveryPointLinkId().setCustomer(hmCustomers.get(deliveryPointID));
                    }
                }
                al.add(purchaseorderheader);
            }
        } catch (SQLException e) {
            // After the handler returns, al is null if the failure came before the list was
            // created, or partly filled if it came during the row loop.
            ExceptionHandlerServer.handle(e);
        } finally {
            // Only the result set and statement are closed here; the connection comes from the
            // transaction and is left open.
            DbUtils.close(rs, stmt);
        }
        return al;
    }
}
