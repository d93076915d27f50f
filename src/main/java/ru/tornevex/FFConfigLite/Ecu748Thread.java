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
    String patternHwRevision="748 04 62 D1 02";
    String patternPartA = "748 07 62 E2 21";
    String patternPartB = "748 07 62 E2 22";
    String patternPartC = "748 07 62 E2 23";
    String patternSerialA = "748 07 62 E2 1A";
    String patternDateA = "748 07 62 E2 17";
    String patternDateB = "748 05 62 E2 19";
    String patternSerialB = "748 07 62 E2 13";
    String patternSerialC = "748 07 62 E2 12";
    String patternDateC = "748 05 62 E2 14";
    String patternCalA = "748 10 1B 62 E6 10";
    String patternCalB = "748 10 1B 62 E6 11";
    String patternCalC = "748 10 1B 62 E6 12";
    String patternCalD  = "748 10 1B 62 E2 84";
    String patternCalE  = "748 10 1B 62 E2 85";
    String patternCalF  = "748 10 1B 62 E2 86";
    String patternVersionA  = "748 06 62 E2 00";
    String patternVersionB  = "748 06 62 E2 04";
    String patternCodeA = "748 10 13 61 00";
    String patternCodeB  = "748 03 61 01";
    String patternPrefix21 ="748 21";
    String patternPrefix22 ="748 22";
    String patternPrefix23 ="748 23";
    String patternInfoA="748 05 58 01";
    String patternInfoB="748 10 58";
    String patternEnd="748 02 58 00 00 00 00 00 00";
    String patternAck="748 03 54";
    String patternError="748 01 51 00 00 00 00 00 00";


    public Ecu748Thread(String rawResponse,Handler handler) {
        super();
        this.rawResponse = rawResponse;
        this.handler =handler;
    }

    public void run() {

        // Every prefix needs at least 27 characters. A shorter line throws
        // StringIndexOutOfBoundsException here and nothing is matched.
        String ph = rawResponse.substring(0, 15);
        String pi=rawResponse.substring(0,12);
        String i1b = rawResponse.substring(0, 18);
        String code_e = rawResponse.substring(0, 6);
        String eot = rawResponse.substring(0, 27);
        String pcd = rawResponse.substring(0, 9);
        // Takes the four data bytes after the 15-character header. For example, "748 07 62 E2 21
        // 41 42 43 44" gives "41 42 43 44".
        String pd = rawResponse.substring(16, 27);
        // Takes the first 7 characters plus characters 10 and 11, skipping the byte at 7..9. So
        // "748 10 05 58" gives "748 10 58" whatever the middle byte is; that byte is read as
        // frameIndex below.
        String inf_b = rawResponse.substring(0, 7) + rawResponse.substring(10, 12);

        if (ph.equals(patternHwRevision)) {
            String result=rawResponse.substring(16, 18);
            lastValue = result;
            // One hex byte divided by 10. For example, "7C" is 124, giving 12.4.
            double value=Integer.parseInt(result.replaceAll(" ", ""), 16);
            Double value2=(value/10);
            result=Double.toString(value2);
            rawResponse =result;
            System.out.println("<="+result+"V");
            responseType=0;
            handler.post(new DdmListUpdater(responseType, rawResponse));
        }

        if (ph.equals(patternPartA)) { AppState.partNumber1 =pd; }
        if (ph.equals(patternPartB)) { AppState.partNumber2 =pd; }
        // The text is built only when the third piece arrives, so the first two must have been
        // stored by earlier replies.
        if (ph.equals(patternPartC)) { AppState.partNumber3 =pd;
            rawResponse = AppState.partNumber1 + AppState.partNumber2 + AppState.partNumber3;
            rawResponse = AppState.hexToAscii(rawResponse.replaceAll(" ", ""));
            responseType=1;
            handler.post(new DdmListUpdater(responseType, rawResponse));
        }

        if (ph.equals(patternSerialA)|ph.equals(patternSerialB)) {
            lastValue = rawResponse.substring(16, 27);
            AppState.plateSerial=AppState.hexToAscii(lastValue.replaceAll(" ", ""));
        }
        // The year byte is parsed as decimal, so "19" gives 19 and a digit A-F throws
        // NumberFormatException. The month byte goes through serialLetter as hex. The last two
        // bytes are also read as decimal, so " 00 15" gives 15.
        if (ph.equals(patternDateA)|ph.equals(patternSerialC)) {
            String d1=rawResponse.substring(16, 18);
            lastValue = Integer.toString(Integer.parseInt(d1.replaceAll(" ", "")));
            AppState.plateYear=lastValue;
            d1=rawResponse.substring(19, 21);
            AppState.plateMonth=AppState.serialLetter((Integer.parseInt(d1,16)));
            d1=rawResponse.substring(21, 27);
            AppState.plateDay=Integer.toString(Integer.parseInt(d1.replaceAll(" ", "")));
            AppState.plateDate=AppState.plateYear+AppState.plateMonth+AppState.plateDay;
            AppState.plateDate=AppState.plateDate.toUpperCase();
        }
        // Builds "serial-date-suffix" from values stored by earlier replies. Response type 2 is
        // posted for patternDateB and 8 for patternDateC.
        if (ph.equals(patternDateB)|ph.equals(patternDateC)) {
            AppState.plateSuffix=AppState.decodeDate(rawResponse.substring(16, 21));
            rawResponse = AppState.plateSerial + "-" + AppState.plateDate +"-"+ AppState.plateSuffix;
            if(ph.equals(patternDateB)){responseType=2; } else { responseType=8; }
            handler.post(new DdmListUpdater(responseType, rawResponse));
        }
        // Keeps the three bytes after the 18-character header and hands off to MessageParser with
        // request code 0.
        if (i1b.equals(patternCalA)|i1b.equals(patternCalD)) {
            lastValue = rawResponse.substring(19, 27);
            if(i1b.equals(patternCalA)){ AppState.pendingCatG = lastValue; }else{ AppState.pendingCatH = lastValue; }
            requestCode =0;
            new MessageParser(requestCode,handler).start();
        }
        if (i1b.equals(patternCalB)|i1b.equals(patternCalE)) {
            if(i1b.equals(patternCalB)){ AppState.pendingFrameG = lastValue = rawResponse.substring(19, 27);
            } else { AppState.pendingFrameH = lastValue = rawResponse.substring(19, 27); }
            requestCode =1;
            new MessageParser(requestCode,handler).start();
        }
        if ((i1b.equals(patternCalC)|i1b.equals(patternCalF))) {
            if(i1b.equals(patternCalC)){ AppState.pendingRowE = lastValue = rawResponse.substring(19, 27); }else{ AppState.pendingRowF = lastValue = rawResponse.substring(19, 27); }
            requestCode =2;
            new MessageParser(requestCode,handler).start();
        }
        // S and V are the two hex digits of one byte. M is the next byte, and Y is the byte after
        // it plus 1900. Day and month are zero-padded, so "9" becomes "09".
        if (ph.equals(patternVersionA)|ph.equals(patternVersionB)) {
            String S_Ver = rawResponse.substring(16, 17);
            String V_Ver = rawResponse.substring(17, 18);
            String M_Ver = rawResponse.substring(19, 21);
            String Y_Ver = rawResponse.substring(21, 24);
            AppState.versionNumber=S_Ver;
            AppState.versionMonth=AppState.hexToDecimal(M_Ver);
            if(AppState.versionMonth.length()==1){AppState.versionMonth="0"+AppState.versionMonth;}
            AppState.versionDay=AppState.hexToDecimal(V_Ver);
            if(AppState.versionDay.length()==1){AppState.versionDay="0"+AppState.versionDay;}
            AppState.versionYear= Integer.toString(Integer.parseInt(Y_Ver.replaceAll(" ", ""),16)+1900);
            rawResponse = "Ver." + AppState.versionNumber + "(" + AppState.versionMonth + "." + AppState.versionDay + "." + AppState.versionYear + ")";
            if(ph.equals(patternVersionA)){responseType=6; } else { responseType=12; }
            handler.post(new DdmListUpdater(responseType, rawResponse));
        }
        if (ph.equals(patternCodeA)) {
            lastValue = rawResponse.substring(16, 27);
            AppState.pendingMultiG = lastValue;
            requestCode =5;
            new MessageParser(requestCode,handler).start();
        }
        // Stores the 21 characters after the 6-character prefix unparsed, for MessageParser to
        // combine later.
        if (code_e.equals(patternPrefix21)) {
            lastValue = rawResponse.substring(6, 27);
            AppState.bufferA=lastValue;
        }
        if (code_e.equals(patternPrefix22)) {
            lastValue = rawResponse.substring(6, 27);
            AppState.bufferB=lastValue;
        }
        if (code_e.equals(patternPrefix23)) {
            lastValue = rawResponse.substring(6, 27);
            AppState.bufferC=lastValue;
        }
        if (eot.equals(patternEnd)) {
            responseType=1;
            handler.post(new StatusTextUpdater(responseType, rawResponse));
        }
        // This reply clears pcmWaiting, which releases the senders' wait loops, and cancels a
        // resend.
        if (pcd.equals(patternAck)) { AppState.pcmWaiting=false; AppState.repeatRequest=false; }
        if (pi.equals(patternInfoA)) {
            lastValue = rawResponse.substring(13, 19);
            rawResponse=AppState.decodeErrorCode(lastValue);
            responseType=0;
            handler.post(new StatusTextUpdater(responseType, rawResponse));
        }
        if (inf_b.equals(patternInfoB)) {
            AppState.pendingMsgI = rawResponse.substring(16, 27);
            // The byte at 7..8 is read as hex and becomes the counter that MessageParser request 4
            // works with.
            AppState.frameIndex=Integer.parseInt(AppState.hexToDecimal(rawResponse.substring(7, 9)));
            new MessageParser(4,handler).start();
        }
        // This one is posted through UiUpdater, not DdmListUpdater.
        if (eot.equals(patternError)) {
            responseType=4;
            handler.post(new UiUpdater(responseType));
        }
        if (pi.equals(patternCodeB)) {
            // Keeps characters 13..15: one byte plus its trailing space.
            lastValue = rawResponse.substring(13, 16); rawResponse=lastValue; responseType=0;
            handler.post(new DdmBitsUpdater(responseType, rawResponse));
        }
    }
}
