/*
 * Command-line tool that renames a user id after checking that the new id has a valid length, that
 * the old id exists and that the new id is free, then prints either the first problem found or a
 * success message.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.nest.rmi.dao.SparrowUserDao;
import com.dalrinex.sparrow.nest.rmi.dao.vo.SparrowUserVo;
import com.dalrinex.sparrow.whistle.command.progress.Color;

public class ChangeUserId {

	private static void printUsage() {
		String ext = OSValidator.isWindows() ? "bat" : "sh";
		Color.println("\u001b[33;1m", "Usage : sparrow-change-userid." + ext + " [Old ID] [New ID]");
	}
	
	/**
	 * Returns null on success and a message otherwise; the checks run in order (length 5 to 40
	 * inclusive, old id present, new id unused), so only the first failure is reported.
	 */
	public String change(String oldId, String newId) {
		if (newId.length() < 5 || newId.length() > 40) {
			return newId + " : Invalid ID length. 5 <= [New ID] <= 40";
		}
		SparrowUserDao sparrowUserDao = new SparrowUserDao();
		if (sparrowUserDao.getSparrowUser(oldId) == null) {
			return oldId + " : not extsts.";
		}
		if (sparrowUserDao.getSparrowUser(newId) != null) {
			return newId + " : already exists.";
		}
		SparrowUserVo sparrowUserVo = new SparrowUserVo();
		sparrowUserVo.setSparrowUserId(oldId);
		// the new id is passed through the comments field
		sparrowUserVo.setComments(newId);
		if (!sparrowUserDao.changeSparrowUserId(sparrowUserVo)) {
			return "Failed.";
		}
		return null;
	}
	
	public static void main(String[] args) {
		if (args.length < 2) {
			printUsage();
			return;
		}
		
		String msg = new ChangeUserId().change(args[0], args[1]);
		if (msg != null) {
			Color.println("\u001b[31;1m", msg);
		} else {
			Color.println("\u001b[32;1m", "Successul.");
		}
	}
}
