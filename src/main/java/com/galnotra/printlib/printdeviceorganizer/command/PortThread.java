/*
 * Runs every port operation on one worker thread, one command at a time. A caller first sets up
 * the port, the send buffer, readNum and the timeout, then calls setCommand. setCommand stores the
 * command, sets pending and wakes the worker, then waits on waitObject. The worker's run loop
 * takes the command, calls PortObjects, stores the result in retval and notifies the caller.
 * Because the worker holds waitObject for the whole I/O, another caller's setCommand blocks until
 * the current command is done. Bytes read stay in readBuff until getReadBuff copies them out and
 * clears it.
 */
package com.galnotra.printlib.printdeviceorganizer.command;

import com.galnotra.printlib.printdeviceorganizer.interacion.PortObjects;
import com.galnotra.printlib.utils.log.LogOut;

import java.util.Arrays;

/**
 * 此类用于负责通信线程
 */
public class PortThread implements Runnable {
    public enum COMMAND_TYPE{
        OPEN,CLOSE,WRITE,READ,WRITE_AND_READ,
    }
    /**
     * Holds a snapshot from getReadBuffSafe until restoreReadBuff copies it back into readBuff.
     */
    private byte[] backup;
    private COMMAND_TYPE commandType;
    private Object waitObject;
    private boolean exitThread;
    private PortObjects portObjects;
    //控制接口线程的数据读取时间限制(ms)
    private int timeOut;
    //控制接口线程读取的数据大小(byte)
    private int readNum;
    private byte[] sendBuff;
    private byte[] readBuff;

    private int retval;
    /**
     * Set by setCommand and cleared by the worker, so a command is not lost when it is posted
     * before the worker starts waiting.
     */
    private boolean pending;

    public PortThread() {
        backup = null;
        waitObject = new Object();
        exitThread = false;
        timeOut = 10000;
        // The fixed 256-byte buffer caps how much one read can keep. readNum starts at 0, so
        // getReadBuff returns null until something has been read.
        readBuff = new byte[256];
    }

    /**
     * Returns 0 when no port is attached. OPEN, CLOSE and WRITE wait with no limit, so that a
     * WRITE's sendBuff is sent before the next caller sets another. READ and
     * WRITE_AND_READ wait up to timeOut + 200 ms and return 0 once timeOut has passed. With 10000
     * the wait can reach 10200 ms, and 0 is returned after 10000 ms.
     */
    public int setCommand(COMMAND_TYPE cmd) {
        if (portObjects == null) {
            return 0;
        }

        try {
            synchronized (waitObject) {
                commandType = cmd;
                // pending keeps the command for a worker that is not waiting yet. Notifying before
                // waiting is safe because the worker cannot run until wait() releases this lock.
                pending = true;
                waitObject.notifyAll();
                if (commandType == null) {
                    return 0;
                }
                switch (commandType) {
                    case OPEN:
                    case CLOSE:
                    case WRITE:
                        waitObject.wait();
                        return retval;
                    case READ:
                    case WRITE_AND_READ:
                        long t1 = System.currentTimeMillis();
                        waitObject.wait(timeOut + 200);
                        long t2 = System.currentTimeMillis();
                        LogOut.d("PRINT_CORE", "command " + commandType + " notify result " + (t2 - t1) + "ms");
                        if ((t2 - t1) >= timeOut) {
                            return 0;
                        }
                        return retval;
                }
            }
        } catch (InterruptedException e) {
            LogOut.e("PRINT_CORE", "setCommand " + e.getMessage());
            return 0;
        }
        return 0;
    }

    @Override
    public void run() {
        LogOut.d("PRINT_CORE", "Interface thread running");
        int ret = 0;
        // exitThread is only checked between commands, so a worker already waiting stays blocked
        // until one more command wakes it.
        while (!exitThread) {
            synchronized (waitObject) {
                try {
                    // The loop re-checks pending, so a wakeup with no posted command, such as the
                    // worker's own notifyAll, puts it back to waiting.
                    while (!pending) {
                        waitObject.wait();
                    }
                    // Consumes the command, so the next pass waits for a new setCommand.
                    pending = false;
                } catch (InterruptedException e) {
                    LogOut.e("PRINT_CORE", "PortThread " + e.getMessage());
                    return;
                }

                if (portObjects == null) {
                    continue;
                }

                switch (commandType) {
                    case OPEN:
                        ret = portObjects.OpenPort();
                        LogOut.d("PRINT_CORE", "Thread running open port ret=" + ret);
                        break;
                    case CLOSE:
                        ret = portObjects.ClosePort();
                        LogOut.d("PRINT_CORE", "Thread running close port ret=" + ret);
                        break;
                    case WRITE:
                        if (sendBuff != null) {
                            // WRITE reports 1 only when writePacket reports every byte of sendBuff
                            // written, and 0 otherwise.
                            ret = 1;
                            if (portObjects.writePacket(sendBuff, 0,
                                    sendBuff.length) != sendBuff.length) {
                                ret = 0;
                            }
                            LogOut.d("PRINT_CORE", "Thread running WriteToPort port ret=" + ret);
                        }
                        break;
                    case READ:
                        if (readBuff != null) {
                            // readPacket is asked for readNum bytes within timeOut ms, and its
                            // return value becomes retval.
                            ret = portObjects.readPacket(readBuff, readNum, timeOut);
                            LogOut.d("PRINT_CORE", "Thread running WriteToPort port ret=" + ret);
                        }
                        break;
                    case WRITE_AND_READ:
                        if (sendBuff != null && readBuff != null) {
                            // Here retval is the byte count from WriteToPort, not 1. readNum
                            // becomes the count read, or 0 when the write was short, so
                            // getReadBuff then returns null.
                            ret = portObjects.WriteToPort(sendBuff, 0, sendBuff.length);
                            if (ret == sendBuff.length) {
                                readNum = portObjects.readPacket(readBuff, readNum, timeOut);
                            } else {
                                readNum = 0;
                            }

                            LogOut.d("PRINT_CORE", "Thread running WriteToPort port ret=" + sendBuff.length + " ReadFromPort=" + readNum);
                        }
                        break;
                }
                // retval is set while the lock is still held and before notifyAll, so the woken
                // caller reads this command's result.
                retval = ret;
                waitObject.notifyAll();
            }
        }
    }

    public void setPortObjects(PortObjects p) {
        portObjects = p;
    }

    public PortObjects getPortObjects() {
        return portObjects;
    }

    public void setExitThread() {
        exitThread = true;
    }

    public void setTimeOut(int to) {
        timeOut = to;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setSendBuff(byte[] s) {
        sendBuff = s;
    }

    public void setReadNum(int n) {
        readNum = n;
    }

    /**
     * Only the first call takes a snapshot of readNum bytes; later calls keep it until
     * restoreReadBuff. The live readBuff is returned, not the copy, so a caller can change it and
     * restore it later.
     */
    public byte[] getReadBuffSafe() {
        if (backup == null) {
            backup = new byte[readNum];
            System.arraycopy(readBuff, 0, backup, 0, readNum);
        }
        return readBuff;
    }

    public void restoreReadBuff() {
        if (backup != null) {
            System.arraycopy(backup, 0, readBuff, 0, backup.length);
            backup = null;
        }
    }

    /**
     * Gives a copy of the first readNum bytes, or null when nothing is held. restoreReadBuffBackup
     * puts the copy back and resets readNum.
     */
    public byte[] backupReadBuff() {
        byte[] b = null;
        if (readNum > 0) {
            b = new byte[readNum];
            System.arraycopy(readBuff, 0, b, 0, readNum);
        }
        return b;
    }
    public void restoreReadBuffBackup(byte[] b) {
        if (b != null) {
            // A backup longer than the 256-byte readBuff is refused, and readBuff and readNum are
            // left as they were.
            if (b.length > readBuff.length) {
                LogOut.e("PRINT_CORE", "Invalid backup array length");
                return;
            }
            System.arraycopy(b,0,readBuff,0,b.length);
            readNum = b.length;
        }
    }
    /**
     * Copies out the first readNum bytes, then zeroes readBuff and readNum, so the same data is
     * returned only once; for example, with readNum 4 the first call returns 4 bytes and the next
     * returns null.
     */
    public byte[] getReadBuff() {
        byte[] b = null;
        if (readNum > 0) {
            b = new byte[readNum];

            System.arraycopy(readBuff, 0, b, 0, readNum);
            Arrays.fill(readBuff, (byte) 0x0);

            readNum = 0;
        }
        return b;
    }
}
