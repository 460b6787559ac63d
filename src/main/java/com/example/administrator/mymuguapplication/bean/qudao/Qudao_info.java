package com.example.administrator.mymuguapplication.bean.qudao;

/**
 * The channel a package was built for, read from the channel file the packer puts into the
 * package.
 */
public class Qudao_info {
    private String promote_id;   //渠道id
    private String promote_account;   //渠道账号

    public String getPromote_id() {
        return promote_id;
    }

    public void setPromote_id(String promote_id) {
        this.promote_id = promote_id;
    }

    public String getPromote_account() {
        return promote_account;
    }

    public void setPromote_account(String promote_account) {
        this.promote_account = promote_account;
    }
}
