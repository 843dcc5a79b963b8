package com.cyrolix.ar;

import com.cyrolix.ar.common.BaseApplication;
import com.cyrolix.ar.common.net.SoftMethod;

/**
 * The app under test: its setting SoftMethod.softUrl points at the book server stand-in.
 */
public class TestApplication extends BaseApplication {
    @Override
    public void onCreate() {
        SoftMethod.softUrl = TestServer.url();
        super.onCreate();
    }
}
