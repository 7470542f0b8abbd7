/*
 * Model for one entry in a list of filter conditions, holding only its title.
 */
package com.evtezo.tp.controller.auxiliaryactivity;

/**
 * 筛选条件的列表项模型
 */
public class FiltrateItem {
    /***
     * 列表项的标题
     */
    private String itemtitle;


    public String getItemtitle() {
        return itemtitle;
    }

    public void setItemtitle(String itemtitle) {
        this.itemtitle = itemtitle;
    }


}
