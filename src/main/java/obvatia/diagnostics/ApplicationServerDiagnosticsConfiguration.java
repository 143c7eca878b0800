/*
 * Holds the switches a diagnostics session starts with, as a serializable bean that
 * DiagnosticsManager.startDiagnostics passes on to ServerDiagnostics. Each flag is false and
 * transactionDebugParameters null until a setter runs; the class only stores the values and what
 * each one triggers lies with the code that reads them.
 */
package obvatia.diagnostics;

import java.io.Serializable;

/**
 * What a diagnostics session collects: heap and thread dumps, the transaction log, extra scan
 * logging, database health reports, the system settings and method execution times.
 */
public class ApplicationServerDiagnosticsConfiguration implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Each boolean only records a choice; nothing here checks that flags fit together.
	 */
	private boolean serverHeapStart;
	private boolean serverThreadStart;
	private boolean transactionLogStart;
	private boolean scansLogStart;
	private boolean logDatabaseDebugging;
	private boolean exportSystemSettings;
	private boolean logMethodExecutionTime;
	/**
	 * Free text that this class neither checks nor parses; null means it was never set.
	 */
	private String transactionDebugParameters;

	public boolean isServerHeapStart() {
		return serverHeapStart;
	}

	public void setServerHeapStart(boolean serverHeapStart) {
		this.serverHeapStart = serverHeapStart;
	}

	public boolean isServerThreadStart() {
		return serverThreadStart;
	}

	public void setServerThreadStart(boolean serverThreadStart) {
		this.serverThreadStart = serverThreadStart;
	}

	public boolean isTransactionLogStart() {
		return transactionLogStart;
	}

	public void setTransactionLogStart(boolean transactionLogStart) {
		this.transactionLogStart = transactionLogStart;
	}

	public boolean isScansLogStart() {
		return scansLogStart;
	}

	public void setScansLogStart(boolean scansLogStart) {
		this.scansLogStart = scansLogStart;
	}

	public boolean isLogDatabaseDebugging() {
		return logDatabaseDebugging;
	}

	public void setLogDatabaseDebugging(boolean logDatabaseDebugging) {
		this.logDatabaseDebugging = logDatabaseDebugging;
	}

	public boolean isExportSystemSettings() {
		return exportSystemSettings;
	}

	public void setExportSystemSettings(boolean exportSystemSettings) {
		this.exportSystemSettings = exportSystemSettings;
	}

	public boolean isLogMethodExecutionTime() {
		return logMethodExecutionTime;
	}

	public void setLogMethodExecutionTime(boolean logMethodExecutionTime) {
		this.logMethodExecutionTime = logMethodExecutionTime;
	}

	public String getTransactionDebugParameters() {
		return transactionDebugParameters;
	}

	public void setTransactionDebugParameters(String transactionDebugParameters) {
		this.transactionDebugParameters = transactionDebugParameters;
	}
}
