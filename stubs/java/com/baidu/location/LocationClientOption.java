// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves:
// the options of a location request; they are recorded, the stand-in client has a single source.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    LocationMode locationMode;
    String coorType;
    int scanSpan;
    boolean needAddress;
    boolean needDeviceDirect;

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }
}
