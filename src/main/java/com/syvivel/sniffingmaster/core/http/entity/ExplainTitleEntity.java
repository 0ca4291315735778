/*
 * Holds one explanation entry, with its sort number, app name, title, page name and page content,
 * through setters and getters that store values unchanged.
 */
package com.syvivel.sniffingmaster.core.http.entity;

/**
 * 说明标题
 */
public class ExplainTitleEntity {

    /**
     * Numeric fields default to 0 and strings to null when a value is never set.
     */
    private int id;
    /**
     * Only a stored number; this class does no sorting with it.
     */
    private int explainSortNum;
    private String explainAppName;
    private String explainTitle;
    /**
     * Page name and page content are kept as separate strings with no link between them checked
     * here.
     */
    private String explainPageName;
    private String explainPageContent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getExplainSortNum() {
        return explainSortNum;
    }

    public void setExplainSortNum(int explainSortNum) {
        this.explainSortNum = explainSortNum;
    }

    public String getExplainAppName() {
        return explainAppName;
    }

    public void setExplainAppName(String explainAppName) {
        this.explainAppName = explainAppName;
    }

    public String getExplainTitle() {
        return explainTitle;
    }

    public void setExplainTitle(String explainTitle) {
        this.explainTitle = explainTitle;
    }

    public String getExplainPageName() {
        return explainPageName;
    }

    public void setExplainPageName(String explainPageName) {
        this.explainPageName = explainPageName;
    }

    public String getExplainPageContent() {
        return explainPageContent;
    }

    public void setExplainPageContent(String explainPageContent) {
        this.explainPageContent = explainPageContent;
    }
}
