// Stand-in for the maker's client framework (com.zsxf.framework): billing that answers unpaid, see server.Backend.
package com.zsxf.framework.pay.alipay;

public interface NotifyListener {

    void success(Object object);

    void error(Object object);
}
