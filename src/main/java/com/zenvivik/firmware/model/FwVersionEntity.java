/*
 * Describes a firmware release as returned by the update endpoint: version name, numeric code,
 * download URL, checksum and version7911 sub-version. Gson fills it from JSON, and it can be
 * passed between components as a Parcelable. The numeric code is parsed lazily from verCode and
 * cached in versionCode. isAvailable tells the presenter whether this is a real update.
 */
package com.zenvivik.firmware.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenvivik.common.http.response.IResponseData;
import com.zenvivik.common.util.StringUtil;
import com.google.gson.annotations.SerializedName;

public class FwVersionEntity implements Parcelable, IResponseData {
    /**
     * JSON keys differ from the field names here. verCode and versionCode have no annotation, so
     * Gson matches those two by their field names.
     */
    @SerializedName("verName")
    private String version = "";
    private String verCode = "";
    /**
     * Cache of the parsed code; a positive value set by the setter or from the JSON takes priority
     * over verCode.
     */
    private long versionCode = 0;
    @SerializedName("url")
    private String url = "";
    @SerializedName("checksum")
    private String md5 = "";
    @SerializedName("subVerName")
    private String version7911 = "";

    public FwVersionEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, including both verCode and the
     * cached versionCode.
     */
    protected FwVersionEntity(Parcel in) {
        version = in.readString();
        verCode = in.readString();
        versionCode = in.readLong();
        url = in.readString();
        md5 = in.readString();
        version7911 = in.readString();
    }

    public static final Creator<FwVersionEntity> CREATOR = new Creator<FwVersionEntity>() {
        @Override
        public FwVersionEntity createFromParcel(Parcel in) {
            return new FwVersionEntity(in);
        }

        @Override
        public FwVersionEntity[] newArray(int size) {
            return new FwVersionEntity[size];
        }
    };

    public String getVersion() {
        return version;
    }

    public long getVersionCode() {
        // Parses verCode with StringUtil.str2Long and stores the result. A result of 0 or below is
        // not treated as cached, so each later call parses again.
        if (versionCode > 0) {
            return versionCode;
        }
        return versionCode = StringUtil.str2Long(verCode);
    }

    public String getVersion7911() {
        return version7911;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersion7911(String version7911) {
        this.version7911 = version7911;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(verCode);
        dest.writeLong(versionCode);
        dest.writeString(url);
        dest.writeString(md5);
        dest.writeString(version7911);
    }

    @Override
    public boolean isAvailable() {
        // Calling getVersionCode here can fill the cached versionCode as a side effect. A
        // non-empty version7911 alone is enough to count as available.
        return (!TextUtils.isEmpty(getVersion()) && getVersionCode() > 0) ||
                (!TextUtils.isEmpty(getVersion7911()));
    }

    @Override
    public String toString() {
        // Uses getVersionCode rather than the field, so logging the entity can also fill the
        // cached code.
        return "FwVersionEntity{" +
                "version='" + version + '\'' +
                ", versionCode=" + getVersionCode() +
                ", url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", version7911='" + version7911 + '\'' +
                '}';
    }
}
