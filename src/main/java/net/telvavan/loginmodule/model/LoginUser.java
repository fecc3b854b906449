/*
 * Gson maps each private field to the JSON key in its @SerializedName. Renaming a field therefore
 * keeps the stored form, but changing an annotation's string makes users saved earlier load with
 * that field null. Every field has a getter and a setter, and unset fields stay null.
 */
package net.telvavan.loginmodule.model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user as stored, encrypted, by SecurityHelper. Apps may extend it with fields of
 * their own.
 */
public class LoginUser {

    @SerializedName("uid")
    private String uid;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("email")
    private String email;

    @SerializedName("loginToken")
    private String loginToken;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }
}
