package com.belrozo.videobox.confapp;

import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the conference engine stand-in: the pictures of one video unit or share renderer, where
 * each sits, by slot.
 */
final class PictureSlots {

    private final Map<Integer, ConfRect> slots = new TreeMap<>();

    ConfRect get(int slot) {
        return slots.get(slot);
    }

    void put(int slot, int left, int top, int right, int bottom) {
        slots.put(slot, new ConfRect(left, top, right - left, bottom - top));
    }

    /** Moves the picture in that slot; nothing when the slot is empty. */
    void move(int slot, int left, int top, int right, int bottom) {
        if (slots.containsKey(slot)) {
            put(slot, left, top, right, bottom);
        }
    }

    boolean remove(int slot) {
        return slots.remove(slot) != null;
    }

    void clear() {
        slots.clear();
    }
}
