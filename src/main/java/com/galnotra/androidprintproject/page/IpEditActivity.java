/*
 * Shows the Wi-Fi name and the phone address passed in the WIFI_NAME and WIFI_ADDR extras. OK
 * returns the typed text as "ip_address" with RESULT_OK, and back returns RESULT_CANCELED.
 */
package com.galnotra.androidprintproject.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnotra.androidprintproject.R;

/**
 * Network picker: shows the Wi-Fi name and this phone's address that it is given, and returns
 * the typed printer address as "ip_address".
 */
public class IpEditActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_edit);
        setResult(RESULT_CANCELED);
        ((TextView) findViewById(R.id.tv_wifi_name)).setText("Wi-Fi: " + getIntent().getStringExtra("WIFI_NAME"));
        ((TextView) findViewById(R.id.tv_wifi_addr)).setText("Phone: " + getIntent().getStringExtra("WIFI_ADDR"));
        final EditText ipAddress = findViewById(R.id.et_ip_address);
        findViewById(R.id.btn_ip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Only surrounding spaces are removed. The text is not checked as an address, so
                // an empty field returns "" with RESULT_OK.
                intent.putExtra("ip_address", ipAddress.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
