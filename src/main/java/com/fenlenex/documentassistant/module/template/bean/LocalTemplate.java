/*
 * Holds one template stored on the device: its display name, the name of the category it belongs
 * to, and the directory that holds its files. The constructor takes the name before the category
 * name, and everything else is plain get and set.
 */
package com.fenlenex.documentassistant.module.template.bean;

import java.io.File;

public class LocalTemplate {
    //模板种类名称
    private String categoryName;
    //模板名称
    private String name;
    //模板目录
    private File templateDir;

    public LocalTemplate(String name , String categoryName, File templateDir) {
        this.categoryName = categoryName;
        this.name = name;
        this.templateDir = templateDir;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public File getTemplateDir() {
        return templateDir;
    }

    public void setTemplateDir(File templateDir) {
        this.templateDir = templateDir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
