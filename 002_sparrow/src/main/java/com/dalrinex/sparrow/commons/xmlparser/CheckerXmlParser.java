/*
 * Builds a Checkers collection from checker.xml content using a SAXParserHandler configured by
 * element paths, then casts its result. Each checker element becomes a Checker filled from its
 * simple child elements. Nested CheckerEngine, CheckerReference (with CheckerReferenceCategory
 * children) and CheckerDescription objects are attached through named add methods, and each
 * Checker goes to Checkers through putChecker. The main method is a command-line check that parses
 * the file named by its first argument and prints the result between timestamps.
 */
package com.dalrinex.sparrow.commons.xmlparser;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.xmlparser.checker.Checker;
import com.dalrinex.sparrow.commons.xmlparser.checker.CheckerDescription;
import com.dalrinex.sparrow.commons.xmlparser.checker.CheckerEngine;
import com.dalrinex.sparrow.commons.xmlparser.checker.CheckerReference;
import com.dalrinex.sparrow.commons.xmlparser.checker.CheckerReferenceCategory;
import com.dalrinex.sparrow.commons.xmlparser.checker.Checkers;
import com.dalrinex.sparrow.commons.xmlparser.handler.SAXParserHandler;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.xml.sax.SAXException;

/**
 * checker.xml파일을 파싱한다.
 * 
 */
public class CheckerXmlParser
{
    /**
     * In main this receives what FileUtil.readStr returns for the file with "UTF-8", not the
     * file's path.
     */
    public Checkers parse(String xmlFileContetns) throws SAXException, IOException
    {
        SAXParserHandler handler = new SAXParserHandler();
        handler.addObjectCreate("checkers", Checkers.class);
        handler.addObjectCreate("checkers/checker", Checker.class);
        handler.addBeanPropertySetter("checkers/checker/language");
        handler.addBeanPropertySetter("checkers/checker/lang");
        handler.addBeanPropertySetter("checkers/checker/key");
        handler.addBeanPropertySetter("checkers/checker/complex");
        handler.addBeanPropertySetter("checkers/checker/product");
        handler.addBeanPropertySetter("checkers/checker/sections/");
        handler.addBeanPropertySetter("checkers/checker/sections/section");
        handler.addBeanPropertySetter("checkers/checker/category");
        handler.addBeanPropertySetter("checkers/checker/risk");
        handler.addBeanPropertySetter("checkers/checker/defaultscan");
        handler.addBeanPropertySetter("checkers/checker/type");
        handler.addBeanPropertySetter("checkers/checker/option");

        // The engines container is registered as a property of its own; each engine under it
        // becomes a new CheckerEngine with name, xmlfile and classname, and is attached to the
        // Checker through addEngine.
        handler.addBeanPropertySetter("checkers/checker/engines");
        handler.addObjectCreate("checkers/checker/engines/engine", CheckerEngine.class);
        handler.addBeanPropertySetter("checkers/checker/engines/engine/name");
        handler.addBeanPropertySetter("checkers/checker/engines/engine/xmlfile");
        handler.addBeanPropertySetter("checkers/checker/engines/engine/classname");
        handler.addSetNext("checkers/checker/engines/engine", "addEngine");

        handler.addBeanPropertySetter("checkers/checker/engineOrder");

        handler.addBeanPropertySetter("checkers/checker/references");
        handler.addObjectCreate("checkers/checker/references/reference", CheckerReference.class);
        // Unlike the child-element setters, addSetPropertie takes a name besides the path: id here
        // for the reference, and id again for its category.
        handler.addSetPropertie("checkers/checker/references/reference", "id");
        handler.addObjectCreate("checkers/checker/references/reference/category", CheckerReferenceCategory.class);
        handler.addSetPropertie("checkers/checker/references/reference/category", "id");
        handler.addBeanPropertySetter("checkers/checker/references/reference/category/name");
        handler.addSetNext("checkers/checker/references/reference/category", "addCategory");
        // The add-method names for categories, references, engines and descriptions are plain
        // strings that the compiler does not check against the target classes.
        handler.addSetNext("checkers/checker/references/reference", "addReference");

        handler.addBeanPropertySetter("checkers/checker/descriptions");
        handler.addObjectCreate("checkers/checker/descriptions/description", CheckerDescription.class);
        handler.addSetPropertie("checkers/checker/descriptions/description", "language");
        handler.addSetNext("checkers/checker/descriptions/description", "addDescription");
        // putChecker is registered after all of the checker's nested rules; certification below is
        // registered directly under checkers, outside any checker.
        handler.addSetNext("checkers/checker", "putChecker");

        handler.addBeanPropertySetter("checkers/certification");

        return (Checkers) handler.parse(xmlFileContetns);
    }

    public static void main(String[] args) throws Exception
    {
        // A missing argument or file prints an error line and returns normally, so the exit status
        // does not signal it, while parse errors propagate out of main as exceptions.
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

        CheckerXmlParser parser = new CheckerXmlParser();
        Checkers checkers = parser.parse(FileUtil.readStr(xmlFile, "UTF-8"));
        System.out.println(checkers.toString());

        System.out.println("info: Parsing end - " + new Date());
        System.out.println("info: Parsing successeful");

    }
}
