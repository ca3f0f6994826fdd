/*
 * Holds one user's login profile, with DbColumn annotations that map most fields to columns of the
 * user_tab table, plain getters and setters, and a nested MsginfoBean for a status reply. Values
 * such as isLogin, initpwd, isbind, sex and viprank are kept as int, and the user id and stone as
 * long. Only sex has a second setter that accepts a loosely typed value. toString prints a subset
 * of the fields.
 */
package com.solrano.login.bean;

import app.db.DbColumn;
import app.db.DbIgnore;
import app.db.DbTable;

import com.solrano.common.util.LogUtil;

/**
 * 登录bean
 */
@DbTable(tableName = "user_tab")
public class LoginBean {


    /**
     * _id carries both DbIgnore and DbColumn; this class only exposes it through get_id and has no
     * setter for it.
     */
    @DbIgnore
    @DbColumn(name = "id")
    private int _id;
    /**
     * The user id is a long, so values past the int range fit.
     */
    @DbColumn(name = "lxuserid")
    private long lxuserid;  //用户id
    @DbColumn(name = "userencrypstring")
    private String userencrypstring;
    @DbColumn(name = "encryptkey")
    private String encryptkey;  //加密字符串
    @DbColumn(name = "nick")
    private String nick;  //用户昵称
    @DbColumn(name = "isLogin")
    private int isLogin;     //是否已经登录
    /**
     * stone is also a long and has a plain getter and setter with no range checks.
     */
    @DbColumn(name = "stone")
    private long stone;  //铜钱
    @DbColumn(name = "phone")
    private String phone;   //手机号
    @DbColumn(name = "initpwd")
    private int initpwd;  //是否初始化密码
    /**
     * msginfo has no DbColumn annotation, so it is not named as a column of user_tab and lives
     * only on the object.
     */
    private MsginfoBean msginfo;
    @DbColumn(name = "password")
    private String password; //密码
    @DbColumn(name = "headimg")
    private String headimg; //头像地址
    @DbColumn(name = "city")
    private String city;  //城市
    @DbColumn(name = "lxage")
    private int lxage;
    @DbColumn(name = "memo")
    private String memo; //描述
    @DbColumn(name = "isbind")
    private int isbind;  //是否绑定了手机号码
    @DbColumn(name = "sex")
    private int sex;  //用户性别
    @DbColumn(name = "viprank")
    private int viprank;
    @DbColumn(name="validcode")
    private String validcode;  //验证码
    /**
     * lxt is public and has no accessor, so callers read and write the field directly.
     */
    @DbColumn(name = "lxt")
    public String lxt;

    public int get_id() {
        return _id;
    }

    /**
     * isLogin is a plain int, and no value range is enforced here.
     */
    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    public String getUserencrypstring() {
        return userencrypstring;
    }

    public void setUserencrypstring(String userencrypstring) {
        this.userencrypstring = userencrypstring;
    }

    public String getEncryptkey() {
        return encryptkey;
    }

    public void setEncryptkey(String encryptkey) {
        this.encryptkey = encryptkey;
    }


    public long getLxuserid() {
        return lxuserid;
    }

    public void setLxuserid(long lxuserid) {
        this.lxuserid = lxuserid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public long getStone() {
        return stone;
    }

    public void setStone(long stone) {
        this.stone = stone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getInitpwd() {
        return initpwd;
    }

    public void setInitpwd(int initpwd) {
        this.initpwd = initpwd;
    }

    public String getPassword() {
        return password;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getLxage() {
        return lxage;
    }

    public void setLxage(int lxage) {
        this.lxage = lxage;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getIsbind() {
        return isbind;
    }

    public void setIsbind(int isbind) {
        this.isbind = isbind;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * An Integer is unboxed directly, and anything else goes through toString and
     * Integer.parseInt. For example, "2" sets sex to 2, while "male" throws NumberFormatException,
     * which is caught, logged and leaves sex unchanged. A null obj fails on toString and is
     * likewise caught and logged, with no change to sex.
     */
    public void setSex(Object obj) {
        try {
            if (obj instanceof Integer) {
                this.sex = (Integer) obj;
            } else {
                this.sex = Integer.parseInt(obj.toString());
            }
        } catch (Throwable e) {
            LogUtil.log(e);
        }
    }

    public int getViprank() {
        return viprank;
    }

    public void setViprank(int viprank) {
        this.viprank = viprank;
    }

    public Object getValidcode() {
        return validcode;
    }

    public void setValidcode(String validcode) {
        this.validcode = validcode;
    }

    /**
     * Printed: _id, lxuserid, userencrypstring, encryptkey, nick, stone, phone, initpwd, isbind,
     * sex, viprank, validcode, isLogin and password. Not printed: headimg, city, lxage, memo,
     * msginfo and lxt.
     */
    @Override
    public String toString() {
        return "LoginBean{" +
                "_id=" + _id +
                ", lxuserid=" + lxuserid +
                ", userencrypstring='" + userencrypstring + '\'' +
                ", encryptkey='" + encryptkey + '\'' +
                ", nick='" + nick + '\'' +
                ", stone=" + stone +
                ", phone='" + phone + '\'' +
                ", initpwd=" + initpwd +
                ", isbind=" + isbind +
                ", sex=" + sex +
                ", viprank=" + viprank +
                ", validcode='" + validcode + '\'' +
                ", isLogin=" + isLogin +
                ", password='" + password + '\'' +
                '}';
    }

    public MsginfoBean getMsginfo() {
        return msginfo;
    }

    public void setMsginfo(MsginfoBean msginfo) {
        this.msginfo = msginfo;
    }

    /**
     * Holds the same three values as BaseJsonBean (retcode, errcode, outmsg), but as private
     * fields with accessors. It is carried inside LoginBean as msginfo.
     */
    public static class MsginfoBean {

        private int retcode;
        private int errcode;
        private String outmsg;

        public int getRetcode() {
            return retcode;
        }

        public void setRetcode(int retcode) {
            this.retcode = retcode;
        }

        public int getErrcode() {
            return errcode;
        }

        public void setErrcode(int errcode) {
            this.errcode = errcode;
        }

        public String getOutmsg() {
            return outmsg;
        }

        public void setOutmsg(String outmsg) {
            this.outmsg = outmsg;
        }
    }
}
