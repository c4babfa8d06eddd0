package com.nolo.libdevicesuit.bean;

/**
 * Stand-in (stubs/) for the device library's sample of one tracked device. Whoever plays the
 * device fills the fields.
 */
public class DeviceRealTimeInfo {
    public int type;
    public Vector3 position = new Vector3();
    public Quaternion rotation = new Quaternion();
    public Vector3 velocity = new Vector3();
    public Vector3 angularVelocity = new Vector3();
    public Vector2 value_key1 = new Vector2();
    public Vector2 value_key2 = new Vector2();
    public long press_keys;
    public long touch_keys;
    public float power;
    public int size;
    public byte[] raw_data = new byte[0];

    public static class Vector2 {
        public float x;
        public float y;
    }

    public static class Vector3 {
        public float x;
        public float y;
        public float z;
    }

    public static class Quaternion {
        public float x;
        public float y;
        public float z;
        public float w;
    }
}
