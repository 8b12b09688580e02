/*
 * Opens a USB serial adapter through the activity's shared USB manager and offers blocking read,
 * write and line-setting calls on it. The constructor only stores line-setting codes. openDevice
 * asks for permission on each listed device in turn, opens the first one that yields a serial
 * device, and then pushes the stored codes through the setters. Each setter maps a small code to
 * the real value before passing it on, so callers use codes, not rates or bit counts. Reads,
 * writes and setters need a successful openDevice first, and closeDevice sets both handles back to
 * null.
 */
package com.minenia.hollywood;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.util.Log;

import com.minenia.hollywood.usbserial.usbserial.UsbSerialDevice;

import java.util.Map;

public class SerialDevice {

	public static final String TAG = "Hollywood";
	/**
	 * These codes are selectors, not rates, and they are not in rate order: 600 and 1200 take 9
	 * and 10, after 460800 takes 8.
	 */
	private static final int RS232_BAUD_300    = 0;
	private static final int RS232_BAUD_600    = 9;
	private static final int RS232_BAUD_1200   = 10;
	private static final int RS232_BAUD_2400   = 1;
	private static final int RS232_BAUD_4800   = 2;
	private static final int RS232_BAUD_9600   = 3;
	private static final int RS232_BAUD_19200  = 4;
	private static final int RS232_BAUD_38400  = 5;
	private static final int RS232_BAUD_57600  = 6;
	private static final int RS232_BAUD_115200 = 7;
	private static final int RS232_BAUD_460800 = 8;
	private static final int RS232_DATA_5 = 0;
	private static final int RS232_DATA_6 = 1;
	private static final int RS232_DATA_7 = 2;
	private static final int RS232_DATA_8 = 3;
	private static final int RS232_STOP_1 = 0;
	private static final int RS232_STOP_2 = 1;
	private static final int RS232_PARITY_NONE = 0;
	private static final int RS232_PARITY_ODD  = 1;
	private static final int RS232_PARITY_EVEN = 2;
	private static final int RS232_FLOW_OFF = 0;
	private static final int RS232_FLOW_HW = 1;
	private static final int RS232_FLOW_XON_XOFF = 2;
	private static final int RS232_RTS_OFF = 0;
	private static final int RS232_RTS_ON = 1;
	private static final int RS232_DTR_OFF = 0;
	private static final int RS232_DTR_ON = 1;
	/**
	 * These fields hold codes rather than real values; openDevice translates them through the
	 * setters once the port is open.
	 */
	private int mBaud;
	private int mDataBits;
	private int mStopBits;
	private int mParity;
	private int mFlowControl;
	private UsbDeviceConnection mConnection;
	private UsbSerialDevice mSerialDevice;

	SerialDevice(int baud, int dataBits, int stopBits, int parity, int flowControl) {
		mBaud = baud;
		mDataBits = dataBits;
		mStopBits = stopBits;
		mParity = parity;
		mFlowControl = flowControl;
	}

	public boolean openDevice() {
		final Map<String, UsbDevice> devices = HollywoodActivity.mUsbManager.getDeviceList();

		if (!devices.isEmpty()) {
			for (UsbDevice device : devices.values()) {
				int vendor_id = device.getVendorId();
				int product_id = device.getProductId();

				// Skip devices of vendor 0x1D6B
				if (vendor_id != 0x1D6B && (product_id != 0x0001 || product_id != 0x0002 || product_id != 0x0003)) {
					// -1 marks the answer as pending, and the loop below polls every 10 ms until
					// the shared field leaves -1; only a value of 1 lets the device be opened.
					HollywoodActivity.mGotUsbPermission = -1;
					HollywoodActivity.mUsbManager.requestPermission(device, HollywoodActivity.mPermissionIntent);

					while (HollywoodActivity.mGotUsbPermission == -1) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
					}

					if (HollywoodActivity.mGotUsbPermission == 1) {
						try {
							mConnection = HollywoodActivity.mUsbManager.openDevice(device);
						}
						catch (Exception ex) {
							Log.v(TAG,"*** CAUGHT AN EXCEPTION: " + ex.getMessage());
						}

						if (mConnection != null) {
							// If this returns null or syncOpen fails, the connection is closed and
							// both fields are cleared, so the loop goes on to the next device.
							mSerialDevice = UsbSerialDevice.createUsbSerialDevice(device, mConnection);

							if (mSerialDevice != null && mSerialDevice.syncOpen()) {
								// The setters' results are not checked here, so a stored code they
								// reject is skipped while openDevice still returns true.
								setBaudRate(mBaud);
								setDataBits(mDataBits);
								setStopBits(mStopBits);
								setParity(mParity);
								setFlowControl(mFlowControl);
								return true;
							}
							else {
								closeDevice();
							}
						}
					}
				}
			}
		}

		// Reached when no device is listed, or when none of them got permission, opened and
		// synced.
		return false;
	}


	public void closeDevice() {
		try {
			if (mSerialDevice != null) {
				mSerialDevice.syncClose();
			}
			if (mConnection != null) {
				mConnection.close();
			}
		}
		finally {
			// These run even if a close call throws, so a later openDevice starts from null
			// handles.
			mSerialDevice = null;
			mConnection = null;
		}
	}


	/**
	 * mSerialDevice is null before a successful openDevice and after closeDevice, so a call at
	 * those times throws NullPointerException; the result is whatever syncWrite returns.
	 */
	public int writeBytes(byte[] ucBuf, int iLen) {
		return mSerialDevice.syncWrite(ucBuf, iLen);
	}


	public int readBytes(byte[] ucBuf, int iLen) {
		return mSerialDevice.syncRead(ucBuf, iLen);
	}


	public boolean setBaudRate(int iBaud) {
		// For example, code 3 becomes 9600 and is sent on; code 11 falls to default and returns
		// false without touching the device.
		switch (iBaud) {
			case RS232_BAUD_300:
				iBaud = 300;
				break;
			case RS232_BAUD_600:
				iBaud = 600;
				break;
			case RS232_BAUD_1200:
				iBaud = 1200;
				break;
			case RS232_BAUD_2400:
				iBaud = 2400;
				break;
			case RS232_BAUD_4800:
				iBaud = 4800;
				break;
			case RS232_BAUD_9600:
				iBaud = 9600;
				break;
			case RS232_BAUD_19200:
				iBaud = 19200;
				break;
			case RS232_BAUD_38400:
				iBaud = 38400;
				break;
			case RS232_BAUD_57600:
				iBaud = 57600;
				break;
			case RS232_BAUD_115200:
				iBaud = 115200;
				break;
			case RS232_BAUD_460800:
				iBaud = 460800;
				break;
			default:
				return false;
		}

		mSerialDevice.setBaudRate(iBaud);
		return true;
	}


	public boolean setDataBits(int iBits) {
		switch (iBits) {
			case RS232_DATA_5:
				iBits = 5;
				break;
			case RS232_DATA_6:
				iBits = 6;
				break;
			case RS232_DATA_7:
				iBits = 7;
				break;
			case RS232_DATA_8:
				iBits = 8;
				break;
			default:
				return false;
		}

		mSerialDevice.setDataBits(iBits);
		return true;
	}


	public boolean setStopBits(int iBits) {
		switch (iBits) {
			case RS232_STOP_1:
				iBits = 1;
				break;
			case RS232_STOP_2:
				iBits = 2;
				break;
			default:
				return false;
		}

		mSerialDevice.setStopBits(iBits);
		return true;
	}


	public boolean setParity(int iParity) {
		switch (iParity) {
			case RS232_PARITY_NONE:
				iParity = 0;
				break;
			case RS232_PARITY_ODD:
				iParity = 1;
				break;
			case RS232_PARITY_EVEN:
				iParity = 2;
				break;
			default:
				return false;
		}

		mSerialDevice.setParity(iParity);
		return true;
	}


	public boolean setFlowControl(int iFlow) {
		switch (iFlow) {
			case RS232_FLOW_OFF:
				iFlow = 0;
				break;
			case RS232_FLOW_HW:
				iFlow = 1;
				break;
			case RS232_FLOW_XON_XOFF:
				// The XON/XOFF code 2 is passed on as 3; the other two codes pass through
				// unchanged.
				iFlow = 3;
				break;
			default:
				return false;
		}

		mSerialDevice.setFlowControl(iFlow);
		return true;
	}


	public boolean setDTR(int iDTR) {
		// Only 0 and 1 are accepted, and the int is turned into the boolean that the device call
		// takes.
		if (iDTR != RS232_DTR_ON && iDTR != RS232_DTR_OFF) {
			return false;
		}

		mSerialDevice.setDTR(iDTR == RS232_DTR_ON);
		return true;
	}


	public boolean setRTS(int iRTS) {
		if (iRTS != RS232_RTS_ON && iRTS != RS232_RTS_OFF) {
			return false;
		}

		mSerialDevice.setRTS(iRTS == RS232_RTS_ON);
		return true;
	}
}
