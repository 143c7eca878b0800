package obvatia.bl;

/**
 * Type of the business managers (see GenericManager), under which the container hands them out.
 */
public interface IGenericManager {
}
