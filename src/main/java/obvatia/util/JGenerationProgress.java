package obvatia.util;

import obvatia.callback.CallbackObject;
import obvatia.callback.ICallbackManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * The progress window of a long processing of the server console (an export or import of the DBA
 * tool): a bar of units, a bar of subunits and the messages of the processing, as a CallbackThread
 * hands them on. Cancel asks the processing to stop through the callback manager; when the
 * processing has ended, Close (or the delay given) closes the window.
 */
public class JGenerationProgress extends JFrame implements IProgressListener {
	private static final long serialVersionUID = 1L;

	private final JProgressBar unitsBar = new JProgressBar();
	private final JProgressBar subunitsBar = new JProgressBar();
	private final JTextArea messages = new JTextArea();
	private final JButton btnCancel = new JButton("Cancel");
	private final JButton btnClose = new JButton("Close");

	private final long closeDelayMillis;
	private final boolean closeWhenEnded;
	private final transient ICallbackManager callbackManager;

	private transient CallbackObject callbackObject;
	private volatile boolean processStarted;
	private volatile boolean processEnded;
	private volatile boolean processCancelled;
	private int shownObjects;

	/**
	 * @param showUnitsBar whether the bar of units is shown
	 * @param showSubunitsBar whether the bar of subunits is shown
	 * @param showMessages whether the messages of the processing are shown
	 * @param closeDelayMillis with closeWhenEnded, the window closes this long after the end
	 * @param closeWhenEnded false keeps the window open after the end until the user closes it
	 * @param callbackManager where a cancel of the user is reported
	 */
	public JGenerationProgress(String title, boolean showUnitsBar, boolean showSubunitsBar, boolean showMessages,
			long closeDelayMillis, boolean closeWhenEnded, ICallbackManager callbackManager) {
		super(title);
		this.closeDelayMillis = closeDelayMillis;
		this.closeWhenEnded = closeWhenEnded;
		this.callbackManager = callbackManager;
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		JPanel bars = new JPanel(new GridLayout(0, 1, 3, 3));
		unitsBar.setStringPainted(true);
		subunitsBar.setStringPainted(true);
		if (showUnitsBar)
			bars.add(unitsBar);
		if (showSubunitsBar)
			bars.add(subunitsBar);
		getContentPane().add(bars, BorderLayout.NORTH);

		messages.setEditable(false);
		if (showMessages)
			getContentPane().add(new JScrollPane(messages), BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		btnCancel.addActionListener(e -> cancel());
		btnClose.addActionListener(e -> dispose());
		btnClose.setEnabled(false);
		buttons.add(btnCancel);
		buttons.add(btnClose);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	/** False hides the way to cancel: the processing runs to its end. */
	public void setUserCanCancel(boolean userCanCancel) {
		SwingUtilities.invokeLater(() -> btnCancel.setVisible(userCanCancel));
	}

	private void cancel() {
		processCancelled = true;
		btnCancel.setEnabled(false);
		if (callbackObject != null && callbackManager != null) {
			callbackManager.cancelProcess(callbackObject.getIdentifier());
		}
	}

	@Override
	public void startProcess() {
		processStarted = true;
	}

	@Override
	public void endProcess() {
		processEnded = true;
		SwingUtilities.invokeLater(() -> {
			btnCancel.setEnabled(false);
			btnClose.setEnabled(true);
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			if (closeWhenEnded) {
				Timer timer = new Timer((int) closeDelayMillis, e -> dispose());
				timer.setRepeats(false);
				timer.start();
			}
		});
	}

	@Override
	public void setNoOfUnitsBar(int units) {
		SwingUtilities.invokeLater(() -> {
			unitsBar.setMaximum(units);
			unitsBar.setValue(0);
		});
	}

	@Override
	public void setNoOfSubunitsBar(int subunits) {
		SwingUtilities.invokeLater(() -> {
			subunitsBar.setMaximum(subunits);
			subunitsBar.setValue(0);
		});
	}

	@Override
	public void setCurrentNoOfUnitsBar(int units) {
		SwingUtilities.invokeLater(() -> unitsBar.setValue(units));
	}

	@Override
	public void setCurrentNoOfSubunitsBar(int subunits) {
		SwingUtilities.invokeLater(() -> subunitsBar.setValue(subunits));
	}

	@Override
	public boolean isProcessCancelled() {
		return processCancelled;
	}

	@Override
	public boolean isProcessStarted() {
		return processStarted;
	}

	@Override
	public boolean isProcessEnded() {
		return processEnded;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public void appendMessagesToWindow(ArrayList messages) {
		StringBuilder text = new StringBuilder();
		for (Object message : messages) {
			text.append(message).append('\n');
		}
		SwingUtilities.invokeLater(() -> {
			this.messages.append(text.toString());
			this.messages.setCaretPosition(this.messages.getDocument().getLength());
		});
	}

	/** The processed objects come as the whole list so far; only those not shown yet are added. */
	@Override
	@SuppressWarnings("rawtypes")
	public void setProcessedObjects(ArrayList objects) {
		if (objects.size() > shownObjects) {
			appendMessagesToWindow(new ArrayList<Object>(objects.subList(shownObjects, objects.size())));
			shownObjects = objects.size();
		}
	}

	@Override
	public void setCallbackObject(CallbackObject callbackObject) {
		this.callbackObject = callbackObject;
	}

	@Override
	public CallbackObject getCallbackObject() {
		return callbackObject;
	}
}
