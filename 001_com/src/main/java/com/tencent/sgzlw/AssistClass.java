/*
 * Collects one round of loading-stage timings in static fields that any code can write, then lets
 * callers freeze them. init zeroes every static value and empties fileName before a round.
 * copyValue copies the current statics into a new instance's _v fields so the statics can be
 * reused.
 */
package com.tencent.sgzlw;

/**
 * 文 件 名: AssistClass.java 
 * 描    述: 辅助类
 */
public class AssistClass {
    public static double btwClickToFirstPackage = 0;
    public static double packageTime = 0;
    public static double dencryptTime = 0;
    public static double packageTranslateTime = 0;
    public static double btwPackageTranslateToJavaMerge = 0;
    public static double javaMergeTime = 0;
    public static double cppMergeTime = 0;
    public static double btwMergeToVgtempalte = 0;
    public static double vgTempalteTime = 0;
    public static double btwVGtempalteToLoadData = 0;
    public static double btwLoadDataToCGFinish = 0;
    public static double allTime = 0;
    public static String fileName = "";

    public static double headToBodyTime = 0;
    public static double bodyToEndTime = 0;

    /**
     * Each _v field mirrors the static of the same name without the suffix; GlobalConfig.allRecord
     * is a list typed for these snapshots.
     */
    public double btwClickToFirstPackage_v = 0;
    public double packageTime_v = 0;
    public double dencryptTime_v = 0;
    public double packageTranslateTime_v = 0;
    public double btwPackageTranslateToJavaMerge_v = 0;
    public double javaMergeTime_v = 0;
    public double cppMergeTime_v = 0;
    public double btwMergeToVgtempalte_v = 0;
    public double vgTempalteTime_v = 0;
    public double btwVGtempalteToLoadData_v = 0;
    public double btwLoadDataToCGFinish_v = 0;
    public double allTime_v = 0;
    public String fileName_v = "";

    public double headToBodyTime_v = 0;
    public double bodyToEndTime_v = 0;

    /**
     * Comma-separated list of 14 names. Its order differs from the field order, since
     * headToBodyTime and bodyToEndTime come before allTime. It has no name for
     * btwClickToFirstPackage, and dencryptTime appears as decryTime, so it cannot be derived from
     * the fields.
     */
    public static String allKey = "packageTime,decryTime,packageTranslateTime,btwPackageTranslateToJavaMerge,javaMergeTime,cppMergeTime,btwMergeToVgtempalte,vgTempalteTime,btwVGtempalteToLoadData,btwLoadDataToCGFinish,headToBodyTime,bodyToEndTime,allTime,fileName";

    public static void init(){
        btwClickToFirstPackage = 0;
        packageTime = 0;
        dencryptTime = 0;
        packageTranslateTime = 0;
        btwPackageTranslateToJavaMerge = 0;
        javaMergeTime = 0;
        cppMergeTime = 0;
        btwMergeToVgtempalte = 0;
        vgTempalteTime = 0;
        btwVGtempalteToLoadData = 0;
        btwLoadDataToCGFinish = 0;
        allTime = 0;
        fileName = "";
        headToBodyTime = 0;
        bodyToEndTime = 0;
    }

    /**
     * Snapshots by value: a later init or new timing leaves the returned object unchanged, because
     * the doubles and the String reference are copied into it.
     */
    public static AssistClass copyValue(){
        AssistClass tmp = new AssistClass();
        tmp.btwClickToFirstPackage_v = btwClickToFirstPackage;
        tmp.packageTime_v = packageTime;
        tmp.dencryptTime_v = dencryptTime;
        tmp.packageTranslateTime_v = packageTranslateTime;
        tmp.btwPackageTranslateToJavaMerge_v = btwPackageTranslateToJavaMerge;
        tmp.javaMergeTime_v = javaMergeTime;
        tmp.cppMergeTime_v = cppMergeTime;
        tmp.btwMergeToVgtempalte_v = btwMergeToVgtempalte;
        tmp.vgTempalteTime_v = vgTempalteTime;
        tmp.btwVGtempalteToLoadData_v = btwVGtempalteToLoadData;
        tmp.btwLoadDataToCGFinish_v = btwLoadDataToCGFinish;
        tmp.allTime_v = allTime;
        tmp.fileName_v = fileName;
        tmp.headToBodyTime_v = headToBodyTime;
        tmp.bodyToEndTime_v = bodyToEndTime;
        return tmp;
    }
}
