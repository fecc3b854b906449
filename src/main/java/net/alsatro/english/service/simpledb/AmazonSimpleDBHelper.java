/*
 * Wraps Amazon SimpleDB for a user's saved articles, all stored as items in the user_news domain.
 * A single static client is built lazily from the SimpleDB keys in the stored settings. The public
 * methods build a request or a select statement, hand it to a SimpleDBQuery and return its
 * Observable, while getUserList turns returned items into FavoritesNews objects. Item names join
 * the MD5 of an article guid with the user UID, so save and delete address the same item.
 */
package net.alsatro.english.service.simpledb;

import android.content.Context;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.simpledb.AmazonSimpleDB;
import com.amazonaws.services.simpledb.AmazonSimpleDBClient;
import com.amazonaws.services.simpledb.model.Attribute;
import com.amazonaws.services.simpledb.model.DeleteAttributesRequest;
import com.amazonaws.services.simpledb.model.Item;
import com.amazonaws.services.simpledb.model.PutAttributesRequest;
import com.amazonaws.services.simpledb.model.ReplaceableAttribute;

import java.util.ArrayList;
import java.util.List;

import com.lanlenor.volley.base.VolleyClient;

import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.controller.UserController;
import net.alsatro.english.model.FavoritesNews;
import net.alsatro.english.model.User;
import net.alsatro.english.model.responses.SettingsResponseModel;
import net.alsatro.english.util.Utils;

import rx.Observable;

import timber.log.Timber;

public class AmazonSimpleDBHelper {

    private static final String TAG = AmazonSimpleDBHelper.class.getSimpleName();

	private static final Region REGION = Region.getRegion(Regions.US_EAST_1);
	private static final String AWS_USERS_NEWS = "user_news";

	/**
	 * Shared by every caller; it is set once by initCredentials and never reset.
	 */
	private static AmazonSimpleDB sdb;

	private AmazonSimpleDBHelper(){}

    private static AmazonSimpleDB initCredentials(String accessKeyID, String secretAccessKey) {
        // Only the first call builds the client; later calls keep the original keys and endpoint
        // even if the settings have changed.
        if (sdb == null) {
            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKeyID, secretAccessKey);
            sdb = new AmazonSimpleDBClient(credentials);
            sdb.setRegion(REGION);
            // "alsatro.server", when set, stands in for the SimpleDB endpoint
            if (VolleyClient.getServer() != null) {
                sdb.setEndpoint(VolleyClient.getServer());
            }
        }

        return sdb;
    }

    static AmazonSimpleDB getSimpleDB() {
        try {
            // Any failure while reading the settings path, including a null group, is caught and
            // logged. The method then returns whatever client already exists, which is null if
            // none was ever built.
            SettingsResponseModel settings = Utils.getSettingPreferences(AlJazeeraApplication.getInstance());
            sdb = initCredentials(settings.data.services.simpleDB.appKey, settings.data.services.simpleDB.appSecret);
        }catch (Exception e){
            Timber.tag(TAG).e(e);
        }
        return sdb;
    }

    public static Observable<List<Item>> deleteFavoritesCollections(FavoritesNews favoritesNews) {

        // Uses the same name formula as registerFavoritesCollections, MD5(guid) followed by the
        // UID, so this removes exactly the item that was saved.
        final String itemName = Utils.encryptMD5(favoritesNews.getGuid())+favoritesNews.getUID();

        // A null attribute list asks SimpleDB to delete the whole item rather than selected
        // attributes.
        DeleteAttributesRequest request = new DeleteAttributesRequest(AWS_USERS_NEWS, itemName, null);
        SimpleDBQuery simpleDBQuery = new SimpleDBQuery();
        simpleDBQuery.setMethod(SimpleDBQuery.METHOD.DELETE);
        simpleDBQuery.delete(request);

        return simpleDBQuery.getObservable();
    }

    private static String getQuery(Context context){
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM `");
        sb.append(AWS_USERS_NEWS);
        sb.append("` WHERE ");
        // Matches items stored under either the UID or the MD5 of the e-mail; with no e-mail the
        // second value is an empty string, e.g. userUID in ('u1','').
        sb.append("userUID in ('");
        sb.append(getUserUID(context));
        sb.append("','");
        sb.append(getUserMD5(context));
        sb.append("')");
        // SimpleDB sorts only on an attribute named in a predicate, hence the is not null test.
        // Values compare as strings, so timestamps sort in time order only when stored with equal
        // width.
        sb.append(" AND timestamp is not null order by timestamp DESC");
        return sb.toString();
    }

    public static Observable<List<Item>> getUserArticles(final Context context) {
        Timber.tag(TAG).d( "getUserArticles");

        SimpleDBQuery simpleDBQuery = new SimpleDBQuery();
        simpleDBQuery.setQuery(getQuery(context));
        simpleDBQuery.setMethod(SimpleDBQuery.METHOD.GET);

        return simpleDBQuery.getObservable();
    }

    private static String getUserUID(Context context) {
        return UserController.getUserPreference(context).getUID();
    }

    private static String getUserMD5(Context context) {
        User user = UserController.getUserPreference(context);
        // Hashes the e-mail as stored, without the trim and lower-casing that getAvatarUrl
        // applies.
        return ((user != null && user.getEmail() != null) ? Utils.encryptMD5(user.getEmail()) : "");
    }

    public static Observable<List<Item>> registerFavoritesCollections(final FavoritesNews favoritesNews) {
        Timber.tag(TAG).d( "registerFavoritesCollections");

        final String itemName = Utils.encryptMD5(favoritesNews.getGuid())+favoritesNews.getUID();
        PutAttributesRequest putAttributesRequest = new PutAttributesRequest(AWS_USERS_NEWS, itemName,
                favoritesNews.getUserReplaceAtributtes());
        SimpleDBQuery simpleDBQuery = new SimpleDBQuery();
        simpleDBQuery.setMethod(SimpleDBQuery.METHOD.PUT);
        simpleDBQuery.save(putAttributesRequest);
        return simpleDBQuery.getObservable();
    }

    /**
     * The user's picture (100 px) on Gravatar, keyed by the MD5 of the trimmed, lower-case e-mail.
     */
    public static String setThumbnailUrl(String email) {
        return getAvatarUrl(email, 100);
    }

    /**
     * The user's picture (400 px) on Gravatar, keyed as setThumbnailUrl.
     */
    public static String setPhotoUrl(String email) {
        return getAvatarUrl(email, 400);
    }

    private static String getAvatarUrl(String email, int size) {
        if (email == null) {
            return null;
        }
        return "https://www.gravatar.com/avatar/" + Utils.encryptMD5(email.trim().toLowerCase()) + "?s=" + size + "&d=mp";
    }

    public static ReplaceableAttribute getReplaceable(String param, String value, boolean replace) {
        Timber.tag(TAG).d( "getReplaceable");

        // With replace true, SimpleDB overwrites existing values of that attribute; with false, it
        // adds another value beside them.
        return new ReplaceableAttribute(param, value, replace);
    }

    public static List<FavoritesNews> getUserList(List<Item> items) {
        Timber.tag(TAG).d( "getUserList");

        List<FavoritesNews> result = new ArrayList<>();

        for(Item item:items) {
            FavoritesNews favoritesNews = new FavoritesNews();
            List<Attribute> attributes = item.getAttributes();
            favoritesNews.setGuid(getValueAttribute(attributes,"guid"));
            // An item without isCollection gives an empty string here, which Integer.parseInt
            // rejects with NumberFormatException, ending the whole conversion.
            favoritesNews.setIsCollection(Integer.parseInt(getValueAttribute(attributes, "isCollection")));
            favoritesNews.setJsonString(getValueAttribute(attributes, "JSONstring"));
            favoritesNews.setMediaType(getValueAttribute(attributes, "mediaType"));
            result.add(favoritesNews);
        }
        return result;
    }

    private static String getValueAttribute(List<Attribute> attributes,String param){
        for(Attribute attr:attributes) {
            if(attr.getName().equalsIgnoreCase(param)) {
                // Names match ignoring case and the first match wins, so extra values of a
                // multi-valued attribute are dropped; a missing name yields an empty string.
                return attr.getValue();
            }
        }
        return "";
    }
}
