package obvatia.dal.garment;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.OrderPriority;
import obvatia.bl.garment.PurchaseOrderAddressInfo;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Supplier;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDDialogFlexFieldHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Handles purchase order header persistence: lookups, store and create hooks,
 * stock transfer updates, and approval amount queries.
 */
@Repository
public final class PDPurchaseOrderHeader extends PersistenceDelegate<PurchaseOrderHeader> implements IPDPurchaseOrderHeader{

private IPDDialogFlexFieldHelper<PurchaseOrderHeader> dialogFlexFieldPDHelper;
private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

   @Override
   public PurchaseOrderHeader getPOHForStockTransHeader(WorkOrder wo) throws ServerArchipelException {

      if (wo == null)
         return null;

      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      PurchaseOrderHeader poh = null;

      String sqlStatement = "";

      try {

         // Origin 8 takes the join path. It matches the work order's reference number as text
         // against the order number and requires the work order's processing stockroom to be the
         // order's supplying stockroom.
         if (wo.getOrigin() != 8) {
            sqlStatement = " select 1, poh.purchaseorderheader_id, poh.businessunit_id, poh.stockroom_id, poh.customer_link_id   from purchaseorderheader poh  " +
                  " where poh.purchaseordernumber  = ? " + (wo.getBusinessUnit() != null ? "  and poh.businessunit_id = ? " : "");
         } else {
            sqlStatement = " select 1, poh.purchaseorderheader_id, poh.businessunit_id, poh.stockroom_id, poh.customer_link_id  \n" +
                  " from purchaseorderheader poh, workorder wo, customer cu, customer_link cul where \n" +
                  "cu.customer_id=cul.customer_id \n" +
                  "and cul.customer_link_id=wo.customer_link_id \n" +
                  "and poh.businessunit_id=cu.defaultbusinessunit_id \n" +
                  "  and to_char(poh.purchaseordernumber)=trim(wo.referencenumber) \n" +
                  "and poh.purchaseordernumber  = ?  and wo.origin = ?\n" +
                  " and wo.processingstockroom_id = poh.suplyingstockroom_id\n" +

                  "  union \n" +
                  "  select 2,\n" +
                  " poh.purchaseorderheader_id," +
                  "        poh.businessunit_id," +
                  "        poh.stockroom_id," +
                  "        poh.customer_link_id   from purchaseorderheader poh," +
                  "        workorder           wo  where  to_char(poh.purchaseordernumber) = trim(wo.referencenumber)   " +
                  " and poh.purchaseordernumber = ? " +
                   " and wo.origin = ?\n" +

                  " and wo.processingstockroom_id = poh.suplyingstockroom_id\n" +
                  "      order by 1";
         }
         stmt = con.prepareStatement(sqlStatement);
         // Bind order must follow the SQL text above. The business unit parameter is bound only
         // when that clause was appended, and the origin path binds the order number and origin 8
         // once for each branch of the union.
         int indx = 1;
         if (wo.getOrigin() != 8) {
            // A reference number that does not parse as a long becomes -1.
            stmt.setLong(indx++, ABSNumberUtils.toLong(wo.getReferenceNumber(), -1));
            if (wo.getBusinessUnit() != null)
               stmt.setLong(indx++, wo.getBusinessUnit().getID());
         } else {
            stmt.setLong(indx++, ABSNumberUtils.toLong(wo.getReferenceNumber(), -1));
            stmt.setLong(indx++,8);
            stmt.setLong(indx++, ABSNumberUtils.toLong(wo.getReferenceNumber(), -1));
            stmt.setLong(indx++,8);

         }

         rs = stmt.executeQuery();
         if (rs.next()) {
            poh = new PurchaseOrderHeader(rs.getLong(2));
            poh.setBusinessUnit(new BusinessUnit(rs.getLong(3)));
            poh.setStockRoom(new StockRoom(rs.getLong(4)));
            // The getLong result is 0 for a SQL NULL, so wasNull() is checked to store null
            // instead of an object with id 0.
            if (rs.wasNull())
               poh.setStockRoom(null);
            poh.setCustomer(new Customer(rs.getLong(5)));
            if (rs.wasNull())
               poh.setCustomer(null);
         }
      } catch (Exception e) {
         ExceptionHandlerServer.handle(e);
      } finally {
         DbUtils.close(rs, stmt);
      }
      return poh;
   }

   @Override
   public int getPOHType(long poNumber) throws ServerArchipelException {
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      int result = 0;

      try {
         // The lookup is limited to the session's current business unit. It returns 0 when no
         // order matches.
         long buID = getSession().getCurrentBusinessUnit().getID();
         stmt = con.prepareStatement("SELECT PURCHASEORDERTYPE FROM PURCHASEORDERHEADER WHERE PURCHASEORDERNUMBER = ? AND BUSINESSUNIT_ID = ?");
         stmt.setLong(1, poNumber);
         stmt.setLong(2, buID);
         rs = stmt.executeQuery();
         if (rs.next())
            result = rs.getInt(1);

      } catch (Exception e) {
         ExceptionHandlerServer.handle(e);
      } finally {
         DbUtils.close(rs, stmt);
      }
      return result;
   }

   @Override
   public WorkOrder getSDOForPurchaseOrder(long poID) throws ServerArchipelException {
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      WorkOrder wo = null;

      try {
         getSession().getCurrentBusinessUnit().getID();

         String sqlString = "      select wo.workordernumber,  SDODESC.DESCRIPTION, wo.expectedcompletedate          " +
               " from  purchaseorderheader a, workorder wo left outer join STATUS_DESC SDODESC on " +
               "           SDODESC.STATUS_ID = wo.STATUS_ID " +
               "           and SDODESC.LANGUAGE_ID = ? " +
               "           where wo.referencenumber = to_char(a.purchaseordernumber) " +
               "           and wo.processingstockroom_id = a.suplyingstockroom_id " +
               "           and a.purchaseorderheader_ID = ? " +
               "           and wo.origin = ? ";

         stmt = con.prepareStatement(sqlString);

         stmt.setLong(1, getSession().getCurrentLanguage().getID());
         stmt.setLong(2, poID);
         // Only work orders with origin 8 are linked to a purchase order here. The status
         // description is read in the session language, and the left join keeps the row even
         // without a description.
         stmt.setLong(3, 8);

         rs = stmt.executeQuery();
         if (rs.next()) {
            wo = new WorkOrder();
            wo.setWorkOrderNumber(rs.getLong(1));
            DescriptionObject sdoStatus = new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(2));
            ArrayList dobSDOStatus = new ArrayList();
            dobSDOStatus.add(sdoStatus);
            // The status gets id -1 because only its description text is known from this query.
            wo.setStatus(new Status(-1));
            wo.getStatus().setAllDescriptions(dobSDOStatus);
            wo.setExpectedCompleteDate(rs.getDate(3));
         }
      }

      catch (Exception e) {
         ExceptionHandlerServer.handle(e);
      }

      finally {
         DbUtils.close(rs, stmt);
      }
      return wo;

   }

   @Override
   public boolean checkPurchaseOrderForSupplier(long supplierID, Date dateactive, Date dateinactive) throws ServerArchipelException {
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      // Two status ids are joined with a comma and placed directly into the NOT IN list, so both
      // lookups must return plain numeric ids.
      String pohStatus = appServerCache.getStatusID("PO","40", getSession().getLocale())+","+appServerCache.getStatusID("PO","50", getSession().getLocale());
      try {

         String sql = "select 1 from purchaseorderheader poh " +
               "where poh.supplier_id = ?"
               + " and poh.status_id not in (" + pohStatus + ")"
               + " and (poh.requestedDate < ? or poh.requestedDate >= ?) ";
         stmt = con.prepareStatement(sql);
         stmt.setLong(1, supplierID);
         stmt.setDate(2, dateactive);
         stmt.setDate(3, dateinactive);

         rs = stmt.executeQuery();
         if (rs.next()) {
            return true;
         } else {
            return false;
         }
      }

      catch (Exception e) {
         ExceptionHandlerServer.handle(e);
      }

      finally {
         DbUtils.close(rs, stmt);
      }
      return false;
   }

   @Override
   protected void actionsAfterStorePO(PurchaseOrderHeader obj) throws ServerArchipelException {
      PurchaseOrderHeader po = (PurchaseOrderHeader) obj;
      // first - purchase order address info case
      if (po.getPurchaseOrderAddressInfo() != null) {
         // The address info's flag picks the action: 'U' stores, 'I' creates, 'D' removes by id.
         // Any other flag leaves it untouched.
         if (po.getPurchaseOrderAddressInfo().getDbFlag() == 'U')
            genericStore(po.getPurchaseOrderAddressInfo());
         else if (po.getPurchaseOrderAddressInfo().getDbFlag() == 'I')
            genericCreate(po.getPurchaseOrderAddressInfo());
         else if (po.getPurchaseOrderAddressInfo().getDbFlag() == 'D')
            genericRemove(po.getPurchaseOrderAddressInfo().getID(), PurchaseOrderAddressInfo.class);
      }
      boolean hasTransfer  =  systemSettingsAndModulesMgr.hasModule(ABSModules.TRANSFERSTOCK);

      try {
         // Loads the status so that getCode() is filled in for the checks below.
         genericLoadInfo(po.getStatus());

   // Stock transfer lines and headers are closed out only when the transfer module is on, the
   // order type is 1, and the status code is "40" or "50". Lines come before the header because
   // the header update checks that no line is still open.
   if (hasTransfer && po.getPurchaseorderType() == 1 && (po.getStatus().getCode().equals("40") || po
            .getStatus().getCode().equals("50"))) {
            updateStockTransferLines(po);
            updateStockTransferHeader(po);
      }
      } catch (Exception e) {
         ExceptionHandlerServer.addToLog(e.getMessage());
      }

      // second - dialog window flex fields case
      dialogFlexFieldPDHelper.storeFlexFields(po, "PurchaseOrder");
   }

   @Override
   protected void actionsBeforeCreatePO(PurchaseOrderHeader obj) throws ServerArchipelException {
      PurchaseOrderHeader po = (PurchaseOrderHeader) obj;
      // Fills in the standard priority for order type 2 when the priority is missing or has an id
      // below 1. If no standard priority row exists, the id becomes -1.
      if (po.getOrderPriority() == null || po.getOrderPriority().getID() < 1) { // get Standard Priority
         SelectionCriteria sc = new SelectionCriteria();
         // A null criteria is passed, so the query runs with no extra filter.
         sc = null;
         String sql =
               "select opr.orderpriority_id\n" +
                     "  from orderpriority opr\n" +
                     "  where opr.ordertype = 2\n" +
                     "  and opr.standardpriority = 'Y'";
         long id = ABSNumberUtils.toLong(selectOneColumnGeneric(sql, sc), -1);
         // An existing priority object is reused and only its id is replaced.
         if (po.getOrderPriority() == null) {
            po.setOrderPriority(new OrderPriority(id));
         } else {
            po.getOrderPriority().setID(id);
         }

      }
   }

   @Override
   protected void actionsBeforeStorePO(PurchaseOrderHeader obj) throws ServerArchipelException {
      // Store applies the same priority default as create, so updated orders also get a standard
      // priority.
      actionsBeforeCreatePO(obj);
   }

   @Override
   public PurchaseOrderHeader getPOHMinimalInfoForPOLine(long poLineID) throws ServerArchipelException {
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;

      PurchaseOrderHeader poh = new PurchaseOrderHeader();

      try {
         String sqlStatement =
               "select POH.PURCHASEORDERHEADER_ID, POH.PURCHASEORDERTYPE, POH.PURCHASEORDERNUMBER " +
                     "  from PURCHASEORDERHEADER POH, " +
                     "PURCHASEORDERLINE POL " +
                     " where POH.PURCHASEORDERHEADER_ID = POL.PURCHASEORDERHEADER_ID " +
                     "   and POL.PURCHASEORDERLINE_ID = ? ";

         stmt = con.prepareStatement(sqlStatement);
         stmt.setLong(1, poLineID);

         rs = stmt.executeQuery();
         // The result of next() is not checked, so the header fields are read from the first row
         // found for this line id.
         rs.next();
         int index = 1;
         poh.setID(rs.getLong(index++));
         poh.setPurchaseorderType(rs.getInt(index++));
         poh.setPurchaseOrderNumber(rs.getLong(index++));
      } catch (Exception e) {
         ExceptionHandlerServer.handle(e);
      } finally {
         DbUtils.close(rs, stmt);
      }
      return poh;
   }

   @Override
   public PurchaseOrderHeader getPOHMinimalStockroomInfoForPOLine(long poLineID) throws ServerArchipelException {
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;

      PurchaseOrderHeader poh = new PurchaseOrderHeader();

      try {
         String sqlStatement =
               "select POH.PURCHASEORDERHEADER_ID,\r\n" +
                     "       POH.PURCHASEORDERTYPE, \n" +
                     "       POH.PURCHASEORDERNUMBER, \n" +
                     "       POH.CURRENCY_ID, \n" +
                     "       POH.SUPPLIER_ID, \n" +
                     "       POH.STOCKROOM_ID, \n" +
                     "       POH.SHIPTO, \n" +
                     "       POH.SHIPTOSTOCKROOM_ID \n" +
                     "  from PURCHASEORDERHEADER POH, PURCHASEORDERLINE POL \n" +
                     " where POH.PURCHASEORDERHEADER_ID = POL.PURCHASEORDERHEADER_ID \n" +
                     "   and POL.PURCHASEORDERLINE_ID = ?";

         stmt = con.prepareStatement(sqlStatement);
         stmt.setLong(1, poLineID);

         rs = stmt.executeQuery();
         rs.next();
         int index = 1;
         poh.setID(rs.getLong(index++));
         poh.setPurchaseorderType(rs.getInt(index++));
         poh.setPurchaseOrderNumber(rs.getLong(index++));
         poh.setCurrency(new Currency(rs.getLong(index++)));
         poh.setSupplier(new Supplier(rs.getLong(index++)));
         poh.setStockRoom(new StockRoom(rs.getLong(index++)));
         poh.setShipTo(rs.getInt(index++));
         // A null ship-to stockroom is kept as null rather than a StockRoom with id 0.
         long shipToStockroomID = rs.getLong(index++);
         if (rs.wasNull()) {
            poh.setShipToStockroom(null);
         } else {
            poh.setShipToStockroom(new StockRoom(shipToStockroomID));
         }

      } catch (Exception e) {
         ExceptionHandlerServer.handle(e);
      } finally {
         DbUtils.close(rs, stmt);
      }
      return poh;
   }

   @Override
   public boolean isSupplierInactive(long pohID) throws ServerArchipelException {
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try {

         String sql = " SELECT s.dateactive, s.dateinactive, poh.requesteddate \n" +
               " FROM   supplier s, purchaseorderheader poh \n" +
               " WHERE  s.supplier_id = poh.supplier_id\n" +
               " AND poh.purchaseorderheader_id = ? ";

         stmt = con.prepareStatement(sql);
         stmt.setLong(1, pohID);

         rs = stmt.executeQuery();
         if (rs.next()) {
            Date dateActive = rs.getDate(1);
            Date dateInactive = rs.getDate(2);
            Date requestedDate = rs.getDate(3);
            // The supplier counts as inactive when the requested date is before dateActive or on
            // or after dateInactive. An order id with no matching row returns false.
            if (ABSDateUtils.compareSQLDates(dateActive, requestedDate) > 0 ||
                  ABSDateUtils.compareSQLDates(dateInactive, requestedDate) <= 0) {
               return true;
            } else {
               return false;
            }
         } else {
            return false;
         }
      }

      catch (Exception e) {
         ExceptionHandlerServer.handle(e);
      }

      finally {
         DbUtils.close(rs, stmt);
      }
      return false;

   }

   /**
    * Sets ACCEPTED = 'Y' on a transfer header for this order only when none of its lines has open
    * quantity, meaning shipped minus accepted minus rejected is greater than 0. It must run after
    * updateStockTransferLines, which clears that open quantity first.
    */
   private void updateStockTransferHeader(PurchaseOrderHeader po) throws ServerArchipelException {
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try {
         String sqlStatement =
               "update stocktransferheader sth\n" +
                     "   set sth.accepted = 'Y'\n" +
                     " where not exists\n" +
                     " (select 1\n" +
                     "          from stocktransferline stl\n" +
                     "         where stl.stocktransferheader_id = sth.stocktransferheader_id\n" +
                     "           and stl.qtyshipped - stl.qtyaccepted - stl.qtyrejected > 0)\n" +
                     "           and sth.internalpurchaseorderheader_id = ?";
         stmt = con.prepareStatement(sqlStatement);
         stmt.setLong(1, po.getID());

         // Zero rows updated is only logged, not thrown. This happens when lines are still open or
         // when no transfer header points at this order.
         int countUpdated = stmt.executeUpdate();
         if (countUpdated == 0)
            ExceptionHandlerServer.addToLog(po.getID() + "stocktransferheader has still lines with stl.qtyshipped - stl.qtyaccepted - stl.qtyrejected > 0 . Please check");
      } catch (Exception e) {
         ExceptionHandlerServer.handle(e);
      } finally {
         DbUtils.close(rs, stmt);
      }
   }

   private void updateStockTransferLines(PurchaseOrderHeader po) throws ServerArchipelException {
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try {
         // cazul in care PO are statusul confirmed atunci se pune automat pe qtyAccepted = qtyshipped - qtyrejected; altfel daca e rejected atunci qtyrejected = qtyshipped - qtyaccepted

         String sqlStatement = null;
         String updateQty = "";
         if (po.getStatus().getCode().equals("40")) {
            updateQty = "   set stl.qtyaccepted = stl.qtyshipped -  stl.qtyrejected \n";
         } else {
            updateQty = "   set stl.qtyrejected = stl.qtyshipped -  stl.qtyaccepted \n";
         }
         // Only lines of the newest header for this order that is still marked ACCEPTED = 'N' are
         // touched, and only lines with quantity still open. For example, shipped 10, accepted 6,
         // rejected 1 gives 3 open. Under code "40" accepted becomes 10 - 1 = 9. Under any other
         // code rejected becomes 10 - 6 = 4. Either way open becomes 0.
         sqlStatement =
               "update stocktransferline stl\n" +
                     updateQty +
                     " where stl.stocktransferheader_id = (select max(STOCKTRANSFERHEADER_ID)\n" +
                     "                                  from STOCKTRANSFERHEADER STH\n" +
                     "                                 where STH.INTERNALPURCHASEORDERHEADER_ID = ?\n" +
                     "                                   and STH.ACCEPTED = 'N')" +
                     "           and stl.qtyshipped - stl.qtyaccepted - stl.qtyrejected > 0 \n";
         stmt = con.prepareStatement(sqlStatement);
         stmt.setLong(1, po.getID());
         stmt.executeUpdate();

      } catch (Exception e) {
         ExceptionHandlerServer.handle(e);
      } finally {
         DbUtils.close(rs, stmt);
      }
   }

   private ABSResourceBundle getServerResourceBundle() {
      return getResourceBundle("ServerMessages_Res");
   }

   @Override
   public double getApprovedPOAmountPerPeriodEmployee(long employeeID, int period,
                                                      Date approvalDate, int dateType)
         throws ServerArchipelException {
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      double result = 0;

      try {

         String sqlStatement =
               "select sum(POH.ORDERAMOUNT) " +
                     "from PURCHASEORDERHEADER POH, " +
                     "PURCHASEORDERAPPROVAL POAPP " +
                     "where POH.PURCHASEORDERHEADER_ID = POAPP.PURCHASEORDERHEADER_ID " +
                     "and POAPP.EMPLOYEE_ID = ? ";
         String sqlPeriod = "";

         // Period 1 to 6 selects day, week, month, quarter, half year or year. Any other value
         // adds no date condition.
         switch (period) {
            case 1:
               sqlPeriod = getConditionForApprovePOPerDay(dateType);
               break;
            case 2:
               sqlPeriod = getConditionForApprovePOPerWeek(dateType);
               break;
            case 3:
               sqlPeriod = getConditionForApprovePOPerMonth(dateType);
               break;
            case 4:
               sqlPeriod = getConditionForApprovePOPerQuarter(dateType);
               break;
            case 5:
               sqlPeriod = getConditionForApprovePOPerHalfYear(dateType);
               break;
            case 6:
               sqlPeriod = getConditionForApprovePOPerYear(dateType);
               break;
         }

         sqlStatement += sqlPeriod;

         stmt = con.prepareStatement(sqlStatement);
         stmt.setLong(1, employeeID);
         // the weekly condition binds the date twice
         if (period == 2) {
            stmt.setDate(2, approvalDate);
            stmt.setDate(3, approvalDate);
         }
         else
            stmt.setDate(2, approvalDate);

         rs = stmt.executeQuery();
         rs.next();
         // sum() over no rows gives SQL NULL, which getDouble reads as 0.
         result = rs.getDouble(1);

      }
      catch (Exception e) {
         ExceptionHandlerServer.handle(e);
      }
      finally {
         DbUtils.close(rs, stmt);
      }
      return result;
   }


   private String getConditionForApprovePOPerDay(int dateType) {
      String sqlPeriod = "";
      switch (dateType) {
         case 1: //approval date
            // Both sides are truncated to the day, so the time of day is ignored.
            sqlPeriod = "and trunc(POAPP.APPROVALTIMESTAMP) = trunc(?) ";
            break;
         case 2: //purchasing order deadline date
            sqlPeriod = "and trunc(POH.REQUESTEDDATE) = trunc(?) ";
            break;
         case 3: //purchase date
            sqlPeriod = "and trunc(POH.ORDERDATE) = trunc(?) ";
            break;
      }
      return sqlPeriod;

   }

   private String getConditionForApprovePOPerWeek(int dateType) {
      String sqlPeriod = "";

      switch (dateType) {
         case 1: //approval date
            // trunc(?, 'D') is the first day of the week that contains the date. The range runs
            // from there to six days later, compared against the raw column.
            sqlPeriod = " and POAPP.APPROVALTIMESTAMP >= trunc(?, 'D') " +
                  " and POAPP.APPROVALTIMESTAMP <= trunc(?, 'D') + 6 ";
            break;
         case 2: //purchasing order deadline date
            sqlPeriod = " and POH.REQUESTEDDATE >= trunc(?, 'D') " +
                  " and POH.REQUESTEDDATE <= trunc(?, 'D') + 6 ";
            break;
         case 3: //purchase date
            sqlPeriod = " and POH.ORDERDATE >= trunc(?, 'D') " +
                  " and POH.ORDERDATE <= trunc(?, 'D') + 6 ";
            break;
      }
      return sqlPeriod;
   }

   private String getConditionForApprovePOPerMonth(int dateType) {
      String sqlPeriod = "";

      switch (dateType) {
         case 1: //approval date
            // Compares calendar months, so any date in the same month as the bound date matches.
            sqlPeriod = " and trunc(POAPP.APPROVALTIMESTAMP, 'MM') = trunc(?, 'MM')";
            break;
         case 2: //purchasing order deadline date
            sqlPeriod = " and trunc(POH.REQUESTEDDATE, 'MM') = trunc(?, 'MM')";
            break;
         case 3: //purchase date
            sqlPeriod = " and trunc(POH.ORDERDATE, 'MM') = trunc(?, 'MM')";
            break;
      }
      return sqlPeriod;
   }

}
