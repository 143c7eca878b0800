package obvatia.bl.applicationaccess;

/**
 * The type under which AppServer.getTarget hands the remote file manager to the clients; the
 * code calls none of its operations.
 */
public interface IRemoteFileManager {
}
