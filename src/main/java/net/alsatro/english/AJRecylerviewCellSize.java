package net.alsatro.english;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The measured height of one home grid cell and the holder it was measured on.
 */
public class AJRecylerviewCellSize {

    private final int mSize;
    private final RecyclerView.ViewHolder mCellType;

    public AJRecylerviewCellSize(int size, RecyclerView.ViewHolder cellType) {
        this.mSize = size;
        this.mCellType = cellType;
    }

    public int getSize() {
        return mSize;
    }

    public RecyclerView.ViewHolder getCellType() {
        return mCellType;
    }
}
