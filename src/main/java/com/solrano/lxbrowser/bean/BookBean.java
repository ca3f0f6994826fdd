/*
 * Bookmark row in bookbean_tab, mapped by app.db annotations. The two-argument constructor sets
 * the title and url and leaves _id at 0; BrowserFragment.addBook then sets _id from the insert
 * result before passing the bean on.
 */
package com.solrano.lxbrowser.bean;

import app.db.DbColumn;
import app.db.DbIgnore;
import app.db.DbTable;

import java.io.Serializable;

/**
 * 书签：标题与网址。Serializable，AddBookActivity 经 Intent 传递它
 */
@DbTable(tableName = "bookbean_tab")
public class BookBean implements Serializable {
    @DbColumn(name = "id")
    @DbIgnore
    public int _id;
    @DbColumn(name = "booktitle")
    public String bookTitle;
    @DbColumn(name = "bookurl")
    public String bookUrl;

    public BookBean() {
    }

    public BookBean(String bookTitle, String bookUrl) {
        this.bookTitle = bookTitle;
        this.bookUrl = bookUrl;
    }
}
