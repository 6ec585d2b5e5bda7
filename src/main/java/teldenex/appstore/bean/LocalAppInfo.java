/*
 * Holds one app's package name, label and icon in public fields, set by the constructor.
 */
package teldenex.appstore.bean;

import android.graphics.drawable.Drawable;

/**
 * 本机已安装、可启动的应用（应用页和快捷打开列出）
 */
public class LocalAppInfo {

	public String mPackage;
	public String mName;
	public Drawable mIcon;

	public LocalAppInfo(String mPackage, String mName, Drawable mIcon) {
		this.mPackage = mPackage;
		this.mName = mName;
		this.mIcon = mIcon;
	}
}
