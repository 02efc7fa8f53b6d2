package com.galnotra.androidprintproject.page;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnotra.androidprintproject.R;

/**
 * Screens with the shared header (layout_header): a back image and text on the left, the title
 * in the middle and the connection state on the right. The state is one for the whole app, so
 * what the Connect screen sets shows on every other screen.
 */
public class BaseActivity extends Activity {

    private static String titleState;
    protected TextView headerConnectedState;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        headerConnectedState = findViewById(R.id.tv_header_state);
    }

    public String getTitleState() {
        return titleState == null ? getString(R.string.off_line) : titleState;
    }

    public void setTitleState(String state) {
        titleState = state;
    }

    public void setHeaderLeftText(LinearLayout header, String text, View.OnClickListener listener) {
        TextView left = header.findViewById(R.id.tv_header_left);
        left.setText(text);
        left.setOnClickListener(listener);
    }

    public void setHeaderLeftImage(LinearLayout header, View.OnClickListener listener) {
        ImageView left = header.findViewById(R.id.iv_header_left);
        left.setOnClickListener(listener);
    }

    public void setHeaderCenterText(LinearLayout header, String text) {
        ((TextView) header.findViewById(R.id.tv_header_center)).setText(text);
    }
}
