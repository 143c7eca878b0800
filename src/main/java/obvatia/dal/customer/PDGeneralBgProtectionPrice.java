/*
 * Maps general budget-protection price rows (table GENERALBGPROTECTIONPRICE) to
 * GeneralBgProtectionPrice objects, reading them through a single JDBC connection taken from
 * Transaction. The base class receives the insert, update and delete SQL at construction, and the
 * shared createOrStore helper binds the statements it prepares for both create and store. Reads
 * come in several shapes: plain rows filtered by a SelectionCriteria, one row by ID, rows joined
 * with product, size and price-list data for a customer, and contract-specific price lookups.
 * loadDetails follows a plain load to fill the product, size and price-list references, which
 * until then hold only IDs.
 */
package obvatia.dal.customer;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.GeneralBgProtectionPrice;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.Language;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.dto.customer.BudgetProtectionPriceDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDGeneralBgProtectionPrice extends PDPOChild<GeneralBgProtectionPrice> implements IPDGeneralBgProtectionPrice {

	/**
	 * Used by loadDetails to replace the ID-only product with the product returned by
	 * getProductMinimalInfo.
	 */
	IPDProduct pdProduct;
	/**
	 * Consulted by getCollectionExtended only when products are filtered against the customer's
	 * product list.
	 */
	IPDSizeDefinition pdSizeDefinition;
	IPDGeneralPriceList pdGeneralPriceList;

	public PDGeneralBgProtectionPrice() {
		// The static SQL builders run before the object exists, so the base class gets fixed
		// statement texts; LOAD is the single-row select that load() prepares.
		super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
		LOAD = getSQLSelectOneRecord();
	}
	
	@Override
	public ArrayList<GeneralBgProtectionPrice> getCollection(SelectionCriteria sc) 
	throws ServerArchipelException
	{
		Connection con= Transaction.getConnection();
		PreparedStatement stmt= null;
		ResultSet rs= null;
		ArrayList<GeneralBgProtectionPrice> al= null;
		String sqlStatement= null;

		try {
			// The base select ends in "where 0=0", so any extra conditions can always be appended
			// with a leading " AND ".
			sqlStatement= getSQLSelectAll();
			String sqlWhere= getSQLWhere(sc);
			if(sqlWhere!=null)
				sqlStatement= sqlStatement.concat(" AND "+sqlWhere);
			stmt = con.prepareStatement(sqlStatement);
			// Variables are bound only when getSQLWhere produced text, since the base select
			// itself has no placeholders.
			if(sqlWhere!=null)
				doBindVariables(stmt, sc);
			rs= stmt.executeQuery();
			// getFetchSize is only a capacity hint; the list grows as rows are added.
			al= new ArrayList<GeneralBgProtectionPrice>(rs.getFetchSize());
			while(rs.next()) {
				long id= rs.getLong(1);
				int index= 1;
				// skip the ID column
				index++;
				GeneralBgProtectionPrice generalbgprotectionprice = new GeneralBgProtectionPrice(id);
				// Columns are read in select order: price list at 2, product at 3, size at 4, then
				// component, start date, price, user and timestamp at 5 to 9.
				generalbgprotectionprice.setGeneralPriceList(new GeneralPriceList(rs.getLong(index++)));
				generalbgprotectionprice.setProduct(new Product(rs.getLong(index++)));
				generalbgprotectionprice.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
				generalbgprotectionprice.setPriceComponent(rs.getInt(index++));
				generalbgprotectionprice.setStartDate(rs.getDate(index++));
				generalbgprotectionprice.setPrice(rs.getDouble(index++));
				generalbgprotectionprice.setSystemUserID(rs.getLong(index++));
				generalbgprotectionprice.setTimestamp(rs.getTimestamp(index++));
				al.add(generalbgprotectionprice);
			} // while(rs.next())
		} catch(Exception e) {
			// Every failure, including a bad criteria binding, is passed to the shared handler;
			// the result set and statement are closed in finally either way.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		} // try
		return al;
	} // getCollection

	@Override
	public void load(GeneralBgProtectionPrice generalbgprotectionprice)
	throws ServerArchipelException 
	{
		int index= 1;
		ResultSet rs= null;
		Connection conn= null;
		PreparedStatement stmt= null;

		try {
			conn= Transaction.getConnection();
			stmt= conn.prepareStatement(LOAD);
			// The same counter binds the ID and then reads the row, so after this bind it equals 2
			// and reading starts at the price-list column, skipping the ID in column 1.
			stmt.setLong(index++, generalbgprotectionprice.getID());
			rs= stmt.executeQuery();
			if(rs.next()) {
				generalbgprotectionprice.setGeneralPriceList(new GeneralPriceList(rs.getLong(index++)));

				generalbgprotectionprice.setProduct(new Product(rs.getLong(index++)));
				generalbgprotectionprice.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
				generalbgprotectionprice.setPriceComponent(rs.getInt(index++));
				generalbgprotectionprice.setStartDate(rs.getDate(index++));
				generalbgprotectionprice.setPrice(rs.getDouble(index++));
				generalbgprotectionprice.setSystemUserID(rs.getLong(index++));
				generalbgprotectionprice.setTimestamp(rs.getTimestamp(index++));
			}
			else
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			// Runs only after the row has filled the product, size and price-list IDs, because
			// loadDetails reads those IDs.
			loadDetails(generalbgprotectionprice);
		} catch(Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}// try
	} // load

	@Override
	public void loadDetails(GeneralBgProtectionPrice generalbgprotectionprice)
	throws ServerArchipelException {
		// Requires product, size definition and price list to be non-null. The product object is
		// replaced outright, while the other two are passed to genericLoadInfo as they stand.
		generalbgprotectionprice.setProduct(pdProduct.getProductMinimalInfo(generalbgprotectionprice.getProduct().getID()));
		genericLoadInfo(generalbgprotectionprice.getSizeDefinition());
		genericLoadInfo(generalbgprotectionprice.getGeneralPriceList());	
	}

	/**
	 * Shared by create and store. The insert lists the ID first (nine placeholders) and the update
	 * puts it last in its where clause, so the ID is bound at position 1 when creating and at
	 * position 9 when storing. A positive parentID overrides the object's own price-list ID. The
	 * public create and store pass -1, so they always use the price list already set on the
	 * object.
	 */
	public long createOrStore(PreparedStatement stmt
			, long parentID
			, GeneralBgProtectionPrice generalbgprotectionprice, long sysUserID
			, boolean createOperation) 
	throws Exception 
	{
		long id= 0;
		int index= 1;
		int rows= 0;

		if(createOperation) {
			try {
				id= getTableNextID("GENERALBGPROTECTIONPRICE");
			} catch(Exception ex) {
				// Any failure to get the next ID is rethrown as an SQLException with a localized
				// message, and no statement is bound or executed.
				throw new SQLException(getResourceBundle().
						getString("msgFail_to_get_nextID"));
			} // try
			// The object takes its new ID before the insert runs, so it keeps that ID even if
			// executeUpdate fails.
			generalbgprotectionprice.setID(id);
			stmt.setLong(index++, generalbgprotectionprice.getID());
		}
		stmt.setLong(index++, (parentID>0)? parentID:generalbgprotectionprice.getGeneralPriceList().getID());
		stmt.setLong(index++, generalbgprotectionprice.getProduct().getID());
		stmt.setLong(index++, generalbgprotectionprice.getSizeDefinition().getID());
		stmt.setInt(index++, generalbgprotectionprice.getPriceComponent());
		stmt.setDate(index++, generalbgprotectionprice.getStartDate());
		stmt.setDouble(index++, generalbgprotectionprice.getPrice());
		stmt.setLong(index++, sysUserID);
		// The row is stamped with the current server time and the given user, not with the
		// timestamp or user held on the object.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if(!createOperation)
			stmt.setLong(index++, generalbgprotectionprice.getID());
		rows= stmt.executeUpdate();
		// An update that matches no row (for example, the ID was deleted) is an error; an insert
		// is not checked for row count.
		if(!createOperation && rows==0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		// Returns the new ID on create; on store it returns 0, which the void store methods
		// ignore.
		return id;
	} // createOrStore

	@Override
	public long create(PreparedStatement stmt
			, GeneralBgProtectionPrice generalbgprotectionprice
			, long sysUserID) throws Exception {
		// -1 is below the parentID > 0 test, so the parent comes from the object's own general
		// price list.
		return createOrStore(stmt, -1, generalbgprotectionprice, sysUserID, true);
	} // create

	@Override
	public void store(PreparedStatement stmt, GeneralBgProtectionPrice generalbgprotectionprice, long sysUserID) 
	throws Exception 
	{
		createOrStore(stmt, -1, generalbgprotectionprice, sysUserID, false);
	} // store

	private static String getSQLSelectAll() {
		return  " select GENERALBGPROTECTIONPRICE_ID, GENERALPRICELIST_ID, "+
				"PRODUCT_ID, SIZEDEFINITION_ID, PRICECOMPONENT, STARTDATE, PRICE, "+
				"SYSTEMUSER_ID, TIMESTAMP "+
				" from GENERALBGPROTECTIONPRICE "+
				" where 0=0";
	} // getSQLSelectAll

	private static String getSQLSelectOneRecord() {
		return " select GENERALBGPROTECTIONPRICE_ID, GENERALPRICELIST_ID, "+
				"PRODUCT_ID, SIZEDEFINITION_ID, PRICECOMPONENT, STARTDATE, PRICE, "+
				"SYSTEMUSER_ID, TIMESTAMP "+
				" from GENERALBGPROTECTIONPRICE "+
				" where GENERALBGPROTECTIONPRICE_ID = ? ";
	} // getSQLSelectOneRecord

	private static String getSQLInsert() {
		return " insert into GENERALBGPROTECTIONPRICE "+
				" (GENERALBGPROTECTIONPRICE_ID, GENERALPRICELIST_ID, "+
				"PRODUCT_ID, SIZEDEFINITION_ID, PRICECOMPONENT, STARTDATE, PRICE, "+
				"SYSTEMUSER_ID, TIMESTAMP "+
				") "+
				" values ( "+getParams(9)+" )";
	} // getSQLInsert

	private static String getSQLUpdate() {
		return " update GENERALBGPROTECTIONPRICE "+
				" set "+
				" GENERALPRICELIST_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, PRICECOMPONENT = ?, STARTDATE = ?, PRICE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "+
				" where GENERALBGPROTECTIONPRICE_ID = ? ";
	} // getSQLUpdate

	private static String getSQLDelete() {
		return " delete from GENERALBGPROTECTIONPRICE where GENERALBGPROTECTIONPRICE_ID = ? ";
	} // getSQLDelete

	private static String getLockAndGetUpdateInfo() {
		return " select SYSTEMUSER_ID, TIMESTAMP from GENERALBGPROTECTIONPRICE where GENERALBGPROTECTIONPRICE_ID = ? for update ";
	} // getLockAndGetUpdateInfo

	@Override
	public String getDBColumnByProperty(String property) {
		// Only these three property names are accepted; any other name, including other column
		// names, raises IllegalArgumentException.
		if (property.equals("GENERALBGPROTECTIONPRICE_ID"))
			return "GENERALBGPROTECTIONPRICE_ID";
		else if (property.equals("GENERALPRICELIST_ID"))
			return "GENERALPRICELIST_ID";
		else if (property.equals("startDate"))
			return "STARTDATE";
		else
			throw new IllegalArgumentException("Wrong property : " + property);
	} // getDBColumnByProperty

	@Override
	public ArrayList<GeneralBgProtectionPrice> getCollectionExtended(SelectionCriteria sc)
	throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<GeneralBgProtectionPrice> al = null;
		String sqlStatement = null;
		// The session language is read before the try block, so a failure here is not routed
		// through ExceptionHandlerServer.
		long languageID = getSession().getCurrentLanguage().getID();
		// The server's local date, without a time part, is used for every validity-window
		// comparison below.
		Date currentDate= Date.valueOf(LocalDate.now());

		try {
			// extracting conditions
			SelectionCriteria.ConditionObject co= null;
			int productSelectionType= 1; boolean checkContractOnly= false;
			long customerID= -999;
			// These three fields are options for this query and not real columns, so each one is
			// removed from sc before getSQLWhere builds SQL from what is left. Defaults apply when
			// a field is absent: selection type 1 (no product-list filter), no contract-only
			// check, and customer -999.
			co= sc.getConditionForField("showOnlyProducts");
			if(co!=null) {
				productSelectionType= (Integer) co.value;
				sc.removeCondition(co);
			} // if(co!=null)
			co= sc.getConditionForField("showOnlyProductsOwnedByContract");
			if(co!=null) {
				checkContractOnly= (boolean) co.value;
				sc.removeCondition(co);
			} // if(co!=null)
			co= sc.getConditionForField("CUSTOMER_ID");
			if(co!=null) {
				customerID= (long) co.value;
				sc.removeCondition(co);
			} // if(co!=null)
			
			long sizeStarID= -1;
			// The size ID is needed only for selection types 2 and 3, whose product-list
			// subqueries compare against it.
			if(productSelectionType!=1)
				sizeStarID= pdSizeDefinition.getSizeStarID();
			
			// building query
			sqlStatement= "select A.GENERALBGPROTECTIONPRICE_ID,\n"
				+"       A.PRODUCT_ID,\n"
				+"       A.SIZEDEFINITION_ID,\n"
				+"       A.PRICECOMPONENT,\n"
				+"       A.STARTDATE,\n"
				+"       A.PRICE,\n"
				+"       A.SYSTEMUSER_ID,\n"
				+"       A.TIMESTAMP,\n"
				+"       P.CODE,\n"
				+ PDPOChild.getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") +",\n"
				+"       SZ.CODE,\n"
				+ PDPOChild.getCFsDescriptionSubSelect("SZ.SIZEDEFINITION_ID", "SIZEDEFINITION")
				+" ,\n"
				+"       GPL.GENERALPRICELIST_ID,\n"
				+"       GPL.CODE,\n"
				+"       GPL.DESCRIPTION,\n"
				+"       PC.PRIORITY\n"
				+"  from GENERALBGPROTECTIONPRICE A,\n"
				+"       GENERALPRICELIST         GPL,\n"
				+"       PRICELISTPERCUSTOMER     PC,\n"
				+"       PRODUCT                  P,\n"
				+"       SIZEDEFINITION           SZ\n"
				+" where PC.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID\n"
				+"   and A.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID\n"
				+"   and A.PRODUCT_ID = P.PRODUCT_ID\n"
				+"   and A.SIZEDEFINITION_ID = SZ.SIZEDEFINITION_ID\n"
				+"   and PC.DATEACTIVE <= ?\n"
				+"   and PC.DATEINACTIVE > ?\n"
				+"   and PC.CUSTOMER_ID = ?\n";
			// 2: only products on the customer's product list
			if(productSelectionType==2) {
				// A product-list row matches when it belongs to the same customer and product, is
				// active today, and has either the size from getSizeStarID or this price's own
				// size.
				sqlStatement+= "   and exists (select 1\n"
					+"          from PRODUCTLISTPERCUSTOMER PLPC\n"
					+"         where PLPC.CUSTOMER_ID = PC.CUSTOMER_ID\n"
					+"           and PLPC.PRODUCT_ID = P.PRODUCT_ID\n"
					+"           and (PLPC.SIZEDEFINITION_ID = ? or\n"
					+"               PLPC.SIZEDEFINITION_ID = SZ.SIZEDEFINITION_ID)\n"
					+"           and PLPC.DATEACTIVE <= ?\n"
					+"           and PLPC.DATEINACTIVE > ?)\n";
			}
			// 3: only products not on the customer's product list
			if(productSelectionType==3) {
				sqlStatement+= "   and not exists (select 1\n"
					+"          from PRODUCTLISTPERCUSTOMER PLPC\n"
					+"         where PLPC.CUSTOMER_ID = PC.CUSTOMER_ID\n"
					+"           and PLPC.PRODUCT_ID = P.PRODUCT_ID\n"
					+"           and (PLPC.SIZEDEFINITION_ID = ? or\n"
					+"               PLPC.SIZEDEFINITION_ID = SZ.SIZEDEFINITION_ID)\n"
					+"           and PLPC.DATEACTIVE <= ?\n"
					+"           and PLPC.DATEINACTIVE > ?)\n";
				// The USAGE = 1 restriction is added only together with type 3; with type 1 or 2
				// the flag is read but has no effect.
				if(checkContractOnly) 
					sqlStatement+= " and GPL.USAGE = 1 \n";
			}
			// Any condition left in sc after the three removals above is appended before the order
			// by clause.
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			// Sorted so that, within each product, size, price list and component, the newest
			// start date comes first.
			sqlStatement+=" order by P.CODE asc, SZ.CODE asc, GPL.GENERALPRICELIST_ID, A.PRICECOMPONENT asc, A.STARTDATE desc";

			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			// The two description subselects sit in the select list ahead of the where clause, so
			// their language IDs take placeholders 1 and 2, followed by the two dates and the
			// customer.
			stmt.setLong(idx++, languageID);
			stmt.setLong(idx++, languageID);
			stmt.setDate(idx++, currentDate);
			stmt.setDate(idx++, currentDate);
			stmt.setLong(idx++, customerID);
			// Types 2 and 3 each add three placeholders (size ID and two dates). Leftover criteria
			// therefore start at index 6 for type 1 and at 9 for types 2 and 3.
			if (productSelectionType == 2) {
				stmt.setLong(idx++, sizeStarID);
				stmt.setDate(idx++, currentDate);
				stmt.setDate(idx++, currentDate);
			}
			if (productSelectionType == 3) {
				stmt.setLong(idx++, sizeStarID);
				stmt.setDate(idx++, currentDate);
				stmt.setDate(idx++, currentDate);
			}
			if (sqlWhere != null)
				doBindVariables(idx, stmt, sc);

			rs = stmt.executeQuery();
			al = new ArrayList<GeneralBgProtectionPrice>(rs.getFetchSize());
			while (rs.next()) {
				int index = 1;
				// Column order: 1 ID, 2 product, 3 size, 4 component, 5 start date, 6 price, 7
				// user, 8 timestamp, 9 product code, 10 product description, 11 size code, 12 size
				// description, 13 to 15 price list, 16 priority.
				GeneralBgProtectionPrice generalbgprotectionprice = new GeneralBgProtectionPrice(-rs.getLong(index++));
				generalbgprotectionprice.setProduct(new Product(rs.getLong(index++)));
				generalbgprotectionprice.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
				generalbgprotectionprice.setPriceComponent(rs.getInt(index++));
				generalbgprotectionprice.setStartDate(rs.getDate(index++));
				generalbgprotectionprice.setPrice(rs.getDouble(index++));
				generalbgprotectionprice.setSystemUserID(rs.getLong(index++));
				generalbgprotectionprice.setTimestamp(rs.getTimestamp(index++));

				generalbgprotectionprice.getProduct().setCode(rs.getString(index++));
				String prodDesription = rs.getString(index++);
				// wasNull refers to the getString just before, so descriptions are attached only
				// when the subselect returned text.
				if (!rs.wasNull()) {
					ArrayList<DescriptionObject> descrProd= getProductDescription(languageID, prodDesription);
					generalbgprotectionprice.getProduct().setAllDescriptions(descrProd);
				} // if(!rs.wasNull())
				generalbgprotectionprice.getSizeDefinition().setCode(rs.getString(index++));
				String sizeDescription = rs.getString(index++);
				if (!rs.wasNull()) {
					ArrayList<DescriptionObject> descrSize= getSizeDescription(languageID, sizeDescription);
					generalbgprotectionprice.getSizeDefinition().setAllDescriptions(descrSize);
				} // if(!rs.wasNull())
				generalbgprotectionprice.setGeneralPriceList(new GeneralPriceList(rs.getLong(index++)));
				generalbgprotectionprice.getGeneralPriceList().setCode(rs.getString(index++));
				generalbgprotectionprice.getGeneralPriceList().setDescription(rs.getString(index++));
				// The priority comes from the customer's price-list assignment, not from the price
				// row itself.
				generalbgprotectionprice.setPriority(rs.getInt(index++));

				al.add(generalbgprotectionprice);
			} // while(rs.next())
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		} 
		return al;
	}

	/**
	 * Wraps one description text in a one-element list tagged with the given language, which is
	 * the shape setAllDescriptions takes.
	 */
	protected ArrayList<DescriptionObject> getSizeDescription(long languageID, String sizeDescription) {
		ArrayList<DescriptionObject> descrSize= new ArrayList<DescriptionObject>(1);
		DescriptionObject dobSize= new DescriptionObject();
		dobSize.setLanguage(new Language(languageID));
		dobSize.setDescription(sizeDescription);
		descrSize.add(dobSize);
		return descrSize;
	}
	
	protected ArrayList<DescriptionObject> getProductDescription(long languageID, String prodDesription) {
		// Product and size descriptions have the same shape, so this delegates to the size
		// builder.
		return getSizeDescription(languageID, prodDesription);
	}

	@Override
	public ArrayList<GeneralBgProtectionPrice> loadAll(long parentID)
	throws ServerArchipelException {
		return null;
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID,
			GeneralBgProtectionPrice po, long sysUserID) throws Exception {
		return createOrStore(stmt, parentID, po, sysUserID, true);
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID,
			GeneralBgProtectionPrice po, long sysUserID) throws Exception {
		createOrStore(stmt, parentID, po, sysUserID, false);
	}

	@Override
	protected long getParentID(PersistentObject po) {
		GeneralBgProtectionPrice gBGp= (GeneralBgProtectionPrice) po;
		// The general price list is the parent, so createOrStore falls back to this same ID when
		// no positive parentID is given.
		return gBGp.getGeneralPriceList().getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		GeneralBgProtectionPrice gBGp= (GeneralBgProtectionPrice) po;
		// Expects product and size codes to be loaded; the message arguments are product code,
		// size code, component, start date and price, in that order.
		return MessageFormat.format(
				getResourceBundle().getString("msgGeneralBgProtectionPrice"),
				gBGp.getProduct().getCode(), gBGp.getSizeDefinition().getCode(),
				gBGp.getPriceComponent(), gBGp.getStartDate(), gBGp.getPrice()
			);
	}

	@Override
	public List<GeneralBgProtectionPrice> getInfoCollection(SelectionCriteria sc, long generalPriceListID)
			throws ServerArchipelException {
		Connection con= Transaction.getConnection();
		PreparedStatement stmt= null;
		ResultSet rs= null;
		ArrayList<GeneralBgProtectionPrice> al= null;
		String sqlStatement= null;

		try {
			// The case column marks a row with 1 when its start date is the latest one on or
			// before the database's sysdate among rows sharing its price list, product, size and
			// component. Example: start days 1, 10 and 20 with today at day 15 give a maximum of
			// 10, so only the day-10 row gets 1.
			sqlStatement= " select A.GENERALBGPROTECTIONPRICE_ID,\n"
					+"       A.GENERALPRICELIST_ID,\n"
					+"       A.PRODUCT_ID,\n"
					+"       A.SIZEDEFINITION_ID,\n"
					+"       A.PRICECOMPONENT,\n"
					+"       A.STARTDATE,\n"
					+"       A.PRICE,\n"
					+"       A.SYSTEMUSER_ID,\n"
					+"       A.TIMESTAMP,\n"
					+ PDPOChild.getCFsDescriptionSubSelect("PRODUCT.PRODUCT_ID", "PRODUCT") +", "
					+ PDPOChild.getCFsDescriptionSubSelect("SIZEDEFINITION.SIZEDEFINITION_ID", "SIZEDEFINITION")+","
					+"        case A.STARTDATE\n"
					+"         when (select max(GB.STARTDATE)\n"
					+"             from GENERALBGPROTECTIONPRICE GB\n"
					+"            where GB.GENERALPRICELIST_ID = A.GENERALPRICELIST_ID\n"
					+"              and GB.PRODUCT_ID = A.PRODUCT_ID\n"
					+"              and GB.SIZEDEFINITION_ID = A.SIZEDEFINITION_ID\n"
					+"              and GB.PRICECOMPONENT = A.PRICECOMPONENT\n"
					+"              and GB.STARTDATE <= sysdate) then\n"
					+"          1\n"
					+"         else\n"
					+"          0\n"
					+"       end\n"
					+ "  from GENERALBGPROTECTIONPRICE A, PRODUCT, SIZEDEFINITION\n"
					+" where A.PRODUCT_ID = PRODUCT.PRODUCT_ID\n"
					+"   and A.SIZEDEFINITION_ID = SIZEDEFINITION.SIZEDEFINITION_ID "	
			;
			String sqlWhere= getSQLWhere(sc);
			if(sqlWhere!=null)
				sqlStatement= sqlStatement.concat(" AND "+sqlWhere);
			stmt = con.prepareStatement(sqlStatement);
			// Both description subselects take the session language, so extra criteria start
			// binding at index 3.
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			stmt.setLong(2, getSession().getCurrentLanguage().getID());
			if(sqlWhere!=null)
				doBindVariables(3, stmt, sc);
			rs= stmt.executeQuery();
			al= new ArrayList<GeneralBgProtectionPrice>(rs.getFetchSize());
			while(rs.next()) {
				long id= rs.getLong(1);
				int index= 1;
				// skip the ID column
				index++;
				GeneralBgProtectionPrice generalbgprotectionprice = new GeneralBgProtectionPrice(id);
				generalbgprotectionprice.setGeneralPriceList(new GeneralPriceList(rs.getLong(index++)));
				// Each row issues further lookups here and again in loadDetails below, so the cost
				// grows with the row count.
				genericLoadInfo(generalbgprotectionprice.getGeneralPriceList());
				generalbgprotectionprice.setProduct(new Product(rs.getLong(index++)));
				generalbgprotectionprice.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
				generalbgprotectionprice.setPriceComponent(rs.getInt(index++));
				generalbgprotectionprice.setStartDate(rs.getDate(index++));
				generalbgprotectionprice.setPrice(rs.getDouble(index++));
				generalbgprotectionprice.setSystemUserID(rs.getLong(index++));
				generalbgprotectionprice.setTimestamp(rs.getTimestamp(index++));
				DescriptionObject dob= new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(index++));
				ArrayList<DescriptionObject> descr= new ArrayList<DescriptionObject>();
				descr.add(dob);
				generalbgprotectionprice.getProduct().setAllDescriptions(descr);
				dob= new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(index++));
				descr= new ArrayList<DescriptionObject>();
				descr.add(dob);
				generalbgprotectionprice.getSizeDefinition().setAllDescriptions(descr);
				
				// Column 12 holds the case result; only the value 1 sets the flag.
				generalbgprotectionprice.setLastActiveDefinedPrice((rs.getInt(index++)==1));
				
				loadDetails(generalbgprotectionprice);

				al.add(generalbgprotectionprice);
			} // while(rs.next())
		} catch(SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		} // try
		return al;
	}
	
	@Override
	public ArrayList<GenericPrice> getAllGeneralBgProtectionPricesForContractProduct(
			BudgetProtectionPriceDTO dto)
					throws ServerArchipelException {
		Connection con= Transaction.getConnection();
		PreparedStatement stmt= null;
		ResultSet rs= null;
		ArrayList<GenericPrice> generalBGPriceList= null;
		int index= 1;

		try {
			// Returns every start date for the contract's matching price list, with no date
			// filter. distinct removes duplicate rows that the joins could produce.
			String sqlStatement= "select distinct GBPP.GENERALBGPROTECTIONPRICE_ID,"
			+"        GBPP.PRICE,"
			+"        GBPP.STARTDATE,"
			+"        GBPP.SYSTEMUSER_ID,"
			+"        GBPP.TIMESTAMP"
			+"   from GENERALBGPROTECTIONPRICE GBPP, CONTRACTPRICELIST CPL, GENERALPRICELIST GPL "
			+"  where GBPP.GENERALPRICELIST_ID = CPL.GENERALPRICELIST_ID "
			+"    and CPL.CONTRACT_ID = ? "
			+"   and GPL.CODE = ? "
			+"   and GPL.GENERALPRICELIST_ID = CPL.GENERALPRICELIST_ID "
			+"   and GBPP.PRODUCT_ID = ? "
			+"   and GBPP.SIZEDEFINITION_ID = ? "
			+"   and GBPP.PRICECOMPONENT = ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(index++, dto.getContractID());
			// The contract code from the DTO is compared with the general price list's CODE.
			stmt.setString(index++, dto.getContractCode());
			stmt.setLong(index++, dto.getProduct().getID());
			stmt.setLong(index++, dto.getSizeDefinition().getID());
			stmt.setInt(index, dto.getPriceComponent());
			rs= stmt.executeQuery();
			// The list is created before the loop, so a query with no matches yields an empty list
			// rather than null.
			generalBGPriceList= new ArrayList<GenericPrice>();
			while (rs.next()) {
				index= 1;
				GeneralBgProtectionPrice generalBgProtectionPrice= new GeneralBgProtectionPrice(rs.getLong(index++));
				generalBgProtectionPrice.setPrice(rs.getDouble(index++));
				generalBgProtectionPrice.setStartDate(rs.getDate(index++));
				generalBgProtectionPrice.setSystemUserID(rs.getLong(index++));
				generalBgProtectionPrice.setTimestamp(rs.getTimestamp(index));
				// Product, size and component come from the DTO because the query filters on them
				// and does not select them; the price list is left unset.
				generalBgProtectionPrice.setProduct(dto.getProduct());
				generalBgProtectionPrice.setSizeDefinition(dto.getSizeDefinition());
				generalBgProtectionPrice.setPriceComponent(dto.getPriceComponent());
				generalBGPriceList.add(generalBgProtectionPrice);
			} 
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return generalBGPriceList;
	}
	
	@Override
	public GenericPrice findContractGeneralBudgetProtectionPrice(BudgetProtectionPriceDTO dto) 
	throws ServerArchipelException 
	{
		PreparedStatement stmt= null;
		ResultSet rs= null;
		GenericPrice budgetProtection= null;

		try {
			Connection con= Transaction.getConnection();
			String sqlStatement= " select GBPP.GENERALBGPROTECTIONPRICE_ID, GBPP.PRICE, GBPP.GENERALPRICELIST_ID \n"
								+ "  from GENERALBGPROTECTIONPRICE GBPP, CONTRACTPRICELIST CPL, GENERALPRICELIST GPL \n"
								+ " where    "
								+ "CPL.GENERALPRICELIST_ID = GBPP.GENERALPRICELIST_ID"
								+ "   and CPL.CONTRACT_ID = ?"
								+ "   and GBPP.PRODUCT_ID = ?"
								+ "   and GBPP.SIZEDEFINITION_ID = ?"
								+ "   and GBPP.PRICECOMPONENT = ?"
								+ "   and GPL.CODE = ?"
								+ "   and GPL.GENERALPRICELIST_ID = CPL.GENERALPRICELIST_ID"
								+ "   and GBPP.STARTDATE <= ? order by GBPP.STARTDATE desc";
			stmt= con.prepareStatement(sqlStatement);
			int index= 1;
			stmt.setLong(index++, dto.getContractID());
			stmt.setLong(index++, dto.getProduct().getID());
			stmt.setLong(index++, dto.getSizeDefinition().getID());
			stmt.setLong(index++, dto.getPriceComponent());
			stmt.setString(index++, dto.getContractCode());
			// The DTO's start date is a long that ABSDateUtils converts to an SQL date.
			stmt.setDate(index, ABSDateUtils.fromLongToDate(dto.getStartDate()));
			rs= stmt.executeQuery();
			if(rs.next()) {
				index= 1;
				budgetProtection= new GenericPrice(rs.getLong(index++));
				budgetProtection.setPrice(rs.getDouble(index++));
				budgetProtection.setGeneralPriceList(new GeneralPriceList(rs.getLong(index)));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Stays null when no price with a matching contract, product, size, component and code had
		// started by the given date.
		return budgetProtection;
	}

}
