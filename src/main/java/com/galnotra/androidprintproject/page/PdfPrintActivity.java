/*
 * Shows a PDF one page at a time and prints the shown page through PrintJobService. On start it
 * copies a bundled PDF out of the assets. An InnerAsyncTask then renders every page of the file at
 * path into a bitmap off the UI thread and hands the list to onPostExecute, which replaces
 * bitmaps, sets pageCount and shows page 1. The previous and next buttons move the 1-based
 * currentCount within 1..pageCount and redraw through showPdfPage, which reads bitmaps at
 * currentCount - 1. Choosing another file goes through the system picker; onActivityResult turns
 * the returned URI into a storage path and starts a new rendering task.
 */
package com.galnotra.androidprintproject.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnotra.androidprintproject.R;
import com.galnotra.androidprintproject.print.PrintJobService;
import com.galnotra.printlib.utils.PrintUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.vudroid.pdfdroid.codec.PdfContext;
import org.vudroid.pdfdroid.codec.PdfDocument;
import org.vudroid.pdfdroid.codec.PdfPage;

/**
 * Pdf打印页面
 * <p>
 */
public class PdfPrintActivity extends BaseActivity implements View.OnClickListener {
    private Button btnPrevious;// 上一页
    private Button btnNext;// 下一页
    private Button btnPrintThis;// 打印本页
    private Button btnChoosePdf;// 选择pdf文件
    private ImageView ivShowPdf;
    private TextView tvShowPage;// 当前页数 / 总页数
    private LinearLayout header;

    /**
     * Rendered pages in page order. It stays empty until the first rendering task finishes, and
     * every button that reads it first checks that it is not empty.
     */
    private ArrayList<Bitmap> bitmaps;
    /**
     * 1-based number of the shown page. It is -1 only until a rendering task finishes and sets it
     * to 1, and each list lookup subtracts one from it.
     */
    private int currentCount = -1;// 默认的当前显示的页
    private int pageCount = -1;
    private String path = null;
    /**
     * Set from the display metrics in onCreate; showPdfPage compares screenWidth with each page
     * width to pick its scale.
     */
    public static int screenWidth;
    public static int screenHeight;
    private PrintJobService printJobService;
    private String TAG = "com.printer.demo.ui";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_pdf);
        btnPrevious = findViewById(R.id.btn_pre);
        btnNext = findViewById(R.id.btn_next);
        btnPrintThis = findViewById(R.id.btn_printthis);
        btnChoosePdf = findViewById(R.id.btn_choose_pdf_file);

        btnChoosePdf.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnPrintThis.setOnClickListener(this);

        ivShowPdf = findViewById(R.id.iv_showpdf);
        tvShowPage = findViewById(R.id.tv_showpage);
        header = findViewById(R.id.ll_headerview_Pdf_Printactivity);
        // 初始化标题栏
        initHeader();

        // 获得当前页面的分辨率
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the size of the default display in pixels.
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        bitmaps = new ArrayList<>();

        printJobService = PrintJobService.getObject(this, null);
        // Once, when the screen opens: a resume (as after the file picker) keeps the PDF shown.
        loadDefaultPdf();
    }

    /**
     * Both header back controls, the text and the image, close the screen.
     */
    private void initHeader() {
        setHeaderLeftText(header, getString(R.string.back), new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        setHeaderLeftImage(header, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headerConnectedState.setText(getTitleState());
        setHeaderCenterText(header, getString(R.string.headview_PdfPrint));
    }

    /**
     * 初始加载默认的pdf
     */
    private void loadDefaultPdf() {
        // Takes the bundled PDF from the classpath under /assets and reads it fully into memory
        // before saving it; try-with-resources closes the stream on every exit.
        try (InputStream stream = getClass().getResourceAsStream("/assets/print_file.pdf")) {
            byte[] buffer;
            int size = 0;
            // available() sets the buffer size. The loop keeps reading into the remaining space,
            // moving offset forward and shrinking size by each count read, because one read call
            // may return fewer bytes than asked.
            size = stream.available();
            buffer = new byte[size];
            int len = 0;
            int offset = 0;
            while (size > 0) {
                len = stream.read(buffer, offset, size);
                offset += len;
                size -= len;
            }
            // 保存
            PrintUtils.saveHexFile(buffer, "print_file.pdf");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The rendering task opens the file at this path, not the bytes read above, so the page
        // list comes from whatever file is stored there.
        path = Environment.getExternalStorageDirectory() + "/print/print_file.pdf";
        new InnerAsyncTask().execute(path);
    }

    @Override
    public void onClick(View v) {
        // Previous and next stay within 1..pageCount: with 3 pages, next does nothing on page 3
        // and previous does nothing on page 1. All three page buttons do nothing while bitmaps is
        // empty.
        switch (v.getId()) {
            case R.id.btn_pre:// 上一页
                if (bitmaps.size() > 0) {
                    if (currentCount > 1) {
                        currentCount = currentCount - 1;
                        showPdfPage(currentCount);
                    }
                }
                break;
            case R.id.btn_next:// 下一页
                if (bitmaps.size() > 0) {
                    if (currentCount < pageCount) {
                        currentCount = currentCount + 1;
                        showPdfPage(currentCount);
                    }
                }
                break;
            case R.id.btn_printthis:// 打印本页
                if (bitmaps.size() > 0) {
                    // Prints the bitmap of the shown page; the second argument is 0 here, where
                    // the picture screen passes its threshold text.
                    printJobService.printPicture(bitmaps.get(currentCount - 1), 0);
                }
                break;
            case R.id.btn_choose_pdf_file:// 选择pdf文件
                openAssignFolder(Environment.getDataDirectory().getPath());
                break;
            default:
                break;
        }
    }

    /**
     * 打开文件选择器
     *
     * @param path
     */
    private void openAssignFolder(String path) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        //只显示可打开的文件。
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        //任何类型的输入。
        intent.setType("*/*");
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker returns without a result, for example when the user backs
        // out.
        if (data == null) {
            Log.d(TAG, "用户未选择文件直接退出");
            return;
        }
        Uri uri = data.getData();
        if (uri == null) {
            Toast.makeText(this, "未选择文件", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the text of the URI is checked: it must contain "external_files" and ".pdf".
        // Otherwise a toast explains the problem and the current document stays shown.
        String tempPath = uri.toString();
        if (!tempPath.contains("external_files")) {
            Toast.makeText(this, "请从SD卡中选择PDF文件", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!tempPath.contains(".pdf")) {
            Toast.makeText(this, "请选择PDF文件", Toast.LENGTH_SHORT).show();
            return;
        }
        // "external_files" 之后的部分是相对于外部存储根目录的路径
        tempPath = Uri.decode(tempPath.substring(tempPath.indexOf("external_files") + 14));
        // 14 is the length of "external_files". For example, ".../external_files/Download/a%20b.pdf"
        // leaves "/Download/a b.pdf", which is appended to the external storage root.
        path = Environment.getExternalStorageDirectory() + tempPath;
        new InnerAsyncTask().execute(path);
    }

    /**
     * 耗时操作放线程中
     */
    private class InnerAsyncTask extends AsyncTask<String, Void, ArrayList<Bitmap>> {
        @Override
        protected ArrayList<Bitmap> doInBackground(String... params) {
            // A list of its own, so pages from a previously opened file are not mixed in and the
            // shown list is not changed off the UI thread.
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            PdfContext context = new PdfContext();
            PdfDocument document = (PdfDocument) context.openDocument(params[0]);
            int pageCount = document.getPageCount();
            for (int i = 1; i <= pageCount; i++) {
                PdfPage page = (PdfPage) document.getPage(i);
                RectF pageRect = new RectF(0, 0, 1f, 1f);
                // Each page is rendered 576 pixels wide with its height scaled by the page's
                // aspect ratio; a 612 x 792 page gives 576 * 792 / 612, about 745 pixels. The rect
                // from 0,0 to 1,1 covers the full page in relative units.
                Bitmap bmp = page.renderBitmap(576, 576 * page.getHeight() / page.getWidth(), pageRect);
                bitmaps.add(bmp);
            }
            return bitmaps;
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> result) {
            // Runs on the UI thread, so swapping in the new list and resetting to page 1 cannot
            // race with button clicks.
            bitmaps = result;
            pageCount = result.size();
            currentCount = 1;
            showPdfPage(currentCount);
        }
    }

    /**
     * 显示第currentCount页
     *
     * @param currentCount
     */
    private void showPdfPage(int currentCount) {
        // The parameter shadows the field, so this shows the number passed in; the callers pass
        // the field itself.
        tvShowPage.setText(currentCount + "/" + pageCount);
        Matrix matrix = new Matrix();
        Bitmap bmp = bitmaps.get(currentCount - 1);
        float v;
        // Shrinks a page wider than the screen to the screen width and never enlarges a narrower
        // one. A 576-pixel page on a 480-pixel screen gets 480 / 576 ≈ 0.83; on a 1080-pixel
        // screen it gets 1.0.
        if (screenWidth <= bmp.getWidth()) {
            v = (float) screenWidth / bmp.getWidth();
        } else {
            v = 1.0f;
        }
        matrix.setScale(v, v);
        // The MATRIX scale type makes the ImageView apply the matrix set next; the other scale
        // types compute their own.
        ivShowPdf.setScaleType(ImageView.ScaleType.MATRIX);
        ivShowPdf.setImageMatrix(matrix);
        ivShowPdf.setImageBitmap(bitmaps.get(currentCount - 1));
    }
}
