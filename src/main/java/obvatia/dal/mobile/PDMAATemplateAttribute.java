/*
 * Reads and writes rows of MAATEMPLATEATTRIBUTE as MAATemplateAttribute beans, as a Spring
 * repository built on PersistenceDelegate. The constructor fills the base class's insert, update,
 * delete, load and lock statements. The create, store and loadInfo methods bind values into a
 * statement the caller prepares, so their parameter order must match that SQL column for column.
 * Each read method runs its query on the current transaction's connection and maps columns in the
 * same way: "Y" becomes true, and an invoice line type id of 0 leaves the line type unset. The
 * mobile-access query also attaches invoice line type descriptions through the description helper,
 * which must be initialized after construction.
 */
package obvatia.dal.mobile;

import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.mobile.MAATemplateAttribute;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Repository;

@Repository
public final class PDMAATemplateAttribute
    extends PersistenceDelegate<MAATemplateAttribute> implements IPDMAATemplateAttribute
{
    /**
     * Constructor.
     */
    public PDMAATemplateAttribute(DescriptionObjectPDHelper pdDescriptionObject)
    {
        // The helper is kept so that getAllRAMobileAppAccessAttributes can load all language
        // descriptions of an invoice line type.
        this.pdDescriptionObject = pdDescriptionObject;

        // CREATE, STORE, REMOVE, LOAD and LOCK_AND_GET_UPD_INFO are not declared here, so they are
        // fields of PersistenceDelegate, and this constructor sets the SQL for each of them.
        CREATE = getSQLInsert();

        STORE = getSQLUpdate();

        this.REMOVE = " delete from MAATEMPLATEATTRIBUTE where MAATEMPLATEATTRIBUTE_ID = ? ";

        this.LOAD = getSQLSelectOneRecord();

        // The "for update" clause locks the row while reading who last changed it and when.
        this.LOCK_AND_GET_UPD_INFO = " select SYSTEMUSER_ID, TIMESTAMP from MAATEMPLATEATTRIBUTE where MAATEMPLATEATTRIBUTE_ID = ? for update ";

    }

    /**
     * Runs after Spring builds the bean, so the injected helper is ready before any query needs
     * descriptions from the INVOICELINETYPE_DESC table.
     */
    @PostConstruct
    public void initialize()
    {
        pdDescriptionObject.initialize("INVOICELINETYPE_DESC");
    }

    /**
     * Gets collection.
     * @param sc selection criteria.
     * @return returns collection.
     * @throws ServerArchipelException an application exception.
     */
    @Override
    public ArrayList<MAATemplateAttribute> getCollection(SelectionCriteria sc)
        throws ServerArchipelException
    {

        // The connection belongs to the transaction and is not closed here; the finally block
        // closes only the result set and the statement.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<MAATemplateAttribute> al = null;
        MAATemplateAttribute maatemplateattribute;
        int index;
        int invoiceLineTypeID;

        try
        {
            String sqlStatement = getSQLSelectAll();

            String sqlWhere = getSQLWhere(sc);

            if (sqlWhere != null)
            {
                // The base query ends in "where 0 = 0", so any extra condition can always be
                // appended with " AND " and the SQL stays valid.
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }

            stmt = con.prepareStatement(sqlStatement);

            // Variables are bound only when a where clause was added, because without one the
            // statement has no placeholders.
            if (sqlWhere != null)
            {
                doBindVariables(stmt, sc);
            }

            rs = stmt.executeQuery();

            // The fetch size only sets the starting capacity; the list still grows to hold every
            // row, and it is empty when no row matches.
            al = new ArrayList<MAATemplateAttribute>(rs.getFetchSize());

            while (rs.next())
            {
                index = 1;

                maatemplateattribute = new MAATemplateAttribute(rs.getLong(index++));
                maatemplateattribute.setDescription(rs.getString(index++));
                maatemplateattribute.setModule(rs.getString(index++));

                String yesNoChar = rs.getString(index++);
                boolean yesNoBol = "Y".equals(yesNoChar);
                maatemplateattribute.setDisable(yesNoBol);
                maatemplateattribute.setHide("Y".equals(rs.getString(index++)));
                maatemplateattribute.setDecreaseAdjustmentLimit("Y".equals(rs.getString(index++)));

                // By JDBC rules getInt returns 0 for SQL NULL, so both a NULL and a 0 invoice line
                // type leave the bean's line type unset.
                invoiceLineTypeID = rs.getInt(index++);
                if (invoiceLineTypeID != 0)
                    maatemplateattribute.setInvoiceLineType(new InvoiceLineType(invoiceLineTypeID));

                maatemplateattribute.setRaVersion(rs.getString(index++));
                maatemplateattribute.setInternalName(rs.getString(index++));
                maatemplateattribute.setSystemUserID(rs.getLong(index++));
                maatemplateattribute.setTimestamp(rs.getTimestamp(index++));

                al.add(maatemplateattribute);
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

    /**
     * Loads entity.
     * @param stmt a prepared statement.
     * @param maatemplateattribute an entity.
     * @throws SQLException  an exception.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, MAATemplateAttribute maatemplateattribute)
        throws SQLException
    {

        int index = 1;
        ResultSet rs = null;
        int invoiceLineTypeID;
        try
        {
            // The LOAD statement has a single placeholder, the record id, which the bean must
            // already carry.
            stmt.setLong(1, maatemplateattribute.getID());
            rs = stmt.executeQuery();
            // A missing row is reported as a SQLException carrying NO_DATA_FOUND as its error
            // code, so the caller can tell it apart from other SQL errors.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

            // Column 1 is the id that was just bound, so reading starts at the description in
            // column 2.
            index = 2;
            maatemplateattribute.setDescription(rs.getString(index++));
            maatemplateattribute.setModule(rs.getString(index++));

            String yesNoChar = rs.getString(index++);
            boolean yesNoBol = "Y".equals(yesNoChar);
            maatemplateattribute.setDisable(yesNoBol);
            maatemplateattribute.setHide("Y".equals(rs.getString(index++)));
            maatemplateattribute.setDecreaseAdjustmentLimit("Y".equals(rs.getString(index++)));

            invoiceLineTypeID = rs.getInt(index++);
            if (invoiceLineTypeID != 0)
                maatemplateattribute.setInvoiceLineType(new InvoiceLineType(invoiceLineTypeID));

            maatemplateattribute.setRaVersion(rs.getString(index++));
            maatemplateattribute.setInternalName(rs.getString(index++));
            maatemplateattribute.setSystemUserID(rs.getLong(index++));
            maatemplateattribute.setTimestamp(rs.getTimestamp(index++));
        }
        finally
        {
            // Only the result set is closed here; the statement belongs to the caller, which may
            // reuse it.
            DbUtils.close(rs);
        }
    }

    /**
     * Creates or stores entity.
     * @param stmt a prepared statement.
     * @param maatemplateattribute a bean.
     * @param sysUserID logged system user id.
     * @param createOperation true to insert a new record, false to update an existing one.
     * @return returns a new id, or 0 when storing.
     * @throws SQLException an exception.
     */
    public long createOrStore(PreparedStatement stmt, MAATemplateAttribute maatemplateattribute, long sysUserID, boolean createOperation)
        throws SQLException
    {
        // The id stays 0 on update, so store callers always get 0 back.
        long id = 0;
        int index = 1;
        int rows;

        if (createOperation)
        {
            // get nextID
            try
            {
                // On insert the new key comes from getTableNextID, and any failure there becomes a
                // SQLException with a localized message.
                id = getTableNextID("MAATEMPLATEATTRIBUTE");
            }
            catch(Exception ex)
            {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }

            maatemplateattribute.setID(id);
            // For an insert the id is the first of 11 placeholders, so description is 2 and the
            // timestamp is 11. For an update there is no leading id, so description is 1 and the
            // timestamp is 10.
            stmt.setLong(index++, maatemplateattribute.getID());
        }

        stmt.setString(index++, maatemplateattribute.getDescription());
        stmt.setString(index++, maatemplateattribute.getModule());
        stmt.setString(index++, maatemplateattribute.isDisable() ? "Y" : "N");
        stmt.setString(index++, maatemplateattribute.isHide() ? "Y" : "N");
        stmt.setString(index++, maatemplateattribute.isDecreaseAdjustmentLimit() ? "Y" : "N");

        // This call expects the bean to hold an invoice line type.
        stmt.setInt(index++, maatemplateattribute.getInvoiceLineType().getType());
        stmt.setString(index++, maatemplateattribute.getRaVersion());
        stmt.setString(index++, maatemplateattribute.getInternalName());
        stmt.setLong(index++, sysUserID);
        // The timestamp is always the server's current time, not a value taken from the bean.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

        // For an update the id fills the 11th placeholder, the one in the where clause, after the
        // ten set values.
        if (!createOperation)
            stmt.setLong(index, maatemplateattribute.getID());

        rows = stmt.executeUpdate();

        // An update that matches no row means the record is gone, and this is reported as
        // NO_DATA_FOUND. Insert row counts are not checked.
        if (!createOperation && rows == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

        return id;
    }

    @Override
    public long create(PreparedStatement stmt, MAATemplateAttribute maatemplateattribute, long sysUserID)
            throws SQLException
    {
        return createOrStore(stmt, maatemplateattribute, sysUserID, true);
    }

    @Override
    public void store(PreparedStatement stmt, MAATemplateAttribute maatemplateattribute, long sysUserID)
            throws SQLException
    {
        createOrStore(stmt, maatemplateattribute, sysUserID, false);
    }

    /**
     * Gets generic sql statement.
     * @return returns a sql statement.
     */
    private static String getSQLSelectAll()
    {
        // The column order here must match the index order used in getCollection.
        return " select MAATEMPLATEATTRIBUTE_ID, DESCRIPTION,"
                + " MODULE, DISABLE, HIDE, DECREASEADJUSTMENTLIMIT,"
                + " INVOICELINETYE_ID, ROUTEASSISTANTVERSION, INTERNALNAME, SYSTEMUSER_ID, TIMESTAMP "
                + " from MAATEMPLATEATTRIBUTE "
                + " where 0 = 0 ";
    }

    /**
     * Gets select sql statement
     * @return returns a string.
     */
    private static String getSQLSelectOneRecord()
    {
        // The column order here must match loadInfo, which skips column 1.
        return " select MAATEMPLATEATTRIBUTE_ID, DESCRIPTION, MODULE, DISABLE, HIDE, DECREASEADJUSTMENTLIMIT,"
                + " INVOICELINETYE_ID, ROUTEASSISTANTVERSION, INTERNALNAME, SYSTEMUSER_ID, TIMESTAMP "
                + " from MAATEMPLATEATTRIBUTE "
                + " where MAATEMPLATEATTRIBUTE_ID = ? ";
    }

    /**
     * Gets insert sql statement.
     * @return returns an sql statement.
     */
    private static String getSQLInsert()
    {
        return " insert into MAATEMPLATEATTRIBUTE "
                + " (MAATEMPLATEATTRIBUTE_ID, DESCRIPTION, MODULE, DISABLE, HIDE,"
                + " DECREASEADJUSTMENTLIMIT, INVOICELINETYE_ID, ROUTEASSISTANTVERSION,"
                + " INTERNALNAME, SYSTEMUSER_ID, TIMESTAMP ) "
                + " values ( " + getParams(11) + " )";
    }

    /**
     * Gets update sql statement.
     * @return returns an sql statement string.
     */
    private static String getSQLUpdate()
    {
        // The ten set placeholders come before the id placeholder, which is why createOrStore
        // binds the id last on update.
        return " update MAATEMPLATEATTRIBUTE "
                + " set  DESCRIPTION = ?, MODULE = ?, DISABLE = ?, HIDE = ?, DECREASEADJUSTMENTLIMIT = ?,"
                + " INVOICELINETYE_ID = ?, ROUTEASSISTANTVERSION = ?,"
                + " INTERNALNAME = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
                + " where MAATEMPLATEATTRIBUTE_ID = ? ";
    }


    @Override
    /**
    * Get current MAAT list from Database for the given MAAT template header ID.
    */
    public ArrayList<MAATemplateAttribute> getCurrentTemplateAttributesList(long templateHeaderID) throws ServerArchipelException
    {
        Connection conn = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlStatement = null;
        ArrayList<MAATemplateAttribute> maatAttributesList = null;

        try
        {

            // Attributes are reached through the detail rows of the given header. SYSTEMUSER_ID
            // and TIMESTAMP are not selected, so the returned beans leave those fields unset.
            sqlStatement = "select MAATA.MAATEMPLATEATTRIBUTE_ID,"
                    + "       MAATA.DESCRIPTION,"
                    + "       MAATA.MODULE,"
                    + "       MAATA.DISABLE,"
                    + "       MAATA.HIDE,"
                    + "       MAATA.DECREASEADJUSTMENTLIMIT,"
                    + "       MAATA.INVOICELINETYE_ID,"
                    + "       MAATA.ROUTEASSISTANTVERSION,"
                    + "       MAATA.INTERNALNAME"
                    + "  from MAATEMPLATEATTRIBUTE MAATA,"
                    + "       MAATEMPLATEHEADER    MAATH,"
                    + "       MAATEMPLATEDETAIL    MAATD"
                    + " where MAATH.MAATEMPLATEHEADER_ID = MAATD.MAATEMPLATEHEADER_ID"
                    + "   and MAATA.MAATEMPLATEATTRIBUTE_ID = MAATD.MAATEMPLATEDETAIL_ID"
                    + "   and MAATH.MAATEMPLATEHEADER_ID = ?";

            stmt = conn.prepareStatement(sqlStatement);
            stmt.setLong(1, templateHeaderID);

            rs = stmt.executeQuery();

            maatAttributesList = new ArrayList<MAATemplateAttribute>(rs.getFetchSize());

            while (rs.next())
            {
                int index = 1;
                // The ID is set after construction here, unlike getCollection, which passes it to
                // the constructor.
                MAATemplateAttribute maata = new MAATemplateAttribute();

                maata.setID(rs.getLong(index++));
                maata.setDescription(rs.getString(index++));

                maata.setModule(rs.getString(index++));

                String yesNoChar = rs.getString(index++);
                boolean yesNoBol = "Y".equals(yesNoChar);
                maata.setDisable(yesNoBol);
                maata.setHide("Y".equals(rs.getString(index++)));
                maata.setDecreaseAdjustmentLimit("Y".equals(rs.getString(index++)));

                int invoiceLineTypeID = rs.getInt(index++);
                if (invoiceLineTypeID != 0)
                {
                    maata.setInvoiceLineType(new InvoiceLineType(invoiceLineTypeID));
                }

                maata.setRaVersion(rs.getString(index++));
                maata.setInternalName(rs.getString(index++));

                maatAttributesList.add(maata);

            }
        }
        catch (SQLException e)
        {
            ExceptionHandlerServer.handle(e);
        }
        finally
        {
            DbUtils.close(rs, stmt);
        }

        return maatAttributesList;

    }

    /**
     * Gets all attributes usable by the mobile devices' route assistant version and the current plant's modules,
     * with invoice line type descriptions in the current language.
     */
    @Override
    public ArrayList<MAATemplateAttribute> getAllRAMobileAppAccessAttributes() throws ServerArchipelException
    {
        Connection conn = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlStatement = null;
        ArrayList<MAATemplateAttribute> maatAttributesList = null;
        // The module list is read before the query, because its contents shape the SQL text below.
        List<String> modulesForCurrentPlant = getModulesForCurrentPlant();

        try
        {

            // Column 3 holds the joined invoice line type description, which moves every later
            // column one place to the right compared with the other queries.
            sqlStatement = "select MAATEMPLATEATTRIBUTE_ID,"
                    + "       MAATA.DESCRIPTION,"
                    + "       IVLD.DESCRIPTION,"
                    + "       MODULE,"
                    + "       DISABLE,"
                    + "       HIDE,"
                    + "       DECREASEADJUSTMENTLIMIT,"
                    + "       INVOICELINETYE_ID,"
                    + "       ROUTEASSISTANTVERSION,"
                    + "       INTERNALNAME,"
                    + "       MAATA.SYSTEMUSER_ID,"
                    + "       MAATA.timestamp"
                    + "  from MAATEMPLATEATTRIBUTE MAATA left join INVOICELINETYPE_DESC IVLD"
                    + "    on MAATA.INVOICELINETYE_ID = IVLD.INVOICELINETYPE_ID where NVL(IVLD.LANGUAGE_ID, -1) in (-1, ?)"
                    + " and cast(MAATA.ROUTEASSISTANTVERSION as numeric(4, 0)) <= "
                    + "      (select max(cast(MD.ROUTEASSISTANTVERSION as numeric(4, 0))) "
                    + "         from MOBILEDEVICE MD)"
                    + "   and (MAATA.MODULE is null or" + prepareConditionsForSqlInSplitted("UPPER(MAATA.MODULE)", modulesForCurrentPlant, modulesForCurrentPlant.size()) + ")";

            stmt = conn.prepareStatement(sqlStatement);

            // The language id is the only bound parameter, the one in the NVL condition.
            stmt.setLong(1, this.getSession().getCurrentLanguage().getID());

            rs = stmt.executeQuery();

            maatAttributesList = new ArrayList<MAATemplateAttribute>(rs.getFetchSize());

            while (rs.next())
            {
                int index = 1;
                MAATemplateAttribute maata = new MAATemplateAttribute();

                maata.setID(rs.getLong(index++));
                maata.setDescription(rs.getString(index++));
                String ivlDescription = rs.getString(index++);
                maata.setModule(rs.getString(index++));

                String yesNoChar = rs.getString(index++);
                boolean yesNoBol = "Y".equals(yesNoChar);
                maata.setDisable(yesNoBol);

                maata.setHide("Y".equals(rs.getString(index++)));
                maata.setDecreaseAdjustmentLimit("Y".equals(rs.getString(index++)));

                int invoiceLineTypeID = rs.getInt(index++);
                if (invoiceLineTypeID != 0)
                {
                    maata.setInvoiceLineType(new InvoiceLineType(invoiceLineTypeID));
                    // When a description exists in the current language, it replaces the
                    // attribute's own description.
                    if(ivlDescription != null)
                    {
                        maata.setDescription(ivlDescription);
                    }

                    // loadDescriptions is called once for each row that has an invoice line type.
                    maata.getInvoiceLineType().setAllDescriptions(pdDescriptionObject.loadDescriptions(invoiceLineTypeID));

                    // The line type's description ends up as the language-specific text when one
                    // was found, and otherwise as the attribute's own description.
                    maata.getInvoiceLineType().setDescription(maata.getDescription());
                }

                maata.setRaVersion(rs.getString(index++));
                maata.setInternalName(rs.getString(index++));

                maatAttributesList.add(maata);

            }
        }
        catch (SQLException ex)
        {
            ExceptionHandlerServer.handle(ex);
        }
        finally
        {
            DbUtils.close(rs, stmt);
        }

        return maatAttributesList;

    }

    /**
     * Returns the module codes, the map keys, that the module manager lists for the plant of the
     * session's current business unit.
     */
    private List<String> getModulesForCurrentPlant() {
        Map<String, Map<String,String>> modules = systemSettingsAndModulesMgr.retrieveModuleLists();
        String plantCode = this.getSession().getCurrentBusinessUnit().getPlant().getCode();
        return new ArrayList<String>(modules.get(plantCode).keySet());
    }

    /**
     * This helper is passed in through the constructor and then initialized in initialize.
     */
    private final DescriptionObjectPDHelper pdDescriptionObject;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
}
