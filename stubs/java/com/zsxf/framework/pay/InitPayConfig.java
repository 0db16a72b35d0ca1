// Stand-in for the maker's client framework (com.zsxf.framework): billing that answers unpaid, see server.Backend.
package com.zsxf.framework.pay;

public class InitPayConfig {
    public static boolean WX_INIT_FLAG = true;
    public static boolean ALI_INIT_FLAG = true;
    public static boolean WX_H5_INIT_FLAG = false;
}
