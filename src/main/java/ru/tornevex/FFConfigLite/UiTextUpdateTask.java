/*
 * Applies one decoded value to HecProcFragment's static views by type: 0 fills the edit box, 1
 * picks the mile or metric button, and 2 and 3 fill the error box.
 */
package ru.tornevex.FFConfigLite;

public class UiTextUpdateTask  implements Runnable
{
    int messageType;
    String value;

    public UiTextUpdateTask(int type, String result)
    {
        messageType = type;
        value = result;
    }

    public void run()
    {
        if (messageType==0)
        {
            HecProcFragment.hecEdit.setText("");
            HecProcFragment.hecEdit.setText(""+value);
        }

        // Only the exact text "0" selects miles; any other value, even "00", selects metric.
        if (messageType==1 && !value.equals("0"))
        {
            HecProcFragment.metricButton.setChecked(true);
        }
        if (messageType==1 && value.equals("0"))
        {
            HecProcFragment.mileButton.setChecked(true);
        }
        if (messageType==2)
        {
            HecProcFragment.hecErrorEdit.setText("");
            HecProcFragment.hecErrorEdit.setText(""+value);
        }
        if (messageType==3)
        {
            HecProcFragment.hecErrorEdit.setText("");
            HecProcFragment.hecErrorEdit.setText(R.string.NoError);
        }
    }
}
