/*
 * Reads one of three XML files bundled as classpath resources under /assets/, chosen by
 * mParserType through getFileName, and pulls either one element's text or a list of attribute
 * values from it. Each query opens the resource, walks it with an Android XmlPullParser until a
 * match or the end of the document, then closes it. Parse and IO errors are logged, and whatever
 * was found up to that point is returned: null text or a partial list. The type must be set before
 * a query, since every lookup reads it.
 */
package com.galnotra.printlib.utils;

import android.util.Xml;

import com.galnotra.printlib.utils.log.LogOut;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLParser 
{
	private static final String TAG = "XMLParser"; 

	/**
	 * Each constant maps to one bundled file in getFileName; getValue exposes its fixed number.
	 */
	public static enum ParserType
	{
		PT_COMMAND(0),
		PT_CONFIG(1),
		PT_PAGEMODE(2);
		private int iValue;
		private ParserType(int iValue)
		{
			this.iValue = iValue;
		}
		
		int getValue()
		{
			return this.iValue;
		}
	}

	private static final String PATH_NAME = "/assets/";
	private static final String PRINT_CMD_FILE = "printcmd.xml";
	private static final String PRINT_CONF_FILE = "printconf.xml";
	private static final String PAGE_CMD_FILE = "pagecmd.xml";
	
	private static final String PRT_NODE = "print";
	
	/**
	 * Public and defaulting to PT_COMMAND, so lookups read printcmd.xml until SetParserType or a
	 * direct assignment changes it.
	 */
	public ParserType mParserType = ParserType.PT_COMMAND;
	
	
	public void SetParserType(ParserType eParserType)
	{
		mParserType = eParserType;
	}
	
	//获取解析的文件名称
	String getFileName()
	{
		// Builds an absolute classpath path, for example /assets/printcmd.xml for PT_COMMAND.
		String strPath = PATH_NAME;
		switch (mParserType) {
		case PT_COMMAND:	//get printcmd file name
			strPath += PRINT_CMD_FILE;
			break;
		case PT_CONFIG:		//get printconf file name
			strPath += PRINT_CONF_FILE;
			break;
		case PT_PAGEMODE:	//get pagecmd file name
			strPath += PAGE_CMD_FILE;
			break;
		default:
			break;
		}
		return strPath;
	}
	
	public String getXMLText(String strPrintModel, String strNodeText)
	{
		InputStream inputStream = null;
		String strFileName = getFileName();
		String strRetText = null;
		
		boolean bFound = false;
		try {
			XmlPullParser parser = Xml.newPullParser();		//获取pull级析器
			inputStream = this.getClass().getResourceAsStream(strFileName);
			parser.setInput(inputStream, "UTF-8"); 			// 设置要解析的文件和编码
			int eventType = parser.getEventType(); 			// 获得事件类型
			String strPrintVal = null;
		
			// The scan stops at the first tag named strNodeText under a print element whose first
			// attribute contains strPrintModel. A match under a "general" print element is stored
			// as a fallback while the scan goes on, so a model-specific value wins; when none is
			// found, the last general one is returned.
			while(eventType != XmlPullParser.END_DOCUMENT && !bFound)
			{
				if(eventType == XmlPullParser.START_TAG) 	//判断当前事件是否为开始节点
				{
					String strTagName = parser.getName();	 //如果是头节点，则获取节点名
					if(PRT_NODE.equals(strTagName))
					{
						// The attribute is read by index 0, not by name, and strPrintVal is only
						// changed here, so it applies to every later tag until the next print
						// element.
						strPrintVal = parser.getAttributeValue(0);
					}
					if(strPrintVal != null)
					{
						// contains is a substring test: model "A1" matches the attribute values
						// "A1,A2" and "XA12".
						if(strPrintVal.contains(strPrintModel))
						{
							if(strNodeText.equalsIgnoreCase(strTagName))
							{
								// nextText returns the element's text and moves the parser to its
								// end tag, so the next() below continues after this element.
								strRetText = parser.nextText();
								bFound = true;
							}
						}
						else if(strPrintVal.equalsIgnoreCase("general"))	//当前节点为通用节点
						{
							if(strNodeText.equalsIgnoreCase(strTagName))
							{
								strRetText = parser.nextText();
							}
						}
					}
				}
				
				eventType = parser.next();
			}
			
		} catch (XmlPullParserException e) {
			LogOut.e(TAG,e.getMessage());
		} catch (IOException e) {
			LogOut.e(TAG,e.getMessage());
		}
		
		if(inputStream != null)
		{
			try{
				inputStream.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return strRetText;
	}
	
	public String getXMLText(String strPrintSection, String strPrintModel, String strNodeText)
	{
		InputStream inputStream = null;
		String strFileName = getFileName();
		String strRetText = null;
		boolean bFound = false;
		// bStart is true while inside an element named strPrintSection, compared
		// case-insensitively; tags outside it are skipped, so the two-argument model and general
		// search runs only within that section.
		boolean bStart = false;
		try {
			XmlPullParser parser = Xml.newPullParser();		//获取pull级析器
			inputStream = this.getClass().getResourceAsStream(strFileName);
			parser.setInput(inputStream, "UTF-8"); 			// 设置要解析的文件和编码
			int eventType = parser.getEventType(); 			// 获得事件类型
			String strPrintVal = null;
		
			while(eventType != XmlPullParser.END_DOCUMENT && !bFound)
			{
				if(eventType == XmlPullParser.START_TAG) 	//判断当前事件是否为开始节点
				{
					
					if(parser.getName().equalsIgnoreCase(strPrintSection))
					{
						bStart = true;	//当前为起点
					}
					if(!bStart) 
					{
						// Advances here and continues, skipping the next() at the end of the loop
						// so that no event is consumed twice.
						eventType = parser.next();
						continue;
					}
					String strTagName = parser.getName();	 //如果是头节点，则获取节点名
					if(PRT_NODE.equals(strTagName))
					{
						strPrintVal = parser.getAttributeValue(0);
					}
					if(strPrintVal != null)
					{
						if(strPrintVal.contains(strPrintModel))
						{
							if(strNodeText.equalsIgnoreCase(strTagName))
							{
								strRetText = parser.nextText();
								bFound = true;
							}
						}
						else if(strPrintVal.equalsIgnoreCase("general"))	//当前节点为通用节点
						{
							if(strNodeText.equalsIgnoreCase(strTagName))
							{
								strRetText = parser.nextText();
							}
						}
					}
				}
				else if(eventType == XmlPullParser.END_TAG)
				{
					// Leaving the section stops matching, but strPrintVal and any general fallback
					// found are kept, and a later element with the same name turns matching back
					// on.
					if(parser.getName().equalsIgnoreCase(strPrintSection))
					{
						if(bStart)
						bStart = false;
					}
				}
				
				eventType = parser.next();
			}
			
		} catch (XmlPullParserException e) {
			LogOut.e(TAG,e.getMessage());
		} catch (IOException e) {
			LogOut.e(TAG,e.getMessage());
		}
		
		if(inputStream != null)
		{
			try{
				inputStream.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return strRetText;
	}
	
	public ArrayList<String> GetXMLAttribute(String strTagName, int iAttributeIndex)
	{
		ArrayList<String> strRetList = new ArrayList<String>();
		
		String strFileName = getFileName();
		InputStream inputStream = null;
		
		try {
			XmlPullParser parser = Xml.newPullParser();		//获取pull级析器
			inputStream = this.getClass().getResourceAsStream(strFileName);
			parser.setInput(inputStream, "UTF-8"); 			// 设置要解析的文件和编码
			int eventType = parser.getEventType(); 			// 获得事件类型
			
			// Collects, in document order, the attribute at iAttributeIndex from every element
			// whose name equals strTagName exactly, case included, unlike the text lookups;
			// repeated values are kept, and no match gives an empty list.
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				if(eventType == XmlPullParser.START_TAG) 	//判断当前事件是否为开始节点
				{
					String strTag = parser.getName();	 //如果是头节点，则获取节点名
					if(strTag.equals(strTagName)) 
					{
						strRetList.add(parser.getAttributeValue(iAttributeIndex));
					}
				}
				eventType = parser.next();
			}
			
		}catch (XmlPullParserException e) 
		{
			LogOut.e(TAG,e.getMessage());
		} catch (IOException e) 
		{
			LogOut.e(TAG,e.getMessage());
		}
		
		
		if(inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return strRetList;
		
	}
	
}
