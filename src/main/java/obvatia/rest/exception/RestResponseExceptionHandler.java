/*
 * Turns exceptions raised while controllers handle requests into HTTP responses, choosing the
 * status and body by exception type.
 */
package obvatia.rest.exception;

import obvatia.exceptions.RecordChangedException;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.authentication.ProviderNotFoundException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

@ControllerAdvice
public class RestResponseExceptionHandler extends ResponseEntityExceptionHandler {
	/**
	 * Catches ServerArchipelException and any RuntimeException. The specific type checks run
	 * first, and anything else falls through to 409 Conflict with its message as the body.
	 */
	@ExceptionHandler(value = { ServerArchipelException.class, RuntimeException.class })
	protected ResponseEntity<Object> handleConflict(Exception ex, WebRequest request) {
		// ProviderNotFoundException is a RuntimeException, so it lands here and is answered with
		// 401 Unauthorized.
		if (ex instanceof ProviderNotFoundException) {
			return handleExceptionInternal(ex, ex.getMessage(), new HttpHeaders(), HttpStatus.UNAUTHORIZED, request);
		} else if (ex instanceof RecordChangedException) {
			// Uses getOriginalMessage() instead of getMessage() for the 409 body.
			return handleExceptionInternal(ex, ((RecordChangedException) ex).getOriginalMessage(), new HttpHeaders(),
					HttpStatus.CONFLICT, request);
		}

		return handleExceptionInternal(ex, ex.getMessage(), new HttpHeaders(), HttpStatus.CONFLICT, request);
	}
}
