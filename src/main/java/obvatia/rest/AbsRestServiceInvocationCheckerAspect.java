/*
 * Wraps every method executed in a type annotated with @RestController and lets it run only while
 * ServerMgr reports STATE_STARTED. In any other state it answers 503 Service Unavailable. The 503
 * is returned as a ResponseEntity when the controller method's declared return type accepts one;
 * otherwise it is written straight to the current servlet response.
 */
package obvatia.rest;

import obvatia.bl.ServerMgr;

import org.apache.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * <p>
 * {@code AbsRestServiceInvocationCheckerAspect} is an aspect triggered around any public controller method
 * invocation that checks if the archipel server is in a valid state for allowing the controller
 * method invocation to be executed
 * </p>
 * 
 * 
 */
@Aspect
@Component
public class AbsRestServiceInvocationCheckerAspect {

	private static final Logger 	log = Logger.getLogger(AbsRestServiceInvocationCheckerAspect.class);

	private ServerMgr serverMgr;
	
	@Pointcut("within(@org.springframework.web.bind.annotation.RestController *) && execution(* *(..))")
	public void methodWithAbsRestServiceInvocationCheckerAnnotation() {}
	
	@Around("methodWithAbsRestServiceInvocationCheckerAnnotation()")
	public Object adviceAroundInvocationChecker(ProceedingJoinPoint proceedingJoinPoint) throws Throwable {
		log.info("Advice AbsRestServiceInvocationChecker invoked around method " + proceedingJoinPoint.getTarget().getClass().getName() 
				+ "." + proceedingJoinPoint.getSignature().getName()
				+ " -> serverState: " + getServerState(serverMgr.getServerState()));
	
		// The state is read again here rather than reused from the log line, and only
		// STATE_STARTED lets the controller method proceed.
		if(serverMgr.getServerState() == ServerMgr.STATE_STARTED)
			return proceedingJoinPoint.proceed();
		ResponseEntity<String> unavailable = new ResponseEntity<>("Server is not started yet", HttpStatus.SERVICE_UNAVAILABLE);
		// A ResponseEntity return type, or a subtype of it, can carry the 503 directly. For any
		// other return type, such as CustomerInfoDTO, the error goes through the raw servlet
		// response and the advice returns null.
		if (ResponseEntity.class.isAssignableFrom(((MethodSignature) proceedingJoinPoint.getSignature()).getReturnType()))
			return unavailable;
		((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse().sendError(unavailable.getStatusCodeValue(), unavailable.getBody());
		return null;
	}

	/**
	 * Turns a numeric state into a label used only in the log line; a value outside 0..6 and -1
	 * yields null, which the concatenation prints as "null".
	 */
	private String getServerState(int serverState) {
		switch (serverState) {
		case 0:
			return "Started";
		case 3:
			return "Initializing";
		case 1:
			return "Closing";
		case 2:
			return "Stopped";
		case -1:
			return "Unknown";
		case 6:
			return "Connected";
		case 4:
			return "Connecting";
		case 5:
			return "Not Connected";
		}
		return null;
	}

}
