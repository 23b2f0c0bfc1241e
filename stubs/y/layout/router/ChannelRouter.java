// Small stand-in for the missing graph library class: puts the horizontal parts of segments crossing a channel on separate subchannels.
package y.layout.router;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import y.geom.YPoint;

/**
 * Routes segments through a horizontal channel. Each segment runs down from its upper point,
 * across the channel on a subchannel, and down to its lower point. Segments whose horizontal
 * spans overlap get different subchannels; the segments of one group share a subchannel.
 * Subchannel 0 lies next to the upper side.
 */
public class ChannelRouter {
  /** Horizontal span per segment key, or per group key for grouped segments. */
  private final LinkedHashMap<Object, double[]> spans = new LinkedHashMap<Object, double[]>();
  private final LinkedHashMap<Object, Object> segmentGroups = new LinkedHashMap<Object, Object>();
  private final HashMap<Object, Integer> ranks = new HashMap<Object, Integer>();
  private int subChannelCount;

  /** Creates a router for a channel between the given y coordinates. */
  public ChannelRouter(double min, double max) {
    setChannel(min, max, (byte) 1);
  }

  /** Starts a new channel between the given coordinates; earlier segments are dropped. */
  public void setChannel(double min, double max, byte orientation) {
    spans.clear();
    segmentGroups.clear();
    ranks.clear();
    subChannelCount = 0;
  }

  /** Adds a segment from the upper point p1 to the lower point p2. */
  public void addSegment(Object key, YPoint p1, YPoint p2) {
    addGroupSegment(key, key, p1, p2);
  }

  /** Adds a segment that shares its subchannel with the other segments of the group. */
  public void addGroupSegment(Object key, Object groupKey, YPoint p1, YPoint p2) {
    segmentGroups.put(key, groupKey);
    double[] span = spans.get(groupKey);
    if (span == null) {
      span = new double[] {Double.MAX_VALUE, -Double.MAX_VALUE};
      spans.put(groupKey, span);
    }
    span[0] = Math.min(span[0], Math.min(p1.x, p2.x));
    span[1] = Math.max(span[1], Math.max(p1.x, p2.x));
  }

  /** Gives each span the lowest subchannel where it overlaps no span placed before it. */
  public void route() {
    ranks.clear();
    subChannelCount = 0;
    for (Iterator it = spans.keySet().iterator(); it.hasNext();) {
      Object key = it.next();
      int rank = 0;
      while (overlapsOnRank(spans.get(key), rank)) {
        rank++;
      }
      ranks.put(key, Integer.valueOf(rank));
      subChannelCount = Math.max(subChannelCount, rank + 1);
    }
  }

  private boolean overlapsOnRank(double[] span, int rank) {
    for (Iterator it = ranks.keySet().iterator(); it.hasNext();) {
      Object other = it.next();
      double[] o = spans.get(other);
      if (ranks.get(other).intValue() == rank && o[0] <= span[1] && span[0] <= o[1]) {
        return true;
      }
    }
    return false;
  }

  /** Returns the number of subchannels used by the last route(). */
  public int getSubChannelCount() {
    return subChannelCount;
  }

  /** Returns the keys of all segments, grouped or not. */
  public Iterator segmentKeys() {
    return segmentGroups.keySet().iterator();
  }

  /** Returns the subchannel of the segment. */
  public int getSubChannelRank(Object key) {
    return ranks.get(segmentGroups.get(key)).intValue();
  }

  /** Returns whether segments of the group were added. */
  public boolean containsGroupKey(Object groupKey) {
    return spans.containsKey(groupKey);
  }

  /** Returns the subchannel of the group. */
  public int getGroupSubChannelRank(Object groupKey) {
    return ranks.get(groupKey).intValue();
  }
}
