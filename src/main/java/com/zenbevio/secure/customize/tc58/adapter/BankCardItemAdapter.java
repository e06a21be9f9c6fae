/*
 * Builds the rows of a selectable list of bank entries, each with a name, a logo, a suspended
 * marker and a radio icon that marks the chosen row. getView records the parent list, starts one
 * background image loader the first time it runs, then hands off to bindView, which reuses or
 * inflates the row layout. Layouts and ids are looked up by name. A logo comes from a packaged
 * drawable when the cache manager maps the bank code to a drawable name. Otherwise loadLogo checks
 * a soft-reference bitmap cache keyed by bank code plus icon MD5, and on a miss it queues a
 * download; onLoadFinished stores the result and paints whichever view still carries that key as
 * its tag. Suspended entries are drawn grey and cannot be clicked.
 */
package com.zenbevio.secure.customize.tc58.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevio.secure.customize.tc58.domain.BankCardCacheManager;
import com.zenbevio.secure.customize.tc58.domain.BankCardItem;
import com.zenbevio.secure.customize.tc58.domain.BankCardSuspend;
import com.zenbevio.secure.customize.tc58.util.DensityUtils;
import com.zenbevio.secure.customize.tc58.util.ImageLoadListener;
import com.zenbevio.secure.customize.tc58.util.ImageLoader2;
import com.zenbevio.secure.customize.tc58.util.ImageRequest;
import com.zenbevio.secure.customize.tc58.util.StringUtils2;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BankCardItemAdapter extends BaseAdapter implements
		ImageLoadListener {
	public Context context;
	public LayoutInflater inflater;
	public List<BankCardItem> bankCards;
	private ViewGroup parentView;
	/**
	 * Keys are bank code plus icon MD5. The map is created lazily by whichever of loadLogo or
	 * onLoadFinished runs first. Soft references let the collector reclaim bitmaps, so a hit still
	 * needs a null check.
	 */
	private Map<String, SoftReference<Bitmap>> bitmapCache;
	private  ImageLoader2 imageLoader;
	
	float density;
	private final BankCardCacheManager cacheManager;

	/**
	 * A value of -1 matches no row, because positions start at 0, so no radio icon shows as
	 * selected until setSelectedIndex is called.
	 */
	int selectedIndex = -1;
	int logoHeight = 0;

	public BankCardItemAdapter(Context context,
			List<BankCardItem> bankCards, float density) {
		this.bankCards = bankCards;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		// item height scaled from 70 at a density of 1.5
		logoHeight = (int) (70.0F * density / 1.5);
		this.density = density;
		// The manager is fetched with the application context, so it does not hold on to an
		// activity context.
		cacheManager = BankCardCacheManager.get(context.getApplicationContext());
	}

	protected void startImageLoader(){
		imageLoader =  new ImageLoader2(context);
		imageLoader.setListener(this);
		// The loader writes its files to "<cache dir>/banklogo/", and the trailing slash is
		// appended explicitly.
		imageLoader.setCacheDir(new StringBuilder(String.valueOf(new File(context.getCacheDir(), "banklogo").getAbsolutePath())).append("/").toString());
		imageLoader.start();
	}
	
	@Override
	public int getCount() {
		if (bankCards == null) {
			return 0;
		}
		return bankCards.size();
	}

	public BankCardItem getItemAt(int position) {
		if (bankCards == null) {
			return null;
		}
		return bankCards.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// The parent is kept so that onLoadFinished can search it for the view tagged with a
		// finished request's key.
		parentView = parent;
		// The loader must exist before bindView runs, because loadLogo queues requests on it.
		// After recycleBitmaps the field stays non-null, so no new loader is started.
		if(imageLoader == null){
			startImageLoader();
		}
		return bindView(position, converView);
	}

	private View bindView(int position, View convertView) {
		BankItemHolder holder = null;
		BankCardItem item = bankCards.get(position);

		// Views are looked up only when a row is inflated, then kept in the holder stored as the
		// row's tag, so recycled rows skip the findViewById calls.
		if (convertView == null) {
			holder = new BankItemHolder();
			convertView = inflater.inflate(context.getResources()
					.getIdentifier("ll_bank_item", "layout",
							context.getPackageName()), null);
			
			holder.itemLayout = (RelativeLayout) convertView.findViewById(context.getResources().getIdentifier("item_layout", "id", context.getPackageName()));
			holder.logoView = (ImageView) convertView.findViewById(context
					.getResources().getIdentifier("bank_logo", "id",
							context.getPackageName()));
			holder.nameView = (TextView) convertView.findViewById(context
					.getResources().getIdentifier("bank_code", "id",
							context.getPackageName()));
			holder.selectIcon = (ImageView) convertView.findViewById(context
					.getResources().getIdentifier("select_icon", "id",
							context.getPackageName()));
			holder.suspendView = (TextView) convertView.findViewById(context
					.getResources().getIdentifier("bank_code_suspend", "id",
							context.getPackageName()));
			
			convertView.setTag(holder);
		} else {
			holder = (BankItemHolder) convertView.getTag();
		}
		
		// The height is applied on every bind, and requestLayout makes the changed layout params
		// take effect. For example, a density of 3.0 gives 140 pixels.
		holder.itemLayout.getLayoutParams().height = logoHeight;
		holder.itemLayout.requestLayout();
		
		holder.nameView.setText(item.getName());
		
		if(isSuspended(item)){
			holder.suspendView.setVisibility(View.VISIBLE);
			holder.nameView.setTextColor(Color.GRAY);
		}else{
			holder.suspendView.setVisibility(View.GONE);
			holder.nameView.setTextColor(context.getResources().getColor(
					context.getResources().getIdentifier("ll_darkgray", "color", context.getPackageName())));
		}
		String logoName = cacheManager.getLogoByCode(item.getCode());
		if (!TextUtils.isEmpty(logoName)) {
			// Clearing the tag removes a download key left from this view's earlier use, so a late
			// download for another bank cannot overwrite this packaged logo.
			holder.logoView.setTag("");
			int logoResId = context.getResources().getIdentifier(logoName, "drawable", context.getPackageName());
			if (!isSuspended(item)) {
				holder.logoView.setBackgroundResource(logoResId);
			} else {
				// Suspended entries get a greyed copy of the drawable rather than the plain
				// resource background.
				Drawable drawable = context.getResources().getDrawable(logoResId);
				StringUtils2.toGray(drawable);
				holder.logoView.setBackgroundDrawable(drawable);
			}
		}else{
			// The old logo is cleared so that a recycled row shows nothing while its logo is being
			// fetched.
			holder.logoView.setBackgroundResource(0);
			loadLogo(item, holder.logoView);
		}
		
		holder.nameView.setTextSize(DensityUtils.scaleTextSize(22,density));

		if (position == selectedIndex) {
			holder.selectIcon.setBackgroundDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("ll_radio_selected", "drawable", context.getPackageName())));
		}else{
			holder.selectIcon.setBackgroundDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("ll_radio_normal", "drawable", context.getPackageName())));
		}
		return convertView;

	}
	
	/**
	 * Suspended entries report as disabled, so the list does not treat them as clickable. Every
	 * other entry defers to the default.
	 */
	@Override
	public boolean isEnabled(int position) {
		BankCardItem item = bankCards.get(position);
		if (item!=null && isSuspended(item)) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}
	
	public boolean isSuspended(BankCardItem bankcard) {
		return BankCardSuspend.isSuspend(bankcard.getCode(), bankcard.getCardType());
	}
	
	/**
	 * For example, code "X01" with MD5 "9f" uses key "X01 9f" without the space. A hit requires a
	 * live, unrecycled bitmap and a recorded parent view; anything else queues a new download.
	 */
	private void loadLogo(BankCardItem item,ImageView logoView) {
		
		if (bitmapCache == null) {
			bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
		}
		
		String logoUrl = cacheManager.getLogoUrlByCode(item.getCode());
		String iconMD5 = item.icon_md5;
		String bankCode = item.getCode();
		SoftReference<Bitmap> bitmapRef = bitmapCache.get(bankCode + iconMD5);
		Bitmap bitmap = bitmapRef == null ? null : bitmapRef.get();
		if (bitmap != null && !bitmap.isRecycled() && parentView != null) {
			logoView.setTag("");
			BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
			if (isSuspended(item)) {
				StringUtils2.toGray(bitmapDrawable);
			}
			logoView.setBackgroundDrawable(bitmapDrawable);
		} else {
			// the tag lets the finished download find this view again
			logoView.setTag(bankCode + iconMD5);
			BankItemLogoRequest request = new BankItemLogoRequest(this,item,logoUrl);
			imageLoader.addRequest(request);
		}
	}
	
	/**
	 * Stops the loader, then recycles every cached bitmap the collector has not already cleared,
	 * and empties the map.
	 */
	public void recycleBitmaps(){
		if(imageLoader!=null){
			imageLoader.quit();
		}
		if (bitmapCache != null) {
			Iterator<SoftReference<Bitmap>> iterator = bitmapCache.values()
					.iterator();

			while (iterator.hasNext()) {
				SoftReference<Bitmap> bitmapRef = iterator.next();
				Bitmap bitmap = bitmapRef == null ? null : bitmapRef.get();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}

			}
			
			bitmapCache.clear();
		}
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public void onLoadFinished(ImageRequest imageRequest) {
		if (imageRequest.bitmap == null) {
			return;
		}
		if (bitmapCache == null) {
			bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
		}
		
		// getCacheKey returns the item's icon MD5, so this rebuilds the same key that loadLogo
		// stored and set as the view tag.
		String iconMD5 = imageRequest.getCacheKey();
		String bankCode = ((BankItemLogoRequest) imageRequest).getBankCode();
		BankCardItem bankCard = ((BankItemLogoRequest) imageRequest).bankCardItem;
		bitmapCache.put(bankCode + iconMD5,new SoftReference<Bitmap>(imageRequest.bitmap));
		if(parentView!=null){
			// If the row was rebound to another bank in the meantime, no view has this tag and
			// only the cache is updated.
			ImageView logoImg = (ImageView) parentView.findViewWithTag(bankCode+ iconMD5);
			if(logoImg!=null){
				BitmapDrawable bitmapDrawable = new BitmapDrawable(imageRequest.bitmap);
				if (isSuspended(bankCard)) {
					StringUtils2.toGray(bitmapDrawable);
				}
				logoImg.setBackgroundDrawable(bitmapDrawable);
			}
		}
		
	}

	/**
	 * A failed download leaves the logo blank with its tag still set. The next bind of that row
	 * misses the cache and queues the request again.
	 */
	@Override
	public void onLoadFailed(ImageRequest imageRequest) {
	}
	
	
}
