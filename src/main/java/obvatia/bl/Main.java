/*
 * Starts the server as a standalone Spring Boot application whose component scan covers the listed
 * packages. main applies the command-line arguments to ServerConfig, sets up logging, properties
 * and JVM system properties, then runs Spring and keeps the resulting context in a static field.
 * After that it hands control to ServerMgr.mainFunction through getBean. Each startup stage logs
 * its failure and ends the process with exit status 1.
 */
package obvatia.bl;

import obvatia.InitLogger;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSFolders;
import obvatia.util.ExceptionHandler;
import obvatia.util.ServerPropertiesImpl;

import java.beans.Introspector;
import java.util.MissingResourceException;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.NoUniqueBeanDefinitionException;
import org.springframework.boot.Banner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextException;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

/**
 * 
 * Title: Main.java Description: Main class
 * 
 */
@SpringBootApplication
@EnableAspectJAutoProxy(exposeProxy = true)
@ComponentScan({ "obvatia.dal", "obvatia.bl", "obvatia.loadbalancer", "obvatia.util", "obvatia.ws.vertex", "obvatia.ws.util", "obvatia.spring", "obvatia.rest", "obvatia.callback", "obvatia.diagnostics", "obvatia.server" })
public class Main {

	// Assigned only in main, once app.run returns; while it is null both getBean methods return
	// null instead of throwing.
	public static ApplicationContext		applicationContext;

	private final static Logger				logger			= Logger.getLogger(Main.class);

	public Main() {
		super();
	}

	// Called by Spring when the context closes, so the stop message reaches both the log4j logger
	// and the ExceptionHandler log.
	@PreDestroy
	public void shutdownApplication() {
		logger.info("Application was stopped!");
		ExceptionHandler.addToLog("Application was stopped!");
	}

	/**
	 * Initialization
	 */
	public static void initialize() {
		ServerPropertiesImpl.getInstance();
	}

	public static void main(String[] args) {
		long startTime = System.currentTimeMillis();
		try {
			ServerConfig.setValuesFromArguments(args);
			// Logging is configured before the first logger call and after the arguments are
			// applied, so the config folder is resolved with those settings in effect.
			InitLogger.initLogger(ABSFolders.getInstance().getConfigFolder() + "log4j.properties");
			logger.info("ABSSolute application server starting...");
			initialize();

			// Set before Spring starts, so beans created during app.run already see these values.
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true"); // Use the legacy merge sort
			System.setProperty("java.rmi.server.useLocalHostname", "true");// Use the local hostname for RMI
			System.setProperty("oracle.jdbc.DateZeroTime", "true");

			ServerConfig.setStandalone(true);
			ServerConfig.determineServerErrorLogPath();
			ServerConfig.displaySplashScreen();
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error initializing server");
			// Any failure before Spring starts ends the process with a non-zero exit status.
			System.exit(1);
		}
		logger.info("SpringBoot is loading...");
		SpringApplication app = new SpringApplication(Main.class);
		app.setBannerMode(Banner.Mode.OFF);
		app.setHeadless(false); 
		
		try {
			// The context must be stored before configureAndStartServer runs, because ServerMgr is
			// fetched through getBean, which reads this field.
			applicationContext = app.run(args);
		} catch (ApplicationContextException ex) {
			ExceptionHandlerServer.addToLog(ex.getMessage());
			logger.fatal(ex.getMessage(), ex);
			System.exit(1);
		}

		logger.info("SpringBoot loaded!");

		if (ServerConfig.isFileLicenseMechanism()) {
			ServerConfig.updateSplashScreen();
		}

		configureAndStartServer();
		logger.info("ABSSolute server started in " + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTime) + " seconds");
	}

	public static void configureAndStartServer() {
		try {
			// Exception is caught before the Error cases, and Throwable comes last as the
			// catch-all; every path exits with status 1.
			getBean(ServerMgr.class).mainFunction();
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error initializing server");
			System.exit(1);
		} catch (ExceptionInInitializerError eie) {
			// A log line is written only when the cause is a MissingResourceException; other
			// initializer failures exit without one.
			if (eie.getCause() instanceof MissingResourceException) {
				ExceptionHandlerServer.addToLogOnly("Error initializing server:" + eie.getCause().getMessage() + "\nCheck if resources.jar is included in classpath.", 3);
			}
			System.exit(1);
		} catch (NoClassDefFoundError ncdf) {
			ExceptionHandlerServer.addToLogOnly("Error initializing server:" + ncdf + " " + ncdf.getMessage(), 3);

			// getMessage can return null, so it is checked before indexOf.
			if (ncdf.getMessage() != null && ncdf.getMessage()
													.indexOf("obvatia/reportserver") >= 0) {
				ExceptionHandlerServer.addToLogOnly("Error initializing server: reportserver.jar not found!", 3);
			}

			if (ncdf.getMessage() != null && ncdf.getMessage()
													.indexOf("obvatia/mail") >= 0) {
				ExceptionHandlerServer.addToLogOnly("Error initializing server: ABSMailAPI.jar not found!", 3);
			}
			System.exit(1);
		} catch (Throwable thr) {
			ExceptionHandlerServer.addToLogOnly("Error initializing server:" + thr + " " + thr.getMessage(), 3);
			System.exit(1);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T getBean(Class<T> clazz) {
		if (applicationContext == null) {
			return null;
		}

		try {
			return applicationContext.getBean(clazz);
		} catch (NoUniqueBeanDefinitionException nubde) {
			try {
				return applicationContext.getBean(Introspector.decapitalize(clazz.getSimpleName()), clazz);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}

		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T getBean(Class<T> clazz, Object... args) {
		if (applicationContext == null) {
			return null;
		}

		try {
			return applicationContext.getBean(clazz, args);
		} catch (NoUniqueBeanDefinitionException e) {
			// args are passed on as explicit constructor arguments; the lookup by name returns
			// Object, hence the cast.
			return (T) applicationContext.getBean(Introspector.decapitalize(clazz.getSimpleName()), args);
		}
	}

}
