/*
 * The logged-in user's token, nickname and invitation code, made Parcelable so it can pass between
 * Android components through a Parcel.
 */
package com.fenlenex.documentassistant.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录用户数据
 */
public class UserData implements Parcelable {

    private String token;
    private String nick_name;
    private String invitation_code;

    public UserData() {
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them; reordering one side
     * without the other swaps the values.
     */
    protected UserData(Parcel in) {
        token = in.readString();
        nick_name = in.readString();
        invitation_code = in.readString();
    }

    /**
     * The Android runtime uses this static CREATOR to rebuild instances, so it must keep this
     * exact name and stay public static final.
     */
    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(nick_name);
        dest.writeString(invitation_code);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getInvitation_code() {
        return invitation_code;
    }
}
