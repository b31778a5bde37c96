/*
 * Parcelable pairing of an Android UsbDevice with the HidType mode it enumerated in, so both can
 * be written into a Parcel and rebuilt together. The grant and detach paths in GlassManager pass
 * instances of this type to their listeners and callbacks.
 */
package com.zenvivik.glasssdk.core;

import android.hardware.usb.UsbDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class HidDevice implements Parcelable {
    private final UsbDevice device;
    private final HidType type;

    public HidDevice(UsbDevice device, HidType type) {
        this.device = device;
        this.type = type;
    }

    protected HidDevice(Parcel in) {
        // Fields are read in the same order writeToParcel writes them, device first and then type.
        // Changing either side alone breaks unparcelling.
        device = in.readParcelable(UsbDevice.class.getClassLoader());
        type = in.readParcelable(HidType.class.getClassLoader());
    }

    public UsbDevice getDevice() {
        return device;
    }

    public HidType getType() {
        return type;
    }

    @Override
    public String toString() {
        // This dereferences device, so an instance built with a null UsbDevice fails here.
        return "McuDevice [ name = " + device.getDeviceName() +
                "" + device.getVendorId() +
                ", pid = " + device.getProductId() +
                ", type = " + type + " ]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeParcelable(type, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written directly by this class, so the flags are 0.
        return 0;
    }

    /**
     * Android requires the CREATOR field for unparcelling. It rebuilds each instance through the
     * Parcel constructor.
     */
    public static final Creator<HidDevice> CREATOR = new Creator<HidDevice>() {
        @Override
        public HidDevice createFromParcel(Parcel in) {
            return new HidDevice(in);
        }

        @Override
        public HidDevice[] newArray(int size) {
            return new HidDevice[size];
        }
    };
}
