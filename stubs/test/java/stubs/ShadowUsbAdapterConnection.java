// Part of the host (Robolectric stands for the device): a USB serial adapter's connection.
// Robolectric's own connection sends every bulk transfer out; this one hands transfers on IN
// endpoints the bytes the adapter received (deviceSends), and keeps the control requests.
package stubs;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

@Implements(UsbDeviceConnection.class)
public class ShadowUsbAdapterConnection extends ShadowUsbDeviceConnection {
  private final List<Byte> incoming = new ArrayList<>();

  /** Each control request as "type request value index [data]". */
  public final List<String> controlRequests = new ArrayList<>();

  public synchronized void deviceSends(byte[] data) {
    for (byte b : data) {
      incoming.add(b);
    }
  }

  @Implementation
  @Override
  protected synchronized int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
    if (endpoint.getDirection() != UsbConstants.USB_DIR_IN) {
      return super.bulkTransfer(endpoint, buffer, length, timeout);
    }
    // Ignores timeout: returns -1 at once when nothing arrived, where Android waits up to timeout
    // milliseconds.
    if (incoming.isEmpty()) {
      return -1;
    }
    int count = Math.min(length, incoming.size());
    for (int i = 0; i < count; i++) {
      buffer[i] = incoming.remove(0);
    }
    return count;
  }

  @Implementation
  @Override
  protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
    controlRequests.add(String.format("%02x %02x %d %d %s", requestType, request, value, index,
        buffer == null ? "" : Arrays.toString(Arrays.copyOf(buffer, length))));
    return length;
  }
}
