/*
 * Plain holder for the settings ShellexManager reads and writes: an enable flag, a project name
 * and one switch per source language.
 */
package com.dalrinex.sparrow.whistle.manager.shellex.preference;

public class ShellexPreference {

	public boolean enable;
	public String projectName;
	public boolean java;
	public boolean jsp;
	public boolean xml;
	public boolean html;

	public boolean objc;
	public boolean php;
	public boolean cs;
	public boolean asp;
	public boolean abap;

}
