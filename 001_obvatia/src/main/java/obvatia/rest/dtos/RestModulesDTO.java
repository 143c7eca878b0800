/*
 * Carries two boolean flags, one for the customer module and one for the route module, each with
 * its own getter and setter; both stay false until set.
 */
package obvatia.rest.dtos;

/**
 * Holds info about the Rest modules that are available
 */
public class RestModulesDTO {

    private boolean restCustomerModule;

    private boolean restRouteModule;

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

}
