package obvatia.dal.delivery;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.NonBusinessDay;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.PackingNoteGenerator;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDNonBusinessDay;
import obvatia.dal.customer.IPDStandardDeliveryLine;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSNumberUtils;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate that loads internet orders with their distribution point and department. It
 * also works out the standard quantity for an order line.
 */
@Repository
public final class PDInternetOrder extends PersistenceDelegate<InternetOrder> implements IPDInternetOrder {

    private IPDStandardDeliveryLine pdStandardDeliveryLine;
    private IPDNonBusinessDay pdNonBusinessDay;
    private IPDStockCountScheduleDist pdStockCountScheduleDist;
    
    /**
     * Shortcut with no distribution point filter. -1 is the "no filter" value used throughout this
     * class.
     */
    @Override
    public ArrayList<InternetOrder> getCollection(Date date, long customerID, long webUserID) throws ServerArchipelException {
        return getCollection(date, customerID, webUserID, -1);
    }
    
    @Override
    public ArrayList<InternetOrder> getCollection(Date date, long customerID, long webUserID, long distribPoint_ID) throws ServerArchipelException {
        // The connection belongs to the current transaction, so only the result set and statement
        // are closed here.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<InternetOrder> al = null;
        try {
            String sqlStatement =
                    "select IO.INTERNETORDER_ID, IO.STATUS, IO.SYSTEMUSER_ID, IO.TIMESTAMP, IO.DISTRIBUTIONPOINT_LINK_ID, " +
                    "       DIP.DISTRIBUTIONPOINTNUMBER, DIP.DESCRIPTION, DIP.ACTIVE, " +
                    "       DIP.DEPARTMENT_ID, DEP.DEPARTMENTNUMBER, DEP.DESCRIPTION, DEP.OCCUPANCY, DEP.ACTIVE " +
                    "from INTERNETORDER IO, DISTRIBUTIONPOINT DIP, DEPARTMENT DEP " +
                    "where IO.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID and " +
                    "      DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and " +
                    "      IO.ORDERDATE = ? and " +
                    "      DEP.CUSTOMER_ID = ? and " +
                    "      DEP.ACTIVE = 'Y' ";
            // -1 means no user restriction. Otherwise an order is visible if the user is linked to
            // its department, or if the user has no link to that department at all.
            if (webUserID != -1) {
                sqlStatement +=
                        "and (exists (select * from WEBUSERDEPARTMENT WDEP, WEBUSERCUSTOMER WCUST " +
                        "             where WDEP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and " +
                        "                   WCUST.WEBUSER_ID = ? and " +
                        "                   WCUST.CUSTOMER_ID = DEP.CUSTOMER_ID and " +
                        "                   WDEP.WEBUSERCUSTOMER_ID = WCUST.WEBUSERCUSTOMER_ID)" +
//default to see everything if user has no set departments
                        "or not exists (select 1 from WEBUSERDEPARTMENT WDEP, WEBUSERCUSTOMER WCUST " +
                        "             where WDEP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and " +
                        "                   WCUST.WEBUSER_ID = ? and " +
                        "                   WCUST.CUSTOMER_ID = DEP.CUSTOMER_ID and " +
                        "                   WDEP.WEBUSERCUSTOMER_ID = WCUST.WEBUSERCUSTOMER_ID))";
            }
            if (distribPoint_ID != -1) {
                sqlStatement +=
                        " and IO.DISTRIBUTIONPOINT_LINK_ID = ? ";
            }
                        
            // Parameters are bound in the same order the optional clauses were appended.
            // Reordering either block shifts every later index.
            stmt = con.prepareStatement(sqlStatement);
            
            int index = 1;
            
            stmt.setDate(index++, date);
            stmt.setLong(index++, customerID);
            if (webUserID != -1) {
                // Bound twice because the web user appears in both the EXISTS and the NOT EXISTS
                // subquery.
                stmt.setLong(index++, webUserID);
                stmt.setLong(index++, webUserID);
            }
            if (distribPoint_ID != -1) {
                stmt.setLong(index++, distribPoint_ID);
            }

            rs = stmt.executeQuery();

            // The fetch size is only a starting capacity; the list still grows as rows are read.
            al = new ArrayList<InternetOrder>(rs.getFetchSize());
            while (rs.next()) {
                long id = rs.getLong(1);
                // order level data
                InternetOrder internetorder = new InternetOrder(id);
                internetorder.setStatus(rs.getInt(2));
                internetorder.setSystemUserID(rs.getLong(3));
                internetorder.setTimestamp(rs.getTimestamp(4));
                // distribution point level data
                internetorder.setDistributionPoint(new DistributionPoint(rs.getLong(5)));
                internetorder.getDistributionPoint().setDistributionPointNumber(rs.getLong(6));
                internetorder.getDistributionPoint().setDescription(rs.getString(7));
                // Active flags are stored as 'Y'. Any other value, including null, reads as
                // inactive.
                internetorder.getDistributionPoint().setActive("Y".equals(rs.getString(8)));
                // department level data
                internetorder.getDistributionPoint().setDepartment(new Department(rs.getLong(9)));
                internetorder.getDistributionPoint().getDepartment().setNumber(rs.getLong(10));
                internetorder.getDistributionPoint().getDepartment().setDescription(rs.getString(11));
                internetorder.getDistributionPoint().getDepartment().setOccupancy(rs.getShort(12));
                internetorder.getDistributionPoint().getDepartment().setActive("Y".equals(rs.getString(13)));

                // Every row matched ORDERDATE = date, so the bound date is reused instead of being
                // read back.
                internetorder.setDate(date);

                al.add(internetorder);
            }
        } catch (Exception e) {
            // On failure the method returns whatever was collected so far. That is null if the
            // error happened before the query ran.
            ExceptionHandlerServer.handle(e);
            return al;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }
    
    /**
     * Orders for one stock count schedule on one date, sorted by order id, with count sequence and
     * ordering web user.
     */
    @Override
    public ArrayList<InternetOrder> getCollectionForSCS(Date date, long stockCountScheduleID, long webUserID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<InternetOrder> al = null;
        try {
            String sqlStatement =
                    "select IO.INTERNETORDER_ID, IO.STATUS, IO.SYSTEMUSER_ID, IO.TIMESTAMP, IO.DISTRIBUTIONPOINT_LINK_ID, " +
                    "       DIP.DISTRIBUTIONPOINTNUMBER, DIP.DESCRIPTION, DIP.ACTIVE, " +
                    "       DIP.DEPARTMENT_ID, DEP.DEPARTMENTNUMBER, DEP.DESCRIPTION, DEP.OCCUPANCY, DEP.ACTIVE, " +
                    "       SCSDEP.COUNTSEQUENCE, IO.WEBUSER_ID, WU.LOGINNAME " +
                    "from INTERNETORDER IO left outer JOIN WEBUSER WU ON WU.WEBUSER_ID = IO.WEBUSER_ID, DISTRIBUTIONPOINT DIP, DEPARTMENT DEP, STOCKCOUNTSCHEDULEDIST SCSDEP " +
                    "where IO.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID and " +
                    "      DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and " +
                    "      DIP.DISTRIBUTIONPOINT_ID = SCSDEP.DISTRIBUTIONPOINT_ID and " +
                    "      IO.ORDERDATE = ? and " +
                    "      SCSDEP.STOCKCOUNTSCHEDULE_ID = ? ";
            // Here the NOT EXISTS branch is not tied to the department. The fallback applies only
            // when the user has no department link for the customer at all.
            if (webUserID != -1) {
                sqlStatement +=
                        "and (exists (select 1 from WEBUSERDEPARTMENT WDEP, WEBUSERCUSTOMER WCUST " +
                        "             where WDEP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and " +
                        "                   WCUST.WEBUSER_ID = ? and " +
                        "                   WCUST.CUSTOMER_ID = DEP.CUSTOMER_ID and " +
                        "                   WDEP.WEBUSERCUSTOMER_ID = WCUST.WEBUSERCUSTOMER_ID)" +
//default to see everything if user has no set departments
                        " or not exists (select 1 from WEBUSERDEPARTMENT WDEP, WEBUSERCUSTOMER WCUST " +
                        "                where  WCUST.WEBUSER_ID = ? and " +
                        "                      WCUST.CUSTOMER_ID = DEP.CUSTOMER_ID and " +
                        "                      WDEP.WEBUSERCUSTOMER_ID = WCUST.WEBUSERCUSTOMER_ID))";
            }
            sqlStatement += " order by IO.INTERNETORDER_ID ";
            stmt = con.prepareStatement(sqlStatement);

            // Fixed positions: 3 and 4 exist only when a web user filter was appended.
            stmt.setDate(1, date);
            stmt.setLong(2, stockCountScheduleID);
            if (webUserID != -1) {
                stmt.setLong(3, webUserID);
                stmt.setLong(4, webUserID);
            }

            rs = stmt.executeQuery();

            al = new ArrayList<InternetOrder>(rs.getFetchSize());
            while (rs.next()) {
                long id = rs.getLong(1);
                // order level data
                InternetOrder internetorder = new InternetOrder(id);
                internetorder.setStatus(rs.getInt(2));
                internetorder.setSystemUserID(rs.getLong(3));
                internetorder.setTimestamp(rs.getTimestamp(4));
                // distribution point level data
                internetorder.setDistributionPoint(new DistributionPoint(rs.getLong(5)));
                internetorder.getDistributionPoint().setDistributionPointNumber(rs.getLong(6));
                internetorder.getDistributionPoint().setDescription(rs.getString(7));
                internetorder.getDistributionPoint().setActive("Y".equals(rs.getString(8)));
                // department level data
                internetorder.getDistributionPoint().setDepartment(new Department(rs.getLong(9)));
                internetorder.getDistributionPoint().getDepartment().setNumber(rs.getLong(10));
                internetorder.getDistributionPoint().getDepartment().setDescription(rs.getString(11));
                internetorder.getDistributionPoint().getDepartment().setOccupancy(rs.getShort(12));
                internetorder.getDistributionPoint().getDepartment().setActive("Y".equals(rs.getString(13)));
                // date
                internetorder.setDate(date);
                // count sequence
                internetorder.setCountSequence(rs.getLong(14));
                // web user
                long wu_id = rs.getLong(15);
                // getLong returns 0 for a SQL null, so 0 from the outer join means no web user is
                // attached.
                if (wu_id > 0) {
                    WEBUser wu = new WEBUser(wu_id);
                    wu.setLoginName(rs.getString(16));
                    internetorder.setWebUser(wu);
                }
                
                al.add(internetorder);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return al;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Orders in an inclusive date range for one customer, sorted by department number and then
     * distribution point number. Every order gets the same loaded Customer instance.
     */
    @Override
    public ArrayList<InternetOrder> getDetailCollectionForReport(
            final Date minDate, final Date maxDate, 
            final long customerID, 
            final long fromDepNo, final long toDepNo,
            final boolean blank, final boolean count, final boolean order,
            final long webUserID, final long reportRunID) throws ServerArchipelException {
        
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<InternetOrder> al = null;
        try {
            Customer cust = new Customer(customerID);
            // Loaded once before the query and shared by all returned orders.
            genericLoadInfo(cust);
            String sqlStatement =
                    "select IO.INTERNETORDER_ID, " +
                    //    distributionpoint level data
                    "       IO.DISTRIBUTIONPOINT_LINK_ID, DIP.DISTRIBUTIONPOINTNUMBER, DIP.DESCRIPTION, DIP.ACTIVE, " +
                    //    department level data
                    "       DIP.DEPARTMENT_ID, DEP.DEPARTMENTNUMBER, DEP.DESCRIPTION, DEP.OCCUPANCY, DEP.ACTIVE, " +
                    "       IO.ORDERDATE " +
                    "from INTERNETORDER IO, DISTRIBUTIONPOINT DIP, DEPARTMENT DEP " +
                    "where IO.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID and " +
                    "      DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and " +
                    "      IO.ORDERDATE >= ? and " +
                    "      IO.ORDERDATE <= ? and " +
                    "      DEP.CUSTOMER_ID = ? ";
            // A department number range takes precedence. The report run's stored department list
            // is used only when fromDepNo is -1 or lower.
            if (fromDepNo > -1) {
                sqlStatement += "and DEP.DEPARTMENTNUMBER >= ? and DEP.DEPARTMENTNUMBER <= ? ";
            } else if (reportRunID > -1) {
                sqlStatement += "and DEP.DEPARTMENT_ID in (SELECT T.NUMBER_VALUE FROM REPORTPARAM T WHERE T.REPORTPARAM_ID = ?)";
            }
            // With blank off, orders with status 1 are excluded, as are orders that have no line
            // with a quantity.
            if (!blank) {
                sqlStatement += " and IO.STATUS != 1 and exists (select * from INTERNETORDERLINE IOL where IOL.INTERNETORDER_ID = IO.INTERNETORDER_ID and IOL.QUANTITY is not null) ";
            }
            // Unlike the other queries, this has no fallback: a user with no department links gets
            // no rows.
            if (webUserID != -1) {
                sqlStatement +=
                        "and exists (select 1 from WEBUSERDEPARTMENT WDEP, WEBUSERCUSTOMER WCUST " +
                        "            where WDEP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and " +
                        "                  WCUST.WEBUSER_ID = ? and " +
                        "                  WCUST.CUSTOMER_ID = DEP.CUSTOMER_ID and " +
                        "                  WDEP.WEBUSERCUSTOMER_ID = WCUST.WEBUSERCUSTOMER_ID)";
            }
            // Each flag that is off drops its line type: count off drops type 1, order off drops
            // type 2. An order is kept only if it still has some other line. With both on, no line
            // filter is added.
            if ((count==false) || (order==false) ) {
                sqlStatement +=
                        "  and exists (select 1 from internetorderline iol where iol.internetorder_id = io.internetorder_id\n" +
                        ((count==false) ? " and iol.type !=1" : "") +
                        ((order==false) ? " and iol.type !=2" : "") + ")";
            }
            sqlStatement += " order by DEP.DEPARTMENTNUMBER, DIP.DISTRIBUTIONPOINTNUMBER ";
            stmt = con.prepareStatement(sqlStatement);
            
            // Binding follows the clause order above: dates, customer, department range or report
            // run, then web user.
            int idx = 1;
            
            stmt.setDate(idx++, minDate);
            stmt.setDate(idx++, maxDate);        
            stmt.setLong(idx++, customerID);
            
            if (fromDepNo > -1) {
                stmt.setLong(idx++, fromDepNo);
                stmt.setLong(idx++, toDepNo);
            } else if (reportRunID > -1) {
                stmt.setLong(idx++, reportRunID);
            }
            
            if (webUserID != -1) {
                stmt.setLong(idx++, webUserID);
            }

            rs = stmt.executeQuery();

            al = new ArrayList<InternetOrder>(rs.getFetchSize());
            while (rs.next()) {
                // Column index restarts for each row and must follow the SELECT list order.
                idx = 1;
                // order level data
                InternetOrder internetorder = new InternetOrder(rs.getLong(idx++));
                // distribution point level data
                internetorder.setDistributionPoint(new DistributionPoint(rs.getLong(idx++)));
                internetorder.getDistributionPoint().setDistributionPointNumber(rs.getLong(idx++));
                internetorder.getDistributionPoint().setDescription(rs.getString(idx++));
                internetorder.getDistributionPoint().setActive("Y".equals(rs.getString(idx++)));
                // department level data
                internetorder.getDistributionPoint().setDepartment(new Department(rs.getLong(idx++)));
                internetorder.getDistributionPoint().getDepartment().setNumber(rs.getLong(idx++));
                internetorder.getDistributionPoint().getDepartment().setDescription(rs.getString(idx++));
                internetorder.getDistributionPoint().getDepartment().setOccupancy(rs.getShort(idx++));
                internetorder.getDistributionPoint().getDepartment().setActive("Y".equals(rs.getString(idx++)));
                // customer level data
                internetorder.getDistributionPoint().getDepartment().setCustomer(cust);
                // order date
                internetorder.setDate(rs.getDate(idx++));

                al.add(internetorder);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return al;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }
    
    /**
     *
     * @param deliveryDayDetermination 0 - automatic, otherwise manual
     */
    private int getInternetOrderLineStandardQty(InternetOrder internetorder, InternetOrderLine ioLine, 
            boolean alwaysStdQtyDelivery, int deliveryDayDetermination, int typeOfMerchandise) throws ServerArchipelException {
        Date deliveryDateVar = null;
        int stdQty = ioLine.getStdQuantity();
        Customer customer = internetorder.getDistributionPoint().getDepartment().getCustomer();
        // This sets the definition on the customer object reached through the order, so the change
        // stays visible to later callers that use the same instance.
        if (alwaysStdQtyDelivery) {
            customer.setStandardQtyDefinition(1);
        }
        // Definition 1 takes the standard amount for a single delivery date, replacing the line's
        // own standard quantity.
        if (customer.getStandardQtyDefinition() == 1) {
            if (deliveryDayDetermination == 0) {
                try {
                    // Automatic determination falls back to manual when it throws. The error is
                    // only logged, so the caller still gets a quantity.
                    deliveryDateVar =
                            pdStockCountScheduleDist.getDeliveryVarAutomaticalDetermination(customer.getID(), typeOfMerchandise, internetorder.getDate(), internetorder.getDistributionPoint().getDepartment().getID(), internetorder.getDistributionPoint().getID());
                } catch (Exception e) {
                    ExceptionHandlerServer.addToLogOnly(e.getMessage());
                    deliveryDateVar =
                            pdStockCountScheduleDist.getDeliveryDateVarManualDetermination(internetorder.getDistributionPoint(), internetorder.getDate());
                }
            } else {
                deliveryDateVar =
                    pdStockCountScheduleDist.getDeliveryDateVarManualDetermination(internetorder.getDistributionPoint(), internetorder.getDate());
            }
            stdQty = pdStandardDeliveryLine.getStandardAmount(
                internetorder.getDistributionPoint().getID(),
                ioLine.getProduct().getID(),
                ioLine.getSizeDefinition().getID(),
                ioLine.getFinishingMethod().getID(),
                deliveryDateVar,
                false);
        } else {
            // Otherwise the amounts for each helper day built around the order date are added to
            // the line's standard quantity. Closures for the department are taken into account.
            NonBusinessDay nbd = pdNonBusinessDay.getDepartmentNonBusinessDay(
                    internetorder.getDistributionPoint().getDepartment(),
                    internetorder.getDate());
            boolean depOK = nbd == null || nbd.getCloseStatus() == 3;
            // When the order date is closed but has moved days, the closure on the moved date is
            // checked as well.
            if (!depOK && nbd.getMoveDays() != 0) {
                NonBusinessDay nbdMove = pdNonBusinessDay.getDepartmentNonBusinessDay(
                        internetorder.getDistributionPoint().getDepartment(), 
                        nbd.getMovedDate());
                depOK = nbdMove == null || nbdMove.getCloseStatus() == 3;
            }
            ArrayList<PackingNoteGenerator.HelperDay> helperDates = PackingNoteGenerator.buildHelperDatesPerDepartment(internetorder.getDate(), internetorder.getDistributionPoint().getDepartment(), nbd, pdNonBusinessDay);
            
            Iterator<PackingNoteGenerator.HelperDay> it = helperDates.iterator();
            while (it.hasNext()) {
                PackingNoteGenerator.HelperDay hd = it.next();
                // Days with close status 1 contribute nothing. Status 2 is passed to the amount
                // lookup as true.
                if (hd.closeStatus != 1) {
                    stdQty += pdStandardDeliveryLine.getStandardAmount(
                            internetorder.getDistributionPoint().getID(),
                            ioLine.getProduct().getID(),
                            ioLine.getSizeDefinition().getID(),
                            ioLine.getFinishingMethod().getID(),
                            hd.date,
                            hd.closeStatus == 2);
                }
            }
        }
        
        // Occupancy is a percentage, and the result is always rounded up. Example: 7 at occupancy
        // 85 gives 7 * 85 / 100 = 5.95, which becomes 6.
        if (ioLine.getProduct().isOccupancyRelated()) {
            stdQty = (int) ABSNumberUtils.roundUp(
                    stdQty * internetorder.getDistributionPoint().getDepartment().getOccupancy() / 100d);
        }
        
        return stdQty;
    }
}
