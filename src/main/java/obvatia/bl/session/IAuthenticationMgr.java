package obvatia.bl.session;

/**
 * The type under which AppServer.getTarget hands the authentication manager to remote clients.
 */
public interface IAuthenticationMgr {
}
