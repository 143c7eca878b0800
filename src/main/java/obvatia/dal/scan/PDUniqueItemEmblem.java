/*
 * Maps UNIQUEITEMEMBLEM rows to UniqueItemEmblem objects and writes them back through JDBC on the
 * connection held by Transaction. The constructor places the static SQL builders into the
 * inherited statement texts. Both list queries read the main rows and fill in linked product,
 * size, template line and placement details. When a row still has no template line or placement, a
 * second prepared query derives them from the wearer inventory's emblem template. create and store
 * share one binder whose parameter order must match the insert and update texts. Two bulk methods
 * clear template-line links or generate emblem rows from work-order lines.
 */
package obvatia.dal.scan;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.EmblemTemplateLine;
import obvatia.bl.garment.Placement;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueItemEmblem;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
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
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Spring repository; it keeps no per-call state of its own, so each method builds and closes its
 * own statements on the shared transaction connection.
 */
@Repository
public final class PDUniqueItemEmblem extends
		PersistenceDelegate<UniqueItemEmblem> implements IPDUniqueItemEmblem {

	/** SQL Constants **/
	public PDUniqueItemEmblem() {
		// Column order in these texts is fixed by the builders below; loadInfo and createOrStore
		// read and bind by position, so editing a column list here means changing the matching
		// index sequence there.
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

	/**
	 * Reads emblems for display, taking product, size and placement code and description from
	 * joins in one query, with descriptions in the session's current language. Each object gets a
	 * template line and placement either from its own columns or from the fallback query. Errors
	 * go to ExceptionHandlerServer.handle; if that returns, the result is al, which is still null
	 * when the failure came before the main query ran.
	 */
	@Override
	public ArrayList<UniqueItemEmblem> getCollectionForUI(SelectionCriteria sc) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
        PreparedStatement stmt2 = null;
        ResultSet rs2 = null;
        ArrayList<UniqueItemEmblem> al = null;
		try {

			// Result columns in order: 1 emblem id, 2 unique item, 3 product id, 4 product code, 5
			// product description, 6 size id, 7 size code, 8 to 17 the emblem's own fields, 18
			// template line id, 19 placement id, 20 placement code, 21 placement description. The
			// row loop below relies on this order.
			String sqlStatement = 
					"select UIE.UNIQUEITEMEMBLEM_ID,\r\n" + 
					"       UIE.UNIQUEITEM_LINK_ID,\r\n" + 
					"       UIE.PRODUCT_LINK_ID,\r\n" + 
					"       P.CODE,\r\n" + 
		        	getCFsDescriptionSubSelect("p.product_id", "product", String.valueOf(getSession().getCurrentLanguage().getID())) + ", \n" +					
					"       UIE.SIZEDEFINITION_LINK_ID,\r\n" + 
					"       S.CODE,\r\n" + 
					"       UIE.DESCRIPTION,\r\n" + 
					"       UIE.EMBLEMTYPE,\r\n" + 
					"       UIE.ATTACHDATE,\r\n" + 
					"       UIE.QUANTITY,\r\n" + 
					"       UIE.EMBROIDERYLETTERING,\r\n" + 
					"       UIE.EMBROIDERYLETTERINGLINE1,\r\n" + 
					"       UIE.EMBROIDERYLETTERINGLINE2,\r\n" + 
					"       UIE.EMBROIDERYLETTERINGLINE3,\r\n" + 
					"       UIE.SYSTEMUSER_ID,\r\n" + 
					"       UIE.TIMESTAMP,\r\n" + 
					"       UIE.EMBLEMTEMPLATELINE_ID,\r\n" + 
					"       UIE.PLACEMENT_ID,\r\n" + 
					"       PL.CODE,\r\n" +
		        	getCFsDescriptionSubSelect("pl.placement_id", "placement", String.valueOf(getSession().getCurrentLanguage().getID())) +
					"  from UNIQUEITEMEMBLEM UIE\r\n" + 
					"  LEFT OUTER JOIN PRODUCT P ON P.PRODUCT_ID=UIE.PRODUCT_LINK_ID\r\n" + 
					"  LEFT OUTER JOIN SIZEDEFINITION S ON S.SIZEDEFINITION_ID=UIE.SIZEDEFINITION_LINK_ID\r\n" + 
					"  left outer join placement pl on pl.placement_id = uie.placement_id\r\n" + 
					" where 0=0 \n" + 
					" \r\n";
			// The "where 0=0" base lets any criteria be appended with a plain AND; with no
			// criteria nothing is appended and no variables are bound.
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);

			stmt = con.prepareStatement(
					sqlStatement + " order by emblemtype, product_link_id, sizedefinition_link_id ");
			//preparing select of placement and emblem template by unique item emblem id
			String sqlStatement2 = "select distinct p.code, " + getCFsDescriptionSubSelect("p.placement_id", "placement", String.valueOf(getSession().getCurrentLanguage().getID())) + "\n" +
					"       ,e.code, e.description , e.code\n" + 
					"from emblemtemplate e, emblemtemplateline el\n" + 
					"  left outer join placement p on p.placement_id = el.placement_id,\n" + 
					" uniqueitememblem uie, wearerinventory wi, uniqueitem ui, uniqueitemnonpool uin\n" + 
					" where e.emblemtemplate_id = el.emblemtemplate_id\n" + 
					"   and el.emblemtype = uie.emblemtype\n" + 
					"   and ((el.product_id = uie.product_link_id) or (el.product_id is null))\n" + 
					"   and el.sizedefinition_id = uie.sizedefinition_link_id\n" + 
					"   and uie.uniqueitememblem_id = ? \n" + 
					"   and e.emblemtemplate_id = wi.emblemtemplate_id\n" + 
					"   and ui.uniqueitem_id = uie.uniqueitem_link_id\n" + 
					"   and ui.uniqueitem_id = uin.uniqueitem_id\n" + 
					"   and uin.wearerinventory_id = wi.wearerinventory_id";
			// Prepared once and reused for every row that needs it, with only the emblem id
			// changing between executions.
			stmt2 = con.prepareStatement(sqlStatement2);	
			Language lang = getSession().getCurrentLanguage();
			if (sqlWhere != null)
				doBindVariables(stmt, sc);

			rs = stmt.executeQuery();
			// The fetch size only serves as an initial capacity; the list grows as rows are added.
			al = new ArrayList<UniqueItemEmblem>(rs.getFetchSize());
			while (rs.next()) {
				int index = 1;
				UniqueItemEmblem uniqueitememblem = new UniqueItemEmblem(
						rs.getLong(index++));
				uniqueitememblem
						.setUniqueItemLink(new UniqueItemLink(rs.getLong(index++)));
						// getLong returns 0 for SQL NULL, so wasNull is what tells a missing
						// product apart from an id of 0.
						long id1 = rs.getLong(index++);
				// With no product, columns 4 and 5 are skipped so that index lands on 6, the size
				// id, which keeps the later reads aligned.
				if (rs.wasNull()) {
					uniqueitememblem.setProduct(null);
					index++;
					index++;
				} else {
					uniqueitememblem.setProduct(new Product(id1));
					uniqueitememblem.getProduct().setCode(rs.getString(index++));

					String uniqueItemDescription = rs.getString(index++);
					uniqueitememblem.getProduct().setDescription(uniqueItemDescription);
					DescriptionObject descr = new DescriptionObject(' ', lang, uniqueItemDescription);
					uniqueitememblem.getProduct().addDescription(descr);
				}
				// Same pattern for size: a null id skips the size code column, moving index from 7
				// to 8.
				id1 = rs.getLong(index++);
				if (rs.wasNull()) {
					uniqueitememblem.setSizeDefinition(null);
					index++;
				} else {
					uniqueitememblem.setSizeDefinition(new SizeDefinition(id1));
					uniqueitememblem.getSizeDefinition().setCode(rs.getString(index++));
				}
				uniqueitememblem.setDescription(rs.getString(index++));
				uniqueitememblem.setEmblemType(rs.getInt(index++));
				uniqueitememblem.setAttachDate(rs.getDate(index++));
				uniqueitememblem.setQuantity(rs.getLong(index++));
				uniqueitememblem.setEmbroideryLettering("Y".equalsIgnoreCase(rs
						.getString(index++)));
				uniqueitememblem.setEmbroideryLetteringLine1(rs.getString(index++));
				uniqueitememblem.setEmbroideryLetteringLine2(rs.getString(index++));
				uniqueitememblem.setEmbroideryLetteringLine3(rs.getString(index++));
				uniqueitememblem.setSystemUserID(rs.getLong(index++));
				uniqueitememblem.setTimestamp(rs.getTimestamp(index++));
				// A NULL template line id reads as 0, so the test against 0 also covers NULL; the
				// line and then its template are each loaded with a separate query.
				id1 = rs.getLong(index++);
				//load emblemtemplateline
				if(id1 > 0) {
					uniqueitememblem.setEmblemTemplateLineID(id1);					
					uniqueitememblem.setEmblemTemplateLine(new EmblemTemplateLine(id1));
					genericLoadInfo(uniqueitememblem.getEmblemTemplateLine());
					genericLoadInfo(uniqueitememblem.getEmblemTemplateLine().getEmblemTemplate());
				}			
				//load placement
				if ((id1 = rs.getLong(index++)) > 0) {					
					// Columns 20 and 21 are read only for a positive placement id; otherwise the
					// else branch skips both so the row stays aligned.
					uniqueitememblem.setPlacement(new Placement(id1));
					uniqueitememblem.getPlacement().setCode(rs.getString(index++));
					uniqueitememblem.getPlacement().setDescription(rs.getString(index++));
				} else {
					index++;
					index++;
				}			
				// This fills in the template line's own placement; the emblem's placement is left
				// null, so the fallback lookup below still runs for this row.
				if (uniqueitememblem.getPlacement() == null && uniqueitememblem.getEmblemTemplateLine() != null
						&& uniqueitememblem.getEmblemTemplateLine().getPlacement() != null) {
					genericLoadInfo(uniqueitememblem.getEmblemTemplateLine().getPlacement());
				}
				//if didn't load info about emblem, go to database
				if (uniqueitememblem.getEmblemTemplateLine() == null ||
						uniqueitememblem.getPlacement() == null) {
					// Only the first fallback row is used; when the query finds nothing, the
					// missing placement or template line stays null.
					stmt2.clearParameters();
					stmt2.setLong(1, uniqueitememblem.getID());
					rs2 = stmt2.executeQuery();
					// Column 5 of the fallback result is never read; columns 1 and 2 feed the
					// placement and 3 and 4 the template.
					if (rs2.next()) {
						if (uniqueitememblem.getPlacement() == null) {
							Placement p = new Placement();
							p.setCode(rs2.getString(1));
							p.setDescription(rs2.getString(2));
							uniqueitememblem.setPlacement(p);
						}
						if (uniqueitememblem.getEmblemTemplateLine() == null) {
							EmblemTemplateLine etl = new EmblemTemplateLine();
							EmblemTemplate et = new EmblemTemplate();
							et.setCode(rs2.getString(3));
							et.setDescription(rs2.getString(4));
							etl.setEmblemTemplate(et);
							uniqueitememblem.setEmblemTemplateLine(etl);
						}
					}
				}
				al.add(uniqueitememblem);
			}
		} catch (Exception e) {
			// Each failure in building or reading ends the loop; rows already added stay in al.
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(rs, stmt);
	            if (rs2 != null)
	                rs2.close();
	            if (stmt2 != null)
	                stmt2.close();				
			} catch (Exception e1) {
				ExceptionHandlerServer.handle(e1);
			}
		}
		// Close failures are also passed to the handler, so a close problem does not replace the
		// list that was read.
		return al;
	}
	
	/**
	 * Reads emblems from the bare table and then loads each linked product, size, template line
	 * and placement with its own query, so every row can cost several extra round trips. Unlike
	 * getCollectionForUI, the list starts empty, so the method never returns null when the handler
	 * returns.
	 */
	@Override
	public ArrayList<UniqueItemEmblem> getCollection(SelectionCriteria sc) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
        PreparedStatement stmt2 = null;
        ResultSet rs2 = null;
        ArrayList<UniqueItemEmblem> al = new ArrayList<UniqueItemEmblem>();
		try {

			// Column order: 1 id, 2 unique item, 3 product, 4 size, 5 to 14 the emblem's own
			// fields, 15 template line id, 16 placement id. There are no joined columns, so nulls
			// need no index skipping.
			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);

			stmt = con.prepareStatement(
					sqlStatement + " order by emblemtype, product_link_id, sizedefinition_link_id ");
			//preparing select of placement and emblem template by unique item emblem id
			String sqlStatement2 = "select distinct p.code, " + getCFsDescriptionSubSelect("p.placement_id", "placement", String.valueOf(getSession().getCurrentLanguage().getID())) + "\n" +
					"       ,e.code, e.description , e.code\n" + 
					"from emblemtemplate e, emblemtemplateline el\n" + 
					"  left outer join placement p on p.placement_id = el.placement_id,\n" + 
					" uniqueitememblem uie, wearerinventory wi, uniqueitem ui, uniqueitemnonpool uin\n" + 
					" where e.emblemtemplate_id = el.emblemtemplate_id\n" + 
					"   and el.emblemtype = uie.emblemtype\n" + 
					"   and ((el.product_id = uie.product_link_id) or (el.product_id is null))\n" + 
					"   and el.sizedefinition_id = uie.sizedefinition_link_id\n" + 
					"   and uie.uniqueitememblem_id = ? \n" + 
					"   and e.emblemtemplate_id = wi.emblemtemplate_id\n" + 
					"   and ui.uniqueitem_id = uie.uniqueitem_link_id\n" + 
					"   and ui.uniqueitem_id = uin.uniqueitem_id\n" + 
					"   and uin.wearerinventory_id = wi.wearerinventory_id";
			
			stmt2 = con.prepareStatement(sqlStatement2);
			if (sqlWhere != null)
				doBindVariables(stmt, sc);

			rs = stmt.executeQuery();

			while (rs.next()) {
				// The id is read before index starts, so index is moved to 2 to begin at the
				// unique-item column.
				long id = rs.getLong(1);
				int index = 1;
				index++;
				UniqueItemEmblem uniqueitememblem = new UniqueItemEmblem(id);
				uniqueitememblem
						.setUniqueItemLink(new UniqueItemLink(rs.getLong(index++)));
						// A NULL product or size leaves the field null; a present id triggers a
						// full load of that object.
						long id1 = rs.getLong(index++);
				if (rs.wasNull()) {
					uniqueitememblem.setProduct(null);
				} else {
					uniqueitememblem.setProduct(new Product(id1));
					genericLoadInfo(uniqueitememblem.getProduct());
				}
				id1 = rs.getLong(index++);
				if (rs.wasNull()) {
					uniqueitememblem.setSizeDefinition(null);
				} else {
					uniqueitememblem.setSizeDefinition(new SizeDefinition(id1));
					genericLoadInfo(uniqueitememblem.getSizeDefinition());
				}
				uniqueitememblem.setDescription(rs.getString(index++));
				uniqueitememblem.setEmblemType(rs.getInt(index++));
				uniqueitememblem.setAttachDate(rs.getDate(index++));
				uniqueitememblem.setQuantity(rs.getLong(index++));
				uniqueitememblem.setEmbroideryLettering("Y".equalsIgnoreCase(rs
						.getString(index++)));
				uniqueitememblem.setEmbroideryLetteringLine1(rs.getString(index++));
				uniqueitememblem.setEmbroideryLetteringLine2(rs.getString(index++));
				uniqueitememblem.setEmbroideryLetteringLine3(rs.getString(index++));
				uniqueitememblem.setSystemUserID(rs.getLong(index++));
				uniqueitememblem.setTimestamp(rs.getTimestamp(index++));
				id1 = rs.getLong(index++);
				// The emblem id is bound on every row, even when the fallback query is not run,
				// and it replaces the previous row's value.
				stmt2.setLong(1, id);
				//load emblemtemplateline
				if(id1 > 0) {
					uniqueitememblem.setEmblemTemplateLineID(id1);					
					uniqueitememblem.setEmblemTemplateLine(new EmblemTemplateLine(id1));
					genericLoadInfo(uniqueitememblem.getEmblemTemplateLine());
					genericLoadInfo(uniqueitememblem.getEmblemTemplateLine().getEmblemTemplate());
				}			
				//load placement
				id1 = rs.getLong(index++);
				if (id1 > 0) {					
					uniqueitememblem.setPlacement(new Placement(id1));
					genericLoadInfo(uniqueitememblem.getPlacement());
				} 		
				if (uniqueitememblem.getPlacement() == null && uniqueitememblem.getEmblemTemplateLine() != null
							&& uniqueitememblem.getEmblemTemplateLine().getPlacement() != null) {
					genericLoadInfo(uniqueitememblem.getEmblemTemplateLine().getPlacement());
				}
				//if didn't load info about emblem, go to database
				if (uniqueitememblem.getEmblemTemplateLine() == null ||
						uniqueitememblem.getPlacement() == null) {
					// Executing the statement again closes its previous result set under JDBC
					// rules, so only the last rs2 is left for the finally block to close.
					rs2 = stmt2.executeQuery();
					if (rs2.next()) {
						if (uniqueitememblem.getPlacement() == null) {
							Placement p = new Placement();
							p.setCode(rs2.getString(1));
							p.setDescription(rs2.getString(2));
							uniqueitememblem.setPlacement(p);
						}
						if (uniqueitememblem.getEmblemTemplateLine() == null) {
							EmblemTemplateLine etl = new EmblemTemplateLine();
							EmblemTemplate et = new EmblemTemplate();
							et.setCode(rs2.getString(3));
							et.setDescription(rs2.getString(4));
							etl.setEmblemTemplate(et);
							uniqueitememblem.setEmblemTemplateLine(etl);
						}
					}
				}
				al.add(uniqueitememblem);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
			DbUtils.close(rs2, stmt2);
		}
		return al;
	}

	/**
	 * Fills an object that already has its id, using the one-row LOAD text; the template line and
	 * placement are not part of that select and are left untouched. If no row is found, an
	 * SQLException with the NO_DATA_FOUND code is thrown.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, UniqueItemEmblem po)
			throws Exception {

		int index = 1;
		ResultSet rs = null;
		try {
			UniqueItemEmblem uniqueitememblem = po;
			stmt.setLong(1, uniqueitememblem.getID());

			rs = stmt.executeQuery();
			if (rs.next()) {
				// Column 1 is the id the object already holds, so reading starts at 2, the
				// unique-item column.
				index = 2;
				long id = rs.getLong(index++);
				// Unlike the list readers, a NULL unique item link here sets the link to null
				// instead of making a link with id 0.
				if (rs.wasNull())
					uniqueitememblem.setUniqueItemLink(null);
				else
					uniqueitememblem.setUniqueItemLink(new UniqueItemLink(id));
				id = rs.getLong(index++);
				if (rs.wasNull())
					uniqueitememblem.setProduct(null);
				else
					uniqueitememblem.setProduct(new Product(id));
				id = rs.getLong(index++);
				if (rs.wasNull())
					uniqueitememblem.setSizeDefinition(null);
				else
					uniqueitememblem.setSizeDefinition(new SizeDefinition(id));
				uniqueitememblem.setDescription(rs.getString(index++));
				uniqueitememblem.setEmblemType(rs.getInt(index++));
				uniqueitememblem.setAttachDate(rs.getDate(index++));
				uniqueitememblem.setQuantity(rs.getLong(index++));
				uniqueitememblem.setEmbroideryLettering("Y".equalsIgnoreCase(rs
						.getString(index++)));
				uniqueitememblem.setEmbroideryLetteringLine1(rs.getString(index++));
				uniqueitememblem.setEmbroideryLetteringLine2(rs.getString(index++));
				uniqueitememblem.setEmbroideryLetteringLine3(rs.getString(index++));
				uniqueitememblem.setSystemUserID(rs.getLong(index++));
				uniqueitememblem.setTimestamp(rs.getTimestamp(index++));

			} else
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * Binds one emblem to either the insert or the update text and runs it. Insert puts the id in
	 * parameter 1 and the 15 columns after it; update puts the 15 columns first and the id at 16.
	 * It returns the new id on create and 0 on store.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po,
			long sysUserID, boolean createOperation) throws Exception {

		long id = 0;
		int index = 1;
		UniqueItemEmblem uniqueitememblem = (UniqueItemEmblem) po;

		if (createOperation) {
			try {
				// Any failure getting the next id is replaced by an SQLException with a localized
				// message, and the original cause is not attached.
				id = getTableNextID(Transaction.getConnection(),"UNIQUEITEMEMBLEM");
			} catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			// The id is written to the object before the insert runs, so it stays set even if the
			// insert fails.
			uniqueitememblem.setID(id);
			stmt.setLong(1, uniqueitememblem.getID());
			// Moves index past the id so the column bindings below start at 2 for insert; for
			// update they start at 1.
			index++;
		}
		if (uniqueitememblem.getUniqueItemLink() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, uniqueitememblem.getUniqueItemLink().getID());
		if (uniqueitememblem.getProduct() != null)
			stmt.setLong(index++, uniqueitememblem.getProduct().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		if (uniqueitememblem.getSizeDefinition() != null)
			stmt.setLong(index++, uniqueitememblem.getSizeDefinition().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		stmt.setString(index++, uniqueitememblem.getDescription());
		stmt.setInt(index++, uniqueitememblem.getEmblemType());
		stmt.setDate(index++, uniqueitememblem.getAttachDate());
		stmt.setLong(index++, uniqueitememblem.getQuantity());
		stmt.setString(index++, uniqueitememblem.isEmbroideryLettering() ? "Y"
				: "N");
		stmt.setString(index++, uniqueitememblem.getEmbroideryLetteringLine1());
		stmt.setString(index++, uniqueitememblem.getEmbroideryLetteringLine2());
		stmt.setString(index++, uniqueitememblem.getEmbroideryLetteringLine3());
		stmt.setLong(index++, sysUserID);
		// The stored timestamp is the current server time, not a value carried on the object.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		// A missing template line or placement is bound as a null string, which stores NULL in
		// that column.
		if (uniqueitememblem.getEmblemTemplateLine() != null)
			stmt.setLong(index++, uniqueitememblem.getEmblemTemplateLine().getID());
		else
			stmt.setString(index++, null);
		if (uniqueitememblem.getPlacement() != null)
			stmt.setLong(index++, uniqueitememblem.getPlacement().getID());
		else
			stmt.setString(index++, null);
		// Update binds the where-clause id last, at position 16, matching the update text.
		if (!createOperation)
			stmt.setLong(index++, po.getID());

		int rows = stmt.executeUpdate();
		// A zero row count on update means the row is gone and is reported as NO_DATA_FOUND;
		// insert row counts are not checked.
		if (!createOperation && rows == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

		return id;
	}

	/**
	 * Delegates to the shared binder in insert mode and returns the id it assigned.
	 */
	@Override
	public long create(PreparedStatement stmt, UniqueItemEmblem po, long sysUserID)
			throws Exception {

		return createOrStore(stmt, po, sysUserID, true);
	}

	/**
	 * Delegates in update mode; the returned 0 is ignored.
	 */
	@Override
	public void store(PreparedStatement stmt, UniqueItemEmblem po, long sysUserID)
			throws Exception {

		createOrStore(stmt, po, sysUserID, false);
	}

	/**
	 * Base select for getCollection; the trailing "0=0" lets criteria be appended with AND.
	 */
	private static String getSQLSelectAll() {
		String sqlStatement = "select " + "UNIQUEITEMEMBLEM_ID, "
				+ "UNIQUEITEM_LINK_ID, " + "PRODUCT_LINK_ID, "
				+ "SIZEDEFINITION_LINK_ID, " + "DESCRIPTION, " + "EMBLEMTYPE, "
				+ "ATTACHDATE, " + "QUANTITY, " + "EMBROIDERYLETTERING, "
				+ "EMBROIDERYLETTERINGLINE1, " + "EMBROIDERYLETTERINGLINE2, "
				+ "EMBROIDERYLETTERINGLINE3, " + "SYSTEMUSER_ID, "
				+ "TIMESTAMP, " + "EMBLEMTEMPLATELINE_ID, " + "PLACEMENT_ID "
				+ "from " + "UNIQUEITEMEMBLEM where 0=0";
		return sqlStatement;
	}

	/**
	 * Selects exactly 14 columns, without template line or placement, and takes the emblem id as
	 * its only parameter.
	 */
	private static String getSQLSelectOneRecord() {
		String sqlStatement = "select " + "uie.UNIQUEITEMEMBLEM_ID, "
				+ "uie.UNIQUEITEM_LINK_ID, " + "uie.PRODUCT_LINK_ID, "
				+ "uie.SIZEDEFINITION_LINK_ID, " + "uie.DESCRIPTION, "
				+ "uie.EMBLEMTYPE, " + "uie.ATTACHDATE, " + "uie.QUANTITY, "
				+ "uie.EMBROIDERYLETTERING, " + "uie.EMBROIDERYLETTERINGLINE1, "
				+ "uie.EMBROIDERYLETTERINGLINE2, "
				+ "uie.EMBROIDERYLETTERINGLINE3, " + "uie.SYSTEMUSER_ID, "
				+ "uie.TIMESTAMP " + "from " + "UNIQUEITEMEMBLEM uie "
				+ "where uie.UNIQUEITEMEMBLEM_ID = ?";
		return sqlStatement;
	}

	/**
	 * Sixteen columns with the id first, matching the create-mode binding order in createOrStore.
	 */
	private static String getSQLInsert() {
		return "insert into UNIQUEITEMEMBLEM "
				+ "(UNIQUEITEMEMBLEM_ID, UNIQUEITEM_LINK_ID, PRODUCT_LINK_ID, "
				+ "SIZEDEFINITION_LINK_ID, DESCRIPTION, EMBLEMTYPE, ATTACHDATE, QUANTITY, "
				+ "EMBROIDERYLETTERING, EMBROIDERYLETTERINGLINE1, "
				+ "EMBROIDERYLETTERINGLINE2, EMBROIDERYLETTERINGLINE3, "
				+ "SYSTEMUSER_ID, TIMESTAMP, EMBLEMTEMPLATELINE_ID, PLACEMENT_ID ) values ( "
				+ getParams(16) + " )";
	}

	/**
	 * Fifteen set parameters followed by the id, matching the store-mode binding order.
	 */
	private static String getSQLUpdate() {
		return "update UNIQUEITEMEMBLEM "
				+ "set UNIQUEITEM_LINK_ID = ?, "
				+ "PRODUCT_LINK_ID = ?, "
				+ "SIZEDEFINITION_LINK_ID = ?, "
				+ "DESCRIPTION = ?, "
				+ "EMBLEMTYPE = ?, "
				+ "ATTACHDATE = ?, "
				+ "QUANTITY = ?, "
				+ "EMBROIDERYLETTERING = ?, "
				+ "EMBROIDERYLETTERINGLINE1 = ?, "
				+ "EMBROIDERYLETTERINGLINE2 = ?, "
				+ "EMBROIDERYLETTERINGLINE3 = ?, "
				+ "SYSTEMUSER_ID = ?, "
				+ "TIMESTAMP = ?, "
				+ "EMBLEMTEMPLATELINE_ID = ?, "
				+ "PLACEMENT_ID = ?  "
				+ "where UNIQUEITEMEMBLEM_ID = ? ";
	}

	private static String getSQLDelete() {
		return "delete from UNIQUEITEMEMBLEM where UNIQUEITEMEMBLEM_ID = ? ";
	}

	/**
	 * Locks the row for update and returns the stamp fields that the base class can compare.
	 */
	private static String getLockAndGetUpdateInfo() {
		return "select SYSTEMUSER_ID, TIMESTAMP from UNIQUEITEMEMBLEM where UNIQUEITEMEMBLEM_ID = ? for update ";
	}

	/**
	 * Identity mapping for the five filterable properties; any other name throws
	 * IllegalArgumentException, and a null property throws NullPointerException at equals.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if (property.equals("UNIQUEITEM_LINK_ID"))
			return "UNIQUEITEM_LINK_ID";
		if (property.equals("ATTACHDATE"))
			return "ATTACHDATE";
		if (property.equals("EMBLEMTYPE"))
			return "EMBLEMTYPE";
		if (property.equals("PRODUCT_LINK_ID"))
			return "PRODUCT_LINK_ID";
		if (property.equals("SIZEDEFINITION_LINK_ID"))
			return "SIZEDEFINITION_LINK_ID";
		else
			throw new IllegalArgumentException("Wrong column property " + property);
	}

	/**
	 * Sets the template line to NULL on every emblem belonging to the given unique items and
	 * stamps them with the session user and the current time. A null or empty list returns before
	 * any SQL is built, which also avoids an empty IN list.
	 */
	@Override
	public void removeEmblemTemplateLineLink(List<Long> uniqueItemsToMove) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
        try {
        	if(uniqueItemsToMove == null || uniqueItemsToMove.isEmpty()) {
        		return;
        	}
        	// With three unique items the text ends in an IN list of three placeholders, giving
        	// six parameters in all.
        	String sqlStatement = 
        			"update UNIQUEITEMEMBLEM UIE" + 
        			"    set EMBLEMTEMPLATELINE_ID = ?, " + 
        			"SYSTEMUSER_ID = ?, " + 
        			"TIMESTAMP = ? " + 
        			" where UIE.UNIQUEITEM_LINK_ID in (" + getParams(uniqueItemsToMove.size()) + ")";
        	stmt = con.prepareStatement(sqlStatement);
        	int i = 1;
        	// Bind order is the null template line, then user, then time, then the ids in list
        	// order, matching the placeholder positions.
        	stmt.setNull(i++, Types.NUMERIC);
        	stmt.setLong(i++, getSysUserID());
        	stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
        	for(Long uniqueItemID : uniqueItemsToMove) {
        		stmt.setLong(i++, uniqueItemID);
        	}
        	stmt.executeUpdate();
		} catch (Exception e) {
            ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}

	}

	/**
	 * Generates emblem rows in one insert-select for each listed unique item from the emblem lines
	 * of the work-order line that issued it. A work-order line emblem with a product takes
	 * precedence over its template line for product, size and emblem type.
	 */
	@Override
	public void insertUniqueItemEmblems(List<Long> uniqueItemIDList) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
        try {
        	
        	// Copies are multiplied with a 1 to 10 level generator. A work-order emblem with a
        	// product repeats QTYREQUESTED divided by the line's QUANTITYORDERED times, so 6 over
        	// 3 gives 2 rows. Without a product the ratio is null, nvl turns it into 1, and one
        	// row is made. A template line with a product repeats QTYPERGARMENT times, with
        	// quantity 1 for each row. A template line with no product fails the inner join, so
        	// its columns come through the outer join as NULL.
        	String sql = 
        			"insert into UNIQUEITEMEMBLEM (UNIQUEITEMEMBLEM_ID, UNIQUEITEM_LINK_ID,\n" + 
        			"PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, DESCRIPTION, EMBLEMTYPE, ATTACHDATE, QUANTITY,\n" + 
        			"EMBROIDERYLETTERING, EMBROIDERYLETTERINGLINE1, EMBROIDERYLETTERINGLINE2, EMBROIDERYLETTERINGLINE3,\n" + 
        			"SYSTEMUSER_ID, TIMESTAMP, EMBLEMTEMPLATELINE_ID, PLACEMENT_ID )\n" + 
        			"select SEQ_UNIQUEITEMEMBLEM.NEXTVAL, UI.UNIQUEITEM_ID,\n" + 
        			"case when WOLE.PRODUCT_ID is not null then WOLE.PRODUCT_ID\n" + 
        			"\t\t\telse EML.PRODUCT_ID\n" + 
        			"end PROD,\n" + 
        			"case when WOLE.PRODUCT_ID is not null then WOLE.SIZEDEFINITION_ID\n" + 
        			"\t\t\telse EML.SIZEDEFINITION_ID\n" + 
        			"end SIZEDEF,\n" + 
        			"EML.DESCRIPTION,\n" + 
        			"case when WOLE.PRODUCT_ID is not null then\n" + 
        			"         (select EMP.EMBLEMTYPE from EMBLEMPRODUCT EMP where EMP.PRODUCT_ID = WOLE.PRODUCT_ID)\n" + 
        			"      else  EML.EMBLEMTYPE \n" + 
        			"end EMBLTYPE,\n" + 
        			"?,\n" + 
        			"case when coalesce(WOLE.PRODUCT_ID, EML.PRODUCT_ID) is not null then 1\n" + 
        			"\t\t\telse EML.QTYPERGARMENT\n" + 
        			"end QTY,\n" + 
        			"WOLE.EMBROIDERYLETTERING, WOLE.EMBROIDERYLETTERINGLINE1, WOLE.EMBROIDERYLETTERINGLINE2, WOLE.EMBROIDERYLETTERINGLINE3,\n" + 
        			"?, ?,\n" + 
        			"WOLE.EMBLEMTEMPLATELINE_ID, WOLE.PLACEMENT_ID\n" + 
        			"from UNIQUEITEMFIXEDINFO UIF join WORKORDERLINE WOL on UIF.ISSUEDBYWORKORDER_ID = WOL.WORKORDER_ID\n" + 
        			"join UNIQUEITEM UI on UI.UNIQUEITEM_ID = UIF.UNIQUEITEM_ID\n" + 
        			"join (WORKORDERLINEEMBLEM WOLE join (select level as LVL from DUAL connect by level <= 10)\n" + 
        			"  on (LVL <= nvl(WOLE.QTYREQUESTED /\n" + 
        			"     (select WOL1.QUANTITYORDERED from WORKORDERLINE WOL1 where WOL1.WORKORDERLINE_ID = WOLE.WORKORDERLINE_ID and WOLE.PRODUCT_ID is not null), 1)))\n" + 
        			"on WOL.WORKORDERLINE_ID = WOLE.WORKORDERLINE_ID\n" + 
        			"left outer join(EMBLEMTEMPLATELINE EML join (select level as LVL from DUAL connect by level <= 10)\n" + 
        			"    on (LVL <= EML.QTYPERGARMENT and EML.PRODUCT_ID is not null))\n" + 
        			"on EML.EMBLEMTEMPLATELINE_ID = WOLE.EMBLEMTEMPLATELINE_ID\n" + 
        			"where UI.PRODUCT_ID = WOL.PRODUCT_LINK_ID and UI.SIZEDEFINITION_ID = WOL.SIZEDEFINITION_LINK_ID and UI.FINISHINGMETHOD_ID = WOL.FINISHINGMETHOD_ID and\n" + 
        			prepareConditionsForSqlInSplitted("UI.UNIQUEITEM_ID", uniqueItemIDList.size());
        	      			
        	// The text relies on a sequence, DUAL, CONNECT BY and NVL, so it runs only on an
        	// Oracle-compatible database.
        	stmt = con.prepareStatement(sql);
        	int idx = 1;
        	// Placeholder order is attach date (today), then user, then timestamp, then the
        	// unique-item ids for the split IN condition, in list order.
        	stmt.setDate(idx++, java.sql.Date.valueOf(LocalDate.now()));
        	stmt.setLong(idx++, getSysUserID());
        	stmt.setTimestamp(idx++, java.sql.Timestamp.valueOf(LocalDateTime.now()));
        	// A null list fails earlier at size(); the failure is passed to the handler like any
        	// other error.
        	for(Long uiID : uniqueItemIDList) {
        		stmt.setLong(idx++, uiID);
        	}
        	stmt.executeUpdate();
		} catch (Exception e) {
            ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}

	}

}
