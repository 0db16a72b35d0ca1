// Stand-in for the maker's client framework (com.zsxf.framework): in-process, see server.Backend.
package com.zsxf.framework.bean.req;

public class ReqRechageBean extends ReqUser {
    private String useType;
    private String productCode;

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
