/*
 * Shows a list of Ad items in a RecyclerView, one image per row. onCreateViewHolder inflates the
 * row and builds an AdViewHolder, which finds its image view and registers a click handler.
 * onBindViewHolder then loads the ad's image into that view with Glide. A click looks up the ad at
 * the holder's current adapter position and passes it to the OnAdClickListener given to the
 * constructor.
 */
package com.melbeza.LottoDream.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.melbeza.LottoDream.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.AdViewHolder> {
	
	/**
	 * Overwritten on every bind and shared by all rows, so it holds only the most recently bound
	 * ad.
	 */
	private Ad currentAd;
	private final Context context;
	private final AdsAdapter.OnAdClickListener listener;
	private final List<Ad> ads;

	@Override
	public int getItemCount() {
		return ads.size();
	}

	@Override
	public void onBindViewHolder(AdsAdapter.AdViewHolder holder, int position) {
		Intrinsics.checkParameterIsNotNull(holder, "holder");
		currentAd = ads.get(position);
		RequestManager requestManager = Glide.with(context);
		Ad ad = this.currentAd;
		if (ad != null) {
			String adsImg = ad.getAdsImg();
			// Glide fetches the image at adsImg asynchronously and places it in this row's image
			// view.
			requestManager.load(adsImg).into(holder.getImageView());
		} else {
			Intrinsics.throwNpe();
			throw null;
		}
	}

	@Override
	public AdsAdapter.AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		// attachToRoot is false because the RecyclerView adds the row to the parent itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myads_layout, parent, false);
		Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
		return this.new AdViewHolder(view);
	}
	
	public AdsAdapter(Context context, List<Ad> ads, AdsAdapter.OnAdClickListener listener) {
		super();
		Intrinsics.checkParameterIsNotNull(context, "context");
		Intrinsics.checkParameterIsNotNull(ads, "ads");
		Intrinsics.checkParameterIsNotNull(listener, "listener");
		this.ads = ads;
		this.context = context;
		this.listener = listener;
	}
	
	public final class AdViewHolder extends RecyclerView.ViewHolder {
		private ImageView imageView;

		public final ImageView getImageView() {
			return imageView;
		}

		public AdViewHolder(View view) {
			super(view);
			Intrinsics.checkParameterIsNotNull(view, "view");
			View foundView = view.findViewById(R.id.imageView);
			Intrinsics.checkExpressionValueIsNotNull(foundView, "view.findViewById(R.id.imageView)");
			imageView = (ImageView) foundView;

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View it) {
					// The ad is looked up when the click happens, not at bind time, so it matches
					// the row's current position after items are inserted or moved.
					Ad clickedAd = ads.get(getAdapterPosition());
					listener.onAdClick(clickedAd);
				}
			});
		}
	}

	public interface OnAdClickListener {
		void onAdClick(Ad ad);
	}
}
