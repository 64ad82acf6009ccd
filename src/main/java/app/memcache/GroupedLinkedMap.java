package app.memcache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A LinkedHashMap-like map that holds a list of objects for each key.
 *
 * @param <K> The key type, handed back to its pool when it is no longer needed.
 * @param <V> The type of the values in the list stored for each key.
 */
public class GroupedLinkedMap<K extends Poolable, V> {
  /**
   * A link in a doubly linked list, holding the values stored for one key.
   *
   * @param <K> the key type
   * @param <V> the value type
   * */
  public static class LinkedEntry<K,V> {
    public final K key;
    /**
     * A new entry links to itself, forming a one-element ring, so unlinking it before its first
     * insertion changes nothing.
     */
    public LinkedEntry<K, V> prev = this;
    public LinkedEntry<K, V> next = this;
    // Values for this key; the last one added is the first one popped
    public List<V> values;

    public LinkedEntry() {
      this(null);
    }

    public LinkedEntry(K key) {
      this.key = key;
    }

    /**
     * Returns null when the list is absent or empty; the emptied entry stays linked until evict
     * drops it.
     */
    public V pop() {
      final int valueSize = values != null ? values.size() : 0;
      return valueSize > 0 ? values.remove(valueSize - 1) : null;
    }
  }

  /**
   * Sentinel with a null key: head.next is the most recently got entry, head.prev the least, and
   * an empty map has head linked to itself.
   */
  public final LinkedEntry<K, V> head = new LinkedEntry<>();
  public final Map<K, LinkedEntry<K, V>> keyMap = new HashMap<>();

  /**
   * A miss still creates and links an entry, and the entry moves to the front even when it yields
   * no value.
   */
  public V get(K key) {
    LinkedEntry<K, V> entry = keyMap.get(key);
    if (entry == null) {
      entry = new LinkedEntry<>(key);
      keyMap.put(key, entry);
    } else {
      // The map already holds an equal key, so this one goes back to its pool
      PoolStrategy.Key poolKey = (PoolStrategy.Key) key;
      poolKey.pool.offer(poolKey);
    }

    // Unlink entry
    entry.prev.next = entry.next;
    entry.next.prev = entry.prev;
    // Insert it at head
    entry.next = head.next;
    entry.prev = head;
    entry.next.prev = entry;
    entry.prev.next = entry;

    return entry.pop();
  }

  public void put(K key, V value) {
    LinkedEntry<K, V> entry = keyMap.get(key);
    if (entry == null) {
      // Insert the new entry at tail
      entry = new LinkedEntry<>(key);
      entry.prev.next = entry.next;
      entry.next.prev = entry.prev;
      // New keys go in at the tail, so they are evicted before keys touched by get.
      entry.prev = head.prev;
      entry.next = head;
      entry.prev.next = entry;
      entry.next.prev = entry;
      keyMap.put(key, entry);
    } else {
      // The map already holds an equal key, so this one goes back to its pool
      PoolStrategy.Key poolKey = (PoolStrategy.Key) key;
      poolKey.pool.offer(poolKey);
    }
    if (entry.values == null) {
      entry.values = new ArrayList<V>();
    }
    entry.values.add(value);
  }

  public V evict() {
    // Walks from the tail toward the head, dropping empty entries on the way; returns null once
    // every entry is empty.
    for (LinkedEntry<K, V> last = head.prev; !last.equals(head); last = last.prev) {
      V removed = last.pop();
      if (removed != null) {
        return removed;
      } else {
        // Drop the empty entry and release its key
        last.prev.next = last.next;
        last.next.prev = last.prev;
        keyMap.remove(last.key);
        last.key.offer();
      }
    }
    return null;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
    boolean hadAtLeastOneItem = false;
    for (LinkedEntry<K, V> entry = head.next; !entry.equals(head); entry = entry.next) {
      hadAtLeastOneItem = true;
      sb.append('{').append(entry.key).append(':').append(entry.values != null ? entry.values.size() : 0).append("}, ");
    }
    if (hadAtLeastOneItem) {
      // Strips the trailing ", " left by the last item.
      sb.delete(sb.length() - 2, sb.length());
    }
    return sb.append(" )").toString();
  }
}
