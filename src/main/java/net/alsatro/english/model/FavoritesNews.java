package net.alsatro.english.model;

import com.amazonaws.services.simpledb.model.ReplaceableAttribute;

import java.util.ArrayList;
import java.util.List;

import net.alsatro.english.service.simpledb.AmazonSimpleDBHelper;

/**
 * A My Feed entry as the user_news SimpleDB domain keeps it: the guid, whether it is a collection
 * (Constants.IS_COLLECTION_TRUE / FALSE), the News as JSON, its media type and the owner's UID.
 */
public class FavoritesNews {

    private String guid;
    private String UID;
    private int isCollection;
    private String jsonString;
    private String mediaType;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * The attributes that AmazonSimpleDBHelper.getUserList reads back, plus the owner and the
     * time of saving that the user's query filters and sorts on.
     */
    public List<ReplaceableAttribute> getUserReplaceAtributtes() {
        List<ReplaceableAttribute> attributes = new ArrayList<>();
        attributes.add(AmazonSimpleDBHelper.getReplaceable("guid", guid, true));
        attributes.add(AmazonSimpleDBHelper.getReplaceable("isCollection", String.valueOf(isCollection), true));
        attributes.add(AmazonSimpleDBHelper.getReplaceable("JSONstring", jsonString, true));
        attributes.add(AmazonSimpleDBHelper.getReplaceable("mediaType", mediaType, true));
        attributes.add(AmazonSimpleDBHelper.getReplaceable("userUID", UID, true));
        attributes.add(AmazonSimpleDBHelper.getReplaceable("timestamp", String.valueOf(System.currentTimeMillis()), true));
        return attributes;
    }
}
