/*
 * Maps STOCKROOMPRODUCT rows, each linking a stock room, a product, an optional customer and a
 * customer-owned flag, to and from StockRoomProduct objects. It also runs two listing queries. The
 * constructor fills the inherited CREATE, STORE, REMOVE, LOAD and LOCK_AND_GET_UPD_INFO statements
 * from the private SQL builders, and loadInfo, create and store bind parameters for statements
 * built from them. create and store share createOrStore. dynamicGetCollection assembles a
 * per-location stock listing from a WITH view plus fixed column, FROM and WHERE fragments.
 * getTruckStockForRA lists the standard products of the truck assigned to a route control.
 */
package obvatia.dal.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.ProductPerLocation;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockRoomProduct;
import obvatia.bl.product.Product;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.ra.TruckStockDTO;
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
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDStockRoomProduct extends PersistenceDelegate<StockRoomProduct> implements IPDStockRoomProduct {

    /**
     * Every SQL string is built once here. The placeholder order of each must stay in step with
     * the binding code in createOrStore and loadInfo, and LOAD must keep the column order that
     * loadInfo reads by position.
     */
    public PDStockRoomProduct() {

        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

    /**
     * Runs the select-all query, narrowed by the criteria's WHERE fragment when there is one, and
     * builds one StockRoomProduct per row. StockRoom, Product and Customer are created with only
     * their IDs, so they carry no other loaded fields. Exceptions go to ExceptionHandlerServer,
     * and the result set and statement are closed in the finally block.
     */
    @Override
    public ArrayList<StockRoomProduct> getCollection(SelectionCriteria sc)
            throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<StockRoomProduct> al = null;
        try {

            String sqlStatement = getSQLSelectAll();
            String sqlWhere = getSQLWhere(sc);

            // The base select ends in 'where 0=0', so a criteria fragment can always be joined
            // with AND. For example, the fragment 'STOCKROOM_ID = ?' gives '... where 0=0 AND
            // STOCKROOM_ID = ?'.
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }
            stmt = con.prepareStatement(sqlStatement);
            // Variables are bound only when a WHERE fragment exists, because otherwise the
            // statement has no placeholders.
            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }

            rs = stmt.executeQuery();
            al = new ArrayList<StockRoomProduct>(rs.getFetchSize());

            while (rs.next()) {

                long id = rs.getLong(1);
                // column 1 is the ID, read above
                int index = 1;
                index++;
                StockRoomProduct stockroomproduct = new StockRoomProduct(id);
                stockroomproduct.setStockroom(new StockRoom(rs.getLong(index++)));
                stockroomproduct.setProduct(new Product(rs.getLong(index++)));

                long customerID = rs.getLong(index++);

                // CUSTOMER_ID may be NULL, and getLong returns 0 for SQL NULL, so wasNull decides
                // whether a Customer is attached or left null.
                if (rs.wasNull()) {
                    stockroomproduct.setCustomer(null);
                } else {
                    stockroomproduct.setCustomer(new Customer(customerID));
                }

                stockroomproduct.setCustomerOwned(rs.getString(index++));
                stockroomproduct.setSupplyChainPerGradeCategory(rs.getInt(index++));

                stockroomproduct.setSystemUserID(rs.getLong(index++));
                stockroomproduct.setTimestamp(rs.getTimestamp(index++));
                al.add(stockroomproduct);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(rs, stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
        return al;
    }

    /**
     * Expects a statement prepared from the single-record select. It binds the entity's own ID as
     * the only parameter and reads columns 2 to 8 by position into the given object. Throws
     * SQLException carrying NO_DATA_FOUND when no row matches. The result set is closed even then,
     * while the statement is left to the caller.
     */
    @Override
    public void loadInfo(PreparedStatement stmt,
            StockRoomProduct stockroomproduct) throws Exception {

        int index = 1;
        ResultSet rs = null;

        try {
            stmt.setLong(1, stockroomproduct.getID());
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new SQLException("", "",
                        ExceptionHandlerServer.NO_DATA_FOUND);
            }
            index = 2;
            stockroomproduct.setStockroom(new StockRoom(rs.getLong(index++)));
            stockroomproduct.setProduct(new Product(rs.getLong(index++)));

            long customerID = rs.getLong(index++);

            if (rs.wasNull()) {
                stockroomproduct.setCustomer(null);
            } else {
                stockroomproduct.setCustomer(new Customer(customerID));
            }

            stockroomproduct.setCustomerOwned(rs.getString(index++));
            stockroomproduct.setSupplyChainPerGradeCategory(rs.getInt(index++));

            stockroomproduct.setSystemUserID(rs.getLong(index++));
            stockroomproduct.setTimestamp(rs.getTimestamp(index++));

        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(StockRoomProduct stockroomproduct)
            throws ServerArchipelException {

    }

    /**
     * The insert has the ID as its first placeholder and the update has it as its last. In create
     * mode a new ID is fetched, set on the entity and bound at 1, and the fields start at 2. In
     * store mode the fields start at 1 and the ID is bound at 8. Returns the new ID on create and
     * 0 on store.
     */
    public long createOrStore(PreparedStatement stmt,
            StockRoomProduct stockroomproduct, long sysUserID,
            boolean createOperation) throws Exception {

        long id = 0;
        int index = 1;

        if (createOperation) {

            // Any failure getting the next ID is rethrown as SQLException with the localized
            // msgFail_to_get_nextID message, so the caller sees a database error either way.
            try {
                id = getTableNextID(Transaction.getConnection(),
                        "STOCKROOMPRODUCT");
            } catch (Exception ex) {
                throw new SQLException(getResourceBundle().getString(
                        "msgFail_to_get_nextID"));
            }
            stockroomproduct.setID(id);
            stmt.setLong(index, stockroomproduct.getID());
            index++;
        }

        stmt.setLong(index++, stockroomproduct.getStockroom().getID());
        stmt.setLong(index++, stockroomproduct.getProduct().getID());

        // A missing customer is written as SQL NULL typed NUMERIC, matching how the readers turn a
        // NULL CUSTOMER_ID back into a null Customer.
        if (stockroomproduct.getCustomer() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, stockroomproduct.getCustomer().getID());
        }

        stmt.setString(index++, stockroomproduct.getCustomerOwned());
        stmt.setInt(index++, stockroomproduct.getSupplyChainPerGradeCategory());
        // The audit columns take the caller's user ID and the current server time, not the values
        // already held by the entity.
        stmt.setLong(index++, sysUserID);

        stmt.setTimestamp(index++, new java.sql.Timestamp(System
                .currentTimeMillis()));

        if (!createOperation) {
            stmt.setLong(index++, stockroomproduct.getID());
        }

        int rows = stmt.executeUpdate();

        // An update that touches no row means the ID no longer exists, and it is reported as
        // NO_DATA_FOUND. The row count of an insert is not checked.
        if ((!createOperation) && (rows == 0)) {
            throw new SQLException("", "",
                    ExceptionHandlerServer.NO_DATA_FOUND);
        }

        return id;
    }

    @Override
    public long create(PreparedStatement stmt,
            StockRoomProduct stockroomproduct, long sysUserID) throws Exception {
        return createOrStore(stmt, stockroomproduct, sysUserID, true);
    }

    @Override
    public void store(PreparedStatement stmt, StockRoomProduct stockroomproduct,
            long sysUserID) throws Exception {
        createOrStore(stmt, stockroomproduct, sysUserID, false);
    }

    /**
     * Gets the SQLSelectAll attribute of the PDStockRoomProduct object * @return   The SQLSelectAll value
     */
    private static String getSQLSelectAll() {

        // This column order is the positional order both readers rely on: ID, stock room, product,
        // customer, customer-owned flag, grade category, user, timestamp.
        return " select STOCKROOMPRODUCT_ID, STOCKROOM_ID, PRODUCT_ID, CUSTOMER_ID, CUSTOMEROWNED, SUPPLYCHAINPERGRADECATEGORY, SYSTEMUSER_ID, "
                + "TIMESTAMP  from STOCKROOMPRODUCT  where 0=0";
    }

    /**
     * Gets the SQLSelectOneRecord attribute of the PDStockRoomProduct object * @return   The SQLSelectOneRecord value
     */
    private static String getSQLSelectOneRecord() {

        return " select STOCKROOMPRODUCT_ID, STOCKROOM_ID, PRODUCT_ID, CUSTOMER_ID, CUSTOMEROWNED, SUPPLYCHAINPERGRADECATEGORY, SYSTEMUSER_ID, "
                + "TIMESTAMP  from STOCKROOMPRODUCT  where STOCKROOMPRODUCT_ID = ? ";
    }

    /**
     * Gets the SQLInsert attribute of the PDStockRoomProduct object * @return   The SQLInsert value
     */
    private static String getSQLInsert() {

        // getParams(8) has to match the eight listed columns, which createOrStore binds in the
        // same order in create mode.
        return " insert into STOCKROOMPRODUCT  (STOCKROOMPRODUCT_ID, STOCKROOM_ID, PRODUCT_ID, CUSTOMER_ID, CUSTOMEROWNED,"
                + " SUPPLYCHAINPERGRADECATEGORY, SYSTEMUSER_ID, TIMESTAMP )  values ( "
                + getParams(8) + " )";
    }

    /**
     * Gets the SQLUpdate attribute of the PDStockRoomProduct object * @return   The SQLUpdate value
     */
    private static String getSQLUpdate() {

        return " update STOCKROOMPRODUCT  set  STOCKROOM_ID = ?, PRODUCT_ID = ?, CUSTOMER_ID = ?, CUSTOMEROWNED = ?,"
                + " SUPPLYCHAINPERGRADECATEGORY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  where STOCKROOMPRODUCT_ID = ? ";
    }

    /**
     * Gets the SQLDelete attribute of the PDStockRoomProduct object * @return   The SQLDelete value
     */
    private static String getSQLDelete() {

        return " delete from STOCKROOMPRODUCT where STOCKROOMPRODUCT_ID = ? ";
    }

    /**
     * Gets the LockAndGetUpdateInfo attribute of the PDStockRoomProduct object * @return   The LockAndGetUpdateInfo value
     */
    private static String getLockAndGetUpdateInfo() {

        // Reads only the audit columns and, with FOR UPDATE, holds a row lock until the
        // transaction ends.
        return " select SYSTEMUSER_ID, TIMESTAMP from STOCKROOMPRODUCT where STOCKROOMPRODUCT_ID = ? for update ";
    }

    /**
     * The WITH view supplies summed quantities. The FROM and WHERE fragments join stock
     * definitions, reservations, locations, products, sizes and grades to it, and
     * prepareDynamicSql combines them with the fixed columns and the criteria. The two custom
     * conditions, STOCKROOMLOCATION_ID and showzeroqty, are taken out of the criteria first, so
     * the helper never sees them. For a count select the list holds one Long; otherwise it holds
     * ProductPerLocation objects.
     */
    @Override
    public List dynamicGetCollection(SelectionCriteria sc)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        long stockroomLocationID = -1;
        boolean showZeroQty = false;
        try {

        	//WITH VIEW
        	String viewSql = getViewSqlStatementForStockRoomLocationProducts();
        	
            String fixedColumns = getFixedColumnsForStockRoomLocationProducts();

            String sqlFrom = getFromStatementForStockRoomLocationProducts();

            String sqlWhere = getWhereStatementForStockRoomLocationProducts();

            // The location ID is read as a Long and its condition removed. When absent it stays
            // -1, which the later checks treat as all locations.
            if (sc.getConditionForField("STOCKROOMLOCATION_ID") != null) {
                stockroomLocationID = (Long) sc.getConditionForField(
                        "STOCKROOMLOCATION_ID").value;
                sc.removeCondition(sc
                        .getConditionForField("STOCKROOMLOCATION_ID"));
            }

            // Zero-quantity rows are hidden unless showzeroqty is given as true.
            if (sc.getConditionForField("showzeroqty") != null) {
                showZeroQty = (Boolean) sc.getConditionForField("showzeroqty").value;
                sc.removeCondition(sc
                        .getConditionForField("showzeroqty"));
            }
            
            // For location 7, the WHERE gains 'L.STOCKROOMLOCATION_ID = ?' and 7 is bound twice:
            // once to the view and once here. With no location, the view's coalesce receives NULL,
            // so it sums every location, and no condition is added here.
            if (stockroomLocationID > 0) {

                sqlWhere = sqlWhere + " and L.STOCKROOMLOCATION_ID = ? ";
            }

            if (!showZeroQty) {

            	sqlWhere = sqlWhere + " and SQ.CALCSUM > 0 ";
            }


            sqlFrom = sqlFrom.concat(sqlWhere);

            // Any column ordering held in the criteria is discarded before the dynamic SQL is
            // built.
            sc.setOrderedColumns(null);

            String sqlToExecute = persistenceDelegateHelper.prepareDynamicSql(
                    sc, sqlFrom, fixedColumns, "L.STOCKROOMLOCATION_ID", this);
            
            //WITH VIEW
            String sqlFinal = viewSql.concat(sqlToExecute);
            // The view is put in front of the whole generated statement, so its placeholder comes
            // first in bind order.
            stmt = con.prepareStatement(sqlFinal);

            // Bind order follows the text. First comes the view location (or NULL), then two
            // current-language IDs only when a begin row is set, then the location for the WHERE,
            // then the helper's row-load variables. Changing the placeholders in any fragment
            // means changing this sequence.
            int idx = 1;

            if (stockroomLocationID > 0) {

                stmt.setLong(idx++, stockroomLocationID);
            } else {
                stmt.setNull(idx++, Types.NUMERIC);
            }

            if (sc.getBeginRow() != 0) {
                stmt.setLong(idx++, getSession().getCurrentLanguage().getID());
                stmt.setLong(idx++, getSession().getCurrentLanguage().getID());
            }


            
            //WITH VIEW
            if (stockroomLocationID > 0) {

                stmt.setLong(idx++, stockroomLocationID);
            }

            
            doBindRowLoadVariables(stmt, sc);

            rs = stmt.executeQuery();
            al = new ArrayList(rs.getFetchSize());
            // A count select gives one number in the first column. An empty result leaves the list
            // empty.
            if (isCountSelect(sc)) {
                if (rs.next()) {
                    al.add(rs.getLong(1));
                    return al;
                }
            } else {
            	
                while (rs.next()) {                	
                	
                    // Columns are read in the fixed column order: product ID, code and
                    // description; size code and description; grade code; CALCSUM as quantity;
                    // non-unique quantity; volume units; then the owner and identifier columns.
                    idx = 1;
                    ProductPerLocation pl = new ProductPerLocation(rs.getLong(idx++));
                    pl.setProductCode(rs.getString(idx++));
                    pl.setProductDescription(rs.getString(idx++));
                    pl.setSizeCode(rs.getString(idx++));
                    pl.setSizeDescription(rs.getString(idx++));
                    pl.setQualityGradeCode(rs.getString(idx++));
                    pl.setQuantity(rs.getLong(idx++));                

                    pl.setQuantityNonUnique(rs.getLong(idx++));        
                    
                    pl.setVolume(rs.getInt(idx++));

                    pl.setCustomerOwned("Y".equals(rs.getString(idx++)));

                    // A NULL customer ID or customer number reads as 0 here, because getLong maps
                    // SQL NULL to 0.
                    pl.setCustomerID(rs.getLong(idx++));

                    pl.setCustomerNumber(rs.getLong(idx++));
                    
                    pl.setSizeDefinitionID(rs.getLong(idx++));

                    pl.setQualityID(rs.getLong(idx++));

                    // OOS is true only when the latest out-of-service status equals 1. A
                    // reservation with no out-of-service record reads as 0 and therefore as false.
                    pl.setOOS((rs.getInt(idx++) == 1));
                    
                    al.add(pl);

                }
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;

    }




	/**
	 * Lists the standard products of the stock room location of the truck whose code matches the
	 * given route control. The description is outer-joined on the current session language, so a
	 * product with no description in that language is still returned with a null description. The
	 * language is bound first and the route control ID second, following placeholder order.
	 * Returns an empty list when nothing matches.
	 */
	@Override
	public List<TruckStockDTO> getTruckStockForRA(long routeControlID)
			throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<TruckStockDTO> truckStockList = new ArrayList<TruckStockDTO>();
        try{
            Connection con = Transaction.getConnection();
            String sqlStatement ="select P.PRODUCT_ID, P.CODE, PD.DESCRIPTION\r\n" +
			                     "  from TRUCK T\r\n" +
			                     "  join STOCKROOMLOCATION SRL\r\n" +
			                     "    on SRL.STOCKROOMLOCATION_ID = T.STOCKROOMLOCATION_ID\r\n" +
			                     "  join STANDARDLOCATIONPERPRODUCT SRP\r\n" +
            	                 "\t on SRP.STOCKROOMLOCATION_ID = SRL.STOCKROOMLOCATION_ID\r\n" +
			                     "  join PRODUCT P\r\n" +
			                     "    on SRP.PRODUCT_ID = P.PRODUCT_ID\r\n" +
			                     "  left outer join PRODUCT_DESC PD\r\n" +
			                     "    on (P.PRODUCT_ID = PD.PRODUCT_ID and PD.LANGUAGE_ID = ?)\r\n" +
			                     "  join ROUTECONTROL RC\r\n" +
			                     "    on RC.TRUCKCODE = T.CODE\r\n" +
			                     " where RC.ROUTECONTROL_ID = ?";
            stmt = con.prepareStatement(sqlStatement);
            int index =1;
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
            stmt.setLong(index, routeControlID);
            rs = stmt.executeQuery();
            while(rs.next()){
            	index =1;
            	TruckStockDTO truckStockDTO = new TruckStockDTO();
            	truckStockDTO.setId(rs.getLong(index++));
            	truckStockDTO.setProductCode(rs.getString(index++));
            	truckStockDTO.setProductDescription(rs.getString(index));
            	truckStockList.add(truckStockDTO);
            }
        }catch(Exception ex){
            ExceptionHandlerServer.handle(ex);
        }finally{
            DbUtils.close(rs, stmt);
        }
		return truckStockList;
	}


	private String getViewSqlStatementForStockRoomLocationProducts(){

		// The view sums unique, unique-with-modifications and non-unique quantities per
		// location and reservation, e.g. 3 + 1 + 2 gives CALCSUM 6. Its placeholder is the first one in the
		// statement.
		String str = 
		"with view_STOCKQUANTITY as (select E.STOCKROOMLOCATION_ID, E.STOCKRESERVATIONPERGRADE_ID, sum(E.QTYUNIQUE + E.QTYUNIQUEWITHMODIFICATIONS +  E.QTYNONUNIQUE) calcsum " +
		          "          from STOCKQUANTITY E " +
		         "         where E.STOCKROOMLOCATION_ID = coalesce(?, E.STOCKROOMLOCATION_ID) " +
		         "         group by E.STOCKROOMLOCATION_ID, E.STOCKRESERVATIONPERGRADE_ID) ";

		return  str;
    }
	
    /**
     * dynamicGetCollection reads these columns by position in this order. The CUSTOMERNUMBER
     * subselect gives NULL for rows without a customer.
     */
    private String getFixedColumnsForStockRoomLocationProducts() {

        String str = " P.PRODUCT_ID, "
                + "       P.CODE pcode, "
                + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT")
                + ", "
                + "       SD.CODE scode, "
                + getCFsDescriptionSubSelect("SD.SIZEDEFINITION_ID",
                        "SIZEDEFINITION")
                + ", "
                + "       G.CODE, "
                + "\t\tSQ.CALCSUM, "
                + "       SRPG.QTYNONUNIQUE, "
                + "       P.VOLUMEUNITS, "
                + "       SDPI.CUSTOMEROWNED, "
                + "       SDPI.CUSTOMER_ID, "
                + "       (select C.CUSTOMERNUMBER " + "          from CUSTOMER C "
                + "         where C.CUSTOMER_ID = SDPI.CUSTOMER_ID) CUSTOMERNUMBER, "
                + "       SD.SIZEDEFINITION_ID, "
                + "       G.QUALITYGRADE_ID, "
                // out-of-service status of the latest sequence for this reservation
                + "       (select OOSP.STATUS "
                + "          from OUTOFSERVICEPRODUCT OOSP "
                + "         where OOSP.STOCKRESERVATIONPERGRADE_ID = "
                + "               SRPG.STOCKRESERVATIONPERGRADE_ID "
                + "           and OOSP.SEQUENCENUMBER = "
                + "               (select max(OOSP.SEQUENCENUMBER) "
                + "                  from OUTOFSERVICEPRODUCT OOSP "
                + "                 where OOSP.STOCKRESERVATIONPERGRADE_ID = "
                + "                       SRPG.STOCKRESERVATIONPERGRADE_ID)) ";

        return str;
    }

    private String getFromStatementForStockRoomLocationProducts() {

        String str = " from STOCKDEFINITIONPERITEM   SDPI, "
                + "       STOCKRESERVATIONPERGRADE SRPG, "
                + "       STOCKROOMLOCATION        L, "
                + "       PRODUCT                  P, "
                + "       SIZEDEFINITION           SD, "
                + "       QUALITYGRADE             G, "
           	 	//WITH VIEW
           	 	+ "   \t\tview_STOCKQUANTITY SQ ";

        return str;
    }

    /**
     * The last two conditions tie the view to each reservation and location, so each result row
     * carries the summed quantity of one reservation at one location.
     */
    private String getWhereStatementForStockRoomLocationProducts() {

        String str = " where SDPI.STOCKROOM_ID = L.STOCKROOM_ID "
                + "   and SRPG.STOCKDEFINITIONPERITEM_ID = SDPI.STOCKDEFINITIONPERITEM_ID "
                + "   and SDPI.PRODUCT_ID = P.PRODUCT_ID "
                + "   and SDPI.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID "
                + "   and SRPG.QUALITYGRADE_ID = G.QUALITYGRADE_ID "
           	 	//WITH VIEW
           	 	+  "   and SQ.STOCKRESERVATIONPERGRADE_ID = SRPG.STOCKRESERVATIONPERGRADE_ID "
           	 	+  "   and SQ.STOCKROOMLOCATION_ID = L.STOCKROOMLOCATION_ID ";

        
        return str;
    }

}
