/*
 * Describes one logo download for BankCardListAdapter. It carries the card, its bank code, the
 * logo URL and the icon MD5. getCacheKey returns that MD5, which lets onLoadFinished rebuild the
 * bank-code-plus-MD5 key that loadLogo set as the view tag.
 */
package com.zenbevio.secure.customize.tc58.adapter;

import com.zenbevio.secure.customize.tc58.domain.BankCard;
import com.zenbevio.secure.customize.tc58.util.ImageRequest;

class BankCardLogoRequest extends ImageRequest {
	final BankCardListAdapter owner;
	public BankCard bankCard;
	public String iconMD5;
	public String bankCode;
	public String logoUrl;

	public BankCardLogoRequest(BankCardListAdapter adapter, BankCard mBankCard,
			String logoUrl, String iconMD5) {
		owner = adapter;
		bankCard = mBankCard;
		// The bank code is copied at construction, so getBankCode returns the code the card had
		// when the request was queued.
		bankCode = mBankCard.getBank_code();
		this.logoUrl = logoUrl;
		this.iconMD5 = iconMD5;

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
		return iconMD5;
	}

}
