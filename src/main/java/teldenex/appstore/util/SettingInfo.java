package teldenex.appstore.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置对话框的一项：名称、可选值、保存的键（kantvstore）和当前选中的值
 */
public class SettingInfo {

	public String setName;
	/**
	 * Starts empty, never null; callers add the choices.
	 */
	public List<String> itemlist = new ArrayList<String>();
	public String currentName;
	public int currentSelect;
}
