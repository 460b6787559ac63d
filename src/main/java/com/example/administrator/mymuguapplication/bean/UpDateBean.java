/*
 * Holds one update entry: an id, a name, a URL, a size string, an update flag and a PackageInfo.
 * Values arrive through the all-fields constructor or through the setters, and nothing is checked
 * or derived from them.
 */
package com.example.administrator.mymuguapplication.bean;

import android.content.pm.PackageInfo;

public class UpDateBean {

    private int id;
    private String name;
    private String url;
    /**
     * A boxed Boolean that is false after the no-arg constructor; the full constructor stores
     * whatever it is given, so passing null leaves it null, and unboxing getUpdate() into a
     * boolean would then throw.
     */
    private Boolean IsUpdate=false;
    private String size;

    public UpDateBean(int id, String name, String url, Boolean isUpdate, String size, PackageInfo packageInfo) {
        this.id = id;
        this.name = name;
        this.url = url;
        IsUpdate = isUpdate;
        this.size = size;
        this.packageInfo = packageInfo;
    }

    /**
     * Declared after the constructor that assigns it; Java allows this, and the field is null
     * after the no-arg constructor.
     */
    private PackageInfo packageInfo;

    public UpDateBean() {
    }


    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public Boolean getUpdate() {
        return IsUpdate;
    }

    public void setUpdate(Boolean update) {
        IsUpdate = update;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Adds packageInfo through its own toString, so the result depends on what PackageInfo
        // prints.
        return "UpDateBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", IsUpdate=" + IsUpdate +
                ", size='" + size + '\'' +
                ", packageInfo=" + packageInfo +
                '}';
    }
}
