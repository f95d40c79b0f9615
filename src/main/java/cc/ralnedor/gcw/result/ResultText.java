/*
 * Holds a text value that is exposed read-only through getText.
 */
package cc.ralnedor.gcw.result;

public class ResultText {

	private String text;

	public String getText() {
		return text;
	}
}
