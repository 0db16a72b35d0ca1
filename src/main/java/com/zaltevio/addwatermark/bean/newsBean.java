/*
 * Mirrors the tips JSON for Gson. The top object holds result, result holds the data array, and
 * each item holds a title, an intro, a publish time and a list of images, each with a single
 * string field u. Fields are filled by name and read through getters only.
 */
package com.zaltevio.addwatermark.bean;

import java.util.List;

/**
 * 技巧列表数据(assets/tips.json)，结构为 result.data[]，由 Gson 解析。
 */
public class newsBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        /**
         * Null when the JSON has no data array.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private String title;
            private String intro;
            /**
             * 发布时间，单位为秒
             */
            private long intime;
            private List<ImagesBean> images;

            public String getTitle() {
                return title;
            }

            public String getIntro() {
                return intro;
            }

            public long getIntime() {
                return intime;
            }

            public List<ImagesBean> getImages() {
                return images;
            }

            public static class ImagesBean {

                private String u;

                public String getU() {
                    return u;
                }
            }
        }
    }
}
