/*
 * Decodes one text line of a reply whose header is 728 and routes each recognised value to the UI
 * or to shared state. run slices fixed prefixes once and checks them against every pattern with
 * independent ifs, so a line can fire several branches. Single-frame values are converted and
 * posted as ListItemUpdater, UiTextUpdateTask, ListEntryTask, ListConfigTask or UiUpdater.
 * Multi-frame replies store their first-frame bytes in AppState and start a MessageParser with a
 * request code, and consecutive frames 21 to 25 fill bufferA to bufferE. The date line reads the
 * code and serial left by earlier lines, and the part-number text needs all three part lines with
 * the third arriving last.
 */
package ru.tornevex.FFConfigLite;

import android.os.Handler;

public class SecondaryResponseParser extends Thread
{
    /**
     * Public, and overwritten by several branches with the text they post.
     */
    public String data;
    String patternVoltage = "728 04 62 D1 02";
    String patternPartNumber1 = "728 07 62 E2 21";
    String patternPartNumber2 = "728 07 62 E2 22";
    String patternPartNumber3 = "728 07 62 E2 23";
    String patternCode = "728 07 62 E2 1A";
    String patternSerial = "728 07 62 E2 17";
    String patternDate = "728 05 62 E2 19";
    String patternSoftware1 = "728 10 1B 62 E6 10";
    String patternSoftware2 = "728 10 1B 62 E6 11";
    String patternSoftware3 = "728 10 1B 62 E6 12";
    String patternVersion = "728 06 62 E2 00";
    String patternMileage = "728 06 62 61 80";
    String patternKeyCount = "728 04 62 C1 04";
    String patternKeyCodes = "728 10 23 62 C1 0D";
    String patternDistanceUnit = "728 04 62 61 00";
    String patternConfig00 = "728 06 61 00";
    String patternConfig00Long = "728 07 61 00";
    String patternConfig01 = "728 07 61 01";
    String patternConfig03 = "728 04 61 03";
    String patternVin = "728 10 13 61 02";
    String patternFrame21 = "728 21";
    String patternFrame22 = "728 22";
    String patternFrame23 = "728 23";
    String patternFrame24 = "728 24";
    String patternFrame25 = "728 25";
    String patternNoErrors = "728 02 58 00 00 00 00 00 00";
    String patternClearErrorsAck = "728 03 54";
    String patternErrorCode = "728 05 58 01";
    String patternErrorList = "728 10 58";
    String patternResetAck = "728 01 51 00 00 00 00 00 00";
    String patternWrite = "728 05 67 01";
    String lastValue = "";
    int responseType;
    int requestCode;
    Handler handler;

    /**
     * This uses the same line layout as GemResponseParser: header, then byte k at index 4 + 3k, 27
     * chars for a full frame. Shorter lines throw in run before any test.
     */
    public SecondaryResponseParser(String frame, Handler handler)
    {
        data = frame;
        this.handler = handler;
    }

    public void run()
    {
        // Slices are taken before any branch changes data, so later tests still see the original
        // line.
        String prefix4Bytes = data.substring(0, 15);
        String prefix3Bytes = data.substring(0, 12);
        String prefix5Bytes = data.substring(0, 18);
        String prefix1Byte = data.substring(0, 6);
        String fullFrame = data.substring(0, 27);
        String prefix2Bytes = data.substring(0, 9);
        // Joins the header and byte 0 with byte 2, so any first frame "728 10 xx 58" matches
        // patternErrorList whatever its length byte is.
        String firstFrameKey = data.substring(0, 7) + data.substring(10, 12);

        if (prefix4Bytes.equals(patternVoltage))
        {
            lastValue = data.substring(16, 18);
            // Byte 4 is read as hex and divided by ten: "82" = 130 gives "13.0".
            int tenths = Integer.parseInt(lastValue.replaceAll(" ", ""), 16);
            double value = (double) tenths / 10D;
            data = Double.toString(value);
            responseType = 0;
            handler.post(new ListItemUpdater(responseType, data));
        }

        if (prefix4Bytes.equals(patternPartNumber1))
        {
            lastValue = data.substring(16, 27);
            // Parts 1 and 2 are only stored; part 3 triggers the decode.
            AppState.identPart1 = lastValue;
        }

        if (prefix4Bytes.equals(patternPartNumber2))
        {
            lastValue = data.substring(16, 27);
            AppState.identPart2 = lastValue;
        }

        if (prefix4Bytes.equals(patternPartNumber3))
        {
            lastValue = data.substring(16, 27);
            AppState.identPart3 = lastValue;
            // Twelve bytes in total are joined without spaces and turned into characters by
            // hexToAscii before being posted as list row type 1.
            data = AppState.identPart1 + AppState.identPart2 + AppState.identPart3;
            data = data.replaceAll(" ", "");
            data = AppState.hexToAscii(data);
            responseType = 1;
            handler.post(new ListItemUpdater(responseType, data));
        }

        if (prefix4Bytes.equals(patternCode))
        {
            lastValue = data.substring(16, 27);
            AppState.ecu728Code = AppState.hexToAscii(lastValue.replaceAll(" ", ""));
        }

        if (prefix4Bytes.equals(patternSerial))
        {
            // Byte 4 is read as decimal digits, dropping a leading zero. Byte 5 is hex for the
            // letter, and bytes 6 and 7 are joined as a decimal number, so "01 23" gives "123".
            AppState.ecu728SerialYear = String.valueOf(Integer.parseInt(data.substring(16, 18).replaceAll(" ", "")));
            AppState.ecu728SerialLetter = AppState.serialLetter(Integer.parseInt(data.substring(19, 21), 16));
            AppState.ecu728SerialNumber = String.valueOf(Integer.parseInt(data.substring(21, 27).replaceAll(" ", "")));
            AppState.ecu728Serial = AppState.ecu728SerialYear + AppState.ecu728SerialLetter + AppState.ecu728SerialNumber;
            AppState.ecu728Serial = AppState.ecu728Serial.toUpperCase();
        }

        if (prefix4Bytes.equals(patternDate))
        {
            AppState.ecu728Date = AppState.decodeDate(data.substring(16, 21));
            // Code and serial come from earlier lines; if those are missing, whatever AppState
            // holds is used.
            data = AppState.ecu728Code + "-" + AppState.ecu728Serial + "-" + AppState.ecu728Date;
            responseType = 2;
            handler.post(new ListItemUpdater(responseType, data));
        }

        if (prefix5Bytes.equals(patternSoftware1))
        {
            lastValue = data.substring(19, 27);
            // The value is stored before start(), so the new MessageParser thread sees it. Codes
            // 0, 1 and 2 pair with the three software lines.
            AppState.pendingCatA = lastValue;
            requestCode = 0;
            (new MessageParser(requestCode, handler)).start();
        }

        if (prefix5Bytes.equals(patternSoftware2))
        {
            lastValue = data.substring(19, 27);
            AppState.pendingFrameA = lastValue;
            requestCode = 1;
            (new MessageParser(requestCode, handler)).start();
        }

        if (prefix5Bytes.equals(patternSoftware3))
        {
            lastValue = data.substring(19, 27);
            AppState.pendingRowA = lastValue;
            requestCode = 2;
            (new MessageParser(requestCode, handler)).start();
        }


        if (prefix4Bytes.equals(patternVersion))
        {
            // The high nibble of byte 4 is the version and the low nibble the month. Byte 5 is the
            // day, and byte 6 is the year offset from 1900.
            String versionDigit = data.substring(16, 17);
            String monthDigit = data.substring(17, 18);
            String dayByte = data.substring(19, 21);
            String yearByte = data.substring(21, 24);
            AppState.versionNumber = versionDigit;
            AppState.versionDay = AppState.hexToDecimal(dayByte);
            // A single-character day or month becomes two characters, "9" to "09".
            if (AppState.versionDay.length() == 1) AppState.versionDay = "0" + AppState.versionDay;
            AppState.versionMonth = AppState.hexToDecimal(monthDigit);
            if (AppState.versionMonth.length() == 1) AppState.versionMonth = "0" + AppState.versionMonth;
            AppState.versionYear = Integer.toString(1900 + Integer.parseInt(yearByte.replaceAll(" ", ""), 16));
            data = "Ver." + AppState.versionNumber + "(" + AppState.versionDay + "." + AppState.versionMonth + "." + AppState.versionYear + ")";
            responseType = 6;
            handler.post(new ListItemUpdater(responseType, data));
        }

        if (prefix4Bytes.equals(patternMileage))
        {
            lastValue = data.substring(16, 24);
            // Bytes 4 to 6 form one hex number, which is divided by ten with integer division
            // before 4 is subtracted: "00 01 F9" = 505 gives 50 - 4 = "46".
            data = Integer.toString((Integer.parseInt(lastValue.replaceAll(" ", ""), 16)/10)-4);

            // This is a one-shot flag: the first mileage reply after it is set goes to
            // UiTextUpdateTask type 0 and clears it. Otherwise the value goes to list type 7.
            if (AppState.readForHecEdit)
            {
                responseType = 0;
                handler.post(new UiTextUpdateTask(responseType, data));
                AppState.readForHecEdit = false;
            }
            else
            {
                responseType = 7;
                handler.post(new ListItemUpdater(responseType, data));
            }
        }

        if (prefix4Bytes.equals(patternKeyCount))
        {
            // Byte 4, the key count.
            lastValue = data.substring(16, 18);
            // The two raw hex characters are posted unconverted, so a count of ten shows as "0A".
            data = lastValue;
            responseType = 8;
            handler.post(new ListItemUpdater(responseType, data));
        }

        if (prefix5Bytes.equals(patternKeyCodes))
        {
            // Bytes 5 to 7 of the first frame; request code 3 goes with this stash.
            lastValue = data.substring(19, 27);
            AppState.pendingBlock76 = lastValue;
            requestCode = 3;
            (new MessageParser(requestCode, handler)).start();
        }

        if (prefix4Bytes.equals(patternDistanceUnit))
        {
            // Takes the low nibble of byte 4. UiTextUpdateTask type 1 selects miles when it is "0"
            // and metric otherwise.
            data = data.substring(17, 18);
            responseType = 1;
            handler.post(new UiTextUpdateTask(responseType, data));
        }

        if (prefix3Bytes.equals(patternConfig00))
        {
            // Bytes 3 to 6 with spaces, 11 characters.
            data = data.substring(13, 25);
            responseType = 0;
            handler.post(new ListEntryTask(responseType, data));
        }

        if (prefix3Bytes.equals(patternConfig00Long))
        {
            // The longer form keeps bytes 3 to 7 and sets ecu728Local00Long, which this class
            // never clears.
            data = data.substring(13, 27);
            AppState.ecu728Local00Long = true;
            responseType = 0;
            handler.post(new ListEntryTask(responseType, data));
        }

        if (prefix3Bytes.equals(patternConfig01))
        {
            // Only byte 3, two characters.
            data = data.substring(13, 15);
            responseType = 0;
            handler.post(new ListConfigTask(responseType, data));
        }

        if (prefix3Bytes.equals(patternConfig03))
        {
            // Bytes 3 and 4 with the space between them.
            data = data.substring(13, 18);
            responseType = 1;
            handler.post(new ListConfigTask(responseType, data));
        }

        if (prefix4Bytes.equals(patternVin))
        {
            lastValue = data.substring(16, 27);
            AppState.pendingMultiA = lastValue;
            requestCode = 5;
            (new MessageParser(requestCode, handler)).start();
        }

        // Frames 21 to 25 each keep bytes 1 to 7 with spaces; this class has no case for frame 26.
        if (prefix1Byte.equals(patternFrame21))
        {
            lastValue = data.substring(6, 27);
            AppState.bufferA = lastValue;
        }

        if (prefix1Byte.equals(patternFrame22))
        {
            lastValue = data.substring(6, 27);
            AppState.bufferB = lastValue;
        }

        if (prefix1Byte.equals(patternFrame23))
        {
            lastValue = data.substring(6, 27);
            AppState.bufferC = lastValue;
        }

        if (prefix1Byte.equals(patternFrame24))
        {
            lastValue = data.substring(6, 27);
            AppState.bufferD = lastValue;
        }

        if (prefix1Byte.equals(patternFrame25))
        {
            lastValue = data.substring(6, 27);
            AppState.bufferE = lastValue;
        }

        if (fullFrame.equals(patternNoErrors))
        {
            // Compared over all 27 characters. The line is posted, but type 3 ignores it and shows
            // the no-error text.
            responseType = 3;
            handler.post(new UiTextUpdateTask(responseType, data));
        }

        if (prefix2Bytes.equals(patternClearErrorsAck))
        {
            // This acknowledgement clears both waiting flags and posts nothing.
            AppState.pcmWaiting = false;
            AppState.repeatRequest = false;
        }

        if (prefix3Bytes.equals(patternErrorCode))
        {
            // Bytes 3 and 4 plus the following space go to decodeErrorCode, and type 2 shows the
            // result in the error box.
            lastValue = data.substring(13, 19);
            data = AppState.decodeErrorCode(lastValue);
            responseType = 2;
            handler.post(new UiTextUpdateTask(responseType, data));
        }

        if (firstFrameKey.equals(patternErrorList))
        {
            AppState.pendingMsgB = data.substring(16, 27);
            // Byte 1 is converted from hex to become frameIndex. Code 4 matches the one
            // GemResponseParser uses, but the stash goes to pendingMsgB instead of pendingMsgD.
            AppState.frameIndex = Integer.parseInt(AppState.hexToDecimal(data.substring(7, 9)));
            (new MessageParser(4, handler)).start();
        }

        if (fullFrame.equals(patternResetAck))
        {
            responseType = 4;
            // Posts the same UiUpdater type 4 as the 72E reset acknowledgement.
            handler.post(new UiUpdater(responseType));
        }
    }
}
