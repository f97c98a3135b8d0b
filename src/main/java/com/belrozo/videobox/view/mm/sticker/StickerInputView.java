package com.belrozo.videobox.view.mm.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel under a message editor: a row of emoji that go into the text at the cursor, and
 * the user's stickers, each sent at once through the listener. Its height follows the keyboard.
 */
public class StickerInputView extends LinearLayout {

    /** Told of the sticker the user picked. */
    public interface StickerSelectListener {
        void sendSticker(StickerItem item);
    }

    static final String[] EMOJI = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDC4D", "\uD83C\uDF89", "\u2764\uFE0F"};

    private final List<StickerItem> stickers = new ArrayList<>();
    private final LinearLayout emojiRow;
    private final LinearLayout stickerRow;
    private EditText editText;
    private StickerSelectListener listener;

    public StickerInputView(Context context) {
        this(context, null);
    }

    public StickerInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        emojiRow = new LinearLayout(context);
        stickerRow = new LinearLayout(context);
        addView(emojiRow);
        addView(stickerRow);
    }

    public void initEmojiPanel() {
        emojiRow.removeAllViews();
        for (final String emoji : EMOJI) {
            Button button = new Button(getContext());
            button.setText(emoji);
            button.setOnClickListener(v -> insertEmoji(emoji));
            emojiRow.addView(button);
        }
    }

    public void initStickerPanel() {
        stickerRow.removeAllViews();
        for (final StickerItem sticker : stickers) {
            Button button = new Button(getContext());
            button.setText(sticker.getFileId());
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.sendSticker(sticker);
                }
            });
            stickerRow.addView(button);
        }
    }

    /** Adds one of the user's stickers to the panel. */
    public void addSticker(StickerItem sticker) {
        stickers.add(sticker);
        initStickerPanel();
    }

    public void setEmojiInputEditText(EditText editText) {
        this.editText = editText;
    }

    public void setOnPrivateStickerSelectListener(StickerSelectListener listener) {
        this.listener = listener;
    }

    /** The panel takes the keyboard's height, so the screen does not jump when they swap. */
    public void setKeyboardHeight(int height) {
        if (height > 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.height = height;
                setLayoutParams(params);
            }
        }
    }

    void insertEmoji(String emoji) {
        if (editText != null) {
            int at = Math.max(0, editText.getSelectionStart());
            editText.getEditableText().insert(at, emoji);
        }
    }
}
