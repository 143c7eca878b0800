package obvatia.bl.applicationaccess;

import org.springframework.stereotype.Service;

/**
 * The bean that AppServer routes IRemoteFileManager calls to.
 */
@Service
public class RemoteFileManager implements IRemoteFileManager {
}
