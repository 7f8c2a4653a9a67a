package com.cn.prilaza.bean;

import java.util.List;

/**
 * One entry of assets/category.json: a category (name and its entries) or a device entry (name and
 * devType).
 */
public class CategoryInfo {

    private String categoryName;
    private String devType;
    private List<CategoryInfo> categoryList;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public List<CategoryInfo> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<CategoryInfo> categoryList) {
        this.categoryList = categoryList;
    }
}
