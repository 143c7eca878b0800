package obvatia.dal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean class or a method whose calls run in a server transaction (no session) opened by
 * AbsTransactionAspect.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface AbsServerTransactional {
	// @Inherited makes a class mark apply to subclasses too; by Java's rules a method mark does
	// not pass to overriding methods.
	boolean doCommit() default false;
	AbsPropagation propagation() default AbsPropagation.REQUIRED;
	Class<? extends Exception>[] throwToCaller() default {};
}
