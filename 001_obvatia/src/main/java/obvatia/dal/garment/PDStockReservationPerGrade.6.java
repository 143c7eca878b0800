package obvatia.dal.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.garment.DTOStockReservationPerGradeForProductsInStock;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.product.OutOfServiceProduct;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDStockReservationPerGrade extends PersistenceDelegate<StockReservationPerGrade> implements IPDStockReservationPerGrade {

	private static final String QTYBLOCKED = getQty(11);
	private static final String QTYTRUCK = getQty(8);
	private static final String QTYBLOCKED_U = getQtyU(11);
	private static final String QTYTRUCK_U = getQtyU(8);
	private static final String QTYBLOCKED_NU = getQtyNu(11);
	private static final String QTYTRUCK_NU = getQtyNu(8);

	@Override
	public void updateQtyOrderedDirectIssue(long stockReservationPerGradeID, int quantity, boolean unique) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			String colNameDirectIssue = unique ? "QTYUNIQUEORDEREDDIRECTISSUE" : "QTYNONUNIQUEORDEREDDIRECTISSUE";
			String colName = unique ? "QTYUNIQUEORDERED" : "QTYNONUNIQUEORDERED";
			// Each CASE clamps the column at zero instead of letting it go negative. With the
			// column at 3 and quantity 5 the result is 0; with the column at 8 and quantity 5 it
			// is 3. Both columns are reduced by the same quantity.
			String sqlStatement = "update STOCKRESERVATIONPERGRADE set " + colNameDirectIssue + " = (case when (" + colNameDirectIssue + "- ?)<=0 then 0 "
					+ "when (" + colNameDirectIssue + "- ?)>0 then " + colNameDirectIssue + "- ? end )," + colName + " = (case when (" + colName + "- ?)<=0 then 0 when (" + colName + "- ?)>0 then " + colName + "- ? end ),SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOCKRESERVATIONPERGRADE_ID = ?";
			stmt = con.prepareStatement(sqlStatement);

			// Positions 1 to 6 are the six "?" in the two CASE expressions, all bound to the same
			// quantity. Adding or removing a CASE branch shifts the user, timestamp and id
			// positions that follow.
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

	@Override
	public void updateQtyOrderedDirectIssue(long stockReservationPerGradeID, int quantityOrdered, int quantityOrderedDirectIssue, boolean unique) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			String colNameDirectIssue = unique ? "QTYUNIQUEORDEREDDIRECTISSUE" : "QTYNONUNIQUEORDEREDDIRECTISSUE";
			String colName = unique ? "QTYUNIQUEORDERED" : "QTYNONUNIQUEORDERED";
			// Unlike the other overload, this one adds without clamping. A negative argument
			// subtracts and can drive a column below zero.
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

	@Override
	public ArrayList getProductsInStockForGrid(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		// Plant conditions move out of sc into this separate criteria object so they are rendered
		// inside the business unit sub-select. Their bind values therefore come after those of sc.
		SelectionCriteria scPlant = new SelectionCriteria(); // plant conditions, applied inside the business unit sub-select
		// "-1" means no stockroom restriction is added. An empty value instead adds
		// "s.stockroom_id = -1".
		String internalSupplyChainStockroomIDList = "-1"; // all stockrooms stock
		ArrayList<Long> internalSupplyChainStockroomIDs = new ArrayList<Long>();

		try {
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

			co = sc.getConditionForField("INTERNALSUPPLYCHAINSTOCKROOMS");

			if (co != null) {
				internalSupplyChainStockroomIDList = co.value.toString();
				sc.removeCondition(co);
			}

			long languageID = getSession().getCurrentLanguage().getID();

			String sqlWhere = getSQLWhere(sc);
			String sqlWherePlant = getSQLWhere(scPlant);
			String sqlWhereInternalSupplyChainStockrooms = null;
			if (internalSupplyChainStockroomIDList.isEmpty()) {
				sqlWhereInternalSupplyChainStockrooms = " s.stockroom_id = -1 ";
			} else if (!"-1".equals(internalSupplyChainStockroomIDList)) {
				StringBuilder placeholders = new StringBuilder();
				// The value is a comma-separated id list. "12, 15" gives "?, ?" and binds 12 and
				// 15 in that order. A non-numeric entry throws NumberFormatException, which goes
				// to the catch block below.
				for (String id : internalSupplyChainStockroomIDList.split(",")) {
					internalSupplyChainStockroomIDs.add(Long.valueOf(id.trim()));
					if (placeholders.length() > 0) {
						placeholders.append(", ");
					}
					placeholders.append("?");
				}
				sqlWhereInternalSupplyChainStockrooms = " s.stockroom_id in (" + placeholders + ") ";
			}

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

			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}

			// The system user id is concatenated into the text rather than bound, so it adds no
			// placeholder. Everything bound after the description sub-selects must still follow
			// the order sqlWhere, then plant, then stockroom ids, matching their order in this
			// text.
			sqlStatement = sqlStatement + "   and sbu.businessunit_id in\n" + "       (select bt.businessunit_id\n" + "          from businessunitsperusergroup bt,\n"
					+ "               businessunit              but join plant plm on but.plant_id = plm.plant_id,\n" + "               usergroup                 ut,\n"
					+ "               systemuser                st\n" + "         where bt.usergroup_id = st.usergroup_id\n" + "           and st.usergroup_id = ut.usergroup_id\n"
					+ "           and but.businessunit_id = bt.businessunit_id\n" + "           and st.systemuser_id = \n" + getSession().getSysUserProfile().getID() + "           "
					+ "and but.plant_id = plm.plant_id " + (sqlWherePlant != null ? " AND " + sqlWherePlant : " ") + " "
					+ (sqlWhereInternalSupplyChainStockrooms != null ? " AND " + sqlWhereInternalSupplyChainStockrooms : " ") + " " + ")\n"
					+ "   AND SDI.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID\n" + "   AND P.PRODUCTGROUP_ID = PG.PRODUCTGROUP_ID(+)\n"
					+ "   AND SDI.CUSTOMER_ID = C.CUSTOMER_ID(+) " + "\tAND sd.sizegroupingcode_id = SGC.sizegroupingcode_id(+) \n";

			// ROW_NUMBER partitioned by reservation and ordered by sequencenumber descending keeps
			// only the latest out-of-service record per reservation. The left outer join keeps
			// reservations that have none; their OOS columns come back null.
			sqlStatement = sqlStatement.concat("  )" + "          MAIN_PROD_STOCK\n" + "\n" + "left outer join  \n" + "(\n" + "WITH TT AS\n" + " (SELECT outofserviceproduct_id,\n"
					+ "         outofservicedate,\n" + "         sequencenumber,\n" + "         oosp.stockreservationpergrade_id,\n" + "         status,\n" + "         oosp.remark,\n"
					+ "         oosp.systemuser_id, " + " \t\t\t\toosp.timestamp, \n" + "         ROW_NUMBER() \n"
					+ "         OVER(PARTITION BY oosp.stockreservationpergrade_id ORDER BY oosp.sequencenumber DESC) AS N\n" + "    FROM outofserviceproduct oosp\n" + "    )\n"
					+ "SELECT tt.*\n" + "  FROM TT \n" + " WHERE N = 1\n" + "\n" + ") OOS_RECENT\n" + "\n"
					+ "on MAIN_PROD_STOCK.STOCKRESERVATIONPERGRADE_ID=OOS_RECENT.stockreservationpergrade_id\n");

			stmt = con.prepareStatement(sqlStatement);
			int i = 1;
			// The three language ids feed the three description sub-selects for product, size
			// definition and product group. These are the first placeholders in the statement.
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

			// Columns are read by position. The order must mirror MAIN_PROD_STOCK's select list
			// exactly, followed by the seven OOS_RECENT columns.
			while (rs.next()) {
				int index = 1;
				DTOStockReservationPerGradeForProductsInStock dtoSRG = new DTOStockReservationPerGradeForProductsInStock(rs.getLong(index++));
				dtoSRG.setStockDefinitionPerItemId(rs.getLong(index++));
				// Skip the product id.
				++index;
				dtoSRG.setSizeID(rs.getLong(index++));
				// The product group id is read only to test for null. Because the join is outer, a
				// missing group leaves its code and description columns to be skipped.
				rs.getLong(index++);
				boolean existsPG = !rs.wasNull();
				// skip quality grade, stockroom, managing business unit and plant ids
				++index;
				++index;
				++index;
				++index;
				// The customer id is likewise read only for its null test, since the customer join
				// is outer too.
				rs.getLong(index++);
				boolean existsCustomer = !rs.wasNull();
				dtoSRG.setProductCode(rs.getString(index++));
				dtoSRG.setProductDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
				dtoSRG.setSizeCode(rs.getString(index++));
				dtoSRG.setSizeDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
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
				// Only the value "Y" counts as customer owned. Anything else, including null,
				// gives false.
				dtoSRG.setCustomerOwned("Y".equals(rs.getString(index++)));
				if (!existsCustomer) {
					++index;
					++index;
				} else {
					dtoSRG.setCustomerNumber(rs.getLong(index++));
					dtoSRG.setCustomerName(rs.getString(index++));
				}

				dtoSRG.setQtyOnStock(rs.getLong(index++));
				// Available equals on stock minus reserved, blocked and truck quantities. With 10
				// on stock, 2 reserved, 1 blocked and 0 on truck, 7 are available. The two lines
				// below apply the same formula to the non-unique and unique column groups.
				dtoSRG.setQtyAvailableOnStock(dtoSRG.getQtyOnStock() - (rs.getLong(index++) + rs.getLong(index++) + rs.getLong(index++)));
				dtoSRG.setQtyAvailableNonUnique(rs.getLong(index++) - (rs.getLong(index++) + rs.getLong(index++) + rs.getLong(index++)));
				dtoSRG.setQtyAvailableUnique(rs.getLong(index++) - (rs.getLong(index++) + rs.getLong(index++) + rs.getLong(index++)));

				// The with-modifications figure is not read from the result set. It is the
				// remainder of the total after the non-unique and unique parts. Using the example
				// above, a total of 7 with 4 non-unique and 2 unique leaves 1.
				dtoSRG.setQtyAvailableUniqueWithModifications(dtoSRG.getQtyAvailableOnStock() - dtoSRG.getQtyAvailableNonUnique() - dtoSRG.getQtyAvailableUnique());

				long idOOS = rs.getLong(index++);
				boolean existsOOS = !rs.wasNull();
				if (!existsOOS) {
					// No out-of-service record exists, so the six remaining OOS columns are
					// skipped to keep the index aligned.
					index = index + 6;
				} else {
					dtoSRG.setOutOfServiceProduct(new OutOfServiceProduct(idOOS));
					dtoSRG.getOutOfServiceProduct().setOutOfServiceDate(rs.getDate(index++));
					dtoSRG.getOutOfServiceProduct().setSequencenumber(rs.getInt(index++));
					dtoSRG.getOutOfServiceProduct().setStatus(rs.getInt(index++));
					// The previous status starts equal to the loaded status.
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
		// The list stays null if an exception occurs before it is created and the handler returns
		// normally.
		return al;
	}

}
