package com.iqiyi.sdk.platform;

parcelable GameUser;
