/*
 * Update-check response: a status code plus the version name, path and update log.
 */
package com.fenlenex.documentassistant.bean;

/**
 * 版本检查结果
 */
public class CheckUpdateDataBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The nested data holding the version name, the path and the update log.
     */
    public static class DataBean {
        private String version_name;
        private String path;
        private String update_log;

        public String getVersion_name() {
            return version_name;
        }

        public String getPath() {
            return path;
        }

        public String getUpdate_log() {
            return update_log;
        }
    }
}
