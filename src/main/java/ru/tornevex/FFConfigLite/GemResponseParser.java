package ru.tornevex.FFConfigLite;

import android.os.Handler;

/**
 * Parses response lines that start with the 72E header and stores or posts the decoded values.
 */
public class GemResponseParser extends Thread {
    private String data;
    Handler handler;
    String patternAck1 = "72E 21";
    String patternAck2 = "72E 22";
    String patternAck3 = "72E 23";
    String patternAck4 = "72E 24";
    String patternAck5 = "72E 25";
    String patternAck6 = "72E 26";
    String patternStatus = "72E 04 62 E1 14";
    String patternTemperature = "72E 04 62 D1 02";
    String patternCalibration = "72E 10 13 61 07";
    String patternShortReply = "72E 06 61 03";
    String patternShortReply2 = "72E 05 61 04";
    String patternPart1 = "72E 07 62 E2 31";
    String patternPart2 = "72E 07 62 E2 32";
    String patternCode = "72E 07 62 E2 1A";
    String patternSerial = "72E 07 62 E2 17";
    String patternDate = "72E 05 62 E2 19";
    String patternMemoryRead1 = "72E 10 1B 62 E6 10";
    String patternMemoryRead2 = "72E 10 1B 62 E6 11";
    String patternVersion = "72E 06 62 E2 00";
    String patternReset = "72E 05 58 01";
    String patternReset2 = "72E 10 58";
    String patternEnd1 = "72E 02 58 00 00 00 00 00 00";
    String patternEnd2 = "72E 03 54";
    String patternEnd3 = "72E 01 51 00 00 00 00 00 00";
    String patternWrite1 = "72E 10 2D 61 01";
    String patternWrite2 = "72E 10 2A 61 02";
    String patternFlag1 = "72E 02 7B 01 00 00 00 00 00";
    String patternFlag2 = "72E 02 7B 02 00 00 00 00 00";
    String lastValue = "";
    int requestCode;
    int responseType;

    /**
     * The line is expected as space-separated two-digit hex bytes after a three-char header. Byte
     * k starts at index 4 + 3k, so a full eight-byte frame such as "72E 04 62 D1 02 7B 00 00 00"
     * is 27 chars.
     */
    public GemResponseParser(String s, Handler handler1) {
        data = s;
        handler = handler1;
    }

    /**
     * All prefixes are cut before any branch reassigns data, so every later test still sees the
     * original line. A line shorter than 27 chars throws StringIndexOutOfBoundsException here and
     * nothing is matched.
     */
    public void run() {
        String s = data.substring(0, 15);
        String s1 = data.substring(0, 12);
        String s2 = data.substring(0, 18);
        String s3 = data.substring(0, 6);
        String s4 = data.substring(0, 27);
        String s5 = data.substring(0, 9);
        String s6 = data.substring(16, 18);
        // This is the header and byte 0 plus byte 2, skipping byte 1, which holds the length in a
        // first frame. For example, "72E 10 1A 58 ..." gives "72E 10 58".
        String s7 = data.substring(0, 7) + data.substring(10, 12);
        if (s.equals(patternTemperature)) {
            // Byte 4 is read as hex in tenths: "7B" is 123 and is shown as 12.3.
            int i = Integer.parseInt(s6.replaceAll(" ", ""), 16);
            double d = (double) i / 10D;
            data = Double.toString(d);
            responseType = 0;
            handler.post(new CategoryRowUpdater(responseType, data));
        }
        if (s.equals(patternPart1)) {
            AppState.identPart1 = data.substring(16, 27);
        }
        // This joins with whatever identPart1 was stored last, so part 1 has to arrive first.
        // Every 'F' character is removed, not only whole padding bytes.
        if (s.equals(patternPart2)) {
            AppState.identPart2 = data.substring(16, 27);
            data = AppState.identPart1 + AppState.identPart2;
            data = data.replace(" ", "");
            data = data.replace("F", "");
            responseType = 1;
            handler.post(new CategoryRowUpdater(responseType, data));
        }
        if (s.equals(patternCode)) {
            lastValue = data.substring(16, 27);
            AppState.ecu72eCode = AppState.hexToAscii(lastValue.replaceAll(" ", ""));
        }
        if (s.equals(patternSerial)) {
            lastValue = data.substring(16, 18);
            // Byte 4 is parsed as decimal, not hex: "19" gives 19, and a byte containing a hex
            // letter throws NumberFormatException.
            lastValue = String.valueOf(Integer.parseInt(lastValue.replaceAll(" ", "")));
            AppState.ecu72eSerialYear = lastValue;
            AppState.ecu72eSerialLetter = AppState.serialLetter(Integer.parseInt(data.substring(19, 21), 16));
            // Bytes 6 and 7 are read as one decimal number, so leading zeros drop: "01 23" gives
            // "123".
            AppState.ecu72eSerialNumber = String.valueOf(Integer.parseInt(data.substring(21, 27).replaceAll(" ", "")));
            AppState.ecu72eSerial = AppState.ecu72eSerialYear + AppState.ecu72eSerialLetter + AppState.ecu72eSerialNumber;
            AppState.ecu72eSerial = AppState.ecu72eSerial.toUpperCase();
        }
        if (s.equals(patternDate)) {
            String s8 = data.substring(16, 21);
            System.out.println(s8);
            AppState.ecu72eDate = AppState.decodeDate(s8);
            // Code and serial come from earlier lines; if those have not arrived, whatever AppState
            // holds is used.
            data = AppState.ecu72eCode + "-" + AppState.ecu72eSerial + "-" + AppState.ecu72eDate;
            responseType = 2;
            handler.post(new CategoryRowUpdater(responseType, data));
        }
        if (s2.equals(patternMemoryRead1)) {
            // This keeps bytes 5 to 7 of a first frame, with their spaces.
            lastValue = data.substring(19, 27);
            AppState.pendingCatB = lastValue;
            requestCode = 0;
            (new MessageParser(requestCode, handler)).start();
        }
        if (s2.equals(patternMemoryRead2)) {
            lastValue = data.substring(19, 27);
            AppState.pendingFrameB = lastValue;
            requestCode = 1;
            (new MessageParser(requestCode, handler)).start();
        }
        if (s.equals(patternVersion)) {
            // Byte 4 holds two fields, one per hex digit: the version number and the month. Byte 5
            // is the day and byte 6 is years since 1900, so "7B" gives 2023.
            String s8 = data.substring(16, 17);
            String s9 = data.substring(17, 18);
            String s10 = data.substring(19, 21);
            String s11 = data.substring(21, 24);
            AppState.versionNumber = s8;
            AppState.versionDay = AppState.hexToDecimal(s10);
            // A one-char result is padded to two so the date reads as two digits per field.
            if (AppState.versionDay.length() == 1) {
                AppState.versionDay = "0" + AppState.versionDay;
            }
            AppState.versionMonth = AppState.hexToDecimal(s9);
            if (AppState.versionMonth.length() == 1) {
                AppState.versionMonth = "0" + AppState.versionMonth;
            }
            AppState.versionYear = Integer.toString(1900 + Integer.parseInt(s11.replaceAll(" ", ""), 16));
            data = "Ver." + AppState.versionNumber + "(" + AppState.versionDay + "." + AppState.versionMonth + "." + AppState.versionYear + ")";
            responseType = 5;
            handler.post(new CategoryRowUpdater(responseType, data));
        }
        if (s.equals(patternStatus)) {
            // Only the second hex digit of byte 4 is kept.
            lastValue = data.substring(17, 18);
            AppState.ecu72eE114 = lastValue;
            data = AppState.ecu72eE114;
            responseType = 6;
            handler.post(new CategoryRowUpdater(responseType, data));
        }
        if (s.equals(patternCalibration)) {
            lastValue = data.substring(16, 27);
            AppState.pendingMultiC = lastValue;
            requestCode = 5;
            (new MessageParser(requestCode, handler)).start();
        }
        if (s.equals(patternWrite1)) {
            lastValue = data.substring(16, 27);
            AppState.multiBufferA = lastValue;
            requestCode = 9;
            (new MessageParser(requestCode, handler)).start();
        }
        if (s.equals(patternWrite2)) {
            lastValue = data.substring(16, 27);
            AppState.multiBufferB = lastValue;
            requestCode = 10;
            (new MessageParser(requestCode, handler)).start();
        }
        if (s3.equals(patternAck1)) {
            // This is bytes 1 to 7 of a consecutive frame; the stored text starts with the space
            // before byte 1.
            lastValue = data.substring(6, 27);
            AppState.bufferA = lastValue;
        }
        if (s3.equals(patternAck2)) {
            lastValue = data.substring(6, 27);
            AppState.bufferB = lastValue;
        }
        if (s3.equals(patternAck3)) {
            lastValue = data.substring(6, 27);
            AppState.bufferC = lastValue;
        }
        if (s3.equals(patternAck4)) {
            lastValue = data.substring(6, 27);
            AppState.bufferD = lastValue;
        }
        if (s3.equals(patternAck5)) {
            lastValue = data.substring(6, 27);
            AppState.bufferE = lastValue;
        }
        if (s3.equals(patternAck6)) {
            lastValue = data.substring(6, 27);
            AppState.bufferF = lastValue;
        }

        // The whole 27-char frame must match, trailing zero bytes included.
        if (s4.equals(patternEnd1)) {
            responseType = 1;
            handler.post(new UiTextUpdater(responseType, data));
        }
        if (s5.equals(patternEnd2)) {
            AppState.pcmWaiting = false;
            AppState.repeatRequest = false;
        }
        if (s1.equals(patternReset)) {
            lastValue = data.substring(13, 19);
            data = AppState.decodeErrorCode(lastValue);
            responseType = 0;
            handler.post(new UiTextUpdater(responseType, data));
        }
        // First frame of a multi-frame reply: payload bytes 4 to 7 and the length from byte 1 are
        // stored before the MessageParser thread is started.
        if (s7.equals(patternReset2)) {
            AppState.pendingMsgD = data.substring(16, 27);
            AppState.frameIndex = Integer.parseInt(AppState.hexToDecimal(data.substring(7, 9)));
            (new MessageParser(4, handler)).start();
        }
        if (s4.equals(patternEnd3)) {
            responseType = 4;
            handler.post(new UiUpdater(responseType));
        }
        if (s1.equals(patternShortReply)) {
            // Bytes 3 to 6 are turned into eight hex digits with the spaces removed.
            lastValue = data.substring(13, 25);
            data = lastValue.replace(" ", "");
            responseType = 0;
            handler.post(new BitmaskUpdater8(responseType, data));
        }
        if (s1.equals(patternShortReply2)) {
            // Bytes 3 to 5 are turned into six hex digits with the spaces removed.
            lastValue = data.substring(13, 22);
            data = lastValue.replace(" ", "");
            responseType = 0;
            handler.post(new BitmaskUpdater6(responseType, data));
        }
        if (s4.equals(patternFlag1)) {
            AppState.ecu72eWrite01Done = true;
        }
        if (s4.equals(patternFlag2)) {
            AppState.ecu72eWrite02Done = true;
        }
    }
}
