package obvatia.dal.garment;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.product.IPDProductSize;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDStockReservationPerGrade extends PersistenceDelegate<StockReservationPerGrade> implements IPDStockReservationPerGrade {

    private IPDProductSize pdProductSize;

    /**
     * @param stockRoomID identification code of the stock room the reservation is related to
     * @param productID identification code of a product
     * @param sizeID id of the requested size
     * @param customerOwned flag that specifies if reservation is for customer (true) or internal (false)
     * @param customerRelatedLaundryOwned flag that specifies if reservation is for customer(true)
     * @param customerID identification code of a customer
     * @param priorityGrade priority of a grade
     * @param unfinishedSizeID id of a corresponding unfinished size definition
     * @param hasAlternativeSize flag that specifies if the size has alternative sizes
     * @param workOrderLineID id of a works order line; if filled, the quantity reserved for this works order line
     * is read along with each reservation
     * @return array of StockReservationPerGrade it is collection of sizes and grades that can be reserved by work order
     */
    @Override
    public ArrayList getMixedStockReservationsPerGrade(
            long stockRoomID, long productID, long sizeID, boolean customerOwned,
               boolean customerRelatedLaundryOwned, long customerID, int priorityGrade,long unfinishedSizeID, boolean hasAlternativeSize,
            long workOrderLineID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        PreparedStatement stmt2 = null;
        ResultSet rs2 = null;

        ArrayList result = new ArrayList();

        // A value of -1 stays in place when alternative sizes are off or no standard size is
        // found, and it is bound as the standard size only when hasAlternativeSize is true.
        long standardSizeID = -1;
        try {
            if (hasAlternativeSize) {
                ProductSize standartize = pdProductSize.getStandardSizeForProductSize(productID, sizeID);
                if (standartize != null) {
                    standardSizeID = standartize.getID();
                }
            }
            // The placeholders are numbered in text order. The optional works order line subselect
            // comes first, then the CASE placeholders, then the WHERE clause. The binding block
            // below must follow that same order and the same conditions.
            String sqlStatement = "select SRG.STOCKRESERVATIONPERGRADE_ID, SRG.QUALITYGRADE_ID, "
                    + "QG.CODE, SRG.QTYNONUNIQUE, SRG.QTYNONUNIQUERESERVED, SRG.SYSTEMUSER_ID, SRG.TIMESTAMP, SD.CODE, SD.UNFINISHEDLENGTH, SDI.CUSTOMEROWNED, SDI.CUSTOMER_ID "
                    + ((workOrderLineID > -1) ? ", (select sum(WOR.QUANTITY) from WORKORDERLINERESERVATION WOR where WOR.WORKORDERLINE_ID = ? " +
                    "and WOR.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID AND WOR.STOCKTYPE = 1) "

                    : ", 0 ")
                    + " , CASE WHEN SDI.SIZEDEFINITION_ID = ? THEN 1 "
                    //subselect of alternative size
                    + "            WHEN (SDI.SIZEDEFINITION_ID IN "
                    + "                 (SELECT SD1.SIZEDEFINITION_ID "
                    + "                FROM ALTERNATIVESIZEDEFINITION ASD, SIZEDEFINITION SD1 "
                    + "                WHERE ASD.SIZEDEFINITION_ID = ? "
                    + "                AND ASD.ALTERNATIVESIZEDEFINITION_ID = SD1.SIZEDEFINITION_ID "
                    + "                 ) "
                    + " ) THEN 2 "

                    //unfinished size
                    + ((unfinishedSizeID > -1) ? "            WHEN SDI.SIZEDEFINITION_ID = ?"
                    + " THEN 3 " : "")
                    + "            END ABSSIZE  , SDI.CUSTOMEROWNED || to_char(SDI.CUSTOMER_ID) custOwnedAndNr  ";

            // One row comes back per stock quantity location. The same reservation can therefore
            // appear several times, once per picking location.
            sqlStatement += ", SQ.QTYNONUNIQUE, SRL.STOCKROOMLOCATION_ID, SRL.ROWCODE, SRL.LOCATIONCODE, SRL.AREACODE  ";
            // The lowest active standard location priority for this product, customer and
            // location. A per-size definition must also list the size. NULL means no standard
            // location.
            sqlStatement += ", (select SLPP.priority " +
                    "          from StandardLocationPerProduct SLPP " +
                    "         where " +
                    "           SLPP.Product_ID = SDI.Product_ID " +
                    "           and SLPP.StockroomLocation_ID = SQ.StockroomLocation_ID " +
                    "           and SLPP.CustomerOwned = SDI.CustomerOwned " +
                    "           and (SLPP.Customer_ID is null or SLPP.Customer_ID = SDI.Customer_ID) " +
                    "           and SLPP.Active = 'Y' " +
                    "           and ((SLPP.DefinePerSize = 'N') or exists " +
                    "                (select 1 " +
                    "                   from StandardLocationPerSize SLPS " +
                    "                  where SLPS.StandardLocationPerProduct_ID = " +
                    "                        SLPP.StandardLocationPerProduct_ID " +
                    "                    and SLPS.SizeDefinition_ID = SDI.SizeDefinition_ID))) PRIORITY ";


            sqlStatement += "from STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SDI, QUALITYGRADE QG, SIZEDEFINITION SD, "
                    + "STOCKROOMLOCATION SRL, LOCATIONTYPE LT, STOCKQUANTITY SQ ";

            // The requested size and the optional unfinished size share one IN list. Alternative
            // sizes and the standard size are OR-ed in only when hasAlternativeSize is true.
            sqlStatement += "where SRG.STOCKDEFINITIONPERITEM_ID = SDI.STOCKDEFINITIONPERITEM_ID and SDI.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID "
                    + "and SDI.STOCKROOM_ID = ? and SDI.PRODUCT_ID = ? and ( SDI.SIZEDEFINITION_ID in (? "
                    + (unfinishedSizeID > -1 ? " , ? " : "") + ") "
                       //get unfinished size and alternative sizes
                    + ((hasAlternativeSize) ? " OR  (  SDI.SIZEDEFINITION_ID IN (  "
                    + "( SELECT SD1.SIZEDEFINITION_ID  FROM ALTERNATIVESIZEDEFINITION ASD, SIZEDEFINITION SD1 WHERE ASD.SIZEDEFINITION_ID = ?  AND "
                    + "ASD.ALTERNATIVESIZEDEFINITION_ID = SD1.SIZEDEFINITION_ID   )"
                    + ")  OR SDI.SIZEDEFINITION_ID = ? ) "
                    : "")
                    + ") and SRG.QUALITYGRADE_ID = QG.QUALITYGRADE_ID and QG.PRIORITY <= ? and (nvl(SDI.CUSTOMER_ID, 0) = 0 ";

            // The rows without a customer always match. Both flags set adds any row of the
            // customer. Exactly one flag set adds that customer's rows whose CUSTOMEROWNED equals
            // the flag, bound as Y or N below. Neither flag set leaves only rows without a
            // customer.
            if (customerOwned && customerRelatedLaundryOwned) {
                sqlStatement += " OR SDI.CUSTOMER_ID = ? ";
            } else if (customerOwned && !customerRelatedLaundryOwned || !customerOwned && customerRelatedLaundryOwned) {
                sqlStatement += " OR (SDI.CUSTOMER_ID = ? and SDI.CUSTOMEROWNED = ?) ";
            }
            sqlStatement += ") ";
            sqlStatement += "AND SQ.STOCKROOMLOCATION_ID = SRL.STOCKROOMLOCATION_ID " +
                    "AND SRL.LOCATIONTYPE_ID = LT.LOCATIONTYPE_ID " +
                    "AND LT.PICKINGLOCATION = 'Y' " +
                    "AND SQ.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID ORDER BY custOwnedAndNr desc, absSize, PRIORITY asc, QG.PRIORITY desc, SQ.QTYNONUNIQUE desc  ";
            String sql2 = "select srl.STOCKROOMLOCATION_ID, srl.ROWCODE, srl.LOCATIONCODE " +
                            " from STOCKQUANTITY sq, STOCKROOMLOCATION srl " +
                            "where sq.STOCKROOMLOCATION_ID = srl.STOCKROOMLOCATION_ID " +
                            "and sq.STOCKRESERVATIONPERGRADE_ID = ? ";
            stmt2 = con.prepareStatement(sql2);


            stmt = con.prepareStatement(sqlStatement);

            // Each bind here mirrors a condition used while building the SQL. Changing one side
            // without the other shifts every later parameter.
            int index = 1;
            if (workOrderLineID > -1) {
                stmt.setLong(index++, workOrderLineID);
            }
            stmt.setLong(index++, sizeID);
            stmt.setLong(index++, sizeID);
            if (unfinishedSizeID > -1) {
                stmt.setLong(index++, unfinishedSizeID);
            }
            stmt.setLong(index++, stockRoomID);
            stmt.setLong(index++, productID);
            stmt.setLong(index++, sizeID);
            if (unfinishedSizeID > -1) {
                stmt.setLong(index++, unfinishedSizeID);
            }
            if (hasAlternativeSize) {
                stmt.setLong(index++, sizeID);
                stmt.setLong(index++, standardSizeID);
            }
            stmt.setInt(index++, priorityGrade);
            // One customer placeholder exists whenever at least one flag is set, for both the 117
            // and the 120 branch.
            if (customerOwned || customerRelatedLaundryOwned) {
                stmt.setLong(index++, customerID);
            }
            // The Y/N value is bound only in the single-flag branch, matching SDI.CUSTOMEROWNED =
            // ? at 120.
            if (customerOwned && !customerRelatedLaundryOwned) {
                stmt.setString(index++, "Y");
            } else if (!customerOwned && customerRelatedLaundryOwned) {
                stmt.setString(index++, "N");
            }


            rs = stmt.executeQuery();

            while (rs.next()) {
                // The read order must follow the select list exactly, including the constant
                // column and the skipped custOwnedAndNr.
                int idx = 1;
                StockReservationPerGrade srg = new StockReservationPerGrade(rs.getLong(idx++));
                srg.setQualityGrade(new QualityGrade(rs.getLong(idx++)));
                srg.getQualityGrade().setCode(rs.getString(idx++));
                srg.setQtyNonUnique(rs.getLong(idx++));
                srg.setQtyNonUniqueReserved(rs.getLong(idx++));
                srg.setSystemUserID(rs.getLong(idx++));
                srg.setTimestamp(rs.getTimestamp(idx++));
                srg.setStockDefinitionPerItem(new StockDefinitionPerItem());
                srg.getStockDefinitionPerItem().setSizeDefinition(new SizeDefinition());
                srg.getStockDefinitionPerItem().getSizeDefinition().setCode(rs.getString(idx++));
                srg.getStockDefinitionPerItem().getSizeDefinition().setUnfinishedLength("Y".equals(rs.getString(idx++)));
                srg.getStockDefinitionPerItem().setCustomerOwned(("Y".equals(rs.getString(idx++))));

                long idCustomer = rs.getLong(idx++);
                // getLong returns 0 for NULL, so wasNull is the only way to tell an internal item
                // from customer 0.
                if (rs.wasNull()) {
                    srg.getStockDefinitionPerItem().setCustomer(null);
                } else {
                    srg.getStockDefinitionPerItem().setCustomer(new Customer(idCustomer));
                }
                // The summed works order line quantity is stored through setSystemUserID.
                // Otherwise 0 is set and the constant column is skipped.
                if (workOrderLineID > -1) {
                    srg.getStockDefinitionPerItem().setSystemUserID(rs.getLong(idx++));
                } else {
                    srg.getStockDefinitionPerItem().setSystemUserID(0L);
                    idx++;
                }
                // Only ABSSIZE 2 counts as alternative. The unfinished size (3) and the NULL rank
                // do not.
                srg.setAlternativeSize(rs.getInt(idx++) == 2);
                idx++;//skip custOwnedAndNr
                StockRoomLocation firstLocation = null;
                // This replaces the grade-level QTYNONUNIQUE read above with the quantity at this
                // single location.
                srg.setQtyNonUnique(rs.getLong(idx++));
                firstLocation = new StockRoomLocation(rs.getLong(idx++));
                firstLocation.setRowCode(rs.getString(idx++));
                firstLocation.setLocationCode(rs.getString(idx++));
                firstLocation.setAreaCode(rs.getString(idx++));
                srg.setFirstLocation(firstLocation);
                int priority = rs.getInt(idx++);
                // A missing standard location becomes 1000, so such rows rank behind any defined
                // location priority.
                if (rs.wasNull()) {
                   priority = 1000;
                }
                srg.setPriority(priority);
                result.add(srg);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            // Callers get null rather than an empty list when the query fails.
            return null;
        } finally {
            try {
                DbUtils.close(rs, stmt);
                if (rs2 != null) rs2.close();
                if (stmt2 != null) stmt2.close();
            }catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
        return result;
    }

    /**
     *
     * @param productID identification code of a product
     * @param sizeID id of the requested size
     * @param customerID identification code of some customer
     * @param priorityGrade priority of a grade
     * @param unfinishedSizeID id of an unfinished size related to this size
     * @param addAlternativeSizes specifies if alternative sizes should be included in calculation
     * @param stockroomId id of the stockroom to which this reservation is related to
     * @return quantity of non unique items on stock in the stockrooms servicing the current business unit
     */
    @Override
    public long getNUQuantityOnStock(long productID, long sizeID, long customerID, int priorityGrade, long unfinishedSizeID, boolean addAlternativeSizes, long stockroomId) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        // -1 is bound as the standard size when no standard size is found.
        long standardSizeID = -1;
        try {
            if (addAlternativeSizes) {
                ProductSize standartize = pdProductSize.getStandardSizeForProductSize(productID, sizeID);
                if (standartize != null) {
                    standardSizeID = standartize.getID();
                }
            }
            // The sum covers every stockroom that services the session's current business unit. It
            // is limited to one stockroom only when stockroomId > -1.
            String sqlStatement = "select SUM(SQ.QTYNONUNIQUE)" +
                    "from STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SDI, QUALITYGRADE QG, SIZEDEFINITION SD, " +
                    "STOCKROOM SR, STOCKROOMSSERVICINGBU SRBU, STOCKQUANTITY SQ where " +
                    "SRG.STOCKDEFINITIONPERITEM_ID = SDI.STOCKDEFINITIONPERITEM_ID and " +
                    "SDI.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID and SDI.STOCKROOM_ID = SR.STOCKROOM_ID and " +
                    "SRBU.BUSINESSUNIT_ID = ? AND SDI.STOCKROOM_ID = SRBU.STOCKROOM_ID and SDI.PRODUCT_ID = ? and " +
                    "(SDI.SIZEDEFINITION_ID IN (?" + (unfinishedSizeID > -1 ? " , ? " : "") + ") ";

            if (addAlternativeSizes) {
                sqlStatement += " or (SDI.SIZEDEFINITION_ID IN (SELECT ASD.ALTERNATIVESIZEDEFINITION_ID FROM ALTERNATIVESIZEDEFINITION ASD " +
                        "WHERE ASD.SIZEDEFINITION_ID = ?) OR SDI.SIZEDEFINITION_ID = ? )";
            }
            // A customerID of 0 or less counts only rows without a customer. A positive id adds
            // that customer's rows whatever their CUSTOMEROWNED flag.
            sqlStatement += ") and (nvl(SDI.CUSTOMER_ID, 0) = 0 " + (customerID > 0 ? " or SDI.CUSTOMER_ID = ? " : "") +
                    ") and  SRG.QUALITYGRADE_ID = QG.QUALITYGRADE_ID and QG.PRIORITY <= ?  AND SQ.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID " +
                    (stockroomId > -1 ? "AND SR.STOCKROOM_ID = ?" : "");


            stmt = con.prepareStatement(sqlStatement);

            int index = 1;
            // The first parameter is the business unit, taken from the session rather than from
            // the arguments.
            stmt.setLong(index++, getSession().getCurrentBusinessUnit().getID());
            stmt.setLong(index++, productID);
            stmt.setLong(index++, sizeID);
            if (unfinishedSizeID > -1) {
                stmt.setLong(index++, unfinishedSizeID);
            }
            if (addAlternativeSizes) {
                stmt.setLong(index++, sizeID);
                stmt.setLong(index++, standardSizeID);
            }
            if (customerID > 0) {
                stmt.setLong(index++, customerID);
            }

            stmt.setInt(index++, priorityGrade);
            if (stockroomId > -1) {
                stmt.setLong(index++, stockroomId);
            }

            rs = stmt.executeQuery();

            if (rs.next()) {
                // SUM over no rows gives NULL, which getLong turns into 0.
                return rs.getLong(1);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            // A failure is reported as quantity 0, which looks the same as no stock.
            return 0L;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return 0L;
    }

    /**
     *
     * @param workOrderLineID identification code of the work order line
     * @return value of total quantity of non unique items for the given work order line
     */
    @Override
    public int getAvailableNUQuantityForWO(long workOrderLineID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            // The sum adds the location quantities of every reservation linked to the works order
            // line. It does not sum the reserved quantities.
            String sqlStatement = "select sum(SQ.QTYNONUNIQUE)\n" +
                    "  from WORKORDERLINERESERVATION WOR,\n" +
                    "       STOCKRESERVATIONPERGRADE SRG,\n" +
                    "       STOCKQUANTITY            SQ\n" +
                    " where WOR.WORKORDERLINE_ID = ?\n" +
                    "   and WOR.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID\n" +
                    "   and SQ.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID";



            stmt = con.prepareStatement(sqlStatement);

            stmt.setLong(1, workOrderLineID);
            rs = stmt.executeQuery();

            if (rs.next()) {
                // A NULL sum (no linked reservations) reads as 0. Sums above the int range do not
                // fit the int return value.
                return rs.getInt(1);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return 0;
    }

    /**
     *
     * @param stockReservationPerGradeID id of the stock reservation for grade
     * @param quantity quantity of non unique items that should be put into stock
     */
    @Override
    public void updateQtyNONUnique(long stockReservationPerGradeID, int quantity) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            String sqlStatement = "update STOCKRESERVATIONPERGRADE set QTYNONUNIQUE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOCKRESERVATIONPERGRADE_ID = ?";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setInt(1, quantity);
            stmt.setLong(2, getSysUserID());
            stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(4, stockReservationPerGradeID);

            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     *
     * @param stockReservationPerGradeID id of the stock reservation for grade
     * @param quantity_nu quantity of non unique items that should be added to qtynonuniquereserved field
     * @param quantity_u quantity of unique items that should be added to qtyuniquereserved field
     */
    @Override
    public void updateQtyNONUniqueReserved(long stockReservationPerGradeID, long quantity_nu, long quantity_u) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            // A delta of zero issues no statement. Negative deltas release reservations.
            if(quantity_nu!=0){
                stmt = con.prepareStatement(" update STOCKRESERVATIONPERGRADE set " +
                        "  qtynonuniquereserved = decode(sign(qtynonuniquereserved + ?),1, qtynonuniquereserved + ?,0), " +
                        "  SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOCKRESERVATIONPERGRADE_ID = ? and qtynonuniquereserved >= ?");
                int idx = 1;
                stmt.setLong(idx++, quantity_nu);
                stmt.setLong(idx++, quantity_nu);
                stmt.setLong(idx++, getSysUserID());
                stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
                stmt.setLong(idx++, stockReservationPerGradeID);
                stmt.setLong(idx++, quantity_nu);
                stmt.executeUpdate();
                // The first statement is closed here because the variable is reused. The finally
                // block closes only whichever statement was assigned last.
                stmt.close();
            }
            if(quantity_u!=0){
                stmt = con.prepareStatement(" update STOCKRESERVATIONPERGRADE set " +
                        "  qtyuniquereserved = decode(sign(qtyuniquereserved + ?),1,qtyuniquereserved + ?,0), " +
                        "  SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOCKRESERVATIONPERGRADE_ID = ? and qtyuniquereserved >= ?");
                int idx = 1;
                stmt.setLong(idx++, quantity_u);
                stmt.setLong(idx++, quantity_u);
                stmt.setLong(idx++, getSysUserID());
                stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
                stmt.setLong(idx++, stockReservationPerGradeID);
                stmt.setLong(idx++, quantity_u);
                stmt.executeUpdate();
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     *
     * @param stockRoomID identification code of the stock room the reservation is related to
     * @param productID identification code of a product
     * @param customerOwned flag that specifies if reservation is for customer (true) or internal (false)
     * @param customerID identification code of a customer
     * @param notEmptyOnly specifies if sizes with quantity greater than zero should be returned only (true) or all of them(false)
     * @return list of sizes that are reserved for this product, customer owned if needed and stockroom
     * @throws ServerArchipelException
     */
    @Override
    public ArrayList getSizesReserved(long stockRoomID, long productID, boolean customerOwned, long customerID, boolean notEmptyOnly) throws ServerArchipelException {
        // Delegates to the wider overload with -1 for the two extra ids.
        return getSizesReserved(stockRoomID, productID, customerOwned, customerID, -1L, -1L, notEmptyOnly);
    }

}
