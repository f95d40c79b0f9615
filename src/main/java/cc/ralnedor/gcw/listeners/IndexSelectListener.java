/*
 * Callback that hands its implementer one selected int index.
 */
package cc.ralnedor.gcw.listeners;

public interface IndexSelectListener {
	public void onIndexSelected(int index);
}
