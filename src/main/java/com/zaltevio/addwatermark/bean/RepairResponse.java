package com.zaltevio.addwatermark.bean;

/**
 * The repair answer: the address of the repaired picture, empty when the repair failed.
 */
public class RepairResponse {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
