/*
 * Shows a picture and sends it to the connected printer through PrintJobService, choosing the
 * print call by a substring of the printer name. init decodes the bundled photo twice, into
 * printBitmap and process_bitmap, and also decodes a plot image and a bitmap from base64 text in a
 * raw resource. Picking from the gallery replaces printBitmap through showPicture, while
 * process_bitmap keeps the bundled photo. The seek bar writes its progress into thresholdValue,
 * and the print button reads the threshold back from that text. onActivityResult handles the
 * gallery request and a camera request that reads a temporary photo at temp_dir.
 */
package com.galnotra.androidprintproject.page;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnotra.androidprintproject.R;
import com.galnotra.androidprintproject.print.PrintJobService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片打印
 *         <p>
 */
public class PicturePrintActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	private static final String TAG = "PicturePrintActivity";

	private Button btn_monochrome_print;
	private ImageView iv_monochrome_picture;
	private Button btn_select_photo;
	private Button btn_canvas_print;
	private SeekBar pictureThreshold;
	private TextView thresholdValue;
	private LinearLayout header;
	private WindowManager wm;
    private ProgressDialog mPd;

	/**
	 * Full path of the temporary camera photo, set once by getFilePath in onCreate and read by the
	 * camera branch of onActivityResult.
	 */
	private String	temp_dir	= null;
	/**
	 * Last text read by readBase64String; it keeps its previous value when reading fails.
	 */
	private String	base64String = "";

	private PrintJobService printJobService;

	private Bitmap plotBitmap;
	/**
	 * Image that the threshold-based print calls send. It starts as the bundled photo and is
	 * replaced by each picture shown through showPicture.
	 */
	private Bitmap printBitmap;
	/**
	 * Decoded from the same drawable as printBitmap but as a separate bitmap, and assigned only in
	 * init, so the RD-TB3 branch always prints the bundled photo.
	 */
	private Bitmap process_bitmap ;
	private Bitmap base64_bitmap;
	/**
	 * Set into the image view by ConvertInBackground when it finishes.
	 */
	Bitmap monoChromeBitmap = null;

	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_print_picture);
		Log.e( TAG, "onCreate" );
		temp_dir = getFilePath();
		printJobService = PrintJobService.getObject( null, null );
		init();
	}

	private void createFileWithByte( byte[] bytes) {
		BufferedOutputStream	bufferedOutputStream	= null;
		FileOutputStream		fileOutputStream	= null;
		// Fixed file in the external storage root; any existing one is deleted, so each call
		// writes the bytes afresh.
		File					file				= new File( Environment.getExternalStorageDirectory(), "byte_to_file3.txt" );

		try {
			if ( file.exists() ) {
				file.delete();
			}
			file.createNewFile();
			fileOutputStream = new FileOutputStream( file );
			bufferedOutputStream = new BufferedOutputStream( fileOutputStream );
			bufferedOutputStream.write( bytes );
			// The flush moves the buffered bytes into the file, because the finally block closes
			// the raw FileOutputStream before the buffered wrapper.
			bufferedOutputStream.flush();
		}

		catch ( Exception e ) {
			e.printStackTrace();
		} finally {
			if ( fileOutputStream != null ) {
				try {
					fileOutputStream.close();
				} catch ( IOException e ) {
					e.printStackTrace();
				}
			}

			if ( bufferedOutputStream != null ) {
				try {
					bufferedOutputStream.close();
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The lifecycle callbacks in this class only log their own name under TAG.
	 */
	protected void onResume() {
		super.onResume();
		Log.e( TAG, "onResume" );
	}

	private void init() {
		header = findViewById( R.id.ll_header_picture);
		btn_monochrome_print = findViewById( R.id.btn_bitmap_print);
		btn_select_photo = findViewById( R.id.btn_select_photo);
		btn_canvas_print = findViewById( R.id.btn_canvas_print);

		iv_monochrome_picture = findViewById( R.id.iv_monochrome_picture);
		thresholdValue = findViewById( R.id.textPosition);
		pictureThreshold = findViewById( R.id.seekBarThreshold);

		btn_monochrome_print.setOnClickListener( this );
		btn_select_photo.setOnClickListener( this );
		btn_canvas_print.setOnClickListener( this );
		pictureThreshold.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser) {
				Log.d( TAG, "progress:" + progress + " fromUser:" + fromUser );
				// The threshold text mirrors the seek bar. onClick parses it with Integer.valueOf,
				// so it must hold an integer or printing throws NumberFormatException.
				thresholdValue.setText( "" + progress );
			}

			@Override
			public void onStartTrackingTouch( SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch( SeekBar seekBar) {
			}
		} );

		initHeader( header );

		wm = this.getWindowManager();
		// The text comes from the raw testdata resource.
		byte[] decodeBuffer = Base64.decode(readBase64String(), Base64.DEFAULT);

		// Two separate decodes of the same drawable give two independent bitmaps, so replacing
		// printBitmap later leaves process_bitmap unchanged.
		printBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.photo);
		process_bitmap = BitmapFactory.decodeResource( getResources(), R.drawable.photo);
		base64_bitmap = BitmapFactory.decodeByteArray( decodeBuffer, 0, decodeBuffer.length );
		plotBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.plot);
	}

	private void initHeader( LinearLayout header) {
		setHeaderLeftText( header, getString( R.string.back ), new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				finish();
			}
		} );

		headerConnectedState.setText( getTitleState() );
		setHeaderLeftImage( header, new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				finish();
			}
		} );

		setHeaderCenterText( header, getString( R.string.headview_PicturePrint ) );
	}

	/**
	 * Shows a modal progress dialog on the UI thread before the background step. After that step
	 * it puts monoChromeBitmap into the image view and closes the dialog; mPd holds the dialog
	 * between the two callbacks.
	 */
	class ConvertInBackground extends AsyncTask<Bitmap, String, Void> {
		protected void onPostExecute( Void result) {

			iv_monochrome_picture.setImageBitmap( monoChromeBitmap );
			mPd.dismiss();
		}

		protected void onPreExecute() {
            // The arguments make the dialog indeterminate and not cancelable, so it stays until
            // onPostExecute dismisses it.
            mPd = ProgressDialog.show( PicturePrintActivity.this, "Converting Image", "Please Wait", true, false, null );
		}

		@Override
		protected Void doInBackground( Bitmap... params) {
			return null;
		}
	}

	private void showPicture( Bitmap bmp) {
		Point size = new Point();
		Display display = getWindowManager().getDefaultDisplay();

		display.getSize( size );
		int width = size.x;
		int height = size.y;
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale( 1, 1 );
		// 缩放结果未被使用，显示的是原图
		Bitmap.createBitmap( bmp, 0, 0, bmpWidth, bmpHeight, matrix, true );
		// The view shows bmp and it becomes printBitmap, so the next monochrome print sends the
		// picture the user chose.
		iv_monochrome_picture.setImageBitmap( bmp );
		printBitmap = bmp;
	}

	public void onClick( View v) {
		// Branches by printer name, and the first name fragment found wins. RD-V2, RD-V3, RD-V8
		// and RD-A100 all send printBitmap with the threshold text. RD-TB3 sends process_bitmap
		// through printPicture_TSPL_auto, and any other name prints nothing.
		if ( v == btn_monochrome_print ) {
			if ( printJobService.getPrintName().contains( "RD-V2" ) ) {
                printJobService.printPicture( printBitmap, Integer.valueOf(thresholdValue.getText().toString()) );
			} else if ( printJobService.getPrintName().contains( "RD-V3" ) ) {
                printJobService.printPicture( printBitmap, Integer.valueOf(thresholdValue.getText().toString()) );
			} else if ( printJobService.getPrintName().contains( "RD-V8" ) ) {
                printJobService.printPicture( printBitmap, Integer.valueOf(thresholdValue.getText().toString()) );
			} else if ( printJobService.getPrintName().contains( "RD-TB3" ) ) {
				printJobService.printPicture_TSPL_auto( process_bitmap );
			} else if ( printJobService.getPrintName().contains( "RD-A100" ) ) {
                printJobService.printPicture( printBitmap, Integer.valueOf(thresholdValue.getText().toString()) );
			}
		} else if ( v == btn_select_photo ) {
			// The picker result comes back to onActivityResult under IMAGE_CAPTURE_FROM_GALLERY.
			Intent intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setType( "image/*" );
			/* 使用Intent.ACTION_GET_CONTENT这个Action */
			intent.setAction( Intent.ACTION_GET_CONTENT );
			/* 取得相片后返回本画面 */
			startActivityForResult( intent, IMAGE_CAPTURE_FROM_GALLERY );
		} else if ( v == btn_canvas_print ) {
			printJobService.printCanvas();
		}
	}

	private String getFilePath() {
		String	result = "";
		// Uses external storage when it is mounted, otherwise the app's private files dir; mkdir
		// creates only the MyPicture folder itself. The returned path names tmpPhoto.jpg inside
		// that folder, as in <storage root>/MyPicture/tmpPhoto.jpg, but no file is created here.
		if ( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) ) {
			result = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MyPicture";
		} else {
			result = getFilesDir().getAbsolutePath() + File.separator + "MyPicture";
		}

		File f = new File( result );
		if ( !f.exists() ) {
			f.mkdir();
		}

		result = result + File.separator + "tmpPhoto.jpg";
		Log.i( TAG, "temp_dir:" + result );
		return result;
	}

	private String readBase64String() {

		try {
			InputStream stream = getApplicationContext().getResources().openRawResource( R.raw.testdata);
			// The whole resource is sized with available() and read with a single read call, then
			// decoded as UTF-8 text.
			byte[] bytes = new byte[stream.available()];
			stream.read( bytes );
			base64String = new String( bytes, "UTF-8" );
			stream.close();

		} catch ( IOException e ) {
			e.printStackTrace();
		}

		return base64String;
	}

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
	 * the camera and gallery results apart.
	 */
	private static final int IMAGE_CAPTURE_FROM_CAMERA = 0x01;
	private static final int IMAGE_CAPTURE_FROM_GALLERY = 0x02;

	protected void onActivityResult( int requestCode, int resultCode, Intent data) {
		Bitmap	bm						= null;
		Uri		selectedImageURI		= null;

		// Cancelled or failed requests return without touching the shown picture.
		if ( resultCode != RESULT_OK ) {
			return;
		}

		// The screen size is only logged here.
		int		screen_width			= wm.getDefaultDisplay().getWidth();
		int		screen_height			= wm.getDefaultDisplay().getHeight();

		Log.i( TAG, "windows height:" + screen_height + "----windows width:" + screen_width );
		switch ( requestCode ) {
			case IMAGE_CAPTURE_FROM_CAMERA:
				if ( temp_dir == null ) {
					Log.e( TAG, "temp_dir为空！" );
				} else {
					Log.i( TAG, "temp_dir" + temp_dir );
				}

				File file = new File( temp_dir );
				try {
					// insertImage copies the temporary photo into the MediaStore and returns the
					// new entry's URI as a string. The bitmap is then loaded back from that URI,
					// and the temporary file is deleted.
					selectedImageURI = Uri.parse( MediaStore.Images.Media.insertImage( getContentResolver(), file.getAbsolutePath(), null, null ) );
					Log.i( TAG, selectedImageURI.toString() );
					bm = MediaStore.Images.Media.getBitmap( getContentResolver(), selectedImageURI );
				} catch ( FileNotFoundException e ) {
					e.printStackTrace();
				} catch ( IOException e ) {
					e.printStackTrace();
				}

				catch ( Exception e ) {
					e.printStackTrace();
				}

				Log.i( "camera", "Selected image: " + selectedImageURI.toString() );
				file.delete();

				Log.i( TAG, "height1:" + bm.getHeight() + "----width1:" + bm.getWidth() );

				// Starts the progress-dialog task with the loaded bitmap.
				new ConvertInBackground().execute( bm );
				break;

			case IMAGE_CAPTURE_FROM_GALLERY:
				selectedImageURI = data.getData();

				try {
					// Loads the chosen image and shows it, which also makes it the picture to
					// print. Read errors are only printed, and the previous picture stays.
					bm = MediaStore.Images.Media.getBitmap( getContentResolver(), selectedImageURI );
					showPicture( bm );
				} catch ( FileNotFoundException e ) {
					e.printStackTrace();
				} catch ( IOException e ) {
					e.printStackTrace();
				}

				break;
		}

	}

	public void onConfigurationChanged( Configuration newConfig) {
		super.onConfigurationChanged( newConfig );
	}

	protected void onStop() {
		super.onStop();
		Log.e( TAG, "onStop" );
	}

	protected void onDestroy() {
		super.onDestroy();
		Log.e( TAG, "onDestroy" );
	}

	protected void onStart() {
		super.onStart();
		Log.e( TAG, "onStart" );
	}

	protected void onPause() {
		super.onPause();
		Log.e( TAG, "onPause" );
	}

	@Override
	protected void onSaveInstanceState( Bundle outState) {
		super.onSaveInstanceState( outState );
		// Saves temp_dir in the state bundle under the key "temp_dir".
		outState.putString( "temp_dir", temp_dir );
		Log.e( TAG, "onSaveInstanceState" );
	}

	public void onItemSelected( AdapterView<?> adaptorView, View view, int pos, long id) {
	}

	public void onNothingSelected( AdapterView<?> parent) {
	}

}
