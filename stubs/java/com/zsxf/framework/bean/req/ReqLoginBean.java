// Stand-in for the maker's client framework (com.zsxf.framework): in-process, see server.Backend.
package com.zsxf.framework.bean.req;

/**
 * A third-party sign-in's profile; the stand-in's sign-in screen does not send it anywhere.
 */
public class ReqLoginBean {
    private String accountType;
    private String avatar;
    private String loginAccount;
    private String nickName;
    private String sex;

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
