package ru.tornevex.FFConfigLite;

import android.os.Handler;

public class SecondaryResponseParser extends Thread
{
    public String data;
    String patternEngine1 = "728 04 62 D1 02";
    String patternVin1 = "728 07 62 E2 21";
    String patternVin2 = "728 07 62 E2 22";
    String patternVin3 = "728 07 62 E2 23";
    String patternCode = "728 07 62 E2 1A";
    String patternSerial = "728 07 62 E2 17";
    String patternDate = "728 05 62 E2 19";
    String patternMemoryRead1 = "728 10 1B 62 E6 10";
    String patternMemoryRead2 = "728 10 1B 62 E6 11";
    String patternMemoryRead3 = "728 10 1B 62 E6 12";
    String patternVersion = "728 06 62 E2 00";
    String patternCalibration = "728 06 62 61 80";
    String patternFlag1 = "728 04 62 C1 04";
    String patternFlag2 = "728 10 23 62 C1 0D";
    String patternFlag3 = "728 04 62 61 00";
    String patternAck1 = "728 06 61 00";
    String patternAck2 = "728 07 61 00";
    String patternAck3 = "728 07 61 01";
    String patternAck4 = "728 04 61 03";
    String patternAck5 = "728 10 13 61 02";
    String patternReset1 = "728 21";
    String patternReset2 = "728 22";
    String patternReset3 = "728 23";
    String patternReset4 = "728 24";
    String patternReset5 = "728 25";
    String patternEnd1 = "728 02 58 00 00 00 00 00 00";
    String patternEnd2 = "728 03 54";
    String patternStatus = "728 05 58 01";
    String patternVinRead = "728 10 58";
    String patternEnd3 = "728 01 51 00 00 00 00 00 00";
    String patternWrite = "728 05 67 01";
    String lastValue = "";
    int responseType;
    int requestCode;
    Handler handler;

    /**
     * This uses the same line layout as GemResponseParser: header, then byte k at index 4 + 3k, 27
     * chars for a full frame. Shorter lines throw in run before any test.
     */
    public SecondaryResponseParser(String s, Handler handler1)
    {
        data = s;
        handler = handler1;
    }

    /**
     * Prefixes are taken before any branch replaces data, so each test sees the original line.
     * Every test is a separate if, not an else chain.
     */
    public void run()
    {
        String s = data.substring(0, 15);
        String s1 = data.substring(0, 12);
        String s2 = data.substring(0, 18);
        String s3 = data.substring(0, 6);
        String s4 = data.substring(0, 27);
        String s5 = data.substring(0, 9);
        // This is the header and byte 0 plus byte 2, skipping byte 1, which is the first-frame
        // length.
        String s6 = data.substring(0, 7) + data.substring(10, 12);

        if (s.equals(patternEngine1))
        {
            lastValue = data.substring(16, 18);
            // Byte 4 is read as hex in tenths: "7B" gives 12.3.
            int i = Integer.parseInt(lastValue.replaceAll(" ", ""), 16);
            double d = (double) i / 10D;
            data = Double.toString(d);
            responseType = 0;
            handler.post(new ListItemUpdater(responseType, data));
        }

        if (s.equals(patternVin1))
        {
            lastValue = data.substring(16, 27);
            AppState.identPart1 = lastValue;
        }

        if (s.equals(patternVin2))
        {
            lastValue = data.substring(16, 27);
            AppState.identPart2 = lastValue;
        }

        // The three stored parts are joined, 12 bytes in all, so parts 1 and 2 must arrive first
        // or older values are used.
        if (s.equals(patternVin3))
        {
            lastValue = data.substring(16, 27);
            AppState.identPart3 = lastValue;
            data = AppState.identPart1 + AppState.identPart2 + AppState.identPart3;
            data = data.replaceAll(" ", "");
            data = AppState.hexToAscii(data);
            responseType = 1;
            handler.post(new ListItemUpdater(responseType, data));
        }

        if (s.equals(patternCode))
        {
            lastValue = data.substring(16, 27);
            AppState.ecu728Code = AppState.hexToAscii(lastValue.replaceAll(" ", ""));
        }

        if (s.equals(patternSerial))
        {
            // The year byte is parsed as decimal, not hex, so a hex letter throws
            // NumberFormatException. Bytes 6 and 7 form one decimal number, which drops leading
            // zeros.
            AppState.ecu728SerialYear = String.valueOf(Integer.parseInt(data.substring(16, 18).replaceAll(" ", "")));
            AppState.ecu728SerialLetter = AppState.serialLetter(Integer.parseInt(data.substring(19, 21), 16));
            AppState.ecu728SerialNumber = String.valueOf(Integer.parseInt(data.substring(21, 27).replaceAll(" ", "")));
            AppState.ecu728Serial = AppState.ecu728SerialYear + AppState.ecu728SerialLetter + AppState.ecu728SerialNumber;
            AppState.ecu728Serial = AppState.ecu728Serial.toUpperCase();
        }

        if (s.equals(patternDate))
        {
            AppState.ecu728Date = AppState.decodeDate(data.substring(16, 21));
            // Code and serial come from earlier lines; if those are missing, whatever AppState
            // holds is used.
            data = AppState.ecu728Code + "-" + AppState.ecu728Serial + "-" + AppState.ecu728Date;
            responseType = 2;
            handler.post(new ListItemUpdater(responseType, data));
        }

        if (s2.equals(patternMemoryRead1))
        {
            lastValue = data.substring(19, 27);
            AppState.pendingCatA = lastValue;
            requestCode = 0;
            (new MessageParser(requestCode, handler)).start();
        }

        if (s2.equals(patternMemoryRead2))
        {
            lastValue = data.substring(19, 27);
            AppState.pendingFrameA = lastValue;
            requestCode = 1;
            (new MessageParser(requestCode, handler)).start();
        }

        if (s2.equals(patternMemoryRead3))
        {
            lastValue = data.substring(19, 27);
            AppState.pendingRowA = lastValue;
            requestCode = 2;
            (new MessageParser(requestCode, handler)).start();
        }


        if (s.equals(patternVersion))
        {
            // Byte 4 splits into the version number and the month, one per hex digit. Byte 5 is
            // the day and byte 6 is years since 1900.
            String s7 = data.substring(16, 17);
            String s8 = data.substring(17, 18);
            String s9 = data.substring(19, 21);
            String s10 = data.substring(21, 24);
            AppState.versionNumber = s7;
            AppState.versionDay = AppState.hexToDecimal(s9);
            if (AppState.versionDay.length() == 1) AppState.versionDay = "0" + AppState.versionDay;
            AppState.versionMonth = AppState.hexToDecimal(s8);
            if (AppState.versionMonth.length() == 1) AppState.versionMonth = "0" + AppState.versionMonth;
            AppState.versionYear = Integer.toString(1900 + Integer.parseInt(s10.replaceAll(" ", ""), 16));
            data = "Ver." + AppState.versionNumber + "(" + AppState.versionDay + "." + AppState.versionMonth + "." + AppState.versionYear + ")";
            responseType = 6;
            handler.post(new ListItemUpdater(responseType, data));
        }

        if (s.equals(patternCalibration))
        {
            lastValue = data.substring(16, 24);
            // Bytes 4 to 6 are read as hex, divided by 10 with integer division, then reduced by
            // 4: "00 01 F4" is 500, giving 46.
            data = Integer.toString((Integer.parseInt(lastValue.replaceAll(" ", ""), 16)/10)-4);

            // This is a one-shot flag: the first calibration after it is set goes to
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

        if (s.equals(patternFlag1))
        {
            // Byte 4, the key count.
            lastValue = data.substring(16, 18);
            data = lastValue;
            responseType = 8;
            handler.post(new ListItemUpdater(responseType, data));
        }

        if (s2.equals(patternFlag2))
        {
            lastValue = data.substring(19, 27);
            AppState.pendingBlock76 = lastValue;
            requestCode = 3;
            (new MessageParser(requestCode, handler)).start();
        }

        if (s.equals(patternFlag3))
        {
            // This is the second hex digit of byte 4; UiTextUpdateTask treats "0" as miles and
            // anything else as metric.
            data = data.substring(17, 18);
            responseType = 1;
            handler.post(new UiTextUpdateTask(responseType, data));
        }

        if (s1.equals(patternAck1))
        {
            // Bytes 3 to 6 are kept with their spaces, including the trailing one.
            data = data.substring(13, 25);
            responseType = 0;
            handler.post(new ListEntryTask(responseType, data));
        }

        if (s1.equals(patternAck2))
        {
            // Bytes 3 to 7 are kept, and the flag records that the longer reply was seen.
            data = data.substring(13, 27);
            AppState.ecu728Local00Long = true;
            responseType = 0;
            handler.post(new ListEntryTask(responseType, data));
        }

        if (s1.equals(patternAck3))
        {
            // Only byte 3 is kept.
            data = data.substring(13, 15);
            responseType = 0;
            handler.post(new ListConfigTask(responseType, data));
        }

        if (s1.equals(patternAck4))
        {
            // Bytes 3 and 4 are kept, with the space between them.
            data = data.substring(13, 18);
            responseType = 1;
            handler.post(new ListConfigTask(responseType, data));
        }

        if (s.equals(patternAck5))
        {
            lastValue = data.substring(16, 27);
            AppState.pendingMultiA = lastValue;
            requestCode = 5;
            (new MessageParser(requestCode, handler)).start();
        }

        if (s3.equals(patternReset1))
        {
            // Consecutive frames 21 to 25 are handled here; the stored text starts with the space
            // before byte 1.
            lastValue = data.substring(6, 27);
            AppState.bufferA = lastValue;
        }

        if (s3.equals(patternReset2))
        {
            lastValue = data.substring(6, 27);
            AppState.bufferB = lastValue;
        }

        if (s3.equals(patternReset3))
        {
            lastValue = data.substring(6, 27);
            AppState.bufferC = lastValue;
        }

        if (s3.equals(patternReset4))
        {
            lastValue = data.substring(6, 27);
            AppState.bufferD = lastValue;
        }

        if (s3.equals(patternReset5))
        {
            lastValue = data.substring(6, 27);
            AppState.bufferE = lastValue;
        }

        // The whole 27-char frame must match.
        if (s4.equals(patternEnd1))
        {
            responseType = 3;
            handler.post(new UiTextUpdateTask(responseType, data));
        }

        if (s5.equals(patternEnd2))
        {
            AppState.pcmWaiting = false;
            AppState.repeatRequest = false;
        }

        if (s1.equals(patternStatus))
        {
            lastValue = data.substring(13, 19);
            data = AppState.decodeErrorCode(lastValue);
            responseType = 2;
            handler.post(new UiTextUpdateTask(responseType, data));
        }

        // First frame of a multi-frame reply: payload bytes 4 to 7 and the length from byte 1 are
        // stored before the MessageParser thread starts.
        if (s6.equals(patternVinRead))
        {
            AppState.pendingMsgB = data.substring(16, 27);
            AppState.frameIndex = Integer.parseInt(AppState.hexToDecimal(data.substring(7, 9)));
            (new MessageParser(4, handler)).start();
        }

        if (s4.equals(patternEnd3))
        {
            responseType = 4;
            handler.post(new UiUpdater(responseType));
        }
    }
}
