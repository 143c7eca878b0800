package obvatia.rest.controllers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a REST call whose request body (a PersistentResource) must still carry the timestamp of
 * the stored record: CheckPOTimestampAspect refuses it (RecordChangedException) when the record
 * was changed since.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CheckPOTimestamp {
}
