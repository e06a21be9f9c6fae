/*
 * Serializable card value passed between screens as intent extras such as "BIND_FIRSTCARD" and
 * "PAY_CARD_REQ". Plugin fills id, agreement number, bank, card number, type and phone from the
 * server's bound-card list.
 */
package com.zenbevio.secure.customize.tc58.domain;

import java.io.Serializable;

/**
 * 银行卡：已绑定的卡（有协议号agreementno，card_no只有后四位），或正在绑定的新卡（完整卡号和持卡人信息）
 */
public class BankCard implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Plugin reads it with optLong, so a missing id becomes 0.
	 */
	private long id;
	private String agreementno;
	private String bank_code;
	private String bank_name;
	/**
	 * LLPaySetPipeCode shortens this value before sending it to the server.
	 */
	private String card_no;
	/**
	 * "0" debit card, "1" credit card
	 */
	private String card_type;
	/**
	 * The number the verification SMS goes to; LLPaySetPipeCode also passes it to the SMS screen.
	 */
	private String bind_phone;
	private String id_card;
	/**
	 * 信用卡有效期，MMyy
	 */
	private String credit_valid;
	private String credit_cv2_code;
	private boolean is_backup;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAgreementno() {
		return agreementno;
	}

	public void setAgreementno(String agreementno) {
		this.agreementno = agreementno;
	}

	public String getBank_code() {
		return bank_code;
	}

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public String getBind_phone() {
		return bind_phone;
	}

	public void setBind_phone(String bind_phone) {
		this.bind_phone = bind_phone;
	}

	public void setId_card(String id_card) {
		this.id_card = id_card;
	}

	public void setCredit_valid(String credit_valid) {
		this.credit_valid = credit_valid;
	}

	public void setCredit_cv2_code(String credit_cv2_code) {
		this.credit_cv2_code = credit_cv2_code;
	}

	public void setIs_backup(boolean is_backup) {
		this.is_backup = is_backup;
	}
}
