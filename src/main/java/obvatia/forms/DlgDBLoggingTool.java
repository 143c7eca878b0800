/*
 * Shows a modal dialog with checkboxes for general logging and for database session and
 * stack-trace logging on application and report servers. The constructor builds the layout, fills
 * the checkboxes from the passed flag and settings, centers the dialog and shows it, so it blocks
 * until the dialog closes. While the dialog is open, a caller reads the choices through
 * isGeneralLogEnabled and getDatabaseSettingsLoggingInfo, normally in an override of
 * actionOkPressed that runs before the base method disposes the dialog.
 */
package obvatia.forms;

import obvatia.bl.IServerMgr;
import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.session.DatabaseSettingsLoggingInfo;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSIconProvider;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.rmi.RemoteException;

import javax.naming.NamingException;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for enabling general logging and database session logging.
 */
public class DlgDBLoggingTool extends JDialog {
	
	private IServerMgr serverManager;
	private Container contentPane;
	private JPanel panel;
	private JPanel panelButtons;
	private JCheckBox cbGeneralLogging;
	private JLabel lblDbSessionInfo;
	private JCheckBox cbLogDBSessionAppServer;
	private JCheckBox cbLogDBSessionRepServer;
	private JLabel lblDbSessionStackTraceInfo;
	private JCheckBox cbLogStackTraceAppServer;
	private JCheckBox cbLogStackTraceRepServer;
	private JButton btnOk;
	private JButton btnCancel;

    public DlgDBLoggingTool(JDialog parent, boolean generalLogEnabled, DatabaseSettingsLoggingInfo dsli) throws RemoteException, NamingException {

        // Modal, so the setVisible(true) at the end of the constructor blocks until
        // actionOkPressed or actionCancel disposes the dialog.
        super(parent, true);
		if (FrameServer.isRemoteServer()) {
			serverManager = MainUI.getServerManager();
		} else
		{
			serverManager = Main.getBean(ServerMgr.class);
		}

        try {
            // A layout failure is only logged, and building continues with the rest of the
            // constructor.
            jbInit();
        } catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
        }

        cbGeneralLogging.setSelected(generalLogEnabled);
        
		// With null settings the four session checkboxes stay unselected, while General Logging
		// still follows generalLogEnabled.
		if (dsli != null) {
			cbLogDBSessionAppServer.setSelected(dsli.isLogDBSessionAppServer());
			cbLogDBSessionRepServer.setSelected(dsli.isLogDBSessionRepServer());
			cbLogStackTraceAppServer.setSelected(dsli.isLogStackTraceAppServer());
			cbLogStackTraceRepServer.setSelected(dsli.isLogStackTraceRepServer());        
		}

        pack();
        centerDialog();
        // Replaces the "DBA tool" title set in jbInit.
        setTitle("Enable Logging");

        // show form
        setVisible(true);
    }

    private void jbInit() {

        setTitle("DBA tool");
        // content panel
        contentPane = getContentPane();
        setSize(new Dimension(300, 400));

        panel = new JPanel(new BorderLayout());
        // Four cells in one row: glue, OK, Cancel, glue, which keeps the two buttons in the middle
        // of the row.
        panelButtons = new JPanel(new GridLayout(1,4,3,3));
        contentPane.add(panel);

        cbGeneralLogging = new JCheckBox();
        cbGeneralLogging.setText("General Logging");
        

        lblDbSessionInfo = new JLabel();
        lblDbSessionInfo.setText("DBsession info");
        cbLogDBSessionAppServer = new JCheckBox();
        cbLogDBSessionAppServer.setText("Application Servers");
        cbLogDBSessionRepServer = new JCheckBox();
        cbLogDBSessionRepServer.setText("Report Servers");
        
        lblDbSessionStackTraceInfo = new JLabel();
        lblDbSessionStackTraceInfo.setText("DBsession Stack Trace info");
        cbLogStackTraceAppServer = new JCheckBox();
        cbLogStackTraceAppServer.setText("Application Servers");
        cbLogStackTraceRepServer = new JCheckBox();
        cbLogStackTraceRepServer.setText("Report Servers");

        btnOk = new JButton();                
        btnOk.setText("Ok");        
        btnOk.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Ok.gif"));
        btnOk.setToolTipText("Ok");
        btnOk.addActionListener(e -> actionOkPressed());

        btnCancel = new JButton();
        btnCancel.setText("Cancel");
        btnCancel.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Cancel.gif"));
        btnCancel.setToolTipText("Cancel");
        btnCancel.addActionListener(e -> actionCancel());
        
        // grid of logging options
        JPanel jpanel = new JPanel(new GridLayout(3,3,3,3));
        // Three-by-three grid: row one holds General Logging alone in the middle column; rows two
        // and three pair a label with application-server and report-server checkboxes, so those
        // two options line up in columns.
        jpanel.add(new JLabel(""));
        jpanel.add(cbGeneralLogging);
        jpanel.add(new JLabel(""));
        
        jpanel.add(lblDbSessionInfo);
        jpanel.add(cbLogDBSessionAppServer);
        jpanel.add(cbLogDBSessionRepServer);
        
        jpanel.add(lblDbSessionStackTraceInfo);
        jpanel.add(cbLogStackTraceAppServer);
        jpanel.add(cbLogStackTraceRepServer);

        // row of buttons at the bottom
        panelButtons.add(Box.createHorizontalGlue());
        panelButtons.add(btnOk);
        panelButtons.add(btnCancel);
        panelButtons.add(Box.createHorizontalGlue());
        
        contentPane.add(new JLabel(" "), BorderLayout.WEST);
        contentPane.add(jpanel, BorderLayout.CENTER);
        contentPane.add(new JLabel(" "), BorderLayout.EAST);
        contentPane.add(panelButtons, BorderLayout.SOUTH);
        
        pack();
        setResizable(false);
        toFront();
    }


    /**
     * Moves the form to the center of the screen.
     */
    protected void centerDialog() {

        // Centers on the full screen. Example: a 400x200 dialog on a 1920x1080 screen goes to
        // (760, 440); a dialog taller than the screen is treated as screen height, so y becomes 0.
        // The dialog itself is not resized here.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = getSize();

        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        setLocation((screenSize.width - frameSize.width) / 2,
                (screenSize.height - frameSize.height) / 2);
    }

    ///////////////////////////////////////////////////////////////////////////
    // callbacks
    public void actionCancel()
    {
    	// Closes without reading any checkbox, so no setting reaches the caller.
    	dispose();
    }
    /**
     * Only disposes; subclasses override it to read the checkboxes first and then call this
     * method.
     */
    public void actionOkPressed()
    {
    	dispose();
    }

    public boolean isGeneralLogEnabled()
	{
		// Returns false if jbInit failed before this checkbox was created.
		if (cbGeneralLogging == null)
			return false;
		
		return cbGeneralLogging.isSelected();
	}
    public DatabaseSettingsLoggingInfo getDatabaseSettingsLoggingInfo()
    {
    	// Builds a new settings object from the current checkbox states, in the order app session,
    	// report session, app stack trace, report stack trace, the same order the constructor
    	// reads them from the settings.
    	DatabaseSettingsLoggingInfo dsli = new DatabaseSettingsLoggingInfo(cbLogDBSessionAppServer.isSelected(),
    																				  cbLogDBSessionRepServer.isSelected(),
    																				  cbLogStackTraceAppServer.isSelected(),
    																				  cbLogStackTraceRepServer.isSelected());
    	return dsli;
    }
}
