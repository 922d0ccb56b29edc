/*
 * Holds one template's rules in three lists: checks on cell values, calculations, and extractions.
 * The lists start empty rather than null, so a template with no rules of a kind reads as an empty
 * list. The getters return the live lists, so adding to a returned list changes this object. The
 * nested rule classes carry plain settable fields whose type and dataType codes are described in
 * their own class notes and are not range-checked anywhere here.
 */
package com.fenlenex.documentassistant.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板规则：校验规则、计算规则和提取规则
 */
public class RulesData {

    private List<DistinguishRule> distinguishRules = new ArrayList<>();
    private List<CalculateRule> calculateRules = new ArrayList<>();
    private List<ExtractData> extractRules = new ArrayList<>();

    public List<DistinguishRule> getDistinguishRules() {
        return distinguishRules;
    }

    public List<CalculateRule> getCalculateRules() {
        return calculateRules;
    }

    public List<ExtractData> getExtractRules() {
        return extractRules;
    }

    /**
     * 计算规则。type：0 求和，1 平均值，2 最大值，3 最小值，4 自定义（cmd 为 Aviator 脚本）；
     * dataType：1 数字，2 文本
     */
    public static class CalculateRule {
        private String name;
        private String desc;
        /**
         * Any int is stored as given; a value outside 0 to 4 is not rejected here.
         */
        private int type;
        private int dataType;
        /**
         * Stored whatever type holds; nothing in this class ties it to type 4.
         */
        private String cmd;
        /**
         * A single cell, kept apart from indexList, which holds the list of cells.
         */
        private AssembleTag targetIndex;
        private List<AssembleTag> indexList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getDataType() {
            return dataType;
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
        }

        public String getCmd() {
            return cmd;
        }

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }

        public AssembleTag getTargetIndex() {
            return targetIndex;
        }

        public void setTargetIndex(AssembleTag targetIndex) {
            this.targetIndex = targetIndex;
        }

        public List<AssembleTag> getIndexList() {
            return indexList;
        }

        public void setIndexList(List<AssembleTag> indexList) {
            this.indexList = indexList;
        }
    }

    /**
     * 校验规则。type：0 仅字母，1 仅数字，2 固定值（data），3 数值范围（min-max）
     */
    public static class DistinguishRule {
        private String name;
        private String desc;
        /**
         * Any int is stored as given; nothing here restricts it to 0 to 3.
         */
        private int type;
        /**
         * Kept as a string even for other types; only type 2 is described as using it.
         */
        private String data;
        /**
         * min and max are not checked against each other; both default to 0, so an unset range is
         * 0 to 0.
         */
        private float min;
        private float max;
        private List<AssembleTag> indexList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public float getMin() {
            return min;
        }

        public void setMin(float min) {
            this.min = min;
        }

        public float getMax() {
            return max;
        }

        public void setMax(float max) {
            this.max = max;
        }

        public List<AssembleTag> getIndexList() {
            return indexList;
        }

        public void setIndexList(List<AssembleTag> indexList) {
            this.indexList = indexList;
        }
    }
}
