/*
 * Restarts the app. It kills the process whose id arrives in the "mainPid" extra, launches
 * MainActivity in a fresh task from the application context, and then finishes and kills its own
 * process.
 */
package com.tallavia.Thermometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import androidx.appcompat.app.AppCompatActivity;

/**
 * アプリを再起動するアクティビティ。
 */
public class RestartActivity extends AppCompatActivity {

    public static final int NOT_SET = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        /* 元のプロセスを終了させる。 */
        int mainPid = intent.getIntExtra("mainPid",
                -1);
        Process.killProcess(mainPid);
        /* アプリの再起動処理。 */
        Context context = getApplicationContext();
        Intent intent_ = new Intent(Intent.ACTION_MAIN);
        String packageName = context.getPackageName();
        String className = MainActivity.class.getName();
        intent_.setClassName(packageName, className);
        // NEW_TASK is needed because the start comes from the application context rather than from
        // an activity. CLEAR_TASK clears any existing task, so MainActivity becomes its root.
        int flag = Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK;
        intent_.setFlags(flag);
        context.startActivity(intent_);
        finish();
        Process.killProcess(Process.myPid());
    }
}
