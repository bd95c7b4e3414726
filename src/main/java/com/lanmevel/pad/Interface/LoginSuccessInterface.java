/*
 * Callback that receives the Login object once a login succeeds.
 */
package com.lanmevel.pad.Interface;

import com.lanmevel.pad.models.bean.Login;

/**
 * 登录成功回调
 */
public interface LoginSuccessInterface {

    void loginSuccess(Login login);
}
