/*
 * Reads free physical memory and process CPU usage through the JDK's com.sun.management operating
 * system bean. The bean is fetched once in the static block; any Throwable there leaves it null,
 * and the two memory methods then return 0.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;

public class OSUtil {
	private static OperatingSystemMXBean osbean;
	
	static {
	    try {
	        osbean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
	    } catch (NoClassDefFoundError e) {
	    } catch (Error e) {
	    } catch (Throwable e) {
	    }
	}

	public static long getFreeMemory() {
        if(osbean==null)
	        	return 0L;
		return osbean.getFreePhysicalMemorySize();
	}
	
	public static long getFreeMemoryPercent() {
        if(osbean==null)
        	return 0L;
		// Integer percent of free physical memory; for example, 2 GB free of 8 GB gives 25.
		return (osbean.getFreePhysicalMemorySize()*100)/osbean.getTotalPhysicalMemorySize();	 
	}
	
	public static double getFreeCpu() {
		long bfprocesstime =osbean.getProcessCpuTime();
		RuntimeMXBean runbean =ManagementFactory.getRuntimeMXBean();
		long bfuptime = runbean.getUptime();
		
        // busy loop to let some process time pass between the two samples
        for (int i = 0; i < 1000000; i++)
            osbean.getAvailableProcessors();
        
		long afprocesstime =osbean.getProcessCpuTime();
		long afuptime = runbean.getUptime();
		// CPU time is in nanoseconds and uptime in milliseconds, so dividing by 10000 times the
		// elapsed milliseconds yields the process's CPU percentage over the interval: 50,000,000
		// ns over 100 ms gives 50.
		float cal = (afprocesstime- bfprocesstime) / (10000F* (afuptime - bfuptime));
		return cal;
	}
	
	public static long getSystemResource() {
		return getFreeMemory();
	}
	
}
