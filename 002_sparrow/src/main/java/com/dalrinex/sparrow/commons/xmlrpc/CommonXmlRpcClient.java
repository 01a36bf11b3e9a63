/*
 * Builds an Apache XML-RPC client aimed at the xmlrpc.spw endpoint of the given host and offers a
 * ping that sends this machine's MAC address, IP address and computer name. Subclasses reuse the
 * protected config and client, and can reuse getParams, for their own calls.
 */
package com.dalrinex.sparrow.commons.xmlrpc;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.PrintLogger;
import com.dalrinex.sparrow.commons.util.NetAddressUtil;
import com.dalrinex.sparrow.commons.util.SslUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

public abstract class CommonXmlRpcClient {
    
    protected XmlRpcClientConfigImpl config;
    protected XmlRpcClient client;
    
    public CommonXmlRpcClient(String url) throws MalformedURLException, NoSuchAlgorithmException, KeyManagementException {
        // The scheme prefix comes from NetAddressUtil and the path is appended, so an argument of
        // "host:8080" becomes prefix + "host:8080/xmlrpc.spw".
        url = NetAddressUtil.getWebProtocol() + url + "/xmlrpc.spw";
        
        config = new XmlRpcClientConfigImpl();
        // The timeout is in milliseconds, so connecting gives up after five seconds. Enabling
        // extensions lets Apache XML-RPC use its non-standard value types.
        config.setConnectionTimeout(5000);
        config.setEnabledForExtensions(true);
        client = new XmlRpcClient();
        config.setServerURL(new URL(url));
        client.setConfig(config);
        
        if (SparrowConfigurer.isSparrowSsl()) {
            SslUtil.init();
        }
    }
    
    protected Vector<String> getParams(){
        NetAddressUtil util;
        Vector<String> params;
        
        util = new NetAddressUtil();
        params = new Vector<String>();
        params.add(util.getMacAddress());
        params.add(util.getIpAddress());
        params.add(util.getComputerName());
        
        return params;
    }
   
    public boolean ping(){
        boolean bSuccessful;
        
        bSuccessful = false;
        
        try {
            // The reply is ignored. Any XmlRpcException, whether from the transport or from a
            // server fault, is logged and makes ping return false.
            client.execute("publisher.ping", getParams());
            bSuccessful = true; // 예외가 없다면 성공
        } catch (XmlRpcException e) {
            PrintLogger.printStackTrace(e);
        }
        
        return bSuccessful;
    }
}
