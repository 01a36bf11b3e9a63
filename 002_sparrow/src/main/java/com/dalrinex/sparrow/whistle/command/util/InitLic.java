/*
 * Creates or refreshes a single license value through the project mapper statements, using a SHA-1
 * hash over a decrypted constant combined with either the current local time or the value already
 * stored.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.util.DateUtil;
import com.dalrinex.sparrow.commons.util.aria.AriaUtil;
import com.dalrinex.sparrow.commons.util.hash.SHA1HashGenerator;
import com.dalrinex.sparrow.nest.rmi.dao.BaseDao;

import java.util.HashMap;
import java.util.Map;

public class InitLic extends BaseDao {

	public void init() {
		String lic = (String) selectOne("mapper.project.getLic");
		// With no stored value, the hash covers the constant, the local time, "--" and the time
		// again, and the time itself is saved as "b".
		if(lic == null) {
			String localTime = DateUtil.getLocalTime();
			String value = SHA1HashGenerator.getInstance().getValue(AriaUtil.decrypt("FnoEQzuLwGoELwOXY30TpQ==") + localTime + "--" + localTime);
			Map<String, String> map = new HashMap<String, String>();
			map.put("a", value);
			map.put("b", localTime);
			insert("mapper.project.insertLic", map);
		} else {
			// Otherwise the stored value is rehashed behind the same constant and written back.
			String value = SHA1HashGenerator.getInstance().getValue(AriaUtil.decrypt("FnoEQzuLwGoELwOXY30TpQ==") + lic);
			update("mapper.project.updateLic", value);
		}
		
		System.out.println("Complete.");
	}
	
	public static void main(String[] args) {
		new InitLic().init();
	}
}
