package com.alsatro.tv;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

/**
 * Row of the video's details on the player screen. A type of its own, so the player can give it
 * its own row presenter.
 */
public class VideoDetailsListRow extends ListRow {

    public VideoDetailsListRow(HeaderItem header, ObjectAdapter adapter) {
        super(header, adapter);
    }
}
