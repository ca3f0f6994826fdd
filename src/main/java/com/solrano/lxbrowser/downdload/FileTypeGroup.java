/*
 * Holds one file-type group for the finished page: its title, its downloads, and whether its child
 * list is expanded, which starts false.
 */
package com.solrano.lxbrowser.downdload;

import com.solrano.common.download.DownloadBean;

import java.util.List;

public class FileTypeGroup {
    public String title;
    public List<DownloadBean> items;
    public boolean expanded = false;

    public FileTypeGroup() {
    }

    public FileTypeGroup(String title, List<DownloadBean> items) {
        this.title = title;
        this.items = items;
    }
}
