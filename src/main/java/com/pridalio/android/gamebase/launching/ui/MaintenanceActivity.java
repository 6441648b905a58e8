package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.pridalio.android.gamebase.launching.data.LaunchingMaintenanceInfo;

/**
 * The maintenance screen: the message, the period and the page of the maintenance. Back closes it.
 */
public class MaintenanceActivity extends Activity {
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_INFO = "maintenanceInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder(String.valueOf(getIntent().getStringExtra(EXTRA_MESSAGE)));
        LaunchingMaintenanceInfo info = (LaunchingMaintenanceInfo) getIntent().getSerializableExtra(EXTRA_INFO);
        if (info != null) {
            text.append("\n\n").append(info.beginDate).append(" ~ ").append(info.endDate);
            if (info.url != null) {
                text.append("\n").append(info.url);
            }
        }
        TextView view = new TextView(this);
        view.setPadding(48, 48, 48, 48);
        view.setText(text);
        setContentView(view);
    }
}
