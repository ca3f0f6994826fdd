/*
 * Row in labelbean_tab holding a url and title under labelid; it has no separate _id field and no
 * constructors.
 */
package com.solrano.lxbrowser.bean;

import app.db.DbColumn;
import app.db.DbTable;

/**
 * 标签：labelid 对应的网址与标题，LabelDao 按 labelid 更新或插入
 */
@DbTable(tableName = "labelbean_tab")
public class LabelBean {
    @DbColumn(name = "labelid")
    public int labelid;
    @DbColumn(name = "url")
    public String url;
    @DbColumn(name = "title")
    public String title;
}
