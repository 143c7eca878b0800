/*
 * Registers three Springfox Swagger 2 documentation groups, built only when the property
 * swagger.enabled is set to true. TEST lists the /monitoring/ endpoints, Auth lists the security
 * controllers with no lock, and Production lists the REST controllers with both a JWT
 * Authorization header and a required X-Abs-Session header on every operation. The private helpers
 * build the shared pieces: the title blocks, the API key scheme and the security context. The
 * scheme name "JWT" in apiKey has to match the one in defaultAuth, or Swagger UI will not send the
 * token.
 */
package obvatia.rest.swagger;

import java.util.Arrays;
import java.util.List;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.builders.RequestParameterBuilder;
import springfox.documentation.schema.ScalarType;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.ApiKey;
import springfox.documentation.service.AuthorizationScope;
import springfox.documentation.service.ParameterType;
import springfox.documentation.service.RequestParameter;
import springfox.documentation.service.SecurityReference;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spi.service.contexts.SecurityContext;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * With matchIfMissing false, a missing property or any value other than true leaves Swagger off
 * entirely, so none of the Docket beans below are created.
 */
@EnableSwagger2
@Configuration
@ConditionalOnProperty(value="swagger.enabled", havingValue="true", matchIfMissing=false)
public class SwaggerConfig {

    private ApiInfo apiInfo() {
        return new ApiInfoBuilder().title("Abssolute Server Rest Api").description("Abssolute Rest Api for backend").version("1.0").build();
    }
    /**
     * Has no version, unlike apiInfo; its description is the only place the UI explains the JSON
     * expected in the X-Abs-Session header.
     */
    private ApiInfo sessionInfo() {
        return new ApiInfoBuilder().title("Abssolute Server Rest Api Production endpoints").description("Retrieve token from Auth group in order to authorize and add the X-Abs-Session JSON and to run \n\n Example : {\"businessUnitID\":validBuID,\"languageID\":validLangID,\"workstationID\":validWSID,\"sysUserID\":validSysUserID,\"plantDepartmentID\":validPlantDepID}").build();
    }

    /**
     * Declares a header scheme that puts whatever the user enters under Authorize into the
     * Authorization header.
     */
    private ApiKey apiKey() {
        return new ApiKey("JWT", "Authorization", "header");
    }

    @Bean
    public Docket apiTest() {
        // The TEST group covers only /monitoring/ paths under obvatia.rest and is protected by
        // the same JWT scheme as Production.
        return new Docket(DocumentationType.SWAGGER_2).apiInfo(apiInfo()).securityContexts(Arrays.asList(securityContext())).securitySchemes(Arrays.asList(apiKey())).select().apis(RequestHandlerSelectors.basePackage("obvatia.rest"))
                .paths(PathSelectors.regex("/monitoring/.*"))
                .build()
                .groupName("TEST");
    }
    @Bean
    public Docket apiAuth() {
        // No security context or scheme is attached here, so these endpoints can be called without
        // a token; they are where the token is obtained.
        return new Docket(DocumentationType.SWAGGER_2).apiInfo(apiInfo()).select().apis(RequestHandlerSelectors.basePackage("obvatia.spring.security"))
                .paths(PathSelectors.any())
                .build()
                .groupName("Auth");
    }

    @Bean
    public Docket apiProduction() {
        // globalRequestParameters adds the session header to every operation picked by this
        // Docket, so each controller method does not need to declare it.
        return new Docket(DocumentationType.SWAGGER_2).apiInfo(sessionInfo()).globalRequestParameters(setAbsSessionHeader())
                .securityContexts(Arrays.asList(securityContext())).securitySchemes(Arrays.asList(apiKey()))
                .select().apis(RequestHandlerSelectors.basePackage("obvatia.rest.controller"))
                .paths(PathSelectors.any())
                .build()
                .groupName("Production");
    }
    private SecurityContext securityContext() {
        return SecurityContext.builder().securityReferences(defaultAuth()).build();
    }
    /**
     * Marked required with an empty default, so the UI asks for a value on each call; the model is
     * a plain string that holds the JSON text.
     */
    private List<RequestParameter> setAbsSessionHeader(){
        return Arrays.asList(
                new RequestParameterBuilder().name("X-Abs-Session")
                        .description("See JSON in Title")
                        .query(q -> q.defaultValue("")
                                .model(modelSpecificationBuilder -> modelSpecificationBuilder.scalarModel(ScalarType.STRING)))
                        .in(ParameterType.HEADER)
                .required(true)
                .build()
        );
    }
    /**
     * Builds a single global scope and binds it to the "JWT" scheme, so every operation in a group
     * that uses securityContext gets the token.
     */
    private List<SecurityReference> defaultAuth() {
        AuthorizationScope authorizationScope
                = new AuthorizationScope("global", "accessEverything");
        AuthorizationScope[] authorizationScopes = new AuthorizationScope[1];
        authorizationScopes[0] = authorizationScope;
        return Arrays.asList(
                new SecurityReference("JWT", authorizationScopes));
    }


}
