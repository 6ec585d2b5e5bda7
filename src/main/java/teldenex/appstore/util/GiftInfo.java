package teldenex.appstore.util;

/**
 * 用户中心的一个礼品（礼品列表接口的一项）
 */
public class GiftInfo {
	public int applyed;          //已兑换的次数
	public String imgUrl;        //礼品图片
	/**
	 * Prices and counts stay strings as the list sends them; parse them before comparing or
	 * adding.
	 */
	public String ext_price;     //兑换所需果子币
	public String number;        //剩余数量
	public String tid;           //礼品id
	public String name;          //礼品名称
	public String real_price;    //实物价格
	public String virtual;       //1为虚拟物品（卡密）
	public String virtualcode;   //已兑换的虚拟物品的兑换码
	public String kami;          //卡密
}
