/*
 * Spring MVC interceptor that, before a handler runs, reads the X-Abs-Session header, parses it
 * into a RestSessionDTO and checks that the user is logged in at the given workstation. It then
 * builds a Session, refreshes its business unit, user profile, language and workstation from
 * RestAppServerCache, and pushes it onto the holder from
 * ServerSessionMgr.getCurrentSessionObject(). afterCompletion clears that holder when the request
 * ends. A rejected request gets a JSON error body, and returning false stops Spring from calling
 * the handler.
 */
package obvatia.spring.interceptor;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.RestAppServerCache;
import obvatia.bl.session.RestSessionDTO;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.spring.security.ApiErrorResponse;
import obvatia.util.Holder;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;

@Component
public class SessionHeaderInterceptor implements HandlerInterceptor{

	private RestAppServerCache restAppServerCache;
	private ServerSessionMgr serverSessionMgr;
	public static final String ABS_SESSION_HEADER = "X-Abs-Session";
	public static final String MISSING_SESSION_HEADER = "ABS Session Header is missing!";
	public static final String NOT_LOGGED_IN_SESSION = "ABS Session user is not logged in at the workstation!";
	public static final String APPLICATION_JSON = "application/json";
	public static final String UTF8 = "UTF-8";
	
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response,
			Object handler) throws Exception {
		
		String value = request.getHeader(ABS_SESSION_HEADER);
		// An absent header and an empty one are handled alike and both get a 400 response.
		if (value != null && !"".equals(value)) {
			ObjectMapper objectMapper = new ObjectMapper();
			RestSessionDTO restSessionDTO;
			// header is normally Base64 encoded JSON, fall back to plain JSON
			try {
				// Plain JSON such as {"a":1} has braces and quotes outside the Base64 alphabet, so
				// decode throws and the catch parses the raw text. If that parse also fails, the
				// exception leaves preHandle.
				byte[] decode = Base64.getDecoder().decode(value);
				restSessionDTO = objectMapper.readValue(decode, RestSessionDTO.class);
			}catch(Exception e) {
				restSessionDTO = objectMapper.readValue(value, RestSessionDTO.class);
			}
			// the header is trusted only for a user whose client is logged in at its workstation
			if (!serverSessionMgr.isLoggedIn(restSessionDTO.getSysUserID(), restSessionDTO.getWorkstationID())) {
				addErrorToResponse(request, response, HttpStatus.UNAUTHORIZED, NOT_LOGGED_IN_SESSION);
				// The error body is already written, so false just ends the request here.
				return false;
			}
			createSession(restSessionDTO);
		}else {
			addErrorToResponse(request, response, HttpStatus.BAD_REQUEST, MISSING_SESSION_HEADER);
			return false;
		}
		return true;
	}


	/**
	 * Business unit and user profile are loaded before the language, because the language fallback
	 * reads the user profile set just before it. An exception stops the remaining lookups, but it
	 * is only logged, and the partly updated session is still pushed.
	 */
	private void createSession(RestSessionDTO restSessionDTO) {
		Session session = restSessionDTO.toSession();
		try {
			BusinessUnit businessUnit = getBusinessUnitFromCache(session);
			session.updateBusinessUnit(businessUnit);
			SysUserProfile sysUserProfileFromCache = getSysUserFromCache(session);	
			session.setSysUserProfile(sysUserProfileFromCache);
			Language languageFromCache = getSessionLanguageFromCache(session);
			session.updateCurrentLanguage(languageFromCache);
			session.setCurrentLanguageForMenu(languageFromCache);
			Workstation workstationFromCache = getWorkstationFromCache(session);
			session.setWorkstation(workstationFromCache);			
		}catch(Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		}
		// Spring calls afterCompletion only after preHandle returns true, and this holder is
		// cleared there.
		ServerSessionMgr.getCurrentSessionObject().get().push(new Holder<Session>(session));
	}

	/**
	 * The cached language is used only for an ID above zero that the cache knows. An ID of 0 or an
	 * unknown ID falls back to the user's language.
	 */
	private Language getSessionLanguageFromCache(Session session) {
		Language language = session.getCurrentLanguage();
		if(language != null && language.getID() > 0) {
			Language lang = restAppServerCache.getLanguage(language.getID());
			if(lang != null) {
				return lang;
			}
		}
		
		// fall back to the user's language
		SysUserProfile sysUser = session.getSysUserProfile();
		// A null profile throws here, and createSession catches that exception.
		return sysUser.getLanguage();
	}

	private Workstation getWorkstationFromCache(Session session) {
		return restAppServerCache.getWorkstation(session.getWorkstation().getID());
	}

	private SysUserProfile getSysUserFromCache(Session session) {
		return restAppServerCache.getSysUserProfile(session.getSysUserProfile().getID());
	}

	private BusinessUnit getBusinessUnitFromCache(Session session) {
		return restAppServerCache.getBusinessUnit(session.getCurrentBusinessUnit().getID());
	}

	/**
	 * For UNAUTHORIZED, the body carries status 401 and the reason phrase "Unauthorized", and the
	 * HTTP status is set to match.
	 */
	private void addErrorToResponse(HttpServletRequest request, HttpServletResponse response, HttpStatus status, String message) throws IOException {
		ApiErrorResponse errorResponse = new ApiErrorResponse();
		errorResponse.setErrorStatus(status.value());
		errorResponse.setErrorType(status.getReasonPhrase());
		errorResponse.setErrorMessage(message);
		errorResponse.setPath(request.getRequestURL().toString());
		response.setStatus(status.value());
		response.setContentType(APPLICATION_JSON);
		response.setCharacterEncoding(UTF8);
		response.getWriter().write(errorResponse.toJson());
	}
	
	@Override
	public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex)
			throws Exception {
		// The holder is removed so that this session cannot be seen by a later request served on
		// the same thread.
		ServerSessionMgr.getCurrentSessionObject().remove();
	}
}
