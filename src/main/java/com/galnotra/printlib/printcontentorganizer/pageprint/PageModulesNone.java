/*
 * Sends a page's whole command buffer unchanged in a single WRITE on the port thread, after
 * logging it as hex and as text, and returns the port thread's result.
 */
package com.galnotra.printlib.printcontentorganizer.pageprint;

import com.galnotra.printlib.printdeviceorganizer.command.PortThread;
import com.galnotra.printlib.utils.PrintUtils;
import com.galnotra.printlib.utils.log.LogOut;

import java.util.ArrayList;

public class PageModulesNone extends PageModules {

	public PageModulesNone(PortThread p, ArrayList<byte[]> cmds) {
		super(p, cmds);
	}

	@Override
	public int SendPage(int pageNo) {
		LogOut.d("PRINT_CORE", "Send buffer: (" + mCmdBuffer.length + ")"
				+ PrintUtils.byte2HexStr(mCmdBuffer, mCmdBuffer.length));
		LogOut.d("PRINT_CORE", "Send String: \r\n" + new String(mCmdBuffer));
		// The port thread keeps this reference and does not copy the array, so mCmdBuffer must not
		// change while the write is running.
		portThread.setSendBuff(mCmdBuffer);
		// WRITE returns once the port thread has written the page: 1 when all of it went out.
		int result = portThread
				.setCommand(PortThread.COMMAND_TYPE.WRITE);
		// Above log level 2 the sent bytes are also dumped to hex.bin, and this happens only after
		// the write has returned.
		if (LogOut.getLogLevel() > 2) {
			PrintUtils.saveHexFile(mCmdBuffer, "hex.bin");
		}
		return result;
	}
}
