package obvatia.common;

/**
 * The marker class of the server's common library. ServerVersionCheckMgr creates one before it
 * reads the common version, so that the class, and with it its library, is loaded.
 */
public class ManifestCommonDummy {
}
