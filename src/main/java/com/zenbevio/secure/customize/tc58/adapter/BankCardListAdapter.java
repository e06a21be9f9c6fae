/*
 * Builds the rows of a list of saved bank cards: bank name, logo, masked card number, bound phone,
 * agreement number, a fixed quick-pay label and a card-type label. getView fetches the cache
 * manager and starts the image loader on first use, then bindView fills the row. Logos follow the
 * same two paths as the other bank adapter: a packaged drawable named by the cache manager, or a
 * download tracked by a tag of bank code plus icon MD5. onLoadFinished caches the bitmap and
 * paints the view still tagged with that key. Here the icon MD5 comes from the cache manager by
 * bank code and card type, and logos are never greyed.
 */
package com.zenbevio.secure.customize.tc58.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevio.secure.customize.tc58.domain.BankCard;
import com.zenbevio.secure.customize.tc58.domain.BankCardCacheManager;
import com.zenbevio.secure.customize.tc58.util.ImageLoadListener;
import com.zenbevio.secure.customize.tc58.util.ImageLoader2;
import com.zenbevio.secure.customize.tc58.util.ImageRequest;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankCardListAdapter extends BaseAdapter implements
		ImageLoadListener {

	public Context context;
	public LayoutInflater inflater;
	public List<BankCard> bankCards;
	private BankCardCacheManager cacheManager;
	private ViewGroup parentView;
	/**
	 * Keys are bank code plus icon MD5, and the map is created on first use. Soft references mean
	 * an entry may come back null after the collector runs.
	 */
	private Map<String, SoftReference<Bitmap>> bitmapCache;
	private ImageLoader2 imageLoader;
	float density = 1.0F;
	
	public BankCardListAdapter(Context context, List<BankCard> banks,
			float density) {
		super();
		this.bankCards = banks;
		this.inflater = LayoutInflater.from(context);
		this.context = context;

		this.density = density;
	}

	protected void startImageLoader() {
		imageLoader = new ImageLoader2(context);
		imageLoader.setListener(this);
		imageLoader.setCacheDir(new StringBuilder(String.valueOf(new File(
				context.getCacheDir(), "banklogo").getAbsolutePath())).append(
				"/").toString());
		imageLoader.start();
	}

	@Override
	public int getCount() {
		if (bankCards == null) {
			return 0;
		}
		return bankCards.size();
	}

	public BankCard getItemAt(int position) {
		if (bankCards == null) {
			return null;
		}
		return bankCards.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	/**
	 * Uses the card's own id rather than its position, so ids follow the card when the list is
	 * reordered.
	 */
	@Override
	public long getItemId(int position) {
		return bankCards.get(position).getId();
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		parentView = parent;
		// The manager has to be set before bindView, because both bindView and loadLogo read from
		// it.
		if (cacheManager == null) {
			cacheManager = BankCardCacheManager.get(context
					.getApplicationContext());
		}
		// Started before binding, because loadLogo queues its requests on this loader.
		if (imageLoader == null) {
			startImageLoader();
		}
		return bindView(position, converView);
	}

	private View bindView(int position, View convertView) {

		BankCardViewHolder holder = null;
		BankCard bankcard = bankCards.get(position);
		// Child views are found once, when the row is inflated, and kept in the holder set as the
		// row's tag.
		if (convertView == null) {
			holder = new BankCardViewHolder();
			convertView = inflater.inflate(context.getResources()
					.getIdentifier("ll_banklist_item", "layout",
							context.getPackageName()), null);
			holder.logoView = (ImageView) convertView.findViewById(context
					.getResources().getIdentifier("ll_bank_icon", "id",
							context.getPackageName()));
			holder.bankNameView = (TextView) convertView.findViewById(context
					.getResources().getIdentifier("ll_bank_name", "id",
							context.getPackageName()));
			holder.cardTypeView = (TextView) convertView.findViewById(context
					.getResources().getIdentifier("ll_card_type", "id",
							context.getPackageName()));
			holder.payTipView = (TextView) convertView.findViewById(context
					.getResources().getIdentifier("ll_pay_tip", "id",
							context.getPackageName()));
			holder.cardNoView = (TextView) convertView.findViewById(context
					.getResources().getIdentifier("ll_card_no", "id",
							context.getPackageName()));
			holder.arrowIcon = (ImageView) convertView.findViewById(context
					.getResources().getIdentifier("ll_item_arrow_icon", "id",
							context.getPackageName()));
			holder.bindPhoneView = (TextView) convertView.findViewById(context
					.getResources().getIdentifier("ll_bind_phone", "id",
							context.getPackageName()));
			holder.agreementNoView = (TextView) convertView
					.findViewById(context.getResources().getIdentifier(
							"ll_agreement_no", "id", context.getPackageName()));
			convertView.setTag(holder);
		} else {
			holder = (BankCardViewHolder) convertView.getTag();
		}

		holder.bankNameView.setText(bankcard.getBank_name());

		String logoName = cacheManager.getLogoByCode(bankcard.getBank_code());

		if (!TextUtils.isEmpty(logoName)) {
			// An empty tag drops any pending download key from this view's previous row, so that
			// download can no longer find it.
			holder.logoView.setTag("");
			holder.logoView.setBackgroundResource(context.getResources()
					.getIdentifier(logoName, "drawable",
							context.getPackageName()));
		} else {
			// The logo is blanked so that a recycled row does not show the previous card's logo
			// while a download is pending.
			holder.logoView.setBackgroundResource(0);
			loadLogo(bankcard, holder.logoView);
		}
		// The stored number is appended after a fixed mask. For example, "1234" is shown as "****
		// **** **** 1234".
		holder.cardNoView.setText("**** **** **** " + bankcard.getCard_no());
		holder.bindPhoneView.setText(bankcard.getBind_phone());
		holder.agreementNoView.setText(bankcard.getAgreementno());
		holder.payTipView.setText("快捷支付");
		// A card type of "1" shows the credit-card label and "0" the debit-card label. Any other
		// value, including null, clears the text so that a recycled row keeps no stale label.
		if ("1".equals(bankcard.getCard_type())) {
			holder.cardTypeView.setText("信用卡");
		} else if ("0".equals(bankcard.getCard_type())) {
			holder.cardTypeView.setText("借记卡");
		} else {
			holder.cardTypeView.setText("");
		}
		return convertView;

	}

	private void loadLogo(BankCard bankcard, ImageView logoView) {

		if (bitmapCache == null) {
			bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
		}
		String bankCode = bankcard.getBank_code();
		String cardType = bankcard.getCard_type();
		String logoUrl = cacheManager.getLogoUrlByCode(bankCode);
		// The MD5 depends on both bank code and card type, so two card types of the same bank can
		// have separate cache entries and tags.
		String iconMD5 = cacheManager.getIconMD5(bankCode, cardType);
		SoftReference<Bitmap> bitmapRef = bitmapCache.get(bankCode
				+ iconMD5);
		Bitmap bitmap = bitmapRef == null ? null : bitmapRef.get();
		// A cache hit needs a bitmap that has been neither collected nor recycled, and a parent
		// recorded by getView.
		if (bitmap != null && !bitmap.isRecycled() && parentView != null) {
			logoView.setTag("");
			logoView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else {
			// the tag lets the finished download find this view again
			logoView.setTag(bankCode + iconMD5);
			BankCardLogoRequest request = new BankCardLogoRequest(this,
					bankcard, logoUrl, iconMD5);
			imageLoader.addRequest(request);
		}
	}

	@Override
	public void onLoadFinished(ImageRequest imageRequest) {
		if (imageRequest.bitmap == null) {
			return;
		}
		if (bitmapCache == null) {
			bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
		}
		// This is the MD5 passed in by loadLogo, so the rebuilt key matches the tag set on the
		// waiting view.
		String iconMD5 = imageRequest.getCacheKey();
		String bankCode = ((BankCardLogoRequest) imageRequest).getBankCode();
		BankCard bankcard = ((BankCardLogoRequest) imageRequest).bankCard;
		bitmapCache.put(bankCode + iconMD5, new SoftReference<Bitmap>(
				imageRequest.bitmap));
		if (parentView != null) {
			// Finds nothing if the row has since been rebound under another key. The bitmap is
			// still cached for the next bind.
			View logoView = parentView.findViewWithTag(bankCode + iconMD5);
			if (logoView != null) {
				logoView
						.setBackgroundDrawable(new BitmapDrawable(
								imageRequest.bitmap));
			}
		}
	}

	@Override
	public void onLoadFailed(ImageRequest imageRequest) {
	}

}
