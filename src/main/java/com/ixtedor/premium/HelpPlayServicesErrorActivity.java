/*
 * Static help screen: onCreate only inflates its layout and sets no listeners or state, so
 * everything shown comes from that layout.
 */
package com.ixtedor.premium;

import android.os.Bundle;

import com.ixtedor.R;

import base.BaseActivity;

/**
 * Opened from the "Impossible de se connecter à Google Play" dialog: explains that purchases need
 * the Play Store.
 */
public class HelpPlayServicesErrorActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_play_services_error);
    }
}
