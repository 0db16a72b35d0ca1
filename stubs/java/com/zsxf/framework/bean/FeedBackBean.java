// Stand-in for the maker's client framework (com.zsxf.framework): in-process, see server.Backend.
package com.zsxf.framework.bean;

public class FeedBackBean {
    private String phone;
    private String createTime;
    private String opinion;
    private String reply;

    public FeedBackBean(String phone, String createTime, String opinion, String reply) {
        this.phone = phone;
        this.createTime = createTime;
        this.opinion = opinion;
        this.reply = reply;
    }

    public String getPhone() {
        return phone;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getOpinion() {
        return opinion;
    }

    public String getReply() {
        return reply;
    }
}
