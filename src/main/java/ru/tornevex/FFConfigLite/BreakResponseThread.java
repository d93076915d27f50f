/*
 * Parses one reply from the 768 module on its own thread. Header prefixes are cut once from the
 * reply and compared with the constants; matching branches store slices in static AppState fields,
 * post a result code and text to the handler, or start MessageParser for multi-frame replies.
 * Number and version results go to CategoryUpdateTask, error results to TextUpdateTask, and config
 * results to ConfigBitsTask. The version fields, bufferA-C, frameIndex and both clear flags are
 * the same AppState fields that AcuResponseThread writes, so replies from either module overwrite
 * them.
 */
package ru.tornevex.FFConfigLite;

import android.os.Handler;

/**
 * Same reply layout as AcuResponseThread, for the 768 module: byte n starts at column 4 + 3n, and
 * each branch is a separate if.
 */
public class BreakResponseThread extends Thread {
    String replySlot1A = "768 07 62 E2 1A";
    String replySlot17 = "768 07 62 E2 17";
    String replySlot19 = "768 05 62 E2 19";
    /**
     * These differ only in the last byte. Both start MessageParser step 8 after filling different
     * pending fields.
     */
    String replyVariant1363 = "768 10 0C 62 63 13";
    String replyVariant1364 = "768 10 0C 62 63 14";
    String replySlot00 = "768 06 62 E2 00";
    String replyVin = "768 10 13 61 00";
    String replyConfigShort = "768 03 61 01";
    String replyConfigLong = "768 04 61 01";
    String replyFrame21 = "768 21";
    String replyFrame22 = "768 22";
    String replyFrame23 = "768 23";
    String replyErrorCode  = "768 05 58 01";
    String replyErrorList    = "768 10 58";
    String replyNegResp = "768 03 7F B1 12";
    String replyNoErrors = "768 02 58 00 00 00 00 00 00";
    String replyClearErrorsAck = "768 03 54";
    String replyResetAck = "768 02 50 81 00 00 00 00 00";
    String lastValue = "";
    private String response;
    Handler handler;
    int stepIndex;
    int resultKind;

    public BreakResponseThread(String inString, Handler inHandler) {
        this.response = inString;
        this.handler = inHandler;
    }

    @Override
    public void run() {

        // Response headers of different lengths, matched against the known replies below
        String codeCommand      = response.substring(0, 15);
        // Prefixes are cut before any branch can reassign response, and the reply must be at least
        // 27 characters long or substring throws here.
        String codeConfig       = response.substring(0, 12);
        String codeVariant      = response.substring(0, 18);
        String codeFrame        = response.substring(0, 6);
        String codeLong         = response.substring(0, 27);
        String codeEcho         = response.substring(0, 9);
        // Skips the length byte, so "768 10 1B 58 ..." becomes "768 10 58".
        String codeFirstFrame   = response.substring(0, 7)+ response.substring(10,12);

        if ((codeCommand.equals(replyNegResp))) {
            // A negative reply posts UiUpdater with code 12 and keeps no data.
            resultKind = 12;
            handler.post(new UiUpdater(resultKind));
        }
        if (((codeCommand.equals(replySlot1A)))
        ) {
            lastValue = response.substring(16, 27);
            lastValue = lastValue.replaceAll(" ","");
            // Bytes 4-7 converted by hexToAscii form the head that the slot 19 branch joins.
            AppState.module768NumberHead = AppState.hexToAscii(lastValue);
        }
        if (((codeCommand.equals(replySlot17))) )
        {
            // Byte 4 is parsed in base 10 (so "07" becomes "7"), byte 5 as hex for serialLetter,
            // and bytes 6-7 joined in base 10. This reply must come before slot 19.
            lastValue = response.substring(16, 18);
            lastValue = lastValue.replaceAll(" ","");
            lastValue = String.valueOf(Integer.parseInt(lastValue));
            AppState.module768NumberMid1 = lastValue;
            String part = response.substring(19, 21);
            part = AppState.serialLetter(Integer.parseInt(part, 16));
            AppState.module768NumberMid2 = part;
            part = response.substring(21, 27);
            part = part.replaceAll(" ","");
            AppState.module768NumberMid3 = String.valueOf(Integer.parseInt(part));
            AppState.module768NumberMid = AppState.module768NumberMid1 + AppState.module768NumberMid2 + AppState.module768NumberMid3;
            AppState.module768NumberMid = AppState.module768NumberMid.toUpperCase();
        }
        if (((codeCommand.equals(replySlot19))) )
        {
            // Joins head, mid and the decoded bytes 4-5 with hyphens, then posts to
            // CategoryUpdateTask with code 0.
            AppState.module768NumberTail = AppState.decodeDate(response.substring(16, 21));
            response = AppState.module768NumberHead + "-" + AppState.module768NumberMid + "-" + AppState.module768NumberTail;
            resultKind = 0;
            handler.post(new CategoryUpdateTask(resultKind, response));
        }
        if (((codeCommand.equals(replySlot00)))
        )
        {
            // Uses the same slicing as the version branch in AcuResponseThread but posts to
            // CategoryUpdateTask with code 1.
            String versionChar = response.substring(16,17);
            String monthDigit = response.substring(17,18);
            String dayByte = response.substring(19, 21);
            String yearByte = response.substring(21, 24);
            AppState.versionNumber = versionChar;
            AppState.versionDay = AppState.hexToDecimal(dayByte);
            if (AppState.versionDay.length() == 1)
            {
                AppState.versionDay = "0"+ AppState.versionDay;
            }
            AppState.versionMonth = AppState.hexToDecimal(monthDigit);
            if (AppState.versionMonth.length() == 1)
            {
                AppState.versionMonth = "0"+ AppState.versionMonth;
            }
            yearByte = yearByte.replaceAll(" ","");
            AppState.versionYear = Integer.toString(Integer.parseInt(yearByte, 16) + 1900);
            response = "Ver."+ AppState.versionNumber + "(" +  AppState.versionDay + "." +  AppState.versionMonth + "." +  AppState.versionYear + ")";
            resultKind = 1;
            handler.post(new CategoryUpdateTask(resultKind, response));
        }
        if (((codeVariant.equals(replyVariant1363)))
        ) {
            // Bytes 5-7 of the first frame.
            AppState.pendingPartA = response.substring(19, 27);
            new MessageParser(8, handler).start();
        }
        if (((codeVariant.equals(replyVariant1364)))
        ) {
            AppState.pendingPartB = response.substring(19, 27);
            new MessageParser(8, handler).start();
        }
        if (((codeCommand.equals(replyVin)))
        )
        {
            // Uses step 5 like the VIN branch in AcuResponseThread, but fills pendingMultiB
            // instead.
            lastValue = response.substring(16, 27);
            AppState.pendingMultiB = lastValue;
            stepIndex = 5;
            new MessageParser(stepIndex, handler).start();
        }
        if (((codeFrame.equals(replyFrame21)))
        ) {
            // Only frames 21-23 are kept here, each as bytes 1-7 with a leading space.
            lastValue = response.substring(6, 27);
            AppState.bufferA = lastValue;
        }
        if (((codeFrame.equals(replyFrame22)))
        ) {
            lastValue = response.substring(6, 27);
            AppState.bufferB = lastValue;
        }
        if (((codeFrame.equals(replyFrame23)))
        ) {
            lastValue = response.substring(6, 27);
            AppState.bufferC = lastValue;
        }
        if (((codeLong.equals(replyNoErrors)))
        ) {
            // Needs an exact 27-character match.
            resultKind = 1;
            handler.post(new TextUpdateTask(resultKind, response));
        }
        // The clear-errors reply resets both clear flags.
        if (((codeEcho.equals(replyClearErrorsAck)))
        ) {
            AppState.pcmWaiting = false;
            AppState.repeatRequest = false;
        }
        if (((codeConfig.equals(replyErrorCode)))
        )
        {
            // Bytes 3-4 plus the trailing space go to decodeErrorCode.
            lastValue = response.substring(13, 19);
            response = AppState.decodeErrorCode(lastValue);
            resultKind = 0;
            handler.post(new TextUpdateTask(resultKind, response));
        }
        if (((codeFirstFrame.equals(replyErrorList)))
        )
        {
            // frameIndex comes from byte 1, and bytes 4-7 are stored before MessageParser step 4.
            AppState.pendingMsgC = response.substring(16, 27);
            AppState.frameIndex = Integer.parseInt(AppState.hexToDecimal(response.substring(7, 9)));
            new MessageParser(4, handler).start();
        }
        if (((codeLong.equals(replyResetAck)))
        ) {
            resultKind = 4;
            handler.post(new UiUpdater(resultKind));
        }
        if (((codeConfig.equals(replyConfigShort)))
        ) {
            // Keeps byte 3 plus its trailing space (three characters). The short and long headers
            // differ only in byte 1 ("03" or "04"), which is recorded in module768LongStatus
            // before the post.
            lastValue = response.substring(13, 16);
            response = lastValue;
            AppState.module768LongStatus = Boolean.FALSE;
            resultKind = 0;
            handler.post(new ConfigBitsTask(resultKind, response));
        }
        if (((codeConfig.equals(replyConfigLong)))
        ) {
            lastValue = response.substring(13, 16);
            response = lastValue;
            AppState.module768LongStatus = Boolean.TRUE;
            resultKind = 0;
            handler.post(new ConfigBitsTask(resultKind, response));
        }
    }
}
