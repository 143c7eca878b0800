package obvatia.dal.garment;
import obvatia.bl.garment.DTOStockReservationPerGrade;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.bl.garment.StockQuantity;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.product.Supplier;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.stereotype.Repository;

@Repository
public final class PDStockReservationPerGrade extends PersistenceDelegate<StockReservationPerGrade>
		implements IPDStockReservationPerGrade {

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

			// Each method-specific flag is removed from sc before getSQLWhere runs, so the generic
			// WHERE builder never sees these pseudo-fields, and they are not counted in
			// getNoConditions.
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
			// The comma-separated group list becomes one "?" per non-empty entry, so "3, ,7"
			// yields IDs [3, 7] and "?,?". A list holding only commas or blanks leaves the
			// placeholders empty, which produces "in ()" in the SQL. A non-numeric entry throws
			// NumberFormatException from Long.valueOf.
			ArrayList<Long> productGroupIDs = new ArrayList<Long>();
			StringBuilder productGroupPlaceholders = new StringBuilder();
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

			// Any product-level filter needs the PRODUCT table, which is reachable only through
			// STOCKDEFINITIONPERITEM, so it also forces useSDI.
			boolean addProductTable = (productGroups != null) || (productID > 0) || (productRankingID > 0)
					|| (MRPCodeID > 0);
			// Gets the formatted string containing the user's search info . . .
			String sqlWhere = this.getSQLWhere(sc);
			// do we need to query also StockDefinitionPerItem table
			boolean useSDI = ((sqlWhere != null) && (sqlWhere.indexOf("STOCKDEFINITIONPERITEM.") >= 0) || supplierID > 0
					|| addProductTable);

			String sqlStatement = "SELECT A.STOCKRESERVATIONPERGRADE_ID, A.STOCKDEFINITIONPERITEM_ID,A.QUALITYGRADE_ID,A.QTYUNIQUERESERVED,A.QTYNONUNIQUERESERVED,A.QTYUNIQUEWIITHMODIFRESERVED,A.QTYNONUNIQUE,A.QTYUNIQUEORDERED,A.QTYNONUNIQUEORDERED,A.SYSTEMUSER_ID,A.TIMESTAMP,QUALITYGRADE.CODE,QUALITYGRADE.NEWGARMENT, A.QTYUNIQUEORDEREDDIRECTISSUE, A.QTYNONUNIQUEORDEREDDIRECTISSUE "
					+ ",QUALITYGRADE.DEFECTITEM "
					+ ", QUALITYGRADE.PRIORITY "
					+ ", QUALITYGRADE.STOCKVALUATIONMETHOD "
					;
			if (useSDI && loadSupplier)
				sqlStatement = sqlStatement
						+ ", STOCKDEFINITIONPERITEM.Defaultsupplier_Id, ( select supp.suppliertype from supplier supp where supp.supplier_id=STOCKDEFINITIONPERITEM.Defaultsupplier_Id )";
			// When the full StockQuantity list is not loaded, two summed columns are appended
			// instead; with no matching rows SUM yields NULL, which getInt reads as 0.
			if (!loadAllStockQuantities) {
				sqlStatement += ",  ( SELECT SUM(SQ.QTYUNIQUE)  FROM STOCKQUANTITY SQ,STOCKROOMLOCATION, LOCATIONTYPE L  WHERE SQ.STOCKROOMLOCATION_ID = STOCKROOMLOCATION.STOCKROOMLOCATION_ID  AND SQ.STOCKRESERVATIONPERGRADE_ID = A.STOCKRESERVATIONPERGRADE_ID  AND STOCKROOMLOCATION.LOCATIONTYPE_ID = L.LOCATIONTYPE_ID "
						+ (useForPurchReqCalculation ? " AND L.USEFORPURCHREQCALCULATION = 1 " : "") + " ) ";
				sqlStatement += ",  ( SELECT SUM(SQ.QTYNONUNIQUE)  FROM STOCKQUANTITY SQ,STOCKROOMLOCATION, LOCATIONTYPE L  WHERE SQ.STOCKROOMLOCATION_ID = STOCKROOMLOCATION.STOCKROOMLOCATION_ID  AND SQ.STOCKRESERVATIONPERGRADE_ID = A.STOCKRESERVATIONPERGRADE_ID  AND STOCKROOMLOCATION.LOCATIONTYPE_ID = L.LOCATIONTYPE_ID "
						+ (useForPurchReqCalculation ? " AND L.USEFORPURCHREQCALCULATION = 1 " : "") + " ) ";
			}
			// The SELECT list always gets four OOS columns, either real values or constants, so
			// the reading loop sees the same column layout whether or not loadOOS is set. Rows
			// without an out-of-service entry get the date bound to the placeholder here, and -1
			// for the user ID.
			if (loadOOS) {
				sqlStatement += ", nvl( oosp.outofservicedate, ? ),\n"
						+ "       oosp.status,\n       oosp.remark,\n       nvl(oosp.systemuser_id, -1) ";
			} else {
				sqlStatement += ", null,\n       0,\n       null,\n       -1 ";
			}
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
				sqlStatement += (excludeEmblems ? " and PRODUCT.TYPEOFMERCHANDISE <> 4 "
						: " ")
						+ (supplierID > 0 ? " and STOCKDEFINITIONPERITEM.DEFAULTSUPPLIER_ID = ? " : " ")
						+ (productGroups != null ? " and PRODUCT.PRODUCTGROUP_ID in (" + productGroupPlaceholders + ") " : " ")
						+ (productID > 0 ? " and PRODUCT.PRODUCT_ID = ? " : " ")
						+ (productRankingID > 0 ? " and PRODUCT.PRODUCTRANKING_ID = ? " : " ")
						+

						(MRPCodeID > 0 ? " and PRODUCT.MRPCODE_ID = ? " : " ");
			}
			// The left outer join can match several out-of-service rows per reservation. This
			// keeps rows with no match and, for the rest, only the one with the highest sequence
			// number, so each reservation appears once.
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

			if (useSDI && (sdiList != null) && (!sdiList.isEmpty())) {
				sqlStatement += " AND ( "
						+ this.prepareConditionsForSqlInSplitted("STOCKDEFINITIONPERITEM.STOCKDEFINITIONPERITEM_ID",
								sdiList.size())
						+ ")";
			}

			// Ordering by item, then new garments first ('Y' sorts above 'N' when descending),
			// then grade priority.
			if (orderBySdiAndPriority) {
				sqlStatement = sqlStatement
						.concat(" ORDER BY  A.STOCKDEFINITIONPERITEM_ID, QUALITYGRADE.NewGarment desc, QUALITYGRADE.PRIORITY ");
			}

			if (forUpdate) {
				sqlStatement += " for update ";
			}

			stmt = con.prepareStatement(sqlStatement);

			// Placeholders are bound in the same order they appear in the SQL text: the OOS
			// default date (inside the SELECT list), then supplier, product groups, product,
			// ranking and MRP code, then the generic conditions, then the SDI ID list. Reordering
			// any SQL fragment above requires reordering these binds identically.
			i = 1;
			if (loadOOS)
				stmt.setDate(i++, ABSDateUtils.getABSMaxDate());
			if (supplierID > 0) {
				stmt.setLong(i++, supplierID);
			}
			// The product group IDs are bound only when useSDI is true, matching the SQL, where
			// the IN clause is emitted only inside the useSDI block; addProductTable forces useSDI
			// whenever productGroups is set.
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

			int nrCond = sc.getNoConditions();
			if (sqlWhere != null) {
				doBindVariables(i, stmt, sc);
			}
			// The index advances by the number of generic conditions even when sqlWhere is null,
			// so this relies on every remaining condition contributing exactly one placeholder;
			// nrCond is read after the method-specific flags were removed from sc.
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
			// With justFirstRecord the loop body runs once, so at most one row is returned;
			// otherwise it runs until the result set is exhausted, and an empty result gives an
			// empty list.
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

					// The supplier columns exist only when useSDI and loadSupplier are both set,
					// mirroring the condition that added them to the SELECT.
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
					// With loadAllStockQuantities the two sum columns were not selected, so the
					// index is not advanced here; the quantities are fetched by a separate query
					// per row using sc2 instead.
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

					// Unlike the entity branch, sc2 is built but not used in this branch, and the
					// OOS columns are not read.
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
			// Any exception, including SQL and cast errors, is passed to the server handler; if
			// that handler returns, al may be null or partly filled.
			ExceptionHandlerServer.handle(e);
		} finally {
			// The connection belongs to the current transaction, so only the result set and
			// statement are closed here.
			DbUtils.close(rs, stmt);
		}

		return al;
	}

}
