package obvatia.server;

import obvatia.spring.IABSServerConfigurationManager;

import org.springframework.stereotype.Service;

/**
 * The target that AppServer hands to remote clients asking for IAppServerMgr.
 */
@Service
public class AppServerMgr implements IAppServerMgr, IABSServerConfigurationManager {
}
