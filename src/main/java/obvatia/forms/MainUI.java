/*
 * Starts a Swing admin GUI for a remote server and keeps its connection. The constructor reads an
 * optional install folder from the arguments, sets up folders and the error log, shows a splash
 * screen and loads application.properties. It then builds the FrameServer and calls connect, which
 * runs ThreadConnect in the background. ThreadConnect retries getServerManager within the Delay
 * window and reports the result through connectFinished. Each proxy made by the static factories
 * hands its calls to invoke on the single MainUI (thisObj). invoke forwards them to the
 * remoteBridge, which only initializeServerManager assigns.
 */
package obvatia.forms;

import obvatia.bl.IServerMgr;
import obvatia.bl.ServerConfig;
import obvatia.bl.ServerMgr;
import obvatia.bl.VersionEnum;
import obvatia.bl.database.IDBTool;
import obvatia.callback.ICallbackManager;
import obvatia.callback.server.CallbackThreadFrameServer;
import obvatia.exceptions.ExceptionHandlerBase;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.proxy.IRemoteBridge;
import obvatia.proxy.IRemoteBridgeClientInvoker;
import obvatia.proxy.ProxyAppServerCommon;
import obvatia.proxy.ProxyServerUI;
import obvatia.proxy.RemoteBridgeProxy;
import obvatia.proxy.RemoteInvocation;
import obvatia.proxy.RemoteInvocationResult;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSFolders;
import obvatia.util.ABSProperties;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ServerPropertiesImpl;
import obvatia.util.StartScreen;

import java.awt.Cursor;
import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import javax.naming.NamingException;
import javax.swing.JOptionPane;

/**
 * Serves as the client invoker for every RemoteBridgeProxy built below; most state is static, so a
 * single instance per JVM is assumed.
 */
public class MainUI implements IRemoteBridgeClientInvoker
{
	private ABSResourceBundle res;
    /**
     * Seconds between connection attempts; it also divides delaySeconds to get the number of
     * attempts.
     */
    private final static int secsToWait = 10;
    private ABSFolders folders = new ABSFolders();
    private static IServerMgr serverManager = null;
    private static IRemoteBridge remoteBridge;
    private static ProxyServerUI serverUI;
    /**
     * Set first thing in the constructor; the proxy factories pass it to RemoteBridgeProxy, so
     * they need a constructed MainUI.
     */
    private static MainUI thisObj;
    /**
     * Starts true; connect sets it false just before starting ThreadConnect, and cancel sets it
     * back so the retry wait loop stops.
     */
    private boolean cancelled = true;

    /**
     * Total retry window in seconds, read from the "Delay" property on each connect.
     */
    private int delaySeconds;

    private static FrameServer frameServer = null;
    private static ABSProperties props = null;

    public MainUI(String[] args)
    {
    	// Assigned before any other work so the static proxy factories can reach this instance as
    	// soon as a connection is made.
    	thisObj = this;
        String installFolder = null;
        StartScreen splashScreen = null;
        try
        {
            // init pathnames of the *.properties definition files
            ServerPropertiesImpl.getInstance();
            if(args != null)
            {
                for(int arg=0; arg < args.length; arg++)
                {
                    // The flag matches in four spellings, ignoring case; ++arg uses up the
                    // following argument as the folder so it is not read again as a flag, and a
                    // later flag overrides an earlier one.
                    if("-Install".equalsIgnoreCase(args[arg]) ||
                       "/Install".equalsIgnoreCase(args[arg]) ||
                       "-I".equalsIgnoreCase(args[arg]) ||
                       "/I".equalsIgnoreCase(args[arg]))
                    {
                        // A flag given as the last argument has no folder after it, so the usage
                        // dialog is shown and the process exits.
                        if(args.length > arg+1)
                            installFolder = args[++arg];
                        else
                            showHelpUsage();
                    }
                }
            }

            // Must come first, because the log folder and the property file path below are both
            // taken from folders.
            initWorkingFolders(installFolder);

            ExceptionHandlerServer.setLogFileName(folders.getLogFolder(), "ServerGUIErrorLog");

            ServerConfig.initUI(true);

            // Start up splashScreen
            splashScreen = new StartScreen();
            splashScreen.setVisible(true);
            splashScreen.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // Until the main frame exists, error dialogs use the splash screen as their parent.
            ExceptionHandlerServer.setMainFrameServer(splashScreen);

            props = new ABSProperties();
            props.load(getPropertyFileName());
        }
        catch(Exception ex)
        {
            ExceptionHandlerServer.handleWithDialog(ex, "Cannot start Server GUI");
            // Any startup failure shows a dialog and then ends the JVM with status 0, so the code
            // below never runs with props unloaded.
            System.exit(0);
        }
        initializeFrameServer(splashScreen, this);
        try
        {
            // The first connection attempt; an exception here is only logged, and the user can
            // retry through connect.
            connect();
        }
        catch(Exception ex)
        {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
        }
    }

    /**
     * Builds the frame and its ProxyServerUI wrapper and gives it the DB user and password from
     * the properties. It then makes the frame the parent for error dialogs, switches to debug
     * working mode and hides the splash screen. On failure it exits like the constructor.
     */
    private static void initializeFrameServer(StartScreen splashScreen, MainUI mainUI)
    {
        try
        {
            frameServer = new FrameServer(mainUI, null);
            serverUI = new ProxyServerUI(frameServer);

            frameServer.setUserNamePassword(props.getProperty("DBUser"), props.getProperty("DBPassword"));
            frameServer.setVisible(true);

            // make sure exceptions are now displayed in dialog box
            ExceptionHandlerServer.setMainFrameServer(frameServer);
            ExceptionHandlerBase.setWorkingMode(ExceptionHandlerBase.DEBUG_WORKING_MODE);

            splashScreen.setVisible(false);
        }
        catch(Exception ex)
        {
            ExceptionHandlerServer.handleWithDialog(ex, "Cannot start Server GUI");
            System.exit(0);
        }
    }

    /**
     * Called by ThreadConnect when it finishes. The window title is set only when the server
     * reports STATE_STOPPED; in every other state only the connected state is shown.
     */
    public void connectFinished(boolean connected)
    {
        if(connected)
        {
            serverUI.showState(6);
            try
            {
                if(serverManager != null && serverManager.getServerState() == ServerMgr.STATE_STOPPED)
                {
                    // base title on NS info, because frame must work with DB
                    int portNumber = 1099;
                    try
                    {
                        // A missing NSPort falls back to "1099"; a value that is not a number,
                        // such as "abc", is logged and the port stays 1099.
                        portNumber = Integer.parseInt(props.getProperty("NSPort", "1099"));
                    }
                    catch(NumberFormatException ex)
                    {
                        ExceptionHandlerServer.handleWithLogOnly(ex, "");
                    }
                    serverUI.setTitle(props.getProperty("NSHost", "localhost"),
                                      portNumber, serverManager.getDBSid(), serverManager.getDBUser(), retrieveRestPortNumberFromProperties());
                }
            }
            catch(Exception ex)
            {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        else
        {
            serverUI.addMessage("Server does not respond. Check for errors.");
            serverUI.showState(5);
        }
    }

    /**
     * Returns 50117 whenever the value cannot be parsed as an int; Integer.parseInt also throws
     * NumberFormatException for null, so a null property value takes the same path.
     */
    private int retrieveRestPortNumberFromProperties(){
    	int restPortNumber = 50117;
        try
        {
        	restPortNumber = Integer.parseInt(props.getProperty("abs.restEndpoint.port"));
        }
        catch(NumberFormatException ex)
        {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
        }
        return restPortNumber;
    }
    
    /**
     * Reloads the properties on every call so that edits to the file take effect. If the load or
     * the Delay parse fails, it shows state 5 and starts no thread.
     */
    public void connect()
    {
        try
        {
            // Clearing first keeps keys that were removed from the file from surviving the reload.
            props.clear();
            props.load(getPropertyFileName());
            delaySeconds =  Integer.parseInt(props.getProperty("Delay", "0"));
        }
        catch(Exception ex)
        {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
            cancelled = true;
            serverUI.showState(5);
            return;
        }

        // Reset before the thread starts; otherwise an earlier cancel would stop the new retry at
        // its first check.
        cancelled = false;
        serverUI.showState(4);
        ThreadConnect thread = new ThreadConnect();
        thread.start();
    }

    public void cancel()
    {
        cancelled = true;
    }

    class ThreadConnect extends Thread
    {
        // total number of connection attempts, 1 is only the first attempt
        int maxAttempts = 1;
        boolean connected = false;

        public ThreadConnect()
        {
            // With Delay 35 this gives 35/10+1 = 4 attempts; any Delay below 10, including 0,
            // gives a single attempt.
            if(MainUI.this.delaySeconds == 0)
                maxAttempts = 1;
            else
                maxAttempts = MainUI.this.delaySeconds/secsToWait + 1;
        }

        public void run()
        {
            Calendar cal = ABSCalendar.getInstance();
            cal.add(Calendar.SECOND,MainUI.this.delaySeconds);
            // Deadline is now plus delaySeconds. The loop leaves early once the deadline has
            // passed, but only after at least one attempt, so the first attempt always runs.
            Date timeEnd = cal.getTime();
            int attempt = 0;
            while(!connected && attempt < maxAttempts)
            {
                connected = false;
                Date timeNow = new Date();
                if(timeNow.after(timeEnd) && attempt > 0)
                    break;
                attempt++;
                try
                {
                    // Success means the lazy server-manager lookup and the frame's state refresh
                    // both finished without throwing. A lookup that failed left serverManager
                    // null, so the next attempt redoes it.
                    MainUI.getServerManager();
                    frameServer.showServerState();
                    connected = true;
                }
                catch(Exception ex)
                {
                    ExceptionHandlerServer.handleWithLogOnly(ex, "");
                }
                if(!connected && attempt < maxAttempts)
                {
                    try
                    {
                        serverUI.addMessage("Server does not(yet) respond, Automatic Retry");
                        int seconds = secsToWait;
                        // Waits secsToWait seconds as 20 half-second sleeps. cancelled is checked
                        // before and after each sleep, so a cancel takes effect within about 0.5
                        // s.
                        for(int s = 0; s < 2*seconds; s++)
                        {
                            if(MainUI.this.cancelled)
                            {
                                serverUI.addMessage("Retry cancelled");
                                serverUI.showState(5);
                                // Returns without calling connectFinished; the cancelled state was
                                // already shown.
                                return;
                            }
                            Thread.sleep(500);
                            if(MainUI.this.cancelled)
                            {
                                serverUI.addMessage("Retry cancelled");
                                serverUI.showState(5);
                                return;
                            }
                        }
                    }
                    catch(Exception ex)
                    {
                        ExceptionHandlerServer.handleWithLogOnly(ex, "");
                    }
                }
            }
            MainUI.this.connectFinished(connected);
        }
    }

    private void initWorkingFolders(String installFolder) throws Exception
    {
        // 1. Init with default database settings
        folders.initFolderSettings();

        // if installFolder defined then set this as new properties folder
        if(installFolder != null)
            folders.initFolderSettings(installFolder);
    }

    private String getPropertyFileName()
    {
        // The file name is appended directly to the config folder string; no separator is added
        // here.
        return folders.getConfigFolder() + "application.properties";
    }

    /**
     * Loads the resource bundle lazily, shows the usage text in a dialog and then ends the JVM.
     */
    private void showHelpUsage()
    {
        if(res == null)
            res = ABSResourceBundle.getBundle("FrameServer_Res");
        String usage =
            res.getString("msgHelp0") + ": java " + VersionEnum.SERVER_IMPL.getClassToInstantiate() + " <" + res.getString("msgHelp1") + ">\n" +
            "-i or -Install." + res.getString("msgHelp2") + " -I /k:/sever/lib -install " + res.getString("msgHelp3") +
            "\n-h or -Help -" + res.getString("msgHelp4");
        JOptionPane.showMessageDialog(null, usage);
        System.exit(0);
    }

    /**
     * Synchronized so the connect thread and other callers cannot both build a server manager; the
     * first caller creates it and later callers get the cached one.
     */
    public static synchronized IServerMgr getServerManager() throws NamingException
    {
        if(serverManager == null)
        {
           initializeServerManager();
        }
        return serverManager;
    }

    /**
     * Dereferences frameServer, so initializeFrameServer has to have run first.
     */
    public static void setServerManager(IServerMgr aServerManager)
    {
    	serverManager = aServerManager;
        frameServer.setServerManager(serverManager);
    }

    private static void initializeServerManager() throws NamingException {
    	// The bridge is fetched first because the proxy created next sends its calls through
    	// invoke, which uses remoteBridge. A non-numeric NSPort throws NumberFormatException here.
    	remoteBridge = ProxyAppServerCommon.retreiveRemoteBridgeServerMgr(true,props.getProperty("NSHost"), Integer.parseInt(props.getProperty("NSPort", "1099")));        
        serverManager = getServerMgrProxy();        
        frameServer.setServerManager(serverManager);        
        // The callback thread's identifier is the current time in milliseconds as a string.
        String callBackObjectServerIdentifier = "" + System.currentTimeMillis();
        CallbackThreadFrameServer callbackThreadFrameServer = new CallbackThreadFrameServer(callBackObjectServerIdentifier,frameServer);        
        callbackThreadFrameServer.start();
        frameServer.setCallbackThreadFrameServer(callbackThreadFrameServer);        
    }

    public String getLookupServer(Properties props)
    {
         String host = (props.getProperty("NSHost") == null)
                        ? "localhost"
                        : props.getProperty("NSHost");
        String strLookup = "rmi://" + host + ":" + props.getProperty("NSPort", "1099")
                           + "/ServerManager";
        // Clears only the local parameter; the caller's Properties object is not affected.
        props = null;
        return strLookup;
    }

    public String getServerName() throws Exception
    {
        ABSProperties properties = null;
        String host = null;
        try
        {
            properties = new ABSProperties();
            // Reads the property file again on each call and returns "host:port". If loading
            // fails, host is still null and null is returned.
            properties.load(getPropertyFileName());
            host = (properties.getProperty("NSHost") == null) ? "localhost"
                                                          : properties.getProperty("NSHost");
            host = host + ":" + properties.getProperty("NSPort", "1099");
        }
        catch(Exception ex)
        {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
        }
        return host;
    }

	public static void main(String[] args)
	{
		// Selects the JDK's legacy merge sort for object arrays; it is set before any other
		// startup work.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
	    new MainUI(args);	
	}

	/** implements IRemoteBridgeClientInvoker.invoke */
	public RemoteInvocationResult invoke(RemoteInvocation invocation) throws Exception
	{
		try
		{
			// Any Throwable, including the NullPointerException raised when remoteBridge has not
			// been set yet, goes to the exception handler, and null is returned to the proxy.
			return remoteBridge.invoke(invocation);
		}
		catch (Throwable t)
		{
            ExceptionHandlerServer.handle(t);
            return null;
		}
	}

	/**
	 * Calls to the returned proxy are handled by a RemoteBridgeProxy built from IServerMgr and
	 * thisObj, so they reach the server through invoke.
	 */
	public static IServerMgr getServerMgrProxy()
	{
		return (IServerMgr)Proxy.newProxyInstance(
			IServerMgr.class.getClassLoader(),
			new Class[] { IServerMgr.class },
			new RemoteBridgeProxy(IServerMgr.class, thisObj));
	}

	/**
	 * Same pattern as getServerMgrProxy, for the callback manager interface.
	 */
	public static ICallbackManager getCallbackManagerProxy()
	{
		return (ICallbackManager)Proxy.newProxyInstance(
			ICallbackManager.class.getClassLoader(),
			new Class[] { ICallbackManager.class },
			new RemoteBridgeProxy(ICallbackManager.class, thisObj));
	}

	/**
	 * Same pattern as getServerMgrProxy, for the database tool interface.
	 */
	public static IDBTool getDBToolProxy()
	{
		return (IDBTool)Proxy.newProxyInstance(
			IDBTool.class.getClassLoader(),
			new Class[] { IDBTool.class },
			new RemoteBridgeProxy(IDBTool.class, thisObj));
	}
}
