/*
 * Holds app-wide singletons that are created when this interface is first initialized: one shared
 * Gson, a Guava dynamic proxy that sends every Jumper call to JumperInvokeHandler, and the private
 * "default" SharedPreferences. AccountApplication.getInstance() must already return the
 * application by then.
 */
package com.melnoro.ttkj.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.reflect.Reflection;
import com.google.gson.Gson;
import com.melnoro.ttkj.app.AccountApplication;
import com.qian.re.android_base.Globals;
import com.qian.re.android_base.jumper.JumperInvokeHandler;

public interface AppGlobals extends StorageSchema, Globals {

    Gson GSON = new Gson();

    Jumper JUMPER = Reflection.newProxy(Jumper.class,
            new JumperInvokeHandler(AccountApplication.getInstance()));

    SharedPreferences PREFERENCES = AccountApplication.getInstance().getApplicationContext().getSharedPreferences("default", Context.MODE_PRIVATE);

}
