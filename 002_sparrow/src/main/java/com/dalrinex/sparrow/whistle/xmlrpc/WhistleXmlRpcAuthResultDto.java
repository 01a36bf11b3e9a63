package com.dalrinex.sparrow.whistle.xmlrpc;

/**
 * Result of the (deprecated) XML-RPC client authentication.
 */
@Deprecated
public class WhistleXmlRpcAuthResultDto {
	private Integer code;
	private String msg;

	public void setCode(Integer code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
