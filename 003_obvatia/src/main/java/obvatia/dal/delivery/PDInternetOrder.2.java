package obvatia.dal.delivery;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDDepartment;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDInternetOrder extends PersistenceDelegate<InternetOrder> implements IPDInternetOrder
{
    // Toegang tot afleveradressen
    private IPDDepartment      pdDepartment;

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
            // This only removes lines with quantity 0 or null, for the given product, size and
            // finishing method, and only in orders of this distribution point whose status is not
            // 3.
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
            stmt.setLong( 4, distributionPointID );
            stmt.executeUpdate();
        }

        catch ( Exception e )
        {
            // Errors are passed to the handler instead of being thrown from here. The statement is
            // still closed in finally.
            ExceptionHandlerServer.handle( e );
        }
        finally
        {
            DbUtils.close( stmt );
        }

    }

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
            // One customer object is loaded once and shared by every department in the result.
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
            // The department-number range wins over the report run: when both are given, only the
            // range is applied and the report run is ignored.
            if ( fromDepNo > -1 )
                sqlStatement    += "and DEP.DEPARTMENTNUMBER >= ? and " +
                    "DEP.DEPARTMENTNUMBER <= ? ";
            else if ( reportRunID > -1 )
                sqlStatement += "and DEP.DEPARTMENT_ID in " +
                    "(SELECT T.NUMBER_VALUE FROM REPORTPARAM T WHERE T.REPORTPARAM_ID = ?)";
            // Unless blank is set, orders with status 1 are excluded, as are orders with no line
            // that has a quantity.
            if ( !blank )
                sqlStatement        += " and IO.STATUS != 1 " +
                    "and exists (select * " +
                                    "from INTERNETORDERLINE IOL " + 
                                    "where IOL.INTERNETORDER_ID = IO.INTERNETORDER_ID and " + 
                                        "IOL.QUANTITY is not null) ";
            // A web user id of -1 means no restriction; any other id limits the result to
            // departments linked to that user for this customer.
            if ( webUserID != -1 )
                sqlStatement        += "and exists " +
                "(select 1 " +
                 "from WEBUSERDEPARTMENT WDEP, WEBUSERCUSTOMER WCUST " + 
                 "where WDEP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and " +
                 "WCUST.WEBUSER_ID = ? and " + 
                 "WCUST.CUSTOMER_ID = DEP.CUSTOMER_ID and " +
                 "WDEP.WEBUSERCUSTOMER_ID = WCUST.WEBUSERCUSTOMER_ID)";

            sqlStatement            += " order by IO.INTERNETORDER_ID ";
            stmt                    = con.prepareStatement( sqlStatement ); 
            int idx                 = 1;
            // Placeholders are bound in the order the optional clauses were appended: date,
            // customer, then either the department range or the report run, then the web user.
            // Each condition here must mirror the one that built the SQL.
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
            // The fetch size is only a capacity hint for the list; it is not the row count.
            al                      = new ArrayList( rs.getFetchSize() );
            while ( rs.next() )
            {
                long id     = rs.getLong( 1 );
                internetorder     = new InternetOrder( id );
                internetorder.setStatus( rs.getInt( 2 ) );
                internetorder.setSystemUserID( rs.getLong( 3 ) );
                internetorder.setTimestamp( rs.getTimestamp( 4 ) );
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
                internetorder.setDate( date );

                // Compare by department id so that consecutive orders of the same department reuse
                // the days already loaded.
                if ( lastDepID != internetorder.getDistributionPoint().getDepartment().getID() )
                {
                    days= pdDepartment.loadDeliveryDays( internetorder.getDistributionPoint().getDepartment().getID() );
                    lastDepID           = internetorder.getDistributionPoint().getDepartment().getID();
                }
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
            // If the handler returns without throwing, the method returns what was collected so
            // far, or null if the list was never created.
            ExceptionHandlerServer.handle( e );
        }
        finally
        {
            DbUtils.close( rs, stmt );
        }

        return al;
    }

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
                        "IOLINE.NORMSTOCKAMOUNT, IOLINE.STANDARDDELIVERYAMOUNT, IOLINE.SECONDARYDELVAR_ID " + 
                        "from INTERNETORDER IO, DISTRIBUTIONPOINT DIP, DEPARTMENT DEP, " +
                            "     SIZEDEFINITION S, FINISHINGMETHOD F, PRODUCT P, " +
                            "     INTERNETORDERLINE IOLINE " + 
                        "where IO.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID and " + 
                        "DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and " +
                        "IO.ORDERDATE >= ? and " +
                        "IO.ORDERDATE <= ? and " +
                        "DEP.CUSTOMER_ID = ? ";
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

            sqlStatement        += 
                "   and IOLINE.INTERNETORDER_ID = IO.INTERNETORDER_ID and " +
                "   IOLINE.SIZEDEFINITION_LINK_ID = S.SIZEDEFINITION_ID and " +
                "   IOLINE.FINISHINGMETHOD_ID = F.FINISHINGMETHOD_ID and " +
                "   IOLINE.PRODUCT_LINK_ID = P.PRODUCT_ID ";
            // Line type 1 is only included when count is set, and type 2 only when order is set.
            if ( !count )
                sqlStatement    += " and IOLINE.TYPE != 1 ";
            if ( !order )
                sqlStatement    += " and IOLINE.TYPE != 2 ";
            // Sorting by department first makes consecutive rows share a department, so the
            // delivery-day cache below reloads only once per department.
            sqlStatement        += " order by DEP.DEPARTMENTNUMBER, DIP.DISTRIBUTIONPOINTNUMBER, " +
                                        " P.CODE, S.CODE, F.CODE, IO.ORDERDATE ";
            stmt                = con.prepareStatement( sqlStatement ); 
            int idx             = 1;
            // The first two placeholders belong to the description sub-selects in the select list,
            // so the language is bound before the date range; the bind order follows placeholder
            // order in the SQL text.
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
                    // Without loadStdQty the days are never loaded. The list stays empty and every
                    // line gets standard quantity 0 below.
                    if ( loadStdQty )
                        days            = pdDepartment.loadDeliveryDays( internetorder.getDistributionPoint().getDepartment().getID() );
                    lastDepID           = internetorder.getDistributionPoint().getDepartment().getID();
                }
                internetorder.getDistributionPoint().getDepartment().setAllDeliveryDays( days );

                // InternetOrderline wordt opgehaald
                ioLine              = new InternetOrderLine( rs.getLong( index++ ) );
                ioLine.setProduct( new Product( rs.getLong( index++ ) ) );
                // Columns are read with a running index, so this order must match the select list
                // exactly; adding or moving a selected column shifts every later read.
                ioLine.getProduct().setCode( rs.getString( index++ ) );
                // Product descriptions are stored without a language; the size and finishing
                // descriptions use the current session language.
                ioLine.getProduct().addDescription( new DescriptionObject( 'X', null, rs.getString( index++ ) ) );
                ioLine.setSizeDefinition( new SizeDefinition( rs.getLong( index++ ) ) );
                ioLine.getSizeDefinition().setCode( rs.getString( index++ ) );
                ioLine.getSizeDefinition().addDescription( new DescriptionObject( 'X', getSession().getCurrentLanguage(), rs.getString( index++ ) ) );
                ioLine.setFinishingMethod( new FinishingMethod( rs.getLong( index++ ) ) );
                ioLine.getFinishingMethod().setCode( rs.getString( index++ ) );
                // The finishing-method description is added to the size definition, not to the
                // finishing method.
                ioLine.getSizeDefinition().addDescription( new DescriptionObject( 'X', getSession().getCurrentLanguage(), rs.getString( index++ ) ) );
                ioLine.setType( rs.getInt( index++ ) );
                // A null quantity marks the line with status -1; setQuantity still receives 0,
                // because getInt returns 0 for SQL null.
                int qty             = rs.getInt( index++ );
                if ( rs.wasNull() )                         ioLine.setStatus( -1 );
                ioLine.setQuantity( qty );
                ioLine.setFixedAmount( "Y".equals( rs.getString( index++ ) ) );
                long delVarsID      = rs.getLong( index++ );
                if ( rs.wasNull() )
                {
                    // Without a delivery variation the status becomes 0 unless the null quantity
                    // already set it to -1; -999 then stands in as the variation id.
                    if ( ioLine.getStatus() != -1 )             ioLine.setStatus( 0 );
                    ioLine.setDeliveryVariationID( -999 );
                }
                else
                {
                    // When the variation has no packing-note status, the index is not advanced
                    // past the note-number column. The reads that follow therefore start one
                    // column early; this branch only lines up with the select list when a status
                    // code is present.
                    String statusCode = rs.getString( index++ );
                    if ( rs.wasNull() )                     ioLine.setStatus( 1 );
                    else
                    {
                        // Packing-note status code "30" maps to line status 3; any other code maps
                        // to 2. A null code, handled above, maps to 1.
                        if ( "30".equals( statusCode ) )        ioLine.setStatus( 3 );
                        else                                    ioLine.setStatus( 2 );
                        ioLine.setNoteNumber( rs.getLong( index++ ) );
                    }
                    ioLine.setDeliveryVariationID( delVarsID );
                }
                ioLine.setSystemUserID( rs.getLong( index++ ) );
                ioLine.setTimestamp( rs.getTimestamp( index++ ) );
                ioLine.getProduct().setOccupancyRelated( "Y".equals( rs.getString( index++ ) ) );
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
                // A secondary delivery variation is only set when the column is not null.
                long secondaryDelVarID = rs.getLong( index++ );
                if ( !rs.wasNull() )
	            ioLine.setSecondaryDeliveryVar( new DeliveryVariations( secondaryDelVarID ) );

                // Standard quantity is computed only when delivery days are available; otherwise
                // it is fixed at 0.
                if ( !loadStdQty && ( internetorder.getDistributionPoint().getDepartment().getAllDeliveryDays() == null 
                  || internetorder.getDistributionPoint().getDepartment().getAllDeliveryDays().isEmpty() ) )
                  ioLine.setStdQuantity( 0 );
                else
                  ioLine.setStdQuantity( getInternetOrderLineStandardQty( internetorder, ioLine, false, -1, -1 ) );
                // Each row carries exactly one line, so one order id may appear as several
                // InternetOrder objects in the result, one per line.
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

}
