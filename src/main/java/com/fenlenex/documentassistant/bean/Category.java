/*
 * Template category holding an id and a display name.
 */
package com.fenlenex.documentassistant.bean;

/**
 * 模板分类
 */
public class Category {

    private int id;
    private String category_name;

    public int getId() {
        return id;
    }

    public String getCategory_name() {
        return category_name;
    }
}
