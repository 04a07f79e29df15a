package org.jalmeno.yar.tea;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 *
 * Saves/reads results to/from RecordStore
 *
 */

public class RecordManager {

    /**
     * Holds up to five times, each stored as one 8-byte long under record ids 1 to 5. After
     * sorting, the fastest is first.
     */
    private long [] recordsArr;

    private byte[] curData;

    private byte[] data;

    private long record; //last game's time

    private int numOfRecords;

    private String storeName = "GameTimes";

    private boolean addedRec; // if new record added

    public RecordManager(){
        recordsArr = new long[5];
    }

    /**
     * Stores the last game's time in the top-five list and leaves the list sorted fastest first in
     * the store. curData keeps the raw time for getCurGameTime.
     */
    public void saveCurGameTime(TagCanvas canvas){
        try {
            RecordStore gameTimes = RecordStore.openRecordStore(storeName, true);
            addedRec = false;
            //Adding first record to store, if first game played
            if(gameTimes.getNumRecords() == 0) {
                gameTimes.addRecord(canvas.getTime(), 0, canvas.getTime().length);
                addedRec = true;
            }
            curData = canvas.getTime();

            data = canvas.getTime();

            //Number of stored records before the current result is added
            int storedRecords = gameTimes.getNumRecords();

            //Add new record to the store if the number of records less than 5
            if(!addedRec && storedRecords < 5){
                gameTimes.addRecord(data, 0, data.length);
            }
            //If two methods above don't work, add new record, if it is quicker than others
            if(!addedRec && storedRecords == 5){
                addNewRecord();
            }
            else{
                // Only the first getNumRecords slots are sorted, so unused zero slots in the array
                // never enter the order.
                readRecordStore();
                sortRecordsArray(gameTimes.getNumRecords());
                writeRecordStore();
            }

            numOfRecords = gameTimes.getNumRecords();

            gameTimes.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    //Returns the last game's time
    public long getCurGameTime(){
        try {
            DataInputStream din = new DataInputStream(new ByteArrayInputStream(curData));
            return din.readLong();
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    //Get record's array for outputting on the screen (see RecordsScreen.class)
    public long getRecordsArray(int i){
        try {
            RecordStore gameTimes = RecordStore.openRecordStore(storeName, true);
            //Syncing array with store
            try {
                DataInputStream din = new DataInputStream(new ByteArrayInputStream(
                        gameTimes.getRecord(i + 1)));
                recordsArr[i] = din.readLong();
            } catch (IOException e) {
                e.printStackTrace();
            }
            gameTimes.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return recordsArr[i];
    }


    //Used for output records number on the list (see Records screen)
    public int getNumOfRecords(){
        return numOfRecords;
    }

    //Sort method (Selection method)
    private void sortRecordsArray(int sortBound) {
        for (int i = 0; i < sortBound; i++) {
            long min = recordsArr[i];
            int imin = i;

            for (int j = i+1; j < sortBound; j++) {
               if (recordsArr[j] < min) {
                   min = recordsArr[j];
                   imin = j;
               }
            }

            if(i != imin) {
               long temp = recordsArr[i];
               recordsArr[i] = recordsArr[imin];
               recordsArr[imin] = temp;
            }
        }
    }

    //Handler which read last result
    private void readLastResult(){
        try {
            DataInputStream tmpdin = new DataInputStream(new ByteArrayInputStream(curData));
            record = tmpdin.readLong();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //Rewrite all game records
    private void writeRecordStore(){
        try {
            RecordStore gameTimes = RecordStore.openRecordStore(storeName, true);
            // Slot i overwrites record id i + 1. Only existing ids are written, so the record
            // count never changes here.
            for(int i = 0; i < gameTimes.getNumRecords(); i++){
                ByteArrayOutputStream bout = null;
                try {

                    bout = new ByteArrayOutputStream();
                    DataOutputStream dout = new DataOutputStream(bout);
                    dout.writeLong(recordsArr[i]);

                    gameTimes.setRecord(i + 1, bout.toByteArray(), 0, bout.toByteArray().length);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            gameTimes.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    //Read all records from store
    private void readRecordStore(){
        try {
            RecordStore gameTimes = RecordStore.openRecordStore(storeName, true);
            for(int i = 0; i < gameTimes.getNumRecords(); i++){
                try {
                    DataInputStream din = new DataInputStream(new ByteArrayInputStream(gameTimes.
                            getRecord(i + 1)));
                    recordsArr[i] = din.readLong();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            gameTimes.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    //Add new record if it was quicker than previous.
    private void addNewRecord(){
        readLastResult();
        readRecordStore();
        sortRecordsArray(recordsArr.length);
        // After the ascending sort, slot 4 holds the slowest time. For {40, 50, 60, 70, 80} and a
        // new 55, the 80 is dropped and the re-sort gives {40, 50, 55, 60, 70}. A tie with the
        // slowest is not stored, since the test is strict.
        if(record < recordsArr[4]){
            recordsArr[4] = record;
            sortRecordsArray(recordsArr.length);
        }
        writeRecordStore();
    }
}
