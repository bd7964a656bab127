package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Stand-in for MagicIndicator's title view interface (not served): a tab title that is told when
 * it becomes selected or not. Implementations are Views.
 */
public interface IPagerTitleView {

    void onSelected();

    void onDeselected();
}
