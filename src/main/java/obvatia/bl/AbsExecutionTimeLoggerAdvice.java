/*
 * Times an intercepted call around proceed and logs at debug level the method name, target class,
 * session user name and elapsed milliseconds, returning the result unchanged; if the call throws,
 * nothing is logged and the exception propagates.
 */
package obvatia.bl;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.session.ServerSessionMgr;

import java.time.Duration;
import java.time.LocalDateTime;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class AbsExecutionTimeLoggerAdvice implements MethodInterceptor
{
    private static final Logger log = Logger.getLogger(AbsExecutionTimeLoggerAdvice.class);

    private final static String MESSAGE_FORMAT = "Method %s in class %s, invoked by user %s, took %d milliseconds.";

    public Object invoke(MethodInvocation invocation) throws Throwable
    {
        LocalDateTime startTime = LocalDateTime.now();

        Object returnValue = invocation.proceed();

        LocalDateTime endTime = LocalDateTime.now();
        Duration executionTime = Duration.between(startTime, endTime);

        SysUserProfile currentSystemUser = null;
        if(!ServerSessionMgr.isCurrentSessionEmpty()) {
            currentSystemUser = ServerSessionMgr.getCurrentSession() != null ? ServerSessionMgr.getCurrentSession().getSysUserProfile() : null;
        }
        // With no session or no user profile, the user slot becomes an empty string, so a 12 ms
        // call logs "invoked by user , took 12 milliseconds".
        String message = String.format(MESSAGE_FORMAT, invocation.getMethod().getName(), invocation.getThis().getClass().getName(), (currentSystemUser != null ? currentSystemUser.getName() : ""), executionTime.toMillis());
        log.debug(message);

        return returnValue;
    }
}
