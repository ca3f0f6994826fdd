/*
 * Plain data holder for a profile response. The private fields have no setters or constructor, so
 * only reflection-based parsing fills them. Fields absent from the response keep Java defaults: 0
 * for numbers and null for text and nested objects.
 */
package com.solrano.clientlexun.bean;

/**
 * 个人信息接口(userinfo.aspx / otherinfo.aspx)返回的bean
 */
public class PersionJsonBean {

    /**
     * Null when the response has no user object, so getUser can return null.
     */
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        /**
         * userid is long, so ids beyond the int range fit.
         */
        private long userid;
        private String nick;
        private String headimg;     //头像地址
        /**
         * An absent sex reads as 0, which the rule beside it counts as female.
         */
        private int sex;            //1-男，其它-女
        private int age;
        /**
         * birthday stays the raw string from the response; nothing here parses it.
         */
        private String birthday;
        private String constellation;   //星座
        private String city;        //现居地
        private String memo;        //个性签名
        /**
         * stone and lxyuan are long, so large balances do not overflow an int.
         */
        private long stone;         //乐币
        private long lxyuan;        //乐元
        /**
         * This field is public with no getter and is read directly; the same holds for lxyuanurl
         * and atts.
         */
        public String stoneurl;     //乐币页面
        public String lxyuanurl;    //乐元页面
        private String zonename;    //空间名称
        private String zoneurl;     //空间地址
        private String dynamic;
        private String question;    //常见问题地址
        public int atts;            //关注数
        private int fans;           //粉丝数
        private int topictotal;     //帖子数
        private int friends;        //好友数
        /**
         * The nested blocks are null when absent, so their getters can return null.
         */
        private DefcicleBean defcicle;
        private CitycicleBean citycicle;
        private PhoneBean phone;

        /**
         * The getters return the parsed values unchanged, with no defaulting of null text.
         */
        public long getUserid() {
            return userid;
        }

        public String getNick() {
            return nick;
        }

        public String getHeadimg() {
            return headimg;
        }

        public int getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getConstellation() {
            return constellation;
        }

        public String getCity() {
            return city;
        }

        public String getMemo() {
            return memo;
        }

        public long getStone() {
            return stone;
        }

        public long getLxyuan() {
            return lxyuan;
        }

        public String getZonename() {
            return zonename;
        }

        public String getZoneurl() {
            return zoneurl;
        }

        public String getDynamic() {
            return dynamic;
        }

        public String getQuestion() {
            return question;
        }

        public int getFans() {
            return fans;
        }

        public int getTopictotal() {
            return topictotal;
        }

        public int getFriends() {
            return friends;
        }

        public DefcicleBean getDefcicle() {
            return defcicle;
        }

        public CitycicleBean getCitycicle() {
            return citycicle;
        }

        public PhoneBean getPhone() {
            return phone;
        }

        /**
         * 我的圈子
         */
        public static class DefcicleBean {
            /**
             * Same title and url shape as PhoneBean.
             */
            private String title;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * 我的城市
         */
        public static class CitycicleBean {
            /**
             * Holds two titles and two URLs, each read through its own getter.
             */
            private String title;
            private String title2;
            private String url;
            private String url2;

            public String getTitle() {
                return title;
            }

            public String getTitle2() {
                return title2;
            }

            public String getUrl() {
                return url;
            }

            public String getUrl2() {
                return url2;
            }
        }

        /**
         * 我的机型
         */
        public static class PhoneBean {
            /**
             * Like DefcicleBean, this holds a single title and URL.
             */
            private String title;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
