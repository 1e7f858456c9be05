package com.fenrera.solmeria.app.camfrogstore.gift;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.image.BlobImageView;
import com.fenrera.solmeria.common.struct.ItemGroup;
import com.fenrera.solmeria.common.struct.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts of one category in a grid: image, name and price, a click picks the gift.
 */
public class GiftCategoryAdapter extends RecyclerView.Adapter<GiftCategoryAdapter.GiftViewHolder> {

	public interface ClickListener {
		void onGiftClick(Long giftId);
	}

	private final Context context;
	private final List<Product> gifts = new ArrayList<>();
	private ClickListener listener;

	public GiftCategoryAdapter(Context context) {
		this.context = context;
	}

	public void setOnGiftClickListener(ClickListener listener) {
		this.listener = listener;
	}

	public void setCategory(ItemGroup category) {
		gifts.clear();
		gifts.addAll(category.getItems());
		notifyDataSetChanged();
	}

	@Override
	public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new GiftViewHolder(LayoutInflater.from(context).inflate(R.layout.gift_store_item, parent, false));
	}

	@Override
	public void onBindViewHolder(GiftViewHolder holder, int position) {
		final Product gift = gifts.get(position);
		holder.image.loadImageById(gift.getImageId(), ContextCompat.getDrawable(context, R.drawable.gift_placeholder));
		holder.nameText.setText(gift.getName());
		holder.priceText.setText(gift.isCoins()
				? String.valueOf((long) gift.getPrice())
				: String.format("%.2f %s", gift.getPrice(), gift.getCurrency()));
		holder.itemView.setOnClickListener(v -> listener.onGiftClick(gift.getId()));
	}

	@Override
	public int getItemCount() {
		return gifts.size();
	}

	static class GiftViewHolder extends RecyclerView.ViewHolder {
		private final BlobImageView image;
		private final TextView nameText;
		private final TextView priceText;

		GiftViewHolder(View itemView) {
			super(itemView);
			image = (BlobImageView) itemView.findViewById(R.id.gift_store_item_image);
			nameText = (TextView) itemView.findViewById(R.id.gift_store_item_name);
			priceText = (TextView) itemView.findViewById(R.id.gift_store_item_price);
		}
	}
}
