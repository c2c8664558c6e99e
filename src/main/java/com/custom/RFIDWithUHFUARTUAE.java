/*
 * Provides a shared UHF reader that can read tags either normally or in a combined
 * EPC-and-tamper-alarm mode set through UHFCustomAPI. A private flag records which mode succeeded
 * last. readTagFromBuffer and inventorySingleTag check the flag and send reads either to
 * UHFCustomAPI.readTagEPCAndTamperAlarm or to the base reader. setEPCAndTamperAlarmMode sets the
 * flag, while a successful setEPCMode or free clears it.
 */
package com.custom;

import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.UHFCustomAPI;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.utility.StringUtility;

public class RFIDWithUHFUARTUAE extends RFIDWithUHFUART {

    private static final String TAG = StringUtility.TAG+"UHFUARTUAE";
    private static RFIDWithUHFUARTUAE single = null;

    /**
     * 返回单例类
     *
     * @return 单例类
     */
    public static RFIDWithUHFUART getInstance() throws ConfigurationException {
        return getInstance_2();
    }

    /**
     * Protected, so instances come from getInstance_2 or subclasses. Reader setup in super() may
     * throw ConfigurationException.
     */
    protected RFIDWithUHFUARTUAE() throws ConfigurationException {
        super();

    }

    public synchronized static RFIDWithUHFUARTUAE getInstance_2() throws ConfigurationException {
        if (single == null) {

            synchronized (RFIDWithUHFUARTUAE.class) {

                if (single == null) {
                    // Built once; a constructor exception leaves single null, so the next call
                    // tries again.
                    single = new RFIDWithUHFUARTUAE();
                }
            }
        }
        return single;
    }

    /**
     * 设置EPC及Tamper模式
     *
     * @return true:成功   false:失败
     */
    public synchronized boolean setEPCAndTamperAlarmMode() {
        boolean result =  UHFCustomAPI.getInstance().setEPCAndTamperAlarm();
        if(result){
            isEPCAndTamperAlarmMode = true;
        }
        return result;
    }
    /**
     * True only after setEPCAndTamperAlarm returned true, and stays so until setEPCMode succeeds
     * or free is called.
     */
    private boolean isEPCAndTamperAlarmMode = false;
    /**
     * 设置EPC模式
     *
     * @return true:成功   false:失败
     */
    @Override
    public synchronized boolean setEPCMode() {
        boolean result =  super.setEPCMode();
        if(result){
            isEPCAndTamperAlarmMode = false;
        }
        return result;
    }

    /**
     * 释放RFID资源
     */
    @Override
    public boolean free() {
        // Reset before releasing the reader, so later reads start on the base-class path.
        isEPCAndTamperAlarmMode = false;
        return super.free();
    }


    /**
     * 从结果缓冲区中读取标签信息
     *
     * @return 返回标签信息
     */
    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {
        if(isEPCAndTamperAlarmMode){
            // Passes false for a buffered read; inventorySingleTag passes true for a single-step
            // inventory.
            return  UHFCustomAPI.getInstance().readTagEPCAndTamperAlarm(false);
        }else{
            return  super.readTagFromBuffer();
        }

    }

    /**
     * 单步执行盘存单个标签
     *
     * @return 返回标签信息
     */
    @Override
    public synchronized UHFTAGInfo inventorySingleTag() {
        if(isEPCAndTamperAlarmMode){
            return  UHFCustomAPI.getInstance().readTagEPCAndTamperAlarm(true);
        }else{
            return  super.inventorySingleTag();
        }

    }
}
