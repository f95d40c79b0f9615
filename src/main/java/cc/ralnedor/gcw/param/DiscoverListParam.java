package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * This class defines writeObject but no readObject. Default deserialization therefore expects the
 * fields that defaultWriteObject would write, and the JSON string written here does not supply
 * them.
 */
public class DiscoverListParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;
	private int categoryId;

	private int page;

	private int start;
	private int limit;

	public DiscoverListParam() {

	}

	/**
	 * page, start and limit are all sent. Fields that were never set go out as 0.
	 */
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {
			result.put("userId", userId);
			result.put("categoryId", categoryId);
			result.put("page", page);
			result.put("start", start);
			result.put("limit", limit);
		} catch (Exception e) {
		}
		return result;
	}

	private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
		s.writeObject(toJson().toString());
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
