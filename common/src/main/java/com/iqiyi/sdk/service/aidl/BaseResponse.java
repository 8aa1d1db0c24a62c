/*
 * Parcelable holder for nine public fields. writeToParcel and the Parcel constructor use the same
 * field order, so both must change together or values land in the wrong fields on the receiving
 * side.
 */
package com.iqiyi.sdk.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 微信授权结果（SendAuth.Resp），经 AIDL 传给插件
 */
public class BaseResponse implements Parcelable {

    public String code;
    public String country;
    /**
     * The only int field; all others are strings and may be null, which writeString and readString
     * carry through.
     */
    public int errCode;
    public String lang;
    public String errStr;
    public String openId;
    public String state;
    public String transaction;
    public String url;

    public BaseResponse() {
    }

    protected BaseResponse(Parcel in) {
        code = in.readString();
        country = in.readString();
        errCode = in.readInt();
        lang = in.readString();
        errStr = in.readString();
        openId = in.readString();
        state = in.readString();
        transaction = in.readString();
        url = in.readString();
    }

    /**
     * Parcelable requires this CREATOR field for unmarshalling; it rebuilds each instance through
     * the protected constructor.
     */
    public static final Creator<BaseResponse> CREATOR = new Creator<BaseResponse>() {
        @Override
        public BaseResponse createFromParcel(Parcel in) {
            return new BaseResponse(in);
        }

        @Override
        public BaseResponse[] newArray(int size) {
            return new BaseResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(country);
        dest.writeInt(errCode);
        dest.writeString(lang);
        dest.writeString(errStr);
        dest.writeString(openId);
        dest.writeString(state);
        dest.writeString(transaction);
        dest.writeString(url);
    }
}
