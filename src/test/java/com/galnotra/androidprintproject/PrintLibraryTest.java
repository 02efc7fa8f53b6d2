/*
 * Calls the print library through the app's PrintJobService and, reading its private fields,
 * through the PrintApis object and object id it holds, then compares what the printer received
 * with the expected commands. connect starts the printer, connects with a model and fetches
 * service, apis and id; the apis calls here each take that id, and their commands arrive once
 * CON_PageSend runs. The model decides what comes out: RD-TB3 gives TSPL or CPCL text lines, and
 * RD-V2, RD-V3 and RD-V8 give command bytes or rasters. The status test swaps the printer for its
 * own loopback peers through reopen, and @After closes the shared service.
 */
package com.galnotra.androidprintproject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.galnotra.androidprintproject.page.ConnectActivity;
import com.galnotra.androidprintproject.print.PrintJobService;
import com.galnotra.printlib.export.PrintApis;
import com.galnotra.printlib.export.errorCodes;
import com.galnotra.printlib.export.preDefiniation.AlignType;
import com.galnotra.printlib.export.preDefiniation.Barcode1DHRI;
import com.galnotra.printlib.export.preDefiniation.BarcodeType;
import com.galnotra.printlib.export.preDefiniation.CutType;
import com.galnotra.printlib.export.preDefiniation.MapMode;
import com.galnotra.printlib.export.preDefiniation.TextName;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The print library's jobs through PrintJobService, and through the PrintApis that it holds, on
 * the stand-in network printer; the expected bytes are those that printcmd.xml's templates give.
 */
public class PrintLibraryTest extends AppTestSupport {
    /**
     * Set by connect; id is set again by reopen, since a new open may bring a new object id.
     */
    private PrintJobService service;
    private PrintApis apis;
    private int id;

    private void connect(String model) throws Exception {
        startPrinter();
        connectNetwork("127.0.0.1", model);
        idleUntil(() -> ConnectActivity.isConnected);
        service = PrintJobService.getObject(null, null);
        // printApis and objId are private fields of the service read by name, so renaming them
        // there breaks these tests.
        apis = (PrintApis) field(service, "printApis");
        id = (Integer) field(service, "objId");
    }

    @After
    public void disconnect() {
        PrintJobService.getObject(null, null).close();
    }

    /**
     * GB2312 lets the Chinese text in the expectations compare as strings, while ASCII control
     * bytes decode to the same chars.
     */
    private static String text(byte[] printed) {
        return new String(printed, Charset.forName("GB2312"));
    }

    private static Bitmap photo() {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.photo);
    }

    @Test
    public void tsplLabelsArriveAsTextLinesWithTheirValues() throws Exception {
        connect("RD-TB3");
        // The header these labels start with; each TEXT or BARCODE line ends with a space before
        // CRLF.
        String setup = "SIZE 70 mm,50 mm\r\nCLS\r\nGAP 2 mm,0 mm\r\nSPEED 4.0\r\nDENSITY 15\r\nDIRECTION 1\r\nSHIFT 0\r\nREFERENCE 0,0\r\n";
        service.printLabel2();
        assertEquals(setup + "TEXT 20,20,\"3\",0,1,1,\"XS-PRO MRC nano \" \r\nTEXT 360,20,\"3\",0,1,1,\"82 mm\" \r\n"
                + "TEXT 20,80,\"2\",0,1,1,\"ND\" \r\nTEXT 280,80,\"3\",0,1,1,\"Vario +1' - +5'\" \r\n"
                + "BARCODE 20,150,\"39\",96,1,0,2,4,\"100234232320\" \r\nTEXT 20,280,\"3\",0,1,1,\"MADE IN GERMANY\" \r\n"
                + "PRINT 1,1\r\n", text(awaitPrinted()));
        // printLabel and printLabel3 are checked only in parts: the header and a few drawing
        // lines.
        service.printLabel();
        String label = text(awaitPrinted());
        assertTrue(label.startsWith(setup) && label.contains("BOX 240,150,500,265,2\r\nTEXT 230,120,\"2\",0,1,1,\"Terrain\" \r\nBAR 370,160,10,80\r\n")
                && label.contains("BARCODE 20,300,\"128M\",96,1,0,2,2,\"!104!096ABCD!101EFGH\" \r\n"));
        service.printLabel3();
        assertTrue(text(awaitPrinted()).contains("QRCODE 440,20,L,4,A,0,\"9789865824044\" \r\nBOX 25,180,360,380,5\r\nBAR 125,180,5,200\r\n"));
        service.printLabel4();
        assertTrue(text(awaitPrinted()).startsWith("SIZE 55 mm,130 mm\r\n"));

        service.printPicture_TSPL_custom(photo());
        byte[] picture = awaitPrinted();
        // BITMAP 50,50,44,175 places the picture at 50,50, 44 bytes (352 dots) a row over 175
        // rows; the photo's dark area decodes at 87..174, 43..130 inside it, moved by that origin.
        assertTrue(text(picture).startsWith("SIZE 70 mm,50 mm\r\nCLS\r\nGAP 2 mm,0 mm\r\nSPEED 4.0\r\nDENSITY 15\r\nREFERENCE 0,0\r\nBITMAP 50,50,44,175,0,"));
        Raster.decode("tspl", picture).assertBox(50 + 87, 50 + 43, 50 + 174, 50 + 130);

        apis.TSPL_PageStart(id, 70, 50);
        // In MM mode 10,5 becomes 80,40, eight dots a millimetre.
        apis.DRAW_SetMapMode(id, MapMode.MM);
        apis.TSPL_Text(id, 10, 5, TextName._8_12_DOT, 0, 1, 1, "mm");
        // In INCH mode 1, 0.5, 2, 1 becomes 203, 101, 406, 203: 203 dots an inch, with the half
        // inch's 101.5 cut to 101.
        apis.DRAW_SetMapMode(id, MapMode.INCH);
        apis.TSPL_Rectangle(id, 1, 0.5, 2, 1, 3);
        apis.TSPL_PageEnd(id, 1);
        apis.CON_PageSend(id);
        // A page begun with TSPL_PageStart carries only SIZE and CLS, not the rest of the label
        // header.
        assertEquals("SIZE 70 mm,50 mm\r\nCLS\r\nTEXT 80,40,\"1\",0,1,1,\"mm\" \r\nBOX 203,101,406,203,3\r\nPRINT 1,1\r\n", text(awaitPrinted()));
    }

    @Test
    public void escPosBarcodesAndMixedPrints() throws Exception {
        connect("RD-V2");
        // The count before the data, 9, is the 7 chars of {BAB1{C plus the digit pairs 23 and 45;
        // with five digits the first stays in set B.
        service.print1DBarcode(BarcodeType.BT_CODE128, 2, 80, Barcode1DHRI.BH_DOWN, "AB12345");
        // Width 9 and height 300 come out as 4 and 255.
        service.print1DBarcode(BarcodeType.BT_CODE39, 9, 300, Barcode1DHRI.BH_NO, "123");
        assertArrayEquals(bytes(0x1D, 0x48, 2, 0x1D, 0x68, 80, 0x1D, 0x77, 2, 0x1D, 0x6B, 73, 9, "{BAB1{C", 23, 45, 0x1B, 0x64, 1,
                0x1D, 0x48, 0, 0x1D, 0x68, 255, 0x1D, 0x77, 4, 0x1D, 0x6B, 69, 3, "123", 0x1B, 0x64, 1), awaitPrinted());
        // Code128 keeps the text after the digits, and text with no digits, in code set B
        service.print1DBarcode(BarcodeType.BT_CODE128, 2, 80, Barcode1DHRI.BH_DOWN, "PX2025-77");
        service.print1DBarcode(BarcodeType.BT_CODE128, 2, 80, Barcode1DHRI.BH_DOWN, "OKAPI-LANE");
        byte[] code128 = bytes(0x1D, 0x48, 2, 0x1D, 0x68, 80, 0x1D, 0x77, 2, 0x1D, 0x6B, 73);
        // Counts: {BPX{C (6) plus 20, 25 (2) plus {B-77 (5) is 13, and {BOKAPI-LANE is 12.
        assertArrayEquals(bytes(code128, 13, "{BPX{C", 20, 25, "{B-77", 0x1B, 0x64, 1, code128, 12, "{BOKAPI-LANE", 0x1B, 0x64, 1),
                awaitPrinted());
        service.print2DBarcode(BarcodeType.BT_QRcode, 1, 4, 2, "hello");
        service.print2DBarcode(BarcodeType.BT_PDF417, 2, 3, 10, "pdf");
        service.print2DBarcode(BarcodeType.BT_DATAMATIC, 0, 5, 5, "dm");
        // Each 2D code carries its three numbers in call order, then the data length as two bytes,
        // low first (hello 5,0, pdf 3,0, dm 2,0), then the data; the first selector byte is 2 for
        // QR, 0 for PDF417 and 1 for DataMatrix.
        assertArrayEquals(bytes(0x1D, 0x5A, 2, 0x1B, 0x5A, 1, 4, 2, 5, 0, "hello", 0x1B, 0x64, 1,
                0x1D, 0x5A, 0, 0x1B, 0x5A, 2, 3, 10, 3, 0, "pdf", 0x1B, 0x64, 1,
                0x1D, 0x5A, 1, 0x1B, 0x5A, 0, 5, 5, 2, 0, "dm", 0x1B, 0x64, 1), awaitPrinted());

        // The QR command that both printTest_ methods below send.
        byte[] qr123456 = bytes(0x1D, 0x5A, 2, 0x1B, 0x5A, 3, 1, 2, 6, 0, "123456");
        service.printTest_qrposition_set();
        // plain is the style run repeated before each later line.
        byte[] plain = bytes(0x1B, 0x45, 0, 0x1B, 0x2D, 0, 0x1D, 0x21, 0);
        assertArrayEquals(bytes(0x1B, 0x40, 0x1B, 0x24, 80, 0, 0x1D, 0x24, 40, 0, qr123456, 0x1B, 0x24, 0x40, 1,
                0x1B, 0x45, 0, 0x1B, 0x2D, 0, 0x1D, 0x21, 0x22, "测试2\r\n", plain, "科室:C\r\n", plain, "医废收集人:超级管理员\r\n",
                plain, "医废类型:药物性\r\n", plain, "重量:6.35KG\r\n", plain, "登记日期:2021-12-31\r\n", plain, "登记时间:13:45:45\r\n",
                0x1D, 0x0C), awaitPrinted());
        service.printTest_drivermode_set();
        assertArrayEquals(bytes(0x1B, 0x40, 0x1F, 0x1B, 0x1F, 0x4D, 0, 0x1F, 0x1B, 0x1F, 0x50, 160, qr123456, 0x1D, 0x0C), awaitPrinted());

        service.printMix_text_barcode();
        assertArrayEquals(bytes(0x1B, 0x40, 0x1F, 0x1B, 0x1F, 0x50, 80, 0x1F, 0x1B, 0x1F, 0x4D, 0, 0x1B, 0x63, 0,
                0x1F, 0x1B, 0x1F, 0x31, 80, 2, 0, 32, 0, 73, 7, 43, "{C", 61, 94, 77, 94, 46,
                0x1D, 0x48, 3, 0x1D, 0x66, 1, "22-06-20\r", 0x1D, 0x0C), awaitPrinted());
        service.printMix_text_2dbarcode();
        // The 51-char code travels whole, followed by a 0 byte.
        String code = "5KeTwVeJ45HUNM4hGCkHkxnBVM4Txgss3oeHzU4ERVtmDgqvg6v";
        assertArrayEquals(bytes(0x1B, 0x40, 0x1F, 0x1B, 0x1F, 0x32, 0, 80, 3, 6, 1, code, 0, 0x1F, 0x1B, 0x1F, 0x33, 0, 2, "测试\r", 0x1D, 0x0C),
                awaitPrinted());
    }

    @Test
    public void tablesAndPages() throws Exception {
        connect("RD-V8");
        service.printTableTest();
        byte[] table = awaitPrinted();
        String tableText = text(table);
        assertTrue(text(table).startsWith(text(bytes(0x1B, 0x40, 0x1F, 0x1B, 0x1F, 0x44, 0x2B, 5, 0x1B, 0x61, 1))));
        // Tab stops 10, 18, 26 end with 0; each cell starts with 9, each row ends with 0x0D, and
        // the TOTAL row's first cell is empty.
        assertTrue(tableText.contains(text(bytes(0x1B, 0x44, 2, 10, 18, 26, 0, 9, "NAME", 9, "%", 9, "TIME", 9, "AREA", 0x0D,
                9, "FP", 9, "0.00", 9, "0.00", 9, "0.00", 0x0D))));
        assertTrue(tableText.contains(text(bytes(9, "", 9, "TOTAL", 9, "AREA", 9, "927.29", 0x0D, 0x1B, 0x44, 0, 0x1B, 0x61, 0))));

        ArrayList<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"a", "b"});
        rows.add(new String[]{"号", "d"});
        apis.CON_PageStart(id);
        apis.ASCII_PrintTabString(id, new byte[]{8, 16}, rows, "gb2312");
        apis.CON_PageSend(id);
        // Tab stops 8 and 16 end with 0; each cell is followed by 9, each row ends with 10, and 号
        // goes out in the charset named.
        assertArrayEquals(bytes(0x1B, 0x44, 8, 16, 0, "a", 9, "b", 9, 10, "号", 9, "d", 9, 10), awaitPrinted());

        service.printTest();
        byte[] page = awaitPrinted();
        // printTest wraps a raster page: the 6-byte start and the 0x1D 0x0C end are checked, then
        // cut off before decoding.
        assertArrayEquals(bytes(0x1F, 0x1B, 0x1F, 0x44, 0x2B, 1), Arrays.copyOf(page, 6));
        assertArrayEquals(bytes(0x1D, 0x0C), Arrays.copyOfRange(page, page.length - 2, page.length));
        Raster label = Raster.decode("v8", Arrays.copyOfRange(page, 6, page.length - 2));
        assertTrue(label.ink(0, 0, 383, 0) > 0.95);
        double qr = label.ink(0, 40, 199, 239);
        assertTrue("QR " + qr, qr > 0.2 && qr < 0.8);
        assertTrue(label.ink(205, 40, 383, 210) > 0.02);

        service.printTest_2();
        page = awaitPrinted();
        Raster rows50 = Raster.decode("v8", Arrays.copyOfRange(page, 6, page.length - 2));
        // Ink in rows 1960..1999 shows the page from printTest_2 runs at least that far.
        assertTrue(rows50.ink(0, 1960, 383, 1999) > 0.02);
        apis.CON_PageStart(id, true, 384, 200);
        apis.DRAW_Print1D2DBarcode(id, BarcodeType.BT_DATAMATIC, 100, 20, 100, 100, "RD-V8 matrix");
        apis.CON_PageEnd(id);
        apis.CON_PageSend(id);
        // The DataMatrix drawn on the page decodes back to its text.
        assertEquals("RD-V8 matrix", Raster.decode("v8", awaitPrinted()).dataMatrix());
        // a page turned by 45 degrees is not a whole number of bytes wide: by diffusion and by
        // the plain threshold, its rows stay apart
        for (int threshold : new int[]{128, 0}) {
            apis.CON_PageStart(id, true, 384, 104);
            // Rotation and threshold stay set on the object across pages, which is why rotation
            // goes back to 0 after the loop.
            apis.DRAW_SetRotate(id, 45);
            apis.DRAW_SetPhotoThreshold(id, threshold);
            apis.DRAW_PrintRectangle(id, 100, 20, 200, 80);
            apis.CON_PageEnd(id);
            apis.CON_PageSend(id);
            Raster turned = Raster.decode("v8", awaitPrinted());
            // the page's inside stays white, the frame's upper right edge prints
            assertTrue(turned.ink(240, 240, 258, 258) < 0.05 && turned.ink(140, 137, 148, 145) < 0.05);
            assertTrue(turned.ink(162, 117, 168, 123) > 0.3);
        }
        apis.DRAW_SetRotate(id, 0);
        // a picture's fifth argument turns it about the page origin: 90 degrees brings a
        // picture drawn above the page onto it
        Bitmap bar = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bar.eraseColor(Color.BLACK);
        apis.CON_PageStart(id, true, 384, 100);
        // The 20 x 10 bar at 0, −20 covers rows −20..−11, above the page; turned 90 degrees about
        // the origin it covers columns 10..19, rows 0..19.
        apis.DRAW_PrintPicture(id, bar, 0, -20, 90);
        apis.CON_PageEnd(id);
        apis.CON_PageSend(id);
        Raster.decode("v8", awaitPrinted()).assertBox(10, 0, 19, 19);

        service.printTableWithPicture(photo(), 0);
        String both = text(awaitPrinted());
        // Only the two frame lines and the start of two commands are looked for in the mixed text
        // and picture print.
        assertTrue(both.contains("**  RD  Test  **\r\n") && both.contains("**  BBBBBBBB **\r\n")
                && both.contains(text(bytes(0x1F, 0x1B, 0x1F, 0x44, 0x2B, 20, 0x1B, 0x4A)))
                && both.contains(text(bytes(0x1D, 0x76, 0x30, 0, 48, 0))));

        service.printNormal();
        assertTrue(text(awaitPrinted()).startsWith(text(bytes(0x1B, 0x40, 0x1B, 0x61, 1, "*****FONT PRINT TEST*****\n\n", 0x1B, 0x61, 0,
                0x1B, 0x45, 0, 0x1B, 0x2D, 0, 0x1D, 0x21, 0, "123Normal font正常字体\r\n", 0x1B, 0x45, 0, 0x1B, 0x2D, 0, 0x1D, 0x21, 0x20))));
        service.printTicket();
        assertTrue(text(awaitPrinted()).startsWith(text(bytes(0x1B, 0x40, 0x1F, 0x1B, 0x1F, 0x44, 0x2B, 5, 0x1B, 0x61, 1,
                0x1B, 0x45, 1, 0x1B, 0x2D, 2, 0x1D, 0x21, 0, "演示单位\r\n"))));
        service.printStringTest();
        assertArrayEquals(bytes(0x1B, 0x45, 0, 0x1B, 0x2D, 0, 0x1D, 0x21, 0, "医废收集人:超级管理员\r\n"), awaitPrinted());

        // a box 300 rows down, past the 255 rows that one ESC J feeds (RD-V8) or that one 0x15 row
        // advances (RD-V3), prints where it stands (its stroke spreads each edge by about two dots)
        Raster.decode("v8", printBoxAt300()).assertBox(98, 298, 201, 351);
        service.close();
        // isConnected is static and still true from RD-V8; without resetting it, connect's wait
        // would pass before the RD-V3 connection is made.
        ConnectActivity.isConnected = false;
        connect("RD-V3");
        Raster.decode("v7", printBoxAt300()).assertBox(98, 298, 201, 351);
    }

    /**
     * Draws a rectangle at 100,300..200,350 on a 384 x 400 page and returns what the printer
     * received.
     */
    private byte[] printBoxAt300() throws Exception {
        apis.CON_PageStart(id, true, 384, 400);
        apis.DRAW_PrintRectangle(id, 100, 300, 200, 350);
        apis.CON_PageEnd(id);
        apis.CON_PageSend(id);
        return awaitPrinted();
    }

    @Test
    public void theOtherControlsAndTheCpclCommands() throws Exception {
        connect("RD-TB3");
        // All these controls go into one page and arrive as bytes in call order.
        apis.CON_PageStart(id);
        apis.ASCII_CtrlCutPaper(id, CutType.CT_FULL_CUT);
        apis.ASCII_CtrlCutPaper(id, CutType.CT_HALF_CUT);
        apis.ASCII_HalfCut(id);
        apis.ASCII_FullCut(id);
        apis.ASCII_NoCut(id);
        apis.ASCII_CtrlCashDraw(id);
        apis.ASCII_CtrlCashDraw(id, 300, 20);
        apis.ASCII_CtrlSetFont(id, 1, 2, 1);
        apis.ASCII_CtrlSetLineSpace(id, 40);
        apis.ASCII_CtrlSetCharSpace(id, 2);
        apis.ASCII_CtrlSetFeedLineSpace(id, 30);
        // Two-byte values go low byte first: 300 is 44, 1 (44 + 256) and 384 is 128, 1 (128 +
        // 256).
        apis.ASCII_Leftpadding(id, 300);
        apis.ASCII_Rightpadding(id, 16);
        apis.ASCII_CtrlPrintPosition(id, 300, 384);
        apis.ASCII_FloatPosition(id, 40, 2);
        apis.ASCII2_AbsolutePosition(id, 320);
        apis.ASCII_SetBold(id, true);
        apis.ASCII_CtrlOppositeColor(id, true);
        apis.ASCII_PrintString_extra(id, 1, 1, 1, 1, 1, "x", "gb2312");
        apis.ASCII_Charset1(id);
        apis.ASCII_Charset2(id);
        apis.ASCII_EnterCNMode(id);
        apis.ASCII_EscCNMode(id);
        apis.ASCII_CtrlBlackMark(id);
        apis.ASCII_SetPaperBack(id, 160);
        apis.ASCII_SetBarcodeVerticalPosition(id, 3);
        apis.ASCII_PrintFlashPic(id, 1);
        apis.ASCII_CtrlPrintCRLF(id, 2);
        apis.ASCII_CtrlSetCharRotate(id, 1);
        apis.CON_SetSpeed(id, 3);
        apis.ASCII_NextLabel(id);
        apis.CON_PageEnd(id);
        apis.CON_PageSend(id);
        assertArrayEquals(bytes(0x1D, 0x56, 65, 0, 0x1D, 0x56, 66, 0, 0x1B, 0x6D, 0x1D, 0x0C, 0x1F, 0x1B, 0x1F, 0x43, 0,
                0x1B, 0x70, 0, 70, 70, 0x1B, 0x70, 0, 44, 20, 0x1B, 0x4D, 1, 0x1D, 0x21, 0x21, 0x1B, 0x33, 40, 0x1B, 0x20, 2,
                0x1B, 0x4A, 30, 0x1D, 0x4C, 44, 1, 0x1F, 0x1B, 0x1F, 0x52, 16, 0, 0x1D, 0x4C, 44, 1, 0x1D, 0x57, 128, 1,
                0x1B, 0x24, 64, 1, 0x1D, 0x24, 16, 0, 0x1B, 0x24, 64, 1, 0x1B, 0x47, 1, 0x1D, 0x42, 1,
                0x1B, 0x45, 1, 0x1D, 0x42, 1, 0x1B, 0x2D, 1, 0x1D, 0x21, 0x11, "x", 0x1B, 0x52, 15, 0x1B, 0x74, 0, 0x1C, 0x26, 0x1C, 0x2E,
                0x0C, 0x1F, 0x1B, 0x1F, 0x50, 160, 0x1F, 0x1B, 0x1F, 0x56, 3, 0x1C, 0x70, 1, 0, 0x0D, 0x0A, 0x0D, 0x0A, 0x1B, 0x56, 1,
                0x1D, 0x28, 0x4B, 2, 0, 0x32, 3, 0x1D, 0x0C), awaitPrinted());

        apis.TSPL_PageStart(id, 70, 50);
        apis.CPCL_PreFeed(id, 5);
        apis.CPCL_PostFeed(id, 3);
        apis.CPCL_UnderLine(id, 1);
        apis.CPCL_SetBold(id, true);
        apis.CPCL_InverseText(id, false);
        apis.CPCL_FontSpace(id, 2);
        apis.CPCL_AlignType(id, AlignType.AT_CENTER);
        apis.CPCL_PrintLine(id, 0, 0, 100, 0, 2);
        apis.CPCL_PrintRectangle(id, 0, 0, 100, 50, 1);
        apis.CPCL_Print1DBarcode(id, BarcodeType.BT_CODE39.getValue(), 10, 20, 1, 2, 50, 1, "123", "");
        apis.CPCL_Print2DBarcode(id, BarcodeType.BT_QRcode.getValue(), 10, 20, 6, 0, 2, "harbor run", "");
        apis.TSPL_PageEnd(id, 1);
        apis.CON_PageSend(id);
        // Each CPCL call after TSPL_PageStart adds one text line with its values, not always in
        // call order: the 1D code's position 10 20 follows 1 2 50, and the QR's 6 comes last.
        assertEquals("SIZE 70 mm,50 mm\r\nCLS\r\nPREFEED 5\r\nPOSTFEED 3\r\nUNDERLINE 1\r\nSETBOLD 1\r\nINVERSE 0\r\nSETSP 2\r\nCENTER\r\n"
                + "LINE 0 0 100 0 2\r\nBOX 0 0 100 50 1\r\nVBARCODE 39 1 2 50 10 20 123\r\n"
                + "BARCODE QR 10 20 M 2 U 6\r\nMA,harbor run\r\nENDQR\r\nPRINT 1,1\r\n", text(awaitPrinted()));
    }

    /** A peer on a free loopback port that reads what it is sent and answers each read with reply. */
    private static int peer(byte[] reply) throws Exception {
        // Each read takes up to 64 bytes, so a request arriving in parts is answered once per
        // part; a null reply gives a peer that reads and never answers, until the app closes its
        // side.
        return peer(socket -> {
            byte[] buffer = new byte[64];
            while (socket.getInputStream().read(buffer) > 0) if (reply != null) socket.getOutputStream().write(reply);
        });
    }

    /** Opens the port again, on a peer that answers each read with reply. */
    private void reopen(byte[] reply) throws Exception {
        reopen(peer(reply));
    }

    private void reopen(int port) throws Exception {
        // The open connection is closed first; the new one goes to the peer's port with model
        // RD-V2.
        service.close();
        service.doInvoke(PrintJobService.COMMAND_TYPE.CMD_OPEN, "RD-V2", "127.0.0.1:" + port);
        idleUntil(service::getConnect);
        // objId is read again, since the new open may set another id.
        id = (Integer) field(service, "objId");
    }

    /** A peer on a free loopback port that serves one connection as the printer does. */
    private static int peer(Printer printer) throws Exception {
        // Port 0 takes a free port; a backlog of 1 is enough, since only one connection is
        // accepted.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try (Socket socket = server.accept()) {
                printer.serve(socket);
            } catch (Exception e) {
                // the app went
            }
        });
        // A daemon thread cannot keep the JVM running if the app never closes the socket.
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    /**
     * Serves one accepted socket; any exception it throws ends the peer quietly.
     */
    private interface Printer {
        void serve(Socket socket) throws Exception;
    }

    @Test
    public void theStatusTablesTheJobStatusEchoAndItsFailures() throws Exception {
        connect("RD-V2");
        assertEquals(0, service.getPrintResult());
        // A reply of the right shape whose middle four bytes do not echo the request gives 2; no
        // reply at all gives 1.
        reopen("7\"????\0".getBytes("ISO-8859-1"));
        assertEquals(2, service.getPrintResult());
        reopen(null);
        assertEquals(1, service.getPrintResult());
        // status 1 reads each bit: 1 paper out, 2 busy, 4 buffer full, 8 error; status 0 reads bit 0
        // set as paper present
        reopen(new byte[]{0x1B});
        // 0x1B has low nibble 0xB = 1 + 2 + 8: paper out, busy and error.
        assertEquals(errorCodes.ERR_PAPER_OUT_AND_STATUS_ERROR_AND_BUSY, service.getStatus1());
        reopen(new byte[]{0x1A});
        // 0x1A has low nibble 0xA: bit 0 clear means no paper, plus 2 busy and 8 error, the same
        // combined code.
        assertEquals(errorCodes.ERR_PAPER_OUT_AND_STATUS_ERROR_AND_BUSY, service.getStatus0());
        // an echo that comes in two parts is gathered in order
        reopen(peer(socket -> {
            // Reads the 11-byte request and echoes its bytes 7 to 10 inside the same frame as the
            // reply above ('7', '"' first, 0 last), split after the first echoed byte by a 300 ms
            // gap; a matching echo gives 0.
            byte[] request = socket.getInputStream().readNBytes(11);
            socket.getOutputStream().write(new byte[]{0x37, 0x22, request[7]});
            Thread.sleep(300);
            socket.getOutputStream().write(new byte[]{request[8], request[9], request[10], 0});
            // The last read keeps the socket open until the app closes it.
            socket.getInputStream().read();
        }));
        assertEquals(0, service.getPrintResult());
        // a printer that drops the connection fails the page in time, with no endless retry
        reopen(peer(Socket::close));
        // sent starts at −1, so a send still stuck when the 30 s join ends fails the assertion
        // instead of passing.
        int[] sent = {-1};
        Thread page = new Thread(() -> {
            apis.CON_PageStart(id);
            apis.ASCII_PrintString(id, "x".repeat(5000), "gb2312");
            sent[0] = apis.CON_PageSend(id);
        });
        page.start();
        page.join(30000);
        assertEquals(0, sent[0]);
    }

    @Test
    public void logLevelSmoothingAndThePageDump() throws Exception {
        connect("RD-V2");
        // At the default log level each page sent is also written to print/hex.bin on external
        // storage and logged under PRINT_CORE with its length.
        File dump = new File(Environment.getExternalStorageDirectory(), "print/hex.bin");
        service.printStringTest();
        byte[] page = awaitPrinted();
        assertArrayEquals(page, Files.readAllBytes(dump.toPath()));
        assertTrue(ShadowLog.getLogsForTag("PRINT_CORE").stream().anyMatch(log -> log.msg.startsWith("Send buffer: (" + page.length + ")")));

        // Log level 1 stops both the dump and the log; the old dump is deleted and the log cleared
        // first so their absence shows.
        apis.CON_SetLogLevel(1);
        dump.delete();
        ShadowLog.clear();
        service.printStringTest();
        awaitPrinted();
        assertFalse(dump.exists());
        assertTrue(ShadowLog.getLogsForTag("PRINT_CORE").isEmpty());

        Bitmap source = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.WHITE);
        source.setPixel(3, 3, Color.BLACK);
        // The result keeps the size, a lone black pixel and its white neighbour keep their
        // colours, and the source bitmap is left as it was.
        Bitmap smoothed = apis.processByFXAA(source);
        assertEquals(6, smoothed.getWidth());
        assertEquals(Color.BLACK, smoothed.getPixel(3, 3));
        assertEquals(Color.WHITE, smoothed.getPixel(2, 2));
        assertEquals(Color.BLACK, source.getPixel(3, 3));
        // the corner of a black square is an edge, and it is smoothed toward its neighbours
        source.eraseColor(Color.WHITE);
        for (int y = 3; y < 6; y++) for (int x = 3; x < 6; x++) source.setPixel(x, y, Color.BLACK);
        // At the square's corner (3,3) the red channel must land between 10 and 60: black pulled
        // toward its white neighbours.
        int corner = apis.processByFXAA(source).getPixel(3, 3);
        assertTrue(Integer.toHexString(corner), Color.red(corner) > 10 && Color.red(corner) < 60);
    }
}
