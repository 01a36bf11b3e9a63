/*
 * Edits a Tomcat server.xml loaded as auto-saving XML, using ports, connector limits and SSL flags
 * from SparrowConfigurer. update sets the root port and then walks each Service.Connector. The
 * first HTTP/1.1 connector gets the HTTP settings, AJP/1.3 connectors get the AJP port, and every
 * connector gets the redirect port.
 */
package com.dalrinex.sparrow.server.config;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.server.mgr.TomcatBootstrap;

import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.lang.StringUtils;

public class TomcatConfiguration implements SparrowLogger{
	private XMLConfiguration config;

	public TomcatConfiguration(String configPath){
		try {
			this.config = new XMLConfiguration(configPath);
			this.config.setAutoSave(true);
		} catch (ConfigurationException e) {
			logger.error(e, e);
		}
	}

	public void update(TomcatBootstrap bootstrap){
		String serverPort = SparrowConfigurer.getNestWebServerPort();
		String httpPort = SparrowConfigurer.getNestWebConnectorHttpPort();
		String ajpPort = SparrowConfigurer.getNestWebConnectorAjpPort();
		String redirectPort = SparrowConfigurer.getNestWebConnectorRedirectPort();
		String maxThreads = SparrowConfigurer.getNestWebConnectorMaxThreads();
		String maxConnections = SparrowConfigurer.getNestWebConnectorMaxConnections();
		String acceptCount = SparrowConfigurer.getNestWebConnectorAcceptCount();
		
		boolean sslEnabled = SparrowConfigurer.isSparrowSsl();
		
		if(StringUtils.isNotEmpty(serverPort)) {
			// [@port] here addresses the root element's port attribute; a null or empty value
			// leaves it unchanged.
			config.setProperty("[@port]", serverPort);
		}
		List<?> connector = config.configurationsAt("Service.Connector");
		
		// Limits the HTTP settings to the first HTTP/1.1 connector; a second HTTP/1.1 connector
		// receives only redirectPort.
		boolean setHttpProtocol = false;
		for(Object o: connector) {
			HierarchicalConfiguration sub = (HierarchicalConfiguration) o;
			if(!setHttpProtocol && "HTTP/1.1".equals(sub.getString("[@protocol]"))){
				if(httpPort != null && !"".equals(httpPort)) {
					sub.setProperty("[@port]", httpPort);
				}
				
				if(maxThreads != null && !"".equals(maxThreads)) {
					sub.setProperty("[@maxThreads]", maxThreads);
				}
				
				if(maxConnections != null && !"".equals(maxConnections)) {
					sub.setProperty("[@maxConnections]", maxConnections);
				}
				
				if(acceptCount != null && !"".equals(acceptCount)) {
					sub.setProperty("[@acceptCount]", acceptCount);
				}
				
				// SSLEnabled, secure and scheme follow one flag; false, for example, gives
				// SSLEnabled=false, secure=false and scheme=http.
				sub.setProperty("[@SSLEnabled]",String.valueOf(sslEnabled));
				sub.setProperty("[@secure]",String.valueOf(sslEnabled));
				sub.setProperty("[@scheme]", sslEnabled ? "https": "http");
				
				// The connector is bound to the bootstrap IP only when SSL is on and IP
				// restriction is off; in all other cases the address attribute is removed.
				if(sslEnabled && ! SparrowConfigurer.isNestWebRestrictIp() ) {
					sub.setProperty("[@address]",bootstrap.getIp());
				}else {
					sub.clearProperty("[@address]");
				}
				setHttpProtocol = true;
			}else if("AJP/1.3".equals(sub.getString("[@protocol]"))){
				if(ajpPort != null && !"".equals(ajpPort)) {
					sub.setProperty("[@port]", ajpPort);
				}
			}
			// Applied to each connector, whatever its protocol.
			if(redirectPort != null && !"".equals(redirectPort)) {
				sub.setProperty("[@redirectPort]", redirectPort);
			}
		}
	}
	
}
