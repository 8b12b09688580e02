// Replacement for the USB serial driver (not served): a CDC ACM port over UsbDeviceConnection,
// with just the members SerialDevice calls.
package com.minenia.hollywood.usbserial.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

public class UsbSerialDevice {
  private static final int REQUEST_TYPE_CLASS_INTERFACE_OUT = 0x21;
  private static final int SET_LINE_CODING = 0x20;
  private static final int SET_CONTROL_LINE_STATE = 0x22;
  private static final int TIMEOUT = 1000;

  private final UsbDeviceConnection mConnection;
  private final UsbInterface mControlInterface;
  private final UsbInterface mDataInterface;
  private final UsbEndpoint mInEndpoint;
  private final UsbEndpoint mOutEndpoint;

  // Line coding: 9600 baud, 8 data bits, 1 stop bit, no parity until the setters change it.
  private int mBaudRate = 9600;
  private int mDataBits = 8;
  private int mStopBits = 1;
  private int mParity = 0;
  private int mFlowControl = 0;
  private boolean mDTR;
  private boolean mRTS;

  private UsbSerialDevice(UsbDeviceConnection connection, UsbInterface control, UsbInterface data, UsbEndpoint in, UsbEndpoint out) {
    mConnection = connection;
    mControlInterface = control;
    mDataInterface = data;
    mInEndpoint = in;
    mOutEndpoint = out;
  }

  /**
   * Takes the first interface with a bulk IN and a bulk OUT endpoint as the data interface and the
   * first communications-class interface (or the data interface) for the control requests; null
   * when the device has no bulk pair.
   */
  public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
    // Every device is driven as CDC ACM in this stub, unlike the library, which picks a
    // chip-specific driver by vendor and product id.
    UsbInterface control = null;
    for (int i = 0; i < device.getInterfaceCount(); i++) {
      UsbInterface usbInterface = device.getInterface(i);
      if (control == null && usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
        control = usbInterface;
      }
    }
    for (int i = 0; i < device.getInterfaceCount(); i++) {
      UsbInterface usbInterface = device.getInterface(i);
      UsbEndpoint in = null, out = null;
      for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
        UsbEndpoint endpoint = usbInterface.getEndpoint(j);
        if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
          continue;
        }
        if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
          in = endpoint;
        } else {
          out = endpoint;
        }
      }
      if (in != null && out != null) {
        return new UsbSerialDevice(connection, control != null ? control : usbInterface, usbInterface, in, out);
      }
    }
    return null;
  }

  public boolean syncOpen() {
    if (!mConnection.claimInterface(mDataInterface, true)) {
      return false;
    }
    if (mControlInterface != mDataInterface && !mConnection.claimInterface(mControlInterface, true)) {
      mConnection.releaseInterface(mDataInterface);
      return false;
    }
    return sendLineCoding() && sendControlLines();
  }

  public void syncClose() {
    mConnection.releaseInterface(mDataInterface);
    if (mControlInterface != mDataInterface) {
      mConnection.releaseInterface(mControlInterface);
    }
  }

  /**
   * Returns the number of bytes sent, or -1 when the transfer fails.
   */
  public int syncWrite(byte[] buffer, int length) {
    return mConnection.bulkTransfer(mOutEndpoint, buffer, length, TIMEOUT);
  }

  /**
   * Returns the number of bytes received, or -1 when nothing arrived in time.
   */
  public int syncRead(byte[] buffer, int length) {
    return mConnection.bulkTransfer(mInEndpoint, buffer, length, TIMEOUT);
  }

  public void setBaudRate(int baudRate) {
    mBaudRate = baudRate;
    sendLineCoding();
  }

  /**
   * 5 to 8 bits.
   */
  public void setDataBits(int dataBits) {
    mDataBits = dataBits;
    sendLineCoding();
  }

  /**
   * 1 or 2 stop bits.
   */
  public void setStopBits(int stopBits) {
    mStopBits = stopBits;
    sendLineCoding();
  }

  /**
   * 0 none, 1 odd, 2 even (the CDC parity codes).
   */
  public void setParity(int parity) {
    mParity = parity;
    sendLineCoding();
  }

  /**
   * 0 off, 1 RTS/CTS, 3 XON/XOFF. CDC ACM has no request for flow control, so the value is only
   * kept.
   */
  public void setFlowControl(int flowControl) {
    mFlowControl = flowControl;
  }

  public void setDTR(boolean state) {
    mDTR = state;
    sendControlLines();
  }

  public void setRTS(boolean state) {
    mRTS = state;
    sendControlLines();
  }

  private boolean sendLineCoding() {
    // Any stop-bit value but 2, including the library's code for 1.5 stop bits, goes out as one
    // stop bit.
    byte[] coding = {
      (byte) mBaudRate, (byte) (mBaudRate >> 8), (byte) (mBaudRate >> 16), (byte) (mBaudRate >> 24),
      (byte) (mStopBits == 2 ? 2 : 0), (byte) mParity, (byte) mDataBits
    };
    return controlRequest(SET_LINE_CODING, 0, coding) >= 0;
  }

  private boolean sendControlLines() {
    return controlRequest(SET_CONTROL_LINE_STATE, (mDTR ? 1 : 0) | (mRTS ? 2 : 0), null) >= 0;
  }

  private int controlRequest(int request, int value, byte[] data) {
    return mConnection.controlTransfer(REQUEST_TYPE_CLASS_INTERFACE_OUT, request, value, mControlInterface.getId(),
        data, data != null ? data.length : 0, TIMEOUT);
  }
}
