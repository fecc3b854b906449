/*
 * Keeps account values such as server tokens and cookies, social ids and tokens, profile fields
 * and a few flags in a private SharedPreferences file named by PREFS_NAME, with one getter and one
 * setter per key. Every setter puts its value on the instance's single editor and calls commit
 * straight away, so the write is finished when the setter returns. String getters fall back to
 * null, boolean getters to false (except the first-launch flag, which falls back to true), and the
 * data model number to 0. resetUserInfo clears the account keys through these same setters and
 * then deletes the stored user image.
 */
package net.telvavan.android.core.auth;

import android.content.Context;
import android.content.SharedPreferences;

import net.telvavan.android.core.ContextCreator;
import net.telvavan.android.core.utils.UserImageUtil;

public class AuthData {
    private static final String PREFS_NAME = "AuthData";
    private final SharedPreferences mSharedPrefSettings;
    /**
     * One editor is created per instance and reused by every setter; a put is only persisted by
     * the commit that follows it.
     */
    private final SharedPreferences.Editor mSharedPrefsEditor;
    /**
     * Static, so it is shared by all instances and holds the context captured by the most recently
     * constructed one; resetUserInfo passes it to UserImageUtil.
     */
    private static Context mContext;

    /**
     * Preference keys; changing one of these strings leaves values already saved under the old key
     * unreachable through the getters.
     */
    private static final String DRUPAL_TOKEN = "token";
    private static final String DRUPAL_COOKIE = "cookie";
    private static final String DRUPAL_UUID = "uuid";
    private static final String FB_ID = "facebookid";
    private static final String TW_ID = "twitterid";
    private static final String FB_ID_TOKEN = "facebookidtoken";
    private static final String TW_ID_TOKEN = "twitteridtoken";
    private static final String TW_ID_TOKEN_SECRET = "twitteridtokensecret";
    private static final String AJP_AUTH_PROVIDER = "provider";
    private static final String PHONENUMBER_VALIDATED = "phonenumbervalidated";
    private static final String SOCIAL_AUTHENTICATED = "socialmedia_authenticated";
    private static final String NICKNAME = "nickname";
    private static final String FIRSTNAME = "firstname";
    private static final String LASTNAME = "lastname";
    private static final String PHONENUMBER = "phonenumber";
    private static final String TWITTER_ACCOUNT = "twitter";
    private static final String FACEBOOK_ACCOUNT = "facebook";
    private static final String FIRST_LAUNCH = "first_launch";
    private static final String LOGIN_SKIPPED = "login_skipped";
    private static final String GENDER = "gender";
    private static final String AGE = "age";
    private static final String PROFILEIMAGE = "profileimage";
    private static final String DRUPAL_LOGIN_TOKEN = "login_token";
    private static final String USER_UID = "uid";
    private static final String DATA_MODEL_NUMBER = "datamodelnumber";

    public AuthData() {
        mContext = ContextCreator.getContext();
        // Every instance opens the same file, and Android returns one shared SharedPreferences
        // object per file name within a process, so separate instances see each other's commits.
        mSharedPrefSettings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mSharedPrefsEditor = mSharedPrefSettings.edit();
        mSharedPrefsEditor.apply();

    }

    /**
     * Passing null makes SharedPreferences remove the key, after which the matching getter falls
     * back to null; resetUserInfo relies on this for every string key.
     */
    public void setDrupalCookie(String text) {
        mSharedPrefsEditor.putString(DRUPAL_COOKIE, text);
        mSharedPrefsEditor.commit();
    }

    public void setDrupalToken(String text) {
        mSharedPrefsEditor.putString(DRUPAL_TOKEN, text);
        mSharedPrefsEditor.commit();
    }

    public String getFbId() {
        return mSharedPrefSettings.getString(FB_ID, null);
    }

    public void setFbId(String id) {
        mSharedPrefsEditor.putString(FB_ID, id);
        mSharedPrefsEditor.commit();
    }

    public String getTwId() {
        return mSharedPrefSettings.getString(TW_ID, null);
    }

    public void setTwId(String id) {
        mSharedPrefsEditor.putString(TW_ID, id);
        mSharedPrefsEditor.commit();
    }

    public String getFbIdToken() {
        return mSharedPrefSettings.getString(FB_ID_TOKEN, null);
    }

    public void setFbIdToken(String id) {
        mSharedPrefsEditor.putString(FB_ID_TOKEN, id);
        mSharedPrefsEditor.commit();
    }

    public String getTwIdToken() {
        return mSharedPrefSettings.getString(TW_ID_TOKEN, null);
    }

    public void setTwIdToken(String id) {
        mSharedPrefsEditor.putString(TW_ID_TOKEN, id);
        mSharedPrefsEditor.commit();
    }

    public String getTwIdTokenSecret() {
        return mSharedPrefSettings.getString(TW_ID_TOKEN_SECRET, null);
    }

    public void setTwIdTokenSecret(String id) {
        mSharedPrefsEditor.putString(TW_ID_TOKEN_SECRET, id);
        mSharedPrefsEditor.commit();
    }


    public String getDrupalToken() {
        return mSharedPrefSettings.getString(DRUPAL_TOKEN, null);
    }

    public String getDrupalCookie() {
        return mSharedPrefSettings.getString(DRUPAL_COOKIE, null);
    }

    public void setDrupalUuid(String uuid) {
        mSharedPrefsEditor.putString(DRUPAL_UUID, uuid);
        mSharedPrefsEditor.commit();
    }

    public String getDrupalUuid() {
        return mSharedPrefSettings.getString(DRUPAL_UUID, null);
    }

    public String getProvider() {
        return mSharedPrefSettings.getString(AJP_AUTH_PROVIDER, null);
    }

    public void setProvider(String beautifyName) {
        mSharedPrefsEditor.putString(AJP_AUTH_PROVIDER, beautifyName);
        mSharedPrefsEditor.commit();
    }

    public void setIsPhoneNumberValidated(boolean isPhoneNumberValidated){
        mSharedPrefsEditor.putBoolean(PHONENUMBER_VALIDATED, isPhoneNumberValidated);
        mSharedPrefsEditor.commit();
    }

    /**
     * False when the key has never been written or after resetUserInfo.
     */
    public boolean isPhoneNumberValidated(){
        return  mSharedPrefSettings.getBoolean(PHONENUMBER_VALIDATED,false);
    }
    public void setIsConnectedToSocial(boolean isConnectedToSocial){
        mSharedPrefsEditor.putBoolean(SOCIAL_AUTHENTICATED, isConnectedToSocial);
        mSharedPrefsEditor.commit();
    }
    public boolean isConnectedToSocial(){
        return  mSharedPrefSettings.getBoolean(SOCIAL_AUTHENTICATED,false);
    }

    public void setNickName(String nickName){
        mSharedPrefsEditor.putString(NICKNAME,nickName);
        mSharedPrefsEditor.commit();
    }

    public String getNickName(){
        return  mSharedPrefSettings.getString(NICKNAME, null);
    }

    public void setFirstName(String firstName){
        mSharedPrefsEditor.putString(FIRSTNAME,firstName);
        mSharedPrefsEditor.commit();
    }

    public String getFirstName(){
        return  mSharedPrefSettings.getString(FIRSTNAME, null);
    }
    public void setLastName(String lastName){
        mSharedPrefsEditor.putString(LASTNAME,lastName);
        mSharedPrefsEditor.commit();
    }

    public String getLastName(){
        return  mSharedPrefSettings.getString(LASTNAME, null);
    }

    public void setTwitterName(String twitterName){
        mSharedPrefsEditor.putString(TWITTER_ACCOUNT,twitterName);
        mSharedPrefsEditor.commit();
    }

    public String getTwitterName(){
        return  mSharedPrefSettings.getString(TWITTER_ACCOUNT, null);
    }
    public void setFacebookName(String facebookName){
        mSharedPrefsEditor.putString(FACEBOOK_ACCOUNT,facebookName);
        mSharedPrefsEditor.commit();
    }

    public String getFacebookName(){
        return  mSharedPrefSettings.getString(FACEBOOK_ACCOUNT, null);
    }

    public void setPhoneNumber(String text){
        mSharedPrefsEditor.putString(PHONENUMBER,text);
        mSharedPrefsEditor.commit();
    }
    public String getPhoneNumber(){
        return mSharedPrefSettings.getString(PHONENUMBER, null);
    }

    /**
     * Defaults to true when the key has never been written; it turns false only after
     * setFirstApplicationLaunch, and resetUserInfo leaves it untouched.
     */
    public boolean isFirstApplicationLaunch(){
       return mSharedPrefSettings.getBoolean(FIRST_LAUNCH,true);
    }
    /**
     * Takes no argument and always stores false, so no method here sets the flag back to true.
     */
    public void setFirstApplicationLaunch(){
        mSharedPrefsEditor.putBoolean(FIRST_LAUNCH, false);
        mSharedPrefsEditor.commit();
    }

    public void setLoginSkipped(boolean flag) {
        mSharedPrefsEditor.putBoolean(LOGIN_SKIPPED, flag);
        mSharedPrefsEditor.commit();
    }

    public boolean getLoginSkipped() {
        return mSharedPrefSettings.getBoolean(LOGIN_SKIPPED, false);
    }

    private void setUserGender(String gender){
        mSharedPrefsEditor.putString(GENDER,gender);
        mSharedPrefsEditor.commit();
    }
    public String getUserGender(){
        return mSharedPrefSettings.getString(GENDER, null);
    }

    private void setUserAge(String age){
        mSharedPrefsEditor.putString(AGE,age);
        mSharedPrefsEditor.commit();
    }
    public String getUserAge(){
        return mSharedPrefSettings.getString(AGE, null);
    }

    public void setProfileImageUrl(String url){
        mSharedPrefsEditor.putString(PROFILEIMAGE,url);
        mSharedPrefsEditor.commit();
    }
    public String getProfileImageUrl(){
        return mSharedPrefSettings.getString(PROFILEIMAGE,null);
    }

    public void  setDrupalLoginToken(String token){
        mSharedPrefsEditor.putString(DRUPAL_LOGIN_TOKEN,token);
        mSharedPrefsEditor.commit();
    }

    public String getDrupalLoginToken(){
        return mSharedPrefSettings.getString(DRUPAL_LOGIN_TOKEN,null);
    }

    public void setUserUid(String uid){
        mSharedPrefsEditor.putString(USER_UID, uid);
        mSharedPrefsEditor.commit();
    }

    public String getUserUid(){
        return mSharedPrefSettings.getString(USER_UID,null);
    }

    public void setDataModelNumber(int number){
        mSharedPrefsEditor.putInt(DATA_MODEL_NUMBER,number);
        mSharedPrefsEditor.commit();
    }

    /**
     * Returns 0 when nothing has been stored, and resetUserInfo does not clear this key, so the
     * number survives a reset.
     */
    public int getDataModelNumber(){
        return mSharedPrefSettings.getInt(DATA_MODEL_NUMBER,0);
    }

    /**
     * Clears the keys one setter at a time, so each step does its own commit (twenty-three in
     * all); if the process stops midway, keys already cleared stay cleared and the rest keep their
     * values. String keys are removed by passing null, while the phone-validated, social and
     * login-skipped flags are written as false rather than removed. The first-launch flag and the
     * data model number are not touched.
     */
    public void resetUserInfo(){
        setDrupalCookie(null);
        setDrupalToken(null);
        setDrupalUuid(null);

        setFbId(null);
        setFbIdToken(null);

        setTwId(null);
        setTwIdToken(null);
        setTwIdTokenSecret(null);

        setFacebookName(null);
        setTwitterName(null);

        setNickName(null);
        setFirstName(null);
        setLastName(null);

        setPhoneNumber(null);
        setIsPhoneNumberValidated(false);

        setIsConnectedToSocial(false);
        setLoginSkipped(false);

        setProvider(null);
        setProfileImageUrl(null);

        setDrupalLoginToken(null);

        setUserUid(null);
        setUserAge(null);
        setUserGender(null);

        // Runs only after all preference keys are cleared, and uses the static context from the
        // latest constructor call.
        UserImageUtil.deleteUserImage(mContext);
    }
}
