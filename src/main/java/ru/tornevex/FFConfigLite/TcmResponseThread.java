/*
 * Applies the same character layout as RcmResponseThread to lines starting with 7E9, and posts
 * each shown result as a ListEntryUpdateTask whose type picks the target row. Part numbers and
 * serial pieces collect in AppState's ecuSerial and B-suffixed fields until the closing reply
 * arrives. Lines that open a longer message store their first bytes and start a MessageParser
 * thread. A reset acknowledgement posts fixed text instead of reply data.
 */
package ru.tornevex.FFConfigLite;

import android.os.Handler;

//получение сообщений от кам
public class TcmResponseThread extends Thread {

    Handler handler;
    int resultType;
    int parserMode;
    /**
     * Inside a matched branch this is rewritten with the posted value; all cuts are taken before
     * that happens.
     */
    private String reply;

    public TcmResponseThread(String replyStr, Handler mainHandler) {
        handler = mainHandler;
        reply = replyStr;
    }

    ///// Адреса ------------------------------------------------------
    // Признак начала сообщения
    String voltageReply = "7E9 04 62 D1 0B";
    /**
     * Same rule as RcmResponseThread: each prefix is compared with the cut of the same length.
     */
    String partNumber1Reply = "7E9 07 62 E2 21";
    String partNumber2Reply = "7E9 07 62 E2 22";
    String partNumber3Reply = "7E9 07 62 E2 23";
    String partNumberBReply = "7E9 07 62 E2 1A";
    String serialCodeReply = "7E9 07 62 E2 17";
    String dateCodeReply = "7E9 05 62 E2 19";
    String versionReply = "7E9 06 62 E2 00";
    String software1Reply = "7E9 10 1B 62 E6 10";
    String software2Reply = "7E9 10 1B 62 E6 11";
    String noErrorsReply = "7E9 02 58 00 00 00 00 00 00";
    String clearErrorsAck = "7E9 03 54";
    String kamResetAck = "7E9 03 F1 80 12 00 00 00 00";
    String errorCodeReply = "7E9 05 58 01";
    String errorListReply = "7E9 10 58";
    String scratch = "";
    String frame21Reply = "7E9 21";
    String frame22Reply = "7E9 22";
    String frame23Reply = "7E9 23";

    /**
     * Handles one reply line with the same layout as RcmResponseThread: byte n starts at character 4
     * + 3n.
     */
    @Override
    public void run() {
        //инициализация локальных строк с данными
        String prefix15, prefix12, prefix9, prefix6, prefix18, prefix27, dataBytes, errorCodeBytes, longReplyPrefix, firstDataByte;


        // проверка пришедших данных
        prefix15 = reply.substring(0, 15);
        prefix12 = reply.substring(0, 12);
        prefix18 = reply.substring(0, 18);
        prefix6 = reply.substring(0, 6);
        prefix27 = reply.substring(0, 27);
        prefix9 = reply.substring(0, 9);

        // The data cuts are taken before any test, so a line shorter than 27 characters throws
        // before any branch runs. errorCodeBytes is "XX YY" with no trailing space.
        firstDataByte = reply.substring(16, 18);
        dataBytes = reply.substring(16, 27);
        errorCodeBytes = reply.substring(13, 18);
        // For example, "7E9 10 0B 58 ..." becomes "7E9 10 58", which matches errorListReply
        // whatever the skipped byte is.
        longReplyPrefix = reply.substring(0, 7) + reply.substring(10, 12);

        //Сообщение начинается с препфикса  (о. д.'7E9 04 62 D1 0B') то
        if (prefix15.equals(voltageReply)) {
            final String byteDigits = firstDataByte.replaceAll(" ", "");
            final int rawValue = Integer.parseInt(byteDigits, 16);
            // Scaled by 0.1: "7D" -> 125 -> "12.5".
            final double volts = rawValue / 10.0;
            reply = Double.toString(volts);
            resultType = 0;
            handler.post(new ListEntryUpdateTask(resultType, reply));
        }

        if (prefix15.equals(partNumber1Reply)) {
            // Parts 1 and 2 are only stored; part 3 joins all three into twelve bytes, decoded to
            // text as type 1.
            AppState.ecuSerial1 = dataBytes;
        }

        if (prefix15.equals(partNumber2Reply)) {
            AppState.ecuSerial2 = dataBytes;
        }

        if (prefix15.equals(partNumber3Reply)) {
            AppState.ecuSerial3 = dataBytes;
            // Parts not received since they were last set contribute their older values.
            reply = AppState.ecuSerial1 + AppState.ecuSerial2 + AppState.ecuSerial3;
            reply = reply.replaceAll(" ", "");
            reply = AppState.hexToAscii(reply);
            resultType = 1;
            handler.post(new ListEntryUpdateTask(resultType, reply));
        }

        if (prefix15.equals(versionReply)) {
            String versionChar = reply.substring(16, 17);
            String monthDigit = reply.substring(17, 18);
            String dayByte = reply.substring(19, 21);
            String yearByte = reply.substring(21, 24);
            AppState.versionNumber = versionChar;
            // versionDay comes from the second byte and versionMonth from the low digit of the
            // first.
            AppState.versionDay = AppState.hexToDecimal(dayByte);
            // Single digits are padded, so "7" becomes "07".
            if (AppState.versionDay.length() == 1) {
                AppState.versionDay = "0" + AppState.versionDay;
            }

            AppState.versionMonth = AppState.hexToDecimal(monthDigit);
            if (AppState.versionMonth.length() == 1) {
                AppState.versionMonth = "0" + AppState.versionMonth;
            }

            // The third-byte cut includes its leading space, which is removed before the hex
            // parse, and 1900 is added.
            AppState.versionYear = Integer.toString(1900 + Integer.parseInt(yearByte.replaceAll(" ", ""), 16));
            reply = "Ver." + AppState.versionNumber + "(" + AppState.versionDay + "." + AppState.versionMonth + "." + AppState.versionYear + ")";
            resultType = 5;
            handler.post(new ListEntryUpdateTask(resultType, reply));
        }

        if (prefix15.equals(partNumberBReply)) {
            scratch = reply.substring(16, 27);
            AppState.partNumberB = AppState.hexToAscii(scratch.replaceAll(" ", ""));
        }

        if (prefix15.equals(serialCodeReply)) {
            scratch = reply.substring(16, 18);
            // The first data byte is read as decimal digits, so "07" becomes "7".
            scratch = String.valueOf(Integer.parseInt(scratch.replaceAll(" ", "")));
            AppState.serialPrefixB = scratch;
            String middleByte = reply.substring(19, 21);
            AppState.serialMiddleB = AppState.serialLetter(Integer.parseInt(middleByte, 16));

            // The last two bytes without spaces are read as one decimal number, so " 01 23"
            // becomes "123".
            AppState.serialSuffixB = reply.substring(21, 27);
            AppState.serialSuffixB = AppState.serialSuffixB.replaceAll(" ", "");
            AppState.serialSuffixB = String.valueOf(Integer.parseInt(AppState.serialSuffixB));

            AppState.serialCodeB = AppState.serialPrefixB + AppState.serialMiddleB + AppState.serialSuffixB;
            AppState.serialCodeB = AppState.serialCodeB.toUpperCase();
        }

        if (prefix15.equals(dateCodeReply)) {
            String dateTemp = reply.substring(16, 21);
            System.out.println(dateTemp);
            AppState.dateCodeB = AppState.decodeDate(dateTemp);
            // Uses partNumberB and serialCodeB from the E2 1A and E2 17 replies, whatever they
            // hold now.
            reply = AppState.partNumberB + "-" + AppState.serialCodeB + "-" + AppState.dateCodeB;
            resultType = 2;
            handler.post(new ListEntryUpdateTask(resultType, reply));
        }

        if (prefix18.equals(software1Reply)) {
            // Three data bytes follow the 18-character prefix; they are stored before the parser
            // with mode 0 starts, and the next branch does the same with mode 1.
            scratch = reply.substring(19, 27);
            AppState.pendingCatD = scratch;
            parserMode = 0;
            new MessageParser(parserMode, handler).start();
        }

        if (prefix18.equals(software2Reply)) {
            scratch = reply.substring(19, 27);
            AppState.pendingFrameD = scratch;
            parserMode = 1;
            new MessageParser(parserMode, handler).start();
        }

        // Если пришло сообщение без ошибок
        if (prefix27.equals(noErrorsReply)) {
            // The unchanged line is posted as type 7.
            resultType = 7;
            handler.post(new ListEntryUpdateTask(resultType, reply));
        }

        if (prefix9.equals(clearErrorsAck)) {
            AppState.pcmWaiting = false;
            AppState.repeatRequest = false;
        }

        // Если пришло сообщение c ошибкой
        if (prefix12.equals(errorCodeReply)) {
            // decodeErrorCode receives the two bytes after the prefix, and its text is posted as
            // type 8.
            reply = AppState.decodeErrorCode(errorCodeBytes);
            resultType = 8;
            handler.post(new ListEntryUpdateTask(resultType, reply));
        }

        if (longReplyPrefix.equals(errorListReply)) {
            // Written to pendingMsgF. frameIndex below is shared with the other parsers.
            AppState.pendingMsgF = reply.substring(16, 27);
            // This is the byte that longReplyPrefix skips.
            String frameCount = reply.substring(7, 9);
            frameCount = AppState.hexToDecimal(frameCount);
            AppState.frameIndex = Integer.parseInt(frameCount);

            // Mode 4 is a literal; parserMode is not changed.
            new MessageParser(4, handler).start(); //здесь передается идентификатор считаных данных
        }

        if (prefix6.equals(frame21Reply)) {
            // These are the same frame fields RcmResponseThread writes, so whichever thread runs
            // last wins.
            AppState.bufferA = reply.substring(6, 27);
            System.out.println(AppState.bufferA);
        }

        // Frames 22 and 23 fill bufferB and bufferC. No prefix here fills bufferD or bufferE.
        if (prefix6.equals(frame22Reply)) {
            AppState.bufferB = reply.substring(6, 27);
            System.out.println(AppState.bufferB);
        }

        if (prefix6.equals(frame23Reply)) {
            AppState.bufferC = reply.substring(6, 27);
            System.out.println(AppState.bufferC);
        }

        //если это перезапуск КАМ
        if (prefix27.equals(kamResetAck)) {
            // The posted text replaces the reply, and it is logged only when debugEnabled is set.
            reply = "KAM сброшен!";
            if (AppState.debugEnabled) {
                System.out.println("<=" + reply);
                AppState.log("<=" + reply);
            }
            // The reset message is posted as type 9 whether or not it was logged.
            resultType = 9;
            handler.post(new ListEntryUpdateTask(resultType, reply));
        }
    }
}
