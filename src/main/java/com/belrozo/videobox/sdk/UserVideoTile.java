/*
 * Manages one renderer session for a conference user. It binds a renderer, subscribes the user's
 * video through VideoSessionMgr, and layers overlay bitmaps (avatar, name label, audio icon,
 * network icon, conference title and four border strips) into numbered picture slots of that
 * session. Each layer follows the same cycle: while its Size snapshot is null, the bitmap is
 * built, any old picture in the slot is removed, and addPic is called, with the snapshot recording
 * the result; while the snapshot is set, only movePic repositions it. Resizing, user changes and
 * state flips null snapshots to force rebuilds. onHide/onShow defer binding through pendingUserId,
 * and attach strips every layer and sets released, which turns the updaters into no-ops until
 * markAlive.
 */
package com.belrozo.videobox.sdk;

import app.ui.drawable.R;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.TextView;

import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.confapp.AudioState;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfRect;
import com.belrozo.videobox.confapp.SDKConfContext;
import com.belrozo.videobox.confapp.SessionStats;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.util.AvatarLoader;

import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;

/**
 * 用户视频块，负责订阅视频，并在渲染器上叠加头像、名称、边框等图层
 */
public class UserVideoTile implements ShareStateCallback {
	/**
	 * Shared by every tile and filled only by initTextResources; createLabelBitmap and the icon
	 * placement read sTextPaint and sLineHeight, so that method must run before any name label is
	 * built. The two icon widths act as a cache only when positive.
	 */
	private static Typeface sTypeface;
	private static TextPaint sTextPaint;
	private static int sLineHeight;
	private static int sAudioIconWidth;
	private static int sNetworkIconWidth;

	/**
	 * Set by attach after the renderer is released; every layer updater and clearer checks it
	 * first and does nothing while it is true.
	 */
	private boolean released = false;
	private String tag = null;
	private long sessionId;
	private long userId = 0;
	/**
	 * User id remembered by bindUser while the tile is paused; onShow replays it through
	 * onUserUpdated, and unbind or a later unpaused bind resets it to 0.
	 */
	private long pendingUserId = 0;
	/**
	 * Video type reported by getVideoType. Negative results are replaced by 2, and onRefresh drops
	 * the avatar picture only in mode 2.
	 */
	private int sessionMode = 2;
	/**
	 * Mode seen on the last pass; onActiveUserChanged returns early when the user is unchanged and
	 * the mode still equals it. stopSubscription sets it to -1 so the next mode always counts as
	 * new.
	 */
	private long lastMode = -1;
	/**
	 * Set when a renderer is bound or video is shown, and cleared by stopSubscription;
	 * onUserUpdated re-binds an unbound tile even when the user is the same.
	 */
	private boolean bound = false;
	/**
	 * True between a successful bindRenderer in showMessage and releaseInternal; bindUser and
	 * unbind release the renderer only while it is set.
	 */
	private boolean listening = false;

	private int mLayoutType = 0;
	private boolean videoDrawn = false;
	private boolean overlayDrawn = false;
	private boolean active = false;
	private boolean paused = false;
	private boolean visible = true;
	private boolean overlayEnabled = false;
	private boolean wantsVideo = false;
	private boolean audioActive = false;
	private boolean showTitle = false;

	private boolean videoOn = false;
	private long callType = 0;
	private String displayName;
	/** 头像URL */
	private String pictureUrl;
	/** 头像URL */
	private String avatarUrl;

	private int left;
	private int top;
	private int width;
	private int height;
	/**
	 * Network level from the user's session stats; -1 means no level is known, which hides the
	 * network icon and its slot in the name label.
	 */
	private int networkQuality = -1;

	/**
	 * Record, at the last name-label build, whether space was reserved for the audio icon and the
	 * network icon; updateNameLabel rebuilds the label when either no longer matches the current
	 * state.
	 */
	private boolean avatarShown = false;
	private boolean networkShown = false;

	/**
	 * Per-layer records from addPic (picture id, bitmap width and height). Null means the layer
	 * must be rebuilt on the next update; set means movePic is enough.
	 */
	private ShareStateCallback.Size avatarSnapshot;
	private ShareStateCallback.Size nameSnapshot;
	private ShareStateCallback.Size topBorderSnapshot;
	private ShareStateCallback.Size leftBorderSnapshot;
	private ShareStateCallback.Size bottomBorderSnapshot;
	private ShareStateCallback.Size rightBorderSnapshot;
	private ShareStateCallback.Size audioSnapshot;
	private ShareStateCallback.Size networkSnapshot;
	private ShareStateCallback.Size titleSnapshot;

	/**
	 * Where the avatar came from in loadAvatarBitmap: 0 for the placeholder, 1 or 2 for loaded or
	 * drawn images. updateVideoBitmap enlarges small avatars to 200dp when it is 2 and to 60dp
	 * otherwise.
	 */
	private int avatarSource = 0;
	/**
	 * Picks the border colour in both strip builders: 2 and 1 select their own colours, and any
	 * other value uses the normal colour.
	 */
	private int borderState = 0;

	/** 是否电话用户 */
	private boolean isPhoneUser = false;
	/** h323用户 */
	private boolean isH323User = false;

	private boolean rotated = false;

	private int rotation = 0;


	private boolean wideLayout;

	/**
	 * Copies the initial rectangle so layout and layer sizes work before applyLayout runs; a null
	 * rectangle leaves all four at 0.
	 */
	public UserVideoTile(boolean debug, long sessionId, ConfRect confRect) {
		this.sessionId = sessionId;
		if (confRect != null) {
			left = confRect.left;
			top = confRect.top;
			width = confRect.width;
			height = confRect.height;
		}
	}

	/**
	 * Builds the name label and, before drawing, reserves left-hand space for each icon that will
	 * sit on it. The audio slot is reserved only while video is on and sharing is wanted, and the
	 * network slot only while audio is active and a level is known. The avatarShown and
	 * networkShown flags record which slots were reserved, so updateNameLabel can tell when to
	 * rebuild.
	 */
	private Bitmap createNameBitmap() {
		if (displayName == null) {
			return null;
		} else {
			int prefixWidth = 0;
			if (videoOn && wantsVideo) {
				int audioIconSlotWidth = getAudioIconSlotWidth();
				prefixWidth = prefixWidth + audioIconSlotWidth;
				avatarShown = true;
			} else {
				avatarShown = false;
			}

			if (networkQuality != -1 && audioActive) {
				int networkIconSlotWidth = getNetworkIconSlotWidth();
				prefixWidth += networkIconSlotWidth;
				networkShown = true;
			} else {
				networkShown = false;
			}

			return createLabelBitmap(displayName, prefixWidth, width);
		}
	}

	/**
	 * Builds one solid vertical strip, 2dp wide (at least 1px) and as tall as the tile (at least
	 * 1px), coloured by borderState; updateBorders reuses it for two edges.
	 */
	private Bitmap createBorderBitmap() {
		int widthPx = (int) UiUtil.dip2px(MeetingSession.getInstance(), 2.0F);
		if (widthPx <= 0) {
			widthPx = 1;
		}

		int heightPx = this.getHeight();
		if (heightPx <= 0) {
			heightPx = 1;
		}

		Bitmap bmp = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		int colorResId = R.color.zm_video_border_normal;
		if (borderState == 2) {
			colorResId = R.color.zm_video_border_locked;
		} else if (borderState == 1) {
			colorResId = R.color.zm_video_border_active;
		}

		int color = MeetingSession.getInstance().getResources().getColor(colorResId);
		canvas.drawColor(color);
		return bmp;
	}

	/**
	 * Returns null when there is no conference context, SDK context or non-empty title;
	 * updateTitleBitmap then leaves the title slot untouched.
	 */
	private Bitmap createTitleBitmap() {
		CmmConfContext confCtx = ConfMgr.getInstance().getConfContext();
		if (confCtx == null) {
			return null;
		}
		SDKConfContext sdkConfContext = confCtx.getSDKConfContext();
		if (sdkConfContext == null) {
			return null;
		}
		String confTitle = sdkConfContext.getTitle();
		if (StringUtil.isEmptyOrNull(confTitle)) {
			return null;
		}
		// The text may take two thirds of the tile width, e.g. 213px on a 320px tile, before
		// createTextPaint starts shrinking the font.
		return createTextBitmap(confTitle, width * 2 / 3);
	}

	/**
	 * Width of the audio icon plus a 2dp gap, used both to widen the name label and to compute
	 * icon offsets. The drawable depends on callType, so the width can differ between the two icon
	 * kinds unless the static cache is positive.
	 */
	private int getAudioIconSlotWidth() {
		if (sAudioIconWidth > 0) {
			return sAudioIconWidth;
		}

		int iconRes = callType == 0
				? app.ui.drawable.DrawableResources.zm_audio_off_small
				: app.ui.drawable.DrawableResources.zm_phone_off_small;
		Drawable drawable = MeetingSession.getInstance().getResources().getDrawable(iconRes);
		int borderWidthPx = (int) UiUtil.dip2px(MeetingSession.getInstance(), 2.0F);
		int audioIconWidth = drawable.getIntrinsicWidth() + borderWidthPx;
		return audioIconWidth;
	}

	/**
	 * Same pattern for the network icon, measured on the good-network drawable so the slot width
	 * does not change with the level.
	 */
	private int getNetworkIconSlotWidth() {
		if (sNetworkIconWidth > 0) {
			return sNetworkIconWidth;
		}
		int iconWidth = MeetingSession.getInstance().getResources().getDrawable(app.ui.drawable.DrawableResources.zm_network_good).getIntrinsicWidth();

		return iconWidth + (int) UiUtil.dip2px(MeetingSession.getInstance(), 2.0F);
	}

	/**
	 * Maps the tile's longer side, in dp, to a size step of 36, 24, 21, 18 or 15 and scales it by
	 * 72/160 with rounding. Example: a longer side of 640dp gives 24, and 24*72/160+0.5 = 11.3,
	 * which truncates to 11. createTextPaint then treats that result as dp.
	 */
	private int computeTextSize() {
		MeetingSession app = MeetingSession.getInstance();
		int maxSide = width > height ? width : height;
		float scaled = UiUtil.px2dip(app, maxSide);
		float pt;
		if (scaled >= 720) {
			pt = (float) 36;
		} else if (scaled >= 480) {
			pt = (float) 24;
		} else if (scaled >= 360) {
			pt = (float) 21;
		} else if (scaled >= 180) {
			pt = (float) 18;
		} else {
			pt = (float) 15;
		}

		int pixel = (int) (pt * 72.0F / 160.0F + 0.5F);
		return pixel;
	}

	/**
	 * Uses the default TextView typeface and 16sp text. Line height is the font's top-to-bottom
	 * span plus 4dp, and every name label and icon row is that tall.
	 */
	public static void initTextResources() {
		sTextPaint = new TextPaint();
		TextView txtView = new TextView(MeetingSession.getInstance());
		sTypeface = txtView.getTypeface();
		sTextPaint.setTypeface(sTypeface);
		sTextPaint.setTextSize(UiUtil.sp2px(MeetingSession.getInstance(), 16.0F));
		sTextPaint.setColor(-1);
		sTextPaint.setAntiAlias(true);
		Paint.FontMetrics fm = sTextPaint.getFontMetrics();
		sLineHeight = (int) (fm.bottom - fm.top);
		int padding = UiUtil.dip2px(MeetingSession.getInstance(), 4.0F);
		sLineHeight += padding;
	}

	/**
	 * Removes the avatar picture (slot 0). The snapshot and videoDrawn are reset only when the
	 * manager reports a removal, so a failed removal keeps the tile believing the avatar is shown.
	 */
	private void clearVideoBitmap() {
		if (!this.released) {
			VideoSessionMgr mgmt = ConfMgr.getInstance().getVideoSessionMgr();
			if (mgmt != null) {
				boolean deleted = mgmt.removePic(sessionId, 0);
				if (deleted) {
					this.avatarSnapshot = null;
					this.videoDrawn = false;
				}
			}
		}

	}

	/**
	 * Runs only while borders are drawn and removes all four border slots (6 to 9), nulling each
	 * snapshot whose removal succeeded. overlayDrawn is cleared once the manager is reached, so
	 * onRefresh or setOverlayEnabled can redraw later.
	 */
	private void clearBorderBitmaps() {
		if (this.overlayDrawn) {
			if (!this.released) {
				VideoSessionMgr mgmt = ConfMgr.getInstance().getVideoSessionMgr();
				if (mgmt != null) {
					boolean bmpDeleted = mgmt.removePic(sessionId, 6);
					if (bmpDeleted) {
						this.topBorderSnapshot = null;
					}

					bmpDeleted = mgmt.removePic(sessionId, 7);
					if (bmpDeleted) {
						this.leftBorderSnapshot = null;
					}

					bmpDeleted = mgmt.removePic(sessionId, 8);
					if (bmpDeleted) {
						this.bottomBorderSnapshot = null;
					}

					bmpDeleted = mgmt.removePic(sessionId, 9);
					if (bmpDeleted) {
						this.rightBorderSnapshot = null;
					}

					this.overlayDrawn = false;
				}
			}

		}
	}

	/**
	 * Removes the name label (slot 1) and forgets its snapshot if the removal succeeded, so the
	 * next updateNameLabel builds a fresh bitmap.
	 */
	private void clearNameBitmap() {
		if (!this.released) {
			VideoSessionMgr mgmt = ConfMgr.getInstance().getVideoSessionMgr();
			if (mgmt != null) {
				boolean bmpDeleted = mgmt.removePic(sessionId, 1);
				if (bmpDeleted) {
					this.nameSnapshot = null;
				}
			}
		}

	}

	/**
	 * Places the avatar centred in the tile. An existing snapshot supplies the size and only a
	 * move happens; otherwise a bitmap is loaded, and if loading fails nothing is shown and
	 * videoDrawn stays unchanged.
	 */
	private void updateVideoBitmap() {
		if (!this.released) {
			VideoSessionMgr mgmt = ConfMgr.getInstance().getVideoSessionMgr();
			if (mgmt != null) {
				Bitmap bmp = null;
				int bmpWidth = 0;
				int bmpHeight = 0;
				if (this.avatarSnapshot != null) {
					bmpWidth = this.avatarSnapshot.width;
					bmpHeight = this.avatarSnapshot.height;
				} else {
					bmp = this.loadAvatarBitmap();
					if (bmp == null) {
						return;
					}

					bmpWidth = bmp.getWidth();
					bmpHeight = bmp.getHeight();
				}

				// A zero dimension would divide by zero in the scaling below, so such an avatar is
				// skipped.
				if (bmpWidth != 0 && bmpHeight != 0) {
					int minWidth = 0;
					if (avatarSource == 2) {
						minWidth = UiUtil.dip2px(MeetingSession.getInstance(), 200.0F);
					} else {
						minWidth = UiUtil.dip2px(MeetingSession.getInstance(), 60.0F);
					}

					// Scales small avatars up to the minimum, then down to fit the tile, keeping
					// the aspect ratio. Example: a 40x40 placeholder with a 120px minimum becomes
					// 120x120; on a 320x180 tile it fits and lands at left (320-120)/2 = 100, top
					// (180-120)/2 = 30.
					int newWidth = bmpWidth;
					int newHeight = bmpHeight;
					if (bmpWidth < minWidth) {
						if (bmpWidth < minWidth) {
							newHeight = newHeight * minWidth / newWidth;
							newWidth = minWidth;
						}

						if (newHeight < minWidth) {
							newWidth = newWidth * minWidth / newHeight;
							newHeight = minWidth;
						}
					}

					if (newWidth > width) {
						newHeight = newHeight * width / newWidth;
						newWidth = width;
					}

					if (newHeight > height) {
						newWidth = newWidth * height / newHeight;
						newHeight = height;
					}

					int newLeft = (width - newWidth) / 2;
					int newRight = newLeft + newWidth;
					int newTop = (height - newHeight) / 2;
					int newBottom = newTop + newHeight;
					// Any stale picture in slot 0 is removed before adding, so a rebuilt avatar
					// never stacks on an old one. The local bitmap is recycled after addPic, and
					// later passes work from the snapshot alone.
					if (this.avatarSnapshot == null) {
						mgmt.removePic(this.sessionId, 0);
						long newBmpID = mgmt.addPic(this.sessionId, 0, bmp, 255, 0, newLeft, newTop, newRight, newBottom);
						if (newBmpID != 0L) {
							this.avatarSnapshot = new ShareStateCallback.Size(newBmpID, bmp.getWidth(), bmp.getHeight());
						}

						bmp.recycle();
					} else {
						mgmt.movePic(this.sessionId, 0, newLeft, newTop, newRight, newBottom);
					}

					this.videoDrawn = true;
				}
			}
		}
	}

	/**
	 * Lays out four 2dp strips around the tile. Slots 6 and 8 take the vertical strip at the left
	 * and right edges, and slots 7 and 9 take a tile-wide strip at the top and bottom. Example on
	 * a 320x180 tile with 4px strips: slot 6 at (0,0,4,180), slot 8 at (316,0,320,180), and when
	 * added, slot 7 at (1,0,319,4) and slot 9 at (1,176,319,180).
	 */
	private void updateBorders() {
		if (!this.released) {
			VideoSessionMgr mgmt = ConfMgr.getInstance().getVideoSessionMgr();
			if (mgmt != null) {
				int overlyLeft = 0;
				int overlayTop = 0;
				int overlayRight = overlyLeft + this.getWidth();
				int overlayBottom = getHeight() + overlayTop;
				Bitmap horizontal = null;
				Bitmap horizontal2 = null;
				int horizontalWidth = 0;
				// A vertical strip is built only when slot 6 or 8 lacks a snapshot; when both
				// exist, their recorded width drives the move-only path.
				if (this.topBorderSnapshot != null && this.bottomBorderSnapshot != null) {
					horizontalWidth = this.topBorderSnapshot.width;
				} else {
					horizontal = this.createBorderBitmap();
					if (horizontal == null) {
						return;
					}

					horizontalWidth = horizontal.getWidth();
				}

				if (this.topBorderSnapshot == null) {
					mgmt.removePic(this.sessionId, 6);
					long newBmpID = mgmt.addPic(this.sessionId, 6, horizontal, 255, 0, overlyLeft, overlayTop, overlyLeft + horizontalWidth, overlayBottom);
					if (newBmpID != 0L) {
						this.topBorderSnapshot = new ShareStateCallback.Size(newBmpID, horizontal.getWidth(), horizontal.getHeight());
					}
				} else {
					mgmt.movePic(this.sessionId, 6, overlyLeft, overlayTop, overlyLeft + horizontalWidth, overlayBottom);
				}

				if (this.bottomBorderSnapshot == null) {
					mgmt.removePic(this.sessionId, 8);
					long newBmpID = mgmt.addPic(this.sessionId, 8, horizontal, 255, 0, overlayRight - horizontalWidth, overlayTop, overlayRight, overlayBottom);
					if (newBmpID != 0L) {
						this.bottomBorderSnapshot = new ShareStateCallback.Size(newBmpID, horizontal.getWidth(), horizontal.getHeight());
					}
				} else {
					mgmt.movePic(this.sessionId, 8, overlayRight - horizontalWidth, overlayTop, overlayRight, overlayBottom);
				}

				// The tile-wide strip is created only when a top or bottom slot needs adding. If
				// creation fails, the method returns before overlayDrawn is set, so onRefresh will
				// try again.
				if (this.leftBorderSnapshot == null || this.rightBorderSnapshot == null) {
					horizontal2 = this.createHorizontalBorder();
					if (horizontal2 == null) {
						return;
					}
				}

				if (this.leftBorderSnapshot == null) {
					mgmt.removePic(this.sessionId, 7);
					long newBmpID = mgmt.addPic(this.sessionId, 7, horizontal2, 255, 0, 1 + overlyLeft, overlyLeft, overlayRight - 1, overlayTop + horizontalWidth);
					if (newBmpID != 0L) {
						this.leftBorderSnapshot = new ShareStateCallback.Size(newBmpID, horizontal2.getWidth(), horizontal2.getHeight());
					}
				} else {
					mgmt.movePic(this.sessionId, 7, overlyLeft, overlyLeft, overlayRight, overlayTop + horizontalWidth);
				}

				if (this.rightBorderSnapshot == null) {
					mgmt.removePic(this.sessionId, 9);
					long newBmpID = mgmt.addPic(this.sessionId, 9, horizontal2, 255, 0, 1 + overlyLeft, overlayBottom - horizontalWidth, overlayRight - 1, overlayBottom);
					if (newBmpID != 0L) {
						this.rightBorderSnapshot = new ShareStateCallback.Size(newBmpID, horizontal2.getWidth(), horizontal2.getHeight());
					}
				} else {
					mgmt.movePic(this.sessionId, 9, overlyLeft, overlayBottom - horizontalWidth, overlayRight, overlayBottom);
				}

				// Both strips are recycled only after all four addPic calls have used them.
				this.overlayDrawn = true;
				if (horizontal != null) {
					horizontal.recycle();
				}

				if (horizontal2 != null) {
					horizontal2.recycle();
				}
			}
		}
	}

	/**
	 * Pins the name label to the bottom-left of the tile, rebuilding the bitmap when the snapshot
	 * is missing or the icon slots it reserved no longer match the icons that should show.
	 */
	private void updateNameLabel() {
		if (!this.released) {
			VideoSessionMgr mgmt = ConfMgr.getInstance().getVideoSessionMgr();
			if (mgmt != null) {
				Bitmap bmp = null;
				int bmpWidth = 0;
				int bmpHeight = 0;
				// Example: a label built while video was off has avatarShown false; once videoOn
				// turns true with sharing wanted, the mismatch forces a rebuild that reserves room
				// for the audio icon.
				if (this.nameSnapshot == null || this.wantsVideo && this.avatarShown != this.videoOn || this.audioActive && this.networkShown != (this.networkQuality != -1)) {
					this.nameSnapshot = null;
					bmp = this.createNameBitmap();
					if (bmp == null) {
						return;
					}

					bmpWidth = bmp.getWidth();
					bmpHeight = bmp.getHeight();
				} else {
					bmpWidth = this.nameSnapshot.width;
					bmpHeight = this.nameSnapshot.height;
				}

				// Bottom edge equals tile height, so on a 180px tile a 50px label spans rows 130
				// to 180.
				int bmpTop = this.getHeight() - bmpHeight;
				int bmpBottom = this.getHeight();
				int bmpLeft = 0;
				if (this.nameSnapshot == null) {
					mgmt.removePic(this.sessionId, 1);
					long newBmpID = mgmt.addPic(this.sessionId, 1, bmp, 128, 0, bmpLeft, bmpTop, bmpLeft + bmpWidth, bmpBottom);
					if (newBmpID != 0L) {
						this.nameSnapshot = new ShareStateCallback.Size(newBmpID, bmp.getWidth(), bmp.getHeight());
					}

					bmp.recycle();
				} else {
					mgmt.movePic(this.sessionId, 1, bmpLeft, bmpTop, bmpLeft + bmpWidth, bmpBottom);
				}
			}
		}

	}

	/**
	 * Reads the bound user's audio status. videoOn needs the status to be active and callType
	 * other than 2, and the audio icon is then refreshed to match.
	 */
	private void refreshUserVideo() {
		CmmUser user = ConfMgr.getInstance().getUserById(userId);
		if (user != null) {
			AudioState audioStatus = user.getAudioStatusObj();
			if (audioStatus != null) {
				long oldCallType = this.callType;
				this.callType = audioStatus.getTimestamp();
				this.videoOn = audioStatus.getActive() && this.callType != 2;
				// createAudioOffBitmap picks its drawable from callType, so a changed type drops
				// the cached icon to force a redraw.
				if (this.callType != oldCallType) {
					this.audioSnapshot = null;
				}

				this.updateAudioIcon(this.videoOn);
			}
		}
	}

	/**
	 * Pulls the current network level. The cached icon is dropped when the level changes, so
	 * createNetworkBitmap draws the matching drawable.
	 */
	private void refreshNetworkQuality() {
		CmmUser user = ConfMgr.getInstance().getUserById(this.userId);
		if (user != null) {
			SessionStats sessionStats = user.getSessionStats();
			if (sessionStats != null) {
				int oldQuality = this.networkQuality;
				this.networkQuality = sessionStats.getNetworkLevel();
				if (this.networkQuality != oldQuality) {
					this.networkSnapshot = null;
				}

				// Forcing happens only when the level crosses between unknown (-1) and known, e.g.
				// -1 to 1. That is when the name label must grow or shrink its network slot and
				// the audio icon must shift; a move from 1 to 2 only swaps the icon.
				boolean enableStatus = oldQuality == -1 && this.networkQuality != -1
						|| oldQuality != -1 && this.networkQuality == -1;
				this.updateStatusIcons(this.networkQuality != -1, enableStatus);
			}
		}
	}

	/**
	 * Renders centred text into a bitmap sized to the text plus 4dp of padding on each side.
	 * Returns null if the bitmap cannot be allocated, for instance when the layout yields a zero
	 * height.
	 */
	private Bitmap createTextBitmap(String text, int containerWidth) {
		SpannableString spanString = new SpannableString(text);
		int padding = UiUtil.dip2px(MeetingSession.getInstance(), 4.0F) * 2;
		TextPaint textPaint = this.createTextPaint(spanString, containerWidth - padding);
		// Width is the measured text width plus padding, rounded to the nearest pixel; the
		// StaticLayout uses the same width, so the centred text is not wrapped.
		int bmpWidth = (int) (StaticLayout.getDesiredWidth(spanString, textPaint) + (float) padding + 0.5F);
		StaticLayout layout = new StaticLayout(spanString, textPaint, bmpWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
		int bmpHeight = layout.getHeight();
		Bitmap bmp = null;

		try {
			bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
		} catch (Throwable e) {
			return null;
		}

		Canvas canvas = new Canvas(bmp);
		layout.draw(canvas);
		return bmp;
	}

	/**
	 * Draws the ellipsized name after prefixWidth pixels reserved for icons, on a filled
	 * background, with a fixed height of sLineHeight.
	 */
	private Bitmap createLabelBitmap(String displayName1, int prefixWidth, int containerWidth2) {
		TextPaint paint = sTextPaint;
		Paint.FontMetrics metrics = paint.getFontMetrics();
		int padding = UiUtil.dip2px(MeetingSession.getInstance(), 6.0F);
		// The ellipsis width leaves room for the icons and 6dp of padding, e.g. 320 - 60 - 12 =
		// 248px when the icons take 60px and 6dp is 12px.
		String ellipsizedText = this.ellipsize(displayName1, paint, containerWidth2 - prefixWidth - padding);
		int bmpWidth = (int) paint.measureText(ellipsizedText) + padding + prefixWidth;
		int bmpHeight = sLineHeight;
		// Caps the bitmap at the container width so a wide prefix never produces a label wider
		// than the tile.
		if (bmpWidth > containerWidth2) {
			bmpWidth = containerWidth2;
		}

		Bitmap bmp = null;

		try {
			bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
		} catch (Throwable e) {
			return null;
		}

		Canvas canvas = new Canvas(bmp);
		RectF rcBackground = new RectF(0.0F, 0.0F, (float) bmpWidth, (float) bmpHeight);
		Paint p = new Paint();
		p.setColor(-16777216);
		canvas.drawRect(rcBackground, p);
		float baseX = (float) (prefixWidth + padding / 2);
		// Centres the font's top-to-bottom box vertically: half the canvas height, minus half the
		// box height, minus metrics.top (negative), gives the baseline.
		float baseY = (float) (canvas.getHeight() / 2) - ((float) metrics.bottom - (float) metrics.top) / 2.0F - (float) metrics.top;
		canvas.drawText(ellipsizedText, baseX, baseY, paint);
		return bmp;
	}

	/**
	 * Starts at the size from computeTextSize and steps the size down while the text is still
	 * wider than containerWidth, stopping once the counter reaches 1.
	 */
	private TextPaint createTextPaint(SpannableString ss, int containerWidth) {
		int textSize = this.computeTextSize();
		TextPaint textPaint = new TextPaint();
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setTextSize(UiUtil.dip2px(MeetingSession.getInstance(), (float) textSize));
		textPaint.setColor(-2130706433);
		textPaint.setAntiAlias(true);

		for (; textSize > 1 && StaticLayout.getDesiredWidth(ss, textPaint) > (float) containerWidth; textSize--) {
			textPaint.setTextSize(UiUtil.dip2px(MeetingSession.getInstance(), (float) textSize));
		}

		return textPaint;
	}

	private String getUserName(CmmUser user) {
		return user == null ? null : user.getScreenName();
	}

	private String ellipsize(String text, TextPaint textPaint, int maxWidth) {
		return StringUtil.ellipsize(text, maxWidth, textPaint);
	}

	/**
	 * Acts only when visibility really changes. The second flag, passed as true by setVisible,
	 * also adopts the audio flag and re-reads network quality, so the icons follow the new audio
	 * state.
	 */
	private void updateVisibility(boolean wantVisible, boolean nameChanged, boolean audioStatus) {
		if (this.visible != wantVisible) {
			this.visible = wantVisible;
			if (nameChanged) {
				this.audioActive = audioStatus;
			}

			// Name-label work is skipped when no user is bound, because there is no name to draw.
			if (this.userId != 0L) {
				if (this.visible) {
					this.updateNameLabel();
				} else {
					this.clearNameBitmap();
				}

				if (nameChanged) {
					this.refreshNetworkQuality();
				}

			}
		}
	}

	/**
	 * 是否相同的位置和尺寸
	 */
	private boolean isSameSize(ConfRect confRect) {
		// A null rectangle never matches, so callers treat it as a change.
		if (confRect == null) {
			return false;
		}
		return left == confRect.left
				&& top == confRect.top
				&& width == confRect.width
				&& height == confRect.height;
	}

	/**
	 * Binds a user to this tile. First it drops or releases the previous binding. If the tile is
	 * paused it only records the id. Otherwise it validates the user, starts video, reloads the
	 * profile, and decides between showing video and drawing the avatar from the reported video
	 * type.
	 */
	private void bindUser(long userId) {
		if (userId == 0L) {
			return;
		}

		CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
		if (confStatus == null) {
			return;
		}

		VideoSessionMgr videoSessionMgr = ConfMgr.getInstance().getVideoSessionMgr();
		if (videoSessionMgr == null) {
			return;
		}

		// A different video identity clears the whole binding through clearHandle. For the same
		// identity, only the renderer is released, and the session is kept when the user is the
		// local one.
		boolean rejectedSession = this.userId != 0L && !videoSessionMgr.isSameVideo(this.userId, userId);
		if (rejectedSession) {
			this.clearHandle();
		} else if (this.listening) {
			this.unbind(!confStatus.isMyself(userId));
		}

		// While paused nothing is subscribed; onShow replays the stored id through onUserUpdated.
		if (isPaused()) {
			pendingUserId = userId;
		} else {
			pendingUserId = 0L;
			// Id 1 bypasses the isValidUser check; any other rejected id leaves the tile unbound
			// with userId 0.
			boolean rejectedUser = userId != 1L && !videoSessionMgr.isValidUser(userId);
			if (rejectedUser) {
				this.userId = 0L;
			} else {
				this.userId = userId;
				this.renderVideo();
				// Both snapshots are dropped after the user switch, so the next updates rebuild
				// the avatar and name for the new profile.
				this.avatarSnapshot = null;
				this.nameSnapshot = null;
				CmmUser user = ConfMgr.getInstance().getUserById(userId);
				if (user != null) {
					this.displayName = this.getUserName(user);
					this.pictureUrl = user.getPictureUrl();
					this.avatarUrl = user.getAvatarUrl();
					this.isPhoneUser = user.isPureCallInUser();
					this.isH323User = user.isH323User();
				}

				this.active = this.userId == 0L ? false : confStatus.isMyself(this.userId);
				this.sessionMode = videoSessionMgr.getVideoType(this.userId);
				if (this.sessionMode < 0) {
					this.sessionMode = 2;
				}

				// In mode 0 the renderer is cleared and the avatar drawn instead. For the local
				// user the avatar is skipped while a preview or video is running, and lastMode is
				// then not updated either.
				if (this.sessionMode == 0) {
					this.clearSession();
					if (!this.active || !videoSessionMgr.isPreviewing() && !videoSessionMgr.isVideoStarted()) {
						this.lastMode = this.sessionMode;
						this.updateVideoBitmap();
					}
				} else {
					this.lastMode = this.sessionMode;
				}

				if (this.isOverlayEnabled()) {
					this.updateBorders();
				}

				if (this.isVisible()) {
					this.updateNameLabel();
				}

			}
		}
	}

	/**
	 * Manages the network icon in slot 5. It is forced off when audio is inactive. With force set,
	 * the name label is rebuilt and the audio icon repositioned first, because both depend on
	 * whether the network slot exists.
	 */
	private void updateStatusIcons(boolean enabled, boolean force) {
		if (!this.isAudioActive()) {
			enabled = false;
		}

		if (this.visible && this.userId != 0L && force) {
			this.updateNameLabel();
		}

		if (this.videoOn && this.wantsVideo && force) {
			this.updateAudioIcon(true);
		}

		if (!this.released) {
			VideoSessionMgr mgmt = ConfMgr.getInstance().getVideoSessionMgr();
			if (mgmt != null) {
				if (enabled) {
					Bitmap bmp = null;
					int bmpWidth = 0;
					int bmpHeight = 0;
					if (this.networkSnapshot != null) {
						bmpWidth = this.networkSnapshot.width;
						bmpHeight = this.networkSnapshot.height;
					} else {
						bmp = this.createNetworkBitmap();
						if (bmp == null) {
							return;
						}

						bmpWidth = bmp.getWidth();
						bmpHeight = bmp.getHeight();
					}

					// Centres the icon within the label row, 2dp from the left edge. Example: tile
					// height 180, sLineHeight 50 and icon height 24 give a margin of (50-24)/2 =
					// 13 and a top of 180-24-13 = 143.
					int padding = UiUtil.dip2px(MeetingSession.getInstance(), 2.0F);
					int absMargin = 0;
					int bmpTop = 0;
					int bmpLeft = padding;
					int absMargin1 = (sLineHeight - bmpHeight) / 2;
					int baseLeft = bmpLeft + bmpWidth;
					int baseTop = this.getHeight() - bmpHeight - absMargin1;
					int baseBottom = baseTop + bmpHeight;
					if (this.networkSnapshot == null) {
						mgmt.removePic(this.sessionId, 5);
						long newBmpID = mgmt.addPic(this.sessionId, 5, bmp, 255, 0, bmpLeft + absMargin, baseTop + bmpTop, baseLeft + absMargin, baseBottom);
						if (newBmpID != 0L) {
							this.networkSnapshot = new ShareStateCallback.Size(newBmpID, bmp.getWidth(), bmp.getHeight());
						}

						bmp.recycle();
					} else {
						mgmt.movePic(this.sessionId, 5, bmpLeft + absMargin, baseTop + bmpTop, baseLeft + absMargin, baseBottom);
					}
				} else if (mgmt.removePic(this.sessionId, 5)) {
					this.networkSnapshot = null;
				}
			}
		}
	}

	/**
	 * Reacts to an update for the same video identity while not paused. When the user has not
	 * changed and the mode matches lastMode it returns early; otherwise it reloads the profile for
	 * a changed user and re-applies the mode.
	 */
	private void onActiveUserChanged(long userId) {
		if (!this.isPaused()) {
			VideoSessionMgr videoSessionMgr = ConfMgr.getInstance().getVideoSessionMgr();
			if (videoSessionMgr != null) {
				CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
				if (confStatus != null) {
					this.sessionMode = videoSessionMgr.getVideoType(userId);
					// Id 1 is never treated as unchanged, so its profile is always reloaded.
					boolean rejectedUser = userId != 1L && !videoSessionMgr.hasUserChanged(userId);
					if (rejectedUser) {
						if (this.sessionMode == this.lastMode) {
							return;
						}
					} else {
						CmmUser nameChanged = ConfMgr.getInstance().getUserById(userId);
						if (nameChanged != null) {
							this.avatarSnapshot = null;
							this.nameSnapshot = null;
							this.displayName = this.getUserName(nameChanged);
							this.pictureUrl = nameChanged.getPictureUrl();
							this.avatarUrl = nameChanged.getAvatarUrl();
							this.isPhoneUser = nameChanged.isPureCallInUser();
							this.isH323User = nameChanged.isH323User();
							if (this.isVisible()) {
								this.updateNameLabel();
							}
						}
					}

					boolean activeChanged = confStatus.isMyself(this.userId);
					// Mode 0 stops the subscription for the local user, clears the renderer and
					// draws the avatar, unless a preview or video is already running for the local
					// user.
					if (this.sessionMode == 0) {
						if (activeChanged) {
							this.stopSubscription(true);
						}
						this.clearSession();
						if (!activeChanged || !videoSessionMgr.isPreviewing() && !videoSessionMgr.isVideoStarted()) {
							this.lastMode = this.sessionMode;
							this.updateVideoBitmap();
						}
					} else if (this.sessionMode != this.lastMode) {
						this.lastMode = this.sessionMode;
						if (activeChanged) {
							this.renderVideo();
						}
					}

				}
			}
		}
	}

	/**
	 * Draws the audio icon in slot 3 while sharing is wanted. It first refreshes the name label
	 * whenever the tile is visible with a bound user, so the label's reserved slot matches the
	 * icon.
	 */
	private void updateAudioIcon(boolean enabled) {
		if (!this.isSharing()) {
			enabled = false;
		}
		if (this.visible && this.userId != 0L) {
			this.updateNameLabel();
		}
		if (!this.released) {
			VideoSessionMgr mgmt = ConfMgr.getInstance().getVideoSessionMgr();
			if (mgmt != null) {
				if (enabled) {
					Bitmap bmp = null;
					int bmpWidth = 0;
					int bmpHeight = 0;
					if (this.audioSnapshot != null) {
						bmpWidth = this.audioSnapshot.width;
						bmpHeight = this.audioSnapshot.height;
					} else {
						bmp = this.createAudioOffBitmap();
						if (bmp == null) {
							return;
						}

						bmpWidth = bmp.getWidth();
						bmpHeight = bmp.getHeight();
					}

					int padding = UiUtil.dip2px(MeetingSession.getInstance(), 2.0F);
					int absMargin = 0;
					int bmpTop = 0;
					int iconLeft;
					int bmpLeft;
					// Sits right of the network icon when that icon shows. Example: a 2dp padding
					// of 4px plus a 36px network slot puts the audio icon at x = 40.
					if (this.audioActive && this.networkQuality != -1) {
						iconLeft = this.getNetworkIconSlotWidth();
						bmpLeft = padding + iconLeft;
					} else {
						bmpLeft = padding;
					}

					// Reuses iconLeft as the vertical margin, centring the icon within sLineHeight
					// exactly as the network icon is centred.
					iconLeft = (sLineHeight - bmpHeight) / 2;
					int baseLeft = bmpLeft + bmpWidth;
					int baseTop = this.getHeight() - bmpHeight - iconLeft;
					int baseBottom = baseTop + bmpHeight;
					if (this.audioSnapshot == null) {
						mgmt.removePic(this.sessionId, 3);
						long newBmpID = mgmt.addPic(this.sessionId, 3, bmp, 255, 0, bmpLeft + absMargin, baseTop + bmpTop, baseLeft + absMargin, baseBottom);
						if (newBmpID != 0L) {
							this.audioSnapshot = new ShareStateCallback.Size(newBmpID, bmp.getWidth(), bmp.getHeight());
						}
						bmp.recycle();
					} else {
						mgmt.movePic(this.sessionId, 3, bmpLeft + absMargin, baseTop + bmpTop, baseLeft + absMargin, baseBottom);
					}
				} else if (mgmt.removePic(this.sessionId, 3)) {
					this.audioSnapshot = null;
				}
			}
		}
	}

	/**
	 * Returns immediately when the title is off and none is shown, sparing a manager lookup on
	 * every layout pass.
	 */
	private void updateTitleBitmap(boolean enabled) {
		if (enabled || this.titleSnapshot != null) {
			if (!this.released) {
				VideoSessionMgr mgmt = ConfMgr.getInstance().getVideoSessionMgr();
				if (mgmt != null) {
					if (enabled) {
						Bitmap bmp = null;
						int bmpWidth = 0;
						int bmpHeight = 0;
						if (this.titleSnapshot != null) {
							bmpWidth = this.titleSnapshot.width;
							bmpHeight = this.titleSnapshot.height;
						} else {
							bmp = createTitleBitmap();
							if (bmp == null) {
								return;
							}
							bmpWidth = bmp.getWidth();
							bmpHeight = bmp.getHeight();
						}

						int absMargin = 0;
						int bmpTop = 0;
						int bmpRight = 0;
						// 标题面积不超过视频块面积的1/32
						int scaledWidth = bmpWidth;
						// Caps the title at 1/32 of the tile area while keeping its ratio.
						// Example: a 200x40 title on a 320x180 tile exceeds 1800, so the width
						// becomes sqrt(320*180*200/(40*32)) = 94 and the height 40*94/200 = 18.
						if (bmpWidth * bmpHeight > this.getWidth() * this.getHeight() / 32) {
							scaledWidth = (int) Math.sqrt((double) ((long) this.getWidth() * this.getHeight() * bmpWidth / (bmpHeight * 32L)));
						}

						// The long arithmetic above avoids int overflow on large tiles before the
						// square root.
						int scaledHeight = bmpHeight * scaledWidth / bmpWidth;
						int marginX = Math.round((float) (this.getWidth() * 0.01));
						int marginY = Math.round((float) (this.getHeight() * 0.01));
						// Anchors the title at the top-right with 1% margins. Continuing the
						// example: marginX 3 and marginY 2 give the rectangle (223,2,317,20).
						bmpRight += this.getWidth() - marginX;
						int bmpLeft = bmpRight - scaledWidth;
						int bmpBottom = marginY + scaledHeight;
						if (this.titleSnapshot == null) {
							mgmt.removePic(this.sessionId, 4);
							long newBmpID = mgmt.addPic(this.sessionId, 4, bmp, 255, 0, bmpLeft + absMargin, bmpTop + marginY, bmpRight + absMargin, bmpTop + bmpBottom);
							if (newBmpID != 0L && bmp != null) {
								this.titleSnapshot = new ShareStateCallback.Size(newBmpID, bmp.getWidth(), bmp.getHeight());
							}
							if (bmp != null) {
								bmp.recycle();
							}
						} else {
							mgmt.movePic(this.sessionId, 4, bmpLeft + absMargin, bmpTop + marginY, bmpRight + absMargin, bmpTop + bmpBottom);
						}
					} else if (mgmt.removePic(this.sessionId, 4)) {
						this.titleSnapshot = null;
					}

				}
			}
		}
	}

	/**
	 * Draws the muted-audio or phone icon at its intrinsic size, chosen by whether callType is 0.
	 */
	private Bitmap createAudioOffBitmap() {
		int audioIconResId = this.callType == 0 ? app.ui.drawable.DrawableResources.zm_audio_off_small
				: app.ui.drawable.DrawableResources.zm_phone_off_small;
		Drawable audioIcon = MeetingSession.getInstance().getResources().getDrawable(audioIconResId);
		int bmpWidth = audioIcon.getIntrinsicWidth();
		int bmpHeight = audioIcon.getIntrinsicHeight();
		Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		audioIcon.setBounds(0, 0, bmpWidth, bmpHeight);
		audioIcon.draw(canvas);
		return bmp;
	}

	/**
	 * 加载头像
	 */
	private Bitmap loadAvatarBitmap() {
		// Chooses the avatar image and sets avatarSource, which updateVideoBitmap uses for the
		// minimum size.
		Bitmap avatarBmp = null;

		// Phone and H.323 users get a square in-meeting icon drawn locally: no larger than the
		// tile's shorter side or the icon's intrinsic width, and at least 1px.
		if (!this.isPhoneUser && !this.isH323User) {
			// A loaded avatarUrl image is tagged 2; falling back to pictureUrl tags 1. When
			// avatarUrl is empty, pictureUrl is tried first and avatarUrl second, and both are
			// tagged 1.
			if (!StringUtil.isEmptyOrNull(this.avatarUrl)) {
				avatarBmp = AvatarLoader.loadBitmap(this.avatarUrl, 160000, false, false);
				if (avatarBmp != null) {
					this.avatarSource = 2;
				} else if (!StringUtil.isEmptyOrNull(this.pictureUrl)) {
					avatarBmp = AvatarLoader.loadBitmap(this.pictureUrl, 160000, false, false);
					this.avatarSource = 1;
				}
			} else if (!StringUtil.isEmptyOrNull(this.pictureUrl)) {
				avatarBmp = AvatarLoader.loadBitmap(this.pictureUrl, 160000, false, false);
				if (avatarBmp != null) {
					this.avatarSource = 1;
				} else if (!StringUtil.isEmptyOrNull(this.avatarUrl)) {
					avatarBmp = AvatarLoader.loadBitmap(this.avatarUrl, 160000, false, false);
					this.avatarSource = 1;
				}
			}
		} else {
			int resId = this.isPhoneUser ? app.ui.drawable.DrawableResources.zm_phone_inmeeting
					: app.ui.drawable.DrawableResources.zm_h323_inmeeting;
			Drawable phoneIcon = MeetingSession.getInstance().getResources().getDrawable(resId);
			int size = Math.max(1, Math.min(Math.min(this.getWidth(), this.getHeight()), phoneIcon.getIntrinsicWidth()));
			avatarBmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(avatarBmp);
			phoneIcon.setBounds(0, 0, size, size);
			phoneIcon.draw(canvas);
			this.avatarSource = 2;
		}

		// With no image at all, the placeholder drawable is rendered. If memory runs out the
		// method returns null, and updateVideoBitmap then shows nothing.
		if (avatarBmp == null) {
			Drawable avatarDrawable = MeetingSession.getInstance().getResources().getDrawable(app.ui.drawable.DrawableResources.zm_no_avatar);
			int bmpWidth = avatarDrawable.getIntrinsicWidth();
			int bmpHeight = avatarDrawable.getIntrinsicHeight();

			try {
				avatarBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
			}

			if (avatarBmp != null) {
				Canvas canvas = new Canvas(avatarBmp);
				avatarDrawable.setBounds(0, 0, bmpWidth, bmpHeight);
				avatarDrawable.draw(canvas);
			}
			this.avatarSource = 0;
		}
		return avatarBmp;
	}

	// 创建水平边框
	private Bitmap createHorizontalBorder() {
		int blockWidth = (int) UiUtil.dip2px(MeetingSession.getInstance(), 2.0F);
		if (blockWidth <= 0) {
			blockWidth = 1;
		}

		int borderLength = this.getWidth();
		if (borderLength <= 0) {
			borderLength = 1;
		}

		Bitmap bmp = Bitmap.createBitmap(borderLength, blockWidth, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		int colorResId = R.color.zm_video_border_normal;
		if (this.borderState == 2) {
			colorResId = R.color.zm_video_border_locked;
		} else if (this.borderState == 1) {
			colorResId = R.color.zm_video_border_active;
		}

		int color = MeetingSession.getInstance().getResources().getColor(colorResId);
		canvas.drawColor(color);
		return bmp;
	}

	/**
	 * Maps the level to a drawable: 0 and 1 have their own icons, and 2 or any other value gets
	 * the good-network icon.
	 */
	private Bitmap createNetworkBitmap() {
		int resId;
		switch (this.networkQuality) {
			case 0:
				resId = app.ui.drawable.DrawableResources.zm_network_bad;
				break;
			case 1:
				resId = app.ui.drawable.DrawableResources.zm_network_normal;
				break;
			case 2:
			default:
				resId = app.ui.drawable.DrawableResources.zm_network_good;
		}

		Drawable networkIcon = MeetingSession.getInstance().getResources().getDrawable(resId);
		int bmpWidth = networkIcon.getIntrinsicWidth();
		int bmpHeight = networkIcon.getIntrinsicHeight();
		Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		networkIcon.setBounds(0, 0, bmpWidth, bmpHeight);
		networkIcon.draw(canvas);
		return bmp;
	}

	/**
	 * 获取左边的位置
	 */
	@Override
	public int getLeft() {
		return this.left;
	}

	@Override
	public int getTop() {
		return this.top;
	}

	@Override
	public int getWidth() {
		return this.width;
	}

	@Override
	public int getHeight() {
		return this.height;
	}

	/**
	 * 设置视频旋转
	 */
	public void setAspectMode(int videoAngle) {
		// Skips the manager call when the angle is unchanged; rotation is stored only after the
		// renderer was told, so a missing manager leaves the old angle recorded.
		if (videoAngle == this.rotation) {
			return;
		}
		VideoSessionMgr mgmt = ConfMgr.getInstance().getVideoSessionMgr();
		if (mgmt == null) {
			return;
		}
		mgmt.rotateRenderer(this.sessionId, videoAngle);
		this.rotation = videoAngle;
	}

	/**
	 * 设置用户视频块显示位置
	 */
	@Override
	public void setPosition(int zorder, int renderMode) {
		VideoSessionMgr mgmt = ConfMgr.getInstance().getVideoSessionMgr();
		if (mgmt == null) {
			return;
		}
		mgmt.updateRendererInfo(this.sessionId, zorder, renderMode);
	}

	/**
	 * 调整用户视频块位置和尺寸，并重新布置各图层
	 */
	public void applyLayout(int zorder, int renderMode, ConfRect confRect) {
		// A null rectangle is ignored and an identical one returns early. A pure move keeps every
		// snapshot, while a size change drops them so each layer is rebuilt for the new size.
		if (confRect != null) {
			if (this.isSameSize(confRect)) {
				return;
			}

			// Example: moving a 320x180 tile from x 0 to x 320 keeps all bitmaps and only
			// re-places them; resizing it to 640x360 rebuilds them all.
			boolean changed = this.width != confRect.width || this.height != confRect.height;
			this.left = confRect.left;
			this.top = confRect.top;
			this.width = confRect.width;
			this.height = confRect.height;
			if (changed) {
				this.nameSnapshot = null;
				this.topBorderSnapshot = null;
				this.leftBorderSnapshot = null;
				this.bottomBorderSnapshot = null;
				this.rightBorderSnapshot = null;
				this.avatarSnapshot = null;
				this.titleSnapshot = null;
			}

			VideoSessionMgr mgmt = ConfMgr.getInstance().getVideoSessionMgr();
			if (mgmt != null) {
				// The stale avatar picture is removed here because its snapshot was just dropped
				// and updateVideoBitmap below would otherwise add a second one.
				if (changed && this.videoDrawn) {
					mgmt.removePic(this.sessionId, 0);
				}

				// The renderer gets the new geometry before the layers are re-placed, as every
				// layer is positioned relative to the tile size.
				mgmt.updateRendererLayout(this.sessionId, zorder, renderMode, confRect);
				if (this.isOverlayEnabled()) {
					this.updateBorders();
				}

				this.updateAudioIcon(this.userId != 0L && this.videoOn && this.wantsVideo);
				this.updateStatusIcons(this.userId != 0L && this.networkQuality != -1 && this.audioActive, false);
				if (this.userId != 0L && this.isVisible()) {
					this.updateNameLabel();
				}

				if (this.videoDrawn) {
					this.updateVideoBitmap();
				}

				this.updateTitleBitmap(this.showTitle);
			}
		}
	}

	/**
	 * 用户信息更新
	 */
	public void onUserUpdated(long userId) {
		// Id 0 is ignored. The same identity first goes through onActiveUserChanged; a different
		// identity, or an unbound tile, is bound afresh. Audio and network state are then
		// refreshed, and a changed screen name invalidates the name label.
		if (userId != 0L) {
			VideoSessionMgr videoSessionMgr = ConfMgr.getInstance().getVideoSessionMgr();
			if (videoSessionMgr != null) {
				if (videoSessionMgr.isSameVideo(this.userId, userId)) {
					this.onActiveUserChanged(userId);
				}

				if (!videoSessionMgr.isSameVideo(this.userId, userId) || !this.bound) {
					this.bindUser(userId);
				}

				this.refreshUserVideo();
				this.refreshNetworkQuality();
				CmmUser user = ConfMgr.getInstance().getUserById(userId);
				if (user != null) {
					String name = this.getUserName(user);
					// Only the snapshot is dropped here; the new name appears on the next
					// updateNameLabel call.
					if (!StringUtil.isSameString(name, this.displayName)) {
						this.nameSnapshot = null;
						this.displayName = name;
					}

				}
			}
		}
	}

	public void setTag(String tag) {
		this.tag = tag;
		if (!StringUtil.isEmptyOrNull(this.tag)) {
			String sessionTag = UserVideoTile.class.getSimpleName();
			sessionTag = sessionTag + ":" + this.tag;
		}

	}

	/**
	 * 取消订阅，清除所有的画面信息
	 */
	public void unbind(boolean silent) {
		// Clears the pending id first so a later onShow does not re-bind the user being removed.
		this.pendingUserId = 0L;
		if (this.listening) {
			this.releaseInternal(silent);
		}
		// Stops the subscription, resets the user fields and removes the avatar, name, audio and
		// network layers. Borders are left to releaseInternal.
		if (this.userId != 0L) {
			this.stopSubscription(false);
			this.userId = 0L;
			this.displayName = null;
			this.active = false;
			this.videoOn = false;
			this.networkQuality = -1;
			if (this.userId == 0L) {
				this.clearVideoBitmap();
				this.clearNameBitmap();
				this.updateAudioIcon(false);
				this.updateStatusIcons(false, false);
			}

		}
	}

	/**
	 * 设置用户视图显示和隐藏
	 */
	public void setVisible(boolean visible, boolean audioPreferred) {
		this.updateVisibility(visible, true, audioPreferred);
	}

	public void showMessage(String message) {
		// A successful renderer bind marks the tile as listening and bound; bindUser, unbind and
		// onUserUpdated rely on these flags.
		VideoSessionMgr mgmt = ConfMgr.getInstance().getVideoSessionMgr();
		if (mgmt != null) {
			boolean success = mgmt.bindRenderer(this.sessionId, message);
			if (success) {
				this.listening = true;
				this.bound = true;
			}
		}

	}

	/**
	 * 是否显示边框
	 */
	public boolean isOverlayEnabled() {
		return overlayEnabled;
	}

	/**
	 * 设置是否显示边框
	 */
	public void setOverlayEnabled(boolean enabled) {
		// Returns only when both the setting and the drawn state already match, so enabling a tile
		// whose borders failed to draw retries the drawing.
		if (overlayEnabled == enabled && overlayDrawn == enabled) {
			return;
		}
		overlayEnabled = enabled;
		if (overlayEnabled) {
			updateBorders();
		} else {
			clearBorderBitmaps();
		}
	}

	public boolean isRotated() {
		return rotated;
	}

	/**
	 * 设置布局模式
	 */
	public void setLayoutMode(int layoutMode) {
		// renderVideo reads the stored layout type on its next call; borders are redrawn now when
		// they are enabled.
		this.mLayoutType = layoutMode;
		if (isOverlayEnabled()) {
			updateBorders();
		}
	}

	/**
	 * 是否活跃
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * 是否暂停
	 */
	public boolean isPaused() {
		return paused;
	}

	/**
	 * 是否可见
	 */
	public boolean isVisible() {
		return visible;
	}

	public void setSharing(boolean flag) {
		// wantsVideo gates the audio icon and the name label's audio slot; the refresh runs only
		// when a user is bound.
		wantsVideo = flag;
		if (this.userId == 0L) {
			return;
		}
		refreshUserVideo();
	}

	public boolean isSharing() {
		return wantsVideo;
	}

	public void clearSession() {
		VideoSessionMgr mgmt = ConfMgr.getInstance().getVideoSessionMgr();
		if (mgmt != null) {
			mgmt.clearRenderer(this.sessionId);
		}

	}

	public boolean isShowTitle() {
		return showTitle;
	}

	public void setShowTitle(boolean show) {
		showTitle = show;
		updateTitleBitmap(showTitle);
	}

	/**
	 * Unbinds the renderer, drops the border layers and, when asked, clears the renderer too.
	 * bound is kept while a user is still assigned.
	 */
	public void releaseInternal(boolean releaseSession) {
		VideoSessionMgr mgmt = ConfMgr.getInstance().getVideoSessionMgr();
		if (mgmt == null) {
			return;
		}
		mgmt.unbindRenderer(this.sessionId);
		if (this.userId == 0L) {
			this.bound = false;
		}
		this.listening = false;
		this.clearBorderBitmaps();
		if (releaseSession) {
			long sessionId = this.sessionId;
			if (sessionId != 0L) {
				mgmt.clearRenderer(sessionId);
			}
		}
	}

	@Override
	public void onShow() {
		// Resumes only a paused tile. A pending id takes priority; otherwise the current user is
		// refreshed and its video shown again.
		if (this.paused) {
			this.paused = false;
			if (this.pendingUserId != 0L) {
				this.onUserUpdated(pendingUserId);
			} else if (this.userId != 0L) {
				this.onUserUpdated(this.userId);
				this.renderVideo();
			}

		}
	}

	/**
	 * 取消视频订阅
	 */
	public void stopSubscription(boolean reportStat) {
		// Clears bound even when no user is subscribed. lastMode becomes -1, so the next mode
		// check treats any mode as new.
		VideoSessionMgr mgmt = ConfMgr.getInstance().getVideoSessionMgr();
		if (mgmt == null) {
			return;
		}
		this.bound = false;
		if (this.userId != 0L) {
			mgmt.unsubscribeVideo(this.sessionId);
		}
		this.lastMode = -1;
		if (reportStat) {
			long sessionId = this.sessionId;
			if (sessionId != 0L) {
				mgmt.clearRenderer(sessionId);
			}
		}
	}

	public long getSessionId() {
		return sessionId;
	}

	@Override
	public long getHandle() {
		return userId;
	}

	@Override
	public void onHide() {
		// Repeated hides do nothing. The subscription is stopped only if video was bound, and
		// lastMode 0 is recorded for the paused tile.
		if (!this.paused) {
			this.paused = true;
			this.lastMode = 0;
			if (this.bound) {
				this.stopSubscription(false);
			}
		}
	}

	@Override
	public void onRefresh() {
		// In mode 2, once the tile is running, the avatar picture is removed so it no longer sits
		// over the video.
		if (this.userId != 0L && this.sessionMode == 2 && this.videoDrawn && !this.isPaused()) {
			this.clearVideoBitmap();
		}
		// Retries the borders when they are enabled but not drawn, for example after a failed
		// strip allocation.
		if (this.isOverlayEnabled() && !this.overlayDrawn) {
			this.updateBorders();
		}
	}

	@Override
	public void clearHandle() {
		// Full unbind that also clears the renderer session.
		unbind(true);
	}

	public void markAlive() {
		// Clears the flag set by attach so layer updates take effect again.
		this.released = false;
	}

	@Override
	public void attach() {
		// Every layer is removed before released is set, because each clearer does nothing once
		// the tile is marked released.
		this.clearVideoBitmap();
		this.clearBorderBitmaps();
		this.updateAudioIcon(false);
		this.updateStatusIcons(false, false);
		this.clearNameBitmap();
		this.updateTitleBitmap(false);
		VideoSessionMgr mgmt = ConfMgr.getInstance().getVideoSessionMgr();
		if (mgmt != null) {
			mgmt.releaseRenderer(this);
			this.released = true;
		}

	}

	public boolean isAudioActive() {
		return audioActive;
	}

	public void renderVideo() {
		VideoSessionMgr mgmt = ConfMgr.getInstance().getVideoSessionMgr();
		// Marks the tile bound and requests video sized from the tile height in dp (e.g. 360px at
		// density 2 gives 180). Any layout type other than 0 and 1 requests nothing.
		if (mgmt != null) {
			this.bound = true;
			int avatarRes = (int) UiUtil.px2dip(MeetingSession.getInstance(), this.getHeight());
			// 布局类型
			switch (this.mLayoutType) {
				// Layout 0 passes the height in dp, or 90 when wideLayout is set, together with
				// the rotated flag.
				case 0:
					int v1 = avatarRes;
					if (this.wideLayout) {
						v1 = 90;
					}
					mgmt.showVideo(this.sessionId, this.userId, v1, this.rotated);
					break;
				// Layout 1 asks for 90 when rotated. Otherwise it disables low resolution and asks
				// for 360 when wide, 720 when the pixel height is at least 720, or else the dp
				// height.
				case 1:
					int v2;
					if (isRotated()) {
						v2 = 90;
					} else {
						mgmt.setLowResolution(false);
						if (this.wideLayout) {
							v2 = 360;
						} else if (this.getHeight() >= 720) {
							v2 = 720;
						} else {
							v2 = avatarRes;
						}
					}
					mgmt.showActiveVideo(this.sessionId, this.userId, v2);
					break;
			}
		}
	}

}
