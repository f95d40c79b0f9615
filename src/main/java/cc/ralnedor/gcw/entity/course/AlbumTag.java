/*
 * Serializable tag attached to an Album. Only tagName has a getter; id and sort are set through
 * setters, and the timestamps and type keep their defaults.
 */
package cc.ralnedor.gcw.entity.course;

import java.io.Serializable;

public class AlbumTag implements Serializable {
		private int id;
		private String tagName;
		private long createTime;
		private long updateTime;
		private int sort;
		private int type;

		public void setId(int id) {
			this.id = id;
		}

		public String getTagName() {
			return tagName;
		}

		public void setTagName(String tagName) {
			this.tagName = tagName;
		}

		public void setSort(int sort) {
			this.sort = sort;
		}
	}
