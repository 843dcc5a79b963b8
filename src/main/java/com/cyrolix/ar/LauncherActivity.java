/*
 * Splash screen that asks the server for this app's info, keyed by the app id and this build's
 * version code, and then opens MainActivity whatever the outcome. A reply with responseStatus 1
 * stores the API and file base URLs in GlobalVariable before the switch. The request is
 * asynchronous, so both callbacks run on OkHttp's thread, and openMain moves the screen change
 * back to the UI thread.
 */
package com.cyrolix.ar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cyrolix.ar.common.GlobalVariable;
import com.cyrolix.ar.common.net.HttpResultInfo;
import com.cyrolix.ar.common.net.HttpResultModel;
import com.cyrolix.ar.common.net.OkHttpManager;
import com.cyrolix.ar.common.net.SoftInfoModel;
import com.cyrolix.ar.common.net.SoftMethod;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 启动页：获取软件信息，保存接口地址和文件地址后进入主界面；请求失败时沿用上次保存的地址
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays 0 if the package lookup fails, so the request is still sent.
        int versionNum = 0;
        try {
            versionNum = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String url = SoftMethod.getSoftInfo(GlobalVariable.getInstance().getAppId(), versionNum);
        OkHttpManager.getInstance().initRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                openMain();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                HttpResultModel result = HttpResultInfo.strToHttpResultModel(response);
                if (result.getResponseStatus() == 1) {
                    SoftInfoModel softInfo = new Gson().fromJson(result.getData(), SoftInfoModel.class);
                    GlobalVariable.getInstance().setApiUrl(softInfo.getApiUrl());
                    GlobalVariable.getInstance().setFileApiUrl(softInfo.getFileUrl());
                }
                // Reached for every status, so the launcher never stays open waiting on a usable
                // answer.
                openMain();
            }
        });
    }

    private void openMain() {
        // Activities must be started from the UI thread, and this is called from OkHttp's callback
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(LauncherActivity.this, MainActivity.class));
                // Removes the launcher from the back stack, so Back on the main screen does not
                // return here.
                finish();
            }
        });
    }
}
