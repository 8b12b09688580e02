/*
 * Tests SerialDevice against an emulated USB serial adapter. It covers opening with and without a
 * device and permission, byte transfer, the DTR and RTS lines, and which setting codes are
 * accepted. setUp builds a device with one configuration holding two interfaces. The communication
 * interface has an interrupt IN endpoint, 0x83. The data interface has a bulk IN endpoint, 0x81,
 * and a bulk OUT endpoint, 0x02. open() answers the permission broadcast while the device is
 * waiting for it. Control transfers recorded by the shadow connection are compared as text to
 * check the line settings and control-line values.
 */
package com.minenia.hollywood;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import stubs.ShadowUsbAdapterConnection;

@RunWith(RobolectricTestRunner.class)
public class SerialDeviceTest {
  HollywoodActivity activity;
  UsbManager usb;
  UsbDevice adapter;

  @Before
  public void setUp() {
    activity = TestApplet.start(true).get();
    // The same manager's shadow is used by each test to add the adapter, with or without
    // permission.
    usb = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
    UsbInterface control = new UsbInterface(0, 0, "control", UsbConstants.USB_CLASS_COMM, 2, 1);
    control.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 16, 10)});
    UsbInterface data = new UsbInterface(1, 0, "data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
    data.setEndpoints(new UsbEndpoint[] {
      new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
      new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
    UsbConfiguration configuration = new UsbConfiguration(1, "serial", 0, 50);
    configuration.setInterfaces(new UsbInterface[] {control, data});
    // The serial reader stub answers with the same serial the builder was given.
    adapter = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x2341, 0x0043, 2, 0, 0, "Maker", "Serial", "1.0",
        new UsbConfiguration[] {configuration}, "1234", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
          @Override
          public String getSerial(String packageName) {
            return "1234";
          }
        });
  }

  /** Opens the port on the engine's thread while the system answers the permission request. */
  boolean open(SerialDevice device, boolean granted) throws Exception {
    // openDevice blocks while it waits for the permission answer, so it runs on its own thread and
    // the test thread can send the broadcast.
    AtomicBoolean opened = new AtomicBoolean();
    Thread engine = new Thread(() -> opened.set(device.openDevice()));
    // Any value other than -1 works here: the wait below cannot end until the engine thread has
    // cleared the field to -1 itself.
    HollywoodActivity.mGotUsbPermission = 5;
    engine.start();
    // The engine's thread clears the answer, asks, then polls for it.
    while ((HollywoodActivity.mGotUsbPermission != -1 || engine.getState() != Thread.State.TIMED_WAITING) && engine.isAlive()) {
      Thread.sleep(5);
    }
    // The broadcast is limited to this package and carries the adapter and the chosen grant, as
    // the system's own permission reply would.
    activity.sendBroadcast(new Intent("com.android.example.USB_PERMISSION").setPackage(activity.getPackageName())
        .putExtra(UsbManager.EXTRA_DEVICE, adapter).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
    TestApplet.idleUntilEnded(engine);
    // Read only after the engine thread has ended, so it holds openDevice's own return value.
    return opened.get();
  }

  @Test
  public void withoutADeviceOrPermissionNothingOpens() throws Exception {
    // With no device attached, opening fails without any permission exchange.
    assertFalse(new SerialDevice(3, 3, 0, 0, 0).openDevice());
    shadowOf(usb).addOrUpdateUsbDevice(adapter, false);
    assertFalse(open(new SerialDevice(3, 3, 0, 0, 0), false));
    // A refused permission leaves the shared answer at 0, not -1.
    assertEquals(0, HollywoodActivity.mGotUsbPermission);
  }

  static ShadowUsbAdapterConnection connection(SerialDevice device) throws Exception {
    // mConnection is private, so it is read by reflection. Its Robolectric shadow must be a
    // ShadowUsbAdapterConnection, or the cast throws ClassCastException.
    Field opened = SerialDevice.class.getDeclaredField("mConnection");
    opened.setAccessible(true);
    return (ShadowUsbAdapterConnection) Shadow.extract(opened.get(device));
  }

  @Test
  public void anOpenedPortWritesReadsAndSetsItsLines() throws Exception {
    shadowOf(usb).addOrUpdateUsbDevice(adapter, true);
    SerialDevice device = new SerialDevice(7, 3, 1, 2, 2);
    assertTrue(open(device, true));
    ShadowUsbAdapterConnection connection = connection(device);
    // The last control transfer is expected to be a class request, 0x21, with request 0x20,
    // carrying the seven line-coding bytes built from the constructor's codes.
    assertEquals("21 20 0 0 [0, -62, 1, 0, 2, 2, 8]", connection.controlRequests.get(connection.controlRequests.size() - 1));

    assertEquals(3, device.writeBytes("abc".getBytes(), 3));
    byte[] sent = new byte[3];
    // readOutgoingData returns what reached the OUT endpoint, which should be the three written
    // bytes.
    connection.readOutgoingData(sent);
    assertArrayEquals("abc".getBytes(), sent);
    connection.deviceSends("xy".getBytes());
    byte[] received = new byte[8];
    // Only the two queued bytes are read, even though eight were allowed.
    assertEquals(2, device.readBytes(received, 8));
    assertEquals('y', received[1]);
    // With nothing queued, a read returns -1.
    assertEquals(-1, device.readBytes(received, 8));

    assertTrue(device.setDTR(1));
    assertTrue(device.setRTS(1));
    assertTrue(device.setDTR(0));
    assertFalse(device.setRTS(2));
    int n = connection.controlRequests.size();
    // The control-line value is a bitmask, traced from the calls above. DTR on gives 1, then RTS
    // on gives 1 | 2 = 3, then DTR off leaves 2. setRTS(2) is refused and sends no request, so
    // only three requests are added.
    assertEquals(Arrays.asList("21 22 1 0 ", "21 22 3 0 ", "21 22 2 0 "), connection.controlRequests.subList(n - 3, n));
    device.closeDevice();
  }

  @Test
  public void eachRs232CodeIsTakenAndAnUnknownOneRefused() throws Exception {
    shadowOf(usb).addOrUpdateUsbDevice(adapter, true);
    SerialDevice device = new SerialDevice(3, 3, 0, 0, 0);
    assertTrue(open(device, true));

    // Baud codes 0 to 10 are all accepted, and 11 is the first one refused.
    for (int baud = 0; baud <= 10; baud++) {
      assertTrue(device.setBaudRate(baud));
    }
    assertFalse(device.setBaudRate(11));
    // The refused 11 sends nothing, so setting 9 again makes the next request the last one
    // recorded.
    device.setBaudRate(9);
    List<String> requests = connection(device).controlRequests;
    // The line coding now holds the rate for code 9, with 8 data bits still in the last byte.
    assertEquals("21 20 0 0 [88, 2, 0, 0, 0, 0, 8]", requests.get(requests.size() - 1));
    for (int bits = 0; bits <= 3; bits++) {
      assertTrue(device.setDataBits(bits));
    }
    // Data-bit codes run 0 to 3. Stop-bit code 1, parity code 2 and flow-control code 2 are
    // accepted, and the next code up is refused in each case.
    assertFalse(device.setDataBits(4));
    assertTrue(device.setStopBits(1));
    assertFalse(device.setStopBits(2));
    assertTrue(device.setParity(2));
    assertFalse(device.setParity(3));
    assertTrue(device.setFlowControl(2));
    assertFalse(device.setFlowControl(3));
  }
}
