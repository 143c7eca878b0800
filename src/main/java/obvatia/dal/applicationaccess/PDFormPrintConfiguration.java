/*
 * Persists per-workstation print settings: for each pairing of a workstation with a predefined
 * report, a row records the preview flag, an optional printer, an optional local printer, the
 * number of copies, and the user and time of the last change. The constructor hands the insert,
 * update and delete SQL to PDPOChild and fills its LOAD and REMOVE fields. create and store both
 * go through createOrStore, which binds parameters in the column order of those statements. The
 * load methods and the DTO queries read result sets with a running column index, so each one must
 * match its SELECT column by column. All statements run on the connection from
 * Transaction.getConnection; errors go to ExceptionHandlerServer.handle and every result set and
 * statement is closed in a finally block.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.FormPrintConfiguration;
import obvatia.bl.applicationaccess.PredefinedReport;
import obvatia.bl.applicationaccess.Printer;
import obvatia.bl.applicationaccess.PrinterPerWorkstation;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dto.inwatec.DTOInwatecValidationInfo;
import obvatia.dto.printserver.DTOFormPrintConfiguration;
import obvatia.dto.printserver.DTOListFormPrintConfiguration;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

// Table used: FORMPRINTCONFIGURATION

@Repository
public final class PDFormPrintConfiguration extends PDPOChild<FormPrintConfiguration> implements IPDFormPrintConfiguration {

    // The SQL statements
    private static final String loadAll = getSQLSelectAll();

    /**
     * Construct by passing the SQL statements for create, store and remove. {@code (getSQLInsert(), getSQLUpdate(), getSQLDelete())}
     */
    public PDFormPrintConfiguration() {
        // The superclass receives the create, store and remove SQL; the parameter order of the
        // insert and update strings must match the bind order in createOrStore.
        super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
        // LOAD and REMOVE are inherited fields set here. loadInfo prepares LOAD with the
        // configuration ID as its only parameter, and remove prepares REMOVE the same way.
        LOAD = getSQLSelectOneRecord();
        REMOVE = getSQLDelete();
    }

    /**
     * Loads all records for the parent ID.
     *
     * @param parentID parent ID
     * @return list of all sub items for the parentID.
     */
    @Override
    public ArrayList loadAll(long parentID) throws ServerArchipelException {

        // The loadAll SQL is built once, when the class is loaded; here it is prepared fresh on
        // each call with the workstation ID as its single parameter.
        Connection con = Transaction.getConnection();
        PreparedStatement stmtLoadAll = null;
        ResultSet rs = null;
        ArrayList al = null;

        try {
            stmtLoadAll = con.prepareStatement(loadAll);
            stmtLoadAll.setLong(1, parentID);
            rs = stmtLoadAll.executeQuery();

            // The list is untyped, but each element added is a FormPrintConfiguration. If no
            // configuration matches the workstation, the list comes back empty rather than null.
            al = new ArrayList();

            while (rs.next()) {

                // The column positions follow getSQLSelectAll: 1 configuration ID, 2 workstation,
                // 3–7 report ID, file name and three descriptions, 8–9 dialog ID and code, 10
                // preview, 11–13 printer, 14–16 copies, user and timestamp, 17–18 local printer,
                // 19 the aggregated dialog descriptions.
                int index = 1;
                FormPrintConfiguration fpc = new FormPrintConfiguration(rs.getLong(index++));
                long workstationID = rs.getLong(index++);
                // wasNull refers to the getLong just before it, which returns 0 for SQL NULL. The
                // check is what tells a missing workstation apart from ID 0.
                if (rs.wasNull()) {
                    fpc.setWorkstation(null);
                } else {
                    fpc.setWorkstation(new Workstation(workstationID));
                }
                long predefinedReportID = rs.getLong(index++);
                fpc.setPredefinedReportSettings(new PredefinedReport(predefinedReportID));
                fpc.getPredefinedReportSettings().setRptFileName(rs.getString(index++));
                fpc.getPredefinedReportSettings().setEnDescription(rs.getString(index++));
                fpc.getPredefinedReportSettings().setNlDescription(rs.getString(index++));
                fpc.getPredefinedReportSettings().setGeDescription(rs.getString(index++));
                // The Dialogs instance is kept in dlg so the per-language descriptions parsed from
                // column 19 can be attached to it further down.
                Dialogs dlg = new Dialogs(rs.getLong(index++));
                fpc.getPredefinedReportSettings().setDialogs(dlg);
                dlg.setCode(rs.getString(index++));
                // Only the exact string "Y" counts as preview. Any other value, including null,
                // gives false.
                fpc.setPreview("Y".equals(rs.getString(index++)));
                long printerID = rs.getLong(index++);
                if (rs.wasNull()) {
                    fpc.setPrinter(null);
                    // Without this skip, the copies, user and timestamp would be read from the
                    // printer name and description columns 12–13 instead of 14–16.
                    index += 2; //also skip printer name and description
                } else {
                    fpc.setPrinter(new Printer(printerID));
                    fpc.getPrinter().setName(rs.getString(index++));
                    fpc.getPrinter().setDescription(rs.getString(index++));
                }
                fpc.setNumberOfCopies(rs.getInt(index++));
                fpc.setSystemUserID(rs.getLong(index++));
                fpc.setTimestamp(rs.getTimestamp(index++));
                long localPrinterID = rs.getLong(index++);
                if (rs.wasNull()) {
                    fpc.setLocalPrinter(null);
                    // With no local printer, index moves from 18 to 19, so the dialog-description
                    // read below still reads the LISTAGG column.
                    index++; //also skip local printer name
                } else {
                    fpc.setLocalPrinter(new PrinterPerWorkstation(localPrinterID));
                    fpc.getLocalPrinter().setPrinterName(rs.getString(index++));
                }

                // Column 19 is the LISTAGG result of language code and description pairs, with
                // pairs joined by ';'. For example, "EN/Print;NL/Afdrukken" gives two segments.
                String dialogDescriptions = rs.getString(index);
                String[] dialogDescriptionsForLanguage = dialogDescriptions.split(";");
                for (String dialogDescriptionForLanguage : dialogDescriptionsForLanguage) {
                    //each value is languageCode / description, split by /
                    int indexOfSeparator = dialogDescriptionForLanguage.indexOf('/');
                    dlg.setDescription(dialogDescriptionForLanguage.substring(0, indexOfSeparator), dialogDescriptionForLanguage.substring(indexOfSeparator + 1));
                }
                // After all languages are parsed, the description for the session's current
                // language is looked up. When it is non-empty, it is also added as a
                // DescriptionObject tied to that language.
                String dialogDescriptionCurrentLanguage = dlg.getDescription(getSession().getCurrentLanguage().getCode());
                if (dialogDescriptionCurrentLanguage != null && !dialogDescriptionCurrentLanguage.isEmpty()) {
                    dlg.addDescription(new DescriptionObject(' ', getSession().getCurrentLanguage(), dialogDescriptionCurrentLanguage));
                }

                al.add(fpc);

            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmtLoadAll);
        }

        return al;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, FormPrintConfiguration po) throws ServerArchipelException {

        FormPrintConfiguration fpc = po;
        ResultSet rs = null;

        try {
            // The statement argument is replaced by a new one prepared from LOAD, which is why the
            // one-argument overload can pass null.
            stmt = Transaction.getConnection().prepareStatement(LOAD);
            stmt.setLong(1, fpc.getID());
            rs = stmt.executeQuery();

            if (rs.next()) {

                // The column order follows getSQLSelectOneRecord, where the local printer ID (5)
                // comes before copies (6). This differs from the loadAll order, so the two readers
                // cannot share code.
                int index = 1;
                // Unlike loadAll, there is no null check here. A NULL workstation column would
                // become a Workstation with ID 0.
                fpc.setWorkstation(new Workstation(rs.getLong(index++)));
                fpc.setPredefinedReportSettings(new PredefinedReport(rs.getLong(index++)));
                fpc.setPreview("Y".equals(rs.getString(index++)));
                long printerID = rs.getLong(index++);
                if (rs.wasNull()) {
                    fpc.setPrinter(null);
                } else {
                    fpc.setPrinter(new Printer(printerID));
                }
                long localPrinterID = rs.getLong(index++);
                if (rs.wasNull()) {
                    fpc.setLocalPrinter(null);
                } else {
                    fpc.setLocalPrinter(new PrinterPerWorkstation(localPrinterID));
                }
                fpc.setNumberOfCopies(rs.getInt(index++));
                fpc.setSystemUserID(rs.getLong(index++));
                fpc.setTimestamp(rs.getTimestamp(index++));
                fpc.getPredefinedReportSettings().setDialogs(new Dialogs(rs.getLong(index++)));
            } else {
                // A missing row raises NoDataFoundException with empty texts. Because it is thrown
                // inside the try, the catch (Exception) branch hands it to ExceptionHandlerServer
                // like any other failure.
                throw new NoDataFoundException("", "");
            }

        } catch (SQLException sqle) {
            ExceptionHandlerServer.handle(sqle);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * The load info method
     *
     * @param po, the FormPrintConfiguration to load
     * @throws ServerArchipelException
     */
    @Override
    public void loadInfo(FormPrintConfiguration po) throws ServerArchipelException {
        // Passes null because loadInfo ignores the incoming statement and prepares its own from
        // LOAD.
        loadInfo(null, po);
    }

    /**
     * This expects loadInfo to have run first: it dereferences the predefined report set there and
     * relies on the printer fields being null when their columns were NULL.
     */
    @Override
    public void loadDetails(FormPrintConfiguration po) throws ServerArchipelException {
        FormPrintConfiguration fpc = po;
        // load the predefined report, printer and localprinter.
        this.genericLoad(fpc.getPredefinedReportSettings());
        if (fpc.getPrinter() != null) {
            this.genericLoadInfo(fpc.getPrinter());
        }
        if (fpc.getLocalPrinter() != null) {
            this.genericLoadInfo(fpc.getLocalPrinter());
        }

    }

    /**
     * Generic create and store method
     *
     * @param stmt
     * @param po
     * @param sysUserID
     * @param createOperation
     * @return the ID, store returns the ID unchanged.
     * @throws SQLException
     */
    public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws SQLException {
        // By default the statement is not closed.  
        FormPrintConfiguration fpc = (FormPrintConfiguration) po;
        // Use the map of create and of store, what is the same.
        long id = 0;
        // Parameter positions differ by mode. On insert, ID is 1, workstation 2 and so on up to
        // timestamp 9. On update, workstation is 1 up to timestamp 8, and the ID is 9 for the
        // WHERE clause.
        int index = 1;
        if (createOperation) {
            try {
                // Any failure getting the next ID surfaces as an SQLException carrying the
                // localized msgFail_to_get_nextID text. The ID is written into fpc before the
                // insert runs.
                id = getTableNextID(Transaction.getConnection(), "FORMPRINTCONFIGURATION");
            } catch (Exception ex) {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            fpc.setID(id);
            stmt.setLong(1, fpc.getID());
            // This moves index from 1 to 2, so the shared binding code below lines up after the
            // leading ID column of the insert.
            index++;
        }
        // Both a workstation and a report are required here. A null reference for either throws
        // NullPointerException before the statement executes.
        stmt.setLong(index++, fpc.getWorkstation().getID());
        stmt.setLong(index++, fpc.getPredefinedReportSettings().getID());
        stmt.setString(index++, (fpc.isPreview() ? "Y" : "N"));
        if (fpc.getPrinter() == null) {
            // A missing printer is written as SQL NULL rather than 0. loadAll and loadInfo rely on
            // that to restore it as null through wasNull.
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, fpc.getPrinter().getID());
        }
        if (fpc.getLocalPrinter() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, fpc.getLocalPrinter().getID());
        }
        stmt.setInt(index++, fpc.getNumberOfCopies());
        stmt.setLong(index++, sysUserID);
        // The stored timestamp is the current server time, not the value held in fpc. The object
        // is not updated with it.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        if (!createOperation) {
            // In store mode, the update's ninth parameter (the WHERE key) is bound last, after
            // index has reached 9.
            stmt.setLong(index++, fpc.getID());
        }
        stmt.execute();
        // For create this is the newly assigned ID; for store it is the ID the object already had.
        return fpc.getID();
    }

    @Override
    public long create(PreparedStatement stmt, long parentID, FormPrintConfiguration po, long sysUserID) throws SQLException {
        // parentID is not used. The parent workstation is taken from po itself and bound by
        // createOrStore.
        return createOrStore(stmt, po, sysUserID, true);
    }

    @Override
    public void store(PreparedStatement stmt, long parentID, FormPrintConfiguration po, long sysUserID) throws SQLException {
        createOrStore(stmt, po, sysUserID, false);
    }

    @Override
    public void remove(FormPrintConfiguration po) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;

        try {
            // The delete uses only the configuration ID. Errors are passed to the handler, and the
            // statement is closed even on failure.
            stmt = con.prepareStatement(REMOVE);
            stmt.setLong(1, po.getID());
            stmt.execute();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);

        }
    }

    @Override
    public long getParentID(PersistentObject po) {
        FormPrintConfiguration fpc = (FormPrintConfiguration) po;
        // The workstation is the parent key, matching the WORKSTATION_ID filter that loadAll
        // applies to its parentID.
        return fpc.getWorkstation().getID();
    }

    @Override
    public String getErrorMessage(PersistentObject po) {
        // The same fixed text is returned for every object; po is not read.
        return "formatted message here";
    }

    private static String getSQLSelectAll() {
        StringBuilder sql = new StringBuilder();
        // The select list order is the read order in loadAll. Adding, removing or moving a column
        // here means changing the index steps there, including the skip counts for the null
        // printer and local printer.
        sql.append("select FPC.FORMPRINTCONFIGURATION_ID,\n");
        sql.append("       FPC.WORKSTATION_ID,\n");
        sql.append("       FPC.PREDEFINEDREPORT_ID,\n");
        sql.append("       R.RPTFILENAME,\n");
        sql.append("       R.ENDESCRIPTION,\n");
        sql.append("       R.NLDESCRIPTION,\n");
        sql.append("       R.GEDESCRIPTION,\n");
        sql.append("       D.DIALOG_ID,\n");
        sql.append("       D.CODE,\n");
        sql.append("       FPC.PREVIEW,\n");
        sql.append("       FPC.PRINTER_ID,\n");
        sql.append("       P.NAME,\n");
        sql.append("       P.DESCRIPTION,\n");
        sql.append("       FPC.NUMBEROFCOPIES,\n");
        sql.append("       FPC.SYSTEMUSER_ID,\n");
        sql.append("       FPC.TIMESTAMP,\n");
        sql.append("       PPW.PRINTERPERWORKSTATION_ID,\n");
        sql.append("       PPW.PRINTERNAME,\n");
        // This aggregates one "code/description" entry per dialog-description row into a single
        // ';'-separated string, ordered by language code. That is why every other selected column
        // is repeated in the GROUP BY.
        sql.append("       LISTAGG(LL.CODE || '/' || DD.DESCRIPTION, ';') WITHIN group(order by LL.CODE)\n");
        sql.append("  from FORMPRINTCONFIGURATION FPC\n");
        // Outer joins keep configurations with no printer or no local printer. Their P and PPW
        // columns come back NULL, and loadAll skips them.
        sql.append("  left outer join PRINTER P\n");
        sql.append("    on FPC.PRINTER_ID = P.PRINTER_ID\n");
        sql.append("  left outer join PRINTERPERWORKSTATION PPW\n");
        sql.append("    on FPC.PRINTERPERWORKSTATION_ID = PPW.PRINTERPERWORKSTATION_ID,\n");
        // The comma joins the outer-joined FPC block with PREDEFINEDREPORT and DIALOGS. Those are
        // linked in the WHERE clause through PREDEFINEDREPORT_ID and DIALOG_ID.
        sql.append(" PREDEFINEDREPORT R, DIALOGS D\n");
        sql.append("  join DIALOGS_DESC DD\n");
        sql.append("    on D.DIALOG_ID = DD.DIALOG_ID\n");
        sql.append(" right join LICENSE_LANGUAGES LL\n");
        sql.append("    on DD.LICENSE_LANGUAGE_ID = LL.LICENSE_LANGUAGE_ID\n");
        sql.append(" where FPC.WORKSTATION_ID = ?\n");
        sql.append("   and FPC.PREDEFINEDREPORT_ID = R.PREDEFINEDREPORT_ID\n");
        sql.append("   and R.DIALOG_ID = D.DIALOG_ID\n");
        // Every non-aggregated column in the select list must appear here so that LISTAGG yields
        // one row per configuration.
        sql.append(" group by FPC.FORMPRINTCONFIGURATION_ID,\n");
        sql.append("          FPC.WORKSTATION_ID,\n");
        sql.append("          FPC.PREDEFINEDREPORT_ID,\n");
        sql.append("          R.RPTFILENAME,\n");
        sql.append("          R.ENDESCRIPTION,\n");
        sql.append("          R.NLDESCRIPTION,\n");
        sql.append("          R.GEDESCRIPTION,\n");
        sql.append("          D.DIALOG_ID,\n");
        sql.append("          D.CODE,\n");
        sql.append("          FPC.PREVIEW,\n");
        sql.append("          FPC.PRINTER_ID,\n");
        sql.append("          P.NAME,\n");
        sql.append("          P.DESCRIPTION,\n");
        sql.append("          FPC.NUMBEROFCOPIES,\n");
        sql.append("          FPC.SYSTEMUSER_ID,\n");
        sql.append("          FPC.TIMESTAMP,\n");
        sql.append("          PPW.PRINTERPERWORKSTATION_ID,\n");
        sql.append("          PPW.PRINTERNAME");

        return sql.toString();
    }

    private static String getSQLSelectOneRecord() {
        StringBuilder sql = new StringBuilder();
        sql.append("select ");
        // The numbers mark the column positions that loadInfo and
        // getFormPrintConfigurationForWorkStation read in this order.
        sql.append("c.WORKSTATION_ID, ");            // 1
        sql.append("c.PREDEFINEDREPORT_ID, ");       // 2
        sql.append("c.PREVIEW, ");                   // 3
        sql.append("c.PRINTER_ID, ");                // 4
        sql.append("c.PRINTERPERWORKSTATION_ID, ");  // 5
        sql.append("c.NUMBEROFCOPIES, ");            // 6
        sql.append("c.SYSTEMUSER_ID, ");             // 7
        sql.append("c.TIMESTAMP, ");                 // 8
        sql.append("r.DIALOG_ID ");         // 9          
        sql.append("from ");
        // Joining PREDEFINEDREPORT supplies the report's DIALOG_ID as column 9. A configuration
        // whose report row is missing returns no row, and loadInfo then raises
        // NoDataFoundException.
        sql.append("FORMPRINTCONFIGURATION c, PREDEFINEDREPORT r");
        sql.append(" where ");
        sql.append("c.FORMPRINTCONFIGURATION_ID=? and c.PREDEFINEDREPORT_ID=r.PREDEFINEDREPORT_ID ");
        return sql.toString();
    }

    private static String getSQLInsert() {
        StringBuilder sql = new StringBuilder();
        // The column order here sets the bind order createOrStore uses in create mode: ID first,
        // timestamp ninth.
        sql.append("insert into FORMPRINTCONFIGURATION (");
        sql.append("FORMPRINTCONFIGURATION_ID, ");
        sql.append("WORKSTATION_ID, ");
        sql.append("PREDEFINEDREPORT_ID,  ");
        sql.append("PREVIEW, ");
        sql.append("PRINTER_ID, ");
        sql.append("PRINTERPERWORKSTATION_ID, ");
        sql.append("NUMBEROFCOPIES, ");
        sql.append("SYSTEMUSER_ID, ");
        sql.append("TIMESTAMP ");
        sql.append(") values ( ");
        sql.append(getParams(9));
        sql.append(" )");
        return sql.toString();
    }

    private static String getSQLUpdate() {
        StringBuilder sql = new StringBuilder();
        sql.append("update FORMPRINTCONFIGURATION set ");
        // The numbers are bind positions. createOrStore relies on the ID coming last, as parameter
        // 9.
        sql.append("WORKSTATION_ID=?, ");               // 1
        sql.append("PREDEFINEDREPORT_ID=?, ");          // 2
        sql.append("PREVIEW = ?, ");                    // 3
        sql.append("PRINTER_ID =?, ");                  // 4
        sql.append("PRINTERPERWORKSTATION_ID=?, ");     // 5
        sql.append("NUMBEROFCOPIES = ?, ");             // 6
        sql.append("SYSTEMUSER_ID = ?, ");              // 7
        sql.append("TIMESTAMP = ? ");                   // 8
        sql.append("where ");
        sql.append("FORMPRINTCONFIGURATION_ID=? ");     // 9
        return sql.toString();
    }

    private static String getSQLDelete() {
        StringBuilder sql = new StringBuilder();
        sql.append("delete from ");
        sql.append("FORMPRINTCONFIGURATION");
        sql.append(" where ");
        sql.append("FORMPRINTCONFIGURATION_ID = ? ");   // 1 => ID
        return sql.toString();
    }

    private static String getLockAndGetUpdateInfo() {
        StringBuilder sql = new StringBuilder();
        sql.append("select ");
        // This selects the last user and timestamp for one workstation and report pair. FOR UPDATE
        // locks the matching rows until the transaction ends. The parameters are workstation
        // first, then report.
        sql.append("SYSTEMUSER_ID, TIMESTAMP ");
        sql.append("from ");
        sql.append("FORMPRINTCONFIGURATION");
        sql.append(" where ");
        sql.append("WORKSTATION_ID=? and PREDEFINEDREPORT_ID=? for update ");
        return sql.toString();
    }

    /**
     * Returns a FormPrintConfiguration object for a specific workstation and a
     * dialog code.
     *
     * @param wsID
     * @param dialogCode
     * @return FormPrintConfiguration object
     * @throws ServerArchipelException
     */
    @Override
    public FormPrintConfiguration getFormPrintConfigurationForWorkStation(long wsID, String dialogCode) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // The ID column is not selected, so the returned object keeps ID -1 even when a row
        // matches. When nothing matches, it comes back with only that ID and no other fields set.
        FormPrintConfiguration fpc = new FormPrintConfiguration(-1);
        try {
            String sqlStatement = "select "
                    + "c.WORKSTATION_ID, "
                    + "c.PREDEFINEDREPORT_ID, "
                    + "c.PREVIEW, "
                    + "c.PRINTER_ID, "
                    + "c.PRINTERPERWORKSTATION_ID, "
                    + "c.NUMBEROFCOPIES, "
                    + "c.SYSTEMUSER_ID, "
                    + "c.TIMESTAMP, "
                    + "r.DIALOG_ID "
                    + " from FORMPRINTCONFIGURATION c, PREDEFINEDREPORT r, dialogs d "
                    + " where "
                    + " c.PREDEFINEDREPORT_ID=r.PREDEFINEDREPORT_ID "
                    + " and d.dialog_id = r.dialog_id "
                    + "   and upper(d.code) like ? "
                    + "  and c.workstation_id = ?";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setString(1, dialogCode.toUpperCase());
            stmt.setLong(2, wsID);
            rs = stmt.executeQuery();

            // Only the first matching row is used. If several configurations on the workstation
            // match the dialog code, the others are ignored.
            if (rs.next()) {

                int index = 1;
                fpc.setWorkstation(new Workstation(rs.getLong(index++)));
                fpc.setPredefinedReportSettings(new PredefinedReport(rs.getLong(index++)));
                fpc.setPreview("Y".equals(rs.getString(index++)));
                long printerID = rs.getLong(index++);
                if (rs.wasNull()) {
                    fpc.setPrinter(null);
                } else {
                    fpc.setPrinter(new Printer(printerID));
                }
                long localPrinterID = rs.getLong(index++);
                if (rs.wasNull()) {
                    fpc.setLocalPrinter(null);
                } else {
                    fpc.setLocalPrinter(new PrinterPerWorkstation(localPrinterID));
                }
                fpc.setNumberOfCopies(rs.getInt(index++));
                fpc.setSystemUserID(rs.getLong(index++));
                fpc.setTimestamp(rs.getTimestamp(index++));
                // The dialog ID is the report's DIALOG_ID, joined through PREDEFINEDREPORT, not
                // through the dialogs row matched above.
                fpc.getPredefinedReportSettings().setDialogs(new Dialogs(rs.getLong(index++)));

            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return fpc;
    }

    /**
     * Method creates a list of FormPrintConfigurations for a given workstation
     *
     * @param wsID
     * @return FormPrintConfigurationDTO list.
     * @throws ServerArchipelException
     */
    @Override
    public DTOListFormPrintConfiguration getListFormPrintConfigurationForWorkStation(long wsID) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        DTOListFormPrintConfiguration result = new DTOListFormPrintConfiguration();

        try {
            // The scalar subquery returns the dialog code of the configuration's report, or NULL
            // when the report or dialog is absent.
            String sqlStatement = "select fpc.formprintconfiguration_id,\n"
                    + "       w.workstation_id,\n"
                    + "       w.code,\n"
                    + "       w.description,\n"
                    + "       p.printer_id,\n"
                    + "       p.name,\n"
                    + "       p.description,\n"
                    + "       ppw.printerperworkstation_id,\n"
                    + "       ppw.printername,\n"
                    + "       fpc.predefinedreport_id,\n"
                    + "       pdf.rptfilename,\n"
                    + "       (select d.code from dialogs d where d.dialog_id = pdf.dialog_id) as DialogCode,\n"
                    + "       fpc.numberofcopies\n"
                    + "  from formprintconfiguration fpc\n"
                    + "  inner join workstation w\n"
                    + "    on w.workstation_id = fpc.workstation_id\n"
                    + "  left outer join printer p\n"
                    + "    on p.printer_id = fpc.printer_id\n"
                    + "  left outer join printerperworkstation ppw\n"
                    + "    on ppw.printerperworkstation_id = fpc.printerperworkstation_id\n"
                    + "  left outer join predefinedreport pdf \n"
                    + "     on pdf.predefinedreport_id = fpc.predefinedreport_id\n"
                    + " where fpc.workstation_id = ? and fpc.preview = ?";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, wsID);
            stmt.setString(2, "N");
            rs = stmt.executeQuery();

            while (rs.next()) {
                int idx = 1;
                DTOFormPrintConfiguration fpc = new DTOFormPrintConfiguration();
                fpc.setFormPrintConfigurationID(rs.getLong(idx++));
                fpc.setWorkstationID(rs.getLong(idx++));
                fpc.setWorkstationCode(rs.getString(idx++));
                fpc.setWorkstationDesc(rs.getString(idx++));
                // JDBC getLong returns 0 for SQL NULL. A configuration without a printer or local
                // printer therefore carries ID 0 and null name fields in the DTO.
                fpc.setPrinterID(rs.getLong(idx++));
                fpc.setPrinterName(rs.getString(idx++));
                fpc.setPrinterDesc(rs.getString(idx++));
                fpc.setPrinterPerWorkstationID(rs.getLong(idx++));
                fpc.setPrinterPerWorkstationName(rs.getString(idx++));
                fpc.setPredefinedReportID(rs.getLong(idx++));
                fpc.setPredefinedReportName(rs.getString(idx++));
                fpc.setDialogCode(rs.getString(idx++));
                fpc.setNumberOfCopies(rs.getInt(idx++));

                // Each row adds one DTO to the list held by the result. With no matches, the
                // result is returned with an empty list.
                result.getListFormPrintConfiguration().add(fpc);
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return result;

    }

    /**
     * Method creates a list of FormPrintConfigurations for a given
     * localPrintserver code.
     *
     * @param localPrintServerCode
     * @return FormPrintConfigurationDTO list.
     * @throws ServerArchipelException
     */
    @Override
    public DTOListFormPrintConfiguration getListFormPrintConfiguration(String localPrintServerCode) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        DTOListFormPrintConfiguration result = new DTOListFormPrintConfiguration();

        try {
            String sqlStatement = "select fpc.formprintconfiguration_id,\n"
                    + "       w.workstation_id,\n"
                    + "       w.code,\n"
                    + "       w.description,\n"
                    + "       p.printer_id,\n"
                    + "       p.name,\n"
                    + "       p.description,\n"
                    + "       ppw.printerperworkstation_id,\n"
                    + "       ppw.printername,\n"
                    + "       fpc.predefinedreport_id,\n"
                    + "       pdf.rptfilename,\n"
                    + "       (select d.code from dialogs d where d.dialog_id = pdf.dialog_id) as DialogCode,\n"
                    + "       fpc.numberofcopies\n"
                    + "  from formprintconfiguration fpc\n"
                    + "  inner join workstation w\n"
                    + "    on w.workstation_id = fpc.workstation_id\n"
                    + "  left outer join printer p\n"
                    + "    on p.printer_id = fpc.printer_id\n"
                    + "  left outer join printerperworkstation ppw\n"
                    + "    on ppw.printerperworkstation_id = fpc.printerperworkstation_id\n"
                    + "  left outer join predefinedreport pdf \n"
                    + "     on pdf.predefinedreport_id = fpc.predefinedreport_id\n"
                    + " where w.localprintserver_id =\n"
                    + "      (select lps.localprintserver_id\n"
                    + "         from localprintserver lps\n"
                    + "        where lps.code = ?) and fpc.preview = ?";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setString(1, localPrintServerCode);
            stmt.setString(2, "N");
            rs = stmt.executeQuery();

            while (rs.next()) {
                int idx = 1;
                DTOFormPrintConfiguration fpc = new DTOFormPrintConfiguration();
                fpc.setFormPrintConfigurationID(rs.getLong(idx++));
                fpc.setWorkstationID(rs.getLong(idx++));
                fpc.setWorkstationCode(rs.getString(idx++));
                fpc.setWorkstationDesc(rs.getString(idx++));
                // The column layout is the same as in getListFormPrintConfigurationForWorkStation,
                // so missing printers again appear as ID 0 with null names.
                fpc.setPrinterID(rs.getLong(idx++));
                fpc.setPrinterName(rs.getString(idx++));
                fpc.setPrinterDesc(rs.getString(idx++));
                fpc.setPrinterPerWorkstationID(rs.getLong(idx++));
                fpc.setPrinterPerWorkstationName(rs.getString(idx++));
                fpc.setPredefinedReportID(rs.getLong(idx++));
                fpc.setPredefinedReportName(rs.getString(idx++));
                fpc.setDialogCode(rs.getString(idx++));
                fpc.setNumberOfCopies(rs.getInt(idx++));

                result.getListFormPrintConfiguration().add(fpc);
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return result;

    }

    @Override
    public void loadInwatecPrintSetupInfo(DTOInwatecValidationInfo dtoInwatecValidationInfo) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The CTE finds the dialog with the given code and type. The first branch yields a
            // type-1 row for each such dialog. The second yields a type-2 row with the file name
            // for each of the six listed reports of that dialog that has a configuration on the
            // workstation.
            String sqlStatement = "with INWATECDIALOG as\n"
                    + " (select DIALOG_ID\n"
                    + "    from DIALOGS D\n"
                    + "   where D.CODE = ?\n"
                    + "     and D.DIALOGTYPE = ?)\n"
                    + "select 1, '' from INWATECDIALOG\n"
                    + "union all \n"
                    + "select 2, RPT.RPTFILENAME\n"
                    + "  from WORKSTATION WS,\n"
                    + "       FORMPRINTCONFIGURATION FPC,\n"
                    + "       (select PDR.PREDEFINEDREPORT_ID, PDR.RPTFILENAME\n"
                    + "          from PREDEFINEDREPORT PDR,INWATECDIALOG\n"
                    + "                    where PDR.DIALOG_ID = INWATECDIALOG.DIALOG_ID\n"
                    + "                      and PDR.RPTFILENAME in (?, ?, ?, ?, ?, ?)) RPT\n"
                    + " where FPC.PREDEFINEDREPORT_ID = RPT.PREDEFINEDREPORT_ID\n"
                    + "   and FPC.WORKSTATION_ID = WS.WORKSTATION_ID\n"
                    + "   and WS.WORKSTATION_ID = ?";

            stmt = con.prepareStatement(sqlStatement);
            // The parameters are: 1 dialog code, 2 dialog type, 3–8 the six report file names, 9
            // workstation ID.
            int index = 1;
            stmt.setString(index++, "InwatecPrintSetup");
            stmt.setInt(index++, 5);
            // Stripping ".rpt" turns "DeliveryNote.rpt" into "DeliveryNote", so the IN list
            // compares file names without the extension. "PackingNote" is passed already bare.
            stmt.setString(index++, "DeliveryNote.rpt".replace(".rpt", ""));
            stmt.setString(index++, "ContainerSticker.rpt".replace(".rpt", ""));
            stmt.setString(index++, "ContainerStickersInAdvance.rpt".replace(".rpt", ""));
            stmt.setString(index++, "ConsignmentNote.rpt".replace(".rpt", ""));
            stmt.setString(index++, "PackingNote");
            stmt.setString(index++, "OptimizedLoadPackingDoc.rpt".replace(".rpt", ""));
            // index is 9 here and is not incremented, because this is the last parameter.
            stmt.setLong(index, dtoInwatecValidationInfo.getWorkstationID());
            rs = stmt.executeQuery();

            // row type 1 marks the existing dialog, row type 2 a configured report
            while (rs.next()) {
                // The index is reset for each row. After getInt reads column 1, it points at
                // column 2, the file name.
                index = 1;
                switch (rs.getInt(index++)) {
                    case 1:
                        // If the dialog is missing, no type-1 row arrives, so this method never
                        // sets the flag; the type-2 branch also returns nothing, because it joins
                        // through the same CTE.
                        dtoInwatecValidationInfo.setExistsDialog(true);
                        break;
                    case 2:
                        // Each configured report adds its extension-less file name with true. This
                        // method never writes false entries for reports that are not configured.
                        dtoInwatecValidationInfo.getCheckPredefinedReportMap().put(rs.getString(index), true);
                        break;
                }
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
