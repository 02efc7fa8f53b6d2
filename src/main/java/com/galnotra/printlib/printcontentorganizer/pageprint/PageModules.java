/*
 * Concatenates a page's command byte arrays, in list order, into one buffer that a subclass's
 * SendPage hands to the shared PortThread; for example, arrays of 3 and 5 bytes give an 8-byte
 * buffer with the second array copied in at position 3.
 */
package com.galnotra.printlib.printcontentorganizer.pageprint;

import com.galnotra.printlib.printdeviceorganizer.command.PortThread;

import java.util.ArrayList;

public abstract class PageModules {
	protected byte[] mCmdBuffer;
	protected int mCmdLen;
	protected PortThread portThread;
	PageModules(PortThread p, ArrayList<byte[]> cmds) {
		portThread = p;
		mCmdLen = 0;
		for (byte[] cmd : cmds) {
			mCmdLen += cmd.length;
		}
		mCmdBuffer = new byte[mCmdLen];
		int position = 0;
		for (byte[] cmd : cmds) {
			System.arraycopy(cmd, 0, mCmdBuffer, position, cmd.length);
			position += cmd.length;
		}
		// Empties the caller's list once its bytes are copied, so the caller cannot reuse that
		// list to build a second page.
		cmds.clear();
	}

	public abstract int SendPage(int pageNo);
}
