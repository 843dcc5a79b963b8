package com.cyrolix.ar.theme;

import android.support.v7.app.AppCompatActivity;

/**
 * 所有界面的父类
 */
public class BaseActivity extends AppCompatActivity {
}
