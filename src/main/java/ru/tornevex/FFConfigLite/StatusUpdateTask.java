/*
 * Applies one decoded result chosen by message type. Types 0 to 6 replace the row of the same
 * index in PcmInfoFragment's list, named from pcmInfoNames, with type 0 adding the voltage unit
 * text. Type 7 shows the no-error text and type 8 the message in PcmProcFragment's error box.
 * Types 9 and 10 show MainActivity's toast. Any other type does nothing.
 */
package ru.tornevex.FFConfigLite;

import android.widget.Toast;

import java.util.HashMap;

public class StatusUpdateTask implements Runnable
{
    int messageType, itemIndex;
    Toast toast;
    String message, itemName;

    public StatusUpdateTask(int type, String result)
    {
        messageType = type;
        message = result;
        toast = MainActivity.toast;
    }

    private void setPcmInfoItem(String itemName, String itemDesc, int itemIndex)
    {
        // Each row is a new map with name, description and icon keys. List.set needs the list to
        // already hold that index, or it throws IndexOutOfBoundsException.
        HashMap<String, Object> row = new HashMap<>();
        row.put("name", itemName);
        // Concatenating with "" turns a null description into the text "null" rather than storing
        // null.
        row.put("description",""+itemDesc);
        row.put("icon", R.drawable.ic_info);
        PcmInfoFragment.pcmInfoItems.set(itemIndex, row);
        // The adapter is notified after the replacement so that the list redraws the new row.
        PcmInfoFragment.pcmInfoAdapter.notifyDataSetChanged();
    }

    public void run()
    {
        switch (messageType)
        {
            case 0:
                // The unit text is appended before storing, e.g. "12.3" followed by
                // MainActivity.voltText.
                message = message + MainActivity.voltText;
                itemIndex = 0;
                itemName = PcmInfoFragment.pcmInfoNames[itemIndex];
                setPcmInfoItem(itemName, message, 0);
                break;

            case 1:
                itemIndex = 1;
                itemName = PcmInfoFragment.pcmInfoNames[itemIndex];
                setPcmInfoItem(itemName, message, 1);
                break;

            case 2:
                itemIndex = 2;
                itemName = PcmInfoFragment.pcmInfoNames[itemIndex];
                setPcmInfoItem(itemName, message, 2);
                break;

            case 3:
                itemIndex = 3;
                itemName = PcmInfoFragment.pcmInfoNames[itemIndex];
                setPcmInfoItem(itemName, message, 3);
                break;

            case 4:
                itemIndex = 4;
                itemName = PcmInfoFragment.pcmInfoNames[itemIndex];
                setPcmInfoItem(itemName, message, 4);
                break;

            case 5:
                itemIndex = 5;
                itemName = PcmInfoFragment.pcmInfoNames[itemIndex];
                setPcmInfoItem(itemName, message, 5);
                break;

            case 6:
                itemIndex = 6;
                itemName = PcmInfoFragment.pcmInfoNames[itemIndex];
                setPcmInfoItem(itemName, message, 6);
                break;

            case 7:
                // Type 7 ignores the message and shows the fixed no-error string.
                PcmProcFragment.pcmErrorEdit.setText(R.string.NoError);
                break;

            case 8:
                PcmProcFragment.pcmErrorEdit.setText(message);
                break;

            case 9:
                MainActivity.toast.setText(R.string.Kam_sbroshen);
                MainActivity.toast.show();
                break;

            case 10:
                MainActivity.toast.setText(R.string.Kam_ne_udalos);
                MainActivity.toast.show();
                break;
        }
    }
}
