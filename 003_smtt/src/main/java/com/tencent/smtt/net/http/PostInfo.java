/*
 * Collects the pieces of a POST body in the order they are added and keeps running byte totals as
 * each piece arrives; the file total counts only TYPE_ENCODEDFILE pieces.
 */
package com.tencent.smtt.net.http;

import java.util.ArrayList;

/**
 * {@hide}
 */
public class PostInfo {
    public static final byte TYPE_DATA = 0;
    public static final byte TYPE_ENCODEDFILE = 1;
    public static final byte TYPE_ENCODEDBLOB = 2;
    
    private boolean mHasEncodedFile;
    private ArrayList<FieldData> mDataList;
    private int mDataTotalLen;
    private int mDataFileLen;
    
    public class FieldData {

        public byte[] mDataBuf;
        public String mFilePath;
        public byte mType;
        public int mlength;
        
        public FieldData(byte[] aData, String aFilePath, byte aType, int aLength){
            mDataBuf = aData;
            mFilePath = aFilePath;
            mType = aType;
            mlength = aLength;
        }

    }
    
    public PostInfo() {
        mDataTotalLen = 0;
        mDataFileLen = 0;
        mHasEncodedFile = false;
        mDataList = new ArrayList<FieldData>();
    }
    
    public void addPostInfo(byte[] aData, String aFilePath, byte aType, int aLength) {
        mDataList.add(new FieldData(aData, aFilePath, aType, aLength));
        // Data and blob pieces add only to the total. For example, 10 data bytes followed by a
        // 40-byte file give total 50 and file length 40.
        if(aType == PostInfo.TYPE_ENCODEDFILE){
            mDataFileLen += aLength;
        }
        mDataTotalLen += aLength;
    }
    
    /**
     * addPostInfo never sets this flag, even for file pieces, so callers set it themselves.
     */
    public void setHasEncodedFile(boolean aflag){
        mHasEncodedFile = aflag;
    }
    
    public boolean getHasEncodedFile(){
        return mHasEncodedFile;
    }
    
    /**
     * Returns the live list itself, so entries changed through it are not reflected in the totals.
     */
    public ArrayList<FieldData> getFieldDataList(){
        return mDataList;
    }
    
    public int getTotalLength(){
        return mDataTotalLen;
    }
    
    public int getFileLength(){
        return mDataFileLen;
    }
}
