/*
 * Turns a numeric login type into a type name, a partner code and a reason code, and renders them
 * as a query string. The constructor picks the values by code, and the chainable setters can
 * override them afterwards.
 */
package cc.ralnedor.gcw.param;

public class LoginTypeParam
{
	private String type = "";
	private int partner = 0;
	private int reason = 0;

	public LoginTypeParam(int loginType)
	{
		configure(loginType);
	}

	/**
	 * Four codes set a name with partner 2 and reason 0; any other code leaves type empty and both
	 * numbers at 0.
	 */
	private void configure(int loginType)
	{
		switch (loginType)
		{
		case 2000:
			setType("ucLogin").setPartner(2).setReason(0);
			break;
		case 800:
			setType("hkeysg").setPartner(2).setReason(0);
			break;
		case 801:
			setType("hhotkey").setPartner(2).setReason(0);
			break;
		case 30:
			setType("misclogin").setPartner(2).setReason(0);
			break;
		default:
			break;
		}
	}

	public LoginTypeParam setType(String type)
	{
		this.type = type;
		return this;
	}

	public LoginTypeParam setPartner(int partner)
	{
		this.partner = partner;
		return this;
	}

	public LoginTypeParam setReason(int reason)
	{
		this.reason = reason;
		return this;
	}

	public String getType()
	{
		return type;
	}

	public int getPartner()
	{
		return partner;
	}

	public int getReason()
	{
		return reason;
	}

	@Override
	public String toString()
	{
		// E.g. new LoginTypeParam(2000) gives "t=ucLogin&cp=2&re=0", and an unlisted code gives
		// "t=&cp=0&re=0".
		return "t=" + getType() + "&cp=" + getPartner() + "&re=" + getReason();
	}
}
