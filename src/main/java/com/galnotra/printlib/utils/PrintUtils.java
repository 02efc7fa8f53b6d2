/*
 * Static helpers for a print library: converting between hex text and bytes, building Code128
 * barcode strings with {B and {C set switches, counting their encoded symbols, and writing
 * bitmaps, raw bytes or GB2312 text to a print folder on external storage. MakeCode128String and
 * getCode128StringLength_2 repeat the same branch logic over the shared helpers HexAppend and
 * appendCode128Rest, so a change to one must be copied to the other for the length to keep
 * matching the string. The save methods write under the folder made by createDir and report
 * failures by logging or printing instead of throwing.
 */
package com.galnotra.printlib.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.galnotra.printlib.utils.log.LogOut;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrintUtils  {
	private static final String TAG = "PrintUtils";
	/**
	 * Spaces are removed, then each pair of hex digits becomes one byte, so "0A FF" gives {0x0A,
	 * (byte)0xFF}; an odd trailing digit is dropped because len rounds down, and a pair that is
	 * not hex throws NumberFormatException.
	 */
	public static byte[] stringToHex(String hex){
		hex = hex.replaceAll(" ", "");
		int len = (hex.length() / 2);
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			result[i] = (byte) (Integer.parseInt(
					hex.substring(pos, pos + 2), 16));
		}
		return result;
	}

	/**
	 * Reads the bytes as one big-endian unsigned number: {0x01, 0x2C} becomes "012C" and then 300.
	 * An empty array, more than four bytes, or four bytes with the top bit set make parseInt
	 * throw.
	 */
	public static int hexToDecimal(byte[] bytes) {
		StringBuilder stringBuilder = new StringBuilder();
		for (byte b : bytes) {
			stringBuilder.append(String.format("%02X", b));
		}
		return Integer.parseInt(stringBuilder.toString(), 16);
	}

	/***
	 * 将字节数组转化为16进制字符串显示
	 * 参数1：字节数据
	 * **/
	public static <T> String byteToHexStr(T [] mBytes)
	{
		// Works on boxed elements such as Byte[]; each is printed as at least two hex digits
		// followed by a space, and the trailing space is trimmed. A null array gives an empty
		// string.
		StringBuffer stringBuffer = new StringBuffer();
		if(mBytes != null){
			for (int i = 0; i < mBytes.length; i++) {
				stringBuffer.append(String.format("%02x ", mBytes[i]));
			}
		}
		return stringBuffer.toString().toUpperCase().trim();
	}

	/*** 
	 * 转换指定个数的字节为16进制显示的字符
	 * 参数：1.字节数组    2.数组长度
	 * */
	public static String byte2HexStr(byte[] b, int iLen)
	{
		StringBuilder sb = new StringBuilder();
		for(int i =0;i<iLen;i++)
		{
			// Only the first iLen bytes are read, so iLen must not exceed b.length; masking with
			// 0xFF shows negative bytes as unsigned, and single digits get a leading zero, so
			// {0x0A, -1} becomes "0A FF".
			String strTmp = Integer.toHexString(b[i] & 0xFF);
			if(strTmp.length() == 1)
			{
				strTmp = "0" + strTmp;
			}
			sb.append(strTmp).append(" ");
		}
		return sb.toString().toUpperCase().trim();
	}

	/*** 
	 * 转换字节为16进制显示的字符
	 * 参数：1.字节数组 
	 * */
	public static String byte2HexStr(byte[] b)
	{
		return byte2HexStr(b, b.length);
	}
	
	// 每两位十进制数字转换为一个字符（C编码）
	private static void HexAppend(StringBuilder strBuilder, String strHex)
	{
		// Each pair of decimal digits is parsed in base 10 and appended as the char with that
		// code, so "1234" becomes chars 12 and 34; this packs two digits per set C symbol and
		// needs an even-length digit string.
		for(int i = 0; i < strHex.length(); i += 2)
		{
			strBuilder.append((char)Integer.parseInt(strHex.substring(i, i+2)));
		}
	}
	
	// The text after the C digits, if any, goes in B.
	private static void appendCode128Rest(StringBuilder strBuilder, String strText, int iEnd)
	{
		// Nothing is appended when iEnd is already the text length, so a string ending in its
		// digit run gets no trailing {B.
		if(iEnd < strText.length())
		{
			strBuilder.append("{B");
			strBuilder.append(strText, iEnd, strText.length());
		}
	}
	
	/**@Description text转换为Code128字符串（B/C编码切换）
	 * @usage 打印条码
	 * **/
	public static String MakeCode128String(String strText)
	{
		//连续4个以上的数字采用C编码。
		String REGEX_NUMBER = "\\d+";
		Pattern pattern = Pattern.compile(REGEX_NUMBER);
		Matcher matcher = pattern.matcher(strText);
		StringBuilder strBuilder = new StringBuilder();
		
		// Only the first digit run is considered; four or more digits go in C, the text around them in B.
		if(matcher.find())
		{	 
			int iNumberCount = matcher.end() - matcher.start();
			if(iNumberCount > 3) //四个以上
			{
				// Run at the start: an even run goes wholly into C; an odd run puts all but its
				// last digit in C and that digit, with the rest of the text, in B. For example,
				// "12345AB" gives {C, chars 12 and 34, then {B5AB.
				if(matcher.start() == 0)
				{
					strBuilder.append("{C");
					if(iNumberCount % 2 == 0)
					{
						HexAppend(strBuilder, strText.substring(matcher.start(), matcher.end())); 
						appendCode128Rest(strBuilder, strText, matcher.end());
					}
					else
					{
						HexAppend(strBuilder, strText.substring(matcher.start(), matcher.end() - 1));
						strBuilder.append("{B");
						strBuilder.append(strText, matcher.end() - 1, strText.length());
					}
				}
				else
				{
					// Run after some text: the prefix goes in B, and for an odd run the run's
					// first digit joins the prefix so C still gets an even count. For example,
					// "AB12345" gives {BAB1{C followed by chars 23 and 45.
					strBuilder.append("{B");
					if(iNumberCount % 2 == 0)
					{
						strBuilder.append(strText, 0, matcher.start());
						strBuilder.append("{C");
						HexAppend(strBuilder, strText.substring(matcher.start(), matcher.end())); 
					}
					else
					{
						strBuilder.append(strText, 0, matcher.start() + 1);
						strBuilder.append("{C");
						HexAppend(strBuilder, strText.substring(matcher.start() + 1, matcher.end()));
					}
					appendCode128Rest(strBuilder, strText, matcher.end());
				}
			}
			else	//不需要使用C编码
			{
				// A first run of three digits or fewer leaves everything in B, and later runs are
				// not examined, so "AB12CD3456" stays entirely in B.
				strBuilder.append("{B");
				strBuilder.append(strText);
			}
		}
		else	// no digits: the whole text in B
		{
			strBuilder.append("{B");
			strBuilder.append(strText);
		}
		return strBuilder.toString();
		
	}
	
	/**@Description 计算Code128字符串中编码字符的个数（{A/{B/{C为切换字符）
	 * **/
	public static int getCode128StringLength(String strText)
	{
		// Counts symbols: "{" plus the next character is a set switch and counts nothing; in C
		// each pair of characters counts once; in A or B each character other than a brace counts
		// once; characters before the first switch are not counted. For example, "{BAB{C12" gives
		// 2 + 1 = 3.
		int iCount = 0;
		boolean bCEncoding = false;
		boolean bAEncoding = false;
		boolean bBEncoding = false;
		//1、支持ABC 切换
		//2、不支持ABC混合使用
		for(int i = 0; i < strText.length(); i++)
		{
			char cha = strText.charAt(i);
			if(cha == '{')	//切换语言
			{
				cha = strText.charAt(i + 1);
				if(cha == 'A')
				{
					bAEncoding = true;
					bBEncoding = false;
					bCEncoding = false;
				}
				else if(cha == 'B')
				{
					bAEncoding = false;
					bBEncoding = true;
					bCEncoding = false;
				}
				else if(cha == 'C')
				{
					bAEncoding = false;
					bBEncoding = false;
					bCEncoding = true;
				}
				// Skips the set letter; an unknown letter after "{" leaves the current set
				// unchanged.
				i++;
				continue;
			}
			if(bCEncoding)
			{
				iCount++;
				// Skips the second character of the C pair.
				i++;
			}
			else if((bAEncoding || bBEncoding) && cha != '{' && cha != '}')
			{
				iCount++;
			}
		}
		return iCount;
	}
	
	
	/**@Description 按MakeCode128String的规则转换后，返回转换结果的长度
	 * **/
	public static int getCode128StringLength_2(String strText)
	{
		//连续4个以上的数字采用C编码。
		String REGEX_NUMBER = "\\d+";
		// Builds the same string as MakeCode128String and returns its char count, switch markers
		// included: "12345AB" gives "{C" plus 2 packed chars plus "{B5AB", which is 9.
		Pattern pattern = Pattern.compile(REGEX_NUMBER);
		Matcher matcher = pattern.matcher(strText);
		StringBuilder strBuilder = new StringBuilder();
		
		if(matcher.find())
		{	 
			int iNumberCount = matcher.end() - matcher.start();
			if(iNumberCount > 3) //四个以上
			{
				if(matcher.start() == 0)
				{
					strBuilder.append("{C");
					if(iNumberCount % 2 == 0)
					{
						HexAppend(strBuilder, strText.substring(matcher.start(), matcher.end())); 
						appendCode128Rest(strBuilder, strText, matcher.end());
					}
					else
					{
						HexAppend(strBuilder, strText.substring(matcher.start(), matcher.end() - 1));
						strBuilder.append("{B");
						strBuilder.append(strText, matcher.end() - 1, strText.length());
					}
				}
				else
				{
					strBuilder.append("{B");
					if(iNumberCount % 2 == 0)
					{
						strBuilder.append(strText, 0, matcher.start());
						strBuilder.append("{C");
						HexAppend(strBuilder, strText.substring(matcher.start(), matcher.end())); 
					}
					else
					{
						strBuilder.append(strText, 0, matcher.start() + 1);
						strBuilder.append("{C");
						HexAppend(strBuilder, strText.substring(matcher.start() + 1, matcher.end()));
					}
					appendCode128Rest(strBuilder, strText, matcher.end());
				}
			}
			else	//不需要使用C编码
			{
				strBuilder.append("{B");
				strBuilder.append(strText);
			}
		}
		else	// no digits: the whole text in B
		{
			strBuilder.append("{B");
			strBuilder.append(strText);
		}
		return strBuilder.length();
	}
	
	private static boolean createDir(String pathName) {
        // True when the path already exists, even as a plain file; otherwise true only if mkdirs
        // creates it along with any missing parents.
        boolean isOk = true;
        File file = new File(pathName);
        if (!file.exists() && !file.isDirectory()) {
            isOk = file.mkdirs();
        }
        return isOk;
    }
	
	public static void saveBitmap(Bitmap bitmap,String fileName) { 
		try {
			// Returns without writing when the folder cannot be made.
			if(!createDir(Environment.getExternalStorageDirectory() + "/print/")) return;
			File file = new File(Environment.getExternalStorageDirectory()+"/print/"+"/"+fileName); 
			// The result is ignored: when the file already exists, FileOutputStream still opens it
			// and truncates it, so an earlier file with this name is overwritten.
			file.createNewFile(); 
			try (FileOutputStream fOut = new FileOutputStream(file)) {
				// PNG is lossless, so the quality value of 100 has no effect; try-with-resources
				// closes the stream even if compress fails.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut); 
				fOut.flush(); 
			}
		} catch (FileNotFoundException e) {
			LogOut.e(TAG,e.getMessage());
			e.printStackTrace(); 
		} catch (IOException e) { 
			LogOut.e(TAG,e.getMessage());
			e.printStackTrace();
		} 
	} 
	
	public static void saveHexFile(byte[] bytes, String fileName)
	{
		try{
			if(!createDir(Environment.getExternalStorageDirectory() + "/print/")) return;
			File file = new File(Environment.getExternalStorageDirectory()+"/print/"+"/"+fileName);
			file.createNewFile();
			try (FileOutputStream fOutputStream = new FileOutputStream(file)) {
				// The bytes are written unchanged, replacing any earlier content of a file with
				// the same name.
				fOutputStream.write(bytes);
				fOutputStream.flush();
			}
		} catch (FileNotFoundException e) {
			LogOut.e(TAG,e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			LogOut.e(TAG,e.getMessage());
			e.printStackTrace();
		} 
	}

	public static void saveStringFile(String code, String fileName) {
		try {
			// Characters that GB2312 cannot encode are replaced by the encoder's substitute byte
			// instead of failing.
			byte[] data = code.getBytes("gb2312");
			saveHexFile(data, fileName);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static int findParaValue(int startValue, int endValue, int value, int defaultReturn){
		// Inclusive range check: with bounds 0 and 8 and a default of 0, the value 8 comes back
		// unchanged and 9 returns 0.
		if(value >= startValue && value <= endValue) return value;
		return defaultReturn;
	}
}
