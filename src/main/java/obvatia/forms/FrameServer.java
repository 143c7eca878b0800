package obvatia.forms;

import obvatia.bl.IServerMgr;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.proxy.IServerUI;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The server console window: the state of the server, its messages and the admin tool. Built by
 * the console program (MainUI), it is a remote console that reaches the server through the remote
 * bridge, and the database tools that it opens go through it too (isRemoteServer).
 */
public class FrameServer extends JFrame implements IServerUI {

	private static FrameServer instance;
	private static boolean remoteServer = false;

	private final transient MainUI mainUI;
	private transient IServerMgr serverManager;
	private transient Thread callbackThreadFrameServer;
	private String dbUser;
	private String dbPassword;

	private JLabel lblState = new JLabel();
	private JTextArea txtMessages = new JTextArea();
	private JButton btnConnect = new JButton();
	private JButton btnCancel = new JButton();
	private JButton btnAdminTool = new JButton();
	private JButton btnClear = new JButton();

	/**
	 * @param mainUI the console program that connects to the server, or null for a window of the
	 *            server itself
	 * @param serverManager the server manager, or null until the console has connected
	 */
	public FrameServer(MainUI mainUI, IServerMgr serverManager) {
		super();
		this.mainUI = mainUI;
		this.serverManager = serverManager;
		if (mainUI != null) {
			// Only ever set to true, never reset; a later window built without mainUI leaves it
			// true.
			remoteServer = true;
		}
		// The most recently built window is the one returned.
		instance = this;
		jbInit();
	}

	/**
	 * True when the windows of this program work on a server that they reach through the remote
	 * bridge (the console program), false inside the server.
	 */
	public static boolean isRemoteServer() {
		return remoteServer;
	}

	/**
	 * The console window, the parent of the console's messages; null when none was built.
	 */
	public static FrameServer getInstance() {
		return instance;
	}

	private void jbInit() {
		setTitle("Server console");
		// Closing goes through the window listener's close() in both cases; only the console's
		// ends the program.
		setDefaultCloseOperation(mainUI != null ? WindowConstants.DO_NOTHING_ON_CLOSE : WindowConstants.DISPOSE_ON_CLOSE);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout(5, 5));

		lblState.setFont(lblState.getFont().deriveFont(Font.BOLD));
		contentPane.add(lblState, BorderLayout.NORTH);

		txtMessages.setEditable(false);
		txtMessages.setLineWrap(true);
		JScrollPane scrollMessages = new JScrollPane(txtMessages);
		scrollMessages.setPreferredSize(new Dimension(700, 400));
		contentPane.add(scrollMessages, BorderLayout.CENTER);

		btnConnect.setText("Connect");
		// Connect and Cancel are only added when mainUI is set, so these lambdas never run with a
		// null mainUI.
		btnConnect.addActionListener(e -> mainUI.connect());
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(e -> mainUI.cancel());
		btnAdminTool.setText("Admin tool");
		btnAdminTool.addActionListener(e -> openAdminTool());
		// Off until a server manager is known; showState sets it again with each state.
		btnAdminTool.setEnabled(serverManager != null);
		btnClear.setText("Clear");
		btnClear.addActionListener(e -> txtMessages.setText(""));

		JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		if (mainUI != null) {
			panelButtons.add(btnConnect);
			panelButtons.add(btnCancel);
		}
		panelButtons.add(btnAdminTool);
		panelButtons.add(btnClear);
		contentPane.add(panelButtons, BorderLayout.SOUTH);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		pack();
		setLocationRelativeTo(null);
	}

	private void close() {
		if (callbackThreadFrameServer != null) {
			// The interrupt is the callback thread's signal to stop with the window.
			callbackThreadFrameServer.interrupt();
		}
		dispose();
		if (mainUI != null) {
			// the console program ends with its window; its RMI threads would keep it running
			System.exit(0);
		}
	}

	public void setUserNamePassword(String dbUser, String dbPassword) {
		this.dbUser = dbUser;
		this.dbPassword = dbPassword;
	}

	public void setServerManager(IServerMgr serverManager) {
		this.serverManager = serverManager;
	}

	/**
	 * The thread that brings the server's messages for this window; it ends with the window.
	 */
	public void setCallbackThreadFrameServer(Thread callbackThreadFrameServer) {
		this.callbackThreadFrameServer = callbackThreadFrameServer;
	}

	/**
	 * Asks the server for its state and shows it; a server that does not answer throws.
	 */
	public void showServerState() {
		// The server is asked on the calling thread; only the display goes to the event thread.
		int state = serverManager.getServerState();
		SwingUtilities.invokeLater(() -> showState(state));
	}

	/**
	 * 0 started, 1 closing, 2 stopped, 3 initializing (the server's states); 4 connecting, 5 not
	 * connected, 6 connected (the console's).
	 */
	@Override
	public void showState(int state) {
		String text;
		switch (state) {
			case 0:
				text = "Server started";
				break;
			case 1:
				text = "Server closing";
				break;
			case 2:
				text = "Server stopped";
				break;
			case 3:
				text = "Server initializing";
				break;
			case 4:
				text = "Connecting to the server ...";
				break;
			case 5:
				text = "Not connected";
				break;
			case 6:
				text = "Connected";
				break;
			default:
				text = "State " + state;
		}
		lblState.setText(" " + text);
		// Connect only when not connected, Cancel only while connecting; the admin tool needs a
		// manager and must not be connecting or disconnected.
		btnConnect.setEnabled(state == 5);
		btnCancel.setEnabled(state == 4);
		btnAdminTool.setEnabled(serverManager != null && state != 4 && state != 5);
	}

	@Override
	public void addMessage(String message) {
		txtMessages.append(message + "\n");
		// Caret moved to the end so the newest message scrolls into view.
		txtMessages.setCaretPosition(txtMessages.getDocument().getLength());
	}

	@Override
	public void setTitle(String nsHost, int nsPort, String dbSid, String dbUser, int restPort) {
		setTitle("Server " + nsHost + ":" + nsPort + " - " + dbUser + "@" + dbSid + " - REST port " + restPort);
	}

	private void openAdminTool() {
		try {
			// Passes the login from setUserNamePassword; both are null until it is called.
			new DlgAdminTool(this, dbUser, dbPassword);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Fail to open the admin tool.\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
		}
	}
}
