/*
 * Describes one logo download for BankCardItemAdapter. It stores the item, its bankcode field, the
 * logo URL and the item's icon MD5. getCacheKey returns that MD5, and the adapter prepends the
 * bank code to it to rebuild the key used for the view tag and the bitmap cache.
 */
package com.zenbevio.secure.customize.tc58.adapter;

import com.zenbevio.secure.customize.tc58.domain.BankCardItem;
import com.zenbevio.secure.customize.tc58.util.ImageRequest;

class BankItemLogoRequest extends ImageRequest {
	final BankCardItemAdapter owner;
	public BankCardItem bankCardItem;
	public String iconMd5;
	public String bankCode;
	public String logoUrl;
	
	public BankItemLogoRequest(BankCardItemAdapter adapter,BankCardItem mBankCard,String logoUrl) {
		owner = adapter;
		bankCardItem = mBankCard;
		// The code is read from the item's bankcode field when the request is built.
		// onLoadFinished uses it through getBankCode to rebuild the view's tag.
		bankCode= mBankCard.bankcode;
		this.logoUrl = logoUrl;
		iconMd5 = bankCardItem.icon_md5;
		
	}

	public String getBankCode() {
		return bankCode;
	}

	@Override
	public boolean shouldCache() {
		return true;
	}

	@Override
	public String getLogoUrl() {
		return logoUrl;
	}

	@Override
	public String getCacheKey() {
		return iconMd5;
	}

}
