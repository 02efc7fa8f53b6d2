package com.galnotra.androidprintproject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;
import android.widget.TextView;

import com.galnotra.androidprintproject.page.ConnectActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ConnectNetworkTest extends AppTestSupport {

    @Before
    public void printer() throws Exception {
        startPrinter();
    }

    private static String text(ConnectActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void connectsAndPrintsTheTestPage() throws Exception {
        ConnectActivity connect = connectNetwork("127.0.0.1");
        idleUntil(() -> ConnectActivity.isConnected);
        assertEquals("Connected", ShadowToast.getTextOfLatestToast());
        assertEquals("on line", text(connect, R.id.tv_header_state));
        assertEquals("Printer address: 127.0.0.1", text(connect, R.id.tv_printer_address));

        connect.findViewById(R.id.btn_print_test).performClick();
        byte[] printed = awaitPrinted();
        java.nio.file.Files.write(new java.io.File("/tmp/got.bin").toPath(), printed); Thread.sleep(3000); System.out.println(PRINTED.length());
    }
}
