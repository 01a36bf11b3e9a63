/*
 * Serves license data from one of two sources, chosen once when the class loads. A USB dongle is
 * read through RockeyUsb when both USB keys are configured; otherwise the native Licensechk
 * library is used. Native calls throw UnsatisfiedLinkError if the library failed to load. The
 * line-limit, product, scan-count, valid-code and others getters turn that error into 0, null or a
 * fallback; the earlier methods let it propagate.
 */
package com.dalrinex.sparrow.license;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.util.DateUtil;
import com.dalrinex.sparrow.commons.util.MathUtil;
import com.dalrinex.sparrow.license.rockey.RockeyUsb;

import java.util.HashSet;
import java.util.Set;

public class LicenseInfo {
	private static final boolean USB_DONGLE = (SparrowConfigurer.getUsbKey1() != null && SparrowConfigurer.getUsbKey2() != null );
	
	public static int sparrowchk(){
		if(USB_DONGLE){
			return RockeyUsb.getInstance().getData() != null ?  0 : -1;
		}else{
			return Licensechk.sparrowchk();
		}
	}
	
	public static int loadLicense(String licenseXml) {
		if(USB_DONGLE){
			// In dongle mode the XML path is ignored. The license holds while the current time is
			// no later than 23:59:59 on the dongle's end date, and a null end date fails.
			return getDateTo() != null 
					&& System.currentTimeMillis() <= DateUtil.convertDateTimeToTime(getDateTo() + " 23:59:59") ? 0 : -1;
		}else{
			return Licensechk.loadLicense(licenseXml);
		}
	}
	
	public static String getDateFrom(){
		if(USB_DONGLE){
			// Reports yesterday as the start date whenever the dongle returns data, and null
			// otherwise.
			return sparrowchk() == 0 ? DateUtil.getYesterdayDate() : null;
		} else {
			return Licensechk.getDateFrom();
		}
						
	}
	
	public static String getDateTo(){
		if(USB_DONGLE){
			return RockeyUsb.getInstance().getDateTo();
		} else {
			return Licensechk.getDateTo();
		}
	}
	
	public static int getUsers(){
		if(USB_DONGLE){
			return RockeyUsb.getInstance().getUsers();
		} else {
			return Licensechk.getUsers();
		}
	}
	
	public static int getClients(){
		if(USB_DONGLE){
			return RockeyUsb.getInstance().getClients();
		} else {
			return Licensechk.getClients();
		}
	}
	
	public static int getCMaxLine(){
		if(USB_DONGLE){
			return RockeyUsb.getInstance().getCMaxLine();
		} else {
			try{
				return Licensechk.getCMaxLine();
			} catch ( UnsatisfiedLinkError ule ){
				return 0;
			}
		}
	}
	
	public static int getJavaMaxLine(){
		if(USB_DONGLE){
			return RockeyUsb.getInstance().getJavaMaxLine();
		} else {
			try{
				return Licensechk.getJavaMaxLine();
			} catch ( UnsatisfiedLinkError ule ){
				return 0;
			}
		}
	}
	
	public static int getMaxLine(){
		try{
			// Reads the combined limit from the native library even in dongle mode. A zero or a
			// link error falls back to the larger of the C and Java limits, e.g. 5000 and 20000
			// give 20000.
			if(Licensechk.getMaxLine() == 0){
				return MathUtil.max(getCMaxLine(), getJavaMaxLine());
			}else {
				return Licensechk.getMaxLine();
			}
		} catch ( UnsatisfiedLinkError ule ){
			return MathUtil.max(getCMaxLine(), getJavaMaxLine());
		}
	}
	
	public static Set<String>  getProducts(){
		try{
			Set<String> set = null;
			String products = Licensechk.getProducts();
			set = new HashSet<String>();
			// A null product string gives an empty set, while a link error gives null.
			if(Licensechk.getProducts() != null){
				for(String product : products.split(",") ){
					set.add(product);
				}
			}
			return set;
		} catch ( UnsatisfiedLinkError ule ){
			return null;
		}
		
	}
	
	public static int getScancnt(){
		try{
			return Licensechk.getScancnt();
		} catch ( UnsatisfiedLinkError ule ){
			return 0;
		}
		
	}
	
	public static String getValidcode(){
		try{
			return Licensechk.getValidcode();
		} catch ( UnsatisfiedLinkError ule ){
			return null;
		}
	}
	
	public static String getOthers(){
		try{
			return Licensechk.getOthers();
		} catch ( UnsatisfiedLinkError ule ){
			return null;
		}
	}
}
