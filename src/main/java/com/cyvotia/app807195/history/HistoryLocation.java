/*
 * Public mutable fields with equality keyed on url. Changing url after the object is put in a
 * HashSet or HashMap changes its hash, so it can no longer be found there.
 */
package com.cyvotia.app807195.history;

/**
 * One visited place. Two locations are equal when their urls are equal; section and view are
 * ignored.
 */
public class HistoryLocation {
  public String url;
  public String section;
  public int view;

  @Override
  public boolean equals(Object o) {
    if(this == o)
      return true;
    if(!(o instanceof HistoryLocation))
      return false;

    String other = ((HistoryLocation) o).url;
    return (url == null) ? other == null : url.equals(other);
  }

  @Override
  public int hashCode() {
    return (url == null) ? 0 : url.hashCode();
  }
}
