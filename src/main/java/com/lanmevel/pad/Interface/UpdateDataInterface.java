/*
 * Callback that receives a request's parsed result as an untyped Object.
 */
package com.lanmevel.pad.Interface;

/**
 * 网络请求返回数据回调
 */
public interface UpdateDataInterface {

    void updateData(Object object);
}
