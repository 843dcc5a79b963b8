/*
 * Runs the app from its launcher into MainActivity without the camera permission. It prints the
 * stored API and file bases and the checked tab, then checks that the API base equals the
 * configured server URL with its trailing slash removed and that the scanning tab is checked.
 */
package com.cyrolix.ar;

import android.widget.RadioButton;

import com.cyrolix.ar.common.GlobalVariable;
import com.cyrolix.ar.common.net.SoftMethod;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start. Also the README's start command, which prints what it reached.
 */
public class StartTest extends AppTest {
    @Test
    public void launcherStoresSoftInfoAndOpensScanningTab() {
        MainActivity main = startApp(false);
        String apiUrl = GlobalVariable.getInstance().getApiUrl();
        RadioButton scanning = main.findViewById(R.id.radio_scanning);
        System.out.println("API base stored: " + apiUrl + ", file base: " + GlobalVariable.getInstance().getFileApiUrl());
        System.out.println("Reached " + main.getClass().getSimpleName() + ", checked tab: " + scanning.getText());
        assertEquals(SoftMethod.softUrl.replaceAll("/$", ""), apiUrl);
        assertTrue(scanning.isChecked());
    }
}
