/*
 * Builds printer command byte buffers from templates. getCommandBuffer fetches a template from
 * XMLParser by command type, printer name and key, then fills it with parameters through
 * parserXMLCmds. A template that starts with a quote is filled by String.format in labelCmdParse,
 * and any other template by escCmdParse, which turns bracketed placeholders into two-digit hex.
 * Label results are encoded as text in the charset held in cncode, and all other results go
 * through PrintUtils.stringToHex. The charset defaults to gb2312, and setCncode changes it for
 * every later call.
 */
package com.galnotra.printlib.printcontentorganizer.ascii;

import com.galnotra.printlib.utils.PrintUtils;
import com.galnotra.printlib.utils.XMLParser;
import com.galnotra.printlib.utils.log.LogOut;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.MissingFormatArgumentException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrintTextCmds {
    private String printName;
    private String cncode;
    private XMLParser mXmlParser;
    /**
     * Matches one bracketed placeholder and captures its content in group 2; the content cannot
     * contain a closing bracket, so placeholders cannot nest.
     */
    private final String REGEX = "(\\[)([^\\]]+)(\\])";
    public void setCncode(String code){
        this.cncode = code;
    }

    public PrintTextCmds(String printName){

        mXmlParser  = new XMLParser();
        this.printName = printName;
        cncode="gb2312";
    }

    /**
     * If an argument is missing, this logs the first word of the format and returns an empty
     * string; any other formatting exception propagates.
     */
    private <T> String getParaString(String format,T... args){
        String strOut = "";
        try{
            strOut = String.format(format,args);
        }catch (MissingFormatArgumentException e){
            int iIndexTmp = format.indexOf(" ");
            String strTmp = iIndexTmp < 0 ? format : format.substring(0,iIndexTmp);
            LogOut.e("PRINT_LIB", strTmp + " MissingFormatArgumentException:" + e.getMessage());
        }
        return strOut;
    }

    /**
     * Returns null when the charset in cncode is not supported.
     */
    public byte[] getPrintBuffer(String strBuf){
        byte[] btBuff = null;
        try {
            btBuff = strBuf.getBytes(cncode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return btBuff;
    }
    /**
     * Returns an empty array when the template is missing or fills to nothing; when
     * appendOtherString is given, its bytes in cncode follow the command bytes.
     */
    public byte[] getCommandBuffer(String strCmdType,String cmdKeyName, ArrayList<Object> paraList,String appendOtherString){
        byte[] btRet = new byte[0];
        String strXMLCmd = mXmlParser.getXMLText(strCmdType,printName, cmdKeyName);
        if(strXMLCmd != null && !strXMLCmd.isEmpty()) {
            String strParaCmd = parserXMLCmds(strXMLCmd, paraList);

            if(strParaCmd != null && strParaCmd != ""){
                if(strCmdType.equalsIgnoreCase("label")) {
                    // Quotes are still present when paraList was null, because parserXMLCmds then
                    // returns the template unchanged.
                    if(strParaCmd.startsWith("\"") && strParaCmd.endsWith("\"")){
                        strParaCmd = strParaCmd.substring(1, strParaCmd.length() - 1);
                    }
                    // Any run of literal two-character "\r" or "\n" sequences in the template
                    // becomes one real CRLF, so "A\r\nB" written out as text yields A, CR, LF, B.
                    strParaCmd = strParaCmd.replaceAll("(\\\\r|\\\\n)+", "\r\n");
                    try {
                        btRet = strParaCmd.getBytes(cncode);
                    } catch (UnsupportedEncodingException e) {
                        LogOut.e("PRINT_LIB", "getCommandBuffer" + e.getMessage());
                    }
                }else {
                    // Templates that are not labels are hex text, such as "1b40", and become raw
                    // bytes here.
                    btRet = PrintUtils.stringToHex(strParaCmd);
                }
                if(appendOtherString != null && appendOtherString != ""){
                    byte[] btAppend = new byte[0];
                    try {
                        btAppend = appendOtherString.getBytes(cncode);
                    } catch (UnsupportedEncodingException e) {
                        LogOut.e("PRINT_LIB", "getCommandBuffer" + e.getMessage());
                    }
                    byte[] btNew = new byte[btRet.length + btAppend.length];
                    System.arraycopy(btRet, 0, btNew, 0, btRet.length);
                    System.arraycopy(btAppend, 0, btNew, btRet.length, btAppend.length);
                    btRet = btNew;
                }
            }

        }
        return btRet;
    }

    /**
     * Placeholders are handled left to right, and literal text between them is copied as it is.
     * iParsePara is the index of the last parameter used and starts at -1. Every parameter read
     * must be an Integer, or the cast throws. A template that needs more parameters than paraList
     * holds throws IndexOutOfBoundsException.
     */
    private String escCmdParse(String escCommand,ArrayList<Object> paraList){
        int iParaNum = paraList.size();
        int iParsePara = -1;
        StringBuffer sbString = new StringBuffer();

        Pattern pattern = Pattern.compile(REGEX);

        Matcher matcher = pattern.matcher(escCommand);
        int sOld = 0;
        while (matcher.find()) {
            if(sOld != matcher.start()){
                sbString.append(escCommand.substring(sOld,matcher.start()));
            }
            sOld = matcher.end();
            // A bit placeholder has parts like "4(3)", meaning shift 4 and width 3; a range
            // placeholder is "low,high".
            String strPara = escCommand.substring(matcher.start()+1, matcher.end()-1); //0-255,3(0-3)
            String[] strParts = strPara.split(",");
            if(strPara.contains("(")){//位控制参数
                int iPara = 0;
                for(String strPart:strParts){
                    // Only one character each is read for the shift and the width, so both must be
                    // single digits; the leading "0" lets a digit character parse.
                    int iShift = Integer.valueOf("0" + strPart.charAt(0));
                    int iWidth = Integer.valueOf("0" + strPart.charAt(2));
                    switch (iWidth){
                        case 2:
                            // Each bit part uses the next parameter. For "[0(1),4(3)]" with
                            // parameters 1 and 5, the result is (1&1)<<0 | (5&7)<<4 = 0x51,
                            // written as "51".
                            iPara = iPara | ((Integer)paraList.get(iParsePara+1) & 0x03) << iShift;
                            break;
                        case 3:
                            iPara = iPara | ((Integer)paraList.get(iParsePara+1) & 0x07) << iShift;
                            break;
                        case 4:
                            iPara = iPara | ((Integer)paraList.get(iParsePara+1) & 0x0F) << iShift;
                            break;
                        case 1:
                        default:
                            iPara = iPara | ((Integer)paraList.get(iParsePara+1) & 0x01) << iShift;
                            break;
                    }
                    iParsePara++;
                }
                sbString.append(String.format("%02x", iPara));

            }else if(strPara.contains("mL")){//mL
                // Writes the value little-endian as two bytes, so 300 gives "2c01".
                iParsePara++;
                int iValue = (Integer)paraList.get(iParsePara);
                sbString.append(String.format("%02x%02x", iValue % 256, iValue / 256));
            }else{//区间控制参数
                iParsePara++;
                int iValue = (Integer)paraList.get(iParsePara);
                // Clamps the value into the range, so "[0,255]" with 300 gives "ff" and -5 gives
                // "00".
                int iRangeLow = Integer.valueOf(strParts[0]);
                int iRangeHigh = Integer.valueOf(strParts[1]);
                if(iValue < iRangeLow)iValue = iRangeLow;
                if(iValue > iRangeHigh)iValue = iRangeHigh;
                sbString.append(String.format("%02x", iValue));
            }
        }
        sbString.append(escCommand.substring(sOld));
        // A parameter left over after the placeholders follows the template.
        if(iParsePara != iParaNum-1) {
            // Only the single next parameter is appended, using its string form.
            sbString.append(paraList.get(iParsePara + 1));
        }
        return sbString.toString();
    }

    /**
     * The format is the text between the first character and the last quote; anything after the
     * last quote is dropped. For "\"No.%d\"" with [7], the result is "No.7". Each CR in the result
     * is then widened to CRLF.
     */
    private String labelCmdParse(String cmdWithPara,ArrayList<Object> paraList){
        int iXMLLen = cmdWithPara.lastIndexOf("\"");
        String strXMLPart = cmdWithPara.substring(0, iXMLLen+1);

        String strLabel = cmdWithPara.substring(1,strXMLPart.length()-1);
        return getParaString(strLabel,paraList.toArray()).replaceAll("\r", "\r\n");
    }

    /**
     * A null paraList returns the template untouched; otherwise the leading quote decides between
     * the label path and the ESC path.
     */
    public String parserXMLCmds(String strCmdGroup, ArrayList<Object> paraList){
        String strRet = "";

        if(paraList != null) {
            if (strCmdGroup.startsWith("\"")) {
                strRet = labelCmdParse(strCmdGroup, paraList);
            }else {
                strRet = escCmdParse(strCmdGroup, paraList);
            }
        }else{
            strRet = strCmdGroup;
        }
        return strRet;
    }
 }
