// Stand-in for the maker's client framework (com.zsxf.framework): in-process, see server.Backend.
package com.zsxf.framework.bean.req;

public class ReqFeedBackBean extends ReqUser {
    private String opinion;
    private String phone;

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
