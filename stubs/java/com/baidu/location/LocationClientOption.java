// Stand-in for the Baidu location SDK's LocationClientOption.
package com.baidu.location;

public class LocationClientOption {
    boolean mOpenGps;
    String mCoorType = "gcj02";
    /** Milliseconds between fixes; below 1000 the client reports only once per start(). */
    int mScanSpan;

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    /** The stand-in's position setting is taken as given in whatever type is set here. */
    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }
}
