package com.stx.xhb.dmgameapp.mvp.ui.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * 主页
 */
public class MainActivity extends AppCompatActivity {
}
