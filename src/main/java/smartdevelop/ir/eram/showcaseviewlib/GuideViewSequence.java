/*
 * Keeps an ordered list of integer ids and answers neighbour queries: the direction lookup walks
 * the list once to find an id and returns the entry before or after it, and isLast compares
 * against the final entry.
 */
package smartdevelop.ir.eram.showcaseviewlib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class GuideViewSequence {

    private List<Integer> showcaseQueue = new ArrayList<>();

    public List<Integer> getShowcaseQueue() {
        return showcaseQueue;
    }

    public void setShowcaseQueue(List<Integer> showcaseQueue) {
        this.showcaseQueue = showcaseQueue;
    }

    public void setShowcaseQueue(Integer[] showcaseQueue) {
        this.showcaseQueue = Arrays.asList(showcaseQueue);
    }

    // Returns the id before or after viewId in the queue, or -1 if there is none.
    public int getShowcaseByTargetId_Direction(int viewId , GuideView.Direction direction) {

        // Example: with queue [5, 7, 9] and viewId 7, prev is 5 and next is 9; with viewId 9, next
        // stays -1.
        Iterator<Integer> i = showcaseQueue.iterator();
        Integer showcase_next  = -1 ;
        Integer showcase_prev  = -1 ;
        while (i.hasNext()) {

            Integer item = i.next();
            if (item.equals(viewId)) {
                if (i.hasNext()) showcase_next = i.next();
                break;
            }
            // Runs only for entries before a match, so an absent viewId leaves prev at the last
            // entry and next at -1.
            showcase_prev = item;
        }

       if (direction == GuideView.Direction.prev){
           return showcase_prev ;
       }else
           return showcase_next;
    }
    public boolean isLast (Integer showcaseId){
        // An empty queue makes get(-1) throw IndexOutOfBoundsException.
        if (showcaseId.equals(showcaseQueue.get(showcaseQueue.size()-1))){
            return true;
        }else
          return false;
    }

}
