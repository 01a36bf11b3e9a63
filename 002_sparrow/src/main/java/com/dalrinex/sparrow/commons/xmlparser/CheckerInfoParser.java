/*
 * Builds a CheckerInfo tree from a checker_info XML file by registering element-path rules on a
 * SAXParserHandler and casting what its parse returns. Each checker element becomes a Checker with
 * name and category. Its ref_mopas and ref_mopas_43 children both become Reference objects, but
 * they go to separate add methods, so the two reference sets stay apart. The main method is a
 * manual run that parses a file at a path fixed relative to the working directory, then prints the
 * result and the checker count.
 */
package com.dalrinex.sparrow.commons.xmlparser;

import com.dalrinex.sparrow.commons.xmlparser.checkerInfo.Checker;
import com.dalrinex.sparrow.commons.xmlparser.checkerInfo.CheckerInfo;
import com.dalrinex.sparrow.commons.xmlparser.checkerInfo.Reference;
import com.dalrinex.sparrow.commons.xmlparser.handler.SAXParserHandler;

import java.io.File;
import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * checker_info.xml을 파싱하기 위한 클래스
 * 
 */
public class CheckerInfoParser
{
    /**
     * checker_info.xml을 읽어서 CheckerInfo객체를 리턴한다.
     * 
     * @param strXmlFile
     * @return
     * @throws SAXException
     * @throws IOException
     */
    public CheckerInfo parse(String strXmlFile) throws SAXException, IOException
    {
        // A null name gives null here instead of reaching new File(null), which throws
        // NullPointerException.
        if (strXmlFile == null)
            return null;
        return parse(new File(strXmlFile));
    }

    /**
     * checker_info.xml을 읽어서 CheckerInfo객체를 리턴한다.
     * 
     * @param xmlFile
     * @return
     * @throws SAXException
     * @throws IOException
     */
    public CheckerInfo parse(File xmlFile) throws SAXException, IOException
    {
        SAXParserHandler handler = new SAXParserHandler();
        handler.addObjectCreate("checker_info", CheckerInfo.class);
        handler.addObjectCreate("checker_info/checker", Checker.class);
        handler.addBeanPropertySetter("checker_info/checker/name");
        handler.addBeanPropertySetter("checker_info/checker/category");
        handler.addObjectCreate("checker_info/checker/ref_mopas", Reference.class);
        handler.addBeanPropertySetter("checker_info/checker/ref_mopas/reference");
        handler.addBeanPropertySetter("checker_info/checker/ref_mopas/category");
        handler.addBeanPropertySetter("checker_info/checker/ref_mopas/name");
        // These method names are plain strings, so the compiler does not catch a rename of
        // addReferenceMopas, addReferenceMopas43 or addChecker in their classes.
        handler.addSetNext("checker_info/checker/ref_mopas", "addReferenceMopas");
        handler.addObjectCreate("checker_info/checker/ref_mopas_43", Reference.class);
        handler.addBeanPropertySetter("checker_info/checker/ref_mopas_43/reference");
        handler.addBeanPropertySetter("checker_info/checker/ref_mopas_43/category");
        handler.addBeanPropertySetter("checker_info/checker/ref_mopas_43/name");
        handler.addSetNext("checker_info/checker/ref_mopas_43", "addReferenceMopas43");
        handler.addSetNext("checker_info/checker", "addChecker");
        return (CheckerInfo) handler.parse(xmlFile);
    }

    public static void main(String[] args) throws SAXException, IOException
    {
        String whistlePath = System.getProperty("user.dir");
        // user.dir is the JVM working directory, so this finds the file only when that directory's
        // parent holds ext/eclipse_plugin_xml.
        String xmlPath = whistlePath+"/../ext/eclipse_plugin_xml/checker_info.xml";
        CheckerInfo checkerInfo = (new CheckerInfoParser()).parse(xmlPath);
        System.out.println(checkerInfo);
        System.out.println("Total Checker : " + checkerInfo.getListChecker().size());
    }
}
