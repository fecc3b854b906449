/*
 * Gson model of the signed-in user. Its fields are public, so code can read or set them directly
 * as well as through the two getters.
 */
package net.alsatro.english.model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user, kept as JSON under the USER_INFORMATION preference.
 */
public class User {

    @SerializedName("UID") public String UID;
    @SerializedName("email") public String email;
    @SerializedName("nickname") public String nickname;
    @SerializedName("photoURL") public String photoURL;
    @SerializedName("thumbnailURL") public String thumbnailURL;
    @SerializedName("password") public String password;

    public String getUID() {
        return UID;
    }

    public String getEmail() {
        return email;
    }
}
