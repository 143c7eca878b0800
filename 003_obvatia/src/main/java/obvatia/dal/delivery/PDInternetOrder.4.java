package obvatia.dal.delivery;
import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDProductListPerDistributionPoint;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for internet orders and their lines.
 */
@Repository
public final class PDInternetOrder extends PersistenceDelegate<InternetOrder> implements IPDInternetOrder {

    private IPDProductListPerDistributionPoint pdProductListPerDistributionPoint;

    /**
     * Get the internet orders matching the given selection criteria.
     *
     * @param	sc the selection criteria.
     * @return the internet orders.
     */
    @Override
    public ArrayList<InternetOrder> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<InternetOrder> al = null;
        try {
            // "WHERE 0=0" lets the optional criteria always be appended with AND.
            String sqlStatement = "SELECT INTERNETORDER_ID, orderdate, status, DISTRIBUTIONPOINT_LINK_ID, SYSTEMUSER_ID, TIMESTAMP, WEBUSER_ID, CONFIRMATIONTIMESTAMP FROM INTERNETORDER WHERE 0=0 ";
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }
            stmt = con.prepareStatement(sqlStatement);
            if (sqlWhere != null) {
                // Variables are bound only when criteria produced a where clause, because without
                // one the statement has no placeholders.
                doBindVariables(stmt, sc);
            }
            rs = stmt.executeQuery();
            al = new ArrayList<InternetOrder>(rs.getFetchSize());
            while (rs.next()) {
                int idx = 1;
                long id = rs.getLong(idx++);
                InternetOrder internetorder = new InternetOrder(id);
                internetorder.setDate(rs.getDate(idx++));
                internetorder.setStatus(rs.getInt(idx++));
                internetorder.setDistributionPoint(new DistributionPoint(rs.getLong(idx++)));
                internetorder.setSystemUserID(rs.getLong(idx++));
                internetorder.setTimestamp(rs.getTimestamp(idx++));
                // WEBUSER_ID can be NULL
                id = rs.getLong(idx++);
                if (rs.wasNull()) {
                    internetorder.setWebUser(null);
                } else {
                    internetorder.setWebUser(new WEBUser(id));
                }
                internetorder.setConfirmationTimestamp(rs.getTimestamp(idx++));
                al.add(internetorder);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, InternetOrder po)
            throws Exception {
        ResultSet rs = null;
        try {
            InternetOrder internetorder = po;
            // The statement takes the order ID as its only parameter. The result columns start at
            // 1, in the same order as the getCollection select without INTERNETORDER_ID, so idx
            // keeps counting from 1 after the bind.
            int idx = 1;
            stmt.setLong(idx++, internetorder.getID());
            rs = stmt.executeQuery();
            if (rs.next()) {
                internetorder.setDate(rs.getDate(idx++));
                internetorder.setStatus(rs.getInt(idx++));
                internetorder.setDistributionPoint(new DistributionPoint(rs.getLong(idx++)));
                internetorder.setSystemUserID(rs.getLong(idx++));
                internetorder.setTimestamp(rs.getTimestamp(idx++));
                long id = rs.getLong(idx++);
                if (rs.wasNull()) {
                    internetorder.setWebUser(null);
                } else {
                    internetorder.setWebUser(new WEBUser(id));
                }
                internetorder.setConfirmationTimestamp(rs.getTimestamp(idx++));
            } else {
                // A missing row is reported as an SQLException carrying the no-data-found code
                // rather than leaving the order unloaded.
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * Load internetorderline reference details.
     *
     * @param	internetorder internetOrder to act upon.
     */
    @Override
    public void loadInternetOrderLineReferenceDetails(InternetOrder internetorder)
            throws ServerArchipelException {
        // A null order or an order without loaded lines is a no-op, and no connection is taken.
        List<InternetOrderLine> lines = (internetorder == null ? null : internetorder.getInternetOrderLines());
        if (lines == null) {
            return;
        }
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStatement =
                    "SELECT dv.reference \n" +
                            "       , " + getCFsDescriptionSubSelect("iol.PRODUCT_LINK_ID", "PRODUCT") + " \n" +
                            "       , " + getCFsDescriptionSubSelect("iol.SIZEDEFINITION_LINK_ID", "SIZEDEFINITION") + " \n" +
                            "       , " + getCFsDescriptionSubSelect("iol.FINISHINGMETHOD_ID", "FINISHINGMETHOD") + " \n" +
                            "FROM internetorderline iol left outer join deliveryvariations dv on dv.deliveryvariations_id = iol.deliveryvariations_id \n" +
                            "WHERE iol.internetorderline_id = ? ";
            stmt = con.prepareStatement(sqlStatement);
            InternetOrderLine iol = null;

            Language language = getSession().getCurrentLanguage();
            Iterator<InternetOrderLine> it = lines.iterator();
            while (it.hasNext()) {
                iol = it.next();
                // The same statement is reused for every line. The three description subselects
                // each take the language ID, and the line ID is parameter 4, so all four are
                // rebound on each pass.
                stmt.setLong(1, language.getID());
                stmt.setLong(2, language.getID());
                stmt.setLong(3, language.getID());
                stmt.setLong(4, iol.getID());
                rs = stmt.executeQuery();
                // A line with no matching row keeps its existing reference and descriptions.
                // Because of the outer join, a line without a delivery variation still returns a
                // row, with a null reference.
                if (rs.next()) {
                    // The delivery variation reference is stored as the product ABC code. The
                    // product, size definition and finishing method must already be set on each
                    // line, or these calls fail.
                    iol.getProduct().setABCCode(rs.getString(1));
                    iol.getProduct().addDescription(
                            new DescriptionObject('X', language, rs.getString(2)));
                    iol.getSizeDefinition().addDescription(
                            new DescriptionObject('X', language, rs.getString(3)));
                    iol.getFinishingMethod().addDescription(
                            new DescriptionObject('X', language, rs.getString(4)));
                }
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Load details.
     *
     * @param	po the internet order to act upon.
     */
    @Override
    public void loadDetails(InternetOrder po)
            throws ServerArchipelException {
        InternetOrder internetorder = po;

        // The distribution point, department and customer are loaded in that order because each
        // one is reached through the one loaded before it.
        genericLoadInfo(internetorder.getDistributionPoint());
        genericLoadInfo(internetorder.getDistributionPoint().getDepartment());
        genericLoadInfo(internetorder.getDistributionPoint().getDepartment().getCustomer());
        if (internetorder.getWebUser() != null) {
            // A failure loading the web user is only logged, so the order and its lines still
            // load.
            try {
                genericLoadInfo(internetorder.getWebUser());
            } catch (Exception e) {
                ExceptionHandlerServer.handleWithLogOnly(e, "");
            }
        }

        // Detail loading includes blank, count and order lines and calculates standard quantities,
        // but not totals.
        internetorder.setInternetOrderLines(getLines(internetorder, true, true, true, true));
    }

    /**
     * Get lines.
     *
     * @param	internetorder the internetorder to act upon.
     * @param	blank true = include blank lines, ootherwise leave out.
     * @param	count true = include count lines, ootherwise leave out.
     * @param	order true = include order lines, ootherwise leave out.
     * @return the lines.
     */
    private ArrayList<InternetOrderLine> getLines(InternetOrder internetorder, boolean blank, boolean count, boolean order, boolean calculateStdAmount) throws ServerArchipelException {
        return getLines(internetorder, blank, count, order, calculateStdAmount, false);
    }

    /**
     * Get lines.
     *
     * @param	internetorder the internetorder to act upon.
     * @param	blank true = include blank lines, ootherwise leave out.
     * @param	count true = include count lines, ootherwise leave out.
     * @param	order true = include order lines, ootherwise leave out.
     * @param   calculateTotals true = calculate totals.
     * @return the lines.
     */
    private ArrayList<InternetOrderLine> getLines(InternetOrder internetorder, boolean blank, boolean count, boolean order, boolean calculateStdAmount, boolean calculateTotals) throws ServerArchipelException {
        return getLines(internetorder, blank, count, order, calculateStdAmount, calculateTotals, null);
    }

    /**
     * Get lines.
     *
     * @param	internetorder the internetorder to act upon.
     * @param	blank true = include blank lines, ootherwise leave out.
     * @param	count true = include count lines, ootherwise leave out.
     * @param	order true = include order lines, ootherwise leave out.
     * @param   calculateTotals true = calculate totals.
     * @param   typeOfMerchendise should they be limited ?.
     * @return the lines.
     */
    private ArrayList<InternetOrderLine> getLines(InternetOrder internetorder, boolean blank, boolean count, boolean order, boolean calculateStdAmount, boolean calculateTotals, String typeOfMerchendise)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStatement = "" +
                    "select IOLINE.INTERNETORDERLINE_ID, " +
                    "IOLINE.PRODUCT_LINK_ID, " +
                    "IOLINE.PRODUCTCODE, " +
                    "IOLINE.PRODUCTDESCRIPTION, " +
                    "IOLINE.SIZEDEFINITION_LINK_ID, " +
                    "S.CODE, " +
                    getCFsDescriptionSubSelect("IOLINE.SIZEDEFINITION_LINK_ID", "SIZEDEFINITION") + ", " +
                    "IOLINE.FINISHINGMETHOD_ID, " +
                    "F.CODE, " +
                    getCFsDescriptionSubSelect("IOLINE.FINISHINGMETHOD_ID", "FINISHINGMETHOD") + ", " +
                    "IOLINE.TYPE, " +
                    "IOLINE.QUANTITY, " +
                    "IOLINE.FIXEDAMOUNT, " +
                    "IOLINE.DELIVERYVARIATIONS_ID, " +
                    ((blank)
                            ? " null, 0, "
                            : " (select s.code from   deliveryvariations dv, packingnote pn, status s where  dv.packingnote_id = pn.packingnote_id and    pn.status_id = s.status_id and    dv.deliveryvariations_id = ioline.deliveryvariations_id) code, " +
                            "(select pn.notenumber from   deliveryvariations dv, packingnote pn where  dv.packingnote_id = pn.packingnote_id and    dv.deliveryvariations_id = ioline.deliveryvariations_id) notenumber, "
                    ) +
                    "IOLINE.SYSTEMUSER_ID, " +
                    "IOLINE.TIMESTAMP, " +
                    "P.OCCUPANCYRELATED, " +
                    "IOLINE.NORMSTOCKAMOUNT, " +
                    "IOLINE.STANDARDDELIVERYAMOUNT, " +
                    "IOLINE.SECONDARYDELIVERYVAR_ID " +
                    "from  SIZEDEFINITION S, " +
                    "FINISHINGMETHOD F, " +
                    "PRODUCT P, " +
                    "INTERNETORDERLINE IOLINE " +
                    "where IOLINE.INTERNETORDER_ID = ? " +
                    "and IOLINE.SIZEDEFINITION_LINK_ID = S.SIZEDEFINITION_ID " +
                    "and IOLINE.FINISHINGMETHOD_ID = F.FINISHINGMETHOD_ID " +
                    "and IOLINE.PRODUCT_LINK_ID = P.PRODUCT_ID " +
                    "";
            if (!blank) {
                sqlStatement = sqlStatement + "and IOLINE.QUANTITY is not null ";
            }
            if (!count) {
                sqlStatement = sqlStatement + "and IOLINE.TYPE != 1 ";
            }
            if (!order) {
                sqlStatement = sqlStatement + "and IOLINE.TYPE != 2 ";
            }
            if (typeOfMerchendise != null) {
                // typeOfMerchendise is concatenated straight into the IN list, so it must already
                // be a comma separated list in SQL form, for example "1, 3".
                sqlStatement = sqlStatement + "and P.TYPEOFMERCHANDISE in (  " + typeOfMerchendise + ") ";
            }

            sqlStatement = sqlStatement + " order by IOLINE.INTERNETORDERLINE_ID ";

            stmt = con.prepareStatement(sqlStatement);
            // Parameters 1 and 2 belong to the two description subselects in the select list,
            // which come before the INTERNETORDER_ID placeholder in the where clause. If a column
            // with a placeholder is added or moved, these positions must change with it.
            stmt.setLong(1, getSession().getCurrentLanguage().getID());
            stmt.setLong(2, getSession().getCurrentLanguage().getID());
            stmt.setLong(3, internetorder.getID());
            rs = stmt.executeQuery();
            // getFetchSize is only a sizing hint for the list, not the row count.
            ArrayList<InternetOrderLine> al = new ArrayList<InternetOrderLine>(rs.getFetchSize());
            while (rs.next()) {
                int index = 1;
                InternetOrderLine ioLine = new InternetOrderLine(rs.getLong(index++));
                ioLine.setProduct(new Product(rs.getLong(index++)));
                ioLine.getProduct().setCode(rs.getString(index++));
                // The product description comes stored on the line itself, so it is added without
                // a language, unlike the size and finishing method descriptions.
                ioLine.getProduct().addDescription(new DescriptionObject('X', null, rs.getString(index++)));
                ioLine.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
                ioLine.getSizeDefinition().setCode(rs.getString(index++));
                ioLine.getSizeDefinition().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
                ioLine.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
                ioLine.getFinishingMethod().setCode(rs.getString(index++));
                ioLine.getFinishingMethod().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
                ioLine.setType(rs.getInt(index++));
                int qty = rs.getInt(index++);
                // A null QUANTITY marks the line with status -1 before the delivery variation
                // branch runs, and that branch keeps -1 instead of overwriting it with 0. getInt
                // returns 0 for the null, so the quantity is stored as 0.
                if (rs.wasNull()) {
                    ioLine.setStatus(-1);
                }
                ioLine.setQuantity(qty);
                ioLine.setFixedAmount("Y".equals(rs.getString(index++)));
                long delVarsID = rs.getLong(index++);
                // A null DELIVERYVARIATIONS_ID means the status code and note number columns are
                // not read, so index is advanced twice to keep the remaining columns aligned. -999
                // marks a line with no delivery variation, and the status is set to 0 unless a
                // null quantity already set it to -1.
                if (rs.wasNull()) {
                    if (ioLine.getStatus() != -1) {
                        ioLine.setStatus(0);
                    }
                    ioLine.setDeliveryVariationID(-999L);
                    index++;
                    index++;
                } else {
                    // A delivery variation without a packing note yields a null status code,
                    // giving status 1; the note number column is skipped so the following columns
                    // stay aligned. With a packing note, status is 3 when the packing note status
                    // code is "30" and 2 otherwise.
                    String statusCode = rs.getString(index++);
                    if (rs.wasNull()) {
                        ioLine.setStatus(1);
                        index++;
                    } else {
                        if ("30".equals(statusCode)) {
                            ioLine.setStatus(3);
                        } else {
                            ioLine.setStatus(2);
                        }
                        ioLine.setNoteNumber(rs.getLong(index++));
                    }
                    ioLine.setDeliveryVariationID(delVarsID);
                }
                ioLine.setSystemUserID(rs.getLong(index++));
                ioLine.setTimestamp(rs.getTimestamp(index++));
                ioLine.getProduct().setOccupancyRelated("Y".equals(rs.getString(index++)));

                //NormStockAmount can be NULL
                int amt = rs.getInt(index++);
                if (rs.wasNull()) {
                    ioLine.setNormStockAmount(null);
                } else {
                    ioLine.setNormStockAmount(amt);
                }

                //StandardDeliveryAmount can be NULL
                amt = rs.getInt(index++);
                if (rs.wasNull()) {
                    ioLine.setStandardDeliveryAmount(null);
                } else {
                    ioLine.setStandardDeliveryAmount(amt);
                }

                //SecondaryDeliveryVar
                long secondaryDelVarID = rs.getLong(index++);
                if (!rs.wasNull()) {
                    ioLine.setSecondaryDeliveryVar(new DeliveryVariations(secondaryDelVarID));
                }

                // The standard quantity and count sequence are filled only on request. The count
                // sequence defaults to 0 when there is no product list entry for the distribution
                // point, product, size and finishing method.
                if (calculateStdAmount) {
                    ioLine.setStdQuantity(getInternetOrderLineStandardQty(internetorder, ioLine, false, -1, -1));

                    // get countsequence
                    ioLine.setCountSequence((short) 0);//default
                    ProductListPerDistributionPoint plpd = null;
                    long plpdID = pdProductListPerDistributionPoint.getPLPDPID(internetorder.getDistributionPoint().getID(),
                            ioLine.getProduct().getID(),
                            ioLine.getSizeDefinition().getID(),
                            ioLine.getFinishingMethod().getID());
                    if (plpdID > 0) {
                        plpd = new ProductListPerDistributionPoint(plpdID);
                        genericLoadInfo(plpd);
                        ioLine.setCountSequence(plpd.getCountSequence());
                    }

                    // Totals are computed only together with the standard amount, because they
                    // depend on the standard quantity and on plpd, which may be null.
                    if (calculateTotals) {
                        calculateTotals(internetorder, ioLine, plpd);
                    }
                }

                al.add(ioLine);
            }
            return al;
        } catch (SQLException | ServerArchipelException e) {
            ExceptionHandlerServer.handle(e);
            return new ArrayList<InternetOrderLine>();
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    private void calculateTotals(InternetOrder internetorder, InternetOrderLine ioLine, ProductListPerDistributionPoint plpd) {
        // Type 1 is a count line, as the TYPE filter in getLines shows, and its norm stock level
        // is handled separately. Other lines use the quantity, plus the standard quantity unless
        // the amount is fixed. For example, quantity 5 with standard quantity 10 gives 15, or 5
        // when the amount is fixed.
        if (ioLine.getType() == 1) {
            setNormStockLevel(internetorder.getDate(), ioLine, plpd);
        } else {
            // Calculate and set the norm stock level.
            int normStockLevel = ioLine.isFixedAmount() ? ioLine.getQuantity() : ioLine.getQuantity() + ioLine.getStdQuantity();
            //set new stock amount as norm stock level
            ioLine.setNormStockLevel(normStockLevel);
        }
    }

    /**
     * Get the list of InternetOrdersLines for the given list of InternetOrders
     *
     * @param ioIDs the IDs of the internet orders.
     * @return the lines per internet order ID.
     * @throws ServerArchipelException
     */
    @Override
    public Map<Long, List<InternetOrderLine>> getIOLsForMultipleIOs(List<Long> ioIDs) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        HashMap<Long, List<InternetOrderLine>> hm = new HashMap<Long, List<InternetOrderLine>>();

        try {
            String sql = "" +
                    "select IOLINE.INTERNETORDER_ID, " +
                    "IOLINE.INTERNETORDERLINE_ID, " +
                    "IOLINE.PRODUCT_LINK_ID, " +
                    "IOLINE.PRODUCTCODE, " +
                    "IOLINE.PRODUCTDESCRIPTION, " +
                    "IOLINE.SIZEDEFINITION_LINK_ID, " +
                    "S.CODE, " +
                    getCFsDescriptionSubSelect("IOLINE.SIZEDEFINITION_LINK_ID", "SIZEDEFINITION") + ", " +
                    "IOLINE.FINISHINGMETHOD_ID, " +
                    "F.CODE, " +
                    getCFsDescriptionSubSelect("IOLINE.FINISHINGMETHOD_ID", "FINISHINGMETHOD") + ", " +
                    "IOLINE.TYPE, " +
                    "IOLINE.QUANTITY, " +
                    "IOLINE.FIXEDAMOUNT, " +
                    "IOLINE.DELIVERYVARIATIONS_ID, " +
                    "(select s.code from   deliveryvariations dv, packingnote pn, status s where  dv.packingnote_id = pn.packingnote_id and    pn.status_id = s.status_id and    dv.deliveryvariations_id = ioline.deliveryvariations_id) code, " +
                    "(select pn.notenumber from   deliveryvariations dv, packingnote pn where  dv.packingnote_id = pn.packingnote_id and    dv.deliveryvariations_id = ioline.deliveryvariations_id) notenumber, " +
                    "IOLINE.SYSTEMUSER_ID, " +
                    "IOLINE.TIMESTAMP, " +
                    "P.OCCUPANCYRELATED, " +
                    "IOLINE.NORMSTOCKAMOUNT, " +
                    "IOLINE.STANDARDDELIVERYAMOUNT, " +
                    "IOLINE.SECONDARYDELIVERYVAR_ID " +
                    "from  SIZEDEFINITION S, " +
                    "FINISHINGMETHOD F, " +
                    "PRODUCT P, " +
                    "INTERNETORDERLINE IOLINE " +
                    "where IOLINE.INTERNETORDER_ID IN(";

            // One placeholder is made per order ID, for example "?, ?, ?" for three IDs. An empty
            // list produces "IN()", which is not valid SQL.
            String internetOrdersString = String.join(", ", Collections.nCopies(ioIDs.size(), "?"));
            sql += internetOrdersString;
            sql += ") and IOLINE.SIZEDEFINITION_LINK_ID = S.SIZEDEFINITION_ID " +
                    "and IOLINE.FINISHINGMETHOD_ID = F.FINISHINGMETHOD_ID " +
                    "and IOLINE.PRODUCT_LINK_ID = P.PRODUCT_ID " +
                    "and IOLINE.QUANTITY is not null  order by IOLINE.INTERNETORDERLINE_ID ";

            stmt = con.prepareStatement(sql);
            int idx = 1;
            // The two language parameters come first because the description subselects in the
            // select list come before the IN list.
            stmt.setLong(idx++, getSession().getCurrentLanguage().getID());
            stmt.setLong(idx++, getSession().getCurrentLanguage().getID());
            for (int i = 0; i < ioIDs.size(); i++) {
                stmt.setLong(idx++, ioIDs.get(i));
            }

            rs = stmt.executeQuery();
            mapRSToInternetOrderLinesMap(rs, hm);
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return hm;
    }
}
