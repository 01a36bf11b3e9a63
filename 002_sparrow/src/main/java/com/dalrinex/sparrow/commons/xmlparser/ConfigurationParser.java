/*
 * Parses a policy configuration file into a Configuration of ConfigurationCategory entries, each
 * holding ConfigurationCategoryChecker entries with rule, name, risk, description and example.
 * Input can be a path, a File or an InputStream. Each overload asks getHandler for a freshly
 * configured SAXParserHandler, so no parser is shared between calls. The main method parses the
 * file named by its first argument and prints it.
 */
package com.dalrinex.sparrow.commons.xmlparser;

import com.dalrinex.sparrow.commons.xmlparser.configuration.Configuration;
import com.dalrinex.sparrow.commons.xmlparser.configuration.ConfigurationCategory;
import com.dalrinex.sparrow.commons.xmlparser.configuration.ConfigurationCategoryChecker;
import com.dalrinex.sparrow.commons.xmlparser.handler.SAXParserHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.xml.sax.SAXException;

/**
 * configuration파일(security-policy.xml, quality-policy.xml)을 파싱하기위한 클래스
 * 
 */
public class ConfigurationParser
{
	/**
	 * configuration파일을 파싱한다.
	 * 
	 * @param xmlFile
	 * @return
	 * @throws SAXException
	 * @throws IOException
	 */
	public Configuration parse(String xmlFile) throws SAXException, IOException
	{
		// There is no null check here; new File(null) throws NullPointerException.
		return parse(new File(xmlFile));
	}
	
	/**
	 * configuration파일을 파싱한다.
	 * 
	 * @param xmlFile
	 * @return
	 * @throws SAXException
	 * @throws IOException
	 */
    public Configuration parse(File xmlFile) throws SAXException, IOException
    {
    	// A missing path or a directory yields null rather than a parse error, so callers must
    	// check for null.
    	if(xmlFile.isFile() == false)
    		return null;
    	
        return (Configuration) getHandler().parse(xmlFile);
    }
    
	/**
	 * XML을 파싱한다.
	 * 
	 * @param inputStream
	 * @return
	 * @throws SAXException
	 * @throws IOException
	 */
	public Configuration parse(InputStream inputStream) throws SAXException, IOException
	{
		if (inputStream == null)
			return null;
		return (Configuration) getHandler().parse(inputStream);
	}

	/**
	 * 내부적으로 사용할 SAXParserHandler 파서를 생성한다.
	 * 
	 * @return
	 * @throws SAXException
	 */
	public SAXParserHandler getHandler() throws SAXException
	{

		// This is public, so callers can take the same rule set for other sources; each call
		// builds a new handler.
		SAXParserHandler handler = new SAXParserHandler();
		handler.addObjectCreate("configuration", Configuration.class);

		handler.addObjectCreate("configuration/category", ConfigurationCategory.class);
		// A category takes its alias through addSetPropertie; its checkers reach it through
		// putChecker, and it reaches Configuration through putCategory.
		handler.addSetPropertie("configuration/category", "alias");

		handler.addObjectCreate("configuration/category/checker", ConfigurationCategoryChecker.class);
		handler.addBeanPropertySetter("configuration/category/checker/rule");
		handler.addBeanPropertySetter("configuration/category/checker/name");
		handler.addBeanPropertySetter("configuration/category/checker/risk");
		handler.addBeanPropertySetter("configuration/category/checker/description");
		handler.addBeanPropertySetter("configuration/category/checker/example");
		handler.addSetNext("configuration/category/checker", "putChecker");

		handler.addSetNext("configuration/category", "putCategory");

		return handler;
	}

    public static void main(String[] args) throws Exception
    {
        if (args.length == 0)
        {
            System.out.println("error: Args does not exist");
            return;
        }
        File xmlFile = new File(args[0]);
        if (!xmlFile.exists())
        {
            System.out.println("error: File does not exist");
            return;
        }
		System.out.println("info: Parsing start - " + new Date());

		ConfigurationParser parser = new ConfigurationParser();
		Configuration config = parser.parse(xmlFile);
		// parse returns null when the path is a directory, so nothing is printed then, yet the
		// success lines below still appear.
		if(config != null)
		{
			System.out.println(config.toString());
		}

		System.out.println("info: Parsing end - " + new Date());
		System.out.println("info: Parsing successeful");
    }
}
