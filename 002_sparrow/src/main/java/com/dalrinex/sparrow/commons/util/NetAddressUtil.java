/*
 * Works out the local machine's IP address, MAC address and host name from InetAddress and
 * NetworkInterface lookups and from operating system commands chosen through OSValidator. Most
 * command lookups go through getAddress, which runs a command and returns the first line of its
 * output. getIpAddress tries the command first and the Java local-host lookup second, while
 * getMacAddress does the reverse; each ends with a fixed string when nothing is found.
 */
package com.dalrinex.sparrow.commons.util;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class NetAddressUtil implements SparrowLogger {

    /**
     * Matches a dotted IPv4 address whose octets run from 0 to 255 without leading zeros, with a
     * first octet from 1 to 255.
     */
    private static final String IP_PATTERN = "^([1-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])(\\.([0-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])){3}$"; 

    public static String getWebProtocol() {
        if (SparrowConfigurer.isSparrowSsl()) {
            return "https://";
        } else {
            return "http://";
        }
    }

    public String getIpAddress () {
	
		// The Windows and AIX results are returned as found, even when null. Only the Linux path,
		// or an unrecognized OS, falls through to the local-host lookup and then to the loopback
		// literal.
		if (OSValidator.isWindows()) {
			return getWindowIpAddress();
		} else if (OSValidator.isAix()) {
		    return getAixIpAddress();
		} else if (OSValidator.isLinuxOrUnix()) {
            String address = getLinuxIpAddress();

            if (address != null && !Pattern.matches(IP_PATTERN, address)) {
                String[] addressArr = address.split(" ");
                address = addressArr[0];
                if (!Pattern.matches(IP_PATTERN, address)) {
                    address = null;
                }
            }
            if (address == null) {
                address = getLinuxIpAddressOld();
            }
            if (address != null) {
                address = address.trim();
                return address;
            }
		}
		String address = getDefaultIpAddress();
        if (StringUtils.isEmpty(address)) {
            return "127.0.0.1";
        }
        else {
            return address;
        }
    }
    
    public String getMacAddress () {
        // The Java lookup comes first here. It yields an empty string when the interface or its
        // hardware address is unavailable, and that hands the lookup to the OS command.
        String address = getDefaultMacAddress();
        if (StringUtils.isEmpty(address)) {
            if (OSValidator.isWindows()) {
                address = getWindowMacAddress();
            } else if (OSValidator.isAix()) {
                address = getAixMacAddress();
            } else if (OSValidator.isLinuxOrUnix()) {
                address = getLinuxMacAddress();
            }
        }
        if (StringUtils.isEmpty(address)) {
            return "00:00:00:00:00:00";
        }
        else {
            return address;
        }
    }

    public String getComputerName () {
        String computerName = null;
        try {
		    // Resolves the address from getIpAddress. getHostName gives a name by reverse lookup,
		    // or else the address text itself; an UnknownHostException leaves null.
		    InetAddress addr = InetAddress.getByName (getIpAddress());
	        computerName = addr.getHostName();
        } catch (UnknownHostException e) {
            logger.debug(e,e);
        }
        return computerName;
    }

    public String getComputerName (String ipAddress) {
        String computerName = null;
        try {
		    InetAddress addr = InetAddress.getByName (ipAddress);
	        computerName = addr.getHostName();
        } catch (UnknownHostException e) {
            logger.debug(e,e);
        }
        return computerName;
    }

    /**
     * Accepts decimal strings from 0 to 65535. "8080" is true; "70000", "abc" and "" are false. A
     * null string ends in the caught exception, so it is also false.
     */
    public boolean correctPort (String port) {
        try {
            if (port.length () == 0) {
                return false;
            }
        	int iPort = Integer.parseInt(port);

            if (iPort < 0 || iPort > 65535) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    private String getDefaultIpAddress() {
        String ipAddress = null;
        try {
            ipAddress = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            logger.debug(e,e);
        }
        return ipAddress;
    }

	private String getWindowIpAddress() {
        return getDefaultIpAddress();
	}

	/**
	 * Keeps the ifconfig lines containing "addr:", prints their second field, takes the first one
	 * and strips the "addr:" prefix.
	 */
	private String getLinuxIpAddressOld () {
        String command [] = {
            "/bin/sh", "-c",
            "/sbin/ifconfig | grep 'inet' |/bin/sed -n '/addr:/p' | awk '{print$2}' | head -1 | /bin/sed 's/addr://g' | /bin/sed '/^$/d'"
        };

        return getAddress(command);
	}

	private String getLinuxIpAddress () {
        String command [] = {
            "hostname",
            "-I"
        };

        return getAddress(command);
	}

	private String getAixIpAddress () {
        // Returns the second field of the first ifconfig -a line that contains "inet".
        String command [] = {
            "/bin/sh", "-c",
            "/usr/sbin/ifconfig -a | grep 'inet' | head -1 | awk '{print$2}'"
        };

        return getAddress(command);
	}

    private String getDefaultMacAddress() {
        StringBuffer macAddr = new StringBuffer();
        try {
		    InetAddress addr = InetAddress.getLocalHost();
            NetworkInterface ni = NetworkInterface.getByInetAddress(addr);
		    byte[] mac = ni.getHardwareAddress();

            if (mac != null) {
                // Each byte becomes two uppercase hex digits, and the pairs are joined by '-'.
                for (int i = 0; i < mac.length; i++) {
                    macAddr.append(String.format("%02X%s",mac[i], (i <mac.length - 1) ? "-" : ""));
                }
            }
        } catch (Throwable e) {
            // A null interface makes getHardwareAddress throw, which lands here and leaves the
            // empty string.
            logger.debug(e,e);
        }
        return macAddr.toString();
    }

	private String getWindowMacAddress() {
		
		String macAddress = null;
		String regex = "^([0-9A-F]{2}[:-]){5}([0-9A-F]{2})$";
		
		InetAddress addr = null;
		String hostAddress = null;
		String line = null;
		StringTokenizer st = null;
		String token = null;
		boolean isLoopBack = true;
		
		BufferedReader br = null;	
		
		try {
			
			String command = "ipconfig /all";
			
			Process pid = Runtime.getRuntime().exec(command);
			br = new BufferedReader (new InputStreamReader (pid.getInputStream ()));
			
			addr = InetAddress.getLocalHost ();
		    hostAddress = addr.getHostAddress ();
		    

			
			// Keeps the latest MAC-shaped token, and stops once a token equal to the local host
			// address appears, after cutting any suffix from '(' such as "(Preferred)". The result
			// is the physical address listed last before that adapter's IP, or the last one in the
			// output if the IP never appears.
			while ((line = br.readLine ()) != null) {
				
				st = new StringTokenizer (line, " ");
				
				while (st.hasMoreTokens ()) {
					token = st.nextToken ();

                    if (token.matches (regex)) {
                        macAddress = token;
                    }
                    else {
						if (token.indexOf ("(") > 0) {
							token = token.substring (0, token.indexOf ("("));
						}
                    	
						if (hostAddress.equals (token)) {
							isLoopBack = false;
							break;
						}
					} // end if
				}  // end inner while			
				if (!isLoopBack) break;		
			} // end while
		} catch (IOException e) {
            logger.debug (e,e);
		} // end try
        finally {
		    if (br != null) {
		    	try {
        		    br.close ();
    	    	} catch (IOException e) {
                    logger.debug (e,e);
    		    } // end try
    	    } // end if			
        } // end try catch
		
		return macAddress;
	}

    private String getAixMacAddress() {
        String macAddress = null;
        String regex = "^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$";
		
        String line = null;
        StringTokenizer st = null;
        String token = null;
        boolean isLoopBack = true;
        
        BufferedReader br = null;	
        
        try {
        	String command = "netstat -ia";
        	Process pid = Runtime.getRuntime().exec(command);
        	br = new BufferedReader (new InputStreamReader (pid.getInputStream ()));

            // The break only leaves the token loop, so a later line with a match overwrites the
            // value. The result is the match from the last such line.
            while ((line = br.readLine ()) != null) {
        	    st = new StringTokenizer (line, " ");
                while (st.hasMoreTokens ()) {
                    token = st.nextToken ();
                    if (token.matches (regex)) {
                        macAddress = token;
                        break;
                    }
                }
                if (!isLoopBack) break;
            }
        } catch (IOException e) {
            logger.debug (e,e);
        } // end try

        finally {
            if (br != null) {
			    try {
        		    br.close ();
    	    	} catch (IOException e) {
                    logger.debug (e,e);
    		    } // end try
    	    } // end if			
            }
        return macAddress;
    }

	private String getLinuxMacAddress () {
        // Returns the fifth field of the first ifconfig line that contains "addr".
        String command [] = {
            "/bin/sh", "-c",
            "/sbin/ifconfig | grep 'addr' | awk '{print$5}' | head -1"
        };

        return getAddress(command);
	}

    private String getAddress(String command []) {
        String address = null;
        BufferedReader br = null;
		
		try {
        	// The array is passed as separate arguments, so pipes work only in commands that start
        	// with /bin/sh -c. Only the first output line is read, as UTF-8; null means there was
        	// no output or an IOException.
        	Process pid = Runtime.getRuntime ().exec (command);
        	br = new BufferedReader (new InputStreamReader (pid.getInputStream (), "UTF-8"));
        	address = br.readLine ();
		} catch (IOException e) {
            logger.debug(e,e);
		} // end try
        finally {
		    if (br != null) {
		    	try {
        		    br.close ();
    	    	} catch (IOException e) {
        		    logger.debug (e,e);
    		    } // end try
    	    } // end if			
        } // end try catch
        
        return address;
    }
	
	public  static void main(String[] args) throws IOException {
        
		NetAddressUtil util = new NetAddressUtil ();

		System.out.println ("IP Address : " + util.getIpAddress ());
		System.out.println ("MAC Address : " + util.getMacAddress ());
		System.out.println ("Computer Name : " + util.getComputerName ());
	}
}
