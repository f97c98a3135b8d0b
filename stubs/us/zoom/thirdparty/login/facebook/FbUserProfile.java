package us.zoom.thirdparty.login.facebook;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the social sign-in's user profile (the social network's service is not rebuilt
 * here): the name and email that the sign-in returned.
 */
public class FbUserProfile implements Parcelable {

    public static final Creator<FbUserProfile> CREATOR = new Creator<FbUserProfile>() {
        @Override
        public FbUserProfile createFromParcel(Parcel in) {
            return new FbUserProfile(in.readString(), in.readString());
        }

        @Override
        public FbUserProfile[] newArray(int size) {
            return new FbUserProfile[size];
        }
    };

    private final String name;
    private final String email;

    public FbUserProfile(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(email);
    }
}
