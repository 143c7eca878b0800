package obvatia.spring;

/**
 * Marks a bean type that DependencyInjector sets into every field of that type, before the
 * owning bean is initialized.
 */
public interface IABSInjectable {
}
