package com.galnotra.androidprintproject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.RadioButton;

import com.galnotra.androidprintproject.page.ConnectActivity;
import com.galnotra.androidprintproject.page.TextPrintActivity;
import com.galnotra.androidprintproject.page.advancePrint;
import com.galnotra.androidprintproject.print.PrintJobService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The Text print, Advanced print and file transfer jobs, on the stand-in network printer. */
public class PrintScreensTest extends AppTestSupport {
    private ConnectActivity connect;

    @Before
    public void connect() throws Exception {
        startPrinter();
        connect = connectNetwork("127.0.0.1");
        // isConnected is a static flag on ConnectActivity, so the test body runs only once the
        // network connection reports itself up.
        idleUntil(() -> ConnectActivity.isConnected);
    }

    @After
    public void disconnect() {
        // Closing after each test means the next @Before has to make a new connection.
        PrintJobService.getObject(null, null).close();
    }

    /** Picks uri in the system picker that the button opens (null: the picker is left). */
    private static void pick(Activity screen, int button, Uri uri) {
        // The click has to come first, because getNextStartedActivityForResult returns the request
        // that this click started. The assertion then checks that the request is a content picker.
        screen.findViewById(button).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        // A null uri answers RESULT_CANCELED with no data Intent. Any other uri answers RESULT_OK
        // with the uri as the data of the reply.
        receive(screen, asked.intent, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                uri == null ? null : new Intent().setData(uri));
    }

    @Test
    public void textScreenPrintsTextHexAndTicket() throws Exception {
        TextPrintActivity text = open(launch(), R.id.btn_text_print, TextPrintActivity.class);
        EditText input = (EditText) text.findViewById(R.id.et_input);
        text.findViewById(R.id.btn_send).performClick();
        // With the input left as the screen set it, a send prints that text followed by CR LF.
        assertArrayEquals(bytes("打印测试print test\r\n"), awaitPrinted());

        text.findViewById(R.id.tb_hex_on).performClick();
        text.findViewById(R.id.btn_send).performClick();
        // With hex on, the unchanged text is still sent as the same text bytes.
        assertArrayEquals(bytes("打印测试print test\r\n"), awaitPrinted());
        input.setText("1b 40 41 42 0A");
        text.findViewById(R.id.btn_send).performClick();
        // In hex mode each space-separated pair becomes one byte, whether its letters are lower or
        // upper case. For example, "1b 40 41 42 0A" becomes 0x1B 0x40 0x41 0x42 0x0A.
        assertArrayEquals(bytes(0x1B, 0x40, 0x41, 0x42, 0x0A), awaitPrinted());

        text.findViewById(R.id.btn_print_ticket).performClick();
        // The ticket prints the same transaction line three times, so its bytes are built once and
        // reused.
        byte[] id = bytes("交易单号：1593441472619456\r\n");
        assertArrayEquals(bytes(0x1B, 0x40, 0x1F, 0x1B, 0x1F, 0x44, 0x2B, 5, 0x1B, 0x61, 1,
                0x1B, 0x58, 1, 2, 0, 0, "演示单位\r\n", 0x1B, 0x64, 1, 0x1B, 0x61, 0,
                0x1B, 0x58, 0, 0, 0, 0, id, 0x1B, 0x58, 0, 0, 0, 0, "终端编号：22222\r\n",
                0x1B, 0x58, 0, 0, 0, 0, "司磅员: sby\r\n", 0x1B, 0x58, 0, 0, 0, 0, "菜农名称：sibangyuan\r\n",
                0x1B, 0x58, 0, 0, 0, 0, id, 0x1B, 0x58, 0, 0, 0, 0, id, 0x1B, 0x64, 2), awaitPrinted());
    }

    @Test
    public void advancedScreenSendsItsTestsAndPrintsAFile() throws Exception {
        advancePrint advanced = open(connect, R.id.btn_advance_test, advancePrint.class);
        advanced.findViewById(R.id.butTestFeed).performClick();
        advanced.findViewById(R.id.butTestBold).performClick();
        advanced.findViewById(R.id.butTestCut).performClick();
        // The feed, bold and cut tests each start with ESC @. Their three outputs arrive as one
        // stream, in click order.
        assertArrayEquals(bytes(0x1B, 0x40, 0x1B, 0x4A, 0x20, 0x1B, 0x40, 0x1B, 0x21, 0x08, "123", 0x0D,
                0x1B, 0x40, 0x1B, 0x6D, 0x0D, 0x0D, 0x1B, 0x69, 0x0D, 0x0D), awaitPrinted());
        for (int button : new int[]{R.id.butTestLable, R.id.butTestBig, R.id.butTestAlign, R.id.butTestDirect}) {
            advanced.findViewById(button).performClick();
            // For these four tests only the leading ESC @ is compared, taken as the first 2 bytes
            // of each output.
            assertArrayEquals(new byte[]{0x1B, 0x40}, java.util.Arrays.copyOf(awaitPrinted(), 2));
        }

        // The space in the name must survive the %20 in the content URI that is picked later.
        File file = new File(Environment.getExternalStorageDirectory(), "Download/my notes.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "第一行\r\nline 2".getBytes(StandardCharsets.UTF_8));
        EditText path = (EditText) advanced.findViewById(R.id.textPath);
        // A document-provider URI of this form is refused with the toast that is checked next.
        pick(advanced, R.id.butChoose, Uri.parse("content://com.android.externalstorage.documents/document/other"));
        assertEquals("请从SD卡中选择PDF文件", ShadowToast.getTextOfLatestToast());
        pick(advanced, R.id.butChoose, null);
        // Cancelling the picker leaves textPath empty.
        assertEquals("", path.getText().toString());
        pick(advanced, R.id.butChoose, Uri.parse("content://com.example.files/external_files/Download/my%20notes.txt"));
        // This URI's path, from Download onward, resolves to the file's absolute path under
        // external storage.
        assertEquals(file.getPath(), path.getText().toString());

        advanced.findViewById(R.id.butPrint).performClick();
        // The default text mode turns CR LF into LF and adds a final LF, so "第一行\r\nline 2" prints
        // as "第一行\nline 2\n".
        assertArrayEquals(bytes("第一行\nline 2\n"), awaitPrinted());
        ((RadioButton) ((android.view.ViewGroup) advanced.findViewById(R.id.radioFileText).getParent()).getChildAt(1)).setChecked(true);
        advanced.findViewById(R.id.butPrint).performClick();
        assertArrayEquals(Files.readAllBytes(file.toPath()), awaitPrinted());

        path.setText(file.getPath() + ".missing");
        advanced.findViewById(R.id.butPrint).performClick();
        // A path that does not exist must print nothing. The test waits 1500 ms and then expects
        // PRINTED to still be empty.
        Thread.sleep(1500);
        assertEquals(0, PRINTED.length());
    }

    @Test
    public void fileTransferSendsThePickedFileAsItIs() throws Exception {
        File file = new File(connect.getCacheDir(), "firmware.bin");
        byte[] data = new byte[700];
        // Each byte is i * 7 cut to 8 bits. For example, i = 37 gives 259, which is stored as 3.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        Files.write(file.toPath(), data);
        // This press happens before any file is picked, and the next press follows a cancelled
        // pick. The comparison after the real pick expects exactly the file's bytes, so neither
        // press may send anything.
        connect.findViewById(R.id.btn_bin_send).performClick();
        pick(connect, R.id.btn_file_transfer, null);
        pick(connect, R.id.btn_file_transfer, Uri.fromFile(file));
        connect.findViewById(R.id.btn_bin_send).performClick();
        assertArrayEquals(data, awaitPrinted());
        // a second send sends the file again
        connect.findViewById(R.id.btn_bin_send).performClick();
        // The picked file stays selected after a send.
        assertArrayEquals(data, awaitPrinted());
    }
}
