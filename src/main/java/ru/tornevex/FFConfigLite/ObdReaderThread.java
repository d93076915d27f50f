/*
 * Decodes one ECU reply frame, given as a space-separated hex text line, and posts the result to
 * the handler's thread. The frame's leading characters (6, 9, 12, 15 or 27 of them, or a key from
 * characters 0–7 and 10–12) are compared with the reply constants. A matching branch either turns
 * the data bytes into display text and posts a StatusUpdateTask, PidReadTask or UiUpdater, or
 * stores fields in AppState for a later frame to join. The VIN, and the ECU id, serial and date
 * string, are assembled from fields that earlier frames left in AppState, so those frames must
 * arrive in order. First frames of multi-frame replies start a MessageParser, and consecutive
 * frames fill AppState.bufferA to bufferC.
 */
package ru.tornevex.FFConfigLite;

import android.os.Handler;

// Потоку передаётся полученный от ECU пакет с текущими значениями.
// В зависимости от типа ответа нужно различное преобразование пакета для получения финального
// значения
public class ObdReaderThread extends Thread {

    /**
     * Every result is posted through this Handler, so the Runnables run on the handler's thread,
     * not on this one.
     */
    Handler handler;
    private String command;
    int resultType;

    // Типы посылок
    String voltageReply = "7E8 04 62 11 72";
    String vinPart1Reply = "7E8 07 62 E2 21";
    String vinPart2Reply = "7E8 07 62 E2 22";
    String vinPart3Reply = "7E8 07 62 E2 23";
    String ecuInfoReply = "7E8 07 62 E2 1A";
    String serialReply = "7E8 07 62 E2 17";
    String dateReply = "7E8 05 62 E2 19";
    String versionReply = "7E8 06 62 E2 00";
    String calibrationIdReply = "7E8 10 13 49 04";
    String vinReply = "7E8 10 14 49 02";

    String resetAck = "7E8 01 51 00 00 00 00 00 00";
    String errorAck = "7E8 02 58 00 00 00 00 00 00";
    String clearAck = "7E8 03 54";
    String errorCodeReply = "7E8 05 58 01";
    String errorListReply = "7E8 10 58";
    /**
     * Working text for the ECU-name and serial branches; it keeps its last value only inside one
     * run.
     */
    String scratch = "";
    String frame21Reply = "7E8 21";
    String frame22Reply = "7E8 22";
    String frame23Reply = "7E8 23";

    //PIDs
    String ambientTempReply = "7E8 03 41 46";
    String coolantTempReply = "7E8 03 41 05";
    String fuelSystemReply = "7E8 04 41 03";
    String intakeTempReply = "7E8 03 41 0F";
    String engineLoadReply = "7E8 03 41 04";
    String rpmReply = "7E8 04 41 0C";
    String fuelTrimReply = "7E8 03 41 07";
    String intakePressureReply = "7E8 03 41 0B";
    String o2VoltageReply = "7E8 04 41 14";
    String timingAdvanceReply = "7E8 03 41 0E";
    String throttleReply = "7E8 03 41 11";
    String speedReply = "7E8 03 41 0D";
    String shortFuelTrimReply = "7E8 03 41 06";
    String o2SensorVoltageReply = "7E8 04 41 15";

    // Конструктор
    public ObdReaderThread(String command, Handler handler) {
        this.handler = handler;
        this.command = command;

    }

    // Метод потока
    @Override
    public void run() {

        final int VOLTAGE = 0;
        final int VIN = 1;

        // After the four-character id, each byte takes three characters, so byte n (from 1) starts
        // at index 4 + 3·(n−1). A full eight-byte frame is 27 characters; a shorter command makes
        // these substring calls throw before any branch runs.
        String inputString27 = command.substring(0, 27);
        String inputString15 = command.substring(0, 15);
        String inputString12 = command.substring(0, 12);
        String inputString6 = command.substring(0, 6);
        String inputString9 = command.substring(0, 9);
        String inputDataByte = command.substring(16, 18);
        String inputData = command.substring(16, 27);
        String inputDataErrorCode = (command.substring(13, 18));
        // The length byte at 7–9 is left out, so "7E8 10 1A 58 …" gives the key "7E8 10 58"
        // whatever the length.
        String firstFrameKey = (command.substring(0, 7) + command.substring(10, 12));

        // Напряжение питания ECU
        if (inputString15.equals(voltageReply)) {
            // Only byte 5 is read. For example, 0x8C = 140 is above 99 and becomes 8.75, while
            // 0x0C stays 12.0.
            double numeric = Integer.parseInt((inputDataByte).replaceAll(" ", ""), 16);
            if (numeric > 99) numeric /= 16;
            command = Double.toString(numeric);
            resultType = VOLTAGE;
            handler.post(new StatusUpdateTask(VOLTAGE, command));
        }
        // Идентификатор автомобиля VIN
        // Первая часть
        if (inputString15.equals(vinPart1Reply)) {
            // Parts 1 and 2 are only stored. The VIN is built when part 3 arrives, so an older
            // part 1 or 2 would be used if its frame did not come first.
            AppState.vinPart1 = inputData;
        }
        // Вторая часть
        if (inputString15.equals(vinPart2Reply)) {
            AppState.vinPart2 = inputData;
        }
        // Третья часть
        if (inputString15.equals(vinPart3Reply)) {
            AppState.vinPart3 = inputData;

            // Полный VIN
            command = AppState.vinPart1 + AppState.vinPart2 + AppState.vinPart3;
            command = command.replaceAll(" ", "");
            command = AppState.hexToAscii(command);
            resultType = VIN;
            handler.post(new StatusUpdateTask(VIN, command));
        }

        // Версия ПО
        if (inputString15.equals(versionReply)) {
            // Byte 5 is split into two hex digits: its first digit is the version character and
            // its second is the month. The day is byte 6, and the year is byte 7 read with its
            // leading space.
            String inputStringVerChar = (command.substring(16, 17));
            String inputStringVerDay = (command.substring(19, 21));
            String inputStringVerMonth = (command.substring(17, 18));
            String inputStringVerYear = (command.substring(21, 24));

            AppState.versionNumber = inputStringVerChar;
            // День
            AppState.versionDay = AppState.hexToDecimal(inputStringVerDay);
            // A one-digit day or month gets a leading zero, so "5" becomes "05".
            if (AppState.versionDay.length() == 1) AppState.versionDay = "0" + AppState.versionDay;
            // Месяц
            AppState.versionMonth = AppState.hexToDecimal(inputStringVerMonth);
            if (AppState.versionMonth.length() == 1) AppState.versionMonth = "0" + AppState.versionMonth;
            // Год
            AppState.versionYear = inputStringVerYear.replaceAll(" ", "");
            // The year byte is read in base 16 and added to 1900.
            AppState.versionYear = Integer.toString(Integer.parseInt(AppState.versionYear, 16) + 1900);
            command = "Ver." + AppState.versionNumber + "(" + AppState.versionDay + "." + AppState.versionMonth + "." + AppState.versionYear + ")";
            resultType = 3;
            handler.post(new StatusUpdateTask(3, command));
        }
        // Название ECU
        if (inputString15.equals(ecuInfoReply)) {
            // Bytes 5–8 are kept as AppState.ecuId for the build-date branch.
            scratch = command.substring(16, 27);
            AppState.ecuId = AppState.hexToAscii(scratch.replaceAll(" ", ""));
        }
        // Номер модели PCM
        if (inputString15.equals(serialReply)) {
            scratch = command.substring(16, 18);
            scratch = scratch.replaceAll(" ", "");
            // Byte 5 is parsed in base 10, so its two hex digits are read as a decimal number
            // ("12" gives 12). A digit A–F here throws NumberFormatException.
            AppState.serialPart1 = scratch = String.valueOf(Integer.parseInt(scratch));
            AppState.serialPart2 = AppState.serialLetter(Integer.parseInt(command.substring(19, 21), 16));
            // Bytes 7–8 are joined and read as decimal, so "01 23" becomes "0123" and then 123,
            // losing the leading zero.
            AppState.serialPart3 = String.valueOf(Integer.parseInt(command.substring(21, 27).replaceAll(" ", "")));
            AppState.serialCode = AppState.serialPart1 + AppState.serialPart2 + AppState.serialPart3;

            AppState.serialCode = AppState.serialCode.toUpperCase();
        }
        // Дата сборки ПО
        if (inputString15.equals(dateReply)) {
            AppState.dateCode = AppState.decodeDate(command.substring(16, 21));
            // The string joins ecuId and serialCode, which the ECU-name and serial frames stored
            // earlier. Both must be handled before this frame, or older values are used.
            command = AppState.ecuId + "-" + AppState.serialCode + "-" + AppState.dateCode;
            AppState.idChecksum = AppState.computeChecksum(command);
            resultType = 2;
            handler.post(new StatusUpdateTask(2, command));
        }

        // Первые кадры идентификатора калибровки и VIN
        if (inputString15.equals(calibrationIdReply)) {
            // Bytes 6–8 hold the first payload of the multi-frame reply. The parser runs on its
            // own thread.
            AppState.pendingToken = command.substring(18, 27);
            new MessageParser(6, handler).start();
        }
        if (inputString15.equals(vinReply)) {
            AppState.pendingSentence = command.substring(18, 27);
            new MessageParser(7, handler).start();
        }
        // Ответ на сброс соединения
        if (inputString27.equals(resetAck)) {
            resultType = 4;
            handler.post(new UiUpdater(4));
        }
        // Ответ на требование прочитать ошибки. Извещает о завершении передачи ошибок
        if (inputString27.equals(errorAck)) {
            resultType = 7;
            handler.post(new StatusUpdateTask(7, command));
        }
        // Ответ на требование сброса ошибок
        if (inputString9.equals(clearAck)) {
            AppState.pcmWaiting = false;
            AppState.repeatRequest = false;
        }
        // Код ошибки
        if (inputString12.equals(errorCodeReply)) {
            // Bytes 4–5, with their space, are passed to AppState.decodeErrorCode.
            command = AppState.decodeErrorCode(inputDataErrorCode);
            resultType = 8;
            handler.post(new StatusUpdateTask(8, command));
        }
        // Список ошибок, первый кадр
        if (firstFrameKey.equals(errorListReply)) {
            AppState.pendingMsgA = command.substring(16, 27);
            // Byte 2, the length field that firstFrameKey skips, is converted by hexToDecimal and
            // stored as frameIndex before the parser starts.
            AppState.frameIndex = Integer.parseInt(AppState.hexToDecimal(command.substring(7, 9)));
            new MessageParser(4, handler).start();
        }
        // Последующие кадры многокадровых ответов
        if (inputString6.equals(frame21Reply)) AppState.bufferA = command.substring(6, 27);
        if (inputString6.equals(frame22Reply)) AppState.bufferB = command.substring(6, 27);
        if (inputString6.equals(frame23Reply)) AppState.bufferC = command.substring(6, 27);
        // Температура забортная
        if (inputString12.equals(ambientTempReply)) {
            int temp;
            // substring(13, 16) takes byte 4 with its trailing space, and replaceAll strips that
            // space before the hex parse.
            command = command.substring(13, 16);
            command = command.replaceAll(" ", "");
            temp = Integer.parseInt(command, 16);
            // One byte minus 40, so 0x5A = 90 gives 50.
            command = Integer.toString(temp - 40);
            resultType = 1;
            handler.post(new PidReadTask(1, command));
        }
        // Температура ОЖ
        if (inputString12.equals(coolantTempReply)) {
            int temp;
            command = command.substring(13, 16);
            command = command.replaceAll(" ", "");
            temp = Integer.parseInt(command, 16);
            command = Integer.toString(temp - 40);
            resultType = 2;
            handler.post(new PidReadTask(2, command));
        }
        // Температура воздуха
        if (inputString12.equals(intakeTempReply)) {
            int temp;
            command = command.substring(13, 16);
            command = command.replaceAll(" ", "");
            temp = Integer.parseInt(command, 16);
            command = Integer.toString(temp - 40);
            resultType = 3;
            handler.post(new PidReadTask(3, command));
        }
        // Загрузка двигателя
        if (inputString12.equals(engineLoadReply)) {
            int temp;
            command = command.substring(13, 16);
            command = command.replaceAll(" ", "");
            temp = Integer.parseInt(command, 16);
            // The integer math truncates: 0x80 = 128 gives 12800 / 255 = 50, and 0xFF gives 100.
            temp *= 100;
            temp /= 255;
            command = Integer.toString(temp);
            resultType = 4;
            handler.post(new PidReadTask(4, command));
        }
        if (inputString12.equals(fuelTrimReply)) {
            int temp;
            command = command.substring(13, 16);
            command = command.replaceAll(" ", "");
            temp = Integer.parseInt(command, 16);
            // (b − 128) · 100 / 128, truncated toward zero: 0x90 gives 12 (not 12.5), and 0x70
            // gives −12.
            temp -= 128;
            temp *= 100;
            temp /= 128;
            command = Integer.toString(temp);
            resultType = 5;
            handler.post(new PidReadTask(5, command));
        }
        // Давление воздуха в коллекторе
        if (inputString12.equals(intakePressureReply)) {
            int temp;
            command = command.substring(13, 16);
            command = command.replaceAll(" ", "");
            temp = Integer.parseInt(command, 16);
            // The raw byte is posted unscaled.
            command = Integer.toString(temp);
            resultType = 6;
            handler.post(new PidReadTask(6, command));
        }
        // Напряжение на лямбде
        if (inputString12.equals(o2VoltageReply)) {
            double temp;
            command = command.substring(13, 16);
            command = command.replaceAll(" ", "");
            temp = Integer.parseInt(command, 16);
            // Byte divided by 200 in double arithmetic, so 0xB4 = 180 gives 0.9.
            temp /= 200;
            command = Double.toString(temp);
            resultType = 7;
            handler.post(new PidReadTask(7, command));
        }
        // Обороты двигателя
        if (inputString12.equals(rpmReply)) {
            int temp;
            // Two bytes (4–5) are read as one 16-bit value: "0F A0" becomes 0x0FA0 = 4000, and
            // 4000 / 4 = 1000.
            command = command.substring(13, 18);
            command = command.replaceAll(" ", "");
            temp = Integer.parseInt(command, 16);
            temp /= 4;
            command = Integer.toString(temp);
            resultType = 9;
            handler.post(new PidReadTask(9, command));
        }
        // Опережение зажигания
        if (inputString12.equals(timingAdvanceReply)) {
            int temp;
            command = command.substring(13, 16);
            command = command.replaceAll(" ", "");
            temp = Integer.parseInt(command, 16);
            // The halving comes before the subtraction and truncates, so 0x90 = 144 gives 72 − 64
            // = 8, and 0x91 gives 8 too.
            temp /= 2;
            temp -= 64;
            command = Integer.toString(temp);
            resultType = 10;
            handler.post(new PidReadTask(10, command));
        }
        // Положение воздушной заслонки
        if (inputString12.equals(throttleReply)) {
            int temp;
            command = command.substring(13, 16);
            command = command.replaceAll(" ", "");
            temp = Integer.parseInt(command, 16);
            temp *= 100;
            temp /= 255;
            command = Integer.toString(temp);
            resultType = 11;
            handler.post(new PidReadTask(11, command));
        }
        // Скорость
        if (inputString12.equals(speedReply)) {
            int temp;
            command = command.substring(13, 16);
            command = command.replaceAll(" ", "");
            temp = Integer.parseInt(command, 16);
            // The raw byte is posted unscaled.
            command = Integer.toString(temp);
            resultType = 12;
            handler.post(new PidReadTask(12, command));
        }
        // Коррекция количества топлива
        if (inputString12.equals(shortFuelTrimReply)) {
            int temp;
            command = command.substring(13, 16);
            command = command.replaceAll(" ", "");
            temp = Integer.parseInt(command, 16);
            temp -= 128;
            temp *= 100;
            temp /= 128;
            command = Integer.toString(temp);
            resultType = 13;
            handler.post(new PidReadTask(13, command));
        }
        // Напряжение на лямбде 2
        if (inputString12.equals(o2SensorVoltageReply)) {
            double temp;
            command = command.substring(13, 16);
            command = command.replaceAll(" ", "");
            temp = Integer.parseInt(command, 16);
            temp /= 200;
            command = Double.toString(temp);
            resultType = 14;
            handler.post(new PidReadTask(14, command));
        }
        // ПИД 03 Состояние системы топливоподачи
        if (inputString12.equals(fuelSystemReply)) {
            int temp;
            command = command.substring(13, 16);
            command = command.replaceAll(" ", "");
            temp = Integer.parseInt(command, 16);
            // Only 1, 2, 4, 8 and 16 map to entries 0–4 of FSSScannerParam. Any other value,
            // including a combination of bits, posts nothing.
            if (temp == 1) {
                command = MainActivity.resources.getStringArray(R.array.FSSScannerParam)[0];
                resultType = 15;
                handler.post(new PidReadTask(15, command));
            }
            if (temp == 2) {
                command = MainActivity.resources.getStringArray(R.array.FSSScannerParam)[1];
                resultType = 15;
                handler.post(new PidReadTask(15, command));
            }
            if (temp == 4) {
                command = MainActivity.resources.getStringArray(R.array.FSSScannerParam)[2];
                resultType = 15;
                handler.post(new PidReadTask(15, command));
            }
            if (temp == 8) {
                command = MainActivity.resources.getStringArray(R.array.FSSScannerParam)[3];
                resultType = 15;
                handler.post(new PidReadTask(15, command));
            }
            if (temp == 16) {
                command = MainActivity.resources.getStringArray(R.array.FSSScannerParam)[4];
                resultType = 15;
                handler.post(new PidReadTask(15, command));
            }
        }
    }

}
