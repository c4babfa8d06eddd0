package com.nolo.libdevicesuit;

import com.nolo.libdevicesuit.bean.DeviceRealTimeInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (stubs/) for the vendor's device library, which drives the tracking hardware and can't
 * be had here. It holds one sample per device type for whoever plays the device to fill, answers
 * writes and actions through the callback, and keeps what the haptic calls were given.
 */
public class DeviceSuit {
    /** The callback the SDK handed in; whoever plays the device sends its events through it. */
    public static DeviceSuitCallBack callback;
    /** The arguments of the last call of each haptic function, by function name. */
    public static final Map<String, List<Object>> hapticCalls = new HashMap<>();

    private static final Map<Integer, DeviceRealTimeInfo> samples = new HashMap<>();

    public static String getVersion() {
        return "devicesuit-standin-1.0";
    }

    public static void setCallback(DeviceSuitCallBack cb) {
        callback = cb;
    }

    public static synchronized DeviceRealTimeInfo getDeviceRealTimeInfo(int type) {
        DeviceRealTimeInfo info = samples.get(type);
        if (info == null) {
            info = new DeviceRealTimeInfo();
            info.type = type;
            samples.put(type, info);
        }
        return info;
    }

    /** The device answers a command with the bytes it was sent. */
    public static void write(byte[] data) {
        if (callback != null) {
            callback.OnCommandReplay(data);
        }
    }

    /** Answers with the request's type and device_type and a successful action_result. */
    public static String action(String json) {
        try {
            JSONObject request = new JSONObject(json);
            JSONObject reply = new JSONObject();
            reply.put("type", request.optString("type"));
            reply.putOpt("device_type", request.opt("device_type"));
            reply.put("action_result", "success");
            String response = reply.toString();
            if (callback != null) {
                callback.OnActionEvent(response);
            }
            return response;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void haptic_with_arg(int deviceType, float duration, float frequency, float amplitude) {
        hapticCalls.put("haptic_with_arg", Arrays.asList(deviceType, duration, frequency, amplitude));
    }

    public static void haptic_with_audio_file(String path, int channelNumber) {
        hapticCalls.put("haptic_with_audio_file", Arrays.asList(path, channelNumber));
    }

    public static void set_haptic_audio_config(int layout, int format, int sampleRate, int channelNumber) {
        hapticCalls.put("set_haptic_audio_config", Arrays.asList(layout, format, sampleRate, channelNumber));
    }

    public static void haptic_with_audio_buffer(byte[] buffer, int nbSamples, int channelNumber) {
        hapticCalls.put("haptic_with_audio_buffer", Arrays.asList(buffer, nbSamples, channelNumber));
    }

    public static void stop_haptic(int channelNumber) {
        hapticCalls.put("stop_haptic", Arrays.asList(channelNumber));
    }
}
