/*
 * Gson-bound model of one home-feed block: its id and type, a title, a topic guid and the cards it
 * holds. It has only plain accessors, and any key missing from the JSON leaves its field null.
 */
package net.alsatro.english.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A block of the home feed (data.blocks of the top stories).
 */
public class Block {

    @SerializedName("blockId")
    private String blockId;

    @SerializedName("blockType")
    private String blockType;

    @SerializedName("title")
    private String title;

    @SerializedName("topicGuid")
    private String topicGuid;

    /**
     * Each array element becomes a BlockContent card, in JSON order.
     */
    @SerializedName("content")
    private List<BlockContent> content;

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getBlockType() {
        return blockType;
    }

    public void setBlockType(String blockType) {
        this.blockType = blockType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopicGuid() {
        return topicGuid;
    }

    public void setTopicGuid(String topicGuid) {
        this.topicGuid = topicGuid;
    }

    public List<BlockContent> getContent() {
        return content;
    }

    public void setContent(List<BlockContent> content) {
        this.content = content;
    }
}
