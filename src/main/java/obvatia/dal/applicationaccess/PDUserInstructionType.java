package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.UserInstructionType;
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
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for USERINSTRUCTIONTYPE. The four SQL strings set in the constructor share
 * one column order: ID, CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP. The read and bind methods
 * below depend on that order.
 */
@Repository
public final class PDUserInstructionType extends PersistenceDelegate<UserInstructionType> implements IPDUserInstructionType
{
  /**
   * Constructeur de la classe.
   */
  public PDUserInstructionType()
  {
    // The insert takes the ID as its first parameter, and the update takes it as its last.
    // createOrStore binds in that same order.
    CREATE = getSQLInsert();
    STORE = getSQLUpdate();
    REMOVE =
      "delete from USERINSTRUCTIONTYPE "  +
      "where USERINSTRUCTIONTYPE_ID = ?";
    LOAD = getSQLSelectOneRecord();
  }

  /**
   * Retourne une collection de <b> UserInstructionType </b>
   * correspondant a la cl<02>au format SQL (SelectionCriteria) specifiee.
   *
   * @param sc cl<02> de la requ<65>e.
   * @return une collection de <b> UserInstructionType </b>.
   * @throws ServerArchipelException par Exception lanc<6E>e dans la requ<71>te ou par le recordset.
   */
  @Override
  public ArrayList<UserInstructionType> getCollection(SelectionCriteria sc) throws ServerArchipelException
  {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList<UserInstructionType> userInstructionTypes = null;

    try
    {
      // The select all query ends with "where 0 = 0", so any criteria can always be appended with
      // " AND ", with no need to check for an existing where clause.
      String sqlStatement = getSQLSelectAll();
      String sqlWhere = getSQLWhere(sc);
      if (sqlWhere != null)
        sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
      stmt = con.prepareStatement(sqlStatement);
      // Variables are bound only when a where clause was produced. With no criteria, the statement
      // has no placeholders.
      if (sqlWhere != null)
        doBindVariables(stmt, sc);
      rs = stmt.executeQuery();
      // The fetch size is only an initial capacity hint. A value of zero still gives a usable
      // empty list.
      userInstructionTypes = new ArrayList<>(rs.getFetchSize());
      while (rs.next())
      {
        int index = 1;
        UserInstructionType userInstructionType = new UserInstructionType(rs.getLong(index++));
        userInstructionType.setCode(rs.getString(index++));
        userInstructionType.setDescription(rs.getString(index++));
        userInstructionType.setSystemUserID(rs.getLong(index++));
        // TIMESTAMP is the fifth column, so the index is not incremented after this last read.
        userInstructionType.setTimestamp(rs.getTimestamp(index));
        userInstructionTypes.add(userInstructionType);
      }
    }
    catch (Exception e)
    {
      // Errors are passed to the handler. If the handler returns without throwing, the caller can
      // get null instead of a list.
      ExceptionHandlerServer.handle(e);
    }
    finally
    {
      DbUtils.close(rs, stmt);
    }
    return userInstructionTypes;
  }

  /**
   * Effectue le chargement dans le <b> UserInstructionType </b> pass<73> en param<61>tre.
   *
   * @param stmt l'interface utilis<69>e <08> l'ex<65>cution d'une requ<71>te pr<70>compil<69>e.
   * @param userInstructionType <b> UserInstructionType </b> <08> charger.
   * @throws Exception si l'objet de la "source de donn<6E>es" est inexistant.
   */
  @Override
  public void loadInfo(PreparedStatement stmt, UserInstructionType userInstructionType) throws Exception
  {
    int index = 1;
    ResultSet rs = null;
    try
    {
      // The ID is bound to the single placeholder of the one record select. The read index then
      // starts at 2, which skips the ID column already known.
      stmt.setLong(index++, userInstructionType.getID());
      rs = stmt.executeQuery();
      if (rs.next())
      {
        userInstructionType.setCode(rs.getString(index++));
        userInstructionType.setDescription(rs.getString(index++));
        userInstructionType.setSystemUserID(rs.getLong(index++));
        userInstructionType.setTimestamp(rs.getTimestamp(index));
      }
      else
      {
        // A missing row is reported as an SQLException that carries the NO_DATA_FOUND code, so
        // callers can tell "not found" apart from other errors.
        throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
      }
    }
    finally
    {
      DbUtils.close(rs);
    }
  }

  /**
   * Shared by create and store. On create, placeholders are ID, CODE, DESCRIPTION, SYSTEMUSER_ID,
   * TIMESTAMP (1 to 5). On store, they are CODE to TIMESTAMP (1 to 4) and then the ID in the where
   * clause (5). The method returns the new ID on create and 0 on store.
   */
  public long createOrStore(PreparedStatement stmt, UserInstructionType userInstructionType, long sysUserID, boolean createOperation) throws SQLException
  {
    long id = 0;
    int index = 1;

    if (createOperation)
    {
      try
      {
        // The new ID is assigned to the object before the insert runs. If the insert fails, the
        // object still keeps that ID.
        id = getTableNextID("USERINSTRUCTIONTYPE");
      }
      catch (Exception ex)
      {
        throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
      }
      userInstructionType.setID(id);
      stmt.setLong(index++, userInstructionType.getID());
    }

    stmt.setString(index++, userInstructionType.getCode());
    stmt.setString(index++, userInstructionType.getDescription());
    stmt.setLong(index++, sysUserID);
    // The audit timestamp comes from the application server clock, not from the database.
    stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

    if (!createOperation)
      stmt.setLong(index, userInstructionType.getID());

    // Ex<45>cution de la requ<71>te de mise <20> jour.
    int rows = stmt.executeUpdate();
    // An update that matches no row means the record is missing. This is signalled with the same
    // NO_DATA_FOUND code that loadInfo uses.
    if (!createOperation && rows == 0) // Object not found.
    {
      throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }
    return id;
  }

  @Override
  public long create(PreparedStatement stmt, UserInstructionType userInstructionType, long sysUserID) throws Exception
  {
    return createOrStore(stmt, userInstructionType, sysUserID, true);
  }

  @Override
  public void store(PreparedStatement stmt, UserInstructionType userInstructionType, long sysUserID) throws Exception
  {
    createOrStore(stmt, userInstructionType, sysUserID, false);
  }

  /**
   * Retourne la premi<70>re partie de la requ<71>te pour la s<>lection compl<70>te.
   *
   * @return String La requ<71>te s<>lection compl<70>te.
   */
  private static String getSQLSelectAll()
  {
    return " select USERINSTRUCTIONTYPE_ID, CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP " +
              " from USERINSTRUCTIONTYPE " +
             " where 0 = 0 ";
  }

  private static String getSQLSelectOneRecord()
  {
    return " select USERINSTRUCTIONTYPE_ID, CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP " +
            " from USERINSTRUCTIONTYPE " +
            " where USERINSTRUCTIONTYPE_ID = ? ";
  }

  private static String getSQLInsert()
  {
    return " insert into USERINSTRUCTIONTYPE " +
                    " (USERINSTRUCTIONTYPE_ID, CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP) " +
             " values ( " + getParams(5) + " ) ";
  }

  private static String getSQLUpdate()
  {
    return " update USERINSTRUCTIONTYPE " +
            " set CODE = ?, DESCRIPTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " +
            " where USERINSTRUCTIONTYPE_ID = ? ";
  }

  /**
   * Retourne la requete des types d'instruction non utilises dans l'usine courante,
   * suivis de ceux de l'etape de salle blanche donnee.
   *
   * @return String La requete de selection.
   */
  private static String getSQLCleanRoomBatchStepCMB()
  {
    // The first branch lists types not referenced by any clean room batch step of the given plant
    // (parameter 1). The union all branch adds the types already used by the given clean room step
    // (parameter 2). A type can appear more than once if several batch steps of that step use it.
    return "  select UIT.USERINSTRUCTIONTYPE_ID, UIT.CODE, UIT.DESCRIPTION\r\n" +
            "      from USERINSTRUCTIONTYPE UIT\r\n" +
            "   where UIT.USERINSTRUCTIONTYPE_ID not in\r\n" +
            "      (select CBS.USERINSTRUCTIONTYPE_ID\r\n" +
            "           from CLEANROOMBATCHSTEP CBS, USERINSTRUCTIONTYPE UIT\r\n" +
            "          where CBS.USERINSTRUCTIONTYPE_ID = UIT.USERINSTRUCTIONTYPE_ID\r\n" +
            "            and CBS.PLANT_ID = ?)\r\n" +
            "  union all\r\n" +
            "  select UIT.USERINSTRUCTIONTYPE_ID, UIT.CODE, UIT.DESCRIPTION\r\n" +
            "      from USERINSTRUCTIONTYPE UIT, CLEANROOMBATCHSTEP CBS\r\n" +
            "   where UIT.USERINSTRUCTIONTYPE_ID = CBS.USERINSTRUCTIONTYPE_ID\r\n" +
            "       and CBS.CLEANROOMSTEP_ID = ?\r\n";

  }

  /**
   * Retourne une collection de <b> UserInstructionType </b> non utilises dans l'usine courante,
   * plus ceux de l'etape de salle blanche donnee.
   * @param cleanRoomStepID identifiant de l'etape de salle blanche.
   * @return une collection de <b> UserInstructionType </b>.
   * @throws ServerArchipelException par Exception lanc<6E>e dans la requ<71>te ou par le recordset.
   */
  @Override
  public List<UserInstructionType> getInstructionTypesForCleanRoomBatchStepDialog(long cleanRoomStepID) throws ServerArchipelException
  {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList<UserInstructionType> userInstructionTypes = null;

    try
    {
      String sqlStatement = getSQLCleanRoomBatchStepCMB();
      stmt = con.prepareStatement(sqlStatement);
      // Parameter 1 is the current session plant, and parameter 2 is the step ID. This order
      // follows the two placeholders in the query.
      stmt.setLong(1, getSession().getCurrentPlantID());
      stmt.setLong(2, cleanRoomStepID);

      rs = stmt.executeQuery();
      userInstructionTypes = new ArrayList<>();
      while (rs.next())
      {
        int index = 1;
        UserInstructionType userInstructionType = new UserInstructionType(rs.getLong(index++));
        userInstructionType.setCode(rs.getString(index++));
        // Only ID, CODE and DESCRIPTION are selected here. System user and timestamp are left
        // unset on these objects.
        userInstructionType.setDescription(rs.getString(index));
        userInstructionTypes.add(userInstructionType);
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
    return userInstructionTypes;
  }

}
