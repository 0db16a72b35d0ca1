// Stand-in for the maker's client framework (com.zsxf.framework): in-process, see server.Backend.
package com.zsxf.framework.bean;

public class RechageBean {
    private String productId;
    private String name;
    private String description;
    private String remark;
    private String price;
    private double salePrice;
    private int productType;
    private String productValue;
    private Integer signType;
    private String singleAmount;

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getRemark() {
        return remark;
    }

    public String getPrice() {
        return price;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public int getProductType() {
        return productType;
    }

    public String getProductValue() {
        return productValue;
    }

    public Integer getSignType() {
        return signType;
    }

    public String getSingleAmount() {
        return singleAmount;
    }
}
