/*
 * Wraps calls to methods of classes, or to methods, annotated with AbsTransactional or
 * AbsServerTransactional. It reads doCommit, propagation and throwToCaller from the method
 * annotation, or from the class annotation when the method has none. SUPPORTS, and REQUIRED or
 * NESTED when a transaction is already open, run inside the current transaction without
 * committing. Other calls take a transaction from TransactionManager, register it as nested in
 * ServerSessionMgr, and run the method. They then commit after CommitValidator approves, or roll
 * back on failure, and always release the transaction. NESTED calls set a savepoint so that their
 * own failure can be undone alone.
 */
package obvatia.dal;

import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NestedTransactionProcessException;
import obvatia.exceptions.TransactionShouldNotBeCommittedException;
import obvatia.util.ProcessCancelledException;

import java.lang.reflect.Method;
import java.sql.Savepoint;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class AbsTransactionAspect {

	private static final Logger log = Logger.getLogger(AbsTransactionAspect.class);

	private CommitValidator commitValidator;

	// pointcuts for @AbsTransactional annotation

	@Pointcut("within(@obvatia.dal.AbsTransactional *)")
	public void beanWithAbsTransactionalAnnotation() {
	}

	/**
	 * Combined with the within pointcuts below, this matches every method run on an instance of an
	 * annotated class.
	 */
	@Pointcut("execution(* *(..))") // any method
	public void transactionalMethod() {
	}

	@Pointcut("transactionalMethod() && beanWithAbsTransactionalAnnotation()")
	public void methodInsideBeanWithTransAnnotation() {
	}

	// pointcuts for @AbsServerTransactional annotation

	@Pointcut("within(@obvatia.dal.AbsServerTransactional *)")
	public void beanWithAbsServerTransactionalAnnotation() {
	}

	@Pointcut("transactionalMethod() && beanWithAbsServerTransactionalAnnotation()")
	public void methodInsideBeanWithServerTransAnnotation() {
	}

	// around advice for methods annotated with @AbsTransactional at class or method level

	@Around("methodInsideBeanWithTransAnnotation() || @annotation(obvatia.dal.AbsTransactional)")
	public Object adviceAroundTransactional(ProceedingJoinPoint proceedingJoinPoint) throws Throwable {
		MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
		Method method = signature.getMethod();
		proceedingJoinPoint.getClass().isAnnotationPresent(AbsTransactional.class);
		// An annotation on the method takes precedence over one on the class.
		AbsTransactional absTransAnnotation = method.getAnnotation(AbsTransactional.class) != null ? method.getAnnotation(AbsTransactional.class)
				: proceedingJoinPoint.getTarget().getClass().getAnnotation(AbsTransactional.class);
		boolean doCommit = absTransAnnotation.doCommit();
		Class<? extends Exception>[] throwToCaller = absTransAnnotation.throwToCaller();
		// false marks a session transaction, so the current session is used to obtain it.
		return adviceAroundAnyTransactional(proceedingJoinPoint, false, doCommit, absTransAnnotation.propagation(), throwToCaller);
	}

	// around advice for methods annotated with @AbsServerTransactional at class or method level

	@Around("methodInsideBeanWithServerTransAnnotation() || @annotation(obvatia.dal.AbsServerTransactional)")
	public Object adviceAroundServerTransactional(ProceedingJoinPoint proceedingJoinPoint) throws Throwable {
		MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
		Method method = signature.getMethod();
		AbsServerTransactional absTransAnnotation = method.getAnnotation(AbsServerTransactional.class) != null ? method.getAnnotation(AbsServerTransactional.class)
				: proceedingJoinPoint.getTarget().getClass().getAnnotation(AbsServerTransactional.class);
		boolean doCommit = absTransAnnotation.doCommit();
		Class<? extends Exception>[] throwTocaller = absTransAnnotation.throwToCaller();
		// true marks a server transaction, which is obtained without a session.
		return adviceAroundAnyTransactional(proceedingJoinPoint, true, doCommit, absTransAnnotation.propagation(), throwTocaller);
	}

	// around advice for all transactional method calls

	private Object adviceAroundAnyTransactional(ProceedingJoinPoint proceedingJoinPoint, boolean serverTransaction, boolean doCommit, AbsPropagation propagation,
			Class<? extends Exception>[] throwToCaller) throws Throwable {
		String className = proceedingJoinPoint.getTarget().getClass().getName();
		String simpleClassName = proceedingJoinPoint.getTarget().getClass().getSimpleName();
		String methodName = proceedingJoinPoint.getSignature().getName();

		Transaction trans = null;
		Object o;
		log.debug("Before invoking method:" + className + "." + methodName + " (doCommit=" + doCommit + ", propagation=" + propagation + ") with PARAMS: "
				+ Arrays.asList(proceedingJoinPoint.getArgs()));
		try {
			// retrieve current session; not retrieved for server transactions.
			Session session = null;
			if (!serverTransaction) {
				session = ServerSessionMgr.getCurrentSession();
			}
			// SUPPORTS, or REQUIRED/NESTED inside an already existing transaction, run in the current transaction without committing.
			if (propagation != null) {
				// SUPPORTS never opens or commits a transaction of its own, even when none is
				// open.
				if (propagation == AbsPropagation.SUPPORTS) {
					return invokeInNestedTransaction(propagation, proceedingJoinPoint, false);
				} else if ((propagation == AbsPropagation.REQUIRED || propagation == AbsPropagation.NESTED) && ServerSessionMgr.getTransactionsNumber() > 0) {
					return invokeInNestedTransaction(propagation, proceedingJoinPoint, false);
				}
			}
			try {
				TransactionManager manager = TransactionManager.getInstance();
				if (session != null) {
					trans = manager.getTransaction(session, simpleClassName, methodName);
				} else {
					trans = manager.getServerTransaction(simpleClassName, methodName);
				}

				// A fatal entry is written when more than two transactions are already open,
				// except for the classes and method excluded below.
				if (shouldLogExtraDatabaseTransactions(className, methodName)) {
					String message = "Transactions already exist (number of already existing trans is " + ServerSessionMgr.getTransactionsNumber()
							+ "). Current transaction: (Transaction@" + trans.getUniqueID() + ") from " + className + "." + methodName + " with PARAMS: "
							+ Arrays.asList(proceedingJoinPoint.getArgs());
					log.fatal(message);
					ExceptionHandlerServer.addToLogOnly(message, 5);
				}

				try {
					// Start and end are paired in a finally block, so the nesting count stays
					// correct even when the method throws.
					ServerSessionMgr.startNestedTransaction(trans);
					o = invokeInNestedTransaction(propagation, proceedingJoinPoint, doCommit);
				} finally {
					ServerSessionMgr.endNestedTransaction();
				}
			} finally {
				if (trans != null) {
					// Released after the nesting has ended, whether the call succeeded or failed.
					TransactionManager.getInstance().releaseTransaction(trans);
				}
			}

			return o;
		} catch (ProcessCancelledException | TransactionShouldNotBeCommittedException e) {
			// Cancellation and do-not-commit signals are rethrown without being handled.
			throw e;
		} catch (Exception e) {
			// do not handle exceptions that are to be caught somewhere else on call stack
			if (!shouldThrowExceptionToCaller(throwToCaller, e)) {
				if (shouldLogExtraDatabaseTransactions(className, methodName)) {
					ExceptionHandlerServer.handle(e);
				}
			}
			throw e;
		}

	}

	public boolean shouldLogExtraDatabaseTransactions(String className, String methodName) {
		// For example, with three open transactions, PDReportParam.createReportParams gives false,
		// while another method of PDReportParam gives true. Any class under obvatia.bl.invgen and
		// LogProcessJob always give false.
		return ServerSessionMgr.getTransactionsNumber() > 2//
				&& (!"obvatia.dal.applicationaccess.PDReportParam".equals(className)//
						|| !"createReportParams".equals(methodName))//
				&& !className.startsWith("obvatia.bl.invgen.")//
				&& !"obvatia.bl.applicationaccess.LogProcessJob".equals(className);
	}

	private Object invokeInNestedTransaction(AbsPropagation propagation, ProceedingJoinPoint proceedingJoinPoint, boolean doCommit) throws Throwable {
		Object returnObject = null;
		Savepoint sv = null;
		try {
			if (propagation.equals(AbsPropagation.NESTED)) {
				// The savepoint is set before the method runs, so a rollback to it undoes only
				// this call's changes.
				sv = Transaction.getConnection().setSavepoint();
			}
			returnObject = proceedingJoinPoint.proceed();
			if (doCommit) {
				// Validation runs after the method but before the commit, so a rejected call is
				// never committed.
				commitValidator.checkUserAccessRightsOnCurrentDialog(proceedingJoinPoint.getTarget(), proceedingJoinPoint.getSignature(), proceedingJoinPoint.getArgs());
				Transaction.commit();
			}
		} catch (NestedTransactionProcessException ntpe) {
			// For NESTED, the failure is undone back to the savepoint and not rethrown, and the
			// call returns null. It is logged only when the exception asks for it.
			if (propagation.equals(AbsPropagation.NESTED)) {
				if (sv != null) {
					Transaction.getConnection().rollback(sv);
					if (ntpe.isAddToLog()) {
						ExceptionHandlerServer.handleWithLogOnly(ntpe, "");
					}
				}
			} else {
				// Only the level that owns the commit rolls back; an inner level leaves that to
				// its caller.
				if (doCommit) {
					Transaction.rollback();
				}
				throw ntpe;
			}
		} catch (Exception e) {
			if (doCommit) {
				Transaction.rollback();
			}
			throw e;
		}
		return returnObject;
	}

	private boolean shouldThrowExceptionToCaller(Class<? extends Exception>[] throwToCaller, Exception e) {
		if (throwToCaller == null || e == null) {
			return false;
		}
		for (Class<? extends Exception> c : throwToCaller) {
			// Subclasses match as well: with {IOException} listed, a FileNotFoundException is also
			// passed on to the caller.
			if (c.isAssignableFrom(e.getClass())) {
				return true;
			}
		}
		return false;
	}

}
