/*
 * Sets up each test: the home package and service, the app's meta-data and the loopers, plus
 * helpers that record callback notices. Before every test it rebuilds the SDK's process-wide
 * state: the pool is stopped, singletons and static receivers and engines are nulled, static maps
 * are emptied, cache fields are rebuilt, and the device library's statics are cleared. Otherwise
 * state from one test's Application would leak into the next, since the JVM runs them all.
 */
package com.belvonix.androidsdkclient;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.belvonix.androidsdkclient.admin.ClientManager;
import com.belvonix.androidsdkclient.admin.DevContext;
import com.belvonix.androidsdkclient.admin.Observer;
import com.belvonix.androidsdkclient.c1.C1Context;
import com.belvonix.androidsdkclient.c1.MultipleC1Context;
import com.belvonix.androidsdkclient.callback.ServerBindCallback;
import com.belvonix.androidsdkclient.callback.ServerEnvCheckCallback;
import com.belvonix.androidsdkclient.hair.HairContext;
import com.belvonix.androidsdkclient.m1.M1Context;
import com.belvonix.androidsdkclient.m1.SodarTraqEngine;
import com.belvonix.nolohome.core.HomeService;
import com.nolo.libdevicesuit.DeviceSuit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' base: the host's part (the home app's package and service, the app's meta-data, the
 * loopers), and a fresh start of the SDK's process-wide singletons before each test, since the JVM
 * outlives each test's Application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    /**
     * Started-service asserts compare against this component.
     */
    public static final ComponentName HOME_SERVICE = HomeService.COMPONENT;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static Activity activity() {
        // Builds an Activity and drives it through create, start and resume.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static HomeService installHome() {
        // Registers the home package and service with the current Application and returns the
        // object whose public fields tests seed and inspect.
        return HomeService.install(app());
    }

    /** An integrating app's meta-data entry; read when the SDK is created. */
    public static void meta(String key, String value) {
        // Edits the package info that the shadow PackageManager hands back, so later metaData
        // reads see the entry; metaData starts out null and is created on first use.
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString(key, value);
    }

    /** A game's ServerEnvCheckCallback that writes each notice it hears into events. */
    public static ServerEnvCheckCallback envCheck(List<String> events) {
        return new ServerEnvCheckCallback() {
            public void onServerNotInstall() { events.add("notInstall"); }
            public void onServerNotAlive() { events.add("notAlive"); }
            public void onClientAuthFail() { events.add("authFail"); }
            // Only the code is recorded, so asserts can match strings such as "runtime 4007".
            public void onRuntimeException(int code, String message) { events.add("runtime " + code); }
        };
    }

    /** A game's ServerBindCallback that writes "connected" and "disconnected" into events. */
    public static ServerBindCallback bindCheck(List<String> events) {
        return new ServerBindCallback() {
            public void onServiceConnected() { events.add("connected"); }
            public void onServiceDisconnected() { events.add("disconnected"); }
        };
    }

    public static void idle() {
        // Runs every task queued on the main looper up to now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the SDK queued on its pool thread (broadcasts, version queries), then the main looper. */
    public static void flush() throws Exception {
        idle();
        // The empty task is queued behind what the SDK has already submitted, so waiting on it,
        // for up to five seconds, means that earlier work has run; the second idle then runs
        // anything that work posted back to the main looper.
        ClientManager.mThreadPool.submit(() -> { }).get(5, TimeUnit.SECONDS);
        idle();
    }

    /** Waits up to five seconds for what another thread finishes. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 100 times with 50 ms sleeps, about five seconds in all.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        // One last check after the loop, so a condition that becomes true during the final sleep
        // still passes.
        if (!condition.call()) {
            throw new AssertionError("condition not met in time");
        }
    }

    /** The game's side up to the app key: the SDK bound to the home stand-in, the key sent. */
    public static BelvoNix openWithKey() {
        BelvoNix nix = BelvoNix.getInstance(app());
        nix.openServer();
        // The bind must complete before the key is sent.
        idle();
        nix.setAppKey("key");
        return nix;
    }

    @Before
    public void reset() throws Exception {
        // The pool is null before the first test; the previous test's pool is stopped and waited
        // on so its leftover tasks cannot touch the state reset below.
        if (ClientManager.mThreadPool != null) {
            ClientManager.mThreadPool.shutdownNow();
            ClientManager.mThreadPool.awaitTermination(5, TimeUnit.SECONDS);
        }
        // Nulling each instance field makes the next getInstance build a fresh object bound to
        // this test's Application.
        for (Class<?> c : new Class<?>[]{BelvoNix.class, Observer.class, SodarTraqEngine.class, M1Context.class,
                C1Context.class, MultipleC1Context.class, HairContext.class}) {
            set(c, "instance", null);
        }
        for (String name : new String[]{"mConnectStatusReceiver", "homeEngine", "javaServerEngine"}) {
            set(ClientManager.class, name, null);
        }
        set(ClientManager.class, "currentConnectStatus", 0);
        set(ClientManager.class, "currentControlType", -1);
        ClientManager.openLog = false;
        // Every static Map in these two classes is emptied, which drops callbacks registered by
        // name in an earlier test.
        for (Class<?> c : new Class<?>[]{ClientManager.class, DevContext.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && Map.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    ((Map<?, ?>) f.get(null)).clear();
                }
            }
        }
        // A cache field is reset by type. A String becomes null; a primitive gets its default,
        // read from a new one-element array (0, 0f, false); any other type gets a new instance
        // from its public no-arg constructor, which it must therefore have. No setAccessible is
        // called, so these fields must be reachable from this package.
        for (Field f : BelvoNix.class.getDeclaredFields()) {
            if (f.getName().startsWith("cache")) {
                Class<?> type = f.getType();
                f.set(null, type == String.class ? null
                        : type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0)
                        : type.getConstructor().newInstance());
            }
        }
        // Clears the device library's static callback, its recorded haptic calls and its private
        // samples map.
        DeviceSuit.callback = null;
        DeviceSuit.hapticCalls.clear();
        Field samples = DeviceSuit.class.getDeclaredField("samples");
        samples.setAccessible(true);
        ((Map<?, ?>) samples.get(null)).clear();
    }

    /**
     * Sets a static field by name, private ones included; it throws if the field does not exist.
     */
    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
