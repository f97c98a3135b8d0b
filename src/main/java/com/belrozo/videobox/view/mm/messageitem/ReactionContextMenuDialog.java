/*
 * A bottom-sheet dialog fragment that shows a message's context menu list. It can add a header
 * that shows the message and a reaction row, and an emoji panel that is inflated when a reaction
 * is requested. Builder copies the anchor geometry, adapter, listener, context and message into
 * the fragment. onCreateDialog then forces the sheet fully expanded, and onViewCreated wires the
 * adapter and positions the header once layout is measured. Choices flow from ReactionMenuAdapter
 * back here through ReactionMenuListener and out through ActionListener. Tapping the backdrop, the
 * header's message or a list item dismisses the dialog.
 */
package com.belrozo.videobox.view.mm.messageitem;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.belrozo.videobox.util.EmojiHelper;
import com.belrozo.videobox.view.mm.BaseMessageView;
import com.belrozo.videobox.view.mm.MessageItem;
import com.belrozo.videobox.view.mm.ReactionEmojiContextMenuHeaderView;
import com.belrozo.videobox.view.mm.sticker.CommonEmoji;
import com.belrozo.videobox.view.mm.sticker.CommonEmojiPanelView;

import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.recyclerview.BaseRecyclerViewAdapter;

public class ReactionContextMenuDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements BaseRecyclerViewAdapter.OnRecyclerViewListener, View.OnClickListener, BaseMessageView.OnMessageClickListener, CommonEmojiPanelView.OnCommonEmojiClickListener, ReactionMenuAdapter.ReactionMenuListener {
    /**
     * Fragment tag that show uses to find and replace an earlier instance of this dialog.
     */
    private static final String TAG = ReactionContextMenuDialog.class.getSimpleName();
    /**
     * anchorBottom is compared with the combined header and list height to decide whether there is
     * enough space.
     */
    private int anchorBottom;
    private int anchorHeight;
    /**
     * Top of the tapped message in window coordinates; the status bar height is subtracted to get
     * the header's top margin.
     */
    private int anchorTop;
    private boolean alignEnd = false;
    private ReactionMenuAdapter adapter;
    private CommonEmojiPanelView emojiPanelView;
    private View emojiPanelLayout;
    /**
     * Supplied by the Builder; onCreateDialog and the dp conversions use it rather than the
     * fragment's attached context.
     */
    private Context context;
    private View dialogView;
    private ReactionEmojiContextMenuHeaderView headerView;
    private ActionListener listener;
    private RecyclerView menuList;
    private MessageItem messageItem;
    /**
     * Builder starts this at true and offers no setter for it, so dialogs made through the Builder
     * always draw dividers.
     */
    private boolean showDivider;

    /**
     * Collects the configuration; build passes it to fromBuilder, which copies every field onto a
     * new fragment.
     */
    public static class Builder {
        private int anchorBottom;
        private int anchorHeight;
        private int anchorTop;
        private boolean alignEnd;
        private ReactionMenuAdapter adapter;
        private Context context;
        private ActionListener listener;
        private MessageItem messageItem;
        private boolean showDivider = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAnchor(int anchorTop, int anchorHeight, int anchorBottom) {
            this.anchorTop = anchorTop;
            this.anchorHeight = anchorHeight;
            this.anchorBottom = anchorBottom;
            return this;
        }

        public Builder setAdapterAndListener(ReactionMenuAdapter reactionMenuAdapter, ActionListener actionListener) {
            this.adapter = reactionMenuAdapter;
            this.listener = actionListener;
            return this;
        }

        public Builder setMessageItem(MessageItem messageItem) {
            this.messageItem = messageItem;
            return this;
        }

        public Builder setAlignEnd(boolean alignEnd) {
            this.alignEnd = alignEnd;
            return this;
        }

        /**
         * setAdapterAndListener must have been called before build, because onViewCreated uses the
         * adapter without a null check.
         */
        public ReactionContextMenuDialog build() {
            return ReactionContextMenuDialog.fromBuilder(this);
        }
    }

    /**
     * onItemSelected receives plain menu rows; onMenuItemSelected receives reaction or emoji text,
     * with the message as data; onPanelToggled reports whether the header had to be shifted and by
     * how much.
     */
    public interface ActionListener {
        void onItemSelected(View view, int position);

        void onMenuItemSelected(View view, int position, CharSequence text, Object data);

        void onPanelToggled(boolean enoughSpace, int offset);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework adds the returned view itself.
        return layoutInflater.inflate(R.layout.zm_reaction_context_menu_dialog, viewGroup, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this.context, R.style.ZMDialog_Material_Transparent);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Once shown, the sheet is set to STATE_EXPANDED (3). Collapsing is skipped, so a
                // drag down goes straight to hidden rather than stopping at a peek height. Any
                // exception here is swallowed, leaving the default sheet behaviour.
                try {
                    final com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog = (com.google.android.material.bottomsheet.BottomSheetDialog) dialogInterface;
                    FrameLayout frameLayout = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                    if (frameLayout != null) {
                        BottomSheetBehavior.from(frameLayout).setState(3);
                        BottomSheetBehavior.from(frameLayout).setSkipCollapsed(true);
                        BottomSheetBehavior.from(frameLayout).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                            @Override
                            public void onSlide(View view, float offset) {
                                if (ReactionContextMenuDialog.this.headerView != null) {
                                    FrameLayout header = ReactionContextMenuDialog.this.headerView;
                                    // The header fades in over 300 ms only when the slide offset
                                    // is exactly 1.0, meaning fully expanded. Any lower offset
                                    // makes it INVISIBLE, which keeps its space in the layout.
                                    if (offset == 1.0f) {
                                        header.setVisibility(0);
                                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                                        alphaAnimation.setDuration(300);
                                        ReactionContextMenuDialog.this.headerView.startAnimation(alphaAnimation);
                                    } else if (header.getVisibility() != 4) {
                                        ReactionContextMenuDialog.this.headerView.clearAnimation();
                                        ReactionContextMenuDialog.this.headerView.setVisibility(4);
                                    }
                                }
                            }

                            @Override
                            public void onStateChanged(View view, int state) {
                                // STATE_HIDDEN (5) dismisses the dialog, so a swiped-away sheet
                                // does not leave the fragment alive with nothing visible.
                                if (state == 5) {
                                    bottomSheetDialog.dismiss();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
        return dialog;
    }

    /**
     * Inflates the emoji panel stub, and the inflate listener stores the panel view in
     * emojiPanelView. onReactionSelected reads that field right after this call.
     */
    private void initEmojiPanelView() {
        View root = getView();
        if (root != null) {
            ViewStub viewStub = root.findViewById(R.id.emoji_panel_view_stub);
            viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub viewStub, View view) {
                    ReactionContextMenuDialog.this.emojiPanelView = view.findViewById(R.id.reaction_emoji_panel_view);
                }
            });
            viewStub.inflate();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The adapter is configured and pointed at this fragment before it is attached, so
        // reaction and menu selections from its rows arrive here.
        this.adapter.setAlignEnd(this.alignEnd);
        this.adapter.setListener(this);
        View dialogView = view.findViewById(R.id.dialog_view);
        this.dialogView = dialogView;
        // The full-screen dialog_view acts as a backdrop; onClick dismisses when it is tapped.
        dialogView.setOnClickListener(this);
        this.headerView = view.findViewById(R.id.header_view);
        this.emojiPanelLayout = view.findViewById(R.id.emoji_panel_layout);
        RecyclerView recyclerView = view.findViewById(R.id.menu_list);
        this.menuList = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.menuList.setAdapter(this.adapter);
        if (this.showDivider) {
            // Orientation 1 is DividerItemDecoration.VERTICAL, which draws lines between stacked
            // rows.
            androidx.recyclerview.widget.DividerItemDecoration divider = new androidx.recyclerview.widget.DividerItemDecoration(this.context, 1);
            divider.setDrawable(getResources().getDrawable(R.drawable.zm_divider_line_decoration));
            this.menuList.addItemDecoration(divider);
        }
        boolean shouldShowHeader = this.adapter.shouldShowHeader();
        // When the adapter reports no header, the header is GONE and no layout listener is added.
        // onPanelToggled is then never called from positioning, and onDestroyView skips it too.
        this.headerView.setVisibility(shouldShowHeader ? 0 : 8);
        if (shouldShowHeader) {
            MessageItem messageItem = this.messageItem;
            // For thread comments, the header gets a 48dp start margin, unless the menu is aligned
            // to the end.
            if (messageItem != null && messageItem.isComment) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.headerView.getLayoutParams();
                if (!this.alignEnd) {
                    layoutParams.setMarginStart(UiUtil.dip2px(this.context, 48.0f));
                }
            }
            // Passing this as the click listener routes taps on the header's message to
            // onClickMessage.
            this.headerView.bindMessage(this.messageItem, this.alignEnd, this);
            this.emojiPanelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Heights are only known after layout, so positioning waits for the first
                    // global layout and removes the listener immediately so it runs once.
                    // removeOnGlobalLayoutListener exists from API 16; older versions use the
                    // deprecated name.
                    if (Build.VERSION.SDK_INT >= 16) {
                        ReactionContextMenuDialog.this.emojiPanelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        ReactionContextMenuDialog.this.emojiPanelLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // Places the header next to the anchor; when the menu does not fit, shifts it and reports the shift.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ReactionContextMenuDialog.this.headerView.getLayoutParams();
                    int measuredHeight = ReactionContextMenuDialog.this.headerView.getMeasuredHeight();
                    int measuredHeight2 = ReactionContextMenuDialog.this.menuList.getMeasuredHeight();
                    int minListHeight = UiUtil.dip2px(ReactionContextMenuDialog.this.context, 270.0f);
                    // The list height is floored at 270dp, so a list measured at 200dp is treated
                    // as 270dp; totalHeight adds the header on top.
                    int listHeight = measuredHeight2 < minListHeight ? minListHeight : measuredHeight2;
                    int displayHeight = UiUtil.getDisplayHeight(ReactionContextMenuDialog.this.context);
                    int statusBarHeight = UiUtil.getStatusBarHeight(ReactionContextMenuDialog.this.context);
                    int totalHeight = listHeight + measuredHeight;
                    // A positive anchorTop turns displayHeight into the space remaining from the
                    // anchor to the bottom of the display.
                    if (ReactionContextMenuDialog.this.anchorTop > 0) {
                        displayHeight -= ReactionContextMenuDialog.this.anchorTop;
                    }
                    // Example of the fitting case: display 2000, anchorTop 600, header 100, list
                    // 800. The remaining space 1400 exceeds 900, so with a 60px status bar
                    // topMargin is 540 and no shift is reported.
                    if (displayHeight > totalHeight) {
                        layoutParams.topMargin = ReactionContextMenuDialog.this.anchorTop - statusBarHeight;
                        ReactionContextMenuDialog.this.headerView.setLayoutParams(layoutParams);
                    } else {
                        int anchorHeight = ReactionContextMenuDialog.this.anchorHeight;
                        boolean enoughSpace = true;
                        int offset;
                        // When the anchor is taller than the header, the offset lines the anchor's
                        // bottom up with the list's top. When the anchor starts above the window,
                        // the same offset plus the header's bottom margin is used. Otherwise the
                        // offset is the overflow.
                        if (anchorHeight > measuredHeight) {
                            offset = (ReactionContextMenuDialog.this.anchorTop + ReactionContextMenuDialog.this.anchorHeight) - ReactionContextMenuDialog.this.menuList.getTop();
                            if (ReactionContextMenuDialog.this.anchorBottom < totalHeight) {
                                enoughSpace = false;
                            }
                        } else if (ReactionContextMenuDialog.this.anchorTop < 0) {
                            offset = ((ReactionContextMenuDialog.this.anchorTop + ReactionContextMenuDialog.this.anchorHeight) - ReactionContextMenuDialog.this.menuList.getTop()) + layoutParams.bottomMargin;
                            if (ReactionContextMenuDialog.this.anchorBottom < totalHeight + layoutParams.topMargin) {
                                enoughSpace = false;
                            }
                        } else {
                            // Example: display 2000, anchorTop 1500 leaves 500; header 100 and
                            // list 800 give 900, so the offset is 400 and the header's topMargin
                            // becomes 1500 - 400 - 60 = 1040.
                            offset = totalHeight - displayHeight;
                            if (ReactionContextMenuDialog.this.anchorBottom < totalHeight + layoutParams.topMargin) {
                                enoughSpace = false;
                            }
                        }
                        layoutParams.topMargin = (ReactionContextMenuDialog.this.anchorTop - offset) - statusBarHeight;
                        ReactionContextMenuDialog.this.headerView.setLayoutParams(layoutParams);
                        // The caller receives the shift so it can move its own content by the same
                        // offset; enoughSpace tells it whether the anchor still has room.
                        if (ReactionContextMenuDialog.this.listener != null) {
                            ReactionContextMenuDialog.this.listener.onPanelToggled(enoughSpace, offset);
                        }
                    }
                }
            });
        }
    }

    /**
     * Any fragment already under TAG is removed in the same transaction, so only one menu exists
     * at a time. Adding to the back stack lets Back pop it. show(transaction, tag) commits the
     * transaction.
     */
    public void show(androidx.fragment.app.FragmentManager fragmentManager) {
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        androidx.fragment.app.Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment != null) {
            transaction.remove(fragment);
        }
        transaction.addToBackStack((String) null);
        show(transaction, TAG);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * Every field is copied onto the new fragment before it is shown, because onCreateDialog and
     * onViewCreated read them.
     */
    private static ReactionContextMenuDialog fromBuilder(Builder builder) {
        ReactionContextMenuDialog reactionContextMenuDialog = new ReactionContextMenuDialog();
        reactionContextMenuDialog.setShowDivider(builder.showDivider);
        reactionContextMenuDialog.setAdapter(builder.adapter);
        reactionContextMenuDialog.setListener(builder.listener);
        reactionContextMenuDialog.setContext(builder.context);
        reactionContextMenuDialog.setMessageItem(builder.messageItem);
        reactionContextMenuDialog.setAlignEnd(builder.alignEnd);
        reactionContextMenuDialog.setAnchorPosition(builder.anchorTop, builder.anchorHeight, builder.anchorBottom);
        return reactionContextMenuDialog;
    }

    /**
     * The listener is told first and the dialog is then dismissed whether or not a listener is
     * set. The position comes from the adapter and includes the header row when one is present.
     */
    @Override
    public void onItemClick(View view, int position) {
        ActionListener actionListener = this.listener;
        if (actionListener != null) {
            actionListener.onItemSelected(view, position);
        }
        dismiss();
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Long presses are not consumed.
        return false;
    }

    public void setAnchorPosition(int anchorTop, int anchorHeight, int anchorBottom) {
        this.anchorTop = anchorTop;
        this.anchorHeight = anchorHeight;
        this.anchorBottom = anchorBottom;
    }

    public void setAlignEnd(boolean alignEnd) {
        this.alignEnd = alignEnd;
    }

    private void setAdapter(ReactionMenuAdapter reactionMenuAdapter) {
        this.adapter = reactionMenuAdapter;
    }

    private void setListener(ActionListener actionListener) {
        this.listener = actionListener;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public void setMessageItem(MessageItem messageItem) {
        this.messageItem = messageItem;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_view) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Hiding the header first keeps it from showing during the sheet's exit.
        ReactionEmojiContextMenuHeaderView reactionEmojiContextMenuHeaderView = this.headerView;
        if (reactionEmojiContextMenuHeaderView != null) {
            reactionEmojiContextMenuHeaderView.setVisibility(4);
        }
        // dismissAllowingStateLoss avoids the IllegalStateException that a plain dismiss throws
        // after the host has saved its state.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        // Uses the same shouldShowHeader test as onViewCreated, and reports offset 0 with no space
        // so the caller can undo any shift it applied.
        ReactionMenuAdapter reactionMenuAdapter = this.adapter;
        if (reactionMenuAdapter != null && reactionMenuAdapter.shouldShowHeader()) {
            ActionListener actionListener = this.listener;
            if (actionListener != null) {
                actionListener.onPanelToggled(false, 0);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onMenuItemSelected(View view, int position, CharSequence charSequence, Object obj) {
        ActionListener actionListener = this.listener;
        if (actionListener != null) {
            // The adapter's view, position and data are discarded: the text is forwarded with a
            // null view, position 0 and this dialog's message as data. The dialog stays open.
            actionListener.onMenuItemSelected(null, 0, charSequence, this.messageItem);
        }
    }

    @Override
    public void onReactionSelected(MessageItem messageItem) {
        // A null message is ignored. Otherwise the emoji panel is inflated and slides in over 500
        // ms with an accelerate-decelerate curve, and the menu list is set to GONE. Emoji taps
        // then arrive at onCommonEmojiClick.
        if (messageItem == null) {
            return;
        }
        initEmojiPanelView();
        CommonEmojiPanelView emojiPanelView = this.emojiPanelView;
        if (emojiPanelView == null) {
            return;
        }
        emojiPanelView.setOnCommonEmojiClickListener(this);
        Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.zm_slide_in_bottom);
        loadAnimation.setDuration(500);
        loadAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        this.emojiPanelView.startAnimation(loadAnimation);
        this.menuList.setVisibility(8);
    }

    @Override
    public void onCommonEmojiClick(CommonEmoji emoji) {
        // A tap is forwarded only when the panel exists; the emoji's text is reported as a menu
        // selection for this dialog's message.
        if (emoji != null && this.emojiPanelView != null) {
            ActionListener actionListener = this.listener;
            if (actionListener != null) {
                actionListener.onMenuItemSelected(null, 0, emoji.getText(), this.messageItem);
            }
        }
    }

    /**
     * Closes the menu when the header's message is tapped.
     */
    @Override
    public void onClickMessage(MessageItem messageItem) {
        dismiss();
    }

    /**
     * Selections from this callback are ignored; emoji choices come through onCommonEmojiClick.
     */
    @Override
    public void onEmojiItemClick(EmojiHelper.EmojiItem emojiItem) {
    }
}
