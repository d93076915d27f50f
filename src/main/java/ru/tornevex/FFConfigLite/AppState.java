package ru.tornevex.FFConfigLite;

import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.felhr.usbserial.UsbSerialDevice;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;

/**
 * The app's shared state: the link to the adapter, the sequencers' flags, and what the module
 * parsers hand on to MessageParser and the screens.
 */
public class AppState {

    // ---- link, sequencers, handshake, settings of the open module ----

    // The link to the adapter. Wi-Fi and Bluetooth write to outputStream; USB writes to serialPort
    // while usbConnected is set.
    public static volatile boolean connected;
    public static volatile OutputStream outputStream;
    public static volatile InputStream inputStream;
    public static volatile BluetoothSocket socket;
    public static volatile boolean usbConnected;
    public static volatile UsbSerialDevice serialPort;
    public static UsbDeviceConnection usbConnection;
    public static UsbManager usbManager;
    public static BroadcastReceiver usbReceiver;
    public static ServerSocket serverSocket;
    // The link the user picked; usbMode and btMode let the handshake drop a dead link.
    public static volatile boolean usbMode;
    public static volatile boolean btMode;
    public static boolean wifiMode;
    public static boolean wifiEnabled;
    public static boolean keepConnection;
    public static boolean keepSocket;
    public static int retryCount;

    // Sequencers. sequenceRunning: a run owns the adapter. commandPending: a command was written
    // and its reply is awaited (the readers clear it). busy: a reply is being processed.
    // pcmWaiting and waitingData: further waits of the senders. repeatRequest: resend the last
    // command (set before each write, cleared when a reply was used). multiFrame: keep the
    // continuation-frame buffers on a resend.
    public static volatile boolean sequenceRunning;
    public static volatile boolean commandPending;
    public static volatile boolean busy;
    public static volatile boolean pcmWaiting;
    public static volatile boolean waitingData;
    public static volatile boolean repeatRequest;
    public static volatile boolean multiFrame;
    public static volatile boolean pcmSession;
    public static volatile int timeoutCount;
    public static int sendErrors;
    public static volatile String responseBuffer = "";
    public static volatile String response = "";

    // Handshake: "OK" to ATE0 seen; "connected" shown (the "41 00" answer), which also lets the
    // handshake send its last step, AT WS.
    public static volatile boolean echoOffConfirmed;
    public static volatile boolean uiConnected;
    public static volatile boolean stnAdapter;
    public static volatile boolean elmAdapter;

    // Settings of the open module, written by the tab hosts and the scanner: the protocol,
    // header and allow-long commands, the reply header and the bus (true = high-speed CAN).
    public static volatile String protocolCommand = "";
    public static volatile String headerCommand = "";
    public static volatile String allowLongCommand = "";
    public static volatile String ecuHeader = "7E8";
    public static volatile boolean highSpeedCan;
    public static boolean warningShown;

    // Scanner: the scan is on; its screen is showing; it was opened (its list exists, and its
    // runs send AT SH7E0). headerE0 and header760 pick the other header lines.
    public static volatile boolean scanning;
    public static volatile boolean resumed;
    public static volatile boolean scannerOpen;
    public static boolean headerE0;
    public static boolean header760;
    public static boolean scannerBusy;

    public static volatile boolean debugEnabled;

    // UI state
    public static volatile boolean buttonsHidden;
    public static int maxProgress;
    public static String statusText = "";
    public static String detailText = "";
    public static String ecuText = "";
    public static boolean keepRunning;
    public static boolean running;
    public static boolean connectedFlag;
    public static boolean connectingFlag;
    public static boolean readerActive;
    public static boolean responseActive;
    public static boolean scanActive;
    public static boolean polling;
    public static boolean logging;
    public static boolean retrying;
    public static boolean listening;
    public static boolean pingOk;
    public static boolean sendEnabled;
    public static boolean resultReady;
    public static boolean firstRun;
    public static int byteCount;
    public static int errorCount;
    public static String lastCommand = "";
    public static String lastResponse = "";

    // ---- module data: parsers, MessageParser slots ----

    // MessageParser's inputs. A module parser stores the data bytes of a first frame in its slot,
    // the consecutive frames 21..26 in bufferA..bufferF and the length byte in frameIndex, then
    // starts MessageParser. Each slot belongs to one module.
    // E6 10 and E2 84 (mode 0), and E6 11 and E2 85 (mode 1): A HEC 728, B GEM 72E, C RCM 73F,
    // D TCM 7E9, E EATC 73B, F ACU 72F, G/H DDM 748 front/rear, I/J PDM 749 front/rear
    public static String pendingCatA = "", pendingCatB = "", pendingCatC = "", pendingCatD = "", pendingCatE = "";
    public static String pendingCatF = "", pendingCatG = "", pendingCatH = "", pendingCatI = "", pendingCatJ = "";
    public static String pendingFrameA = "", pendingFrameB = "", pendingFrameC = "", pendingFrameD = "", pendingFrameE = "";
    public static String pendingFrameF = "", pendingFrameG = "", pendingFrameH = "", pendingFrameI = "", pendingFrameJ = "";
    // E6 12 and E2 86 (mode 2): A HEC, B RCM, C EATC, D ACU, E/F DDM front/rear, G/H PDM front/rear
    public static String pendingRowA = "", pendingRowB = "", pendingRowC = "", pendingRowD = "";
    public static String pendingRowE = "", pendingRowF = "", pendingRowG = "", pendingRowH = "";
    // "10 13 61 xx" (mode 5): A HEC, B ABS, C GEM, D RCM, E EATC, F ACU, G DDM, H PDM
    public static String pendingMultiA = "", pendingMultiB = "", pendingMultiC = "", pendingMultiD = "";
    public static String pendingMultiE = "", pendingMultiF = "", pendingMultiG = "", pendingMultiH = "";
    // fault code lists "10 LL 58" (mode 4): A PCM, B HEC, C ABS, D GEM, E RCM, F TCM, G EATC,
    // H ACU, I DDM, J PDM
    public static String pendingMsgA = "", pendingMsgB = "", pendingMsgC = "", pendingMsgD = "", pendingMsgE = "";
    public static String pendingMsgF = "", pendingMsgG = "", pendingMsgH = "", pendingMsgI = "", pendingMsgJ = "";
    // ABS 63 13 / 63 14 (mode 8), HEC C1 0D keys (mode 3), PCM 09 04 / 09 02 (modes 6 / 7),
    // GEM 21 01 / 21 02 (modes 9 / 10)
    public static String pendingPartA = "", pendingPartB = "";
    public static String pendingBlock76 = "";
    public static String pendingToken = "", pendingSentence = "";
    public static String multiBufferA = "", multiBufferB = "";
    public static String bufferA = "", bufferB = "", bufferC = "", bufferD = "", bufferE = "", bufferF = "";
    // the length byte of the first frame
    public static int frameIndex;
    // true while ObdResponseThread dispatches the frames of one multi-frame answer; MessageParser
    // waits for it to fall before it joins the buffers
    public static volatile boolean waiting;
    // MessageParser's own state: reading is left set and errorState raised when an answer fails
    // its length check (nothing else reads them)
    public static boolean reading, errorState;
    // PCM row 5 after the 09 04 answer (nothing writes it)
    public static String fallbackText = "";

    // MessageParser's outputs: HEC C1 0D key blocks (ListItemUpdater rows 11..18) and the GEM
    // 21 01 / 21 02 fields (ProbeRowUpdater rows 0..5 and 6..7 read the decoded ones)
    public static String keyBlock1 = "", keyBlock2 = "", keyBlock3 = "", keyBlock4 = "";
    public static String keyBlock5 = "", keyBlock6 = "", keyBlock7 = "", keyBlock8 = "";
    public static String headerCode = "", scaleValueA = "", scaleValueB = "", scaleValueC = "";
    public static String textA = "", textB = "", textC = "", textD = "", textE = "", frameHead = "";
    public static String field3 = "", field4 = "", field5 = "", field6 = "", field7 = "", field8 = "";
    public static String field9 = "", field10 = "", field11 = "", field12 = "", field13 = "", field14 = "";
    public static String field15 = "", field16 = "", field17 = "", field18 = "";

    // "Ver.N(DD.MM.YYYY)" from E2 00 / E2 04, every module
    public static String versionNumber = "", versionDay = "", versionMonth = "", versionYear = "";

    // the parts each module parser joins into its part number and "code-serial-suffix" row
    // PCM (ObdReaderThread); RCM (RcmResponseThread) uses serialPart1..5, serialCode and dateCode too
    public static String vinPart1 = "", vinPart2 = "", vinPart3 = "", ecuId = "";
    public static String serialPart1 = "", serialPart2 = "", serialPart3 = "", serialPart4 = "", serialPart5 = "";
    public static String serialCode = "", dateCode = "", idChecksum = "";
    // RCM
    public static String partNumber = "", serialPrefix = "", serialMiddle = "", serialSuffix = "";
    public static String ecuPart1 = "", ecuPart2 = "", ecuPart3 = "", ecuPart4 = "";
    // TCM
    public static String ecuSerial1 = "", ecuSerial2 = "", ecuSerial3 = "", partNumberB = "";
    public static String serialPrefixB = "", serialMiddleB = "", serialSuffixB = "", serialCodeB = "", dateCodeB = "";
    // ACU; ecuNumberTail (the number's last 6 characters) is shown by AcuProcFragment
    public static String ecuNumberPart1 = "", ecuNumberPart2 = "", ecuNumberPart3 = "", ecuNumberPart4 = "";
    public static String ecuNumberTail = "", pcmConfigLastChar = "";
    public static String pcmNumberHead = "", pcmNumberMid1 = "", pcmNumberMid2 = "", pcmNumberMid3 = "";
    public static String pcmNumberMid = "", pcmNumberTail = "";
    // ABS
    public static String module768NumberHead = "", module768NumberMid1 = "", module768NumberMid2 = "";
    public static String module768NumberMid3 = "", module768NumberMid = "", module768NumberTail = "";
    public static boolean module768LongStatus;
    // EATC
    public static String partE221 = "", partE222 = "", partE223 = "";
    public static String codeE21A = "", codeE217First = "", codeE217Second = "", codeE217Third = "";
    public static String codeE217 = "", codeE219 = "";
    // PDM and DDM
    public static String partNumber1 = "", partNumber2 = "", partNumber3 = "";
    public static String plateSerial = "", plateYear = "", plateMonth = "", plateDay = "", plateDate = "", plateSuffix = "";
    // HEC and GEM
    public static String identPart1 = "", identPart2 = "", identPart3 = "";
    public static String ecu728Code = "", ecu728SerialYear = "", ecu728SerialLetter = "", ecu728SerialNumber = "";
    public static String ecu728Serial = "", ecu728Date = "";
    public static String ecu72eCode = "", ecu72eSerialYear = "", ecu72eSerialLetter = "", ecu72eSerialNumber = "";
    public static String ecu72eSerial = "", ecu72eDate = "", ecu72eE114 = "";
    // HEC: set by HecProcFragment's mileage read, so the 61 80 answer goes to hecEdit
    public static boolean readForHecEdit;
    // HEC: the 21 00 answer had 5 bytes; ListEntryTask uses and clears it
    public static boolean ecu728Local00Long;
    // GEM write acknowledgements (writing is in the full version only)
    public static boolean ecu72eWrite01Done, ecu72eWrite02Done;

    public AppState() {
    }

    /**
     * Appends one line to the debug log file in DatabaseHelper.logDirPath, which
     * DatabaseHelper.prepareDatabase sets at start. Before that nothing is written.
     */
    public static synchronized void log(String message) {
        if (DatabaseHelper.logDirPath.length() == 0) return;
        try (FileWriter writer = new FileWriter(new File(DatabaseHelper.logDirPath, "log.txt"), true)) {
            writer.write(message + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** One or two hex digits as decimal text: "1B" gives "27", "F" gives "15". */
    public static String hexToDecimal(String hex) {
        return Integer.toString(Integer.parseInt(hex, 16));
    }

    /** Hex digits as decimal text, for MessageParser's config values: "0F4240" gives "1000000". */
    public static String convertHex(String hex) {
        return hexToDecimal(hex);
    }

    /** A hex string without spaces, two digits a character, as ASCII: "41424344" gives "ABCD". */
    public static String hexToAscii(String hex) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            text.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return text.toString();
    }

    /** The letter in the middle of a part number, from its byte value: 0x43 gives "C". */
    public static String serialLetter(int value) {
        return String.valueOf((char) value);
    }

    /** Two bytes "AA BB" (spaces allowed) as a part number's suffix: "41 42" gives "AB". */
    public static String decodeDate(String bytes) {
        return hexToAscii(bytes.replaceAll(" ", ""));
    }

    /**
     * A fault code from its two bytes "AA BB" (with or without spaces), SAE J2012: the top two bits
     * of the first byte give P, C, B or U, the next two the first digit, and the other twelve bits
     * the last three digits ("03 01" gives P0301, "91 18" gives B1118). dtc.db's description for
     * the code follows after a space, without getDescription's closing "\n": the lists add their
     * own.
     */
    public static String decodeErrorCode(String bytes) {
        String hex = bytes.replaceAll(" ", "").toUpperCase();
        int first = Integer.parseInt(hex.substring(0, 1), 16);
        String code = "PCBU".charAt(first >> 2) + Integer.toString(first & 3) + hex.substring(1, 4);
        return code + " " + MainActivity.dtcDbHelper.getDescription(code).replace("\n", "");
    }

    /** A check value of a text: the sum of its character codes, modulo 256, as two hex digits. */
    public static String computeChecksum(String text) {
        int sum = 0;
        for (int i = 0; i < text.length(); i++) {
            sum += text.charAt(i);
        }
        return String.format("%02X", sum & 0xFF);
    }

    /**
     * Closes the current link: the streams and the Bluetooth socket, and the USB serial port, which
     * then stops taking the writes.
     */
    public static void disconnect() {
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (outputStream != null) outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (serialPort != null) {
            usbConnected = false;
            serialPort.close();
        }
    }

    /** Drops a Bluetooth socket that failed to connect, so the next attempt opens a new one. */
    public static void resetLink() {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        socket = null;
        connected = false;
    }
}
