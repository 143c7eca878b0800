package obvatia.rest.controllers;

/**
 * Marks the REST controllers of the gateway.
 */
public interface GenericController {
}
