/*
 * Provides the library's public printing calls. Each call looks up the printer module or graphic
 * drawer that the adapter holds for an Id, converts the arguments where needed, and forwards them
 * as a named command or a draw call. Command methods refill the shared param list and pass it to
 * sendCommand under a command name, sometimes with trailing content text. Drawing methods fetch a
 * graphic object by kind ("text", "shape_dialog", "picture", "barcode" or empty) and call its
 * setters or doDraw. Double coordinates and sizes go through value2Map, which scales them by the
 * current mapMode into whole printer dots. A typical sequence is connect, start a page, add
 * content, end or send the page, then close; most methods return 0 when no module is found for the
 * Id.
 */
package com.galnotra.printlib.export;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;

import com.galnotra.printlib.export.preDefiniation.AlignType;
import com.galnotra.printlib.export.preDefiniation.Barcode1DHRI;
import com.galnotra.printlib.export.preDefiniation.BarcodeType;
import com.galnotra.printlib.export.preDefiniation.CutType;
import com.galnotra.printlib.export.preDefiniation.FontBold;
import com.galnotra.printlib.export.preDefiniation.MapMode;
import com.galnotra.printlib.export.preDefiniation.QREcc;
import com.galnotra.printlib.export.preDefiniation.TSPL_BarcodeType;
import com.galnotra.printlib.export.preDefiniation.TextName;
import com.galnotra.printlib.printcontentorganizer.graphic.GraphicPrint;
import com.galnotra.printlib.printcontentorganizer.graphic.IBarcodeGraphic;
import com.galnotra.printlib.printcontentorganizer.graphic.IBmpGraphic;
import com.galnotra.printlib.printcontentorganizer.graphic.IShapeGraphic;
import com.galnotra.printlib.printcontentorganizer.graphic.ITextGraphic;
import com.galnotra.printlib.printcontentorganizer.graphic.process.FXAA;
import com.galnotra.printlib.printcontentorganizer.graphic.process.ImageProcess;
import com.galnotra.printlib.printdeviceorganizer.command.PrintModuleAdapter;
import com.galnotra.printlib.printdeviceorganizer.command.PrintModules;
import com.galnotra.printlib.utils.PrintUtils;
import com.galnotra.printlib.utils.log.LogOut;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Holds only two pieces of state of its own, the shared argument list and the unit mode;
 * everything about a connected printer lives in the adapter and the modules it returns per Id.
 */
public class PrintApis {

	/**
	 * Every module and graphic lookup goes through this adapter; it is obtained once in the
	 * constructor and never replaced.
	 */
	private PrintModuleAdapter mPrinterAdapter;
	/**
	 * One argument list shared by every command method: each method clears it and then fills it
	 * just before calling sendCommand, so one call must finish before another starts filling it.
	 */
	ArrayList<Object> param = new ArrayList<Object>();
	/**
	 * Unit that value2Map assumes for every double coordinate and size; it belongs to this
	 * instance, not to a single Id, so changing it affects conversions for every printer handled
	 * here.
	 */
	private preDefiniation.MapMode mapMode;

	/**
	 * Gets the adapter and hands it the context and handler before any connection is made; mapMode
	 * starts as PIXEL, so doubles are only truncated to whole dots until DRAW_SetMapMode changes
	 * it.
	 */
	public PrintApis(Context context, Handler handler) {
		mPrinterAdapter = PrintModuleAdapter.getPrintModuleAdapter();
		mPrinterAdapter.setObject(context, handler);

		mapMode = MapMode.PIXEL;
	}

	/**
	 * @brief 获取当前版本号
	 * 
	 * @return String 版本号
	 */
	public String CON_QueryVersion() {
		return "3.0.1";
	}
	
	/**
	 * @brief 获取当前联机通讯方式打印机列表
	 * 
	 * @return 打印机列表
	 */
	public ArrayList<String> CON_GetSupportPrinters(){
		// Returns the adapter's own list object rather than a new list, so any change a caller
		// makes to it is seen by the adapter too.
		return mPrinterAdapter.mSupportPrinters;
	}

	/**
	 * @brief 联机设备连接
	 * 
	 * @param strCommInfo
	 * @return int
	 */
	public int CON_ConnectDevices(String strCommInfo, Object obj) {
		// The return value comes straight from the adapter's CreatePrinterModule; obj is passed
		// through without being examined here.
		return mPrinterAdapter.CreatePrinterModule(strCommInfo, obj);
	}


	/**
	 * @brief ble连接
	 *
	 * @param strCommInfo
	 * @return int
	 */
	public int CON_ConnectDevices_ble(Activity act, String strCommInfo, Object obj) {
		// Same as CON_ConnectDevices but goes through the adapter's BLE creation path, which also
		// receives the Activity.
		return mPrinterAdapter.CreatePrinterModule_ble(act, strCommInfo, obj);
	}

	/**
	 * @brief 关闭联机连接
	 * 
	 * @param Id
	 * @return int
	 */
	public int CON_CloseDevices(int Id) {
		return mPrinterAdapter.FreePrinterModule(Id);
	}

	public void CON_SetLogLevel(int Level) {
		// LogOut.setLogLevel is a static call, so the level applies to logging across the library,
		// not only to this instance.
		LogOut.setLogLevel(Level);
	}
	
	public int CON_PageStart(int Id) {
		// Delegates with auto height off and both sizes 0; whatever 0 means is decided by the
		// module's pageStart.
		return CON_PageStart(Id, false, 0, 0);
	}
	
	public int CON_PageStart(int Id, double Height) {
		// Turns auto height on with width 0; Height is converted by mapMode in the four-argument
		// form like any other size.
		return CON_PageStart(Id, true, 0, Height);
	}
	
	public int CON_PageStart(int Id, double PageWidth, double PageHeight) {
		// Fixed-size page: auto height off, and both sizes go through mapMode conversion.
		return CON_PageStart(Id, false, PageWidth, PageHeight);
	}
	
	/**
	 * Returns the width exactly as the module reports it, without converting back to mapMode
	 * units; 0 when no module is found for Id.
	 */
	public double CON_GetPageWidth(int Id) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		if (pm != null) {
			return pm.getPageWidth();
		}
		return 0;
	}
	
	/**
	 * Same lookup and fallback as CON_GetPageWidth, for the height.
	 */
	public double CON_GetPageHeight(int Id) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		if (pm != null) {
			return pm.getPageHeight();
		}
		return 0;
	}

	/**
	 * Both sizes go through value2Map and are unboxed from the returned Integers; in MM mode a
	 * width of 80 and a height of 50 become 640 and 400 dots. The result is pageStart's, or 0
	 * without a module.
	 */
	public int CON_PageStart(int Id, boolean bAutoHeight, double PageWidth, double PageHeight) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			ArrayList<Object> values = value2Map(PageWidth, PageHeight);
			Result = pm.pageStart(bAutoHeight, (Integer)values.get(0), (Integer)values.get(1));
		}
		return Result;
	}


	@Deprecated
	public int ASCII2_PageStart(int Id, int PageLen, int PageWidth, int PageHeight, int PageMode) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			Result = pm.pageStart(false, PageLen, PageWidth);
		}
		return Result;
	}

	public int CON_PageEnd(int Id) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			Result = pm.pageEnd();
		}
		return Result;
	}

	/**
	 * Table output runs tableStart, then one tableProcess per row, then tableEnd on the same Id;
	 * each stage forwards its arguments unchanged and returns the module's result.
	 */
	public int CON_TableStart(int Id, byte[]...bytes) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if(pm != null){
			Result = pm.tableStart(bytes);
		}
		return Result;
	}

	public int CON_TableProcess(int Id, String...strs) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if(pm != null){
			Result = pm.tableProcess(strs);
		}
		return Result;
	}

	public int CON_TableEnd(int Id) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if(pm != null){
			Result = pm.tableEnd();
		}
		return Result;
	}

	/**
	 * Sends the built page through the module; 0 when no module is found.
	 */
	public int CON_PageSend(int Id) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			Result = pm.pageSend();
		}
		return Result;
	}

	/**
	 * @brief 设置当前打印机的速度
	 * 
	 * @param Id
	 * @param limit
	 * @return int
	 */
	public int CON_SetSpeed(int Id, int limit) {
		// limit is boxed as an Integer under the "speed" command; TSPL_Speed uses the same command
		// name but sends a String.
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			param.add(limit);
			Result = pm.sendCommand("speed", param);
		}
		return Result;
	}

	/**
	 * 获取实时状态的状态0
	 *
	 * @param Id
	 * @return {@link errorCodes}
	 */
	public errorCodes CON_QueryStatus0(int Id){
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		// Without a module no query is made and ERR_NOT_CONNECT is returned instead.
		errorCodes status = errorCodes.ERR_NOT_CONNECT;
		if (pm != null) {
			status = pm.queryPrinterStatus0();
		}
		return status;
	}

	/**
	 * 获取实时状态的状态1
	 *
	 * @param Id
	 * @return {@link errorCodes}
	 */
	public errorCodes CON_QueryStatus1(int Id){
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		errorCodes status = errorCodes.ERR_NOT_CONNECT;
		if (pm != null) {
			status = pm.queryPrinterStatus1();
		}
		return status;
	}

	/**
	 * @brief 打印任务状态查询
	 * @param Id 打印机ID
	 * @param Interval
	 * @return int
	 */
	public int CON_QueryJobStatus(int Id, int Interval) {
		// Interval is handed to the module's job-status query unchanged.
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			Result = pm.queryJobStatus(Interval);
		}
		return Result;
	}

	/*****************************************************************
	 * 								TSPL指令
	 *****************************************************************/

	public int TSPL_PageStart(int Id, double Height, double Gap) {
		// Label height and gap are both converted by mapMode and auto height is always off; in MM
		// mode a height of 40 and a gap of 2 become 320 and 16 dots.
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			ArrayList<Object> values = value2Map(Height, Gap);
			Result = pm.pageStart(false, (Integer)values.get(0), (Integer)values.get(1));
		}
		return Result;
	}

	@Deprecated
	public int TSPL_PrintPicutre(int Id, int x, int y, int xpixel, int ypixel,
			int mode) {
		// Sends five integers in the order x, y, xpixel, ypixel, mode under "bmpprint"; no image
		// data travels with this call.
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			param.add(x);
			param.add(y);
			param.add(xpixel);
			param.add(ypixel);
			param.add(mode);
			Result = pm.sendCommand("bmpprint", param);
		}
		return Result;
	}

	public int TSPL_PrintPicture_auto(int Id, int x, int y, int threshold, int limit, Bitmap bMap) {
		// The bitmap is first turned into printer data by ImageProcess using threshold, then
		// placed at x, y with limit; x and y are sent as given, not through mapMode.
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			Result = pm.pagePrintPicture_tspl_auto(x, y, limit,
					ImageProcess.POS_PrintPicture_TSPL(bMap, threshold));
		}
		return Result;
	}

	public int TSPL_PrintPicture_custom(int Id, int x, int y, int nWidthPixels, int threshold, int mode, Bitmap bMap) {
		// ImageProcess scales the bitmap to nWidthPixels and applies threshold before the module
		// receives it with the position and mode.
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			Result = pm.pagePrintPicture_tspl_custom(x, y, mode,
					ImageProcess.POS_PrintPicture_TSPL_custom(bMap, nWidthPixels, threshold));
		}
		return Result;
	}

	@Deprecated
	public int TSPL_PrintPicutre_data(int Id, byte[] data) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			Result = pm.pagePrintPicture_data_tspl(data);
		}
		return Result;
	}

	public int TSPL_PageEnd_bitmap(int Id, int printNum, int nCopies) {
		// printNum and nCopies are passed to pageEnd_tspl in that order.
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			Result = pm.pageEnd_tspl(printNum, nCopies);
		}
		return Result;
	}

	// 默认打一份

	public int TSPL_PageEnd(int Id, int nCount) {
		return TSPL_PageEnd(Id, nCount, 1);
	}

	/**
	 * nCount and printNum are forwarded in that order to the module's two-argument pageEnd.
	 */
	public int TSPL_PageEnd(int Id, int nCount, int printNum) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			Result = pm.pageEnd(nCount, printNum);
		}
		return Result;
	}

	/**
	 * x is sent raw under "gap", with no mapMode conversion, unlike the gap given to
	 * TSPL_PageStart.
	 */
	public int TSPL_Gap(int Id, int x) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			param.add(x);
			Result = pm.sendCommand("gap", param);
		}
		return Result;
	}

	public int TSPL_Speed(int Id, String nSpeed) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			param.add(nSpeed);
			Result = pm.sendCommand("speed", param);
		}
		return Result;
	}

	/**
	 * Density is boxed as an Integer and sent unchanged.
	 */
	public int TSPL_Density(int Id, int Density) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			param.add(Density);
			Result = pm.sendCommand("density", param);
		}
		return Result;
	}

	/**
	 * x is sent raw under "shift".
	 */
	public int TSPL_Shift(int Id, int x) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			param.add(x);
			Result = pm.sendCommand("shift", param);
		}
		return Result;
	}

	public int TSPL_Direction(int Id, int x) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// Any nonzero x is sent as 1, so only 0 or 1 reach the printer: -5 and 3 both send 1.
			if (x == 0) {
				param.add(0);
			} else {
				param.add(1);
			}
			Result = pm.sendCommand("direction", param);
		}
		return Result;
	}

	/**
	 * Reference coordinates are sent as given ints, not through mapMode.
	 */
	public int TSPL_Reference(int Id, int x, int y) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			param.add(x);
			param.add(y);
			Result = pm.sendCommand("reference", param);
		}
		return Result;
	}

	/**
	 * @param Id
	 * @param LeftUpX
	 * @param LeftUpY
	 * @param TxtType
	 * @param Rotate
	 * @param XMultiple
	 * @param YMultiple
	 * @param content
	 * @return
	 */
	public int TSPL_Text(int Id, int LeftUpX, int LeftUpY, TextName TxtType, int Rotate, int XMultiple, int YMultiple,
			String content) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// Only the position goes through mapMode; font, rotation and the two multipliers are
			// appended as given.
			ArrayList<Object> values = value2Map(LeftUpX, LeftUpY);
			param.addAll(values);
			param.add(TxtType.getValue());
			param.add(Rotate);
			param.add(XMultiple);
			param.add(YMultiple);
			// Content is wrapped in double quotes and followed by a space, CR and LF, so ABC goes
			// out as "ABC" then space, CR, LF.
			Result = pm.sendCommand("text", param, "\"" + content + "\" \r\n");
		}
		return Result;
	}

	/**
	 * 绘制矩形
	 *
	 * @param Id
	 * @param LeftUpX
	 * @param LeftUpY
	 * @param RightDownX
	 * @param RightDownY
	 * @param LineSize
	 * @return
	 */
	public int TSPL_Rectangle(int Id, double LeftUpX, double LeftUpY, double RightDownX, double RightDownY, int LineSize){
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// All four corners are converted while LineSize is sent as given; in MM mode corners
			// (1,1) and (10,5) become (8,8) and (80,40).
			ArrayList<Object> values = value2Map(LeftUpX, LeftUpY, RightDownX, RightDownY);
			param.addAll(values);
			param.add(LineSize);
			Result = pm.sendCommand("box", param);
		}
		return Result;
	}

	/**
	 *
	 * @param Id
	 * @param LeftUpX
	 * @param LeftUpY
	 * @param LineSizeX
	 * @param LineSizeY
	 * @return
	 */
	public int TSPL_Line(int Id, double LeftUpX, double LeftUpY, int LineSizeX, int LineSizeY){
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if(pm != null){
			param.clear();
			// The start position is converted, but the bar lengths are ints sent as given.
			ArrayList<Object> values = value2Map(LeftUpX, LeftUpY);
			param.addAll(values);
			param.add(LineSizeX);
			param.add(LineSizeY);
			Result = pm.sendCommand("bar", param);
		}
		return Result;
	}

	/**
	 * barcode_1dprint 条形码参数
	 *
	 * @param Id 打印机ID
	 * @param Source_X 源点的X轴距离
	 * @param Source_Y 源点的Y轴距离
	 * @param barcodeType {@link TSPL_BarcodeType}
	 * @param XBarHeight
	 * @param TxtReadable 文字是否可读
	 * @param Width
	 * @param Height
	 * @param RotationAngle
	 * @param content
	 * @return
	 */
	public int TSPL_1DBarcode(int Id, double Source_X, double Source_Y, TSPL_BarcodeType barcodeType,
							  double XBarHeight, boolean TxtReadable, int Width, int Height, int RotationAngle, String content){
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if(pm != null){
			param.clear();
			// Argument order is x, y, type value, bar height, readable flag, width, height,
			// rotation; x, y and XBarHeight are converted, width and height are not.
			ArrayList<Object> values = value2Map(Source_X, Source_Y);
			param.addAll(values);
			param.add(barcodeType.getValue());
			values = value2Map(XBarHeight);
			param.addAll(values);
			// true sends 1 and false sends 0.
			if(TxtReadable)
				param.add(1);
			else
				param.add(0);
			param.add(Width);
			param.add(Height);
			param.add(RotationAngle);
			// Content is quoted and followed by space, CR and LF, as in TSPL_Text.
			Result = pm.sendCommand("barcode_1dprint", param, "\"" + content + "\" \r\n");
		}
		return Result;
	}

	/**
	 * 打印二维码
	 *
	 * @param Id
	 * @param BlockX_Size
	 * @param BlockY_Size
	 * @param mEcc
	 * @param MaskType
	 * @param Rotation
	 * @param Content
	 * @return
	 */
	public int TSPL_QRCode(int Id, double BlockX_Size, double BlockY_Size, QREcc mEcc, int MaskType, int Rotation,
			String Content) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// Both block sizes pass through mapMode; the ECC level is sent as the enum's value.
			ArrayList<Object> values = value2Map(BlockX_Size, BlockY_Size);
			param.addAll(values);
			param.add(mEcc.getValue());
			param.add(MaskType);
			param.add(Rotation);
			Result = pm.sendCommand("barcode_2dQRCODE", param, "\"" + Content + "\" \r\n");
		}

		return Result;
	}

	@Deprecated
	public int CPCL_PreFeed(int Id, int Feed) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// The CPCL methods send their arguments as Strings rather than boxed Integers.
			param.add(String.valueOf(Feed));
			Result = pm.sendCommand("prefeed", param);
		}
		return Result;
	}

	@Deprecated
	public int CPCL_PostFeed(int Id, int Feed) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			param.add(String.valueOf(Feed));
			Result = pm.sendCommand("postfeed", param);
		}
		return Result;
	}

	@Deprecated
	public int CPCL_UnderLine(int Id, int UnderLine) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			param.add(String.valueOf(UnderLine));
			// The UnderLine value is sent under the "rowspace" command name.
			Result = pm.sendCommand("rowspace", param);
		}
		return Result;
	}

	@Deprecated
	public int CPCL_SetBold(int Id, boolean bBold) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// true becomes "1" and false "0".
			param.add(bBold ? "1" : "0");
			Result = pm.sendCommand("bold", param);
		}
		return Result;
	}

	@Deprecated
	public int CPCL_InverseText(int Id, boolean bInverse) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			param.add(bInverse ? "1" : "0");
			Result = pm.sendCommand("opposite", param);
		}
		return Result;
	}

	@Deprecated
	public int CPCL_FontSpace(int Id, int FontSpacing) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			param.add(String.valueOf(FontSpacing));
			Result = pm.sendCommand("chchar_spac", param);
		}
		return Result;
	}

	@Deprecated
	public int CPCL_AlignType(int Id, AlignType horizontalAlignment) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// Sends the enum's toString, while ASCII_CtrlAlignType sends getValue for the same
			// enum.
			param.add(horizontalAlignment.toString());
			Result = pm.sendCommand("align", param);
		}
		return Result;
	}

	@Deprecated
	public int CPCL_PrintString(int Id, int isTransPositive, int isTransNegative, int xmulti, int ymulti, int PrintWay,
			int PrintFontSpace, String xStart, String xData) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// A PrintWay of 0 becomes an empty field; size packs xmulti into the upper four bits
			// and ymulti into the lower, so 2 and 1 give 33.
			param.add(PrintWay == 0 ? "" : Integer.toString(PrintWay));
			param.add(Integer.toString(PrintFontSpace));
			param.add(Integer.toString(xmulti * 16 + ymulti));
			param.add(Integer.toString(isTransPositive));
			param.add(Integer.toString(isTransNegative));
			param.add(xStart);

			Result = pm.sendCommand("text", param, xData);
		}
		return Result;
	}

	@Deprecated
	public int CPCL_Print1DBarcode(int Id, int Type, int Start_x, int Start_y, int xWidth, int xblock, int xDown,
			int ReadableTex, String Content, String content) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		// Any type with no case below, CODE128 included, keeps the default "128".
		String szType = "128";
		if (pm != null) {
			switch (BarcodeType.getEnum(Type)) {
				case BT_CODABAR:
					szType = "CODABAR";
					break;
				case BT_CODE39:
					szType = "39";
					break;
				case BT_EAN8:
					szType = "EAN8";
					break;
				case BT_EAN13:
					szType = "EAN13";
					break;
				case BT_CODE93:
					szType = "93";
					break;
				case BT_UPCA:
					szType = "UPCA";
					break;
				case BT_UPCE:
					szType = "UPCE";
					break;
			default:
				break;
			}
			param.clear();
			// ReadableTex 0 sends an empty field; any other value sends "V".
			param.add(ReadableTex == 0 ? "" : "V");
			param.add(szType);
			param.add(Integer.toString(xWidth));
			param.add(Integer.toString(xblock));
			param.add(Integer.toString(xDown));
			param.add(Integer.toString(Start_x));
			param.add(Integer.toString(Start_y));
			param.add(Content);
			Result = pm.sendCommand("l_barcode_1dprint", param, content);
		}
		return Result;
	}

	@Deprecated
	public int CPCL_Print2DBarcode(int Id, int Type, int xStart, int yStart, int xColumnUnit, int xRowUnit, int xMode,
			String ContentData, String content) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
 		// The command name is picked from Type before the module check; any type other than
 		// BT_PDF417 or BT_DATAMATIC stays the QR command.
 		String result = "l_barcode_2dQRCODE";
		switch (BarcodeType.getEnum(Type)) {
		case BT_PDF417:
			result = "l_barcode_2dPDF417";
			break;
		case BT_DATAMATIC:
			result = "l_barcode_2dMATRIX";
			break;
		default:
			break;
		}
		if (pm != null) {
			param.clear();
			// The first field is always an empty string.
			param.add("");
			param.add(Integer.toString(xStart));
			param.add(Integer.toString(yStart));
			param.add(Integer.toString(xColumnUnit));
			param.add(Integer.toString(xMode));
			param.add(ContentData);
			Result = pm.sendCommand(result, param, content);
		}
		return Result;
	}

	@Deprecated
	public int CPCL_PrintLine(int Id, int xStart, int yStart, int xWidth, int xHeight, int xLineWidth) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// Line and rectangle take the same five values as decimal strings, in start, size,
			// line-width order.
			param.add(Integer.toString(xStart));
			param.add(Integer.toString(yStart));
			param.add(Integer.toString(xWidth));
			param.add(Integer.toString(xHeight));
			param.add(Integer.toString(xLineWidth));
			Result = pm.sendCommand("draw_line", param);
		}
		return Result;
	}

	@Deprecated
	public int CPCL_PrintRectangle(int Id, int xStart, int yStart, int xWidth, int xHeight, int xLineWidth) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			param.add(Integer.toString(xStart));
			param.add(Integer.toString(yStart));
			param.add(Integer.toString(xWidth));
			param.add(Integer.toString(xHeight));
			param.add(Integer.toString(xLineWidth));
			Result = pm.sendCommand("draw_rectangle", param);
		}
		return Result;
	}

	@Deprecated
	public int ASCII_CtrlPrintCRLF(int Id, int xLine) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			// Sends one "crlf" per line; an xLine of 0 or less sends nothing and returns 0,
			// otherwise the result of the last send is returned.
			for (int i = 0; i < xLine; ++i) {
				Result = pm.sendCommand("crlf");
			}
		}
		return Result;
	}

	/**
	 * @param Id
	 * @param CuttingKnifeType 裁刀类型
	 * @return
	 */
	public int ASCII_CtrlCutPaper(int Id, CutType CuttingKnifeType) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// CT_FULL_CUT sends 65 and every other CutType sends 66, always followed by 0.
			param.add(CuttingKnifeType == CutType.CT_FULL_CUT ? 65 : 66);
			param.add(0);
			Result = pm.sendCommand("cutpaper", param);
		}
		return Result;
	}

	public int ASCII_CtrlLineChange(int Id) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			// "crlf" with no arguments, the same command that ASCII_CtrlPrintCRLF repeats.
			Result = pm.sendCommand("crlf");
		}
		return Result;
	}

	public int ASCII_CtrlBlackMark(int Id) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			Result = pm.sendCommand("blackmark");
		}
		return Result;
	}

	public int ASCII_CtrlEnter(int Id) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			Result = pm.sendCommand("cr");
		}
		return Result;
	}

	public int ASCII_PrintString(int Id, String Content, String szCharSet) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			// The charset is set on the module first so that sendCommand encodes Content with it.
			pm.setEncode(szCharSet);
			// No command name and no arguments: Content goes out as plain text.
			Result = pm.sendCommand(null, null, Content);
		}
		return Result;
	}

	public int ASCII_PrintString(int Id, int isTransPositive, int isTransNegative, int xmulti, int ymulti, String Content,
			String xCharSet) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// The two flags and two multipliers are boxed ints, in this order, ahead of Content.
			param.add(isTransPositive);
			param.add(isTransNegative);
			param.add(xmulti);
			param.add(ymulti);
			pm.setEncode(xCharSet);
			Result = pm.sendCommand("text", param, Content);
		}
		return Result;
	}

	public int ASCII_PrintString_extra(int Id, int isTransPositive, int isTransNegative, int isUnderline, int xmulti, int ymulti, String Content, String xCharSet){
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// Same order as ASCII_PrintString with an underline flag inserted after the two flags,
			// under "text_extra".
			param.add(isTransPositive);
			param.add(isTransNegative);
			param.add(isUnderline);
			param.add(xmulti);
			param.add(ymulti);
			pm.setEncode(xCharSet);
			Result = pm.sendCommand("text_extra", param, Content);
		}
		return Result;
	}

	public int ASCII_PrintString_1b58(int Id, int x1, int x2, int x3, int nWidth, String Content, String xCharSet){
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if(pm != null){
			param.clear();
			// x1, x2, x3 and nWidth are sent in order under "text_change", with Content in the
			// given charset.
			param.add(x1);
			param.add(x2);
			param.add(x3);
			param.add(nWidth);
			pm.setEncode(xCharSet);
			Result = pm.sendCommand("text_change", param, Content);
		}
		return Result;
	}

	/**
	 * @param Id
	 * @param Direction
	 * @return int
	 */
	public int ASCII_CtrlSetCharRotate(int Id, int Direction) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			param.add(Direction);
			// Null content means only the command and its argument are sent.
			Result = pm.sendCommand("charrotate", param, null);
		}
		return Result;
	}
	
	/**
	 * @brief 设置左边打印边界
	 * @param Id
	 * @param Left 左边界距离
	 * @return
	 */
	public int ASCII_Leftpadding(int Id, int Left){
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			param.add(Left);
			// Left is sent as a single boxed int, with no splitting into bytes.
			Result = pm.sendCommand("leftpadding", param, null);
		}
		return Result;
	}
	
	/**
	 * @brief 设置右侧打印边界
	 * @param Id
	 * @param Right 右侧边界距离
	 * @return
	 */
	public int ASCII_Rightpadding(int Id, int Right){
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if(pm != null){
			param.clear();
			param.add(Right);
			Result = pm.sendCommand("rightpadding", param, null);
		}
		return Result;
	}


	public int ASCII_PrintBuffer(int Id, byte[] data, int len){
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			// Sends the first len bytes of data from offset 0, with no command framing added.
			Result = pm.DirectData(data, 0, len);
		}
		return Result;
	}

	public int ASCII_PrintFlashPic(int Id, int PicID){
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if(pm != null){
			param.clear();
			param.add(PicID);
			// PicID selects an image already stored in the printer; only the number is sent.
			Result = pm.sendCommand("printflsbitmap", param, null);
		}
		return Result;
	}

	@Deprecated
	public int ASCII_Print1DBarcode(int Id,  BarcodeType barcodeType, int Height, int nReadable, int nLeftSpace, int parameter5, String Content) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// Sends height, readable flag, parameter5, then nLeftSpace twice, then Content, all as
			// list arguments.
			param.add(Height);
			param.add(nReadable);
			param.add(parameter5);
			param.add(nLeftSpace);
			param.add(nLeftSpace);
			param.add(Content);
			Result = pm.sendCommand("barcode_1dprint", param, "gb2312");
		}
		return Result;
	}

	public int ASCII_Print1DBarcode(int Id, BarcodeType barcodeType, int nWidth, int nHeight, Barcode1DHRI nReadable, String Content) {
		// CODE128 content is rewritten by MakeCode128String before anything else, so the length
		// sent later is the rewritten string's length.
		if(BarcodeType.BT_CODE128 == barcodeType)//CODE128 码制的数据需转换
			Content = PrintUtils.MakeCode128String(Content);
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			param.add(nReadable.getValue());
			param.add(nHeight);
			// The module width is clamped to 1 through 4: 0 becomes 1 and 7 becomes 4.
			if(nWidth > 4)
				nWidth = 4;
			if(nWidth < 1)
				nWidth = 1;
			param.add(nWidth);
			param.add(barcodeType.getValue());
			// Argument order is HRI value, height, width, type value, then the content length
			// counted in chars.
			param.add(Content.length());
			Result = pm.sendCommand("barcode_1dprint", param, Content);
		}
		return Result;
	}

	public int ASCII_Print2DBarcode(int Id, BarcodeType Type, String ContentData, int nColumn, int nHeight, int nCriterion, String charset) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			String result = "barcode_2dQRCODE";

			// QR is the default; only BT_PDF417 and BT_DATAMATIC switch to another command.
			if (Type == BarcodeType.BT_PDF417)
				result = "barcode_2dPDF417";
			else if (Type == BarcodeType.BT_DATAMATIC)
				result = "barcode_2dMATRIX";
			pm.setEncode(charset);
			try {
				// For gb2312, unicode or utf-8 in any letter case, the text is rebuilt from its
				// platform-default bytes as UTF-8 and the module is switched to utf-8; other
				// charsets keep the encoding set just above.
				if (charset.equalsIgnoreCase("gb2312") || charset.equalsIgnoreCase("unicode") || charset.equalsIgnoreCase("utf-8")) {
					ContentData = new String(ContentData.getBytes(), "utf-8");
					charset = "utf-8";
					pm.setEncode(charset);
				}

				// The length is counted in bytes of the final charset: "A中" in utf-8 is 1 + 3 = 4
				// bytes.
				int len = ContentData.getBytes(charset).length;

				param.clear();
				// Argument order is criterion, columns, height, byte length.
				param.add(nCriterion);
				param.add(nColumn);
				param.add(nHeight);
				param.add(len);
			} catch (UnsupportedEncodingException e) {
				LogOut.e("PRINT_LIB", "ASCII_Print2DBarcode" + e.getMessage());
				// without its arguments the command is not sent
				return Result;
			}
			Result = pm.sendCommand(result, param, ContentData);
		}
		return Result;
	}

	public int ASCII_PrintTabString(int Id, byte[] Tabs, ArrayList<String[]> Content, String RealContentCharset) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm == null) {
			return Result;
		}
		param.clear();
		param.add(Tabs);
		// Tab stops go out as the "tabposition" command, then the raw Tabs bytes, then a 0 byte
		// that ends the list; the order of these three steps matters.
		pm.sendCommand("tabposition");
		pm.addToList(Tabs);
		pm.addToList(new byte[] { 0 });
		
		try {
			for (int i = 0; i < Content.size(); ++i) {
				String[] item = Content.get(i);
				// Each cell's bytes in RealContentCharset are followed by a "tab" command, and
				// each row ends with byte 10 (LF); row {"a","b"} becomes a, tab, b, tab, LF.
				for (int j = 0; j < item.length; ++j) {
					pm.addToList(item[j].getBytes(RealContentCharset));
					pm.sendCommand("tab");
				}
				pm.addToList(new byte[] { 10 });
			}
		} catch (UnsupportedEncodingException e) {
			 LogOut.e("PRINT_LIB","ASCII_PrintTabString" + e.getMessage());
		}
		return Result;
	}

	public int ASCII_CtrlReset(int Id) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			// Sends the reset command with neither arguments nor content.
			Result = pm.sendCommand("init_printer", null, null);
		}
		return Result;
	}

	public int ASCII_CtrlSetFont(int Id, int FontWidth, int xmulti, int ymulti) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			param.add(FontWidth);
			// xmulti goes into the high four bits and ymulti into the low four, so 1 and 2 give
			// 18.
			param.add(xmulti * 16 + ymulti);
			Result = pm.sendCommand("fonts", param, null);
		}
		return Result;
	}

	public int ASCII_CtrlFeedLines(int Id, int FeedLines) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// FeedLines is sent as a single boxed int.
			param.add(FeedLines);
			Result = pm.sendCommand("feedlines", param, null);
		}
		return Result;
	}

	public int ASCII_SetDriverMode(int Id, int Type) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// Any nonzero Type is sent as 1.
			if (Type == 0) {
				param.add(0);
			} else {
				param.add(1);
			}
			Result = pm.sendCommand("driver_mode", param);
		}
		return Result;
	}

	public int ASCII_CtrlPrintDirection(int Id, int Type) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// As in TSPL_Direction, only 0 or 1 is sent, under the same "direction" command.
			if (Type == 0) {
				param.add(0);
			} else {
				param.add(1);
			}
			Result = pm.sendCommand("direction", param);
		}
		return Result;
	}

	public int ASCII_CtrlPrintPosition(int Id, int StartPos, int PrintWidth) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// Each value is split into low byte then high byte: StartPos 300 sends 44 and 1. Two
			// separate commands are sent, and 1 is returned whatever their results were.
			param.add(StartPos % 256);
			param.add(StartPos / 256);
			pm.sendCommand("leftmargin", param, null);
			param.clear();
			param.add(PrintWidth % 256);
			param.add(PrintWidth / 256);
			pm.sendCommand("printwidth", param, null);
			Result = 1;
		}
		return Result;
	}

	public int ASCII_CtrlOppositeColor(int Id, boolean isTrue) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// true sends 1 and false sends 0 under "opposite".
			param.add(isTrue ? 1 : 0);
			Result = pm.sendCommand("opposite", param, null);
		}
		return Result;
	}

	public int ASCII_CtrlSetLineSpace(int Id, int LineSpace) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// LineSpace is sent as given; ASCII_CtrlSetFeedLineSpace sends the same kind of value
			// under "printandfeed".
			param.add(LineSpace);
			Result = pm.sendCommand("linespace", param, null);
		}
		return Result;
	}

	public int ASCII_CtrlSetCharSpace(int Id, int CharSpace) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			param.add(CharSpace);
			Result = pm.sendCommand("charspace", param, null);
		}
		return Result;
	}

	public int ASCII_CtrlSetFeedLineSpace(int Id, int LineSpace) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			param.add(LineSpace);
			Result = pm.sendCommand("printandfeed", param, null);
		}
		return Result;
	}

	public int ASCII_CtrlAlignType(int Id, AlignType Align) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// Sends the enum's numeric value, unlike CPCL_AlignType, which sends its name.
			param.add(Align.getValue());
			Result = pm.sendCommand("align", param);
		}
		return Result;
	}

	public int ASCII_SetBold(int Id, boolean isBold) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// Bold is sent as 1 or 0 under "dupprint".
			param.add(isBold ? 1 : 0);
			Result = pm.sendCommand("dupprint", param, null);
		}
		return Result;
	}

	public int ASCII_FloatPosition(int Id, int xStart, int yStart) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// Positions are multiplied by 8, then split into low and high bytes: xStart 40 gives
			// 320, sent as 64 and 1.
			param.add((xStart * 8) % 256);
			param.add((xStart * 8) / 256);
			param.add((yStart * 8) % 256);
			param.add((yStart * 8) / 256);
			Result = pm.sendCommand("floatposition", param, null);
		}
		return Result;
	}

	/**
	 *
	 * @param Id 打印机逻辑ID
	 * @param xStart 输出位置
	 * @return
	 */
	public int ASCII2_AbsolutePosition(int Id, int xStart) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// xStart is sent as one value, with no multiplying or byte splitting.
			param.add(xStart);
			Result = pm.sendCommand("absoluteposition", param, null);
		}
		return Result;
	}

	/**
	 * @param Id 打印机逻辑ID
	 * @param xStart
	 * @param yStart
	 * @return
	 */
	@Deprecated
	public int ASCII2_RelativePosition(int Id, int xStart, int yStart) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// Same times-8 and low/high byte split as ASCII_FloatPosition, under
			// "relativeposition".
			param.add((xStart * 8) % 256);
			param.add((xStart * 8) / 256);
			param.add((yStart * 8) % 256);
			param.add((yStart * 8) / 256);
			Result = pm.sendCommand("relativeposition", param, null);
		}
		return Result;
	}

	@Deprecated
	public int ASCII2_CtrlLabelPage(int Id) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			Result = pm.sendCommand("label", param, null);
		}
		return Result;
	}

	public int ASCII_CtrlCashDraw(int Id) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			// Fixed arguments 0, 70, 70; the three-argument form lets the last two be chosen.
			param.add(0);
			param.add(70);
			param.add(70);
			Result = pm.sendCommand("cashdraw", param, null);
		}
		return Result;
	}

	public int ASCII_CtrlCashDraw(int Id, int n1, int n2) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			param.clear();
			param.add(0);
			// Leading 0, the same as in the no-argument form.
			param.add(n1 & 0xFF);
			// Only the low 8 bits of n1 and n2 are sent, so 300 becomes 44.
			param.add(n2 & 0xFF);
			Result = pm.sendCommand("cashdraw", param, null);
		}
		return Result;
	}

	public int ASCII_NextLabel(int Id) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			// "nextlabel" with no arguments.
			Result = pm.sendCommand("nextlabel");
		}
		return Result;
	}

	/**
	 * @param Id
	 * @return
	 */
	public int ASCII_HalfCut(int Id) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			// "halfcut" with no arguments.
			Result = pm.sendCommand("halfcut");
		}
		return Result;
	}

	/**
	 * @param Id
	 * @return
	 */
	public int ASCII_FullCut(int Id) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			Result = pm.sendCommand("nextlabel");
		}
		return Result;
	}

	/**
	 * 
	 * @param Id
	 *            打印机逻辑ID
	 * @return
	 */
	public int ASCII_NoCut(int Id) {
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if (pm != null) {
			// "nocut" with no arguments.
			Result = pm.sendCommand("nocut");
		}
		return Result;
	}

	public int DRAW_SetRotate(int Id, int nAngle) {
		// Looks up the graphic with an empty kind string and treats whatever is found as a
		// GraphicPrint; returns 1 once rotation is set.
		GraphicPrint gp = (GraphicPrint) mPrinterAdapter.GetPrintModuleGraphic(Id,
				"");
		int Result = 0;
		if (gp != null) {
			gp.setRotate(nAngle);
			Result = 1;
		}
		return Result;
	}

	public int DRAW_SetMapMode(int Id, MapMode mapMode) {
		// Changes mapMode for this whole instance, so every later conversion for every Id uses it,
		// including TSPL and page-size calls; always returns 1.
		this.mapMode = mapMode;
		return 1;
	}

	/**
	 * 按当前mapMode将数值换算为打印点数
	 * @param values
	 * @return
	 */
	private ArrayList<Object> value2Map(double... values){
		// INCH multiplies by 25.4 and falls through to MM's times-8, which falls through to
		// PIXEL's cast; 1 inch gives 203.2 and then 203, 10 mm gives 80, 12.7 px gives 12. The
		// cast drops the fraction toward zero.
		ArrayList<Object> returnValues = new ArrayList<Object>(values.length);
		for(double v : values){
			int temp = 0;
			switch (mapMode){
				case INCH:
					v *= 25.4;    //1inch=25.4mm
				case MM:
					v *= 8.0;
				case PIXEL:
					temp = (int) v;
					break;
				default:
					break;
			}
			// Each result is a boxed Integer, which is why callers cast get(i) to Integer.
			returnValues.add(temp);
		}
		return returnValues;
	}

	/**
	 * Reverse of value2Map using the same fall-through: in INCH mode 203 dots gives 203 / 25.4 /
	 * 8, about 1.0, and in PIXEL mode the value comes back unchanged.
	 */
	private double map2Value(int pixel){
		double v = pixel;
		switch (mapMode){
			case INCH:
				v /= 25.4;
			case MM:
				v /= 8.0;
			default:
				break;
		}
		return v;
	}
	public int DRAW_SetPhotoThreshold(int Id, int threshold) {
		// Same empty-kind lookup as DRAW_SetRotate; the threshold is stored on the graphic object.
		GraphicPrint gp = (GraphicPrint) mPrinterAdapter.GetPrintModuleGraphic(Id,
				"");
		int Result = 0;
		if (gp != null) {
			gp.setThreshold(threshold);
			Result = 1;
		}
		return Result;
	}

	/**
	 * 
	 * @param Id
	 *            打印机逻辑ID
	 * @param width
	 * @return 返回0表示发送失败，返回1表示发送成功
	 */
	public int DRAW_SetLineWidth(int Id, double width) {
		IShapeGraphic sg = (IShapeGraphic) mPrinterAdapter.GetPrintModuleGraphic(Id,
				"shape_dialog");
		int Result = 0;
		if (sg != null) {
			// The width goes through mapMode like a coordinate, so 0.5 mm becomes 4 dots.
			sg.setLineWidth((Integer)value2Map(width).get(0));
			Result = 1;
		}
		return Result;
	}

	/**
	 * 
	 * @param Id
	 * @param lineStyle
	 * @return 返回0表示发送失败，返回1表示发送成功
	 */
	public int DRAW_SetLineStyle(int Id, Paint.Style lineStyle) {
		IShapeGraphic sg = (IShapeGraphic) mPrinterAdapter.GetPrintModuleGraphic(Id,
				"shape_dialog");
		int Result = 0;
		if (sg != null) {
			// Paint.Style is passed through unchanged.
			sg.setLineStyle(lineStyle);
			Result = 1;
		}
		return Result;
	}

	/**
	 * 
	 * @param Id
	 *            打印机逻辑ID
	 * @param isFill
	 * @return 返回0表示发送失败，返回1表示发送成功
	 */
	public int DRAW_SetFillMode(int Id, boolean isFill) {
		IShapeGraphic sg = (IShapeGraphic) mPrinterAdapter.GetPrintModuleGraphic(Id,
				"shape_dialog");
		int Result = 0;
		if (sg != null) {
			sg.setFillMode(isFill);
			Result = 1;
		}
		return Result;
	}

	/**
	 * 
	 * @param Id
	 * @param fontBoldMode
	 * @return 返回0表示发送失败，返回1表示发送成功
	 */
	public int DRAW_SetFont_BoldMode(int Id, FontBold fontBoldMode) {
		ITextGraphic itg = (ITextGraphic) mPrinterAdapter.GetPrintModuleGraphic(Id,
				"text");
		int Result = 0;
		if (itg != null) {
			// Text style setters all look up the "text" graphic and return 1 once they have
			// applied the value.
			itg.setBoldMode(fontBoldMode);
			Result = 1;
		}
		return Result;
	}

	/**
	 * 
	 * @param Id
	 *            打印机逻辑ID
	 * @param Angle
	 *            输出斜角
	 * @return 返回0表示发送失败，返回1表示发送成功
	 */
	public int DRAW_SetFont_Italic(int Id, double Angle) {
		ITextGraphic itg = (ITextGraphic) mPrinterAdapter.GetPrintModuleGraphic(Id,
				"text");
		int Result = 0;
		if (itg != null) {
			itg.setItalic(Angle);
			Result = 1;
		}
		return Result;
	}

	/**
	 * 
	 * @param Id
	 * @param isUnderLine
	 * @return 返回0表示发送失败，返回1表示发送成功
	 */
	public int DRAW_SetFont_Underline(int Id, boolean isUnderLine) {
		ITextGraphic itg = (ITextGraphic) mPrinterAdapter.GetPrintModuleGraphic(Id,
				"text");
		int Result = 0;
		if (itg != null) {
			itg.setUnderlines(isUnderLine);
			Result = 1;
		}
		return Result;
	}

	/**
	 * 
	 * @param Id
	 *            打印机逻辑ID
	 * @param isAntiAlias
	 *            抗锯齿打印
	 * @return 返回0表示发送失败，返回1表示发送成功
	 */
	public int DRAW_SetFont_AntiAlias(int Id, boolean isAntiAlias) {
		ITextGraphic itg = (ITextGraphic) mPrinterAdapter.GetPrintModuleGraphic(Id,
				"text");
		int Result = 0;
		if (itg != null) {
			itg.setAntiAlias(isAntiAlias);
			Result = 1;
		}
		return Result;
	}

	/**
	 * 
	 * @param Id
	 * @param typeface
	 * @return 返回0表示发送失败，返回1表示发送成功
	 */
	public int DRAW_SetFont_Typeface(int Id, Typeface typeface) {
		ITextGraphic itg = (ITextGraphic) mPrinterAdapter.GetPrintModuleGraphic(Id,
				"text");
		int Result = 0;
		if (itg != null) {
			itg.setTypeFace(typeface);
			Result = 1;
		}
		return Result;
	}

	/**
	 * 
	 * @param Id
	 * @param VSpace
	 * @param CharSpace
	 * @return 返回0表示发送失败，返回1表示发送成功
	 */
	public int DRAW_SetFont_Space(int Id, double VSpace, double CharSpace) {
		ITextGraphic itg = (ITextGraphic) mPrinterAdapter.GetPrintModuleGraphic(Id,
				"text");
		int Result = 0;
		if (itg != null) {
			itg.setSpace(VSpace, CharSpace);
			Result = 1;
		}
		return Result;
	}

	/**
	 * 
	 * @param Id
	 * @param isOpposite
	 * @param blackRate
	 * @return 返回0表示发送失败，返回1表示发送成功
	 */
	public int DRAW_SetFont_Opposite(int Id, boolean isOpposite, double blackRate) {
		ITextGraphic itg = (ITextGraphic) mPrinterAdapter.GetPrintModuleGraphic(Id,
				"text");
		int Result = 0;
		if (itg != null) {
			// blackRate also passes through value2Map like a coordinate and is truncated to an
			// int.
			itg.setOpposite(isOpposite, (Integer)value2Map(blackRate).get(0));
			Result = 1;
		}
		return Result;
	}

	public int DRAW_SetFont_FontType(int Id, String fontName){
		ITextGraphic itg = (ITextGraphic)mPrinterAdapter.GetPrintModuleGraphic(Id, "text");
		int Result = 0;
		if(itg != null){
			// Builds a Typeface from the family name with NORMAL style, then sets it like
			// DRAW_SetFont_Typeface does.
			itg.setTypeFace(Typeface.create(fontName, Typeface.NORMAL));
			Result = 1;
		}
		return Result;
	}

	public int DRAW_SetFont(int Id, FontBold fontBoldMode, double Angle, boolean isUnderLine, boolean isAntiAlias,
			Typeface typeface) {
		ITextGraphic itg = (ITextGraphic) mPrinterAdapter.GetPrintModuleGraphic(Id,
				"text");
		int Result = 0;
		if (itg != null) {
			// Applies bold, anti-alias, italic, underline and typeface through one lookup instead
			// of five separate calls.
			itg.setBoldMode(fontBoldMode);
			itg.setAntiAlias(isAntiAlias);
			itg.setItalic(Angle);
			itg.setUnderlines(isUnderLine);
			itg.setTypeFace(typeface);
			Result = 1;
		}
		return Result;
	}

	/**
	 * 
	 * @param Id
	 * @param x0
	 *            开始绘制线段的起点x坐标
	 * @param y0
	 *            开始绘制的线段起点y坐标
	 * @param x1
	 *            开始绘制的线段结束x坐标
	 * @param y1
	 *            开始绘制的线段结束y坐标
	 * @return 返回0表示发送失败，返回1表示发送成功
	 */
	public int DRAW_PrintLine(int Id, double x0, double y0, double x1, double y1) {
		IShapeGraphic sg = (IShapeGraphic) mPrinterAdapter.GetPrintModuleGraphic(Id,
				"shape_dialog");
		int Result = 0;
		if (sg != null) {
			// All four endpoints are converted and handed over as boxed Integers.
			ArrayList<Object> values = value2Map(x0, y0, x1, y1);
			sg.doDraw("line", values.get(0), values.get(1), values.get(2), values.get(3));
			Result = 1;
		}
		return Result;
	}

	/**
	 * 
	 * @param Id
	 * @param xCenter
	 * @param yCenter
	 * @param Radius
	 * @return 返回0表示发送失败，返回1表示发送成功
	 */
	public int DRAW_PrintCircle(int Id, double xCenter, double yCenter, double Radius) {
		IShapeGraphic sg = (IShapeGraphic) mPrinterAdapter.GetPrintModuleGraphic(Id,
				"shape_dialog");
		int Result = 0;
		if (sg != null) {
			// The radius is converted together with the center.
			ArrayList<Object> values = value2Map(xCenter, yCenter, Radius);
			sg.doDraw("circle", values.get(0), values.get(1), values.get(2));
			Result = 1;
		}
		return Result;
	}

	/**
	 * 
	 * @param Id
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 * @return 返回0表示发送失败，返回1表示发送成功
	 */
	public int DRAW_PrintRectangle(int Id, double left, double top, double right, double bottom) {
		IShapeGraphic sg = (IShapeGraphic) mPrinterAdapter.GetPrintModuleGraphic(Id,
				"shape_dialog");
		int Result = 0;
		if (sg != null) {
			ArrayList<Object> values = value2Map(left, top, right, bottom);
			sg.doDraw("rectangle", values.get(0), values.get(1), values.get(2), values.get(3));
			Result = 1;
		}
		return Result;
	}

	/**
	 * 
	 * @param Id
	 *            打印机逻辑ID
	 * @param left
	 *            输出区域左边界x坐标
	 * @param top
	 *            输出区域上边界Y坐标
	 * @param right
	 *            输出区域右边界X坐标
	 * @param bottom
	 *            输出区域下边界Y坐标
	 * @param RadiusX
	 * @param RadiusY
	 * @return 返回0表示发送失败，返回1表示发送成功
	 */
	public int DRAW_PrintRoundRect(int Id, double left, double top, double right, double bottom, double RadiusX, double RadiusY) {
		IShapeGraphic sg = (IShapeGraphic) mPrinterAdapter.GetPrintModuleGraphic(Id,
				"shape_dialog");
		int Result = 0;
		if (sg != null) {
			ArrayList<Object> values = value2Map(left, top, right, bottom, RadiusX, RadiusY);
			// The corners are converted first, then copied into a RectF as floats; the two radii
			// are passed as converted Integers.
			RectF rectF = new RectF();
			rectF.left = (Integer)values.get(0);
			rectF.right = (Integer)values.get(2);
			rectF.top = (Integer)values.get(1);
			rectF.bottom = (Integer)values.get(3);
			sg.doDraw("roundrect", rectF, values.get(4), values.get(5));
			Result = 1;
		}
		return Result;
	}

	/**
	 * 
	 * @param Id
	 *            打印机逻辑ID
	 * @param left
	 *            椭圆的左边界x坐标
	 * @param top
	 *            椭圆的上边界y坐标
	 * @param right
	 *            椭圆的右边界x坐标
	 * @param bottom
	 *            椭圆的下边界y坐标
	 * @return 返回0表示发送失败，返回1表示发送成功
	 */
	public int DRAW_PrintOval(int Id, double left, double top, double right, double bottom) {
		IShapeGraphic sg = (IShapeGraphic) mPrinterAdapter.GetPrintModuleGraphic(Id,
				"shape_dialog");
		int Result = 0;
		if (sg != null) {
			ArrayList<Object> values = value2Map(left, top, right, bottom);
			sg.doDraw("oval", values.get(0), values.get(1), values.get(2), values.get(3));
			Result = 1;
		}
		return Result;
	}

	public int DRAW_PrintText(int Id, double xStart, double yStart, String Content) {
		// Default text size 0; the chain then fills in rotate 0, Align.LEFT and drawWidth 0.
		return DRAW_PrintText(Id, xStart, yStart, Content, 0);
	}

	public int DRAW_PrintText(int Id, double xStart, double yStart, String Content, double textSize) {
		return DRAW_PrintText(Id, xStart, yStart, Content, textSize, 0);
	}

	public int DRAW_PrintText(int Id, double xStart, double yStart, String Content, double textSize, int rotate) {
		return DRAW_PrintText(Id, xStart, yStart, Content, textSize, rotate, Align.LEFT);
	}

	public int DRAW_PrintText(int Id, double xStart, double yStart, String Content, double textSize, int rotate, Align align) {
		return DRAW_PrintText(Id, xStart, yStart, Content, textSize, rotate, align, 0);
	}

	public int DRAW_PrintText(int Id, double xStart, double yStart, String Content, double textSize, int rotate, Align align, double drawWidth) {
		ITextGraphic itg = (ITextGraphic) mPrinterAdapter.GetPrintModuleGraphic(Id,
				"text");
		int Result = 0;
		if (itg != null) {
			ArrayList<Object> values = value2Map(xStart, yStart, textSize, drawWidth);
			itg.doDraw(values.get(0), values.get(1), Content, values.get(2), rotate, align, values.get(3));
			// textSize and drawWidth are converted by mapMode just like the coordinates. rotate and
			// align are passed as given.
			Result = 1;
		}
		return Result;
	}

	public int DRAW_PrintPicture(int Id, Object bitmap, double startX, double startY) {
		// The literal 0 is an int, so this calls the rotate overload: rotation 0 with ratio 1.
		return DRAW_PrintPicture(Id, bitmap, startX, startY, 0);
	}

	public int DRAW_PrintPicture(int Id, Object bitmap, double startX, double startY, double ratio) {
		// ratio is a double here and 0 is an int, so the six-argument form is called directly with
		// rotation 0.
		return DRAW_PrintPicture(Id, bitmap, startX, startY, ratio, 0);
	}

	/**
	 * Java picks this overload whenever the fifth argument is an int. DRAW_PrintPicture(id, bmp,
	 * x, y, 2) therefore sets rotate 2 with ratio 1. Pass 2.0 to set ratio instead.
	 */
	public int DRAW_PrintPicture(int Id, Object bitmap, double startX, double startY, int rotate) {
		return DRAW_PrintPicture(Id, bitmap, startX, startY, 1, rotate);
	}

	/**
	 * 
	 * @param Id
	 *            打印机逻辑ID
	 * @param bitmap
	 *            图片
	 * @param startX
	 *            图片输出X坐标
	 * @param startY
	 *            图片输出Y坐标
	 * @param ratio
	 * @param rotate
	 * @return
	 */
	public int DRAW_PrintPicture(int Id, Object bitmap, double startX, double startY, double ratio, int rotate) {
		IBmpGraphic ibg = (IBmpGraphic) mPrinterAdapter.GetPrintModuleGraphic(Id,
				"picture");
		int Result = 0;
		if (ibg != null) {
			ArrayList<Object> values = value2Map(startX, startY);
			// Only the start position is converted by mapMode; ratio is passed unconverted.
			ibg.doDraw(bitmap, values.get(0), values.get(1), ratio, rotate);
			Result = 1;
		}
		return Result;
	}

	/**
	 * 
	 * @param Id
	 * @param BarType
	 * @param startX
	 * @param startY
	 * @param Width
	 * @param Height
	 * @param Barcode
	 *            条码内容
	 * @return
	 */
	public int DRAW_Print1D2DBarcode(int Id, BarcodeType BarType, double startX, double startY, double Width,
			double Height, String Barcode) {
		// parameter defaults to 0.
		return DRAW_Print1D2DBarcode(Id, BarType, startX, startY, Width, Height, Barcode, 0);
	}

	/**
	 * 
	 * @param Id
	 *            打印机逻辑ID
	 * @param BarType
	 *            Barcode类型
	 * @param startX
	 *            条码起始位置横坐标
	 * @param startY
	 *            条码起始位置纵坐标
	 * @param Width
	 * @param Height
	 * @param Barcode
	 *            条码内容
	 * @param parameter
	 * @return
	 */
	public int DRAW_Print1D2DBarcode(int Id, BarcodeType BarType, double startX, double startY, double Width,
			double Height, String Barcode, int parameter) {
		IBarcodeGraphic ibg = (IBarcodeGraphic) mPrinterAdapter.GetPrintModuleGraphic(Id,
				"barcode");
		int Result = 0;
		if (ibg != null) {
			// Position and size are converted; BarType, the content and parameter are passed as
			// given.
			ArrayList<Object> values = value2Map(startX, startY, Width, Height);
			ibg.doDraw(BarType, Barcode, values.get(0), values.get(1), values.get(2), values.get(3), parameter);
			Result = 1;
		}
		return Result;
	}

	/**
	 * @brief 设置Ble uuid
	 * @param service String 服务ID
	 * @param characteristic String 特征ID
	 * @return int
	 */
	public int setBleUUID(String service, String characteristic) {
		// Writes static fields in preDefiniation, so the values are shared by every instance;
		// always returns 0.
		preDefiniation.BLE_UUID.SERVICE = service;
		preDefiniation.BLE_UUID.CHARACTERISTIC = characteristic;
		return 0;
	}

	/**
	 * @brief 设置发包的长度
	 * @param size int 包长度
	 * @return int
	 */
	public int setPacketSize(int size) {
		// Static like the UUIDs, so the size applies across instances; always returns 0.
		preDefiniation.PACKET.SIZE = size;
		return 0;
	}

	/**
	 * @brief 设置二维码打印的位置
	 * @param Id int 打印机ID
	 * @param xPos int x坐标
	 * @param yPos int y坐标
	 * @return
	 */
	public int ASCII_SetQRCode_Position(int Id, int xPos, int yPos) {
		int Result = 0;
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		if(pm == null)
			return Result;
		param.clear();
		param.add(xPos);
		param.add(yPos);
		Result = pm.sendCommand("qrcode_position", param, null);
		// Returns 1 whenever a module exists, whatever sendCommand returned.
		return 1;
	}

	/**
	 * @brief 浓度设置
	 * @param Id int 设备ID
	 * @param setFlag int 1：发送0x2B 0：发送0x2D
	 * @param level int 浓度大小
	 * @return int
	 */
	public int ASCII_SetDensity(int Id, int setFlag, int level) {
		int Result = 0;
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		if(pm == null)
			return Result;
		param.clear();
		// setFlag 1 adds 0x2B and 0 adds 0x2D; any other value adds neither, so only level is
		// sent. Returns 1 once a module exists.
		if(setFlag == 1)
			param.add(0x2B);
		if(setFlag == 0)
			param.add(0x2D);
		param.add(level);
		Result = pm.sendCommand("density", param, null);
		return 1;
	}

	/**
	 * @brief 打印纸片带设置
	 * @param Id 打印机ID
	 * @param nType 纸背带参数
	 * @return int
	 */
	public int ASCII_SetPaperBack(int Id, int  nType){
		int Result = 0;
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		if(pm == null)
			return Result;
		param.clear();
		param.add(nType);
		// nType is sent as given, and the module's result is returned.
		Result = pm.sendCommand("paper_back", param, null);
		return Result;
	}

	/**
	 * @brief 设置条形码打印垂直位置
	 * @param Id 打印机ID
	 * @param nLevel 条形码打印垂直位置
	 * @return int
	 */
	public int ASCII_SetBarcodeVerticalPosition(int Id, int nLevel){
		int Result = 0;
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		if(pm == null)
			return Result;
		param.clear();
		param.add(nLevel);
		Result = pm.sendCommand("barcode_vertical_position", param, null);
		return Result;
	}

	/**
	 * @brief 进入汉字模式
	 * @param Id 打印机ID
	 * @return int
	 */
	public int ASCII_EnterCNMode(int Id){
		int Result = 0;
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		if(pm == null)
			return Result;
		// "choosechchar" with no arguments; ASCII_EscCNMode sends "esc_chchar".
		Result = pm.sendCommand("choosechchar");
		return Result;
	}

	/**
	 * @brief 退出汉字模式
	 * @param Id 打印机ID
	 * @return int
	 */
	public int ASCII_EscCNMode(int Id){
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if(pm != null){
			Result = pm.sendCommand("esc_chchar");
		}

		return Result;
	}

	/**
	 * @brief 选择字符集1
	 * @param Id 打印机ID
	 * @return int
	 */
	public int ASCII_Charset1(int Id){
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if(pm != null)
			Result  = pm.sendCommand("charset1");
		return Result;
	}

	/**
	 * @brief 选择字符集2
	 * @param Id 打印机ID
	 * @return int
	 */
	public int ASCII_Charset2(int Id){
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		int Result = 0;
		if(pm != null)
			Result = pm.sendCommand("charset2");
		return Result;
	}

	/**
	 * @brief 混合打印一维条形码
	 * @param Id int 打印机ID
	 * @param nType int 纸背带参数
	 * @param mode int 模式
	 * @param direct int 方向
	 * @param x int
	 * @param y int
	 * @param height int 条码高度
	 * @param n1
	 * @param n2
	 * @param n3
	 * @param barcodeType int
	 * @param barcode String 条码内容
	 * @return int
	 */
	public int ASCII_MixPrint_1dBarcode(int Id, int nType, int mode, int direct, int x, int y, int height, int n1, int n2, int n3, int barcodeType, String barcode){
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		if(pm != null){
			param.clear();
			param.add(nType);
			// paper_back, driver_mode and direction are sent as separate commands before the
			// barcode, each with a fresh refill of param.
			pm.sendCommand("paper_back", param, null);

			param.clear();
			param.add(mode);
			pm.sendCommand("driver_mode", param, null);

			param.clear();
			param.add(direct);
			pm.sendCommand("direction", param, null);

			param.clear();
			param.add(x);
			param.add(y);
			param.add(height);
			param.add(n1);
			param.add(n2);
			param.add(n3);
			// The data sent is the CODE128-converted string, while the length comes from
			// getCode128StringLength_2 applied to the original text.
			String code128 = PrintUtils.MakeCode128String(barcode);
			int barcodeLength = PrintUtils.getCode128StringLength_2(barcode);
			LogOut.d("PRINT_LIB", "ASCII_MixPrint_1dBarcode Test: \r\n" +  barcodeLength + "\r\n" + code128);

			param.add(barcodeLength);
			param.add(barcodeType);
			pm.sendCommand("mix_print_1dbarcode", param, code128);
		}
		// Returns 0 whether or not a module was found.
		return 0;
	}

	/**
	 * @brief 混合打印1D文字条形码
	 * @param Id int 打印机ID
	 * @param hriPos int HRI位置
	 * @param hriFont int HRI字体
	 * @param characters String HRI字符
	 * @return int
	 */
	public int ASCII_MixPrint_1d_text(int Id, int hriPos, int hriFont, String characters){
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		if(pm != null){
			param.clear();
			param.add(hriPos);
			param.add(hriFont);
			// Sends HRI position and font with the characters as content, using whatever encoding
			// the module has at the time.
			pm.sendCommand("mix_print_1d_text", param, characters);

		}

		return 0;
	}

	/**
	 * @brief 混合打印二维码
	 * @param Id int 打印机ID
	 * @param nType int 纸背带参数
	 * @param module int 校验大小
	 * @param Ecc int 校验等级
	 * @param amendLevel int 校验位置
	 * @param Content int
	 * @param s String 待打印内容
	 * @return int
	 */
	public int ASCII_MixPrint_2dBarcode(int Id, int nType, int module, int Ecc, int amendLevel, int Content, String s){
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		if(pm != null){
			try {
				// Rebuilds the text from its default bytes as UTF-8 and switches the module to
				// utf-8 before sending.
				s = new String(s.getBytes(), "utf-8");
				pm.setEncode("utf-8");
				param.clear();
				param.add(nType);
				param.add(module);
				param.add(Ecc);
				param.add(amendLevel);
				param.add(Content);
				pm.sendCommand("mix_print_2dbarcode", param, s);
				param.clear();
				// After the barcode, "mix_print_00" is sent with no arguments.
				pm.sendCommand("mix_print_00");
			} catch (UnsupportedEncodingException e) {
				   LogOut.e("PRINT_LIB","ASCII_MixPrint_2dBarcode" + e.getMessage());
			}
		}

		return 0;
	}

	/**
	 * @brief 混合打印2D文字条形码
	 * @param Id int 打印机ID
	 * @param size int 字体大小
	 * @param hriPos int 显示位置
	 * @param s String HRI文字内容
	 * @return int
	 */
	public int ASCII_MixPrint_2d_text(int Id, int size, int hriPos, String s){
		PrintModules pm = mPrinterAdapter.GetPrintModules(Id);
		if(pm != null){
			param.clear();
			param.add(size);
			param.add(hriPos);
			// The encoding of the HRI text is fixed to gb2312 regardless of earlier settings.
			pm.setEncode("gb2312");
			pm.sendCommand("mix_print_2d_text", param, s);

		}

		return 0;
	}

	public Bitmap processByFXAA(Bitmap bmp){
		// Image processing only: the bitmap is returned after FXAA, and nothing is sent to a
		// printer.
		return FXAA.applyFXAA(bmp);
	}
}
