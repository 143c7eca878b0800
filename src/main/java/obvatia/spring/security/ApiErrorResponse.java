/*
 * Carries the status, type, message and path of a refused REST request and turns them into a JSON
 * body through one Jackson mapper shared by every instance.
 */
package obvatia.spring.security;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The JSON body of a refused REST request.
 */
public class ApiErrorResponse {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private int errorStatus;
	private String errorType;
	private String errorMessage;
	private String path;

	public int getErrorStatus() {
		return errorStatus;
	}

	public void setErrorStatus(int errorStatus) {
		this.errorStatus = errorStatus;
	}

	public String getErrorType() {
		return errorType;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Jackson finds the four properties through the getters, so a new field needs a getter to
	 * appear in the body; unset strings are written as null.
	 */
	public String toJson() throws JsonProcessingException {
		return MAPPER.writeValueAsString(this);
	}
}
