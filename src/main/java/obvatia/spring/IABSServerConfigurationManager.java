package obvatia.spring;

/**
 * The server-wide managers (application server, sessions, caches, licences, settings): one
 * instance each, injected by type like every IABSInjectable.
 */
public interface IABSServerConfigurationManager extends IABSInjectable {
}
