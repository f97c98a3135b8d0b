package com.belrozo.videobox.view.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.belrozo.videobox.confapp.VideoTile;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The reactions that users send, drawn as emoji over their video tiles. A type is one reaction
 * (0 clap, 1 thumbs up, 2 heart, 3 joy, 4 surprise, 5 party) and the index its skin tone (0 none,
 * 1-5 light to dark). Tiles register while they show a user; a reaction shown for a user is drawn
 * on that user's tiles and again on each refresh until it is cleared.
 */
public class ReactionBitmapMgr {

    private static final String[] EMOJI = {"\uD83D\uDC4F", "\uD83D\uDC4D", "\u2764\uFE0F", "\uD83D\uDE02",
            "\uD83D\uDE2E", "\uD83C\uDF89"};
    private static final String[] DESCRIPTIONS = {"Clap", "Thumbs up", "Heart", "Joy", "Open mouth", "Tada"};
    /** Skin tones apply to the hands only. */
    private static final boolean[] TONED = {true, true, false, false, false, false};
    private static final String[] TONES = {"", "\uD83C\uDFFB", "\uD83C\uDFFC", "\uD83C\uDFFD", "\uD83C\uDFFE",
            "\uD83C\uDFFF"};

    private static final ReactionBitmapMgr instance = new ReactionBitmapMgr();

    /** Registered tiles, each with the reaction it shows ({type, index}) or null. */
    private final Map<VideoTile, int[]> tiles = new LinkedHashMap<>();

    public static ReactionBitmapMgr getInstance() {
        return instance;
    }

    private static boolean isKnown(int type, int index) {
        return type >= 0 && type < EMOJI.length && index >= 0 && index < TONES.length;
    }

    /** Width over height of the reaction's picture: emoji are square; 0 for an unknown one. */
    public float getAspectRatio(int type, int index) {
        return isKnown(type, index) ? 1.0F : 0.0F;
    }

    /** The reaction drawn to fill width x height, or null for an unknown one or an empty size. */
    public Bitmap getBitmap(int type, int index, int width, int height) {
        if (!isKnown(type, index) || width <= 0 || height <= 0) {
            return null;
        }
        String text = EMOJI[type] + (TONED[type] ? TONES[index] : "");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(Math.min(width, height) * 0.8F);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        new Canvas(bitmap).drawText(text, width / 2.0F, height / 2.0F - (metrics.ascent + metrics.descent) / 2.0F, paint);
        return bitmap;
    }

    /** What the reaction says, for accessibility; empty for an unknown one. */
    public String getDescription(int type) {
        return type >= 0 && type < DESCRIPTIONS.length ? DESCRIPTIONS[type] : "";
    }

    public synchronized void registerUnit(VideoTile tile) {
        if (!tiles.containsKey(tile)) {
            tiles.put(tile, null);
        }
    }

    public synchronized void unregisterUnit(VideoTile tile) {
        tiles.remove(tile);
    }

    /** Draws the reaction that the tile shows again, after its layout or user changed. */
    public void refreshUnit(VideoTile tile) {
        int[] reaction;
        synchronized (this) {
            reaction = tiles.get(tile);
        }
        if (reaction != null) {
            tile.drawVideoFrame(reaction[0], reaction[1]);
        }
    }

    /** The user sent a reaction (type -1: it ends): it shows on each registered tile of the user. */
    public void showReaction(long userId, int type, int index) {
        Map<VideoTile, int[]> shown = new LinkedHashMap<>();
        synchronized (this) {
            for (Map.Entry<VideoTile, int[]> entry : tiles.entrySet()) {
                if (entry.getKey().getHandle() == userId) {
                    entry.setValue(type < 0 ? null : new int[] {type, index});
                    shown.put(entry.getKey(), entry.getValue());
                }
            }
        }
        for (Map.Entry<VideoTile, int[]> entry : shown.entrySet()) {
            if (entry.getValue() == null) {
                entry.getKey().clearSpeakerLabel();
            } else {
                entry.getKey().drawVideoFrame(type, index);
            }
        }
    }
}
