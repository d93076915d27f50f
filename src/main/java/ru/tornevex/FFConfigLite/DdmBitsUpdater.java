/*
 * Decodes a hex string into checked rows of DdmConfigFragment.configList. run() switches the list
 * to multiple choice, enables the write button, unchecks every row, strips spaces and then hands
 * each character with its row offset to checkBitsForDigit, which checks the rows whose bits are
 * set. checkBitsForDigit only ever checks rows and never unchecks them, so the clearing pass in
 * run() is what removes marks left by an earlier value.
 */
package ru.tornevex.FFConfigLite;

import android.widget.ListView;

/**
 * Shows a hex string as checked rows in DdmConfigFragment.configList, four rows per hex digit. It
 * touches views, so it has to run on the UI thread.
 */
public class DdmBitsUpdater implements Runnable{
	String hexData;
	int slot;
	String digit;
	int bitOffset;
	
	/**
	 * Maps one hex character onto the four rows starting at offset, most significant bit first:
	 * offset+0 stands for 8, offset+1 for 4, offset+2 for 2 and offset+3 for 1. For "B" (1011),
	 * rows offset+0, offset+2 and offset+3 are checked. Only uppercase "1" to "9" and "A" to "F"
	 * match, so "0", lowercase letters and any other string check nothing.
	 */
	public void checkBitsForDigit (int offset, String digit){
		if (digit.equals("1")) {
			DdmConfigFragment.configList.setItemChecked(offset + 3, true);
		}
		if (digit.equals("2")) {
			DdmConfigFragment.configList.setItemChecked(offset + 2, true);
		}
		if (digit.equals("3")) {
			DdmConfigFragment.configList.setItemChecked(offset + 2, true);
			DdmConfigFragment.configList.setItemChecked(offset + 3, true);
		}
		if (digit.equals("4")) {
			DdmConfigFragment.configList.setItemChecked(offset + 1, true);
		}
		if (digit.equals("5")) {
			DdmConfigFragment.configList.setItemChecked(offset + 1, true);
			DdmConfigFragment.configList.setItemChecked(offset + 3, true);
		}
		if (digit.equals("6")) {
			DdmConfigFragment.configList.setItemChecked(offset + 1, true);
			DdmConfigFragment.configList.setItemChecked(offset + 2, true);
		}
		if (digit.equals("7")) {
			DdmConfigFragment.configList.setItemChecked(offset + 1, true);
			DdmConfigFragment.configList.setItemChecked(offset + 2, true);
			DdmConfigFragment.configList.setItemChecked(offset + 3, true);
		}
		if (digit.equals("8")) {
			DdmConfigFragment.configList.setItemChecked(offset + 0, true);
		}
		if (digit.equals("9")) {
			DdmConfigFragment.configList.setItemChecked(offset + 0, true);
			DdmConfigFragment.configList.setItemChecked(offset + 3, true);
		}
		if (digit.equals("A")) {
			DdmConfigFragment.configList.setItemChecked(offset + 0, true);
			DdmConfigFragment.configList.setItemChecked(offset + 2, true);
		}
		if (digit.equals("B")) {
			DdmConfigFragment.configList.setItemChecked(offset + 0, true);
			DdmConfigFragment.configList.setItemChecked(offset + 2, true);
			DdmConfigFragment.configList.setItemChecked(offset + 3, true);
		}
		if (digit.equals("C")) {
			DdmConfigFragment.configList.setItemChecked(offset + 0, true);
			DdmConfigFragment.configList.setItemChecked(offset + 1, true);
		}
		if (digit.equals("D")) {
			DdmConfigFragment.configList.setItemChecked(offset + 0, true);
			DdmConfigFragment.configList.setItemChecked(offset + 1, true);
			DdmConfigFragment.configList.setItemChecked(offset + 3, true);
		}
		if (digit.equals("E")) {
			DdmConfigFragment.configList.setItemChecked(offset + 0, true);
			DdmConfigFragment.configList.setItemChecked(offset + 1, true);
			DdmConfigFragment.configList.setItemChecked(offset + 2, true);
		}
		if (digit.equals("F")) {
			DdmConfigFragment.configList.setItemChecked(offset + 0, true);
			DdmConfigFragment.configList.setItemChecked(offset + 1, true);
			DdmConfigFragment.configList.setItemChecked(offset + 2, true);
			DdmConfigFragment.configList.setItemChecked(offset + 3, true);
		}
	}

	public DdmBitsUpdater(int slot, String hexData){
		this.slot = slot;
		this.hexData = hexData;
	}
	
	@Override
	public void run() {
		// setItemChecked has no effect while a list is in CHOICE_MODE_NONE, so multiple choice
		// must be set before any row is checked.
		DdmConfigFragment.configList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		DdmConfigFragment.writeButton.setEnabled(true);
		for (int n=0; n < DdmConfigFragment.configList.getCount(); n++) {
			DdmConfigFragment.configList.setItemChecked(n, false);
    	}
		// Spaces are removed so they do not use up a group of four rows. For example, "0A 1"
		// becomes "0A1". The "0" checks nothing in rows 0 to 3, the "A" checks rows 4 and 6, and
		// the "1" checks row 11.
		hexData = hexData.replaceAll(" ", "");
		System.out.println(hexData);
		bitOffset = 0;
		for (int m=0; m < hexData.length(); m++) {
			digit = hexData.substring(m, m+1);
			if (AppState.debugEnabled){
				System.out.println("m=" + digit);
				AppState.log("m=" + digit);
			}
			checkBitsForDigit(bitOffset, digit);
			// The offset grows by 4 for each character, so character m always owns rows 4m to
			// 4m+3.
			bitOffset = bitOffset + 4;
		}
		
	}
}
