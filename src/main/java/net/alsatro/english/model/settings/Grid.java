package net.alsatro.english.model.settings;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.alsatro.english.model.Cache;

/**
 * settings data.grids: the tile grid of the news list (news) and the rules that lay out each home
 * block on phones (phone) and tablets (tablet).
 */
public class Grid {

    @SerializedName("news") public News news;
    @SerializedName("phone") public List<Blocks> phone;
    @SerializedName("tablet") public List<Blocks> tablet;

    public static class News {
        @SerializedName("phone") public Latest phone;
        @SerializedName("tablet") public Latest tablet;
        @SerializedName("cache") public Cache cache;
    }

    public static class Latest {
        @SerializedName("topTiles") public List<Item> topTiles;
        @SerializedName("repeatTiles") public List<Item> repeatTiles;
        @SerializedName("maxItemCount") public int maxItemCount;
    }

    public static class Item {
        @SerializedName("type") public String type;
        @SerializedName("datasource") public String datasource;
    }

    /**
     * The layout of one home block: its template, how it opens (navigationView) and the template
     * of each card by position, story mode and story type.
     */
    public static class Blocks {
        @SerializedName("blockId") public String blockId;
        @SerializedName("blockDesignTemplate") public String blockDesignTemplate;
        @SerializedName("navigationView") public String navigationView;
        @SerializedName("items") public List<BlockItems> items;

        public static class BlockItems {
            @SerializedName("positionStart") public String positionStart;
            @SerializedName("positionEnd") public String positionEnd;
            @SerializedName("storyMode") public String storyMode;
            @SerializedName("storyType") public String storyType;
            @SerializedName("itemDesignTemplate") public String itemDesignTemplate;
        }
    }
}
