package obvatia.dal;

/**
 * Type of the classes that read and write the database for the business layer, delegates or not,
 * under which the container hands them out.
 */
public interface IPersistenceDelegateBasic {
}
