package net.norriria.vo;

/**
 * 贷款申请资料项（query/queryMaterialByProduct 等）或商圈（query/queryBusinessArea）。
 */
public class LoanApplyData {
	private String dataId;	// 资料编号
	private String dataName;	// 资料名称
	private String dataDes;	// 资料说明
	private String area_code;	// 商圈编码
	private String area_name;	// 商圈名称

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getDataName() {
		return dataName;
	}

	public void setDataName(String dataName) {
		this.dataName = dataName;
	}

	public void setDataDes(String dataDes) {
		this.dataDes = dataDes;
	}

	public String getArea_code() {
		return area_code;
	}

	public void setArea_code(String area_code) {
		this.area_code = area_code;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

}
