package obvatia.ws.cardconnect.clientrestws.dto;

import java.io.Serializable;

/**
 * The gateway's answer to an authorization: the response status (2 approved, 3 not), the approval status of the
 * transaction (1 approved, 2 to retry, 3 declined), the processor's response code and text, the authorization code,
 * the gateway's reference of the transaction (retref) and the amount that it charged.
 */
public class WSResponseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Left unset it stays 0, which is neither 2 (approved) nor 3 (not approved), so a response
	 * that was never filled in can be told apart.
	 */
	private int responseStatus;
	/**
	 * 0 likewise means no approval status was set. 2 asks for another attempt and is not a
	 * decline.
	 */
	private int approvalStatus;
	private String respCode;
	private String responseMessage;
	private String authorisationCode;
	private String retref;
	private double amount;

	public int getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(int responseStatus) {
		this.responseStatus = responseStatus;
	}

	public int getApprovalStatus() {
		return approvalStatus;
	}

	public void setApprovalStatus(int approvalStatus) {
		this.approvalStatus = approvalStatus;
	}

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public String getAuthorisationCode() {
		return authorisationCode;
	}

	public void setAuthorisationCode(String authorisationCode) {
		this.authorisationCode = authorisationCode;
	}

	public String getRetref() {
		return retref;
	}

	public void setRetref(String retref) {
		this.retref = retref;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
