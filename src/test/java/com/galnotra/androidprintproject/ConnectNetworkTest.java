package com.galnotra.androidprintproject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import com.galnotra.androidprintproject.page.ConnectActivity;
import com.galnotra.androidprintproject.page.TextPrintActivity;
import com.galnotra.androidprintproject.print.PrintJobService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

public class ConnectNetworkTest extends AppTestSupport {

    @Before
    public void printer() throws Exception {
        startPrinter();
    }

    /**
     * Reads the text shown by a view of the given screen; the id must belong to a TextView or the
     * cast fails.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** One line of printNormal_2's block: ESC X with bold, underline, width, height, then the text. */
    private static byte[] block() throws Exception {
        return bytes(0x1B, 0x58, 0, 0, 0, 0, "123Normal font正常字体\r\n", 0x1B, 0x58, 0, 0, 2, 0, "123Double width倍宽\r\n",
                0x1B, 0x58, 0, 0, 0, 2, "123Double height倍高\r\n", 0x1B, 0x58, 0, 0, 2, 2, "123Double all倍高宽\r\n",
                0x1B, 0x58, 1, 0, 0, 0, "123 Bold 加粗\r\n", 0x1B, 0x58, 0, 1, 0, 0, "123 Underline 下划线\r\n",
                0x1B, 0x58, 1, 2, 1, 1, "123All effect所有效果\r\n");
    }

    @Test
    public void connectsPrintsTheTestPageAndReadsTheStatus() throws Exception {
        ConnectActivity connect = connectNetwork("127.0.0.1");
        // Waits on the static isConnected flag, which the other screens read too, before checking
        // the toast and the header.
        idleUntil(() -> ConnectActivity.isConnected);
        assertEquals("Connected", ShadowToast.getTextOfLatestToast());
        assertEquals("on line", text(connect, R.id.tv_header_state));
        assertEquals("Printer address: 127.0.0.1", text(connect, R.id.tv_printer_address));

        connect.findViewById(R.id.btn_print_test).performClick();
        // awaitPrinted returns what the printer received for the click; the expected page holds
        // block() twice, the second time after 0x1B 0x63 1 with alignment set back to 0, and ends
        // with the TEST END line and a feed of 2.
        assertArrayEquals(bytes(0x1B, 0x40, 0x1B, 0x61, 1, "*****FONT PRINT TEST*****\n\n", 0x1B, 0x61, 0, block(),
                0x1B, 0x63, 1, 0x1B, 0x61, 0, block(), 0x1B, 0x64, 1, 0x1B, 0x61, 1,
                0x1B, 0x58, 0, 0, 0, 0, "*****TEST END*****", 0x1B, 0x64, 2, 0x1B, 0x61, 0), awaitPrinted());

        // the stand-in answers 10 04 01 with 01: low nibble 1 reads as OK in status 0, no paper in status 1
        connect.findViewById(R.id.btn_status_test0).performClick();
        assertEquals("Print job or printer status OK", ShadowToast.getTextOfLatestToast());
        connect.findViewById(R.id.btn_status_test1).performClick();
        assertEquals("Printer no paper", ShadowToast.getTextOfLatestToast());

        // A second screen opened from a fresh launch also reads "on line", so the connection state
        // outlives the screen that made it.
        TextPrintActivity other = open(launch(), R.id.btn_text_print, TextPrintActivity.class);
        assertEquals("on line", text(other, R.id.tv_header_state));
        // getObject(null, null) is used throughout for the object the screens opened; closing it
        // here keeps the connection from carrying into the next test.
        PrintJobService.getObject(null, null).close();
    }

    @Test
    public void disconnectClosesTheSocketAndTheChoicesStay() throws Exception {
        // Counting "connection closed" in this log before and after the disconnect shows the
        // socket was closed on the printer's side.
        File log = new File("target/printer.log");
        ConnectActivity connect = connectNetwork("127.0.0.1", "RD-V8");
        idleUntil(() -> ConnectActivity.isConnected);
        // split with limit -1 keeps trailing empty parts, so the count is the number of
        // occurrences plus one even when the log ends with the phrase.
        int closed = new String(Files.readAllBytes(log.toPath())).split("connection closed", -1).length;

        // The connect button toggles: clicked while connected it disconnects, and its label goes
        // back to Connect.
        connect.findViewById(R.id.btn_conn_devices).performClick();
        assertFalse(PrintJobService.getObject(null, null).getConnect());
        assertEquals("off line", text(connect, R.id.tv_header_state));
        assertEquals("Connect", text(connect, R.id.btn_conn_devices));
        // Wraps the IOException from readAllBytes in a RuntimeException, so a failed read fails
        // the test instead of counting as "not yet".
        idleUntil(() -> {
            try {
                return new String(Files.readAllBytes(log.toPath())).split("connection closed", -1).length > closed;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // Reconnecting without naming a model shows the screen kept the earlier choices: interface
        // position 3 and model RD-V8, which the service then reports as its print name.
        ConnectActivity again = connectNetwork("127.0.0.1");
        assertEquals(3, ((Spinner) again.findViewById(R.id.spinner_interface_type)).getSelectedItemPosition());
        assertEquals("RD-V8", ((Spinner) again.findViewById(R.id.spinner_printer_type)).getSelectedItem());
        idleUntil(() -> ConnectActivity.isConnected);
        assertEquals("RD-V8", PrintJobService.getObject(null, null).getPrintName());
        assertEquals("on line", text(again, R.id.tv_header_state));
        PrintJobService.getObject(null, null).close();
    }

    @Test
    public void aPrintStartedWhileConnectingDoesNotWaitForTheConnect() throws Exception {
        // a listener whose backlog is full keeps the connect waiting for its 2 s limit
        try (ServerSocket busy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket first = new Socket(); Socket second = new Socket()) {
            // The two client sockets fill the backlog of 1 and are never accepted, so the app's
            // own connect to this port finds no room.
            first.connect(busy.getLocalSocketAddress());
            second.connect(busy.getLocalSocketAddress());
            launch();
            PrintJobService service = PrintJobService.getObject(null, null);
            // CMD_OPEN is issued straight on the service, with the model and an address written as
            // host:port.
            service.doInvoke(PrintJobService.COMMAND_TYPE.CMD_OPEN, "RD-V2", "127.0.0.1:" + busy.getLocalPort());
            // The 300 ms pause lets the open start before the print is asked for.
            Thread.sleep(300);
            long start = System.currentTimeMillis();
            service.printNormal();
            // Under one second, half the 2 s connect limit, shows printNormal did not wait for the
            // connect to end.
            assertTrue(System.currentTimeMillis() - start < 1000);
        }
    }

    @Test
    public void aMalformedAddressDoesNotConnect() throws Exception {
        // "localhost" is not a numeric address; the test waits for the "Not connected" toast
        // instead of for a connection.
        connectNetwork("localhost");
        idleUntil(() -> "Not connected".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ConnectActivity.isConnected);
        // doInvoke with CMD_NONE runs after the failed open; the test only needs it to return
        // without throwing.
        PrintJobService.getObject(null, null).doInvoke(PrintJobService.COMMAND_TYPE.CMD_NONE);
    }
}
