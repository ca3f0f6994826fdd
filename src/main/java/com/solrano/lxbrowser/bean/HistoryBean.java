/*
 * Row in historybean_tab holding one visited address. BrowserFragment deletes rows with the same
 * bookurl before it inserts, so that path keeps one row per address.
 */
package com.solrano.lxbrowser.bean;

import app.db.DbColumn;
import app.db.DbIgnore;
import app.db.DbTable;

/**
 * 浏览历史的一条记录：访问过的网址
 */
@DbTable(tableName = "historybean_tab")
public class HistoryBean {
    @DbColumn(name = "id")
    @DbIgnore
    public int _id;
    @DbColumn(name = "bookurl")
    public String bookUrl;

    public HistoryBean() {
    }

    public HistoryBean(String bookUrl) {
        this.bookUrl = bookUrl;
    }
}
