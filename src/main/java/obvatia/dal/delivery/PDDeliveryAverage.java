/*
 * Reads and writes DELIVERYAVERAGE rows and runs one report query. create, store, loadInfo and
 * getCollection share bindValues and read, and create takes its key from getTableNextID. The
 * report query builds its SQL text and a parameter list side by side. Each placeholder that is
 * appended goes with one parameter, and the list is then bound in order with setObject. So the
 * text and the list must grow in the same order, and the loop that reads a row must follow the
 * order of the select list.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.delivery.DeliveryAverage;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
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
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for DELIVERYAVERAGE rows: the average quantity delivered of a product list line of a
 * distribution point (PRODUCTLISTPERDISTRIBPOINT_ID) on a day of the week (DAY_ID, as NORMSTOCKAMOUNT keys its days).
 */
@Repository
public final class PDDeliveryAverage extends PersistenceDelegate<DeliveryAverage> implements IPDDeliveryAverage {

	/**
	 * The columns have no table alias, so this one string serves both as the insert column list
	 * and in the selects. Its order fixes the bind positions of CREATE and the positions in
	 * read().
	 */
	private static final String COLUMNS = "DELIVERYAVERAGE_ID, PRODUCTLISTPERDISTRIBPOINT_ID, DAY_ID, AVERAGE, SYSTEMUSER_ID, TIMESTAMP";

	public PDDeliveryAverage() {
		// The insert reuses COLUMNS, so reordering it changes the insert and the reads together.
		CREATE = "insert into DELIVERYAVERAGE (" + COLUMNS + ") values (" + getParams(6) + ")";
		LOAD = "select " + COLUMNS + " from DELIVERYAVERAGE where DELIVERYAVERAGE_ID = ?";
		STORE = "update DELIVERYAVERAGE set PRODUCTLISTPERDISTRIBPOINT_ID = ?, DAY_ID = ?, AVERAGE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where DELIVERYAVERAGE_ID = ?";
		REMOVE = "delete from DELIVERYAVERAGE where DELIVERYAVERAGE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "DELIVERYAVERAGE_ID";
		if ("productListPerDistribPoint".equals(property)) return "PRODUCTLISTPERDISTRIBPOINT_ID";
		if ("day".equals(property)) return "DAY_ID";
		if ("average".equals(property)) return "AVERAGE";
		// An unknown property throws instead of giving null.
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, DeliveryAverage da, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "DELIVERYAVERAGE");
		// The new key is set on the object before the insert, so the caller gets it back as well.
		da.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, da, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, DeliveryAverage da, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, da, sysUserID);
		stmt.setLong(index, da.getID());
		// No updated row means no row has this ID, which is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * There are no null checks here: the product list line and the day must be set, or a
	 * NullPointerException is thrown. Starting at 2 it binds 2 to 6.
	 */
	private int bindValues(PreparedStatement stmt, int index, DeliveryAverage da, long sysUserID) throws SQLException {
		stmt.setLong(index++, da.getProductListPerDistribPoint().getID());
		stmt.setLong(index++, da.getDay().getID());
		stmt.setFloat(index++, da.getAverage());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, DeliveryAverage da) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, da.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, da);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the object
	private static DeliveryAverage read(ResultSet rs, DeliveryAverage da) throws SQLException {
		da.setID(rs.getLong(1));
		// The references carry only their IDs, and their other fields stay unset.
		da.setProductListPerDistribPoint(new ProductListPerDistributionPoint(rs.getLong(2)));
		da.setDay(new Day(rs.getLong(3)));
		da.setAverage(rs.getFloat(4));
		da.setSystemUserID(rs.getLong(5));
		da.setTimestamp(rs.getTimestamp(6));
		return da;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<DeliveryAverage> al = new ArrayList<DeliveryAverage>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// The rows of one product list line come out together, in day order.
			stmt = con.prepareStatement("select " + COLUMNS + " from DELIVERYAVERAGE" + (sqlWhere != null ? " where " + sqlWhere : " ")
					+ " order by PRODUCTLISTPERDISTRIBPOINT_ID, DAY_ID");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new DeliveryAverage()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The averages of the day of the week of the delivery date, of the product list lines of active distribution points
	 * of active departments within the ranges (bounds inclusive: customer, department and distribution point numbers; the
	 * codes of the product's activity, product group and product, a code bound left out when null or empty) whose
	 * product's type of merchandise is one of typesOfMerchandise (Integers). Each line carries its distribution point
	 * (number, department with its number and customer with number and name), its product (code, description in the
	 * session language), size and finishing method (codes).
	 */
	@Override
	public ArrayList getDeliveryAveragesForGenerateAverageDeliveryVariations(Date deliveryDate, long minCustomerNo, long maxCustomerNo, long minDepartmentNo,
			long maxDepartmentNo, long minDistributionPointNo, long maxDistributionPointNo, String minActivityCode, String maxActivityCode,
			String minProductGroupCode, String maxProductGroupCode, String minProductCode, String maxProductCode, ArrayList typesOfMerchandise)
			throws ServerArchipelException {
		ArrayList<DeliveryAverage> al = new ArrayList<DeliveryAverage>();
		// With no types of merchandise nothing can match the in-list, so an empty list is returned
		// without a query.
		if (typesOfMerchandise == null || typesOfMerchandise.isEmpty()) {
			return al;
		}
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			List<Object> params = new ArrayList<Object>();
			// The language ID is parameter 1 because the description subselect stands in the
			// select list, ahead of every where clause placeholder.
			params.add(Long.valueOf(getSession().getCurrentLanguage().getID()));
			// The loop below reads the columns by position in this order, with DAY_ID last. Only
			// distribution points and departments with ACTIVE = 'Y' are kept.
			StringBuilder sql = new StringBuilder("select DA.DELIVERYAVERAGE_ID, DA.AVERAGE, PLPD.PRODUCTLISTPERDISTRIBPOINT_ID, "
					+ "DIP.DISTRIBUTIONPOINT_ID, DIP.DISTRIBUTIONPOINTNUMBER, DEP.DEPARTMENT_ID, DEP.DEPARTMENTNUMBER, C.CUSTOMER_ID, C.CUSTOMERNUMBER, C.NAME, "
					+ "P.PRODUCT_ID, P.CODE, " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") + " PRODUCTDESC, "
					+ "SD.SIZEDEFINITION_ID, SD.CODE, FM.FINISHINGMETHOD_ID, FM.CODE, DA.DAY_ID "
					+ "from DELIVERYAVERAGE DA, DAY D, PRODUCTLISTPERDISTRIBPOINT PLPD, DISTRIBUTIONPOINT DIP, DEPARTMENT DEP, CUSTOMER C, "
					+ "PRODUCT P, PRODUCTGROUP PG, ACTIVITY A, SIZEDEFINITION SD, FINISHINGMETHOD FM "
					+ "where D.DAY_ID = DA.DAY_ID and D.DAYNUMBER = ? "
					+ "and PLPD.PRODUCTLISTPERDISTRIBPOINT_ID = DA.PRODUCTLISTPERDISTRIBPOINT_ID "
					+ "and DIP.DISTRIBUTIONPOINT_ID = PLPD.DISTRIBUTIONPOINT_ID and DIP.ACTIVE = 'Y' "
					+ "and DEP.DEPARTMENT_ID = DIP.DEPARTMENT_ID and DEP.ACTIVE = 'Y' "
					+ "and C.CUSTOMER_ID = DEP.CUSTOMER_ID "
					+ "and P.PRODUCT_ID = PLPD.PRODUCT_ID and PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID and A.ACTIVITY_ID = PG.ACTIVITY_ID "
					+ "and SD.SIZEDEFINITION_ID = PLPD.SIZEDEFINITION_ID and FM.FINISHINGMETHOD_ID = PLPD.FINISHINGMETHOD_ID "
					+ "and C.CUSTOMERNUMBER >= ? and C.CUSTOMERNUMBER <= ? "
					+ "and DEP.DEPARTMENTNUMBER >= ? and DEP.DEPARTMENTNUMBER <= ? "
					+ "and DIP.DISTRIBUTIONPOINTNUMBER >= ? and DIP.DISTRIBUTIONPOINTNUMBER <= ? ");
			// The delivery date is turned into the day number that is compared with DAY.DAYNUMBER.
			// It is bound second, right after the language ID.
			params.add(Integer.valueOf(ABSDateUtils.getABSDayOfWeek(deliveryDate)));
			// Each pair of number bounds is inclusive at both ends. A minimum above its maximum
			// gives no rows.
			params.add(Long.valueOf(minCustomerNo));
			params.add(Long.valueOf(maxCustomerNo));
			params.add(Long.valueOf(minDepartmentNo));
			params.add(Long.valueOf(maxDepartmentNo));
			params.add(Long.valueOf(minDistributionPointNo));
			params.add(Long.valueOf(maxDistributionPointNo));
			// Each call appends a placeholder and its value together, which keeps the text and the
			// list aligned. For example, if only minProductCode "A" is given, the text gains "and
			// P.CODE >= ?" and "A" becomes parameter 9.
			addCodeBound(sql, params, "A.CODE >= ?", minActivityCode);
			addCodeBound(sql, params, "A.CODE <= ?", maxActivityCode);
			addCodeBound(sql, params, "PG.CODE >= ?", minProductGroupCode);
			addCodeBound(sql, params, "PG.CODE <= ?", maxProductGroupCode);
			addCodeBound(sql, params, "P.CODE >= ?", minProductCode);
			addCodeBound(sql, params, "P.CODE <= ?", maxProductCode);
			// There is one placeholder per type, and the list's elements are added unconverted
			// after any code bounds.
			sql.append("and P.TYPEOFMERCHANDISE in ").append(addMarksInSQLStatement(typesOfMerchandise.size()));
			params.addAll(typesOfMerchandise);
			sql.append(" order by C.CUSTOMERNUMBER, DEP.DEPARTMENTNUMBER, DIP.DISTRIBUTIONPOINTNUMBER, P.CODE, SD.CODE, FM.CODE");

			stmt = con.prepareStatement(sql.toString());
			// The list is 0-based and JDBC parameters are 1-based, so element i becomes parameter
			// i + 1.
			for (int i = 0; i < params.size(); i++) {
				stmt.setObject(i + 1, params.get(i));
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Each read moves index forward. Inserting a column into the select list shifts
				// every later position.
				int index = 1;
				DeliveryAverage da = new DeliveryAverage(rs.getLong(index++));
				da.setAverage(rs.getFloat(index++));
				ProductListPerDistributionPoint plpd = new ProductListPerDistributionPoint(rs.getLong(index++));
				DistributionPoint dip = new DistributionPoint(rs.getLong(index++));
				dip.setDistributionPointNumber(rs.getLong(index++));
				Department department = new Department(rs.getLong(index++));
				department.setNumber(rs.getLong(index++));
				Customer customer = new Customer(rs.getLong(index++));
				customer.setNumber(rs.getLong(index++));
				customer.setName(rs.getString(index++));
				// Builds the chain customer, department, distribution point and product list line
				// from the same row.
				department.setCustomer(customer);
				dip.setDepartment(department);
				plpd.setDistributionPoint(dip);
				Product product = new Product(rs.getLong(index++));
				product.setCode(rs.getString(index++));
				// The description was selected for the session's current language only, so only
				// that language is set.
				product.setAllDescriptions(getSession().getCurrentLanguage(), rs.getString(index++));
				plpd.setProduct(product);
				SizeDefinition sizeDefinition = new SizeDefinition(rs.getLong(index++));
				sizeDefinition.setCode(rs.getString(index++));
				plpd.setSizeDefinition(sizeDefinition);
				FinishingMethod finishingMethod = new FinishingMethod(rs.getLong(index++));
				finishingMethod.setCode(rs.getString(index++));
				plpd.setFinishingMethod(finishingMethod);
				da.setProductListPerDistribPoint(plpd);
				// DAY_ID is the last column, so index is used without being moved forward.
				da.setDay(new Day(rs.getLong(index)));
				al.add(da);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// adds "and <condition>" with the code as its parameter when the code is given
	private static void addCodeBound(StringBuilder sql, List<Object> params, String condition, String code) {
		// A null or empty code adds neither text nor a parameter, which leaves that bound open.
		if (code != null && !code.isEmpty()) {
			sql.append("and ").append(condition).append(' ');
			params.add(code);
		}
	}
}
