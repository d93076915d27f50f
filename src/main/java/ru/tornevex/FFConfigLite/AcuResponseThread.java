package ru.tornevex.FFConfigLite;

import android.os.Handler;

/**
 * Parses one reply line from the 72F module and stores or posts the decoded value. A reply is
 * space-separated hex: a three-character header, then two-character bytes each followed by one
 * space, so byte n starts at column 4 + 3n.
 */
public class AcuResponseThread extends Thread {
    String reqVersionD1 = "72F 04 62 D1 02";
    String reqSlot21 = "72F 07 62 E2 21";
    String reqSlot22 = "72F 07 62 E2 22";
    String reqSlot23 = "72F 07 62 E2 23";
    String reqSlot24 = "72F 07 62 E2 24";
    String reqSlot1A = "72F 07 62 E2 1A";
    String reqSlot17 = "72F 07 62 E2 17";
    String reqSlot19 = "72F 05 62 E2 19";
    String reqE610 = "72F 10 1B 62 E6 10";
    String reqE611 = "72F 10 1B 62 E6 11";
    String reqE612 = "72F 10 1B 62 E6 12";
    String reqSlot00 = "72F 06 62 E2 00";
    String reqConfigRead = "72F 05 61 00";
    String reqConfigWrite = "72F 10 13 61 01";
    String reqFrame21 = "72F 21";
    String reqFrame22 = "72F 22";
    String reqFrame23 = "72F 23";
    String reqFrame24 = "72F 24";
    String reqFrame25 = "72F 25";
    String reqLongResp = "72F 02 58 00 00 00 00 00 00";
    String reqWriteBlock = "72F 03 54";
    String reqTrigger = "72F 05 58 01";
    String reqWriteAck = "72F 10 58";
    String reqNegResp = "72F 01 51 00 00 00 00 00 00";
    String lastValue = "";
    public String response;
    Handler handler;
    int stepIndex;
    int resultKind;


    public AcuResponseThread(String inString, Handler inHandler) {
        this.response = inString;
        this.handler = inHandler;
    }

    @Override
    public void run() {

        // Response headers of different lengths, matched against the known replies below
        String codeCommand  = response.substring(0, 15);
        String codeConfig   = response.substring(0, 12);
        String codeVariant  = response.substring(0, 18);
        String codeFrame    = response.substring(0, 6);
        // All prefixes are cut before any comparison. A reply shorter than 27 characters throws
        // StringIndexOutOfBoundsException here, before any branch is tried.
        String codeLong     = response.substring(0, 27);
        String codeEcho     = response.substring(0, 9);
        // Joins columns 0-6 with byte 2 and skips byte 1, so "72F 10 1B 58 ..." gives "72F 10 58".
        String codeWrCheck  = response.substring(0, 7) + response.substring(10, 12);

        // Each branch is a separate if, not else-if, and each compares its own prefix length.
        if (((codeCommand.equals(reqVersionD1)))) {
            lastValue = response.substring(16, 18);
            lastValue = lastValue.replaceAll(" ", "");
            // Byte 4 is read as hex and scaled by 1/10: "2A" gives 42, shown as 4.2.
            double val = Integer.parseInt(lastValue, 16);
            val = val/10;
            response = Double.toString(val);
            resultKind = 0;
            handler.post(new FrontInfoUpdater(resultKind, response));
        }
        if (((codeCommand.equals(reqSlot21)))) {
            // Columns 16-27 are bytes 4-7 with their separators, e.g. "AA BB CC DD".
            lastValue = response.substring(16, 27);
            AppState.ecuNumberPart1 = lastValue;
        }
        if (((codeCommand.equals(reqSlot22)))) {
            lastValue = response.substring(16, 27);
            AppState.ecuNumberPart2 = lastValue;
        }
        // If bytes 6-7 are "00 00", the number ends in this reply: only bytes 4-5 are kept and the
        // joined number is posted. Otherwise all four bytes are kept and the E2 24 reply completes
        // the number.
        if (((codeCommand.equals(reqSlot23)))) {
            lastValue = response.substring(16, 27);
            String tmp2 = response.substring(21, 27);
            tmp2 = tmp2.replaceAll(" ", "");
            System.out.println("Tmp2=" + tmp2);
            if (tmp2.equals("0000")) {
                lastValue = response.substring(16, 21);
                AppState.ecuNumberPart3 = lastValue;
                response = AppState.ecuNumberPart1 + AppState.ecuNumberPart2 + AppState.ecuNumberPart3;
                response = response.replaceAll(" ", "");
                response = AppState.hexToAscii(response);
                try {
                    // The tail is the last six characters. A decoded text shorter than six throws,
                    // the exception is caught, and ecuNumberTail keeps its previous value.
                    AppState.ecuNumberTail = response.substring(response.length() - 6, response.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                resultKind = 1;
                handler.post(new FrontInfoUpdater(resultKind, response));
            } else {
                AppState.ecuNumberPart3 = lastValue;
            }
        }
        if (((codeCommand.equals(reqSlot24)))) {
            lastValue = response.substring(16, 21);
            AppState.ecuNumberPart4 = lastValue;
            response = AppState.ecuNumberPart1 + AppState.ecuNumberPart2 + AppState.ecuNumberPart3 + AppState.ecuNumberPart4;
            response = response.replaceAll(" ", "");
            response = AppState.hexToAscii(response);
            try {
                AppState.ecuNumberTail = response.substring(response.length() - 6, response.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
            resultKind = 1;
            handler.post(new FrontInfoUpdater(resultKind, response));
        }
        if (((codeCommand.equals(reqSlot1A)))) {
            lastValue = response.substring(16, 27);
            lastValue = lastValue.replaceAll(" ", "");
            AppState.pcmNumberHead = AppState.hexToAscii(lastValue);
        }
        if (((codeCommand.equals(reqSlot17)))) {
            // Byte 4 is parsed as decimal, not hex, so "05" becomes "5". Byte 5 is read as hex and
            // turned into text. Bytes 6-7 are joined and read as decimal, so " 01 23" becomes
            // "123".
            String part = response.substring(16, 18);
            part = part.replaceAll(" ", "");
            AppState.pcmNumberMid1 = String.valueOf(Integer.parseInt(part));
            part = response.substring(19, 21);
            part = AppState.serialLetter(Integer.parseInt(part, 16));
            AppState.pcmNumberMid2 = part;
            part = response.substring(21, 27);
            part = part.replaceAll(" ", "");
            AppState.pcmNumberMid3 = String.valueOf(Integer.parseInt(part));
            AppState.pcmNumberMid = AppState.pcmNumberMid1 + AppState.pcmNumberMid2 + AppState.pcmNumberMid3;
            AppState.pcmNumberMid = AppState.pcmNumberMid.toUpperCase();
        }
        // Joins the head and mid stored by the E2 1A and E2 17 replies. Those replies must be
        // handled first, or whatever those fields last held is used.
        if ((codeCommand.equals(reqSlot19))) {
            AppState.pcmNumberTail = AppState.decodeDate(response.substring(16, 21));
            response = AppState.pcmNumberHead + "-" + AppState.pcmNumberMid + "-" + AppState.pcmNumberTail;
            resultKind = 2;
            handler.post(new FrontInfoUpdater(resultKind, response));
        }
        if ((codeVariant.equals(reqE610))) {
            // Columns 19-27 are bytes 5-7, e.g. "AA BB CC".
            lastValue = response.substring(19, 27);
            AppState.pendingCatF = lastValue;
            stepIndex = 0;
            new MessageParser(stepIndex, handler).start();
        }
        if ((codeVariant.equals(reqE611))) {
            lastValue = response.substring(19, 27);
            AppState.pendingFrameF = lastValue;
            stepIndex = 1;
            new MessageParser(stepIndex, handler).start();
        }
        if ((codeVariant.equals(reqE612))) {
            lastValue = response.substring(19, 27);
            AppState.pendingRowD = lastValue;
            stepIndex = 2;
            new MessageParser(stepIndex, handler).start();
        }
        if ((codeCommand.equals(reqSlot00))) {
            // Byte 4 splits into two nibbles (version digit, then month), byte 5 is the day, and
            // byte 6 plus 1900 is the year. For example, "12 0F 7A" gives version 1 and year 122 +
            // 1900 = 2022.
            String tmpV = response.substring(16, 17);
            String tmpW = response.substring(17, 18);
            String tmpStr = response.substring(19, 21);
            String tmpX = response.substring(21, 24);
            AppState.versionNumber = tmpV;
            AppState.versionDay = AppState.hexToDecimal(tmpStr);
            // Day and month are padded to two digits.
            if (AppState.versionDay.length() == 1) {
                AppState.versionDay = "0" + AppState.versionDay;
            }
            AppState.versionMonth = AppState.hexToDecimal(tmpW);
            if (AppState.versionMonth.length() == 1) {
                AppState.versionMonth = "0" + AppState.versionMonth;
            }
            tmpX = tmpX.replaceAll(" ", "");
            AppState.versionYear = Integer.toString(Integer.parseInt(tmpX, 16) + 1900);
            response = "Ver." + AppState.versionNumber + "(" + AppState.versionDay + "." + AppState.versionMonth + "." + AppState.versionYear + ")";
            resultKind = 6;
            handler.post(new FrontInfoUpdater(resultKind, response));
        }
        if ((codeCommand.equals(reqConfigWrite))) {
            lastValue = response.substring(16, 27);
            AppState.pendingMultiF = lastValue;
            stepIndex = 5;
            new MessageParser(stepIndex, handler).start();
        }
        if ((codeConfig.equals(reqConfigRead))) {
            // Keeps bytes 3-5 ("AA BB CC"). The last character of that text is also stored on its
            // own.
            response = response.substring(13, 21);
            AppState.pcmConfigLastChar = response.substring(response.length() - 1, response.length());
            System.out.println("<=Config1" + response);
            resultKind = 0;
            handler.post(new ConfigCodeApplier(resultKind, response));
        }
        if ((codeFrame.equals(reqFrame21))) {
            // Columns 6-27 are bytes 1-7 with a leading space, stored as is.
            lastValue = response.substring(6, 27);
            AppState.bufferA = lastValue;
        }
        if ((codeFrame.equals(reqFrame22))) {
            lastValue = response.substring(6, 27);
            AppState.bufferB = lastValue;
        }
        if ((codeFrame.equals(reqFrame23))) {
            lastValue = response.substring(6, 27);
            AppState.bufferC = lastValue;
        }
        if ((codeFrame.equals(reqFrame24))) {
            lastValue = response.substring(6, 27);
            AppState.bufferD = lastValue;
        }
        if ((codeFrame.equals(reqFrame25))) {
            lastValue = response.substring(6, 27);
            AppState.bufferE = lastValue;
        }
        if ((codeLong.equals(reqLongResp))) {
            resultKind = 1;
            handler.post(new StatusTextTask(resultKind, response));
        }
        if ((codeEcho.equals(reqWriteBlock))) {
            // This echo reply resets both clear flags.
            AppState.pcmWaiting = false;
            AppState.repeatRequest = false;
        }
        if ((codeConfig.equals(reqTrigger))) {
            // Columns 13-19 are bytes 3-4 plus the trailing space.
            lastValue = response.substring(13, 19);
            response = AppState.decodeErrorCode(lastValue);
            resultKind = 0;
            handler.post(new StatusTextTask(resultKind, response));
        }
        if ((codeWrCheck.equals(reqWriteAck))) {
            // Keeps bytes 4-7 and skips byte 3.
            AppState.pendingMsgH = response.substring(16, 27);
            // Byte 1 is the length, e.g. "1B" gives 27.
            AppState.frameIndex = Integer.parseInt(AppState.hexToDecimal(response.substring(7, 9)));
            new MessageParser(4, handler).start();

        }
        if ((codeLong.equals(reqNegResp))) {
            resultKind = 4;
            handler.post(new UiUpdater(resultKind));
        }
    }
}
