/*
 * Holds the state for one USB device: its ids, file descriptor, bus and port, endpoint and
 * interface numbers, and the Android device, connection and interface objects behind plain getters
 * and setters.
 */
package org.zendeno;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;

class  DVBUsbDevice {
	int vid = 0;
	int pid = 0;
	/**
	 * Starts at -1, which is not a valid descriptor, until a caller stores one.
	 */
	int fd = -1;//file descriptor
	int devIndex = -1;
	int devType = 0;
	int busnum;
	int portnum;
	int inep;
	int outep;
	int interfaceNum;
	int interfaceIndex;
	public UsbDevice currentActiveUsbDevice = null;
	private UsbDeviceConnection usbconnection = null;
	private UsbInterface usbIface = null;
	
	public UsbDevice getUsbDevice() {
		return currentActiveUsbDevice;
	}
	public void setUsbDevice(UsbDevice dev) {
		currentActiveUsbDevice = dev;
	}

	
	public UsbDeviceConnection getUsbDeviceConnection() {
		return usbconnection;
	}
	public void setUsbDeviceConnection(UsbDeviceConnection connection) {
		usbconnection = connection;
	}
	
	public UsbInterface getUsbInterface() {
		return usbIface;
	}
	public void setUsbInterface(UsbInterface iface) {
		usbIface = iface;
	}
};
