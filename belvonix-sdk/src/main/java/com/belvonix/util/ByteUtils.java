/*
 * Rewrites an int as a decimal-digit number spelling its binary form, printing and returning it.
 */
package com.belvonix.util;

public class ByteUtils {
    private static final String TAG = "ByteUtils";

    public static void main(String[] args){
        binaryToDecimal(99);
    }

    public static int binaryToDecimal(int n){
        int bin=0,t=0,r;
        while(n!=0){
            r=n%2;
            // For 5, remainders 1, 0, 1 give 101.
            bin=(int)(bin+r*Math.pow(10,t));
            t++;
            n/=2;
        }
        System.out.println(bin);
        return bin;
    }
}
