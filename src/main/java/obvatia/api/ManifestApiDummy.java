package obvatia.api;

/**
 * The marker class of the server's API library. ServerVersionCheckMgr creates one before it reads
 * the API version, so that the class, and with it its library, is loaded.
 */
public class ManifestApiDummy {
}
