package obvatia.bl.uhf;

/**
 * The manager that UHF concentrators call through the REST bridge without a session
 * (AppServer.getTarget hands out its bean). The server itself calls nothing on it.
 */
public interface IUHFConcentratorMgr {
}
