package obvatia.exceptions;

/**
 * Error in an HL7 message. Type 1 marks a segment of unknown type, that can be skipped; 0 any
 * other error.
 */
public class HL7Exception extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	private final int exceptionType;

	public HL7Exception(String message) {
		// Defaults to type 0, so only segments thrown as type 1 may be skipped.
		this(message, 0);
	}

	public HL7Exception(String message, int exceptionType) {
		super(message);
		this.exceptionType = exceptionType;
	}

	public int getExceptionType() {
		return exceptionType;
	}
}
