/*
 * Describes one template offered by the server, plus a local isDownload flag that DataFragment
 * sets once the template's folder is found on disk or unpacked there. GsonUtils serializes the
 * fields under their own names, so the snake_case names are also the JSON keys when DataFragment
 * passes a template on as JSON.
 */
package com.fenlenex.documentassistant.module.template.bean;

public class OnLineTemplate {

    /*分类名称*/
    private String category_name;

    private int id;
    /**
     * Path of the zip archive, appended by DataFragment to a fixed base URL to build the download
     * address.
     */
    private String zip_path;
    /**
     * Name of the top-level folder inside the archive. DataFragment expects data.dat directly
     * inside it.
     */
    private String unzip_name;
    private String remarks;

    /**
     * Only source for getUnName, which gives the local folder name.
     */
    private String unzip_path;
    private String preview;
    /**
     * 该模板是否已经下载到本地
     */
    private boolean isDownload = false;

    /**
     * Takes the last segment of unzip_path after splitting on '/', so "a/b/c" gives "c". A
     * trailing '/' is ignored because split drops trailing empty strings, so "a/b/" gives "b". A
     * null unzip_path throws.
     */
    public String getUnName() {
        String[] split = unzip_path.split("/");
        return split[split.length - 1];
    }

    /**
     * Stays false until DataFragment marks the template as present on disk.
     */
    public boolean isDownload() {
        return isDownload;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getZip_path() {
        return zip_path;
    }

    public void setZip_path(String zip_path) {
        this.zip_path = zip_path;
    }

    public String getUnzip_path() {
        return unzip_path;
    }

    public void setUnzip_path(String unzip_path) {
        this.unzip_path = unzip_path;
    }

    public String getUnzip_name() {
        return unzip_name;
    }

    public void setUnzip_name(String unzip_name) {
        this.unzip_name = unzip_name;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }
}
