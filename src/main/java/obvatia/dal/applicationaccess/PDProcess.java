/*
 * Reads Process rows from the PROCESS table. The constructor sets the single-row LOAD query that
 * loadInfo reads from. getCollection lists rows filtered by a SelectionCriteria whose WHERE text
 * and bindings come from the base class. getProcessListAllowedForCurrentUserPlant joins through
 * the plant and user-group tables starting from the session user. store does nothing and create
 * returns -1.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Process;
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
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
@SuppressWarnings("rawtypes")
public final class PDProcess extends PersistenceDelegate<Process> implements IPDProcess {

    public PDProcess() {
        LOAD = "select process_id, description, active from PROCESS where process_id = ? ";
    }

    @Override
    public void loadInfo(final PreparedStatement stmt, final Process obj) throws Exception
    {
        Process o = obj;
        // Fills the single placeholder of LOAD with the id already set on the object; the
        // statement itself is supplied by the caller.
        stmt.setLong(1, o.getID());

        ResultSet rs = null;
        try
        {
            rs = stmt.executeQuery();
            if (!rs.next())
            {
                // A missing row is reported as an SQLException whose vendor code is NO_DATA_FOUND,
                // with empty reason and state.
                throw new SQLException("", "",
                        ExceptionHandlerServer.NO_DATA_FOUND);
            }

            o.setDescription(rs.getString(2));
            // Only the exact string "Y" gives true; "N", any other value or a NULL column all give
            // false.
            o.setActive("Y".equals(rs.getString(3)));
        }
        finally
        {
            // Only the result set is closed here, because the statement belongs to the caller.
            DbUtils.close(rs);
        }
    }

    @Override
    public ArrayList getCollection(final SelectionCriteria sc) throws ServerArchipelException
    {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        try
        {
            String sqlStatement = "SELECT process_id, description, active FROM PROCESS";
            // A null result means no filter, so both the WHERE clause and the variable binding are
            // skipped.
            String sqlWhere = getSQLWhere(sc);

            if (sqlWhere != null)
            {
                sqlStatement = sqlStatement.concat(" WHERE " + sqlWhere);
            }

            stmt = con.prepareStatement(sqlStatement);

            if (sqlWhere != null)
            {
                doBindVariables(stmt, sc);
            }

            rs = stmt.executeQuery();
            // The fetch size is only used as the initial capacity; a value of zero still works
            // because the list grows.
            al = new ArrayList(rs.getFetchSize());

            while (rs.next())
            {
                long id = rs.getLong(1);
                Process o = new Process(id);

                o.setDescription(rs.getString(2));
                o.setActive("Y".equals(rs.getString(3)));

                al.add(o);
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
        return al;
    }

    @Override
    @Deprecated
    public void store( PreparedStatement stmt, Process obj, long sysUserID ) throws Exception
    {
    }

    @Override
    @Deprecated
    public long create( PreparedStatement stmt, Process po, long systemUserID ) throws Exception
    {
        return -1;
    }

    @Override
    public String getDBColumnByProperty( String property )
    {
        // Only "active" and "process_id" map to columns; any other property, "description"
        // included, throws IllegalArgumentException.
        if ("active".equals(property))
        {
            return "ACTIVE";
        }
        else if ("process_id".equals( property ))
        {
            return "PROCESS_ID";
        }

        throw new IllegalArgumentException( "Wrong property : " + property );
    }
    @Override
    public List<Process> getProcessListAllowedForCurrentUserPlant() throws ServerArchipelException
    {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<Process> result = new ArrayList<Process>();
        try
        {
            // DISTINCT is needed because one process can be reached through several plants,
            // business units or groups, which would otherwise repeat it.
            String sqlStatement = "select distinct p.PROCESS_ID, p.DESCRIPTION" +
            		" from PROCESS p" +
            		" join PLANTPROCESS pp on pp.PROCESS_ID = p.PROCESS_ID" +
            		" join BUSINESSUNIT bu on bu.PLANT_ID = pp.PLANT_ID" +
            		" join BUSINESSUNITSPERUSERGROUP bupug on bupug.BUSINESSUNIT_ID = bu.BUSINESSUNIT_ID" +
            		" join USERGROUP ug on ug.USERGROUP_ID = bupug.USERGROUP_ID" +
            		" join SYSTEMUSER su on su.USERGROUP_ID = ug.USERGROUP_ID" +
            		"  where su.SYSTEMUSER_ID = ?";
            stmt = con.prepareStatement (sqlStatement );
            // The user id comes from the session profile, so the result depends on who is logged
            // in.
            stmt.setLong(1, getSession().getSysUserProfile().getID());
            rs = stmt.executeQuery();

            while (rs.next () )
            {
                Process process = new Process(rs.getLong(1));
                // Unlike getCollection, the active flag is not read, so it keeps the Process
                // default.
                process.setDescription( rs.getString(2) );
                result.add(process);
            }
        } catch (SQLException e) {
            // Only SQLException is caught; on failure the rows added so far are still returned.
            ExceptionHandlerServer.handle( e );
        }
        finally
        {
            DbUtils.close( rs, stmt );
        }
        return result;
    }
}
