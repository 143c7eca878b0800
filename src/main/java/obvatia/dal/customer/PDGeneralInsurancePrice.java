/*
 * Reads and writes general insurance prices, which are rows of GENERALINSURANCEPRICE kept under a
 * general price list, using plain JDBC. The constructor passes the insert, update and delete SQL
 * to PDPOChild. The create and store methods fill those statements by position, so their binding
 * order must match the column lists given there. load fills one existing object by its ID.
 * getInfoCollection lists every price of one price list, with product, size and finishing codes,
 * current-language descriptions and a flag for the price now in force, and getDBColumnByProperty
 * maps property names to that query's columns so selection criteria can filter and sort it.
 */
package obvatia.dal.customer;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.GeneralInsurancePrice;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Each price is tied by ID to a price list as its parent and to a product, a size definition and a
 * finishing method.
 */
@Repository
public final class PDGeneralInsurancePrice extends PDPOChild<GeneralInsurancePrice> implements IPDGeneralInsurancePrice {

    /**
     * The insert names 12 columns, matched by getParams(12). The update sets 11 columns and takes
     * the row ID as its 12th parameter, which is why store binds the ID last. creationuser_id and
     * creationtimestamp appear in neither statement, so this class only reads them.
     */
    public PDGeneralInsurancePrice() {
        super(
                "insert into GENERALINSURANCEPRICE (generalinsuranceprice_id, generalpricelist_id, product_id, sizedefinition_id, finishingmethod_id, " +
                "price \t, startdate, systemuser_id, timestamp, ratificationstartdate, " +
                "ratificationuser_id, ratificationtimestamp) values (" + getParams(12) + ")",
                "update GENERALINSURANCEPRICE set generalpricelist_id = ?, product_id = ?, sizedefinition_id = ?, finishingmethod_id = ?, " +
                "\tprice = ?, startdate = ?, systemuser_id = ?, timestamp = ?, ratificationstartdate = ?, " +
                "ratificationuser_id = ?, ratificationtimestamp = ? " +
                "  where generalinsuranceprice_id = ? ",
                "delete from GENERALINSURANCEPRICE where generalinsuranceprice_id = ?");

              // LOAD returns the ID first and then 13 more columns; the last two are the creation
              // columns that the write statements leave alone.
              LOAD = 
                  "select generalinsuranceprice_id, generalpricelist_id, product_id, sizedefinition_id, finishingmethod_id, " +
                  "price \t, startdate, systemuser_id, timestamp, ratificationstartdate, " +
                  "ratificationuser_id, ratificationtimestamp, creationuser_id, creationtimestamp from GENERALINSURANCEPRICE where generalinsuranceprice_id = ? ";
    }

    /**
     * The parent ID is read from the price's own price list, so that list must be set before this
     * call.
     */
    @Override
    public void store(final PreparedStatement stmt, final GeneralInsurancePrice obj,
                          final long sysUserID) throws Exception {

        // родителем является прайс-лист, к которому относится цена
        store(stmt, obj.getGeneralPriceList().getID(), obj, sysUserID);
    }

    /**
     * Binds the 11 SET values and then the row ID for the constructor's update, in exactly that
     * order. The system user and the current time are written on every update and replace the
     * earlier values.
     */
    @Override
    public void store(final PreparedStatement stmt, final long parentID, final GeneralInsurancePrice obj,
                          final long sysUserID) throws SQLException {

        GeneralInsurancePrice gwp = obj;
        int idx = 1;
        stmt.setLong(idx++, parentID);
        stmt.setLong(idx++, gwp.getProduct().getID());
        stmt.setLong(idx++, gwp.getSizeDefinition().getID());
        stmt.setLong(idx++, gwp.getFinishingMethod().getID());
        stmt.setDouble(idx++, gwp.getPrice());
        stmt.setDate(idx++, gwp.getStartDate());
        stmt.setLong(idx++, sysUserID);
        stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
        stmt.setDate(idx++, gwp.getRatificationStartDate());
        // A ratification user ID of 0 is written as SQL NULL rather than as 0.
        if (gwp.getRatificationUserID() != 0) {
        	stmt.setLong(idx++, gwp.getRatificationUserID());
        } else {
        	stmt.setNull(idx++, Types.NUMERIC);
        }
        stmt.setTimestamp(idx++, gwp.getRatificationTimestamp());

        // This 12th parameter is the WHERE key of the update.
        stmt.setLong(idx++, obj.getID());

        int rows = stmt.executeUpdate();
        // Zero updated rows means no row has this ID; the failure is raised with the NO_DATA_FOUND
        // code of ExceptionHandlerServer.
        if (rows == 0) {
            // иначе у нас объект пропал !
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    /**
     * Загрузка объекта из базы данных
     */
    @Override
    public void load(GeneralInsurancePrice obj) throws ServerArchipelException {
        // Every exception, including a missing row, is passed to ExceptionHandlerServer.handle.
        // Only the result set and statement are closed in finally; the connection taken from
        // Transaction is not closed here.
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {

            conn = Transaction.getConnection();

            stmt = conn.prepareStatement(LOAD);

            GeneralInsurancePrice gwp = obj;
            int idx = 1;

            stmt.setLong(idx++, gwp.getID());

            rs = stmt.executeQuery();
            // After the ID is bound, idx is already 2, and reading reuses it. Columns 2 to 14 are
            // therefore read, and column 1, the ID the object already holds, is skipped.
            if (rs.next()) {

                // The price list, product, size and finishing method are first created holding
                // only their IDs.
                gwp.setGeneralPriceList(new GeneralPriceList(rs.getLong(idx++)));
                gwp.setProduct(new Product(rs.getLong(idx++)));
                gwp.setSizeDefinition(new SizeDefinition(rs.getLong(idx++)));
                gwp.setFinishingMethod(new FinishingMethod(rs.getLong(idx++)));
                gwp.setPrice(rs.getDouble(idx++));
                gwp.setStartDate(rs.getDate(idx++));
                gwp.setSystemUserID(rs.getLong(idx++));
                gwp.setTimestamp(rs.getTimestamp(idx++));
                gwp.setRatificationStartDate(rs.getDate(idx++));
                // For a NULL ratification user, getLong returns 0, which matches the 0 that the
                // write methods turn into NULL.
                gwp.setRatificationUserID(rs.getLong(idx++));
                gwp.setRatificationTimestamp(rs.getTimestamp(idx++));
                gwp.setCreationUserID(rs.getLong(idx++));
                gwp.setCreationTimestamp(rs.getTimestamp(idx++));

                // genericLoadInfo then fills the product, size definition and finishing method
                // further; the price list stays an ID-only object.
                genericLoadInfo(gwp.getProduct());
                genericLoadInfo(gwp.getSizeDefinition());
                genericLoadInfo(gwp.getFinishingMethod());

            } else {
                // A missing row is raised as NO_DATA_FOUND and reaches the same catch as any other
                // failure.
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Inserts a price that carries its own price list. A fresh ID from getTableNextID is bound
     * first, followed by the 11 columns in the insert's order. A failure while fetching the ID is
     * rethrown unchanged.
     */
    @Override
    public long create(final PreparedStatement stmt, final GeneralInsurancePrice obj,
                           final long sysUserID) throws Exception {

            GeneralInsurancePrice gwp = obj;

            long id = 0;
            try {
            	id = getTableNextID(Transaction.getConnection(), "GENERALINSURANCEPRICE");
            } catch (Exception ex) {
            	throw ex;
            }

            int idx = 1;
            stmt.setLong(idx++, id);
            // The new ID is set on the object before the insert runs, so it stays set even if
            // execute throws.
            obj.setID(id);
            // ids
            stmt.setLong(idx++, gwp.getGeneralPriceList().getID());
            stmt.setLong(idx++, gwp.getProduct().getID());
            stmt.setLong(idx++, gwp.getSizeDefinition().getID());
            stmt.setLong(idx++, gwp.getFinishingMethod().getID());
            stmt.setDouble(idx++, gwp.getPrice());
            stmt.setDate(idx++, gwp.getStartDate());

            stmt.setLong(idx++, sysUserID);
            stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
            
            stmt.setDate(idx++, gwp.getRatificationStartDate());
            // Uses the same rule as store: a ratification user of 0 is written as NULL.
            if (gwp.getRatificationUserID() != 0) {
            	stmt.setLong(idx++, gwp.getRatificationUserID());
            } else {
            	stmt.setNull(idx++, Types.NUMERIC);
            }
            stmt.setTimestamp(idx++, gwp.getRatificationTimestamp());

            stmt.execute();
            return id;
    }

    /**
     * Runs the same insert, but the caller supplies the parent price list ID instead of it being
     * read from the object. Because this variant may only throw SQLException, a failure to get the
     * next ID becomes an SQLException carrying the localized msgFail_to_get_nextID text, and the
     * original exception is not attached.
     */
    @Override
	public long create(final PreparedStatement stmt, final long parentID, final GeneralInsurancePrice obj,
			final long sysUserID) throws SQLException {

        GeneralInsurancePrice gwp = obj;

		long id = 0;
		try {

			Connection conn = Transaction.getConnection();
			id = getTableNextID(conn, "GENERALINSURANCEPRICE");
			
		} catch (Exception ex) {
			throw new SQLException(getResourceBundle().getString(
					"msgFail_to_get_nextID"));
		}

		int idx = 1;
		stmt.setLong(idx++, id);
		obj.setID(id);
		stmt.setLong(idx++, parentID);
		stmt.setLong(idx++, gwp.getProduct().getID());
        stmt.setLong(idx++, gwp.getSizeDefinition().getID());
        stmt.setLong(idx++, gwp.getFinishingMethod().getID());
		stmt.setDouble(idx++, gwp.getPrice());
		stmt.setDate(idx++, gwp.getStartDate());
		stmt.setLong(idx++, sysUserID);
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		
        stmt.setDate(idx++, gwp.getRatificationStartDate());
        if (gwp.getRatificationUserID() != 0) {
        	stmt.setLong(idx++, gwp.getRatificationUserID());
        } else {
        	stmt.setNull(idx++, Types.NUMERIC);
        }
        stmt.setTimestamp(idx++, gwp.getRatificationTimestamp());

		stmt.execute();
		return id;

	}

    @Override
    public ArrayList getCollection(final SelectionCriteria obj)
            throws ServerArchipelException {
        return null;
    }

    /**
     * With no criteria, the query is filtered by the price list alone.
     */
    public ArrayList getInfoCollection(long generalPriceListID) throws ServerArchipelException {
    	return getInfoCollection(generalPriceListID, null);
    }

    public ArrayList getInfoCollection(long generalPriceListID, SelectionCriteria sc) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;

        long languageID = getSession().getCurrentLanguage().getID();

        // The flag compares each row's start date with the latest start date on or before SYSDATE
        // among prices with the same list, product, size and finishing method. Example: with
        // starts on days 10, 20 and 40 and today at day 30, the maximum is 20, so only the day-20
        // row gets 1. The day-40 row is not yet in force and gets 0, and two rows sharing the
        // maximum date would both get 1.
        try {
        	// последняя колонка: 1, если цена является последней действующей для продукта/размера/отделки
        	String sqlStatement  = "SELECT A.GENERALINSURANCEPRICE_ID, A.GENERALPRICELIST_ID,  A.PRODUCT_ID,PRODUCT.CODE, " + getCFsDescriptionSubSelect("PRODUCT.PRODUCT_ID", "PRODUCT") +  ",  " +
			 					             "A.SIZEDEFINITION_ID,SIZEDEFINITION.CODE, " + getCFsDescriptionSubSelect("SIZEDEFINITION.SIZEDEFINITION_ID", "SIZEDEFINITION") +  ", " +
			 					             "A.FINISHINGMETHOD_ID,FINISHINGMETHOD.CODE, " + getCFsDescriptionSubSelect("FINISHINGMETHOD.FINISHINGMETHOD_ID", "FINISHINGMETHOD") +  ", A.STARTDATE, A.PRICE," +
			 					             "A.SYSTEMUSER_ID,A.TIMESTAMP, A.RATIFICATIONSTARTDATE, A.RATIFICATIONUSER_ID, A.RATIFICATIONTIMESTAMP, A.CREATIONUSER_ID, A.CREATIONTIMESTAMP, CASE A.STARTDATE \n" +
			 					             "                          WHEN  (SELECT MAX(GPS.STARTDATE)\n" +
			 				                 "                                FROM GENERALINSURANCEPRICE GPS\n" +
			 				                 "                                WHERE GPS.STARTDATE <= SYSDATE\n" +
			 				                 "                                AND GPS.PRODUCT_ID = PRODUCT.PRODUCT_ID\n" +
			 				                 "                                AND GPS.SIZEDEFINITION_ID = SIZEDEFINITION.SIZEDEFINITION_ID\n" +
			 				                 "                                AND GPS.FINISHINGMETHOD_ID = FINISHINGMETHOD.FINISHINGMETHOD_ID " +
			 				                 "                                AND GPS.GENERALPRICELIST_ID =A.GENERALPRICELIST_ID\n" +
				 				             "                                ) \n" +
					 				         "                           THEN 1\n" +
					 				         "                           ELSE 0\n" + 
					 				         "                           END FROM GENERALINSURANCEPRICE A ,PRODUCT, SIZEDEFINITION, FINISHINGMETHOD WHERE A.PRODUCT_ID = PRODUCT.PRODUCT_ID AND A.SIZEDEFINITION_ID = SIZEDEFINITION.SIZEDEFINITION_ID AND A.FINISHINGMETHOD_ID = FINISHINGMETHOD.FINISHINGMETHOD_ID AND A.GENERALPRICELIST_ID = ? ";

            // Extra criteria are joined with AND after the fixed conditions, so their placeholders
            // come after the four fixed ones.
            String sqlWhere = getSQLWhere(sc);

            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }

            // Rows are grouped by product, size and finishing codes, with the newest start date
            // first in each group, so future-dated prices come before the one in force.
            sqlStatement = sqlStatement + " ORDER BY PRODUCT.CODE,SIZEDEFINITION.CODE,FINISHINGMETHOD.CODE ASC,A.STARTDATE DESC";

            stmt = con.prepareStatement(sqlStatement);

            // Positions 1 to 3 hold the language ID for the three description sub-selects, and
            // position 4 holds the price list. This binding relies on each sub-select carrying
            // exactly one placeholder, all of them before the price list placeholder.
            stmt.setLong(1,getSession().getCurrentLanguage().getID() );
            stmt.setLong(2,getSession().getCurrentLanguage().getID() );
            stmt.setLong(3,getSession().getCurrentLanguage().getID() );
            stmt.setLong(4,generalPriceListID);

            if (sqlWhere != null) {
                // Criteria values are bound from position 5, after the fixed parameters.
                doBindVariables(5, stmt, sc);
            }
        	
            rs = stmt.executeQuery();
            
            // The fetch size only sets the list's initial capacity; the list still grows to hold
            // every row.
            al = new ArrayList(rs.getFetchSize());


            while (rs.next()) {
                int idx = 1;


                // Columns are read in SELECT order, which puts STARTDATE before PRICE, unlike
                // LOAD.
                GeneralInsurancePrice gwp = new GeneralInsurancePrice(rs.getLong(idx++));
                gwp.setGeneralPriceList(new GeneralPriceList(rs.getLong(idx++)));

                Product product = new Product(rs.getLong(idx++));
                product.setCode(rs.getString(idx++));

                // Each related object gets a new one-entry description list in the session's
                // current language, built from the sub-select text. genericLoadInfo is not called
                // in this method.
                DescriptionObject dob = new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(idx++));
                ArrayList descr = new ArrayList();
                descr.add(dob);
                product.setAllDescriptions(descr);
                gwp.setProduct(product);
                
                
                SizeDefinition size = new SizeDefinition(rs.getLong(idx++));
                size.setCode(rs.getString(idx++));

                dob = new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(idx++));
                descr = new ArrayList();
                descr.add(dob);
                size.setAllDescriptions(descr);
                gwp.setSizeDefinition(size);

                
                FinishingMethod fin = new FinishingMethod(rs.getLong(idx++));
                fin.setCode(rs.getString(idx++));

                dob = new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(idx++));
                descr = new ArrayList();
                descr.add(dob);
                fin.setAllDescriptions(descr);
                gwp.setFinishingMethod(fin);

                
                gwp.setStartDate(rs.getDate(idx++));
                
                gwp.setPrice(rs.getDouble(idx++));
                
                gwp.setSystemUserID(rs.getLong(idx++));
                gwp.setTimestamp(rs.getTimestamp(idx++));
 
                gwp.setRatificationStartDate(rs.getDate(idx++));
                gwp.setRatificationUserID(rs.getLong(idx++));
                gwp.setRatificationTimestamp(rs.getTimestamp(idx++));
                
                gwp.setCreationUserID(rs.getLong(idx++));
                gwp.setCreationTimestamp(rs.getTimestamp(idx++));
                
                // A value of 1 in the CASE column marks the price currently in force.
                gwp.setLastActiveDefinedPrice(rs.getInt(idx++) == 1);
                    
                al.add(gwp);

            }
            

        } catch (SQLException e) {
            // Only SQLException is caught here. If the failure happens before the list is created
            // and the handler does not throw, al is returned as null.
            ExceptionHandlerServer.handle(e);
        } finally {

            DbUtils.close(rs, stmt);
        }

        return al;
    }

    /**
     * The argument is passed on as the price list ID, whatever its name says.
     */
    @Override
	public ArrayList loadAll(long customerID, SelectionCriteria sc)
			throws ServerArchipelException {
        return getInfoCollection(customerID, sc);
        
	}

    @Override
	public ArrayList loadAll(long customerID)
			throws ServerArchipelException {
        return getInfoCollection(customerID, null);
        
	}

    /**
     * Builds the message from a localized prefix followed by the product, size and finishing
     * codes, the start date and the price, separated by slashes, for example prefix + "P1/S2/F3/"
     * + date + "/12.5". The three related objects must not be null.
     */
    @Override
    protected String getErrorMessage(PersistentObject po) {

        GeneralInsurancePrice gwp = (GeneralInsurancePrice)po;
        String msg = getResourceBundle().getString("msgGeneralInsurancePrice");
        return msg + gwp.getProduct().getCode() + "/" + gwp.getSizeDefinition().getCode() + "/" + gwp.getFinishingMethod().getCode() + "/" + gwp.getStartDate() + "/" + gwp.getPrice();
    }

    /**
     * The parent of a price is its price list.
     */
    @Override
    protected long getParentID(PersistentObject po) {
        GeneralInsurancePrice gwp = (GeneralInsurancePrice)po;
        return gwp.getGeneralPriceList().getID();
    }

    /**
     * Maps criteria property names to columns qualified with the aliases of the getInfoCollection
     * query (A, PRODUCT, SIZEDEFINITION, FINISHINGMETHOD), so the results fit that query. Matching
     * is case-sensitive and mixes capitalised property names with lower-case column-style ones.
     */
    @Override
    public String getDBColumnByProperty(String property) {

         if ("Code".equals(property)) {
             return "PRODUCT.CODE";
         } 
         if ("Size_Code".equals(property)) {
             return "SIZEDEFINITION.CODE";
         } 
         if ("Finish_Method_Code".equals(property)) {
             return "FINISHINGMETHOD.CODE";
         }
         
         if ("Price".equals(property)) {
             return "A.PRICE";
         }
         if ("Start_Date".equals(property)) {
             return "A.STARTDATE";
         }
         
         // The first five checks let a null property through, but a null property throws
         // NullPointerException here, before the IllegalArgumentException for unknown names is
         // reached.
         if (property.equals("ratificationstartdate")) {
             return "A.RATIFICATIONSTARTDATE";
         }
         if (property.equals("ratificationuser_id")) {
             return "A.RATIFICATIONUSER_ID";
         }
         if (property.equals("ratificationtimestamp")) {
             return "A.RATIFICATIONTIMESTAMP";
         }
         if (property.equals("creationuser_id")) {
             return "A.CREATIONUSER_ID";
         }
         if (property.equals("creationtimestamp")) {
             return "A.CREATIONTIMESTAMP";
         }

        throw new IllegalArgumentException("Wrong property : " + property);
    }
}
