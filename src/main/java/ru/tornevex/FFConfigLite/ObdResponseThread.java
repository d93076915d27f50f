/*
 * Parses one adapter reply on its own thread and routes it. run first handles chip ids, negative
 * replies and status replies by setting AppState flags, then pads short ELM frames to 27
 * characters, dispatches full frames and splits replies that hold several frames. dispatchFrame
 * picks a parser thread by the frame's three-character ECU header and waits for it before clearing
 * the shared reply. The work goes through AppState.response, so each later check sees what earlier
 * ones cleared, and busy is cleared when run ends.
 */
package ru.tornevex.FFConfigLite;

import android.os.Handler;

//Разбор пакета данных от ЭБУ
public class ObdResponseThread extends Thread {
    /**
     * Only ever 0 here; it is the state passed to UiUpdater and PidReadTask.
     */
    private int state;
    /**
     * buffer is the reply without spaces and is used for length checks; frame is reused to hold
     * the voltage number.
     */
    private String frame, buffer;
    String pattern, header;
    /**
     * Compared with the first five characters of replies of 17 characters or more; a match posts
     * UiUpdater state 0.
     */
    String supportedPidsReply = "41 00";
    String negativeReply = "03 7F 00 11 00 00 00 00";
    /**
     * The ten headers dispatchFrame accepts; each maps to one parser thread, except that 7E9 also
     * depends on AppState.ecuHeader.
     */
    String ecuAddr728 = "728";
    String ecuAddr7E8 = "7E8";
    String ecuAddr768 = "768";
    String ecuAddr72E = "72E";
    String ecuAddr73F = "73F";
    String ecuAddr7E9 = "7E9";
    String ecuAddr73B = "73B";
    String ecuAddr72F = "72F";
    String ecuAddr748 = "748";
    String ecuAddr749 = "749";
    /**
     * Compared with the first three characters: STN always marks an STN adapter, while ELM does so
     * only if no STN chip was seen before.
     */
    String stnChipId = "STN";
    String elmChipId = "ELM";
    /**
     * Reused for two checks: first the first five characters, then the sixth character that
     * selects the padding.
     */
    String prefix;
    Handler handler;

    public ObdResponseThread(String frame, Handler handler) {
        this.frame = frame;
        this.handler = handler;
    }
    /**
     * Starts the frame's parser and waits for it, so the consecutive frames of a burst are stored
     * in order before waiting is cleared and MessageParser joins them.
     */
    private void runParser(Thread parser) {
        parser.start();
        try {
            parser.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    //Разбор пакета данных от ЭБУ
    private void dispatchFrame(String frame) {
        // A full frame is a three-character header and eight two-digit bytes with single spaces,
        // e.g. "7E8 01 02 03 04 05 06 07 08": 27 characters and 3 + 16 = 19 non-space digits, so
        // both checks pass.
        final boolean longEnough = frame.length() > 26;
        final boolean nineteenDigits
            = frame.replaceAll(" ", "").length() == 19;
        // A frame failing either check is dropped without touching any shared state.
        if (nineteenDigits & longEnough)
        {
            //Получаем адрес ЭБУ-источника пакета
            String header = frame.substring(0, 3);
            // For a known header, the chosen parser finishes before the reply is cleared and the
            // repeat is cancelled.
            if (header.equals(ecuAddr7E8) |
                header.equals(ecuAddr768) |
                header.equals(ecuAddr72E) |
                header.equals(ecuAddr728) |
                header.equals(ecuAddr73F) |
                header.equals(ecuAddr7E9) |
                header.equals(ecuAddr73B) |
                header.equals(ecuAddr72F) |
                header.equals(ecuAddr748) |
                header.equals(ecuAddr749))

            {
                //Блок 728
                if (header.equals(ecuAddr728))
                {runParser(new SecondaryResponseParser(frame, handler));}
                //Блок 7E8
                if (header.equals(ecuAddr7E8))
                {runParser(new ObdReaderThread(frame, handler));}
                //Блок 768
                if (header.equals(ecuAddr768))
                {runParser(new BreakResponseThread(frame, handler));}
                //Блок 72E
                if (header.equals(ecuAddr72E))
                {runParser(new GemResponseParser(frame, handler));}
                //Блок 73F
                if (header.equals(ecuAddr73F))
                {runParser(new RcmResponseThread(frame, handler));}
                //Блок 7E9
                if (header.equals(ecuAddr7E9))
                {
                    // A 7E9 frame is parsed only while ecuHeader is 7E9; otherwise it is skipped,
                    // though the state below is still cleared.
                    if (AppState.ecuHeader.equals(ecuAddr7E9))
                    {runParser(new TcmResponseThread(frame, handler));}
                }
                //Блок 73B
                if (header.equals(ecuAddr73B))
                {runParser(new ResponseParser(frame, handler));}
                //Блок 72F
                if (header.equals(ecuAddr72F))
                {runParser(new AcuResponseThread(frame, handler));}
                //Блок 748
                if (header.equals(ecuAddr748))
                {runParser(new Ecu748Thread(frame, handler));}
                //Блок 749
                if (header.equals(ecuAddr749))
                {runParser(new ResponseParserThread(frame, handler));}
                //Отчистка переменых данных после разбора
                AppState.response = "";
                buffer = "";
                AppState.repeatRequest = false;
            }
            else
            //Если не получен ни от одного заданного ЭБУ
            {
                //Отчистить переменные данных и отправить повторный
                //запрос после проверки заголовка
                AppState.response = "";
                buffer = "";
                // An unknown header asks for the request to be repeated and ends multi-frame
                // handling.
                AppState.repeatRequest = true;
                AppState.multiFrame = false;

                if (AppState.debugEnabled)
                {
                    System.out.println("Повторный запрос после проверки заголовка");
                    AppState.log("Повторный запрос после проверки заголовка");
                }
            }

        }
    }

    @Override
    public void run() {
        // An empty frame skips every check. busy is still cleared at the end.
        if(frame.length() != 0) {
            // The reply is stored in the shared AppState.response, so every check below reads and
            // clears that field rather than frame.
            AppState.response = frame;
            buffer = AppState.response.replaceAll(" ", "");
            if(buffer.length() >= 3) {
                try{header = AppState.response.substring(0, 3);}
                catch(Exception e) {e.printStackTrace();}
                // Emptying the reply here means the later checks skip it, and it ends in the
                // short-reply branch below.
                if(header.equals(stnChipId)) {
                    AppState.response = "";
                    buffer = "";
                    AppState.stnAdapter = true;
                    AppState.elmAdapter = false;
                }
                if(header.equals(elmChipId)) {
                    // Once an STN chip has been seen, an ELM id leaves the flags and the reply as
                    // they are.
                    if(!AppState.stnAdapter) {
                        AppState.response = "";
                        buffer = "";
                        AppState.elmAdapter = true;
                        AppState.stnAdapter = false;
                    }
                }
            }
            if(AppState.response.equals(negativeReply)) {
                AppState.response = "";
                buffer = "";
                AppState.repeatRequest = false;
                state = 0;
                handler.post(new UiUpdater(state));
            }
            if(AppState.response.length() >= 17){
                try{prefix = AppState.response.substring(0, 5);}
                catch(Exception e) {e.printStackTrace();}
                if(prefix.equals(supportedPidsReply)) {
                    AppState.response = "";
                    buffer = "";
                    state = 0;
                    handler.post(new UiUpdater(state));
                }
            }
            // Both STOPPED and ? mark the command as pending again and request a repeat.
            if(AppState.response.equals("STOPPED")) {
                AppState.response = "";
                buffer = "";
                AppState.repeatRequest = true;
                AppState.commandPending = true;
            }
            if(AppState.response.equals("?")) {
                AppState.response = "";
                buffer = "";
                AppState.commandPending = true;
                AppState.repeatRequest = true;
            }
            // NO DATA and CAN ERROR also empty bufferA to bufferE and cancel any repeat.
            if(AppState.response.equals("NO DATA") | AppState.response.equals("CAN ERROR")) {
                AppState.response = "";
                buffer = "";
                AppState.bufferA = "";
                AppState.bufferB = "";
                AppState.bufferC = "";
                AppState.bufferD = "";
                AppState.bufferE = "";
                AppState.repeatRequest = false;
            }
            //Если строка ответа не короче 15 символов
            // A full frame (27 characters) needs no padding; it is handled below.
            if(AppState.response.length() >= 15 & AppState.response.length() < 27
                    & AppState.resumed & AppState.elmAdapter) {
                //Получаем шестой символ строки
                try{prefix = AppState.response.substring(5, 6);}
                catch(Exception e) {e.printStackTrace();}
                //Дополняем пакет байтами 00 в зависимости от шестого символа
                if(prefix.equals("3")) {AppState.response = AppState.response + " 00 00 00 00"; }
                if(prefix.equals("4")) {AppState.response = AppState.response + " 00 00 00"; }
                if(prefix.equals("5")) {AppState.response = AppState.response + " 00 00"; }
                if(prefix.equals("6")) {AppState.response = AppState.response + " 00"; }
                // The sixth character is the second digit of the first byte after the header. For
                // "7E8 03 01 02 03" (15 characters) it is 3, so four " 00" groups are added to
                // give 27 characters; 4, 5 and 6 add three, two and one groups. With any other
                // digit the reply is dispatched unpadded and dropped by dispatchFrame's length
                // check.
                dispatchFrame(AppState.response);
            }
            //Если ответ ЭБУ короче 13 символов
            if(buffer.length() <= 12) {
                //Ответ с напряжением (оканчивается на V)
                if((AppState.scannerOpen) & (buffer.length() != 0) & AppState.resumed) {
                    // A voltage reply is exactly 5 characters and ends in V or v. For example,
                    // "12.6V" posts "12.6" to PidReadTask with state 0.
                    if (buffer.substring(buffer.length() - 1,
                        buffer.length()).toUpperCase().equals("V") &
                        buffer.length() == 5) {
                        frame = buffer.substring(0, buffer.length() - 1);
                        state = 0;
                        handler.post(new PidReadTask(state, frame));
                    }
                }
                // echoOffConfirmed is set only while SerialCommandThread.stepIndex is 1 or 2 and
                // the reply is exactly OK or ATE0 OK.
                if(((buffer.length() != 0) &
                    ((SerialCommandThread.stepIndex == 2) |
                     (SerialCommandThread.stepIndex == 1)) &
                     ((AppState.response.equals("ATE0 OK") |
                       (AppState.response.equals("OK")))))) {AppState.echoOffConfirmed = true;}
                // Every short reply, including one emptied by an earlier check, ends here: the
                // shared reply is cleared and busy is released.
                AppState.response = "";
                buffer = "";
                AppState.repeatRequest = false;
                AppState.busy = false;
            }
            // A reply that is 27 characters at this point, whether it arrived so or was padded
            // above and kept, goes to dispatchFrame.
            if(AppState.response.length() == 27) {dispatchFrame(AppState.response);}
            //Если в ответе слито несколько пакетов (больше 20 символов)
            if(buffer.length() > 20) {
                AppState.response = AppState.response.replaceAll("\n", "");
                AppState.response = AppState.response.replaceAll("\r", "");
                AppState.response = AppState.response.replaceAll(":", "");
                AppState.waiting = true;
                AppState.multiFrame = true;
                // The lookahead split cuts just before each header without removing it, so every
                // piece starts with its header; with ecuHeader 7E8, 7E9 frames are cut out as
                // well.
                if(AppState.ecuHeader.equals(ecuAddr7E8))
                    {pattern = "(?=7E8)|(?=7E9)";}
                else
                    {pattern = "(?=" + AppState.ecuHeader + ")";}
                String[] pieces;
                pieces = AppState.response.split(pattern);
                int count = 0;
                for(String piece: pieces) {
                    // Pieces with exactly 19 non-space characters are full frames and are
                    // dispatched one by one, each parser finishing before the next piece.
                    if(piece.replaceAll(" ", "").length() == 19)
                    {dispatchFrame(piece);}
                    else {
                        // Only the piece at index 1 can start the waiter, and only if it is not a
                        // full frame. The waiter spins until waiting is cleared below, then ends
                        // multi-frame handling and requests a repeat.
                        if(count == 1) {
                            class _WaitThread extends Thread {
                                public void run(){
                                    while(AppState.waiting){}
                                    AppState.multiFrame = false;
                                    AppState.repeatRequest = true;
                                }
                            }
                            new _WaitThread().start();
                        }
                    }
                    count += 1;
                }
                AppState.waiting = false;
                AppState.response = "";
                buffer = "";
            }
        }

        // The reader sets busy before starting each thread of this class and does not wait for it,
        // so several may overlap and the first to finish clears busy.
        AppState.busy = false;
    }
}
