/*
 * Keeps a bounded navigation trail: a current location plus a stack of earlier ones, where add
 * pushes the old current entry and previous pops back into the current slot.
 */
package com.cyvotia.app807195.history;

import java.util.Stack;

public class History {
  private int maxHistory = 10;
  private final HistoryLocation holder = new HistoryLocation();
  private Stack<HistoryLocation> history = new Stack<HistoryLocation>();
  private HistoryLocation lastLocation;
  
  public HistoryLocation add(String url, String section, int view) {
    // size() counts the current entry too, so at maxHistory 10 with 9 stacked plus a current one,
    // the oldest entry goes and the push below brings the total back to 10.
    while(size() >= maxHistory) {
      history.remove(history.firstElement());
    }
  
    HistoryLocation loc = new HistoryLocation();
    loc.url = url;
    loc.view = view;
    loc.section = section;
    
    if(lastLocation != null)
      history.add(lastLocation);
    
    lastLocation = loc; 
    
    return loc;
  }
  
  public HistoryLocation previous() {
    if(history.size() == 0)
      return null;

    // The entry being left is dropped, not kept for going forward.
    lastLocation = history.pop();
    return lastLocation;
  }
  
  public HistoryLocation peekPrevious() {
    if(history.size() == 0)
      return null;

    return history.peek();
  }

  public final int size() {
    return history.size() + ((lastLocation == null) ? 0 : 1); 
  }

  public final synchronized boolean contains(String url) {
    // The shared holder is reused for each lookup, hence the synchronization.
    holder.url = url;
    return contains(holder);
  }

  public final boolean contains(HistoryLocation loc) {
    if(history.contains(loc))
      return true;
    else if(lastLocation == null)
      return false;
    else return lastLocation.url.equals(loc.url);
  }

  public final int getMaxHistory() {
    return maxHistory;
  }

  public final void setMaxHistory(int maxHistory) {
    this.maxHistory = maxHistory;
  }
}
