package obvatia.proxy;

import java.io.Serializable;

/**
 * What a RemoteInvocation came to: the value that the method returned, or the exception that it
 * threw, which the client's proxy throws again.
 */
public class RemoteInvocationResult implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The fields are not final, and each constructor sets only one of them.
	 */
	private Object value;
	private Throwable exception;

	public RemoteInvocationResult(Object value) {
		this.value = value;
	}

	public RemoteInvocationResult(Throwable exception) {
		this.exception = exception;
	}

	/** The returned value, or the thrown exception thrown again. */
	public Object recreate() throws Throwable {
		// A null exception means a value result, so a method that returned null gives null here.
		if (exception != null) {
			throw exception;
		}
		return value;
	}
}
