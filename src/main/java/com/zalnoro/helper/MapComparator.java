package com.zalnoro.helper;

import com.zalnoro.business.beans.Album;

import java.util.Comparator;

/**
 * Orders albums and photos by their time stamp, newest first unless the order is "asc".
 */
public class MapComparator implements Comparator<Album> {

    /**
     * Null or any value other than "asc" (case ignored) gives newest first.
     */
    private final String order;

    /**
     * @param key   the callers pass a time stamp here; albums are always compared by their own
     *              time stamps
     * @param order "asc" for oldest first, anything else ("dsc") for newest first
     */
    public MapComparator(String key, String order) {
        this.order = order;
    }

    @Override
    public int compare(Album first, Album second) {
        int result = Long.compare(toLong(first.getTimestamp()), toLong(second.getTimestamp()));
        return "asc".equalsIgnoreCase(order) ? result : -result;
    }

    private static long toLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            // A null or non-numeric time stamp counts as 0, so such albums sort as the oldest.
            return 0;
        }
    }
}
