/*
 * Holds one cell's column span, row span and list position for the asymmetric grid, and can be
 * written to and rebuilt from a Parcel.
 */
package net.alsatro.english.ui.grid;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;

import com.felipecsl.asymmetricgridview.library.model.AsymmetricItem;

public class GridItem implements AsymmetricItem {

  private int mColSpan;
  private int mRowSpan;
  private int mPosition;
  /**
   * Android uses this to rebuild items from a Parcel, and newArray supplies typed arrays when a
   * list of items is restored.
   */
  public static final Parcelable.Creator<GridItem> CREATOR =
      new Parcelable.Creator<GridItem>() {
        public GridItem createFromParcel(@NonNull Parcel in) {
          return new GridItem(in);
        }

        @NonNull
        public GridItem[] newArray(int size) {
          return new GridItem[size];
        }
      };

  public GridItem(int colSpan, int rowSpan, int position) {
    mColSpan = colSpan;
    mRowSpan = rowSpan;
    mPosition = position;
  }

  private GridItem(Parcel in) {
    readFromParcel(in);
  }

  @Override public int getColumnSpan() {
    return mColSpan;
  }

  @Override public int getRowSpan() {
    return mRowSpan;
  }

  public int getPosition() {
    return mPosition;
  }

  /**
   * Reads in the same order that writeToParcel writes: column span, row span, position. Changing
   * one order without the other would swap the values.
   */
  private void readFromParcel(Parcel in) {
    mColSpan = in.readInt();
    mRowSpan = in.readInt();
    mPosition = in.readInt();
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(mColSpan);
    dest.writeInt(mRowSpan);
    dest.writeInt(mPosition);
  }
}
