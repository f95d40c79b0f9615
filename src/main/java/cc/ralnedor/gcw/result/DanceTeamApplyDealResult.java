/*
 * Reads the integers handlerResult and applyJoinDanceTeamId from a response, while toJson and
 * serialization carry only what toJsonWithStatus builds.
 */
package cc.ralnedor.gcw.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的舞队申请加入处理
 */
public class DanceTeamApplyDealResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	/**
	 * Both fields stay 0 when their keys are absent, and toJson does not write them.
	 */
	private int handlerResult;
	private int applyJoinDanceTeamId;

	@Override
	public void parseFromJson(JSONObject responseJsonObj) throws JSONException {
		parseBaseFields(responseJsonObj);
		// The has() checks leave each field unchanged when its key is absent.
		if(responseJsonObj.has("handlerResult")){
			handlerResult = responseJsonObj.optInt("handlerResult");
		}
		if(responseJsonObj.has("applyJoinDanceTeamId")){
			applyJoinDanceTeamId = responseJsonObj.optInt("applyJoinDanceTeamId");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toJsonWithStatus(bStatus);
	}

	private void writeObject(ObjectOutputStream out)
			throws IOException, JSONException {
		out.writeObject(this.toJson().toString());
	}

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException, JSONException {
		parseFromJson(new JSONObject((String) in.readObject()));
	}
}
