package com.velrivex.common.bean;

public class LoginInfo extends BaseInfo {
    public String userId;
    public String token;
    public String refreshToken;
    public String nickname;
    public String userIcon;
    public boolean isModify;
}
