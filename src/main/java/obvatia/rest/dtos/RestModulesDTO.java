/*
 * Holds three independent boolean switches for the REST customer, REST route and UNF custom
 * modules, each exposed through a plain getter and setter and false until set.
 */
package obvatia.rest.dtos;

public class RestModulesDTO {
	
	private boolean restCustomerModule;
	private boolean restRouteModule;
	private boolean isUNFCustomModule;

	public boolean isRestRouteModule() {
		return restRouteModule;
	}

	public void setRestRouteModule(boolean hasRestRouteModule) {
		this.restRouteModule = hasRestRouteModule;
	}
	
	public boolean isRestCustomerModule() {
		return restCustomerModule;
	}
	
	public void setRestCustomerModule(boolean restCustomerModule) {
		this.restCustomerModule = restCustomerModule;
	}
	
	public boolean isUNFCustomModule() {
		return isUNFCustomModule;
	}
	
	public void setUNFCustomModule(boolean isUNFCustomModule) {
		this.isUNFCustomModule = isUNFCustomModule;
	}
}
