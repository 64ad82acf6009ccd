package com.ixtedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.support.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prefs.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void statsNeedBothValuesAndRoundTrip() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(PreferenceStore.getStats(context, 7));
        AppPrefs.get(context).edit().putInt("KEY_NB_FAUTES_7", 3).commit();
        assertNull(PreferenceStore.getStats(context, 7));

        PreferenceStore.saveStats(context, 7, 4, 80);
        PreferenceStore.Stats stats = PreferenceStore.getStats(context, 7);
        assertEquals(4, stats.failures);
        assertEquals(80, stats.successRate);
    }
}
