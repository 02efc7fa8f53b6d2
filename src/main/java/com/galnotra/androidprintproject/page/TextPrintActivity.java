/*
 * An activity screen where the user types text and sends it to a printer through a shared
 * PrintJobService, either as plain text or, when the hex toggle is on, as bytes parsed from the
 * typed string by PrintUtils.stringToHex. init finds the views, wires the listeners and copies the
 * toggle's starting state into isHexData, and the toggle listener keeps that flag and the sample
 * input in step. A second button prints a ticket, and two static helpers read an asset file into a
 * string with CRLF line endings.
 */
package com.galnotra.androidprintproject.page;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.galnotra.androidprintproject.R;
import com.galnotra.androidprintproject.print.PrintJobService;
import com.galnotra.printlib.utils.PrintUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 *
 * 文本打印测试
 */

public class TextPrintActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    private final static String TAG = "TextPrintActivity";

    private Button btn_send,btn_print_note;
    private ToggleButton tb_isHexData;
    private EditText et_input;
    /**
     * Mirrors the hex toggle; printText reads it to choose between sending parsed bytes and
     * sending the text as is.
     */
    private boolean isHexData = false;
    private LinearLayout header;

    private PrintJobService  printJobService;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_text);
        init();

        // Fetched after init with null arguments; both print buttons depend on it being set before
        // their handlers run.
        printJobService = PrintJobService.getObject(null,null);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init(){
        et_input = findViewById(R.id.et_input);
        et_input.setText(getResources().getText(R.string.textprintactivty_input_content)+"\r\n");
        header = findViewById(R.id.ll_headerview_textPrint);
        btn_send = findViewById(R.id.btn_send);
        btn_print_note = findViewById(R.id.btn_print_ticket);
        tb_isHexData = findViewById(R.id.tb_hex_on);

        btn_send.setOnClickListener(this);
        btn_print_note.setOnClickListener(this);
        tb_isHexData.setOnCheckedChangeListener(this);
        // Copies the toggle's starting state, since onCheckedChanged only runs on later changes.
        isHexData = tb_isHexData.isChecked();

        initHeader();
    }

    private void initHeader(){
        setHeaderLeftText(header, getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // headerConnectedState is inherited from BaseActivity; its text comes from getTitleState.
        headerConnectedState.setText(getTitleState());

        setHeaderCenterText(header, getString(R.string.headview_TextPrint));
        setHeaderLeftImage(header, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void printText(){
        final String str = et_input.getText().toString();
         // In hex mode the typed string is turned into bytes by PrintUtils.stringToHex and sent
         // through printBuffer; otherwise the string goes to printText unchanged.
         if(isHexData){
             byte[] data   = PrintUtils.stringToHex(str);
             printJobService.printBuffer(data);
        }else {
             printJobService.printText(str);
        }
    }
    private void ticketPrint(){
        printJobService.printTicket_2();

    }




    /**
     * Returns the asset's whole text with CRLF after each line, or an empty string if the asset
     * cannot be opened.
     */
    public static String readAssetResource(Context context, String strAssetFileName) {
        AssetManager assetManager = context.getAssets();
        String strResponse = "";
        try {
            InputStream ims = assetManager.open(strAssetFileName);
            strResponse = getStringFromInputStream(ims);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strResponse;
    }

    /**
     * Reads line by line, so the original terminators are dropped and CRLF is appended after each
     * line; "a\nb" becomes "a\r\nb\r\n". A read error keeps what was read so far, and the reader
     * is closed in finally.
     */
    private static String getStringFromInputStream(InputStream inputStream) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            br = new BufferedReader(new InputStreamReader(inputStream));
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\r\n");
            }
        } catch (IOException e) {

        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {

                }
            }
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_send:
                printText();
                break;

            case R.id.btn_print_ticket:
              ticketPrint();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching mode replaces the input with that mode's sample content, discarding anything
        // the user typed.
        if(isChecked){
            isHexData = true;
            et_input.setText("B4 F2 D3 A1 B2 E2 CA D4 70 72 69 6E 74 20 74 65 73 74 0D 0A");
        }else {
            isHexData = false;
            et_input.setText(getResources().getText(R.string.textprintactivty_input_content)+"\r\n");
        }
    }
}
