/*
 * Builds an object tree from XML with SAX, following rules registered beforehand and keyed by
 * slash-joined element paths. The add methods fill the rule maps, and parse then runs the parser
 * with this handler. startElement creates and pushes an object for each matching path and copies
 * mapped attributes into it, and characters gathers text. endElement pops each finished object
 * into its parent through a setter, or hands gathered text to a setter on the top object. The root
 * object stays on the stack until parse pops and returns it.
 */
package com.dalrinex.sparrow.commons.xmlparser.handler;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXParserHandler extends DefaultHandler implements SparrowLogger {

	private SAXParserFactory factory = SAXParserFactory.newInstance();

	private SAXParser parser;

	private String tagName;

	/**
	 * Object-creation rules by element path, each holding the class to instantiate and its
	 * attribute-to-property map.
	 */
	private Map<String,SAXObjectCreate> mapObjectCreate;

	/**
	 * Maps an element path to the property that receives that element's text, set on the object at
	 * the top of the stack.
	 */
	private Map<String,String> mapBeanPropertySetter;

	/**
	 * Maps an element path to the parent method that receives the finished object.
	 */
	private Map<String,String> mapSetNext;

	private Set<String> setNoTrimTagName;

	private Stack<Object> stack;

	private StringBuffer sb;

	public SAXParserHandler() throws SAXException {
		try {
			// external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser = factory.newSAXParser();
		} catch (ParserConfigurationException e) {
			logger.error(e,e);
		}
		mapObjectCreate = new HashMap<String,SAXObjectCreate>();
		mapBeanPropertySetter = new HashMap<String, String>();
		mapSetNext = new HashMap<String, String>();
		stack = new Stack<Object>();
		setNoTrimTagName = new HashSet<String>();
	}

	/**
	 * tagname을 만들고 startElement에서 객체를 생성한다.
	 **/
	@Override
	public void startElement(String uri, String localName, String qName,Attributes attr) {

		// pattern
		if (tagName == null) {
			// The path grows by one segment per start tag, so <configuration> followed by
			// <category> gives "configuration/category".
			tagName = qName;
		} else {
			tagName = tagName + "/" + qName;
		}

		// create object
		if (mapObjectCreate.get(tagName) != null) {
			try {
				Class<?> clazz = mapObjectCreate.get(tagName).getClazz();
				Object obj = getObjectCreate(clazz);
				stack.add(obj);
			} catch (Exception e) {
				logger.error(e,e);
			}
		}

		// set properties
		String attrQNames = null;
		String attrValues = null;
		SAXObjectCreate ele = null;
		for (int i = 0; i < attr.getLength(); i++) {
			attrQNames = attr.getQName(i).trim();
			attrValues = attr.getValue(i).trim();
			// Attributes are applied only on paths that have a creation rule, and only to the
			// object just pushed. An attribute with no mapped property reaches setProperty with a
			// null name and is skipped.
			ele = mapObjectCreate.get(tagName);
			if (ele != null) {
				Object obj = stack.peek();
				String propertyName = (String)ele.getProperties().get(attrQNames);
				setProperty(obj, propertyName, attrValues);
			}
		}
		// Text is reset at every start tag, so any text a parent holds before a child element is
		// not kept.
		sb = new StringBuffer();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		sb.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// set next
		if (mapObjectCreate.get(tagName) != null) {
			String methodName = mapSetNext.get(tagName);
			if (methodName == null) {
				// Without a mapped method the default is "set" plus the element name, so closing
				// <checker> calls setChecker on the parent.
				methodName = "set"+ StringUtils.capitalize(qName);
			}
			try {
				// The root object, alone on the stack, is left in place so parse can pop and
				// return it.
				if(stack.size() > 1) {
					Object objPop = stack.pop();
					Object objPeek = stack.peek();
					excuteMethod(objPeek, methodName, objPop);
					// Non-blank text directly inside a created element goes to a property named
					// after the element, after the object has been linked to its parent.
					if (sb.toString().trim().length() != 0) {
						setProperty(objPop, qName, sb.toString());
						sb = new StringBuffer();
					}
				}
			} catch (Exception e) {
				logger.error(e,e);
			}

		// bean property setter
		} else if (mapBeanPropertySetter.get(tagName) != null) {
			// For a text-only element the text is set on the nearest open created object, so a
			// rule for "a/b/name" calls setName on the object on top.
			Object obj = stack.peek();
			String propertyName = mapBeanPropertySetter.get(tagName);
			setProperty(obj, propertyName, sb.toString());
			sb = new StringBuffer();
		}
		// Drops the last segment, turning "configuration/category" back into "configuration". A
		// single-segment root path has no "/" and is kept.
		if (tagName.indexOf("/") > 0) {
			tagName = tagName.substring(0, tagName.lastIndexOf("/"));
		}
	}

	/**
	 * xmlcontents parse
	 **/
	public Object parse(String xmlContents) throws UnsupportedEncodingException, SAXException, IOException {
		return parse(new ByteArrayInputStream(xmlContents.getBytes("UTF-8")));
	}

	/**
	 * xmlfile parse
	 **/
	public Object parse(File xmlFile) throws FileNotFoundException, SAXException, IOException {
		return parse(new FileInputStream(xmlFile));
	}

	/**
	 *
	 * xmlInputStream parse inputstream 은 파일이건 문자열에서 바이트에 넣은 값이건 모두 사용할수 있다.
	 *
	 **/
	public Object parse(InputStream inputStream) throws SAXException, IOException {

		Object obj = null;
		Reader reader = null;
		try {
			reader = new InputStreamReader(inputStream, "UTF-8");
			InputSource is = new InputSource(reader);
			// reader encoding
			is.setEncoding("UTF-8");
			parser.parse(is, this);
			// After parsing, only the root is still on the stack; an empty stack here throws
			// EmptyStackException.
			obj = stack.pop();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}
			}
		}
		return obj;
	}

	/**
	 * object 추가
	 **/
	public void addObjectCreate(String pattern, Class<?> clazz) {
		SAXObjectCreate ele = new SAXObjectCreate();
		ele.setClazz(clazz);
		mapObjectCreate.put(pattern, ele);
	}

	/**
	 * object(No trim) 추가
	 * - 기본적으로 오브젝트를 만들고 나서 property 들의 값을 trim() 한다. (addObjectCreate사용) -> 이를 안하고 ...
	 **/
	public void addObjectCreateNoTrim(String pattern, Class<?> clazz) {
		// Trimming is skipped whenever the current path is in this set. That covers this element's
		// attributes and direct text, but not child elements handled by bean property setters.
		setNoTrimTagName.add(pattern);
		addObjectCreate(pattern, clazz);
	}

	/**
	 * setPropertie 추가
	 **/
	public void addSetPropertie(String pattern, String attributeName) {
		addSetPropertie(pattern, attributeName,attributeName);
	}

	/**
	 * setPropertie 추가
	 **/
	public void addSetPropertie(String pattern, String attributeName,
			String propertyName) {
		// The pattern must already be registered through addObjectCreate; otherwise ele is null.
		SAXObjectCreate ele = mapObjectCreate.get(pattern);
		ele.getProperties().put(attributeName, propertyName);
	}

	/**
	 * beanPropertySetter 추가 - property name 은 pattern 에 들어가 있는 대로 사용 -> 만약 pattern
	 * 에 property name 과 다른 문자열이 사용되었을 경우 addBeanPropertySetter(String pattern, String
	 * propertyName) 사용 - occurs : 하나의 객체에 여러개의 자식요소(property 값)가 존재
	 **/
	public void addBeanPropertySetter(String pattern) {
		// The property name is the last path segment, so "a/b/name" uses "name".
		String tagName = getTagName(pattern);
		addBeanPropertySetter(pattern, tagName);
	}

	/**
	 * beanPropertySetter 추가
	 **/
	public void addBeanPropertySetter(String pattern, String propertyName) {
		mapBeanPropertySetter.put(pattern, propertyName);
	}

	/**
	 * set 추가
	 **/
	public void addSetNext(String pattern, String methodName) {
		mapSetNext.put(pattern, methodName);
	}

	/**
	 * get tagName
	 **/
	private String getTagName(String pattern) {
		String[] tag = pattern.split("/");
		return tag[tag.length - 1];
	}

	/**
	 * 객체생성
	 **/
	private Object getObjectCreate(Class<?> clazz) throws Exception {
		Constructor<?> constructor = clazz.getConstructor();
		Object obj = constructor.newInstance();
		return obj;
	}

	/**
	 * excute method
	 **/
	private void excuteMethod(Object instance, String methodName, Object param)
			throws Exception {
		Class<?> clazz = instance.getClass();
		// getDeclaredMethod finds only methods declared on the instance's own class whose
		// parameter type is exactly the argument's class, not a supertype or an interface.
		Method method = clazz.getDeclaredMethod(methodName, param.getClass());
		method.invoke(instance,param);
	}

	/**
	 * property의 set<propertyName>()을 수행한다.
	 **/
	private void setProperty(Object instance, String propertyName, Object value) {

		if (propertyName == null || "".equals(propertyName)) {
			return;
		}

		if (value instanceof String && !setNoTrimTagName.contains(tagName)) {
			value = ((String) value).trim();
		}
		String setPropertyName = "set" + StringUtils.capitalize(propertyName);
		Class<?> clazz = instance.getClass();
		try {
			// The setter must take the value's exact class, here String. Lookup or invocation
			// errors leave the property unchanged.
			Method method = clazz.getDeclaredMethod(setPropertyName, value.getClass());
			method.invoke(instance,value);
		} catch (Exception e) {
		}
	}

}
