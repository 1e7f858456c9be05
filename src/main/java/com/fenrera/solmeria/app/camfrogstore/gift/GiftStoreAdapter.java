/*
 * Flattens a list of product categories, plus an optional banner strip, into one grid of rows for
 * a RecyclerView. Every data change goes through rebuildRows, which refills the shared rows list,
 * and then the view is notified. Each adapter callback looks up its row in that list by position.
 * The layout manager reports its column count, and that count becomes the number of items shown
 * per category. Span sizes let banner and section rows fill a whole line while item rows take one
 * cell, and clicks on sections and items reach the Listener as ids.
 */
package com.fenrera.solmeria.app.camfrogstore.gift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.camfrogstore.gift.banner.BannerPagerController;
import com.fenrera.solmeria.app.camfrogstore.gift.banner.BannersViewPager;
import com.fenrera.solmeria.app.image.BlobImageView;
import com.fenrera.solmeria.app.widget.RemainView;
import com.fenrera.solmeria.app.widget.list.GridAutoFitLayoutManager;
import com.fenrera.solmeria.common.struct.ItemGroup;
import com.fenrera.solmeria.common.struct.Product;
import com.fenrera.solmeria.common.struct.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class GiftStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * View type codes; Row.type holds one of these and getItemViewType returns it unchanged.
   */
  private static final int TYPE_BANNER = 0;
  private static final int TYPE_SECTION = 1;
  private static final int TYPE_ITEM = 2;

  private @NonNull final Context context;
  /**
   * Maximum item rows per category. It starts at 1, so each category shows one product until the
   * layout manager first reports its span count.
   */
  private int itemLimit = 1;

  /**
   * Starts as a listener that ignores every call, so clicks and banner events before setListener
   * do nothing.
   */
  private @NonNull Listener listener = new Listener.NoOpListener();
  private @NonNull List<ItemGroup> categories = new ArrayList<>();
  private @NonNull List<UserInfo> banners = new ArrayList<>();
  /**
   * Controller of the most recently created banner holder. It stays null until a banner row's
   * holder exists, and while it is null startBanners does nothing.
   */
  private @Nullable BannerPagerController bannerController = null;

  /**
   * Flattened rows built from categories, banners and itemLimit; adapter position n is
   * rows.get(n).
   */
  private final @NonNull List<Row> rows = new ArrayList<>();

  public GiftStoreAdapter(final @NonNull Context context, final @NonNull RecyclerView recyclerView) {
    this.context = context;
    // The RecyclerView must already have a GridAutoFitLayoutManager, because this cast fails for
    // any other manager.
    final GridAutoFitLayoutManager layoutManager = (GridAutoFitLayoutManager) recyclerView.getLayoutManager();
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(final int position) {
        // Item rows take one cell and every other row takes the full width. With 4 spans a section
        // row spans 4, so each category starts on a new line.
        return rows.get(position).getType() == TYPE_ITEM
          ? 1
          : layoutManager.getSpanCount();
      }
    });

    // Each category shows as many items as fit into a single grid row
    layoutManager.setSpanCountListener(new GridAutoFitLayoutManager.SpanCountListener() {
      @Override
      public void onSpanCountChanged(final int spanCount) {
        // Tracks the span count so each category fills exactly one grid row, e.g. 4 columns shows
        // the first 4 products. Posted, since this runs inside a layout pass, where the rows must
        // not change and the view may not be notified.
        recyclerView.post(new Runnable() {
          @Override
          public void run() {
            GiftStoreAdapter.this.setItemLimit(spanCount);
          }
        });
      }
    });
  }

  private void setItemLimit(final int itemLimit) {
    this.itemLimit = itemLimit;
    // Rebuilds rows and notifies the view so the new limit shows at once.
    rebuildRows();
    notifyDataSetChanged();
  }

  public void setCategories(final @NonNull List<ItemGroup> categories) {
    this.categories = categories;
    this.rebuildRows();
    notifyDataSetChanged();
  }

  /**
   * The order is a banner row, added only when banners exist, then for each category a section row
   * followed by at most itemLimit item rows in the category's own order. A category with no
   * products adds no rows. For example, itemLimit 4 with categories of 6 and 0 products gives:
   * banner, section 0, then items 0 to 3 of category 0.
   */
  private void rebuildRows() {
    rows.clear();
    if (!banners.isEmpty()) {
      rows.add(new Row(TYPE_BANNER));
    }

    for (int categoryIndex = 0; categoryIndex < categories.size(); ++categoryIndex) {
      final List<Product> products = categories.get(categoryIndex).getItems();
      if (!products.isEmpty()) {
        rows.add(new Row(TYPE_SECTION, categoryIndex));
      }

      for (int itemIndex = 0; itemIndex < products.size(); ++itemIndex) {
        // Products past the limit are skipped, not moved to a second line.
        if (itemIndex < itemLimit) {
          rows.add(new Row(TYPE_ITEM, categoryIndex, itemIndex));
        }
      }
    }
  }

  public void setBanners(final @NonNull List<UserInfo> banners) {
    this.banners = banners;
    // The banner row appears or disappears depending on whether the new list is empty.
    rebuildRows();
    notifyDataSetChanged();
  }

  public void startBanners() {
    if (bannerController != null) {
      bannerController.advancePage();
    }
  }

  public void setListener(final @NonNull Listener listener) {
    this.listener = listener;
  }

  /**
   * Each view type inflates its own layout. Creating a banner holder also replaces the stored
   * bannerController, so startBanners drives the newest banner pager.
   */
  @Nullable @Override public RecyclerView.ViewHolder onCreateViewHolder(@Nullable final ViewGroup parent, final int viewType) {
    RecyclerView.ViewHolder viewHolder = null;
    switch (viewType) {
      case TYPE_BANNER:
        final BannerViewHolder bannerViewHolder = new BannerViewHolder(
          LayoutInflater.from(context).inflate(R.layout.gift_store_banner, parent, false)
        );
        viewHolder = bannerViewHolder;
        bannerController = bannerViewHolder.bannerController;
        break;
      case TYPE_SECTION:
        viewHolder = new SectionViewHolder(
          LayoutInflater.from(context).inflate(R.layout.gift_store_section, parent, false)
        );
        break;
      case TYPE_ITEM:
        viewHolder = new ItemViewHolder(
          LayoutInflater.from(context).inflate(R.layout.gift_store_item, parent, false)
        );
        break;
    }

    return viewHolder;
  }

  @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    // The row type picks the holder cast. It is the same value getItemViewType gave
    // onCreateViewHolder, so the holder has the matching class.
    switch (rows.get(position).getType()) {
      case TYPE_BANNER:
        bindBanner((BannerViewHolder) holder);
        break;
      case TYPE_SECTION:
        bindSection((SectionViewHolder) holder, position);
        break;
      case TYPE_ITEM:
        bindItem((ItemViewHolder) holder, position);
        break;
    }
  }

  private void bindBanner(final @NonNull BannerViewHolder holder) {
    if (!banners.isEmpty()) {
      // The adapter's current listener becomes the pager's page listener, so banner events reach
      // the same Listener as clicks.
      holder.bannerController.setPageListener(listener);
      holder.bannerController.setBanners(banners);
    }
  }

  private void bindSection(final @NonNull SectionViewHolder holder, final int position) {
    final Row row = rows.get(position);
    final ItemGroup category = categories.get(row.getGroupIndex());
    holder.titleText.setText(category.getTitle());

    // Clicking a section header reports the category's id through onGiftSelected.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onCategoryClick(category, v);
      }
    });

    // Hides the separator on the first section. That section sits at position 0 when there is no
    // banner row and at position 1 when the banner takes position 0.
    holder.separator.setVisibility(position == 0 || position == 1 ? View.GONE : View.VISIBLE);
  }

  private void onCategoryClick(final ItemGroup category, final View view) {
    listener.onGiftSelected(category.getId());
  }

  @SuppressLint("DefaultLocale")
  private void bindItem(final @NonNull ItemViewHolder holder, final int position) {
    final Row row = rows.get(position);
    final Product sticker = categories
      .get(row.getGroupIndex())
      .getItems()
      .get(row.getItemIndex());

    final double price = sticker.getPrice();

    // Coin prices show as a whole number by truncation, so 12.9 shows "12". Other prices use two
    // decimals followed by the currency, so 1.5 shows "1.50" and then the currency, with the
    // default locale's decimal separator.
    if (sticker.isCoins()) {
      holder.priceText.setText(String.valueOf((int) price));
      holder.coinsIcon.setVisibility(View.VISIBLE);
    } else {
      holder.priceText.setText(String.format("%.2f %s", price, sticker.getCurrency()));
      holder.coinsIcon.setVisibility(View.GONE);
    }

    holder.image.loadImageById(sticker.getImageId(), ContextCompat.getDrawable(context, R.drawable.gift_placeholder));
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onItemClick(sticker, v);
      }
    });

    holder.nameText.setVisibility(View.GONE);

    // UNKNOWN and FREE hide the badge, and each paid level shows its own drawable. Every listed
    // case sets the visibility because holders are recycled and may still show an earlier
    // product's badge.
    switch (sticker.getLevel()) {
      case UNKNOWN:
      case FREE:
        holder.levelBadge.setVisibility(View.GONE);
        break;
      case PRO:
        holder.levelBadge.setVisibility(View.VISIBLE);
        holder.levelBadge.setImageResource(R.drawable.gift_pro);
        break;
      case EXTREME:
        holder.levelBadge.setVisibility(View.VISIBLE);
        holder.levelBadge.setImageResource(R.drawable.gift_extreme);
        break;
      case GOLD:
        holder.levelBadge.setVisibility(View.VISIBLE);
        holder.levelBadge.setImageResource(R.drawable.gift_gold);
        break;
    }

    holder.hdBadge.setVisibility(sticker.isHidden() ? View.VISIBLE : View.GONE);
    holder.newBadge.setVisibility(sticker.isNew() ? View.VISIBLE : View.GONE);

    // Reset first so a recycled holder drops an old badge. A product that is both popular and
    // limited shows the limited image, because that one is set last.
    holder.xBadge.setVisibility(View.GONE);
    if (sticker.isPopular()) {
      holder.xBadge.setImageResource(R.drawable.ic_x_2);
      holder.xBadge.setVisibility(View.VISIBLE);
    }

    if (sticker.isLimited()) {
      holder.xBadge.setImageResource(R.drawable.ic_x_3);
      holder.xBadge.setVisibility(View.VISIBLE);
    }

    // Trial gifts are dimmed: image alpha 85 of 255 on API 16 and later, where setImageAlpha
    // exists, or view alpha 0.3 on older versions.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      holder.image.setImageAlpha(sticker.isGift() && sticker.isTrial() ? 85 : 255);
    } else {
      holder.image.setAlpha(sticker.isGift() && sticker.isTrial() ? 0.3f : 1f);
    }

    if (sticker.isGift()) {
      holder.remainView.setQuantity(sticker.getQuantityRemaining());
      // For gifts, trial shows the sold-out view in place of the remaining count.
      holder.remainView.setVisibility(sticker.isTrial() ? View.GONE : View.VISIBLE);
      holder.soldOutView.setVisibility(sticker.isTrial() ? View.VISIBLE : View.GONE);
    } else {
      // Products that are not gifts show neither the remaining count nor the sold-out view.
      holder.remainView.setVisibility(View.GONE);
      holder.soldOutView.setVisibility(View.GONE);
    }
  }

  private void onItemClick(final Product item, final View view) {
    listener.onGiftInfoRequested(item.getId());
  }

  @Override public int getItemViewType(final int position) {
    return rows.get(position).getType();
  }

  @Override public long getItemId(final int position) {
    final Row row = rows.get(position);
    // Packs both indices into one number; category 2, product 5 gives 2005.
    return row.getGroupIndex() * 1000 + row.getItemIndex();
  }

  @Override public int getItemCount() {
    return rows.size();
  }

  private static class SectionViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleText;
    private final ImageView separator;

    public SectionViewHolder(final @NonNull View itemView) {
      super(itemView);
      this.titleText = (TextView) itemView.findViewById(R.id.section_text);
      this.separator = (ImageView) itemView.findViewById(R.id.gift_category_separator);
    }
  }

  /**
   * Finds the item layout's subviews once, so bindItem does no lookups. The layout must contain
   * these ids with these view classes, or the casts fail.
   */
  private static class ItemViewHolder extends RecyclerView.ViewHolder {
    private final TextView priceText;
    private final BlobImageView image;
    private final TextView nameText;

    private final ImageView levelBadge;
    private final ImageView newBadge;
    private final ImageView xBadge;
    private final ImageView hdBadge;
    private final ImageView coinsIcon;

    private final View soldOutView;
    private final RemainView remainView;

    public ItemViewHolder(final @NonNull View itemView) {
      super(itemView);
      this.priceText  = (TextView) itemView.findViewById(R.id.gift_store_item_price);
      this.image      = (BlobImageView) itemView.findViewById(R.id.gift_store_item_image);
      this.nameText   = (TextView) itemView.findViewById(R.id.gift_store_item_name);

      this.levelBadge = (ImageView) itemView.findViewById(R.id.gift_sub_level);
      this.newBadge   = (ImageView) itemView.findViewById(R.id.gift_is_new);
      this.xBadge     = (ImageView) itemView.findViewById(R.id.gift_is_X);
      this.hdBadge    = (ImageView) itemView.findViewById(R.id.gift_is_HD);
      this.coinsIcon  = (ImageView) itemView.findViewById(R.id.coins_icon);

      this.soldOutView = itemView.findViewById(R.id.sold_out_view);
      this.remainView = (RemainView) itemView.findViewById(R.id.sticker_quantity_view);
    }
  }

  private static class BannerViewHolder extends RecyclerView.ViewHolder {
    private final @NonNull BannerPagerController bannerController;

    public BannerViewHolder(final @NonNull View itemView) {
      super(itemView);
      // Each banner holder wraps its pager in a new controller, which onCreateViewHolder then
      // stores as bannerController.
      this.bannerController = new BannerPagerController((BannersViewPager) itemView.findViewById(R.id.banners));
    }
  }

  /**
   * Callbacks to the screen: gift ids from section and item clicks, plus banner events for the
   * banner controller, which receives this listener as its page listener.
   */
  public interface Listener {
    class NoOpListener implements Listener {
      @Override public void onGiftSelected(long id) {}
      @Override public void onGiftInfoRequested(long id) {}
      @Override public void openBanner(@NonNull UserInfo user) {}

      @Override
      public void onBannerPause() {}

      @Override
      public void onBannerResume() {}
    }

    void onGiftSelected(long id);
    void onGiftInfoRequested(long id);
    void openBanner(@NonNull UserInfo user);
    void onBannerPause();
    void onBannerResume();
  }

  /**
   * One entry of rows. groupIndex and itemIndex stay 0 unless a constructor sets them, so banner
   * rows read 0 for both and section rows read 0 for itemIndex.
   */
  private class Row {
    private final int type;
    private Integer groupIndex = 0;
    private Integer itemIndex = 0;

    public Row(final int type) {
      this.type = type;
    }

    public Row(final int type, final int groupIndex) {
      this.type = type;
      this.groupIndex = groupIndex;
    }

    public Row(final int type, final int groupIndex, final int itemIndex) {
      this.type = type;
      this.groupIndex = groupIndex;
      this.itemIndex = itemIndex;
    }

    public int getType() {
      return type;
    }

    public int getGroupIndex() {
      return groupIndex;
    }

    public int getItemIndex() {
      return itemIndex;
    }
  }
}
