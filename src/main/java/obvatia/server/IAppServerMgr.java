package obvatia.server;

/**
 * The application server manager as remote clients reach it through AppServer.getTarget.
 */
public interface IAppServerMgr {
}
