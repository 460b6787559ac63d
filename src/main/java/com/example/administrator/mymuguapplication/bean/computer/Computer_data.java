package com.example.administrator.mymuguapplication.bean.computer;

import com.example.administrator.mymuguapplication.bean.Main_computer_bean;
import com.example.administrator.mymuguapplication.bean.computer_new.Computer_new_bean;
import java.util.List;

/**
 * The single-player games page: the ranked download list, the full list and the adverts.
 */
public class Computer_data {
    private List<DownBean> down;
    private List<AllBean> all;
    private List<AdvdataBean> advdata;

    public List<DownBean> getDown() {
        return down;
    }

    public void setDown(List<DownBean> down) {
        this.down = down;
    }

    public List<AllBean> getAll() {
        return all;
    }

    public void setAll(List<AllBean> all) {
        this.all = all;
    }

    public List<AdvdataBean> getAdvdata() {
        return advdata;
    }

    public void setAdvdata(List<AdvdataBean> advdata) {
        this.advdata = advdata;
    }

    /**
     * A game row keyed by id, the same record as Computer_new_bean.DownBean.
     */
    public static class DownBean extends Computer_new_bean.DownBean {
    }

    /**
     * A row of the full list; the same game record as DownBean.
     */
    public static class AllBean extends Computer_new_bean.DownBean {
    }

    /**
     * An advert: image and the address opened on tap, as in Main_computer_bean.
     */
    public static class AdvdataBean extends Main_computer_bean.AdvdataBean {
    }
}
