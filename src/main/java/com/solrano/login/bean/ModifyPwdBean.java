/*
 * Holds the reply to a password recovery or change request. resultinfo wraps the outcome message,
 * reusing LoginBean's message type, and ulist lists the accounts bound to the phone number, each
 * with id, nickname and face image. Values are read through getters only.
 */
package com.solrano.login.bean;

import java.util.List;

/**
 * 找回/修改密码返回的bean
 */
public class ModifyPwdBean {

    public ResultinfoBean resultinfo;   //请求结果
    private List<UlistBean> ulist;      //手机号绑定的用户

    public List<UlistBean> getUlist() {
        return ulist;
    }

    public static class ResultinfoBean {

        private LoginBean.MsginfoBean msginfo;

        public LoginBean.MsginfoBean getMsginfo() {
            return msginfo;
        }
    }

    public static class UlistBean {

        private int userid;
        private String nick;
        private String userface;

        public int getUserid() {
            return userid;
        }

        public String getNick() {
            return nick;
        }

        public String getUserface() {
            return userface;
        }
    }
}
