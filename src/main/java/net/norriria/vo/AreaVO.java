/*
 * Holds one area or bank-branch record: a parent id, a bank branch id and name, and an area id,
 * province and city. Each value is a String with a getter and setter that store it unchecked.
 */
package net.norriria.vo;

public class AreaVO {
	private String parent_id;

	public String getParent_id() {
		return parent_id;
	}
	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
	public String getBank_branch_id() {
		return bank_branch_id;
	}
	public void setBank_branch_id(String bank_branch_id) {
		this.bank_branch_id = bank_branch_id;
	}
	public String getBank_branch_name() {
		return bank_branch_name;
	}
	public void setBank_branch_name(String bank_branch_name) {
		this.bank_branch_name = bank_branch_name;
	}
	/**
	 * These fields are declared below their accessors; their position in the class does not change
	 * how those methods work.
	 */
	private String bank_branch_id;	
	private String bank_branch_name;
	private String area_id;//(TEXT类型)	区域标识
	private String area_provice;//(TEXT类型)	省份城市名称
	private String area_city;//(TEXT类型)	北京，四川
	
	public String getArea_id() {
		return area_id;
	}
	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}
	public String getArea_provice() {
		return area_provice;
	}
	public void setArea_provice(String area_provice) {
		this.area_provice = area_provice;
	}
	public String getArea_city() {
		return area_city;
	}
	public void setArea_city(String area_city) {
		this.area_city = area_city;
	}
}
