/*
 * Prints pictures, a drawn canvas and PDF pages through the app's screens to the printer started
 * before each test, then decodes what it received with Raster and checks where the ink falls. Each
 * test connects with a model name through connect, and the @After step closes the shared
 * PrintJobService object so no connection carries into the next test. Raster.decode is given a
 * graphic format name chosen per model (v6, v7, v8, v10 or tspl). Rectangles are passed to ink as
 * left, top, right and bottom, and the inked area's bounds are checked with box and assertBox.
 */
package com.galnotra.androidprintproject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnotra.androidprintproject.page.ConnectActivity;
import com.galnotra.androidprintproject.page.PdfPrintActivity;
import com.galnotra.androidprintproject.page.PicturePrintActivity;
import com.galnotra.androidprintproject.print.PrintJobService;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Picture, canvas and PDF printing, decoded back from what the stand-in printer received. */
public class GraphicPrintTest extends AppTestSupport {

    @Before
    public void printer() throws Exception {
        startPrinter();
    }

    @After
    public void disconnect() {
        PrintJobService.getObject(null, null).close();
    }

    /**
     * Connects with the given model through the connect screen and returns only once isConnected
     * is set.
     */
    private static ConnectActivity connect(String model) throws Exception {
        ConnectActivity connect = connectNetwork("127.0.0.1", model);
        idleUntil(() -> ConnectActivity.isConnected);
        return connect;
    }

    /** Prints the photo on the model and disconnects, through the screens. */
    private static byte[] printPhoto(String model) throws Exception {
        ConnectActivity connect = connect(model);
        open(launch(), R.id.btn_picture_print, PicturePrintActivity.class).findViewById(R.id.btn_bitmap_print).performClick();
        byte[] printed = awaitPrinted();
        // Clicking the connect button again disconnects, so the next call can connect with another
        // model.
        connect.findViewById(R.id.btn_conn_devices).performClick();
        return printed;
    }

    /** The photo, 192 x 96 with its dark square at 48..95, 24..71, printed across the page width. */
    @Test
    public void thePhotoPrintsThroughEachModelsGraphicProcess() throws Exception {
        // Each pair is a model name and the graphic format its output is decoded with.
        String[][] models = {{"RD-V2", "v6"}, {"RD-V3", "v7"}, {"RD-V8", "v8"}};
        for (String[] model : models) {
            // These models print the 192-wide photo at twice its size, so the square at 48..95,
            // 24..71 lands at 96..191, 48..143.
            Raster.decode(model[1], printPhoto(model[0])).assertBox(96, 48, 191, 143);
        }
        // RD-A100 triples it: 48 becomes 144, 95 becomes 287 (3 × 96 − 1), 24 becomes 72 and 71
        // becomes 215.
        Raster.decode("v10", printPhoto("RD-A100")).assertBox(144, 72, 287, 215);
        // RD-TB3 answers with TSPL text whose BITMAP line carries the photo unscaled: 24 bytes a
        // row make 192 dots over 96 rows, so the square keeps 48, 24, 95, 71.
        byte[] label = printPhoto("RD-TB3");
        // ISO-8859-1 maps each byte to one char, so the binary bitmap cannot disturb the
        // startsWith and endsWith checks on the text around it.
        String text = new String(label, "ISO-8859-1");
        assertTrue(text.startsWith("SIZE 70 mm,50 mm\r\nCLS\r\nGAP 2 mm,0 mm\r\nSPEED 4.0\r\nDENSITY 15\r\nREFERENCE 0,0\r\nBITMAP 0,0,24,96,0,"));
        assertTrue(text.endsWith("\r\nPRINT 1,1\r\n"));
        assertArrayEquals(new int[]{48, 24, 95, 71}, Raster.decode("tspl", label).box());
    }

    @Test
    public void aGalleryPictureWithTheThresholdBarPrintsInsteadOfThePhoto() throws Exception {
        // A 96 x 48 white picture with a dark grey rectangle at 8..40, 8..24, saved as PNG in the
        // app's cache for the picker answer below.
        Bitmap bitmap = Bitmap.createBitmap(96, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(40, 40, 40));
        new Canvas(bitmap).drawRect(8, 8, 40, 24, paint);
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        connect("RD-V8");
        PicturePrintActivity picture = open(launch(), R.id.btn_picture_print, PicturePrintActivity.class);
        picture.findViewById(R.id.btn_select_photo).performClick();
        // The button asks for an image by starting an activity for result; the test reads that
        // intent and answers it with receive, as a picker would.
        Intent asked = shadowOf(picture).getNextStartedActivityForResult().intent;
        assertEquals("image/*", asked.getType());
        receive(picture, asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ((SeekBar) picture.findViewById(R.id.seekBarThreshold)).setProgress(128);
        assertEquals("128", ((TextView) picture.findViewById(R.id.textPosition)).getText().toString());
        picture.findViewById(R.id.btn_bitmap_print).performClick();
        // dithered: the picked dark grey square (32..159, 32..95) is mostly ink, where only the photo's
        // square would be is blank
        Raster page = Raster.decode("v8", awaitPrinted());
        // The 96-wide picture fills the 384-dot width at four times its size, so 8..40, 8..24
        // covers 32..159, 32..95; the first area sits two dots inside it, and the second is a
        // corner of where the photo's square (96..191, 48..143) would print.
        assertTrue(page.ink(34, 34, 157, 93) > 0.7 && page.ink(165, 100, 191, 143) < 0.05);
    }

    @Test
    public void canvasPrintHoldsItsFrameAndBarcodes() throws Exception {
        connect("RD-V8");
        open(launch(), R.id.btn_picture_print, PicturePrintActivity.class).findViewById(R.id.btn_canvas_print).performClick();
        Raster page = Raster.decode("v8", awaitPrinted());
        // The canvas frame: the whole first row, and the first 200 rows of the first column, are
        // almost all ink.
        assertTrue(page.ink(0, 0, 383, 0) > 0.9);
        assertTrue(page.ink(0, 0, 0, 199) > 0.9);
        // A barcode area is neither blank nor solid, so both codes must fall between 0.2 and 0.8
        // of ink.
        double qr = page.ink(20, 200, 119, 299), code128 = page.ink(20, 300, 269, 349);
        assertTrue("QR " + qr, qr > 0.2 && qr < 0.8);
        assertTrue("Code128 " + code128, code128 > 0.2 && code128 < 0.8);
        int edges = 0;
        // Row 325 crosses the Code128 band (rows 300..349); counting colour changes from column 21
        // to 269 tells bars apart from a solid or empty strip.
        for (int x = 21; x < 270; x++) if (page.dots[325][x] != page.dots[325][x - 1]) edges++;
        assertTrue("bars " + edges, edges > 30);
    }

    /**
     * Reads the page counter, shown as current/total.
     */
    private static String page(PdfPrintActivity pdf) {
        return ((TextView) pdf.findViewById(R.id.tv_showpage)).getText().toString();
    }

    /**
     * Page 1's square prints at 48..192, 48..192; page 2's at 192..336, 288..432. The chosen PDF's
     * first page has its square at 192..336, 48..192.
     */
    @Test
    public void thePdfScreenPagesAndPrintsThePageShown() throws Exception {
        connect("RD-V8");
        PdfPrintActivity pdf = open(launch(), R.id.btn_pdf_print, PdfPrintActivity.class);
        // The screen opens a two-page PDF of its own; the counter reads 1/2 once it is shown.
        idleUntil(() -> "1/2".equals(page(pdf)));
        pdf.findViewById(R.id.btn_next).performClick();
        assertEquals("2/2", page(pdf));
        // Next on the last page, and Previous on the first below, leave the counter where it is.
        pdf.findViewById(R.id.btn_next).performClick();
        assertEquals("2/2", page(pdf));
        pdf.findViewById(R.id.btn_pre).performClick();
        assertEquals("1/2", page(pdf));
        // Print this page sends the page on screen, page 1: its square is inked and page 2's area
        // is blank.
        pdf.findViewById(R.id.btn_printthis).performClick();
        Raster one = Raster.decode("v8", awaitPrinted());
        assertTrue(one.ink(52, 52, 188, 188) > 0.95 && one.ink(196, 292, 332, 428) < 0.05);
        pdf.findViewById(R.id.btn_next).performClick();
        pdf.findViewById(R.id.btn_printthis).performClick();
        Raster two = Raster.decode("v8", awaitPrinted());
        assertTrue(two.ink(196, 292, 332, 428) > 0.95 && two.ink(52, 52, 188, 188) < 0.05);

        // The PDF is written under external storage's Download folder, the place the content URI
        // below names.
        File other = new File(Environment.getExternalStorageDirectory(), "Download/three pages.pdf");
        other.getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            // PDPage() makes a Letter page, 612 x 792 points; only the first page gets a square.
            for (int i = 0; i < 3; i++) document.addPage(new PDPage());
            try (PDPageContentStream square = new PDPageContentStream(document, document.getPage(0))) {
                // PDF y counts from the bottom, so the top is 792 − 486 − 229.5 = 76.5 pt; at 384
                // dots across 612 pt, x 306 gives 192, size 229.5 gives 144 and top 76.5 gives 48:
                // the 192..336, 48..192 square of the javadoc.
                square.addRect(306, 486, 229.5f, 229.5f);
                square.fill();
            }
            document.save(other);
        }
        // A .txt URI is refused with a toast and the two-page PDF stays shown.
        choose(pdf, "content://com.example.files/external_files/Download/three.txt");
        assertEquals("请选择PDF文件", ShadowToast.getTextOfLatestToast());
        // %20 stands for the space in "three pages.pdf".
        choose(pdf, "content://com.example.files/external_files/Download/three%20pages.pdf");
        // while the chosen PDF is rendered, the page shown is the one printed
        FutureTask<Void> rendered = new FutureTask<>(() -> null);
        // SERIAL_EXECUTOR runs one task at a time in order, so when this empty task completes, any
        // AsyncTask work queued before it has finished while the main looper has not yet shown the
        // new page.
        AsyncTask.SERIAL_EXECUTOR.execute(rendered);
        rendered.get(30, TimeUnit.SECONDS);
        pdf.findViewById(R.id.btn_printthis).performClick();
        Raster shown = Raster.decode("v8", awaitPrinted());
        // The print still takes page 2 of the old PDF, the one on screen.
        assertTrue(shown.ink(196, 292, 332, 428) > 0.95 && shown.ink(196, 52, 332, 188) < 0.05);
        // Once the main looper shows 1/3, printing takes the chosen PDF's first page.
        idleUntil(() -> "1/3".equals(page(pdf)));
        pdf.findViewById(R.id.btn_printthis).performClick();
        Raster chosen = Raster.decode("v8", awaitPrinted());
        assertTrue(chosen.ink(196, 52, 332, 188) > 0.95 && chosen.ink(52, 52, 188, 188) < 0.05);
        assertEquals("1/3", page(pdf));
    }

    /**
     * Taps the chooser button and answers its request with the given URI, as a file picker would.
     */
    private static void choose(PdfPrintActivity pdf, String uri) {
        pdf.findViewById(R.id.btn_choose_pdf_file).performClick();
        Intent asked = shadowOf(pdf).getNextStartedActivityForResult().intent;
        receive(pdf, asked, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
    }
}
