/*
 * Holds one package record: operator and package ids, name, lowest consume, call time, SMS count,
 * flow content, call show and net deposit. Each is a String behind a getter and setter pair.
 */
package net.norriria.vo;

public class PackageVO {
	/**
	 * Quantity fields such as lowest_consume and sms_num are Strings too; setters store whatever
	 * is passed, null included, and nothing here parses or validates them.
	 */
	private String operator_id;
	private String package_id;
	private String package_name;
	private String lowest_consume;
	private String call_time;
	private String sms_num;
	private String flow_content;
	private String call_show;	
	private String net_deposit;
	public String getOperator_id() {
		return operator_id;
	}
	public void setOperator_id(String operator_id) {
		this.operator_id = operator_id;
	}
	public String getPackage_id() {
		return package_id;
	}
	public void setPackage_id(String package_id) {
		this.package_id = package_id;
	}
	public String getPackage_name() {
		return package_name;
	}
	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}
	public String getLowest_consume() {
		return lowest_consume;
	}
	public void setLowest_consume(String lowest_consume) {
		this.lowest_consume = lowest_consume;
	}
	public String getCall_time() {
		return call_time;
	}
	public void setCall_time(String call_time) {
		this.call_time = call_time;
	}
	public String getSms_num() {
		return sms_num;
	}
	public void setSms_num(String sms_num) {
		this.sms_num = sms_num;
	}
	public String getFlow_content() {
		return flow_content;
	}
	public void setFlow_content(String flow_content) {
		this.flow_content = flow_content;
	}
	public String getCall_show() {
		return call_show;
	}
	public void setCall_show(String call_show) {
		this.call_show = call_show;
	}
	public String getNet_deposit() {
		return net_deposit;
	}
	public void setNet_deposit(String net_deposit) {
		this.net_deposit = net_deposit;
	}
	
}
