/*
 * Lists nine anchor positions: the three horizontal edges crossed with the three vertical ones.
 */
package com.alsatro.tv.CustomVideoView;

public enum PivotPoint {
  LEFT_TOP,
  LEFT_CENTER,
  LEFT_BOTTOM,
  CENTER_TOP,
  CENTER,
  CENTER_BOTTOM,
  RIGHT_TOP,
  RIGHT_CENTER,
  RIGHT_BOTTOM
}
