/*
 * Home screen. onCreate creates the print service with the application context and then sends the
 * four buttons to a single onClick. The switch there starts the chosen screen without asking for a
 * result.
 */
package com.galnotra.androidprintproject.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnotra.androidprintproject.R;
import com.galnotra.androidprintproject.print.PrintJobService;

/**
 * The start: opens the Connect, Text, Picture and PDF screens. It starts the print service with
 * the application context, which the library keeps for the ports that need one (USB).
 */
public class MainActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This runs when the app launches, before any other screen can be opened. The return value
        // is ignored, and the application context outlives this activity.
        PrintJobService.getObject(getApplicationContext(), null);
        findViewById(R.id.btn_connect).setOnClickListener(this);
        findViewById(R.id.btn_text_print).setOnClickListener(this);
        findViewById(R.id.btn_picture_print).setOnClickListener(this);
        findViewById(R.id.btn_pdf_print).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view id that the switch does not name does nothing.
        switch (v.getId()) {
            case R.id.btn_connect:
                startActivity(new Intent(this, ConnectActivity.class));
                break;
            case R.id.btn_text_print:
                startActivity(new Intent(this, TextPrintActivity.class));
                break;
            case R.id.btn_picture_print:
                startActivity(new Intent(this, PicturePrintActivity.class));
                break;
            case R.id.btn_pdf_print:
                startActivity(new Intent(this, PdfPrintActivity.class));
                break;
        }
    }
}
