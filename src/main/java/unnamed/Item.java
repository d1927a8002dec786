package unnamed;

/**
 * 库存物品。
 */

public final class Item {
	int count = 0; // 数量

	String name; // 名称

	String description; // 描述

	/**
	 * 创建物品。
	 */
	public Item(int id, String name, String description) {
		this.name = name;
		this.description = description;
	}
}
