/*
 * Reads and writes the CONTRACTUSERGROUP link rows that tie user groups to contracts, joining
 * USERGROUP for each group's name and description. The insert, update and delete SQL are built
 * once and handed to the PDPOChild base through the constructor; create and store share one
 * binding routine whose parameter order must match those statements. Each query takes its
 * connection from Transaction, maps rows into ContractUserGroup objects, passes any exception to
 * ExceptionHandlerServer and closes the result set and statement in finally. isQualifiedUser
 * checks whether the current system user's group is linked to the contract that owns a contract
 * product.
 */
package obvatia.dal.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.ContractUserGroup;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCollectionsUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Persistence Delegate for contract user groups
 */
@Repository
public final class PDContractUserGroup extends PDPOChild<ContractUserGroup> implements IPDContractUserGroup
{
  public PDContractUserGroup()
  {
    super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
    // REMOVE_ALL reuses the delete statement, which filters only on CONTRACT_ID, so clearing
    // children removes every group link of that contract at once.
    REMOVE_ALL = getSQLDelete();
  }

  /**
   * Load all child objects belonging to the given parent
   */
  @Override
  public ArrayList<ContractUserGroup> loadAll(long parentID) throws ServerArchipelException
  {
    // The connection belongs to the Transaction and is not closed here; only the result set and
    // statement are released in finally.
    Connection con = Transaction.getConnection();
    PreparedStatement stmtLoadAll = null;
    ResultSet rs = null;
    ArrayList<ContractUserGroup> al = new ArrayList<>();
    try
    {
      String loadAll = getSQLSelectAll();
      stmtLoadAll = con.prepareStatement(loadAll);
      stmtLoadAll.setLong(1, parentID);
      for (rs = stmtLoadAll.executeQuery(); rs.next(); )
      {
        // Columns are read in select order (USERGROUP_ID, GROUPNAME, DESCRIPTION), so index++ must
        // follow getSQLSelectAll exactly.
        int index = 1;
        ContractUserGroup contractusergroup = new ContractUserGroup(rs.getLong(index++));
        contractusergroup.setGroupName(rs.getString(index++));
        contractusergroup.setDescription(rs.getString(index++));

        al.add(contractusergroup);
      }
    } catch (Exception e)
    {
      // If the handler returns normally, the groups read before the failure are still returned.
      ExceptionHandlerServer.handle(e);
    } finally
    {
      DbUtils.close(rs, stmtLoadAll);
    }
    return al;
  }

  /**
   * load all contract user groups for list of contract ids
   *
   * @param contractIds
   * @return
   * @throws ServerArchipelException
   */
  @Override
  public Map<Long, List<ContractUserGroup>> loadAllByContractIds(final Collection<Long> contractIds) throws ServerArchipelException
  {
    // With no contract IDs the method returns an empty map without querying, so no where clause
    // with zero placeholders is built.
    if (ABSCollectionsUtils.isEmpty(contractIds))
    {
      return new HashMap<>();
    }

    Connection con = Transaction.getConnection();
    PreparedStatement stmtLoadAll = null;
    ResultSet rs = null;
    Map<Long, List<ContractUserGroup>> map = new HashMap<>();
    try
    {
      // The where clause is built from the number of IDs, and the loop below binds one long per ID
      // in iteration order, so the two must agree.
      String loadAll = " select CUG.CONTRACT_ID, UG.USERGROUP_ID, UG.GROUPNAME, UG.DESCRIPTION " +
          " from CONTRACTUSERGROUP CUG " +
          "   inner join USERGROUP UG " +
          "    on CUG.USERGROUP_ID = UG.USERGROUP_ID " +
          " where " + prepareConditionsForSqlInSplitted("CUG.CONTRACT_ID", contractIds.size());
      stmtLoadAll = con.prepareStatement(loadAll);
      int index = 1;
      for (Long id : contractIds)
      {
        stmtLoadAll.setLong(index++, id);
      }

      for (rs = stmtLoadAll.executeQuery(); rs.next(); )
      {
        index = 1;
        long contractId = rs.getLong(index++);
        // Rows are grouped by contract; a contract with no linked groups gets no key at all, not
        // an empty list.
        List<ContractUserGroup> contractUserGroupList = map.computeIfAbsent(contractId, k -> new ArrayList<>());
        ContractUserGroup contractusergroup = new ContractUserGroup(rs.getLong(index++));
        contractusergroup.setGroupName(rs.getString(index++));
        contractusergroup.setDescription(rs.getString(index++));
        contractUserGroupList.add(contractusergroup);
      }
    } catch (Exception e)
    {
      ExceptionHandlerServer.handle(e);
    } finally
    {
      DbUtils.close(rs, stmtLoadAll);
    }
    return map;
  }

  /**
   * utility routine for creating or storing data
   */
  public long createOrStore(PreparedStatement stmt, long parentID, ContractUserGroup contractusergroup,
                            long sysUserID, boolean createOperation) throws SQLException
  {
    // Binding order differs by mode: insert takes contract, group, user, timestamp as parameters 1
    // to 4, while update takes user, timestamp, contract, group.
    int index = 1;
    if (createOperation)
    {
      stmt.setLong(index++, parentID);
      stmt.setLong(index++, contractusergroup.getID());
    }
    stmt.setLong(index++, sysUserID);
    // The timestamp comes from the application server clock at binding time, not from the
    // database.
    stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
    if (!createOperation)
    {
      stmt.setLong(index++, parentID);
      stmt.setLong(index, contractusergroup.getID());
    }
    int rows = stmt.executeUpdate();
    // Only updates check the row count; an update that matches no contract and group pair throws
    // an SQLException carrying NO_DATA_FOUND as its vendor code.
    if (!createOperation)
    {
      if (rows == 0)
      {//no rows were changed, and update requires a changed row
        throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
      }
    }
    // The group's own ID is returned; no generated key is read back.
    return contractusergroup.getID();
  }

  @Override
  public long create(PreparedStatement stmt, long parentID, ContractUserGroup contractusergroup, long sysUserID)
      throws SQLException
  {
    return createOrStore(stmt, parentID, contractusergroup, sysUserID, true);
  }

  @Override
  public void store(PreparedStatement stmt, long parentID, ContractUserGroup contractusergroup, long sysUserID)
      throws SQLException
  {
    createOrStore(stmt, parentID, contractusergroup, sysUserID, false);
  }

  @Override
  public long getParentID(PersistentObject po)
  {
    // Returns -1 whatever object is passed.
    return -1;
  }

  /**
   * Get exception description for this PO
   */
  @Override
  public String getErrorMessage(PersistentObject po)
  {
    // Throws ClassCastException if po is not a ContractUserGroup.
    ContractUserGroup contractusergroup = (ContractUserGroup) po;
    return contractusergroup.toString();
  }

  //returns SQL statement for selecting all records, must be added the parentID in the where clause

  private static String getSQLSelectAll()
  {
    // The single placeholder is the contract ID bound by loadAll.
    return " select UG.USERGROUP_ID, UG.GROUPNAME, UG.DESCRIPTION " +
        " from CONTRACTUSERGROUP CUG" +
        "\t\tinner join USERGROUP UG" +
        "     on CUG.USERGROUP_ID = UG.USERGROUP_ID" +
        " where CONTRACT_ID = ? ";
  }

  private static String getSQLInsert()
  {
    // The column order here sets the create binding order used in createOrStore.
    return " insert into CONTRACTUSERGROUP " +
        " (CONTRACT_ID, USERGROUP_ID, SYSTEMUSER_ID, TIMESTAMP ) " +
        " values ( " + getParams(4) + " )";
  }

  private static String getSQLUpdate()
  {
    // Only the user and timestamp change; the contract and group pair selects the row.
    return " update CONTRACTUSERGROUP " +
        " set " +
        " SYSTEMUSER_ID = ?, TIMESTAMP = ? " +
        " where CONTRACT_ID = ? " +
        " and USERGROUP_ID = ? ";
  }

  private static String getSQLDelete()
  {
    return " delete from CONTRACTUSERGROUP where CONTRACT_ID = ? ";
  }

  /**
   * Checks if the current user is qualified to perform the operation by himself upon the contract product
   *
   * @param contractProductID Contract product for which qualification check must be performed
   * @return true, if the operation is qualified, false otherwise
   * @throws ServerArchipelException in case of exceptions
   */
  @Override
  public boolean isQualifiedUser(long contractProductID) throws ServerArchipelException
  {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // Links the product to its contract, the contract to its groups, and the groups to the
      // system user; any matching row means qualified.
      String sqlStatement = "select CUG.CONTRACT_ID\r\n" +
          "  from CONTRACTUSERGROUP CUG, CONTRACTPRODUCT CP, SYSTEMUSER SU\r\n" +
          " where CUG.CONTRACT_ID = CP.CONTRACT_ID\r\n   and SU.USERGROUP_ID = CUG.USERGROUP_ID\r\n   and CP.CONTRACTPRODUCT_ID = ?\r\n   and SU.SYSTEMUSER_ID = ?";
      stmt = con.prepareStatement(sqlStatement);
      stmt.setLong(1, contractProductID);
      // The current system user fills the second placeholder.
      stmt.setLong(2, getSysUserID());
      rs = stmt.executeQuery();
      if (rs.next())
      {
        return true;
      }
      return false;
    } catch (Exception e)
    {
      ExceptionHandlerServer.handle(e);
      // A handled error is reported as not qualified.
      return false;
    } finally
    {
      DbUtils.close(rs, stmt);
    }
  }
}
