/*
 * Maps rows of TARGETUSAGEPERBUDGETUNIT to TargetUsagePerBudgetUnit objects and back, and answers
 * related queries over standard delivery lines. The constructor gives the inherited base class its
 * insert, update, delete, single-row select and lock statements, which createOrStore and loadInfo
 * bind and read by fixed column position. List queries append criteria to a "where 0=0" base, fill
 * ID-only or code-and-description shells, and pass failures to ExceptionHandlerServer. Each query
 * takes its connection from Transaction and closes only its own result set and statement. Other
 * methods propose new target lines, list active products, sizes or finishing methods, and call
 * GenerateUsageTargets.
 */
package obvatia.dal.customer;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.TargetUsagePerBudgetUnit;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.BudgetUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
Class used for handling table 
TARGETUSAGEPERBUDGETUNIT
*/

@Repository
public final class PDTargetUsagePerBudgetUnit extends PersistenceDelegate<TargetUsagePerBudgetUnit> 
implements IPDTargetUsagePerBudgetUnit {
  
  /**
   * Stores the five SQL strings in the inherited fields. The column and marker order of each
   * string is what createOrStore binds and loadInfo reads, so a column added to one string must be
   * added at the same position everywhere it is bound or read.
   */
  public PDTargetUsagePerBudgetUnit() {
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

  /**
   * Method to select all target usage lines based on criteria parameter
   * @return the matching target usage lines
   * @throws ServerArchipelException 
   */
  @SuppressWarnings("resource")
  @Override
  public ArrayList<TargetUsagePerBudgetUnit> getCollection(final SelectionCriteria sc) 
    throws ServerArchipelException  {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
	  // Stays null until the query has run, so a failure before that point leaves nothing to
	  // return but null.
	  ArrayList<TargetUsagePerBudgetUnit> al = null;
		try {
    	// getSQLSelectAll ends with "where 0=0", so a criteria clause can always be attached with
    	// " AND " without checking for an existing WHERE; when getSQLWhere returns null nothing is
    	// appended.
    	String sqlStatement = getSQLSelectAll();
    	String sqlWhere = getSQLWhere(sc);
    	if (sqlWhere != null) {
    		sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
      }
      stmt = con.prepareStatement(sqlStatement);
      // Binding happens only when a clause was added, because the base statement itself has no
      // markers; doBindVariables fills the markers that getSQLWhere produced from the same
      // criteria.
      if (sqlWhere != null) {
      	doBindVariables(stmt, sc);
      }
      rs = stmt.executeQuery();
      // The fetch size is only a driver hint used as the initial capacity; it may be zero, and the
      // list still grows as rows are added.
      al = new ArrayList<TargetUsagePerBudgetUnit>(rs.getFetchSize());
      while (rs.next()) {
    		// Columns are read in the order of getSQLSelectAll: ID, department, product, size,
    		// finishing method, budget unit, start date, target usage, end date, system user,
    		// timestamp, web user.
    		int index = 1;
    		TargetUsagePerBudgetUnit targetusageperbudgetunit = new TargetUsagePerBudgetUnit(rs.getLong(index++));
    		// Linked objects are created with only their ID set; loadDetails can fill them later.
    		targetusageperbudgetunit.setDepartment(new Department(rs.getLong(index++)));
    		targetusageperbudgetunit.setProduct(new Product(rs.getLong(index++)));
    		targetusageperbudgetunit.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
    		targetusageperbudgetunit.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
    		targetusageperbudgetunit.setBudgetUnit(new BudgetUnit(rs.getLong(index++)));
    		targetusageperbudgetunit.setStartDate(rs.getDate(index++));
    		// The column is read as a float and then widened, so a stored 0.1 arrives as
    		// 0.10000000149011612 rather than 0.1.
    		targetusageperbudgetunit.setTargetUsage(Float.valueOf(rs.getFloat(index++)).doubleValue());
    		targetusageperbudgetunit.setEndDate(rs.getDate(index++));
    		targetusageperbudgetunit.setSystemUserID(rs.getLong(index++));
    		targetusageperbudgetunit.setTimestamp(rs.getTimestamp(index++));
    		// getLong returns 0 for a SQL NULL, so wasNull is what separates "no web user" from an
    		// ID of 0.
    		long webuser_id = rs.getLong(index++);
    		if (rs.wasNull()) {
    			targetusageperbudgetunit.setWebUser(null);
    		} else {
    			targetusageperbudgetunit.setWebUser(new WEBUser(webuser_id));
     			// Unlike the other links, the web user is loaded right away, which costs one extra
     			// lookup for each row that has one.
     			genericLoadInfo(targetusageperbudgetunit.getWebUser());
    		}
  	    al.add(targetusageperbudgetunit);
    	}//while
		} catch (Exception e) {
      // Any exception, including a failing bind or read, goes to the handler; if the handler
      // returns instead of throwing, the method returns the rows built so far, or null when the
      // failure came before the query ran.
      ExceptionHandlerServer.handle(e);
		} finally {
			try {
	        // Closing sits in finally so the result set and statement are released on both the
	        // normal and the failing path; the connection belongs to Transaction and stays open.
	        DbUtils.close(rs, stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
	  }
    return al;
  }

  /**
   * Selects the target usage lines based on criteria parameter, together with
   * the codes and descriptions of the linked product, size, finishing method,
   * department, budget unit and web user.
   */
  @SuppressWarnings("resource")
  @Override
  public ArrayList<TargetUsagePerBudgetUnit> getCollectionInfo(final SelectionCriteria sc, 
  		final long webUserLanguageID, final long plantLanguageId) 
    throws ServerArchipelException  {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    String sqlStatement = "";
    String sqlWhere = "";
    ResultSet rs = null;
    ArrayList<TargetUsagePerBudgetUnit> al = null;
    try {
      Language webUserLanguage = new Language(webUserLanguageID);
      // The plant language is optional: with an ID of 0 or less no second description column is
      // selected or read, and plantLanguage stays null.
      Language plantLanguage = plantLanguageId > 0 ? new Language(plantLanguageId) : null;
      // Each optional plant-language subselect sits directly after the matching web-user one, and
      // the reading loop tests the same condition at the same spots. Without a plant language the
      // select has 23 columns; with one it has 27. Left joins keep a target line even when a
      // linked row is missing, and its code and description then read as null.
      sqlStatement = " select TARGETUSAGEPERBUDGETUNIT_ID, "
      		+ " tubu.product_id, p.code, "
        	+ getCFsDescriptionSubSelect("tubu.product_id", "PRODUCT", String.valueOf(webUserLanguageID))
	        + (plantLanguageId > 0 ? ", " + getCFsDescriptionSubSelect("tubu.product_id", "PRODUCT", String.valueOf(plantLanguageId)) : "")
	        + ", tubu.sizedefinition_id, sd.code, "
        	+ getCFsDescriptionSubSelect("tubu.sizedefinition_id", "SIZEDEFINITION", String.valueOf(webUserLanguageID))
	        + (plantLanguageId > 0 ? ", " + getCFsDescriptionSubSelect("tubu.sizedefinition_id", "SIZEDEFINITION", String.valueOf(plantLanguageId)) : "")
	        + ", tubu.finishingmethod_id, fm.code, "
        	+ getCFsDescriptionSubSelect("tubu.finishingmethod_id", "FINISHINGMETHOD", String.valueOf(webUserLanguageID))
	        + (plantLanguageId > 0 ? ", " + getCFsDescriptionSubSelect("tubu.finishingmethod_id", "FINISHINGMETHOD", String.valueOf(plantLanguageId)) : "")
      		+ ", tubu.department_link_id, d.departmentnumber, d.description, "  
      		+ " tubu.budgetunit_id, bu.code " 
      		+ ", " + getCFsDescriptionSubSelect("tubu.budgetunit_id", "BUDGETUNIT", String.valueOf(webUserLanguageID))
	        + (plantLanguageId > 0 ? ", " + getCFsDescriptionSubSelect("tubu.budgetunit_id", "BUDGETUNIT", String.valueOf(plantLanguageId)) : "")
      		+ ", tubu.STARTDATE, tubu.TARGETUSAGE, " 
      		+ " tubu.ENDDATE, tubu.SYSTEMUSER_ID, " 
      		+ " tubu.TIMESTAMP, tubu.WEBUSER_ID, wu.loginname "
      		+ " from TARGETUSAGEPERBUDGETUNIT tubu "
      		+ " left join product p "
      		+ " on tubu.product_id = p.product_id "
      		+ " left join sizedefinition sd "
      		+ " on tubu.sizedefinition_id = sd.sizedefinition_id "
      		+ " left join finishingmethod fm "
      		+ " on tubu.finishingmethod_id = fm.finishingmethod_id "
      		+ " left join department d "
      		+ " on tubu.department_link_id = d.department_id "
      		+ " left join budgetunit bu "
      		+ " on tubu.budgetunit_id = bu.budgetunit_id "
      		+ " left join webuser wu "
      		+ " on tubu.webuser_id = wu.webuser_id "
      		+ " where 0=0 ";
      // Criteria columns from getDBColumnByProperty carry the tubu alias, which this query also
      // gives the table, so the same criteria work here and in getCollection.
      sqlWhere = getSQLWhere(sc);
      if (sqlWhere != null) {
        sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
      }
      stmt = con.prepareStatement(sqlStatement);
      if (sqlWhere != null) {
        doBindVariables(stmt, sc);
      }
      rs = stmt.executeQuery();
      al = new ArrayList<TargetUsagePerBudgetUnit>(rs.getFetchSize());
      while (rs.next()) {
        // Without a plant language the product block uses columns 2 to 4 and the size definition
        // starts at 5; with one, the product uses 2 to 5 and the size starts at 6.
        int index = 1;
        TargetUsagePerBudgetUnit targetusageperbudgetunit = new TargetUsagePerBudgetUnit(rs.getLong(index++));
        Product p = new Product(rs.getLong(index++));
        p.setCode(rs.getString(index++));
        // Descriptions are attached per language, so a product can carry both the web user's text
        // and the plant's text.
        p.addDescription(new DescriptionObject('X', webUserLanguage, rs.getString(index++)));
        if (plantLanguageId > 0) {
	        p.addDescription(new DescriptionObject('X', plantLanguage, rs.getString(index++)));
        }
        targetusageperbudgetunit.setProduct(p);
        SizeDefinition sz = new SizeDefinition(rs.getLong(index++));
        sz.setCode(rs.getString(index++));
        sz.addDescription(new DescriptionObject('X', webUserLanguage, rs.getString(index++)));
        if (plantLanguageId > 0) {
        	sz.addDescription(new DescriptionObject('X', plantLanguage, rs.getString(index++)));
        }
        targetusageperbudgetunit.setSizeDefinition(sz);
        FinishingMethod fm = new FinishingMethod(rs.getLong(index++));
        fm.setCode(rs.getString(index++));
        fm.addDescription(new DescriptionObject('X', webUserLanguage, rs.getString(index++)));
        if (plantLanguageId > 0) {
        	fm.addDescription(new DescriptionObject('X', plantLanguage, rs.getString(index++)));
        }
        targetusageperbudgetunit.setFinishingMethod(fm);
        // The department is joined through DEPARTMENT_LINK_ID and gets its number and a single
        // description rather than per-language descriptions.
        Department d = new Department(rs.getLong(index++));
        d.setNumber(rs.getLong(index++));
        d.setDescription(rs.getString(index++));        
        targetusageperbudgetunit.setDepartment(d);
        BudgetUnit bu = new BudgetUnit(rs.getLong(index++));
        bu.setCode(rs.getString(index++));
        bu.addDescription(new DescriptionObject('X', webUserLanguage, rs.getString(index++)));
        if (plantLanguageId > 0) {
        	bu.addDescription(new DescriptionObject('X', plantLanguage, rs.getString(index++)));
        }
        targetusageperbudgetunit.setBudgetUnit(bu);
        targetusageperbudgetunit.setStartDate(rs.getDate(index++));
        targetusageperbudgetunit.setTargetUsage(Float.valueOf(rs.getFloat(index++)).doubleValue());
        targetusageperbudgetunit.setEndDate(rs.getDate(index++));
        targetusageperbudgetunit.setSystemUserID(rs.getLong(index++));
        targetusageperbudgetunit.setTimestamp(rs.getTimestamp(index++));
        long webuser_id = rs.getLong(index++);
        // When the web user is null, the index is advanced past the login name column so it stays
        // aligned with the select list.
        if (rs.wasNull()) {
          targetusageperbudgetunit.setWebUser(null);
          index++;
        }
        else {
          // Only the login name is filled; the web user is not loaded further here, unlike in
          // getCollection.
          WEBUser webUser = new WEBUser(webuser_id);
          webUser.setLoginName(rs.getString(index++));
          targetusageperbudgetunit.setWebUser(webUser);
        }
        al.add(targetusageperbudgetunit);
      }//while
    } catch (SQLException e) {
			// Only SQLException reaches this handler; any other exception leaves the method once
			// the finally block has closed the statement.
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
   * Fills po from a statement built from the single-row select. The record ID goes into marker 1,
   * a missing row raises an SQLException carrying NO_DATA_FOUND, and reading starts at column 2
   * because column 1 is the ID po already holds. Only the result set is closed here, so the
   * statement stays open for whoever prepared it. Linked objects, including the web user, get only
   * their IDs.
   */
  @Override
  public void loadInfo(final PreparedStatement stmt, final TargetUsagePerBudgetUnit po)
    throws Exception  {
    int index = 1;
    TargetUsagePerBudgetUnit targetUsagePerBudgetUnit = po;
    ResultSet rs = null;
    try {			
	    stmt.setLong(1, targetUsagePerBudgetUnit.getID());
	    rs = stmt.executeQuery();
      if (!rs.next()) {
        throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
      }
      index = 2;
      targetUsagePerBudgetUnit.setDepartment(new Department(rs.getLong(index++)));
  		targetUsagePerBudgetUnit.setProduct(new Product(rs.getLong(index++)));
  		targetUsagePerBudgetUnit.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
  		targetUsagePerBudgetUnit.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
  		targetUsagePerBudgetUnit.setBudgetUnit(new BudgetUnit(rs.getLong(index++)));
  		targetUsagePerBudgetUnit.setStartDate(rs.getDate(index++));
  		targetUsagePerBudgetUnit.setTargetUsage(Float.valueOf(rs.getFloat(index++)).doubleValue());
  		targetUsagePerBudgetUnit.setEndDate(rs.getDate(index++));
  		targetUsagePerBudgetUnit.setSystemUserID(rs.getLong(index++));
  		targetUsagePerBudgetUnit.setTimestamp(rs.getTimestamp(index++));
      // As in getCollection, wasNull separates a missing web user from an ID of 0.
      long webuser_id = rs.getLong(index++);
      if (rs.wasNull()) {
    	  targetUsagePerBudgetUnit.setWebUser(null);
      } else {
    	  targetUsagePerBudgetUnit.setWebUser(new WEBUser(webuser_id));
      }
    } finally {
      DbUtils.close(rs);
    }
  }
  
  /**
   * Method used to follow business logic to load
   * some additional information.
   */
  @Override
  public void loadDetails(final TargetUsagePerBudgetUnit po)  
  	throws ServerArchipelException  {
    TargetUsagePerBudgetUnit targetusageperbudgetunit = po;
     // Each link is loaded only when it is set, so a line with missing links does not fail, and
     // genericLoadInfo runs at most six times.
     if (targetusageperbudgetunit.getDepartment() != null) {
      genericLoadInfo(targetusageperbudgetunit.getDepartment());
    }
    if (targetusageperbudgetunit.getBudgetUnit() != null) {
       genericLoadInfo(targetusageperbudgetunit.getBudgetUnit());
    }
    if (targetusageperbudgetunit.getProduct() != null) {
      genericLoadInfo(targetusageperbudgetunit.getProduct());
     }
    if (targetusageperbudgetunit.getSizeDefinition() != null) {
      genericLoadInfo(targetusageperbudgetunit.getSizeDefinition());
    }
    if (targetusageperbudgetunit.getFinishingMethod() != null) {
      genericLoadInfo(targetusageperbudgetunit.getFinishingMethod());
    }
    if (targetusageperbudgetunit.getWebUser() != null) {
      genericLoadInfo(targetusageperbudgetunit.getWebUser());
    }
  }
  
  /**
   * Binds one target line to the insert or update statement and executes it. On create, a new ID
   * is drawn and placed at marker 1, so the fields start at 2 and the web user lands at 12. On
   * store, the same fields start at 1, the web user lands at 11, and the record ID goes last at 12
   * for the WHERE clause. The department, product, size definition, finishing method and budget
   * unit must all be set, because their IDs are read without null checks. Returns the new ID on
   * create and 0 on store.
   */
  private long createOrStore(final PreparedStatement stmt, final TargetUsagePerBudgetUnit po,
      final long sysUserID, final boolean createOperation) 
    throws Exception  {
    long id = 0 ;
    int index = 1 ;
    TargetUsagePerBudgetUnit targetusageperbudgetunit = po;
    if (createOperation)  {
      try  {
        id = getTableNextID(Transaction.getConnection(), "TARGETUSAGEPERBUDGETUNIT");
      } catch (Exception ex)  {
    	  // Any failure while getting the next ID surfaces as an SQLException with the
    	  // resource-bundle text msgFail_to_get_nextID.
    	  throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
      }
      // The ID is set on po before binding, so the caller's object holds the new ID; if
      // executeUpdate then fails, po still keeps it.
      targetusageperbudgetunit.setID(id);
      stmt.setLong(index, targetusageperbudgetunit.getID());
      ++index ;
    }		
    stmt.setLong(index++, targetusageperbudgetunit.getDepartment().getID());
    stmt.setLong(index++, targetusageperbudgetunit.getProduct().getID());
    stmt.setLong(index++, targetusageperbudgetunit.getSizeDefinition().getID());
    stmt.setLong(index++, targetusageperbudgetunit.getFinishingMethod().getID());
    stmt.setLong(index++, targetusageperbudgetunit.getBudgetUnit().getID());
    stmt.setDate(index++, targetusageperbudgetunit.getStartDate());
    stmt.setDouble(index++, targetusageperbudgetunit.getTargetUsage());
    stmt.setDate(index++, targetusageperbudgetunit.getEndDate());
    // The system user and timestamp come from the argument and the clock rather than from po, so
    // every save stamps the current user and time.
    stmt.setLong(index++, sysUserID);
    stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
    WEBUser webUser = targetusageperbudgetunit.getWebUser();
    if (webUser != null) {
   	  stmt.setLong(index++, targetusageperbudgetunit.getWebUser().getID());
    }
    else {
      // A missing web user is stored as NULL, which the readers detect with wasNull.
      stmt.setNull(index++, Types.NUMERIC);
    }
    if (!createOperation) {
      stmt.setLong(index++, po.getID());
    }
    int rows = stmt.executeUpdate() ;
    // For an update, zero affected rows means no record has that ID and is reported as
    // NO_DATA_FOUND; inserts are not checked this way.
    if (!createOperation && rows == 0) {
    	throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }
    return id ;
  }

  /**
   * Inserts po under a newly drawn ID, which it returns and also sets on po.
   */
  @Override
  public long create(final PreparedStatement stmt, final TargetUsagePerBudgetUnit po, 
  		final long sysUserID) 
    throws Exception  {
    return createOrStore(stmt, po, sysUserID, true); 
  }

  /**
   * Updates the row with po's ID and raises NO_DATA_FOUND when no such row exists.
   */
  @Override
  public void store(final PreparedStatement stmt, final TargetUsagePerBudgetUnit po, 
  		final long sysUserID) 
    throws Exception  {
    createOrStore(stmt, po, sysUserID, false);
  }
  
  /**
   * The column order here is the read order in getCollection, and the trailing "where 0=0" lets
   * callers append " AND " clauses.
   */
  private static String getSQLSelectAll()
  {
    return   
      " select TARGETUSAGEPERBUDGETUNIT_ID, DEPARTMENT_LINK_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, "
      + " BUDGETUNIT_ID, STARTDATE, TARGETUSAGE, ENDDATE, SYSTEMUSER_ID, TIMESTAMP, WEBUSER_ID "
      + " from TARGETUSAGEPERBUDGETUNIT tubu "
      + " where 0=0";
  }
  
  /**
   * Same columns as the list query, but keyed by the ID at marker 1; loadInfo reads this order
   * from column 2 onward.
   */
  private static String getSQLSelectOneRecord() {
    return 
      " select TARGETUSAGEPERBUDGETUNIT_ID, DEPARTMENT_LINK_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, "
      + " BUDGETUNIT_ID, STARTDATE, TARGETUSAGE, ENDDATE, SYSTEMUSER_ID, TIMESTAMP, WEBUSER_ID "
      + " from TARGETUSAGEPERBUDGETUNIT tubu "
      + " where TARGETUSAGEPERBUDGETUNIT_ID = ? ";
  }	

  /**
   * The twelve column names, with the ID first, must match the markers from getParams and the
   * order in which createOrStore binds on create.
   */
  private static String getSQLInsert() {
    return 
      " insert into TARGETUSAGEPERBUDGETUNIT tubu "
      + " (TARGETUSAGEPERBUDGETUNIT_ID, DEPARTMENT_LINK_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, "
      + " BUDGETUNIT_ID, STARTDATE, TARGETUSAGE, ENDDATE, SYSTEMUSER_ID, TIMESTAMP, WEBUSER_ID ) "
      + " values ( " + getParams(12) + " )";
  }

  /**
   * The ID is the last marker, after the eleven set columns, which is why createOrStore binds it
   * last on store.
   */
  private static String getSQLUpdate() {
    return 
      " update TARGETUSAGEPERBUDGETUNIT tubu "
      +	" set " 
      + " DEPARTMENT_LINK_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, FINISHINGMETHOD_ID = ?, "
      + " BUDGETUNIT_ID = ?, STARTDATE = ?, TARGETUSAGE = ?, ENDDATE = ?, SYSTEMUSER_ID = ?, "
      + " TIMESTAMP = ?, WEBUSER_ID = ? "
      + " where TARGETUSAGEPERBUDGETUNIT_ID = ? ";
  }

  /**
   * Deletes by the ID at marker 1.
   */
  private static String getSQLDelete() {
    return 
    " delete from TARGETUSAGEPERBUDGETUNIT tubu where TARGETUSAGEPERBUDGETUNIT_ID = ? ";
  }
  
  /**
   * FOR UPDATE locks the selected row until the transaction ends, so the returned system user and
   * timestamp cannot change under the caller while it holds the lock.
   */
  private static String getLockAndGetUpdateInfo()  {
    return 
      " select SYSTEMUSER_ID, TIMESTAMP from TARGETUSAGEPERBUDGETUNIT where "
      + " TARGETUSAGEPERBUDGETUNIT_ID = ? for update ";
  }

  /**
   * Proposes new target usage lines for a budget unit from standard delivery lines active on
   * endDate. With a department ID above 0 it lists the product, size and finishing method
   * combinations of that department's distribution points. Otherwise it lists the departments of
   * customerID that carry the given product, size and finishing method. Combinations that already
   * have a target line for the budget unit covering endDate are left out. Each proposal has ID -1,
   * starts at startDate, ends at the ABSDateUtils maximum date and has no target usage.
   */
  @SuppressWarnings("resource")
  @Override
	public ArrayList<TargetUsagePerBudgetUnit> getActiveStandardDeliveryLinesForInsert(final Date startDate, 
			final Date endDate, final long departmentID, final long budgetUnitID, 
      final long webUserLanguageID, final long plantLanguageId, 
      final long productID, final long sizeDefID, final long finishingMethodID, final long customerID) 
	    throws ServerArchipelException  {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    String sqlStatement = "";
    ResultSet rs = null;
    ArrayList<TargetUsagePerBudgetUnit> al = null;
    try {
    	BudgetUnit bu = new BudgetUnit(budgetUnitID);
    	// The budget unit is loaded once and the same instance goes on every returned line, as
    	// does the department in the first branch, so a change made through one line shows on all
    	// of them.
    	genericLoadInfo(bu);
    	if (departmentID > 0) { // the distributionpoints of departments have been specified
    		Department dep = new Department(departmentID);
    		genericLoadInfo(dep);
    		Language webUserLanguage = new Language(webUserLanguageID);
    		// These language objects are created once and shared by the description entries of
    		// every row.
    		Language plantLanguage = plantLanguageId > 0 ? new Language(plantLanguageId) : null;
        // Both date tests use endDate: a delivery line counts when dateactive <= endDate <=
        // dateinactive, and an existing target line blocks a combination when startdate <= endDate
        // <= enddate. For example, with endDate on day 90, a delivery line active from day 1 to
        // day 180 qualifies, and a target line running from day 30 to day 365 excludes that
        // combination. Distinct collapses combinations listed by several delivery lines.
        sqlStatement = " select distinct plpd.product_id, p.code "
        	+ ", " + getCFsDescriptionSubSelect("plpd.product_id", "PRODUCT", String.valueOf(webUserLanguageID))
        	+ (plantLanguageId > 0 ? ", " + getCFsDescriptionSubSelect("plpd.product_id", "PRODUCT", String.valueOf(plantLanguageId)) : "")
    	+ ", plpd.sizedefinition_id, sd.code"
        	+ ", " + getCFsDescriptionSubSelect("plpd.sizedefinition_id", "SIZEDEFINITION", String.valueOf(webUserLanguageID))
        	+ (plantLanguageId > 0 ? ", " + getCFsDescriptionSubSelect("plpd.sizedefinition_id", "SIZEDEFINITION", String.valueOf(plantLanguageId)) : "")
    	+ ", plpd.finishingmethod_id, fm.code"
        	+ ", " + getCFsDescriptionSubSelect("plpd.finishingmethod_id", "FINISHINGMETHOD", String.valueOf(webUserLanguageID))
        	+ (plantLanguageId > 0 ? ", " + getCFsDescriptionSubSelect("plpd.finishingmethod_id", "FINISHINGMETHOD", String.valueOf(plantLanguageId)) : "")
    	+ " from standarddeliveryline sdl, "
    	+ " distributionpoint dp, "
	    + " productlistperdistribpoint plpd "
	    + " left join product p "
	    + " on plpd.product_id = p.product_id "
	    + " left join sizedefinition sd "
	    + " on plpd.sizedefinition_id = sd.sizedefinition_id "
	    + " left join finishingmethod fm "
	    + " on plpd.finishingmethod_id = fm.finishingmethod_id "
	    + " where sdl.productlistperdistribpoint_id = plpd.productlistperdistribpoint_id "
	    + " and dp.distributionpoint_id = plpd.distributionpoint_id "
	    + " and sdl.dateactive  <= ? "
	    + " and sdl.dateinactive >= ? "
	    + " and dp.department_id = ? "
	    + " and not exists (select 1 from targetusageperbudgetunit tubu "
	    + "  where tubu.product_id = plpd.product_id and "
	    + "  tubu.sizedefinition_id = plpd.sizedefinition_id and "
	    + " tubu.finishingmethod_id = plpd.finishingmethod_id and "
	    + " tubu.department_link_id = ? and "
	    + " tubu.budgetunit_id = ? and "
	    + " tubu.startdate <= ? and "
	    + " tubu.enddate >= ? "
	    + ") ";
        stmt = con.prepareStatement(sqlStatement);
       	// Markers 1 and 2 are the delivery line's active window, 3 is the distribution point's
       	// department, and 4 to 7 are the department, budget unit and date window of the NOT EXISTS
       	// subquery; the same department ID goes into both 3 and 4.
       	stmt.setDate(1, endDate);
       	stmt.setDate(2, endDate);
       	stmt.setLong(3, departmentID);
       	stmt.setLong(4, departmentID);
       	stmt.setLong(5, budgetUnitID);
       	stmt.setDate(6, endDate);
       	stmt.setDate(7, endDate);
        rs = stmt.executeQuery();
        al = new ArrayList<TargetUsagePerBudgetUnit>(rs.getFetchSize());
        while (rs.next()) {
          // The product, size and finishing method blocks each take three columns, or four when a
          // plant language is given; for example, the size ID is column 4 without a plant language
          // and column 5 with one.
          int index = 1;
          // An ID of -1 marks a line that is not stored yet; if the line is passed to create,
          // createOrStore overwrites it with a drawn ID.
          TargetUsagePerBudgetUnit targetusageperbudgetunit = new TargetUsagePerBudgetUnit(-1L);
          targetusageperbudgetunit.setDepartment(dep);
          Product p = new Product(rs.getLong(index++));
          p.setCode(rs.getString(index++));
          p.addDescription(new DescriptionObject('X', webUserLanguage, rs.getString(index++)));
          if (plantLanguageId > 0) {
	          p.addDescription(new DescriptionObject('X', plantLanguage, rs.getString(index++)));
          }
          targetusageperbudgetunit.setProduct(p);
          SizeDefinition sz = new SizeDefinition(rs.getLong(index++));
          sz.setCode(rs.getString(index++));
          sz.addDescription(new DescriptionObject('X', webUserLanguage, rs.getString(index++)));
          if (plantLanguageId > 0) {
          	sz.addDescription(new DescriptionObject('X', plantLanguage, rs.getString(index++)));
          }
          targetusageperbudgetunit.setSizeDefinition(sz);
          FinishingMethod fm = new FinishingMethod(rs.getLong(index++));
          fm.setCode(rs.getString(index++));
          fm.addDescription(new DescriptionObject('X', webUserLanguage, rs.getString(index++)));
          if (plantLanguageId > 0) {
          	fm.addDescription(new DescriptionObject('X', plantLanguage, rs.getString(index++)));
          }
          targetusageperbudgetunit.setFinishingMethod(fm);
          targetusageperbudgetunit.setBudgetUnit(bu);
          targetusageperbudgetunit.setStartDate(startDate);
          targetusageperbudgetunit.setEndDate(ABSDateUtils.getABSMaxDate());
          // Every proposal leaves target usage null; only the key fields and the validity window
          // are filled.
          targetusageperbudgetunit.setTargetUsage(null);
          al.add(targetusageperbudgetunit);
        }//while
    	}
    	else { // the distributionpoints of a customer have been specified
        // Here the department comes from each row, while the product, size and finishing method
        // come from the arguments. The customer restriction runs through d.customer_id, and the
        // NOT EXISTS subquery ties each candidate to dp.department_id, so a department drops out
        // once it has a target line for this budget unit covering endDate.
        sqlStatement = " select distinct dp.department_id, d.departmentnumber, d.description"
        	+ " from standarddeliveryline sdl, "
        	+ " distributionpoint dp, "
			    + " productlistperdistribpoint plpd, "
			    + " department d "
			    + " where sdl.productlistperdistribpoint_id = plpd.productlistperdistribpoint_id "
			    + " and dp.distributionpoint_id = plpd.distributionpoint_id "
			    + " and dp.department_id = d.department_id "
			    + " and sdl.dateactive  <= ? "
			    + " and sdl.dateinactive >= ? "
			    + " and plpd.product_id = ? "
			    + " and plpd.sizedefinition_id = ? "
			    + " and plpd.finishingmethod_id = ? "
			    + " and d.customer_id = ? "
			    + " and not exists (select 1 from targetusageperbudgetunit tubu "
			    + "  where tubu.product_id = ? and "
			    + "  tubu.sizedefinition_id = ? and "
			    + " tubu.finishingmethod_id = ? and "
			    + " tubu.department_link_id = dp.department_id and "
			    + " tubu.budgetunit_id = ? and "
			    + " tubu.startdate <= ? and "
			    + " tubu.enddate >= ? "
			    + ") ";
	      stmt = con.prepareStatement(sqlStatement);
       	// Markers 1 and 2 are the active window, 3 to 5 the product, size and finishing method on
       	// the product list, 6 the customer, 7 to 9 the same three IDs again for the subquery, 10
       	// the budget unit, and 11 and 12 the subquery's date window.
       	stmt.setDate(1, endDate);
       	stmt.setDate(2, endDate);
       	stmt.setLong(3, productID);
       	stmt.setLong(4, sizeDefID);
       	stmt.setLong(5, finishingMethodID);
       	stmt.setLong(6, customerID);
       	stmt.setLong(7, productID);
       	stmt.setLong(8, sizeDefID);
       	stmt.setLong(9, finishingMethodID);
       	stmt.setLong(10, budgetUnitID);
       	stmt.setDate(11, endDate);
       	stmt.setDate(12, endDate);
	      rs = stmt.executeQuery();
	      al = new ArrayList<TargetUsagePerBudgetUnit>(rs.getFetchSize());
	      while (rs.next()) {
	        int index = 1;
	        TargetUsagePerBudgetUnit targetusageperbudgetunit = new TargetUsagePerBudgetUnit(-1L);
	        Department d = new Department(rs.getLong(index++));
	        d.setNumber(rs.getLong(index++));
	        d.setDescription(rs.getString(index++));
	        // Product, size definition and finishing method carry only the argument IDs, with no
	        // codes or descriptions, and a fresh instance is made for each row.
	        Product p = new Product(productID);
          SizeDefinition sz = new SizeDefinition(sizeDefID);	  
          FinishingMethod fm = new FinishingMethod(finishingMethodID);
	        targetusageperbudgetunit.setDepartment(d);
	        targetusageperbudgetunit.setBudgetUnit(bu);
	        targetusageperbudgetunit.setStartDate(startDate);
	        targetusageperbudgetunit.setEndDate(ABSDateUtils.getABSMaxDate());
	        targetusageperbudgetunit.setTargetUsage(null);
	        targetusageperbudgetunit.setProduct(p);
	        targetusageperbudgetunit.setSizeDefinition(sz);
	        targetusageperbudgetunit.setFinishingMethod(fm);
	        al.add(targetusageperbudgetunit);
	      }//while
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
   * Lists, one level at a time, what a customer's standard delivery lines active on endDate offer.
   * With productID and sizeID both 0 or above it lists finishing methods; with only productID 0 or
   * above it lists sizes; with productID -1 or below it lists products. For example, productID 5
   * with sizeID -1 gives sizes, and productID -1 gives products whatever sizeID is. Each result
   * carries its code and a description in languageID.
   */
  @SuppressWarnings("resource")
  @Override
  public ArrayList<PersistentObjectDesc> getActiveProductsFromSDL(final Date endDate, final long customerID, final long productID, final long sizeID, final long languageID)
    throws ServerArchipelException  {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    String sqlStatement = "";
    ResultSet rs = null;
    ArrayList<PersistentObjectDesc> al = null;
    try {
    	sqlStatement = "select * from standarddeliveryline where 1=0";
    	// The same three conditions are tested again in the reading loop, so each row is built as
    	// the type its query selected.
    	if (productID > -1 && sizeID > -1) { // only get active finishingmethods
    		// Distinct removes repeats when several delivery lines, distribution points or
    		// departments of the customer list the same item.
    		sqlStatement = " select distinct plpd.finishingmethod_id, fm.code, "
    			+ getCFsDescriptionSubSelect("plpd.finishingmethod_id", "FINISHINGMETHOD", String.valueOf(languageID))
    			+ " from standarddeliveryline sdl, "
    			+ " distributionpoint dp,"
    			+ " department d, "
    			+ " productlistperdistribpoint plpd "
	    		+ " left join finishingmethod fm "
	    		+ " on plpd.finishingmethod_id = fm.finishingmethod_id "
	    		+ " where sdl.productlistperdistribpoint_id = plpd.productlistperdistribpoint_id "
	    		+ " and dp.distributionpoint_id = plpd.distributionpoint_id "
	    		+ " and sdl.dateactive  <= ? "
	    		+ " and sdl.dateinactive >= ? "
	    		+ " and dp.department_id = d.department_id "
	    		+ " and d.customer_id = ?" 
	    		+ " and plpd.product_id = ?"
	    		+ " and plpd.sizedefinition_id = ?";
    		stmt = con.prepareStatement(sqlStatement);
    		int idx = 1;
            // Both date markers get endDate, so a delivery line counts when endDate lies within
            // its dateactive to dateinactive range.
            stmt.setDate(idx++, endDate);
         	stmt.setDate(idx++, endDate);
            stmt.setLong(idx++, customerID);
            stmt.setLong(idx++, productID);
            stmt.setLong(idx, sizeID);
    	} else if (productID > -1) {
    		sqlStatement = " select distinct plpd.sizedefinition_id, sd.code, "
	    		+ getCFsDescriptionSubSelect("plpd.sizedefinition_id", "SIZEDEFINITION", String.valueOf(languageID))
	    		+ " from standarddeliveryline sdl, "
	    		+ " distributionpoint dp, "
	    		+ " department d, "
	    		+ " productlistperdistribpoint plpd "
	    		+ " left join sizedefinition sd "
	    		+ " on plpd.sizedefinition_id = sd.sizedefinition_id "
	    		+ " where sdl.productlistperdistribpoint_id = plpd.productlistperdistribpoint_id "
	    		+ " and dp.distributionpoint_id = plpd.distributionpoint_id "
	    		+ " and sdl.dateactive  <= ? "
	    		+ " and sdl.dateinactive >= ? "
	    		+ " and dp.department_id = d.department_id "
	    		+ " and d.customer_id = ?" 
	    		+ " and plpd.product_id = ?";
    		stmt = con.prepareStatement(sqlStatement);
    		int idx = 1;
                stmt.setDate(idx++, endDate);
             	stmt.setDate(idx++, endDate);
                stmt.setLong(idx++, customerID);
                stmt.setLong(idx, productID);    		
    	} else if (productID <= 0) {
    		sqlStatement = " select distinct plpd.product_id, p.code, "
	    		+ getCFsDescriptionSubSelect("plpd.product_id", "PRODUCT", String.valueOf(languageID))
	    		+ " from standarddeliveryline sdl, "
	    		+ " distributionpoint dp, "
	    		+ " department d, "
	    		+ " productlistperdistribpoint plpd "
	    		+ " left join product p "
	    		+ " on plpd.product_id = p.product_id "
	    		+ " where sdl.productlistperdistribpoint_id = plpd.productlistperdistribpoint_id "
	    		+ " and dp.distributionpoint_id = plpd.distributionpoint_id "
	    		+ " and sdl.dateactive  <= ? "
	    		+ " and sdl.dateinactive >= ? "
	    		+ " and dp.department_id = d.department_id "
	    		+ " and d.customer_id = ?";
    		stmt = con.prepareStatement(sqlStatement);
    		stmt.setDate(1, endDate);
    		stmt.setDate(2, endDate);
    		stmt.setLong(3, customerID);
    	}
    	rs = stmt.executeQuery();
	    al = new ArrayList<PersistentObjectDesc>(rs.getFetchSize());
        while (rs.next()) {
        	int index = 1;
        	if (productID > -1 && sizeID > -1) {
        		FinishingMethod fm = new FinishingMethod(rs.getLong(index++));
	            fm.setCode(rs.getString(index++));
	            fm.setDescription(rs.getString(index++));
	            fm.setAllDescriptions(new Language(languageID), fm.getDescription());
	            al.add(fm);
        	} else if (productID > -1) {
          		SizeDefinition sz = new SizeDefinition(rs.getLong(index++));
	            sz.setCode(rs.getString(index++));
	            sz.setDescription(rs.getString(index++));
	            sz.setAllDescriptions(new Language(languageID), sz.getDescription());
	            al.add(sz);
        	} else if (productID <= 0) {
          		Product p = new Product(rs.getLong(index++));
	            p.setCode(rs.getString(index++));
	            p.setDescription(rs.getString(index++));
	            p.setAllDescriptions(new Language(languageID), p.getDescription());
	            al.add(p);
        	}
        }//while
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
   * Uses the same levels and selection rules as the languageID overload, but takes descriptions
   * from languages. In the finishing method and size cases, the description text from
   * getCFsDescriptionSubSelectForWeb comes before the where clause, and the web user and plant
   * language IDs are bound first at markers 1 and 2. In the product case, the subselect uses the
   * plant language ID and no language is bound. Every result stores its description under the web
   * user language.
   */
  @SuppressWarnings("resource")
  @Override
  public ArrayList<PersistentObjectDesc> getActiveProductsFromSDL(final Date endDate, 
  		final long customerID, final long productID, final long sizeID, final WebLanguagesDTO languages)
    throws ServerArchipelException  {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    String sqlStatement = "";
    ResultSet rs = null;
    ArrayList<PersistentObjectDesc> al = null;
    try {
    	sqlStatement = "select * from standarddeliveryline where 1=0";
    	if (productID > -1 && sizeID > -1) { // only get active finishingmethods
    		sqlStatement = " select distinct plpd.finishingmethod_id, fm.code, "
    			+ getCFsDescriptionSubSelectForWeb("plpd.finishingmethod_id", "FINISHINGMETHOD")
    			+ " from standarddeliveryline sdl, "
    			+ " distributionpoint dp,"
    			+ " department d, "
    			+ " productlistperdistribpoint plpd "
	    		+ " left join finishingmethod fm "
	    		+ " on plpd.finishingmethod_id = fm.finishingmethod_id "
	    		+ " where sdl.productlistperdistribpoint_id = plpd.productlistperdistribpoint_id "
	    		+ " and dp.distributionpoint_id = plpd.distributionpoint_id "
	    		+ " and sdl.dateactive  <= ? "
	    		+ " and sdl.dateinactive >= ? "
	    		+ " and dp.department_id = d.department_id "
	    		+ " and d.customer_id = ?" 
	    		+ " and plpd.product_id = ?"
	    		+ " and plpd.sizedefinition_id = ?";
    		stmt = con.prepareStatement(sqlStatement);
    		int idx = 1;
            stmt.setLong(idx++, languages.getWebUserLanguageID());
            stmt.setLong(idx++, languages.getWebUserPlantLanguageID());
            // From here the markers match the other overload shifted by two: the dates at 3 and 4,
            // the customer at 5, the product at 6 and the size at 7.
            stmt.setDate(idx++, endDate);
         	stmt.setDate(idx++, endDate);
            stmt.setLong(idx++, customerID);
            stmt.setLong(idx++, productID);
            stmt.setLong(idx, sizeID);
    	} else if (productID > -1) {
    		sqlStatement = " select distinct plpd.sizedefinition_id, sd.code, "
	    		+ getCFsDescriptionSubSelectForWeb("plpd.sizedefinition_id", "SIZEDEFINITION")
	    		+ " from standarddeliveryline sdl, "
	    		+ " distributionpoint dp, "
	    		+ " department d, "
	    		+ " productlistperdistribpoint plpd "
	    		+ " left join sizedefinition sd "
	    		+ " on plpd.sizedefinition_id = sd.sizedefinition_id "
	    		+ " where sdl.productlistperdistribpoint_id = plpd.productlistperdistribpoint_id "
	    		+ " and dp.distributionpoint_id = plpd.distributionpoint_id "
	    		+ " and sdl.dateactive  <= ? "
	    		+ " and sdl.dateinactive >= ? "
	    		+ " and dp.department_id = d.department_id "
	    		+ " and d.customer_id = ?" 
	    		+ " and plpd.product_id = ?";
    		stmt = con.prepareStatement(sqlStatement);
    		int idx = 1;
            stmt.setLong(idx++, languages.getWebUserLanguageID());
            stmt.setLong(idx++, languages.getWebUserPlantLanguageID());
            // The dates are at 3 and 4, the customer at 5 and the product at 6.
            stmt.setDate(idx++, endDate);
         	stmt.setDate(idx++, endDate);
            stmt.setLong(idx++, customerID);
            stmt.setLong(idx, productID);
    	} else if (productID <= 0) {
    		sqlStatement = " select distinct plpd.product_id, p.code, "
	    		+ getCFsDescriptionSubSelect("plpd.product_id", "PRODUCT", String.valueOf(languages.getWebUserPlantLanguageID()))
	    		+ " from standarddeliveryline sdl, "
	    		+ " distributionpoint dp, "
	    		+ " department d, "
	    		+ " productlistperdistribpoint plpd "
	    		+ " left join product p "
	    		+ " on plpd.product_id = p.product_id "
	    		+ " where sdl.productlistperdistribpoint_id = plpd.productlistperdistribpoint_id "
	    		+ " and dp.distributionpoint_id = plpd.distributionpoint_id "
	    		+ " and sdl.dateactive  <= ? "
	    		+ " and sdl.dateinactive >= ? "
	    		+ " and dp.department_id = d.department_id "
	    		+ " and d.customer_id = ?";
    		stmt = con.prepareStatement(sqlStatement);
    		// No language markers exist in this statement, so the dates start at 1.
    		stmt.setDate(1, endDate);
    		stmt.setDate(2, endDate);
    		stmt.setLong(3, customerID);
    	}
    	rs = stmt.executeQuery();
	    al = new ArrayList<PersistentObjectDesc>(rs.getFetchSize());
        while (rs.next()) {
        	int index = 1;
        	if (productID > -1 && sizeID > -1) {
        		FinishingMethod fm = new FinishingMethod(rs.getLong(index++));
	            fm.setCode(rs.getString(index++));
	            fm.setDescription(rs.getString(index++));
	            fm.setAllDescriptions(new Language(languages.getWebUserLanguageID()), fm.getDescription());
	            al.add(fm);
        	} else if (productID > -1) {
          		SizeDefinition sz = new SizeDefinition(rs.getLong(index++));
	            sz.setCode(rs.getString(index++));
	            sz.setDescription(rs.getString(index++));
	            sz.setAllDescriptions(new Language(languages.getWebUserLanguageID()), sz.getDescription());
	            al.add(sz);
        	} else if (productID <= 0) {
          		Product p = new Product(rs.getLong(index++));
	            p.setCode(rs.getString(index++));
	            p.setDescription(rs.getString(index++));
	            p.setAllDescriptions(new Language(languages.getWebUserLanguageID()), p.getDescription());
	            al.add(p);
        	}
        }//while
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
	 * Translates a criteria property name into the column it filters on, keeping the tubu alias
	 * that both list queries give the table; tubu.finishingmethod_id and tubu.finishongmethod_id
	 * map to the same column. Matching is exact and case-sensitive, unknown names give null, and a
	 * null property throws NullPointerException.
	 */
	@Override
	public String getDBColumnByProperty(final String property) {
		if (property.equals("tubu.startdate")) {
			return "tubu.STARTDATE";
		} else if (property.equals("tubu.enddate")) {
			return "tubu.ENDDATE";
		} else if (property.equals("tubu.product_id")) {
			return "tubu.PRODUCT_ID";
		} else if (property.equals("tubu.department_link_id")) {
			return "tubu.DEPARTMENT_LINK_ID";
		} else if (property.equals("tubu.sizedefinition_id")) {
			return "tubu.SIZEDEFINITION_ID";
		} else if (property.equals("tubu.finishingmethod_id") || property.equals("tubu.finishongmethod_id")) {
			return "tubu.FINISHINGMETHOD_ID";
		} else if (property.equals("tubu.budgetunit_id")) {
			return "tubu.BUDGETUNIT_ID";
		} else if (property.equals("tubu.webuser_id")) {
			return "tubu.WEBUSER_ID";
		}
		return null;
	}
	
  /**
   * Get the target usage lines of all departments of a customer starting a particular date.
   * @param startDate
   * @param customerID
   * @param budgetUnitID
   * @return
   * @throws ServerArchipelException
   */
  @SuppressWarnings("resource")
  @Override
  public ArrayList<TargetUsagePerBudgetUnit> getTargetUsagePerBudgetUnitForCustomer(final long startDate, final long customerID, final long budgetUnitID)
    throws ServerArchipelException  {
  	ArrayList<TargetUsagePerBudgetUnit> al = null;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
    try {
      // Takes lines of any department of the customer for the budget unit, with a start date on or
      // after startDate, oldest first. The budget unit subselect yields the given ID only when
      // such a budget unit row exists; otherwise it yields null and no line matches.
      String sqlStatement = 
      	"select t.targetusageperbudgetunit_id, t.startdate, t.department_link_id, t.product_id\n"
     	+ "  from TARGETUSAGEPERBUDGETUNIT t\n"
     	+ " where exists (select 1\n"
     	+ "          from department d\n"
     	+ "         where d.department_id = t.department_link_id\n"
     	+ "           and d.customer_id = ?)\n"  // customer.getID() 
      + "   and t.budgetunit_id = (select b.budgetunit_id from budgetunit b where b.budgetunit_id = ?)"
     	+ "    and t.startdate >= ?\n"
     	+ " order by t.startdate\n";
    	stmt = con.prepareStatement(sqlStatement);  
    	stmt.setLong(1, customerID);
    	stmt.setLong(2, budgetUnitID);
    	stmt.setDate(3, ABSDateUtils.fromLongToDate(startDate));
      rs = stmt.executeQuery();
	    al = new ArrayList<TargetUsagePerBudgetUnit>(rs.getFetchSize());
      while (rs.next()) {
      	// Only the ID, start date and the department and product IDs are filled; no other field is
      	// read from the row.
      	TargetUsagePerBudgetUnit targetUsagePerBudgetUnit = new TargetUsagePerBudgetUnit(rs.getLong(1));
      	targetUsagePerBudgetUnit.setStartDate(rs.getDate(2));
      	targetUsagePerBudgetUnit.setDepartment(new Department(rs.getLong(3)));
      	targetUsagePerBudgetUnit.setProduct(new Product(rs.getLong(4)));
      	al.add(targetUsagePerBudgetUnit);
      }//while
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
   * This method will generate the usage targets for all departments of a customer starting a particular date
   * @param customerID
   * @param budgetUnitID
   * @throws ServerArchipelException
   */
  @SuppressWarnings("resource")
  @Override
  public void generateUsageTargets(long customerID, long budgetUnitID
  		, long targetUsageDate, int adjustmentPercentage, int periodType, int startYear, int endYear, int startMonth, int endMonth, long systemuserID, long absProcessLogID)
    throws ServerArchipelException {
          Connection conn = Transaction.getConnection();
          // The system user passed to the procedure is the session profile's ID, or -1 when the
          // session has no profile.
          long systemUser_id = getSession().getSysUserProfile() != null ? getSession().getSysUserProfile().getID() : -1 ;
          CallableStatement stmt = null;
    	  try {
              // All the work happens in the GenerateUsageTargets stored procedure. Its eleven
              // arguments are bound in order: customer, budget unit, target usage date, adjustment
              // percentage, period type, start and end year, start and end month, system user and
              // process log ID.
              stmt = conn.prepareCall("{call GenerateUsageTargets(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
              int indx = 1;
              stmt.setLong(indx++, customerID);
              stmt.setLong(indx++, budgetUnitID);
              stmt.setDate(indx++, ABSDateUtils.fromLongToDate(targetUsageDate));
              stmt.setInt(indx++, adjustmentPercentage);
              stmt.setInt(indx++, periodType);
              stmt.setInt(indx++, startYear);
              stmt.setInt(indx++, endYear);
              stmt.setInt(indx++, startMonth);
              stmt.setInt(indx++, endMonth);
              stmt.setLong(indx++, systemUser_id);
              stmt.setLong(indx++, absProcessLogID);
              stmt.execute();
     } catch (Exception e) {
         // Nothing is returned, so the handler is the only sign of a failed procedure call.
         ExceptionHandlerServer.handle(e);
     } finally {
         // Only the statement is closed; the connection stays with Transaction.
         DbUtils.close(stmt);
           }
  }
}
