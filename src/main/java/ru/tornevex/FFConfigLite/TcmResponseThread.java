package ru.tornevex.FFConfigLite;

import android.os.Handler;

//получение сообщений от кам
public class TcmResponseThread extends Thread {

    Handler handler;
    int resultType;
    int i;
    private String reply;

    public TcmResponseThread(String replyStr, Handler mainHandler) {
        handler = mainHandler;
        reply = replyStr;
    }

    ///// Адреса ------------------------------------------------------
    // Признак начала сообщения
    String prefixF = "7E9 04 62 D1 0B";
    /**
     * Same rule as RcmResponseThread: each prefix is compared with the cut of the same length.
     */
    String prefixG = "7E9 07 62 E2 21";
    String prefixH = "7E9 07 62 E2 22";
    String prefixI = "7E9 07 62 E2 23";
    String prefixJ = "7E9 07 62 E2 1A";
    String prefixK = "7E9 07 62 E2 17";
    String prefixL = "7E9 05 62 E2 19";
    String prefixM = "7E9 06 62 E2 00";
    String prefixN = "7E9 10 1B 62 E6 10";
    String prefixO = "7E9 10 1B 62 E6 11";
    String prefixP = "7E9 02 58 00 00 00 00 00 00";
    String prefixQ = "7E9 03 54";
    /**
     * Matched on the whole 27-character cut, so every byte must be exactly as written.
     */
    String prefixR = "7E9 03 F1 80 12 00 00 00 00";
    String prefixS = "7E9 05 58 01";
    String prefixT = "7E9 10 58";
    /**
     * A scratch slot reused by several branches.
     */
    String emptyCommand = "";
    String prefixV = "7E9 21";
    String prefixW = "7E9 22";
    String prefixX = "7E9 23";

    /**
     * Handles one reply line with the same layout as RcmResponseThread: byte n starts at character 4
     * + 3n.
     */
    @Override
    public void run() {
        //инициализация локальных строк с данными
        String idCheckA, idCheckB, idCheckC, idCheckMini, idCheck18B, idCheckFrames, commandDataB, commandDataC, commandDataA, commandDataByte;


        // проверка пришедших данных
        idCheckA = reply.substring(0, 15);
        // All cuts happen before matching, so a reply under 27 characters throws here and no
        // branch runs.
        idCheckB = reply.substring(0, 12);
        idCheck18B = reply.substring(0, 18);
        idCheckMini = reply.substring(0, 6);
        idCheckFrames = reply.substring(0, 27);
        idCheckC = reply.substring(0, 9);

        // The byte at 16-17 is the first one after a 15-character prefix.
        commandDataByte = reply.substring(16, 18);
        commandDataB = reply.substring(16, 27);
        // Characters 13-17 are two bytes with no trailing space.
        commandDataC = reply.substring(13, 18);
        commandDataA = reply.substring(0, 7) + reply.substring(10, 12);

        //Сообщение начинается с препфикса  (о. д.'7E9 04 62 D1 0B') то
        if (idCheckA.equals(prefixF)) {
            final String dataProcessedStr1 = commandDataByte.replaceAll(" ", "");
            final int dataQty = Integer.parseInt(dataProcessedStr1, 16);
            // Scaled by 0.1: "7D" -> 125 -> "12.5".
            final double dataOutValue = (double) (dataQty / 10.0);
            reply = Double.toString(dataOutValue);
            resultType = 0;
            handler.post(new ListEntryUpdateTask(resultType, reply));
        }

        if (idCheckA.equals(prefixG)) {
            AppState.ecuSerial1 = commandDataB;
        }

        if (idCheckA.equals(prefixH)) {
            AppState.ecuSerial2 = commandDataB;
        }

        if (idCheckA.equals(prefixI)) {
            AppState.ecuSerial3 = commandDataB;
            // Joins three four-byte parts from earlier replies without checking they arrived. This
            // gives 24 hex characters when all three came from here.
            reply = AppState.ecuSerial1 + AppState.ecuSerial2 + AppState.ecuSerial3;
            reply = reply.replaceAll(" ", "");
            reply = AppState.hexToAscii(reply);
            resultType = 1;
            handler.post(new ListEntryUpdateTask(resultType, reply));
        }

        if (idCheckA.equals(prefixM)) {
            String diagVerMajor = reply.substring(16, 17);
            String diagVerMinor = reply.substring(17, 18);
            String diagVerPatchB = reply.substring(19, 21);
            String diagVerYearB = reply.substring(21, 24);
            AppState.versionNumber = diagVerMajor;
            // Despite the local names, versionDay comes from the second byte and versionMonth
            // from the low digit of the first.
            AppState.versionDay = AppState.hexToDecimal(diagVerPatchB);
            if (AppState.versionDay.length() == 1) {
                AppState.versionDay = "0" + AppState.versionDay;
            }

            AppState.versionMonth = AppState.hexToDecimal(diagVerMinor);
            if (AppState.versionMonth.length() == 1) {
                AppState.versionMonth = "0" + AppState.versionMonth;
            }

            // " 78" -> 120 -> "2020".
            AppState.versionYear = Integer.toString(1900 + Integer.parseInt(diagVerYearB.replaceAll(" ", ""), 16));
            reply = "Ver." + AppState.versionNumber + "(" + AppState.versionDay + "." + AppState.versionMonth + "." + AppState.versionYear + ")";
            resultType = 5;
            handler.post(new ListEntryUpdateTask(resultType, reply));
        }

        if (idCheckA.equals(prefixJ)) {
            emptyCommand = reply.substring(16, 27);
            AppState.partNumberB = AppState.hexToAscii(emptyCommand.replaceAll(" ", ""));
        }

        if (idCheckA.equals(prefixK)) {
            emptyCommand = reply.substring(16, 18);
            // Parsed as decimal: "09" -> "9", and A-F throws NumberFormatException.
            emptyCommand = String.valueOf(Integer.parseInt(emptyCommand.replaceAll(" ", "")));
            AppState.serialPrefixB = emptyCommand;
            String serialMidleTemp = reply.substring(19, 21);
            AppState.serialMiddleB = AppState.serialLetter(Integer.parseInt(serialMidleTemp, 16));

            // Two bytes read as one decimal number, with leading zeros dropped.
            AppState.serialSuffixB = reply.substring(21, 27);
            AppState.serialSuffixB = AppState.serialSuffixB.replaceAll(" ", "");
            AppState.serialSuffixB = String.valueOf(Integer.parseInt(AppState.serialSuffixB));

            AppState.serialCodeB = AppState.serialPrefixB + AppState.serialMiddleB + AppState.serialSuffixB;
            AppState.serialCodeB = AppState.serialCodeB.toUpperCase();
        }

        if (idCheckA.equals(prefixL)) {
            String dateTemp = reply.substring(16, 21);
            System.out.println(dateTemp);
            AppState.dateCodeB = AppState.decodeDate(dateTemp);
            // Uses partNumberB and serialCodeB from the prefixJ and prefixK replies, whatever they
            // hold now.
            reply = AppState.partNumberB + "-" + AppState.serialCodeB + "-" + AppState.dateCodeB;
            resultType = 2;
            handler.post(new ListEntryUpdateTask(resultType, reply));
        }

        if (idCheck18B.equals(prefixN)) {
            // The block is stored before the parser thread starts.
            emptyCommand = reply.substring(19, 27);
            AppState.pendingCatD = emptyCommand;
            i = 0;
            MessageParser dataParseTask = new MessageParser(i, handler);
            dataParseTask.start();
        }

        if (idCheck18B.equals(prefixO)) {
            emptyCommand = reply.substring(19, 27);
            AppState.pendingFrameD = emptyCommand;
            i = 1;
            MessageParser dataParseTask = new MessageParser(i, handler);
            dataParseTask.start();
        }

        // Если пришло сообщение без ошибок
        if (idCheckFrames.equals(prefixP)) {
            resultType = 7;
            // The reply is posted unchanged.
            handler.post(new ListEntryUpdateTask(resultType, reply));
        }

        if (idCheckC.equals(prefixQ)) {
            AppState.pcmWaiting = false;
            AppState.repeatRequest = false;
        }

        // Если пришло сообщение c ошибкой
        if (idCheckB.equals(prefixS)) {
            reply = AppState.decodeErrorCode(commandDataC);
            resultType = 8;
            handler.post(new ListEntryUpdateTask(resultType, reply));
        }

        if (commandDataA.equals(prefixT)) {
            // Written to pendingMsgF. frameIndex below is shared with the other parsers.
            AppState.pendingMsgF = reply.substring(16, 27);
            String moduleIdTemp = reply.substring(7, 9);
            moduleIdTemp = AppState.hexToDecimal(moduleIdTemp);
            AppState.frameIndex = Integer.parseInt(moduleIdTemp);

            MessageParser dataParseTask = new MessageParser(4, handler); //здесь передается идентификатор считаных данных
            dataParseTask.start();
        }

        if (idCheckMini.equals(prefixV)) {
            // These are the same frame fields RcmResponseThread writes, so whichever thread runs
            // last wins.
            AppState.bufferA = reply.substring(6, 27);
            System.out.println(AppState.bufferA);
        }

        if (idCheckMini.equals(prefixW)) {
            AppState.bufferB = reply.substring(6, 27);
            System.out.println(AppState.bufferB);
        }

        if (idCheckMini.equals(prefixX)) {
            AppState.bufferC = reply.substring(6, 27);
            System.out.println(AppState.bufferC);
        }

        //если это перезапуск КАМ
        if (idCheckFrames.equals(prefixR)) {
            // The posted text replaces the reply, and it is logged only when debugEnabled is set.
            reply = "KAM сброшен!";
            if (AppState.debugEnabled) {
                System.out.println("<=" + reply);
                AppState.log("<=" + reply);
            }
            resultType = 9;
            handler.post(new ListEntryUpdateTask(resultType, reply));
        }
    }
}
