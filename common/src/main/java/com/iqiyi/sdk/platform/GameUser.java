/*
 * Carries a user's identity and login data (uid, names, timestamp, sign, phone and an adult flag)
 * and can cross process boundaries as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the seven fields in the same order. toString prints only uid, name and nickName.
 */
package com.iqiyi.sdk.platform;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户信息实体类
 */
public class GameUser implements Parcelable {

	/** 用户UID */
    public String uid;
    /** 用户爱奇艺名称 */
    public String name;
    /** 用户在爱奇艺的昵称 */
    public String nickName;
    
    public int timestamp;
    public String sign;
    
    public String phone;

    public String isAdult;

    public GameUser(){

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so any new field must go at
     * the same position in both.
     */
    protected GameUser(Parcel in) {
        uid = in.readString();
        name = in.readString();
        nickName = in.readString();
        timestamp = in.readInt();
        sign = in.readString();
        phone = in.readString();
        isAdult = in.readString();
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("uid => ").append(uid).append("\n");
        stringBuffer.append("name => ").append(name).append("\n");
        stringBuffer.append("nickName => ").append(nickName);
        return stringBuffer.toString();
    }

    /**
     * Required by the Parcelable contract. Android uses it to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Creator<GameUser> CREATOR = new Creator<GameUser>() {
        @Override
        public GameUser createFromParcel(Parcel in) {
            return new GameUser(in);
        }

        @Override
        public GameUser[] newArray(int size) {
            return new GameUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(nickName);
        dest.writeInt(timestamp);
        dest.writeString(sign);
        dest.writeString(phone);
        dest.writeString(isAdult);
    }
}
