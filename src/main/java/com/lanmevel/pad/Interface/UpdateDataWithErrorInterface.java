/*
 * Adds a no-argument failure method to the plain data callback.
 */
package com.lanmevel.pad.Interface;

/**
 * 带失败回调的数据回调
 */
public interface UpdateDataWithErrorInterface extends UpdateDataInterface {

    void errorData();
}
