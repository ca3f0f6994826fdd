/*
 * Row in searchhistorybean_tab holding one search keyword. getSearchContent exposes the text, and
 * toString prints both fields.
 */
package com.solrano.lxbrowser.bean;

import app.db.DbColumn;
import app.db.DbIgnore;
import app.db.DbTable;

/**
 * 搜索历史的一条关键字，也用来承载搜索建议
 */
@DbTable(tableName = "searchhistorybean_tab")
public class SearchHistoryBean {
    @DbColumn(name = "id")
    @DbIgnore
    public int _id;
    @DbColumn(name = "searchcontent")
    public String searchContent;

    public SearchHistoryBean() {
    }

    public SearchHistoryBean(String searchContent) {
        this.searchContent = searchContent;
    }

    public String getSearchContent() {
        return searchContent;
    }

    @Override
    public String toString() {
        // Example output: SearchHistoryBean{_id=3, searchContent='news'}.
        return "SearchHistoryBean{" +
                "_id=" + _id +
                ", searchContent='" + searchContent + '\'' +
                '}';
    }
}
