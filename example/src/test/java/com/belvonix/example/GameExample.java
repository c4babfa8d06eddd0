/*
 * Runs GameActivity twice and prints each run's log under its title: first with the home service
 * installed and holding poses and batteries, then with the env flag on and the device library's
 * samples filled. play's order matters. It idles the main looper so onResume's posted frame runs,
 * waits on the SDK's pool, then tears the activity down and idles again so onDestroy's work
 * finishes before log is read.
 */
package com.belvonix.example;

import android.app.Application;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import com.belvonix.androidsdkclient.admin.ClientManager;
import com.belvonix.bean.NTrackedDevicePose;
import com.belvonix.nolohome.core.HomeService;
import com.nolo.libdevicesuit.DeviceSuit;
import com.nolo.libdevicesuit.bean.DeviceRealTimeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs GameActivity on Robolectric as the Android host, doing only the host's part: the home app
 * and its service (the stand-in), the secure setting and the device library's samples.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    final Application app = RuntimeEnvironment.getApplication();

    void play(String title) throws Exception {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Submits an empty task and awaits it for up to five seconds, giving work already queued
        // on the pool a turn. get throws TimeoutException if the task is not done in time, which
        // fails the run.
        ClientManager.mThreadPool.submit(() -> { }).get(5, TimeUnit.SECONDS);
        game.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + title);
        game.get().log.forEach(line -> System.out.println("   " + line));
    }

    @Test
    public void run() throws Exception {
        HomeService home = HomeService.install(app);
        // Types 0 to 2 are the ones the activity queries. The pose heights stay hidden in this run
        // because the key is refused, but the battery value 75 is still returned.
        for (int type = 0; type < 3; type++) {
            NTrackedDevicePose pose = new NTrackedDevicePose();
            pose.setbDeviceIsConnected(true);
            pose.getPos().setY(1.6f);
            home.poses.put(type, pose);
            home.electricityValues.put(type, 75);
        }
        play("home service path: the home stand-in refuses every app key, so poses and buttons stay empty;"
                + " battery is not gated by the key");

        // Written by its raw key, and only now, so only the second run starts with the env flag
        // on.
        Settings.Secure.putInt(app.getContentResolver(), "NOLO_SodarTraqEnv", 1);
        // Robolectric's BatteryManager shadow then reports 90 as capacity, the phone battery the
        // local path reads.
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 90);
        // getDeviceRealTimeInfo creates each sample on first call and returns the same object
        // afterwards, so these field writes are what the SDK reads. Type 256 gets x 0, y 1.6 and
        // no key pressed; 512 and 513 get x -0.3 and 0.3, y 1.1 and press_keys 1.
        for (int type : new int[]{256, 512, 513}) {
            DeviceRealTimeInfo sample = DeviceSuit.getDeviceRealTimeInfo(type);
            sample.position.x = type == 513 ? 0.3f : type == 512 ? -0.3f : 0f;
            sample.position.y = type == 256 ? 1.6f : 1.1f;
            sample.press_keys = type == 256 ? 0 : 1;
            sample.power = 80;
        }
        play("local engine path (NOLO_SodarTraqEnv = 1): the device library stand-in's samples and the phone's"
                + " battery; no device has reported itself connected");
    }
}
