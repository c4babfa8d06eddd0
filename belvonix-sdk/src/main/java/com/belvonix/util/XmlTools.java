/*
 * Builds a list of USB vendor and product ids from a device_filter.xml file. It prefers the copy
 * in the app's assets xml directory and falls back to the packaged res/xml resource. Both sources
 * go through the same pull-parser loop, doXmlParse, which appends one USBdevice per usb-device
 * tag. Pull-parser and IO exceptions are logged and swallowed, so callers get whatever was
 * collected before the failure, possibly an empty list.
 */
package com.belvonix.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.Xml;

import com.belvonix.androidsdkclient.R;
import com.belvonix.androidsdkclient.usb.bean.USBdevice;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlTools {
    private static final String TAG = "XmlTools";

    /**
     * 解析XML 获取USB设备信息
     * @param mContext
     * @return
     */
    public static ArrayList<USBdevice> parseXmlData(Context mContext){
        // Returned as-is from every path, so entries added before a caught exception stay in it.
        ArrayList<USBdevice> arrayData = new ArrayList<>();
        XmlPullParser xmlParser;
        /*********获取文件名*********/
        try {
            //获取assert/xml 目录下所有文件名字
            String[] fileNames = mContext.getAssets().list("xml");
            InputStream is;
            //文件存在
            if(Arrays.asList(fileNames).contains("device_filter.xml")){
                //遍历文件名
                for(int i=0;i<fileNames.length;i++){
                    //获取指定名字的文件
                    if(fileNames[i].equals("device_filter.xml")){
                        File mFile=new File(fileNames[i]);
                        xmlParser = Xml.newPullParser();
                        //获取资源
                        is = mContext.getAssets().open("xml/"+fileNames[i]);
                        // Each usb-device tag adds one entry, so a repeated device shows up twice
                        // in the list.
                        try {
                            // The encoding is given as UTF-8 here rather than left for the parser
                            // to detect.
                            xmlParser.setInput(is, "utf-8");
                            doXmlParse(arrayData, xmlParser);
                        } finally {
                            // Closing in finally releases the asset stream even when parsing
                            // throws. The exception still reaches the catch blocks below.
                            is.close();
                        }
                    }
                }
            }else{
                //当xml 文件不存在时采取使用res/xml目录下xml 对设备列表进行初始化
                XmlResourceParser resourceParser = mContext.getResources().getXml(R.xml.device_filter);
                try {
                    // XmlResourceParser is an XmlPullParser over the compiled resource, so the
                    // same parse loop serves both sources.
                    doXmlParse(arrayData, resourceParser);
                } finally {
                    // The resource parser is closed even on failure, for the same reason as the
                    // asset stream.
                    resourceParser.close();
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            Log.e(TAG, "parseXmlData: XmlPullParserException 异常！！");
        } catch (IOException e) {
            Log.e(TAG, "parseXmlData: IOException 异常！！");
            e.printStackTrace();
        }
        return arrayData;
    }

    /**
     * 具体解析xml 逻辑 对xml 的事件进行判断 解析
     * @param mData
     * @param mXmlParser
     */
    private static void doXmlParse(ArrayList<USBdevice> mData,XmlPullParser mXmlParser)throws XmlPullParserException, IOException{
        // Starts from the parser's current event, which is START_DOCUMENT for fresh input, so the
        // first pass through the loop only logs.
        int eventType = mXmlParser.getEventType();
        while(eventType!=XmlPullParser.END_DOCUMENT){
            switch(eventType){
                case XmlPullParser.START_DOCUMENT:
                    L.i(TAG,"xml解析开始");
                    break;
                case XmlPullParser.START_TAG:
                    L.d(TAG,"当前标签是："+mXmlParser.getName());
                    // Each usb-device tag must carry vendor-id; product-id may be left out, and the
                    // entry then keeps productId 0. A missing vendor-id ends in a
                    // NullPointerException and a non-numeric id in a NumberFormatException.
                    // Neither is caught in parseXmlData.
                    if(mXmlParser.getName().equals("usb-device")){
                        //根据xml 具体格式获取指定数据
                        USBdevice usbDevice = new USBdevice();
                        String productStr = null;
                        // Used only as scratch while parsing. When product-id is absent, this -1
                        // is never stored in the device.
                        int productInt = -1;
                        int vendorInt = -1;
                        String vendorStr = null;
                        productStr = mXmlParser.getAttributeValue(null,"product-id");

                        //判断是否是16进制还是10进制数字 当且仅当数字前是0x 才是16进制
                        if(productStr != null && productStr.startsWith("0x")){
                            productStr = productStr.substring(2,productStr.length());
                            productInt = Integer.parseInt(productStr, 16);
                            usbDevice.productId = productInt;
                        }else if(productStr != null){
                            productInt = Integer.parseInt(productStr);
                            usbDevice.productId = productInt;
                        }

                        vendorStr = mXmlParser.getAttributeValue(null,"vendor-id");
                        // Follows the same prefix rule as product-id, so "0x1a" gives 26 and "26"
                        // gives 26.
                        if(vendorStr.startsWith("0x")){
                            vendorStr = vendorStr.substring(2,vendorStr .length());
                            vendorInt =  Integer.parseInt(vendorStr,16);
                            usbDevice.vendorId = vendorInt;
                        }else{
                            vendorInt = Integer.parseInt(vendorStr);
                            usbDevice.vendorId = vendorInt;
                        }

                        // The device is added only after its ids have parsed.
                        mData.add(usbDevice);

                        // These logs read the attributes again, so they show the raw strings,
                        // including any 0x prefix.
                        L.d(TAG,"第一个属性：product-id: "+mXmlParser.getAttributeValue(null,"product-id"));
                        L.d(TAG,"第二个属性：vendor-id: "+mXmlParser.getAttributeValue(null,"vendor-id"));
                    }
                    break;
                // End tags need no handling, because each device is read entirely from its start
                // tag's attributes.
                case XmlPullParser.END_TAG:
                    break;
                // Text between tags is only logged, and no data is taken from element bodies.
                case XmlPullParser.TEXT:
                    L.d(TAG,"Text:"+mXmlParser.getText());
                    break;
            }
            // The loop continues until END_DOCUMENT, so every usb-device tag in the file is
            // collected.
            eventType = mXmlParser.next();
        }
    }

}
