/*
 * Sort modes for the user list; fromIndex maps 0, 1 and 2 to ALPHABETICAL, GENDER and WATCHERS,
 * and any other index, such as 5 or -1, to ALPHABETICAL.
 */
package com.fenrera.solmeria.app.room.userlist;

import android.support.annotation.NonNull;

public enum SortOrder {
  ALPHABETICAL,
  GENDER,
  WATCHERS;

  @NonNull
  public static SortOrder fromIndex(int index) {
    SortOrder sortOrder;
    try {
      sortOrder = SortOrder.values()[index];
    } catch (Exception e) {
      sortOrder = SortOrder.ALPHABETICAL;
    }

    return sortOrder;
  }
}
