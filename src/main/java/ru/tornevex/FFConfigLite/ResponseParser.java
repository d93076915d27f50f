/*
 * Matches one reply line against fixed reply prefixes and acts on each match. Some branches keep
 * data bytes in AppState for later assembly, some format a value and post an updater to the
 * handler, and some start MessageParser with a kind number. Every check is a separate if
 * statement, run in order on the same line. Split values depend on reply order: the E221 and E222
 * parts are joined only when E223 arrives, and the E21A and E217 codes only when E219 arrives.
 */
package ru.tornevex.FFConfigLite;

import android.os.Handler;

public class ResponseParser extends Thread {
	String lastValue = "";
	int resultType;
	int resultKind;
	private String responseLine;
	Handler handler;

	/**
	 * Each reply constant is compared with the prefix of the same length: 15 characters with
	 * prefix15, 18 with prefix18, 12 with prefix12, 9 with prefix9 or longReplyPrefix, 6 with
	 * prefix6 and 27 with prefix27. Changing a constant's length means changing the prefix it is
	 * checked against.
	 */
	String respD102 = "73B 04 62 D1 02";

	String respE221 = "73B 07 62 E2 21";
	String respE222 = "73B 07 62 E2 22";
	String respE223 = "73B 07 62 E2 23";
	String respE21A = "73B 07 62 E2 1A";
	String respE217 = "73B 07 62 E2 17";
	String respE219 = "73B 05 62 E2 19";
	String respE610 = "73B 10 1B 62 E6 10";
	String respE611 = "73B 10 1B 62 E6 11";
	String respE612 = "73B 10 1B 62 E6 12";
	String respE200 = "73B 06 62 E2 00";

	String respVin61 = "73B 10 13 61 00";
	String respShort61 = "73B 03 61 01";

	String respPrefix21 = "73B 21";
	String respPrefix22 = "73B 22";
	String respPrefix23 = "73B 23";
	String respDtc58 = "73B 05 58 01";
	String respDtcLong58 = "73B 10 58";
	String respNoErrors58 = "73B 02 58 00 00 00 00 00 00";
	String respClear54 = "73B 03 54";
	String respResetAck51 = "73B 01 51 00 00 00 00 00 00";

	public ResponseParser(String responseLine, Handler handler) {
		this.responseLine = responseLine;
		this.handler = handler;
	}

	public void run() {
		// The line must be at least 27 characters long, or these substrings throw before any
		// check. The offsets assume "73B" followed by two-digit bytes, each preceded by a space,
		// so byte n starts at 4 + 3(n-1): byte 5 at 16, byte 6 at 19, and byte 8 ends at 27.
		String prefix15 = responseLine.substring(0, 15);
		String prefix12 = responseLine.substring(0, 12);
		String prefix18 = responseLine.substring(0, 18);
		String prefix6 = responseLine.substring(0, 6);
		String prefix27 = responseLine.substring(0, 27);
		String prefix9 = responseLine.substring(0, 9);
		// dataBytes holds bytes 5 to 8 with their separating spaces, 11 characters.
		String dataBytes = responseLine.substring(16, 27);
		// Joins the first seven characters with byte 3 and skips byte 2, so a first frame "73B 10
		// 0B 58 …" gives "73B 10 58" whatever its length byte.
		String longReplyPrefix = responseLine.substring(0, 7) + responseLine.substring(10, 12);
		//Получение Напряжения
		if (prefix15.equals(this.respD102)) {
			// Byte 5 is read as hex and divided by ten. Example: "7D" is 125 and is posted as
			// "12.5".
			lastValue = responseLine.substring(16, 18);
			int rawValue = Integer.parseInt(lastValue.replaceAll(" ", ""), 16);
			double tenths = rawValue;
			responseLine = Double.toString(tenths / 10D);
			System.out.println("<="+responseLine+"V");
			resultType = 0;
			handler.post(new EatcInfoUpdater(resultType, responseLine));

		}
		if (prefix15.equals(this.respE221)) {
			AppState.partE221 = dataBytes;
		}
		if (prefix15.equals(this.respE222)) {
			AppState.partE222 = dataBytes;
		}
		if (prefix15.equals(this.respE223)) {
			AppState.partE223 = dataBytes;
			// Uses whatever E221 and E222 stored earlier, so those parts must arrive before E223
			// for the joined text to come from one read.
			responseLine = (AppState.partE221 + AppState.partE222 + AppState.partE223).replaceAll(" ", "");
			responseLine = AppState.hexToAscii(responseLine);
			resultType = 1;
			handler.post(new EatcInfoUpdater(resultType, responseLine));
		}
		if (prefix15.equals(this.respE21A)) {
			lastValue = responseLine.substring(16, 27);
			AppState.codeE21A = AppState.hexToAscii(lastValue.replaceAll(" ", ""));
		}
		if (prefix15.equals(this.respE217)) {
			lastValue = responseLine.substring(16, 18);
			// The first part parses byte 5 as decimal digits, the second passes byte 6, read as
			// hex, to serialLetter, and the third reads bytes 7 and 8 as decimal once the spaces
			// are removed. Example: " 01 23" becomes "0123", then 123.
			AppState.codeE217First = String.valueOf(Integer.parseInt(lastValue.replaceAll(" ", "")));
			lastValue = responseLine.substring(19, 21);
			AppState.codeE217Second = AppState.serialLetter(Integer.parseInt(lastValue, 16));
			lastValue = responseLine.substring(21, 27);
			AppState.codeE217Third =  String.valueOf(Integer.parseInt(lastValue.replaceAll(" ", "")));
			AppState.codeE217 = AppState.codeE217First + AppState.codeE217Second + AppState.codeE217Third;
			AppState.codeE217 = AppState.codeE217.toUpperCase();
		}
		if (prefix15.equals(this.respE219)) {
			lastValue = responseLine.substring(16, 21);
			AppState.codeE219 = AppState.decodeDate(lastValue);
			responseLine = AppState.codeE21A + "-" + AppState.codeE217 + "-" + AppState.codeE219;
			resultType = 2;
			handler.post(new EatcInfoUpdater(resultType, responseLine));
		}
		//Read MeasureNom
		if (prefix18.equals(this.respE610)) {
			// Bytes 6 to 8 with their spaces, 8 characters, are stored for MessageParser, which is
			// started with kind 0 here and with kinds 1 and 2 below.
			AppState.pendingCatE = responseLine.substring(19, 27);
			System.out.println("<=MesNomDet" + AppState.pendingCatE);
			resultKind = 0;
			new MessageParser(resultKind,handler).start();


		}
		if (prefix18.equals(this.respE611)) {
			AppState.pendingFrameE = responseLine.substring(19, 27);
			resultKind = 1;
			new MessageParser(resultKind,handler).start();
		}
		if (prefix18.equals(this.respE612)) {
			AppState.pendingRowC = responseLine.substring(19, 27);
			resultKind = 2;
			new MessageParser(resultKind,handler).start();
		}
		//Версия
		if (prefix15.equals(this.respE200)) {
			// verHex and monthHex are the two hex digits of byte 5, dayHex is byte 6, and yearHex is
			// byte 7 with its leading space.
			String verHex = responseLine.substring(16, 17);
			String monthHex = responseLine.substring(17, 18);
			String dayHex = responseLine.substring(19, 21);
			String yearHex = responseLine.substring(21, 24);
			AppState.versionNumber = verHex;
			AppState.versionDay = AppState.hexToDecimal(dayHex);
			// Day and month are padded to two digits, so "9" becomes "09"; the year is byte 7 read
			// as hex plus 1900.
			if (AppState.versionDay.length() == 1)
				AppState.versionDay = "0" + AppState.versionDay;
			AppState.versionMonth = AppState.hexToDecimal(monthHex);
			if (AppState.versionMonth.length() == 1)
				AppState.versionMonth = "0" + AppState.versionMonth;
			AppState.versionYear = Integer.toString(Integer.parseInt(yearHex.replaceAll(" ", ""), 16) + 1900);
			responseLine = "Ver." + AppState.versionNumber
					+ "(" + AppState.versionDay + "."
					+ AppState.versionMonth + "."
					+ AppState.versionYear + ")";
			resultType = 6;
			handler.post(new EatcInfoUpdater(resultType, responseLine));
		}

		if (prefix15.equals(this.respVin61)) {
			// Bytes 5 to 8 of this first frame are kept for MessageParser kind 5.
			AppState.pendingMultiE = responseLine.substring(16, 27);
			resultKind = 5;
			new MessageParser(resultKind,handler).start();
		}
		// Consecutive frames 21, 22 and 23 each keep bytes 2 to 8 with a leading space, 21
		// characters. CommandSender empties these buffers before a resend unless multiFrame is
		// set.
		if (prefix6.equals(this.respPrefix21)) {
			AppState.bufferA = responseLine.substring(6, 27);
		}
		if (prefix6.equals(this.respPrefix22)) {
			AppState.bufferB = responseLine.substring(6, 27);
		}
		if (prefix6.equals(this.respPrefix23)) {
			AppState.bufferC = responseLine.substring(6, 27);
		}
		if (prefix27.equals(this.respNoErrors58)) {
			resultType = 1;
			handler.post(new EatcErrorTextUpdater(resultType, responseLine));
		}

		// Clearing repeatRequest here keeps the sender from resending the previous command.
		if (prefix9.equals(this.respClear54)) {
			AppState.pcmWaiting = false;
			AppState.repeatRequest = false;
		}
		// Bytes 4 and 5 with their spaces (characters 13 to 18) go to decodeErrorCode, and the
		// result goes to EatcErrorTextUpdater as type 0; the all-zero reply above uses type 1.
		if (prefix12.equals(this.respDtc58)) {
			lastValue = responseLine.substring(13, 19);
			responseLine = AppState.decodeErrorCode(lastValue);
			resultType = 0;
			handler.post(new EatcErrorTextUpdater(resultType, responseLine));
		}
		if (longReplyPrefix.equals(this.respDtcLong58)) {
			AppState.pendingMsgG = responseLine.substring(16, 27);
			// Byte 2 of the first frame gives frameIndex, the length MessageParser checks.
			AppState.frameIndex = Integer.parseInt(AppState.hexToDecimal(responseLine.substring(7, 9)));
			new MessageParser(4, handler).start();
		}

		// A reset acknowledgement posts state 4 to UiUpdater.
		if (prefix27.equals(this.respResetAck51)) {
			resultType = 4;
			handler.post(new UiUpdater(resultType));
		}
		if (prefix12.equals(this.respShort61)) {
			// Keeps byte 4 with its trailing space, three characters, and posts it to
			// ChannelMaskUpdater.
			lastValue = responseLine.substring(13, 16);
			responseLine= lastValue;
			resultType = 0;
			handler.post(new ChannelMaskUpdater(resultType, responseLine));
		}
	}
}
