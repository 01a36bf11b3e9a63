package com.dalrinex.sparrow.whistle.manager.login;

/**
 * Login result callback
 * 
 * 
 */
public interface NotifyLogin {

	/**
	 * login result
	 * @param errorMessage	error message, or null on success
	 */
	public void notifyLogin(String errorMessage);
	
	/**
	 * cancel login
	 */
	public void notifyCancel();
}
