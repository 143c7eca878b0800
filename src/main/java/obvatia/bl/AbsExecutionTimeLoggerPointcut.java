package obvatia.bl;

import obvatia.dal.AbsTransactional;

import java.lang.reflect.Method;

import org.springframework.aop.ClassFilter;
import org.springframework.aop.support.DynamicMethodMatcherPointcut;
import org.springframework.aop.support.annotation.AnnotationClassFilter;
import org.springframework.stereotype.Component;

/**
 * Selects the methods whose execution time AbsExecutionTimeLoggerAdvice logs: the methods of the
 * transactional business managers (classes annotated with AbsTransactional), and only while a
 * diagnostics session has switched the logging on.
 */
@Component
public class AbsExecutionTimeLoggerPointcut extends DynamicMethodMatcherPointcut {

	/**
	 * The second argument, true, makes the filter also accept classes that inherit
	 * AbsTransactional from a superclass or an interface.
	 */
	private static final ClassFilter TRANSACTIONAL_MANAGERS = new AnnotationClassFilter(AbsTransactional.class, true);

	/**
	 * Volatile, because a diagnostics session switches the flag while other threads test it on
	 * every call.
	 */
	private volatile boolean shouldLogExecutionTime;

	@Override
	public ClassFilter getClassFilter() {
		return TRANSACTIONAL_MANAGERS;
	}

	/**
	 * As a dynamic matcher this is asked on each call. Switching the flag therefore takes effect
	 * at once, without new proxies.
	 */
	@Override
	public boolean matches(Method method, Class<?> targetClass, Object... args) {
		return shouldLogExecutionTime;
	}

	public void setShouldLogExecutionTime(boolean shouldLogExecutionTime) {
		this.shouldLogExecutionTime = shouldLogExecutionTime;
	}
}
