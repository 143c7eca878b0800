/*
 * Sets the embedded web server's port from the property abs.restEndpoint.port, falling back to
 * 50117 when that property is not defined, before Spring Boot starts the server.
 */
package obvatia.bl;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.server.ConfigurableWebServerFactory;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.stereotype.Component;

@Component
public class WebServerPortCustomizer implements WebServerFactoryCustomizer<ConfigurableWebServerFactory> {

   @Value("${abs.restEndpoint.port:50117}")
   private int restEndpointPort;

    @SuppressWarnings("unchecked")
    @Override
    public void customize(ConfigurableWebServerFactory factory) {
       factory.setPort(restEndpointPort);
    }
}
