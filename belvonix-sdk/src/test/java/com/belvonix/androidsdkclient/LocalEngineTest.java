/*
 * With the build model set in @Before, the SDK takes the local-engine path. openServer then drives
 * the DeviceSuit library rather than binding the home service. The tests cover reads taken from
 * DeviceRealTimeInfo, JSON events from the library's callback dispatched to the M1Context
 * callbacks, and commands and haptics sent down to the library. Replies and notices are gathered
 * as strings in two lists and compared in order.
 */
package com.belvonix.androidsdkclient;

import android.os.BatteryManager;

import com.belvonix.androidsdkclient.callback.AuxiliaryCallback;
import com.belvonix.androidsdkclient.callback.M1CommandResponseCallback;
import com.belvonix.androidsdkclient.callback.M1FirmwareUpdateDataCallback;
import com.belvonix.androidsdkclient.m1.M1Context;
import com.nolo.libdevicesuit.DeviceSuit;
import com.nolo.libdevicesuit.DeviceSuitCallBack;
import com.nolo.libdevicesuit.bean.DeviceRealTimeInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local engine path, the device library's events, and M1Context. */
public class LocalEngineTest extends Host {
    /**
     * Command-response output: byte replies stored as Arrays.toString text, action events stored
     * as their JSON.
     */
    final List<String> replies = new ArrayList<>();
    final List<String> events = new ArrayList<>();
    BelvoNix nix;
    M1Context m1;

    /**
     * Builds the expected success reply; comparisons are on the whole string, so key order
     * matters.
     */
    static String reply(String type, int deviceType) {
        return "{\"type\":\"" + type + "\",\"device_type\":" + deviceType + ",\"action_result\":\"success\"}";
    }

    /**
     * The fields argument must be a JSON fragment without a leading comma; type always comes
     * first.
     */
    static String event(String type, String fields) {
        return "{\"type\":\"" + type + "\"," + fields + "}";
    }

    @Before
    public void sonic() {
        // The model is set before the singletons below are built.
        ShadowBuild.setModel("Sonic");
        nix = BelvoNix.getInstance(app());
        m1 = M1Context.getInstance(app());
        // The name "game" is the key that unregistM1CommandResponseCallback uses later.
        m1.registM1CommandResponseCallback("game", new M1CommandResponseCallback() {
            public void onCommandReplay(byte[] reply) { replies.add(Arrays.toString(reply)); }
            public void onActionEvent(String action) { replies.add(action); }
        });
    }

    @Test
    public void openServerSetsTheEnvAndQueriesTheDeviceVersionsWithoutTheHomeService() throws Exception {
        nix.openServer();
        flush();
        String hmd = reply("device_version", 256);
        String left = reply("device_version", 512);
        String right = reply("device_version", 513);
        // Each version query reply reaches the callback twice, in device order 256, 512, 513.
        assertEquals(List.of(hmd, hmd, left, left, right, right), replies);
        // The home flag reads true, yet no service was bound or started.
        assertTrue(nix.isStartUpNoloHome());
        assertTrue(shadowOf(app()).getBoundServiceConnections().isEmpty());
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void readsComeFromTheDeviceLibrary() throws Exception {
        nix.openServer();
        flush();
        // The library hands out a mutable info object per device; the edits made here show up in
        // later reads, so the reads are not snapshots.
        DeviceRealTimeInfo hmd = DeviceSuit.getDeviceRealTimeInfo(256);
        hmd.position.x = 1f;
        hmd.rotation.w = 0.5f;
        DeviceRealTimeInfo left = DeviceSuit.getDeviceRealTimeInfo(512);
        left.press_keys = 5;
        left.value_key1.x = 0.25f;
        left.power = 77;
        // Device type 0's battery value comes from this capacity (64), while type 1 uses the
        // controller's power (77).
        shadowOf(app().getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 64);
        // The event fills version info for 512, which device type 1 then reads.
        DeviceSuit.callback.OnActionEvent(event("device_version",
                "\"device_type\":512,\"action_result\":\"success\",\"state\":1,\"hardware_version\":\"H2\",\"software_version\":\"S3\""));

        assertEquals(1f, nix.getPoseByDeviceType(0).getPos().getX(), 0);
        // Types 0 and 3 both read device 256, which is why the w set on hmd appears here.
        assertEquals(0.5f, nix.getPoseByDeviceType(3).getRot().getW(), 0);
        assertTrue(nix.getPoseByDeviceType(1).isbDeviceIsConnected());
        assertEquals(5, nix.getControllerStatesByDeviceType(1).getButtons());
        assertEquals(0.25f, nix.getControllerStatesByDeviceType(1).getTouchpadAxis().getX(), 0);
        assertEquals(77, nix.getElectricityValueByDeviceType(1));
        assertEquals(64, nix.getElectricityValueByDeviceType(0));
        assertEquals("H2", nix.getNoloHardwareVersionInfoByDeviceType(1));
        assertEquals("S3", nix.getNoloSoftwareVersionInfoByDeviceType(1));
        // The DoF is 6 on this path even though nothing set it.
        assertEquals(6, nix.getNoloDoF());

        nix.hapticWithArg(2, 0.2f, 100f, 0.8f);
        // Device type 2 maps to 513; the three floats are recorded unchanged.
        assertEquals(List.of(513, 0.2f, 100f, 0.8f), DeviceSuit.hapticCalls.get("haptic_with_arg"));
        // action returns the library's reply string as is.
        assertEquals(reply("get_calorie", 256), nix.action(event("get_calorie", "\"device_type\":256")));
    }

    @Test
    public void deviceEventsReachTheirCallbacks() throws Exception {
        List<byte[]> raw = new ArrayList<>();
        nix.registRawDataCallback("game", raw::add);
        m1.registM1ConnectStatusCallback("game", (type, status, power) -> events.add("connect " + type + " " + status + " " + power));
        m1.registM1PairDataCallback("game", message -> events.add("pair"));
        m1.registM1ChannelDataCallback("game", message -> events.add("channel"));
        m1.registCalorieCallback("game", message -> events.add("calorie"));
        m1.registM1HeartRateStatusCallback("game", message -> events.add("heart"));
        m1.registM1FirmwareUpdateDataCallback("game", new M1FirmwareUpdateDataCallback() {
            public void onActionResponse(String s) { events.add("firmware " + s); }
            public void onUpdate(String state, String message, float percent) { events.add("update " + message + " " + percent); }
        });
        m1.registAuxiliaryCallback("game", new AuxiliaryCallback() {
            public void onDeviceConnecteState(int device, String mac) { events.add("aux " + device + " " + mac); }
            public void onRawData(String data) { events.add("aux raw"); }
        });
        DeviceRealTimeInfo right = DeviceSuit.getDeviceRealTimeInfo(513);
        right.raw_data = new byte[]{9, 8, 7};
        // The size is 2, so only the first two of the three bytes are delivered.
        right.size = 2;

        DeviceSuitCallBack device = DeviceSuit.callback;
        String ok = "\"action_result\":\"success\"";
        // The connect callback receives 4 first, then the device type, then 1, giving "connect 4
        // 512 1".
        device.OnActionEvent(event("device_state_changed", ok + ",\"device_type\":512,\"state\":\"connected\""));
        device.OnActionEvent(event("device_version", ok + ",\"device_type\":513,\"state\":1"));
        device.OnActionEvent(event("pair_controller", ok));
        device.OnActionEvent(event("read_write_channel", ok));
        device.OnActionEvent(event("get_calorie", ok));
        device.OnActionEvent(event("heart_rate", "\"rate\":80"));
        // The percent arrives as the string "42.5" and is parsed to the float 42.5; the second
        // callback argument carries "updating".
        device.OnActionEvent(event("update_firmware", "\"state\":\"updating\",\"percent\":\"42.5\""));
        // A success without a state goes to onActionResponse instead of onUpdate.
        device.OnActionEvent(event("update_firmware", ok));
        // Its aux notice lands after "aux raw" even though it was sent first, so it is delivered
        // later; the flush lets it arrive before the asserts.
        device.OnActionEvent(event("notify_changed", "\"command\":\"device_connect_state\",\"state\":\"enable\""));
        device.OnActionEvent(event("realtime_notify", "\"device_type\":513"));
        flush();
        device.OnDataUpdated(right);
        device.OnCommandReplay(new byte[]{4});

        assertEquals(List.of("connect 4 512 1", "connect 4 513 1", "pair", "channel", "calorie", "heart",
                "update updating 42.5", "firmware success", "aux raw", "aux 1 null"), events);
        // The raw callback gets two deliveries in all, the first holding [9, 8].
        assertEquals("[9, 8]", Arrays.toString(raw.get(0)));
        assertEquals(2, raw.size());
        // OnCommandReplay bytes reach the command-response callback as the latest reply.
        assertEquals("[4]", replies.get(replies.size() - 1));
    }

    @Test
    public void dispatchSkipsFailuresAndIncompleteMessagesAndDropsAThrowingListener() throws Exception {
        m1.registM1ConnectStatusCallback("game", (type, status, power) -> events.add("connect " + power));
        m1.registM1PairDataCallback("game", message -> events.add("pair"));
        m1.registM1FirmwareUpdateDataCallback("game", new M1FirmwareUpdateDataCallback() {
            public void onActionResponse(String s) { events.add("firmware"); }
            public void onUpdate(String state, String message, float percent) { events.add("update"); }
        });
        DeviceSuitCallBack device = DeviceSuit.callback;
        // A failed result and an update missing its percent produce no callbacks at all.
        device.OnActionEvent(event("pair_controller", "\"action_result\":\"fail\""));
        device.OnActionEvent(event("update_firmware", "\"state\":\"updating\""));
        assertTrue(events.isEmpty());

        device.OnActionEvent(event("device_state_changed", "\"action_result\":\"success\",\"device_type\":512,\"state\":\"connected\""));
        assertTrue(nix.getPoseByDeviceType(1).isbDeviceIsConnected());
        // A version event with no state marks 512 disconnected and reports 0 as the third
        // argument, against 1 for the connected event.
        device.OnActionEvent(event("device_version", "\"action_result\":\"success\",\"device_type\":512"));
        assertFalse(nix.getPoseByDeviceType(1).isbDeviceIsConnected());
        assertEquals(List.of("connect 1", "connect 0"), events);

        int[] broken = {0};
        m1.registM1CommandResponseCallback("broken", new M1CommandResponseCallback() {
            public void onCommandReplay(byte[] reply) { }
            // The listener counts its calls before throwing.
            public void onActionEvent(String action) { broken[0]++; throw new IllegalStateException(); }
        });
        device.OnActionEvent(event("clean_calorie", "\"action_result\":\"success\""));
        device.OnActionEvent(event("clean_calorie", "\"action_result\":\"success\""));
        // The count stays at 1 across two events, so after the first throw the listener is no
        // longer called.
        assertEquals(1, broken[0]);
    }

    @Test
    public void m1ContextCommandsAndHapticsReachTheDevice() throws Exception {
        // whoAmI reports the library's version on this path.
        assertEquals(DeviceSuit.getVersion(), m1.whoAmI());
        assertTrue(nix.m1Write(new byte[]{1, 2}));
        // The write is echoed back as a command reply, taking slot 0.
        assertEquals("[1, 2]", replies.get(0));
        assertEquals(reply("update_firmware", 512), m1.firmwareUpdate(event("update_firmware", "\"device_type\":512")));
        assertEquals(reply("pair_controller", 513), m1.pairWithController(event("pair_controller", "\"device_type\":513")));
        assertEquals(reply("read_write_channel", 512), m1.changeChannel(event("read_write_channel", "\"device_type\":512")));

        byte[] buffer = {1, 2, 3};
        assertTrue(m1.hapticWithAudioFile("a.wav", 1));
        assertTrue(m1.setHapticAudioConfig(1, 2, 48000, 1));
        assertTrue(m1.hapticWithAudioBuffer(buffer, 3, 1));
        assertTrue(m1.stopHaptic(1));
        assertTrue(m1.hapticWithAudioFileLoop("b.wav", 2, 3));
        assertTrue(m1.hapticWithConfig(0.5f, 2, 1));
        assertEquals(List.of("a.wav", 1), DeviceSuit.hapticCalls.get("haptic_with_audio_file"));
        assertEquals(List.of(1, 2, 48000, 1), DeviceSuit.hapticCalls.get("set_haptic_audio_config"));
        // The buffer is compared by identity, since List.equals uses the array's own equals; the
        // same array object must reach the library.
        assertEquals(List.of(buffer, 3, 1), DeviceSuit.hapticCalls.get("haptic_with_audio_buffer"));
        assertEquals(List.of(1), DeviceSuit.hapticCalls.get("stop_haptic"));
        // Slots 1 to 3 hold the three command replies, so the loop and config events land at 4 and
        // 5.
        assertEquals("{\"type\":\"vibration_file_loop\",\"action_result\":\"success\"}", replies.get(4));
        assertEquals("{\"type\":\"haptic_config\",\"action_result\":\"success\"}", replies.get(5));

        m1.unregistM1CommandResponseCallback("game");
        m1.write(new byte[]{3});
        // Once "game" is unregistered, the write adds no reply and the count stays at 6.
        assertEquals(6, replies.size());
    }
}
