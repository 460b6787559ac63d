/*
 * Holds one downloaded install package: the game's id, name and version, its package name, the
 * local file path, its size and the address it was fetched from. Each field is a plain string set
 * through its setter, except packageInfo, which has only a getter.
 */
package com.example.administrator.mymuguapplication.bean;

import android.content.pm.PackageInfo;

/**
 * 已下载的安装包（下载管理页的已完成和可更新列表）。
 */
public class DownloadFinishBean {

    private String gameId;
    private String version;
    /**
     * packageName is the only package identity this bean reliably carries, since packageInfo is
     * never filled.
     */
    private String packageName;
    private String filePath;
    /**
     * The size is text, not a number, so parse it before comparing or adding sizes.
     */
    private String size;
    private String gameName;
    private String url;
    private PackageInfo packageInfo;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Nothing sets it, so it is null.
     */
    public PackageInfo getPackageInfo() {
        return packageInfo;
    }
}
