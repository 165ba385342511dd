/*
 * Groups one input endpoint, its request and its read buffer as static fields shared by all
 * instances, with buffer and packet sizes kept per instance.
 */
package org.zendeno;

import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;

public class DVBUsbEndpoints
{
	public static UsbEndpoint DataInEP = null;
	public static UsbRequest   DataInRequest = null;
	public static ByteBuffer mReadBuffer = null;
	int epBufSize = 0;
	int epMaxPacketSize=0;
}
