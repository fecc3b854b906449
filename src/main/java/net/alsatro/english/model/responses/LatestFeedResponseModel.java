/*
 * Response model for the latest feed: a status string plus data holding a list of content blocks.
 */
package net.alsatro.english.model.responses;

import com.lanlenor.volley.models.VolleyModel;

import java.util.Collections;
import java.util.List;

import net.alsatro.english.model.BlockContent;

public class LatestFeedResponseModel extends VolleyModel {

    public String status;
    public LatestDataModel data;

    public static class LatestDataModel {
        private List<BlockContent> content;

        public void setContent(List<BlockContent> content) {
            this.content = content;
        }

        public List<BlockContent> getContent() {
            // Returns an empty list when content was never set, so callers can iterate without a
            // null check.
            return content == null ? Collections.emptyList() : content;
        }
    }
}
