/*
 * Holds the port numbers, as text, and the on/off flags shown on the preference screen, and checks
 * them before they are saved. valid walks the ports in a fixed order and stops at the first one
 * that is out of range or already taken, returning that message, or null when all pass. getAllPort
 * gives the concatenated port snapshot that PreferenceManager.load stores in initAllPort.
 */
package com.dalrinex.sparrow.server.gui.preference;

import com.dalrinex.sparrow.commons.util.NetAddressUtil;

import java.util.ArrayList;
import java.util.List;

public class Preferences {
    
    /**
     * Ports stay as the raw text from the file or the GUI; valid checks their range through
     * NetAddressUtil and finds duplicates by string equality, so "80" and "080" count as
     * different.
     */
    public String nestWebConnectorHttpPort = "";
    public String nestWebConnectorAjpPort = "";
    public String nestWebConnectorRedirectPort = "";
    public String nestWebServerPort = "";    
    public String jdbcPort = "";    
    public boolean nestRmiServerStartup = false;
    public String nestRmiRegistryPort = "";
    public String nestRmiServicePort = "";
    public boolean engineRmiServerStartup = false;
    public String engineRmiRegistryPort = "";
    public String engineRmiServicePort = "";
    /**
     * Set by PreferenceManager.load from getAllPort; null for an instance that never went through
     * that step.
     */
    public String initAllPort;
    public boolean restart;
    public boolean autoStart = false;
    
    public boolean enableWeb = true;
    public boolean enableDatabase = true;
    
    
	@Override
	public String toString() {

		// Joins the fields without separators, so different field values can give the same string.
		return nestWebConnectorHttpPort + nestWebConnectorAjpPort + nestWebConnectorRedirectPort +
     		nestWebServerPort + jdbcPort + nestRmiServerStartup + nestRmiRegistryPort +
     		nestRmiServicePort + engineRmiServerStartup + engineRmiRegistryPort +
     		engineRmiServicePort;
	}	
	
    /**
     * Only the port fields, with no flags and no separators; for example an HTTP port "80", an AJP
     * port "8009" and all other ports empty give "808009".
     */
    public String getAllPort(){
    	
    	return  nestWebConnectorHttpPort + nestWebConnectorAjpPort + nestWebConnectorRedirectPort +
        		nestWebServerPort + jdbcPort + nestRmiRegistryPort + nestRmiServicePort
        		+ engineRmiRegistryPort + engineRmiServicePort;
    }
    
    /**
     * Returns null when every checked port passes, otherwise a single message for the first
     * failure; for example HTTP "8080" with AJP "8080" gives "Duplication error : WEB AJP Port -
     * 8080". Web and database ports are checked even when enableWeb or enableDatabase is false,
     * but RMI ports only when their startup flag is set.
     */
    public String valid(){
    	
        String duplicate = "Duplication error : ";
        String range = "Port range error (0~65535) : ";
        
        if(!correctPort(nestWebConnectorHttpPort)){
        	return range+"WEB Port - "+nestWebConnectorHttpPort;
        }
        
        // Ports accepted so far; each later port is compared against this list before being added.
        List<String> list = new ArrayList<String>();
        
        list.add(nestWebConnectorHttpPort);
        
        if(!correctPort(nestWebConnectorAjpPort)){
        	return range+"WEB AJP Port - "+nestWebConnectorAjpPort;
        }
        
        if(list.contains(nestWebConnectorAjpPort)){
        	return duplicate+"WEB AJP Port - "+nestWebConnectorAjpPort;
        }
        
        list.add(nestWebConnectorAjpPort);
        
        if(!correctPort(nestWebConnectorRedirectPort)){
        	return range+"WEB Redirect Port - "+nestWebConnectorRedirectPort;
        }           
        
        if(list.contains(nestWebConnectorRedirectPort)){
        	return duplicate + "WEB Redirect Port - "+ nestWebConnectorRedirectPort;
        }
        
        list.add(nestWebConnectorRedirectPort);
        
        if(!correctPort(nestWebServerPort)){
        	return range+"WEB Server Port - "+nestWebServerPort;
        }      
        
        if(list.contains(nestWebServerPort)){
        	return duplicate+"WEB Server Port - "+nestWebServerPort;
        }
        
        list.add(nestWebServerPort);
        
        if(!correctPort(jdbcPort)){
        	return range+"Database Port - "+jdbcPort;
        } 
        
        if(list.contains(jdbcPort)){
        	return duplicate  +"Database Port - "+ jdbcPort;
        }
        
        list.add(jdbcPort);
        
        if(nestRmiServerStartup){
        	
	        if(!correctPort(nestRmiRegistryPort)){
	        	return range+"RMI NEST Registry Port - "+nestRmiRegistryPort;
	        } 
	        
	        if(list.contains(nestRmiRegistryPort)){
	        	return duplicate+"RMI NEST Registry Port - "+ nestRmiRegistryPort;
	        }
	        
	        list.add(nestRmiRegistryPort);
	
	        if(!correctPort(nestRmiServicePort)){
	        	return range+"RMI NEST Service Port - "+nestRmiServicePort;
	        } 
	        
	        // the service port may share the registry port
	        if(!nestRmiRegistryPort.equals(nestRmiServicePort) && list.contains(nestRmiServicePort)){
	        	return duplicate+"RMI NEST Service Port - "+nestRmiServicePort;
	        }
	        
	        list.add(nestRmiServicePort);
        }
        
        if(engineRmiServerStartup){
        	
	        if(!correctPort(engineRmiRegistryPort)){
	        	return range+"RMI Engine Registry Port - "+engineRmiRegistryPort;
	        } 
	        
	        if(list.contains(engineRmiRegistryPort)){
	        	return duplicate+"RMI Engine Registry Port - "+ engineRmiRegistryPort;
	        }
	        
	        list.add(engineRmiRegistryPort);
	         
	         
	        if(!correctPort(engineRmiServicePort)){
	        	return range+"RMI Engine Service Port - "+engineRmiServicePort;
	        } 
	        
	        // Same rule as the NEST pair: the engine service port may equal its own registry port,
	        // and as the last check it is not added to the list.
	        if(!engineRmiRegistryPort.equals(engineRmiServicePort) && list.contains(engineRmiServicePort)){
	        	return duplicate+"RMI Engine Service Port - "+engineRmiServicePort;
	        }
        }
        
        return null;        
    }
    
    /**
     * Delegates the range test to a new NetAddressUtil on each call.
     */
    private boolean correctPort(String port){

        NetAddressUtil netAddressUtil = new NetAddressUtil();
        
        return netAddressUtil.correctPort(port);
    }
}
