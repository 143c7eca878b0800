package obvatia.bl.webservice.blweb;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The basic web service without its initialization: the module lookups of InterfaceBOSBasicWebSrv
 * are skipped, for callers that only write the web service log and the response message (the web
 * service dispatch, ProcessRequestHelper, after it has checked the module itself).
 */
@Service
@Scope("prototype")
public class InterfaceBOSBasicWebSrvNoInit extends InterfaceBOSBasicWebSrv {

	/**
	 * With prototype scope each injection gets its own instance, so clearing the flag affects no
	 * other user.
	 */
	public InterfaceBOSBasicWebSrvNoInit() {
		super();
		// Cleared after super() returns, so the base constructor still sees the flag as it left
		// it.
		shouldLoadInfoOnInit = false;
	}
}
