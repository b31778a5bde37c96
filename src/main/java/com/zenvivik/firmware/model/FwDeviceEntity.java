/*
 * Holds the serial number and firmware versions read from the device, including a separate
 * version7911 string. It can be passed between Android components as a Parcelable. isAvailable
 * decides whether the read produced usable data, and the presenter relies on that result.
 */
package com.zenvivik.firmware.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenvivik.common.http.response.IResponseData;

public class FwDeviceEntity implements Parcelable, IResponseData {

    /**
     * All string fields start empty and versionCode starts at 0, so a fresh instance reports
     * isAvailable false.
     */
    private String sn = "";
    private String version = "";
    private long versionCode = 0;
    private String version7911 = "";

    public FwDeviceEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: sn, version, versionCode,
     * version7911. Changing one without the other corrupts the unparceled object.
     */
    protected FwDeviceEntity(Parcel in) {
        sn = in.readString();
        version = in.readString();
        versionCode = in.readLong();
        version7911 = in.readString();
    }

    public static final Creator<FwDeviceEntity> CREATOR = new Creator<FwDeviceEntity>() {
        @Override
        public FwDeviceEntity createFromParcel(Parcel in) {
            return new FwDeviceEntity(in);
        }

        @Override
        public FwDeviceEntity[] newArray(int size) {
            return new FwDeviceEntity[size];
        }
    };

    public String getSN() {
        return sn;
    }

    public void setSN(String sn) {
        this.sn = sn;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersion7911() {
        return version7911;
    }

    public void setVersion7911(String version7911) {
        this.version7911 = version7911;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sn);
        dest.writeString(version);
        dest.writeLong(versionCode);
        dest.writeString(version7911);
    }

    /**
     * True if either the main version pair or the version7911 string is usable. For example,
     * version "V1.2", versionCode 0 and version7911 "" gives false, while the same values with a
     * non-empty version7911 give true.
     */
    @Override
    public boolean isAvailable() {
        return isVersionAvailable() || isVersion7911Available();
    }

    private boolean isVersionAvailable() {
        // Requires both a non-empty name and a positive numeric code. A name whose extracted code
        // is 0 does not count.
        return !TextUtils.isEmpty(version) && versionCode > 0;
    }

    private boolean isVersion7911Available() {
        return !TextUtils.isEmpty(version7911);
    }

    @Override
    public String toString() {
        return "FwDeviceEntity{" +
                "sn='" + sn + '\'' +
                ", version='" + version + '\'' +
                ", versionCode=" + versionCode +
                ", version7911='" + version7911 + '\'' +
                '}';
    }
}
