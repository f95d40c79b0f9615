package cc.ralnedor.gcw.entity.record;

import java.io.Serializable;

public class Mask implements Serializable {
	/** JSON keys under which MediaCacheManager stores a mask. */
	public final String mask_id = "id";
	public final String mask_imgUrl = "imgUrl";
	public final String mask_copyType = "copyType";

	private int copyType;
	private int id;
	private String imgUrl;

	public int getCopyType() {
		return copyType;
	}

	public void setCopyType(int copyType) {
		this.copyType = copyType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
