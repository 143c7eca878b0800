package obvatia.dal.customer;
import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.TransportArticle;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Repository;

@Repository
public final class PDStandardDelivery extends PersistenceDelegate<StandardDelivery>
        implements IPDStandardDelivery {

    /**
     * Maps a sort or filter property name to its qualified column, using the table names and
     * aliases of the list query. Lookups are case-sensitive, and an unknown name throws
     * IllegalArgumentException.
     */
    @Override
    public String getDBColumnByProperty(String property) {
        if ("distributionpoint_id".equals(property)) {
            return "STANDARDDELIVERY.DISTRIBUTIONPOINT_ID";
        } else if ("sequencenumber".equals(property)) {
            return "STANDARDDELIVERY.SEQUENCENUMBER";
        } else if ("DEPARTMENTNUMBER".equals(property)) {
            return "DEPARTMENT.DEPARTMENTNUMBER";
        } else if ("DEPARTMENTDESCRIPTION".equals(property)) {
            return "DEPARTMENT.DESCRIPTION";
        } else if ("DISTRIBUTIONPOINTNUMBER".equals(property)) {
            return "DISTRIBUTIONPOINT.DISTRIBUTIONPOINTNUMBER";
        } else if ("DISTRIBUTIONPOINTDESCRIPTION".equals(property)) {
            return "DISTRIBUTIONPOINT.DESCRIPTION";
        } else if ("SEQUENCENUMBER".equals(property)) {
            return "STANDARDDELIVERY.SEQUENCENUMBER";
        } else if ("DELIVERSTERILE".equals(property)) {
            return "STANDARDDELIVERY.DELIVERSTERILE";
        } else if ("CLEANRETURN".equals(property)) {
            return "STANDARDDELIVERY.CLEANRETURN";
        } else if ("GENERATEZEROLINES".equals(property)) {
            return "STANDARDDELIVERY.GENERATEZEROLINES";
        } else if ("NUMBEROFTRANSPORTARTICLES".equals(property)) {
            return "STANDARDDELIVERY.NUMBEROFTRANSPORTARTICLES";
        } else if ("LASTPACKINGDATE".equals(property)) {
            return "STANDARDDELIVERY.LASTPACKINGDATE";
        } else if ("CORRECTSHORTAGES".equals(property)) {
            return "STANDARDDELIVERY.CORRECTSHORTAGES";
        } else if ("NUMBEROFTRANSPORTARTICLES".equals(property)) {
            return "STANDARDDELIVERY.NUMBEROFTRANSPORTARTICLES";
        } else if ("CORRECTOVERDELIVERIES".equals(property)) {
            return "STANDARDDELIVERY.CORRECTOVERDELIVERIES";
        } else if ("TRUCKLOADPOSITION".equals(property)) {
            return "STANDARDDELIVERY.TRUCKLOADPOSITION";
        } else if ("PLANTDEPARTMENTCODE".equals(property)) {
            return "PLANTDEPARTMENT.CODE";
        } else if ("PLANTDEPARTMENTDESCRIPTION".equals(property)) {
            return "PLANTDEPARTMENT.DESCRIPTION";
        } else if ("TRANSPORTARTICLECODE".equals(property)) {
            return "TRANSPORTARTICLE.CODE";
        } else if ("WeighingCategory".equals(property)) {
            return "WEIGHINGCATEGORY.CODE";
        } else if ("AllowRecalcPlannedData".equals(property)) {
            return "STANDARDDELIVERY.ALLOWRECALCPLANNEDDATA";
        } else if ("CombinedTransportationNr".equals(property)) {
            return "STANDARDDELIVERY.COMBINEDTRANSPORTATIONNR";
        } else if ("CostCenterCode".equals(property)) {
            return "COSTCENTER.CODE";
        } else if ("CostCenterDesc".equals(property)) {
            return "COSTCENTER.DESCRIPTION";
        } else if ("CostCenterGroupCode".equals(property)) {
            return "COSTCENTERGROUP.CODE";
        } else if ("CostCenterGroupDesc".equals(property)) {
            return "COSTCENTERGROUP.DESCRIPTION";
        } else if ("DELIVERYPOINTCODE".equals(property)) {
            // The DP alias must match the alias used in the query that consumes these columns.
            return "DP.CODE";
        } else if ("DELIVERYPOINTDESC".equals(property)) {
            return "DP.DESCRIPTION";
        } else {
            throw new IllegalArgumentException("Wrong property : " + property);
        }
    }

    @Override
    public PersistentObject getStandardDeliveryMinInfoForWeb(long standardDeliveryID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        StandardDelivery stdDeliv = null;
        String sqlStatement = null;

        try {
            sqlStatement = "select sd.standarddelivery_id, sd.distributionpoint_id, dp.distributionpointnumber, dp.description, "
                    + "         dp.department_id, d.departmentnumber, d.description, d.customer_id "
                    + "  from standarddelivery sd, distributionpoint dp, department d "
                    + "  where sd.distributionpoint_id = dp.distributionpoint_id "
                    + "        and dp.department_id = d.department_id "
                    + "        and sd.standarddelivery_id = ? ";
            stmt = con.prepareStatement(sqlStatement);

            int idx = 1;
            stmt.setLong(idx++, standardDeliveryID);
            rs = stmt.executeQuery();

            if (rs.next()) {
                // Column reads follow the select list order exactly; reordering the select breaks
                // this mapping.
                idx = 1;
                stdDeliv = new StandardDelivery(rs.getLong(idx++));
                stdDeliv.setDistributionPoint(new DistributionPoint(rs.getLong(idx++)));
                stdDeliv.getDistributionPoint().setDistributionPointNumber(rs.getLong(idx++));
                stdDeliv.getDistributionPoint().setDescription(rs.getString(idx++));
                stdDeliv.getDistributionPoint().setDepartment(new Department(rs.getLong(idx++)));
                stdDeliv.getDistributionPoint().getDepartment().setNumber(rs.getLong(idx++));
                stdDeliv.getDistributionPoint().getDepartment().setDescription(rs.getString(idx++));
                stdDeliv.getDistributionPoint().getDepartment().setCustomer(new Customer(rs.getLong(idx++)));
                // Fills in the remaining generic fields of the department after its key fields are
                // set from this row.
                genericLoadInfo(stdDeliv.getDistributionPoint().getDepartment());
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return stdDeliv;
    }

    @Override
    public String getTransportArticleForLuumakiExport(long distributionPointID,
            long productID, long sizeID, long finMethID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String ret = null;

        try {
            String sqlStatement = "select ta.code "
                    + "from standarddeliveryline sdl, productlistperdistribpoint plpd, standarddelivery sd, transportarticle ta "
                    + "where sdl.standarddelivery_id = sd.standarddelivery_id"
                    + "       and sd.transportarticle_id = ta.transportarticle_id"
                    + "       and sdl.productlistperdistribpoint_id = plpd.productlistperdistribpoint_id"
                    + "       and plpd.product_id = ?"
                    + "       and plpd.sizedefinition_id = ?"
                    + "       and plpd.finishingmethod_id = ?"
                    + "       and sd.distributionpoint_id = ? order by sd.sequencenumber ";
            stmt = con.prepareStatement(sqlStatement);

            int idx = 1;
            stmt.setLong(idx++, productID);
            stmt.setLong(idx++, sizeID);
            stmt.setLong(idx++, finMethID);
            stmt.setLong(idx++, distributionPointID);
            rs = stmt.executeQuery();

            // Only the lowest-sequence row is used; any further standard deliveries for the same
            // product are ignored.
            if (rs.next()) {
                ret = rs.getString(1);
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return ret;
    }

    @Override
    public TransportArticle getTransportArticleForOutscanScreen(long uniqueItemID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        TransportArticle transpArticle = null;

        try {
            String sqlStatement = " select ta.code, "
                    + getCFsDescriptionSubSelect("ta.TRANSPORTARTICLE_ID", "TRANSPORTARTICLE")
                    + "  from standarddelivery  sd, "
                    + "      transportarticle  ta, "
                    + "       distributionpoint dp, "
                    + "      weareremployment  we, "
                    + "      uniqueitemnonpool uin"
                    + "  where sd.transportarticle_id = ta.transportarticle_id "
                    + "       and dp.distributionpoint_id = sd.distributionpoint_id "
                    + "       and we.distributionpoint_id = dp.distributionpoint_id "
                    + "       and uin.weareremployment_id = we.weareremployment_id "
                    + "       and uin.uniqueitem_id = ? ";

            stmt = con.prepareStatement(sqlStatement);

            int idx = 1;
            // The description sub-select holds the first placeholder, so the language ID must be
            // bound before the item ID.
            stmt.setLong(idx++, getSession().getCurrentLanguage().getID());
            stmt.setLong(idx++, uniqueItemID);
            rs = stmt.executeQuery();

            if (rs.next()) {
                transpArticle = new TransportArticle();
                transpArticle.setCode(rs.getString(1));
                // The description comes back in the session language only, so the object carries
                // that single description.
                transpArticle.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(2)));
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return transpArticle;
    }

    @Override
    public int getNoOfTransportArticlesForPrintingStickers(long distributionPointID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int noOfTransportArticles = 0;

        try {
            String sqlStatement = " select sd.numberoftransportarticles "
                    + " from standarddelivery  sd "
                    + " where sd.distributionpoint_id = ? ";
            stmt = con.prepareStatement(sqlStatement);

            int idx = 1;
            stmt.setLong(idx++, distributionPointID);
            rs = stmt.executeQuery();

            if (rs.next()) {
                noOfTransportArticles = rs.getInt(1);
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return noOfTransportArticles;
    }

    @Override
    public int getStandardDelProductAmountSum(long customerID, long departmentID, long routeID, long productID, Date date) throws ServerArchipelException {


        String sqlSelect = "select SVA.AMOUNT ";

        String fromSql = "from standarddeliveryamount SVA, "
                + "standarddeliveryline SVL, "
                + "standarddelivery SV, "
                + "PRODUCTLISTPERDISTRIBPOINT pd, "
                + "DISTRIBUTIONPOINT ";

        String sqlWhere = "where SVA.STANDARDDELIVERYLINE_ID = SVL.STANDARDDELIVERYLINE_ID "
                + "and SVL.STANDARDDELIVERY_ID = SV.STANDARDDELIVERY_ID "
                + "and SV.distributionpoint_id = DISTRIBUTIONPOINT.distributionpoint_id "
                + "and SVL.Productlistperdistribpoint_Id = PD.PRODUCTLISTPERDISTRIBPOINT_ID "
                + "and PD.DISTRIBUTIONPOINT_ID = DISTRIBUTIONPOINT.distributionpoint_id "
                + "and SVA.Day_Id = ? ";
        //no packingnote for this delivery date and distribution point may hold
        //a line for the same product, size and finishing method
        //with a standardamount or variationamount > 0
        sqlWhere +=
                "AND not exists "
                + "(select /*+index(PN XIE13PACKINGNOTE)*/ PN.Packingnote_Id from packingnote PN "
                + "                 where exists "
                + "                             (select /*+index(PNL XAK2PACKINGNOTELINE)*/ PNL.PACKINGNOTELINE_ID from Packingnoteline PNL "
                + "                              where PNL.Product_Id = PD.PRODUCT_ID "
                + "                                   AND (PNL.STANDARDAMOUNT > 0 OR PNL.VARIATIONAMOUNT > 0) "
                + "                             AND PNL.Sizedefinition_Id = PD.Sizedefinition_Id "
                + "                             AND PNL.FINISHINGMETHOD_ID = PD.FINISHINGMETHOD_ID "
                + "                             AND PNL.Packingnote_Id = PN.Packingnote_Id "
                + "                             ) "
                + "                AND PN.Deliverydate = ? "
                + "                 AND PN.Distributionpoint_Id = SV.Distributionpoint_Id "
                + "                ) ";
        //not a deliveryline stopped for week X
        sqlWhere += "   and not exists "
                + "       (select 1 "
                + "          from temporarydeliverystop ws "
                + "         where ws.standarddeliveryline_id = svl.standarddeliveryline_id "
                + "           and ((ws.temporarystopstartweek <= ws.temporarystopendweek "
                + "                     and ? between ws.temporarystopstartweek and ws.temporarystopendweek) "
                + "               or "
                + "               (ws.temporarystopstartweek > ws.temporarystopendweek "
                + "                     and (? > ws.temporarystopstartweek or ? < ws.temporarystopendweek)))) ";
        //not a deliveryline stopped for week Y (for year)
        sqlWhere += "   and not exists "
                + "       (select 1 "
                + "          from temporarydeliverystop yws "
                + "         where yws.standarddeliveryline_id = svl.standarddeliveryline_id "
                + "           and ((? = yws.temporarystopstartyear and ? >= yws.tempstopstartweekforyear) "
                + "                   or ? > yws.temporarystopstartyear) "
                + "           and ((? = yws.temporarystopendyear and ? <= yws.tempstopendweekforyear) "
                + "                   or ? < yws.temporarystopendyear)) ";

        //not a deliveryline stopped for date
        sqlWhere += "   and not exists "
                + "       (select 1 "
                + "          from temporarydeliverystop ws "
                + "         where ws.standarddeliveryline_id = svl.standarddeliveryline_id "
                + "           and ws.startdate <= ? "
                + "           and ws.enddate >= ?)";

        // A line counts only when DATEACTIVE is on or before the date and DATEINACTIVE is strictly
        // after it, so a line whose inactive date equals the delivery date is already excluded.
        sqlWhere += "    and SVL.DATEACTIVE <=  ? \n"
                + "   and SVL.Dateinactive >  ? ";
        //plus, if needed, we add a condition for the product

        if (productID > 0) {
            sqlWhere += "and PD.PRODUCT_ID = ? ";
        }

        // Only one of customer, department or route narrows the query, checked in that order; if
        // customerID is set, departmentID and routeID are ignored even when given.
        if (customerID != -1) {
            fromSql += ",DEPARTMENT ";
            sqlWhere += "and\t"
                    + "DISTRIBUTIONPOINT.department_id = DEPARTMENT.department_id "
                    + " and\tDEPARTMENT.customer_id = ? ";
        } else if (departmentID != -1) {
            sqlWhere += "and DISTRIBUTIONPOINT.DEPARTMENT_ID = ? ";
        } else if (routeID != -1) {
            fromSql += ", DEPARTMENT ";
            sqlWhere += " AND DISTRIBUTIONPOINT.DEPARTMENT_ID = DEPARTMENT.DEPARTMENT_ID "
                    + " AND DEPARTMENT.CUSTOMER_ID IN (SELECT ROUTESTOP.CUSTOMER_ID FROM ROUTESTOP WHERE ROUTESTOP.ROUTE_ID = ? ) ";
        }

        sqlSelect += fromSql + sqlWhere;
        // The day-of-week number selects which amount row of each line applies, since each
        // delivery line holds amounts per weekday.
        int day_id = ABSDateUtils.getABSDayOfWeek(date);


        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        int amount = 0;
        try {
            // A single PreparedStatement is built from the conditionally assembled text, so the
            // optional product and customer/department/route placeholders must be bound below in
            // the same order they were appended.
            stmt = con.prepareStatement(sqlSelect);

            int index = 1;
            // Placeholders are bound strictly in text order: day, delivery date, three week
            // numbers for the wrapped week range, six year/week values for the year stop, two
            // dates for the date stop, two for the active window, then the optional product and
            // selector.
            stmt.setInt(index++, day_id);
            stmt.setDate(index++, date);
            stmt.setInt(index++, ABSDateUtils.getWeekNumber(date));
            stmt.setInt(index++, ABSDateUtils.getWeekNumber(date));
            stmt.setInt(index++, ABSDateUtils.getWeekNumber(date));
            stmt.setInt(index++, ABSDateUtils.getYearNumberOfWeek(date));
            stmt.setInt(index++, ABSDateUtils.getWeekNumber(date));
            stmt.setInt(index++, ABSDateUtils.getYearNumberOfWeek(date));
            stmt.setInt(index++, ABSDateUtils.getYearNumberOfWeek(date));
            stmt.setInt(index++, ABSDateUtils.getWeekNumber(date));
            stmt.setInt(index++, ABSDateUtils.getYearNumberOfWeek(date));
            stmt.setDate(index++, date);
            stmt.setDate(index++, date);
            stmt.setDate(index++, date);
            stmt.setDate(index++, date);

            if (productID > 0) {
                stmt.setLong(index++, productID);
            }

            if (customerID != -1) {
                stmt.setLong(index++, customerID);
            } else if (departmentID != -1) {
                stmt.setLong(index++, departmentID);
            } else if (routeID != -1) {
                stmt.setLong(index++, routeID);
            }


            rs = stmt.executeQuery();

            // Every matching amount row is summed; with no rows the result stays 0, the same as
            // when a SQL error is passed to the handler and it returns.
            while (rs.next()) {
                amount += rs.getInt(1);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        } finally {
            // Closing is wrapped separately so an error while releasing the result set or
            // statement is handled as well, instead of replacing the original outcome.
            try {
                DbUtils.close(rs, stmt);
            } catch (Exception ex) {
                ExceptionHandlerServer.handle(ex);
            }
        }

        return amount;
    }
    
}
