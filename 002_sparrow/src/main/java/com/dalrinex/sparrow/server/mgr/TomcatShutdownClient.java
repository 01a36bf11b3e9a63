/*
 * Asks a REST server to shut down and reports whether it agreed: shutdown posts an
 * AriaUtil-encrypted random key to /shutdown through the inherited getJsonByJson and reads the
 * Boolean "result" of the reply. A missing reply, a missing or JSON-null result, and JSON, I/O or
 * interrupt errors each end as false rather than an exception.
 */
package com.dalrinex.sparrow.server.mgr;

import com.dalrinex.sparrow.commons.util.aria.AriaUtil;
import com.dalrinex.sparrow.restclient.RestClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.sf.json.JSONException;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

public class TomcatShutdownClient extends RestClient {

	public TomcatShutdownClient(String serverAddr) {
		super(serverAddr);
	}
	
	public boolean shutdown() {
		// Two fresh random UUIDs joined by "SPW" form the plain text, so each call sends a
		// different key.
		String key = AriaUtil.encrypt(UUID.randomUUID().toString() + "SPW" + UUID.randomUUID().toString());
		
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("key", key);
			
			JSONObject jsonObject = getJsonByJson("/shutdown", map);
			
			if(jsonObject == null || jsonObject.isNullObject()) {
				return false;
			}
			
			Object resultObject = jsonObject.get("result");
			
			logger.debug("resultObject : " + resultObject);
			
			if(resultObject == null || resultObject instanceof JSONNull) {
				return false;
			}
			
			boolean result = Boolean.TRUE.equals((Boolean)resultObject);
			logger.debug("result : " + result);
			
			if(result) {
				// Only after a true result, this blocks the caller for 1000 ms. An interrupt
				// during the wait returns false even though the server answered true.
				Thread.sleep(1000L);
			}
			
			return result;
			
		} catch (JSONException e) {
			logger.error(e, e);
			return false;
		} catch (IOException e) {
			logger.error(e, e);
			return false;
		} catch (InterruptedException e) {
			logger.error(e, e);
			return false;
		}
	}
}
