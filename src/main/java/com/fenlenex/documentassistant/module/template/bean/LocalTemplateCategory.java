/*
 * Groups on-device templates under one category name. The constructor stores the given list
 * reference as is, so later changes made through that list show through getLocalTemplates.
 */
package com.fenlenex.documentassistant.module.template.bean;

import java.util.List;

public class LocalTemplateCategory {

    //模板种类名称
    private String name;

    //此种类下所有的模板
    private List<LocalTemplate> localTemplates;

    public LocalTemplateCategory(String name ,List<LocalTemplate> localTemplates) {
        this.name = name;
        this.localTemplates = localTemplates;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LocalTemplate> getLocalTemplates() {
        return localTemplates;
    }

    public void setLocalTemplates(List<LocalTemplate> localTemplates) {
        this.localTemplates = localTemplates;
    }
}
