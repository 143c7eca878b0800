/*
 * Reads and writes BATCHJOBCONTENT rows, each tying a batch job to a department with a bulk flag,
 * planned delivery date, status and audit columns. The base class gets the insert, update and
 * delete SQL at construction, and create and store fill those statements through createOrStore in
 * their column order. Each query method prepares its own statement on the transaction's
 * connection, maps rows into BatchJobContent objects whose related batch job, department and
 * customer carry little more than IDs, and passes any exception to ExceptionHandlerServer. Company
 * short name from databaseSettingsCache, and the session's workstation, current batch job or
 * business unit, change which rows several queries match. After a store, a batch job's status may
 * be moved to 3 once none of its content is still open.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.ContractService;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.Department;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.BatchJob;
import obvatia.bl.scan.BatchJobContent;
import obvatia.bl.scan.CustomerProcessListDetail;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * PDBatchJobContent implements {@link IPDBatchJobContent}.
 */
@Repository
public final class PDBatchJobContent extends PDPOChild<BatchJobContent> implements IPDBatchJobContent
{

	/**
	 * Gives the next delivery date when a batch has no content yet for the customer;
	 * getPlannedDeliveryDate is its only use here.
	 */
	private ContractService contractService;

	/**
	 * Supplies the company short name that switches status limits and query variants in the store
	 * hooks, hasAnotherBatchJobContent and the three-argument getOtherBatchLinkedToDepartment.
	 */
	private DatabaseSettingsCache databaseSettingsCache;
	/**
	 * default constructor.
	 */
	public PDBatchJobContent()
	{
		// The three statements come from the static builders below; the insert has eight
		// placeholders from getParams(8), matching the eight binds createOrStore makes on create.
		super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
	}

	/**
	 * Returns every content of one batch job with its department and customer filled in, plus the
	 * other open batches for that department. The select joins DEPARTMENT and CUSTOMER through
	 * plain where conditions, so rows without an existing department or customer are left out. If
	 * an exception is handled before the list is created, null is returned; after that, the rows
	 * mapped so far are returned.
	 */
	@Override
	public ArrayList<BatchJobContent> loadAll(long parentID) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;
		ArrayList<BatchJobContent> batchJobContents = null;

		try
		{
			String loadAll = getSQLSelectAll();

			stmtLoadAll = con.prepareStatement(loadAll);
			stmtLoadAll.setLong(1, parentID);

			rs = stmtLoadAll.executeQuery();

			batchJobContents = new ArrayList<BatchJobContent>();

			while (rs.next())
			{
				long batchJobContentID = rs.getLong(1);
				// Column 1, the ID, is read directly above, so the index is moved to 2 before the
				// rest are read in select order.
				int index = 1;

				// ok Primary Key, has to be there
				index++;
				BatchJobContent batchjobcontent = new BatchJobContent(batchJobContentID);
				long batchJobID = rs.getLong(index++);
				// getLong gives 0 for SQL NULL, so wasNull is what tells a missing batch job apart
				// from ID 0.
				if (rs.wasNull())
				{
					batchjobcontent.setBatchJob(null);
				}
				else
				{
					batchjobcontent.setBatchJob(new BatchJob(batchJobID));
				}
				long departmentID = rs.getLong(index++);
				if (rs.wasNull())
				{
					batchjobcontent.setDepartment(null);
				}
				else
				{
					batchjobcontent.setDepartment(new Department(departmentID));
				}
				// Only the exact string "Y" means bulk; "N", null or lowercase "y" all map to
				// false.
				batchjobcontent.setBulk("Y".equals(rs.getString(index++)));
				batchjobcontent.setPlannedDeliveryDate(rs.getDate(index++));
				batchjobcontent.setStatus(rs.getInt(index++));
				batchjobcontent.setSystemUserID(rs.getLong(index++));
				batchjobcontent.setTimestamp(rs.getTimestamp(index++));

				// Columns 9 to 13 come from the joined DEPARTMENT and CUSTOMER rows; the inner
				// join means the department set above is not null here.
				batchjobcontent.getDepartment().setNumber(rs.getLong(index++));
				batchjobcontent.getDepartment().setDescription(rs.getString(index++));
				batchjobcontent.getDepartment().setCustomer(new Customer(rs.getLong(index++)));
				batchjobcontent.getDepartment().getCustomer().setNumber(rs.getLong(index++));
				batchjobcontent.getDepartment().getCustomer().setName(rs.getString(index++));

				// Runs one more query per row, so the number of round trips grows with the size of
				// the batch.
				batchjobcontent.setOtherBatchLinkedToDepartment(getOtherBatchLinkedToDepartment(parentID, batchjobcontent.getDepartment().getID()));

				batchJobContents.add(batchjobcontent);

			}
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			try
			{
				DbUtils.close(rs);
				if (stmtLoadAll != null)
					stmtLoadAll.close();
			}
			catch (Exception e)
			{
				ExceptionHandlerServer.handle(e);
			}
		}
		return batchJobContents;
	}

	/**
	 * Fills the given object in place from the row with its ID. A missing row raises a
	 * NO_DATA_FOUND SQLException, which goes to the same handler as any other failure.
	 */
	@Override
	public void load(BatchJobContent po) throws ServerArchipelException
	{
		int index = 1;
		BatchJobContent batchjobcontent = po;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			String sqlStatement = getSQLSelectOneRecord();

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, batchjobcontent.getID());
			index++;

			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

			// Column 1 is the ID the object already has, so mapping starts at column 2, in the
			// order of getSQLSelectOneRecord.
			index = 2;
			long batchJobID = rs.getLong(index++);
			if (rs.wasNull())
			{
				batchjobcontent.setBatchJob(null);
			}
			else
			{
				batchjobcontent.setBatchJob(new BatchJob(batchJobID));
			}
			long departmentID = rs.getLong(index++);
			if (rs.wasNull())
			{
				batchjobcontent.setDepartment(null);
			}
			else
			{
				batchjobcontent.setDepartment(new Department(departmentID));
			}
			batchjobcontent.setBulk("Y".equals(rs.getString(index++)));
			batchjobcontent.setPlannedDeliveryDate(rs.getDate(index++));
			batchjobcontent.setStatus(rs.getInt(index++));
			batchjobcontent.setSystemUserID(rs.getLong(index++));
			batchjobcontent.setTimestamp(rs.getTimestamp(index++));

		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}

	}

	/**
	 * Binds one BatchJobContent to the insert or update statement and runs it. On create,
	 * parameter 1 is a new ID from getTableNextID, set on the object too, and the fields take 2 to
	 * 8. On store, the fields take 1 to 7 and the ID goes to 8 for the where clause. Returns the
	 * new ID on create and 0 on store.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws SQLException
	{
		long id = 0;
		BatchJobContent batchjobcontent = (BatchJobContent) po;
		int index = 1;
		if (createOperation)
		{
			try
			{
				// Get unique ID from database
				id = getTableNextID(Transaction.getConnection(), "BATCHJOBCONTENT");
			}
			catch (Exception ex)
			{
				// The cause is not kept: the caller only sees the resource bundle message.
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			batchjobcontent.setID(id);
			stmt.setLong(1, batchjobcontent.getID());
			index++;
		}
		// A null batch job or department is written as NULL, not as ID 0.
		if (batchjobcontent.getBatchJob() == null)
		{
			stmt.setNull(index, Types.NUMERIC);
		}
		else
		{
			stmt.setLong(index, batchjobcontent.getBatchJob().getID());
		}
		index++;
		if (batchjobcontent.getDepartment() == null)
		{
			stmt.setNull(index, Types.NUMERIC);
		}
		else
		{
			stmt.setLong(index, batchjobcontent.getDepartment().getID());
		}
		index++;

		stmt.setString(index++, batchjobcontent.isBulk() ? "Y" : "N");
		stmt.setDate(index++, batchjobcontent.getPlannedDeliveryDate());
		stmt.setInt(index++, batchjobcontent.getStatus());
		stmt.setLong(index++, sysUserID);
		// The audit columns take the given user ID and the server clock at bind time, not the
		// values held by the object.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

		if (!createOperation)
		{
			stmt.setLong(index++, po.getID());
		}

		// An update that touches no row means the ID no longer exists; that is turned into
		// NO_DATA_FOUND below.
		int rows = stmt.executeUpdate();

		// if an entry is not found, throw a new SQLException which will be trapped
		if (!createOperation && rows == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

		return id;
	}

	/**
	 * parentID is not used; the batch job column is taken from the object itself.
	 */
	@Override
	public long create(PreparedStatement stmt, long parentID, BatchJobContent po, long sysUserID) throws SQLException
	{
		return createOrStore(stmt, po, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, long parentID, BatchJobContent po, long sysUserID) throws SQLException
	{
		createOrStore(stmt, po, sysUserID, false);
	}

	/**
	 * For BDE only, and only when the in-memory batch job status is not already 3 and
	 * hasAnotherBatchJobContent finds no content of that batch at status 2 or lower, updateColumn
	 * is called on BATCHJOB.STATUS for that batch with 3 and 2.
	 */
	@Override
	public void actionsAfterStorePO(BatchJobContent po) throws ServerArchipelException {
		BatchJobContent bjc = po;
		if (CustomerCode.BDE.getCode().equalsIgnoreCase(databaseSettingsCache.getCompanyShortName())) {
			if (bjc.getBatchJob() != null && bjc.getBatchJob().getStatus() != 3 && !hasAnotherBatchJobContent(bjc.getBatchJob().getID()))
				updateColumn("BATCHJOB", "STATUS", bjc.getBatchJob().getID(), 3, 2);			
		}
	}
	
	/**
	 * Same rule as actionsAfterStorePO: for BDE, updateColumn gets BATCHJOB.STATUS with 3 and 2
	 * once the batch has no content left at status 2 or lower.
	 */
	@Override
	public void actionsAfterStore(BatchJobContent po) throws ServerArchipelException {
		BatchJobContent bjc = po;
		if (CustomerCode.BDE.getCode().equalsIgnoreCase(databaseSettingsCache.getCompanyShortName())) {
			if (bjc.getBatchJob() != null && bjc.getBatchJob().getStatus() != 3 && !hasAnotherBatchJobContent(bjc.getBatchJob().getID()))
				updateColumn("BATCHJOB", "STATUS", bjc.getBatchJob().getID(), 3, 2);
		}
	}

	/**
	 * The parent is the batch job; a content with no batch job set throws NullPointerException
	 * here.
	 */
	@Override
	public long getParentID(PersistentObject po)
	{
		BatchJobContent batchjobcontent = (BatchJobContent) po;
		return batchjobcontent.getBatchJob().getID();
	}

	/**
	 * Returns the same fixed text for any object.
	 */
	@Override
	public String getErrorMessage(PersistentObject po)
	{
		BatchJobContent batchjobcontent = (BatchJobContent) po;
		return "formatted message here";
	}

	/**
	 * @return a select statement to select all from table BATCHJOBCONTENT.
	 */
	private static String getSQLSelectAll()
	{
		// Column order must match the reads in loadAll: 1 to 8 from BATCHJOBCONTENT, 9 and 10 from
		// DEPARTMENT, 11 to 13 from CUSTOMER.
		return "select A.BATCHJOBCONTENT_ID, A.BATCHJOB_ID, A.DEPARTMENT_LINK_ID, A.BULKCUSTOMER, A.PLANNEDDELIVERYDATE, A.STATUS, A.SYSTEMUSER_ID, A.TIMESTAMP, "
				// Let's read the Department and Customer while 'we' are at it...
				+ " B.DEPARTMENTNUMBER, B.DESCRIPTION, C.CUSTOMER_ID, C.CUSTOMERNUMBER, C.NAME " + "from BATCHJOBCONTENT A, DEPARTMENT B, CUSTOMER C "
				+ "where A.BATCHJOB_ID = ? AND A.DEPARTMENT_LINK_ID = B.DEPARTMENT_ID AND B.CUSTOMER_ID = C.CUSTOMER_ID ";
	}

	/**
	 * @return a select statement to select one entry from table BATCHJOBCONTENT.
	 */
	private static String getSQLSelectOneRecord()
	{
		// Same eight columns, in the same order, as the first eight of the select-all, so load
		// reads them with the same positions.
		return "select BATCHJOBCONTENT_ID, BATCHJOB_ID, DEPARTMENT_LINK_ID, BULKCUSTOMER, PLANNEDDELIVERYDATE, STATUS, SYSTEMUSER_ID, TIMESTAMP " + "from BATCHJOBCONTENT where BATCHJOBCONTENT_ID = ?";
	}

	/**
	 * @return a SQL insert statement for table BATCHJOBCONTENT.
	 */
	private static String getSQLInsert()
	{
		// Column order matches createOrStore's create binds, with the ID first.
		return "insert into BATCHJOBCONTENT (BATCHJOBCONTENT_ID, BATCHJOB_ID, DEPARTMENT_LINK_ID, BULKCUSTOMER, PLANNEDDELIVERYDATE, STATUS, SYSTEMUSER_ID, "
				+ "TIMESTAMP ) values ( " + getParams(8) + " )";
	}

	/**
	 * @return a SQL update statement for table BATCHJOBCONTENT.
	 */
	private static String getSQLUpdate()
	{
		// The seven set columns are bound first and the ID last, which is why createOrStore binds
		// the ID after the timestamp on store.
		return "update BATCHJOBCONTENT set BATCHJOB_ID = ?, DEPARTMENT_LINK_ID = ?, BULKCUSTOMER = ?, "
				+ "PLANNEDDELIVERYDATE = ?, STATUS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " + " where BATCHJOBCONTENT_ID = ? ";
	}

	/**
	 * @return a delete statement for table BATCHJOBCONTENT.
	 */
	private static String getSQLDelete()
	{
		return "delete from BATCHJOBCONTENT where BATCHJOBCONTENT_ID = ? ";
	}

	/**
	 * @return a 'select for update' sql statement
	 */
	private static String getLockAndGetUpdateInfo()
	{
		return "select SYSTEMUSER_ID, TIMESTAMP from BATCHJOBCONTENT where BATCHJOBCONTENT_ID = ? for update ";
	}

	/**
	 * Lists the batch numbers of other batches that also hold content for the department, where
	 * both the content and its batch are at status 2 or lower. The result is a comma-separated
	 * string, for example batch numbers 1001 and 1005 give "1001,1005", and no match gives "".
	 */
	public String getOtherBatchLinkedToDepartment(long batchID, long departmentID) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String result = "";

		try
		{
			String sqlStatement = "select distinct b.batchnumber " + "from batchjobcontent a, batchjob b " + 
			                      "where a.batchjob_id != ? " + 
					"and a.department_link_id = ? " + "and a.status <= 2 " + "and b.status <= 2 " + "and a.batchjob_id = b.batchjob_id " +
					"and a.batchjob_id not in (select a2.batchjob_id from batchjobcontent a2 where a2.batchjob_id = ?)";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, batchID);
			stmt.setLong(2, departmentID);
			stmt.setLong(3, batchID);

			rs = stmt.executeQuery();

			// The separator goes in before every number except the first, by checking whether the
			// builder is still empty.
			StringBuilder sb = new StringBuilder(result);
			while (rs.next())
			{
				if (!"".equals(sb.toString()))
					ABSStringUtils.concatenateStringsToStringBuilder(sb, new String[] { "," });
				ABSStringUtils.concatenateStringsToStringBuilder(sb, new String[] { String.valueOf(rs.getLong(1)) });
			}

			result = sb.toString();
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

	/**
	 * Finds the planned delivery date for a department within a batch. If the batch has no content
	 * for any department of the customer, the contract service gives the next delivery date
	 * starting from tomorrow. Otherwise the latest date stored for this department in the batch is
	 * returned. That is null when the customer has content in the batch but this department has
	 * none.
	 */
	@Override
	public Date getPlannedDeliveryDate(long batchID, long departmentID, long customerID) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Date myDate = null;
		Date currentDate = new Date(System.currentTimeMillis());

		try
		{

			String sqlStatement = "" +
					"select 1\n" +
					"        from batchjobcontent bjc, batchjob bj, department d\n" +
					"       where bjc.batchjob_id = bj.batchjob_id\n" +
					"         and bjc.department_link_id = d.department_id\n" +
					"         and d.customer_id = ?\n" +
					"         and bj.batchjob_id = ?";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, customerID);
			stmt.setLong(2, batchID);

			rs = stmt.executeQuery();

			if (!rs.next())
			{
				// this order has no delivery date yet, get the one of the contractService
				myDate = contractService.getNextDeliveryDateWithinTrans(ABSDateUtils.getDatePlusDays(currentDate, 1), customerID, departmentID, 2, true, false, 0l, -2l);
			}
			else // take the latest planned delivery date of this department in the batch
			{
				// Closing the first statement also closes its result set under JDBC, so both
				// variables can be reused for the second query.
				DbUtils.close(stmt);
				sqlStatement = "" +
						"select bjc.planneddeliverydate\n" +
						"  from batchjobcontent bjc\n" +
						" where bjc.department_link_id = ?\n" +
						"   and bjc.batchjob_id = ?";

				stmt = con.prepareStatement(sqlStatement);
				stmt.setLong(1, departmentID);
				stmt.setLong(2, batchID);

				rs = stmt.executeQuery();

				// The first row seeds myDate, and each later row replaces it when compareSQLDates
				// ranks myDate lower. For rows with days D and D+2, D+2 is kept.
				while (rs.next())
				{
					if (myDate == null)
						myDate = rs.getDate(1);
					if (ABSDateUtils.compareSQLDates(myDate, rs.getDate(1)) < 0)
						myDate = rs.getDate(1);
				}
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

		return myDate;
	}

	/**
	 * Returns the workstation code from the first row found where the department has content at
	 * status 2 in some other batch linked through a customer process list; returns null when there
	 * is none. When the session has no current batch job, -1 is bound, so any batch with a
	 * different ID matches.
	 */
	@Override
	public String useAtAnotherWorkstation(long departmentID) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			String sqlStatement = "SELECT W.CODE FROM BATCHJOBCONTENT B, CUSTOMERPROCESSLIST C, CUSTOMERPROCESSLISTDETAIL D, WORKSTATION W WHERE B.DEPARTMENT_LINK_ID = ? AND B.STATUS = 2 AND B.BATCHJOBCONTENT_ID = D.BATCHJOBCONTENT_ID AND D.CUSTOMERPROCESSLIST_ID = C.CUSTOMERPROCESSLIST_ID AND C.WORKSTATION_ID = W.WORKSTATION_ID AND B.BATCHJOB_ID  <> ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, departmentID);
			BatchJob cbj = getSession().getCurrentBatchJob();
			stmt.setLong(2, cbj != null ? cbj.getID() : -1);

			rs = stmt.executeQuery();
			if (!rs.next())
				return null;
			else
				return rs.getString(1);
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	/**
	 * Comma-separated batch numbers of other contents for the department due on or before the
	 * given date, excluding this content's own batch. For BNL, statuses 1 and 2 match. Otherwise
	 * only status 2 matches, and only batches run at a workstation other than the session's.
	 */
	@Override
	public String getOtherBatchLinkedToDepartment(long batchJobContentID, long departmentID, Date plannedDeliveryDate) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String result = "";
		boolean isBNL = CustomerCode.BNL.getCode().equalsIgnoreCase(databaseSettingsCache.getCompanyShortName());

		try
		{
			String sqlStatement = "select distinct b.batchnumber " + "from batchjobcontent a, batchjob b " + 
								  "where a.batchjob_id = b.batchjob_id " +
								  "and a.batchjobcontent_id <> ? " + 
								  "and a.department_link_id = ? " + 
								  "and a.planneddeliverydate <= ? " + 
								  "and a.batchjob_id not in (select a2.batchjob_id from batchjobcontent a2 where a2.batchjobcontent_id = ?)" + 
								  (isBNL ?
								  "and a.status in (?, ?) " : 
								  "and a.status = ? and b.workstation_id <> ?");
			
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, batchJobContentID);
			stmt.setLong(index++, departmentID);
			stmt.setDate(index++, plannedDeliveryDate);
			stmt.setLong(index++, batchJobContentID);
			// Parameter 5 is 2 in both variants; parameter 6 is either the session workstation ID,
			// for the inequality, or status 1 for the second value of the BNL in-list.
			stmt.setInt(index++, 2);
			if (!isBNL) {
				stmt.setLong(index++, getSession().getWorkstation().getID());
			} else {
				stmt.setInt(index++, 1);
			}
			rs = stmt.executeQuery();

			StringBuilder sb = new StringBuilder(result);
			while (rs.next())
			{
				if (!"".equals(sb.toString()))
					ABSStringUtils.concatenateStringsToStringBuilder(sb, new String[] { "," });
				ABSStringUtils.concatenateStringsToStringBuilder(sb, new String[] { String.valueOf(rs.getLong(1)) });
			}

			result = sb.toString();
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
				DbUtils.close(stmt);
			}
			catch (Exception e)
			{
				ExceptionHandlerServer.handle(e);
			}
		}
		return result;
	}

	/**
	 * Collects contents of the department with status below 4 and a planned date on or before
	 * delDate. The left join gives one row per linked process list detail, so a content with
	 * several details is added more than once.
	 */
	@Override
	public List<BatchJobContent> getAllBatchJobContentsForDeliveryNote(long departmentID, Date delDate) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<BatchJobContent> all = new ArrayList<>();

		try
		{
			String sqlStatement = "select a.batchjobcontent_id, a.batchjob_id,a.status, b.customerprocesslistdetail_id  "
					+ "from batchjobcontent a left outer join "
					+ "customerprocesslistdetail b on a.batchjobcontent_id = b.batchjobcontent_id " +
					"where a.department_link_id = ? " +
					"and a.status < 4 " +
					"and a.planneddeliverydate <= ? ";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, departmentID);
			stmt.setDate(2, delDate);
			rs = stmt.executeQuery();

			while (rs.next())
			{
				BatchJobContent bjc = new BatchJobContent(rs.getLong(1));
				bjc.setBatchJob(new BatchJob(rs.getLong(2)));
				int status = rs.getInt(3);
				// The value itself is discarded; reading it is needed only so wasNull reports
				// whether a process list detail exists.
				rs.getLong(4);
				
				// && binds tighter than ||, so a row is kept when it has a detail, or has none and
				// is at status 1 or 3. A status 2 row without a detail is dropped; with a detail,
				// it is kept.
				if (rs.wasNull() && (status == 3 || status == 1) || !rs.wasNull())
				{
					all.add(bjc);
				}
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
		return all;
	}

	/**
	 * Lists the department's contents due on or after the current date, with batch number, date
	 * and status. Each content also carries the lowest workstation code among status 2 contents of
	 * the same batch, or null when the batch has none.
	 */
	@Override
	public ArrayList getAllBatchJobContentsForDepartment(long departmentID) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList all = new ArrayList();
		BatchJobContent bjc = null;

		try
		{
			String sqlStatement = "" +
					"select bjc.batchjobcontent_id, bjc.batchjob_id, bj.batchnumber, bjc.planneddeliverydate, bjc.status,\n" +
					"(select min(w.code) from batchjobcontent b, customerprocesslist c, customerprocesslistdetail d, workstation w \n" +
					"where b.batchjob_id = bj.batchjob_id and b.status = 2 \n" +
					" and b.batchjobcontent_id = d.batchjobcontent_id \n" +
					"and d.customerprocesslist_id = c.customerprocesslist_id and c.workstation_id = w.workstation_id) \n" +
					"from batchjobcontent bjc, batchjob bj\n" +
					"where bj.batchjob_id = bjc.batchjob_id\n" +
					"and bjc.department_link_id = ?\n" +
					"and bjc.planneddeliverydate >= ?\n";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, departmentID);

			stmt.setDate(2, new java.sql.Date(System.currentTimeMillis()));

			rs = stmt.executeQuery();

			while (rs.next())
			{
				bjc = new BatchJobContent(rs.getLong(1));
				bjc.setBatchJob(new BatchJob(rs.getLong(2)));
				bjc.getBatchJob().setBatchNumber(rs.getLong(3));
				bjc.setPlannedDeliveryDate(rs.getDate(4));
				bjc.setStatus(rs.getInt(5));
				String useAtWorkstation = rs.getString(6);
				if (rs.wasNull())
					bjc.getBatchJob().setUseAtWorkstation(null);
				else
					bjc.getBatchJob().setUseAtWorkstation(useAtWorkstation);
				all.add(bjc);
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
		return all;
	}
	
	/**
	 * Sets one content to status 3 unless it is at status 4, and only when its batch runs at the
	 * session's workstation. When no row matches, nothing happens and no error is raised.
	 */
	@Override
	public void releaseBatch(long bjcID) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try
		{
			String sqlStatement = "" +
						"update batchjobcontent bjc set bjc.status = ? " +
						" where bjc.batchjobcontent_id = ? " +
						"   and bjc.status != 4 " +
						"   and bjc.batchjob_id in " +
						"       (select bj.batchjob_id from batchjob bj where bj.workstation_id = ?)";

			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setInt(index++, 3);
			stmt.setLong(index++, bjcID);
			stmt.setLong(index++, getSession().getWorkstationID());

			stmt.executeUpdate();
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(stmt);
		}

	}	

	/**
	 * A null detail gives an empty list. Otherwise every content linked to the detail's whole
	 * customer process list is returned, not just the content of this one detail.
	 */
	@Override
	public ArrayList getAllBatchJobContentsForCPL(CustomerProcessListDetail cpld) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList all = new ArrayList();
		BatchJobContent bjc = null;

		try
		{
			if (cpld == null)
				return all; 

			String sqlStatement = 
					"select bjc.batchjobcontent_id, bjc.batchjob_id, bjc.planneddeliverydate, bjc.status\n" + 
					"  from customerprocesslistdetail a, batchjobcontent bjc\n" +
					" where a.customerprocesslist_id = ?\n" + 
					"   and a.batchjobcontent_id = bjc.batchjobcontent_id\n";

			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, cpld.getCustomerProcessList().getID());

			rs = stmt.executeQuery();

			while (rs.next())
			{
				bjc = new BatchJobContent(rs.getLong(1));
				bjc.setBatchJob(new BatchJob(rs.getLong(2)));
				bjc.setPlannedDeliveryDate(rs.getDate(3));
				bjc.setStatus(rs.getInt(4));
				all.add(bjc);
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
		return all;
	}
	/**
	 * Counts every content of the batch at status 2 or lower for BDE, or 3 or lower for other
	 * companies, and returns true when at least one exists. Returns false if no row comes back or
	 * if the handler returns after an exception.
	 */
	@Override
	public boolean hasAnotherBatchJobContent(long bjID) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String companyShortName = databaseSettingsCache.getCompanyShortName();

		try
		{
			String sqlStatement = "" +
					"select count(1)\n" +
					"  from BATCHJOBCONTENT\n" +
					" where BATCHJOB_ID = ?\n" +
					"   and STATUS <= ?";

			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, bjID);
			if (CustomerCode.BDE.getCode().equalsIgnoreCase(companyShortName)) {
				stmt.setLong(index++, 2l);				
			} else {
				stmt.setLong(index++, 3l);
			}

			rs = stmt.executeQuery();

			if (!rs.next())
				return false;
			else
				return (rs.getInt(1) > 0) ? true : false;
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return false;
	}
	/**
	 * Counts status 1 contents of the department whose planned date equals delDate, in batches of
	 * the plant of the session's current business unit. Returns -1 when no row comes back or when
	 * the handler returns after an exception.
	 */
	@Override
	public int getNumberOfNewBatches(Date delDate, long depID) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
			PreparedStatement stmt = null;
			ResultSet rs = null;
			BusinessUnit bu = getSession().getCurrentBusinessUnit();

			try
			{
				final String sqlStatement = "select count(1)\r\n"
						+ "  from BATCHJOBCONTENT bjc, batchjob bj\r\n"
						+ " where bj.batchjob_id = bjc.batchjob_id\r\n"
						+ "   and bj.plant_id = ?\r\n"
						+ "   and bjc.status = 1\r\n"
						+ "   and bjc.planneddeliverydate = ?\r\n"
						+ "   and bjc.department_link_id = ?";

				stmt = con.prepareStatement(sqlStatement);
				int index = 1;
				stmt.setLong(index++, bu.getPlant().getID());
				stmt.setDate(index++, delDate);
				stmt.setLong(index++,  depID);

				rs = stmt.executeQuery();

				if (!rs.next())
					return -1;
				else
					return rs.getInt(1);
			}
			catch (Exception e)
			{
				ExceptionHandlerServer.handle(e);
			}
			finally
			{
				DbUtils.close(rs, stmt);
			}
			return -1;
	}
}
