/*
 * Runs an interactive setup that collects installation settings from the console into a property
 * map, saves them, and prepares platform-specific files. The constructor loads the map through
 * PropertiesMgr, computes a heap default, and turns on default mode when no "nest" directory
 * exists under the home. run() then fills the map in a fixed order: server settings and engine RMI
 * ports only when that directory exists, then client settings, then native file copies. After that
 * it saves the map and rewrites the launch scripts with the chosen heap. In default mode getStdin
 * returns an empty string, so every prompt takes its default without printing. The fields stdin,
 * defaultValue and loop are scratch state that each prompt loop overwrites before use.
 */
package com.dalrinex.sparrow.server.custom;

import com.dalrinex.sparrow.commons.config.PropertyKey;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.NetAddressUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.aria.AriaUtil;
import com.dalrinex.sparrow.whistle.command.integrity.IntegrityUtil;
import com.sun.management.OperatingSystemMXBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class CustomSetting implements PropertyKey, SparrowLogger
{
	/**
	 * Used with matches(), so the whole input must be 9 to 16 characters. The lookahead also needs
	 * a letter, a digit and a non-word character in one of its three branch orders; in the last
	 * branch the digit must end the string.
	 */
	private static final Pattern PATTERN_PW = Pattern.compile("(?=([a-zA-Z].*[0-9].*(\\W))|([0-9].*[a-zA-Z].*(\\W))|((\\W).*[a-zA-Z].*[0-9])$).{9,16}");
	/**
	 * Set by the constructor and read by run, setRmiStartup and setClientInfo to decide whether
	 * server-side keys are prompted and stored.
	 */
	public static boolean containServer;
	/**
	 * Computed once at class load; the possible values are the strings returned by getOs,
	 * including "" for an unrecognised system.
	 */
	public static String OS = getOs();
	/**
	 * Heap size in MB as a digit string. It comes from getXmxCustom, may be replaced by the heap
	 * prompt in setClientInfo, and is passed to updateCommand at the end of run.
	 */
	public static String XMX;
	/**
	 * Set from the advanced-settings yes/no prompt; in default mode it is always false.
	 */
	public static boolean ADV;
	/**
	 * The * would match an empty string, but the username loop rejects empty input and anything
	 * shorter than 5 before testing this pattern.
	 */
	private static final Pattern PATTERN_ID = Pattern.compile("[0-9a-zA-Z]*");
	public File regFile;
	
	/**
	 * stdin, defaultValue and loop are shared by all prompt loops; each step assigns them before
	 * reading, so no value carries meaning between steps.
	 */
	private String stdin;
	private String defaultValue;
	private boolean loop;
	private boolean defaultMode;
	/**
	 * Holds the settings being edited. initMapProperties fills it, every set* method mutates it,
	 * and run passes it to save.
	 */
	private PropertiesMgr propertiesMgr;
	private Map<String, String> mapProperties;
	private UI ui;
	/**
	 * Stays null unless integrity inspection is enabled; every file copy checks for null before
	 * updating the copied file's hash.
	 */
	private IntegrityUtil integrityUtil;
	
	/**
	 * XMX is computed first because getXmxCustom only needs the static OS. containServer is
	 * computed last and can override the requested defaultMode.
	 */
	public CustomSetting(boolean defaultMode, boolean nocc)
	{
		XMX = getXmxCustom();
		this.defaultMode = defaultMode;
		propertiesMgr = new PropertiesMgr();
		mapProperties = propertiesMgr.initMapProperties(nocc);
		this.ui = UI.getInstance();
		if (SparrowConfigurer.isIntegrityInspection()) {
			integrityUtil = IntegrityUtil.getInstance();			
		}
        containServer = new File(PathUtil.getSparrowHome() + File.separator + "nest").isDirectory();
        // Without a server directory the setup becomes non-interactive: getStdin returns "" and
        // every prompt resolves to its default.
        if (containServer == false){
        	this.defaultMode = true;
        }
	}
	
	/**
	 * Returns the result of saving the map. The launch scripts are rewritten whatever that result
	 * is, and the summary is printed only on success.
	 */
	public boolean run()
	{
		boolean success;
		
		ui.printWelcome(defaultMode);
		// setServerInfo must run before setEngineRmiServer, because setRmiStartup (called inside
		// it) writes engine.rmi.server.startup, which setEngineRmiServer reads.
		if (containServer == true){
			setServerInfo();
		}
		if (containServer == true){
			setEngineRmiServer();
		}		
		setClientInfo();
		setNativeArch();
		success = propertiesMgr.save(mapProperties);
		// Uses XMX as it stands after setClientInfo, which may have replaced the constructor's
		// computed value with the user's answer.
		updateCommand(CustomSetting.XMX);
		if (success)
		{
			ui.printResult(mapProperties, null);
		}
		return success;
	}

	private void setServerInfo()
	{
		// A stored non-empty port is kept and shown as the default; 18080 is written only when the
		// key is missing or empty.
		defaultValue = setPropertiesDefault("nest.web.connector.http.port", "18080");
		stdin = getPortInput("Please set the NEST WEB port (default:"+ defaultValue +") :", defaultValue);	
		mapProperties.put("nest.web.connector.http.port", stdin);

		//timeout
		defaultValue = setPropertiesDefault("nest.web.session.timeout", "10");
		// In default mode the timeout prompt is skipped, leaving the value seeded by
		// setPropertiesDefault.
		if (defaultMode != true)
		{
			do 
			{
				ui.print("Please set NEST auto log-out time.(unit: minutes) (1~10, default:"+ defaultValue +") :");
				stdin = getStdin().trim();
				// Empty input takes the default. "15" fails the 1..10 check and "abc" throws
				// NumberFormatException; both just show the prompt again, with no error message.
				if (StringUtils.isEmpty(stdin))
				{
					stdin = defaultValue;
				}
				this.loop = false;
				try 
				{
					int minutes = Integer.parseInt(stdin);
					if (minutes >= 1 && 10 >= minutes) {
						mapProperties.put("nest.web.session.timeout", stdin);
					} else {
						this.loop = true;
					}
				}
				catch (NumberFormatException e) 
				{
					this.loop = true;
				}
			}
			while (loop);
		}
		
		String jdbcDefault = setPropertiesDefault("jdbc.url", "jdbc:postgresql://localhost:15432/nest");
		defaultValue = convertJdbcUrlToPort(jdbcDefault);
		stdin = getPortInput("Please set the Database(pgsql) port (default:"+ defaultValue +") :", defaultValue);
		// The chosen port replaces the old one in the same position of the stored URL, so host and
		// database name are kept.
		mapProperties.put("jdbc.url", convertPortToJdbcUrl(jdbcDefault, stdin));
		
		// These keys are only seeded here; the advanced settings in setClientInfo may prompt for
		// the first three later, and nest.web.xmx may be overwritten by the heap prompt.
		setPropertiesDefault("nest.web.server.port", "18005");
		setPropertiesDefault("nest.web.connector.ajp.port", "18009");
		setPropertiesDefault("nest.web.connector.redirect.port", "18443");
		setPropertiesDefault("nest.web.xmx", XMX);
		// setRmiStartup returns null on systems other than linux and windows, so those systems
		// always take the else branch and get the fixed 10100 defaults.
		String rmiStartup = setRmiStartup();		
		if ("true".equals(rmiStartup)){
			defaultValue = setPropertiesDefault("nest.rmi.registry.port", "10100");
			stdin = getPortInput("Please set the NEST RMI Registry port (default:"+ defaultValue +") :", defaultValue);
			mapProperties.put("nest.rmi.registry.port", stdin);
			// The service port follows the chosen registry port only when no service port is
			// stored. For example, registry 10150 with no stored service port gives 10150 for
			// both.
			defaultValue = setPropertiesDefault("nest.rmi.service.port", stdin);
			mapProperties.put("nest.rmi.service.port", defaultValue);
		} else {
			setPropertiesDefault("nest.rmi.registry.port", "10100");
			setPropertiesDefault("nest.rmi.service.port", "10100");
		}
		mapProperties.put(CMT_RMI_SERVER_IP, CMT_RMI_SERVER_IP);
		mapProperties.put(CMT_NEST, CMT_NEST);
		mapProperties.put(CMT_JDBC, CMT_JDBC);

		mapProperties.put("jdbc.driverClassName", "org.postgresql.Driver");
		
		// The username is asked for only when none is stored, so running the setup again keeps the
		// existing database user.
		if (mapProperties.get("jdbc.username") == null)
		{
			if (defaultMode != true)
			{
				do
				{
					ui.print("Please set the database user : ");
					stdin = getStdin().trim();
					// Empty input re-prompts silently. A name must be 5 to 10 alphanumeric
					// characters and must not equal "postgres" in any letter case, so "Postgres"
					// is rejected too.
					if (StringUtils.isNotEmpty(stdin))
					{
						if (stdin.length() > 10)
						{
							ui.println("Input is too long. ( 10 maximum )");
							continue;
						}
						if (stdin.length() < 5)
						{
							ui.println("Input is too short. ( 5 minimum )");
							continue;
						}
						if (!PATTERN_ID.matcher(stdin).matches())
						{
							ui.println("Alphabet, numeric is allowed for database user.");
							continue;
						}
						if ("postgres".equalsIgnoreCase(stdin))
						{
							ui.println("'postgres' is not allowed.");
							continue;
						}
						mapProperties.put("jdbc.username", stdin);
						break;
					}
				}
				while (true);
			}
			else
			{
				mapProperties.put("jdbc.username", "root");
			}	
		}

		if (mapProperties.get("jdbc.password") == null)
		{
			if (defaultMode != true)
			{
				// pw is kept across iterations once it passes the rules, so an empty confirmation
				// asks only for the confirmation again. A mismatch clears pw, so both entries are
				// asked for again.
				String pw = null;
				String pw2 = null;
				do
				{
					if (StringUtils.isEmpty(pw))
					{
						// Reads without echo from System.console(); the entry is trimmed before
						// checking, and interior spaces are then rejected by the indexOf test.
						pw = new String(System.console().readPassword("Please set the database password : ")).trim();
						if (StringUtils.isEmpty(pw) == false)
						{
							if (!PATTERN_PW.matcher(pw).matches() || pw.indexOf(" ") > -1)
							{
								ui.println("The password should be 9-16 characters and include at least one special character, one number and one letter.");
								pw = null;
								continue;
							}
						}
						else
						{
							continue;
						}
					}
					
					pw2 = new String(System.console().readPassword("Please confirm the database password : ")).trim();
					if (StringUtils.isEmpty(pw2))
					{
						continue;
					}
					
					if (pw.equals(pw2))
					{
						break;
					}
					ui.println("Password doesn`t match confirmation");
					pw = null;
				}
				while (true);
				try
				{
					// Only the encrypted form is stored. If encryption throws, the error is logged
					// and the method returns early, leaving jdbc.password unset and skipping the
					// PostgreSQL path step.
					mapProperties.put("jdbc.password", AriaUtil.encrypt(pw));
				}
				catch (Exception e)
				{
					logger.error(e, e);
					return;
				}
			}
			else
			{
				// Default mode stores a fixed built-in password, encrypted the same way.
				mapProperties.put("jdbc.password", AriaUtil.encrypt("1111"));
			}
		}
		// PostgreSQL bin
		String pgPath = mapProperties.get("nest.pgsql.path");
		// A stored path is kept if it is a directory either as given or relative to the home.
		// Otherwise candidate locations under the home are tried, and the key is written only if
		// one of them exists.
		if (StringUtils.isEmpty(pgPath)
			|| !(new File(pgPath).isDirectory() || new File(PathUtil.getSparrowHome() + File.separator + pgPath).isDirectory()))
		{
			pgPath = "nest/pgsql/bin";
			if (!new File(PathUtil.getSparrowHome() + File.separator + pgPath).isDirectory())
			{
				pgPath = "nest/pgsql/bin";
			}
			if (!new File(PathUtil.getSparrowHome() + File.separator + pgPath).isDirectory())
			{
				// The OS-specific layout, for example "nest/pgsql/linux/bin", is the last
				// candidate tried.
				pgPath = "nest/pgsql/" + OS + "/bin";
			}
			if (new File(PathUtil.getSparrowHome() + File.separator + pgPath).isDirectory())
			{
				mapProperties.put("nest.pgsql.path", pgPath);
			}
		}
	}

	/**
	 * Treats null and "" alike as missing. It writes the fallback only then and returns whichever
	 * value is now in the map, so callers can show it as the prompt default.
	 */
	private String setPropertiesDefault(String key, String defaultValue)
	{
		if (StringUtils.isEmpty(mapProperties.get(key))) {
			mapProperties.put(key, defaultValue);
			return defaultValue;
		}
		else {
			return mapProperties.get(key);
		}
	}

	/**
	 * Prompts for engine RMI ports only when setRmiStartup stored "true"; the service port follows
	 * the registry port in the same way as the NEST RMI ports, with 10200 as the base default.
	 */
	private void setEngineRmiServer()
	{
		if ("true".equals(mapProperties.get("engine.rmi.server.startup"))) {
			defaultValue = setPropertiesDefault("engine.rmi.registry.port", "10200");
			stdin = getPortInput("Please set the Engine RMI Registry port (default:"+ defaultValue +") :", defaultValue);
			mapProperties.put("engine.rmi.registry.port", stdin);
			defaultValue = setPropertiesDefault("engine.rmi.service.port", stdin);
			mapProperties.put("engine.rmi.service.port", defaultValue);
		} else {
			setPropertiesDefault("engine.rmi.registry.port", "10200");
			setPropertiesDefault("engine.rmi.service.port", "10200");
		}
	}

	/**
	 * Returns "true" or "false" on linux and windows, and null elsewhere. The chosen value is
	 * written to both the NEST and engine startup keys.
	 */
	private String setRmiStartup() 
	{
		if ("linux".equals(OS) || "windows".equals(OS)) 
		{
	    		String rmiStartup = null;
            	defaultValue = mapProperties.get("nest.rmi.server.startup");
			// With nothing stored, RMI startup defaults to on when a server directory exists and
			// off otherwise.
			if (StringUtils.isEmpty(defaultValue) == true){
				if (containServer == true){
					defaultValue = "true";
				} else {
					defaultValue = "false";
				}
			}
			// In minimal whistle-manager mode RMI startup is forced on without asking.
			if (SparrowConfigurer.isWhistleManagerMinimal()) {
				rmiStartup = "true";
			} else {
				rmiStartup = getTrueFalseInput("Please set Analysis in server [RMI startup] (default:"+ defaultValue +") :", defaultValue);
			}
			mapProperties.put("nest.rmi.server.startup", rmiStartup);
			mapProperties.put("engine.rmi.server.startup", rmiStartup);
			
			// The default IP is taken from the first non-null of the detected local address, the
			// configured RMI server IP and the loopback address.
			String ip = new NetAddressUtil().getIpAddress();
			if (ip == null) {
				ip = SparrowConfigurer.getRmiServerIp();
			}
			if (ip == null) {
				ip = "127.0.0.1";
			}
			defaultValue = ip;
			if ("true".equals(rmiStartup)) 
			{
				boolean existDefaultIp = StringUtils.isEmpty(defaultValue) == false;
				boolean validValue = true;
				do {
					if (defaultMode == false) {
						if (existDefaultIp) {
							ui.print("Please set the Server(this machine) IP (default:"+ defaultValue +") :");
						} else {
							ui.print("Please set the Server(this machine) IP ");
						}
					}
					stdin = getStdin().trim();
					// Only the number of dot-separated parts is checked: "10.0.0" gives 3 parts
					// and is rejected, and any text with exactly four parts is accepted. Empty
					// input is valid here and resolves to the default below.
					validValue = StringUtils.isEmpty(stdin) || stdin.split("[.]").length == 4;
					// Empty input is rejected only when there is no default IP; otherwise it
					// stores the default.
					if ((existDefaultIp && !validValue) 
							|| (!existDefaultIp && StringUtils.isEmpty(stdin)) 
							|| (!existDefaultIp && !validValue)) 
					{
						ui.println("[xxx.xxx.xxx.xxx]");
						this.loop = true;
					} else {
						if (StringUtils.isEmpty(stdin)) {
							mapProperties.put("rmi.server.ip", defaultValue);
						} else {
							mapProperties.put("rmi.server.ip", stdin);
						}
						this.loop = false;
					}
				} while (this.loop);
			} else {
				// With RMI off, the default IP is stored without prompting.
				mapProperties.put("rmi.server.ip", defaultValue);
			}
			return rmiStartup;
		} else {
			return null;
		}
	}
	
	/**
	 * Runs its prompts in a fixed order: architecture, heap, perm size, language, encoding,
	 * analysis modes, ANT home, optional advanced settings, Windows tool paths and WindRiver. Each
	 * prompt loops until its input is valid.
	 */
	private void setClientInfo() 
	{
		if ("windows".equals(OS)) 
		{
			// On Windows the architecture is decided from the presence of "C:\Program Files (x86)"
			// and never asked.
			mapProperties.put("os.arch", getWindowsArch());			
		} 
		else 
		{
			// Elsewhere the default is the stored value or the JVM's own architecture; only "32"
			// or "64" is accepted.
			defaultValue = setPropertiesDefault("os.arch", OSValidator.getJVMArch());
			do 
			{
				if (defaultMode != true) {
					ui.print("Please set the OS Architecture (default:"+ defaultValue +") :");
				}
				stdin = getStdin().trim();
				if (StringUtils.isEmpty(stdin)) {
					stdin = defaultValue;
				}
				if ("32".equals(stdin) || "64".equals(stdin)) {
					mapProperties.put("os.arch", stdin);
					this.loop = false;
				} else {
					ui.println("{32|64}");
					this.loop = true;
				}
			} while (this.loop);
		}
		
		defaultValue = XMX;
		do 
		{
			if (defaultMode != true) {
				ui.print("Please set the JVM maximum heap size(MB) (default:"+ defaultValue +") :");
			}
			stdin = getStdin().trim();
			if (StringUtils.isEmpty(stdin)) {
				stdin = defaultValue;
			}
			try 
			{
				// Values from 128 to 32768 are accepted; an out-of-range value throws
				// NumberFormatException so it shares the re-prompt branch with non-numbers.
				int mem = Integer.parseInt(stdin);
				if (mem < 128 || mem > 32768) {
					throw new NumberFormatException();		
				} else {
					// Without a server directory the answer is validated but not kept, so XMX
					// stays at the computed default.
					if (containServer == true) {
						XMX = stdin;
						mapProperties.put("nest.web.xmx", XMX);
					}
				}
				this.loop = false;
			} catch (NumberFormatException e) {
				ui.println("Out of range. [512~8192]");
				this.loop = true;
			}
		} while (this.loop);
		// The engine heap gets an "m" suffix, for example "1536" becomes "1536m".
		mapProperties.put("engine.java.xmx", XMX + "m");
		defaultValue = "256";
		do 
		{
			if (defaultMode != true) {
				ui.print("Please set the TOMCAT max perm size(MB) (default:"+ defaultValue +") :");
			}
			stdin = getStdin().trim();
			if (StringUtils.isEmpty(stdin)) {
				stdin = defaultValue;
			}
			try 
			{
				// Any integer is accepted for the perm size; it is stored only when a server
				// directory exists.
				Integer.parseInt(stdin);
				if (containServer == true) {
					mapProperties.put("nest.web.max.perm", stdin);
				}
				this.loop = false;
			} catch (NumberFormatException e) {
				ui.println("Out of range. [256~512]");
				this.loop = true;
			}
		} while (this.loop);
		
		// The default is the stored language; only "en" or "ko" leaves the loop.
		defaultValue = mapProperties.get("language");
		do 
		{
			if (defaultMode != true) {
				ui.print("Please set the Show Language[en, ko] (default:"+ defaultValue +") :");
			}
			stdin = getStdin().trim();
			if (StringUtils.isEmpty(stdin)) {
				stdin = defaultValue;
			}
			if ("en".equals(stdin) || "ko".equals(stdin)) {
				mapProperties.put("language", stdin);
				this.loop = false;
			} else {
				ui.println("{en|ko}");
				this.loop = true;
			}
		} while (this.loop);
		
		defaultValue = "UTF-8";
		do 
		{
			if (defaultMode != true) {
				ui.print("Please set the Source Encoding (default:"+ defaultValue +") :");
			}
			stdin = getStdin().trim();
			if (StringUtils.isEmpty(stdin)) {
				stdin = defaultValue;
			}
			try 
			{
				// Decoding an empty byte array with the named charset is used only as a support
				// check: an unsupported name throws UnsupportedEncodingException and re-prompts.
				new String("".getBytes(), stdin);
				mapProperties.put("encoding", stdin);
				this.loop = false;
			} catch (UnsupportedEncodingException e) {
				ui.println("enter the corrent encoding.");
				this.loop = true;
			}
		} while (this.loop);
		
		//ctags command length per OS
		if ("aix".equals(OS) || "hpux".equals(OS) || "solaris".equals(OS) 
				|| "macos".equals(OS))
		{
			// The ctags command length is 10000 on aix, hpux, solaris and macos, 20000 on linux,
			// and 30000 on every other value of OS, including windows, "unix" and "".
			mapProperties.put("whistle.ctags.command.length", "10000");
		}
		else if ("linux".equals(OS))
		{
			mapProperties.put("whistle.ctags.command.length", "20000");
		}
		else
		{
			mapProperties.put("whistle.ctags.command.length", "30000");
		}
		
		//analyze
		if ("aix".equals(OS) || "hpux".equals(OS) || "solaris".equals(OS) 
				|| "macos".equals(OS))
		{
			// On these four systems remote C/C++ analysis is forced on. Elsewhere the default is
			// the stored value, or off when a server directory exists and on when it does not.
			mapProperties.put("engine.analyze.remote", "true");
		} else {
			defaultValue = mapProperties.get("engine.analyze.remote");
			if (defaultValue == null)
			{
				if (containServer == true){
					defaultValue = "false";
				} else {
					defaultValue = "true";
				}
			}
			String analyzeRemote = getTrueFalseInput("Please set the Engine Analyze Remote C/C++ (default:"+ defaultValue +") :", defaultValue);
			mapProperties.put("engine.analyze.remote", analyzeRemote);
		}
		
		defaultValue = mapProperties.get("engine.analyze.remote.java");
		if (defaultValue == null)
		{
			// The step above always stores a non-null engine.analyze.remote, so a missing Java
			// setting takes the C/C++ answer as its default.
			defaultValue = mapProperties.get("engine.analyze.remote");
			if (defaultValue == null)
			{
				if (containServer == true){
					defaultValue = "false";
				} else {
					defaultValue = "true";
				}
			}
		}
		String analyzeRemoteJava = getTrueFalseInput("Please set the Engine Analyze Remote Java/Jsp (default:"+ defaultValue +") :", defaultValue);
		mapProperties.put("engine.analyze.remote.java", analyzeRemoteJava);
		mapProperties.put(CMT_WHISTLE_JAVA, CMT_WHISTLE_JAVA);
		
		defaultValue = mapProperties.get("ant.home");
		// Without a stored ANT home, Windows uses the ant_home environment variable with
		// backslashes turned into slashes, or a fixed install path; other systems use
		// /usr/share/ant.
		if (StringUtils.isEmpty(defaultValue)) {
			if ("windows".equals(OS)) {
				defaultValue = System.getenv("ant_home");
				if (defaultValue != null) {
					defaultValue = defaultValue.replace("\\", "/");
				} else {
					defaultValue = "c:/program files/ant/apache-ant-1.8.2";
				}
			} else {
				defaultValue = "/usr/share/ant";
			}
		}
		mapProperties.put("ant.home", defaultValue);
		
		// In default mode this returns false, so the advanced block is skipped.
		ADV = getYesNoInput("Do you want to change default value in advanced setting? (default:no) ", false);
		if (ADV) 
		{
			do 
			{
				if (defaultMode != true) {
					ui.print("Please set the ANT_HOME (default:"+ mapProperties.get("ant.home") +") :");
				}
				stdin = getStdin().trim();
				// Empty input keeps the current ANT home; anything up to 256 characters replaces
				// it, and longer input re-prompts.
				if (StringUtils.isEmpty(stdin)) {
					break;
				} else if (stdin.length() <= 256) {
					mapProperties.put("ant.home", stdin);
					break;
				} else {
					ui.println("Input is too long. ( <= 256 )");
				}
			} while (true);
			
			if (containServer == true) 
			{
				// The defaults here are the values seeded or stored during setServerInfo.
				defaultValue = mapProperties.get("nest.web.server.port");
				stdin = getPortInput("Please set the WEB server port (default:"+ defaultValue +") :", defaultValue);
				mapProperties.put("nest.web.server.port", stdin);
				
				defaultValue = mapProperties.get("nest.web.connector.ajp.port");
				stdin = getPortInput("Please set the WEB connector ajp port (default:"+ defaultValue +") :", defaultValue);
				mapProperties.put("nest.web.connector.ajp.port", stdin);
				
				defaultValue = mapProperties.get("nest.web.connector.redirect.port");
				stdin = getPortInput("Please set the WEB connector redirect port (default:"+ defaultValue +") :", defaultValue);
				mapProperties.put("nest.web.connector.redirect.port", stdin);
			}
			defaultValue = mapProperties.get("engine.multicore");
			stdin = getTrueFalseInput("Enable multicore analysis (default:"+ defaultValue +")", defaultValue);
			mapProperties.put("engine.multicore", stdin);
		}
		
		if (OS.equals("windows") ) 
		{
			// Each tool path keeps a stored path that exists; otherwise the helper probes fixed
			// install locations and falls back to the stored value or "".
			String msdev = getMsvc6(mapProperties.get("msvc6.bin.path"));
			String msdev80 = getMsvc(mapProperties.get("msvc8.bin.path"), "8");
			String msdev90 = getMsvc(mapProperties.get("msvc9.bin.path"), "9.0");
			String msdev100 = getMsvc(mapProperties.get("msvc10.bin.path"), "10.0");
			String msdev110 = getMsvc(mapProperties.get("msvc11.bin.path"), "11.0");
			String msdev120 = getMsvc(mapProperties.get("msvc12.bin.path"), "12.0");
			String msdev140 = getMsvc(mapProperties.get("msvc14.bin.path"), "14.0");
			String msdev150 = getMsvc(mapProperties.get("msvc15.bin.path"), "15.0");
			String picc = getPcw(mapProperties.get("pcw.path"));
			String cmvopt30 = getCcs3(mapProperties.get("ccs3.path"));
			String cmvopt50 = getCcs5(mapProperties.get("ccs5.path"));
			
			mapProperties.put(CMT_IDE, CMT_IDE);
			mapProperties.put("msvc6.bin.path", msdev);
			mapProperties.put("msvc8.bin.path", msdev80);
			mapProperties.put("msvc9.bin.path", msdev90);
			mapProperties.put("msvc10.bin.path", msdev100);
			mapProperties.put("msvc11.bin.path", msdev110);
			mapProperties.put("msvc12.bin.path", msdev120);
			mapProperties.put("msvc14.bin.path", msdev140);
			mapProperties.put("msvc15.bin.path", msdev150);
			mapProperties.put("pcw.path", picc);
			mapProperties.put("ccs3.path", cmvopt30);
			mapProperties.put("ccs5.path", cmvopt50);
		}
		
		// Runs on every OS. The VxWorks version is derived from the WindRiver directory that was
		// found, unless a version is already stored.
		String windriver = getWindriver(mapProperties.get("windriver.path"));
		String vxworksVersion = getVxworksVersion(windriver, mapProperties.get("vxworks.version"));
		mapProperties.put("windriver.path", windriver);
		mapProperties.put("vxworks.version", vxworksVersion);
	}
	
	/**
	 * Copies architecture-specific binaries over their generic names and updates integrity hashes
	 * for the copies. It also moves the macOS SWT jar in or out of place, installs the OS variant
	 * of command.sh, and marks sbuild and ctags executable.
	 */
	private void setNativeArch()
	{
		// Resolves to home/whistle/lib/gui/win32/ on Windows and home/whistle/lib/gui/linux32/ on
		// every other system.
		String swtLibraryPath = PathUtil.getSparrowHome() + File.separator + "whistle" + File.separator + "lib" + File.separator + "gui" + File.separator + ("windows".equals(OS) ? "win" : "linux") + "32" + File.separator;
		String commandShPath = PathUtil.getSparrowHome() + File.separator + "command.sh";
		
		if ("linux".equals(OS)) 
		{
			String arch = mapProperties.get("os.arch");
			if (arch == null) 
			{
				arch = OSValidator.getJVMArch();
			}
			File sourceGetsystemid = null;
			// The 64-bit getsystemid is chosen only when os.arch is exactly "64"; any other value,
			// including a missing one, selects the 32-bit build.
			if ("64".equals(mapProperties.get("os.arch")))
			{
				sourceGetsystemid = new File(PathUtil.getSparrowHome() + File.separator + "license" + File.separator + "getsystemid_64");
			} 
			else 
			{
				sourceGetsystemid = new File(PathUtil.getSparrowHome() + File.separator + "license" + File.separator + "getsystemid_32");
			}
			File targetGetsystemid = new File(PathUtil.getSparrowHome() + File.separator + "license" + File.separator + "getsystemid");
			// A missing source is reported through the UI rather than thrown, and setup continues.
			if (sourceGetsystemid.exists()) 
			{
				try
				{
					FileUtils.copyFile(sourceGetsystemid, targetGetsystemid);
					if (null != integrityUtil) {
						integrityUtil.updateIntegrityHash(targetGetsystemid);
					}					
					
				} 
				catch (IOException e) 
				{
					ui.canNotCopy(e, sourceGetsystemid, targetGetsystemid);
				}
			} 
			else 
			{
				ui.notExistFile(sourceGetsystemid);
			}
		}
		
		File sourceSwtLib = null, targetSwtLib = null;
		if ("windows".equals(OS)) 
		{
			// The SWT jar is chosen by the JVM's architecture, not by os.arch; for example,
			// "org.eclipse.swt.win32.jar.64bit" is copied over "org.eclipse.swt.win32.jar".
			sourceSwtLib = new File(swtLibraryPath + "org.eclipse.swt.win32.jar." + OSValidator.getJVMArch() + "bit");
			targetSwtLib = new File(swtLibraryPath + "org.eclipse.swt.win32.jar");
		} 
		else if ("linux".equals(OS)) 
		{
			sourceSwtLib = new File(swtLibraryPath + "org.eclipse.swt.gtk.linux.jar." + OSValidator.getJVMArch() + "bit");
			targetSwtLib = new File(swtLibraryPath + "org.eclipse.swt.gtk.linux.jar");
		}
		
		if (sourceSwtLib != null && targetSwtLib != null)
		{
			try
			{
				FileUtils.copyFile(sourceSwtLib, targetSwtLib);
				if (null != integrityUtil) {
					integrityUtil.updateIntegrityHash(targetSwtLib);
				}
			}
			catch (IOException e)
			{
				ui.canNotCopy(e, sourceSwtLib, targetSwtLib);
			}
		}
		
		// The macOS jar lives in gui/macos only on macOS and is parked in whistle/conf on other
		// systems, so a single copy exists in either place.
		File macSwtLib = new File(PathUtil.getSparrowHome() + File.separator + "whistle" + File.separator + "lib" + File.separator + "gui" + File.separator + "macos" + File.separator + "org.eclipse.swt.cocoa.macosx.x86_64_3.100.1.v4234e.jar");
		File macSwtLibStore = new File(PathUtil.getSparrowHome() + File.separator + "whistle" + File.separator + "conf" + File.separator + "org.eclipse.swt.cocoa.macosx.x86_64_3.100.1.v4234e.jar");
		if ("macos".equals(OS))
		{
			if (!macSwtLib.exists() && macSwtLibStore.exists())
			{
				File parentFile = macSwtLib.getParentFile();
				if (parentFile != null)
				{
					parentFile.mkdirs();
				}
				macSwtLibStore.renameTo(macSwtLib);
			}
		}
		else
		{
			// Off macOS a lone gui copy is moved to conf, and a duplicate is deleted. FileUtil.rm
			// is then called on the jar's parent directory.
			if (macSwtLib.exists() && !macSwtLibStore.exists())
			{
				macSwtLib.renameTo(macSwtLibStore);
			}
			else if (macSwtLib.exists() && macSwtLibStore.exists())
			{
				macSwtLib.delete();
			}
			FileUtil.rm(macSwtLib.getParentFile(), true);
		}
		
		if ("windows".equals(OS) == false) 
		{
			File sourceCommandSh = null,  targetCommandSh = new File(commandShPath);
			// aix, hpux and solaris use the ".unix" script, macos uses ".macos", and every other
			// non-Windows value, including "unix" and "", uses ".linux".
			if ("aix".equals(OS) || "hpux".equals(OS) || "solaris".equals(OS))
			{
				sourceCommandSh = new File(commandShPath + ".unix");
			}
			else if ("macos".equals(OS))
			{
				sourceCommandSh = new File(commandShPath + ".macos");
			}
			else
			{
				sourceCommandSh = new File(commandShPath + ".linux");
			}
			
			try
			{
				FileUtils.copyFile(sourceCommandSh, targetCommandSh);
				if (null != integrityUtil) {
					integrityUtil.updateIntegrityHash(targetCommandSh);
				}
			}
			catch (IOException e)
			{
				ui.canNotCopy(e, sourceCommandSh, targetCommandSh);
			}
			
			// chmod runs even when the copy failed; setExecutable reports a missing target and
			// returns false.
			setExecutable(targetCommandSh);
			
			File sbuild = new File(mapProperties.get("whistle.sbuild.path") + File.separator + "sbuild");
			File ctags = new File(mapProperties.get("whistle.ctags.path") + File.separator + "ctags");
			setExecutable(sbuild);
			
			if ("linux".equals(OS)) 
			{
				// On Linux the Java hooks library is chosen by os.arch from libexec/sparrow next
				// to sbuild's directory, for example "sparrowhooks_java.so.64bit".
				File sourceSparrowHooksJava = new File(mapProperties.get("whistle.sbuild.path") + File.separator +  ".." + File.separator + "libexec" + File.separator + "sparrow" + File.separator + "sparrowhooks_java.so." + mapProperties.get("os.arch") + "bit");
				File targetSparrowHooksJava = new File(mapProperties.get("whistle.sbuild.path") + File.separator + ".." + File.separator + "libexec" + File.separator + "sparrow" + File.separator + "sparrowhooks_java.so");
				try
				{
					FileUtils.copyFile(sourceSparrowHooksJava, targetSparrowHooksJava);
					if (null != integrityUtil) {
						integrityUtil.updateIntegrityHash(targetSparrowHooksJava);
					}
				}
				catch (IOException e)
				{
					ui.canNotCopy(e, sourceSparrowHooksJava, targetSparrowHooksJava);
				}
			}
			
			setExecutable(ctags);

			// rebuild ctags when the bundled binary does not run on this system
			boolean executableCtags = true;
			try
			{
				// Both output streams are drained before exitValue is read. exitValue throws
				// IllegalThreadStateException if the process has not exited yet, and the catch
				// then counts ctags as not runnable.
				Process process = Runtime.getRuntime().exec(ctags.getAbsolutePath() + " --help");
				BufferedReader stdOut = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
				BufferedReader stdErr = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
				while (stdOut.readLine() != null);
				while (stdErr.readLine() != null);
				executableCtags = process.exitValue() == 0;
			}
			catch (Exception e)
			{
				executableCtags = false;
			}
			// A rebuild is attempted only off Linux. The built binary replaces ctags only when
			// build() returns an existing regular file.
			if (!executableCtags && !"linux".equals(OS))
			{
				CtagsBuilder ctagsBuilder = new CtagsBuilder();
				File newCtags = ctagsBuilder.build();
				if (newCtags != null && newCtags.isFile())
				{
					try
					{
						FileUtils.copyFile(newCtags, ctags);
						if (null != integrityUtil) {
							integrityUtil.updateIntegrityHash(ctags);
						}
					}
					catch (IOException e)
					{
						ui.canNotCopy(e, newCtags, ctags);
					}
				}
				else
				{
					ui.println("Can't build ctags");
				}
			}
		}
	}
	
	/**
	 * On Windows only command.bat is edited, and a 32-bit os.arch halves the heap (1024 becomes
	 * 512). Other systems edit command.sh and its three OS variants. Result codes -1, -2 and -3
	 * are reported per file; any other result is silent.
	 */
	private void updateCommand(String xmx) 
	{
			List<String> listFile = new ArrayList<String>();
			if (OSValidator.isWindows()) 
			{
				listFile.add(PathUtil.getSparrowHome() + File.separator + "command.bat");
				if ("32".equals(mapProperties.get("os.arch"))) 
				{
					xmx = (Integer.parseInt(xmx) / 2) + "";
				}
			}
			else
			{
				listFile.add(PathUtil.getSparrowHome() + File.separator + "command.sh");
				listFile.add(PathUtil.getSparrowHome() + File.separator + "command.sh.linux");
				listFile.add(PathUtil.getSparrowHome() + File.separator + "command.sh.unix");
				listFile.add(PathUtil.getSparrowHome() + File.separator + "command.sh.macos");
			}
				
			ScriptManager scriptManager = new ScriptManager(xmx);
			int result = 0;
			
			for (String file : listFile) {
					result = scriptManager.modifyScript(file);

					if (result == -1) {
						ui.println("Not exist file. : " + file);
					} else if (result == -2) {
						ui.println("Cannot read file. : " + file);
					} else if (result == -3) {
						ui.println("Cannot write file. : " + file);
					}
			}
	}

  /**
   * Checks run in a fixed order and the first match wins; a system that matches none of the checks
   * gets "", which later steps handle as their catch-all case.
   */
  public static String getOs()
  {
    if (OSValidator.isWindows()) 
    {
      return "windows";
    }
    if (OSValidator.isLinux()) 
    {
      return "linux";
    }
    if (OSValidator.isAix()) 
    {
      return "aix";
    }
    if (OSValidator.isHpux()) 
    {
      return "hpux";
    }
    if (OSValidator.isSun()) 
    {
      return "solaris";
    }
    if (OSValidator.isUnix()) 
    {
      return "unix";
    }
    if (OSValidator.isMac()) 
    {
    	return "macos";
    }
    return "";
  }

  /**
   * Decides "64" purely from whether "C:\Program Files (x86)" exists as a directory.
   */
  private String getWindowsArch()
  {
    if (new File("C:\\Program Files (x86)").isDirectory()) 
    {
      return "64";
    }
    return "32";
  }
  
  /**
   * Input is trimmed and lowercased, so "TRUE" returns "true". Empty input returns defaultValue
   * unchanged, which may be null, and other input prints the choices and loops.
   */
  private String getTrueFalseInput(String msg, String defaultValue)
  {
    String value = null;
    do 
    {
	    if (defaultMode != true) {
	      ui.print(msg);
	    }
	    value = getStdin().trim().toLowerCase();
	    if (StringUtils.isEmpty(value)) {
	      return defaultValue;
	    }
	    if ("true".equals(value)) {
	      return value;
	    }
	    if ("false".equals(value)) {
	      return value;
	    }
	    ui.println("{true|false}");
    } while (true); 
  }
  
	/**
	 * Same loop as getTrueFalseInput but returns a boolean; only "yes" or "no" in any letter case
	 * ends it early.
	 */
	private boolean getYesNoInput(String msg, boolean defaultValue)
	{
		String value = null;
		do 
		{
			if (defaultMode != true) {
				ui.print(msg);
			}
			value = getStdin().trim().toLowerCase();
			if (StringUtils.isEmpty(value)) {
				return defaultValue;
			}
			if ("yes".equals(value)) {
				return true;
			}
			if ("no".equals(value)) {
				return false;
			}
			ui.println("{yes|no}");
		} while (true); 
  }
  
	/**
	 * Returns the trimmed text rather than a number, so "08080" is stored as typed. Input must
	 * parse, be at most 5 characters and lie in 0..65535: "-1" and "123456" are both re-prompted.
	 */
	private String getPortInput(String msg, String defaultValue)
	{
		String value = null;
		int port = 0;
		do 
		{
			if (defaultMode != true) {
				ui.print(msg);
			}
			value = getStdin().trim().toLowerCase();
			if (StringUtils.isEmpty(value)) {
				return defaultValue;
			}
			try {
				port = Integer.valueOf(value);
			} catch (NumberFormatException e) {
				ui.println("input correct port number [0~65535]");
				continue;
			}
			if (value.length() <= 5 && 0 <= port && port <= 65535) {
				return value;
			}
			ui.println("input correct port number [0~65535]");
		} 
		while (true);
	}
  
  /**
   * Reads System.in one byte at a time until LF, dropping CR and LF from the result. Default mode
   * returns "" without reading, and an IOException prints the error and also yields "".
   */
  private String getStdin()
  {
    if (this.defaultMode) {
      return "";
    }
    StringBuffer sb = new StringBuffer();
    char in = '\000';
    while (in != '\n') {
      try
      {
        in = (char)System.in.read();
      }
      catch (IOException e) {
        ui.printException(e);
        return "";
      }
      if ((in == '\r') || (in == '\n')) {
        continue;
      }
      sb.append(in);
    }
    return sb.toString();
  }

  /**
   * Windows always reports success. Elsewhere a missing file returns false, and chmod +x runs with
   * the home as working directory. Only exit status 0 counts as success; an exception leaves -1
   * and returns false.
   */
  public static boolean setExecutable(File file)
  {
    if (OSValidator.isWindows()) {
      return true;
    }
    if (!file.exists())
    {
      UI.getInstance().notExistFile(file);
      return false;
    }
    int exitValue = -1;
    try
    {
      Process process = Runtime.getRuntime().exec("chmod +x " + file.getAbsolutePath(), null, new File(PathUtil.getSparrowHome()));

      process.waitFor();
      exitValue = process.exitValue();
    }
    catch (IOException e) {
      UI.getInstance().printException(e);
    }
    catch (InterruptedException e) {
      UI.getInstance().printException(e);
    }
    return exitValue == 0;
  }

  /**
   * A stored path that exists, as a file or a directory, wins. Otherwise the four C:/D: Program
   * Files locations are tried in order. The result uses forward slashes, and null becomes "".
   */
  private String getMsvc6(String defaultPath)
  {
    String path = defaultPath;
    File file1 = new File( "C:\\Program Files (x86)\\Microsoft Visual Studio\\COMMON\\MSDev98\\Bin\\MSDEV.EXE" );
    File file2 = new File( "C:\\Program Files\\Microsoft Visual Studio\\COMMON\\MSDev98\\Bin\\MSDEV.EXE"  );
    File file3 = new File( "D:\\Program Files (x86)\\Microsoft Visual Studio\\COMMON\\MSDev98\\Bin\\MSDEV.EXE"  );
    File file4 = new File( "D:\\Program Files\\Microsoft Visual Studio\\COMMON\\MSDev98\\Bin\\MSDEV.EXE"  );
    
    if (defaultPath != null && new File(defaultPath).exists()) {
     	path = defaultPath;
    } else if( file1.isFile() == true ) {
      path = file1.getPath();
    } else if( file2.isFile() == true ) {
      path = file2.getPath();
    } else if( file3.isFile() == true ) {
      path = file3.getPath();
    } else if( file4.isFile() == true ) {
      path = file4.getPath();
    }
    
    if (!StringUtils.isEmpty(path)) {
  		path = path.replace("\\", "/");
    }
    if( path == null ) {
      path = "";
    }
    
    return path;
  }
  
  /**
   * Probes the versioned folder layout in the same order as getMsvc6. For "15.0" only, an empty
   * result also probes the 2017 Professional layout before the plain 2017 layout.
   */
  private String getMsvc(String defaultPath, String version)
  {
	String path = defaultPath;
    File file1 = new File( "C:\\Program Files (x86)\\Microsoft Visual Studio " + version + "\\Common7\\IDE\\devenv.com" );
    File file2 = new File( "C:\\Program Files\\Microsoft Visual Studio " + version + "\\Common7\\IDE\\devenv.com"  );
    File file3 = new File( "D:\\Program Files (x86)\\Microsoft Visual Studio " + version + "\\Common7\\IDE\\devenv.com"  );
    File file4 = new File( "D:\\Program Files\\Microsoft Visual Studio " + version + "\\Common7\\IDE\\devenv.com"  );
	    
    if (defaultPath != null && new File(defaultPath).exists()) {
     	path = defaultPath;
    } else if( file1.isFile() == true ) {
      path = file1.getPath();
    } else if( file2.isFile() == true ) {
      path = file2.getPath();
    } else if( file3.isFile() == true ) {
      path = file3.getPath();
    } else if( file4.isFile() == true ) {
      path = file4.getPath();
    }

    if (!StringUtils.isEmpty(path)) {
  		path = path.replace("\\", "/");
    } else {
    	if("15.0".equals(version)) {
           file1 = new File( "C:\\Program Files (x86)\\Microsoft Visual Studio\\2017\\Professional\\Common7\\IDE\\devenv.com" );
           file2 = new File( "C:\\Program Files\\Microsoft Visual Studio\\2017\\Professional\\Common7\\IDE\\devenv.com"  );
           file3 = new File( "D:\\Program Files (x86)\\Microsoft Visual Studio\\2017\\Professional\\Common7\\IDE\\devenv.com"  );
           file4 = new File( "D:\\Program Files\\Microsoft Visual Studio\\2017\\Professional\\Common7\\IDE\\devenv.com"  );
           File file5 = new File( "C:\\Program Files (x86)\\Microsoft Visual Studio\\2017\\Common7\\IDE\\devenv.com" );
           File file6 = new File( "C:\\Program Files\\Microsoft Visual Studio\\2017\\Common7\\IDE\\devenv.com"  );
           File file7 = new File( "D:\\Program Files (x86)\\Microsoft Visual Studio\\2017\\Common7\\IDE\\devenv.com"  );
           File file8 = new File( "D:\\Program Files\\Microsoft Visual Studio\\2017\\Common7\\IDE\\devenv.com"  );
       	  if( file1.isFile() == true ) {
        	  path = file1.getPath();
          } else if( file2.isFile() == true ) {
        	  path = file2.getPath();
          } else if( file3.isFile() == true ) {
        	  path = file3.getPath();
          } else if( file4.isFile() == true ) {
        	  path = file4.getPath();
          } else if( file5.isFile() == true ) {
        	  path = file5.getPath();
          } else if( file6.isFile() == true ) {
        	  path = file6.getPath();
          } else if( file7.isFile() == true ) {
        	  path = file7.getPath();
          } else if( file8.isFile() == true ) {
        	  path = file8.getPath();
          }
    	}
    }
    
    if( path == null ) {
        path = "";
    }
    
    return path;
  }
  
  /**
   * Probes directories rather than files and returns their absolute path. Unlike the MSVC helpers
   * it has no "" fallback, so null comes back when nothing is found and nothing was stored.
   */
  private String getPcw(String defaultPath)
  {
	String path = defaultPath;
	File file1 = new File( "C:\\Program Files\\PICC" );
    File file2 = new File( "C:\\Program Files (x86)\\PICC" );
    File file3 = new File( "D:\\Program Files\\PICC" );
    File file4 = new File( "D:\\Program Files (x86)\\PICC" );
	  
    if (defaultPath != null && new File(defaultPath).exists()) {
     	path = defaultPath;
    } else if( file1.isDirectory() == true ) {
      path = file1.getAbsolutePath();
    } else if( file2.isDirectory() == true ) {
      path = file2.getAbsolutePath();
    } else if( file3.isDirectory() == true ) {
      path = file3.getAbsolutePath();
    } else if( file4.isDirectory() == true ) {
      path = file4.getAbsolutePath();
    }
    
    if (!StringUtils.isEmpty(path)) {
		path = path.replace("\\", "/");
    }
    
    return path;
  }
  
  /**
   * Returns the first candidate that is a directory. If none exists, it returns defaultPath as
   * given, which may be null or a path that no longer exists.
   */
  private String getCcs3(String defaultPath)
  {
    if (defaultPath != null && new File(defaultPath).exists()) return defaultPath;
    List<String> list = new ArrayList<String>();
    list.add("C:/CCStudio_v3.3");
    list.add("C:/Program Files/CCStudio_v3.3");
    list.add("C:/Program Files (x86)/CCStudio_v3.3");
    list.add("D:/CCStudio_v3.3");
    list.add("D:/Program Files/CCStudio_v3.3");
    list.add("D:/Program Files (x86)/CCStudio_v3.3");
    for (String arg : list) {
      if (new File(arg).isDirectory()) {
    	 return arg;
      }
    }
    
    return defaultPath;
  }
  
  /**
   * Same search as getCcs3, with C: candidates tried before D: ones.
   */
  private String getCcs5(String defaultPath)
  {
    if (defaultPath != null && new File(defaultPath).exists()) return defaultPath;
    List<String> list = new ArrayList<String>();
    list.add("C:/ccsv5");
    list.add("C:/ti/ccsv5");
    list.add("C:/Program Files/ccsv5");
    list.add("C:/Program Files/ti/ccsv5");
    list.add("C:/Program Files (x86)/ccsv5");
    list.add("C:/Program Files (x86)/ti/ccsv5");
    list.add("D:/ti/ccsv5");
    list.add("D:/ccsv5");
    list.add("D:/Program Files/ccsv5");
    list.add("D:/Program Files/ti/ccsv5");
    list.add("D:/Program Files (x86)/ccsv5");
    list.add("D:/Program Files (x86)/ti/ccsv5");
    for (String arg : list) {
      if (new File(arg).isDirectory()) {
    	 return arg;
      }
    }
    return defaultPath;
  }

  /**
   * Also checks the WindRiver folder in the current OS user's home under /home, so the search
   * applies on Unix-like systems as well.
   */
  private String getWindriver(String defaultPath) {
		if (defaultPath != null && new File(defaultPath).exists()) return defaultPath;
		List<String> list = new ArrayList<String>();
		list.add("C:/WindRiver");
		list.add("C:/Program Files/WindRiver");
		list.add("C:/Program Files (x86)/WindRiver");
		list.add("D:/WindRiver");
		list.add("D:/Program Files/WindRiver");
		list.add("D:/Program Files (x86)/WindRiver");
		list.add("/home/" + OSValidator.getOsUserName() + "/WindRiver");  

		for (String arg : list) {
			if (new File(arg).isDirectory()) {
				return arg;
			}
		}
		return defaultPath;
	}

	/**
	 * A stored version always wins. Otherwise subdirectory names starting with "vxworks-" are
	 * lowercased and sorted as strings, and the last one is returned, so vxworks-6.8 and
	 * vxworks-6.9 give "vxworks-6.9".
	 */
	private String getVxworksVersion(String windriverPath, String def) {
		if (!StringUtils.isEmpty(def)) {
			return def;
		}
		if (StringUtils.isEmpty(windriverPath) || !new File(windriverPath).isDirectory()) {
			return def;
		}
		File[] files = new File(windriverPath).listFiles(new FileFilter(){
			@Override
			public boolean accept(File file)
			{
				return file.isDirectory() && file.getName().toLowerCase().startsWith("vxworks-");
			}});
		if (files != null) {
			List<String> list = new ArrayList<String>();
			for (File file : files) {
				list.add(file.getName().toLowerCase());
			}
			
			if (list.size() > 0) {
				Collections.sort(list);
				return list.get(list.size() - 1);
			}
		}
		return def;
	}
  
	/**
	 * A 32-bit JVM on Windows gets 1024. On linux and windows the value is 30% of physical memory
	 * in MB, clamped to 1024..2048, and Windows values strictly between the bounds drop to 1024.
	 * For example, 4096 MB gives 1228 on Linux and 1024 on Windows; other systems keep 1024.
	 */
	private String getXmxCustom() 
	{
		int memory = 1024;
		if ("32".equals(OSValidator.getJVMArch()) && "windows".equals(OS))
		{
			return "1024";
		}
		if ("linux".equals(OS) || "windows".equals(OS)) 
		{
			try 
			{
				// The cast to the com.sun bean can fail on other JVMs; every Throwable is logged
				// and the 1024 starting value is kept.
				memory = (int) ((((OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getTotalPhysicalMemorySize() / 1024L / 1024L) * 0.3);
			} 
			catch (Exception e) 
			{
				logger.error(e, e);
			} 
			catch (Error e) 
			{
				logger.error(e, e);
			} 
			catch (Throwable t) 
			{
				logger.error(t, t);
			}
		}
		if (memory < 1024) 
		{
			return "1024";
		} 
		if (memory > 2048) 
		{
			return "2048";
		} 
		if ("windows".equals(OS) && memory > 1024 && memory < 2048)
		{
			memory = 1024;
		}
		return Integer.toString(memory);
	}
	
	/**
	 * Returns the text between the last ':' and the last '/'. Null input gives "", and so does a
	 * URL whose last '/' comes before its last ':', because substring throws and the exception is
	 * caught.
	 */
	public static String convertJdbcUrlToPort(String jdbcUrl) {
		if(jdbcUrl == null) {
			return "";
		}
		String port = "";
		try {
			port = jdbcUrl.substring(jdbcUrl.lastIndexOf(":") + 1, jdbcUrl.lastIndexOf("/"));
			return port;
		} catch (Exception e) {
			return "";
		}
	}
	
	public static String convertPortToJdbcUrl(String jdbcUrl, String port) {
		if(jdbcUrl == null || port == null) {
			return "";
		}
		
		String pre = jdbcUrl.substring(0, jdbcUrl.lastIndexOf(":") + 1);
		String post = jdbcUrl.substring(jdbcUrl.lastIndexOf("/"), jdbcUrl.length());
		return pre + port + post;
	}
	
}
