/*
 * Runs on its own thread to assemble one device reply spread over the static AppState buffers,
 * check and decode it, and hand the result to the UI through a Handler. run() picks one of eleven
 * parsers by mode; several modes first copy a prefix from a group of pending slots, where the last
 * non-empty slot in the checked order wins. Each parser sets AppState.busy and AppState.reading,
 * polls AppState.waiting in 10 ms steps up to a limit, then joins the buffers and strips spaces.
 * If the length matches, it decodes, posts tasks, clears the buffers and slots it used and drops
 * busy, reading and errorState. If the length does not match, busy drops but reading stays true,
 * errorState is set and the buffers are kept; some modes also lower CommandSendThread.commandIndex
 * by 3.
 */
package ru.tornevex.FFConfigLite;

import android.os.Handler;

import java.util.StringTokenizer;

/**
 * Each instance handles one reply: mode is fixed at construction and run() calls at most one
 * parser, so the instance fields start from their defaults for every reply.
 */
public class MessageParser extends Thread {
    /**
     * Milliseconds spent sleeping in a parser's wait loop; it grows only in steps of 10 from 0.
     */
    int elapsedMs;
    /**
     * Results leave only through handler.post, so the update tasks run on the handler's thread,
     * not on this one.
     */
    Handler handler;
    /**
     * Code passed to each posted task. run() or the parser sets it before a post, and because it
     * is a field, a value set for one post stays for every later post in the same run.
     */
    int messageType;
    int mode;
    /**
     * Working string: first the prefix taken from a pending slot, then the joined, space-free
     * text, and finally the decoded result that is posted.
     */
    String message;
    /**
     * Target length for parseVariableMessage only; it stays 0 unless frameIndex falls in one of
     * that method's ranges.
     */
    int expectedLength;
    /**
     * Scratch slot for parseKeyBlock76, reused for each of the eight blocks before it is copied to
     * AppState.
     */
    String keyBlock;

    /**
     * mode selects the parser run() calls, 0 to 10. Any other value makes run() do nothing.
     */
    public MessageParser(int mode, Handler handler) {
        this.mode = mode;
        this.handler = handler;
    }

    /**
     * Handles mode 8. The prefix comes from pendingPartB if that is set, otherwise from
     * pendingPartA. bufferA is appended, and with spaces removed the text must be exactly 20
     * characters long. The first 18 characters form three 6-character groups. Each group is
     * converted by AppState.convertHex, and the three results are joined by newlines. The last 2
     * characters are not used. For example, "AABBCC112233445566FF" gives the groups "AABBCC",
     * "112233" and "445566".
     */
    private void parseTwentyChars() {
        if (AppState.pendingPartA.length() != 0) {
            this.message = AppState.pendingPartA;
        }
        if (AppState.pendingPartB.length() != 0) {
            this.message = AppState.pendingPartB;
        }
        AppState.busy = true;
        AppState.reading = true;
        // Poll until the reader stops waiting or 500 ms have passed
        while (AppState.waiting) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupted sleep is retried without adding 10 ms, so interruptions do not
                // shorten the timeout.
                continue;
            }
            this.elapsedMs += 10;
            // Exact equality is enough because elapsedMs goes 0, 10, 20, and so on, and reaches
            // 500 after 50 sleeps. When waiting turns false sooner, the loop simply exits without
            // logging.
            if (this.elapsedMs != 500) {
                continue;
            }
            if (AppState.debugEnabled) {
                System.out.println("Ждал MessageMulti 500");
                AppState.log("Ждал MessageMulti 500");
            }
            break;
        }
        this.message = this.message + AppState.bufferA;
        this.message = this.message.replaceAll(" ", "");
        System.out.println("длина=" + this.message.length());
        // Any other length, including a reply that is still incomplete, leads to the failure
        // branch at the end of the method.
        if (this.message.length() == 20) {
            String hex1 = this.message.substring(0, 6);
            String hex2 = this.message.substring(6, 12);
            String hex3 = this.message.substring(12, 18);
            String decimal1 = AppState.convertHex(hex1);
            String decimal2 = AppState.convertHex(hex2);
            String decimal3 = AppState.convertHex(hex3);
            this.message = decimal1 + "\n" + decimal2 + "\n" + decimal3;
            // Both checks are independent, so if both part slots are non-empty, two
            // CategoryUpdateTask posts go out: one with type 2 and one with type 3.
            if (AppState.pendingPartA.length() != 0) {
                this.messageType = 2;
                this.handler.post(new CategoryUpdateTask(2, this.message));
            }
            if (AppState.pendingPartB.length() != 0) {
                this.messageType = 3;
                this.handler.post(new CategoryUpdateTask(3, this.message));
            }
            // Clearing both slots and all three buffers means the next reply is assembled from
            // empty strings instead of this one's leftovers.
            AppState.pendingPartA = "";
            AppState.pendingPartB = "";
            AppState.bufferA = "";
            AppState.bufferB = "";
            AppState.bufferC = "";
            AppState.busy = false;
            AppState.reading = false;
            AppState.errorState = false;
            return;
        }
        // Failure leaves busy false but reading true and errorState set. No slot or buffer is
        // cleared, so the collected text stays in AppState.
        AppState.busy = false;
        AppState.reading = true;
        AppState.errorState = true;
    }

    /**
     * Handles mode 9. It joins multiBufferA with bufferA to bufferF, and the result must be
     * exactly 92 characters. That text is cut at fixed offsets into AppState fields that together
     * cover characters 0 to 92 with no gap. Three 2-character pairs become scale values, three
     * pairs go through convertHex, and the other fields stay as raw text.
     */
    private void parseFrame92A() {
        AppState.busy = true;
        AppState.reading = true;
        while (AppState.waiting) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                continue;
            }
            this.elapsedMs += 10;
            if (this.elapsedMs != 500) {
                continue;
            }
            if (AppState.debugEnabled) {
                System.out.println("Ждал MessageMulti 500");
                AppState.log("Ждал MessageMulti 500");
            }
            break;
        }
        // Here the prefix is multiBufferA, not message, so nothing set by run() is used; spaces
        // are removed before the length test.
        this.message = (AppState.multiBufferA + AppState.bufferA + AppState.bufferB + AppState.bufferC + AppState.bufferD + AppState.bufferE + AppState.bufferF).replaceAll(" ", "");
        if (this.message.length() != 92) {
            AppState.busy = false;
            AppState.reading = true;
            AppState.errorState = true;
            return;
        }

        AppState.headerCode = this.message.substring(0, 4);
        AppState.scaleValueA = this.message.substring(4, 6);
        // A scale pair is read as a base-16 integer and divided by 100. For example, "7D" gives
        // 125, which is stored as "1.25".
        double hundredthsA = Integer.parseInt(AppState.scaleValueA, 16);
        AppState.scaleValueA = Double.toString(hundredthsA / 100.0d);
        AppState.field3 = this.message.substring(6, 8);
        AppState.field4 = this.message.substring(8, 22);
        AppState.field5 = this.message.substring(22, 24);
        AppState.textA = this.message.substring(24, 26);
        AppState.textA = AppState.convertHex(AppState.textA);
        AppState.textB = this.message.substring(26, 28);
        AppState.textB = AppState.convertHex(AppState.textB);
        AppState.scaleValueB = this.message.substring(28, 30);
        double hundredthsB = Integer.parseInt(AppState.scaleValueB, 16);
        AppState.scaleValueB = Double.toString(hundredthsB / 100.0d);
        AppState.scaleValueC = this.message.substring(30, 32);
        double hundredthsC = Integer.parseInt(AppState.scaleValueC, 16);
        AppState.scaleValueC = Double.toString(hundredthsC / 100.0d);
        AppState.field6 = this.message.substring(32, 36);
        AppState.field7 = this.message.substring(36, 50);
        AppState.field8 = this.message.substring(50, 62);
        AppState.textC = this.message.substring(62, 64);
        AppState.textC = AppState.convertHex(AppState.textC);
        AppState.field9 = this.message.substring(64, 78);
        AppState.field10 = this.message.substring(78, 86);
        AppState.field11 = this.message.substring(86, 92);
        this.messageType = 0;
        // Every AppState field is written before this post, and the task receives the whole
        // 92-character raw string with type 0, not the sliced values.
        this.handler.post(new ProbeRowUpdater(this.messageType, this.message));
        // Buffers are cleared only on success; multiBufferA is reset last, after the flags.
        AppState.bufferA = "";
        AppState.bufferB = "";
        AppState.bufferC = "";
        AppState.bufferD = "";
        AppState.bufferE = "";
        AppState.bufferF = "";
        AppState.busy = false;
        AppState.reading = false;
        AppState.errorState = false;
        AppState.multiBufferA = "";
    }

    /**
     * Handles mode 10. It has the same wait, join and 92-character test as parseFrame92A, but the
     * prefix is multiBufferB and there is a different field layout. The layout is a 2-character
     * head, two 2-character pairs that go through convertHex, one 2-character field, and then six
     * 14-character fields, since 8 + 6 × 14 = 92.
     */
    private void parseFrame92B() {
        AppState.busy = true;
        AppState.reading = true;
        while (AppState.waiting) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                continue;
            }
            this.elapsedMs += 10;
            if (this.elapsedMs != 500) {
                continue;
            }
            if (AppState.debugEnabled) {
                System.out.println("Ждал MessageMulti 500");
                AppState.log("Ждал MessageMulti 500");
            }
            break;
        }
        this.message = (AppState.multiBufferB + AppState.bufferA + AppState.bufferB + AppState.bufferC + AppState.bufferD + AppState.bufferE + AppState.bufferF).replaceAll(" ", "");
        if (this.message.length() != 92) {
            AppState.busy = false;
            AppState.reading = true;
            AppState.errorState = true;
            return;
        }

        AppState.frameHead = this.message.substring(0, 2);
        AppState.textD = this.message.substring(2, 4);
        AppState.textD = AppState.convertHex(AppState.textD);
        AppState.textE = this.message.substring(4, 6);
        AppState.textE = AppState.convertHex(AppState.textE);
        AppState.field12 = this.message.substring(6, 8);
        // Offsets 8, 22, 36, 50, 64 and 78 each start a 14-character field; the last field ends
        // exactly at 92.
        AppState.field13 = this.message.substring(8, 22);
        AppState.field14 = this.message.substring(22, 36);
        AppState.field15 = this.message.substring(36, 50);
        AppState.field16 = this.message.substring(50, 64);
        AppState.field17 = this.message.substring(64, 78);
        AppState.field18 = this.message.substring(78, 92);
        // Type 1 tells this ProbeRowUpdater post apart from the type 0 post in parseFrame92A, and
        // the raw 92-character string is passed again.
        this.messageType = 1;
        this.handler.post(new ProbeRowUpdater(this.messageType, this.message));
        AppState.bufferA = "";
        AppState.bufferB = "";
        AppState.bufferC = "";
        AppState.bufferD = "";
        AppState.bufferE = "";
        AppState.bufferF = "";
        AppState.busy = false;
        AppState.reading = false;
        AppState.errorState = false;
        AppState.multiBufferB = "";
    }

    /**
     * Handles mode 4. Unlike most parsers, it waits first and only then picks its prefix from
     * pendingMsgA to pendingMsgJ. How many buffers are appended, and the length required, depend
     * on AppState.frameIndex. The text is then read as 6-character records, each starting with a
     * 4-character code. Every code other than "0000" goes through AppState.decodeErrorCode, and
     * the results are joined one per line and posted to one task for each non-empty slot.
     */
    private void parseVariableMessage() {
        AppState.busy = true;
        AppState.reading = true;
        while (AppState.waiting) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                continue;
            }
            this.elapsedMs += 10;
            if (this.elapsedMs != 500) {
                continue;
            }
            if (AppState.debugEnabled) {
                System.out.println("Ждал 500");
                AppState.log("Ждал 500");
            }
            break;
        }
        // Later checks overwrite earlier ones, so if pendingMsgC and pendingMsgF are both set, the
        // prefix is pendingMsgF.
        if (AppState.pendingMsgA.length() != 0) {
            this.message = AppState.pendingMsgA;
        }
        if (AppState.pendingMsgB.length() != 0) {
            this.message = AppState.pendingMsgB;
        }
        if (AppState.pendingMsgC.length() != 0) {
            this.message = AppState.pendingMsgC;
        }
        if (AppState.pendingMsgD.length() != 0) {
            this.message = AppState.pendingMsgD;
        }
        if (AppState.pendingMsgE.length() != 0) {
            this.message = AppState.pendingMsgE;
        }
        if (AppState.pendingMsgF.length() != 0) {
            this.message = AppState.pendingMsgF;
        }
        if (AppState.pendingMsgG.length() != 0) {
            this.message = AppState.pendingMsgG;
        }
        if (AppState.pendingMsgH.length() != 0) {
            this.message = AppState.pendingMsgH;
        }
        if (AppState.pendingMsgI.length() != 0) {
            this.message = AppState.pendingMsgI;
        }
        if (AppState.pendingMsgJ.length() != 0) {
            this.message = AppState.pendingMsgJ;
        }
        // The frame index range decides how many buffers belong to the message and its expected length
        if ((AppState.frameIndex > 6) & (AppState.frameIndex < 14)) {
            this.message += AppState.bufferA;
            // Each added buffer adds 14 to the expected length, 8 + 14 × n, giving 22, 36, 50, 64
            // or 78.
            this.expectedLength = 22;
        }
        if ((AppState.frameIndex > 13) & (AppState.frameIndex < 21)) {
            this.message += AppState.bufferA + AppState.bufferB;
            this.expectedLength = 36;
        }
        if ((AppState.frameIndex > 20) & (AppState.frameIndex < 28)) {
            this.message += AppState.bufferA + AppState.bufferB + AppState.bufferC;
            this.expectedLength = 50;
        }
        if ((AppState.frameIndex > 27) & (AppState.frameIndex < 35)) {
            this.message += AppState.bufferA + AppState.bufferB + AppState.bufferC + AppState.bufferD;
            this.expectedLength = 64;
        }
        if ((AppState.frameIndex > 34) & (AppState.frameIndex < 42)) {
            this.message += AppState.bufferA + AppState.bufferB + AppState.bufferC + AppState.bufferD + AppState.bufferE;
            this.expectedLength = 78;
        }
        // Spaces are removed before logging and before the length test, so the lengths shown in
        // the log match the lengths being compared.
        this.message = this.message.replaceAll(" ", "");

        if (AppState.debugEnabled) {
            System.out.println("message.length=" + this.message.length() + " " + this.message);
            AppState.log("message.length=" + this.message.length() + " " + this.message);
        }
        // When frameIndex is outside 7 to 41, expectedLength keeps its default 0 and no buffer is
        // appended before this comparison.
        if (this.expectedLength != this.message.length()) {
            if (AppState.debugEnabled) {
                System.out.println("Повторный мульти DTC");
                AppState.log("Повторный мульти DTC");
            }
            // A length mismatch keeps every pending slot and buffer, leaves reading true and sets
            // errorState.
            AppState.reading = true;
            AppState.busy = false;
            AppState.errorState = true;
            return;
        }

        // Every 6 characters start a 4-character code; "0000" marks an empty slot
        String codeLines = "";
        // With 36 characters, offsets 0, 6, 12, 18, 24 and 30 are tried, and the check below reads
        // codes at 0 to 24. At 30 the test 36 > 34 passes too. With 22 characters, the offset-18
        // record fails the test because 22 > 22 is false.
        for (int offset = 0; offset < this.message.length(); offset += 6) {
            // This test needs at least one character after the 4-character code, so substring
            // never runs past the end.
            if (this.message.length() > offset + 4) {
                String code = this.message.substring(offset, offset + 4);
                if (!code.equals("0000")) {
                    codeLines = codeLines + AppState.decodeErrorCode(code) + "\n";
                }
            }
        }

        if (AppState.debugEnabled) {
            System.out.println("mesSum=" + codeLines);
            AppState.log("mesSum=" + codeLines);
        }
        this.message = codeLines;
        // Each non-empty slot posts to its own task class. Slots A and F use type 8, slot B uses
        // type 2, and all others use type 0. Several slots set at once give several posts carrying
        // the same decoded text.
        if (AppState.pendingMsgA.length() != 0) {
            this.messageType = 8;
            this.handler.post(new StatusUpdateTask(this.messageType, this.message));
        }
        if (AppState.pendingMsgB.length() != 0) {
            this.messageType = 2;
            this.handler.post(new UiTextUpdateTask(this.messageType, this.message));
        }
        if (AppState.pendingMsgC.length() != 0) {
            this.messageType = 0;
            this.handler.post(new TextUpdateTask(this.messageType, this.message));
        }
        if (AppState.pendingMsgD.length() != 0) {
            this.messageType = 0;
            this.handler.post(new UiTextUpdater(this.messageType, this.message));
        }
        if (AppState.pendingMsgE.length() != 0) {
            this.messageType = 0;
            this.handler.post(new ErrorTextUpdater(this.messageType, this.message));
        }
        if (AppState.pendingMsgF.length() != 0) {
            this.messageType = 8;
            this.handler.post(new ListEntryUpdateTask(this.messageType, this.message));
        }
        if (AppState.pendingMsgG.length() != 0) {
            this.messageType = 0;
            this.handler.post(new EatcErrorTextUpdater(this.messageType, this.message));
        }
        if (AppState.pendingMsgH.length() != 0) {
            this.messageType = 0;
            this.handler.post(new StatusTextTask(this.messageType, this.message));
        }
        if (AppState.pendingMsgI.length() != 0) {
            this.messageType = 0;
            this.handler.post(new StatusTextUpdater(this.messageType, this.message));
        }
        if (AppState.pendingMsgJ.length() != 0) {
            this.messageType = 0;
            this.handler.post(new StatusTextRunnable(this.messageType, this.message));
        }
        // Only bufferA to bufferC are cleared here, along with all ten pendingMsg slots.
        AppState.pendingMsgA = "";
        AppState.pendingMsgB = "";
        AppState.pendingMsgC = "";
        AppState.pendingMsgD = "";
        AppState.pendingMsgE = "";
        AppState.pendingMsgF = "";
        AppState.pendingMsgG = "";
        AppState.pendingMsgH = "";
        AppState.pendingMsgI = "";
        AppState.pendingMsgJ = "";
        AppState.bufferA = "";
        AppState.bufferB = "";
        AppState.bufferC = "";
        AppState.busy = false;
        AppState.errorState = false;
        AppState.reading = false;
    }

    /**
     * Handles mode 3. run() puts pendingBlock76 in message, and bufferA to bufferE are appended.
     * Spaces and newlines are removed, and the result must be 76 characters. Characters 0 to 64
     * are split into eight 8-character blocks stored as keyBlock1 to keyBlock8, with "00000000"
     * stored as an empty string. Characters 64 to 76 are not split but stay in the posted message.
     */
    private void parseKeyBlock76() {
        AppState.busy = true;
        AppState.reading = true;
        while (AppState.waiting) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                continue;
            }
            this.elapsedMs += 10;
            // This wait allows 1000 ms, 100 sleeps of 10 ms, twice the limit of the other parsers.
            if (this.elapsedMs != 1000) {
                continue;
            }
            if (AppState.debugEnabled) {
                System.out.println("Ждал 1000");
                AppState.log("Ждал 1000");
            }
            break;
        }
        this.message = this.message + AppState.bufferA + AppState.bufferB + AppState.bufferC + AppState.bufferD + AppState.bufferE;
        this.message = this.message.replaceAll(" ", "");
        // Newlines are removed as well as spaces, so buffers holding line breaks still add up to
        // the 76-character test.
        this.message = this.message.replaceAll("\n", "");

        if (AppState.debugEnabled) {
            System.out.println("Длина сообщения ключей" + this.message.length());
            AppState.log("Длина сообщения ключей" + this.message.length());
        }
        if (this.message.length() != 76) {
            AppState.reading = true;
            AppState.busy = false;
            AppState.errorState = true;
            return;
        }

        // Eight 8-character key blocks; all zeros means no key
        this.keyBlock = this.message.substring(0, 8);
        if (this.keyBlock.equals("00000000")) {
            this.keyBlock = "";
        }
        AppState.keyBlock1 = this.keyBlock;
        this.keyBlock = this.message.substring(8, 16);
        if (this.keyBlock.equals("00000000")) {
            this.keyBlock = "";
        }
        AppState.keyBlock2 = this.keyBlock;
        this.keyBlock = this.message.substring(16, 24);
        if (this.keyBlock.equals("00000000")) {
            this.keyBlock = "";
        }
        AppState.keyBlock3 = this.keyBlock;
        this.keyBlock = this.message.substring(24, 32);
        if (this.keyBlock.equals("00000000")) {
            this.keyBlock = "";
        }
        AppState.keyBlock4 = this.keyBlock;
        this.keyBlock = this.message.substring(32, 40);
        if (this.keyBlock.equals("00000000")) {
            this.keyBlock = "";
        }
        AppState.keyBlock5 = this.keyBlock;
        this.keyBlock = this.message.substring(40, 48);
        if (this.keyBlock.equals("00000000")) {
            this.keyBlock = "";
        }
        AppState.keyBlock6 = this.keyBlock;
        this.keyBlock = this.message.substring(48, 56);
        if (this.keyBlock.equals("00000000")) {
            this.keyBlock = "";
        }
        AppState.keyBlock7 = this.keyBlock;
        this.keyBlock = this.message.substring(56, 64);
        if (this.keyBlock.equals("00000000")) {
            this.keyBlock = "";
        }
        AppState.keyBlock8 = this.keyBlock;
        // The task gets the full 76-character text, with messageType still set to 9 by run().
        this.handler.post(new ListItemUpdater(this.messageType, this.message));
        AppState.bufferA = "";
        AppState.bufferB = "";
        AppState.bufferC = "";
        AppState.bufferD = "";
        AppState.bufferE = "";
        // The prefix slot pendingBlock76 is cleared together with the five buffers, but only on
        // success.
        AppState.pendingBlock76 = "";
        AppState.busy = false;
        AppState.errorState = false;
        AppState.reading = false;
    }

    /**
     * Modes 0 to 2: the prefix chosen by run() plus bufferA to bufferC must be 48 characters. The
     * text is decoded with hexToAscii and posted to the task for every non-empty slot among
     * the pendingCat, pendingFrame and pendingRow groups, whatever the mode.
     */
    private void parseMessage48() {
        AppState.busy = true;
        AppState.reading = true;
        while (AppState.waiting) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                continue;
            }
            this.elapsedMs += 10;
            if (this.elapsedMs != 500) {
                continue;
            }
            if (AppState.debugEnabled) {
                System.out.println("Ждал 500");
                AppState.log("Ждал 500");
            }
            break;
        }
        // message already holds the prefix chosen by run() from the slot group that matches the
        // mode.
        this.message = this.message + AppState.bufferA + AppState.bufferB + AppState.bufferC;
        this.message = this.message.replaceAll(" ", "");

        if (AppState.debugEnabled) {
            System.out.println("Длина сообщение" + this.message.length() + this.message);
            AppState.log("Длина сообщение" + this.message.length() + this.message);
        }
        // The required length is 48; a shorter or longer join keeps all slots and buffers for the
        // next attempt.
        if (this.message.length() != 48) {
            AppState.reading = true;
            AppState.busy = false;
            AppState.errorState = true;
            return;
        }

        // The decoded text replaces the raw characters, so every post below gets the same decoded
        // string.
        this.message = AppState.hexToAscii(this.message);
        if (AppState.pendingCatA.length() != 0) {
            this.handler.post(new ListItemUpdater(this.messageType, this.message));
        }
        if (AppState.pendingCatB.length() != 0) {
            this.handler.post(new CategoryRowUpdater(this.messageType, this.message));
        }
        if (AppState.pendingCatC.length() != 0) {
            this.handler.post(new ExtendedInfoUpdater(this.messageType, this.message));
        }
        if (AppState.pendingCatD.length() != 0) {
            this.handler.post(new ListEntryUpdateTask(this.messageType, this.message));
        }
        if (AppState.pendingCatE.length() != 0) {
            this.handler.post(new EatcInfoUpdater(this.messageType, this.message));
        }
        if (AppState.pendingCatF.length() != 0) {
            this.handler.post(new FrontInfoUpdater(this.messageType, this.message));
        }
        if (AppState.pendingCatG.length() != 0) {
            this.handler.post(new DdmListUpdater(this.messageType, this.message));
        }
        if (AppState.pendingCatH.length() != 0) {
            this.messageType = 9;
            this.handler.post(new DdmListUpdater(this.messageType, this.message));
        }
        if (AppState.pendingCatI.length() != 0) {
            this.handler.post(new UiUpdateTask(this.messageType, this.message));
        }
        if (AppState.pendingCatJ.length() != 0) {
            this.messageType = 9;
            this.handler.post(new UiUpdateTask(this.messageType, this.message));
        }
        if (AppState.pendingFrameA.length() != 0) {
            this.handler.post(new ListItemUpdater(this.messageType, this.message));
        }
        if (AppState.pendingFrameB.length() != 0) {
            this.handler.post(new CategoryRowUpdater(this.messageType, this.message));
        }
        if (AppState.pendingFrameC.length() != 0) {
            this.handler.post(new ExtendedInfoUpdater(this.messageType, this.message));
        }
        if (AppState.pendingFrameD.length() != 0) {
            this.handler.post(new ListEntryUpdateTask(this.messageType, this.message));
        }
        if (AppState.pendingFrameE.length() != 0) {
            this.handler.post(new EatcInfoUpdater(this.messageType, this.message));
        }
        if (AppState.pendingFrameF.length() != 0) {
            this.handler.post(new FrontInfoUpdater(this.messageType, this.message));
        }
        if (AppState.pendingFrameG.length() != 0) {
            this.handler.post(new DdmListUpdater(this.messageType, this.message));
        }
        if (AppState.pendingFrameH.length() != 0) {
            this.messageType = 10;
            this.handler.post(new DdmListUpdater(this.messageType, this.message));
        }
        if (AppState.pendingFrameI.length() != 0) {
            this.handler.post(new UiUpdateTask(this.messageType, this.message));
        }
        if (AppState.pendingFrameJ.length() != 0) {
            this.messageType = 10;
            this.handler.post(new UiUpdateTask(this.messageType, this.message));
        }
        if (AppState.pendingRowA.length() != 0) {
            this.handler.post(new ListItemUpdater(this.messageType, this.message));
        }
        if (AppState.pendingRowB.length() != 0) {
            this.handler.post(new ExtendedInfoUpdater(this.messageType, this.message));
        }
        if (AppState.pendingRowC.length() != 0) {
            this.handler.post(new EatcInfoUpdater(this.messageType, this.message));
        }
        if (AppState.pendingRowD.length() != 0) {
            this.handler.post(new FrontInfoUpdater(this.messageType, this.message));
        }
        if (AppState.pendingRowE.length() != 0) {
            this.handler.post(new DdmListUpdater(this.messageType, this.message));
        }
        if (AppState.pendingRowF.length() != 0) {
            this.messageType = 11;
            this.handler.post(new DdmListUpdater(this.messageType, this.message));
        }
        if (AppState.pendingRowG.length() != 0) {
            this.handler.post(new UiUpdateTask(this.messageType, this.message));
        }
        if (AppState.pendingRowH.length() != 0) {
            this.messageType = 11;
            this.handler.post(new UiUpdateTask(this.messageType, this.message));
        }
        // All three slot groups are cleared whatever the mode, so a slot set in another group
        // during this run is cleared as well.
        AppState.bufferA = "";
        AppState.bufferB = "";
        AppState.bufferC = "";
        AppState.pendingCatA = "";
        AppState.pendingCatB = "";
        AppState.pendingCatC = "";
        AppState.pendingCatD = "";
        AppState.pendingCatE = "";
        AppState.pendingCatF = "";
        AppState.pendingCatG = "";
        AppState.pendingCatH = "";
        AppState.pendingCatI = "";
        AppState.pendingCatJ = "";
        AppState.pendingFrameA = "";
        AppState.pendingFrameB = "";
        AppState.pendingFrameC = "";
        AppState.pendingFrameD = "";
        AppState.pendingFrameE = "";
        AppState.pendingFrameF = "";
        AppState.pendingFrameG = "";
        AppState.pendingFrameH = "";
        AppState.pendingFrameI = "";
        AppState.pendingFrameJ = "";
        AppState.pendingRowA = "";
        AppState.pendingRowB = "";
        AppState.pendingRowC = "";
        AppState.pendingRowD = "";
        AppState.pendingRowE = "";
        AppState.pendingRowF = "";
        AppState.pendingRowG = "";
        AppState.pendingRowH = "";
        AppState.busy = false;
        AppState.reading = false;
        AppState.errorState = false;
    }

    /**
     * Handles mode 5. The prefix comes from the last non-empty pendingMulti slot chosen by run(),
     * bufferA and bufferB are appended, and the result must be 36 characters. The text is decoded
     * by hexToAscii and posted once for each non-empty pendingMulti slot, each slot with its own
     * task class and type.
     */
    private void parseMultiMessage36() {
        AppState.busy = true;
        AppState.reading = true;
        while (AppState.waiting) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                continue;
            }
            this.elapsedMs += 10;
            if (this.elapsedMs != 500) {
                continue;
            }
            if (AppState.debugEnabled) {
                System.out.println("Ждал MessageMulti 500");
                AppState.log("Ждал MessageMulti 500");
            }
            // On timeout, this clears the thread's interrupt flag before leaving the loop.
            Thread.interrupted();
            break;
        }
        // Only bufferA and bufferB are joined here, although bufferC is cleared on success as
        // well.
        this.message = this.message + AppState.bufferA + AppState.bufferB;
        this.message = this.message.replaceAll(" ", "");
        if (AppState.debugEnabled) {
            System.out.println("Длина сообщение Multi" + this.message.length());
            AppState.log("Длина сообщение Multi" + this.message.length());
        }
        if (this.message.length() != 36) {
            // On a length mismatch, the shared CommandSendThread.commandIndex is lowered by 3
            // before the failure flags are set.
            CommandSendThread.commandIndex -= 3;
            AppState.busy = false;
            AppState.reading = true;
            AppState.errorState = true;
            return;
        }

        this.message = AppState.hexToAscii(this.message);
        // The types are A 10, B 4, C 7, D 19, and E to H 7. Each check is independent, so two set
        // slots give two posts.
        if (!AppState.pendingMultiA.equals("")) {
            this.messageType = 10;
            this.handler.post(new ListItemUpdater(this.messageType, this.message));
        }
        if (!AppState.pendingMultiB.equals("")) {
            this.messageType = 4;
            this.handler.post(new CategoryUpdateTask(this.messageType, this.message));
        }
        if (!AppState.pendingMultiC.equals("")) {
            this.messageType = 7;
            this.handler.post(new CategoryRowUpdater(this.messageType, this.message));
        }
        if (!AppState.pendingMultiD.equals("")) {
            this.messageType = 19;
            this.handler.post(new ExtendedInfoUpdater(this.messageType, this.message));
        }
        if (!AppState.pendingMultiE.equals("")) {
            this.messageType = 7;
            this.handler.post(new EatcInfoUpdater(this.messageType, this.message));
        }
        if (!AppState.pendingMultiF.equals("")) {
            this.messageType = 7;
            this.handler.post(new FrontInfoUpdater(this.messageType, this.message));
        }
        if (!AppState.pendingMultiG.equals("")) {
            this.messageType = 7;
            this.handler.post(new DdmListUpdater(this.messageType, this.message));
        }
        if (!AppState.pendingMultiH.equals("")) {
            this.messageType = 7;
            this.handler.post(new UiUpdateTask(this.messageType, this.message));
        }
        AppState.pendingMultiA = "";
        AppState.pendingMultiB = "";
        AppState.pendingMultiC = "";
        AppState.pendingMultiD = "";
        AppState.pendingMultiE = "";
        AppState.pendingMultiF = "";
        AppState.pendingMultiG = "";
        AppState.pendingMultiH = "";
        AppState.bufferA = "";
        AppState.bufferB = "";
        AppState.bufferC = "";
        AppState.busy = false;
        AppState.reading = false;
        AppState.errorState = false;
    }

    /**
     * Handles mode 6. The prefix is pendingToken, bufferA and bufferB are appended, and the result
     * must be 34 characters. Whole "FF" bytes are removed and the rest is decoded by hexToAscii.
     * The text is then split on ".", and each piece longer than 5 characters is posted with type
     * 4, followed by AppState.fallbackText with type 5.
     */
    private void parseTokenMessage34() {
        // The prefix is read before the wait, so a change to pendingToken during the wait is not
        // used.
        this.message = AppState.pendingToken;
        AppState.busy = true;
        AppState.reading = true;
        while (AppState.waiting) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                continue;
            }
            this.elapsedMs += 10;
            if (this.elapsedMs != 500) {
                continue;
            }
            if (AppState.debugEnabled) {
                System.out.println("Ждал MessageMulti 500");
                AppState.log("Ждал MessageMulti 500");
            }
            break;
        }
        this.message = this.message + AppState.bufferA + AppState.bufferB;
        this.message = this.message.replaceAll(" ", "");
        System.out.println("длина=" + this.message.length());
        if (this.message.length() != 34) {
            // The failure path is the same as in parseMultiMessage36: commandIndex drops by 3,
            // reading stays true and errorState is set.
            CommandSendThread.commandIndex -= 3;
            AppState.busy = false;
            AppState.reading = true;
            AppState.errorState = true;
            return;
        }

        // Only whole FF bytes are removed: \G keeps each match on a byte boundary.
        this.message = this.message.replaceAll("\\G((?:..)*?)FF", "$1");
        this.message = AppState.hexToAscii(this.message);
        // StringTokenizer never returns empty tokens, so runs of dots such as "AB..CD" yield only
        // "AB" and "CD".
        StringTokenizer stringTokenizer = new StringTokenizer(this.message, ".");
        while (stringTokenizer.hasMoreTokens()) {
            this.message = stringTokenizer.nextToken();
            // Pieces of 5 characters or fewer are skipped. A 6-character piece passes and is
            // posted.
            if (this.message.length() > 5) {
                this.message = this.message.replaceAll(" ", "");
                // pendingToken holds each posted piece during the loop, but it is reset to ""
                // after the loop in every case.
                AppState.pendingToken = this.message;
                this.messageType = 4;
                this.handler.post(new StatusUpdateTask(this.messageType, this.message));
                // Each long piece produces two posts in a row, its own text with type 4 and then
                // fallbackText with type 5, and message is overwritten before the next token is
                // read.
                this.message = AppState.fallbackText;
                this.messageType = 5;
                this.handler.post(new StatusUpdateTask(this.messageType, this.message));
            }
        }
        AppState.pendingToken = "";
        AppState.bufferA = "";
        AppState.bufferB = "";
        AppState.bufferC = "";
        AppState.busy = false;
        AppState.reading = false;
        AppState.errorState = false;
    }

    /**
     * Handles mode 7. The prefix is pendingSentence, bufferA and bufferB are appended, and the
     * result must be 34 characters. The decoded text is posted once to StatusUpdateTask with type
     * 6. On failure, commandIndex is lowered by 3 as in the other 34- and 36-character parsers.
     */
    private void parseSingleMessage34() {
        this.message = AppState.pendingSentence;
        AppState.busy = true;
        AppState.reading = true;
        while (AppState.waiting) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                continue;
            }
            this.elapsedMs += 10;
            if (this.elapsedMs != 500) {
                continue;
            }
            if (AppState.debugEnabled) {
                System.out.println("Ждал MessageMulti 500");
                AppState.log("Ждал MessageMulti 500");
            }
            break;
        }
        this.message = this.message + AppState.bufferA + AppState.bufferB;
        this.message = this.message.replaceAll(" ", "");
        if (this.message.length() != 34) {
            CommandSendThread.commandIndex -= 3;
            AppState.busy = false;
            AppState.reading = true;
            AppState.errorState = true;
            return;
        }

        // There is no "FF" removal or splitting here, unlike parseTokenMessage34; the whole
        // 34-character text is decoded as is.
        this.message = AppState.hexToAscii(this.message);
        this.messageType = 6;
        this.handler.post(new StatusUpdateTask(this.messageType, this.message));
        AppState.pendingSentence = "";
        AppState.bufferA = "";
        AppState.bufferB = "";
        AppState.bufferC = "";
        AppState.busy = false;
        AppState.reading = false;
        AppState.errorState = false;
    }

    /**
     * Chooses the parser from mode. The tests are separate if statements, but mode never changes,
     * so at most one block runs. Modes 0 to 2 and 5 pick a prefix from a slot group, with later
     * non-empty slots overriding earlier ones. Mode 3 uses pendingBlock76. Modes 4 and 6 to 10
     * leave the prefix to their parsers.
     */
    @Override
    public void run() {
        if (this.mode == 0) {
            // Each later non-empty slot replaces message, so the prefix is the last non-empty slot
            // from pendingCatA to pendingCatJ; messageType 3 is set afterwards.
            if (AppState.pendingCatA.length() != 0) {
                this.message = AppState.pendingCatA;
            }
            if (AppState.pendingCatB.length() != 0) {
                this.message = AppState.pendingCatB;
            }
            if (AppState.pendingCatC.length() != 0) {
                this.message = AppState.pendingCatC;
            }
            if (AppState.pendingCatD.length() != 0) {
                this.message = AppState.pendingCatD;
            }
            if (AppState.pendingCatE.length() != 0) {
                this.message = AppState.pendingCatE;
            }
            if (AppState.pendingCatF.length() != 0) {
                this.message = AppState.pendingCatF;
            }
            if (AppState.pendingCatG.length() != 0) {
                this.message = AppState.pendingCatG;
            }
            if (AppState.pendingCatH.length() != 0) {
                this.message = AppState.pendingCatH;
            }
            if (AppState.pendingCatI.length() != 0) {
                this.message = AppState.pendingCatI;
            }
            if (AppState.pendingCatJ.length() != 0) {
                this.message = AppState.pendingCatJ;
            }
            this.messageType = 3;
            parseMessage48();
        }
        if (this.mode == 1) {
            if (AppState.pendingFrameA.length() != 0) {
                this.message = AppState.pendingFrameA;
            }
            if (AppState.pendingFrameB.length() != 0) {
                this.message = AppState.pendingFrameB;
            }
            if (AppState.pendingFrameC.length() != 0) {
                this.message = AppState.pendingFrameC;
            }
            if (AppState.pendingFrameD.length() != 0) {
                this.message = AppState.pendingFrameD;
            }
            if (AppState.pendingFrameE.length() != 0) {
                this.message = AppState.pendingFrameE;
            }
            if (AppState.pendingFrameF.length() != 0) {
                this.message = AppState.pendingFrameF;
            }
            if (AppState.pendingFrameG.length() != 0) {
                this.message = AppState.pendingFrameG;
            }
            if (AppState.pendingFrameH.length() != 0) {
                this.message = AppState.pendingFrameH;
            }
            if (AppState.pendingFrameI.length() != 0) {
                this.message = AppState.pendingFrameI;
            }
            if (AppState.pendingFrameJ.length() != 0) {
                this.message = AppState.pendingFrameJ;
            }
            this.messageType = 4;
            parseMessage48();
        }
        if (this.mode == 2) {
            // In mode 2, message starts as pendingRowA even when it is empty, so this mode always
            // begins with a value from the row group.
            String rowA = AppState.pendingRowA;
            this.message = rowA;
            if (rowA.length() != 0) {
                this.message = AppState.pendingRowA;
            }
            if (AppState.pendingRowB.length() != 0) {
                this.message = AppState.pendingRowB;
            }
            if (AppState.pendingRowC.length() != 0) {
                this.message = AppState.pendingRowC;
            }
            if (AppState.pendingRowD.length() != 0) {
                this.message = AppState.pendingRowD;
            }
            if (AppState.pendingRowE.length() != 0) {
                this.message = AppState.pendingRowE;
            }
            if (AppState.pendingRowF.length() != 0) {
                this.message = AppState.pendingRowF;
            }
            if (AppState.pendingRowG.length() != 0) {
                this.message = AppState.pendingRowG;
            }
            if (AppState.pendingRowH.length() != 0) {
                this.message = AppState.pendingRowH;
            }
            this.messageType = 5;
            parseMessage48();
        }
        if (this.mode == 3) {
            // messageType 9 is set here and stays unchanged through parseKeyBlock76, which posts
            // with it.
            this.message = AppState.pendingBlock76;
            this.messageType = 9;
            parseKeyBlock76();
        }
        // No prefix is set here because parseVariableMessage picks its own after its wait.
        if (this.mode == 4) {
            parseVariableMessage();
        }
        if (this.mode == 5) {
            if (!AppState.pendingMultiA.equals("")) {
                this.message = AppState.pendingMultiA;
            }
            if (!AppState.pendingMultiB.equals("")) {
                this.message = AppState.pendingMultiB;
            }
            if (!AppState.pendingMultiC.equals("")) {
                this.message = AppState.pendingMultiC;
            }
            if (!AppState.pendingMultiD.equals("")) {
                this.message = AppState.pendingMultiD;
            }
            if (!AppState.pendingMultiE.equals("")) {
                this.message = AppState.pendingMultiE;
            }
            if (!AppState.pendingMultiF.equals("")) {
                this.message = AppState.pendingMultiF;
            }
            if (!AppState.pendingMultiG.equals("")) {
                this.message = AppState.pendingMultiG;
            }
            if (!AppState.pendingMultiH.equals("")) {
                this.message = AppState.pendingMultiH;
            }
            parseMultiMessage36();
        }
        // Modes 6 to 10 leave message unset here; each of their parsers assigns it from its own
        // AppState slot or buffers.
        if (this.mode == 6) {
            parseTokenMessage34();
        }
        if (this.mode == 7) {
            parseSingleMessage34();
        }
        if (this.mode == 8) {
            parseTwentyChars();
        }
        if (this.mode == 9) {
            parseFrame92A();
        }
        if (this.mode == 10) {
            parseFrame92B();
        }
    }
}
