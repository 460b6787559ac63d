package com.example.administrator.mymuguapplication.advdata_xiang.adavdate_bean;

import java.util.List;

/**
 * The reply behind a news advert: the id of the news item it points to.
 */
public class Adavdate_bean {
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    public static class ResultsBean {
        private String id;   //资讯id

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
