/*
 * Opens the app's greenDAO database under a fixed file name; DevOpenHelper drops and recreates
 * tables on schema upgrade.
 */
package com.cyrolix.ar.db;

import android.content.Context;

import com.cyrolix.greendao.DaoMaster;

public class DbHelper extends DaoMaster.DevOpenHelper {

    public DbHelper(Context context) {
        super(context, DATA_NAME);
    }

    private final static String DATA_NAME = "growingAr-db";

}
