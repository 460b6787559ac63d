package com.example.administrator.mymuguapplication.bean.version_bean;

/**
 * The version check reply. serverVersion is text and is compared as text with the installed
 * version code.
 */
public class Version_bean {
    private String serverVersion;   //服务器上的版本号
    private String updateurl;   //新版本下载地址

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public void setUpdateurl(String updateurl) {
        this.updateurl = updateurl;
    }
}
