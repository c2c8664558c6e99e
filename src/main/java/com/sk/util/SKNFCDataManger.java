/*
 * Holds scanned strings in a first-in, first-out list, together with a flag for new data.
 * getInstance returns a lazily created shared instance, but the public constructor still allows
 * others. addData appends an entry; getTopData removes and returns the oldest one, or null when
 * the list is empty. The flag changes only through setNewNFCDataReady.
 */
package com.sk.util;

import java.util.ArrayList;

public class SKNFCDataManger {
    private static SKNFCDataManger nInstance;
    private boolean isNewNFCDataReady;
    private ArrayList<String> scanData;
    
    public SKNFCDataManger() {
        super();
        scanData = new ArrayList<String>();
    }

    public static SKNFCDataManger getInstance() {
        if (nInstance == null) {
            nInstance = new SKNFCDataManger();
        }
        return nInstance;
    }

    public boolean isNewNFCDataReady() {
        return isNewNFCDataReady;
    }

    public void setNewNFCDataReady(boolean isNewNFCDataReady) {
        this.isNewNFCDataReady = isNewNFCDataReady;
       
    }

    public void addData(String result) {
        scanData.add(result);
        SKLogger.i(this,"add the data: " + result + "; size = " + scanData.size());
    }

    public String getTopData() {
        String data;
        if(scanData.size() > 0){
            data = scanData.get(0);
            // Removing index 0 shifts every remaining entry down by one place, so the next call
            // returns the next-oldest entry.
            scanData.remove(0);
            SKLogger.i(this,"Get the data: " + data);
            return data;
        }
        else{
            return null;
        }
    }

    
}
