/*
 * Reads and writes the rows that link a unique residential item to its product, size definition,
 * finishing method and optional specific color and washing process. It is a persistence delegate
 * whose constructor installs the insert, update, delete and single-row select statements that the
 * base class runs. create and store share one binder, createOrStore, whose parameter order must
 * match those statements; loadInfo fills an object from the single-row select, and loadDetails
 * then loads the master data it references. The other query methods build joined SQL for
 * client-level views (delayed items, per-client product counts, distinct combinations, batch
 * selections, label printing) and read each result column through a running index, so a select
 * list and its reading code must change together. The methods that prepare their own statements
 * take the connection from the current Transaction and close the result set and statement in
 * finally blocks.
 */
package obvatia.dal.pwb;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.RagInBatchResidentialSelectionDTO;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.bl.pwb.UniqueResidentialItemProduct;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.garment.IPDStay;
import obvatia.dal.product.IPDProduct;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Spring repository bean. The generic base class is bound to UniqueResidentialItemProduct, so the
 * create, store, loadInfo and loadDetails hooks receive that type directly, while createOrStore
 * takes an untyped PersistentObject and casts it.
 */
@Repository
public final class PDUniqueResidentialItemProduct extends PersistenceDelegate<UniqueResidentialItemProduct> implements IPDUniqueResidentialItemProduct
{
	/**
	 * Supplies the last in-scan delivery note for each row read by getDelayedProducts, as one
	 * extra lookup per row.
	 */
	private IPDUniqueResidentialItem pdUniqueResidentialItem;
	/**
	 * Loads the flags of each item after getAllUniqueResidentialItemProducts and
	 * getAllUniqueResidentialItems have read their rows; both pass false as the second argument.
	 */
	private IPDUniqueResidentialItemFlag pdUniqueResidentialItemFlag;
	/**
	 * Provides the extra stay IDs that are added to the delayed-item stay list when the special
	 * residential scans module is present.
	 */
	private IPDStay pdStay;
	/**
	 * Builds the product description column of getProductsInfoPerClient, choosing the long or the
	 * short form from a system setting.
	 */
	private IPDProduct pdProduct;
	/**
	 * Answers the module check in getDelayedProducts and the boolean setting read in
	 * getProductsInfoPerClient.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Installs the four SQL strings that the base class runs for create, store, remove and
	 * single-row load. Each one's parameter layout must match createOrStore and loadInfo, which
	 * bind and read by position.
	 */
	public PDUniqueResidentialItemProduct() {
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();		//essential value assignment
	}

	/**
	 * Returns the product links that match the selection criteria, joined with size definition,
	 * finishing method and product so that each reference comes back with its code and a
	 * description in the session language. When there is a criteria fragment, it is appended with
	 * AND and its variables are bound by doBindVariables; with no criteria, every joined row is
	 * returned. Because these are inner joins, a link whose product, size or finishing method row
	 * is missing is not returned.
	 */
	@Override public ArrayList<UniqueResidentialItemProduct> getCollection(SelectionCriteria sc) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<UniqueResidentialItemProduct> al = null;
		// The language ID is passed as text to the three-argument description subselect builder,
		// so no language parameter is bound here; the only binds come from the criteria.
		long languageID = getSession().getCurrentLanguage().getID();
		String strLanguage = String.valueOf(languageID);

		try
		{
			String sqlStatement = "select UNIQUERESIDENTIALITEM_ID, UNIQUERESIDENTIALITEMPRODUCT.PRODUCT_ID, UNIQUERESIDENTIALITEMPRODUCT.SIZEDEFINITION_ID, UNIQUERESIDENTIALITEMPRODUCT.FINISHINGMETHOD_ID, SPECIFICCOLOR_ID, SPECIFICWASHINGPROCESS_ID, ASSIGNDATE, UNIQUERESIDENTIALITEMPRODUCT.SYSTEMUSER_ID, UNIQUERESIDENTIALITEMPRODUCT.TIMESTAMP, S.CODE, "+PersistenceDelegate.getCFsDescriptionSubSelect("S.SIZEDEFINITION_ID", "SIZEDEFINITION", strLanguage)+", F.CODE, "+PersistenceDelegate.getCFsDescriptionSubSelect("F.FINISHINGMETHOD_ID", "FINISHINGMETHOD", strLanguage)+", P.CODE, "+PersistenceDelegate.getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT", strLanguage)+" from UNIQUERESIDENTIALITEMPRODUCT, PRODUCT P, SIZEDEFINITION S, FINISHINGMETHOD F where UNIQUERESIDENTIALITEMPRODUCT.SIZEDEFINITION_ID = S.SIZEDEFINITION_ID AND UNIQUERESIDENTIALITEMPRODUCT.FINISHINGMETHOD_ID = F.FINISHINGMETHOD_ID AND UNIQUERESIDENTIALITEMPRODUCT.PRODUCT_ID = P.PRODUCT_ID";
			String sqlWhere = getSQLWhere(sc);

			// The fragment and its bound values depend on the same null check, so the placeholders
			// the fragment adds and the values bound to them always come together.
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" AND "+sqlWhere);

			stmt = con.prepareStatement(sqlStatement);

			if (sqlWhere != null)
				doBindVariables(stmt, sc);

			rs = stmt.executeQuery();

			// The fetch size is only a driver hint, used here as an initial capacity; it is not
			// the row count.
			al = new ArrayList<UniqueResidentialItemProduct>(rs.getFetchSize());

			while (rs.next())
			{
				// Column 1 is the item ID. index starts at 1 and is pre-incremented, so the first
				// field read below is column 2 (product), and the table's own columns end at
				// column 9 (timestamp).
				long uniqueResidentialItemId = rs.getLong(1);

				int index = 1;

				UniqueResidentialItemProduct uriProduct = new UniqueResidentialItemProduct(uniqueResidentialItemId);

				long productId = rs.getLong(++index);
				// getLong returns 0 for SQL NULL, so wasNull decides whether a reference object is
				// created; an absent product stays null instead of pointing at ID 0.
				if (rs.wasNull())
					uriProduct.setProduct(null);
				else
					uriProduct.setProduct(new Product(productId));

				long sizeDefinitionId = rs.getLong(++index);
				if (rs.wasNull())
					uriProduct.setSizeDefinition(null);
				else
					uriProduct.setSizeDefinition(new SizeDefinition(sizeDefinitionId));

				long finishingMethodId = rs.getLong(++index);
				if (rs.wasNull())
					uriProduct.setFinishingMethod(null);
				else
					uriProduct.setFinishingMethod(new FinishingMethod(finishingMethodId));

				long specificColorId = rs.getLong(++index);
				if (rs.wasNull())
					uriProduct.setSpecificColor(null);
				else
					uriProduct.setSpecificColor(new Color(specificColorId));

				long specificWashingProcessId = rs.getLong(++index);
				if (rs.wasNull())
					uriProduct.setSpecificWashingProcess(null);
				else
					uriProduct.setSpecificWashingProcess(new WashingProcess(specificWashingProcessId));

				uriProduct.setAssignDate(rs.getDate(++index));
				uriProduct.setSystemUserID(rs.getLong(++index));
				uriProduct.setTimestamp(rs.getTimestamp(++index));

				// Columns 10 to 15 hold code and description pairs for size, finishing method and
				// product, in that order. When a reference is null its pair is skipped with index
				// += 2 so the next pair still lines up. Example: with no size definition, index
				// goes from 9 to 11, and the finishing method code is read at 12.
				if (uriProduct.getSizeDefinition() != null) {
					uriProduct.getSizeDefinition().setCode(rs.getString(++index));
					// The description is tagged with the session language, the same language whose
					// ID went into the subselect.
					uriProduct.getSizeDefinition().addDescription(new DescriptionObject(' ', getSession().getCurrentLanguage(), rs.getString(++index)));
				}
				else
					index += 2;
				
				if (uriProduct.getFinishingMethod() != null) {
					uriProduct.getFinishingMethod().setCode(rs.getString(++index));
					uriProduct.getFinishingMethod().addDescription(new DescriptionObject(' ', getSession().getCurrentLanguage(), rs.getString(++index)));
				}
				else
					index += 2;
				
				if (uriProduct.getProduct() != null) {
					uriProduct.getProduct().setCode(rs.getString(++index));
					uriProduct.getProduct().addDescription(new DescriptionObject(' ', getSession().getCurrentLanguage(), rs.getString(++index)));
				}
				else
					index += 2;
				
				al.add(uriProduct);
			}
		}
		catch (SQLException e)
		{
			// If the handler returns instead of throwing, the method returns the list built so
			// far, or null when the failure came before the list was created.
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}

		return al;
	}

	/**
	 * Fills an existing object from the LOAD statement that the caller has prepared: the object's
	 * ID is bound as the only parameter and the first row is read. If there is no row, an
	 * SQLException carrying the NO_DATA_FOUND code is raised. Only this table's columns are set;
	 * the codes and descriptions of the references are left to loadDetails.
	 */
	@Override public void loadInfo(PreparedStatement stmt, UniqueResidentialItemProduct po) throws Exception
	{
		int index = 1;
		UniqueResidentialItemProduct	uriProduct = po;
		ResultSet rs = null;
		try {
			stmt.setLong(index, uriProduct.getID());
			rs = stmt.executeQuery();

			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

			// Column 1 repeats the bound ID, so reading starts at column 2 and follows the select
			// order of getSQLSelectOneRecord up to the timestamp in column 9.
			index = 2;
			long productId = rs.getLong(index++);
			if (rs.wasNull())
				uriProduct.setProduct(null);
			else
				uriProduct.setProduct(new Product(productId));

			long sizeDefinitionId = rs.getLong(index++);
			if (rs.wasNull())
				uriProduct.setSizeDefinition(null);
			else
				uriProduct.setSizeDefinition(new SizeDefinition(sizeDefinitionId));

			long finishingMethodId = rs.getLong(index++);
			if (rs.wasNull())
				uriProduct.setFinishingMethod(null);
			else
				uriProduct.setFinishingMethod(new FinishingMethod(finishingMethodId));

			long specificColorId = rs.getLong(index++);
			if (rs.wasNull())
				uriProduct.setSpecificColor(null);
			else
				uriProduct.setSpecificColor(new Color(specificColorId));

			long specificWashingProcessId = rs.getLong(index++);
			if (rs.wasNull())
				uriProduct.setSpecificWashingProcess(null);
			else
				uriProduct.setSpecificWashingProcess(new WashingProcess(specificWashingProcessId));

			uriProduct.setAssignDate(rs.getDate(index++));
			uriProduct.setSystemUserID(rs.getLong(index++));
			uriProduct.setTimestamp(rs.getTimestamp(index++));
		}
		finally
		{
			// Only the result set is closed, because the statement belongs to the caller.
			DbUtils.close(rs);
		}
	}

	/**
	 * Loads the master data behind each non-null reference through genericLoadInfo. The product is
	 * loaded first because its default color and washing process can only be reached through it.
	 * Those defaults are loaded only when no specific color or washing process overrides them, so
	 * the color and washing process that apply to the link, the specific one or the product's own,
	 * are the ones loaded.
	 */
	@Override public void loadDetails(UniqueResidentialItemProduct po) throws ServerArchipelException
	{
		UniqueResidentialItemProduct uriProduct = po;
		if (uriProduct.getProduct() != null) {
			genericLoadInfo(uriProduct.getProduct());
			if (uriProduct.getSpecificColor() == null)
				genericLoadInfo(uriProduct.getProduct().getColor());
			if (uriProduct.getSpecificWashingProcess() == null)
				genericLoadInfo(uriProduct.getProduct().getWashingProcess());
		}
		if (uriProduct.getSizeDefinition() != null)
			genericLoadInfo(uriProduct.getSizeDefinition());
		if (uriProduct.getFinishingMethod() != null)
			genericLoadInfo(uriProduct.getFinishingMethod());
		if (uriProduct.getSpecificColor() != null)
			genericLoadInfo(uriProduct.getSpecificColor());
		if (uriProduct.getSpecificWashingProcess() != null)
			genericLoadInfo(uriProduct.getSpecificWashingProcess());
	}

	/**
	 * Binds every column of the row and runs CREATE or STORE, whichever statement the caller
	 * prepared. On insert the item ID goes first, filling parameters 1 to 9. On update the eight
	 * set values take parameters 1 to 8 and the ID is bound last, at 9, for the where clause. Null
	 * references are written as NUMERIC nulls. The returned ID is the object's own, so an object
	 * being created must already carry its item ID.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception
	{
		int index = 1;
		UniqueResidentialItemProduct uriProduct = (UniqueResidentialItemProduct)po;
		if (createOperation) {
			stmt.setLong(index++, uriProduct.getID());
		}
		if (uriProduct.getProduct() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, uriProduct.getProduct().getID());

		if (uriProduct.getSizeDefinition() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, uriProduct.getSizeDefinition().getID());

		if (uriProduct.getFinishingMethod() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, uriProduct.getFinishingMethod().getID());

		if (uriProduct.getSpecificColor() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, uriProduct.getSpecificColor().getID());

		if (uriProduct.getSpecificWashingProcess() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, uriProduct.getSpecificWashingProcess().getID());

		// SYSTEMUSER_ID is taken from the sysUserID argument and TIMESTAMP is the current time on
		// this server, not the values held by the object.
		stmt.setDate(index++, uriProduct.getAssignDate());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

		if (!createOperation)
			stmt.setLong(index++, po.getID());			//set where-clause

		int rows = stmt.executeUpdate();
		// The row count of an insert is not checked. An update that touched no row, for example
		// because the item ID has no product link, raises NO_DATA_FOUND.
		if (!createOperation && (rows == 0))				//expected one row to be updated
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		return po.getID();
	}

	/**
	 * Delegates with createOperation true, which puts the item ID first among the bound values.
	 */
	@Override
	public long create(PreparedStatement stmt, UniqueResidentialItemProduct po, long sysUserID) throws Exception
	{
		return createOrStore(stmt, po, sysUserID, true);
	}

	/**
	 * Delegates with createOperation false, which binds the item ID last for the where clause and
	 * requires one updated row.
	 */
	@Override
	public void store(PreparedStatement stmt, UniqueResidentialItemProduct po, long sysUserID) throws Exception
	{
		createOrStore(stmt, po, sysUserID, false);
	}

	/**
	 * Selects every column under the always-true condition 0=0, which lets further conditions be
	 * appended, each starting with AND.
	 */
	private static String getSQLSelectAll() {
		return "select "+"UNIQUERESIDENTIALITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, SPECIFICCOLOR_ID, SPECIFICWASHINGPROCESS_ID, ASSIGNDATE, SYSTEMUSER_ID, TIMESTAMP from UNIQUERESIDENTIALITEMPRODUCT where 0=0";

	}

	/**
	 * The column order here is the order loadInfo reads, starting with the bound item ID in column
	 * 1.
	 */
	private static String getSQLSelectOneRecord() {
		return "select UNIQUERESIDENTIALITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, SPECIFICCOLOR_ID, SPECIFICWASHINGPROCESS_ID, ASSIGNDATE, SYSTEMUSER_ID, TIMESTAMP from UNIQUERESIDENTIALITEMPRODUCT where UNIQUERESIDENTIALITEM_ID = ?";
	}

	private static String getSQLInsert() {
		// getParams(9) builds the value list for the nine listed columns, which createOrStore
		// binds in this same order.
		return "insert into UNIQUERESIDENTIALITEMPRODUCT (UNIQUERESIDENTIALITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, SPECIFICCOLOR_ID, SPECIFICWASHINGPROCESS_ID, ASSIGNDATE, SYSTEMUSER_ID, TIMESTAMP ) values ( "+getParams(9)+" )";
	}

	private static String getSQLUpdate() {
		// Eight set values followed by the item ID, matching the order createOrStore uses when
		// createOperation is false.
		return "update UNIQUERESIDENTIALITEMPRODUCT set PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, FINISHINGMETHOD_ID = ?, SPECIFICCOLOR_ID = ?, SPECIFICWASHINGPROCESS_ID = ?, ASSIGNDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  where UNIQUERESIDENTIALITEM_ID = ? ";
	}

	private static String getSQLDelete() {
		// Deletes by item ID alone, the same key used by the load and update statements.
		return "delete from UNIQUERESIDENTIALITEMPRODUCT where UNIQUERESIDENTIALITEM_ID = ? ";
	}

	private static String getLockAndGetUpdateInfo() {
		// FOR UPDATE locks the selected row until the enclosing transaction ends, while also
		// returning the last user and timestamp.
		return "select SYSTEMUSER_ID, TIMESTAMP from UNIQUERESIDENTIALITEMPRODUCT where UNIQUERESIDENTIALITEM_ID = ?"+" for update ";
	}
	
	/**
	 * Lists a client's items whose current stay is in a chosen stay set, as a union of two
	 * selects. Type 1 rows are items that have a product link, with product, size and finishing
	 * method codes and descriptions. Type 2 rows are items with no link, padded with nine nulls.
	 * Type 1 rows become UniqueResidentialItemProduct objects and type 2 rows plain
	 * UniqueResidentialItem objects, both with stay data and the last in-scan delivery note. On
	 * SQLException the handler runs and null is returned.
	 */
	@Override
	public ArrayList<UniqueResidentialItem> getDelayedProducts(long clientID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<UniqueResidentialItem> al = null;

		try {
			try {
				// select residentials with products that are at one of the selected stays
				@SuppressWarnings("deprecation")
				String stays = ""+ appServerCache.getStayID(5, 60, getSession().getLocale());
				stays += ","+ appServerCache.getStayID(5, 70, getSession().getLocale());
				boolean hasSpecialResidentialScans = systemSettingsAndModulesMgr.hasModule(ABSModules.SPECIALRESIDENTIALSCANS);
				// With the special residential scans module, the extra stays from pdStay are
				// appended. A null or empty result adds nothing, so the IN list never gets an
				// empty entry after a comma.
				if(hasSpecialResidentialScans) {
					String allStaysForSpecialScans = pdStay.getAllStaysForSpecialScans();
					if(allStaysForSpecialScans != null && !"".equals(allStaysForSpecialScans))
						stays += ","+allStaysForSpecialScans;
				}
				// Both halves have the same column count and order; the leading 1 or 2 tells the
				// reading loop which half a row came from.
				String sqlStatement = "select 1, uri.uniqueresidentialitem_id, uri.primaryid, uri.lastinscandate, urip.product_id, p.code, "
						+getCFsDescriptionSubSelect("urip.product_id", "product")
						+", urip.sizedefinition_id, s.code, "
						+getCFsDescriptionSubSelect("urip.sizedefinition_id", "sizedefinition")
						+", urip.finishingmethod_id, f.code, "
						+getCFsDescriptionSubSelect("urip.finishingmethod_id", "finishingmethod")
						+", uri.stay_id, stay.staynr, "
						+getCFsDescriptionSubSelect("uri.stay_id", "stay")
						+", uri.laststaydate "
						+" from uniqueresidentialitem uri, uniqueresidentialitemproduct urip, product p, sizedefinition s, finishingmethod f, stay where uri.client_id = ? and uri.uniqueresidentialitem_id = urip.uniqueresidentialitem_id and urip.product_id = p.product_id and urip.sizedefinition_id = s.sizedefinition_id and urip.finishingmethod_id = f.finishingmethod_id and uri.stay_id = stay.stay_id and uri.stay_id in ("
						+stays + ") "

						+"union all "

						// select residentials that are assigned to a client but they have no assigned products
						+"select 2, uri.uniqueresidentialitem_id, uri.primaryid, uri.lastinscandate, null, null, null, null, null, null, null, null, null, uri.stay_id, stay.staynr, "
						+getCFsDescriptionSubSelect("uri.stay_id", "stay")
						+", uri.laststaydate "
						+" from uniqueresidentialitem uri, stay where uri.client_id = ? and uri.stay_id = stay.stay_id and uri.stay_id in ("
						+stays + ") and not exists (select urip.uniqueresidentialitem_id from uniqueresidentialitemproduct urip where urip.uniqueresidentialitem_id = uri.uniqueresidentialitem_id) ";

				stmt = con.prepareStatement(sqlStatement);

				// The binding order assumes that each two-argument description subselect adds one
				// language parameter. The first half has four (product, size, finishing method,
				// stay), followed by the client ID as parameter 5; the second half has one for
				// stay as parameter 6 and the client ID as 7.
				stmt.setLong(1, getSession().getCurrentLanguage().getID());
				stmt.setLong(2, getSession().getCurrentLanguage().getID());
				stmt.setLong(3, getSession().getCurrentLanguage().getID());
				stmt.setLong(4, getSession().getCurrentLanguage().getID());
				stmt.setLong(5, clientID);

				stmt.setLong(6, getSession().getCurrentLanguage().getID());
				stmt.setLong(7, clientID);

				rs = stmt.executeQuery();

				al = new ArrayList<UniqueResidentialItem>(rs.getFetchSize());
				while (rs.next()) {
					// Columns 2 to 4 (item ID, primary ID, last in-scan date) are shared by both
					// halves; index starts at 2 to skip the type column.
					int type = rs.getInt(1);
					int index = 2;
					UniqueResidentialItem uri = null;
					if (type == 1) {
						uri = new UniqueResidentialItemProduct(rs.getLong(index++));
					}
					else {
						uri = new UniqueResidentialItem(rs.getLong(index++));
					}
					uri.setPrimaryid(rs.getString(index++));
					uri.setLastInScanDate(rs.getTimestamp(index++));
					if (type == 1) {
						UniqueResidentialItemProduct urip = (UniqueResidentialItemProduct) uri;
						// Type 1 rows come from inner joins, so the product, size and finishing
						// method IDs are read without null checks.
						urip.setProduct(new Product(rs.getLong(index++)));
						urip.getProduct().setCode(rs.getString(index++));
						urip.getProduct().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
						urip.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
						urip.getSizeDefinition().setCode(rs.getString(index++));
						urip.getSizeDefinition().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
						urip.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
						urip.getFinishingMethod().setCode(rs.getString(index++));
						urip.getFinishingMethod().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
					}
					else					// various (9) may well be null in sql select list
						index += 9;
					// Both types resume here at column 14, reading stay ID, stay number, stay
					// description and last stay date; for type 2 rows the nine skipped columns are
					// 5 to 13.
					uri.setStay(new Stay(rs.getLong(index++)));
					uri.getStay().setStayNr(rs.getInt(index++));
					uri.getStay().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
					// Runs a separate lookup for each row through pdUniqueResidentialItem; it
					// reads no result columns, so the index is unchanged before the last stay date
					// is read.
					uri.setLastInscanDelNote(pdUniqueResidentialItem.getLastInScanDeliveryNote(uri.getID()));
					uri.setLastStayDate(rs.getTimestamp(index++));
					al.add(uri);
				}
			}
			catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
				return null;
			}
		}
		finally {
			DbUtils.close(rs, stmt);
		}

		return al;
	}

	/**
	 * Counts a client's items for each product, size and finishing method, for web display. The
	 * left outer join keeps items that have no product link, and they all fall into one group with
	 * a null product ID. The join on the per-customer product list supplies a customer-specific
	 * description for a combination when one exists. Each group becomes a CustomerProdSizeFM
	 * holding its count.
	 */
	@Override
	public ArrayList<CustomerProdSizeFM> getProductsInfoPerClient(long clientID, WebLanguagesDTO languages) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CustomerProdSizeFM> al = null;
		
		// Without explicit languages, the session language stands in for both the web user's
		// language and the plant's language, so each description subselect still gets both of its
		// values.
		if (languages == null) {
			long sessionLanguageId = getSession().getCurrentLanguage().getID();
			languages = new WebLanguagesDTO(sessionLanguageId, sessionLanguageId);
		}
		
		// The setting switches pdProduct between the long and the short product description
		// column.
		boolean showLongProductDescription = systemSettingsAndModulesMgr.getBooleanSettingValue("SHOWLONGPRODUCTDESC");

		try {
			String sqlStatement = 
				"select urip.product_id, plpc.customdescription, "
						+ "(select p.code from product p where p.product_id = urip.product_id) code, "
						+ pdProduct.getProductDescription(showLongProductDescription, "urip.product_id", "product") 
						+ ", urip.sizedefinition_id,"
						+ "(select s.code from sizedefinition s where s.sizedefinition_id = urip.sizedefinition_id) code, "
						+ getCFsDescriptionSubSelectForWeb("urip.sizedefinition_id", "sizedefinition") 
						+ ", urip.finishingmethod_id,"
						+ "(select f.code from finishingmethod f where f.finishingmethod_id = urip.finishingmethod_id) code, "
						+ getCFsDescriptionSubSelectForWeb("urip.finishingmethod_id", "finishingmethod") 
						+ ", count(*) "
						+"from   uniqueresidentialitem uri left outer join uniqueresidentialitemproduct urip " +
							"on  uri.uniqueresidentialitem_id = urip.uniqueresidentialitem_id "
						+"  join CLIENT C\r\n"
						+"    on uri.client_id = C.client_id\r\n"
						+"  left outer join PRODUCTLISTPERCUSTOMER PLPC\n"
						+"    on PLPC.PRODUCT_ID = urip.PRODUCT_ID\n"
						+"   and PLPC.SIZEDEFINITION_ID = urip.SIZEDEFINITION_ID\n"
						+"   and PLPC.FINISHINGMETHOD_ID = urip.FINISHINGMETHOD_ID\n"
						+"   and PLPC.CUSTOMER_ID = C.CUSTOMER_ID\n"
						+ " where  uri.client_id = ? "
						+ " group  by urip.product_id, plpc.customdescription, urip.sizedefinition_id, urip.finishingmethod_id";

			stmt = con.prepareStatement(sqlStatement);

			// Each of the three description columns takes a pair of parameters, web user language
			// then plant language, so six language binds come before the client ID at parameter 7.
			int i = 1;
			stmt.setLong(i++, languages.getWebUserLanguageID());
			stmt.setLong(i++, languages.getWebUserPlantLanguageID());
			stmt.setLong(i++, languages.getWebUserLanguageID());
			stmt.setLong(i++, languages.getWebUserPlantLanguageID());
			stmt.setLong(i++, languages.getWebUserLanguageID());
			stmt.setLong(i++, languages.getWebUserPlantLanguageID());
			stmt.setLong(i++, clientID);

			rs = stmt.executeQuery();

			al = new ArrayList<CustomerProdSizeFM>(rs.getFetchSize());
			while (rs.next()) {
				i = 1;
				long pID = rs.getLong(i++);
				// A null product ID marks the group of items without a product link. Its count is
				// read straight from column 11, the last column, because the columns in between
				// are all null.
				if (rs.wasNull()) {/* not associated to a product */
					int qty = rs.getInt(11);
					if(qty>0)
						al.add(new CustomerProdSizeFM(null, null, null, null, qty));
				}
				else {
					Product product = new Product(pID);
					String plpcCustomDescription = rs.getString(i++);
					product.setCode(rs.getString(i++));
					
					String productDescription = rs.getString(i++);
					// A non-empty customer-specific description takes precedence over the
					// product's own description; either way exactly one description is added, with
					// no language attached.
					if (plpcCustomDescription != null && !plpcCustomDescription.isEmpty())
						product.addDescription(new DescriptionObject('X', null, plpcCustomDescription));
					else
						product.addDescription(new DescriptionObject('X', null, productDescription));
					
					SizeDefinition size = new SizeDefinition(rs.getLong(i++));
					size.setCode(rs.getString(i++));
					size.addDescription(new DescriptionObject('X', null, rs.getString(i++)));
					
					FinishingMethod finishingMethod = new FinishingMethod(rs.getLong(i++));
					finishingMethod.setCode(rs.getString(i++));
					finishingMethod.addDescription(new DescriptionObject('X', null, rs.getString(i++)));
					
					// After ten columns have been read, index is 11, the count(*) of the group.
					al.add(new CustomerProdSizeFM(null, product, size, finishingMethod, rs.getInt(i++)));
				}
			}
		}
		catch (Exception e) {
			// Any exception, not only SQLException, goes to the handler; if the handler returns,
			// the method returns the partly built list, or null.
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(rs, stmt);
		}

		return al;
	}
	
	/**
	 * Maps the one property name this delegate supports, product, to its column. Any other name
	 * raises IllegalArgumentException, and a null name fails on the equals call. The column is
	 * qualified with the table name, which keeps it unambiguous in the join in getCollection,
	 * where PRODUCT P also has a PRODUCT_ID column.
	 */
	@Override
	public String getDBColumnByProperty(String property)
	{
		if (property.equals("product")) {
			return "UNIQUERESIDENTIALITEMPRODUCT.PRODUCT_ID";
		}
		throw new IllegalArgumentException("Wrong property : " + property);
	}
	
	/**
	 * Returns a client's product links together with the full item row, the codes and descriptions
	 * of the references, and then each item's flags. Items are limited to the client through an IN
	 * subselect on the item table; the item table is also joined to supply its columns.
	 */
	@Override
	public List<UniqueResidentialItemProduct> getAllUniqueResidentialItemProducts(long clientID, long productID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<UniqueResidentialItemProduct> al = null;
		long languageID = getSession().getCurrentLanguage().getID();
		String strLanguage = String.valueOf(languageID);
		String comparisonSign = "";

		// productID selects a single product, and -1 widens the condition to every product.
		// Example: 42 gives PRODUCT_ID = 42, while -1 gives PRODUCT_ID > -1.
		if (productID == -1)
			comparisonSign = ">";
		else
			comparisonSign = "=";

		try {
			String sqlStatement = "select UNIQUERESIDENTIALITEMPRODUCT.UNIQUERESIDENTIALITEM_ID, UNIQUERESIDENTIALITEMPRODUCT.PRODUCT_ID, UNIQUERESIDENTIALITEMPRODUCT.SIZEDEFINITION_ID, UNIQUERESIDENTIALITEMPRODUCT.FINISHINGMETHOD_ID, SPECIFICCOLOR_ID, SPECIFICWASHINGPROCESS_ID, ASSIGNDATE, UNIQUERESIDENTIALITEMPRODUCT.SYSTEMUSER_ID, UNIQUERESIDENTIALITEMPRODUCT.TIMESTAMP, "
					+" UNIQUERESIDENTIALITEM.BUSINESSUNIT_ID, UNIQUERESIDENTIALITEM.PRIMARYID, "
					+" UNIQUERESIDENTIALITEM.SEQUENCENUMBER, UNIQUERESIDENTIALITEM.CLIENT_ID, "
					+" UNIQUERESIDENTIALITEM.PRINTDATE, UNIQUERESIDENTIALITEM.STATUS_ID, UNIQUERESIDENTIALITEM.STATUSCHANGEDATE, "
					+" UNIQUERESIDENTIALITEM.LASTSTATUS_ID, UNIQUERESIDENTIALITEM.STAY_ID, UNIQUERESIDENTIALITEM.LASTSTAYDATE, "
					+" UNIQUERESIDENTIALITEM.LASTSTAY_ID, UNIQUERESIDENTIALITEM.LASTINSCANDATE, "
					+" UNIQUERESIDENTIALITEM.LASTOUTSCANDATE, UNIQUERESIDENTIALITEM.LASTREWASHDATE, "
					+" UNIQUERESIDENTIALITEM.LASTREPAIRDATE, UNIQUERESIDENTIALITEM.NUMBEROFWASHES, "
					+" UNIQUERESIDENTIALITEM.NUMBEROFREPAIRS, UNIQUERESIDENTIALITEM.NUMBEROFREWASHES, "
					+" UNIQUERESIDENTIALITEM.LASTCHANGEDATE, UNIQUERESIDENTIALITEM.REMARK, UNIQUERESIDENTIALITEM.PRICE, "
					+ "S.CODE, "+PersistenceDelegate.getCFsDescriptionSubSelect("S.SIZEDEFINITION_ID", "SIZEDEFINITION", strLanguage)+", "
					+ "F.CODE, " + PersistenceDelegate.getCFsDescriptionSubSelect("F.FINISHINGMETHOD_ID", "FINISHINGMETHOD", strLanguage)+", "
					+ "P.CODE, "+PersistenceDelegate.getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT", strLanguage) + ", P.TYPEOFMERCHANDISE, "
					+ " (SELECT WP.CODE FROM WASHINGPROCESS WP WHERE WP.WASHINGPROCESS_ID = UNIQUERESIDENTIALITEMPRODUCT.SPECIFICWASHINGPROCESS_ID),"
					+"\n (SELECT WPD.DESCRIPTION FROM WASHINGPROCESS_DESC WPD WHERE WPD.WASHINGPROCESS_ID = UNIQUERESIDENTIALITEMPRODUCT.SPECIFICWASHINGPROCESS_ID AND LANGUAGE_ID = ?),"
					+"\n (SELECT COL.CODE FROM COLOR COL WHERE COL.COLOR_ID = UNIQUERESIDENTIALITEMPRODUCT.SPECIFICCOLOR_ID),"
					+"\n (SELECT  COLD.DESCRIPTION FROM COLOR_DESC COLD WHERE COLD.COLOR_ID =UNIQUERESIDENTIALITEMPRODUCT.SPECIFICCOLOR_ID AND COLD.LANGUAGE_ID = ?)"
					+ " from UNIQUERESIDENTIALITEMPRODUCT, UNIQUERESIDENTIALITEM, PRODUCT P, SIZEDEFINITION S, FINISHINGMETHOD F" 
					+ " where UNIQUERESIDENTIALITEMPRODUCT.SIZEDEFINITION_ID = S.SIZEDEFINITION_ID" +
						" AND UNIQUERESIDENTIALITEMPRODUCT.FINISHINGMETHOD_ID = F.FINISHINGMETHOD_ID" +
						" AND UNIQUERESIDENTIALITEMPRODUCT.PRODUCT_ID = P.PRODUCT_ID" +
						" AND UNIQUERESIDENTIALITEMPRODUCT.PRODUCT_ID "+comparisonSign+" ?" +
						" AND UNIQUERESIDENTIALITEMPRODUCT.UNIQUERESIDENTIALITEM_ID IN (SELECT uniqueresidentialitem.uniqueresidentialitem_id FROM uniqueresidentialitem WHERE uniqueresidentialitem.client_id = ?) " +
						"AND UNIQUERESIDENTIALITEM.UNIQUERESIDENTIALITEM_ID=UNIQUERESIDENTIALITEMPRODUCT.UNIQUERESIDENTIALITEM_ID";

			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			// The two language binds belong to the washing process and color description
			// subselects, which carry their own placeholders; the product, size and finishing
			// method descriptions take the language as text. The product filter and the client ID
			// come next.
			stmt.setLong(idx++, languageID);
			stmt.setLong(idx++, languageID);
			stmt.setLong(idx++, productID);
			stmt.setLong(idx++, clientID);
		
			rs = stmt.executeQuery();

			al = new ArrayList<UniqueResidentialItemProduct>(rs.getFetchSize());

			while (rs.next())
			{
				// Columns 2 to 9 are the link's own fields, and 10 to 30 the item's fields from
				// business unit to price. Columns 31 to 36 hold the size, finishing method and
				// product code/description pairs, and 37 the product's merchandise type. The
				// washing process code and description follow at 38 and 39, and the color code and
				// description at 40 and 41.
				long uniqueResidentialItemId = rs.getLong(1);

				int index = 1;

				UniqueResidentialItemProduct uriProduct = new UniqueResidentialItemProduct(uniqueResidentialItemId);

				long productId = rs.getLong(++index);
				if (rs.wasNull())
					uriProduct.setProduct(null);
				else
					uriProduct.setProduct(new Product(productId));

				long sizeDefinitionId = rs.getLong(++index);
				if (rs.wasNull())
					uriProduct.setSizeDefinition(null);
				else
					uriProduct.setSizeDefinition(new SizeDefinition(sizeDefinitionId));

				long finishingMethodId = rs.getLong(++index);
				if (rs.wasNull())
					uriProduct.setFinishingMethod(null);
				else
					uriProduct.setFinishingMethod(new FinishingMethod(finishingMethodId));

				long specificColorId = rs.getLong(++index);
				if (rs.wasNull())
					uriProduct.setSpecificColor(null);
				else
					uriProduct.setSpecificColor(new Color(specificColorId));

				long specificWashingProcessId = rs.getLong(++index);
				if (rs.wasNull())
					uriProduct.setSpecificWashingProcess(null);
				else
					uriProduct.setSpecificWashingProcess(new WashingProcess(specificWashingProcessId));

				uriProduct.setAssignDate(rs.getDate(++index));
				uriProduct.setSystemUserID(rs.getLong(++index));
				uriProduct.setTimestamp(rs.getTimestamp(++index));

				long businessUnitId = rs.getLong(++index);
				if (rs.wasNull())
					uriProduct.setBusinessunit(null);
				else
					uriProduct.setBusinessunit(new BusinessUnit(businessUnitId));

				uriProduct.setPrimaryid(rs.getString(++index));
				uriProduct.setSequenceNumber(rs.getInt(++index));

				long clientId = rs.getLong(++index);
				if (rs.wasNull())
					uriProduct.setClient(null);
				else
					uriProduct.setClient(new Client(clientId));

				uriProduct.setPrintDate(rs.getDate(++index));

				long statusId = rs.getLong(++index);
				if (rs.wasNull())
					uriProduct.setStatus(null);
				else
					uriProduct.setStatus(new Status(statusId));

				uriProduct.setStatusChangeDate(rs.getTimestamp(++index));

				long lastStatusId = rs.getLong(++index);
				if (rs.wasNull())
					uriProduct.setLastStatus(null);
				else
					uriProduct.setLastStatus(new Status(lastStatusId));

				long stayId = rs.getLong(++index);
				if (rs.wasNull())
					uriProduct.setStay(null);
				else
					uriProduct.setStay(new Stay(stayId));

				uriProduct.setLastStayDate(rs.getTimestamp(++index));

				long lastStayId = rs.getLong(++index);
				if (rs.wasNull())
					uriProduct.setLastStay(null);
				else
					uriProduct.setLastStay(new Stay(lastStayId));

				uriProduct.setLastInScanDate(rs.getTimestamp(++index));
				uriProduct.setLastOutScanDate(rs.getTimestamp(++index));
				uriProduct.setLastRewashDate(rs.getDate(++index));
				uriProduct.setLastRepairDate(rs.getDate(++index));

				uriProduct.setNumberOfWashes(rs.getInt(++index));
				uriProduct.setNumberOfRepairs(rs.getInt(++index));
				uriProduct.setNumberOfRewashes(rs.getInt(++index));
				uriProduct.setLastChangeDate(rs.getDate(++index));
				uriProduct.setRemark(rs.getString(++index));
				uriProduct.setPrice(rs.getDouble(++index));

				// Each skip keeps the next block aligned; the product block skips three columns
				// because it also carries the merchandise type.
				if (uriProduct.getSizeDefinition() != null) {
					uriProduct.getSizeDefinition().setCode(rs.getString(++index));
					uriProduct.getSizeDefinition().addDescription(new DescriptionObject(' ', getSession().getCurrentLanguage(), rs.getString(++index)));
				}
				else
					index += 2;
				
				if (uriProduct.getFinishingMethod() != null) {
					uriProduct.getFinishingMethod().setCode(rs.getString(++index));
					uriProduct.getFinishingMethod().addDescription(new DescriptionObject(' ', getSession().getCurrentLanguage(), rs.getString(++index)));
				}
				else
					index += 2;
				
				if (uriProduct.getProduct() != null) {
					uriProduct.getProduct().setCode(rs.getString(++index));
					uriProduct.getProduct().addDescription(new DescriptionObject(' ', getSession().getCurrentLanguage(), rs.getString(++index)));
					uriProduct.getProduct().setTypeOfMerchandise(rs.getInt(++index));
				}
				else
					index += 3;
				// The specific washing process and color pairs come from scalar subselects, so
				// they are null when no specific value is set; in that case the two increments
				// skip them.
				if (uriProduct.getSpecificWashingProcess()!=null) {
					uriProduct.getSpecificWashingProcess().setCode(rs.getString(++index));
					uriProduct.getSpecificWashingProcess().addDescription(new DescriptionObject(' ', getSession().getCurrentLanguage(), rs.getString(++index)));
				}else {
					index++;
					index++;
				}
				if (uriProduct.getSpecificColor() !=null) {
					uriProduct.getSpecificColor().setCode(rs.getString(++index));
					uriProduct.getSpecificColor().addDescription(new DescriptionObject(' ', getSession().getCurrentLanguage(), rs.getString(++index)));
				}else {
					index++;
					index++;
				}
				al.add(uriProduct);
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
		
		// Flags are loaded in a second pass after the result set is closed, with one loadAll call
		// per item.
		for (int i=0; i < al.size(); i++) {
			UniqueResidentialItemProduct urip = al.get(i);
			urip.setAllUniqueResidentialItemFlags(pdUniqueResidentialItemFlag.loadAll(urip.getID(), false));
		}

		return al;
	}
	
	/**
	 * Combines a client's items that have product links, for every product, with the client's
	 * items in a status looked up from the cache, which are read through genericGetAll. It then
	 * loads each item's flags. In the returned raw list, the linked items come after the
	 * status-selected items.
	 */
	@Override
	public ArrayList getAllUniqueResidentialItems(long clientID) throws ServerArchipelException {
		// The status ID comes from the application cache for the session locale, using fixed
		// lookup arguments.
		long unassignedStatusID = appServerCache.getStatusID("UR", "20", getSession().getLocale());

		List<UniqueResidentialItemProduct> urips = getAllUniqueResidentialItemProducts(clientID, -1);

		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("client", 1, Long.valueOf(clientID), 9);
		sc.addCondition("status", 1, Long.valueOf(unassignedStatusID), 9);
		
		ArrayList<UniqueResidentialItem> uris = genericGetAll(sc, UniqueResidentialItem.class);
		uris.addAll(urips);
		
		for (int i=0; i < uris.size(); i++) {
			UniqueResidentialItem uri = uris.get(i);
			uri.setAllUniqueResidentialItemFlags(pdUniqueResidentialItemFlag.loadAll(uri.getID(), false));
		}

		return uris;
	}
	
	/**
	 * Returns one object for each distinct product, size definition and finishing method
	 * combination among the client's items that have a product link. Each object carries only the
	 * three IDs and their codes. The codes come from scalar subselects that depend only on their
	 * ID, so DISTINCT in effect works on the ID triple. The objects are created without an item
	 * ID.
	 */
	@Override
	public List<UniqueResidentialItemProduct> getDistinctProductSizeFm(long clientID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// The list is created before the query, so an empty list, not null, is returned when there
		// are no rows or when the handler returns after a failure.
		List<UniqueResidentialItemProduct> result = new ArrayList<UniqueResidentialItemProduct>();
		
		try {
			String sqlStatement = "select distinct URIP.PRODUCT_ID,\n" + 
					"                (select P.CODE\n" + 
					"                   from PRODUCT P\n" + 
					"                  where P.PRODUCT_ID = URIP.PRODUCT_ID),\n" + 
					"                URIP.SIZEDEFINITION_ID,\n" + 
					"                (select SD.CODE\n" + 
					"                   from SIZEDEFINITION SD\n" + 
					"                  where SD.SIZEDEFINITION_ID = URIP.SIZEDEFINITION_ID),\n" + 
					"                URIP.FINISHINGMETHOD_ID,\n" + 
					"                (select FM.CODE\n" + 
					"                   from FINISHINGMETHOD FM\n" + 
					"                  where FM.FINISHINGMETHOD_ID = URIP.FINISHINGMETHOD_ID)\n" + 
					"  from UNIQUERESIDENTIALITEMPRODUCT URIP, UNIQUERESIDENTIALITEM URI\n" + 
					" where URIP.UNIQUERESIDENTIALITEM_ID = URI.UNIQUERESIDENTIALITEM_ID\n" + 
					"   and URI.CLIENT_ID = ?";
			
			stmt = con.prepareStatement(sqlStatement);
			
			stmt.setLong(1, clientID);
			
			rs = stmt.executeQuery();
			
			while (rs.next()) {
				int index = 1;
				
				UniqueResidentialItemProduct urip = new UniqueResidentialItemProduct();
				
				urip.setProduct(new Product(rs.getLong(index++)));
				urip.getProduct().setCode(rs.getString(index++));
				urip.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
				urip.getSizeDefinition().setCode(rs.getString(index++));
				urip.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
				urip.getFinishingMethod().setCode(rs.getString(index++));
				
				result.add(urip);
			}
		}
		catch (Exception sqle) {
			ExceptionHandlerServer.handle(sqle);
		}
		finally {
			DbUtils.close(rs, stmt);
		}
		
		return result;
	}
	
	/**
	 * Selects the items of the current business unit for a batch run, with client, customer and
	 * stay description. Through left outer joins it also reads any product link with its product,
	 * size and finishing method codes and descriptions. Filters from the selection DTO are added
	 * as literal SQL by getAllForRagInBatchWhereString, and rows are sorted by customer number,
	 * then client number. Items whose stay has no description in the plant language are dropped by
	 * the inner join on STAY_DESC.
	 */
	@Override
	public List<UniqueResidentialItemProduct> getAllForRagInBatch(RagInBatchResidentialSelectionDTO selectionDTO) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		List<UniqueResidentialItemProduct> list = new ArrayList<UniqueResidentialItemProduct>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		int index = 1;
		
		try {
			String sqlStatement = 
					"select URI.UNIQUERESIDENTIALITEM_ID,\r\n" + 
					"       URI.BUSINESSUNIT_ID,\r\n" + 
					"       URI.PRIMARYID,\r\n" + 
					"       URI.SEQUENCENUMBER,\r\n" + 
					"       URI.CLIENT_ID,\r\n" + 
					"       URI.PRINTDATE,\r\n" + 
					"       URI.STATUS_ID,\r\n" + 
					"       URI.STATUSCHANGEDATE,\r\n" + 
					"       URI.LASTSTATUS_ID,\r\n" + 
					"       URI.STAY_ID,\r\n" + 
					"       STD.DESCRIPTION,\r\n" + 
					"       URI.LASTSTAYDATE,\r\n" + 
					"       URI.LASTSTAY_ID,\r\n" + 
					"       URI.LASTINSCANDATE,\r\n" + 
					"       URI.LASTOUTSCANDATE,\r\n" + 
					"       URI.LASTREWASHDATE,\r\n" + 
					"       URI.LASTREPAIRDATE,\r\n" + 
					"       URI.NUMBEROFWASHES,\r\n" + 
					"       URI.NUMBEROFREPAIRS,\r\n" + 
					"       URI.NUMBEROFREWASHES,\r\n" + 
					"       URI.LASTCHANGEDATE,\r\n" + 
					"       URI.REMARK,\r\n" + 
					"       URI.PRICE,\r\n" + 
					"       C.CLIENTNUMBER,\r\n" + 
					"       C.NAME,\r\n" + 
					"       CUS.CUSTOMER_ID,\r\n" + 
					"       CUS.CUSTOMERNUMBER,\r\n" + 
					"       CUS.NAME,\r\n" + 
					"       URIP.PRODUCT_ID,\r\n" + 
					"       P.CODE,\r\n" + 
					"       PD.DESCRIPTION,\r\n" + 
					"       URIP.SIZEDEFINITION_ID,\r\n" + 
					"       SD.CODE,\r\n" + 
					"       SDD.DESCRIPTION,\r\n" + 
					"       URIP.FINISHINGMETHOD_ID,\r\n" + 
					"       FM.CODE,\r\n" + 
					"       FMD.DESCRIPTION,\r\n" + 
					"       URIP.SPECIFICCOLOR_ID,\r\n" + 
					"       URIP.SPECIFICWASHINGPROCESS_ID,\r\n" + 
					"       URIP.ASSIGNDATE\r\n" + 
					"  from UNIQUERESIDENTIALITEM URI\r\n" + 
					"  join CLIENT C\r\n" + 
					"    on C.CLIENT_ID = URI.CLIENT_ID\r\n" + 
					"  join CUSTOMER CUS\r\n" + 
					"    on CUS.CUSTOMER_ID = C.CUSTOMER_ID\r\n" + 
					"  join STAY_DESC STD\r\n" + 
					"    on STD.STAY_ID = URI.STAY_ID\r\n" + 
					"   and STD.LANGUAGE_ID = ?\r\n" + 
					"  left outer join UNIQUERESIDENTIALITEMPRODUCT URIP\r\n" + 
					"    on URIP.UNIQUERESIDENTIALITEM_ID = URI.UNIQUERESIDENTIALITEM_ID\r\n" + 
					"  left outer join PRODUCT P\r\n" + 
					"    on URIP.PRODUCT_ID = P.PRODUCT_ID " + 
					" left outer join PRODUCT_DESC PD\r\n" + 
					"    on PD.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
					"   and PD.LANGUAGE_ID = ?\r\n" + 
					"  left outer join SIZEDEFINITION SD\r\n" + 
					"    on SD.SIZEDEFINITION_ID = URIP.SIZEDEFINITION_ID\r\n" + 
					"  left outer join SIZEDEFINITION_DESC SDD\r\n" + 
					"    on SDD.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID\r\n" + 
					"   and SDD.LANGUAGE_ID = ?\r\n" + 
					"  left outer join FINISHINGMETHOD FM\r\n" + 
					"    on FM.FINISHINGMETHOD_ID = URIP.FINISHINGMETHOD_ID\r\n" + 
					"  left outer join FINISHINGMETHOD_DESC FMD\r\n" + 
					"    on FMD.FINISHINGMETHOD_ID = FM.FINISHINGMETHOD_ID\r\n" + 
					"   and FMD.LANGUAGE_ID = ?\r\n" + 
					" where URI.BUSINESSUNIT_ID = ?"
					+getAllForRagInBatchWhereString(selectionDTO)
					+" order by CUS.CUSTOMERNUMBER, C.CLIENTNUMBER";
			
			stmt = con.prepareStatement(sqlStatement);
			
			// All four description joins use the language of the current business unit's plant.
			// The business unit ID is parameter 5; it is bound without incrementing index because
			// it is the last parameter and index is reset for each row.
			stmt.setLong(index++, getSession().getCurrentBusinessUnit().getPlant().getLanguage().getID());
			stmt.setLong(index++, getSession().getCurrentBusinessUnit().getPlant().getLanguage().getID());
			stmt.setLong(index++, getSession().getCurrentBusinessUnit().getPlant().getLanguage().getID());
			stmt.setLong(index++, getSession().getCurrentBusinessUnit().getPlant().getLanguage().getID());
			stmt.setLong(index, getSession().getCurrentBusinessUnit().getID());
			
			rs = stmt.executeQuery();
			
			while (rs.next()) {
				index = 1;
				
				// Columns 1 to 23 are the item fields, with the stay description at 11. Columns 24
				// to 28 are client and customer number and name, and 29 to 37 the product, size
				// and finishing method ID, code and description triples. Columns 38 to 40 are
				// specific color, specific washing process and assign date.
				UniqueResidentialItemProduct uriProduct = new UniqueResidentialItemProduct(rs.getLong(index++));
				
				long id = rs.getLong(index++);
				if (rs.wasNull()) {
					uriProduct.setBusinessunit(null);
				}
				else {
					BusinessUnit bu = new BusinessUnit(id);
					uriProduct.setBusinessunit(bu);
				}
					
				uriProduct.setPrimaryid(rs.getString(index++));
				uriProduct.setSequenceNumber(rs.getInt(index++));
				id = rs.getLong(index++);
				if (rs.wasNull()) {
					uriProduct.setClient(null);
					++index;
				}
				else
					uriProduct.setClient(new Client(id));
				uriProduct.setPrintDate(rs.getDate(index++));
				id = rs.getLong(index++);
				if (rs.wasNull())
					uriProduct.setStatus(null);
				else
					uriProduct.setStatus(new Status(id));
				uriProduct.setStatusChangeDate(rs.getTimestamp(index++));
				
				id = rs.getLong(index++);
				if (rs.wasNull())
					uriProduct.setLastStatus(null);
				else
					uriProduct.setLastStatus(new Status(id));
				id = rs.getLong(index++);
				// With no stay, the description column is skipped by one so that the last stay
				// date is still read from its own column.
				if (rs.wasNull()) {
					uriProduct.setStay(null);
					++index;
				}
				else {
					uriProduct.setStay(new Stay(id));
					uriProduct.getStay().setDescription(rs.getString(index++));
				}
				uriProduct.setLastStayDate(rs.getTimestamp(index++));
				
				id = rs.getLong(index++);
				if (rs.wasNull())
					uriProduct.setLastStay(null);
				else
					uriProduct.setLastStay(new Stay(id));
				uriProduct.setLastInScanDate(rs.getTimestamp(index++));
				uriProduct.setLastOutScanDate(rs.getTimestamp(index++));
				uriProduct.setLastRewashDate(rs.getDate(index++));
				uriProduct.setLastRepairDate(rs.getDate(index++));
				uriProduct.setNumberOfWashes(rs.getInt(index++));
				uriProduct.setNumberOfRepairs(rs.getInt(index++));
				uriProduct.setNumberOfRewashes(rs.getInt(index++));
				uriProduct.setLastChangeDate(rs.getDate(index++));
				uriProduct.setRemark(rs.getString(index++));
				uriProduct.setPrice(rs.getDouble(index++));
				uriProduct.getClient().setClientNumber(rs.getLong(index++));
				uriProduct.getClient().setName(rs.getString(index++));
				uriProduct.getClient().setCustomer(new Customer(rs.getLong(index++)));
				uriProduct.getClient().getCustomer().setNumber(rs.getLong(index++));
				uriProduct.getClient().getCustomer().setName(rs.getString(index++));
				id = rs.getLong(index++);
				// Items without a product link come back with null product, size and finishing
				// method columns from the left outer joins; each null ID skips its code and
				// description, two columns.
				if (rs.wasNull()) {
					uriProduct.setProduct(null);
					++index;
					++index;
				}
				else {
					uriProduct.setProduct(new Product(id));
					uriProduct.getProduct().setCode(rs.getString(index++));
					// setDescription takes the plain text read in the plant language, unlike the
					// DescriptionObject entries used in the other queries.
					uriProduct.getProduct().setDescription(rs.getString(index++));
				}
				id = rs.getLong(index++);
				if (rs.wasNull()) {
					uriProduct.setSizeDefinition(null);
					++index;
					++index;
				}
				else {
					uriProduct.setSizeDefinition(new SizeDefinition(id));
					uriProduct.getSizeDefinition().setCode(rs.getString(index++));
					uriProduct.getSizeDefinition().setDescription(rs.getString(index++));
				}
				id = rs.getLong(index++);
				if (rs.wasNull()) {
					uriProduct.setFinishingMethod(null);
					++index;
					++index;
				}
				else {
					uriProduct.setFinishingMethod(new FinishingMethod(id));
					uriProduct.getFinishingMethod().setCode(rs.getString(index++));
					uriProduct.getFinishingMethod().setDescription(rs.getString(index++));
				}
				id = rs.getLong(index++);
				if (rs.wasNull())
					uriProduct.setSpecificColor(null);
				else
					uriProduct.setSpecificColor(new Color(id));
				id = rs.getLong(index++);
				if (rs.wasNull())
					uriProduct.setSpecificWashingProcess(null);
				else
					uriProduct.setSpecificWashingProcess(new WashingProcess(id));
				uriProduct.setAssignDate(rs.getDate(index++));
				
				list.add(uriProduct);
			}
		}
		catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(rs, stmt);
		}
		
		return list;
	}
	
	/**
	 * Builds the optional AND conditions as SQL text, with the values written in as literals, in
	 * the Oracle-style syntax (TO_DATE, NVL, sysdate) that the rest of the statement uses. Each
	 * numeric bound applies only when it is positive, and each product code bound only when it is
	 * non-null and non-empty, so zero or an empty field means no limit. The result is either empty
	 * or starts with "and", which fits after the business unit condition.
	 */
	private String getAllForRagInBatchWhereString(RagInBatchResidentialSelectionDTO selectionDTO) {
		// The pattern matches the dd-mm-yyyy mask given to TO_DATE, so each formatted date parses
		// back to the same day.
		DateTimeFormatter dtf = DateTimeFormatter.ofPattern("dd-MM-yyyy");
		
		StringBuilder where = new StringBuilder();
		
		if (selectionDTO.getFromCustomerNumber() > 0)
			where.append("and CUS.CUSTOMERNUMBER >= "+selectionDTO.getFromCustomerNumber()+"\r\n");
		if (selectionDTO.getToCustomerNumber() > 0)
			where.append("and CUS.CUSTOMERNUMBER <= "+selectionDTO.getToCustomerNumber()+"\r\n");
		if (selectionDTO.getFromClientNumber() > 0)
			where.append("and C.CLIENTNUMBER >= "+selectionDTO.getFromClientNumber()+"\r\n");
		if (selectionDTO.getToClientNumber() > 0)
			where.append("and C.CLIENTNUMBER <= "+selectionDTO.getToClientNumber()+"\r\n");
		// product codes are quoted as SQL literals, so embedded quotes are doubled
		if (selectionDTO.getFromProductCode() != null && !selectionDTO.getFromProductCode().isEmpty())
			where.append("and P.CODE >= '"+selectionDTO.getFromProductCode().replace("'", "''")+"'\r\n");
		if (selectionDTO.getToProductCode() != null && !selectionDTO.getToProductCode().isEmpty())
			where.append("and P.CODE <= '"+selectionDTO.getToProductCode().replace("'", "''")+"'\r\n");
		// Client selection 0 keeps clients that became inactive on or before the given date, or on
		// or before now when no date is set. Selection 1 keeps clients that are active now,
		// already started and not yet ended. Any other value adds no client condition.
		if (selectionDTO.getClientSelection() == 0) {
			if (selectionDTO.getClientInactiveBefore() != null)
				where.append("and C.DATEINACTIVE <= TO_DATE('"+selectionDTO.getClientInactiveBefore().format(dtf)+"', 'dd-mm-yyyy')\r\n");
			else
				where.append("and C.DATEINACTIVE <= sysdate\r\n");
		}
		else if (selectionDTO.getClientSelection() == 1)
			where.append("and C.DATEACTIVE <= sysdate\r\n"
					+"and C.DATEINACTIVE > sysdate\r\n");
		// An item qualifies only if the cutoff is later than each of its in-scan, out-scan,
		// rewash, repair and last change dates. NVL replaces a missing date with a fixed early
		// date, so a null date never excludes the item.
		if (selectionDTO.getLastScannedBefore() != null)
			where.append("and TO_DATE('"+selectionDTO.getLastScannedBefore().format(dtf)+"', 'dd-mm-yyyy') >\r\n" + 
					"       NVL(URI.LASTINSCANDATE, TO_DATE('01-01-1970', 'dd-mm-yyyy'))\r\n" + 
					"   and TO_DATE('"+selectionDTO.getLastScannedBefore().format(dtf)+"', 'dd-mm-yyyy') >\r\n" + 
					"       NVL(URI.LASTOUTSCANDATE, TO_DATE('01-01-1970', 'dd-mm-yyyy'))\r\n" + 
					"   and TO_DATE('"+selectionDTO.getLastScannedBefore().format(dtf)+"', 'dd-mm-yyyy') >\r\n" + 
					"       NVL(URI.LASTREWASHDATE, TO_DATE('01-01-1970', 'dd-mm-yyyy'))\r\n" + 
					"   and TO_DATE('"+selectionDTO.getLastScannedBefore().format(dtf)+"', 'dd-mm-yyyy') >\r\n" + 
					"       NVL(URI.LASTREPAIRDATE, TO_DATE('01-01-1970', 'dd-mm-yyyy'))\r\n" + 
					"   and TO_DATE('"+selectionDTO.getLastScannedBefore().format(dtf)+"', 'dd-mm-yyyy') >\r\n" + 
					"       NVL(URI.LASTCHANGEDATE, TO_DATE('01-01-1970', 'dd-mm-yyyy'))\r\n");
		// A flag matches either the client's flag, with a missing client flag read as 0, or an
		// item flag with the same ID whose start date has been reached.
		if (selectionDTO.getFlag() != null)
			where.append("and ((NVL(C.FLAG_ID, 0) = "+selectionDTO.getFlag().getID()+") or exists\r\n" + 
					"        (select 1\r\n" + 
					"           from UNIQUERESIDENTIALITEMFLAG URIF\r\n" + 
					"          where URIF.UNIQUERESIDENTIALITEM_ID = URI.UNIQUERESIDENTIALITEM_ID\r\n" + 
					"            and URIF.FLAG_ID = "+selectionDTO.getFlag().getID()+"\r\n" + 
					"            and URIF.STARTDATE <= sysdate))");
		// Keeps only items that have never been washed.
		if (selectionDTO.isZeroWashes())
			where.append("and URI.NUMBEROFWASHES = 0\r\n");
		
		return where.toString();
	}
	/**
	 * Returns the product and client IDs of one item's product link, as bare reference objects on
	 * a new link object with that item ID. Because of the inner join, an item without a link
	 * yields null, as does a failure after which the handler returns. Only the first row is read.
	 */
	@Override
	public UniqueResidentialItemProduct getUniqueResidentialItemProductForPrintLabel(long uniqueResidentialItemID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		UniqueResidentialItemProduct urip = null;
		
		try {
			String sqlStatement = "select URIP.PRODUCT_ID, URI.CLIENT_ID\r\n" + 
					"  from UNIQUERESIDENTIALITEMPRODUCT URIP\r\n" + 
					"  join UNIQUERESIDENTIALITEM URI\r\n" + 
					"    on URI.UNIQUERESIDENTIALITEM_ID = URIP.UNIQUERESIDENTIALITEM_ID\r\n" + 
					" where URI.UNIQUERESIDENTIALITEM_ID = ?";
			
			stmt = con.prepareStatement(sqlStatement);
			
			stmt.setLong(1, uniqueResidentialItemID);
			
			rs = stmt.executeQuery();
			
			if (rs.next()) {
				int index = 1;
				
				urip = new UniqueResidentialItemProduct(uniqueResidentialItemID);
				
				urip.setProduct(new Product(rs.getLong(index++)));
				urip.setClient(new Client(rs.getLong(index)));
			}
		}
		catch (Exception sqle) {
			ExceptionHandlerServer.handle(sqle);
		}
		finally {
			DbUtils.close(rs, stmt);
		}
		
		return urip;
	}
}
