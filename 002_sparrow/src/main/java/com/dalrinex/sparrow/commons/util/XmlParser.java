package com.dalrinex.sparrow.commons.util;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML 파일을 파싱후 남은 값 처리를 위한 Parser
 *
 */
public abstract class XmlParser extends DefaultHandler implements SparrowLogger
{
	protected static File xmlFile = null;

	private String node = "";
	private Attributes attributes = null;
	private Map<String, StringBuilder> valueMap = new HashMap<String, StringBuilder>();
	private List<String> endElementList = new ArrayList<String>();
	private Map<String, StringBuffer> childAppendValueMap = new HashMap<String, StringBuffer>();

	private boolean isEndElementList()
	{
		return endElementList.contains(node);
	}

	private void setChildAppendValue(char[] ch, int start, int length)
	{
		for (String node : endElementList)
		{
			if (this.node.startsWith(node) && endElementList.contains(node))
			{
				childAppendValueMap.get(node).append(ch, start, length);
				break;
			}
		}
	}

	protected void setEndElementList()
	{
		endElementList.add(node);
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		node += '/' + qName;
		this.attributes = attributes;
		if (valueMap.get(node) == null)
		{
			valueMap.put(node, new StringBuilder(""));
		}
		else
		{
			valueMap.get(node).append("\n");
		}

		startElement(node);

		// 종료 노드 리스트 처리
		if (isEndElementList())
		{
			if (childAppendValueMap.get(node) == null)
			{
				childAppendValueMap.put(node, new StringBuffer(""));
			}
			else
			{
				childAppendValueMap.get(node).append("\n");
			}
		}
	}

	protected abstract void startElement(String node);

	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException
	{
		for (int i = 0; i < ch.length; i++)
		{
			if (ch[i] < 20 && ch[i] != '\u0000' && ch[i] != '\t' && ch[i] != '\n' && ch[i] != '\r')
			{
				ch[i] = String.valueOf((int)ch[i]).charAt(0);
			}
		}

		// add Child Append Value
		setChildAppendValue(ch, start, length);

		// set value
		valueMap.put(node, valueMap.get(node).append(ch, start, length));
	}

	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException
	{
		String value = valueMap.get(node).toString().trim();
		if (!isEndElementList())
		{
			endElement(node, value);
		}
		else
		{
			String childAppendValue = childAppendValueMap.get(node).toString().trim();
			endElementList(node, value, explode(value), childAppendValue, explode(childAppendValue));
			endElementList.remove(node);
		}
		valueMap.remove(node);
		childAppendValueMap.remove(node);
		node = node.substring(0, node.lastIndexOf(qName) - 1);
	}

	protected abstract void endElement(String node, String value);

	protected abstract void endElementList(String node, String value, String[] valueList, String childAppendValue
			, String[] childAppendValueList);

	protected String getAttribute(String key)
	{
		return getAttribute(key, "");
	}

	protected String getAttribute(String key, String def)
	{
		String value = attributes.getValue(key);
		return StringUtils.isEmpty(value) ? def : value.trim();
	}

	protected static <O> O parse(O xmlParser, File xmlFile) throws SAXException, IOException
	{
		return _parse(xmlParser, xmlFile);
	}

	protected static <O> O parse(O xmlParser, String xmlPath) throws SAXException, IOException
	{
		return _parse(xmlParser, xmlPath);
	}

	protected static <O> O parse(O xmlParser, InputStream xmlStream) throws SAXException, IOException
	{
		return _parse(xmlParser, xmlStream);
	}

	private static SAXParserFactory newSAXParserFactory()
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try
		{
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (Exception e)
		{
			// 기능을 지원하지 않는 파서는 기본 설정을 유지
		}
		return factory;
	}

	private static <T> T _parse(T xmlParser, Object xmlObject) throws SAXException, IOException
	{
		if (xmlObject instanceof File)
		{
			xmlFile = (File) xmlObject;
		}
		else if (xmlObject instanceof String)
		{
			xmlFile = new File((String)xmlObject);
		}
		else if (xmlObject instanceof InputStream)
		{
			xmlFile = null;
		}
		else
		{
			throw new IOException("Does not support format. " + xmlObject);
		}
		try
		{
			if(xmlFile == null)
			{
				newSAXParserFactory().newSAXParser().parse((InputStream)xmlObject, (XmlParser) xmlParser);
			}
			else
			{
				newSAXParserFactory().newSAXParser().parse(xmlFile, (XmlParser) xmlParser);
			}
		}
		catch (SAXParseException saxpe)
		{
			logger.error("SAXParseException xmlPath : "
					+ xmlObject
					+ ", line/column : "
					+ saxpe.getLineNumber() + "/" + saxpe.getColumnNumber(),
					saxpe);
			throw saxpe;
		}
		catch (SAXException saxe)
		{
			logger.error("SAXException xmlPath : " + xmlObject, saxe);
			throw saxe;
		}
		catch (IOException ioe)
		{
			logger.error("IOException xmlPath : " + xmlObject, ioe);
			throw ioe;
		}
		catch (ParserConfigurationException pce)
		{
			logger.error("ParserConfigurationException xmlPath : " + xmlObject, pce);
		}
		return xmlParser;
	}

	private String[] explode(String str)
	{
		StringTokenizer stringTokenizer = new StringTokenizer(str, "\n");
		ArrayList<String> arrayList = new ArrayList<String>();

		for ( ; stringTokenizer.hasMoreElements(); )
		{
			String element = stringTokenizer.nextToken().trim();
			if (!element.equals(""))
			{
				arrayList.add(element);
			}
		}

		return (String[]) arrayList.toArray(new String[arrayList.size()]);
	}
}
