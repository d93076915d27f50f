/*
 * Decodes one text line of a reply whose header is 72E, where byte k starts at index 4 + 3k and a
 * full eight-byte frame is 27 characters. run slices fixed prefixes once, then checks them against
 * every pattern with independent ifs, so one line could fire more than one branch. A matched value
 * is stored in shared AppState fields for later lines, posted to the Handler as a
 * CategoryRowUpdater, UiTextUpdater, UiUpdater or bitmask updater, or stashed before a new
 * MessageParser thread starts with a request code. The date line reads the code and serial left by
 * earlier lines, so reply order matters.
 */
package ru.tornevex.FFConfigLite;

import android.os.Handler;

/**
 * Parses response lines that start with the 72E header and stores or posts the decoded values.
 */
public class GemResponseParser extends Thread {
    /**
     * Holds the raw line; several branches overwrite it with the decoded text they post.
     */
    private String data;
    Handler handler;
    String patternFrame21 = "72E 21";
    String patternFrame22 = "72E 22";
    String patternFrame23 = "72E 23";
    String patternFrame24 = "72E 24";
    String patternFrame25 = "72E 25";
    String patternFrame26 = "72E 26";
    String patternStatus = "72E 04 62 E1 14";
    String patternVoltage = "72E 04 62 D1 02";
    String patternVin = "72E 10 13 61 07";
    String patternConfig03 = "72E 06 61 03";
    String patternConfig04 = "72E 05 61 04";
    String patternPart1 = "72E 07 62 E2 31";
    String patternPart2 = "72E 07 62 E2 32";
    String patternCode = "72E 07 62 E2 1A";
    String patternSerial = "72E 07 62 E2 17";
    String patternDate = "72E 05 62 E2 19";
    String patternSoftware1 = "72E 10 1B 62 E6 10";
    String patternSoftware2 = "72E 10 1B 62 E6 11";
    String patternVersion = "72E 06 62 E2 00";
    String patternErrorCode = "72E 05 58 01";
    String patternErrorList = "72E 10 58";
    String patternNoErrors = "72E 02 58 00 00 00 00 00 00";
    String patternClearErrorsAck = "72E 03 54";
    String patternResetAck = "72E 01 51 00 00 00 00 00 00";
    String patternConfig01 = "72E 10 2D 61 01";
    String patternConfig02 = "72E 10 2A 61 02";
    String patternWrite01Ack = "72E 02 7B 01 00 00 00 00 00";
    String patternWrite02Ack = "72E 02 7B 02 00 00 00 00 00";
    /**
     * Holds nothing across lines, since each instance parses only the line given to its
     * constructor.
     */
    String lastValue = "";
    int requestCode;
    int responseType;

    public GemResponseParser(String frame, Handler handler) {
        data = frame;
        this.handler = handler;
    }

    public void run() {
        // All slices come from the original line before any branch overwrites data, so later tests
        // are not affected by earlier decoding. A line shorter than 27 characters throws here.
        String prefix4Bytes = data.substring(0, 15);
        String prefix3Bytes = data.substring(0, 12);
        String prefix5Bytes = data.substring(0, 18);
        String prefix1Byte = data.substring(0, 6);
        String fullFrame = data.substring(0, 27);
        String prefix2Bytes = data.substring(0, 9);
        String byte4 = data.substring(16, 18);
        // Joins the header and byte 0 with byte 2, skipping byte 1. For "72E 10 2C 58 ..." it
        // gives "72E 10 58", so a first frame matches whatever its length byte holds.
        String firstFrameKey = data.substring(0, 7) + data.substring(10, 12);
        if (prefix4Bytes.equals(patternVoltage)) {
            // Byte 4 is read as hex and divided by ten, e.g. "7B" = 123 gives "12.3".
            int tenths = Integer.parseInt(byte4.replaceAll(" ", ""), 16);
            double value = (double) tenths / 10D;
            data = Double.toString(value);
            responseType = 0;
            handler.post(new CategoryRowUpdater(responseType, data));
        }
        if (prefix4Bytes.equals(patternPart1)) {
            // Bytes 4 to 7 are kept with their spaces, 11 characters, until the second part line
            // arrives.
            AppState.identPart1 = data.substring(16, 27);
        }
        if (prefix4Bytes.equals(patternPart2)) {
            AppState.identPart2 = data.substring(16, 27);
            // Joined with part 1 from an earlier line. Every space and every F character is then
            // removed, so "12 34 FF FF" becomes "1234".
            data = AppState.identPart1 + AppState.identPart2;
            data = data.replace(" ", "");
            data = data.replace("F", "");
            responseType = 1;
            handler.post(new CategoryRowUpdater(responseType, data));
        }
        if (prefix4Bytes.equals(patternCode)) {
            lastValue = data.substring(16, 27);
            AppState.ecu72eCode = AppState.hexToAscii(lastValue.replaceAll(" ", ""));
        }
        if (prefix4Bytes.equals(patternSerial)) {
            lastValue = data.substring(16, 18);
            // Byte 4 is parsed as decimal digits, not hex, which drops a leading zero: "07" gives
            // "7". A byte containing A to F throws NumberFormatException.
            lastValue = String.valueOf(Integer.parseInt(lastValue.replaceAll(" ", "")));
            AppState.ecu72eSerialYear = lastValue;
            // Byte 5 is read as hex for the letter, and bytes 6 and 7 are joined as one decimal
            // number, so "00 42" gives "42". The three parts are concatenated and upper-cased.
            AppState.ecu72eSerialLetter = AppState.serialLetter(Integer.parseInt(data.substring(19, 21), 16));
            AppState.ecu72eSerialNumber = String.valueOf(Integer.parseInt(data.substring(21, 27).replaceAll(" ", "")));
            AppState.ecu72eSerial = AppState.ecu72eSerialYear + AppState.ecu72eSerialLetter + AppState.ecu72eSerialNumber;
            AppState.ecu72eSerial = AppState.ecu72eSerial.toUpperCase();
        }
        if (prefix4Bytes.equals(patternDate)) {
            String dateBytes = data.substring(16, 21);
            System.out.println(dateBytes);
            AppState.ecu72eDate = AppState.decodeDate(dateBytes);
            // Code and serial come from earlier lines; if those have not arrived, whatever AppState
            // holds is used.
            data = AppState.ecu72eCode + "-" + AppState.ecu72eSerial + "-" + AppState.ecu72eDate;
            responseType = 2;
            handler.post(new CategoryRowUpdater(responseType, data));
        }
        if (prefix5Bytes.equals(patternSoftware1)) {
            // Bytes 5 to 7 of this first frame. The value is stored in AppState before start(), so
            // the new thread sees it through the Thread.start ordering; the same holds for each
            // stash-then-start branch below.
            lastValue = data.substring(19, 27);
            AppState.pendingCatB = lastValue;
            requestCode = 0;
            (new MessageParser(requestCode, handler)).start();
        }
        if (prefix5Bytes.equals(patternSoftware2)) {
            lastValue = data.substring(19, 27);
            AppState.pendingFrameB = lastValue;
            requestCode = 1;
            (new MessageParser(requestCode, handler)).start();
        }
        if (prefix4Bytes.equals(patternVersion)) {
            // Byte 4 is split into nibbles: the high one is the version and the low one the month.
            // Byte 5 is the day, and byte 6 (with its trailing space, removed below) is the year
            // offset from 1900.
            String versionDigit = data.substring(16, 17);
            String monthDigit = data.substring(17, 18);
            String dayByte = data.substring(19, 21);
            String yearByte = data.substring(21, 24);
            AppState.versionNumber = versionDigit;
            AppState.versionDay = AppState.hexToDecimal(dayByte);
            // A single-character result is left-padded, so "5" becomes "05"; the month is padded
            // the same way.
            if (AppState.versionDay.length() == 1) {
                AppState.versionDay = "0" + AppState.versionDay;
            }
            AppState.versionMonth = AppState.hexToDecimal(monthDigit);
            if (AppState.versionMonth.length() == 1) {
                AppState.versionMonth = "0" + AppState.versionMonth;
            }
            AppState.versionYear = Integer.toString(1900 + Integer.parseInt(yearByte.replaceAll(" ", ""), 16));
            data = "Ver." + AppState.versionNumber + "(" + AppState.versionDay + "." + AppState.versionMonth + "." + AppState.versionYear + ")";
            responseType = 5;
            handler.post(new CategoryRowUpdater(responseType, data));
        }
        if (prefix4Bytes.equals(patternStatus)) {
            // Only the low nibble of byte 4 is kept and posted.
            lastValue = data.substring(17, 18);
            AppState.ecu72eE114 = lastValue;
            data = AppState.ecu72eE114;
            responseType = 6;
            handler.post(new CategoryRowUpdater(responseType, data));
        }
        if (prefix4Bytes.equals(patternVin)) {
            lastValue = data.substring(16, 27);
            AppState.pendingMultiC = lastValue;
            requestCode = 5;
            (new MessageParser(requestCode, handler)).start();
        }
        if (prefix4Bytes.equals(patternConfig01)) {
            lastValue = data.substring(16, 27);
            AppState.multiBufferA = lastValue;
            requestCode = 9;
            (new MessageParser(requestCode, handler)).start();
        }
        if (prefix4Bytes.equals(patternConfig02)) {
            lastValue = data.substring(16, 27);
            AppState.multiBufferB = lastValue;
            requestCode = 10;
            (new MessageParser(requestCode, handler)).start();
        }
        // Consecutive frames 21 to 26 each fill their own buffer with bytes 1 to 7, spaces
        // included, 21 characters. A later frame with the same number overwrites its buffer.
        if (prefix1Byte.equals(patternFrame21)) {
            lastValue = data.substring(6, 27);
            AppState.bufferA = lastValue;
        }
        if (prefix1Byte.equals(patternFrame22)) {
            lastValue = data.substring(6, 27);
            AppState.bufferB = lastValue;
        }
        if (prefix1Byte.equals(patternFrame23)) {
            lastValue = data.substring(6, 27);
            AppState.bufferC = lastValue;
        }
        if (prefix1Byte.equals(patternFrame24)) {
            lastValue = data.substring(6, 27);
            AppState.bufferD = lastValue;
        }
        if (prefix1Byte.equals(patternFrame25)) {
            lastValue = data.substring(6, 27);
            AppState.bufferE = lastValue;
        }
        if (prefix1Byte.equals(patternFrame26)) {
            lastValue = data.substring(6, 27);
            AppState.bufferF = lastValue;
        }

        // Compared over all 27 characters, so every trailing byte must match exactly.
        if (fullFrame.equals(patternNoErrors)) {
            responseType = 1;
            handler.post(new UiTextUpdater(responseType, data));
        }
        // This acknowledgement clears both waiting flags in AppState and posts nothing.
        if (prefix2Bytes.equals(patternClearErrorsAck)) {
            AppState.pcmWaiting = false;
            AppState.repeatRequest = false;
        }
        if (prefix3Bytes.equals(patternErrorCode)) {
            // Takes bytes 3 and 4 plus the space after them, six characters, for decodeErrorCode.
            lastValue = data.substring(13, 19);
            data = AppState.decodeErrorCode(lastValue);
            responseType = 0;
            handler.post(new UiTextUpdater(responseType, data));
        }
        if (firstFrameKey.equals(patternErrorList)) {
            AppState.pendingMsgD = data.substring(16, 27);
            // Byte 1 of the first frame is converted from hex and kept as frameIndex before
            // MessageParser type 4 starts.
            AppState.frameIndex = Integer.parseInt(AppState.hexToDecimal(data.substring(7, 9)));
            (new MessageParser(4, handler)).start();
        }
        if (fullFrame.equals(patternResetAck)) {
            responseType = 4;
            handler.post(new UiUpdater(responseType));
        }
        if (prefix3Bytes.equals(patternConfig03)) {
            // Bytes 3 to 6 lose their spaces, giving eight hex digits: "12 34 56 78" becomes
            // "12345678".
            lastValue = data.substring(13, 25);
            data = lastValue.replace(" ", "");
            responseType = 0;
            handler.post(new BitmaskUpdater8(responseType, data));
        }
        if (prefix3Bytes.equals(patternConfig04)) {
            // Bytes 3 to 5 are turned into six hex digits with the spaces removed.
            lastValue = data.substring(13, 22);
            data = lastValue.replace(" ", "");
            responseType = 0;
            handler.post(new BitmaskUpdater6(responseType, data));
        }
        // The write acknowledgements only set flags; nothing is posted.
        if (fullFrame.equals(patternWrite01Ack)) {
            AppState.ecu72eWrite01Done = true;
        }
        if (fullFrame.equals(patternWrite02Ack)) {
            AppState.ecu72eWrite02Done = true;
        }
    }
}
