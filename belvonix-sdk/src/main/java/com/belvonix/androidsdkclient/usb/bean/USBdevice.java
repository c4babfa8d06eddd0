package com.belvonix.androidsdkclient.usb.bean;

/**
 * @类名称 USBdevice
 * @功能描述 USBdevice
 */

public class USBdevice {
    /**
     * Plain holder for a USB vendor id and product id pair.
     */
    public int vendorId;
    public int productId;
}
