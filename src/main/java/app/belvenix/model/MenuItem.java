package app.belvenix.model;

public class MenuItem {
	/**
	 * The tag passed to performFeature is matched against this field by exact equality.
	 */
	public String desc;
	// 点击图标需跳转的链接
	public String jmpUrl;

	// 是否存在红点
	public boolean hasRed;

	// 红点ID
	public String redId;
	
	// 时间戳
	public String lastTs;
}
