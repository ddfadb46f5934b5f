package com.weldano.android.ebilling.product.control.modle;

/**
 * A product group ({id, name} from mobile/productgroup/find). tag "0" marks the group chosen as
 * filter; choose "0" the group picked on the group screens.
 */
public class ProductGroup {

	private String id;
	private String name;
	/**
	 * Both flags stay null until set; null is not the "0" value the class comment describes.
	 */
	private String tag;
	private String choose;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getChoose() {
		return choose;
	}

	public void setChoose(String choose) {
		this.choose = choose;
	}
}
