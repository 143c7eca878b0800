package obvatia.rest.controllers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a REST call that changes the packing note of its packingNoteID parameter:
 * CheckPackingNotePermissionToUpdateAspect refuses it when the note is processed, cancelled or in
 * process at another workstation.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CheckPackingNotePermissionToUpdate {
}
