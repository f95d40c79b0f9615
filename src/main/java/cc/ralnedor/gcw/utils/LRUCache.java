package cc.ralnedor.gcw.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @description:限制条目数量的缓存，超出容量时移除最早的条目
 */
public class LRUCache<K, V> extends LinkedHashMap<K, V> {
    private static final long serialVersionUID = 368442932958052489L;

    private static int defaultCapacity = 60;

    /**
     * 存放缓存的最大容量，
     */
    private int entries;

    /**
     * Default constructor which sets the cache size to the default capacity.
     */
    public LRUCache() {
        this.entries = defaultCapacity;
    }

    /**
     * Constructor which sets the cache size to given number.
     *
     * @param entries the maximum number of entries.
     */
    public LRUCache(int entries) {
        // The capacity is not checked here. A value of 0 or less makes every put evict at once.
        this.entries = entries;
    }

    /**
     * 只要重写removeEldestEntry方法来返回true就能达到保持缓存大小的效果
     */
    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> entry) {
        // The map keeps insertion order, so the entry dropped is the one put earliest, not the
        // least recently read. Eviction runs after each put once the size goes over entries. With
        // a capacity of 0 or less, every put leaves the map empty.
        return size() > entries;
    }

}
