// Stand-in for the QQ SDK's Constants: request codes of the QQ screens it opens.
package com.tencent.connect.common;

public class Constants {
    /** Share to QQ; ActiveDetailActivity hands this request code back to Tencent.onActivityResultData. */
    public static final int REQUEST_QQ_SHARE = 10102;
}
