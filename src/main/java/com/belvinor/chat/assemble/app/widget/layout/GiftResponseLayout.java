/*
 * Builds a row of five image buttons and reports which gift the user picks in reply to a gift
 * message. The constructor creates and adds the buttons. setButtonImages loads one gift image per
 * button from the options list. setListener wires each button so a click hides the whole layout
 * and passes the sender, the gift message id, and the chosen option's gift id and amount to the
 * listener. The sender and message id are only stored and read at click time, so set them before a
 * click can happen.
 */
package com.belvinor.chat.assemble.app.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.belvinor.chat.assemble.AppResources;
import com.belvinor.chat.domain.gift.GiftOption;
import com.belvinor.chat.domain.userinfo.UserInfo;
import com.belvinor.chat.uicommon.utils.ColorUtils;
import com.belvinor.chat.uicommon.utils.ViewUtils;
import com.belvinor.chat.view.BlobImageView;

import java.util.ArrayList;
import java.util.List;

public class GiftResponseLayout extends LinearLayoutCompat {
  private final BlobImageView[] buttons = new BlobImageView[5];
  private List<GiftOption> gifts = new ArrayList<>();
  private UserInfo sender = UserInfo.EMPTY;
  private long giftMessageId;

  public GiftResponseLayout(Context context) {
    this(context, null);
  }

  public GiftResponseLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GiftResponseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    createButtons(context);
  }

  private void createButtons(Context context) {
    // All five buttons share one params object. Weight 1 gives each button an equal share of any
    // spare row space on top of its 40dp size.
    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    params.width = ViewUtils.dpToPx(40f);
    params.height = ViewUtils.dpToPx(40f);
    params.weight = 1;

    for (int i = 0; i < buttons.length; i++) {
      buttons[i] = new BlobImageView(context);
      buttons[i].setLayoutParams(params);
      addView(buttons[i]);
    }
  }

  public void setButtonImages(List<GiftOption> options) {
    // An empty list is ignored, so the previous gifts and images stay in place.
    if (options.isEmpty()) {
      return;
    }
    // From here the list must hold at least five options, because button i reads entry i for i
    // from 0 to 4. Any options past the fifth are kept but never shown or reachable by a click.
    gifts = options;
    for (int i = 0; i < buttons.length; i++) {
      buttons[i].loadWithDrawable(
          gifts.get(i).getGiftId(),
          ColorUtils.getThemeDrawable(getContext(), AppResources.ColorRes.corePresentationStickerPlaceholderSrc)
      );
    }
  }

  public void setSender(UserInfo sender) {
    this.sender = sender;
  }

  public void setGiftMessageId(long giftId) {
    this.giftMessageId = giftId;
  }

  public void setListener(GiftResponseListener listener) {
    for (int i = 0; i < buttons.length; i++) {
      // Each lambda captures its own copy of the index, so button i always reports gifts entry i.
      // Calling setListener again replaces every button's listener.
      final int index = i;
      buttons[i].setOnClickListener(v -> onButtonClicked(listener, index, v));
    }
  }

  private void onButtonClicked(GiftResponseListener listener, int index, View v) {
    // The whole layout is hidden before the listener runs. The gift id and amount come from the
    // list set by the last non-empty setButtonImages call.
    setVisibility(GONE);
    listener.onGiftSelected(sender, giftMessageId, gifts.get(index).getGiftId(), gifts.get(index).getAmount());
  }

  public interface GiftResponseListener {
    void onGiftSelected(UserInfo sender, long giftMessageId, long gift, long sum);
  }
}
