package ru.tornevex.FFConfigLite;

import java.util.HashMap;

//Обновление строк списка настроек
public class ProbeRowUpdater implements Runnable {
    int mode, index;
    String label, value;
    /**
     * Mode 0 fills rows 0 to 5 and mode 1 fills rows 6 and 7 from the values MessageParser modes 9
     * and 10 decode, in frame order. In both modes the value passed in is overwritten. Any other
     * mode changes nothing.
     */
    public ProbeRowUpdater(int mode, String value) {
        this.mode = mode;
        this.value = value;
    }
    /**
     * This replaces the whole row map. A null description becomes the text "null" through string
     * concatenation. It must run on the UI thread because it notifies the adapter.
     */
    private void updateRow(String catName, String description, int index) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("name", catName);
        item.put("description", "" + description);
        GemConfig3Fragment.items.set(index, item);
        GemConfig3Fragment.adapter.notifyDataSetChanged();
    }
    @Override
    public void run() {
        if(mode == 0){
            for(int i = 0; i < 6; i++) {
                index = i;
                label = GemConfig3Fragment.itemNames[i];
                if(i==0){value= AppState.scaleValueA;}
                if(i==1){value= AppState.textA;}
                if(i==2){value= AppState.textB;}
                if(i==3){value= AppState.scaleValueB;}
                if(i==4){value= AppState.scaleValueC;}
                if(i==5){value= AppState.textC;}
                updateRow(label,value,index);
            }
        }
        if(mode == 1) {
            for(int i = 0; i < 2; i++) {
                //Второе число - это кол-во элементов из items, которое надо пропустить
                index = i + 6;
                label = GemConfig3Fragment.itemNames[i + 6];
                if(i==0){value= AppState.textD;}
                if(i==1){value= AppState.textE;}
                updateRow(label,value,index);
            }
        }
    }
}
