package ru.tornevex.FFConfigLite;

import android.os.Handler;

//получение сообщений от эбу
public class RcmResponseThread extends Thread {

    public String reply;
    Handler handler;
    /**
     * The same number means different things for each task class it is posted with. For example, 0
     * goes to ExtendedInfoUpdater, RcmConfigBitsTask and ErrorTextUpdater alike.
     */
    int resultType;
    /**
     * The index passed to MessageParser, set just before each parser is built.
     */
    int i;

    public RcmResponseThread(String replyStr, Handler mainHandler) {
        reply = replyStr;
        handler = mainHandler;
    }

    ///// Адреса -------------------------------------------------------
    // Признак начала сообщения
    String prefixF = "73F 04 62 D1 0B";
    /**
     * Each prefix is compared with the cut of the same length (6, 9, 12, 15, 18 or 27 characters),
     * so a prefix's length decides which cut it is tested against.
     */
    String prefixG = "73F 07 62 E2 21";
    String prefixH = "73F 07 62 E2 22";
    String prefixI = "73F 07 62 E2 23";
    String prefixJ = "73F 07 62 E2 24";
    String prefixK = "73F 07 62 E2 25";
    String prefixL = "73F 07 62 E2 1A";
    String prefixM = "73F 07 62 E2 17";
    String prefixN = "73F 05 62 E2 19";
    String prefixO = "73F 10 1B 62 E6 10";
    String prefixP = "73F 10 1B 62 E6 11";
    String prefixQ = "73F 10 1B 62 E6 12";
    String prefixR = "73F 06 62 E2 00";
    String prefixS = "73F 04 62 59 0F";
    String prefixT = "73F 04 62 59 0E";
    String prefixU = "73F 04 62 59 10";
    String prefixV = "73F 04 62 59 14";
    String prefixW = "73F 04 62 59 5B";
    String prefixX = "73F 04 62 59 16";
    String prefixY = "73F 07 62 E2 4A";
    String prefixZ = "73F 07 62 E2 4B";
    String prefixAa = "73F 04 62 59 11";
    String prefixAb = "73F 04 62 59 15";
    String prefixAc = "73F 04 62 59 17";
    String prefixAd = "73F 04 62 59 5A";
    String prefixAe = "73F 07 62 E2 48";
    String prefixAf = "73F 07 62 E2 49";
    String prefixAg = "73F 06 61 00";
    String prefixAh = "73F 02 7B 00 00 00 00 00 00";
    String prefixAi = "73F 10 13 61 01";
    /**
     * Matched on the first 6 characters only, so any following bytes are accepted.
     */
    String prefixAj = "73F 21";
    String prefixAk = "73F 22";
    String prefixAl = "73F 23";
    String prefixAm = "73F 24";
    String prefixAn = "73F 25";
    /**
     * Matched on the whole 27-character cut, so every byte must be exactly as written.
     */
    String prefixAo = "73F 02 58 00 00 00 00 00 00";
    /**
     * Matched on 9 characters, so the bytes after it are ignored.
     */
    String prefixAp = "73F 03 54";
    String prefixAq = "73F 05 58 01";
    /**
     * Compared with commandDataA, which skips the byte right after "10".
     */
    String prefixAr = "73F 10 58";

    /**
     * A scratch slot reused by most branches for the cut-out data bytes.
     */
    String emptyCommand = "";

    /**
     * Handles one reply line. A reply is a three-character id followed by bytes of two hex digits,
     * each after one space, so data byte n (from 0) starts at character 4 + 3n.
     */
    @Override
    public void run() {
        //инициализация локальных строк с данными
        String idCheckA, idCheck18A, idCheckMini, idCheckFrames, idCheckB, idCheckC, commandDataA;

        // All cuts are taken before any branch runs. The longest needs 27 characters, so a shorter
        // reply throws StringIndexOutOfBoundsException here and no branch runs.
        idCheckA = reply.substring(0, 15);
        idCheckB = reply.substring(0, 12);
        idCheck18A = reply.substring(0, 18);
        idCheckMini = reply.substring(0, 6);
        idCheckFrames = reply.substring(0, 27);
        idCheckC = reply.substring(0, 9);
        // Takes characters 0-6 plus 10-11 and drops the byte at 7-8. For example, "73F 10 0B 58
        // ..." gives "73F 10 58".
        commandDataA = reply.substring(0, 7) + reply.substring(10, 12);


        // These are separate ifs, not else-if. With the prefixes as written, no reply matches two
        // branches, and matching always uses cuts of the reply as received.
        if (idCheckA.equals(prefixF)) {
            emptyCommand = reply.substring(16, 18);
            final String dataProcessedStr1 = emptyCommand.replaceAll(" ", "");
            // Reads one hex byte in tenths of a volt: "7D" -> 125 -> "12.5".
            int dataQty = Integer.parseInt(dataProcessedStr1, 16);
            reply = Double.toString(dataQty / 10.0);
            resultType = 0;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        // Parts 1-4 are only stored here; the prefixK reply joins them.
        if (idCheckA.equals(prefixG)) {
            emptyCommand = reply.substring(16, 27);
            AppState.serialPart1 = emptyCommand;
        }

        if (idCheckA.equals(prefixH)) {
            emptyCommand = reply.substring(16, 27);
            AppState.serialPart2 = emptyCommand;
        }

        if (idCheckA.equals(prefixI)) {
            emptyCommand = reply.substring(16, 27);
            AppState.serialPart3 = emptyCommand;
        }

        if (idCheckA.equals(prefixJ)) {
            emptyCommand = reply.substring(16, 27);
            AppState.serialPart4 = emptyCommand;
        }

        if (idCheckA.equals(prefixK)) {
            emptyCommand = reply.substring(16, 27);
            AppState.serialPart5 = emptyCommand;
            // Joins five four-byte parts left in AppState by earlier replies, without checking
            // that parts 1-4 arrived. With spaces removed this is 40 hex characters when all five
            // came from these branches.
            reply = AppState.serialPart1 + AppState.serialPart2 + AppState.serialPart3 + AppState.serialPart4 + AppState.serialPart5;
            reply = reply.replaceAll(" ", "");
            reply = AppState.hexToAscii(reply);
            resultType = 1;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (idCheckA.equals(prefixL)) {
            // Four data bytes, decoded without spaces into partNumber for the prefixN reply to
            // use.
            emptyCommand = reply.substring(16, 27);
            AppState.partNumber = AppState.hexToAscii(emptyCommand.replaceAll(" ", ""));
        }

        if (idCheckA.equals(prefixM)) {
            // Byte layout: the first byte is the prefix, the second is the middle, and bytes three
            // and four are the suffix.
            AppState.serialPrefix = reply.substring(16, 18);
            AppState.serialPrefix = AppState.serialPrefix.replaceAll(" ", "");
            // Parsed as decimal, not hex: "09" gives "9", and a byte containing A-F throws
            // NumberFormatException.
            AppState.serialPrefix = String.valueOf(Integer.parseInt(AppState.serialPrefix));
            String serialMidleTemp = reply.substring(19, 21);
            // Only the middle byte is read as hex before serialLetter.
            AppState.serialMiddle = AppState.serialLetter(Integer.parseInt(serialMidleTemp, 16));

            // Characters 21-26 hold two bytes such as " 12 34", read as the decimal 1234, so
            // leading zeros are lost (" 00 42" -> "42").
            AppState.serialSuffix = reply.substring(21, 27);
            AppState.serialSuffix = AppState.serialSuffix.replaceAll(" ", "");
            AppState.serialSuffix = String.valueOf(Integer.parseInt(AppState.serialSuffix));

            AppState.serialCode = AppState.serialPrefix + AppState.serialMiddle + AppState.serialSuffix;
            AppState.serialCode = AppState.serialCode.toUpperCase();

            System.out.println(AppState.serialCode);
        }

        if (idCheckA.equals(prefixN)) {
            String dateTemp = reply.substring(16, 21);
            AppState.dateCode = AppState.decodeDate(dateTemp);

            // Uses partNumber and serialCode from the prefixL and prefixM replies, whatever those
            // fields hold now.
            reply = AppState.partNumber + "-" + AppState.serialCode + "-" + AppState.dateCode;
            resultType = 2;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (idCheck18A.equals(prefixO)) {
            // Characters 19-26 are the three bytes after the 18-character prefix.
            emptyCommand = reply.substring(19, 27);
            AppState.pendingCatC = emptyCommand;
            // The block is stored in AppState before the parser thread is started.
            i = 0;
            MessageParser dataParseTask = new MessageParser(i, handler);
            dataParseTask.start();
        }

        if (idCheck18A.equals(prefixP)) {
            emptyCommand = reply.substring(19, 27);
            AppState.pendingFrameC = emptyCommand;
            i = 1;
            MessageParser dataParseTask = new MessageParser(i, handler);
            dataParseTask.start();
        }

        if (idCheck18A.equals(prefixQ)) {
            emptyCommand = reply.substring(19, 27);
            AppState.pendingRowB = emptyCommand;
            i = 2;
            MessageParser dataParseTask = new MessageParser(i, handler);
            dataParseTask.start();
        }

        if (idCheckA.equals(prefixR)) {
            // Layout: the first byte is split into two hex digits, followed by one byte, then one
            // byte of years added to 1900.
            String diagVerMajor = reply.substring(16, 17);
            String diagVerMinor = reply.substring(17, 18);
            String diagVerPatch = reply.substring(19, 21);
            String diagVerYear = reply.substring(21, 24);
            AppState.versionNumber = diagVerMajor;
            // Despite the local names, versionDay comes from the second byte and versionMonth
            // from the low digit of the first byte.
            AppState.versionDay = AppState.hexToDecimal(diagVerPatch);
            // A one-character result gets a leading zero, e.g. "5" -> "05".
            if (AppState.versionDay.length() == 1) {
                AppState.versionDay = "0" + AppState.versionDay;
            }

            AppState.versionMonth = AppState.hexToDecimal(diagVerMinor);
            if (AppState.versionMonth.length() == 1) {
                AppState.versionMonth = "0" + AppState.versionMonth;
            }

            // Characters 21-23 include the separating space, which is removed before parsing: "
            // 78" -> 120 -> "2020".
            AppState.versionYear = Integer.toString(1900 + Integer.parseInt(diagVerYear.replaceAll(" ", ""), 16));
            // Posted as, e.g., "Ver.1(05.03.2020)".
            reply = "Ver." + AppState.versionNumber + "(" + AppState.versionDay + "." + AppState.versionMonth + "." + AppState.versionYear + ")";
            resultType = 6;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }


        // Posted as the raw two hex digits, unconverted.
        if (idCheckA.equals(prefixS)) {
            emptyCommand = reply.substring(16, 18);
            reply = emptyCommand;
            resultType = 7;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (idCheckA.equals(prefixT)) {
            emptyCommand = reply.substring(16, 18);
            reply = emptyCommand;
            resultType = 8;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (idCheckA.equals(prefixU)) {
            emptyCommand = reply.substring(16, 18);
            final String dataProcessedStr1 = emptyCommand.replaceAll(" ", "");
            final int dataQty = Integer.parseInt(dataProcessedStr1, 16);
            // The hex byte is scaled by 0.1: "7D" -> 125 -> "12.5". The next branches of this
            // shape do the same.
            final double dataOutValue = (double) (dataQty / 10.0);
            reply = Double.toString(dataOutValue);
            resultType = 9;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (idCheckA.equals(prefixV)) {
            emptyCommand = reply.substring(16, 18);
            final String dataProcessedStr1 = emptyCommand.replaceAll(" ", "");
            final int dataQty = Integer.parseInt(dataProcessedStr1, 16);
            final double dataOutValue = (double) (dataQty / 10.0);
            reply = Double.toString(dataOutValue);
            resultType = 10;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (idCheckA.equals(prefixW)) {
            emptyCommand = reply.substring(16, 18);
            final String dataProcessedStr1 = emptyCommand.replaceAll(" ", "");
            final int dataQty = Integer.parseInt(dataProcessedStr1, 16);
            final double dataOutValue = (double) (dataQty / 10.0);
            reply = Double.toString(dataOutValue);
            resultType = 11;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (idCheckA.equals(prefixX)) {
            emptyCommand = reply.substring(16, 18);
            final String dataProcessedStr1 = emptyCommand.replaceAll(" ", "");
            final int dataQty = Integer.parseInt(dataProcessedStr1, 16);
            final double dataOutValue = (double) (dataQty / 10.0);
            reply = Double.toString(dataOutValue);
            resultType = 12;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (idCheckA.equals(prefixY)) {
            // Only stored here; the prefixZ reply joins parts 1 and 2.
            emptyCommand = reply.substring(16, 27);
            AppState.ecuPart1 = emptyCommand;
        }

        if (idCheckA.equals(prefixZ)) {
            emptyCommand = reply.substring(16, 27);
            AppState.ecuPart2 = emptyCommand;
            // Uses ecuPart1 as left by the last prefixY reply.
            reply = AppState.ecuPart1 + AppState.ecuPart2;
            reply = reply.replaceAll(" ", "");
            reply = AppState.hexToAscii(reply);
            resultType = 13;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (idCheckA.equals(prefixAa)) {
            emptyCommand = reply.substring(16, 18);
            final String dataProcessedStr1 = emptyCommand.replaceAll(" ", "");
            final int dataQty = Integer.parseInt(dataProcessedStr1, 16);
            final double dataOutValue = (double) (dataQty / 10.0);
            reply = Double.toString(dataOutValue);

            System.out.println("<=" + reply + "Om");
            resultType = 14;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (idCheckA.equals(prefixAb)) {
            emptyCommand = reply.substring(16, 18);
            final String dataProcessedStr1 = emptyCommand.replaceAll(" ", "");
            final int dataQty = Integer.parseInt(dataProcessedStr1, 16);
            final double dataOutValue = (double) (dataQty / 10.0);
            reply = Double.toString(dataOutValue);
            resultType = 15;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (idCheckA.equals(prefixAc)) {
            emptyCommand = reply.substring(16, 18);
            final String dataProcessedStr1 = emptyCommand.replaceAll(" ", "");
            final int dataQty = Integer.parseInt(dataProcessedStr1, 16);
            final double dataOutValue = (double) (dataQty / 10.0);
            reply = Double.toString(dataOutValue);
            resultType = 16;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (idCheckA.equals(prefixAd)) {
            emptyCommand = reply.substring(16, 18);
            final String dataProcessedStr1 = emptyCommand.replaceAll(" ", "");
            final int dataQty = Integer.parseInt(dataProcessedStr1, 16);
            final double dataOutValue = (double) (dataQty / 10.0);
            reply = Double.toString(dataOutValue);
            resultType = 17;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (idCheckA.equals(prefixAe)) {
            emptyCommand = reply.substring(16, 27);
            AppState.ecuPart3 = emptyCommand;
        }

        if (idCheckA.equals(prefixAf)) {
            emptyCommand = reply.substring(16, 27);
            AppState.ecuPart4 = emptyCommand;
            reply = AppState.ecuPart3 + AppState.ecuPart4;
            reply = reply.replaceAll(" ", "");
            reply = AppState.hexToAscii(reply);
            resultType = 18;
            handler.post(new ExtendedInfoUpdater(resultType, reply));
        }

        if (idCheckB.equals(prefixAg)) {
            // Characters 13-24 are four bytes plus a trailing space.
            emptyCommand = reply.substring(13, 25);
            reply = emptyCommand;
            resultType = 0;
            handler.post(new RcmConfigBitsTask(resultType, reply));
        }

        if (idCheckFrames.equals(prefixAh)) {
            // UiUpdater gets only the type, with no text.
            resultType = 5;
            handler.post(new UiUpdater(resultType));
        }

        if (idCheckA.equals(prefixAi)) {
            // Parser 5 starts as soon as this line arrives; frames 21-25 are stored by later
            // replies.
            emptyCommand = reply.substring(16, 27);
            AppState.pendingMultiD = emptyCommand;
            i = 5;
            MessageParser dataParseTask = new MessageParser(i, handler);
            dataParseTask.start();
        }

        if (idCheckMini.equals(prefixAj)) {
            // Characters 6-26 are seven bytes with a leading space, e.g. " 11 22 33 44 55 66 77".
            emptyCommand = reply.substring(6, 27);
            AppState.bufferA = emptyCommand;
        }

        if (idCheckMini.equals(prefixAk)) {
            emptyCommand = reply.substring(6, 27);
            AppState.bufferB = emptyCommand;
        }

        if (idCheckMini.equals(prefixAl)) {
            emptyCommand = reply.substring(6, 27);
            AppState.bufferC = emptyCommand;
        }

        if (idCheckMini.equals(prefixAm)) {
            emptyCommand = reply.substring(6, 27);
            AppState.bufferD = emptyCommand;
        }

        if (idCheckMini.equals(prefixAn)) {
            emptyCommand = reply.substring(6, 27);
            AppState.bufferE = emptyCommand;
        }

        if (idCheckFrames.equals(prefixAo)) {
            resultType = 1;
            // The reply is posted unchanged.
            handler.post(new ErrorTextUpdater(resultType, reply));
        }

        if (idCheckC.equals(prefixAp)) {
            // Both flags are cleared together on any reply starting with this prefix.
            AppState.pcmWaiting = false;
            AppState.repeatRequest = false;
        }

        if (idCheckB.equals(prefixAq)) {
            // Characters 13-18 are two bytes plus a trailing space.
            emptyCommand = reply.substring(13, 19);
            reply = AppState.decodeErrorCode(emptyCommand);
            resultType = 0;
            handler.post(new ErrorTextUpdater(resultType, reply));
        }

        if (commandDataA.equals(prefixAr)) {
            AppState.pendingMsgE = reply.substring(16, 27);
            // This is the byte dropped from commandDataA. hexToDecimal must return plain decimal
            // digits, or parseInt throws.
            String moduleIdTemp = reply.substring(7, 9);
            moduleIdTemp = AppState.hexToDecimal(moduleIdTemp);
            // frameIndex is shared with the other parsers, so the latest first frame from any of
            // them sets it.
            AppState.frameIndex = Integer.parseInt(moduleIdTemp);

            MessageParser dataParseTask = new MessageParser(4, handler); //здесь передается идентификатор считаных данных
            dataParseTask.start();
        }
    }
}
