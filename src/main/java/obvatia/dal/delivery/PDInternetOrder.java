/*
 * Loads and saves internet orders and their lines in the INTERNETORDER and INTERNETORDERLINE
 * tables over the connection of the current Transaction, and runs the stock-count operations on
 * them: generating, resetting, skipping, revoking, clearing and deleting orders. Query methods
 * build their SQL from optional filters and then bind parameters in the same order the
 * placeholders were appended, so the text branch and the binding branch must change together. Line
 * rows become InternetOrderLine objects with a status derived from quantity, delivery variation
 * and packing-note status. Saving an order writes the header through createOrStore and then its
 * lines through actionsAfterCreatePO or actionsAfterStorePO.
 */
package obvatia.dal.delivery;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.LALogFile;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.applicationaccess.IPDApplicationServer;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDNonBusinessDay;
import obvatia.dal.customer.IPDProductListPerDistributionPoint;
import obvatia.dal.customer.IPDStandardDeliveryLine;
import obvatia.dal.customer.IPDWEBUser;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;
import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Day;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import java.sql.SQLException;
import obvatia.bl.customer.NonBusinessDay;
import obvatia.bl.delivery.PackingNoteGenerator;
import obvatia.util.ABSNumberUtils;
import java.util.Iterator;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.util.SelectionCriteria;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import obvatia.bl.PersistentObject;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import java.sql.CallableStatement;
import java.sql.Timestamp;
import java.sql.Types;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import java.util.Locale;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.plant.Plant;
import java.sql.Time;


/**
 * Persistence delegate that loads internet orders with their distribution point and department. It
 * also works out the standard quantity for an order line.
 *
 * Persistence delegate for internet orders and their lines.
 *
 * The Internet order PD.
 *
 * Database access methods for internet orders: looking up orders and order
 * lines, generating and resetting stock count orders, deadlines, skipping and
 * extending orders, and checking for pending web orders.
 */
@Repository
public final class PDInternetOrder extends PersistenceDelegate<InternetOrder> implements IPDInternetOrder {

    // Toegang tot afleveradressen
    private IPDDepartment pdDepartment;

    /**
     * Deletes the lines for one product, size and finishing method whose quantity is zero or null,
     * limited to orders of the given distribution point whose status is not 3. Lines that carry a
     * quantity are kept, so a count or order already entered for that article survives. Nothing is
     * returned; a failure is passed to ExceptionHandlerServer.handle and the statement is closed
     * in the finally block either way.
     */
    @Override
    public void deleteNotProcessedForDistrPoint(
        long distributionPointID,
        long productID,
        long sizeDefinitionID,
        long finishingMethodID
    )
        throws ServerArchipelException
    {
        Connection  con                         = Transaction.getConnection();
        PreparedStatement stmt                  = null;
        try
        {
            String sqlStatement =
                "delete from INTERNETORDERLINE " +
                "where INTERNETORDERLINE.PRODUCT_LINK_ID = ? and " + 
                "INTERNETORDERLINE.SIZEDEFINITION_LINK_ID = ? and " + 
                "INTERNETORDERLINE.FINISHINGMETHOD_ID = ? and " +
                "(INTERNETORDERLINE.QUANTITY = 0 or INTERNETORDERLINE.QUANTITY is null) and " +
                "exists " +
                   "(select * " + 
                    "from INTERNETORDER " +
                    "where INTERNETORDER.INTERNETORDER_ID = INTERNETORDERLINE.INTERNETORDER_ID and " +      
                        "INTERNETORDER.DISTRIBUTIONPOINT_LINK_ID = ? and " + 
                        "INTERNETORDER.STATUS != 3" + 
                    ")"; 
            stmt                = con.prepareStatement( sqlStatement ); 
            stmt.setLong( 1, productID );
            stmt.setLong( 2, sizeDefinitionID );
            stmt.setLong( 3, finishingMethodID );
            // The distribution point is parameter 4 because its only placeholder sits in the
            // EXISTS sub-select at the end of the statement, after the three article placeholders
            // of the outer where clause.
            stmt.setLong( 4, distributionPointID );
            stmt.executeUpdate();
        }

        catch ( Exception e )
        {
            ExceptionHandlerServer.handle( e );
        }
        finally
        {
            DbUtils.close( stmt );
        }

    }

    /**
     * Returns the orders of one customer on one date, each with its distribution point,
     * department, delivery days and lines filled in. Orders left without lines after the line
     * filters in getLines are dropped from the result. A department-number range (fromDepNo above
     * -1) takes precedence over a report-run department list (reportRunID above -1); with neither,
     * all departments of the customer qualify. webUserID -1 means no user restriction.
     */
    @Override
    public ArrayList<InternetOrder> getDetailCollection(
        Date       date,
        long       customerID,
        long       fromDepNo,
        long       toDepNo,
        boolean     blank,
        boolean     count,
        boolean     order,
        long       webUserID,
        boolean    calculateTotals,
        long       reportRunID
    )
        throws ServerArchipelException
    {
        Connection  con                         = Transaction.getConnection();
        PreparedStatement stmt                  = null;
        ResultSet rs                            = null;
        ArrayList<InternetOrder> al             = null;
        try
        {
            // The customer is loaded once and the same object is set on the department of each
            // order built in the loop, so all returned orders share one Customer instance.
            Customer cust                       = new Customer( customerID );
			genericLoadInfo( cust );
            // haal alle bestellingen op
            String sqlStatement =
                "select IO.INTERNETORDER_ID, IO.STATUS, IO.SYSTEMUSER_ID, IO.TIMESTAMP, " +
                    "IO.DISTRIBUTIONPOINT_LINK_ID, " + 
                    "DIP.DISTRIBUTIONPOINTNUMBER, DIP.DESCRIPTION, DIP.ACTIVE, " +
                    "DIP.DEPARTMENT_ID, " +
                    "DEP.DEPARTMENTNUMBER, DEP.DESCRIPTION, DEP.OCCUPANCY, DEP.ACTIVE " + 
                "from INTERNETORDER IO, DISTRIBUTIONPOINT DIP, DEPARTMENT DEP " +
                "where IO.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID and " +
                    "DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and " +
                    "IO.ORDERDATE = ? and " +
                    "DEP.CUSTOMER_ID = ? ";
            // The range filter and the report filter exclude each other: with fromDepNo 5, toDepNo
            // 9 and reportRunID 12 only departments 5 to 9 are selected and the report list is
            // ignored. The binding block below repeats this if/else so the placeholder positions
            // stay aligned.
            if ( fromDepNo > -1 )
                sqlStatement    += "and DEP.DEPARTMENTNUMBER >= ? and " +
                    "DEP.DEPARTMENTNUMBER <= ? ";
            else if ( reportRunID > -1 )
                sqlStatement += "and DEP.DEPARTMENT_ID in " +
                    "(SELECT T.NUMBER_VALUE FROM REPORTPARAM T WHERE T.REPORTPARAM_ID = ?)";
            // Without blank, orders at status 1 and orders whose lines all have a NULL quantity
            // are left out; getLines then applies the matching line-level filter, so blank lines
            // also disappear from the orders that remain.
            if ( !blank )
                sqlStatement        += " and IO.STATUS != 1 " +
                    "and exists (select * " +
                                    "from INTERNETORDERLINE IOL " + 
                                    "where IOL.INTERNETORDER_ID = IO.INTERNETORDER_ID and " + 
                                        "IOL.QUANTITY is not null) ";
            // Only departments linked to the web user through WEBUSERDEPARTMENT for this customer
            // qualify; unlike the four-argument getCollection there is no fallback, so a user
            // without any department link gets no orders here.
            if ( webUserID != -1 )
                sqlStatement        += "and exists " +
                "(select 1 " +
                 "from WEBUSERDEPARTMENT WDEP, WEBUSERCUSTOMER WCUST " + 
                 "where WDEP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and " +
                 "WCUST.WEBUSER_ID = ? and " + 
                 "WCUST.CUSTOMER_ID = DEP.CUSTOMER_ID and " +
                 "WDEP.WEBUSERCUSTOMER_ID = WCUST.WEBUSERCUSTOMER_ID)";

            // Ordering by order ID keeps the output stable, but it does not group rows by
            // department, which limits how often the delivery-day cache below can reuse a loaded
            // list.
            sqlStatement            += " order by IO.INTERNETORDER_ID ";
            stmt                    = con.prepareStatement( sqlStatement ); 
            int idx                 = 1;
            // Binding follows the order of the appended clauses: date, customer, then either the
            // two range bounds or one report-run ID, then the web user. Example: range 10 to 20
            // with web user 7 binds date, customer, 10, 20 and 7 as parameters 1 to 5.
            stmt.setDate( idx++, date );
            stmt.setLong( idx++, customerID );
            if ( fromDepNo > -1 )
            {
                stmt.setLong( idx++, fromDepNo );
                stmt.setLong( idx++, toDepNo );
            }
            else if ( reportRunID > -1 )
                stmt.setLong( idx++, reportRunID );
            if ( webUserID != -1 )
                stmt.setLong( idx++, webUserID );
            rs                      = stmt.executeQuery();
            // gebruik een intern cachemechanisme om lookups te beperken
            long lastDepID          = -1;
            ArrayList<Day> days     = new ArrayList();
            InternetOrder internetorder   = null;
            // The fetch size is only an initial capacity hint for the list; the list still grows
            // to hold any number of rows.
            al                      = new ArrayList( rs.getFetchSize() );
            while ( rs.next() )
            {
                long id     = rs.getLong( 1 );
                internetorder     = new InternetOrder( id );
                internetorder.setStatus( rs.getInt( 2 ) );
                internetorder.setSystemUserID( rs.getLong( 3 ) );
                internetorder.setTimestamp( rs.getTimestamp( 4 ) );
                // Columns 5 to 13 build the distribution point and its department. The ACTIVE
                // flags are true only for the exact string Y, so NULL or any other value reads as
                // inactive.
                internetorder.setDistributionPoint( new DistributionPoint( rs.getLong( 5 ) ) );
                internetorder.getDistributionPoint().setDistributionPointNumber( rs.getLong( 6 ) );
                internetorder.getDistributionPoint().setDescription( rs.getString( 7 ) );
                internetorder.getDistributionPoint().setActive( "Y".equals( rs.getString( 8 ) ) );
                internetorder.getDistributionPoint().setDepartment( new Department( rs.getLong( 9 ) ) );
                internetorder.getDistributionPoint().getDepartment().setNumber( rs.getLong( 10 ) );
                internetorder.getDistributionPoint().getDepartment().setDescription( rs.getString( 11 ) );
                internetorder.getDistributionPoint().getDepartment().setOccupancy( rs.getShort( 12 ) );
                internetorder.getDistributionPoint().getDepartment().setActive( "Y".equals( rs.getString( 13 ) ) );
                internetorder.getDistributionPoint().getDepartment().setCustomer( cust );
                // The order date is copied from the parameter rather than read from the row, since
                // the query already fixed IO.ORDERDATE to that value.
                internetorder.setDate( date );

                // Delivery days are reloaded only when the department differs from the previous
                // row's. Because rows are ordered by order ID, a department that reappears after
                // another one is loaded again; orders on consecutive rows of the same department
                // share one list object.
                if ( lastDepID != internetorder.getDistributionPoint().getDepartment().getID() )
                {
                    days= pdDepartment.loadDeliveryDays( internetorder.getDistributionPoint().getDepartment().getID() );
                    lastDepID           = internetorder.getDistributionPoint().getDepartment().getID();
                }
                // The department is complete before getLines runs with calculateStdAmount true, so
                // each line's standard quantity, count sequence and, with calculateTotals, norm
                // stock level are computed from this order graph.
                internetorder.getDistributionPoint().getDepartment().setAllDeliveryDays( days );

                // Haal de lijnen van de bestelling op
                internetorder.setInternetOrderLines( getLines( internetorder, blank, count, order, true, calculateTotals ) );
                // Toon deze alleen als er lijnen zijn
                if ( internetorder.getInternetOrderLines() != null && !internetorder.getInternetOrderLines().isEmpty() )
                    al.add( internetorder );
            }
        }

        catch ( Exception e )
        {
            // Exceptions from any step, including the nested line loading, reach the handler; the
            // finally block closes the result set and statement whatever the handler does.
            ExceptionHandlerServer.handle( e );
        }
        finally
        {
            DbUtils.close( rs, stmt );
        }

        return al;
    }

    /**
     * Returns one InternetOrder per order line rather than per order, each holding a one-element
     * line list, for orders dated from minDate to maxDate inclusive. An order with three
     * qualifying lines therefore appears three times with the same ID. The filters match the
     * single-date variant, and count and order drop type 1 and type 2 lines directly in the query.
     * With loadStdQty false no delivery days are loaded and each line's standard quantity is 0.
     */
    @Override
    public ArrayList<InternetOrder> getDetailCollection(
        Date        minDate,
        Date        maxDate,
        long       customerID,
        long       fromDepNo,
        long       toDepNo,
        boolean     blank,
        boolean     count,
        boolean     order,
        long       webUserID,
        boolean    loadStdQty,
        long       reportRunID
    )
        throws ServerArchipelException
    {
        Connection  con                         = Transaction.getConnection();
        PreparedStatement stmt                  = null;
        ResultSet rs                            = null;
        ArrayList<InternetOrder> al             = null;

        try
        {
            Customer cust         = new Customer( customerID );
			genericLoadInfo( cust );
            // haal alle bestellingen op
            String sqlStatement =
                "select IO.INTERNETORDER_ID, IO.STATUS, IO.SYSTEMUSER_ID, IO.TIMESTAMP, " +
                        "IO.DISTRIBUTIONPOINT_LINK_ID, " + 
                        "DIP.DISTRIBUTIONPOINTNUMBER, DIP.DESCRIPTION, DIP.ACTIVE, " +
                        "DIP.DEPARTMENT_ID, " +
                        "DEP.DEPARTMENTNUMBER, DEP.DESCRIPTION, DEP.OCCUPANCY, DEP.ACTIVE, " + 
                        "IO.ORDERDATE, " +
                        "IOLINE.INTERNETORDERLINE_ID, IOLINE.PRODUCT_LINK_ID, " +
                            "IOLINE.PRODUCTCODE, IOLINE.PRODUCTDESCRIPTION, " +
                        "IOLINE.SIZEDEFINITION_LINK_ID, " +
                            "S.CODE, " + getCFsDescriptionSubSelect( "IOLINE.SIZEDEFINITION_LINK_ID", "SIZEDEFINITION" ) + " d1, " +
                        "IOLINE.FINISHINGMETHOD_ID, " +
                            "F.CODE, " + getCFsDescriptionSubSelect( "IOLINE.FINISHINGMETHOD_ID", "FINISHINGMETHOD" ) + " d2, " + 
                        "IOLINE.TYPE, " +
                        "IOLINE.QUANTITY, " +
                        "IOLINE.FIXEDAMOUNT, " +
                        "IOLINE.DELIVERYVARIATIONS_ID, " +
                        ( blank ?
                        "null, 0, " :
                        " (select s.code " +
                            "from   deliveryvariations dv, packingnote pn, status s " +
                            "where  dv.packingnote_id = pn.packingnote_id " +
                            "and    pn.status_id = s.status_id " +
                            "and    dv.deliveryvariations_id = ioline.deliveryvariations_id) code, " +
                        "(select pn.notenumber " +
                            "from   deliveryvariations dv, packingnote pn " +
                            "where  dv.packingnote_id = pn.packingnote_id " +
                            "and    dv.deliveryvariations_id = ioline.deliveryvariations_id) notenumber, " ) +
                        "IOLINE.SYSTEMUSER_ID, IOLINE.TIMESTAMP, P.OCCUPANCYRELATED, " +
                        "IOLINE.NORMSTOCKAMOUNT, IOLINE.STANDARDDELIVERYAMOUNT, IOLINE.SECONDARYDELIVERYVAR_ID " + 
                        "from INTERNETORDER IO, DISTRIBUTIONPOINT DIP, DEPARTMENT DEP, " +
                            "     SIZEDEFINITION S, FINISHINGMETHOD F, PRODUCT P, " +
                            "     INTERNETORDERLINE IOLINE " + 
                        "where IO.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID and " + 
                        "DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and " +
                        "IO.ORDERDATE >= ? and " +
                        "IO.ORDERDATE <= ? and " +
                        "DEP.CUSTOMER_ID = ? ";
            // When blank is true, the status-code and note-number columns are the literals null
            // and 0 instead of the packing-note sub-selects, so the column count stays the same
            // and the index arithmetic in the loop works for both shapes.
            if ( fromDepNo > -1 )
                sqlStatement    += "and DEP.DEPARTMENTNUMBER >= ? and " +
                "DEP.DEPARTMENTNUMBER <= ? ";
            else if ( reportRunID > -1 )
                sqlStatement += "and DEP.DEPARTMENT_ID in " +
                "(SELECT T.NUMBER_VALUE FROM REPORTPARAM T WHERE T.REPORTPARAM_ID = ?)";
            if ( !blank )
                sqlStatement        += " and IO.STATUS != 1 " +
                "and exists (select * " +
                            "from INTERNETORDERLINE IOL " + 
                            "where IOL.INTERNETORDER_ID = IO.INTERNETORDER_ID and " + 
                            "IOL.QUANTITY is not null) ";
            if ( webUserID != -1 )
                sqlStatement        += "and exists " +
                "(select 1 " +
                 "from WEBUSERDEPARTMENT WDEP, WEBUSERCUSTOMER WCUST " + 
                 "where WDEP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and " +
                 "WCUST.WEBUSER_ID = ? and " + 
                 "WCUST.CUSTOMER_ID = DEP.CUSTOMER_ID and " +
                 "WDEP.WEBUSERCUSTOMER_ID = WCUST.WEBUSERCUSTOMER_ID)";

            // These join conditions come after the optional filters but contain no placeholders,
            // so they do not shift any parameter position.
            sqlStatement        += 
                "   and IOLINE.INTERNETORDER_ID = IO.INTERNETORDER_ID and " +
                "   IOLINE.SIZEDEFINITION_LINK_ID = S.SIZEDEFINITION_ID and " +
                "   IOLINE.FINISHINGMETHOD_ID = F.FINISHINGMETHOD_ID and " +
                "   IOLINE.PRODUCT_LINK_ID = P.PRODUCT_ID ";
            // count false drops type 1 lines, order false drops type 2 lines, and with both false
            // only lines of some other type remain.
            if ( !count )
                sqlStatement    += " and IOLINE.TYPE != 1 ";
            if ( !order )
                sqlStatement    += " and IOLINE.TYPE != 2 ";
            // Rows come out grouped by department, distribution point and article, with dates
            // ascending inside each group, which keeps consecutive rows of one department together
            // for the delivery-day cache.
            sqlStatement        += " order by DEP.DEPARTMENTNUMBER, DIP.DISTRIBUTIONPOINTNUMBER, " +
                                        " P.CODE, S.CODE, F.CODE, IO.ORDERDATE ";
            stmt                = con.prepareStatement( sqlStatement ); 
            int idx             = 1;
            // Parameters 1 and 2 are the session language for the size and finishing-method
            // description sub-selects, which sit in the select list ahead of every where-clause
            // placeholder.
            stmt.setLong( idx++, getSession().getCurrentLanguage().getID() );
            stmt.setLong( idx++, getSession().getCurrentLanguage().getID() );
            stmt.setDate( idx++, minDate );
            stmt.setDate( idx++, maxDate );
            stmt.setLong( idx++, customerID );
            if ( fromDepNo > -1 )
            {
                stmt.setLong( idx++, fromDepNo );
                stmt.setLong( idx++, toDepNo );
            }
            else if ( reportRunID > -1 )
                stmt.setLong( idx++, reportRunID );
            if ( webUserID != -1 )
                stmt.setLong( idx++, webUserID );
            rs                  = stmt.executeQuery();
            ArrayList<Day> days = new ArrayList();
            long lastDepID      = -1;
            al                  = new ArrayList( rs.getFetchSize() );
            while ( rs.next() )
            {
                // index walks the select list column by column; where a value is NULL the code
                // below skips dependent columns with index++ so that later reads keep their
                // position.
                int index       = 1;
                InternetOrderLine ioLine;
                long id         = rs.getLong( index++ );
                InternetOrder internetorder   = new InternetOrder( id );
                internetorder.setStatus( rs.getInt( index++ ) );
                internetorder.setSystemUserID( rs.getLong( index++ ) );
                internetorder.setTimestamp( rs.getTimestamp( index++ ) );
                internetorder.setDistributionPoint( new DistributionPoint( rs.getLong( index++ ) ) );
                internetorder.getDistributionPoint().setDistributionPointNumber( rs.getLong( index++ ) );
                internetorder.getDistributionPoint().setDescription( rs.getString( index++ ) );
                internetorder.getDistributionPoint().setActive( "Y".equals( rs.getString( index++ ) ) );
                internetorder.getDistributionPoint().setDepartment( new Department( rs.getLong( index++ ) ) );
                internetorder.getDistributionPoint().getDepartment().setNumber( rs.getLong( index++ ) );
                internetorder.getDistributionPoint().getDepartment().setDescription( rs.getString( index++ ) );
                internetorder.getDistributionPoint().getDepartment().setOccupancy( rs.getShort( index++ ) );
                internetorder.getDistributionPoint().getDepartment().setActive( "Y".equals( rs.getString( index++ ) ) );
                internetorder.getDistributionPoint().getDepartment().setCustomer( cust );
                internetorder.setDate( rs.getDate( index++ ) );
                if ( lastDepID != internetorder.getDistributionPoint().getDepartment().getID() )
                {
                    // With loadStdQty false, days stays the empty list created above, which later
                    // forces a standard quantity of 0 for every line.
                    if ( loadStdQty )
                        days            = pdDepartment.loadDeliveryDays( internetorder.getDistributionPoint().getDepartment().getID() );
                    lastDepID           = internetorder.getDistributionPoint().getDepartment().getID();
                }
                internetorder.getDistributionPoint().getDepartment().setAllDeliveryDays( days );

                // InternetOrderline wordt opgehaald
                ioLine              = new InternetOrderLine( rs.getLong( index++ ) );
                ioLine.setProduct( new Product( rs.getLong( index++ ) ) );
                ioLine.getProduct().setCode( rs.getString( index++ ) );
                // The product description comes from the PRODUCTDESCRIPTION copy stored on the
                // line and is added with a null language, while the size and finishing-method
                // descriptions are tagged with the session language.
                ioLine.getProduct().addDescription( new DescriptionObject( 'X', null, rs.getString( index++ ) ) );
                ioLine.setSizeDefinition( new SizeDefinition( rs.getLong( index++ ) ) );
                ioLine.getSizeDefinition().setCode( rs.getString( index++ ) );
                ioLine.getSizeDefinition().addDescription( new DescriptionObject( 'X', getSession().getCurrentLanguage(), rs.getString( index++ ) ) );
                ioLine.setFinishingMethod( new FinishingMethod( rs.getLong( index++ ) ) );
                ioLine.getFinishingMethod().setCode( rs.getString( index++ ) );
                // The finishing-method description is added to the finishing method.
                ioLine.getFinishingMethod().addDescription( new DescriptionObject( 'X', getSession().getCurrentLanguage(), rs.getString( index++ ) ) );
                ioLine.setType( rs.getInt( index++ ) );
                // Line status is derived from the row: a NULL quantity gives -1; no delivery
                // variation gives 0 unless already -1; a variation without packing-note status
                // gives 1; status code 30 gives 3 and any other code 2, so a variation overrides
                // -1. Example: quantity 5, variation 88, code 20 ends at status 2 with the note
                // number read.
                int qty             = rs.getInt( index++ );
                // getInt returns 0 for SQL NULL, so wasNull is the only way to tell a NULL
                // quantity from zero; the quantity is still set to 0 in that case.
                if ( rs.wasNull() )                         ioLine.setStatus( -1 );
                ioLine.setQuantity( qty );
                ioLine.setFixedAmount( "Y".equals( rs.getString( index++ ) ) );
                long delVarsID      = rs.getLong( index++ );
                if ( rs.wasNull() )
                {
                    if ( ioLine.getStatus() != -1 )             ioLine.setStatus( 0 );
                    // -999 marks a line without delivery variation; the line writers in this class
                    // turn it back into NULL. The two increments skip the status-code and
                    // note-number columns, which have nothing to report here.
                    ioLine.setDeliveryVariationID( -999 );
                    index++;
                    index++;
                }
                else
                {
                    // When the variation has no packing-note status, the index is advanced past
                    // the note-number column so the reads that follow stay aligned with the
                    // select list.
                    String statusCode = rs.getString( index++ );
                    if ( rs.wasNull() )
                    {
                        ioLine.setStatus( 1 );
                        index++;
                    }
                    else
                    {
                        if ( "30".equals( statusCode ) )        ioLine.setStatus( 3 );
                        else                                    ioLine.setStatus( 2 );
                        ioLine.setNoteNumber( rs.getLong( index++ ) );
                    }
                    ioLine.setDeliveryVariationID( delVarsID );
                }
                ioLine.setSystemUserID( rs.getLong( index++ ) );
                ioLine.setTimestamp( rs.getTimestamp( index++ ) );
                ioLine.getProduct().setOccupancyRelated( "Y".equals( rs.getString( index++ ) ) );
                // getInt again returns 0 for NULL, so the wasNull check keeps "no norm stock
                // amount" (null) apart from an amount of 0; the standard delivery amount below
                // follows the same rule.
                int amt             = rs.getInt( index++ );
                if ( rs.wasNull() )
                    ioLine.setNormStockAmount( null );
                else
                    ioLine.setNormStockAmount( amt );
                amt                 = rs.getInt( index++ );
                if ( rs.wasNull() )
                    ioLine.setStandardDeliveryAmount( null );
                else
                    ioLine.setStandardDeliveryAmount( amt );
                // Only the ID of the secondary variation is known at this point; when the column
                // is NULL the line's secondary variation is not set.
                long secondaryDelVarID = rs.getLong( index++ );
                if ( !rs.wasNull() )
	            ioLine.setSecondaryDeliveryVar( new DeliveryVariations( secondaryDelVarID ) );

                // The standard quantity is 0 when loadStdQty is off and the department has no
                // delivery days; otherwise getInternetOrderLineStandardQty computes it with manual
                // delivery-day determination (-1) and no merchandise type.
                if ( !loadStdQty && ( internetorder.getDistributionPoint().getDepartment().getAllDeliveryDays() == null 
                  || internetorder.getDistributionPoint().getDepartment().getAllDeliveryDays().isEmpty() ) )
                  ioLine.setStdQuantity( 0 );
                else
                  ioLine.setStdQuantity( getInternetOrderLineStandardQty( internetorder, ioLine, false, -1, -1 ) );
                // Each row gets its own fresh line list, so the order objects never share lines.
                ArrayList<InternetOrderLine> lines = new ArrayList();
                lines.add( ioLine );
                internetorder.setInternetOrderLines( lines );
                // Toon bestelling met de bestellijnen
                al.add( internetorder );
            }
        }

        catch ( SQLException | ServerArchipelException e )
        {
            ExceptionHandlerServer.handle( e );
        }
        finally
        {
            DbUtils.close( rs, stmt );
        }

        return al;
    }
    /**
     * Supplies the standard amount per distribution point, article and date used by
     * getInternetOrderLineStandardQty.
     */
    private IPDStandardDeliveryLine pdStandardDeliveryLine;
    /**
     * Supplies department non-business days for the summing branch of the standard quantity
     * calculation.
     */
    private IPDNonBusinessDay pdNonBusinessDay;
    /** The IPD PDized ProductList per distributionpoint. */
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
            // The constant WHERE 0=0 lets the optional condition from getSQLWhere be appended with
            // a plain AND; with no criteria, every order in the table is selected.
            String sqlStatement = "SELECT INTERNETORDER_ID, orderdate, status, DISTRIBUTIONPOINT_LINK_ID, SYSTEMUSER_ID, TIMESTAMP, WEBUSER_ID, CONFIRMATIONTIMESTAMP FROM INTERNETORDER WHERE 0=0 ";
            String sqlWhere = getSQLWhere(sc);
            // Variables are bound only when a where clause was produced, so a null clause leaves
            // the statement without placeholders to fill.
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }
            stmt = con.prepareStatement(sqlStatement);
            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }
            rs = stmt.executeQuery();
            al = new ArrayList<InternetOrder>(rs.getFetchSize());
            while (rs.next()) {
                // Columns follow the select list: ID, date, status, distribution point, system
                // user, timestamp, web user, confirmation timestamp. The distribution point
                // receives only its ID; nothing else of it is loaded here.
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

    /**
     * Fills an existing InternetOrder from the LOAD statement set in the constructor, prepared by
     * the caller. The ID is bound as parameter 1, and idx, now 2, is then reused for reading,
     * which skips column 1 (the ID) and reads date, status, distribution point, system user,
     * timestamp, web user and confirmation timestamp. No row raises an SQLException carrying
     * NO_DATA_FOUND; only the result set is closed here, the statement belongs to the caller.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, InternetOrder po)
            throws Exception {
        ResultSet rs = null;
        try {
            InternetOrder internetorder = po;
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
        // A null order or a null line list returns without touching the database; otherwise one
        // prepared statement is reused for each line with fresh parameters.
        List<InternetOrderLine> lines = (internetorder == null ? null : internetorder.getInternetOrderLines());
        if (lines == null) {
            return;
        }
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The left outer join keeps lines without a delivery variation; their reference is
            // then NULL and setABCCode receives null. Each of the three description sub-selects
            // takes the session language, bound as parameters 1 to 3 before the line ID.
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
                stmt.setLong(1, language.getID());
                stmt.setLong(2, language.getID());
                stmt.setLong(3, language.getID());
                stmt.setLong(4, iol.getID());
                rs = stmt.executeQuery();
                // Lines without a matching row are left unchanged. Each line must already hold
                // product, size-definition and finishing-method objects, since the descriptions
                // and the reference code are written into them.
                if (rs.next()) {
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

        // Walks outward from the order: distribution point, then its department, then that
        // department's customer, each reached through the object before it. A failure loading the
        // web user is only logged, so the lines below are still loaded.
        genericLoadInfo(internetorder.getDistributionPoint());
        genericLoadInfo(internetorder.getDistributionPoint().getDepartment());
        genericLoadInfo(internetorder.getDistributionPoint().getDepartment().getCustomer());
        if (internetorder.getWebUser() != null) {
            try {
                genericLoadInfo(internetorder.getWebUser());
            } catch (Exception e) {
                ExceptionHandlerServer.handleWithLogOnly(e, "");
            }
        }

        // blank, count and order are all true, so lines with a NULL quantity and lines of every
        // type are included; each gets its standard quantity and count sequence, but totals are
        // not calculated.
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
        // Delegates with calculateTotals false.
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
        // Delegates without a merchandise-type restriction.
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
            // Placeholders in this query are the session language twice for the two description
            // sub-selects, then the order ID as parameter 3; the optional filters appended below
            // add none, so those three are all that is bound.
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
            // Without blank, lines with a NULL quantity are left out; with blank they come back
            // and receive status -1 in the loop.
            if (!blank) {
                sqlStatement = sqlStatement + "and IOLINE.QUANTITY is not null ";
            }
            if (!count) {
                sqlStatement = sqlStatement + "and IOLINE.TYPE != 1 ";
            }
            if (!order) {
                sqlStatement = sqlStatement + "and IOLINE.TYPE != 2 ";
            }
            // The merchandise types are placed into the SQL text as given, as a comma-separated
            // list inside IN (...); the overloads in this class pass null, which adds no filter.
            if (typeOfMerchendise != null) {
                sqlStatement = sqlStatement + "and P.TYPEOFMERCHANDISE in (  " + typeOfMerchendise + ") ";
            }

            sqlStatement = sqlStatement + " order by IOLINE.INTERNETORDERLINE_ID ";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, getSession().getCurrentLanguage().getID());
            stmt.setLong(2, getSession().getCurrentLanguage().getID());
            stmt.setLong(3, internetorder.getID());
            rs = stmt.executeQuery();
            ArrayList<InternetOrderLine> al = new ArrayList<InternetOrderLine>(rs.getFetchSize());
            while (rs.next()) {
                int index = 1;
                InternetOrderLine ioLine = new InternetOrderLine(rs.getLong(index++));
                ioLine.setProduct(new Product(rs.getLong(index++)));
                ioLine.getProduct().setCode(rs.getString(index++));
                ioLine.getProduct().addDescription(new DescriptionObject('X', null, rs.getString(index++)));
                ioLine.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
                ioLine.getSizeDefinition().setCode(rs.getString(index++));
                ioLine.getSizeDefinition().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
                ioLine.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
                ioLine.getFinishingMethod().setCode(rs.getString(index++));
                ioLine.getFinishingMethod().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
                ioLine.setType(rs.getInt(index++));
                // Same status derivation as in the date-range getDetailCollection: -1, 0, 1, 2 or
                // 3 from quantity, delivery variation and packing-note status code.
                int qty = rs.getInt(index++);
                if (rs.wasNull()) {
                    ioLine.setStatus(-1);
                }
                ioLine.setQuantity(qty);
                ioLine.setFixedAmount("Y".equals(rs.getString(index++)));
                long delVarsID = rs.getLong(index++);
                if (rs.wasNull()) {
                    if (ioLine.getStatus() != -1) {
                        ioLine.setStatus(0);
                    }
                    ioLine.setDeliveryVariationID(-999L);
                    index++;
                    index++;
                } else {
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

                // Only with calculateStdAmount are standard quantity, count sequence and totals
                // filled; getConfirmedOrders passes false and receives the raw stored values.
                if (calculateStdAmount) {
                    ioLine.setStdQuantity(getInternetOrderLineStandardQty(internetorder, ioLine, false, -1, -1));

                    // get countsequence
                    ioLine.setCountSequence((short) 0);//default
                    ProductListPerDistributionPoint plpd = null;
                    // getPLPDPID finds the product-list entry for this distribution point and
                    // article; an ID above 0 means one exists and it is loaded to supply the count
                    // sequence and the per-day amounts used by calculateTotals. Without one, plpd
                    // stays null and the count sequence stays at its default of 0.
                    long plpdID = pdProductListPerDistributionPoint.getPLPDPID(internetorder.getDistributionPoint().getID(),
                            ioLine.getProduct().getID(),
                            ioLine.getSizeDefinition().getID(),
                            ioLine.getFinishingMethod().getID());
                    if (plpdID > 0) {
                        plpd = new ProductListPerDistributionPoint(plpdID);
                        genericLoadInfo(plpd);
                        ioLine.setCountSequence(plpd.getCountSequence());
                    }

                    // calculateTotals runs after the standard quantity is set because, for lines
                    // other than type 1, it adds that quantity to the line's quantity.
                    if (calculateTotals) {
                        calculateTotals(internetorder, ioLine, plpd);
                    }
                }

                al.add(ioLine);
            }
            return al;
        } catch (SQLException | ServerArchipelException e) {
            // If the handler returns, an empty list is returned instead of null, so callers can
            // iterate the result without a null check.
            ExceptionHandlerServer.handle(e);
            return new ArrayList<InternetOrderLine>();
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Sets the line's norm stock level. Type 1 lines take the product list's amount for the order
     * date's day through setNormStockLevel and keep their previous level when plpd is null. Other
     * lines get the quantity when the amount is fixed, or quantity plus standard quantity
     * otherwise: quantity 4 with standard 6 gives 4 when fixed and 10 when not.
     */
    private void calculateTotals(InternetOrder internetorder, InternetOrderLine ioLine, ProductListPerDistributionPoint plpd) {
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
        // Returns the lines with a quantity for several orders in one query, keyed by order ID;
        // orders without such lines get no key. Packing-note status and number are selected
        // unconditionally, so lines are mapped as getLines maps them with blank false.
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

            // One placeholder per order ID: three IDs give "?, ?, ?", bound after the two language
            // parameters of the description sub-selects.
            String internetOrdersString = String.join(", ", Collections.nCopies(ioIDs.size(), "?"));
            sql += internetOrdersString;
            sql += ") and IOLINE.SIZEDEFINITION_LINK_ID = S.SIZEDEFINITION_ID " +
                    "and IOLINE.FINISHINGMETHOD_ID = F.FINISHINGMETHOD_ID " +
                    "and IOLINE.PRODUCT_LINK_ID = P.PRODUCT_ID " +
                    "and IOLINE.QUANTITY is not null  order by IOLINE.INTERNETORDERLINE_ID ";

            stmt = con.prepareStatement(sql);
            int idx = 1;
            stmt.setLong(idx++, getSession().getCurrentLanguage().getID());
            stmt.setLong(idx++, getSession().getCurrentLanguage().getID());
            for (int i = 0; i < ioIDs.size(); i++) {
                stmt.setLong(idx++, ioIDs.get(i));
            }

            rs = stmt.executeQuery();
            // The mapper consumes the whole result set; within each order's list the lines keep
            // the INTERNETORDERLINE_ID order of the query.
            mapRSToInternetOrderLinesMap(rs, hm);
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return hm;
    }
    /**
     * Supplies the delivery date, automatic or manual, for customers using standard-quantity
     * definition 1.
     */
    private IPDStockCountScheduleDist pdStockCountScheduleDist;
    
    /**
     * Same as the four-argument getCollection with no distribution-point restriction.
     */
    @Override
    public ArrayList<InternetOrder> getCollection(Date date, long customerID, long webUserID) throws ServerArchipelException {
        return getCollection(date, customerID, webUserID, -1);
    }
    
    /**
     * Returns orders of one customer on one date for active departments only, with distribution
     * point and department filled but no lines and no customer set on the department. The web-user
     * and distribution-point filters are each added only when their argument is not -1.
     */
    @Override
    public ArrayList<InternetOrder> getCollection(Date date, long customerID, long webUserID, long distribPoint_ID) throws ServerArchipelException {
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
            // its department, or if the user has no department link for this customer at all.
            if (webUserID != -1) {
                sqlStatement +=
                        "and (exists (select * from WEBUSERDEPARTMENT WDEP, WEBUSERCUSTOMER WCUST " +
                        "             where WDEP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and " +
                        "                   WCUST.WEBUSER_ID = ? and " +
                        "                   WCUST.CUSTOMER_ID = DEP.CUSTOMER_ID and " +
                        "                   WDEP.WEBUSERCUSTOMER_ID = WCUST.WEBUSERCUSTOMER_ID)" +
//default to see everything if user has no set departments
                        "or not exists (select 1 from WEBUSERDEPARTMENT WDEP, WEBUSERCUSTOMER WCUST " +
                        "             where WCUST.WEBUSER_ID = ? and " +
                        "                   WCUST.CUSTOMER_ID = DEP.CUSTOMER_ID and " +
                        "                   WDEP.WEBUSERCUSTOMER_ID = WCUST.WEBUSERCUSTOMER_ID))";
            }
            if (distribPoint_ID != -1) {
                sqlStatement +=
                        " and IO.DISTRIBUTIONPOINT_LINK_ID = ? ";
            }
                        
            stmt = con.prepareStatement(sqlStatement);
            
            int index = 1;
            
            stmt.setDate(index++, date);
            stmt.setLong(index++, customerID);
            // The web user ID is bound twice because it appears in both the EXISTS and the NOT
            // EXISTS branch of the visibility clause.
            if (webUserID != -1) {
                stmt.setLong(index++, webUserID);
                stmt.setLong(index++, webUserID);
            }
            if (distribPoint_ID != -1) {
                stmt.setLong(index++, distribPoint_ID);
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

                // Taken from the parameter because the query fixes ORDERDATE to it.
                internetorder.setDate(date);

                al.add(internetorder);
            }
        } catch (Exception e) {
            // If the handler returns, the list built so far is returned, and the finally block
            // still closes the result set and statement.
            ExceptionHandlerServer.handle(e);
            return al;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }
    
    /**
     * Returns the orders dated on the given date whose distribution points belong to the given
     * stock count schedule, with the schedule's count sequence for each and the ordering web
     * user's login name. The outer join on WEBUSER keeps orders that have no web user.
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

            // Fixed parameter positions work here because the only optional clause comes last: 1
            // is the date, 2 the schedule, and 3 and 4 the web user for the two visibility
            // branches.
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
                // A NULL WEBUSER_ID reads as 0, so only IDs above 0 create a WEBUser; otherwise
                // the order's web user is left as it was after construction.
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
     * Returns the orders of one customer dated from minDate to maxDate inclusive, with
     * distribution point, department and the shared customer but without lines, ordered by
     * department and distribution point number. The department, blank and web-user filters match
     * the detail loaders; count and order act at order level through an EXISTS on the lines.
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
            if (fromDepNo > -1) {
                sqlStatement += "and DEP.DEPARTMENTNUMBER >= ? and DEP.DEPARTMENTNUMBER <= ? ";
            } else if (reportRunID > -1) {
                sqlStatement += "and DEP.DEPARTMENT_ID in (SELECT T.NUMBER_VALUE FROM REPORTPARAM T WHERE T.REPORTPARAM_ID = ?)";
            }
            if (!blank) {
                sqlStatement += " and IO.STATUS != 1 and exists (select * from INTERNETORDERLINE IOL where IOL.INTERNETORDER_ID = IO.INTERNETORDER_ID and IOL.QUANTITY is not null) ";
            }
            if (webUserID != -1) {
                sqlStatement +=
                        "and exists (select 1 from WEBUSERDEPARTMENT WDEP, WEBUSERCUSTOMER WCUST " +
                        "            where WDEP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and " +
                        "                  WCUST.WEBUSER_ID = ? and " +
                        "                  WCUST.CUSTOMER_ID = DEP.CUSTOMER_ID and " +
                        "                  WDEP.WEBUSERCUSTOMER_ID = WCUST.WEBUSERCUSTOMER_ID)";
            }
            // With count false an order qualifies only if it has a line whose type is not 1; with
            // order false, a line whose type is not 2; with both false, a line of some other type.
            // With both true no line condition is added.
            if ((count==false) || (order==false) ) {
                sqlStatement +=
                        "  and exists (select 1 from internetorderline iol where iol.internetorder_id = io.internetorder_id\n" +
                        ((count==false) ? " and iol.type !=1" : "") +
                        ((order==false) ? " and iol.type !=2" : "") + ")";
            }
            sqlStatement += " order by DEP.DEPARTMENTNUMBER, DIP.DISTRIBUTIONPOINTNUMBER ";
            stmt = con.prepareStatement(sqlStatement);
            
            int idx = 1;
            
            // Binding mirrors the text: both dates, customer, then the range bounds or the
            // report-run ID, then the web user.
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
        // Computes a line's standard quantity. Customers with standard-quantity definition 1 take
        // a single standard amount on a delivery date from the stock count schedule; other
        // customers sum standard amounts over helper dates built by PackingNoteGenerator. The
        // result is then scaled by department occupancy for occupancy-related products.
        Date deliveryDateVar = null;
        // The summing branch adds to the line's current standard quantity, so the value already on
        // the line is its starting point; the definition-1 branch replaces it.
        int stdQty = ioLine.getStdQuantity();
        Customer customer = internetorder.getDistributionPoint().getDepartment().getCustomer();
        // alwaysStdQtyDelivery changes the customer object itself, which a loader may share across
        // all its orders; the callers in this class pass false.
        if (alwaysStdQtyDelivery) {
            customer.setStandardQtyDefinition(1);
        }
        if (customer.getStandardQtyDefinition() == 1) {
            // 0 requests automatic determination of the delivery date and any other value manual;
            // if the automatic lookup throws, the error is only logged and the manual lookup is
            // used instead.
            if (deliveryDayDetermination == 0) {
                try {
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
            // The final false is passed as the flag argument; in the summing branch below the same
            // position receives whether the helper date has close status 2.
            stdQty = pdStandardDeliveryLine.getStandardAmount(
                internetorder.getDistributionPoint().getID(),
                ioLine.getProduct().getID(),
                ioLine.getSizeDefinition().getID(),
                ioLine.getFinishingMethod().getID(),
                deliveryDateVar,
                false);
        } else {
            NonBusinessDay nbd = pdNonBusinessDay.getDepartmentNonBusinessDay(
                    internetorder.getDistributionPoint().getDepartment(),
                    internetorder.getDate());
            boolean depOK = nbd == null || nbd.getCloseStatus() == 3;
            if (!depOK && nbd.getMoveDays() != 0) {
                NonBusinessDay nbdMove = pdNonBusinessDay.getDepartmentNonBusinessDay(
                        internetorder.getDistributionPoint().getDepartment(), 
                        nbd.getMovedDate());
                depOK = nbdMove == null || nbdMove.getCloseStatus() == 3;
            }
            // Helper dates are built from the order date, the department and the non-business day
            // found for that date, which may be null. Each helper date whose close status is not 1
            // adds its amount: statuses 0, 1, 2 with amounts 4, 5, 6 add 4 + 6 = 10, the last
            // fetched with the close-status-2 flag set.
            ArrayList<PackingNoteGenerator.HelperDay> helperDates = PackingNoteGenerator.buildHelperDatesPerDepartment(internetorder.getDate(), internetorder.getDistributionPoint().getDepartment(), nbd, pdNonBusinessDay);
            
            Iterator<PackingNoteGenerator.HelperDay> it = helperDates.iterator();
            while (it.hasNext()) {
                PackingNoteGenerator.HelperDay hd = it.next();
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
        
        // Occupancy-related products are scaled by the department occupancy as a percentage: 7 ×
        // 85 / 100d gives 5.95, which goes to ABSNumberUtils.roundUp and is cast to int. Dividing
        // by 100d keeps the fraction until rounding.
        if (ioLine.getProduct().isOccupancyRelated()) {
            stdQty = (int) ABSNumberUtils.roundUp(
                    stdQty * internetorder.getDistributionPoint().getDepartment().getOccupancy() / 100d);
        }
        
        return stdQty;
    }
    /**
     * Reads the NLS territory values that generateInternetOrders logs at debug level 6.
     */
    private IPDApplicationServer pdApplicationServer;
    /**
     * Resolves a customer by number in generateInternetOrder and loads minimal customer info in
     * getConfirmedOrders.
     */
    private IPDCustomer pdCustomer;
    /**
     * Resolves a distribution point ID from its department and number in generateInternetOrder.
     */
    private IPDDistributionPoint pdDistributionPoint;
    /** The Web user PDizer. */
    private IPDWEBUser pdWEBUser; // persistence delegate for WEBUser
    /** The system settings and modules manager. */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * Returns the standard delivery amount of one article at one distribution point, or 0 when
     * none is found or the lookup fails and the handler returns. The sub-select resolves the
     * product-list entry from product, size, finishing method and distribution point, and only the
     * first row returned is used.
     */
    public int getStandardDeliveryAmount(long productID, long sizeDefID, long finMethID, long distribPointID) throws ServerArchipelException {
        Connection conn = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int standardDeliveryAmount = 0;
        try {
            String sql = "select sda.amount\n"
                         + "  from standarddeliveryamount sda, standarddeliveryline sdl\n"
                         + " where sda.standarddeliveryline_id = sdl.standarddeliveryline_id\n"
                         + "   and sdl.productlistperdistribpoint_id =\n"
                         + "       (select plpdp.productlistperdistribpoint_id\n"
                         + "          from productlistperdistribpoint plpdp\n"
                         + "         where plpdp.product_id = ?\n"
                         + "           and plpdp.sizedefinition_id = ?\n"
                         + "           and plpdp.finishingmethod_id = ?\n"
                         + "           and plpdp.distributionpoint_id = ?)\n";

            stmt = conn.prepareStatement(sql);
            int index = 1;
            stmt.setLong(index++, productID);
            stmt.setLong(index++, sizeDefID);
            stmt.setLong(index++, finMethID);
            stmt.setLong(index++, distribPointID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                standardDeliveryAmount = rs.getInt(1);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return standardDeliveryAmount;
    }

    /**
     * If none found should returns null
     */
    @Override
    public InternetOrder getInternetOrder(long distributionPoint, long orderdate) throws ServerArchipelException {

        // Finds the order of a distribution point on a date given as epoch milliseconds, converted
        // to java.sql.Date for the comparison. Only ID, status and web user are filled, and a NULL
        // WEBUSER_ID yields a WEBUser with ID 0 rather than a null user. With several matches only
        // the first row returned is used; null comes back when there is none.
        Connection conn = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        InternetOrder io = null;
        try {

            String sql = "SELECT IO.INTERNETORDER_ID,\n"
                         + "       IO.Status,\n"
                         + "       IO.WEBUSER_ID\n"
                         + "  FROM INTERNETORDER IO\n"
                         + " WHERE IO.Distributionpoint_Link_Id = ?\n"
                         + "   AND IO.ORDERDATE = ?";

            stmt = conn.prepareStatement(sql);
            int index = 1;
            stmt.setLong(index++, distributionPoint);
            stmt.setDate(index++, new java.sql.Date(orderdate));

            rs = stmt.executeQuery();
            if (rs.next()) {
                io = new InternetOrder();
                io.setID(rs.getLong(1));
                io.setStatus(rs.getInt(2));
                WEBUser w = new WEBUser();
                w.setID(rs.getLong(3));
                io.setWebUser(w);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return io;
    }

    /**
     * If none found should returns null
     */
    @Override
    public InternetOrderLine getInternetOrderLine(long internetOrderID, long productID, long sizeID, long finMethodID) throws ServerArchipelException {

        // Returns an InternetOrderLine holding only the ID of the order's line for that product,
        // size and finishing method, or null when there is none or when the lookup fails and the
        // handler returns.
        Connection conn = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        InternetOrderLine iol = null;
        try {

            String sql = "SELECT IOL.INTERNETORDERLINE_ID\n"
                         + "  FROM INTERNETORDERLINE IOL\n"
                         + " WHERE IOL.INTERNETORDER_ID = ?\n"
                         + "   AND IOL.PRODUCT_LINK_ID = ?\n"
                         + "   AND IOL.SIZEDEFINITION_LINK_ID = ?\n"
                         + "   AND IOL.FINISHINGMETHOD_ID = ?";

            stmt = conn.prepareStatement(sql);
            int index = 1;
            stmt.setLong(index++, internetOrderID);
            stmt.setLong(index++, productID);
            stmt.setLong(index++, sizeID);
            stmt.setLong(index++, finMethodID);
            rs = stmt.executeQuery();

            if (rs.next()) {
                iol = new InternetOrderLine();
                iol.setID(rs.getLong(1));
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return iol;
    }

    @Override
    public ArrayList<String> getCountedInternetOrderCustomersForLogOff(long webUserID) throws ServerArchipelException {
        // Returns, as strings, the numbers of customers that have status 2 orders dated later than
        // today minus seven days, that have the stock-count web portal option set to Y and that
        // are linked to the web user. Department visibility uses the same linked-or-no-links rule
        // as the four-argument getCollection.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Date today = new Date(System.currentTimeMillis());
        ArrayList<String> al = new ArrayList<String>();
        try {
            String sqlStatement = "select DISTINCT C.CUSTOMERNUMBER "
                                  + "from INTERNETORDER IO, DISTRIBUTIONPOINT DIP, DEPARTMENT DEP, CUSTOMER C, CUSTOMERINTERNETOPTIONS CIO "
                                  + "where IO.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID "
                                  + "and DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID "
                                  + "and DEP.CUSTOMER_ID = C.CUSTOMER_ID "
                                  + "and C.CUSTOMER_ID = CIO.CUSTOMER_ID "
                                  + "and CIO.STOCKCOUNTWEBPORTAL = 'Y' "
                                  + "and IO.STATUS = 2 "
                                  + "and IO.ORDERDATE > ? "
                                  + "and exists (SELECT 1 FROM WEBUSERCUSTOMER WUC "
                                  + "WHERE WUC.WEBUSER_ID = ? "
                                  + "AND WUC.CUSTOMER_ID = C.CUSTOMER_ID) "
                                  + "and (exists (select 1 from WEBUSERDEPARTMENT WDEP, WEBUSERCUSTOMER WCUST where WDEP.DEPARTMENT_ID = DEP.DEPARTMENT_ID "
                                  + "and WCUST.WEBUSER_ID = ? "
                                  + "and WCUST.CUSTOMER_ID = DEP.CUSTOMER_ID "
                                  + "and WDEP.WEBUSERCUSTOMER_ID = WCUST.WEBUSERCUSTOMER_ID)  "
                                  + "or not exists (select 1 from WEBUSERDEPARTMENT WDEP, WEBUSERCUSTOMER WCUST where  WCUST.WEBUSER_ID = ? "
                                  + "and WCUST.CUSTOMER_ID = DEP.CUSTOMER_ID "
                                  + "and WDEP.WEBUSERCUSTOMER_ID = WCUST.WEBUSERCUSTOMER_ID))";

            stmt = con.prepareStatement(sqlStatement);
            // Parameter 1 is the date cutoff; the web user ID fills parameters 2 to 4, once for
            // the customer link and twice for the two department visibility branches.
            stmt.setDate(1, ABSDateUtils.getDatePlusDays(today, -7));
            stmt.setLong(2, webUserID);
            stmt.setLong(3, webUserID);
            stmt.setLong(4, webUserID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                long customerNumber = rs.getLong(1);
                al.add(String.valueOf(customerNumber));
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    
    /**
     * @param custNumber
     *            -- customer number of the current customer
     * @param depNumber
     *            -- department number of the current department
     * @param dpNumber
     *            -- the number of the distribution point where the order would be
     *            generated
     * @param date
     *            -- the date of the order
     * 
     * @return the id of the generated internet order, or -1 if none was found
     * @throws ServerArchipelException
     */
    @Override
    public long generateInternetOrder(long custNumber, long depNumber, long dpNumber, java.sql.Date date)
            throws ServerArchipelException {

        // Generates orders for one customer, one date and one department through
        // generateInternetOrders, passing the department number as both range bounds and -1 for
        // schedule, web user and report run. The customer language goes in as the first language
        // and the plant language as the second. The generated order is then found through the
        // department and distribution point IDs resolved from their numbers; -1 is returned when
        // none exists afterwards.
        Customer customer = pdCustomer.getCustomerInfoByNumber(custNumber);
        long internetOrderId = -1;
        ArrayList<Date> javaDates = new ArrayList<>();
        javaDates.add(date);

        long plantLanguageId = getSession().getCurrentBusinessUnit().getPlant().getLanguage().getID();
        long customerLanguageId = customer.getLanguage().getID();
        generateInternetOrders(javaDates, customer.getID(), -1, customerLanguageId, plantLanguageId, -1, depNumber, depNumber,
                -1);

        long depId = pdDepartment.getDepartmentIdByNumber(customer.getID(), depNumber);
        long dpId = pdDistributionPoint.getDistributionPointIdByNumber(depId, dpNumber);

        // When several orders exist for the date, getInternetOrderForDistributionPoint returns the
        // one with the highest ID.
        InternetOrder internetOrder = getInternetOrderForDistributionPoint(date, dpId);
        if (internetOrder != null) {
            internetOrderId = internetOrder.getID();
        }
        return internetOrderId;
    }

    @Override
    public void generateInternetOrders(ArrayList<Date> dates, long customerID, long stockCountScheduleID,
                                       long languageID1, long languageID2, long webUserID, long fromDepartmentNo, long toDepartmentNo, long reportRunID)
            throws ServerArchipelException {
        Connection conn = Transaction.getConnection();
        CallableStatement stmt = null;

        // The DEBUG_LEVEL setting of the session plant controls extra logging; if it cannot be
        // read the level stays 0 and nothing extra is written.
        int debugLevel = 0;
        Plant plant = getSession().getCurrentBusinessUnit().getPlant();
        try {
            debugLevel = systemSettingsAndModulesMgr.getIntSettingValue( plant, "DEBUG_LEVEL");
        } catch (Exception e) {
            ExceptionHandlerServer.addToLogOnly("Could not get debug Level");
        }
        String msgLogging = "";
        // At level 6 the NLS territory values from the session parameters and from
        // DATABASESETTINGS are written to the database log before generation, with a blank in
        // place of a null value.
        if (debugLevel == 6) {
            ArrayList<String> nlsTerritories = pdApplicationServer.getNLSTerritory();
            if (nlsTerritories != null && !nlsTerritories.isEmpty()) {
                msgLogging = "GenerateInternetOrders | NLS_TERRITORY value from NLS_SESSION_PARAMETERS = "
                             + (nlsTerritories.get(0) != null ? nlsTerritories.get(0) : " ")
                             + " and value from DATABASESETTINGS = " + (nlsTerritories.get(1) != null ? nlsTerritories
                                     .get(1) : " ");
            }
            ExceptionHandlerServer.writeMessageToDatabase(2, getSession()
                    .getSysUserProfile().getName(), msgLogging, null, null);
        }

        try {

            // A null or empty date list does nothing. Otherwise one callable statement is prepared
            // and executed once per date, with only the date (parameter 8) changing between calls;
            // the current system user is parameter 9 and the report run parameter 10.
            if (dates != null && !dates.isEmpty()) {
                Iterator<Date> it = dates.iterator();
                Date date = null;

                stmt = conn.prepareCall("{call GenerateInternetOrders(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");

                while (it.hasNext()) {
                    date = it.next();

                    stmt.setLong(1, customerID);
                    stmt.setLong(2, stockCountScheduleID);
                    stmt.setLong(3, languageID1);
                    stmt.setLong(4, languageID2);
                    stmt.setLong(5, webUserID);
                    stmt.setLong(6, fromDepartmentNo);
                    stmt.setLong(7, toDepartmentNo);
                    stmt.setDate(8, date);
                    stmt.setLong(9, getSysUserID());
                    stmt.setLong(10, reportRunID);

                    stmt.execute();

                }
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void emailFutureDeliveryQty(long distributionPointID)
            throws ServerArchipelException {
        // Calls a stored procedure with the distribution point, the session user's ID and a fixed
        // mail address string; what is collected and sent is decided inside the procedure.
        Connection conn = Transaction.getConnection();
        CallableStatement stmt = null;

        try {
            stmt = conn.prepareCall("{call ecl_mail_futuredelqty(?, ?, ?)}");

            stmt.setLong(1, distributionPointID);
            stmt.setLong(2, getSession().getSysUserProfile().getID());
            stmt.setString(3, "enquiries@laundry-company.example");

            stmt.execute();

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Reset calculated quantities of the order lines, delete their delivery
     * variations and set the order back to status 1.
     */
    @Override
    public void resetStockCountOrder(long internetOrderID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {

            // The variations are found through the lines' DELIVERYVARIATIONS_ID and
            // SECONDARYDELIVERYVAR_ID, so this delete has to run before the update below clears
            // those columns; the union covers both. The order ID fills both placeholders.
            String sql = "delete DELIVERYVARIATIONS "
                         + " where DELIVERYVARIATIONS.DELIVERYVARIATIONS_ID in "
                         + " (select IOL.DELIVERYVARIATIONS_ID from INTERNETORDERLINE IOL "
                         + "where IOL.INTERNETORDER_ID = ? "
                         + " union "
                         + " select IOL.SECONDARYDELIVERYVAR_ID from INTERNETORDERLINE IOL "
                         + "where IOL.INTERNETORDER_ID = ?)";
            stmt = con.prepareStatement(sql);
            stmt.setLong(1, internetOrderID);
            stmt.setLong(2, internetOrderID);

            stmt.executeUpdate();
            stmt.close();

            // Every line of the order loses its quantity and both variation links and is stamped
            // with the current user and time.
            String updateOrderLine = "update INTERNETORDERLINE IL set IL.QUANTITY = NULL, IL.DELIVERYVARIATIONS_ID = NULL, "
                                     + "IL.SECONDARYDELIVERYVAR_ID = NULL,  IL.SYSTEMUSER_ID = ?, IL.TIMESTAMP = ? "
                                     + "\twhere IL.INTERNETORDER_ID = ? ";
            stmt = con.prepareStatement(updateOrderLine);
            stmt.setLong(1, getSysUserID());
            stmt.setTimestamp(2, new java.sql.Timestamp(System.currentTimeMillis()));
            stmt.setLong(3, internetOrderID);
            stmt.executeUpdate();

            stmt.close();

            // The header returns to status 1, again stamped with the current user and a fresh
            // timestamp.
            String updateOrder = "update INTERNETORDER set INTERNETORDER.STATUS = ?, INTERNETORDER.SYSTEMUSER_ID = ?, "
                                 + "INTERNETORDER.TIMESTAMP = ? where INTERNETORDER.INTERNETORDER_ID = ?";
            stmt = con.prepareStatement(updateOrder);
            stmt.setLong(1, 1L);
            stmt.setLong(2, getSysUserID());
            stmt.setTimestamp(3, new java.sql.Timestamp(System.currentTimeMillis()));
            stmt.setLong(4, internetOrderID);
            stmt.executeUpdate();

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            // The close has its own try so that a failure while closing also reaches the handler.
            try {
                DbUtils.close(stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
    }

    @Override
    public Time getOrderingDeadlineTimeForInternetOrder(long customerID, long dayID, long distributionPointID)
            throws ServerArchipelException {
        // Returns the ordering deadline for dayID in a stock count schedule of the customer with
        // replenishment type 0 that includes the distribution point, or null when there is no row
        // or the deadline is NULL. Only the first row is used, and the Time is built from the
        // timestamp's milliseconds.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStatement = "select SCCD.ORDERINGDEADLINE "
                                  + "  from STOCKCOUNTSCHEDULE     SCC, "
                                  + "       STOCKCOUNTSCHEDULEDAY  SCCD, "
                                  + "       STOCKCOUNTSCHEDULEDIST SCCDIST "
                                  + " where SCC.CUSTOMER_ID = ? "
                                  + "   and SCCD.STOCKCOUNTSCHEDULE_ID = SCC.STOCKCOUNTSCHEDULE_ID "
                                  + "   and SCC.REPLENISHMENTTYPE = ? "
                                  + "   and SCCD.DAY_ID = ? "
                                  + "   and SCCDIST.STOCKCOUNTSCHEDULE_ID = SCC.STOCKCOUNTSCHEDULE_ID "
                                  + "   and SCCDIST.DISTRIBUTIONPOINT_ID = ? ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, customerID);
            stmt.setInt(2, 0);
            stmt.setLong(3, dayID);
            stmt.setLong(4, distributionPointID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                Timestamp ioOrderingDeadline = rs.getTimestamp(1);
                if (ioOrderingDeadline != null) {
                    return new Time(ioOrderingDeadline.getTime());
                }
            }
            return null;
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return null;
    }

    @Override
    public void updateExtendedOrderDeadline(ArrayList<Long> internetOrderIDs, long extendedDeadline) throws ServerArchipelException {
        // Sets one extended deadline on all listed orders: extendedDeadline is converted by
        // ABSDateUtils.fromLongToTime and stored as a timestamp. The IN condition comes from
        // prepareConditionsForSqlInSplitted, and the loop binds one ID per list entry after the
        // three fixed parameters. Failures are only logged, not passed to handle.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            String sqlStatement = "update internetorder i set i.extendedorderdeadline = ?, i.SYSTEMUSER_ID = ?, "
                                  + " i.TIMESTAMP = ? where "
                                  + prepareConditionsForSqlInSplitted("i.internetorder_id", internetOrderIDs.size());
            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            stmt.setTimestamp(idx++, new java.sql.Timestamp(ABSDateUtils.fromLongToTime(extendedDeadline).getTime()));
            stmt.setLong(idx++, getSysUserID());
            stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
            for (int i = 0; i < internetOrderIDs.size(); i++) {
                stmt.setLong(idx++, internetOrderIDs.get(i));
            }

            stmt.executeUpdate();
            stmt.close();
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "updateExtendedOrderDeadline: " + e.getMessage());
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void skipOrders(List<Long> internetOrderIDs) throws ServerArchipelException {
        // Marks orders as skipped in two updates sharing one ID list: first their type 2 lines get
        // quantity 0 with a fixed amount, then the orders get skippedorder 1 and status 2. Both
        // bind timestamp and user first, then the IDs. Failures are only logged.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            String sqlStatement = "update internetorderline iol "
                                  + "   set iol.quantity      = 0, "
                                  + "       iol.fixedamount   = 'Y', "
                                  + "       iol.timestamp     = ?,  "
                                  + "       iol.systemuser_id = ? "
                                  + " where iol.type = 2\r\n"
                                  + "   and "
                                  + prepareConditionsForSqlInSplitted("iol.internetorder_id", internetOrderIDs.size());
            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(idx++, getSysUserID());
            for (int i = 0; i < internetOrderIDs.size(); i++) {
                stmt.setLong(idx++, internetOrderIDs.get(i));
            }
            stmt.executeUpdate();
            stmt.close();

            sqlStatement = "update internetorder io set io.skippedorder = 1, io.status = 2, io.timestamp = ?, io.systemuser_id = ?\r\n"
                           + "where  "
                           + prepareConditionsForSqlInSplitted("io.internetorder_id", internetOrderIDs.size());
            stmt = con.prepareStatement(sqlStatement);
            idx = 1;
            stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(idx++, getSysUserID());
            for (int i = 0; i < internetOrderIDs.size(); i++) {
                stmt.setLong(idx++, internetOrderIDs.get(i));
            }

            stmt.executeUpdate();
            stmt.close();

        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "skipOrders: " + e.getMessage());
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public boolean existsPendingWebOrdersForWebuser(long webuserId) throws ServerArchipelException {

        // True when the web user has at least one order with status below 3; false when there is
        // none or when the query fails. The limit 3 is bound as parameter 1 and the user as
        // parameter 2.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            String sqlStatement = "select count(1)\n" +
                                  "from INTERNETORDER IO\n" +
                                  "where IO.STATUS < ?\n" +
                                  "and IO.WEBUSER_ID = ?";

            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            stmt.setInt(idx++, 3);
            stmt.setLong(idx, webuserId);

            rs = stmt.executeQuery();

            if (rs.next()) {
                return rs.getInt(1) > 0;
            }

            return false;
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return false;
    }
	
	/*
	 * Builds the query for the unconfirmed (status 2) stock count orders of a customer;
	 * with deleteOrders it returns a delete of those orders instead of a select.
	 */
	private String getSqlStatementForDeleteNotConfirmedForCustomer(boolean deleteOrders, boolean futuredate)
	{
		String sqlStatement;
		sqlStatement = "select IO.INTERNETORDER_ID ";
		// The select form adds order date and login name for the message built by
		// deleteNotConfirmedForCustomer; the delete form needs only the ID for its IN list, so it
		// also skips the outer join.
		if( !deleteOrders )
		{
			sqlStatement += ", IO.ORDERDATE, WU.LOGINNAME";
		}
		sqlStatement += "         FROM INTERNETORDER IO ";
		if( !deleteOrders )
		{
			sqlStatement += " left outer join WEBUSER WU on WU.WEBUSER_ID = IO.WEBUSER_ID ";
		}
		// After this block one parenthesis is still open: the group that starts with
		// ((DP.DISTRIBUTIONPOINT_ID. The date condition below is added inside that group, and the
		// closing code supplies the missing parenthesis.
		sqlStatement += "            , DISTRIBUTIONPOINT DP," +
			"               DEPARTMENT        DEP," +
			"               CUSTOMER          CU" +
			"         where DP.DISTRIBUTIONPOINT_ID = IO.DISTRIBUTIONPOINT_LINK_ID" +
			"           and DEP.DEPARTMENT_ID = DP.DEPARTMENT_ID" +
			"           and CU.CUSTOMER_ID = DEP.CUSTOMER_ID" +
			"           and IO.STATUS = 2" +
			"          and CU.CUSTOMER_ID = ?" +
			"          and getabsdaynumber(trunc(IO.ORDERDATE)) = getabsdaynumber(?)" +
			"\t\t\t\t\t and ((DP.DISTRIBUTIONPOINT_ID in (select SCP.DISTRIBUTIONPOINT_ID" +
			"                                              from STOCKCOUNTSCHEDULEDIST SCP" +
			"                                             where SCP.STOCKCOUNTSCHEDULE_ID = ?))" +
			"          and ((DP.DEPARTMENT_ID in (select WD.DEPARTMENT_ID" +
			"                                       from WEBUSERCUSTOMER WC, WEBUSERDEPARTMENT WD" +
			"                                      where WD.WEBUSERCUSTOMER_ID = WC.WEBUSERCUSTOMER_ID" +
			"                                        and WC.CUSTOMER_ID = ?" +
			"\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t \t and WC.WEBUSER_ID = ?))" +
			"           or  (not exists (select 1" +
			"                              from WEBUSERCUSTOMER WC, WEBUSERDEPARTMENT WD" +
			"                             where WD.WEBUSERCUSTOMER_ID = WC.WEBUSERCUSTOMER_ID" +
			"                               and WC.CUSTOMER_ID = ?" +
			"\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\tand WC.WEBUSER_ID = ?)))";

		// futuredate keeps orders dated from the cutoff onward; otherwise only orders after the
		// cutoff and before sysdate. Both exclude the count date itself. In each form the first
		// placeholder is the cutoff and the second the count date.
		if( futuredate )
		{
			sqlStatement += " and trunc(IO.ORDERDATE) >= trunc(?) and trunc(IO.ORDERDATE) <> trunc(?) ";
		}
		else
		{
			sqlStatement += " and trunc(IO.ORDERDATE) > trunc(?) and trunc(IO.ORDERDATE) < sysdate and trunc(IO.ORDERDATE) <> trunc(?)";
		}
			// The delete wraps the select in IN ( ... ) and adds two parentheses, one for the open
			// group and one for the IN list; the select form adds only the one for the group.
			if( deleteOrders )
			{
				sqlStatement = "delete from INTERNETORDER A where A.INTERNETORDER_ID in ( "+
								sqlStatement + "))";
			}
			else
			{
				sqlStatement += ")";
			}
			
			return sqlStatement;
	}
	
	@Override
	public InternetOrder getInternetOrderForDistributionPoint(Date date, long distributionID)
			throws ServerArchipelException 
	{
		// Returns the order of one distribution point on one date with its distribution point and
		// department, or null when there is none. Descending ID order makes the highest ID win
		// when several orders match. The last column is read with index not incremented, since
		// nothing follows it.
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		InternetOrder internetorder = null;
		try 
		{
			con = Transaction.getConnection();
			String sqlStatement = "select IO.INTERNETORDER_ID, "
					+ "IO.STATUS, IO.SYSTEMUSER_ID, IO.TIMESTAMP, IO.DISTRIBUTIONPOINT_LINK_ID"			
					// distribution point
					+ ", DIP.DISTRIBUTIONPOINTNUMBER, DIP.DESCRIPTION, DIP.ACTIVE, DIP.DEPARTMENT_ID"
					+ ", DEP.DEPARTMENTNUMBER, DEP.DESCRIPTION, DEP.OCCUPANCY, DEP.ACTIVE "
					+ "from INTERNETORDER IO, DISTRIBUTIONPOINT DIP, DEPARTMENT DEP "
					+ "where IO.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID "
					+ "and DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and IO.ORDERDATE = ? "
					+ "and DIP.DISTRIBUTIONPOINT_ID = ? ";
										
			sqlStatement += " order by IO.INTERNETORDER_ID desc";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
	        stmt.setDate(index++, date);
			stmt.setLong(index, distributionID);
			rs = stmt.executeQuery();
			if (rs.next()) 
			{
				index = 1;
				long id = rs.getLong(index++);
				internetorder = new InternetOrder(id);
				internetorder.setStatus(rs.getInt(index++));
				internetorder.setSystemUserID(rs.getLong(index++));
				internetorder.setTimestamp(rs.getTimestamp(index++));
				
				// set distribution point object
				internetorder.setDistributionPoint(new DistributionPoint(rs.getLong(index++)));
				internetorder.getDistributionPoint().setDistributionPointNumber(rs.getLong(index++));
				internetorder.getDistributionPoint().setDescription(rs.getString(index++));
				internetorder.getDistributionPoint().setActive("Y".equals(rs.getString(index++)));
								
				// set department
				internetorder.getDistributionPoint().setDepartment(new Department(rs.getLong(index++)));
				internetorder.getDistributionPoint().getDepartment().setNumber(rs.getLong(index++));
				internetorder.getDistributionPoint().getDepartment().setDescription(rs.getString(index++));
				internetorder.getDistributionPoint().getDepartment().setOccupancy(rs.getShort(index++));
				internetorder.getDistributionPoint().getDepartment().setActive("Y".equals(rs.getString(index)));
				internetorder.setDate(date);
			}
		}
		catch (Exception e) 
		{
			ExceptionHandlerServer.handle(e);
		} 
		finally 
		{
			DbUtils.close(rs, stmt);
		}
		return internetorder;
	}

	@Override
	public void revokeConfirmationPerInternetOrders(List<Long> ordersIDs, long webUserID) throws ServerArchipelException 
	{
		// Undoes confirmation for listed orders at status 3: their delivery variations are
		// deleted, then orders with quantity lines go back to status 2 and the rest to status 1.
		// Listed orders at any other status are not touched.
		Connection con = null;
		PreparedStatement stmt = null;
		int spreadLargeStockcountDV = 0;
		try
		{
			// SPREADLARGESTOCKCOUNTDV of the web user's plant decides whether secondary variations
			// are deleted too; if it cannot be read, 0 is used and only primary variations are
			// removed.
			spreadLargeStockcountDV = systemSettingsAndModulesMgr.getIntSettingValue(pdWEBUser.getWEBUserPlant(webUserID), "SPREADLARGESTOCKCOUNTDV");
		}
		catch(Exception e)
		{
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			spreadLargeStockcountDV = 0;
		}

		try 
		{
			con = Transaction.getConnection();

			// delete delivery variations
			String sql = "delete DELIVERYVARIATIONS  " +
					"\twhere exists " +
					"       (select 1 " +
					"          from INTERNETORDER     IO, " +
					"               INTERNETORDERLINE IOL " +
					"         where IOL.INTERNETORDER_ID = IO.INTERNETORDER_ID " +
					"           and IO.STATUS = ? " +
					"           and "+ prepareConditionsForSqlInSplitted("IO.INTERNETORDER_ID", ordersIDs, ordersIDs.size())+
					"\t\t\t\t\t\t and (IOL.DELIVERYVARIATIONS_ID = DELIVERYVARIATIONS.DELIVERYVARIATIONS_ID "+
					(spreadLargeStockcountDV > 0 ? " or IOL.SECONDARYDELIVERYVAR_ID = DELIVERYVARIATIONS.DELIVERYVARIATIONS_ID ":"")+
					"\t\t\t\t\t\t\t\t\t)"+
					"\t\t\t\t)";
					
			stmt = con.prepareStatement(sql);
			// Only the status value 3 is bound; no ID placeholders are bound, so the order IDs are
			// carried in the condition text from prepareConditionsForSqlInSplitted.
			stmt.setInt(1, 3);
			
			stmt.executeUpdate();	
			stmt.close();
			
			// update order status
			String updateOrder = 
					" update INTERNETORDER" +
					" set INTERNETORDER.STATUS = ? " +
					"\t\twhere INTERNETORDER.STATUS = ? "+
					"  \t\tand "+ prepareConditionsForSqlInSplitted("INTERNETORDER.INTERNETORDER_ID", ordersIDs, ordersIDs.size()) +
					"  \t\tand exists " +
					"\t\t\t\t\t(select 1 " +
					"\t\t\t\t\t\tfrom INTERNETORDERLINE IL " +
					"\t\t\t\t\t where IL.INTERNETORDER_ID = INTERNETORDER.INTERNETORDER_ID " +
					"\t\t\t\t\t\tand IL.QUANTITY is not null)";
			// The first update moves status 3 orders that have quantity lines to 2; running it
			// first means the second update, which again selects status 3, only sees orders
			// without such lines. Example: order A with a counted line and order B without end at
			// 2 and 1.
			stmt = con.prepareStatement(updateOrder);
			stmt.setInt(1, 2);
			stmt.setInt(2, 3);
			
			stmt.executeUpdate();
			stmt.close();
			updateOrder =
					" update INTERNETORDER" +
					" set INTERNETORDER.STATUS = ? " +
					"\t\twhere INTERNETORDER.STATUS = ? "+
					"  and "+ prepareConditionsForSqlInSplitted("INTERNETORDER.INTERNETORDER_ID", ordersIDs, ordersIDs.size()) +
					"  and not exists "+
					"\t\t\t(select 1 "+
					"\t\t\t\tfrom INTERNETORDERLINE IL "+
					"\t\t\t where IL.INTERNETORDER_ID = INTERNETORDER.INTERNETORDER_ID "+
					"\t\t\t\tand IL.QUANTITY is not null)";
			stmt = con.prepareStatement(updateOrder);
			stmt.setInt(1, 1);
			stmt.setInt(2, 3);
			
			stmt.executeUpdate();
		}
		catch (Exception e) 
		{
			ExceptionHandlerServer.handle(e);
		} 
		finally 
		{
			DbUtils.close(stmt);
		}
		
	}

	@Override
	public void clearCountsForDepartment(long customerID, long departmentID, long distributionID, Date countDate)
			throws ServerArchipelException
	{
		// Clears the counts of one distribution point's orders on one date: every line quantity
		// becomes NULL, then the orders return to status 1 with skippedorder 0. Department and
		// customer are checked together with the distribution point, so a mismatched combination
		// changes nothing.
		Connection con = null;
		PreparedStatement stmt = null;
		try 
		{
			con = Transaction.getConnection();
			String sql = "update INTERNETORDERLINE\n" +
				"   set QUANTITY = ? \n" +
				" where INTERNETORDERLINE.INTERNETORDERLINE_ID in\n" +
				"       (select IOL.INTERNETORDERLINE_ID\n" +
				"          from INTERNETORDER     IO,\n" +
				"               INTERNETORDERLINE IOL,\n" +
				"               DEPARTMENT        DEP,\n" +
				"               DISTRIBUTIONPOINT DIP\n" +
				"         where IO.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID\n" +
				"           and DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID\n" +
				"           and IO.ORDERDATE = ?\n" +
				"           and DEP.CUSTOMER_ID = ?\n" +
				"           and DEP.DEPARTMENT_ID = ?\n" +
				"           and DIP.DISTRIBUTIONPOINT_ID = ?\n" +
				"           and IOL.INTERNETORDER_ID = IO.INTERNETORDER_ID)";
			stmt = con.prepareStatement(sql);
			int idx = 1;
			// Parameter 1 is set to NULL so the quantity column is cleared rather than set to 0.
			stmt.setNull(idx++, Types.NUMERIC);
			stmt.setDate(idx++, countDate);
			stmt.setLong(idx++, customerID);
			stmt.setLong(idx++, departmentID);
			stmt.setLong(idx++, distributionID);
			stmt.executeUpdate();
			stmt.clearParameters();
			stmt.close();
			
			// skippedorder 0 undoes the flag that skipOrders sets to 1.
			String sql2 = "update INTERNETORDER\n" +
				"   set STATUS = ?, skippedorder = 0 \n" +
				" where INTERNETORDER.INTERNETORDER_ID in\n" +
				"       (select IO.INTERNETORDER_ID\n" +
				"          from INTERNETORDER     IO,\n" +
				"               DEPARTMENT        DEP,\n" +
				"               DISTRIBUTIONPOINT DIP\n" +
				"         where IO.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID\n" +
				"           and DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID\n" +
				"           and IO.ORDERDATE = ?\n" +
				"           and DEP.CUSTOMER_ID = ?\n" +
				"           and DEP.DEPARTMENT_ID = ?\n" +
				"           and DIP.DISTRIBUTIONPOINT_ID = ?)";
			stmt = con.prepareStatement(sql2);
			idx = 1;
			stmt.setInt(idx++, 1);
			stmt.setDate(idx++, countDate);
			stmt.setLong(idx++, customerID);
			stmt.setLong(idx++, departmentID);
			stmt.setLong(idx++, distributionID);
			stmt.executeUpdate();
		} 
		catch (Exception e) 
		{
			ExceptionHandlerServer.handle(e);
		} 
		finally
		{
			DbUtils.close(stmt);
		}
		
	}

	@Override
	public void updateInternetOrdersForWeb(InternetOrder inetOrder) 
			throws ServerArchipelException
	{
		// move the order from status 1 to status 2
		// if any of its lines has a status other than -1
		if( inetOrder.getStatus() == 1 )
		{
			InternetOrderLine line = null;
			for( int i = 0; i < inetOrder.getInternetOrderLines().size(); i++ )
			{
				line = inetOrder.getInternetOrderLines().get(i);
				if( line.getStatus() != -1 )
				{
					inetOrder.setStatus(2);
					break;
				}
			}
		}
		// store saves the order, including any status change made above; an order not at status 1
		// is stored unchanged.
		store(inetOrder);		
	}

	@Override
	public int returnStdAmount(long sdlID, Date delDate, long custID, long depID, int amount) 
			throws ServerArchipelException
	{
		// Returns amount unless a check zeroes it: 0 when the standard delivery line is
		// temporarily stopped in the year and week of delDate, when delDate is not a visit date of
		// the customer, or when its day is not a delivery day of the department. Example: amount
		// 12, not stopped, a visit date and a delivery day returns 12. If a call fails and the
		// handler returns, amount comes back unchanged.
		Connection conn = Transaction.getConnection();
		CallableStatement stmt = null;
		try
		{
			// Each database function returns an integer where non-zero means yes; the statement is
			// closed and replaced before the next function is called.
			stmt = conn.prepareCall("{? = call istemporarydeliverystop3(?, ?, ?)}");
			stmt.registerOutParameter(1, Types.INTEGER);
			stmt.setInt(2, ABSDateUtils.getYearNumber(delDate));
			stmt.setInt(3, ABSDateUtils.getWeekNumber(delDate));
			stmt.setLong(4, sdlID);
			stmt.execute();
			if (0 != stmt.getInt(1)) // temporarily stopped
			{
				return 0;
			}
			else
			{
				stmt.close();
				stmt = conn.prepareCall("{? = call pack_sort.iscustomervisitdateint(?, ?)}");
				stmt.registerOutParameter(1, Types.INTEGER);
				stmt.setLong(2, custID);
				stmt.setDate(3, delDate);
				stmt.execute();
				if (0 != stmt.getInt(1)) // customer visit date
				{
					stmt.close();
					stmt = conn.prepareCall("{? = call pack_sort.isdepartmentdeliverydayint(?, ?)}");
					stmt.registerOutParameter(1, Types.INTEGER);
					stmt.setLong(2, depID);
					stmt.setInt(3, ABSDateUtils.getABSDayOfWeek(delDate));
					stmt.execute();
					if (0 != stmt.getInt(1)) // delivery day
					{
						return amount;
					}
					else
					{
						return 0;
					}
				}
				else // non customer visit date
				{
					return 0; // clear standard delivery amount
				}
			}
		}
		catch(Exception e) 
		{
			ExceptionHandlerServer.handle(e);
		}
		finally 
		{
			DbUtils.close(stmt);
		}
		return amount;
	}
	
	@Override
	public void processImportStockCountTransaction(UniqueItem uniqueItem, DistributionPoint dp, 
			Date countDate, String productCode, String sizeCode) throws ServerArchipelException
	{
		// Records one scanned article on the stock count order of a distribution point and date.
		// An open status 2 order is reused; otherwise a new status 2 order is built. A line for
		// the same product, size and finishing method has its quantity raised by one; otherwise a
		// new type 1 line with quantity 1, norm stock amount and standard delivery amount is
		// added.
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			con = Transaction.getConnection();

			//find stock count order for distribution point
			String sql = 
				"select io.internetorder_id\n" +
				"  from internetorder io\n" +
				" where io.distributionpoint_link_id = ?\n" +
				"   and io.orderdate = ?\n" +
				"   and io.status = ?\n";
			stmt = con.prepareStatement(sql);
			int index = 1;
			stmt.setLong(index++, dp.getID());
			stmt.setDate(
				index++, 
				countDate
				);
			stmt.setInt(index++, 2);
			rs = stmt.executeQuery();
			//find the corresponding stock count order
			InternetOrder internetOrder = null;
			long ioID = -1;
			// When several status 2 orders match, the first row returned is used.
			if (rs.next())
			{
				ioID = rs.getLong(1);
				//***** there is an open stock count order, read it in
				internetOrder = new InternetOrder(ioID);
				load(internetOrder);
			}
			else // no open stock count order
			{
				//****** there is no open stock count order, create a new one
				internetOrder = new InternetOrder();
				//set stock count distribution point
				internetOrder.setDistributionPoint(dp);
				//set stock count orderStatus
				internetOrder.setStatus(2);
				//set stock count orderDate
				internetOrder.setDate(countDate);
			}
			rs.close();
			stmt.close();
			
			//load unique item from search condition
			genericLoad(uniqueItem, UniqueItem.class);

			//find product line on the order
			long iolID = -1;
			int qty = 0;
			// The line lookup runs only for an existing order; with a new order iolID stays -1 and
			// the create branch below is taken.
			if (ioID > 0) //only if there is an open stock count order
			{
				sql = 
					"select iol.internetorderline_id, iol.quantity\n" +
					"  from internetorderline iol\n" +
					" where iol.internetorder_id = ?\n" +
					"   and iol.product_link_id = ?\n" +
					"   and iol.sizedefinition_link_id = ?\n" +
					"   and iol.finishingmethod_id = ?\n";
				stmt = con.prepareStatement(sql);
				int idx = 1;
				stmt.setLong(idx++, ioID);//there is an open order
				stmt.setLong(idx++, uniqueItem.getProduct().getID());
				stmt.setLong(idx++, uniqueItem.getSizeDefinition().getID());
				stmt.setLong(idx++, uniqueItem.getFinishingMethod().getID());
				rs = stmt.executeQuery();
				if (rs.next()) //order line found on the order
				{
					//****** scenario 2 detected
					iolID = rs.getLong(1);
					// A NULL quantity reads as 0, so such a line is updated to 1.
					qty = rs.getInt(2);
				}
				rs.close();
				stmt.close();
			}
			
			//figure out course of action: scenario 2 or 3
			if (iolID > 0) //there is an order line for the product
			{
				//****** scenario 2
				//just increase quantity by one
				String sqlUpdate = 
					"update internetorderline iol\n" +
					"   set iol.quantity = ?\n" +
					" where iol.internetorderline_id = ?\n";
				stmt = con.prepareStatement(sqlUpdate);
				stmt.setInt(1, qty + 1);
				stmt.setLong(2, iolID);
				stmt.executeUpdate();
				stmt.close();
			}
			else
			{
				//****** scenario 3
				//create internetorderline object
				InternetOrderLine iol = new InternetOrderLine();
				//set product
				iol.setProduct(uniqueItem.getProduct());
				//set stock count orderline non-fixed amount
				iol.setFixedAmount(false);
				//set stock count orderline type
				iol.setType(1);
				//set stock count orderLine quantity
				iol.setQuantity(1);
			 
				// java.time numbers Monday 1 to Sunday 7, and this number is passed as the day ID
				// for the norm stock lookup; a count date on a Wednesday gives 3.
				LocalDate localDate = countDate.toLocalDate();
				int	dayID = localDate.getDayOfWeek().getValue();
				
				int normStockAmount = getNormStockAmount(
					uniqueItem.getProduct().getID(),
					uniqueItem.getSizeDefinition().getID(),
					uniqueItem.getFinishingMethod().getID(),
					dp.getID(),
					dayID
					);
				// 0 from the lookup means nothing was found and is stored as NULL; the standard
				// delivery amount below follows the same rule.
				iol.setNormStockAmount(normStockAmount > 0 ? normStockAmount : null);
				int stdDeliveryAmount = getStandardDeliveryAmount(
					uniqueItem.getProduct().getID(),
					uniqueItem.getSizeDefinition().getID(),
					uniqueItem.getFinishingMethod().getID(),
					dp.getID());
				iol.setStandardDeliveryAmount(stdDeliveryAmount > 0 ? stdDeliveryAmount : null);
				iol.setSizeDefinition(uniqueItem.getSizeDefinition());//set size definition for defined product
				iol.setFinishingMethod(uniqueItem.getFinishingMethod());
				iol.setProduct(uniqueItem.getProduct());
				//register internetorderline for the order
				ArrayList<InternetOrderLine> lines = new ArrayList<>();
				lines.add(iol);
				// The new line replaces the whole line list; when the order already exists, only
				// this line is added to it.
				internetOrder.setInternetOrderLines(lines);
				// For an existing order only the new line is inserted through createLine; a new
				// order goes through create with this one-line list.
				if (ioID > 0) {
					createLine(ioID, iol);
				} else {
					//call create(), it is assumed that the whole graph was created in the previous steps
					create(internetOrder);
				}
			}
		}
		catch(Exception e) 
		{
			ExceptionHandlerServer.handle(e);
		} 
		finally 
		{
			DbUtils.close(rs, stmt);
		}
	}

	public int getNormStockAmount(long productID, long sizeDefID, long finMethID, long distribPointID, int dayID) 
	throws ServerArchipelException
	{
		// Returns the norm stock amount of one article at one distribution point for one day ID,
		// or 0 when there is none or when the lookup fails and the handler returns.
		Connection conn = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int normStockAmount = 0;//by default 0 means no norm stock amount for this product
		try
		{
			String sql = 
				"select nsa.amount\n" +
				"  from normstockamount nsa\n" +
				" where nsa.productlistperdistribpoint_id =\n" +
				"       (select plpdp.productlistperdistribpoint_id\n" +
				"          from productlistperdistribpoint plpdp\n" +
				"         where plpdp.product_id = ?\n" +
				"           and plpdp.sizedefinition_id = ?\n" +
				"           and plpdp.finishingmethod_id = ?\n" +
				"           and plpdp.distributionpoint_id = ?)\n" +
				"   and nsa.day_id = ?";
			stmt = conn.prepareStatement(sql);
			int index = 1;
			stmt.setLong(index++, productID);
			stmt.setLong(index++, sizeDefID);
			stmt.setLong(index++, finMethID);
			stmt.setLong(index++, distribPointID);
			stmt.setInt(index++, dayID);
			rs = stmt.executeQuery();
			if (rs.next()) //norm stock amount found for the product and day
			{
				normStockAmount = rs.getInt(1);
			}
		}
		catch(Exception e) 
		{
			ExceptionHandlerServer.handle(e);
		}
		finally 
		{
			DbUtils.close(rs, stmt);
		}
		return normStockAmount;
	}
    public PDInternetOrder() {

        // Sets the base statements used by the inherited create, store, load and remove. Parameter
        // order must match createOrStore: CREATE takes the ID first, STORE takes the same seven
        // values followed by the ID in the where clause. LOAD lists the ID first, which loadInfo
        // skips when reading.
        CREATE = "insert into INTERNETORDER (internetorder_id, orderdate, status, distributionpoint_link_id, systemuser_id, timestamp, webuser_id, confirmationtimestamp) "
                + " values (?, ?, ?, ?, ?, ?, ?, ?)";

        STORE = "update INTERNETORDER set orderdate = ?, status = ?, distributionpoint_link_id = ?, systemuser_id = ?, "
                + " \ttimestamp = ?, webuser_id = ?, confirmationtimestamp = ? "
                + "  where internetorder_id = ?";

        LOAD = "select internetorder_id, orderdate, status, distributionpoint_link_id, systemuser_id, timestamp, webuser_id, confirmationtimestamp from INTERNETORDER where internetorder_id = ? ";

        REMOVE = "delete from INTERNETORDER where internetorder_id = ?";

        // The lock statement selects user and timestamp of one order FOR UPDATE, which locks that
        // row until the transaction ends.
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

    @Override
    public ArrayList<InternetOrder> getNotProcessedForCustomer(long customerID,
                                                               long webUserID,
                                                               boolean newWeb,
                                                               Date date) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<InternetOrder> al = null;
        try {
            String sqlStatement = "select IO.INTERNETORDER_ID, IO.STATUS, IO.ORDERDATE, IO.SYSTEMUSER_ID, IO.TIMESTAMP, "
                    + "IO.DISTRIBUTIONPOINT_LINK_ID, DIP.DISTRIBUTIONPOINTNUMBER, DIP.DESCRIPTION, DIP.DEPARTMENT_ID, "
                    + "DEP.DEPARTMENTNUMBER, DEP.DESCRIPTION, DEP.OCCUPANCY, WU.WEBUSER_ID,  WU.LOGINNAME, "
                    + "IO.EXTENDEDORDERDEADLINE, IO.SKIPPEDORDER "
                    + "from INTERNETORDER IO left outer join WEBUSER WU on IO.WEBUSER_ID = WU.WEBUSER_ID,"
                    + "DISTRIBUTIONPOINT DIP, DEPARTMENT DEP where "
                    + "IO.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID and "
                    + "DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and ";
            // Three modes: with a date, status 2 orders on that date; without a date and with
            // newWeb, status 1 or 2 orders that have a web user and are dated after today minus
            // seven days, sorted by ORDER_BY_SQLSTATEMENT; otherwise status 2 orders of any date.
            // The binding below mirrors these branches, so only the first two bind a date.
            if (date != null) {
                sqlStatement += "IO.ORDERDATE = ? and IO.STATUS = 2 and ";
            } else {
                if (newWeb) {
                    sqlStatement += "IO.ORDERDATE > ? and (IO.STATUS = 1 or IO.STATUS = 2) and IO.WEBUSER_ID is not null and ";
                } else {
                    sqlStatement += "IO.STATUS = 2 and ";
                }
            }
            sqlStatement += "DEP.CUSTOMER_ID = ? ";
            // Only the EXISTS branch is used, so a web user without department links gets no
            // orders here.
            if (webUserID != -1) {
                sqlStatement += "and exists (select 1 from WEBUSERDEPARTMENT WDEP, WEBUSERCUSTOMER WCUST where "
                        + "WDEP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and "
                        + "WCUST.WEBUSER_ID = ? and "
                        + "WCUST.CUSTOMER_ID = DEP.CUSTOMER_ID and "
                        + "WDEP.WEBUSERCUSTOMER_ID = WCUST.WEBUSERCUSTOMER_ID)";
            }
            if (newWeb) {
                sqlStatement += ORDER_BY_SQLSTATEMENT;
            }
            int i = 1;
            stmt = con.prepareStatement(sqlStatement);
            
            if (date != null) {
                stmt.setDate(i++, date);
            } else {
                if (newWeb) {
                    stmt.setDate(i++, ABSDateUtils.getDatePlusDays(new Date(System.currentTimeMillis()), -7));
                }
            }

            stmt.setLong(i++, customerID);
            if (webUserID != -1) {
                stmt.setLong(i++, webUserID);
            }

            rs = stmt.executeQuery();
            al = new ArrayList<InternetOrder>(rs.getFetchSize());
            while (rs.next()) {
                int idx = 1;
                InternetOrder internetorder = new InternetOrder(rs.getLong(idx++));
                internetorder.setStatus(rs.getInt(idx++));
                internetorder.setDate(rs.getDate(idx++));
                internetorder.setSystemUserID(rs.getLong(idx++));
                internetorder.setTimestamp(rs.getTimestamp(idx++));

                internetorder.setDistributionPoint(new DistributionPoint(rs.getLong(idx++)));
                internetorder.getDistributionPoint().setDistributionPointNumber(rs.getLong(idx++));
                internetorder.getDistributionPoint().setDescription(rs.getString(idx++));
                internetorder.getDistributionPoint().setDepartment(new Department(rs.getLong(idx++)));
                internetorder.getDistributionPoint().getDepartment().setNumber(rs.getLong(idx++));
                internetorder.getDistributionPoint().getDepartment().setDescription(rs.getString(idx++));
                internetorder.getDistributionPoint().getDepartment().setOccupancy(rs.getShort(idx++));
                internetorder.getDistributionPoint().getDepartment().setCustomer(new Customer(customerID));

                // The web user comes from an outer join, so an order without one gets a WEBUser
                // with ID 0 and a null login name rather than a null user.
                WEBUser webuser = new WEBUser(rs.getLong(idx++));
                webuser.setLoginName(rs.getString(idx++));
                internetorder.setWebUser(webuser);
                internetorder.setOrderingExtendedDeadlineTime(rs.getTime(idx++));
                // SKIPPEDORDER 1 means skipped; NULL reads as 0 and counts as not skipped.
                internetorder.setSkipped(rs.getInt(idx) == 1);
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
    public ArrayList<InternetOrder> getConfirmedOrders(long customerID)
            throws ServerArchipelException {
        // Returns status 3 orders of the customer dated after today minus seven days, each with
        // its lines (blank lines left out, no standard amounts) and a status computed in SQL that
        // replaces the stored 3. Minimal customer info is fetched again for each row.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<InternetOrder> al = new ArrayList<>();
        Date today = Date.valueOf(LocalDate.now());
        try {
            String sqlStatement = getConfirmedOrdersSqlStatement();
            sqlStatement += ORDER_BY_SQLSTATEMENT;
            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            // Parameters 1 to 3 are today for the delivery-date tests inside the CASE expression,
            // 4 is the date cutoff and 5 the customer.
            stmt.setDate(idx++, today);
            stmt.setDate(idx++, today);
            stmt.setDate(idx++, today);
            stmt.setDate(idx++, ABSDateUtils.getDatePlusDays(today, -7));
            stmt.setLong(idx, customerID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                idx = 1;
                InternetOrder internetorder = new InternetOrder(rs.getLong(idx++));
                internetorder.setDate(rs.getDate(idx++));
                internetorder.setSystemUserID(rs.getLong(idx++));
                internetorder.setTimestamp(rs.getTimestamp(idx++));
                internetorder.setDistributionPoint(new DistributionPoint(rs.getLong(idx++)));
                internetorder.getDistributionPoint().setDistributionPointNumber(rs.getLong(idx++));
                internetorder.getDistributionPoint().setDescription(rs.getString(idx++));
                internetorder.getDistributionPoint().setDepartment(new Department(rs.getLong(idx++)));
                internetorder.getDistributionPoint().getDepartment().setNumber(rs.getLong(idx++));
                internetorder.getDistributionPoint().getDepartment().setDescription(rs.getString(idx++));
                internetorder.getDistributionPoint().getDepartment().setOccupancy(rs.getShort(idx++));
                Customer cust = pdCustomer.getCustomerMinimalInfo(customerID);                
                internetorder.getDistributionPoint().getDepartment().setCustomer(cust);
                // getLines runs its own statement while this result set is still open, before the
                // remaining columns of the current row are read.
                internetorder.setInternetOrderLines(getLines(internetorder, false, true, true, false));
                internetorder.setWebUser(new WEBUser(rs.getLong(idx++)));
                internetorder.getWebUser().setLoginName(rs.getString(idx++));
                internetorder.setSkipped(rs.getInt(idx++) == 1);
                // When no CASE branch applies, the column is NULL and getInt gives 0, so the order
                // ends with status 0.
                internetorder.setStatus(rs.getInt(idx));
                al.add(internetorder);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    private String getConfirmedOrdersSqlStatement() throws ServerArchipelException {
        // The status IDs for codes 30 and 40 of group PN are resolved through appServerCache in
        // the session locale and written into the SQL text as numbers rather than bound.
        final long statusProcessed = appServerCache.getStatusID("PN", "30", getSession().getLocale());
        final long statusCancelled = appServerCache.getStatusID("PN", "40", getSession().getLocale());
        // The CASE gives 4 when some line's packing note is dated today or later and in neither
        // status, and no note dated before today is outside statusCancelled; 5 when some note
        // dated today or later has statusProcessed and no note is outside both statuses; 3 when no
        // line's variation has a packing note. Branches are tested in that order.
        return "select IO.INTERNETORDER_ID,\n"
                + "       IO.ORDERDATE,\n"
                + "       IO.SYSTEMUSER_ID,\n"
                + "       IO.TIMESTAMP,\n"
                + "       IO.DISTRIBUTIONPOINT_LINK_ID,\n"
                + "       DIP.DISTRIBUTIONPOINTNUMBER,\n"
                + "       DIP.DESCRIPTION,\n"
                + "       DIP.DEPARTMENT_ID,\n"
                + "       DEP.DEPARTMENTNUMBER,\n"
                + "       DEP.DESCRIPTION,\n"
                + "       DEP.OCCUPANCY,\n"
                + "       IO.WEBUSER_ID,\n"
                + "       (select W.LOGINNAME from WEBUSER W where W.WEBUSER_ID = IO.WEBUSER_ID),\n"
                + "       IO.SKIPPEDORDER,\n"
                + "       case "
                + " when (exists (select 1\n"
                + "                  from INTERNETORDERLINE  IL,\n"
                + "                       DELIVERYVARIATIONS DV,\n"
                + "                       PACKINGNOTE        PN\n"
                + "                 where DV.DELIVERYVARIATIONS_ID = IL.DELIVERYVARIATIONS_ID\n"
                + "                   and IL.INTERNETORDER_ID = IO.INTERNETORDER_ID\n"
                + "                   and PN.PACKINGNOTE_ID = DV.PACKINGNOTE_ID\n"
                + "                   and PN.DELIVERYDATE >= ?\n"
                + "                   and PN.STATUS_ID not in (" + statusProcessed + ", " + statusCancelled + "))\n"
                + "               and not exists (select 1\n"
                + "                  from INTERNETORDERLINE  IL,\n"
                + "                       DELIVERYVARIATIONS DV,\n"
                + "                       PACKINGNOTE        PN\n"
                + "                 where DV.DELIVERYVARIATIONS_ID = IL.DELIVERYVARIATIONS_ID\n"
                + "                   and IL.INTERNETORDER_ID = IO.INTERNETORDER_ID\n"
                + "                   and PN.PACKINGNOTE_ID = DV.PACKINGNOTE_ID\n"
                + "                   and PN.DELIVERYDATE < ?\n"
                + "                   and PN.STATUS_ID not in (" + statusCancelled + "))) then\n"
                + "4\n"
                + "         when (exists (select 1\n"
                + "                  from INTERNETORDERLINE  IL,\n"
                + "                       DELIVERYVARIATIONS DV,\n"
                + "                       PACKINGNOTE        PN\n"
                + "                 where DV.DELIVERYVARIATIONS_ID = IL.DELIVERYVARIATIONS_ID\n"
                + "                   and IL.INTERNETORDER_ID = IO.INTERNETORDER_ID\n"
                + "                   and PN.PACKINGNOTE_ID = DV.PACKINGNOTE_ID\n"
                + "                   and PN.DELIVERYDATE >= ?\n"
                + "                   and PN.STATUS_ID = "+statusProcessed+")"
                + "             and not exists (select 1\n"
                + "                  from INTERNETORDERLINE  IL,\n"
                + "                       DELIVERYVARIATIONS DV,\n"
                + "                       PACKINGNOTE        PN\n"
                + "                 where DV.DELIVERYVARIATIONS_ID = IL.DELIVERYVARIATIONS_ID\n"
                + "                   and IL.INTERNETORDER_ID = IO.INTERNETORDER_ID\n"
                + "                   and PN.PACKINGNOTE_ID = DV.PACKINGNOTE_ID\n"
                + "                   and PN.STATUS_ID not in ("+statusProcessed+", " + statusCancelled + "))) then\n"
                + "5\n"
                + "         when not exists (select 1\n"
                + "                 from INTERNETORDERLINE IL, DELIVERYVARIATIONS DV\n"
                + "                where DV.DELIVERYVARIATIONS_ID = IL.DELIVERYVARIATIONS_ID\n"
                + "                  and IL.INTERNETORDER_ID = IO.INTERNETORDER_ID\n"
                + "                  and DV.PACKINGNOTE_ID is not null) then\n"
                + "3 end\n"
                + "  from INTERNETORDER IO, DISTRIBUTIONPOINT DIP, DEPARTMENT DEP\n"
                + " where IO.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID\n"
                + "   and DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID\n"
                + "   and IO.ORDERDATE > ?\n"
                + "   and DEP.CUSTOMER_ID = ?\n"
                + "   and IO.STATUS = 3";
    }

    @Override
    public void getProcessedOrdersForCustomer(long customerID, LALogFile logFile) throws ServerArchipelException {
        // Writes a log line with ID and status for each of the customer's orders that is also in
        // the log file's order list. Membership uses List.contains, so it rests on
        // InternetOrder.equals for an object holding only the ID. Nothing is returned and no order
        // is changed.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<InternetOrder> listIO = logFile.getOrderList();
        try {
            String sqlStatement = "select IO.INTERNETORDER_ID, IO.STATUS, IO.ORDERDATE, IO.SYSTEMUSER_ID, IO.TIMESTAMP "
                    + " from INTERNETORDER IO, DISTRIBUTIONPOINT DIP, DEPARTMENT DEP where "
                    + "IO.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID and "
                    + "DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and "
                    + "DEP.CUSTOMER_ID = ? ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                long idIO = rs.getLong(1);
                int statusIO = rs.getInt(2);
                InternetOrder io = new InternetOrder(idIO);
                if (listIO.contains(io)) {
                    logFile.write("Internet order found ID = " + idIO + " with status = " + statusIO);
                }
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return;
    }

    @Override
    public ArrayList<InternetOrder> getNotProcessedForDistrPoint(long dipID) throws ServerArchipelException {
        // Returns ID and date of every order of the distribution point whose status is not 3.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<InternetOrder> al = null;
        try {
            String sqlStatement = "select IO.INTERNETORDER_ID, IO.ORDERDATE from INTERNETORDER IO where "
                    + "IO.DISTRIBUTIONPOINT_LINK_ID = ? and IO.STATUS != 3";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, dipID);
            rs = stmt.executeQuery();
            al = new ArrayList<InternetOrder>(rs.getFetchSize());
            while (rs.next()) {
                InternetOrder internetorder = new InternetOrder(rs.getLong(1));
                internetorder.setDate(rs.getDate(2));
                al.add(internetorder);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /** The create statement for the Internet order lines. */
    private final String CREATE_LINE = "insert into INTERNETORDERLINE (INTERNETORDERLINE_ID, QUANTITY, TYPE, FIXEDAMOUNT, "
            + "INTERNETORDER_ID,PRODUCT_LINK_ID,  SIZEDEFINITION_LINK_ID, DELIVERYVARIATIONS_ID, FINISHINGMETHOD_ID, "
            + "PRODUCTCODE, PRODUCTDESCRIPTION, SYSTEMUSER_ID, TIMESTAMP, NORMSTOCKAMOUNT, STANDARDDELIVERYAMOUNT, SECONDARYDELIVERYVAR_ID) "
            + " values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

    /*
     * (non-Javadoc)
     * 
     * @see obvatia.dal.delivery.IPDInternetOrder#getInternetOrderLines(obvatia.bl.delivery .InternetOrder, java.lang.String, int,
     * obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO, long, long)
     */
    @Override
    public ArrayList<InternetOrderLine> getInternetOrderLines(
	    InternetOrder internetOrder, String typeOfMerchandise,
	    int deliveryDayDetermination,
	    WebLanguagesDTO webLanguagesDTO, long webUserId, long customerID)
	    throws ServerArchipelException {

	// Loads an order's lines for the web portal, with descriptions in the web user's language
	// falling back to the plant language, and fills each line's derived quantities. Only lines
	// whose article has a product-list entry for customerID are returned, since the query
	// inner-joins PRODUCTLISTPERCUSTOMER. On failure an empty list is returned if the handler
	// returns.
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	// The average-delivery setting is read once per call, before the query, and reused for each
	// line.
	int webWksAverageDelivery = getWebWksAverageDelivery(webUserId);

	try {
	    String sqlStatement = getSqlStatementForInternetOrderLines(typeOfMerchandise);

	    int index = 1;
	    stmt = con.prepareStatement(sqlStatement);
	    // Parameters 1 to 6 alternate web-user language and plant language, starting with the
	    // product description sub-select; 7 is the order's customer for the custom-code
	    // sub-select, 8 the order ID and 9 customerID for the product-list join, followed by one
	    // parameter per merchandise type.
	    stmt.setLong(index++, webLanguagesDTO.getWebUserLanguageID());
	    stmt.setLong(index++, webLanguagesDTO.getWebUserPlantLanguageID());
	    stmt.setLong(index++, webLanguagesDTO.getWebUserLanguageID());
	    stmt.setLong(index++, webLanguagesDTO.getWebUserPlantLanguageID());
	    stmt.setLong(index++, webLanguagesDTO.getWebUserLanguageID());
	    stmt.setLong(index++, webLanguagesDTO.getWebUserPlantLanguageID());
	    stmt.setLong(index++, internetOrder.getDistributionPoint().getDepartment().getCustomer().getID());
	    stmt.setLong(index++, internetOrder.getID());
	    stmt.setLong(index++, customerID);
	    // An empty type string yields an empty list, matching the SQL builder, which then adds no
	    // IN clause and no placeholders.
	    for (Integer type : getTypesOfMerchandise(typeOfMerchandise)) {
		stmt.setInt(index++, type);
	    }

	    rs = stmt.executeQuery();

	    ArrayList<InternetOrderLine> al = new ArrayList<>(rs.getFetchSize());
	    while (rs.next()) {
		index = 1;
		InternetOrderLine ioLine = new InternetOrderLine(rs.getLong(index++)); // INTERNETORDERLINE_ID
		ioLine.setProduct(new Product(rs.getLong(index++))); // PRODUCT_LINK_ID
		ioLine.getProduct().setCode(rs.getString(index++)); // PRODUCTCODE
		ioLine.getProduct().addDescription(new DescriptionObject('X', null, rs.getString(index++))); // PRODUCTDESCRIPTION

		ioLine.setSizeDefinition(new SizeDefinition(rs.getLong(index++))); // SIZEDEFINITION_LINK_ID
		ioLine.getSizeDefinition().setCode(rs.getString(index++)); // SIZEDEFINITION_CODE
		ioLine.getSizeDefinition().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++))); // CFs
													 // DESCRIPTION
													 // SIZEDEFINITION

		ioLine.setFinishingMethod(new FinishingMethod(rs.getLong(index++))); // FINISHINGMETHOD_ID
		ioLine.getFinishingMethod().setCode(rs.getString(index++)); // Finishing method code
		ioLine.getFinishingMethod().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++))); // CFs
													 // DESCRIPTION
													 // FINISHINGMETHOD
		ioLine.setType(rs.getInt(index++)); // TYPE
		int qty = rs.getInt(index++); // QUANTITY
		if (rs.wasNull()) {
		    ioLine.setStatus(-1);
		}
		ioLine.setQuantity(qty);
		ioLine.setFixedAmount("Y".equals(rs.getString(index++))); // FIXEDAMOUNT
		long delVarsID = rs.getLong(index++); // DELIVERYVARIATIONS_ID
		// Unlike getLines, no packing-note columns are selected here: any delivery variation gives
		// status 1, even when the quantity was NULL.
		if (rs.wasNull()) {
		    // leave status as it is, except when it is not initialized
		    if (ioLine.getStatus() != -1) {
			ioLine.setStatus(0);
		    }
		    ioLine.setDeliveryVariationID(-999);
		} else {
		    ioLine.setStatus(1); // confirmed
		    ioLine.setDeliveryVariationID(delVarsID);
		}
		ioLine.setSystemUserID(rs.getLong(index++)); // SYSTEMUSER_ID
		ioLine.setTimestamp(rs.getTimestamp(index++)); // TIMESTAMP

		ioLine.getProduct().setOccupancyRelated("Y".equals(rs.getString(index++))); // OCCUPANCYRELATED
		int amt = rs.getInt(index++); // NORMSTOCKAMOUNT
		ioLine.setNormStockAmount(rs.wasNull() ? null : Integer.valueOf(amt));
		amt = rs.getInt(index++);
		ioLine.setStandardDeliveryAmount(rs.wasNull() ? null : Integer.valueOf(amt));
		ioLine.getProduct().setTypeOfMerchandise(rs.getInt(index++));
		// A NULL MAXORDERQTY reads as 0.
		ioLine.setMaxOrderQty(rs.getInt(index++));
		// The final column, the customer's custom code, is read with index not incremented and
		// stored as the legacy product code.
		ioLine.getProduct().setLegacyProductCode(rs.getString(index));

		determineAndFillQtiesAndAmountsForInternetOrderLine(internetOrder, webWksAverageDelivery, ioLine);

		al.add(ioLine);
	    }
	    return al;
	} catch (Exception e) {
	    ExceptionHandlerServer.handle(e);
	    return new ArrayList<>();
	} finally {
	    DbUtils.close(rs, stmt);
	}
    }

    /**
     * Determine and fill qties and amounts for Internet order line which are determined by information from the product list per distribution point (PLPDP), the average delivery in the
     * past weeks and the order date. When the line has a fixed amount, the quantity to be delivered is the quantity field. Otherwise the standard quantity is
     * added to the quantity field.
     *
     * @param internetorder        the Internet order
     * @param webWksAverageDelivery the web wks average delivery
     * @param ioLine               the Internet order line
     * @throws ServerArchipelException Server Exception
     */
    private
	    void determineAndFillQtiesAndAmountsForInternetOrderLine(InternetOrder internetorder, int webWksAverageDelivery, InternetOrderLine ioLine)
		    throws ServerArchipelException {

	// The standard quantity is taken straight from the stored standard delivery amount, 0 when
	// NULL, rather than recomputed from standard delivery lines.
	ioLine.setStdQuantity(ioLine.getStandardDeliveryAmount() == null ? 0 : ioLine.getStandardDeliveryAmount());

	ProductListPerDistributionPoint plpd = null;
	long plpdID = pdProductListPerDistributionPoint.getPLPDPID(internetorder.getDistributionPoint().getID(),
		ioLine.getProduct().getID(), ioLine.getSizeDefinition().getID(), ioLine.getFinishingMethod().getID());
	if (plpdID > 0) {
	    plpd = new ProductListPerDistributionPoint(plpdID);
	    genericLoadInfo(plpd);
	    ioLine.setCountSequence(plpd.getCountSequence());
	}

	// Type 1 lines get the norm stock level for the order date and a to-be-delivered amount of
	// norm stock amount minus quantity plus standard quantity: norm 20, counted 12, standard 3
	// gives 11; with no norm stock amount it is 0. Other lines get norm stock level 0 and their
	// quantity, plus the standard quantity unless fixed.
	if (ioLine.getType() == 1) {
	    setNormStockLevel(internetorder.getDate(), ioLine, plpd);
	    ioLine.setTobeDeliveredAmount(ioLine.getNormStockAmount() == null ? 0 : ioLine.getNormStockAmount() - ioLine.getQuantity() + ioLine.getStdQuantity());
	} else {
	    ioLine.setNormStockLevel(0);
	    int toBeDeliveredAmount = ioLine.isFixedAmount() ? ioLine.getQuantity() : ioLine.getQuantity() + ioLine.getStdQuantity();
	    ioLine.setTobeDeliveredAmount(toBeDeliveredAmount);
	}

	// The average delivery costs one database function call per line.
	ioLine.setAverageDelivery(getAverageDeliveryLastWeeks(ioLine, internetorder.getDistributionPoint().getID(), internetorder.getDate(), webWksAverageDelivery));
    }

    /**
     * Gets the sql statement that will actually get the Internet order lines.
     *
     * @param typeOfMerchandise the type of merchandise
     * @return the sql statement for Internet order lines
     */
    private String getSqlStatementForInternetOrderLines(String typeOfMerchandise) {
	// The product description prefers the customer's custom description from
	// PRODUCTLISTPERCUSTOMER and falls back to the language sub-select. The IN list gets one
	// placeholder per parsed type: "1, 4" gives "in (  ?, ?)".
	String sqlStatement = "select IOLINE.INTERNETORDERLINE_ID, IOLINE.PRODUCT_LINK_ID, IOLINE.PRODUCTCODE, "
		+ "COALESCE(PLPC.CUSTOMDESCRIPTION,   " + getProductDescriptionSubSelectForWeb() + ") ,"
		+ "IOLINE.SIZEDEFINITION_LINK_ID, S.CODE, "
		+ getCFsDescriptionSubSelectForWeb("IOLINE.SIZEDEFINITION_LINK_ID", "SIZEDEFINITION") + ", "
		+ "IOLINE.FINISHINGMETHOD_ID, F.CODE, "
		+ getCFsDescriptionSubSelectForWeb("IOLINE.FINISHINGMETHOD_ID", "FINISHINGMETHOD") + ", "
		+ "IOLINE.TYPE, IOLINE.QUANTITY, IOLINE.FIXEDAMOUNT, IOLINE.DELIVERYVARIATIONS_ID, IOLINE.SYSTEMUSER_ID, "
		+ "IOLINE.TIMESTAMP, P.OCCUPANCYRELATED, IOLINE.NORMSTOCKAMOUNT, IOLINE.STANDARDDELIVERYAMOUNT, P.TYPEOFMERCHANDISE, IOLINE.MAXORDERQTY , (select NVL(PLPC.CUSTOMCODE, '')\n"
		+ "  from PRODUCTLISTPERCUSTOMER PLPC\n" + " where PLPC.PRODUCT_ID = P.PRODUCT_ID\n"
		+ "   and PLPC.SIZEDEFINITION_ID = S.SIZEDEFINITION_ID\n"
		+ "   and PLPC.FINISHINGMETHOD_ID = F.FINISHINGMETHOD_ID\n" + "   and PLPC.CUSTOMER_ID = ?\n"
		+ "   and PLPC.DATEACTIVE <= sysdate\n" + "   and PLPC.DATEINACTIVE > sysdate)\n"
		+ "from  SIZEDEFINITION S, FINISHINGMETHOD F, PRODUCT P, INTERNETORDERLINE IOLINE, PRODUCTLISTPERCUSTOMER PLPC  "
		+ "where IOLINE.INTERNETORDER_ID = ? "
		+ "and IOLINE.SIZEDEFINITION_LINK_ID = S.SIZEDEFINITION_ID "
		+ "and IOLINE.FINISHINGMETHOD_ID = F.FINISHINGMETHOD_ID "
		+ "and IOLINE.PRODUCT_LINK_ID = P.PRODUCT_ID " + "and PLPC.PRODUCT_ID = P.PRODUCT_ID "
		+ "and PLPC.CUSTOMER_ID = ? "
		+ "and PLPC.SIZEDEFINITION_ID = S.SIZEDEFINITION_ID " + "and PLPC.FINISHINGMETHOD_ID = F.FINISHINGMETHOD_ID ";
	// A non-null string is expected; an empty one adds no merchandise filter.
	if (!typeOfMerchandise.isEmpty()) {
	    List<Integer> types = getTypesOfMerchandise(typeOfMerchandise);
	    sqlStatement += "and P.TYPEOFMERCHANDISE in (  " + String.join(", ", Collections.nCopies(types.size(), "?")) + ") ";
	}
	sqlStatement += " order by IOLINE.INTERNETORDERLINE_ID ";
	return sqlStatement;
    }

    /**
     * Parses the comma separated list of types of merchandise.
     *
     * @param typeOfMerchandise the comma separated types of merchandise
     * @return the types of merchandise
     */
    private static List<Integer> getTypesOfMerchandise(String typeOfMerchandise) {
	// Splits on commas and trims each part, so " 2, 7 " gives [2, 7]; a part that is not an
	// integer makes Integer.valueOf throw NumberFormatException.
	List<Integer> types = new ArrayList<>();
	if (!typeOfMerchandise.isEmpty()) {
	    for (String type : typeOfMerchandise.split(",")) {
		types.add(Integer.valueOf(type.trim()));
	    }
	}
	return types;
    }

    /**
     * Gets the average number of articles delivered by the specified distribution point over the last weeks.
     *
     * @param ioLine               the Internet order line
     * @param distributionPointId   the distribution point id determines which distribution point the calculation is based on
     * @param internetOrderDate     the Internet order date
     * @param webWksAverageDelivery the web wks average delivery
     * @return the average delivery over the last weeks
     * @throws ServerArchipelException Server Exception
     */
    private int getAverageDeliveryLastWeeks(InternetOrderLine ioLine, long distributionPointId, Date internetOrderDate, int webWksAverageDelivery)
	    throws ServerArchipelException {
	Connection con = Transaction.getConnection();
	CallableStatement stmt = null;
	try {
	    // The function returns an integer average for the distribution point, article and order
	    // date, with the session language as last argument; errors give 0 if the handler returns.
	    stmt = con.prepareCall("{? = call GetAverageDeliveryLastWeeks(?, ?, ?, ?, ?, ?, ?)}");
	    int index = 1;
	    stmt.registerOutParameter(index++, Types.INTEGER);
	    stmt.setLong(index++, distributionPointId);
	    stmt.setLong(index++, ioLine.getProduct().getID());
	    stmt.setLong(index++, ioLine.getSizeDefinition().getID());
	    stmt.setLong(index++, ioLine.getFinishingMethod().getID());
	    stmt.setDate(index++, internetOrderDate);
	    stmt.setInt(index++, webWksAverageDelivery == 0 ? 1 : 2); // 1 when the setting is not set, otherwise 2

	    stmt.setLong(index++, getSession().getCurrentLanguage().getID());

	    stmt.execute();
	    return stmt.getInt(1);
	} catch (Exception e) {
	    ExceptionHandlerServer.handle(e);
	    return 0;
	} finally {
	    DbUtils.close(stmt);
	}
    }

    /**
     * Checks if the SHOWLONGPRODUCTDESC setting is true.
     *
     * @return true, in any other case false
     */
    private boolean isShowLongProductDesc() {
	try {
	    return systemSettingsAndModulesMgr.getBooleanSettingValue("SHOWLONGPRODUCTDESC");
	} catch (ServerArchipelException e) {
	    ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
	    return false;
	}

    }

    /**
     * Gets the WEBWKSAVERAGEDELIVERY setting of the plant of the given web user.
     *
     * @param webUserId the web user id
	 * @return average delivery for specific plant, in other case 0
     */
    private int getWebWksAverageDelivery(long webUserId) {
	try {
	    // The plant is found through the web user; any failure in that lookup or the setting read
	    // is logged and gives 0.
	    return systemSettingsAndModulesMgr.getIntSettingValue(pdWEBUser.getWEBUserPlant(webUserId), "WEBWKSAVERAGEDELIVERY");
	} catch (Exception e) {
	    ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
	    return 0;
	}
    }

  /**
   * Sets the norm stock level for the specified Internet order line
   *
   * @param date
   *                The date for which you want to know the norm stock level.
   * @param ioLine
   *                The InternetOrderLine to set the norm stock level for.
   * @param plpd
   *                The product list per distribution point.
   */
  private void setNormStockLevel(Date date, InternetOrderLine ioLine, ProductListPerDistributionPoint plpd) {
      // Nothing changes without a product-list entry or per-day amounts. Otherwise the amount
      // whose day number equals ABSDateUtils.getABSDayOfWeek of the date is set; if several match,
      // the last one processed wins, and if none match the level is left as it was.
      if (plpd != null && plpd.getAllAmounts() != null && !plpd.getAllAmounts().isEmpty()) {
	  int dayID = ABSDateUtils.getABSDayOfWeek(date);
	  plpd.getAllAmounts().stream().filter(apd -> (apd.getDayNumber() == dayID)).forEach(apd -> ioLine.setNormStockLevel(apd.getAmount()));
      }
  }

    /**
     * Gets the sub select for the product description, first in the web user language, then in the plant language.
     *
     * @return the sub select
     */
    private String getProductDescriptionSubSelectForWeb() {
	// isShowLongProductDesc is read twice, once per sub-select, and chooses LONGDESCRIPTION or
	// DESCRIPTION. The first placeholder takes the web-user language, the second the plant
	// language, and COALESCE falls back to the second when the first finds nothing.
	return " COALESCE  ((select "
		+ (isShowLongProductDesc() ? "PRODUCT_DESC.LONGDESCRIPTION\n" : "PRODUCT_DESC.DESCRIPTION\n")
		+ "          from PRODUCT_DESC\n         where PRODUCT_DESC.PRODUCT_ID = IOLINE.PRODUCT_LINK_ID\n           and PRODUCT_DESC.LANGUAGE_ID = ?),\n(select "
		+ (isShowLongProductDesc() ? "PRODUCT_DESC.LONGDESCRIPTION\n" : "PRODUCT_DESC.DESCRIPTION\n")
		+ "          from PRODUCT_DESC\n         where PRODUCT_DESC.PRODUCT_ID = IOLINE.PRODUCT_LINK_ID\n           and PRODUCT_DESC.LANGUAGE_ID = ?))";
    }

    @Override
    public long create(PreparedStatement stmt, InternetOrder po, long sysUserID) throws Exception {
	// Returns the new ID produced by createOrStore.
	return createOrStore(stmt, po, sysUserID, true);
    }

    /**
     * Creates or stores the object.
     *
     * @param stmt            the statement
     * @param po            the po
     * @param sysUserID      the system user id
     * @param createOperation true to create, false to store
     * @return the id
     * @throws Exception on database errors, or when no row was stored
     */
    public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {
	// Binds and runs the CREATE or STORE statement. The timestamp is set on the object before
	// binding, so the caller sees the stored value. On create a new ID from getTableNextID is
	// bound first and written to the object; on store the ID is bound last for the where clause
	// and 0 is returned.
	long id = 0L;
	int idx = 1;
	InternetOrder internetorder = (InternetOrder) po;
	internetorder.setTimestamp(new Timestamp(System.currentTimeMillis()));

	if (createOperation) {
	    id = getTableNextID(Transaction.getConnection(), "INTERNETORDER");
	    stmt.setLong(idx++, id); // INTERNETORDER_ID
	    po.setID(id);
	}

	stmt.setDate(idx++, internetorder.getDate()); // DATE
	stmt.setInt(idx++, internetorder.getStatus()); // STATUS
	stmt.setLong(idx++, internetorder.getDistributionPoint().getID()); // DISTRIBUTIONPOINT_ID
	stmt.setLong(idx++, sysUserID); // SYSTEMUSER_ID
	stmt.setTimestamp(idx++, internetorder.getTimestamp()); // TIMESTAMP

	// A null web user is written as NULL; otherwise its ID is stored.
	if (internetorder.getWebUser() == null) { // WEBUSER_ID
	    stmt.setNull(idx++, Types.NUMERIC);
	} else {
	    stmt.setLong(idx++, internetorder.getWebUser().getID());
	}

	stmt.setTimestamp(idx++, internetorder.getConfirmationTimestamp()); // CONFIRMATIONTIMESTAMP

	if (!createOperation) {
		stmt.setLong(idx++, po.getID());
	}

	int rows = stmt.executeUpdate();

	// A store that touches no rows means the order no longer exists and is reported as
	// NO_DATA_FOUND.
	if (!createOperation && rows == 0) {
	    throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	return id;
    }

    @Override
    public void store(PreparedStatement stmt, InternetOrder po, long sysUserID) throws Exception {
	// The 0 returned for a store is not used.
	createOrStore(stmt, po, sysUserID, false);
    }

    @Override
    protected void actionsAfterCreatePO(InternetOrder obj) throws ServerArchipelException {
	// Inserts all lines of a newly created order under the order's new ID, drawing a fresh line ID
	// for each and writing it back to the line. A null line list inserts nothing; one statement
	// serves all lines.
	InternetOrder internetOrder = obj;
	List<InternetOrderLine> internetOrderLines = internetOrder.getInternetOrderLines();
	if (internetOrderLines == null) {
	    return;
	}
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	try {
	    stmt = con.prepareStatement(CREATE_LINE); // the statement is created only once for the different lines
	    // of the same order
	    Iterator <InternetOrderLine> it = internetOrderLines.iterator();
	    while (it.hasNext()) {
		InternetOrderLine ioline = it.next();
		long id = getTableNextID(con, "INTERNETORDERLINE");
		stmt.setLong(1, id); // INTERNETORDERLINES_ID
		ioline.setID(id);
		// A quantity of 0 or less is stored as NULL, so new lines without a count stay blank.
		if (ioline.getQuantity() > 0) {
		    stmt.setInt(2, ioline.getQuantity()); // QUANTITY
		} else {
		    stmt.setNull(2, Types.NUMERIC);
		}
		stmt.setInt(3, ioline.getType());
		stmt.setString(4, ioline.isFixedAmount() ? "Y" : "N");
		stmt.setLong(5, internetOrder.getID()); // INTERNETORDER_ID
		stmt.setLong(6, ioline.getProduct().getID());
		stmt.setLong(7, ioline.getSizeDefinition().getID());
		// -999 is the in-memory marker for a line without delivery variation.
		if (ioline.getDeliveryVariationID() == -999) {
		    stmt.setNull(8, Types.NUMERIC);
		} else {
		    stmt.setLong(8, ioline.getDeliveryVariationID());
		}
		stmt.setLong(9, ioline.getFinishingMethod().getID()); // FINISHINGMETHOD_ID
		stmt.setString(10, ioline.getProduct().getCode()); // PRODUCTCODE
		// Uses getStrDescription only, without the getDescription fallback that createLine
		// applies.
		stmt.setString(11, ioline.getProduct().getStrDescription()); // PRODUCTDESCRIPTION
		stmt.setLong(12, getSysUserID()); // SYSTEMUSER_ID
		stmt.setTimestamp(13, new Timestamp(System.currentTimeMillis())); // TIMESTAMP

		if (ioline.getNormStockAmount() == null) {
		    stmt.setNull(14, Types.INTEGER); // NORMSTOCKAMOUNT
		} else {
		    stmt.setInt(14, ioline.getNormStockAmount()); // NORMSTOCKAMOUNT
		}

		if (ioline.getStandardDeliveryAmount() == null) {
		    stmt.setNull(15, Types.INTEGER); // STANDARDDELIVERYAMOUNT
		} else {
		    stmt.setInt(15, ioline.getStandardDeliveryAmount()); // STANDARDDELIVERYAMOUNT
		}

		if (ioline.getSecondaryDeliveryVar() == null) {
		    stmt.setNull(16, Types.NUMERIC); // SECONDARYDELIVERYVAR_ID
		} else {
		    stmt.setLong(16, ioline.getSecondaryDeliveryVar().getID()); // SECONDARYDELIVERYVAR_ID
		}

		stmt.executeUpdate();
	    }
	} catch (Exception ex) {
	    ExceptionHandlerServer.handle(ex);
	} finally {
	    DbUtils.close(stmt);
	}
    }

  /**
   * Maps result set data to a given Internet order lines map.
   *
   * @param rs     The result set with data.
   * @param hm     The map to fill.
   * @throws SQLException the sql exception
   */
  private void mapRSToInternetOrderLinesMap(ResultSet rs, HashMap<Long, List<InternetOrderLine>> hm)
      throws SQLException {

    // Column 1 is the order ID used as map key; the line is read from column 2 onward with the
    // same layout and status rules as getLines with blank false.
    while (rs.next()) {
      int index = 1;
      long ioID = rs.getLong(index++);

      InternetOrderLine ioLine = new InternetOrderLine(rs.getLong(index++)); // INTERNETORDERLINE_ID
      ioLine.setProduct(new Product(rs.getLong(index++))); // PRODUCT_LINK_ID
      ioLine.getProduct().setCode(rs.getString(index++)); // PRODUCT_CODE
      ioLine.getProduct().addDescription(new DescriptionObject('X', null, rs.getString(index++))); // PRODUCTDESCRIPTION

      ioLine.setSizeDefinition(new SizeDefinition(rs.getLong(index++))); // SIZEDEFINITION_LINK_ID
      ioLine.getSizeDefinition().setCode(rs.getString(index++)); // SIZEDEFINITION_CODE
      ioLine.getSizeDefinition()
          .addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++))); // CFs
      // DESCRIPTION
      // SIZEDEFINITION

      ioLine.setFinishingMethod(new FinishingMethod(rs.getLong(index++))); // FINISHINGMETHOD_ID
      ioLine.getFinishingMethod().setCode(rs.getString(index++)); // Finishing method code
      ioLine.getFinishingMethod()
          .addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++))); // CFs
      // DESCRIPTION
      // FINISHINGMETHOD
      ioLine.setType(rs.getInt(index++)); // TYPE
      int qty = rs.getInt(index++); // QUANTITY
      if (rs.wasNull()) {
	ioLine.setStatus(-1);
      }
      ioLine.setQuantity(qty);
      ioLine.setFixedAmount("Y".equals(rs.getString(index++))); // FIXEDAMOUNT
      long delVarsID = rs.getLong(index++); // DELIVERYVARIATIONS_ID
      if (rs.wasNull()) {
	// leave status as it is, except when it is not initialized
	if (ioLine.getStatus() != -1) {
	  ioLine.setStatus(0);
	}
	ioLine.setDeliveryVariationID(-999);
	// skip the delivery note status code and number
	index++;
	index++;
      } else {
	String statusCode = rs.getString(index++); // Code of the delivery note status
	if (rs.wasNull()) {
	  ioLine.setStatus(1);
	  index++; // delivery note number not set
	} else {
	  ioLine.setStatus("30".equals(statusCode) ? 3 : 2); // status code 30 gives 3, any other code 2
	  ioLine.setNoteNumber(rs.getLong(index++)); // DELIVERYNOTENUMBER
	}
	ioLine.setDeliveryVariationID(delVarsID);
      }
      ioLine.setSystemUserID(rs.getLong(index++)); // SYSTEMUSER_ID
      ioLine.setTimestamp(rs.getTimestamp(index++));

      ioLine.getProduct().setOccupancyRelated("Y".equals(rs.getString(index++))); // OCCUPANCYRELATED
      int amt = rs.getInt(index++);
      ioLine.setNormStockAmount(rs.wasNull() ? null : Integer.valueOf(amt)); // NORMSTOCKAMOUNT
      amt = rs.getInt(index++); // STANDARDDELIVERYAMOUNT
      ioLine.setStandardDeliveryAmount(rs.wasNull() ? null : Integer.valueOf(amt)); // STANDARDDELIVERYAMOUNT
      long secondaryDelVarID = rs.getLong(index);
      if (!rs.wasNull()) {
	ioLine.setSecondaryDeliveryVar(new DeliveryVariations(secondaryDelVarID));
      }
      // computeIfAbsent creates the list on an order's first line and appends to it for later
      // ones.
      hm.computeIfAbsent(ioID, k -> new ArrayList<>()).add(ioLine);

    }
  }

    /**
     * Updates quantity, fixed flag, both variations, audit fields and the two amounts only; the
     * article, type and order of a line are not changed through this statement.
     */
    private final String STORE_LINE = "update INTERNETORDERLINE set QUANTITY = ?, FIXEDAMOUNT = ?, DELIVERYVARIATIONS_ID = ?, "
            + "SYSTEMUSER_ID = ?, TIMESTAMP = ?, NORMSTOCKAMOUNT = ?, STANDARDDELIVERYAMOUNT = ?, SECONDARYDELIVERYVAR_ID = ? "
            + " where INTERNETORDERLINE_ID = ? ";

    /**
     * Columns follow CREATE_LINE without the leading ID, with the ID moved to the where clause, so
     * createOrStoreLine binds one sequence for both statements.
     */
    private final String STORE_LINE2 = "update INTERNETORDERLINE set QUANTITY = ?,  TYPE=?, FIXEDAMOUNT = ?, "
            + "INTERNETORDER_ID=?, PRODUCT_LINK_ID=?,  SIZEDEFINITION_LINK_ID=?, DELIVERYVARIATIONS_ID = ?, FINISHINGMETHOD_ID=?, "
            + "PRODUCTCODE=?, PRODUCTDESCRIPTION=?,  SYSTEMUSER_ID = ?, TIMESTAMP = ?, NORMSTOCKAMOUNT = ?, "
            + "STANDARDDELIVERYAMOUNT = ?, SECONDARYDELIVERYVAR_ID = ? "
            + " where INTERNETORDERLINE_ID = ? ";



@Override
protected void actionsAfterStorePO(InternetOrder obj) throws ServerArchipelException {
// Updates each line of a stored order with STORE_LINE; a null list does nothing. A line that no
// longer exists raises NO_DATA_FOUND, which leaves the loop, so the remaining lines are not
// updated, and goes to the handler.
List<InternetOrderLine> internetOrderLines = obj.getInternetOrderLines();
if (internetOrderLines == null) {
return;
}
Connection con = Transaction.getConnection();
PreparedStatement stmt = null;
try {
stmt = con.prepareStatement(STORE_LINE);
Iterator<InternetOrderLine> it = internetOrderLines.iterator();
while (it.hasNext()) {
int index = 1;
InternetOrderLine ioline = it.next();
// a line with status -1 gets its quantity cleared
if (ioline.getStatus() == -1) {
stmt.setNull(index++, Types.NUMERIC);
} else {
// Any other status stores the quantity as it is, including 0.
stmt.setInt(index++, ioline.getQuantity());
}
stmt.setString(index++, ioline.isFixedAmount() ? "Y" : "N");
if (ioline.getDeliveryVariationID() == -999L) {
stmt.setNull(index++, Types.NUMERIC);
} else {
stmt.setLong(index++, ioline.getDeliveryVariationID());
}
stmt.setLong(index++, getSysUserID());
stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
if (ioline.getNormStockAmount() == null) {
stmt.setNull(index++, Types.INTEGER);
} else {
stmt.setInt(index++, ioline.getNormStockAmount().intValue());
}
if (ioline.getStandardDeliveryAmount() == null) {
stmt.setNull(index++, Types.INTEGER);
} else {
stmt.setInt(index++, ioline.getStandardDeliveryAmount().intValue());
}
if ( ioline.getSecondaryDeliveryVar() == null ) {
stmt.setNull( index++, Types.NUMERIC );
} else {
stmt.setLong( index++, ioline.getSecondaryDeliveryVar().getID() );
}
stmt.setLong(index++, ioline.getID());
int rows = stmt.executeUpdate();
if (rows == 0) {
DbUtils.close(stmt);
throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
}
}
} catch (Exception ex) {
ExceptionHandlerServer.handle(ex);
} finally {
DbUtils.close(stmt);
}
}



@Override
public void createLine(long headerID, InternetOrderLine ioline) throws ServerArchipelException {
// Inserts one line under an existing order with a new ID that is also set on the line. Rules match
// actionsAfterCreatePO: a quantity of 0 or less becomes NULL and -999 means no variation; the
// description falls back to getDescription when getStrDescription is null.
Connection con = Transaction.getConnection();
PreparedStatement stmt = null;
try {
stmt = con.prepareStatement(CREATE_LINE);




long id = getTableNextID(con, "INTERNETORDERLINE");
int index = 1;
stmt.setLong(index++, id);
ioline.setID(id);

if (ioline.getQuantity() > 0) {
stmt.setInt(index++, ioline.getQuantity());
} else {
stmt.setNull(index++, Types.NUMERIC);
}

stmt.setInt(index++, ioline.getType());
stmt.setString(index++, ioline.isFixedAmount() ? "Y" : "N");
stmt.setLong(index++, headerID);
stmt.setLong(index++, ioline.getProduct().getID());
stmt.setLong(index++, ioline.getSizeDefinition().getID());
if (ioline.getDeliveryVariationID() == -999L) {
stmt.setNull(index++, Types.NUMERIC);
} else {
stmt.setLong(index++, ioline.getDeliveryVariationID());
}

stmt.setLong(index++, ioline.getFinishingMethod().getID());
stmt.setString(index++, ioline.getProduct().getCode());
stmt.setString(index++, ioline.getProduct().getStrDescription() != null ? ioline.getProduct().getStrDescription() : ioline.getProduct().getDescription());
stmt.setLong(index++, getSysUserID());
stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
if (ioline.getNormStockAmount() == null) {
stmt.setNull(index++, Types.INTEGER);
} else {
stmt.setInt(index++, ioline.getNormStockAmount().intValue());
}
if (ioline.getStandardDeliveryAmount() == null) {
stmt.setNull(index++, Types.INTEGER);
} else {
stmt.setInt(index++, ioline.getStandardDeliveryAmount().intValue());
}

if ( ioline.getSecondaryDeliveryVar() == null ) {
stmt.setNull( index++, Types.NUMERIC );
} else {
stmt.setLong( index++, ioline.getSecondaryDeliveryVar().getID() );
}

stmt.executeUpdate();

} catch (Exception ex) {
ExceptionHandlerServer.handle(ex);
} finally {
DbUtils.close(stmt);
}
}



/**
 * @param headerID - internetorder id
 * @param ioline - internetorderline object
 * @param createOperation - if true: create, otherwise: store operation
 * @return the id of the line
 */
@Override
public long createOrStoreLine(long headerID, InternetOrderLine ioline, boolean createOperation) throws ServerArchipelException {
// Inserts or updates a line with every column and returns the line's ID. Unlike createLine the
// quantity is stored as it is, so 0 is written as 0. On create the new ID is bound first and set
// on the line; on store the existing ID is bound last.
Connection con = Transaction.getConnection();
PreparedStatement stmt = null;
try {
int idx = 1;
if (createOperation) {
stmt = con.prepareStatement(CREATE_LINE);
long id = getTableNextID(con, "INTERNETORDERLINE");
ioline.setID(id);
stmt.setLong(idx++, ioline.getID());
} else {
stmt = con.prepareStatement(STORE_LINE2);
}

stmt.setInt(idx++, ioline.getQuantity());
stmt.setInt(idx++, ioline.getType());
stmt.setString(idx++, ioline.isFixedAmount() ? "Y" : "N");
stmt.setLong(idx++, headerID);
stmt.setLong(idx++, ioline.getProduct().getID());
stmt.setLong(idx++, ioline.getSizeDefinition().getID());
if (ioline.getDeliveryVariationID() == -999L) {
stmt.setNull(idx++, Types.NUMERIC);
} else {
stmt.setLong(idx++, ioline.getDeliveryVariationID());
}

stmt.setLong(idx++, ioline.getFinishingMethod().getID());
stmt.setString(idx++, ioline.getProduct().getCode());
stmt.setString(idx++, ioline.getProduct().getStrDescription() != null ? ioline.getProduct().getStrDescription() : ioline.getProduct().getDescription());
stmt.setLong(idx++, getSysUserID());
stmt.setTimestamp(idx++, new java.sql.Timestamp(System.currentTimeMillis()));
if (ioline.getNormStockAmount() == null) {
stmt.setNull(idx++, Types.INTEGER);
} else {
stmt.setInt(idx++, ioline.getNormStockAmount().intValue());
}
if (ioline.getStandardDeliveryAmount() == null) {
stmt.setNull(idx++, Types.INTEGER);
} else {
stmt.setInt(idx++, ioline.getStandardDeliveryAmount().intValue());
}

if ( ioline.getSecondaryDeliveryVar() == null ) {
stmt.setNull( idx++, Types.NUMERIC );
} else {
stmt.setLong( idx++, ioline.getSecondaryDeliveryVar().getID() );
}

if (!createOperation ) {
stmt.setLong( idx++, ioline.getID() );
}

int rows = stmt.executeUpdate();
if (!createOperation && rows == 0) {
// line has been deleted
throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
}

} catch (Exception ex) {
ExceptionHandlerServer.handle(ex);
} finally {
DbUtils.close(stmt);
}

return ioline.getID();
}











@Override
public void deleteObsoleteData(long customerID) throws ServerArchipelException {
// Removes leftovers of a customer's stock counts in two steps whose order matters: lines without
// quantity go first so that the second delete finds the orders left with no lines.
Connection con = Transaction.getConnection();
PreparedStatement stmt = null;
try {
// 1. Delete the lines without quantity of the customer's orders with status 2
String deleteStatement = "delete from INTERNETORDERLINE  where INTERNETORDER_ID in (select INTERNETORDER_ID from INTERNETORDER IO, DISTRIBUTIONPOINT DIP, DEPARTMENT DEP where IO.STATUS = 2 and IO.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID and DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and DEP.CUSTOMER_ID = ?) " +
"and INTERNETORDERLINE.QUANTITY is null ";
stmt = con.prepareStatement(deleteStatement);
stmt.setLong(1, customerID);
stmt.execute();
stmt.close();

// 2. Delete the customer's orders that have no lines left

deleteStatement = "delete -- + index(internetorder XIF3INTERNETORDER) \n" +
"from INTERNETORDER " +
" where not exists " +
" (select 1 " +
"          from INTERNETORDERLINE IOLINE " +
"         where IOLINE.INTERNETORDER_ID = INTERNETORDER.INTERNETORDER_ID)   " +
" and INTERNETORDER.STATUS in (1,2)  " +
" and internetorder.distributionpoint_link_id in " +
"       (select dip.distributionpoint_id " +
"          from DISTRIBUTIONPOINT DIP, DEPARTMENT DEP " +
"         where INTERNETORDER.DISTRIBUTIONPOINT_LINK_ID = " +
"               DIP.DISTRIBUTIONPOINT_ID " +
"           and DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID " +
"           and DEP.CUSTOMER_ID = ?) ";

// The newline after the optimizer hint ends that SQL line comment, so the rest of the statement is
// not swallowed. Only the customer ID is bound; orders at status 1 or 2 without lines are removed,
// including ones that had none before the first step.
stmt = con.prepareStatement(deleteStatement);
stmt.setLong(1, customerID);
stmt.execute();


} catch (Exception e) {
ExceptionHandlerServer.handle(e);
} finally {
DbUtils.close(stmt);
}
}








/*
* The real database column - property translation method.
*/
@Override
public String getDBColumnByProperty(String property) {
// Maps the three supported property names to columns; matching is case-sensitive and any other
// name throws IllegalArgumentException.
if (property.equals("date")) {
return "orderdate";
}
if (property.equals("distributionPoint")) {
return "distributionpoint_link_id";
}
if (property.equals("WEBUSER_ID")) {
return "WEBUSER_ID";
}
throw new IllegalArgumentException("Wrong property : " + property);
}







private static String getLockAndGetUpdateInfo() {
return "select systemuser_id, timestamp from INTERNETORDER where internetorder_id = ? for update";
}



@Override
public ArrayList<Integer> changeFinishingMethod(long dipID, long productID,
long sizeID, long sourceFinMethID, long destinationFinMethID, long sizeStarID)
throws ServerArchipelException {
// Moves lines of orders at status 1 or 2 at a distribution point from one finishing method to
// another and returns [updated, not updated]. When sizeID equals sizeStarID every size of the
// product is moved, otherwise only that size. Each line is updated separately so a duplicate-key
// failure skips just that line.
Connection conn = Transaction.getConnection();
PreparedStatement stmt = null;
PreparedStatement stmtUpd = null;
ResultSet rs = null;
int countUpdated = 0;
int countNotUpdated = 0;
ArrayList<Integer> result = null;
try {
StringBuilder sb = new StringBuilder(250);
sb.append("select il.internetorderline_id ")
.append("\tfrom internetorder i, internetorderline il ")
.append(
"\twhere i.internetorder_id = il.internetorder_id and ")
.append("\t\t\t\ti.distributionpoint_link_id = ? and ").
append("\t\t\t\til.product_link_id = ? and ")
.append(sizeID != sizeStarID ?
"\t\t\t\til.sizedefinition_link_id = ? and " : "")
.append("\t\t\t\til.finishingmethod_id = ? and ")
.append("\t\t\t\ti.status in (1, 2) ");
stmt = conn.prepareStatement(sb.toString());

StringBuilder sb2 = new StringBuilder(250);

sb2.append("update internetorderline ")
.append("\tset finishingmethod_id = ?, systemuser_id = ?, timestamp = ? ")
.append("\twhere internetorderline_id = ?");
stmtUpd = conn.prepareStatement(sb2.toString());

int i = 1;
stmt.setLong(i++, dipID);
stmt.setLong(i++, productID);
// The size placeholder exists only when a specific size was requested, so the source finishing
// method is parameter 3 or 4 accordingly.
if (sizeID != sizeStarID) {
stmt.setLong(i++, sizeID);
}
stmt.setLong(i++, sourceFinMethID);
rs = stmt.executeQuery();
while (rs.next()) {

try {
stmtUpd.setLong(1, destinationFinMethID);
stmtUpd.setLong(2, getSession().getSysUserProfile()
.getID());
stmtUpd.setTimestamp(3, new java.sql.Timestamp(System.currentTimeMillis()));
stmtUpd.setLong(4, rs.getLong(1));
stmtUpd.executeUpdate();
countUpdated++;
} catch (Exception ex) {
// a line that would duplicate an existing one is skipped and counted
if (ex instanceof SQLException &&
((SQLException) ex).getErrorCode() ==
ExceptionHandlerServer.DUP_VAL_ON_INDEX) {
countNotUpdated++;
} else {
// Any other error closes the statements and is rethrown to the outer catch, which passes it to the
// handler; result then stays null.
DbUtils.close(rs, stmt);
if (stmtUpd != null) {
stmtUpd.close();
}
throw ex;
}
}
}
// Index 0 holds the updated count and index 1 the duplicates skipped: five matching lines with one
// duplicate give [4, 1].
result = new ArrayList<Integer>(2);
result.add(countUpdated);
result.add(countNotUpdated);
} catch (Exception e) {
ExceptionHandlerServer.handle(e);
} finally {
DbUtils.close(rs, stmt);
DbUtils.close(stmtUpd);
}
return result;
}



@Override
public ArrayList<Department> getAllDepartmentsForInternetOrderDate(long customerId,
long webUserId, Date countDate) throws ServerArchipelException {
// Returns the distinct active departments of the customer that have an order on the date with a
// status other than 1 and at least one line with a quantity, ordered by department number. A web
// user ID above 0 limits them to departments linked to that user; 0 or -1 adds no limit.
Connection conn = Transaction.getConnection();
PreparedStatement stmt = null;
ResultSet rs = null;
ArrayList<Department> data = null;
try {
String sqlStatement =
"SELECT DISTINCT d.department_id, d.departmentnumber, d.description \n" +
"FROM internetorder io, distributionpoint dp, department d \n" +
"WHERE io.distributionpoint_link_id = dp.distributionpoint_id \n" +
"      AND dp.department_id = d.department_id \n" +
"      AND d.active = 'Y' \n" +
"      AND d.customer_id = ? \n" +
"      AND io.orderdate = ? \n";
if (webUserId > 0) {
sqlStatement = sqlStatement +
"      AND EXISTS (SELECT 1 FROM webuserdepartment wd, webusercustomer wcus \n" +
"                   WHERE wd.webusercustomer_id = wcus.webusercustomer_id \n" +
"                         AND wcus.webuser_id = ? \n" +
"                         AND wd.department_id = d.department_id) ";
}
sqlStatement = sqlStatement + " AND IO.STATUS != 1" +
" AND EXISTS (SELECT 1 FROM INTERNETORDERLINE IOL" +
"              WHERE IOL.INTERNETORDER_ID = IO.INTERNETORDER_ID AND" +
"                    IOL.QUANTITY is not null) ";
sqlStatement = sqlStatement + " ORDER BY d.departmentnumber ";
stmt = conn.prepareStatement(sqlStatement);
int idx = 1;
stmt.setLong(idx++, customerId);
stmt.setDate(idx++, countDate);
if (webUserId > 0) {
stmt.setLong(idx++, webUserId);
}
rs = stmt.executeQuery();
data = new ArrayList<Department>(rs.getFetchSize());
Department d = null;
while (rs.next()) {
idx = 1;
d = new Department(rs.getLong(idx++));
d.setNumber(rs.getLong(idx++));
d.setDescription(rs.getString(idx++));
data.add(d);
}
} catch (Exception e) {
ExceptionHandlerServer.handle(e);
} finally {
DbUtils.close(rs, stmt);
}
return data;
}





//FOR DELETE ACTION
@Override
public void deleteNotProcessedForCustomer(long customerID, long scheduleID, long webUserID, Date countDate) throws ServerArchipelException {
Connection con = Transaction.getConnection();
PreparedStatement stmt = null;
// Deletes status 1 orders of the customer at the schedule's distribution points, visible to the
// web user under the linked-or-no-links rule, whose date equals countDate minus seven days.
// Example: a count date of the 15th deletes status 1 orders of the 8th only.
countDate = ABSDateUtils.getDatePlusDays(countDate, -7);

try {
String sqlStatement =
"delete from internetorder a where a.internetorder_id in       (select io.internetorder_id         from internetorder     io,              distributionpoint dp,              department        dep,              customer          cu        where dp.distributionpoint_id = io.distributionpoint_link_id          and dep.department_id = dp.department_id          and cu.customer_id = dep.customer_id          and io.status = 1          and cu.customer_id = ?           and trunc(io.orderdate)= trunc( ? )          and ((dp.distributionpoint_id in (select scp.distributionpoint_id                                              from stockcountscheduledist scp                                             where scp.stockcountschedule_id = ?)))          and ((dp.department_id in (select wd.department_id                                       from webusercustomer wc, webuserdepartment wd                                      where wd.webusercustomer_id = wc.webusercustomer_id                                        and wc.customer_id = ?\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t and wc.webuser_id = ?))           or  (not exists (select 1                              from webusercustomer wc, webuserdepartment wd                             where wd.webusercustomer_id = wc.webusercustomer_id                               and wc.customer_id = ?\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t  and wc.webuser_id = ?))))";
stmt = con.prepareStatement(sqlStatement);
// customerID and webUserID appear once per visibility branch, which is why seven parameters are
// bound.
stmt.setLong(1, customerID);
stmt.setDate(2, countDate);
stmt.setLong(3, scheduleID);
stmt.setLong(4, customerID);
stmt.setLong(5, webUserID);
stmt.setLong(6, customerID);
stmt.setLong(7, webUserID);
stmt.execute();

} catch (Exception e) {
ExceptionHandlerServer.handle(e);
} finally {
DbUtils.close(stmt);
}

}


//FOR CHECK ACTION
@Override
public String deleteNotConfirmedForCustomer(long customerID, Date countDate,
boolean deleteOrders, boolean futuredate, long scheduleID,
long webUserID, Locale webUserLocale) throws ServerArchipelException {
// Either deletes or lists the customer's status 2 orders matched by
// getSqlStatementForDeleteNotConfirmedForCustomer. Delete mode returns an empty string. List mode
// returns null when nothing matches, otherwise a localized message naming each distinct order date
// once, with the web user when known, followed by a question about the count date.
Connection con = Transaction.getConnection();
PreparedStatement stmt = null;
// Parameter 8 uses today minus 7 days; parameter 9 is the count date.
java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
date = ABSDateUtils.getDatePlusDays(date, -7);
ResultSet rs = null;
StringBuilder message = new StringBuilder();

try {
try {

String sqlStatement =
getSqlStatementForDeleteNotConfirmedForCustomer(deleteOrders,
futuredate);

stmt = con.prepareStatement(sqlStatement);
// Parameters 1 to 7 follow the placeholders of the base query: customer, count date for the
// day-number match, schedule, then customer and web user for each visibility branch.
stmt.setLong(1, customerID);
stmt.setDate(2, countDate);
stmt.setLong(3, scheduleID);
stmt.setLong(4, customerID);
stmt.setLong(5, webUserID);
stmt.setLong(6, customerID);
stmt.setLong(7, webUserID);
stmt.setDate(8, date);
stmt.setDate(9, countDate);

if (deleteOrders) {
stmt.execute();
} else {
rs = stmt.executeQuery();
boolean found = false;
ABSResourceBundle res = ABSResourceBundle
.getBundle("PersistenceDelegateMessages_Res",
webUserLocale);
message.append(res.getString("stock.count.error1"));


while (rs.next()) {
found = true;
String formattedOrderDate = ABSStringUtils
.getABSDateFormatted(webUserLocale,
rs.getDate(2));
String webuser = rs.getString(3);
// A date already present in the message is not appended again, so several orders on one date
// produce a single entry.
if (!message.toString().contains(formattedOrderDate)) {
ABSStringUtils.concatenateStringsToStringBuilder(
message, new String[] {
" ",
formattedOrderDate,
" ",
webuser != null ? res.getString("stock.count.error2")
+ " "
+ webuser
+ " "
: " "
});

}
}

if (!found) {
return null;
}

String formattedCountDate = ABSStringUtils
.getABSDateFormatted(webUserLocale, countDate);
// The closing text depends on futuredate, and the count date is formatted in the web user's locale
// like the order dates.
ABSStringUtils.concatenateStringsToStringBuilder(message,
new String[] {
futuredate ? res
.getString("stock.count.error4") : res.
getString("stock.count.error3"),
" ",
formattedCountDate,
" ?" });

}

} catch (Exception e) {
ExceptionHandlerServer.handle(e);
}

} finally {
DbUtils.close(rs, stmt);
}

return message.toString();
}
    /**
     * Appended to queries that alias INTERNETORDER as IO, DEPARTMENT as DEP and DISTRIBUTIONPOINT
     * as DIP: earliest order date first, then department and distribution point number.
     */
    private static final String ORDER_BY_SQLSTATEMENT = " order by "
            + "IO.ORDERDATE asc, DEP.DEPARTMENTNUMBER asc, DIP.DISTRIBUTIONPOINTNUMBER asc";

    private static final String EXISTS_DEP_FOR_CUSTOMER_AND_WEBUSER_SQLSTATEMENT = "and exists (select 1 "
            + "from WEBUSERDEPARTMENT WDEP, WEBUSERCUSTOMER WCUST where WDEP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and "
            + "WCUST.WEBUSER_ID = ? and WCUST.CUSTOMER_ID = DEP.CUSTOMER_ID and WDEP.WEBUSERCUSTOMER_ID = WCUST.WEBUSERCUSTOMER_ID)";
}
