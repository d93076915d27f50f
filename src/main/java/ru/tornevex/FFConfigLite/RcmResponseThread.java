/*
 * Parses a single reply line that starts with 73F, on its own thread, and routes it by its opening
 * characters. Short readings are decoded here and posted to the handler as ExtendedInfoUpdater,
 * RcmConfigBitsTask, UiUpdater or ErrorTextUpdater runnables, each with a result type. Values that
 * arrive in several parts are kept in AppState fields until the closing part arrives, and are then
 * joined. Lines that open a longer message store their first bytes in AppState and start a
 * MessageParser thread, while frames 21 to 25 are only stored in the shared buffer fields.
 */
package ru.tornevex.FFConfigLite;

import android.os.Handler;

//получение сообщений от эбу
public class RcmResponseThread extends Thread {

    /**
     * This holds the input line and, inside a matched branch, is overwritten with the value that
     * gets posted.
     */
    public String reply;
    /**
     * Every result runnable is posted here, so the UI work runs on this handler's thread, not on
     * this one.
     */
    Handler handler;
    /**
     * The same number means different things for each task class it is posted with. For example, 0
     * goes to ExtendedInfoUpdater, RcmConfigBitsTask and ErrorTextUpdater alike.
     */
    int resultType;
    /**
     * This is 0, 1 or 2 for the three software replies and 5 for vinReply. The errorListReply
     * branch passes 4 directly and leaves this field alone.
     */
    int parserMode;

    public RcmResponseThread(String replyStr, Handler mainHandler) {
        reply = replyStr;
        handler = mainHandler;
    }

    ///// Адреса -------------------------------------------------------
    // Признак начала сообщения
    String voltageReply = "73F 04 62 D1 0B";
    /**
     * Each serial prefix is 15 characters long, and the matching line carries four data bytes, "AA
     * BB CC DD", at characters 16 to 27.
     */
    String serialPart1Reply = "73F 07 62 E2 21";
    String serialPart2Reply = "73F 07 62 E2 22";
    String serialPart3Reply = "73F 07 62 E2 23";
    String serialPart4Reply = "73F 07 62 E2 24";
    String serialPart5Reply = "73F 07 62 E2 25";
    String partNumberReply = "73F 07 62 E2 1A";
    String serialCodeReply = "73F 07 62 E2 17";
    String dateCodeReply = "73F 05 62 E2 19";
    String software1Reply = "73F 10 1B 62 E6 10";
    String software2Reply = "73F 10 1B 62 E6 11";
    String software3Reply = "73F 10 1B 62 E6 12";
    String versionReply = "73F 06 62 E2 00";
    String param8Reply = "73F 04 62 59 0F";
    String systemStatusReply = "73F 04 62 59 0E";
    String circuit11Reply = "73F 04 62 59 10";
    String circuit12Reply = "73F 04 62 59 14";
    String circuit13Reply = "73F 04 62 59 5B";
    String circuit14Reply = "73F 04 62 59 16";
    /**
     * These follow the same layout as the serial parts, but parts 1 and 2 and parts 3 and 4 each
     * form a separate value.
     */
    String ecuPart1Reply = "73F 07 62 E2 4A";
    String ecuPart2Reply = "73F 07 62 E2 4B";
    String circuit21Reply = "73F 04 62 59 11";
    String circuit22Reply = "73F 04 62 59 15";
    String circuit23Reply = "73F 04 62 59 17";
    String circuit24Reply = "73F 04 62 59 5A";
    String ecuPart3Reply = "73F 07 62 E2 48";
    String ecuPart4Reply = "73F 07 62 E2 49";
    /**
     * This prefix is 12 characters long and is compared with prefix12, so only the first data byte
     * is fixed.
     */
    String configReply = "73F 06 61 00";
    /**
     * At 27 characters, this prefix fixes the whole line up to the last data byte, so every byte
     * must match exactly.
     */
    String configWrittenAck = "73F 02 7B 00 00 00 00 00 00";
    String vinReply = "73F 10 13 61 01";
    /**
     * These 6-character prefixes match any line whose first byte after the identifier is the frame
     * number.
     */
    String frame21Reply = "73F 21";
    String frame22Reply = "73F 22";
    String frame23Reply = "73F 23";
    String frame24Reply = "73F 24";
    String frame25Reply = "73F 25";
    String noErrorsReply = "73F 02 58 00 00 00 00 00 00";
    /**
     * A 9-character prefix: any bytes after "54" are accepted.
     */
    String clearErrorsAck = "73F 03 54";
    String errorCodeReply = "73F 05 58 01";
    /**
     * Compared with longReplyPrefix, which skips the byte right after "10".
     */
    String errorListReply = "73F 10 58";

    /**
     * This working copy is reused by every branch; each thread has its own instance, so it is not
     * shared.
     */
    String scratch = "";

    @Override
    public void run() {
        //инициализация локальных строк с данными
        String prefix15, prefix18, prefix6, prefix27, prefix12, prefix9, longReplyPrefix;

        // Every cut is taken before any test, so a line shorter than 27 characters throws
        // StringIndexOutOfBoundsException and nothing is parsed. The prefixes are also fixed
        // before any branch rewrites reply.
        prefix15 = reply.substring(0, 15);
        prefix12 = reply.substring(0, 12);
        prefix18 = reply.substring(0, 18);
        prefix6 = reply.substring(0, 6);
        prefix27 = reply.substring(0, 27);
        prefix9 = reply.substring(0, 9);
        // This skips characters 7 to 9. For example, "73F 10 0B 58 ..." becomes "73F 10 " plus
        // "58", which equals errorListReply for any value of the skipped byte.
        longReplyPrefix = reply.substring(0, 7) + reply.substring(10, 12);


        // Each branch is a separate if statement. No two prefixes can match the same line, so at
        // most one branch acts on a reply.
        if (prefix15.equals(voltageReply)) {
            // Characters 16 to 18 hold the first data byte after the 15-character prefix.
            scratch = reply.substring(16, 18);
            final String byteDigits = scratch.replaceAll(" ", "");
            // Reads one hex byte in tenths of a volt: "7D" -> 125 -> "12.5".
            int rawValue = Integer.parseInt(byteDigits, 16);
            reply = Double.toString(rawValue / 10.0);
            resultType = 0;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        // Parts 1-4 are only stored here; the serialPart5Reply branch joins them.
        if (prefix15.equals(serialPart1Reply)) {
            // The four bytes are stored with their spaces; the spaces are removed only when the
            // parts are joined.
            scratch = reply.substring(16, 27);
            AppState.serialPart1 = scratch;
        }

        if (prefix15.equals(serialPart2Reply)) {
            scratch = reply.substring(16, 27);
            AppState.serialPart2 = scratch;
        }

        if (prefix15.equals(serialPart3Reply)) {
            scratch = reply.substring(16, 27);
            AppState.serialPart3 = scratch;
        }

        if (prefix15.equals(serialPart4Reply)) {
            scratch = reply.substring(16, 27);
            AppState.serialPart4 = scratch;
        }

        if (prefix15.equals(serialPart5Reply)) {
            scratch = reply.substring(16, 27);
            AppState.serialPart5 = scratch;
            // Five parts of four bytes give twenty bytes, or forty hex digits once the spaces are
            // gone. Any part not received since the fields were last set contributes its older
            // value.
            reply = AppState.serialPart1 + AppState.serialPart2 + AppState.serialPart3 + AppState.serialPart4 + AppState.serialPart5;
            reply = reply.replaceAll(" ", "");
            reply = AppState.hexToAscii(reply);
            resultType = 1;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (prefix15.equals(partNumberReply)) {
            // Four data bytes, decoded without spaces into partNumber for the dateCodeReply branch
            // to use.
            scratch = reply.substring(16, 27);
            AppState.partNumber = AppState.hexToAscii(scratch.replaceAll(" ", ""));
        }

        if (prefix15.equals(serialCodeReply)) {
            // The first data byte is read as decimal digits, not hex, so "07" becomes "7" and the
            // leading zero is dropped.
            AppState.serialPrefix = reply.substring(16, 18);
            AppState.serialPrefix = AppState.serialPrefix.replaceAll(" ", "");
            AppState.serialPrefix = String.valueOf(Integer.parseInt(AppState.serialPrefix));
            String middleByte = reply.substring(19, 21);
            // Only the middle byte is read as hex before serialLetter.
            AppState.serialMiddle = AppState.serialLetter(Integer.parseInt(middleByte, 16));

            // Characters 21 to 27 are " CC DD", the last two bytes. Without spaces they are read
            // as one decimal number, so " 01 23" becomes "0123" and then "123".
            AppState.serialSuffix = reply.substring(21, 27);
            AppState.serialSuffix = AppState.serialSuffix.replaceAll(" ", "");
            AppState.serialSuffix = String.valueOf(Integer.parseInt(AppState.serialSuffix));

            // For example, prefix "12", a middle letter and suffix "123" give "12", the letter and
            // "123"; toUpperCase then changes only that letter.
            AppState.serialCode = AppState.serialPrefix + AppState.serialMiddle + AppState.serialSuffix;
            AppState.serialCode = AppState.serialCode.toUpperCase();

            System.out.println(AppState.serialCode);
        }

        if (prefix15.equals(dateCodeReply)) {
            // Characters 16 to 21 hold the first two data bytes, "XX YY", and are passed to
            // decodeDate with their space.
            String dateTemp = reply.substring(16, 21);
            AppState.dateCode = AppState.decodeDate(dateTemp);

            // Uses partNumber and serialCode from the partNumberReply and serialCodeReply branches,
            // whatever those fields hold now.
            reply = AppState.partNumber + "-" + AppState.serialCode + "-" + AppState.dateCode;
            resultType = 2;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (prefix18.equals(software1Reply)) {
            // After the 18-character prefix, characters 19 to 27 hold three data bytes. They are
            // stored before the parser thread starts, so the thread can find them.
            scratch = reply.substring(19, 27);
            AppState.pendingCatC = scratch;
            parserMode = 0;
            MessageParser dataParseTask = new MessageParser(parserMode, handler);
            dataParseTask.start();
        }

        if (prefix18.equals(software2Reply)) {
            scratch = reply.substring(19, 27);
            AppState.pendingFrameC = scratch;
            parserMode = 1;
            MessageParser dataParseTask = new MessageParser(parserMode, handler);
            dataParseTask.start();
        }

        if (prefix18.equals(software3Reply)) {
            scratch = reply.substring(19, 27);
            AppState.pendingRowB = scratch;
            parserMode = 2;
            MessageParser dataParseTask = new MessageParser(parserMode, handler);
            dataParseTask.start();
        }

        if (prefix15.equals(versionReply)) {
            // versionChar is the high hex digit of the first data byte, used as it is.
            String versionChar = reply.substring(16, 17);
            String monthDigit = reply.substring(17, 18);
            String dayByte = reply.substring(19, 21);
            String yearByte = reply.substring(21, 24);
            AppState.versionNumber = versionChar;
            // versionDay comes from the second byte and versionMonth from the low digit of the
            // first byte.
            AppState.versionDay = AppState.hexToDecimal(dayByte);
            // Pads to two digits: "5" becomes "05". longer values are kept unchanged.
            if (AppState.versionDay.length() == 1) {
                AppState.versionDay = "0" + AppState.versionDay;
            }

            AppState.versionMonth = AppState.hexToDecimal(monthDigit);
            if (AppState.versionMonth.length() == 1) {
                AppState.versionMonth = "0" + AppState.versionMonth;
            }

            // yearByte includes the space before the third byte, which is stripped before parsing.
            AppState.versionYear = Integer.toString(1900 + Integer.parseInt(yearByte.replaceAll(" ", ""), 16));
            // The posted text has the form "Ver.<digit>(<day>.<month>.<year>)".
            reply = "Ver." + AppState.versionNumber + "(" + AppState.versionDay + "." + AppState.versionMonth + "." + AppState.versionYear + ")";
            resultType = 6;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }


        if (prefix15.equals(param8Reply)) {
            // This byte and the systemStatusReply byte are posted as two raw hex digits, without
            // conversion.
            scratch = reply.substring(16, 18);
            reply = scratch;
            resultType = 7;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (prefix15.equals(systemStatusReply)) {
            scratch = reply.substring(16, 18);
            reply = scratch;
            resultType = 8;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (prefix15.equals(circuit11Reply)) {
            scratch = reply.substring(16, 18);
            final String byteDigits = scratch.replaceAll(" ", "");
            final int rawValue = Integer.parseInt(byteDigits, 16);
            // Read in tenths: "1F" gives 31, which gives "3.1". The same scaling is used for
            // result types 9 to 12 and 14 to 17.
            final double ohms = rawValue / 10.0;
            reply = Double.toString(ohms);
            resultType = 9;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (prefix15.equals(circuit12Reply)) {
            scratch = reply.substring(16, 18);
            final String byteDigits = scratch.replaceAll(" ", "");
            final int rawValue = Integer.parseInt(byteDigits, 16);
            final double ohms = rawValue / 10.0;
            reply = Double.toString(ohms);
            resultType = 10;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (prefix15.equals(circuit13Reply)) {
            scratch = reply.substring(16, 18);
            final String byteDigits = scratch.replaceAll(" ", "");
            final int rawValue = Integer.parseInt(byteDigits, 16);
            final double ohms = rawValue / 10.0;
            reply = Double.toString(ohms);
            resultType = 11;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (prefix15.equals(circuit14Reply)) {
            scratch = reply.substring(16, 18);
            final String byteDigits = scratch.replaceAll(" ", "");
            final int rawValue = Integer.parseInt(byteDigits, 16);
            final double ohms = rawValue / 10.0;
            reply = Double.toString(ohms);
            resultType = 12;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (prefix15.equals(ecuPart1Reply)) {
            // Only stored here; the ecuPart2Reply branch joins parts 1 and 2.
            scratch = reply.substring(16, 27);
            AppState.ecuPart1 = scratch;
        }

        if (prefix15.equals(ecuPart2Reply)) {
            scratch = reply.substring(16, 27);
            AppState.ecuPart2 = scratch;
            // Uses ecuPart1 as left by the last ecuPart1Reply line.
            reply = AppState.ecuPart1 + AppState.ecuPart2;
            reply = reply.replaceAll(" ", "");
            reply = AppState.hexToAscii(reply);
            resultType = 13;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (prefix15.equals(circuit21Reply)) {
            scratch = reply.substring(16, 18);
            final String byteDigits = scratch.replaceAll(" ", "");
            final int rawValue = Integer.parseInt(byteDigits, 16);
            final double ohms = rawValue / 10.0;
            reply = Double.toString(ohms);

            System.out.println("<=" + reply + "Om");
            resultType = 14;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (prefix15.equals(circuit22Reply)) {
            scratch = reply.substring(16, 18);
            final String byteDigits = scratch.replaceAll(" ", "");
            final int rawValue = Integer.parseInt(byteDigits, 16);
            final double ohms = rawValue / 10.0;
            reply = Double.toString(ohms);
            resultType = 15;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (prefix15.equals(circuit23Reply)) {
            scratch = reply.substring(16, 18);
            final String byteDigits = scratch.replaceAll(" ", "");
            final int rawValue = Integer.parseInt(byteDigits, 16);
            final double ohms = rawValue / 10.0;
            reply = Double.toString(ohms);
            resultType = 16;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (prefix15.equals(circuit24Reply)) {
            scratch = reply.substring(16, 18);
            final String byteDigits = scratch.replaceAll(" ", "");
            final int rawValue = Integer.parseInt(byteDigits, 16);
            final double ohms = rawValue / 10.0;
            reply = Double.toString(ohms);
            resultType = 17;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (prefix15.equals(ecuPart3Reply)) {
            scratch = reply.substring(16, 27);
            AppState.ecuPart3 = scratch;
        }

        if (prefix15.equals(ecuPart4Reply)) {
            scratch = reply.substring(16, 27);
            AppState.ecuPart4 = scratch;
            // Parts 3 and 4 are joined like parts 1 and 2, giving eight bytes decoded to text, and
            // are posted as type 18.
            reply = AppState.ecuPart3 + AppState.ecuPart4;
            reply = reply.replaceAll(" ", "");
            reply = AppState.hexToAscii(reply);
            resultType = 18;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (prefix12.equals(configReply)) {
            // Characters 13 to 25 are the four bytes after the prefix plus a trailing space. They
            // are posted raw to RcmConfigBitsTask with type 0.
            scratch = reply.substring(13, 25);
            reply = scratch;
            resultType = 0;
            handler.post(new RcmConfigBitsTask(resultType, reply));
        }

        if (prefix27.equals(configWrittenAck)) {
            // The acknowledgement only signals the UI: UiUpdater gets type 5 and no text.
            resultType = 5;
            handler.post(new UiUpdater(resultType));
        }

        if (prefix15.equals(vinReply)) {
            // The first four data bytes are stored in pendingMultiD before a parser with mode 5 is
            // started.
            scratch = reply.substring(16, 27);
            AppState.pendingMultiD = scratch;
            parserMode = 5;
            MessageParser dataParseTask = new MessageParser(parserMode, handler);
            dataParseTask.start();
        }

        if (prefix6.equals(frame21Reply)) {
            // The stored text begins with the space after the frame number, followed by seven data
            // bytes. Frames 21 to 25 fill bufferA to bufferE, and none of them posts anything
            // here.
            scratch = reply.substring(6, 27);
            AppState.bufferA = scratch;
        }

        if (prefix6.equals(frame22Reply)) {
            scratch = reply.substring(6, 27);
            AppState.bufferB = scratch;
        }

        if (prefix6.equals(frame23Reply)) {
            scratch = reply.substring(6, 27);
            AppState.bufferC = scratch;
        }

        if (prefix6.equals(frame24Reply)) {
            scratch = reply.substring(6, 27);
            AppState.bufferD = scratch;
        }

        if (prefix6.equals(frame25Reply)) {
            scratch = reply.substring(6, 27);
            AppState.bufferE = scratch;
        }

        if (prefix27.equals(noErrorsReply)) {
            // The line is posted unchanged; ErrorTextUpdater type 1 does not need its bytes
            // decoded.
            resultType = 1;
            handler.post(new ErrorTextUpdater(resultType, reply));
        }

        if (prefix9.equals(clearErrorsAck)) {
            // Both flags are cleared with no post to the handler.
            AppState.pcmWaiting = false;
            AppState.repeatRequest = false;
        }

        if (prefix12.equals(errorCodeReply)) {
            // Characters 13 to 19 are two bytes plus a trailing space, handed to decodeErrorCode.
            scratch = reply.substring(13, 19);
            reply = AppState.decodeErrorCode(scratch);
            resultType = 0;
            handler.post(new ErrorTextUpdater(resultType, reply));
        }

        if (longReplyPrefix.equals(errorListReply)) {
            // The four bytes after the 15-character mark are kept for MessageParser, and
            // frameIndex is set from the skipped byte.
            AppState.pendingMsgE = reply.substring(16, 27);
            // This is the byte dropped from longReplyPrefix. hexToDecimal must return plain decimal
            // digits, or parseInt throws.
            String lengthByte = reply.substring(7, 9);
            lengthByte = AppState.hexToDecimal(lengthByte);
            // frameIndex is shared with the other parsers, so the latest first frame from any of
            // them sets it.
            AppState.frameIndex = Integer.parseInt(lengthByte);

            // Mode 4 is passed as a literal, so parserMode keeps whatever value it already had.
            MessageParser dataParseTask = new MessageParser(4, handler); //здесь передается идентификатор считаных данных
            dataParseTask.start();
        }
    }
}
