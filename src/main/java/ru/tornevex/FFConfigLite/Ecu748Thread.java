package ru.tornevex.FFConfigLite;

import android.os.Handler;

/**
 * Parses one reply line of the DDM (748) by comparing fixed-length prefixes with the patterns
 * below. It is the 748 twin of ResponseParserThread (749): the DDM pages send the same requests as
 * the PDM pages. Each match stores fields in AppState and then posts a DdmInfoFragment,
 * DdmConfigFragment or DdmErrorFragment update or starts MessageParser with the DDM slots.
 */
public class Ecu748Thread extends Thread {
    Handler handler;
    int responseType;
    int requestCode;
    String lastValue="";
    private String rawResponse;

    /**
     * Patterns use two-digit hex bytes separated by single spaces, so each byte takes three
     * characters. All substring offsets below depend on that layout.
     */
    String patternVoltage="748 04 62 D1 02";
    String patternPartNumber1 = "748 07 62 E2 21";
    String patternPartNumber2 = "748 07 62 E2 22";
    String patternPartNumber3 = "748 07 62 E2 23";
    String patternPlateSerial = "748 07 62 E2 1A";
    String patternPlateDate = "748 07 62 E2 17";
    String patternPlateSuffix = "748 05 62 E2 19";
    String patternRearPlateSerial = "748 07 62 E2 13";
    String patternRearPlateDate = "748 07 62 E2 12";
    String patternRearPlateSuffix = "748 05 62 E2 14";
    String patternSoftware1 = "748 10 1B 62 E6 10";
    String patternSoftware2 = "748 10 1B 62 E6 11";
    String patternSoftware3 = "748 10 1B 62 E6 12";
    String patternRearSoftware1  = "748 10 1B 62 E2 84";
    String patternRearSoftware2  = "748 10 1B 62 E2 85";
    String patternRearSoftware3  = "748 10 1B 62 E2 86";
    String patternVersion  = "748 06 62 E2 00";
    String patternRearVersion  = "748 06 62 E2 04";
    String patternVin = "748 10 13 61 00";
    String patternConfig01  = "748 03 61 01";
    String patternFrame21 ="748 21";
    String patternFrame22 ="748 22";
    String patternFrame23 ="748 23";
    String patternErrorCode="748 05 58 01";
    String patternErrorList="748 10 58";
    String patternNoErrors="748 02 58 00 00 00 00 00 00";
    String patternClearErrorsAck="748 03 54";
    String patternResetAck="748 01 51 00 00 00 00 00 00";


    public Ecu748Thread(String rawResponse,Handler handler) {
        super();
        this.rawResponse = rawResponse;
        this.handler =handler;
    }

    public void run() {

        // Every prefix needs at least 27 characters. A shorter line throws
        // StringIndexOutOfBoundsException here and nothing is matched.
        String prefix15 = rawResponse.substring(0, 15);
        String prefix12=rawResponse.substring(0,12);
        String prefix18 = rawResponse.substring(0, 18);
        String prefix6 = rawResponse.substring(0, 6);
        String prefix27 = rawResponse.substring(0, 27);
        String prefix9 = rawResponse.substring(0, 9);
        // Takes the four data bytes after the 15-character header. For example, "748 07 62 E2 21
        // 41 42 43 44" gives "41 42 43 44".
        String dataBytes = rawResponse.substring(16, 27);
        // Takes the first 7 characters plus characters 10 and 11, skipping the byte at 7..9. So
        // "748 10 05 58" gives "748 10 58" whatever the middle byte is; that byte is read as
        // frameIndex below.
        String longReplyPrefix = rawResponse.substring(0, 7) + rawResponse.substring(10, 12);

        if (prefix15.equals(patternVoltage)) {
            String result=rawResponse.substring(16, 18);
            lastValue = result;
            // One hex byte divided by 10. For example, "7C" is 124, giving 12.4.
            double value=Integer.parseInt(result.replaceAll(" ", ""), 16);
            result=Double.toString(value/10);
            rawResponse =result;
            System.out.println("<="+result+"V");
            responseType=0;
            handler.post(new DdmListUpdater(responseType, rawResponse));
        }

        if (prefix15.equals(patternPartNumber1)) { AppState.partNumber1 =dataBytes; }
        if (prefix15.equals(patternPartNumber2)) { AppState.partNumber2 =dataBytes; }
        // The text is built only when the third piece arrives, so the first two must have been
        // stored by earlier replies.
        if (prefix15.equals(patternPartNumber3)) { AppState.partNumber3 =dataBytes;
            rawResponse = AppState.partNumber1 + AppState.partNumber2 + AppState.partNumber3;
            rawResponse = AppState.hexToAscii(rawResponse.replaceAll(" ", ""));
            responseType=1;
            handler.post(new DdmListUpdater(responseType, rawResponse));
        }

        if (prefix15.equals(patternPlateSerial)|prefix15.equals(patternRearPlateSerial)) {
            lastValue = rawResponse.substring(16, 27);
            AppState.plateSerial=AppState.hexToAscii(lastValue.replaceAll(" ", ""));
        }
        // The year byte is parsed as decimal, so "19" gives 19 and a digit A-F throws
        // NumberFormatException. The month byte goes through serialLetter as hex. The last two
        // bytes are also read as decimal, so " 00 15" gives 15.
        if (prefix15.equals(patternPlateDate)|prefix15.equals(patternRearPlateDate)) {
            String field=rawResponse.substring(16, 18);
            lastValue = Integer.toString(Integer.parseInt(field.replaceAll(" ", "")));
            AppState.plateYear=lastValue;
            field=rawResponse.substring(19, 21);
            AppState.plateMonth=AppState.serialLetter((Integer.parseInt(field,16)));
            field=rawResponse.substring(21, 27);
            AppState.plateDay=Integer.toString(Integer.parseInt(field.replaceAll(" ", "")));
            AppState.plateDate=AppState.plateYear+AppState.plateMonth+AppState.plateDay;
            AppState.plateDate=AppState.plateDate.toUpperCase();
        }
        // Builds "serial-date-suffix" from values stored by earlier replies. Response type 2 is
        // posted for patternPlateSuffix and 8 for patternRearPlateSuffix.
        if (prefix15.equals(patternPlateSuffix)|prefix15.equals(patternRearPlateSuffix)) {
            AppState.plateSuffix=AppState.decodeDate(rawResponse.substring(16, 21));
            rawResponse = AppState.plateSerial + "-" + AppState.plateDate +"-"+ AppState.plateSuffix;
            if(prefix15.equals(patternPlateSuffix)){responseType=2; } else { responseType=8; }
            handler.post(new DdmListUpdater(responseType, rawResponse));
        }
        // Keeps the three bytes after the 18-character header and hands off to MessageParser with
        // request code 0.
        if (prefix18.equals(patternSoftware1)|prefix18.equals(patternRearSoftware1)) {
            lastValue = rawResponse.substring(19, 27);
            if(prefix18.equals(patternSoftware1)){ AppState.pendingCatG = lastValue; }else{ AppState.pendingCatH = lastValue; }
            requestCode =0;
            new MessageParser(requestCode,handler).start();
        }
        if (prefix18.equals(patternSoftware2)|prefix18.equals(patternRearSoftware2)) {
            if(prefix18.equals(patternSoftware2)){ AppState.pendingFrameG = lastValue = rawResponse.substring(19, 27);
            } else { AppState.pendingFrameH = lastValue = rawResponse.substring(19, 27); }
            requestCode =1;
            new MessageParser(requestCode,handler).start();
        }
        if ((prefix18.equals(patternSoftware3)|prefix18.equals(patternRearSoftware3))) {
            if(prefix18.equals(patternSoftware3)){ AppState.pendingRowE = lastValue = rawResponse.substring(19, 27); }else{ AppState.pendingRowF = lastValue = rawResponse.substring(19, 27); }
            requestCode =2;
            new MessageParser(requestCode,handler).start();
        }
        // verHex and dayHex are the two hex digits of one byte. monthHex is the next byte, and
        // yearHex is the byte after it plus 1900. Day and month are zero-padded, so "9" becomes
        // "09".
        if (prefix15.equals(patternVersion)|prefix15.equals(patternRearVersion)) {
            String verHex = rawResponse.substring(16, 17);
            String dayHex = rawResponse.substring(17, 18);
            String monthHex = rawResponse.substring(19, 21);
            String yearHex = rawResponse.substring(21, 24);
            AppState.versionNumber=verHex;
            AppState.versionMonth=AppState.hexToDecimal(monthHex);
            if(AppState.versionMonth.length()==1){AppState.versionMonth="0"+AppState.versionMonth;}
            AppState.versionDay=AppState.hexToDecimal(dayHex);
            if(AppState.versionDay.length()==1){AppState.versionDay="0"+AppState.versionDay;}
            AppState.versionYear= Integer.toString(Integer.parseInt(yearHex.replaceAll(" ", ""),16)+1900);
            rawResponse = "Ver." + AppState.versionNumber + "(" + AppState.versionMonth + "." + AppState.versionDay + "." + AppState.versionYear + ")";
            if(prefix15.equals(patternVersion)){responseType=6; } else { responseType=12; }
            handler.post(new DdmListUpdater(responseType, rawResponse));
        }
        if (prefix15.equals(patternVin)) {
            lastValue = rawResponse.substring(16, 27);
            AppState.pendingMultiG = lastValue;
            requestCode =5;
            new MessageParser(requestCode,handler).start();
        }
        // Stores the 21 characters after the 6-character prefix unparsed, for MessageParser to
        // combine later.
        if (prefix6.equals(patternFrame21)) {
            lastValue = rawResponse.substring(6, 27);
            AppState.bufferA=lastValue;
        }
        if (prefix6.equals(patternFrame22)) {
            lastValue = rawResponse.substring(6, 27);
            AppState.bufferB=lastValue;
        }
        if (prefix6.equals(patternFrame23)) {
            lastValue = rawResponse.substring(6, 27);
            AppState.bufferC=lastValue;
        }
        if (prefix27.equals(patternNoErrors)) {
            responseType=1;
            handler.post(new StatusTextUpdater(responseType, rawResponse));
        }
        // This reply clears pcmWaiting, which releases the senders' wait loops, and cancels a
        // resend.
        if (prefix9.equals(patternClearErrorsAck)) { AppState.pcmWaiting=false; AppState.repeatRequest=false; }
        if (prefix12.equals(patternErrorCode)) {
            lastValue = rawResponse.substring(13, 19);
            rawResponse=AppState.decodeErrorCode(lastValue);
            responseType=0;
            handler.post(new StatusTextUpdater(responseType, rawResponse));
        }
        if (longReplyPrefix.equals(patternErrorList)) {
            AppState.pendingMsgI = rawResponse.substring(16, 27);
            // The byte at 7..8 is read as hex and becomes the counter that MessageParser request 4
            // works with.
            AppState.frameIndex=Integer.parseInt(AppState.hexToDecimal(rawResponse.substring(7, 9)));
            new MessageParser(4,handler).start();
        }
        // This one is posted through UiUpdater, not DdmListUpdater.
        if (prefix27.equals(patternResetAck)) {
            responseType=4;
            handler.post(new UiUpdater(responseType));
        }
        if (prefix12.equals(patternConfig01)) {
            // Keeps characters 13..15: one byte plus its trailing space.
            lastValue = rawResponse.substring(13, 16); rawResponse=lastValue; responseType=0;
            handler.post(new DdmBitsUpdater(responseType, rawResponse));
        }
    }
}
