/*
 * Turns one diagnostic, held as a list of output lines, into a file, a line number, a message and
 * an optional argument. Callers fill lineList and then call parse, which checks the line count for
 * the type, reads the first line, then cuts an argument out of the second line at the caret column
 * given by the third.
 */
package com.dalrinex.sparrow.engine.rmi.assist;

import java.util.ArrayList;
import java.util.List;

public class EdgDefectInfo {
	public static final String UNREACHABLE_CODE = "UNREACHABLE_CODE";
	public static final String FORMAT_STRING = "FORMAT_STRING";
	public static final String ARGUMENT_NUMBER_MISMATCH = "ARGUMENT_NUMBER_MISMATCH";
	public static final String MISSING_FUNCTION_RETURN_TYPE = "MISSING_FUNCTION_RETURN_TYPE";
	public static final String UNUSED_VARIABLE = "UNUSED_VARIABLE";
	public static final String NEVER_QUALIFY_REFERENCE_TYPE = "NEVER_QUALIFY_REFERENCE_TYPE";
	public static final String PROHIBIT_DELETE_CONTAIN_ELEMENT_NUM = "PROHIBIT_DELETE_CONTAIN_ELEMENT_NUM";
	public static final String OFFSETOF_BIT_FIELD = "OFFSETOF_BIT_FIELD";
	public static final String VOID_PARAMETER_SHALL_NOT_BE_USED = "VOID_PARAMETER_SHALL_NOT_BE_USED";
	public static final String VOID_RETURN_VALUE_SHALL_NOT_BE_USED = "VOID_RETURN_VALUE_SHALL_NOT_BE_USED";
	
	public String defectType;
	public String file ="";
	public String line ="";
	public String func="";
	public String msg = "";
	public Integer msgNumber;
	public String arg;
	public List<String> lineList = new ArrayList<String>();

	public EdgDefectInfo(String defectType){
		this.defectType = defectType;
	}

	public EdgDefectInfo(String defectType, Integer msgNumber){
		this(defectType);
		this.msgNumber = msgNumber;
	}

	/**
	 * Returns false only when the line count does not fit the type: UNREACHABLE_CODE needs one
	 * line, the other nine named types three; any other type passes with any count.
	 */
	public boolean parse(){
		// line count check
		if(UNREACHABLE_CODE.equals(defectType) && lineList.size() != 1) return false;
		if(FORMAT_STRING.equals(defectType) && lineList.size() != 3) return false;
		if(ARGUMENT_NUMBER_MISMATCH.equals(defectType) && lineList.size() != 3) return false;
		if(MISSING_FUNCTION_RETURN_TYPE.equals(defectType) && lineList.size() != 3) return false;
		if(UNUSED_VARIABLE.equals(defectType) && lineList.size() != 3) return false;
		if(NEVER_QUALIFY_REFERENCE_TYPE.equals(defectType) && lineList.size() != 3) return false;
		if(PROHIBIT_DELETE_CONTAIN_ELEMENT_NUM.equals(defectType) && lineList.size() != 3) return false;
		if(VOID_PARAMETER_SHALL_NOT_BE_USED.equals(defectType) && lineList.size() != 3) return false;
		if(OFFSETOF_BIT_FIELD.equals(defectType) && lineList.size() != 3) return false;
		if(VOID_RETURN_VALUE_SHALL_NOT_BE_USED.equals(defectType) && lineList.size() != 3) return false;

		if(lineList.size() > 0){
			StringBuilder file = new StringBuilder();
			StringBuilder line = new StringBuilder();
			StringBuilder msg = new StringBuilder();
			StringBuilder buffer = new StringBuilder();
			int step = 0;
			for(char c : lineList.get(0).toCharArray()){
				if(c == '"' && step == 0){
					step = 1;
				}else if(step == 1){
					if(c == '"'){
						step = 2;
					}else{
						file.append(c);
					}
				}else if(buffer.toString().equals(", line ") && step == 2){
					if(c == ':'){
						step = 3;
						buffer.setLength(0);
					}else if(c >= '0' && c <= '9'){
						line.append(c);
					}
				}else if((buffer.toString().equals(" warning: ") || buffer.toString().equals(" error: ") || buffer.toString().equals(" remark: ")) && step == 3){
					msg.append(c);
				}else if(step == 2 || step == 3){
					buffer.append(c);
				}
			}
			this.file = file.toString();
			this.line = line.toString();
			this.msg = msg.toString();
		}

		// arg line("^" value)
		if(!defectType.equals(EdgDefectInfo.MISSING_FUNCTION_RETURN_TYPE) && lineList.size() > 2){
			// Candidates are tried in list order, so a comma anywhere after the caret wins over a
			// nearer ')'. For foo(a, b) with the caret under a, arg becomes "a" and msg gains " :
			// a".
			char[] charList = {',', ')', '\r', '\n'};
			int end = -1;
			int start = lineList.get(2).indexOf("^");
			if(start != -1){
				for(char c:charList){
					end = lineList.get(1).indexOf(c, start);
					if(end != -1) break;
				}
			}
			if(end != -1){
				arg = lineList.get(1).substring(start, end);
				msg+= " : " + arg;
			}
		}

		try{

			// parse args 
			if(defectType.equals(UNUSED_VARIABLE) && lineList.size() >= 2){
				// The variable text lies between "warning: variable", which must not start the
				// line, and "was set but never used", skipping one character after the first
				// marker; it replaces any caret arg, while msg keeps that suffix.
				String line = lineList.get(0); 
				int index = line.indexOf("warning: variable");
				if(index > 0){
					line = line.substring(index + "warning: variable".length() + 1).trim();
					index = line.indexOf("was set but never used");
					if(index > 0){
						arg = line.substring(0, index).trim();
					}
				}
			}

		}catch(Exception e){
		}

		return true;
	}
}
