/*
 * Swing dialog for administering Oracle schemas: the user picks a database, logs in, and the tool
 * lists its users and runs create, drop, export, import, backup-permission, index-rebuild and
 * schema-analysis actions on the selected one. Server work goes through an IServerMgr that is
 * either a remote proxy or a local bean, while shell commands and generated script files go
 * through DBToolOracle. Nested modal dialogs hand their results back by calling setter methods on
 * the outer dialog. The outer dialog pre-sets a cancelled flag before showing each one and reads
 * the shared fields after it closes. Data Pump jobs run on a LaunchExportOrImport thread that
 * reports to a progress window. Per-database login state is cached in the combo items and per-user
 * backup permissions in htDbProps.
 */
package obvatia.forms;

import obvatia.bl.IServerMgr;
import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.VersionDto;
import obvatia.bl.plant.Plant;
import obvatia.callback.CallbackManager;
import obvatia.callback.CallbackObject;
import obvatia.callback.CallbackThread;
import obvatia.callback.ICallbackManager;
import obvatia.callback.server.CallbackThreadServer;
import obvatia.dal.session.DBToolOracle;
import obvatia.exceptions.DbLoginException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSFolders;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSStringUtils;
import obvatia.util.ABSSystemUtils;
import obvatia.util.FileEncodingWriter;
import obvatia.util.JGenerationProgress;
import obvatia.util.ProxyCallbackProgressListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

import javax.naming.NamingException;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

import oracle.jdbc.OracleDatabaseMetaData;

import org.apache.log4j.Logger;

/**
 * Non-modal tool window that must be opened from a DlgAdminTool, because LaunchExportOrImport
 * casts getParent() to that type. Most of its state sits in fields that child dialogs fill in and
 * the run* methods read afterwards.
 */
public class DlgDBATool extends JDialog {
    /**
     * Display name of the first combo entry; refreshBackupPermissionButton compares the selected
     * item's name with it to keep the permission button disabled while no database is chosen.
     */
    public static final String NO_DB_SELECTION = "<no selection>";
    /**
     * Same object as this, kept so anonymous listeners and the inner dialog classes can parent
     * their error boxes on the tool window.
     */
    private JDialog myInstance;
    private JDialog parentDlg;
    private JComboBox cmbDatabase;
    private JTable gridUsers;
    private DefaultTableModel gridUsersModel;
    private ArrayList<String> gridUsersColumns = new ArrayList<String>();
    private JButton btnCreateDB = new JButton();
    private JButton btnCreateUser = new JButton();
    private JButton btnCreateReportingUser = new JButton();
    private JButton btnCreateSortingSystemUser = new JButton();
    private JButton btnDropUser = new JButton();
    private JButton btnBackupLocation = new JButton();
    private JButton btnBackupPermission = new JButton();
    private JButton btnExport = new JButton();
    private JButton btnImport = new JButton();
    private JButton btnRebuildIndexes = new JButton();
    private JButton btnAnalyseSchema = new JButton();
    /**
     * Last value given to enableAllButtons; refreshBackupPermissionButton and the import/export
     * enabling AND it with their own checks, so a selection change cannot switch on buttons the
     * tool has switched off.
     */
    private boolean buttonsEnabled;
    /**
     * Name and password of the user to create, written by DlgLogin in confirm mode or by
     * DlgSortingUser; runCreateDB later reuses them to connect SQL*Plus as the newly created user.
     */
    private String selectedUserName;
    private String selectedUserPassword;
    private String selectedDBSid;
    /**
     * DBA credentials typed into DlgLogin in login mode; actionDatabaseChanged treats both being
     * null as a cancelled login and copies them into the combo item once the connection succeeds.
     */
    private String dbaUserName;
    private String dbaUserPassword;
    /**
     * Whether the selected database was connected as SYSDBA; enableAllButtons and
     * refreshBackupPermissionButton keep the user-maintenance and backup actions disabled without
     * it.
     */
    private boolean connectAsSysDba;
    /**
     * Dump directory path of the selected database, null when none is known; while it is null the
     * backup permission button stays disabled.
     */
    private String actualBackupLocation;
    /**
     * Directory, file name and source schema chosen in the last DlgImport or DlgExport, read by
     * runImport and runExport right after the dialog closes.
     */
    private String selectedDirectory;
    private String selectedFileName;
    private String selectedFromUser;
    /**
     * Set to true by each child dialog's constructor or by the caller before the dialog opens, and
     * cleared only by an accept button, so closing a dialog by its title bar also counts as
     * cancelled.
     */
    private boolean actionCancelled;
    /**
     * Cleared when groups of tables were excluded in DlgExport, which makes runExport choose the
     * skeleton-plus-data legacy export instead of a single full export.
     */
    private boolean exportAll = true;
    /**
     * Chosen Data Pump options; dataPump_useParamFile and dataPump_paramFileName are shared by
     * import and export, and whichever dialog closed last decides their values.
     */
    private boolean useDataPumpExport;
    private boolean useDataPumpImport;
    private boolean dataPump_makeConsistentExport;
    private boolean dataPump_useParamFile;
    private String dataPump_paramFileName;
    /**
     * Cleared by DlgImport when the chosen legacy dump name contains _PARTLY, which switches
     * runImport to the skeleton, constraint-script and data sequence.
     */
    private boolean importAll = true;
    /**
     * List fetched in runExport and pruned in place by DlgExport when groups are excluded;
     * createExportParFile writes what remains.
     */
    private ArrayList<String> tableNamesToExport = null;

    /**
     * Account names offered in DlgSortingUser's combo, in the order SORTINGSYSTEM, KANNEGIESSER,
     * AMT, DVT.
     */
    private static final String USER_SORTINGSYSTEM = "SORTINGSYSTEM";
    private static final String USER_DVT = "DVT";
    private static final String USER_KANNEGIESSER = "KANNEGIESSER";
    private static final String USER_AMT = "AMT";

    /**
     * Passwords that DlgSortingUser.btnOk_actionPerformed pairs with the account names above
     * before handing both to setSelectedUserNameAndPassword.
     */
    private static final String PWD_SORTINGSYSTEM = "<SORTINGSYSTEM_PASSWORD>";
    private static final String PWD_DVT = "<DVT_PASSWORD>";
    private static final String PWD_KANNEGIESSER = "<KANNEGIESSER_PASSWORD>";
    private static final String PWD_AMT = "<AMT_PASSWORD>";

    /**
     * Remote proxy or local bean, chosen in the constructor; every database query and change made
     * by this dialog and its inner classes goes through it.
     */
    private transient IServerMgr serverManager;

    /**
     * Script list read from DBToolOracle at the start of runCreateDB; createDatabaseFromFixedInfo
     * walks it in key order to register scripts in the sqlscript table of the new schema.
     */
    private TreeMap<String, String> lastScriptList = null;

    /**
     * Shared DBToolOracle instance used to run shell commands, locate the Oracle home and
     * SQL*Plus, and write script files.
     */
    protected DBToolOracle dbToolOracle;

    /**
     * Permission cache keyed by database name, then user name; refreshBackupPermissionButton fills
     * it lazily, reloadBackupPermissionForUser refreshes one entry after a grant or revoke, and
     * runDropUser removes the entry of a dropped user.
     */
    private Hashtable<String, Hashtable<String, UserPermissions>> htDbProps = new Hashtable<String, Hashtable<String, UserPermissions>>();
    private static final Logger log = Logger.getLogger(DlgDBATool.class);

    /**
     * Builds the window and shows it at once. The dialog is created modal and switched to
     * non-modal before setVisible, so the constructor returns and the caller continues while the
     * tool stays open.
     */
    public DlgDBATool(JDialog parent) throws NamingException {
        super(parent, true);
        setModal(false);

        // serverManager has to be set before jbInit, because the DatabaseComboModel built there
        // asks it for the database names during construction.
        if (FrameServer.isRemoteServer())
            serverManager = MainUI.getServerManager();
        else
            serverManager = Main.getBean(ServerMgr.class);

        myInstance = this;
        this.parentDlg = parent;
        dbToolOracle = (DBToolOracle) DBToolOracle.getInstance();
        // When building the UI fails, the error is shown and handed to DBToolOracle.handleError,
        // and the constructor still completes with whatever parts were built.
        try {
            jbInit();
            setVisible(true);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Fail to create DBA tool.\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            DBToolOracle.handleError(ex);
        }

        // Closing by the title bar disposes the dialog through close(); the listener is attached
        // after setVisible, which returns at once because the dialog is non-modal.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
    }

    /**
     * Lays out the database combo and user table on the left and a grid of action buttons on the
     * right, wires each button to its run method, then sizes and centres the window over the
     * parent. The order of several calls below matters, as noted.
     */
    private void jbInit() throws Exception {
        this.setTitle("DBA tool");

        Container contentPane = this.getContentPane();
        this.setSize(new Dimension(350, 400));
        JPanel panel = new JPanel(new BorderLayout());
        JPanel panelUsers = new JPanel(new BorderLayout());
        JPanel panelNorth = new JPanel(new BorderLayout());
        // Six rows by three columns: one heading row, then five button rows, giving 18 cells that
        // are filled row by row further down.
        JPanel panelButtons = new JPanel(new GridLayout(6, 3, 3, 3));

        contentPane.add(panel);
        JLabel lblDatabase = new JLabel();
        lblDatabase.setText("Databases");
        DatabaseComboModel cmbDatabaseModel = new DatabaseComboModel();
        cmbDatabase = new JComboBox(cmbDatabaseModel);
        lblDatabase.setLabelFor(cmbDatabase);
        cmbDatabase.setPreferredSize(new Dimension(150, 20));
        // Index 0 is the no-selection entry, so the tool opens with nothing connected; the combo's
        // action listener is attached only near the end of jbInit, so this call triggers no login.
        cmbDatabase.setSelectedIndex(0);
        panelNorth.add(lblDatabase, BorderLayout.WEST);
        panelNorth.add(cmbDatabase, BorderLayout.EAST);
        // Cells are read-only; the table only serves to pick the user that an action applies to,
        // read back with getValueAt on the selected cell.
        gridUsersModel = new DefaultTableModel() {
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        };
        gridUsersColumns.add("Users");
        gridUsersModel.setColumnIdentifiers(gridUsersColumns.toArray());
        // The table starts with an always-visible vertical scrollbar so the first pack reserves
        // its width; later lines switch the policy back to as-needed.
        JScrollPane panelCenter = new JScrollPane(new JTable(gridUsersModel), ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        panelCenter.getViewport().setBackground(Color.gray);
        // The JTable created inline is fetched back from the viewport to keep a typed reference in
        // gridUsers.
        gridUsers = (JTable) panelCenter.getViewport().getComponent(0);
        gridUsers.setBorder(BorderFactory.createEtchedBorder());
        gridUsers.setGridColor(Color.black);
        gridUsers.setPreferredScrollableViewportSize(new Dimension(220, 270));
        gridUsers.setAutoscrolls(true);
        // Each action works on exactly one user taken from the selected cell, hence single
        // selection.
        gridUsers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        gridUsers.setIntercellSpacing(new Dimension(4, 2));
        // Every selection change recomputes the permission button text and the import/export
        // buttons for the newly selected user, querying the server only for users not yet in
        // htDbProps.
        gridUsers.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                refreshBackupPermissionButton();
            }
        });
        panelCenter.setViewportView(gridUsers);
        panelUsers.add(panelNorth, BorderLayout.NORTH);
        panelUsers.add(panelCenter, BorderLayout.CENTER);
        // buttons
        enableAllButtons(false);
        btnCreateUser.setText("Create Application User");
        btnCreateUser.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Application user: aplicationUser flag set, success message shown, and the login
                // dialog titled Create User; the reporting user button below differs only in
                // passing false for the first flag.
                runCreateUser(true, true, true);
            }
        });
        btnCreateUser.setPreferredSize(new Dimension(170, 30));
        btnDropUser.setText("Drop User");
        btnDropUser.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                runDropUser();
            }
        });
        btnDropUser.setPreferredSize(new Dimension(170, 30));
        btnCreateReportingUser.setText("Create Reporting User");
        btnCreateReportingUser.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                runCreateUser(false, true, true);
            }
        });
        btnCreateReportingUser.setPreferredSize(new Dimension(170, 30));
        btnCreateDB.setText("Create Database");
        btnCreateDB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                runCreateDB();
            }
        });
        btnCreateDB.setPreferredSize(new Dimension(170, 30));
        btnImport.setText("Import");
        btnImport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                runImport();
            }
        });
        btnImport.setPreferredSize(new Dimension(170, 30));
        btnExport.setText("Export");
        btnExport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                runExport();
            }
        });
        btnExport.setPreferredSize(new Dimension(170, 30));
        btnBackupLocation.setText("Set Backup Location");
        btnBackupLocation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setBackupLocation();
            }
        });
        btnBackupLocation.setPreferredSize(new Dimension(170, 30));
        btnBackupPermission.setText("Set Backup Permission");
        btnBackupPermission.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setBackupPermission();
            }
        });
        btnBackupPermission.setPreferredSize(new Dimension(170, 30));
        btnRebuildIndexes.setText("Rebuild Indexes");
        btnRebuildIndexes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                runRebuildIndexes();
            }
        });
        btnRebuildIndexes.setPreferredSize(new Dimension(170, 30));
        btnAnalyseSchema.setText("Analyse Schema");
        btnAnalyseSchema.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                runAnalyseSchema();
            }
        });
        btnAnalyseSchema.setPreferredSize(new Dimension(170, 30));
        btnCreateSortingSystemUser.setText("Create Sorting System User");
        btnCreateSortingSystemUser.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Unlike the other creation buttons, this one prompts with DlgSortingUser rather
                // than DlgLogin and creates the account for the owner selected in the table.
                runCreateSortingUser();
            }
        });
        btnCreateSortingSystemUser.setPreferredSize(new Dimension(170, 30));

        JABSFaddingLabelServer lblUserMaintain = new JABSFaddingLabelServer();
        lblUserMaintain.setText("User Maintenance");
        JABSFaddingLabelServer lblBackup = new JABSFaddingLabelServer();
        lblBackup.setText("Backup");
        JABSFaddingLabelServer lblPerformance = new JABSFaddingLabelServer();
        lblPerformance.setText("Performance");

        // Filled row by row, the grid puts User Maintenance over Create Database, Create
        // Application User, Create Reporting User, Create Sorting System User and Drop User.
        // Backup heads Set Backup Location, Set Backup Permission, Export and Import. Performance
        // heads Analyse Schema and Rebuild Indexes, with glue filling the remaining cells.
        panelButtons.add(lblUserMaintain);
        panelButtons.add(lblBackup);
        panelButtons.add(lblPerformance);
        panelButtons.add(btnCreateDB);
        panelButtons.add(btnBackupLocation);
        panelButtons.add(btnAnalyseSchema);
        panelButtons.add(btnCreateUser);
        panelButtons.add(btnBackupPermission);
        panelButtons.add(btnRebuildIndexes);
        panelButtons.add(btnCreateReportingUser);
        panelButtons.add(btnExport);
        panelButtons.add(Box.createHorizontalGlue());
        panelButtons.add(btnCreateSortingSystemUser);
        panelButtons.add(btnImport);
        panelButtons.add(Box.createHorizontalGlue());
        panelButtons.add(btnDropUser);
        panelButtons.add(Box.createHorizontalGlue());
        panelButtons.add(Box.createHorizontalGlue());

        panel.add(panelUsers, BorderLayout.WEST);
        panel.add(panelButtons, BorderLayout.EAST);
        // listeners
        cmbDatabase.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                databaseChanged();
            }
        });

        // The first pack sizes the table area including the forced scrollbar; freezing that size
        // and then allowing the scrollbar to hide keeps the window from changing width when the
        // list grows or shrinks.
        this.pack();
        panelCenter.setPreferredSize(panelCenter.getSize());
        panelCenter.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        this.pack();
        this.setResizable(false);
        toFront();
        setLocationRelativeTo(this.parentDlg);
    }

    /**
     * Index 0 is the no-selection entry, so choosing it just empties the table, which through
     * populateUsersTable also disables every button; any real database goes through
     * actionDatabaseChanged.
     */
    private void databaseChanged() {
        if (cmbDatabase.getSelectedIndex() > 0) {
            actionDatabaseChanged();
        } else {
            populateUsersTable(new ArrayList<String>());
        }
    }

    private void close() {
        this.dispose();
    }

    /**
     * Prompts for a name and password, creates the user through the server and refreshes the table
     * from the list the server returns. It returns true only when creation succeeded. createUser
     * only changes the login dialog's title and runCreateDB passes false for it, while confirmMsg
     * decides whether a success box appears.
     */
    private boolean runCreateUser(boolean aplicationUser, boolean confirmMsg, boolean createUser) {
        // Pre-marks the action as cancelled; only DlgLogin's first button clears the flag. The
        // login dialog is modal, so the next line returns only after it closes.
        setSelectedUserNameAndPassword(true, null, null);
        new DlgLogin(this, createUser ? "Create User" : "Create Database", "Ok", "Cancel", true, false);

        if (actionCancelled)
            return false;
        boolean returnValue = false;

        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        ArrayList<String> dbUsers = null;
        try {
            // Kept in a field because runCreateDB reuses selectedDBSid for the SQL*Plus commands
            // and for the cleanup drop after a failure.
            selectedDBSid = ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).toString();
            // Stops the server manager's connecting thread only when the user being created is the
            // one it connects as; runCreateDB restarts it after a successful build.
            stopConnectingThread();
            try {
                dbUsers = serverManager.createUserInDatabase(selectedDBSid, selectedUserName, selectedUserPassword, aplicationUser);
            } catch (SQLException sqle) {
                // ORA-01920: the user already exists
                if (sqle.getErrorCode() == 1920) {
                    // showConfirmDialog returns 0 for Yes; No or closing the box returns false
                    // without touching the existing user.
                    if (0 != JOptionPane.showConfirmDialog(
                            this,
                            "User " + selectedUserName + " already exists in the database."
                            + "\nDo you want to remove user " + selectedUserName + " and his object(s) together?\n(This operation will take some time).",
                            "Drop User",
                            JOptionPane.YES_NO_OPTION)) {
                        return false;
                    }
                    // Cascade drop of the existing user and its objects, then a second creation
                    // attempt; an error from either call falls through to the generic handler
                    // below.
                    dbUsers = serverManager.dropUserFromDatabase(selectedDBSid, selectedUserName, true);
                    dbUsers = serverManager.createUserInDatabase(selectedDBSid, selectedUserName, selectedUserPassword, aplicationUser);
                } else
                    throw sqle;
            }
            // The server returns the full new user list, which replaces the table; a null or empty
            // list leaves the table empty and the buttons disabled.
            resetUsersTable();
            if (dbUsers != null && !dbUsers.isEmpty())
                populateUsersTable(dbUsers);
            if (confirmMsg) {
                JOptionPane.showMessageDialog(this, "User created successfully.", "Create User", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(myInstance, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            DBToolOracle.handleError(ex);
            return returnValue;
        } finally {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        returnValue = true;
        return returnValue;
    }

    /**
     * Drops the selected user and escalates step by step on Oracle errors. A plain drop comes
     * first. If the user still owns objects, two confirmations lead to a cascade drop. If that
     * user is still connected, another confirmation leads to a drop that also kills the sessions.
     * Every successful step refreshes the table from the list the server returns.
     */
    private void runDropUser() {
        if (gridUsers.getSelectedRow() != -1 && gridUsers.getSelectedColumn() != -1) {
            String userName = (String) (gridUsersModel.getValueAt(gridUsers.getSelectedRow(), gridUsers.getSelectedColumn()));
            String dbName = ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).toString();
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            try {
                // First attempt uses the three-argument call with cascade off, so a user owning
                // objects makes the server raise ORA-01922, handled in the catch below.
                if (0 == JOptionPane.showConfirmDialog(this, "Are you sure you want to remove user " + userName + "?", "Drop User", JOptionPane.YES_NO_OPTION)) {
                    ArrayList<String> dbUsers = serverManager.dropUserFromDatabase(dbName, userName, false);
                    resetUsersTable();
                    if (dbUsers != null && !dbUsers.isEmpty()) {
                        populateUsersTable(dbUsers);
                    }
                }
            } catch (Exception ex) {
                if (ex instanceof SQLException) {
                    // ORA-01922: the user still owns objects
                    if (((SQLException) ex).getErrorCode() == 1922) {
                        if (0 == JOptionPane.showConfirmDialog(
                                this,
                                "User " + userName + " still owns object(s).\nAre you sure you want to remove user " + userName + " and the object(s) together?",
                                "Drop User",
                                JOptionPane.YES_NO_OPTION)) {
                            // Custom options with "No" as the initial value, so pressing Enter on
                            // the warning does not start the long cascade drop.
                            Object[] options = {"Yes", "No"};
                            if (0 == JOptionPane.showOptionDialog(
                                    this,
                                    "This operation is time consuming and processor consuming for the database server.\nDo you want to proceed?",
                                    "Warning",
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.QUESTION_MESSAGE,
                                    null,
                                    options,
                                    options[1])) {
                                try {
                                    // Four-argument form: cascade on, session killing off; an
                                    // ORA-01940 from it leads to the retry below with the last
                                    // flag set.
                                    ArrayList<String> dbUsers = serverManager.dropUserFromDatabase(dbName, userName, true, false);
                                    resetUsersTable();
                                    if (dbUsers != null && !dbUsers.isEmpty()) {
                                        populateUsersTable(dbUsers);
                                    }
                                } catch (Exception e) {
                                    if (e instanceof SQLException) {
                                        // ORA-01940: the user is still connected
                                        if ((((SQLException) e).getErrorCode() == 1940)) {
                                            if (0 == JOptionPane.showConfirmDialog(
                                                    this,
                                                    "User " + userName + " is still connected.\nAre you sure you want to kill all sessions of user " + userName + " ?",
                                                    "Drop User",
                                                    JOptionPane.YES_NO_OPTION)) {
                                                try {
                                                    ArrayList<String> dbUsers = serverManager.dropUserFromDatabase(dbName, userName, true, true);
                                                    resetUsersTable();
                                                    if (dbUsers != null && !dbUsers.isEmpty()) {
                                                        populateUsersTable(dbUsers);
                                                    }
                                                } catch (Exception killException) {
                                                    JOptionPane.showMessageDialog(myInstance, killException.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                                                    DBToolOracle.handleError(killException);
                                                }
                                            }
                                        }
                                    } else {
                                        JOptionPane.showMessageDialog(myInstance, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                                        DBToolOracle.handleError(e);
                                    }
                                }
                            }
                        }
                    } else {
                        JOptionPane.showMessageDialog(myInstance, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                        DBToolOracle.handleError(ex);
                    }
                } else {
                    JOptionPane.showMessageDialog(myInstance, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                    DBToolOracle.handleError(ex);
                }
            } finally {
                this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                // Runs even when the user answered No or a drop failed, so the cached permissions
                // for that name are discarded and fetched again the next time it is selected.
                if (htDbProps != null) {
                    Hashtable htUsers = htDbProps.get(dbName);
                    if (htUsers != null) {
                        htUsers.remove(userName);
                        htDbProps.put(dbName, htUsers);
                    }
                }
            }
        } else {
            JOptionPane.showMessageDialog(this, "Select an user!", "", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Imports a dump into the selected user, asking DlgImport for the source first. The Data Pump
     * paths check permissions, ask for the target user's password and hand the job to a background
     * thread, then return. The legacy paths run imp, and for partial dumps SQL*Plus as well,
     * synchronously on the calling thread.
     */
    private void runImport() {
        Map<String, String> paramListForThread = new HashMap<>();

        if (gridUsers.getSelectedRow() != -1 && gridUsers.getSelectedColumn() != -1) {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            String logFileName = "";
            String command;
            String userName = null;
            String dbSID = null;
            String dbaUser = null;
            String dbaPassword = null;
            command = null;
            logFileName = "";
            try {
                userName = (String) (gridUsersModel.getValueAt(gridUsers.getSelectedRow(), gridUsers.getSelectedColumn()));
                dbSID = ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).toString();
                dbaUser = ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).getDBAUserName();
                dbaPassword = ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).getDBAUserPassword();
                // When the Oracle home is not configured the failure is only logged and the home
                // stays empty, so the built commands start with the separator and "bin".
                String oracleHomeDir = "";
                try {
                    oracleHomeDir = dbToolOracle.getDatabaseHomeDir();
                } catch (Exception ex) {
                    ExceptionHandlerServer.handleWithLogOnly(ex, "OracleHome must be defined in server.properties file");
                }
                boolean connectedAsSysDBA = ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).isConnectedAsSysDba();
                // Modal; on close the dialog has called setImportInfo, which fills
                // actionCancelled, the directory, file, source schema and mode fields read below.
                new DlgImport(this, userName, dbSID, actualBackupLocation, connectedAsSysDBA);
                if (actionCancelled) {
                    return;
                }
                // Data Pump needs import permission (code 2) on ABSDUMPDIR and then access to the
                // directory: code 3 when connected as SYSDBA, otherwise the normal-connection
                // check with its flag set to true.
                if (useDataPumpImport) {
                    boolean b = false;
                    b = serverManager.retrieveBackupPermission(dbSID, userName, "ABSDUMPDIR", 2); // import permission
                    if (!b) {
                        JOptionPane.showMessageDialog(this, "User does not have import permission.", "Import", JOptionPane.ERROR_MESSAGE);
                        log.error("User does not have import permission.");
                        return;
                    } else {
                        if (connectAsSysDba) {
                            b = serverManager.retrieveBackupPermission(dbSID, userName, "ABSDUMPDIR", 3); // directory permission
                        } else {
                            b = serverManager.retreiveBeckupDirectoryAccessForNormalConnection(dbSID, "ABSDUMPDIR", true);
                        }
                        if (!b) {
                            JOptionPane.showMessageDialog(this, "User does not have access rights to the import directory.", "Import", JOptionPane.ERROR_MESSAGE);
                            log.error("User does not have access rights to the import directory.");
                            return;
                        }
                    }
                    // Data Pump connects as the target user itself, so that user's password is
                    // asked; the DBA password is only the initial value and is replaced by what is
                    // typed.
                    String password = dbaPassword;
                    int optionIndex = 0;
                    Object[] options = new Object[2];
                    options[optionIndex++] = "Enter password for user " + userName;
                    JPasswordField txtPassword = new JPasswordField();
                    options[optionIndex++] = txtPassword;
                    int optionValue = JOptionPane.showConfirmDialog(this, options, "Import", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                    // OK returns 0; Cancel or closing the prompt aborts before anything is
                    // started.
                    if (0 != optionValue) {
                        return;
                    }
                    password = new String(txtPassword.getPassword());

                    if (dataPump_useParamFile) {
                        String dumpFile = selectedFileName;
                        // Keeps only the part after the last slash or backslash, whichever comes
                        // later, because the dump must be named relative to ABSDUMPDIR;
                        // "C:\dumps/x.dmp" becomes "x.dmp".
                        int slashIndex = dumpFile.lastIndexOf('/');
                        int backslashIndex = dumpFile.lastIndexOf('\\');
                        int separatorIndex = Math.max(slashIndex, backslashIndex);
                        if (separatorIndex >= 0) {
                            dumpFile = dumpFile.substring(separatorIndex + 1, dumpFile.length());
                        }
                        // The log is named after the dump; a name ending in expdp.log (any case)
                        // gets that suffix swapped, so "APP_EXPDP.log" becomes "APP_impdp.log" and
                        // an export log of the same dump is not overwritten.
                        String dumpLogFileName = DBToolOracle.extractLogFileNameFromDmp(dumpFile, "_import.log");
                        if (dumpLogFileName != null && dumpLogFileName.toLowerCase().endsWith("expdp.log")) {
                            separatorIndex = dumpLogFileName.toLowerCase().lastIndexOf("expdp.log");
                            dumpLogFileName = dumpLogFileName.substring(0, separatorIndex) + "impdp.log";
                        }
                        String strImportCommand = oracleHomeDir + File.separatorChar + "bin"
                                + File.separatorChar + "impdp "
                                + "'" + userName + "/" + password + "@" + dbSID + "' "
                                + "DUMPFILE=ABSDUMPDIR:" + dumpFile + " "
                                + "LOGFILE=ABSDUMPDIR:" + dumpLogFileName + " "
                                + "REMAP_SCHEMA=" + selectedFromUser + ":" + userName + " "
                                + "TRANSFORM=oid:n "
                                + (dataPump_useParamFile ? " PARFILE=" + dataPump_paramFileName : "") + " VERSION=COMPATIBLE ";

                        // Keys read by LaunchExportOrImport.run: commandType ExecuteCommand makes
                        // it run exportCommand as a shell command, skipException is passed to
                        // executeCommand, and logFileName is resolved against the backup location.
                        paramListForThread.put("title", "Import using Datapump with paramFiles is running ... ");
                        paramListForThread.put("exportCommand", strImportCommand);
                        paramListForThread.put("logFileName", dumpLogFileName);
                        paramListForThread.put("commandType", "ExecuteCommand");
                        paramListForThread.put("commandImpOrExp", "IMPORT");
                        paramListForThread.put("processType", "import");
                        paramListForThread.put("skipException", "false");
                        startLongOps(paramListForThread);
                    } else {
                        String dumpFile = selectedFileName;
                        int slashIndex = dumpFile.lastIndexOf('/');
                        int backslashIndex = dumpFile.lastIndexOf('\\');
                        int separatorIndex = Math.max(slashIndex, backslashIndex);
                        if (separatorIndex >= 0) {
                            dumpFile = dumpFile.substring(separatorIndex + 1, dumpFile.length());
                        }
                        // "_TO_" plus the target user is appended before the log name is derived,
                        // so importing one dump into different schemas writes separate log files.
                        String dumpLogFileName = DBToolOracle.extractLogFileNameFromDmp(dumpFile + "_TO_" + userName, "_import.log");
                        if (dumpLogFileName != null && dumpLogFileName.toLowerCase().endsWith("expdp.log")) {
                            separatorIndex = dumpLogFileName.toLowerCase().lastIndexOf("expdp.log");
                            dumpLogFileName = dumpLogFileName.substring(0, separatorIndex) + "IMPDP.log";
                        }
                        // DataPump commandType makes the thread ask the server to start the job
                        // with the credentials and file name carried in the map, instead of
                        // running impdp locally.
                        paramListForThread.put("title", "Import using Datapump is running ... ");
                        paramListForThread.put("logFileName", dumpLogFileName);
                        paramListForThread.put("commandType", "DataPump");
                        paramListForThread.put("commandImpOrExp", "IMPORT");
                        paramListForThread.put("dbSID", dbSID);
                        paramListForThread.put("userName", userName);
                        paramListForThread.put("password", password);
                        paramListForThread.put("selectedFileName", selectedFileName);
                        paramListForThread.put("selectedFromUser", selectedFromUser);
                        startLongOps(paramListForThread);
                    }
                } else {
                    // Full legacy import: one imp run whose log, import.log, lands in the dump's
                    // directory and is shown by the error handler if anything fails.
                    if (importAll) {
                        logFileName = "import.log";
                        command = getImportCommand(dbaUser, dbaPassword, dbSID, selectedFromUser, userName, oracleHomeDir, selectedDirectory, selectedFileName, logFileName, null);
                        dbToolOracle.executeCommand(command, false);
                    } else {
                        // set up for skeleton
                        String nameSkFile = selectedFileName.toUpperCase().replace("_PARTLY", "_SKELETON");
                        String nameDataFile = selectedFileName.toUpperCase();
                        String nameParFile = selectedFileName.toUpperCase().replace("_PARTLY", "_PARAMETERS").replace(".DMP", ".TXT"); // for import parameter file

                        logFileName = "import_skeleton.log";
                        command = getImportCommand(dbaUser, dbaPassword, dbSID, selectedFromUser, userName, oracleHomeDir, selectedDirectory, nameSkFile, logFileName, null);
                        dbToolOracle.executeCommand(command, true);
                        // create constraints file
                        createConstraintsFile(dbaUser, dbaPassword, dbSID, selectedDirectory, userName, true);
                        createConstraintsFile(dbaUser, dbaPassword, dbSID, selectedDirectory, userName, false);
                        // first disable constraints
                        logFileName = "";
                        // Foreign keys are disabled before the data import so rows can be loaded
                        // in any table order; the enable script switches them back on after the
                        // data step.
                        command = getSqlPlusImportCommand(selectedDirectory, true);
                        dbToolOracle.executeCommand(command, false);
                        // import data
                        // set up for import parameter file
                        rewriteImportParFile(selectedDirectory, nameParFile, selectedFromUser);
                        logFileName = "import_data.log";
                        // Passing a parameter file also adds constraints=n and indexes=n, since
                        // the skeleton import already created those objects.
                        command = getImportCommand(dbaUser, dbaPassword, dbSID, selectedFromUser, userName, oracleHomeDir, selectedDirectory, nameDataFile, logFileName,
                                nameParFile);
                        dbToolOracle.executeCommand(command, false);
                        // enable constraints
                        logFileName = "";
                        command = getSqlPlusImportCommand(selectedDirectory, false);
                        dbToolOracle.executeCommand(command, false);
                    }
                    // Reached only on the legacy path; the Data Pump branches return after
                    // starting their thread, so these post-import steps are not run for them.
                    serverManager.actionsAfterImport(dbSID, userName);
                    serverManager.setDefaultDirectoryImportExport(selectedDirectory);
                }
            } catch (Exception ex) {
                // On a legacy failure the post-import actions still run, and the log of the step
                // that failed is opened; SQL*Plus steps clear logFileName, so a failure there
                // opens no viewer.
                if (!useDataPumpImport) {
                    try {
                        serverManager.actionsAfterImport(dbSID, userName);
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(myInstance, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                        DBToolOracle.handleError(e);
                    }
                    if (logFileName != null && !"".equals(logFileName)) {
                        new LogViewer(this, selectedDirectory + File.separatorChar + logFileName, null);
                    }
                }
                DBToolOracle.handleError(ex);
                return;
            } finally {
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        } else {
            JOptionPane.showMessageDialog(this, "Select an user!", "", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Builds a legacy imp command line. For dba SYS, SID ORCL, users OLD to APP, directory D and
     * file f.dmp it reads: imp 'SYS/password@ORCL as sysdba' file=D/f.dmp log=D/<log> commit=y
     * feedback=1000 statistics=safe fromuser=OLD touser=APP. A non-null parfile adds constraints=n
     * indexes=n and parfile=D/<parfile>.
     */
    private String getImportCommand(String dbaUser, String dbaPassword, String dbSID, 
                                    String fromUser, String toUser, 
                                    String oracleHomeDir, String dirName, 
                                    String fileName, String logName,
                                    String parfile) {
        String commandImport;
        commandImport = oracleHomeDir + File.separatorChar + "bin" + File.separatorChar + "imp "
                + "'" + dbaUser + "/" + dbaPassword + "@" + dbSID + " as sysdba' "
                + "file=" + dirName + File.separatorChar + fileName
                + " log=" + dirName + File.separatorChar + logName
                + " commit=y "
                + "feedback=1000 "
                + "statistics=safe "
                + (fromUser != null && toUser != null ? "fromuser=" + fromUser + " touser=" + toUser + " " : "")
                + (parfile != null ? "constraints=n indexes=n " : "")
                + (parfile != null ? "parfile=" + dirName + File.separatorChar + parfile + " " : "");

        return commandImport;
    }

    /**
     * SQL*Plus starts with /nolog because the generated script carries its own connect line; the
     * script names match those written by createConstraintsFile.
     */
    private String getSqlPlusImportCommand(String dirName, boolean disable) throws ServerArchipelException {
        return dbToolOracle.getSqlPlusPath() + "/nolog @" + dirName + File.separatorChar
                + (disable ? "disable_constraints.sql" : "enable_constraints.sql");
    }

    /**
     * Writes the SQL*Plus script that disables or enables the foreign key constraints of an owner.
     */
    private void createConstraintsFile(String dbaUser, String dbaPassword, String dbSID, String dirName, String ownerName, boolean disable) throws Exception {
        // Any previous script is replaced, so each partial import uses freshly generated
        // statements for the current owner.
        File f = null;
        OutputStreamWriter fileOutput = null;
        try {
            f = new File(dirName + File.separatorChar + (disable ? "disable_constraints.sql" : "enable_constraints.sql"));
            createNewFreshFile(f);
            fileOutput = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8);
            ArrayList<String> lines = new ArrayList<String>();
            int i = 0;
            // Each line ends with CRLF; the spool log sits next to the script, named
            // disable_constraints.log or enable_constraints.log.
            lines.add("spool " + dirName + File.separatorChar + (disable ? "disable_constraints.log" : "enable_constraints.log") + "\r\n");
            lines.add("connect " + dbaUser + "/" + dbaPassword + "@" + dbSID + " as sysdba;\r\n");
            lines.add("set serveroutput on;\r\n");
            lines.add("declare\r\n");
            lines.add("begin\r\n");
            lines.add("  for c in (select c.table_name, c.constraint_name\r\n");
            lines.add("            from all_constraints c \r\n");
            lines.add("            where c.owner = '" + ownerName + "' and c.constraint_type = 'R') loop\r\n");
            lines.add("    begin \r\n");
            // For owner APP, table ORDERS and constraint FK_ORD the dynamic statement becomes
            // "alter table APP.ORDERS disable constraint FK_ORD", or "enable" when disable is
            // false.
            lines.add("      execute immediate 'alter table " + ownerName + ".'||c.table_name" + "||' " + (disable ? "dis" : "en") + "able constraint '||c.constraint_name;\r\n");
            lines.add("      dbms_output.put_line('" + (disable ? "dis" : "en") + "able constraint '||c.constraint_name);\r\n");
            // Each ALTER runs in its own block whose handler swallows errors, so a constraint that
            // cannot be switched is skipped and the loop continues with the next one.
            lines.add("    exception when others then null;\r\n");
            lines.add("    end;\r\n");
            lines.add("  end loop;\r\n");
            lines.add("end;\r\n");
            lines.add("/\r\n");
            lines.add("set serveroutput off;\r\n");
            lines.add("exit\r\n");
            dbToolOracle.writeInFile(fileOutput, lines);
        } finally {
            try {
                if (fileOutput != null) {
                    fileOutput.close();
                }
            } catch (Exception ex) {
                DBToolOracle.handleError(ex);
            }
        }
    }

    /**
     * Rewrites a parameter file, removing the owner prefix of the source user from its content.
     *
     * @param parFile - the parameter file
     */
    private void rewriteImportParFile(String dirName, String parFile, String fromUser) {
        // Reads the parameter file line by line into a temporary file, removes every OWNER. prefix
        // of the source user, then replaces the input file with the result. Failures are only
        // printed, so the import goes on with whatever file is there.
        BufferedReader bufIn = null;
        File fIn = null;
        BufferedWriter bufOut = null;
        File fOut = null;
        // The temporary name repeats the base name around _TMP_TMP_ and drops the extension:
        // "APP_PARAMETERS.TXT" becomes "APP_PARAMETERS_TMP_TMP_APP_PARAMETERS".
        String tmpParFile = parFile.substring(0, parFile.lastIndexOf('.'))
                + "_TMP_TMP_"
                + parFile.substring(0, parFile.lastIndexOf('.'));
        String line = null;
        try {
            fIn = new File(dirName + File.separatorChar + parFile);
            bufIn = new BufferedReader(new InputStreamReader(new FileInputStream(fIn), StandardCharsets.UTF_8));
            fOut = new File(dirName + File.separatorChar + tmpParFile);
            bufOut = new BufferedWriter(new FileEncodingWriter(fOut));
            while ((line = bufIn.readLine()) != null) {
                // Case-sensitive search for the upper-cased prefix, repeated until none is left:
                // with source user old, "tables=(OLD.A,OLD.B)" becomes "tables=(A,B)".
                while (line.indexOf(fromUser.toUpperCase() + ".") > -1) {
                    int idx = line.indexOf(fromUser.toUpperCase() + ".");
                    line = line.substring(0, idx) + line.substring(idx + (fromUser.toUpperCase() + ".").length());
                }
                bufOut.write(line);
            }
            // Both streams are closed before the delete and rename so the files are free to be
            // replaced; the finally block closes them again if an earlier step threw.
            bufIn.close();
            bufOut.close();
            fIn.delete();
            fOut.renameTo(fIn);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (bufIn != null) {
                    bufIn.close();
                }
                if (bufOut != null) {
                    bufOut.close();
                }
            } catch (IOException io) {
                io.printStackTrace();
            }
        }
    }

    /**
     * Recomputes the permission button and the import/export buttons for the current selection.
     * Code 1 can only come back while connectAsSysDba is set, so import effectively follows
     * connectAsSysDba and export additionally requires all three permissions.
     */
    private void refreshBackupPermissionButton() {
        int oracleJDBCMajorVersionInfo = oracle.jdbc.OracleDatabaseMetaData.getDriverMajorVersionInfo();
        int ret = refreshBackupPermissionButton(oracleJDBCMajorVersionInfo);
        btnImport.setEnabled(buttonsEnabled && (connectAsSysDba
                || ret == 1));
        btnExport.setEnabled(buttonsEnabled && ret == 1);
    }

    /**
     * Asks the server for export (1), import (2) and directory (3) permission on ABSDUMPDIR in
     * that order. If a call throws, the error is logged and the flags not yet fetched stay false.
     */
    private UserPermissions retrieveBackupPermission(String dbName, String userName) {
        boolean exportPermission = false;
        boolean importPermission = false;
        boolean directoryPermission = false;
        try {
            exportPermission = serverManager.retrieveBackupPermission(dbName, userName, "ABSDUMPDIR", 1); // export permission
            importPermission = serverManager.retrieveBackupPermission(dbName, userName, "ABSDUMPDIR", 2); // import permission
            directoryPermission = serverManager.retrieveBackupPermission(dbName, userName, "ABSDUMPDIR", 3); // directory permission
        } catch (Exception ex) {
            DBToolOracle.handleError(ex);
        }
        return new UserPermissions(importPermission, exportPermission, directoryPermission);
    }

    /**
     * Reloads only backup or import privilege of an user of a database.
     *
     * @param dbName - database name
     * @param userName - user name
     */
    private void reloadBackupPermissionForUser(String dbName, String userName) {
        // Replaces the cached entry for one user with fresh values from the server, creating the
        // database's map if needed, and then refreshes the buttons from the cache.
        Hashtable<String, UserPermissions> htUsers = htDbProps.get(dbName);
        UserPermissions up = null;
        if (htUsers == null) { // database is not into Hashtable
            htUsers = new Hashtable<String, UserPermissions>();
            // get backup/import permission for this user
            up = retrieveBackupPermission(dbName, userName);
            htUsers.put(userName, up);
            htDbProps.put(dbName, htUsers);
        } else {
            up = htUsers.get(userName);
            if (up == null) { // no user into Hashtable
                // get backup/import permission for this user
                up = retrieveBackupPermission(dbName, userName);
                htUsers.put(userName, up);
            } else {
                htUsers.remove(userName);
                // get backup/import permission for this user
                up = retrieveBackupPermission(dbName, userName);
                htUsers.put(userName, up);
            }
        }
        refreshBackupPermissionButton();
    }

    /**
     * Updates the backup permission button; returns 1 if the selected user has all backup permissions,
     * 2 if not and 3 if the button is disabled.
     */
    private int refreshBackupPermissionButton(int oracleJDBCMajorVersionInfo) {
        // Returns 1 with "Revoke" text when the selected user holds all three permissions, 2 with
        // "Set" text when not, and 3 when the button is disabled. The button needs buttonsEnabled,
        // SYSDBA, a JDBC driver of major version 10 or more, a known backup location and a
        // selected cell.
        int ret = -1;
        boolean enabled = buttonsEnabled && connectAsSysDba
                && oracleJDBCMajorVersionInfo >= 10
                && actualBackupLocation != null && gridUsers.getSelectedRow() != -1 && gridUsers.getSelectedColumn() != -1;
        String dbName = ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).toString();
        // Reached also during jbInit, when the combo still shows the no-selection entry; the
        // button then stays disabled and no server call is made.
        if (dbName != null && dbName.equals(NO_DB_SELECTION)) {
            enabled = false;
        }
        if (enabled) {
            String userName = (String) (gridUsersModel.getValueAt(gridUsers.getSelectedRow(), gridUsers.getSelectedColumn()));
            boolean permissionExists = false;
            // get backup permission for this user
            Hashtable<String, UserPermissions> htUsers = htDbProps.get(dbName);
            UserPermissions up = null;
            if (htUsers == null) { // database is not into Hashtable
                htUsers = new Hashtable<String, UserPermissions>();
                // get backup permission for this user
                up = retrieveBackupPermission(dbName, userName);
                // All three flags must be true: with export and import granted but no directory
                // permission the result is 2 and the button offers "Set Backup Permission".
                permissionExists = up.isDirectoryPermission() != null && up.isDirectoryPermission()
                        && up.isExportPermission() != null && up.isExportPermission()
                        && up.isImportPermission() != null && up.isImportPermission();
                htUsers.put(userName, up);
                htDbProps.put(dbName, htUsers);
            } else {
                up = htUsers.get(userName);
                if (up == null) {// no user into Hashtable
                    // get backup permission for this user
                    up = retrieveBackupPermission(dbName, userName);
                    permissionExists = up.isDirectoryPermission() != null && up.isDirectoryPermission()
                            && up.isExportPermission() != null && up.isExportPermission()
                            && up.isImportPermission() != null && up.isImportPermission();
                    htUsers.put(userName, up);
                } else {
                    permissionExists = up.isDirectoryPermission() != null && up.isDirectoryPermission()
                            && up.isExportPermission() != null && up.isExportPermission()
                            && up.isImportPermission() != null && up.isImportPermission();
                }
            }
            if (permissionExists) {
                btnBackupPermission.setText("Revoke Backup Permission");
                ret = 1;
            } else {
                btnBackupPermission.setText("Set Backup Permission");
                ret = 2;
            }
        } else {
            btnBackupPermission.setText("Set Backup Permission");
            ret = 3;
        }
        btnBackupPermission.setEnabled(enabled);
        return ret;
    }

    /**
     * Stores the new path on the server, then in the selected combo item and in
     * actualBackupLocation. The finally block refreshes the buttons, so a failure leaves them
     * matching the unchanged location.
     */
    private void updateBackupLocation(String dbName, String backupLocation) {
        try {
            serverManager.updateBackupLocation(dbName, "ABSDUMPDIR", backupLocation);
            ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).setBackupLocation(backupLocation);
            actualBackupLocation = backupLocation;
        } catch (Exception ex) {
            DBToolOracle.handleError(ex);
            return;
        } finally {
            refreshBackupPermissionButton();
        }
    }

    /**
     * The modal DlgSetBackupLocation performs the change itself by calling updateBackupLocation
     * when its OK button is pressed with a different path.
     */
    private void setBackupLocation() {
        String dbName = ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).toString();
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            new DlgSetBackupLocation(this, dbName, actualBackupLocation);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(myInstance, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            DBToolOracle.handleError(ex);
            return;
        } finally {
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Toggles backup permission for the selected user. Current rights are read from the server
     * rather than from the cache: all three present leads to a revoke, anything less to a grant.
     * The dialogs preselect "No".
     */
    private void setBackupPermission() {
        if (gridUsers.getSelectedRow() != -1 && gridUsers.getSelectedColumn() != -1) {
            String userName = (String) (gridUsersModel.getValueAt(gridUsers.getSelectedRow(), gridUsers.getSelectedColumn()));
            String dbName = ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).toString();
            UserPermissions up = retrieveBackupPermission(dbName, userName);
            int retVal = 1;
            boolean hasBackupPermission = up.isDirectoryPermission() != null && up.isDirectoryPermission()
                    && up.isExportPermission() != null && up.isExportPermission()
                    && up.isImportPermission() != null && up.isImportPermission();
            if (hasBackupPermission) {
                retVal = JOptionPane.showOptionDialog(this, "Backup permission is currently granted to user " + userName + "\nAre you sure you want to revoke it?",
                        "Revoke Backup Permission", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[]{"Yes", "No"}, "No");
            } else {
                retVal = JOptionPane.showOptionDialog(this, "Backup permission is currently not granted to user " + userName + "\nAre you sure you want to grant it?",
                        "Set Backup Permissionr", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[]{"Yes", "No"}, "No");
            }
            if (retVal != 0) {
                return;
            }
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            try {
                // The first argument is true for grant; afterwards the finally block reloads this
                // user's cached permissions, even after an error, so the button text reflects the
                // server's state.
                serverManager.grantOrRevokeBackupPermission(!hasBackupPermission, dbName, userName, "ABSDUMPDIR");
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(myInstance, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                DBToolOracle.handleError(ex);
                return;
            } finally {
                reloadBackupPermissionForUser(dbName, userName);
                this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        } else {
            JOptionPane.showMessageDialog(this, "Select an user!", "", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Exports the selected user after building a default file name and letting DlgExport choose
     * the method. Data Pump exports check permissions, ask for the user's password and start a
     * background thread. Legacy exports run exp synchronously, as one full export or as a skeleton
     * and a data export.
     */
    private void runExport() {
        Map<String, String> paramListForThread = new HashMap<>();
        if (gridUsers.getSelectedRow() != -1 && gridUsers.getSelectedColumn() != -1) {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            try {
                String command = "";
                String userName = (String) (gridUsersModel.getValueAt(gridUsers.getSelectedRow(), gridUsers.getSelectedColumn()));
                String dbSID = ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).toString();
                String dbaUser = ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).getDBAUserName();
                String dbaPassword = ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).getDBAUserPassword();
                boolean connectedAsSysDBA = ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).isConnectedAsSysDba();
                // The user's schema version gets a "v" prefix in the file name; a failed
                // customer-code lookup only logs and leaves that part empty.
                String ver = "v" + serverManager.getUserDatabaseVersion(dbSID, userName);
                String customerCode = "";
                try {
                    customerCode = serverManager.getUserCustomerCode(dbSID, userName);
                } catch (Exception ex) {
                    ExceptionHandlerServer.handleWithLogOnly(ex, "");
                }
                String oracleHomeDir = "";
                try {
                    oracleHomeDir = dbToolOracle.getDatabaseHomeDir();
                } catch (Exception ex) {
                    ExceptionHandlerServer.handleWithLogOnly(ex, "OracleHome must be defined in server.properties file");
                }
                String currentDateTime = getCurrentDateToString();
                tableNamesToExport = serverManager.getAllTableNames(dbSID, userName);
                ArrayList<String> allI_Tables = serverManager.getAllI_TableNames(dbSID, userName);
                // version of database
                String dbVersion = serverManager.retrieveDBVersion(dbSID);
                if (dbVersion == null) {
                    dbVersion = "";
                }
                // Removes every dot from the database version, so "19.3.0" becomes "1930" and the
                // file name holds a single underscore-free token for it.
                int i = dbVersion.indexOf('.');
                while (i >= 0) {
                    dbVersion = dbVersion.substring(0, i) + (i < dbVersion.length() ? dbVersion.substring(i + 1, dbVersion.length()) : "");
                    i = dbVersion.indexOf('.');
                }
                // For user APP, customer C1, SID ORCL, schema version 7 and database version 1930
                // this yields "APP_C1_ORCL_v7_1930_" followed by the date-time text; DlgExport
                // appends _EXPDP.dmp, _FULL.dmp or _PARTLY.dmp to it.
                String defaultValue = userName + "_" + customerCode + "_" + dbSID + "_" + ver + "_" + dbVersion + "_" + currentDateTime;
                new DlgExport(this, defaultValue, true, actualBackupLocation, connectedAsSysDBA, tableNamesToExport, allI_Tables);
                if (actionCancelled) {
                    return;
                }
                // Export permission is code 1; directory access is code 3 with SYSDBA, otherwise
                // the normal-connection check with its flag false, where the import uses true.
                if (useDataPumpExport) {
                    boolean b = false;
                    b = serverManager.retrieveBackupPermission(dbSID, userName, "ABSDUMPDIR", 1); // export permission
                    if (!b) {
                        JOptionPane.showMessageDialog(this, "User does not have permission for making an export.", "Export", JOptionPane.ERROR_MESSAGE);
                        return;
                    } else {
                        if (connectAsSysDba) {
                            b = serverManager.retrieveBackupPermission(dbSID, userName, "ABSDUMPDIR", 3); // directory permission
                        } else {
                            b = serverManager.retreiveBeckupDirectoryAccessForNormalConnection(dbSID, "ABSDUMPDIR", false);
                        }
                        if (!b) {
                            JOptionPane.showMessageDialog(this, "User does not have access rights to the export directory.", "Export", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    }
                    String password = dbaPassword;
                    int optionIndex = 0;
                    Object[] options = new Object[2];
                    options[optionIndex++] = "Enter password for user " + userName;
                    JPasswordField txtPassword = new JPasswordField();
                    options[optionIndex++] = txtPassword;
                    int optionValue = JOptionPane.showConfirmDialog(this, options, "Export", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                    if (0 != optionValue) {
                        return;
                    }
                    password = new String(txtPassword.getPassword());

                    // The SCN is read before the job starts; the command-line branch passes it as
                    // FLASHBACK_SCN, while the server branch only receives the consistency flag.
                    String scnNumber = null;
                    if (dataPump_makeConsistentExport) {
                        scnNumber = serverManager.retrieveDatabaseSCN(dbSID);
                    }

                    if (dataPump_useParamFile) {
                        // The directory part is dropped because DUMPFILE and LOGFILE are resolved
                        // inside ABSDUMPDIR; "C:\dumps/x.dmp" becomes "x.dmp".
                        String dumpFile = selectedFileName;
                        int slashIndex = dumpFile.lastIndexOf('/');
                        int backslashIndex = dumpFile.lastIndexOf('\\');
                        int separatorIndex = Math.max(slashIndex, backslashIndex);
                        if (separatorIndex >= 0) {
                            dumpFile = dumpFile.substring(separatorIndex + 1, dumpFile.length());
                        }
                        String dumpLogFileName = DBToolOracle.extractLogFileNameFromDmp(dumpFile, "_export.log");

                        String strExportCommand = oracleHomeDir + File.separatorChar + "bin" + File.separatorChar
                                + "expdp " + userName + "/" + password + "@" + dbSID + " "
                                + "DUMPFILE=ABSDUMPDIR:" + dumpFile + " "
                                + "LOGFILE=ABSDUMPDIR:" + dumpLogFileName
                                + (dataPump_makeConsistentExport ? " FLASHBACK_SCN=" + scnNumber : "")
                                + (dataPump_useParamFile ? " PARFILE=" + dataPump_paramFileName : "")
                                + " VERSION=COMPATIBLE ";

                        paramListForThread.put("title", "Export using Datapump with paramFile is running ... ");
                        paramListForThread.put("exportCommand", strExportCommand);
                        paramListForThread.put("logFileName", dumpLogFileName);
                        paramListForThread.put("commandType", "ExecuteCommand");
                        paramListForThread.put("commandImpOrExp", "EXPORT");
                        paramListForThread.put("processType", "export");
                        paramListForThread.put("skipException", "false");
                        startLongOps(paramListForThread);
                    } else {
                        // This branch derives the log name from selectedFileName as entered,
                        // without removing a directory part.
                        String dumpLogFileName = DBToolOracle.extractLogFileNameFromDmp(selectedFileName, "_export.log");
                        paramListForThread.put("title", "Export using Datapump is running ... ");
                        paramListForThread.put("logFileName", dumpLogFileName);
                        paramListForThread.put("commandType", "DataPump");
                        paramListForThread.put("commandImpOrExp", "EXPORT");
                        paramListForThread.put("dbSID", dbSID);
                        paramListForThread.put("userName", userName);
                        paramListForThread.put("password", password);
                        paramListForThread.put("selectedFileName", selectedFileName);
                        paramListForThread.put("dataPump_makeConsistentExport", String.valueOf(dataPump_makeConsistentExport));
                        startLongOps(paramListForThread);
                    }
                } else {
                    // Full legacy export: one exp run over the owner with rows included, logged to
                    // export.log in the chosen directory.
                    if (exportAll) {
                        command = getExportCommand(dbaUser, dbaPassword, dbSID, userName, oracleHomeDir, selectedDirectory, selectedFileName, "export.log", true, null);
                        dbToolOracle.executeCommand(command, false);
                    } else {
                        // set up for skeleton
                        String nameSkFile = selectedFileName.toUpperCase().replace("_PARTLY", "_SKELETON");
                        String nameDataFile = selectedFileName.toUpperCase();
                        String nameParFile = selectedFileName.toUpperCase().replace("_PARTLY", "_PARAMETERS").replace(".DMP", ".TXT");  // for export parameter file
                        // create export parameter file
                        createExportParFile(selectedDirectory, nameParFile, userName, tableNamesToExport);
                        // make skeleton file
                        command = getExportCommand(dbaUser, dbaPassword, dbSID, userName, oracleHomeDir, selectedDirectory, nameSkFile, "export_skeleton.log", false, null);
                        dbToolOracle.executeCommand(command, true);
                        // export data
                        command = getExportCommand(dbaUser, dbaPassword, dbSID, null, oracleHomeDir, selectedDirectory, nameDataFile, "export_data.log", true, nameParFile);
                        dbToolOracle.executeCommand(command, false);
                    }
                    // Only the legacy path records the chosen directory as the default for later
                    // imports and exports.
                    serverManager.setDefaultDirectoryImportExport(selectedDirectory);
                }
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(myInstance, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                DBToolOracle.handleError(ex);
                return;
            } finally {
                this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        } else {
            JOptionPane.showMessageDialog(this, "Select an user!", "", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Starts the launcher thread and returns at once; its constructor already opens the progress
     * window, and a failure while building it is shown in an error box.
     */
    private void startLongOps(Map<String, String> paramListForThread) {
        try {
            LaunchExportOrImport l = new LaunchExportOrImport(paramListForThread, this);
            l.start();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ".\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Builds a legacy exp command line. For dba SYS, SID ORCL, owner APP, directory D, file f.dmp
     * and rows true it reads: exp 'SYS/password@ORCL as sysdba' file=D/f.dmp log=D/<log>
     * owner=APP. rows false adds rows=n and a non-null parfile adds parfile=D/<parfile>.
     */
    private String getExportCommand(String dbaUser,
                                    String dbaPassword,
                                    String dbSID,
                                    String ownerName,
                                    String oracleHomeDir,
                                    String dirName,
                                    String fileName,
                                    String logName,
                                    boolean rows, String parfile) {
        String commandExport;
        commandExport = oracleHomeDir + File.separatorChar + "bin" + File.separatorChar + "exp "
                + "'" + dbaUser + "/" + dbaPassword + "@" + dbSID + " as sysdba' "
                + "file=" + dirName + File.separatorChar + fileName
                + " log=" + dirName + File.separatorChar + logName
                + " "
                + (ownerName != null ? "owner=" + ownerName + " " : "")
                + (!rows ? "rows=n " : "")
                + (parfile != null ? "parfile=" + dirName + File.separatorChar + parfile + " " : "");
        return commandExport;
    }

    /**
     * Writes the export parameter file listing the tables to export.
     */
    private void createExportParFile(String dirName, String parFile, String ownerName, ArrayList tables) throws Exception {
        // Writes a single line tables=(OWNER.T1,OWNER.T2,...) into a freshly created UTF-8 file; a
        // null or empty list produces "tables=()".
        File f = null;
        OutputStreamWriter fileOutput = null;

        try {
            String tableList = "";
            if (tables != null && !tables.isEmpty()) {
                Iterator it = tables.iterator();
                StringBuilder result = new StringBuilder("");
                while (it.hasNext()) {
                    ABSStringUtils.concatenateStringsToStringBuilder(result, new String[]{ownerName + "." + (String) it.next() + ","});
                }
                tableList = result.toString();
                // Each name is appended with a trailing comma, so the last character is removed:
                // "APP.A,APP.B," becomes "APP.A,APP.B".
                tableList = tableList.substring(0, tableList.length() - 1);
            }
            f = new File(dirName + File.separatorChar + parFile);
            createNewFreshFile(f);
            fileOutput = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8);
            fileOutput.write("tables=(" + tableList + ")");
            fileOutput.flush();
            fileOutput.close();
        } finally {
            try {
                if (fileOutput != null) {
                    fileOutput.close();
                }
            } catch (Exception ex) {
                DBToolOracle.handleError(ex);
            }
        }

    }

    /**
     * Asks for confirmation, then has the server rebuild the indexes of the selected user's
     * schema; errors are shown and logged.
     */
    private void runRebuildIndexes() {
        if (gridUsers.getSelectedRow() != -1 && gridUsers.getSelectedColumn() != -1) {
            String userName = (String) (gridUsersModel.getValueAt(gridUsers.getSelectedRow(), gridUsers.getSelectedColumn()));
            String dbName = ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).toString();
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            try {
                if (0 == JOptionPane.showConfirmDialog(this, "This operation is time consuming.\nDo you want to proceed?", "Warning", JOptionPane.YES_NO_OPTION)) {
                    serverManager.rebuildIndexes(dbName, userName);
                    JOptionPane.showMessageDialog(this, "Indexes rebuilt successfully.", "Rebuild Indexes", JOptionPane.INFORMATION_MESSAGE);
                }
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(myInstance, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                DBToolOracle.handleError(ex);
                return;
            } finally {
                this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        } else {
            JOptionPane.showMessageDialog(this, "Select an user!", "", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Same confirmation and error handling as runRebuildIndexes, calling analyseSchema for the
     * selected user instead.
     */
    private void runAnalyseSchema() {
        if (gridUsers.getSelectedRow() != -1 && gridUsers.getSelectedColumn() != -1) {
            String userName = (String) (gridUsersModel.getValueAt(gridUsers.getSelectedRow(), gridUsers.getSelectedColumn()));
            String dbName = ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).toString();
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            try {
                if (0 == JOptionPane.showConfirmDialog(this, "This operation is time consuming.\nDo you want to proceed?", "Warning", JOptionPane.YES_NO_OPTION)) {
                    serverManager.analyseSchema(dbName, userName);
                    JOptionPane.showMessageDialog(this, "Analyse schema run successfully.", "Analyse Schema", JOptionPane.INFORMATION_MESSAGE);
                }
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(myInstance, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                DBToolOracle.handleError(ex);
                return;
            } finally {
                this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        } else {
            JOptionPane.showMessageDialog(this, "Select an user!", "", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Creates an application user through runCreateUser, then builds the schema by running three
     * generated SQL*Plus command files as that user. If any step fails after the user was created,
     * the user is dropped again with its objects.
     */
    private void runCreateDB() {
        if (!runCreateUser(true, false, false)) {
            return;
        }
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            ArrayList<String> arrayCommandFileName;
            this.lastScriptList = dbToolOracle.getLastScriptList();
            arrayCommandFileName = rewriteCommandFile();
            // rewriteCommandFile returns either exactly three paths or null, so anything else
            // means one of the command files could not be written.
            if (arrayCommandFileName == null || arrayCommandFileName.size() != 3) {
                throw new ServerArchipelException("Command files are not created properly. Cannot create empty database!", "");
            }
            for (int i = 0; i < arrayCommandFileName.size(); i++) {
                String commandFileName = arrayCommandFileName.get(i);
                // The files run in the order empty database, PL/SQL objects, fixed information;
                // each connects as the new user with
                // selectedUserName/selectedUserPassword@selectedDBSid.
                String command = dbToolOracle.getSqlPlusPath() + selectedUserName + "/" + selectedUserPassword + "@" + selectedDBSid + " @" + commandFileName;
                dbToolOracle.executeCommand(command, false);
            }
            JOptionPane.showMessageDialog(myInstance, "Create new database has finished succesfully!", "Info", JOptionPane.INFORMATION_MESSAGE);
            // Restarts the server manager's connecting thread, which stopConnectingThread may have
            // stopped when this user is the one it connects as.
            startConnectingThread();
        } catch (Exception ex) {
            try {
                JOptionPane.showMessageDialog(myInstance, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                // Cleanup after a failed build: cascade drop of the half-built user, then the
                // table is refreshed; errors here are only printed.
                ArrayList<String> dbUsers = serverManager.dropUserFromDatabase(selectedDBSid, selectedUserName, true);
                resetUsersTable();
                if (dbUsers != null && !dbUsers.isEmpty()) {
                    populateUsersTable(dbUsers);
                }
            } catch (Exception x) {
                x.printStackTrace();
            }
        } finally {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Creates a sorting-system account tied to the owner selected in the table; DlgSortingUser
     * sets the account name and password through setSelectedUserNameAndPassword. The method
     * returns true only on success.
     */
    private boolean runCreateSortingUser() {
        String dbName = ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).toString();
        // Reads the selected cell without checking for a selection; populateUsersTable selects the
        // first row whenever it loads users.
        String ownerName = (String) (gridUsersModel.getValueAt(gridUsers.getSelectedRow(), gridUsers.getSelectedColumn()));
        new DlgSortingUser(this, ownerName);
        if (actionCancelled) {
            return false;
        }
        boolean returnValue = false;
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        ArrayList<String> dbUsers = null;
        try {
            try {
                dbUsers = serverManager.createSortingUserInDatabase(dbName, ownerName, selectedUserName, selectedUserPassword);
            } catch (SQLException sqle) {
                throw sqle;
            }
            resetUsersTable();
            if (dbUsers != null && !dbUsers.isEmpty()) {
                populateUsersTable(dbUsers);
            }
            JOptionPane.showMessageDialog(this, "User created successfully.", "Create Sorting System User", JOptionPane.INFORMATION_MESSAGE);
            returnValue = true;
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(myInstance, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            DBToolOracle.handleError(ex);
            return returnValue;
        } finally {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        return returnValue;
    }

    /**
     * Connects to the newly chosen database, asking for DBA credentials on first use and reusing
     * those stored in the combo item afterwards. It then loads the user list and enables the
     * buttons. Any failure resets the combo to the no-selection entry.
     */
    private void actionDatabaseChanged() {
        selectedDBSid = ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).toString();
        boolean connected = ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).isConnected();
        resetUsersTable();
        if (!connected) {
            // Pre-sets cancellation and null credentials; only the login dialog's first button
            // replaces them, so closing it by the title bar is treated as cancelled.
            setDBAUserNameAndPassword(true, null, null, false, false);
            new DlgLogin(this, "Login", "Login", "Cancel", false, true);
            if (dbaUserName == null && dbaUserPassword == null) {
                JOptionPane.showMessageDialog(this, "Login cancelled.", "", JOptionPane.ERROR_MESSAGE);
                // Resetting the index fires the combo's listener again, which with index 0 empties
                // the table and disables the buttons.
                cmbDatabase.setSelectedIndex(0);
                return;
            }
            try {
                // A false result resets the combo without any message; on success the item stores
                // the connection flag, credentials and SYSDBA mode so later selections skip the
                // login.
                if (!serverManager.connectToDatabase(selectedDBSid, dbaUserName, dbaUserPassword, connectAsSysDba)) {
                    cmbDatabase.setSelectedIndex(0);
                    return;
                }
                ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).setConnected(true);
                ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).setDBAUserName(dbaUserName);
                ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).setDBAUserPassword(dbaUserPassword);
                ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).setConnectedAsSysDba(connectAsSysDba);
                // A failure to read the backup location is only logged; the connection stays
                // usable and the backup actions stay disabled because the location remains null.
                try {
                    ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).setBackupLocation(serverManager.retrieveBackupLocation(selectedDBSid, "ABSDUMPDIR"));
                } catch (Exception ex) {
                    DBToolOracle.handleError(ex);
                }
            } catch (Exception ex) {
                try {
                    String message = ex.getMessage();
                    // Three known login error codes are mapped to short messages; any other error
                    // shows the exception's own message.
                    if (ex instanceof DbLoginException) {
                        int sqlErrCode = ((DbLoginException) ex).getSqlErrorCode();
                        if (sqlErrCode == ExceptionHandlerServer.INVALID_USERNAME_OR_PASSWORD) {
                            message = "Invalid username/password!\nLogon denied!";
                        }
                        if (sqlErrCode == ExceptionHandlerServer.INSUFFICIENT_PRIVILEGES) {
                            message = "Insufficient Privileges!";
                        }
                        if (sqlErrCode == ExceptionHandlerServer.CONNECTION_AS_SYS_SHOULD_BE_AS_SYSDBA) {
                            message = "Connection as SYS should be as SYSDBA!";
                        }
                    }
                    JOptionPane.showMessageDialog(myInstance, message, "Error", JOptionPane.ERROR_MESSAGE);
                    DBToolOracle.handleError(ex);
                } catch (Exception x) {
                    x.printStackTrace();
                }
                cmbDatabase.setSelectedIndex(0);
                return;
            }
        } else {	// is connected
            // Already connected: the SYSDBA mode and credentials stored in the combo item become
            // current again, replacing those of the previously selected database.
            connectAsSysDba = ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).isConnectedAsSysDba();
            dbaUserName = ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).getDBAUserName();
            dbaUserPassword = ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).getDBAUserPassword();

        }
        actualBackupLocation = ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).getBackupLocation();
        // Buttons are enabled before the user list is fetched; populateUsersTable later re-enables
        // them according to whether any users came back.
        enableAllButtons(true);
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            // The data and index tablespace names are looked up only while the server manager has
            // none, so the first database connected in a session sets them.
            if (serverManager.getDataTblspaceName() == null) {
                serverManager.setDataTblspaceName(serverManager.getDataTS(selectedDBSid, "ABS_DATA"));
            }
            if (serverManager.getTablespaceName() == null) {
                serverManager.setTablespaceName(serverManager.getDataTS(selectedDBSid, "INDX"));
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
        try {

            // Non-SYSDBA connections pass the DBA user name so the server can limit which users
            // are listed.
            ArrayList<String> dbUsers = serverManager.getDatabaseUsers(selectedDBSid, connectAsSysDba, dbaUserName);
            if (dbUsers != null && !dbUsers.isEmpty()) {
                this.populateUsersTable(dbUsers);
                ((DatabaseComboModelObj) cmbDatabase.getModel().getSelectedItem()).setConnected(true);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(myInstance, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            DBToolOracle.handleError(ex);
            cmbDatabase.setSelectedIndex(0);
        }
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Replaces the table content with one row per user name and selects the first cell, so the
     * actions always have a target when users exist; an empty list leaves no selection and
     * disables every button.
     */
    private void populateUsersTable(ArrayList<String> dbUsers) {
        String dbUsersVector[][] = new String[dbUsers.size()][];
        for (int i = 0; i < dbUsers.size(); i++)
        {
            dbUsersVector[i] = new String[]{dbUsers.get(i)};
        }
        gridUsersModel.setDataVector(dbUsersVector, gridUsersColumns.toArray());
        gridUsers.setRowSelectionAllowed(true);
        if (gridUsers.getModel().getRowCount() > 0) {
            gridUsers.setRowSelectionInterval(0, 0);
        }
        gridUsers.setColumnSelectionAllowed(true);
        if (gridUsers.getModel().getRowCount() > 0) {
            gridUsers.setColumnSelectionInterval(0, 0);
        }
        this.enableAllButtons(gridUsers.getModel().getRowCount() > 0);
    }

    /**
     * Disables the buttons first, then removes rows from the last one down so the indexes of rows
     * still to be removed do not shift.
     */
    private void resetUsersTable() {
        this.enableAllButtons(false);
        int count = gridUsersModel.getRowCount();
        for (int i = count - 1; i >= 0; i--) {
            gridUsersModel.removeRow(i);
        }
    }

    /**
     * Central enabling rule: rebuild, analyse and create database need only a connected database
     * with users. Create, drop and sorting-user actions also need SYSDBA, and the backup location
     * needs SYSDBA plus a JDBC driver of major version 10 or more. Import and export follow
     * refreshBackupPermissionButton's result.
     */
    private void enableAllButtons(boolean enabled) {
        buttonsEnabled = enabled;
        btnCreateUser.setEnabled(enabled && connectAsSysDba);
        btnCreateReportingUser.setEnabled(enabled && connectAsSysDba);
        btnDropUser.setEnabled(enabled && connectAsSysDba);
        btnRebuildIndexes.setEnabled(enabled);
        btnCreateSortingSystemUser.setEnabled(enabled && connectAsSysDba);
        int oracleJDBCMajorVersionInfo = oracle.jdbc.OracleDatabaseMetaData.getDriverMajorVersionInfo();
        btnBackupLocation.setEnabled(enabled && connectAsSysDba
                && oracleJDBCMajorVersionInfo >= 10);
        int ret = refreshBackupPermissionButton(oracleJDBCMajorVersionInfo);
        btnImport.setEnabled(enabled && (connectAsSysDba
                || ret == 1));
        btnExport.setEnabled(enabled && ret == 1);
        btnCreateDB.setEnabled(enabled);
        btnAnalyseSchema.setEnabled(enabled);
    }

    /**
     * Called back by DlgLogin in confirm mode and by DlgSortingUser; cancel true comes with null
     * name and password.
     */
    protected void setSelectedUserNameAndPassword(boolean cancel, String name, String pwd) {
        actionCancelled = cancel;
        selectedUserName = name;
        selectedUserPassword = pwd;
    }

    /**
     * connectAsSysDba changes only when the login dialog showed the connect-as choice, so a
     * cancelled login leaves the previous mode in place.
     */
    protected void setDBAUserNameAndPassword(boolean cancel, String name, String pwd, boolean showConnectAs, boolean connectAsSysDba) {
        actionCancelled = cancel;
        dbaUserName = name;
        dbaUserPassword = pwd;
        if (showConnectAs) {
            this.connectAsSysDba = connectAsSysDba;
        }
    }

    /**
     * Called by DlgImport: its constructor and Cancel pass cancel true, and OK passes the chosen
     * tab's values.
     */
    protected void setImportInfo(boolean cancel, String directory, String fileName, String fromUser, boolean importAll,
                                 boolean useDataPump, boolean dataPump_useParamFile,
                                 String dataPump_paramFileName) {
        actionCancelled = cancel;
        selectedDirectory = directory;
        selectedFileName = fileName;
        selectedFromUser = fromUser;
        this.importAll = importAll;
        this.useDataPumpImport = useDataPump;
        this.dataPump_useParamFile = dataPump_useParamFile;
        this.dataPump_paramFileName = dataPump_paramFileName;
    }

    /**
     * Called by DlgExport in the same way; tables is the dialog's pruned list, which is the same
     * list runExport fetched.
     */
    protected void setExportInfo(boolean cancel, String directory, String fileName, boolean exportAll, ArrayList<String> tables, boolean useDataPumpExport,
                                 boolean makeConsistentExport,
                                 boolean useParamFile,
                                 String paramFileName) {
        actionCancelled = cancel;
        selectedDirectory = directory;
        selectedFileName = fileName;
        this.exportAll = exportAll;
        this.useDataPumpExport = useDataPumpExport;
        this.dataPump_makeConsistentExport = makeConsistentExport;
        this.dataPump_useParamFile = useParamFile;
        this.dataPump_paramFileName = paramFileName;
        tableNamesToExport = tables;
    }

    /**
     * Returns the current date and time in the form yyyyMMdd_HHhmm.
     */
    private String getCurrentDateToString() {
        // Calendar.MONTH is zero-based, hence the 1 added before padding the month.
        Calendar cal = ABSCalendar.getInstance();
        return cal.get(Calendar.YEAR)
                + ABSStringUtils.fill2chars(String.valueOf(1 + cal.get(Calendar.MONTH)))
                + ABSStringUtils.fill2chars(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)))
                + "_"
                + ABSStringUtils.fill2chars(String.valueOf(cal.get(Calendar.HOUR_OF_DAY)))
                + "h"
                + ABSStringUtils.fill2chars(String.valueOf(cal.get(Calendar.MINUTE)));
    }

    /**
     * Returns the SQL scripts folder or the create database folder.
     */
    private File getDirectoryName(boolean forCreateDatabase) throws ServerArchipelException {
        // When the folder is missing the error is reported through handleError and the File for
        // that path is still returned, so callers fail later when they list it.
        File dir = new File("");
        try {
            String dirName = ABSFolders.getInstance().getSQLScriptsFolder();
            if (forCreateDatabase) {
                dirName = ABSFolders.getInstance().getSQLScriptsCreateDatabaseFolder();
            }
            dir = new File(dirName);
            if (!dir.isDirectory()) {
                throw new ServerArchipelException("Directory " + dirName + " not found.", "");
            }
        } catch (Exception ex) {
            DBToolOracle.handleError(ex);
        }
        return dir;
    }

    /**
     * Returns the full path of the file in the directory whose name matches the template, ignoring case,
     * or null if there is none.
     */
    private String getFileName(File dir, String templateFileName) throws ServerArchipelException {
        // Matches names ignoring case; if several files differ only in case, the last one in the
        // directory listing is used. A miss is reported through handleError and yields null, which
        // callers check.
        String fileName = null;
        try {
            FilenameFilter ff = (parentDir, name) -> name.equalsIgnoreCase(templateFileName);
            String[] files = dir.list(ff);
            if (files == null || files.length <= 0) {
                throw new ServerArchipelException("No file named " + templateFileName + " found.", "");
            }
            fileName = dir + String.valueOf(File.separatorChar) + files[files.length - 1];
        } catch (Exception ex) {
            DBToolOracle.handleError(ex);
        }
        return fileName;
    }

    /**
     * Writes the three SQL*Plus command files used to create an empty database and returns their paths.
     */
    private ArrayList<String> rewriteCommandFile() throws ServerArchipelException {
        // Locates the versioned SQL scripts, writes the three command files into the
        // create-database folder and returns their paths. Any error is shown and logged, and the
        // result is then null because createResultList needs all three files.
        File fileEmptyDb = null;
        File filePlsqlDbObjects = null;
        File filePrepareDb = null;
        try {
            File dirSqlScripts = getDirectoryName(false);
            File dirCreateDatabase = getDirectoryName(true);
            VersionDto serverVersion = serverManager.getServerVer();
            // Minor and micro are left-padded with '0' to two characters: major 5, minor 3, micro
            // 7 gives "5.03.07", so a script is named like "Plsql_functions_5.03.07.<hash>.sql".
            String version = serverVersion.getMajor()
                    + "." + ABSStringUtils.LeftPad(serverVersion.getMinor(), 2, '0')
                    + "." + ABSStringUtils.LeftPad(serverVersion.getMicro(), 2, '0');
            String sufix = "." + serverVersion.getHash() + ".sql";
            // The order is relied on by index: 0 to 4 are functions, packages, procedures,
            // triggers and views for createDatabaseFromPlsqlObjects, and 5 and 6 are system
            // settings and serial devices for createDatabaseFromFixedInfo.
            ArrayList<String> fileNames = new ArrayList<String>(Arrays.asList(
                    "Plsql_functions_" + version + sufix,
                    "Plsql_packages_" + version + sufix,
                    "Plsql_procedures_" + version + sufix,
                    "Plsql_triggers_" + version + sufix,
                    "Plsql_views_" + version + sufix,
                    "System_Settings" + sufix,
                    "Serial_Devices" + sufix));
            ArrayList<String> files = createFilesList(dirSqlScripts, dirCreateDatabase, fileNames);
            // The empty-database script is looked up only in the create-database folder, unlike
            // the scripts above, which may also come from the general scripts folder.
            String fileEmptyDatabase = getFileName(dirCreateDatabase, "EmptyDatabaseScript_" + version + sufix);
            if (fileEmptyDatabase == null) {
                throw new ServerArchipelException("EmptyDatabaseScript_" + version + sufix + " script not found!", "");
            }
            fileEmptyDb = createDatabaseFromEmptyDbFile(dirCreateDatabase, fileEmptyDatabase);
            filePlsqlDbObjects = createDatabaseFromPlsqlObjects(dirCreateDatabase, files);
            filePrepareDb = createDatabaseFromFixedInfo(dirCreateDatabase, files);
        } catch (Exception ex) {
            String errorMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            JOptionPane.showMessageDialog(myInstance, errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
            DBToolOracle.handleError(ex);
        }
        return createResultList(fileEmptyDb, filePlsqlDbObjects, filePrepareDb);
    }

    /**
     * Resolves each name in the create-database folder first and falls back to the general scripts
     * folder. A name found in neither raises an error naming that script, and the result keeps the
     * input order.
     */
    private ArrayList<String> createFilesList(File dirSqlScripts, File dirCreateDatabase, ArrayList<String> fileNames)
            throws ServerArchipelException {
        ArrayList<String> files = new ArrayList<String>(fileNames.size());
        for (int i = 0; i < fileNames.size(); i++) {
            String file;
            try {
                file = getFileName(dirCreateDatabase, fileNames.get(i));
                if (file == null) {
                    file = getFileName(dirSqlScripts, fileNames.get(i));
                }
            } catch (Exception ex) {
                file = getFileName(dirSqlScripts, fileNames.get(i));
            }
            if (file == null) {
                throw new ServerArchipelException(fileNames.get(i) + " script not found!", "");
            }
            files.add(file);
        }
        return files;
    }

    /**
     * Returns the three paths in run order, or null as soon as any file is missing, which
     * runCreateDB turns into an error.
     */
    private ArrayList<String> createResultList(File fileEmptyDb, File filePlsqlDbObjects, File filePrepareDb) {
        if (fileEmptyDb != null && filePlsqlDbObjects != null && filePrepareDb != null) {
            ArrayList<String> result = new ArrayList<String>();
            result.add(0, fileEmptyDb.getPath());
            result.add(1, filePlsqlDbObjects.getPath());
            result.add(2, filePrepareDb.getPath());
            return result;
        }
        return null;
    }

    /**
     * Doubles the single quotes of a value written into an SQL string literal.
     */
    private static String escapeSqlLiteral(String value) {
        // Doubles quotes so a value can sit inside an SQL string literal: A'B becomes A''B.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Writes the command file that loads the license, plants, fixed information and settings.
     */
    private File createDatabaseFromFixedInfo(File dirCreateDatabase, ArrayList<String> files)
            throws ServerArchipelException, IOException {
        // Writes the last command file of the build: public synonyms and grants, license and
        // language import, one plant import per licensed plant, registration of known scripts,
        // fixed information, date data and the two settings scripts.
        File filePrepareDb = new File(dirCreateDatabase + String.valueOf(File.separatorChar) + "command-ImportFixedInfo.file");
        String logPrepareDb = dirCreateDatabase + String.valueOf(File.separatorChar) + "createdatabase-ImportFixedInfo.log";
        List<Plant> plants = serverManager.getAllPlantCodeFromLicenseFile();
        // An empty plant list aborts before any file is written, so runCreateDB fails and drops
        // the new user.
        if (plants.isEmpty()) {
            throw new ServerArchipelException("", "Invalid License file. No plant found.");
        }
        String fileSystemSettings = files.get(5);
        String fileSerialDevices = files.get(6);
        Set<String> keys = lastScriptList.keySet();
        Iterator<String> itScript = keys.iterator();
        List<String> databaseLic = serverManager.getCustomerCodeAndLanguageCodeFromLicenseFile();
        // Index 0 of the license data is the customer code and index 1 the language code.
        String customerCode = databaseLic.get(0);
        String languageCode = databaseLic.get(1);
        ArrayList<String> lines = new ArrayList<String>();
        // SQL*Plus exits with the SQL error code at the first failing statement instead of
        // continuing with the remaining script.
        lines.add("whenever sqlerror exit sql.sqlcode\r\n");
        lines.add("set echo on\r\n");
        // Turns off substitution variables, so an ampersand in the generated statements or
        // included scripts is taken literally.
        lines.add("set define off\r\n");
        lines.add("spool " + logPrepareDb + "\r\n");
        lines.add("clear sql;\r\n");
        lines.add("execute PACK_ABS_DBM.createPublicSynonyms; \r\n");
        lines.add("execute PACK_ABS_DBM.grantToAbssoluteSelectTables; \r\n");
        lines.add("execute PACK_ABS_DBM.grantToAbssoluteSelectViews; \r\n");
        lines.add("execute pack_utilities.ImportLicenseForEmptyDatabase('" + escapeSqlLiteral(customerCode) + "', '"
                + escapeSqlLiteral(languageCode) + "'); \r\n");
        lines.add("execute pack_utilities.ImportLanguageForEmptyDatabase; \r\n");
        // The plant imports and the sqlscript inserts share one anonymous PL/SQL block that ends
        // at the "/" line, with nPLANT_ID declared once for all plants.
        lines.add("declare nPLANT_ID plant.plant_id%type := 0; \r\n");
        lines.add("begin \r\n");
        Iterator<Plant> it = plants.iterator();
        while (it.hasNext()) {
            Plant plant = it.next();
            // Reset before every call so each plant starts from 0 rather than the value written by
            // the previous import.
            lines.add("nPLANT_ID := 0; \r\n");
            lines.add("pack_utilities.ImportPlantForEmptyDatabase(nPLANT_ID,'" + escapeSqlLiteral(plant.getCode()) + "','"
                    + escapeSqlLiteral(plant.getName()) + "',0); \r\n");
        }
        // A TreeMap iterates in ascending key order, so scripts are registered in the order of
        // their keys.
        while (itScript.hasNext()) {
            String scriptName = lastScriptList.get(itScript.next());
            // Compares characters 7 and 8 of the script name as text with "07": "08" or "10" there
            // gets the script recorded as successful, "07" or "05" does not. A name shorter than
            // nine characters makes substring throw.
            if (scriptName.substring(7, 9).compareTo("07") > 0) {
                lines.add("insert into sqlscript (scriptname, issuccessful, createddate) values ('" + scriptName
                        + "', 'Y', sysdate);\r\n");
            }
        }
        lines.add("end; \r\n");
        lines.add("/ \r\n");
        lines.add("var errCode number;\r\n");
        // errCode is a SQL*Plus bind variable that receives the procedure's output parameter.
        lines.add("execute pack_utilities.ImportFixedInfo('" + serverManager.getlastScriptOfCurrentVersion()
                + "', 0, :errCode); \r\n");
        lines.add("clear sql;\r\n");
        lines.add("execute fill_date_yearweek; \r\n");
        lines.add("clear sql;\r\n");
        // The two settings scripts run after the fixed information has been loaded, each followed
        // by clear sql.
        lines.add("@" + fileSystemSettings + "\r\n");
        lines.add("clear sql;\r\n");
        lines.add("@" + fileSerialDevices + "\r\n");
        lines.add("clear sql;\r\n");
        lines.add("set define on\r\n");
        lines.add("set echo off\r\n");
        lines.add("spool off\r\n");
        lines.add("exit\r\n");
        dbToolOracle.createFreshAndWriteInFile(filePrepareDb, lines);
        return filePrepareDb;
    }

    /**
     * Writes the command file that creates the PL/SQL functions, packages, procedures, triggers and views.
     */
    private File createDatabaseFromPlsqlObjects(File dirCreateDatabase, ArrayList<String> files)
            throws IOException, ServerArchipelException {
        // Writes the command file that runs the five PL/SQL object scripts in order: functions,
        // packages, procedures, triggers, views. It ends by calling abs_compile_invalid_objects_w
        // so objects invalidated by later scripts get recompiled.
        File filePlsqlDbObjects = new File(dirCreateDatabase + String.valueOf(File.separatorChar) + "command-PlsqlDbObjects.file");
        String logPlsqlDbObjects = dirCreateDatabase + String.valueOf(File.separatorChar) + "createdatabase-PlsqlDbObjects.log";
        ArrayList<String> lines = new ArrayList<String>();
        String filePlsqlFunctions = files.get(0);
        String filePlsqlPackages = files.get(1);
        String filePlsqlProcedures = files.get(2);
        String filePlsqlTriggers = files.get(3);
        String filePlsqlViews = files.get(4);
        lines.add("whenever sqlerror exit sql.sqlcode\r\n");
        lines.add("set echo on\r\n");
        lines.add("set define off\r\n");
        lines.add("spool " + logPlsqlDbObjects + "\r\n");
        lines.add("@" + filePlsqlFunctions + "\r\n");
        lines.add("clear sql;\r\n");
        // Re-issued before each script so a setting changed by the previous included script does
        // not carry over.
        lines.add("set define off\r\n");
        lines.add("@" + filePlsqlPackages + "\r\n");
        lines.add("clear sql;\r\n");
        lines.add("set define off\r\n");
        lines.add("@" + filePlsqlProcedures + "\r\n");
        lines.add("clear sql;\r\n");
        lines.add("set define off\r\n");
        lines.add("@" + filePlsqlTriggers + "\r\n");
        lines.add("clear sql;\r\n");
        lines.add("set define off\r\n");
        // the views script is run several times so that views depending on other views get created
        lines.add("@" + filePlsqlViews + "\r\n");
        lines.add("@" + filePlsqlViews + "\r\n");
        lines.add("@" + filePlsqlViews + "\r\n");
        lines.add("@" + filePlsqlViews + "\r\n");
        lines.add("clear sql;\r\n");
        lines.add("execute abs_compile_invalid_objects_w; \r\n");
        lines.add("clear sql;\r\n");
        lines.add("set define on\r\n");
        lines.add("set echo off\r\n");
        lines.add("spool off\r\n");
        lines.add("exit\r\n");
        dbToolOracle.createFreshAndWriteInFile(filePlsqlDbObjects, lines);
        return filePlsqlDbObjects;
    }

    /**
     * Writes the command file that runs the empty database script.
     */
    private File createDatabaseFromEmptyDbFile(File dirCreateDatabase, String fileEmptyDatabase)
            throws ServerArchipelException, IOException {
        // Writes the first command file of the build, which only wraps the empty-database script
        // with error handling and a spool log.
        File fileEmptyDb = new File(dirCreateDatabase + String.valueOf(File.separatorChar) + "command-EmptyDb.file");
        ArrayList<String> lines = new ArrayList<String>();
        String logEmptyDb = dirCreateDatabase + String.valueOf(File.separatorChar) + "createdatabase-EmptyDb.log";
        lines.add("whenever sqlerror exit sql.sqlcode\r\n");
        lines.add("set echo on\r\n");
        lines.add("set define off\r\n");
        // Lets SQL statements in the included script contain blank lines without SQL*Plus ending
        // them early.
        lines.add("set sqlblanklines on \r\n");
        lines.add("spool " + logEmptyDb + "\r\n");
        lines.add("@" + fileEmptyDatabase + "\r\n");
        lines.add("clear sql;\r\n");
        lines.add("set define on\r\n");
        lines.add("set echo off\r\n");
        lines.add("spool off\r\n");
        lines.add("exit\r\n");
        dbToolOracle.createFreshAndWriteInFile(fileEmptyDb, lines);
        return fileEmptyDb;
    }

    //**********************************  INNER CLASSES   **********************************//
    /**
     * Combo box model.
     */
    private class DatabaseComboModel extends DefaultComboBoxModel<Object> {
        /**
         * Asks the server for the database names while the dialog is being built; the no-selection
         * entry always comes first, and a null list leaves it as the only entry.
         */
        public DatabaseComboModel() throws Exception {
            ArrayList<String> dbNames = null;
            dbNames = serverManager.getDatabaseNames();
            this.addElement(new DatabaseComboModelObj(NO_DB_SELECTION));

            if (dbNames != null) {
                dbNames.forEach((dbName) -> {
                    this.addElement(new DatabaseComboModelObj(dbName));
                });
            }
        }
    }

    /**
     * Combo box model own-binding.
     */
    private class DatabaseComboModelObj {
        /**
         * Per-database session record kept in the combo: connection flag, DBA credentials, SYSDBA
         * mode and backup location survive switching between databases. toString returns the name,
         * which is displayed and also used as the SID everywhere.
         */
        private String dbName;	// database name
        private boolean connected;	// flag
        private String dbaUserName;	// user name
        private String dbaUserPassword;	// user password
        private boolean connectedAsSysDba;
        private String backupLocation;	// backup location

        /**
         * Credentials start as empty strings and the backup location as null, so a fresh entry has
         * no backup location until a connection reads one.
         */
        public DatabaseComboModelObj(String dbName) {
            this.dbName = dbName;
            this.connected = false;
            this.dbaUserName = "";
            this.dbaUserPassword = "";
        }

        public void setConnected(boolean connected) {
            this.connected = connected;
        }

        public boolean isConnected() {
            return this.connected;
        }

        public void setDBAUserName(String name) {
            this.dbaUserName = name;
        }

        public String getDBAUserName() {
            return this.dbaUserName;
        }

        public void setDBAUserPassword(String name) {
            this.dbaUserPassword = name;
        }

        public String getDBAUserPassword() {
            return this.dbaUserPassword;
        }

        public String toString() {
            return this.dbName;
        }

        public void setConnectedAsSysDba(boolean connectedAsSysDba) {
            this.connectedAsSysDba = connectedAsSysDba;
        }

        public boolean isConnectedAsSysDba() {
            return connectedAsSysDba;
        }

        public void setBackupLocation(String backupLocation) {
            this.backupLocation = backupLocation;
        }

        public String getBackupLocation() {
            return this.backupLocation;
        }
    }

    /**
     * Login to oracle database.
     */
    private class DlgLogin extends JDialog {
        /**
         * Modal login dialog with two modes: confirm mode asks for a new user with a repeated
         * password, and login mode asks for DBA credentials, optionally with the SYSDBA/Normal
         * choice. Results go back through the outer dialog's setters.
         */
        private JPanel panelFields = new JPanel();
        private JPanel panelButtons = new JPanel();
        private GridLayout gridLayout = new GridLayout();
        private JLabel lblUserName = new JLabel();
        private JLabel lblPassword = new JLabel();
        private JLabel lblConfirmPassword = new JLabel();
        private JTextField txtUserName = new JTextField();
        private JPasswordField txtPassword = new JPasswordField();
        private JPasswordField txtConfirmPassword = new JPasswordField();
        private JButton btnFirst = new JButton();
        private JButton btnSecond = new JButton();

        private DlgDBATool dlgDBATool;
        private String titleDialog;	// dialog's titleDialog
        private String txtBtnFirst;	// first button text
        private String txtBtnSecond;	// second button text
        private boolean showConfirm;	// show/hide confirm password

        private JLabel lblConnectAs = new JLabel();
        private String[] cmbModel = {"SYSDBA", "Normal"};
        private JComboBox cmbConnectAs = new JComboBox(cmbModel);
        private boolean showConnectAs;

        public DlgLogin(JDialog parentDialog,
                        String titleDialog,
                        String txtBtnFirst,
                        String txtBtnSecond,
                        boolean showConfirm,
                        boolean showConnectAs) {
            // Modal, so the constructor blocks at setVisible until one of the buttons or the close
            // box disposes the dialog.
            super(parentDialog, true);
            this.dlgDBATool = (DlgDBATool) parentDialog;
            this.titleDialog = titleDialog;
            this.txtBtnFirst = txtBtnFirst;
            this.txtBtnSecond = txtBtnSecond;
            this.showConfirm = showConfirm;
            this.showConnectAs = showConnectAs;
            try {
                jbInit();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(myInstance, "Can not create DlgLogin!", "Error", JOptionPane.ERROR_MESSAGE);
                DBToolOracle.handleError(e);
            }
            this.pack();
            this.setLocationRelativeTo(dlgDBATool);
            this.setVisible(true);
        }

        private void jbInit() {
            this.setTitle(this.titleDialog);
            CompoundBorder border1 = BorderFactory.createCompoundBorder(
                    BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(93, 93, 93), new Color(134, 134, 134)),
                    BorderFactory.createEmptyBorder(5, 3, 5, 3)
            );
            panelFields.setLayout(gridLayout);
            // With a non-zero row count GridLayout derives the columns from the component count:
            // confirm mode has 3 rows and 6 components and login with connect-as has 3 rows and 6
            // components, so each label sits beside its field.
            int rows = 4;
            if (!showConfirm) {
                rows--;
            }
            if (!showConnectAs) {
                rows--;
            }
            gridLayout.setRows(rows);
            gridLayout.setColumns(1);
            gridLayout.setHgap(2);
            gridLayout.setVgap(1);
            panelFields.setBorder(border1);
            lblUserName.setHorizontalAlignment(SwingConstants.LEFT);
            lblUserName.setText("User Name");
            lblPassword.setHorizontalAlignment(SwingConstants.LEFT);
            lblPassword.setText("Password");
            lblConfirmPassword.setHorizontalAlignment(SwingConstants.LEFT);
            lblConfirmPassword.setText("Confirm Password");
            txtUserName.setMargin(new Insets(0, 3, 0, 0));
            txtPassword.setMargin(new Insets(0, 3, 0, 0));
            txtConfirmPassword.setMargin(new Insets(0, 3, 0, 0));
            lblConnectAs.setHorizontalAlignment(SwingConstants.LEFT);
            lblConnectAs.setText("Connect as");
            cmbConnectAs.setEditable(false);
            // SYSDBA is preselected; btnFirst_actionPerformed treats index 0 as SYSDBA.
            cmbConnectAs.setSelectedIndex(0);
            btnFirst.setSelected(true);
            btnFirst.setText(this.txtBtnFirst);
            btnFirst.setPreferredSize(new Dimension(90, 30));
            btnFirst.setHorizontalAlignment(SwingConstants.CENTER);
            btnFirst.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Ok.gif"));
            btnFirst.setMargin(new Insets(0, 0, 0, 0));
            btnFirst.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnFirst_actionPerformed();
                }
            });
            btnSecond.setText(this.txtBtnSecond);
            btnSecond.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Cancel.gif"));
            btnSecond.setPreferredSize(new Dimension(90, 30));
            btnSecond.setHorizontalAlignment(SwingConstants.CENTER);
            btnSecond.setMargin(new Insets(0, 0, 0, 0));
            btnSecond.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnSecond_actionPerformed();
                }
            });
            this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
            this.getContentPane().add(panelFields, BorderLayout.CENTER);
            panelFields.add(lblUserName);
            panelFields.add(txtUserName);
            panelFields.add(lblPassword);
            panelFields.add(txtPassword);
            if (showConfirm) {
                panelFields.add(lblConfirmPassword);
                panelFields.add(txtConfirmPassword);
            }
            if (showConnectAs) {
                panelFields.add(lblConnectAs);
                panelFields.add(cmbConnectAs);
            }
            this.getContentPane().add(panelButtons, BorderLayout.SOUTH);
            panelButtons.add(btnFirst, null);
            panelButtons.add(btnSecond, null);
        }

        /**
         * Confirm mode compares the two passwords ignoring case and upper-cases both name and
         * password before storing them; login mode passes them exactly as typed, together with the
         * chosen connect-as mode.
         */
        void btnFirst_actionPerformed() {
            if (showConfirm) {
                String pwd = new String(txtPassword.getPassword());
                String pwdC = new String(txtConfirmPassword.getPassword());
                if (!pwd.equalsIgnoreCase(pwdC)) {
                    JOptionPane.showMessageDialog(this, "The passwords you enter do not match.\nPlease retype both passwords.", "Create User", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                dlgDBATool.setSelectedUserNameAndPassword(false, txtUserName.getText().toUpperCase(), new String(txtPassword.getPassword()).toUpperCase());
            } else {
                boolean connectAsSysDbAdmin = showConnectAs && cmbConnectAs.getSelectedIndex() == 0;
                dlgDBATool.setDBAUserNameAndPassword(false, txtUserName.getText(), new String(txtPassword.getPassword()), showConnectAs, connectAsSysDbAdmin);
            }
            dispose();
        }

        /**
         * Stores nulls with cancel set, so callers see actionCancelled true (confirm mode) or null
         * credentials (login mode).
         */
        void btnSecond_actionPerformed() {
            if (showConfirm) {
                dlgDBATool.setSelectedUserNameAndPassword(true, null, null);
            } else {
                dlgDBATool.setDBAUserNameAndPassword(true, null, null, false, false);
            }
            dispose();
        }
    }

    /**
     * Import from dump file.
     */
    private class DlgImport extends JDialog {
        /**
         * Modal import dialog with a Data Pump tab listing dump files from the database's backup
         * location and a legacy tab picking a local dump file. OK validates the selected tab and
         * reports through setImportInfo.
         */
        private JPanel panelFields1 = new JPanel();
        private JPanel panelFields2 = new JPanel();
        private JTabbedPane tabbedPane = new JTabbedPane();
        private JPanel panelButtons = new JPanel();
        private JLabel lblFileChooser = new JLabel();
        private JLabel lblUser = new JLabel();
        private JTextField txtFileChooser = new JTextField();
        private JTextField txtUser = new JTextField();
        private JButton btnFileChooser = new JButton();
        private JButton btnOk = new JButton();
        private JButton btnCancel = new JButton();
        private DlgDBATool dlgDBATool;
        private String defaultUserValue;

        private JLabel lblBackupFolder = new JLabel();
        private JTextField txtBackupFolder = new JTextField();
        private JLabel lblFileName = new JLabel();
        private JComboBox cmbFileName = new JComboBox();
        private JCheckBox cbUseParameterFile = new JCheckBox();
        private JTextField txtParameterFileChooser = new JTextField();
        private JButton btnParameterFileChooser = new JButton();
        private JLabel lblUser2 = new JLabel();
        private JTextField txtUser2 = new JTextField();

        private String dbSID;
        private String dataPumpDirectory;
        private boolean connectedAsSysDba;
        private int oracleJDBCMajorVersionInfo;

        /**
         * Starting folder of the parameter-file chooser: the default dump directory when
         * configured, otherwise the create-database scripts folder.
         */
        private String lastSelectedDialog;

        /**
         * Constructor
         *
         * @param parentDialog - parent dialog
         * @param defaultUserValue - default value for fromUser TextField
         */
        public DlgImport(JDialog parentDialog, String defaultUserValue, String dbSID, String dataPumpDirectory, boolean connectedAsSysDba) {
            // Reads the JDBC driver's major version to decide which tabs are usable, and pre-sets
            // a cancelled result before showing itself so closing the window counts as cancel.
            super(parentDialog, true);
            this.dlgDBATool = (DlgDBATool) parentDialog;
            this.defaultUserValue = defaultUserValue;
            this.dbSID = dbSID;
            this.dataPumpDirectory = dataPumpDirectory;
            this.connectedAsSysDba = connectedAsSysDba;
            oracleJDBCMajorVersionInfo = oracle.jdbc.OracleDatabaseMetaData.getDriverMajorVersionInfo();
            try {
                jbInit();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(myInstance, "Can not create DlgImport!", "Error", JOptionPane.ERROR_MESSAGE);
                DBToolOracle.handleError(e);
            }
            this.pack();
            this.setLocationRelativeTo(dlgDBATool);
            if (ABSSystemUtils.getDefaultDumpFileDirectory() != null && !"".equals(ABSSystemUtils.getDefaultDumpFileDirectory().trim())) {
                lastSelectedDialog = ABSSystemUtils.getDefaultDumpFileDirectory();
            } else {
                lastSelectedDialog = ABSFolders.getInstance().getSQLScriptsCreateDatabaseFolder();
            }
            dlgDBATool.setImportInfo(true, null, null, null, true, true, false, null);
            btnCancel.requestFocus();
            this.setVisible(true);
        }

        /**
         * jbInit
         */
        private void jbInit() {
            this.setTitle("Import");
            panelFields1.setLayout(new BorderLayout(5, 5));
            panelFields1.setBorder(
                    BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(93, 93, 93), new Color(134, 134, 134)),
                            BorderFactory.createEmptyBorder(5, 3, 5, 3)
                    )
            );
            panelFields2.setLayout(new BorderLayout(5, 5));
            panelFields2.setBorder(
                    BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(93, 93, 93), new Color(134, 134, 134)),
                            BorderFactory.createEmptyBorder(5, 3, 5, 3)
                    )
            );
            lblFileChooser.setHorizontalAlignment(SwingConstants.LEFT);
            lblFileChooser.setText("File name");
            lblFileChooser.setPreferredSize(new Dimension(80, 20));
            lblUser.setHorizontalAlignment(SwingConstants.LEFT);
            lblUser.setText("From user");
            lblUser.setPreferredSize(new Dimension(80, 20));
            txtFileChooser.setMargin(new Insets(0, 3, 0, 0));
            txtFileChooser.setPreferredSize(new Dimension(350, 30));
            txtFileChooser.setEditable(false);
            txtUser.setMargin(new Insets(0, 3, 0, 0));
            txtUser.setPreferredSize(new Dimension(180, 30));
            txtUser.setText(defaultUserValue);
            btnFileChooser.setPreferredSize(new Dimension(30, 30));
            btnFileChooser.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/FileChooser.gif"));
            btnFileChooser.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnFileChooser_actionPerformed();
                }
            });
            btnOk.setText("Import");
            btnOk.setPreferredSize(new Dimension(90, 30));
            btnOk.setHorizontalAlignment(SwingConstants.CENTER);
            btnOk.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Ok.gif"));
            btnOk.setMargin(new Insets(0, 0, 0, 0));
            btnOk.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnOk_actionPerformed();
                }
            });
            btnCancel.setText("Cancel");
            btnCancel.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Cancel.gif"));
            btnCancel.setPreferredSize(new Dimension(90, 30));
            btnCancel.setHorizontalAlignment(SwingConstants.CENTER);
            btnCancel.setMargin(new Insets(0, 0, 0, 0));
            btnCancel.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnCancel_actionPerformed();
                }
            });
            this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.insets = new Insets(2, 2, 2, 2);
            constraints.fill = GridBagConstraints.NONE;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridheight = 1;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;

            JPanel panelbun = new JPanel(new GridBagLayout());
            constraints.gridx = 1;
            constraints.gridy = 1;
            constraints.gridwidth = 1;
            constraints.fill = GridBagConstraints.NONE;
            panelbun.add(lblFileChooser, constraints);

            constraints.gridx = 2;
            constraints.gridy = 1;
            constraints.gridwidth = 2;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            panelbun.add(txtFileChooser, constraints);

            constraints.gridx = 4;
            constraints.gridy = 1;
            constraints.gridwidth = 1;
            constraints.fill = GridBagConstraints.NONE;
            panelbun.add(btnFileChooser, constraints);

            constraints.gridx = 1;
            constraints.gridy = 2;
            constraints.gridwidth = 1;
            constraints.fill = GridBagConstraints.NONE;
            panelbun.add(lblUser, constraints);

            constraints.gridx = 2;
            constraints.gridy = 2;
            constraints.gridwidth = 2;
            constraints.fill = GridBagConstraints.NONE;
            panelbun.add(txtUser, constraints);

            constraints.gridx = 1;
            constraints.gridy = 3;
            constraints.gridwidth = 1;
            constraints.fill = GridBagConstraints.NONE;
            panelbun.add(Box.createRigidArea(new Dimension(5, 30)), constraints);

            constraints.gridx = 1;
            constraints.gridy = 4;
            constraints.gridwidth = 1;
            constraints.fill = GridBagConstraints.NONE;
            panelbun.add(Box.createRigidArea(new Dimension(5, 30)), constraints);

            JPanel pold = new JPanel(new BorderLayout());
            JPanel panelbun0 = new JPanel(new BorderLayout());
            panelbun0.add(panelbun, BorderLayout.WEST);
            pold.add(panelbun0, BorderLayout.NORTH);
            panelFields2.add(pold);

            lblBackupFolder.setText("Directory");
            txtBackupFolder.setMargin(new Insets(0, 3, 0, 0));
            txtBackupFolder.setPreferredSize(new Dimension(180, 30));
            txtBackupFolder.setText(dataPumpDirectory);
            txtBackupFolder.setEditable(false);
            lblFileName.setText("Filename");
            cmbFileName.setPreferredSize(new Dimension(180, 30));
            cmbFileName.setEditable(false);
            // The dump list is fetched from the server only for SYSDBA connections; otherwise the
            // Data Pump file combo stays empty and OK rejects it.
            if (connectedAsSysDba) {
                populateCmbFileNameCombo();
            }
            cbUseParameterFile.setText("Use parameter file");
            txtParameterFileChooser.setMargin(new Insets(0, 3, 0, 0));
            txtParameterFileChooser.setPreferredSize(new Dimension(300, 30));
            txtParameterFileChooser.setEditable(cbUseParameterFile.isSelected());
            btnParameterFileChooser.setPreferredSize(new Dimension(30, 30));
            btnParameterFileChooser.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/FileChooser.gif"));
            btnParameterFileChooser.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnParameterFileChooser_actionPerformed();
                }
            });
            btnParameterFileChooser.setEnabled(cbUseParameterFile.isSelected());

            lblUser2.setHorizontalAlignment(SwingConstants.LEFT);
            lblUser2.setText("From user");
            lblUser2.setPreferredSize(new Dimension(80, 20));
            txtUser2.setMargin(new Insets(0, 3, 0, 0));
            txtUser2.setPreferredSize(new Dimension(180, 30));
            txtUser2.setText(defaultUserValue);

            JPanel panelbun2 = new JPanel(new GridBagLayout());
            constraints.gridx = 1;
            constraints.gridy = 1;
            constraints.gridwidth = 1;
            panelbun2.add(lblBackupFolder, constraints);
            constraints.gridx = 2;
            constraints.gridy = 1;
            constraints.gridwidth = 3;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            panelbun2.add(txtBackupFolder, constraints);
            constraints.gridx = 1;
            constraints.gridy = 2;
            constraints.gridwidth = 1;
            constraints.fill = GridBagConstraints.NONE;
            panelbun2.add(lblFileName, constraints);
            constraints.gridx = 2;
            constraints.gridy = 2;
            constraints.gridwidth = 3;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            panelbun2.add(cmbFileName, constraints);
            constraints.gridx = 2;
            constraints.gridy = 3;
            constraints.gridwidth = 1;
            constraints.fill = GridBagConstraints.NONE;
            panelbun2.add(cbUseParameterFile, constraints);
            constraints.gridx = 3;
            constraints.gridy = 3;
            constraints.gridwidth = 1;
            constraints.fill = GridBagConstraints.NONE;
            panelbun2.add(txtParameterFileChooser, constraints);
            constraints.gridx = 4;
            constraints.gridy = 3;
            constraints.gridwidth = 1;
            constraints.fill = GridBagConstraints.NONE;
            panelbun2.add(btnParameterFileChooser, constraints);
            constraints.gridx = 1;
            constraints.gridy = 4;
            constraints.gridwidth = 1;
            constraints.fill = GridBagConstraints.NONE;
            panelbun2.add(lblUser2, constraints);
            constraints.gridx = 2;
            constraints.gridy = 4;
            constraints.gridwidth = 2;
            constraints.fill = GridBagConstraints.NONE;
            panelbun2.add(txtUser2, constraints);

            JPanel p2 = new JPanel(new BorderLayout());
            p2.add(panelbun2, BorderLayout.NORTH);
            panelFields1.add(p2);

            tabbedPane.add(panelFields1, "Import using Datapump");
            tabbedPane.add(panelFields2, "Import using Legacy Utillty");
            // Tab changes re-evaluate whether OK can be pressed; the listener is attached before
            // the selection changes below so they are covered too.
            tabbedPane.addChangeListener(e -> refreshForTabChange());
            tabbedPane.setSelectedIndex(0);
            // A non-SYSDBA connection can only use Data Pump, and a driver older than version 10
            // can only use the legacy tab.
            if (!connectedAsSysDba) {
                tabbedPane.setSelectedIndex(0);
                tabbedPane.setEnabledAt(1, false);
            }
            if (oracleJDBCMajorVersionInfo < 10) {
                tabbedPane.setSelectedIndex(1);
                tabbedPane.setEnabledAt(0, false);
            }
            this.getContentPane().add(tabbedPane, BorderLayout.CENTER);
            this.getContentPane().add(panelButtons, BorderLayout.SOUTH);
            panelButtons.add(btnOk, null);
            panelButtons.add(btnCancel, null);
            cbUseParameterFile.addActionListener(e -> {
                txtParameterFileChooser.setEditable(cbUseParameterFile.isSelected());
                txtParameterFileChooser.setEnabled(cbUseParameterFile.isSelected());
                if (!cbUseParameterFile.isSelected()) {
                    txtParameterFileChooser.setText(null);
                }
                btnParameterFileChooser.setEnabled(cbUseParameterFile.isSelected());
            });
            refreshForTabChange();
        }

        /**
         * OK on the Data Pump tab needs a backup directory; the legacy tab always allows OK and
         * validates its fields when pressed.
         */
        private void refreshForTabChange() {
            switch (tabbedPane.getSelectedIndex()) {
                case 0:
                    btnOk.setEnabled(txtBackupFolder.getText() != null && !"".equalsIgnoreCase(txtBackupFolder.getText().trim()));
                    break;
                case 1:
                    btnOk.setEnabled(true);
                    break;
            }
        }

        /**
         * Lists the .dmp files in the ABSDUMPDIR location. The finally block installs the list
         * even when the call failed, leaving an empty combo.
         */
        private void populateCmbFileNameCombo() {
            ArrayList<String> fileNames = new ArrayList<>();
            try {
                fileNames = serverManager.retreiveBackupFileNamesFromBackupLocation(dbSID, "ABSDUMPDIR", "dmp");
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(myInstance, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                DBToolOracle.handleError(ex);
                return;
            } finally {
                cmbFileName.setModel(new DefaultComboBoxModel(fileNames.toArray()));
            }
        }

        /**
         * Lets the user pick a .par file starting in lastSelectedDialog; cancelling the chooser
         * keeps the current text.
         */
        void btnParameterFileChooser_actionPerformed() {
            try {
                File createDBDir = new File(lastSelectedDialog);
                MyFileChooser fc = new MyFileChooser(createDBDir, true);
                fc.setDialogTitle("Select parameter file");
                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fc.setFileFilter(new FileFilter() {
                    public boolean accept(File f) {
                        return f.isDirectory() || f.getName().toLowerCase().endsWith(".par");
                    }

                    public String getDescription() {
                        return "Parameter File";
                    }
                });
                fc.setPreferredSize(new Dimension(500, 400));
                fc.setMultiSelectionEnabled(false);
                int retValue = fc.showDialog(this, "Ok");
                if (retValue != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                txtParameterFileChooser.setText(fc.getSelectedFile().getAbsolutePath());
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(myInstance, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                DBToolOracle.handleError(ex);
                return;
            }
        }

        /**
         * Accept event - Import.Sets and closes.
         */
        void btnOk_actionPerformed() {
            // Tab 1 is the legacy import and tab 0 Data Pump; the switch order does not matter.
            // Any failed check shows a message and returns without closing, so the dialog stays
            // open for correction.
            switch (tabbedPane.getSelectedIndex()) {
                case 1:
                    if (txtFileChooser.getText() == null || "".equals(txtFileChooser.getText())) {
                        JOptionPane.showMessageDialog(this, "File name must be filled.", "Import", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    if (txtUser.getText() == null || "".equals(txtUser.getText())) {
                        JOptionPane.showMessageDialog(this, "From user must be filled.", "Import", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    boolean importAll = true;
                    // A name containing _PARTLY after its first character marks a partial dump,
                    // which needs its skeleton and parameters files next to it.
                    if (txtFileChooser.getText().toUpperCase().indexOf("_PARTLY") > 0) {
                        importAll = false;
                        // check if skeleton and parameters file exist
                        File fSk = new File(txtFileChooser.getText().toUpperCase().replace("_PARTLY", "_SKELETON"));
                        if (!fSk.isFile()) {
                            JOptionPane.showMessageDialog(this, "SKELETON file can not be found for PARTLY import.", "Import", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        String fParName = txtFileChooser.getText().toUpperCase().replace("_PARTLY", "_PARAMETERS");
                        // Replaces the last three characters with TXT: "D:\X_PARTLY.DMP" gives
                        // "D:\X_PARAMETERS.TXT".
                        fParName = fParName.substring(0, fParName.length() - 3) + "TXT";
                        File fPar = new File(fParName);
                        if (!fPar.isFile()) {
                            JOptionPane.showMessageDialog(this, "PARAMETERS file can not be found for PARTLY import.", "Import", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    }
                    // The chosen path is split into directory and file name, the form runImport
                    // uses for imp's file= and log= arguments.
                    File f = new File(txtFileChooser.getText());
                    dlgDBATool.setImportInfo(
                            false,
                            f.getParent(),
                            f.getName(),
                            txtUser.getText(),
                            importAll,
                            false,
                            false,
                            null);
                    break;
                case 0:
                    // Marks Data Pump on the outer dialog before validation; setImportInfo below
                    // sets the same flag again.
                    this.dlgDBATool.useDataPumpImport = true;
                    if (cmbFileName.getSelectedItem() == null || "".equalsIgnoreCase(((String) cmbFileName.getSelectedItem()).trim())) {
                        JOptionPane.showMessageDialog(this, "Filename must be filled.", "Import", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    if (cbUseParameterFile.isSelected()) {
                        if (txtParameterFileChooser.getText() == null || "".equalsIgnoreCase(txtParameterFileChooser.getText().trim())) {
                            JOptionPane.showMessageDialog(this, "Parameter File must be filled.", "Import", JOptionPane.ERROR_MESSAGE);
                            return;
                        } else {
                            if (!fileExists(txtParameterFileChooser.getText())) {
                                JOptionPane.showMessageDialog(this, "Parameter File does not exists.", "Import", JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                        }
                    }
                    if (txtUser2.getText() == null || "".equals(txtUser2.getText())) {
                        JOptionPane.showMessageDialog(this, "From user must be filled.", "Import", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    dlgDBATool.setImportInfo(
                            false,
                            txtBackupFolder.getText(),
                            (String) cmbFileName.getSelectedItem(),
                            txtUser2.getText(),
                            true,
                            true,
                            cbUseParameterFile.isSelected(),
                            txtParameterFileChooser.getText());
                    break;
            }
            dispose();
        }

        /**
         * CancelEvent - Cancels the file choosing process.
         */
        void btnCancel_actionPerformed() {
            // Cancel stores the cancelled defaults again, the same values the constructor set.
            dlgDBATool.setImportInfo(true, null, null, null, true, true, false, null);
            dispose();
        }

        /**
         * FileChooser event - Chooses the dump file to import.
         */
        void btnFileChooser_actionPerformed() {
            // Starts in the default dump directory when configured, otherwise in the
            // create-database scripts folder; the filter shows directories and files ending in
            // .dmp in any case.
            try {
                File createDBDir = new File("");
                String createDBPath = null;
                if (ABSSystemUtils.getDefaultDumpFileDirectory() != null && !"".equals(ABSSystemUtils.getDefaultDumpFileDirectory().trim())) {
                    createDBPath = ABSSystemUtils.getDefaultDumpFileDirectory();
                } else {
                    createDBPath = ABSFolders.getInstance().getSQLScriptsCreateDatabaseFolder();
                }
                createDBDir = new File(createDBPath);
                MyFileChooser fc = new MyFileChooser(createDBDir, true);
                fc.setDialogTitle("Select dump file");
                fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                fc.addChoosableFileFilter(new FileFilter() {
                    public boolean accept(File f) {
                        return f.isDirectory() || f.getName().toUpperCase().endsWith(".DMP");
                    }

                    public String getDescription() {
                        return "Dump files (*.dmp)";
                    }
                });
                fc.setPreferredSize(new Dimension(500, 400));
                fc.setMultiSelectionEnabled(false);
                int retValue = fc.showDialog(this, "Ok");
                if (retValue != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                txtFileChooser.setText(fc.getSelectedFile().getAbsolutePath());
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(myInstance, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                DBToolOracle.handleError(ex);
                return;
            }
        }
    }

    /**
     * Export data into dump file.
     */
    private class DlgExport extends JDialog {
        /**
         * Modal export dialog with a file-name field shared by both tabs, a Data Pump tab showing
         * the backup location and its options, and a legacy tab with a target directory and
         * checkboxes that exclude table groups. OK reports through setExportInfo.
         */
        private JPanel panelFields1 = new JPanel();
        private JPanel panelFields2 = new JPanel();
        private JTabbedPane tabbedPane = new JTabbedPane();
        private JPanel panelFileChooser = new JPanel();
        private JPanel panelFile = new JPanel();
        private JPanel panelButtons = new JPanel();
        private JPanel panelExcludeFromExport = new JPanel();
        private JPanel panelLabel = new JPanel();
        private JPanel panelCheckBoxes = new JPanel();
        private JLabel lblFileChooser = new JLabel();
        private JLabel lblFile = new JLabel();
        private JTextField txtFileChooser = new JTextField();
        private JTextField txtFile = new JTextField();
        private JButton btnFileChooser = new JButton();
        private JButton btnOk = new JButton();
        private JButton btnCancel = new JButton();
        private JLabel lblExcludeFromExport = new JLabel("Exclude from export");
        private JCheckBox cbI_Tables = new JCheckBox();
        private JCheckBox cbUniqueItem = new JCheckBox();
        private JCheckBox cbScanHistory = new JCheckBox();
        private JCheckBox cbGarmentHistory = new JCheckBox();
        private JCheckBox cbProductionHistory = new JCheckBox();
        private JCheckBox cbStatusQuo = new JCheckBox();
        private JCheckBox cbInvoice = new JCheckBox();
        private DlgDBATool dlgDBATool;
        private String defaultFileValue;
        private JLabel lblDirectoryDp = new JLabel();
        private JTextField txtDirectoryDp = new JTextField();
        private JCheckBox cbMakeConsistentExport = new JCheckBox();
        private JCheckBox cbUseParameterFile = new JCheckBox();
        private JTextField txtParameterFileChooser = new JTextField();
        private JButton btnParameterFileChooser = new JButton();
        private String dataPumpDirectory;
        private boolean connectedAsSysDba;

        /**
         * Local copy of the export mode, cleared by MyCBListener whenever any exclusion box is
         * ticked.
         */
        private boolean exportAll;
        private ArrayList<String> tables;
        private ArrayList<String> iTables;
        private ArrayList<String> uiTables;
        private ArrayList<String> scanHistoryTables;
        private ArrayList<String> garmentHistoryTables;
        private ArrayList<String> productionHistoryTables;
        private ArrayList<String> sqTables;
        private ArrayList<String> invoiceTables;

        private String lastSelectedDialog;
        private int oracleJDBCMajorVersionInfo;

        /**
         * The three file names offered for the default base name; renameFile swaps between them.
         */
        private String dumpFileNameDataPump;
        private String dumpFileNameFull;
        private String dumpFileNamePartly;

        /**
         * Keeps references to the caller's table lists, so the pruning in btnOk_actionPerformed
         * changes the list that runExport holds.
         */
        public DlgExport(JDialog parentDialog,
                         String defaultFileValue,
                         boolean exportAll,
                         String dataPumpDirectory,
                         boolean connectedAsSysDba,
                         ArrayList<String> tablesToExport,
                         ArrayList<String> allI_Tables) {
            super(parentDialog, true);
            this.dlgDBATool = (DlgDBATool) parentDialog;
            this.defaultFileValue = defaultFileValue;
            this.exportAll = exportAll;
            this.dataPumpDirectory = dataPumpDirectory;
            // For base "APP_C1_ORCL_v7_1930_T" the names are APP_C1_ORCL_v7_1930_T_EXPDP.dmp,
            // ..._FULL.dmp and ..._PARTLY.dmp.
            this.dumpFileNameDataPump = defaultFileValue + "_EXPDP.dmp";
            this.dumpFileNameFull = defaultFileValue + "_FULL.dmp";
            this.dumpFileNamePartly = defaultFileValue + "_PARTLY.dmp";
            this.connectedAsSysDba = connectedAsSysDba;
            tables = tablesToExport;
            iTables = allI_Tables;
            oracleJDBCMajorVersionInfo = oracle.jdbc.OracleDatabaseMetaData.getDriverMajorVersionInfo();
            fillTableLists();
            try {
                jbInit();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(myInstance, "Can not create DlgExport!", "Error", JOptionPane.ERROR_MESSAGE);
                DBToolOracle.handleError(e);
            }
            this.pack();
            this.setLocationRelativeTo(dlgDBATool);
            // Pre-sets a cancelled result before the dialog becomes visible, so closing it by the
            // title bar counts as cancel.
            dlgDBATool.setExportInfo(true, null, null, true, null, false, false, false, null);
            btnCancel.requestFocus();
            this.setVisible(true);
        }

        /**
         * jbInit
         */
        private void jbInit() {
            this.setTitle("Export");
            panelFields1.setLayout(new BorderLayout(5, 5));
            panelFields1.setBorder(
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(93, 93, 93), new Color(134, 134, 134)),
                            BorderFactory.createEmptyBorder(5, 3, 5, 3)
                    )
            );
            panelFields2.setLayout(new BorderLayout(5, 5));
            panelFields2.setBorder(
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(93, 93, 93), new Color(134, 134, 134)),
                            BorderFactory.createEmptyBorder(5, 3, 5, 3)
                    )
            );
            panelFileChooser.setLayout(new BoxLayout(panelFileChooser, BoxLayout.X_AXIS));
            panelFileChooser.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));
            panelFile.setLayout(new BoxLayout(panelFile, BoxLayout.X_AXIS));
            panelFile.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));
            panelExcludeFromExport.setLayout(new BoxLayout(panelExcludeFromExport, BoxLayout.Y_AXIS));
            panelExcludeFromExport.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));
            panelLabel.setLayout(new BorderLayout());
            panelLabel.setPreferredSize(new Dimension(20, 30));
            // Four rows by two columns hold the seven exclusion checkboxes, leaving the last cell
            // empty.
            panelCheckBoxes.setLayout(new GridLayout(4, 2, 3, 3));
            panelCheckBoxes.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));
            lblFileChooser.setHorizontalAlignment(SwingConstants.LEFT);
            lblFileChooser.setText("Directory");
            lblFileChooser.setPreferredSize(new Dimension(80, 20));
            lblFile.setHorizontalAlignment(SwingConstants.LEFT);
            lblFile.setText("File name");
            lblFile.setPreferredSize(new Dimension(80, 20));
            txtFileChooser.setMargin(new Insets(0, 3, 0, 0));
            txtFileChooser.setPreferredSize(new Dimension(350, 30));
            txtFileChooser.setEditable(false);
            txtFile.setMargin(new Insets(0, 3, 0, 0));
            txtFile.setPreferredSize(new Dimension(180, 30));
            txtFile.setText(defaultFileValue);
            btnFileChooser.setPreferredSize(new Dimension(30, 30));
            btnFileChooser.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/FileChooser.gif"));
            btnFileChooser.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnFileChooser_actionPerformed();
                }
            });
            MyCBListener cbListener = new MyCBListener();
            cbI_Tables.setText("I_Tables");
            cbI_Tables.addItemListener(cbListener);
            cbUniqueItem.setText("Unique Items");
            cbUniqueItem.addItemListener(cbListener);
            cbScanHistory.setText("Scan History");
            cbScanHistory.addItemListener(cbListener);
            cbGarmentHistory.setText("Garment Charge History");
            cbGarmentHistory.addItemListener(cbListener);
            cbProductionHistory.setText("Production History");
            cbProductionHistory.addItemListener(cbListener);
            cbStatusQuo.setText("Status Quo Information");
            cbStatusQuo.addItemListener(cbListener);
            cbInvoice.setText("Invoice and AR information");
            cbInvoice.addItemListener(cbListener);
            panelCheckBoxes.add(cbI_Tables);
            panelCheckBoxes.add(cbUniqueItem);
            panelCheckBoxes.add(cbProductionHistory);
            panelCheckBoxes.add(cbScanHistory);
            panelCheckBoxes.add(cbStatusQuo);
            panelCheckBoxes.add(cbGarmentHistory);
            panelCheckBoxes.add(cbInvoice);
            btnOk.setSelected(true);
            btnOk.setText("Export");
            btnOk.setPreferredSize(new Dimension(90, 30));
            btnOk.setHorizontalAlignment(SwingConstants.CENTER);
            btnOk.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Ok.gif"));
            btnOk.setMargin(new Insets(0, 0, 0, 0));
            btnOk.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnOk_actionPerformed();
                }
            });
            btnCancel.setText("Cancel");
            btnCancel.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Cancel.gif"));
            btnCancel.setPreferredSize(new Dimension(90, 30));
            btnCancel.setHorizontalAlignment(SwingConstants.CENTER);
            btnCancel.setMargin(new Insets(0, 0, 0, 0));
            btnCancel.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnCancel_actionPerformed();
                }
            });
            this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
            panelFileChooser.add(lblFileChooser);
            panelFileChooser.add(txtFileChooser);
            panelFileChooser.add(Box.createRigidArea(new Dimension(5, 0)));
            panelFileChooser.add(btnFileChooser);
            panelFile.add(lblFile);
            panelFile.add(txtFile);
            panelLabel.add(lblExcludeFromExport);
            panelExcludeFromExport.add(panelLabel);
            panelExcludeFromExport.add(panelCheckBoxes);
            panelFields2.add(panelFileChooser, BorderLayout.NORTH);
            panelFields2.add(panelExcludeFromExport, BorderLayout.SOUTH);
            lblDirectoryDp.setText("Directory");
            txtDirectoryDp.setMargin(new Insets(0, 3, 0, 0));
            txtDirectoryDp.setPreferredSize(new Dimension(350, 30));
            txtDirectoryDp.setMinimumSize(txtDirectoryDp.getPreferredSize());
            txtDirectoryDp.setText(dataPumpDirectory);
            txtDirectoryDp.setEditable(false);
            cbMakeConsistentExport.setText("Make consistent export");
            // Consistent export is on by default, which makes runExport read the database SCN
            // before starting.
            cbMakeConsistentExport.setSelected(true);
            cbUseParameterFile.setText("Use parameter file");
            txtParameterFileChooser.setMargin(new Insets(0, 3, 0, 0));
            txtParameterFileChooser.setPreferredSize(new Dimension(300, 30));
            txtParameterFileChooser.setEditable(cbUseParameterFile.isSelected());
            btnParameterFileChooser.setPreferredSize(new Dimension(30, 30));
            btnParameterFileChooser.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/FileChooser.gif"));
            btnParameterFileChooser.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnParameterFileChooser_actionPerformed();
                }
            });
            btnParameterFileChooser.setEnabled(cbUseParameterFile.isSelected());

            GridBagConstraints constraints = new GridBagConstraints();
            constraints.insets = new Insets(2, 2, 2, 2);
            constraints.fill = GridBagConstraints.NONE;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridheight = 1;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            JPanel panelbun2 = new JPanel(new GridBagLayout());
            constraints.gridx = 1;
            constraints.gridy = 1;
            constraints.gridwidth = 1;
            panelbun2.add(lblDirectoryDp, constraints);
            constraints.gridx = 2;
            constraints.gridy = 1;
            constraints.gridwidth = 3;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            panelbun2.add(txtDirectoryDp, constraints);
            constraints.gridx = 2;
            constraints.gridy = 2;
            constraints.gridwidth = 2;
            constraints.fill = GridBagConstraints.NONE;
            panelbun2.add(cbMakeConsistentExport, constraints);
            constraints.gridx = 2;
            constraints.gridy = 3;
            constraints.gridwidth = 1;
            panelbun2.add(cbUseParameterFile, constraints);
            constraints.gridx = 3;
            constraints.gridy = 3;
            constraints.gridwidth = 1;
            panelbun2.add(txtParameterFileChooser, constraints);
            constraints.gridx = 4;
            constraints.gridy = 3;
            constraints.gridwidth = 1;
            panelbun2.add(btnParameterFileChooser, constraints);

            JPanel p2 = new JPanel(new BorderLayout());
            p2.add(panelbun2, BorderLayout.NORTH);
            panelFields1.add(p2);

            tabbedPane.add(panelFields1, "Export using Datapump");
            tabbedPane.add(panelFields2, "Export using Legacy Utillty");
            // Switching tabs swaps the suggested file name between the Data Pump name and the full
            // or partial legacy name.
            tabbedPane.addChangeListener(e -> refreshFileName());
            tabbedPane.setSelectedIndex(0);
            // The legacy tab is disabled for drivers of major version 11 or later and for
            // non-SYSDBA connections; a driver older than 10 allows only the legacy tab.
            if (oracleJDBCMajorVersionInfo >= 11 || !connectedAsSysDba) {
                tabbedPane.setSelectedIndex(0);
                tabbedPane.setEnabledAt(1, false);
            }
            if (oracleJDBCMajorVersionInfo < 10) {
                tabbedPane.setSelectedIndex(1);
                tabbedPane.setEnabledAt(0, false);
            }

            cbUseParameterFile.addActionListener(e -> {
                txtParameterFileChooser.setEditable(cbUseParameterFile.isSelected());
                txtParameterFileChooser.setEnabled(cbUseParameterFile.isSelected());
                if (!cbUseParameterFile.isSelected()) {
                    txtParameterFileChooser.setText(null);
                }
                btnParameterFileChooser.setEnabled(cbUseParameterFile.isSelected());
            });
            this.getContentPane().add(panelFile, BorderLayout.NORTH);
            this.getContentPane().add(tabbedPane, BorderLayout.CENTER);
            this.getContentPane().add(panelButtons, BorderLayout.SOUTH);
            panelButtons.add(btnOk, null);
            panelButtons.add(btnCancel, null);
            // Default legacy target: the configured dump directory when non-blank, else the
            // create-database scripts folder; it also seeds both file choosers.
            if (ABSSystemUtils.getDefaultDumpFileDirectory() != null && !"".equals(ABSSystemUtils.getDefaultDumpFileDirectory().trim())) {
                lastSelectedDialog = ABSSystemUtils.getDefaultDumpFileDirectory();
            } else {
                lastSelectedDialog = ABSFolders.getInstance().getSQLScriptsCreateDatabaseFolder();
            }
            txtFileChooser.setText(lastSelectedDialog);
            // Sets the initial file name for the selected tab, which is the Data Pump tab unless
            // the driver is older than version 10.
            refreshFileName();
        }

        private void refreshFileName() {
            renameFile(exportAll, tabbedPane.getSelectedIndex() == 0);
        }

        /**
         * Accept event - Export.Sets and closes.
         */
        void btnOk_actionPerformed() {
            // Tab 1 is the legacy export and tab 0 Data Pump. Failed checks return without
            // closing, so the user can correct the fields.
            switch (tabbedPane.getSelectedIndex()) {
                case 1:
                    if (txtFileChooser.getText() == null || "".equals(txtFileChooser.getText())) {
                        JOptionPane.showMessageDialog(this, "Directory must be filled.", "Export", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    if (txtFile.getText() == null || "".equals(txtFile.getText())) {
                        JOptionPane.showMessageDialog(this, "File name must be filled.", "Export", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    // Finalises the legacy name for the current mode, as long as the field still
                    // holds the default base name.
                    renameFile(exportAll);

                    // Removes the excluded groups from the table list; ticking Unique Items also
                    // removes the scan and garment history tables, matching the boxes it forces
                    // on.
                    if (cbI_Tables.isSelected()) {
                        tables.removeAll(iTables);
                    }
                    if (cbUniqueItem.isSelected()) {
                        tables.removeAll(uiTables);
                        tables.removeAll(scanHistoryTables);
                        tables.removeAll(garmentHistoryTables);
                    }
                    if (cbScanHistory.isSelected()) {
                        tables.removeAll(scanHistoryTables);
                    }
                    if (cbGarmentHistory.isSelected()) {
                        tables.removeAll(garmentHistoryTables);
                    }
                    if (cbProductionHistory.isSelected()) {
                        tables.removeAll(productionHistoryTables);
                    }
                    if (cbStatusQuo.isSelected()) {
                        tables.removeAll(sqTables);
                    }
                    if (cbInvoice.isSelected()) {
                        tables.removeAll(invoiceTables);
                    }
                    dlgDBATool.setExportInfo(
                            false,
                            txtFileChooser.getText(),
                            txtFile.getText(),
                            exportAll,
                            tables,
                            false,
                            false,
                            false,
                            null);
                    break;
                case 0:
                    // Marks Data Pump on the outer dialog before validating the parameter file;
                    // setExportInfo below sets it again together with the options.
                    this.dlgDBATool.useDataPumpExport = true;
                    if (cbUseParameterFile.isSelected()) {
                        if (txtParameterFileChooser.getText() == null || "".equalsIgnoreCase(txtParameterFileChooser.getText().trim())) {
                            JOptionPane.showMessageDialog(this, "Parameter File must be filled.", "Export", JOptionPane.ERROR_MESSAGE);
                            return;
                        } else {
                            if (!fileExists(txtParameterFileChooser.getText())) {
                                JOptionPane.showMessageDialog(this, "Parameter File does not exists.", "Export", JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                        }
                    }
                    dlgDBATool.setExportInfo(false, txtFileChooser.getText(),
                            txtFile.getText(),
                            exportAll,
                            tables,
                            true,
                            cbMakeConsistentExport.isSelected(),
                            cbUseParameterFile.isSelected(),
                            txtParameterFileChooser.getText());
                    break;
            }
            dispose();
        }

        /**
         * CancelEvent - Cancels the file choosing process.
         */
        void btnCancel_actionPerformed() {
            dlgDBATool.setExportInfo(true, null, null, true, null, false, false, false, null);
            dispose();
        }

        /**
         * FileChooser event - Chooses the data pump parameter file.
         */
        void btnParameterFileChooser_actionPerformed() {
            btnFileChooserActionPerformed(true);
        }

        void btnFileChooser_actionPerformed() {
            btnFileChooserActionPerformed(false);
        }

        /**
         * Shared chooser: directories only for the legacy target, .par files for the Data Pump
         * parameter file. Both start in lastSelectedDialog and keep the current text when
         * cancelled.
         */
        void btnFileChooserActionPerformed(boolean forDataPump) {
            try {
                File createDBDir = new File(lastSelectedDialog);
                MyFileChooser fc = new MyFileChooser(createDBDir, true);
                if (!forDataPump) {
                    fc.setDialogTitle("Select target directory");
                    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                } else {
                    fc.setDialogTitle("Select parameter file");
                    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    fc.setFileFilter(new FileFilter() {
                        public boolean accept(File f) {
                            return f.isDirectory() || f.getName().toLowerCase().endsWith(".par");
                        }

                        public String getDescription() {
                            return "Parameter File";
                        }
                    });
                }
                fc.setPreferredSize(new Dimension(500, 400));
                fc.setMultiSelectionEnabled(false);
                int retValue = fc.showDialog(this, "Ok");
                if (retValue != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                if (forDataPump) {
                    txtParameterFileChooser.setText(fc.getSelectedFile().getAbsolutePath());
                } else {
                    txtFileChooser.setText(fc.getSelectedFile().getAbsolutePath());
                }
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(myInstance, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                DBToolOracle.handleError(ex);
                return;
            }
        }

        private void renameFile(boolean exportAll) {
            renameFile(exportAll, false);
        }

        /**
         * Picks the Data Pump name when useDataPump is true, otherwise the full or partial legacy
         * name. The field is only overwritten while it still contains the default base name, so a
         * name the user typed is kept.
         */
        private void renameFile(boolean exportAll, boolean useDataPump) {
            String name = dumpFileNameDataPump;
            if (!useDataPump) {
                if (exportAll) {
                    name = dumpFileNameFull;
                } else {
                    name = dumpFileNamePartly;
                }
            }
            if (txtFile.getText().indexOf(defaultFileValue) >= 0) {
                txtFile.setText(name);
            }
        }

        /**
         * Handles with checkboxes events.
         */
        private class MyCBListener implements ItemListener {
            public MyCBListener() {
            }

            /**
             * Ticking Unique Items forces Scan History and Garment History on and locks them;
             * unticking clears and unlocks both. Afterwards exportAll is true only when no box is
             * ticked, and the suggested name follows.
             */
            public void itemStateChanged(ItemEvent ie) {
                if (ie.getSource().equals(cbUniqueItem)) {		// check UniqueItem
                    if (cbUniqueItem.isSelected()) {
                        cbScanHistory.setSelected(true);
                        cbScanHistory.setEnabled(false);
                        cbGarmentHistory.setSelected(true);
                        cbGarmentHistory.setEnabled(false);
                    } else {
                        cbScanHistory.setSelected(false);
                        cbScanHistory.setEnabled(true);
                        cbGarmentHistory.setSelected(false);
                        cbGarmentHistory.setEnabled(true);
                    }
                }
                if (!cbI_Tables.isSelected() && !cbUniqueItem.isSelected() && !cbScanHistory.isSelected()
                        && !cbGarmentHistory.isSelected() && !cbProductionHistory.isSelected() && !cbStatusQuo.isSelected()
                        && !cbInvoice.isSelected()) {
                    exportAll = true;
                } else {
                    exportAll = false;
                }
                renameFile(exportAll);
            }
        }

        /**
         * Fixed lists of tables per excludable group. SQLEASE and SQSTOCKCHARGE appear in both the
         * status-quo and the invoice lists, so ticking either box removes them.
         */
        private void fillTableLists() {
            uiTables = new ArrayList<>();
            uiTables.add("RAGGEDITEM");
            uiTables.add("SECONDARYUNIQUEITEM");
            uiTables.add("UNIQUEITEM");
            uiTables.add("UNIQUEITEMFIXEDINFO");
            uiTables.add("UNIQUEITEMFLAG");
            uiTables.add("UNIQUEITEMMODIFICATION");
            uiTables.add("UNIQUEITEMNONPOOL");
            uiTables.add("UNIQUEITEMROUTE");
            uiTables.add("UNIQUEITEM_LINK");
            uiTables.add("REPAIRPOINTER");
            scanHistoryTables = new ArrayList<>();
            scanHistoryTables.add("CONTAINERSCAN");
            scanHistoryTables.add("DELIVERYSCAN");
            scanHistoryTables.add("SCAN");
            scanHistoryTables.add("SCANFLAG");
            garmentHistoryTables = new ArrayList<>();
            garmentHistoryTables.add("GARMENTSALESHISTORY");
            garmentHistoryTables.add("EMBLEMHISTORY");
            garmentHistoryTables.add("ISSUEHISTORY");
            garmentHistoryTables.add("OUTOFCIRCULATIONHISTORY");
            garmentHistoryTables.add("OUTOFSTOCKHISTORY");
            garmentHistoryTables.add("RECEIVEINSTOCKHISTORY");
            garmentHistoryTables.add("REPAIRHISTORY");
            garmentHistoryTables.add("PRINTQUEUE");
            productionHistoryTables = new ArrayList<>();
            productionHistoryTables.add("DELIVERYHISTORY");
            productionHistoryTables.add("SOILHISTORY");
            productionHistoryTables.add("WEIGHINGHISTORY");
            productionHistoryTables.add("SOILCOUNT");
            productionHistoryTables.add("SOILCOUNTLINE");
            productionHistoryTables.add("SOILREASONABILITY");
            productionHistoryTables.add("SOILTICKET");
            productionHistoryTables.add("SOILTICKETLINE");
            sqTables = new ArrayList<>();
            sqTables.add("STATUSQUOHEADER");
            sqTables.add("SQITEMINCIRCULATION");
            sqTables.add("SQLEASE");
            sqTables.add("SQLEASEDETAIL");
            sqTables.add("SQMATINCIRCULATION");
            sqTables.add("SQSETINCIRCULATION");
            sqTables.add("SQSTOCKCHARGE");
            sqTables.add("SQSTOCKQUANTITY");
            sqTables.add("SQWEARER");
            invoiceTables = new ArrayList<>();
            invoiceTables.add("INVOICEHEADER");
            invoiceTables.add("INVOICEHEADEREXTRAINFO");
            invoiceTables.add("INVOICEHEADERUS");
            invoiceTables.add("INVOICELINE");
            invoiceTables.add("INVOICELINEADDITION");
            invoiceTables.add("INVOICELINEADJUST");
            invoiceTables.add("INVOICELINEPRODUCT");
            invoiceTables.add("INVOICELINEVARIOUS");
            invoiceTables.add("INVOICESIGNATURE");
            invoiceTables.add("SPECIALCHARGEPERINVLINE");
            invoiceTables.add("COSTCENTERINVOICELINE");
            invoiceTables.add("COSTREPORTINFO");
            invoiceTables.add("ARTRANSACTION");
            invoiceTables.add("ARTRANSACTIONDETAIL");
            invoiceTables.add("ARTRANSLEDGERACCOUNTS");
            invoiceTables.add("SQLEASE");
            invoiceTables.add("SQSTOCKCHARGE");
            invoiceTables.add("STATEMENTLINE");
            invoiceTables.add("CREDITCARDTRANSACTION");
        }
    }

    /**
     * Create sorting user.
     */
    private class DlgSortingUser extends JDialog {
        /**
         * Modal dialog that shows the owner read-only and lets the user choose one of the four
         * sorting-system account names; OK passes the name and its matching password back.
         */
        private JPanel panelFields = new JPanel();
        private JPanel panelButtons = new JPanel();
        private JLabel lblOwner = new JLabel();
        private JTextField txtOwner = new JTextField();
        private JLabel lblUser = new JLabel();
        /**
         * The combo starts on its first entry, SORTINGSYSTEM.
         */
        private JComboBox cmbUser = new JComboBox(new String[]{USER_SORTINGSYSTEM, USER_KANNEGIESSER, USER_AMT, USER_DVT});
        private JButton btnOk = new JButton();
        private JButton btnCancel = new JButton();
        private DlgDBATool dlgDBATool;
        private String defaultOwnerValue;

        /**
         * Constructor
         *
         * @param parentDialog - parent dialog
         * @param defaultOwnerValue - value shown in the owner TextField
         */
        public DlgSortingUser(JDialog parentDialog, String defaultOwnerValue) {
            super(parentDialog, true);
            this.dlgDBATool = (DlgDBATool) parentDialog;
            this.defaultOwnerValue = defaultOwnerValue;
            try {
                jbInit();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(myInstance, "Can not create DlgSortingUser!", "Error", JOptionPane.ERROR_MESSAGE);
                DBToolOracle.handleError(e);
            }
            this.pack();
            this.setLocationRelativeTo(dlgDBATool);
            this.setVisible(true);
        }

        /**
         * jbInit
         */
        private void jbInit() {
            this.setTitle("Create sorting system user");
            panelFields.setLayout(new GridLayout(2, 2));
            panelFields.setBorder(
                    BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(93, 93, 93), new Color(134, 134, 134)),
                            BorderFactory.createEmptyBorder(5, 3, 5, 3)
                    )
            );
            lblOwner.setHorizontalAlignment(SwingConstants.LEFT);
            lblOwner.setText("Owner");
            lblOwner.setPreferredSize(new Dimension(100, 20));
            txtOwner.setMargin(new Insets(0, 3, 0, 0));
            txtOwner.setText(defaultOwnerValue);
            txtOwner.setEditable(false);
            txtOwner.setEnabled(false);
            lblUser.setHorizontalAlignment(SwingConstants.LEFT);
            lblUser.setText("Sorting system user");
            lblUser.setPreferredSize(new Dimension(100, 20));
            btnOk.setSelected(true);
            btnOk.setText("Ok");
            btnOk.setPreferredSize(new Dimension(90, 30));
            btnOk.setHorizontalAlignment(SwingConstants.CENTER);
            btnOk.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Ok.gif"));
            btnOk.setMargin(new Insets(0, 0, 0, 0));
            btnOk.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnOk_actionPerformed();
                }
            });
            btnCancel.setText("Cancel");
            btnCancel.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Cancel.gif"));
            btnCancel.setPreferredSize(new Dimension(90, 30));
            btnCancel.setHorizontalAlignment(SwingConstants.CENTER);
            btnCancel.setMargin(new Insets(0, 0, 0, 0));
            btnCancel.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnCancel_actionPerformed();
                }
            });
            this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
            panelFields.add(lblOwner);
            panelFields.add(txtOwner);
            panelFields.add(lblUser);
            panelFields.add(cmbUser);
            this.getContentPane().add(panelFields, BorderLayout.CENTER);
            this.getContentPane().add(panelButtons, BorderLayout.SOUTH);
            panelButtons.add(btnOk, null);
            panelButtons.add(btnCancel, null);
        }

        /**
         * Accept event - sets the selected sorting system user and closes.
         */
        void btnOk_actionPerformed() {
            // Maps the chosen name to its password constant; each name matches exactly one of the
            // four comparisons.
            String user = (String) cmbUser.getSelectedItem();
            String pwd = "";
            if (user.equals(USER_SORTINGSYSTEM)) {
                pwd = PWD_SORTINGSYSTEM;
            }
            if (user.equals(USER_DVT)) {
                pwd = PWD_DVT;
            }
            if (user.equals(USER_KANNEGIESSER)) {
                pwd = PWD_KANNEGIESSER;
            }
            if (user.equals(USER_AMT)) {
                pwd = PWD_AMT;
            }
            dlgDBATool.setSelectedUserNameAndPassword(false, user, pwd);
            dispose();
        }

        /**
         * CancelEvent - Cancels the user creation.
         */
        void btnCancel_actionPerformed() {
            // Cancel reports cancellation so runCreateSortingUser stops before calling the server.
            dlgDBATool.setSelectedUserNameAndPassword(true, null, null);
            dispose();
        }
    }

    /**
     * Sets the dump file location of a database.
     */
    private class DlgSetBackupLocation extends JDialog {
        /**
         * Modal dialog for editing the backup directory path of one database; OK applies a changed
         * value through updateBackupLocation.
         */
        private JPanel panelFields = new JPanel();
        private JPanel panelButtons = new JPanel();
        private JLabel lblInfo = new JLabel();
        private JLabel lblDirectory = new JLabel();
        private JTextField txtDirectory = new JTextField();
        private JButton btnOk = new JButton();
        private JButton btnCancel = new JButton();
        private DlgDBATool dlgDBATool;
        private String dbName;
        private String actualValue;

        /**
         * Constructor
         *
         * @param parentDialog - parent dialog
         */
        public DlgSetBackupLocation(JDialog parentDialog, String dbName, String actualValue) {
            super(parentDialog, true);
            this.dlgDBATool = (DlgDBATool) parentDialog;
            this.dbName = dbName;
            this.actualValue = actualValue;
            // A null location is shown as an empty field and compared as an empty string in
            // btnOk_actionPerformed.
            if (this.actualValue == null) {
                this.actualValue = "";
            }
            try {
                jbInit();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(myInstance, "Can not create DlgSetBackupLocation!", "Error", JOptionPane.ERROR_MESSAGE);
                DBToolOracle.handleError(e);
            }
            this.pack();
            this.setLocationRelativeTo(dlgDBATool);
            this.setVisible(true);
        }

        /**
         * jbInit
         */
        private void jbInit() {
            this.setTitle("Set Dumpfile Location");
            panelFields.setLayout(new GridLayout(2, 1));
            panelFields.setBorder(
                    BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(93, 93, 93), new Color(134, 134, 134)),
                            BorderFactory.createEmptyBorder(5, 3, 5, 3)
                    )
            );
            lblDirectory.setHorizontalAlignment(SwingConstants.LEFT);
            lblDirectory.setText("Directory ");
            txtDirectory.setMargin(new Insets(0, 3, 0, 0));
            txtDirectory.setToolTipText("The directory must be created on the database server manually and the database process must have read/write access to this directory.");
            txtDirectory.setPreferredSize(new Dimension(300, 20));
            txtDirectory.setText(actualValue);
            if (txtDirectory.getText() != null && txtDirectory.getText().length() > 0) {
                txtDirectory.setSelectionStart(0);
            }
            lblInfo.setHorizontalAlignment(SwingConstants.LEFT);
            lblInfo.setText("Define existing directory on the database server");
            lblInfo.setPreferredSize(new Dimension(100, 20));
            btnOk.setText("Ok");
            btnOk.setPreferredSize(new Dimension(90, 30));
            btnOk.setHorizontalAlignment(SwingConstants.CENTER);
            btnOk.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Ok.gif"));
            btnOk.setMargin(new Insets(0, 0, 0, 0));
            btnOk.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnOk_actionPerformed();
                }
            });
            btnCancel.setText("Cancel");
            btnCancel.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Cancel.gif"));
            btnCancel.setPreferredSize(new Dimension(90, 30));
            btnCancel.setHorizontalAlignment(SwingConstants.CENTER);
            btnCancel.setMargin(new Insets(0, 0, 0, 0));
            btnCancel.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnCancel_actionPerformed();
                }
            });
            this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
            JPanel panel2 = new JPanel();
            panel2.setLayout(new GridLayout(1, 1));
            panel2.add(lblInfo);
            panelFields.add(panel2);
            JPanel panel3 = new JPanel(new BorderLayout());
            panel3.add(lblDirectory, BorderLayout.WEST);
            panel3.add(txtDirectory, BorderLayout.CENTER);
            panelFields.add(panel3);
            this.getContentPane().add(panelFields, BorderLayout.CENTER);
            this.getContentPane().add(panelButtons, BorderLayout.SOUTH);
            panelButtons.add(btnOk, null);
            panelButtons.add(btnCancel, null);
            btnCancel.setSelected(true);
        }

        /**
         * Accept event - Backup location changed and closes.
         */
        void btnOk_actionPerformed() {
            // An unchanged path closes the dialog without a server call; an edited one, including
            // an emptied field, is sent to the server.
            String newPath = txtDirectory.getText();
            boolean samePath = actualValue != null && actualValue.equals(newPath);
            if (!samePath) {
                dlgDBATool.updateBackupLocation(dbName, newPath);
            }
            dispose();
        }

        /**
         * CancelEvent - Cancels the backup location changes.
         */
        void btnCancel_actionPerformed() {
            dispose();
        }
    }

    /**
     * Precondition: selectedDBSid and selectedUserName are set, as runCreateUser does just before
     * calling this.
     */
    private void stopConnectingThread() {

        if (selectedDBSid.equals(serverManager.getDBSid()) && selectedUserName.equals(serverManager.getDBUser())) {
            serverManager.stopConnectingThread();
        }
    }

    /**
     * Same test as stopConnectingThread, so the thread is restarted only in the case where it may
     * have been stopped.
     */
    private void startConnectingThread() {

        if (selectedDBSid.equals(serverManager.getDBSid()) && selectedUserName.equals(serverManager.getDBUser())) {
            serverManager.startConnectingThread();
        }
    }

    /**
     * Deletes the file if it exists and creates it again, empty.
     *
     * @param file - the file
     */
    private void createNewFreshFile(File file) throws ServerArchipelException {
        // Deletes any existing file, ignoring the result, and creates an empty one; a creation
        // failure is rethrown as ServerArchipelException naming the path.
        file.delete();
        try {
            file.createNewFile();
        } catch (Exception ex) {
            throw new ServerArchipelException("File " + file + " cannot be created: " + ex.getMessage(), ex.getMessage());
        }
    }

    /**
     * Null or blank text gives false; otherwise the path must name an existing regular file, not a
     * directory.
     */
    private static boolean fileExists(String txt) {
        if (txt == null || "".equalsIgnoreCase(txt.trim())) {
            return false;
        }
        final File f = new File(txt);
        return f.exists() && f.isFile();

    }

    /**
     * This class stores user database permissions
     */
    private class UserPermissions {
        /**
         * Boxed flags for import, export and directory permission on the dump directory; callers
         * test each for null before unboxing.
         */
        private Boolean importPermission;
        private Boolean exportPermission;
        private Boolean directoryPermission;

        public UserPermissions(Boolean importPermission, Boolean exportPermission, Boolean directoryPermission) {
            this.importPermission = importPermission;
            this.exportPermission = exportPermission;
            this.directoryPermission = directoryPermission;
        }

        public Boolean isImportPermission() {
            return importPermission;
        }

        public Boolean isExportPermission() {
            return exportPermission;
        }

        public Boolean isDirectoryPermission() {
            return directoryPermission;
        }

        public String toString() {
            return ("exportPermission=" + exportPermission + ", importPermission=" + importPermission + ", directoryPermission=" + directoryPermission);
        }
    }

    /**
     * Export or Import command launcher
     *
     */
    private class LaunchExportOrImport extends Thread {
        /**
         * Thread that runs one Data Pump import or export described by the parameter map and
         * reports its progress. It reports through the remote callback manager or through the
         * local progress listener, and finally copies the job's log file into the progress window.
         */
        private JGenerationProgress progress = null;
        private CallbackObject callbackObj = null;
        private String title;
        private Map<String, String> lParamListForThread = new HashMap<>();

        /**
         * Remote sessions use the proxy from MainUI and local ones the CallbackManager bean,
         * mirroring how serverManager is chosen.
         */
        private ICallbackManager callbackManager
                = FrameServer.isRemoteServer()
                ? MainUI.getCallbackManagerProxy()
                : Main.getBean(CallbackManager.class);

        public LaunchExportOrImport(Map<String, String> paramListForThread, DlgDBATool processListener) {
            lParamListForThread = paramListForThread;
            ((DlgAdminTool) processListener.getParent()).setModal(false);
            ((DlgAdminTool) processListener.getParent()).setFocusableWindowState(false);
            // With the parent DlgAdminTool and this tool made non-modal and non-focusable, neither
            // holds focus or blocks input while the progress window is shown; the casts require
            // the tool's parent to be a DlgAdminTool.
            processListener.setModal(false);
            processListener.setFocusableWindowState(false);
            title = lParamListForThread.get("title");
            progress = new JGenerationProgress(title, true, true, true, 5000L, false, callbackManager);
            progress.setSize(new Dimension(400, 200));
            progress.setVisible(true);
            progress.setResizable(true);
            progress.setUserCanCancel(false);
            // The hash code of this thread object becomes the callback identifier that the remote
            // setMessage and incrementBar calls use.
            callbackObj = new CallbackObject("" + hashCode());
            progress.setCallbackObject(callbackObj);
            // The callback thread is started from the constructor, before startLongOps calls
            // start() on this thread.
            beginThreadExec();
        }

        /**
         * Starts thread execution
         */
        private void beginThreadExec() {
            // Remote sessions use CallbackThread, local ones CallbackThreadServer, both bound to
            // the same progress window and callback object.
            Object o;
            if (FrameServer.isRemoteServer())
                o = new CallbackThread(progress, callbackObj, false, null, callbackManager);
            else
                o = new CallbackThreadServer(progress, callbackObj, false, callbackManager);
            ((Thread) o).start();
        }

        /**
         * Sends every line of the log file to the progress dialog.
         */
        private void writeLogToConsole(String logFileName, ProxyCallbackProgressListener proxyPl) {
            // Sends the log file line by line to the progress window, read as UTF-8 by
            // Files.lines; if the file is missing or unreadable the exception message is shown
            // instead.
            try (Stream<String> s = Files.lines(new File(logFileName).toPath())) {
                s.forEach(message -> setMessage(proxyPl, message));
            } catch (Exception e) {
                setMessage(proxyPl, e.getMessage());
            }
        }

        /**
         * Starts the data pump import or export on the server; false when it failed to start.
         */
        private boolean dataPumpConsistencyRun(ProxyCallbackProgressListener proxyPl) {
            // Asks the server to start the import or export with the values from the map; the
            // import's source schema is taken from the outer selectedFromUser field. On failure it
            // shows a mapped message, ends the progress process and returns false.
            try {
                if ("IMPORT".equalsIgnoreCase(lParamListForThread.get("commandImpOrExp"))) {
                    serverManager.startDataPumpImport(lParamListForThread.get("dbSID"), lParamListForThread.get("userName"), lParamListForThread.get("password"), lParamListForThread.get("selectedFileName"),
                            selectedFromUser);
                } else {
                    serverManager.startDataPumpExport(lParamListForThread.get("dbSID"), lParamListForThread.get("userName"), lParamListForThread.get("password"), lParamListForThread.get("selectedFileName"),
                            Boolean.parseBoolean(lParamListForThread.get("dataPump_makeConsistentExport")));
                }
            } catch (Exception ex) {
                String message = ex.getMessage();
                if (ex instanceof DbLoginException) {
                    int sqlErrCode = ((DbLoginException) ex).getSqlErrorCode();
                    if (sqlErrCode == ExceptionHandlerServer.INVALID_USERNAME_OR_PASSWORD) {
                        message = "Invalid username/password!\nLogon denied!";
                    }
                    if (sqlErrCode == ExceptionHandlerServer.INSUFFICIENT_PRIVILEGES) {
                        message = "Insufficient Privileges!";
                    }
                    if (sqlErrCode == ExceptionHandlerServer.CONNECTION_AS_SYS_SHOULD_BE_AS_SYSDBA) {
                        message = "Connection as SYS should be as SYSDBA!";
                    }
                }
                incrementBar(proxyPl);
                setMessage(proxyPl, message);
                DBToolOracle.handleError(ex);
                incrementBar(proxyPl);
                proxyPl.endProcess(null);
                return false;
            }
            return true;
        }

        /**
         * Routes a message through the remote callback manager or the local listener, depending on
         * where the server runs.
         */
        private void setMessage(ProxyCallbackProgressListener proxyPl, String message) {
            if (FrameServer.isRemoteServer())
                callbackManager.setMessage(callbackObj.getIdentifier(), message);
            else
                proxyPl.setMessage(message);
        }

        private void incrementBar(ProxyCallbackProgressListener proxyPl) {
            if (FrameServer.isRemoteServer())
                callbackManager.incrementBar(callbackObj.getIdentifier());
            else
                proxyPl.incrementBar();
        }

        /**
         * Runs the import or export and shows its log in the progress dialog.
         */
        @Override
        public void run() {
            // Runs the job in three progress steps: one at the start, one once the command has run
            // or the log is free, and one in the finally block.
            String logFileName = lParamListForThread.get("logFileName");
            String MESSAGE;
            ProxyCallbackProgressListener proxyPl = new ProxyCallbackProgressListener(callbackObj, null, callbackManager);
            try {
                proxyPl.startProcess();
                if (FrameServer.isRemoteServer())
                    callbackObj.startProcess();
                int NUMBER_OF_STEPS = 3;
                if (FrameServer.isRemoteServer())
                    callbackManager.setNoOfUnitsBar(callbackObj.getIdentifier(), NUMBER_OF_STEPS);
                else
                    proxyPl.setNoOfUnitsBar(NUMBER_OF_STEPS);
                incrementBar(proxyPl);
                // The log file lives in the database's ABSDUMPDIR location, so its path starts
                // from that directory.
                String logFilePrefix = serverManager.retrieveBackupLocation(selectedDBSid, "ABSDUMPDIR");
                InetAddress ip = InetAddress.getLocalHost();
                String host = serverManager.retrieveDBHost(selectedDBSid);
                if (!ip.getCanonicalHostName().equalsIgnoreCase(host)) {
                    // When the database runs on another host, the path is turned into a UNC path
                    // from the part after the first colon: location "D:\dumps" on host dbhost
                    // becomes "\\dbhost\dumps".
                    logFilePrefix = "\\\\" + host + logFilePrefix.substring(logFilePrefix.indexOf(':') + 1);
                }
                logFileName = logFilePrefix + File.separator + logFileName;
                // run the data pump command line
                if ("executeCommand".equalsIgnoreCase(lParamListForThread.get("commandType"))) {
                    dbToolOracle.executeCommand(lParamListForThread.get("exportCommand"), Boolean.parseBoolean(lParamListForThread.get("skipException")));
                    incrementBar(proxyPl);
                    File file = new File(logFileName);
                    // Waits while the log exists and cannot be renamed onto itself, which the
                    // rename refuses while another process still holds the file open.
                    while (file.exists() && !file.renameTo(file)) {
                        // file not available yet
                    }
                    writeLogToConsole(logFileName, proxyPl);
                }
                // run the data pump on the server
                if ("DataPump".equalsIgnoreCase(lParamListForThread.get("commandType"))) {
                    // A failed start has already ended the progress process; the finally block
                    // below still runs after this return.
                    if (!dataPumpConsistencyRun(proxyPl))
                        return;
                    MESSAGE = "Datapump process is still running ...";
                    setMessage(proxyPl, MESSAGE);
                    File file = new File(logFileName);
                    // Repeats until renaming the log onto itself succeeds, which needs the file to
                    // exist and be released, so this waits for the server-side job to create and
                    // close it.
                    while (!file.renameTo(file)) {
                        // file not available yet
                    }
                    incrementBar(proxyPl);
                    writeLogToConsole(logFileName, proxyPl);
                }
            } catch (Exception ex) {
                incrementBar(proxyPl);
                setMessage(proxyPl, ex.getMessage());
                writeLogToConsole(logFileName, proxyPl);
                DBToolOracle.handleError(ex);
                incrementBar(proxyPl);
                return;
            } finally {
                // Runs after normal completion, after the catch, and after the early return, so
                // the last progress step and the end of the process are always reported.
                incrementBar(proxyPl);
                endProcess(proxyPl);
            }
        }

        /**
         * Ends the progress process through the remote callback manager or the local listener,
         * matching how setMessage routes its messages.
         */
        private void endProcess(ProxyCallbackProgressListener proxyPl) {
            if (FrameServer.isRemoteServer())
                callbackManager.endProcess(callbackObj.getIdentifier());
            else
                proxyPl.endProcess(null);
        }
    }
}
