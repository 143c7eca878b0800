package obvatia.spring;

import obvatia.spring.interceptor.SessionHeaderInterceptor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Every REST request carries the caller's session in the X-Abs-Session header, which
 * SessionHeaderInterceptor binds to the request's thread; the API documentation and the error
 * page go without it.
 */
@Configuration
public class WebMvcConfiguration implements WebMvcConfigurer {

	@Autowired
	private SessionHeaderInterceptor sessionHeaderInterceptor;

	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		// Every path that is not excluded needs the header. A browser loads the Swagger UI, its
		// resources and the API documentation without one.
		registry.addInterceptor(sessionHeaderInterceptor)
				.addPathPatterns("/**")
				.excludePathPatterns("/error", "/swagger-ui/**", "/swagger-resources/**", "/v2/api-docs/**", "/v3/api-docs/**", "/webjars/**");
	}
}
