package obvatia.dal.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.LocationType;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.product.IPDProductSize;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDStockReservationPerGrade extends PersistenceDelegate<StockReservationPerGrade> implements IPDStockReservationPerGrade {

	
	private IPDProductSize pdProductSize;

	
	@Override
	public ArrayList getMixedStockReservationsPerGradePerLocation(long stockRoomID, long productID, 
			long sizeID, boolean customerOwned, boolean customerRelatedLaundryOwned, long customerID, 
			int priorityGrade, long unfinishedSizeID, boolean hasAlternativeSize, long workOrderLineID) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList result = new ArrayList();
		try {
			// Stays -1 when there is no alternative size or no standard size is found, so the
			// "SDI.SIZEDEFINITION_ID = ?" alternative then matches no size row.
			long standardSizeID = -1;
			if (hasAlternativeSize) {
				ProductSize standardSize = pdProductSize
						.getStandardSizeForProductSize(productID, sizeID);
				if (standardSize != null) {
					standardSizeID = standardSize.getID();
				}
			}
			// The eleventh column is the work order line's reserved quantity from
			// WORKORDERLINERESERVATION, or a constant 0 when no work order line is given, so the
			// column count stays the same either way.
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
			// Priority of this location as a standard location for the product, honoring per-size
			// definitions when DefinePerSize is not 'N'; NULL when no active standard location
			// applies.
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
			// Without alternative sizes a constant 'N' keeps the column layout fixed, so the
			// standard length flag always reads false.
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

			// Order of preference: customer stock, then size match, then standard location
			// priority, then the highest grade priority, then the smallest quantity on the
			// location.
			sqlStatement = sqlStatement
					+ "ORDER BY custOwnedAndNr desc, "
					+ " absSize, "
					+ "PRIORITY asc, QG.PRIORITY desc, SQ.QTYNONUNIQUE ";
			// Placeholders are bound strictly in the order they appear in the SQL text, so every
			// optional fragment above must have its matching conditional bind below in the same
			// position; adding or moving a fragment without moving its bind shifts all later
			// values.
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			// Bind for the work order line sub-select, which is the first placeholder in the text.
			if (workOrderLineID > -1) {
				stmt.setLong(index++, workOrderLineID);
			}

			// Both bind the CASE expression: the exact-size test and the alternative-size lookup.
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
			// Bound once whether the customer test carries an ownership flag or not; the flag
			// follows directly after.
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
				// Columns are read by position, so this sequence must follow the select list
				// exactly, including the skipped columns.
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
				// Reuses the item's SystemUserID field to carry the quantity reserved for the work
				// order line; 0 when there is no line.
				if (workOrderLineID > -1) {
					srg.getStockDefinitionPerItem().setSystemUserID(rs.getLong(idx++));
				}
				else{
					srg.getStockDefinitionPerItem().setSystemUserID(0l);
					idx++;
				}

				// Only ABSSIZE 2 marks an alternative size; NULL reads as 0 and so as false.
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

				// Each description sub-select returns text in the session's current language only,
				// so that language is attached to it.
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
				int priority = rs.getInt(idx++);
				// no standard location priority found
				if (rs.wasNull()) {
					// 1000 stands for "no standard location", ranking it after any configured
					// priority that is below 1000.
					priority = 1000;
				}
				srg.setPriority(priority);
				srg.setStandardLength(("Y".equals(rs.getString(idx++))));
				result.add(srg);
			}
		} catch (Exception e) {

			ExceptionHandlerServer.handle(e);
			// Callers receive null on any failure, as opposed to an empty list when nothing
			// matches.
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

	
	@Override
	public SizeDefinition getSRGSize(long srgID) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		SizeDefinition sz = null;
		try {
			// Resolves the size and its unfinished-length flag for a single stock reservation per
			// grade.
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
			// A positive customer ID selects that customer's definition, which adds a fifth
			// placeholder; otherwise only definitions without a customer (NULL or 0) match.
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
			// Ownership is stored as a 'Y'/'N' flag.
			stmt.setString(4, (customerOwned ? "Y" : "N"));
			if (customerID > 0){
				stmt.setLong(5, customerID);
			}
			rs = stmt.executeQuery();
			// Only the first row is used if several definitions match.
			if (rs.next()) {
				int index = 1;
				StockDefinitionPerItem stockdefinitionperitem = new StockDefinitionPerItem(rs.getLong(index++));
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
				// The inner join on SUPPLIER means a definition without a matching default
				// supplier is never returned.
				stockdefinitionperitem.setDefaultSupplier(new Supplier(rs.getLong(index++)));
				stockdefinitionperitem.getDefaultSupplier().setSupplierType(rs.getInt(index++));
				// Fills in the remaining supplier data beyond ID and type.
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
}
