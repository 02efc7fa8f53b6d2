/*
 * Launches the main screen and opens each of the four screens from its buttons, checking one view
 * on each. No printer is started here, so the connect screen reads off line, while the text,
 * picture and PDF screens must show their input, picture and page views.
 */
package com.galnotra.androidprintproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galnotra.androidprintproject.page.ConnectActivity;
import com.galnotra.androidprintproject.page.MainActivity;
import com.galnotra.androidprintproject.page.PdfPrintActivity;
import com.galnotra.androidprintproject.page.PicturePrintActivity;
import com.galnotra.androidprintproject.page.TextPrintActivity;

import org.junit.Test;

public class LauncherTest extends AppTestSupport {

    @Test
    public void opensTheFourScreens() {
        MainActivity main = launch();
        ConnectActivity connect = open(main, R.id.btn_connect, ConnectActivity.class);
        assertEquals("off line", ((TextView) connect.findViewById(R.id.tv_header_state)).getText().toString());
        assertTrue(open(main, R.id.btn_text_print, TextPrintActivity.class).findViewById(R.id.et_input).isShown());
        assertTrue(open(main, R.id.btn_picture_print, PicturePrintActivity.class).findViewById(R.id.iv_monochrome_picture).isShown());
        assertTrue(open(main, R.id.btn_pdf_print, PdfPrintActivity.class).findViewById(R.id.iv_showpdf).isShown());
    }
}
