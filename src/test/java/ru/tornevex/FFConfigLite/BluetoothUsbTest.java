package ru.tornevex.FFConfigLite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * J7 Bluetooth and J8 USB: the FAB's other two links, with Robolectric's radio and port shadows
 * joined to the stand-in adapter through its stream pair.
 */
@Config(shadows = BluetoothUsbTest.UsbWire.class)
public class BluetoothUsbTest extends AppTest {
    private static final String ADDRESS = "00:1D:A5:68:98:8B";

    /**
     * A byte pipe any thread may write and read (a PipedInputStream fails once its last writer
     * thread ends).
     */
    static class Pipe extends InputStream {
        final LinkedBlockingQueue<Integer> bytes = new LinkedBlockingQueue<>();
        final PipedOutputStream writer = new PipedOutputStream() {
            @Override public void write(int b) { bytes.add(b & 0xFF); }
            @Override public void write(byte[] b, int off, int len) { put(b, off, len); }
        };

        void put(byte[] b, int off, int len) {
            for (int i = off; i < off + len; i++) bytes.add(b[i] & 0xFF);
        }

        @Override
        public int read() throws IOException {
            try {
                return bytes.take();
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
        }
    }

    /**
     * The USB line: bulk OUT goes to the stand-in, bulk IN gives what it answered, one packet at a
     * time (the stock shadow writes both ways out); the last line coding set is kept.
     */
    @Implements(UsbDeviceConnection.class)
    public static class UsbWire extends ShadowUsbDeviceConnection {
        static Pipe toAdapter, fromAdapter;
        static byte[] lineCoding;

        @Implementation
        @Override
        protected int controlTransfer(int type, int request, int value, int index, byte[] buffer, int length, int timeout) {
            if (request == 0x20) lineCoding = buffer.clone();
            return length;
        }

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                toAdapter.put(buffer, 0, length);
                return length;
            }
            try {
                Integer b = fromAdapter.bytes.poll(timeout, TimeUnit.MILLISECONDS);
                int n = 0, max = Math.min(length, endpoint.getMaxPacketSize());
                while (b != null) {
                    buffer[n++] = (byte) (int) b;
                    b = n < max ? fromAdapter.bytes.poll() : null;
                }
                return n > 0 ? n : -1;
            } catch (InterruptedException e) {
                return -1;
            }
        }
    }

    /**
     * A radio that cannot be turned on: enable() refuses. A wait for it is let go after 2 s and
     * recorded, so a frozen tap fails the test instead of hanging it.
     */
    @Implements(BluetoothAdapter.class)
    public static class RefusingRadio extends ShadowBluetoothAdapter {
        static long refusedAt;
        static boolean waitedFor;

        @Implementation
        @Override
        protected boolean enable() {
            refusedAt = System.currentTimeMillis();
            return false;
        }

        @Implementation
        @Override
        protected boolean isEnabled() {
            waitedFor = refusedAt > 0 && System.currentTimeMillis() - refusedAt > 2000;
            return waitedFor;
        }
    }

    private final Pipe toAdapter = new Pipe();
    private OutputStream served;

    /** The stand-in's dialogue on the link's stream pair, as the TCP stand-in runs it for each. */
    private void serve(OutputStream out) {
        served = out;
        Thread t = new Thread(() -> {
            try {
                adapter.handle(toAdapter, out);
            } catch (IOException e) {
                // link closed
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /**
     * Ends the stand-in's dialogue and closes what it answered into, so the app's reader sees the
     * link end now and not after the pipe's one-second poll, in the next test.
     */
    @After
    public void endLink() throws IOException {
        toAdapter.bytes.add(-1);
        if (served != null) served.close();
    }

    private void waitForToast(int text) {
        String message = activity.getString(text);
        waitUntil(message, () -> message.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    private String pcmRow(int i) {
        ListView list = activity.findViewById(R.id.listViewPcmInfo);
        return String.valueOf(((Map<?, ?>) list.getAdapter().getItem(i)).get("description"));
    }

    /**
     * A module read as over Wi-Fi, once the handshake has ended: PCM Info, row 0
     * (22 11 72 -> 0xC9 / 16 V) and the multi-frame VIN in row 6.
     */
    private void readPcmInfo() {
        waitUntil("handshake ended", () -> !AppState.sequenceRunning);
        openDrawerItem(R.id.nav_pcm);
        click(R.id.buttonPcmInfo);
        waitUntil("PCM info read", () -> !pcmRow(6).isEmpty() && !AppState.sequenceRunning);
        assertEquals("12.5625" + activity.getString(R.string.V), pcmRow(0));
        assertEquals("X9FSTAND0N1234567", pcmRow(6));
    }

    private UsbDevice usbDevice(int vendorId) {
        UsbInterface serial = new UsbInterface(0, 0, "serial", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        serial.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "", 0x80, 50);
        configuration.setInterfaces(new UsbInterface[]{serial});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, 0xEA60, 0, 0, 0, "maker", "serial", "1.0",
                new UsbConfiguration[]{configuration}, null, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override public String getSerial(String packageName) { return "0001"; }
                });
    }

    private UsbManager usbManager() {
        return (UsbManager) activity.getSystemService(Context.USB_SERVICE);
    }

    /** A USB serial device attached with permission, its line joined to the stand-in if served. */
    private UsbDevice plugUsb(int vendorId) {
        UsbWire.toAdapter = toAdapter;
        UsbWire.fromAdapter = new Pipe();
        UsbDevice device = usbDevice(vendorId);
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, true);
        return device;
    }

    /** A bonded adapter; the shadow hands all callers one socket, so its output is joined first. */
    private BluetoothSocket bondBluetooth() throws IOException {
        BluetoothDevice elm = ShadowBluetoothDevice.newInstance(ADDRESS);
        shadowOf(elm).setName("OBDII");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(elm));
        BluetoothSocket socket = elm.createRfcommSocketToServiceRecord(UUID.randomUUID());
        shadowOf(socket).setOutputStream(toAdapter.writer);
        return socket;
    }

    /** FAB menu, Bluetooth, the bonded device in the chooser. */
    private void pickBondedDevice() {
        click(R.id.fab);
        click(R.id.fab_bt);
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("OBDII\n" + ADDRESS, chooser.getAdapter().getItem(0));
        chooser.clickOnItem(0);
    }

    /**
     * The handshake of an adapter that never answers times out eleven times (about 12 s, longer on
     * a loaded machine, hence the own wait): the link is dropped with the message.
     */
    private void waitForDroppedLink(int message) throws InterruptedException {
        String text = activity.getString(message);
        long end = System.currentTimeMillis() + 90000;
        while (AppState.connected || ShadowAlertDialog.getLatestAlertDialog() == null
                || !text.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))) {
            assertTrue("link dropped", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void bluetoothBondedDeviceConnectsAndReads() throws Exception {
        serve(shadowOf(bondBluetooth()).getInputStreamFeeder());
        pickBondedDevice();
        waitForToast(R.string.Connected);
        assertTrue(adapter.received().containsAll(List.of("ATZ", "ATE0", "0100")));
        readPcmInfo();
    }

    @Test
    @Config(shadows = {UsbWire.class, RefusingRadio.class})
    public void bluetoothThatCannotBeTurnedOnOpensTheChooserAtOnce() {
        RefusingRadio.refusedAt = 0;
        click(R.id.fab);
        click(R.id.fab_bt);
        assertFalse(RefusingRadio.waitedFor);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void silentBluetoothAdapterIsDropped() throws Exception {
        BluetoothSocket socket = bondBluetooth();
        pickBondedDevice();
        waitForDroppedLink(R.string.Scorost_els27_BT);
        assertFalse(socket.isConnected());
    }

    @Test
    public void usbSerialConnectsReadsAndDetaches() {
        UsbDevice cp210x = plugUsb(4292);
        serve(UsbWire.fromAdapter.writer);
        click(R.id.fab);
        click(R.id.fab_usb);
        waitForToast(R.string.Connected);
        // 38400 8N1
        assertArrayEquals(new byte[]{0, (byte) 0x96, 0, 0, 0, 0, 8}, UsbWire.lineCoding);
        assertTrue(adapter.received().containsAll(List.of("ATZ", "ATE0", "0100")));
        readPcmInfo();

        shadowOf(usbManager()).removeUsbDevice(cp210x);
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, cp210x));
        idle();
        assertFalse(AppState.connected);
        assertFalse(AppState.usbConnected);
    }

    @Test
    public void silentUsbAdapterIsDropped() throws Exception {
        plugUsb(6790);
        click(R.id.fab);
        click(R.id.fab_usb);
        waitForDroppedLink(R.string.Scorost_els27);
    }

    @Test
    public void usbPortThatDoesNotOpenIsNoAdapter() {
        plugUsb(1027).getInterface(0).setEndpoints(new UsbEndpoint[0]);
        click(R.id.fab);
        click(R.id.fab_usb);
        waitForToast(R.string.No_Elm327);
        assertFalse(AppState.connected);
    }

    @Test
    public void usbDeviceOfAnotherMakerIsNoAdapter() {
        plugUsb(0x1234);
        click(R.id.fab);
        click(R.id.fab_usb);
        waitForToast(R.string.No_Elm327);
        assertFalse(AppState.connected);
    }
}
