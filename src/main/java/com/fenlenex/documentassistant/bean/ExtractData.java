/*
 * Holds one extract rule: a title and the list of cells it takes, with getters only and no
 * setters.
 */
package com.fenlenex.documentassistant.bean;

import java.util.List;

/**
 * 提取规则：标题和要提取的单元格
 */
public class ExtractData {

    private String title;
    private List<AssembleTag> indexs;

    public String getTitle() {
        return title;
    }

    public List<AssembleTag> getIndexs() {
        return indexs;
    }
}
