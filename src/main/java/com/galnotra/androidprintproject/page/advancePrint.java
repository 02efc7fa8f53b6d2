/*
 * An activity for sending raw printer commands and files through PrintJobService. Each test button
 * builds a fixed byte array in onClick and passes it to printBuffer. The Choose button opens the
 * system file picker, and onActivityResult turns the returned content URI into an external-storage
 * path and shows it in textPath, where the user may also edit it. The Print button reads the file
 * at that path: in text mode it rewrites line endings to "\n" and encodes the text as GB2312,
 * otherwise it sends the file's bytes as read. Two GB2312 conversion helpers sit at the end.
 */
package com.galnotra.androidprintproject.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.galnotra.androidprintproject.R;
import com.galnotra.androidprintproject.print.PrintJobService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public class advancePrint extends AppCompatActivity implements View.OnClickListener {

    private PrintJobService printJobService;
    private static final String TAG = "advancePrint";

    private Button butLabel;
    private Button butBold;

    private Button butFeed;
    private Button butBig;
    private Button butCenter;
    private Button butCut;
    private Button butDir;

    private Button butChoose;

    private Button butPrint;

    private EditText textPath;

    private RadioButton radioButton;

    /**
     * Set by onActivityResult, but the print handler reads the path from textPath instead, so a
     * hand-edited path is what gets printed.
     */
    private String path;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_print);
        // Unlike the text screen, this one passes the activity as the first argument.
        printJobService = PrintJobService.getObject(this,null);
        butLabel = findViewById(R.id.butTestLable);
        butFeed = findViewById(R.id.butTestFeed);
        butBig = findViewById(R.id.butTestBig);
        butBold = findViewById(R.id.butTestBold);
        butCenter = findViewById(R.id.butTestAlign);
        butCut = findViewById(R.id.butTestCut);
        butDir = findViewById(R.id.butTestDirect);
        butChoose = findViewById(R.id.butChoose);
        butPrint = findViewById(R.id.butPrint);

        textPath = findViewById(R.id.textPath);

        radioButton = findViewById(R.id.radioFileText);

        butLabel.setOnClickListener(this);
        butFeed.setOnClickListener(this);
        butBig.setOnClickListener(this);
        butBold.setOnClickListener(this);
        butCenter.setOnClickListener(this);
        butCut.setOnClickListener(this);
        butDir.setOnClickListener(this);
        butChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAssignFolder();
            }
        });

        butPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is taken from the text field at click time; if no file exists there the
                // click does nothing and shows no message.
                String path = textPath.getText().toString();
                File file = new File(path);
                if(file.exists() == false){
                    return;
                }
                InputStream is = null;
                BufferedReader reader = null;
                InputStreamReader isr = null;
                StringBuffer stringBuffer = new StringBuffer();
                try {
                    is = new FileInputStream(file);
                    isr = new InputStreamReader(is);
                    reader = new BufferedReader(isr);
                    byte loadText[];
                    // When the text-file radio button is checked, the file is read as characters
                    // and re-encoded; otherwise its raw bytes are sent.
                    if(radioButton.isChecked()) {

                        // readLine strips "\n", "\r" and "\r\n", and each line gets "\n" back, so
                        // "a\r\nb" becomes "a\nb\n", and a final line without a terminator still
                        // gains one.
                        String line = reader.readLine(); // 读取第一行
                        if (line != null) {
                            stringBuffer.append(line);
                            stringBuffer.append("\n");
                        }
                        while ((line = reader.readLine()) != null) {
                            stringBuffer.append(line);
                            stringBuffer.append("\n");
                        }
                        String s = stringBuffer.toString();
                        // The rebuilt text is encoded as GB2312 before printing, whatever charset
                        // the reader decoded it with.
                        loadText = s.getBytes("gb2312");

                    }else{
                        // Binary mode sizes the buffer from is.available() and fills it with one
                        // read call, sending the bytes unchanged.
                        loadText  = new byte[is.available()];
                        is.read(loadText);
                    }

                    printJobService.printBuffer(loadText);
                } catch (Exception e) {
                    // Any failure, such as a read error or an unsupported charset, is logged and
                    // shown as a toast, and nothing is sent.
                    e.printStackTrace();
                    Toast.makeText(advancePrint.this, e.toString(), Toast.LENGTH_SHORT).show();
                } finally {
                    // Closing reader also closes isr and is; the later close calls run on streams
                    // that are already closed.
                    try {
                        if (reader != null)
                            reader.close();
                        if (isr != null)
                            isr.close();
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each listed case replaces this with a fixed command sequence; the default case leaves it
        // null.
        byte[] sendBuf = null;

        switch (v.getId()){
            case R.id.butTestLable:
                // Values above 0x7f need a (byte) cast because Java's byte is signed; the sequence
                // is sent exactly as written.
                sendBuf = new byte[]{ 0x1b, 0x40,
                        0x20, 0x20, (byte)0xb1, (byte)0xea, (byte)0xc7, (byte)0xa9, (byte)0xb2, (byte)0xe2, (byte)0xca, (byte)0xd4, 0x0d, 0x0a,
                        (byte)0xb1, (byte)0xe0, (byte)0xba, (byte)0xc5, (byte)0xa3, (byte)0xba, 0x30, 0x30, 0x31, 0x0d, 0x0a, (byte)0xc6,
                        (byte)0xb7, (byte)0xc3, (byte)0xfb, (byte)0xa3, (byte)0xba, (byte)0xb1, (byte)0xea, (byte)0xc7, (byte)0xa9, (byte)0xb4,
                        (byte)0xf2, (byte)0xd3, (byte)0xa1, (byte)0xb1, (byte)0xbe, 0x0d, 0x0a, (byte)0xd6, (byte)0xd8, (byte)0xc1, (byte)0xbf,
                        (byte)0xa3, (byte)0xba, 0x33, 0x30, 0x30, 0x2e, 0x35, 0x36, 0x4b, 0x47, 0x0d, 0x0a, 0x0d, 0x0a, 0x1b, 0x69};
                break;

            case R.id.butTestFeed:
                sendBuf = new byte[]{0x1b, 0x40, 0x1b, 0x4a, 0x20};
                break;

            case R.id.butTestBig:
                // Character literals such as '1' fit in a byte array without a cast because they
                // are constants within byte range.
                sendBuf = new byte[]{0x1b, 0x40, 0x1b, 0x57, 0x01, '1','2','3', 0x1b, 0x57, 0x02, '1','2','3', 0x1b, 0x57, 0x03, '1','2','3',0x0d};
                break;

            case R.id.butTestBold:
                sendBuf = new byte[]{0x1b, 0x40, 0x1b, 0x21, 0x08, '1','2','3',0x0d};
                break;

            case R.id.butTestAlign:
                sendBuf = new byte[]{0x1b, 0x40, 0x1b, 0x61, 0x00, '1','2','3',0x0d, 0x1b, 0x61, 0x01, '1','2','3',0x0d, 0x1b, 0x61, 0x02, '1','2','3',0x0d};
                break;

            case R.id.butTestDirect:
                sendBuf = new byte[]{0x1b, 0x40, 0x1b, 0x63, 0x01, '1','2','3',0x0d, 0x1b, 0x63, 0x00, '1','2','3',0x0d};
                break;

            case R.id.butTestCut:
                sendBuf = new byte[]{0x1b, 0x40, 0x1b, 0x6d, 0x0d, 0x0d, 0x1b, 0x69, 0x0d, 0x0d};
                break;

            default:
                break;

        }

        printJobService.printBuffer(sendBuf);

    }

    private void openAssignFolder() {
        // Any file type may be chosen; the picked URI comes back in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");//选择任意文件
        startActivityForResult(intent, 1);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no Intent, so the path field stays as it was.
        if (data == null) {
            Log.d(TAG, "用户未选择文件直接退出");
            return;
        }
        Uri uri = data.getData();
        if (uri == null) {
            Toast.makeText(this, "未选择文件", Toast.LENGTH_SHORT).show();
            return;
        }

        String uriString = uri.toString();
        // Only URIs containing "external_files" can be mapped to a file path here; any other
        // choice is rejected with a toast.
        if (!uriString.contains("external_files")) {
            //确保打开的是SD卡内的文件,选择其他磁盘内存储文件无效(虽然可以select)
            Toast.makeText(this, "请从SD卡中选择PDF文件", Toast.LENGTH_SHORT).show();
            return;
        }

        int index = uriString.indexOf("external_files");
        // Skips the 14 characters of "external_files" and decodes percent escapes; for a URI
        // ending "external_files/Download/a%20b.txt" this gives "/Download/a b.txt", which is then
        // appended to the external storage root.
        String subPath = Uri.decode(uriString.substring(index + 14));
        path = Environment.getExternalStorageDirectory() + subPath;
        Log.d(TAG, "获取文件路径:" + path);
        textPath.setText(path);
    }

    /**
     * 将char[]转化成bytes，采用gb2312编码。
     *
     * @param chars char数组
     * @return bytes
     */
    private byte[] getBytes(char[] chars) {
        // Encodes the chars as GB2312 and returns the backing array of the buffer the encoder
        // produced.
        Charset cs = Charset.forName("gb2312");
        CharBuffer cb = CharBuffer.allocate(chars.length);
        cb.put(chars);
        // flip sets the limit to the number of chars written and the position to 0, so encode
        // reads every char from the start.
        cb.flip();
        ByteBuffer bb = cs.encode(cb);
        return bb.array();
    }
    /**
     * 将byte[]转化成chars，采用gb2312编码。
     *
     * @param bytes bytes数组
     * @return chars
     */
    private char[] getChars(byte[] bytes) {
        // Decodes the bytes as GB2312 and returns the backing array of the resulting CharBuffer.
        Charset cs = Charset.forName("gb2312");
        ByteBuffer bb = ByteBuffer.allocate(bytes.length);
        bb.put(bytes);
        // Without flip, the buffer's position would sit at its end after put, and decode would
        // read no bytes.
        bb.flip();
        CharBuffer cb = cs.decode(bb);
        return cb.array();
    }
}
