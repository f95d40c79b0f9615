/*
 * Statistics event codes, each pairing a key string with a description; only the key can be read
 * from outside.
 */
package cc.ralnedor.gcw.constants;

public enum StatistEnum {

	S0000001("S0000001", "推送到达"),
	S0000002("S0000002", "推送打开"),
	S0000003("S0000003", "异常时将异常信息发送到后端");
	
	
	private String key;
	private String desc;
	
	private StatistEnum(String key, String desc) {
		this.key = key;
		this.desc = desc;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}
	
	
	
}
