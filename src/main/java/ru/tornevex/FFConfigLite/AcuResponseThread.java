/*
 * Parses one text reply from the 72F module on its own thread. It compares fixed-width prefixes of
 * the reply with the reply constants, and every matching branch takes hex bytes out by column,
 * where byte n starts at column 4 + 3n. Each branch either stores a partial value in static
 * AppState fields or posts a runnable with a result code and display text to the handler. Values
 * built from several replies depend on arrival order: slot 21 and 22 must come before slot 23 or
 * 24, and 1A and 17 before 19, because the later branch joins the fields stored by the earlier
 * ones. Multi-frame replies are handed to a new MessageParser with a step index.
 */
package ru.tornevex.FFConfigLite;

import android.os.Handler;

public class AcuResponseThread extends Thread {
    /**
     * Each constant is compared with the prefix of the same length: 15-character constants with
     * codeCommand, 12 with codeConfig, 18 with codeVariant, 6 with codeFrame, 27 with codeLong,
     * and 9 with codeEcho or codeFirstFrame.
     */
    String replyVoltage = "72F 04 62 D1 02";
    String replySlot21 = "72F 07 62 E2 21";
    String replySlot22 = "72F 07 62 E2 22";
    String replySlot23 = "72F 07 62 E2 23";
    String replySlot24 = "72F 07 62 E2 24";
    String replySlot1A = "72F 07 62 E2 1A";
    String replySlot17 = "72F 07 62 E2 17";
    String replySlot19 = "72F 05 62 E2 19";
    String replyE610 = "72F 10 1B 62 E6 10";
    String replyE611 = "72F 10 1B 62 E6 11";
    String replyE612 = "72F 10 1B 62 E6 12";
    String replySlot00 = "72F 06 62 E2 00";
    String replyConfigRead = "72F 05 61 00";
    String replyVin = "72F 10 13 61 01";
    String replyFrame21 = "72F 21";
    String replyFrame22 = "72F 22";
    String replyFrame23 = "72F 23";
    String replyFrame24 = "72F 24";
    String replyFrame25 = "72F 25";
    String replyNoErrors = "72F 02 58 00 00 00 00 00 00";
    String replyClearErrorsAck = "72F 03 54";
    String replyErrorCode = "72F 05 58 01";
    String replyErrorList = "72F 10 58";
    String replyResetAck = "72F 01 51 00 00 00 00 00 00";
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
        // All prefixes are cut before any branch runs, so later branches still match the original
        // header after an earlier branch reassigns response. The reply must be at least 27
        // characters long, or substring throws before any branch is tested.
        String codeConfig   = response.substring(0, 12);
        String codeVariant  = response.substring(0, 18);
        String codeFrame    = response.substring(0, 6);
        String codeLong     = response.substring(0, 27);
        String codeEcho     = response.substring(0, 9);
        // Drops byte 1 (columns 7-9): "72F 10 1B 58 ..." becomes "72F 10 58", so an error-list
        // first frame matches whatever its length byte is.
        String codeFirstFrame = response.substring(0, 7) + response.substring(10, 12);

        // Every branch is a separate if, so a reply is tested against all of them and each one
        // that matches runs.
        if (((codeCommand.equals(replyVoltage)))) {
            // Byte 4 is read as hex and divided by ten: "7C" is 124, which is posted as "12.4"
            // with result code 0.
            lastValue = response.substring(16, 18);
            lastValue = lastValue.replaceAll(" ", "");
            double val = Integer.parseInt(lastValue, 16);
            val = val/10;
            response = Double.toString(val);
            resultKind = 0;
            handler.post(new FrontInfoUpdater(resultKind, response));
        }
        if (((codeCommand.equals(replySlot21)))) {
            // Bytes 4-7, spaces kept, are stored for the slot 23 or 24 branch to join.
            lastValue = response.substring(16, 27);
            AppState.ecuNumberPart1 = lastValue;
        }
        if (((codeCommand.equals(replySlot22)))) {
            lastValue = response.substring(16, 27);
            AppState.ecuNumberPart2 = lastValue;
        }
        if (((codeCommand.equals(replySlot23)))) {
            lastValue = response.substring(16, 27);
            // These are bytes 6-7. When both are zero, part 3 keeps only bytes 4-5 and the number
            // is finished here with no slot 24 reply. Otherwise all four bytes are kept and a slot
            // 24 reply supplies the rest.
            String tailBytes = response.substring(21, 27);
            tailBytes = tailBytes.replaceAll(" ", "");
            System.out.println("Tmp2=" + tailBytes);
            if (tailBytes.equals("0000")) {
                lastValue = response.substring(16, 21);
                AppState.ecuNumberPart3 = lastValue;
                // The parts are joined and stripped of spaces, and the hex digits go through
                // hexToAscii before the result is posted with code 1.
                response = AppState.ecuNumberPart1 + AppState.ecuNumberPart2 + AppState.ecuNumberPart3;
                response = response.replaceAll(" ", "");
                response = AppState.hexToAscii(response);
                try {
                    // Keeps the last six characters. A shorter result makes substring throw; the
                    // trace is printed and ecuNumberTail keeps its previous value.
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
        if (((codeCommand.equals(replySlot24)))) {
            lastValue = response.substring(16, 21);
            AppState.ecuNumberPart4 = lastValue;
            // Joins four parts, using whatever parts 1-3 hold from earlier replies.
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
        if (((codeCommand.equals(replySlot1A)))) {
            lastValue = response.substring(16, 27);
            lastValue = lastValue.replaceAll(" ", "");
            // Bytes 4-7 converted by hexToAscii become the head that the slot 19 branch puts in
            // front of the number.
            AppState.pcmNumberHead = AppState.hexToAscii(lastValue);
        }
        if (((codeCommand.equals(replySlot17)))) {
            // Byte 4 is parsed in base 10, so "07" becomes "7". Byte 5 is parsed as hex for
            // serialLetter. Bytes 6-7 are joined and parsed in base 10, so " 01 23" becomes "0123"
            // and then "123".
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
        if ((codeCommand.equals(replySlot19))) {
            // Bytes 4-5 go to decodeDate, and head, mid and tail are joined with hyphens and
            // posted with code 2.
            AppState.pcmNumberTail = AppState.decodeDate(response.substring(16, 21));
            response = AppState.pcmNumberHead + "-" + AppState.pcmNumberMid + "-" + AppState.pcmNumberTail;
            resultKind = 2;
            handler.post(new FrontInfoUpdater(resultKind, response));
        }
        if ((codeVariant.equals(replyE610))) {
            // Bytes 5-7 of the first frame are stored. The slot (E6 10, 11 or 12) chooses
            // MessageParser step 0, 1 or 2.
            lastValue = response.substring(19, 27);
            AppState.pendingCatF = lastValue;
            stepIndex = 0;
            new MessageParser(stepIndex, handler).start();
        }
        if ((codeVariant.equals(replyE611))) {
            lastValue = response.substring(19, 27);
            AppState.pendingFrameF = lastValue;
            stepIndex = 1;
            new MessageParser(stepIndex, handler).start();
        }
        if ((codeVariant.equals(replyE612))) {
            lastValue = response.substring(19, 27);
            AppState.pendingRowD = lastValue;
            stepIndex = 2;
            new MessageParser(stepIndex, handler).start();
        }
        if ((codeCommand.equals(replySlot00))) {
            // The first hex digit of byte 4 is the version and the second is the month. Day is
            // byte 5. The year slice " XX" includes the space before byte 6, which is removed
            // before it is parsed as hex and 1900 is added. Day and month are padded to two
            // characters.
            String versionChar = response.substring(16, 17);
            String monthDigit = response.substring(17, 18);
            String dayByte = response.substring(19, 21);
            String yearByte = response.substring(21, 24);
            AppState.versionNumber = versionChar;
            AppState.versionDay = AppState.hexToDecimal(dayByte);
            if (AppState.versionDay.length() == 1) {
                AppState.versionDay = "0" + AppState.versionDay;
            }
            AppState.versionMonth = AppState.hexToDecimal(monthDigit);
            if (AppState.versionMonth.length() == 1) {
                AppState.versionMonth = "0" + AppState.versionMonth;
            }
            yearByte = yearByte.replaceAll(" ", "");
            AppState.versionYear = Integer.toString(Integer.parseInt(yearByte, 16) + 1900);
            response = "Ver." + AppState.versionNumber + "(" + AppState.versionDay + "." + AppState.versionMonth + "." + AppState.versionYear + ")";
            resultKind = 6;
            handler.post(new FrontInfoUpdater(resultKind, response));
        }
        if ((codeCommand.equals(replyVin))) {
            // Bytes 4-7 of the first frame are stored for MessageParser step 5.
            lastValue = response.substring(16, 27);
            AppState.pendingMultiF = lastValue;
            stepIndex = 5;
            new MessageParser(stepIndex, handler).start();
        }
        if ((codeConfig.equals(replyConfigRead))) {
            // Keeps bytes 3-5 as "XX XX XX" (eight characters). pcmConfigLastChar is the final hex
            // digit of byte 5, and the slice goes to ConfigCodeApplier with code 0.
            response = response.substring(13, 21);
            AppState.pcmConfigLastChar = response.substring(response.length() - 1, response.length());
            System.out.println("<=Config1" + response);
            resultKind = 0;
            handler.post(new ConfigCodeApplier(resultKind, response));
        }
        if ((codeFrame.equals(replyFrame21))) {
            // Columns 6-27 are bytes 1-7 with a leading space (21 characters). Frames 21 to 25
            // fill bufferA to bufferE by sequence number.
            lastValue = response.substring(6, 27);
            AppState.bufferA = lastValue;
        }
        if ((codeFrame.equals(replyFrame22))) {
            lastValue = response.substring(6, 27);
            AppState.bufferB = lastValue;
        }
        if ((codeFrame.equals(replyFrame23))) {
            lastValue = response.substring(6, 27);
            AppState.bufferC = lastValue;
        }
        if ((codeFrame.equals(replyFrame24))) {
            lastValue = response.substring(6, 27);
            AppState.bufferD = lastValue;
        }
        if ((codeFrame.equals(replyFrame25))) {
            lastValue = response.substring(6, 27);
            AppState.bufferE = lastValue;
        }
        if ((codeLong.equals(replyNoErrors))) {
            // Needs an exact 27-character match, so only this all-zero reply posts code 1.
            resultKind = 1;
            handler.post(new StatusTextTask(resultKind, response));
        }
        if ((codeEcho.equals(replyClearErrorsAck))) {
            // The clear-errors reply resets both clear flags.
            AppState.pcmWaiting = false;
            AppState.repeatRequest = false;
        }
        if ((codeConfig.equals(replyErrorCode))) {
            // Bytes 3-4 plus the trailing space go to decodeErrorCode, and the decoded text is
            // posted to StatusTextTask with code 0.
            lastValue = response.substring(13, 19);
            response = AppState.decodeErrorCode(lastValue);
            resultKind = 0;
            handler.post(new StatusTextTask(resultKind, response));
        }
        if ((codeFirstFrame.equals(replyErrorList))) {
            // Bytes 4-7 are stored, frameIndex is taken from byte 1 through hexToDecimal and
            // parseInt, and MessageParser step 4 continues.
            AppState.pendingMsgH = response.substring(16, 27);
            AppState.frameIndex = Integer.parseInt(AppState.hexToDecimal(response.substring(7, 9)));
            new MessageParser(4, handler).start();

        }
        if ((codeLong.equals(replyResetAck))) {
            // Posts UiUpdater with code 4 and no text.
            resultKind = 4;
            handler.post(new UiUpdater(resultKind));
        }
    }
}
