/*
 * Command-line tool that prints the latest scan information for one project from a Sparrow server.
 * main parses the -P and -S options and exits with the value of run(). run connects through
 * NestRestClient, prints each entry as key:value, and returns -1 when it cannot connect or when
 * there is no result.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.restclient.NestRestClient;
import com.dalrinex.sparrow.whistle.command.progress.Color;

import java.util.Map;

public class GetResult {
    private String serverUrl;
    private String projectName;
    
    /**
     * A null serverUrl falls back to the configured RMI server IP and HTTP port, joined as
     * "ip:port".
     */
    public GetResult(String serverUrl, String projectName){
        this.serverUrl = serverUrl;
        if(serverUrl == null){
            this.serverUrl = SparrowConfigurer.getRmiServerIp() + ":" + SparrowConfigurer.getNestWebConnectorHttpPort();
        }
        this.projectName = projectName;
    }
    
    /**
     * Returns 0 only when the server answers with a non-empty map. A failed connect or a null or
     * empty map prints a red message and returns -1.
     */
    public int run(){
        NestRestClient client = new NestRestClient(this.serverUrl);
        if(client.connect() == false){
            Color.println("\u001b[31;1m", "Server connect failed.");
            return -1;
        }
        
        Map<String, String> resultMap = client.getLastScanInfo(this.projectName);
        if(resultMap != null && !resultMap.isEmpty()){
            for( String key : resultMap.keySet()){
                System.out.println( key + ":" + resultMap.get(key));
            }
        }else{
            Color.println("\u001b[31;1m", "No result.");
            return -1;
        }
        return 0;
    }
    
    public static void main(String args[]) {
        String serverUrl = null;
        String project   = null;
        String arg = null;
        String nextArg = null;
        for( int i = 0; i < args.length; i++ ){
            arg = args[i];
            if( arg.startsWith("-") ){
                if( i < args.length-1 ){
                    nextArg = args[i+1];
                    i++;
                }else{
                    nextArg = null;
                }
                if( "-S".equals(arg) ){
                    serverUrl = nextArg;
                }else if( "-P".equals(arg) ){
                    project = nextArg;
                }
            }
        }
        
        if( project == null ){
            String ext = "sh";
            if( OSValidator.isWindows() ){
                ext = "bat";
            }
            Color.println("\u001b[31;1m", "sparrow-get-result." + ext + " -P [ProjectName] -S [ServerUrl]");
            System.exit(-1);
        }
        // The exit status is run()'s return value.
        System.exit(new GetResult(serverUrl, project).run());
    }
}
