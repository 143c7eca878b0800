/*
 * Runs before each method annotated with CheckPackingNotePermissionToUpdate and throws
 * ServerArchipelException to block the call unless three checks pass in order. The packing note
 * ID, found by reflection among the method's path or request parameters, must be positive. The
 * note's status must not match either of two statuses looked up in the cache. The note must not be
 * marked as in process at a workstation other than the current session's. Only when all checks
 * pass does the advised method proceed.
 */
package obvatia.rest.controllers;

import obvatia.bl.HelperService;
import obvatia.bl.POCodeDescription;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The {@code CheckPackingNotePermissionToUpdateAspect} allows an advice to be run whenever a method 
 * annotated with {@link CheckPackingNotePermissionToUpdate CheckPackingNotePermissionToUpdate} is
 * invoked in order to check if the packing note is already processed or cancelled, or is in the
 * process of being updated at another workstation.
 * 
 */
@Aspect
@Component
public class CheckPackingNotePermissionToUpdateAspect {

	protected final Logger 		logger = Logger.getLogger(getClass());
	private IPDPackingNote		pdPackingNote;
	private IPDWorkstation      pdWorkstation;
	private AppServerCache		appServerCache;
	private static final String PACKING_NOTE_ID = "packingNoteID";
	
	@Around("@annotation(CheckPackingNotePermissionToUpdate)")
	public Object checkPackingNotePermissionToUpdate(ProceedingJoinPoint joinPoint) throws Throwable {
		try {
			ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");
			// The lookup returns -1 when no parameter matches, so a missing or non-positive ID is
			// rejected with msgInvalidPN before any database access.
			long packingNoteID =  getPackingNoteIdFromMethodRequestParam(joinPoint);
			if(packingNoteID <= 0)
				throw new ServerArchipelException(res.getString("msgInvalidPN"));
			
			long packingNoteStatus = pdPackingNote.getPackingNoteStatus(packingNoteID);
			// Both status IDs are resolved from the cache by type "PN" and codes "30" and "40" in
			// the default locale; a note whose status equals either one is refused.
			long pnStatusCompletedID = appServerCache.getStatusID("PN", "30", Locale.getDefault());
			long pnStatusCanceledID = appServerCache.getStatusID("PN", "40", Locale.getDefault());
			if(packingNoteStatus == pnStatusCompletedID || packingNoteStatus == pnStatusCanceledID)
				throw new ServerArchipelException(res.getString("msgPackingNoteProcessedCancelled"));
				
			// Reads INPROCESSATWORKSTATION_ID from the PACKINGNOTE row for this ID. A value of 0
			// or less means no workstation holds the note, and a holder equal to the caller's own
			// session workstation is also allowed through.
			long inProcessAtWorkstationID = HelperService.getIDByCode("PACKINGNOTE", "PACKINGNOTE_ID", "INPROCESSATWORKSTATION_ID", packingNoteID);
			if(inProcessAtWorkstationID > 0 && inProcessAtWorkstationID != ServerSessionMgr.getCurrentSession().getWorkstationID()) {
				POCodeDescription processingWorkstation = pdWorkstation.getWorkstationCodeAndDescription(inProcessAtWorkstationID);
				String errorMessage = res.getString("Error") + " " + res.getString("msgPackingDeliveryNote") + " " + res.getString("msgIsProcessedByWorkstation") + " " + processingWorkstation.getCode() + " " + processingWorkstation.getDescription();
				throw new ServerArchipelException(errorMessage);
			}
			
		} catch (Exception ex) {
			// Every failure, including the ServerArchipelExceptions thrown above, is logged at
			// debug level and rethrown unchanged, so the advised method does not run.
			logger.debug("An exception has occurred while trying to check if the packing note is allowed to be updated! " + joinPoint + ": " + ex);
            throw ex;
		}
		return joinPoint.proceed();
	}
	
	public long getPackingNoteIdFromMethodRequestParam(ProceedingJoinPoint joinPoint) {
		MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
		Method method = methodSignature.getMethod();
		Parameter[] parameterList = method.getParameters();
		String[] parameterNames = methodSignature.getParameterNames();
		int argumentIndex = 0;
		for (Parameter parameter : parameterList) {
			PathVariable pathVariable = parameter.getAnnotation(PathVariable.class);
			RequestParam requestParam = parameter.getAnnotation(RequestParam.class);
			// Names from the AspectJ signature are preferred, with the reflection name used when
			// they are absent. The shared index keeps parameters, names and getArgs() aligned.
			String implicitName = parameterNames != null ? parameterNames[argumentIndex] : parameter.getName();
			if("long".equals(parameter.getAnnotatedType().getType().getTypeName()) 	
				 &&	!parameter.isAnnotationPresent(RequestBody.class) 
				 &&	((pathVariable != null && isPackingNoteIdName(pathVariable.name(), pathVariable.value(), implicitName))
				 || (requestParam != null && isPackingNoteIdName(requestParam.name(), requestParam.value(), implicitName))))
				return (long) joinPoint.getArgs()[argumentIndex];
			argumentIndex++;
		}
	return -1;
	}

	private static boolean isPackingNoteIdName(String name, String value, String implicitName) {
		// An explicit annotation name wins, then value, then the parameter's own name; for
		// example, @PathVariable("packingNoteId") matches through value.
		String boundName = !name.isEmpty() ? name : !value.isEmpty() ? value : implicitName;
		return PACKING_NOTE_ID.equalsIgnoreCase(boundName);
	}
}
