package cc.ralnedor.gcw.activity.show;

/**
 * What an action button of a show/mine item hands to ShowMineItemView.MineItemActionListener.
 */
public class ShowActionData {
}
