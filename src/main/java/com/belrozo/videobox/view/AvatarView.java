package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Locale;

import us.zoom.androidlib.util.StringUtil;

/**
 * A person's picture: the photo at a local path when it can be read, else the first letter of the
 * name on a round background whose colour follows the person's key, so one person keeps one colour.
 */
public class AvatarView extends ImageView {

    private static final int[] BACKGROUNDS = {
            0xFF2D8CFF, 0xFF00A86B, 0xFFE5703A, 0xFF8E59D4, 0xFFD9434E, 0xFF3AA6B5 };

    /** What to show: the name and the key (JID) it belongs to, and the local path of the photo. */
    public static class Params {
        String name;
        String key;
        String path;

        public void setName(String name, String key) {
            this.name = name;
            this.key = key;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String initial = "";
    private int background;

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(Params params) {
        Bitmap photo = StringUtil.isEmptyOrNull(params.path) ? null : BitmapFactory.decodeFile(params.path);
        if (photo == null) {
            setImageDrawable(null);
        } else {
            setImageBitmap(photo);
        }
        String name = params.name == null ? "" : params.name.trim();
        initial = name.isEmpty() ? "" : name.substring(0, name.offsetByCodePoints(0, 1)).toUpperCase(Locale.getDefault());
        String key = StringUtil.isEmptyOrNull(params.key) ? name : params.key;
        background = BACKGROUNDS[Math.floorMod(key.hashCode(), BACKGROUNDS.length)];
        setContentDescription(params.name);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            super.onDraw(canvas);
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        paint.setColor(background);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(radius);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(initial, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }

    /** What to show, as the chat screens set it: a name and JID, a picture path or a drawable. */
    public static class AvatarParams extends Params {
        int resourceId;

        public void setNameAndJid(String name, String jid) {
            setName(name, jid);
        }

        public void setImage(String path) {
            setPath(path);
        }

        /** A drawable instead of the photo; the key names its colour (null: the drawable's own). */
        public void setResource(int resourceId, String key) {
            this.resourceId = resourceId;
            this.key = key;
        }
    }

    public void show(AvatarParams params) {
        if (params.resourceId != 0) {
            setImageResource(params.resourceId);
            setContentDescription(params.name);
            return;
        }
        show((Params) params);
    }

    public void setAvatar(AvatarParams params) {
        show(params);
    }

    /** Shows the photo at the path (or the blank avatar when it cannot be read). */
    public void setAvatarPath(String path) {
        AvatarParams params = new AvatarParams();
        params.setPath(path);
        show(params);
    }

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /** A ring of this width (px) around the picture; 0 for none. */
    public void setBorderSize(int size) {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(size);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        float width = borderPaint.getStrokeWidth();
        if (width > 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - width / 2, borderPaint);
        }
    }
}
