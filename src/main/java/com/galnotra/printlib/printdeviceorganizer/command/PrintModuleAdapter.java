/*
 * A lazily created singleton that loads the supported printer names once and owns one PortThread,
 * started on its own thread and shared by every PrintModules it creates. A module is kept and
 * known by its hashCode only after init and connect both succeed. That id is used later for
 * lookup, graphics and freeing. postPrintMsg forwards status values to the Handler given to
 * setObject.
 */
package com.galnotra.printlib.printdeviceorganizer.command;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galnotra.printlib.printcontentorganizer.graphic.GraphicAdapter;
import com.galnotra.printlib.utils.XMLParser;

import java.util.ArrayList;

public class PrintModuleAdapter {
	private static PrintModuleAdapter printModuleAdapter = null;
	private Context mContext;
	private PortThread portThread;
	private XMLParser mXMLParser;
	/**
	 * Static, so the config is parsed at most once per process even if the adapter were built
	 * again.
	 */
	public static ArrayList<String> mSupportPrinters;
	private ArrayList<PrintModules> mPrintModules;
	private Handler mHandler = null;

	private PrintModuleAdapter() {
		mXMLParser = new XMLParser();
		mPrintModules = new ArrayList<PrintModules>();
		GetSupportPrinters();
		portThread = new PortThread();
		new Thread(portThread).start();
	}

	public static PrintModuleAdapter getPrintModuleAdapter() {
		if (printModuleAdapter == null) {
			printModuleAdapter = new PrintModuleAdapter();
		}
		return printModuleAdapter;
	}

	public void setObject(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public Context getContext() {
		return mContext;
	}

	private void GetSupportPrinters() {
		if (mSupportPrinters != null) {
			return;
		}
		mSupportPrinters = new ArrayList<String>();
		mXMLParser.SetParserType(XMLParser.ParserType.PT_CONFIG);
		ArrayList<String> names = mXMLParser.GetXMLAttribute("print", 0);
		for (String name : names) {
			// Each attribute may hold several comma-separated names; for example, "A,B" adds two
			// entries.
			String[] ns = name.split(",");
			for (String n : ns) {
				mSupportPrinters.add(n);
			}
		}
		names.clear();
	}

	public PrintModules GetPrintModules(int printModuleId) {
		for (PrintModules printModules : mPrintModules) {
			// Modules are matched by hashCode, the same value CreatePrinterModule returned, and
			// the first match wins.
			if (printModules.hashCode() == printModuleId) {
				return printModules;
			}
		}
		return null;
	}

	public Object GetPrintModuleGraphic(int printModuleId, String graphicName) {
		PrintModules printModules = GetPrintModules(printModuleId);
		if (printModules != null) {
			// The id is only checked for existence; the graphic comes from GraphicAdapter by name
			// alone.
			return GraphicAdapter.getGraphicObject(graphicName);
		}
		return null;
	}

	public int CreatePrinterModule(String deviceName, Object obj) {
		PrintModules printModules = new PrintModules(deviceName);
		printModules.setPortThread(portThread);
		if (printModules.init()) {
			if (printModules.connectDevice(obj) == 1) {
				mPrintModules.add(printModules);
				return printModules.hashCode();
			}
		}
		// A module that fails init or connect is dropped, and 0 is returned.
		return 0;
	}
	public int CreatePrinterModule_ble(Activity activity,String deviceName, Object obj) {
		PrintModules printModules = new PrintModules(deviceName);
		printModules.setPortThread(portThread);
		if (printModules.init()) {
			if (printModules.connectDevice_ble(obj,activity) == 1) {
				mPrintModules.add(printModules);
				return printModules.hashCode();
			}
		}
		return 0;
	}

	public int FreePrinterModule(int printModuleId) {
		PrintModules printModules = GetPrintModules(printModuleId);
		if (printModules == null) {
			return 0;
		}
		// If closeDevice does not return 1, the module stays registered and its id still resolves.
		if (printModules.closeDevice() == 1) {
			mPrintModules.remove(printModules);
			return 1;
		}
		return 0;
	}

	public static void postPrintMsg(int what, int arg1, int arg2) {
		// Nothing is sent until setObject has supplied a Handler.
		if (printModuleAdapter.mHandler != null) {
			Message msg = Message.obtain();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			printModuleAdapter.mHandler.sendMessage(msg);
		}
	}
}
