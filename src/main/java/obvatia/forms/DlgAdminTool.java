/*
 * Builds a non-modal administration dialog whose buttons run SQL scripts, compile objects, view
 * log files, list open transactions, open further database dialogs and change logging settings,
 * all through one server manager chosen by whether the server is remote. Both script-running
 * actions first build the list in the scripts field on the calling thread, then start a worker
 * thread that reads it, opens a nested server session when the server is local, runs the list
 * through a new UpdateDBTool with a modal progress bar, and copies the tool's current script,
 * error code and log name into static fields. DBToolUtils.handleScriptError then reports the
 * outcome from those static fields.
 */
package obvatia.forms;

import obvatia.bl.IServerMgr;
import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.session.DatabaseSettingsLoggingInfo;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.UpdateDBTool;
import obvatia.dal.session.DBToolUtils;
import obvatia.dal.session.FileComparator;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.JABSProgressBar;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.naming.NamingException;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

public class DlgAdminTool extends JDialog {

	/**
	 * Supplies every localized title, button text and message used here, including the two file
	 * filters' descriptions.
	 */
	private transient ABSResourceBundle res = ABSResourceBundle.getBundle("FrameServer_Res");
	
	// controls
	private JButton btnRun = new JButton();
	private JButton btnCompile = new JButton();
	private JButton btnViewLog = new JButton();
	private JButton btnDBMaintenance = new JButton();
	private JButton btnDBCheck = new JButton();
	private JButton btnOpenTransactions = new JButton();
	private JButton btnEnableLogging = new JButton();
	
	/**
	 * Both filters accept directories so the user can still navigate, and compare extensions after
	 * upper-casing, so "patch.Sql" passes the SQL filter.
	 */
	private transient FileFilter filterSql;
	private transient FileFilter filterLog;
	
	/**
	 * Start folder for every file chooser here, and also the folder handed to each UpdateDBTool.
	 */
	private File sqlScriptsDir;
	private JDialog myInstance;
	private String dbUser;
	private String dbPassword;
	
	private JFrame parent;
	/**
	 * Needed inside anonymous classes such as the worker threads, where this would mean the Thread
	 * rather than the dialog.
	 */
	private DlgAdminTool thisObj;
	
	/**
	 * Written by runScripts or runConversionScripts just before a worker thread starts, then read
	 * by that thread.
	 */
	private List<File> scripts = null;
	/**
	 * Static, so they are shared by every instance; setValues fills them from the tool and
	 * handleScriptError reads them back.
	 */
	private static String thisScriptName;
	private static int thisErrorCode;
	private static String thisLogName;
	private transient IServerMgr serverManager;
	/**
	 * Last value passed to enableLogging; starts false and seeds the General Logging checkbox when
	 * the logging dialog opens.
	 */
	boolean enableLog;
	
	JDialog dbConsistencycheckCooser = null;
	private JButton btnRunConversion = new JButton();
	
    public DlgAdminTool(JFrame parent, String dbUser, String dbPassword) throws NamingException {

        // The dialog is created modal and then switched to non-modal, so the setVisible(true) call
        // below returns at once and the parent frame stays usable.
        super(parent, true);
        setModal(false);
		if (FrameServer.isRemoteServer()) {
		     serverManager = MainUI.getServerManager();
		} else
		{
			serverManager = Main.getBean(ServerMgr.class);
		}

        myInstance = this;
        thisObj = this;
        this.parent = parent;
        // Credentials are stored trimmed and reused for every UpdateDBTool; a null user or
        // password throws NullPointerException here.
        this.dbUser = dbUser.trim();
        this.dbPassword = dbPassword.trim();

        // SQL scripts folder
        String sqlScriptsDirString =
        		ABSFolders.getInstance().getSQLScriptsFolder();
        sqlScriptsDir = new File(sqlScriptsDirString);


        filterLog = new FileFilter() {
            public boolean accept(File f) {
                return f.isDirectory() ||
                      f.getName().toUpperCase().endsWith(".LOG");
            };

            public String getDescription() {
                return res.getString("msgLogFileFilter") + " (*.log)";
            }
        };

        filterSql = new FileFilter() {
            public boolean accept(java.io.File f) {
                return f.isDirectory() ||
                      f.getName().toUpperCase().endsWith(".SQL");
            };

            public String getDescription() {
                return res.getString("msgScriptFileFilter") + " (*.sql)";
            }
        };

        // init UI
        try {
            // Layout must exist before the dialog is shown; if jbInit throws, the dialog stays
            // hidden and only the error message appears, but the close listener below is still
            // added.
            jbInit();
            setVisible(true);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this,
				res.getString("msgFailCreateAdminTool") + ".",
                "Error", JOptionPane.ERROR_MESSAGE);
	    DBToolUtils.handle(ex);
        }

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing the window disposes the dialog instead of only hiding it.
                close();
            }
        });

    }

    private void jbInit() throws Exception {

		setTitle(res.getString("titleAdminTool"));
		Container contentPane = getContentPane();
		// pack() at the end resizes the dialog to its preferred size, so this size does not last.
		setSize(new Dimension(300, 400));

		JPanel panelButtons = new JPanel();
		panelButtons.setLayout(new BoxLayout(panelButtons, BoxLayout.Y_AXIS));

		contentPane.add(panelButtons);

		btnRun.setText(res.getString("btnRun"));
		btnRun.addActionListener(e -> runScripts());
		// BoxLayout would stretch buttons to the panel width; a 180x30 maximum keeps each button
		// at that size.
		btnRun.setMaximumSize(new Dimension(180,30));
		
		btnRunConversion.setText(res.getString("btnRunConversion"));
		btnRunConversion.addActionListener(e -> runConversionScripts());
		btnRunConversion.setMaximumSize(new Dimension(180,30));

		btnCompile.setText(res.getString("btnCompile"));
		btnCompile.addActionListener(e -> compileObjects());
		btnCompile.setMaximumSize(new Dimension(180,30));
		try {
			// Enabled only if the server reports STATE_STARTED at the moment the dialog is built;
			// any error while asking disables the button, and the state is not checked again
			// later.
			btnCompile.setEnabled(serverManager.getServerState()==ServerMgr.STATE_STARTED);
		} catch (Exception ex) {
			btnCompile.setEnabled(false);
		}
		btnViewLog.setText(res.getString("btnViewLog"));
		btnViewLog.addActionListener(e -> viewLog());
		btnViewLog.setMaximumSize(new Dimension(180,30));

		btnDBMaintenance.setText(res.getString("btnDBMaintenance"));
		btnDBMaintenance.addActionListener(e -> openMaintenanceDBTool());
		btnDBMaintenance.setMaximumSize(new Dimension(180,30));

		btnDBCheck.setText(res.getString("btnDBCheck"));
		btnDBCheck.addActionListener(e -> openDBConsistencyCheckDlg());
		btnDBCheck.setMaximumSize(new Dimension(180,30));

		btnOpenTransactions.setText("Open Transactions");
		btnOpenTransactions.addActionListener(e -> showOpenTransactions());
		btnOpenTransactions.setMaximumSize(new Dimension(180,30));
		
		btnEnableLogging.setText("Enable Logging");
		try {
			btnEnableLogging.setEnabled(serverManager.getServerState()==ServerMgr.STATE_STARTED);
		} catch (Exception ex) {
			btnEnableLogging.setEnabled(false);
		}
		btnEnableLogging.addActionListener(e -> openDBLoggingDBTool());
		btnEnableLogging.setMaximumSize(new Dimension(180,30));

		panelButtons.add(btnRun);
		panelButtons.add(Box.createVerticalStrut(5));
		panelButtons.add(btnCompile);
		panelButtons.add(Box.createVerticalStrut(5));
		panelButtons.add(btnViewLog);

		panelButtons.add(Box.createVerticalStrut(5));
		panelButtons.add(btnDBMaintenance);

		panelButtons.add(Box.createVerticalStrut(5));
		panelButtons.add(btnDBCheck);

		panelButtons.add(Box.createVerticalStrut(5));
		// The Open Transactions button is added only in debug working mode, together with its
		// spacer.
		if (serverManager.isDebugWorkingMode())
		{
			panelButtons.add(btnOpenTransactions);
			panelButtons.add(Box.createVerticalStrut(5));
		}

		panelButtons.add(btnEnableLogging);

		panelButtons.add(Box.createVerticalStrut(5));
		panelButtons.add(btnRunConversion);

		pack();
		setResizable(false);
		toFront();
		setLocationRelativeTo(parent);
	}

    private void close() {
        dispose();
    }


    private void runScripts()
    {
        String err = res.getString("msgFailRunScripts");
        // Set the local error text early because the worker thread also uses it when it cannot
        // create the tool.
        ArrayList scriptList = null;

        try {
            MyFileChooser fc = new MyFileChooser(sqlScriptsDir, true);
            fc.setDialogTitle(res.getString("titleRunScripts"));
            fc.setPreferredSize(new Dimension(500, 400));
            fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            fc.addChoosableFileFilter(filterSql);
            fc.setAcceptAllFileFilterUsed(false);
            fc.setMultiSelectionEnabled(true);

            int retValue = fc.showDialog(this, res.getString("titleRun"));
            if (retValue != JFileChooser.APPROVE_OPTION) {
                return; // cancel
            }

            // The chooser allows files and directories in multi-selection, so whatever is selected
            // is queued in selection order.
            File files[] = fc.getSelectedFiles();
            // collect the selected files into a list
            scripts = new ArrayList<>(files.length);
            for (int i = 0; i < files.length; i++) {
                scripts.add(files[i]);
            }
			// All files whose names start with "Script_" are pulled out, sorted with
			// FileComparator and reinserted as one block at the position of the first such file.
			// Example: [a.sql, Script_3.sql, b.sql, Script_1.sql] gives fromIndex 1, then [a.sql,
			// b.sql], then the sorted pair inserted at 1 before b.sql.
			List<File> updateScripts = scripts.stream().filter(line -> line.getName().startsWith("Script_")).
				collect(Collectors.toList());

			// update scripts are sorted and kept together at the position of the first one
			if (updateScripts!=null && !updateScripts.isEmpty())
			{
				// The index is taken before removal; everything in front of the first "Script_"
				// file is kept, so the index is still valid after removeIf.
				int fromIndex = scripts.indexOf(updateScripts.get(0));
				scripts.removeIf(line -> line.getName().startsWith("Script_"));
				Collections.sort(updateScripts, new FileComparator());
				scripts.addAll(fromIndex, updateScripts);
			}

            // Reset before each run; setValues replaces it with the tool's own error code once the
            // run ends or fails.
            thisErrorCode = -999999;
            final JABSProgressBar progressBar = new JABSProgressBar(thisObj);
            progressBar.setModal(true);
            progressBar.setSize(new Dimension(300, 50));
            progressBar.validate();
            progressBar.setTitle("Run script...");
            // One progress unit per script in the final ordered list.
            progressBar.setNoOfUnitsBar(scripts.size());

            Thread th = new Thread() {
                public void run() {
                    UpdateDBTool tool = null;
                    try {
                    	// In local mode the run happens inside a nested session built from a dummy
                    	// session; remote mode skips this.
                    	if (!FrameServer.isRemoteServer())
                    	{
                            ServerSessionMgr.startNestedSession(
                            		Main.getBean(ServerSessionMgr.class).createDummySession(null));
                    	}

                        tool =
                            new UpdateDBTool(dbUser, dbPassword, sqlScriptsDir, serverManager.getDBUpdateType());

                        tool.executeScripts(scripts, progressBar,true);
                        
                        // The values are copied before handleScriptError, which receives them
                        // together with a null exception on a normal finish.
                        setValues(tool);
                        DBToolUtils.handleScriptError(null,
                        								thisErrorCode,
													    thisScriptName,
													    thisLogName);

                    } catch (Exception e) {
                    	// If the UpdateDBTool constructor itself throws, tool is still null and
                    	// the exception is shown and logged directly.
                    	if (tool != null)
                    	{
                    		setValues(tool);
	                        DBToolUtils.handleScriptError(e,
									            		thisErrorCode,
												        thisScriptName,
												        thisLogName);
                    	}
                    	else
                    	{
                    		JOptionPane.showMessageDialog(thisObj, err + ".\n" + e.getMessage(),
                    				"Error", JOptionPane.ERROR_MESSAGE);
                    		DBToolUtils.handle(e);
                    	}
                    } finally {
                    	// Ends the nested session after success or failure, but only in local
                    	// mode, which mirrors how it was opened.
                    	if (!FrameServer.isRemoteServer())
                    	{
                    		ServerSessionMgr.endNestedSession();
                    	}
                    }
                };
            };
            th.start();

        } catch (Exception ex) {
            // Catches failures raised before the worker thread starts, such as in the chooser or
            // the list handling.
            JOptionPane.showMessageDialog(this,
            		err + ".\n" + ex.getMessage(),
					"Error",
					JOptionPane.ERROR_MESSAGE);
            DBToolUtils.handle(ex);
        }
    }

    /**
     * Runs the server compile on the calling thread with a wait cursor; finally restores the
     * normal cursor even when the call throws.
     */
    private void compileObjects() {
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            serverManager.compileObjects();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(),
                "Error", JOptionPane.ERROR_MESSAGE);
	    DBToolUtils.handle(ex);
        }
        finally
        {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    private void viewLog() {
        String err = res.getString("msgFailOpenLog");
        try {
            MyFileChooser fc = new MyFileChooser(sqlScriptsDir, true);
            fc.setDialogTitle(res.getString("titleViewLog"));
            fc.setPreferredSize(new Dimension(500, 400));
            fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            // Both filters are offered and only one file can be chosen; its path goes to LogViewer
            // with null as the third argument.
            fc.addChoosableFileFilter(filterSql);
            fc.addChoosableFileFilter(filterLog);
            fc.setAcceptAllFileFilterUsed(false);
            fc.setMultiSelectionEnabled(false);

            int retValue = fc.showDialog(this, res.getString("titleView"));
            if (retValue != JFileChooser.APPROVE_OPTION) {
                return; // cancel
            }

            new LogViewer(this, fc.getSelectedFile().getPath(), null);

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this,
            		err + ".\n" + ex.getMessage(),
					"Error",
					JOptionPane.ERROR_MESSAGE);
            DBToolUtils.handle(ex);
        }
    }

    private void showOpenTransactions() {
        try {
        	// A null result opens nothing; a non-null one is handed to LogViewer as text, with no
        	// file path.
        	String openTrans = serverManager.getOpenTransactions();
        	if (openTrans != null)
        	{
                new LogViewer(this, null, openTrans);
        	}
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this,
            		ex.getMessage(),
					"Error",
					JOptionPane.ERROR_MESSAGE);
            DBToolUtils.handle(ex);
        }
    }
    
	private void openMaintenanceDBTool() 
    {
		try {
			// Any failure here is written to the server log by message only; the user sees no
			// dialog.
			new DlgDBATool(myInstance);
		} catch (Exception e) {
			ExceptionHandlerServer.addToLog(e.getMessage());
		}
    }

	private void openDBLoggingDBTool() 
    {
		// DlgDBLoggingTool is modal and shows itself in its constructor, so the constructor call
		// returns only after the user closes it.
		DlgDBLoggingTool dlg = null;
		try {
			DatabaseSettingsLoggingInfo dsli = null;
			// Current settings are fetched from the server first, so the dialog opens with their
			// values and with enableLog for General Logging.
			dsli=serverManager.retrieveDatabaseLoggingSettings();
			dlg = new DlgDBLoggingTool(this, enableLog, dsli) {
				@Override
				public void actionOkPressed() {
					enableLogging(isGeneralLogEnabled());
					updateDatabaseSettingsLoggingInfo(getDatabaseSettingsLoggingInfo());
					super.actionOkPressed();
				}
			};
			// By this point the user has already closed the dialog; it is disposed here and the
			// reference cleared so the finally block does not dispose it again.
			if (dlg!=null)
				dlg.dispose();
			dlg=null;
		} catch (Exception e) {
			ExceptionHandlerServer.addToLog(e.getMessage());
		}finally {
			if (dlg!=null)
				dlg.dispose();
		}
    }
    
	private void updateDatabaseSettingsLoggingInfo(DatabaseSettingsLoggingInfo dsli) {
		serverManager.updateDatabaseLoggingSettings(dsli);
	}

	/**
	 * Reads the tool's current script name, error code and log name into the shared static fields.
	 */
	private static void setValues(UpdateDBTool tool) {
		thisScriptName = tool.getCurrentScriptName();
		thisErrorCode = tool.getCurrentErrorCode();
		thisLogName = tool.getCurrentLogName();
	}

	private void openDBConsistencyCheckDlg() {
		try {
			// Failures are only logged, as with the maintenance tool.
			new DlgDBConsistencyCheck(myInstance);
		} catch (Exception e) {
			ExceptionHandlerServer.addToLog(e.getMessage());
		}		
	}
    public void enableLogging(boolean enableLog)
    {    
    	try {
   			// The flag is stored before the server call, so it keeps the new value even if
   			// enabling on the server fails.
   			thisObj.enableLog = enableLog;
   			serverManager.enableLogging(enableLog);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(),
				"Error", JOptionPane.ERROR_MESSAGE);
			DBToolUtils.handle(ex);
		}
    }
    
	private void runConversionScripts() {
        String err = res.getString("msgFailRunScripts");        
		try {
			scripts = new ArrayList<>();
            // The conversion list comes from UpdateDBTool itself rather than from a file chooser,
            // and its order is used as returned.
            scripts = new UpdateDBTool(dbUser, dbPassword, sqlScriptsDir, serverManager.getDBUpdateType()).getConversionScriptsToRun();
            if (scripts == null || scripts.isEmpty())
            {
            	JOptionPane.showMessageDialog(FrameServer.getInstance(), "Conversion scripts not run. No conversion scripts provided.", "Conversion warning", JOptionPane.ERROR_MESSAGE);
            	return;
            }
            // A list of one or two scripts is rejected as incomplete, so at least three must be
            // returned for a run to start.
            if (scripts.size() < 3)
            {
            	JOptionPane.showMessageDialog(FrameServer.getInstance(), "Conversion scripts not run. Not all scripts provided. See server log for details.", "Conversion warning", JOptionPane.ERROR_MESSAGE);
            	return;
            }
            // From here on the run is the same as in runScripts: a progress bar sized to the list,
            // then a worker thread that reports through the static fields.
            thisErrorCode = -999999;
            final JABSProgressBar progressBar = new JABSProgressBar(thisObj);
            progressBar.setModal(true);
            progressBar.setSize(new Dimension(300, 50));
            progressBar.validate();
            progressBar.setTitle("Run script...");
            progressBar.setNoOfUnitsBar(scripts.size());

            // As in runScripts, in local mode this thread opens a nested server session and
            // closes it in the finally block.
            Thread th = new Thread() {
                public void run() {
                    UpdateDBTool tool = null;
                    try {
                    	if (!FrameServer.isRemoteServer())
                    	{
                            ServerSessionMgr.startNestedSession(
                            		Main.getBean(ServerSessionMgr.class).createDummySession(null));
                    	}

                        tool = new UpdateDBTool(dbUser, dbPassword, sqlScriptsDir, serverManager.getDBUpdateType());

                        tool.executeScripts(scripts, progressBar,true);
                        
                        setValues(tool);
                        DBToolUtils.handleScriptError(null,
                        								thisErrorCode,
													    thisScriptName,
													    thisLogName);

                    } catch (Exception e) {
                    	if (tool != null)
                    	{
                    		setValues(tool);
	                        DBToolUtils.handleScriptError(e,
									            		thisErrorCode,
												        thisScriptName,
												        thisLogName);
                    	}
                    	else
                    	{
                    		JOptionPane.showMessageDialog(thisObj, err + ".\n" + e.getMessage(),
                    				"Error", JOptionPane.ERROR_MESSAGE);
                    		DBToolUtils.handle(e);
                    	}
                    } finally {
                    	if (!FrameServer.isRemoteServer())
                    	{
                    		ServerSessionMgr.endNestedSession();
                    	}
                    }
                }
            };
            th.start();

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, err + ".\n" + ex.getMessage(),
                "Error", JOptionPane.ERROR_MESSAGE);
            DBToolUtils.handle(ex);
        }
    }
}
