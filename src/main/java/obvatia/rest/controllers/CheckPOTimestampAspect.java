package obvatia.rest.controllers;

import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.bl.session.RestAppServerCache;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.RecordChangedException;
import obvatia.rest.entities.PersistentResource;
import obvatia.util.ABSResourceBundle;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.text.MessageFormat;

import org.apache.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * The {@code CheckPOTimestampAspect} allows an advice to be run whenever a method annotated with
 * {@link CheckPOTimestamp CheckPOTimestamp} is invoked in order to check if the
 * {@code PersistentResource} parameter that is marked with the {@link RequestBody} annotation has
 * the same timestamp as the entry on the database. If it doesn't then it means that the record was
 * changed by another user and the thrown {@link RecordChangedException} must be handled by the
 * client.
 * 
 */
@Aspect
@Component
public class CheckPOTimestampAspect {

	private RestAppServerCache restAppServerCache;

	protected final Logger 		logger = Logger.getLogger(getClass());

	/**
	 * Runs only around methods annotated with CheckPOTimestamp, before the controller body, so a
	 * stale resource never reaches the update logic.
	 */
	@Around("@annotation(CheckPOTimestamp)")
	public Object checkTimestamp(ProceedingJoinPoint joinPoint) throws Throwable {
		try {
			PersistentResource<PersistentObject> persistentResource = getPersistentResourceArgumentDecoratedWithRequestBody(joinPoint);
			if (persistentResource == null) {
				logger.debug("Could not find any argument of type PersistentResource decorated with the @RequestBody annotation in method " + joinPoint.getSignature());
				// Without a matching argument there is nothing to compare, and the call proceeds
				// unchecked.
				return joinPoint.proceed();
			}
			@SuppressWarnings("unchecked")
			Class<PersistentObject> persistentObjectClass = (Class<PersistentObject>) ((ParameterizedType) persistentResource.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
			// The simple class name is the entity name used for the update-info lookup.
			POUpdateInfo poUpdateInfo = PersistenceDelegate.getPOUpdateInfo(persistentObjectClass.getSimpleName(), persistentResource.getId());
			// Any difference from the stored timestamp means another user saved the record since
			// the client loaded it; the exception carries that user's name and the stored
			// timestamp.
			if (!poUpdateInfo.getTimestamp().equals(persistentResource.getTimestamp())) {
				ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");
				throw new RecordChangedException(poUpdateInfo,
						MessageFormat.format(res.getString("msgRecordChanged"), restAppServerCache.getSysUserProfile(poUpdateInfo.getSystemUserID()).getName(), poUpdateInfo.getTimestamp()));
			}
		} catch (RecordChangedException rce) {
            // Rethrown before the generic handler so a record-changed conflict is not logged as an
            // error.
            throw rce;
		} catch (Exception ex) {
			logger.error("An exception has occurred while trying to check the timestamp of " + joinPoint + ": " + ex, ex);
			// Any other failure is logged and rethrown; the controller method is not invoked.
			throw ex;
		}
		return joinPoint.proceed();
	}

	/**
	 * Returns the argument at the position of the first parameter that passes the checks, or null
	 * if none does; the index keeps parameters and getArgs() aligned.
	 */
	public PersistentResource<PersistentObject> getPersistentResourceArgumentDecoratedWithRequestBody(ProceedingJoinPoint joinPoint) {
		MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
		Method method = methodSignature.getMethod();
		Parameter[] parameterList = method.getParameters();
		int argumentIndex = 0;
		for (Parameter parameter : parameterList) {
			if (parameter.isAnnotationPresent(RequestBody.class) && parameter.getClass().getSuperclass().isAssignableFrom(PersistentResource.class))
				return (PersistentResource<PersistentObject>) joinPoint.getArgs()[argumentIndex];
			argumentIndex++;

		}
		return null;
	}
}
