package obvatia.dal.garment;
import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoomService;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.product.IPDProductSize;
import obvatia.dal.product.IPDSupplier;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.RecordChangedException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;
import obvatia.bl.garment.DTOStockReservationPerGrade;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.bl.garment.StockQuantity;
import obvatia.bl.product.Supplier;
import obvatia.util.ABSDateUtils;
import java.util.Iterator;
import java.sql.Timestamp;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Language;
import obvatia.bl.product.Product;
import obvatia.bl.garment.DTOStockReservationPerGradeForProductsInStock;
import obvatia.bl.product.OutOfServiceProduct;
import obvatia.bl.garment.SrpgApparelCenter;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.util.ABSNumberUtils;
import java.sql.Date;
import obvatia.bl.garment.StockRoomSupplier;
import java.util.Arrays;
import java.util.List;
import obvatia.bl.garment.LocationType;
import obvatia.bl.garment.OOSRestriction;
import obvatia.bl.garment.DTOStockReservationPerGradeForReplenishment;
import obvatia.bl.garment.PurchaseRequisition;
import obvatia.bl.session.ServerSessionMgr;
import java.time.LocalDateTime;
import java.util.Map;


// Persistence delegate for stock reservations per quality grade.
@Repository
public final class PDStockReservationPerGrade
        extends PersistenceDelegate<StockReservationPerGrade> implements IPDStockReservationPerGrade 
{
    /**
     * Six SQL fragments built once when the class loads. getQty, getQtyU and getQtyNu each return
     * a correlated NVL subselect that sums a reservation's stock quantities held at locations of a
     * single location type: all three kinds for getQty, unique only for getQtyU, non-unique only
     * for getQtyNu. The BLOCKED constants use location type 11 and the TRUCK constants type 8.
     * Each fragment refers to the alias SRG, so any query embedding one must name
     * STOCKRESERVATIONPERGRADE that way, as the grid query and the QtyAvailable expressions of
     * getDBColumnByProperty do.
     */
    private static final String QTYBLOCKED = getQty(11);
    private static final String QTYTRUCK = getQty(8);
    /**
     * The _U and _NU variants feed the separate unique and non-unique availability columns of the
     * grid query, so that each kind subtracts only its own blocked and truck stock.
     */
    private static final String QTYBLOCKED_U = getQtyU(11);
    private static final String QTYTRUCK_U = getQtyU(8);
    private static final String QTYBLOCKED_NU = getQtyNu(11);
    private static final String QTYTRUCK_NU = getQtyNu(8);

	/**
	 * Lowers both the ordered counter and the ordered-direct-issue counter of one reservation by
	 * the same quantity, and stamps the row with the session user and the current time. The unique
	 * column pair is used when unique is true and the non-unique pair otherwise. Each new value
	 * comes from a CASE that floors at zero: a counter of 5 reduced by 7 becomes 0, and a counter
	 * of 9 reduced by 4 becomes 5. A NULL counter matches neither WHEN branch, so the CASE yields
	 * NULL for it. Errors go to ExceptionHandlerServer.handle.
	 */
	@Override
	public void updateQtyOrderedDirectIssue(long stockReservationPerGradeID, int quantity, boolean unique) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			String colNameDirectIssue = unique ? "QTYUNIQUEORDEREDDIRECTISSUE" : "QTYNONUNIQUEORDEREDDIRECTISSUE";
			String colName = unique ? "QTYUNIQUEORDERED" : "QTYNONUNIQUEORDERED";
			// Only the column names are concatenated, each picked by the flag from two fixed
			// literals; quantity, user, time and id are all bound, which is why the quantity
			// placeholder appears three times in each of the two CASE expressions.
			String sqlStatement = "update STOCKRESERVATIONPERGRADE set " + colNameDirectIssue + " = (case when (" + colNameDirectIssue + "- ?)<=0 then 0 "
					+ "when (" + colNameDirectIssue + "- ?)>0 then " + colNameDirectIssue + "- ? end )," + colName + " = (case when (" + colName + "- ?)<=0 then 0 when (" + colName + "- ?)>0 then " + colName + "- ? end ),SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOCKRESERVATIONPERGRADE_ID = ?";
			stmt = con.prepareStatement(sqlStatement);

			// Placeholders 1 to 3 belong to the direct-issue CASE and 4 to 6 to the ordered CASE,
			// all taking the same quantity; 7 to 9 are the user id, the timestamp and the row id.
			// If the statement text gains or loses a placeholder, these positions must move with
			// it.
			stmt.setInt(1, quantity);
			stmt.setInt(2, quantity);
			stmt.setInt(3, quantity);
			stmt.setInt(4, quantity);
			stmt.setInt(5, quantity);
			stmt.setInt(6, quantity);
			stmt.setLong(7, getSysUserID());
			stmt.setTimestamp(8, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(9, stockReservationPerGradeID);
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
	}

	/**
	 * Adds quantityOrdered to the ordered counter and quantityOrderedDirectIssue to the
	 * ordered-direct-issue counter of one reservation, in the unique or non-unique column pair
	 * chosen by the flag. A single UPDATE also records the session user and time. Unlike the
	 * three-argument overload there is no floor at zero: values are added as given, so a negative
	 * argument lowers a counter and the result may drop below zero. Example: counters 4 and 1 with
	 * arguments 3 and 2 become 7 and 3. An id with no row updates nothing, and no error is raised.
	 */
	@Override
	public void updateQtyOrderedDirectIssue(long stockReservationPerGradeID, int quantityOrdered, int quantityOrderedDirectIssue, boolean unique) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			String colNameDirectIssue = unique ? "QTYUNIQUEORDEREDDIRECTISSUE" : "QTYNONUNIQUEORDEREDDIRECTISSUE";
			String colName = unique ? "QTYUNIQUEORDERED" : "QTYNONUNIQUEORDERED";
			String sqlStatement = "update STOCKRESERVATIONPERGRADE set " + colName + " =  " + colName + " + ? ," + colNameDirectIssue + " = " + colNameDirectIssue + " + ? "
					+ ",SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOCKRESERVATIONPERGRADE_ID = ?";
			stmt = con.prepareStatement(sqlStatement);

			stmt.setInt(1, quantityOrdered);
			stmt.setInt(2, quantityOrderedDirectIssue);
			stmt.setLong(3, getSysUserID());
			stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(5, stockReservationPerGradeID);
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Produces one DTOStockReservationPerGradeForProductsInStock per grade reservation in the
	 * stockrooms that service a business unit of the session user's user group. Each DTO carries
	 * product, size, group, grade, plant, stockroom and customer data, stock and availability per
	 * kind, and the latest out-of-service record when one exists. The caller's criteria are
	 * changed in place: plant conditions and the INTERNALSUPPLYCHAINSTOCKROOMS pseudo condition
	 * are removed from sc before the rest becomes the main WHERE clause. After a handled
	 * exception, the rows read so far are returned, or null if the failure came before
	 * executeQuery, because al is created only after it.
	 */
	@Override
	public ArrayList getProductsInStockForGrid(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		// PLCODE maps to PLM.CODE in getDBColumnByProperty, and PLM is an alias that exists only
		// inside the business unit subselect. Plant conditions are therefore rendered from their
		// own criteria object and placed there; the outer query has no PLM alias.
		SelectionCriteria scPlant = new SelectionCriteria(); // plant conditions, applied inside the business unit sub-select
		String internalSupplyChainStockroomIDList = "-1"; // all stockrooms stock
		ArrayList<Long> internalSupplyChainStockroomIDs = new ArrayList<Long>();

		try {
			// The same lookup is repeated so that, after the first PLCODE condition has been
			// moved, a further one still in sc is moved as well.
			SelectionCriteria.ConditionObject co = sc.getConditionForField("PLCODE");
			if (co != null) {
				scPlant.addCondition(co);
				sc.removeCondition(co);
			}
			co = sc.getConditionForField("PLCODE");
			if (co != null) {
				scPlant.addCondition(co);
				sc.removeCondition(co);
			}

			// The INTERNALSUPPLYCHAINSTOCKROOMS value is read as a comma-separated id list through
			// co.value.toString(). It is taken out of sc because getDBColumnByProperty has no
			// entry for it; it is applied inside the business unit subselect instead.
			co = sc.getConditionForField("INTERNALSUPPLYCHAINSTOCKROOMS");

			if (co != null) {
				internalSupplyChainStockroomIDList = co.value.toString();
				sc.removeCondition(co);
			}

			long languageID = getSession().getCurrentLanguage().getID();

			String sqlWhere = getSQLWhere(sc);
			String sqlWherePlant = getSQLWhere(scPlant);
			String sqlWhereInternalSupplyChainStockrooms = null;
			// Three cases for the stockroom list. Empty text narrows the subselect to stockroom id
			// -1, the default "-1" adds no stockroom condition, and any other text becomes an IN
			// list with one placeholder per id. Example: "12, 15" yields " s.stockroom_id in (?,
			// ?) " and the ids 12 and 15, which are bound last. Each part is trimmed and parsed
			// with Long.valueOf, so a non-numeric part throws and goes to the exception handler.
			if (internalSupplyChainStockroomIDList.isEmpty()) {
				sqlWhereInternalSupplyChainStockrooms = " s.stockroom_id = -1 ";
			} else if (!"-1".equals(internalSupplyChainStockroomIDList)) {
				StringBuilder placeholders = new StringBuilder();
				for (String id : internalSupplyChainStockroomIDList.split(",")) {
					internalSupplyChainStockroomIDs.add(Long.valueOf(id.trim()));
					if (placeholders.length() > 0) {
						placeholders.append(", ");
					}
					placeholders.append("?");
				}
				sqlWhereInternalSupplyChainStockrooms = " s.stockroom_id in (" + placeholders + ") ";
			}

			// The inner select MAIN_PROD_STOCK has a fixed column order that the read loop walks
			// by position. It holds nine ids, the customer id, codes and descriptions,
			// CUSTOMEROWNED, customer number and name, then twelve quantity columns in groups of
			// four (stock, reserved, blocked, truck) for all kinds, non-unique and unique. The
			// seven OOS_RECENT columns follow. Each of the three getCFsDescriptionSubSelect calls
			// adds one language placeholder, so the language id is bound three times before any
			// condition value. Adding or reordering a column means shifting every index in the
			// loop.
			String sqlStatement = "select distinct MAIN_PROD_STOCK.*, "
					+ " OOS_RECENT.outofserviceproduct_id,\n OOS_RECENT.outofservicedate,\n OOS_RECENT.sequencenumber,\n OOS_RECENT.status,\n OOS_RECENT.remark,\n OOS_RECENT.systemuser_id, \n OOS_RECENT.timestamp " + " from \n" + " ("
					+ "    SELECT" + " SRG.STOCKRESERVATIONPERGRADE_ID,"
					+ "           SDI.STOCKDEFINITIONPERITEM_ID,"
					+ "           P.PRODUCT_ID,"
					+ "           SD.SIZEDEFINITION_ID,"
					+ "           PG.PRODUCTGROUP_ID,"
					+ "           QG.QUALITYGRADE_ID,"
					+ "           S.STOCKROOM_ID,"
					+ "           S.MANAGEDBYBU_ID,"
					+ "           PL.PLANT_ID,"
					+ "           C.CUSTOMER_ID,"
					+ "           P.CODE prodcode, "
					+ getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT")
					+ " proddesc,"
					+ "          SD.CODE sizecode, "
					+ getCFsDescriptionSubSelect("SD.SIZEDEFINITION_ID", "SIZEDEFINITION")
					+ "sizedesc,"
					+ "          PG.CODE pgcode, "
					+ getCFsDescriptionSubSelect("PG.PRODUCTGROUP_ID", "PRODUCTGROUP")
					+ "pgdesc,"
					+ "          QG.CODE qgcode,"
					+ "          PL.CODE plcode,"
					+ "          PL.NAME plname,"
					+ "          S.CODE scode,"
					+ "          S.NAME sname,"
					+ "          SDI.CUSTOMEROWNED,"
					+ "          C.CUSTOMERNUMBER,"
					+ "          C.NAME, "
					+ " nvl((select sum(sq.qtyunique + sq.qtyuniquewithmodifications + sq.qtynonunique) "
					+ "                from stockquantity sq "
					+ "                where sq.stockreservationpergrade_id = SRG.STOCKRESERVATIONPERGRADE_ID "
					+ "             ), 0)  M_QTY_ON_STOCK,"
					+ "\t\t\t\t\t(SRG.QTYNONUNIQUERESERVED + SRG.QTYUNIQUERESERVED + SRG.QTYUNIQUEWIITHMODIFRESERVED) M_RESERVED,"
					+ QTYBLOCKED
					+ " M_BLOCKED,"
					+ QTYTRUCK
					+ " M_TRUCK, "
					+ " NVL((SELECT SUM(SQ.QTYNONUNIQUE)\r\n"
					+ "                     FROM STOCKQUANTITY SQ\r\n"
					+ "                    WHERE SQ.STOCKRESERVATIONPERGRADE_ID =\r\n"
					+ "                          SRG.STOCKRESERVATIONPERGRADE_ID),\r\n"
					+ "                   0)  M_QTYSTOCK_NU,\r\n"
					+ "               SRG.QTYNONUNIQUERESERVED M_RESERVED_NU,\r\n"
					+ QTYBLOCKED_NU + " M_BLOCKED_NU,\r\n"
					+ QTYTRUCK_NU + " M_TRUCK_NU,\r\n"
					+ " NVL((SELECT SUM(SQ.QTYUNIQUE)\r\n"
					+ "                     FROM STOCKQUANTITY SQ\r\n"
					+ "                    WHERE SQ.STOCKRESERVATIONPERGRADE_ID =\r\n"
					+ "                          SRG.STOCKRESERVATIONPERGRADE_ID),\r\n"
					+ "                   0)   M_QTYSTOCK_U,\r\n"
					+ "               SRG.QTYUNIQUERESERVED M_RESERVED_U,\r\n"
					+ QTYBLOCKED_U + " M_BLOCKED_U,\r\n"
					+ QTYTRUCK_U + " M_TRUCK_U"
					+ "        FROM STOCKRESERVATIONPERGRADE SRG,\n"
					+ "       QUALITYGRADE             QG,\n"
					+ "       STOCKDEFINITIONPERITEM   SDI,\n"
					+ "       PRODUCT                  P,\n"
					+ "       STOCKROOM                S,\n"
					+ "       Businessunit             bum,\n"
					+ "       PLANT                    PL,\n"
					+ "       stockroomsservicingbu SBU,\n"
					+ "       SIZEDEFINITION        SD,"
					+ "       sizegroupingcode SGC,\n"
					+ "       CUSTOMER              C,\n"
					+ "       PRODUCTGROUP PG\n"
					+ " WHERE SRG.QUALITYGRADE_ID = QG.QUALITYGRADE_ID\n"
					+ "   AND SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID\n"
					+ "   AND SDI.PRODUCT_ID = P.PRODUCT_ID\n"
					+ "   AND SDI.STOCKROOM_ID = S.STOCKROOM_ID\n"
					+ "   and s.stockroom_id = sbu.stockroom_id\n"
					+ "   and s.managedbybu_id=bum.businessunit_id\n"
					+ "   and bum.plant_id=pl.plant_id";

			// The remaining user conditions go straight after the join conditions and before the
			// business unit subselect. Their placeholders therefore come after the three language
			// placeholders and before the plant ones, and the bind code follows the same order.
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}

			// Restricts rows to stockrooms that service a business unit assigned to the session
			// user's user group; the user id is concatenated into the text rather than bound.
			// Inside the subselect, s.stockroom_id from the internal-stockroom filter has no local
			// alias S, so it refers to the outer STOCKROOM row and makes that filter correlated.
			// The (+) markers outer-join product group, customer and size grouping code, so rows
			// without them are kept with NULLs, which the read loop detects through wasNull.
			sqlStatement = sqlStatement + "   and sbu.businessunit_id in\n" + "       (select bt.businessunit_id\n" + "          from businessunitsperusergroup bt,\n"
					+ "               businessunit              but join plant plm on but.plant_id = plm.plant_id,\n" + "               usergroup                 ut,\n"
					+ "               systemuser                st\n" + "         where bt.usergroup_id = st.usergroup_id\n" + "           and st.usergroup_id = ut.usergroup_id\n"
					+ "           and but.businessunit_id = bt.businessunit_id\n" + "           and st.systemuser_id = \n" + getSession().getSysUserProfile().getID() + "           "
					+ "and but.plant_id = plm.plant_id " + (sqlWherePlant != null ? " AND " + sqlWherePlant : " ") + " "
					+ (sqlWhereInternalSupplyChainStockrooms != null ? " AND " + sqlWhereInternalSupplyChainStockrooms : " ") + " " + ")\n"
					+ "   AND SDI.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID\n" + "   AND P.PRODUCTGROUP_ID = PG.PRODUCTGROUP_ID(+)\n"
					+ "   AND SDI.CUSTOMER_ID = C.CUSTOMER_ID(+) " + "\tAND sd.sizegroupingcode_id = SGC.sizegroupingcode_id(+) \n";

			// OOS_RECENT numbers the out-of-service records of each reservation by descending
			// sequence number with ROW_NUMBER and keeps N = 1. At most one record, the one with
			// the highest sequence number, joins each row. The left outer join keeps reservations
			// without any record and leaves its seven columns NULL.
			sqlStatement = sqlStatement.concat("  )" + "          MAIN_PROD_STOCK\n" + "\n" + "left outer join  \n" + "(\n" + "WITH TT AS\n" + " (SELECT outofserviceproduct_id,\n"
					+ "         outofservicedate,\n" + "         sequencenumber,\n" + "         oosp.stockreservationpergrade_id,\n" + "         status,\n" + "         oosp.remark,\n"
					+ "         oosp.systemuser_id, " + " \t\t\t\toosp.timestamp, \n" + "         ROW_NUMBER() \n"
					+ "         OVER(PARTITION BY oosp.stockreservationpergrade_id ORDER BY oosp.sequencenumber DESC) AS N\n" + "    FROM outofserviceproduct oosp\n" + "    )\n"
					+ "SELECT tt.*\n" + "  FROM TT \n" + " WHERE N = 1\n" + "\n" + ") OOS_RECENT\n" + "\n"
					+ "on MAIN_PROD_STOCK.STOCKRESERVATIONPERGRADE_ID=OOS_RECENT.stockreservationpergrade_id\n");

			stmt = con.prepareStatement(sqlStatement);
			// Binds follow the placeholder order in the text: three language ids for the product,
			// size and product group descriptions, then the remaining conditions of sc, then the
			// plant conditions, then the internal stockroom ids. i is advanced by the number of
			// variables each criteria object bound, so the next group starts at the right
			// position.
			int i = 1;
			stmt.setLong(i++, languageID);
			stmt.setLong(i++, languageID);
			stmt.setLong(i++, languageID);

			if (sqlWhere != null) {
				doBindVariables(i, stmt, sc);
				i += sc.getNoOfConditionsUsedToBindVariables();
			}
			if (sqlWherePlant != null) {
				doBindVariables(i, stmt, scPlant);
				i += scPlant.getNoOfConditionsUsedToBindVariables();
			}
			for (Long stockroomID : internalSupplyChainStockroomIDs) {
				stmt.setLong(i++, stockroomID.longValue());
			}

			rs = stmt.executeQuery();

			al = new ArrayList();

			while (rs.next()) {
				// Column positions: 1 reservation id, 2 stock definition id, 3 product id
				// (skipped), 4 size id, 5 product group id, 6 to 9 grade, stockroom, managing
				// business unit and plant ids, 10 customer id. Columns 5 and 10 are read only for
				// their NULL test, which decides below whether the product group and customer
				// columns hold data.
				int index = 1;
				DTOStockReservationPerGradeForProductsInStock dtoSRG = new DTOStockReservationPerGradeForProductsInStock(rs.getLong(index++));
				dtoSRG.setStockDefinitionPerItemId(rs.getLong(index++));
				++index;
				dtoSRG.setSizeID(rs.getLong(index++));
				rs.getLong(index++);
				boolean existsPG = !rs.wasNull();
				// skip quality grade, stockroom, managing business unit and plant ids
				++index;
				++index;
				++index;
				++index;
				rs.getLong(index++);
				boolean existsCustomer = !rs.wasNull();
				dtoSRG.setProductCode(rs.getString(index++));
				dtoSRG.setProductDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
				dtoSRG.setSizeCode(rs.getString(index++));
				dtoSRG.setSizeDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
				// The product group is outer-joined, so when its id was NULL the code and
				// description columns are skipped and the DTO keeps its defaults for them. The
				// customer number and name below follow the same pattern.
				if (!existsPG) {
					++index;
					++index;
				} else {
					dtoSRG.setProductGroupCode(rs.getString(index++));
					dtoSRG.setProductGroupDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
				}
				dtoSRG.setQualityGradeCode(rs.getString(index++));
				dtoSRG.setPlantCode(rs.getString(index++));
				dtoSRG.setPlantName(rs.getString(index++));
				dtoSRG.setStockRoomCode(rs.getString(index++));
				dtoSRG.setStockRoomName(rs.getString(index++));
				dtoSRG.setCustomerOwned("Y".equals(rs.getString(index++)));
				if (!existsCustomer) {
					++index;
					++index;
				} else {
					dtoSRG.setCustomerNumber(rs.getLong(index++));
					dtoSRG.setCustomerName(rs.getString(index++));
				}

				// Availability is stock minus reserved, blocked and truck quantities, read in that
				// order. Example: stock 20, reserved 5, blocked 3 and truck 2 give 10 available.
				// The next two lines repeat this with the non-unique and the unique columns. Each
				// getLong call advances index, so the left-to-right evaluation of the expression
				// is what keeps the columns aligned.
				dtoSRG.setQtyOnStock(rs.getLong(index++));
				dtoSRG.setQtyAvailableOnStock(dtoSRG.getQtyOnStock() - (rs.getLong(index++) + rs.getLong(index++) + rs.getLong(index++)));
				dtoSRG.setQtyAvailableNonUnique(rs.getLong(index++) - (rs.getLong(index++) + rs.getLong(index++) + rs.getLong(index++)));
				dtoSRG.setQtyAvailableUnique(rs.getLong(index++) - (rs.getLong(index++) + rs.getLong(index++) + rs.getLong(index++)));

				// The third kind is not read but derived as the remainder: total available 10 with
				// 6 non-unique and 3 unique available gives 1 available unique-with-modifications.
				dtoSRG.setQtyAvailableUniqueWithModifications(dtoSRG.getQtyAvailableOnStock() - dtoSRG.getQtyAvailableNonUnique() - dtoSRG.getQtyAvailableUnique());

				// The out-of-service id decides whether the six following columns hold a record;
				// when it is NULL they are skipped in one step. When present, setStatusPrev
				// receives a copy of the loaded status.
				long idOOS = rs.getLong(index++);
				boolean existsOOS = !rs.wasNull();
				if (!existsOOS) {
					index = index + 6;
				} else {
					dtoSRG.setOutOfServiceProduct(new OutOfServiceProduct(idOOS));
					dtoSRG.getOutOfServiceProduct().setOutOfServiceDate(rs.getDate(index++));
					dtoSRG.getOutOfServiceProduct().setSequencenumber(rs.getInt(index++));
					dtoSRG.getOutOfServiceProduct().setStatus(rs.getInt(index++));
					dtoSRG.getOutOfServiceProduct().setStatusPrev(dtoSRG.getOutOfServiceProduct().getStatus());
					dtoSRG.getOutOfServiceProduct().setRemark(rs.getString(index++));
					dtoSRG.getOutOfServiceProduct().setSystemUserID(rs.getLong(index++));
					dtoSRG.getOutOfServiceProduct().setTimestamp(rs.getTimestamp(index++));

				}

				al.add(dtoSRG);
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

/**
 * Translates a selection property name into the SQL column or expression it stands for. The
 * returned text uses aliases of particular queries in this class: A and QUALITYGRADE in
 * getCollection; SRG, SD, P, PG, S and SDI in the grid query; PLM in its business unit subselect;
 * e, b and sl in getSizesReserved. A property therefore works only with a query that defines its
 * alias. The Qty entries return whole subselect expressions and the description entries return a
 * description subselect for the session language. Names match exactly, case included, and any
 * other name throws IllegalArgumentException.
 */
@Override
public String getDBColumnByProperty(String property) {
	// stockDefinitionPerItem refers to alias A, while stockRoom uses the unaliased
	// STOCKDEFINITIONPERITEM table name. getCollection joins that table whenever its WHERE text
	// contains "STOCKDEFINITIONPERITEM.", so using the stockRoom property brings the table in.
	if (property.equals("stockDefinitionPerItem"))
		return "A.STOCKDEFINITIONPERITEM_ID";
	// qualityNewGrade and newGarment both map to QUALITYGRADE.NEWGARMENT. The QtyOnStock and
	// QtyAvailable expressions refer to SRG and to the static fragments, so they fit the grid
	// query rather than getCollection.
	if (property.equals("qualityNewGrade"))
		return "QUALITYGRADE.NEWGARMENT";
	else if (property.equals("stockRoom")) 
		return "STOCKDEFINITIONPERITEM.STOCKROOM_ID";
	else if (property.equals("QUALITYGRADEID"))
		return "A.QUALITYGRADE_ID";
	else if (property.equals("QUALITYGRADECODE"))
		return "QG.CODE";
	else if (property.equals("SGC.CODE"))
		return "SGC.CODE";
	else if (property.equals("priority"))
		return "QUALITYGRADE.PRIORITY";
	else if (property.equals("newGarment"))
		return "QUALITYGRADE.NEWGARMENT";
	else if (property.equals("typeOfMerchandise"))
		return "PRODUCT.TYPEOFMERCHANDISE";
	else if (property.equals("defectItem"))
		return "DEFECTITEM";
	else if (property.equals("PGCODE"))
		return "PG.CODE";
	else if (property.equals("PCODE"))
		return "P.CODE";
	else if (property.equals("SDCODE"))
		return "SD.CODE";
	else if (property.equals("PLCODE"))
		return "PLM.CODE";
	else if (property.equals("SCODE"))
	    return "S.CODE";
    else if (property.equals("Grade Code"))
        return "e.code";
    else if (property.equals("Size code"))
        return "b.code";
    else if (property.equals("Row"))
        return "sl.rowcode";
    else if (property.equals("Location"))
        return "sl.locationcode";
    else if ("QtyOnStock".equals(property))
      return " nvl((select sum(sq.qtyunique + sq.qtyuniquewithmodifications + sq.qtynonunique) " +
      		"                from stockquantity sq " +
      		"                where sq.stockreservationpergrade_id = SRG.STOCKRESERVATIONPERGRADE_ID              ), 0) ";
    else if ("QtyAvailableNonUnique".equals(property))
      return " NVL((SELECT SUM(SQ.QTYNONUNIQUE)\r\n" + 
          "                     FROM STOCKQUANTITY SQ\r\n" + 
          "                    WHERE SQ.STOCKRESERVATIONPERGRADE_ID =\r\n" +
          "                          SRG.STOCKRESERVATIONPERGRADE_ID),\r\n" + 
          "                   0)  -  SRG.QTYNONUNIQUERESERVED +"+PDStockReservationPerGrade.QTYBLOCKED_NU+"+"+PDStockReservationPerGrade.QTYTRUCK_NU;
    else if ("QtyAvailableUnique".equals(property))
      return " NVL((SELECT SUM(SQ.QTYUNIQUE)\r\n" + 
          "                     FROM STOCKQUANTITY SQ\r\n" + 
          "                    WHERE SQ.STOCKRESERVATIONPERGRADE_ID =\r\n" + 
          "                          SRG.STOCKRESERVATIONPERGRADE_ID),\r\n" + 
          "                   0)   -  SRG.QTYUNIQUERESERVED +"+PDStockReservationPerGrade.QTYBLOCKED_U+"+"+PDStockReservationPerGrade.QTYTRUCK_U;
    else if ("QtyAvailableOnStock".equals(property))
      return " nvl((select sum(sq.qtyunique + sq.qtyuniquewithmodifications + sq.qtynonunique) " +
          "                from stockquantity sq " +
          "                where sq.stockreservationpergrade_id = SRG.STOCKRESERVATIONPERGRADE_ID              ), 0)  -  (SRG.QTYNONUNIQUERESERVED + SRG.QTYUNIQUERESERVED + SRG.QTYUNIQUEWIITHMODIFRESERVED)"
          + " +"+PDStockReservationPerGrade.QTYBLOCKED+"+"+PDStockReservationPerGrade.QTYTRUCK;
    else if ("Size description".equals(property))
        return getCFsDescriptionSubSelect("SD.SIZEDEFINITION_ID", "SIZEDEFINITION", String.valueOf(getSession().getCurrentLanguage().getID()));
    else if ("Product desc".equals(property))
        return getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT", String.valueOf(getSession().getCurrentLanguage().getID()));
	else if (property.equals("customer"))
	    return "SDI.CUSTOMER_ID";
    else
		throw new IllegalArgumentException("Wrong property : " + property);
}

/**
 * Runs the LOAD statement prepared by the caller, binding the reservation id at position 1, and
 * copies the row into po. Reading starts at column 2 because column 1 is the id itself, and the
 * getters must follow the column list of LOAD in the constructor. No row raises an SQLException
 * carrying ExceptionHandlerServer.NO_DATA_FOUND. Only the result set is closed here, because the
 * statement belongs to the caller. Stock definition and grade are set as id-only objects.
 */
@Override
public void loadInfo(PreparedStatement stmt, StockReservationPerGrade po) throws Exception {
	int index = 1;
	StockReservationPerGrade stockreservationpergrade = po;
	stmt.setLong(1, stockreservationpergrade.getID());
	index++;
	ResultSet rs = null;
	try {
		rs = stmt.executeQuery();
		if (!rs.next())
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

		index = 2;
		stockreservationpergrade.setStockDefinitionPerItem(new StockDefinitionPerItem(rs.getLong(index++)));
		stockreservationpergrade.setQualityGrade(new QualityGrade(rs.getLong(index++)));
		stockreservationpergrade.setQtyUniqueReserved(rs.getLong(index++));
		stockreservationpergrade.setQtyNonUniqueReserved(rs.getLong(index++));
		stockreservationpergrade.setQtyUniqueWithModifReserved(rs.getLong(index++));
		stockreservationpergrade.setQtyNonUnique(rs.getLong(index++));
		stockreservationpergrade.setQtyUniqueOrdered(rs.getLong(index++));
		stockreservationpergrade.setQtyNonUniqueOrdered(rs.getLong(index++));
		stockreservationpergrade.setSystemUserID(rs.getLong(index++));
		stockreservationpergrade.setTimestamp(rs.getTimestamp(index++));
    stockreservationpergrade.setQtyUniqueOrderedDirectIssue(rs.getLong(index++));
    stockreservationpergrade.setQtyNonUniqueOrderedDirectIssue(rs.getLong(index++));
	}
	finally {
		DbUtils.close(rs);
	}
} 

/**
 * Loads the full quality grade through genericLoadInfo when one is set; the stock definition stays
 * an id-only reference.
 */
@Override
public void loadDetails(StockReservationPerGrade obj) throws ServerArchipelException {
	StockReservationPerGrade srpg = obj;
	if (srpg.getQualityGrade() != null)
		genericLoadInfo(srpg.getQualityGrade());
}

/**
 * Binds and executes CREATE or STORE for one reservation. For a create it first takes the next
 * table id, binds it at position 1 and sets it on the object before the insert runs, so the object
 * holds that id even if the insert then fails. The twelve value columns follow in the order of
 * CREATE and STORE, with the timestamp taken as now rather than from the object. For a store the
 * id is bound last, matching the WHERE of STORE. Returns the new id on create and 0 on store.
 */
public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {
	long id = 0;
	int index = 1;
	StockReservationPerGrade stockreservationpergrade = (StockReservationPerGrade) po;
	if (createOperation) {
		id = getTableNextID(Transaction.getConnection(), "STOCKRESERVATIONPERGRADE");
		stmt.setLong(index++, id);
		po.setID(id);
	}
	stmt.setLong(index++, stockreservationpergrade.getStockDefinitionPerItem().getID());
	stmt.setLong(index++, stockreservationpergrade.getQualityGrade().getID());
	stmt.setLong(index++, stockreservationpergrade.getQtyUniqueReserved());
	stmt.setLong(index++, stockreservationpergrade.getQtyNonUniqueReserved());
	stmt.setLong(index++, stockreservationpergrade.getQtyUniqueWithModifReserved());
	stmt.setLong(index++, stockreservationpergrade.getQtyNonUnique());
	stmt.setLong(index++, stockreservationpergrade.getQtyUniqueOrdered());
	stmt.setLong(index++, stockreservationpergrade.getQtyNonUniqueOrdered());
	stmt.setLong(index++, sysUserID);
	stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
  stmt.setLong(index++, stockreservationpergrade.getQtyUniqueOrderedDirectIssue());
  stmt.setLong(index++, stockreservationpergrade.getQtyNonUniqueOrderedDirectIssue());

	if (!createOperation)
		stmt.setLong(index++, po.getID());

	// execute sql statement
	int rows = stmt.executeUpdate();
	// For an update, zero changed rows means no row has that id any more, and it is reported as
	// NO_DATA_FOUND; for an insert the count is not checked.
	if (!createOperation && rows == 0) // create: rows == 0 is normal situation
		throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	
	return id;
}

/**
 * Delegates with createOperation true, so the returned value is the newly assigned id.
 */
@Override
public long create(PreparedStatement stmt, StockReservationPerGrade po, long sysUserID) throws Exception {
	return createOrStore(stmt, po, sysUserID, true);
}

@Override
public void store(PreparedStatement stmt, StockReservationPerGrade po, long sysUserID) throws Exception {
	// The 0 returned by createOrStore is discarded; a row that no longer exists surfaces as the
	// NO_DATA_FOUND SQLException.
	createOrStore(stmt, po, sysUserID, false);
}

/**
 * Finds the grade reservation for a stockroom, product, size, ownership flag, quality grade and
 * customer, then loads it in full through loadInfo. A customerID of 0 or less matches only stock
 * definitions whose customer is NULL or 0, while a positive id matches that customer exactly. Only
 * the first returned row is used. Returns null when nothing matches and also after a handled
 * exception.
 */
@Override
public PersistentObject getStockReservationPerGrade(long stockRoomID, long productID, long sizeID, boolean customerOwned, long customerID, long qualityGradeID) throws ServerArchipelException {
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;

	try {
		String sqlStatement = "select b.stockreservationpergrade_id " +
				"   from stockdefinitionperitem a, stockreservationpergrade b " +
				" where a.stockdefinitionperitem_id = b.stockdefinitionperitem_id " +
				"    and a.stockroom_id = ? " +
				"   and a.product_id = ? " +
				"   and a.sizedefinition_id = ? " +
				"   and a.customerowned = ? " +
				"   and b.qualitygrade_id = ? ";
		// The customer id is bound as the sixth value only in the positive case; the fallback
		// condition carries no placeholder, so the text and the binds branch on the same test.
		if (customerID > 0)
			sqlStatement += " and a.customer_id = ? ";
		else
		  sqlStatement += " and nvl(a.customer_id, 0) = 0 ";

		stmt = con.prepareStatement(sqlStatement);
	
		stmt.setLong(1, stockRoomID);
		stmt.setLong(2, productID);
		stmt.setLong(3, sizeID);
		stmt.setString(4, customerOwned ? "Y" : "N");
		stmt.setLong(5, qualityGradeID);
		if (customerID > 0)
			stmt.setLong(6, customerID);
	
		rs = stmt.executeQuery();
		if (!rs.next())
			return null; // nothing found - OK
			
		StockReservationPerGrade srg = new StockReservationPerGrade(rs.getLong(1));
		loadInfo(srg);
		return srg;
	}
	catch (Exception e) {
		ExceptionHandlerServer.handle(e);
		return null;
	}
	finally {
		DbUtils.close(rs, stmt);
	}
}

/**
 * Looks up the reservation for a stock definition and quality grade and loads it in full through
 * loadInfo. Returns null when none exists or after a handled exception; if several rows match, the
 * first returned is used.
 */
@Override
public PersistentObject getStockReservationPerGrade(long stockDefPerItemID, long qualityGradeID) throws ServerArchipelException {
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;

	try {
		String sqlStatement = " select b.stockreservationpergrade_id from stockreservationpergrade b "
		    + "where b.stockdefinitionperitem_id = ? and  b.qualitygrade_id = ? ";
		stmt = con.prepareStatement(sqlStatement);
	
		stmt.setLong(1, stockDefPerItemID);
		stmt.setLong(2, qualityGradeID);
	
		rs = stmt.executeQuery();
		if (!rs.next())
			return null; // nothing found - OK
			
		StockReservationPerGrade srg = new StockReservationPerGrade(rs.getLong(1));
		loadInfo(srg);
		return srg;
	}
	catch (Exception e) {
		ExceptionHandlerServer.handle(e);
		return null;
	}
	finally {
		DbUtils.close(rs, stmt);
	}
}

    /**
     * Whole-location stock sums for the alias SRG: QTYSTOCK_NU over non-unique quantities,
     * QTYSTOCK_U over unique quantities, and QTY_ON_STOCK over all three kinds. Each is wrapped in
     * NVL, so a reservation without stock quantity rows gives 0 instead of NULL.
     */
    private static final String QTYSTOCK_NU = " NVL((SELECT SUM(SQ.QTYNONUNIQUE)\r\n" +
                    "                     FROM STOCKQUANTITY SQ\r\n" +
                    "                    WHERE SQ.STOCKRESERVATIONPERGRADE_ID =\r\n" +
                    "                          SRG.STOCKRESERVATIONPERGRADE_ID),\r\n" +
                    "                   0) "
                    ;
    private static final String QTYSTOCK_U = " NVL((SELECT SUM(SQ.QTYUNIQUE)\r\n" +
                    "                     FROM STOCKQUANTITY SQ\r\n" +
                    "                    WHERE SQ.STOCKRESERVATIONPERGRADE_ID =\r\n" +
                    "                          SRG.STOCKRESERVATIONPERGRADE_ID),\r\n" +
                    "                   0)  "
                    ;
    private static final String QTY_ON_STOCK =
                    " nvl((select sum(sq.qtyunique + sq.qtyuniquewithmodifications + sq.qtynonunique)                 from stockquantity sq                 where sq.stockreservationpergrade_id = SRG.STOCKRESERVATIONPERGRADE_ID              ), 0) ";

    /**
     * Creates or fetches a grade reservation. The two purchasing list methods call it for stock
     * definitions that lack a reservation for the first new or used grade.
     */
    private StockRoomService stockRoomService;

    /**
     * Collects the ids of the stock definitions in one stockroom whose projected stock falls below
     * their minimum and that pass the supplier and purchase-type filters. As a side effect it
     * makes sure each returned definition has a reservation for the highest-priority new and used
     * grade. The inner query groups per stock definition and per new-or-used flag, summing
     * reservation counters and physical stock at locations whose type has
     * USEFORPURCHREQCALCULATION = 1. It also sums ordered minus direct issue on purchase order
     * lines with status PO 05, header priority below 3 and no customer link. Errors are handled
     * and the ids gathered so far are returned.
     */
    @Override
    public ArrayList getSDIListForPurchasingExternal(int supplierType, long stockRoomID, int genPurchaseReqForGrades,
                                                     int purchaseType, boolean slowMovers, SelectionCriteria sc,
                                                     boolean isReservationsOnly) throws ServerArchipelException {
        Connection con= Transaction.getConnection();
        PreparedStatement stmt=null;
        ResultSet rs=null;
        ArrayList sdiList=new ArrayList();
        long productID=-1;
        // Only the filterProductID condition of sc is used; it is read but not removed, and sc is
        // not otherwise rendered into SQL here. A positive product id adds a product filter and
        // one bind.
        SelectionCriteria.ConditionObject co=sc.getConditionForField("filterProductID");
        if (co!=null)
            productID=(Long)co.value;
                

        try {
            // The highest-priority new grade and used grade are fetched before the query; they are
            // the grades for which missing reservations are created while rows are read.
            long firstQgIDNew=pdQualityGrade.getQualityGradeForHighPriority(true,false, false).getID();
            long firstQgIDUsed=pdQualityGrade.getQualityGradeForHighPriority(false,false, false).getID();                
            // Columns 2 and 3 give, per stock definition, the lowest quality grade id among its
            // new-garment or used-garment reservations when MINQTYNEW or MINQTYUSED is positive.
            // They are NULL when that minimum is not positive or no such reservation exists. Both
            // depend only on SDI_ID, so the outer DISTINCT leaves one row per stock definition
            // even when its new and its used group both pass the filter.
            String sqlStatement=" SELECT DISTINCT SDI_ID, "
                                + "                case "
                                + "                  when MINQTYNEW > 0 Then "
                                + "                   (select min(minsrgnew.qualitygrade_id) "
                                + "                      from STOCKRESERVATIONPERGRADE minsrgnew, "
                                + "                           qualitygrade             minqgnew "
                                + "                     where minsrgnew.stockdefinitionperitem_id = SDI_ID "
                                + "                       and minqgnew.newgarment = 'Y' "
                                + "                       and minsrgnew.qualitygrade_id = "
                                + "                           minqgnew.qualitygrade_id) "
                                + "                  else "
                                + "                   null "
                                + "                end if,  "
                                + "\t\t\t\t\t\t\t case "
                                + "                  when MINQTYUSED > 0 Then                 "
                                + "                      (select min(minsrgnew.qualitygrade_id) "
                                + "                      from STOCKRESERVATIONPERGRADE minsrgnew, "
                                + "                           qualitygrade             minqgnew "
                                + "                     where minsrgnew.stockdefinitionperitem_id = SDI_ID "
                                + "                       and minqgnew.newgarment = 'N' "
                                + "                       and minsrgnew.qualitygrade_id = "
                                + "                           minqgnew.qualitygrade_id) "
                                + "                  else "
                                + "                   null "
                                + "                end if   "
                                + "FROM ("
                                + "                    SELECT "
                                + "          P.CODE                         PCODE, "
                                + "          SD.CODE                        SDCODE, "
                                + "          SDPI.STOCKDEFINITIONPERITEM_ID SDI_ID, "
                                + "          SDPI.STOCKROOM_ID, "
                                + "          SDPI.DEFAULTSUPPLIER_ID, "
                                + "          SDPI.MINQTYNEW , SDPI.MINQTYUSED, "
                                + "          SDPI.CUSTOMER_ID, "
                                + "          SDPI.PRODUCT_ID, "
                                + "          SDPI.SIZEDEFINITION_ID, "
                                + "          QG.NEWGARMENT,                      "
                                + "MIN(QG.QUALITYGRADE_ID),                      "
                                + "SUM(SRPG.QTYUNIQUERESERVED) SRG_QTYUNIQUERESERVED, "
                                + "          SUM(SRPG.QTYNONUNIQUERESERVED) SRG_QTYNONUNIQUERESERVED, "
                                + "          SUM(SRPG.QTYUNIQUEWIITHMODIFRESERVED) SRG_QTYUNIQUEMODIFRESERVED, "
                                + "          SUM(SRPG.QTYNONUNIQUE) SRG_QTYNONUNIQUE, "
                                + "          SUM(SRPG.QTYUNIQUEORDERED) SRG_QTYUNIQUEORDERED, "
                                + "          SUM(SRPG.QTYNONUNIQUEORDERED) SRG_QTYNONUNIQUEORDERED, "
                                + "          SUM(SRPG.QTYUNIQUEORDEREDDIRECTISSUE) SRG_QTYUNIQUEORDDIRECTISSUE, "
                                + "          SUM(SRPG.QTYNONUNIQUEORDEREDDIRECTISSUE) SRG_QTYNUORDERDIRECTISSUE, "
                                + "                   NVL( (SELECT SUM(A.QTYUNIQUE) "
                                + "              FROM STOCKQUANTITY            A, "
                                + "                   STOCKRESERVATIONPERGRADE B, "
                                + "                   QUALITYGRADE             QGSQ, "
                                + "                   STOCKROOMLOCATION        SRL, "
                                + "                   LOCATIONTYPE             L "
                                + "             WHERE A.STOCKROOMLOCATION_ID = SRL.STOCKROOMLOCATION_ID "
                                + "               AND SRL.LOCATIONTYPE_ID = L.LOCATIONTYPE_ID "
                                + "               AND L.USEFORPURCHREQCALCULATION = 1 "
                                + "               AND A.STOCKRESERVATIONPERGRADE_ID = B.STOCKRESERVATIONPERGRADE_ID "
                                + "               AND B.STOCKDEFINITIONPERITEM_ID = SDPI.STOCKDEFINITIONPERITEM_ID "
                                + "               AND QGSQ.QUALITYGRADE_ID = B.QUALITYGRADE_ID "
                                + "               AND QGSQ.NEWGARMENT = QG.NEWGARMENT), 0) SUM_SQ_UNIQUE, "
                                + "                   NVL( (SELECT SUM(A.QTYNONUNIQUE) "
                                + "              FROM STOCKQUANTITY            A, "
                                + "                   STOCKRESERVATIONPERGRADE B, "
                                + "                   QUALITYGRADE             QGSQ, "
                                + "                   STOCKROOMLOCATION        SRL, "
                                + "                   LOCATIONTYPE             L "
                                + "             WHERE A.STOCKROOMLOCATION_ID = SRL.STOCKROOMLOCATION_ID "
                                + "               AND SRL.LOCATIONTYPE_ID = L.LOCATIONTYPE_ID "
                                + "               AND L.USEFORPURCHREQCALCULATION = 1 "
                                + "               AND A.STOCKRESERVATIONPERGRADE_ID = B.STOCKRESERVATIONPERGRADE_ID "
                                + "               AND B.STOCKDEFINITIONPERITEM_ID = SDPI.STOCKDEFINITIONPERITEM_ID "
                                + "               AND QGSQ.QUALITYGRADE_ID = B.QUALITYGRADE_ID "
                                + "               AND QGSQ.NEWGARMENT = QG.NEWGARMENT), 0) SUM_SQ_NONUNIQUE, "
                                + "          NVL((SELECT SUM(A.QUANTITYORDERED - A.QUANTITYORDEREDDIRECTISSUE) "
                                + "                FROM PURCHASEORDERLINE A, PURCHASEORDERHEADER, STATUS S, STOCKDEFINITIONPERITEM   AA "
                                + "               WHERE A.PURCHASEORDERHEADER_ID = PURCHASEORDERHEADER.PURCHASEORDERHEADER_ID  "
                                + "\t\t\t\t\t\t\tAND AA.STOCKDEFINITIONPERITEM_ID=SDPI.STOCKDEFINITIONPERITEM_ID  "
                                + "\t\t\t\t\t\t\tAND A.PRODUCT_LINK_ID = AA.PRODUCT_ID "
                                + "               AND A.SIZEDEFINITION_LINK_ID = AA.SIZEDEFINITION_ID "
                                + "               AND PURCHASEORDERHEADER.STOCKROOM_ID = AA.STOCKROOM_ID "
                                + "                 AND PURCHASEORDERHEADER.STATUS_ID = S.STATUS_ID "
                                + "                 AND S.STATUSTYPE = 'PO' "
                                + "                 AND S.CODE = '05' "
                                + "                 AND PURCHASEORDERHEADER.PRIORITY < ?  "
                                + "                 AND PURCHASEORDERHEADER.CUSTOMER_LINK_ID IS NULL), "
                                + "              0) SUM_POL_ORDERED "
                                + "                   FROM STOCKDEFINITIONPERITEM   SDPI, "
                                + "                STOCKRESERVATIONPERGRADE SRPG, "
                                + "                QUALITYGRADE             QG, "
                                + "                SUPPLIER                 SDPIS, "
                                + "                PRODUCT                  P, "
                                + "                SIZEDEFINITION           SD "
                                + (purchaseType == 0 ? ", STOCKROOMSUPPLIER SRSU" : "")
                                + "         WHERE SDPI.STOCKDEFINITIONPERITEM_ID = "
                                + "               SRPG.STOCKDEFINITIONPERITEM_ID "
                                + "           AND SRPG.QUALITYGRADE_ID = QG.QUALITYGRADE_ID "
                                + "           AND SDPI.DEFAULTSUPPLIER_ID = SDPIS.SUPPLIER_ID "
                                + ((supplierType <= -1) && (purchaseType != 0) ? " " : "           AND SDPIS.SUPPLIERTYPE = ?  ")
                                + "           AND P.PRODUCT_ID = SDPI.PRODUCT_ID "
                                + "           AND SD.SIZEDEFINITION_ID = SDPI.SIZEDEFINITION_ID "
                                + "           AND SDPI.STOCKROOM_ID = ? "
                                + (purchaseType == 0 ? 
                                   " AND SRSU.STOCKROOM_ID = SDPI.STOCKROOM_ID "
                                 + "AND SRSU.SUPPLIER_ID = SDPI.DEFAULTSUPPLIER_ID "
                                 + "           AND exists (select 1 from SUPPLIERPRODUCT SUPP, PRODUCTSIZEPERSUPPRODUCT PSPSUP "
                                 + "where SUPP.SUPPLIER_ID = SDPI.DEFAULTSUPPLIER_ID "
                                 + "           AND PSPSUP.SUPPLIERPRODUCT_ID = SUPP.SUPPLIERPRODUCT_ID "
                                 + "AND PSPSUP.PRODUCT_ID = SDPI.PRODUCT_ID AND PSPSUP.SIZEDEFINITION_ID = SDPI.SIZEDEFINITION_ID)" : "")
                                 + (purchaseType == 1 ? 
                                   " AND EXISTS (select 1 from stockdefinitionperitem sdi, stockroom sr, supplier su, stockroomsupplier srsu "
                                 + " where srsu.stockroom_id = SDPI.STOCKROOM_ID "
                                 + " and srsu.supplier_id = su.supplier_id "
                                 + " and su.suppliertype = 1 "
                                 + " and su.supplyingstockroom_id = sr.stockroom_id "
                                 + " and sr.internalsupplier = 'Y' "
                                 + " and sdi.stockroom_id = sr.stockroom_id "
                                 + " and sdi.product_id = SDPI.PRODUCT_ID "
                                 + " and sdi.sizedefinition_id = SDPI.SIZEDEFINITION_ID "
                                 + " and sdi.customerowned = SDPI.customerowned "
                                 + " and nvl(sdi.customer_id, 0) = nvl(SDPI.customer_id, 0) "
                                 + (slowMovers ? " and sdi.productconsumptionranking = 1 " : "")
                                 + " and sdi.stockroom_id != SDPI.STOCKROOM_ID)"
                                 : "")
                                 + (productID>0? "   and p.product_id=? " : " ")
                                + "GROUP BY SDPI.STOCKDEFINITIONPERITEM_ID, "
                                + "                   SDPI.STOCKROOM_ID, "
                                + "                   SDPI.DEFAULTSUPPLIER_ID, "
                                + "                   SDPI.CUSTOMER_ID, "
                                + "                                        SDPI.PRODUCT_ID, "
                                + "                   SDPI.SIZEDEFINITION_ID, "
                                + "                   P.CODE, "
                                + "                   SD.CODE, "
                                + "                    SDPI.MINQTYNEW, SDPI.MINQTYUSED, "
                                + "                   QG.NEWGARMENT          ORDER BY SDPI.STOCKROOM_ID, "
                                + "                   SDPI.DEFAULTSUPPLIER_ID, "
                                + "                   SDPI.PRODUCT_ID, "
                                + "                   SDPI.SIZEDEFINITION_ID) "
                                + "  WHERE 0 = 0  ";
            if (isReservationsOnly)
                sqlStatement+="   AND ((SUM_SQ_UNIQUE + SUM_SQ_NONUNIQUE) /* =PHYSICAL */ "
                            + "       - (SRG_QTYUNIQUERESERVED + SRG_QTYNONUNIQUERESERVED) /* = RESERVED */ "
                            + "       ) <  0 ";
            else
                sqlStatement+="   AND (SUM_SQ_UNIQUE + SUM_SQ_NONUNIQUE) /* =PHYSICAL */ "
                        + "       - (SRG_QTYUNIQUERESERVED + SRG_QTYNONUNIQUERESERVED) /* = RESERVED */ "
                        + "       + (SRG_QTYUNIQUEORDERED + SRG_QTYNONUNIQUEORDERED - "
                        + "       SRG_QTYUNIQUEORDDIRECTISSUE - SRG_QTYNUORDERDIRECTISSUE + "
                        + "       SUM_POL_ORDERED /* = ORDERED */ "
                        + "       ) <  "+((genPurchaseReqForGrades==1)?" decode (NEWGARMENT, 'Y', Minqtynew, 'N', Minqtyused) ":"Minqtynew");
            // purchaseType 0 adds STOCKROOMSUPPLIER and requires the default supplier to be linked
            // to the stockroom and to supply this product and size. purchaseType 1 requires
            // another stockroom to hold a stock definition with the same product, size, ownership
            // and customer; that stockroom must be flagged internal supplier and must supply
            // through a type-1 supplier linked to this stockroom. With slowMovers, that other
            // definition must also have productconsumptionranking 1.
            stmt=con.prepareStatement(sqlStatement);
            // Binds in text order: 3 for the purchase order header priority bound, the supplier
            // type when it is above -1, the stockroom, and the product id when it is positive.
            int idx=1;
            stmt.setLong(idx++,3L);
            if (supplierType > -1)
                stmt.setInt(idx++,supplierType);
            stmt.setLong(idx++,stockRoomID);
            if (productID>0)
                stmt.setLong(idx++,productID);
            rs=stmt.executeQuery();
            // Each row adds its stock definition id to the result. A NULL grade column also occurs
            // when the matching minimum is zero, so createOrGetStockReservationPerGrade is called
            // in that case too, for the first new or used grade.
            while (rs.next()) {
                long sdiID=rs.getLong(1);
                sdiList.add(rs.getLong(1));
                // a null grade column means a reservation for the highest-priority grade has to be created
                rs.getLong(2);
                if (rs.wasNull())
                    stockRoomService.createOrGetStockReservationPerGrade(sdiID, firstQgIDNew, true);
                rs.getLong(3);
                if (rs.wasNull())
                  stockRoomService.createOrGetStockReservationPerGrade(sdiID, firstQgIDUsed, true);
            }
        }
        catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }
        finally {
            DbUtils.close(rs,stmt);
        }        
        return sdiList;
    }
    /**
     * pdSupplier supplies the apparel-center stockroom supplier; pdProductSize resolves the
     * standard size of a product size for the alternative-size searches.
     */
    private IPDSupplier pdSupplier;
    private IPDProductSize pdProductSize;

	
	/**
	 * Lists the grade reservations a work order line can pick from, one entry per stock quantity
	 * at a picking location. Sizes covered are the requested size, its unfinished size and, when
	 * hasAlternativeSize is set, its alternative sizes and its standard size. Only grades with
	 * priority up to priorityGrade and stock definitions allowed by the customer flags are
	 * included, and rows come in picking order. Each entry carries the grade with code,
	 * description and new/defect flags, size data, the location with its type description, and the
	 * standard location priority. Returns null after a handled exception.
	 */
	@Override
	public ArrayList getMixedStockReservationsPerGradePerLocation(long stockRoomID, long productID, 
			long sizeID, boolean customerOwned, boolean customerRelatedLaundryOwned, long customerID, 
			int priorityGrade, long unfinishedSizeID, boolean hasAlternativeSize, long workOrderLineID) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList result = new ArrayList();
		try {
			// The standard size is looked up only when alternative sizes apply; if there is none,
			// -1 is bound in its place.
			long standardSizeID = -1;
			if (hasAlternativeSize) {
				ProductSize standardSize = pdProductSize
						.getStandardSizeForProductSize(productID, sizeID);
				if (standardSize != null) {
					standardSizeID = standardSize.getID();
				}
			}
			// Column order: reservation id, grade id and code, non-unique reserved, user,
			// timestamp, size code, unfinished flag, ownership, customer id, then the quantity
			// reserved for workOrderLineID with stock type 1 (constant 0 without a line), then
			// ABSSIZE. ABSSIZE ranks the size match: 1 for the requested size, 2 for an
			// alternative size, 3 for the given unfinished size, and NULL otherwise, for example
			// the standard size. custOwnedAndNr, the location quantity and data, and two
			// description subselects with one language bind each follow.
			String sqlStatement = "select SRG.STOCKRESERVATIONPERGRADE_ID, SRG.QUALITYGRADE_ID, QG.CODE, "
					+ "SRG.QTYNONUNIQUERESERVED, SRG.SYSTEMUSER_ID, "
					+ "SRG.TIMESTAMP, SD.CODE, SD.UNFINISHEDLENGTH, SDI.CUSTOMEROWNED, SDI.CUSTOMER_ID "
					+ (workOrderLineID > -1 ? ", (select sum(WOR.QUANTITY) from WORKORDERLINERESERVATION WOR "
							+ "where WOR.WORKORDERLINE_ID = ? and WOR.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID AND WOR.STOCKTYPE = 1) "
							: ", 0 ")
					+ " , CASE "
					+ "WHEN SDI.SIZEDEFINITION_ID = ? THEN 1 "
					+ "            WHEN ( SDI.SIZEDEFINITION_ID IN "
					+ "                 (SELECT SD1.SIZEDEFINITION_ID  "
					+ "                FROM ALTERNATIVESIZEDEFINITION ASD, SIZEDEFINITION SD1 "
					+ "                WHERE ASD.SIZEDEFINITION_ID = ? "
					+ "                AND ASD.ALTERNATIVESIZEDEFINITION_ID = SD1.SIZEDEFINITION_ID )   ) "
					+ "THEN 2 "
					+ (unfinishedSizeID > -1 ? "            WHEN SDI.SIZEDEFINITION_ID = ? THEN 3 " : "")
					+ "            END ABSSIZE "
					+ " , SDI.CUSTOMEROWNED || to_char(SDI.CUSTOMER_ID) custOwnedAndNr "
					+ " , SQ.QTYNONUNIQUE, SRL.STOCKROOMLOCATION_ID, SRL.ROWCODE, SRL.LOCATIONCODE, SRL.AREACODE, SRL.LOCATIONTYPE_ID, " + 
					PersistenceDelegate.getCFsDescriptionSubSelect("QG.QUALITYGRADE_ID", "QUALITYGRADE")
					+  ", " + PersistenceDelegate.getCFsDescriptionSubSelect("SRL.LOCATIONTYPE_ID", "LOCATIONTYPE")				
					+  ", QG.NEWGARMENT, QG.DEFECTITEM ";
			// PRIORITY is the priority of an active standard location for this product at the
			// row's location. It must match ownership, the customer or no customer, and the size
			// when the standard location is defined per size. It is NULL when no such standard
			// location exists and becomes 1000 when read.
			sqlStatement = sqlStatement + ", (select SLPP.priority "
					+ "         from StandardLocationPerProduct SLPP "
					+ "         where   "
					+ "           SLPP.Product_ID = SDI.Product_ID "
					+ "           and SLPP.StockroomLocation_ID = SQ.StockroomLocation_ID"
					+ "           and SLPP.CustomerOwned = SDI.CustomerOwned"
					+ "           and (SLPP.Customer_ID is null or SLPP.Customer_ID = SDI.Customer_ID)"
					+ "           and SLPP.Active = 'Y'"
					+ "           and ((SLPP.DefinePerSize = 'N') or exists "
					+ "                (select 1   "
					+ "                   from StandardLocationPerSize SLPS  "
					+ "                  where SLPS.StandardLocationPerProduct_ID =    "
					+ "                        SLPP.StandardLocationPerProduct_ID "
					+ "                    and SLPS.SizeDefinition_ID = SDI.SizeDefinition_ID))) PRIORITY ";
			// With alternative sizes the last column is the STANDARDLENGTH flag of the product
			// size; without them it is the constant 'N', so the standard-length flag reads false.
			sqlStatement = sqlStatement
					+ (hasAlternativeSize ? ", (select ps.standardlength from productsize ps where ps.product_id=sdi.product_id and ps.sizedefinition_id=SDI.sizedefinition_id ) "
							: ", 'N' ");
			sqlStatement = sqlStatement
					+ "from STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SDI, QUALITYGRADE QG, "
					+ "SIZEDEFINITION SD , STOCKROOMLOCATION SRL, LOCATIONTYPE LT , STOCKQUANTITY SQ ";
			sqlStatement = sqlStatement
					+ "where SRG.STOCKDEFINITIONPERITEM_ID = SDI.STOCKDEFINITIONPERITEM_ID "
					+ "and SDI.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID "
					+ "and SDI.STOCKROOM_ID = ? "
					+ "and SDI.PRODUCT_ID = ? and ( SDI.SIZEDEFINITION_ID in (? "
					+ (unfinishedSizeID > -1 ? " , ? " : "")
					+ ") "
					+ (hasAlternativeSize ? " OR   ( SDI.SIZEDEFINITION_ID IN ( "
					+ " ( SELECT SD1.SIZEDEFINITION_ID "
					+ " FROM ALTERNATIVESIZEDEFINITION ASD, SIZEDEFINITION SD1"
					+ " WHERE ASD.SIZEDEFINITION_ID = ? "
					+ " AND ASD.ALTERNATIVESIZEDEFINITION_ID = SD1.SIZEDEFINITION_ID  "
					+ " )) OR SDI.SIZEDEFINITION_ID = ?) "
					: "")
					+ ") "
					+ "and SRG.QUALITYGRADE_ID = QG.QUALITYGRADE_ID "
					+ "and QG.PRIORITY <= ?"
					+ " and (nvl(SDI.CUSTOMER_ID, 0) = 0 ";
			// Customer filter, always allowing stock definitions without a customer. With both
			// flags set it also allows definitions of customerID regardless of ownership. With
			// exactly one flag set it allows definitions of customerID whose CUSTOMEROWNED is 'Y'
			// for customerOwned or 'N' for customerRelatedLaundryOwned. With neither flag it adds
			// nothing. The binds below follow the same three cases.
			if (customerOwned && customerRelatedLaundryOwned){
				sqlStatement += " OR SDI.CUSTOMER_ID = ? ";
			}
			else if (customerOwned && !customerRelatedLaundryOwned 
					|| !customerOwned && customerRelatedLaundryOwned){
				sqlStatement += " OR (SDI.CUSTOMER_ID = ? and SDI.CUSTOMEROWNED = ?) ";
			}
			sqlStatement += ") ";

			sqlStatement = sqlStatement
					+ "AND SQ.STOCKROOMLOCATION_ID = SRL.STOCKROOMLOCATION_ID "
					+ "AND SRL.LOCATIONTYPE_ID = LT.LOCATIONTYPE_ID "
					+ "AND LT.PICKINGLOCATION = 'Y' ";
			sqlStatement = sqlStatement
					+ "AND SQ.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID ";

			// Picking order. custOwnedAndNr descending orders 'Y123', 'Y', 'N123', 'N', putting
			// customer-linked rows before plain ones of the same flag. ABSSIZE ascending puts the
			// requested size first, and NULL ranks last by Oracle's default. Then come standard
			// location priority, higher grade priority values first, and smaller location
			// quantities first.
			sqlStatement = sqlStatement
					+ "ORDER BY custOwnedAndNr desc, "
					+ " absSize, "
					+ "PRIORITY asc, QG.PRIORITY desc, SQ.QTYNONUNIQUE ";
			// Binds in text order: the work order line when given, the requested size twice for
			// ABSSIZE, the unfinished size when given, and the two language ids. Then come
			// stockroom, product, size, unfinished size, the size and standard size for
			// alternatives, grade priority, and the customer id and ownership flag according to
			// the customer flags.
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			if (workOrderLineID > -1) {
				stmt.setLong(index++, workOrderLineID);
			}

			stmt.setLong(index++, sizeID);
			stmt.setLong(index++, sizeID);

			if (unfinishedSizeID > -1) {
				stmt.setLong(index++, unfinishedSizeID);
			}
			// language parameters of the two description sub-selects
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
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
			if (customerOwned || customerRelatedLaundryOwned){
				stmt.setLong(index++, customerID);
			}
			if (customerOwned && !customerRelatedLaundryOwned){
				stmt.setString(index++, "Y");
			}
			else if (!customerOwned && customerRelatedLaundryOwned){
				stmt.setString(index++, "N");
			}			
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Reads back by position. The reservation's own non-unique stock is not selected
				// here; setQtyNonUnique below takes the quantity at the row's location, so each
				// entry holds one location's quantity.
				int idx = 1;
				StockReservationPerGrade srg = new StockReservationPerGrade(rs
						.getLong(idx++));
				srg.setQualityGrade(new QualityGrade(rs.getLong(idx++)));
				srg.getQualityGrade().setCode(rs.getString(idx++));
				srg.setQtyNonUniqueReserved(rs.getLong(idx++));
				srg.setSystemUserID(rs.getLong(idx++));
				srg.setTimestamp(rs.getTimestamp(idx++));
				srg.setStockDefinitionPerItem(new StockDefinitionPerItem());
				srg.getStockDefinitionPerItem().setSizeDefinition(
						new SizeDefinition());
				srg.getStockDefinitionPerItem().getSizeDefinition().setCode(
						rs.getString(idx++));
				srg.getStockDefinitionPerItem().getSizeDefinition()
						.setUnfinishedLength(("Y".equals(rs.getString(idx++))));
				srg.getStockDefinitionPerItem().setCustomerOwned(
						("Y".equals(rs.getString(idx++))));

				long idCustomer = rs.getLong(idx++);
				if (rs.wasNull()) {
					srg.getStockDefinitionPerItem().setCustomer(null);
				} else {
					srg.getStockDefinitionPerItem().setCustomer(
							new Customer(idCustomer));
				}
				// The quantity already reserved for the work order line is stored in the stock
				// definition's SystemUserID field. Without a line, the column holds the constant 0
				// and the field is set to 0 directly.
				if (workOrderLineID > -1) {
					srg.getStockDefinitionPerItem().setSystemUserID(rs.getLong(idx++));
				}
				else{
					srg.getStockDefinitionPerItem().setSystemUserID(0l);
					idx++;
				}

				// Only ABSSIZE 2 marks an alternative size; ranks 1, 3 and NULL, which getInt
				// reads as 0, all give false.
				srg
						.setAlternativeSize(rs.getInt(idx++) == 2);
				// skip custOwnedAndNr, it is only used for sorting
				idx++;
				StockRoomLocation firstLocation = null;
				srg.setQtyNonUnique(rs.getLong(idx++));
				firstLocation = new StockRoomLocation(rs.getLong(idx++));
				firstLocation.setRowCode(rs.getString(idx++));
				firstLocation.setLocationCode(rs.getString(idx++));
				firstLocation.setAreaCode(rs.getString(idx++));
				firstLocation.setLocationType(new LocationType(rs.getLong(idx++)));
				srg.setFirstLocation(firstLocation);

				DescriptionObject dobj1 = new DescriptionObject();
				dobj1.setDescription(rs.getString(idx++));
				dobj1.setLanguage(getSession().getCurrentLanguage());
				srg.getQualityGrade().addDescription(dobj1);
				
				DescriptionObject dobj2 = new DescriptionObject();
				dobj2.setDescription(rs.getString(idx++));
				dobj2.setLanguage(getSession().getCurrentLanguage());
				firstLocation.getLocationType().addDescription(dobj2);
				srg.getQualityGrade().setNewGarment("Y".equals(rs.getString(idx++)));
				srg.getQualityGrade().setDefectItem("Y".equals(rs.getString(idx++)));
				// A NULL priority, meaning no active standard location, is stored as 1000.
				int priority = rs.getInt(idx++);
				// no standard location priority found
				if (rs.wasNull()) {
					priority = 1000;
				}
				srg.setPriority(priority);
				srg.setStandardLength(("Y".equals(rs.getString(idx++))));
				result.add(srg);
			}
		} catch (Exception e) {

			// This method returns null on failure rather than the rows read so far.
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);

			}
		}
		return result;
	}

	
	/**
	 * Returns the size definition id and unfinished-length flag of a reservation's stock
	 * definition. When no row matches, the getLong call after next() throws, the handler is called
	 * and sz stays null.
	 */
	@Override
	public SizeDefinition getSRGSize(long srgID) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		SizeDefinition sz = null;
		try {
			String sqlStatement = "SELECT SDI.SIZEDEFINITION_ID, SZ.UNFINISHEDLENGTH FROM STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SDI, SIZEDEFINITION SZ "
					+ "WHERE SRG.STOCKDEFINITIONPERITEM_ID = SDI.STOCKDEFINITIONPERITEM_ID "
					+ "AND SDI.SIZEDEFINITION_ID = SZ.SIZEDEFINITION_ID "
					+ "AND SRG.STOCKRESERVATIONPERGRADE_ID = ? ";
			
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, srgID);
			rs = stmt.executeQuery();
			rs.next();
			sz = new SizeDefinition(rs.getLong(1));
			sz.setUnfinishedLength(("Y".equals(rs.getString(2))));
		}
		catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return sz;
	}

	
	/**
	 * Loads the stock definition for a stockroom, product, size, ownership flag and customer,
	 * together with its default supplier, which is also loaded in full through genericLoadInfo.
	 * The inner join to SUPPLIER means a definition whose default supplier has no SUPPLIER row is
	 * not found. A customerID of 0 or less matches definitions without a customer. When nothing
	 * matches, or after a handled exception, a StockDefinitionPerItem with id -1 is returned
	 * instead of null; getStockReservationPerGradeForPickedOrdersAC tests for it through getID() >
	 * -1.
	 */
	public PersistentObject getStockDefinitionPerItem(long stockRoomID,
			long productID, long sizeID, boolean customerOwned, long customerID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlStatement = " SELECT sdi.stockdefinitionperitem_id,\n"
					+ "       sdi.stockroom_id,\n"
					+ "       sdi.product_id,\n"
					+ "       sdi.sizedefinition_id,\n"
					+ "       sdi.customer_id,\n"
					+ "       sdi.customerowned,\n"
					+ "       sdi.minqtynew,\n"
					+ "       sdi.minqtyused,\n"
					+ "       sdi.maxqtynew,\n"
					+ "       sdi.maxqtyused,\n"
					+ "       sdi.systemuser_id,\n"
					+ "       sdi.timestamp,\n"
					+ "       sdi.defaultsupplier_id,\n"
					+ "       SUP.SUPPLIERTYPE FROM STOCKDEFINITIONPERITEM SDI, SUPPLIER SUP "
					+ " WHERE SDI.STOCKROOM_ID = ? "
					+ "AND  SDI.PRODUCT_ID = ? "
					+ "AND  SDI.SIZEDEFINITION_ID = ?  "
					+ "AND SDI.CUSTOMEROWNED = ?  "
					+ "AND SDI.DEFAULTSUPPLIER_ID = SUP.SUPPLIER_ID";
			if (customerID > 0){
				sqlStatement += " AND SDI.CUSTOMER_ID = ? ";
			}
			else{
				sqlStatement += " AND NVL(SDI.CUSTOMER_ID, 0) = 0 ";
			}
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, stockRoomID);
			stmt.setLong(2, productID);
			stmt.setLong(3, sizeID);
			stmt.setString(4, (customerOwned ? "Y" : "N"));
			if (customerID > 0){
				stmt.setLong(5, customerID);
			}
			rs = stmt.executeQuery();
			if (rs.next()) {
				int index = 1;
				StockDefinitionPerItem stockdefinitionperitem = new StockDefinitionPerItem(rs.getLong(index++));
				// Nullable references are read through wasNull and set to null instead of to an
				// object with id 0.
				long id99 = rs.getLong(index++);
				if (rs.wasNull()) {
					stockdefinitionperitem.setStockRoom(null);
				} else {
					stockdefinitionperitem.setStockRoom(new StockRoom(id99));
				}
				id99 = rs.getLong(index++);
				if (rs.wasNull()) {
					stockdefinitionperitem.setProduct(null);
				} else {
					stockdefinitionperitem.setProduct(new Product(id99));
				}
				id99 = rs.getLong(index++);
				if (rs.wasNull()) {
					stockdefinitionperitem.setSizeDefinition(null);
				} else {
					stockdefinitionperitem.setSizeDefinition(new SizeDefinition(
							id99));
				}

				id99 = rs.getLong(index++);
				if (rs.wasNull()) {
					stockdefinitionperitem.setCustomer(null);
				} else {
					stockdefinitionperitem.setCustomer(new Customer(id99));
				}

				stockdefinitionperitem.setCustomerOwned("Y".equals(rs
						.getString(index++)));
				stockdefinitionperitem.setMinQtyNew(rs.getLong(index++));
				stockdefinitionperitem.setMinQtyUsed(rs.getLong(index++));
				stockdefinitionperitem.setMaxQtyNew(rs.getLong(index++));
				stockdefinitionperitem.setMaxQtyUsed(rs.getLong(index++));

				stockdefinitionperitem.setSystemUserID(rs.getLong(index++));
				stockdefinitionperitem.setTimestamp(rs.getTimestamp(index++));
				stockdefinitionperitem.setDefaultSupplier(new Supplier(rs.getLong(index++)));
				stockdefinitionperitem.getDefaultSupplier().setSupplierType(rs.getInt(index++));
				genericLoadInfo(stockdefinitionperitem.getDefaultSupplier());
				return stockdefinitionperitem;
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// not found: placeholder with ID -1
		return new StockDefinitionPerItem(-1);
	}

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
        // Same selection, filters and sort as getMixedStockReservationsPerGradePerLocation, but
        // the location quantity sorts descending. It has no description subselects, location type,
        // grade flags or standard-length column. Because there are no language placeholders, the
        // bind order differs from that method after the ABSSIZE values. Returns null after a
        // handled exception.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        PreparedStatement stmt2 = null;
        ResultSet rs2 = null;

        ArrayList result = new ArrayList();

        long standardSizeID = -1;
        try {
            if (hasAlternativeSize) {
                ProductSize standartize = pdProductSize.getStandardSizeForProductSize(productID, sizeID);
                if (standartize != null) {
                    standardSizeID = standartize.getID();
                }
            }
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

            sqlStatement += ", SQ.QTYNONUNIQUE, SRL.STOCKROOMLOCATION_ID, SRL.ROWCODE, SRL.LOCATIONCODE, SRL.AREACODE  ";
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

            // Binds: the work order line if given, the requested size twice and the unfinished
            // size for the SELECT list. Then stockroom, product, size, unfinished size, size and
            // standard size for alternatives, grade priority, and the customer id and ownership
            // flag by the customer flags.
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
            if (customerOwned || customerRelatedLaundryOwned) {
                stmt.setLong(index++, customerID);
            }
            if (customerOwned && !customerRelatedLaundryOwned) {
                stmt.setString(index++, "Y");
            } else if (!customerOwned && customerRelatedLaundryOwned) {
                stmt.setString(index++, "N");
            }


            rs = stmt.executeQuery();

            while (rs.next()) {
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
                if (rs.wasNull()) {
                    srg.getStockDefinitionPerItem().setCustomer(null);
                } else {
                    srg.getStockDefinitionPerItem().setCustomer(new Customer(idCustomer));
                }
                // As in the per-location variant, the work order line's reserved quantity is kept
                // in the stock definition's SystemUserID field, or 0 without a line.
                if (workOrderLineID > -1) {
                    srg.getStockDefinitionPerItem().setSystemUserID(rs.getLong(idx++));
                } else {
                    srg.getStockDefinitionPerItem().setSystemUserID(0L);
                    idx++;
                }
                srg.setAlternativeSize(rs.getInt(idx++) == 2);
                idx++;//skip custOwnedAndNr
                StockRoomLocation firstLocation = null;
                // This replaces the reservation's QTYNONUNIQUE read earlier in the same row, so
                // each entry ends with the quantity of its location.
                srg.setQtyNonUnique(rs.getLong(idx++));
                firstLocation = new StockRoomLocation(rs.getLong(idx++));
                firstLocation.setRowCode(rs.getString(idx++));
                firstLocation.setLocationCode(rs.getString(idx++));
                firstLocation.setAreaCode(rs.getString(idx++));
                srg.setFirstLocation(firstLocation);
                // No active standard location gives NULL, stored as priority 1000.
                int priority = rs.getInt(idx++);
                if (rs.wasNull()) {
                   priority = 1000;
                }
                srg.setPriority(priority);
                result.add(srg);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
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
        // Sums non-unique stock at every location of a product's reservations in stockrooms that
        // service the session's current business unit. Sizes are the requested one, the unfinished
        // one if given and, with addAlternativeSizes, the alternative and standard sizes. Grades
        // up to priorityGrade count. Stock definitions count when they have no customer or, for a
        // positive customerID, that customer. stockroomId above -1 limits the sum to one
        // stockroom. SUM over no rows is NULL, which getLong reads as 0, and errors also give 0.
        // Example: 4 and 6 pieces at two matching locations return 10.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        long standardSizeID = -1;
        try {
            if (addAlternativeSizes) {
                ProductSize standartize = pdProductSize.getStandardSizeForProductSize(productID, sizeID);
                if (standartize != null) {
                    standardSizeID = standartize.getID();
                }
            }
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
            sqlStatement += ") and (nvl(SDI.CUSTOMER_ID, 0) = 0 " + (customerID > 0 ? " or SDI.CUSTOMER_ID = ? " : "") +
                    ") and  SRG.QUALITYGRADE_ID = QG.QUALITYGRADE_ID and QG.PRIORITY <= ?  AND SQ.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID " +
                    (stockroomId > -1 ? "AND SR.STOCKROOM_ID = ?" : "");


            stmt = con.prepareStatement(sqlStatement);

            // Bind order: business unit, product, size, unfinished size, size and standard size
            // for alternatives, customer, grade priority, stockroom. Each optional value is bound
            // under the same condition that added its placeholder.
            int index = 1;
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
                return rs.getLong(1);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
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
        // Sums the non-unique stock over all locations of the reservations linked to a work order
        // line. Because the sum runs over the join, each stock quantity row counts once per
        // reservation link of the line. A line without links gives NULL, which getInt reads as 0;
        // errors also give 0.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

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
        // Overwrites the reservation's QTYNONUNIQUE with quantity instead of adding to it, and
        // stamps user and time.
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
        // For each non-zero amount, adds it to the reserved counter and floors the result at zero
        // through DECODE(SIGN(...)): a positive sum is kept, and a zero or negative sum becomes 0.
        // The WHERE clause updates the row only when the current counter is at least the amount
        // passed. Example: reserved 5 with amount -3 gives 2, and reserved 2 with amount -5 gives
        // 0.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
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
                // The first statement is closed here because the variable is reused for the unique
                // update; finally closes whichever statement is held last.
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
        // Passing -1 for size and grade means no size or quality grade filter in the full
        // overload, which adds those conditions only for positive ids.
        return getSizesReserved(stockRoomID, productID, customerOwned, customerID, -1L, -1L, notEmptyOnly);
    }
    /**
     * pdQualityGrade supplies the highest-priority new and used grades for the purchasing and
     * replenishment queries.
     */
    private IPDQualityGrade pdQualityGrade;

	/**
	 * Returns the reserved quantity used in purchasing calculations for a reservation. By default
	 * it is the object's own unique plus non-unique reserved counters. With alreadyOrdered it is
	 * the sum of work order line reservations on this reservation whose line is tied to a purchase
	 * order line on a header not in the statuses fetched as completed and cancelled. For supplier
	 * type 1 with fixed grade reservation and genPurchaseReqForGrades 1, when not alreadyOrdered,
	 * it is the reserved total of all reservations of the same stockroom, product and size whose
	 * grade has the same priority. Errors return 0.
	 */
	public long getQtyReserved(StockReservationPerGrade srpg, int supplierType, boolean fixedGradeReservation, int genPurchaseReqForGrades, boolean alreadyOrdered)
			throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long qtyReserved = alreadyOrdered == false ? srpg.getQtyUniqueReserved() + srpg.getQtyNonUniqueReserved() : 0;
		String sqlStatement = null;
		// Status ids for PO codes 40 and 50 are fetched through appServerCache with the locale of
		// the ServerSessionMgr session. This happens before the try block, so a failure there is
		// not caught by this method's handler.
		long statusPOCompleted = appServerCache.getStatusID("PO", "40", ServerSessionMgr.getCurrentSession().getLocale());
		long statusPOCancelled = appServerCache.getStatusID("PO", "50", ServerSessionMgr.getCurrentSession().getLocale());

		try
		{
			if (alreadyOrdered)
			{
				// A work order line matches a purchase order line either through its own
				// purchaseorderline_id or through its WORKORDERLINEPURCHORDLINE link. The left
				// outer join to work order lines is narrowed again by the inner join to their
				// reservations.
				sqlStatement = " select sum(wolr.quantity)\n" + "from workorder wo \n"
						+ "left outer join workorderline wol on wol.workorder_id = wo.workorder_id\n"
						+ "join workorderlinereservation wolr on wolr.workorderline_id = wol.workorderline_id\n"
						+ " , purchaseorderline pol, purchaseorderheader poh \n" + " where\n"
						+ " wol.purchaseorderline_id IN ( pol.purchaseorderline_id, (select wolpol.purchaseorderline_id from workorderlinepurchordline wolpol where wolpol.workorderline_id = wol.workorderline_id) )\r\n"
						+ " and poh.purchaseorderheader_id = pol.purchaseorderheader_id  \r\n" + " and wolr.stockreservationpergrade_id = ? \n"
						+ " and poh.status_id not in (?, ?) ";
			}
			if (supplierType == 1 && fixedGradeReservation == true && genPurchaseReqForGrades == 1 && !alreadyOrdered)
			{
				sqlStatement = "select sum(SRG.QtyUniqueReserved + SRG.QtyNonUniqueReserved) "
						+ "from STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SDI, QUALITYGRADE QG "
						+ "where SRG.STOCKDEFINITIONPERITEM_ID = SDI.STOCKDEFINITIONPERITEM_ID and "
						+ "SDI.STOCKROOM_ID = ? and SDI.PRODUCT_ID = ? and SDI.SIZEDEFINITION_ID = ? and "
						+ "SRG.QUALITYGRADE_ID = QG.QUALITYGRADE_ID and QG.PRIORITY = ? ";
			}
			// When neither query applies, the default from the object is returned unchanged. When
			// a query runs and its SUM is NULL, getLong yields 0, which replaces the default; for
			// example, alreadyOrdered with no linked reservations returns 0.
			if (sqlStatement != null)
			{
				stmt = con.prepareStatement(sqlStatement);
				int index = 1;
				// The bind set follows alreadyOrdered: stockroom, product, size and grade priority
				// for the same-priority query, or the reservation id and the two status ids for
				// the already-ordered query.
				if (alreadyOrdered == false)
				{
					stmt.setLong(index++, srpg.getStockDefinitionPerItem().getStockRoom().getID());
					stmt.setLong(index++, srpg.getStockDefinitionPerItem().getProduct().getID());
					stmt.setLong(index++, srpg.getStockDefinitionPerItem().getSizeDefinition().getID());
					stmt.setInt(index++, srpg.getQualityGrade().getPriority());
				}
				else
				{
					stmt.setLong(index++, srpg.getID());
					stmt.setLong(index++, statusPOCompleted);
					stmt.setLong(index++, statusPOCancelled);
				}
				rs = stmt.executeQuery();
				if (rs.next())
				{
					qtyReserved = rs.getLong(1);
				}
			}
			return qtyReserved;
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
			return 0;
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Returns the physical stock used in purchasing calculations: by default the object's summed
	 * unique and non-unique stock, as set by getCollection when it reads sums instead of loading
	 * every stock quantity. For supplier type 1 with fixed grade reservation and
	 * genPurchaseReqForGrades 1, it instead sums unique and non-unique stock over all reservations
	 * of the same stockroom, product and size whose grade has the same priority. A NULL sum reads
	 * as 0, and errors return 0.
	 */
	@Override
	public long getPhysicalOnStock(StockReservationPerGrade srpg, int supplierType, boolean fixedGradeReservation, int genPurchaseReqForGrades)
			throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long physicalOnStock = srpg.getSumQtyUnique() + srpg.getSumQtyNonUnique();

		try
		{
			if (supplierType == 1 && fixedGradeReservation == true && genPurchaseReqForGrades == 1)
			{
				String sqlStatement = "select SUM(SQ.QTYNONUNIQUE + SQ.QTYUNIQUE) "
						+ "from STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SDI, QUALITYGRADE QG, STOCKQUANTITY SQ "
						+ "where SRG.STOCKDEFINITIONPERITEM_ID = SDI.STOCKDEFINITIONPERITEM_ID and "
						+ "SDI.STOCKROOM_ID = ? and SDI.PRODUCT_ID = ? and SDI.SIZEDEFINITION_ID = ? and "
						+ "SRG.QUALITYGRADE_ID = QG.QUALITYGRADE_ID and QG.PRIORITY = ? "
						+ " AND SQ.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID ";
				stmt = con.prepareStatement(sqlStatement);
				int index = 1;
				stmt.setLong(index++, srpg.getStockDefinitionPerItem().getStockRoom().getID());
				stmt.setLong(index++, srpg.getStockDefinitionPerItem().getProduct().getID());
				stmt.setLong(index++, srpg.getStockDefinitionPerItem().getSizeDefinition().getID());
				stmt.setInt(index++, srpg.getQualityGrade().getPriority());
				rs = stmt.executeQuery();
				if (rs.next())
				{
					physicalOnStock = rs.getLong(1);
				}
			}
			return physicalOnStock;
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
			return 0;
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Sums the open quantity of purchase order lines for the stock definition's product, size and
	 * stockroom. Lines count when the requested grade's priority is below srpg's grade priority,
	 * the header has one of the five given statuses and a priority below 3, and the customer link
	 * is the definition's customer (if customer-owned with one) or otherwise NULL. Per line the
	 * open part is ordered minus direct issue, received, received direct issue and cancelled,
	 * floored at 0: 10, 2, 3, 0 and 1 give 4. A NULL term makes NVL give 0. SQL errors propagate
	 * to the caller.
	 */
	@Override
	public long getQuantityOrdered(
									StockDefinitionPerItem sdpi, StockReservationPerGrade srpg, long statusPO_WaitingForApproval, long statusPO_New,
									long statusPO_Send, long statusPO_Confirmed, long statusPO_Received)
			throws SQLException
	{
		String sqlStatement = "SELECT " + "SUM(greatest(" + "NVL(" + "POL.QuantityOrdered - " + "POL.QuantityOrderedDirectIssue - "
				+ "POL.QuantityReceived - " + "POL.QuantityReceivedDirectIssue - " + "POL.QuantityCancelled"
				+ ", 0)" + ", " + "0" + "))" + "   FROM PURCHASEORDERLINE POL, PURCHASEORDERHEADER POH, QUALITYGRADE QG "
				+ " WHERE POL.PURCHASEORDERHEADER_ID = POH.PURCHASEORDERHEADER_ID " + "  AND POL.PRODUCT_LINK_ID = ? "
				+ "  AND POL.SIZEDEFINITION_LINK_ID = ? " + "  AND POL.REQUESTEDGRADE_ID = QG.QUALITYGRADE_ID "
				+ "  AND QG.PRIORITY < ? " + "  AND POH.STATUS_ID in (?, ?, ?, ?, ?) "
				+ "  AND POH.STOCKROOM_ID = ? " + "  AND POH.PRIORITY < ? ";

		if (sdpi.isCustomerOwned() && sdpi.getCustomer() != null)
		{
			sqlStatement += " AND POH.CUSTOMER_LINK_ID = ?";
		}
		else
		{
			sqlStatement += " AND POH.CUSTOMER_LINK_ID IS NULL";
		}

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			/* prepare the statement */
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, sdpi.getProduct().getID());
			stmt.setLong(index++, sdpi.getSizeDefinition().getID());
			stmt.setInt(index++, srpg.getQualityGrade().getPriority());
			stmt.setLong(index++, statusPO_WaitingForApproval);
			stmt.setLong(index++, statusPO_New);
			stmt.setLong(index++, statusPO_Send);
			stmt.setLong(index++, statusPO_Confirmed);
			stmt.setLong(index++, statusPO_Received);
			stmt.setLong(index++, sdpi.getStockRoom().getID());
			stmt.setInt(index++, 3);
			if (sdpi.isCustomerOwned() && sdpi.getCustomer() != null)
			{
				stmt.setLong(index++, sdpi.getCustomer().getID());
			}

			/* execute and retrieve the results */
			rs = stmt.executeQuery();
			if (rs.next())
			{
				return rs.getLong(1);
			}
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return 0;
	}

    /**
     * Sums QuantityToOrder of purchase requests for the stock definition's product, size and
     * stockroom whose requested grade has a lower priority value than srpg's grade and whose
     * request priority is below 3. The customer is matched the same way as in getQuantityOrdered.
     * NVL makes an empty set give 0; SQL errors propagate.
     */
    @Override
    public long getQuantityToOrder(StockDefinitionPerItem sdpi, StockReservationPerGrade srpg) throws SQLException {
        String sqlStatement = null;

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        long qtyOrdered = 0;

        try {
            sqlStatement = "SELECT NVL(SUM(PR.QuantityToOrder), 0) "
                           + "  FROM PURCHASEREQUEST PR, QUALITYGRADE QG "
                           + " WHERE PR.PRODUCT_ID = ? " + "  AND PR.SIZEDEFINITION_ID = ? "
                           + "  AND PR.STOCKROOM_ID = ? " + "  AND PR.REQUESTEDGRADE_ID = QG.QUALITYGRADE_ID "
                           + "  AND QG.PRIORITY < ? " + "  AND PR.PRIORITY < ?";

            if (sdpi.isCustomerOwned() && sdpi.getCustomer() != null) {
                sqlStatement += " AND PR.CUSTOMER_ID = ?";
            } else {
                sqlStatement += " AND PR.CUSTOMER_ID IS NULL";
            }

            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            stmt.setLong(index++, sdpi.getProduct().getID());
            stmt.setLong(index++, sdpi.getSizeDefinition().getID());
            stmt.setLong(index++, sdpi.getStockRoom().getID());
            stmt.setInt(index++, srpg.getQualityGrade().getPriority());
            stmt.setInt(index++, 3);
            if (sdpi.isCustomerOwned() && sdpi.getCustomer() != null) {
                stmt.setLong(index++, sdpi.getCustomer().getID());
            }

            rs = stmt.executeQuery();
            if (rs.next()) {
                qtyOrdered += rs.getLong(1);
            }
        } finally {
            DbUtils.close(rs, stmt);
        }

        return qtyOrdered;
    } //getQuantityToOrder

    /**
     * Lists, as DTOs for work order replenishment, reservations of the highest-priority new grade
     * in one stockroom whose stock definitions have a positive MINQTYNEW. A reservation is listed
     * when its available stock plus open back orders, minus reserved quantity and the minimum, is
     * negative. The SQL comes from getSqlStatementForSRGListForWOReplenishment, and the binds here
     * must follow its placeholders. Errors are handled and the rows read so far are returned.
     */
    @Override
    public ArrayList<DTOStockReservationPerGradeForReplenishment> getSRGListForWOReplenishment(
                    long stockRoomID, int backOrdersInAvailableCalc,
                    boolean isOOSRestrictedForStockRoom) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<DTOStockReservationPerGradeForReplenishment> srgList = new ArrayList<DTOStockReservationPerGradeForReplenishment>();
        DTOStockReservationPerGradeForReplenishment srg = null;

        try {
            long firstQgIDNew = pdQualityGrade.getQualityGradeForHighPriority(
                            true, false, false).getID();
            String sqlStatement = getSqlStatementForSRGListForWOReplenishment(
                            backOrdersInAvailableCalc, isOOSRestrictedForStockRoom);
            stmt = con.prepareStatement(sqlStatement);
            // Bind order: the location type flag and the stockroom for the LOCATIONS block, the
            // requested grade tested in the back-order CASE, the work order statuses with codes
            // 10, 20 and 25, and work order origin 12. Then come the grade, the lower bound 0 for
            // MINQTYNEW and the stockroom of the outer filter, and finally status 0 for the
            // out-of-service check when that check is in the text.
            int idx = 1;

            stmt.setInt(idx++, 1); // location type used for purchase requisition calculation
            stmt.setLong(idx++, stockRoomID);
            stmt.setLong(idx++, firstQgIDNew); // requested grade of the back-order lines
            stmt.setLong(
                            idx++,
                            appServerCache
                                            .getStatusID("WO",
                                                            "10",
                                                            getSession()
                                                                            .getLocale()));
            stmt.setLong(
                            idx++,
                            appServerCache
                                            .getStatusID("WO",
                                                            "20",
                                                            getSession()
                                                                            .getLocale()));
            stmt.setLong(
                            idx++,
                            appServerCache
                                            .getStatusID("WO",
                                                            "25",
                                                            getSession()
                                                                            .getLocale()));
            stmt.setLong(idx++, 12L);
            stmt.setLong(idx++, firstQgIDNew); // grade of the SRG
            stmt.setInt(idx++, 0); // only items with a minimum new quantity
            stmt.setLong(idx++, stockRoomID); // stock room of SRG

            if (isOOSRestrictedForStockRoom)
            {
                stmt.setInt(idx++, 0);
            }

            rs = stmt.executeQuery();

            while (rs.next())
            {

                // Reads the ten columns of SRG_TO_PROCESS in order. QTYAVAILABLE goes to
                // setQtyOnStock, and the last column is read without advancing the index. A NULL
                // customer id leaves the DTO's customer id unset.
                int index = 1;
                srg = new DTOStockReservationPerGradeForReplenishment();
                srg.setStockReservationPerGradeID(rs.getLong(index++));
                srg.setStockDefinitionPerItemID(rs.getLong(index++));
                srg.setMinQtyNew(rs.getLong(index++));
                srg.setProductID(rs.getLong(index++));
                srg.setSizeDefinitionID(rs.getLong(index++));
                srg.setCustomerOwned(
                                "Y"
                                                .equals(rs.getString(index++)));
                long customerID = rs.getLong(index++);
                if (rs.wasNull() == false)
                {
                    srg.setCustomerID(customerID);
                }
                srg.setQtyOnStock(rs.getLong(index++));
                srg.setQtyReserved(rs.getLong(index++));
                srg.setQtyBackOrderReplenishment(rs.getLong(index));

                // add the srg
                srgList.add(srg);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return srgList;
    }

	/**
	 * Builds the replenishment SQL. LOCATIONS lists the bound stockroom's locations whose type has
	 * the bound USEFORPURCHREQCALCULATION value. Per reservation, QTYAVAILABLE sums unique and
	 * non-unique stock at those locations. QTYRESERVED adds the reserved counters and, when
	 * backOrdersInAvailableCalc is 1, the allocated back-order quantities.
	 * QTYBACKORDERREPLENISHMENT sums unfilled back-order quantities of work order lines on this
	 * reservation, or of the same product and size with the bound requested grade, in work orders
	 * with the same processing stockroom, the bound statuses and the bound origin.
	 */
	private String getSqlStatementForSRGListForWOReplenishment(
					int backOrdersInAvailableCalc,
					boolean isOOSRestrictedForStockRoom)
	{
		String sqlStatement = "select SRG_TO_PROCESS.STOCKRESERVATIONPERGRADE_ID,\n"
				+ "SRG_TO_PROCESS.STOCKDEFINITIONPERITEM_ID,\n"
				+ "SRG_TO_PROCESS.MINQTYNEW,\n"
				+ "SRG_TO_PROCESS.PRODUCT_ID,\n"
				+ "SRG_TO_PROCESS.SIZEDEFINITION_ID,\n"
				+ "SRG_TO_PROCESS.CUSTOMEROWNED,\n"
				+ "SRG_TO_PROCESS.CUSTOMER_ID,\n"
				+ "SRG_TO_PROCESS.QTYAVAILABLE,\n"
				+ "SRG_TO_PROCESS.QTYRESERVED,\n"
				+ "SRG_TO_PROCESS.QTYBACKORDERREPLENISHMENT\n"
				+ "  from (\n"
				+ "\t\twith LOCATIONS as\n"
				+ " (select SRL.STOCKROOMLOCATION_ID\n"
				+ "    from STOCKROOMLOCATION SRL, LOCATIONTYPE LT\n"
				+ "   where SRL.LOCATIONTYPE_ID = LT.LOCATIONTYPE_ID\n"
				+ "    and LT.USEFORPURCHREQCALCULATION = ?\n"
				+ "    and SRL.STOCKROOM_ID = ?)\n"
				+ "        select\n"
				+ "          SRG.STOCKRESERVATIONPERGRADE_ID,\n"
				+ "          SDI.STOCKDEFINITIONPERITEM_ID,\n"
				+ "          SDI.MINQTYNEW,\n"
				+ "          SDI.PRODUCT_ID,\n"
				+ "          SDI.SIZEDEFINITION_ID,\n"
				+ "          SDI.CUSTOMEROWNED,\n"
				+ "          SDI.CUSTOMER_ID,\n"
				+ "         nvl( (select sum(NVL(SQ.QTYUNIQUE, 0) + NVL(SQ.QTYNONUNIQUE, 0))\n"
				+ "             from STOCKQUANTITY SQ, LOCATIONS LOC\n"
				+ "            where SQ.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID\n"
				+ "              and SQ.STOCKROOMLOCATION_ID = LOC.STOCKROOMLOCATION_ID) ,0) QTYAVAILABLE,\n"
				+ "          sum(SRG.QTYUNIQUERESERVED) +\n"
				+ "          sum(SRG.QTYNONUNIQUERESERVED) +\n"
				+ (backOrdersInAvailableCalc == 1 ? "          nvl ( (select sum( BAWOL.QUANTITYALLOCATED )\n"
						+ "             from BACKORDERALLOCATIONWOL BAWOL\n"
						+ "            where BAWOL.STOCKRESERVATIONPERGRADE_ID =\n"
						+ "                  SRG.STOCKRESERVATIONPERGRADE_ID), 0 )\n"
						: " 0\n")
				+ " QTYRESERVED,\n"
				+ "          nvl ( (select sum(BWOL.QUANTITY - BWOL.QUANTITYFILLED)\n"
				+ "             from BACKORDERWOL BWOL, WORKORDER WO, WORKORDERLINE WOL\n"
				+ "            where BWOL.WORKORDERLINE_ID = WOL.WORKORDERLINE_ID\n"
				+ "              and WOL.WORKORDER_ID = WO.WORKORDER_ID\n"
				+ "              and case\n"
				+ "                    when BWOL.STOCKRESERVATIONPERGRADE_ID =\n"
				+ "                         SRG.STOCKRESERVATIONPERGRADE_ID then\n"
				+ "                     1\n"
				+ "                    when SDI.PRODUCT_ID = WOL.PRODUCT_LINK_ID and\n"
				+ "                         SDI.SIZEDEFINITION_ID = WOL.SIZEDEFINITION_LINK_ID and\n"
				+ "                         WOL.REQUESTEDGRADE_ID = ? then\n"
				+ "                     1\n"
				+ "                    else\n"
				+ "                     2\n"
				+ "                  end = 1\n"
				+ "              and WO.PROCESSINGSTOCKROOM_ID = SDI.STOCKROOM_ID\n"
				+ "              and WO.STATUS_ID in (?, ?, ?)\n"
				+ "              and WO.ORIGIN = ?), 0)  QTYBACKORDERREPLENISHMENT\n"
				+ "  from STOCKDEFINITIONPERITEM   SDI, STOCKRESERVATIONPERGRADE SRG \n"
				+ " where SDI.STOCKDEFINITIONPERITEM_ID \t= SRG.STOCKDEFINITIONPERITEM_ID\n"
				+ "   and SRG.QUALITYGRADE_ID \t\t\t\t\t\t= ?\n"
				+ "\t\tand SDI.MINQTYNEW \t\t\t\t\t\t\t\t\t> ?\n"
				+ "   and SDI.STOCKROOM_ID \t\t\t\t\t\t\t\t= ?\n";

		// With the out-of-service restriction, a reservation is left out when any of its
		// out-of-service records has a date before now and the bound status, which the caller
		// binds as 0.
		if (isOOSRestrictedForStockRoom)
		{
			sqlStatement += " and not exists (select 1\n"
					+ "                   from OUTOFSERVICEPRODUCT OSP\n"
					+ "                  where OSP.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID\n"
					+ "                    and OSP.OUTOFSERVICEDATE < sysdate\n"
					+ "                    and OSP.STATUS = ?)\n";
		}

		// The GROUP BY includes the reservation id, so each group holds one reservation row and
		// the SUMs of its reserved counters equal the counters themselves. Example for the outer
		// filter: available 5, back orders 2, reserved 3 and minimum 10 give -6, so the
		// reservation is listed.
		sqlStatement += " group by SDI.STOCKDEFINITIONPERITEM_ID,\n"
				+ "          SDI.MINQTYNEW,\n"
				+ "          SDI.PRODUCT_ID,\n"
				+ "          SDI.SIZEDEFINITION_ID,\n"
				+ "          SDI.CUSTOMEROWNED,\n"
				+ "          SDI.CUSTOMER_ID,\n"
				+ "          SDI.STOCKROOM_ID,\n"
				+ "           SRG.STOCKRESERVATIONPERGRADE_ID,\n"
				+ "          SRG.QUALITYGRADE_ID \n"
				+ "  ) SRG_TO_PROCESS\n"
				+ " where QTYAVAILABLE + QTYBACKORDERREPLENISHMENT - QTYRESERVED - MINQTYNEW < 0\n";
		return sqlStatement;
	}

	/**
	 * Inserts a new reservation for the given stock definition and the requisition's requested
	 * grade, with all eight quantity counters at zero, through the inherited create, and returns
	 * it. After a handled exception the object is still returned.
	 */
	@Override
	public StockReservationPerGrade createSRGForPurchaseRequisition(
					StockDefinitionPerItem sdi, PurchaseRequisition pr)
			throws ServerArchipelException
	{
		StockReservationPerGrade srg = null;
		try
		{
			// create a new grade reservation
			srg = new StockReservationPerGrade();
			srg.setStockDefinitionPerItem(sdi);
			srg.setQualityGrade(pr.getRequestedGrade());
			srg.setQtyUniqueReserved(0L);
			srg.setQtyNonUniqueReserved(0L);
			srg.setQtyUniqueWithModifReserved(0L);
			srg.setQtyNonUnique(0L);
			srg.setQtyUniqueOrdered(0L);
			srg.setQtyNonUniqueOrdered(0L);
			srg.setQtyUniqueOrderedDirectIssue(0L);
			srg.setQtyNonUniqueOrderedDirectIssue(0L);
			srg.setID(create(srg));
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}

		return srg;
	}

	/**
	 * Collects the ids of stock definitions in one stockroom that have at least one grade
	 * reservation whose projected stock falls below the minimum. Missing reservations for the
	 * highest-priority new and used grades are created as in getSDIListForPurchasingExternal.
	 * There is no grouping: each reservation row is tested on its own. Physical and reserved
	 * quantities are summed over all reservations of the definition whose grade priority is at
	 * most the row's. The ordered quantity adds the row's ordered counters minus direct issue,
	 * waiting-for-approval purchase lines, open purchase lines and purchase requests. Only
	 * definitions with a PRODUCTSIZE row for their product and size qualify.
	 */
	@Override
	public ArrayList getSDIListForPurchasingInternal(int supplierType, long stockRoomID, int genPurchaseReqForGrades, int purchaseType, SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList sdiList = new ArrayList();
		long productID = -1;
		SelectionCriteria.ConditionObject co = sc.getConditionForField("filterProductID");
		if (co != null) {
			productID = (Long) co.value;
		}
		try {
			// Three PO status ids, codes 05, 40 and 50, are fetched with the session locale. The
			// first selects lines of purchase orders waiting for approval; the other two are
			// excluded from the open purchase order line sum.
			long statusPOWaitingForApproval = appServerCache.getStatusID("PO", "05", getSession().getLocale());
			long statusPOCompleted = appServerCache.getStatusID("PO", "40", getSession().getLocale());
			long statusPOCancelled = appServerCache.getStatusID("PO", "50", getSession().getLocale());
			long firstQgIDNew = pdQualityGrade.getQualityGradeForHighPriority(true, false, false).getID();
			long firstQgIDUsed = pdQualityGrade.getQualityGradeForHighPriority(false, false, false).getID();
			// Columns 2 and 3 are built as in getSDIListForPurchasingExternal: the lowest new or
			// used grade id among the definition's reservations when the matching minimum is
			// positive, NULL otherwise. The outer DISTINCT leaves one row per stock definition.
			// The outer WHERE compares physical minus reserved plus ordered, each NVL'd to 0, with
			// MINQTYNEW, or by garment kind with MINQTYNEW or MINQTYUSED when
			// genPurchaseReqForGrades is 1. Example: physical 7, reserved 2 and ordered 1 give 6,
			// below a minimum of 8.
			String sqlStatement = "SELECT DISTINCT " +
					" SDI_ID, " +
					"                case " +
					"                  when MINQTYNEW > 0 Then " +
					"                   (select min(minsrgnew.qualitygrade_id) " +
					"                      from STOCKRESERVATIONPERGRADE minsrgnew, " +
					"                           qualitygrade             minqgnew " +
					"                     where minsrgnew.stockdefinitionperitem_id = SDI_ID " +
					"                       and minqgnew.newgarment = 'Y' " +
					"                       and minsrgnew.qualitygrade_id = " +
					"                           minqgnew.qualitygrade_id) " +
					"                  else " +
					"                   null " +
					"                end if, " +
					"                case " +
					"                  when MINQTYUSED > 0 Then " +
					"                   " +
					"                   (select min(minsrgnew.qualitygrade_id) " +
					"                      from STOCKRESERVATIONPERGRADE minsrgnew, " +
					"                           qualitygrade             minqgnew " +
					"                     where minsrgnew.stockdefinitionperitem_id = SDI_ID " +
					"                       and minqgnew.newgarment = 'N' " +
					"                       and minsrgnew.qualitygrade_id = " +
					"                           minqgnew.qualitygrade_id) " +
					"                  else " +
					"                   null  " +
					"                end if " +
					"  FROM ( " +
					"                 SELECT " +
					"                   P.CODE                         PCODE, " +
					"          SD.CODE                        SDCODE, " +
					"          SDPI.STOCKDEFINITIONPERITEM_ID SDI_ID, " +
					"          SDPI.STOCKROOM_ID, " +
					"          SDPI.DEFAULTSUPPLIER_ID, " +
					"          SDPI.MINQTYNEW, SDPI.MINQTYUSED, " +
					"          SDPI.CUSTOMER_ID, " +
					"          SDPI.PRODUCT_ID, " +
					"          SDPI.SIZEDEFINITION_ID, " +
					"          QG.NEWGARMENT, " +
					"           " +
					"            SRPG.QTYUNIQUERESERVED " +
					"          ,\tSRPG.QTYNONUNIQUERESERVED " +
					"          ,\tSRPG.QTYUNIQUEWIITHMODIFRESERVED " +
					"          ,\tSRPG.QTYNONUNIQUE " +
					"          ,\tSRPG.QTYUNIQUEORDERED " +
					"          ,\tSRPG.QTYNONUNIQUEORDERED " +
					"          ,\tSRPG.QTYUNIQUEORDEREDDIRECTISSUE " +
					"          ,\tSRPG.QTYNONUNIQUEORDEREDDIRECTISSUE, " +
					"   (select SUM(SQ.QTYNONUNIQUE + SQ.QTYUNIQUE) " +
					"          from STOCKRESERVATIONPERGRADE SRG, " +
					"               STOCKDEFINITIONPERITEM   SDI, " +
					"               QUALITYGRADE             QG_PHYSICAL, " +
					"               STOCKQUANTITY            SQ " +
					"         where SRG.STOCKDEFINITIONPERITEM_ID = SDI.STOCKDEFINITIONPERITEM_ID " +
					"           and SDI.STOCKDEFINITIONPERITEM_ID = SDPI.Stockdefinitionperitem_Id " +
					"           and SRG.QUALITYGRADE_ID = QG_PHYSICAL.QUALITYGRADE_ID " +
					"           and QG_PHYSICAL.PRIORITY <= QG.PRIORITY " +
					"           AND SQ.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID) QTY_PHYSICAL " +
					"                   " +
					"                   , NVL( (select sum(SRG.QtyUniqueReserved + SRG.QtyNonUniqueReserved) " +
					"              from STOCKRESERVATIONPERGRADE SRG, " +
					"                   STOCKDEFINITIONPERITEM   SDI, " +
					"                   QUALITYGRADE             QG_RESERVED " +
					"             where SRG.STOCKDEFINITIONPERITEM_ID = SDI.STOCKDEFINITIONPERITEM_ID " +
					"               and SDI.STOCKDEFINITIONPERITEM_ID = SDPI.Stockdefinitionperitem_Id " +
					"               and " +
					"SRG.QUALITYGRADE_ID = QG_RESERVED.QUALITYGRADE_ID " +
					"               and QG_RESERVED.PRIORITY <=  QG.PRIORITY), 0) QTY_RESERVED " +
					"                        , SRPG.QtyUniqueOrdered + SRPG.QtyNonUniqueOrdered -\n" +
					"                SRPG.QtyUniqueOrderedDirectIssue -\n" +
					"                SRPG.QtyNonUniqueOrderedDirectIssue +\n" +
					"                nvl((SELECT SUM(A.QUANTITYORDERED -\n" +
					"                               A.QUANTITYORDEREDDIRECTISSUE)\n" +
					"                      FROM PURCHASEORDERLINE A, PURCHASEORDERHEADER\n" +
					"                     WHERE A.PURCHASEORDERHEADER_ID =\n" +
					"                           PURCHASEORDERHEADER.PURCHASEORDERHEADER_ID\n" +
					"                       AND A.PRODUCT_LINK_ID = sdpi.product_id\n" +
					"                       AND A.SIZEDEFINITION_LINK_ID = sdpi.sizedefinition_id\n" +
					"                       AND PURCHASEORDERHEADER.STATUS_ID = ?\n" +
					"                       AND PURCHASEORDERHEADER.STOCKROOM_ID =\n" +
					"                           sdpi.stockroom_id\n" +
					"                       AND PURCHASEORDERHEADER.PRIORITY < ? /* PRIORITY_DIRECT_ORDERS */\n" +
					"                       AND nvl(PURCHASEORDERHEADER.CUSTOMER_LINK_ID, 0) =\n" +
					"                           nvl(SDPI.Stockroom_Id, 0)),\n" +
					"                    0) +\n" +
					"               \n" +
					"                nvl((SELECT SUM(greatest(NVL(POL.QuantityOrdered -\n" +
					"                                            POL.QuantityOrderedDirectIssue -\n" +
					"                                            POL.QuantityReceived -\n" +
					"                                            POL.QuantityReceivedDirectIssue -\n" +
					"                                            POL.QuantityCancelled,\n" +
					"                                            0),\n" +
					"                                        0))\n" +
					"                      FROM PURCHASEORDERLINE   POL,\n" +
					"                           PURCHASEORDERHEADER POH,\n" +
					"                           QUALITYGRADE        QG_POL_ORDERED\n" +
					"                     WHERE POL.PURCHASEORDERHEADER_ID =\n" +
					"                           POH.PURCHASEORDERHEADER_ID\n" +
					"                       AND POL.PRODUCT_LINK_ID = sdpi.product_id\n" +
					"                       AND POL.SIZEDEFINITION_LINK_ID =\n" +
					"                           sdpi.sizedefinition_id\n" +
					"                       AND POL.REQUESTEDGRADE_ID = QG.QUALITYGRADE_ID\n" +
					"                       AND QG_POL_ORDERED.PRIORITY < QG.PRIORITY\n" +
					"                       AND poh.status_id  not in (?, ?) /* COMPLETED, CANCELLED */\n" +
					"                       AND POH.STOCKROOM_ID = sdpi.stockroom_id\n" +
					"                       AND POH.PRIORITY < ? /* PRIORITY_DIRECT_ORDERS */\n" +
					"                       AND nvl(POH.CUSTOMER_LINK_ID, 0) =\n" +
					"                           nvl(SDPI.Stockroom_Id, 0)),\n" +
					"                    0)\n" +
					"               \n" +
					"                +\n" +
					"               \n" +
					"                nvl((SELECT SUM(PR.QuantityToOrder)\n" +
					"                      FROM PURCHASEREQUEST PR, QUALITYGRADE QG_PR\n" +
					"                     WHERE PR.PRODUCT_ID = sdpi.product_id\n" +
					"                       AND PR.SIZEDEFINITION_ID = sdpi.sizedefinition_id\n" +
					"                       AND PR.STOCKROOM_ID = sdpi.stockroom_id\n" +
					"                       AND PR.REQUESTEDGRADE_ID = QG_PR.QUALITYGRADE_ID\n" +
					"                       AND QG_PR.PRIORITY < QG.PRIORITY\n" +
					"                       AND PR.PRIORITY < ? /* PRIORITY_DIRECT_ORDERS */\n" +
					"                       AND PR.CUSTOMER_ID IS NULL),\n" +
					"                    0) QTY_ORDERED " +
					"                    " +
					"                    FROM STOCKDEFINITIONPERITEM   SDPI, " +
					"                 STOCKRESERVATIONPERGRADE SRPG, " +
					"                 QUALITYGRADE             QG, " +
					"                 SUPPLIER                 SDPIS, " +
					"                 PRODUCT                  P, " +
					"                 SIZEDEFINITION           SD, " +
					"                 PRODUCTSIZE                  PS " +

					"          WHERE SDPI.STOCKDEFINITIONPERITEM_ID = " +
					"               SRPG.STOCKDEFINITIONPERITEM_ID " +
					"           AND SRPG.QUALITYGRADE_ID = QG.QUALITYGRADE_ID " +
					"           AND SDPI.DEFAULTSUPPLIER_ID = SDPIS.SUPPLIER_ID "
					+ (supplierType > -1 ? "           AND SDPIS.SUPPLIERTYPE = ?  "
					: " ")
					+ ((purchaseType == 1)
					? " AND EXISTS (select 1 from stockdefinitionperitem sdi, stockroom sr, supplier su, stockroomsupplier srsu "
					+ " where srsu.stockroom_id = SDPI.STOCKROOM_ID "
					+ " and srsu.supplier_id = su.supplier_id "
					+ " and su.suppliertype = 1 "
					+ " and su.supplyingstockroom_id = sr.stockroom_id "
					+ " and sr.internalsupplier = 'Y' "
					+ " and sdi.stockroom_id = sr.stockroom_id "
					+ " and sdi.product_id = SDPI.PRODUCT_ID "
					+ " and sdi.sizedefinition_id = SDPI.SIZEDEFINITION_ID "
					+ " and sdi.customerowned = SDPI.customerowned "
					+ " and nvl(sdi.customer_id, 0) = nvl(SDPI.customer_id, 0) "
					+ " and sdi.stockroom_id != SDPI.STOCKROOM_ID)"
					: "")
					+ "           AND P.PRODUCT_ID = SDPI.PRODUCT_ID " +
					"            AND SD.SIZEDEFINITION_ID = SDPI.SIZEDEFINITION_ID " +
					"            and PS.PRODUCT_ID = P.PRODUCT_ID " +
					"            and PS.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID " +
					" AND SDPI.STOCKROOM_ID = ? " +
					(productID > 0 ? "   and p.product_id=? " : " ") +
					"                   ORDER BY SDPI.STOCKROOM_ID,  " +
					"                   SDPI.DEFAULTSUPPLIER_ID,  " +
					"                   SDPI.PRODUCT_ID,  " +
					"                   SDPI.SIZEDEFINITION_ID " +
					"                                                                               " +
					")  WHERE 0 = 0" +
					"    AND  nvl(QTY_PHYSICAL, 0) /* =PHYSICAL */ " +
					"       -  nvl(QTY_RESERVED, 0) /* = RESERVED */ " +
					"       +  nvl(QTY_ORDERED, 0) /* = ORDERED*/  " +
					" <  " + (genPurchaseReqForGrades == 1
					? " decode (NEWGARMENT, 'Y', Minqtynew, 'N', Minqtyused) "
					: "Minqtynew");

			// Bind order: the waiting-for-approval status, 3 as the direct-order priority bound,
			// the completed and cancelled statuses, 3 for the purchase order line priority and 3
			// for the purchase request priority. Then come the supplier type when above -1, the
			// stockroom, and the product id when positive.
			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			stmt.setLong(idx++, statusPOWaitingForApproval);
			stmt.setLong(idx++, 3L);
			stmt.setLong(idx++, statusPOCompleted);
			stmt.setLong(idx++, statusPOCancelled);
			stmt.setLong(idx++, 3L);
			stmt.setLong(idx++, 3L);
			if (supplierType > -1) {
				stmt.setInt(idx++, supplierType);
			}
			stmt.setLong(idx++, stockRoomID);
			if (productID > 0) {
				stmt.setLong(idx++, productID);
			}
			rs = stmt.executeQuery();
			// For each definition id, a NULL grade column leads to
			// createOrGetStockReservationPerGrade for the first new or used grade, called while
			// the result set is still open.
			while (rs.next()) {
				long sdiID = rs.getLong(1);
				sdiList.add(sdiID);

				rs.getLong(2);
				if (rs.wasNull()) {
					// no reservation found for a new grade: create or fetch one for the first new grade
					stockRoomService.createOrGetStockReservationPerGrade(sdiID, firstQgIDNew, true);
				}

				rs.getLong(3);
				if (rs.wasNull()) {
					// no reservation found for a used grade: create or fetch one for the first used grade
					stockRoomService.createOrGetStockReservationPerGrade(sdiID, firstQgIDUsed, true);
				}
			}


		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return sdiList;
	}

	/**
	 * Tells whether the latest out-of-service record of the matching reservation has a positive
	 * status; the latest record is the one with the highest sequence number for its reservation.
	 * Stockroom, product, size and grade go through a SelectionCriteria rendered by
	 * selectOneColumnGeneric, and a non-null isRelatedCustomer adds the ownership flag. A NULL
	 * status becomes -1, and the value is converted by ABSNumberUtils.toInt with -1 as fallback,
	 * so the result is true only for a status above 0. The status is held in oosID.
	 */
	@Override
	public boolean checkOutOfService(long stockRoomID, long productID, long sizeID, long qualityGradeID, Boolean isRelatedCustomer, long relatedCustomerID)
			throws ServerArchipelException {
		long oosID = -1;

		String sqlString = " select nvl( ofsp.status, -1 )\n"
				+ "from \n"
				+ "outofserviceproduct ofsp, stockreservationpergrade srg, stockdefinitionperitem sdi, qualitygrade qg\n"
				+ "where ofsp.stockreservationpergrade_id=srg.stockreservationpergrade_id\n"
				+ "and srg.stockdefinitionperitem_id=sdi.stockdefinitionperitem_id\n"
				+ "and qg.qualitygrade_id=srg.qualitygrade_id\n"
				+ "\n"
				+ " and ofsp.sequencenumber = (\n"
				+ " select max( ofspmax.sequencenumber ) from outofserviceproduct ofspmax\n"
				+ " where ofspmax.stockreservationpergrade_id=ofsp.stockreservationpergrade_id\n"
				+ " ) "
				+ " \n";
		// A positive relatedCustomerID is concatenated into the text. Since it is positive, the
		// second branch of the OR, which needs it to be 0, cannot match, so the effect is
		// sdi.customer_id equal to that id. Without a positive id no customer condition is added.
		if (relatedCustomerID > 0) {
			sqlString = sqlString + " and ((" + relatedCustomerID + "= sdi.customer_id) \n"
					+ "or ((nvl(" + relatedCustomerID + ", 0) = 0) and (nvl(sdi.customer_id, 0) = 0))) ";
		}

		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("sdi.stockroom_id", 1, Long.valueOf(stockRoomID), 9);
		sc.addCondition("sdi.product_id", 1, Long.valueOf(productID), 9);
		sc.addCondition("sdi.sizedefinition_id", 1, Long.valueOf(sizeID), 9);
		sc.addCondition("qg.qualitygrade_id", 1, Long.valueOf(qualityGradeID), 9);
		if (isRelatedCustomer != null) {
			sc.addCondition("sdi.customerowned", 1, isRelatedCustomer, 9);
		}

		oosID = ABSNumberUtils.toInt(selectOneColumnGeneric(Transaction.getConnection(), sqlString, sc), -1);

		return (oosID > 0);
	}

	/**
	 * We check here if out of service process is to be used or not
	 * If it is on and the action is defined -> give back OOSRestriction
	 * otherwise -> give back null
	 */
	@Override
	public OOSRestriction getRestrictionForOOSAction(long stockRoomID, long productID, long sizeID, long qualityGradeID, Boolean isRelatedCustomer, long relatedCustomerID,
													 long actionID) throws ServerArchipelException {
		// Returns null without querying when checkOutOfService is false. Otherwise it reads the
		// restriction configured for the stockroom and action, and no configuration row gives
		// null. A configuration row without a matching restriction still yields an OOSRestriction,
		// with id 0 from getLong on NULL and a null factory description. After a handled exception
		// null is returned.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		boolean isOutOfService = checkOutOfService(stockRoomID, productID, sizeID, qualityGradeID, isRelatedCustomer, relatedCustomerID);
		if (!isOutOfService) {
			return null;
		}

		try {
			String sqlStatement = "SELECT oor.oosrestriction_id, oor.factorydescription\n"
					+ "  FROM stockroomoosactions sooa\n"
					+ "  LEFT OUTER JOIN oosrestriction oor\n"
					+ "    ON sooa.oosrestriction_id = oor.oosrestriction_id\n"
					+ " WHERE sooa.stockroom_id = ?\n"
					+ "   AND sooa.oosaction_id = ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, stockRoomID);
			stmt.setLong(2, actionID);

			rs = stmt.executeQuery();
			if (!(rs.next())) {
				return null;
			} else {
				OOSRestriction oor = new OOSRestriction(rs.getLong(1));
				oor.setFactoryDescription(rs.getString(2));
				return oor;
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;

	}

	@Override
	public long getQtyReserved(StockReservationPerGrade srpg, int supplierType, boolean fixedGradeReservation, int genPurchaseReqForGrades) throws ServerArchipelException {
		// The four-argument form counts the object's own reserved counters or the same-priority
		// total, never the already-ordered sum.
		return getQtyReserved(srpg, supplierType, fixedGradeReservation, genPurchaseReqForGrades, false);
	}

	@Override
	public long getQtyReservedAlreadyOrdered(StockReservationPerGrade srpg, int supplierType, boolean fixedGradeReservation, int genPurchaseReqForGrades) throws ServerArchipelException {
		// Always uses the already-ordered query; supplierType and the two grade flags matter only
		// when alreadyOrdered is false.
		return getQtyReserved(srpg, supplierType, fixedGradeReservation, genPurchaseReqForGrades, true);
	}
    /**
     * Read by getStockReservationPerGradeForPickedOrdersAC for the APPARELEXPORTLAYOUT setting.
     */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Returns the reservation for a stock definition and grade with its counters and one stock
	 * quantity location. The stock quantity join is an outer join, so a reservation without stock
	 * quantities still returns a row, with location id 0 and quantity 0 from getLong on NULL. With
	 * several locations, the first row returned wins. QTYNONUNIQUE from the reservation is set
	 * first and then replaced by the location quantity. Returns null when no reservation exists or
	 * after a handled exception.
	 */
	@Override
	public StockReservationPerGrade getStockReservationPerGradeFirstLocation(long stockDefPerItemID, long qualityGradeID)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			String sqlStatement = "SELECT SRG.STOCKRESERVATIONPERGRADE_ID, SRG.STOCKDEFINITIONPERITEM_ID, "
					+ "SRG.QTYNONUNIQUE,  SRG.QTYUNIQUERESERVED, SRG.QTYNONUNIQUERESERVED, "
					+ "SRG.QTYUNIQUEWIITHMODIFRESERVED,  SRG.QTYUNIQUEORDERED, SRG.QTYNONUNIQUEORDERED, "
					+ "SRG.QTYNONUNIQUEORDEREDDIRECTISSUE,  SRG.QTYUNIQUEORDEREDDIRECTISSUE , "
					+ "SQ.QTYNONUNIQUE, SQ.STOCKROOMLOCATION_ID  "
					+ "FROM  STOCKRESERVATIONPERGRADE SRG, STOCKQUANTITY SQ  WHERE  SRG.STOCKDEFINITIONPERITEM_ID = ? "
					+ "AND SRG.QUALITYGRADE_ID = ? AND SQ.STOCKRESERVATIONPERGRADE_ID (+)= SRG.STOCKRESERVATIONPERGRADE_ID ";

			stmt = con.prepareStatement(sqlStatement);

			stmt.setLong(1, stockDefPerItemID);
			stmt.setLong(2, qualityGradeID);
			rs = stmt.executeQuery();

			if (rs.next()) {
				StockReservationPerGrade srg = new StockReservationPerGrade(rs.getLong(1));
				srg.setStockDefinitionPerItem(new StockDefinitionPerItem(rs.getLong(2)));
				srg.setQtyNonUnique(rs.getLong(3));
				srg.setQtyUniqueReserved(rs.getLong(4));
				srg.setQtyNonUniqueReserved(rs.getLong(5));
				srg.setQtyUniqueWithModifReserved(rs.getLong(6));
				srg.setQtyUniqueOrdered(rs.getLong(7));
				srg.setQtyNonUniqueOrdered(rs.getLong(8));
				srg.setQtyNonUniqueOrderedDirectIssue(rs.getLong(9));
				srg.setQtyUniqueOrderedDirectIssue(rs.getLong(10));

				StockRoomLocation firstLocation = null;
				srg.setQtyNonUnique(rs.getLong(11));
				firstLocation = new StockRoomLocation(rs.getLong(12));
				srg.setFirstLocation(firstLocation);
				return srg;
			} else {
				return null;
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Lowers one ordered counter, unique or non-unique by the flag, by quantityOrdered and floors
	 * it at zero with the same CASE as updateQtyOrderedDirectIssue: 6 minus 8 gives 0, and 6 minus
	 * 2 gives 4. Errors are handled and the method returns.
	 */
	@Override
	public void updateQtyOrdered(long stockReservationPerGradeID, int quantityOrdered, boolean unique)
			throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {

			String colName = (unique ? "QTYUNIQUEORDERED" : "QTYNONUNIQUEORDERED");

			String sqlStatement = "update STOCKRESERVATIONPERGRADE set " + colName + " = (case when (" + colName
					+ " - ? ) <= 0 then 0 " + "when (" + colName + " - ? ) > 0 then " + colName
					+ "- ? end ), SYSTEMUSER_ID = ?, TIMESTAMP = ? " + "where STOCKRESERVATIONPERGRADE_ID = ?";

			stmt = con.prepareStatement(sqlStatement);

			stmt.setInt(1, quantityOrdered);
			stmt.setInt(2, quantityOrdered);
			stmt.setInt(3, quantityOrdered);

			stmt.setLong(4, getSysUserID());
			stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));

			stmt.setLong(6, stockReservationPerGradeID);

			stmt.executeUpdate();

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return;
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Builds SrpgApparelCenter entries from the lines of the given work orders. The query carries
	 * no stock figures: columns 1 to 10 are -1, NULL and zeros so that the layout lines up with
	 * getStockReservationPerGradeForApparelCenter. The stock definition is looked up per entry
	 * through getStockDefinitionPerItem. APPARELEXPORTLAYOUT decides whether every row becomes its
	 * own entry (1) or consecutive rows of the same product and size are merged (0).
	 */
	@Override
	public ArrayList<SrpgApparelCenter> getStockReservationPerGradeForPickedOrdersAC(ArrayList<Long> IDlist)
			throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<SrpgApparelCenter> srgList = new ArrayList<SrpgApparelCenter>();

		List<Class<?>> toCacheObjectsList = Arrays.asList(StockRoomSupplier.class, StockDefinitionPerItem.class,
				Supplier.class);

		try {
			// Caching for stock room suppliers, stock definitions and suppliers starts before any
			// query and stops in finally, so the per-entry lookups run with it switched on.
			Transaction.startCaching(toCacheObjectsList);

			long statusPOWaitingForApproval = appServerCache.getStatusID("PO", "05", getSession().getLocale());

			int ssAPPARELEXPORTLAYOUT = systemSettingsAndModulesMgr.getIntSettingValue("APPARELEXPORTLAYOUT");

			// Columns: 11 open quantity of waiting-for-approval purchase lines without customer
			// for the same product and size; 12 product supplier; 13 processing stockroom; 14 to
			// 16 work order id, needed date and line id; 17 and 18 product and size. Column 19 is
			// ordered minus cancelled over that product and size's lines when the product's
			// fulfillment group is 4, excluding lines with an emblem whose ATTACHMENTBY is 2. Then
			// 20 to 22 codes and passive-stock flag; 23 the open quantity within this work order;
			// 24 and 25 deliver-from and work order number. Ordering keeps rows to merge adjacent.
			String sqlStatement = " SELECT -1, /*STOCKRESERVATIONPERGRADE.STOCKRESERVATIONPERGRADE_ID,*/ "
					+ "     null, /*STOCKDEFINITIONPERITEM.STOCKDEFINITIONPERITEM_ID, */ "
					+ "      null, /*STOCKDEFINITIONPERITEM.MINQTYNEW,*/ " + "      0, " + "      0, " + "      0, "
					+ "      0, " + "      0, " + "      0, " + "      0, " + "      (SELECT SUM(POL.QUANTITYORDERED - POL.QUANTITYORDEREDDIRECTISSUE) "
					+ "         FROM PURCHASEORDERLINE POL, PURCHASEORDERHEADER PO "
					+ "        WHERE POL.PRODUCT_LINK_ID = WORKORDERLINE.PRODUCT_LINK_ID "
					+ "           AND POL.SIZEDEFINITION_LINK_ID = WORKORDERLINE.SIZEDEFINITION_LINK_ID "
					+ "           AND PO.PURCHASEORDERHEADER_ID = POL.PURCHASEORDERHEADER_ID "
					+ "          AND nvl(PO.CUSTOMER_LINK_ID, 0) = 0 " + "          AND PO.STATUS_ID = ? ), "
					+ "      PR.Supplier_Id SUPP,  " + "       WORKORDER.PROCESSINGSTOCKROOM_ID SR,  "
					+ "       WORKORDER.WORKORDER_ID, " + "      WORKORDER.NEEDEDDATE, "
					+ "      WORKORDERLINE.WORKORDERLINE_ID, "
					+ "      WORKORDERLINE.PRODUCT_LINK_ID, "
					+ "      WORKORDERLINE.SIZEDEFINITION_LINK_ID, "
					+ "      (SELECT SUM(WOL2.QUANTITYORDERED - WOL2.QUANTITYCANCELLED) "
					+ "         FROM WORKORDERLINE WOL2 "
					+ "        WHERE WOL2.PRODUCT_LINK_ID = WORKORDERLINE.PRODUCT_LINK_ID "
					+ "          AND WOL2.SIZEDEFINITION_LINK_ID = "
					+ "              WORKORDERLINE.SIZEDEFINITION_LINK_ID "
					+ "          AND PR.FULFILLMENTGROUP = 4 "
					+ "          AND NOT EXISTS "
					+ "        (SELECT 0 "
					+ "                 FROM WORKORDERLINEEMBLEM WOLE_DIRECT_EMBROIDERY "
					+ "                WHERE WOLE_DIRECT_EMBROIDERY.WORKORDERLINE_ID = "
					+ "                      WOL2.WORKORDERLINE_ID "
					+ "                  AND WOLE_DIRECT_EMBROIDERY.ATTACHMENTBY = 2)), "
					+ "      PR.CODE, " + "      SD.CODE, " + "      PR.RECORDPASSIVESTOCK, "
					+ "      (SELECT SUM(WOL2.QUANTITYORDERED - WOL2.QUANTITYCANCELLED - "
					+ "                  GREATEST(WOL2.QUANTITYPICKED, WOL2.QUANTITYFILLED)) "
					+ "         FROM WORKORDERLINE WOL2  "
					+ "        WHERE WOL2.PRODUCT_LINK_ID = WORKORDERLINE.PRODUCT_LINK_ID "
					+ "          AND WOL2.SIZEDEFINITION_LINK_ID = "
					+ "              WORKORDERLINE.SIZEDEFINITION_LINK_ID "
					+ "          AND WOL2.WORKORDER_ID = WORKORDER.WORKORDER_ID ), "
					+ "      WORKORDER.DELIVERFROM, "
					+ "      WORKORDER.WORKORDERNUMBER "
					+ " FROM WORKORDERLINE, WORKORDER, PRODUCT PR, SIZEDEFINITION SD"
					+ " WHERE WORKORDER.WORKORDER_ID = WORKORDERLINE.WORKORDER_ID "
					+ "   AND " + prepareConditionsForSqlInSplitted("WORKORDER.WORKORDER_ID", IDlist.size())
					+ "   AND WORKORDERLINE.PRODUCT_LINK_ID = PR.PRODUCT_ID "
					+ "   AND WORKORDERLINE.SIZEDEFINITION_LINK_ID = SD.SIZEDEFINITION_ID "
					+ "   AND WORKORDER.WORKORDER_ID = WORKORDERLINE.WORKORDER_ID "
					+ " ORDER BY SUPP, SR, PR.PRODUCT_ID, SD.SIZEDEFINITION_ID ";

			stmt = con.prepareStatement(sqlStatement);

			// The status is bound first, followed by one placeholder per work order id, as
			// produced by prepareConditionsForSqlInSplitted for IDlist.size() ids.
			int idx = 1;
			stmt.setLong(idx++, statusPOWaitingForApproval);
			for (Long workorderID : IDlist) {
				stmt.setLong(idx++, workorderID);
			}

			rs = stmt.executeQuery();

			long crtProduct = -1;
			long prevProduct = -1;
			long crtSize = -1;
			long prevSize = -1;
			SrpgApparelCenter srpgApparelCenter = null;
			StockRoomSupplier stockRoomSupplier = null;
			String buyerCode = null;
			// When an apparel-center stockroom supplier exists, its supplier is loaded and its
			// buyer code is fetched once, and both are used for every entry. Otherwise supplier
			// and buyer code are resolved per entry.
			stockRoomSupplier = pdSupplier.getSupplierForApparelCenter();
			if (stockRoomSupplier != null) {
				genericLoadInfo(stockRoomSupplier.getSupplier());

				String sql = " SELECT SRS.BUYERCODE FROM STOCKROOMSUPPLIER SRS WHERE 0 = 0 ";
				SelectionCriteria sc = new SelectionCriteria();

				sc.addCondition("SRS.SUPPLIER_ID", 1, Long.valueOf(stockRoomSupplier.getSupplier().getID()), 9);
				sc.addCondition("SRS.STOCKROOM_ID", 1, Long.valueOf(stockRoomSupplier.getStockroom().getID()), 9);
				buyerCode = (String) selectOneColumnGeneric(Transaction.getConnection(), sql, sc);
			}
			// Example with layout 0 and rows for (P1, S1), (P1, S1), (P1, S2): the first and third
			// rows open entries, and the second is added to the first as an extra work order line
			// with its open quantity. With layout 1 every row opens an entry.
			while (rs.next()) {
				crtProduct = rs.getLong(17);
				crtSize = rs.getLong(18);
				// A new entry starts per row (layout 1) or per product/size change (layout 0);
				// otherwise the row is added to the current entry
				if (ssAPPARELEXPORTLAYOUT == 1 || ((ssAPPARELEXPORTLAYOUT == 0)
						&& !((crtProduct == prevProduct) && (crtSize == prevSize)))) {

					srpgApparelCenter = new SrpgApparelCenter();
					StockReservationPerGrade srg = new StockReservationPerGrade(-1);
					StockDefinitionPerItem sdi = (StockDefinitionPerItem) getStockDefinitionPerItem(rs.getLong(13),
							crtProduct, crtSize, false, -1);
					// A found stock definition keeps its own MINQTYNEW. The -1 placeholder
					// returned when none exists takes column 3, which is NULL here and reads as 0.
					sdi.setMinQtyNew(sdi.getID() > -1 ? sdi.getMinQtyNew() : rs.getLong(3));

					srpgApparelCenter.setStockDefinitionPerItem(sdi);

					srpgApparelCenter.setQtyPhysicalOnStock(rs.getLong(4));
					srpgApparelCenter.setQtyReserved(rs.getLong(5) + rs.getLong(6));

					srg.setQtyUniqueOrdered(rs.getLong(7));
					srg.setQtyNonUniqueOrdered(rs.getLong(8));
					srg.setQtyUniqueOrderedDirectIssue(rs.getLong(9));
					srg.setQtyNonUniqueOrderedDirectIssue(rs.getLong(10));

					long id = rs.getLong(11);
					if (rs.wasNull())
						srpgApparelCenter.setExistPurchaseOrderLine(false);
					else
						srpgApparelCenter.setExistPurchaseOrderLine(true);

					// Without an apparel-center supplier, the entry's supplier is the stock
					// definition's default supplier when its id is positive. Otherwise it is the
					// product supplier from column 12, loaded in full, or null when that column is
					// NULL too.
					id = rs.getLong(12);
					if (stockRoomSupplier != null) {
						srpgApparelCenter.setSupplier(stockRoomSupplier.getSupplier());
					} else {
						if (rs.wasNull())
							srpgApparelCenter
									.setSupplier(sdi.getDefaultSupplier() != null && sdi.getDefaultSupplier().getID() > 0 ?
											sdi.getDefaultSupplier() : null);
						else {
							srpgApparelCenter.setSupplier(
									sdi.getDefaultSupplier() != null && sdi.getDefaultSupplier().getID() > 0 ?
											sdi.getDefaultSupplier()
											: new Supplier(id));
							genericLoadInfo(srpgApparelCenter.getSupplier());
						}
					}

					// A NULL processing stockroom falls back to the stock definition's stockroom
					// when that has a positive id.
					id = rs.getLong(13);
					if (rs.wasNull())
						srpgApparelCenter
								.setStockRoom(sdi.getStockRoom() != null && sdi.getStockRoom().getID() > 0 ? sdi
										.getStockRoom() : null);
					else
						srpgApparelCenter.setStockRoom(new StockRoom(id));

					srpgApparelCenter.setStockReservationPerGrade(srg);

					srpgApparelCenter.setWorkOrder(new WorkOrder(rs.getLong(14)));
					java.sql.Date nd = rs.getDate(15);
					if (!rs.wasNull())
						srpgApparelCenter.getWorkOrder().setNeededDate(nd);

					if (srpgApparelCenter.getWorkOrderLines() == null)
						srpgApparelCenter.setWorkOrderLines(new ArrayList<WorkOrderLine>());
					WorkOrderLine wol = new WorkOrderLine(rs.getLong(16));
					wol.setProduct(new Product(rs.getLong(17)));
					wol.getProduct().setRecordPassiveStock("Y".equals(rs.getString(22)));
					wol.setWorkOrder(new WorkOrder(rs.getLong(14)));
					srpgApparelCenter.getWorkOrderLines().add(wol);

					srpgApparelCenter.setProduct(new Product(rs.getLong(17)));
					srpgApparelCenter.setSizeDefinition(new SizeDefinition(rs.getLong(18)));
					srpgApparelCenter.setSumWolOrdered(rs.getLong(19));

					srpgApparelCenter.getProduct().setCode(rs.getString(20));
					srpgApparelCenter.getSizeDefinition().setCode(rs.getString(21));
					srpgApparelCenter.getProduct().setRecordPassiveStock("Y".equals(rs.getString(22)));

					if (buyerCode != null) {
						srpgApparelCenter.setBuyerCode(buyerCode);
					}else{
						if (srpgApparelCenter.getSupplier() != null && srpgApparelCenter.getStockRoom() != null) {

							String sql = " SELECT SRS.BUYERCODE FROM STOCKROOMSUPPLIER SRS WHERE 0 = 0 ";
							SelectionCriteria sc = new SelectionCriteria();
							sc.addCondition("SRS.SUPPLIER_ID", 1, Long.valueOf(srpgApparelCenter.getSupplier().getID()), 9);
							sc.addCondition("SRS.STOCKROOM_ID", 1, Long.valueOf(srpgApparelCenter.getStockRoom().getID()), 9);
							String s = (String) selectOneColumnGeneric(Transaction.getConnection(), sql, sc);
							srpgApparelCenter.setBuyerCode(s);
						}
					}

					srpgApparelCenter.setQtyOrdererd(rs.getLong(23));
					srpgApparelCenter.getWorkOrder().setDeliverFrom(rs.getLong(24));
					srpgApparelCenter
							.getWorkOrder()
							.setWorkOrderNumber(
									rs.getLong(25));
					// On a new entry, whose log text is still unset, the text becomes the work
					// order number. Later rows append theirs after a comma when the text does not
					// already contain it.
					srpgApparelCenter.setWorkOrderNumbersForLog((srpgApparelCenter.getWorkOrderNumbersForLog() == null ? "" : ", ")
							+ srpgApparelCenter.getWorkOrder().getWorkOrderNumber());

					prevProduct = crtProduct;
					prevSize = crtSize;
					srgList.add(srpgApparelCenter);
				} else {
					WorkOrderLine wol = new WorkOrderLine(rs.getLong(16));
					wol.setProduct(new Product(rs.getLong(17)));
					wol.getProduct().setRecordPassiveStock("Y".equals(rs.getString(22)));
					wol.setWorkOrder(new WorkOrder(rs.getLong(14)));
					srpgApparelCenter.getWorkOrderLines().add(wol);
					// A merged row adds its work order's open quantity from column 23 to the entry
					// total.
					srpgApparelCenter.setQtyOrdererd(srpgApparelCenter.getQtyOrdererd() + rs.getLong(23));
					if (srpgApparelCenter.getWorkOrderNumbersForLog() != null &&  !srpgApparelCenter.getWorkOrderNumbersForLog().contains(String.valueOf(rs.getLong(25)))) {
						srpgApparelCenter.setWorkOrderNumbersForLog(srpgApparelCenter.getWorkOrderNumbersForLog()
								+ (srpgApparelCenter.getWorkOrderNumbersForLog() == null ? "" : ", ")
								+ rs.getLong(25));
					}
				}

			}

		} catch (Exception e) {
			// On error the entries built so far are returned; finally still stops caching and
			// closes the statement.
			ExceptionHandlerServer.handle(e);
			return srgList;
		} finally {
			Transaction.stopCachingForObjects(toCacheObjectsList);
			DbUtils.close(rs, stmt);
		}

		return srgList;
	}

	/**
	 * Returns the quality grade of a reservation with id, new-garment flag, stock valuation method
	 * and code. When no row matches, getLong throws after next(), the handler is called, and the
	 * empty QualityGrade created at the start is returned.
	 */
	@Override
	public QualityGrade getSRGQuality(long srgID) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		QualityGrade qg = new QualityGrade();

		try {

			String sqlStatement = "SELECT Q.QUALITYGRADE_ID, Q.NEWGARMENT, Q.STOCKVALUATIONMETHOD, Q.CODE "
					+ "FROM STOCKRESERVATIONPERGRADE SRG, QUALITYGRADE Q "
					+ "WHERE SRG.QUALITYGRADE_ID = Q.QUALITYGRADE_ID AND SRG.STOCKRESERVATIONPERGRADE_ID = ? ";

			stmt = con.prepareStatement(sqlStatement);

			stmt.setLong(1, srgID);
			rs = stmt.executeQuery();
			rs.next();

			qg = new QualityGrade(rs.getLong(1));
			qg.setNewGarment("Y".equals(rs.getString(2)));
			qg.setStockValuationMethod(rs.getInt(3));
			qg.setCode(rs.getString(4));

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return qg;
		} finally {
			DbUtils.close(rs, stmt);
		}

		return qg;
	}

    /**
     * Sets the inherited SQL strings. CREATE has 13 placeholders in the order createOrStore binds
     * them, id first. STORE binds the twelve value columns and then the id in its WHERE. LOAD
     * lists the id followed by the columns in the order loadInfo reads them. LOCK_AND_GET_UPD_INFO
     * selects user and timestamp with FOR UPDATE, which locks the row until the transaction ends.
     */
    public PDStockReservationPerGrade() 
    {
        super();
        CREATE =
"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID,STOCKDEFINITIONPERITEM_ID,QUALITYGRADE_ID,QTYUNIQUERESERVED, QTYNONUNIQUERESERVED,QTYUNIQUEWIITHMODIFRESERVED,QTYNONUNIQUE,QTYUNIQUEORDERED, QTYNONUNIQUEORDERED,SYSTEMUSER_ID,TIMESTAMP,QTYUNIQUEORDEREDDIRECTISSUE,QTYNONUNIQUEORDEREDDIRECTISSUE) values ("
                      + getParams(13) + ")";

        STORE = "update STOCKRESERVATIONPERGRADE set " +
                "STOCKDEFINITIONPERITEM_ID=?,QUALITYGRADE_ID=?,QTYUNIQUERESERVED=?," +
                "QTYNONUNIQUERESERVED=?, QTYUNIQUEWIITHMODIFRESERVED=?," +
                "QTYNONUNIQUE=?,QTYUNIQUEORDERED=?,QTYNONUNIQUEORDERED=?, " +
                "SYSTEMUSER_ID=?,TIMESTAMP=?,QTYUNIQUEORDEREDDIRECTISSUE=?,QTYNONUNIQUEORDEREDDIRECTISSUE=? where STOCKRESERVATIONPERGRADE_ID = ? ";

        LOAD =
"select stockreservationpergrade_id, stockdefinitionperitem_id, qualitygrade_id, qtyuniquereserved, qtynonuniquereserved, qtyuniquewiithmodifreserved " +
 "\t, qtynonunique, qtyuniqueordered, qtynonuniqueordered, systemuser_id, timestamp, qtyuniqueordereddirectissue " +
"\t, qtynonuniqueordereddirectissue from STOCKRESERVATIONPERGRADE where stockreservationpergrade_id = ? ";

        REMOVE = "delete from STOCKRESERVATIONPERGRADE where STOCKRESERVATIONPERGRADE_ID=? ";

        LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from " +
                "STOCKRESERVATIONPERGRADE where STOCKRESERVATIONPERGRADE_ID=? for update ";
    }
    
           /**
            * The location type number is concatenated into the text, which is built once per
            * constant. The fragment sums all three kinds of stock quantity for SRG at locations of
            * that type and gives 0 through NVL when there are none.
            */
           private static String getQty(int type) {
            return "\t\t\t\t\tnvl((select sum(sq.qtyunique + sq.qtyuniquewithmodifications +                      sq.qtynonunique)             from stockquantity sq, STOCKROOMLOCATION SRL, locationtype lt            where sq.stockreservationpergrade_id =                  SRG.STOCKRESERVATIONPERGRADE_ID                  and sq.stockroomlocation_id=srl.stockroomlocation_id                  and srl.locationtype_id=lt.locationtype_id                  and lt.locationtype_id= "
                    + type + "                     ),         \t\t\t  0) ";
        }

        /**
         * Same shape as getQty but sums only QTYUNIQUE.
         */
        private static String getQtyU(int type) {
            return "               NVL((SELECT SUM(SQ.QTYUNIQUE)\r\n" +
                    "                     FROM STOCKQUANTITY     SQ,\r\n" +
                    "                          STOCKROOMLOCATION SRL,\r\n" +
                    "                          LOCATIONTYPE      LT\r\n" +
                    "                    WHERE SQ.STOCKRESERVATIONPERGRADE_ID =\r\n" +
                    "                          SRG.STOCKRESERVATIONPERGRADE_ID\r\n" +
                    "                      AND SQ.STOCKROOMLOCATION_ID = SRL.STOCKROOMLOCATION_ID\r\n" +
                    "                      AND SRL.LOCATIONTYPE_ID = LT.LOCATIONTYPE_ID\r\n" +
                    "                      AND LT.LOCATIONTYPE_ID = " + type + "),\r\n" +
                    "                   0) ";
        }

        /**
         * Same shape as getQty but sums only QTYNONUNIQUE.
         */
        private static String getQtyNu(int type) {
            return "               NVL((SELECT SUM(SQ.QTYNONUNIQUE)\r\n" +
                    "                     FROM STOCKQUANTITY     SQ,\r\n" +
                    "                          STOCKROOMLOCATION SRL,\r\n" +
                    "                          LOCATIONTYPE      LT\r\n" +
                    "                    WHERE SQ.STOCKRESERVATIONPERGRADE_ID =\r\n" +
                    "                          SRG.STOCKRESERVATIONPERGRADE_ID\r\n" +
                    "                      AND SQ.STOCKROOMLOCATION_ID = SRL.STOCKROOMLOCATION_ID\r\n" +
                    "                      AND SRL.LOCATIONTYPE_ID = LT.LOCATIONTYPE_ID\r\n" +
                    "                      AND LT.LOCATIONTYPE_ID = " + type + "),\r\n" +
                    "                   0) ";
        }

    /**
     * Checks that the stored timestamp still equals the object's, reading the row without a lock.
     * A missing row raises NO_DATA_FOUND, and a differing timestamp raises RecordChangedException
     * carrying the stored user and timestamp; both are thrown inside the try and passed to
     * ExceptionHandlerServer.handle. Timestamp.equals compares down to the nanosecond, and a null
     * timestamp on obj never equals, so it also counts as changed.
     */
    @Override
    public void checkTimestampNoLocking(PersistentObject obj) throws ServerArchipelException
    {
        POUpdateInfo poUpdateInfo = null;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            conn = Transaction.getConnection();
            stmt = conn.prepareStatement(
                    "select SYSTEMUSER_ID, TIMESTAMP from " +
                    "STOCKRESERVATIONPERGRADE where STOCKRESERVATIONPERGRADE_ID = ?");
            stmt.setLong(1, obj.getID());
            rs = stmt.executeQuery();

            if (rs.next())
            {
                poUpdateInfo = new POUpdateInfo(rs.getLong(1), rs.getTimestamp(2));
            }
            else
            {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }

            // Check that the timestamp has not been altered
            if (!poUpdateInfo.getTimestamp().equals(obj.getTimestamp()))
            {
                throw new RecordChangedException(poUpdateInfo);
            }
        }
        catch (Exception ex)
        {
            ExceptionHandlerServer.handle(ex);
            poUpdateInfo = null;
        }
        finally
        {
            DbUtils.close(rs, stmt);
        }  
    }
        
    @Override
    public ArrayList getCollection(SelectionCriteria sc)
            throws ServerArchipelException 
    {
        // The getCollection overloads fill in defaults step by step: all rows, stock quantities
        // loaded as objects, domain objects rather than DTOs, and no stock definition id list.
        return getCollection(sc, false, true);
    }

    @Override
    public ArrayList getCollection(SelectionCriteria sc, boolean justFirstRecord)
            throws ServerArchipelException 
    {
         return getCollection(sc, justFirstRecord, true);
    }

    @Override
    public ArrayList getCollection(SelectionCriteria sc, boolean justFirstRecord, boolean loadAllStockQuantities)
            throws ServerArchipelException 
    {
        return getCollection(sc, justFirstRecord, loadAllStockQuantities, false);
    }

    @Override
    public ArrayList getCollection(SelectionCriteria sc, boolean justFirstRecord, boolean loadAllStockQuantities, boolean useDTO
    )
            throws ServerArchipelException 
    {
        return getCollection(sc, justFirstRecord, loadAllStockQuantities, useDTO, null);
    }

	/**
	 * Main reader for grade reservations. Pseudo conditions with fixed names are removed from sc
	 * before the rest becomes the WHERE text. forUpdate, excludeCustomerRelated, excludeEmblems,
	 * orderBySdiAndPriority, useForPurchReqCalculation, loadSupplier and loadOOS act as switches
	 * whatever their value. filterOnSupplierID, filterOnProductGroupMultiple, filterProductID,
	 * filterProductRankingID, filterMRPCodeID and genPurchaseReqForGrades carry values. sc is
	 * changed in place, so a caller reusing it finds these removed. Returns null when an error
	 * occurs before the query runs.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public ArrayList getCollection(SelectionCriteria sc, boolean justFirstRecord, boolean loadAllStockQuantities,
			boolean useDTO, ArrayList sdiList) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		boolean forUpdate = false;
		boolean excludeCustomerRelated = false;
		boolean excludeEmblems = false;
		boolean orderBySdiAndPriority = false;

		try {

			int i, index;
			// treat selection criteria for this specific DAL Delegate
			// StockReservationPerGrade
			SelectionCriteria.ConditionObject co;

			co = sc.getConditionForField("forUpdate");
			if (co != null) {
				sc.removeCondition(co);
				forUpdate = true;
			}

			co = sc.getConditionForField("excludeCustomerRelated");
			if (co != null) {
				sc.removeCondition(co);
				excludeCustomerRelated = true;
			}

			co = sc.getConditionForField("excludeEmblems");
			if (co != null) {
				sc.removeCondition(co);
				excludeEmblems = true;
			}

			co = sc.getConditionForField("orderBySdiAndPriority");
			if (co != null) {
				sc.removeCondition(co);
				orderBySdiAndPriority = true;
			}

			long supplierID = -1;
			co = sc.getConditionForField("filterOnSupplierID");
			if (co != null) {
				sc.removeCondition(co);
				supplierID = ((Long) co.value).longValue();
			}

			String productGroups = null;
			co = sc.getConditionForField("filterOnProductGroupMultiple");
			if (co != null) {
				sc.removeCondition(co);
				productGroups = ((String) co.value);
			}
			ArrayList<Long> productGroupIDs = new ArrayList<Long>();
			StringBuilder productGroupPlaceholders = new StringBuilder();
			// The group list is a comma-separated string of ids; blank parts are skipped and each
			// remaining part gets one placeholder. Example: "3, 7,,9" gives "?,?,?" and the ids 3,
			// 7 and 9, bound after the supplier id.
			if (productGroups != null) {
				for (String part : productGroups.split(",")) {
					String trimmed = part.trim();
					if (trimmed.isEmpty()) {
						continue;
					}
					productGroupIDs.add(Long.valueOf(trimmed));
					if (productGroupPlaceholders.length() > 0) {
						productGroupPlaceholders.append(",");
					}
					productGroupPlaceholders.append("?");
				}
			}

			long productID = -1;
			co = sc.getConditionForField("filterProductID");
			if (co != null) {
				sc.removeCondition(co);
				productID = (Long) co.value;
			}
			long productRankingID = -1;
			co = sc.getConditionForField("filterProductRankingID");
			if (co != null) {
				sc.removeCondition(co);
				productRankingID = (Long) co.value;
			}
			long MRPCodeID = -1;
			co = sc.getConditionForField("filterMRPCodeID");
			if (co != null) {
				sc.removeCondition(co);
				MRPCodeID = (Long) co.value;
			}

			int genPurchaseReqForGrades = -1;
			co = sc.getConditionForField("genPurchaseReqForGrades");
			if (co != null) {
				sc.removeCondition(co);
				genPurchaseReqForGrades = (Integer) co.value;
			}

			boolean useForPurchReqCalculation = false;
			co = sc.getConditionForField("useForPurchReqCalculation");
			if (co != null) {
				sc.removeCondition(co);
				useForPurchReqCalculation = true;
			}

			boolean loadSupplier = false;
			co = sc.getConditionForField("loadSupplier");
			if (co != null) {
				sc.removeCondition(co);
				loadSupplier = true;
			}

			boolean loadOOS = false;
			co = sc.getConditionForField("loadOOS");
			if (co != null) {
				sc.removeCondition(co);
				loadOOS = true;
			}

			// PRODUCT is needed for any product-level filter and is joined only together with
			// STOCKDEFINITIONPERITEM. That table is joined when the rendered WHERE text contains
			// "STOCKDEFINITIONPERITEM.", found by a plain substring search, or when a supplier or
			// product filter needs it.
			boolean addProductTable = (productGroups != null) || (productID > 0) || (productRankingID > 0)
					|| (MRPCodeID > 0);
			// Gets the formatted string containing the user's search info . . .
			String sqlWhere = this.getSQLWhere(sc);
			// do we need to query also StockDefinitionPerItem table
			boolean useSDI = ((sqlWhere != null) && (sqlWhere.indexOf("STOCKDEFINITIONPERITEM.") >= 0) || supplierID > 0
					|| addProductTable);

			// Fixed columns 1 to 18: reservation id, stock definition id, grade id, the six
			// reserved, non-unique and ordered counters, user, timestamp, grade code and new flag,
			// the two direct-issue counters, then grade defect flag, priority and valuation
			// method. Optional groups follow, and the read loop consumes them in the same order:
			// supplier id and type, the two stock sums, and four out-of-service columns.
			String sqlStatement = "SELECT A.STOCKRESERVATIONPERGRADE_ID, A.STOCKDEFINITIONPERITEM_ID,A.QUALITYGRADE_ID,A.QTYUNIQUERESERVED,A.QTYNONUNIQUERESERVED,A.QTYUNIQUEWIITHMODIFRESERVED,A.QTYNONUNIQUE,A.QTYUNIQUEORDERED,A.QTYNONUNIQUEORDERED,A.SYSTEMUSER_ID,A.TIMESTAMP,QUALITYGRADE.CODE,QUALITYGRADE.NEWGARMENT, A.QTYUNIQUEORDEREDDIRECTISSUE, A.QTYNONUNIQUEORDEREDDIRECTISSUE "
					+ ",QUALITYGRADE.DEFECTITEM "
					+ ", QUALITYGRADE.PRIORITY "
					+ ", QUALITYGRADE.STOCKVALUATIONMETHOD "
					;
			if (useSDI && loadSupplier)
				sqlStatement = sqlStatement
						+ ", STOCKDEFINITIONPERITEM.Defaultsupplier_Id, ( select supp.suppliertype from supplier supp where supp.supplier_id=STOCKDEFINITIONPERITEM.Defaultsupplier_Id )";
			// Without full stock quantity loading, two subselects sum unique and non-unique stock
			// per reservation, limited to locations whose type has USEFORPURCHREQCALCULATION = 1
			// when that switch is set. The sums land in the fields that getPhysicalOnStock adds
			// together.
			if (!loadAllStockQuantities) {
				sqlStatement += ",  ( SELECT SUM(SQ.QTYUNIQUE)  FROM STOCKQUANTITY SQ,STOCKROOMLOCATION, LOCATIONTYPE L  WHERE SQ.STOCKROOMLOCATION_ID = STOCKROOMLOCATION.STOCKROOMLOCATION_ID  AND SQ.STOCKRESERVATIONPERGRADE_ID = A.STOCKRESERVATIONPERGRADE_ID  AND STOCKROOMLOCATION.LOCATIONTYPE_ID = L.LOCATIONTYPE_ID "
						+ (useForPurchReqCalculation ? " AND L.USEFORPURCHREQCALCULATION = 1 " : "") + " ) ";
				sqlStatement += ",  ( SELECT SUM(SQ.QTYNONUNIQUE)  FROM STOCKQUANTITY SQ,STOCKROOMLOCATION, LOCATIONTYPE L  WHERE SQ.STOCKROOMLOCATION_ID = STOCKROOMLOCATION.STOCKROOMLOCATION_ID  AND SQ.STOCKRESERVATIONPERGRADE_ID = A.STOCKRESERVATIONPERGRADE_ID  AND STOCKROOMLOCATION.LOCATIONTYPE_ID = L.LOCATIONTYPE_ID "
						+ (useForPurchReqCalculation ? " AND L.USEFORPURCHREQCALCULATION = 1 " : "") + " ) ";
			}
			// The four out-of-service columns always exist so positions stay fixed. With loadOOS a
			// missing date becomes the bound maximum date and a missing user -1; without it they
			// are constants that the reader skips.
			if (loadOOS) {
				sqlStatement += ", nvl( oosp.outofservicedate, ? ),\n"
						+ "       oosp.status,\n       oosp.remark,\n       nvl(oosp.systemuser_id, -1) ";
			} else {
				sqlStatement += ", null,\n       0,\n       null,\n       -1 ";
			}
			// The left outer join brings in every out-of-service record of a reservation; the
			// sequence-number condition added below reduces this to one row per reservation.
			sqlStatement += "FROM STOCKRESERVATIONPERGRADE A "
					+ (loadOOS
							? " left outer join outofserviceproduct oosp " + " on a.stockreservationpergrade_id = "
									+ "oosp.stockreservationpergrade_id "
							: " ")
					+ ", "
					+ "QUALITYGRADE "
					;
			if (useSDI) {
				sqlStatement += ", " + "STOCKDEFINITIONPERITEM ";
				if (excludeEmblems || addProductTable) {
					sqlStatement += ", " + "PRODUCT ";
				}
			}
			sqlStatement += "WHERE A.QUALITYGRADE_ID = QUALITYGRADE.QUALITYGRADE_ID ";
			if (useSDI) {
				sqlStatement += " AND STOCKDEFINITIONPERITEM.STOCKDEFINITIONPERITEM_ID = A.STOCKDEFINITIONPERITEM_ID ";

				// exclude customer related articles, except the customer owned ones
				if (excludeCustomerRelated) {
					sqlStatement += " AND (nvl(STOCKDEFINITIONPERITEM.CUSTOMER_ID, 0) = 0 or "
							+ "(STOCKDEFINITIONPERITEM.CUSTOMER_ID is not null and STOCKDEFINITIONPERITEM.CUSTOMEROWNED = 'Y' )) ";
				}

				if (excludeEmblems || addProductTable) {
					sqlStatement += " and " + "STOCKDEFINITIONPERITEM.PRODUCT_ID = PRODUCT.PRODUCT_ID ";
				}
				// Value filters on the stock definition and product. Each adds a placeholder only
				// when its value is set, and the binds below follow this order. TYPEOFMERCHANDISE
				// 4 is excluded when excludeEmblems is set.
				sqlStatement += (excludeEmblems ? " and PRODUCT.TYPEOFMERCHANDISE <> 4 "
						: " ")
						+ (supplierID > 0 ? " and STOCKDEFINITIONPERITEM.DEFAULTSUPPLIER_ID = ? " : " ")
						+ (productGroups != null ? " and PRODUCT.PRODUCTGROUP_ID in (" + productGroupPlaceholders + ") " : " ")
						+ (productID > 0 ? " and PRODUCT.PRODUCT_ID = ? " : " ")
						+ (productRankingID > 0 ? " and PRODUCT.PRODUCTRANKING_ID = ? " : " ")
						+

						(MRPCodeID > 0 ? " and PRODUCT.MRPCODE_ID = ? " : " ");
			}
			// Keeps either the record with the highest sequence number or the NULL row of a
			// reservation that has none, so each reservation appears once.
			sqlStatement += (loadOOS ? " and ( oosp.sequencenumber is null or\n"
					+ "       oosp.sequencenumber =\n" + "       (select max(oosp1.sequencenumber)\n"
					+ "           from outofserviceproduct oosp1\n" + "          where oosp1.stockreservationpergrade_id =\n"
					+ "                a.stockreservationpergrade_id ) ) " : " ");

			// restrict the quality grades: 0 = new garments only,
			// 1 = new garments or used garments without defects
			if (genPurchaseReqForGrades == 0) {
				sqlStatement += " and QUALITYGRADE.NewGarment = 'Y' ";
			}
			if (genPurchaseReqForGrades == 1) {
				sqlStatement += " and (QUALITYGRADE.NewGarment = 'Y' or (QUALITYGRADE.NewGarment = 'N' and QUALITYGRADE.DefectItem  = 'N')) ";
			}

			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}

			// The stock definition id list applies only when the definition table is joined;
			// prepareConditionsForSqlInSplitted adds one placeholder per id, and these are bound
			// last.
			if (useSDI && (sdiList != null) && (!sdiList.isEmpty())) {
				sqlStatement += " AND ( "
						+ this.prepareConditionsForSqlInSplitted("STOCKDEFINITIONPERITEM.STOCKDEFINITIONPERITEM_ID",
								sdiList.size())
						+ ")";
			}

			if (orderBySdiAndPriority) {
				sqlStatement = sqlStatement
						.concat(" ORDER BY  A.STOCKDEFINITIONPERITEM_ID, QUALITYGRADE.NewGarment desc, QUALITYGRADE.PRIORITY ");
			}

			// With forUpdate the selected rows of the joined tables stay locked until the
			// transaction ends.
			if (forUpdate) {
				sqlStatement += " for update ";
			}

			stmt = con.prepareStatement(sqlStatement);

			// Bind order matches text order: the maximum date for the out-of-service NVL in the
			// select list comes first, then supplier, product groups, product, ranking and MRP
			// code, then the conditions of sc, then the stock definition ids.
			i = 1;
			if (loadOOS)
				stmt.setDate(i++, ABSDateUtils.getABSMaxDate());
			if (supplierID > 0) {
				stmt.setLong(i++, supplierID);
			}
			if (useSDI && productGroups != null) {
				for (Long productGroupID : productGroupIDs) {
					stmt.setLong(i++, productGroupID.longValue());
				}
			}
			if (productID > 0) {
				stmt.setLong(i++, productID);
			}
			if (productRankingID > 0) {
				stmt.setLong(i++, productRankingID);
			}
			if (MRPCodeID > 0) {
				stmt.setLong(i++, MRPCodeID);
			}

			// i is advanced by the condition count of sc whether or not a WHERE text was produced,
			// and the stock definition ids start after those positions.
			int nrCond = sc.getNoConditions();
			if (sqlWhere != null) {
				doBindVariables(i, stmt, sc);
			}
			i += nrCond;

			if (useSDI && (sdiList != null) && (!sdiList.isEmpty())) {
				Iterator itVar = sdiList.iterator();
				while (itVar.hasNext()) {
					stmt.setLong(i++, ((Long) itVar.next()).longValue());
				}
			}

			rs = stmt.executeQuery();
			al = new ArrayList(rs.getFetchSize());
			Object stockreservationpergrade = null;
			// The loop stops at the end of the rows, or after the first row when justFirstRecord
			// is set; an empty result gives an empty list.
			do {
				if (!rs.next()) {
					break; // iese si returneaza lista
				}

				long id = rs.getLong(1);

				long id99;

				// (reset the column index)
				index = 1;
				// skip the ID column
				index++;

				// Domain-object path. QUALITYGRADE_ID cannot be NULL because the WHERE joins on
				// it, so the grade object used straight after is always set.
				if (!useDTO) {
					stockreservationpergrade = new StockReservationPerGrade(id);

					id99 = rs.getLong(index++);
					if (rs.wasNull())
						((StockReservationPerGrade) stockreservationpergrade).setStockDefinitionPerItem(null);
					else {
						((StockReservationPerGrade) stockreservationpergrade)
								.setStockDefinitionPerItem(new StockDefinitionPerItem(id99));
					}

					id99 = rs.getLong(index++);
					if (rs.wasNull())
						((StockReservationPerGrade) stockreservationpergrade).setQualityGrade(null);
					else
						((StockReservationPerGrade) stockreservationpergrade).setQualityGrade(new QualityGrade(id99));

					((StockReservationPerGrade) stockreservationpergrade).setQtyUniqueReserved(rs.getLong(index++));
					((StockReservationPerGrade) stockreservationpergrade).setQtyNonUniqueReserved(rs.getLong(index++));
					((StockReservationPerGrade) stockreservationpergrade)
							.setQtyUniqueWithModifReserved(rs.getLong(index++));
					((StockReservationPerGrade) stockreservationpergrade).setQtyNonUnique(rs.getLong(index++));
					((StockReservationPerGrade) stockreservationpergrade).setQtyUniqueOrdered(rs.getLong(index++));
					((StockReservationPerGrade) stockreservationpergrade).setQtyNonUniqueOrdered(rs.getLong(index++));
					((StockReservationPerGrade) stockreservationpergrade).setSystemUserID(rs.getLong(index++));
					((StockReservationPerGrade) stockreservationpergrade).setTimestamp(rs.getTimestamp(index++));
					((StockReservationPerGrade) stockreservationpergrade).getQualityGrade()
							.setCode(rs.getString(index++));
					((StockReservationPerGrade) stockreservationpergrade).getQualityGrade()
							.setNewGarment("Y".equals(rs.getString(index++)));

					((StockReservationPerGrade) stockreservationpergrade)
							.setQtyUniqueOrderedDirectIssue(rs.getLong(index++));
					((StockReservationPerGrade) stockreservationpergrade)
							.setQtyNonUniqueOrderedDirectIssue(rs.getLong(index++));
					((StockReservationPerGrade) stockreservationpergrade).getQualityGrade()
							.setDefectItem("Y".equals(rs.getString(index++)));
					((StockReservationPerGrade) stockreservationpergrade).getQualityGrade()
							.setPriority(rs.getInt(index++));
					((StockReservationPerGrade) stockreservationpergrade).getQualityGrade()
							.setStockValuationMethod((rs.getInt(index++)));

					// Supplier columns are in the SELECT only when the stock definition table is
					// joined and loadSupplier is set, and the same test decides whether they are
					// read.
					if (useSDI && loadSupplier) {
						((StockReservationPerGrade) stockreservationpergrade).getStockDefinitionPerItem()
								.setDefaultSupplier(new Supplier(rs.getLong(index++)));
						((StockReservationPerGrade) stockreservationpergrade).getStockDefinitionPerItem()
								.getDefaultSupplier().setSupplierType(rs.getInt(index++));
					}

					SelectionCriteria sc2 = new SelectionCriteria();
					sc2.addCondition("stockReservationPerGrade", 1, Long.valueOf(id), 9);
					if (useForPurchReqCalculation) {
						sc2.addCondition("useForPurchReqCalculation", 1, Boolean.valueOf(true), 9);
					}
					// Loading all stock quantities runs genericGetAll with sc2 once per
					// reservation, one extra query per row; otherwise the two sums selected above
					// are read.
					if (loadAllStockQuantities) {
						// refresh stock quantities as well !
						((StockReservationPerGrade) stockreservationpergrade)
								.setAllStockQuantities(this.genericGetAll(sc2, StockQuantity.class));
					} else {
						((StockReservationPerGrade) stockreservationpergrade).setSumQtyUnique(rs.getInt(index++));
						((StockReservationPerGrade) stockreservationpergrade).setSumQtyNonUnique(rs.getInt(index++));
					}

					if (loadOOS) {
						((StockReservationPerGrade) stockreservationpergrade).setOOSDate(rs.getDate(index++));
						((StockReservationPerGrade) stockreservationpergrade).setOOSStatus(rs.getInt(index++));
						((StockReservationPerGrade) stockreservationpergrade).setOOSRemark(rs.getString(index++));
						((StockReservationPerGrade) stockreservationpergrade)
								.setOOSSystemUserID(rs.getLong(index++));
					} else
						index += 4;
				} else {
					// DTO path: only ids are stored for the stock definition and grade, no stock
					// quantity objects are loaded, and the out-of-service columns are not read.
					stockreservationpergrade = new DTOStockReservationPerGrade(id);

					id99 = rs.getLong(index++);
					((DTOStockReservationPerGrade) stockreservationpergrade).setStockDefinitionPerItemID(id99);

					id99 = rs.getLong(index++);
					((DTOStockReservationPerGrade) stockreservationpergrade).setQualityGradeID(id99);

					((DTOStockReservationPerGrade) stockreservationpergrade).setQtyUniqueReserved(rs.getLong(index++));
					((DTOStockReservationPerGrade) stockreservationpergrade)
							.setQtyNonUniqueReserved(rs.getLong(index++));
					((DTOStockReservationPerGrade) stockreservationpergrade)
							.setQtyUniqueWithModifReserved(rs.getLong(index++));
					((DTOStockReservationPerGrade) stockreservationpergrade).setQtyNonUnique(rs.getLong(index++));
					((DTOStockReservationPerGrade) stockreservationpergrade).setQtyUniqueOrdered(rs.getLong(index++));
					((DTOStockReservationPerGrade) stockreservationpergrade)
							.setQtyNonUniqueOrdered(rs.getLong(index++));
					((DTOStockReservationPerGrade) stockreservationpergrade).setSystemUserID(rs.getLong(index++));
					((DTOStockReservationPerGrade) stockreservationpergrade).setTimestamp(rs.getTimestamp(index++));
					((DTOStockReservationPerGrade) stockreservationpergrade).setQualityCode(rs.getString(index++));
					((DTOStockReservationPerGrade) stockreservationpergrade)
							.setNewGarment("Y".equals(rs.getString(index++)));

					((DTOStockReservationPerGrade) stockreservationpergrade)
							.setQtyUniqueOrderedDirectIssue(rs.getLong(index++));
					((DTOStockReservationPerGrade) stockreservationpergrade)
							.setQtyNonUniqueOrderedDirectIssue(rs.getLong(index++));
					((DTOStockReservationPerGrade) stockreservationpergrade)
							.setQualityDefectItem("Y".equals(rs.getString(index++)));
					((DTOStockReservationPerGrade) stockreservationpergrade).setQualityPriority(rs.getInt(index++));
					((DTOStockReservationPerGrade) stockreservationpergrade)
							.setQualityStockValuationMethod(rs.getInt(index++));

					if (useSDI && loadSupplier) {
						((DTOStockReservationPerGrade) stockreservationpergrade).setSupplierID(rs.getLong(index++));
						((DTOStockReservationPerGrade) stockreservationpergrade).setSupplierType(rs.getInt(index++));
					}

					SelectionCriteria sc2 = new SelectionCriteria();
					sc2.addCondition("stockReservationPerGrade", 1, Long.valueOf(id), 9);
					if (useForPurchReqCalculation) {
						sc2.addCondition("useForPurchReqCalculation", 1, Boolean.valueOf(true), 9);
					}
					if (!loadAllStockQuantities) {
						((DTOStockReservationPerGrade) stockreservationpergrade).setSumQtyUnique(rs.getInt(index++));
						((DTOStockReservationPerGrade) stockreservationpergrade)
								.setSumQtyNonUnique(rs.getInt(index++));
					}
				}
				al.add(stockreservationpergrade);
			} while (!justFirstRecord);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return al;
	}

  @Override
  public ArrayList getSizesReserved(SelectionCriteria sc, long aStockRoomID, long aProductID, boolean aCustomerOwned,
      long aCustomerID, boolean getNotEmpty)
      throws ServerArchipelException
  {
    // -1 for size and grade turns off both filters in the full overload.
    return getSizesReserved(sc, aStockRoomID, aProductID, aCustomerOwned, aCustomerID, -1, -1, getNotEmpty);
  }

  @Override
  public ArrayList getSizesReserved(long aStockRoomID, long aProductID, boolean aCustomerOwned, long aCustomerID, long aSizeDefinitionID, long aQualityGradeID)
      throws ServerArchipelException
  {
    return getSizesReserved(aStockRoomID, aProductID, aCustomerOwned, aCustomerID, aSizeDefinitionID, aQualityGradeID, false);
  }

  @Override
  public ArrayList getSizesReserved(long aStockRoomID, long aProductID, boolean aCustomerOwned, long aCustomerID, long aSizeDefinitionID, long aQualityGradeID, boolean getNotEmpty)
      throws ServerArchipelException
  {
    // A null criteria object means no extra WHERE text and no extra binds.
    return getSizesReserved(null, aStockRoomID, aProductID, aCustomerOwned, aCustomerID, aSizeDefinitionID, aQualityGradeID, getNotEmpty);
  }

  @Override
  public ArrayList getSizesReserved(SelectionCriteria sc, long aStockRoomID, long aProductID, boolean aCustomerOwned, long aCustomerID, long aSizeDefinitionID, long aQualityGradeID, boolean getNotEmpty)
    throws ServerArchipelException
  {
    // Returns one StockReservationPerGrade per stock quantity of a product in a stockroom for the
    // given ownership and customer, ordered by grade priority. Each carries size and grade codes
    // and session-language descriptions, the location's non-unique quantity, the non-unique
    // reserved counter, and the location's row, code and id. getNotEmpty keeps only positive
    // location quantities; otherwise zero quantities are also kept when the product has a
    // PRODUCTSIZE row for the size. Positive size and grade ids are concatenated into the text,
    // and conditions of sc are appended last.
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList result = new ArrayList();
    long languageID = getSession().getCurrentLanguage().getID();
    String sqlWhere = null;
    if (sc != null) {
      sqlWhere = getSQLWhere(sc);
    }
    
    String sqlStatement = "";
    try
    {
      sqlStatement = "select S.STOCKDEFINITIONPERITEM_ID" + ", " + "A.STOCKRESERVATIONPERGRADE_ID" + ", " + "B.SIZEDEFINITION_ID" + ", " + "B.CODE" + "," + this.getCFsDescriptionSubSelect("B.SIZEDEFINITION_ID", "SIZEDEFINITION") + "," + "E.QUALITYGRADE_ID" + "," + "E.CODE" + "," + this.getCFsDescriptionSubSelect("E.QUALITYGRADE_ID", "QUALITYGRADE") + "," + "E.NEWGARMENT" + ", SQ.QTYNONUNIQUE" + ", " + "A.QTYNONUNIQUERESERVED" + ", " + " SL.ROWCODE, SL.LOCATIONCODE,SL.STOCKROOMLOCATION_ID" + " from STOCKDEFINITIONPERITEM S,STOCKRESERVATIONPERGRADE A, SIZEDEFINITION B, PRODUCT C, QUALITYGRADE E, STOCKQUANTITY SQ, STOCKROOMLOCATION SL" + 
        " where SQ.STOCKRESERVATIONPERGRADE_ID = A.STOCKRESERVATIONPERGRADE_ID and SQ.STOCKROOMLOCATION_ID = SL.STOCKROOMLOCATION_ID and " + "S.STOCKROOM_ID = ? " + "and S.PRODUCT_ID = ? " + "and S.CUSTOMEROWNED = ? " + "and S.PRODUCT_ID = C.PRODUCT_ID " + "and S.SIZEDEFINITION_ID = B.SIZEDEFINITION_ID " + "and S.STOCKDEFINITIONPERITEM_ID = A.STOCKDEFINITIONPERITEM_ID " + 
        "and A.QUALITYGRADE_ID = E.QUALITYGRADE_ID " + (
        getNotEmpty ? "and SQ.QTYNONUNIQUE > 0 " : "and (SQ.QTYNONUNIQUE > 0 or exists (select 1 from PRODUCTSIZE D where D.PRODUCT_ID = C.PRODUCT_ID and D.SIZEDEFINITION_ID = B.SIZEDEFINITION_ID))") + "and SL.STOCKROOM_ID = ? " + 
        (aCustomerID > 0L ? " AND S.CUSTOMER_ID = ? " : " and nvl(S.CUSTOMER_ID, 0) = 0 ");
      if (aSizeDefinitionID > 0L)
      {
        sqlStatement = sqlStatement + " and S.SIZEDEFINITION_ID = " + aSizeDefinitionID + " ";
      }
      if (aQualityGradeID > 0L)
      {
        sqlStatement = sqlStatement + " and E.QUALITYGRADE_ID = " + aQualityGradeID + " ";
      }
      
      if (sqlWhere != null) {
        sqlStatement = sqlStatement.concat(" and " + sqlWhere);
      }
      
      sqlStatement = sqlStatement + "order by E.PRIORITY ";
      
      int i = 1;
      stmt = con.prepareStatement(sqlStatement);
      
      // Binds: two language ids for the size and grade descriptions, stockroom, product, ownership
      // flag, the stockroom again for the location's stockroom, the customer when positive, then
      // the conditions of sc.
      stmt.setLong(i++, getSession().getCurrentLanguage().getID());
      stmt.setLong(i++, getSession().getCurrentLanguage().getID());
      stmt.setLong(i++, aStockRoomID);
      stmt.setLong(i++, aProductID);
      stmt.setString(i++, aCustomerOwned ? "Y" : "N");
      stmt.setLong(i++, aStockRoomID);
      if (aCustomerID > 0L)
      {
        stmt.setLong(i++, aCustomerID);
      }

      if (sqlWhere != null) {
        doBindVariables(i, stmt, sc);
      }
      
      rs = stmt.executeQuery();
      
      while (rs.next())
      {
        StockDefinitionPerItem sdi = new StockDefinitionPerItem(rs.getLong(1));
        StockReservationPerGrade srg = new StockReservationPerGrade(rs.getLong(2));
        sdi.setSizeDefinition(new SizeDefinition(rs.getLong(3)));
        sdi.getSizeDefinition().setCode(rs.getString(4));
        sdi.getSizeDefinition().addDescription(new DescriptionObject('U', new Language(languageID), rs.getString(5)));
        
        srg.setQualityGrade(new QualityGrade(rs.getLong(6)));
        srg.getQualityGrade().setCode(rs.getString(7));
        srg.getQualityGrade().addDescription(new DescriptionObject('U', new Language(languageID), rs.getString(8)));
        srg.getQualityGrade().setNewGarment(("Y".equals(rs.getString(9))));
        
        srg.setQtyNonUnique(rs.getLong(10));
        srg.setQtyNonUniqueReserved(rs.getLong(11));
        srg.setStockDefinitionPerItem(sdi);
        srg.setRowCode(rs.getString(12));
        srg.setLocationCode(rs.getString(13));
        srg.setLocationID(rs.getLong(14));
        
        result.add(srg);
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
    return result;
  }

  @Override
  public ArrayList getAllProductsForMoveStockWithinStockroom
  (
    long aStockRoomLocationID,  
    String aMinProductCode,  String aMaxProductCode,  String aMinSizeCode,  String aMaxSizeCode,
    int aStockGradeType,
    boolean aCustomerRelatedStock, boolean aCustomerOwnedStock, long aCustomerID)
    throws ServerArchipelException
  {
    // Returns a StockQuantity for every stock quantity row at one location, each linked to a new
    // reservation and stock definition with product and size codes and descriptions, grade,
    // customer and ownership. Product and size codes are filtered as inclusive text ranges only
    // when both ends are given, and aStockGradeType chooses the grade filter. Customer-related
    // stock means the given customer with the given ownership; otherwise stock without a customer
    // and not customer-owned. Location, language and customer ids are concatenated as numbers, and
    // rows are sorted by product and size code.
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList result = new ArrayList();
    long languageID = getSession().getCurrentLanguage().getID();
    try {
      String stockGradeSelection = " ";
      // Grade types: 1 new garments, 2 used without defect, 3 either of those, 4 used with defect;
      // any other value adds no grade filter.
      switch (aStockGradeType)
      {
      case 1: 
        stockGradeSelection = " and (qg.newgarment = 'Y') ";
        break;
      case 2: 
        stockGradeSelection = " and (qg.newgarment = 'N' and qg.defectitem = 'N') ";
        break;
      case 3: 
        stockGradeSelection = " and ((qg.newgarment = 'Y') or (qg.newgarment = 'N' and qg.defectitem = 'N')) ";
        break;
      case 4: 
        stockGradeSelection = " and (qg.newgarment = 'N' and qg.defectitem = 'Y') ";
      }
      
      // Code ranges compare as text, so min "A10" and max "A20" admit "A15" and also "A100", which
      // sorts between them.
      String sqlStatement = 
        "select srg.stockreservationpergrade_id, sdi.stockdefinitionperitem_id, \n       p.product_id, p.code, \n       (select pd.description from product_desc pd where pd.product_id = p.product_id and pd.language_id = " + languageID + "), \n" + "       sz.sizedefinition_id, sz.code,\n" +
        "       (select szd.description from sizedefinition_desc szd where szd.sizedefinition_id = sz.sizedefinition_id and szd.language_id = " + languageID + "),\n" + "       qg.qualitygrade_id, qg.code, \n" + "       sdi.customer_id, (select c.customernumber from customer c where sdi.customer_id = c.customer_id), \n" + "       sdi.customerowned, sq.qtyunique, sq.qtyuniquewithmodifications, \n" + "       srg.qtynonunique, sq.qtynonunique \n" + "from stockquantity sq, stockreservationpergrade srg \n" + "     , stockdefinitionperitem sdi \n" + "     , qualitygrade qg \n" + "     , product p \n" + "     , sizedefinition sz \n" + "where sdi.stockdefinitionperitem_id = srg.stockdefinitionperitem_id \n" + "      and srg.stockreservationpergrade_id = sq.stockreservationpergrade_id \n" + "      and qg.qualitygrade_id = srg.qualitygrade_id \n" + "      and sdi.product_id = p.product_id \n" + "      and sdi.sizedefinition_id = sz.sizedefinition_id \n" + "      and sq.stockroomlocation_id = " + aStockRoomLocationID + " \n" + (
        aMinProductCode == null || aMaxProductCode == null ? " " : "      and p.code >= ? and p.code <= ? \n") + (
        aMinSizeCode == null || aMaxSizeCode == null ? " " : "      and sz.code >= ? and sz.code <= ? \n") + " " + stockGradeSelection + " \n" + (
        aCustomerRelatedStock ? "      and (sdi.customer_id = " + aCustomerID + " and sdi.customerowned = " + (aCustomerOwnedStock ? "'Y'" : "'N'") + ") \n" : "      and (nvl(sdi.customer_id, 0) = 0 and sdi.customerowned = 'N') \n") + " ";
      
      sqlStatement = sqlStatement + " order by p.code, sz.code ";
      
      stmt = con.prepareStatement(sqlStatement);
      int idx = 1;
      if ((aMinProductCode != null) && (aMaxProductCode != null))
      {
        stmt.setString(idx++, aMinProductCode);
        stmt.setString(idx++, aMaxProductCode);
      }
      if ((aMinSizeCode != null) && (aMaxSizeCode != null))
      {
        stmt.setString(idx++, aMinSizeCode);
        stmt.setString(idx++, aMaxSizeCode);
      }
      rs = stmt.executeQuery();
      
      StockDefinitionPerItem sdi = null;
      StockReservationPerGrade srg = null;
      StockQuantity stockquantity = null;
      DescriptionObject dobj = null;
      while (rs.next())
      {
        // Column 17 is the reservation's own QTYNONUNIQUE and column 18 the location's; the first
        // goes to the reservation and the second to the stock quantity. A NULL customer id skips
        // the customer number column.
        idx = 1;
        srg = new StockReservationPerGrade(rs.getLong(idx++));
        sdi = new StockDefinitionPerItem(rs.getLong(idx++));
        stockquantity = new StockQuantity();
        srg.setStockDefinitionPerItem(sdi);
        
        stockquantity.setStockReservationPerGrade(srg);
        
        sdi.setProduct(new Product(rs.getLong(idx++)));
        sdi.getProduct().setCode(rs.getString(idx++));
        dobj = new DescriptionObject();
        dobj.setDescription(rs.getString(idx++));
        dobj.setLanguage(new Language(languageID));
        sdi.getProduct().addDescription(dobj);
        sdi.setSizeDefinition(new SizeDefinition(rs.getLong(idx++)));
        sdi.getSizeDefinition().setCode(rs.getString(idx++));
        dobj = new DescriptionObject();
        dobj.setDescription(rs.getString(idx++));
        dobj.setLanguage(new Language(languageID));
        sdi.getSizeDefinition().addDescription(dobj);
        srg.setQualityGrade(new QualityGrade(rs.getLong(idx++)));
        srg.getQualityGrade().setCode(rs.getString(idx++));
        long custoemrID = rs.getLong(idx++);
        if (!rs.wasNull())
        {
          sdi.setCustomer(new Customer(custoemrID));
          sdi.getCustomer().setNumber(rs.getLong(idx++));
        }
        else
        {
          // no customer: skip the customer number column
          idx++; }
        sdi.setCustomerOwned("Y".equals(rs.getString(idx++)));
        stockquantity.setQtyUnique(rs.getLong(idx++));
        stockquantity.setQtyUniqueWithModifications(rs.getLong(idx++));
        srg.setQtyNonUnique(rs.getLong(idx++));
        stockquantity.setQtyNonUnique(rs.getLong(idx++));
        result.add(stockquantity);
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
    return result;
  }

  @Override
  public ArrayList getCollectionForMoveStockWithinStockroomProcess(long aStockroomID, long aStockRoomLocationID, 
                                                                   String aMinProductCode,  String aMaxProductCode,  String aMinSizeCode,  String aMaxSizeCode,
                                                                   int aStockGradeType,
                                                                   boolean aCustomerRelatedStock, boolean aCustomerOwnedStock, long aCustomerID, ArrayList products)
                                                                       throws ServerArchipelException
  {
    // Variant of getAllProductsForMoveStockWithinStockroom that also restricts to one stockroom,
    // reads product volume units and sets the location on each stock quantity. When products is
    // non-empty, its reservation ids replace every other filter. Either way, only rows with a
    // positive non-unique location quantity are returned.
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList result = new ArrayList();
    long languageID = getSession().getCurrentLanguage().getID();
    try {
      String sqlStatement = 
        "select srg.stockreservationpergrade_id, sdi.stockdefinitionperitem_id, \n       p.product_id, p.code, P.VOLUMEUNITS, \n       (select pd.description from product_desc pd where pd.product_id = p.product_id and pd.language_id = " + languageID + "), \n" + "       sz.sizedefinition_id, sz.code,\n" +
        "       (select szd.description from sizedefinition_desc szd where szd.sizedefinition_id = sz.sizedefinition_id and szd.language_id = " + languageID + "),\n" + "       qg.qualitygrade_id, qg.code, \n" + "       sdi.customer_id, (select c.customernumber from customer c where sdi.customer_id = c.customer_id), \n" + "       sdi.customerowned, sq.qtyunique, sq.qtyuniquewithmodifications, \n" + "       srg.qtynonunique, sq.qtynonunique \n" + "from stockquantity SQ, stockreservationpergrade SRG \n" + "     , stockdefinitionperitem SDI \n" + "     , qualitygrade QG \n" + "     , product P \n" + "     , sizedefinition SZ \n" + "where sdi.stockdefinitionperitem_id = srg.stockdefinitionperitem_id \n" + "      and srg.stockreservationpergrade_id = sq.stockreservationpergrade_id \n" + "      and qg.qualitygrade_id = srg.qualitygrade_id \n" + "      and sdi.product_id = p.product_id \n" + "      and sdi.sizedefinition_id = sz.sizedefinition_id \n" + "      and SDI.Stockroom_Id = " + aStockroomID + " \n" + "      and sq.stockroomlocation_id = " + aStockRoomLocationID + " \n";

      // The code ranges, grade type and customer filters apply only without a products list, and
      // their binds are set under the same test below.
      if ((products == null) || (products.isEmpty()))
      {
        String stockGradeSelection = " ";
        switch (aStockGradeType)
        {
        case 1: 
          stockGradeSelection = " and (qg.newgarment = 'Y') ";
          break;
        case 2: 
          stockGradeSelection = " and (qg.newgarment = 'N' and qg.defectitem = 'N') ";
          break;
        case 3: 
          stockGradeSelection = " and ((qg.newgarment = 'Y') or (qg.newgarment = 'N' and qg.defectitem = 'N')) ";
          break;
        case 4: 
          stockGradeSelection = " and (qg.newgarment = 'N' and qg.defectitem = 'Y') ";
        }
        
        sqlStatement = sqlStatement + (aMinProductCode == null || aMaxProductCode == null ? " " : "      and p.code >= ? and p.code <= ? \n") + (
          aMinSizeCode == null || aMaxSizeCode == null ? " " : "      and sz.code >= ? and sz.code <= ? \n") + " " + stockGradeSelection + " \n" + (
          aCustomerRelatedStock ? "      and (sdi.customer_id = " + aCustomerID + " and sdi.customerowned = " + (aCustomerOwnedStock ? "'Y'" : "'N'") + ") \n" : "      and (nvl(sdi.customer_id, 0) = 0 and sdi.customerowned = 'N') \n") + " ";
      }
      else
      {
        // Reservation ids are written into the text: for reservations 5 and 9 the clause becomes
        // "IN (5, 9) ". Each element of products is cast to StockReservationPerGrade.
        sqlStatement = sqlStatement + " AND srg.stockreservationpergrade_id IN (";
        StringBuffer sb = new StringBuffer(sqlStatement);
        for (int i = 0; i < products.size(); i++)
        {
          sb.append((((StockReservationPerGrade)products.get(i)).getID()) + (i < products.size() - 1 ? ", " : ""));
        }
        sqlStatement = sb.toString() + ") ";
      }

      sqlStatement = sqlStatement + " AND SQ.QTYNONUNIQUE > 0 ";

      sqlStatement = sqlStatement + " order by p.code, sz.code ";
      
      stmt = con.prepareStatement(sqlStatement);
      int idx = 1;
      if ((products == null) || (products.isEmpty()))
      {
        if ((aMinProductCode != null) && (aMaxProductCode != null))
        {
          stmt.setString(idx++, aMinProductCode);
          stmt.setString(idx++, aMaxProductCode);
        }
        if ((aMinSizeCode != null) && (aMaxSizeCode != null))
        {
          stmt.setString(idx++, aMinSizeCode);
          stmt.setString(idx++, aMaxSizeCode);
        }
      }
      rs = stmt.executeQuery();
      
      StockDefinitionPerItem sdi = null;
      StockReservationPerGrade srg = null;
      StockQuantity stockquantity = null;
      DescriptionObject dobj = null;
      while (rs.next())
      {
        // Column layout is that of getAllProductsForMoveStockWithinStockroom with VOLUMEUNITS
        // inserted as column 5, so every later position is one higher.
        idx = 1;
        srg = new StockReservationPerGrade(rs.getLong(idx++));
        sdi = new StockDefinitionPerItem(rs.getLong(idx++));
        stockquantity = new StockQuantity();
        srg.setStockDefinitionPerItem(sdi);
        
        stockquantity.setStockReservationPerGrade(srg);
        
        stockquantity.setStockRoomLocation(new StockRoomLocation(aStockRoomLocationID));
        
        sdi.setProduct(new Product(rs.getLong(idx++)));
        sdi.getProduct().setCode(rs.getString(idx++));
        sdi.getProduct().setVolumeUnits(rs.getFloat(idx++));
        dobj = new DescriptionObject();
        dobj.setDescription(rs.getString(idx++));
        dobj.setLanguage(new Language(languageID));
        sdi.getProduct().addDescription(dobj);
        sdi.setSizeDefinition(new SizeDefinition(rs.getLong(idx++)));
        sdi.getSizeDefinition().setCode(rs.getString(idx++));
        dobj = new DescriptionObject();
        dobj.setDescription(rs.getString(idx++));
        dobj.setLanguage(new Language(languageID));
        sdi.getSizeDefinition().addDescription(dobj);
        srg.setQualityGrade(new QualityGrade(rs.getLong(idx++)));
        srg.getQualityGrade().setCode(rs.getString(idx++));
        long custoemrID = rs.getLong(idx++);
        if (!rs.wasNull())
        {
          sdi.setCustomer(new Customer(custoemrID));
          sdi.getCustomer().setNumber(rs.getLong(idx++));
        }
        else
        {
          // no customer: skip the customer number column
          idx++; }
        sdi.setCustomerOwned("Y".equals(rs.getString(idx++)));
        stockquantity.setQtyUnique(rs.getLong(idx++));
        stockquantity.setQtyUniqueWithModifications(rs.getLong(idx++));
        srg.setQtyNonUnique(rs.getLong(idx++));
        stockquantity.setQtyNonUnique(rs.getLong(idx++));
        result.add(stockquantity);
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
    return result;
  }

	@Override
	public ArrayList getStockReservationPerGradeForApparelCenter(ArrayList IDlist, int originWO) throws ServerArchipelException {
		// Builds SrpgApparelCenter entries, one per stock definition, with a grade reservation's
		// stock, reserved and ordered figures and the work order lines behind it. With originWO 4,
		// IDlist holds work order line ids and reservations come through WORKORDERLINERESERVATION.
		// Supplier and stockroom are then taken from the stock definition in the current business
		// unit's servicing stockroom with the lowest priority value. Otherwise IDlist holds work
		// order ids, and the definition is the non-customer one in the processing stockroom, or in
		// that same stockroom when none is set. Errors return the entries built so far.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList srgList = new ArrayList();
		try {
			// Column layout shared with getStockReservationPerGradeForPickedOrdersAC: 1
			// reservation, 2 stock definition, 3 MINQTYNEW, 4 physical stock, 5 and 6 reserved, 7
			// to 10 ordered and direct-issue counters. Column 11 is open waiting-for-approval
			// purchase lines (NULL when none), 12 supplier, 13 stockroom, and 14 to 25 are as in
			// that method, except column 23 is -999 for originWO 4. The ORDER BY keeps the rows of
			// one stock definition together and, within it, those of one reservation.
			String sqlStatement = " SELECT distinct STOCKRESERVATIONPERGRADE.STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM.STOCKDEFINITIONPERITEM_ID,  STOCKDEFINITIONPERITEM.MINQTYNEW, (SELECT SUM (SQ.QTYUNIQUE + SQ.QTYNONUNIQUE) FROM STOCKQUANTITY SQ WHERE SQ.STOCKRESERVATIONPERGRADE_ID = STOCKRESERVATIONPERGRADE.STOCKRESERVATIONPERGRADE_ID)," +
								" STOCKRESERVATIONPERGRADE.QTYUNIQUERESERVED, STOCKRESERVATIONPERGRADE.QTYNONUNIQUERESERVED, STOCKRESERVATIONPERGRADE.QTYUNIQUEORDERED, STOCKRESERVATIONPERGRADE.QTYNONUNIQUEORDERED, " +
								" STOCKRESERVATIONPERGRADE.QTYUNIQUEORDEREDDIRECTISSUE, STOCKRESERVATIONPERGRADE.QTYNONUNIQUEORDEREDDIRECTISSUE, (SELECT SUM( POL.QUANTITYORDERED - POL.QUANTITYORDEREDDIRECTISSUE ) " +
								" FROM PURCHASEORDERLINE POL, PURCHASEORDERHEADER PO " +
								" WHERE POL.PRODUCT_LINK_ID = STOCKDEFINITIONPERITEM.PRODUCT_ID" +
								" AND POL.SIZEDEFINITION_LINK_ID = STOCKDEFINITIONPERITEM.SIZEDEFINITION_ID" +
								" AND PO.PURCHASEORDERHEADER_ID = POL.PURCHASEORDERHEADER_ID" +
								" AND nvl(PO.CUSTOMER_LINK_ID, 0) = 0" +
								" AND PO.STATUS_ID = (SELECT S.STATUS_ID FROM STATUS S WHERE S.STATUSTYPE='PO' AND S.CODE='05') )" +
		 						(originWO == 4 ? " ,(SELECT SDI.DEFAULTSUPPLIER_ID FROM STOCKDEFINITIONPERITEM SDI WHERE SDI.STOCKROOM_ID =  (" +
										" SELECT SBU.STOCKROOM_ID FROM  STOCKROOMSSERVICINGBU SBU " +
										"  WHERE SBU.BUSINESSUNIT_ID=?  AND SBU.PRIORITY = ( SELECT MIN(PRIORITY) FROM STOCKROOMSSERVICINGBU SBU2 " +
										" WHERE SBU2.BUSINESSUNIT_ID=? ) ) AND SDI.SIZEDEFINITION_ID = WORKORDERLINE.SIZEDEFINITION_LINK_ID" +
										" AND SDI.PRODUCT_ID = WORKORDERLINE.PRODUCT_LINK_ID AND SDI.CUSTOMEROWNED = 'N' AND nvl(SDI.CUSTOMER_ID, 0) = 0 ) SUPP,"
								: " , STOCKDEFINITIONPERITEM.DEFAULTSUPPLIER_ID SUPP,  ") +
								(originWO == 4 ? "( SELECT SBU.STOCKROOM_ID FROM  STOCKROOMSSERVICINGBU SBU " +
										"  WHERE SBU.BUSINESSUNIT_ID=?  AND SBU.PRIORITY = ( SELECT MIN(PRIORITY) FROM STOCKROOMSSERVICINGBU SBU2 " +
										" WHERE SBU2.BUSINESSUNIT_ID=? ) ) SR" 
								:  "COALESCE (WORKORDER.PROCESSINGSTOCKROOM_ID, STOCKDEFINITIONPERITEM.STOCKROOM_ID ) SR") +
						        " , WORKORDER.WORKORDER_ID, WORKORDER.NEEDEDDATE, WORKORDERLINE.WORKORDERLINE_ID, " +
						        " WORKORDERLINE.PRODUCT_LINK_ID, WORKORDERLINE.SIZEDEFINITION_LINK_ID  ," +
								//get sum of WOLQTYORDERED
			            "(SELECT SUM (WOL2.QUANTITYORDERED - WOL2.QUANTITYCANCELLED)                 "+
			            " FROM WORKORDERLINE WOL2                 "+	
			            " WHERE WOL2.PRODUCT_LINK_ID = WORKORDERLINE.PRODUCT_LINK_ID                 "+
			            " AND WOL2.SIZEDEFINITION_LINK_ID = WORKORDERLINE.SIZEDEFINITION_LINK_ID                 " +
			            "AND PR.FULFILLMENTGROUP = 4                 " +
			            "AND NOT EXISTS (SELECT 0 FROM WORKORDERLINEEMBLEM WOLE_DIRECT_EMBROIDERY                 " +
			            "                WHERE WOLE_DIRECT_EMBROIDERY.WORKORDERLINE_ID = WOL2.WORKORDERLINE_ID                 " +
			            "                AND WOLE_DIRECT_EMBROIDERY.ATTACHMENTBY = 2                 " +
			            "                ) ) , PR.CODE, SD.CODE, PR.RECORDPASSIVESTOCK " +
					(originWO == 4 ? ", -999"
							:  " ,( SELECT SUM ( WOL2.QUANTITYORDERED - WOL2.QUANTITYCANCELLED - GREATEST( WOL2.QUANTITYPICKED, WOL2.QUANTITYFILLED ) ) "+ 
							  "                 FROM WORKORDERLINE WOL2, WORKORDER WO2"+
							  "                  WHERE WO2.WORKORDER_ID=WOL2.WORKORDER_ID \t\t\t\t\t\t\t\t\t"+
							  "AND WOL2.PRODUCT_LINK_ID = WORKORDERLINE.PRODUCT_LINK_ID"+
							  "                  AND WOL2.SIZEDEFINITION_LINK_ID = WORKORDERLINE.SIZEDEFINITION_LINK_ID  \t\t\t\t\t\t\t\t"+
							  "AND WOL2.WORKORDER_ID  = WORKORDER.WORKORDER_ID ) ")
							  +
                            " , WORKORDER.DELIVERFROM  , WORKORDER.WORKORDERNUMBER " +

						    " FROM  STOCKRESERVATIONPERGRADE, WORKORDERLINE," + 
						    (originWO == 4 ? " WORKORDERLINERESERVATION," : "") +
						    " STOCKDEFINITIONPERITEM, QUALITYGRADE, WORKORDER, " +
						    " PRODUCT PR, SIZEDEFINITION SD " +
						    " WHERE  WORKORDER.WORKORDER_ID=WORKORDERLINE.WORKORDER_ID " +
						    " AND STOCKDEFINITIONPERITEM.STOCKDEFINITIONPERITEM_ID = STOCKRESERVATIONPERGRADE.STOCKDEFINITIONPERITEM_ID" +
						    " AND WORKORDERLINE.PRODUCT_LINK_ID = PR.PRODUCT_ID " +
						    " AND WORKORDERLINE.SIZEDEFINITION_LINK_ID = SD.SIZEDEFINITION_ID " +
						    " AND WORKORDER.WORKORDER_ID=WORKORDERLINE.WORKORDER_ID" +
						    (originWO == 4 ?  " AND " + prepareConditionsForOptimizedSqlIn("WORKORDERLINE.WORKORDERLINE_ID", IDlist) :
						    			" AND " + prepareConditionsForOptimizedSqlIn("WORKORDER.WORKORDER_ID", IDlist)) +
						    " AND STOCKRESERVATIONPERGRADE.QUALITYGRADE_ID = QUALITYGRADE.QUALITYGRADE_ID" +
						    " AND ( STOCKDEFINITIONPERITEM.PRODUCT_ID = WORKORDERLINE.PRODUCT_LINK_ID AND STOCKDEFINITIONPERITEM.SIZEDEFINITION_ID = WORKORDERLINE.SIZEDEFINITION_LINK_ID)"+
						    		(originWO == 4 ? " AND STOCKRESERVATIONPERGRADE.STOCKRESERVATIONPERGRADE_ID = WORKORDERLINERESERVATION.STOCKRESERVATIONPERGRADE_ID" +
		     		" AND WORKORDERLINE.WORKORDERLINE_ID = WORKORDERLINERESERVATION.WORKORDERLINE_ID"
		     				: "AND STOCKDEFINITIONPERITEM.STOCKROOM_ID =  COALESCE (WORKORDER.PROCESSINGSTOCKROOM_ID, (" +
								" SELECT SBU.STOCKROOM_ID FROM  STOCKROOMSSERVICINGBU SBU " +
								"  WHERE SBU.BUSINESSUNIT_ID=?  AND SBU.PRIORITY = ( SELECT MIN(PRIORITY) FROM STOCKROOMSSERVICINGBU SBU2 " +
								" WHERE SBU2.BUSINESSUNIT_ID=? ) ) ) " +
								" AND STOCKDEFINITIONPERITEM.SIZEDEFINITION_ID = WORKORDERLINE.SIZEDEFINITION_LINK_ID AND STOCKDEFINITIONPERITEM.PRODUCT_ID = WORKORDERLINE.PRODUCT_LINK_ID AND STOCKDEFINITIONPERITEM.CUSTOMEROWNED = 'N' AND nvl(STOCKDEFINITIONPERITEM.CUSTOMER_ID, 0) = 0") +
								" ORDER BY SUPP, SR, STOCKDEFINITIONPERITEM.STOCKDEFINITIONPERITEM_ID, STOCKRESERVATIONPERGRADE.STOCKRESERVATIONPERGRADE_ID  " ;
		 
			// The business unit id is bound once per placeholder in text order. With originWO 4
			// that is twice for the supplier subselect and twice for the stockroom subselect;
			// otherwise twice for the COALESCE subselect in the WHERE. The id list goes through
			// prepareConditionsForOptimizedSqlIn, which receives the list itself, and no ids are
			// bound afterwards.
			stmt = con.prepareStatement(sqlStatement);
			
			stmt.setLong(1, getSession().getCurrentBusinessUnit().getID());
			stmt.setLong(2, getSession().getCurrentBusinessUnit().getID());
			if(originWO == 4){
				stmt.setLong(3, getSession().getCurrentBusinessUnit().getID());
				stmt.setLong(4, getSession().getCurrentBusinessUnit().getID());
			}
			rs = stmt.executeQuery();

			// Rows are grouped by stock definition, and the first row of each opens an entry.
			// Later rows add their work order line and, the first time a new reservation of the
			// same definition appears, replace the entry's figures when that reservation's
			// projected stock is below MINQTYNEW. prevSRG keeps repeated rows of one reservation
			// from being tested again.
			long crtSDI = -1, prevSDI = -1;
			long crtSRG = -1, prevSRG = -1; // do not cumulate for the same SRG id
			SrpgApparelCenter srpgApparelCenter = null;

			while (rs.next()) {
				crtSDI  =			rs.getLong(2); 
				crtSRG =  			rs.getLong(1);
				if (crtSDI != prevSDI) {
					//	ITS the first record OR
					//	We have moved to a new group of Stock definition per item
					srpgApparelCenter = new SrpgApparelCenter();  //init
					StockReservationPerGrade srg = new StockReservationPerGrade(rs.getLong(1));
					StockDefinitionPerItem sdi = new StockDefinitionPerItem(rs.getLong(2));
					sdi.setMinQtyNew(rs.getLong(3));
					srpgApparelCenter.setStockDefinitionPerItem(sdi);
					srpgApparelCenter.setQtyPhysicalOnStock(rs.getLong(4));
					srpgApparelCenter.setQtyReserved(rs.getLong(5) + rs.getLong(6));
					
					srg.setQtyUniqueOrdered(rs.getLong(7));
					srg.setQtyNonUniqueOrdered(rs.getLong(8));
					srg.setQtyUniqueOrderedDirectIssue(rs.getLong(9));
					srg.setQtyNonUniqueOrderedDirectIssue(rs.getLong(10));
					long sumPOL = rs.getLong(11);
					if (rs.wasNull()) {
						srpgApparelCenter.setExistPurchaseOrderLine(false);
					} else {
						srpgApparelCenter.setExistPurchaseOrderLine(true);
					}   
					long id = rs.getLong(12);
					if (rs.wasNull()) {
						srpgApparelCenter.setSupplier(null);
					} else {
						srpgApparelCenter.setSupplier(new Supplier(id));
						genericLoadInfo(srpgApparelCenter.getSupplier());
					}
					
					id = rs.getLong(13);
					if (rs.wasNull()) {
						srpgApparelCenter.setStockRoom(null);
					} else {  //hopefully will not be null
						srpgApparelCenter.setStockRoom(new StockRoom(id));
					}

					srpgApparelCenter.setStockReservationPerGrade(srg);  //add to SrpbApparelCenter
					srpgApparelCenter.setWorkOrder(new WorkOrder(rs.getLong(14))); //add WO to SrpbApparelCenter
					Date nd = rs.getDate(15);
					if (!rs.wasNull()) {
						srpgApparelCenter.getWorkOrder().setNeededDate(nd);
					}

					if (srpgApparelCenter.getWorkOrderLines() == null) { //initialize
						srpgApparelCenter.setWorkOrderLines(new ArrayList());
					}

					WorkOrderLine wol = new WorkOrderLine(rs.getLong(16));  //add to SrpbApparelCenter
					wol.setProduct(new Product(rs.getLong(17)));
					wol.getProduct().setRecordPassiveStock("Y".equals(rs.getString(22)));
					wol.setWorkOrder(new WorkOrder(rs.getLong(14)));

					
					srpgApparelCenter.getWorkOrderLines().add(wol);
					srpgApparelCenter.setProduct(new Product(rs.getLong(17)));
					srpgApparelCenter.setSizeDefinition(new SizeDefinition(rs.getLong(18)));
					srpgApparelCenter.setSumWolOrdered(rs.getLong(19));
					
					srpgApparelCenter.getProduct().setCode(rs.getString(20));
					srpgApparelCenter.getSizeDefinition().setCode(rs.getString(21));
					srpgApparelCenter.getProduct().setRecordPassiveStock("Y".equals(rs.getString(22)));

					if (srpgApparelCenter.getSupplier() != null && srpgApparelCenter.getStockRoom() != null) {
						String sql = " SELECT SRS.BUYERCODE FROM STOCKROOMSUPPLIER SRS WHERE 0 = 0 ";
						SelectionCriteria sc = new SelectionCriteria();
						sc.addCondition("SRS.SUPPLIER_ID", 1, srpgApparelCenter.getSupplier().getID(), 9);
						sc.addCondition("SRS.STOCKROOM_ID", 1, srpgApparelCenter.getStockRoom().getID(), 9);
						String s = (String) selectOneColumnGeneric(Transaction.getConnection(), sql, sc);
						srpgApparelCenter.setBuyerCode(s);
					}

					// For originWO 4 the ordered quantity is computed as unique and non-unique
					// ordered minus both direct-issue counters plus the open purchase line sum;
					// for example 3 + 2 - 1 - 0 + 4 gives 8. Otherwise column 23, the open
					// quantity within the work order, is used.
					if(originWO == 4){
						srpgApparelCenter.setQtyOrdererd((srg.getQtyUniqueOrdered()+srg.getQtyNonUniqueOrdered()-
								srg.getQtyUniqueOrderedDirectIssue()-srg.getQtyNonUniqueOrderedDirectIssue())+sumPOL);
					} else {						
							srpgApparelCenter.setQtyOrdererd(rs.getLong(23)); 
					}		
					
					srpgApparelCenter.getWorkOrder().setDeliverFrom(rs.getLong(24)); 
					srpgApparelCenter.getWorkOrder().setWorkOrderNumber(rs.getLong(25));
					srpgApparelCenter.setWorkOrderNumbersForLog((srpgApparelCenter.getWorkOrderNumbersForLog() == null ? "" : ", ") + 
							srpgApparelCenter.getWorkOrder().getWorkOrderNumber());
					
					prevSDI = crtSDI;
					srgList.add(srpgApparelCenter);
					logger.info("Adding srpgApparelCenter. qtyPhysicalOnStock = " + srpgApparelCenter.getQtyPhysicalOnStock() +
							", qtyReserved=" + srpgApparelCenter.getQtyReserved() + 
							", qtyOrdererd=" + srpgApparelCenter.getQtyOrdererd() + 
							", WO=" + srpgApparelCenter.getWorkOrder().getWorkOrderNumber() + 
							", SRG=" + srpgApparelCenter.getStockReservationPerGrade());
					
				} else {//add each WOLine to a list in an <srpb>
					WorkOrderLine wol = new WorkOrderLine(rs.getLong(16));
					wol.setProduct(new Product(rs.getLong(17)));
					wol.getProduct().setRecordPassiveStock("Y".equals(rs.getString(22)));
					wol.setWorkOrder(new WorkOrder(rs.getLong(14)));
					srpgApparelCenter.getWorkOrderLines().add(wol);	

					if (srpgApparelCenter.getWorkOrderNumbersForLog() != null && !srpgApparelCenter.getWorkOrderNumbersForLog().contains(String.valueOf(rs.getLong(25)))) { //workOrder wasn t appended
						srpgApparelCenter.setWorkOrderNumbersForLog(srpgApparelCenter.getWorkOrderNumbersForLog() + (srpgApparelCenter.getWorkOrderNumbersForLog() == null ? "" : ", ") +
								rs.getLong(25));
					}   
					
					logger.info("1. updating srpgApparelCenter... PhysicalOnStock=  " + (rs.getLong(4)) + ", QtyReserved = " + (rs.getLong(5)+rs.getLong(6))
							  + ", QtyUniqueOrdered = " + rs.getLong(7) + ", QtyNonUniqueOrdered = " + rs.getLong(8) + 
							  ", QtyUniqueOrderedDirectIssue = " + rs.getLong(9) + ", QtyNonUniqueOrderedDirectIssue = " + rs.getLong(10) 
							  + ", SRG=" + srpgApparelCenter.getStockReservationPerGrade());

					// another SRG of the same SDI whose projected stock is below the minimum quantity supplies the quantities
					if( prevSRG != crtSRG && ((rs.getLong(4)-(rs.getLong(5)+rs.getLong(6))) + rs.getLong(7) + rs.getLong(8)
							 - rs.getLong(9) - rs.getLong(10)) < (rs.getLong(3))) {				
						// Example of the test: physical 4, reserved 3 and ordered 2 with no direct
						// issue give 3, below MINQTYNEW 5, so this reservation's physical,
						// reserved and ordered figures replace the entry's.
						srpgApparelCenter.setQtyPhysicalOnStock(rs.getLong(4));
						srpgApparelCenter.setQtyReserved(rs.getLong(5) + rs.getLong(6));	
						srpgApparelCenter.setQtyOrdererd(rs.getLong(7) + rs.getLong(8) - rs.getLong(9) - rs.getLong(10));	

					}
				}
				prevSRG = crtSRG;
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return srgList;
		} finally {
			DbUtils.close(rs, stmt);
		}

		return srgList;
	}

	@Override
	public int getProductPercentageForSRPG(long srgID) throws ServerArchipelException {
		// Reads PERCENTAGEFIRSTDELIVERY of the product behind a reservation;
		// selectOneColumnGeneric renders the id condition, and toInt is given 0 as fallback.
		String sqlStatement = " SELECT  PR.PERCENTAGEFIRSTDELIVERY FROM STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SDI, PRODUCT PR WHERE SRG.STOCKDEFINITIONPERITEM_ID = SDI.STOCKDEFINITIONPERITEM_ID AND SDI.PRODUCT_ID = PR.PRODUCT_ID ";
		//append conditions
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("SRG.STOCKRESERVATIONPERGRADE_ID", 1, srgID, 9);
		return ABSNumberUtils.toInt(selectOneColumnGeneric(sqlStatement, sc), 0);
	}

	@Override
	public StockReservationPerGrade getStockReservationPerGradeForOneOffOrdering(long productID, long sizeDefinitionID, long qualityGradeID, long truckID) throws ServerArchipelException {
		// Finds the reservation of a product, size and grade in the truck's stockroom that has a
		// stock quantity at the truck's own location. It returns the non-unique quantity there,
		// the reserved counter and that location. Only the first row is used; returns null when
		// none exists or after a handled exception.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlStatement =
				"select SRPG.STOCKRESERVATIONPERGRADE_ID,\r\n"
				+ "       SQ.QTYNONUNIQUE,\r\n"
				+ "       SRPG.QTYNONUNIQUERESERVED,\r\n"
				+ "       T.STOCKROOMLOCATION_ID\r\n"
				+ "  from STOCKDEFINITIONPERITEM   SDPI,\r\n"
				+ "       STOCKRESERVATIONPERGRADE SRPG,\r\n"
				+ "       STOCKQUANTITY            SQ,\r\n"
				+ "       TRUCK                    T\r\n"
				+ " where SDPI.STOCKROOM_ID = T.STOCKROOM_ID\r\n"
				+ "   and SRPG.STOCKDEFINITIONPERITEM_ID = SDPI.STOCKDEFINITIONPERITEM_ID\r\n"
				+ "   and SDPI.PRODUCT_ID = ?\r\n"
				+ "   and SDPI.SIZEDEFINITION_ID = ?\r\n"
				+ "   and SRPG.QUALITYGRADE_ID = ?\r\n"
				+ "   and T.TRUCK_ID = ?\r\n"
				+ "   and SQ.STOCKRESERVATIONPERGRADE_ID = SRPG.STOCKRESERVATIONPERGRADE_ID\r\n"
				+ "   and SQ.STOCKROOMLOCATION_ID = T.STOCKROOMLOCATION_ID";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, productID);
			stmt.setLong(index++, sizeDefinitionID);
			stmt.setLong(index++, qualityGradeID);
			stmt.setLong(index, truckID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				index = 1;
				StockReservationPerGrade srpg = new StockReservationPerGrade(rs.getLong(index++));
				srpg.setQtyNonUnique(rs.getLong(index++));
				srpg.setQtyNonUniqueReserved(rs.getLong(index++));
				srpg.setQualityGrade(new QualityGrade(qualityGradeID));
				srpg.setFirstLocation(new StockRoomLocation(rs.getLong(index)));
				return srpg;
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	@Override
	public StockReservationPerGrade getStockReservationPerGradeForFacilityServicesType4(long stockRoomLocationID, long stockroomID, long productID, long sizeDefinitionID, long qualityGradeID) throws ServerArchipelException {
		// Returns the reservation of a product and size in one stockroom with its summed
		// non-unique quantity at one location. Without a positive qualityGradeID, the grade with
		// the lowest priority value is chosen; with one, only that grade counts. Grouping per
		// reservation and ordering by grade priority put that choice in the first row. Returns
		// null when no stock quantity exists there.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		StockReservationPerGrade srpg = null;
		try {
			String sqlStatement =
				"select SRPG.STOCKRESERVATIONPERGRADE_ID, QG.QUALITYGRADE_ID, sum(SQ.QTYNONUNIQUE)\r\n" +
					"  from STOCKRESERVATIONPERGRADE SRPG\r\n" +
					"  join STOCKDEFINITIONPERITEM SDPI\r\n" +
					"    on (SDPI.STOCKDEFINITIONPERITEM_ID = SRPG.STOCKDEFINITIONPERITEM_ID and\r\n" +
					"       SDPI.PRODUCT_ID = ? and SDPI.SIZEDEFINITION_ID = ? and\r\n" +
					"       SDPI.STOCKROOM_ID = ?)\r\n" +
					"  join STOCKQUANTITY SQ\r\n" +
					"    on SQ.STOCKRESERVATIONPERGRADE_ID = SRPG.STOCKRESERVATIONPERGRADE_ID\r\n" +
					"   and SQ.STOCKROOMLOCATION_ID = ?\r\n" +
					"  join QUALITYGRADE QG\r\n" +
					"    on QG.QUALITYGRADE_ID = SRPG.QUALITYGRADE_ID\r\n" +
					(qualityGradeID > 0 ? "   and QG.QUALITYGRADE_ID = ?\r\n" : "") +
					" group by SRPG.STOCKRESERVATIONPERGRADE_ID, QG.PRIORITY, QG.QUALITYGRADE_ID order by QG" +
					".PRIORITY";

			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, productID);
			stmt.setLong(index++, sizeDefinitionID);
			stmt.setLong(index++, stockroomID);
			stmt.setLong(index++, stockRoomLocationID);
			if (qualityGradeID > 0) {
				stmt.setLong(index, qualityGradeID);
			}

			rs = stmt.executeQuery();
			if (rs.next()) {
				index = 1;
				srpg = new StockReservationPerGrade(rs.getLong(index++));
				srpg.setQualityGrade(new QualityGrade(rs.getLong(index++)));
				srpg.setQtyNonUnique(rs.getLong(index));
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return srpg;
	}

	@Override
	public void deleteStockReservationPerGrade(long stockReservationPerGradeId) {
		// Deletes one reservation row with REMOVE. Errors go to handleWithLogOnly, and the method
		// declares no checked exception.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(REMOVE);
			stmt.setLong(1, stockReservationPerGradeId);
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public void updateAllSRGQtyReserved(Map<Long, List<Long>> srgReservedQtyListToUpdateMap) throws ServerArchipelException {
		// Lowers three reserved counters of many reservations in one JDBC batch. Each map key is a
		// reservation id, and its list holds the amounts to subtract in order: non-unique, unique,
		// unique with modifications. GREATEST floors each result at zero, so 5 minus 7 gives 0.
		// All rows get the same user and timestamp. An empty map executes an empty batch, and a
		// list shorter than three throws during the loop, before executeBatch runs.
		final Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			final long sysUserID = getSysUserID();
			final Timestamp currentTimestamp = Timestamp.valueOf(LocalDateTime.now());

			stmt = con.prepareStatement(
				"update STOCKRESERVATIONPERGRADE SRG\n" +
					"set SRG.QTYNONUNIQUERESERVED        = greatest(SRG.QTYNONUNIQUERESERVED - ?, 0),\n" +
					"    SRG.QTYUNIQUERESERVED           = greatest(SRG.QTYUNIQUERESERVED - ?, 0),\n" +
					"    SRG.QTYUNIQUEWIITHMODIFRESERVED = greatest(SRG.QTYUNIQUEWIITHMODIFRESERVED - ?, 0),\n" +
					"    SRG.SYSTEMUSER_ID               = ?,\n" +
					"    SRG.TIMESTAMP                   = ?\n" +
					"where SRG.STOCKRESERVATIONPERGRADE_ID = ?");
			int index = 1;
			// Parameters are reset for every entry and queued with addBatch; nothing reaches the
			// database until executeBatch.
			for (Map.Entry<Long, List<Long>> srgQtyListToUpdate : srgReservedQtyListToUpdateMap.entrySet()) {
				List<Long> qtyList = srgQtyListToUpdate.getValue();
				index = 1;
				stmt.setLong(index++, qtyList.get(0));
				stmt.setLong(index++, qtyList.get(1));
				stmt.setLong(index++, qtyList.get(2));
				stmt.setLong(index++, sysUserID);
				stmt.setTimestamp(index++, currentTimestamp);
				stmt.setLong(index, srgQtyListToUpdate.getKey());
				stmt.addBatch();
			}

			stmt.executeBatch();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public void updateAllSRGNonUniqueQtyReserved(Map<Long, Long> nonUniqueReservedPerSrg) throws ServerArchipelException {
		// Non-unique-only form of updateAllSRGQtyReserved: each map value is subtracted from
		// QTYNONUNIQUERESERVED of the reservation with the key id and floored at zero, in one
		// batch sharing one user and timestamp. Example: reserved 4 and value 1 give 3.
		final Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			final long sysUserID = getSysUserID();
			final Timestamp currentTimestamp = Timestamp.valueOf(LocalDateTime.now());

			stmt = con.prepareStatement(
				"update STOCKRESERVATIONPERGRADE SRG\n" +
					"set SRG.QTYNONUNIQUERESERVED = greatest(SRG.QTYNONUNIQUERESERVED - ?, 0),\n" +
					"\t\t SRG.SYSTEMUSER_ID        = ?,\n" +
					"\t\t SRG.TIMESTAMP            = ?\n" +
					"where SRG.STOCKRESERVATIONPERGRADE_ID = ?");
			int index = 1;
			for (Map.Entry<Long, Long> srgQtyToUpdate : nonUniqueReservedPerSrg.entrySet()) {
				index = 1;
				stmt.setLong(index++, srgQtyToUpdate.getValue());
				stmt.setLong(index++, sysUserID);
				stmt.setTimestamp(index++, currentTimestamp);
				stmt.setLong(index, srgQtyToUpdate.getKey());
				stmt.addBatch();
			}

			stmt.executeBatch();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
