package obvatia.dal;

import obvatia.spring.IABSInjectable;

/**
 * Type of the classes that read and write the database for the business layer, delegates or not,
 * under which the container hands them out (DependencyInjector sets them into the fields of
 * their type).
 */
public interface IPersistenceDelegateBasic extends IABSInjectable {
}
