/*
 * Holds a stand's name, address and signal strength as a Parcelable record; two records are equal
 * when their addresses match, whatever their names or signal strengths.
 */
package com.belrozo.videobox.kubi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the robot-stand service's device record: the stand's name, its Bluetooth address
 * (which identifies it) and the signal strength (RSSI) at which it was found.
 */
public class KubiDevice implements Parcelable {

    private final String name;
    private final String address;
    private final int rssi;

    public KubiDevice(String name, String address, int rssi) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KubiDevice && address.equals(((KubiDevice) o).address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeInt(rssi);
    }

    public static final Creator<KubiDevice> CREATOR = new Creator<KubiDevice>() {
        @Override
        public KubiDevice createFromParcel(Parcel in) {
            return new KubiDevice(in.readString(), in.readString(), in.readInt());
        }

        @Override
        public KubiDevice[] newArray(int size) {
            return new KubiDevice[size];
        }
    };
}
