/*
 * Persistent log entry for one web service request, holding its timestamp, message id, transaction
 * type, function, application, customer, web user, payload, return code, code, message and web
 * service process. The customer and the web user are kept as strings, not as linked records. The
 * payload is a StringBuilder, so it can be built up in pieces. The String setter turns a value
 * read back from the database into a fresh builder.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.webservice.WebServiceProcess;

import java.sql.Timestamp;

/**
 * A request that a web service interface received, with its outcome (WEBSERVICELOG table).
 */
public class WebServiceLog extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The request time is kept as a Timestamp, so it includes the time of day, unlike the Date
	 * fields used elsewhere.
	 */
	private Timestamp requestTimestamp;
	private String messageID;
	private String transactionType;
	private String function;
	private String application;
	private String customer;
	private String webUser;
	/**
	 * A StringBuilder rather than a String, so the payload can be appended to after the log entry
	 * is created.
	 */
	private StringBuilder data;
	private String returnCode;
	private String code;
	private String message;
	private WebServiceProcess webServiceProcess;

	public WebServiceLog() {
		super();
	}

	public WebServiceLog(long id) {
		super(id);
	}

	public Timestamp getRequestTimestamp() {
		return requestTimestamp;
	}

	public void setRequestTimestamp(Timestamp requestTimestamp) {
		this.requestTimestamp = requestTimestamp;
	}

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public String getWebUser() {
		return webUser;
	}

	public void setWebUser(String webUser) {
		this.webUser = webUser;
	}

	public StringBuilder getData() {
		return data;
	}

	/**
	 * Keeps the caller's builder itself, so any later appends the caller makes show up in this log
	 * entry too.
	 */
	public void setData(StringBuilder data) {
		this.data = data;
	}

	/**
	 * The data as read from the database; null stays null.
	 */
	public void setData(String data) {
		// A bare setData(null) does not compile, because both overloads apply and neither is more
		// specific; callers need a typed null.
		this.data = data == null ? null : new StringBuilder(data);
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public WebServiceProcess getWebServiceProcess() {
		return webServiceProcess;
	}

	public void setWebServiceProcess(WebServiceProcess webServiceProcess) {
		this.webServiceProcess = webServiceProcess;
	}
}
